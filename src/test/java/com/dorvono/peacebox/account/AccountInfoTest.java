/*
 * Drives the account screens against the test server: showing the user and bindings, binding a
 * mobile to a QQ login, picking, cropping and uploading an avatar, renaming, and binding and
 * unbinding WeChat and QQ. Each server-backed test logs in with its own mobile number, so tests
 * sharing the long-lived store don't see each other's users. Screens another screen would start
 * are built by hand from the recorded intent, and results are fed back through receiveResult. Two
 * tests call BitmapUtil directly.
 */
package com.dorvono.peacebox.account;

import static com.dorvono.peacebox.TestUi.*;
import static com.dorvono.peacebox.account.AccountUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.ui.activities.AccountInformationActivity;
import com.dorvono.peacebox.ui.activities.BindMobileActivity;
import com.dorvono.peacebox.ui.activities.EditUserNameActivity;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    private static AccountInformationActivity open(ActivityController<?>[] keep) {
        ActivityController<AccountInformationActivity> c = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        if (keep != null) {
            keep[0] = c;
        }
        AccountInformationActivity a = c.get();
        // The QQ line is filled only after the bindings arrive, so waiting on it lets later reads
        // see server data; keep, when given, receives the controller so a test can pause and
        // resume the screen.
        waitFor(() -> !text(a, R.id.tv_account_qq).isEmpty());
        return a;
    }

    @Test
    public void accountInformationShowsUserAndBindings() {
        store();
        TestServer.login("13900000301");
        AccountInformationActivity a = open(null);
        assertEquals("账户信息", text(a, R.id.my_title));
        assertEquals("13900000301", text(a, R.id.tv_account_phone));
        String name = App.getInstance().getAppUser().getName();
        // A user without a name shows the mobile as the nickname.
        assertEquals(name == null ? "13900000301" : name, text(a, R.id.tv_my_nickname));
        assertEquals("未绑定", text(a, R.id.tv_account_weixin));
        assertEquals("未绑定", text(a, R.id.tv_account_qq));
        click(a, R.id.layout_phone); // a bound mobile opens nothing
        assertNull(nextStarted(a));
    }

    @Test
    public void bindMobileToQqAccount() {
        Store s = store();
        // Logging in through QQ creates an account with no mobile, which the screen then shows as
        // unbound.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_by_qq);
        waitFor(() -> App.getInstance().isLogin());
        ActivityController<?>[] c = new ActivityController<?>[1];
        AccountInformationActivity a = open(c);
        assertEquals("未绑定", text(a, R.id.tv_account_phone));

        click(a, R.id.layout_phone);
        // Robolectric records started activities without launching them, so the bind screen is
        // built from the intent the account screen started.
        BindMobileActivity b = Robolectric.buildActivity(BindMobileActivity.class, nextStarted(a)).setup().get();
        type(b, R.id.et_phone, "13900000302");
        // Submitting before a code is typed must be refused with the empty-field toast.
        click(b, R.id.sms_login_in);
        assertEquals("手机号或验证码为空", toast());
        click(b, R.id.login_get_code);
        // The code comes from the server's SMS log, read once the request has reached it.
        waitFor(() -> s.lastSmsCode("13900000302") != null);
        type(b, R.id.et_code, s.lastSmsCode("13900000302"));
        click(b, R.id.sms_login_in);
        waitForToast("绑定成功");
        assertEquals("13900000302", App.getInstance().getAppUser().getMobile());
        assertTrue(b.isFinishing());

        // The account screen is paused and resumed so it shows the newly bound mobile, as the next
        // assertion checks.
        c[0].pause().resume();
        assertEquals("13900000302", text(a, R.id.tv_account_phone));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        store();
        TestServer.login("13900000303");
        // Read permission and a mounted external state let the photo-picking path run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountInformationActivity a = open(null);
        click(a, R.id.setting_head_portrait);
        // The popup is a private field, read through AccountUi's field helper.
        PopupWindow popup = field(a, "mPopupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real PNG in the cache directory, so the picked image decodes.
        File photo = png(new File(a.getCacheDir(), "gallery.png"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file; the test writes an image there in place of the
        // crop screen.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath())); // the crop screen writes its result there
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload runs in the background; the user's header image is set only after the server
        // replies.
        waitFor(() -> App.getInstance().getAppUser().getHeaderImg() != null);
        String url = App.getInstance().getAppUser().getHeaderImg();
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/files/"));
        assertEquals(url, store().userByMobile("13900000303").getString("headerImg"));
        // The URL must actually be served by the test server, not merely stored.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        // A 40x40 opaque image of one colour; PNG is lossless, so quality 100 has no effect.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff2fb36b);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The avatar's round crop, for either shape: a circle in the centred square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCropIsCentredCircle() {
        // One landscape and one portrait size check both ways of centring the square; for 40x20
        // the centre (20,10) keeps the fill while corner (0,0) lies outside the circle and reads
        // as transparent 0.
        for (int[] size : new int[][]{{40, 20}, {20, 40}}) {
            Bitmap bmp = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0xff2fb36b);
            Bitmap round = BitmapUtil.cropRoundBitmap(bmp);
            assertEquals(0xff2fb36b, round.getPixel(size[0] / 2, size[1] / 2));
            assertEquals(0, round.getPixel(0, 0));
        }
    }

    @Test
    public void photoPathsGoneOrOnStorage() {
        // With invalid data disallowed, a missing file decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does: no image, no bitmap
        // A path with no file behind it yields null.
        assertNull(BitmapUtil.compressImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath()));
        // A file URI gives back its path unchanged.
        assertEquals("/storage/emulated/0/DCIM/a.jpg",
                BitmapUtil.getImagePathFromUri(Uri.parse("file:///storage/emulated/0/DCIM/a.jpg")));
    }

    @Test
    public void editNameRefusesEmptyAndSavesNew() {
        store();
        TestServer.login("13900000304");
        AccountInformationActivity a = open(null);
        click(a, R.id.layout_nickname);
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        EditUserNameActivity e = Robolectric.buildActivity(EditUserNameActivity.class, edit.intent).setup().get();
        // The edit screen opens with the current nickname filled in.
        assertEquals(text(a, R.id.tv_my_nickname), text(e, R.id.edit_user_mobile));

        // An empty name fails the 2-12 length rule and shows its toast.
        type(e, R.id.edit_user_mobile, "");
        click(e, R.id.edit_user_next);
        assertEquals("用户名应在2-12个字符之间", toast());
        // A nanoTime suffix (0 to 99999) keeps the new name distinct across runs against the same
        // store.
        String name = "小明" + (System.nanoTime() % 100000);
        type(e, R.id.edit_user_mobile, name);
        click(e, R.id.edit_user_next);
        // Saving goes through the server, and the screen finishes once it replies.
        waitFor(e::isFinishing);
        assertEquals(name, App.getInstance().getAppUser().getName());
        assertEquals(name, store().userByMobile("13900000304").getString("name"));

        // The edit screen's result is handed back to the account screen by hand, since no activity
        // stack runs it.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals(name, text(a, R.id.tv_my_nickname));
    }

    @Test
    public void bindAndUnbindWechatAndQq() {
        store();
        TestServer.login("13900000305");
        AccountInformationActivity a = open(null);

        click(a, R.id.layout_qq); // the QQ stand-in authorises at once
        // Binding is asynchronous, so the label is polled until it changes.
        waitFor(() -> "已绑定".equals(text(a, R.id.tv_account_qq)));

        click(a, R.id.layout_weixin);
        // With no WeChat client installed the screen only toasts; the WeChat reply is delivered
        // directly next.
        assertEquals("请先安装微信客户端", toast());
        // A SendAuth response with a bind state and a nanoTime code, unique per run, is passed
        // straight to WXEntryActivity's callback.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "wechat_bind";
        resp.code = "bind-" + System.nanoTime();
        wx.onResp(resp);
        waitFor(() -> "已绑定".equals(text(a, R.id.tv_account_weixin)));
        assertTrue(wx.isFinishing());

        // Clicking a bound QQ now asks to confirm unbinding instead of binding again.
        click(a, R.id.layout_qq);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要解除账号与QQ的关联吗?", ((TextView) d.findViewById(R.id.tips)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        waitFor(() -> "未绑定".equals(text(a, R.id.tv_account_qq)));
        // Unbinding QQ leaves the WeChat binding in place.
        assertEquals("已绑定", text(a, R.id.tv_account_weixin));
    }
}

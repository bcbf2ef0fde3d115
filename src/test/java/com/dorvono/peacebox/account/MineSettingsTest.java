/*
 * Robolectric tests for the Mine tab and the settings screen. They cover the entry points while
 * logged out and logged in, the customer-service dial, clearing the cache, the about page and
 * logout. They also cover the update check when DbDownUtil holds a download record left from
 * before. The update tests add a version to the store, and a finally block sets its isAble to 0
 * under the store's lock whether or not the assertions pass.
 */
package com.dorvono.peacebox.account;

import static com.dorvono.peacebox.TestUi.*;
import static com.dorvono.peacebox.account.AccountUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.download.DownInfo;
import com.dorvono.peacebox.download.DownState;
import com.dorvono.peacebox.download.util.AppUtil;
import com.dorvono.peacebox.download.util.DbDownUtil;
import com.dorvono.peacebox.ui.activities.AboutActivity;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.dorvono.peacebox.ui.activities.MoreSettingActivity;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    @Test
    public void minePageEntriesAndCustomerServicePhone() {
        store();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The test reaches the Mine page by switching the tab host to the mine tag, and it calls
        // idle() before reading any views.
        MainActivity a = c.get();
        ((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
        idle();
        assertEquals("点击登录", text(a, R.id.my_name));
        assertEquals("版本：V1.0", text(a, R.id.tv_version_number));
        // Starts made during setup are dropped here, so each nextStarted() below sees the start
        // caused by the click just before it.
        shadowOf(a).clearNextStartedActivities();

        click(a, R.id.mine_fragment_address_manager);
        // While logged out, the address manager entry opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.mine_fragment_setting);
        assertEquals(MoreSettingActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        click(a, R.id.mine_fragment_customer_service);
        // The phone dialog may show after a delay, so the test waits until the latest dialog
        // exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String phone = ((TextView) d.findViewById(R.id.tips)).getText().toString();
        assertFalse(phone.isEmpty());
        d.findViewById(R.id.sure).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming starts ACTION_DIAL with tel: followed by exactly the text the dialog showed.
        assertEquals("tel:" + phone, dial.getDataString());

        TestServer.login("13900000201");
        // After login, a pause and a resume make the page show something other than the 点击登录
        // placeholder.
        c.pause().resume();
        idle();
        assertNotEquals("点击登录", text(a, R.id.my_name));

        // With activity checking on, Robolectric throws when nothing can handle a started intent.
        // That is the case in which the score entry is expected to show 请先安装应用市场.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store here
        click(a, R.id.mine_fragment_score);
        assertEquals("请先安装应用市场", toast());
    }

    @Test
    public void settingsClearCacheAboutAndLogout() throws Exception {
        store();
        TestServer.login("13900000202");
        String token = SPUtil.getString("token");
        // A 2048-byte file in the cache directory makes sure the size shown is not 0B before
        // clearing.
        File cached = new File(App.getContext().getCacheDir(), "x.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MoreSettingActivity a = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertEquals("V1.0", text(a, R.id.setting_edition));
        assertNotEquals("0B", text(a, R.id.setting_size));

        click(a, R.id.setting_clear_cache);
        // Clearing finishes within the click: the label already reads 0B and the file is gone.
        assertEquals("0B", text(a, R.id.setting_size));
        assertFalse(cached.exists());

        click(a, R.id.setting_about);
        Intent about = nextStarted(a);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("V1.0", text(page, R.id.about_version));

        assertEquals(View.VISIBLE, a.findViewById(R.id.more_setting_exit).getVisibility());
        click(a, R.id.more_setting_exit);
        waitFor(a::isFinishing);
        assertFalse(App.getInstance().isLogin());
        assertEquals("", SPUtil.getString("token"));
        // Logout also ends the session on the server, so the store no longer finds a user for the
        // token saved before.
        assertNull(store().userByToken(token));
    }

    @Test
    public void updateCheckWithAnOlderDownloadRecord() {
        Store s = store();
        MoreSettingActivity a = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // The server's newest version is not newer than this app.
        click(a, R.id.setting_check_update);
        // When there is no newer version, the check ends in a toast and no dialog opens.
        waitForToast("已经是最新版本了~");

        // A record left by an earlier version's download must not stop the dialog.
        DownInfo old = new DownInfo("http://127.0.0.1:18089/download/peacebox-0.apk");
        old.setId(0);
        old.setState(DownState.FINISH);
        DbDownUtil.getInstance().save(old);
        JSONObject v = s.addVersion("999", "1", "9.9.9", false);
        try {
            click(a, R.id.setting_check_update);
            // The test waits until the latest dialog is the update dialog, which it recognises by
            // the tv_version view.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("最新版本：V9.9.9", ((TextView) d.findViewById(R.id.tv_version)).getText().toString());
            assertEquals(View.VISIBLE, d.findViewById(R.id.iv_cancel).getVisibility());
            d.findViewById(R.id.tv_confirm).performClick();
            // Confirming switches the dialog to its progress layout straight away.
            assertEquals(View.VISIBLE, d.findViewById(R.id.progress_layout).getVisibility());
        } finally {
            // The version JSON is changed while holding the store's monitor, the same lock the
            // Home tests take when they edit store data.
            synchronized (s) {
                v.put("isAble", 0);
            }
        }
    }

    @Test
    public void updateDownloadFailureLetsTheUserClose() {
        Store s = store();
        // An earlier try for this version left a record whose download host no longer answers.
        DownInfo cut = new DownInfo("http://127.0.0.1:1/peacebox-998.apk");
        cut.setId(998);
        cut.setSavePath(AppUtil.apkPath);
        cut.setState(DownState.ERROR);
        DbDownUtil.getInstance().save(cut);
        JSONObject v = s.addVersion("998", "1", "9.9.8", false);
        try {
            MoreSettingActivity a = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
            click(a, R.id.setting_check_update);
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.tv_confirm).performClick();
            // After the download fails, the cancel icon is shown and the progress layout is
            // hidden, so the user can close the dialog.
            waitFor(() -> d.findViewById(R.id.iv_cancel).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, d.findViewById(R.id.progress_layout).getVisibility());
            d.findViewById(R.id.iv_cancel).performClick();
            assertFalse(d.isShowing());
        } finally {
            synchronized (s) {
                v.put("isAble", 0);
            }
        }
    }
}

/*
 * Robolectric tests for four account flows against the local test server: feedback chat, adding,
 * editing and deleting a receiving address, choosing an address for an order, and sharing goods.
 * Each test first calls store() and, where it needs a user, logs in with its own phone number.
 * Screens are built with Robolectric and driven by clicks and typed text. Toasts given before any
 * request are checked at once, and results that come back from the server are checked through
 * waitFor. Private screen state and the server's store are read with field().
 */
package com.dorvono.peacebox.account;

import static com.dorvono.peacebox.TestUi.*;
import static com.dorvono.peacebox.account.AccountUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.BaiduGeocoderModel;
import com.dorvono.peacebox.bean.UserAddress;
import com.dorvono.peacebox.ui.activities.AddAddressActivity;
import com.dorvono.peacebox.ui.activities.FeedbackActivity;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.activities.ReceivingAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressFeedbackShareTest {

    /** The content view of list row i, as the swipe list shows it (menu row: content, then menu). */
    private static ViewGroup row(Activity a, int i) {
        // No convertView is passed, so each call builds a fresh row from the adapter's current
        // data. The test then reads or clicks that row without the ListView laying rows out.
        ListView lv = a.findViewById(R.id.lv_receiving_address);
        return (ViewGroup) lv.getAdapter().getView(i, null, lv);
    }

    private static String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.lv_receiving_address)).getAdapter().getCount();
    }

    @Test
    public void feedbackChat() {
        Store s = store();
        TestServer.login("13900000401");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        LinearLayout talk = a.findViewById(R.id.layout_talk);
        click(a, R.id.tv_send);
        // The empty-input check gives its toast before any request, so the test asserts without
        // waiting.
        assertEquals("输入内容不能为空", toast());

        type(a, R.id.et_content, "配送太慢了");
        click(a, R.id.tv_send);
        // Once the send goes through, the user's message is the first child of the talk layout and
        // the input box is empty.
        waitFor(() -> talk.getChildCount() == 1);
        assertEquals("", text(a, R.id.et_content));
        assertEquals("配送太慢了", ((TextView) talk.getChildAt(0).findViewById(R.id.tv_user_talk)).getText().toString());

        java.util.List<JSONObject> all = field(s, "feedbacks"); // the staff answer the newest feedback
        s.replyFeedback(all.get(all.size() - 1).getLongValue("id"), "已催促骑手");
        // A freshly built screen loads the history again. The staff reply then shows as the second
        // row, read from tv_talk rather than tv_user_talk.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        LinearLayout talk2 = again.findViewById(R.id.layout_talk);
        waitFor(() -> talk2.getChildCount() == 2);
        assertEquals("已催促骑手", ((TextView) talk2.getChildAt(1).findViewById(R.id.tv_talk)).getText().toString());
    }

    @Test
    public void addressAddEditDelete() {
        store();
        TestServer.login("13900000402");
        ActivityController<ReceivingAddressActivity> c = Robolectric.buildActivity(ReceivingAddressActivity.class).setup();
        ReceivingAddressActivity list = c.get();
        // The empty-list prompt shows first, since this user has no addresses yet.
        waitFor(() -> list.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);

        click(list, R.id.my_new_add);
        // The form is built from the intent the list screen started, so it gets whatever extras
        // the list put there.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, nextStarted(list)).setup().get();
        click(add, R.id.more_setting_save);
        assertEquals("姓名不能为空", toast());
        type(add, R.id.et_name, "张三");
        click(add, R.id.add_address_cb_sir);
        type(add, R.id.add_address_edt_mobile, "13900000402");
        click(add, R.id.location_address);
        // The place picker never runs. The test answers the form's start-for-result directly with
        // a POI_INFO extra that holds a name, an address and a point.
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        BaiduGeocoderModel.ResultBean.PoisBean poi = new BaiduGeocoderModel.ResultBean.PoisBean();
        poi.setName("测试大厦");
        poi.setAddr("测试路1号");
        BaiduGeocoderModel.ResultBean.PointBean point = new BaiduGeocoderModel.ResultBean.PointBean();
        point.setX(116.40);
        point.setY(39.90);
        poi.setPoint(point);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("POI_INFO", poi));
        type(add, R.id.add_address_edt_house, "3号楼201室");
        click(add, R.id.location_home);
        click(add, R.id.more_setting_save);
        waitFor(add::isFinishing);

        // The test pauses and resumes the list before expecting the new row, and it waits for the
        // row to appear.
        c.pause().resume();
        waitFor(() -> rows(list) == 1);
        assertEquals("张三", rowText(list, 0, R.id.address_name));
        assertEquals("家", rowText(list, 0, R.id.location_company));
        // The description is the POI address, then the POI name, a space and the house text: 测试路1号
        // + 测试大厦 + " " + 3号楼201室.
        assertEquals("测试路1号测试大厦 3号楼201室", rowText(list, 0, R.id.address_description));

        // Editing only the name keeps the home label.
        row(list, 0).findViewById(R.id.address_iv_edit).performClick();
        // The edit icon starts the form for a result. A form built from that intent opens with the
        // 修改地址 title.
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity e = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
        assertEquals("修改地址", text(e, R.id.my_title));
        type(e, R.id.et_name, "李四");
        click(e, R.id.more_setting_save);
        waitFor(e::isFinishing);
        c.pause().resume();
        waitFor(() -> "李四".equals(rowText(list, 0, R.id.address_name)));
        assertEquals("家", rowText(list, 0, R.id.location_company));

        // Child 1 of the row is the swipe menu, and its first child is the delete action. The test
        // clicks it without any swipe.
        ViewGroup menu = (ViewGroup) row(list, 0).getChildAt(1);
        menu.getChildAt(0).performClick();
        waitForToast("删除成功");
        assertEquals(0, rows(list));
        // With the last address gone, the empty prompt shows again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_prompt).getVisibility());
    }

    @Test
    public void pickAddressForOrder() {
        Store s = store();
        AppUser u = TestServer.login("13900000403");
        JSONObject m = s.merchant(1);
        double lat = m.getDoubleValue("latitude"), lng = m.getDoubleValue("longitude");
        UserAddress current = new UserAddress();
        // The near address sits at the merchant's own coordinates, and the far one is one degree
        // off in both. current carries only the id the store gave the near address, and it is
        // passed in the userAddress extra.
        current.setId(s.addAddress(u.getId(), "近处", "13900000403", "先生", "店旁", "1号", lat, lng, 1).getLongValue("id"));
        s.addAddress(u.getId(), "远处", "13900000403", "先生", "外地", "2号", lat + 1, lng + 1, 2);
        Intent i = new Intent(App.getContext(), ReceivingAddressActivity.class)
                .putExtra("isFromOrder", true).putExtra("merchantId", 1L).putExtra("userAddress", current);
        ReceivingAddressActivity a = Robolectric.buildActivity(ReceivingAddressActivity.class, i).setup().get();
        waitFor(() -> rows(a) == 2);
        // Row order is not fixed, so the far row is found by name. far is 0 if row 0 is 远处,
        // otherwise 1, and 1 - far is the near row.
        int far = "远处".equals(rowText(a, 0, R.id.address_name)) ? 0 : 1;
        // When the screen is opened from an order, an out-of-range row hides its edit icon and
        // shows the over-delivery mark.
        assertEquals(View.GONE, row(a, far).findViewById(R.id.address_iv_edit).getVisibility());
        assertEquals(View.VISIBLE, row(a, far).findViewById(R.id.address_iv_over_delivery).getVisibility());
        // The current address's check mark does not move with its row to the far address.
        ViewGroup nearRow = row(a, 1 - far);
        assertEquals(View.VISIBLE, nearRow.findViewById(R.id.address_iv_selected).getVisibility());
        ListView lv = a.findViewById(R.id.lv_receiving_address);
        // The near row is reused as the convertView for the far position. This checks that binding
        // resets the check mark to INVISIBLE rather than keeping it.
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(far, nearRow, lv).findViewById(R.id.address_iv_selected).getVisibility());

        row(a, far).findViewById(R.id.address_layout).performClick();
        assertEquals("超出配送范围无法配送", toast());
        // Choosing an out-of-range address only shows a toast and leaves the screen open.
        assertFalse(a.isFinishing());
        row(a, 1 - far).findViewById(R.id.address_layout).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen address comes back with RESULT_OK as a serializable userAddress extra.
        UserAddress picked = (UserAddress) shadowOf(a).getResultIntent().getSerializableExtra("userAddress");
        assertEquals("近处", picked.getName());
    }

    @Test
    public void shareGoodsToWechatAndQq() {
        store();
        Intent i = new Intent(App.getContext(), GoodsActivity.class).putExtra("goodsId", 101L);
        GoodsActivity a = Robolectric.buildActivity(GoodsActivity.class, i).setup().get();
        // The goods loads in the background, so sharing is tried only once the private goods field
        // is set.
        waitFor(() -> field(a, "goods") != null);
        click(a, R.id.iv_share);
        // The popup lives in the screen's private share helper and is read from its mPopupWindow
        // field. The same instance is checked again after the second share tap.
        PopupWindow popup = field(field(a, "shareUtil"), "mPopupWindow");
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        // No WeChat client is installed in the test environment, so this toast comes at once and
        // the popup closes.
        assertEquals("请先安装微信客户端", toast());
        assertFalse(popup.isShowing());

        click(a, R.id.iv_share);
        popup.getContentView().findViewById(R.id.share_qq).performClick();
        // The QQ share ends later in a failure toast, so the test uses waitForToast here.
        waitForToast("分享失败");
    }
}

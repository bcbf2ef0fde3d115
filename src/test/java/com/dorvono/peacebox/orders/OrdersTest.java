/*
 * Robolectric tests of the Orders tab and the screens it opens: order detail, cancel and delete,
 * pay again, buy again, evaluation, refund progress and merchant info. Each test logs in through
 * TestServer and submits real orders with a blocking ServiceApi call. It moves those orders into
 * states by editing the server's store directly, then clicks through the UI. Asynchronous replies
 * are awaited with waitFor and idle from TestUi. Every activity is built through a controller
 * recorded in controllers, so tearDown can destroy it. Private fields such as popups and the
 * store's comment list are read with the reflective field helper.
 */
package com.dorvono.peacebox.orders;

import static com.dorvono.peacebox.TestUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.activities.EvaluateActivity;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.dorvono.peacebox.ui.activities.MercantMessageActivity;
import com.dorvono.peacebox.ui.activities.MerchantEnvirActivity;
import com.dorvono.peacebox.ui.activities.OnlinePayActivity;
import com.dorvono.peacebox.ui.activities.OrderDetailActivity;
import com.dorvono.peacebox.ui.activities.RefundActivity;
import com.dorvono.peacebox.ui.activities.ShoppingCartActivity;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshBase;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shopserver.Store;

/** The Orders tab and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Activities are recorded in build order; resume() relies on the first entry being
     * MainActivity's controller.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Store store;
    /**
     * Set by login(); submit() reads its id, so login() must run before any submit().
     */
    private AppUser user;
    /**
     * Built lazily by openOrdersTab and reused by later calls in the same test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.start();
        store = TestServer.server().store();
        store.reset();
        // Empties the saved token at the start of every test.
        SPUtil.saveString("token", "");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    // ---- jobs ----

    @Test
    public void orderListShowsLoginPromptNoNetViewAndOrderStates() {
        openOrdersTab();
        main.findViewById(R.id.login).performClick();
        // Before login the tab shows a login button, and that button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        login();
        String unpaid = submit(1);
        String done = submit(1);
        store.payOrder(done);
        // This order is paid and then set to status 5, which the list shows as a completed order;
        // the first order stays unpaid.
        store.setOrderStatus(done, 5);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reload on resume cannot fetch. The login view is already
        // gone because the user is logged in, and tapping load_again shows the network-failure
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        resume();
        assertEquals(null, main.findViewById(R.id.login));
        main.findViewById(R.id.load_again).performClick();
        assertEquals("网络连接失败，请检查您的网络", toast());

        // A connected Wi-Fi network is restored, so the next load_again fetches both orders.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.load_again).performClick();
        waitFor(() -> listAdapter().getCount() == 2);
        // The order submitted later sits at row 0.
        View doneRow = row(0), unpaidRow = row(1);
        assertEquals("订单完成", text(doneRow, R.id.tv_order_status));
        // The count is 3 because submit() orders 2 of one dish and 1 of another.
        assertEquals("共3件", text(doneRow, R.id.tv_order_goods_count));
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.order_state_evaluate).getVisibility());
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.order_state_buy_again).getVisibility());
        assertEquals("等待付款", text(unpaidRow, R.id.tv_order_status));
        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.order_state_go_pay).getVisibility());
        // The pay button shows the time left in the payment window, about 15 minutes after
        // creation, so the label reads 15:00 or 14:xx.
        assertTrue(text(unpaidRow, R.id.order_state_go_pay).matches("去支付 1[45]:\\d\\d"));
        assertEquals(View.GONE, unpaidRow.findViewById(R.id.order_state_buy_again).getVisibility());
        assertEquals(unpaid, ((Order) listAdapter().getItem(1)).getId());

        // Clearing the login flag and resuming makes the fragment empty the list and show the
        // login prompt again.
        App.getInstance().setLogin(false);
        resume();
        assertEquals(0, listAdapter().getCount());
        assertTrue(main.findViewById(R.id.login).isShown());
        // No pull-up (load more) without a user.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, field(main.findViewById(R.id.order_fragment_listview), "mMode"));
    }

    @Test
    public void orderDetailShowsTheOrder() {
        login();
        String id = submit(1);
        openOrdersTab();
        waitFor(() -> listAdapter().getCount() == 1);
        // Tapping a row's root view starts OrderDetailActivity with the order id as the "orderId"
        // extra.
        row(0).findViewById(R.id.root_view).performClick();
        Intent intent = nextStarted(main);
        assertEquals(id, intent.getStringExtra("orderId"));
        Activity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> "和平盒子(国贸店)".equals(text(detail, R.id.common_title)));
        assertEquals("等待付款", text(detail, R.id.order_status_text));
        // The order has two lines (spec 1011 and spec 1031), so the detail lists two goods rows.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.order_detail_goods)).getChildCount());
        View first = ((ViewGroup) detail.findViewById(R.id.order_detail_goods)).getChildAt(0);
        assertEquals("宫保鸡丁饭", text(first, R.id.name));
        assertEquals("x2", text(first, R.id.num));
        // The expected price is read from the server's own order and formatted with the same
        // helper the screen uses.
        assertEquals("¥" + StringUtil.bigDecimal2Str(store.order(id).getBigDecimal("totalPrice")),
                text(detail, R.id.order_detail_total_price));
        // This text joins the peopleNum and caution values sent by submit().
        assertEquals("2人 不要辣", text(detail, R.id.order_detail_caution));
        assertEquals("在线支付", text(detail, R.id.order_detail_pay_type));
        assertEquals("取消订单", text(detail, R.id.order_detail_left_menu));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_right_menu_pay).getVisibility());
    }

    @Test
    public void cancelThenDeleteInDetailAndDeleteFromList() {
        login();
        String listed = submit(1), other = submit(1);
        for (String done : new String[]{listed, other}) {
            // The first two orders are completed and already commented, so they can be deleted
            // from the list.
            store.setOrderStatus(done, 5);
            store.order(done).put("hasComments", 1);
        }
        String id = submit(1);
        Activity detail = openDetail(id);
        detail.findViewById(R.id.order_detail_left_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> "订单取消".equals(text(detail, R.id.order_status_text)));
        // A flow status of -1 is how the server stores the cancelled order.
        assertEquals(-1, store.order(id).getIntValue("orderFlowStatus"));
        assertEquals("删除", text(detail, R.id.order_detail_left_menu));
        detail.findViewById(R.id.order_detail_left_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // A successful delete in the detail closes the screen; the server then marks the order
        // hasDel.
        waitFor(detail::isFinishing);
        assertEquals(1, store.order(id).getIntValue("hasDel"));

        openOrdersTab();
        // Only the two completed orders remain; the order deleted in the detail is no longer
        // listed.
        waitFor(() -> listAdapter().getCount() == 2);
        // Two deletes before either reply: each reply removes its own order.
        row(0).findViewById(R.id.item_delete).performClick();
        row(1).findViewById(R.id.item_delete).performClick();
        waitFor(() -> listAdapter().getCount() == 0);
        assertEquals("删除成功", toast());
        assertEquals(1, store.order(listed).getIntValue("hasDel"));
        assertEquals(1, store.order(other).getIntValue("hasDel"));
    }

    @Test
    public void cancellingAnOrderTheMerchantTookShowsTheServersMessage() {
        login();
        String id = submit(1);
        Activity detail = openDetail(id);
        // The status changes after the detail has loaded, so the screen still offers cancel, but
        // the server refuses and the refusal text appears as a toast.
        store.setOrderStatus(id, 3);
        detail.findViewById(R.id.order_detail_left_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> "商家已接单，无法取消订单".equals(toast()));
    }

    @Test
    public void payAgainFromListAndDetail() {
        login();
        String id = submit(1);
        openOrdersTab();
        waitFor(() -> listAdapter().getCount() == 1);
        // Five minutes on the list; a row bound now still counts from the fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        row(0).findViewById(R.id.order_state_go_pay).performClick();
        Intent pay = nextStarted(main);
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("orderId"));
        // resultTime is the time left in milliseconds: 15 minutes minus the 5 that passed leaves
        // about 10, which is 600000.
        long left = pay.getLongExtra("resultTime", 0);
        // The server time has whole seconds: up to one more second may be left.
        assertTrue(left > 9 * 60000 && left < 10 * 60000 + 1000);

        Activity detail = openDetail(id);
        detail.findViewById(R.id.order_detail_right_menu_pay).performClick();
        Intent again = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(OnlinePayActivity.class.getName(), again.getComponent().getClassName());
        // The detail was loaded just now, so almost the whole 15 minutes remain.
        assertTrue(again.getLongExtra("resultTime", 0) > 14 * 60000);
        // A RESULT_OK reply from the payment screen makes the detail finish.
        shadowOf(detail).receiveResult(again, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void buyAgainFillsTheCartAndOpensIt() {
        login();
        // payType 2 is payment on delivery, which makes the list offer "buy again" for this order.
        String id = submit(2);
        openOrdersTab();
        waitFor(() -> listAdapter().getCount() == 1);
        row(0).findViewById(R.id.order_state_buy_again).performClick();
        Intent cart = nextStarted(main);
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(1L, cart.getLongExtra("merchantId", 0));
        // The cart screen receives the old order lines as JSON, including spec 1011.
        assertTrue(cart.getStringExtra("orderItems").contains("\"goodsSpecId\":1011"));
        // Reloads the cart manager from saved preferences, so the counts below show what "buy
        // again" stored.
        CartManager.getIManager().initData();
        // The cart counts match the submitted quantities: 2 of goods 101/spec 1011 and 1 of goods
        // 103/spec 1031.
        assertEquals(2, CartManager.getIManager().getCartBean().getCountById(101L, 1011L));
        assertEquals(1, CartManager.getIManager().getCartBean().getCountById(103L, 1031L));
        assertEquals(2, store.order(id).getIntValue("orderFlowStatus"));
    }

    @Test
    public void evaluateRatesMerchantAndGoodsWithDeliveryTime() {
        login();
        String id = submit(1);
        store.payOrder(id);
        store.setOrderStatus(id, 5);
        // Above an average of 60 minutes the wheel's steps are no longer 10 minutes each.
        store.merchant(1).put("avgDeliveryTime", 70);
        openOrdersTab();
        waitFor(() -> listAdapter().getCount() == 1);
        row(0).findViewById(R.id.order_state_evaluate).performClick();
        Activity evaluate = start(EvaluateActivity.class, nextStarted(main));
        ((RatingBar) evaluate.findViewById(R.id.rating_bar_merchant)).setRating(4);
        ListView goods = evaluate.findViewById(R.id.list_view);
        ((RatingBar) goods.getAdapter().getView(0, null, goods).findViewById(R.id.rating_bar_goods)).setRating(5);
        ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.edit_text)).setText("好吃");
        evaluate.findViewById(R.id.tv_submit).performClick();
        // The second dish has no rating, so submit is blocked and the toast names that dish.
        assertEquals("您还未给煎饺(10只)评分~", toast());
        ((RatingBar) goods.getAdapter().getView(1, null, goods).findViewById(R.id.rating_bar_goods)).setRating(3);

        idle(); // ButterKnife's click debounce
        evaluate.findViewById(R.id.ship_time).performClick();
        // The time picker is a private popupWindow field, read by reflection.
        PopupWindow popup = field(evaluate, "popupWindow");
        // The wheel view's first child holds one view per selectable duration.
        ViewGroup wheelItems = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.wheel_view)).getChildAt(0);
        for (int i = 0; i < wheelItems.getChildCount(); i++) {
            // Clicks the entry for 80 minutes, a step allowed only because the merchant average is
            // 70 minutes.
            if ("1小时20分钟".equals(text(wheelItems.getChildAt(i)))) wheelItems.getChildAt(i).performClick();
        }
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The label adds 80 minutes to the order's createTime and formats it as HH:mm; for
        // example, an order created at 12:10 gives "1小时20分钟(13:30送达)".
        String label = "1小时20分钟(" + new SimpleDateFormat("HH:mm", Locale.CHINA)
                .format(new Date(store.order(id).getLongValue("createTime") + 80 * 60000)) + "送达)";
        assertEquals(label, text(evaluate, R.id.ship_time));

        idle();
        evaluate.findViewById(R.id.tv_submit).performClick();
        waitFor(evaluate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        assertEquals(1, store.order(id).getIntValue("hasComments"));
        // The store keeps submitted comments in a private list; this test's comment is its only
        // entry.
        JSONObject comment = OrdersTest.<List<JSONObject>>field(store, "orderComments").get(0);
        assertEquals(label, comment.getString("deliveryTime"));
        assertEquals(4, comment.getIntValue("merchantScore"));
    }

    @Test
    public void refundProgressOfACancelledPaidOrder() {
        login();
        String id = submit(1);
        store.payOrder(id);
        // A paid order waiting for the merchant is cancelled; the server starts the refund.
        ServiceApi.cancelTOrderById(id).toBlocking().first();
        Activity detail = openDetail(id);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_order_detail_refund).getVisibility());
        detail.findViewById(R.id.act_order_detail_refund).performClick();
        Activity refund = start(RefundActivity.class, nextStarted(detail));
        // The layout becomes visible only once the refund data has been fetched and bound.
        waitFor(() -> refund.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("退款进度", text(refund, R.id.my_title));
        assertEquals("支付宝支付", text(refund, R.id.tv_refund_type));
        assertEquals("¥" + StringUtil.bigDecimal2Str(store.order(id).getBigDecimal("totalPrice")),
                text(refund, R.id.tv_refund_amt));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.tv_doing_desc).getVisibility());
        assertEquals("退款成功", text(refund, R.id.tv_done));
    }

    @Test
    public void merchantInfoAndItsPhotos() {
        login();
        Activity detail = openDetail(submit(1));
        detail.findViewById(R.id.order_detail_merchant_layout).performClick();
        // Only create() runs here, so the taps below land before the merchant data has been
        // loaded.
        ActivityController<MercantMessageActivity> c = Robolectric.buildActivity(MercantMessageActivity.class, nextStarted(detail)).create();
        controllers.add(c);
        Activity info = c.get();
        // Taps before the merchant has arrived open nothing.
        info.findViewById(R.id.merchant_message_envir).performClick();
        info.findViewById(R.id.merchant_message_aptitude).performClick();
        // Finishing the lifecycle lets the screen fetch and show the merchant.
        c.start().postCreate(null).resume().visible();
        waitFor(() -> "和平盒子(国贸店)".equals(text(info, R.id.merchant_message_name)));
        // The two earlier taps started no activity.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        assertEquals("010-65001234", text(info, R.id.merchant_message_phone));
        assertEquals("月售1200", text(info, R.id.merchant_message_month_sale));
        assertEquals("30分钟", text(info, R.id.merchant_message_arrive_time));
        assertEquals(4.8f, ((RatingBar) info.findViewById(R.id.merchant_message_score)).getRating(), 0.01f);

        info.findViewById(R.id.merchant_message_envir).performClick();
        Activity envir = start(MerchantEnvirActivity.class, nextStarted(info));
        assertEquals("商家环境", text(envir, R.id.act_merchant_envir_title));
        // The merchant has two environment photos and one qualification photo, and the same
        // activity shows each set under its own title.
        assertEquals(2, ((RecyclerView) envir.findViewById(R.id.merchant_envir_show)).getAdapter().getItemCount());
        info.findViewById(R.id.merchant_message_aptitude).performClick();
        Activity aptitude = start(MerchantEnvirActivity.class, nextStarted(info));
        assertEquals("商家资质", text(aptitude, R.id.act_merchant_envir_title));
        assertEquals(1, ((RecyclerView) aptitude.findViewById(R.id.merchant_envir_show)).getAdapter().getItemCount());
    }

    @Test
    public void callTheMerchantFromTheDetail() {
        login();
        Activity detail = openDetail(submit(1));
        detail.findViewById(R.id.act_order_detail_call).performClick();
        // The phone popup is the detail's private phoneWindow field.
        PopupWindow popup = field(detail, "phoneWindow");
        assertTrue(popup.isShowing());
        TextView call = popup.getContentView().findViewById(R.id.call_merchant);
        assertEquals("商家电话：010-65001234", text(call));
        call.performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65001234", dial.getDataString());
        // The popup is dismissed once the dial intent has been sent.
        assertTrue(!popup.isShowing());
    }

    // ---- helpers ----

    private void login() {
        // The returned user supplies the id under which submit() stores addresses.
        user = TestServer.login("13800000000");
    }

    /** Submits an order of 2 x 宫保鸡丁饭 and 1 x 煎饺 for merchant 1; payType 1 online, 2 on delivery. */
    private String submit(int payType) {
        // Each call adds a new delivery address at the same coordinates used by the home tests.
        long address = store.addAddress(user.getId(), "张三", "13800000000", "先生", "国贸大厦", "1号楼101",
                39.9090, 116.4610, 1).getLongValue("id");
        // The order JSON is built by concatenation: merchant 1, with 2 of spec 1011 and 1 of spec
        // 1031, none of them panic-buy items.
        String json = "{\"merchantId\":1,\"userAddressId\":" + address + ",\"orderPayType\":" + payType
                + ",\"expectedArrivalTime\":\"1\",\"peopleNum\":\"2人\",\"caution\":\"不要辣\",\"orderItems\":["
                + "{\"id\":101,\"specId\":1011,\"quantity\":2,\"isPanicBuying\":0},"
                + "{\"id\":103,\"specId\":1031,\"quantity\":1,\"isPanicBuying\":0}]}";
        // handleResult unwraps the server reply into an Order, and toBlocking waits for it, so the
        // order exists before the method returns.
        return ServiceApi.orderSubmit(json).compose(RxHelper.handleResult(Order.class)).toBlocking().first().getId();
    }

    private void openOrdersTab() {
        if (main == null) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            controllers.add(c);
            main = c.get();
        }
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("order");
        // Runs the tab switch and the fragment's first load.
        idle();
    }

    /** The list reloads on every resume. */
    private void resume() {
        // The list reloads on resume; pausing and resuming controllers.get(0) triggers that
        // reload.
        controllers.get(0).pause().resume();
        idle();
    }

    private Activity openDetail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        Activity detail = start(OrderDetailActivity.class, intent);
        // The bottom menu becomes visible once the order has loaded, so callers get a filled
        // screen.
        waitFor(() -> detail.findViewById(R.id.order_bottom_menu).getVisibility() == View.VISIBLE);
        return detail;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails the test if a click started a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private ListAdapter listAdapter() {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.order_fragment_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Unwraps the header wrapper when the list has headers; otherwise it returns the adapter
        // as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private View row(int position) {
        // Passing null as convertView builds a new row view on each call, so two calls for the
        // same position give separate views bound to the same order.
        return listAdapter().getView(position, null,
                ((PullToRefreshListView) main.findViewById(R.id.order_fragment_listview)).getRefreshableView());
    }

    private static Intent nextStarted(Activity activity) {
        // Idles the main looper so that posted clicks have started their activities before the
        // intent is read.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // Searches the object's class and then its superclasses, returning the first declared
            // field with the given name, so a subclass field wins over an inherited field of the
            // same name.
            for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return (T) f.get(o);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as AssertionError so that the test fails rather
            // than needing a checked exception.
            throw new AssertionError(e);
        }
    }
}

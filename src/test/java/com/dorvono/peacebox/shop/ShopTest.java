/*
 * Runs the shop screens against the TestServer: goods detail, the spec dialog, the cart, order
 * confirmation and payment. setUp resets the server store and deletes merchant 1 and 2 rows from
 * the shared CartManager cart. Every activity opened through start is recorded so tearDown can
 * destroy it. Helpers fetch goods the way Home's list does, read text by id, tap a buy button's
 * "+", drag the detail header open, and wait while pumping the main looper. Tests seed the cart
 * through CartBean.setGoods or change server data under the Store lock, then assert cart counts,
 * shown prices and what the server recorded.
 */
package com.dorvono.peacebox.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderPreview;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.activities.AddCautionActivity;
import com.dorvono.peacebox.ui.activities.ConfirmOrderActivity;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.activities.ImagePreviewActivity;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.ui.activities.OnlinePayActivity;
import com.dorvono.peacebox.ui.activities.OrderDetailActivity;
import com.dorvono.peacebox.ui.activities.ShoppingCartActivity;
import com.dorvono.peacebox.ui.adapter.GoodsDetailAdapter;
import com.dorvono.peacebox.ui.customview.goodsview.ZoomHeaderView;
import com.dorvono.peacebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.Store;

/** Goods detail, adding to the cart, the cart, order confirmation and payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Each controller opened through start, in order. tearDown takes each through pause, stop and
     * destroy, so a test that destroys one itself must remove it first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Store store;

    @Before
    public void setUp() {
        TestServer.start();
        store = TestServer.server().store();
        store.reset();
        // The cart lives in the CartManager singleton and is not reset with the store, so rows
        // left by earlier tests are deleted one by one for both merchants the tests use.
        CartManager.CartBean bean = CartManager.getIManager().getCartBean();
        for (long merchantId = 1; merchantId <= 2; merchantId++) {
            for (CartManager.CartGoods g : bean.getCartGoodsByMerchantId(merchantId)) {
                bean.deleteGoods(g.getGoodsId(), g.getSpecId());
            }
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Each round lets 50 ms of looper time pass and sleeps 20 ms of real time, so posted tasks and
     * server answers both make progress. After 5 seconds it fails with "timed out" instead of
     * hanging.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Points the intent at cls, brings the activity up to resumed and gives it window focus.
        // The controller is kept for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().windowFocusChanged(true);
        controllers.add(c);
        return c.get();
    }

    static Intent next(Activity a) {
        // Idles first so that a click's posted startActivity has run. getNextStartedActivity
        // consumes the intent, so a second call gives the following one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int cart(long goodsId, long specId) {
        return CartManager.getIManager().getCartBean().getCountById(goodsId, specId);
    }

    /** Taps "+" on an AnimShopButton ("−", count, "+"). */
    static void plus(View button, int times) {
        // Each tap is a separate click, so a limit or stock check runs on every step.
        for (int i = 0; i < times; i++) {
            ((ViewGroup) button).getChildAt(2).performClick();
        }
    }

    /** The goods as Home has them: from merchant 1's list. */
    static Goods goods(long id) {
        // Loads merchant 1's list synchronously with toBlocking and returns the entry whose id
        // matches, or null if none does.
        List<Goods> list = (List<Goods>) ServiceApi.findTGoodsListByXY(0, 1, 1)
                .compose(RxHelper.handleList(Goods.class)).toBlocking().first();
        Goods goods = null;
        for (Goods g : list) {
            if (g.getId() == id) goods = g;
        }
        return goods;
    }

    /** Opens goods as Home does. */
    GoodsActivity openGoods(long id) {
        // Passes the Goods bean and a specId of -1.
        return start(GoodsActivity.class, new Intent().putExtra("goods", goods(id)).putExtra("specId", -1L));
    }

    static View card(GoodsActivity a) {
        // The first ViewPager child is used as the card shown when the screen opens.
        return ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0);
    }

    /** Drags the card up past a fifth of its height: the detail list opens. */
    static void expand(GoodsActivity a) {
        // Drags 180 px upward from y 200 to y 20 in two moves. Then 400 ms of looper time lets the
        // header finish opening before isExpand is checked.
        View header = a.findViewById(R.id.zoomHeader);
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 150, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 20, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(((ZoomHeaderView) header).isExpand());
    }

    static View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder, so callers scroll and idle first; otherwise this
        // throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void goodsDetailShowsCardImagesAndComments() throws Exception {
        GoodsActivity a = openGoods(101);
        assertEquals("宫保鸡丁饭", text(card(a), R.id.tv_name));
        assertEquals("¥24 起", text(card(a), R.id.tv_price));
        card(a).findViewById(R.id.imageView).performClick();
        // The image tap starts ImagePreviewActivity. Started with that intent, its pager must have
        // one page per url in the "urls" extra.
        Intent preview = next(a);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity p = start(ImagePreviewActivity.class, preview);
        assertEquals(preview.getStringArrayExtra("urls").length,
                ((ViewPager) p.findViewById(R.id.image_preview_pager)).getAdapter().getCount());

        // Expanding loads the first page of comments with text: one, and the footer says that was all.
        expand(a);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        GoodsDetailAdapter adapter = (GoodsDetailAdapter) list.getAdapter();
        // The comment page comes from the server after expand, so the item count is waited for.
        waitFor(() -> adapter.getItemCount() == 5);
        assertTrue(adapter.isShowFooter());
        assertTrue(((ZoomHeaderView) a.findViewById(R.id.zoomHeader)).isExpand());
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping tv_check_comment on row 2 adds one more item. Its text is read at position 3
        // after scrolling it into view.
        row(list, 2).findViewById(R.id.tv_check_comment).performClick();
        waitFor(() -> adapter.getItemCount() == 6);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("很好吃，分量足", text(row(list, 3), R.id.tv_comment));
    }

    @Test
    public void goodsOpenedByIdAreFetched() throws Exception {
        // Opened with only goodsId, the screen loads the goods itself, so the list stays empty
        // until the answer arrives.
        GoodsActivity a = start(GoodsActivity.class, new Intent().putExtra("goodsId", 102L));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("红烧牛肉面", text(row(list, 1), R.id.tv_name));
        plus(row(list, 1).findViewById(R.id.item_btn_buy), 1);
        assertEquals(1, cart(102, 1021));
    }

    @Test
    public void plusOnCardAndDetailRowAddsToCart() throws Exception {
        GoodsActivity a = openGoods(102);
        // For 102 the card's "+" adds to the cart at once, whereas for 101 it opens the spec
        // dialog.
        plus(card(a).findViewById(R.id.btn_buy), 1);
        assertEquals(1, cart(102, 1021));
        // tv_count in the bottom bar shows the cart total for the open goods' merchant.
        assertEquals("1", text(a.findViewById(R.id.rv_bottom), R.id.tv_count));

        expand(a);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        plus(row(list, 1).findViewById(R.id.item_btn_buy), 1);
        assertEquals(2, cart(102, 1021));
        assertEquals("2", text(a.findViewById(R.id.rv_bottom), R.id.tv_count));
        // The card shows the row's count, so its next "+" makes 3, not 2.
        plus(card(a).findViewById(R.id.btn_buy), 1);
        assertEquals(3, cart(102, 1021));

        // Settle starts the cart screen for the goods' merchant, 1.
        a.findViewById(R.id.tv_settle).performClick();
        Intent intent = next(a);
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("merchantId", 0));
    }

    @Test
    public void chooseSpecAndCountInTheSpecDialog() {
        GoodsActivity a = openGoods(101);
        plus(card(a).findViewById(R.id.btn_buy), 1);
        // The card's "+" on 101 opened the spec dialog. Its buy button acts on whichever spec is
        // selected in the flow layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup specs = dialog.findViewById(R.id.goods_spec_flow_layout);
        View button = dialog.findViewById(R.id.btn_buy);
        // Child 1 is the second spec. Selecting it changes the shown spec name.
        specs.getChildAt(1).performClick();
        assertEquals("(大份)", text(dialog.findViewById(R.id.tv_spec_name), R.id.tv_spec_name));
        plus(button, 2);
        specs.getChildAt(0).performClick();
        plus(button, 1);
        assertEquals(2, cart(101, 1012));
        assertEquals(1, cart(101, 1011));
        assertEquals("3", text(a.findViewById(R.id.rv_bottom), R.id.tv_count));
        // Back on 大份 the button shows its 2, so "+" makes 3.
        specs.getChildAt(1).performClick();
        plus(button, 1);
        assertEquals(3, cart(101, 1012));
    }

    @Test
    public void unknownSpecIdOrNoSpecListStillOpen() {
        // No spec has this id: the dialog starts on the first spec.
        GoodsActivity a = start(GoodsActivity.class, new Intent().putExtra("goods", goods(101)).putExtra("specId", 9999L));
        plus(card(a).findViewById(R.id.btn_buy), 1);
        assertEquals("(标准)", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_spec_name), R.id.tv_spec_name));
        // Goods without a spec list open as invalid goods.
        Goods goods = goods(103);
        goods.setGoodsSpecList(null);
        GoodsActivity b = start(GoodsActivity.class, new Intent().putExtra("goods", goods).putExtra("specId", -1L));
        assertEquals("煎饺(10只)", text(card(b), R.id.tv_name));
    }

    @Test
    public void panicCountdownStopsWhenTheScreenIsDestroyed() throws Exception {
        // With isPanicBuying and a time of 100, the card runs a countdown, whose seconds text is
        // awaited below.
        GoodsActivity a = start(GoodsActivity.class, new Intent().putExtra("goods", goods(105))
                .putExtra("isPanicBuying", true).putExtra("time", 100L).putExtra("specId", -1L));
        TextView sec = card(a).findViewById(R.id.time_sec);
        waitFor(() -> sec.length() > 0);
        // Destroyed here and taken out of controllers so tearDown does not destroy it a second
        // time.
        controllers.remove(0).pause().stop().destroy();
        String shown = sec.getText().toString();
        // 1.5 seconds of real time and an idle: a countdown still running would have changed the
        // seconds text.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, sec.getText().toString());
    }

    @Test
    public void countsPastOrderLimitOrStockAreRefused() {
        GoodsActivity a = openGoods(104);
        plus(card(a).findViewById(R.id.btn_buy), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup specs = dialog.findViewById(R.id.goods_spec_flow_layout);
        plus(dialog.findViewById(R.id.btn_buy), 6);
        assertEquals(5, cart(104, 1041));      // 中杯: at most 5 an order
        // Switching to the second spec moves the button onto that spec's own count, so the next
        // six taps start from 0.
        specs.getChildAt(1).performClick();
        plus(dialog.findViewById(R.id.btn_buy), 6);
        assertEquals(6, cart(104, 1042));      // 大杯 has no limit of its own

        synchronized (store) {
            // Changed under the store lock. Stock 2 on spec 1031 turns three taps into 2.
            store.spec(1031).put("stock", 2);
        }
        GoodsActivity b = openGoods(103);
        plus(card(b).findViewById(R.id.btn_buy), 3);
        assertEquals(2, cart(103, 1031));
    }

    @Test
    public void cartRefusesAddingToACountAlreadyPastTheLimit() throws Exception {
        // "Buy again" can leave more than the order limit in the cart.
        CartManager.getIManager().getCartBean().setGoods(104, 1041, 1, 6);
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("merchantId", 1L));
        // 6 units at 6 each give ¥36. Waiting for that total means the rows are loaded before edit
        // mode is used.
        waitFor(() -> "¥36".equals(text(c, R.id.act_shopping_cart_total_price)));
        c.findViewById(R.id.act_shopping_cart_edit).performClick();
        cartRow(c, 0).findViewById(R.id.market_cart_goods_add).performClick();
        assertEquals(6, cart(104, 1041));
        assertEquals("该商品限购5份", text(ShadowToast.getLatestToast().getView(), R.id.msg));
    }

    ShoppingCartActivity openCart() throws Exception {
        CartManager.CartBean bean = CartManager.getIManager().getCartBean();
        // setGoods takes goods id, spec id, merchant id and count. Only merchant 1 rows count
        // here, so 2 × 26 for 102 plus 12 for 103 gives the ¥64 awaited below.
        bean.setGoods(102, 1021, 1, 2);
        bean.setGoods(103, 1031, 1, 1);
        bean.setGoods(201, 2011, 2, 1);
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("merchantId", 1L).putExtra("orderItems", ""));
        waitFor(() -> "¥64".equals(text(c, R.id.act_shopping_cart_total_price)));
        return c;
    }

    /** Row i of the cart (rows come newest first: 103, then 102). */
    static View cartRow(ShoppingCartActivity c, int i) {
        // Idles first so the list has laid out its rows before a child is taken.
        ListView list = c.findViewById(R.id.act_shopping_cart_listView);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    @Test
    public void cartCountsSelectionSwipeDeleteAndSettle() throws Exception {
        synchronized (store) {
            store.spec(1031).put("stock", 1);
        }
        ShoppingCartActivity c = openCart();
        c.findViewById(R.id.act_shopping_cart_edit).performClick();
        // Row 1 is 102. A third unit raises the total by 26, from ¥64 to ¥90.
        cartRow(c, 1).findViewById(R.id.market_cart_goods_add).performClick();
        assertEquals(3, cart(102, 1021));
        assertEquals("¥90", text(c, R.id.act_shopping_cart_total_price));
        // 103's stock was set to 1, so the add is refused with a toast and the count stays 1.
        cartRow(c, 0).findViewById(R.id.market_cart_goods_add).performClick();
        assertEquals(1, cart(103, 1031));
        assertEquals("该商品库存不足", text(ShadowToast.getLatestToast().getView(), R.id.msg));
        c.findViewById(R.id.act_shopping_cart_edit).performClick();

        // Unchecking 102 leaves only 103's ¥12. Select-all then brings back ¥90.
        cartRow(c, 1).findViewById(R.id.market_cart_edit_status).performClick();
        assertEquals("¥12", text(c, R.id.act_shopping_cart_total_price));
        c.findViewById(R.id.act_shopping_cart_select_all_text).performClick();
        assertEquals("¥90", text(c, R.id.act_shopping_cart_total_price));

        // Swipe row 0 (103) left, then its delete button.
        ListView list = c.findViewById(R.id.act_shopping_cart_listView);
        int y = cartRow(c, 0).getTop() + 20;
        long t = SystemClock.uptimeMillis();
        // A 200 px leftward swipe, 20 px into row 0, opens the row's hidden actions. Child 0 of
        // the row's second child is then clicked as its delete button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        ((ViewGroup) ((ViewGroup) cartRow(c, 0)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(0, cart(103, 1031));
        assertEquals(1, CartManager.getIManager().getCartBean().getCartGoodsByMerchantId(1).size());
        // 3 × 26 = 78, with only 102 left.
        assertEquals("¥78", text(c, R.id.act_shopping_cart_total_price));

        c.findViewById(R.id.act_shopping_cart_to_pay).performClick();
        // When no one is logged in, to-pay opens LoginActivity. After login() the same click
        // answers asynchronously, hence the waitFor before ConfirmOrderActivity is checked.
        assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
        login();
        c.findViewById(R.id.act_shopping_cart_to_pay).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(ConfirmOrderActivity.class.getName(), next(c).getComponent().getClassName());
    }

    @Test
    public void invalidRowsStayOutOfTheSelectionAfterEditing() throws Exception {
        synchronized (store) {
            // hasDel marks 103 deleted on the server, and 104 has no spec 1049, so only 102 is
            // priced: 2 × 26 = ¥52.
            store.goods(103).put("hasDel", 1);
        }
        CartManager.CartBean bean = CartManager.getIManager().getCartBean();
        bean.setGoods(102, 1021, 1, 2);
        bean.setGoods(103, 1031, 1, 1);
        bean.setGoods(104, 1049, 1, 1);     // a spec 104 no longer has
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("merchantId", 1L));
        waitFor(() -> "¥52".equals(text(c, R.id.act_shopping_cart_total_price)));
        // Entering and leaving edit mode, then turning select-all off and on, must still leave the
        // invalid rows out of the total.
        c.findViewById(R.id.act_shopping_cart_edit).performClick();
        c.findViewById(R.id.act_shopping_cart_edit).performClick();
        // Select-all off, then on again: only the valid row.
        c.findViewById(R.id.act_shopping_cart_select_all_text).performClick();
        c.findViewById(R.id.act_shopping_cart_select_all_text).performClick();
        assertEquals("¥52", text(c, R.id.act_shopping_cart_total_price));
    }

    AppUser login() {
        AppUser user = TestServer.login("13800000001");
        // Logs the phone in and gives that user a delivery address, which confirm order shows and
        // the order preview returns.
        store.addAddress(user.getId(), "张三", "13800000001", "先生", "国贸大厦", "8层", 39.9090, 116.4610, 1);
        return user;
    }

    @Test
    public void confirmOrderWithTimeRemarkPeopleAndCashOnDelivery() throws Exception {
        login();
        ShoppingCartActivity c = openCart();
        c.findViewById(R.id.act_shopping_cart_to_pay).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent toConfirm = next(c);
        ConfirmOrderActivity o = start(ConfirmOrderActivity.class, toConfirm);
        assertEquals("和平盒子(国贸店)", text(o, R.id.confirm_order_merchant_name));
        assertEquals("张三", text(o, R.id.address_name));
        // Two goods rows, 102 and 103. The merchant 2 row is not part of this order.
        assertEquals(2, ((ViewGroup) o.findViewById(R.id.order_detail_goods)).getChildCount());

        o.findViewById(R.id.confirm_order_caution).performClick();
        Intent toRemark = next(o);
        AddCautionActivity remark = start(AddCautionActivity.class, toRemark);
        ((TextView) remark.findViewById(R.id.add_caution_act_edit_text)).setText("少放辣");
        // The counter shows the remark's length out of 50; the remark here has three characters.
        assertEquals("3/50", text(remark, R.id.add_caution_act_tv_count));
        remark.findViewById(R.id.add_caution_act_confirm).performClick();
        // Robolectric does not pass results back by itself, so the remark screen's result is
        // handed to the order screen by hand.
        shadowOf(o).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("少放辣", text(o, R.id.tv_order_caution));

        o.findViewById(R.id.confirm_order_people_count).performClick();
        ListView people = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_choose_count_list);
        // Position 2 is the third choice, shown as 3人.
        people.performItemClick(null, 2, 2);
        assertEquals("3人", text(o, R.id.tv_order_people_count));

        o.findViewById(R.id.confirm_order_select_time).performClick();
        ListView times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.time_list_view);
        times.performItemClick(null, 1, 1);
        // Choosing a time closes its popup. Waiting for that keeps the next getLatestPopupWindow
        // from returning it again.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        o.findViewById(R.id.pay_type_layout).performClick();
        PopupWindow payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        payTypes.getContentView().findViewById(R.id.payment_outline).performClick();
        o.findViewById(R.id.confirm_order).performClick();
        // Confirming submits the order and finishes the screen. The started detail intent carries
        // the new order id, which is read back from the store.
        waitFor(o::isFinishing);
        Intent detail = next(o);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject order = store.order(detail.getStringExtra("orderId"));
        // The payment_outline choice is stored as paymentType 2, alongside the remark and people
        // count.
        assertEquals(2, order.getIntValue("paymentType"));
        assertEquals("少放辣", order.getString("caution"));
        assertEquals("3人", order.getString("peopleNum"));

        // Back in the cart the bought rows are gone.
        shadowOf(c).receiveResult(toConfirm, Activity.RESULT_OK, null);
        assertEquals(0, CartManager.getIManager().getCartBean().getTotalCountByMerchantId(1));
    }

    @Test
    public void cashOnDeliveryIsPricedWithoutTheSalePrice() throws Exception {
        login();
        CartManager.CartBean bean = CartManager.getIManager().getCartBean();
        bean.setGoods(102, 1021, 1, 1);
        bean.setGoods(105, 1051, 1, 2);
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("merchantId", 1L));
        // 26 for 102 plus 19.8 for two of 105 gives ¥45.8.
        waitFor(() -> "¥45.8".equals(text(c, R.id.act_shopping_cart_total_price)));
        c.findViewById(R.id.act_shopping_cart_to_pay).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        ConfirmOrderActivity o = start(ConfirmOrderActivity.class, next(c));
        assertEquals("¥51.8", text(o, R.id.confirm_order_bottom_money));
        o.findViewById(R.id.pay_type_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.payment_outline).performClick();
        // Choosing payment_outline reprices the order. The 10.2 rise from ¥51.8 is two units of
        // 105 priced without their sale price.
        waitFor(() -> "¥62".equals(text(o, R.id.confirm_order_bottom_money)));
    }

    /** An online order for 2 × 红烧牛肉面, placed on the server, and its pay screen. */
    OnlinePayActivity openPay() {
        login();
        // Builds the order JSON and previews it to learn the address id and the first offered
        // delivery time, then submits. Every call blocks, so the order exists before the pay
        // screen opens.
        JSONObject json = JSON.parseObject("{\"merchantId\":1,\"orderPayType\":1,\"orderItems\":"
                + "[{\"id\":102,\"specId\":1021,\"quantity\":2,\"isPanicBuying\":0}]}");
        OrderPreview preview = ServiceApi.orderPreview(json.toJSONString(), "", "")
                .compose(RxHelper.handleResult(OrderPreview.class)).toBlocking().first();
        json.put("userAddressId", preview.getAddressInfo().getId());
        // The first key of the first time map of the first delivery day.
        json.put("expectedArrivalTime", preview.getDeliveryTimes().get(0).getTimes().get(0).keySet().iterator().next());
        Order order = ServiceApi.orderSubmit(json.toJSONString()).compose(RxHelper.handleResult(Order.class)).toBlocking().first();
        return start(OnlinePayActivity.class, new Intent().putExtra("orderId", order.getId()).putExtra("resultTime", 900000L));
    }

    void payWithAlipay(OnlinePayActivity p) throws Exception {
        // The pay options show only once the order has loaded.
        waitFor(() -> p.findViewById(R.id.alipay_layout).getVisibility() == View.VISIBLE);
        assertEquals("¥59", text(p, R.id.online_pay_total_price));
        p.findViewById(R.id.alipay_layout).performClick();
        p.findViewById(R.id.act_online_to_pay).performClick();
    }

    @Test
    public void alipayStandInLeavesTheOrderUnpaid() throws Exception {
        OnlinePayActivity p = openPay();
        String orderId = p.getIntent().getStringExtra("orderId");
        payWithAlipay(p);
        // Waits until the server records a transaction, then gives posted callbacks 200 ms. The
        // screen must stay open, start nothing, and leave orderFlowStatus at 1.
        waitFor(() -> {
            synchronized (store) {
                return !store.transactions.isEmpty();
            }
        });
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(1, store.order(orderId).getIntValue("orderFlowStatus"));
    }

    @Test
    public void paidAnswerOpensTheOrderDetail() throws Exception {
        // resultStatus is a static field on PayTask, set by reflection before the pay screen
        // opens. The finally block puts the other value back so later tests are not affected.
        Field status = PayTask.class.getDeclaredField("resultStatus");
        status.setAccessible(true);
        status.set(null, "9000");
        try {
            OnlinePayActivity p = openPay();
            payWithAlipay(p);
            waitFor(p::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
            Intent detail = next(p);
            assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(p.getIntent().getStringExtra("orderId"), detail.getStringExtra("orderId"));
        } finally {
            status.set(null, "6001");
        }
    }

    @Test
    public void weChatPayResultCompletesThePayScreen() throws Exception {
        OnlinePayActivity p = openPay();
        // onResp with ERR_OK must finish both this entry screen and the pay screen. The pay screen
        // then starts the order detail.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, new Intent());
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertTrue(p.isFinishing());
        assertEquals(OrderDetailActivity.class.getName(), next(p).getComponent().getClassName());
    }
}

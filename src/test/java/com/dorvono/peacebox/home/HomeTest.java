/*
 * Robolectric tests for the Home tab. They build on HomeTestBase's openHome, waitGoods,
 * listHeader, text and nextStarted helpers and its main, list, ptr and controllers fields. Each
 * test opens Home, waits for the goods list to show an expected sequence of names, and then drives
 * headers, popups, banners and lists by taking views straight from their adapters. Server data is
 * changed through the shared Store's JSON objects, some of it inside a block synchronized on the
 * store. A cart entry added in one test is removed in a finally block.
 */
package com.dorvono.peacebox.home;

import static com.dorvono.peacebox.TestUi.idle;
import static com.dorvono.peacebox.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.activities.LocationActivity;
import com.dorvono.peacebox.ui.activities.ShoppingCartActivity;
import com.dorvono.peacebox.ui.activities.WebViewActivity;

import shopserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/** The Home tab: locate and load, refresh, banners, category and sort, opening goods and the cart. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestBase {

    @Test
    public void firstRunAsksLocationThenLoadsHome() throws Exception {
        openHome(false);
        // The request is the fragment's, so its result reaches HomeFragment through Main.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // Robolectric does not answer the request on its own. The test grants the permission on
        // the application and then calls onRequestPermissionsResult with the same request code and
        // permission names.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        assertEquals("国贸大厦", text(R.id.home_fragment_tv_address));
        View header = listHeader();
        // Banners load apart from the goods, so they get their own wait. The pager should hold
        // three pages.
        waitFor(() -> header.findViewById(R.id.convenient_banner).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewPager) ((ViewGroup) header.findViewById(R.id.convenient_banner)).getChildAt(0)).getAdapter().getCount());
        View panic = header.findViewById(R.id.panic_buying_panel);
        assertEquals(View.VISIBLE, panic.getVisibility());
        assertEquals("限时秒杀", ((TextView) panic.findViewById(R.id.tv_name)).getText().toString());
        // The countdown shows the time left until the sale's end.
        long left = (TestServer.server().store().panic(1).getLongValue("endDate") - System.currentTimeMillis()) / 1000;
        long shown = 3600 * Long.parseLong(((TextView) panic.findViewById(R.id.time_hour)).getText().toString())
                + 60 * Long.parseLong(((TextView) panic.findViewById(R.id.time_min)).getText().toString())
                + Long.parseLong(((TextView) panic.findViewById(R.id.time_sec)).getText().toString());
        assertTrue(Math.abs(shown - left) <= 5);
        ViewGroup recommend = header.findViewById(R.id.recommend_container);
        // Two recommendation blocks are expected, and the first is titled 店长推荐.
        waitFor(() -> recommend.getChildCount() == 2);
        assertEquals("店长推荐", ((TextView) recommend.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The panic spec (id 1011) takes part in the multi-spec goods' lowest price.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("¥15起", ((TextView) row.findViewById(R.id.home_goods_item_tv_price)).getText().toString());
    }

    @Test
    public void pullDownReloadsHome() throws Exception {
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        // Meanwhile a goods is renamed and the panic sale ends.
        Store store = TestServer.server().store();
        // Both edits are made in one block synchronized on the store, while Home is already
        // showing the old data.
        synchronized (store) {
            store.goods(102).put("name", "红烧牛肉面(大)");
            store.panic(1).put("endDate", System.currentTimeMillis() - 1000);
        }
        // A 300-pixel downward drag, from y=100 to y=400 over 150 ms, is sent straight to the
        // pull-to-refresh view: a down event, two moves, then an up event.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // Refreshing is already on after the up event, and it is off again once the renamed goods
        // shows.
        assertTrue(ptr.isRefreshing());
        waitGoods("宫保鸡丁饭", "红烧牛肉面(大)", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        assertFalse(ptr.isRefreshing());
        // The ended sale leaves neither its strip nor its prices.
        assertEquals(View.GONE, listHeader().findViewById(R.id.panic_buying_panel).getVisibility());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // With the sale over, the first goods' price goes back to ¥24起, up from the ¥15起 seen
        // while the panic spec counted.
        assertEquals("¥24起", ((TextView) row.findViewById(R.id.home_goods_item_tv_price)).getText().toString());
    }

    @Test
    public void bannersOpenWebPageGoodsAndCategory() throws Exception {
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        // instantiateItem gives a banner page's view without any swiping, and clicking page 0
        // opens the web page.
        ViewPager pager = (ViewPager) ((ViewGroup) listHeader().findViewById(R.id.convenient_banner)).getChildAt(0);

        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        ActivityController<WebViewActivity> wc = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        controllers.add(wc);
        assertEquals("新品上市", ((TextView) wc.get().findViewById(R.id.my_title)).getText().toString());
        assertEquals("http://127.0.0.1:18089/pages/news.html",
                shadowOf((android.webkit.WebView) wc.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        // The title bar's back button finishes the web screen.
        wc.get().findViewById(R.id.my_title_back).performClick();
        assertTrue(wc.get().isFinishing());

        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent goods = nextStarted();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(101L, goods.getLongExtra("goodsId", -1));

        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
        // Page 2 starts no screen. It switches Home to the 饮品 category, which shows the two
        // drinks.
        waitGoods("酸梅汤", "招牌奶茶");
        assertEquals("饮品", text(R.id.home_fragment_tv_1));
    }

    @Test
    public void categoryAndSortFilterTheList() throws Exception {
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");

        main.findViewById(R.id.home_fragment_button_layout_2).performClick();
        // The sort and category popups are taken from Robolectric's record of the latest popup
        // window.
        PopupWindow sortPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = sortPopup.getContentView().findViewById(R.id.list_view);
        // Row 2 is 销量最高. The list reorders with 酸梅汤 first, and the popup closes.
        sorts.getAdapter().getView(2, null, sorts).performClick();
        waitGoods("酸梅汤", "宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "招牌奶茶");
        assertEquals("销量最高", text(R.id.home_fragment_tv_2));
        assertFalse(sortPopup.isShowing());

        main.findViewById(R.id.home_fragment_button_layout_1).performClick();
        PopupWindow categoryPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> categories = categoryPopup.getContentView().findViewById(R.id.grid_view);
        assertEquals(4, categories.getAdapter().getCount());
        // Of the four categories, entry 1 is 热销主食, and picking it leaves two goods.
        categories.getAdapter().getView(1, null, categories).performClick();
        waitGoods("宫保鸡丁饭", "红烧牛肉面");
        assertEquals("热销主食", text(R.id.home_fragment_tv_1));
        assertFalse(categoryPopup.isShowing());
    }

    @Test
    public void listsOpenGoodsAndBadgeOpensCart() throws Exception {
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");

        // A tap on a header row opens nothing.
        list.performItemClick(listHeader(), 1, 1);
        // A header row starts nothing, so nextStarted() gives null.
        assertNull(nextStarted());

        // Main list: the multi-spec goods opens with its panic spec swapped in.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent intent = nextStarted();
        Goods goods = (Goods) intent.getSerializableExtra("goods");
        assertEquals(101L, goods.getId().longValue());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(intent.getBooleanExtra("isPanicBuying", true));
        GoodsSpec spec = goods.getGoodsSpecList().get(0);
        assertEquals(1011L, spec.getId().longValue());
        // compareTo ignores scale, so a price stored as 15.00 still counts as equal to 15.
        assertEquals(0, new BigDecimal("15").compareTo(spec.getPrice()));

        // Panic strip: a single-spec goods opens in panic mode with the countdown.
        android.support.v7.widget.RecyclerView strip = listHeader().findViewById(R.id.panic_buying_panel).findViewById(R.id.recycler_view);
        // The strip's RecyclerView gets no layout pass here, so the test creates and binds the
        // holder for item 0 itself.
        android.support.v7.widget.RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.item_goods_img).performClick();
        intent = nextStarted();
        assertEquals(105L, ((Goods) intent.getSerializableExtra("goods")).getId().longValue());
        // The default is false, so only an explicit true passes here. The time extra must also be
        // positive.
        assertTrue(intent.getBooleanExtra("isPanicBuying", false));
        assertTrue(intent.getLongExtra("time", 0) > 0);

        // Four-goods recommendation grid.
        ViewGroup recommend = listHeader().findViewById(R.id.recommend_container);
        // Child 1 of the recommendation container holds the four-goods grid, and its item 0 opens
        // goods 103.
        AdapterView<?> grid = recommend.getChildAt(1).findViewById(R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_goods_layout).performClick();
        assertEquals(103L, ((Goods) nextStarted().getSerializableExtra("goods")).getId().longValue());

        // Cart badge: the count for this merchant, and the cart icon opens its cart.
        CartManager.getIManager().getCartBean().setGoods(102, 1021, 1, 3);
        try {
            // The first registered controller is paused and resumed after the cart change, and
            // only then is the badge read.
            controllers.get(0).pause().resume();
            assertEquals(View.VISIBLE, main.findViewById(R.id.home_fragment_tv_cart_count).getVisibility());
            assertEquals("3", text(R.id.home_fragment_tv_cart_count));
            main.findViewById(R.id.home_fragment_iv_cart).performClick();
            intent = nextStarted();
            assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1L, intent.getLongExtra("merchantId", 0));
        } finally {
            // The cart entry is removed even when an assertion fails, so the cart is left as it
            // was found.
            CartManager.getIManager().getCartBean().deleteGoods(102, 1021);
        }
    }

    @Test
    public void panicGoodsWithFewLeftOpen() throws Exception {
        // One left of each sale goods, below the sale's limit count 2; their specs set no order limit.
        for (Object pg : TestServer.server().store().panic(1).getJSONArray("goods")) {
            ((JSONObject) pg).put("sold", ((JSONObject) pg).getIntValue("inventory") - 1);
        }
        // sold = inventory - 1 leaves one of each sale goods: with an inventory of 10, sold
        // becomes 9.
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        // With only one left, the spec swapped into the first goods still carries no order limit.
        assertNull(((Goods) nextStarted().getSerializableExtra("goods")).getGoodsSpecList().get(0).getOrderLimit());

        AdapterView<?> grid = ((ViewGroup) listHeader().findViewById(R.id.recommend_container)).getChildAt(1).findViewById(R.id.grid_view);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_goods_layout).performClick();
        assertEquals(101L, ((Goods) nextStarted().getSerializableExtra("goods")).getId().longValue());

        android.support.v7.widget.RecyclerView strip = listHeader().findViewById(R.id.panic_buying_panel).findViewById(R.id.recycler_view);
        android.support.v7.widget.RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.item_goods_img).performClick();
        Goods goods = (Goods) nextStarted().getSerializableExtra("goods");
        assertEquals(105L, goods.getId().longValue());
        assertEquals(31, goods.getGoodsSpecList().get(0).getStock().intValue());
    }

    @Test
    public void panicFailureStillLoadsGoods() throws Exception {
        // The sale lists a goods the server cannot show, so the sale request fails.
        Store store = TestServer.server().store();
        store.goods(201).remove("goodsSpecList");
        store.panic(1).getJSONArray("goods").add(new JSONObject().fluentPut("goodsId", 201));
        openHome(true);
        // Home still shows all five goods, and no loading dialog is left up.
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        assertFalse(spinnerShown());
    }

    @Test
    public void offlineShowsRetryWithoutSpinner() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the shadow ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome(true);
        // The offline state is recognised by the load_again view appearing, and the loading dialog
        // must not be up.
        waitFor(() -> main.findViewById(R.id.load_again) != null);
        assertFalse(spinnerShown());
    }

    /** Whether Home's loading dialog is up. */
    boolean spinnerShown() {
        // The lookup comes after idle(). The dialog counts as up only when the fragment is found
        // and is still added.
        idle();
        android.app.Fragment dialog = main.getFragmentManager().findFragmentByTag("");
        return dialog != null && dialog.isAdded();
    }

    @Test
    public void locationFailureShowsFailView() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off on the shadow LocationManager, so locating fails.
        shadowOf(lm).setLocationEnabled(false);
        openHome(true);
        waitFor(() -> "定位失败，请重试".equals(text(R.id.home_fragment_tv_address)));
        View goLocation = main.findViewById(R.id.goto_location);
        assertNotNull(goLocation);
        // The retry button sits in a fail view whose parent must be visible, and tapping it opens
        // the location screen.
        assertEquals(View.VISIBLE, ((View) goLocation.getParent()).getVisibility());
        goLocation.performClick();
        assertEquals(LocationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

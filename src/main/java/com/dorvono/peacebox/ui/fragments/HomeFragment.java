/*
 * Shows the home screen of a merchant-based shop: a banner carousel, a timed panic-buying strip,
 * recommendation sections and a filterable, sortable goods list, all loaded for the merchant that
 * serves the current location. A location event from RxBus starts each load. It resets the
 * selection and fires the banner, panic-buying, recommendation, category and merchant requests,
 * and the goods list loads once the panic-buying request returns. Fields shared by these callbacks
 * hold the merchant, the chosen category and sort, and the panic-buying adapter, which every goods
 * click consults for discounted prices. Scroll callbacks morph a header menu bar into a bar docked
 * in the title bar, using sizes measured once after the first layout.
 */
package com.dorvono.peacebox.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.github.mzule.activityrouter.router.Routers;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseFragment;
import com.dorvono.peacebox.bean.Banner;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsCategory;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.bean.HomeSort;
import com.dorvono.peacebox.bean.Merchant;
import com.dorvono.peacebox.bean.PanicBuyingActivity;
import com.dorvono.peacebox.bean.RecommendCategory;
import com.dorvono.peacebox.event.LocationEvent;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.manager.LocationManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.rxbus.RxBusSubscriber;
import com.dorvono.peacebox.rxbus.RxSubscriptions;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.activities.LocationActivity;
import com.dorvono.peacebox.ui.activities.ShoppingCartActivity;
import com.dorvono.peacebox.ui.activities.WebViewActivity;
import com.dorvono.peacebox.ui.adapter.HomeCategoryAdapter;
import com.dorvono.peacebox.ui.adapter.HomeGoodsAdapter;
import com.dorvono.peacebox.ui.adapter.HomePanicBuyingGoodsAdapter;
import com.dorvono.peacebox.ui.adapter.HomeRecommendGoodsAdapter;
import com.dorvono.peacebox.ui.adapter.HomeRecyclerAdapter;
import com.dorvono.peacebox.ui.adapter.HomeSortAdapter;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.ui.customview.MLoadingDialog;
import com.dorvono.peacebox.ui.customview.NoScrollGridView;
import com.dorvono.peacebox.ui.customview.NoticeDialog;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshBase;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the menu bars, popups and fallback views, and as the
 * pull-to-refresh listener of the goods list.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Left popup lists categories and right popup lists sort orders; each is built on first use
     * and then only shown or dismissed.
     */
    PopupWindow leftWindow;
    PopupWindow rightWindow;
    HomeSortAdapter homeSortAdapter;
    HomeCategoryAdapter homeCategoryAdapter;
    /**
     * Adapter of the main goods list, whose rows sit below the two header views added in
     * initListHeader.
     */
    HomeGoodsAdapter adapter;
    HomeRecyclerAdapter horizontalAdapter;
    /**
     * Holds the goods, limit count and remaining time of the running panic-buying activity; when
     * it is null or empty, every goods click opens the plain goods.
     */
    HomePanicBuyingGoodsAdapter panicAdapter;
    /**
     * Replaced by each four-grid or six-grid section built in showRecommend, so the field refers
     * to the most recently built section of that type.
     */
    HomeRecommendGoodsAdapter fourAdapter;
    HomeRecommendGoodsAdapter sixAdapter;
    /**
     * leftPrePosition indexes goodsCategoryList, including the leading all-goods entry at 0.
     * rightPrePosition indexes names, icons and sortIds.
     */
    int leftPrePosition = 0;
    int rightPrePosition = 0;

    @BindView(R.id.home_fragment_tv_address)
    TextView tvAddress;
    @BindView(R.id.home_fragment_tv_cart_count)
    TextView tvCartCount;
    @BindView(R.id.home_fragment_title_bar)
    FrameLayout titleBar;
    @BindView(R.id.home_fragment_button_layout)
    LinearLayout menuLayout;
    @BindView(R.id.home_fragment_button_layout_1)
    FrameLayout menuLayout1;
    @BindView(R.id.home_fragment_button_layout_2)
    FrameLayout menuLayout2;
    @BindView(R.id.home_fragment_tv_1)
    TextView menu1;
    @BindView(R.id.home_fragment_tv_2)
    TextView menu2;
    @BindView(R.id.home_fragment_listview)
    PullToRefreshListView listView;
    @BindView(R.id.home_fragment_divide_line)
    View divideLine;

    /**
     * Category list as returned by the server with a synthetic first entry prepended in
     * fetchGoodsCategoryList; null until that request succeeds.
     */
    List<GoodsCategory> goodsCategoryList;
    /**
     * names, icons and sortIds are read by the same index here and in fetchAndShowGoodsList, so
     * they must keep equal length and order.
     */
    private final String[] names = {"智能排序", "最新菜品", "销量最高", "好评最多"};
    private final int[] icons = {R.drawable.sort_intelligent, R.drawable.sort_new_goods, R.drawable.sort_sale, R.drawable.sort_goods_comment};
    /**
     * Sort type sent to the server, looked up by rightPrePosition, so the first row of the right
     * popup sends 1.
     */
    private final int[] sortIds = {1, 2, 3, 4};

    /**
     * Arbitrary request code that onRequestPermissionsResult matches to recognise the answer to
     * this fragment's location request.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1234;

    private LinearLayout listHeaderView;
    /**
     * Carousel inside the list header; its page positions follow bannerList order, which
     * onBannerItemClick relies on.
     */
    private ConvenientBanner<String> banner;
    private LinearLayout recommendContainer;
    private RecyclerView recyclerView;

    LinearLayout listHeaderButton;
    TextView tvMenu1;
    TextView tvMenu2;

    /**
     * These four sizes are measured once in initView's global-layout callback and stay 0 until
     * then, so the docking maths in menuTrans and menuAnim only works after the first layout.
     */
    int titleMenuHeight;
    int titleWidth;
    int titleHeight;
    int titleMenuWidth;

    /**
     * Full display width in pixels, the width the menu bar stretches to when it sits under the
     * title bar.
     */
    private int SCREEN_WIDTH;

    private View noNetView;
    private View locationFailView;

    View panicBuyingPanel;
    private TextView tvPanicBuyingName;
    TextView tvPanicBuyingHour, tvPanicBuyingMinute, tvPanicBuyingSecond;
    /**
     * Merchant for the current location; null until fetchMerchant succeeds and reset to null on
     * every new location, so requests made meanwhile send merchant id 0.
     */
    Merchant merchant;
    /**
     * Cart merchant id, kept apart from merchant so onResume can fall back to ids carried by
     * banners or goods; 0 means unknown.
     */
    long merchantId = 0;
    /**
     * Seconds left in the panic-buying activity; the countdown's map step reads this field on
     * every tick.
     */
    long time;
    /**
     * Running countdown, unsubscribed before a new one starts and in onDestroy so at most one
     * timer updates the panel.
     */
    private Subscription countdownSub;

    CustomDialog dialog;
    MLoadingDialog loadingDialog;

    /**
     * Last banner list from the server, also read by onResume as a merchant id fallback.
     */
    List<Banner> bannerList;

    /**
     * Location-event subscription, replaced by each subscribeEvent call.
     */
    private Subscription mRxSub;

    // Goods that are part of the running panic-buying activity get its price and limit
    final List<Goods> dealGoodsList(List<Goods> objects) {
        // Each goods in the list is checked against every panic goods; the list is changed in
        // place and also returned.
        for (Goods origin : objects) {
            if (panicAdapter != null && CheckUtils.isNoEmptyList(panicAdapter.getData())) {
                for (Goods goods : panicAdapter.getData()) {
                    // Matching is by goods id only, so a panic goods applies to whichever spec of
                    // the list goods has the same spec id.
                    if (goods.getId().equals(origin.getId())) {
                        GoodsSpec goodsSpec = goods.getPanicBuyingGoods().getGoodsSpec();
                        // This writes the panic price into the spec object held by panicAdapter's
                        // data, not a copy.
                        goodsSpec.setPrice(goods.getPanicBuyingGoods().getPanicBuyingPrice());
                        List<GoodsSpec> goodsSpecList = new ArrayList<>();
                        // With a single spec, that spec is replaced outright by the panic spec;
                        // otherwise only the spec with the same id is swapped. Specs [A, B] with
                        // panic spec B become [A, panic B].
                        if (origin.getGoodsSpecList().size() == 1) {
                            goodsSpecList.add(goodsSpec);
                        } else {
                            for (GoodsSpec originSpec : origin.getGoodsSpecList()) {
                                if (goodsSpec.getId().equals(originSpec.getId())) {
                                    goodsSpecList.add(goodsSpec);
                                } else {
                                    goodsSpecList.add(originSpec);
                                }
                            }
                        }
                        // Every matched goods gets the activity-wide limit count, not a per-goods
                        // value.
                        origin.setLimitCount(panicAdapter.getLimitCount());
                        origin.setGoodsSpecList(goodsSpecList);
                    }
                }
            }
        }
        // Same list instance as the argument, now carrying panic prices where they apply.
        return objects;
    }

    /**
     * Shown by fetchMerchant when the server answers with its default merchant.
     */
    final void showNoMerchantDialog() {
        NoticeDialog noticeDialog = new NoticeDialog(mActivity, "当前定位地址暂无商家，已切换到默认地址。", "");
        noticeDialog.show();
    }

    /**
     * Inflates one grid section with its own adapter and appends it to recommendContainer, so
     * sections appear in the order showRecommend receives them.
     */
    private void showFourGoods(RecommendCategory itemData) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_fragment_four_goods, null);
        TextView tvName = ButterKnife.findById(view, R.id.tv_name);
        NoScrollGridView gridView = ButterKnife.findById(view, R.id.grid_view);

        tvName.setText(itemData.getName());

        // Item layout differs from the six-grid section; both use the same adapter class.
        fourAdapter = new HomeRecommendGoodsAdapter(mActivity, R.layout.item_goods_4s);
        fourAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adapter rows store their position as the clicked view's tag; it indexes the
                // adapter's current data.
                int position = (int) v.getTag();

                Goods origin = fourAdapter.getData().get(position).getGoods();

                if (panicAdapter != null && CheckUtils.isNoEmptyList(panicAdapter.getData())) {
                    for (Goods goods : panicAdapter.getData()) {
                        if (goods.getId().equals(origin.getId())) {
                            // The panic goods is cloned so the limit and stock changes below
                            // affect only the goods passed to the detail screen.
                            Goods cloneGoods = goods.myClone();
                            GoodsSpec goodsSpec = cloneGoods.getPanicBuyingGoods().getGoodsSpec();
                            goodsSpec.setPrice(cloneGoods.getPanicBuyingGoods().getPanicBuyingPrice());
                            // When the remaining panic stock is below the per-user limit, the
                            // stock is added to a set order limit. Otherwise the limit count is
                            // added, but only to an existing positive limit. With order limit 2
                            // and limit count 5, surplus 3 gives 5 and surplus 10 gives 7.
                            if (goodsSpec.getOrderLimit() != null && cloneGoods.getPanicBuyingGoods().getSurplusInventory() < panicAdapter.getLimitCount()) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            } else if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + panicAdapter.getLimitCount());
                            }

                            // For stock type 1 with a known stock, the remaining panic stock is
                            // added: stock 4 with surplus 6 becomes 10.
                            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                                goodsSpec.setStock(goodsSpec.getStock() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            }
                            List<GoodsSpec> goodsSpecList = new ArrayList<>();
                            // Only a single-spec goods opens in panic mode with the remaining
                            // seconds; a multi-spec goods opens with panic flag false and time 0,
                            // although its matching spec still carries the panic price.
                            if (origin.getGoodsSpecList().size() == 1) {
                                goodsSpecList.add(goodsSpec);

                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                // Opens the detail screen with the panic flag set and the
                                // countdown value last pushed into panicAdapter.
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, true, panicAdapter.getTime(), -1);
                                return;
                            } else {
                                for (GoodsSpec originSpec : origin.getGoodsSpecList()) {
                                    if (goodsSpec.getId().equals(originSpec.getId())) {
                                        goodsSpecList.add(goodsSpec);
                                    } else {
                                        goodsSpecList.add(originSpec);
                                    }
                                }
                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, false, 0, -1);
                                return;
                            }
                        }
                    }
                    // Reached when panic goods exist but none matches this goods id.
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                } else {
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                }
            }
        });
        gridView.setAdapter(fourAdapter);
        fourAdapter.setData(itemData.getRecommendGoodsList());
        recommendContainer.addView(view);
    }

    /**
     * Same flow as showFourGoods with the six-item layout; clicks apply the same panic price,
     * limit and stock rules before opening the detail screen.
     */
    private void showSixGoods(RecommendCategory itemData) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_fragment_six_goods, null);
        TextView tvName = ButterKnife.findById(view, R.id.tv_name);
        NoScrollGridView gridView = ButterKnife.findById(view, R.id.grid_view);

        tvName.setText(itemData.getName());

        sixAdapter = new HomeRecommendGoodsAdapter(mActivity, R.layout.item_goods_6s);
        sixAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                Goods origin = sixAdapter.getData().get(position).getGoods();

                if (panicAdapter != null && CheckUtils.isNoEmptyList(panicAdapter.getData())) {
                    for (Goods goods : panicAdapter.getData()) {
                        if (goods.getId().equals(origin.getId())) {
                            Goods cloneGoods = goods.myClone();
                            GoodsSpec goodsSpec = cloneGoods.getPanicBuyingGoods().getGoodsSpec();
                            goodsSpec.setPrice(cloneGoods.getPanicBuyingGoods().getPanicBuyingPrice());
                            if (goodsSpec.getOrderLimit() != null && cloneGoods.getPanicBuyingGoods().getSurplusInventory() < panicAdapter.getLimitCount()) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            } else if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + panicAdapter.getLimitCount());
                            }

                            // For stock type 1, adds the remaining panic stock to the spec's own
                            // stock, as in the four-grid section.
                            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                                goodsSpec.setStock(goodsSpec.getStock() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            }
                            List<GoodsSpec> goodsSpecList = new ArrayList<>();
                            if (origin.getGoodsSpecList().size() == 1) {
                                goodsSpecList.add(goodsSpec);

                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, true, panicAdapter.getTime(), -1);
                                return;
                            } else {
                                for (GoodsSpec originSpec : origin.getGoodsSpecList()) {
                                    if (goodsSpec.getId().equals(originSpec.getId())) {
                                        goodsSpecList.add(goodsSpec);
                                    } else {
                                        goodsSpecList.add(originSpec);
                                    }
                                }
                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, false, 0, -1);
                                return;
                            }
                        }
                    }
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                } else {
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                }
            }
        });
        gridView.setAdapter(sixAdapter);
        sixAdapter.setData(itemData.getRecommendGoodsList());
        recommendContainer.addView(view);
    }

    /**
     * Builds a horizontally scrolling section; clicks go through the same panic-goods lookup as
     * the grid sections.
     */
    private void showHorizontalGoods(RecommendCategory itemData) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_fragment_horizontal_goods, null);
        TextView tvName = ButterKnife.findById(view, R.id.tv_name);
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.recycler_view);

        tvName.setText(itemData.getName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // A new horizontal layout manager per section, since a RecyclerView needs its own manager.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        horizontalAdapter = new HomeRecyclerAdapter(mActivity);
        horizontalAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                Goods origin = horizontalAdapter.getData().get(position).getGoods();

                if (panicAdapter != null && CheckUtils.isNoEmptyList(panicAdapter.getData())) {
                    for (Goods goods : panicAdapter.getData()) {
                        if (goods.getId().equals(origin.getId())) {
                            Goods cloneGoods = goods.myClone();
                            GoodsSpec goodsSpec = cloneGoods.getPanicBuyingGoods().getGoodsSpec();
                            goodsSpec.setPrice(cloneGoods.getPanicBuyingGoods().getPanicBuyingPrice());
                            if (goodsSpec.getOrderLimit() != null && cloneGoods.getPanicBuyingGoods().getSurplusInventory() < panicAdapter.getLimitCount()) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            } else if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                                goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + panicAdapter.getLimitCount());
                            }

                            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                                goodsSpec.setStock(goodsSpec.getStock() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                            }
                            List<GoodsSpec> goodsSpecList = new ArrayList<>();
                            if (origin.getGoodsSpecList().size() == 1) {
                                goodsSpecList.add(goodsSpec);

                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, true, panicAdapter.getTime(), -1);
                                return;
                            } else {
                                for (GoodsSpec originSpec : origin.getGoodsSpecList()) {
                                    if (goodsSpec.getId().equals(originSpec.getId())) {
                                        goodsSpecList.add(goodsSpec);
                                    } else {
                                        goodsSpecList.add(originSpec);
                                    }
                                }
                                cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                cloneGoods.setGoodsSpecList(goodsSpecList);
                                GoodsActivity.toGoodsDetail(mActivity, cloneGoods, false, 0, -1);
                                return;
                            }
                        }
                    }
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                } else {
                    GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                }
            }
        });
        // Data is set before the adapter is attached; the recycler reads it once attached.
        horizontalAdapter.setData(itemData.getRecommendGoodsList());
        recyclerView.setAdapter(horizontalAdapter);
        recommendContainer.addView(view);
    }

    /**
     * Hides the carousel when there are no banners; otherwise rebuilds its pages from bannerList
     * each time it is called.
     */
    final void showBanner() {
        if (bannerList != null && bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);

            // Picture URLs keep bannerList order, so a page index is also a bannerList index.
            List<String> urls = new ArrayList<>();
            for (Banner b : bannerList) {
                urls.add(b.getPicUrl());
            }
            banner.setPages(new CBViewHolderCreator<NetImageHolderView>() {
                @Override
                public NetImageHolderView createHolder() {
                    return new NetImageHolderView();
                }
            }, urls)
                    .setPageIndicator(new int[]{R.drawable.indicator, R.drawable.indicator_hovar})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            onBannerItemClick(position);
                        }
                    });
            // Turns pages automatically every 3000 ms.
            banner.startTurning(3000L);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Page holder for the carousel; createView stores the ImageView that UpdateUI later loads
     * into, so UpdateUI depends on createView having run for this holder.
     */
    static class NetImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, String data) {
            BitmapUtil.loadBitmap(context, data, imageView, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(375, 150));
        }

        @Override
        public View createView(Context context) {
            // One ImageView per holder, created fresh for each page the carousel builds.
            imageView = new ImageView(context);
            return imageView;
        }
    }

    /**
     * Inflates two list headers, the banner, recommendation and panic-buying block first and the
     * two-button menu row second, and wires the scroll and item listeners that depend on them.
     */
    private void initListHeader() {
        listHeaderView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.home_list_header_view, null);
        banner = ButterKnife.findById(listHeaderView, R.id.convenient_banner);
        recommendContainer = ButterKnife.findById(listHeaderView, R.id.recommend_container);
        panicBuyingPanel = ButterKnife.findById(listHeaderView, R.id.panic_buying_panel);
        tvPanicBuyingName = ButterKnife.findById(panicBuyingPanel, R.id.tv_name);
        LinearLayout timeLayout = ButterKnife.findById(panicBuyingPanel, R.id.time_layout);
        // The countdown row is hidden in the layout and is forced visible for the home panel.
        timeLayout.setVisibility(View.VISIBLE);
        tvPanicBuyingHour = ButterKnife.findById(panicBuyingPanel, R.id.time_hour);
        tvPanicBuyingMinute = ButterKnife.findById(panicBuyingPanel, R.id.time_min);
        tvPanicBuyingSecond = ButterKnife.findById(panicBuyingPanel, R.id.time_sec);
        recyclerView = ButterKnife.findById(panicBuyingPanel, R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Menu row inside the list; its buttons share onClick with the docked copy in the title
        // bar, and both copies' labels are kept in step.
        listHeaderButton = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.home_list_header_button, null);
        ButterKnife.findById(listHeaderButton, R.id.button_layout_1).setOnClickListener(this);
        ButterKnife.findById(listHeaderButton, R.id.button_layout_2).setOnClickListener(this);
        tvMenu1 = ButterKnife.findById(listHeaderButton, R.id.tv_1);
        tvMenu2 = ButterKnife.findById(listHeaderButton, R.id.tv_2);

        // Header order matters: with these two headers, visible position 0 is the banner block and
        // 1 is the menu row, which onScroll and checkTitleBarCenter depend on.
        listView.getRefreshableView().addHeaderView(listHeaderView);
        listView.getRefreshableView().addHeaderView(listHeaderButton);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the header is scrolled past, the menu bar docks into the title bar
                if (firstVisibleItem >= 2) {
                    menuLayout.setVisibility(View.VISIBLE);
                    divideLine.setVisibility(View.VISIBLE);
                    // Layout params are only rebuilt when the bar is not already in its docked
                    // form, avoiding a layout pass on every scroll event.
                    if (menuLayout.getWidth() != titleMenuWidth || tvAddress.getTranslationX() != -titleWidth) {
                        tvAddress.setAlpha(0f);
                        tvAddress.setTranslationX(-titleWidth);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Centres the docked bar vertically in the title bar: title height 120 and
                        // menu height 80 give a top margin of 20.
                        lp.setMargins(0, (int) ((titleHeight - titleMenuHeight) / 2.0), 0, 0);
                        menuLayout.setLayoutParams(lp);
                    }
                } else if (firstVisibleItem == 1) {
                    // While the menu row is the first visible row, checkBarNeedVisible also
                    // positions the bar through menuTrans as a side effect.
                    if (checkBarNeedVisible()) {
                        menuLayout.setVisibility(View.VISIBLE);
                    } else {
                        menuLayout.setVisibility(View.GONE);
                    }
                } else if (firstVisibleItem == 0) {
                    // Back at the top, the docked bar and divider are hidden and the address text
                    // is fully restored.
                    menuLayout.setVisibility(View.GONE);
                    divideLine.setVisibility(View.GONE);
                    tvAddress.setAlpha(1f);
                    tvAddress.setTranslationX(0f);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions include the header views, so the header count is subtracted to
                // index the adapter data. Header rows and positions past the data are ignored.
                if (position >= listView.getRefreshableView().getHeaderViewsCount()
                        && position - listView.getRefreshableView().getHeaderViewsCount() < adapter.getData().size()) {

                    Goods origin = adapter.getData().get(position - listView.getRefreshableView().getHeaderViewsCount());

                    // Same panic lookup and spec rules as the recommendation sections, with the
                    // adapter index shifted past the header rows.
                    if (panicAdapter != null && CheckUtils.isNoEmptyList(panicAdapter.getData())) {
                        for (Goods goods : panicAdapter.getData()) {
                            if (goods.getId().equals(origin.getId())) {
                                Goods cloneGoods = goods.myClone();
                                GoodsSpec goodsSpec = cloneGoods.getPanicBuyingGoods().getGoodsSpec();
                                goodsSpec.setPrice(cloneGoods.getPanicBuyingGoods().getPanicBuyingPrice());
                                if (goodsSpec.getOrderLimit() != null && cloneGoods.getPanicBuyingGoods().getSurplusInventory() < panicAdapter.getLimitCount()) {
                                    goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                                } else if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                                    goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + panicAdapter.getLimitCount());
                                }

                                if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                                    goodsSpec.setStock(goodsSpec.getStock() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                                }
                                List<GoodsSpec> goodsSpecList = new ArrayList<>();
                                if (origin.getGoodsSpecList().size() == 1) {
                                    goodsSpecList.add(goodsSpec);

                                    cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                    cloneGoods.setGoodsSpecList(goodsSpecList);
                                    GoodsActivity.toGoodsDetail(mActivity, cloneGoods, true, panicAdapter.getTime(), -1);
                                    return;
                                } else {
                                    for (GoodsSpec originSpec : origin.getGoodsSpecList()) {
                                        if (goodsSpec.getId().equals(originSpec.getId())) {
                                            goodsSpecList.add(goodsSpec);
                                        } else {
                                            goodsSpecList.add(originSpec);
                                        }
                                    }
                                    cloneGoods.setLimitCount(panicAdapter.getLimitCount());
                                    cloneGoods.setGoodsSpecList(goodsSpecList);
                                    GoodsActivity.toGoodsDetail(mActivity, cloneGoods, false, 0, -1);
                                    return;
                                }
                            }
                        }

                        GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                    } else {
                        GoodsActivity.toGoodsDetail(mActivity, origin, false, 0, -1);
                    }
                }
            }
        });
    }

    /**
     * Routes a carousel tap by banner type: 1 opens a web page, 2 opens the goods screen through a
     * router URL built from the goods id, 3 filters the list by the banner's category; any other
     * type does nothing.
     */
    final void onBannerItemClick(int position) {
        Banner banner = bannerList.get(position);

        switch (banner.getBannerType()) {
            case 1:
                WebViewActivity.toWebView(mActivity, banner.getName(), banner.getUrl());
                break;
            case 2:
                // Only the goods id varies; the router resolves this URL to a screen.
                String url = "peacebox://goods/" + banner.getGoodsId();
                Routers.open(mActivity, url);
                break;
            // Needs the category list to be loaded; before that a category banner does nothing.
            case 3:
                if (CheckUtils.isNoEmptyList(goodsCategoryList)) {
                    // Scrolls the menu row to its docked spot in 10 ms without opening a popup.
                    menuAnim(true, false);
                    // When the banner's category is already selected, the list is left as it is.
                    if (!goodsCategoryList.get(leftPrePosition).getId().equals(banner.getGoodsCategoryId())) {
                        int size = goodsCategoryList.size();
                        for (int i = 0; i < size; i++) {
                            if (goodsCategoryList.get(i).getId().equals(banner.getGoodsCategoryId())) {
                                goodsCategoryList.get(leftPrePosition).setChecked(false);
                                goodsCategoryList.get(i).setChecked(true);
                                leftPrePosition = i;
                                tvMenu1.setText(goodsCategoryList.get(leftPrePosition).getName());
                                menu1.setText(goodsCategoryList.get(leftPrePosition).getName());
                                loadingDialog.show(mActivity.getFragmentManager(), "");
                                fetchAndShowGoodsList();
                                if (homeCategoryAdapter != null) {
                                    homeCategoryAdapter.notifyDataSetChanged();
                                }
                                // Leaves the search loop only; the outer break follows. If no
                                // category id matches, nothing changes and no request is made.
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the panic-buying panel and starts its countdown, or hides the panel and empties
     * panicAdapter when the activity is missing, has no goods, or has already ended.
     */
    final void showPanicBuyingGoods(PanicBuyingActivity panicBuyingActivity) {
        // Any previous countdown is stopped first so two timers never write to the same text
        // views.
        if (countdownSub != null) {
            countdownSub.unsubscribe();
        }
        // Clearing panicAdapter here makes dealGoodsList and every goods click stop applying panic
        // prices.
        if (panicBuyingActivity == null || panicBuyingActivity.getGoodsList() == null || panicBuyingActivity.getGoodsList().size() == 0) {
            panicBuyingPanel.setVisibility(View.GONE);
            if (panicAdapter != null) {
                panicAdapter.setData(null, 0);
            }
        } else {
            tvPanicBuyingName.setText(panicBuyingActivity.getName());
            Date now = new Date();
            try {
                // The server time recorded by RxHelper is the reference; if it cannot be parsed,
                // the device clock from the line above is used.
                now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(RxHelper.serverTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Seconds left until the activity ends
            time = (panicBuyingActivity.getEndDate().getTime() - now.getTime()) / 1000;

            // Activities whose end has passed, time 0 or less, hide the panel like an empty
            // activity.
            if (time > 0) {
                panicBuyingPanel.setVisibility(View.VISIBLE);

                // Emits tick indexes 0..time, one per second, on a background scheduler, then
                // completes. With time 3725 there are 3726 ticks, mapped to 3725 down to 0, and
                // the first shows 01:02:05.
                countdownSub = Observable
                        .interval(0, 1, TimeUnit.SECONDS)
                        .take((int) (time + 1))
                        .map(new Func1<Long, Long>() {
                            @Override
                            public Long call(Long aLong) {
                                // Converts the tick index into seconds remaining.
                                return time - aLong;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Paints the starting value at subscribe time, before the first
                                // tick arrives. Hours are not capped, so 100 hours shows as 100.
                                long hour = time / 3600;
                                long min = (time % 3600) / 60;
                                long sec = (time % 60);

                                tvPanicBuyingHour.setText((hour < 10 ? "0" : "") + hour);
                                tvPanicBuyingMinute.setText((min < 10 ? "0" : "") + min);
                                tvPanicBuyingSecond.setText((sec < 10 ? "0" : "") + sec);
                            }
                        })
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                // Runs after the tick that shows 0, when the activity has ended.
                                panicBuyingPanel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                if (panicAdapter != null) {
                                    // Keeps the adapter's remaining time current; click handlers
                                    // pass it to the detail screen.
                                    panicAdapter.setTime(aLong);
                                }

                                // Same formatting as the initial paint: 3599 gives 00:59:59.
                                long hour = aLong / 3600;
                                long min = (aLong % 3600) / 60;
                                long sec = (aLong % 60);

                                tvPanicBuyingHour.setText((hour < 10 ? "0" : "") + hour);
                                tvPanicBuyingMinute.setText((min < 10 ? "0" : "") + min);
                                tvPanicBuyingSecond.setText((sec < 10 ? "0" : "") + sec);
                            }
                        });

                // The adapter is created once and reused; later activities only replace its data
                // and limit.
                if (panicAdapter == null) {
                    panicAdapter = new HomePanicBuyingGoodsAdapter(mActivity);
                    recyclerView.setAdapter(panicAdapter);
                }
                // Set after the countdown starts, so the adapter's time field is filled by the
                // next tick.
                panicAdapter.setData(panicBuyingActivity.getGoodsList(), panicBuyingActivity.getLimitCount());
            } else {
                // Ended activity: the panel is hidden and panic prices stop applying.
                panicBuyingPanel.setVisibility(View.GONE);
                if (panicAdapter != null) {
                    panicAdapter.setData(null, 0);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The goods list is not fetched here; it reloads when fetchPanicBuyingActivity returns.
        // The other requests start at once, using merchant id 0 if the merchant has not arrived.
        if (merchant == null) {
            fetchMerchant();
        }
        fetchAndShowBanner();
        fetchPanicBuyingActivity();
        fetchAndShowRecommendList();
    }

    /**
     * Keeps the title bar attached to the list while it is pulled, so the bar slides down with the
     * content.
     */
    @Override
    public void onPullDownValue(PullToRefreshBase<ListView> refreshView, int value) {
        // Not refreshing: a negative value moves the bar down by its magnitude, so -50 gives a
        // translation of 50; any other value puts it back.
        if (refreshView.getState() == null || refreshView.getState() != PullToRefreshBase.State.REFRESHING) {
            if (value < 0) {
                titleBar.setTranslationY(Math.abs(value));
            } else {
                titleBar.setTranslationY(0);
            }
        } else {
            // While refreshing, the refresh header's height is added so the bar stays below the
            // shown header.
            titleBar.setTranslationY(Math.abs(value) + listView.getHeaderHeight());
        }
    }

    /**
     * The list has no load-more; a pull-up just ends the refresh state at once.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        listView.onRefreshComplete();
    }

    /**
     * Reports whether the menu row has scrolled up into the title bar, and moves or stretches the
     * docked bar on the way.
     */
    public boolean checkBarNeedVisible() {
        boolean need = false;

        // Child 0 is the first visible row; callers use this only when that row is the menu row.
        View view = listView.getRefreshableView().getChildAt(0);
        if (view != null) {
            float y = view.getTop() + view.getHeight();

            menuTrans(y);

            // True once the row's bottom edge is at or above the title bar's bottom: title height
            // 120 and bottom edge 110 give true.
            need = view.getHeight() + view.getTop() <= titleHeight;
        }

        return need;
    }

    /**
     * Last value applied by menuAnim, so each animation frame scrolls only by the change since the
     * previous frame.
     */
    int scrollTop;

    /**
     * True only while the menu row is first visible and not yet scrolled past its docking point;
     * onClick then animates the scroll before opening a popup.
     */
    public boolean checkTitleBarCenter() {
        boolean title_center;

        // Position 0 is the banner header, so when it is visible the result is false.
        if (listView.getRefreshableView().getFirstVisiblePosition() == 1) {
            View view = listView.getRefreshableView().getChildAt(0);

            int bheight = titleHeight - titleMenuHeight;

            // Compares the row's top against minus its height plus half the title margin: height
            // 100 and margin 40 give -80, so a top of -50 is true and -90 is false.
            title_center = view.getTop() > -(view.getHeight() - bheight / 2.0);
        } else {
            title_center = false;
        }

        return title_center;
    }

    // Moves and stretches the menu bar and fades the address as the header's bottom edge passes the title bar
    private void menuTrans(float top) {
        // Margin of the title bar around the docked menu; half of it is the docked top offset.
        int bheight = titleHeight - titleMenuHeight;
        // Row still below the title bar: address fully shown, docked layout left as it is.
        if (top >= titleHeight) {
            divideLine.setVisibility(View.GONE);
            tvAddress.setAlpha(1f);
            tvAddress.setTranslationX(0f);
        } else if (top > bheight / 2.0) {
            if (top <= bheight) {
                divideLine.setVisibility(View.VISIBLE);
            } else {
                divideLine.setVisibility(View.GONE);
            }
            // Example: title 120 and menu 80 give margin 40 and span 100; at top 70 progress is
            // 0.5, so the address moves left by half its width.
            float tx = (float) (-(1.0 - (top - bheight / 2.0) / (titleMenuHeight + bheight / 2.0)) * titleWidth);
            tvAddress.setTranslationX(tx);
            // Fades in from the margin upward: at top 70 the alpha is (70 - 40) / 80 = 0.375.
            tvAddress.setAlpha((top - bheight) / (float) titleMenuHeight);
            // Width goes from the docked width at progress 0 to the full screen width at 1, and
            // the bar's top follows the row's bottom edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) (titleMenuWidth + (SCREEN_WIDTH - titleMenuWidth) * (top - bheight / 2.0) / (titleMenuHeight + bheight / 2.0)), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) (top), 0, 0);
            menuLayout.setLayoutParams(lp);
        } else if (menuLayout.getWidth() != titleMenuWidth) {
            divideLine.setVisibility(View.VISIBLE);
            tvAddress.setAlpha(0f);
            tvAddress.setTranslationX(-titleWidth);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) (bheight / 2.0), 0, 0);
            menuLayout.setLayoutParams(lp);
        }
    }

    // Scrolls the list so the menu bar docks in the title bar, then optionally opens the chosen menu
    private void menuAnim(final boolean is_left, final boolean need) {
        // Docked target puts the banner header's bottom edge at half the title margin from the
        // list top.
        final int bheight = titleHeight - titleMenuHeight;
        scrollTop = listHeaderView.getTop();
        // Animates the banner header's top value: current top 0, header height 500 and margin 40
        // give a target of -480.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(listHeaderView.getTop(), (int) -(listHeaderView.getHeight() - bheight / 2.0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ListView has no absolute scroll, so each frame scrolls by the difference from
                // the previous value; a change from 0 to -100 scrolls down by 100.
                listView.getRefreshableView().smoothScrollBy(scrollTop - (int) valueAnimator.getAnimatedValue(), 0);
                scrollTop = (int) valueAnimator.getAnimatedValue();
            }
        });
        // 300 ms when a popup opens afterwards, 10 ms for a near-instant jump.
        valueAnimator.setDuration(need ? 300 : 10);
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The popup opens only after the scroll ends, so it drops below the title bar once
                // the list has stopped moving.
                if (need) {
                    if (is_left) {
                        performClickLeftMenu();
                    } else {
                        performClickRightMenu();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Toggles the category popup and closes the sort popup, so at most one of the two is open.
     */
    final void performClickLeftMenu() {
        if (leftWindow != null) {
            if (leftWindow.isShowing()) {
                leftWindow.dismiss();
            } else {
                leftWindow.showAsDropDown(titleBar, 0, 0);
            }
        } else {
            // With no categories yet, they are fetched first and the popup opens when they arrive;
            // a second tap meanwhile triggers another fetch.
            if (goodsCategoryList == null) {
                fetchGoodsCategoryList(true);
            } else {
                showLeftMenuPop();
            }
        }

        // Closing the other popup runs its dismiss listener, which clears its label's selected
        // state.
        if (rightWindow != null && rightWindow.isShowing()) {
            rightWindow.dismiss();
        }
    }

    /**
     * Toggles the sort popup, building it on first use, and closes the category popup.
     */
    final void performClickRightMenu() {
        if (rightWindow != null) {
            if (rightWindow.isShowing()) {
                rightWindow.dismiss();
            } else {
                rightWindow.showAsDropDown(titleBar, 0, 0);
            }
        } else {
            // Built from the fixed name, icon and sort arrays, so no request is needed.
            showRightMenuPop();
        }

        if (leftWindow != null && leftWindow.isShowing()) {
            leftWindow.dismiss();
        }
    }

    final void fetchAndShowBanner() {
        // Uses merchant id 0 until the merchant has been fetched; this local shadows the
        // merchantId field.
        long merchantId = merchant != null ? merchant.getId() : 0;
        ServiceApi
                .findTBannerListByXY(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<List<Banner>>handleList(Banner.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<Banner>>(mActivity, "", false) {
                    @Override
                    protected void _onError(String pmsg) {
                        ToastUtil.toastShort(pmsg, mActivity);
                    }

                    @Override
                    protected void _onNext(List<Banner> objects) {
                        bannerList = objects;
                        showBanner();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Requests goods for the selected category and sort, applies panic pricing, and ends both the
     * pull-to-refresh state and the loading dialog on success and on error.
     */
    final void fetchAndShowGoodsList() {
        // Index 0 is the prepended all-goods entry and sends category 0; other indexes read the
        // list and need it loaded.
        long categoryId = leftPrePosition == 0 ? 0 : goodsCategoryList.get(leftPrePosition).getId();
        // rightPrePosition must stay within sortIds, which the right popup ensures by offering one
        // row per entry.
        int sortId = sortIds[rightPrePosition];
        long merchantId = merchant != null ? merchant.getId() : 0;
        ServiceApi
                .findTGoodsListByXY(categoryId, sortId, merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<List<Goods>>handleList(Goods.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<Goods>>(mActivity, "", false) {
                    @Override
                    protected void _onError(String pmsg) {
                        ToastUtil.toastShort(pmsg, mActivity);
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void _onNext(List<Goods> objects) {
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                        // The menu row becomes visible once goods have loaded at least once.
                        if (listHeaderButton.getVisibility() == View.GONE) {
                            listHeaderButton.setVisibility(View.VISIBLE);
                        }

                        // Panic pricing uses whatever panicAdapter holds now, which is why
                        // fetchPanicBuyingActivity loads the goods only after updating it.
                        objects = dealGoodsList(objects);
                        adapter.setData(objects);
                        if (CheckUtils.isEmptyList(objects)) {
                            ToastUtil.toastShort("对不起，还没有商品呢~", mActivity);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Loads the running panic-buying activity; success and failure both go on to load the goods
     * list, so the list waits for this request.
     */
    final void fetchPanicBuyingActivity() {
        long merchantId = merchant != null ? merchant.getId() : 0;
        ServiceApi
                .findPanicBuyingActivity(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<PanicBuyingActivity>handleResult(PanicBuyingActivity.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PanicBuyingActivity>(mActivity, "", false) {
                    @Override
                    protected void _onError(String pmsg) {
                        ToastUtil.toastShort(pmsg, mActivity);
                        // The goods list still loads, which also ends the refresh and the dialog.
                        fetchAndShowGoodsList();
                    }

                    @Override
                    protected void _onNext(PanicBuyingActivity objects) {
                        showPanicBuyingGoods(objects);
                        fetchAndShowGoodsList();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Loads categories and prepends the synthetic all-goods entry; isShow decides whether the
     * category popup opens afterwards.
     */
    final void fetchGoodsCategoryList(final boolean isShow) {
        long merchantId = merchant != null ? merchant.getId() : 0;
        ServiceApi
                .findTCategoryListByXY(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<List<GoodsCategory>>handleList(GoodsCategory.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<GoodsCategory>>(mActivity, "", false) {
                    @Override
                    protected void _onError(String pmsg) {
                        ToastUtil.toastShort(pmsg, mActivity);
                    }

                    @Override
                    protected void _onNext(List<GoodsCategory> objects) {
                        goodsCategoryList = objects;
                        // A null response becomes an empty list, so the all-goods entry is still
                        // added.
                        if (goodsCategoryList == null) {
                            goodsCategoryList = new ArrayList<GoodsCategory>();
                        }
                        // Leading "all" entry whose count is the sum of all categories
                        GoodsCategory goodsCategory = new GoodsCategory();
                        goodsCategory.setId(0L);
                        goodsCategory.setName("全部菜品");
                        int count = 0;
                        for (GoodsCategory category : goodsCategoryList) {
                            count += category.getGoodsCount();
                        }
                        goodsCategory.setGoodsCount(count);
                        goodsCategoryList.add(0, goodsCategory);

                        // The kept selection index is re-marked in the new list; with category
                        // counts 3 and 5, entry 0 shows 8.
                        goodsCategoryList.get(leftPrePosition).setChecked(true);
                        // Only an existing category adapter is refreshed when the popup is not
                        // shown.
                        if (isShow) {
                            showLeftMenuPop();
                        } else if (homeCategoryAdapter != null) {
                            homeCategoryAdapter.setData(goodsCategoryList);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    final void fetchAndShowRecommendList() {
        long merchantId = merchant != null ? merchant.getId() : 0;

        ServiceApi
                .findRecommendCategoryListByUserXY(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<List<RecommendCategory>>handleList(RecommendCategory.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<RecommendCategory>>(mActivity, "", false) {
                    @Override
                    protected void _onError(String pmsg) {
                        ToastUtil.toastShort(pmsg, mActivity);
                    }

                    @Override
                    protected void _onNext(List<RecommendCategory> objects) {
                        showRecommend(objects);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Rebuilds the recommendation area from scratch, keeping the server's order of sections.
     */
    final void showRecommend(final List<RecommendCategory> data) {
        // Old sections are removed so repeated loads do not stack duplicates.
        recommendContainer.removeAllViews();
        for (RecommendCategory category : data) {
            // Show type 1 is horizontal, 2 a four-item grid and 3 a six-item grid; other types are
            // skipped.
            if (category.getShowType() == 1) {
                showHorizontalGoods(category);
            } else if (category.getShowType() == 2) {
                showFourGoods(category);
            } else if (category.getShowType() == 3) {
                showSixGoods(category);
            }
        }
    }

    /**
     * Builds the category popup below the title bar; the area outside the grid closes it through
     * onClick.
     */
    final void showLeftMenuPop() {
        LinearLayout popupView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.popup_window_home_left, null);
        GridView gridView = ButterKnife.findById(popupView, R.id.grid_view);

        View outView = ButterKnife.findById(popupView, R.id.out_view);
        outView.setOnClickListener(this);

        // Category rows carry their position as the view tag, which indexes goodsCategoryList
        // including entry 0.
        homeCategoryAdapter = new HomeCategoryAdapter(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Tapping the selected category only closes the popup and sends no request.
                if (position == leftPrePosition) {
                    if (leftWindow.isShowing()) {
                        leftWindow.dismiss();
                    }
                } else {
                    GoodsCategory preGoodsCategory = goodsCategoryList.get(leftPrePosition);
                    preGoodsCategory.setChecked(false);
                    GoodsCategory goodsCategory = goodsCategoryList.get(position);
                    goodsCategory.setChecked(true);
                    homeCategoryAdapter.notifyDataSetChanged();
                    if (leftWindow.isShowing()) {
                        leftWindow.dismiss();
                    }
                    tvMenu1.setText(goodsCategory.getName());
                    menu1.setText(goodsCategory.getName());

                    // Stored before the fetch, which reads it to pick the category id.
                    leftPrePosition = position;

                    loadingDialog.show(mActivity.getFragmentManager(), "");

                    fetchAndShowGoodsList();
                }
            }
        });
        homeCategoryAdapter.setData(goodsCategoryList);
        gridView.setAdapter(homeCategoryAdapter);

        // Full-size window; the translucent part outside the grid is the out_view that closes it.
        leftWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftWindow.setOutsideTouchable(true);
        leftWindow.showAsDropDown(titleBar, 0, 0);
        // Both copies of the left label lose their pressed look whenever the popup closes, by
        // either path.
        leftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menu1.setSelected(false);
                tvMenu1.setSelected(false);
            }
        });
    }

    /**
     * Builds the sort popup; its first row is checked, which matches rightPrePosition because this
     * popup is built once and is the only place that index changes.
     */
    private void showRightMenuPop() {
        LinearLayout popupView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.popup_window_home_right, null);
        // Local list view of the popup, shadowing the goods list field of the same name.
        ListView listView = ButterKnife.findById(popupView, R.id.list_view);

        View outView = ButterKnife.findById(popupView, R.id.out_view);
        outView.setOnClickListener(this);

        homeSortAdapter = new HomeSortAdapter(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (position == rightPrePosition) {
                    if (rightWindow.isShowing()) {
                        rightWindow.dismiss();
                    }
                } else {
                    HomeSort preHomeSort = homeSortAdapter.getData().get(rightPrePosition);
                    preHomeSort.setChecked(false);
                    HomeSort homeSort = homeSortAdapter.getData().get(position);
                    homeSort.setChecked(true);
                    homeSortAdapter.notifyDataSetChanged();
                    if (rightWindow.isShowing()) {
                        rightWindow.dismiss();
                    }
                    tvMenu2.setText(homeSort.getName());
                    menu2.setText(homeSort.getName());

                    rightPrePosition = position;

                    loadingDialog.show(mActivity.getFragmentManager(), "");

                    fetchAndShowGoodsList();
                }
            }
        });

        // One row per entry of names, taking the icon and sort type at the same index.
        List<HomeSort> data = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            HomeSort homeSort = new HomeSort();
            homeSort.setIcon(icons[i]);
            homeSort.setName(names[i]);
            homeSort.setSortType(sortIds[i]);
            // Row 0 starts checked to match the initial rightPrePosition of 0.
            if (i == 0) {
                homeSort.setChecked(true);
            }
            data.add(homeSort);
        }

        homeSortAdapter.setData(data);
        listView.setAdapter(homeSortAdapter);

        rightWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightWindow.setOutsideTouchable(true);
        rightWindow.showAsDropDown(titleBar, 0, 0);
        rightWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menu2.setSelected(false);
                tvMenu2.setSelected(false);
            }
        });
    }

    /**
     * Subscribes to location events at creation, so the result of the location request started in
     * initData is received here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscribeEvent();
    }

    /**
     * Refreshes the cart badge when returning from other screens, such as the cart.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Fallback order when the id is unknown: the merchant, then the first banner, then the
        // first listed goods.
        if (merchantId == 0) {
            if (merchant != null) {
                merchantId = merchant.getId();
            } else if (CheckUtils.isNoEmptyList(bannerList)) {
                merchantId = bannerList.get(0).getMerchantId();
            } else if (CheckUtils.isNoEmptyList(adapter.getData())) {
                merchantId = adapter.getData().get(0).getMerchantId();
            }
        }

        // Nothing changes while no merchant id is known.
        if (merchantId > 0) {
            int totalCount = 0;
            // Without a merchant object the count stays 0, so the badge is hidden even if an id
            // came from a banner or goods.
            if (merchant != null) {
                totalCount = CartManager.getIManager().getCartBean().getTotalCountByMerchantId(merchant.getId());
            }

            if (totalCount > 0) {
                // Counts above 99 use a smaller text: 120 is drawn at size 7, 42 at size 10.
                if (totalCount > 99) {
                    tvCartCount.setTextSize(7);
                } else {
                    tvCartCount.setTextSize(10);
                }
                tvCartCount.setText(String.valueOf(totalCount));
                tvCartCount.setVisibility(View.VISIBLE);
            } else {
                tvCartCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Releases the bus subscription and stops the countdown so neither writes to views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        RxSubscriptions.remove(mRxSub);
        // Stops the panic-buying countdown.
        if (countdownSub != null) {
            countdownSub.unsubscribe();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Sets up the list, its headers and listeners, and schedules the one-time measurement of the
     * title-bar sizes.
     */
    @Override
    public void initView() {
        loadingDialog = new MLoadingDialog();

        tvAddress.setSelected(true);

        // Read once; the docked bar stretches to this width in menuTrans.
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

        adapter = new HomeGoodsAdapter(mActivity);
        listView.setAdapter(adapter);

        // Pull-to-refresh stays off until a location arrives with a network connection.
        listView.setMode(PullToRefreshListView.Mode.DISABLED);

        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        titleBar.setOnClickListener(this);

        menuLayout1.setOnClickListener(this);
        menuLayout2.setOnClickListener(this);

        initListHeader();

        // The sizes need a completed layout, so they are read in the first global-layout callback.
        menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the sizes are measured once only.
                menuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                titleWidth = tvAddress.getMeasuredWidth();
                titleHeight = titleBar.getMeasuredHeight();
                titleMenuWidth = menuLayout.getMeasuredWidth();
                titleMenuHeight = menuLayout.getMeasuredHeight();
                // Measured while visible in its docked form, then hidden; scroll callbacks show it
                // again.
                menuLayout.setVisibility((View.GONE));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Parked full width just below the title bar, where it starts from once the menu
                // row scrolls under the title.
                lp.setMargins(0, titleHeight, 0, 0);
                menuLayout.setLayoutParams(lp);
            }
        });
    }

    /**
     * Starts location when the coarse location permission is held; otherwise asks for it, first
     * explaining through a dialog when the system suggests a rationale.
     */
    @Override
    public void initData() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showRequestPermissionDialog();
            } else {
                // The fragment's own request, answered in onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            }
        } else {
            // Permission has already been granted
            getLocation();
        }
    }

    /**
     * The address text and loading dialog stay until a LocationEvent arrives in subscribeEvent.
     */
    private void getLocation() {
        tvAddress.setText("正在定位...");
        loadingDialog.show(mActivity.getFragmentManager(), "");
        // Results come back as a LocationEvent on RxBus, not as a return value.
        LocationManager.getIManager().registerLocationAuto(mActivity);
    }

    /**
     * Handles the docked menu buttons, the header menu buttons, the retry and fallback buttons,
     * and the popups' outside area.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fragment_button_layout_1:
                menu1.setSelected(true);
                tvMenu1.setSelected(true);
                // Docked bar: if the menu row has not yet reached its docked point, scroll there
                // first and then open the popup.
                if (checkTitleBarCenter()) {
                    menuAnim(true, true);
                } else {
                    performClickLeftMenu();
                }
                break;
            case R.id.home_fragment_button_layout_2:
                menu2.setSelected(true);
                tvMenu2.setSelected(true);
                if (checkTitleBarCenter()) {
                    menuAnim(false, true);
                } else {
                    performClickRightMenu();
                }
                break;
            case R.id.location_again:
                initData();
                break;
            case R.id.goto_location:
                startActivity(new Intent(mActivity, LocationActivity.class));
                break;
            // Retries every initial request when a connection exists, including categories and
            // merchant; the goods list follows the panic-buying request.
            case R.id.load_again:
                if (DeviceUtil.isConnected()) {
                    loadingDialog.show(mActivity.getFragmentManager(), "");
                    fetchAndShowBanner();
                    fetchPanicBuyingActivity();
                    fetchAndShowRecommendList();
                    fetchGoodsCategoryList(false);
                    fetchMerchant();
                } else {
                    ToastUtil.toastShort("网络连接失败，请检查您的网络", mActivity);
                }
                break;
            case R.id.button_layout_1:
                menu1.setSelected(true);
                tvMenu1.setSelected(true);
                // Header buttons always scroll to the docked position in 300 ms before opening the
                // popup.
                menuAnim(true, true);
                break;
            case R.id.button_layout_2:
                menu2.setSelected(true);
                tvMenu2.setSelected(true);
                menuAnim(false, true);
                break;
            // Tap outside a popup's content.
            case R.id.out_view:
                hidePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the merchant for the location. Errors are ignored, so the merchant stays null and
     * later requests keep sending id 0.
     */
    final void fetchMerchant() {
        ServiceApi
                .findMerchantByXY()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Merchant>handleResult(Merchant.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Merchant>(mActivity, "", false) {
                    // No message is shown when the merchant cannot be loaded.
                    @Override
                    protected void _onError(String pmsg) {
                    }

                    @Override
                    protected void _onNext(Merchant merchant) {
                        HomeFragment.this.merchant = merchant;
                        // The cart is set up before its totals are read below.
                        if (CartManager.getIManager().getCartBean() == null) {
                            CartManager.getIManager().initData();
                        }
                        if (HomeFragment.this.merchant != null) {
                            // Sets the cart id that toCart and onResume use.
                            merchantId = HomeFragment.this.merchant.getId();
                            int totalCount = CartManager.getIManager().getCartBean().getTotalCountByMerchantId(HomeFragment.this.merchant.getId());
                            if (totalCount > 0) {
                                if (totalCount > 99) {
                                    tvCartCount.setTextSize(7);
                                } else {
                                    tvCartCount.setTextSize(10);
                                }
                                tvCartCount.setText(String.valueOf(totalCount));
                                tvCartCount.setVisibility(View.VISIBLE);
                            } else {
                                tvCartCount.setVisibility(View.INVISIBLE);
                            }
                            // When the server returns its default merchant, the user is told and
                            // the address and saved city switch to that merchant's.
                            if (HomeFragment.this.merchant.getIsDefaultMerchant() == 1) {
                                showNoMerchantDialog();
                                tvAddress.setText(HomeFragment.this.merchant.getAddress());
                                SPUtil.saveCity(HomeFragment.this.merchant.getCityName());
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Answers the location request made by initData or the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    // After a denial, the dialog appears only when the system no longer offers a
                    // rationale; otherwise nothing happens until the retry button.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showRequestPermissionDialog();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates the dialog once and reuses it for later prompts.
     */
    private void showRequestPermissionDialog() {
        if (dialog == null) {
            dialog = new CustomDialog(mActivity,
                    new CustomDialog.onBtnClickListener() {
                        @Override
                        public void onExit() {
                            // Checking the text keeps the failure view and text from being set
                            // again on repeated cancels.
                            if (!"定位失败，请重试".equals(tvAddress.getText().toString())) {
                                listView.setEmptyView(getLocationFailView());
                                tvAddress.setText("定位失败，请重试");
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            // Confirm asks for the permission again, and the result returns
                            // through onRequestPermissionsResult.
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                            dialog.dismiss();
                        }
                    }, "需要定位权限，是否现在去设置?", "", "设置", "取消");
        }
        dialog.show();
    }

    /**
     * Inflated once; its retry button goes to onClick, which reloads everything when a connection
     * exists.
     */
    final View getNoNetView() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_no_net, null);
            ButterKnife.findById(noNetView, R.id.load_again).setOnClickListener(this);
        }
        return noNetView;
    }

    /**
     * Inflated once; its two buttons go to onClick to retry location or open the location picker.
     */
    final View getLocationFailView() {
        if (locationFailView == null) {
            locationFailView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_location_fail, null);
            ButterKnife.findById(locationFailView, R.id.location_again).setOnClickListener(this);
            ButterKnife.findById(locationFailView, R.id.goto_location).setOnClickListener(this);
        }
        return locationFailView;
    }

    @OnClick(R.id.home_fragment_tv_address)
    public void toSetAddress() {
        startActivity(new Intent(mActivity, LocationActivity.class));
    }

    @OnClick(R.id.home_fragment_title_bar)
    public void toSearch() {
    }

    /**
     * Opens the cart with merchantId, which is 0 if no merchant id has been found yet.
     */
    @OnClick(R.id.home_fragment_tv_cart_count)
    public void toCart() {
        ShoppingCartActivity.toShoppingCart(mActivity, merchantId, "");
    }

    /**
     * Closes the left popup if open, otherwise the right one; performClick methods ensure only one
     * is open.
     */
    private void hidePopupWindow() {
        if (leftWindow != null && leftWindow.isShowing()) {
            leftWindow.dismiss();
        } else if (rightWindow != null && rightWindow.isShowing()) {
            rightWindow.dismiss();
        }
    }

    /**
     * Re-subscribes to location events, first releasing a still-active earlier subscription so
     * only one handler runs.
     */
    final void subscribeEvent() {
        if (mRxSub != null && !mRxSub.isUnsubscribed()) {
            RxSubscriptions.remove(mRxSub);
        }
        mRxSub = RxBus.getDefault()
                .toObservable(LocationEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<LocationEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // An error ends an Rx subscription, so it resubscribes to keep receiving
                        // location events.
                        subscribeEvent();
                    }

                    @Override
                    protected void onEvent(LocationEvent event) {
                        Logger.i("RxBus.LocationEvent", "onNext--->" + event.isLocated());
                        if (event.isLocated()) {
                            tvAddress.setText(SPUtil.getAddressName());
                            // A new location resets the category choice to the all-goods entry;
                            // the sort choice is kept.
                            leftPrePosition = 0;
                            merchantId = 0;
                            tvMenu1.setText("全部菜品");
                            menu1.setText("全部菜品");
                            // Clearing the merchant makes the requests below send merchant id 0,
                            // since fetchMerchant runs alongside them.
                            merchant = null;
                            adapter.clear();
                            if (DeviceUtil.isConnected()) {
                                // Pull-to-refresh is enabled from here on; its refresh reloads all
                                // but the category list.
                                listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                                fetchAndShowBanner();
                                fetchPanicBuyingActivity();
                                fetchAndShowRecommendList();
                                fetchGoodsCategoryList(false);
                                fetchMerchant();
                            } else {
                                // No connection: the list shows the no-network view, and its retry
                                // button runs the same loads.
                                listView.setEmptyView(getNoNetView());
                                loadingDialog.dismiss();
                            }
                        } else {
                            // Failed location: the failure view offers retrying or choosing a
                            // place by hand.
                            listView.setEmptyView(getLocationFailView());
                            tvAddress.setText("定位失败，请重试");
                            loadingDialog.dismiss();
                        }
                    }
                });
        // Registered with RxSubscriptions so onDestroy can release it.
        RxSubscriptions.add(mRxSub);
    }
}

/*
 * Shows one goods item as a header card in a ViewPager above a detail RecyclerView, and lets the
 * user change its cart counts from the card, from the detail row or from a spec-choice dialog. The
 * item either arrives serialized in the intent, with a panic-buying flag, countdown seconds and a
 * spec to preselect, or is fetched by goodsId. initView picks the layout path from which of these
 * it got, and initData then shows or fetches the data. Every count change is written to
 * CartManager first; showCount or showCartBadge then redraws the views, and an add also flies a
 * small dot from the button to the badge. Comments are paged from the server into the detail
 * adapter, and for panic buying a per-second Rx countdown updates the timer views until onDestroy
 * stops it.
 */
package com.dorvono.peacebox.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsComment;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.config.MarginConfig;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.LCallback;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.adapter.GoodsDetailAdapter;
import com.dorvono.peacebox.ui.customview.FlowLayout;
import com.dorvono.peacebox.ui.customview.animshopbutton.AnimShopButton;
import com.dorvono.peacebox.ui.customview.animshopbutton.IOnAddDelListener;
import com.dorvono.peacebox.ui.customview.goodsview.CtrlLinearLayoutManager;
import com.dorvono.peacebox.ui.customview.goodsview.ZoomHeaderView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.ShareUtil;
import com.dorvono.peacebox.utils.StringUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsActivity extends BaseActivity {
    /**
     * Page size for comment requests; each load-more request starts at the number of comments
     * already loaded.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.title_bar)
    View mTitleBar;
    @BindView(R.id.cart_layout)
    FrameLayout cartLayout;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_settle)
    TextView tvSettle;
    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.iv_share)
    ImageView mShareView;
    @BindView(R.id.zoomHeader)
    ZoomHeaderView mZoomHeader;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.rv_bottom)
    FrameLayout mBottomView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.my_title)
    TextView mTitle;
    MyAdapter adapter;
    /**
     * True until the first window focus, which is when the laid-out positions and sizes are read.
     */
    private boolean isFirst = true;
    private ShareUtil shareUtil;

    private int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
    ViewGroup anim_mask_layout;//动画层

    GoodsDetailAdapter goodsAdapter;

    Goods goods;
    /**
     * Read from the "goodsId" extra and -1 when that extra is absent; -1 also marks the path where
     * goods came in the intent, since toGoodsDetail never sets this extra.
     */
    long goodsId;
    boolean isPanicBuying;
    /**
     * Seconds left in the countdown: the "time" extra minus one, so an extra of 0 or 1 gives 0 or
     * less and no countdown starts.
     */
    int time = 0;
    /**
     * The panic-buying countdown, ended in onDestroy.
     */
    private Subscription countdown;
    /**
     * 1商品详情 2宝贝评价
     */
    private int isContent = 1;
    /**
     * Offset of the next comment request.
     */
    private int start = 0;
    /**
     * Spec to preselect in the dialog; -1 means none.
     */
    private long specId;
    /**
     * 规格弹窗上的商品
     */
    GoodsSpec goodsSpec;
    /**
     * Cart count for this goods' merchant; 0 greys the cart icon and blocks opening the cart
     * screen.
     */
    int totalCount;
    /**
     * Static, so it holds the value from whichever instance last handled its first window focus.
     */
    public static int bottomY;
    /**
     * 规格弹窗
     */
    Dialog chooseSpecDialog;
    /**
     * Root of the spec dialog, kept so that a reused dialog can find its buy button again.
     */
    private RelativeLayout contentView;

    /**
     * Shared by the card's button and the detail row's button; bId and bName from the button go to
     * the cart as given.
     */
    private IOnAddDelListener listener = new IOnAddDelListener() {
        @Override
        public void onAddClick(View animView, int resId, int count, int bId, String bName) {
            // The cart takes the new count before showCount runs, so the badge reads the updated
            // total; then a dot flies from the button's window position into the default layer.
            CartManager.getIManager().changeDataIfNeed(goods, count, bId, bName);
            showCount(count);
            int[] location = new int[2];
            animView.getLocationInWindow(location);
            addAnim(location[0], location[1], null);
        }

        @Override
        public void onDelClick(View animView, int resId, int count, int bId, String bName) {
            // +, - and typed counts write the new count into the cart right away.
            CartManager.getIManager().changeDataIfNeed(goods, count, bId, bName);
            showCount(count);
        }

        @Override
        public void onNumberClick(View animView, int resId, int count, int bId, String bName) {
            CartManager.getIManager().changeDataIfNeed(goods, count, bId, bName);
            showCount(count);
        }

        @Override
        public void onSelectSpecClick(View animView, int resId, int count, int bId, String bName) {
            // A spec-choice click opens the dialog instead of counting on the card.
            showSpecCountAddDialog();
        }
    };

    /**
     * 规格弹窗
     */
    final void showSpecCountAddDialog() {
        // Built only once: the first call inflates and wires the dialog, and later calls reuse it
        // and only refresh the counts.
        if (chooseSpecDialog == null) {
            // Each spec's buy count is loaded from the cart, so the dialog opens showing what is
            // already there.
            CartManager.CartBean cartBean = CartManager.getIManager().getCartBean();
            for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                //设置加载默认商品
                goodsSpec.setBuyCount(cartBean.getCountById(goods.getId(), goodsSpec.getId()));
            }
            chooseSpecDialog = new Dialog(mActivity, R.style.chooseSpecDialog);
            contentView = ((RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.goods_spec_choose_dialog, null));
            TextView tvName = ButterKnife.findById(contentView, R.id.tv_goods_name);
            ImageView ivCancel = ButterKnife.findById(contentView, R.id.iv_close);
            FlowLayout goodsSpecFlowLayout = (FlowLayout) contentView.findViewById(R.id.goods_spec_flow_layout);
            TextView tvPrice = ButterKnife.findById(contentView, R.id.tv_price);
            TextView tvSpecName = ButterKnife.findById(contentView, R.id.tv_spec_name);
            AnimShopButton addSubView = ButterKnife.findById(contentView, R.id.btn_buy);
            // Index of the checkbox that starts checked.
            int position = 0;
            // With a specId, the matching spec is preselected. When none matches, position stays 0
            // and the first spec is used, as it is without a specId, so the list must not be empty.
            if (specId != -1) {
                goodsSpec = goods.getGoodsSpecList().get(0);
                // Linear search by id; the first match wins and ends the loop.
                for (int i = 0, len = goods.getGoodsSpecList().size(); i < len; i++) {
                    //初始化选择
                    if (specId == goods.getGoodsSpecList().get(i).getId()) {
                        goodsSpec = goods.getGoodsSpecList().get(i);
                        position = i;
                        break;
                    }
                }
            } else {
                goodsSpec = goods.getGoodsSpecList().get(0);
            }
            tvName.setText(goods.getName());
            // Price and name show the chosen spec; for example, a spec "500g" shows as "(500g)".
            tvPrice.setText("¥" + StringUtil.bigDecimal2Str(goodsSpec.getPrice()));
            tvSpecName.setText("(" + goodsSpec.getSpec() + ")");
            addSubView.setCount(goodsSpec.getBuyCount());
            // Limits are applied only when they are set: an order limit above 0 caps the count,
            // and stock caps it only when stockType is 1.
            if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                addSubView.setMaxCount(goodsSpec.getOrderLimit());
            }
            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                addSubView.setmStoreCount(goodsSpec.getStock());
            }
            // Every checkbox is kept here so that a click can uncheck the others, which gives a
            // single choice.
            final List<CheckBox> checked = new ArrayList<>();
            for (int i = 0; i < goods.getGoodsSpecList().size(); i++) {
                CheckBox checkBox = (CheckBox) LayoutInflater.from(mActivity).inflate(R.layout.spec_checkbox, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of x8 space the boxes inside the flow layout.
                layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.x8), getResources().getDimensionPixelOffset(R.dimen.x8));
                checkBox.setLayoutParams(layoutParams);
                if (i == position) {
                    checkBox.setChecked(true);
                }
                checkBox.setText(goods.getGoodsSpecList().get(i).getSpec());
                final int finalPos = i;
                // The tag carries the spec itself, so the click handler needs no index lookup.
                checkBox.setTag(goods.getGoodsSpecList().get(finalPos));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Everything is unchecked and then the tapped box is checked, so exactly
                        // one stays checked even when a checked box is tapped again.
                        for (CheckBox checkBox : checked) {
                            checkBox.setChecked(false);
                        }
                        ((CheckBox) v).setChecked(true);
                        goodsSpec = (GoodsSpec) v.getTag();
                        //设置弹窗商品
                        tvPrice.setText("¥" + StringUtil.bigDecimal2Str(goodsSpec.getPrice()));
                        tvSpecName.setText("(" + goodsSpec.getSpec() + ")");
                        // On a switch, defaults are applied when a value is missing: a cap of 99
                        // without an order limit, and Integer.MAX_VALUE without tracked stock.
                        // This stops the previous spec's limits from carrying over.
                        addSubView.setCount(goodsSpec.getBuyCount());
                        if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                            addSubView.setMaxCount(goodsSpec.getOrderLimit());
                        } else {
                            addSubView.setMaxCount(99);
                        }
                        if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                            addSubView.setmStoreCount(goodsSpec.getStock());
                        } else {
                            addSubView.setmStoreCount(Integer.MAX_VALUE);
                        }
                    }
                });
                checked.add(checkBox);
                goodsSpecFlowLayout.addView(checkBox);
            }
            //+ -点击事件
            addSubView.setOnAddDelListener(new IOnAddDelListener() {
                @Override
                public void onAddClick(View animView, int resId, int count, int bId, String bName) {
                    // Writes the new count as - does, then flies the dot.
                    onDelClick(animView, resId, count, bId, bName);
                    int[] location = new int[2];
                    animView.getLocationInWindow(location);
                    addAnim(location[0], location[1], null);
                }

                @Override
                public void onDelClick(View animView, int resId, int count, int bId, String bName) {
                    // The button does not know the spec: the one chosen in the dialog is written.
                    goodsSpec.setBuyCount(count);
                    CartManager.getIManager().changeDataIfNeed(goods, count, goodsSpec.getId().intValue(), goodsSpec.getSpec());
                    // Only the badge is redrawn here, not the card or the detail row.
                    showCartBadge();
                }

                @Override
                public void onNumberClick(View animView, int resId, int count, int bId, String bName) {
                    // A typed count is written the same way as - and +.
                    onDelClick(animView, resId, count, bId, bName);
                }

                @Override
                public void onSelectSpecClick(View animView, int resId, int count, int bId, String bName) {

                }
            });
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSpecDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            chooseSpecDialog.setContentView(contentView, lp);
        } else {
            // Reuse path: counts are reloaded because they may have changed through the card while
            // the dialog was closed.
            CartManager.CartBean cartBean = CartManager.getIManager().getCartBean();
            for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                //设置加载默认商品
                goodsSpec.setBuyCount(cartBean.getCountById(goods.getId(), goodsSpec.getId()));
                // The fresh counts go onto the list elements, so the field is rebound to the
                // element whose id matches the last chosen spec.
                if (goodsSpec.getId().equals(this.goodsSpec.getId())) {
                    this.goodsSpec = goodsSpec;
                }
            }
            AnimShopButton addSubView = ButterKnife.findById(contentView, R.id.btn_buy);
            if (this.goodsSpec != null) {
                addSubView.setCount(this.goodsSpec.getBuyCount());
            }
        }
        chooseSpecDialog.show();
        // Each show adds a new transparent layer over the dialog and makes it the dot layer, so
        // dots from the dialog draw above its content.
        anim_mask_layout = createAnimLayout(chooseSpecDialog);
    }

    /**
     * Writes the zero-padded countdown into every pager page's time views, and into the detail
     * list's second child when the list is at its top; for example, hour 1, minute 2 and second 5
     * become "01", "02" and "05".
     */
    final void setTime(long hour, long minute, long second) {
        //轮播时间
        try {
            // The loop runs one step past the last page; that step targets the detail row, and
            // when the list is scrolled away getChildAt returns null and the step is skipped.
            for (int i = 0; i <= mViewPager.getChildCount(); i++) {
                View view = null;
                if (i == mViewPager.getChildCount() && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    view = mRecyclerView.getChildAt(1);
                } else {
                    view = mViewPager.getChildAt(i);
                }
                if (view != null) {
                    TextView timeHours = ButterKnife.findById(view, R.id.time_hour);
                    TextView timeMinute = ButterKnife.findById(view, R.id.time_min);
                    TextView timeSecond = ButterKnife.findById(view, R.id.time_sec);
                    timeHours.setText(((hour >= 10 ? "" : "0") + hour));
                    timeMinute.setText(((minute >= 10 ? "" : "0") + minute));
                    timeSecond.setText(((second >= 10 ? "" : "0") + second));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a view lacking the time fields, skips only the rest of this
            // tick.
            e.printStackTrace();
        }
    }

    /**
     * Runs only when time > 0. The ticks 0, 1, 2, ... map to time - tick, and take(time + 1) stops
     * after 0, so time 3 shows 3, 2, 1, 0.
     */
    final void setTimeInterval() {
        if (time > 0) {
            // The subscription is kept in countdown so that onDestroy can stop later ticks.
            countdown = Observable.interval(0, 1, TimeUnit.SECONDS).take(time + 1)
                    .map(aLong -> time - aLong)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> {

                    }
                    )
                    .subscribe(
                            aLong -> {
                                // For example, 3725 s gives 1 h, then (3725 % 3600) / 60 = 2 min
                                // and 3725 % 60 = 5 s.
                                long hour = aLong / 3600;
                                long minute = aLong % 3600 / 60;
                                long second = aLong % 60;
                                setTime(hour, minute, second);
                            }
                    );
        }
    }

    /**
     * Shows the goods in the detail list, then adds one pager page, using the panic-buying layout
     * when needed. The countdown only starts for panic buying.
     */
    private void showData() {
        // goodsAdapter is created in initView, so initView must have run first.
        goodsAdapter.setGoods(goods);
        // Opened by goodsId, the card is hidden and has no pages.
        if (adapter == null) return;
        if (isPanicBuying) {
            // Only one page is ever added, and its layout depends on the panic-buying flag.
            adapter.getViews().add(View.inflate(this, R.layout.item_goods_view_pager_panic_buying, null));
        } else {
            adapter.getViews().add(View.inflate(this, R.layout.item_goods_view_pager, null));
        }
        // The pager must be told the page count changed before it instantiates the new page.
        adapter.notifyDataSetChanged();
        if (isPanicBuying) {
            setTimeInterval();
        }
    }

    /**
     * 创建动画层，多规格弹出版本
     */
    private ViewGroup createAnimLayout(Dialog dialog) {
        // The dialog's decor view is the root, so the layer covers the whole dialog window.
        ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView();
        LinearLayout animLayout = null;
        if (rootView == null) return null;
        animLayout = new LinearLayout(mActivity);
        animLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        animLayout.setBackgroundResource(android.R.color.transparent);
        // Added as the last child so that it draws above the dialog's content.
        rootView.addView(animLayout, rootView.getChildCount());
        return animLayout;
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The activity's decor view is used, so the layer covers the whole window.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        animLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // Added after the existing children, so dots draw above the screen content.
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // The start point becomes the margins; because the layer fills the window from its
        // top-left corner, window coordinates map directly.
        int x = location[0];
        int y = location[1];
        // The dot is an x15 by x15 square.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x15), getResources().getDimensionPixelOffset(R.dimen.x15));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 获取获取商品详细信息
     */
    private void fetchGoodsInfo() {
        // Loaded on the io scheduler, unwrapped by RxHelper.handleResult and delivered on the main
        // thread, while LCallback shows a loading message.
        ServiceApi.findTGoodsById(goodsId).subscribeOn(Schedulers.io()).compose(RxHelper.handleResult(Goods.class)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LCallback<Goods>(mActivity, "加载中...", true) {
            @Override
            public void onSuccess(Goods goods) {
                // Stored before showData, which reads the field.
                GoodsActivity.this.goods = goods;
                showData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failure is only reported through CheckUtils; the screen stays empty.
                CheckUtils.checkResultCode(mActivity, 1, msg);
            }
        });
    }

    /**
     * 动画结束后对象的消失
     */
    public void setAnim(final View numberImage, int[] mStartLocation, ViewGroup group) {
        // With a group, the dot is added to it and removed at the end. Without one, the shared
        // layer is created once and cleared of earlier dots, and this dot is hidden at the end.
        if (group != null) {
            group.addView(numberImage);
        } else {
            if (anim_mask_layout == null) {
                anim_mask_layout = createAnimLayout();
            } else {
                anim_mask_layout.removeAllViews();
            }
            anim_mask_layout.addView(numberImage);
        }
        final View view = addViewToAnimLayout(anim_mask_layout, numberImage, mStartLocation);
        // Translation from the start point to the badge: for example, a start of (300, 900) and a
        // badge at (40, 1700) move the dot by (-260, 800).
        int endX = endLocation[0] - mStartLocation[0];
        int endY = endLocation[1] - mStartLocation[1];
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", 0, endX);
        animatorX.setInterpolator(new LinearInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", 0, endY);
        animatorY.setInterpolator(new AnticipateInterpolator());// 先后退再向前
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        // Both axes run together for 500 ms.
        set.setDuration(500);
        set.start();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cart manager is notified only once the dot has landed.
                CartManager.getIManager().notifyDataSend();
                if (group != null) {
                    group.removeView(numberImage);
                } else {
                    numberImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * @param x     动画起始位置X坐标
     * @param y     动画起始位置Y坐标
     * @param group 动画所在的层，为null时使用默认动画层
     */
    final void addAnim(int x, int y, ViewGroup group) {
        // The badge position is read here if window focus has not stored it yet; a stored 0 on
        // either axis causes it to be read again.
        if (endLocation[0] == 0 || endLocation[1] == 0) {
            tvCount.getLocationInWindow(endLocation);// 获取数量视图的屏幕坐标
        }
        final View numberImage = new View(mActivity);
        numberImage.setBackgroundResource(R.drawable.yellow_point);
        // The start point is shifted 22 dp left and 6 dp down from the button's window position.
        setAnim(numberImage, new int[]{x - DpSpUtil.dp2px(mActivity, 22), DpSpUtil.dp2px(mActivity, 6) + y}, group);
    }

    @OnClick({R.id.iv_back, R.id.iv_back_panic_buying})
    public void back() {
        onBackPressed();
    }

    /**
     * 绑定购物车
     */
    public void bind2Cart(View view) {
        // throttleFirst drops further taps for one second after a tap is handled, so the cart is
        // not opened twice.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                empty -> {
                    // totalCount is the merchant's cart total from the last badge update.
                    if (totalCount != 0) {
                        Intent intent = new Intent(mActivity, ShoppingCartActivity.class);
                        intent.putExtra("merchantId", (long) goods.getMerchantId());
                        // Request code 0; the result arrives in onActivityResult.
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.slide_bottom_in, 0);
                    } else {
                        CheckUtils.showErrorPrompt("您的购物车还没有宝贝，赶快去挑选吧~");
                    }
                }
        );
    }

    @OnClick({R.id.iv_share, R.id.iv_share_panic_buying})
    public void share() {
        // Built lazily once goods is known, so on the fetched path sharing does nothing until the
        // load succeeds.
        if (shareUtil == null && goods != null) {
            // An empty description falls back to a fixed invitation text.
            shareUtil = new ShareUtil(mActivity, goods.getName(), CheckUtils.isNoEmptyStr(goods.getDescription()) ? goods.getDescription() : "独乐不如众乐，分享好东西给你，快上安心盒子抢购吧~", goods.getShareUrl(), goods.getImgs());
        }
        if (shareUtil != null) {
            shareUtil.showPopupWindow();
        }
    }

    public void firstInGetGoodsComments() {
        // Loads the first page of comment type 1 only when the item reports good comments and
        // CheckUtils finds none loaded yet.
        if (isContent == 1 && goods.getGoodCommentNum() > 0 && CheckUtils.isEmptyList(goods.getGoodsCommontsList())) {
            getGoodsComments(1, false);
        }
    }

    public void getGoodsComments(int contentType, final boolean isLoad) {
        // A load-more call (contentType -1) needs comments already loaded; any other type is a tab
        // switch and always fetches, as long as the item has comments.
        if (goods.getCommentNum() != 0 && ((contentType == -1 && goods.getGoodsCommontsList() != null && goods.getGoodsCommontsList().size() != 0) || contentType != -1)) {
            //取当前page
            if (goods.getGoodsCommontsList() != null) {
                // For example, 20 loaded comments make the next request start at 20.
                start = goods.getGoodsCommontsList().size();
            }
            if (contentType != -1) {
                isContent = contentType;
                // A new type restarts at 0 and becomes the type used by later load-more calls.
                start = 0;
            }
            // The header's loading state is cleared in both callbacks.
            mZoomHeader.setLoading(true);
            ServiceApi
                    .findTGoodsCommontsList(goods.getId(), isContent, start, PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .compose(RxHelper.handleList(GoodsComment.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new LCallback<List<GoodsComment>>(mActivity, "", false) {
                                @Override
                                public void onSuccess(List<GoodsComment> data) {
                                    mZoomHeader.setLoading(false);
                                    // contentType is passed through as given, including -1 for
                                    // load-more.
                                    goodsAdapter.updateCommentData(contentType, data, isLoad);
                                    if (!isLoad) {
                                        // A fresh list, not a load-more, scrolls the list down by
                                        // 130 px.
                                        mRecyclerView.scrollBy(0, 130);
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    mZoomHeader.setLoading(false);
                                    CheckUtils.checkResultCode(mActivity, 1, msg);
                                }
                            }
                    );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods;
    }

    @Override
    public void initData() {
        // Intent goods are shown at once; otherwise the goods are fetched by id, and with neither
        // the activity closes.
        if (goods != null) {
            showData();
        } else if (goodsId != -1) {//单独跳转到商品详情
            fetchGoodsInfo();
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        goods = (Goods) getIntent().getSerializableExtra("goods");
        goodsId = getIntent().getLongExtra("goodsId", -1);
        isPanicBuying = getIntent().getBooleanExtra("isPanicBuying", false);
        // One second is subtracted from the "time" extra here.
        time = (int) getIntent().getLongExtra("time", 0) - 1;
        specId = getIntent().getLongExtra("specId", -1);
        CtrlLinearLayoutManager manager = new CtrlLinearLayoutManager(this);
        //没有商品信息时直接从网络获取
        if (goods != null) {
            // Panic pages are taller: 320×354 dp against 320×326 dp.
            if (isPanicBuying) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpUtil.dp2px(mActivity, 320), DpSpUtil.dp2px(mActivity, 354));
                mViewPager.setLayoutParams(layoutParams);
                mZoomHeader.setPanicBuying(true);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpUtil.dp2px(mActivity, 320), DpSpUtil.dp2px(mActivity, 326));
                mViewPager.setLayoutParams(layoutParams);
            }
            adapter = new MyAdapter();
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            // The list starts invisible and cannot scroll, so the card is what shows first.
            mRecyclerView.setAlpha(0);
            manager.setScrollEnabled(false);
            // The cart is initialised if nothing has loaded it yet, because counts are read from
            // it next.
            if (CartManager.getIManager().getCartBean() == null) {
                CartManager.getIManager().initData();
            }
            // Same badge rules as showCartBadge.
            totalCount = CartManager.getIManager().getCartBean().getTotalCountByMerchantId(goods.getMerchantId());
            if (totalCount == 0) {
                ivCart.setImageResource(R.mipmap.ic_goods_cart_gray);
                tvCount.setVisibility(View.INVISIBLE);
            } else {
                ivCart.setImageResource(R.mipmap.ic_goods_cart_hover);
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(String.valueOf(totalCount));
            }
        } else {
            // Without intent goods, the card is hidden, the list scrolls at once and the bottom
            // bar starts transparent.
            mZoomHeader.setVisibility(View.INVISIBLE);
            mZoomHeader.setHide(true);
            manager.setScrollEnabled(true);
            mBottomView.setAlpha(0);
        }
        mZoomHeader.setmBackView(mBackView);
        mZoomHeader.setmShareView(mShareView);
        mZoomHeader.setmTitleView(mTitleBar);
        mRecyclerView.setLayoutManager(manager);
        goodsAdapter = new GoodsDetailAdapter(mActivity, listener, isPanicBuying);
        mRecyclerView.setAdapter(goodsAdapter);
        // Both the settle text and the cart icon open the cart.
        bind2Cart(tvSettle);
        bind2Cart(cartLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) {
            shareUtil.onActivityResultData(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With intent goods, back leaves the screen only when the header is expanded; otherwise
        // the header's finish() takes the press.
        if (goodsId == -1) {
            if (mZoomHeader.isExpand()) {
                super.onBackPressed();
            } else {
                mZoomHeader.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer write to the views of a destroyed activity.
        if (countdown != null) {
            countdown.unsubscribe();
        }
        if (shareUtil != null) {
            shareUtil = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list and the badge on return, so counts changed on the cart screen are
        // shown.
        goodsAdapter.notifyDataSetChanged();
        showCartBadge();
    }

    /**
     * Shows a count changed on the card or on the detail row on the other one, and on the badge.
     */
    private void showCount(int count) {
        // The card exists only on the intent-goods path; findViewById returns the first btn_buy
        // under the pager.
        if (adapter != null) {
            ((AnimShopButton) mViewPager.findViewById(R.id.btn_buy)).setCount(count);
        }
        // Position 1 is the detail row that carries its own buy button.
        goodsAdapter.notifyItemChanged(1);
        showCartBadge();
    }

    private void showCartBadge() {
        // Without goods, the last totalCount is reused.
        if (goods != null)
            totalCount = CartManager.getIManager().getCartBean().getTotalCountByMerchantId(goods.getMerchantId());
        if (totalCount == 0) {
            ivCart.setImageResource(R.mipmap.ic_goods_cart_gray);
            tvCount.setVisibility(View.INVISIBLE);
        } else {
            ivCart.setImageResource(R.mipmap.ic_goods_cart_hover);
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(totalCount));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus comes after layout, so sizes and positions are real here.
        if (isFirst && goodsId == -1) {
            tvCount.getLocationInWindow(endLocation);// 获取数量视图的屏幕坐标
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                // Each page's bottom bar is placed directly under its image, at the shared left
                // margin.
                View llBottom = mViewPager.getChildAt(i).findViewById(R.id.ll_bottom);
                llBottom.setY(mViewPager.getChildAt(i).findViewById(R.id.imageView).getHeight());
                llBottom.setX(MarginConfig.MARGIN_LEFT_RIGHT);
            }
            mZoomHeader.setY(mZoomHeader.getY() - 1);
            isFirst = false;
            bottomY = (int) mBottomView.getY();
            // The bottom bar is moved down by its own Y plus its height, out of view, and the
            // header receives the bar together with its resting Y.
            mBottomView.setTranslationY(mBottomView.getY() + mBottomView.getHeight());
            mZoomHeader.setBottomView(mBottomView, bottomY);
        } else if (isFirst) {//无信息
            isFirst = false;
            bottomY = (int) mBottomView.getY();
            mZoomHeader.setBottomView(mBottomView, bottomY);
        }
    }

    /**
     * Pager adapter over page views inflated in showData; each page is bound to goods when the
     * pager instantiates it.
     */
    class MyAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<>();

        final ArrayList<View> getViews() {
            return views;
        }

        private void setViews(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page leaves the container but stays in the list, so it can be added again later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView imageView = ButterKnife.findById(views.get(position), R.id.imageView);
            TextView tvName = ButterKnife.findById(views.get(position), R.id.tv_name);
            TextView tvPrice = ButterKnife.findById(views.get(position), R.id.tv_price);
            // The placeholder shows first, then the real image loads over it.
            BitmapUtil.loadBitmap(GoodsActivity.this, R.mipmap.glide_placeholder, imageView);
            if (goods != null) {
                if (!TextUtils.isEmpty(goods.getImgs())) {
                    // Only the first of the ";"-separated image URLs is shown, as a 375×282
                    // thumbnail.
                    BitmapUtil.loadBitmap(GoodsActivity.this, goods.getImgs().split(";")[0], imageView, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(375, 282));
                }
                tvName.setText(goods.getName());
                if (goods.getGoodsSpecList() != null) {
                    // With one spec, the price is drawn large, and the original price is added
                    // with a strikethrough unless it formats as "0".
                    if (goods.getGoodsSpecList().size() == 1) {
                        String price = StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getPrice());
                        String text = "¥" + price;
                        if (!"0".equals(StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getOriginalPrice()))) {
                            String text1 = text + " ¥" + StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getOriginalPrice());
                            // For example, price "9.9" and original "12" give "¥9.9 ¥12": the size
                            // span covers 1..4 ("9.9"), the strikethrough covers 5..8 ("¥12") and
                            // the color covers 4..8.
                            SpannableStringBuilder builder = new SpannableStringBuilder(text1);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_6));
                            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                            TextAppearanceSpan textAppearanceSpan0 = new TextAppearanceSpan(null, Typeface.NORMAL, DpSpUtil.sp2px(mActivity, 23), null, null);
                            builder.setSpan(textAppearanceSpan0, 1, price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(strikethroughSpan, price.length() + 2, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (!isPanicBuying) {
                                // On panic pages the original price keeps the layout's own color.
                                builder.setSpan(colorSpan, price.length() + 1, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            tvPrice.setText(builder);
                        } else {
                            SpannableStringBuilder builder = new SpannableStringBuilder(text);
                            TextAppearanceSpan textAppearanceSpan0 = new TextAppearanceSpan(null, Typeface.NORMAL, DpSpUtil.sp2px(mActivity, 23), null, null);
                            builder.setSpan(textAppearanceSpan0, 1, price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvPrice.setText(builder);
                        }
                    } else if (goods.getGoodsSpecList().size() > 1) {
                        // With several specs, the lowest price is shown: prices 12, 9.9 and 15
                        // give "¥9.9 起", with the size span on "9.9" and the color span on " 起".
                        BigDecimal lowestPrice = goods.getGoodsSpecList().get(0).getPrice();
                        for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                            lowestPrice = goodsSpec.getPrice().compareTo(lowestPrice) < 0 ? goodsSpec.getPrice() : lowestPrice;
                        }
                        String price = StringUtil.bigDecimal2Str(lowestPrice);
                        String text = "¥" + price;
                        String text1 = text + " 起";
                        SpannableStringBuilder builder = new SpannableStringBuilder(text1);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_6));
                        TextAppearanceSpan textAppearanceSpan0 = new TextAppearanceSpan(null, Typeface.NORMAL, DpSpUtil.sp2px(mActivity, 23), null, null);
                        builder.setSpan(textAppearanceSpan0, 1, price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(colorSpan, price.length() + 1, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvPrice.setText(builder);
                    }
                }
                if (isPanicBuying) {
                    TextView tvMaxCount = ButterKnife.findById(views.get(position), R.id.tv_max_count);
                    tvMaxCount.setText("前" + goods.getLimitCount() + "份享抢购价");
                }
            }
            AnimShopButton addSubView = (AnimShopButton) views.get(position).findViewById(R.id.btn_buy);
            // The first matching state wins: removed, status 2, status 1 (buyable) or status 0
            // (sold out); any other status leaves the button as inflated.
            if (goods.getHasDel() == 1) {
                addSubView.setReplenish(true);
                addSubView.setReplenishText("已下架");
            } else if (goods.getStatus() == 2) {
                addSubView.setReplenish(true);
                addSubView.setReplenishText("非可售时间");
            } else if (goods.getStatus() == 1) {
                int buyCount;
                if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() > 1) {
                    addSubView.setOneSpec(false);
                } else if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() == 1) {
                    // The single spec is also stored in the goodsSpec field; the cap is 99 without
                    // an order limit, and tracked stock of 0 marks the item sold out.
                    goodsSpec = goods.getGoodsSpecList().get(0);
                    if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                        addSubView.setMaxCount(goodsSpec.getOrderLimit());
                    } else {
                        addSubView.setMaxCount(99);
                    }
                    if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                        if (goodsSpec.getStock() == 0) {
                            addSubView.setReplenish(true);
                            addSubView.setReplenishText("已售罄");
                        } else {
                            addSubView.setmStoreCount(goodsSpec.getStock());
                        }
                    } else {
                        addSubView.setmStoreCount(Integer.MAX_VALUE);
                    }
                } else {
                    // A buyable item without specs is marked invalid.
                    addSubView.setReplenish(true);
                    addSubView.setReplenishText("无效商品");
                }
                // One spec counts that spec only; otherwise the total over all specs of these
                // goods is used.
                if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() == 1) {
                    buyCount = CartManager.getIManager().getCartBean().getCountById(goods.getId(), goods.getGoodsSpecList().get(0).getId());
                } else {
                    buyCount = CartManager.getIManager().getCartBean().getCountById(goods.getId());
                }
                // For multi-spec goods, a cart total of 1 or more becomes the button's minimum.
                if (!addSubView.isOneSpec() && buyCount >= 1) {
                    addSubView.setmMinCount(buyCount);
                }
                addSubView.setCount(buyCount);
                addSubView.setOnAddDelListener(listener);
            } else if (goods.getStatus() == 0) {
                addSubView.setReplenish(true);
                addSubView.setReplenishText("已售罄");
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page index is passed as the starting image index.
                    ImagePreviewActivity.toPreview(mActivity, goods.getImgs().split(";"), position);
                }
            });
            // The pager needs the view added to the container and returned as the page key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so identity is enough.
            return view == object;
        }
    }

    /**
     * Launches with intent goods and sets no goodsId extra, so the screen takes the intent-goods
     * path; time is in seconds, and a specId of -1 means no preselected spec.
     */
    public static void toGoodsDetail(Context context, Goods goods, boolean isPanicBuying, long time, long specId) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("isPanicBuying", isPanicBuying);
        intent.putExtra("time", time);
        intent.putExtra("specId", specId);//-1没有规格,默认
        context.startActivity(intent);
    }
}

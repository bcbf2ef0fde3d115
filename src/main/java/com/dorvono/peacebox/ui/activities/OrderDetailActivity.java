/*
 * Shows the detail of one order whose id arrives as the "orderId" intent extra, and lets the user
 * act on it. initView checks the id, starts the fetch, builds the merchant-phone popup and hides
 * the content until data arrives. Each successful fetch (first load, pull-to-refresh, after a
 * cancel, or after an evaluation returns OK) stores the order and the server time, then redraws
 * every view through setViewData and setStatusResource. The order's flow status picks the header
 * images and the labels of the bottom buttons, and onClick branches on the same status values so
 * each label triggers its matching action: cancel, delete, reorder through the shared CartManager
 * cart, pay or evaluate. Cancel and delete also post a RefreshOrdersEvent so that screens
 * listening on RxBus can reload their order lists.
 */
package com.dorvono.peacebox.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderItem;
import com.dorvono.peacebox.config.OrderFlowStatus;
import com.dorvono.peacebox.event.RefreshOrdersEvent;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.ui.customview.TimeTextView;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshBase;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshScrollView;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.order_detail_content)
    PullToRefreshScrollView psvLayout;
    @BindView(R.id.order_detail_background)
    RelativeLayout rlBackground;
    @BindView(R.id.order_status_image)
    ImageView ivStatus;
    @BindView(R.id.order_status_text)
    TextView tvStatus;
    @BindView(R.id.order_status_time)
    TextView tvOrderTime;
    @BindView(R.id.order_status_desc)
    TextView tvStatusDesc;
    @BindView(R.id.order_detail_merchant_layout)
    LinearLayout llMerchant;
    @BindView(R.id.order_detail_merchant_name)
    TextView tvMerchantName;
    @BindView(R.id.order_detail_goods)
    LinearLayout llGoods;
    @BindView(R.id.order_detail_origin_total_price)
    TextView tvOriginTotalPrice;
    @BindView(R.id.order_detail_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.order_detail_free_price)
    TextView tvFreePrice;
    @BindView(R.id.ship_fee_layout)
    LinearLayout llShipFee;
    @BindView(R.id.box_fee_layout)
    LinearLayout llBoxFee;
    @BindView(R.id.order_detail_caution)
    TextView tvCaution;
    @BindView(R.id.order_detail_accept_time)
    TextView tvExpectArrivalTime;
    @BindView(R.id.order_detail_shipping_fee)
    TextView tvShippingFee;
    @BindView(R.id.order_detail_box_fee)
    TextView tvBoxFee;
    @BindView(R.id.order_user_info)
    TextView tvUserInfo;
    @BindView(R.id.order_user_address)
    TextView tvUserAddress;
    @BindView(R.id.order_detail_order_id)
    TextView tvOrderId;
    @BindView(R.id.order_detail_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.order_detail_pay_type)
    TextView tvPayType;
    @BindView(R.id.order_bottom_menu)
    RelativeLayout rlBottom;
    @BindView(R.id.order_detail_bottom_line)
    View vBottom;
    @BindView(R.id.order_detail_left_menu)
    TextView tvLeftMenu;
    @BindView(R.id.order_detail_right_menu_pay)
    TimeTextView tvRightMenuPay;
    @BindView(R.id.order_detail_right_menu)
    TextView tvRightMenu;
    @BindView(R.id.act_order_detail_back)
    ImageView ivBack;
    @BindView(R.id.act_order_detail_call)
    ImageView ivCall;
    @BindView(R.id.act_order_detail_refund)
    ImageView ivRefund;
    @BindView(R.id.common_title)
    TextView tvTitle;
    @BindView(R.id.box_fee_line)
    View vBoxLine;

    /**
     * Last order returned by the server. It stays null until the first fetch succeeds, and the
     * click handlers and againOrder read it, so they depend on that fetch having completed.
     */
    Order order;
    /**
     * Copied from RxHelper.serverTime on every successful fetch, so it matches the order it came
     * with; getTimeBetween parses it with sdf to work out the remaining payment time.
     */
    String serverTime;    //服务器时间
    /**
     * Both dialogs are kept in fields so their anonymous listeners can dismiss them; a new dialog
     * is created on every matching click.
     */
    CustomDialog dialog;    //取消订单
    CustomDialog deleteDialog;    //删除订单
    /**
     * Built once in initPhoneWindow and reused for every call request; its dismiss listener
     * restores the window alpha that showPhoneWindow lowers.
     */
    PopupWindow phoneWindow;
    /**
     * The pattern must match the text format of serverTime; if parsing fails, getTimeBetween
     * returns 0 and the payment countdown starts from zero.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String orderId;
    /**
     * Lives inside the popup layout rather than the activity layout, so BindView cannot bind it;
     * initPhoneWindow assigns it and setViewData fills in the merchant phone.
     */
    private TextView tvCall;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {

        // Without an intent or with an empty id there is nothing to load, so the screen closes
        // before any request or listener is set up.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");

            if (TextUtils.isEmpty(orderId)) {
                finish();
            } else {

                // The result comes back through the main-thread scheduler, so it is handled only
                // after initView returns, by which time initPhoneWindow has created tvCall, which
                // setViewData writes to.
                getOrderDetail();


                initPhoneWindow();

                // The bottom bar, its divider and the content stay hidden until setViewData makes
                // them visible, so no empty layout is shown while loading.
                rlBottom.setVisibility(View.INVISIBLE);
                vBottom.setVisibility(View.INVISIBLE);
                psvLayout.setVisibility(View.INVISIBLE);

                tvLeftMenu.setOnClickListener(this);
                tvRightMenu.setOnClickListener(this);
                tvRightMenuPay.setOnClickListener(this);
                llMerchant.setOnClickListener(this);
                ivRefund.setOnClickListener(this);
                ivCall.setOnClickListener(this);
                ivBack.setOnClickListener(this);

                // Only a pull from the top is enabled, and a refresh simply fetches the same order
                // id again.
                psvLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                psvLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        getOrderDetail();
                    }
                });

            }

        } else {
            finish();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 获取订单详细信息
     */
    final void getOrderDetail() {
        // The request runs on the IO scheduler, RxHelper.handleResult unwraps the response into an
        // Order, and both callbacks run on the main thread so they can touch views directly.
        ServiceApi.findTOrderById(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Order>handleResult(Order.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Order>(mActivity, "加载中", true) {
                    @Override
                    protected void _onNext(Order order) {
                        // The refresh indicator is stopped on success and on error alike,
                        // otherwise a failed pull-to-refresh would leave it spinning.
                        psvLayout.onRefreshComplete();
                        serverTime = RxHelper.serverTime;
                        // The field is set before rendering because the click handlers and
                        // againOrder read this.order, not the callback parameter.
                        OrderDetailActivity.this.order = order;
                        setViewData(OrderDetailActivity.this.order);
                    }

                    @Override
                    protected void _onError(String message) {
                        psvLayout.onRefreshComplete();
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * 取消订单
     */
    final void cancelOrder() {
        // On success the detail is fetched again so the status, header and buttons switch to the
        // cancelled layout, and the order lists are told to refresh.
        ServiceApi.cancelTOrderById(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity, "", true) {
                    @Override
                    protected void _onNext(Object o) {
                        getOrderDetail();
                        RxBus.getDefault().post(new RefreshOrdersEvent(true));
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * 删除订单
     */
    final void deleteOrder() {
        // The event is posted before finishing, because once the order is deleted this screen has
        // nothing left to show.
        ServiceApi.delTOrderById(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity, "", true) {
                    @Override
                    protected void _onNext(Object o) {
                        RxBus.getDefault().post(new RefreshOrdersEvent(true));
                        finish();
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });

    }


    /**
     * 设置页面数据
     */
    final void setViewData(Order order) {
        // Reveals the views hidden in initView; the calls below overwrite every field on each
        // refresh.
        rlBottom.setVisibility(View.VISIBLE);
        vBottom.setVisibility(View.VISIBLE);
        psvLayout.setVisibility(View.VISIBLE);

        tvTitle.setText(order.getMerchant().getName());

        tvStatus.setText(OrderFlowStatus.getOrderStatusByValue(order.getOrderFlowStatus()).getMemo());        //订单状态
        // A completed order (status 5) that already has a comment gets a fixed thank-you line
        // instead of the status description.
        if (order.getOrderFlowStatus() == 5 && order.getHasComments() == 1) {
            tvStatusDesc.setText("感谢您的信任，期待再次光临");
        } else {
            tvStatusDesc.setText(OrderFlowStatus
                    .getOrderStatusByValue(order.getOrderFlowStatus()).getDesc());        //订单描述
        }
        tvOrderTime.setText(StringUtil.getTime(order.getCreateTime()));        //订单创建时间

        setStatusResource(order);    //设置相关资源

        tvMerchantName.setText(order.getMerchant().getName());        //商家名称
        // Clearing first keeps a refresh from appending a second copy of every goods row.
        llGoods.removeAllViews();

        //设置商品

        for (OrderItem item : order.getOrderItems()) {
            // Each order item gets a fresh row inflated without a parent and appended to llGoods
            // at the end of the loop.
            View itemView = getLayoutInflater().inflate(R.layout.item_order_goods, null);
            TextView tvName = (TextView) itemView.findViewById(R.id.name);
            TextView tvNum = (TextView) itemView.findViewById(R.id.num);
            TextView tvPrice = (TextView) itemView.findViewById(R.id.price);
            ImageView ivPanicBuying = (ImageView) itemView.findViewById(R.id.is_panicbuying);

            tvName.setText(item.getName());        //商品名称
            TextView specMsg = (TextView) itemView.findViewById(R.id.spec);            //规格名

            // The spec is shown in parentheses; an empty spec clears the text instead of showing
            // "()".
            if (!TextUtils.isEmpty(item.getSpec())) {
                specMsg.setText("(" + item.getSpec() + ")");
            } else {
                specMsg.setText("");
            }

            tvNum.setText("x" + item.getQuantity());        //商品个数
            tvPrice.setText("¥" + StringUtil.bigDecimal2Str(item.getPrice()));        //商品价格


            TextView tvHisPrice = (TextView) itemView.findViewById(R.id.origin_price);
            BigDecimal price = item.getOriginPrice();    //历史价格
            // The struck-through original price appears only when it is non-null, non-zero and
            // differs from the paid price. With price 8 and origin price 10 it shows "¥10" crossed
            // out; with origin price 8 or 0 it stays hidden. INVISIBLE keeps the view's space in
            // the row.
            if (price != null && BigDecimal.ZERO.compareTo(price) != 0 && item.getPrice().compareTo(price) != 0) {
                String str = "¥" + StringUtil.bigDecimal2Str(item.getOriginPrice());
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new StrikethroughSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHisPrice.setText(builder);
                tvHisPrice.setVisibility(View.VISIBLE);
            } else {
                tvHisPrice.setVisibility(View.INVISIBLE);
            }

            // A panic-buying flag of 1 shows the badge; any other value removes it from the
            // layout.
            if (item.getIsPanicBuying() == 1) {
                ivPanicBuying.setVisibility(View.VISIBLE);
            } else {
                ivPanicBuying.setVisibility(View.GONE);
            }

            llGoods.addView(itemView);
        }

        //设置费用
        tvShippingFee.setText("¥" + StringUtil.bigDecimal2Str(order.getShippingFee()));        //配送费
        tvOriginTotalPrice.setText("应付¥" + StringUtil.bigDecimal2Str(order.getOriginalTotalPrice()));        //原价
        tvTotalPrice.setText("¥" + StringUtil.bigDecimal2Str(order.getTotalPrice()));        //折后价
        // compareTo ignores scale, so 25.0 and 25.00 count as equal. With an original total of 30
        // and a total of 25, the discount text shows 5; with equal totals the discount is hidden.
        if (order.getTotalPrice().compareTo(order.getOriginalTotalPrice()) != 0) {
            tvFreePrice.setText(" | 优惠¥" + StringUtil.bigDecimal2Str(order.getOriginalTotalPrice().subtract(order.getTotalPrice())));
            tvFreePrice.setVisibility(View.VISIBLE);
        } else { //不显示优惠信息
            tvFreePrice.setVisibility(View.GONE);
        }


        // The box fee row and its divider are shown only for a non-zero box price; compareTo
        // treats 0.00 as zero too.
        if (BigDecimal.ZERO.compareTo(order.getBoxPrice()) != 0) {
            llBoxFee.setVisibility(View.VISIBLE);
            vBoxLine.setVisibility(View.VISIBLE);
            tvBoxFee.setText("¥" + StringUtil.bigDecimal2Str(order.getBoxPrice()));        //盒子费
        } else {
            llBoxFee.setVisibility(View.GONE);
            vBoxLine.setVisibility(View.GONE);
        }

        // Any value other than "1" is parsed as epoch milliseconds and formatted with
        // StringUtil.getTime.
        if ("1".equals(order.getExpectArrivalTime())) {            //立即送达
            tvExpectArrivalTime.setText("预计送达时间: 立即送达");
        } else {
            tvExpectArrivalTime.setText("预计送达时间: "
                    + StringUtil.getTime(new Date(Long.parseLong(order.getExpectArrivalTime()))));
        }

        tvUserInfo.setText(order.getUserName() + " " + order.getUserGender() + " " + order.getUserMobile());        //用户信息
        tvUserAddress.setText(order.getUserAddress() + " " + order.getUserHouseNumber());        //地址和门牌号

        tvOrderId.setText(order.getId());        //订单编号

        //订单备注
        StringBuffer caution = new StringBuffer("");

        if (!TextUtils.isEmpty(order.getPeopleNum()))
            caution.append(order.getPeopleNum() + " ");

        if (!TextUtils.isEmpty(order.getCaution()))
            caution.append(order.getCaution());

        if (!TextUtils.isEmpty(caution.toString())) {
            tvCaution.setText(caution.toString());
        } else {
            tvCaution.setText("无备注");
        }

        tvOrderCreateTime.setText(StringUtil.getTime(order.getCreateTime()));        //创建时间
        // A payment type of 1 shows the online-payment label; every other value shows cash on
        // delivery.
        if (order.getPaymentType().intValue() == 1) {
            tvPayType.setText("在线支付");
        } else {
            tvPayType.setText("货到付款");
        }

        // Fills the phone line in the popup so it is ready before the user taps the call icon.
        tvCall.setText("商家电话：" + order.getMerchant().getContacts());
    }

    /**
     * 设置状态资源
     */
    private void setStatusResource(Order order) {
        // Each case sets the header background, the status icon and the bottom buttons. Statuses
        // not listed here leave those views as they were, either from the layout or from an
        // earlier render.
        switch (order.getOrderFlowStatus()) {
            case 1:        //等待支付
                rlBackground.setBackgroundResource(R.mipmap.back_order_wait_pay);
                ivStatus.setImageResource(R.mipmap.icon_order_wait_pay);

                tvLeftMenu.setVisibility(View.VISIBLE);
                tvLeftMenu.setText("取消订单");

                tvRightMenuPay.setVisibility(View.VISIBLE);
                tvRightMenu.setVisibility(View.GONE);
                // The countdown is the payment expiry minus the server time, in milliseconds, so
                // the device clock plays no part. An expiry of 12:30:00 with a server time of
                // 12:15:00 gives 900000.
                tvRightMenuPay.setTimes(getTimeBetween(order.getPaymentExpireTime()));


                break;
            case -1:       //订单取消
                rlBackground.setBackgroundResource(R.mipmap.back_order_cancel);
                ivStatus.setImageResource(R.mipmap.icon_order_cancel);

                tvLeftMenu.setVisibility(View.VISIBLE);
                tvLeftMenu.setText("删除");

                tvRightMenuPay.setVisibility(View.GONE);
                tvRightMenu.setVisibility(View.VISIBLE);
                tvRightMenu.setText("再次购买");

                // For a cancelled order the refund icon is shown only when the payment state is 1.
                if (order.getPaymentState() == 1)
                    ivRefund.setVisibility(View.VISIBLE);

                break;
            case 5:            //交易完成
                rlBackground.setBackgroundResource(R.mipmap.back_order_over);
                ivStatus.setImageResource(R.mipmap.icon_order_over);

                tvRightMenuPay.setVisibility(View.GONE);
                tvRightMenu.setVisibility(View.VISIBLE);
                // With no comment yet, the left button reorders and the right one opens the
                // evaluation. Once commented, the left button deletes and the right one reorders;
                // onClick checks the same fields to match these labels.
                if (order.getHasComments() == 0) {    //未评价
                    tvLeftMenu.setVisibility(View.VISIBLE);
                    tvLeftMenu.setText("再次购买");
                    tvRightMenu.setText("评价");
                } else {                            //已评价
                    tvLeftMenu.setVisibility(View.VISIBLE);
                    tvLeftMenu.setText("删除");
                    tvRightMenu.setText("再次购买");
                }
                break;
            // Statuses 2 and 3 share one set of images, hide the left button and offer only a
            // reorder.
            case 2:
            case 3:
                rlBackground.setBackgroundResource(R.mipmap.back_order_wait_ready);
                ivStatus.setImageResource(R.mipmap.icon_order_wait_ready);

                tvLeftMenu.setVisibility(View.GONE);

                tvRightMenu.setVisibility(View.VISIBLE);
                tvRightMenuPay.setVisibility(View.GONE);
                tvRightMenu.setText("再次购买");
                break;
            case 4:        //等待配送
                rlBackground.setBackgroundResource(R.mipmap.back_order_wait_delivery);
                ivStatus.setImageResource(R.mipmap.icon_order_wait_delivery);

                tvLeftMenu.setVisibility(View.GONE);

                tvRightMenu.setVisibility(View.VISIBLE);
                tvRightMenuPay.setVisibility(View.GONE);
                tvRightMenu.setText("再次购买");
                break;

        }
    }


    /**
     * 时间差
     */
    private long getTimeBetween(Date time) {
        // Returns 0 when serverTime is empty, when time is null or when parsing fails. A past
        // expiry gives a negative result.
        long value = 0;
        if (!CheckUtils.isEmptyStr(serverTime)) {
            if (time != null) {
                try {
                    Date date = sdf.parse(serverTime);
                    value = time.getTime() - date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // Every button, the merchant header and the popup's call text send their clicks here, and
        // the branches go by view id.
        switch (v.getId()) {
            case R.id.act_order_detail_back:    //返回
                finish();
                break;
            case R.id.act_order_detail_call:   //打电话
                if (order != null) {
                    // The popup opens only after the order has loaded and the merchant has a
                    // contact number.
                    if (!TextUtils.isEmpty(order.getMerchant().getContacts())) {
                        showPhoneWindow();
                    }
                }
                break;
            case R.id.act_order_detail_refund:  //申请退款
                // This icon is made visible only for a cancelled order with payment state 1, so an
                // order is loaded whenever it can be tapped.
                RefundActivity.toRefundActivity(mActivity,
                        order.getId());
                break;

            case R.id.order_detail_left_menu:    //订单左键点击

                // These branches mirror the labels from setStatusResource. Status 1 confirms and
                // then cancels; status 5 without a comment reorders; status -1, or 5 with a
                // comment, confirms and then deletes. For other statuses the left button is
                // hidden.
                if (order.getOrderFlowStatus() == 1) {        //待付款，取消订单
                    dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                        @Override
                        public void onExit() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            cancelOrder();
                            dialog.dismiss();
                        }
                    }, "确定要取消订单吗？", "", "确定", "还是算了");
                    dialog.show();

                } else if (order.getOrderFlowStatus() == 5 && order.getHasComments() == 0) {    //订单左键，再次购买
                    againOrder();
                } else if ((order.getOrderFlowStatus() == -1) || (order.getOrderFlowStatus() == 5 && order.getHasComments() == 1)) {    //订单左键，删除
                    deleteDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                        @Override
                        public void onExit() {
                            deleteDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            deleteDialog.dismiss();
                            deleteOrder();
                        }
                    }, "确定要删除订单吗？", "", "确定", "取消");

                    deleteDialog.show();
                }

                break;
            case R.id.order_detail_right_menu_pay:    //在线支付
                // Passes the time remaining on the TimeTextView along with the id, so the payment
                // screen can carry on the countdown. Request code 10 closes this screen when
                // payment returns RESULT_OK.
                Intent intent = new Intent(mActivity, OnlinePayActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("resultTime", tvRightMenuPay.getTime());
                startActivityForResult(intent, 10);
                break;
            case R.id.order_detail_right_menu:        //再来一单或者评价


                // A completed order without a comment opens the evaluation screen with the whole
                // order as an extra. Every other visible state labels this button as a reorder.
                if (order.getOrderFlowStatus() == 5 && order.getHasComments() == 0) {    //未评价
                    Intent evaluateIntent = new Intent(mActivity, EvaluateActivity.class);
                    evaluateIntent.putExtra("order", order);
                    startActivityForResult(evaluateIntent, 11);
                } else {
                    againOrder();
                }

                break;
            case R.id.order_detail_merchant_layout:    //进入商家详情
                Intent intentMessage = new Intent(mActivity, MercantMessageActivity.class);
                intentMessage.putExtra("merchantId", order.getMerchantId());
                startActivity(intentMessage);
                break;
            // This id belongs to tvCall in the popup, whose click listener is this activity.
            // ACTION_DIAL only opens the dialer with the number filled in, and dismissing the
            // popup triggers its listener, which restores the window alpha.
            case R.id.call_merchant:
                Intent phone = new Intent();
                phone.setAction(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" + order.getMerchant().getContacts()));
                startActivity(phone);
                phoneWindow.dismiss();
                break;
        }
    }

    //再次购买
    private void againOrder() {


        // The cart state is loaded before editing. The first loop removes every goods and spec
        // pair in this order. The second loop sets each pair to the count read back plus the item
        // quantity, so a pair listed in several items adds up their quantities.
        CartManager ins = CartManager.getIManager();
        ins.initData();
        CartManager.CartBean bean = ins.getCartBean();

        for (OrderItem item : order.getOrderItems()) {
            bean.deleteGoods(item.getGoodsId(), item.getGoodsSpecId());
        }

        for (OrderItem item : order.getOrderItems()) {
            int beforeCount = bean.getCountById(item.getGoodsId(), item.getGoodsSpecId());
            bean.setGoods(item.getGoodsId(), item.getGoodsSpecId(), this.order.getMerchantId(), beforeCount + item.getQuantity());
        }
        // Opens the cart for this order's merchant and passes the ordered items as JSON.
        ShoppingCartActivity.toShoppingCart(mActivity, this.order.getMerchantId(), JSON.toJSONString(order.getOrderItems()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. A finished payment (code 10) closes this screen, and a
        // returned evaluation (code 11) reloads the order so the buttons switch to the commented
        // layout.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:    //在线支付回调页
                    finish();
                    break;
                case 11:    //评价页回调页
                    getOrderDetail();
                    break;
            }
        }
    }

    /**
     * 商家电话弹窗
     */
    private void showPhoneWindow() {
        // Nothing happens before initPhoneWindow has run or while the popup is already showing.
        // The activity window's alpha is lowered to 0.5 here, and the popup's dismiss listener
        // raises it back to 1.
        if(phoneWindow != null && !phoneWindow.isShowing()) {
            //背景变暗
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //从底部弹出
            phoneWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }


    private void initPhoneWindow() {
        // The cancel text and the outside area both dismiss the popup, and the call text sends its
        // clicks to the activity's onClick.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.window_call_merchant,null);
        TextView cancel = (TextView) contentView.findViewById(R.id.call_merchant_cancel);
        tvCall = (TextView) contentView.findViewById(R.id.call_merchant);
        View outside = contentView.findViewById(R.id.call_merchant_outside);

        tvCall.setOnClickListener(this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneWindow.dismiss();
            }
        });

        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneWindow.dismiss();
            }
        });

        // A full-screen, focusable popup with a transparent background, so its outside view covers
        // the rest of the screen and catches taps away from the buttons.
        phoneWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        phoneWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        phoneWindow.setOutsideTouchable(true);
        phoneWindow.setFocusable(true);

        phoneWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        //添加pop窗口关闭事件
        phoneWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }
}

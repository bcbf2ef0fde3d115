/*
 * Shows a pending order passed in as the "orderPreview" intent extra and lets the user pick people
 * count, delivery day and slot, payment type, note and address before submitting. Changing the
 * address, the time slot or the payment type asks the server for a fresh preview, and setViewData
 * redraws the whole page from the result. The selection state lives in fields that every step
 * shares: userAddress, selectTime, dayList with dayPosition, and selectType with the two payment
 * flags. initView must create the three popups before setViewData runs, because setViewData writes
 * into their adapters and checkboxes. After submit, the flow goes to the order detail page for
 * cash on delivery, or to online payment, which ends this page when it returns.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.DayBean;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderPreview;
import com.dorvono.peacebox.bean.TimeBean;
import com.dorvono.peacebox.bean.UserAddress;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.adapter.SelectDayListAdapter;
import com.dorvono.peacebox.ui.adapter.SelectTimeListAdapter;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 订单确认页面
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * ButterKnife injects these views by id; initView and setViewData dereference them, so they
     * must be bound before initView runs.
     */
    @BindView(R.id.confirm_order_back)
    ImageView ivBack;
    @BindView(R.id.tv_order_people_count)
    TextView tvPeopleCount;
    @BindView(R.id.receive_time)
    TextView tvReceiveTime;
    @BindView(R.id.confirm_order_people_count)
    RelativeLayout rlChooseCount;
    @BindView(R.id.confirm_order_caution)
    RelativeLayout rlCaution;
    @BindView(R.id.confirm_order_select_time)
    RelativeLayout rlChooseTime;
    @BindView(R.id.confirm_order)
    TextView tvSubmit;

    @BindView(R.id.pay_type_layout)
    RelativeLayout rlChoosePayType;

    @BindView(R.id.tv_pay_type_show)
    TextView tvPayTypeShow;

    @BindView(R.id.top_address)
    RelativeLayout rlChooseAddress;

    @BindView(R.id.order_detail_goods)
    LinearLayout llGoods;

    @BindView(R.id.top_address_panel)
    RelativeLayout rlAddress;

    @BindView(R.id.address_name)
    TextView tvAddressName;

    @BindView(R.id.address_sex)
    TextView tvAddressSex;

    @BindView(R.id.address_mobile)
    TextView tvAddressPhone;

    @BindView(R.id.address_description)
    TextView tvAddressDesc;

    @BindView(R.id.top_address_tips)
    TextView tvAddressTips;

    @BindView(R.id.confirm_order_merchant_name)
    TextView tvMerchantName;

    @BindView(R.id.tv_order_caution)
    TextView tvCaution;

    @BindView(R.id.confirm_order_shipping_fee)
    TextView tvShippingFee;

    @BindView(R.id.confirm_order_bottom_money)
    TextView tvTotalPrice;

    @BindView(R.id.confirm_order_bottom_money_free)
    TextView tvFreePrice;

    @BindView(R.id.confirm_order_box_fee)
    TextView tvBoxFee;

    @BindView(R.id.box_fee_line)
    View vBoxFeeLine;

    @BindView(R.id.box_fee_layout)
    LinearLayout llBoxFee;

    /**
     * Labels for the people-count list, indexed by the clicked position in onItemClick; the chosen
     * label text (for example "3人") is sent as peopleNum exactly as displayed.
     */
    private String[] chooseCount = {"1人", "2人", "3人", "4人", "5人", "6人", "7人", "8人", "9人", "10人", "10人以上"};


    /**
     * Three popups, each built once in initView: people count (countPopupWindow), delivery time
     * (popupWindow) and payment type (payTypeWindow).
     */
    private PopupWindow countPopupWindow;
    PopupWindow popupWindow;

    /**
     * Kept as a field because the day list's click listener resets its scroll position when
     * another day is chosen.
     */
    ListView timeListView;

    SelectDayListAdapter dayListAdapter;
    SelectTimeListAdapter timeListAdapter;

    /**
     * The same list instance is handed to dayListAdapter, so setViewData clears and refills it in
     * place rather than replacing it, then notifies the adapter.
     */
    List<DayBean> dayList;

    /**
     * Index in dayList of the day marked checked; setViewData resets it to 0 or to the day holding
     * the earlier pick.
     */
    int dayPosition = 0;
    /**
     * Null until a slot is clicked; both request builders fall back to the first slot of the first
     * day when it is still null.
     */
    TimeBean selectTime;

    private CheckBox cbOnline; //在线支付CheckBox
    private CheckBox cbOutline; //货到付款CheckBox
    private TextView tvOnline;
    private TextView tvOutline;


    /**
     * 1 means online payment, 2 means cash on delivery; it stays -1 only while no preview has
     * offered either type, and it is sent as orderPayType.
     */
    int selectType = -1; //用户选择的支付方式

    PopupWindow payTypeWindow;

    private UserAddress userAddress;

    OrderPreview orderPreview;

    CustomDialog bindPhoneDialog; //用户未绑定手机号窗口


    /**
     * Request code for OnlinePayActivity; onActivityResult finishes this page whenever that
     * activity returns.
     */
    private static final int PAY = 1001; //在线支付标志


    /**
     * Rebuilt from each preview's payment list; the payment row clicks do nothing unless the
     * matching flag is true.
     */
    private boolean canPayOnline; //可以在线支付
    private boolean canPayOutline; //可以货到付款

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * The popups are built first because setViewData fills dayList and dayListAdapter and toggles
     * cbOnline, cbOutline, tvOnline and tvOutline, which do not exist until then.
     */
    @Override
    public void initView() {
        initWindow();
        initBottomDialog();
        initPayTypePicker();

        //订单预览数据
        if (getIntent() != null && getIntent().getSerializableExtra("orderPreview") != null) {
            orderPreview = (OrderPreview) getIntent().getSerializableExtra("orderPreview");
            setViewData();
        } else {
            finish();
        }
        rlChooseCount.setOnClickListener(this);
        rlChooseTime.setOnClickListener(this);
        rlChoosePayType.setOnClickListener(this);
        rlCaution.setOnClickListener(this);
        rlChooseAddress.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    // 构建订单预览请求数据
    private String getOrderJsonData() {
        Map<String, Object> orderMapper = new HashMap<>();
        orderMapper.put("merchantId", orderPreview.getMerchantId());
        if (App.getInstance().isLogin()) {
            orderMapper.put("loginToken", App.getInstance().getToken());
            orderMapper.put("userId", App.getInstance().getAppUser().getId());
        }
        if (userAddress != null) {
            orderMapper.put("userAddressId", userAddress.getId());
        }
        List<HashMap<String, Object>> orderItemsList = new ArrayList<>();
        for (OrderPreview.OrderItemsBean orderItemsBean : orderPreview.getOrderItems()) {
            HashMap<String, Object> itemMapper = new HashMap<>();
            itemMapper.put("id", orderItemsBean.getId());
            itemMapper.put("quantity", orderItemsBean.getQuantity());
            itemMapper.put("isPanicBuying", orderItemsBean.getIsPanicBuying());
            itemMapper.put("specId", orderItemsBean.getSpecId());
            orderItemsList.add(itemMapper);
        }
        orderMapper.put("orderItems", orderItemsList);
        // The fallback needs dayList to hold at least one day with at least one slot; setViewData
        // fills it from the previous preview's delivery times.
        if (selectTime == null) {
            selectTime = dayList.get(0).getTimeList().get(0);
        }
        orderMapper.put("expectedArrivalTime", selectTime.getId());
        // The chosen payment type is priced too: cash on delivery has no sale prices.
        orderMapper.put("orderPayType", selectType);
        // fastjson serializes the whole map, including the nested item list, into one JSON string.
        return new JSONObject(orderMapper).toString();
    }


    /**
     * Sends the request on an IO thread and handles the result on the main thread. A successful
     * response replaces orderPreview and redraws the page; a failure only shows the server
     * message, so the previous preview stays on screen.
     */
    final void getOrderPreview() {
        // Its latitude and longitude are sent, so without an address nothing is re-priced until
        // one is picked (that pick re-previews).
        if (userAddress == null) return;
        ServiceApi.orderPreview(getOrderJsonData(), userAddress.getLatitude().toString(), userAddress.getLongitude().toString()).subscribeOn(Schedulers.io()).compose(RxHelper.<OrderPreview>handleResult(OrderPreview.class)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<OrderPreview>(mActivity, "", true) {
            @Override
            protected void _onError(String message) {
                ToastUtil.toastShort(message, mActivity);
            }

            @Override
            protected void _onNext(OrderPreview result) {
                orderPreview = result;
                setViewData();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }


    /**
     * Builds the two-column time picker: tapping a day swaps the slot column to that day's slots,
     * and tapping a slot records selectTime, updates the summary text, re-requests the preview and
     * closes the popup.
     */
    private void initBottomDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_confirm_order_select_time, null);
        ListView dayListView = (ListView) layout.findViewById(R.id.day_list_view);
        TextView tvCancel = (TextView) layout.findViewById(R.id.select_time_cancel);
        View vOutSide = layout.findViewById(R.id.popup_outside);


        dayListAdapter = new SelectDayListAdapter(R.layout.item_select_day_list_view, this);
        dayList = new ArrayList<>();
        dayListAdapter.setData(dayList);
        dayListView.setAdapter(dayListAdapter);

        dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Scrolls the slot list back to the top so a newly chosen day's slots start at the
                // first entry.
                timeListView.setSelection(0);
                // Unchecks the previous day first so that only one day is checked; the slot click
                // handler relies on this when it looks up the checked day.
                dayList.get(dayPosition).setIsChecked(false);
                dayPosition = i;
                DayBean dayBean = dayList.get(dayPosition);
                dayBean.setIsChecked(true);
                dayListAdapter.notifyDataSetChanged();
                // Only the displayed slots change here; selectTime and the summary text keep the
                // old pick until a slot is tapped.
                timeListAdapter.setData(dayBean.getTimeList());
            }
        });


        timeListView = (ListView) layout.findViewById(R.id.time_list_view);
        timeListAdapter = new SelectTimeListAdapter(R.layout.item_select_time_list_view, this);
        ArrayList<TimeBean> list = new ArrayList<>();

        timeListAdapter.setData(list);

        timeListView.setAdapter(timeListAdapter);

        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Clears the checks on every day, not just the visible one, so a slot picked under
                // one day does not stay checked after a slot under another day is picked.
                for (DayBean day : dayList) {
                    for (TimeBean time : day.getTimeList()) {
                        time.setIsChecked(false);
                    }
                }
                List<TimeBean> timeList = timeListAdapter.getData();
                selectTime = timeList.get(i);
                selectTime.setIsChecked(true);

                timeListAdapter.notifyDataSetChanged();

                String dayString = null;

                // Finds the checked day to build the label; if more than one were checked, the
                // last one in the list would win.
                for (DayBean day : dayList) {
                    if (day.isChecked()) {
                        dayString = day.getDay();
                    }
                }
                // The day name is added only for days other than today. For example, day "周三" with
                // a slot labelled S shows "周三 S", while any day whose text contains "今天" shows
                // just S.
                if (dayString != null && !dayString.contains("今天")) {
                    tvReceiveTime.setText(dayString + " " + selectTime.getDay());
                } else {
                    tvReceiveTime.setText(selectTime.getDay());
                }
                //更新订单预览
                getOrderPreview();

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });


        // The same two views get their own listeners further down; a View keeps only the last
        // click listener set, so those dismiss handlers are the ones that run.
        TextView selectTimeCancel = (TextView) layout.findViewById(R.id.select_time_cancel);
        selectTimeCancel.setOnClickListener(this);
        layout.findViewById(R.id.popup_outside).setOnClickListener(this);
        // Full width and content height; showTimeWindow anchors it to the bottom of the screen.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup needs a background drawable to close on outside touches and back presses; a
        // transparent one keeps the layout's own look.
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setContentView(layout);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        popupWindow.setOutsideTouchable(true);
        // Undoes the 0.5 alpha that showTimeWindow applies to the activity window, whichever way
        // the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        vOutSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 初始化支付方式窗口
     */
    private void initPayTypePicker() {
        // Both the row and the checkbox of each payment type are routed to onClick, so tapping
        // either one selects that type; the outside view only closes the popup.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_choose_pay_type, null);

        RelativeLayout payOnLineLayout = (RelativeLayout) contentView.findViewById(R.id.payment_online);
        RelativeLayout payOutLineLayout = (RelativeLayout) contentView.findViewById(R.id.payment_outline);
        cbOnline = (CheckBox) contentView.findViewById(R.id.online_checkbox);
        cbOutline = (CheckBox) contentView.findViewById(R.id.outline_checkbox);

        // The two "unsupport" labels are shown in place of a checkbox when setViewData finds that
        // payment type missing from the preview.
        tvOutline = (TextView) contentView.findViewById(R.id.outline_unsupport);

        tvOnline = (TextView) contentView.findViewById(R.id.online_unsupport);

        View view = contentView.findViewById(R.id.pay_type_outside);

        payOnLineLayout.setOnClickListener(this);
        cbOnline.setOnClickListener(this);
        payOutLineLayout.setOnClickListener(this);
        cbOutline.setOnClickListener(this);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeWindow.dismiss();
            }
        });


        // Fills the whole screen and takes focus at creation, so its transparent outside area
        // receives taps that close it.
        payTypeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ColorDrawable drawable = new ColorDrawable(0x00000000);

        payTypeWindow.setBackgroundDrawable(drawable);
        payTypeWindow.setOutsideTouchable(true);
        payTypeWindow.setFocusable(true);
        payTypeWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        // Restores full window alpha after showPayTypeWindow dimmed it to 0.5.
        payTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

    }


    /**
     * Redraws the page from orderPreview: delivery days and slots, payment choice and
     * availability, goods rows, fees, total, discount and the address. Called on first display and
     * after every successful preview request.
     */
    final void setViewData() {
        // Fills the summary only while it is still empty, using the first slot of the first day.
        // The loop keeps the value of the last key it visits, so a one-entry map yields that
        // entry's value.
        if (TextUtils.isEmpty(tvReceiveTime.getText())) {
            Map<String, String> timeMap = orderPreview.getDeliveryTimes().get(0).getTimes().get(0);
            String receiveTime = "";
            for (String key : timeMap.keySet()) {
                receiveTime = timeMap.get(key);
            }
            tvReceiveTime.setText(receiveTime);
        }

        // Clears in place because dayListAdapter holds this same list.
        dayList.clear();
        dayPosition = 0;
        for (OrderPreview.DeliveryTimesBean deliveryTimesBean : orderPreview.getDeliveryTimes()) {
            DayBean dayBean = new DayBean(deliveryTimesBean.getDay());
            List<Map<String, String>> timeList = deliveryTimesBean.getTimes();
            ArrayList<TimeBean> dayTimes = new ArrayList<>();
            // Each map entry becomes one slot: the key is what gets compared with
            // selectTime.getId() and sent as expectedArrivalTime, and the value is the displayed
            // text.
            for (Map<String, String> timeMap : timeList) {
                for (String key : timeMap.keySet()) {
                    String value = timeMap.get(key);
                    TimeBean tb = new TimeBean(key, value);
                    // An earlier pick moves to its slot in the new list, and its day is checked.
                    if (selectTime != null && key.equals(selectTime.getId())) {
                        selectTime = tb;
                        // The size read before this day is added is the index the day will get;
                        // for example, a match under the third day gives dayList.size() == 2 and
                        // so dayPosition 2.
                        dayPosition = dayList.size();
                    }
                    dayTimes.add(tb);
                }
            }
            dayBean.setTimeList(dayTimes);
            dayList.add(dayBean);
        }

        // After every rebuild the day and slot of the user's pick are marked checked, or without
        // one the first day and its first slot; dayPosition points at the checked day.
        if (dayList.size() > 0) {
            DayBean dayBean = dayList.get(dayPosition);
            dayBean.setIsChecked(true);
            List<TimeBean> timeBeans = dayBean.getTimeList();
            if (timeBeans.size() > 0) {
                // When the earlier pick was matched, selectTime now points to the new object, so
                // contains finds it; otherwise the day's first slot is checked.
                TimeBean bean = timeBeans.contains(selectTime) ? selectTime : timeBeans.get(0);
                bean.setIsChecked(true);
            }
        }

        dayListAdapter.notifyDataSetChanged();

        List<OrderPreview.PaymentsBean> paymentsBeanList = orderPreview.getPayments();

        // Both flags are cleared so that a type missing from the new preview stops being
        // selectable; the visibility resets are overwritten by the checks after the loop.
        canPayOnline = false;
        canPayOutline = false;

        tvOnline.setVisibility(View.INVISIBLE);
        cbOnline.setVisibility(View.VISIBLE);
        tvOutline.setVisibility(View.INVISIBLE);
        cbOutline.setVisibility(View.VISIBLE);

        //支付方式   1-在线支付  2-货到付款
        for (OrderPreview.PaymentsBean paymentsBean : paymentsBeanList) {
            int type = paymentsBean.getPaymentType();
            if (type == 1) {
                canPayOnline = true;
                if (!cbOutline.isChecked()) {
                    cbOnline.setChecked(true);
                    selectType = 1;
                    tvPayTypeShow.setHint("在线支付");
                }
            } else if (type == 2) {
                canPayOutline = true;
                if (!cbOnline.isChecked()) {
                    cbOutline.setChecked(true);
                    selectType = 2;
                    tvPayTypeShow.setHint("货到付款");
                }
            }
        }
        // For each type that is not offered, the checkbox is swapped for the unsupported label,
        // which also keeps it from being tapped.
        if (canPayOnline) {
            tvOnline.setVisibility(View.INVISIBLE);
            cbOnline.setVisibility(View.VISIBLE);
        } else {
            tvOnline.setVisibility(View.VISIBLE);
            cbOnline.setVisibility(View.INVISIBLE);
        }

        if (canPayOutline) {
            tvOutline.setVisibility(View.INVISIBLE);
            cbOutline.setVisibility(View.VISIBLE);
        } else {
            tvOutline.setVisibility(View.VISIBLE);
            cbOutline.setVisibility(View.INVISIBLE);
        }

        Logger.d("selectType = " + selectType);


        tvMerchantName.setText(orderPreview.getMerchantName());


        // Goods rows are rebuilt from scratch, so repeated previews do not stack duplicate rows.
        llGoods.removeAllViews();
        for (OrderPreview.OrderItemsBean itemsBean : orderPreview.getOrderItems()) {
            View view = getLayoutInflater().inflate(R.layout.item_order_goods, null);

            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvCount = (TextView) view.findViewById(R.id.num);
            TextView tvPrice = (TextView) view.findViewById(R.id.price);
            ImageView ivPanic = (ImageView) view.findViewById(R.id.is_panicbuying);
            tvName.setText(itemsBean.getName());

            TextView tvGoodsSpec = (TextView) view.findViewById(R.id.spec); //商品规格数据显示
            String specValue = itemsBean.getSpec();

            if (!TextUtils.isEmpty(specValue)) {
                tvGoodsSpec.setText("(" + specValue + ")");
            } else {
                tvGoodsSpec.setText("");
            }
            tvCount.setText("x" + itemsBean.getQuantity());
            tvPrice.setText("¥" + StringUtil.bigDecimal2Str(itemsBean.getPrice()));

            TextView tvOriginPrice = (TextView) view.findViewById(R.id.origin_price); //原价
            BigDecimal originPrice = itemsBean.getOriginPrice();
            // The struck-through original price appears only when it is present, non-zero and
            // different from the selling price; a null, zero or equal original price hides the
            // view.
            if (originPrice != null && BigDecimal.ZERO.compareTo(originPrice) != 0) {
                if (itemsBean.getPrice().compareTo(originPrice) == 0) {
                    tvOriginPrice.setVisibility(View.INVISIBLE);
                } else {
                    tvOriginPrice.setVisibility(View.VISIBLE);
                    String priceStr = "¥" + StringUtil.bigDecimal2Str(itemsBean.getOriginPrice());
                    SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
                    StrikethroughSpan span = new StrikethroughSpan();
                    builder.setSpan(span, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvOriginPrice.setText(builder);
                }
            } else {
                tvOriginPrice.setVisibility(View.INVISIBLE);
            }

            // Items flagged 1 show the panic-buying badge; any other value removes the badge from
            // the layout.
            if (itemsBean.getIsPanicBuying() == 1) { //是否秒杀活动
                ivPanic.setVisibility(View.VISIBLE);
            } else {
                ivPanic.setVisibility(View.GONE);
            }
            llGoods.addView(view);
        }

        tvShippingFee.setText("¥" + StringUtil.bigDecimal2Str(orderPreview.getShippingFee()));

        tvTotalPrice.setText("¥" + StringUtil.bigDecimal2Str(orderPreview.getTotalPrice()));

        // A non-zero discount is shown in the bottom bar. It is appended through the value's own
        // toString, not through bigDecimal2Str like the other amounts.
        if (BigDecimal.ZERO.compareTo(orderPreview.getDiscountAmt()) != 0) {
            tvFreePrice.setText(" | 优惠¥" + orderPreview.getDiscountAmt());
            tvFreePrice.setVisibility(View.VISIBLE);
        } else {
            tvFreePrice.setVisibility(View.GONE);
        }
        // The box-fee row and its divider are both removed from the layout when the box fee is
        // zero.
        if (BigDecimal.ZERO.compareTo(orderPreview.getBoxPrice()) != 0) {
            llBoxFee.setVisibility(View.VISIBLE);
            vBoxFeeLine.setVisibility(View.VISIBLE);
            tvBoxFee.setText("¥" + StringUtil.bigDecimal2Str(orderPreview.getBoxPrice()));
        } else {
            llBoxFee.setVisibility(View.GONE);
            vBoxFeeLine.setVisibility(View.GONE);
        }

        // The address always comes from the latest preview, so the address returned by the server
        // replaces the user's pick; if it is null, showUserAddress hides the panel and shows the
        // tip again.
        userAddress = orderPreview.getAddressInfo();
        showUserAddress();
    }

    /**
     * Created on first use and reused afterwards. Confirming opens BindMobileActivity, and either
     * button closes the dialog; the order is not submitted from here.
     */
    private void showBindPhoneDialog() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {

                @Override
                public void onExit() {
                    bindPhoneDialog.dismiss();
                }

                @Override
                public void onSure() {
                    Intent intent = new Intent(mActivity, BindMobileActivity.class);
                    startActivity(intent);
                    bindPhoneDialog.dismiss();
                }
            }, "请绑定您的手机号，以完成下单！", "", "立刻去绑定", "残忍拒绝", "#ff9a00", "#333333");
        }

        bindPhoneDialog.show();

    }


    //显示支付方式pop窗口
    private void showPayTypeWindow() {
        if (payTypeWindow != null && !payTypeWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payTypeWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same dimming and bottom placement as the payment picker, applied to the delivery time popup.
     */
    private void showTimeWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void initData() {
    }

    /**
     * Builds the people-count popup: list taps go to this activity's onItemClick, and a tap on the
     * popup's background view hides it.
     */
    public void initWindow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_choose_count, null);
        ListView listView = (ListView) view.findViewById(R.id.popup_choose_count_list);
        TextView popupTitle = (TextView) view.findViewById(R.id.popup_choose_count_title);
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, chooseCount));
        listView.setOnItemClickListener(this);
        popupTitle.setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
            }
        });

        countPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        countPopupWindow.setBackgroundDrawable(drawable);
        countPopupWindow.setOutsideTouchable(true);
        countPopupWindow.setFocusable(true);
        // Restores the alpha that showWindow lowered.
        countPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Request 101 returns the note text and 102 returns the chosen address, which is shown and
     * then re-priced through a new preview. For PAY, the page sets RESULT_OK and finishes whatever
     * the result code, so a payment that was left unfinished also closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String caution = data.getStringExtra("caution");
                        tvCaution.setText(caution);
                    }
                }
                break;

            case 102:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        userAddress = (UserAddress) data.getSerializableExtra("userAddress");
                        showUserAddress();
                        getOrderPreview();
                    }
                }
                break;

            case PAY:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    /**
     * Handles the page rows, the payment picker rows and checkboxes, and the time popup's views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_order_people_count:
                showWindow();
                break;

            case R.id.confirm_order_caution: //添加备注
                Intent intent = new Intent(mActivity, AddCautionActivity.class);
                if (!TextUtils.isEmpty(tvCaution.getText().toString())) {
                    intent.putExtra("caution", tvCaution.getText().toString());
                }
                startActivityForResult(intent, 101);
                break;

            case R.id.confirm_order_select_time:
                // Before showing the popup, loads the slots of the checked day into the slot
                // column, because earlier day taps may have left another day's slots displayed.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    for (DayBean day : dayList) {
                        if (day.isChecked()) {
                            timeListAdapter.setData(day.getTimeList());
                        }
                    }
                    showTimeWindow();
                }
                break;


            case R.id.pay_type_layout:
                showPayTypeWindow();
                break;

            case R.id.top_address: //选择收货地址
                Intent addressIntent = new Intent(mActivity, ReceivingAddressActivity.class);
                // Passes the current address, when there is one, and the merchant id; the chosen
                // address comes back through request code 102.
                if(userAddress!=null){
                    addressIntent.putExtra("userAddress", userAddress);
                }
                addressIntent.putExtra("isFromOrder", true);
                addressIntent.putExtra("merchantId", orderPreview.getMerchantId());
                startActivityForResult(addressIntent, 102);
                break;

            case R.id.confirm_order: //提交订单
                // An address is required before submitting, and so is a bound mobile number;
                // without one, the bind dialog is shown instead of submitting.
                if (userAddress == null) {
                    ToastUtil.toastShort("请选择收货地址", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(App.getInstance().getAppUser().getMobile())) { //需要绑定手机号
                    showBindPhoneDialog();
                } else {
                    submitOrder();
                }
                break;

            case R.id.confirm_order_back:
                finish();
                break;

            // The row and the checkbox act alike. The checkboxes are set by hand to keep the two
            // choices exclusive, and the preview is re-requested because the price depends on the
            // payment type.
            case R.id.payment_online: //选择在线支付
            case R.id.online_checkbox:
                if (canPayOnline) {
                    cbOutline.setChecked(false);
                    cbOnline.setChecked(true);
                    selectType = 1;
                    getOrderPreview();
                    payTypeWindow.dismiss();
                }
                break;

            case R.id.payment_outline: //选择货到付款
            case R.id.outline_checkbox:
                // Ignored when the preview did not offer cash on delivery; otherwise the same as
                // online, plus a notice that cash on delivery gets no promotions.
                if (canPayOutline) {
                    cbOnline.setChecked(false);
                    cbOutline.setChecked(true);
                    selectType = 2;
                    getOrderPreview();
                    ToastUtil.toastShort("货到付款无法享受优惠活动", mActivity);
                    payTypeWindow.dismiss();
                }
                break;
        }
    }


    // 显示用户地址信息
    private void showUserAddress() {
        if (userAddress != null) {
            tvAddressTips.setVisibility(View.INVISIBLE);
            rlAddress.setVisibility(View.VISIBLE);
            tvAddressName.setText(userAddress.getName());
            tvAddressSex.setText(userAddress.getGender());
            tvAddressPhone.setText(userAddress.getMobile());
            tvAddressDesc.setText(userAddress.getAddress() + " " + userAddress.getHouseNumber());
        } else {
            tvAddressTips.setVisibility(View.VISIBLE);
            rlAddress.setVisibility(View.GONE);
        }
    }


    // 提交订单
    private void submitOrder() {
        Map<String, Object> orderMapper = new HashMap<>();
        orderMapper.put("merchantId", orderPreview.getMerchantId());
        if (App.getInstance().isLogin()) {
            orderMapper.put("loginToken", App.getInstance().getToken());
            orderMapper.put("userId", App.getInstance().getAppUser().getId());
        }
        List<HashMap<String, Object>> orderItemsList = new ArrayList<>();
        for (OrderPreview.OrderItemsBean orderItemsBean : orderPreview.getOrderItems()) {
            HashMap<String, Object> itemMapper = new HashMap<>();
            itemMapper.put("id", orderItemsBean.getId());
            itemMapper.put("quantity", orderItemsBean.getQuantity());
            itemMapper.put("isPanicBuying", orderItemsBean.getIsPanicBuying());
            itemMapper.put("specId", orderItemsBean.getSpecId());
            itemMapper.put("panicBuyingActivityId", orderItemsBean.getPanicBuyingActivityId());
            orderItemsList.add(itemMapper);
        }
        orderMapper.put("orderItems", orderItemsList);
        orderMapper.put("userAddressId", userAddress.getId());
        orderMapper.put("orderPayType", selectType);
        if (selectTime == null) {
            selectTime = dayList.get(0).getTimeList().get(0);
        }
        orderMapper.put("expectedArrivalTime", selectTime.getId());
        if (!TextUtils.isEmpty(tvCaution.getText().toString())) {
            orderMapper.put("caution", tvCaution.getText().toString());
        }
        if (!TextUtils.isEmpty(tvPeopleCount.getText().toString())) {
            orderMapper.put("peopleNum", tvPeopleCount.getText().toString());
        }
        ServiceApi.orderSubmit(new JSONObject(orderMapper).toString()).subscribeOn(Schedulers.io()).compose(RxHelper.<Order>handleResult(Order.class)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<Order>(mActivity, "", true) {
            @Override
            protected void _onError(String message) {
                ToastUtil.toastShort(message, mActivity);
            }

            @Override
            protected void _onNext(Order order) {
                // Cash on delivery opens the order detail page and closes this one with RESULT_OK;
                // online payment opens the payment page for result PAY. With any other selectType,
                // nothing happens after success.
                if (selectType == 2) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", order.getId());
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else if (selectType == 1) {
                    // The payment window in milliseconds is the expiry time minus the creation
                    // time; for example, created at 12:00:00 and expiring at 12:15:00 gives
                    // 900000.
                    long time = (order.getPaymentExpireTime().getTime() - order.getCreateTime().getTime());
                    Intent intent = new Intent(ConfirmOrderActivity.this, OnlinePayActivity.class);
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("resultTime", time);
                    startActivityForResult(intent, PAY);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        tvPeopleCount.setText(chooseCount[position]);

        hideWindow();
    }

    /**
     * Same dimming as the other popups, but the popup is centered; countPopupWindow's dismiss
     * listener restores the alpha.
     */
    public void showWindow() {
        if (countPopupWindow != null && !countPopupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The guard makes repeated calls harmless when the popup is already closed.
     */
    public void hideWindow() {
        if (countPopupWindow != null && countPopupWindow.isShowing()) {
            countPopupWindow.dismiss();
        }
    }
}

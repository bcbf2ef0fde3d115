/*
 * Lets the user rate a finished order: a merchant rating, a rating and optional text for each
 * ordered item, and a chosen delivery-time label, all sent in one request. toEvaluateOrder puts
 * the Order in the intent, and initView reads it back, fills the header and item list, and builds
 * two parallel lists: wheel labels in list and their minutes in minutes. Tapping the ship-time
 * view builds a bottom popup with a wheel the first time; the wheel listener records selectedIndex
 * and item, and confirm turns them into diliveryTime and rewrites the ship-time label. submit
 * checks the merchant rating and each item rating, collects the item comments and, only when the
 * request succeeds, returns RESULT_OK and finishes.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.GoodsCommentsEdit;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderComment;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.adapter.EvaluateAdapter;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.ui.customview.WheelView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvaluateActivity extends BaseActivity {

    @BindView(R.id.my_title)
    TextView tvTitle;
    @BindView(R.id.merchant_logo)
    CornerImageView ivLogo;
    @BindView(R.id.merchant_name)
    TextView tvMerchant;
    @BindView(R.id.rating_bar_merchant)
    RatingBar rbMerchant;
    @BindView(R.id.ship_time)
    TextView tvShipTime;
    @BindView(R.id.list_view)
    ListView listView;

    private EvaluateAdapter adapter;
    private Order order;
    /**
     * Base time for arrival calculations; createTime keeps its millis so getSongDaTime can reuse
     * createDate without the offsets adding up.
     */
    private Date createDate;
    private long createTime;
    /**
     * Label of the wheel entry last reported by the wheel listener; confirm puts it in front of
     * the arrival time.
     */
    String item;
    /**
     * Minutes chosen for delivery; it starts as the rounded average delivery time and is replaced
     * on confirm.
     */
    int diliveryTime;
    // 选中的time
    int selectedIndex;
    /**
     * Reused by submit, which clears it before each pass so a retry after a failed check starts
     * empty.
     */
    private List<GoodsCommentsEdit> editList = new ArrayList<>();
    private PopupWindow popupWindow;
    private ArrayList<String> list;
    // minutes of each wheel entry, in list order
    private ArrayList<Integer> minutes = new ArrayList<>();

    /**
     * Returns the base time plus time minutes, formatted by StringUtil.getTime; with time 30 it
     * adds 1,800,000 ms. createDate is overwritten on each call, and callers take characters 11 to
     * 15 of the result, so that format must be at least 16 characters long.
     */
    final String getSongDaTime(int time) {
        createDate.setTime(createTime + (time * 60 * 1000));
        return StringUtil.getTime(createDate);
    }

    /**
     * Builds the delivery-time popup and shows it; it relies on list from initView, and later taps
     * reuse the popup through showPopupWindow.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_ship_time, null);
        TextView tvCancel = ButterKnife.findById(contentView, R.id.tv_cancel);
        WheelView wheelView = ButterKnife.findById(contentView, R.id.wheel_view);
        TextView tvConfirm = ButterKnife.findById(contentView, R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts a wheel position, counting from 1, to the minutes of that entry in the
                // list built in initView.
                diliveryTime = selectedIndex > 0 ? minutes.get(selectedIndex - 1) : 0;
                // While no selection has been reported, selectedIndex is 0, diliveryTime becomes 0
                // and the label keeps its current text; in every case confirm closes the popup.
                if (diliveryTime > 0) {
                    tvShipTime.setText(item + "(" + getSongDaTime(diliveryTime).substring(11, 16) + "送达)");
                }
                hidePopupWindow();
            }
        });

        wheelView.setOffset(1);
        wheelView.setItems(list);
        // The wheel opens on the on-time entry, which sits at index (time - 10) / 10 when time is
        // at least 10, e.g. 2 for a 30-minute average.
        wheelView.setSeletion(list.indexOf("按时送达"));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                EvaluateActivity.this.selectedIndex = selectedIndex;
                EvaluateActivity.this.item = item;
            }
        });
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // each dismiss runs the listener below, which undoes the 0.7 alpha set by showPopupWindow.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1;
                getWindow().setAttributes(params);
            }
        });
        showPopupWindow();
    }

    /**
     * Dims the activity window to 0.7 and shows the popup pinned to the bottom of the decor view;
     * it does nothing if the popup is missing or already showing.
     */
    private void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Formats minutes as a wheel label: 120 gets its own fixed label, values above 60 show hours
     * and minutes (80 gives 1小时20分钟), 60 shows one hour, and smaller values show minutes only (40
     * gives 40分钟).
     */
    private String showWheelViewTime(int time) {
        if (time == 120) {
            return "2小时以上";
        } else if (time > 60) {
            return (time / 60) + "小时" + time % 60 + "分钟";
        } else {
            if (time == 60) {
                return "1小时";
            }
            return time % 60 + "分钟";
        }
    }

    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Starts the screen with the order under the "order" extra, the key initView reads back.
     */
    public static void toEvaluateOrder(Context context, @NonNull Order order) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initView() {
        order = (Order) getIntent().getSerializableExtra("order");
        // Without an order the activity finishes at once and nothing else is set up.
        if (order == null) {
            finish();
        } else {
            tvTitle.setText("评价");
            // Only the first image of the semicolon-separated list is used as the logo, requested
            // as a 36x36 thumbnail.
            if (!TextUtils.isEmpty(order.getMerchant().getImgs())) {
                BitmapUtil.loadBitmap(mActivity, order.getMerchant().getImgs().split(";")[0],
                        ivLogo, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(36, 36));
            }
            tvMerchant.setText(order.getMerchant().getName());
            adapter = new EvaluateAdapter(mActivity);
            listView.setAdapter(adapter);
            adapter.setData(order.getOrderItems());
            // When expectArrivalTime is "1" the base is the order's creation time; otherwise the
            // value is parsed as epoch millis and the rounded average delivery time is subtracted.
            // For example, an average of 35 rounds to 30 and removes 1,800,000 ms, so the base
            // plus the default 30 minutes gives back the expected arrival.
            if ("1".equals(order.getExpectArrivalTime())) {
                createDate = order.getCreateTime();
            } else {
                createDate = new Date(Long.parseLong(order.getExpectArrivalTime()) -
                        (order.getMerchant().getAvgDeliveryTime() / 10 * 10 * 60 * 1000));
            }
            createTime = createDate.getTime();
            list = new ArrayList<>();
            // Average delivery time rounded down to a multiple of 10 minutes; it becomes the
            // on-time entry and the default delivery time.
            int time = (order.getMerchant().getAvgDeliveryTime() / 10) * 10;
            // Entries run every 10 minutes below the average, then comes the on-time entry, then
            // every 10 minutes up to 60, and beyond that only 80, 100 and 120. With time 30 the
            // minutes are 10, 20, 30, 40, 50, 60, 80, 100, 120.
            for (int i = 1; i <= ((time - 10) / 10); i++) {
                list.add(showWheelViewTime(i * 10));
                minutes.add(i * 10);
            }
            list.add("按时送达");
            minutes.add(time);
            diliveryTime = time;
            for (int i = (time - 10) / 10 + 2; i < 13; i++) {
                if (i > 6 && (i % 2) == 0) {
                    list.add(showWheelViewTime(i * 10));
                    minutes.add(i * 10);
                } else {
                    if (i <= 6) {
                        list.add(showWheelViewTime(i * 10));
                        minutes.add(i * 10);
                    }
                }
            }
            // The label starts as the on-time entry with its arrival time, and this text is what
            // submit sends as the ship time.
            tvShipTime.setText("按时送达" + "(" + getSongDaTime(diliveryTime).substring(11, 16) + "送达)");
        }
    }

    @Override
    public void initData() {
    }

    @SuppressWarnings("unchecked")
    @OnClick(R.id.tv_submit)
    public void submit() {
        // The merchant rating is checked first; a rating of 0 stops here with a toast.
        if (rbMerchant.getRating() == 0) {
            ToastUtil.toastShort("未给商家评分~", mActivity);
        } else {
            editList.clear();
            // Each row is read from the view the adapter returns for that position; the first
            // unrated item stops the submit with a toast naming it, and nothing is sent.
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, listView);
                RatingBar ratingBarGoods = ButterKnife.findById(view, R.id.rating_bar_goods);
                EditText editText = ButterKnife.findById(view, R.id.edit_text);
                if (ratingBarGoods.getRating() == 0) {
                    ToastUtil.toastShort("您还未给" + order.getOrderItems().get(i).getName() + "评分~", mActivity);
                    return;
                }
                editList.add(new GoodsCommentsEdit(
                        order.getOrderItems().get(i).getGoodsId(),
                        ratingBarGoods.getRating(),
                        editText.getText().toString().trim()));
            }
            // The ship-time label is sent as displayed, and the item comments go as a JSON array.
            ServiceApi.createOrderComments(order.getId(),
                    order.getMerchantId(),
                    tvShipTime.getText().toString(),
                    rbMerchant.getRating(),
                    JSON.toJSONString(editList))
                    .subscribeOn(Schedulers.io())
                    .compose(RxHelper.<OrderComment>handleResult(OrderComment.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<OrderComment>(mActivity, "", false) {

                        @Override
                        protected void _onError(String message) {
                            ToastUtil.toastShort(message, mActivity);
                        }

                        // The result is reported only on success. _onError shows the message and
                        // the screen stays open.
                        @Override
                        protected void _onNext(OrderComment orderComment) {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }
                    });
        }
    }

    /**
     * The popup is built on the first tap and only shown again after that.
     */
    @OnClick(R.id.ship_time)
    public void setShipTime() {
        if (popupWindow == null) {
            initPopupWindow();
        } else {
            showPopupWindow();
        }
    }

    @OnClick(R.id.my_title_back)
    public void back() {
        onBackPressed();
    }
}

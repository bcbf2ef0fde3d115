/*
 * Shows the refund progress of one order as a three-step timeline. toRefundActivity starts the
 * screen with the order id as an "orderId" extra, and initView reads it back. initData calls
 * fetchData, which queries the transaction on the io scheduler and passes the result to showData
 * on the main thread. showData acts only on transactions of type 3: it fills the channel, amount
 * and creation time, highlights the timeline according to the state, and then makes the root
 * layout visible.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Transaction;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 退款进度
 */
public class RefundActivity extends BaseActivity {
    @BindView(R.id.my_title)
    TextView tvTitle;
    @BindView(R.id.layout)
    View root;
    @BindView(R.id.tv_refund_type)
    TextView tvRefundType;
    @BindView(R.id.tv_refund_amt)
    TextView tvRefundAmt;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_create_desc)
    TextView tvCreateDesc;
    @BindView(R.id.tv_doing)
    TextView tvDoing;
    @BindView(R.id.tv_doing_time)
    TextView tvDoingTime;
    @BindView(R.id.tv_doing_desc)
    TextView tvDoingDesc;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.tv_done_time)
    TextView tvDoneTime;
    @BindView(R.id.tv_done_desc)
    TextView tvDoneDesc;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;
    @BindView(R.id.point_1)
    ImageView point1;
    @BindView(R.id.point_2)
    ImageView point2;
    @BindView(R.id.point_3)
    ImageView point3;

    /**
     * Gives month and day with Chinese unit characters plus 24-hour time, so the 5th of March at
     * 14:07 becomes "3月5日 14:07".
     */
    private SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);

    /**
     * Replaced in initView by the "orderId" extra, which is null if the activity was started
     * without it.
     */
    private String orderId = "";

    @OnClick(R.id.my_title_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initView() {
        tvTitle.setText("退款进度");
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void initData() {
        // Relies on initView having already set orderId.
        fetchData();
    }

    private void fetchData() {
        // observeOn(mainThread) is placed after the compose step, so _onNext and _onError run on
        // the main thread, where showData may change views.
        ServiceApi.findTransactionByOrderId(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Transaction.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Transaction>(mActivity, "", true) {
                    @Override
                    protected void _onError(String message) {
                        // On error only a toast is shown; showData is not called, so root keeps
                        // its layout visibility.
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(Transaction transaction) {
                        showData(transaction);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    final void showData(Transaction transaction) {
        // A null transaction or any type other than 3 fills nothing and skips the final
        // setVisibility call.
        if (transaction == null || transaction.getType() != 3) {
            return;
        }
        // Only "wx" and "alipay" get a label; any other charge type leaves tvRefundType as it is.
        if ("wx".equals(transaction.getChargeType())) {
            tvRefundType.setText("微信支付");
        } else if ("alipay".equals(transaction.getChargeType())) {
            tvRefundType.setText("支付宝支付");
        }
        tvRefundAmt.setText("¥" + StringUtil.bigDecimal2Str(transaction.getAmt()));
        tvCreateTime.setText(format.format(transaction.getCreateTime()));
        // States 2 and 3 highlight both lines and all labels, state 4 highlights only the first
        // line and the middle label, and any other state leaves the timeline styling from the
        // layout.
        switch (transaction.getState()) {
            case 2:
                // Without a success time, tvDoneTime keeps its layout text.
                if (transaction.getRefundSuccessTime() != null) {
                    tvDoneTime.setText(format.format(transaction.getRefundSuccessTime()));
                }
                line1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                line2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                point1.setImageResource(R.drawable.refund_point_hover);
                point2.setImageResource(R.drawable.refund_point_hover);
                point3.setImageResource(R.mipmap.refund_point);
                tvDoingDesc.setVisibility(View.VISIBLE);
                tvDoing.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                tvDone.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                break;
            case 3:
                // Uses the same styling as state 2, but the last label reads "退款失败" and no
                // completion time is set.
                tvDone.setText("退款失败");
                line1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                line2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                point1.setImageResource(R.drawable.refund_point_hover);
                point2.setImageResource(R.drawable.refund_point_hover);
                point3.setImageResource(R.mipmap.refund_point);
                tvDoingDesc.setVisibility(View.VISIBLE);
                tvDoing.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                tvDone.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                break;
            case 4:
                line1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                point1.setImageResource(R.drawable.refund_point_hover);
                // point2 gets the refund_point image that states 2 and 3 give to point3, and
                // point3 is left untouched.
                point2.setImageResource(R.mipmap.refund_point);
                tvDoing.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                tvDoingDesc.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every type-3 transaction whatever its state, so content appears only after the
        // data has been applied.
        root.setVisibility(View.VISIBLE);
    }

    public static void toRefundActivity(Context context, String orderId) {
        Intent intent = new Intent(context, RefundActivity.class);
        // The key must match the one initView reads.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}

/*
 * Runs the online payment screen for one order. initData reads the order id and remaining
 * milliseconds from the launching intent, starts a once-per-second countdown on handler, and
 * fetches the channels the order accepts so the matching WeChat or Alipay option is made visible.
 * The user picks a channel in onClick, which records it in payType, and the pay button calls
 * payOnline to get payment parameters from the server and hand them to the WeChat or Alipay SDK.
 * An Alipay result comes back on mHandler, and a success code leads to paySuccess, which opens the
 * order detail screen, broadcasts a refresh event and closes this one.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AliPayResult;
import com.dorvono.peacebox.bean.FindCharge;
import com.dorvono.peacebox.bean.PayResultModel;
import com.dorvono.peacebox.event.RefreshOrdersEvent;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlinePayActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.time_min_0)               TextView tvMin0;
    @BindView(R.id.time_min_1)               TextView tvMin1;
    @BindView(R.id.time_sec_0)               TextView tvSec0;
    @BindView(R.id.time_sec_1)               TextView tvSec1;
    @BindView(R.id.act_online_to_pay)        TextView toPay;
    @BindView(R.id.wechat_layout)            LinearLayout llWechat;
    @BindView(R.id.alipay_layout)            LinearLayout llAlipay;
    @BindView(R.id.online_pay_total_price)   TextView tvTotalPrice;
    @BindView(R.id.pay_alipay_status)        CheckBox cbAli;
    @BindView(R.id.pay_wechat_status)        CheckBox cbWechat;
    @BindView(R.id.act_online_pay_back)      ImageView ivBack;

    /**
     * The what code for messages carrying an Alipay result map, posted from the payment thread to
     * mHandler.
     */
    private static final int ALI_PAY = 2;
    /**
     * Points at the most recent screen to run initData; onDestroy clears it only if it still
     * refers to the screen being destroyed, so a newer screen stays reachable through getInstance.
     */
    private static OnlinePayActivity instance;

    IWXAPI api;
    String payType;
    /**
     * Created without a looper argument, so it is tied to the thread that builds the activity;
     * results sent from the Alipay thread are handled there, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY:
                    // msg.obj is the map returned by payV2; any other status code falls through
                    // with no message to the user.
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.toastShort("支付成功",mActivity);
                        paySuccess();
                    }
                    break;
            }
        }
    };
    /**
     * Gates the countdown: a pending tick does nothing once this is false, which ends the chain of
     * delayed messages.
     */
    boolean run = false;
    private String orderId;
    /**
     * Milliseconds left to pay, taken from the intent and reduced by 1000 on each tick.
     */
    private long time;
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(run){
                        setTime();
                    }
                    break;
            }
        }
    };
    /**
     * Shows time as two minute digits and two second digits, then schedules the next tick one
     * second later. For time = 125000, 125 seconds gives min = 2 and sec = 5, shown as 0 2 : 0 5;
     * for 45000 the under-a-minute branch shows 0 0 : 4 5. Any value under 1000 counts as zero,
     * shows all zeros and stops the loop without rescheduling.
     */
    final void setTime(){
        if((time/1000 )<= 0 ){
            tvMin0.setText("0");
            tvMin1.setText("0");
            tvSec0.setText("0");
            tvSec1.setText("0");
            run = false;
        }else{
            if((time/1000 ) < 60){
                int sec = (int)(time/1000);
                tvMin0.setText("0");
                tvMin1.setText("0");
                tvSec0.setText(""+sec/10);
                tvSec1.setText(""+sec%10);
            }else {
                int sec = (int)((time/1000)%60);
                tvSec0.setText(""+sec/10);
                tvSec1.setText(""+sec%10);
                int min = (int)((time/1000)/60);
                tvMin0.setText(""+min/10);
                tvMin1.setText(""+min%10);
            }
            time-=1000;
            handler.sendEmptyMessageDelayed(0,1000);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_pay;
    }

    @Override
    public void initData() {
        // A missing resultTime extra makes time 0, so the first tick shows zeros and ends the
        // countdown at once.
        if(getIntent() != null){
            orderId = getIntent().getStringExtra("orderId");
            time = getIntent().getLongExtra("resultTime",0);
            run = true;
            // The first tick is sent immediately rather than after a second, so the clock shows
            // the starting value as soon as the screen opens.
            handler.sendEmptyMessage(0);
            getChargeType();
        }else{
            finish();
        }
        instance = this;
    }

    @Override
    public void initView() {
        toPay.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        cbAli.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown chain and lets go of this screen.
        run = false;
        handler.removeMessages(0);
        if (instance == this) {
            instance = null;
        }
    }

    public static OnlinePayActivity getInstance(){
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // payType starts null, so the first tap on either Alipay view takes the switching
            // branch, which clears the WeChat box so at most one box is checked. A tap on the box
            // itself toggles it before this runs, which is why the other branch checks it again.
            case R.id.pay_alipay_status:
            case R.id.alipay_layout:
                // Reselecting the current method only keeps its box checked.
                if(!"alipay".equals(payType)){
                    payType = "alipay";
                    cbWechat.setChecked(false);
                    if(!cbAli.isChecked()){
                        cbAli.setChecked(true);
                    }
                } else {
                    cbAli.setChecked(true);
                }
                break;
            case R.id.pay_wechat_status:
            case R.id.wechat_layout:
                // Mirror of the Alipay case for the WeChat channel, using the same channel string
                // the server reports in getChargeType.
                if(!"wx".equals(payType)){
                    payType = "wx";
                    if(!cbWechat.isChecked()){
                        cbWechat.setChecked(true);
                    }
                    cbAli.setChecked(false);
                } else {
                    cbWechat.setChecked(true);
                }
                break;
            case R.id.act_online_to_pay:
                // Nothing is sent until a channel has been chosen in one of the cases above.
                if(TextUtils.isEmpty(payType)){
                    ToastUtil.toastShort("请选择支付方式",mActivity);
                }else{
                    payOnline();
                }
                break;
            case R.id.act_online_pay_back:
                finish();
                break;
        }
    }

    /**
     * Asks the server for the order's total and accepted payment channels; the call runs on the io
     * scheduler and the result is applied on the main thread. Channels other than wx and alipay
     * are ignored.
     */
    private void getChargeType(){
        ServiceApi.findChargeTypes(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<FindCharge>handleResult(FindCharge.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FindCharge>(mActivity,"",true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message,mActivity);
                    }

                    @Override
                    protected void _onNext(FindCharge findCharge) {
                        tvTotalPrice.setText("¥" + StringUtil.bigDecimal2Str(findCharge.getTotalPrice()));
                        for (FindCharge.ChargeType type : findCharge.getPayTypes()){
                            if("wx".equals(type.getChannel())){
                                llWechat.setVisibility(View.VISIBLE);
                            }else if("alipay".equals(type.getChannel())){
                                llAlipay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    private void payOnline(){
        if("wx".equals(payType)){
            // The WeChat API object is created once and kept, because _onNext below uses the same
            // instance to send the payment request.
            if(api == null){
                api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_appid), false);
            }
            // Stops before any server call when the WeChat app is missing, so no payment is
            // requested for a channel that cannot complete it.
            if(!api.isWXAppInstalled()){
                ToastUtil.toastShort("请先安装微信客户端",mActivity);
                return;
            }
        }
        ServiceApi.orderPay(orderId,payType)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<PayResultModel>handleResult(PayResultModel.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PayResultModel>(mActivity,"",true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message,mActivity);
                    }

                    @Override
                    protected void _onNext(PayResultModel payResultModel) {
                        if("wx".equals(payType)){
                            // Copies the fields of the server reply, including its sign, one by
                            // one into the WeChat request; the outcome of that request is not
                            // handled in this class.
                            PayReq req = new PayReq();
                            req.appId			= payResultModel.getAppid();
                            req.partnerId		= payResultModel.getPartnerid();
                            req.prepayId		= payResultModel.getPrepayid();
                            req.nonceStr		= payResultModel.getNoncestr();
                            req.timeStamp		= payResultModel.getTimestamp();
                            req.packageValue	= payResultModel.getPackageValue();
                            req.sign			= payResultModel.getSign();
                            api.sendReq(req);
                        }else if("alipay".equals(payType)){
                            final String aliPayContent = payResultModel.getAliPayContent();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 returns only when the Alipay flow finishes, and its
                                    // result map is passed on unchanged as msg.obj.
                                    PayTask alipay = new PayTask(mActivity);
                                    Map<String, String> result = alipay.payV2(aliPayContent, true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = ALI_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 在子线程中发起支付宝支付，结果交给 mHandler 处理
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Acts only while some screen is registered in instance; it opens the order detail screen for
     * the same order, marks the result as OK for the caller and posts RefreshOrdersEvent(true) on
     * RxBus before closing.
     */
    public void paySuccess(){
        if(instance != null){
            Intent intent = new Intent(mActivity,OrderDetailActivity.class);
            intent.putExtra("orderId",orderId);
            startActivity(intent);
            setResult(RESULT_OK);
            RxBus.getDefault().post(new RefreshOrdersEvent(true));
            finish();
        }
    }
}

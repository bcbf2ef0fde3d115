/*
 * Runs a login screen that accepts either a phone number with an SMS code or a QQ or WeChat
 * authorization. onClick receives every tap, checks the input, and then calls getCode, login,
 * loginByQQ or the WeChat request. Network calls run on the io scheduler and deliver results on
 * the main thread. A successful phone or QQ login stores the login flag, the user and the token in
 * App, saves the token through SPUtil, and leaves the screen. The activity also finishes when a
 * ThirdLoginEvent with isLogin true arrives on RxBus, and canToWechat lets only one WeChat request
 * through until onResume.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.LoginResponse;
import com.dorvono.peacebox.event.ThirdLoginEvent;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.rxbus.RxBusSubscriber;
import com.dorvono.peacebox.rxbus.RxSubscriptions;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.login_get_code)
    TextView tvGetCode;
    @BindView(R.id.act_login_back)
    ImageView ivBack;
    @BindView(R.id.act_do_login)
    TextView tvLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.login_by_qq)
    ImageView ivQQLogin;
    @BindView(R.id.login_by_wechat)
    ImageView ivWechatLogin;
    private IWXAPI api;
    /**
     * Set to false when a WeChat auth request goes out and back to true in onResume, so repeated
     * taps before the user returns send only one request.
     */
    private boolean canToWechat = true;//是否可以发起微信登录
    @BindView(R.id.textView)
    TextView tvAgreement;
    /**
     * The same instance is given to loginServerSide and to Tencent.onActivityResultData, so QQ
     * results reach doComplete.
     */
    private BaseUiListener loginListener = new BaseUiListener();
    /**
     * The current ThirdLoginEvent subscription; subscribeEvent replaces it and onDestroy removes
     * it.
     */
    private Subscription mRxSub;
    /**
     * Stays null until a code is sent successfully; each success assigns a new timer, and
     * onDestroy cancels the one held here.
     */
    private SmsCountDown timer;

    /**
     * Sends the phone field's text untrimmed, while onClick has already checked the trimmed text.
     */
    private void getCode() {
        //获取验证码的接口
        ServiceApi.getLoginSms(etPhone.getText().toString())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity, "获取验证码", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    // Runs only on a successful send; the button stays disabled until
                    // SmsCountDown.onFinish enables it again.
                    @Override
                    protected void _onNext(Object object) {
                        //获取验证码成功，设置点击获取验证码不可点击
                        tvGetCode.setEnabled(false);
                        //开始倒计时
                        timer = new SmsCountDown(60000, 1000);
                        // Counts down for 60,000 ms in 1,000 ms ticks, and onTick shows the
                        // remaining whole seconds.
                        timer.start();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * 登录接口
     */
    private void login() {
        // Sends the phone and code text untrimmed; a LoginResponse carrying an AppUser is expected
        // on success.
        ServiceApi.login(etPhone.getText().toString(), etCode.getText().toString())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(LoginResponse.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LoginResponse>(mActivity, "正在登录...", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(LoginResponse response) {
                        //设置登录之后一些信息，需要全局存储的。
                        App.getInstance().setLogin(true);
                        // The token is kept in memory in App and saved under the key "token"
                        // through SPUtil.
                        App.getInstance().setAppUser(response.getAppUser());
                        App.getInstance().setToken(response.getAppUser().getToken());
                        SPUtil.saveString("token", response.getAppUser().getToken());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        ToastUtil.toastShort("登录成功", mActivity);
                        // Under Rx rules onCompleted follows onNext only when the call succeeds,
                        // so the toast and the exit never follow an error.
                        onBackPressed();
                    }
                });
    }

    /**
     * 事件监听的订阅和注册
     */
    final void subscribeEvent() {
        // An earlier subscription that is still active is removed from RxSubscriptions before a
        // new one replaces it.
        if (mRxSub == null || mRxSub.isUnsubscribed()) {
        } else {
            RxSubscriptions.remove(mRxSub);
        }
        mRxSub = RxBus.getDefault()
                .toObservable(ThirdLoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<ThirdLoginEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e("RxBus.ThirdLoginEvent", "onError--->" + e.getMessage());
                        // An error ends the Rx stream, so the activity subscribes again to keep
                        // receiving ThirdLoginEvent.
                        subscribeEvent();
                    }

                    @Override
                    protected void onEvent(ThirdLoginEvent event) {
                        Logger.i("RxBus.ThirdLoginEvent", "onNext--->" + event.isLogin());
                        // Only an event with isLogin true closes the screen; events with false are
                        // only logged.
                        if (event.isLogin()) {
                            finish();
                        }
                    }
                });
        RxSubscriptions.add(mRxSub);
    }

    /**
     * qq或者微信的登录接口
     *
     * @param type
     * @param openId
     */
    private void thirdLogin(int type, String openId) {
        // Both callers in this class pass type 2 with a QQ openid.
        ServiceApi.thirdLogin(type, openId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(AppUser.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AppUser>(mActivity, "授权成功，正在登录...", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(AppUser user) {
                        App.getInstance().setLogin(true);
                        App.getInstance().setAppUser(user);
                        App.getInstance().setToken(user.getToken());
                        SPUtil.saveString("token", user.getToken());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        ToastUtil.toastShort("登录成功", mActivity);
                        onBackPressed();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // Starts listening for ThirdLoginEvent; onDestroy removes this subscription.
        subscribeEvent();
    }

    @Override
    public void initView() {
        tvGetCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivQQLogin.setOnClickListener(this);
        ivWechatLogin.setOnClickListener(this);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebView(mActivity, "用户服务协议", "http://203.0.113.10/dist/html/anxinbox/userRules.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link look with the blue text colour and no underline, so
                // the underline comes only from the UnderlineSpan range.
                ds.setColor(ContextCompat.getColor(mActivity, R.color.color_blue_text));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan disclaimerSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebView(mActivity, "免责声明", "http://203.0.113.10/dist/html/anxinbox/disclaimer.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mActivity, R.color.color_blue_text));
                ds.setUnderlineText(false);
            }
        };
        userAgreementSpan.getUnderlying().getUnderlying().getUnderlying();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                "温馨提示：未注册安心盒子的手机号，登录时将自动注册，且代表您已同意" + "《用户服务协议》" + "。");
        // The prefix is 33 chars and "《用户服务协议》" is 8, so the clickable span covers [33, 41) in the
        // 42-char text, brackets included.
        spannableString.setSpan(userAgreementSpan,
                "温馨提示：未注册安心盒子的手机号，登录时将自动注册，且代表您已同意".length(),
                "温馨提示：未注册安心盒子的手机号，登录时将自动注册，且代表您已同意".length()
                        + "《用户服务协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers [34, 40), the same range without its two brackets, so only the title text is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(),
                "温馨提示：未注册安心盒子的手机号，登录时将自动注册，且代表您已同意".length() + 1,
                "温馨提示：未注册安心盒子的手机号，登录时将自动注册，且代表您已同意".length()
                        + "《用户服务协议》".length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan.onClick.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableString);
        // The highlight shown while the link is pressed uses the R.color.background colour.
        tvAgreement.setHighlightColor(ContextCompat.getColor(mActivity, R.color.background));
    }

    public void loginByQQ() {
        // Without a valid session it starts QQ authorization with these scopes, and the result
        // comes back through onActivityResult to loginListener; with a valid session it uses the
        // stored openid at once.
        if (!App.getmTencent().isSessionValid()) {
            App.getmTencent().loginServerSide(this, "get_user_info,add_t", loginListener);
        } else {
            thirdLogin(2, App.getmTencent().getOpenId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            // Passes the QQ result to Tencent, which calls onComplete, onError or onCancel on
            // loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // The result is cast to JSONObject, so a result of another type would throw
            // ClassCastException here.
            Logger.i("onComplete:" + o.toString());
            doComplete((JSONObject) o);
        }

        protected void doComplete(JSONObject values) {
            // Takes the openid from the authorization result and logs in with type 2, as the
            // session path in loginByQQ does.
            String openId = values.optString("openid");
            thirdLogin(2, openId);
        }

        @Override
        public void onError(UiError e) {
            Logger.i("onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            ToastUtil.toastShort("授权失败", mActivity);
        }

        @Override
        public void onCancel() {
            Logger.i("onCancel");
            ToastUtil.toastShort("授权取消", mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_back:
                finish();
                break;
            case R.id.login_get_code:
                // Rejects a field that is empty or only whitespace.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.toastShort("请输入手机号", mActivity);
                    return;
                }
                // Checks only the length of the trimmed text: "12345" (5 chars) is rejected, and
                // any text of 11 or more chars passes.
                if (etPhone.getText().toString().trim().length() < 11) {
                    ToastUtil.toastShort("您输入的手机号格式不正确", mActivity);
                    return;
                }
                //获取验证码的接口
                getCode();
                break;
            case R.id.act_do_login:
                // Same phone checks as for getting a code, plus a non-empty trimmed code.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.toastShort("请输入手机号", mActivity);
                    return;
                }
                if (etPhone.getText().toString().trim().length() < 11) {
                    ToastUtil.toastShort("您输入的手机号格式不正确", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtil.toastShort("请输入验证码", mActivity);
                    return;
                }
                //登录的接口
                login();
                break;
            case R.id.login_by_qq:
                loginByQQ();
                break;
            case R.id.login_by_wechat:
                // Created once on the first WeChat tap and reused afterwards.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_appid), false);
                }
                // When WeChat is not installed only a toast is shown, and canToWechat is not
                // changed.
                if (!api.isWXAppInstalled()) {
                    //提醒用户没有安装微信
                    ToastUtil.toastShort("请先安装微信客户端", mActivity);
                } else {
                    if (canToWechat) {
                        canToWechat = false;
                        // Registers the app id before each request. This class gets no direct
                        // reply; it finishes when a ThirdLoginEvent with isLogin true arrives.
                        api.registerApp(getResources().getString(R.string.wechat_appid));
                        // send oauth request
                        final SendAuth.Req req = new SendAuth.Req();
                        // The scope asks for user info authorization, and the state string is sent
                        // with the request.
                        req.scope = "snsapi_userinfo";
                        req.state = "login_by_wechat";
                        api.sendReq(req);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from WeChat (done, cancelled or failed): a new login may be started
        canToWechat = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**取消事件订阅*/
        RxSubscriptions.remove(mRxSub);
        if (timer != null) {
            // Cancelling stops onTick and onFinish from touching tvGetCode after the activity is
            // gone.
            timer.cancel();
        }
    }

    /**
     * 60 s定时器
     */
    class SmsCountDown extends CountDownTimer {
        SmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 59,990 ms left the label reads "59s重新发送".
            tvGetCode.setText(millisUntilFinished / 1000 + "s重新发送");
        }

        @Override
        public void onFinish() {
            // Enables the button again and restores its label, so a new code can be requested.
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    }
}

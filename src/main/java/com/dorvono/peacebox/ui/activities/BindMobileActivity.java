/*
 * Lets a user link a phone number by SMS code. Tapping the get-code control sends the trimmed
 * number to request a code, and the submit button sends the number and the code to be checked.
 * Both requests run on an IO thread and deliver results on the main thread, so the callbacks can
 * change views directly. A successful code request disables the get-code control and starts a
 * 60-second SmsCountDown, which relabels the control each second and enables it again at the end.
 * A successful bind stores the returned user and token in App and SPUtil, then leaves the screen;
 * onDestroy cancels any running timer.
 */
package com.dorvono.peacebox.ui.activities;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.et_phone)
    EditText et_mobile;
    @BindView(R.id.login_get_code)
    TextView tv_getCode;
    @BindView(R.id.et_code)
    TextView etCode;
    @BindView(R.id.sms_login_in)
    Button btn_bind;
    /**
     * A new timer is created on each successful code request and kept here so that onDestroy can
     * cancel it.
     */
    private SmsCountDown countDown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    public void initView() {
        myTitle.setText("绑定手机");
        myTitleBack.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        btn_bind.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            case R.id.login_get_code:
                // The number is trimmed first, so input made only of spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    ToastUtil.toastShort("手机号码为空", this);
                } else {
                    getCode();
                }
                break;
            case R.id.sms_login_in:
                // Both fields must be non-blank after trimming; otherwise one shared toast is
                // shown and nothing is sent.
                if (!TextUtils.isEmpty(et_mobile.getText().toString().trim())
                        && !TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    bindMobile();
                } else {
                    ToastUtil.toastShort("手机号或验证码为空", this);
                }
                break;
        }
    }


    private void getCode() {
        ServiceApi.getSMSCode(et_mobile.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Object>handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity, "获取验证码", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        // The control is disabled before the timer starts, so a code cannot be
                        // requested again until onFinish enables it.
                        tv_getCode.setEnabled(false);
                        // 60000 ms in total with 1000 ms ticks gives about one label update per
                        // second.
                        countDown = new SmsCountDown(60000, 1000);
                        countDown.start();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Inner class rather than static, so it can update tv_getCode directly. It keeps a reference
     * to the activity until the timer ends or is cancelled in onDestroy.
     */
    class SmsCountDown extends CountDownTimer {
        SmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45,300 ms left shows as 45.
            tv_getCode.setText(millisUntilFinished / 1000 + "s重新获取");
        }

        @Override
        public void onFinish() {
            tv_getCode.setEnabled(true);
            tv_getCode.setText("获取验证码");
        }
    }

    private void bindMobile() {
        ServiceApi.checkMobileBindCode(et_mobile.getText().toString().trim(), etCode.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<AppUser>handleResult(AppUser.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AppUser>(mActivity,"",true) {

                    @Override
                    public void _onError(String message) {
                        ToastUtil.toastShort(message,mActivity);
                    }

                    @Override
                    public void _onNext(AppUser appUser) {
                        // The login flag, user and token are all set from the same response, and
                        // the token is also saved under the key "token".
                        App.getInstance().setLogin(true);
                        App.getInstance().setAppUser(appUser);
                        App.getInstance().setToken(appUser.getToken());
                        SPUtil.saveString("token",appUser.getToken());
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after _onNext on success. Under the RxJava contract it is not
                        // called when the stream ends in an error, so a failed bind keeps the user
                        // on this screen.
                        ToastUtil.toastShort("绑定成功",mActivity);
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown stays null if no code was ever obtained. Cancelling stops later onTick and
        // onFinish calls from changing views of a destroyed activity.
        if (countDown != null) {
            countDown.cancel();
        }
    }
}

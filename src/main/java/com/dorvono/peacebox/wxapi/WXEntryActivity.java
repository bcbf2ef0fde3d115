/*
 * Receives callbacks from the WeChat SDK and turns them into app actions. handleIntent hands each
 * incoming intent to the SDK, which calls onReq or onResp. A successful authorization response is
 * sent to the server, either as a login or as an account bind, depending on its state string.
 * Login results are stored in the App singleton and saved under the "token" key, and both flows
 * report back through RxBus events. Share responses only show a toast, then the activity closes.
 */
package com.dorvono.peacebox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.event.ThirdBindEvent;
import com.dorvono.peacebox.event.ThirdLoginEvent;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent carries the SDK callback, so it is handled right away.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer callback intent, not the one
        // that first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics needs onPause and onResume paired to track the session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent from WeChat are not acted on; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String state = ((SendAuth.Resp) resp).state;
                String code = ((SendAuth.Resp) resp).code;
                // The state is the value given in the SendAuth request, so it tells a login from a
                // bind. If it matches neither, no call is made and the activity is not finished
                // here.
                if ("login_by_wechat".equals(state)) {
                    //微信快捷登录
                    thirdLogin(1, code);
                } else if ("wechat_bind".equals(state)) {
                    //个人中心微信绑定

                    bind(code);
                }
            } else {
                // Any non-OK auth result, such as a cancel or a denial, closes the activity
                // without a server call.
                finish();
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            String result;
            // Any code not listed, for example ERR_SENT_FAILED, falls to the generic failure
            // message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享已取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝 ";
                    break;
                default:
                    result = "分享失败";
                    break;
            }

            ToastUtil.toastShort(result, this);
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        // A new IWXAPI is built for each intent from the app id resource; the false argument turns
        // off signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(this,
                getResources().getString(R.string.wechat_appid), false);
        // The SDK reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(intent, this);
    }

    private void thirdLogin(int loginType, String wechatCode) {
        // The request runs on the IO scheduler, and results come back on the main thread so the
        // subscriber can show toasts and close the activity.
        ServiceApi.thirdLogin(loginType, wechatCode)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<AppUser>handleResult(AppUser.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber(this, this, "授权成功，正在登录...", true));


    }

    private void bind(String wechatCode) {
        ServiceApi.thirdLoginBind(1, wechatCode)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Object>handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BindSubscriber(this, this, "授权成功，正在绑定...", true));
    }

    static class LoginSubscriber extends RxSubscriber<AppUser> {
        final WXEntryActivity activity;

        LoginSubscriber(WXEntryActivity wxEntryActivity,
                        Activity context, String hintMsg, boolean showDialog) {
            super(context, hintMsg, showDialog);
            activity = wxEntryActivity;
        }

        @Override
        protected void _onError(String message) {
            ToastUtil.toastShort(message, activity);
            // On failure the message is shown and the activity is closed through back navigation.
            activity.onBackPressed();
        }

        @Override
        protected void _onNext(AppUser appUser) {
            App.getInstance().setLogin(true);
            App.getInstance().setAppUser(appUser);
            App.getInstance().setToken(appUser.getToken());
            // The token is kept both in memory on App and in SPUtil storage.
            SPUtil.saveString("token", appUser.getToken());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            ToastUtil.toastShort("登录成功", activity);
            // Success is reported only once the stream completes, after _onNext has stored the
            // user.
            RxBus.getDefault().post(new ThirdLoginEvent(true));
            activity.onBackPressed();
        }
    }

    static class BindSubscriber extends RxSubscriber<Object> {
        final WXEntryActivity activity;

        BindSubscriber(WXEntryActivity wxEntryActivity,
                       Activity context, String hintMsg, boolean showDialog) {
            super(context, hintMsg, showDialog);
            activity = wxEntryActivity;
        }

        @Override
        protected void _onError(String message) {
            // Unlike login, a bind failure shows no toast here; the message is passed on in the
            // event.
            RxBus.getDefault().post(new ThirdBindEvent(false, message));
            activity.finish();
        }

        @Override
        protected void _onNext(Object o) {
            // For binding, success is handled in _onNext rather than onCompleted, and onCompleted
            // adds nothing to the superclass.
            ToastUtil.toastShort("绑定成功", activity);
            RxBus.getDefault().post(new ThirdBindEvent(true, "success"));
            activity.finish();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}

/*
 * Receives WeChat callbacks by passing each delivered intent to an API handler built with the app
 * id, which calls back onReq or onResp here. A pay response either reports success to the open pay
 * screen or toasts a cancel or failure message, and every callback then finishes this screen.
 */
package com.dorvono.peacebox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.activities.OnlinePayActivity;
import com.dorvono.peacebox.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers pay results here. A successful payment completes the open pay screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_appid), false)
                .handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success with no open pay screen matches neither later branch, so it ends without a
            // toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && OnlinePayActivity.getInstance() != null) {
                OnlinePayActivity.getInstance().paySuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.toastShort("支付已取消", this);
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                ToastUtil.toastShort("支付失败", this);
            }
        }
        // Finishes after every response type, not only payments.
        finish();
    }
}

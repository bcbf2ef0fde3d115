/*
 * Robolectric tests for the three login routes: SMS code, QQ and WeChat, each run against the test
 * server store. A login counts as done when the success toast shows, App reports a logged-in user,
 * a token is saved in SPUtil and the login screen is finishing.
 */
package com.dorvono.peacebox.account;

import static com.dorvono.peacebox.TestUi.*;
import static com.dorvono.peacebox.account.AccountUi.*;
import static org.junit.Assert.*;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void smsLoginRefusesWrongCodeThenLogsIn() {
        Store s = store();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, "13900000101");
        click(a, R.id.login_get_code);
        // The code is read back from the store once the get-code request has reached it.
        waitFor(() -> s.lastSmsCode("13900000101") != null);
        String code = s.lastSmsCode("13900000101");

        // The test picks a code that is sure to be wrong. If the real code is 000000 it types
        // 111111, otherwise it types 000000.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.act_do_login);
        // Any toast other than the success toast, while the user is still logged out, counts as
        // the refusal. Its exact text is not checked.
        waitFor(() -> toast() != null && !toast().equals("登录成功") && !App.getInstance().isLogin());
        assertFalse(a.isFinishing());

        type(a, R.id.et_code, code);
        click(a, R.id.act_do_login);
        waitForToast("登录成功");
        assertTrue(App.getInstance().isLogin());
        assertEquals("13900000101", App.getInstance().getAppUser().getMobile());
        assertEquals(App.getInstance().getAppUser().getToken(), SPUtil.getString("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqLoginCompletesWithThisInstallation() {
        store();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_by_qq);
        waitForToast("登录成功");
        assertTrue(App.getInstance().isLogin());
        assertNotNull(SPUtil.getString("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatLoginThroughEntryActivity() {
        store();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_by_wechat);
        // No WeChat client exists here, so the button only shows this toast. The rest of the flow
        // is driven by hand.
        assertEquals("请先安装微信客户端", toast());

        // WeChat answers the auth request by starting its entry screen with the response.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "login_by_wechat";
        // System.nanoTime() makes a different auth code on each run.
        resp.code = "code-" + System.nanoTime();
        wx.onResp(resp);
        waitForToast("登录成功");
        assertTrue(App.getInstance().isLogin());
        idle();
        assertTrue(wx.isFinishing());
        assertTrue(login.isFinishing());
    }
}

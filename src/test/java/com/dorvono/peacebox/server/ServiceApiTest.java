/*
 * Runs ServiceApi calls against the local TestServer and checks what reaches an RxSubscriber, with
 * the server store reset before each test. Every test goes through call, which observes on the
 * main thread as screens do. The subscriber writes the single onNext value, or an "error:" string,
 * into the shared results list. The main looper is pumped until that entry arrives. Tests then
 * cast results.get(0) to the expected bean or compare the error text, and one test also checks the
 * notice dialog shown over the registered activity.
 */
package com.dorvono.peacebox.server;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.AppVersion;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsCategory;
import com.dorvono.peacebox.bean.LoginResponse;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServerException;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceApiTest {
    private Activity activity;
    /**
     * Filled by call's subscriber. Each call must leave exactly one entry, so a test that calls
     * twice clears the list in between.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Resets the store so data changed by an earlier test, such as the emptied versions list,
        // does not carry over.
        TestServer.start().store().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the activity with App so that the login-expired notice has an activity to show
        // on.
        App.getInstance().addActivity(activity);
    }

    /** Subscribes as the screens do (result on the main thread) and waits for the answer. */
    private <T> void call(Observable<T> request) {
        // The subscriber is built on the activity and delivers on the main looper, so its hooks
        // run only while the loop below idles that looper.
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<T>(activity) {
            @Override
            protected void _onNext(T t) {
                // A null item is stored as the string "null" so the list is not left empty and
                // emptyDataComesAsNull has something to compare.
                results.add(t == null ? "null" : t);
            }

            @Override
            protected void _onError(String message) {
                results.add("error:" + message);
            }
        });
        // Polls for up to 5 seconds. Each pass runs pending main-looper tasks, then sleeps 20 ms
        // so the request can be answered. The loop stops as soon as one result is in.
        for (long end = System.currentTimeMillis() + 5000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // A timeout leaves 0 entries and fails here, just as a double delivery would.
        assertEquals(1, results.size());
    }

    @Test
    public void goodsComesBackAsBean() {
        call(ServiceApi.findTGoodsById(101).compose(RxHelper.<Goods>handleResult(Goods.class)));
        Goods goods = (Goods) results.get(0);
        assertEquals(Long.valueOf(101), goods.getId());
        assertEquals("宫保鸡丁饭", goods.getName());
        // Uses compareTo rather than equals, because BigDecimal.equals also compares scale, so 24
        // and 24.00 would not be equal.
        assertEquals(0, new BigDecimal("24").compareTo(goods.getGoodsSpecList().get(0).getPrice()));
        assertEquals(0, new BigDecimal("15").compareTo(goods.getPanicBuyingGoods().getPanicBuyingPrice()));
        assertEquals(2, goods.getGoodsCommontsList().size());
    }

    @Test
    public void byXYCallSendsStoredLocation() {
        // findTCategoryListByXY takes only a page argument, so the coordinates can only reach the
        // server through what SPUtil stores here.
        SPUtil.saveLocation("39.9820", "116.3150"); // 中关村: merchant 2
        call(ServiceApi.findTCategoryListByXY(0).compose(RxHelper.<List<GoodsCategory>>handleList(GoodsCategory.class)));
        List<?> categories = (List<?>) results.get(0);
        assertEquals(2, categories.size());
        assertEquals("主食", ((GoodsCategory) categories.get(0)).getName());
        assertEquals(1, ((GoodsCategory) categories.get(0)).getGoodsCount());
    }

    @Test
    public void loginSendsTokenWithLaterCalls() {
        // findAppUserByToken is called with no user argument. Getting back this user's id and
        // mobile shows the login's token travelled with the later request.
        AppUser user = TestServer.login("13800000001");
        call(ServiceApi.findAppUserByToken().compose(RxHelper.<AppUser>handleResult(AppUser.class)));
        assertEquals(user.getId(), ((AppUser) results.get(0)).getId());
        assertEquals("13800000001", ((AppUser) results.get(0)).getMobile());
    }

    @Test
    public void failedAnswerReachesOnErrorWithItsText() {
        call(ServiceApi.login("13800000002", "000000").compose(RxHelper.handleResult(LoginResponse.class)));
        assertEquals("error:验证码错误或已过期", results.get(0));
    }

    @Test
    public void errorWithEmptyTextOrNoCodeReachesOnError() {
        // A message with nothing after its separator reaches _onError as empty text. A message
        // without the separator, below, reaches it whole.
        call(Observable.error(new ServerException("1001;")));
        assertEquals("error:", results.get(0));
        results.clear();
        call(Observable.error(new ServerException("服务器繁忙")));
        assertEquals("error:服务器繁忙", results.get(0));
    }

    @Test
    public void loginNeededShowsNoticeOnTopActivity() {
        // A token the server does not know makes the call fail with empty text. The subscriber
        // also opens the notice dialog, which ShadowDialog.getLatestDialog picks up.
        SPUtil.saveString("token", "stale-token");
        call(ServiceApi.findAppUserByToken().compose(RxHelper.<AppUser>handleResult(AppUser.class)));
        assertEquals("error:", results.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.notice_msg)).getText().toString());
    }

    @Test
    public void emptyDataComesAsNull() {
        // The store is locked while it is changed, as other tests do. With no versions left,
        // handleResult passes the empty data on as a null item.
        synchronized (TestServer.server().store()) {
            TestServer.server().store().versions.clear();
        }
        call(ServiceApi.findMaxAppVersion().compose(RxHelper.<AppVersion>handleResult(AppVersion.class)));
        assertEquals("null", results.get(0));
    }
}

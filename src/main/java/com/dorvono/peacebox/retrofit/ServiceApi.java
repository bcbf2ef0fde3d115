/*
 * Wraps every shop server endpoint in a static method that returns an Observable of the raw
 * response text. Each method hands alternating field names and values to post, which builds a form
 * map, sends it through one shared Retrofit call to api/{name}, and reads the body into a String.
 * postXY first appends the stored latitude and longitude, then goes through the same path. The
 * Retrofit interface and its OkHttp client are created once, on first use, and shared by all
 * calls.
 */
package com.dorvono.peacebox.retrofit;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.utils.SPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The shop server's calls. Each one posts a form to "api/<method name>" and gives the raw JSON
 * envelope, which RxHelper unwraps. The saved login token (SP "token") goes in the "token"
 * header; the …ByXY calls add the stored location. Requests run on the io scheduler by
 * themselves, because some callers never call subscribeOn.
 */
public class ServiceApi {

    /**
     * A single interface method serves every endpoint: the endpoint name fills the {name} path
     * segment, and the map becomes the form-encoded request body.
     */
    interface Api {
        @FormUrlEncoded
        @POST("api/{name}")
        Observable<ResponseBody> call(@Path("name") String name, @FieldMap Map<String, String> fields);
    }

    /**
     * Set by api() on first use and kept for the life of the process, so the base URL and timeouts
     * are read only once.
     */
    private static Api api;

    /**
     * Synchronized so that two threads making their first call at the same moment still build just
     * one client.
     */
    private static synchronized Api api() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            // The token is read on each request, not when the client is built, so
                            // a token saved or cleared at login or logout applies to the next call
                            // without rebuilding the client.
                            String token = SPUtil.getString("token");
                            // With no saved token, or an empty one, the header is left off and the
                            // request goes out without it.
                            if (token != null && token.length() > 0) {
                                builder.header("token", token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            // Retrofit rejects a base URL that does not end in "/", so server_url must keep its
            // trailing slash; the relative "api/{name}" path resolves against it.
            api = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.server_url))
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /** Posts name/value pairs to api/<name> and gives the body as a string. */
    private static Observable<String> post(String name, Object... pairs) {
        // A fresh map for each call; the names and values become form fields as their
        // String.valueOf text.
        Map<String, String> fields = new HashMap<>();
        // Pairs are read two at a time, so an odd trailing element is ignored. For example,
        // ("orderId", "A1", "channel", null) gives {orderId=A1}: the pair with a null value is
        // skipped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                // Numbers become their decimal text, e.g. merchantScore 4.5f is sent as "4.5". A
                // repeated name keeps its last value.
                fields.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
            }
        }
        // The mapping runs once for each response body emitted by the Retrofit call.
        return api().call(name, fields).map(new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody body) {
                try {
                    // Reads the whole body into memory as one string.
                    return body.string();
                } catch (IOException e) {
                    // Func1 cannot throw checked exceptions, so the IOException is wrapped; RxJava
                    // then delivers it to the subscriber's onError.
                    throw new RuntimeException(e);
                } finally {
                    // Closing in finally frees the connection whether or not the read succeeds.
                    body.close();
                }
            }
        });
    }

    /** Like post, with the stored location added. */
    private static Observable<String> postXY(String name, Object... pairs) {
        // Index 0 is sent as latitude and index 1 as longitude.
        String[] location = SPUtil.getLocation();
        // Four extra slots hold two names and two values. For example, findTGoodsListByXY passes 6
        // elements, so all has 10, and "latitude" lands at index 6.
        Object[] all = new Object[pairs.length + 4];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        all[pairs.length] = "latitude";
        all[pairs.length + 1] = location[0];
        all[pairs.length + 2] = "longitude";
        // If a stored coordinate is null, post drops that pair, and the request goes out without
        // it.
        all[pairs.length + 3] = location[1];
        return post(name, all);
    }

    public static Observable<String> appLaunch() {
        return post("appLaunch");
    }

    public static Observable<String> cancelTOrderById(String orderId) {
        return post("cancelTOrderById", "orderId", orderId);
    }

    public static Observable<String> checkMobileBindCode(String mobile, String smsCode) {
        return post("checkMobileBindCode", "mobile", mobile, "smsCode", smsCode);
    }

    public static Observable<String> createFeedback(String content) {
        return post("createFeedback", "content", content);
    }

    /**
     * merchantId is a boxed Long, so a null id is left out of the form instead of failing.
     */
    public static Observable<String> createOrderComments(String orderId, Long merchantId, String deliveryTime,
                                                         float merchantScore, String goodsComments) {
        return post("createOrderComments", "orderId", orderId, "merchantId", merchantId, "deliveryTime", deliveryTime,
                "merchantScore", merchantScore, "goodsComments", goodsComments);
    }

    public static Observable<String> delTOrderById(String orderId) {
        return post("delTOrderById", "orderId", orderId);
    }

    public static Observable<String> delUserAddress(long id) {
        return post("delUserAddress", "id", id);
    }

    public static Observable<String> editUserAddress(long id, String name, String mobile, String gender, String address,
                                                     String houseNumber, double longitude, double latitude,
                                                     long agentId, int addressType) {
        return post("editUserAddress", "id", id, "name", name, "mobile", mobile, "gender", gender, "address", address,
                "houseNumber", houseNumber, "longitude", longitude, "latitude", latitude, "agentId", agentId,
                "addressType", addressType);
    }

    public static Observable<String> findAppUserByToken() {
        return post("findAppUserByToken");
    }

    public static Observable<String> findChargeTypes(String orderId) {
        return post("findChargeTypes", "orderId", orderId);
    }

    public static Observable<String> findCustomerServicePhone() {
        return post("findCustomerServicePhone");
    }

    public static Observable<String> findFeedbackList() {
        return post("findFeedbackList");
    }

    public static Observable<String> findMaxAppVersion() {
        return post("findMaxAppVersion");
    }

    public static Observable<String> findMerchantById(long merchantId) {
        return post("findMerchantById", "merchantId", merchantId);
    }

    public static Observable<String> findMerchantByXY() {
        return postXY("findMerchantByXY");
    }

    public static Observable<String> findPanicBuyingActivity(long merchantId) {
        return postXY("findPanicBuyingActivity", "merchantId", merchantId);
    }

    public static Observable<String> findRecommendCategoryListByUserXY(long merchantId) {
        return postXY("findRecommendCategoryListByUserXY", "merchantId", merchantId);
    }

    public static Observable<String> findShoppingCart(String goodsJson, long merchantId) {
        return post("findShoppingCart", "goodsJson", goodsJson, "merchantId", merchantId);
    }

    public static Observable<String> findTBannerListByXY(long merchantId) {
        return postXY("findTBannerListByXY", "merchantId", merchantId);
    }

    public static Observable<String> findTCategoryListByXY(long merchantId) {
        return postXY("findTCategoryListByXY", "merchantId", merchantId);
    }

    public static Observable<String> findTGoodsById(long goodsId) {
        return post("findTGoodsById", "goodsId", goodsId);
    }

    /**
     * A null goodsId is left out of the request, because post skips null values.
     */
    public static Observable<String> findTGoodsCommontsList(Long goodsId, int isContent, int start, int pageSize) {
        return post("findTGoodsCommontsList", "goodsId", goodsId, "isContent", isContent, "start", start,
                "pageSize", pageSize);
    }

    public static Observable<String> findTGoodsListByXY(long categoryId, int sortId, long merchantId) {
        return postXY("findTGoodsListByXY", "categoryId", categoryId, "sortId", sortId, "merchantId", merchantId);
    }

    public static Observable<String> findTOrderById(String orderId) {
        return post("findTOrderById", "orderId", orderId);
    }

    public static Observable<String> findThirdLoginBindState() {
        return post("findThirdLoginBindState");
    }

    public static Observable<String> findTransactionByOrderId(String orderId) {
        return post("findTransactionByOrderId", "orderId", orderId);
    }

    public static Observable<String> findUserAddress(long merchantId) {
        return post("findUserAddress", "merchantId", merchantId);
    }

    /**
     * start and pageSize are passed through as they are.
     */
    public static Observable<String> findUserTOrders(int start, int pageSize) {
        return post("findUserTOrders", "start", start, "pageSize", pageSize);
    }

    public static Observable<String> getLoginSms(String mobile) {
        return post("getLoginSms", "mobile", mobile);
    }

    public static Observable<String> getSMSCode(String mobile) {
        return post("getSMSCode", "mobile", mobile);
    }

    public static Observable<String> login(String mobile, String smsCode) {
        return post("login", "mobile", mobile, "smsCode", smsCode);
    }

    public static Observable<String> logout() {
        return post("logout");
    }

    public static Observable<String> orderPay(String orderId, String channel) {
        return post("orderPay", "orderId", orderId, "channel", channel);
    }

    /**
     * Uses post, not postXY, so the coordinates the caller passes are sent instead of the stored
     * location.
     */
    public static Observable<String> orderPreview(String orderJson, String latitude, String longitude) {
        return post("orderPreview", "orderJson", orderJson, "latitude", latitude, "longitude", longitude);
    }

    public static Observable<String> orderSubmit(String orderJson) {
        return post("orderSubmit", "orderJson", orderJson);
    }

    public static Observable<String> thirdLogin(int type, String code) {
        return post("thirdLogin", "type", type, "code", code);
    }

    public static Observable<String> thirdLoginBind(int type, String code) {
        return post("thirdLoginBind", "type", type, "code", code);
    }

    public static Observable<String> thirdLoginUnBind(int type) {
        return post("thirdLoginUnBind", "type", type);
    }

    public static Observable<String> updataPhoto() {
        return post("updataPhoto");
    }

    public static Observable<String> updateUserHeaderImg(String url) {
        return post("updateUserHeaderImg", "url", url);
    }

    public static Observable<String> updateUserName(String name) {
        return post("updateUserName", "name", name);
    }
}

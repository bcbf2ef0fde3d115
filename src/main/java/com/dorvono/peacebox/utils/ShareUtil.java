/*
 * Shows a bottom share sheet for one piece of content and sends it to a WeChat chat, WeChat
 * moments or QQ; static helpers, including a QQ Zone variant, can also be called directly. The
 * constructor stores the title, summary, target URL and semicolon-separated image URLs, creates
 * the shared WeChat API handle if none exists, and builds one click listener; the popup itself is
 * only inflated on the first showPopupWindow. Each sheet button first dismisses the popup, which
 * restores the window alpha, and then shares using only the first image URL. QQ results come back
 * through the host activity, which passes them to onActivityResultData so that BaseUiListener can
 * report them.
 */
package com.dorvono.peacebox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 实现分享功能
 */

public class ShareUtil {
    /**
     * The screen that owns the popup: its window is dimmed while the sheet shows, and it launches
     * the share flows.
     */
    Activity activity;
    String title;
    String summary;
    String tagUrl;
    /**
     * May hold several image URLs joined by ";"; only the QQ Zone helper uses more than the first
     * one.
     */
    String imgUrls;
    /**
     * Null until showPopupWindow first runs; hidePopup and isShowing both allow for that.
     */
    private PopupWindow mPopupWindow;

    /**
     * Static, so every instance and the static shareToWechat share one handle, created by
     * whichever runs first.
     */
    static IWXAPI api;
    BaseUiListener uiListener;

    /**
     * Turns QQ share callbacks into feedback: success and error each show a toast, while a cancel
     * is only logged.
     */
    public static class BaseUiListener implements IUiListener {
        private Context context;

        public BaseUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            Logger.i("onComplete:" + response.toString());
            ToastUtil.toastShort("分享成功", context);
        }

        @Override
        public void onError(UiError e) {
            // Logs all three error fields before telling the user the share failed.
            Logger.i("onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            ToastUtil.toastShort("分享失败", context);
        }

        @Override
        public void onCancel() {
            Logger.i("onCancel");
        }
    }

    public ShareUtil(@NonNull Activity activity, String title, String summary, String tagUrl, String imgUrls) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.tagUrl = tagUrl;
        this.imgUrls = imgUrls;
        init();
    }

    private View.OnClickListener listener;

    /**
     * Returns the part before the first ";", for example "a.jpg;b.jpg" gives "a.jpg"; a null or
     * empty list gives "".
     */
    final String getImgUrl(String imgUrls) {
        if (!TextUtils.isEmpty(imgUrls)) {
            return imgUrls.split(";")[0];
        } else {
            return "";
        }
    }

    private void init() {
        // Only the first instance creates the handle, from the application context and the app id
        // resource; later instances reuse it.
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), activity.getResources
                    ().getString(R.string.wechat_appid), false);
        }
        uiListener = new BaseUiListener(activity);
        // One listener serves all four buttons, telling them apart by view id; every branch hides
        // the popup first, which also restores the dimmed window.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_wechat:
                        hidePopup();
                        shareToWechat(activity, SendMessageToWX.Req.WXSceneSession, title, summary, tagUrl, getImgUrl(imgUrls));
                        break;
                    case R.id.share_friend:
                        hidePopup();
                        shareToWechat(activity, SendMessageToWX.Req.WXSceneTimeline, title, summary, tagUrl, getImgUrl(imgUrls));
                        break;
                    case R.id.share_qq:
                        hidePopup();
                        shareToQQ(activity, uiListener, title, summary, tagUrl, getImgUrl(imgUrls));
                        break;
                    case R.id.share_cancel:
                        hidePopup();
                        break;
                }
            }
        };
    }

    /**
     * 初始化popup
     */
    private void initPopup() {
        // Inflated without a parent, so the size comes from the full-width, wrap-content popup
        // built below.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_share, null);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.share_qq);
        LinearLayout wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
        LinearLayout friend = (LinearLayout) view.findViewById(R.id.share_friend);
        TextView cancel = (TextView) view.findViewById(R.id.share_cancel);

        cancel.setOnClickListener(listener);
        qq.setOnClickListener(listener);
        wechat.setOnClickListener(listener);
        friend.setOnClickListener(listener);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // A fully transparent background, together with outside-touchable and focusable, lets a
        // tap outside the sheet or the back key dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        // Every dismissal, whether from a button or an outside tap, ends here and undoes the 0.7
        // alpha set in showWindow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 分享到qq
     */
    public static void shareToQQ(Activity activity, BaseUiListener uiListener, String title, String summary, String tagUrl, String
            image) {
        Bundle bundle = new Bundle();
        // Type 1 is the plain image-and-text share, the same type the QQ Zone helper below labels
        // as such.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", tagUrl);
        bundle.putString("imageUrl", image);
        bundle.putString("appName", activity.getString(R.string.app_name));
        // uiListener receives the outcome; the host must also forward its activity result to
        // onActivityResultData.
        App.getmTencent().shareToQQ(activity, bundle, uiListener);
    }

    public static void shareToQzone(Activity activity, BaseUiListener uiListener, String title, String summary, String tagUrl,
                                    String image) {
        Bundle bundle = new Bundle();
        // 分享的类型;图文分享(普通分享)
        bundle.putInt("req_type", 1);

        // 分享的标题
        bundle.putString("title", title);
        // 分享的图片, 以ArrayList<String>的类型传入, 以便支持多张图片
        ArrayList<String> imageUrls = new ArrayList<String>();

        bundle.putString("summary", summary);
        bundle.putString("targetUrl", tagUrl);
        bundle.putString("appName", activity.getString(R.string.app_name));
        // The image list is added only for a non-empty string, and every ";"-separated URL goes
        // in, whereas shareToQQ receives a single image.
        if (CheckUtils.isNoEmptyStr(image)) {
            String[] imgUrls = image.split(";");
            imageUrls.addAll(Arrays.asList(imgUrls));
            bundle.putStringArrayList("imageUrl", imageUrls);
        }
        App.getmTencent().shareToQzone(activity, bundle, uiListener);
    }

    /**
     * 分享到微信
     */
    public static void shareToWechat(Context context, final int flag, final String title, final String subTitle, final String
            url, final String hdImageUrl) {
        // Lets this static method work even when no ShareUtil instance has been built yet.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.wechat_appid), false);
        }
        // 检测是否安装微信
        if (!api.isWXAppInstalled()) {
            // Without the client installed nothing is sent; the user only sees this prompt.
            ToastUtil.toastShort("请先安装微信客户端", context);
            return;
        }

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject(url);

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = subTitle;
        // The request is built and sent only inside the image callback, once the thumbnail bytes
        // arrive, so this method returns before anything reaches WeChat.
        if (CheckUtils.isNoEmptyStr(hdImageUrl)) {
            // 加载150x150的缩略图字节数据
            Glide.with(context)
                    .load(hdImageUrl + "?imageView2/2/w/150/h/150/interlace/1")
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>(150, 150) {
                        @Override
                        public void onResourceReady(byte[] data, GlideAnimation anim) {
                            msg.thumbData = data;
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction string
                            // that tells requests apart.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag;
                            // 调用api接口发送数据到微信
                            api.sendReq(req);
                        }
                    });
        } else {
            // With no image URL, the app launcher icon becomes the thumbnail, and it is loaded and
            // sent the same way.
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>(150, 150) {
                        @Override
                        public void onResourceReady(byte[] data, GlideAnimation anim) {
                            msg.thumbData = data;
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag;
                            // 调用api接口发送数据到微信
                            api.sendReq(req);
                        }
                    });
        }
    }

    /**
     * 显示popupwindow
     */
    private void showWindow() {
        // The guards stop a second call from dimming again or showing the popup twice, and do
        // nothing before initPopup has run.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            //遮罩
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Anchored to the decor view with bottom gravity, so the sheet sits at the bottom of
            // the whole window.
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏popup
     */
    public void hidePopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 判断popup是否展示
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Must be called from the host's onActivityResult; any other request code is ignored here.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // QQ分享与QQ空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }


    /**
     * 显示分享
     */
    public void showPopupWindow() {
        // The popup is built once per instance and reused on later calls.
        if (mPopupWindow == null) {
            initPopup();
        }
        showWindow();
    }
}

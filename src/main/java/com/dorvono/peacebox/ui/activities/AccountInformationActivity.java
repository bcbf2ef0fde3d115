/*
 * Runs the signed-in user's account page: the avatar, nickname, phone number and WeChat and QQ
 * bindings. An avatar change goes from a bottom popup to the camera or the gallery, after runtime
 * permission checks. The image then passes through the system crop activity into mFile and is
 * decoded into bitmap. The app fetches an upload token and base path from the server, sends the
 * bytes with the Qiniu UploadManager, and finally reports the new URL to the server. Binding state
 * lives in isBindWechat and isBindQQ, which checkBindState, bind and unbind change; each change
 * posts to handler, which repaints the labels. WeChat outcomes arrive as ThirdBindEvent on an
 * RxBus subscription held from initView until onDestroy, and QQ outcomes arrive through
 * loginListener, fed from onActivityResult.
 */
package com.dorvono.peacebox.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.CheckBindState;
import com.dorvono.peacebox.bean.QiniuUpload;
import com.dorvono.peacebox.event.ThirdBindEvent;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.rxbus.RxBusSubscriber;
import com.dorvono.peacebox.rxbus.RxSubscriptions;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CameraUtil;
import com.dorvono.peacebox.utils.FileUtil;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountInformationActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.setting_head_portrait)
    RelativeLayout rlHeadPortrait;
    @BindView(R.id.layout_nickname)
    RelativeLayout layoutNickName;
    @BindView(R.id.layout_weixin)
    RelativeLayout layoutWeiXin;
    @BindView(R.id.layout_qq)
    RelativeLayout layoutQQ;
    @BindView(R.id.layout_phone)
    RelativeLayout layoutPhone;

    @BindView(R.id.tv_my_nickname)
    TextView tvMyNickName;
    @BindView(R.id.img_head_portrait)
    ImageView imgHeadPortrait;

    /**
     * Built by initPopup on the first showPopupWindow call and reused afterwards; it stays null
     * until the avatar row is tapped.
     */
    private PopupWindow mPopupWindow;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the pick and
     * take results both lead to MY_CROP_PICTURE.
     */
    public static final int EDIT_USER_NAME = 1000;
    public static final int EDIT_USER_NAME_SUCCESS = 1001;
    public static final int MY_PICK_PICTURE = 1002;
    public static final int MY_TAKE_PICTURE = 1003;
    public static final int MY_CROP_PICTURE = 1004;

    /**
     * Permission request codes, matched in onRequestPermissionsResult and kept apart from the
     * activity result codes above.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1007;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1008;

    /**
     * Built once in initView from the upload Configuration and used only by startUpload.
     */
    private UploadManager uploadManager;
    /**
     * Crop output file, replaced by every startImageAction call. saveCropAvator reads the cropped
     * image from it, and uploadPicture takes the key's extension from its path.
     */
    private File mFile;

    /**
     * Permission rationale dialogs, each created on first need and then reused.
     */
    CustomDialog storageDialog, cameraDialog;
    @BindView(R.id.tv_account_weixin)
    TextView tvAccountWeixin;
    @BindView(R.id.tv_account_qq)
    TextView tvAccountQQ;
    @BindView(R.id.tv_account_phone)
    TextView tvAccountPhone;
    /**
     * Guards the WeChat authorization request: it is cleared when a request is sent and set back
     * to true in onResume and on any ThirdBindEvent, so rapid taps send a single request.
     */
    boolean canBind = true;

    private Subscription mRxSub;
    private IWXAPI api;
    /**
     * What codes for handler: BIND_STATE repaints both binding labels from the flags, and
     * WECHAT_BIND_SUCCESS queries the server again.
     */
    private static final int BIND_STATE = 800;
    private static final int WECHAT_BIND_SUCCESS = 810;
    /**
     * Read by onClick, noticeUnbind and the handler; both stay false until checkBindState's
     * response arrives, so an early tap behaves as if nothing is bound.
     */
    boolean isBindWechat, isBindQQ;
    /**
     * Holds the confirm dialog built most recently, so its anonymous listener can dismiss it; a
     * new one is built on each tap.
     */
    CustomDialog dialog;

    /**
     * Decoded crop result shared across the upload chain: startUpload sends its bytes, and
     * changeHeaderImage shows it once the server accepts the new path.
     */
    Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_information;
    }

    @Override
    public void initView() {
        // Starts the bind-state query at once; its result is painted later through handler, after
        // the views below are set up.
        checkBindState();

        // The onClick WeChat branch needs this handle for its install check and for sendReq.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_appid));

        myTitle.setText("账户信息");

        myTitleBack.setOnClickListener(this);
        myTitle.setOnClickListener(this);
        layoutNickName.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutWeiXin.setOnClickListener(this);
        layoutQQ.setOnClickListener(this);
        rlHeadPortrait.setOnClickListener(this);

        AppUser appUser = App.getInstance().getAppUser();
        // Appends the suffix from getEndThumbnail(88, 88) to the stored header URL, with
        // ic_my_user passed as the fallback resource.
        BitmapUtil.loadBitmap(mActivity, appUser.getHeaderImg() + BitmapUtil.getEndThumbnail(88,88), imgHeadPortrait, R.mipmap.ic_my_user, "");
        // Shows the mobile number only when the name is null; an empty but non-null name is shown
        // as it is.
        tvMyNickName.setText(appUser.getName()== null?appUser.getMobile():appUser.getName());

        // 七牛上传配置
        Configuration config = new Configuration.Builder()
                .chunkSize(1 << 18)
                .putThreshhold(1 << 19)
                .connectTimeout(10)
                .responseTimeout(60)
                // upload host: the server named by the server_url setting
                .zone(new FixedZone(new String[]{Uri.parse(getString(R.string.server_url)).getAuthority()}))
                .build();
        // The uploader uses chunkSize 1 << 18 = 262144 bytes and putThreshhold 1 << 19 = 524288
        // bytes, with a 10 s connect timeout and a 60 s response timeout. Its single zone host is
        // the authority part of the server_url string.
        uploadManager = new UploadManager(config);

        // The subscription lasts until onDestroy removes it; events arriving meanwhile reset
        // canBind and may trigger a fresh bind-state query.
        subscribeEvent();
    }

    @Override
    public void initData() {
    }

    /**
     * The popup is built once and then only shown; showWindow does nothing if the popup is already
     * visible.
     */
    public void showPopupWindow(){
        if(mPopupWindow == null){
            initPopup();
        }
        showWindow();
    }

    @Override
    public void onClick(View v) {
        // Serves both the page's rows and the popup's three buttons, which initPopup wires to this
        // same listener.
        switch (v.getId()){
            case R.id.my_title_back:
                finish();
                break;
            case R.id.layout_nickname:
                Intent intent=new Intent(this, EditUserNameActivity.class);
                // Sends the displayed name, trimmed, under "name"; the edited name comes back in
                // onActivityResult under "newName".
                intent.putExtra("name",tvMyNickName.getText().toString().trim());
                startActivityForResult(intent,EDIT_USER_NAME);
                break;
            case R.id.layout_phone:
                // When a mobile number is already stored the tap does nothing; onResume refreshes
                // the label after BindMobileActivity returns.
                if (TextUtils.isEmpty(App.getInstance().getAppUser().getMobile())){ //没有绑定过才跳
                    startActivity(new Intent(this,BindMobileActivity.class));
                }

                break;
            case R.id.layout_weixin:
                // Unbound leads to a WeChat authorization request, and bound leads to an unbind
                // confirmation.
                if (!isBindWechat) {
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.toastShort("请先安装微信客户端", this);
                    } else {
                        // After sendReq, this activity learns the outcome only from a
                        // ThirdBindEvent on the RxBus, so canBind stays false until that event
                        // arrives or onResume runs.
                        if (canBind){
                            canBind = false;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_bind";
                            api.sendReq(req);
                        }
                    }
                } else {
                    // noticeUnbind shows its own stronger warning and returns true when WeChat is
                    // the last way in, with no mobile and no QQ. Only when it returns false is
                    // this plain confirmation built; both paths call unbind(1).
                    if (!noticeUnbind(true)) {
                        dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                            @Override
                            public void onExit() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSure() {
                                // Type 1 stands for WeChat here, matching the mapping in
                                // checkBindState and unbind.
                                unbind(1);
                                dialog.dismiss();
                            }
                        }, "解除绑定", "确定要解除账号与微信的关联吗?", "解除绑定", "取消");
                        dialog.show();
                    }
                }
                break;
            case R.id.layout_qq:
                if (!isBindQQ){
                    bindQQ();
                }else {
                    // Mirrors the WeChat branch, using type 2 for QQ.
                    if (!noticeUnbind(false)){
                        dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                            @Override
                            public void onExit() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSure() {
                                unbind(2);
                                dialog.dismiss();
                            }
                        }, "解除绑定", "确定要解除账号与QQ的关联吗?", "解除绑定", "取消");
                        dialog.show();
                    }
                }
                break;
            case R.id.setting_head_portrait:
                showPopupWindow();
                break;
            case R.id.btn_take_photo://拍照
                // Both camera and write-storage permission are required, because takePhoto is
                // given a directory named "image" under external storage.
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // A random UUID with its dashes removed gives 32 hex characters, so the file
                    // is named like that plus ".jpg" and names do not collide.
                    String newPhotoFile = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                    CameraUtil.takePhoto(this, Environment.getExternalStorageDirectory().toString()
                            + File.separator + "image", newPhotoFile, AccountInformationActivity.MY_TAKE_PICTURE);
                } else {
                    // Only the camera permission decides whether to show the rationale; either
                    // path requests camera and storage together.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        showRequestPermissionCameraDialog();
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                }
                // The popup closes in every branch, whether the photo starts or a permission
                // prompt appears.
                hidePopup();
                break;
            case R.id.btn_pick_photo://相册选择
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    // 向用户解释为什么需要这个权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showRequestPermissionStorageDialog();
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                } else {
                    // Picks from the external image store; the chosen Uri comes back under
                    // MY_PICK_PICTURE and is then cropped.
                    Intent showAlbum = new Intent(Intent.ACTION_PICK, null);
                    showAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(showAlbum, AccountInformationActivity.MY_PICK_PICTURE);
                }
                hidePopup();
                break;
            case R.id.btn_cancel://取消
                hidePopup();
                break;
        }
    }

    /**
     * 获取结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handed to the QQ SDK before super and before the switch, so loginListener receives the
        // login result.
        if(requestCode == 11101) {
            // QQ登录回调
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Photo and gallery results both go to startImageAction at 120x120 with MY_CROP_PICTURE,
        // so every new avatar passes through the crop step.
        switch (requestCode) {
            case EDIT_USER_NAME:
                if (data!= null&& data.hasExtra("newName")){
                    tvMyNickName.setText(data.getStringExtra("newName"));
                }
            case MY_TAKE_PICTURE://拍照返回
                if (resultCode == Activity.RESULT_OK) {
                    // Looks in the same directory that takePhoto was given; an empty path or a
                    // missing file drops the photo without a message.
                    String path = CameraUtil.getResultPhotoPath(mActivity, data,
                            Environment.getExternalStorageDirectory().toString()
                                    + File.separator + "image");
                    if (!TextUtils.isEmpty(path)) {
                        File photo = new File(path);
                        if (photo.exists()) {
                            startImageAction(Uri.fromFile(photo), 120, 120, MY_CROP_PICTURE, true);
                        }
                    }
                }
                break;
            case MY_PICK_PICTURE://相册返回
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // startImageAction writes the crop output under external storage, so it
                        // must be mounted first; the photo branch does not check this.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            startImageAction(data.getData(), 120, 120, MY_CROP_PICTURE, true);
                        } else {
                            ToastUtil.toastShort("SD不可用", mActivity);
                        }
                    } else {
                        ToastUtil.toastShort("照片获取失败", mActivity);
                    }
                }
                break;
            case MY_CROP_PICTURE:
                // Only the presence of data is checked; the cropped image itself is read from
                // mFile, not from the intent.
                if (data!= null)
                    saveCropAvator();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the popup was never built or is already closed.
     */
    public void hidePopup(){
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * Receives the QQ login result; on success the openid from the returned JSON goes to bind.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // The completed value is cast to JSONObject, so a value of another type would throw
            // here.
            Logger.i("onComplete:" + o.toString());
            doComplete((JSONObject)o);
        }

        void doComplete(JSONObject values) {
            // optString does not throw when openid is absent, so bind is called in that case too.
            String openid = values.optString("openid");
            bind(openid);
        }

        @Override
        public void onError(UiError uiError) {
            Logger.i("onError:code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            ToastUtil.toastShort("授权失败", mActivity);
        }

        @Override
        public void onCancel() {
            Logger.i("onCancel");
            ToastUtil.toastShort("授权取消", mActivity);
        }
    }

    /**
     * One listener instance serves both loginServerSide and Tencent.onActivityResultData, so both
     * report to the same callbacks.
     */
    private BaseUiListener loginListener = new BaseUiListener();

    /**
     * With a valid session the stored open id is bound at once. Otherwise a server-side login
     * starts, and its result returns through onActivityResult to loginListener.
     */
    public void bindQQ(){
        if (!App.getmTencent().isSessionValid()) {
            App.getmTencent().loginServerSide(this, "get_user_info,add_t", loginListener);
        }else {
            bind(App.getmTencent().getOpenId());
        }
    }

    /**
     * This no-argument Handler attaches to the looper of the thread that builds the activity,
     * which is the main thread, so label updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvAccountWeixin.setText("已绑定");
                    tvAccountWeixin.setTextColor(ContextCompat.getColor(mActivity, R.color.color_3));
                    break;
                case BIND_STATE:
                    // color_3 marks a bound account and color_9 marks an unbound one; the QQ label
                    // below uses the same scheme.
                    if (isBindWechat){
                        tvAccountWeixin.setText("已绑定");
                        tvAccountWeixin.setTextColor(ContextCompat.getColor(mActivity, R.color.color_3));
                    }else {
                        tvAccountWeixin.setText("未绑定");
                        tvAccountWeixin.setTextColor(ContextCompat.getColor(mActivity, R.color.color_9));
                    }

                    if (isBindQQ){
                        tvAccountQQ.setText("已绑定");
                        tvAccountQQ.setTextColor(ContextCompat.getColor(mActivity, R.color.color_3));
                    }else {
                        tvAccountQQ.setText("未绑定");
                        tvAccountQQ.setTextColor(ContextCompat.getColor(mActivity, R.color.color_9));
                    }
                    break;
                case WECHAT_BIND_SUCCESS:
                    // Queries the server again instead of setting isBindWechat directly, because
                    // the event only carries a success flag.
                    checkBindState();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the RxBus subscription, so later bind events no longer reach this destroyed
        // activity.
        RxSubscriptions.remove(mRxSub);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is inspected. For the camera request that entry is CAMERA, the
        // first permission in the array that was requested; a denial does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE://相册选择
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same gallery intent as the pick button, started once the read permission is
                    // granted.
                    Intent showAlbum = new Intent(Intent.ACTION_PICK, null);
                    showAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(showAlbum, AccountInformationActivity.MY_PICK_PICTURE);
                }
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA://拍照
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String newPhotoFile = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                    CameraUtil.takePhoto(this, Environment.getExternalStorageDirectory().toString()
                            + File.separator + "image", newPhotoFile, AccountInformationActivity.MY_TAKE_PICTURE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the WeChat row on every return to the page, so a request that never produced
        // an event does not keep it blocked.
        canBind = true;
        // Refreshed on each resume, so a mobile number stored while this page was paused shows
        // when the user comes back.
        if (!TextUtils.isEmpty(App.getInstance().getAppUser().getMobile())){
            tvAccountPhone.setText(App.getInstance().getAppUser().getMobile());
            tvAccountPhone.setTextColor(ContextCompat.getColor(mActivity, R.color.color_3));
        }else {
            tvAccountPhone.setText("未绑定");
            tvAccountPhone.setTextColor(ContextCompat.getColor(mActivity, R.color.color_9));
        }
    }

    //***********************图片上传相关 start****************************************************************
    private void initPopup() {
        // Inflated without a parent; the pick, take and cancel buttons all route to onClick.
        LinearLayout pickPhoto = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_window_select_photo, null);
        TextView btnpick = ButterKnife.findById(pickPhoto, R.id.btn_pick_photo);
        TextView btntake = ButterKnife.findById(pickPhoto, R.id.btn_take_photo);
        TextView btncancel = ButterKnife.findById(pickPhoto, R.id.btn_cancel);
        btnpick.setOnClickListener(this);
        btntake.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        // Full width and content height. The transparent background together with
        // setOutsideTouchable lets a tap outside close the popup.
        mPopupWindow = new PopupWindow(pickPhoto,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.ChooseTimeDialogAnim);
        // Restores the alpha of 1.0 that showWindow lowered to 0.7, whether the popup closes by a
        // button or by an outside tap.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Dims the activity window to alpha 0.7 and anchors the popup at the bottom of the decor view.
     */
    private void showWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 去裁剪页面进行裁剪
     * @param uri  -- 传入相册选择的uri或拍照得到的uri
     */
    private void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {
        // With isCrop false the intent is ACTION_GET_CONTENT carrying the same extras; every
        // caller here passes true.
        Intent intent = null;
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT,null);
        }
        // A fresh file named by generateImgID is made at the root of external storage. If creation
        // returns null, no intent starts and no message is shown.
        mFile = FileUtil.createNewFile(Environment.getExternalStorageDirectory().toString()
                + File.separator + BitmapUtil.generateImgID() + ".jpg");
        if (mFile != null) {
            // EXTRA_OUTPUT points at mFile so saveCropAvator can read the result from there;
            // aspect 1:1 with outputX and outputY of 120 asks for a 120x120 square.
            Uri outputUri = Uri.fromFile(mFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reads the crop output from mFile, and try-with-resources closes the stream; only a non-null
     * bitmap starts the token request.
     */
    private void saveCropAvator() {
        try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(mFile))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap != null) {
            getQiniuUploadToken();
        }
    }

    private void getQiniuUploadToken() {
        // The server answers with an upload token and a base path, and both go to uploadPicture;
        // the _onError override here adds no action.
        ServiceApi.updataPhoto()
                .compose(RxHelper.<QiniuUpload>handleResult(QiniuUpload.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QiniuUpload>(mActivity){
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(QiniuUpload qiniuUpload) {
                        uploadPicture(qiniuUpload.getToken(), qiniuUpload.getPath());
                    }
                });
    }

    private String getImgUUID(String filePath) {
        // The extension runs from the last dot, so "/x/abc.jpg" gives ".jpg" and the key becomes
        // generateImgID() + ".jpg".
        String extension = filePath.substring(filePath.lastIndexOf("."));
        if (TextUtils.isEmpty(extension)) {
            extension = ".jpg";
        }
        return BitmapUtil.generateImgID() + extension;
    }

    protected void startUpload(String uploadToken, String srcContent, UploadOptions uploadOption, final String path) {
        // Uploads the bytes of bitmap, not the file. On success the stored header URL is path +
        // key, so path must already end where the key should be appended.
        uploadManager.put(BitmapUtil.bmpToByteArray(bitmap, false), getImgUUID(srcContent), uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            changeHeaderImage(path + key);
                            Logger.i("qiniu:" + info.toString());
                        } else {
                            ToastUtil.toastShort("头像上传失败", mActivity);
                        }
                    }
                }, uploadOption);
    }

    protected void uploadPicture(String uploadToken, String path) {
        // The options only log progress per key; mFile's absolute path is used just to derive the
        // key's extension.
        UploadOptions option = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Logger.i("qiniu:" + key + ": " + percent);
            }
        }, null);

        startUpload(uploadToken, mFile.getAbsolutePath(), option, path);
    }

    final void changeHeaderImage(final String path) {
        // Runs only after both the upload and this server call succeed. It then shows the local
        // bitmap without downloading it again, updates the in-memory user and saves the path under
        // "imgPath".
        ServiceApi.updateUserHeaderImg(path)
                .compose(RxHelper.<Object>handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        imgHeadPortrait.setImageBitmap(bitmap);
                        App.getInstance().getAppUser().setHeaderImg(path);
                        SPUtil.saveString("imgPath",path);
                        App.getInstance().setLogin(true);
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    private void showRequestPermissionCameraDialog(){
        // Built once. Confirming requests camera and storage again, and the answer arrives in
        // onRequestPermissionsResult.
        if(cameraDialog == null)
            cameraDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                @Override
                public void onExit() {
                    cameraDialog.dismiss();
                }

                @Override
                public void onSure() {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                    cameraDialog.dismiss();
                }
            },"拍照需要相机权限，是否现在去设置?", "", "设置", "取消");
        cameraDialog.show();
    }

    private void showRequestPermissionStorageDialog(){
        // Built once. Confirming requests read access again, and a grant opens the gallery from
        // onRequestPermissionsResult.
        if(storageDialog == null)
            storageDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                @Override
                public void onExit() {
                    storageDialog.dismiss();
                }

                @Override
                public void onSure() {
                    ActivityCompat.requestPermissions(mActivity, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    storageDialog.dismiss();
                }
            },"浏览相册需要读取权限，是否现在去设置?", "", "设置", "取消");
        storageDialog.show();
    }
    //***********************图片上传相关 end****************************************************************

    final void subscribeEvent() {
        // Drops a still-live earlier subscription before replacing it, so a resubscribe from
        // onError cannot leave two listeners attached.
        if (mRxSub != null && !mRxSub.isUnsubscribed()) {
            RxSubscriptions.remove(mRxSub);
        }
        mRxSub = RxBus.getDefault().toObservable(ThirdBindEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<ThirdBindEvent>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e("RxBus.ThirdBindEvent", "onError--->" + e.getMessage());
                        // An Rx error ends the stream, so the method subscribes again to keep
                        // receiving bind events.
                        subscribeEvent();
                    }

                    @Override
                    protected void onEvent(ThirdBindEvent event) {
                        Logger.i("RxBus.ThirdLoginEvent", "onNext--->" + event.isBindSuccess());
                        // Any event, success or failure, re-enables the WeChat row; only a success
                        // triggers the bind-state refresh.
                        canBind = true;
                        if (event.isBindSuccess()){
                            handler.sendEmptyMessage(WECHAT_BIND_SUCCESS);
                        }else {
                            ToastUtil.toastShort(event.getErrorMessage(), mActivity);
                        }

                    }
                });
        RxSubscriptions.add(mRxSub);
    }

    /**
     * Returns true after showing a stronger warning when unbinding would leave the account with no
     * mobile and no other binding; confirming it still unbinds. For example, with no mobile,
     * WeChat bound and QQ unbound, a WeChat tap lands here.
     */
    private boolean noticeUnbind(boolean isWechat){
        if (isWechat){
            if (TextUtils.isEmpty(App.getInstance().getAppUser().getMobile()) && !isBindQQ){
                dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                    @Override
                    public void onExit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        unbind(1);
                        dialog.dismiss();
                    }
                }, "解绑提示", "解除绑定后您的账户余额将不可追回哦！请慎重操作！", "解除绑定", "我再想想");
                dialog.show();
                return true;
            }

        }else {
            if (TextUtils.isEmpty(App.getInstance().getAppUser().getMobile()) && !isBindWechat){
                dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                    @Override
                    public void onExit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        unbind(2);
                        dialog.dismiss();
                    }
                }, "解绑提示", "解除绑定后您的账户余额将不可追回哦！请慎重操作！", "解除绑定", "我再想想");
                dialog.show();
                return true;
            }

        }
        return false;
    }

    final void checkBindState(){
        // Network work runs on the io scheduler and results on the main thread. The loop only sets
        // flags to true, ignores types other than 1 and 2, and with an empty list leaves both
        // flags as they were before repainting.
        ServiceApi.findThirdLoginBindState()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<List<CheckBindState>>handleList(CheckBindState.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<CheckBindState>>(mActivity) {

                    @Override
                    protected void _onNext(List<CheckBindState> checkBindStates) {
                        for (int i = 0; i < checkBindStates.size(); i++) {
                            switch (checkBindStates.get(i).getType()) {
                                case 1:
                                    isBindWechat = true;
                                    break;
                                case 2:
                                    isBindQQ = true;
                                    break;
                            }
                        }
                        handler.sendEmptyMessage(BIND_STATE);
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    private void bind(String openId){
        // Always sends type 2, the QQ type, with the given open id; on success it marks QQ bound
        // and repaints through handler.
        ServiceApi.thirdLoginBind(2, openId)
                  .subscribeOn(Schedulers.io())
                  .compose(RxHelper.<Object>handleResult(Object.class))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new RxSubscriber<Object>(mActivity,"授权成功，正在绑定...", true) {
                      @Override
                      protected void _onNext(Object object) {
                          isBindQQ = true;
                          ToastUtil.toastShort("绑定成功", mActivity);
                          handler.sendEmptyMessage(BIND_STATE);
                      }

                      @Override
                      protected void _onError(String message) {
                          ToastUtil.toastShort(message, mActivity);
                      }

                      @Override
                      public void onCompleted() {
                          super.onCompleted();
                      }
                  });
    }

    final void unbind(int type){
        // The server returns the type it unbound, and that value picks the flag to clear; for
        // example, unbind(2) answered with 2 clears isBindQQ, and BIND_STATE then shows QQ as
        // unbound.
        ServiceApi.thirdLoginUnBind(type)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Integer>handleResult(Integer.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Integer>(mActivity,"正在解绑...", true) {
                    @Override
                    protected void _onNext(Integer unboundType) {
                        switch (unboundType) {
                            case 1:
                                isBindWechat = false;
                                break;
                            case 2:
                                isBindQQ = false;
                                break;
                        }
                        handler.sendEmptyMessage(BIND_STATE);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }
}

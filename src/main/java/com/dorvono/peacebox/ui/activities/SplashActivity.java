/*
 * Shows the splash layout and checks the read-external-storage permission before leaving the
 * screen. Once the permission is granted, either already or through the system prompt, it
 * schedules a delayed move to the guide or main screen and reports a launch to the server. If the
 * user refuses, an explanation dialog is shown instead, and its confirm button asks for the
 * permission again. The showDialog flag limits that dialog to one showing from a denial, so the
 * prompt and the dialog cannot keep alternating.
 */
package com.dorvono.peacebox.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.SPUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * APP启动页
 */
public class SplashActivity extends BaseActivity{


    //延时加载
    private static final long DELAY_LOAD_TIME = 1500;
    /**
     * Shared by both requestPermissions calls and matched in onRequestPermissionsResult, so the
     * value only has to stay the same in all three places.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1234;
    //是否显示弹框
    private boolean showDialog = true;
    //读取存储权限的对话框
    CustomDialog storageDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //检查读权限
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // True when the user has refused before. The app's own explanation dialog then comes
            // first, and the flag is cleared so a later denial does not show the dialog again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showDialog = false;
                //提醒用户开启权限
                showRequestPermissionStorageDialog();
            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }

        } else {
            //已经获取到读权限，直接调转到主页面
            toMainActivity();
            //上传启动次数
            appLaunch();
        }
    }

    private void appLaunch() {

        // The result is fire-and-forget: both callbacks are empty, so success and failure are both
        // ignored. The request runs on the io scheduler and callbacks arrive on the main thread.
        ServiceApi.appLaunch()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity) {
                    @Override
                    protected void _onNext(Object o) {

                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }


    /**
     * 权限请求返回的方法
     *
     * @param requestCode  请求码
     * @param permissions  请求动态权限数组
     * @param grantResults 请求结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only this request code is handled; any other code leaves the method without doing
        // anything.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Android delivers an empty grantResults when the request is interrupted, so the
                // length check comes before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意权限直接调转到主页面
                    toMainActivity();
                    //上传启动次数
                    appLaunch();

                } else {
                    // On the first denial the dialog is shown and the flag is cleared. A denial
                    // after that reaches this branch with showDialog false and does nothing.
                    if (showDialog && grantResults.length > 0
                            && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        showDialog = false;
                        showRequestPermissionStorageDialog();
                    }
                }
                return;
            }
        }
    }


    /**
     * 读取手机权限提示框
     */
    private void showRequestPermissionStorageDialog() {
        // Built once and reused on later calls. The listeners use the field, so it must be set
        // before any button can be pressed.
        if (storageDialog == null) {
            storageDialog = new CustomDialog(mActivity,
                    new CustomDialog.onBtnClickListener() {
                        @Override
                        public void onExit() {
                            storageDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            // The new answer comes back through onRequestPermissionsResult with
                            // the same request code.
                            ActivityCompat.requestPermissions(
                                    mActivity,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                            storageDialog.dismiss();
                        }
                    },
                    "需要读取手机权限，是否现在去设置?",
                    "",
                    "设置",
                    "取消");
        }
        // Not cancelable, so the user has to choose one of the two buttons.
        storageDialog.setCancelable(false);
        storageDialog.show();
    }


    /**
     * 跳转到主页面
     */
    private void toMainActivity() {
        //在主线程中延时执行
        new Handler().postDelayed(new Runnable() {
            // Runs 1500 ms after being posted, on the looper of the thread that created the
            // Handler. finish() then removes the splash so Back does not return to it.
            @Override
            public void run() {
                //创建要跳转到的Intent
                Intent intent = new Intent();

                // If no version was ever saved, the default 0 is used. A stored 0 with a current
                // version of 3 opens the guide, while stored 3 and current 3 open the main screen.
                int versionCode = SPUtil.getInt("version_code",0);
                int currentCode = DeviceUtil.getAppVersionCode();

                if(versionCode < currentCode){
                    intent.setClass(mActivity , GuideActivity.class);
                }else {
                    intent.setClass(mActivity , MainActivity.class);
                }

                //执行跳转
                startActivity(intent);

                //结束当前页面
                finish();
            }
        }, DELAY_LOAD_TIME);
    }
}

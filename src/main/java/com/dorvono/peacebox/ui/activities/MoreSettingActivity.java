/*
 * Settings screen that shows the cache size and app version, and offers cache clearing, an about
 * page, logout and an update check. The update path runs checkAppUpdate, which compares the
 * server's newest version with the installed one and calls update. update first runs
 * initDownloadData to reuse or create the stored download record in apkApi, then builds a dialog
 * whose confirm button starts the download through HttpDownManager. Progress, failure and
 * completion come back through the listener attached to apkApi, which drives the same dialog's
 * progress bar and opens the package once it is done. updateDialog, manager and apkApi are fields
 * shared across these steps.
 */
package com.dorvono.peacebox.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AppVersion;
import com.dorvono.peacebox.download.DownInfo;
import com.dorvono.peacebox.download.DownLoadListener.HttpDownOnNextListener;
import com.dorvono.peacebox.download.DownState;
import com.dorvono.peacebox.download.HttpDownManager;
import com.dorvono.peacebox.download.util.AppUtil;
import com.dorvono.peacebox.download.util.DbDownUtil;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.customview.MLoadingDialog;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.FileUtil;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置界面
 */

public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.setting_clear_cache)
    RelativeLayout settingClearCache;
    @BindView(R.id.setting_check_update)
    RelativeLayout settingCheckUpdate;
    @BindView(R.id.setting_about)
    RelativeLayout settingAbout;
    @BindView(R.id.more_setting_exit)
    TextView moreSettingExit;
    @BindView(R.id.setting_size)
    TextView settingSize;
    @BindView(R.id.setting_edition)
    TextView settingEdition;
    /**
     * Created anew on each update call; the dialog's click handlers and the download listener all
     * close this same instance.
     */
    Dialog updateDialog;
    HttpDownManager manager;
    /**
     * Download record for the offered version, set by initDownloadData before the dialog is built,
     * and read by both the confirm handler and the listener.
     */
    DownInfo apkApi;
    private MLoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_setting;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        myTitle.setText("设置");
        myTitleBack.setOnClickListener(this);
        myTitle.setOnClickListener(this);
        settingClearCache.setOnClickListener(this);
        settingCheckUpdate.setOnClickListener(this);
        settingAbout.setOnClickListener(this);
        moreSettingExit.setOnClickListener(this);
        settingSize.setText(FileUtil.getAutoCacheSize());
        settingEdition.setText("V" + DeviceUtil.getAppVersionName());
        // The logout button is only offered to a logged-in user.
        if (App.getInstance().isLogin()) {
            moreSettingExit.setVisibility(View.VISIBLE);
        } else {
            moreSettingExit.setVisibility(View.GONE);
        }
        loadingDialog = new MLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            case R.id.setting_clear_cache:
                // The loading dialog is shown and dismissed within this one call, around a
                // synchronous delete. The size label is then set to zero directly rather than
                // measured again.
                loadingDialog.show(getFragmentManager(), "正在删除...");
                FileUtil.deleteAllCacheFile();
                loadingDialog.dismiss();
                settingSize.setText("0B");
                break;
            case R.id.setting_check_update:
                checkAppUpdate();
                break;
            case R.id.setting_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.more_setting_exit:
                exit();
                break;
        }
    }

    private void exit() {
        // Logout ends the same way whether the server call fails or succeeds: login flag off, user
        // dropped, stored token emptied and screen closed. A failed request therefore still logs
        // the user out locally.
        ServiceApi.logout()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity) {
                    @Override
                    protected void _onError(String message) {
                        App.getInstance().setLogin(false);
                        App.getInstance().setAppUser(null);
                        SPUtil.saveString("token", "");
                        finish();
                    }

                    @Override
                    protected void _onNext(Object result) {
                        App.getInstance().setLogin(false);
                        App.getInstance().setAppUser(null);
                        SPUtil.saveString("token", "");
                        finish();
                    }
                });
    }

    /**
     * 检查APP更新
     */
    private void checkAppUpdate() {
        ServiceApi.findMaxAppVersion()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(AppVersion.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AppVersion>(mActivity, "检查更新", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(AppVersion appVersion) {
                        if (appVersion != null) {
                            // Both version fields are parsed as integers, so a non-numeric value
                            // throws NumberFormatException. An update is offered only when the
                            // server's client version is higher than the installed version code
                            // and isAble is 1.
                            if (Integer.parseInt(appVersion.getClientVersion()) > DeviceUtil.getAppVersionCode() && appVersion.getIsAble() == 1) {
                                // Forced only when the server marks the update compulsory and the
                                // installed code is at or below the minimum client version. For
                                // example, with installed code 5, client 7 and compulsory set, a
                                // minimum of 5 forces the update and a minimum of 4 makes it
                                // optional.
                                if (appVersion.getIsCoerceUpdate() == 1 && Integer.parseInt(appVersion.getMinClientVersion()) >= DeviceUtil.getAppVersionCode()) {
                                    update(appVersion, true);
                                } else {
                                    update(appVersion, false);
                                }
                            } else {
                                ToastUtil.toastShort("已经是最新版本了~", mActivity);
                            }
                        } else {
                            ToastUtil.toastShort("已经是最新版本了~", mActivity);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * app 版本数据准备
     */
    private void initDownloadData(AppVersion appVersion) {
        // Reuses a stored record whose id equals the offered version number, so a download already
        // started or finished for that version is picked up again. The first match ends the
        // method.
        DbDownUtil dbDownUtil = DbDownUtil.getInstance();
        List<DownInfo> downInfos = dbDownUtil.queryDownAll();
        if (!downInfos.isEmpty()) {
            // The version string doubles as the record id, so it must parse as a long.
            long dbId = Long.parseLong(appVersion.getClientVersion());
            for (DownInfo downInfo : downInfos) {
                if (downInfo.getId() == dbId) {
                    apkApi = downInfo;
                    return;
                }
            }
        }
        // no stored download for this version yet: create one
        File file = new File(AppUtil.apkPath);
        // Only reached when no stored record matches; the new record starts in START state, saves
        // to the shared apk path and is written to the database.
        apkApi = new DownInfo(appVersion.getDownloadUrl());
        apkApi.setId(Long.parseLong(appVersion.getClientVersion()));
        apkApi.setState(DownState.START);
        apkApi.setSavePath(file.getAbsolutePath());
        dbDownUtil.save(apkApi);
    }

    /**
     * 弹出更新对话框
     */
    final void update(AppVersion appVersion, boolean isForced) {
        // Must run first, because every handler below reads apkApi.
        initDownloadData(appVersion);
        updateDialog = new Dialog(mActivity, R.style.chooseSpecDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.update_app_dialog, null);
        final LinearLayout updateLayout = ButterKnife.findById(view, R.id.update_layout);
        final FrameLayout progressLayout = ButterKnife.findById(view, R.id.progress_layout);
        final TextView tvVersion = ButterKnife.findById(view, R.id.tv_version);
        final TextView tvDesc = ButterKnife.findById(view, R.id.update_desc);
        final TextView tvConfirm = ButterKnife.findById(view, R.id.tv_confirm);
        final ImageView ivClose = ButterKnife.findById(view, R.id.iv_cancel);
        final TextView tvPercent = ButterKnife.findById(view, R.id.tv_percent);
        final ProgressBar progressBar = ButterKnife.findById(view, R.id.progressBar);

        tvVersion.setText("最新版本：V" + appVersion.getName());
        tvDesc.setText(appVersion.getDescription());
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已下载完成但安装包不存在时重新下载
                if (apkApi.getState() == DownState.FINISH) {
                    File file = new File(AppUtil.apkPath);
                    if (file.exists()) {
                        AppUtil.openFile(mActivity, file);
                        updateDialog.dismiss();
                        return;
                    }
                    apkApi.setState(DownState.START);
                }
                // Swaps the version text for the progress view and hides the close icon, so a
                // running download cannot be dismissed from the dialog.
                updateLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);

                manager = HttpDownManager.getInstance();
                if (apkApi.getState() != DownState.FINISH) {
                    manager.startDown(apkApi);
                }

                // Restores progress from the record when its total length is already known, for
                // example on a resumed download. A zero total skips the division.
                if (apkApi.getCountLength() > 0) {
                    // The bar spans 216dp with a fixed 16dp head start, and the remaining 200dp is
                    // filled in proportion to bytes read. At density 2 and half done, max is 432px
                    // and progress is 32 + 400 × 0.5 = 232px.
                    progressBar.setMax(DpSpUtil.dp2px(mActivity, 216));
                    progressBar.setProgress((int) (DpSpUtil.dp2px(mActivity, 16) + (DpSpUtil.dp2px(mActivity, 200) * (apkApi.getReadLength() * 1.0 / apkApi.getCountLength()))));

                    if (apkApi.getCountLength() != 0) {
                        // Whole-percent integer division: 300 of 1000 bytes shows 30%.
                        tvPercent.setText(apkApi.getReadLength() * 100 / apkApi.getCountLength() + "%");
                    }
                    // Moves the percent label by the filled length less its own width and 8dp, so
                    // it sits 8dp behind the end of the fill.
                    tvPercent.setTranslationX(progressBar.getProgress() - tvPercent.getWidth() - DpSpUtil.dp2px(mActivity, 8));
                }
            }
        });
        // Only optional updates get a working close icon; a forced update has no way out of the
        // dialog but the download.
        if (!isForced) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
        }
        // Back-key cancel is off for every update dialog, so only the close icon, an install or a
        // finished download dismisses it.
        updateDialog.setCancelable(false);
        // Attached before the dialog is shown, so it is already in place when the confirm button
        // starts the download.
        apkApi.setListener(new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.toastShort("下载失败，请重试", mActivity);
                // On failure the dialog returns to its first state so the user can press confirm
                // again; the close icon comes back only for optional updates.
                updateLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if (!isForced) {
                    ivClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(DownInfo downInfo) {
                // A finished download closes the dialog and opens the saved package file.
                updateDialog.dismiss();
                AppUtil.openFile(mActivity, new File(AppUtil.apkPath));
            }

            @Override
            public void onPuase() {
                super.onPuase();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
                progressBar.setMax(DpSpUtil.dp2px(mActivity, 216));
                // The bar uses the record's lengths while the label uses the callback's arguments;
                // both follow the same 16dp plus 200dp scale as the confirm handler.
                progressBar.setProgress((int) (DpSpUtil.dp2px(mActivity, 16) + (DpSpUtil.dp2px(mActivity, 200) * (apkApi.getReadLength() * 1.0 / apkApi.getCountLength()))));
                tvPercent.setText(100 * readLength / countLength + "%");
                tvPercent.setTranslationX(progressBar.getProgress() - tvPercent.getWidth() - DpSpUtil.dp2px(mActivity, 8));
            }
        });
        // The inflated view fills the dialog window in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateDialog.setContentView(view, params);
        updateDialog.show();
    }
}

/*
 * Hosts the three main tabs. On start it restores the logged-in user when a token is saved, and
 * asks the server for the newest app version. When that version is newer and enabled, update()
 * shows a dialog that downloads the APK through the shared download manager and opens the file
 * once it is there. The DownInfo for a version is looked up in the download database by the
 * version code used as id, so an earlier record for the same version is reused. onDestroy detaches
 * the download listener and dismisses the dialog.
 */
package com.dorvono.peacebox.ui.activities;

import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.AppUser;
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
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.ui.fragments.HomeFragment;
import com.dorvono.peacebox.ui.fragments.MineFragment;
import com.dorvono.peacebox.ui.fragments.OrderListFragment;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.SPUtil;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity{

    /**
     * These four arrays are parallel: index i gives the fragment class, title, icon and tag of tab
     * i. They must keep the same order, and none may be shorter than fragmentArray, because the
     * loop in initView counts by it.
     */
    private final Class fragmentArray[] = { HomeFragment.class, OrderListFragment.class, MineFragment.class };
    private int mTitleArray[] = {R.string.home_tab, R.string.order_tab, R.string.mine_tab};
    private int mImageViewArray[] = {R.drawable.tab_home, R.drawable.tab_order, R.drawable.tab_mine};
    private String mTabTagArray[] = {"home", "order", "mine"};

    @BindView(android.R.id.tabhost) FragmentTabHost mTabHost;


    private LayoutInflater inflater;
    DownInfo apkApi;
    HttpDownManager manager;
    Dialog updateDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(mActivity);
        // setup must run before any addTab; R.id.contentPanel is the container the tab fragments
        // are shown in.
        mTabHost.setup(mActivity, getSupportFragmentManager(), R.id.contentPanel);
        for(int i = 0; i < fragmentArray.length; i++){
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTagArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }
    }

    @Override
    public void initData() {
        // The user is fetched only when a token was saved earlier, while the update check runs
        // either way.
        if (!TextUtils.isEmpty(SPUtil.getString("token"))){
            getUserInfo();
        }
        checkAppUpdate();
    }

    /**
     * Builds one tab indicator, filling its icon and title from the parallel arrays at index. It
     * relies on inflater, which initView sets before it adds the tabs.
     */
    private View getTabItemView(int index){
        View view = inflater.inflate(R.layout.main_tab, null);
        ImageView imageView = ButterKnife.findById(view, R.id.icon);
        TextView textView = ButterKnife.findById(view, R.id.title);
        imageView.setImageResource(mImageViewArray[index]);
        textView.setText(mTitleArray[index]);
        return view;
    }

    private void checkAppUpdate(){
        ServiceApi.findMaxAppVersion()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<AppVersion>handleResult(AppVersion.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AppVersion>(mActivity, "", false) {
                    @Override
                    protected void _onNext(AppVersion appVersion) {
                        if (appVersion != null) {
                            // Version codes arrive as strings and are compared as ints, so a
                            // non-numeric value makes parseInt throw. For example, server 12
                            // against installed 10 with isAble 1 offers an update, while server 10
                            // offers nothing.
                            if (Integer.parseInt(appVersion.getClientVersion()) > DeviceUtil.getAppVersionCode() && appVersion.getIsAble() == 1){
                                // A forced update also needs the installed code to be at or below
                                // the minimum. With client 13 and min 11, installed 10 or 11 is
                                // forced, while installed 12 gets a normal update.
                                if(appVersion.getIsCoerceUpdate() == 1 && Integer.parseInt(appVersion.getMinClientVersion()) >= DeviceUtil.getAppVersionCode()){
                                    update(appVersion, true);
                                } else {
                                    //普通更新
                                    update(appVersion, false);
                                }
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Builds and shows the update dialog for appVersion. Only a non-forced update makes the cancel
     * icon visible and clickable.
     */
    final void update(final AppVersion appVersion, boolean isForce){
        // This must run first: the click handler and the listener below both read the apkApi it
        // sets.
        initDownloadData(appVersion);
        updateDialog = new Dialog(mActivity, R.style.chooseSpecDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.update_app_dialog, null);
        final LinearLayout updateLayout = ButterKnife.findById(contentView, R.id.update_layout);
        final FrameLayout progressLayout = ButterKnife.findById(contentView, R.id.progress_layout);
        TextView tvVersion = ButterKnife.findById(contentView, R.id.tv_version);
        TextView tvDesc = ButterKnife.findById(contentView, R.id.update_desc);
        TextView tvConfirm = ButterKnife.findById(contentView, R.id.tv_confirm);
        final ImageView ivCancel = ButterKnife.findById(contentView, R.id.iv_cancel);
        final TextView tvPercent = ButterKnife.findById(contentView, R.id.tv_percent);
        final ProgressBar progressBar = ButterKnife.findById(contentView, R.id.progressBar);
        tvVersion.setText("最新版本：" + "V" +appVersion.getName());
        tvDesc.setText(appVersion.getDescription());
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record in state FINISH counts only if the file still exists at
                // AppUtil.apkPath. In that case the APK is opened and the dialog closes; otherwise
                // the state goes back to START so the download below runs again.
                if (apkApi.getState() == DownState.FINISH){
                    File file = new File(AppUtil.apkPath);
                    if (file.exists()){
                        AppUtil.openFile(mActivity, file);
                        updateDialog.dismiss();
                        return;
                    }else {
                        apkApi.setState(DownState.START);
                    }
                }
                // Swaps the description for the progress view and hides cancel, so a download in
                // progress cannot be dismissed from the dialog.
                updateLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.GONE);
                manager = HttpDownManager.getInstance();
                if (apkApi.getState() != DownState.FINISH){
                    manager.startDown(apkApi);
                }
                // When a stored record already knows the total length, the bar and percentage are
                // drawn at once from its read length, without waiting for the first progress
                // callback.
                if (apkApi.getCountLength() > 0){
                    progressBar.setMax(DpSpUtil.dp2px(mActivity, 216));
                    // The bar's max is 216 dp in pixels, and its progress is 16 dp plus 200 dp
                    // times the read fraction, so the fill never drops below 16 dp. Half read
                    // gives 16 + 100 = 116 dp out of 216.
                    progressBar.setProgress((int) (DpSpUtil.dp2px(mActivity, 16) + DpSpUtil.dp2px(mActivity, 200) * (apkApi.getReadLength() * 1.0/ apkApi.getCountLength() )));
                    if (apkApi.getCountLength() != 0)
                        tvPercent.setText(apkApi.getReadLength() * 100 / apkApi.getCountLength() + "%");

                    // Shifts the label by the fill length minus its own width and 8 dp, so it
                    // moves along with the end of the fill.
                    tvPercent.setTranslationX(progressBar.getProgress() - tvPercent.getWidth() - DpSpUtil.dp2px(mActivity, 8));
                }
            }
        });

        if (!isForce){
            ivCancel.setVisibility(View.VISIBLE);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }

        // Back presses and outside taps never close the dialog; it closes only where dismiss is
        // called.
        updateDialog.setCancelable(false);

        // The listener is set on the DownInfo itself, so progress reaches this dialog's views;
        // onDestroy sets it to null again.
        apkApi.setListener(new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo t) {
                // When the download delivers, the dialog closes and the APK saved at
                // AppUtil.apkPath is opened.
                updateDialog.dismiss();
                AppUtil.openFile(mActivity, new File(AppUtil.apkPath));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
                progressBar.setMax(DpSpUtil.dp2px(mActivity, 216));
                // This uses the same pixel mapping as the click handler, reading the fraction from
                // apkApi.
                progressBar.setProgress((int) (DpSpUtil.dp2px(mActivity, 16) + DpSpUtil.dp2px(mActivity, 200) * (apkApi.getReadLength() * 1.0/ apkApi.getCountLength() )));

                // The percentage uses the callback arguments with long division, so it truncates:
                // 30 of 120 bytes gives 25%, and 119 of 120 gives 99%.
                tvPercent.setText(readLength * 100 / countLength + "%");
                tvPercent.setTranslationX(progressBar.getProgress() - tvPercent.getWidth() - DpSpUtil.dp2px(mActivity, 8));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onPuase() {
                super.onPuase();
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        updateDialog.setContentView(contentView, layoutParams);
        updateDialog.show();
    }

    /**
     * Reuses the stored DownInfo whose id equals the parsed client version. If there is none, it
     * creates one for the download URL in state START, saves it to the database, and points it at
     * AppUtil.apkPath. Every version uses that same path, so only the id tells the records apart.
     */
    private void initDownloadData(AppVersion appVersion){
        DbDownUtil downManager = DbDownUtil.getInstance();
        List<DownInfo> downInfo = downManager.queryDownAll();
        if (!downInfo.isEmpty()){
            long id = Long.parseLong(appVersion.getClientVersion());
            for (DownInfo info: downInfo) {
                if (info.getId() == id){
                    apkApi = info;
                    return;
                }
            }
        }
        // no stored download for this version yet: create one
        File file = new File(AppUtil.apkPath);
        apkApi = new DownInfo(appVersion.getDownloadUrl());
        apkApi.setId(Long.parseLong(appVersion.getClientVersion()));
        apkApi.setState(DownState.START);
        apkApi.setSavePath(file.getAbsolutePath());
        downManager.save(apkApi);
    }

    /**
     * Trades the saved token for the user. On success it marks the app logged in, keeps the user,
     * and stores the returned token both in App and in preferences, replacing the old one. On
     * error nothing changes.
     */
    private void getUserInfo(){
        ServiceApi.findAppUserByToken()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<AppUser>handleResult(AppUser.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AppUser>(mActivity, "", false) {
                    @Override
                    protected void _onNext(AppUser appUser) {
                        App.getInstance().setLogin(true);
                        App.getInstance().setAppUser(appUser);
                        App.getInstance().setToken(appUser.getToken());
                        SPUtil.saveString("token", appUser.getToken());
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every sticky event held by the default bus when this screen is destroyed.
        RxBus.getDefault().removeAllStickyEvents();
        // A running download goes on without this screen; its dialog goes with it.
        if (apkApi != null) {
            apkApi.setListener(null);
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }
}

/*
 * Shows the signed-in user's name, avatar and a blurred header background, or a sign-in prompt,
 * and sends taps on its rows to other screens, an app store page or a customer-service call
 * dialog. Every row and the title bar share one onClick that dispatches by view id. refreshPage
 * fills the header from the App singleton's login state and user. The headerImg field remembers
 * the last avatar URL loaded, so repeated refreshes skip reloading the same images. The service
 * phone number is fetched over the network each time before the dialog opens.
 */
package com.dorvono.peacebox.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseFragment;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.activities.AccountInformationActivity;
import com.dorvono.peacebox.ui.activities.FeedbackActivity;
import com.dorvono.peacebox.ui.activities.MoreSettingActivity;
import com.dorvono.peacebox.ui.activities.ReceivingAddressActivity;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CallPhoneDialog;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_bar)
    FrameLayout titleBar;//标题
    @BindView(R.id.my_img_title_bg)
    ImageView myImgTitleBg;//标题背景
    @BindView(R.id.img_head_portrait)
    CornerImageView imgHead;//头像
    @BindView(R.id.my_name)
    TextView tvName;//名字
    @BindView(R.id.mine_fragment_address_manager)
    RelativeLayout mineFragmentAddressManager;//地址管理
    @BindView(R.id.mine_fragment_my_feedback)
    RelativeLayout mineFragmentMyFeedback;//意见反馈
    @BindView(R.id.mine_fragment_customer_service)
    RelativeLayout mineFragmentCustomerService;//联系客服
    @BindView(R.id.mine_fragment_score)
    RelativeLayout mineFragmentScore;//评个分
    @BindView(R.id.mine_fragment_setting)
    RelativeLayout mineFragmentSetting;//设置
    @BindView(R.id.view_blur)
    View viewBlur;//模糊背景
    @BindView(R.id.tv_version_number)
    TextView tvVersionNumber;//版本号

    /**
     * Holds the avatar URL whose images are currently shown, and "" while the default images are
     * up. Every path that shows the defaults resets it, so a later login with any non-empty URL
     * always triggers a load.
     */
    private String headerImg = "";

    @Override
    protected boolean forceUpdate() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {
        // Public refreshPage does the work, so the header can also be refreshed from outside the
        // fragment.
        refreshPage();
    }

    @Override
    public void initView() {
        // The fragment itself is the single listener for all five rows and the title bar.
        mineFragmentAddressManager.setOnClickListener(this);
        mineFragmentMyFeedback.setOnClickListener(this);
        mineFragmentCustomerService.setOnClickListener(this);
        mineFragmentScore.setOnClickListener(this);
        mineFragmentSetting.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        // The shown version is "版本：V" followed by DeviceUtil's version name.
        tvVersionNumber.setText("版本：V" + DeviceUtil.getAppVersionName());
    }

    @Override
    public void onClick(View view) {
        // Profile, address and feedback open only when CheckUtils.checkLogin returns true.
        // Settings and rating never check login. Customer service first goes to the network.
        switch (view.getId()) {
            case R.id.title_bar://个人资料
                if (CheckUtils.checkLogin(mActivity)) {
                    startActivity(new Intent(mActivity, AccountInformationActivity.class));
                }
                break;
            case R.id.mine_fragment_address_manager://地址管理
                if (CheckUtils.checkLogin(mActivity)) {
                    startActivity(new Intent(mActivity, ReceivingAddressActivity.class));
                }
                break;
            case R.id.mine_fragment_my_feedback://意见反馈
                if (CheckUtils.checkLogin(mActivity)) {
                    startActivity(new Intent(mActivity, FeedbackActivity.class));
                }
                break;
            case R.id.mine_fragment_customer_service://联系客服
                findCustomerServicePhone();
                break;
            case R.id.mine_fragment_score://评分
                // The market: URI carries this app's package name. If no installed app handles it,
                // startActivity throws ActivityNotFoundException, and the catch shows a toast
                // asking the user to install an app store.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + App.getContext().getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.toastShort("请先安装应用市场", mActivity);
                }
                break;
            case R.id.mine_fragment_setting://设置
                startActivity(new Intent(mActivity, MoreSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field so the dialog's own button callbacks can dismiss it. Each successful phone
     * lookup builds and assigns a new dialog.
     */
    CallPhoneDialog dialog;

    /**
     * 联系客服
     */
    private void findCustomerServicePhone() {
        // The request runs on the io scheduler. RxHelper.handleResult turns the response into a
        // String phone number. observeOn moves delivery to the main thread, because _onNext builds
        // and shows a dialog. Failures arrive as a message string and are shown as a toast.
        ServiceApi.findCustomerServicePhone()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<String>handleResult(String.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(mActivity) {
                    @Override
                    protected void _onError(String errorString) {
                        ToastUtil.toastShort(errorString, mActivity);
                    }

                    @Override
                    protected void _onNext(final String phone) {
                        dialog = new CallPhoneDialog(mActivity, new CallPhoneDialog.onBtnClickListener() {
                            @Override
                            public void onExit() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSure() {
                                Intent intent = new Intent();
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call. The dialog is dismissed after the
                                // dialer is launched.
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phone));
                                mActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }, "", phone);
                        dialog.show();
                    }
                });
    }

    /**
     * 刷新界面
     */
    public void refreshPage() {
        // For example, a signed-in user with avatar "a.jpg" while headerImg is "" gets the avatar
        // and blurred background loaded, and headerImg becomes "a.jpg". A second call with the
        // same URL resets only the name text.
        if (App.getInstance().isLogin()) {
            AppUser appUser = App.getInstance().getAppUser();
            if (CheckUtils.isEmptyStr(appUser.getName())) {
                tvName.setText("");
            } else {
                tvName.setText(appUser.getName());
            }

            if (CheckUtils.isEmptyStr(appUser.getHeaderImg())) {
                // An empty avatar URL restores the default avatar and the default title background
                // with CENTER_CROP scaling, the same as the signed-out branch.
                imgHead.setImageResource(R.mipmap.ic_my_user);
                myImgTitleBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myImgTitleBg.setImageResource(R.mipmap.ic_my_title_bg);
                headerImg = "";
            } else {
                if (!headerImg.equals(appUser.getHeaderImg())) {
                    BitmapUtil.loadBitmap(mActivity, appUser.getHeaderImg(), imgHead, R.mipmap.ic_my_user, BitmapUtil.getEndThumbnail(88, 88));
                    // The blur is built from the same URL into the title background, with viewBlur
                    // also passed in. Both requests use the same BitmapUtil.getEndThumbnail(88,
                    // 88) argument.
                    BitmapUtil.getBlur(mActivity, appUser.getHeaderImg(), myImgTitleBg, BitmapUtil.getEndThumbnail(88, 88), viewBlur);
                    headerImg = appUser.getHeaderImg();
                }
            }
        } else {
            // A signed-out user sees "点击登录" and the default images. Tapping the title bar then
            // goes through the checkLogin path.
            tvName.setText("点击登录");
            imgHead.setImageResource(R.mipmap.ic_my_user);
            myImgTitleBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            myImgTitleBg.setImageResource(R.mipmap.ic_my_title_bg);
            headerImg = "";
        }
    }
}

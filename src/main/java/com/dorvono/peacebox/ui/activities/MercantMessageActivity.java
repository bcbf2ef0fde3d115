/*
 * Shows one merchant's details, loaded by the id passed in the intent, and shrinks the logo as the
 * page scrolls. initView reads the id and wires the clicks; initData fetches the merchant on the
 * io scheduler and fills the views on the main thread when it arrives. The merchant field stays
 * null until then, so the two image-row clicks and the scroll title check it first. The
 * environment and qualification rows both open MerchantEnvirActivity, each with a different extra.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Merchant;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.ui.customview.ObservableScrollView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MercantMessageActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener {

    /**
     * This is 0 when the intent has no merchantId extra, and initData still requests that id.
     */
    private long merchantId;

    @BindView(R.id.act_merchant_message_back)
    ImageView ivBack;
    @BindView(R.id.common_title)
    TextView tvTitle;
    @BindView(R.id.childe_height)
    LinearLayout llHeight;
    @BindView(R.id.height_view)
    View vHeight;
    @BindView(R.id.scroll_view)
    ObservableScrollView svLayout;

    @BindView(R.id.merchant_message_logo)
    CornerImageView ivLogo;
    @BindView(R.id.merchant_message_name)
    TextView tvName;
    @BindView(R.id.merchant_message_score)
    RatingBar rbScore;
    @BindView(R.id.merchant_message_month_sale)
    TextView tvMonthSale;
    @BindView(R.id.merchant_message_work_time)
    TextView tvWorkTime;
    @BindView(R.id.merchant_message_limit_price)
    TextView tvLimitPrice;
    @BindView(R.id.merchant_message_arrive_time)
    TextView tvArriveTime;
    @BindView(R.id.merchant_message_phone)
    TextView tvPhone;
    @BindView(R.id.merchant_message_address)
    TextView tvAddress;

    @BindView(R.id.merchant_message_envir)
    LinearLayout llEnvir;
    @BindView(R.id.merchant_message_aptitude)
    LinearLayout llAptitude;


    private boolean animStart = false;
    Merchant merchant;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_message;
    }

    @Override
    public void initView() {
        if (getIntent() != null){
            merchantId = getIntent().getLongExtra("merchantId", 0);
        }
        svLayout.setScrollViewListener(this);
        // The environment row and the qualification row open the same screen, which tells them
        // apart only by which extra is present.
        llEnvir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the merchant has loaded do nothing.
                if (merchant == null) return;
                Intent intent = new Intent(mActivity, MerchantEnvirActivity.class);
                intent.putExtra("environmentImgs", merchant.getEnvironmentImgs());
                startActivity(intent);
            }
        });

        llAptitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the merchant has loaded do nothing.
                if (merchant == null) return;
                Intent intent = new Intent(mActivity, MerchantEnvirActivity.class);
                intent.putExtra("businessQualificationImgs", merchant.getBusinessQualificationImgs());
                startActivity(intent);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        ServiceApi.findMerchantById(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Merchant>handleResult(Merchant.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Merchant>(mActivity, "正在加载", true) {
                    @Override
                    protected void _onNext(Merchant merchant) {
                        // The parameter shadows the field, so it is stored on the activity
                        // explicitly before setMerchantData reads it.
                        MercantMessageActivity.this.merchant = merchant;
                        setMerchantData();
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure a short toast shows the message, and the views keep their
                        // layout defaults.
                        ToastUtil.toastShort(message, mActivity);
                    }
                });
    }

    /**
     * Fills the header and the info rows from merchant. Both merchant and its score must be
     * non-null, because floatValue is called on the score. The minimum price is formatted through
     * bigDecimal2Str, and the delivery time gets a minutes suffix.
     */
    final void setMerchantData(){
        BitmapUtil.loadBitmap(mActivity,
                merchant.getLogo(),
                ivLogo,
                R.mipmap.default_merchant_logo,
                BitmapUtil.getEndThumbnail(140, 140));
        tvName.setText(merchant.getName());
        rbScore.setRating(merchant.getMerchantScore().floatValue());
        tvMonthSale.setText("月售" + merchant.getMonthSaled());
        tvWorkTime.setText(merchant.getWorkingTime());
        tvLimitPrice.setText("¥" + StringUtil.bigDecimal2Str(merchant.getMinPrice()));
        tvArriveTime.setText(merchant.getAvgDeliveryTime() + "分钟");
        tvPhone.setText(merchant.getContacts());
        tvAddress.setText(merchant.getAddress());
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // slideLimit is how far the page scrolls before the logo is fully shrunk. For example,
        // llHeight 300 px and vHeight 100 px give 200, so y 50 scales the logo to 0.75, and y 200
        // or more scales it to 0.
        float slideLimit = (llHeight.getHeight() - vHeight.getHeight()) * 1.0f;
        float percent = Math.min(1f, y / slideLimit);
        ivLogo.setScaleX(1f - percent);
        ivLogo.setScaleY(1f - percent);
        // On every scroll event the title shows the merchant name only at full scroll once the
        // merchant has loaded; at any smaller offset it is cleared.
        if (percent == 1f && merchant != null){
            tvTitle.setText(merchant.getName());
        }else{
            tvTitle.setText("");
        }
    }
}

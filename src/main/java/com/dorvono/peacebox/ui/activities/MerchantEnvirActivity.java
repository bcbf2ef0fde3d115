/*
 * Shows one of two picture sets for a merchant, chosen from the launching intent: environment
 * pictures in a two-column grid, or qualification pictures in a single-column list, both in the
 * same RecyclerView. Each set arrives as one string of picture addresses joined by semicolons.
 * initView splits that string into MerchantEnvir items, picks the layout manager and adapter, and
 * sets the title. The back button only closes the screen.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.MerchantEnvir;
import com.dorvono.peacebox.ui.adapter.MerchantEnvirAdapter;
import com.dorvono.peacebox.ui.adapter.MerchantQualificationsAdater;

import java.util.ArrayList;

/**
 * 商家资质、环境展示
 */

public class MerchantEnvirActivity extends BaseActivity {
    /**
     * Filled in by MerchantEnvirActivity_ViewBinding, which writes these fields directly, so they
     * must stay visible to that class.
     */
    @BindView(R.id.merchant_envir_show)
    RecyclerView rvEnvir;
    @BindView(R.id.act_merchant_envir_back)
    ImageView ivBack;
    @BindView(R.id.act_merchant_envir_title)
    TextView tvTitle;

    private MerchantEnvirAdapter adapter;
    private MerchantQualificationsAdater qualificationsAdater;
    /**
     * Raw semicolon-joined extras from the intent; only one of them decides what is shown.
     */
    private String environmentImgs,businessQualificationImgs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_environment;
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // Environment pictures take priority when both extras are set. If neither extra has text,
        // or there is no intent, the activity closes without showing anything.
        if(getIntent()!=null){
            environmentImgs = getIntent().getStringExtra("environmentImgs");
            businessQualificationImgs = getIntent().getStringExtra("businessQualificationImgs");
            if(!TextUtils.isEmpty(environmentImgs)) {
                tvTitle.setText("商家环境");
                adapter = new MerchantEnvirAdapter(mActivity, R.layout.item_merchant_envir);
                // For example "a.jpg;b.jpg" yields two items. String.split drops trailing empty
                // parts, so "a.jpg;" yields one item.
                String[] urls= environmentImgs.split(";");

                ArrayList<MerchantEnvir> envirs=new ArrayList<>();
                for (String url : urls) {
                    envirs.add(new MerchantEnvir(url));
                }
                // Two columns per row for environment pictures; the qualification branch below
                // uses a vertical list instead.
                rvEnvir.setLayoutManager(new GridLayoutManager(mActivity, 2));
                rvEnvir.setAdapter(adapter);
                adapter.setData(envirs);
            }else if(!TextUtils.isEmpty(businessQualificationImgs)){
                tvTitle.setText("商家资质");
                qualificationsAdater = new MerchantQualificationsAdater(mActivity,R.layout.item_merchant_qualifications);
                String[] urls= businessQualificationImgs.split(";");

                // Qualification pictures reuse the MerchantEnvir item type; only the adapter and
                // item layout differ.
                ArrayList<MerchantEnvir> qualifications=new ArrayList<>();
                for (String  url: urls) {
                    qualifications.add(new MerchantEnvir(url));
                }
                rvEnvir.setLayoutManager(new LinearLayoutManager(mActivity));
                rvEnvir.setAdapter(qualificationsAdater);
                qualificationsAdater.setData(qualifications);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
};

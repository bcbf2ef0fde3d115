/*
 * Shows the title "关于我们" and a version label built from "V" plus the app's version name; a click
 * on the back arrow closes the screen.
 */
package com.dorvono.peacebox.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.utils.DeviceUtil;

/**
 * 关于我们: shows the app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.my_title)).setText("关于我们");
        findViewById(R.id.my_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.about_version)).setText("V" + DeviceUtil.getAppVersionName());
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so every click here means "go back".
        finish();
    }
}

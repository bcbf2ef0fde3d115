/*
 * Base screen that inflates the subclass layout, registers itself with App, binds views, then
 * calls initView followed by initData. Binding comes after setContentView because it looks views
 * up in the inflated layout. Destruction unregisters with the same reference that registration
 * returned, and pause and resume are reported to analytics.
 */
package com.dorvono.peacebox.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dorvono.peacebox.App;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = "";
    public Activity mActivity;
    private WeakReference<Activity> reference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The cast requires App to be the application class declared for the app.
        reference = ((App) getApplication()).addActivity(this);
        mActivity = this;
        TAG = getClass().getSimpleName();
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).removeActivity(reference);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    public abstract int getLayoutId();
    /**
     * Initialize view
     */
    public abstract void initView();
    /**
     * Initialize data
     */
    public abstract void initData();
}

/*
 * Base fragment that inflates its layout once, keeps the view for reuse and loads data lazily.
 * onCreateView inflates, binds and calls initView only while no view is cached. onResume calls
 * lazyLoad, which runs initData once the view exists, and only the first time unless forceUpdate
 * returns true. Page start and end are reported to analytics under the class name.
 */
package com.dorvono.peacebox.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    protected String TAG = "";
    private boolean isFirstLoad = true;
    private boolean isInitView = false;
    protected View view;
    public Activity mActivity;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    protected boolean forceUpdate() {
        return false;
    }

    /**
     * Trace: lazyLoad before onCreateView does nothing and leaves isFirstLoad true; the first
     * resume after inflation runs initData and clears it; later resumes skip it unless forceUpdate
     * returns true.
     */
    public void lazyLoad() {
        if (forceUpdate() || isFirstLoad) {
            if (isInitView) {
                initData();
                isFirstLoad = false;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, view);
            initView();
            isInitView = true;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
        MobclickAgent.onPageStart(TAG);
    }

}

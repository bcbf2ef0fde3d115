/*
 * Shows a three-page guide built entirely in code, one coloured TextView per page. The enter
 * button appears only on the last page; it saves the current version code, opens MainActivity and
 * closes the guide.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.SPUtil;

/**
 * 引导页: shown once per installed version. The enter button on the last page saves the version
 * code that SplashActivity compares, then opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

    /**
     * PAGE_TEXTS and PAGE_COLORS are matched by index. The page count comes from PAGE_TEXTS, so
     * PAGE_COLORS must be at least as long.
     */
    private static final int[] PAGE_TEXTS = {R.string.start_guide_page_1, R.string.start_guide_page_2,
            R.string.start_guide_page_3};
    private static final int[] PAGE_COLORS = {R.color.start_guide_page_1, R.color.start_guide_page_2,
            R.color.start_guide_page_3};

    private ViewPager viewPager;
    /**
     * Kept as a field so the page listener can show or hide it.
     */
    private View btnEnter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.guide_pager);
        btnEnter = findViewById(R.id.guide_enter);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so identity is all the check needs.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages come from no layout file; size, colours and text are set right here.
                TextView page = new TextView(mActivity);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                page.setBackgroundColor(ContextCompat.getColor(mActivity, PAGE_COLORS[position]));
                page.setText(PAGE_TEXTS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page's view lets the pager recreate it with instantiateItem when it
                // is needed again.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only index 2 shows the button. No callback runs for the first
                // page at start, so the button's starting visibility comes from the layout.
                btnEnter.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version code is saved before leaving. finish() then removes the guide, so
                // Back from MainActivity does not return to it.
                SPUtil.saveInt("version_code", DeviceUtil.getAppVersionCode());
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}

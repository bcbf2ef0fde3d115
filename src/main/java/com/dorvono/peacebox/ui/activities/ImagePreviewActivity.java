/*
 * Opens a swipeable full-screen preview of the given image URLs, starting at the requested index;
 * tapping an image closes it.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.utils.BitmapUtil;

/**
 * Full-screen pager of images; a tap closes it.
 */
public class ImagePreviewActivity extends BaseActivity {

    /**
     * Entry point for callers: it packs the URL array and the starting index into the intent that
     * initView reads.
     */
    public static void toPreview(Context context, String[] urls, int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        final String[] urls = getIntent().getStringArrayExtra("urls");
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_preview_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the length of the URL array from the intent.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                // The placeholder image shows while each page's image loads.
                BitmapUtil.loadBitmap(mActivity, urls[position], imageView, R.mipmap.glide_placeholder, null);
                // Every page gets the same handler, so a tap anywhere on any image ends the
                // preview.
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that scroll out of the pager's range are dropped and rebuilt when needed
                // again.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager knows the count. ViewPager clamps an out-of-range
        // index to a valid page, and a missing extra means page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void initData() {
    }
}

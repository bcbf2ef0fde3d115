/*
 * Shows merchant qualification images at full screen width while keeping each bitmap's own aspect
 * ratio. Each bind reads the screen size into fields and asks Glide for the bitmap at its original
 * size. In the callback it sets the image view's height so that its shape matches the bitmap, then
 * shows it. The size fields are shared by all rows and are overwritten on every bind and every
 * callback.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseRecyclerAdapter;
import com.dorvono.peacebox.base.BaseViewHolder;
import com.dorvono.peacebox.bean.MerchantEnvir;

public class MerchantQualificationsAdater extends BaseRecyclerAdapter<MerchantEnvir> {

    public MerchantQualificationsAdater(Context ctx, int layoutId) {
        super(ctx, layoutId);
    }

    /**
     * Screen width in pixels; the load callback uses it as the target width of every image.
     */
    int width;
    private int height;
    int imgWidth;
    int imgHeight;

    @Override
    protected void newBindViewHolder(BaseViewHolder holder, int position, final MerchantEnvir item) {
        final ImageView imageView = holder.get(R.id.merchant_envir_image);

        // The display size is read again on each bind; only width feeds the height calculation
        // below.
        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();


        // load at original size, then scale the view height to the screen width
        Glide.with(mContext).load(item.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                imgHeight = bitmap.getHeight();
                imgWidth = bitmap.getWidth();
                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                // Height follows the screen width. A 1080-wide screen and a 600×400 bitmap give
                // 400*1080/600 = 720. Multiplying before dividing keeps the integer result
                // precise.
                para.height = imgHeight * width / imgWidth;

                imageView.setLayoutParams(para);

                // FIT_CENTER keeps the bitmap's aspect ratio inside the resized view.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

}

/*
 * Shows merchant environment images in a recycler list: for each bound row, newBindViewHolder
 * finds the row's image view and passes the item's URL to BitmapUtil, which fills that view.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseRecyclerAdapter;
import com.dorvono.peacebox.base.BaseViewHolder;
import com.dorvono.peacebox.bean.MerchantEnvir;
import com.dorvono.peacebox.utils.BitmapUtil;

/**
 * mContext is inherited from BaseRecyclerAdapter, which also receives the row layout id through
 * the constructor.
 */
public class MerchantEnvirAdapter extends BaseRecyclerAdapter<MerchantEnvir> {

    public MerchantEnvirAdapter(Context ctx, int layoutId) {
        super(ctx, layoutId);
    }

    @Override
    protected void newBindViewHolder(BaseViewHolder holder, int position, MerchantEnvir item) {
        ImageView imageView = holder.get(R.id.merchant_envir_image);
        // glide_placeholder is shown in the ImageView until the image at item.getUrl() is ready.
        BitmapUtil.loadBitmap(mContext, item.getUrl(), imageView, R.mipmap.glide_placeholder, "");
    }

}

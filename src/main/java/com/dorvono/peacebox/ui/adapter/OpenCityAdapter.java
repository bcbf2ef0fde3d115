/*
 * Lists regions by name: each bound row's city_name text is set to the region's area.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseRecyclerAdapter;
import com.dorvono.peacebox.base.BaseViewHolder;
import com.dorvono.peacebox.bean.RegionDataStatus;

public class OpenCityAdapter extends BaseRecyclerAdapter<RegionDataStatus>{
    public OpenCityAdapter(Context ctx, int layoutId) {
        super(ctx, layoutId);
    }

    @Override
    protected void newBindViewHolder(BaseViewHolder holder, int position, RegionDataStatus region) {
        holder.setText(R.id.city_name,region.getArea());
    }
}

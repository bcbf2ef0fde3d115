/*
 * Adapts goods categories for a list view. Row views are recycled, and name, goods count and
 * selected state are refilled on every bind. setData replaces the whole list, treating null as
 * empty, and redraws.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cells of the home left menu. Each cell's tag is its position and the listener given to
 * the constructor handles its click.
 */
public class HomeCategoryAdapter extends BaseAdapter {
    private List<GoodsCategory> data = new ArrayList<>();
    private Context context;
    private View.OnClickListener listener;

    public HomeCategoryAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<GoodsCategory> data) {
        this.data = data == null ? new ArrayList<GoodsCategory>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_category, parent, false);
        }
        GoodsCategory category = data.get(position);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
        ((TextView) convertView.findViewById(R.id.category_count)).setText(String.valueOf(category.getGoodsCount()));
        // Selection comes from the category's checked flag, so the highlight follows the data on
        // each redraw.
        convertView.setSelected(category.isChecked());
        // The tag is rewritten on every bind because recycled views move between positions; it
        // lets the one shared listener tell which position was tapped.
        convertView.setTag(position);
        convertView.setOnClickListener(listener);
        return convertView;
    }
}

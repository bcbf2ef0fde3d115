/*
 * Binds a list of HomeSort entries to rows inflated from item_home_sort, each showing an icon, a
 * name and a check mark for checked entries. setData swaps the list and refreshes the view. Every
 * row carries its position as its tag and shares one click listener, which can read the tag to
 * find the entry in getData().
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.HomeSort;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort rows of the home right menu. Each row's tag is its position and the listener given to the
 * constructor handles its click.
 */
public class HomeSortAdapter extends BaseAdapter {
    private List<HomeSort> data = new ArrayList<>();
    private Context context;
    private View.OnClickListener listener;

    public HomeSortAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<HomeSort> data) {
        // A null list becomes an empty one, so getCount and getView never see null. A non-null
        // list is kept as given and not copied, so later changes to it show only after
        // notifyDataSetChanged.
        this.data = data == null ? new ArrayList<HomeSort>() : data;
        notifyDataSetChanged();
    }

    public List<HomeSort> getData() {
        return data;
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
        // A recycled row still holds the last entry's icon, text, check mark and selection, so
        // every field below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_sort, parent, false);
        }
        HomeSort homeSort = data.get(position);
        ((ImageView) convertView.findViewById(R.id.sort_icon)).setImageResource(homeSort.getIcon());
        ((TextView) convertView.findViewById(R.id.sort_name)).setText(homeSort.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether a row
        // is checked or not.
        convertView.findViewById(R.id.sort_check).setVisibility(homeSort.isChecked() ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(homeSort.isChecked());
        convertView.setTag(position);
        convertView.setOnClickListener(listener);
        return convertView;
    }
}

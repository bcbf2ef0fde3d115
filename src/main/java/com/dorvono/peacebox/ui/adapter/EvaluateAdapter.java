package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per order item, in order, each with a goods rating (R.id.rating_bar_goods) and a
 * comment (R.id.edit_text). Every position keeps its own row view, so the rating and comment
 * entered for an item stay with it and getView(i, ...) returns row i for reading them back.
 */
public class EvaluateAdapter extends BaseAdapter {
    private final Activity activity;
    private List<OrderItem> data = new ArrayList<>();
    private final SparseArray<View> rows = new SparseArray<>();

    public EvaluateAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<OrderItem> data) {
        this.data = data == null ? new ArrayList<OrderItem>() : data;
        rows.clear();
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
    public int getItemViewType(int position) {
        // Rows are never handed to another position.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = rows.get(position);
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.item_evaluate, parent, false);
            OrderItem item = data.get(position);
            TextView tvName = (TextView) row.findViewById(R.id.goods_name);
            tvName.setText(item.getName());
            rows.put(position, row);
        }
        return row;
    }
}

/*
 * Adapts a List<T> to a ListView by reusing recycled rows through ViewHolder tags. getCount reads
 * the list size, or 0 when the list is null. getView either wraps a freshly inflated row in a new
 * ViewHolder or takes the holder from a recycled view's tag, then lets the subclass's getRealView
 * fill it in. setData swaps the list and asks the ListView to redraw.
 */
package com.dorvono.peacebox.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of beans; each row is inflated from one layout and bound in
 * getRealView. setData keeps the caller's list itself.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    private final int layoutId;
    private List<T> data = new ArrayList<>();

    public BaseListAdapter(int layoutId, Activity activity) {
        this.layoutId = layoutId;
        this.mActivity = activity;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view whose tag is not a ViewHolder is not reused, so a new row is inflated in
        // its place.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder(mActivity.getLayoutInflater().inflate(layoutId, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // holder.getConvertView() is passed instead of convertView, so subclasses get the real row
        // even when convertView was null.
        getRealView(holder, getItem(position), position, holder.getConvertView(), parent);
        return holder.getConvertView();
    }

    protected abstract void getRealView(ViewHolder holder, T bean, int position, View convertView, ViewGroup parent);
}

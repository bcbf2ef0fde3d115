/*
 * Fills each row of a location search history list by writing the entry's name into the text_name
 * view of the row layout passed to the constructor.
 */
package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.LocationSearchHistory;

public class HistoryListAdapter extends BaseListAdapter<LocationSearchHistory> {

    public HistoryListAdapter(int layoutResId, Activity activity) {
        super(layoutResId, activity);
    }

    @Override
    protected void getRealView(ViewHolder holder, LocationSearchHistory location, int pos,
                               View convertView, ViewGroup parent) {
        holder.setText(R.id.text_name, location.getName());
    }
}

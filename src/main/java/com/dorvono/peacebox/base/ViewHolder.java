/*
 * Wraps one list row and stores itself as the row's tag, so BaseListAdapter can find it again on a
 * recycled view. It also remembers findViewById results by id.
 */
package com.dorvono.peacebox.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseListAdapter: caches the views looked up in one row.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        // A missing id stores null, so the lookup for that id is repeated on every call.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}

/*
 * Adapts a List<T> to a RecyclerView. Every item is inflated from the one layout into a
 * BaseViewHolder, then bound by the subclass's newBindViewHolder with its position and item. An
 * optional click listener, if set before binding, is attached to each bound item view.
 * getItemCount treats a null list as empty.
 */
package com.dorvono.peacebox.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of beans; each item is inflated from one layout and bound in
 * newBindViewHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    private final int layoutId;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context ctx, int layoutId) {
        this.mContext = ctx;
        this.layoutId = layoutId;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // This is checked at bind time, so items bound before setOnItemClickListener get no click
        // handler until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than using the bind-time
                    // position. After inserts or removals above the item, a click reports where
                    // the item is now.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
        newBindViewHolder(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract void newBindViewHolder(BaseViewHolder holder, int position, T item);
}

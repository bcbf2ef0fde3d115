/*
 * RecyclerView adapter that shows one thumbnail per order item. Each row inflates
 * item_order_image, and binding loads the first of the item's semicolon-separated image paths into
 * the row's CornerImageView. setData swaps in a whole new list and refreshes every row. getData
 * hands back the live list, not a copy.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.OrderItem;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListImageAdapter extends RecyclerView.Adapter<OrderListImageAdapter.ViewHolder> {
    /**
     * Starts empty and is never null, because setData swaps a null argument for a new empty list.
     */
    private List<OrderItem> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflate;

    public OrderListImageAdapter(Context context) {
        super();
        this.context = context;
        this.inflate = LayoutInflater.from(context);
    }

    public List<OrderItem> getData(){
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The placeholder is loaded on every bind, so an item with an empty or null image string
        // still gets an image request and does not leave the recycled view untouched.
        BitmapUtil.loadBitmap(context,R.mipmap.glide_placeholder,viewHolder.imageView);
        if (!TextUtils.isEmpty(data.get(position).getImgs())){
            // Only the text before the first ';' is used, e.g. "a.jpg;b.jpg" loads "a.jpg", with
            // thumbnail sizing built from 65 by 65.
            BitmapUtil.loadBitmap(context,data.get(position).getImgs().split(";")[0],viewHolder.imageView,R.mipmap.glide_placeholder,BitmapUtil.getEndThumbnail(65,65));
        }
    }

    @Override
    public OrderListImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflate.inflate(R.layout.item_order_image,viewGroup,false));
    }

    public void setData(List<OrderItem> data) {
        // A null argument becomes an empty list, so getItemCount returns 0 instead of failing.
        if (data==null){
            data = new ArrayList<>();
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        CornerImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills imageView through the generated binding class, which throws if the layout has
            // no image view of that type.
            ButterKnife.bind(this,itemView);
        }
    }
}

/*
 * BaseAdapter that shows recommended goods, each entry wrapping a Goods, in the item layout chosen
 * at construction. item_goods_4s gets a 168x155 thumbnail and any other layout gets 110x130.
 * Clicks from every cell go to one shared listener attached to the image frame, with the cell's
 * position stored as the frame's tag.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.RecommendGoods;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendGoodsAdapter extends BaseAdapter {
    private List<RecommendGoods> data = new ArrayList<>();
    private Context context;
    /**
     * Inflated for every cell and also checked in showItem to choose the thumbnail size.
     */
    private int layoutResId;
    private View.OnClickListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public HomeRecommendGoodsAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    private void showItem(ViewHolder holder, int position) {
        // Entries whose Goods is null skip every view update below.
        Goods goods = data.get(position).getGoods();

        if (goods != null) {
            holder.tvName.setText(goods.getName());
            holder.image.setImageResource(R.mipmap.glide_placeholder);
            if (!TextUtils.isEmpty(goods.getImgs())) {
                String[] img = goods.getImgs().split(";");
                if (layoutResId == R.layout.item_goods_4s) {
                    BitmapUtil.loadBitmap(context, img[0], holder.image, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(168, 155));
                } else {
                    BitmapUtil.loadBitmap(context, img[0], holder.image, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(110, 130));
                }
            }

            // The position is stored as the tag so the shared listener can tell which entry in
            // getData was tapped.
            holder.imageLayout.setTag(position);
            // Read at bind time. A setListener call after cells are bound reaches only cells bound
            // later.
            holder.imageLayout.setOnClickListener(listener);
        }

    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<RecommendGoods> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        // No padding here. An out-of-range position throws from List.get.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes from XML are not applied
            // as layout params.
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showItem(holder, position);
        return convertView;
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(List<RecommendGoods> data) {
        // A null list becomes an empty one. A non-null list is kept by reference and shared with
        // getData.
        this.data = data == null ? new ArrayList<RecommendGoods>() : data;
        notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holder kept in the cell's tag. ButterKnife fills its fields from the ids in the chosen
     * layout, so every layout used must have all three ids.
     */
    public static class ViewHolder {
        @BindView(R.id.item_goods_layout)
        FrameLayout imageLayout;
        @BindView(R.id.item_goods_img)
        CornerImageView image;
        @BindView(R.id.item_goods_name)
        TextView tvName;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

}

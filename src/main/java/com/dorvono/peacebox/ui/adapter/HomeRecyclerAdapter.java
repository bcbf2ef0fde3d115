/*
 * RecyclerView adapter for a horizontal row of recommended goods, using the same card layout and
 * margin rules as the panic-buying row. Each card shows the first image and the name of the
 * wrapped Goods. Clicks go to one shared listener on the image frame, with the position stored as
 * the frame's tag.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.RecommendGoods;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.DpSpUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {


    private List<RecommendGoods> data = new ArrayList<>();
    private LayoutInflater inflate;
    private Context context;
    private View.OnClickListener listener;

    public HomeRecyclerAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public List<RecommendGoods> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //第一个菜品加边距
        if (position == 0) {
            // First card: 15dp left and 7dp right. Last: 15dp right. Others: 7dp right. The first
            // case wins when there is only one item. New params are set on every bind so a
            // recycled card drops the margins of its old position.
            ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.setMargins(DpSpUtil.dp2px(context, 15), 0, DpSpUtil.dp2px(context, 7), 0);
            holder.root.setLayoutParams(lps);
        } else if (position == getItemCount() - 1) {//最后一个菜品加边距
            ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, 0, DpSpUtil.dp2px(context, 15), 0);
            holder.root.setLayoutParams(lps);
        } else {
            ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, 0, DpSpUtil.dp2px(context, 7), 0);
            holder.root.setLayoutParams(lps);
        }
        // Margins are applied even when the wrapped Goods is null, but nothing else is updated.
        Goods goods = data.get(position).getGoods();

        if (goods != null) {
            BitmapUtil.loadBitmap(context, R.mipmap.glide_placeholder, holder.image);
            if (!TextUtils.isEmpty(goods.getImgs())) {
                String[] img = goods.getImgs().split(";");
                BitmapUtil.loadBitmap(context, img[0], holder.image, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(120, 107));
            }
            holder.tvName.setText(goods.getName());
            // The position is stored as the tag so the shared listener can find the tapped entry.
            holder.imageLayout.setTag(position);
            // The listener is read when the card is bound, so one set later reaches only cards
            // bound after that.
            holder.imageLayout.setOnClickListener(listener);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
        // keeps the XML layout params.
        View itemView = inflate.inflate(R.layout.item_goods_horizontal, parent, false);
        return new ViewHolder(itemView);

    }

    public void setData(List<RecommendGoods> data) {
        // A null list becomes an empty one. A non-null list is kept by reference, so getData
        // returns the caller's list.
        this.data = data == null ? new ArrayList<RecommendGoods>() : data;
        notifyDataSetChanged();
    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner holder whose fields ButterKnife fills from the ids in item_goods_horizontal.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.root)
        FrameLayout root;
        @BindView(R.id.item_goods_layout)
        FrameLayout imageLayout;
        @BindView(R.id.item_goods_img)
        CornerImageView image;
        @BindView(R.id.item_goods_name)
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


}

/*
 * RecyclerView adapter for a horizontal row of panic-buying goods. Each card shows the first image
 * and the name, with margins that depend on whether it is first, last or in between. Tapping the
 * image opens the goods detail screen. It passes the object from myClone, whose spec list is
 * replaced by the panic-buying spec with price, order limit and stock rewritten. limitCount, set
 * by setData, and time, set by setTime, are read when the click happens, not when the card is
 * bound.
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
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.DpSpUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePanicBuyingGoodsAdapter extends RecyclerView.Adapter<HomePanicBuyingGoodsAdapter.ViewHolder> {


    private List<Goods> data = new ArrayList<>();
    private LayoutInflater inflate;
    Context context;
    /**
     * Passed unchanged to GoodsActivity.toGoodsDetail on each click.
     */
    long time;
    /**
     * Both added to the order limit and stored on the goods object passed on.
     */
    int limitCount;

    public HomePanicBuyingGoodsAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public List<Goods> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getLimitCount() {
        return limitCount;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //第一个菜品加边距
        if (position == 0) {
            // First card: 15dp left and 7dp right. Last card: 15dp right. Others: 7dp right. With
            // a single item, only the first case applies. New params are set on every bind because
            // a recycled holder would otherwise keep the margins of its previous position.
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
        final Goods goods = data.get(position);
        // The placeholder is shown first so a recycled card does not display the earlier item's
        // image.
        BitmapUtil.loadBitmap(context, R.mipmap.glide_placeholder, holder.image);
        if (!TextUtils.isEmpty(goods.getImgs())) {
            String[] img = goods.getImgs().split(";");
            BitmapUtil.loadBitmap(context, img[0], holder.image, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(120, 107));
        }
        holder.tvName.setText(goods.getName());


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every edit below is made on the object returned by myClone, and that object is
                // what the detail screen receives.
                Goods cloneGoods = goods.myClone();

                GoodsSpec goodsSpec = cloneGoods.getPanicBuyingGoods().getGoodsSpec();
                // The spec passed on carries the panic-buying price in place of its own price.
                goodsSpec.setPrice(cloneGoods.getPanicBuyingGoods().getPanicBuyingPrice());

                // 判断当前商品剩余库存
                if (goodsSpec.getOrderLimit() != null && cloneGoods.getPanicBuyingGoods().getSurplusInventory() < limitCount) {
                    // Example with limitCount 3 and orderLimit 5: surplus 2 gives 7, and surplus
                    // 10 gives 8. A null orderLimit is left as is, and so is a zero one when
                    // surplus is at least limitCount.
                    goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                } else if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                    goodsSpec.setOrderLimit(goodsSpec.getOrderLimit() + limitCount);
                }
                // Stock grows only for stockType 1 with a non-null stock. Example: stock 4 and
                // surplus 6 give 10.
                if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                    goodsSpec.setStock(goodsSpec.getStock() + cloneGoods.getPanicBuyingGoods().getSurplusInventory());
                }

                // The list passed on holds only the panic-buying spec, replacing whatever spec
                // list the object had.
                List<GoodsSpec> goodsSpecList = new ArrayList<>();
                goodsSpecList.add(goodsSpec);

                cloneGoods.setLimitCount(limitCount);
                cloneGoods.setGoodsSpecList(goodsSpecList);

                // time is read here at click time, so a setTime after binding still reaches later
                // clicks.
                GoodsActivity.toGoodsDetail(context, cloneGoods, true, time, -1L);
            }
        });


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params are kept
        // and RecyclerView attaches the view itself.
        View itemView = inflate.inflate(R.layout.item_goods_horizontal, parent, false);
        return new ViewHolder(itemView);

    }

    /**
     * A null list becomes an empty one, and a non-null list is kept by reference. limitCount is
     * stored for the click handlers, and all cards are rebound.
     */
    public void setData(List<Goods> data, int limitCount) {
        this.data = data == null ? new ArrayList<Goods>() : data;
        this.limitCount = limitCount;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, since time is only read when a card is clicked.
     */
    public void setTime(long time) {
        this.time = time;
    }


    /**
     * Inner, non-static holder. ButterKnife fills its fields from the ids in
     * item_goods_horizontal.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        FrameLayout root;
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

/*
 * Feeds a grid or list of goods cards, each showing the first image, the name and a price. The
 * price is either the single spec price or the lowest spec price plus a smaller, tinted trailing
 * character. Until setData is first called the adapter reports no cells; after that it reports at
 * least four, and cells past the real data stay in the layout but are invisible. getView reuses
 * cell views through a ViewHolder kept as the view tag and leaves the filling to showItem.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HomeGoodsAdapter extends BaseAdapter {
    private List<Goods> data = new ArrayList<>();
    private Context context;
    /**
     * Becomes true on the first setData and is never reset, not even by clear. So after clear the
     * count falls to the four padding cells rather than to zero.
     */
    private boolean init = false;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public HomeGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions at or past data.size() are the padding cells added by getCount. They are hidden
     * with INVISIBLE so they still take up their space.
     */
    private void showItem(ViewHolder holder, int position) {
        if (position < data.size()) {
            holder.rootView.setVisibility(View.VISIBLE);
            Goods goods = data.get(position);
            // The placeholder is set first so a reused view does not keep the previous item's
            // picture while the new one loads.
            holder.image.setImageResource(R.mipmap.glide_placeholder);
            if (!TextUtils.isEmpty(goods.getImgs())) {
                // getImgs holds image addresses separated by ';'. Only the first is loaded, with a
                // 110x130 thumbnail spec.
                String[] imgs = goods.getImgs().split(";");
                BitmapUtil.loadBitmap(context, imgs[0], holder.image, R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(110, 130));
            }

            holder.tvName.setText(goods.getName());

            if (CheckUtils.isNoEmptyList(goods.getGoodsSpecList())) {
                if (goods.getGoodsSpecList().size() == 1) {
                    holder.tvPrice.setText("¥" + StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getPrice()));
                } else {
                    // Starts from the first spec and takes only strictly lower prices, so ties
                    // keep the earlier one. Example: prices 12.5, 9.9 and 15 give 9.9.
                    BigDecimal minPrice = goods.getGoodsSpecList().get(0).getPrice();
                    for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                        minPrice = goodsSpec.getPrice().compareTo(minPrice) < 0 ? goodsSpec.getPrice() : minPrice;
                    }
                    String minPriceStr = StringUtil.bigDecimal2Str(minPrice);

                    String allContent = "¥" + minPriceStr + "起";
                    SpannableStringBuilder spanTextBuilder = new SpannableStringBuilder(allContent);
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, DpSpUtil.sp2px(context, 12), null, null);
                    // The span starts at minPriceStr.length() + 1, past the currency sign and the
                    // number, so only the final character gets 12sp and color_6. Example: "9.9"
                    // gives a 5-character text, and the span covers index 4 to 5.
                    spanTextBuilder.setSpan(textAppearanceSpan, minPriceStr.length() + 1, allContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanTextBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_6)), minPriceStr.length() + 1, allContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvPrice.setText(spanTextBuilder);
                }
            } else {
                // Cleared explicitly because a recycled view may still show the price of an
                // earlier item.
                holder.tvPrice.setText("");
            }
        } else {
            holder.rootView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: before any setData it returns 0; with 2 goods it returns 4; with 7 goods it
        // returns 7.
        return !init ? 0 : Math.max(data.size(), 4);
    }

    public List<Goods> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        // Padding positions return null instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout attributes are not turned
            // into layout params here.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_goods_item, null);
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
    public void setData(List<Goods> data) {
        // A null list becomes an empty one. A non-null list is kept by reference, so the caller,
        // getData and clear all act on the same list.
        this.data = data == null ? new ArrayList<Goods>() : data;
        init = true;
        notifyDataSetChanged();
    }

    /**
     * Plain holder kept in the cell view's tag. ButterKnife fills its fields from the ids in
     * home_goods_item.
     */
    public static class ViewHolder {
        @BindView(R.id.root_view)
        FrameLayout rootView;
        @BindView(R.id.home_goods_item_image)
        ImageView image;
        @BindView(R.id.home_goods_item_tv_name)
        TextView tvName;
        @BindView(R.id.home_goods_item_tv_remaining_count)
        TextView tvRemainingCount;
        @BindView(R.id.home_goods_item_tv_price)
        TextView tvPrice;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

}

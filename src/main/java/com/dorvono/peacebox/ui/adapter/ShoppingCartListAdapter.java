/*
 * Fills one shopping-cart row from a Goods: image, name, spec, prices, stock and limit hints,
 * count, edit controls and check icon. It first decides whether the row is usable. The goods must
 * pass the status and deletion checks, and the current spec must be in the spec list and not out
 * of stock unless panic-buying surplus covers it. Unusable rows collapse to a removed notice.
 * Usable rows show panic-buying pricing when the current spec is the panic-buying spec with
 * surplus left, and the spec's regular price otherwise.
 */
package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.StringUtil;

import java.math.BigDecimal;

public class ShoppingCartListAdapter extends BaseListAdapter<Goods> {

    /**
     * One listener shared by the select, minus and plus views of every row. It stays null until
     * setListener is called.
     */
    private View.OnClickListener mListener;
    //限购数量
    private int limitCount = -1;

    public ShoppingCartListAdapter(int layoutId, Activity context) {
        super(layoutId, context);
    }

    /**
     * Returns -1 until setLimit is called.
     */
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    protected void getRealView(ViewHolder holder, final Goods goods, int position, View convertView, ViewGroup parent) {
        ImageView selectImg = (ImageView) holder.getView(R.id.market_cart_edit_status);
        // Each clickable view is tagged with its row position, so the single shared listener can
        // map a clicked view back to a row.
        selectImg.setTag(position);
        selectImg.setOnClickListener(mListener);
        TextView nullText = (TextView) holder.getView(R.id.market_cart_exception_status);
        TextView stockFullText = (TextView) holder.getView(R.id.market_cart_goods_exception);
        TextView goodsSpecTextView = (TextView) holder.getView(R.id.market_cart_goods_spec);
        TextView goodsLimitCountTextView = (TextView) holder.getView(R.id.market_cart_goods_limit);
        TextView goodsStockTextView = (TextView)holder.getView(R.id.market_cart_goods_stock);

        TextView countShowTextView = (TextView) holder.getView(R.id.market_cart_goods_count_show);
        LinearLayout editCountLayout = (LinearLayout) holder.getView(R.id.market_cart_goods_edit_count_layout);
        ImageView minusCountImage = (ImageView) holder.getView(R.id.market_cart_goods_minus);
        minusCountImage.setTag(position);
        minusCountImage.setOnClickListener(mListener);
        ImageView plusCountImage = (ImageView) holder.getView(R.id.market_cart_goods_add);
        plusCountImage.setTag(position);
        plusCountImage.setOnClickListener(mListener);
        TextView countTextView = (TextView) holder.getView(R.id.market_cart_goods_count);

        TextView priceText = (TextView) holder.getView(R.id.market_cart_goods_price);
        TextView originalPriceText = (TextView) holder.getView(R.id.market_cart_goods_origin_price);
        CornerImageView goodsIcon = (CornerImageView) holder.getView(R.id.market_cart_goods_image);
        // Uses only the part before the first ';' of the image string, with thumbnail sizing built
        // from 188 by 188.
        if (!TextUtils.isEmpty(goods.getImgs())){
            BitmapUtil.loadBitmap(mActivity,goods.getImgs().split(";")[0],goodsIcon,R.mipmap.glide_placeholder,BitmapUtil.getEndThumbnail(188,188));
        }else {
            // The placeholder is set explicitly here, so a recycled view does not keep the
            // previous row's image when this goods has none.
            goodsIcon.setImageResource(R.mipmap.glide_placeholder);
        }
        holder.setText(R.id.market_cart_goods_name, goods.getName());

        /**
         * 判断购物车商品是否下架
         */
        boolean isGoodsIntactAlive = true;
        //判断商品是不是下架了
        if (goods.getStatus() == 0 || goods.getStatus() == 2 || goods.getHasDel() == 1) {
            // Status 0 or 2, or hasDel equal to 1, makes the goods unusable. Any other status
            // value counts as usable.
            isGoodsIntactAlive = false;
        }

        //判断购物车的规格是否有库存（含特价剩余库存）以及当前规格是否存在
        boolean isStockful = true;//是否有库存--规格的库存
        // The stock checks run only for usable goods. For unusable ones isStockful stays true, and
        // the row is still treated as removed.
        if (isGoodsIntactAlive) {
            //如果商品是正常的
            boolean flag = true;
            // For the matching spec, out of stock means stockType 1 with a non-null stock of 0 and
            // no surplus. For example, stock 0 with a panic-buying entry for the same spec and
            // surplus 3 still counts as in stock, but the same stock with a panic-buying entry for
            // another spec does not.
            for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                if (goods.getCurrentSpecId() == goodsSpec.getId()) {
                    int surplus = 0;
                    if (goods.getPanicBuyingGoods() != null &&
                            goods.getCurrentSpecId() == goods.getPanicBuyingGoods().getGoodsSpecId()) {
                        surplus = goods.getPanicBuyingGoods().getSurplusInventory();
                    }
                    if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null && goodsSpec.getStock() == 0 && surplus == 0) {
                        flag = false;
                    }
                }
            }
            if (!flag) {
                isStockful = false;
            }
            // flag is reused for a second check: whether the current spec id appears in the list
            // at all. A missing spec, or an empty list, also marks the row as out of stock.
            flag = false;
            for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                if (goods.getCurrentSpecId() == goodsSpec.getId()) {
                    flag = true;
                }
            }
            if (!flag) {
                isStockful = false;
            }
        }


        // Both cases show the same removed message and hide the select icon, spec, stock, limit,
        // count, edit and price views.
        if (!isGoodsIntactAlive || !isStockful) {
            //1 不是正常商品
            //2 当前规格无库存，或已失效无法在规格列表中找到
            selectImg.setVisibility(View.GONE);
            nullText.setVisibility(View.VISIBLE);
            stockFullText.setVisibility(View.VISIBLE);
            //设置文字
            stockFullText.setText("对不起，商品已经下架了");

            goodsSpecTextView.setVisibility(View.GONE);
            goodsLimitCountTextView.setVisibility(View.GONE);
            goodsStockTextView.setVisibility(View.GONE);
            countShowTextView.setVisibility(View.GONE);
            editCountLayout.setVisibility(View.GONE);

            priceText.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
        } else {
            //显示购物车列
            selectImg.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
            stockFullText.setVisibility(View.GONE);

            goodsSpecTextView.setVisibility(View.VISIBLE);
            //显示当前规格名称
            for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                if (goodsSpec.getId() == goods.getCurrentSpecId()) {
                    if (TextUtils.isEmpty(goodsSpec.getSpec()))
                        goodsSpecTextView.setText("");
                    else
                        goodsSpecTextView.setText(goodsSpec.getSpec());
                }
            }

            //根据商品当前规格是否有抢购来显示
            if (goods.getIsPanicBuying() == 1 && goods.getCurrentSpecId() == goods.getPanicBuyingGoods().getGoodsSpecId() && goods.getPanicBuyingGoods().getSurplusInventory() > 0) {
                // The surplus line appears only below 10. A surplus of 5 shows the
                // remaining-special-stock text with 5, while a surplus of 12 hides the line.
                if (goods.getPanicBuyingGoods().getSurplusInventory() < 10 && goods.getPanicBuyingGoods().getSurplusInventory() > 0) {
                    goodsStockTextView.setVisibility(View.VISIBLE);
                    goodsStockTextView.setText("特价剩余库存" + goods.getPanicBuyingGoods().getSurplusInventory() + "份");
                } else {
                    goodsStockTextView.setVisibility(View.GONE);
                }
                // limitCount comes from setLimit and is the same for every row. The default of -1,
                // or 0, hides the line.
                if (limitCount > 0) {
                    goodsLimitCountTextView.setVisibility(View.VISIBLE);
                    goodsLimitCountTextView.setText("前" + limitCount + "份享抢购价");
                } else {
                    goodsLimitCountTextView.setVisibility(View.GONE);
                }

                priceText.setVisibility(View.VISIBLE);
                priceText.setText("¥" + StringUtil.bigDecimal2Str(goods.getPanicBuyingGoods().getPanicBuyingPrice()));
                // In this branch the struck-through original price is shown even when it is zero,
                // unlike the regular branch.
                for (GoodsSpec spec : goods.getGoodsSpecList()) {
                    if (spec.getId() == goods.getCurrentSpecId()) {
                        //这里设置删除线
                        String originPrice = "¥" + StringUtil.bigDecimal2Str(spec.getOriginalPrice());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originPrice);
                        StrikethroughSpan stpanStrikethrough = new StrikethroughSpan();
                        spannableStringBuilder.setSpan(stpanStrikethrough, 0, originPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        originalPriceText.setText(spannableStringBuilder);
                        originalPriceText.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                //普通商品分支
                for (GoodsSpec spec : goods.getGoodsSpecList()) {
                    if (spec.getId() == goods.getCurrentSpecId()) {

                        // The remaining-stock hint needs stockType 1 and a non-null, non-zero
                        // stock below 10. For example, stock 3 shows the hint with 3, while stock
                        // 0, null or 15 hides it.
                        if (spec.getStockType() == 1 && spec.getStock() != null && spec.getStock() != 0) {
                            if (spec.getStock() < 10) {
                                goodsStockTextView.setVisibility(View.VISIBLE);
                                goodsStockTextView.setText("剩余库存" + spec.getStock() + "份");
                            } else {
                                goodsStockTextView.setVisibility(View.GONE);
                            }
                        } else {
                            goodsStockTextView.setVisibility(View.GONE);
                        }

                        // An orderLimit of null or 0 hides the per-order limit line.
                        if (spec.getOrderLimit() != null && spec.getOrderLimit() != 0) {
                            goodsLimitCountTextView.setVisibility(View.VISIBLE);
                            goodsLimitCountTextView.setText("每单限购" + spec.getOrderLimit() + "份");
                        } else {
                            goodsLimitCountTextView.setVisibility(View.GONE);
                        }

                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText("¥" + spec.getPrice());
                        // compareTo ignores scale, so an original price of 0.00 counts as zero and
                        // hides the struck-through price.
                        if (BigDecimal.ZERO.compareTo(spec.getOriginalPrice()) !=0) {
                            String originPrice = "¥" + StringUtil.bigDecimal2Str(spec.getOriginalPrice());
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originPrice);
                            StrikethroughSpan stpanStrikethrough = new StrikethroughSpan();
                            spannableStringBuilder.setSpan(stpanStrikethrough, 0, originPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            originalPriceText.setText(spannableStringBuilder);
                            originalPriceText.setVisibility(View.VISIBLE);
                        } else {
                            originalPriceText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            countShowTextView.setVisibility(View.VISIBLE);
            countShowTextView.setText("×" + goods.getCartCount());
            // The edit controls need canEdit, editing and saleStatus all true. INVISIBLE, unlike
            // GONE, keeps the layout's space in the row.
            if (goods.isCanEdit() && goods.isEditing() && goods.isSaleStatus()) {
                editCountLayout.setVisibility(View.VISIBLE);
            } else {
                editCountLayout.setVisibility(View.INVISIBLE);
            }
            countTextView.setText(""+goods.getCartCount());
            // A count of exactly 1 gets the gray minus icon. Every other count gets the normal
            // one.
            if(goods.getCartCount() == 1){
                minusCountImage.setImageResource(R.mipmap.min_group_goods_gray);
            }else {
                minusCountImage.setImageResource(R.mipmap.min_group_goods);
            }

            // This replaces the VISIBLE set earlier in this branch. Goods that cannot be edited
            // keep the icon's space but hide it.
            if (goods.isCanEdit()) {
                selectImg.setVisibility(View.VISIBLE);
            } else {
                selectImg.setVisibility(View.INVISIBLE);
            }
            if (goods.isChecked()) {
                selectImg.setImageResource(R.mipmap.check_on_red);
            } else {
                selectImg.setImageResource(R.mipmap.status_unselect);
            }
        }
    }


    /**
     * Nothing is refreshed here. The new limit shows only when rows are bound again, and it
     * applies to every panic-buying row.
     */
    public void setLimit(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * getRealView attaches mListener at bind time, so a listener set later reaches only rows bound
     * after this call.
     */
    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }
}

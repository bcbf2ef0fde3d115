/*
 * Shows one goods item as a single scrolling list. Position 0 holds the image and banner, position
 * 1 the name, price and buy button (normal or panic-buying layout, chosen by isPanicBuying),
 * position 2 the comment header, the last position the footer, and every position between them one
 * comment. Every row reads the shared Goods object set through setGoods, and updateCommentData
 * replaces or extends its comment list. The header's filter toggle stores its choice in isContent
 * and asks the hosting GoodsActivity for comments. Buy buttons take their starting count from
 * CartManager's cart and report add/remove events to the listener given to the constructor.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsComment;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.ui.customview.animshopbutton.AnimShopButton;
import com.dorvono.peacebox.ui.customview.animshopbutton.IOnAddDelListener;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Row layout is fixed by position rather than by data, so getItemCount and getItemViewType must
 * agree on the four non-comment rows.
 */
public class GoodsDetailAdapter extends RecyclerView.Adapter<GoodsDetailAdapter.ViewHolder> {

    /**
     * 图片
     */
    private static final int TYPE_IMAGE = 0;
    /**
     * 商品详情
     */
    private static final int TYPE_DETAIL = 1;
    /**
     * 限时抢购详情
     */
    private static final int TYPE_DETAIL_PANIC_BUYING = 2;
    /**
     * 评价的头
     */
    private static final int TYPE_COMMENT_TOP = 3;
    /**
     * 评论
     */
    private static final int TYPE_COMMENT = 4;
    /**
     * 评地的尾巴
     */
    private static final int TYPE_FOOTER = 5;

    /**
     * Must be a GoodsActivity at runtime, because the comment header casts it to one when the
     * filter toggle is clicked.
     */
    Context context;
    /**
     * Attached to the buy button only when the goods status is 1; in every other state the button
     * is left without it.
     */
    private IOnAddDelListener listener;
    private LayoutInflater inflater;
    /**
     * Stays null until setGoods, and while null getItemCount returns 0, so no show* method runs
     * without goods.
     */
    private Goods goods;
    /**
     * 是限时抢购
     */
    private boolean isPanicBuying;
    /**
     * 显示评论尾巴
     */
    private boolean showFooter = false;
    /**
     * 1否有评价内容 0否没有评价内容
     */
    int isContent = 1;

    /**
     * The inflater is created once from the same context and reused for every view type in
     * onCreateViewHolder.
     */
    public GoodsDetailAdapter(Context context, IOnAddDelListener listener, boolean isPanicBuying) {
        this.context = context;
        this.listener = listener;
        this.isPanicBuying = isPanicBuying;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 显示评论
     *
     * @param holder
     * @param position
     */
    private void showComment(ViewHolder holder, int position) {

        CornerImageView icon = ButterKnife.findById(holder.itemView, R.id.icon);
        TextView tvName = ButterKnife.findById(holder.itemView, R.id.tv_name);
        TextView tvDate = ButterKnife.findById(holder.itemView, R.id.tv_date);
        RatingBar ratingBar = ButterKnife.findById(holder.itemView, R.id.rating_bar_small);
        TextView tvComment = ButterKnife.findById(holder.itemView, R.id.tv_comment);

        // The index is already shifted by onBindViewHolder (position - 3), so adapter position 3
        // is comment 0.
        GoodsComment goodsComment = goods.getGoodsCommontsList().get(position);

        // The default avatar is set first so that a recycled row never keeps the previous user's
        // picture when this user has no header image.
        BitmapUtil.loadBitmap(context, R.mipmap.ic_my_user, icon);
        if (!TextUtils.isEmpty(goodsComment.getAppUser().getHeaderImg())) {
            BitmapUtil.loadBitmap(context, goodsComment.getAppUser().getHeaderImg(), icon,
                    R.mipmap.ic_my_user, BitmapUtil.getEndThumbnail(36, 36));
        }
        tvName.setText(goodsComment.getAppUser().getName());
        tvDate.setText(StringUtil.getDate(goodsComment.getCreateTime()));
        ratingBar.setRating(goodsComment.getGoodsScore().floatValue());
        // A null or empty comment text shows the fixed fallback message instead of a blank line.
        if (!TextUtils.isEmpty(goodsComment.getGoodsScoreComments()))
            tvComment.setText(goodsComment.getGoodsScoreComments());
        else
            tvComment.setText("该用户没有做具体的评价哦！");

    }

    /**
     * 显示评论头
     *
     * @param holder
     */
    private void showCommentTop(ViewHolder holder) {
        LinearLayout goodsDescLayout = ButterKnife.findById(holder.itemView, R.id.goods_desc_layout);
        TextView tvGoodsDesc = ButterKnife.findById(holder.itemView, R.id.tv_goods_desc);

        FrameLayout goodsCommentLayout = ButterKnife.findById(holder.itemView, R.id.goods_comment_layout);
        final TextView tvCheckComment = ButterKnife.findById(holder.itemView, R.id.tv_check_comment);
        RatingBar ratingBar = ButterKnife.findById(holder.itemView, R.id.rating_bar_large);
        TextView tvMonthSaled = ButterKnife.findById(holder.itemView, R.id.tv_month_saled);
        TextView tvGoodComment = ButterKnife.findById(holder.itemView, R.id.tv_good_comment);

        // The toggle's selected state mirrors the current filter: selected means 1, unselected
        // means 0.
        tvCheckComment.setSelected(isContent == 1);

        tvCheckComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection, stores the matching flag in isContent and passes the same
                // value to getGoodsComments with false, so the flag and the request always match.
                tvCheckComment.setSelected(!tvCheckComment.isSelected());
                if (tvCheckComment.isSelected()) {
                    isContent = 1;
                    ((GoodsActivity) context).getGoodsComments(1, false);
                } else {
                    isContent = 0;
                    ((GoodsActivity) context).getGoodsComments(0, false);
                }
            }
        });

        // getGoods() returns the same goods field that the lines below read directly.
        tvGoodsDesc.setText(getGoods().getDescription());
        tvMonthSaled.setText(String.valueOf(goods.getMonthSaled()));
        tvGoodComment.setText(String.valueOf(goods.getGoodCommentNum()));
        ratingBar.setRating(goods.getCommentScore().floatValue());

    }

    /**
     * 显示详情
     *
     * @param holder
     */
    private void showDetail(ViewHolder holder) {
        TextView tvName = ButterKnife.findById(holder.itemView, R.id.tv_name);
        TextView tvPrice = ButterKnife.findById(holder.itemView, R.id.tv_price);
        tvName.setText(goods.getName());

        // With a null or empty spec list the price text is not set at all.
        if (goods.getGoodsSpecList() != null) {
            // A single spec shows its price, followed by the struck-through original price unless
            // that formats as "0".
            if (goods.getGoodsSpecList().size() == 1) {
                String str = StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getPrice());
                String price = "¥" + str;
                String otgPrice = StringUtil.bigDecimal2Str(goods.getGoodsSpecList()
                        .get(0).getOriginalPrice());
                if (!"0".equals(otgPrice)) {
                    String ss = " ¥" + StringUtil.bigDecimal2Str(goods.getGoodsSpecList()
                            .get(0).getOriginalPrice());
                    price = price + ss;
                    // Example: str "12.5" and original "20" give "¥12.5 ¥20" (length 9); the size
                    // span covers 1..5 ("12.5"), the strike covers 6..9 ("¥20") and the colour
                    // covers 5..9 (the space plus "¥20").
                    SpannableStringBuilder builder = new SpannableStringBuilder(price);
                    TextAppearanceSpan span = new TextAppearanceSpan(null,
                            Typeface.NORMAL, DpSpUtil.sp2px(context, 23), null, null);
                    // Only the digits are enlarged; index 0 is the "¥" sign, and 23sp is converted
                    // to pixels for the span.
                    builder.setSpan(span, 1, 1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StrikethroughSpan strikeThrough = new StrikethroughSpan();
                    builder.setSpan(strikeThrough, 2 + str.length(), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan span1 = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.color_6));

                    builder.setSpan(span1, 1 + str.length(), price.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvPrice.setText(builder);
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(price);
                    TextAppearanceSpan span = new TextAppearanceSpan(null,
                            Typeface.NORMAL, DpSpUtil.sp2px(context, 23), null, null);
                    builder.setSpan(span, 1, 1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvPrice.setText(builder);
                }
            } else if (goods.getGoodsSpecList().size() > 1) {
                BigDecimal price = goods.getGoodsSpecList().get(0).getPrice();
                for (GoodsSpec goodsSpec : goods.getGoodsSpecList()) {
                    // Keeps the smaller value on each pass. Example: prices 8, 5, 12 start at 8,
                    // switch to 5 and keep 5, giving "¥5 起" with the size span on 1..2.
                    price = goodsSpec.getPrice().compareTo(price) < 0 ? goodsSpec.getPrice() : price;
                }
                String str = StringUtil.bigDecimal2Str(price);
                String s = "¥" + str;
                s += " 起";
                SpannableStringBuilder builder = new SpannableStringBuilder(s);
                TextAppearanceSpan span = new TextAppearanceSpan(null,
                        Typeface.NORMAL, DpSpUtil.sp2px(context, 23), null, null);
                builder.setSpan(span, 1, 1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan span1 = new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.color_6));
                builder.setSpan(span1, 1 + str.length(), s.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(builder);
            }
        }

        final AnimShopButton btnBuy = ButterKnife.findById(holder.itemView, R.id.item_btn_buy);
        // The checks run in order: a delisted item wins over any status, then status 2, 1 and 0
        // each get their own button state.
        if (goods.getHasDel() == 1) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("已下架");
        } else if (goods.getStatus() == 2) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("非可售时间");
        } else if (goods.getStatus() == 1) {
            // Only a purchasable item gets the add/remove listener.
            btnBuy.setOnAddDelListener(listener);
            // More than one spec turns off single-spec mode on the button.
            if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() > 1) {
                btnBuy.setOneSpec(false);
            } else if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() == 1) {
                GoodsSpec goodsSpec = goods.getGoodsSpecList().get(0);
                // A positive order limit becomes the button's maximum; a null or non-positive
                // limit falls back to 99.
                if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                    btnBuy.setMaxCount(goodsSpec.getOrderLimit());
                } else {
                    btnBuy.setMaxCount(99);
                }

                // Stock is enforced only for stock type 1 with a known value: 0 shows the sold-out
                // label, any other value caps the count. Every other case uses Integer.MAX_VALUE
                // as the store count.
                if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                    if (goodsSpec.getStock() == 0) {
                        btnBuy.setReplenish(true);
                        btnBuy.setReplenishText("已售罄");
                    } else
                        btnBuy.setmStoreCount(goodsSpec.getStock());
                } else {
                    btnBuy.setmStoreCount(Integer.MAX_VALUE);
                }
            } else {
                // A null or empty spec list marks the item invalid, yet the cart count below is
                // still read and applied.
                btnBuy.setReplenish(true);
                btnBuy.setReplenishText("无效商品");
            }
            // A single spec is looked up by goods id plus spec id; otherwise the cart is queried
            // by goods id alone.
            int count = 0;
            if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() == 1) {
                count = CartManager.getIManager().getCartBean().getCountById(
                        goods.getId(), goods.getGoodsSpecList().get(0).getId());
            } else {
                count = CartManager.getIManager().getCartBean().getCountById(
                        goods.getId());
            }


            // In multi-spec mode a cart count of 1 or more also becomes the button's minimum.
            if (!btnBuy.isOneSpec() && count >= 1) {
                btnBuy.setmMinCount(count);
            }
            btnBuy.setCount(count);

        } else if (goods.getStatus() == 0) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("已售罄");
        }
    }

    /**
     * Binds the panic-buying row. Unlike showDetail, it needs a non-null spec list with at least
     * one entry, does not colour the original price, and sets the cart count before the limits.
     */
    private void showDetailPanicBuying(ViewHolder holder) {
        TextView tvName = ButterKnife.findById(holder.itemView, R.id.tv_name);
        TextView tvPrice = ButterKnife.findById(holder.itemView, R.id.tv_price);
        TextView tvMaxCount = ButterKnife.findById(holder.itemView, R.id.tv_max_count);

        tvName.setText(goods.getName());
        // Shows how many portions get the panic-buying price, taken from the goods' limit count.
        tvMaxCount.setText("前" + goods.getLimitCount() + "份享抢购价");

        // get(0) is called without a size check, so a null or empty spec list throws here.
        String str = StringUtil.bigDecimal2Str(goods.getGoodsSpecList().get(0).getPrice());
        String price = "¥" + str;
        String otgPrice = StringUtil.bigDecimal2Str(goods.getGoodsSpecList()
                .get(0).getOriginalPrice());
        if (!"0".equals(otgPrice)) {
            String ss = " ¥" + StringUtil.bigDecimal2Str(goods.getGoodsSpecList()
                    .get(0).getOriginalPrice());
            price = price + ss;
            SpannableStringBuilder builder = new SpannableStringBuilder(price);
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL,
                    DpSpUtil.sp2px(context, 23), null, null);
            builder.setSpan(span, 1, 1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strikeThrough = new StrikethroughSpan();
            builder.setSpan(strikeThrough, 2 + str.length(), price.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(price);
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL,
                    DpSpUtil.sp2px(context, 23), null, null);
            builder.setSpan(span, 1, 1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(builder);
        }
        final AnimShopButton btnBuy = ButterKnife.findById(holder.itemView, R.id.item_btn_buy);
        if (goods.getHasDel() == 1) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("已下架");
        } else if (goods.getStatus() == 2) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("非可售时间");
        } else if (goods.getStatus() == 1) {
            int count;
            // For a single spec the cart is queried with the panic-buying record's spec id, not
            // the id of the spec in the list.
            if (goods.getGoodsSpecList().size() == 1) {
                count = CartManager.getIManager().getCartBean().getCountById(
                        goods.getId(), goods.getPanicBuyingGoods().getGoodsSpecId());
            } else {
                count = CartManager.getIManager().getCartBean().getCountById(
                        goods.getId());
            }
            // The count is applied before the maximum and store count are set, the reverse of the
            // order in showDetail.
            btnBuy.setCount(count);

            btnBuy.setOnAddDelListener(listener);
            // With several specs the button keeps its existing limits and setOneSpec is not
            // called.
            if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() == 1) {
                GoodsSpec goodsSpec = goods.getGoodsSpecList().get(0);
                Logger.d("limit = " + goodsSpec.getOrderLimit());
                if (goodsSpec.getOrderLimit() != null && goodsSpec.getOrderLimit() > 0) {
                    btnBuy.setMaxCount(goodsSpec.getOrderLimit());
                } else {
                    btnBuy.setMaxCount(99);
                }

                if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null) {
                    if (goodsSpec.getStock() == 0) {
                        btnBuy.setReplenish(true);
                        btnBuy.setReplenishText("已售罄");
                    } else
                        btnBuy.setmStoreCount(goodsSpec.getStock());
                } else {
                    btnBuy.setmStoreCount(Integer.MAX_VALUE);
                }
            }
        } else if (goods.getStatus() == 0) {
            btnBuy.setReplenish(true);
            btnBuy.setReplenishText("已售罄");
        }
    }

    /**
     * 显示底部文字
     *
     * @param holder
     */
    private void showGoodsFooter(ViewHolder holder) {
        TextView tvFooter = ButterKnife.findById(holder.itemView, R.id.tv_footer);

        // The footer text shows only after a short last page; otherwise the row stays in place
        // with empty text.
        if (showFooter) {
            tvFooter.setText("哥，这回真没了");
        } else {
            tvFooter.setText("");
        }
    }

    private void showImage(ViewHolder holder) {
        ImageView imageView = ButterKnife.findById(holder.itemView, R.id.goods_image);
        // The placeholder is shown first, then the first entry of the ";"-separated image list is
        // loaded as a 375x282 thumbnail.
        BitmapUtil.loadBitmap(context, R.mipmap.glide_placeholder, imageView);
        if (!TextUtils.isEmpty(goods.getImgs())) {
            BitmapUtil.loadBitmap(context, goods.getImgs().split(";")[0], imageView,
                    R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(375, 282));
        }

        ConvenientBanner bannerView = ButterKnife.findById(holder.itemView, R.id.goods_banner);
        List<String> images = new ArrayList<>();
        // The banner appears only for two or more images, and its pages include the first image
        // shown above it.
        if (!TextUtils.isEmpty(goods.getImgs()) && goods.getImgs().split(";").length > 1) {
            bannerView.setVisibility(View.VISIBLE);

            for (String img : goods.getImgs().split(";")) {
                images.add(img);
            }
            // Pages and indicators are rebuilt on every bind of this row, from the current images
            // list.
            bannerView.setPages(new CBViewHolderCreator<NetImageHolderView>() {
                @Override
                public NetImageHolderView createHolder() {
                    return new NetImageHolderView();
                }
            }, images)
                    .setPageIndicator(new int[]{R.drawable.indicator, R.drawable.indicator_hovar})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    public Goods getGoods() {
        return goods;
    }

    @Override
    public int getItemCount() {
        // Comments plus four fixed rows (image, detail, comment header, footer). Example: 2
        // comments give 6; a null list gives 4; no goods gives 0.
        return goods != null ?
                (goods.getGoodsCommontsList() != null ?
                        goods.getGoodsCommontsList().size() + 4 : 4) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 6 items: 0 image, 1 detail, 2 comment header, 3 and 4 comments, 5 footer.
        // With no comments, position 3 is the footer.
        return position == 0 ?
                TYPE_IMAGE : (position == 1 ? (!isPanicBuying ? TYPE_DETAIL
                : TYPE_DETAIL_PANIC_BUYING) :
                (position == 2 ? TYPE_COMMENT_TOP : (position == getItemCount() - 1 ?
                        TYPE_FOOTER : TYPE_COMMENT)));
    }

    public boolean isPanicBuying() {
        return isPanicBuying;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    @Override
    public void onBindViewHolder(GoodsDetailAdapter.ViewHolder holder, int position) {
        // The type is derived again from the position, and comment rows convert position to list
        // index by subtracting the three rows before them.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_IMAGE:
                showImage(holder);
                break;
            case TYPE_DETAIL:
                showDetail(holder);
                break;
            case TYPE_DETAIL_PANIC_BUYING:
                showDetailPanicBuying(holder);
                break;
            case TYPE_COMMENT_TOP:
                showCommentTop(holder);
                break;
            case TYPE_COMMENT:
                showComment(holder, position - 3);
                break;
            case TYPE_FOOTER:
                showGoodsFooter(holder);
                break;
        }
    }

    @Override
    public GoodsDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type outside the six constants leaves holder null; getItemViewType only ever
        // returns those six.
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_IMAGE:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_image, parent,
                        false));
                break;
            case TYPE_DETAIL:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_detail, parent,
                        false));
                break;
            case TYPE_DETAIL_PANIC_BUYING:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_detail_panic_buying,
                        parent, false));
                break;
            case TYPE_COMMENT_TOP:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_comment_top,
                        parent, false));
                break;
            case TYPE_COMMENT:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_comment,
                        parent, false));
                break;
            case TYPE_FOOTER:
                holder = new ViewHolder(inflater.inflate(R.layout.item_goods_footer, parent,
                        false));
                break;
        }
        return holder;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
        // A full refresh is needed because the item count and every row depend on the goods.
        notifyDataSetChanged();
    }

    public void setPanicBuying(boolean panicBuying) {
        // Does not notify, so the change only shows once rows are bound again, for example after
        // setGoods or updateCommentData.
        isPanicBuying = panicBuying;
    }

    /**
     * Shows a page of comments: contentType -1 keeps the filter, isLoad appends to the loaded
     * ones. A page shorter than 10 is the last, so the footer text shows.
     */
    public void updateCommentData(int contentType, List<GoodsComment> data, boolean isLoad) {
        if (contentType != -1) {
            isContent = contentType;
        }
        // A new list is built on every call, so without isLoad the previous comments are dropped.
        List<GoodsComment> list = new ArrayList<>();
        if (isLoad) {
            list.addAll(goods.getGoodsCommontsList());
        }
        list.addAll(data);
        goods.setGoodsCommontsList(list);
        showFooter = data.size() < 10;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        // Only the last row, which is always the footer, is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Holds no view references; each show* method looks its views up with ButterKnife.findById on
     * every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class NetImageHolderView implements Holder<String> {
        /**
         * Set in createView and used by UpdateUI, so createView must run first for each holder.
         */
        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Banner pages load a 375x270 thumbnail, a different size from the 375x282 used for
            // the main image.
            BitmapUtil.loadBitmap(context, data, imageView,
                    R.mipmap.glide_placeholder, BitmapUtil.getEndThumbnail(375, 270));
        }

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            return imageView;
        }
    }
}

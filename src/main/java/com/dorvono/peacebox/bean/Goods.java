/*
 * Represents a product with stock, sale, comment and panic-buying fields, plus flags such as
 * checked, editing and a cart count. The constructor seeds the counters to zero, the comment score
 * to 5 and the purchase limit to 1, so a fresh instance, including one built by a deserializer,
 * reads non-null numbers when those keys are absent. myClone copies an instance by writing it to
 * JSON with fastjson and parsing it back, so it copies only what getters and setters expose. Only
 * getGoodsCommontsList substitutes a value for null; the other accessors store and return values
 * unchanged.
 */
package com.dorvono.peacebox.bean;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Goods extends BaseBean {
    private String attributes;
    /**
     * Boxed counters like this one become null if set to null, unlike the primitive int fields, so
     * unboxing them into arithmetic needs a guard.
     */
    private Integer badCommentNum;
    private int cartCount;
    private Long categoryId;
    private Integer commentNum;
    private BigDecimal commentScore;
    private long currentSpecId;
    private Date delTime;
    private String description;
    private List<GoodsComment> goodsCommontsList;
    private List<GoodsSpec> goodsSpecList;
    private String goodsUnit;
    private int hasDel;
    private String imgs;
    /**
     * These boolean flags, and canEdit below, are copied by myClone like the product fields, since
     * each has a getter and a setter.
     */
    private boolean isChecked;
    private boolean isEditing;
    private Integer isPanicBuying;
    private int limitCount;
    private Integer mediumCommentNum;
    private Long merchantId;
    private String month;
    private Integer monthSaled;
    private String name;
    private PanicBuyingActivity panicBuyingActivity;
    private Long panicBuyingActivityId;
    private PanicBuyingGoods panicBuyingGoods;
    private Integer praiseNum;
    private boolean saleStatus;
    private String shareUrl;
    private Integer sortNo;
    private int status;
    private Integer totalSaled;
    /**
     * The only counter given a default in its declaration; field initializers run before the
     * constructor body, so it is already 0 when that body starts.
     */
    private Integer goodCommentNum = 0;
    private boolean canEdit;

    public Goods() {
        // One boxed zero is shared by six fields; Integer is immutable, so a later setter replaces
        // only that field's reference and leaves the others at 0.
        Integer zero = Integer.valueOf(0);
        this.monthSaled = zero;
        this.totalSaled = zero;
        this.praiseNum = zero;
        this.commentNum = zero;
        this.mediumCommentNum = zero;
        this.badCommentNum = zero;
        // The double 5.0 converts exactly, giving a BigDecimal of 5 with scale 0, which
        // getCommentScore returns until setCommentScore replaces it.
        this.commentScore = new BigDecimal(5.0d);
        // Starts at 1 instead of the int default 0; saleStatus is already false by default, so the
        // next line only makes that starting value explicit.
        this.limitCount = 1;
        this.saleStatus = false;
    }

    /** Deep copy via a serialize/deserialize round trip; returns null on failure. */
    public Goods myClone() {
        Goods goods;
        try {
            // fastjson serializes through getters, so a null comment list is written as the empty
            // list from getGoodsCommontsList and the copy holds an empty list instead of null.
            // Nested objects such as specs and panic-buying data are rebuilt from the JSON, so
            // changing them in the copy does not reach the original.
            goods = JSON.parseObject(JSON.toJSONString(this), Goods.class);
        } catch (Exception e) {
            // A failure in either step is printed and swallowed, so callers only see the null
            // return and must check for it.
            e.printStackTrace();
            goods = null;
        }
        return goods;
    }

    public String getAttributes() {
        return this.attributes;
    }

    public Integer getBadCommentNum() {
        return this.badCommentNum;
    }

    public int getCartCount() {
        return this.cartCount;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public Integer getCommentNum() {
        return this.commentNum;
    }

    public BigDecimal getCommentScore() {
        return this.commentScore;
    }

    public long getCurrentSpecId() {
        return this.currentSpecId;
    }

    public Date getDelTime() {
        return this.delTime;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getGoodCommentNum() {
        return this.goodCommentNum;
    }

    public List<GoodsComment> getGoodsCommontsList() {
        // When the field is null a fresh empty list is returned but not stored, so adding to it
        // changes nothing on this object; use setGoodsCommontsList to attach comments.
        return this.goodsCommontsList != null ? this.goodsCommontsList : new ArrayList<>();
    }

    public List<GoodsSpec> getGoodsSpecList() {
        // Unlike the comment list, the spec list is returned as held and may be null.
        return this.goodsSpecList;
    }

    public String getGoodsUnit() {
        return this.goodsUnit;
    }

    public int getHasDel() {
        return this.hasDel;
    }

    public String getImgs() {
        return this.imgs;
    }

    public Integer getIsPanicBuying() {
        return this.isPanicBuying;
    }

    public int getLimitCount() {
        return this.limitCount;
    }

    public Integer getMediumCommentNum() {
        return this.mediumCommentNum;
    }

    public Long getMerchantId() {
        return this.merchantId;
    }

    public String getMonth() {
        return this.month;
    }

    public Integer getMonthSaled() {
        return this.monthSaled;
    }

    public String getName() {
        return this.name;
    }

    public PanicBuyingActivity getPanicBuyingActivity() {
        return this.panicBuyingActivity;
    }

    public Long getPanicBuyingActivityId() {
        return this.panicBuyingActivityId;
    }

    public PanicBuyingGoods getPanicBuyingGoods() {
        return this.panicBuyingGoods;
    }

    public Integer getPraiseNum() {
        return this.praiseNum;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public Integer getSortNo() {
        return this.sortNo;
    }

    public int getStatus() {
        return this.status;
    }

    public Integer getTotalSaled() {
        return this.totalSaled;
    }

    public boolean isCanEdit() {
        return this.canEdit;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isEditing() {
        return this.isEditing;
    }

    public boolean isSaleStatus() {
        return this.saleStatus;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setBadCommentNum(Integer badCommentNum) {
        this.badCommentNum = badCommentNum;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The setter is named setChecked while the field is isChecked, so bean tools see the property
     * as checked; setEditing and isEditing follow the same pattern.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public void setCommentScore(BigDecimal commentScore) {
        this.commentScore = commentScore;
    }

    public void setCurrentSpecId(long currentSpecId) {
        this.currentSpecId = currentSpecId;
    }

    public void setDelTime(Date delTime) {
        this.delTime = delTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setGoodCommentNum(Integer goodCommentNum) {
        this.goodCommentNum = goodCommentNum;
    }

    public void setGoodsCommontsList(List<GoodsComment> goodsCommontsList) {
        this.goodsCommontsList = goodsCommontsList;
    }

    public void setGoodsSpecList(List<GoodsSpec> goodsSpecList) {
        this.goodsSpecList = goodsSpecList;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public void setHasDel(int hasDel) {
        this.hasDel = hasDel;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setIsPanicBuying(Integer isPanicBuying) {
        this.isPanicBuying = isPanicBuying;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setMediumCommentNum(Integer mediumCommentNum) {
        this.mediumCommentNum = mediumCommentNum;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthSaled(Integer monthSaled) {
        this.monthSaled = monthSaled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPanicBuyingActivity(PanicBuyingActivity panicBuyingActivity) {
        this.panicBuyingActivity = panicBuyingActivity;
    }

    public void setPanicBuyingActivityId(Long panicBuyingActivityId) {
        this.panicBuyingActivityId = panicBuyingActivityId;
    }

    public void setPanicBuyingGoods(PanicBuyingGoods panicBuyingGoods) {
        this.panicBuyingGoods = panicBuyingGoods;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setSaleStatus(boolean saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSaled(Integer totalSaled) {
        this.totalSaled = totalSaled;
    }
}

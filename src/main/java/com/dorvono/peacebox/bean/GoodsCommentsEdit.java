/*
 * Bundles a goods id, a float score and comment text for one edit, built in one step by the only
 * constructor, which takes all three.
 */
package com.dorvono.peacebox.bean;

import java.io.Serializable;

public class GoodsCommentsEdit implements Serializable {
    private String goodsComments;
    private long goodsId;
    /**
     * A float here, whereas GoodsComment stores its score as BigDecimal, so moving a score between
     * the two needs an explicit conversion.
     */
    private float goodsScore;

    public GoodsCommentsEdit(long goodsId, float goodsScore, String goodsComments) {
        this.goodsId = goodsId;
        this.goodsScore = goodsScore;
        this.goodsComments = goodsComments;
    }

    public String getGoodsComments() {
        return this.goodsComments;
    }

    public long getGoodsId() {
        return this.goodsId;
    }

    public float getGoodsScore() {
        return this.goodsScore;
    }

    public void setGoodsComments(String goodsComments) {
        this.goodsComments = goodsComments;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsScore(float goodsScore) {
        this.goodsScore = goodsScore;
    }
}

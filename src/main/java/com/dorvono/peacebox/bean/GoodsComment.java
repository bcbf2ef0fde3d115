/*
 * Holds one product comment: the user, the goods and order it refers to, the comment text, a reply
 * and a score, each stored and returned unchanged.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;

public class GoodsComment extends BaseBean {
    /**
     * The whole AppUser object is carried here, separately from the userId field below, and
     * nothing keeps the two in agreement.
     */
    private AppUser appUser;
    private Long goodsId;
    private String goodsName;
    private String goodsScoreComments;
    private Long orderCommentsId;
    /**
     * orderId is a String while goodsId, orderCommentsId and userId are Long, so these ids cannot
     * be compared or stored the same way.
     */
    private String orderId;
    private String replyContent;
    private Long userId;
    /**
     * Defaults to exactly 5 with scale 0, so a comment built without setGoodsScore still reports
     * that value; passing null to the setter replaces it with null.
     */
    private BigDecimal goodsScore = new BigDecimal(5.0d);

    public AppUser getAppUser() {
        return this.appUser;
    }

    public Long getGoodsId() {
        return this.goodsId;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public BigDecimal getGoodsScore() {
        return this.goodsScore;
    }

    public String getGoodsScoreComments() {
        return this.goodsScoreComments;
    }

    public Long getOrderCommentsId() {
        return this.orderCommentsId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getReplyContent() {
        return this.replyContent;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsScore(BigDecimal goodsScore) {
        this.goodsScore = goodsScore;
    }

    public void setGoodsScoreComments(String goodsScoreComments) {
        this.goodsScoreComments = goodsScoreComments;
    }

    public void setOrderCommentsId(Long orderCommentsId) {
        this.orderCommentsId = orderCommentsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

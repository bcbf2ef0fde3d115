/*
 * Models a feedback entry with its content, user and merchant ids, and a list of replies, each
 * reply a nested bean that points back to its entry through feedbackId. Both the outer and the
 * nested type only store and return values. The reply list is returned as held, so a null list
 * stays null and callers must check it before iterating.
 */
package com.dorvono.peacebox.bean;

import java.util.List;

public class Feedback extends BaseBean {
    /**
     * appUser and merchant are typed Object, so they hold whatever the filler supplies and need a
     * runtime type check before any cast.
     */
    private Object appUser;
    private String feedbackContent;
    private List<FeedbackReplyListBean> feedbackReplyList;
    private Object merchant;
    private int merchantId;
    /**
     * The outer replyContent is Object while the nested reply's is String, so a value copied from
     * one to the other needs a type check or conversion.
     */
    private Object replyContent;
    private int userId;

    /**
     * One reply to a feedback entry; feedbackId links it to its parent, and managementUserId,
     * merchantId and userId are plain ints that read 0 when unset.
     */
    public static class FeedbackReplyListBean extends BaseBean {
        private int feedbackId;
        private int managementUserId;
        private int merchantId;
        private String replyContent;
        private int userId;

        public int getFeedbackId() {
            return this.feedbackId;
        }

        public int getManagementUserId() {
            return this.managementUserId;
        }

        public int getMerchantId() {
            return this.merchantId;
        }

        public String getReplyContent() {
            return this.replyContent;
        }

        public int getUserId() {
            return this.userId;
        }

        public void setFeedbackId(int feedbackId) {
            this.feedbackId = feedbackId;
        }

        public void setManagementUserId(int managementUserId) {
            this.managementUserId = managementUserId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    public Object getAppUser() {
        return this.appUser;
    }

    public String getFeedbackContent() {
        return this.feedbackContent;
    }

    public List<FeedbackReplyListBean> getFeedbackReplyList() {
        return this.feedbackReplyList;
    }

    public Object getMerchant() {
        return this.merchant;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    public Object getReplyContent() {
        return this.replyContent;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setAppUser(Object appUser) {
        this.appUser = appUser;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public void setFeedbackReplyList(List<FeedbackReplyListBean> feedbackReplyList) {
        this.feedbackReplyList = feedbackReplyList;
    }

    public void setMerchant(Object merchant) {
        this.merchant = merchant;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setReplyContent(Object replyContent) {
        this.replyContent = replyContent;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Describes a charge as a total price in BigDecimal plus a list of payment options, each option a
 * nested ChargeType with channel, name and tip strings.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.math.BigDecimal;
import java.util.List;

public class FindCharge extends Entity {
    private List<ChargeType> payTypes;
    /**
     * BigDecimal keeps the amount exact; it stays null until set, so arithmetic on it needs a null
     * check first.
     */
    private BigDecimal totalPrice;

    /**
     * Nested and static, so options can be built without an outer FindCharge; all three strings
     * start as null.
     */
    public static class ChargeType extends Entity {
        private String channel;
        private String name;
        private String tip;

        public String getChannel() {
            return this.channel;
        }

        public String getName() {
            return this.name;
        }

        public String getTip() {
            return this.tip;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public List<ChargeType> getPayTypes() {
        return this.payTypes;
    }

    public BigDecimal getTotalPrice() {
        return this.totalPrice;
    }

    public void setPayTypes(List<ChargeType> payTypes) {
        this.payTypes = payTypes;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }
}

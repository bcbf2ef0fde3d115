package com.dorvono.peacebox.manager;

import com.alibaba.fastjson.JSON;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The local shopping cart shared by the goods, cart and order screens: one entry per goods and
 * spec with its merchant and count. Every change is saved at once (SharedPreferences, JSON), and
 * initData() loads the saved cart into the same CartBean.
 */
public class CartManager {
    private static final String SP_KEY = "cart_goods";
    /** Cap when a spec has no order limit, as on the shop buttons. */
    private static final int MAX_COUNT = 99;

    private static CartManager iManager;
    private CartBean cartBean;

    public static synchronized CartManager getIManager() {
        if (iManager == null) {
            iManager = new CartManager();
        }
        return iManager;
    }

    /**
     * (Re)loads the saved cart.
     */
    public void initData() {
        List<CartGoods> saved = null;
        String json = SPUtil.getString(SP_KEY);
        if (json.length() > 0) {
            saved = JSON.parseArray(json, CartGoods.class);
        }
        if (cartBean == null) {
            cartBean = new CartBean();
        }
        cartBean.goodsList.clear();
        if (saved != null) {
            cartBean.goodsList.addAll(saved);
        }
        cartBean.countTotal();
    }

    public CartBean getCartBean() {
        if (cartBean == null) {
            initData();
        }
        return cartBean;
    }

    /**
     * Sets the count the shop button now shows for the goods' spec (bId, or its only spec); 0
     * removes it. The count is kept within the spec's stock and order limit.
     */
    public void changeDataIfNeed(Goods goods, int count, int bId, String bName) {
        CartBean bean = getCartBean();
        GoodsSpec spec = null;
        List<GoodsSpec> specs = goods.getGoodsSpecList();
        if (specs != null) {
            for (GoodsSpec goodsSpec : specs) {
                if (goodsSpec.getId() != null && goodsSpec.getId() == bId) {
                    spec = goodsSpec;
                }
            }
            if (spec == null && specs.size() == 1) {
                spec = specs.get(0);
            }
            if (spec == null) {
                for (GoodsSpec goodsSpec : specs) {
                    if (goodsSpec.getId() != null && goodsSpec.getId() == goods.getCurrentSpecId()) {
                        spec = goodsSpec;
                    }
                }
            }
        }
        long specId;
        if (spec != null) {
            specId = spec.getId();
            int max = spec.getOrderLimit() != null && spec.getOrderLimit() > 0 ? spec.getOrderLimit() : MAX_COUNT;
            if (spec.getStockType() == 1 && spec.getStock() != null) {
                max = Math.min(max, spec.getStock());
            }
            count = Math.min(count, max);
        } else {
            // A multi-spec button only knows the total; it can change a goods held in one spec.
            CartGoods only = null;
            for (CartGoods cartGoods : bean.goodsList) {
                if (cartGoods.goodsId == goods.getId()) {
                    if (only != null) {
                        return;
                    }
                    only = cartGoods;
                }
            }
            if (only == null || count > only.buyCount) {
                return;
            }
            specId = only.specId;
        }
        if (bean.getCountById(goods.getId(), specId) != count) {
            bean.setGoods(goods.getId(), specId, goods.getMerchantId(), count);
        }
    }

    /**
     * Called when an added goods has landed in the cart; saves the cart.
     */
    public void notifyDataSend() {
        getCartBean().save();
    }

    public static class CartBean {
        /** Sum of all counts, over all merchants. */
        public int totalCount;
        private final List<CartGoods> goodsList = new ArrayList<>();

        private CartGoods find(long goodsId, long specId) {
            for (CartGoods cartGoods : goodsList) {
                if (cartGoods.goodsId == goodsId && cartGoods.specId == specId) {
                    return cartGoods;
                }
            }
            return null;
        }

        private void countTotal() {
            int total = 0;
            for (CartGoods cartGoods : goodsList) {
                total += cartGoods.buyCount;
            }
            totalCount = total;
        }

        private void save() {
            countTotal();
            SPUtil.saveString(SP_KEY, JSON.toJSONString(goodsList));
        }

        public int getCountById(long goodsId, long specId) {
            CartGoods cartGoods = find(goodsId, specId);
            return cartGoods == null ? 0 : cartGoods.buyCount;
        }

        /**
         * Count of the goods over all its specs.
         */
        public int getCountById(long goodsId) {
            int count = 0;
            for (CartGoods cartGoods : goodsList) {
                if (cartGoods.goodsId == goodsId) {
                    count += cartGoods.buyCount;
                }
            }
            return count;
        }

        public int getTotalCountByMerchantId(long merchantId) {
            int count = 0;
            for (CartGoods cartGoods : goodsList) {
                if (cartGoods.merchantId == merchantId) {
                    count += cartGoods.buyCount;
                }
            }
            return count;
        }

        /**
         * The merchant's entries in the order they were added; empty when there are none.
         */
        public List<CartGoods> getCartGoodsByMerchantId(long merchantId) {
            List<CartGoods> list = new ArrayList<>();
            for (CartGoods cartGoods : goodsList) {
                if (cartGoods.merchantId == merchantId) {
                    list.add(cartGoods);
                }
            }
            return list;
        }

        /**
         * Sets the count (creating the entry); a count of 0 or less removes it.
         */
        public void setGoods(long goodsId, long specId, long merchantId, int count) {
            CartGoods cartGoods = find(goodsId, specId);
            if (count <= 0) {
                if (cartGoods != null) {
                    goodsList.remove(cartGoods);
                }
            } else if (cartGoods == null) {
                goodsList.add(new CartGoods(goodsId, specId, merchantId, count));
            } else {
                cartGoods.buyCount = count;
            }
            save();
        }

        public void addGoods(long goodsId, long specId, long merchantId, int n) {
            setGoods(goodsId, specId, merchantId, getCountById(goodsId, specId) + n);
        }

        public void minusGoods(long goodsId, long specId, int n) {
            CartGoods cartGoods = find(goodsId, specId);
            if (cartGoods != null) {
                setGoods(goodsId, specId, cartGoods.merchantId, cartGoods.buyCount - n);
            }
        }

        public void deleteGoods(long goodsId, long specId) {
            CartGoods cartGoods = find(goodsId, specId);
            if (cartGoods != null) {
                goodsList.remove(cartGoods);
                save();
            }
        }
    }

    /**
     * One cart entry.
     */
    public static class CartGoods {
        private long goodsId;
        private long specId;
        private long merchantId;
        private int buyCount;

        public CartGoods() {
        }

        public CartGoods(long goodsId, long specId, long merchantId, int buyCount) {
            this.goodsId = goodsId;
            this.specId = specId;
            this.merchantId = merchantId;
            this.buyCount = buyCount;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getSpecId() {
            return specId;
        }

        public void setSpecId(long specId) {
            this.specId = specId;
        }

        public long getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(long merchantId) {
            this.merchantId = merchantId;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(int buyCount) {
            this.buyCount = buyCount;
        }
    }
}

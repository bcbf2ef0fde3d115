/*
 * Checks that CartManager's cart keeps merchants apart, caps counts at the order limit or the
 * stock, and saves at once so initData reloads the same cart. goods builds one-spec Goods for
 * this, and emptyCart clears the saved cart around each test.
 */
package com.dorvono.peacebox.shared;

import static org.junit.Assert.assertEquals;

import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {

    /**
     * Builds goods with a single spec. A null stock gives stock type 0 and no stock; any other
     * value gives stock type 1 with that count.
     */
    private static Goods goods(long id, long merchantId, long specId, Integer orderLimit, Integer stock) {
        GoodsSpec spec = new GoodsSpec();
        spec.setId(specId);
        spec.setOrderLimit(orderLimit);
        spec.setStockType(stock == null ? 0 : 1);
        spec.setStock(stock);
        Goods goods = new Goods();
        goods.setId(id);
        goods.setMerchantId(merchantId);
        goods.setGoodsSpecList(Collections.singletonList(spec));
        return goods;
    }

    /** The saved cart outlives a test (as it outlives the app): start and leave it empty. */
    @Before
    @After
    public void emptyCart() {
        // Blanks the saved key first, so that the initData call that follows reloads an empty
        // in-memory cart.
        SPUtil.saveString("cart_goods", "");
        CartManager.getIManager().initData();
    }

    @Test
    public void keepsMerchantsApartWithinLimitsAndReloads() {
        CartManager manager = CartManager.getIManager();
        CartManager.CartBean cart = manager.getCartBean();

        Goods limited = goods(11, 1, 111, 3, 10);   // order limit 3
        Goods lowStock = goods(12, 1, 121, 0, 2);   // no order limit, 2 in stock
        Goods other = goods(21, 2, 211, null, null);
        // Asks for 5 of limited and 4 of lowStock. The asserts below show these were capped at 3
        // and 2.
        manager.changeDataIfNeed(limited, 5, 111, "");
        manager.changeDataIfNeed(lowStock, 4, 121, "");
        manager.changeDataIfNeed(other, 1, 211, "");
        manager.notifyDataSend();

        assertEquals(3, cart.getCountById(11L, 111L));
        assertEquals(2, cart.getCountById(12L, 121L));
        // 3 + 2 = 5 for merchant 1; merchant 2 holds only its single item.
        assertEquals(5, cart.getTotalCountByMerchantId(1));
        assertEquals(1, cart.getTotalCountByMerchantId(2));
        assertEquals(2, cart.getCartGoodsByMerchantId(1).size());
        assertEquals(21, cart.getCartGoodsByMerchantId(2).get(0).getGoodsId());

        // Saved at once: reloading gives the same cart, and 0 removes an entry.
        manager.changeDataIfNeed(lowStock, 0, 121, "");
        // initData rebuilds the cart from storage, so these counts prove the delete was saved.
        // Merchant 1 keeps 3 of limited, and totalCount 4 adds merchant 2's 1.
        manager.initData();
        assertEquals(3, manager.getCartBean().getTotalCountByMerchantId(1));
        assertEquals(1, manager.getCartBean().getCartGoodsByMerchantId(1).size());
        assertEquals(4, manager.getCartBean().totalCount);
    }
}

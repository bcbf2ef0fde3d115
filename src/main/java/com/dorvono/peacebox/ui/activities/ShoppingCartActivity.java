/*
 * Shows one merchant's saved shopping cart, checks it against current server data, and lets the
 * user select, edit, delete and check out rows. getGoods reads the local cart entries, sends their
 * goods and spec ids to the server, and hands the reply to dealGoods. dealGoods marks unsellable
 * rows uneditable, restores quantities, preselects rows and shows the total. The adapter's Goods
 * list is the shared state: handlers change those objects in place and pass the list back through
 * setData. Each change to a row's count or presence is also written to superMarketBean, and
 * onResume re-syncs counts from it.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.bean.GoodsSpec;
import com.dorvono.peacebox.bean.OrderItem;
import com.dorvono.peacebox.bean.OrderPreview;
import com.dorvono.peacebox.bean.ShoppingCart;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.adapter.ShoppingCartListAdapter;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenu;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuCreator;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuItem;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuListView;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.StringUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the header, bottom bar and footer, and for the row buttons that the adapter
 * reports with their row position in the view tag. Also receives list item clicks, which open
 * goods details.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.act_shopping_cart_back)
    ImageView ivBack;
    @BindView(R.id.act_shopping_cart_edit)
    TextView tvEdit;
    @BindView(R.id.act_shopping_cart_listView)
    SwipeMenuListView slvList;
    /**
     * Footer holding the "clear invalid goods" button. It is added to the list in initData and
     * shown only while at least one row is uneditable.
     */
    private View footer;

    @BindView(R.id.act_shopping_cart_bottom)
    LinearLayout llBottom;
    @BindView(R.id.act_shopping_cart_select_all_image)
    ImageView ivSelectAll;
    @BindView(R.id.act_shopping_cart_select_all_text)
    TextView tvSelectAll;
    @BindView(R.id.act_shopping_cart_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.act_shopping_cart_to_pay)
    TextView tvToPay;

    @BindView(R.id.market_cart_empty_view)
    LinearLayout llEmpty;

    /**
     * Owns the rows on screen. Methods here take its list, change the Goods objects in it, and
     * call setData to redraw.
     */
    ShoppingCartListAdapter adapter;

    /**
     * Body of the last order-preview request. It is kept so the success handler can forward the
     * same JSON to the confirm-order screen.
     */
    JSONObject previewJsonData;
    CustomDialog deleteDialog;
    CustomDialog invalidDialog;

    // 商家id
    private long merchantId;
    /**
     * JSON array of OrderItem from the caller. When present, it decides which rows start out
     * selected. When null or empty, every editable row is selected.
     */
    private String orderItems;

    /**
     * True while the bottom button deletes rows instead of checking out. The edit button,
     * deleteInvalidGoods and deleteSelectGoods all reset it.
     */
    private boolean isEdit = false;
    /**
     * Mirrors the select-all icon. It is recomputed over editable rows only, so an unchecked
     * invalid row never clears it.
     */
    private boolean isSelectAll = false;
    /**
     * Purchase limit of the merchant's panic-buying activity. It stays -1 until a server reply
     * carries an activity. It feeds the pricing split in setTotalPrice and the add-button caps.
     */
    int limitCount = -1;
    /**
     * End time of the panic-buying activity. It is used to pass the seconds remaining to the goods
     * detail screen.
     */
    Date endDate;

    /**
     * Local cart entries for this merchant in stored order. dealGoods pairs server rows with these
     * entries in reverse.
     */
    private List<CartManager.CartGoods> goods;

    /**
     * Local cart store. Every add, minus and delete here is mirrored into it so that the list and
     * the saved cart agree.
     */
    private CartManager.CartBean superMarketBean;

    /**
     * Entry point for other screens. The extras are read back in initView. A null orderItems means
     * every editable row is preselected.
     */
    public static void toShoppingCart(Context context, long merchantId, String orderItems) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("orderItems", orderItems);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void initData() {
        adapter = new ShoppingCartListAdapter(R.layout.item_shopping_cart, mActivity);
        // The footer's text view is relabelled here. Its id, clear_history, is the id that onClick
        // matches to open the clear-invalid dialog.
        footer =  getLayoutInflater().inflate(R.layout.layout_history_list_footer_view, null);
        TextView textView = (TextView) footer.findViewById(R.id.clear_history);
        textView.setText("清空失效商品");
        textView.setOnClickListener(this);
        slvList.addFooterView(footer);
        // The footer stays hidden until dealGoods or doDelete finds an uneditable row.
        footer.setVisibility(View.GONE);
        slvList.setAdapter(adapter);
        slvList.setOnItemClickListener(this);
        // Row controls (check box, minus, add) call back into onClick with their row index stored
        // as the view tag.
        adapter.setListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each swipe menu gets one item, so index 0 in the menu listener always means delete.
            // Its width is 70dp converted to pixels.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.colorPrimary)));
                // set item width
                deleteItem.setWidth(DpSpUtil.dp2px(mActivity, 70));
                // set item title
                deleteItem.setTitle(R.string.delete);
                // set item title color and fontsize
                deleteItem.setTitleColor(ContextCompat.getColor(mActivity, R.color.white));
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        slvList.setMenuCreator(creator);

        slvList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position is the adapter row that was swiped, and doDelete removes
                        // exactly that row.
                        doDelete(position);
                        break;
                }
                return false;
            }
        });

        // Loading starts only after the list, footer and swipe menu are wired, because the reply
        // handlers write into them.
        getGoods();
    }


    /**
     * Reads the local cart for merchantId, then asks the server for current data on those goods.
     * merchantId must already be set by initView.
     */
    private void getGoods() {
        // 获取本地购物车中的商品和购买数量
        CartManager cartManager = CartManager.getIManager();
        // Reloads the stored cart so that changes made on other screens are seen before the
        // request is built.
        cartManager.initData();
        superMarketBean = cartManager.getCartBean();

        goods = superMarketBean.getCartGoodsByMerchantId(merchantId);
        // With no local entries the empty view is shown and no request is sent, so dealGoods never
        // runs.
        if (goods != null && goods.size() != 0) {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }

        List<Map<String, Object>> cartGoodses = new ArrayList<>();
        // Entries are sent from last to first. dealGoods relies on the reply keeping this order.
        // For example, local [A,B,C] is sent as [C,B,A], and reply row 0 is matched back to
        // goods[2], which is C.
        for (int i = goods.size() - 1; i >= 0; i--) {
            CartManager.CartGoods goodsBean = goods.get(i);
            Map<String, Object> param = new HashMap<>();
            param.put("goodsId", goodsBean.getGoodsId());
            param.put("goodsSpecId", goodsBean.getSpecId());
            cartGoodses.add(param);
        }

        // The request runs on an io thread, and results come back on the main thread because both
        // handlers change views.
        ServiceApi.findShoppingCart(JSON.toJSONString(cartGoodses), merchantId).subscribeOn(Schedulers.io())
                .compose(RxHelper.<ShoppingCart>handleResult(ShoppingCart.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ShoppingCart>(mActivity, "", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                        // On failure the whole cart is shown as empty, even though local entries
                        // still exist.
                        llBottom.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void _onNext(ShoppingCart shoppingCart) {
                        // Without an activity in the reply, limitCount keeps its previous value,
                        // which starts at -1.
                        if (shoppingCart.getPanicBuyingActivity() != null) {
                            limitCount = shoppingCart.getPanicBuyingActivity().getLimitCount();
                            endDate = shoppingCart.getPanicBuyingActivity().getEndDate();
                        }
                        // The limit is passed to the adapter only when it is a real positive
                        // limit. Both 0 and the initial -1 are skipped.
                        if (limitCount != 0 && limitCount != -1) {
                            adapter.setLimit(limitCount);
                        }
                        dealGoods(shoppingCart.getGoodsList());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Merges the server rows with local counts and specs, then decides editability, footer
     * visibility, preselection and the total, in that order. An empty reply shows the empty view
     * instead.
     */
    final void dealGoods(List<Goods> goodses) {
        if (goodses.size() == 0) {
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);

        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            // 保存购买数量到goods里
            for (int i = 0; i < goodses.size(); i++) {
                // Reverse pairing undoes the order used in getGoods. Index i takes local entry
                // size-1-i, so with 3 rows, row 0 gets goods[2] and row 2 gets goods[0].
                goodses.get(i).setCartCount(goods.get(goodses.size() - i - 1).getBuyCount());
                goodses.get(i).setCurrentSpecId(goods.get(goodses.size() - i - 1).getSpecId());
            }

            boolean haveInvalid = false;
            // 处理数据 查看当前选中的规格是否为下架状态
            for (Goods good : goodses) {
                // Each row starts as editable and is switched off by any of the checks below.
                good.setCanEdit(true);

                // Status 0 or 2, or a deleted flag of 1, makes the row uneditable without looking
                // at its specs.
                if (good.getStatus() == 0 || good.getStatus() == 2 || good.getHasDel() == 1) {
                    good.setCanEdit(false);
                    if (!haveInvalid) {
                        haveInvalid = true;
                    }
                } else {
                    boolean specFound = false;
                    // A row whose spec no longer exists ends up not editable.
                    for (GoodsSpec goodsSpec : good.getGoodsSpecList()) {
                        if (good.getCurrentSpecId() == goodsSpec.getId()) {
                            // 该规格被使用
                            // 判断库存
                            int panicStock = 0;
                            // Panic-buying surplus counts only when the row's current spec is the
                            // one on special.
                            if (good.getPanicBuyingGoods() != null && good.getCurrentSpecId() ==
                                    good.getPanicBuyingGoods().getGoodsSpecId()) {
                                // 选择的规格存在特价
                                panicStock = good.getPanicBuyingGoods().getSurplusInventory();
                            }
                            // With stock type 1, the spec is unsellable only when both normal
                            // stock and panic surplus are zero. For example, stock 0 with surplus
                            // 3 stays editable, while stock 0 with no special does not.
                            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null &&
                                    goodsSpec.getStock() == 0 && panicStock == 0) {
                                specFound = true;
                                good.setCanEdit(false);
                                if (!haveInvalid) {
                                    haveInvalid = true;
                                }
                            }
                        }
                        if (goodsSpec.getId() == good.getCurrentSpecId()) {
                            specFound = true;
                        }
                    }
                    if (!specFound) {
                        good.setCanEdit(false);
                        if (!haveInvalid) {
                            haveInvalid = true;
                        }
                    }
                }
            }
            // Rows are shown before selection is applied. The code below changes the same Goods
            // objects, and setAll or setData redraws them.
            adapter.setData(goodses);

            // 加载完毕处理失效商品
            if (haveInvalid) {
                footer.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.GONE);
            }

            // 把传递进来的商品置为选中状态
            if (!TextUtils.isEmpty(orderItems)) {
                List<OrderItem> orderItems1 = JSONArray.parseArray(orderItems, OrderItem.class);
                // 先判断是单个选中还是全部选中
                if (orderItems1.size() == goodses.size()) {
                    isSelectAll = true;
                    ivSelectAll.setImageResource(R.mipmap.check_on_red);
                    setAll(isSelectAll);
                } else {
                    for (OrderItem orderItem : orderItems1) {
                        for (Goods goods1 : goodses) {
                            // A passed item checks the first editable row with the same goods id
                            // and spec id. Items with no matching row are ignored.
                            if (goods1.isCanEdit() && goods1.getId().equals(orderItem.getGoodsId())
                                    && goods1.getCurrentSpecId() == orderItem.getGoodsSpecId()) {
                                goods1.setChecked(true);
                                break;
                            }
                        }
                    }
                    isSelectAll = false;
                    ivSelectAll.setImageResource(R.mipmap.status_unselect);
                    adapter.setData(goodses);
                }
            } else {
                // Opening the cart with no passed items selects every editable row.
                isSelectAll = true;
                ivSelectAll.setImageResource(R.mipmap.check_on_red);
                setAll(isSelectAll);
            }


            // The total is computed only after the checked flags are final, since setTotalPrice
            // sums checked rows only.
            setTotalPrice();
        }
    }

    /**
     * Removes every uneditable row from both the local store and the list, then leaves edit mode.
     */
    final void deleteInvalidGoods() {
        List<Goods> goodses = adapter.getData();
        List<Goods> goodses2 = adapter.getData();
        // Walking from the end lets remove(i) run without shifting rows that are still to be
        // visited.
        for (int i = goodses.size() - 1; i >= 0; i--) {
            Goods good = goodses.get(i);
            if (!good.isCanEdit()) {
                superMarketBean.deleteGoods(good.getId(), good.getCurrentSpecId());
                goodses2.remove(i);
            }
        }
        adapter.setData(goodses2);

        // Leaving edit mode restores the button labels and clears the editing flag on every
        // remaining row.
        isEdit = false;
        tvEdit.setText("编辑");
        tvToPay.setText("去结算");
        List<Goods> goodses1 = adapter.getData();
        for (Goods good : goodses1) {
            good.setEditing(isEdit);
        }
        adapter.setData(goodses1);
        setTotalPrice();

        // All invalid rows are gone now, so the footer is hidden without checking.
        footer.setVisibility(View.GONE);

        if (adapter.getData() == null || adapter.getData().size() == 0) {
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every checked row from the store and the list, then leaves edit mode. It is called
     * from the delete dialog and after a successful order.
     */
    final void deleteSelectGoods() {
        List<Goods> goodses = adapter.getData();
        List<Goods> goodses2 = adapter.getData();
        // Iterates backwards for the same reason as deleteInvalidGoods, so index removals do not
        // skip rows.
        for (int i = goodses.size() - 1; i >= 0; i--) {
            Goods good = goodses.get(i);
            if (good.isChecked()) {
                superMarketBean.deleteGoods(good.getId(), good.getCurrentSpecId());
                goodses2.remove(i);
            }
        }
        adapter.setData(goodses2);
        isEdit = false;
        tvEdit.setText("编辑");
        tvToPay.setText("去结算");
        List<Goods> goodses1 = adapter.getData();
        for (Goods good : goodses1) {
            good.setEditing(isEdit);
        }
        adapter.setData(goodses1);
        setTotalPrice();

        // When nothing is left, the list itself is hidden as well as the bottom bar and edit
        // button.
        if (goodses1 == null || goodses1.size() == 0) {
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            slvList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            slvList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Swipe-menu delete of one row. It does not change edit mode or selection flags, but it
     * rechecks whether the footer is still needed.
     */
    final void doDelete(int position) {
        // Delete
        List<Goods> data = adapter.getData();
        superMarketBean.deleteGoods(data.get(position).getId(), data.get(position).getCurrentSpecId());
        data.remove(position);
        // Remaining rows are rescanned for uneditable ones, because the removed row may have been
        // the last invalid one.
        if (!CheckUtils.isEmptyList(data)) {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            boolean haveInvalid = false;
            for (Goods good : data) {
                if (!good.isCanEdit()) {
                    haveInvalid = true;
                    break;
                }
            }
            if (haveInvalid) {
                footer.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.GONE);
            }
            adapter.setData(data);
            setTotalPrice();
        } else {
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // A missing merchantId extra falls back to 0, and a missing orderItems extra gives null.
        merchantId = getIntent().getLongExtra("merchantId", 0);
        orderItems = getIntent().getStringExtra("orderItems");

        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvToPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_shopping_cart_back:
                finish();
                break;
            case R.id.act_shopping_cart_select_all_image:
            case R.id.act_shopping_cart_select_all_text:
                // Toggles the select-all flag. setAll applies it to editable rows only, and the
                // total is then recomputed.
                if (isSelectAll) {
                    isSelectAll = false;
                    ivSelectAll.setImageResource(R.mipmap.status_unselect);
                } else {
                    isSelectAll = true;
                    ivSelectAll.setImageResource(R.mipmap.check_on_red);
                }
                setAll(isSelectAll);
                setTotalPrice();
                break;
            case R.id.act_shopping_cart_to_pay:
                // The bottom button deletes checked rows in edit mode and starts checkout
                // otherwise.
                if (isEdit) {
                    // 现在是编辑状态，可以删除
                    // 先判断有没有选中商品
                    boolean haveGoods = false;
                    for (Goods goods : adapter.getData()) {
                        if (goods.isChecked()) {
                            haveGoods = true;
                            break;
                        }
                    }

                    // Delete with no checked row only shows a toast and opens no dialog.
                    if (!haveGoods) {
                        ToastUtil.toastShort("您还没有选择商品哦！", mActivity);
                        return;
                    }

                    // The dialog is built on first use and then reused. Its confirm action deletes
                    // whatever is checked at that moment.
                    if (deleteDialog == null) {
                        deleteDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                            @Override
                            public void onExit() {
                                deleteDialog.dismiss();
                            }

                            @Override
                            public void onSure() {
                                deleteSelectGoods();
                                deleteDialog.dismiss();
                            }
                        }, "是否删除选中的商品", "", "删除", "取消");
                    }
                    deleteDialog.show();
                } else {
                    // Logged-out users are sent to login and no preview is requested. The user
                    // must press the button again after logging in.
                    if (App.getInstance().isLogin()) {
                        getOrderPreview();
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        return;
                    }
                }
                break;
            case R.id.market_cart_edit_status://item中ck确定编辑状态
                // The row index comes from the view tag set by the adapter, and the row's checked
                // flag is flipped.
                int position = (int) v.getTag();
                List<Goods> goods1 = adapter.getData();
                if (goods1.get(position).isChecked()) {
                    goods1.get(position).setChecked(false);
                } else {
                    goods1.get(position).setChecked(true);
                }

                // Select-all holds when every editable row is checked. Uneditable rows are
                // skipped, so they never clear it.
                isSelectAll = true;
                for (Goods goods2 : goods1) {
                    if (goods2.isCanEdit() && !goods2.isChecked()) {
                        isSelectAll = false;
                        break;
                    }
                }
                if (isSelectAll) {
                    ivSelectAll.setImageResource(R.mipmap.check_on_red);
                } else {
                    ivSelectAll.setImageResource(R.mipmap.status_unselect);
                }
                adapter.setData(goods1);
                setTotalPrice();
                break;
            // Entering edit mode makes every row editable, so invalid goods can also be checked
            // for deletion. Leaving it makes unsellable rows (by the rules in dealGoods) uneditable
            // and unchecked again. saleStatus is set false for unsellable rows in both modes.
            case R.id.act_shopping_cart_edit:
                // setEditing runs before the checks below, so isEditing() inside the loop already
                // reflects the new mode.
                List<Goods> goodses = adapter.getData();
                if (isEdit) {
                    isEdit = false;
                    tvEdit.setText("编辑");
                    tvToPay.setText("去结算");
                } else {
                    isEdit = true;
                    tvEdit.setText("完成");
                    tvToPay.setText("删除");
                }
                for (Goods good : goodses) {
                    good.setEditing(isEdit);
                    good.setCanEdit(true);
                    good.setSaleStatus(true);

                    if (good.getStatus() == 0 || good.getStatus() == 2 || good.getHasDel() == 1) {
                        if (!good.isEditing()) {
                            good.setCanEdit(false);
                            good.setChecked(false);
                        }
                        good.setSaleStatus(false);
                    } else {

                        // Stays false when the current spec is no longer in the list.
                        boolean specFound = false;
                        for (GoodsSpec goodsSpec : good.getGoodsSpecList()) {
                            // 只判断当前选中的规格
                            if (goodsSpec.getId().longValue() != good.getCurrentSpecId()) {
                                continue;
                            }
                            specFound = true;
                            int panicStock = 0;
                            if (good.getPanicBuyingGoods() != null && good.getCurrentSpecId()
                                    == good.getPanicBuyingGoods().getGoodsSpecId()) {
                                // 选择的规格存在特价
                                panicStock = good.getPanicBuyingGoods().getSurplusInventory();
                            }
                            // Same sell-out rule as dealGoods: stock type 1, zero stock, and no
                            // panic surplus for this spec.
                            if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null
                                    && goodsSpec.getStock() == 0 && panicStock == 0) {
                                if (!good.isEditing()) {
                                    good.setCanEdit(false);
                                    good.setChecked(false);
                                }
                                good.setSaleStatus(false);
                            }
                        }
                        if (!specFound) {
                            if (!good.isEditing()) {
                                good.setCanEdit(false);
                                good.setChecked(false);
                            }
                            good.setSaleStatus(false);
                        }
                    }
                }
                adapter.setData(goodses);

                // 加载完毕处理全选
                isSelectAll = true;
                for (Goods goods2 : adapter.getData()) {
                    if (goods2.isCanEdit() && !goods2.isChecked()) {
                        isSelectAll = false;
                        break;
                    }
                }
                if (isSelectAll) {
                    ivSelectAll.setImageResource(R.mipmap.check_on_red);
                } else {
                    ivSelectAll.setImageResource(R.mipmap.status_unselect);
                }
                break;
            case R.id.market_cart_goods_minus:
                // Minus never goes below 1. At a count of 1 nothing happens, and removal is done
                // through swipe or edit-mode delete.
                int position4Minus = (int) v.getTag();
                List<Goods> data = adapter.getData();
                Goods good = data.get(position4Minus);
                if (good.getCartCount() > 1) {
                    good.setCartCount(good.getCartCount() - 1);
                    superMarketBean.minusGoods(good.getId(), good.getCurrentSpecId(), 1);
                    adapter.setData(data);
                    setTotalPrice();
                }
                break;
            case R.id.market_cart_goods_add:
                int position4add = (int) v.getTag();
                List<Goods> data2 = adapter.getData();
                Goods good2 = data2.get(position4add);
                // stock stays -1 unless stock type is 1 with a non-null, non-zero value, so -1
                // means no stock cap. A limit of 0 means the spec has no order limit.
                int stock = -1;  // 库存数量
                int limit = 0;  // 限购数量
                int buyCount = good2.getCartCount();  // 购物车中的数量

                for (GoodsSpec goodsSpec : good2.getGoodsSpecList()) {
                    if (goodsSpec.getId() == good2.getCurrentSpecId()) {
                        if (goodsSpec.getStockType() == 1 && goodsSpec.getStock() != null
                                && goodsSpec.getStock() != 0) {
                            stock = goodsSpec.getStock();
                        }
                        if (goodsSpec.getOrderLimit() != null) {
                            limit = goodsSpec.getOrderLimit();
                        }
                    }
                }
                // This branch applies when the row is marked panic-buying and the current spec is
                // the special one. getPanicBuyingGoods is expected to be non-null here.
                if (good2.getIsPanicBuying() == 1 && good2.getCurrentSpecId() ==
                        good2.getPanicBuyingGoods().getGoodsSpecId()) {
                    // 选择的规格存在特价
                    if (good2.getPanicBuyingGoods().getSurplusInventory() < limitCount && limit != 0 && buyCount >= good2.getPanicBuyingGoods().getSurplusInventory() + limit) {
                        ToastUtil.toastShort("该商品限购" + buyCount + "份", mActivity);
                        return;
                    }
                    // With a stock cap, panic surplus adds to normal stock. For example, surplus 2
                    // and stock 10 block adding at a buyCount of 12.
                    if (stock != -1 && buyCount >= good2.getPanicBuyingGoods().getSurplusInventory() +
                            stock) {
                        ToastUtil.toastShort("该商品库存不足", mActivity);
                        return;
                    } else if (limit != 0) {
                        // With a spec limit, the cap is the activity limit plus the spec limit.
                        // For example, limitCount 2 and limit 3 block adding at 5.
                        if (buyCount >= limitCount + limit) {
                            ToastUtil.toastShort("该商品限购" + buyCount + "份", mActivity);
                            return;
                        }
                    } else {
                        // Reaching the activity limit only warns that further units are charged at
                        // the normal price, and the add still happens. The hard cap is 99.
                        if (buyCount == limitCount) {
                            ToastUtil.toastShort("超出特价商品将按原价计算", mActivity);
                        }
                        if (buyCount >= 99) {
                            ToastUtil.toastShort("该商品已达到最大购买数量", mActivity);
                            return;
                        }
                    }
                } else {
                    // 现在只要点了就要加号就要改变数据
                    if (stock != -1 && buyCount >= stock) {
                        ToastUtil.toastShort("该商品库存不足", mActivity);
                        return;
                    } else if (limit != 0 && buyCount >= limit) {
                        ToastUtil.toastShort("该商品限购" + limit + "份", mActivity);
                        return;
                    }
                    if (buyCount >= 99) {
                        ToastUtil.toastShort("该商品已达到最大购买数量", mActivity);
                        return;
                    }
                }

                // Each check above that fails returns early, so reaching this point adds exactly
                // one unit to both the row and the local store.
                good2.setCartCount(good2.getCartCount() + 1);
                superMarketBean.addGoods(good2.getId(), good2.getCurrentSpecId(), good2.getMerchantId(), 1);
                adapter.setData(data2);
                setTotalPrice();
                break;
            case R.id.clear_history:
                // 清空失效商品
                if (invalidDialog == null) {
                    invalidDialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                        @Override
                        public void onExit() {
                            invalidDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            deleteInvalidGoods();
                            invalidDialog.dismiss();
                        }
                    }, "是否清空失效商品", "", "确定", "取消");
                }
                invalidDialog.show();
                break;
        }
    }

    /**
     * Builds the order-preview request from checked rows only and opens the confirm screen with
     * the server's preview. Login token and user id are added only when logged in.
     */
    private void getOrderPreview() {
        Map<String, Object> body = new HashMap<>();
        body.put("merchantId", merchantId);
        if (App.getInstance().isLogin()) {
            body.put("loginToken", App.getInstance().getToken());
            body.put("userId", App.getInstance().getAppUser().getId());
        }
        List<Map<String, Object>> orderItems = new ArrayList<>();

        for (Goods goods : adapter.getData()) {
            if (goods.isChecked()) {
                Map<String, Object> orderItem = new HashMap<>();

                orderItem.put("id", goods.getId());
                orderItem.put("quantity", goods.getCartCount());

                // A row is flagged as panic-buying only when its current spec is the special spec.
                // Otherwise the flag is 0, even for goods that have a special on another spec.
                if (goods.getPanicBuyingGoods() != null && goods.getPanicBuyingGoods().getGoodsSpecId()
                        == goods.getCurrentSpecId()) {
                    orderItem.put("isPanicBuying", 1);
                } else {
                    orderItem.put("isPanicBuying", 0);
                }

                orderItem.put("specId", goods.getCurrentSpecId());

                orderItems.add(orderItem);
            }
        }
        body.put("orderItems", orderItems);
        previewJsonData = new JSONObject(body);
        // Latitude and longitude come from saved preferences and default to empty strings when not
        // stored.
        ServiceApi.orderPreview(previewJsonData.toString(), SPUtil.getString("latitude", ""), SPUtil.getString("longitude", "")).subscribeOn(Schedulers.io())
                .compose(RxHelper.<OrderPreview>handleResult(OrderPreview.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<OrderPreview>(mActivity, "", true) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }

                    @Override
                    protected void _onNext(OrderPreview result) {
                        Intent intent = new Intent(mActivity, ConfirmOrderActivity.class);
                        intent.putExtra("orderPreview", result);
                        intent.putExtra("previewJsonData", previewJsonData.toString());
                        // Request code 10 is matched in onActivityResult, which removes the
                        // checked rows after a successful order.
                        startActivityForResult(intent, 10);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Re-syncs the rows with the local store without calling the server. Counts are updated from
     * stored entries, and rows with no stored entry are dropped. Entries missing from the list are
     * not added.
     */
    private void refreshData() {
        goods = superMarketBean.getCartGoodsByMerchantId(merchantId);
        // 刷新数据
        if (goods.size() == 0) {
            // 没有商品
            llBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            slvList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            List<Goods> goods1 = adapter.getData();
            boolean inCart = false;
            // Backward iteration keeps remove(i) from skipping rows. A row matches a stored entry
            // only when both the goods id and spec id agree.
            for (int i = goods1.size() - 1; i >= 0; i--) {
                Goods goods2 = goods1.get(i);
                inCart = false;
                for (CartManager.CartGoods cartGoods : goods) {
                    if (goods2.getId().longValue() == cartGoods.getGoodsId() && goods2.getCurrentSpecId() == cartGoods
                            .getSpecId()) {
                        goods2.setCartCount(cartGoods.getBuyCount());
                        inCart = true;
                        break;
                    }
                }
                if (!inCart) {
                    goods1.remove(i);
                }
            }
            adapter.setData(goods1);
            setTotalPrice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so counts changed on the detail or order screens show up when the
        // user returns.
        refreshData();
    }

    /**
     * Checks or unchecks editable rows only. Uneditable rows keep their current checked state.
     */
    private void setAll(boolean isSelectAll) {
        List<Goods> goods = adapter.getData();
        for (Goods good : goods) {
            if (good.isCanEdit()) {
                good.setChecked(isSelectAll);
            }
        }
        adapter.setData(goods);
    }

    /**
     * Sums the checked rows. A row's unit price is its current spec's price, or 1 if that spec is
     * not in its list.
     */
    private void setTotalPrice() {
        List<Goods> goods = adapter.getData();
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (Goods good : goods) {
            if (good.isChecked()) {
                BigDecimal price = BigDecimal.ONE;
                for (GoodsSpec goodsSpec : good.getGoodsSpecList()) {
                    if (good.getCurrentSpecId() == goodsSpec.getId()) {
                        price = goodsSpec.getPrice();
                    }
                }
                // For the special spec, the discounted quantity is the smaller of limitCount and
                // the panic surplus.
                if (good.getIsPanicBuying() == 1 && good.getCurrentSpecId() == good.getPanicBuyingGoods
                        ().getGoodsSpecId()) {
                    // 选择的规格存在特价
                    int stock = limitCount;  // 限购数量
                    if (limitCount > good.getPanicBuyingGoods().getSurplusInventory()) {
                        stock = good.getPanicBuyingGoods().getSurplusInventory();
                    }
                    // Units up to the discounted quantity use the special price, and the rest use
                    // the spec price. For example, limitCount 2, surplus 5, count 3, special 10
                    // and price 15 give 2*10 + 1*15 = 35.
                    if (good.getCartCount() <= stock) {
                        // 此时全部按照特价计算
                        totalPrice = totalPrice.add(good.getPanicBuyingGoods().getPanicBuyingPrice()
                                .multiply(new BigDecimal(good.getCartCount())));
                    } else {
                        // 此时需要区分特价和原价
                        totalPrice = totalPrice.add(good.getPanicBuyingGoods().getPanicBuyingPrice()
                                .multiply(new BigDecimal(stock)));
                        totalPrice = totalPrice.add(price.multiply(new BigDecimal(good.getCartCount() - stock)));
                    }
                } else {
                    totalPrice = totalPrice.add(price.multiply(new BigDecimal(good.getCartCount())));
                }
            }
        }
        // The total is formatted by StringUtil with a yuan sign in front.
        tvTotalPrice.setText("¥" + StringUtil.bigDecimal2Str(totalPrice));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data count belong to the footer and are ignored. Uneditable
        // rows also open nothing.
        if (position < adapter.getDataCount()) {
            if (!adapter.getData().get(position).isCanEdit()) {
                return;
            }
            if (adapter.getData().get(position).getPanicBuyingGoods() != null && adapter.getData().get
                    (position).getPanicBuyingGoods().getGoodsSpecId() == adapter.getData().get(position)
                    .getCurrentSpecId()) {//当前规格为特价规格
                if (endDate != null) {
                    // Changes for the detail screen are made on the object myClone returns. Only
                    // the current spec is kept, with the special price, its order limit raised by
                    // the adapter's limit, and its stock raised by the panic surplus.
                    Goods goods4Detail = adapter.getData().get(position).myClone();
                    GoodsSpec goodsSpec = null;
                    if (goods4Detail != null) {
                        for (GoodsSpec spec : goods4Detail.getGoodsSpecList()) {
                            if (spec.getId() == goods4Detail.getCurrentSpecId()) {
                                goodsSpec = spec;
                                goodsSpec.setPrice(goods4Detail.getPanicBuyingGoods().getPanicBuyingPrice());
                                if (spec.getOrderLimit() != null && spec.getOrderLimit() > 0) {
                                    spec.setOrderLimit(spec.getOrderLimit() + adapter.getLimitCount());
                                }
                                if (spec.getStockType() == 1 && spec.getStock() != null) {
                                    spec.setStock(spec.getStock() + goods4Detail.getPanicBuyingGoods
                                            ().getSurplusInventory());
                                }
                                List<GoodsSpec> specs4Detail = new ArrayList<>();
                                specs4Detail.add(goodsSpec);
                                goods4Detail.setGoodsSpecList(specs4Detail);
                                goods4Detail.setLimitCount(adapter.getLimitCount());
                                break;
                            }
                        }
                    }
                    if (goodsSpec != null) {
                        // The countdown is passed in whole seconds. For example, an end time 90
                        // 000 ms ahead gives 90.
                        GoodsActivity.toGoodsDetail(mActivity, goods4Detail, true, (endDate
                                .getTime() - new Date().getTime()) / 1000, -1);
                    } else {
                        GoodsActivity.toGoodsDetail(mActivity, goods4Detail, false, 0,
                                goods4Detail.getCurrentSpecId());
                    }
                } else {
                    // A special spec with no activity end date opens a normal detail, narrowed to
                    // the current spec with its ordinary price.
                    Goods goods4Detail = adapter.getData().get(position).myClone();
                    for (GoodsSpec spec : goods4Detail.getGoodsSpecList()) {
                        if (spec.getId() == goods4Detail.getCurrentSpecId()) {
                            List<GoodsSpec> specs4Detail = new ArrayList<>();
                            specs4Detail.add(spec);
                            goods4Detail.setGoodsSpecList(specs4Detail);
                            break;
                        }
                    }
                    GoodsActivity.toGoodsDetail(mActivity, goods4Detail, false, 0,
                            goods4Detail.getCurrentSpecId());
                }
            } else {
                // Non-special rows open the detail narrowed to their current spec, or with the
                // full spec list when none matches.
                Goods goods4Detail = adapter.getData().get(position).myClone();
                for (GoodsSpec spec : goods4Detail.getGoodsSpecList()) {
                    if (spec.getId() == goods4Detail.getCurrentSpecId()) {
                        List<GoodsSpec> specs4Detail = new ArrayList<>();
                        specs4Detail.add(spec);
                        goods4Detail.setGoodsSpecList(specs4Detail);
                        break;
                    }
                }
                GoodsActivity.toGoodsDetail(mActivity, goods4Detail, false, 0,
                        goods4Detail.getCurrentSpecId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 10 is the confirm-order screen started in getOrderPreview. The rows still
                // checked are the ones that were just ordered.
                case 10:
                    // 购买成功，删除掉选中的
                    deleteSelectGoods();
                    break;
            }
        }
    }
}

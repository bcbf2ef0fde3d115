/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched from the server one page at
 * a time and drawn by OrderListAdapter. initData, the retry button, pull-down and a
 * RefreshOrdersEvent from RxBus each set the offset start to 0 and call fetchOrders(false), which
 * replaces the rows. Pull-up sets start to the current row count and calls fetchOrders(true),
 * which appends. When the user is signed out, offline or has no orders, a matching placeholder is
 * set as the list's empty view. Row buttons reach onClick by view id, with the row index kept in
 * the view tag, and open details, payment, evaluation, reorder or delete.
 */
package com.dorvono.peacebox.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseFragment;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderItem;
import com.dorvono.peacebox.event.RefreshOrdersEvent;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.rxbus.RxBusSubscriber;
import com.dorvono.peacebox.rxbus.RxSubscriptions;
import com.dorvono.peacebox.ui.activities.EvaluateActivity;
import com.dorvono.peacebox.ui.activities.LoginActivity;
import com.dorvono.peacebox.ui.activities.OnlinePayActivity;
import com.dorvono.peacebox.ui.activities.OrderDetailActivity;
import com.dorvono.peacebox.ui.activities.ShoppingCartActivity;
import com.dorvono.peacebox.ui.adapter.OrderListAdapter;
import com.dorvono.peacebox.ui.customview.MLoadingDialog;
import com.dorvono.peacebox.ui.customview.SwipeMenuLayout;
import com.dorvono.peacebox.ui.customview.TimeTextView;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshBase;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.DeviceUtil;
import com.dorvono.peacebox.utils.Logger;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page length sent with start as the offset, so after one full page a pull-up asks for 10
     * orders from offset 10.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.order_fragment_listview)
    PullToRefreshListView listView;
    OrderListAdapter adapter;
    MLoadingDialog loadingDialog;
    private View noOrderView;
    /**
     * Offset of the next request: set to 0 before any full reload and to the row count before a
     * load-more.
     */
    int start = 0;
    private View noLoginView;
    private View noNetView;
    /**
     * Limits the blocking loading dialog to the first signed-in load; later initData calls load
     * quietly. Logout sets it back to true, so the next login shows the dialog again.
     */
    private boolean firstLoad = true;
    // touch-down position, used to tell a tap from a swipe
    float[] evLoc = new float[2];
    /**
     * Row touch handler passed in through the adapter. A press counts as a tap when the up or
     * cancel point is under 10 pixels from the down point. A move of (6, 8) gives exactly 10, so
     * it does not open details. Returning false leaves the event to the row, so swiping still
     * reaches it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                evLoc[0] = event.getX();
                evLoc[1] = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (Math.sqrt(Math.pow(event.getX() - evLoc[0], 2) + Math.pow(event.getY() - evLoc[1], 2)) < 10) {
                    // Reads the row index that the adapter stored in the tag as an Integer.
                    int position = (int) v.getTag();
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderId", adapter.getData().get(position).getId());
                    startActivity(intent);
                }
            }
            return false;
        }
    };

    @Override
    public void initView() {
        loadingDialog = new MLoadingDialog();
        // The adapter gets this fragment as click listener and the touch handler for rows, so
        // every row action comes back here.
        adapter = new OrderListAdapter(mActivity, this, touchListener);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Starts with pull-down only; load-more is switched on, by going to BOTH, after a
        // non-empty first page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initData() {
        // Login is checked before network, so a signed-out user sees the login prompt even when
        // offline.
        if (App.getInstance().isLogin()) {
            if (DeviceUtil.isConnected()) {
                start = 0;
                if (firstLoad) {
                    loadingDialog.show(mActivity.getFragmentManager(), "");
                    firstLoad = false;
                }
                fetchOrders(false);
            } else {
                listView.setEmptyView(getNoNetView());
            }

        } else {
            // Signed out: the rows of an earlier session are dropped, load-more is turned off and
            // the first-load dialog is re-armed.
            listView.setEmptyView(getNoLoginView());
            adapter.clear();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            firstLoad = true;
        }
    }

    /**
     * Inflated once and cached; its login button is handled in onClick.
     */
    private View getNoLoginView() {
        if (noLoginView == null) {
            noLoginView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_order_no_login, null);
            View btn_login = ButterKnife.findById(noLoginView, R.id.login);
            btn_login.setOnClickListener(this);
        }
        return noLoginView;
    }

    /**
     * Inflated once and cached; its retry button is handled in onClick under load_again.
     */
    private View getNoNetView() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_order_no_net, null);
            View btn_load_again = ButterKnife.findById(noNetView, R.id.load_again);
            btn_load_again.setOnClickListener(this);
        }
        return noNetView;
    }

    /**
     * Shown when a full reload returns no orders. It has no button, so the list comes back through
     * a pull-down or a refresh event.
     */
    final View getNoOrderView() {
        if (noOrderView == null) {
            noOrderView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_order_no_order, null);
        }
        return noOrderView;
    }

    @Override
    public void onClick(View view) {
        // For row buttons, position indexes adapter.getData() and comes from the tag the adapter
        // set.
        switch (view.getId()) {
            case R.id.root_view:
                int position = (int) view.getTag();
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                intent.putExtra("orderId", adapter.getData().get(position).getId());
                startActivity(intent);
                break;
            // Retry from the no-network view always shows the loading dialog, unlike the quiet
            // loads after the first in initData.
            case R.id.load_again:
                if (DeviceUtil.isConnected()) {
                    start = 0;
                    loadingDialog.show(mActivity.getFragmentManager(), "");
                    fetchOrders(false);
                } else {
                    ToastUtil.toastShort("网络连接失败，请检查您的网络", mActivity);
                }
                break;
            case R.id.login:
                startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            case R.id.order_state_go_pay:
                position = (int) view.getTag();
                intent = new Intent(mActivity, OnlinePayActivity.class);
                intent.putExtra("orderId", adapter.getData().get(position).getId());
                // Hands the pay screen the value held by the button's TimeTextView, under the
                // extra resultTime.
                intent.putExtra("resultTime", ((TimeTextView) view).getTime());
                startActivity(intent);
                break;
            case R.id.order_state_evaluate:
                position = (int) view.getTag();
                EvaluateActivity.toEvaluateOrder(mActivity, adapter.getData().get(position));
                break;
            case R.id.order_state_buy_again:
                position = (int) view.getTag();
                againOrderPreview(adapter.getData().get(position));
                break;
            case R.id.item_delete:
                // Closes the row's swipe menu; the row itself stays until the server confirms the
                // delete.
                position = (int) view.getTag();
                ((SwipeMenuLayout) view.getParent()).smoothClose();
                deleteOrder(position);
                break;
        }
    }

    /**
     * Reorder puts the order's goods into the cart and opens it for the order's merchant. Each
     * goods/spec pair is first deleted from the cart, then set to its current cart count plus the
     * ordered quantity. If deleteGoods leaves a count of 0, a pair with 3 in the cart and 2
     * ordered ends at 2. A pair listed twice in the order, with 1 and 2, ends at 3.
     */
    private void againOrderPreview(Order order) {
        CartManager.getIManager().initData();
        CartManager.CartBean bean = CartManager.getIManager().getCartBean();
        for (OrderItem orderItem : order.getOrderItems()) {
            bean.deleteGoods(orderItem.getGoodsId(), orderItem.getGoodsSpecId());
        }
        for (OrderItem orderItem : order.getOrderItems()) {
            int num = bean.getCountById(orderItem.getGoodsId(), orderItem.getGoodsSpecId());
            bean.setGoods(orderItem.getGoodsId(), orderItem.getGoodsSpecId(), order.getMerchantId(), num + orderItem.getQuantity());
        }
        // The order items go to the cart screen as a JSON string together with the merchant id.
        ShoppingCartActivity.toShoppingCart(mActivity, order.getMerchantId(), JSON.toJSONString(order.getOrderItems()));
    }

    /**
     * The order id is captured now, and the row with that id is removed when the server confirms.
     */
    private void deleteOrder(final int position) {
        final String orderId = adapter.getData().get(position).getId();
        ServiceApi.delTOrderById(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity,"",false) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message,mActivity);
                    }

                    @Override
                    protected void _onNext(Object tOrder) {
                        // Matches by id rather than the captured position, because a reload or
                        // another delete while the request runs can move rows.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (orderId.equals(adapter.getData().get(i).getId())) adapter.delData(i);
                        }
                        ToastUtil.toastShort("删除成功",mActivity);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    @Override
    public void onPullDownValue(PullToRefreshBase<ListView> refreshView, int percent) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the offset before the login check. When signed out, the spinner is stopped and no
        // request is sent.
        start = 0;
        Logger.i(TAG, "onPullDownToRefresh--->");
        if (App.getInstance().isLogin()) {
            fetchOrders(false);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset equals the rows already shown, so 20 rows after two full pages gives start
        // 20.
        start = adapter.getCount();
        fetchOrders(true);
    }

    /**
     * Requests PAGE_SIZE orders from offset start, so callers set start first. Both success and
     * error stop the pull spinner and dismiss the loading dialog.
     */
    final void fetchOrders(final boolean isLoadMore) {
        ServiceApi.findUserTOrders(start, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleList(Order.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<Order>>(mActivity,"",false) {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message,mActivity);
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void _onNext(List<Order> tOrders) {
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                        // Passes the adapter RxHelper.serverTime as it stands once this response
                        // has arrived.
                        adapter.setServerTime(RxHelper.serverTime);
                        if(isLoadMore){
                            List<Order> orders = adapter.getData();
                            // A null or empty page ends paging by going back to PULL_FROM_START. A
                            // short non-empty page keeps load-more on, so one more pull-up is
                            // needed to reach the end message.
                            if (tOrders != null && tOrders.size() > 0) {
                                orders.addAll(tOrders);
                                adapter.setData(orders);
                            } else {
                                ToastUtil.toastShort("已经到底了~",mActivity);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }else{
                            // Full reload: a non-empty page replaces the rows and enables pull-up;
                            // an empty one sets the no-order view and clears the rows.
                            if(CheckUtils.isNoEmptyList(tOrders)){
                                adapter.setData(tOrders);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }else{
                                listView.setEmptyView(getNoOrderView());
                                adapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Current RxBus subscription, also registered in RxSubscriptions so onDestroy can remove it.
     */
    private Subscription mRxSub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here ties the listener to onCreate and onDestroy, not to the view's life.
        subscribeEvent();
    }

    final void subscribeEvent() {
        // Removes a still-active earlier subscription before replacing it, which matters when
        // onError calls this again.
        if (mRxSub != null && !mRxSub.isUnsubscribed()) {
            RxSubscriptions.remove(mRxSub);
        }
        mRxSub = RxBus.getDefault()
                .toObservable(RefreshOrdersEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<RefreshOrdersEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error ends an Rx subscription, so it resubscribes to keep receiving
                        // later refresh events.
                        subscribeEvent();
                    }

                    @Override
                    protected void onEvent(RefreshOrdersEvent event) {
                        Logger.i("RxBus.RefreshOrdersEvent", "onNext--->" + event.isRefresh());
                        // Only events with isRefresh true reload, and that reload shows no loading
                        // dialog.
                        if (event.isRefresh()) {
                            start = 0;
                            fetchOrders(false);
                        }
                    }
                });
        RxSubscriptions.add(mRxSub);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxSubscriptions.remove(mRxSub);
    }

    @Override
    protected boolean forceUpdate() {
        // Always returns true; what that changes is decided in BaseFragment.
        return true;
    }
}

/*
 * Binds and releases the views of an OrderListAdapter row holder for ButterKnife. The constructor
 * looks up each required view in the row by id and stores it, cast to the expected class, in the
 * holder's fields. unbind clears those fields and the stored target, and it may be called only
 * once.
 */
package com.dorvono.peacebox.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.SwipeMenuLayout;
import com.dorvono.peacebox.ui.customview.TimeTextView;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderListAdapter.ViewHolder target;

  @UiThread
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class. The quoted
    // field name goes into that error message.
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipe_item, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvStatus'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_order_amt, "field 'tvAmt'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_count, "field 'tvCount'", TextView.class);
    target.tvBuyAgain = Utils.findRequiredViewAsType(source, R.id.order_state_buy_again, "field 'tvBuyAgain'", TextView.class);
    target.tvEvaluate = Utils.findRequiredViewAsType(source, R.id.order_state_evaluate, "field 'tvEvaluate'", TextView.class);
    // The pay view is cast to TimeTextView, so order_state_go_pay in the layout must be of that
    // class for the countdown to work.
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.order_state_go_pay, "field 'tvPay'", TimeTextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.item_delete, "field 'tvDel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so that the check above catches any later call.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.swipeMenuLayout = null;
    target.rootView = null;
    target.tvName = null;
    target.tvStatus = null;
    target.recyclerView = null;
    target.tvAmt = null;
    target.tvCount = null;
    target.tvBuyAgain = null;
    target.tvEvaluate = null;
    target.tvPay = null;
    target.tvDel = null;
  }
}

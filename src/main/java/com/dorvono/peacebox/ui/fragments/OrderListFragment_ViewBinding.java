/*
 * Fills OrderListFragment's listView with the PullToRefreshListView that has the id
 * order_fragment_listview under the given root view; unbind sets the field back to null.
 */
package com.dorvono.peacebox.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;

public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  @UiThread
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or its view is not a PullToRefreshListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.order_fragment_listview, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}

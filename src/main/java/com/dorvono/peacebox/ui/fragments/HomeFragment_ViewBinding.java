/*
 * Finds the views of HomeFragment's layout, stores them in the fragment's fields and connects
 * three clickable views to the fragment's toSetAddress, toCart and toSearch methods. The
 * constructor does all the lookups and listener setup in one pass. unbind reverses it: it nulls
 * the fields and detaches the three listeners. unbind may be called only once per instance.
 */
package com.dorvono.peacebox.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The three clickable views are kept here only so that unbind can remove their listeners. Cart
   * and search have no field on the fragment to read them back from.
   */
  private View view2131558824;

  private View view2131558825;

  private View view2131558826;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.home_fragment_title_bar, "field 'titleBar'", FrameLayout.class);
    // One view backs both a field and a click method, so it is found once untyped, then cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.home_fragment_tv_address, "field 'tvAddress' and method 'toSetAddress'");
    target.tvAddress = Utils.castView(view, R.id.home_fragment_tv_address, "field 'tvAddress'", TextView.class);
    view2131558824 = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the earlier one has been
    // handled. Each handler calls back into the captured fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetAddress();
      }
    });
    target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.home_fragment_tv_cart_count, "field 'tvCartCount'", TextView.class);
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.home_fragment_button_layout, "field 'menuLayout'", LinearLayout.class);
    target.menuLayout1 = Utils.findRequiredViewAsType(source, R.id.home_fragment_button_layout_1, "field 'menuLayout1'", FrameLayout.class);
    target.menuLayout2 = Utils.findRequiredViewAsType(source, R.id.home_fragment_button_layout_2, "field 'menuLayout2'", FrameLayout.class);
    target.divideLine = Utils.findRequiredView(source, R.id.home_fragment_divide_line, "field 'divideLine'");
    target.menu1 = Utils.findRequiredViewAsType(source, R.id.home_fragment_tv_1, "field 'menu1'", TextView.class);
    target.menu2 = Utils.findRequiredViewAsType(source, R.id.home_fragment_tv_2, "field 'menu2'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.home_fragment_listview, "field 'listView'", PullToRefreshListView.class);
    // The cart and search views are bound only for their clicks and are never assigned to a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.home_fragment_iv_cart, "method 'toCart'");
    view2131558825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_fragment_iv_search, "method 'toSearch'");
    view2131558826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target and nulling the field before any other work makes a second unbind fail fast
    // with IllegalStateException. The anonymous listeners capture the fragment, so they are
    // removed as well as the field references.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvAddress = null;
    target.tvCartCount = null;
    target.menuLayout = null;
    target.menuLayout1 = null;
    target.menuLayout2 = null;
    target.divideLine = null;
    target.menu1 = null;
    target.menu2 = null;
    target.listView = null;

    view2131558824.setOnClickListener(null);
    view2131558824 = null;
    view2131558825.setOnClickListener(null);
    view2131558825 = null;
    view2131558826.setOnClickListener(null);
    view2131558826 = null;
  }
}

/*
 * Binds the views of a ShoppingCartActivity layout, including a SwipeMenuListView, to that
 * activity's fields and undoes this on unbind. All lookups run once, in the two-argument
 * constructor; unbind nulls the same nine fields and rejects a second call.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuListView;

public class ShoppingCartActivity_ViewBinding implements Unbinder {
  private ShoppingCartActivity target;

  @UiThread
  public ShoppingCartActivity_ViewBinding(ShoppingCartActivity target) {
    // Uses the decor view as the root, which works only once setContentView has run, since every
    // lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoppingCartActivity_ViewBinding(ShoppingCartActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class raises an exception naming the quoted field, so the
    // layout and these fields must stay in step.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_back, "field 'ivBack'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_edit, "field 'tvEdit'", TextView.class);
    target.slvList = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_listView, "field 'slvList'", SwipeMenuListView.class);
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_select_all_image, "field 'ivSelectAll'", ImageView.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_select_all_text, "field 'tvSelectAll'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvToPay = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_to_pay, "field 'tvToPay'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.market_cart_empty_view, "field 'llEmpty'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.act_shopping_cart_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartActivity target = this.target;
    // A null target means unbind already ran, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference lets the activity be garbage collected even if this binder
    // is still referenced.
    this.target = null;

    target.ivBack = null;
    target.tvEdit = null;
    target.slvList = null;
    target.ivSelectAll = null;
    target.tvSelectAll = null;
    target.tvTotalPrice = null;
    target.tvToPay = null;
    target.llEmpty = null;
    target.llBottom = null;
  }
}

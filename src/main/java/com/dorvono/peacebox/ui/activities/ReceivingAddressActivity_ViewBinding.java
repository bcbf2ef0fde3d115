/*
 * Binds the five views of the receiving address screen into ReceivingAddressActivity's fields and
 * nulls them again on unbind. Every lookup is required and class-checked. The one-argument
 * constructor searches the activity's decor view, so the layout must be set first. A second unbind
 * throws because the first one clears target.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuListView;

public class ReceivingAddressActivity_ViewBinding implements Unbinder {
  private ReceivingAddressActivity target;

  @UiThread
  public ReceivingAddressActivity_ViewBinding(ReceivingAddressActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceivingAddressActivity_ViewBinding(ReceivingAddressActivity target, View source) {
    this.target = target;

    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.myNewAdd = Utils.findRequiredViewAsType(source, R.id.my_new_add, "field 'myNewAdd'", TextView.class);
    // The list must be the custom SwipeMenuListView class, which the activity relies on for its
    // delete menu.
    target.lvAdress = Utils.findRequiredViewAsType(source, R.id.lv_receiving_address, "field 'lvAdress'", SwipeMenuListView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivingAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the views makes a repeated unbind detectable.
    this.target = null;

    target.myTitleBack = null;
    target.myTitle = null;
    target.myNewAdd = null;
    target.lvAdress = null;
    target.tvPrompt = null;
  }
}

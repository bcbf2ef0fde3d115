/*
 * Binds the ViewHolder's imageView to the CornerImageView with id image inside the given root
 * view, and clears it again on unbind. Unbind nulls its own target first, so a second call throws
 * instead of clearing twice.
 */
package com.dorvono.peacebox.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.CornerImageView;

public class OrderListImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderListImageAdapter.ViewHolder target;

  @UiThread
  public OrderListImageAdapter$ViewHolder_ViewBinding(OrderListImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", CornerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}

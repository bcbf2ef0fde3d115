/*
 * Binds the view fields of HomeRecyclerAdapter.ViewHolder to views in an inflated card and clears
 * them again. Each of the four views is looked up as required and type-checked, and a failure
 * names the field. unbind nulls the same fields and throws if it has already run.
 */
package com.dorvono.peacebox.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.CornerImageView;

public class HomeRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeRecyclerAdapter.ViewHolder target;

  @UiThread
  public HomeRecyclerAdapter$ViewHolder_ViewBinding(HomeRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    // Both root and imageLayout are FrameLayouts. The first gets the position margins and the
    // second gets the click listener.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.item_goods_layout, "field 'imageLayout'", FrameLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.item_goods_img, "field 'image'", CornerImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_goods_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecyclerAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imageLayout = null;
    target.image = null;
    target.tvName = null;
  }
}

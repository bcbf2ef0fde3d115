/*
 * Binds the view fields of HomePanicBuyingGoodsAdapter.ViewHolder to views in an inflated card and
 * nulls them again on unbind. Each lookup is required and type-checked, and the failure message
 * names the field. A second unbind throws.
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

public class HomePanicBuyingGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomePanicBuyingGoodsAdapter.ViewHolder target;

  @UiThread
  public HomePanicBuyingGoodsAdapter$ViewHolder_ViewBinding(
      HomePanicBuyingGoodsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    // The image view must be a CornerImageView. A view of another type with this id fails the type
    // check.
    target.image = Utils.findRequiredViewAsType(source, R.id.item_goods_img, "field 'image'", CornerImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_goods_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePanicBuyingGoodsAdapter.ViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.image = null;
    target.tvName = null;
  }
}

/*
 * Binds the view fields of HomeGoodsAdapter.ViewHolder to views in an inflated item and clears
 * them again. The constructor looks up each required view by id and by type. If a view is missing
 * or has another type, the lookup fails with the quoted field name in its message. unbind nulls
 * the same five fields and works only once per binding.
 */
package com.dorvono.peacebox.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class HomeGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private HomeGoodsAdapter.ViewHolder target;

  @UiThread
  public HomeGoodsAdapter$ViewHolder_ViewBinding(HomeGoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.home_goods_item_image, "field 'image'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.home_goods_item_tv_name, "field 'tvName'", TextView.class);
    target.tvRemainingCount = Utils.findRequiredViewAsType(source, R.id.home_goods_item_tv_remaining_count, "field 'tvRemainingCount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.home_goods_item_tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGoodsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.image = null;
    target.tvName = null;
    target.tvRemainingCount = null;
    target.tvPrice = null;
  }
}

/*
 * Binds the view fields of HomeRecommendGoodsAdapter.ViewHolder to views in an inflated item and
 * clears them on unbind. Each lookup is required and checked against the field's type. The error
 * text names the field. Calling unbind a second time throws.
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

public class HomeRecommendGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeRecommendGoodsAdapter.ViewHolder target;

  @UiThread
  public HomeRecommendGoodsAdapter$ViewHolder_ViewBinding(HomeRecommendGoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Must be a CornerImageView. Any other view type with this id fails the lookup.
    target.image = Utils.findRequiredViewAsType(source, R.id.item_goods_img, "field 'image'", CornerImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_goods_name, "field 'tvName'", TextView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.item_goods_layout, "field 'imageLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecommendGoodsAdapter.ViewHolder target = this.target;
    // Prevents a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.tvName = null;
    target.imageLayout = null;
  }
}

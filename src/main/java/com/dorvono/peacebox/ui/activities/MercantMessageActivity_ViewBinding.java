/*
 * Connects the fields of MercantMessageActivity to the views of its layout and later releases
 * them. The one-argument constructor searches the activity window's decor view; the two-argument
 * one searches any given root view and assigns each field by resource id. unbind may run only
 * once: it drops the held activity and sets every bound field back to null, so the views are no
 * longer reachable through the activity's fields.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.ui.customview.ObservableScrollView;

public class MercantMessageActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value afterwards marks the bindings as
   * already cleared.
   */
  private MercantMessageActivity target;

  @UiThread
  public MercantMessageActivity_ViewBinding(MercantMessageActivity target) {
    // getDecorView returns the window's top-level view, so an id placed anywhere in the activity's
    // content is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MercantMessageActivity_ViewBinding(MercantMessageActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. The quoted
    // text names the field in the exception thrown when the id is absent, so a layout without one
    // of these ids fails here and not later with a null field.
    target.svLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'svLayout'", ObservableScrollView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.merchant_message_logo, "field 'ivLogo'", CornerImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.merchant_message_name, "field 'tvName'", TextView.class);
    target.rbScore = Utils.findRequiredViewAsType(source, R.id.merchant_message_score, "field 'rbScore'", RatingBar.class);
    target.tvMonthSale = Utils.findRequiredViewAsType(source, R.id.merchant_message_month_sale, "field 'tvMonthSale'", TextView.class);
    target.tvLimitPrice = Utils.findRequiredViewAsType(source, R.id.merchant_message_limit_price, "field 'tvLimitPrice'", TextView.class);
    target.tvArriveTime = Utils.findRequiredViewAsType(source, R.id.merchant_message_arrive_time, "field 'tvArriveTime'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.merchant_message_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.merchant_message_address, "field 'tvAddress'", TextView.class);
    target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.merchant_message_work_time, "field 'tvWorkTime'", TextView.class);
    target.llEnvir = Utils.findRequiredViewAsType(source, R.id.merchant_message_envir, "field 'llEnvir'", LinearLayout.class);
    target.llAptitude = Utils.findRequiredViewAsType(source, R.id.merchant_message_aptitude, "field 'llAptitude'", LinearLayout.class);
    // No class is passed here, so vHeight is assigned as a plain View.
    target.vHeight = Utils.findRequiredView(source, R.id.height_view, "field 'vHeight'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'tvTitle'", TextView.class);
    target.llHeight = Utils.findRequiredViewAsType(source, R.id.childe_height, "field 'llHeight'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_merchant_message_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MercantMessageActivity target = this.target;
    // A second unbind call fails at once instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so this object stops holding the
    // activity even as the views are released.
    this.target = null;

    target.svLayout = null;
    target.ivLogo = null;
    target.tvName = null;
    target.rbScore = null;
    target.tvMonthSale = null;
    target.tvLimitPrice = null;
    target.tvArriveTime = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvWorkTime = null;
    target.llEnvir = null;
    target.llAptitude = null;
    target.vHeight = null;
    target.tvTitle = null;
    target.llHeight = null;
    target.ivBack = null;
  }
}

/*
 * Wires MerchantEnvirActivity's list, back button and title to the views with matching ids,
 * searching the window's decor view when only the activity is passed. unbind may be called once:
 * it forgets the activity and nulls all three fields, and a second call throws
 * IllegalStateException.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class MerchantEnvirActivity_ViewBinding implements Unbinder {
  private MerchantEnvirActivity target;

  @UiThread
  public MerchantEnvirActivity_ViewBinding(MerchantEnvirActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MerchantEnvirActivity_ViewBinding(MerchantEnvirActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, fails here with an exception naming the field.
    target.rvEnvir = Utils.findRequiredViewAsType(source, R.id.merchant_envir_show, "field 'rvEnvir'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_merchant_envir_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.act_merchant_envir_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantEnvirActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEnvir = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}

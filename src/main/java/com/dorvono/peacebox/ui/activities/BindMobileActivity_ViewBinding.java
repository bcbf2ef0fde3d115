/*
 * Connects BindMobileActivity's annotated fields to views. The constructor looks up each id under
 * the given root and assigns the view to its field, and unbind clears those fields again.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name goes into that error.
    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_mobile'", EditText.class);
    target.tv_getCode = Utils.findRequiredViewAsType(source, R.id.login_get_code, "field 'tv_getCode'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", TextView.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.sms_login_in, "field 'btn_bind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileActivity target = this.target;
    // A second unbind is rejected, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBack = null;
    target.myTitle = null;
    target.et_mobile = null;
    target.tv_getCode = null;
    target.etCode = null;
    target.btn_bind = null;
  }
}

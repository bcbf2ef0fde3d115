/*
 * Binds eight views of a LoginActivity to its fields by finding each one by id in a source view,
 * and clears them again in unbind. The one-argument constructor uses the activity's window decor
 * view as that source.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // ButterKnife's lookup throws if the id is not found or the view has another type, and the
    // quoted field name goes into that error, so every one of these ids must exist in the layout.
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.login_get_code, "field 'tvGetCode'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_login_back, "field 'ivBack'", ImageView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.act_do_login, "field 'tvLogin'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.textView, "field 'tvAgreement'", TextView.class);
    target.ivQQLogin = Utils.findRequiredViewAsType(source, R.id.login_by_qq, "field 'ivQQLogin'", ImageView.class);
    target.ivWechatLogin = Utils.findRequiredViewAsType(source, R.id.login_by_wechat, "field 'ivWechatLogin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind call fail at the null check
    // above.
    this.target = null;

    target.tvGetCode = null;
    target.ivBack = null;
    target.tvLogin = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvAgreement = null;
    target.ivQQLogin = null;
    target.ivWechatLogin = null;
  }
}

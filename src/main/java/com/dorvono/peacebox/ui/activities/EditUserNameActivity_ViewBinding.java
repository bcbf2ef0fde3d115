/*
 * Binds EditUserNameActivity's four annotated fields by id under a root view and clears them in
 * unbind, which may run only once.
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

public class EditUserNameActivity_ViewBinding implements Unbinder {
  private EditUserNameActivity target;

  @UiThread
  public EditUserNameActivity_ViewBinding(EditUserNameActivity target) {
    // Searches from the decor view, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserNameActivity_ViewBinding(EditUserNameActivity target, View source) {
    this.target = target;

    // Each lookup fails at once with the quoted field name if the id is missing or the view has
    // another class.
    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_mobile, "field 'etUserName'", EditText.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.edit_user_next, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNameActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the activity no longer points at its views after unbinding.
    target.myTitleBack = null;
    target.myTitle = null;
    target.etUserName = null;
    target.tvConfirm = null;
  }
}

/*
 * Connects the four annotated view fields of AddCautionActivity to their layout views and clears
 * them on unbind. It works the same way as the other binding classes: the root is the decor view,
 * lookups fail on a missing or mistyped view, and a repeated unbind throws.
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

public class AddCautionActivity_ViewBinding implements Unbinder {
  private AddCautionActivity target;

  @UiThread
  public AddCautionActivity_ViewBinding(AddCautionActivity target) {
    // Only valid after the activity's content view is set, since lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCautionActivity_ViewBinding(AddCautionActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.add_caution_act_iv_back, "field 'ivBack'", ImageView.class);
    target.etCaution = Utils.findRequiredViewAsType(source, R.id.add_caution_act_edit_text, "field 'etCaution'", EditText.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.add_caution_act_confirm, "field 'tvConfirm'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.add_caution_act_tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCautionActivity target = this.target;
    // The target is cleared first, so any later unbind call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etCaution = null;
    target.tvConfirm = null;
    target.tvCount = null;
  }
}

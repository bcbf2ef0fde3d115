/*
 * Connects each @BindView field of AddAddressActivity to its view in the inflated layout and
 * clears those references again on unbind.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

/**
 * Holds the activity until unbind, and unbind drops that reference as well as the field
 * references.
 */
public class AddAddressActivity_ViewBinding implements Unbinder {
  private AddAddressActivity target;

  @UiThread
  public AddAddressActivity_ViewBinding(AddAddressActivity target) {
    // Uses the window's decor view as the search root, so it only finds the views after the
    // content layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAddressActivity_ViewBinding(AddAddressActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // of the stated class, so the layout and the fields must stay in step.
    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.cbMale = Utils.findRequiredViewAsType(source, R.id.add_address_cb_sir, "field 'cbMale'", CheckBox.class);
    target.cbFemale = Utils.findRequiredViewAsType(source, R.id.add_address_cb_miss, "field 'cbFemale'", CheckBox.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.add_address_edt_mobile, "field 'edtMobile'", EditText.class);
    target.layoutLocationAddress = Utils.findRequiredViewAsType(source, R.id.layout_location_address, "field 'layoutLocationAddress'", LinearLayout.class);
    target.tvLocationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'tvLocationAddress'", TextView.class);
    target.edtHouse = Utils.findRequiredViewAsType(source, R.id.add_address_edt_house, "field 'edtHouse'", EditText.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.more_setting_save, "field 'tvSave'", TextView.class);
    target.imgMailList = Utils.findRequiredViewAsType(source, R.id.img_mail_list, "field 'imgMailList'", ImageView.class);
    target.btCompany = Utils.findRequiredViewAsType(source, R.id.location_company, "field 'btCompany'", Button.class);
    target.btSchool = Utils.findRequiredViewAsType(source, R.id.location_School, "field 'btSchool'", Button.class);
    target.btHome = Utils.findRequiredViewAsType(source, R.id.location_home, "field 'btHome'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // reachable.
    target.myTitleBack = null;
    target.myTitle = null;
    target.etName = null;
    target.cbMale = null;
    target.cbFemale = null;
    target.edtMobile = null;
    target.layoutLocationAddress = null;
    target.tvLocationAddress = null;
    target.edtHouse = null;
    target.tvSave = null;
    target.imgMailList = null;
    target.btCompany = null;
    target.btSchool = null;
    target.btHome = null;
  }
}

/*
 * Wires the views of a SetAddressActivity layout, including a Baidu MapView, into that activity's
 * fields and later clears them. The constructor finds each view by resource id under a source
 * view; unbind releases the activity and nulls the same eleven fields, and may run only once.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dorvono.peacebox.R;

public class SetAddressActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is non-null from construction until unbind, after
   * which null marks the bindings as cleared.
   */
  private SetAddressActivity target;

  @UiThread
  public SetAddressActivity_ViewBinding(SetAddressActivity target) {
    // Searches the window's decor view, so an id anywhere in the activity's window can be found;
    // the content view must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAddressActivity_ViewBinding(SetAddressActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.set_address_act_tv_cancel, "field 'tvCancel'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.set_address_act_iv_back, "field 'ivBack'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.set_address_act_edt_search, "field 'etSearch'", EditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.set_address_act_iv_delete, "field 'ivDelete'", ImageView.class);
    target.llMap = Utils.findRequiredViewAsType(source, R.id.set_address_act_map, "field 'llMap'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.set_address_act_map_view, "field 'mapView'", MapView.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.set_address_act_search, "field 'flSearch'", FrameLayout.class);
    target.tvSearchFail = Utils.findRequiredViewAsType(source, R.id.set_address_act_tv_search_fail, "field 'tvSearchFail'", TextView.class);
    target.searchLV = Utils.findRequiredViewAsType(source, R.id.set_address_act_list_view, "field 'searchLV'", ListView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.set_address_act_location, "field 'ivLocation'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.set_address_act_map_list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAddressActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so this binder no longer holds the
    // activity even if it is kept.
    this.target = null;

    target.tvCancel = null;
    target.ivBack = null;
    target.etSearch = null;
    target.ivDelete = null;
    target.llMap = null;
    target.mapView = null;
    target.flSearch = null;
    target.tvSearchFail = null;
    target.searchLV = null;
    target.ivLocation = null;
    target.listView = null;
  }
}

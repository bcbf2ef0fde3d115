/*
 * Looks up the views of a LocationActivity's layout, stores them in the activity's fields, and
 * later sets those fields back to null. The one-argument constructor searches the window's decor
 * view; the two-argument constructor searches the root it is given. Each lookup needs the id to be
 * present and the view to have the declared type. unbind works only once: it drops the activity
 * reference first, and a second call throws.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class LocationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null here means the bindings are already cleared.
   */
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // The decor view is the root of the whole window, so an id anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field ("field 'ivBack'") if the id is absent under source or
    // the view is not of the requested type; the next assignments follow the same rule.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.location_act_iv_back, "field 'ivBack'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.choose_address, "field 'tvCity'", TextView.class);
    target.ivCityArrow = Utils.findRequiredViewAsType(source, R.id.choose_address_arrow, "field 'ivCityArrow'", ImageView.class);
    target.rlCurrentLayout = Utils.findRequiredViewAsType(source, R.id.location_act_current_layout, "field 'rlCurrentLayout'", RelativeLayout.class);
    target.llCityLayout = Utils.findRequiredViewAsType(source, R.id.location_act_city_layout, "field 'llCityLayout'", LinearLayout.class);
    target.rlSearchLayout = Utils.findRequiredViewAsType(source, R.id.location_act_search_layout, "field 'rlSearchLayout'", RelativeLayout.class);
    target.llChooseCity = Utils.findRequiredViewAsType(source, R.id.choose_address_layout, "field 'llChooseCity'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.location_act_edt_search, "field 'etSearch'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.choose_address_cancel, "field 'tvCancel'", TextView.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.location_history_text, "field 'tvHistory'", TextView.class);
    target.lvSearch = Utils.findRequiredViewAsType(source, R.id.location_search_list, "field 'lvSearch'", ListView.class);
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.location_search_history_list, "field 'lvHistory'", ListView.class);
    target.lvAddress = Utils.findRequiredViewAsType(source, R.id.location_act_listView, "field 'lvAddress'", ListView.class);
    target.tvFail = Utils.findRequiredViewAsType(source, R.id.location_act_tv_search_fail, "field 'tvFail'", TextView.class);
    target.tvOpenCity = Utils.findRequiredViewAsType(source, R.id.location_open_city_tips, "field 'tvOpenCity'", TextView.class);
    // rvOpenCity is a support-library RecyclerView, unlike the three ListView fields above.
    target.rvOpenCity = Utils.findRequiredViewAsType(source, R.id.location_open_city, "field 'rvOpenCity'", RecyclerView.class);
    target.rlCurrentLoc = Utils.findRequiredViewAsType(source, R.id.location_act_layout_location, "field 'rlCurrentLoc'", RelativeLayout.class);
    target.rlCurrent = Utils.findRequiredViewAsType(source, R.id.location_relocation, "field 'rlCurrent'", RelativeLayout.class);
    target.tvCurrentCity = Utils.findRequiredViewAsType(source, R.id.location_current_city, "field 'tvCurrentCity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    // Makes unbind one-shot, since after the first call this.target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, and the loop below works on the local copy, so the
    // binder keeps no reference to the activity afterwards.
    this.target = null;

    // Nulling each field releases the activity's references to these views; any use of them after
    // unbind will fail on null.
    target.ivBack = null;
    target.tvCity = null;
    target.ivCityArrow = null;
    target.rlCurrentLayout = null;
    target.llCityLayout = null;
    target.rlSearchLayout = null;
    target.llChooseCity = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.tvHistory = null;
    target.lvSearch = null;
    target.lvHistory = null;
    target.lvAddress = null;
    target.tvFail = null;
    target.tvOpenCity = null;
    target.rvOpenCity = null;
    target.rlCurrentLoc = null;
    target.rlCurrent = null;
    target.tvCurrentCity = null;
  }
}

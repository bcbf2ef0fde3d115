/*
 * Connects the settings screen's title bar, text views and three tappable rows to fields of
 * MoreSettingActivity by looking each one up by id, and clears those fields again on unbind.
 * Binding needs the activity's layout to be in place, and unbind may run only once per binding.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class MoreSettingActivity_ViewBinding implements Unbinder {
  private MoreSettingActivity target;

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the named
    // class; the quoted string names the field in that error.
    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.settingSize = Utils.findRequiredViewAsType(source, R.id.setting_size, "field 'settingSize'", TextView.class);
    target.settingEdition = Utils.findRequiredViewAsType(source, R.id.setting_edition, "field 'settingEdition'", TextView.class);
    target.moreSettingExit = Utils.findRequiredViewAsType(source, R.id.more_setting_exit, "field 'moreSettingExit'", TextView.class);
    target.settingClearCache = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'settingClearCache'", RelativeLayout.class);
    target.settingCheckUpdate = Utils.findRequiredViewAsType(source, R.id.setting_check_update, "field 'settingCheckUpdate'", RelativeLayout.class);
    target.settingAbout = Utils.findRequiredViewAsType(source, R.id.setting_about, "field 'settingAbout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreSettingActivity target = this.target;
    // A second unbind call lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBack = null;
    target.myTitle = null;
    target.settingSize = null;
    target.settingEdition = null;
    target.moreSettingExit = null;
    target.settingClearCache = null;
    target.settingCheckUpdate = null;
    target.settingAbout = null;
  }
}

/*
 * Looks up the account screen's title bar, rows and labels by id, stores them in
 * AccountInformationActivity's fields, and sets those fields back to null on unbind.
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

public class AccountInformationActivity_ViewBinding implements Unbinder {
  private AccountInformationActivity target;

  @UiThread
  public AccountInformationActivity_ViewBinding(AccountInformationActivity target) {
    // The window's decor view is the search root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountInformationActivity_ViewBinding(AccountInformationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException with the quoted field text if the id is
    // missing or the view has another type. A layout change that drops or retypes one of these ids
    // therefore fails when the screen opens.
    target.myTitleBack = Utils.findRequiredViewAsType(source, R.id.my_title_back, "field 'myTitleBack'", ImageView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'myTitle'", TextView.class);
    target.rlHeadPortrait = Utils.findRequiredViewAsType(source, R.id.setting_head_portrait, "field 'rlHeadPortrait'", RelativeLayout.class);
    target.layoutNickName = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'layoutNickName'", RelativeLayout.class);
    target.layoutWeiXin = Utils.findRequiredViewAsType(source, R.id.layout_weixin, "field 'layoutWeiXin'", RelativeLayout.class);
    target.layoutQQ = Utils.findRequiredViewAsType(source, R.id.layout_qq, "field 'layoutQQ'", RelativeLayout.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", RelativeLayout.class);
    target.tvMyNickName = Utils.findRequiredViewAsType(source, R.id.tv_my_nickname, "field 'tvMyNickName'", TextView.class);
    target.imgHeadPortrait = Utils.findRequiredViewAsType(source, R.id.img_head_portrait, "field 'imgHeadPortrait'", ImageView.class);
    target.tvAccountWeixin = Utils.findRequiredViewAsType(source, R.id.tv_account_weixin, "field 'tvAccountWeixin'", TextView.class);
    target.tvAccountQQ = Utils.findRequiredViewAsType(source, R.id.tv_account_qq, "field 'tvAccountQQ'", TextView.class);
    target.tvAccountPhone = Utils.findRequiredViewAsType(source, R.id.tv_account_phone, "field 'tvAccountPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInformationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call sees null and throws.
    this.target = null;

    // After unbind, every bound field is null; the activity must not touch these views after that.
    target.myTitleBack = null;
    target.myTitle = null;
    target.rlHeadPortrait = null;
    target.layoutNickName = null;
    target.layoutWeiXin = null;
    target.layoutQQ = null;
    target.layoutPhone = null;
    target.tvMyNickName = null;
    target.imgHeadPortrait = null;
    target.tvAccountWeixin = null;
    target.tvAccountQQ = null;
    target.tvAccountPhone = null;
  }
}

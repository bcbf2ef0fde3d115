/*
 * Assigns each @BindView field of MineFragment from the inflated layout and clears those fields
 * again in unbind. No click listeners are set here; MineFragment registers itself on its rows in
 * initView.
 */
package com.dorvono.peacebox.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.CornerImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.mineFragmentAddressManager = Utils.findRequiredViewAsType(source, R.id.mine_fragment_address_manager, "field 'mineFragmentAddressManager'", RelativeLayout.class);
    target.mineFragmentMyFeedback = Utils.findRequiredViewAsType(source, R.id.mine_fragment_my_feedback, "field 'mineFragmentMyFeedback'", RelativeLayout.class);
    target.mineFragmentCustomerService = Utils.findRequiredViewAsType(source, R.id.mine_fragment_customer_service, "field 'mineFragmentCustomerService'", RelativeLayout.class);
    target.mineFragmentScore = Utils.findRequiredViewAsType(source, R.id.mine_fragment_score, "field 'mineFragmentScore'", RelativeLayout.class);
    target.mineFragmentSetting = Utils.findRequiredViewAsType(source, R.id.mine_fragment_setting, "field 'mineFragmentSetting'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    target.myImgTitleBg = Utils.findRequiredViewAsType(source, R.id.my_img_title_bg, "field 'myImgTitleBg'", ImageView.class);
    target.viewBlur = Utils.findRequiredView(source, R.id.view_blur, "field 'viewBlur'");
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head_portrait, "field 'imgHead'", CornerImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'tvName'", TextView.class);
    target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tvVersionNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw IllegalStateException. The field resets
    // then stop the fragment holding its old views. The click listeners MineFragment set on those
    // views are not removed here.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineFragmentAddressManager = null;
    target.mineFragmentMyFeedback = null;
    target.mineFragmentCustomerService = null;
    target.mineFragmentScore = null;
    target.mineFragmentSetting = null;
    target.titleBar = null;
    target.myImgTitleBg = null;
    target.viewBlur = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvVersionNumber = null;
  }
}

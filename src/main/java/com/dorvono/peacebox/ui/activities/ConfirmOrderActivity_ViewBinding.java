/*
 * Connects ConfirmOrderActivity's view fields to the views in its layout. The constructor finds
 * each id beneath a root view, by default the window's decor view, and writes the result straight
 * into the activity's fields. Because it writes them directly, those fields must be visible to
 * this class from the same package. unbind reverses this by dropping the reference to the activity
 * and setting every bound field back to null; it may run only once.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  private ConfirmOrderActivity target;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    // Defaults the search root to the decor view, which holds the inflated content once the layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target, View source) {
    this.target = target;

    // The three order-option ids are bound as RelativeLayouts, each followed by the TextView bound
    // from its companion id.
    target.rlChooseCount = Utils.findRequiredViewAsType(source, R.id.confirm_order_people_count, "field 'rlChooseCount'", RelativeLayout.class);
    target.tvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_order_people_count, "field 'tvPeopleCount'", TextView.class);
    target.rlChooseTime = Utils.findRequiredViewAsType(source, R.id.confirm_order_select_time, "field 'rlChooseTime'", RelativeLayout.class);
    target.tvReceiveTime = Utils.findRequiredViewAsType(source, R.id.receive_time, "field 'tvReceiveTime'", TextView.class);
    target.rlChoosePayType = Utils.findRequiredViewAsType(source, R.id.pay_type_layout, "field 'rlChoosePayType'", RelativeLayout.class);
    target.tvPayTypeShow = Utils.findRequiredViewAsType(source, R.id.tv_pay_type_show, "field 'tvPayTypeShow'", TextView.class);
    // Each lookup throws if an id is absent or of another class, naming the quoted field. A layout
    // edit that drops or retypes one of these ids therefore fails here at bind time rather than
    // later.
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.confirm_order_merchant_name, "field 'tvMerchantName'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.order_detail_goods, "field 'llGoods'", LinearLayout.class);
    target.tvShippingFee = Utils.findRequiredViewAsType(source, R.id.confirm_order_shipping_fee, "field 'tvShippingFee'", TextView.class);
    target.rlCaution = Utils.findRequiredViewAsType(source, R.id.confirm_order_caution, "field 'rlCaution'", RelativeLayout.class);
    target.tvCaution = Utils.findRequiredViewAsType(source, R.id.tv_order_caution, "field 'tvCaution'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.confirm_order_bottom_money, "field 'tvTotalPrice'", TextView.class);
    target.tvFreePrice = Utils.findRequiredViewAsType(source, R.id.confirm_order_bottom_money_free, "field 'tvFreePrice'", TextView.class);
    target.llBoxFee = Utils.findRequiredViewAsType(source, R.id.box_fee_layout, "field 'llBoxFee'", LinearLayout.class);
    // Bound with findRequiredView, so only the view's presence is checked and the field gets a
    // plain View.
    target.vBoxFeeLine = Utils.findRequiredView(source, R.id.box_fee_line, "field 'vBoxFeeLine'");
    target.tvBoxFee = Utils.findRequiredViewAsType(source, R.id.confirm_order_box_fee, "field 'tvBoxFee'", TextView.class);
    // Two RelativeLayouts come from the address area, top_address and top_address_panel, followed
    // by the tip and the four address text views.
    target.rlChooseAddress = Utils.findRequiredViewAsType(source, R.id.top_address, "field 'rlChooseAddress'", RelativeLayout.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.top_address_panel, "field 'rlAddress'", RelativeLayout.class);
    target.tvAddressTips = Utils.findRequiredViewAsType(source, R.id.top_address_tips, "field 'tvAddressTips'", TextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddressSex = Utils.findRequiredViewAsType(source, R.id.address_sex, "field 'tvAddressSex'", TextView.class);
    target.tvAddressPhone = Utils.findRequiredViewAsType(source, R.id.address_mobile, "field 'tvAddressPhone'", TextView.class);
    target.tvAddressDesc = Utils.findRequiredViewAsType(source, R.id.address_description, "field 'tvAddressDesc'", TextView.class);
    // The submit text and the back image complete the set; no click handling is attached here.
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.confirm_order, "field 'tvSubmit'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.confirm_order_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    // Stops a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object still exists, and
    // any use of a field after unbind fails with a null reference.
    target.rlChooseCount = null;
    target.tvPeopleCount = null;
    target.rlChooseTime = null;
    target.tvReceiveTime = null;
    target.rlChoosePayType = null;
    target.tvPayTypeShow = null;
    target.tvMerchantName = null;
    target.llGoods = null;
    target.tvShippingFee = null;
    target.rlCaution = null;
    target.tvCaution = null;
    target.tvTotalPrice = null;
    target.tvFreePrice = null;
    target.llBoxFee = null;
    target.vBoxFeeLine = null;
    target.tvBoxFee = null;
    target.rlChooseAddress = null;
    target.rlAddress = null;
    target.tvAddressTips = null;
    target.tvAddressName = null;
    target.tvAddressSex = null;
    target.tvAddressPhone = null;
    target.tvAddressDesc = null;
    target.tvSubmit = null;
    target.ivBack = null;
  }
}

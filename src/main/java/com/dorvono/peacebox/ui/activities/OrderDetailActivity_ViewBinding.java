/*
 * Looks up each view of the order detail screen in a source view and stores it in the matching
 * field of an OrderDetailActivity, then clears those fields again on unbind. The one-argument
 * constructor searches the activity's window decor view, so the activity's layout must already be
 * set when it runs. Every lookup is required: a missing id, or a view of a different class, makes
 * the constructor throw with a message naming the field. After unbind the object holds no target,
 * and a second unbind throws.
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
import com.dorvono.peacebox.ui.customview.TimeTextView;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshScrollView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set in the constructor and set to null by unbind,
   * which uses that null to detect a repeated unbind.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Delegates with the decor view, the root of the whole window, so ids anywhere in the
    // activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // Stored before the lookups so that unbind can later reach the same activity.
    this.target = target;

    // Fields are filled in this fixed order. If one lookup throws, the fields before it are
    // already set and the later ones keep their old values.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_order_detail_back, "field 'ivBack'", ImageView.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.act_order_detail_call, "field 'ivCall'", ImageView.class);
    target.ivRefund = Utils.findRequiredViewAsType(source, R.id.act_order_detail_refund, "field 'ivRefund'", ImageView.class);
    // The title uses the shared common_title id rather than a screen-specific one, so the lookup
    // takes the view with that id found under the source.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'tvTitle'", TextView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.order_detail_background, "field 'rlBackground'", RelativeLayout.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.order_status_image, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.order_status_text, "field 'tvStatus'", TextView.class);
    target.tvStatusDesc = Utils.findRequiredViewAsType(source, R.id.order_status_desc, "field 'tvStatusDesc'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.order_status_time, "field 'tvOrderTime'", TextView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.order_detail_merchant_name, "field 'tvMerchantName'", TextView.class);
    target.llBoxFee = Utils.findRequiredViewAsType(source, R.id.box_fee_layout, "field 'llBoxFee'", LinearLayout.class);
    target.llShipFee = Utils.findRequiredViewAsType(source, R.id.ship_fee_layout, "field 'llShipFee'", LinearLayout.class);
    target.tvBoxFee = Utils.findRequiredViewAsType(source, R.id.order_detail_box_fee, "field 'tvBoxFee'", TextView.class);
    // vBoxLine is bound as a plain View, so no class check is made for it.
    target.vBoxLine = Utils.findRequiredView(source, R.id.box_fee_line, "field 'vBoxLine'");
    target.tvShippingFee = Utils.findRequiredViewAsType(source, R.id.order_detail_shipping_fee, "field 'tvShippingFee'", TextView.class);
    target.tvOriginTotalPrice = Utils.findRequiredViewAsType(source, R.id.order_detail_origin_total_price, "field 'tvOriginTotalPrice'", TextView.class);
    target.tvFreePrice = Utils.findRequiredViewAsType(source, R.id.order_detail_free_price, "field 'tvFreePrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.order_detail_total_price, "field 'tvTotalPrice'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.order_detail_goods, "field 'llGoods'", LinearLayout.class);
    target.tvExpectArrivalTime = Utils.findRequiredViewAsType(source, R.id.order_detail_accept_time, "field 'tvExpectArrivalTime'", TextView.class);
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.order_user_info, "field 'tvUserInfo'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.order_user_address, "field 'tvUserAddress'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.order_detail_order_id, "field 'tvOrderId'", TextView.class);
    target.tvCaution = Utils.findRequiredViewAsType(source, R.id.order_detail_caution, "field 'tvCaution'", TextView.class);
    target.tvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.order_detail_order_create_time, "field 'tvOrderCreateTime'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.order_detail_pay_type, "field 'tvPayType'", TextView.class);
    target.tvLeftMenu = Utils.findRequiredViewAsType(source, R.id.order_detail_left_menu, "field 'tvLeftMenu'", TextView.class);
    target.tvRightMenu = Utils.findRequiredViewAsType(source, R.id.order_detail_right_menu, "field 'tvRightMenu'", TextView.class);
    // The pay menu is checked against the custom TimeTextView class, so the layout must use that
    // class at this id or binding fails.
    target.tvRightMenuPay = Utils.findRequiredViewAsType(source, R.id.order_detail_right_menu_pay, "field 'tvRightMenuPay'", TimeTextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.order_bottom_menu, "field 'rlBottom'", RelativeLayout.class);
    // vBottom is also a plain View with no class check.
    target.vBottom = Utils.findRequiredView(source, R.id.order_detail_bottom_line, "field 'vBottom'");
    // The scrolling content is bound as the pull-to-refresh scroll view, so the layout must use
    // that class at this id.
    target.psvLayout = Utils.findRequiredViewAsType(source, R.id.order_detail_content, "field 'psvLayout'", PullToRefreshScrollView.class);
    target.llMerchant = Utils.findRequiredViewAsType(source, R.id.order_detail_merchant_layout, "field 'llMerchant'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared first. A second call then sees null
    // and throws instead of touching the activity again.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbind. The list
    // matches the fields set in the constructor.
    target.ivBack = null;
    target.ivCall = null;
    target.ivRefund = null;
    target.tvTitle = null;
    target.rlBackground = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvStatusDesc = null;
    target.tvOrderTime = null;
    target.tvMerchantName = null;
    target.llBoxFee = null;
    target.llShipFee = null;
    target.tvBoxFee = null;
    target.vBoxLine = null;
    target.tvShippingFee = null;
    target.tvOriginTotalPrice = null;
    target.tvFreePrice = null;
    target.tvTotalPrice = null;
    target.llGoods = null;
    target.tvExpectArrivalTime = null;
    target.tvUserInfo = null;
    target.tvUserAddress = null;
    target.tvOrderId = null;
    target.tvCaution = null;
    target.tvOrderCreateTime = null;
    target.tvPayType = null;
    target.tvLeftMenu = null;
    target.tvRightMenu = null;
    target.tvRightMenuPay = null;
    target.rlBottom = null;
    target.vBottom = null;
    target.psvLayout = null;
    target.llMerchant = null;
  }
}

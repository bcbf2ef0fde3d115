/*
 * Connects the payment screen's countdown digits, pay button, channel rows and check boxes, total
 * price and back button to fields of OnlinePayActivity by id, and nulls them on unbind. The
 * activity reads these fields in initView, setTime and the network callbacks, so they are usable
 * only between binding and unbind.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class OnlinePayActivity_ViewBinding implements Unbinder {
  private OnlinePayActivity target;

  @UiThread
  public OnlinePayActivity_ViewBinding(OnlinePayActivity target) {
    // Searches from the window's decor view, so the payment layout must already be set as content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlinePayActivity_ViewBinding(OnlinePayActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, naming the field in the message,
    // instead of leaving a null for the activity to hit later.
    target.tvMin0 = Utils.findRequiredViewAsType(source, R.id.time_min_0, "field 'tvMin0'", TextView.class);
    target.tvMin1 = Utils.findRequiredViewAsType(source, R.id.time_min_1, "field 'tvMin1'", TextView.class);
    target.tvSec0 = Utils.findRequiredViewAsType(source, R.id.time_sec_0, "field 'tvSec0'", TextView.class);
    target.tvSec1 = Utils.findRequiredViewAsType(source, R.id.time_sec_1, "field 'tvSec1'", TextView.class);
    target.toPay = Utils.findRequiredViewAsType(source, R.id.act_online_to_pay, "field 'toPay'", TextView.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.wechat_layout, "field 'llWechat'", LinearLayout.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.alipay_layout, "field 'llAlipay'", LinearLayout.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.online_pay_total_price, "field 'tvTotalPrice'", TextView.class);
    target.cbAli = Utils.findRequiredViewAsType(source, R.id.pay_alipay_status, "field 'cbAli'", CheckBox.class);
    target.cbWechat = Utils.findRequiredViewAsType(source, R.id.pay_wechat_status, "field 'cbWechat'", CheckBox.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.act_online_pay_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlinePayActivity target = this.target;
    // Guards against a second unbind; the first clears target before releasing the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMin0 = null;
    target.tvMin1 = null;
    target.tvSec0 = null;
    target.tvSec1 = null;
    target.toPay = null;
    target.llWechat = null;
    target.llAlipay = null;
    target.tvTotalPrice = null;
    target.cbAli = null;
    target.cbWechat = null;
    target.ivBack = null;
  }
}

/*
 * Connects RefundActivity's annotated fields and its back handler to the views of a layout, and
 * undoes this when unbound. The constructor looks up each view by id, assigns it to the matching
 * field, and attaches a debounced click listener to the title back button. unbind nulls those
 * fields and detaches the listener, and it can succeed only once per instance.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class RefundActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RefundActivity target;

  /**
   * Kept only so that unbind can remove the listener installed on it.
   */
  private View myTitleBack;

  @UiThread
  public RefundActivity_ViewBinding(RefundActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    // The Utils lookups throw an exception naming the field when the id is not found, and the
    // typed form also fails when the view is not of the given class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'tvTitle'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.layout, "field 'root'");
    target.tvRefundType = Utils.findRequiredViewAsType(source, R.id.tv_refund_type, "field 'tvRefundType'", TextView.class);
    target.tvRefundAmt = Utils.findRequiredViewAsType(source, R.id.tv_refund_amt, "field 'tvRefundAmt'", TextView.class);
    target.tvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tvCreate'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvCreateDesc = Utils.findRequiredViewAsType(source, R.id.tv_create_desc, "field 'tvCreateDesc'", TextView.class);
    target.tvDoing = Utils.findRequiredViewAsType(source, R.id.tv_doing, "field 'tvDoing'", TextView.class);
    target.tvDoingTime = Utils.findRequiredViewAsType(source, R.id.tv_doing_time, "field 'tvDoingTime'", TextView.class);
    target.tvDoingDesc = Utils.findRequiredViewAsType(source, R.id.tv_doing_desc, "field 'tvDoingDesc'", TextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
    target.tvDoneTime = Utils.findRequiredViewAsType(source, R.id.tv_done_time, "field 'tvDoneTime'", TextView.class);
    target.tvDoneDesc = Utils.findRequiredViewAsType(source, R.id.tv_done_desc, "field 'tvDoneDesc'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point_1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point_2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.point_3, "field 'point3'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.my_title_back, "method 'back'");
    myTitleBack = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // posted through, so a quick double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above rejects any later call.
    this.target = null;

    target.tvTitle = null;
    target.root = null;
    target.tvRefundType = null;
    target.tvRefundAmt = null;
    target.tvCreate = null;
    target.tvCreateTime = null;
    target.tvCreateDesc = null;
    target.tvDoing = null;
    target.tvDoingTime = null;
    target.tvDoingDesc = null;
    target.tvDone = null;
    target.tvDoneTime = null;
    target.tvDoneDesc = null;
    target.line1 = null;
    target.line2 = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;

    // Detaches the listener so the button no longer holds the anonymous listener that refers to
    // the target activity.
    myTitleBack.setOnClickListener(null);
    myTitleBack = null;
  }
}

/*
 * Binds GoodsActivity's views and wires four clicks: both back arrows call back() and both share
 * icons call share(). The clicked views are kept in fields so unbind can remove their listeners
 * after clearing the activity's fields.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.goodsview.ZoomHeaderView;

public class GoodsActivity_ViewBinding implements Unbinder {
  private GoodsActivity target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View viewIvBack;

  private View viewIvShare;

  private View viewIvBackPanicBuying;

  private View viewIvSharePanicBuying;

  @UiThread
  public GoodsActivity_ViewBinding(GoodsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsActivity_ViewBinding(final GoodsActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click handler, or a handler only.
    View view;
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.cartLayout = Utils.findRequiredViewAsType(source, R.id.cart_layout, "field 'cartLayout'", FrameLayout.class);
    target.ivCart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'ivCart'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvSettle = Utils.findRequiredViewAsType(source, R.id.tv_settle, "field 'tvSettle'", TextView.class);
    // One lookup serves the field and the click handler. The quoted text names both, for the error
    // thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'back'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the first one has been
    // handled, so a fast double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mShareView' and method 'share'");
    target.mShareView = Utils.castView(view, R.id.iv_share, "field 'mShareView'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.mZoomHeader = Utils.findRequiredViewAsType(source, R.id.zoomHeader, "field 'mZoomHeader'", ZoomHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.rv_bottom, "field 'mBottomView'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'mTitle'", TextView.class);
    // The panic-buying back and share icons get a click handler but no field; they call the same
    // back() and share() methods as the normal title bar.
    view = Utils.findRequiredView(source, R.id.iv_back_panic_buying, "method 'back'");
    viewIvBackPanicBuying = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_panic_buying, "method 'share'");
    viewIvSharePanicBuying = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.cartLayout = null;
    target.ivCart = null;
    target.tvCount = null;
    target.tvSettle = null;
    target.mBackView = null;
    target.mShareView = null;
    target.mZoomHeader = null;
    target.mViewPager = null;
    target.mBottomView = null;
    target.mRecyclerView = null;
    target.mTitle = null;

    // The anonymous listeners hold the activity, so they are removed to stop these views keeping
    // it alive after unbind.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvBackPanicBuying.setOnClickListener(null);
    viewIvBackPanicBuying = null;
    viewIvSharePanicBuying.setOnClickListener(null);
    viewIvSharePanicBuying = null;
  }
}

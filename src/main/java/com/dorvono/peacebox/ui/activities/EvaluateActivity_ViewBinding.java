/*
 * Connects EvaluateActivity to its layout: each bound field is looked up by id and cast to its
 * declared type. The ship-time, back and submit views get debounced click listeners that call
 * setShipTime, back and submit. The single-argument constructor binds against the activity's decor
 * view. unbind clears the fields and removes the listeners, and the three click views are kept
 * until then so it can reach them.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.customview.CornerImageView;

public class EvaluateActivity_ViewBinding implements Unbinder {
    private EvaluateActivity target;

    /**
     * Views whose listeners unbind must detach; the ship_time view is both a bound field and a
     * click target.
     */
    private View view2131558646;
    private View view2131558621;
    private View view2131558623;

    @UiThread
    public EvaluateActivity_ViewBinding(EvaluateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EvaluateActivity_ViewBinding(final EvaluateActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.my_title, "field 'tvTitle'", TextView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.merchant_logo, "field 'ivLogo'", CornerImageView.class);
        target.tvMerchant = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'tvMerchant'", TextView.class);
        target.rbMerchant = Utils.findRequiredViewAsType(source, R.id.rating_bar_merchant, "field 'rbMerchant'", RatingBar.class);
        // ship_time is found once, cast for tvShipTime, and that same view receives the click
        // listener.
        view = Utils.findRequiredView(source, R.id.ship_time, "field 'tvShipTime' and method 'setShipTime'");
        target.tvShipTime = Utils.castView(view, R.id.ship_time, "field 'tvShipTime'", TextView.class);
        view2131558621 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setShipTime();
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.my_title_back, "method 'back'");
        view2131558646 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view2131558623 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluateActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.ivLogo = null;
        target.tvMerchant = null;
        target.rbMerchant = null;
        target.tvShipTime = null;
        target.listView = null;

        view2131558621.setOnClickListener(null);
        view2131558621 = null;
        view2131558646.setOnClickListener(null);
        view2131558646 = null;
        view2131558623.setOnClickListener(null);
        view2131558623 = null;
    }
}

/*
 * Binds WebViewActivity to its layout for Butter Knife. It looks up the title, progress bar and
 * web view under a root view, assigns them to the activity's fields, and routes clicks on the back
 * button to back(). unbind() clears those fields and the listener, and may only run once.
 */
package com.dorvono.peacebox.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvono.peacebox.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    private View myTitleBackView;

    @UiThread
    public WebViewActivity_ViewBinding(final WebViewActivity target) {
        // With no root given, the activity window's decor view is used, so every id is searched in
        // the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewActivity_ViewBinding(final WebViewActivity target, View view) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.my_title, "field 'tvTitle'", TextView.class);

        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.webview = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webview'", WebView.class);
        // The back button view is kept so unbind() can remove its listener. A missing id throws
        // during binding instead of failing later.
        view = Utils.findRequiredView(view, R.id.my_title_back, "method 'back'");
        myTitleBackView = view;
        // Butter Knife's debouncing listener filters rapid repeated clicks, so back() is not fired
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        // A null target means unbind() has already run, so a second call throws instead of
        // silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tvTitle = null;

        target.progressBar = null;
        target.webview = null;

        myTitleBackView.setOnClickListener(null);
        myTitleBackView = null;
    }
}

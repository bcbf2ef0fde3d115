/*
 * Lets the owner turn vertical scrolling of a RecyclerView off and on without changing its layout.
 */
package com.dorvono.peacebox.ui.customview.goodsview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose vertical scrolling can be switched off.
 */
public class CtrlLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public CtrlLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled this returns false, so the RecyclerView ignores drags and flings; a
        // horizontal orientation stays unscrollable either way.
        return isScrollEnabled && super.canScrollVertically();
    }
}

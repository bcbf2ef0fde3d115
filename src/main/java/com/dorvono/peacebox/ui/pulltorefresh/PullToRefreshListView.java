/*
 * Supplies a ListView as the refreshable content and tells the base class when it sits at its top
 * or bottom. A refresh from a pull down does not keep the base header scrolled into view. Instead
 * it shows a label inside the list's first header frame and scrolls back to 0, and a reset hides
 * that label again. Adapter, scroll, item-click and empty-view calls are forwarded to the inner
 * ListView.
 */
package com.dorvono.peacebox.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. The ListView's first header is this view's own frame: while a pull
 * down refreshes, the refreshing label shows there, inside the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mListHeaderLayout;
    private View mEmptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is passed on, so XML attributes apply to the inner ListView.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        FrameLayout frame = new FrameLayout(context);
        mListHeaderLayout = createLoadingLayout(context, "正在刷新...");
        // Hidden, so the frame takes no height until a refresh.
        mListHeaderLayout.setVisibility(View.GONE);
        frame.addView(mListHeaderLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight()));
        // Not selectable; it takes position 0 in the list.
        lv.addHeaderView(frame, null, false);
        return lv;
    }

    /**
     * The list counts as at its top while its first row (after the own zero-height frame) starts
     * at the top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // A hidden or empty list lets a pull start at once.
        if (lv.getVisibility() != View.VISIBLE || lv.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header frame, so the first item is position 1: with position 1 first
        // and its top at the top padding a pull may start, but not at position 2.
        return lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= lv.getListPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        // canScrollList(1) is false once the list cannot scroll any further down.
        return lv.getVisibility() != View.VISIBLE || !lv.canScrollList(1);
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        if (fromStart) {
            mListHeaderLayout.setVisibility(View.VISIBLE);
            // Scroll 0 puts the list back in place, with the label now shown inside it.
            setHeaderScroll(0);
        } else {
            super.onRefreshing(false);
        }
    }

    @Override
    protected void onReset() {
        mListHeaderLayout.setVisibility(View.GONE);
        super.onReset();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Shows emptyView in place of the list while the adapter is empty; it replaces the previous one.
     */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null && mEmptyView != emptyView) {
            wrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        // A view held by another parent is moved into the wrapper, laid over the list.
        if (emptyView != null && emptyView.getParent() != wrapper) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}

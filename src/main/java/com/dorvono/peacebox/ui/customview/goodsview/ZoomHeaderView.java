/*
 * Makes the card follow vertical drags and decides on release whether to expand, close the screen
 * or spring back. onInterceptTouchEvent takes the gesture once it passes the touch slop.
 * onTouchEvent then moves the card with setY and measures the total move from the down point.
 * expand and restore also switch the RecyclerView's scrolling through its CtrlLinearLayoutManager
 * and slide the bottom bar. So setRecyclerView must be called before a drag ends, and the context
 * must be a GoodsActivity.
 */
package com.dorvono.peacebox.ui.customview.goodsview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.activities.GoodsActivity;

/**
 * The goods card above the detail list. Dragging it up by a fifth of its height expands it into the
 * detail list (ZoomHeaderBehavior follows its Y); dragging it down as far closes the screen;
 * a shorter drag springs back.
 */
public class ZoomHeaderView extends LinearLayout {
    /**
     * Milliseconds used by every card and bottom bar animation.
     */
    private static final int DURATION = 300;

    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private View mBottomView;
    private int bottomY;
    private View mBackView;
    private View mShareView;
    private View mTitleView;
    private boolean isHide;
    private boolean isPanicBuying;
    private boolean isExpand;
    private boolean isLoading;
    /**
     * mDownY is where the gesture began, for the release decision; mLastY is the previous event,
     * for the per-move step.
     */
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;

    public ZoomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once the children exist, so getViewPager returns null before inflation
        // finishes.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the card itself moves under the finger,
            // which would shift view-relative ones.
            mDownY = mLastY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only vertical movement is tested, so a horizontal swipe on the ViewPager stays with
            // the pager unless it also moves vertically past the slop.
            return Math.abs(ev.getRawY() - mDownY) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setY(getY() + ev.getRawY() - mLastY);
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = ev.getRawY() - mDownY;
                // The threshold is a fifth of getTopY, so 120 for a 600-pixel card. Moving up 150
                // expands, moving down 130 closes the screen, and 50 either way springs back. When
                // the card is hidden the threshold is 0, so any move up or down decides.
                if (moved < -getTopY() / 5) {
                    expand();
                } else if (moved > getTopY() / 5) {
                    finish();
                } else {
                    restore(getY());
                }
                break;
        }
        return true;
    }

    private void expand() {
        // Ends with the card's y at minus its height, entirely above its rest position, and lets
        // the list below scroll.
        ObjectAnimator.ofFloat(this, "y", getY(), -getTopY()).setDuration(DURATION).start();
        ((CtrlLinearLayoutManager) mRecyclerView.getLayoutManager()).setScrollEnabled(true);
        if (mBottomView != null) {
            mBottomView.animate().translationY(0).setDuration(DURATION);
        }
        isExpand = true;
        ((GoodsActivity) getContext()).firstInGetGoodsComments();
    }

    /**
     * Moves the card back to rest from y, scrolls the list to its top and locks it, and hides the
     * bottom bar.
     */
    public void restore(float y) {
        // Animating to getTop() puts the y back at the layout position, cancelling the drag
        // offset.
        ObjectAnimator.ofFloat(this, "y", y, getTop()).setDuration(DURATION).start();
        mRecyclerView.scrollToPosition(0);
        ((CtrlLinearLayoutManager) mRecyclerView.getLayoutManager()).setScrollEnabled(false);
        if (mBottomView != null) {
            // The bar moves down by bottomY plus its own height, off the bottom.
            mBottomView.animate().translationY(bottomY + mBottomView.getHeight()).setDuration(DURATION);
        }
        isExpand = false;
    }

    /**
     * Slides the card off the bottom, then closes the screen.
     */
    public void finish() {
        // A translation equal to the parent's height, counted from the layout position, moves the
        // card below the parent before the activity closes.
        animate().translationY(((View) getParent()).getHeight()).setDuration(DURATION)
                .withEndAction(() -> ((Activity) getContext()).finish());
    }

    /**
     * How far the card moves up when fully expanded: its own height; 0 when hidden, so the list
     * then starts at the top.
     */
    public float getTopY() {
        return isHide ? 0 : getHeight();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setBottomView(View bottomView, int bottomY) {
        mBottomView = bottomView;
        this.bottomY = bottomY;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean getHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isPanicBuying() {
        return isPanicBuying;
    }

    public void setPanicBuying(boolean panicBuying) {
        isPanicBuying = panicBuying;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public View getmBackView() {
        return mBackView;
    }

    public void setmBackView(View backView) {
        mBackView = backView;
    }

    public View getmShareView() {
        return mShareView;
    }

    public void setmShareView(View shareView) {
        mShareView = shareView;
    }

    public View getmTitleView() {
        return mTitleView;
    }

    public void setmTitleView(View titleView) {
        mTitleView = titleView;
    }
}

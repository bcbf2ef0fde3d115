/*
 * Lays out a horizontal swipe row: the content fills the row and the menu children sit beyond its
 * right edge. Scrolling the view by up to the menus' total width brings them into sight. Touches
 * pass through to children until a horizontal move exceeds the touch slop; from then on the row
 * follows the finger. On release a Scroller animates the row open or closed over 200 ms, and
 * computeScroll applies each frame.
 */
package com.dorvono.peacebox.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row that slides left to reveal menu views on its right. The first child is the content, the
 * other children are the menus.
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * downX and downY mark where the gesture began, for the slop tests; lastX is the previous
     * move's x, for the per-move scroll step.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Turning swiping off stops any running animation and snaps the row closed at once.
        if (!swipeEnable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public void smoothClose() {
        // Animates from the current offset back to 0; invalidate starts the frames, and
        // computeScroll applies them.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    private void smoothExpand() {
        scroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 200);
        invalidate();
    }

    /**
     * Only menus that are not GONE count, matching onLayout, which skips GONE children. With menus
     * 80 and 100 pixels wide, the row opens to 180.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expects at least one child, the content. Each menu is measured at its own layout width
        // and at exactly the content's height, so every menu is as tall as the row.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), menuHeightSpec);
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content takes the row's full width. Each menu starts where the previous view
            // ended, so the first menu begins at the row's right edge.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch on the content of an open row closes it instead of clicking it.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a move that passes the slop horizontally and is more horizontal than
                // vertical is taken, so vertical scrolling of a surrounding list still works. Once
                // it is taken, the parent is told not to intercept the rest of the gesture.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left makes lastX minus x positive, which opens the row
                    // further; the result is clamped to 0 through the menu width.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release opens the row only past half the menu width. With a 180-pixel menu,
                // scrollX 100 opens it, while 90 or less closes it. A tap without a drag always
                // closes.
                if (dragging && getScrollX() > getMenuWidth() / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame takes the Scroller's current position until it reports the animation
        // finished; postInvalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}

/*
 * Wraps the given adapter so that every row view is a MenuRow, holding the adapter's view and a
 * strip of buttons built from a menu that the SwipeMenuCreator fills. Touch events reach onSwipe
 * from both onInterceptTouchEvent and onTouchEvent. A down remembers the row and its scroll, and
 * the first move past the touch slop decides between a horizontal swipe and normal list scrolling.
 * Later moves scroll the row, and release snaps it open or shut at half the menu width. mOpenRow
 * is shared between the gesture code and the rows, so a down on another row closes the open one,
 * and getView closes any row it reuses. The creator is read only when a new row is made, so it
 * must be set before the list builds its rows.
 */
package com.dorvono.peacebox.ui.customview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows open a side menu: swiping a row to the left shows the buttons the
 * SwipeMenuCreator put in its menu, at the row's right. A tap on a button reports the row's
 * adapter position and the button's index; the menu then closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Return true to keep the menu open after the tap; false, or no listener at all, closes it.
     * position is the one the list passed to MenuAdapter.getView for that row.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Distance in px a finger must move before the gesture's direction is decided.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row scroll at the down, so dragging an already open row continues from its open offset
     * instead of jumping back to 0.
     */
    private int mDownScroll;
    private boolean mDirectionKnown;
    private boolean mSwiping;
    private MenuRow mTouchRow;
    /**
     * The row last opened by open(); a row's close() clears it only if it is that row.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a swipe is detected lets the list take the rest of the gesture from
        // the row's own child views.
        return onSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return onSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Returns true while the gesture is a horizontal swipe of a row.
     */
    private boolean onSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDirectionKnown = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                // pointToPosition gives INVALID_POSITION (-1) off every row, and getChildAt
                // returns null for the negative index, so mTouchRow becomes null; header and
                // footer views are not MenuRows either.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A down anywhere but on the open row closes it before any new swipe starts.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                }
                mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example with a 16 px slop: dx = -20, dy = 5 gives 20 > 16 with |dx| > |dy|, so
                // it is a swipe; dx = 6, dy = 30 leaves it a list scroll for the rest of the
                // gesture.
                if (!mDirectionKnown && mTouchRow != null && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
                    mDirectionKnown = true;
                    mSwiping = Math.abs(dx) > Math.abs(dy);
                    if (mSwiping) {
                        // The list stops tracking this gesture as a scroll or a tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping) {
                    // mTouchRow is non-null here, since mSwiping is only set when it was. A drag
                    // left gives a negative dx and so a larger scroll: from mDownScroll 0, dx =
                    // -120 scrolls the row to 120.
                    mTouchRow.swipeTo(mDownScroll - (int) dx);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps at half the menu width: with a 300 px menu, a release at scroll 200
                    // opens it and one at 120 closes it. Returning true keeps the release from
                    // counting as a tap.
                    if (mTouchRow.getScrollX() > mTouchRow.menuView.getWidth() / 2) {
                        mTouchRow.open();
                    } else {
                        mTouchRow.close();
                    }
                    return true;
                }
                return false;
        }
        return mSwiping;
    }

    /**
     * A row: the adapter's view, with the menu laid out just beyond its right edge. Scrolling the
     * row by the menu's width shows the menu.
     */
    private class MenuRow extends ViewGroup {
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private View content;
        private int position;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // keepOpen is true only if a listener is set and it returns true.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                // Width in px comes from the item; the height fills the strip, which onMeasure
                // sets to the content's height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                // Index 0 keeps the content ahead of menuView in child order; the same view handed
                // back by the adapter is not added again.
                addView(view, 0);
            }
        }

        void swipeTo(int x) {
            // Clamps to [0, menu width]: with a 300 px menu, 350 becomes 300 and -40 becomes 0.
            scrollTo(Math.max(0, Math.min(x, menuView.getWidth())), 0);
        }

        void open() {
            swipeTo(menuView.getWidth());
            mOpenRow = this;
        }

        void close() {
            scrollTo(0, 0);
            // Clears only when this row is the open one, so closing another row never loses track
            // of it.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // content must already be set; MenuAdapter.getView sets it before returning the row.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            // The strip gets the sum of its buttons' widths and exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            // The menu starts at the row's right edge, outside its bounds, and comes into view
            // only as scrollX grows up to its width.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Puts each of the given adapter's views in a MenuRow; everything else is passed through.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views the list recycles here came from this adapter, so they are MenuRows.
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                // A menu is built only for a new row; a recycled row keeps the menu and buttons it
                // was made with.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
            }
            // A row shown for (possibly other) data again starts closed.
            row.close();
            // The row's current content is offered to the wrapped adapter as its convertView, so
            // the inner view can be reused too.
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data-change notifications reach
            // the list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // With the types passed through, the list reuses a row only for an item of the same
            // type, so the content offered back matches that type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

/*
 * Scroll-based picker. setItems pads the list with offset blank strings at each end and builds one
 * fixed-height TextView per entry. The height is forced to 2 * offset + 1 rows, so scrolling by k
 * rows centres entry k + offset. Every selection goes through select: taps via setSeletion, and
 * drags or flings via the settle poll once the wheel stops. Call setOffset before setItems, since
 * the padding is built from the offset at that moment.
 */
package com.dorvono.peacebox.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows offset * 2 + 1 rows, the middle one being the selection. The
 * selected index counts the offset blank rows at the top, so with offset 1 the first item is 1.
 * The listener hears every change of selection: after a scroll settles, after a tap on an item,
 * and after setSeletion.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final int itemHeight;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Polls every 50 ms after a touch ends and acts only when two polls see the same scrollY, that
     * is, once any fling has stopped. lastY goes back to -1 so the next chain starts fresh.
     */
    private final Runnable settle = new Runnable() {
        int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
            } else {
                lastY = -1;
                // Rounds to the nearest row. With 120-pixel rows, y 170 gives (170 + 60) / 120 =
                // 1, which with offset 1 selects entry 2, the second real item.
                select((y + itemHeight / 2) / itemHeight + offset);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        // Each row is 40dp high in pixels, and every settled scroll position is a multiple of this
        // height.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(items.get(i));
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the blank padding rows are ignored.
                    if (index >= offset && index < items.size() - offset) {
                        setSeletion(index - offset);
                    }
                }
            });
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        refreshItemViews();
        requestLayout();
    }

    /**
     * Selects the item at position (counted without the offset) and scrolls it to the middle.
     */
    public void setSeletion(int position) {
        // Position counts real items only, so position 0 scrolls to 0, where the offset blank rows
        // fill the top and the first item sits in the middle.
        final int y = position * itemHeight;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        });
        select(position + offset);
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index) {
        // Clamps to real items. With offset 1 and three items the list holds five entries, and
        // index stays between 1 and 3; anything outside that range selects the nearest end.
        index = Math.max(offset, Math.min(items.size() - offset - 1, index));
        // No scroll is started when the wheel already rests on the row, as happens after the
        // settle poll.
        if (getScrollY() != (index - offset) * itemHeight) {
            smoothScrollTo(0, (index - offset) * itemHeight);
        }
        selectedIndex = index;
        refreshItemViews();
        if (onWheelViewListener != null) {
            // getSeletedIndex, by contrast, subtracts the offset from this same padded index.
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItemViews() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#2fb36b") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 1 and 120-pixel rows the wheel is 360 pixels tall, whatever height the
        // parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the pending poll before posting keeps a single chain of settle polls per
            // release.
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return handled;
    }
}

/*
 * Builds four text views in a row: −, the count, + and a replenish text. The count and its limits
 * live in fields. onClick changes the count, calls update to redraw and then tells the listener
 * the new count. update alone decides what is visible, from replenish and the count. The limit and
 * spec-mode setters only store the value, which takes effect on the next tap.
 */
package com.dorvono.peacebox.ui.customview.animshopbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Count button "− count +". With a count of 0 only "+" shows. + is refused past the per-order
 * cap (maxCount) or the stock (storeCount), − below minCount. In multi-spec mode + asks the
 * listener to pick a spec instead of counting. In the replenish state only the replenish text
 * shows and taps are ignored.
 */
public class AnimShopButton extends LinearLayout implements View.OnClickListener {
    private TextView mDelView;
    private TextView mCountView;
    private TextView mAddView;
    private TextView mReplenishView;

    private int mCount;
    private int mMaxCount = 99;
    private int mStoreCount = Integer.MAX_VALUE;
    private int mMinCount;
    private boolean oneSpec = true;
    private boolean replenish;
    private IOnAddDelListener mOnAddDelListener;

    public AnimShopButton(Context context) {
        this(context, null);
    }

    public AnimShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only − and + get click listeners; the count and replenish views take no taps.
        mDelView = addText("－");
        mCountView = addText("0");
        mAddView = addText("＋");
        mReplenishView = addText("");
        mDelView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        update();
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Gives each view a minimum width of 28dp in pixels, so the one-character buttons stay
        // that wide.
        view.setMinWidth((int) (28 * getResources().getDisplayMetrics().density));
        addView(view);
        return view;
    }

    private void update() {
        mReplenishView.setVisibility(replenish ? VISIBLE : GONE);
        mAddView.setVisibility(replenish ? GONE : VISIBLE);
        // In the replenish state only the replenish text remains; otherwise a count of 0 hides −
        // and the count, leaving just +.
        mDelView.setVisibility(replenish || mCount == 0 ? GONE : VISIBLE);
        mCountView.setVisibility(replenish || mCount == 0 ? GONE : VISIBLE);
        mCountView.setText(String.valueOf(mCount));
    }

    @Override
    public void onClick(View v) {
        if (replenish) {
            return;
        }
        if (v == mAddView) {
            if (!oneSpec) {
                if (mOnAddDelListener != null) {
                    mOnAddDelListener.onSelectSpecClick(v, 0, mCount, 0, null);
                }
            } else if (mCount < mMaxCount && mCount < mStoreCount) {
                mCount++;
                update();
                if (mOnAddDelListener != null) {
                    mOnAddDelListener.onAddClick(v, 0, mCount, 0, null);
                }
            }
        } else if (mCount > mMinCount) {
            mCount--;
            update();
            if (mOnAddDelListener != null) {
                mOnAddDelListener.onDelClick(v, 0, mCount, 0, null);
            }
        }
    }

    /**
     * Sets the count without checking the limits and without notifying the listener.
     */
    public void setCount(int count) {
        mCount = count;
        update();
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setmStoreCount(int storeCount) {
        mStoreCount = storeCount;
    }

    public void setmMinCount(int minCount) {
        mMinCount = minCount;
    }

    public void setReplenish(boolean replenish) {
        this.replenish = replenish;
        update();
    }

    public void setReplenishText(String text) {
        mReplenishView.setText(text);
    }

    public boolean isOneSpec() {
        return oneSpec;
    }

    public void setOneSpec(boolean oneSpec) {
        this.oneSpec = oneSpec;
    }

    public void setOnAddDelListener(IOnAddDelListener listener) {
        mOnAddDelListener = listener;
    }
}

package com.dorvono.peacebox.ui.customview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Pay button text that counts the payment time left down once a second, as "去支付 mm:ss".
 */
public class TimeTextView extends TextView implements Runnable {
    private long endTime;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts counting down from the given milliseconds, replacing any running countdown.
     */
    public void setTimes(long time) {
        endTime = SystemClock.elapsedRealtime() + time;
        removeCallbacks(this);
        run();
    }

    /**
     * Milliseconds left, 0 once the time is up.
     */
    public long getTime() {
        return Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    @Override
    public void run() {
        long left = getTime();
        long seconds = left / 1000;
        setText(String.format(Locale.CHINA, "去支付 %02d:%02d", seconds / 60, seconds % 60));
        if (left > 0) {
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(this);
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}

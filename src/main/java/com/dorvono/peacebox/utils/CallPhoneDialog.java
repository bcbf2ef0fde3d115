/*
 * Shows a dialog with an optional title, a tips message and two buttons, and passes button clicks
 * to a listener. The constructors only store the strings, and onCreate applies them to the
 * inflated layout, so a null or empty string keeps what the layout already shows. onClick sends
 * the sure button to onSure and the cancel button to onExit, and it does not dismiss the dialog.
 */
package com.dorvono.peacebox.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvono.peacebox.R;

public class CallPhoneDialog extends Dialog implements View.OnClickListener {
    private CallPhoneDialog.onBtnClickListener onBtnClickListener;
    private String appTitle;
    private String tips, sure, cancel, sureColor, cancelColor;
    private Context context;
    private RelativeLayout re_tip_dialog;

    public CallPhoneDialog(Context context, CallPhoneDialog.onBtnClickListener onBtnClickListener, String appTitle, String tips, String sure, String cancel) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
        this.appTitle = appTitle;
        this.tips = tips;
        this.sure = sure;
        this.cancel = cancel;
    }

    /**
     * Leaves sure, cancel and both colours null, so onCreate keeps the buttons' text and colours
     * from the layout.
     */
    public CallPhoneDialog(Context context, CallPhoneDialog.onBtnClickListener onBtnClickListener, String appTitle, String tips) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
        this.appTitle = appTitle;
        this.tips = tips;
    }

    /**
     * sureColor and cancelColor must be strings Color.parseColor accepts, such as "#FF0000", or
     * onCreate throws IllegalArgumentException.
     */
    public CallPhoneDialog(Context context, CallPhoneDialog.onBtnClickListener onBtnClickListener, String appTitle, String tips, String sure, String cancel, String sureColor, String cancelColor) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
        this.appTitle = appTitle;
        this.tips = tips;
        this.sure = sure;
        this.cancel = cancel;
        this.sureColor = sureColor;
        this.cancelColor = cancelColor;
    }

    /**
     * Shrinks the dialog toward its center over one second, then dismisses it. onCreate must have
     * run so re_tip_dialog is set. The pivots are Animation.ABSOLUTE, so they are pixels.
     */
    private void alertDialogExitAnim() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.ABSOLUTE, this.re_tip_dialog.getWidth() / 2, Animation.ABSOLUTE, this.re_tip_dialog.getHeight() / 2);
        scaleAnimation.setDuration(1000L);
        this.re_tip_dialog.startAnimation(scaleAnimation);
        // The listener is attached just after startAnimation, but the animation runs on later
        // frames, so onAnimationEnd still reaches dismiss.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                CallPhoneDialog.this.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The listener must be non-null, or a click throws NullPointerException. Clicks on views
        // with other ids do nothing, and the dialog stays open until the listener or the caller
        // dismisses it.
        switch (view.getId()) {
            case R.id.sure:
                this.onBtnClickListener.onSure();
                break;
            case R.id.cancel:
                this.onBtnClickListener.onExit();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_phone_dialog_layout);
        TextView btnSureOk = (TextView) findViewById(R.id.sure);
        TextView bt_cancle = (TextView) findViewById(R.id.cancel);
        TextView tv_title = (TextView) findViewById(R.id.appTitle);
        TextView tv_tips = (TextView) findViewById(R.id.tips);
        re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
        bt_cancle.setOnClickListener(this);
        btnSureOk.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A BitmapDrawable with no bitmap draws nothing, so the window background is transparent
        // and only the layout itself is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        params.dimAmount = 0.5f;
        // The dialog is 80% of the display width. On a 1080-pixel-wide display this is 864.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(params);
        // The title is made visible only when appTitle is non-empty. Otherwise its visibility
        // stays as the layout sets it.
        if (!TextUtils.isEmpty(appTitle)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(appTitle);
        }
        if (!TextUtils.isEmpty(sureColor)) {
            btnSureOk.setTextColor(Color.parseColor(sureColor));
        }
        if (!TextUtils.isEmpty(sure)) {
            btnSureOk.setText(sure);
        }
        if (!TextUtils.isEmpty(cancelColor)) {
            bt_cancle.setTextColor(Color.parseColor(cancelColor));
        }
        if (!TextUtils.isEmpty(cancel)) {
            bt_cancle.setText(cancel);
        }
        // tips is set even when null, and a null value shows as empty text.
        tv_tips.setText(tips);
    }

    /**
     * onSure and onExit are called on the click thread, and neither receives the dialog.
     */
    public interface onBtnClickListener {
        void onExit();

        void onSure();
    }
}

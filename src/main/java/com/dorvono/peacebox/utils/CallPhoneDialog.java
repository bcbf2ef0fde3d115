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

/**
 * A two-button dialog whose clicks go to onBtnClickListener. The listener must be non-null, and
 * clicks do not dismiss the dialog themselves.
 */
public class CallPhoneDialog extends Dialog implements View.OnClickListener {
    private CallPhoneDialog.onBtnClickListener onBtnClickListener;
    private String appTitle;
    private String tips, sure, cancel, sureColor, cancelColor;
    private Context context;
    private RelativeLayout re_tip_dialog;

    public CallPhoneDialog(Context paramContext, CallPhoneDialog.onBtnClickListener paramonBtnClickListener, String paramString1, String paramString2, String paramString3, String paramString4) {
        super(paramContext);
        this.onBtnClickListener = paramonBtnClickListener;
        this.context = paramContext;
        this.appTitle = paramString1;
        this.tips = paramString2;
        this.sure = paramString3;
        this.cancel = paramString4;
    }

    /**
     * Without sure and cancel texts, the layout's own button labels stay.
     */
    public CallPhoneDialog(Context paramContext, CallPhoneDialog.onBtnClickListener paramonBtnClickListener, String paramString1, String paramString2) {
        super(paramContext);
        this.onBtnClickListener = paramonBtnClickListener;
        this.context = paramContext;
        this.appTitle = paramString1;
        this.tips = paramString2;
    }

    /**
     * The colors go to Color.parseColor, so they must be "#RRGGBB", "#AARRGGBB" or a supported
     * color name. Anything else throws IllegalArgumentException in onCreate.
     */
    public CallPhoneDialog(Context paramContext, CallPhoneDialog.onBtnClickListener paramonBtnClickListener, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6) {
        super(paramContext);
        this.onBtnClickListener = paramonBtnClickListener;
        this.context = paramContext;
        this.appTitle = paramString1;
        this.tips = paramString2;
        this.sure = paramString3;
        this.cancel = paramString4;
        this.sureColor = paramString5;
        this.cancelColor = paramString6;
    }

    /**
     * Shrinks the dialog toward its center over one second, then dismisses it. onCreate must have
     * run so re_tip_dialog is set. Pivot type 0 is Animation.ABSOLUTE, so the pivots are pixels.
     */
    private void alertDialogExitAnim() {
        ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 0, this.re_tip_dialog.getWidth() / 2, 0, this.re_tip_dialog.getHeight() / 2);
        localScaleAnimation.setDuration(1000L);
        this.re_tip_dialog.startAnimation(localScaleAnimation);
        localScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                CallPhoneDialog.this.dismiss();
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
    }
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.sure:
                this.onBtnClickListener.onSure();
                break;
            case R.id.cancel:
                this.onBtnClickListener.onExit();
                break;
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // framework throws.
        requestWindowFeature(1);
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
        // An empty drawable makes the window background transparent, so only the layout draws.
        window.setBackgroundDrawable(new BitmapDrawable());
        params.dimAmount = 0.5f;
        // This is 80% of the display width; a 1080 px display gives 864.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(params);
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
        // Set every time, so null tips show as empty text.
        tv_tips.setText(tips);
    }

    public static abstract interface onBtnClickListener {
        public abstract void onExit();

        public abstract void onSure();
    }
}

/*
 * One-button dialog showing msg in notice_dialog_layout. The views are filled in onCreate, so the
 * constructor's values are read when the dialog is first shown. The button either hands control to
 * the listener, which must dismiss the dialog itself, or dismisses the dialog.
 */
package com.dorvono.peacebox.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvono.peacebox.R;

/**
 * A notice with one button. Given a listener, the button calls onSure (the listener dismisses);
 * without one, the button dismisses the dialog. sureText replaces the button's label when given.
 */
public class NoticeDialog extends Dialog {
    private NoticeDialog.onBtnClickListener listener;
    private String msg;
    private String sureText;

    public NoticeDialog(Activity activity, NoticeDialog.onBtnClickListener listener, String msg, String sureText) {
        super(activity);
        this.listener = listener;
        this.msg = msg;
        this.sureText = sureText;
    }

    public NoticeDialog(Activity activity, String msg, String sureText) {
        this(activity, null, msg, sureText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice_dialog_layout);
        // A transparent window background lets the layout's own background and corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMsg = (TextView) findViewById(R.id.notice_msg);
        TextView tvSure = (TextView) findViewById(R.id.notice_sure);
        tvMsg.setText(msg);
        // A null or empty sureText keeps the label defined in the layout.
        if (!TextUtils.isEmpty(sureText)) {
            tvSure.setText(sureText);
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface onBtnClickListener {
        void onSure();
    }
}

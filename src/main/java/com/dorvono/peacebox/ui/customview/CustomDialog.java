package com.dorvono.peacebox.ui.customview;

import android.content.Context;

import com.dorvono.peacebox.utils.CallPhoneDialog;

/**
 * The two-button dialog of utils.CallPhoneDialog under the name the screens use: the title shows
 * only when given, the clicks go to the listener and do not dismiss the dialog.
 */
public class CustomDialog extends CallPhoneDialog {

    public CustomDialog(Context context, CustomDialog.onBtnClickListener listener, String title, String tips,
                        String sureText, String cancelText) {
        super(context, listener, title, tips, sureText, cancelText);
    }

    public CustomDialog(Context context, CustomDialog.onBtnClickListener listener, String title, String tips,
                        String sureText, String cancelText, String sureColor, String cancelColor) {
        super(context, listener, title, tips, sureText, cancelText, sureColor, cancelColor);
    }

    public interface onBtnClickListener extends CallPhoneDialog.onBtnClickListener {
    }
}

package com.dorvono.peacebox.ui.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvono.peacebox.R;

/**
 * Loading spinner with an optional message. One instance may be shown and dismissed many times;
 * show() while it is shown and dismiss() while it is not are ignored, also before the show
 * transaction has run.
 */
public class MLoadingDialog extends DialogFragment {
    private String msg;
    private boolean showing;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMsg = (TextView) dialog.findViewById(R.id.loading_msg);
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (showing) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closed by the user (back key): a later show() must show it again.
        if (getDialog() == dialog) {
            showing = false;
        }
        super.onDismiss(dialog);
    }
}

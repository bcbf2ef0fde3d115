/*
 * Fills the remark editor from the intent, keeps a character counter up to date on every edit, and
 * sends back the trimmed text on confirm.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;

/**
 * Edits the order remark. Opened with the current remark in "caution"; confirm returns the text
 * in "caution" with RESULT_OK.
 */
public class AddCautionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only in the counter text shown to the user.
     */
    private static final int MAX_LENGTH = 50;

    @BindView(R.id.add_caution_act_iv_back)
    ImageView ivBack;
    @BindView(R.id.add_caution_act_edit_text)
    EditText etCaution;
    @BindView(R.id.add_caution_act_confirm)
    TextView tvConfirm;
    @BindView(R.id.add_caution_act_tv_count)
    TextView tvCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_caution;
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // The watcher is added before setText below, so the initial text fires it too and the
        // counter is right from the start.
        etCaution.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 characters show "12/50".
                tvCount.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        String caution = getIntent().getStringExtra("caution");
        // Without a "caution" extra the editor starts empty, and the counter shows "0/50".
        etCaution.setText(caution == null ? "" : caution);
        // Puts the cursor after the existing remark so typing continues at the end.
        etCaution.setSelection(etCaution.length());
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_caution_act_iv_back:
                // Back finishes without setResult, so the caller gets RESULT_CANCELED and keeps
                // its old remark.
                finish();
                break;
            case R.id.add_caution_act_confirm:
                // Leading and trailing spaces are trimmed, so a remark of only spaces comes back
                // as an empty string.
                setResult(RESULT_OK, new Intent().putExtra("caution", etCaution.getText().toString().trim()));
                finish();
                break;
        }
    }
}

/*
 * Screen for renaming the user. It pre-fills the current name from the launching intent, checks
 * the input locally with checkUsername, and sends it to the server only when it passes. On success
 * the cached user in App gets the new name, and the screen finishes with result
 * EDIT_USER_NAME_SUCCESS and a "newName" extra.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.edit_user_mobile)
    EditText etUserName;
    @BindView(R.id.edit_user_next)
    TextView tvConfirm;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_name;
    }

    @Override
    public void initView() {
        myTitle.setText("修改用户名");
        myTitleBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("name")) {
            String name = intent.getStringExtra("name");
            etUserName.setText(name);
            // Puts the cursor after the pre-filled text, so typing adds to the end.
            etUserName.setSelection(name.length());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            case R.id.edit_user_next:
                if (checkUsername(etUserName.getText().toString().trim())) {
                    changeUserName();
                } else {
                    // Chooses the failure message by trimmed length: "a" gives the 2-12 message,
                    // while "ab cd" (5 chars, with a space) gives the special-character message.
                    if (etUserName.getText().toString().trim().length() < 2 || etUserName.getText().toString().trim().length() > 12) {
                        ToastUtil.toastShort("用户名应在2-12个字符之间", mActivity);
                    } else {
                        ToastUtil.toastShort("用户名不能有空格和特殊字符", mActivity);
                    }
                }

                break;
        }

    }

    private void changeUserName() {
        ServiceApi.updateUserName(etUserName.getText().toString().trim())
                .compose(RxHelper.<String>handleResult(String.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(mActivity) {

                    @Override
                    protected void _onError(String message) {
                        // A server error that contains this phrase is replaced by a fuller fixed
                        // message; any other message is shown as it is.
                        if (message.contains("换个昵称试试吧")) {
                            ToastUtil.toastShort("该用户名已存在，换个昵称试试吧", mActivity);
                        } else {
                            ToastUtil.toastShort(message, mActivity);
                        }
                    }

                    @Override
                    protected void _onNext(String newUserName) {
                        //更新个人信息
                        App.getInstance().getAppUser().setName(newUserName);

                        // Returns the name the server accepted, not the typed text, under
                        // "newName" with the success result code.
                        Intent intent = new Intent();
                        intent.putExtra("newName", newUserName);
                        setResult(AccountInformationActivity.EDIT_USER_NAME_SUCCESS, intent);
                        finish();
                    }

                });
    }

    public static boolean checkUsername(String username) {
        // matches() requires the whole string to fit: 2 to 12 characters, each an ASCII letter, a
        // digit or a CJK ideograph in U+4E00 to U+9FA5. Each of these is one char, so "你好" counts
        // as 2.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9\\u4e00-\\u9fa5]{2,12})");
        Matcher m = pattern.matcher(username);
        return m.matches();
    }
}

/*
 * Lets the user create or edit a delivery address and sends it to the server. When the launching
 * intent carries a UserAddress under "USER_ADDRESS", initView fills the form from it and the save
 * keeps its id; otherwise a new address is built. The location text and coordinates come back from
 * SetAddressActivity, and the phone number can be filled from a contact chosen after the
 * READ_CONTACTS permission is granted. Saving runs checkSaveAddress first, then addUserAddress,
 * which closes the screen on success. The fields addressType, latitude, longitude and userAddress
 * are shared between these steps and read at save time.
 */
package com.dorvono.peacebox.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.BaiduGeocoderModel;
import com.dorvono.peacebox.bean.UserAddress;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.customview.CustomDialog;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every interactive view, so onClick dispatches on the view id.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.add_address_cb_sir)
    CheckBox cbMale;
    @BindView(R.id.add_address_cb_miss)
    CheckBox cbFemale;
    @BindView(R.id.add_address_edt_mobile)
    EditText edtMobile;
    @BindView(R.id.layout_location_address)
    LinearLayout layoutLocationAddress;
    @BindView(R.id.location_address)
    TextView tvLocationAddress;
    @BindView(R.id.add_address_edt_house)
    EditText edtHouse;
    @BindView(R.id.more_setting_save)
    TextView tvSave;
    @BindView(R.id.img_mail_list)
    ImageView imgMailList;
    @BindView(R.id.location_company)
    Button btCompany;
    @BindView(R.id.location_School)
    Button btSchool;
    @BindView(R.id.location_home)
    Button btHome;
    /**
     * Extra key under which SetAddressActivity returns either a serializable POI bean (RESULT_OK)
     * or a parcelable suggestion (RESULT_SUGGESTION).
     */
    public static final String KEY_POI_INFO = "POI_INFO";
    /**
     * Request codes told apart in onActivityResult, so SET_POI_INFO_REQUEST and
     * SET_MAIL_LIST_REQUEST must stay distinct.
     */
    public static final int SET_POI_INFO_REQUEST = 0;
    /**
     * Matched in onRequestPermissionsResult to know that the contacts permission answer belongs to
     * this screen.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1234;
    public static final int SET_MAIL_LIST_REQUEST = 1;
    /**
     * Label sent on save: 1 is home, 2 is company and 3 is school, as the label buttons set it. It
     * starts at 2, so a new address begins on company.
     */
    private int addressType = 2;
    /**
     * Sent on save. They stay 0.0 until a location is picked or an existing address is loaded, and
     * checkSaveAddress checks only the address text, not these.
     */
    private double latitude, longitude;
    /**
     * Non-null only in edit mode. Its id is reused on save so the server changes that address
     * instead of adding one.
     */
    private UserAddress userAddress;
    /**
     * Filled from the contact picked in onActivityResult.
     */
    private String username, usernumber;
    /**
     * Created on first use by showRequestPermissionDialog and then reused.
     */
    CustomDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        //获得Intent
        userAddress = (UserAddress) getIntent().getSerializableExtra("USER_ADDRESS");
        if (userAddress != null) {//修改收货地址地址
            myTitle.setText("修改地址");
            // Keeps the stored type so that saving without touching a label button sends the same
            // type back.
            addressType = userAddress.getAddressType().intValue();
            // For type 2 only the text is set. Types 1 and 3 give company the plain background and
            // the chosen button the red one, and any value other than 1 or 2 is shown as school.
            if (userAddress.getAddressType().intValue() == 2) {
                btCompany.setText("公司");
            } else if (userAddress.getAddressType().intValue() == 1) {
                btCompany.setBackgroundResource(R.drawable.add_address_label_bg);
                btHome.setBackgroundResource(R.drawable.add_address_label_red_bg);
                btHome.setText("家");
            } else {
                btCompany.setBackgroundResource(R.drawable.add_address_label_bg);
                btSchool.setBackgroundResource(R.drawable.add_address_label_red_bg);
                btSchool.setText("学校");
            }
            etName.setText(userAddress.getName());
            edtMobile.setText(userAddress.getMobile());
            edtHouse.setText(userAddress.getHouseNumber());
            tvLocationAddress.setText(userAddress.getAddress());
            // Restoring the coordinates means saving without picking a new location keeps the
            // original point.
            latitude = userAddress.getLatitude();
            longitude = userAddress.getLongitude();
            // The gender is compared with two fixed labels. If it matches neither, no box is
            // checked and checkSaveAddress rejects the form until one is chosen.
            if (userAddress.getGender().equals("先生")) {
                cbMale.setChecked(true);
            } else if (userAddress.getGender().equals("女士")) {
                cbFemale.setChecked(true);
            }
        } else {//添加收货地址
            myTitle.setText("收货地址");
            // In add mode addressType still holds its default 2, so this branch always runs and
            // labels the company button.
            if (addressType == 2) {
                btCompany.setText("公司");
            }
        }
        // Listeners are attached after the form is filled, so filling it does not fire onClick.
        myTitleBack.setOnClickListener(this);
        imgMailList.setOnClickListener(this);
        cbMale.setOnClickListener(this);
        cbFemale.setOnClickListener(this);
        btCompany.setOnClickListener(this);
        btHome.setOnClickListener(this);
        btSchool.setOnClickListener(this);
        tvLocationAddress.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SET_POI_INFO_REQUEST) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the POI point holds longitude in x and latitude in y.
                BaiduGeocoderModel.ResultBean.PoisBean info = (BaiduGeocoderModel.ResultBean.PoisBean) intent.getSerializableExtra(KEY_POI_INFO);
                // The shown text is the address followed by the POI name. Focus then moves to the
                // house-number field as the next input.
                tvLocationAddress.setText(info.getAddr() + info.getName());
                edtHouse.requestFocus();
                longitude = info.getPoint().getX();
                latitude = info.getPoint().getY();

            } else if (resultCode == SetAddressActivity.RESULT_SUGGESTION) {
                SuggestionResult.SuggestionInfo suggestionInfo = intent.getParcelableExtra(KEY_POI_INFO);
                tvLocationAddress.setText(suggestionInfo.city + suggestionInfo.district + suggestionInfo.key);
                edtHouse.requestFocus();
                longitude = suggestionInfo.pt.longitude;
                latitude = suggestionInfo.pt.latitude;


            }

        } else if (requestCode == SET_MAIL_LIST_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Backing out of the picker can leave no intent or no URI, so the form is left
                // unchanged.
                if (intent == null) return;
                Uri contactData = intent.getData();
                if (contactData == null) return;
                //得到需要的数据,其中第一个数据存储的是联系人的姓名，第二个存储的是联系人id，根据id可得到下面查询电话号码的where语句
                String[] projection = new String[]{
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone._ID

                };
                // Reads the name and id of the single contact behind the returned URI.
                Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                if (cursor != null) {
                    try {
                        //如果没有该联系人，返回
                        if (cursor.getCount() == 0) return;
                        cursor.moveToFirst();
                        //没有输入至edtName上
                        username = cursor.getString(0);

                        // The contact id from the second column filters the phone rows by
                        // CONTACT_ID.
                        String id = cursor.getString(1);
                        Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id},
                                null
                        );
                        // Every early return sits inside a try whose finally closes the cursors
                        // opened so far, so neither cursor is leaked.
                        if (phone == null) return;
                        try {
                            // The contact exists but has no phone number, so the user is asked to
                            // pick again.
                            if (phone.getCount() == 0) {
                                ToastUtil.toastShort("请重新选取", mActivity);
                            } else {
                                // Only the first number is used when a contact has several.
                                phone.moveToFirst();
                                usernumber = phone.getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                edtMobile.setText(usernumber);

                            }
                        } finally {
                            phone.close();
                        }

                    } finally {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            // If the permission is already granted, the picker opens at once. Otherwise either the
            // rationale dialog is shown or the system request is made, and the picker is opened
            // later from onRequestPermissionsResult.
            case R.id.img_mail_list:
                //动态权限
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    //表示接受权限 但是如果是禁止权限不在提示的话会返回false
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS)) {
                        showRequestPermissionDialog();

                    } else {
                        // The answer arrives in onRequestPermissionsResult under
                        // PERMISSIONS_REQUEST_READ_CONTACTS.
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                    }
                } else {
                    // ACTION_PICK on the contacts URI returns the chosen contact's URI as the
                    // result data, which onActivityResult reads under SET_MAIL_LIST_REQUEST.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, SET_MAIL_LIST_REQUEST);
                }
                break;
            // The two boxes act as a radio pair. The tap toggles first, so tapping the checked box
            // unchecks it and the else branch checks it again, and one box always stays checked.
            case R.id.add_address_cb_sir:
                if (cbMale.isChecked()) {
                    cbFemale.setChecked(false);
                } else {
                    cbMale.setChecked(true);
                }
                break;
            case R.id.add_address_cb_miss:
                if (cbFemale.isChecked()) {
                    cbMale.setChecked(false);
                } else {
                    cbFemale.setChecked(true);
                }
                break;
            // Each label button gives itself the red background and its text, clears the other
            // two, and sets addressType (company 2, home 1, school 3).
            case R.id.location_company:
                btCompany.setBackgroundResource(R.drawable.add_address_label_red_bg);
                btCompany.setText("公司");
                addressType = 2;
                btHome.setBackgroundResource(R.drawable.add_address_label_bg);
                btHome.setText("");
                btSchool.setBackgroundResource(R.drawable.add_address_label_bg);
                btSchool.setText("");
                break;
            case R.id.location_home:
                btHome.setBackgroundResource(R.drawable.add_address_label_red_bg);
                btHome.setText("家");
                addressType = 1;
                btSchool.setBackgroundResource(R.drawable.add_address_label_bg);
                btSchool.setText("");
                btCompany.setBackgroundResource(R.drawable.add_address_label_bg);
                btCompany.setText("");
                break;
            case R.id.location_School:
                btSchool.setBackgroundResource(R.drawable.add_address_label_red_bg);
                btSchool.setText("学校");
                addressType = 3;
                btHome.setBackgroundResource(R.drawable.add_address_label_bg);
                btHome.setText("");
                btCompany.setBackgroundResource(R.drawable.add_address_label_bg);
                btCompany.setText("");
                break;
            case R.id.location_address:
                // The chosen location comes back to onActivityResult under SET_POI_INFO_REQUEST.
                Intent intent = new Intent(this, SetAddressActivity.class);
                intent.putExtra("has_data", "1");
                startActivityForResult(intent, SET_POI_INFO_REQUEST);
                break;
            case R.id.more_setting_save:
                if (checkSaveAddress()) {//判断合法性，再提交
                    addUserAddress();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, SET_MAIL_LIST_REQUEST);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the rules in a fixed order and toasts only the first one that fails. The name must be
     * non-empty after trimming and pass checkUsername, a gender must be chosen, and the mobile,
     * address and house fields must be non-empty. The house number also needs at least 6
     * characters, so "12-3" (length 4) fails.
     */
    private boolean checkSaveAddress() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastUtil.toastShort("姓名不能为空", mActivity);
        } else if (!checkUsername(etName.getText().toString().trim())) {
            ToastUtil.toastShort("输入内容不合法", mActivity);
        } else if (!cbMale.isChecked() && !cbFemale.isChecked()) {
            ToastUtil.toastShort("请选择性别", mActivity);
        } else if (TextUtils.isEmpty(edtMobile.getText().toString())) {
            ToastUtil.toastShort("请输入正确的手机号", mActivity);
        } else if (TextUtils.isEmpty(tvLocationAddress.getText().toString())) {
            ToastUtil.toastShort("请设置收货地址", mActivity);
        } else if (TextUtils.isEmpty(edtHouse.getText().toString())) {
            ToastUtil.toastShort("请输入您的详细地址", mActivity);
        } else if (edtHouse.getText().toString().length() < 6) {
            ToastUtil.toastShort("详细地址不能少于6个字符", mActivity);
        } else {
            return true;
        }
        return false;
    }


    /**
     * The gender sent is the checkbox's own label text, which is the value initView compares
     * against when editing.
     */
    private void addUserAddress() {
        String sex;
        if (cbMale.isChecked()) {
            sex = cbMale.getText().toString();
        } else {
            sex = cbFemale.getText().toString();
        }
        //提交
        long id = 0;
        if (userAddress != null) {
            id = userAddress.getId();
        }

        // The request runs on the io scheduler, is passed through RxHelper.handleResult, and is
        // observed on the main thread so the callbacks can touch the UI.
        ServiceApi.editUserAddress(id, etName.getText().toString().trim(), edtMobile.getText().toString().trim(), sex,
                tvLocationAddress.getText().toString().trim(), edtHouse.getText().toString().trim(), longitude, latitude,
                0L, addressType)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShort("保存失败", AddAddressActivity.this);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Closing only on a delivered result means a failure leaves the form open
                        // for another try after the toast.
                        finish();
                    }
                });
    }


    /*
    * 1~10 letters, digits or CJK characters
    * */
    public static boolean checkUsername(String username) {
        Pattern pattern = Pattern.compile("([a-zA-Z0-9\\u4e00-\\u9fa5]{1,10})");
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * The listener callbacks read the dialog field, which is assigned before show() can trigger
     * them. Confirming requests the permission again, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void showRequestPermissionDialog() {
        if (dialog == null) {
            dialog = new CustomDialog(mActivity, new CustomDialog.onBtnClickListener() {
                @Override
                public void onExit() {
                    dialog.dismiss();
                }

                @Override
                public void onSure() {// 去设置
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                    dialog.dismiss();
                }
            }, "需要读取通讯录权限，是否现在去设置?", "", "设置", "取消");
        }
        dialog.show();
    }
}

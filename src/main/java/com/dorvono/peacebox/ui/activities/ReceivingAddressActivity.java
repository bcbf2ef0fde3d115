/*
 * Shows the user's saved delivery addresses in a swipe-to-delete list. When opened from an order,
 * it lets the user pick one to return to the caller. initView reads the intent extras and sets up
 * the adapter, the swipe menu and the click handlers. The list itself is loaded from the server in
 * onResume, so it is fetched again each time the screen comes back to the foreground, for example
 * after adding an address. Deletes and loads run on an io thread and deliver to the main thread,
 * where userAddressList, the adapter and the empty prompt are updated together.
 */
package com.dorvono.peacebox.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.UserAddress;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.adapter.AddressManagerListAdapter;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenu;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuCreator;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuItem;
import com.dorvono.peacebox.ui.customview.swipemenulistview.SwipeMenuListView;
import com.dorvono.peacebox.utils.DpSpUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReceivingAddressActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.lv_receiving_address)
    SwipeMenuListView lvAdress;
    @BindView(R.id.my_new_add)
    TextView myNewAdd;
    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;


    /**
     * Set only by a successful load in getAddressList. doDelete uses it to look up the id of a
     * swiped row and then removes that row by position.
     */
    List<UserAddress> userAddressList;

    AddressManagerListAdapter adapter;
    /**
     * True when the caller passes the isFromOrder extra. It turns on picking and makes this
     * activity the adapter's click listener.
     */
    private boolean isFromOrder = false;
    /**
     * Id of the caller's current address, handed to the adapter in pick mode. It stays 0 when no
     * userAddress extra is given.
     */
    private long userAddressId = 0;
    /**
     * Sent with each address load. It is 0 when the extra is absent.
     */
    private long merchantId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_receiving_address;
    }

    @Override
    public void initView() {
        // Extras are read only when an intent exists; otherwise the defaults above remain.
        if (getIntent() != null) {
            isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
            UserAddress userAddress = (UserAddress) getIntent().getSerializableExtra("userAddress");
            merchantId = getIntent().getLongExtra("merchantId", 0);
            if (userAddress != null) {
                userAddressId = userAddress.getId();
            }
        }

        myTitle.setText("收货地址");
        myNewAdd.setText("新增");

        myTitleBack.setOnClickListener(this);
        myNewAdd.setOnClickListener(this);

        adapter = new AddressManagerListAdapter(this);
        lvAdress.setAdapter(adapter);
        lvAdress.setOnItemClickListener(this);
        // The creator adds exactly one item, so the menu click handler only ever receives index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.colorPrimary)));

                // set item width
                deleteItem.setWidth(DpSpUtil.dp2px(mActivity, 70));
                // set item title
                deleteItem.setTitle(R.string.delete);
                // set item title color and fontsize
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lvAdress.setMenuCreator(creator);

        lvAdress.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item. The position is the list row that was swiped.
                switch (index) {
                    case 0:
                        doDelete(position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // In pick mode the adapter gets the current id, editing is switched off (the argument is
        // false here), and taps on an address row arrive in onClick as address_layout.
        if (isFromOrder) {
            adapter.setIsPickAddress(true, userAddressId);
            adapter.setCanModify(!isFromOrder);
            adapter.setListener(this);
        }
    }

    /**
     * Deletes the address at a list position on the server and removes it locally only after
     * success. The position must still match userAddressList when the reply arrives, because the
     * row is removed by index at that point.
     */
    final void doDelete(final int position) {
        ServiceApi.delUserAddress(userAddressList.get(position).getId())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<String>handleResult(String.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the exception text is toasted and the list is left unchanged.
                        ToastUtil.toastShort(e.toString(), mActivity);
                    }

                    @Override
                    public void onNext(String s) {
                        userAddressList.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtil.toastShort("删除成功", mActivity);
                        // Once the last address is removed, the empty prompt is shown.
                        if (userAddressList.size() == 0) {
                            tvPrompt.setVisibility(View.VISIBLE);
                        } else {
                            tvPrompt.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    private void getAddressList() {
        // Loads the addresses for merchantId. handleList turns the response into a List of
        // UserAddress, which replaces the whole list.
        ServiceApi.findUserAddress(merchantId)
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<UserAddress>handleList(UserAddress.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserAddress>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShort("请求失败，请稍后再试...", mActivity);
                    }

                    @Override
                    public void onNext(List<UserAddress> addressList) {
                        // An empty result shows the prompt. A load error is toasted and keeps the
                        // previous list and prompt state.
                        if (addressList.size() == 0) {
                            tvPrompt.setVisibility(View.VISIBLE);
                        } else {
                            tvPrompt.setVisibility(View.GONE);
                        }
                        // Stored so that doDelete can find the id of a swiped row.
                        userAddressList = addressList;
                        adapter.setList(addressList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            case R.id.my_new_add:
                startActivity(new Intent(mActivity, AddAddressActivity.class));
                break;
            case R.id.address_layout:
                // The row position comes from the view's tag, which must hold an Integer.
                int pos = (Integer) v.getTag();
                if (isFromOrder) {
                    UserAddress pickUserAddress = adapter.getList().get(pos);
                    // Only an address whose getOverShipping() is 0 can be picked. For example,
                    // tapping row 2 with a value of 0 returns that address with RESULT_OK under
                    // the key userAddress and closes the screen. A nonzero value shows a toast and
                    // leaves the screen open.
                    if (pickUserAddress.getOverShipping() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("userAddress", pickUserAddress);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.toastShort("超出配送范围无法配送", mActivity);
                    }

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, after super.onResume, also refreshes the list after returning from
        // AddAddressActivity.
        getAddressList();
    }
}

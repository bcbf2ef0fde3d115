/*
 * Feeds a ListView with UserAddress rows, each showing name, gender, phone numbers, address with
 * house number, and a label chosen from the address type. In modify mode, a row's edit icon opens
 * AddAddressActivity for a result. Otherwise the whole row forwards clicks to a listener supplied
 * from outside, with the row position as the view tag. In pick mode the row matching addressId
 * gets a check mark, and addresses with a nonzero over-shipping value show a separate icon
 * instead. The setters only store values and do not refresh the list, so they must be called
 * before the views are built.
 */
package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.UserAddress;
import com.dorvono.peacebox.ui.activities.AddAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerListAdapter extends BaseAdapter {

    /**
     * Request code passed to startActivityForResult from the edit icon, for the hosting activity's
     * onActivityResult to match.
     */
    public static final int EDIT_ADDRESS = 606;
    public static final int EDITED_ADDRESS = 607;

    /**
     * Kept as an Activity rather than a Context because the edit click needs
     * startActivityForResult.
     */
    Activity context;

    private LayoutInflater mInflater;
    private List<UserAddress> list;

    private View.OnClickListener listener;
    private boolean canModify = true;       //是否可修改
    private boolean isPickAddress = false;
    /**
     * Id of the address to mark as selected in pick mode. The default 0 marks only an address
     * whose id is 0.
     */
    private long addressId = 0;

    long merchantId;
    int agentId;

    public AddressManagerListAdapter(Activity context) {
        this.context = context;
        this.list = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public void setMerchantOrAgentId(long merchantId, int agentId){
        this.merchantId = merchantId;
        this.agentId = agentId;
    }

    public void setIsPickAddress(boolean isPickAddress, long addressId){
        this.isPickAddress= isPickAddress;
        this.addressId= addressId;
    }

    /**
     * Stores the given list by reference without copying it and without calling
     * notifyDataSetChanged.
     */
    public void setList(List<UserAddress> list) {
        this.list = list;
    }

    public List<UserAddress> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Children are looked up once per inflated row and cached in the holder stored as the
        // row's tag. Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_receiving_address, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.address_name);
            holder.tvGender = (TextView) convertView.findViewById(R.id.address_sex);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.address_mobile);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.address_description);
            holder.ivModify = (ImageView) convertView.findViewById(R.id.address_iv_edit);
            holder.label = (Button) convertView.findViewById(R.id.location_company);
            holder.ivOverDelivery = (ImageView) convertView.findViewById(R.id.address_iv_over_delivery);
            holder.ivSelected = (ImageView) convertView.findViewById(R.id.address_iv_selected);
            holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.address_layout);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final UserAddress address = list.get(position);

        holder.tvName.setText(address.getName());
        holder.tvGender.setText(address.getGender());

        // Type 1 gives 家, type 2 gives 公司, and any other value, including 0, gives 学校.
        if(address.getAddressType()==1){
            holder.label.setText("家");
        }else if(address.getAddressType()==2){
          holder.label.setText("公司");
        }else
            holder.label.setText("学校");

        //设置电话号码
        String backupMobile = "";
        // For example, mobile "138" with backup "139" shows "138,139". An empty or null backup
        // shows "138" alone.
        if (!TextUtils.isEmpty(address.getBackupMobile())) {
            //如果有，则显示
            backupMobile = "," + address.getBackupMobile();
        }
        holder.tvMobile.setText(address.getMobile() + backupMobile);

        //设置其他区域
        holder.tvAddress.setText(address.getAddress() + " " + address.getHouseNumber());

        // Every branch sets the visibility and listener again, because a recycled row may still
        // carry the previous row's state.
        if (canModify) {
            holder.ivModify.setVisibility(View.VISIBLE);
            holder.ivModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddAddressActivity.class);
                    intent.putExtra("USER_ADDRESS", address);
                    intent.putExtra("MERCHANT_ID", merchantId);
                    intent.putExtra("agentId",agentId);
                    context.startActivityForResult(intent, EDIT_ADDRESS);
                }
            });
        } else {
            holder.ivModify.setVisibility(View.GONE);

            // The position is stored as the tag so one shared listener can tell which row was
            // clicked, for example by calling getTag on the view.
            holder.rlLayout.setTag(position);
            holder.rlLayout.setOnClickListener(listener);
        }

        if (isPickAddress) {
            // An over-shipping value of 0 makes the row selectable, and the check mark appears
            // only when the id equals addressId.
            if (address.getOverShipping() == 0) {
                holder.ivOverDelivery.setVisibility(View.GONE);
                if(address.getId() == addressId)
                    holder.ivSelected.setVisibility(View.VISIBLE);
                else
                    holder.ivSelected.setVisibility(View.INVISIBLE);
            } else {
                holder.ivOverDelivery.setVisibility(View.VISIBLE);
                holder.ivSelected.setVisibility(View.INVISIBLE);
                // In this case the edit icon is hidden even in modify mode.
                holder.ivModify.setVisibility(View.GONE);
            }
        } else {
            // Outside pick mode only the check mark is hidden; the over-delivery icon keeps
            // whatever visibility it already had.
            holder.ivSelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvName, tvGender;
        TextView tvMobile;
        TextView tvAddress;
        ImageView ivModify, ivOverDelivery, ivSelected;
        RelativeLayout rlLayout;
        Button label;
    }
}

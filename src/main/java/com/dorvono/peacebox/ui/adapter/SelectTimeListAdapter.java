/*
 * List adapter for time choices. Each row shows the TimeBean's getDay text and sets the time_check
 * image's selected state to match the bean's checked flag. How a selected image looks is left to
 * the image view.
 */
package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.TimeBean;

/**
 * 选择时间适配器
 */
public class SelectTimeListAdapter extends BaseListAdapter<TimeBean> {

    /**
     * 初始化适配器
     *
     * @param layoutId 列表项布局文件Id
     * @param context  上下文
     */
    public SelectTimeListAdapter(int layoutId, Activity context) {
        super(layoutId, context);
    }
    @Override
    protected void getRealView(ViewHolder holder, TimeBean bean, int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) holder.getView(R.id.time_text);
        ImageView imageView= (ImageView) holder.getView(R.id.time_check);
        textView.setText(bean.getDay());
        // The selected state is set in both branches, so it matches bean.isChecked() and a
        // recycled row drops the previous bean's state.
        if(!bean.isChecked())
        {
            imageView.setSelected(false);
        }else {
            imageView.setSelected(true);
        }
    }
}

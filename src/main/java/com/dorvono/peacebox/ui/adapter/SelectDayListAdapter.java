/*
 * List adapter for day choices. Each row shows the DayBean's day text and is styled by its checked
 * flag, using the holder and activity that BaseListAdapter provides. Checked rows get color_3 text
 * and one fixed background, and unchecked rows get color_6 text and another.
 */
package com.dorvono.peacebox.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.DayBean;

/**
 * 选择日期适配器
 */
public class SelectDayListAdapter extends BaseListAdapter<DayBean> {

    /**
     * 初始化适配器
     *
     * @param layoutId 列表项布局文件Id
     * @param context  上下文
     */
    public SelectDayListAdapter(int layoutId, Activity context) {
        super(layoutId, context);
    }

    @Override
    protected void getRealView(ViewHolder holder, DayBean bean, int position, View convertView, ViewGroup parent) {
        LinearLayout dayLayout= (LinearLayout) holder.getView(R.id.day_list);
        TextView textView = (TextView) holder.getView(R.id.day_list_text);
        textView.setText(bean.getDay());
        // Both branches set the text color and the background, so a recycled row never keeps the
        // styling of the bean it showed before.
        if(!bean.isChecked())
        {
            textView.setTextColor(mActivity.getResources().getColor(R.color.color_6));
            dayLayout.setBackgroundColor(Color.parseColor("#ffefefef"));
        }else {
            textView.setTextColor(mActivity.getResources().getColor(R.color.color_3));
            dayLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }
}

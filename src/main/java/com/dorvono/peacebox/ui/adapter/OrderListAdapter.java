/*
 * Fills a ListView of orders, one item_order row per Order, with the merchant name, status label,
 * total, item count, a horizontal strip of item images and action buttons. getView reuses rows
 * through a ViewHolder kept in the row's tag, and showItem then fills that holder. showItem tags
 * each clickable view with the row position, so the shared click and touch listeners can tell
 * which order was hit. The order's flow status decides which actions appear and whether the row
 * can be swiped. setServerTime must be called before rows are shown; otherwise unpaid orders have
 * no countdown and appear as cancelled.
 */
package com.dorvono.peacebox.ui.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.bean.Order;
import com.dorvono.peacebox.bean.OrderItem;
import com.dorvono.peacebox.config.OrderFlowStatus;
import com.dorvono.peacebox.ui.customview.SwipeMenuLayout;
import com.dorvono.peacebox.ui.customview.TimeTextView;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * One listener serves the row, buy-again, evaluate, pay and delete views; it reads the
     * position from the view's tag.
     */
    private View.OnClickListener listener;

    private View.OnTouchListener touchListener;

    /**
     * Parses serverTime. If the server text doesn't match this pattern, getTimeBetween returns 0.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private Context context;

    private List<Order> data = new ArrayList<>();

    /**
     * serverTimeAt holds the device's elapsedRealtime at the moment the server time arrived, so
     * the time passed since then can be subtracted.
     */
    private String serverTime;
    private long serverTimeAt;

    public OrderListAdapter(Context context, View.OnClickListener listener,View.OnTouchListener touchListener) {
        this.context = context;
        this.listener = listener;
        this.touchListener=touchListener;
    }

    /**
     * A null list becomes an empty one, so getCount and showItem never see null. A non-null list
     * is stored as given, so delData and clear change the caller's list too.
     */
    public void setData(List<Order> data) {
        this.data = data == null ? new ArrayList<Order>() : data;
        notifyDataSetChanged();
    }

    public List<Order> getData() {
        return data;
    }

    /**
     * elapsedRealtime is monotonic, so changes to the device clock don't disturb the countdown.
     */
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
        serverTimeAt = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the milliseconds from server time to closeTime, less the time passed since the
     * server time was set. For a close time of 12:15:00 and a server time of 12:00:00, this gives
     * 900000 at once. It returns 0 when either time is missing or unparseable, and 0 counts as
     * expired.
     */
    private long getTimeBetween(Date closeTime) {
        long timeLeft = 0;
        if (!CheckUtils.isEmptyStr(serverTime) && closeTime != null) {
            try {
                Date time = sdf.parse(serverTime);
                timeLeft = closeTime.getTime() - time.getTime() - (SystemClock.elapsedRealtime() - serverTimeAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeLeft;
    }

    /**
     * Positions outside the list are ignored, so a stale position tag can't throw.
     */
    public void delData(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when delData removes a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating with a null parent drops the layout params set on the row's root in XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        showItem(vh, position);
        return convertView;
    }

    private void showItem(ViewHolder vh, int position) {
        Order item = data.get(position);
        if (item.getMerchant() != null) {
            vh.tvName.setText(item.getMerchant().getName());
        }
        vh.tvStatus.setText(OrderFlowStatus.getOrderStatusByValue(item.getOrderFlowStatus()).getMemo());
        vh.tvAmt.setText("¥" + StringUtil.bigDecimal2Str(item.getTotalPrice()));
        // The count is the sum of quantities, not the number of lines: lines with quantities 2 and
        // 3 show 共5件.
        if (CheckUtils.isNoEmptyList(item.getOrderItems())) {
            int count = 0;
            for (OrderItem orderItem : item.getOrderItems()) {
                count = count + orderItem.getQuantity();
            }
            vh.tvCount.setText("共" + count + "件");
            // A new layout manager and image adapter are created on each bind, so a reused row
            // never shows the previous order's images.
            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            vh.recyclerView.setLayoutManager(lm);
            OrderListImageAdapter adapter = new OrderListImageAdapter(context);
            vh.recyclerView.setAdapter(adapter);
            adapter.setData(item.getOrderItems());
        } else {
            vh.tvCount.setText("共0件");
            // Removing the adapter clears any images left in a reused row.
            vh.recyclerView.setAdapter(null);
        }
        //设置点击
        vh.rootView.setTag(position);
        vh.recyclerView.setTag(position);
        vh.tvBuyAgain.setTag(position);
        vh.tvEvaluate.setTag(position);
        vh.tvPay.setTag(position);
        vh.tvDel.setTag(position);

        vh.rootView.setOnClickListener(listener);
        // The image strip gets the touch listener instead of the click listener; its position tag
        // still identifies the order.
        vh.recyclerView.setOnTouchListener(touchListener);
        vh.tvBuyAgain.setOnClickListener(listener);
        vh.tvEvaluate.setOnClickListener(listener);
        vh.tvPay.setOnClickListener(listener);
        vh.tvDel.setOnClickListener(listener);

        // Swiping is enabled only for status -1 and for status 5 with hasComments above 0. Both
        // branches set it because rows are reused.
        if (item.getOrderFlowStatus() == -1 || (item.getOrderFlowStatus() == 5 && item.getHasComments() > 0)) {
            vh.swipeMenuLayout.setSwipeEnable(true);
        } else {
            vh.swipeMenuLayout.setSwipeEnable(false);
        }


        //设置buy_again状态，和go_pay状态
        if (item.getOrderFlowStatus() == 1) {
            // For status 1, time left shows the pay countdown. If the deadline has passed, or the
            // time can't be worked out, the row is relabelled as cancelled and offers buy-again.
            if (getTimeBetween(item.getPaymentExpireTime()) > 0) {
                vh.tvPay.setVisibility(View.VISIBLE);
                // The remaining time is computed again here, a moment after the check, so it can
                // be slightly smaller.
                vh.tvPay.setTimes(getTimeBetween(item.getPaymentExpireTime()));
                vh.tvBuyAgain.setVisibility(View.GONE);
            } else {
                vh.tvStatus.setText("订单取消");
                vh.tvBuyAgain.setVisibility(View.VISIBLE);
                vh.tvPay.setVisibility(View.GONE);
            }
        } else {
            // Every status other than 1 shows buy-again and hides pay.
            vh.tvBuyAgain.setVisibility(View.VISIBLE);
            vh.tvPay.setVisibility(View.GONE);
        }

        //设置评论状态
        if (item.getOrderFlowStatus() == 5 && item.getHasComments() == 0) {
            vh.tvEvaluate.setVisibility(View.VISIBLE);
        } else {
            vh.tvEvaluate.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife fills these fields from item_order when the holder is constructed. tvPay must be
     * a TimeTextView for setTimes to work.
     */
    public static class ViewHolder {

        @BindView(R.id.root_view)
        LinearLayout rootView;
        @BindView(R.id.tv_merchant_name)
        TextView tvName;
        @BindView(R.id.tv_order_status)
        TextView tvStatus;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.tv_order_amt)
        TextView tvAmt;
        @BindView(R.id.tv_order_goods_count)
        TextView tvCount;
        @BindView(R.id.order_state_buy_again)
        TextView tvBuyAgain;
        @BindView(R.id.order_state_evaluate)
        TextView tvEvaluate;
        @BindView(R.id.order_state_go_pay)
        TimeTextView tvPay;

        @BindView(R.id.item_delete)
        TextView tvDel;

        @BindView(R.id.swipe_item)
        SwipeMenuLayout swipeMenuLayout;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Empties the current list in place. Because setData keeps the caller's list, that list is
     * emptied as well.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

}

/*
 * Binds PayBean records, recharge or withdrawal, to item_balance_history rows, with each row's
 * views cached in a ViewHolder kept in the view tag. A row's date header stays visible only when
 * its date label differs from the previous row's, or when it is the first row. Each record's time
 * is parsed from add_timespan, else apply_timespan, else taken as 0. updateList swaps in the
 * caller's list object itself, so the activity's later appends to that list show after the next
 * notifyDataSetChanged.
 */
package com.fenriza.jingchang.me.balance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceAdapter extends BaseAdapter {

    /**
     * May be null after the activity passes a failed first-page result; getCount then reports zero
     * rows.
     */
    private List<PayBean> mList;
    private LayoutInflater inflater;
    private Context mContext;

    public MyBalanceAdapter(Context context, List<PayBean> list) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    /**
     * Stores the reference rather than a copy and redraws the list.
     */
    public void updateList(List<PayBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_balance_history, null);
            holder.item_show_titletime = (TextView) convertView.findViewById(R.id.item_show_titletime);
            holder.item_show_payway = (TextView) convertView.findViewById(R.id.item_show_payway);
            holder.item_show_paytime = (TextView) convertView.findViewById(R.id.item_show_paytime);
            holder.item_show_paynum = (TextView) convertView.findViewById(R.id.item_show_paynum);
            holder.item_show_over = (TextView) convertView.findViewById(R.id.item_show_over);
            // Captured once per inflated view, so a recycled row can be reset before a
            // status-specific colour is applied.
            holder.overDefaultColors = holder.item_show_over.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayBean payBean = (PayBean) mList.get(position);
        if (payBean != null) {
            // Time falls back from add_timespan to apply_timespan to 0. A non-numeric value makes
            // Long.parseLong throw.
            long times = 0;
            if(!TextUtils.isEmpty(payBean.add_timespan)){
                times = Long.parseLong(payBean.add_timespan);
            }else if(!TextUtils.isEmpty(payBean.apply_timespan)){
                times = Long.parseLong(payBean.apply_timespan);
            }
            holder.item_show_titletime.setText(DateUtil.getYearMonthDate1(times));
            holder.item_show_payway.setText(payBean.title);
            holder.item_show_paytime.setText(DateUtil.getYearMonthDate2(times));
            holder.item_show_paynum.setText(payBean.money);
            if(!TextUtils.isEmpty(payBean.status)) {
                holder.item_show_over.setVisibility(View.VISIBLE);
                holder.item_show_over.setText(payBean.status);
                // The default colour is restored first; statuses other than the three named below
                // keep it.
                holder.item_show_over.setTextColor(holder.overDefaultColors);
                if ("申请中".equals(payBean.status)) {
                    holder.item_show_over.setTextColor(Color.parseColor("#5cd029"));
                }
                if ("失败".equals(payBean.status)) {
                    holder.item_show_over.setTextColor(Color.parseColor("#d8231e"));
                }
                if ("完成".equals(payBean.status)) {
                    holder.item_show_over.setTextColor(Color.parseColor("#aaaaaa"));
                }
            } else {
                holder.item_show_over.setVisibility(View.GONE);
            }
        }
        List<Integer> headers = new ArrayList<>();
        headers.add(0);
        // Row 0 has no previous row, so its header is handled separately below.
        if(position > 0) {
            String timeHeader1;
            String timeHeader2;
            long times1 = 0,times2 = 0;
            // The previous row is read through its own timestamp field, with the same fallback. Its date
            // label is compared with this row's to decide whether a new group header starts.
            if(!TextUtils.isEmpty(payBean.add_timespan)){
                times1 = getRowTime(mList.get(position - 1));
                // The current row's time is read only from its first non-empty field. If both are
                // empty, times1 and times2 both stay 0, the labels match and the header is hidden.
                times2 = Long.parseLong((mList.get(position)).add_timespan);
            }else if(!TextUtils.isEmpty(payBean.apply_timespan)){
                times1 = getRowTime(mList.get(position - 1));
                times2 = Long.parseLong((mList.get(position)).apply_timespan);
            }
            timeHeader1 = DateUtil.getYearMonthDate1(times1);
            timeHeader2 = DateUtil.getYearMonthDate1(times2);
            LogUtils.d("TestAdapter", "timeHeader1:" + position + "=" + timeHeader1 + "-------timeHeader2:" + timeHeader2);
            // Rows whose date labels match belong to the same group, so only the first row of a
            // run shows the header.
            if (timeHeader1.equals(timeHeader2)) {
                holder.item_show_titletime.setVisibility(View.GONE);
            } else {
                holder.item_show_titletime.setVisibility(View.VISIBLE);
                holder.item_show_titletime.setText(timeHeader2);

                final int header = position;
                headers.add(header);
            }
        }
        // The first row always shows its header.
        if(position == 0){
            holder.item_show_titletime.setVisibility(View.VISIBLE);
            for (final int hd : headers) {
                if (position == hd) {
                    holder.item_show_titletime.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Uses the same fallback as the binding above, so the previous row's label is computed the
     * same way it was shown. It returns 0 when both fields are empty.
     */
    private long getRowTime(PayBean bean) {
        if (!TextUtils.isEmpty(bean.add_timespan)) {
            return Long.parseLong(bean.add_timespan);
        }
        if (!TextUtils.isEmpty(bean.apply_timespan)) {
            return Long.parseLong(bean.apply_timespan);
        }
        return 0;
    }

    private class ViewHolder {
        ColorStateList overDefaultColors;
        TextView item_show_titletime;
        TextView item_show_payway;
        TextView item_show_paytime;
        TextView item_show_paynum;
        TextView item_show_over;
    }

}

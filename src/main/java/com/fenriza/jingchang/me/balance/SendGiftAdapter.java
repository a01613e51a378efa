/*
 * Feeds a ListView of gift-history PayBean rows, each showing a date header, an avatar loaded with
 * Picasso, a title rendered from HTML and a time. getView inflates a row or reuses one through
 * ViewHolder, binds the bean, and then shows the header only when its date string differs from the
 * previous row's. updateList swaps the backing list and refreshes the view.
 */
package com.fenriza.jingchang.me.balance;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGiftAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<PayBean> mList;
	
	/**
	 * Keeps the given list itself; a null list counts as zero rows.
	 */
	public SendGiftAdapter(Context context, List<PayBean> news){
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = news;
	}
	
	
	public void updateList(List<PayBean> mList) {
		this.mList = mList;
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
		// The position doubles as the row id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps the previous row's text wherever the bindings below are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gift_history, null);
			holder.item_show_titletime = (TextView) convertView.findViewById(R.id.item_show_titletime);
			holder.item_gift_avatar = (ImageView) convertView.findViewById(R.id.item_gift_avatar);
			holder.item_gift_name = (TextView) convertView.findViewById(R.id.item_gift_name);
			holder.item_gift_time = (TextView) convertView.findViewById(R.id.item_gift_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null element skips all binding below, leaving the recycled values in place.
		PayBean news = mList.get(position);
		if (news != null) {
			if(!TextUtils.isEmpty(news.add_timespan)){
				// A non-empty add_timespan must parse as a long; otherwise Long.parseLong throws.
				long last_date_timespan = Long.parseLong(news.add_timespan);
				holder.item_show_titletime.setText(DateUtil.getYearMonthDate1(last_date_timespan));
				holder.item_gift_time.setText(DateUtil.getYearMonthDate2(last_date_timespan));
			}
			
			String imagUrl = news.user_image;
			if (!TextUtils.isEmpty(imagUrl)) {
				// The placeholder shows while loading; an empty URL loads the default icon
				// directly.
				Picasso.with(mContext).load(imagUrl).placeholder(R.drawable.tim_user_icon).into(holder.item_gift_avatar);
			} else {
				Picasso.with(mContext).load(R.drawable.tim_user_icon).into(holder.item_gift_avatar);
			}
			if (!TextUtils.isEmpty(news.title)) {
				holder.item_gift_name.setText(Html.fromHtml(news.title));
			}
			
			if (!TextUtils.isEmpty(news.status)) {
			}
		}
		
		   // alist starts with 0 and gains the position of each header row, but it is read only
		   // when position is 0, where it can only set VISIBLE again.
		   List<Integer> alist = new ArrayList<Integer>();
		     alist.add(0);//第一条总是显示时间
		     if ( position > 0 && !TextUtils.isEmpty(mList.get(position-1).add_timespan)
		    		 && !TextUtils.isEmpty(mList.get(position).add_timespan) ) {
		    	 // Both this row and the previous one carry a non-empty add_timespan here, which
		    	 // must be numeric.
		    	 long time1 = Long.parseLong(mList.get(position-1).add_timespan);//获取前一条的时间戳
		    	 long time2 = Long.parseLong(mList.get(position).add_timespan);//这一条的时间戳
		    	 String timeHeader1 = DateUtil.getYearMonthDate1(time1);
		    	 String timeHeader2 = DateUtil.getYearMonthDate1(time2);
		    	 LogUtils.d("TestAdapter", "timeHeader1:"+position+"="+timeHeader1+"-------timeHeader2:"+timeHeader2);
		    	 // For example, if rows 3 and 4 give the same getYearMonthDate1 string, row 4
		    	 // hides its header; if they differ, row 4 shows its own string.
		    	 if (timeHeader1.equals(timeHeader2)) {//如果前一条和这一条的时间标题相同，就隐藏时间
		    		 holder.item_show_titletime.setVisibility(View.GONE);
		    	}else{//否则就显示时间
		    		holder.item_show_titletime.setVisibility(View.VISIBLE);
		    		holder.item_show_titletime.setText(timeHeader2);//显示这一条自己的时间
		    		alist.add(position);
		    	}
		    } else if ( position > 0 ) {
		    	// Without both timestamps the row shows no header.
		    	holder.item_show_titletime.setVisibility(View.GONE);
		    }
		    // The first row always shows its header, with the text set earlier when it has a
		    // timestamp.
		    if ( position == 0 ) {
		    	holder.item_show_titletime.setVisibility(View.VISIBLE);
		    	for ( Integer header : alist ) {
		    		if ( position == header ) {
		    			holder.item_show_titletime.setVisibility(View.VISIBLE);//在第一条显示时间
		    		}
		    	}
		    }
		return convertView;
	}

	private class ViewHolder {
		TextView item_show_titletime;
        ImageView item_gift_avatar;
        TextView item_gift_name;
        TextView item_gift_time;
	}
}

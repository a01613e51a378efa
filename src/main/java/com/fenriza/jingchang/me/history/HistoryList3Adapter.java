/*
 * Shows history videos grouped by date, laid out as list rows of up to three cards each. Each
 * HistoryDateBean gives ceil(n/3) rows: getCount adds these up, and getView goes through the
 * groups again to find which group, and which row inside it, a position belongs to. The first row
 * of a group also shows the day and a Chinese month name from the group's date, and card slots
 * past the end of the group are made invisible. Tapping a card passes its VideoInfo to
 * VideoPermissionUtil.openVideo. update only swaps the list reference and does not call
 * notifyDataSetChanged.
 */
package com.fenriza.jingchang.me.history;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.me.history.bean.HistoryDateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryList3Adapter extends BaseAdapter {

	/**
	 * Date groups in display order. Every group's getVideoInfos() must be non-null, and a group
	 * with no videos adds no rows.
	 */
	private List<HistoryDateBean> beans;
	private Context mContext;

	/**
	 * The context must be an Activity, because each card's click handler casts it to one.
	 */
	public HistoryList3Adapter(List<HistoryDateBean> videoInfos, Context mContext) {
		this.beans = videoInfos;
		this.mContext = mContext;
	}

	public void update(List<HistoryDateBean> beans) {
		this.beans = beans;
	}
	
	@Override
	public int getCount() {
		// (n + 2) / 3 rounds up to whole rows of three: 7 videos give 3 rows, 3 give 1, and 0 give
		// 0.
		int a = 0;
		for (HistoryDateBean bean : beans) {
			a += (bean.getVideoInfos().size() + 2) / 3;
		}
		return a;
	}

	@Override
	public Object getItem(int i) {
		// A row stands for up to three VideoInfo objects, which are found only inside getView, so
		// no single item is returned.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		// Rows are recycled, so every view set below must be written on each call. A field left
		// unset would show the previous row's state.
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_listview3_history_record, null);
			vh = new ViewHolder();
			vh.ll_history_date = (LinearLayout) view.findViewById(R.id.ll_history_date);
			vh.tv_day = (TextView) view.findViewById(R.id.tv_day);
			vh.tv_month = (TextView) view.findViewById(R.id.tv_month);
			vh.iv_history_record_picture_1 = (ImageView) view.findViewById(R.id.iv_history_record_picture_1);
			vh.tv_history_record_describe_1 = (TextView) view.findViewById(R.id.tv_history_record_describe_1);
			vh.iv_isvideo_1 = (ImageView) view.findViewById(R.id.iv_isvideo_1);
			vh.iv_headphoto_1 = (ImageView) view.findViewById(R.id.iv_headphoto_1);
			vh.tv_username_1 = (TextView) view.findViewById(R.id.tv_username_1);
			vh.iv_history_record_picture_2 = (ImageView) view.findViewById(R.id.iv_history_record_picture_2);
			vh.tv_history_record_describe_2 = (TextView) view.findViewById(R.id.tv_history_record_describe_2);
			vh.iv_headphoto_2 = (ImageView) view.findViewById(R.id.iv_headphoto_2);
			vh.iv_isvideo_2 = (ImageView) view.findViewById(R.id.iv_isvideo_2);
			vh.tv_username_2 = (TextView) view.findViewById(R.id.tv_username_2);
			vh.iv_history_record_picture_3 = (ImageView) view.findViewById(R.id.iv_history_record_picture_3);
			vh.tv_history_record_describe_3 = (TextView) view.findViewById(R.id.tv_history_record_describe_3);
			vh.iv_headphoto_3 = (ImageView) view.findViewById(R.id.iv_headphoto_3);
			vh.iv_isvideo_3 = (ImageView) view.findViewById(R.id.iv_isvideo_3);
			vh.tv_username_3 = (TextView) view.findViewById(R.id.tv_username_3);
			vh.ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
			vh.ll_item_2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
			vh.ll_item_3 = (LinearLayout) view.findViewById(R.id.ll_item_3);
            vh.iv_live_1 = (ImageView) view.findViewById(R.id.iv_live_1);
            vh.iv_live_2 = (ImageView) view.findViewById(R.id.iv_live_2);
            vh.iv_live_3 = (ImageView) view.findViewById(R.id.iv_live_3);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// Running row total across the groups; the first group whose total passes position holds
		// the row.
		int a = 0;
		for (HistoryDateBean bean : beans) {
			a += (bean.getVideoInfos().size() + 2) / 3;
			if (a > position) {
				final List<VideoInfo> videoInfos = bean.getVideoInfos();
				// Row index inside the group. With groups of 4 videos (2 rows) and 7 videos (3
				// rows), position 3 stops at the second group with a = 5, so option = 3 - (5 - 3)
				// = 1, and videos 3 to 5 of that group are shown.
				int option = (bean.getVideoInfos().size() + 2) / 3 - (a - position);
				final VideoInfo videoInfo_1 =  videoInfos.get(option * 3);
				ImageUtil.displayImage(videoInfo_1.getUser().getImage(), vh.iv_headphoto_1);
				// Sets the picture height to three quarters of its layout width, for example width
				// 200 gives height 150.
				vh.iv_history_record_picture_1.getLayoutParams().height=vh.iv_history_record_picture_1.getLayoutParams().width*3/4;
				// The real image is loaded only when permission is "1"; any other value shows the
				// default placeholder.
				if(videoInfo_1.getPermission().equals("1")){
					ImageUtil.displayImage(videoInfo_1.getImage(), vh.iv_history_record_picture_1);
				}else{
					vh.iv_history_record_picture_1.setImageResource(R.drawable.icon_default_s);
				}
				vh.tv_history_record_describe_1.setText(videoInfo_1.getName());
				vh.tv_username_1.setText(videoInfo_1.getUser().getNickname());
				//是否是直播和视频
				if (videoInfo_1.getCategory_id() == 1){  ///直播
					vh.iv_live_1.setVisibility(View.VISIBLE);
					vh.iv_isvideo_1.setVisibility(View.VISIBLE);
				}else if(videoInfo_1.getCategory_id() == 2) {///视频
					vh.iv_live_1.setVisibility(View.INVISIBLE);
					vh.iv_isvideo_1.setVisibility(View.VISIBLE);
				}
				else if(videoInfo_1.getCategory_id() == 3) {///图文
					vh.iv_live_1.setVisibility(View.INVISIBLE);
					vh.iv_isvideo_1.setVisibility(View.INVISIBLE);
				}
				vh.ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VideoPermissionUtil.openVideo((Activity) mContext, videoInfo_1);
					}
				});
				// Only a group's first row shows the date header; the other rows hide it again,
				// since a recycled view may still have it showing.
				if (option == 0) {//是第一个
					vh.ll_history_date.setVisibility(View.VISIBLE);
					// The group date is read as yyyy-MM-dd. Its day of month and month are then
					// shown, with the month name coming from getMonth.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = sdf.parse(bean.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					vh.tv_day.setText("" + date.getDate());
					vh.tv_month.setText(getMonth(date));
				} else {
					vh.ll_history_date.setVisibility(View.GONE);
				}
				// The second card exists only if index option*3+1 is within the group. For
				// example, 7 videos with option 2 has only index 6, so cards two and three are set
				// INVISIBLE, which keeps their space in the row.
				if (videoInfos.size()-1 >= option * 3 + 1) {
					final VideoInfo videoInfo_2 =  videoInfos.get(option * 3 + 1);
					vh.ll_item_2.setVisibility(View.VISIBLE);
					ImageUtil.displayImage(videoInfo_2.getUser().getImage(), vh.iv_headphoto_2);
					vh.iv_history_record_picture_2.getLayoutParams().height=vh.iv_history_record_picture_2.getLayoutParams().width*3/4;
					if(videoInfo_2.getPermission().equals("1")){
					ImageUtil.displayImage(videoInfo_2.getImage(), vh.iv_history_record_picture_2);
					}else{
						vh.iv_history_record_picture_2.setImageResource(R.drawable.icon_default_s);
					}
					vh.tv_history_record_describe_2.setText(videoInfo_2.getName());
					vh.tv_username_2.setText(videoInfo_2.getUser().getNickname());
					//是否是直播和视频
					if (videoInfo_2.getCategory_id() == 1){  ///直播
						vh.iv_live_2.setVisibility(View.VISIBLE);
						vh.iv_isvideo_2.setVisibility(View.VISIBLE);
					}else if(videoInfo_2.getCategory_id() == 2) {///视频
						vh.iv_live_2.setVisibility(View.INVISIBLE);
						vh.iv_isvideo_2.setVisibility(View.VISIBLE);
					}
					else if(videoInfo_2.getCategory_id() == 3) {///图文
						vh.iv_live_2.setVisibility(View.INVISIBLE);
						vh.iv_isvideo_2.setVisibility(View.INVISIBLE);
					}
					vh.ll_item_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							VideoPermissionUtil.openVideo((Activity) mContext, videoInfo_2);
						}
					});
				}else{
					vh.ll_item_2.setVisibility(View.INVISIBLE);
				}
				// The third card follows the same bounds rule, using index option*3+2.
				if (videoInfos.size()-1 >= option * 3 + 2) {
					final VideoInfo videoInfo_3 =  videoInfos.get(option * 3 + 2);
					vh.ll_item_3.setVisibility(View.VISIBLE);
					ImageUtil.displayImage(videoInfo_3.getUser().getImage(), vh.iv_headphoto_3);
					vh.iv_history_record_picture_3.getLayoutParams().height=vh.iv_history_record_picture_3.getLayoutParams().width*3/4;
					if(videoInfo_3.getPermission().equals("1")){
					ImageUtil.displayImage(videoInfo_3.getImage(), vh.iv_history_record_picture_3);
					}else{
						vh.iv_history_record_picture_3.setImageResource(R.drawable.icon_default_s);
					}
					vh.tv_history_record_describe_3.setText(videoInfo_3.getName());
					vh.tv_username_3.setText(videoInfo_3.getUser().getNickname());
					//是否是直播和视频
					if (videoInfo_3.getCategory_id() == 1){  ///直播
						vh.iv_live_3.setVisibility(View.VISIBLE);
						vh.iv_isvideo_3.setVisibility(View.VISIBLE);
					}else if(videoInfo_3.getCategory_id() == 2) {///视频
						vh.iv_live_3.setVisibility(View.INVISIBLE);
						vh.iv_isvideo_3.setVisibility(View.VISIBLE);
					}
					else if(videoInfo_3.getCategory_id() == 3) {///图文
						vh.iv_live_3.setVisibility(View.INVISIBLE);
						vh.iv_isvideo_3.setVisibility(View.INVISIBLE);
					}
					vh.ll_item_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							VideoPermissionUtil.openVideo((Activity) mContext, videoInfo_3);
						}
					});
				}else{
					vh.ll_item_3.setVisibility(View.INVISIBLE);
				}
				// The row has been filled, so the remaining groups are skipped.
				break;
			}
		}

		return view;
	}

	/**
	 * Date.getMonth is zero-based, so adding 1 gives 1 to 12, which map to the Chinese month
	 * names. Any other value would return an empty string.
	 */
	public static String getMonth(Date date) {

		String month = "";

		switch (date.getMonth() + 1) {

			case 1:
				month = "一月";
				break;
			case 2:
				month = "二月";
				break;
			case 3:
				month = "三月";
				break;
			case 4:
				month = "四月";
				break;
			case 5:
				month = "五月";
				break;
			case 6:
				month = "六月";
				break;

			case 7:
				month = "七月";
				break;
			case 8:
				month = "八月";
				break;
			case 9:
				month = "九月";
				break;
			case 10:
				month = "十月";
				break;
			case 11:
				month = "十一月";
				break;
			case 12:
				month = "十二月";
				break;
		}
		return month;
	}

	/**
	 * Holds the view lookups for one inflated row, so that a recycled row skips findViewById.
	 */
	public class ViewHolder {
		LinearLayout ll_history_date;
		TextView tv_day;
		TextView tv_month;
		ImageView iv_headphoto_1;
		TextView tv_username_1;
		LinearLayout ll_item_1;
		ImageView iv_history_record_picture_1;
		ImageView iv_live_1;
		ImageView iv_isvideo_1;
		TextView tv_history_record_describe_1;
		ImageView iv_headphoto_2;
		TextView tv_username_2;
		LinearLayout ll_item_2;
		ImageView iv_live_2;
		ImageView iv_history_record_picture_2;
		ImageView iv_isvideo_2;
		TextView tv_history_record_describe_2;
		ImageView iv_headphoto_3;
		TextView tv_username_3;
		LinearLayout ll_item_3;
		ImageView iv_history_record_picture_3;
		ImageView iv_live_3;
		ImageView iv_isvideo_3;
		TextView tv_history_record_describe_3;
	}
}

/*
 * Backs a list whose rows each show two video cards, drawn from columns whose videos are flattened
 * into one sequence. setPiazzaColumns stores the columns, and every getCount call rebuilds the
 * flat list, so it follows the current columns. getView fills a recycled row from the flat list at
 * indexes 2*position and 2*position+1, shows a column header with more and dub-source links on
 * even rows, and gives each cover its own MyClickListener. Clicks open videos through
 * VideoPermissionUtil or start other screens, which requires mContext to be an Activity.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PiazzaColumn;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.me.dubbing.DubbingActivity;

import java.util.ArrayList;
import java.util.List;

public class PiazzaVideoAdapter extends BaseAdapter {

	/**
	 * Cast to Activity in the constructor and in the click handlers, so it must be an Activity or
	 * a ClassCastException follows.
	 */
	private Context mContext;
	private List<PiazzaColumn> piazzaColumns = new ArrayList<PiazzaColumn>();


	/**
	 * Keeps the given list by reference and flattens its videos into videoInfos at once.
	 */
	public void setPiazzaColumns(List<PiazzaColumn> piazzaColumns) {
		this.piazzaColumns = piazzaColumns;
		getVideosSize();
	}
	/**
	 * Videos of all columns in column order; row n reads indexes 2n and 2n+1.
	 */
	private List<VideoInfo> videoInfos=new ArrayList<VideoInfo>();
	public PiazzaVideoAdapter(Context context) {
		mContext=context;
		// Read once at construction, so later rotation or resizing does not change the cover
		// sizes.
		screen_width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		mClickListener = new MyClickListener();
	}

	// Rebuilds the flat video list from all columns and returns its size
	private int getVideosSize() {
		// Clears and refills videoInfos on every call and keeps duplicates, so a video listed in
		// two columns appears twice.
		int count = 0;
		videoInfos.clear();
		for (PiazzaColumn iterable_element : piazzaColumns) {
			count+=iterable_element.getCamera().size();
			videoInfos.addAll(iterable_element.getCamera());
		}
		return count;
	}

	private int screen_width;
	/**
	 * Each row holds two videos, rounded up: 5 videos give (5+1)/2 = 3 rows, and the last row has
	 * only a left card.
	 */
	@Override
	public int getCount() {
		// two videos per row
		return (getVideosSize()+1)/2;
	}

	/**
	 * No item object or stable id is exposed; getView reads videoInfos directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Inside this adapter, ViewHolder means this inner class and not the package-level class of
	 * the same name.
	 */
	class ViewHolder {
		RelativeLayout relay_column;
		TextView tv_column_name,tv_dub_source,tv_more;
		ImageView iv_left_cover,iv_isvideo_left,iv_right_cover,iv_isvideo_right;
		TextView tv_left_video_name,tv_view_count_left,tv_left_praise_count;
		LinearLayout ll_right;
		TextView  tv_right_video_name,tv_view_count_right,tv_right_praise_count;
	}

	/**
	 * Replaced for every cover in getView, so it holds only the listener made last.
	 */
	private MyClickListener mClickListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// Recycled rows carry their ViewHolder as the tag set below, which skips the findViewById
		// lookups.
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.item_userdub_video, null);
			viewHolder = new ViewHolder();

			viewHolder.relay_column=(RelativeLayout) view.findViewById(R.id.relay_column);
			viewHolder.tv_column_name=(TextView) view.findViewById(R.id.tv_column_name);
			viewHolder.tv_dub_source = (TextView) view.findViewById(R.id.tv_dub_source);
			viewHolder.tv_more=(TextView) view.findViewById(R.id.tv_more);
			viewHolder.iv_left_cover = (ImageView) view
					.findViewById(R.id.iv_left_cover);
			viewHolder.iv_isvideo_left = (ImageView) view.findViewById(R.id.iv_isvideo_left);
			viewHolder.tv_left_video_name = (TextView) view
					.findViewById(R.id.tv_left_video_name);
			viewHolder.tv_view_count_left = (TextView) view
					.findViewById(R.id.tv_view_count_left);
			viewHolder.tv_left_praise_count=(TextView) view.findViewById(R.id.tv_left_praise_count);
			viewHolder.ll_right  = (LinearLayout) view
					.findViewById(R.id.ll_right);
			viewHolder.iv_right_cover =(ImageView)view.findViewById(R.id.iv_right_cover);
			viewHolder.iv_isvideo_right = (ImageView) view.findViewById(R.id.iv_isvideo_right);
			viewHolder.tv_right_video_name = (TextView) view
					.findViewById(R.id.tv_right_video_name);
			viewHolder.tv_view_count_right = (TextView) view
					.findViewById(R.id.tv_view_count_right);
			viewHolder.tv_right_praise_count=(TextView) view.findViewById(R.id.tv_right_praise_count);
			view.setTag(viewHolder);
		}
		// The header visibility is set on every bind, so an odd row that is reused for an even
		// position gets its header back.
		if (position%2==0) {
			viewHolder.relay_column.setVisibility(View.VISIBLE);
		}else {
			viewHolder.relay_column.setVisibility(View.GONE);
		}
		// Covers take half the screen less 40 px of total margin, at a 4:3 ratio: a 1080 px screen
		// gives (1080-40)/2 = 520 px wide and 390 px high.
		viewHolder.iv_left_cover.getLayoutParams().width = (screen_width - 40) / 2;
		viewHolder.iv_left_cover.getLayoutParams().height = (viewHolder.iv_left_cover
				.getLayoutParams().width * 3) / 4;

		viewHolder.iv_right_cover.getLayoutParams().width = (screen_width - 40) / 2;
		viewHolder.iv_right_cover.getLayoutParams().height = (viewHolder.iv_right_cover
				.getLayoutParams().width * 3) / 4;
		// The column comes from position/2, so rows 2 and 3 both use column 1, while their videos
		// come from flat indexes 4 to 7.
		viewHolder.tv_column_name.setText(piazzaColumns.get(position/2).getName());
		viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PiazzaColumnMoreActivity.class);
				// The listener captures the final position, so it reads the column from
				// piazzaColumns at click time.
				intent.putExtra("special_id", piazzaColumns.get(position/2).channel_id);
				intent.putExtra("param_type", piazzaColumns.get(position/2).param_type);
				intent.putExtra("param_value", piazzaColumns.get(position/2).param_value);
				intent.putExtra("columnName", piazzaColumns.get(position/2).getName());
				mContext.startActivity(intent);
			}
		});
		final VideoInfo videoInfo=videoInfos.get(position*2);
		// Only a permission of "1" loads the real cover; any other value, null included, shows the
		// default image.
		if("1".equals(videoInfo.getPermission())){
			ImageUtil.displayImage(videoInfo.getImage(),viewHolder.iv_left_cover);
		}else {
			viewHolder.iv_left_cover.setImageResource(R.drawable.icon_default_s);
		}
		// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
		if (videoInfo.getCategory_id() == 3) {
			viewHolder.iv_isvideo_left.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.iv_isvideo_left.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_left_video_name.setText(videoInfo.getName());
		viewHolder.tv_view_count_left.setText(videoInfo.getView_count() + "");
		// Each cover needs its own listener because each listener holds its own VideoInfo; one
		// shared listener would make both covers open whichever video was set last.
		mClickListener = new MyClickListener();
		mClickListener.setVideoInfo(videoInfo);
		viewHolder.tv_left_praise_count.setText(videoInfo.getEnjoy_count()+"");
		viewHolder.iv_left_cover.setOnClickListener(mClickListener);
		// The right card exists only if index 2*position+1 is inside the list: with 5 videos, row
		// 2 has left index 4, and 4 >= 5 fails, so the right card is hidden.
		if (videoInfos.size()-1>=position*2+1) {
			viewHolder.ll_right.setVisibility(View.VISIBLE);
			final VideoInfo videoInfor = videoInfos.get(position*2 + 1);
			if("1".equals(videoInfor.getPermission())){
				ImageUtil.displayImage(videoInfor.getImage(), viewHolder.iv_right_cover);
			}else {
				viewHolder.iv_right_cover.setImageResource(R.drawable.icon_default_s);
			}
			viewHolder.tv_right_video_name.setText(videoInfor.getName());
			viewHolder.tv_right_praise_count.setText(videoInfor.getEnjoy_count()+"");
			viewHolder.tv_view_count_right.setText(videoInfor.getView_count() + "");
			if(videoInfor.getCategory_id()==3){
				viewHolder.iv_isvideo_right.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.iv_isvideo_right.setVisibility(View.VISIBLE);
			}
			mClickListener = new MyClickListener();
			mClickListener.setVideoInfo(videoInfor);
			viewHolder.iv_right_cover.setOnClickListener(mClickListener);
		}else {
			// INVISIBLE keeps the right half's space, so the left card keeps its width.
			viewHolder.ll_right.setVisibility(View.INVISIBLE);
		}
		// Opens the dub-source screen for this row's column and passes its channel_id as
		// special_id.
		viewHolder.tv_dub_source.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DubSourceActivity.class);
				intent.putExtra("special_id", piazzaColumns.get(position/2).channel_id);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Holds one VideoInfo and acts on the id of the clicked view, so one class serves both covers
	 * and both dubbing labels.
	 */
	class MyClickListener implements View.OnClickListener {

		private VideoInfo mVideoInfo;

		public void setVideoInfo(VideoInfo mVideoInfo) {
			this.mVideoInfo = mVideoInfo;
		}

		public MyClickListener(){
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Ids that are not listed do nothing; the Intent is used only by the dubbing cases.
			switch (v.getId()) {
				case R.id.iv_right_cover:
					// openVideo receives null and this callback; onOK does nothing here, a wrong
					// password shows a toast, and a failure shows the response's message when a
					// response is present.
					VideoPermissionUtil.openVideo((Activity) mContext, mVideoInfo, null, new CheckVideoPwdCallback() {
						@Override
						public void onOK(VideoInfo videoInfo) {

						}

						@Override
						public void onPwdWrong() {
							ToastUtils.toast("密码错误");
						}

						@Override
						public void onFail(RespondInitial responseObject) {
							if (responseObject != null) {
								ToastUtils.toast(responseObject.getMsg());
							}
						}
					});
					break;
				case R.id.tv_right_dubbing:
					// DubbingActivity starts only when isShowLoginHint returns false, with the
					// video under videoInfo and dubbing_type set to dubbing_internet.
					if(!MyApplication.getInstance().isShowLoginHint((Activity) mContext)){
						intent.setClass(mContext,DubbingActivity.class);
						intent.putExtra("dubbing_type", "dubbing_internet");
						intent.putExtra("videoInfo", mVideoInfo);
						mContext.startActivity(intent);
					}
					break;
				case R.id.iv_left_cover:
					// Same handling as the right cover, applied to the left cover's video.
					VideoPermissionUtil.openVideo((Activity) mContext, mVideoInfo, null, new CheckVideoPwdCallback() {
						@Override
						public void onOK(VideoInfo videoInfo) {

						}

						@Override
						public void onPwdWrong() {
							ToastUtils.toast("密码错误");
						}

						@Override
						public void onFail(RespondInitial responseObject) {
							if (responseObject != null) {
								ToastUtils.toast(responseObject.getMsg());
							}
						}
					});
					break;
				case R.id.tv_left_dubbing:
					if(!MyApplication.getInstance().isShowLoginHint((Activity)mContext)) {
						intent.setClass(mContext, DubbingActivity.class);
						intent.putExtra("dubbing_type", "dubbing_internet");
						intent.putExtra("videoInfo", mVideoInfo);
						mContext.startActivity(intent);
					}
					break;
			}
			}
		}
}

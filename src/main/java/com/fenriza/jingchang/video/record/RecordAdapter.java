/*
 * Binds a list of videos to rows of a list view, each row showing a cover image, title, location,
 * like and viewer counts, author name, gender, avatar and add time. The constructor derives the
 * cover height from the screen width and builds the avatar display options, then calls updateList,
 * which swaps a null list for an empty one so getCount and getView never read null. getView reuses
 * row views through a ViewHolder kept in the view's tag and fills it from the VideoInfo at that
 * position.
 */
package com.fenriza.jingchang.video.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Cover height in pixels, three quarters of the screen width with the fraction cut off, e.g. a
	 * width of 1081 gives 810.
	 */
	private int item_height;
	private int screen_width;
	private List<VideoInfo> videolist;
	private DisplayImageOptions options;

	public RecordAdapter(Context context, List<VideoInfo> videoInfos,
			int screen_width) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.screen_width = screen_width;
		this.item_height = (int) (screen_width * 0.75);
		// Used only for the author avatar, with icon_headphoto as its placeholder image; the cover
		// image is loaded without these options.
		this.options = ImageUtil.initOptions(R.drawable.icon_headphoto, 1000);
		updateList(videoInfos);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it show up after the next
	 * notifyDataSetChanged; null becomes an empty list and the rows are redrawn at once.
	 */
	public void updateList(List<VideoInfo> videoInfos) {
		if (videoInfos != null) {
			this.videolist = videoInfos;
		} else {
			this.videolist = new ArrayList<VideoInfo>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videolist.size();
	}

	@Override
	public Object getItem(int position) {
		return videolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_live, null);
			holder = new ViewHolder();
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.tv_video_name = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_looker_count = (TextView) convertView
					.findViewById(R.id.tv_looker_count);
			holder.tv_author_name = (TextView) convertView
					.findViewById(R.id.tv_author_name);
			holder.tgb_author_gender = (ToggleButton) convertView
					.findViewById(R.id.tgb_author_gender);
			holder.iv_author_icon = (ImageView) convertView
					.findViewById(R.id.iv_author_icon);
			holder.iv_video_cover = (ImageView) convertView
					.findViewById(R.id.iv_video_cover);
			holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.iv_record = (ImageView) convertView
					.findViewById(R.id.iv_record);
			holder.layout_time = (LinearLayout) convertView
					.findViewById(R.id.layout_time);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.space_top = (Space) convertView.findViewById(R.id.space_top);
			// The holder lives in the row's tag, so a recycled row skips every findViewById
			// lookup.
			convertView.setTag(holder);
		}

		// 设置头部留白
		if (position == 0) {
			holder.space_top.setVisibility(View.VISIBLE);
		} else {
			holder.space_top.setVisibility(View.GONE);
		}
		// Reset on every bind so a recycled row always gets the cover height taken from the screen
		// width.
		holder.iv_video_cover.getLayoutParams().height = item_height;

		VideoInfo info = videolist.get(position);

		// 判断视频的种类
		if (info.getCategory_id() == 2) {
			holder.iv_live.setVisibility(View.GONE);
			holder.iv_record.setVisibility(View.GONE);
		} else {
			holder.iv_live.setVisibility(View.GONE);
			holder.iv_record.setVisibility(View.GONE);
		}

		holder.tv_praise.setText(StringUtils.bigNumberToString(info
				.getEnjoy_count()));
		holder.tv_video_name.setText(info.getName());

		Locationbin address = info.getAddress_json();
		// A null address clears the text so a recycled row keeps no old location; city and
		// district are joined with no separator.
		if (address != null)
			holder.tv_distance.setText(address.getCity()
					+ address.getDistrict());
		else
			holder.tv_distance.setText("");

		holder.tv_looker_count.setText(StringUtils.bigNumberToString(info
				.getView_count()));
		// info.getUser() must not be null here or on the next lines that read sex and image.
		holder.tv_author_name.setText(info.getUser().getNickname());

		// Sex 1 leaves the toggle unchecked; any other value, including 0, checks it.
		if (info.getUser().getSex() == 1) {
			holder.tgb_author_gender.setChecked(false);
		} else {
			holder.tgb_author_gender.setChecked(true);
		}
		holder.layout_time.setVisibility(View.VISIBLE);
		holder.tv_time.setText(info.getTime_add());

		ImageUtil.displayImage(info.getUser().getImage(),
				holder.iv_author_icon, options);

		ImageUtil.displayImage(info.getImage(), holder.iv_video_cover);

		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout_content;
		TextView tv_video_name;
		TextView tv_distance;
		TextView tv_looker_count;
		TextView tv_author_name;
		ToggleButton tgb_author_gender;

		ImageView iv_author_icon;
		ImageView iv_video_cover;
		ImageView iv_live;

		// 赞
		TextView tv_praise;

		ImageView iv_record;

		// 时间层
		LinearLayout layout_time;
		TextView tv_time;

		public Space space_top;
	}

}

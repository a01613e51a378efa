/*
 * Supplies rows for a list of nearby videos. It holds one VideoInfo list and fills each row's
 * image, name, distance, view count, address and live/recorded badge from the entry at that
 * position. The owner hands the list in through the constructor or updateList, which swaps the
 * reference and tells the list to redraw. getCount and getView both read that same list.
 */
package com.fenriza.jingchang.discover.nblive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NBLiveAdapter extends BaseAdapter {

	/**
	 * Set only by updateList, which keeps the caller's reference rather than a copy, so changes
	 * the owner makes to that list show up here after the next notify.
	 */
	private List<VideoInfo> videolist;

	private LayoutInflater inflater;
	private Context mContext;
	private int screen_width;
	private int item_height;

	public NBLiveAdapter(Context context, List<VideoInfo> list,int width) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.screen_width = width;
		// The cast truncates, so a width of 1080 gives 734.4 and stores 734.
		item_height = (int)(width*0.68);

		updateList(list);
	}

	public void updateList(List<VideoInfo> list) {
		// A null list becomes an empty one, so getCount returns 0 and getView is never called,
		// instead of failing on null.
		if (list != null)
			videolist = list;
		else
			videolist = new ArrayList<>();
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		com.fenriza.jingchang.discover.nblive.NBLiveAdapter.ViewHolder holder;
		// Recycled rows carry the ViewHolder stored in their tag below, so findViewById runs only
		// when a row is first inflated.
		if (convertView != null) {
			holder = (com.fenriza.jingchang.discover.nblive.NBLiveAdapter.ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_nblive, null);
			holder = new com.fenriza.jingchang.discover.nblive.NBLiveAdapter.ViewHolder();
			holder.iv_live_icon = ((ImageView) convertView.findViewById(R.id.iv_live_icon));
			holder.tv_location = ((TextView) convertView.findViewById(R.id.tv_location));
			holder.tv_live_name = ((TextView) convertView.findViewById(R.id.tv_live_name));
			holder.tv_live_view = ((TextView) convertView.findViewById(R.id.tv_live_view));
			holder.tv_location_name = ((TextView) convertView.findViewById(R.id.tv_location_name));

			holder.iv_live = ((ImageView) convertView.findViewById(R.id.iv_live));
			holder.iv_record = ((ImageView) convertView.findViewById(R.id.iv_record));

			convertView.setTag(holder);
		}

		VideoInfo info = videolist.get(position);
		// A missing or empty image URL clears the icon, so a recycled row does not keep the
		// previous entry's picture.
		if (info.getImage() != null && !info.getImage().isEmpty()) {
			ImageUtil.displayImage(info.getImage(), holder.iv_live_icon,ImageUtil.getRoundOptions(8));
		} else {
			holder.iv_live_icon.setImageDrawable(null);
		}
		// Only category 2 shows the record badge; every other value shows the live badge, and both
		// branches set both views so recycled rows stay consistent.
		if (info.getCategory_id() == 2) {
			// 录制视频
			holder.iv_live.setVisibility(View.GONE);
			holder.iv_record.setVisibility(View.VISIBLE);
		} else {
			holder.iv_live.setVisibility(View.VISIBLE);
			holder.iv_record.setVisibility(View.GONE);
		}
		holder.tv_live_name.setText(info.getName());

		holder.tv_location.setText(info.getDistance());

		// The raw view count is passed through StringUtils.bigNumberToString before display.
		holder.tv_live_view.setText(StringUtils.bigNumberToString(info.getView_count()));
		// A null address still writes an empty string, again so a reused row loses the old text.
		if (info.getAddress_json() != null) {
			holder.tv_location_name.setText(info.getAddress_json().toString());
		} else {
			holder.tv_location_name.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView can fill a recycled row without looking them up
	 * again.
	 */
	class ViewHolder {
		ImageView iv_live_icon,iv_live,iv_record;
		TextView tv_location,tv_live_name,tv_live_view,tv_location_name;
	}

}

/*
 * Supplies list rows, inflated from the item_nbperson layout, for a list of strings. Count, item
 * and id all come straight from the list and the position, so a row's id equals its index. getView
 * inflates a row only when no recycled view is offered and caches the row's child views in a
 * ViewHolder kept as the view's tag, so a recycled row skips the findViewById lookups.
 */
package com.fenriza.jingchang.discover.nbperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;

import java.util.ArrayList;
import java.util.List;

public class NBPersonAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<String> videolist;
	private int screen_width, item_height;

	public NBPersonAdapter(Context mContext, List<String> videolist, int screen_width) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.screen_width = screen_width;

		// The row height is 68% of the screen width, truncated: a 1080-pixel width gives (int)
		// 734.4 = 734.
		this.item_height = (int) (screen_width * 0.68);

		updateList(videolist);
	}

	/**
	 * Keeps the caller's list itself rather than copying it; null becomes an empty list, so
	 * getCount returns 0 instead of throwing.
	 */
	public void updateList(List<String> videolist) {
		if (videolist != null) {
			this.videolist = videolist;
		} else {
			this.videolist = new ArrayList<String>();
		}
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
		final ViewHolder holder;
		// 判断convertView == null?
		if (convertView == null) {
			// With a null root, the layout_ attributes on the item layout's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.item_nbperson, null);

			holder = new ViewHolder();
			holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
			holder.iv_person_icon = (ImageView) convertView.findViewById(R.id.iv_person_icon);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tgb_person_gender = (ToggleButton) convertView.findViewById(R.id.tgb_person_gender);
			holder.tv_person_signa = (TextView) convertView.findViewById(R.id.tv_person_signa);
			// Storing the holder as the tag lets the else branch fetch it back from a recycled
			// view.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_bg;
		ImageView iv_person_icon;
		TextView tv_location;
		ToggleButton tgb_person_gender;
		TextView tv_person_signa;
	}

}

/*
 * Shows camera channels as toggle buttons with one selected at a time. current_checked holds the
 * selected position and starts at the last channel of the first non-empty list. A tap on another
 * row stores its position and redraws, so each row is checked only where its position matches, and
 * the checked row is disabled so it cannot be switched off.
 */
package com.fenriza.jingchang.video.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;

import java.util.ArrayList;

/**
 * 摄像头通道显示列表的Adapter
 */
public class CameraChannelAdaper extends BaseAdapter{

	private ArrayList<CameraChannel> channels;
	private LayoutInflater inflater;
	/**
	 * -1 means nothing is selected. It stays -1 for an empty list, because size() - 1 is -1, so a
	 * later list can still set the default.
	 */
	private int current_checked = -1;
	private Context mContext;
	
	
	public CameraChannelAdaper(Context context, ArrayList<CameraChannel> channels) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		updateList(channels);
	}	
	
	/**
	 * A null list is replaced by an empty one, and an existing selection is kept when a new list
	 * arrives. Example: a first list of 3 channels selects position 2.
	 */
	public void updateList(ArrayList<CameraChannel> channels) {
		if(channels != null) {
			this.channels = channels;
			if(current_checked<0)
			    current_checked = channels.size() - 1;
		} else{
			this.channels = new ArrayList<CameraChannel>();
		}
	}
	
	public int getCurrentChecked() {
		return current_checked;
	}
	
	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The inflated root is cast to ToggleButton below, so the layout's root must be one.
			convertView = inflater.inflate(R.layout.item_camera_channe, null);
		}
		
		
		((ToggleButton)convertView).setText(channels.get(position).getName());
		((ToggleButton)convertView).setTextOn(channels.get(position).getName());
		((ToggleButton)convertView).setTextOff(channels.get(position).getName());
		((ToggleButton)convertView).setOnCheckedChangeListener(null);
		// The listener was cleared just above, so these setChecked calls on a recycled row do not
		// fire the listener left from an earlier position.
		if(current_checked != position) {
			((ToggleButton)convertView).setChecked(false);
			convertView.setEnabled(true);
		} else {
			((ToggleButton)convertView).setChecked(true);
			convertView.setEnabled(false);
		}
		
		
		((ToggleButton)convertView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a switch to checked does anything; the previously checked row is unchecked
				// by the redraw.
				if(isChecked) {
					current_checked = position;
					buttonView.setEnabled(false);
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

}

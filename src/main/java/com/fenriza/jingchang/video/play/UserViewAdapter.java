package com.fenriza.jingchang.video.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.component.port.InteriorOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间观众头像列表(横向)的 adapter. A tap on an avatar goes to the listener with its position,
 * which the screens read from their own list, so updateList should be given that same list.
 */
public class UserViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<User> user_list;
	private InteriorOnClickListener listener;

	public UserViewAdapter(Context context, List<User> user_list, InteriorOnClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		updateList(user_list);
	}

	/**
	 * A null list shows nothing. The list is kept by reference, not copied.
	 */
	public void updateList(List<User> user_list) {
		if (user_list != null) {
			this.user_list = user_list;
		} else {
			this.user_list = new ArrayList<User>();
		}
	}

	@Override
	public int getCount() {
		return user_list.size();
	}

	@Override
	public Object getItem(int position) {
		return user_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_view, parent, false);
			holder = new ViewHolder();
			holder.iv_headphoto = (ImageView) convertView.findViewById(R.id.iv_headphoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view keeps the old picture until the new one loads, so the placeholder is set
		// first.
		holder.iv_headphoto.setImageResource(R.drawable.icon_headphoto);
		ImageUtil.displayImage(user_list.get(position).getImage(), holder.iv_headphoto,
				ImageUtil.roundOptions2);
		holder.iv_headphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_headphoto;
	}
}

/*
 * Adapts a list of shop names to rows inflated from item_enterprise_type_name, reusing recycled
 * views through a ViewHolder kept in each view's tag. Each bind sets the name and picks one of
 * four rounded backgrounds at random. It shows the white spacer only for the first item.
 */
package com.fenriza.jingchang.me.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionShopNameAdapter extends BaseAdapter {
	private List<String> name_list;
	private LayoutInflater inflater;
	private Context mContext;
	private int screen_width;
	private int item_height;

	public CollectionShopNameAdapter(Context mContext, List<String> name_list, int screen_width) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.screen_width = screen_width;
		// The height is 68% of the width, truncated to an int: a 1080 px width gives 734.
		this.item_height = (int) (screen_width * 0.68);
		updateList(name_list);
	}

	public void updateList(List<String> name_list) {
		// A null list is replaced by an empty one, so getCount and getItem always have a list to
		// read. A non-null list is kept by reference, not copied.
		if (name_list != null) {
			this.name_list = name_list;
		} else {
			this.name_list = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return name_list.size();
	}

	@Override
	public Object getItem(int position) {
		return name_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_enterprise_type_name, null);
			holder = new ViewHolder();
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.view_white_first = convertView.findViewById(R.id.view_white_first);
			convertView.setTag(holder);
		}
		holder.tv_type_name.setText(name_list.get(position));
		// The background is picked again on every bind, so a row can change colour when it scrolls
		// back into view. Any value outside 0 to 3 falls through to the default case.
		int random = NumberUtil.getRandomInt(0, 4);
		switch (random) {
		case 0:
			holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_0);
			break;
		case 1:
			holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_1);
			break;
		case 2:
			holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_2);
			break;
		case 3:
			holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_3);
			break;
		default:
			holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_0);
			break;
		}
		// Both branches are needed because views are recycled. Without the GONE branch, a view
		// first used for position 0 would keep its spacer visible when reused at another position.
		if (position == 0)
			holder.view_white_first.setVisibility(View.VISIBLE);
		else
			holder.view_white_first.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_type_name;
		View view_white_first;
	}

}

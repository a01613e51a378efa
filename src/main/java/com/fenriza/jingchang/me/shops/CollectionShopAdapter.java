/*
 * Binds a list of CollectionShopBean to inflated item_collection_shop rows, caching each row's
 * five views in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. The
 * adapter reads the caller's list directly, so changes to that list show once the caller notifies
 * the adapter.
 */
package com.fenriza.jingchang.me.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.me.shops.bean.CollectionShopBean;

import java.util.List;

/**
 * Adapter for the collected-shop list: picture, name, video count, viewers and comments of each
 * shop. Unlike CollectionShopNameAdapter (the strip of names above it) each row shows one
 * CollectionShopBean.
 */
public class CollectionShopAdapter extends BaseAdapter {
	private List<CollectionShopBean> shops;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference and must not be null.
	 */
	public CollectionShopAdapter(List<CollectionShopBean> shops, Context mContext) {
		this.shops = shops;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// No null guard here, unlike MyBaseAdapter.getCount.
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			// Rows this adapter created carry a ViewHolder as their tag, set below, so the cast
			// holds for recycled rows.
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with the parent for layout parameters but not attached to it, as list rows
			// must be.
			convertView = inflater.inflate(R.layout.item_collection_shop, parent, false);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_vedio_count = (TextView) convertView.findViewById(R.id.tv_vedio_count);
			holder.tv_shop_audience = (TextView) convertView.findViewById(R.id.tv_shop_audience);
			holder.tv_shop_comment = (TextView) convertView.findViewById(R.id.tv_shop_comment);
			// The tag is what lets the recycled-row branch above find these views again.
			convertView.setTag(holder);
		}
		// Binding runs for both new and recycled rows, so every field is overwritten and no value
		// from an earlier position remains.
		CollectionShopBean shopBean = shops.get(position);
		// A null bitmap in the bean clears the image.
		holder.iv_shop.setImageBitmap(shopBean.shop);
		holder.tv_shop_name.setText(shopBean.shopName);
		holder.tv_vedio_count.setText(shopBean.vedioCount);
		holder.tv_shop_audience.setText(shopBean.audienceCount);
		holder.tv_shop_comment.setText(shopBean.commentCount);
		return convertView;
	}

	/**
	 * One instance per inflated row; it only holds view references.
	 */
	class ViewHolder {
		ImageView iv_shop;
		TextView tv_shop_name;
		TextView tv_vedio_count;
		TextView tv_shop_audience;
		TextView tv_shop_comment;
	}

}

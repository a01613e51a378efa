/*
 * Builds each grid cell for a favourited camera from a VideoInfo entry. A thumbnail is sized to
 * half the screen width, and the camera image is loaded only when permission is "1". The cell also
 * shows a video badge, the camera name, and the owner's photo, nickname and time added. Views are
 * reused through a ViewHolder stored as the view's tag.
 */
package com.fenriza.jingchang.me.mycollection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;

import java.util.List;

/**
 * Description: 我的收藏适配器
 */
public class MyCollectionAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the activity and replaced by update; getCount and getView read from it directly.
	 */
	private List<VideoInfo> collections;
	private DisplayImageOptions options_r8;
	private DisplayImageOptions options_rr;
	private int screen_width ;
	
	/**
	 * The context must be an Activity, because getView casts it to read the screen width.
	 */
	public MyCollectionAdapter(List<VideoInfo> collections, Context context) {
		this.collections = collections;
		this.mContext = context;
		options_r8 = ImageUtil.getRoundOptions(8);
		options_rr = ImageUtil.roundOptions;
	}

	public void update (List<VideoInfo> collections){
		this.collections = collections;
	}
	
	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder vh = null;

		// A new cell is inflated only when no recycled view is available, and its child views are
		// looked up once and kept in the tag.
		if (convertView == null) {

			view = View.inflate(mContext, R.layout.item_gridview_my_collection, null);
			vh = new ViewHolder();
			vh.collection_left = (ImageView) view.findViewById(R.id.iv_my_collection_left);
			vh.collectionName_left = (TextView) view.findViewById(R.id.tv_my_collection_name_left);

			vh.userHeadPhoto_left = (ImageView) view.findViewById(R.id.iv_headphoto_left);
			vh.iv_isvideo = (ImageView) view.findViewById(R.id.iv_isvideo);
			
			vh.username_left = (TextView) view.findViewById(R.id.tv_username_left);
			vh.date_left = (TextView) view.findViewById(R.id.tv_collection_date_left);

			view.setTag(vh);

		} else {

			view = convertView;
			vh = (ViewHolder) view.getTag();
		}

		VideoInfo collection_left = collections.get(position);
		// Read again on every bind, so the size follows the current display width.
		screen_width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		// Two columns share the width minus 60 pixels of margins, at a 4:3 aspect ratio, e.g. a
		// 1080 px screen gives 510 x 382.
		vh.collection_left.getLayoutParams().width = (screen_width - 60) / 2;
		vh.collection_left.getLayoutParams().height = vh.collection_left.getLayoutParams().width * 3 / 4;
		// Without permission "1", a fixed default drawable replaces the camera image, so no
		// network load happens for it.
		if(collection_left.getPermission().equals("1")){
			ImageUtil.displayImage(collection_left.getImage(), vh.collection_left, options);
		}else{
			vh.collection_left.setImageResource(R.drawable.icon_default_s);
		}
		
		// Category 3 hides the video badge; every other category shows it.
		if(collection_left.getCategory_id()==3)
			vh.iv_isvideo.setVisibility(View.INVISIBLE);
		else
			vh.iv_isvideo.setVisibility(View.VISIBLE);
		
		vh.collectionName_left.setText(collection_left.getName());

		// Assumes every entry carries a user object; the owner's photo loads with ImageUtil's
		// default display options.
		ImageUtil.displayImage(collection_left.getUser().getImage(), vh.userHeadPhoto_left);
		vh.username_left.setText(collection_left.getUser().getNickname());
		vh.date_left.setText(collection_left.getTime_add());

		return view;
	}

	/**
	 * Caches a cell's child views so a recycled view avoids repeated findViewById calls.
	 */
	class ViewHolder {

		ImageView collection_left;
		TextView collectionName_left;
		ImageView userHeadPhoto_left;
		ImageView iv_isvideo;
		TextView username_left;
		TextView date_left;

	}

	/**
	 * Thumbnails are cached in memory and on disk, decoded as RGB_565 to halve memory per pixel,
	 * stretched to the view's exact size, and show a stub drawable while loading.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.showStubImage(R.drawable.icon_default)
	.build();
	
}

/*
 * Binds related videos on a video details page: each row shows a cover image, name, view count,
 * comment count and a location line. Rows are inflated with the constructor's context or, if that
 * is null, the parent's. updateList only swaps the list reference.
 */
package com.fenriza.jingchang.video.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.List;

public class RecordDetailsRelateVedioAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<VideoInfo> videoInfos;

	/**
	 * Leaves the list null, so updateList must supply one before the adapter is attached, because
	 * getCount reads its size.
	 */
	public RecordDetailsRelateVedioAdapter() {
		super();
	}

	public RecordDetailsRelateVedioAdapter(Context mContext, List<VideoInfo> videoInfos) {
		super();
		this.mContext = mContext;
		this.videoInfos = videoInfos;
	}

	@Override
	public int getCount() {
		return videoInfos.size();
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
		ViewHolder vh = null;
		if(convertView == null){
			// Falls back to the parent's context when the adapter was built with the no-argument
			// constructor.
			convertView = View.inflate(mContext != null ? mContext : parent.getContext(), R.layout.item_video_details_relate_video, null);
			vh = new ViewHolder();
			vh.iv_video_image = (ImageView) convertView.findViewById(R.id.iv_video_image);
			vh.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
			vh.tv_video_details_audience = (TextView) convertView.findViewById(R.id.tv_video_details_audience);
			vh.tv_video_details_comment = (TextView) convertView.findViewById(R.id.tv_video_details_comment);
			vh.tv_relate_location = (TextView) convertView.findViewById(R.id.tv_relate_location);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = videoInfos.get(position);
		ImageUtil.displayImage(videoInfo.getImage(), vh.iv_video_image);
		vh.tv_video_name.setText(videoInfo.getName());
		vh.tv_video_details_audience.setText(StringUtils.bigNumberToString(videoInfo.getView_count()));
		vh.tv_video_details_comment.setText(StringUtils.bigNumberToString(videoInfo.getDiscuz_count()));
		// The location line uses Locationbin's toString; a null address or an empty string shows
		// the fixed label instead.
		if(videoInfo.getAddress_json() != null && !"".equals(videoInfo.getAddress_json().toString())){
			vh.tv_relate_location.setText(videoInfo.getAddress_json().toString());
		}else{
			vh.tv_relate_location.setText("小常星球");
		}
		return convertView;
	}
		
	/**
	 * Stores the reference only and does not call notifyDataSetChanged, so the caller must call it
	 * for the rows to redraw.
	 */
	public void updateList(List<VideoInfo> videoInfos){
		this.videoInfos = videoInfos;
	}
	
	class ViewHolder{
		ImageView iv_video_image;
		TextView tv_video_name;
		TextView tv_video_details_audience;
		TextView tv_video_details_comment;
		TextView tv_relate_location;
	}
}

/*
 * Binds VideoInfo entries to item_search_video rows: thumbnail, name, view and comment counts,
 * location, and a marker by category. It reads the list reference passed to the constructor or to
 * update directly, so the caller must call notifyDataSetChanged after changing that list. Rows
 * reuse convertView through a ViewHolder stored as the view tag.
 */
package com.fenriza.jingchang.video.search;

import android.content.Context;
import android.text.TextUtils;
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

public class SearchAdapter extends BaseAdapter {
    private List<VideoInfo> videoInfos;
    private Context mContext;

    public SearchAdapter(List<VideoInfo> videoInfos, Context mContext) {
        this.videoInfos = videoInfos;
        this.mContext = mContext;
    }

    /**
     * Only swaps the list reference. The caller still has to call notifyDataSetChanged.
     */
    public void update(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers read the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_search_video, null);
            vh = new ViewHolder();
            vh.iv_video_image = (ImageView) view.findViewById(R.id.iv_video_image);
            vh.iv_isvideo = (ImageView) view.findViewById(R.id.iv_isvideo);
            vh.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            vh.tv_video_details_audience = (TextView) view.findViewById(R.id.tv_video_details_audience);
            vh.tv_video_details_comment = (TextView) view.findViewById(R.id.tv_video_details_comment);
            vh.tv_relate_location = (TextView) view.findViewById(R.id.tv_relate_location);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        VideoInfo videoInfo = videoInfos.get(position);
        ImageUtil.displayImage(videoInfo.getImage(), vh.iv_video_image);
        // Sets the thumbnail height to three quarters of its layout width; a width of 400 gives
        // 300.
        vh.iv_video_image.getLayoutParams().height = vh.iv_video_image.getLayoutParams().width * 3 / 4;
        vh.tv_video_name.setText(videoInfo.getName());
        vh.tv_video_details_audience.setText(StringUtils.bigNumberToString(videoInfo.getView_count()));
        vh.tv_video_details_comment.setText(StringUtils.bigNumberToString(videoInfo.getDiscuz_count()));

        // If the city or the district is empty, it shows the address object's toString().
        // Otherwise it shows city and district joined with no separator.
        if (TextUtils.isEmpty(videoInfo.getAddress_json().getCity()) || TextUtils.isEmpty(videoInfo.getAddress_json().getDistrict())) {
            vh.tv_relate_location.setText(videoInfo.getAddress_json().toString());
        } else {
            vh.tv_relate_location.setText(videoInfo.getAddress_json().getCity() + videoInfo.getAddress_json().getDistrict());
        }


        // Ids 1 and 2 show the video marker and 3 hides it. Any other id also hides it.
        if (videoInfo.getCategory_id() == 1) {
            vh.iv_isvideo.setVisibility(View.VISIBLE);
        } else if (videoInfo.getCategory_id() == 2) {
            vh.iv_isvideo.setVisibility(View.VISIBLE);
        } else {
            vh.iv_isvideo.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder {
        ImageView iv_video_image, iv_isvideo;
        TextView tv_video_name, tv_video_details_audience, tv_video_details_comment, tv_relate_location;
    }
}

/*
 * Binds ranked VideoInfo rows to item views that show the uploader's avatar and nickname, the
 * video image, its view count and its place. The first three positions show a medal image inside a
 * shared container, while each later position hides that container and shows its number as text.
 * updateList keeps the caller's list reference, replaces null with an empty list, and refreshes
 * the view.
 */
package com.fenriza.jingchang.video.piazza.springfestival;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalismRankingAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
	private Context           mContext;
    private LayoutInflater    inflater;
    private List<VideoInfo>   videolist;
    @SuppressWarnings("unused")
	private float   screen_width;
    private float   item_height;
    /**
     * The options are built once in the constructor from the head-photo drawable and reused for
     * every avatar load.
     */
    private DisplayImageOptions options;

    /**
     * The constructor stores the list through updateList, so the null rule applies from the start.
     */
    public LocalismRankingAdapter(Context context, List<VideoInfo> videoInfos, float screen_width) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        item_height = (int) (screen_width * 0.75);
        options = ImageUtil.initOptions(R.drawable.icon_headphoto, 1000);
        
        updateList(videoInfos);
    }

    public void updateList(List<VideoInfo> videolist) {
        // Null is turned into an empty list, so getCount and getView never run on null.
        if (videolist != null) {
            this.videolist = videolist;
        } else {
            this.videolist = new ArrayList<VideoInfo>();
        }
        this.notifyDataSetChanged();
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
        // Recycled views carry their ViewHolder as the tag, which is set when the view is first
        // inflated below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_localism_ranking, null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.layout_first_three = (LinearLayout) convertView.findViewById(R.id.layout_first_three);
            holder.iv_first = (ImageView) convertView.findViewById(R.id.iv_first);
            holder.iv_second = (ImageView) convertView.findViewById(R.id.iv_second);
            holder.iv_thirdly = (ImageView) convertView.findViewById(R.id.iv_thirdly);
            holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_view_count = (TextView) convertView.findViewById(R.id.tv_view_count);
            holder.iv_video_cion = (ImageView) convertView.findViewById(R.id.iv_video_cion);
            convertView.setTag(holder);
        }
        // 开始初始化数据
        VideoInfo info = videolist.get(position);
        // Because views are reused, each top-three case sets all five visibilities, so a recycled
        // row never keeps another place's medal or number.
        switch (position) {
        case 0:
            holder.layout_first_three.setVisibility(View.VISIBLE);
            holder.tv_ranking.setVisibility(View.GONE);
            holder.iv_first.setVisibility(View.VISIBLE);
            holder.iv_second.setVisibility(View.GONE);
            holder.iv_thirdly.setVisibility(View.GONE);
            break;
        case 1:
            holder.layout_first_three.setVisibility(View.VISIBLE);
            holder.tv_ranking.setVisibility(View.GONE);
            holder.iv_first.setVisibility(View.GONE);
            holder.iv_second.setVisibility(View.VISIBLE);
            holder.iv_thirdly.setVisibility(View.GONE);
            break;
        case 2:
            holder.layout_first_three.setVisibility(View.VISIBLE);
            holder.tv_ranking.setVisibility(View.GONE);
            holder.iv_first.setVisibility(View.GONE);
            holder.iv_second.setVisibility(View.GONE);
            holder.iv_thirdly.setVisibility(View.VISIBLE);
            break;

        default:
            // Later places hide the whole medal container, so the three medal images need no reset
            // here. Positions count from 0, so position 3 shows the text 4.
            holder.layout_first_three.setVisibility(View.GONE);
            holder.tv_ranking.setVisibility(View.VISIBLE);
            holder.tv_ranking.setText((position+1)+"");
            break;
        }
        
        // The nickname and avatar come from the nested user object of each VideoInfo.
        holder.tv_user_name.setText(info.getUser().getNickname());
        // StringUtils formats the view count before it is displayed.
        holder.tv_view_count.setText(StringUtils.bigNumberToString(info.getView_count()));
        ImageUtil.displayImage(info.getUser().getImage(), holder.iv_user_icon, options);
        // The video image loads without the avatar options.
        ImageUtil.displayImage(info.getImage(), holder.iv_video_cion);
        return convertView;
    }
    


    /**
     * This holds the views found once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        public LinearLayout layout_first_three;
        public ImageView iv_video_cion;
        public TextView tv_ranking;
        public TextView tv_view_count;
        public TextView tv_user_name;
        public ImageView iv_first;
        public ImageView iv_second;
        public ImageView iv_thirdly;
        public ImageView iv_user_icon;
    }

}

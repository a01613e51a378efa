/*
 * Binds a list of VideoInfo records to recycled list rows. Each row shows a cover image, title,
 * uploader nickname, gender and live-state toggles, view count, duration and like count. The
 * constructor works out a cover width from the screen width and passes the initial list to
 * updateList, which redraws the list. getView reuses row views through a ViewHolder stored in each
 * row's tag, and sets every widget on each call so that a recycled row never keeps another item's
 * values.
 */
package com.fenriza.jingchang.discover.active;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfo> mVideolist;

    private int screen_width;
    private int icon_width;//视频列表宽度

    private DisplayImageOptions options;

    public ActiveDetailsAdapter(Context context, List<VideoInfo> videolist, int screen_width) {
        super();
        this.context = context;
        this.mVideolist = videolist;

        this.screen_width = screen_width;
        // Cover width is 32% of the screen width, truncated: a 1080-pixel screen gives 345 (from
        // 345.6), and getView makes the height three quarters of that, 258.
        this.icon_width = (int) (screen_width * 0.32);
        this.options = ImageUtil.initOptions(R.drawable.icon_default, -1);
        updateList(this.mVideolist);
    }

    /**
     * The list is kept by reference, and a null argument becomes an empty list, so getView and
     * getCount never meet a null list coming through this path.
     */
    public void updateList(List<VideoInfo> videolist) {
        if (videolist != null) {
            this.mVideolist = videolist;
        } else {
            this.mVideolist = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideolist != null ? mVideolist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mVideolist != null ? mVideolist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return mVideolist != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list view offers no recycled row. Otherwise the
        // holder in the tag returns the children already found, without repeating findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_activity_active, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.item_iv_active = (ImageView) convertView.findViewById(R.id.item_iv_active);
            holder.item_tv_videoname = (TextView) convertView.findViewById(R.id.item_tv_videoname);
            holder.item_zbstate_active = (ToggleButton) convertView.findViewById(R.id.item_zbstate_active);
            holder.item_gender_active = (ToggleButton) convertView.findViewById(R.id.item_gender_active);
            holder.item_userinfo_active = (TextView) convertView.findViewById(R.id.item_userinfo_active);
            holder.item_iv_looked = (ImageView) convertView.findViewById(R.id.item_iv_looked);
            holder.item_tv_lookednum = (TextView) convertView.findViewById(R.id.item_tv_lookednum);
            holder.item_iv_times = (ImageView) convertView.findViewById(R.id.item_iv_times);
            holder.item_tv_timeshow = (TextView) convertView.findViewById(R.id.item_tv_timeshow);
            holder.tv_text_like = (TextView) convertView.findViewById(R.id.tv_text_like);
            holder.item_tv_container = (LinearLayout) convertView.findViewById(R.id.item_tv_container);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoInfo videoInfo = mVideolist.get(position);
        // The cover and the text column are sized on every bind, and both get the same height so
        // the text block lines up with the image.
        holder.item_iv_active.getLayoutParams().width = icon_width;
        holder.item_iv_active.getLayoutParams().height = (int) (icon_width * 0.75);
        holder.item_tv_container.getLayoutParams().height = (int) (icon_width * 0.75);
        // Only a permission of exactly "1" loads the remote cover. Any other value, null included,
        // shows the local placeholder, which also replaces the image a recycled row last held.
        if ("1".equals(videoInfo.getPermission())) {
            // 有权看
            ImageUtil.displayImage(videoInfo.getImage(), holder.item_iv_active);
        } else {
            //没权看
            holder.item_iv_active.setImageResource(R.drawable.icon_default_s);
        }
        holder.item_tv_videoname.setText(videoInfo.getName());
        // Appending "" turns the sex value into text, so a numeric 1 and the string "1" both match
        // here; any other value checks the toggle. getUser() must not be null here or in the
        // nickname line below.
        if ("1".equals(videoInfo.getUser().getSex() + "")) {
            //男
            holder.item_gender_active.setChecked(false);
        } else {
            holder.item_gender_active.setChecked(true);
        }
        // A status of "2" unchecks the live-state toggle; any other status, null included, checks
        // it.
        if ("2".equals(videoInfo.getStatus())) {
            //为直播，显示录播
            holder.item_zbstate_active.setChecked(false);
        } else {
            holder.item_zbstate_active.setChecked(true);
        }
        holder.item_userinfo_active.setText(videoInfo.getUser().getNickname());
        holder.item_tv_lookednum.setText(StringUtils.bigNumberToString(videoInfo.getView_count()));
        holder.item_tv_timeshow.setText(videoInfo.getTime_long());
        holder.tv_text_like.setText(StringUtils.bigNumberToString(videoInfo.getEnjoy_count()));
        return convertView;
    }

    private static class ViewHolder {
        ImageView item_iv_active;//封面
        TextView item_tv_videoname;//名字
        ToggleButton item_zbstate_active;//直播状态
        ToggleButton item_gender_active;//性别
        TextView item_userinfo_active;//用户名字
        ImageView item_iv_looked;//浏览量
        TextView item_tv_lookednum;//浏览量数
        ImageView item_iv_times;//时间
        TextView item_tv_timeshow;//时间显示
        TextView tv_text_like;//喜欢数量
        LinearLayout item_tv_container;
    }
}

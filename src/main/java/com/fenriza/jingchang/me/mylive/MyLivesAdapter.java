/*
 * Binds each VideoInfo in a list to an item_my_live row showing its image, name, date, view and
 * comment counts, a video marker and a private marker. Rows are recycled through ViewHolder tags.
 * The edit and share buttons get new listeners on each bind, so they act on the item the row
 * currently shows. Edit opens the photo or live editor depending on category, and share shows a
 * dialog sized from the hosting activity's screen width.
 */
package com.fenriza.jingchang.me.mylive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.List;

public class MyLivesAdapter extends BaseAdapter {

    private List<VideoInfo> videoInfos;
    private BaseActivity mContext;

    /**
     * The activity passed in must be a BaseActivity: the cast here throws otherwise, and the share
     * dialog reads its screen_width. The list is held by reference, so the caller's later changes
     * show through.
     */
    public MyLivesAdapter(Activity mContext, List<VideoInfo> channels) {
        this.mContext = (BaseActivity) mContext;
        this.videoInfos = channels;
    }

    public int getCount() {
        return videoInfos.size();
    }

    public Object getItem(int position) {
        return videoInfos.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoInfo videoInfo = videoInfos.get(position);
        View view;
        ViewHolder vh;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a ViewHolder tag. Otherwise the tagged holder is reused, which is
        // why every field below is set again on each bind.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_my_live, null);
            vh = new ViewHolder();
            vh.iv_live_image = (ImageView) view.findViewById(R.id.iv_live_image);
            vh.tv_live_name = (TextView) view.findViewById(R.id.tv_live_name);
            vh.iv_live_date = (TextView) view.findViewById(R.id.iv_live_date);
            vh.tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
            vh.tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
            vh.iv_secret = (ImageView) view.findViewById(R.id.iv_secret);
            vh.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            vh.iv_isvideo = (ImageView) view.findViewById(R.id.iv_isvideo);
            vh.tv_share = (ImageView) view.findViewById(R.id.tv_share);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        ImageUtil.displayImage(videoInfo.getImage(), vh.iv_live_image);
        vh.tv_live_name.setText(videoInfo.getName());
        vh.iv_live_date.setText(videoInfo.getTime_add());
        vh.tv_view_count.setText(StringUtils.bigNumberToString(videoInfo.getView_count()));
        vh.tv_comment_count.setText(StringUtils.bigNumberToString(videoInfo.getDiscuz_count()));
        // Categories 1 and 2 show the video marker; 3 and any other value hide it.
        if (videoInfo.getCategory_id() == 1) {
            vh.iv_isvideo.setVisibility(View.VISIBLE);
        } else if (videoInfo.getCategory_id() == 2) {
            vh.iv_isvideo.setVisibility(View.VISIBLE);
        } else {
            vh.iv_isvideo.setVisibility(View.INVISIBLE);
        }
        // Permission "1" hides the private marker and any other value shows it; getPermission()
        // must not be null, since equals is called on it.
        if (videoInfo.getPermission().equals("1"))
            vh.iv_secret.setVisibility(View.INVISIBLE);
        else
            vh.iv_secret.setVisibility(View.VISIBLE);

        // Listeners are set on every bind rather than once at inflation, so a recycled row opens
        // the item it now shows, not the one it first showed.
        vh.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("videoInfo", videoInfo);
                if (videoInfo.getCategory_id() == 3) {
                    intent.setClass(mContext, MyPhotoEditActivity.class);
                } else {
                    intent.setClass(mContext, MyLiveEditActivity.class);
                }
                mContext.startActivity(intent);
            }
        });

        vh.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen_width comes from the hosting BaseActivity and is cast to int before it
                // sizes the dialog.
                DialogUtil.getInstance().showShareVideoDialog(mContext, videoInfo, (int) mContext.screen_width);
            }
        });

        return view;
    }

    /**
     * Swaps the backing list reference without notifying; callers must call notifyDataSetChanged
     * afterwards, as MyLivesActivity does.
     */
    public void updateList(List<VideoInfo> videoInfoList) {
        this.videoInfos = videoInfoList;
    }

    public class ViewHolder {

        public ImageView iv_live_image;
        public TextView tv_live_name;
        public TextView iv_live_date;
        public TextView tv_view_count;
        public TextView tv_comment_count;
        public ImageView iv_secret;
        public ImageView iv_edit;
        private ImageView iv_isvideo;
        private ImageView tv_share;
    }
}

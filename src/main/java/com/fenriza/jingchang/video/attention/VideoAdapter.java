/*
 * Binds a list of VideoInfo records into feed rows, each with a cover image, author, address and
 * counts, laid out one of two ways depending on list_type. getView fills a recycled ViewHolder and
 * gives each row a fresh click listener that captures its position and record. Taps go to helpers
 * that share adapter state: setPraise uses the per-row isWorking flags, AddAttention marks the
 * author followed, and openVideo uses the is_wait_for_open flag that the handler clears. Each
 * successful network callback changes the VideoInfo in place and calls notifyDataSetChanged so the
 * row redraws with the new state.
 */
package com.fenriza.jingchang.video.attention;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.MyListView;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter{

    private List<VideoInfo> videolist;
    private Activity mContext;
    private LayoutInflater inflater;
    private int screen_width;
    /**
     * Cover height, set in the constructor to three quarters of the screen width, so a
     * 1080-pixel-wide screen gives 810-pixel covers.
     */
    private int item_height;

    /**
     * One busy flag per row index, sized to the current list. setPraise sets a row's flag while a
     * praise request is pending, and the click handler ignores praise taps on that row until it is
     * cleared.
     */
    private boolean[] isWorking;
    private int list_type;//1关注视频,2热门视频
    public static final int TYPE_HOT = 2;
    public static final int TYPE_ATTENTION = 1;

    //防止连点
    private boolean is_wait_for_open = false;
    /**
     * Shared instance from getInstance(); AddAttention replaces its listener on each tap, so the
     * follow callbacks that run are the ones from the most recent tap.
     */
    private AddFollowAndFriend addFollowAndFriend;

    /**
     * Clears the open-video lock when the delayed message from openVideo arrives; if the activity
     * is finishing, the message is ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (!mContext.isFinishing()) {
                switch (msg.what) {
                    case 10021:
                        is_wait_for_open = false;
                        break;

                }
            }
        }
    };

    /**
     * Works out item_height before updateList runs, because updateList calls notifyDataSetChanged
     * and getView reads that height.
     */
    public VideoAdapter(Activity context, List<VideoInfo> videolist, int screen_width, int list_type){
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        this.item_height = (int) (screen_width * 0.75);
        this.list_type = list_type;
        addFollowAndFriend=AddFollowAndFriend.getInstance();
        updateList(videolist);
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public void updateList(List<VideoInfo> videolist){
        LogUtils.i("HotFragment","展示数据开始==="+System.currentTimeMillis());
        if(videolist != null){
            this.videolist = videolist;
        }else {
            this.videolist = new ArrayList<>();
        }
        // Reallocating the array clears every pending-praise flag and keeps its length equal to
        // the list size, which the position-indexed lookups depend on.
        isWorking = new boolean[this.videolist.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videolist.size();
    }

    @Override
    public Object getItem(int position) {
        return videolist.get(position);
    }

    /**
     * The row position is used as the id, so ids are not stable across list updates.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final VideoInfo info = videolist.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups are done
        // only once per inflated row.
        if(convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.item_video, null);
            holder = new ViewHolder();
            holder.layout_video_cover = (RelativeLayout) convertView.findViewById(R.id.layout_video_cover);
            holder.iv_video_cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
            holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            holder.iv_author_icon = (ImageView) convertView.findViewById(R.id.iv_author_icon);
            holder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_looker_count = (TextView) convertView.findViewById(R.id.tv_looker_count);
            holder.layout_time = (LinearLayout) convertView.findViewById(R.id.layout_time);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btn_add_attention = (Button) convertView.findViewById(R.id.btn_add_attention);
            holder.btn_private_letter = (Button) convertView.findViewById(R.id.btn_private_letter);
            holder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.btn_video_praise = (RelativeLayout) convertView.findViewById(R.id.btn_video_praise);
            holder.tv_video_praise = (TextView) convertView.findViewById(R.id.tv_video_praise);
            holder.btn_video_comment = (RelativeLayout) convertView.findViewById(R.id.btn_video_comment);
            holder.tv_video_comment = (TextView) convertView.findViewById(R.id.tv_video_comment);
            holder.btn_video_share = (RelativeLayout) convertView.findViewById(R.id.btn_video_share);
            holder.tv_video_share = (TextView) convertView.findViewById(R.id.tv_video_share);
            holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            holder.lv_comment = (MyListView) convertView.findViewById(R.id.lv_comment);
            holder.btn_all_comment = (TextView) convertView.findViewById(R.id.btn_all_comment);
            // The comment adapter is built from the first record this row shows; later binds
            // refill it through updateList below.
            holder.commentAdapter = new CommentAdapter(mContext,info.getDiscuz_source());
            holder.iv_isvideo=(ImageView)convertView.findViewById(R.id.iv_isvideo);
            convertView.setTag(holder);
        }
        // Refreshing the comments on every bind stops a recycled row from showing the comments of
        // the video it displayed before.
        holder.commentAdapter.updateList(info.getDiscuz_source());
        holder.layout_video_cover.getLayoutParams().height = item_height;
        ImageUtil.displayImage(info.getImage(), holder.iv_video_cover);
        // Category 2 shows only iv_isvideo, category 1 shows both icons and category 3 hides both;
        // any other value leaves both icons as the recycled row had them.
        if (info.getCategory_id() == 2) {
            holder.iv_live.setVisibility(View.GONE);
            holder.iv_isvideo.setVisibility(View.VISIBLE);
        }else if(info.getCategory_id() == 1){
            holder.iv_live.setVisibility(View.VISIBLE);
            holder.iv_isvideo.setVisibility(View.VISIBLE);
        }else if(info.getCategory_id() == 3){
            holder.iv_isvideo.setVisibility(View.INVISIBLE);
            holder.iv_live.setVisibility(View.INVISIBLE);
        }
        ImageUtil.displayImage(info.getUser().getImage(),holder.iv_author_icon);
        holder.tv_author_name.setText(info.getUser().getNickname());
        holder.tv_time.setText(info.getTime_add());
        holder.tv_looker_count.setText(StringUtils.bigNumberToString(info.getView_count()));
        Locationbin address = info.getAddress_json();
        // With no address, the text left from a recycled row is cleared.
        if(address != null){
            holder.tv_address.setText(address.getCity()+address.getDistrict());
        }else {
            holder.tv_address.setText("");
        }

        // The follow list shows the comment area and hides the follow, letter and time views; the
        // hot list shows the time, hides comments and the letter button, and shows the follow
        // button only when the author is not followed yet.
        if(TYPE_ATTENTION == list_type){
            //关注页面，带评论，不带看过
            holder.btn_private_letter.setVisibility(View.GONE);
            holder.btn_add_attention.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.GONE);
            holder.layout_comment.setVisibility(View.VISIBLE);
            // The "all comments" entry is shown only when the video has at least one comment.
            if(info.getDiscuz_count() > 0){
                holder.btn_all_comment.setVisibility(View.VISIBLE);
            }else {
                holder.btn_all_comment.setVisibility(View.GONE);
            }
            holder.lv_comment.setDivider(null);
            holder.lv_comment.setAdapter(holder.commentAdapter);
        }else if(TYPE_HOT == list_type){
            //热门页面带看过不带评论，不带私信
            holder.btn_private_letter.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.layout_comment.setVisibility(View.GONE);
            // After a successful follow, AddAttention sets isfollow to "1" and refreshes the list,
            // so this check hides the button on the next bind.
            if ("1".equals(info.getUser().getIsfollow())) {
                holder.btn_add_attention.setVisibility(View.GONE);
            }else {
                holder.btn_add_attention.setVisibility(View.VISIBLE);
            }

        }


        holder.tv_video_name.setText(info.getName());
        holder.tv_video_praise.setText(StringUtils.bigNumberToString(info.getEnjoy_count()));
        holder.tv_video_comment.setText(StringUtils.bigNumberToString(info.getDiscuz_count()));
        holder.tv_video_share.setText(StringUtils.bigNumberToString(info.getShare_count()));
        // Only an is_praise value of 1 selects the praise button; setPraise sets it to 2 when a
        // praise is undone, which leaves the button unselected.
        if(1 == info.getIs_praise()){
            holder.btn_video_praise.setSelected(true);
        }else {
            holder.btn_video_praise.setSelected(false);
        }
        // A new listener is made on every bind so it captures this bind's position and info;
        // reusing the listener from an earlier bind would act on the video the row showed before.
        holder.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_add_attention:
                        if(!MyApplication.getInstance().isShowLoginHint(mContext)){
                            AddAttention(position);
                        }
                        break;
                    case R.id.btn_private_letter:
                        if(!MyApplication.getInstance().isShowLoginHint(mContext)){
                        }
                        break;
                    case R.id.btn_video_praise:
                        if(!MyApplication.getInstance().isShowLoginHint(mContext)){
                            // The praise tap is ignored while a request for this row is still
                            // pending, so one row never has two requests in flight.
                            if(isWorking[position] == false){
                                setPraise(position);
                            }

                        }
                        break;
                    case R.id.btn_video_comment:
                    case R.id.btn_all_comment:
                        if(!MyApplication.getInstance().isShowLoginHint(mContext))
                        {
                            ShareUtil.getInstance().save("access_type", "access_comment");
                            openVideo(info);
                        }
                        break;
                    case R.id.btn_video_share:
                        DialogUtil.getInstance().showShareVideoDialog(mContext,info,screen_width);
                        break;
                    case R.id.layout_video_cover:
                        // Category 2 covers open without the login check; every other category
                        // asks for login first.
                        if (info.getCategory_id() == 2) {
                            openVideo(info);
                        }else {
                            if(!MyApplication.getInstance().isShowLoginHint(mContext))
                            {
                                openVideo(info);
                            }
                        }

                        break;
                    case R.id.iv_author_icon:
                        if(!MyApplication.getInstance().isShowLoginHint(mContext)) {
                            Intent intentPersonageInfo = new Intent(mContext, PersonageInfoActivity.class);
                            intentPersonageInfo.putExtra("target_userid", info.getUser().getUser_id());
                            mContext.startActivity(intentPersonageInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // All eight clickable views share one listener, which tells them apart by view id.
        holder.btn_add_attention.setOnClickListener(holder.onClickListener);
        holder.btn_private_letter.setOnClickListener(holder.onClickListener);
        holder.btn_video_praise.setOnClickListener(holder.onClickListener);
        holder.btn_video_comment.setOnClickListener(holder.onClickListener);
        holder.btn_all_comment.setOnClickListener(holder.onClickListener);
        holder.btn_video_share.setOnClickListener(holder.onClickListener);
        holder.layout_video_cover.setOnClickListener(holder.onClickListener);
        holder.iv_author_icon.setOnClickListener(holder.onClickListener);

        return convertView;
    }

    /**
     * 点赞功能
     * @param position
     */
    private void setPraise(final int position) {
        // The callback clears its flag in this captured array, so if updateList swaps in a new
        // array while the request is pending, the new array's flags are left alone.
        final boolean[] working = isWorking;
        working[position] = true;
        final VideoInfo videoInfo = videolist.get(position);
        CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
        cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
        cameraSetCFRRP.setCount("1");
        cameraSetCFRRP.setType("1");
        // The request sends status "2" only when the video is already praised; otherwise no status
        // is set.
        if(1 == videoInfo.getIs_praise()){
            cameraSetCFRRP.setStatus("2");
        }
        // requestSRV returns false when the request was not sent, and in that case neither
        // callback runs.
        boolean isSend = MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_praise", cameraSetCFRRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The local state changes only after the server replies. For example, is_praise 1
                // with enjoy_count 10 becomes is_praise 2 with 9, and any other is_praise becomes
                // 1 with the count raised by one.
                if (1 == videoInfo.getIs_praise()) {
                    videoInfo.setIs_praise(2);
                    videoInfo.setEnjoy_count(videoInfo.getEnjoy_count() - 1);
                } else {
                    videoInfo.setIs_praise(1);
                    videoInfo.setEnjoy_count(videoInfo.getEnjoy_count() + 1);
                }
                notifyDataSetChanged();
                working[position] = false;
            }

            @Override
            public void onFail(RespondInitial result) {
                working[position] = false;
            }
        });
        // Without this reset, a request that was never sent would leave the row's praise button
        // blocked until the next updateList.
        if (!isSend) {
            isWorking[position] = false;
        }
    }

    /**
     * Uses the shared AddFollowAndFriend to follow the author of the video at this position.
     */
    private void AddAttention(final int position){
        addFollowAndFriend.setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {
            @Override
            public void followSuccess() {
                ToastUtils.showToast("关注成功");
                // The callback reads the list by position when it runs, so it changes whatever
                // record is at that index by then.
                videolist.get(position).getUser().setIsfollow("1");
                notifyDataSetChanged();
            }

            @Override
            public void followFail() {
                ToastUtils.showToast("关注失败");
            }
        });
        addFollowAndFriend.followThisUser(videolist.get(position).getUser().getUser_id());
    }

    /**
     * Lets at most one video open per 500 ms window. The flag is set before the delayed message is
     * posted, and the handler clears it when that message arrives.
     */
    private void openVideo(VideoInfo info){
        if(!is_wait_for_open){
            is_wait_for_open = true;
            handler.sendEmptyMessageDelayed(10021, 500);
            VideoPermissionUtil.openVideoNoPermission(mContext,info);
        }
    }

    /**
     * Caches a row's child views and its comment adapter, and holds the listener from the row's
     * latest bind.
     */
    class ViewHolder {
        public RelativeLayout layout_video_cover, btn_video_praise, btn_video_comment, btn_video_share;
        public ImageView iv_video_cover, iv_live, iv_author_icon, iv_isvideo;
        public TextView tv_author_name, tv_address, tv_looker_count, tv_time, tv_video_name, tv_video_praise, tv_video_comment, tv_video_share, btn_all_comment;
        public Button btn_private_letter, btn_add_attention;

        public View.OnClickListener onClickListener;
        public CommentAdapter commentAdapter;
        public MyListView lv_comment;
        public LinearLayout layout_comment, layout_time;
    }
}

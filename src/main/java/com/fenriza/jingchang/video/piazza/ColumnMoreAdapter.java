/*
 * Lays out a video list as a two-column grid inside a ListView, where row p shows the videos at
 * indexes 2p and 2p+1. getCount rounds the video count up to whole rows. getView fills the left
 * cell from the row's first video and shows the right cell only when a second video exists.
 * Tapping either cover hands that video to VideoPermissionUtil.openVideo, and failures are
 * reported as toasts. updateList only swaps the list reference, so a caller has to call
 * notifyDataSetChanged afterwards for the rows to change.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;

import java.util.ArrayList;
import java.util.List;

public class ColumnMoreAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null; updateList may later set it to null, which getCount treats as
     * zero rows.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    private Activity mContext;
    /**
     * Pixel width of the default display, read once at construction; it sizes both cover images.
     */
    private int screen_width;

    public ColumnMoreAdapter(Activity context) {
        this.mContext = context;
        this.screen_width = mContext.getWindowManager().getDefaultDisplay().getWidth();
    }

    public void updateList(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 5 videos give (5 + 1) / 2 = 3 rows, and the last row holds one
        // video.
        return videoInfos != null ? (videoInfos.size() + 1) / 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by single items, so neither this method nor getItemId gives a real
        // value.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        ViewHolderr vh;
        // Recycled rows carry their ViewHolderr in the view tag, which saves the findViewById
        // calls; new rows are inflated and tagged below.
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolderr) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_userdub_video_more, null);
            vh = new ViewHolderr();
            vh.iv_left_cover = (ImageView) view.findViewById(R.id.iv_left_cover);
            vh.tv_left_video_name = (TextView) view.findViewById(R.id.tv_left_video_name);
            vh.iv_isvideo_left = (ImageView) view.findViewById(R.id.iv_isvideo_left);
            vh.tv_view_count_left = (TextView) view.findViewById(R.id.tv_view_count_left);
            vh.tv_left_praise_count = (TextView) view.findViewById(R.id.tv_left_praise_count);
            vh.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            vh.iv_right_cover = (ImageView) view.findViewById(R.id.iv_right_cover);
            vh.iv_isvideo_right = (ImageView) view.findViewById(R.id.iv_isvideo_right);
            vh.tv_view_count_right = (TextView) view.findViewById(R.id.tv_view_count_right);
            vh.tv_right_video_name = (TextView) view.findViewById(R.id.tv_right_video_name);
            vh.tv_right_praise_count = (TextView) view.findViewById(R.id.tv_right_praise_count);
            view.setTag(vh);
        }

        // Each cover is half the screen width less 40 pixels and has a 4:3 shape: on a 1080-pixel
        // screen that is 520 wide by 390 high. The size is set again on every bind.
        vh.iv_left_cover.getLayoutParams().width = (screen_width - 40) / 2;
        vh.iv_left_cover.getLayoutParams().height = vh.iv_left_cover.getLayoutParams().width * 3 / 4;

        vh.iv_right_cover.getLayoutParams().width = (screen_width - 40) / 2;
        vh.iv_right_cover.getLayoutParams().height = vh.iv_right_cover.getLayoutParams().width * 3 / 4;

        // Row p always has a left video at index 2p, because getCount never reports more rows than
        // that allows.
        final VideoInfo leftVideo = videoInfos.get(position * 2);

        ImageUtil.displayImage(leftVideo.getImage(), vh.iv_left_cover);
        vh.tv_left_video_name.setText(leftVideo.getName());
        vh.tv_left_praise_count.setText("" + leftVideo.getEnjoy_count());

        if (TextUtils.isEmpty("" + leftVideo.getView_count())) {
            vh.tv_view_count_left.setText("0");
        } else {
            vh.tv_view_count_left.setText("" + leftVideo.getView_count());
        }

        // Category 3 hides the video marker with INVISIBLE, which keeps its space in the layout.
        if (leftVideo.getCategory_id() == 3) {
            vh.iv_isvideo_left.setVisibility(View.INVISIBLE);
        } else {
            vh.iv_isvideo_left.setVisibility(View.VISIBLE);
        }

        // A fresh listener is bound on every call, so a recycled row opens its current video and
        // not the one it showed before.
        vh.iv_left_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideoPermissionUtil.openVideo(mContext, leftVideo, null, new CheckVideoPwdCallback() {

                    @Override
                    public void onOK(VideoInfo video_info) {

                    }

                    @Override
                    public void onFail(RespondInitial respondInitial) {
                        if (respondInitial != null) {
                            ToastUtils.toast(respondInitial.getMsg());
                        }
                    }

                    @Override
                    public void onPwdWrong() {
                        ToastUtils.toast("密码错误");
                    }
                });

            }
        });

        // The right cell exists only if index 2p+1 is inside the list: with 5 videos, row 2 has
        // left index 4 and right index 5, which is past the last index 4, so the right cell is
        // hidden.
        if (((videoInfos.size() - 1) >= (position * 2 + 1))) {
            vh.ll_right.setVisibility(View.VISIBLE);
            final VideoInfo rightVideo = videoInfos.get(position * 2 + 1);
            ImageUtil.displayImage(rightVideo.getImage(), vh.iv_right_cover);
            vh.tv_right_video_name.setText(rightVideo.getName());
            vh.tv_right_praise_count.setText("" + rightVideo.getEnjoy_count());

            if (TextUtils.isEmpty("" + rightVideo.getView_count())) {
                vh.tv_view_count_right.setText("0");
            } else {
                vh.tv_view_count_right.setText("" + rightVideo.getView_count());
            }

            if (rightVideo.getCategory_id() == 3) {
                vh.iv_isvideo_right.setVisibility(View.INVISIBLE);
            } else {
                vh.iv_isvideo_right.setVisibility(View.VISIBLE);
            }

            vh.iv_right_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPermissionUtil.openVideo(mContext, rightVideo, null, new CheckVideoPwdCallback() {

                        @Override
                        public void onOK(VideoInfo video_info) {

                        }

                        @Override
                        public void onFail(RespondInitial respondInitial) {
                            if (respondInitial != null) {
                                ToastUtils.toast(respondInitial.getMsg());
                            }
                        }

                        @Override
                        public void onPwdWrong() {
                            ToastUtils.toast("密码错误");
                        }
                    });
                }
            });
        } else {
            // Hides the right cell of a row that has one video, while keeping its space in the
            // row.
            vh.ll_right.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}

/*
 * Shows a list of videos two per row, each half with a cover image, a name and a dubbing button.
 * updateList swaps in the backing list, and getView maps row N to the videos at indexes 2N and
 * 2N+1, hiding the right half when the last row has only one video. Tapping a dubbing button opens
 * DubbingActivity for that video unless a login hint is shown. Tapping a cover goes through
 * VideoPermissionUtil.openVideo, which reports a wrong password or a failure by toast.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.content.Intent;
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
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.me.dubbing.DubbingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音源适配器：每行显示两个视频
 */
public class DubbingSourceAdapter extends BaseAdapter {
    /**
     * Held as an Activity because the constructor reads the display through getWindowManager and
     * the click handlers start activities from it.
     */
    private Activity mContext;
    /**
     * Full display width in pixels, read once in the constructor; getView sizes every cover from
     * it.
     */
    private int screen_width;
    // 网络视频信息
    private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    /**
     * Passed unchanged as the special_id extra to every DubbingActivity launched from this list.
     */
    private String special_id;

    public DubbingSourceAdapter(Activity mContext, String special_id) {
        super();
        this.mContext = mContext;
        this.special_id = special_id;
        screen_width = mContext.getWindowManager().getDefaultDisplay()
                .getWidth();
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up on the
     * next bind; the caller must call notifyDataSetChanged afterwards.
     */
    public void updateList(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    @Override
    public int getCount() {
        // Rounds up so a lone last video still gets a row: 5 videos give (5 + 1) / 2 = 3 rows, and
        // 4 give 2.
        return (videoInfos.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Each row holds two videos, so no single item is returned here; the click handlers read
        // the videos from the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row carries its ViewHolder as the tag set below, so findViewById runs only
        // once per inflated row.
        if (converView != null) {
            view = converView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(this.mContext, R.layout.item_dub_sorce_video, null);
            holder = new ViewHolder();
            holder.iv_left_cover = (ImageView) view.findViewById(R.id.iv_left_cover);
            holder.tv_left_video_name = (TextView) view.findViewById(R.id.tv_left_video_name);
            holder.tv_left_dubbing = (TextView) view.findViewById(R.id.tv_left_dubbing);
            holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            holder.iv_right_cover = (ImageView) view.findViewById(R.id.iv_right_cover);
            holder.tv_right_video_name = (TextView) view.findViewById(R.id.tv_right_video_name);
            holder.tv_right_dubbing = (TextView) view.findViewById(R.id.tv_right_dubbing);
            view.setTag(holder);
        }
        // Each cover takes half of the screen width less 40 pixels, in a 4:3 shape: on a
        // 1080-pixel screen that is (1080 - 40) / 2 = 520 wide and 520 * 3 / 4 = 390 high.
        holder.iv_left_cover.getLayoutParams().width = (screen_width - 40) / 2;
        holder.iv_left_cover.getLayoutParams().height = holder.iv_left_cover.getLayoutParams().width * 3 / 4;
        holder.iv_right_cover.getLayoutParams().width = (screen_width - 40) / 2;
        holder.iv_right_cover.getLayoutParams().height = holder.iv_right_cover.getLayoutParams().width * 3 / 4;

        // 左
        final VideoInfo leftVideo = videoInfos.get(position * 2);
        // The left slot is always filled, because getCount only counts rows whose index position *
        // 2 is inside the list. Listeners are set again on every bind, so a recycled row acts on
        // the video it now shows.
        ImageUtil.displayImage(leftVideo.getImage(), holder.iv_left_cover);
        holder.tv_left_video_name.setText(leftVideo.getName());

        // 左配音
        holder.tv_left_dubbing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch happens only when isShowLoginHint returns false, and it passes
                // dubbing_type, the tapped video and the special id.
                boolean isFlag = MyApplication.getInstance()
                        .isShowLoginHint(mContext);
                if (!isFlag) {
                    Intent intent = new Intent(mContext,
                            DubbingActivity.class);
                    intent.putExtra("dubbing_type", "dubbing_internet");
                    intent.putExtra("videoInfo", leftVideo);
                    intent.putExtra("special_id", special_id);
                    mContext.startActivity(intent);
                }
            }
        });

        // 左播放
        holder.iv_left_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOK does nothing here. A wrong password is shown as a toast, a failure with a
                // response shows its message, and a failure with a null response stays silent.
                VideoPermissionUtil.openVideo(mContext, leftVideo, null, new CheckVideoPwdCallback() {
                    @Override
                    public void onOK(VideoInfo info) {
                    }
                    @Override
                    public void onPwdWrong() {
                        ToastUtils.toast("密码错误");
                    }
                    @Override
                    public void onFail(RespondInitial respondInitial) {
                        if (respondInitial != null) {
                            ToastUtils.toast(respondInitial.getMsg());
                        }
                    }
                });
            }
        });

        // 右
        if (((videoInfos.size() - 1) >= (position * 2 + 1))) {
            // The right slot exists only when index position * 2 + 1 is inside the list: with 5
            // videos, row 2 holds index 4 alone. In that case the right half is set INVISIBLE,
            // which hides it but keeps its space in the row.
            holder.ll_right.setVisibility(View.VISIBLE);
            final VideoInfo rightVieo = videoInfos.get(position * 2 + 1);
            ImageUtil.displayImage(rightVieo.getImage(),
                    holder.iv_right_cover);
            holder.tv_right_video_name.setText(rightVieo.getName());

            // 右配音
            holder.tv_right_dubbing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isFlag = MyApplication.getInstance()
                            .isShowLoginHint(mContext);
                    if (!isFlag) {
                        Intent intent = new Intent(mContext, DubbingActivity.class);
                        intent.putExtra("dubbing_type", "dubbing_internet");
                        intent.putExtra("videoInfo", rightVieo);
                        intent.putExtra("special_id", special_id);
                        mContext.startActivity(intent);
                    }
                }
            });

            // 右播放
            holder.iv_right_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPermissionUtil.openVideo(mContext, rightVieo, null, new CheckVideoPwdCallback() {
                        @Override
                        public void onOK(VideoInfo videoInfo) {
                        }
                        @Override
                        public void onPwdWrong() {
                            ToastUtils.toast("密码错误");
                        }
                        @Override
                        public void onFail(RespondInitial respondInitial) {
                            if (respondInitial != null) {
                                ToastUtils.toast(respondInitial.getMsg());
                            }
                        }
                    });
                }
            });
        } else {
            // 右
            holder.ll_right.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}

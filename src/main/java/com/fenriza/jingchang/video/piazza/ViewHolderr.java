/*
 * Holds a two-video row's covers, video-type icons, names, view counts and praise counts, plus the
 * right container.
 */
package com.fenriza.jingchang.video.piazza;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderr {

	ImageView iv_left_cover, iv_isvideo_left, iv_right_cover,
			iv_isvideo_right;

	TextView tv_left_video_name, tv_view_count_left, tv_left_praise_count;

	LinearLayout ll_right;

	TextView tv_right_video_name, tv_view_count_right, tv_right_praise_count;

}

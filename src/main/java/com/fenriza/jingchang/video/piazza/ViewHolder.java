/*
 * Holds a two-video row's right container, both covers, both names and both dubbing labels.
 */
package com.fenriza.jingchang.video.piazza;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	LinearLayout ll_right;

	ImageView iv_left_cover, iv_right_cover;

	TextView tv_left_video_name, tv_right_video_name;

	TextView tv_left_dubbing, tv_right_dubbing;

}

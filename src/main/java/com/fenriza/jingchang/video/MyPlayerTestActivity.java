/*
 * Opens a player screen for one video: it reads the serialized VideoInfo passed under the
 * "videoInfo" extra and hands it to the VideoPlayerRelativeLayout found in the layout.
 */
package com.fenriza.jingchang.video;

import android.os.Bundle;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.VideoPlayerRelativeLayout;

public class MyPlayerTestActivity extends BaseActivity {
    private VideoPlayerRelativeLayout videoplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_testplayer);
        // This is null if the starting Intent has no "videoInfo" extra, and it is passed on to
        // setVideoInfo unchecked.
        VideoInfo videoInfo= (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        videoplayer= (VideoPlayerRelativeLayout) findViewById(R.id.videoplayer);
        videoplayer.setVideoInfo(videoInfo);
    }
}

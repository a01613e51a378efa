/*
 * Shows one dialect activity passed in through the intent, with its host image and the current
 * champion's nickname, and links to that activity's ranking screen and to video recording. The
 * ActiveBin read in initData is the same object handed on under the "ActiveBin" extra to both next
 * screens. onCreate finds the views first, then wires the listeners, then fills the views from the
 * intent.
 */
package com.fenriza.jingchang.video.piazza.springfestival;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;

/**
 * 某个方言活动
 */
public class LocalismActivity extends BaseActivity implements View.OnClickListener {

    private ActiveBin         localismBin;
    private ImageView         iv_localism_icon;
    private TextView          tv_current_champion;
    private TextView          tv_see_ranking;
    private TextView          btn_shoot_spring;
    private ImageView         iv_back;
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localism);
        
        // The image loader is set up here, before initData asks ImageUtil to display the host
        // image.
        ImageUtil.initImageLoader(this);
        imageOptions = ImageUtil.initOptions(0, 0);

        initView();
        initListeners();
        setScreenWH();
        initData();
    }

    private void setScreenWH() {
        
    }

    private void initView() {
        iv_localism_icon = (ImageView) findViewById(R.id.iv_localism_icon);
        tv_current_champion = (TextView) findViewById(R.id.tv_current_champion);
        tv_see_ranking = (TextView) findViewById(R.id.tv_see_ranking);
        // Paint.setFlags replaces the whole flag set, so the underline becomes the paint's only
        // flag rather than being added to the existing ones.
        tv_see_ranking.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_shoot_spring = (TextView) findViewById(R.id.btn_shoot_spring);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void initData() {
        // This is read from the same "ActiveBin" extra key that the click handlers forward to the
        // ranking and recording screens.
        localismBin = (ActiveBin) getIntent().getSerializableExtra("ActiveBin");
        ImageUtil.displayImage(localismBin.getHost_image(), iv_localism_icon, imageOptions);
        String nickname = getIntent().getStringExtra("current_champion");
        // A missing extra and an empty string both show the no-champion text.
        if (TextUtils.isEmpty(nickname)) {
            tv_current_champion.setText("暂无擂主");
        }else {
            tv_current_champion.setText("当前擂主:" + nickname);
        }
    }

    private void initListeners() {
        btn_shoot_spring.setOnClickListener(this);
        tv_see_ranking.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ranking and recording screens each receive this screen's ActiveBin, while the back
        // arrow only closes this screen.
        switch (v.getId()) {
        case R.id.tv_see_ranking:
            Intent intentLocalismRanking = new Intent(this, LocalismRankingActivity.class);
            intentLocalismRanking.putExtra("ActiveBin", localismBin);
            startActivity(intentLocalismRanking);
            break;
        case R.id.btn_shoot_spring:
            Intent intentRecordSmall = new Intent(this, RecordSmallVideoActivity.class);
            intentRecordSmall.putExtra("ActiveBin", localismBin);
            startActivity(intentRecordSmall);
            break;
        case R.id.iv_back:
            finish();
            break;
        default:
            break;
        }
    }
}

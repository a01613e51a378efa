/*
 * Hosts the password-check dialog for the VideoInfo passed under the "videoInfo" extra. The dialog
 * is shown in onCreate and dismissed in onDestroy through the same DialogUtil singleton.
 */
package com.fenriza.jingchang.video.play;

import android.os.Bundle;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class CheckPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpassword);
		
		VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
				
		DialogUtil.getInstance().showCheckPassword(this, videoInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtil.getInstance().disMissCheckPwdDialog();
	}
	
}

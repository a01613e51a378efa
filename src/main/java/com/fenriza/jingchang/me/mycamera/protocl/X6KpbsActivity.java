/*
 * Lets the user pick one of three stream bit-rate levels and stores the choice under the
 * preference key x6_kpbs_control as "1000", "800" or "600". On open, initData reads the stored
 * value and shows the check mark for the matching row; tapping a row marks it, saves its value and
 * closes the screen.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * kpbs设置
 */
public class X6KpbsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_return;
	private TextView tv_title_centre;
	private TextView tv_set_flow;
	private TextView tv_hd;
	private TextView tv_set_sd;
	private RelativeLayout relayout_hd;
	private RelativeLayout relayout_sd;
	private RelativeLayout relayout_flow;
	private ImageView iv_hd;
	private ImageView iv_sd;
	private ImageView iv_flow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kpbs_control);
		
		// initView must run first, because registerListener and initData both use the views it
		// binds.
		initView();
		registerListener();
		initData();
	}
	private void initData() {
		String currentKpbs=ShareUtil.getInstance().get("x6_kpbs_control");
		// With nothing saved the HD row is marked, the same as for "800"; any other unknown string
		// matches no branch and leaves all three marks as the layout defines them.
		if (currentKpbs==null) {
			selectHD();
		}else if (currentKpbs.equals("1000")) {
			selectFolw();
		}else if (currentKpbs.equals("800")) {
			selectHD();
		}else if (currentKpbs.equals("600")) {
			selectSD();
		}
	}
	private void registerListener() {
		iv_return.setOnClickListener(this);
		relayout_hd.setOnClickListener(this);
		relayout_sd.setOnClickListener(this);
		relayout_flow.setOnClickListener(this);
	}
	private void initView() {
		iv_return=(ImageView) findViewById(R.id.iv_return);
		tv_title_centre=(TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("画质设置");
		tv_set_flow=(TextView) findViewById(R.id.tv_set_flow);
		// These labels are fixed text, independent of the stored values: the flow row saves 1000,
		// HD saves 800 and SD saves 600.
		tv_set_flow.setText("980P");
		tv_hd=(TextView) findViewById(R.id.tv_hd);
		tv_hd.setText("1080P@3");
		tv_set_sd=(TextView) findViewById(R.id.tv_set_sd);
		tv_set_sd.setText("1280P");
		relayout_hd=(RelativeLayout) findViewById(R.id.relayout_hd);
		relayout_sd=(RelativeLayout) findViewById(R.id.relayout_sd);
		relayout_flow=(RelativeLayout) findViewById(R.id.relayout_flow);
		
		iv_hd=(ImageView) findViewById(R.id.iv_hd);
		iv_sd=(ImageView) findViewById(R.id.iv_sd);
		iv_flow=(ImageView) findViewById(R.id.iv_flow);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row shows its own mark and then saves its value before finish, so the next opening
		// reads the new choice.
		case R.id.relayout_flow:
			selectFolw();
			ShareUtil.getInstance().save("x6_kpbs_control", "1000");
			break;
		case R.id.relayout_hd:
			selectHD();
			ShareUtil.getInstance().save("x6_kpbs_control", "800");
			break;
		case R.id.relayout_sd:
			selectSD();
			ShareUtil.getInstance().save("x6_kpbs_control", "600");
			break;
		default:
			break;
		}
		// Every click closes the screen, including the return arrow, which saves nothing.
		finish();
	}
	/**
	 * Each select method makes exactly one of the three check marks visible and hides the other
	 * two.
	 */
	private void selectSD() {
		iv_hd.setVisibility(View.INVISIBLE);
		iv_sd.setVisibility(View.VISIBLE);
		iv_flow.setVisibility(View.INVISIBLE);
	}
	private void selectHD() {
		iv_hd.setVisibility(View.VISIBLE);
		iv_sd.setVisibility(View.INVISIBLE);
		iv_flow.setVisibility(View.INVISIBLE);
	}
	private void selectFolw() {
		iv_hd.setVisibility(View.INVISIBLE);
		iv_sd.setVisibility(View.INVISIBLE);
		iv_flow.setVisibility(View.VISIBLE);
	}

}

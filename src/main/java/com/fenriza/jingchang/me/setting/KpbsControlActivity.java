/*
 * Live picture-quality picker with three rows, each showing a check image when chosen. The choice
 * is saved through ShareUtil under kpbs_control as the string 1000, 800 or 600. initData reads
 * that value back on creation to restore the mark. selectSD, selectHD and selectFolw each set all
 * three markers, so only one shows at a time. SettingActivity reads the same key and strings to
 * label its row, so both classes must use the same codes.
 */
package com.fenriza.jingchang.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 设置->直播画质
 */
public class KpbsControlActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	private RelativeLayout relayout_hd;
	private RelativeLayout relayout_sd;
	private RelativeLayout relayout_flow;
	private ImageView iv_hd;
	private ImageView iv_sd;
	private ImageView iv_flow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_kpbs_control);
		initView();
		registerListener();
		initData();
	}
private void initData() {
	// A missing value falls back to the 800 marker. A value other than the three known strings
	// matches no branch and leaves every marker as the layout set it.
	String currentKpbs = ShareUtil.getInstance().get("kpbs_control");
	if(currentKpbs == null){
		selectHD();
	}else if(currentKpbs.equals("1000")){
		selectFolw();
	}else if(currentKpbs.equals("800")){
		selectHD();
	}else if(currentKpbs.equals("600")){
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
		iv_return =(ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("直播画质");
		relayout_hd = (RelativeLayout) findViewById(R.id.relayout_hd);
		relayout_sd = (RelativeLayout) findViewById(R.id.relayout_sd);
		relayout_flow = (RelativeLayout) findViewById(R.id.relayout_flow);
		iv_hd = (ImageView) findViewById(R.id.iv_hd);
		iv_sd = (ImageView) findViewById(R.id.iv_sd);
		iv_flow = (ImageView) findViewById(R.id.iv_flow);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// Each row updates the marker first and then saves its code. For example, tapping
		// relayout_sd stores 600, which SettingActivity shows as 标清 when the user returns.
		case R.id.relayout_flow:
			selectFolw();
			ShareUtil.getInstance().save("kpbs_control", "1000");
			break;
		case R.id.relayout_hd:
			selectHD();
			ShareUtil.getInstance().save("kpbs_control", "800");
			break;
		case R.id.relayout_sd:
			selectSD();
			ShareUtil.getInstance().save("kpbs_control", "600");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 标清
	 */
	private void selectSD() {
		iv_hd.setVisibility(View.INVISIBLE);
		iv_sd.setVisibility(View.VISIBLE);
		iv_flow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 选择高清
	 */
	private void selectHD() {
		iv_hd.setVisibility(View.VISIBLE);
		iv_sd.setVisibility(View.INVISIBLE);
		iv_flow.setVisibility(View.INVISIBLE);
	}

	/**
	 * 超清
	 */
	private void selectFolw() {
		iv_hd.setVisibility(View.INVISIBLE);
		iv_sd.setVisibility(View.INVISIBLE);
		iv_flow.setVisibility(View.VISIBLE);
	}
}

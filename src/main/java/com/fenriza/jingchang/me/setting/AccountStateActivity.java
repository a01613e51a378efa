/*
 * Account-state screen with two choices, online and invisible, each marked by a check image beside
 * its label. onCreate runs initView before registerListener, so the views exist before this
 * activity is set as their click handler. A choice only toggles the two markers' visibility and
 * nothing is stored. The marks therefore start from the layout's defaults every time the screen is
 * created.
 */
package com.fenriza.jingchang.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 设置->帐号状态
 */
public class AccountStateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	private TextView tv_online;
	private ImageView iv_select_online;
	private TextView tv_set_invisible;
	private ImageView iv_select_invisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_state);
		initView();
		registerListener();
		initData();
	}
private void initData() {
	}

	private void registerListener() {
		iv_return.setOnClickListener(this);
		tv_online.setOnClickListener(this);
		tv_set_invisible.setOnClickListener(this);
	}

	private void initView() {
		iv_return =(ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("帐号状态");
		
		tv_online = (TextView) findViewById(R.id.tv_online);
		iv_select_online = (ImageView) findViewById(R.id.iv_select_online);
		tv_set_invisible = (TextView) findViewById(R.id.tv_set_invisible);
		iv_select_invisible = (ImageView) findViewById(R.id.iv_select_invisible);
	}
	
	@Override
	public void onClick(View view) {
		// Each status branch shows one marker and hides the other, so after either tap exactly one
		// is visible. INVISIBLE keeps the hidden image's space, so the rows do not shift.
		switch (view.getId()) {
		case R.id.tv_online:
			iv_select_invisible.setVisibility(View.INVISIBLE);
			iv_select_online.setVisibility(View.VISIBLE);
			
			break;
			
		case R.id.tv_set_invisible:
			iv_select_invisible.setVisibility(View.VISIBLE);
			iv_select_online.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}
}

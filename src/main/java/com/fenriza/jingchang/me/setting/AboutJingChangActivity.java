/*
 * Shows a static about screen. onCreate inflates the layout, then initView binds the shared header
 * and sets its title. registerListener wires the back arrow, and the empty initData runs last. The
 * back arrow is the only view given a click listener, so it is the only way this screen closes
 * itself.
 */
package com.fenriza.jingchang.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class AboutJingChangActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about_jingchang);
		initView();
		registerListener();
		initData();
	}
private void initData() {
	}

	/**
	 * Must run after initView, because iv_return is null until findViewById assigns it there.
	 */
	private void registerListener() {
		iv_return.setOnClickListener(this);
	}

	private void initView() {
		iv_return =(ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("关于经常");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}
}

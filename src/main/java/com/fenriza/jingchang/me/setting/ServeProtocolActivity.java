/*
 * Displays the service agreement in a WebView loaded from the bundled ServerProtocol.htm, under a
 * header titled 服务协议 whose back arrow closes the screen. initData must follow initView, because
 * the WebView field is only assigned there.
 */
package com.fenriza.jingchang.me.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class ServeProtocolActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	private WebView wv_serve_protocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_serve_protocol);
		initView();
		registerListener();
		initData();
	}
	private void initData() {
		wv_serve_protocol.loadUrl("file:///android_asset/ServerProtocol.htm");
	}
	private void registerListener() {
		iv_return.setOnClickListener(this);
	}
	private void initView() {
		iv_return =(ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText("服务协议");
		wv_serve_protocol = (WebView) findViewById(R.id.wv_serve_protocol);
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

/*
 * Shows the live-streaming manual in a WebView. onCreate sets up the title bar and back button,
 * enables JavaScript, then asks the server for the current manual address. The request callback
 * loads that address into the same WebView field, so the page stays blank until the request
 * succeeds, and a failed request leaves it blank.
 */
package com.fenriza.jingchang.me.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManualActivity extends BaseActivity {

	private TextView tv_title_centre;
	private ImageView iv_return;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manual);

		webview = (WebView) findViewById(R.id.webview);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText("直播手册");
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// JavaScript is turned on before any page is loaded, so the manual page's scripts run on
		// its first load.
		webview.getSettings().setJavaScriptEnabled(true);
		/**
		 * 获取最新手册url
		 */
		getUserManual();
	}

	/**
	 * 获取最新手册
	 */
	private void getUserManual() {
		MyAsyncTaskUtil.getInstance().requestSRV("general_get_operation_explain", null, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				try {
					// The response tag is parsed as a JSON object, and the address is read from
					// operation_url. A malformed tag or a missing key throws JSONException, which
					// is only logged, so nothing is loaded.
					JSONObject json = new JSONObject(result.getTag());
					String url = json.getString("operation_url");
					webview.loadUrl(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(RespondInitial result) {

			}
		});

	}

}

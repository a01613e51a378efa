/*
 * Shows a QR code that carries Wi-Fi credentials for a camera. onCreate binds the views, then
 * initData reads the network name and password from the launching Intent plus the saved user id,
 * builds a JSON payload on a ThreadManage worker and posts the string back to the UI thread, where
 * X6JckUtils draws it into wifi_iv_img. The return arrow closes the screen.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.mycamera.X6HttpUtils.X6JckUtils;
import com.fenriza.jingchang.threadutil.ThreadManage;

import org.json.JSONObject;

public class WifiCodeImgeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView wifi_iv_return;
	private ImageView wifi_iv_img;
	private TextView wifi_tv_title;
	private TextView wifi_next_step;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it; initData and
		// initListener then rely on the bound views.
		setContentView(R.layout.activity_wificode_image);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		wifi_iv_return=(ImageView) findViewById(R.id.wifi_iv_return);
		wifi_iv_img=(ImageView) findViewById(R.id.wifi_iv_img);
		wifi_tv_title=(TextView) findViewById(R.id.wifi_tv_title);
		wifi_next_step=(TextView) findViewById(R.id.wifi_next_step);
	}
	
	private void initData() {
		// Missing extras come back as null; JSONObject.put with a null value removes the key, so
		// "ssid" or "passwd" would then be absent from the payload.
		final String wifiname=getIntent().getStringExtra("wifi_name");
		final String wifipassword=getIntent().getStringExtra("wifi_password");
		// Falls back to an empty string when no user id was saved.
		final String userid=ShareUtil.getInstance().getString("user_id", "");
		ThreadManage.getInstances().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The payload nests userid, ssid, appid and passwd under a single "root" key;
					// appid is put as the number 1, not as text.
					JSONObject liveInfo=new JSONObject();
					JSONObject hostinfo=new JSONObject();
					hostinfo.put("userid",userid);
					hostinfo.put("ssid", wifiname);
					hostinfo.put("appid", 1);
					hostinfo.put("passwd", wifipassword);
					liveInfo.put("root", hostinfo);
					
					final String info=liveInfo.toString();
					LogUtils.d("TestWifi22", "----"+wifiname);
					// Views may only be touched on the UI thread, so drawing the image is posted
					// back there.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							X6JckUtils.getInstances().createQRImage(info,wifi_iv_img);
							
						}
					});
					
				} catch (Exception e) {
					// On a JSON error the trace is printed and no QR code is drawn.
					e.printStackTrace();
				}
			}
		});
	
		
	}
	
	
	private void initListener() {
		// Only the return arrow gets a listener.
		wifi_iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_iv_return:
			finish();
			break;
		default:
			break;
		}
	}

}

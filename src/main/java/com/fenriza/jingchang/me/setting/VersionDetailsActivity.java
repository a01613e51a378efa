/*
 * Shows the version notes by loading a server URL into a WebView. onCreate runs initView before
 * registerListener and initData, because both of those read the view fields that initView sets.
 * The URL carries device and app details. It also carries a token that is AES-encrypted with a
 * guid, and that guid is sent alongside it.
 */
package com.fenriza.jingchang.me.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AESUtil;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.control.DeviceRegisterControl;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VersionDetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	private WebView wv_version_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_details);
		initView();
		registerListener();
		initData();
	}

	private void initData() {
		wv_version_details.getSettings().setDefaultTextEncodingName("utf-8");
		String guid = AESUtil.getGuid();
		String device_token = AESUtil.getAESU_4_original(
				DeviceRegisterControl.device_token, guid);// 获取当前token，并用guid对token进行AES加密
		StringBuffer stringBuffer = new StringBuffer(WebControl.WEBSERVICEHOST);// 得到一个stringBuffer扩充该url
		stringBuffer.append("general/");
		stringBuffer.append("get_version_explain/");
		// Every parameter below starts with '&', so the query reads '?&device_category=2&...' with
		// an empty first pair.
		stringBuffer.append("?");
		stringBuffer.append("&device_category=2");// 设备类型 2:安卓
		stringBuffer.append("&device_ver=" + Build.MODEL);// 获得型号
		stringBuffer.append("&device_os=" + Build.VERSION.RELEASE);// 操作系统
		stringBuffer.append("&version_name=" + VersionUitl.getPackageInfo().versionName);
		try {// UTF-8编码,符合url
			// Only the token is URL-encoded, so characters such as '+', '/' or '=' in the
			// encrypted text survive in the query string. If encoding fails, the token is sent
			// unencoded.
			device_token = URLEncoder.encode(device_token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The same guid that was used as the encryption key is sent in plain form with the
		// request.
		stringBuffer.append("&guid=" + guid);
		stringBuffer.append("&phone_type=2");// 设备类型 2:安卓
		stringBuffer.append("&version_code=" + VersionUitl.getPackageInfo().versionCode);
		stringBuffer.append("&token=" + device_token);
		wv_version_details.loadUrl(stringBuffer.toString());
	}

	private void registerListener() {
		iv_return.setOnClickListener(this);
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText("版本说明");
		wv_version_details = (WebView) findViewById(R.id.wv_version_details);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}
}

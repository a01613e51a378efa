/*
 * Gets a device token from the server once and keeps it in shared preferences under
 * "device_token", so later runs reuse it. getDevice_token checks the cached value, calls
 * device_register to build the request parameters, and jointUrlPost turns them into a query URL
 * and posts it, with up to three attempts. The static fields are set when the class loads, and
 * they read MyApplication.getInstance() and its phone info, so the application must exist before
 * this class is first touched.
 */
package com.fenriza.jingchang.component.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.fenriza.jingchang.common.entity.AESUtil;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.net.NetworkConnectedUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceRegisterControl {
	private static Context context = MyApplication.getInstance();
	private static SharedPreferences sharedPreferences = context.getSharedPreferences("com.fenriza.jingchang",
			Context.MODE_PRIVATE);
	/**
	 * Read once when the class loads; null means no token has been stored yet, and that is the
	 * only case in which getDevice_token contacts the server.
	 */
	public static String device_token = sharedPreferences.getString("device_token", null);
	private static String deviceid = MyApplication.aboutPhoneInfo.getPhoneImei();
	private static NetworkConnectedUtil connectedUtil = new NetworkConnectedUtil();
	public static boolean IS_DEVICE_GETING = false;

	/**
	 * Being synchronized, a second caller waits and then finds the token already set by the first,
	 * so it does not register again; after a failed attempt the token stays null and the next call
	 * tries again.
	 */
	public static synchronized void getDevice_token() {
		LogUtils.e("device_token", "post------------------------getDevice_token------------------------");
		if (device_token == null) {
			RespondInitial respondInitial = device_register();
			if (respondInitial != null && respondInitial.getCode() == 200) {
				String device_token_tmp = null;
				try {
					// The token sits inside the JSON string carried in the response's tag field; a
					// parse error leaves device_token_tmp null, so nothing is stored.
					device_token_tmp = new JSONObject(respondInitial.getTag()).getString("token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!StringUtils.isEmpty(device_token_tmp)) {
					device_token = device_token_tmp;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("device_token", device_token);
					// commit writes synchronously, so the token is on disk before this method
					// returns.
					editor.commit();
					LogUtils.i("device_token", "post-------OK-------getDevice_token--------------------");
				}
			} else {
				// A null or non-200 response keeps the token null, which makes the next call
				// register again.
				device_token = null;
			}
		}
	}

	private static RespondInitial device_register() {
		String GUID = AESUtil.getGuid();
		// A fresh GUID is made per registration and sent along with both the encrypted serial and
		// the raw device id.
		String encryptedDevice_sn = AESUtil.getAESU_4_original(deviceid, GUID);
		String className = "device/";
		String funcName = "device_register/";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("category", WebControl.category);
		map.put("device_sn", encryptedDevice_sn);
		map.put("device_mac", deviceid);
		map.put("guid", GUID);
		return jointUrlPost(className, funcName, map);
	}

	/**
	 * Builds host + className + funcName + "?" + parameters, e.g.
	 * "<host>device/device_register/?category=...&guid=...", then posts that URL and returns the
	 * last parsed response, which may be null or carry a non-200 code.
	 */
	private static RespondInitial jointUrlPost(String className, String funcName, Map<String, String> hashMap) {
		int numberOfRequest = 0;
		RespondInitial respondInitial = null;
		String allUrlstr;
		StringBuffer allUrlstrBuffer = new StringBuffer(WebControl.WEBSERVICEHOST);
		allUrlstrBuffer.append(className);
		allUrlstrBuffer.append(funcName);
		if (hashMap != null) {
			int tmp = 0;
			String content = "";
			allUrlstrBuffer.append("?");
			// HashMap gives no fixed order, so the parameter order can vary; only the first entry
			// is written without a leading '&'.
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				content = entry.getValue();
				// A null value is not encoded and is concatenated as the text "null".
				if (entry.getValue() != null) {
					try {
						content = URLEncoder.encode(content, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (tmp == 0) {
					allUrlstrBuffer.append(entry.getKey() + "=" + content);
				} else {
					allUrlstrBuffer.append("&" + entry.getKey() + "=" + content);
				}
				tmp++;
			}
			// These fixed device and app-version fields are added only when a parameter map is
			// given.
			allUrlstrBuffer.append("&device_category=2");
			allUrlstrBuffer.append("&device_ver=" + Uri.encode(Build.MODEL));
			allUrlstrBuffer.append("&device_os=" + Uri.encode(Build.VERSION.RELEASE));
			allUrlstrBuffer.append("&version_code=" + VersionUitl.getPackageInfo().versionCode);
			allUrlstrBuffer.append("&version_name=" + Uri.encode(VersionUitl.getPackageInfo().versionName));
		}
		allUrlstr = allUrlstrBuffer.toString();
		System.out.println(allUrlstr);
		// Stops as soon as a response has code 200, otherwise after three requests; e.g. fail,
		// fail, succeed means three requests and the successful response is returned.
		do {
			numberOfRequest++;
			try {
				URL url = new URL(allUrlstr);
				String resultJson = connectedUtil.post(url);
				// An empty or null body leaves the previous attempt's response in place.
				if (resultJson != null && resultJson.length() != 0) {
					respondInitial = RespondInitial.getInstanceFromJson(resultJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!(respondInitial != null && respondInitial.getCode() == 200) && numberOfRequest < 3);
		return respondInitial;
	}
}

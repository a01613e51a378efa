package com.fenriza.jingchang.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * SharedPreferences 工具类，数据存放在 Constants.SP_NAME 文件中
 * <p>
 * The preferences are opened on every call through MyApplication.applicationContext, so
 * getInstance may be called while classes load, before MyApplication.onCreate; reading or
 * saving has to wait until onCreate has run.
 */
public class ShareUtil {

	private static ShareUtil shareUtil = new ShareUtil();

	/** 当前账号的信息，退出登录时清除 */
	private static final String[] USER_KEYS = { "user_id", "user_token", "user_ticket",
			"user_name", Constants.USER_INFO, Constants.LOGINIMPWD, Constants.ISLOGSUSSES,
			Constants.IS_PHONE_LOGIN, Constants.LOGIN_BY_3RD, "apply_user_ticket" };

	private ShareUtil() {
	}

	public static ShareUtil getInstance() {
		return shareUtil;
	}

	private SharedPreferences getSp() {
		return MyApplication.applicationContext.getSharedPreferences(Constants.SP_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串
	 */
	public void save(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	/**
	 * 取出字符串，没有保存过时返回 null
	 */
	public String get(String key) {
		return getSp().getString(key, null);
	}

	/**
	 * 取出字符串，没有保存过时返回 defValue
	 */
	public String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过时返回 false
	 */
	public boolean getBoolean(String key) {
		return getSp().getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	/**
	 * 把 map 的每个值写成一个 {name: 值} 的对象，返回这些对象组成的 JSON 数组，
	 * 例如 {"a":"a"} 和 name "rec_name" 得到 [{"rec_name":"a"}]
	 */
	public String MapToJson(Map<String, String> map, String name) {
		JSONArray array = new JSONArray();
		if (map != null) {
			for (String value : map.values()) {
				JSONObject object = new JSONObject();
				try {
					object.put(name, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(object);
			}
		}
		return array.toString();
	}

	/**
	 * 清除当前账号的SP信息；登录用的手机号 login_username 保留，下次登录时仍可显示
	 */
	public void cleanUserInfo() {
		SharedPreferences.Editor editor = getSp().edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * 按名字删除数据库
	 */
	public void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * 清除内部缓存目录(/data/data/包名/cache)下的文件
	 */
	public void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * Only the direct children are deleted; a non-empty sub folder stays.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File item : files) {
					item.delete();
				}
			}
		}
	}
}

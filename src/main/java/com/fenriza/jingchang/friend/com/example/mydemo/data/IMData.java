/*
 * Wraps the "im_data" preferences file that holds the chat password and three alert switches. Each
 * setter writes one key with a synchronous commit, so the value is on disk when the call returns.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天相关的本地数据：登录签名(密码)与消息提醒设置，保存在 "im_data" 偏好文件中。
 * 三个提醒设置在没有保存过时都为 true。
 */
public class IMData {

    private static final String SP_NAME = "im_data";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NOTIFICATION = "setting_notification";
    private static final String KEY_SOUND = "setting_sound";
    private static final String KEY_VIBRATE = "setting_vibrate";

    private SharedPreferences sp;

    public IMData(Context context) {
        // Opened in private mode; instances built from different contexts of this app read and
        // write the same named file.
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时为 null
     */
    public String getPassword() {
        return sp.getString(KEY_PASSWORD, null);
    }

    public void setPassword(String password) {
        sp.edit().putString(KEY_PASSWORD, password).commit();
    }

    public boolean getSettingNotification() {
        // Defaults to true until a value is stored, so alerts are on after a new install or when
        // the file has been cleared.
        return sp.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setSettingNotification(boolean bFlag) {
        sp.edit().putBoolean(KEY_NOTIFICATION, bFlag).commit();
    }

    public boolean getSettingSound() {
        return sp.getBoolean(KEY_SOUND, true);
    }

    public void setSettingSound(boolean bFlag) {
        sp.edit().putBoolean(KEY_SOUND, bFlag).commit();
    }

    public boolean getSettingVibrate() {
        return sp.getBoolean(KEY_VIBRATE, true);
    }

    public void setSettingVibrate(boolean bFlag) {
        sp.edit().putBoolean(KEY_VIBRATE, bFlag).commit();
    }
}

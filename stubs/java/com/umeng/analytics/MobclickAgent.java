/*
 * Stand-in for Umeng's MobclickAgent (usage analytics): accepts the calls and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void updateOnlineConfig(Context context) {
    }
}

package com.fenriza.jingchang.common.util;

import com.fenriza.jingchang.component.application.MyApplication;

/**
 * dp 与 px 的换算，按 MyApplication.resources 的屏幕密度计算
 */
public class ScreenSizeUtil {

	private ScreenSizeUtil() {
	}

	/**
	 * dp 转 px，四舍五入，例如密度 3 时 dp2px(110) 为 330
	 */
	public static int dp2px(float dp) {
		float density = MyApplication.resources.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * px 转 dp，四舍五入；负的 px 得到负的 dp
	 */
	public static int px2dp(float px) {
		float density = MyApplication.resources.getDisplayMetrics().density;
		return Math.round(px / density);
	}
}

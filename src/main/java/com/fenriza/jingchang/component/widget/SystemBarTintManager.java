package com.fenriza.jingchang.component.widget;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Facts about the system bars of an activity's window. The main screen reads the status bar
 * height from it to place its menu.
 */
public class SystemBarTintManager {

	private final SystemBarConfig mConfig;

	public SystemBarTintManager(Activity activity) {
		mConfig = new SystemBarConfig(activity);
	}

	/** The system bar sizes of this activity's window. */
	public SystemBarConfig getConfig() {
		return mConfig;
	}

	/** System bar sizes, read from the platform's own dimensions. */
	public static class SystemBarConfig {

		private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

		private final int mStatusBarHeight;

		private SystemBarConfig(Activity activity) {
			mStatusBarHeight = getInternalDimensionSize(activity.getResources(), STATUS_BAR_HEIGHT_RES_NAME);
		}

		private static int getInternalDimensionSize(Resources res, String key) {
			int resourceId = res.getIdentifier(key, "dimen", "android");
			if (resourceId > 0) {
				return res.getDimensionPixelSize(resourceId);
			}
			return 0;
		}

		/** Height of the status bar, in pixels (0 if the platform does not say). */
		public int getStatusBarHeight() {
			return mStatusBarHeight;
		}
	}
}

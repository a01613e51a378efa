/*
 * Base for screens that puts each instance in MyApplication.all_Activities and the StackUtils
 * stack on create and takes it out on destroy. resources, screen_width and screen_height are empty
 * or zero until super.onCreate has run, so subclasses must call it before reading them.
 */
package com.fenriza.jingchang.component.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.fenriza.jingchang.common.util.StackUtils;
import com.fenriza.jingchang.component.application.MyApplication;

/**
 * 界面的基类：创建时登记到 MyApplication.all_Activities 和 StackUtils，销毁时移除，
 * 并在 onCreate 中取得 resources 与屏幕宽高。
 */
public class BaseActivity extends FragmentActivity {

	/** 日志标签，为子类的类名 */
	protected String TAG = getClass().getSimpleName();

	/** 屏幕宽度与高度(像素)，onCreate 时读取 */
	public float screen_width;
	public float screen_height;
	/** 即 getResources()，onCreate 时取得 */
	public Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.all_Activities.add(this);
		StackUtils.getInstanse().addActivity(this);
		resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Read once here, so a size change that does not recreate the activity leaves the old
		// values.
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
	}

	@Override
	protected void onDestroy() {
		MyApplication.all_Activities.remove(this);
		StackUtils.getInstanse().removeActivity(this);
		super.onDestroy();
	}
}

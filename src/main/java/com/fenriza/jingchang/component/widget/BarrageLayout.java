/*
 * Shows a small vertical stack of barrage comment rows that fade out and drift upward. Two
 * self-reposting loops on one handler drive it. The first ticks every 20 ms, fades every visible
 * row and blanks each row once it is invisible. The second lowers the top padding so the stack
 * rises, and drops the top row when the padding reaches zero. addItem fills the last row, gives it
 * a random background and raises remove_num, which sets the rise speed and keeps the second loop
 * alive.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.Random;

/**
 * 弹幕布局
 */
public class BarrageLayout extends LinearLayout {
	/** 刷新alpha值 */
	private static final int what_update_alpha = 0;
	/** 刷新paddingTop */
	private static final int what_update_margin = 1;
	private static int num_tag = 0;
	private LayoutParams params;
	/** 随机数 */
	private Random random;
	/** 需要被消除的条数 */
	private int remove_num = 0;
	private LayoutInflater inflater;

	public BarrageLayout(Context context) {
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
		initData();
	}

	public BarrageLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		inflater = LayoutInflater.from(context);
		initData();
	}

	public BarrageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initData();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		random = new Random();
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenSizeUtil.dp2px(40));
		// 设置两个view间的距离
		params.setMargins(0, 0, 0, ScreenSizeUtil.dp2px(5));
		// Four transparent, empty rows give the stack fixed slots; addItem reuses the last one
		// while its text is empty.
		View view = inflater.inflate(R.layout.item_barrage_comment, null);
		View view2 = inflater.inflate(R.layout.item_barrage_comment, null);
		View view3 = inflater.inflate(R.layout.item_barrage_comment, null);
		View view4 = inflater.inflate(R.layout.item_barrage_comment, null);
		view.setAlpha(0f);
		view2.setAlpha(0f);
		view3.setAlpha(0f);
		view4.setAlpha(0f);
		addView(view, 0, params);
		addView(view2, 1, params);
		addView(view3, 2, params);
		addView(view4, 3, params);

		// The 45dp top padding is where each rise starts; updatePaddingTop shrinks it and resets
		// it to the same value after dropping a row.
		setPadding(0, ScreenSizeUtil.dp2px(45), 0, 0);

		// Starts the fade loop at construction; onAttachedToWindow removes and reposts it, so only
		// one tick is pending.
		handler.sendEmptyMessageDelayed(what_update_alpha, 20);
	}

	/**
	 * 上升消失
	 */
	private void updatePaddingTop() {
		// Rise speed grows with the backlog: with remove_num at 2 the stack moves 16 px per tick,
		// at 1 only 8 px.
		int goodface_move_distance = remove_num * 8;
		int margin_top = getPaddingTop();
		// Worked case, if 45dp were 135 px and remove_num were 1: after 17 ticks the padding is
		// -1, so the 18th tick takes this branch.
		if (margin_top <= 0) {
			// 被顶出屏幕的第一个
			removeViewAt(0);
			// A blank row is appended only when the count falls under four, so extra rows appended
			// by addItem drain away without replacement.
			if (getChildCount() < 4) {
				View view = inflater.inflate(R.layout.item_barrage_comment, null);
				view.setAlpha(0f);
				addView(view, 3, params);
			}
			margin_top = ScreenSizeUtil.dp2px(45);
			// Each dropped row settles one queued item; at zero the margin loop stops reposting.
			remove_num--;
		} else {
			margin_top -= goodface_move_distance;
		}
		LogUtils.i("updateMargin", "" + margin_top);
		setPadding(0, margin_top, 0, 0);
	}

	/**
	 * 更新Alpha
	 */
	protected void updateAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			float alpha = tv.getAlpha();
			// Rows already at 0 are skipped. A row set to 1 by addItem loses 0.015 per tick and
			// reaches 0 after about 67 ticks, roughly 1.3 s.
			if (alpha != 0) {
				alpha -= 0.015f;
				if (alpha <= 0f) {
					alpha = 0f;
					tv.setBackgroundColor(getResources().getColor(R.color.lucency));
					// Empty text marks the row as free, which is what addItem checks before
					// reusing it.
					tv.setText("");
				}
				tv.setAlpha(alpha);
				tv.invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeMessages(what_update_alpha);
		handler.sendEmptyMessageDelayed(what_update_alpha, 20);
		// The margin loop is resumed only while items still wait to scroll off.
		if (remove_num != 0) {
			handler.removeMessages(what_update_margin);
			handler.sendEmptyMessageDelayed(what_update_margin, 20);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears every pending tick so neither loop runs while detached.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_update_alpha: // 刷新alpha
				updateAlpha();
				handler.sendEmptyMessageDelayed(what_update_alpha, 20);
				break;
			case what_update_margin: // 刷新paddingTop
				updatePaddingTop();
				if (remove_num != 0) {
					handler.sendEmptyMessageDelayed(what_update_margin, 20);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加弹幕数据
	 * @param str 数据
	 */
	public void addItem(String str) {
		// The last row is reused only when blank; otherwise a new row is appended, so rapid calls
		// can grow the stack past four rows.
		TextView last_view = (TextView) getChildAt(getChildCount() - 1);
		if (!StringUtils.isEmpty(last_view.getText().toString())) {
			last_view = (TextView) inflater.inflate(R.layout.item_barrage_comment, null);
			addView(last_view, getChildCount(), params);
		}
		last_view.setText(str);
		last_view.setAlpha(1f);
		// 随机背景色
		int color = 0;
		switch (random.nextInt(5)) {
		case 0:
			color = getResources().getColor(R.color.type_name_0);
			break;
		case 1:
			color = getResources().getColor(R.color.type_name_1);
			break;
		case 2:
			color = getResources().getColor(R.color.type_name_2);
			break;
		case 3:
			color = getResources().getColor(R.color.type_name_3);
			break;
		case 4:
			color = getResources().getColor(R.color.red_bg);
			break;
		default:
			color = getResources().getColor(R.color.type_name_0);
			break;
		}
		last_view.setBackgroundColor(color);
		// Only the first pending item starts the margin loop; later items just raise the count and
		// speed up the rise.
		remove_num++;
		if (remove_num == 1) {// 开始刷新top
			handler.sendEmptyMessageDelayed(what_update_margin, 20);
		}
	}
}

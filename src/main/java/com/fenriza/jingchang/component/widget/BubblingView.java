/*
 * Draws bubbles, each one of four bitmaps, that rise, swell and fade from a given point.
 * launchBubbling adds a bubble to bean_list and, if the list was empty, starts a 10 ms handler
 * loop. Each tick, updateList moves, resizes and fades every bubble, removes those whose alpha
 * drops below zero, invalidates, and reposts itself only while bubbles remain. onDraw paints each
 * bubble as a square of side size centred on its position, using the bubble's alpha on the shared
 * paint.
 */
package com.fenriza.jingchang.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 冒泡气泡上升效果View
 */
public class BubblingView extends View {
	private Paint paint;
	/** 0：更新气泡list */
	private static final int update = 0;
	/** 数据 */
	private ArrayList<BubblingBean> bean_list = new ArrayList<BubblingView.BubblingBean>();
	/** bitmap数据 */
	private ArrayList<Bitmap> bitmap_list = new ArrayList<Bitmap>();
	private Random random;
	/** 点滴随机偏移 x */
	private int e_x_o = 30;
	/** 点滴随机偏移 y */
	private int e_y_o = 20;
	/** 大小最小值 */
	private int size_min = ScreenSizeUtil.dp2px(20);
	/** 大小最大值 */
	private int size_max = ScreenSizeUtil.dp2px(40);
	/** 变幻大小 */
	private int size_flip = ScreenSizeUtil.dp2px(12);
	/** 目前变化到第几个图片 */
	private static int current_bitmap = 0;
	/** 需要启动的个数 */
	private static int launch_num = 0;

	/**
	 * 泡泡类
	 */
	class BubblingBean {
		/**
		 * Centre position used by onDraw; the speed and size fields below are pixel steps applied
		 * once per tick.
		 */
		private int x, y;
		/** 尺寸 */
		private int size;
		private int speed_x;
		private int speed_y;
		/** 透明度0~255 */
		private int alpha;
		/** 尺寸变化速度 */
		private int speed_size;
		/**
		 * Added to alpha each tick; launchBubbling sets -1.
		 */
		private int speed_alpha;
		/** 目标尺寸 */
		private int target_size;
		/** 颜色偏移 */
		private int colour_r, colour_g, colour_b;
		/** x速度变换停留时间node */
		private int speed_x_node;
		/** 图片类型 */
		private int img_type;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case update:// 更新气泡list
				updateList();
				break;

			default:
				break;
			}
		}
	};

	public BubblingView(Context context) {
		super(context, null, 0);
		initData();
	}

	public BubblingView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initData();
	}

	public BubblingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		random = new Random();
		paint = new Paint();
		// The order here gives img_type its meaning: launchBubbling picks an index from 0 to 3.
		bitmap_list.add(((BitmapDrawable) getResources().getDrawable(R.drawable.camer_img_praise1)).getBitmap());
		bitmap_list.add(((BitmapDrawable) getResources().getDrawable(R.drawable.camer_img_praise2)).getBitmap());
		bitmap_list.add(((BitmapDrawable) getResources().getDrawable(R.drawable.camer_img_praise3)).getBitmap());
		bitmap_list.add(((BitmapDrawable) getResources().getDrawable(R.drawable.camer_img_praise4)).getBitmap());
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < bean_list.size(); i++) {
			BubblingBean bubblingBean = bean_list.get(i);
			paint.setAlpha(bubblingBean.alpha);
			// Integer halving makes an odd size one pixel short, for example 25 gives a 24-pixel
			// square.
			Rect rect = new Rect(bubblingBean.x - bubblingBean.size / 2, bubblingBean.y - bubblingBean.size / 2, bubblingBean.x + bubblingBean.size / 2, bubblingBean.y + bubblingBean.size / 2);
			canvas.drawBitmap(bitmap_list.get(bubblingBean.img_type), null, rect, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * 设置单色过滤Matrix
	 * @param colorMatrix 数据
	 * @param useRed 红色
	 * @param useGreen 绿色
	 * @param useBlue 蓝色
	 */
	public void setColorFilterMatrix(float[] colorMatrix, boolean useRed, boolean useGreen, boolean useBlue) {
		// Edits the caller's array in place and needs at least 13 entries. Read as rows of five,
		// entries 0 to 2, 5 to 7 and 10 to 12 are the first three columns of the first three rows.
		// Each enabled channel gets the same three weights there, while a disabled channel only
		// has its diagonal entry zeroed.
		colorMatrix[0] = 0;
		colorMatrix[6] = 0;
		colorMatrix[12] = 0;
		if (useRed) {
			float red = 0.213f;
			float green = 0.715f;
			float blue = 0.072f;
			colorMatrix[0] = red;
			colorMatrix[1] = green;
			colorMatrix[2] = blue;
		}
		if (useGreen) {
			float red = 0.213f;
			float green = 0.715f;
			float blue = 0.072f;
			colorMatrix[5] = red;
			colorMatrix[6] = green;
			colorMatrix[7] = blue;
		}
		if (useBlue) {
			float red = 0.213f;
			float green = 0.715f;
			float blue = 0.072f;
			colorMatrix[10] = red;
			colorMatrix[11] = green;
			colorMatrix[12] = blue;
		}
	}

	/**
	 * 更新气泡list
	 */
	private void updateList() {
		for (int i = 0; i < bean_list.size(); i++) {
			BubblingBean bubblingBean = bean_list.get(i);
			bubblingBean.speed_x_node++;
			// Bubbles drifting right redraw their speeds after 30 ticks, others after 80. The new
			// speed_y is -10 to -2 and speed_x is -2 to 1, so every bubble keeps rising.
			if (bubblingBean.speed_x > 0) {
				if (bubblingBean.speed_x_node >= 30) {
					bubblingBean.speed_y = random.nextInt(9) - 10;
					bubblingBean.speed_x = random.nextInt(4) - 2;
					bubblingBean.speed_x_node = 0;
				}
			} else if (bubblingBean.speed_x_node >= 80) {
				bubblingBean.speed_y = random.nextInt(9) - 10;
				bubblingBean.speed_x = random.nextInt(4) - 2;
				bubblingBean.speed_x_node = 0;
			}
			// Size overshoots target_size by size_flip, then shrinks back and clamps. Worked case,
			// if size_flip were 36 px and target 90 px: 36, 61, 86, 111, 136; the step then flips
			// to -25, giving 111, 86, then 90.
			if (bubblingBean.speed_size > 0) {
				if (bubblingBean.size < bubblingBean.target_size + size_flip) {
					bubblingBean.size += bubblingBean.speed_size;
				} else {
					bubblingBean.speed_size = -bubblingBean.speed_size;
				}
			} else {
				if (bubblingBean.size > bubblingBean.target_size) {
					bubblingBean.size += bubblingBean.speed_size;
				} else {
					bubblingBean.size = bubblingBean.target_size;
				}
			}
			bubblingBean.x += bubblingBean.speed_x;
			bubblingBean.y += bubblingBean.speed_y;
			bubblingBean.alpha += bubblingBean.speed_alpha;
			// Alpha starts at 255 and drops by 1, so a bubble is removed on its 256th tick, about
			// 2.6 s at the 10 ms rate.
			if (bubblingBean.alpha < 0) {
				bean_list.remove(i);
				// 移除后下一个元素移到当前下标
				i--;
			}
		}
		invalidate();
		// Stopping on an empty list means only launchBubbling can restart the loop.
		if (bean_list.size() != 0)
			handler.sendMessageDelayed(handler.obtainMessage(update), 10);
	}

	/**
	 * 开始泡泡：从该位置开始泡泡动画
	 * @param origin 位置
	 */
	public void launchBubbling(int[] origin) {
		BubblingBean bubblingBean = new BubblingBean();
		bubblingBean.img_type = random.nextInt(4);
		bubblingBean.x = origin[0];
		bubblingBean.y = origin[1];
		bubblingBean.alpha = 255;
		// speed_y is -3 or -2 and speed_x -2 to 0, so a new bubble rises straight up or drifts
		// left.
		bubblingBean.speed_y = random.nextInt(2) - 3;
		bubblingBean.speed_x = random.nextInt(3) - 2;
		bubblingBean.speed_alpha = -1;
		bubblingBean.size = size_flip;
		// The range is size_min inclusive to size_max exclusive. Starting at size_flip with a step
		// of 25 makes the bubble swell past this target first.
		bubblingBean.target_size = random.nextInt(size_max - size_min) + size_min;
		bubblingBean.speed_size = 25;
		// Posting before adding still works because the tick is delayed 10 ms. A non-empty list
		// means a tick is already pending, so only the add is needed.
		if (bean_list.size() == 0) {// 开启刷新
			handler.sendMessageDelayed(handler.obtainMessage(update), 10);
			bean_list.add(bubblingBean);
		} else {// 增加list
			bean_list.add(bubblingBean);
		}
	}
}

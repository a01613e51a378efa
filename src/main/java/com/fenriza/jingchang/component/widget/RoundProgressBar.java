package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress ring. The progress is an angle from 0 to 360 (callers turn a percentage into
 * degrees); the ring is filled clockwise from the top by that angle over a faint full circle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 360;

	private static final int RING_COLOR = 0x33FFFFFF;
	private static final int PROGRESS_COLOR = 0xFF2DB7F5;
	private static final float STROKE_DP = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float strokeWidth;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = STROKE_DP * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Sets the filled angle, 0 to 360; values outside are held to that range. */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - strokeWidth / 2f;
		if (radius <= 0) {
			return;
		}
		paint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(PROGRESS_COLOR);
		canvas.drawArc(oval, -90, progress, false, paint);
	}
}

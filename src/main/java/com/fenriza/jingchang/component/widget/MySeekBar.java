package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Play progress bar of the video and dubbing players. Progress and buffered progress are
 * fractions from 0 to 1. The user drags the thumb; the listener hears the start of the drag,
 * every position while dragging, and the position where the finger was lifted.
 */
public class MySeekBar extends View {

	/** Drag events of the bar; positions are fractions from 0 to 1. */
	public interface IOnProgressChangeListener {
		void onStartTrackingTouch();

		void onStopTrackingTouch(float progress);

		void onProgressChanged(float progress);
	}

	private static final int TRACK_COLOR = 0x66FFFFFF;
	private static final int BUFFER_COLOR = 0xAAFFFFFF;
	private static final int PROGRESS_COLOR = 0xFF2DB7F5;
	private static final int THUMB_COLOR = 0xFFFFFFFF;
	private static final int DISABLED_THUMB_COLOR = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float trackHeight;
	private final float thumbRadius;

	private float progress;
	private float bufferProgress;
	private boolean tracking;
	private IOnProgressChangeListener listener;

	public MySeekBar(Context context) {
		this(context, null);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		trackHeight = 3 * density;
		thumbRadius = 7 * density;
	}

	public void setOnProgressChangeListener(IOnProgressChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the bar to a fraction from 0 to 1. Ignored while the user holds the thumb, so the
	 * player's updates do not pull it away from the finger.
	 */
	public void setProgress(float progress) {
		if (tracking) {
			return;
		}
		this.progress = clamp(progress);
		invalidate();
	}

	/** Sets how much of the video is buffered, a fraction from 0 to 1. */
	public void setBufferProgress(float bufferProgress) {
		this.bufferProgress = clamp(bufferProgress);
		invalidate();
	}

	private static float clamp(float value) {
		if (value < 0f || Float.isNaN(value)) {
			return 0f;
		}
		return value > 1f ? 1f : value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	/** Left and right end of the track; the thumb's centre stays inside them. */
	private float trackLeft() {
		return getPaddingLeft() + thumbRadius;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = trackLeft();
		float right = trackRight();
		if (right <= left) {
			return;
		}
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float top = cy - trackHeight / 2f;
		float bottom = cy + trackHeight / 2f;
		float length = right - left;

		paint.setColor(TRACK_COLOR);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setColor(BUFFER_COLOR);
		canvas.drawRect(left, top, left + length * bufferProgress, bottom, paint);
		float thumbX = left + length * progress;
		paint.setColor(PROGRESS_COLOR);
		canvas.drawRect(left, top, thumbX, bottom, paint);
		paint.setColor(isEnabled() ? THUMB_COLOR : DISABLED_THUMB_COLOR);
		canvas.drawCircle(thumbX, cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = true;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keep scrolling parents from taking the drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			if (listener != null) {
				listener.onStartTrackingTouch();
			}
			trackTouch(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				trackTouch(event.getX());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					trackTouch(event.getX());
				}
				tracking = false;
				if (listener != null) {
					listener.onStopTrackingTouch(progress);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void trackTouch(float x) {
		float length = trackRight() - trackLeft();
		float value = length > 0 ? clamp((x - trackLeft()) / length) : 0f;
		if (value != progress) {
			progress = value;
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(progress);
			}
		}
	}
}

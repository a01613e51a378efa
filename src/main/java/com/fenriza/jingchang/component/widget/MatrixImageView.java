/*
 * Keeps one Matrix holding the picture's uniform scale and offset, and every gesture edits it in
 * place. fitImage rebuilds it from the view and picture sizes whenever either changes, and it
 * records fitScale, which the pinch and double-tap handlers use as their base. After each pan,
 * pinch or double-tap zoom, applyMatrix pulls the picture back into view and then hands the matrix
 * to the ImageView.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture viewer. The picture starts fitted and centred; two fingers zoom it (up to
 * four times the fitted size), one finger moves a zoomed picture, a double tap zooms in to twice
 * the fitted size or back, and a single tap is passed to the OnSingleTapListener.
 */
public class MatrixImageView extends ImageView {

	/** Hears a single tap on the picture. */
	public interface OnSingleTapListener {
		void onSingleTap();
	}

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch array for reading the matrix entries, reused on every call.
	 */
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	/** Scale at which the picture just fits the view. */
	private float fitScale = 1f;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private OnSingleTapListener singleTapListener;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin lets float rounding at the fitted scale still count as not zoomed.
				// For example, with fitScale 0.5 and current 0.5, the picture zooms to 1.0 around
				// the tap point.
				if (getCurrentScale() > fitScale * 1.01f) {
					fitImage();
				} else {
					matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = getCurrentScale();
				// Example: fitScale 0.5, current 1.8 and a pinch factor of 1.25 give a target of
				// 2.25. That is capped to 2.0, so the applied factor is 2.0/1.8, about 1.11.
				float target = current * detector.getScaleFactor();
				if (target < fitScale) {
					target = fitScale;
				} else if (target > fitScale * MAX_SCALE) {
					target = fitScale * MAX_SCALE;
				}
				float factor = target / current;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view and centres it. */
	private void fitImage() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// setImageDrawable can run from the ImageView constructor before this class's fields are
		// set, so matrix may still be null here. Before layout the width is 0, and onSizeChanged
		// fits the picture later.
		if (d == null || matrix == null || w == 0 || h == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Example: a 1080x1920 view and a 2000x1000 picture give min(0.54, 1.92) = 0.54. The
		// picture shows at 1080x540 with a top offset of (1920-540)/2 = 690.
		fitScale = Math.min(w / (float) dw, h / (float) dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((w - dw * fitScale) / 2f, (h - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float getCurrentScale() {
		matrix.getValues(values);
		// MSCALE_X is the whole scale, because only uniform scales and translations are ever
		// applied.
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the picture on screen (centred along a side smaller than the view), then shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Gives the picture's bounds in view coordinates.
		matrix.mapRect(rect);
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// Example: width 1080 and a rect from left 100 to right 2260 give dx = -100, closing the
		// gap at the left edge.
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pinch detector sees every event. The tap and pan detector is skipped during a pinch,
		// so the pinching fingers do not also pan the picture.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}

/*
 * Stand-in for the PhotoView library's com.bm.library.PhotoView: an ImageView that, once
 * enable() is called, zooms with two fingers or a double tap (1x to 3x) and is dragged when
 * zoomed; a single tap still clicks. animaFrom / animaTo move the image from / to the place an
 * Info recorded.
 */
package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final int ANIMA_DURATION = 300;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean isEnable = false;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mDetector;
    private float mLastRawX, mLastRawY;
    private boolean mDragging;
    /** Set by animaFrom before this view has been laid out; run once it has. */
    private Info mPendingFrom;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All zooming and moving is done with the view's own scale and translation about its
        // top left corner.
        setPivotX(0);
        setPivotY(0);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScaleX() > 1f) {
                    animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                            .setDuration(ANIMA_DURATION).setListener(null);
                } else {
                    float s = DOUBLE_TAP_SCALE;
                    float tx = clamp(e.getX() * (1 - s), getWidth() * (1 - s), 0);
                    float ty = clamp(e.getY() * (1 - s), getHeight() * (1 - s), 0);
                    animate().scaleX(s).scaleY(s).translationX(tx).translationY(ty)
                            .setDuration(ANIMA_DURATION).setListener(null);
                }
                return true;
            }
        });
    }

    /**
     * Where imgView shows its image on the screen.
     */
    public static Info getImageViewInfo(ImageView imgView) {
        int[] loc = new int[2];
        imgView.getLocationOnScreen(loc);
        RectF widget = new RectF(loc[0], loc[1], loc[0] + imgView.getWidth(), loc[1] + imgView.getHeight());
        RectF img = imageRectOnScreen(imgView, loc);
        if (img == null || !img.intersect(widget)) {
            img = widget;
        }
        return new Info(img);
    }

    private static RectF imageRectOnScreen(ImageView view, int[] loc) {
        Drawable d = view.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = view.getImageMatrix();
        if (m != null) {
            m.mapRect(rect);
        }
        rect.offset(loc[0] + view.getPaddingLeft(), loc[1] + view.getPaddingTop());
        return rect;
    }

    /** Turns on zooming and dragging. */
    public void enable() {
        isEnable = true;
    }

    /**
     * Shows the image growing from the place info recorded to where this view shows it.
     */
    public void animaFrom(Info info) {
        if (getWidth() == 0 || getHeight() == 0) {
            mPendingFrom = info;
            return;
        }
        mPendingFrom = null;
        if (!applyTransformTo(info)) {
            return;
        }
        animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                .setDuration(ANIMA_DURATION).setListener(null);
    }

    /**
     * Moves the image back to the place info recorded, then runs completeCallBack.
     */
    public void animaTo(Info info, final Runnable completeCallBack) {
        mPendingFrom = null;
        float[] t = transformTo(info);
        if (t == null) {
            if (completeCallBack != null) {
                post(completeCallBack);
            }
            return;
        }
        animate().scaleX(t[0]).scaleY(t[0]).translationX(t[1]).translationY(t[2])
                .setDuration(ANIMA_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (completeCallBack != null) {
                            completeCallBack.run();
                        }
                    }
                });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPendingFrom != null && getWidth() > 0 && getHeight() > 0) {
            // Now the image matrix and the place on the screen are known.
            animaFrom(mPendingFrom);
        }
    }

    private boolean applyTransformTo(Info info) {
        float[] t = transformTo(info);
        if (t == null) {
            return false;
        }
        setScaleX(t[0]);
        setScaleY(t[0]);
        setTranslationX(t[1]);
        setTranslationY(t[2]);
        return true;
    }

    /**
     * Scale and translation that put this view's image on info's rectangle: {scale, tx, ty}.
     */
    private float[] transformTo(Info info) {
        if (info == null || info.mRect.width() <= 0 || getWidth() == 0) {
            return null;
        }
        // This view's place on the screen without its current scale and translation.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        float originX = loc[0] - getTranslationX();
        float originY = loc[1] - getTranslationY();
        RectF img = new RectF(0, 0, getWidth(), getHeight());
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(img);
            img.offset(getPaddingLeft(), getPaddingTop());
        }
        if (img.width() <= 0) {
            return null;
        }
        RectF src = info.mRect;
        float s = src.width() / img.width();
        float tx = src.centerX() - originX - s * img.centerX();
        float ty = src.centerY() - originY - s * img.centerY();
        return new float[]{s, tx, ty};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                mDragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging && event.getPointerCount() == 1 && getScaleX() > 1f) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    moveTo(getTranslationX() + rawX - mLastRawX, getTranslationY() + rawY - mLastRawY);
                    mLastRawX = rawX;
                    mLastRawY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (getScaleX() <= 1f) {
                    animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                            .setDuration(ANIMA_DURATION).setListener(null);
                }
                break;
        }
        return true;
    }

    /** Scales by factor about the point (fx, fy) of this view, which stays in place. */
    private void zoomBy(float factor, float fx, float fy) {
        float s = getScaleX();
        float ns = clamp(s * factor, 0.5f, MAX_SCALE);
        setScaleX(ns);
        setScaleY(ns);
        moveTo(getTranslationX() + fx * (s - ns), getTranslationY() + fy * (s - ns));
    }

    /** Moves the zoomed view, keeping the view's area covered while it is larger than 1x. */
    private void moveTo(float tx, float ty) {
        float s = getScaleX();
        if (s > 1f) {
            tx = clamp(tx, getWidth() * (1 - s), 0);
            ty = clamp(ty, getHeight() * (1 - s), 0);
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}

package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenriza.jingchang.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a gif from res/raw over and over (the loading animations). Attributes
 * (R.styleable.GifView): gif, the raw resource, and paused, to show only its first frame; the
 * theme may give a default style through gifViewStyle. The gif is scaled to fit the view, keeping
 * its proportions, and runs only while the view is shown.
 */
public class GifView extends View {

	/** Length used for a gif that does not give its own. */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	private boolean paused;
	private long movieStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie is drawn in software only.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
		int gif = a.getResourceId(R.styleable.GifView_gif, 0);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	/** Plays the gif at res/raw id (nothing is shown if it cannot be decoded). */
	public void setMovieResource(int id) {
		InputStream in = null;
		try {
			in = getResources().openRawResource(id);
			movie = Movie.decodeStream(in);
		} catch (RuntimeException e) {
			movie = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (movie != null) {
			w = movie.width();
			h = movie.height();
		}
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
		if (paused) {
			movie.setTime(0);
		} else {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			movie.setTime((int) ((now - movieStart) % duration));
		}

		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(availableWidth / (float) movie.width(), availableHeight / (float) movie.height());
		if (scale <= 0) {
			return;
		}
		float left = getPaddingLeft() + (availableWidth - movie.width() * scale) / 2f;
		float top = getPaddingTop() + (availableHeight - movie.height() * scale) / 2f;
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, left / scale, top / scale);
		canvas.restore();

		if (!paused && isShown()) {
			postInvalidateOnAnimation();
		}
	}
}

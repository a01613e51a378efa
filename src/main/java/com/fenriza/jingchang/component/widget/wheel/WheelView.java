package com.fenriza.jingchang.component.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenriza.jingchang.component.widget.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. The items of a WheelViewAdapter are stacked with the current item in
 * the middle band (between two lines), five rows high unless the layout gives a height; items
 * further from the middle are fainter. It is dragged and flung up and down and always comes to
 * rest with one item in the middle band, which is then the current item (getCurrentItem).
 * Listeners hear every change of the current item (OnWheelChangedListener), the start and end
 * of each scroll (OnWheelScrollListener) and taps on the items away from the middle
 * (OnWheelClickedListener).
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	/** Opacity lost per row of distance from the middle, and the floor. */
	private static final float FADE_PER_ITEM = 0.3f;
	private static final float MIN_ALPHA = 0.2f;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;
	/** How far (px) the items are moved down from their resting place; |offset| <= itemHeight/2. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	private boolean justifying;
	private boolean flingStarted;

	private WheelViewAdapter viewAdapter;
	/** The item views currently drawn, from firstItem on (out-of-range places hold empty items). */
	private LinearLayout itemsLayout;
	private int firstItem;
	private boolean itemsDirty = true;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	/** One step of a fling or of the final settling, repeated until the scroller is done. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				justifying = false;
				scrollingOffset = 0;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (isScrollingPerformed) {
					// A touch stops a fling or the settling.
					scroller.forceFinished(true);
					removeCallbacks(scrollStep);
					justifying = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (itemHeight == 0) {
					return false;
				}
				startScrolling();
				flingStarted = true;
				justifying = false;
				lastScrollY = 0;
				// Down (positive) goes towards the first item, up towards the last.
				int maxY = currentItem * itemHeight - scrollingOffset;
				int minY = -((viewAdapter.getItemsCount() - 1 - currentItem) * itemHeight + scrollingOffset);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
				removeCallbacks(scrollStep);
				postOnAnimation(scrollStep);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/** Sets the items to show; the wheel keeps its position when it can. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	/** Index of the item in the middle band. */
	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** The items changed: rebuild them, keeping the current index inside the new range. */
	private void invalidateWheel() {
		int count = getItemsCount();
		if (currentItem >= count) {
			setCurrentItemInternal(Math.max(0, count - 1));
		}
		scrollingOffset = 0;
		itemsDirty = true;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	private void setCurrentItemInternal(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the items by delta px (down is positive); the current item follows the middle. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		int half = itemHeight / 2;
		int item = currentItem;
		while (scrollingOffset > half && item > 0) {
			item--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -half && item < count - 1) {
			item++;
			scrollingOffset += itemHeight;
		}
		// No pulling past the first or the last item.
		if (item == 0 && scrollingOffset > 0) {
			scrollingOffset = 0;
		}
		if (item == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		setCurrentItemInternal(item);
		invalidate();
	}

	/** Settles the current item into the middle band. */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight == 0) {
			scrollingOffset = 0;
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	/** Makes the item views for the rows on screen, plus one above and one below. */
	private void buildItems() {
		int rows = (itemHeight > 0 && getHeight() > 0) ? getHeight() / itemHeight : visibleItems;
		int half = rows / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		if (!itemsDirty && first == firstItem && itemsLayout.getChildCount() == last - first + 1) {
			return;
		}
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		for (int i = first; i <= last; i++) {
			View view = (i >= 0 && i < count) ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(view);
		}
		firstItem = first;
		itemsDirty = false;
		if (getWidth() > 0) {
			layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
		}
	}

	private void layoutItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getItemsCount() == 0) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
			return;
		}
		buildItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		int itemsWidthSpec;
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			itemsWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			itemsWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth,
					widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		itemsLayout.measure(itemsWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;

		int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemsDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		buildItems();
		if (itemsLayout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
			layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
		}

		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int top = (int) (centerY - itemHeight / 2f) + scrollingOffset - (currentItem - firstItem) * itemHeight;

		// Fade the items by their distance from the middle.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			float childCenter = top + child.getTop() + child.getHeight() / 2f;
			float distance = Math.abs(childCenter - centerY) / itemHeight;
			child.setAlpha(Math.max(MIN_ALPHA, 1f - FADE_PER_ITEM * distance));
		}

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		float bandTop = centerY - itemHeight / 2f;
		float bandBottom = centerY + itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, linePaint);
		canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		flingStarted = false;
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isScrollingPerformed) {
				if (!flingStarted && !justifying) {
					justify();
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// A tap: which row, counted from the middle one?
				float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
				float rows = (event.getY() - centerY - scrollingOffset) / itemHeight;
				int item = currentItem + Math.round(rows);
				if (item != currentItem && item >= 0 && item < getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, item);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(scrollStep);
		if (isScrollingPerformed) {
			// Settle on the current item at once.
			scroller.forceFinished(true);
			justifying = false;
			scrollingOffset = 0;
			finishScrolling();
		}
	}
}

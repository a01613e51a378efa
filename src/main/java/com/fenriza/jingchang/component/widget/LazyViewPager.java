package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that creates a page only when it is shown. A plain ViewPager also builds the pages
 * next to the current one; here those get an empty slot, and the page itself is made when it
 * becomes the current page. Once made, a page stays until the pager drops it like any other.
 * Pages added to or removed from the adapter's list are picked up at the next measure or
 * setCurrentItem even without notifyDataSetChanged (the main screen fills its list after
 * setAdapter). Its page change listener is ViewPager's (LazyViewPager.OnPageChangeListener).
 */
public class LazyViewPager extends ViewPager {

	private PagerAdapter mUserAdapter;

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		PagerAdapter old = super.getAdapter();
		if (old instanceof LazyAdapter) {
			((LazyAdapter) old).release();
		}
		mUserAdapter = adapter;
		super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		syncAdapterCount();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setCurrentItem(int item) {
		syncAdapterCount();
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		syncAdapterCount();
		super.setCurrentItem(item, smoothScroll);
	}

	private void syncAdapterCount() {
		PagerAdapter adapter = super.getAdapter();
		if (adapter instanceof LazyAdapter) {
			((LazyAdapter) adapter).syncCount();
		}
	}

	/** The adapter given to setAdapter (not the lazy wrapper around it). */
	@Override
	public PagerAdapter getAdapter() {
		return mUserAdapter;
	}

	/** A page's slot: empty until the page is the current one. */
	private static class Slot {
		Object page;
	}

	/** Hands the pager empty slots and fills a slot only when its page becomes current. */
	private static class LazyAdapter extends PagerAdapter {

		private final PagerAdapter mAdapter;
		/** The page count the pager was last told about. */
		private int mCount;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mCount = mAdapter.getCount();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				onChanged();
			}
		};

		LazyAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
			mCount = adapter.getCount();
			mAdapter.registerDataSetObserver(mObserver);
		}

		/** Tells the pager when the real adapter's page count changed unannounced. */
		void syncCount() {
			if (mAdapter.getCount() != mCount) {
				mObserver.onChanged();
			}
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return new Slot();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Slot slot = (Slot) object;
			if (slot != null && slot.page == null) {
				// Called between startUpdate and finishUpdate, so the real adapter may add its
				// page here.
				slot.page = mAdapter.instantiateItem(container, position);
			}
			mAdapter.setPrimaryItem(container, position, slot == null ? null : slot.page);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Slot slot = (Slot) object;
			if (slot.page != null) {
				mAdapter.destroyItem(container, position, slot.page);
				slot.page = null;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Slot slot = (Slot) object;
			return slot.page != null && mAdapter.isViewFromObject(view, slot.page);
		}

		@Override
		public int getItemPosition(Object object) {
			Slot slot = (Slot) object;
			// An empty slot is simply dropped and made again where needed.
			return slot.page == null ? POSITION_NONE : mAdapter.getItemPosition(slot.page);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mAdapter.getPageTitle(position);
		}

		@Override
		public float getPageWidth(int position) {
			return mAdapter.getPageWidth(position);
		}

		@Override
		public Parcelable saveState() {
			return mAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mAdapter.restoreState(state, loader);
		}
	}
}

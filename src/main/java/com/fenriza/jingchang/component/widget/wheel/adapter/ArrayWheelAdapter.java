/*
 * Supplies a wheel widget with TextView rows built from a generic array, reusing a passed-in
 * TextView when it can and building a styled one otherwise. Item rows and blank filler rows both
 * come from createTextView, so every row has the same style and height. Observers are kept in a
 * DataSetObservable through the register and unregister calls.
 */
package com.fenriza.jingchang.component.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a one-line, centred text (the item's toString()).
 * Empty places above the first and below the last item are blank rows of the same height.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int TEXT_SIZE_SP = 18;
	private static final int PADDING_DP = 10;

	private final Context context;
	private final T[] items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items, so getItem returns null for every index.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Any TextView convertView is reused with only its text replaced; a view of any other kind
		// is ignored and a new styled row is built.
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		T item = items[index];
		// CharSequence items are set directly so any spans are kept; a null element shows as an
		// empty row.
		if (item instanceof CharSequence) {
			view.setText((CharSequence) item);
		} else {
			view.setText(item == null ? "" : item.toString());
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		view.setText("");
		return view;
	}

	private TextView createTextView() {
		TextView view = new TextView(context);
		// The 10 dp padding is converted to pixels with the screen density, e.g. 20 px at a
		// density of 2.0; the cast drops any fraction.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
				context.getResources().getDisplayMetrics());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextColor(TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}

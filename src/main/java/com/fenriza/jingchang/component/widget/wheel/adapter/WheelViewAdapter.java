/*
 * Contract a wheel widget uses to get item views, possibly reusing a recycled convertView, plus an
 * empty placeholder view and registration of observers for data changes.
 */
package com.fenriza.jingchang.component.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	
	View getItem(int index, View convertView, ViewGroup parent);
	
	int getItemsCount();

	View getEmptyItem(View convertView, ViewGroup parent);
	
	void registerDataSetObserver(DataSetObserver observer);
	
	void unregisterDataSetObserver(DataSetObserver observer);
	
}

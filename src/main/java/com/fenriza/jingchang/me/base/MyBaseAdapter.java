/*
 * Adapts a list to any AbsListView while leaving row creation and binding to a BaseHolder that
 * each subclass supplies; getView reuses holders across recycled rows.
 */
package com.fenriza.jingchang.me.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每一行由子类给出的 BaseHolder 创建与显示。
 * 行视图复用时从视图的 tag 取回它的 BaseHolder。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private List<T> mData;
	/** 使用本适配器的列表 */
	protected AbsListView mListView;

	public MyBaseAdapter(List<T> mData, AbsListView listView) {
		this.mData = mData;
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder holder;
		if (convertView == null) {
			holder = getViewHolder();
		} else {
			// A recycled row must carry its BaseHolder as its view tag, or this cast fails.
			holder = (BaseHolder) convertView.getTag();
		}
		// Rebinds the holder to this position's item before returning its root view, so a reused
		// row shows the new data.
		holder.setmData(getItem(position));
		return holder.getmRootView();
	}

	/**
	 * 新建一行的 holder
	 */
	public abstract BaseHolder getViewHolder();
}

/*
 * Subclasses build their view in initView during construction and tag it with the holder. setmData
 * stores the item, then calls showData to render it.
 */
package com.fenriza.jingchang.me.base;

import android.view.View;

public abstract class BaseHolder<T> {

    private View mRootView;
    private T mData;

    public BaseHolder() {
        mRootView = initView();
        mRootView.setTag(this); // 打标签
    }

    public View getmRootView() {
        return mRootView;
    }

    public void setmData(T data){
        mData = data;
        showData();
    }

    public T getmData(){
        return mData;
    }

    //初始布局
    public abstract View initView();

    //展示数据
    public abstract void showData();
}

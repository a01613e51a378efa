/*
 * Passes each touch-down inside this layout, on itself or on its children, to an optional Handler
 * as message ONINTERCEPTTOUCH, and leaves the dispatch of the touch unchanged.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptLayout extends RelativeLayout{

	private Handler mHandler;

	public static final int ONINTERCEPTTOUCH = 1000;
    
    public InterceptLayout(Context context) {
        super(context, null, 0);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public InterceptLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchHandler(Handler mHandler){
    	this.mHandler = mHandler;
    }
    
	/**
	 * The parent sees ACTION_DOWN here before any child gets it. The super result is returned, so
	 * whether the touch is intercepted does not change.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        if (mHandler != null) {
	        	mHandler.sendEmptyMessage(ONINTERCEPTTOUCH);
	        }
		}
		return super.onInterceptTouchEvent(ev);
	}
    
}

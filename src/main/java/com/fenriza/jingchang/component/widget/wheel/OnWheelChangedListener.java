package com.fenriza.jingchang.component.widget.wheel;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	 
	/**
	 * Called with the wheel's previous and new current item positions.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

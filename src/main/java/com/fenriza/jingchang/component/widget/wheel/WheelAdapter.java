package com.fenriza.jingchang.component.widget.wheel;

/**
 * Wheel view simple adapter interface
 */
public interface WheelAdapter {
	
	int getItemsCount();

	/**
	 * Returns the text for the item at index, from zero up to getItemsCount() minus one.
	 */
	String getItem(int index);
	
	int getMaximumLength();
}

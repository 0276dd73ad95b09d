/*
 * Describes a bounded int value with an extent inside a min..max range and an adjusting flag;
 * setRangeProperties sets all of them together, and change listeners are notified.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeListener;

public interface BoundaryModel {

	public int getMin();
	public void setMin(int min); 
	public int getMax();
	public void setMax(int max); 
	public int getValue();
	public void setValue(int value);
	public int getExtent();
	public void setExtent(int extent);
	public void setRangeProperties(int value, int extent, int min, int max, boolean isAdjusting);
	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);
	public boolean isAdjusting();
	
}

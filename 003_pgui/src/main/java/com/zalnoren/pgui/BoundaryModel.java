/*
 * Declares a bounded integer model: value, extent, minimum, maximum and an adjusting flag, with
 * change listeners.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeListener;

public interface BoundaryModel {

	public void addChangeListener(ChangeListener listener);

	public int getExtent();

	public int getMax();

	public int getMin();

	public int getValue();

	public boolean isAdjusting();

	public void removeChangeListener(ChangeListener listener);

	public void setExtent(int newValue);

	public void setMax(int newMax);

	public void setMin(int newMin);

	/**
	 * Sets all five properties in one call rather than through the separate setters.
	 */
	public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean adjusting);

	public void setValue(int newValue);

}

package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.EventListenerList;

import java.io.Serializable;

/**
 * The default <code>BoundaryModel</code>. It keeps min &lt;= value &lt;= value + extent &lt;= max:
 * every setter adjusts the other properties to stay within that rule, and listeners get a
 * <code>ChangeEvent</code> whenever anything changed. For example, with min 0 and max 100,
 * setValue(95) with an extent of 10 gives a value of 90.
 */
public class BoundaryModelImpl implements BoundaryModel, Serializable {

    private int value, extent, min, max;

    private boolean adjusting;

    /** The registered change listeners. */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Creates a model; the arguments are adjusted like those of setRangeProperties.
     *
     * @param value the value
     * @param extent the extent
     * @param min the minimum
     * @param max the maximum
     */
    public BoundaryModelImpl(int value, int extent, int min, int max) {
        setRangeProperties(value, extent, min, max, false);
    }

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public int getExtent() {
        return extent;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getValue() {
        return value;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    /**
     * Sets the extent, limited to 0 .. max - value.
     */
    public void setExtent(int newExtent) {
        newExtent = Math.min(Math.max(0, newExtent), max - value);
        setRangeProperties(value, newExtent, min, max, adjusting);
    }

    /**
     * Sets the maximum. The minimum, extent and value are lowered when they no longer fit.
     */
    public void setMax(int newMax) {
        int newMin = Math.min(newMax, min);
        int newExtent = Math.min(newMax - newMin, extent);
        int newValue = Math.min(newMax - newExtent, value);
        setRangeProperties(newValue, newExtent, newMin, newMax, adjusting);
    }

    /**
     * Sets the minimum. The maximum and value are raised and the extent shrunk when they no
     * longer fit.
     */
    public void setMin(int newMin) {
        int newMax = Math.max(newMin, max);
        int newValue = Math.max(newMin, value);
        int newExtent = Math.min(newMax - newValue, extent);
        setRangeProperties(newValue, newExtent, newMin, newMax, adjusting);
    }

    /**
     * Sets all properties at once. A min above max is lowered to max, a value outside the range
     * widens it, and the extent is cut to fit between value and max.
     */
    public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean newAdjusting) {
        if (newMin > newMax) {
            newMin = newMax;
        }
        if (newValue > newMax) {
            newMax = newValue;
        }
        if (newValue < newMin) {
            newMin = newValue;
        }
        if ((long) newExtent + newValue > newMax) {
            newExtent = newMax - newValue;
        }
        if (newExtent < 0) {
            newExtent = 0;
        }
        if (newValue != value || newExtent != extent || newMin != min || newMax != max
                || newAdjusting != adjusting) {
            value = newValue;
            extent = newExtent;
            min = newMin;
            max = newMax;
            adjusting = newAdjusting;
            fireStateChanged();
        }
    }

    /**
     * Sets the value, limited to min .. max - extent.
     */
    public void setValue(int newValue) {
        newValue = Math.max(newValue, min);
        if (newValue + extent > max) {
            newValue = max - extent;
        }
        setRangeProperties(newValue, extent, min, max, adjusting);
    }

    /**
     * Notifies the listeners, the last added first.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }
}

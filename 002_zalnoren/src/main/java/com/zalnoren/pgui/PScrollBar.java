package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Implementation of Swing's JScrollBar component.
 */
public class PScrollBar extends PComponent implements Adjustable 
{
    /**
     * Forwards every model change to the adjustment listeners. It is created once, and setModel
     * moves it from the old model to the new one.
     */
    private ChangeListener fwdAdjustmentEvents;

    /** The adjustable's model */
    protected BoundaryModel model;
    
    /** The adjustable's orientation */
    protected int orientation;

    /** The adjustable's unit increment*/
    protected int unitIncrement;

    /** The adjustable's block increment*/
    protected int blockIncrement;

    /** Identifies a change in this scrollbar's orientation */
    public static final String ORIENTATION = "orientation";

    /** Identifies a change in this scrollbar's model */
    public static final String MODEL = "model";

    /** Identifies a change in this scrollbar's unit increment */
    public static final String UNIT_INCREMENT = "unitIncrement";

    /** Identifies a change in this scrollbar's block increment */
    public static final String BLOCK_INCREMENT = "blockIncrement";

    /** Identifies a change in this scrollbar's maximum */
    public static final String MAXIMUM = "maximum";

    /** Identifies a change in this scrollbar's minimum */
    public static final String MINIMUM = "minimum";

    /** Identifies a change in this scrollbar's value */
    public static final String VALUE = "value";

    /** Identifies a change in this scrollbar's value is adjusting */
    public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";

    /** Identifies a change in this scrollbar's visible amount */
    public static final String VISIBLE_AMOUNT = "visibleAmount";

    /**
     * This is the key UIManager uses to find the delegate. writeObject compares getUIKey() against
     * it, so a subclass that returns another key is left alone there.
     */
    private static final String uiKey = "ScrollBarUI";

    /**
     * Gets the UI Key of this <code>PComponent</code>.
     *
     * @return this <code>PScrollBar</code>UI key
     */
    public String getUIKey()
    {
        return uiKey;
    }
    
    /**
     * Checks if the specified orientation value has
     * one of the allowable values.
     * @param orientation an integer specifying the orientation value
     */
    private void checkOrientation(int orientation)
    {
        // Only the two Adjustable constants pass. Any other value throws before the caller has
        // changed any state.
        switch (orientation) 
        {
            case VERTICAL:
            case HORIZONTAL:
                return;
            default:
                throw new IllegalArgumentException("Orientation must be: HORIZONTAL/VERTICAL");
        }
    }

    /**
     * Creates an scrollbar with the specified orientation, value, extent,
     * minimum, and maximum.
     *
     * @param orientation the orientation of the scrollbar
     * @param value an integer giving the current value of the
     *              Adjustable, between minimum and maximum - extent
     * @param extent the length of the popup
     * @param min the minimum value of the adjustable
     * @param max the maximum value of the adjustable
     */
    public PScrollBar(int orientation, int value, int extent, int min, int max) 
    {
        // The listener must exist before the model is built, so the registration below never adds
        // null.
        fwdAdjustmentEvents = new ModelListener();

        checkOrientation(orientation);

        // The unit step is a fixed 6, whatever the range is.
        this.unitIncrement = 6;
        // The block step defaults to one extent, and becomes 1 when the extent is 0 so a block
        // scroll still moves. For example, extent 10 gives 10 and extent 0 gives 1.
        this.blockIncrement = (extent == 0) ? 1 : extent;

        this.orientation = orientation;
        this.model = new BoundaryModelImpl(value, extent, min, max);
        this.model.addChangeListener(fwdAdjustmentEvents);

        // The delegate is installed last, so it sees the final orientation and model.
        updateUI();
    }
    
    public boolean isOpaque() 
    {
        boolean opaque = super.isOpaque();

        if(opaque)
        {
            synchronized(getTreeLock()) 
            {
	            for(int i = 0, max = getComponentCount(); i < max; i++) 
	            {
	            	Component comp = getComponent(i);
	
	            	if((comp instanceof PComponent) && (((PComponent)comp).isOpaque()))
	            	{
	                	opaque = true;
	                    break;
	                }
	            }
 	        }
        }

        return opaque;
    }
    
    /**
     * Creates a scroll bar with the specified orientation 
     * and the following initial values:
     * <pre>
     *    minimum         = 0
     *    maximum         = 100
     *    value           = 0
     *    extent          = 10
     *</pre>
     * 
     * @param orientation the orientation of the scrollbar.
     */
    public PScrollBar(int orientation)
    {
        // Range 0..100 with extent 10, so the value can reach 90 and the block increment starts at
        // 10.
        this(orientation, 0, 10, 0, 100);
    }
    
    /**
     * Creates a vertical scrollbar with the following initial values:
     * <pre>
     *    minimum         = 0
     *    maximum         = 100
     *    value           = 0
     *    extent          = 10
     *</pre>
     * 
     * @see BoundaryModel
     */
    public PScrollBar()
    {
        this(VERTICAL);
    }
    
    /**
     * Updates the UI.
     */
    public void updateUI() 
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /**
     * Gets the scrollbar's orientation value.
     *
     * @return an integer value that is either HORIZONTAL or VERTICAL
     */
    public int getOrientation()
    {
        return this.orientation;
    }
    
    /**
     * Sets the orientation property of this scrollbar.
     * <p>
     * Throws an IllegalArgumentException if the specified orientation
     * value is invalid.
     *
     * @param orientation one of either HORIZONTAL or VERTICAL
     */
    public void setOrientation(int orientation)
    {
    	// An unchanged orientation fires no event and causes no relayout.
    	if (orientation == this.orientation)
    	{
    		return;
    	}
    	// The value is checked before assignment, so an invalid value leaves the orientation
    	// untouched.
    	checkOrientation(orientation);
        int prev = this.orientation; 
    	this.orientation = orientation;
    	firePropertyChange(ORIENTATION, prev, this.orientation);
    	// The layout is redone because the scrollbar's orientation changed.
    	revalidate();
    }

    /**
     * Gets the model of the receiver.
     *
     * @see #setModel
     * @return the scrollbars model
     */
    public BoundaryModel getModel() 
    {
        return model;
    }

    /**
     * Sets the scrollbars model.
     *
     * @param model the new BoundaryModel
     */
    public void setModel(BoundaryModel model) 
    {
    	BoundaryModel oldModel = this.model;

        // A null model is accepted. Removing the listener stops the old model from triggering this
        // scrollbar's adjustment events.
        if (this.model != null)
        {
            this.model.removeChangeListener(fwdAdjustmentEvents);
            Integer oldVal = new Integer(this.model.getValue());
        }

        this.model = model;

        // While the model is null, getValue and the other model-backed accessors throw
        // NullPointerException.
        if (this.model != null) 
        {
            this.model.addChangeListener(fwdAdjustmentEvents);
        }

        firePropertyChange(MODEL, oldModel, this.model);
    }
    
    /**
     * Returns the unitIncrement.
     * @param direction the direction,
     *		either POSITIVE or NEGATIVE, of the increment
     * @return the current unitIncrement
     */
    public int getUnitIncrement(int direction) 
    {
        // The direction is ignored, so both directions get the same step. PScrollPane.ScrollBar
        // overrides this.
        return unitIncrement;
    }

    /**
     * Sets the adjustable's unit increment.
     * This is the value that will be added to the value of
     * the scrollbar when any of the unit increment buttons at the end
     * of the scrollbar are pressed.
     *
     * @param unitIncrement the unit increment
     */
    public void setUnitIncrement(int unitIncrement) 
    {
        int oldUnitIncrement = this.unitIncrement;
        this.unitIncrement = unitIncrement;
        firePropertyChange(UNIT_INCREMENT, oldUnitIncrement, unitIncrement);
    }

    /**
     * Returns the block increment.
     *
     * @param direction the direction,
     *		either POSITIVE or NEGATIVE, of the increment
     * @return the current block increment
     */
    public int getBlockIncrement(int direction) 
    {
        return blockIncrement;
    }

    /**
     * Sets the block increment.
     *
     * @see #getBlockIncrement
     * @param blockIncrement the new block increment
     */
    public void setBlockIncrement(int blockIncrement) 
    {
        int oldBlockIncrement = this.blockIncrement;
        this.blockIncrement = blockIncrement;
        firePropertyChange(BLOCK_INCREMENT, oldBlockIncrement, blockIncrement);
    }
    
    /**
     * Returns the unitIncrement.
     * @return the current unitIncrement
     */
    public int getUnitIncrement() 
    {
        return unitIncrement;
    }

    /**
     * Returns the block increment.
     *
     * @return the current block increment
     */
    public int getBlockIncrement() 
    {
        return blockIncrement;
    }
    
    /**
     * The current value of the scrollbar representing 
     * the top left of the popup section.
     *
     * @return the value of the adjustable.
     */
    public int getValue() 
    {
        return model.getValue();
    }

    /**
     * Sets the adjustable's value.
     *
     * @param value the adjustable's value
     */
    public void setValue(int value) 
    {
        // The old value is read before the model changes, so the event can carry the before and
        // after values.
        int oldValue = this.model.getValue();
        this.model.setValue(value);  
        firePropertyChange(VALUE, oldValue, value);
    }

    /**
     * The adjustable's amount visible. This is used eg. when the Adjustable
     * represents a scrollbar and determines the size of the scrollbar's popup.
     *
     * @return the current visible amount
     */
    public int getVisibleAmount() 
    {
        return model.getExtent();
    }

    /**
     * Sets the adjustable's visible amount. This is used eg. when the 
     * Adjustable represents a scrollbar and determines the size of
     * the scrollbar's popup.
     *
     * @param old the adjustable's visible amount
     */
    public void setVisibleAmount(int old) 
    {
        int extent = this.model.getExtent();
        this.model.setExtent(old);
        firePropertyChange(VISIBLE_AMOUNT, extent, old);
    }

    /**
     * Returns the minimum value of the adjustable.
     *
     * @return the current minimum value of the adjustable
     */
    public int getMinimum() 
    {
        return model.getMin();
    }

    /**
     * Sets the minimum value of the adjustable.
     *
     * @param min the minimum value of the adjustable
     */
    public void setMinimum(int min) 
    {
        int oldMin = this.model.getMin();
        this.model.setMin(min);
        firePropertyChange(MINIMUM, oldMin, min);
    }
    
    /**
     * Returns the maximum value of the adjustable.
     *
     * @return the current maximum value of the adjustable
     */
    public int getMaximum() 
    {
        return model.getMax();
    }

    /**
     * Sets the maximum value of the adjustable.
     *
     * @param max the maximum value of the adjustable
     */
    public void setMaximum(int max) 
    {
        int oldMax = this.model.getMax();
        this.model.setMax(max);
        firePropertyChange(MAXIMUM, oldMax, max);
    }

    /**
     * Returns true if the value is in the process of changing
     * as a result of actions being taken by the user.
     *
     * @return the value of the valueIsAdjusting property
     * @see #setValueIsAdjusting
     */
    public boolean getValueIsAdjusting() 
    {
        return model.isAdjusting();
    }
    
    /**
     * Sets the valueIsAdjusting property.
     *
     * @param b new adjustment-in-progress status
     * @see #getValueIsAdjusting
     * @see #setValue 
     */
    public void setValueIsAdjusting(boolean b) 
    {
        boolean oldValueIsAdjusting = this.model.isAdjusting();
        // The current value, extent, min and max are passed back, so only the adjusting flag
        // changes, in one model call.
        this.model.setRangeProperties(
        	this.model.getValue(), 
        	this.model.getExtent(), 
        	this.model.getMin(),
        	this.model.getMax(),
        	b);
        firePropertyChange(VALUE_IS_ADJUSTING, oldValueIsAdjusting, b);
    }

    /**
     * Sets the value, extent, minimum and maximum of the model at once,
     * keeping its current valueIsAdjusting state.
     *
     * @param value an integer giving the current value of the
     *			Adjustable, between minimum and maximum - extent
     * @param extent the length of the popup
     * @param min the minimum value of the adjustable
     * @param max the maximum value of the adjustable
     */
    public void setValues(int value, int extent, int min, int max) 
    {
        // The adjusting flag is kept as it is. No property-change events are fired from here.
        model.setRangeProperties(value, extent, min, max, 
				 getModel().isAdjusting()); 
    }

    /**
     * Adds an AdjustmentListener to the receiver.
     *
     * @param listener the AdjustmentListener to be added
     */
    public void addAdjustmentListener(AdjustmentListener listener) 
    {
        // The AdjustmentListener class is loaded on first use and cached in a static field. Add,
        // remove and fire must use this same Class object as the key, or listeners are never
        // matched.
        listenerList.add(adjustmentListenerClass != null ? adjustmentListenerClass
				   : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")), listener); 
    }

    /**
     * Removes an AdjustmentListener from the receiver.
     *
     * @param listener the AdjustmentListener to be removed
     */
    public void removeAdjustmentListener(AdjustmentListener listener)
    {
        listenerList.remove(adjustmentListenerClass != null ? adjustmentListenerClass
				      : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")), listener);
    }
    
    /**
     * Notifies all registered AdjustmentListeners that the scrollbar's value
     * is changed. This method creates an AdjustmentEvent to encapsulate the 
     * information.
     *
     * @see EventListenerList
     */
    protected void fireAdjustmentValueChanged(int id, int type, int value)
    {
    	Object[] listeners = listenerList.getListenerList();
    	// One event instance is shared by all listeners.
    	AdjustmentEvent adjustmentEvent = new AdjustmentEvent(this, id, type, value); 
        // The listener list alternates class and listener, and is walked from the end. For
        // example, with [cls, a, cls, b], cnt starts at 2 (b) and then 0 (a), so the most recently
        // added listener hears first.
        for (int cnt = listeners.length - 2; cnt >= 0; cnt -= 2) 
        {
            if (listeners[cnt] == (adjustmentListenerClass != null ? adjustmentListenerClass
                : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")))) 
            {
                ((AdjustmentListener)listeners[cnt + 1]).adjustmentValueChanged(adjustmentEvent);
            }
        }
    }
    
    /**
     * Set this component and its children enabled.
     * @param enabled whether the component should be enabled or not
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Child components take the same enabled state as the scrollbar.
        Component[] components = getComponents();
        
        for (int i = 0; i < components.length; i++)
        {
            components[i].setEnabled(enabled);
        }
    }
    
    /**
     * Every model change, including extent, min or max, is reported as ADJUSTMENT_VALUE_CHANGED of
     * type TRACK with the current value. The class is Serializable because the model holds it as a
     * listener.
     */
    private class ModelListener implements ChangeListener, Serializable 
    {
        /**
         * Forwards a change of the model to the adjustment listeners.
         */
        public void stateChanged(ChangeEvent e) 
        {
            // Change in the model, forward the event to the adjustment listeners
            fireAdjustmentValueChanged(
            	AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, 
            	AdjustmentEvent.TRACK, getValue());
        }
    }
    
     /**
     * See readObject() and writeObject() in JComponent for more 
     * information about serialization in Swing
     */
    private void writeObject(ObjectOutputStream s) throws IOException 
    {
        s.defaultWriteObject();
        // The UI is reinstalled only when the key is this class's own, so subclasses with another
        // key handle their UI themselves.
        if (ui != null && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
    /**
     * Converts the class name string to a <code>Class</code>.
     */
    static Class loadClass(String name) 
    {
        try
        {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException ex) 
        {
            // ClassNotFoundException is rethrown as an unchecked error, so callers need no throws
            // clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    /**
     * Cached AdjustmentListener class.
     */
    static Class adjustmentListenerClass;
}

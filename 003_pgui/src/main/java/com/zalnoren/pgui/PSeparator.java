package com.zalnoren.pgui;

import java.awt.Container;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

/**
 * Use PSeparator whenever a visual separation between components is needed. 
 * PSeparator supports both horizontal and vertical orientation.
 * 
 * @see com.zalnoren.pgui.ui.SeparatorUI
 */
public class PSeparator extends PComponent implements PGUIConstants
{
    private int orientation = HORIZONTAL;

    private boolean defaultSetNeeded = true;

    private static final String uiKey = "SeparatorUI";

    private Class toolBarClass;

    // Empty argument lists for the reflective getOrientation() call on PToolBar
    private Object[] objDummy = new Object[0];

    private Class[] classDummy = new Class[0];

    /**
     * Creates and constructs a new horizontal separator
     * 
     * @see PSeparator#HORIZONTAL
     */
    public PSeparator()
    {
        this(HORIZONTAL);
    }

    /**
     * Creates and constructs a new separator, whose orientation (vertical 
     * or horizontal) 
     * is set to the specified orientation
     * 
     * @param orientation Constant specifying the orientation of the separator
     * @see PSeparator#HORIZONTAL
     * @see PSeparator#VERTICAL
     */
    public PSeparator(int orientation)
    {
        checkOrientation(orientation);
        this.orientation = orientation;

        try
        {
            // Loaded by name. If loading fails the class stays null and the separator always
            // reports its own orientation.
            toolBarClass = Class.forName("com.zalnoren.pgui.PToolBar");
        }
        catch(Throwable t)
        {
        }
        updateUI();
    }

    private void checkOrientation(int orientation)
    {
        switch(orientation)
        {
            case VERTICAL:
            case HORIZONTAL:
                return;
        }
        throw new IllegalArgumentException(
            "PSeparator: orientation must be VERTICAL or HORIZONTAL");
    }

    /**
     * Gets the orientation of this separator. Inside a tool bar the separator
     * is perpendicular to the tool bar's orientation.
     * 
     * @return int Returns the orientation of this separator.
     */
    public int getOrientation()
    {
        for(Container container = getParent(); container != null; container = container
            .getParent())
        {
            // The nearest tool bar ancestor wins, and the separator runs perpendicular to it. A
            // horizontal tool bar yields VERTICAL.
            if(toolBarClass != null && toolBarClass.isAssignableFrom(container.getClass())) { return getOrientationFrom(container) == HORIZONTAL ? VERTICAL
                : HORIZONTAL; }
        }
        return orientation;
    }

    private int getOrientationFrom(Container container)
    {
        int result = orientation;

        try
        {
            Method getOrientation = container.getClass().getMethod("getOrientation",
                classDummy);
            // The reflective call returns an Integer, whose hashCode is its int value.
            result = getOrientation.invoke(container, objDummy).hashCode();
        }
        catch(Throwable ignore)
        {
        }
        // If the call fails, the separator's own orientation is returned.
        return result;
    }

    /**
     * @return  <code>"SeparatorUI"</code> 
     */
    public String getUIKey()
    {
        return uiKey;
    }

    /**
     * Returns whether default property values still need to be set
     * for this separator.
     * 
     * @return boolean <code>true</code> if default values are needed, 
     *                <code>false</code> otherwise 
     */
    public boolean isDefaultSetNeeded()
    {
        return defaultSetNeeded;
    }

    /**
     * Gets if this separator is traversable through the focus traversal keys
     * (the TAB key, etc).
     * This method overrides the <code>isFocusTraversable()</code> method of the
     * java.awt.Component class, always returning <code>false</code>, since
     * focus should not be granted to this component.
     * 
     * @return Returns <code>false</code> always
     */
    public boolean isFocusTraversable()
    {
        return false;
    }

    /**
     * Set whether or not default property values still need to be set
     * for this separator.
     * 
     * @param newValue <code>true</code> if default values are needed, <code>false</code> 
     *               otherwise
     */
    public void setDefaultSetNeeded(boolean newValue)
    {
        defaultSetNeeded = newValue;
    }

    /**
     * Sets the orientation of this separator to the specified value (HORIZONTAL 
     * or VERTICAL).
     * 
     * 
     * @param orientation set to either HORIZONTAL or VERTICAL
     * @see PSeparator#HORIZONTAL
     * @see PSeparator#VERTICAL
     */
    public void setOrientation(int orientation)
    {
        // An unchanged value returns before validation, so no event fires.
        if(this.orientation == orientation) { return; }
        int old = this.orientation;
        checkOrientation(orientation);
        this.orientation = orientation;
        firePropertyChange("orientation", old, orientation);

        revalidate();
        repaint();
    }

    /**
     * Sets the ui delegate.
     */
    public void updateUI()
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
        // Cleared before writing, so the serialized form and this instance both record that
        // defaults are no longer needed.
        defaultSetNeeded = false;
        os.defaultWriteObject();
        if(null != ui && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
}

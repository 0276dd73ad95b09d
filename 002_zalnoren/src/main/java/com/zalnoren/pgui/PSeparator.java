package com.zalnoren.pgui;

import java.awt.Container;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

public class PSeparator extends PComponent implements PGUIConstants 
{

    private static final String uiKey = "SeparatorUI";
    /**
     * This is null when the tool bar class cannot be loaded. The separator then always reports its
     * own orientation.
     */
    private Class toolBarClass;
    /**
     * These are empty argument arrays, reused for the no-argument reflective lookup and call.
     */
    private Object[] objDummy = new Object[0];
    private Class[] classDummy = new Class[0];
        
    private int orientation = 0;
    /**
     * writeObject clears this flag before writing, so deserialised separators report false.
     */
    private boolean defaultSetNeeded = true;
    
    /**
     * Gets the UI key of this <code>PComponent</code>.
     *
     * @return this <code>PSeparator </code>UI key
     */
    public String getUIKey()
    {
        return uiKey;
    }
    
    /**
     * Creates a horizontal PSeparator instance.
     */
    public PSeparator() 
    {
        this(0);
    }
    
    /**
     * Creates a PSeparator instance with the orientation specified.
     * @param orientation aligning the PSeparator HORIZONTAL/VERTICAL.
     */
    public PSeparator(int orientation)
    {
        checkOrientation(orientation);
        this.orientation = orientation;
        
        try{
            // Any loading failure is swallowed, so the separator also works without a tool bar.
            toolBarClass = Class.forName("com.zalnoren.pgui.PToolBar");
        } catch (Throwable t){
        }
        
        updateUI();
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
     * Returns this <code>PSeparator</code>'s orientation. Inside a tool bar
     * the orientation is the opposite of the tool bar's orientation.
     *
     * @return either HORIZONTAL or VERTICAL
     */
    public int getOrientation() 
    {
        Container c = getParent();
        
        // The walk covers all ancestors, and the nearest tool bar decides.
        while(c!=null)
        {
            if( toolBarClass != null
                && toolBarClass.isAssignableFrom(c.getClass()) )
            {
                // A separator in a tool bar runs across it. Tool bar orientation 0 gives 1, and
                // any other value gives 0.
                if(getOrientationFrom(c) == 0)
                {
                    return 1;
                }
                return 0;
            }
            
            c = c.getParent();
        }
        return orientation;
    }
    
    /**
     * Sets the orientation of this <code>PSeparator</code>.
     *
     * @param orientation the orientation of the separator; it may
     *        be either HORIZONTAL or VERTICAL;
     *        an IllegalArgumentException will be thrown if
     *        orientation is some other value.
     * @exception <code>IllegalArgumentException</code> if orientation is
     *         neither <code>HORIZONTAL</code> nor <code>VERTICAL</code>
     */
    public void setOrientation(int orientation)
    {
        if( this.orientation == orientation )
        {
            return;
        }
        
        int oldOrientation = this.orientation;
        checkOrientation(orientation);
        this.orientation = orientation;
        firePropertyChange("orientation", oldOrientation, this.orientation);
        
        Container c = getParent();
        if(toolBarClass != null && c != null
            && toolBarClass.isAssignableFrom(c.getClass()))
        {
            // When the direct parent is a tool bar, the stored field is overwritten with the tool
            // bar's orientation.
            this.orientation = getOrientationFrom(c);
        }
        revalidate();
        repaint();
    }
    
    private int getOrientationFrom(Container c)
    {
        int ret = orientation;
        
        try{
            Method method = c.getClass().getMethod("getOrientation", classDummy);
            
            // Integer.hashCode equals its int value, so this yields the returned orientation. Any
            // failure keeps this separator's own orientation.
            ret = method.invoke(c, objDummy).hashCode();
        } catch (Throwable t){
        }
        
        return ret;
    }
    
    /**
     * Checks if the specified orientation has
     * one of the allowable values.
     * @param orientation an integer specifying the orientation value
     * @see #getOrientation
     */
    private void checkOrientation(int orientation)
    {
        switch (orientation) 
        {
            case 0:
            case 1:
                break;
            default:
                throw new IllegalArgumentException(
                	"PSeparator: orientation must be VERTICAL or HORIZONTAL"
                );
        }
    }
    
    /**
     * Keyboard focus traversal skips separators.
     */
    public boolean isFocusTraversable()
    {
        return false;
    }
    
    /**
     * Returns <code>true</code>, if a default size still has to be set
     * for this <code>PSeparator</code>; otherwise returns <code>false</code>.
     */
    public boolean isDefaultSetNeeded()
    {
        return defaultSetNeeded;
    }
    
    /**
     * Sets the <code>defaultSetNeeded</code> of this <code>PSeparator</code>.
     */
    public void setDefaultSetNeeded(boolean defaultSetNeeded)
    {
        this.defaultSetNeeded = defaultSetNeeded;
    }
    
     /**
     * See readObject() and writeObject() in JComponent for more 
     * information about serialization in Swing
     */
    private void writeObject(ObjectOutputStream s) throws IOException 
    {
        // The flag is cleared before defaultWriteObject, so the written state carries false.
        defaultSetNeeded = false;
        
        s.defaultWriteObject();
        if (ui != null && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
}

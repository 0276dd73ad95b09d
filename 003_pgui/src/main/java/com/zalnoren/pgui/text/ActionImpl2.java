package com.zalnoren.pgui.text;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.Icon;

/**
 * ActionImpl2 is an action whose enabled state follows an <code>Editor</code>.
 */
public class ActionImpl2 extends ActionImpl
{
	/**
	 * Constructs an <code>ActionImpl2</code> with its default properties.
	 */
    public ActionImpl2()
	{}

    /**
	 * Constructs an <code>ActionImpl2</code> with the specified action name.
	 * 
	 * @param name the name of the action.
	 */
	public ActionImpl2(String name)
	{
		super(name);
	}

    /**
	 * Constructs an <code>ActionImpl2</code> with the specified action name
	 * and action icon.
	 * 
	 * @param name the name of the action.
	 * @param icon the icon to be associated with the action.
	 */
	public ActionImpl2(String name, Icon icon)
	{
		super(name, icon);
	}
    /**
	 * Returns <code>true</code> if the Editor is enabled; 
	 * <code>false</code> - if not.
     * 
	 * @return true if this Editor is enabled; false otherwise.
	 */
    public boolean isEnabled(Editor e)
    {
        // The enabled state is read from the given editor on every call, not stored in the action.
        // A null editor throws NullPointerException.
        return e.isEnabled();
    }
}

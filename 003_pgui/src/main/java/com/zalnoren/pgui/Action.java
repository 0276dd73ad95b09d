/*
 * Declares a named, iconified action that is also an ActionListener, with enabled state, a keyed
 * value store and property-change listeners.
 */
package com.zalnoren.pgui;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

public interface Action extends ActionListener {
	/**
	 * Keys under which getValue and putValue expose the name and icon; ActionImpl routes them to
	 * getName/setName and getIcon/setIcon.
	 */
	public String NAME_PROPERTY = "Action.name";
	public String ICON_PROPERTY = "Action.icon";

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public Icon getIcon();

	public String getName();

	public Object getValue(String key);

	public boolean isEnabled();

	public void putValue(String key, Object value);

	public void removePropertyChangeListener(PropertyChangeListener listener);

	public void setEnabled(boolean b);

	public void setIcon(Icon icon);

	public void setName(String name);
}

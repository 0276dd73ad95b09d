/*
 * Implements Action by keeping the name, icon and enabled flag in fields and any other keyed
 * values in a lazily created Hashtable, and reports each change through firePropertyChange.
 * getValue and putValue send the two Action property keys to the name and icon fields, so both
 * ways of access share one state. The PropertyChangeSupport exists only after the first listener
 * is added, and until then no event is sent. actionPerformed does nothing here, so any behaviour
 * has to come from a subclass.
 */
package com.zalnoren.pgui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;

public class ActionImpl implements Action, Serializable
{
    protected boolean enabled = true;

    protected String name;
    protected Icon   icon;

    protected Hashtable values;

    private PropertyChangeSupport changeSupport;

    public ActionImpl() {
    }

    public ActionImpl(String name) {
        // Goes through setName rather than the field, but no listener can exist yet, so no event
        // is sent.
        setName(name);
    }

    public ActionImpl(String name, Icon icon) {
        this(name);
        setIcon(icon);
    }

    public void actionPerformed(ActionEvent e)
    {}

    public String getName() {
        return name;
    }

    public void setName(String name) {

		String oldName = this.name;
		this.name = name;
		firePropertyChange(Action.NAME_PROPERTY, oldName, name);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {

		Icon oldIcon = this.icon;
        this.icon = icon;
		firePropertyChange(Action.ICON_PROPERTY, oldIcon, icon);
    }

    public Object getValue(String key) {

        if( Action.NAME_PROPERTY.equals( key ) )
            return name;
        if( Action.ICON_PROPERTY.equals( key ) )
            return icon;

        if( values != null )
            return values.get( key );

        return null;
    }

    public void putValue(String key, Object value) {

        if( Action.NAME_PROPERTY.equals( key ) ) {
            // A value of another type under the name key throws ClassCastException here, and the
            // same holds for the icon key below.
            setName( ( String )value );
            return;
        }

        if( Action.ICON_PROPERTY.equals( key ) ) {
            setIcon( ( Icon )value );
            return;
        }

        // Created on the first write of a key other than name or icon, so getValue checks for null
        // before using it.
        if( values == null )
            values = new Hashtable();

        Object oldValue = values.get( key );
        values.put( key, value );

		// The key itself is the event name, so putValue("x", v) fires a property change called
		// "x".
		firePropertyChange(key, oldValue, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {

        boolean oldEnabled = this.enabled;
        this.enabled = enabled;

		// The enabled property is named by a literal "enabled", not by a constant of Action.
		firePropertyChange("enabled", new Boolean(oldEnabled), new Boolean(enabled));
    }

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

		// With no listener ever added there is nobody to tell, so the change is kept silently.
		if(changeSupport == null)
			return;

		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {

		// Created on demand with this action as the event source, which keeps listener-less
		// actions free of the support object.
		if(changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);
		changeSupport.addPropertyChangeListener(listener);
	}

    public void removePropertyChangeListener( PropertyChangeListener listener ) {

		if(changeSupport == null)
			return;

		changeSupport.removePropertyChangeListener(listener);
    }
}

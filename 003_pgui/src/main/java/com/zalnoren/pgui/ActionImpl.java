package com.zalnoren.pgui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * An action implementation that provides basic storage
 * and listener handling's services to implementing classes.
 */
public class ActionImpl implements Action, Serializable{
	
	/** name of the action. */
	protected String name;
	
	/** icon for that action. */
	protected Icon icon;
	
	/** current state. */
	protected boolean enabled;
	
	/** Convenient hashtable for any action related values. */
	protected Hashtable values;
	
	/** support for the property change listeners. */
	private PropertyChangeSupport changeSupport;
	
	//-------------- constructors --------------
	
	/** Default constructor. */
	public ActionImpl() {
		// Actions start enabled, with name and icon null until set.
		enabled = true;
		name = null;
		icon = null;
	}

	/**
	 * Creates an action attached to the given name.
	 * 
	 * @param name 
	 *  of the action
	 */
	public ActionImpl(String name) {
		this();
		// No listener can be registered yet, so this fires no event.
		setName(name);
	}
	
	/**
	 * Creates an action attached to the given name and icon.
	 * 
	 * @param name 
	 *  of the action
	 * 
	 * @param icon 
	 *  for the action
	 */
	public  ActionImpl(String name, Icon icon) {
		this(name);
		setIcon( icon );
	}

	//-------------- public methods -------------------
	
	/**
	 * A call to that method implies action performing.
	 * The default implementation of this method is empty.
	 * 
	 * The implementors of the such action can override it.
	 */
	public void actionPerformed(ActionEvent e){}

	/**
	 * Adds a property change listener for property change
	 * events on the action.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener){
		// Listener support is created on first use; until then firePropertyChange returns without
		// doing anything.
		if(changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Fires property change event.
	 * 
	 * @param name 
	 *  of the property
	 * 
	 * @param oldVal 
	 *  of of the property
	 * 
	 * @param newVal 
	 *  of the property
	 */
	protected void firePropertyChange(String name, Object oldVal, Object newVal){
		if(changeSupport == null)
			return;
		changeSupport.firePropertyChange(name,oldVal,newVal);
	}

	/**
	 * Gets the action icon.
	 * 
	 * @return Icon
	 *  - current action icon
	 */
	public Icon getIcon(){
		return icon;
	}

	/**
	 * Gets the action name.
	 * 
	 * @return String
	 *  - current action name
	 */
	public String getName(){
		return name;
	}

	/**
	 * Gets the current value for the specified key.
	 * Supported predefined keys: NAME_PROPERTY, ICON_PROPERTY
	 * 
	 * @param key 
	 * 
	 * @return Object
	 *  - value of the specified key or null in case the value is not 
	 *  present on the action related values
	 */
	public Object getValue(String key){
		// The reserved keys are answered from the fields, never from the table, since putValue
		// never stores them there.
		if(NAME_PROPERTY.equals(key))
			return name;
		if(ICON_PROPERTY.equals(key))
			return icon;
		return values != null? values.get(key): null;
	}

	/**
	 * Gets the current action status.
	 * 
	 * @return boolean
	 *  - state of the action
	 */
	public boolean isEnabled(){
		return enabled;
	}

	/**
	 * Assigns value for a specified property or enlists it 
	 * in the action related values collection.
	 * 
	 * @param key
	 *  name of the property to set/change
	 *
	 * @param value
	 * a new value to associate with the specified key
	 */
	public void putValue(String key, Object value){
		// Reserved keys go through the setters, so the value must be a String or an Icon or the
		// cast throws ClassCastException.
		if(NAME_PROPERTY.equals(key)){
			setName((String)value);
			return;
		}
		if(ICON_PROPERTY.equals(key)){
			setIcon((Icon)value);
			return;
		}
		// The table is created on the first non-reserved key. Hashtable rejects a null key or
		// value with NullPointerException.
		if(values == null)
			values = new Hashtable();
		Object oldVal = values.get(key);
		values.put(key, value);
		// PropertyChangeSupport sends no event when old and new values are equal and non-null.
		firePropertyChange(key, oldVal, value);
	}

	/**
	 * Removes a property change listener from the registered listeners.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener){
		if(changeSupport == null)
			return;
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Sets the state of the action.
	 * 
	 * @param isEnbl
	 *  new state to assign
	 */
	public void setEnabled(boolean isEnbl){
		boolean oldVal = enabled;
		enabled = isEnbl;
		// Uses the literal name "enabled", not a constant from Action. Setting the same state
		// again sends no event, since the two values are equal.
		firePropertyChange("enabled", new Boolean(oldVal), new Boolean(isEnbl));
	}

	/**
	 * Sets the icon for the action.
	 * 
	 * @param icon
	 *  the icon to assign
	 */
	public void setIcon(Icon icon){
		Icon oldVal = this.icon;
		this.icon = icon;
		firePropertyChange(ICON_PROPERTY, oldVal, icon);
	}

	/**
	 * Sets the action name.
	 * 
	 * @param name 
	 *  of the action
	 */
	public void setName(String name){
		String oldVal = this.name;
		this.name = name;
		firePropertyChange(NAME_PROPERTY, oldVal, name);
	}
}

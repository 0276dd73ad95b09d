package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Represents the boolean property editor.
 */
public class PropertyBoolean extends PPanel {

	PRadioButton buttontrue;
	PRadioButton buttonfalse;
	ButtonGroup buttonGroup;
	String title;

	/**
	 * The radio buttons are created on the first getValue or setValue call.
	 */
	private boolean initialized = false;

	/**
	* Creates a new <code>PropertyBoolean</code> instance. 
	*/
	public PropertyBoolean() {
		title = PGUIResourceManager.getString("LFEditor.PropertyBoolean_propertyTitle");
	}

	/**
	 * Returns the title of the property. Returns the value for the property <code>LFEditor.PropertyBoolean_propertyTitle</code> from the specified <code>.properties</code> file.
	 * @return The title of the property.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the current value of the property. 
	 * @return A boolean value corresponding to the current value of the property.
	 */
	public boolean getValue() {
		if (!initialized)
			init();
		
		// Only the true button is read. If neither button is selected, the value is false.
		return buttontrue.isSelected();
	}

	private void init() {
		buttontrue = new PRadioButton(PGUIResourceManager.getString("LFEditor.PropertyBoolean_trueRadioButton"));
		buttonfalse = new PRadioButton(PGUIResourceManager.getString("LFEditor.PropertyBoolean_falseRadioButton"));
		buttonGroup = new ButtonGroup();

		// The group makes the two buttons mutually exclusive, so selecting one in setValue clears
		// the other.
		buttonGroup.add(buttontrue);
		buttonGroup.add(buttonfalse);

		setLayout(new GridBagLayout());
		add(buttontrue,new GridBagConstraints2(0,0,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));
		add(buttonfalse,new GridBagConstraints2(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));

		initialized = true;
	}

	/**
	 * Sets the value of the property, which corresponds to the value of the component's property. 
	 * @param val A <code>boolean</code>, which will be the value of the property after a call of this method.
	 */
	public void setValue(boolean val) {
		if (!initialized)
			init();
		
		if(val) buttontrue.setSelected(true);
		else buttonfalse.setSelected(true);
	}
}

package com.zalnoren.gui;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The panel shows a main component with an optional label above it and
 * vertically arranges buttons and separators to the right of it.
 */
public class CVerticalButtonsPanel extends PPanel
{
	/** The default size of all of the buttons */
	private static final Dimension BUTTON_SIZE = new Dimension(100, 25);
	
	/** 
	 * The panel which contains the buttons and separators.
	 * The buttons on this panel are vertically arranged
	 */
	private PPanel buttonsPanel = new PPanel(new VerticalFlowLayout());
	
	/** The label on the top of the main component */
	private PLabel label;
	
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public CVerticalButtonsPanel() {
		// Label at (0,0), main component at (0,1) and button column at (1,1), so the buttons sit
		// beside the main component, not beside the label.
		setLayout(new GridBagLayout());
		
		label = new PLabel();
		add( label,
			 new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
			 						GridBagConstraints.WEST, GridBagConstraints.NONE,
			 						new Insets(2, 0, 2, 0), 0, 0));
		// The label stays hidden until a non-blank title is set.
		label.setVisible(false);
		
		add( buttonsPanel, 
			 new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
									GridBagConstraints.NORTH, GridBagConstraints.BOTH,
									new Insets(0, 7, 0, 5), 0, 0) );
	}
	
	
	/**
	 * Constructor
	 * @param mainComp - the main component of the panel
	 * @param compTitle - the string which will be used as a top label above the main component
	 */
	public CVerticalButtonsPanel(Component mainComp, String compTitle) {
		this();
		setMainComponentLabel(compTitle);
		setMainComponent(mainComp);
	}
	
	
	/**
	 * Sets the label which is on the top of the main component
	 * @param title - the string which will be used as a top label above the main component
	 */
	public void setMainComponentLabel(String title) {
		// A null title throws NullPointerException. A blank title hides the label but leaves its
		// previous text in place.
		if(title.trim().equals("")) {
			label.setVisible(false);
		} else {
			label.setText(title);
			label.setVisible(true);
		}
	}
	
	/**
	 * Adds the main component of the panel to the <code>this</code> panel.
	 * @param comp - the main component of the panel
	 */
	public void setMainComponent(Component comp) {
		// The main component is the only cell with weights of 1.0, so it takes all the extra
		// space.
		add(	comp, 
				new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
										GridBagConstraints.WEST, GridBagConstraints.BOTH,
										new Insets(2, 0, 1, 0), 0, 0) );
	}
	
	/**
	 * Adds a button to the panel. The buttons are vertically arranged.
	 * @param button - the button which will be added
	 */
	public void addButton(PButton button) {
		// Every button gets the same 100x25 preferred size, which keeps the column uniform.
		button.setPreferredSize(BUTTON_SIZE);
		buttonsPanel.add(button);
	}
	
	/**
	 * Adds a separator to the panel. In this case the separator is just a component.
	 * The separator is placed in the same panel where the buttons are added
	 * @param comp - the object for separator
	 */
	public void addButtonSeparator(Component comp) {
		buttonsPanel.add(comp);
	}
	
	/**
	 * Adds an empty panel to the panel. In this case "separator" is just a "space".
	 * The separator is placed in the same panel where the buttons are added
	 */
	public void addButtonSeparator(int height) {
		PPanel spacer = new PPanel();
		// Only the height matters for the spacer; its width is zero.
		spacer.setPreferredSize(new Dimension(0, height));
		buttonsPanel.add(spacer);
	}
	

}

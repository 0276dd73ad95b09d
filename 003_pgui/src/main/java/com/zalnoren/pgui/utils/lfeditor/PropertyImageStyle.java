package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Radio buttons choosing how a background image is drawn: tiled, centered or stretched.
 */
class PropertyImageStyle extends PPanel {

	PRadioButton imageTiled, imageCentered, imageStretched;
	String title;

	/** Indicates whether the internal structure of the panel has been created */
	private boolean initialized = false;

	/**
	 * Constructs a new PropertyImageStyle object.
	 */
	public PropertyImageStyle() {
		this.title = PGUIResourceManager.getString("LFEditor.PropertyImageStyle_propertyTitle");
	}

	/**
	 * Returns the title of this instance.
	 *
	 * @return   the title (name)
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * This method is used to access the current value of the current property of some component
	 *
	 * @return the current value of the current property
	 */
	public String getValue() {
		// Components are created lazily on first access.
		if(!initialized) init();

		// Centered and "none selected" both yield "". setValue("") selects centered again, so the
		// value round-trips.
		if(imageTiled.isSelected()) return "TILED";
		else if(imageCentered.isSelected()) return "";
		else if(imageStretched.isSelected()) return "STRETCHED";
		else return "";
	}

	private void init() {
		imageTiled = new PRadioButton(PGUIResourceManager.getString("LFEditor.PropertyImageStyle_imageTiledRadioButton"));
		imageCentered = new PRadioButton(PGUIResourceManager.getString("LFEditor.PropertyImageStyle_imageCenteredRadioButton"));
		imageStretched = new PRadioButton(PGUIResourceManager.getString("LFEditor.PropertyImageStyle_imageStretchedRadioButton"));

		ButtonGroup bg = new ButtonGroup();
		bg.add(imageTiled);
		bg.add(imageCentered);
		bg.add(imageStretched);

		this.setLayout(new GridBagLayout());
		this.add(imageTiled, new GridBagConstraints2(0, 0, 1, 1, .5, .5, 16, 0, new Insets(5,5,0,5), 0, 0));
		this.add(imageCentered, new GridBagConstraints2(0, 1, 1, 1, .5, .5, 17, 0, new Insets(5,5,0,5), 0, 0));
		this.add(imageStretched, new GridBagConstraints2(0, 2, 1, 1, .5, .5, 18, 0, new Insets(5,5,5,5), 0, 0));

		initialized = true;
	}

	/**
	 * This method is used to set the current value of the current property.
	 *
	 * @param title the new value
	 */
	public void setValue(String title) {
		if(!initialized) init();

		// "CENTERED" is also accepted. Any other string falls back to centered, and null throws
		// NullPointerException.
		if(title.equals("TILED")) imageTiled.setSelected(true);
		else if(title.equals("CENTERED")) imageCentered.setSelected(true);
		else if(title.equals("STRETCHED")) imageStretched.setSelected(true);
		else imageCentered.setSelected(true);
	}
}

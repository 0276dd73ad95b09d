/*
 * Edits a color as three integer components, red, green and blue, each held in a bounded number
 * field beside a bordered swatch that shows the resulting color. The widgets are built lazily by
 * init on the first call to getValue, setValue or setButtonsPreferredSize. Moving any field
 * repaints the swatch through adjustmentValueChanged, while the button opens a shared color
 * chooser whose result is written back through setValue. The owning LFEditorPanel must be supplied
 * with setLFEditor before the button is pressed, because it provides the dialog's parent.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.colorchooser.PColorChooser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class PropertyColor extends PPanel implements AdjustmentListener,ActionListener {
		
	/**
	 * Red, green and blue fields in that order; getValue and setValue map them to array indices 0,
	 * 1 and 2.
	 */
	PScrollNumberField numberField1;
	PScrollNumberField numberField2;
	PScrollNumberField numberField3;
	PLabel label1;
	PLabel label2;
	PLabel label3;
	LineBorder lineBorder;
	PPanel colorPanel ;
	PButton other;
	PColorChooser colorChooser;

	String title;
	
	/**
	 * Used only in actionPerformed to find the top-level container that owns the color chooser
	 * dialog.
	 */
	LFEditorPanel lfeditor;

	private boolean initialized = false;
	
	public PropertyColor() {
		title = PGUIResourceManager.getString("LFEditor.PropertyColor_propertyTitle");
	}
	
	public void actionPerformed(ActionEvent e) {
		// A non-Frame top parent, such as a dialog or applet container, falls back to the shared
		// owner frame.
		Container parent = lfeditor.getTopParent();
		colorChooser = PColorChooser.getInstance(((parent instanceof Frame)?((Frame)parent):PGUIUtilities.getSharedOwnerFrame()));
		// getValue returns a fresh array, so it can be overwritten with the chosen color and
		// passed straight to setValue.
		int[] currValue = getValue();
		Color chosenColor = colorChooser.showColorChooserDialog(new Color(currValue[0],currValue[1],currValue[2]));
		// A null result leaves the fields and the swatch unchanged.
		if (chosenColor != null) {
			currValue[0]= chosenColor.getRed();
			currValue[1]= chosenColor.getGreen();
			currValue[2]= chosenColor.getBlue();
			setValue(currValue);
		}
	}
		
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Any single field change rebuilds the swatch from all three current values.
		int []s = new int[3];
		s = getValue();
		colorPanel.setBackground(new Color(s[0],s[1],s[2]));
	}
	
	public String getTitle() {
		return title;
	}
	
	public int[] getValue() {
		if (!initialized)
			init();

		int []s = new int[3];
		s[0] = numberField1.getValue();
		s[1] = numberField2.getValue();
		s[2] = numberField3.getValue();
		return s;
	}
	
	private void init() {
		
		numberField1 = new PScrollNumberField(3);
		numberField2 = new PScrollNumberField(3);
		numberField3 = new PScrollNumberField(3);
		
		// Each range is 0 to 255, so the values read from the fields stay valid for the Color
		// constructor.
		numberField1.setMinimum(0);
		numberField1.setMaximum(255);
		numberField2.setMinimum(0);
		numberField2.setMaximum(255);
		numberField3.setMinimum(0);
		numberField3.setMaximum(255);
	
		numberField1.setLoop(true);
		numberField2.setLoop(true);
		numberField3.setLoop(true);
		
		label1 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyColor_redLabel"));
		label2 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyColor_greenLabel"));
		label3 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyColor_blueLabel"));
		other = new PButton(PGUIResourceManager.getString("LFEditor.PropertyColor_otherButton"));
		lineBorder = new LineBorder(Color.black);
		colorPanel = new PPanel ();
		 
		setLayout(new GridBagLayout());
		colorPanel.setBorder(lineBorder);
		colorPanel.setPreferredSize(new Dimension(30,30));
		
				
		add(label1,new GridBagConstraints2(0,0,1,1,0.5,0.5,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
		add(label2,new GridBagConstraints2(0,1,1,1,0.5,0.5,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
		add(label3,new GridBagConstraints2(0,2,1,1,0.5,0.5,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));
		
		add(numberField1,new GridBagConstraints2(1,0,1,1,0.5,0.5,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		add(numberField2,new GridBagConstraints2(1,1,1,1,0.5,0.5,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		add(numberField3,new GridBagConstraints2(1,2,1,1,0.5,0.5,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,0),0,0));
		// The swatch spans all three field rows in the third column.
		add(colorPanel,new GridBagConstraints2(2,0,1,3,0.5,0.5,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));

		// The button spans all three columns on the row below the fields.
		add(other,new GridBagConstraints2(0,3,3,1,0.5,0.5,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,10,5),0,0));
				
		numberField1.addAdjustmentListener(this);
		numberField2.addAdjustmentListener(this);
		numberField3.addAdjustmentListener(this);
		other.addActionListener(this);
		
		initialized = true;
	}
	
	/**
	 * The button only exists after init, so init is run here first when needed.
	 */
	public void setButtonsPreferredSize(Dimension d) {
		if (!initialized) {
			initialized = true;
			init();
		}	
		other.setPreferredSize(d);
	}
	
	public void setLFEditor(LFEditorPanel lfeditor) {
		this.lfeditor = lfeditor;
	}
	
  	/**
  	 * The array needs at least three entries, each from 0 to 255; for example, {255, 0, 0} turns
  	 * the swatch red, and a value such as 300 makes the Color constructor throw
  	 * IllegalArgumentException.
  	 */
  	public void setValue(int[]s) {
  		if (!initialized)
			init();

		numberField1.setValue(s[0]);
		numberField2.setValue(s[1]);
		numberField3.setValue(s[2]);
		
		colorPanel.setBackground(new Color(s[0],s[1],s[2]));
	}
	
}

/*
 * Edits a font through an embedded font chooser panel and exchanges its value as a
 * "name,size,style" string. getValue writes that form from the selected font, and setValue splits
 * it back apart. Malformed or missing parts fall back to defaults instead of failing.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.fontchooser.PFontChooserPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

class PropertyFont extends PPanel {
	PFontChooserPanel fontPanel;
	
	private boolean initialized = false;

	String title = PGUIResourceManager.getString("LFEditor.PropertyFont_propertyTitle");

	public PropertyFont() {}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * For example, Serif at size 12 in bold (style 1) becomes "Serif,12,1", which setValue parses
	 * back.
	 */
	public String getValue() {
		if (!initialized)
			init();

		Font font = fontPanel.getSelectedFont();
		return new StringBuffer(String.valueOf(font.getName())).append(",").append(font.getSize()).append(",").append(font.getStyle()).toString();
	}
	
	private void init() {
		fontPanel = new PFontChooserPanel();
		fontPanel.setPreferredSize(new Dimension(200,250)); 
		setLayout(new GridBagLayout());
		
		add(fontPanel,new GridBagConstraints2(0,0,1,1,0.5,0.5,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		
		initialized = true;
	}
	
	public void setValue(String s) {
		if (!initialized)
			init();

		// An empty string selects Dialog, plain, size 12.
		if(s.equals("")) {
			fontPanel.setSelectedFont(new Font("Dialog", Font.PLAIN, 12));
			return;
		}

		String fontName ="";
		int number =0;
		String fontStyle="";
		String fontSize="";
		
		// the value has the form "name,size,style"
		for(int i=0;i<s.length();i++) {
			if(s.charAt(i)!=',') {
				switch(number) {
					case 0:
						fontName = new StringBuffer(fontName).append(s.charAt(i)).toString();
						break;
					case 1:
						fontSize = new StringBuffer(fontSize).append(s.charAt(i)).toString();
						break;
					case 2:
						fontStyle = new StringBuffer(fontStyle).append(s.charAt(i)).toString();
						break;
				}	
			}
			else {
				number++;
			}	
		}
		
		int size;
		try{
			size = new Integer(fontSize);
		}
		catch(NumberFormatException exception) {
			size =10;
		}
		
		int style;
		try{
			style = new Integer(fontStyle);
		}
		catch(NumberFormatException exception) {
			style =0;
		}
		
		fontPanel.setSelectedFont(new Font(fontName,style,size));
	}
}

/*
 * Gives the file chooser an icon-only combo box. This button acts as a non-editable combo box
 * editor that shows the selected entry's icon and fires "COMBO_CMD" to the chooser. It also acts
 * as the list renderer, drawing each dropdown entry through a second shared button that carries
 * text and an icon. The cell-editor methods do nothing or return fixed answers, because the value
 * is never typed.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.EventObject;

public class FileViewBoxEditor extends PButton implements ComboBoxEditor, ListCellRenderer, LookAndFeelListener 
{
	protected PFileChooser fc;
	protected PButton listButton;
	
	public FileViewBoxEditor (PFileChooser fc) 
	{
		this.fc = fc;
		
		setRequestFocusEnabled (false);
		setActionCommand ("COMBO_CMD");
		setPreferredSize (new Dimension (28,23));
		addActionListener (fc);
		
		initListButton ();
		UIManager.addLookAndFeelListener (this);
        // The tooltip is anchored at the button's bottom edge, using its preferred height of 23.
        setToolTipLocation(new Point(0, getPreferredSize().height));
	}
    
    public void lookAndFeelChanged(LookAndFeelEvent event)
    {
		// Only a component that has no peer has its UI tree refreshed here.
		if (listButton != null && listButton.getPeer() == null)
	    {
	        PGUIUtilities.updateComponentTreeUI (listButton);
	    }
		if (getPeer() == null)
	    {
	    	PGUIUtilities.updateComponentTreeUI (this);
	    }
    }
    
	private void initListButton()
	{
		listButton = new PButton ();
		listButton.setHorizontalTextPosition (0);
		listButton.setVerticalTextPosition (3);
		listButton.setTextIconGap (0);
	}
	
	public void addCellEditorListener (CellEditorListener cl) {	}
	public void cancelCellEditing ()	  {	}

	public java.awt.Component getEditor () { return this; }
	/**
	 * The editor's value is the button itself, not the selected item.
	 */
	public Object getValue () { return this; }
	public boolean isCellEditable (EventObject event) { return false;	}		
	public boolean isEditable () { return false; }
	public boolean isMultilineEnabled() { return false;	}
	
	public void removeCellEditorListener (CellEditorListener cl) { }		
	public void setEditable (boolean flag) {	}	
	public void setMultilineEnabled(boolean flag) {	}	
	public void setValue (Object value) 
	{ 		
		// Only ObjectIcon values change the icon, and any other value keeps the previous one; the
		// text is always cleared, so only the icon shows.
		if (value instanceof ObjectIcon)
		{
			setIcon (((ObjectIcon)value).getIcon());		
		}		
		setText ("");
	}	
	public boolean shouldSelectCell (EventObject event) {return true;}	
	public void startCellEditing ()	{}	
	public boolean stopCellEditing () {return true;}
	
	public Component getListCellRendererComponent (PList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		setOpaque (false);
		if (value instanceof ObjectIcon)
		{
			// The same listButton is reused for every entry, so each call overwrites its text,
			// icon and border. Selected entries get a button border and others a one-pixel empty
			// border, and a value that is not an ObjectIcon returns the button as the last call
			// left it.
			listButton.setText (value.toString());
			listButton.setIcon (((ObjectIcon)value).getIcon());
			if (isSelected)
			{
				listButton.setBorder (new BorderFactory.ButtonBorder (1));
			}
			else
			{
				listButton.setBorder (new EmptyBorder (1,1,1,1));
			}						
		}
		return listButton;
	}
}

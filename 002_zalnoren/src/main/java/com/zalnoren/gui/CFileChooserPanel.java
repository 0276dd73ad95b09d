/*
 * Panel pairing a label and a path text field with a Browse button that opens a file or directory
 * chooser. An optional check box, when selected, disables the field and the button. The chooser
 * kind is fixed in the constructor through `fcType`. File filters and the dialog title set
 * beforehand are applied each time Browse is pressed. A chosen path is written into the text
 * field, and a cancelled dialog leaves the field as it was.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class CFileChooserPanel extends PPanel implements ActionListener 
{	
    public CFileChooserPanel(Frame parent, int fcType, boolean isCheckBox)
    {
        label = new PLabel();
 	nameField = new PTextField();
	// Filters accumulate in insertion order with duplicates kept, and all of them are handed to
	// the chooser on every browse.
	fileFilters = new Vector( 1 );
 	
 	// Only `FILE_CH` and `DIR_CH` open a dialog; any other value makes Browse leave the field
 	// unchanged.
 	type = fcType;
 	parentFrame = parent;
        
        String s = GuiResourceManager.getResourceString("Browse_Button", "Browse");
    	browseButton = new PButton(s);
        browseButton.setIcon(ImageHolder.browseIcon);
        browseButton.setActionCommand(BROWSE_COMMAND);
	browseButton.addActionListener(this);
		
	setLayout( new GridBagLayout() );
 	// Label at row 0, column 0. Name field at row 1, spanning columns 0–1 and stretching
 	// horizontally. Browse button at row 1, column 2, keeping its natural size.
 	add(label, 
 	new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
 	add(nameField, 
 	new GridBagConstraints2(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
 	add(browseButton, 
 	new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
	
	// When this flag is false, `checkBox` stays null. Every check-box method below then throws
	// `NullPointerException` on that panel.
	if (isCheckBox){
	    s = GuiResourceManager.getResourceString("InternalCompilerCheckBox", "Internal compiler");
	    checkBox = new PCheckBox(s);
	    checkBox.setActionCommand(CHECKBOX_COMMAND);
	    checkBox.addActionListener(this);
 		
	    // The check box shares row 0 with the label, right-aligned in column 1 above the name
	    // field.
	    add(checkBox, 
 	    new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
	}
    }
    
    private void browseButton_actionPerformed() 
    {
	String thePath;
	// A null result means the dialog was cancelled or the type matched neither chooser kind.
	if ((thePath = specifyPath()) != null) 
 	    nameField.setText(thePath);
    }
	
    public void actionPerformed(ActionEvent ae) 
    {
	String comm = ae.getActionCommand();
	// Compares the command against the static strings assigned to the check box and the button,
	// using reference equality.
	if (comm == CHECKBOX_COMMAND)
	    checkBoxActionPerformed(ae);
	else if (comm == BROWSE_COMMAND)
	    browseButton_actionPerformed();
    }
	
    private void checkBoxActionPerformed(ActionEvent ae) 
    {
	boolean sel = checkBox.isSelected();
	// Selecting the check box disables manual path entry and browsing; clearing it enables both
	// again.
	nameField.setEnabled(!sel);
 	browseButton.setEnabled(!sel);
    }
	
    private String specifyPath() 
    {
	// The chooser comes from `getInstance` for the parent frame. `reinit` runs before this panel's
	// filters are added.
	PFileChooser aFileChooser = PFileChooser.getInstance( parentFrame );
	aFileChooser.reinit();
        
	// setting file filters
	for ( int i = 0; i < fileFilters.size(); i++ )
	    aFileChooser.addFileFilter((FileFilter)fileFilters.elementAt(i));

	// show dialog and return selected path or null if "Cancel" button is selected
	String[] thePath = null;
	switch (type)
	{
	    case FILE_CH:
		// `dialogName` stays null unless `setFileDialogTitle` was called first.
		thePath = aFileChooser.showFileDialog( dialogName, false );
		break;
	    case DIR_CH:
		thePath = aFileChooser.showDirDialog(dialogName, false);
		break;
	}
        
	if ( thePath == null )
 	    return null;
		
	// `reinit` is called a second time only after a successful selection, not after a cancel.
	aFileChooser.reinit();
	// Only the first returned path is used; for example `{"/a/x.txt", "/a/y.txt"}` yields
	// "/a/x.txt".
	String newPath = thePath[0];
	return newPath;
    }
	
    public void setCheckBoxState(boolean on) 
    {
	// Updates the field and button directly, the same way `checkBoxActionPerformed` does.
	checkBox.setSelected(on);
	nameField.setEnabled(!on);
	browseButton.setEnabled(!on);
    }
    
    /**
      * The type of a FileChooserPanel is set at construction time and cannot be 
      * changed during the lifetime of the object.
      */
    public void setChechboxVisible(boolean b)
    {
        checkBox.setVisible(b);
    }

    public void setCheckBoxTitle(String title)
    {
        checkBox.setText(title);
    }
	
    public boolean getCheckBoxState() 
    { 
	return checkBox.isSelected(); 
    }
	
    public void setNameFieldText( String n ) 
    { 
	nameField.setText(n); 
    } 
        
    public PTextField getNameTextField()
    {
        return nameField;
    }
    
    public PButton getButton()
    {
    	return browseButton;
    }
	
    public String getNameFieldText() 
    { 
	return nameField.getText(); 
    }
    public void setLabelText(String str )
    {
        // The label is created empty, so it shows no text until this is called.
        label.setText(str);
    }
    
    public void setFileDialogTitle(String str)
    {
        dialogName = str;
    }
    
    public void addFileFilter( String descr, String ext )
    {
        addFileFilter( new FileFilter( descr, ext ) );
    }
    
    public void addFileFilter( FileFilter ff )
    {
        // A newly added filter affects only later browses.
        fileFilters.addElement( ff );
    }
    
    private static String BROWSE_COMMAND = "BRO_CMD";
    private static String CHECKBOX_COMMAND = "CHB_CMD";
 	
    public static final int FILE_CH = 1;
    public static final int DIR_CH = 2;
    private int type;
 	
    private Vector fileFilters;
    private PTextField nameField;
    private PLabel label;
    private PCheckBox checkBox;
    private PButton browseButton;
    private String dialogName;
	private Frame parentFrame;
}

/*
 * Shows one labelled text field with a Browse button that opens a file or directory dialog and
 * writes the chosen path into the field. The int type passed to the constructor selects the dialog
 * title and label text from GuiResourceManager, and it also decides whether browsing picks a file
 * or a directory. Only a COMPILER_CH panel gets the extra check box; selecting it, by a click or
 * through setCheckBoxState, disables the field and the button. Callers read and write the path
 * through setNameFieldText and getNameFieldText.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FileChooserPanel extends PPanel implements ActionListener {

	/**
	 * Action commands that actionPerformed uses to tell the browse button from the check box; each
	 * component is given one of these constants.
	 */
	private static String BROWSE_COMMAND = "BRO_CMD";
	private static String CHECKBOX_COMMAND = "CHB_CMD";

	/**
	 * Type codes run 0 to 6. specifyPath relies on this order: codes below JSOURCE_CH choose a
	 * file, the rest a directory.
	 */
	public static int FILE_LIST_CH = 0;//list of files to compile choosen
	public static int APPLETVIEWER_CH = 1;
	public static int COMPILER_CH = 2;
	public static int INTERPRETER_CH = 3;
	public static int JSOURCE_CH = 4;//Java source choosen
	public static int COMPILER_OUTPUT_CH = 5;
    public static int PRJ_DIR_CH = 6; //Project working directory choosen

	/**
	 * Callers read this field as the chosen path; browsing overwrites it only when a path comes
	 * back.
	 */
	private PTextField nameField = new PTextField();
	private PLabel label = new PLabel();
	private PButton browseButton;
	/**
	 * Created only for COMPILER_CH and stays null for every other type.
	 */
	private PCheckBox checkBox;
  private Frame parentFrame;
  private String dialogName;
  private String labelText;
  private int type;

	public FileChooserPanel(Frame parentFrame, int type) {
		if ( type < APPLETVIEWER_CH && type > PRJ_DIR_CH ) {
			throw new IllegalArgumentException("Panel type not legal");
		}
		this.parentFrame = parentFrame;
		this.type = type;

		//Set properties according to type
		if ( type == FILE_LIST_CH ) {
			dialogName=GuiResourceManager.getResourceString("CHOOSE_FILE_LIST", "Choose File List");
			labelText=GuiResourceManager.getResourceString("ChooseFileListLabel", "Choose file list :");
		}
		else if ( type == APPLETVIEWER_CH ) {
			dialogName=GuiResourceManager.getResourceString("CHOOSE_APPLETVIEWER", "Choose Applet Viewer");
			labelText=GuiResourceManager.getResourceString("ChooseAppletViewerLabel", "Choose Applet viewer :");
		}
		else if ( type == COMPILER_CH ) {
			dialogName=GuiResourceManager.getResourceString("CHOOSE_COMPILER", "Choose Compiler");
			labelText=GuiResourceManager.getResourceString("ChooseCompilerLabel", "Choose compiler :");
		}
		else if ( type == INTERPRETER_CH ) {
			dialogName=GuiResourceManager.getResourceString("CHOOSE_INTERPRETER", "Choose Interpreter");
			labelText=GuiResourceManager.getResourceString("ChooseInterpreterLabel", "Choose interpreter :");
		}
		else if ( type == JSOURCE_CH ) {
			labelText=GuiResourceManager.getResourceString("ChooseJavaSourceLabel", "Choose Java Source Directory :");
			dialogName=GuiResourceManager.getResourceString("CHOOSE_JAVA_SOURCE", "Choose Java Source");
		}
		else if ( type == COMPILER_OUTPUT_CH ) {
			dialogName=GuiResourceManager.getResourceString("ChooseCompilerDir", "Choose Compiler Output Directory :");
			labelText=GuiResourceManager.getResourceString("ChooseCompilerDirLabel", "Choose Compiler Output Directory");
		}
		else if ( type == PRJ_DIR_CH ) {
			dialogName=GuiResourceManager.getResourceString("ChoosePrjWorkingDir", "Choose Project Working Directory :");
			labelText=GuiResourceManager.getResourceString("ChoosePrjDirLabel", "Choose Project Working Directory");
		}


		browseButton=new PButton(GuiResourceManager.getResourceString("Browse_Button", "Browse"),
                                                  ImageHolder.openIcon);
		browseButton.setActionCommand(BROWSE_COMMAND);
		browseButton.addActionListener(this);

		setLayout(new GridBagLayout());
		setBorder(new EtchedBorder());

		label.setText(labelText);
			// The label fills row 0, column 0; on a COMPILER_CH panel the check box takes column 1
			// of the same row.
			add(label, new GridBagConstraints2(
					0, 0, 1, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 5, 2, 5), 0, 0 ) );

		if ( type == COMPILER_CH ) {
			checkBox = new PCheckBox(GuiResourceManager.getResourceString("InternalCompilerCheckBox", "Internal compiler"));
			checkBox.setActionCommand(CHECKBOX_COMMAND);
			checkBox.addActionListener(this);

			add(checkBox, new GridBagConstraints2(
					1, 0, 1, 1, 1.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(2, 0, 2, 0), 0, 0 ) );
		}

			// The name field spans columns 0 and 1 of row 1 and takes the spare width, while the
			// browse button keeps its preferred size in column 2.
			add( nameField, new GridBagConstraints2(
					0, 1, 2, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 5, 2, 5), 0, 0 ) );
			add( browseButton, new GridBagConstraints2(
					2, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 5, 2, 5), 0, 0 ) );
	}

	/**
	 * Leaves the field untouched when specifyPath returns null.
	 */
	private void browseButton_actionPerformed() {
		String thePath=this.specifyPath();
		if(thePath!=null){
			nameField.setText(thePath);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String comm=e.getActionCommand();
		// Check box events are handled only for COMPILER_CH, the one type that has a check box;
		// any command other than the two constants is ignored.
		if ( type == COMPILER_CH && comm == CHECKBOX_COMMAND ) {
			checkBoxActionPerformed( e );
		}
		else
		if ( comm == BROWSE_COMMAND ) {
			browseButton_actionPerformed();
		}
	}

	/**
	 * Selecting the internal compiler box disables manual path entry and browsing; clearing it
	 * enables them again.
	 */
	private void checkBoxActionPerformed(ActionEvent e) {
		boolean sel = checkBox.isSelected();
		nameField.setEnabled(!sel);
		browseButton.setEnabled(!sel);
	}

    /**
     * Resets the chooser before showing it and again after a selection. A null result from the
     * dialog is passed on as null; otherwise only the first returned path is used, so a result
     * with several paths keeps just its first entry.
     */
    private String specifyPath(){
      PFileChooser aFileChooser = PFileChooser.getInstance(parentFrame);
      aFileChooser.reinit();
      // types below JSOURCE_CH pick a file, the others a directory
      String[] thePath;
      if(type<JSOURCE_CH)
        thePath = aFileChooser.showFileDialog(dialogName,false);
      else
        thePath = aFileChooser.showDirDialog(dialogName,false);
      if(thePath==null)
        return null;
      aFileChooser.reinit();
      String newPath=thePath[0];
      return newPath;
    }

	/**
	 * Sets the box, the field and the button together, matching what a click does. Only valid on a
	 * COMPILER_CH panel, since checkBox is null for other types and this throws
	 * NullPointerException.
	 */
	public void setCheckBoxState( boolean selected ) {
		checkBox.setSelected( selected );
		nameField.setEnabled( !selected );
		browseButton.setEnabled( !selected );
	}

	/**
	 * Also needs a COMPILER_CH panel, for the same null checkBox reason.
	 */
	public boolean getCheckBoxState() {
		return checkBox.isSelected();
	}

	public void setNameFieldText( String str ) {
		nameField.setText( str );
	}

	public String getNameFieldText() {
		return nameField.getText();
	}

}

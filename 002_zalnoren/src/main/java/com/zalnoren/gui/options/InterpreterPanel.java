/*
 * Builds a bordered panel with a label, a text field that holds an interpreter path, and a browse
 * button, laid out on a two-row grid bag. The browse action opens a file chooser over parentFrame
 * and, when a file is picked, writes its first path into the field. getInterpreterName and
 * setInterpreterName read and write that same field.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InterpreterPanel extends PPanel implements ActionListener{
	Border border = new EtchedBorder();
	GridBagLayout gridBag ;
	private PButton browseButton;
	private PTextField interpreterNameField;
	private PLabel interpreterLabel;
	private Frame parentFrame;
    /**
     * Action command set on the browse button; actionPerformed compares the incoming command with
     * this same string reference.
     */
    private static String BROWSE = "BROWSE";

	public InterpreterPanel(Frame parentFrame) {
		this.parentFrame = parentFrame;
		gridBag = new GridBagLayout ();
		setLayout( gridBag );
		setBorder(border);
		browseButton = new PButton(GuiResourceManager.getResourceString("Browse_Button", "Browse"), ImageHolder.openIcon);
        browseButton.setActionCommand(BROWSE);
        browseButton.addActionListener(this);        
		interpreterNameField = new PTextField();
		interpreterLabel = new PLabel();
	    interpreterLabel.setText(GuiResourceManager.getResourceString("ChooseInterpreterLabel", "Choose interpreter :"));
		interpreterNameField.setPreferredSize(new Dimension(150,19));
		interpreterNameField.setMinimumSize(new Dimension(150, 19));
		interpreterNameField.setMaximumSize(new Dimension(150, 19));
		// The label sits alone in row 0; the field and the button share row 1, and the field in
		// column 0 takes a horizontal weight of 1.0.
		add(interpreterNameField, new GridBagConstraints2( 0,1, 1,1, 1.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		add(interpreterLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0)); 
		add(browseButton, new GridBagConstraints2( 1,1, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
	}
	   public void actionPerformed(ActionEvent e) {
        String comm = e.getActionCommand();
        if(comm == BROWSE){
            browseButton_actionPerformed();
        }
    }
    
    private void browseButton_actionPerformed() {
    	String interpreterPath = specifyInterpreter();
    	// A cancelled choice leaves the field's current text unchanged.
    	if (interpreterPath != null) {
    		interpreterNameField.setText(interpreterPath);
    	}
    }

    private String specifyInterpreter() {
    	// The chooser comes from getInstance and is reinitialised before it is shown and again
    	// after a choice, but not when the dialog returns null.
    	PFileChooser aFileChooser = PFileChooser.getInstance(parentFrame);
        aFileChooser.reinit();
        String[] theInterpreter = aFileChooser.showFileDialog(GuiResourceManager.getResourceString("CHOOSE_INTERPRETER", "Choose Interpreter"), false);
        // A null result means no file was chosen; otherwise only the first returned path is used.
        if(theInterpreter == null) return null;
        String newPath = theInterpreter[0];
        aFileChooser.reinit();
        return newPath;
    }
	
	public String getInterpreterName() {
		return interpreterNameField.getText();
	}

	public void setInterpreterName(String interpreterName) {
		this.interpreterNameField.setText(interpreterName);
	}
}

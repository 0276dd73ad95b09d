package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.colorchooser.PColorBox;
import com.zalnoren.pgui.utils.colorchooser.PColorBox.ColorBoxEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * This class creates the dialog allowing the user to set the options for the help editor.
 */
public class EditorOptionsDialog extends CButtonsDialog implements ActionListener {
    /**
     * The <code>Object[]</code> that represent the combo box elements
     */
    Object[] data = {
        HelpResourceManager.getResourceString("BACKGROUND_LABEL", "Background"),
        HelpResourceManager.getResourceString("TEXT_LABEL", "Text"),
        HelpResourceManager.getResourceString("LINK_LABEL", "Link")};
    /**
     * The panel that represents container for combo box and color chooser
     */
    PCheckPanel colorPanel;
    /**
     * The panel that represents container for colors
     */
    PPanel colorContainerPanel;
    /**
     * The main client panel of the dialog
     */
    PPanel mainPanel = new PPanel();
    /**
     * The panel that represents container for label and text field containing the font size
     */
    PPanel fontPanel = new PPanel();
    /**
     * The combo box used for selecting the colors to be adjusted
     */
    PComboBox anElementsComboBox = new PComboBox();
    /**
     * The text field for the font size
     */
    PScrollNumberField aFontSizeTextField = new PScrollNumberField(4);
    /**
     * The label for the font size
     */
    PLabel aFontSizeLabel = new PLabel();
    /**
     * The ok button
     */
    PButton anOkButton = new PButton();
    /**
     * The cancel button
     */
    PButton aCancelButton = new PButton();
    /**
     * The check box for the color fields
     */
    PCheckBox fixedColorCheckBox = new PCheckBox();
    /**
     * The color chooser of the dialog
     */
    PColorBox colorBox = new PColorBox();
    /**
     * The integer that represents the current font size
     */
    int fontSize;
    /**
     * The flag which indicates if the user has check <code>Set fixed colors</code>
     */
    boolean isColorFixed;
    /**
     * The color of the background
     */
    Color backgroundColor;
    /**
     * The default color of the text
     */
    Color textColor;
    /**
     * The color of the links
     */
    Color linkColor;
    /**
     * Indicates whether the user has pressed ok
     */
    boolean isOkPressed;
    /**
     * The help viewer which uses the options
     */
    CHelpEnvironment helpFrame;

    /**
     * One shared instance per process. The CHelpEnvironment passed to the first getInstance call
     * is kept, and the argument of later calls is ignored.
     */
    private static EditorOptionsDialog optionsDialog = null;
    
    /**
     * Returns an instance of the <code>EditorOptionsDialog</code> class
     * @param helpFrame            any instance of the <code>CHelpEnvironment</code> class
     * @return the instance of the <code>EditorOptionsDialog</code>
     */
    public static EditorOptionsDialog getInstance(CHelpEnvironment helpFrame) {
	if (optionsDialog == null) {
	    optionsDialog = new EditorOptionsDialog(helpFrame);
	}
	return optionsDialog;
    }

    /**
     * Creates an instance of the <code>EditorOptionsDialog</code> class
     * @param helpFrame any instance of the <code>CHelpEnvironment</code> class
     */
    private EditorOptionsDialog(CHelpEnvironment helpFrame) {
        // The dialog is modal (the third argument is true), so showDialog waits in
        // setVisible(true) until OK, Cancel, Enter or Escape hides it.
        super(helpFrame.getParentFrame(), 
            HelpResourceManager.getResourceString("HelpOptionsDialog_Title", "Browser Options"), true);
        this.helpFrame = helpFrame;
        isOkPressed = false;
        init();
        setSize(300, 200);
        setLocationRelativeTo(helpFrame.getParentFrame());
    }

    /**
     * Initializes the <code>EditorOptionsDialog</code> class
     */
    void init() {
        for(int i=0; i<data.length; i++) {
            anElementsComboBox.addElement(data[i]);
        }
        anElementsComboBox.setEditable(false);
        anElementsComboBox.setSelectedItemIndex(0);
        anElementsComboBox.addActionListener(this);

        anOkButton = createOKButton();
        anOkButton.addActionListener(this);
        anOkButton.setMaximumSize(new Dimension(100,25));
        anOkButton.setPreferredSize(new Dimension(100,25));
        anOkButton.setMinimumSize(new Dimension(100,25));

        aCancelButton = createCancelButton();
        aCancelButton.addActionListener(this);
        aCancelButton.setMaximumSize(new Dimension(100,25));
        aCancelButton.setPreferredSize(new Dimension(100,25));
        aCancelButton.setMinimumSize(new Dimension(100,25));

        aFontSizeLabel.setText(HelpResourceManager.getResourceString("FontSizeLabel", "Font size :"));

        colorPanel = new PCheckPanel();
        colorPanel.setBorder(
            new TitledBorder( new EtchedBorder(), 
            HelpResourceManager.getResourceString("FixedColors_CheckBox", "Set Fixed Colors")));
        fixedColorCheckBox = colorPanel.getTitleComponent();
        fixedColorCheckBox.setSelected(false);
        fixedColorCheckBox.addActionListener(this);

        colorBox.addActionListener(this);
        colorContainerPanel = colorPanel.getContainerPanel();
        colorContainerPanel.setLayout(new GridBagLayout());
        colorContainerPanel.add(anElementsComboBox, new GridBagConstraints2(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        colorContainerPanel.add(colorBox, new GridBagConstraints2(1, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));

        fontPanel.setLayout(new GridBagLayout());
        fontPanel.add(aFontSizeLabel, new GridBagConstraints2(0, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        fontPanel.add(aFontSizeTextField, new GridBagConstraints2(1, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.add(colorPanel, new GridBagConstraints2(0, 0, 2, 1,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(fontPanel, new GridBagConstraints2(1, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        setBasePanel(mainPanel);
        addButton(anOkButton);
        addButton(aCancelButton);
	getRootPane().setDefaultButton(anOkButton);
    }

    /**
     * Shows the <code>EditorOptionsDialog</code> class
     * @return <code>true</code> if the user has pressed ok and <code>false</code> if not
     */
    public boolean showDialog() {
        // The instance is reused, so the result flag and all fields are reset from helpFrame on
        // every show. Nothing typed during an earlier cancelled session survives.
        isOkPressed = false;
        setInitialValues();
        setVisible(true);
        return isOkPressed;
    }

    /**
     * Sets the initial values when <code>EditorOptionsDialog</code> class is created
     */
    protected void setInitialValues() {
	fontSize=helpFrame.getFontSize();
        aFontSizeTextField.setText((new Integer(fontSize)).toString());
	isColorFixed=helpFrame.isColorFixed();
        fixedColorCheckBox.setSelected(isColorFixed);
	backgroundColor=helpFrame.getDefaultBackground();
	textColor=helpFrame.getDefaultTextColor();
	linkColor=helpFrame.getDefaultLinkColor();
	// Applies the checkbox state to the combo and colour box, and, when fixed colours are on,
	// loads the colour of the selected entry into the editor.
	colorFixedPerformed();
    }

    /**
     * Specifies the action listener for the different objects
     * @param e the action event which occurred
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == anOkButton)  {
            okPerformed();
        } else if (obj == aCancelButton) {
            cancelPerformed();
        } else if (obj == fixedColorCheckBox) {
	    // Toggles the flag rather than reading the checkbox. This stays in step only because
	    // setInitialValues sets both to the same value before each show.
	    isColorFixed=!isColorFixed;
            colorFixedPerformed();
	} else if (obj == anElementsComboBox) {
	    comboBoxPerformed();
	} else if (obj == colorBox) {
	    colorBoxPerformned();
	} else {
	    super.actionPerformed(e);
	}
    }

    /**
     * Enter behaves exactly like OK.
     */
    protected void performEnterAction(KeyEvent e) {
	okPerformed();
    }

    /**
     * Escape behaves exactly like Cancel.
     */
    protected void performEscapeAction(KeyEvent e) {
	cancelPerformed();
    }

    /**
     * Invokes when the user presses ok
     */
    private void okPerformed() {
        isOkPressed = true;
        setVisible(false);
	// Without fixed colours, any colours picked while the box was unchecked are dropped. Gray,
	// black and red are pushed to helpFrame instead.
	if (isColorFixed==false) {
	    backgroundColor=Color.gray;
	    textColor=Color.black;
	    linkColor=Color.red;
	}
	setCustomColors();
    }
    
    /**
     * Invokes when the user selects <code>Set Fixed Colors</code>
     */
    private void colorFixedPerformed() {
	anElementsComboBox.setEnabled(isColorFixed);
	colorBox.setEnabled(isColorFixed);
	if (isColorFixed==true) {
	    comboBoxPerformed();
	}
    }

    /**
     * Invokes when the user selects from the combo box
     */
    private void comboBoxPerformed() {
	Color aColor=null;
	// The cases must follow the order of data: 0 background, 1 text, 2 link. A new entry needs a
	// case here and in colorBoxPerformned. Otherwise the editor gets null.
	switch (anElementsComboBox.getSelectedItemIndex()) {
	    case 0: { aColor=backgroundColor; break; }
	    case 1: { aColor=textColor; break; }
	    case 2: { aColor=linkColor; break; }
	    default: break;
	}
	((ColorBoxEditor)colorBox.getComboBoxEditor()).setValue(aColor);
    }
    
    /**
     * Invokes when a color in the color chooser is selected
     */
    private void colorBoxPerformned() {
	// Stores the picked colour into the field of the entry currently selected. Switching entries
	// first reloads the editor through comboBoxPerformed, so each entry keeps its own colour.
	Color aColor=(Color)((ColorBoxEditor)colorBox.getComboBoxEditor()).getValue();
	switch (anElementsComboBox.getSelectedItemIndex()) {
	    case 0: { backgroundColor=aColor; break; }
	    case 1: { textColor=aColor; break; }
	    case 2: { linkColor=aColor; break; }
	    default: break;
	}
    }

    /**
     * Sets the custom colors which are set in the dialog
     */
    private void setCustomColors() {
	// These are reference comparisons. The setter is skipped only when it is the same Color
	// object, so an equal but distinct instance is still set.
	if (backgroundColor!=helpFrame.getDefaultBackground()) {
	    helpFrame.setDefaultBackground(backgroundColor);
	}
	if (textColor!=helpFrame.getDefaultTextColor()) {
	    helpFrame.setDefaultTextColor(textColor);
	}
	if (linkColor!=helpFrame.getDefaultLinkColor()) {
	    helpFrame.setDefaultLinkColor(linkColor);
	}
	if (isColorFixed!=helpFrame.isColorFixed()) {
	    helpFrame.setColorFixed(isColorFixed);
	}
	// Text that does not parse as an integer leaves fontSize at the value loaded in
	// setInitialValues. For example, " 14 " gives 14, while "abc" keeps the previous size.
	// setFontSize is called either way.
	try {
            Integer integer=new Integer(aFontSizeTextField.getTextField().getText().trim());
	    fontSize=integer.intValue();
        } catch(Exception ex) {
	    //nop
	}
	helpFrame.setFontSize(fontSize);
    }

    /**
     * Invokes when the user presses cancel
     */
    private void cancelPerformed() {
        isOkPressed = false;
        setVisible(false);
    }

    /**
     * Sets the default values for the user options
     */
    private void defaultPerformed() {
        // Unlike okPerformed's gray, the default background here is white. setCustomColors also
        // pushes the current fixed flag and font size. The dialog is then reloaded from helpFrame.
        backgroundColor = Color.white;
        textColor = Color.black;
        linkColor = Color.red;
	setCustomColors();
	helpFrame.loadCustomColors();
	setInitialValues();
    }
}

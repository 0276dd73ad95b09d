package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * This class is used to define the dialog used to set the documentation
 * directory.
 */
public class DirectoryDialog extends CButtonsDialog
        implements ActionListener,TextListener {
// PRIVATE/PROTECTED **********************************************************

    private CHelpEnvironment helpFrame;
    /** The currently opened instance */
    private static DirectoryDialog dirDialog=null;

    /** The text field which contains the documentation directory */
    private PTextField urlTextField = new PTextField(25);
    /** Browse button */
    private PButton browseButton = new PButton();
    /** Text field panel */
    private PPanel textFieldPanel = new PPanel();
    /** OK button */
    private PButton okButton = new PButton();
    /** Cancel button */
    private PButton cancelButton = new PButton();
    /** The globally used file chooser */
    private PFileChooser fileChooser=null;
    /** Set to true when the dialog was closed with OK */
    private boolean isOK=false;

    /**
     * Resolved once when the class loads. It is shared by the border and the chooser's title.
     */
    private static String title = HelpResourceManager.getResourceString
        ("DocumentationDirectory","Documentation Directory");
    Border urlBorder = new TitledBorder(new EtchedBorder(), title);

// CONSTRUCTORS ***************************************************************
    private DirectoryDialog(CHelpEnvironment helpFrame) {
        super(helpFrame.getParentFrame(),
	      HelpResourceManager.getResourceString("Directory_Title",
						    "Set Documentation Directory"),
	      true);
        this.helpFrame = helpFrame;
        visualInit();
        setSize(new Dimension(400,150));
    }

    /**
     * Singleton. The help frame of the first call is kept, and later arguments are ignored.
     */
    public static DirectoryDialog getInstance(CHelpEnvironment frame){
      if(dirDialog==null)
       dirDialog=new DirectoryDialog(frame);
       return dirDialog;
    }

// INIT EVENTS ****************************************************************
    /**
    * This method is a constructor helpper, it initializes the whole panel of the
    * dialog.
    */
    private void visualInit() {
        urlTextField.addTextListener(this);
        browseButton.setText(HelpResourceManager.getResourceString("Browse_Button","Browse ..."));
        // The mnemonic is the first character of the resource, so that resource must be non-empty.
        browseButton.setMnemonic(HelpResourceManager.getResourceString("Browse_Button.Mn","B").charAt(0));
        browseButton.addActionListener(this);
        browseButton.setIcon(ImageHolder.openIcon);
        browseButton.setMaximumSize(new Dimension(100, 25));
        browseButton.setPreferredSize(new Dimension(100, 25));
        browseButton.setMinimumSize(new Dimension(100, 25));
        textFieldPanel.setLayout(new GridBagLayout());
        textFieldPanel.setBorder(urlBorder);
        // The field spans two columns and stretches horizontally. The Browse button sits below it
        // in the right column.
        textFieldPanel.add(urlTextField,new GridBagConstraints2(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        textFieldPanel.add(browseButton,new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));


        // These replace the buttons created in the field initializers, so listeners and sizes are
        // set on the new instances.
        okButton = createOKButton();
        okButton.addActionListener(this);
        okButton.setMaximumSize(new Dimension(100, 25));
        okButton.setPreferredSize(new Dimension(100, 25));
        okButton.setMinimumSize(new Dimension(100, 25));
        addButton(okButton);
        cancelButton = createCancelButton();
        cancelButton.addActionListener(this);
        cancelButton.setMaximumSize(new Dimension(100, 25));
        cancelButton.setPreferredSize(new Dimension(100, 25));
        cancelButton.setMinimumSize(new Dimension(100, 25));
        addButton(cancelButton);

        getRootPane().setDefaultButton(okButton);
        setBasePanel(textFieldPanel);

    }

// ACTION EVENTS **********************************************************
   /**
    * Processes action events from the buttons of the dialog.
    */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == browseButton) {
            browsePerformed();
        } else if (obj == okButton) {
            okPerformed();
        } else if (obj == cancelButton) {
            cancelPerformed();
        }
    }

// DIALOGS METHODS ************************************************************
   /**
    * This method is to show the dialog.
    * @param homeDir the directory that is now documentation directory,
    * if any ...
    * @return Returns new documentation directory if the dialog was closed with
    * OK and null otherwise.
    */
    public String showDialog(String homeDir) {
      // Reset so that an earlier OK does not carry into this call.
      isOK = false;
      urlTextField.setText(homeDir);
      setLocationRelativeTo(helpFrame.getParentFrame());
      // The dialog is modal, so this blocks until OK, Cancel, Enter or Escape hides it.
      setVisible(true);
      if (isOK == false)
          return null;
      // Trimmed, e.g. " /docs " gives "/docs". Null is returned when the dialog was not closed
      // with OK.
      return urlTextField.getText().trim();
    }

/** Browse button pressed... */
    private void browsePerformed() {
        // The shared chooser is reinitialized before and after use, so its state does not carry
        // over between uses.
        initFileChooser();
        setFileChooserHomeDir(urlTextField.getText());
        // Only the first selected entry is used. A null result leaves the field unchanged.
        String[] files = fileChooser.showDirDialog(title,false);
        if(files != null) {
            try {
                java.io.File file = new java.io.File(files[0]);
                urlTextField.setText(file.toString());
            }
            catch(Exception ex) {
                initFileChooser();
            }
        }

       initFileChooser();
    }
    private void okPerformed() {
		// Set before hiding, because hiding releases the blocked showDialog call, which reads the
		// flag.
		isOK = true;
        setVisible(false);
    }
    private void cancelPerformed() {
		isOK = false;
        setVisible(false);
    }
    /**
    * Invoked when the user presses the enter key
    */
    protected void performEnterAction(java.awt.event.KeyEvent e) {
        if (okButton.isEnabled())
            okPerformed();
    }
    /**
    * Invoked when the user presses the escape key
    */
    protected void performEscapeAction(java.awt.event.KeyEvent e) {
        cancelPerformed();
    }

    /**
    * Invoked when the text in text field is changed.
    * @param e TextEvent which occured.
    */
    public void textValueChanged(TextEvent e) {
        checkOKButton(urlTextField.getText());
    }

    /**
    * Enables or disables 'OK' button depending on the passed parameter
    * @param str String with which we make decision to enable or disable
    * 'OK' button.
    */
    private void checkOKButton(String str) {
        // Any non-empty text enables OK. A field of only spaces counts too, and showDialog then
        // returns "".
        okButton.setEnabled(str.length() > 0);
    }

   /**
    * This method is to initialize the file chooser.
    */
    private void initFileChooser() {
       // Obtained once from PFileChooser.getInstance, then reused.
       if (fileChooser == null) {
		   fileChooser = com.zalnoren.pgui.utils.filechooser.PFileChooser.getInstance(helpFrame.getParentFrame());
       }

        fileChooser.reinit();
    }
   /**
    * Set the home directory for the file chooser.
    * @param location the current home directory.
    */
    private void setFileChooserHomeDir(String location) {
        // Null or empty text leaves the chooser's home directory as it was.
        if(location == null || location.equals(""))
            return;
        java.io.File file = new java.io.File(location);
        // A directory is used as it is. Otherwise an existing parent is used, e.g.
        // "/docs/index.html" gives "/docs". If neither applies, nothing changes.
        if(file.isDirectory()) {
            fileChooser.setHomeDir(location);
            return;
        }
        String parent = file.getParent();
        if (parent != null) {
            java.io.File dir = new java.io.File(parent);
            if (dir.exists())
                fileChooser.setHomeDir(parent);
        }
    }

}

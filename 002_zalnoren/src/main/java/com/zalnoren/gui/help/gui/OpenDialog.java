/*
 * Asks the user for a URL to load, either typed or picked as an HTML file through a file chooser
 * and turned into a file URL. One dialog is shared through getInstance; showDialog clears the
 * field, shows the dialog and returns the trimmed text only if OK, or Enter with text present, hid
 * it, otherwise null. The OK button follows whether the field is empty through the text listener,
 * and the file chooser is fetched lazily and reinitialised before and after each browse.
 */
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
import com.zalnoren.util.io.FileManager;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

public class OpenDialog extends CButtonsDialog implements ActionListener, TextListener {
    private CHelpEnvironment helpFrame;
    /**
     * Shared instance; the environment passed to the first getInstance call is the one used for
     * every later showing.
     */
    private static OpenDialog openDialog = null;
    private PTextField urlTextField = new PTextField();
    private PButton browseButton = new PButton();
    private PPanel textFieldPanel = new PPanel();

    private PButton okButton = new PButton();
    private PButton cancelButton = new PButton();



    private PFileChooser fileChooser = null;

    /**
     * Set by the OK and Cancel handlers just before hiding, and read by showDialog once setVisible
     * returns.
     */
    private boolean isOK = false;

    Border urlBorder = new TitledBorder(new EtchedBorder(), HelpResourceManager.getResourceString("URL_To_Load","URL to load :"));

    private OpenDialog(CHelpEnvironment helpFrame) {
        super(helpFrame.getParentFrame(), HelpResourceManager.getResourceString("OpenURL","Open URL"), true);
        this.helpFrame = helpFrame;
        visualInit();

    }

    /**
     * Later calls return the cached dialog and ignore their argument.
     */
    public static OpenDialog getInstance(CHelpEnvironment frame) {
        if(openDialog == null) {
            openDialog = new OpenDialog(frame);
        }
        return openDialog;
    }

    private void visualInit() {

        urlTextField.addTextListener(this);

        browseButton.setText(HelpResourceManager.getResourceString("Browse_Button","Browse ..."));
        browseButton.setToolTipText(HelpResourceManager.getResourceString("BrowseHTML_ToolTip","Browse for HTML file"));
        browseButton.setMnemonic(HelpResourceManager.getResourceString("Browse_Button.Mn","B").charAt(0));
        browseButton.addActionListener(this);
        browseButton.setIcon(ImageHolder.openIcon);
        browseButton.setMaximumSize(new Dimension(100, 25));
        browseButton.setPreferredSize(new Dimension(100, 25));
        browseButton.setMinimumSize(new Dimension(100, 25));

        textFieldPanel.setLayout(new GridBagLayout());
        textFieldPanel.setBorder(urlBorder);
        textFieldPanel.add(urlTextField, new GridBagConstraints2(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The text field spans both columns of row 0, and the browse button sits alone in column 1
        // of row 1, right-aligned beneath it.
        textFieldPanel.add(browseButton, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.EAST	, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));

        okButton = createOKButton();
        // Starts disabled because the field starts empty; textValueChanged enables it once text
        // appears.
        okButton.setEnabled(false  );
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

    public void textValueChanged(TextEvent e) {
        if (e.getSource() == urlTextField) {
            // Only the empty string disables OK; a field of spaces enables it, and showDialog then
            // returns "" after trimming.
            okButton.setEnabled(!urlTextField.getText().equals(""));
        }
    }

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

    public String showDialog() {
        // Reset on each call because the dialog instance is reused, so an earlier OK cannot carry
        // over into this showing.
        isOK = false;
        urlTextField.setText("");
        pack();
        // The fixed size set after pack replaces the packed size.
        setSize(400, 150);
        setLocationRelativeTo(helpFrame.getParentFrame());
        setVisible(true);
        if(!isOK) {
            return null;
        }
        return urlTextField.getText().trim();
    }

    private void browsePerformed() {
        initFileChooser();

        setFileChooserHomeDir();

        // Replaces the chooser's filter at index 0 with the HTML filter for this browse.
        fileChooser.removeFileFilter(0);
        fileChooser.addFileFilter("HTML Files", ".html,.htm");
        String[] files = fileChooser.showFileDialog(HelpResourceManager.getResourceString("FC_Title","Select HTML file"), false);
        if(files != null) {
            // Only the first chosen path is used; it is converted to a URL string, so a browsed
            // file lands in the field as a URL rather than a plain path.
            try {
                File file = new File(files[0]);
                urlTextField.setText(FileManager.toURL(file).toString());
            } catch(Exception ex){
                // If the conversion fails the field keeps its previous text and the chooser is
                // reset.
                initFileChooser();
            }
        }
        initFileChooser();
    }

    private void okPerformed() {
        isOK = true;
        setVisible(false);
    }

    private void cancelPerformed() {
        isOK = false;
        setVisible(false);
    }

    protected void performEnterAction(KeyEvent e) {
        // Mirrors the OK button's enabled state, so Enter does nothing while the field is empty.
        if(!urlTextField.getText().equals("")){
			okPerformed();
        }
	}

	protected void performEscapeAction(KeyEvent e) {
		cancelPerformed();
	}

    /**
     * Fetches the chooser for the help frame's parent on first use and resets it on every call.
     */
    private void initFileChooser() {
        if(fileChooser == null) {
            fileChooser = PFileChooser.getInstance(helpFrame.getParentFrame());
        }
        fileChooser.reinit();
    }

    /**
     * Starts the chooser in the folder of whatever the field currently points to, so browsing
     * again opens near the last chosen file.
     */
    private void setFileChooserHomeDir() {
        String location = urlTextField.getText().trim();
        if (location == null || location.equals("")) return;

        if (location.startsWith("file:/")) {
            // Drops "file:" and keeps the leading slash, e.g. "file:/home/help/index.html" becomes
            // "/home/help/index.html"; before a drive letter the slash is dropped too, so
            // "file:/C:/help/index.html" becomes "C:/help/index.html".
            location = location.substring(5);
            if (location.length() > 2 && location.charAt(2) == ':') {
                location = location.substring(1);
            }
        }
        File file = new File(location);
        // A directory is used as is; for a file such as "/home/help/index.html" the parent
        // "/home/help" is used, but only if that folder exists, otherwise no home directory is set
        // here.
        if(file.isDirectory()) {
            fileChooser.setHomeDir(location);
        } else {
            String parent = file.getParent();
            if (parent != null) {
                File dir = new File(parent);
                if (dir.exists())
                    fileChooser.setHomeDir(parent);
            }
        }
    }
}

package com.zalnoren.pgui.utils.fontchooser;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * A modal dialog for choosing a font. It shows a <CODE>PFontChooserPanel</CODE> together with an OK and a Cancel button.
 *
 */
public class PFontChooser extends PActionDialog implements ActionListener {
    /**
     * Shared instance, created lazily by getInstance only. The constructors and createFontChooser
     * always build separate instances that are never stored here.
     */
    private static PFontChooser fontChooser = null;     // THE single instance of this particular component

    private PFontChooserPanel fp;       // the panel to display all available fonts and to listen to the user's selection of a font
    private PButton okButton, cancelButton;
    private PPanel controlPanel;        // holds the OK and Cancel buttons
    private Frame parent;               // the parent component of the dialog
    protected boolean isOK;             // flag to indicate if the dialog was closed with the OK button
    /**
     * The dialog is centred on the parent only on its first showing. Later showings keep wherever
     * the dialog was last placed.
     */
    private boolean isFirstTimeShowing = true;  // helps the dialog to determine the location

    /**
     * Constructs a PFontChooser with its default behavior and a default title
     * @param parent the frame relative to which the font chooser is to be placed
     */
    public PFontChooser(Frame parent) {
        this(parent, PGUIResourceManager.getString("PFontChooser.fontChooser")); //$NON-NLS-1$
    }

    /**
     * Constructs a PFontChooser with its default behavior and a specified title
     * @param parent the Frame relative to which the font chooser is to be placed
     * @param title the String containing the title that will appear on the header of the PFontChooser
     */
    public PFontChooser(Frame parent, String title) {
        super(parent, title, true);

        this.parent = parent;
        fp = new PFontChooserPanel();
        cancelButton = new PButton(PGUIResourceManager.getString("PFontChooser.cancel_Button")); //$NON-NLS-1$
        // The mnemonic is the first character of the localized string, so that string must not be
        // empty.
        cancelButton.setMnemonic(PGUIResourceManager.getString("PFontChooser.cancelMnemonic").charAt(0)); //$NON-NLS-1$
        cancelButton.addActionListener(this);
        okButton = new PButton(PGUIResourceManager.getString("PFontChooser.OK_Button")); //$NON-NLS-1$
        okButton.setMnemonic(PGUIResourceManager.getString("PFontChooser.okMnemonic").charAt(0)); //$NON-NLS-1$
        okButton.addActionListener(this);

        // the OK button is always equal in width to the cancel one
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        controlPanel = new PPanel();
        controlPanel.add(okButton);
        controlPanel.add(cancelButton);

        // A fresh dialog counts as cancelled until the OK or enter action runs.
        isOK = false;

        // Enter in the dialog activates the OK button, which goes through actionPerformed to
        // performEnterAction.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(fp);
        getContentPane().add(controlPanel, BorderLayout.SOUTH);
    }

    /**
     * Implementation of the <CODE>java.awt.event.ActionListener</CODE>. Manages the two buttons in this class:
     * the OK button and the Cancel button
     * @param event the event thrown when a button is clicked by the user
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // Both actions ignore their event argument, so null is passed for button clicks.
            performEnterAction(null);
        } else if (event.getSource() == cancelButton) {
            performEscapeAction(null);
        }
    }

    /**
     * Creates a PFontChooser with its default behavior and a default title
     * @param parent parent of the font chooser
     * @return the PFontChooser component
     */
    public static PFontChooser createFontChooser(Frame parent) {
        return new PFontChooser(parent);
    }

    /**
     * Creates a PFontChooser with its default behavior and a specified title
     * @param parent parent of the font chooser
     * @param title the String containing the title that will appear on the header of the PFontChooser
     * @return the PFontChooser component
     */
    public static PFontChooser createFontChooser(Frame parent, String title) {
        return new PFontChooser(parent, title);
    }

    /**
     * Returns the single instance of this class. Creates it, if needed.
     * @param parent the frame relative to which the font chooser is to be placed
     * @return a reference to the single instance of this class
     */
    public synchronized static PFontChooser getInstance(Frame parent) {
        // Only the parent passed on the very first call is used. Later calls return the same
        // dialog with its original parent.
        if (fontChooser == null) {
            fontChooser = new PFontChooser(parent);
        }
        return fontChooser;
    }

    /**
     * Returns the maximum size available for the fonts
     * @return the maximum font size
     */
    public int getMaximumFontSize() {
        return fp.getMaximumFontSize();
    }

    /**
     * Returns the minimum size available for the fonts
     * @return the minimum font size
     */
    public int getMinimumFontSize() {
        return fp.getMinimumFontSize();
    }

    /**
     * Returns the text sample used to preview the fonts
     * @return the text sample used to preview the fonts
     */
    public String getPreviewText() {
        return fp.getPreviewText();
    }

    /**
     * Gets the currently selected typeface flags, i.e. the Font format
     * @return a Font that reflects the typeface flags currently set for the open PFontChooser
     */
    public Font getSelectedFont() {
        return fp.getSelectedFont();
    }

    /**
     * Upon close the dialog ends in one of two states - confirmed with the OK button (or the enter action) or
     * cancelled with the Cancel button (or the escape action).
     * @return true only if the ok button was clicked
     */
    public boolean isOK() {
        return isOK;
    }

    /**
     * Performs an ENTER similar action
     * @param event the event occurred.
     */
    protected void performEnterAction(KeyEvent event) {
        // isOK must be set before hiding, because hiding the modal dialog releases
        // showFontChooserDialog, which reads it straight away.
        isOK = true;
        setVisible(false);
    }

    /**
     * Performs an ESCAPE similar action
     * @param event the event occurred.
     */
    protected void performEscapeAction(KeyEvent event) {
        // Cancel leaves the panel's font as the user edited it; only the null result of
        // showFontChooserDialog hides that edit.
        isOK = false;
        setVisible(false);
    }

    /**
     * Sets the maximum size to be used by the preview text. If the parameter is zero or less the value will be ignored
     * @param max the new maximum font size
     */
    public void setMaximumFontSize(int max) {
        fp.setMaximumFontSize(max);
    }

    /**
     * Sets the minimum size to be used by the preview text. If the parameter is zero or less the value will be ignored
     * @param min the new minimum font size
     */
    public void setMinimumFontSize(int min) {
        fp.setMinimumFontSize(min);
    }

    /**
     * Makes the dialog modal.
     * @param modal Ignored
     */
    public void setModal(boolean modal) {
        // The dialog is always modal, whatever the argument. showFontChooserDialog depends on
        // setVisible(true) blocking until the dialog closes.
        super.setModal(true);
    }

    /**
     * Sets the text to be used to preview the fonts
     * @param previewText the new text to be displayed when previewing the font which will replace the old one
     */
    public void setPreviewText(String previewText) {
        fp.setPreviewText(previewText);
    }

    /**
     * Opens the font chooser dialog (using the default preview text). If the user is satisfied with their selection,
     * i.e. they hit the OK button, this method returns the selected font, otherwise it returns null
     * @return the selected font (if any) on success, or null if the the chooser was cancelled by the user
     */
    public Font showFontChooserDialog() {
        return showFontChooserDialog(null, null);
    }

    /**
     * Opens the font chooser dialog with the the supplied initial text. If the user is satisfied with their selection,
     * i.e. they hit the OK button, this method returns the selected font, otherwise it returns null
     * @param previewText the text to be displayed when previewing the font
     * @return the selected font (if any) or null if the user cancelled the chooser by hitting Cancel button
     */
    public Font showFontChooserDialog(String previewText) {
        return showFontChooserDialog(previewText, null);
    }

    /**
     * Opens the font chooser dialog and returns the result returned as a font on success. Possible initial values for
     * the preview text and the initial font can be supplied as parameters to the method
     * @param previewText the text to be displayed when previewing the font
     * @param font the font to be used as a start point, if any
     * @return either a valid font on success or null if the fontChooser was cancelled by the user
     */
    public Font showFontChooserDialog(String previewText, Font font) {
        // Packing first gives the dialog its real size before it is positioned relative to the
        // parent.
        pack();
        // Reset so that an OK from an earlier showing cannot leak into this one.
        isOK = false;

        if (isFirstTimeShowing) {
            setLocationRelativeTo(parent);
            isFirstTimeShowing = false;
        }

        // A null preview text or font keeps what the panel already had, so a reused dialog shows
        // the previous text and selection. A font whose name is not in the list also leaves the
        // selection unchanged.
        fp.setPreviewText(previewText);
        fp.setSelectedFont(font);
        // Blocks here until performEnterAction or performEscapeAction hides the dialog.
        setVisible(true);

        // On OK, returns whatever font the panel holds at this point, including every edit made
        // while the dialog was open.
        return !isOK ? null : fp.getSelectedFont();
    }
}

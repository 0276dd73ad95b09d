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

/** An Object of this class allowes the user to choose a font.
<pre> 

sample code:

	Frame f = new Frame("PFontChooser example");

       ... // some code
            // main steps are

	// create the chooser 
	PFontChooser fontChooser = PFontChooser.createFontChooser(f);
	
	// set some properties in case of need
	fontChooser.setPreviewText("text for the preview example");
	fontChooser.setMaximumFontSize(25);
	fontChooser.setMinimumFontSize(8);
	
	// invoke the modal dialog
        Font font = fontChooser.showFontChooserDialog(
                            "new specified Preveiw text for this invocation");
	// use the font if not null
        if( null != font)
          applyFont( font)
		
</pre>
*/
public class PFontChooser extends PActionDialog implements ActionListener 
{
    /**
     * Holds the one instance handed out by getInstance; instances built through the constructors
     * or createFontChooser are never stored here.
     */
    static private PFontChooser fontChooser = null;
    
    /**
    * A synchronize getInstance method
    *
    * @param parent - the parent Frame everytime the PFontChooser dialog will be shown as a modal dialog relative to it
    * @return the the single instance of the PFontChooser class 
    */
    static synchronized public PFontChooser getInstance(final Frame parent) {
	// Only the first call creates the dialog, so the parent passed on that call is kept and later
	// parents are ignored.
	if( fontChooser == null) {
	    fontChooser = new PFontChooser(parent);
	}
	return fontChooser;
    }
    
    /**
    * The fontChooser component which contain the UI and logics for the font choosing        
    */
    private PFontChooserPanel fp;
    /** The PButton "OK" */
    private PButton okButton;
    /** The PButton "Cancel" */
    private PButton cancelButton;
    /** The panel which contains the PButtons "Cancel" and "OK" */
    private PPanel controlPanel;
    /** Indicate if thee user pressed the "OK" button or if the dialog was closed in other way */
    protected boolean isOK;

    /** Indicate if the dialog is shown for first time */
    private boolean isFirstTimeShowing = true;
    /** the parent Frame everytime the PFontChooser dialog will be shown as a modal dialog relative to it */
    private Frame parent;

    
    /**
    * Constructs a new PFontChooser Object
    */        
    public PFontChooser(Frame parent) {
	this(parent, PGUIResourceManager.getString("PFontChooser.fontChooser"));
    }

    /**
    * Constructs a new PFontChooser Object
    */        
    public PFontChooser(Frame parent, String title) {
	super(parent, title, true);
        this.parent = parent;
        
	fp = new PFontChooserPanel();
	cancelButton = new PButton(PGUIResourceManager.getString("PFontChooser.cancel_Button"));
        // The mnemonic is the first character of the resource string, so that string must not be
        // empty or charAt(0) throws.
        cancelButton.setMnemonic(PGUIResourceManager.getString("PFontChooser.cancelMnemonic").charAt(0));
	cancelButton.addActionListener(this);

	okButton = new PButton(PGUIResourceManager.getString("PFontChooser.OK_Button"));
        okButton.setMnemonic(PGUIResourceManager.getString("PFontChooser.okMnemonic").charAt(0));
	okButton.addActionListener(this);
	// Gives OK the same preferred size as Cancel so the two buttons match.
	okButton.setPreferredSize(cancelButton.getPreferredSize());

	controlPanel = new PPanel();
	controlPanel.add(okButton);
	controlPanel.add(cancelButton);

	isOK = false;
	// Enter on the dialog acts as OK.
	getRootPane().setDefaultButton(okButton);

	this.getContentPane().add(fp);
	this.getContentPane().add(controlPanel, BorderLayout.SOUTH);
        
    }

    public void actionPerformed(ActionEvent e) {
        
	if(e.getSource() == okButton) {
	   // The key event is ignored by performEnterAction, so passing null is fine.
	   performEnterAction(null);
	}    
        else if(e.getSource() == cancelButton) {
	   performEscapeAction(null);
	}
    }

    /**
    * Returns the selected Font        
    * @return - the selected Font
    */
    public Font getSelectedFont() {
	return fp.getSelectedFont();
    }

    /**
    * Returns the maximal font size which can be choosed       
    * @return - maximum allowed font size
    *           default value is <code>64</code> 
    */
    public int getMaximumFontSize() {
	return fp.getMaximumFontSize();
    }

    /**
    * Sets the maximal font size which can be choosed       
    * @param maxSize - maximum allowed font size
    *           default value is <code>64</code> 
    */
    public void setMaximumFontSize( int maxSize) {
	fp.setMaximumFontSize( maxSize);
    }
    

    /**
    * Returns the minimal font size which can be choosed       
    * @return - minimum allowed font size
    *           default value is <code>1</code> 
    */
    public int getMinimumFontSize() {        
	return fp.getMinimumFontSize();
    }

    /**
    * Sets the minimal font size which can be choosed       
    * @param minSize - minimum allowed font size
    *        the default value is <code>1</code> 
    */
    public void setMinimumFontSize( int minSize) {
	fp.setMinimumFontSize( minSize);
    }

    /**
    * sets the preview text
    * @param previewText - the preview text
    */
    public void setPreviewText(String previewText) {
	fp.setPreviewText(previewText);
    }

    /**
    * returns the preview text        
    * @return - preview text        
    */
    public String getPreviewText() {
	return fp.getPreviewText();
    }
    
    /**
     * The argument is ignored and the dialog always stays modal; showFontChooserDialog depends on
     * setVisible(true) blocking until the dialog is hidden.
     */
    public void setModal(boolean modal) {
	super.setModal(true);
    }

    /**
    * Static factory method for creating of PFontChooser                
    * @param parent - The parent Frame of the invoked dialogs
    * @return - new font chooser
    */
    static public PFontChooser createFontChooser(Frame parent) {
        return new PFontChooser(parent);
    }

    /**
    * factory method for creating of PFontChooser        
    * @param parent - The parent Frame of the invoked dialogs 
    * @param title - The title of the PFontChooserDialog
    * @return - new font chooser
    */
    static public PFontChooser createFontChooser(Frame parent, String title) {
        return new PFontChooser(parent, title);
    }

    /**
     * isOK must be set before hiding, because hiding releases the blocked setVisible(true) call,
     * and that call then reads isOK.
     */
    protected void performEnterAction(KeyEvent evt) { 
        isOK = true;
        setVisible(false);
    }

    protected void performEscapeAction(KeyEvent evt) {
        isOK = false;
        setVisible(false);
    }

    /**
    * Returns whether the user pressed the "OK" button or the dialog was closed in other way                
    * @return - <code>true</code> if the user pressed the "OK" button; <code>false</code> otherwise
    */
    public boolean isOK() {
	return isOK;
    }    

    /** Shows Font chooser dialog and allows to the user to choose a font
      * @param previewText - a text which will be used instead than this was set by setPreviewText(String ) in the preview area.         
      *            If <code>null</code> is specified the text already set by setPreviewText(String ),
      *             or if no text was set a default text for preview will be used         
      * @param preSelectedFont - Font which will be preselected in the Dialog.
      *             if <code>null</code> is specified no font would be preselected  
      * @return - user choosed font. If <code>null</code> is returned, then the chooser was closed by pressing "Cancel" or the X button
      */
    public Font showFontChooserDialog(String previewText, Font preSelectedFont) {

	// Packs before positioning so that setLocationRelativeTo works from the final size.
	pack();

	// Clears any result left from an earlier showing, so a close that does not pass through
	// performEnterAction returns null.
	isOK = false;

	// Centres on the parent only the first time; later showings keep the last position.
	if(isFirstTimeShowing) {
	    setLocationRelativeTo(parent);
	    isFirstTimeShowing = false;
	}

	// A null text leaves the current preview text unchanged.
	fp.setPreviewText(previewText);
	// A null font leaves the current selection unchanged.
	fp.setSelectedFont(preSelectedFont);
	// Blocks here until performEnterAction or performEscapeAction hides the dialog.
	setVisible(true);
	if(!isOK)
	    return null;
	else {
    	    return fp.getSelectedFont();
	}
    }

    /** Shows Font chooser dialog and allows to the user to choose a font
      * The current font as in the preview area will be preselected        
      * @param previewText - a text which will be used instead than this was set by setPreviewText(String ) in the preview area.         
      *            If <code>null</code> is specified the text already set by setPreviewText(String ),
      *             or if no text was set a default text for preview will be used      
      * @return - user choosed font. If <code>null</code> is returned, then the chosser was closed by pressing "Cancel" or the X button
      */
    public Font showFontChooserDialog(String previewText) {
        return showFontChooserDialog( previewText, null);
    }

    
    /** Shows Font chooser dialog and allows to the user to choose a font
      * The current font as in the preview area will be preselected        
      * the default preview text as specified by setPreviewText(String ) or the default text for preview
      * the text already set as preview
      * will be used instead        
      * @return - user choosed font. If <code>null</code> is returned, then the chooser was closed by pressing "Cancel" or the X button
      */
    public Font showFontChooserDialog() {
        return showFontChooserDialog( null, null);
    }

}

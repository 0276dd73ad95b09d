package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.Browser;
import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * The <code>FindDialog</code> class provides dialog that allows
 *  user to search text in the active page.
 * Most of the time, you will just create an instance of this class and bring it
 * up to the user.
 */
public class FindDialog extends CButtonsDialog implements ActionListener, TextListener {

    /**
     * One shared instance. frame, title and modal come from the first getInstance call only. The
     * browser can be replaced later through show(Browser).
     */
    private static FindDialog findDialog = null;
    PPanel findPanel = new PPanel();
    PComboBox findText = new PComboBox();
    int count=0;
    PLabel label = new PLabel();
    PButton findNext = new PButton();
    PCheckBox matchcase = new PCheckBox();
    PCheckBox matchwwo = new PCheckBox();
    PPanel matchPanel = new PPanel();
    PPanel downPanel = new PPanel();
    PButton cancel = new PButton();
    PRadioButton up = new PRadioButton();
    PRadioButton down = new PRadioButton();
    ButtonGroup buttonGroup = new ButtonGroup();
    PPanel buttonPanel = new PPanel();

    //Whether matchcase is checked or not
    boolean matchCase=false;

    //Whether MWWO is checked or not
    boolean matchWholeWordOnly=false;

    //Last search text
    String lastText="";

    //Last found code
    int lastCode=0;

    //Whether the search direction is UP
    boolean upDirection=false;

    //The browser used
    private Browser cBrowser;

    /**
     * Returns an instance of the <code>FindDialog</code> class
     * @param frame                    the frame where the dialog will be displayed
     * @param title                    the title of the dialog
     * @param modal                    whether the dialog will be modal
     * @param cBrowser                 the browser where the search will be done
     * @return the instance of the <code>FindDialog</code> class
     */
    public static FindDialog getInstance(Frame frame, String title, boolean modal, Browser cBrowser) {
        if (findDialog == null) {
            findDialog = new FindDialog(frame, title, modal, cBrowser);
        }
        return findDialog;
    }

    /**
     * Instantiates the <code>FindDialog</code> class
     * @param frame                    the frame where the dialog will be displayed
     * @param title                    the title of the dialog
     * @param modal                    whether the dialog will be modal
     * @param cBrowser                 the browser where the search will be done
     */
    private FindDialog(Frame frame, String title, boolean modal, Browser cBrowser) {
        super(frame, title, modal);
        this.cBrowser = cBrowser;
        // Any exception while building or packing is ignored, so the constructor always returns.
        // In that case the layout may stop partway.
        try {
            visualInit();
            pack();
            // center the dialog on the parent
            setLocationRelativeTo(frame);
        } catch(Exception exception) {}
    }

    /**
     * Initializes the <code>FindDialog</code> class
     */
    void visualInit() throws Exception {
        findText.setEditable(true);
	Component editor=(Component)findText.getComboBoxEditor();
	// The key listener on the editor component lets Enter and Escape typed into the combo text
	// reach keyPressed.
	editor.addKeyListener(this);
	findText.setVisibleRows(4);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(findPanel, BorderLayout.CENTER);

	getContentPane().repaint();
        getContentPane().validate();

        findNext.setText(HelpResourceManager.getResourceString("Find_Next_Button", "Find Next"));
        // Every mnemonic resource must be non-empty. charAt(0) on an empty string throws, which
        // ends visualInit early, and the constructor then swallows the exception.
        findNext.setMnemonic(HelpResourceManager.getResourceString("Find_Next_Button.Mn", "F").charAt(0));
        cancel = createCancelButton();
        label.setText(HelpResourceManager.getResourceString("Find_Label", "Find What:"));
        matchcase.setText(HelpResourceManager.getResourceString("Match_Case_CheckBox", "Match case"));
        matchcase.setMnemonic(HelpResourceManager.getResourceString("FindDialog.case.mnemonic", "c").charAt(0));
        matchwwo.setText(HelpResourceManager.getResourceString("Match_Whole_Word_CheckBox", "Match whole wold only"));
        matchwwo.setMnemonic(HelpResourceManager.getResourceString("FindDialog.whole.mnemonic", "w").charAt(0));
        matchcase.setSelected(false);
        matchwwo.setSelected(false);

	((PTextField)findText.getComboBoxEditor().getEditor()).addTextListener(this);

	findText.setPreferredSize(new Dimension(150,19));
	findText.setMinimumSize(new Dimension(150,19));
	findText.setMaximumSize(new Dimension(150,19));

        up.setText(HelpResourceManager.getResourceString("UpLabel", "Up"));
        down.setText(HelpResourceManager.getResourceString("DownLabel", "Down"));
        up.setMnemonic(HelpResourceManager.getResourceString("FindDialog.up.mnemonic", "u").charAt(0));
        down.setMnemonic(HelpResourceManager.getResourceString("FindDialog.down.mnemonic", "d").charAt(0));
        buttonGroup.add(up);
        buttonGroup.add(down);
        // Down is preselected to match the initial upDirection of false.
        down.setSelected(true);

        downPanel.setLayout(new GridBagLayout());
        matchPanel.setLayout(new GridBagLayout());
        findPanel.setLayout(new GridBagLayout());
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBorder(
            new TitledBorder(
            HelpResourceManager.getResourceString("Direction_Border", "Direction")));

        findPanel.add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 10), 0, 0));
        findPanel.add(findText, new GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        findPanel.add(findNext, new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        findPanel.add(cancel, new GridBagConstraints2(3, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        findPanel.add(downPanel, new GridBagConstraints2(0, 1, 3, 3, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 5, 5, 10), 0, 0));
        downPanel.add(matchPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        downPanel.add(buttonPanel, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        matchPanel.add(matchcase, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 1, 3), 0, 0));
        matchPanel.add(matchwwo, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(1, 5, 5, 3), 0, 0));
        buttonPanel.add(up, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(down, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        matchcase.addActionListener(this);
        matchwwo.addActionListener(this);
        up.addActionListener(this);
        down.addActionListener(this);
        findNext.addActionListener(this);

        findNext.setMaximumSize(new Dimension(100,25));
        findNext.setPreferredSize(new Dimension(100,25));
        findNext.setMinimumSize(new Dimension(100,25));

        cancel.addActionListener(this);
        cancel.setMaximumSize(new Dimension(100,25));
        cancel.setPreferredSize(new Dimension(100,25));
        cancel.setMinimumSize(new Dimension(100,25));

	getRootPane().setDefaultButton(findNext);	
    }

    /**
     * Specifies the action listener for the different objects
     * @param e the action event which occurred
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == matchcase){
            matchcase_actionPerformed();
        } else if (obj == matchwwo) {
            matchwwo_actionPerformed();
        } else if (obj == up){
            up_actionPerformed();
        } else if (obj == down){
            down_actionPerformed();
        } else if (obj == findNext) {
            findNext_actionPerformed();
        } else if (obj == cancel){
            aCancelButton_actionPerformed();
	}
    }

    protected void performEnterAction(KeyEvent e) {
	findNext_actionPerformed();
    }

    protected void performEscapeAction(KeyEvent e) {
	aCancelButton_actionPerformed();
    }

    public void keyPressed(KeyEvent e) {
        // Enter starts a search only while Find Next is enabled, so an empty field does nothing.
        super.keyPressed(e);

	int keyCode = e.getKeyCode();
	if (keyCode == KeyEvent.VK_ENTER) {
	    if (findNext.isEnabled()) {
		findNext_actionPerformed();
	    }
	} else if (keyCode == KeyEvent.VK_ESCAPE) {
	    aCancelButton_actionPerformed();
	}
    }

    /**
     * Sets the browser where the search will be done and shows the dialog
     * @param cBrowser the browser where the search will be done
     */
    public void show(Browser cBrowser) {
        this.cBrowser = cBrowser;

	// The browser is switched before showing, so later searches run against the page passed here.
	findText.requestFocus();
        super.setVisible(true);
    }

    /**
     * Gets the text for the last search
     * @return the text for the last search
     */
    public String getLastText(){
        return lastText;
    }

    /**
     * Gets the matchcase options
     * @return the matchcase options
     */
    public boolean getMatchcase(){
        return matchCase;
    }

    /**
     * Gets the MWWO options
     * @return the MWWO options
     */
    public boolean getMWWO(){
        return matchWholeWordOnly;
    }

    /**
     * Sets the text which to be searched
     * @param word the text which to be searched
     */
    public void setSearch(String word){
	PTextField comboField=(PTextField)findText.getComboBoxEditor().getEditor();
        comboField.setText(word);
        // A blank word is still shown in the field, but it is never added to the history.
        if (word.trim().length() == 0){
            return;
        }
        addInVector();
    }

    /**
     * Invoked when the Find Next button is pressed
     */
    void findNext_actionPerformed(){
        String text = getText().trim();
        if (text.length()==0){
            return;
        }
        // New text resets lastCode to -1 so the search starts afresh. Repeating the same text
        // continues from the position the previous search returned.
        if (lastText.equals(text)==false){
            lastCode=-1;
        }
        lastCode=cBrowser.search(lastCode, text, false, matchCase, matchWholeWordOnly, upDirection);
        lastText=text;
        // This beeps only when the search finds nothing.
        if (lastCode == -1){
            getToolkit().beep();
        }
        addInVector();
    }

    /**
     * Invoked when the Cancel button is pressed
     */
    void aCancelButton_actionPerformed(){
        setVisible(false);
    }

    /**
     * Invoked when the matchcase cb is pressed
     */
    void matchcase_actionPerformed(){
        // This flag mirrors the checkbox and is read at the next search.
        if (matchcase.isSelected()){
            matchCase = true;
        } else {
            matchCase = false;
        }
    }

    /**
     * Invoked when the MWWO cb is pressed
     */
    void matchwwo_actionPerformed(){
        if (matchwwo.isSelected()){
            matchWholeWordOnly = true;
        } else {
            matchWholeWordOnly = false;
        }
    }

    /**
     * Invoked when the Up radio button is pressed
     */
    void up_actionPerformed(){
        // Only the direction flag changes; it is used by the next Find Next.
        upDirection = true;
    }

    /**
     * Invoked when the Down radio button is pressed
     */
    void down_actionPerformed(){
        upDirection = false;
    }

    /**
     * Adds elements in the combo, if some found new
     */
    private void addInVector(){
        // Stored entries are trimmed the same way, so the duplicate check compares like with like.
        String text = getText().trim();

	Vector elements=findText.getModel().getElements();
	if (elements!=null) {
	    for(int i=0;i<elements.size();i++){
		// The history must hold only Strings. An exact, case-sensitive match leaves the list and
		// its order unchanged.
		if (text.compareTo((String)findText.elementAt(i))==0){
		    return;
		}
	    }
	}
        // count counts insertions and is never decreased. The newest entry goes first, and past 20
        // the oldest is dropped. For example, the 21st insert makes 21 items and count 21, then
        // index 20 is removed, leaving 20.
        count++;
        findText.insertElementAt(text, 0);
	findText.setSelectedItemIndex(0);
        if (count > 20){
            findText.removeElementAt(20);
        }
    }

    /**
     * Get the search text from the combo box
     * @return the search text from the combo box
     */
    private String getText() {
	return findText.getEditorValue().toString();
    }

    public void textValueChanged(TextEvent e) {
        // This check uses untrimmed text, so whitespace alone enables Find Next.
        // findNext_actionPerformed then returns early after trimming.
        if (getText().equals("")) {
            findNext.setEnabled(false);
        } else {
            findNext.setEnabled(true);
        }
    }
}

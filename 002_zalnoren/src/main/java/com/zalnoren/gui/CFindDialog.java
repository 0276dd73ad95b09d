/*
 * Provides a single shared Find dialog that collects a search string plus match-case, whole-word
 * and direction options and passes them to a Searchable's search method. getInstance creates the
 * dialog once, and the first show builds and lays out its components. Every later show re-reads
 * the current selection from the attached Searchable. Typing in the combo's editor updates
 * lastText and enables or disables Find Next. Find Next, Enter, or finishing an edit first records
 * the text in the combo's history and then calls search with the option flags, which the checkbox
 * and radio handlers keep in fields. A Searchable must be set before a search runs, since
 * findNext_actionPerformed calls it directly.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.find.Searchable;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.text.Editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class CFindDialog extends PActionDialog implements ActionListener, CellEditorListener,
        TextListener, KeyListener {
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first request.
     */
    public static CFindDialog findDialog = null;

    private ButtonGroup buttonGroup;

    private PLabel label;

    private PButton findNext;

    private PCheckBox matchcase;

    private PCheckBox matchwwo;

    private PPanel buttonPanel;

    private PButton cancel;

    private PRadioButton up;

    private PRadioButton down;

    /**
     * Kept non-null by comboBoxEditing, which turns a null read into an empty string; while the
     * dialog is hidden, setSearchable may set it to the editor's selection instead.
     */
    private String lastText;

    /**
     * Mirrors the matchcase checkbox; it is passed to search as the match-case argument and
     * returned by getMatchcase.
     */
    private boolean lowuper;

    /**
     * Search direction, where true means upward; the false default agrees with down being
     * preselected in visualInit.
     */
    private boolean upup;

    private boolean mwwo;

    /**
     * Created in visualInit rather than the constructor, so it stays null until the first show.
     */
    private PComboBox findText;

    /**
     * Target of every search; it is reapplied through setSearchable on each show so the current
     * selection can fill the field.
     */
    private Searchable editor;

    // boolean whether to grab the selected text when showing the dialog
    private boolean grabSelectedText;

    /**
     * Ensures visualInit, pack and the default-button setup run only on the first show.
     */
    private boolean firstShowing = true;

    /**
     * Counts new history entries added by addInVector. Once it exceeds 20, each further insertion
     * drops the last entry: the 21st new text makes count 21, is inserted, and the oldest is
     * removed, leaving 20.
     */
    private int count = 0;

    /**
     * Synchronized so concurrent first calls cannot build two dialogs; later calls ignore owner,
     * title and modal and return the existing instance.
     */
    public static synchronized CFindDialog getInstance(PFrame owner, String title, boolean modal) {
        if (findDialog == null) {
            findDialog = new CFindDialog(owner, title, modal);
        }

        return findDialog;
    }

    /**
     * Builds only the bare controls and defaults; the combo box, texts and layout wait for
     * visualInit on the first show.
     */
    private CFindDialog(PFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        label = new PLabel();
        findNext = new PButton();
        matchcase = new PCheckBox();
        matchwwo = new PCheckBox();
        buttonPanel = new PPanel();
        cancel = new PButton();
        up = new PRadioButton();
        down = new PRadioButton();
        lastText = "";
        lowuper = false;
        upup = false;
        mwwo = false;
        grabSelectedText = true;

        setLocationRelativeTo(owner);
    }

    /**
     * Mnemonics take the first character of each resource string. In the grid, row 0 holds the
     * label, the combo across columns 1 and 2, and Find Next in column 3. Rows 1 and 2 hold the
     * checkboxes, with the direction panel in column 2 spanning both rows and Cancel in column 3.
     */
    private void visualInit() throws Exception {
        findText = new PComboBox();
        findText.setEditable(true);
        findText.setVisibleRows(4);

        ((PComponent) findText.getComboBoxEditor().getEditor()).addKeyListener(this);
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().repaint();
        getContentPane().validate();

        findNext.setText(GuiResourceManager.getResourceString("EditMenu.FindNext", null));
        findNext.setMaximumSize(new Dimension(100, 25));
        findNext.setMinimumSize(new Dimension(100, 25));
        findNext.setPreferredSize(new Dimension(100, 25));
        findNext.setEnabled(false);

        cancel.setIcon(ImageHolder.cancelIcon);
        cancel.setText(GuiResourceManager.getResourceString("Cancel_Button", null));
        cancel.setMaximumSize(new Dimension(100, 25));
        cancel.setMinimumSize(new Dimension(100, 25));
        cancel.setPreferredSize(new Dimension(100, 25));

        label.setText(GuiResourceManager.getResourceString("FindWhatLabel", null));

        matchcase.setText(GuiResourceManager.getResourceString("MatchCaseLabel", null));
        matchwwo.setText(GuiResourceManager.getResourceString("MatchWholeWordOnly", null));

        up.setText(GuiResourceManager.getResourceString("UpLabel", null));
        down.setText(GuiResourceManager.getResourceString("DownLabel", null));

        buttonGroup = new ButtonGroup();
        buttonGroup.add(up);
        buttonGroup.add(down);
        // The ButtonGroup keeps up and down mutually exclusive; down is selected to match upup
        // being false.
        down.setSelected(true);
        matchcase.setSelected(false);
        matchwwo.setSelected(false);

        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBorder(new TitledBorder(
                GuiResourceManager.getResourceString("Direction_Border", null)));

        matchcase.setMnemonic(GuiResourceManager.getResourceString("CFindDialog.matchcase.mnemonic", null)
                .charAt(0));
        matchwwo.setMnemonic(GuiResourceManager.getResourceString("CFindDialog.matchwwo.mnemonic", null)
                .charAt(0));
        findNext.setMnemonic(GuiResourceManager.getResourceString("CFindDialog.findNext.mnemonic", null)
                .charAt(0));
        up.setMnemonic(GuiResourceManager.getResourceString("CFindDialog.up.mnemonic", null)
                .charAt(0));
        down.setMnemonic(GuiResourceManager.getResourceString("CFindDialog.down.mnemonic", null)
                .charAt(0));

        this.getContentPane().add(
                label,
                new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                findText,
                new GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                matchcase,
                new GridBagConstraints2(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                matchwwo,
                new GridBagConstraints2(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                cancel,
                new GridBagConstraints2(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                findNext,
                new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(
                buttonPanel,
                new GridBagConstraints2(2, 1, 1, 2, 1.0, 0.0, GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        buttonPanel.add(up, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5,
                        5), 0, 0));
        buttonPanel.add(down, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5,
                        5), 0, 0));

        // Every control reports to actionPerformed, which dispatches on the event source.
        findText.addActionListener(this);
        matchcase.addActionListener(this);
        matchwwo.addActionListener(this);
        up.addActionListener(this);
        down.addActionListener(this);
        findNext.addActionListener(this);
        cancel.addActionListener(this);

        ((CellEditor) findText.getComboBoxEditor().getEditor()).addCellEditorListener(this);
        setResizable(true);
        ((PComponent) findText.getComboBoxEditor().getEditor()).requestFocus();

        // The text listener added next calls textValueChanged on each edit, keeping Find Next's
        // enabled state in step with the field.
        findText.requestFocus();
        ((PTextField) findText.getComboBoxEditor().getEditor()).addTextListener(this);
    }

    /**
     * Compares sources by identity; the combo branch matches only when the source is its editor
     * component, not the combo itself.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == findText.getComboBoxEditor().getEditor()) {
            findText_actionPerformed();
        } else if (obj == matchcase) {
            matchcase_actionPerformed();
        } else if (obj == matchwwo) {
            matchwwo_actionPerformed();
        } else if (obj == up) {
            up_actionPerformed();
        } else if (obj == down) {
            down_actionPerformed();
        } else if (obj == findNext) {
            findNext_actionPerformed();
        } else if (obj == cancel) {
            aCancelButton_actionPerformed();
        }
    }

    /**
     * Cancelling an edit is handled exactly like stopping one: refresh the button state, then
     * search.
     */
    public void editingCanceled(ChangeEvent e) {
        comboBoxEditing();
        findNext_actionPerformed();

    }

    public void editingStopped(ChangeEvent e) {
        comboBoxEditing();
        findNext_actionPerformed();
    }

    public void textValueChanged(TextEvent e) {
        comboBoxEditing();
    }

    /**
     * Enables Find Next only for non-empty text, for example "a" enables it and "" disables it.
     */
    private void comboBoxEditing() {
        lastText = getText();

        if (lastText != null && lastText.length() != 0) {
            findNext.setEnabled(true);
        } else {
            findNext.setEnabled(false);

            if (lastText == null) {
                lastText = "";
            }
        }
    }

    public void show() {
        if (firstShowing) {
            firstShowing = false;
            try {
                visualInit();
                pack();

            } catch (Exception e) {

            }
            // Makes Enter on the dialog activate Find Next.
            getRootPane().setDefaultButton(findNext);
        }

        super.show();

        // Runs after super.show so isVisible is true, which makes setSearchable write the
        // selection into the combo instead of only into lastText.
        if (editor != null) {
            setSearchable(editor);
        }

        findText.requestFocus();

        comboBoxEditing();
    }

    /**
     * A selection is used only when it has no line breaks: "foo" fills the field, while "a\nb" is
     * ignored. When the dialog is hidden, only lastText changes, and the combo gets the text on
     * the next show, which calls this method again.
     */
    public void setSearchable(Searchable editor) {
        this.editor = editor;

        // if grabSelectedText is true
        if (grabSelectedText) {
            // here set the Text field and isEnabled to NextFind button as appropriate
            // selected text
            String selectedText = editor.getSelectedText();

            if (selectedText != null && selectedText.indexOf('\n') == -1
                    && selectedText.indexOf('\r') == -1) {
                if (isVisible()) {
                    findText.setEditorValue(selectedText);
                } else {
                    lastText = selectedText;
                }
            }

            // Selecting the whole field lets typing replace the grabbed text at once.
            if (isVisible()) {
                ((Editor)findText.getComboBoxEditor()).selectAll();
            }
        }

        // if dialog is visible and text is empty then disable FindNext button
        if (isVisible()) {
            findNext.setEnabled(((Editor)findText.getComboBoxEditor()).getText().length() > 0);
        }

    }

    /**
     * Updated only by comboBoxEditing and by setSearchable while hidden, so it can differ from
     * what the field shows at other moments.
     */
    public String getLastText() {
        return lastText;
    }

    public boolean getMatchcase() {
        return lowuper;
    }

    public boolean getMWWO() {
        return mwwo;
    }

    /**
     * True means the search runs upward.
     */
    public boolean getDirection() {
        return upup;
    }

    /**
     * Records the text in history before searching. The arguments go in the order text, upward,
     * match case, whole word.
     */
    private void findNext_actionPerformed() {
        addInVector();                
        editor.search(getText(), upup, lowuper, mwwo);

    }

    /**
     * Disposing leaves findDialog and firstShowing as they are, so getInstance returns this same
     * object and a later show does not rebuild it.
     */
    private void aCancelButton_actionPerformed() {
        dispose();
    }

    private void matchcase_actionPerformed() {
        lowuper = matchcase.isSelected();
    }

    private void matchwwo_actionPerformed() {
        mwwo = matchwwo.isSelected();
    }

    private void up_actionPerformed() {
        upup = true;
    }

    private void down_actionPerformed() {
        upup = false;
    }

    /**
     * Reached from keyPressed; it searches only when the field holds non-empty text.
     */
    public void performEnterAction(KeyEvent ke) {
        String text = getText();
        if (text != null && text.length() > 0) {
            findNext_actionPerformed();
        }
    }

    private void findText_actionPerformed() {
        // A search runs only when the combo's editor component currently holds focus.
        if (FocusManager.getCurrentManager().getFocusedComponent() == findText
                .getComboBoxEditor().getEditor()) {
            findNext_actionPerformed();
        }
        return;
    }

    private void setLastIndex(int searchIndex, int endIndex) {
        lastText = getText();

        if (searchIndex == -1) {
            getToolkit().beep();
        }
    }

    /**
     * Matching is exact and case-sensitive through compareTo, so "Foo" and "foo" become separate
     * entries. On a duplicate, the method returns before inserting, counting or changing the
     * selection.
     */
    private void addInVector() {
    	String text = getText();
    	
    	Vector findTextElements = findText.getModel().getElements();
    	if(findTextElements != null) {
    		for(int i = 0; i< findTextElements.size(); i++) {
    			if(text.compareTo((String)findTextElements.elementAt(i)) == 0) {
    				return;
    			}
    		}
    	}
    	
        count++;        
        findText.insertElementAt(text, 0);

        if(count>20) {
        	findText.removeElementAt(findText.getModel().size() - 1);
        }
        
        // Selects the newly inserted entry at the top of the list.
        findText.setSelectedItemIndex(findText.getModel().getElements().indexOf(text));
    }

    /**
     * Reads the editor's live text rather than the model's selected item, so it includes text not
     * yet committed.
     */
    private String getText() {
    	return ((Editor)findText.getComboBoxEditor()).getText();
    }
    
    /**
     * Escape first closes an open popup, then falls through to the base dialog's escape handling.
     */
    protected void performEscapeAction(KeyEvent ke) {
        if (findText.isPopupVisible()) {
            findText.hideComboPopup();
        }

        super.performEscapeAction(ke);
    }

    /**
     * Shows a non-modal dialog owned by a new frame with no Searchable attached.
     */
    public static void main(String[] args) {
        PFrame pframe = new PFrame();
        CFindDialog cf = getInstance(pframe, "FIND", false);
        cf.show();
    }

    /**
     * Ignores events already consumed and consumes handled Escape and Enter presses so no other
     * listener reacts to them again.
     */
    public void keyPressed(KeyEvent ke) {
        if (ke.isConsumed()) {
            return;
        }
        int code = ke.getKeyCode();

        if (code == KeyEvent.VK_ESCAPE) {
            performEscapeAction(ke);
            ke.consume();
        } else if (code == KeyEvent.VK_ENTER) {
            performEnterAction(ke);
            ke.consume();
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }
    
    /**
     * Set whether the dialog assigns the selected text from the currently controlled Searchable
     * to the Text of the PCombo Box
     * @param _grabSelectedText boolean the true of false value
     */
    public void setGrabSelectedText(boolean _grabSelectedText) {
        // Takes effect on later setSearchable calls, including the one made on each show.
        this.grabSelectedText = _grabSelectedText;
    }
    
    /**
     * Get whether the dialog assigns the selected text from the currently controlled Searchable
     * to the Text of the PCombo Box
     * @return boolean the true of false value
     */
    public boolean getGrabSelectedText() {
        return grabSelectedText;
    }
}

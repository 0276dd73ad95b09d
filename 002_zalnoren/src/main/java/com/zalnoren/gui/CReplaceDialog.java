/*
 * A find-and-replace dialog shared as one instance: getInstance builds it once, and later calls
 * return that same object whatever owner, title or modal flag they pass. The dialog does no
 * searching itself. It hands the texts of two editable combo boxes, plus case, whole-word and
 * direction flags kept in fields, to the Searchable given through setSearchable. setSearchable
 * must therefore run before any find or replace action. Before each action both texts are added to
 * the front of their combo histories. Text edits, editing events and show all re-run one check
 * that enables the three action buttons only while the search text is non-empty.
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

/**
 *  Модалный диалог для замены выражения.<p>
 */
public class CReplaceDialog extends PActionDialog
		implements ActionListener, TextListener, CellEditorListener, KeyListener
 {
	/**
	 *  Вызывает приватный конструктор.
	 *
	 *  @pgui.
	 *  @param owner PFrame
	 *  @param title String
	 *  @param modal boolean
	 *  @return CReplaceDialog
	 */
	public synchronized static CReplaceDialog
		getInstance(PFrame owner, String title, boolean modal) {
		// The first call builds the dialog; after that the arguments are ignored.
		// cancel_actionPerformed only disposes the dialog and never clears this field, so the
		// disposed instance is what later calls return.
		if (dialog == null)
			dialog = new CReplaceDialog(owner, title, modal);
		return dialog;
	}

	private CReplaceDialog(PFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Any exception thrown while building the layout, including one from setMnemonics, is
		// caught here, so construction still goes on to set the default button and the location.
		try {
			visualInit();
			pack();
		} catch(Exception e) {
		};
		// Registers Find Next as the root pane's default button, so that button is the one tied to
		// Enter for the dialog as a whole.
		getRootPane().setDefaultButton(findNext);
		setLocationRelativeTo(owner);
	}

	private void visualInit() throws Exception {
		setResizable(true);

		// findText is built here, while replaceText is built by its field initializer; every later
		// step in this method needs both to exist.
		findText = new PComboBox();
		findText.setEditable(true);
		findText.setVisibleRows(4);
		replaceText.setEditable(true);
		replaceText.setVisibleRows(4);
		replaceText.setAutoscrolls(true);
		getContentPane().setLayout(new GridBagLayout());

		label1.setText(GuiResourceManager.getResourceString("FindWhatLabel", null));
		label2.setText(GuiResourceManager.getResourceString("ReplaceWithLabel", null));
		findNext.setText(GuiResourceManager.getResourceString("EditMenu.FindNext", null));
		findNext.setPreferredSize(new Dimension(100, 25));
		findNext.setMinimumSize(new Dimension(100, 25));
		findNext.setMaximumSize(new Dimension(100, 25));
		cancel.setIcon(ImageHolder.cancelIcon);
		cancel.setText(GuiResourceManager.getResourceString("Cancel_Button", null));
		cancel.setPreferredSize(new Dimension(100, 25));
		cancel.setMinimumSize(new Dimension(100, 25));
		cancel.setMaximumSize(new Dimension(100, 25));
		replace.setText(GuiResourceManager.getResourceString("EditMenu.Replace", null));
		replace.setPreferredSize(new Dimension(100, 25));
		replace.setMinimumSize(new Dimension(100, 25));
		replace.setMaximumSize(new Dimension(100, 25));
		replaceAll.setText(GuiResourceManager.getResourceString("ReplaceAllButton", null));
		replaceAll.setPreferredSize(new Dimension(100, 25));
		replaceAll.setMinimumSize(new Dimension(100, 25));
		replaceAll.setMaximumSize(new Dimension(100, 25));
		matchcase.setText(GuiResourceManager.getResourceString("MatchCaseLabel", null));
		matchwwo.setText(GuiResourceManager.getResourceString("MatchWholeWordOnly", null));
		up.setText(GuiResourceManager.getResourceString("UpLabel", null));
		down.setText(GuiResourceManager.getResourceString("DownLabel", null));
		// The action buttons start disabled because the search field starts empty;
		// caretUpdate_actionPerformed enables them once text appears.
		findNext.setEnabled(false);
		replace.setEnabled(false);
		replaceAll.setEnabled(false);

		// Putting up and down in one ButtonGroup makes them mutually exclusive, so the direction
		// can only be one of the two.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(up);
		buttonGroup.add(down);

		// Down is preselected so the radio buttons agree with upup's initial value, false, which
		// means a forward search.
		down.setSelected(true);
		matchcase.setSelected(false);
		matchwwo.setSelected(false);

		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setBorder(
                            new TitledBorder(GuiResourceManager.getResourceString("Direction_Border", null)));

		// Grid: column 0 holds the labels and check boxes, columns 1 to 2 the two combos, and
		// column 3 the four buttons stacked in rows 0 to 3. The direction panel sits at column 2
		// across rows 2 to 3.
		getContentPane().add(findText, new com.zalnoren.pgui.layout.GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(replaceText, new com.zalnoren.pgui.layout.GridBagConstraints2(1, 1, 2, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(matchcase, new com.zalnoren.pgui.layout.GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(matchwwo, new com.zalnoren.pgui.layout.GridBagConstraints2(0, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(buttonPanel, new com.zalnoren.pgui.layout.GridBagConstraints2(2, 2, 1, 2, 1.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(replaceAll, new com.zalnoren.pgui.layout.GridBagConstraints2(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(replace, new com.zalnoren.pgui.layout.GridBagConstraints2(3, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(findNext, new com.zalnoren.pgui.layout.GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(label2, new com.zalnoren.pgui.layout.GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(label1, new com.zalnoren.pgui.layout.GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(cancel, new com.zalnoren.pgui.layout.GridBagConstraints2(3, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		buttonPanel.add(up, new com.zalnoren.pgui.layout.GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(down, new com.zalnoren.pgui.layout.GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		replaceAll.addActionListener(this);
		cancel.addActionListener(this);
		replace.addActionListener(this);
		findNext.addActionListener(this);
		findText.addActionListener(this);
		matchcase.addActionListener(this);
		matchwwo.addActionListener(this);
		up.addActionListener(this);
		down.addActionListener(this);
		((CellEditor)findText.getComboBoxEditor().getEditor()).addCellEditorListener(this);
		((PComponent)findText.getComboBoxEditor().getEditor()).requestFocus();
		findText.requestFocus();
		((PTextField)findText.getComboBoxEditor().getEditor()).addTextListener(this);
		((PComponent)findText.getComboBoxEditor().getEditor()).addKeyListener(this);
		((PComponent)replaceText.getComboBoxEditor().getEditor()).addKeyListener(this);

        setMnemonics();
	}

	/**
	 * Each mnemonic is the first character of a resource string, so an empty string throws here
	 * and the remaining mnemonics are left unset. The controls shared with the find dialog reuse
	 * keys with the CFindDialog prefix.
	 */
	private void setMnemonics() {
		matchcase.setMnemonic(GuiResourceManager.getResourceString(
			"CFindDialog.matchcase.mnemonic", null).charAt(0));
		matchwwo.setMnemonic(GuiResourceManager.getResourceString(
			"CFindDialog.matchwwo.mnemonic", null).charAt(0));
		findNext.setMnemonic(GuiResourceManager.getResourceString(
			"CFindDialog.findNext.mnemonic", null).charAt(0));
		up.setMnemonic(GuiResourceManager.getResourceString(
			"CFindDialog.up.mnemonic", null).charAt(0));
		down.setMnemonic(GuiResourceManager.getResourceString(
			"CFindDialog.down.mnemonic", null).charAt(0));
		replace.setMnemonic(GuiResourceManager.getResourceString(
			"CReplaceDialog.replace.mnemonic", null).charAt(0));
		replaceAll.setMnemonic(GuiResourceManager.getResourceString(
			"CReplaceDialog.replaceAll.mnemonic", null).charAt(0));
	}


	/**
	 * Sources are matched by identity. An action on the search combo itself runs the same path as
	 * Find Next.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj == replaceAll) {
			replaceAll_actionPerformed();
		} else
		if (obj == replace) {
			replace_actionPerformed();
		} else
		if (obj == cancel) {
			cancel_actionPerformed();
		} else
		if (obj == findNext) {
			findNext_actionPerformed();
		} else
		if (obj == findText) {
			findText_actionPerformed();
		} else
		if (obj == matchcase) {
			matchcase_actionPerformed();
		} else
		if (obj == matchwwo) {
			matchwwo_actionPerformed();
		} else
		if (obj == up) {
			up_actionPerformed();
		} else
		if (obj == down) {
			down_actionPerformed();
		}
	}

	/**
	 * Cancelling an edit is treated the same as stopping one: both texts are recorded and the
	 * buttons are refreshed.
	 */
	public void editingCanceled(ChangeEvent e) {
		addInVector(findText);
		addInVector(replaceText);
		caretUpdate_actionPerformed();
	}

	public void editingStopped(ChangeEvent e) {
		addInVector(findText);
		addInVector(replaceText);
		caretUpdate_actionPerformed();
	}

	/**
	 * Fires on each change to the search field's text, which keeps the button state current as the
	 * user types.
	 */
	public void textValueChanged(TextEvent e) {
		caretUpdate_actionPerformed();
	}

	public void show() {
		super.show();
        findText.requestFocus();
        // The search text may have changed while the dialog was hidden, so the button state is
        // recomputed when it is shown.
        caretUpdate_actionPerformed();
	}

	/**
	 *  Сетит редактируемый текст, со
	 *  значением которого будет заполнен модальный диалог.<p>
	 *
	 *  @pgui
	 *  @param editor com.zalnoren.gui.find.Searchable
	 */
	public void setSearchable(Searchable editor) {
		this.editor = editor;
		// The editor is stored even while the dialog is hidden, but the selection is only copied
		// in while it is visible.
		if(!isVisible())
		{
			return;
		}   // Диалог невидим
		if(grabSelectedText)
		{
			String sel = editor.getSelectedText();
			// Only a selection without line breaks is copied in. For example, "foo" replaces the
			// search text, while "a\nb" leaves the old text, which is still selected by the next
			// line.
			if ((sel != null) && (sel.indexOf('\n') == -1) && (sel.indexOf('\r') == -1)) {
				findText.setEditorValue(sel);
			}
			((Editor)findText.getComboBoxEditor()).selectAll();
		}

		// The buttons follow the editor's text length: "foo" (length 3) enables all three, and an
		// empty field disables them.
		findNext.setEnabled(((Editor)findText.getComboBoxEditor()).getText().length() > 0 );
		replace.setEnabled(findNext.isEnabled());
		replaceAll.setEnabled(findNext.isEnabled());
	}

	/**
	 *  Возвращает последнее значение,
     *  которое задал пользователь.<p>
	 *
	 *  @pgui
	 *  @return java.lang.String
	 */
	public String getLastText() {
		// Kept up to date by caretUpdate_actionPerformed; it holds "" while the search field is
		// empty.
		return lastText;
	}

	/**
	 *  Возвращает значение:
     *  <ul><li>
     *    true выбрали checkBox - различать маленькие и большие
     *  </li><li>
     *    false не выбран checkBox - различать маленькие и большие
     *  </ul>
     *
	 *  @pgui
	 *  @return boolean
	 */
	public boolean getMatchcase() {
		return lowuper;
	}

	/**
	 * The value last read from the whole-word check box when it was clicked.
	 */
	public boolean getMWWO() {
		return mwwo;
	}

	public boolean getDirection() {
		// true means search upward, false means downward.
		return upup;
	}

	private void replace_actionPerformed() {
		int lastIndex = -1;
		// Both texts are recorded before delegating. The Searchable receives the direction, case
		// and whole-word flags.
		addInVector(findText);
		addInVector(replaceText);
		editor.replace(getText(findText),getText(replaceText),upup,lowuper, mwwo);
	}

	private void replaceAll_actionPerformed() {
		addInVector(findText);
		addInVector(replaceText);
		// Unlike search and single replace, replaceAll is given no direction flag.
		editor.replaceAll(getText(findText),getText(replaceText), lowuper, mwwo);
	}

	private void findNext_actionPerformed() {
		// The replace text is recorded into its history even for a plain search.
		addInVector(findText);
		addInVector(replaceText);
		editor.search(getText(findText), upup, lowuper, mwwo);
	}

	private void cancel_actionPerformed() {
		// Disposing closes the dialog without clearing the shared static instance.
		dispose();
	}

	private void matchcase_actionPerformed() {
		lowuper = matchcase.isSelected();
	}

	private void up_actionPerformed() {
		upup = true;
	}

	private void matchwwo_actionPerformed() {
		mwwo = matchwwo.isSelected();
	}

	private void down_actionPerformed() {
		upup = false;
	}

    /**
     * Вызывается от {@link #keyPressed} при нажатой клавише Enter.<p>
     *
     * @param e KeyEvent
     */
	public void performEnterAction(KeyEvent e)
	{
		// Enter starts a search only when focus is in one of the two combo editors; otherwise
		// nothing happens.
		if(FocusManager.getCurrentManager().getFocusedComponent() ==
			findText.getComboBoxEditor().getEditor() ||
		   FocusManager.getCurrentManager().getFocusedComponent() ==
		   	replaceText.getComboBoxEditor().getEditor())
		findNext_actionPerformed();
	}

	private void findText_actionPerformed() {
		findNext_actionPerformed();
	}

	private void setLastIndex(PComboBox src, int lastIndex, int len) {
		// Stores the combo's current text as lastText; a lastIndex of -1 also sounds a beep.
		lastText = getText(src);
		if (lastIndex == -1) {
			getToolkit().beep();
		}
	}

	private void caretUpdate_actionPerformed() {
		// Empty search text clears lastText and disables all three buttons; otherwise the buttons
		// are enabled and lastText takes the text.
		if (getText(findText) == null || getText(findText).length() == 0) {
			lastText = "";
			setButtonsEnabled(false);
		}
		else {
			setButtonsEnabled(true);
			lastText = getText(findText);
		}
	}

	private void setButtonsEnabled(boolean enabled) {
		findNext.setEnabled(enabled);
		replace.setEnabled(enabled);
		replaceAll.setEnabled(enabled);
	}

	private void addInVector(PComboBox cb) {
		String text = getText(cb);
		Vector elements = cb.getModel().getElements();
		// A text already in the history is left where it is, not moved to the front, and empty
		// text is never stored.
		if (elements != null && elements.contains(text))
			return;
		if (text.equals(""))
			return;

		// Each combo keeps at most 20 entries. Once a combo holds more, its last entry is
		// dropped.

		cb.insertElementAt(text, 0);

		// Example: a combo holding 20 entries gets "x" inserted at index 0, making 21, so the
		// entry at index 20 is removed and 20 remain.
		if (cb.getModel().size() > 20) {
			cb.removeElementAt(cb.getModel().size()-1);
		}

		// After an insert the text sits at index 0, so this selects the newest entry.
		cb.setSelectedItemIndex(cb.getModel().getElements().indexOf(text));
	}


	private String getText(PComboBox cb) {
		// Reads the editable field's current value rather than the selected list item, so it
		// reflects unsaved typing.
		return cb.getEditorValue().toString();
	}

	public static void main(String[] args) {
		// A demo launcher that shows the shared dialog over a fresh, empty frame.
		CReplaceDialog dialog = CReplaceDialog.getInstance(new PFrame(),
				"REPLACE", true);
		dialog.show();
	}

    /**
	 *  Сетит если выхотим, чтоб в поле поиска
     *  заполнилось выделенное значение в Editor.<p>
	 *
	 *  @pgui
	 *  @param _grabSelectedText boolean
	 */
	public void setGrabSelectedText(boolean _grabSelectedText)
	{
		// Takes effect the next time setSearchable is called while the dialog is visible.
		grabSelectedText = _grabSelectedText;
	}

    /**
	 *  Возвращает, хотим ли мы,
     *  чтоб выделенное значение в Editor
     *  появлялось в поле поиска.<p>
	 *
	 *  @pgui
	 *  @return boolean
	 */
	public boolean getGrabSelectedText()
	{
		return grabSelectedText;
	}

    /**
	 *  Обрабатывает нажатие клавиш Escape и Enter.<p>
	 *
	 *  @param e KeyEvent
	 */
	public void keyPressed(KeyEvent e)
	{
		// An event already consumed by another listener is ignored, so Enter or Escape is never
		// handled twice.
		if(e.isConsumed())
		{
			return;
		}

		int keycode = e.getKeyCode();
		if(keycode == KeyEvent.VK_ESCAPE)
		{
			// Escape goes to the inherited performEscapeAction; consuming it afterwards stops it
			// from propagating further.
			performEscapeAction(e);
			e.consume();
		}

		if(keycode == KeyEvent.VK_ENTER)
		{
			// Enter is consumed even when focus is outside the combos and no search runs.
			performEnterAction(e);
			e.consume();
		}
	}

	//Не используемые

	public void keyTyped(KeyEvent keyEvent){}
	public void keyReleased(KeyEvent keyEvent){}


	/**
	 * getInstance creates the dialog only while this is null; because the field is public, other
	 * code can also read or replace it.
	 */
	public static CReplaceDialog dialog = null;

	/**
	 * Case-sensitivity flag, copied from the match-case check box on each click.
	 */
	private boolean lowuper = false;

	private boolean upup = false;

	private boolean mwwo = false;

	/**
	 * Defaults to true, so a visible dialog copies the editor's selection into the search field.
	 */
	private boolean grabSelectedText = true;

	private String lastText = "";

	private PButton findNext = new PButton();

	private PButton replace = new PButton();

	private PButton cancel = new PButton();

	private PButton replaceAll = new PButton();

	private ButtonGroup buttonGroup;

	private PComboBox findText;

	private PComboBox replaceText = new PComboBox();

	private PCheckBox matchcase = new PCheckBox();

	private PCheckBox matchwwo = new PCheckBox();

	private PLabel label1 = new PLabel();

	private PLabel label2 = new PLabel();

	private PPanel buttonPanel = new PPanel();

	private PRadioButton up = new PRadioButton();

	private PRadioButton down = new PRadioButton();

	/**
	 * Null until setSearchable is called; every find and replace action dereferences it.
	 */
	private Searchable editor;
}

package com.zalnoren.pgui;

import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.text.Editor;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class PTextField
	extends Editor
{
	public static final String ACTION_ENTER = "ACTION_ENTER";
	public static final String ACTION_TAB = "ACTION_TAB";
	public static final String ACTION_ESCAPE = "ACTION_ESCAPE";

	/**
	 * The "VALUE_CHANGED" is constant which is a property of the PTextField number type. 
	 * It is type of a PropertyChange event, which is fired when the value of the 
	 * PTextField is changed
	 * @see PPropertyChangeEvent
	 */	
	public static final String VALUE_CHANGED = "value_changed";
	
	/**
	 * The "VALUE_UP" is constant which is a property of the PTextField number type. 
	 * It is type of a PropertyChange event, which is fired when the value of the 
	 * PTextField is increased
	 * @see PPropertyChangeEvent
	 */	
	public static final String VALUE_UP = "value_up";

	/**
	 * The "VALUE_DOWN" is constant which is a property of the PTextField number type. 
	 * It is type of a PropertyChange event, which is fired when the value of the 
	 * PTextField is decreased
	 * @see PPropertyChangeEvent
	 */	
	public static final String VALUE_DOWN = "value_down";
	
	private final static String uiKey = "TextFieldUI";
	protected boolean capturesEscape = false;
	protected boolean capturesEnter = false;
	protected int limitLength;
	protected boolean mouseFlag = false;
	protected boolean popupFlag = false;
	private static PopupListenerT popupL;	
	private static FocusDealer fd;
	
	/**
	 * Indicates the string content of the text field
	 */
	public static final int STRING = 0;
	
	/**
	 * Indicates the decimal content of the text field
	 */
	public static final int DEC = 10;
	
	/**
	 * Indicates the octal content of the text field
	 */
	public static final int OCT = 8;
	
	/**
	 * Indicates the hexadecimal content of the text field
	 */
	public static final int HEX = 16;
	
	/**
	 * Indicates the binary content of the text field
	 */
	public static final int BIN = 2;
	
	/**
	 * An array containing characters acceptable for the hexadecimal textfield
	 */
	public static final char[] hexC = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'a', 'b', 'c', 'd', 'e', 'f','-'};
	
	/**
	 * An array containing characters acceptable for the decimal textfield
	 */
	public static final char[] decC = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9','-' };
	
	/**
	 * An array containing characters acceptable for the octal textfield
	 */
	public static final char[] octC = { '0', '1', '2', '3', '4', '5', '6', '7','-'};
		
	
	/**
	 * An array containing characters acceptable for the binary textfield
	 */
	public static final char[] binC = { '0', '1','-'};
	
	
	protected int radix = STRING;
	protected int minValue;
	protected int maxValue;
	protected int blockIncrement;
	protected int unitIncrement;
	protected int value;
	protected boolean mWheelEnable = false;
	static Class actionListenerClass;

	
	public PTextField() {
		this(null, -1);
	}
	
	public PTextField(int p_columns) {
		this(null, p_columns);
	}
	
	public PTextField(String p_text) {
		this(p_text, -1);
	}
	
	/**
	 * Columns below 1 fall back to 10, after the superclass is built with the raw value. The
	 * initial text goes through super.setText, so it skips this class's radix and length checks.
	 * limitLength becomes -1 (no limit) only after that text is stored.
	 */
	public PTextField(String p_text, int p_columns) {
		super(false, false, -1, p_columns);
		if(p_columns < 1) {
			p_columns = 10;
		}
		setColumns(p_columns);
		
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		updateUI();
		
		//       Component focus keys.
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		// Tab, Up and Down are each unbound both plain and with Shift.
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK));
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK));
				
		if(p_text != null) {
			super.setText(p_text);
		}
		text.setLimitOfSteps(2);
		limitLength = -1;	
		setSelectAllOnFocus(true);
		
	}
	
	/**
	 * @param p_al the ActionListener to be added
	 */
	public void addActionListener(ActionListener p_al) {
		// The ActionListener class is looked up once and cached; classForName turns a missing
		// class into NoClassDefFoundError.
		listenerList.add(actionListenerClass != null ? actionListenerClass
				: (actionListenerClass = classForName("java.awt.event.ActionListener")), p_al);
	}
	
	public void append(String p_string) {
		if(!isValid(p_string)) {
			return;
		}
		// A full field ignores the append; otherwise the appended text is cut to fit. Example:
		// limit 8, length 5, "12345" appends "123".
		if(getLimitLength() >= 0) {
			if(workingLine.length() >= limitLength) {
				return;
			}
			synchronized(text.getTextLock()) {
				if(text.isSelecting()) {
					text.setSelecting(false);
				}
				// correct checked string if the length is restricted
				String s = checkedString(p_string);
				s = s.substring(0, Math.min(limitLength - workingLine.length(), s
						.length()));				
				workingLine.append(s);
				text.setCurrentLineString(workingLine.toString());
				fireTextEvent();
				repaint();
			}
		} else {
			super.append(p_string);
		}
	}
	
	static Class classForName(String p_className) {
		try {
			return Class.forName(p_className);
		} catch(ClassNotFoundException p_e) {
			throw new NoClassDefFoundError(p_e.getMessage());
		}
	}
	
	/**
	 * Performasn a convert between parameters
	 * @param p_src String to convert
	 * @param p_srcRadix Radix of the srcString
	 * @param p_destRadix Destination radix
	 * @return The destination String to be converted
	 */
	public String convertInput(String p_src, int p_srcRadix, int p_destRadix) {
		String result = null;	
		
		// This tests the field's radix, not p_srcRadix: with radix STRING the source comes back
		// unchanged. Example: "ff" from HEX to DEC gives "255", and -26 from DEC to HEX gives
		// "-1a" in lowercase. Returns null when the source does not parse or the destination radix
		// is not in the switch.
		if(radix > 0) {
			try {
				int value = Integer.valueOf(p_src, p_srcRadix);
				switch(p_destRadix) {
				case HEX:
					result = Integer.toString(value, 16);
					break;
				case BIN:
					result = Integer.toString(value, 2);
					break;
				case OCT:
					result = Integer.toString(value, 8);
					break;
				case DEC:
					result = Integer.toString(value);
					break;
				}
			} catch(Exception c) {
				return null;
			}
		} else {
			result = p_src;
		}
		
		return result;
	}
	
	/**
	 * The text is not updated and the result is not clamped; int arithmetic wraps on overflow.
	 */
	public void downValue(int p_value) {
		int v = value;
		value -= p_value;	
		firePropertyChange(VALUE_DOWN, v, value);
	}

	protected void fireActionEvent(String p_command) {
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, p_command);
		Object[] la = listenerList.getListenerList();
		// the list holds (class, listener) pairs; notify the last added first
		for(int i = la.length - 2; i >= 0; i -= 2) {
			if(la[i] == (actionListenerClass != null ? actionListenerClass
					: (actionListenerClass = classForName("java.awt.event.ActionListener")))) {
				((ActionListener)la[i + 1]).actionPerformed(ae);
			}
		}
	}

	
	public int getBlockIncrement() {
		return blockIncrement;
	}
	
	public boolean getCapturesEnter() {
		return this.capturesEnter;
	}
	
	public boolean getCapturesEscape() {
		return this.capturesEscape;
	}

	
	public int getLimitLength() {
		return limitLength;
	}
	
	/**
	 * Returns the value of the PTextField in a decimal base. If
	 * the radix of the text field is not set, it returns -1.
	 *
	 * @return Returns the integer value of the PTextField content
	 */
	
	public int getNumberValue() {
		// A stored value of -1 cannot be told apart from the STRING result.
		if(radix > 0) {
			return value;
		}
		return -1;
	}
	
	public int getRadix() {
		return radix;
	}
	
	
	public boolean getSelectAllOnFocus() {
		return selectAllOnFocus;
	}
	
	public String getUIKey() {
		return uiKey;
	}
	
	public int getUnitIncrement() {
		return unitIncrement;
	}
	
	/**
	 * Returns a flag indiciating if a character is acceptable for 
	 * insertion into the text field. This method uses the radix of
	 * the text field, to specify which character set to use. This
	 * method is used by the insert() method. Any class derived from
	 * PTextField can use this method to impose other restriction.
	 * 
	 * @param p_c the character that we want to check
	 * @return the inputCheck flag. True means that the
	 * character is suitable for this PTextField. False means that 
	 * the character does not belong to the radix set.
	 */
	protected boolean inputCheck(char p_c) {
		char[] ca;
		switch(radix) {
			case HEX:
				ca = hexC;
				break;
			case BIN:
				ca = binC;
				break;
			case OCT:
				ca = octC;
				break;
			case DEC:
				ca = decC;
				break;
			default:
				return true;
		}
		for(int i = 0; i < ca.length; i++) {
			if(ca[i] == p_c) {
				return true;
			}
		}
		return false;
		
	}

	/**
	 * Inserts one character in the text field at the position
	 * of the cursor. This method checks if the inserting character is
	 * in conformity with a specified radix.
	 * 
	 * @param p_c the character that we want to insert
	 */
	public void insert(char p_c) {
		// The selection is deleted before the length check, so typing over a selection still works
		// in a full field.
		if(getLimitLength() >= 0) {
			if(!inputCheck(p_c)) {
				return;
			}
			if(isSelecting()) {
				deleteSelectedText();
			}
			if(limitLength <= workingLine.length()) {
				return;
			}
		}
		// A character outside the radix set is dropped silently.
		if(inputCheck(p_c)) {
			super.insert(p_c);
		}
	}

	public void insert(String p_insertStr, int p_startLine, int p_startColumn) {
		if(!isValid(p_insertStr)) {
			return;
		}
		if(getLimitLength() >= 0) {
			int length = workingLine.length();
			// With a limit set, only line 0 and a column from 0 to the length are accepted;
			// anything else is a no-op.
			if(length >= limitLength || p_startLine != 0
					|| p_startColumn < 0 || p_startColumn > length) {
				return;
			}
			int offset = text.getCursorOffset();
			String s = checkedString(p_insertStr);
			s = s.substring(0, Math.min(limitLength - workingLine.length(), s
					.length()));
			workingLine.insert(p_startColumn, s);
			text.setCurrentLineString(workingLine.toString());
			// A cursor past the insert point is reset to 0, not shifted by the inserted length.
			if(text.getCursorOffset() > p_startColumn) {
				text.setCursorOffset(0);
				fireCursorMove(0, offset, 0, 0);
			}
			fireTextEvent();
			repaint();
		} else {
			super.insert(p_insertStr, p_startLine, p_startColumn);
		}
	}
	
	public void insert(String p_insertString, boolean p_makeVisible) {
		if(!isValid(p_insertString)) {
			return;
		}
		if(getLimitLength() >= 0) {
			if(p_insertString == null || p_insertString.equals("")) {
				return;
			}
			synchronized(text.getTextLock()) {
				if(isSelecting()) {
					deleteSelectedText();
				}
				int oldOffset = text.getCursorOffset();
				text.getCurrentLineNumber();
				String s = checkedString(p_insertString);
				// Example: limit 8, current length 5, inserting "12345" stores "123".
				s = s.substring(0, Math.min(
						limitLength - workingLine.length(), s
								.length()));
				if(s.length() > 0) {
					workingLine.insert(oldOffset, s);
					text.setCurrentLineString(workingLine.toString());					
					text.setCursorOffset(oldOffset + s.length());
					if(estimateUndo()) {
						fireUndoEvent(0, oldOffset, 0, text
								.getCursorOffset(), true, s);
					}
					fireCursorMove(0, oldOffset, 0, text.getCursorOffset());
					if(p_makeVisible) {
						cursorVisibleCheck(true);
					}
					fireTextEvent();
				}
			}
		} else {
			super.insert(p_insertString, p_makeVisible);
		}
	}	
	
	public boolean isMouseWheelEnabled() {
		return this.mWheelEnable;
	}	
	
	/**
	 * null and the STRING radix always pass. '-' is accepted at any position, so "1-2" passes for
	 * DEC.
	 */
	protected boolean isValid(String p_string) {		
		if(p_string == null || radix <= 0) {
			return true;
		}
		int length = p_string.length();
		for(int i = 0; i < length; i++) {
			if(!inputCheck(p_string.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	protected void mouseAction(int p_x, int p_y, boolean p_checkVisibility) {
		mouseFlag = true;
		super.mouseAction(p_x, p_y, p_checkVisibility);
	}
	
	protected void processComponentKeyEvent(KeyEvent p_e) {
		// Enter and Escape are consumed only when their capture flag is set, and the event still
		// goes to super afterwards.
		if(p_e.getID() == KeyEvent.KEY_PRESSED) {
			switch(p_e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					if(getCapturesEnter()) {
						fireActionEvent(ACTION_ENTER);
						p_e.consume();
					}
					break;
				case KeyEvent.VK_ESCAPE:
					if(getCapturesEscape()) {
						fireActionEvent(ACTION_ESCAPE);
						p_e.consume();
					}
					break;
			}
		}
		super.processComponentKeyEvent(p_e);
	}


	protected void processEvent(AWTEvent p_e) {
 		super.processEvent(p_e);
 		
 		// Runs after super.processEvent and only for unconsumed events, so a wheel event already
 		// consumed elsewhere does not change the value.
 		if(p_e instanceof MouseEvent && !((MouseEvent)p_e).isConsumed()
				&& PGUIUtilities.isMouseWheelSupported() && mWheelEnable) {
			int[] data = PGUIUtilities.getMouseWheelData((MouseEvent)p_e);
			if(data != null) {
				((MouseEvent)p_e).consume();
				// data[0] == 0 means unit scrolling
				int scrollInc = (data[0] == 0) ? getUnitIncrement()
						: getBlockIncrement();
				// A data[2] of 1 lowers the value and any other value raises it. Only the number
				// changes and a property event fires; the text is left as it is.
				if(data[2] == 1) {
					downValue(scrollInc);
				} else {
					upValue(scrollInc);
				}
			}
		}
 		
	}
	
	protected void processFocusEvent(FocusEvent p_e) {
		super.processFocusEvent(p_e);
		int id = p_e.getID();
		// ACTION_TAB fires on every focus loss, whatever capturesEnter and capturesEscape are set
		// to.
		if(id == FocusEvent.FOCUS_LOST) {
			fireActionEvent(ACTION_TAB);
		}
		// mouseFlag is set by mouseAction, so focus gained by a click does not select all.
		// popupFlag suppresses select and deselect while focus moves to and from the popup. It is
		// cleared after every focus event.
		if(selectAllOnFocus && !popupFlag) {
			if(id == FocusEvent.FOCUS_GAINED && !mouseFlag) {
				selectAll();
			} else {
				if(id == FocusEvent.FOCUS_LOST) {
					deselect();
				}
				mouseFlag = false;	
				repaint();	
			}
		} else {
			repaint();	
		}		
		popupFlag = false;	
	}

	/**
	 * @param p_al remove the ActionListener from the list
	 */
	public void removeActionListener(ActionListener p_al) {
		listenerList.remove(actionListenerClass != null ? actionListenerClass
				: (actionListenerClass = classForName("java.awt.event.ActionListener")), p_al);
	}


	public void removeCustomPopupMenu() {
		if(customPopup != null) {
			customPopup.removePopupMenuListener(popupL);
		}
		super.removeCustomPopupMenu();
	}

	
	public void replaceRange(String p_str, int p_startLine, int p_startColumn, int p_endLine, int p_endColumn) {
		if(!isValid(p_str)) {
			return;
		}
		if(getLimitLength() >= 0) {
			int length = workingLine.length();
			if(p_startLine != 0 || p_endLine != 0
					|| p_startColumn < 0 || p_startColumn > length
					|| p_endColumn < 0 || p_endColumn > length) {
				return;
			}
			workingLine.delete(p_startColumn, p_endColumn);
			String s = checkedString(p_str);
			s = s.substring(0, Math.min(limitLength - workingLine.length(), s
					.length()));
			workingLine.insert(p_startColumn, s);										
			text.setCurrentLineString(workingLine.toString());
			int offset = text.getCursorOffset();
			if(offset > p_startColumn) {
				text.setCursorOffset(0);
				fireCursorMove(0, offset, 0, 0);
			}
			fireTextEvent();
			repaint();
		} else {
			super.replaceRange(p_str, p_startLine, p_startColumn, p_endLine,
					p_endColumn);
		}
	}

	public void reshape(int p_x, int p_y, int p_width, int p_height) {
		super.reshape(p_x, p_y, p_width, p_height);
		String text = getText();
		int fm = this.text.getTabbedTextWidth(text.toCharArray(), text.length());
		// If the text's visible tail is now narrower than the field, xOffset is pulled back so the
		// text ends at the right edge. Example: text width 120, xOffset 50, new width 100, insets
		// 2+2, not overwriting: 70 < 100, so xOffset = max(0, 120-100+4+1) = 25.
		if(fm - xOffset < p_width) {
			Insets insets = getInsets();
			xOffset = Math.max(0, fm - p_width + insets.left + insets.right + (overwrite ? carretWidth : 1));
		}		
	}

	public void setBlockIncrement(int p_value) {
		blockIncrement = p_value;
	}
	
	public void setCapturesEnter(boolean p_value) {
		this.capturesEnter = p_value;
	}
	
	public void setCapturesEscape(boolean p_value) {
		this.capturesEscape = p_value;
	}
	
	public void setCustomPopupMenu(PPopupMenu p_cp) {
		if(p_cp != null) {	
			// The shared listener is created once; later fields reuse it and rebind it in
			// showPopup.
			if(popupL == null) {
				popupL = new PopupListenerT();
				popupL.setListenerComponet(this);
			}
			p_cp.addPopupMenuListener(popupL);
		}
		super.setCustomPopupMenu(p_cp);
	}

	public void setLimitLength(int p_limitLength) {
		limitLength = p_limitLength;		
		int workingLength;
		boolean needToRepaint = false;
		synchronized(text.getTextLock()) {
			workingLength = workingLine.length();
			// A negative limit removes the limit and leaves the text alone. Example: limit 3 on
			// "12345" with the cursor at 5 gives "123" with the cursor at 3.
			if(p_limitLength >= 0 && p_limitLength < workingLength) {
				needToRepaint = true;
				if(text.isSelecting()) {
					text.setSelecting(false);
				}
				workingLine.delete(p_limitLength, workingLength);								
				text.setCurrentLineString(workingLine.toString());
				int offset = text.getCursorOffset();
				if(offset > p_limitLength) {
					text.setCursorOffset(p_limitLength);
					fireCursorMove(0, offset, 0, p_limitLength);
				}
				fireTextEvent();
			}
		}
		if(needToRepaint) {
			repaint();
		}
	}	
	
	public void setMouseWheelEnabled(boolean p_enable) {
		this.mWheelEnable = p_enable;
		if(p_enable == true) {
			enableEvents(PGUIUtilities.getMouseWheelEventMask());
		} else {
			disableEvents(PGUIUtilities.getMouseWheelEventMask());
		}
	}		
	
	/**
	 * Sets a new integer value to the PTextField. It sets the value and
	 * converts the value to a string representation if the radix is not
	 * STRING. It also fires PropertyChangeEvent with name VALUE_CHANGED.
	 *
	 * @param p_v the new int value of the PTextField.
	 */
	
	public void setNumberValue(int p_v) {
		int v = value;
		value = p_v;
		// value is assigned before setText, so setText's own parse sees no change and only one
		// VALUE_CHANGED fires.
		setText(convertInput(Integer.toString(value), DEC, getRadix()));
		firePropertyChange(VALUE_CHANGED, v, value);
	}

	protected void setPopupMenu() {	
		super.setPopupMenu();
		if(popupL == null) {
			popupL = new PopupListenerT();
			popupL.setListenerComponet(this);
		}		
		popup.addPopupMenuListener(popupL);
	}
	
	public void setRadix(int p_radix) {		
		int oldRadix = this.radix;
		this.radix = p_radix;
		// Text is converted only when leaving a numeric radix. Leaving STRING keeps the text as
		// is, unchecked against the new character set. Example: "17" from OCT to BIN parses as 15
		// and becomes "1111".
		if(oldRadix != STRING) {
			setText(convertInput(getText(), oldRadix, radix));
		}		
	}
	
	public void setSelectAllOnFocus(boolean p_selectAllOnFocus) {
		this.selectAllOnFocus = p_selectAllOnFocus;
	}
	
	public void setText(String p_text) {
		if(!isValid(p_text)) {
			return;
		}
		if(getLimitLength() >= 0) {
			if(p_text == null) {
				p_text = "";
			}
			synchronized(text.getTextLock()) {
				if(text.isSelecting()) {
					text.setSelecting(false);
				}
				// With a limit set, the text is cut to limitLength, the cursor goes to the end and
				// scrolling restarts at 0.
				p_text = checkedString(p_text);
				p_text = p_text.substring(0, Math.min(limitLength, p_text
						.length()));				
				workingLine.replace(0, workingLine.length(), p_text);
				text.setCurrentLineString(p_text);
				fireTextEvent();
				int workingLength = workingLine.length();
				text.setCursorOffset(workingLength);
				fireCursorMove(0, 0, 0, workingLength);
				xOffset = 0;
				cursorVisibleCheck(true);
			}
		} else {
			super.setText(p_text);
		}
		// Text that does not parse, such as "" or "-", keeps the old value and fires nothing.
		// Example: "1A" in HEX gives 26.
		if(radix > 0) {
			int v = value;
			try {
				value = Integer.valueOf(getText(), getRadix()).intValue();
			} catch(Exception p_c) {
				value = v;
			}
			if(value != v) {
				firePropertyChange(VALUE_CHANGED, v, value);
			}
		}
	}

	public void setUnitIncrement(int p_value) {
		unitIncrement = p_value;
	}


	protected void showPopup(int p_x, int p_y) {
		// popupL is static and shared by every PTextField, so it is rebound to this field before
		// each popup shows.
		if(popupL != null) {				
			popupL.setListenerComponet(this);
		}
		super.showPopup(p_x, p_y);
	}
	
	
	public void upValue(int p_value) {
		int v = value;
		value += p_value;	
		firePropertyChange(VALUE_UP, v, value);
	}
	
	public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
	}
	
	private void writeObject(ObjectOutputStream p_s) throws IOException {
		p_s.defaultWriteObject();
		// After default serialization the UI is installed again, but only when getUIKey still
		// returns this class's key.
		if(ui != null && getUIKey().equals(uiKey)) {
			ui.installUI(this);
		}
	}
	
	private class PopupListenerT
		implements PopupMenuListener
	{
		private PTextField tf;
		
		PopupListenerT() {			
		}
		
		public void popupMenuCanceled(PopupMenuEvent e) {
		}
		
		public void popupMenuWillHide(PopupMenuEvent e) {
			// After the popup hides, the shared FocusDealer waits for the next focus gain on the
			// current focus manager.
			if(PTextField.fd == null) {
				PTextField.fd = new FocusDealer();
			}
			fd.setComponentToCheck(tf);
			FocusManager.getCurrentManager().addFocusListener(fd);
		}
		
		public void popupMenuWillShow(PopupMenuEvent e) {
			tf.popupFlag = true;
		}

		public void setListenerComponet(PTextField p_tf) {
			tf = p_tf;
		}
	}
	
	private class FocusDealer
		implements FocusListener
	{
		private PTextField tf;
		
		FocusDealer() {
		}
		
		public void focusGained(FocusEvent e) {
			// popupFlag stays set only if focus returns to this field. The listener removes itself
			// after one focus gain.
			if(e.getSource().equals(tf)) {
				tf.popupFlag = true;
			} else {
				tf.popupFlag = false;
			}						
			FocusManager.getCurrentManager().removeFocusListener(fd);			
		}
		
		public void focusLost(FocusEvent e) {
		}
		
		public void setComponentToCheck(PTextField p_tf) {
			tf = p_tf;
		}		 
	}
}

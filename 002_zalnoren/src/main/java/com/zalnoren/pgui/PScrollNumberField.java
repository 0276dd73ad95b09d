package com.zalnoren.pgui;

import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A scroll number field component for values. It is a textfield that represents
 * numeric values. There are two arrow buttons that change the field's value -
 * over and over by a specific step but not exceeding some bounds. The field can
 * only contain an already formatted number. It always show the actual value -
 * there is no component action. Field's value consists of: minimal bound,
 * maximal bound, a step for each arrow click and current field value.
 */
public class PScrollNumberField extends PPanel implements KeyListener,
		FocusListener, Adjustable, ActionListener, MouseListener, MouseMotionListener, PropertyChangeListener,
		TextListener {

	public static final String UP_CMD = "UP_CMD";

	public static final String DOWN_CMD = "DOWN_CMD";

	public static final String BLOCK_INCREMENT = "blockIncrement";

	public static final String COLUMNS = "columns";

	public static final String DELAY_TIME = "delayTime";

	public static final String ENABLED = "enabled";

	public static final String LOOP = "loop";

	public static final String MAXIMUM = "maximum";

	public static final String MINIMUM = "minimum";

	public static final String SPEED = "speed";

	public static final String TEXT = "text";

	public static final String UNIT_INCREMENT = "unitIncrement";

	public static final String VALUE = "value";

	// AdjustmentEvent types fired when a bound changes.
	public static final int MIN = 216;

	public static final int MAX = 217;

	/** the current number */
	protected int value = 0;

	/** the minimal number */
	protected int minValue = Integer.MIN_VALUE;

	/** the maximal number */
	protected int maxValue = Integer.MAX_VALUE;

	/** the fixed step by clicking the arrow buttons */
	protected int step = 1;

	/** the initial delay before start the timer */
	protected int delayTime = 300;

	/** the speed of the timer */
	protected int speed = 60;

	/** block increamental delta */
	protected int blockIncrement = 10;

	/**
	 * whether go to minValue if can not step forward and go to maxValue if can
	 * not step backward. By default it is false.
	 */
	protected boolean loop = false;

	/** layout manager */
	private GridBagLayout gridBagLayout1;

	/** the up button */
	protected PArrowButton theUpButton;

	/** the down button */
	protected PArrowButton theDownButton;

	/** the text field */
	protected PTextField textField;

	/** Maintains the current radix letter . */
	protected PLabel radixLabel;

	/**
	 * holds whether on mouse clicking on the radixLabel the popup menu will be
	 * shown to change the number format. By default it is false.
	 */
	protected boolean radixControl;

	/** The radix setting popup menu. */
	protected PPopupMenu radixPopup;

	/** Sets the decimal radix. */
	protected PCheckBoxMenuItem dec;

	/** Sets the binary radix. */
	protected PCheckBoxMenuItem bin;

	/** Sets the octal radix. */
	protected PCheckBoxMenuItem oct;

	/** Sets the hexadecimal radix. */
	protected PCheckBoxMenuItem hex;

	/** knob scroller anchor point */
	private Point anchor;

	/** set while setValue writes the value to the text field */
	private boolean scrollSet = false;

	private ArrowButtonListener upListener;

	private ArrowButtonListener downListener;

	/**
	 * holds whether the knob scrolling will be allowed. By default it is false.
	 */
	protected boolean knobScrollEnabled = false;

	/**
	 * knob scrolling started. It is set to true after mouse has been pressed on
	 * knobScroller.
	 */
	protected boolean knobScrolling = false;

	/**
	 * The scrolling knob.
	 */
	protected PButton knobScroller;

	/** knobScroller's button model */
	protected ButtonModel knobModel;

	/** delim contains begining of negative base number */
	private static final String delim = "-";

	public PScrollNumberField() {
		this(4);
	}

	/**
	 * constructor. creates PScrollNumberField with columns width, min value
	 * Integer.MIN_VALUE, max value Integer.MAX_VALUE and initial value 0
	 * 
	 * @param columns
	 *            the columns width
	 */
	public PScrollNumberField(int columns) {
		this(0, Integer.MIN_VALUE, Integer.MAX_VALUE, columns);
	}

	/**
	 * constructor. creates PScrollNumberField with initial value, min value,
	 * max value and columns width.
	 * 
	 * @param v
	 *            the initial number
	 * @param min
	 *            the minimal number
	 * @param max
	 *            the maximal number
	 * @param columns
	 *            the columns width
	 */
	public PScrollNumberField(int v, int min, int max, int columns) {
		super();
		// 12 is FOCUS_EVENT_MASK (4) plus KEY_EVENT_MASK (8). This lets processFocusEvent receive
		// focus events even with no focus listener added.
		enableEvents(12L);
		// initScrollField create and configure components
		initScrollField(columns);
		// The minimum is set first while the maximum is still Integer.MAX_VALUE, so any min is
		// accepted. A max below it is then ignored. For example, (0, 10, 5, 4) leaves max at
		// Integer.MAX_VALUE and clamps the value to 10.
		setMinimum(min);
		setMaximum(max);
		setValue(v);

	}

	/**
	 * This method create and configure internal components
	 */
	private void initScrollField(int columns) {
		// create components
		textField = new PTextField(columns);
		theDownButton = new PArrowButton(5);
		theUpButton = new PArrowButton(1);
		knobScroller = new PButton();
		gridBagLayout1 = new GridBagLayout();
		// configure components
		textField.setRadix(10);
		textField.setMouseWheelEnabled(true);
		radixLabel = new PLabel(
				PGUIResourceManager.getString("PScrollNumberField.decLetter"));
		// The panel takes the text field's border, so the label, field and buttons all sit inside
		// one frame.
		setBorder(textField.getBorder());
		// optimization : gain space
		textField.setBorder(null);
		// textField increments follow this field's increments
		textField.setUnitIncrement(getUnitIncrement());
		textField.setBlockIncrement(getBlockIncrement());
		radixLabel.setBorder(new EtchedBorder(0));
		// configure radixLabel
		radixLabel.addMouseListener(this);
		
		// configure knobScroller
		this.knobScroller.setRequestFocusEnabled(false);
		this.knobModel = knobScroller.getModel();
		this.knobScroller
				.setBorder(new BorderFactory.ButtonBorder(1));
		Dimension dimension = new Dimension(4, 4);
		this.knobScroller.setMinimumSize(dimension);
		this.knobScroller.setPreferredSize(dimension);
		this.knobScroller.addMouseListener(this);
		this.knobScroller.addMouseMotionListener(this);
		
		// Add ChangeListeners that auto-repeat the command while the button
		// is pressed, driven by a Timer.
		// Timer for up-button
		upListener = new ArrowButtonListener(theUpButton, 1);
		theUpButton.setActionCommand(UP_CMD);
		theUpButton.addChangeListener(upListener);
		// downButton Timer
		downListener = new ArrowButtonListener(theDownButton, -1);
		theDownButton.setActionCommand(DOWN_CMD);
		theDownButton.addChangeListener(downListener);
		// Set prefered size to minimum size.
		theDownButton.setPreferredSize(theDownButton.getMinimumSize());
		theUpButton.setPreferredSize(theUpButton.getMinimumSize());
		// configure textField and it's requierements
		textField.setCapturesEscape(true);
		textField.setCapturesEnter(true);
		textField.addFocusListener(this);
		textField.addActionListener(this);
		
		textField.addPropertyChangeListener(this);
		
		// draw components
		setLayout(gridBagLayout1);
		this.add(radixLabel,
				new GridBagConstraints2(0, 0, 1, 3, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(textField,
				new GridBagConstraints2(1, 0, 1, 3, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(theUpButton,
				new GridBagConstraints2(2, 0, 1, 1, 
						0.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
						5, 0));
		this.add(knobScroller,
				new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 5, 0));
		this.add(theDownButton,
				new GridBagConstraints2(2, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
						5, 0));
		// The initial text is value 0 converted from base 10 into the field's radix.
		textField.setText(textField.convertInput(Integer.toString(value), 10,
				textField.getRadix()));
		textField.addKeyListener(this);
		textField.addTextListener(this);
		// The radix label starts hidden. setKnobScrollEnabled(true) shows the knob, because the
		// flag starts false and so the call is not skipped.
		setRadixControl(false);
		setKnobScrollEnabled(true);
	}

	/**
	 * TextListener method that dynamically check the input value.
	 * 
	 * @param e
	 */
	public void textValueChanged(TextEvent e) {
		String input = textField.getText();

		// This only updates the buttons while typing. Blank, unparsable, disabled or looping
		// states leave them as they are, and value is not changed.
		if (isEnabled() && !input.trim().equals("") && !isLoop()) {
			int checkValue;
			try {
				checkValue = parseInput(input);
				theDownButton.setEnabled(checkValue > getMinimum());
				theUpButton.setEnabled(checkValue < getMaximum());
			} catch (NumberFormatException ex) {
				return;
			}
		}
	}

	/**
	 * gets value of PScrollNumberField.
	 * 
	 * @return the value of the field
	 */
	public int getValue() {
		return value;
	}

	/**
	 * sets the value of the PScrollNumberField.
	 * 
	 * @param newValue
	 *            the new value of the field
	 */

	public void setValue(int newValue) {
		// Values outside the range are clamped, not rejected.
		if (newValue < minValue) {
			newValue = minValue;
		}
		if (newValue > maxValue) {
			newValue = maxValue;
		}

		adjustButtons(newValue);
		String src = Integer.toString(newValue);
		// While scrollSet is true, valueCheck returns at once, so writing the text cannot re-enter
		// value parsing.
		scrollSet = true;
		textField.setText(textField.convertInput(src, 10,
				textField.getRadix()));
		scrollSet = false;
		int oldValue = value;
		value = newValue;
		// The value field is updated only after the text is written. The TRACK event is fired on
		// every call, even when the value did not change.
		firePropertyChange(VALUE, oldValue, newValue);
		fireValueChanged(AdjustmentEvent.TRACK);
	}

	/**
	 * adjust buttons enable with current value and maximum and minimum
	 * 
	 * @param newValue
	 *            the new value of the text field.
	 */

	protected void adjustButtons(int newValue) {
		if (isEnabled()) {
			// With loop on, both buttons stay enabled because every value has a next one.
			theDownButton.setEnabled(loop ? true : newValue != minValue);
			theUpButton.setEnabled(loop ? true : newValue != maxValue);
		} else {
			theDownButton.setEnabled(false);
			theUpButton.setEnabled(false);
			// The knob is only disabled here. It is re-enabled by setEnabled, not by this method.
			knobScroller.setEnabled(false);
		}
	}

	/**
	 * gets the maximum value of the field.
	 * 
	 * @return the maximum value of the field.
	 */
	public int getMaximum() {
		return maxValue;
	}

	/**
	 * sets the maximal value of the field. If the new value is less than the
	 * minimum value, ignore the new value. If the current value is more than
	 * the new maximum one set the current value equal to the new maximum value.
	 * 
	 * @param max
	 *            the maximum value of the field.
	 */
	public void setMaximum(int max) {
		// A maximum below the minimum is ignored silently, with no event fired.
		if (max < minValue) {
			return;
		}
		int oldMax = maxValue;
		maxValue = max;
		firePropertyChange(MAXIMUM, oldMax, maxValue);
		// Shrinking the range below the current value clamps it through setValue. That fires VALUE
		// and TRACK before the MAX event below.
		if (maxValue < value) {
			setValue(maxValue);
		} else {
			adjustButtons(value);
		}
		fireValueChanged(MAX);
	}

	/**
	 * gets the minimum value of the field.
	 * 
	 * @return the minimum value of the field.
	 */
	public int getMinimum() {
		return minValue;
	}

	/**
	 * sets the minimum value of the field. If the new value is more than the
	 * maximum value, ignore the new value. If the current value is less than
	 * the new minimum one set the current value equal to the new minimum value.
	 * 
	 * @param min
	 *            the minimal value of the field.
	 */
	public void setMinimum(int min) {
		// A minimum above the maximum is ignored silently.
		if (min > maxValue) {
			return;
		}
		int oldMin = minValue;
		minValue = min;
		firePropertyChange(MINIMUM, oldMin, minValue);
		if (minValue > value) {
			setValue(min);
		} else {
			adjustButtons(value);
		}
		fireValueChanged(MIN);
	}

	/**
	 * gets the step of one click on the up/down button.
	 * 
	 * @return the step.
	 */
	public int getUnitIncrement() {
		return step;
	}

	/**
	 * sets the step of one click on the up/down button.
	 * 
	 * @param stepp
	 *            the step to be set.
	 */
	public void setUnitIncrement(int stepp) {
		int oldUnitIncrement = step;
		step = stepp;
		textField.setUnitIncrement(step);
		firePropertyChange(UNIT_INCREMENT, oldUnitIncrement, step);
	}

	/**
	 * determines if the value is continual - if going forward the minimum value
	 * goes after the maximum. If going backward the maximum value goes after
	 * the minimum If the current number is the maximum clicking on up button
	 * will set the current value to minimum - and vice versa.
	 * 
	 * @return if the value is continual
	 */
	public boolean isLoop() {
		return loop;
	}

	/**
	 * sets the loop value(whether it is continual). See their meaning in
	 * isLoop() comments.
	 * 
	 * @param l
	 *            the new value
	 */
	public void setLoop(boolean l) {
		boolean oldLoop = loop;
		loop = l;
		firePropertyChange(LOOP, oldLoop, loop);
	}

	/**
	 * sets enable flag for this component. For example - disabled components
	 * can not be modified.
	 */
	public void setEnabled(boolean enable) {
		// Returning early on an unchanged state avoids re-running the child updates.
		if (isEnabled() == enable) {
			return;
		}
		// textField stays enabled; only its editability follows the flag
		textField.setEnabled(true);
		// The text field stays enabled so it still shows its text; only editing follows the flag.
		textField.setEditable(enable);
		knobScroller.setEnabled(enable);
		super.setEnabled(enable);
		adjustButtons(value);
	}

	/**
	 * Focus given to the panel is passed on to the text field.
	 */
	protected void processFocusEvent(FocusEvent evt) {
		super.processFocusEvent(evt);
		if (evt.getID() == FocusEvent.FOCUS_GAINED) {
			textField.requestFocus();
		}
	}

	/**
	 * can receive focus.
	 * 
	 * @return true
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * indicates that this component or any of its subcomponents will manage
	 * tab/shift tab focus changes.
	 * 
	 * @return true
	 */
	public boolean isManagingFocus() {
		return true;
	}

	/**
	 * KeyListener method.
	 * 
	 * @param event
	 */
	public void keyPressed(KeyEvent event) {
		// Any modifier key makes the field ignore the key.
		if (!(isEnabled()) || (event.getModifiers() != 0)) {
			return;
		}
		int key = event.getKeyCode();
		if (key == KeyEvent.VK_UP ) {
			upValue();
			event.consume();
			return;
		}
		if (key == KeyEvent.VK_DOWN ) {
			downValue();
			event.consume();
			return;
		}
		if (key == KeyEvent.VK_PAGE_UP ) {
			upValue(blockIncrement);
			event.consume();
			return;
		}
		if (key == KeyEvent.VK_PAGE_DOWN ) {
			downValue(blockIncrement);
			event.consume();
		}
	}

	/**
	 * KeyListener method.
	 * 
	 * @param p1
	 *            the key that is released
	 */
	public void keyReleased(KeyEvent p1) {
	}

	/**
	 * KeyListener method.
	 * 
	 * @param p1
	 *            the key typed.
	 */
	public void keyTyped(KeyEvent p1) {
	}

	/**
	 * selects all the field text.
	 */
	public void selectAll() {
		textField.selectAll();
	}

	/**
	 * gets the delay time of scrolling the buttons
	 * 
	 * @return the delay time of scrolling.
	 */
	public int getDelayTime() {
		return this.delayTime;
	}

	/**
	 * sets the delay time of scrolling the buttons
	 * 
	 * @param delayTime
	 *            the delay time
	 */
	public void setDelayTime(int delayTime) {
		int oldDelayTime = this.delayTime;
		this.delayTime = delayTime;
		firePropertyChange(DELAY_TIME, oldDelayTime, delayTime);
		// The new initial delay takes effect the next time a timer starts.
		upListener.updateDelayTime();
		downListener.updateDelayTime();
	}

	/**
	 * gets the speed of scroll the buttons up and down
	 * 
	 * @return the speed of scrolling.
	 */
	public int getSpeed() {
		return this.speed;
	}

	/**
	 * sets the speed of scroll the buttons up and down
	 * 
	 * @param speed
	 *            the speed
	 */
	public void setSpeed(int speed) {
		int ospeed = this.speed;
		this.speed = speed;
		firePropertyChange(SPEED, ospeed, speed);
		upListener.updateSpeed();
		downListener.updateSpeed();
	}

	/**
	 * adds an AdjustmentListener for handling the ValueEvent.
	 * 
	 * @param listener
	 *            the listener for adjustment events.
	 */
	public void addAdjustmentListener(AdjustmentListener listener) {
		// The AdjustmentListener class object is looked up once and cached in
		// adjustmentListenerClass.
		listenerList.add(
			adjustmentListenerClass != null ? adjustmentListenerClass : (adjustmentListenerClass = classForName("java.awt.event.AdjustmentListener")), listener);
	}

	/**
	 * removes the AdjustmentListener.
	 * 
	 * @param listener
	 *            the listener for adjustment events.
	 */
	public void removeAdjustmentListener(AdjustmentListener listener) {
		listenerList.remove(
			adjustmentListenerClass != null ? adjustmentListenerClass : (adjustmentListenerClass = classForName("java.awt.event.AdjustmentListener")),
				listener);
	}

	/**
	 * fires the AdjustmentListener.adjustmentValueChanged method with event ID
	 * and update the current value.
	 */
	private void fireValueChanged(int id) {
		Object[] listeners = listenerList.getListenerList();

		AdjustmentEvent event = new AdjustmentEvent(this,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, id, value);

		// Listeners are stored as (class, listener) pairs. Walking backwards notifies the most
		// recently added one first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == (adjustmentListenerClass != null ? adjustmentListenerClass : (adjustmentListenerClass = classForName("java.awt.event.AdjustmentListener")))) {
				((AdjustmentListener) listeners[i + 1])
						.adjustmentValueChanged(event);
			}
		}
	}

	/**
	 * sets the text in the text field. If text is null set ""
	 * 
	 * @param text
	 *            string.
	 */
	public void setText(String text) {
		String oldText = textField.getText();
		textField.setText((text == null) ? "" : text);
		// This changes only the text. The value follows it the next time valueCheck runs.
		firePropertyChange(TEXT, oldText, (text == null) ? "" : text);
	}

	/**
	 * increases the value of the field
	 */
	public void upValue() {
		upValue(step);
	}

	public void upValue(int incrementVal) {
		valueCheck();
		if (loop) {
			int delta = 0;
			// With loop on, overshooting the maximum wraps to the minimum, and the step from
			// maximum to minimum counts as one. For example, with min 0, max 9, value 8 and step
			// 3: delta is 2, so the value becomes 0 + 2 - 1 = 1 (8, 9, 0, 1).
			if ((delta = value + incrementVal - maxValue) > 0) {
				value = minValue + delta - 1;
			} else {
				// A delta of 0 lands exactly on the maximum, so the maximum is kept rather than
				// wrapped.
				value = delta==0?maxValue:(value + incrementVal);
			}
		} else {
			// Without loop the value is clamped to maxValue, and the up button is disabled there.
			// That disabled state is what stops the auto-repeat timer in ArrowButtonListener.
			if ((long) value + incrementVal >= maxValue) {
				value = maxValue;
				theUpButton.setEnabled(false);
			} else {
				value += incrementVal;
			}
			if (value > minValue) {
				theDownButton.setEnabled(true);
			}
		}
		textField.setText(textField.convertInput(Integer.toString(value), 10,
				textField.getRadix()));
		// The adjustment type comes from comparing the amount with step and blockIncrement. If
		// both are equal, UNIT_INCREMENT wins. Any other amount fires no AdjustmentEvent. Here the
		// value is written directly and no VALUE property change is fired.
		if (incrementVal == step) {
			fireValueChanged(AdjustmentEvent.UNIT_INCREMENT);
		} else if (incrementVal == blockIncrement) {
			fireValueChanged(AdjustmentEvent.BLOCK_INCREMENT);
		}
	}

	/**
	 * decreases the value of the field
	 */
	public void downValue() {
		downValue(step);
	}

	/**
	 * 
	 * @param decrementVal
	 */
	public void downValue(int decrementVal) {
		valueCheck();
		if (loop) {
			int delta = 0;
			// This mirrors upValue. With min 0, max 9, value 1 and step 3: delta is 2, so the
			// value becomes 9 - 2 + 1 = 8 (1, 0, 9, 8).
			if ((delta = minValue - value + decrementVal) > 0) {
				value = maxValue - delta + 1;
			} else {
				// A delta of 0 lands exactly on the minimum, so the minimum is kept.
				value = delta==0?minValue: (value - decrementVal);
			}

		} else {
			if ((long) value - decrementVal <= minValue) {
				value = minValue;
				theDownButton.setEnabled(false);
			} else {
				value -= decrementVal;
			}
			if (value < maxValue) {
				theUpButton.setEnabled(true);
			}
		}
		textField.setText(textField.convertInput(Integer.toString(value), 10,
				textField.getRadix()));
		if (decrementVal == step) {
			fireValueChanged(AdjustmentEvent.UNIT_DECREMENT);
		} else if (decrementVal == blockIncrement) {
			fireValueChanged(AdjustmentEvent.BLOCK_DECREMENT);
		}
	}

	public void validateValue() {
		valueCheck();
	}

	/**
	 * accepts the leaving value.
	 */
	protected void valueCheck() {
		// Parse failure keeps the current value. setValue then rewrites the text, so invalid input
		// is replaced by the last valid number.
		if (scrollSet || !this.isEnabled()) {
			return;
		}
		String input = textField.getText().trim();
		int checkValue;
		try {
			checkValue = parseInput(input);
		} catch (Exception e) {
			checkValue = value;
		}
		setValue(checkValue);
	}

	private int parseInput(String input) {
		StringBuffer neg = new StringBuffer();
		// check if negative number
		if (input.indexOf(delim) == 0) {
			neg.append(delim);
		}
		// Only a leading "-" survives. Every other "-" is dropped by the tokenizer, so "-1-2"
		// parses as -12 and "12-3" as 123. Blank text makes Integer.valueOf throw
		// NumberFormatException.
		StringTokenizer stringTokenizer = new StringTokenizer(input, delim);
		String builder;
		while (stringTokenizer.hasMoreTokens()) {
			String temp = stringTokenizer.nextToken();
			neg.append(temp);
		}
		builder = neg.toString();
		int checkValue = 0;
		switch (textField.getRadix()) {
		case 2:
			checkValue = Integer.valueOf(builder, 2).intValue();
			break;
		case 8:
			checkValue = Integer.valueOf(builder, 8).intValue();
			break;
		case 10:
			checkValue = Integer.valueOf(builder, 10).intValue();
			break;
		case 16:
			checkValue = Integer.valueOf(builder, 16).intValue();
			break;
		// Any radix other than 2, 8, 10 or 16 parses as 0.
		default:
		}
		return checkValue;
	}

	/**
	 * FocusListener method.
	 * 
	 * @param event
	 *            the focus event
	 */
	public void focusLost(FocusEvent event) {
		if (!(isEnabled()) || (textField.isPopupVisible())) {
			return;
		}
		if (event.getSource() == textField) {
			boolean isSelected = false;
			int cachedSelectionStart = 0;
			int cachedSelectionEnd = 0;
			int cachedValue = 0;

			// preserve selection when there is no value change
			if (textField.isSelecting()) {
				isSelected = true;
				cachedValue = getValue();
				cachedSelectionStart = textField.getSelectionCharStartOffset();
				cachedSelectionEnd = textField.getSelectionCharEndOffset();
			}
			// Typed text is committed on focus loss. The earlier selection is restored only if the
			// value stayed the same.
			valueCheck();

			if (isSelected && cachedValue == getValue()) {
				textField.select(0, cachedSelectionStart, 0,
						cachedSelectionEnd);
			}
		}
	}

	/**
	 * not used method from the FocusListener interface.
	 * 
	 * @param p1
	 *            the focus event
	 */
	public void focusGained(FocusEvent p1) {
	}

	/**
	 * ActionListener method. Dispatched by the textField when ENTER is
	 * pressed, or by the popup menu on radix selection.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ACTION_ENTER")) {
			valueCheck();
		} else if (e.getActionCommand().equals("ACTION_ESCAPE")) {
			// Escape from the text field is re-sent as a key press on this panel so its own key
			// handling sees it.
			processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 8L, 0, KeyEvent.VK_ESCAPE));
		}

		// Menu item checks run for every action; text field actions match none of them.
		Component source = (Component) e.getSource();
		if (source == dec) {
			textField.setRadix(10);
			radixLabel.setText(PGUIResourceManager.getString("PScrollNumberField.decLetter"));
		}
		if (source == bin) {
			textField.setRadix(2);
			radixLabel.setText(PGUIResourceManager.getString("PScrollNumberField.binLetter"));
		}
		if (source == oct) {
			textField.setRadix(8);
			radixLabel.setText(PGUIResourceManager.getString("PScrollNumberField.octLetter"));
		}
		if (source == hex) {
			textField.setRadix(16);
			radixLabel.setText(PGUIResourceManager.getString("PScrollNumberField.hexLetter"));
		}
	}

	/**
	 * Sets the block increment.
	 */
	public void setBlockIncrement(int inc) {
		int oldIncrement = blockIncrement;
		blockIncrement = inc;
		textField.setBlockIncrement(blockIncrement);
		firePropertyChange(BLOCK_INCREMENT, oldIncrement, blockIncrement);
	}

	/**
	 * Gets the block increment.
	 * 
	 * @return the block increment.
	 */
	public int getBlockIncrement() {
		return blockIncrement;
	}

	/**
	 * Sets the visible amount. Does nothing.
	 */
	public void setVisibleAmount(int visibleAmount) {
	}

	/**
	 * Gets the visible amount.
	 * 
	 * @return 1 always.
	 */
	public int getVisibleAmount() {
		return 1;
	}

	/**
	 * Sets the number columns.
	 */
	public void setColumns(int columns) {
		int oldValue = this.textField.getColumns();
		textField.setColumns(columns);
		firePropertyChange(COLUMNS, oldValue, columns);
	}

	/**
	 * Gets the number of columns.
	 */
	public int getColumns() {
		return textField.getColumns();
	}

	/**
	 * Returns the field used in it.
	 * 
	 * @return asociated textField.
	 */
	public PTextField getTextField() {
		return textField;
	}

	/**
	 * Gets the orientation of this number-field component.
	 * 
	 * @return invalid orientation.
	 */
	public int getOrientation() {
		// -1 matches no Adjustable orientation constant, because this field has no direction.
		return -1;
	}

	/**
	 * MouseMotionListener method. Does nothing.
	 * 
	 * @param e
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * MouseListener method. Popup trigger handling for the radixLabel.
	 * 
	 * @param e
	 */
	public void mouseClicked(MouseEvent e) {
		if ((e.getSource() != radixLabel) || e.isConsumed()) {
			return;
		}
		// Popup triggers differ between platforms (press, release or click), so they are checked
		// in all three handlers. Here a plain right click also counts.
		if (e.isPopupTrigger() || (e.getModifiers() == InputEvent.BUTTON3_MASK)) {
			showPopup();
		}
	}

	/**
	 * This method is fired when the user moves mouse cursor over the knob
	 * scroller component.
	 * 
	 * @param e
	 */
	public void mouseEntered(MouseEvent e) {
		if (isEnabled()) {
			knobScroller.setCursor(Cursor
					.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
	}

	/**
	 * This method is fired when the user moves mouse cursor out of the knob
	 * scroller component.
	 * 
	 * @param e
	 */
	public void mouseExited(MouseEvent e) {
		if (isEnabled()) {
			knobScroller.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * This method initializes the knob scrolling.
	 * 
	 * @param e
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == radixLabel) {
			if (!e.isConsumed() && e.isPopupTrigger()) {
				showPopup();
			}
			return;
		}
		// Past this point only the knob sends these events, since the radix label returns above.
		// Dragging starts only when enabled.
		knobScrolling = isEnabled();
		knobModel.setArmed(knobScrolling);
		knobModel.setPressed(knobScrolling);
		// Text typed before the drag is committed first, so dragging starts from the typed number.
		valueCheck();
	}

	/**
	 * This method stop knob scrolling.
	 * 
	 * @param e
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == radixLabel) {
			if (!e.isConsumed() && e.isPopupTrigger()) {
				showPopup();
			}
			return;
		}
		// The cursor is reset only when the release happens outside the knob. Otherwise
		// mouseExited resets it later.
		if (!knobScroller.contains(e.getPoint())) {
			knobScroller.setCursor(Cursor.getDefaultCursor());
		}
		knobScrolling = false;
		anchor = null;
		e.consume();
		knobModel.setArmed(false);
		knobModel.setPressed(false);
	}

	/**
	 * This method continue knob scrolling.
	 * 
	 * @param e
	 */
	public void mouseDragged(MouseEvent e) {
		if (knobScrolling && isEnabled()) {
			Cursor cursor = Cursor
					.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
			if (knobScroller.getCursor() != cursor) {
				knobScroller.setCursor(cursor);
			}
			Point pos = e.getPoint();
			if (anchor == null) {
				anchor = pos;
			}
			// Screen y grows downward, so dragging up raises the value by one per pixel. Dragging
			// from y=20 to y=15 gives deltaY -5, so the value goes up by 5. The anchor moves to
			// each new point, so every drag event applies only its own delta.
			int deltaY = pos.y - anchor.y;
			setValue(getValue() - deltaY);
			anchor = pos;
			e.consume();
		}
		knobModel.setArmed(knobScrolling);
		knobModel.setPressed(knobScrolling);
	}

	/**
	 * Test whether knob scrolling is allowed.
	 * 
	 * @return true if allowed otherwise false.
	 */
	public boolean isKnobScrollEnabled() {
		return knobScrollEnabled;
	}

	/**
	 * Set whether knob scrolling is allowed.
	 * 
	 * @param state
	 *            - new knob scrolling enable state
	 */
	public void setKnobScrollEnabled(boolean state) {
		if (this.knobScrollEnabled == state) {
			return;
		}
		this.knobScrollEnabled = state;
		// An active drag is cancelled so a hidden knob cannot keep changing the value.
		if (knobScrolling) {
			knobScrolling = false;
			anchor = null;
		}
		knobScroller.setVisible(state);
		revalidate();
		repaint();
	}

	/**
	 * Gets the minus arrow button.
	 * 
	 * @return the down button
	 */
	public PArrowButton getDownButton() {
		return theDownButton;
	}

	/**
	 * Gets the plus arrow button.
	 * 
	 * @return the up button
	 */
	public PArrowButton getUpButton() {
		return theUpButton;
	}

	/**
	 * Creates the popup menu if one doesn't exist.
	 */
	private void createPopup() {
		if (radixPopup == null) {
			radixPopup = new PPopupMenu();
			// The ButtonGroup keeps exactly one radix checked. Decimal starts checked to match the
			// radix set in initScrollField.
			ButtonGroup group = new ButtonGroup();
			radixPopup.setUsingHeaderComponent(true);
			radixPopup
					.setHeaderText(PGUIResourceManager.getString("PScrollNumberField.radixPopupHeader"));

			// dec
			dec = new PCheckBoxMenuItem(
					(PGUIResourceManager.getString("PScrollNumberField.radixDecAction")), true);
			dec.setMnemonic(PGUIResourceManager.getString("PScrollNumberField.radixDecActionMnemonic").charAt(0));
			dec.addActionListener(this);
			group.add(dec);
			radixPopup.add(dec);

			// hex
			hex = new PCheckBoxMenuItem(
					(PGUIResourceManager.getString("PScrollNumberField.radixHexAction")), false);
			hex.setMnemonic(PGUIResourceManager.getString("PScrollNumberField.radixHexActionMnemonic").charAt(0));
			hex.addActionListener(this);
			group.add(hex);
			radixPopup.add(hex);

			// oct
			oct = new PCheckBoxMenuItem(
					(PGUIResourceManager.getString("PScrollNumberField.radixOctAction")), false);
			oct.setMnemonic(PGUIResourceManager.getString("PScrollNumberField.radixOctActionMnemonic").charAt(0));
			oct.addActionListener(this);
			group.add(oct);
			radixPopup.add(oct);

			// bin
			bin = new PCheckBoxMenuItem(
					(PGUIResourceManager.getString("PScrollNumberField.radixBinAction")), false);
			bin.setMnemonic(PGUIResourceManager.getString(
							"PScrollNumberField.radixBinActionMnemonic")
							.charAt(0));
			bin.addActionListener(this);
			group.add(bin);
			radixPopup.add(bin);
		}
	}

	/**
	 * Show the popup menu.
	 */
	private void showPopup() {
		if (radixPopup == null) {
			createPopup();
		}
		// The popup is created on first use and shown just below the radix label.
		radixPopup.show(radixLabel, 0, radixLabel.getSize().height);
	}

	/**
	 * Set whether the radix can be controled.
	 * 
	 * @param set
	 *            - true or false.
	 */
	public void setRadixControl(boolean set) {
		radixControl = set;
		radixLabel.setVisible(set);
	}

	/**
	 * Returns the flag radixControllable.
	 * 
	 * @return true if radix control is enabled.
	 */
	public boolean getRadixControl() {
		return radixControl;
	}

	/**
	 * PropertyChangeListener method for change events of the text field.
	 * 
	 * @param e
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String property = e.getPropertyName();
		Object oldValue = e.getOldValue();
		Object newValue = e.getNewValue();
		if (property.equals("value_changed")) {
			// This works because an Integer's hashCode is its int value. Calling setValue only
			// when the number differs stops a value that is already current from being set again.
			int val = newValue.hashCode();
			if (val != value) {
				setValue(val);
			}
		} else if (property.equals("value_down")) {
			// The step size is the distance between the old and new numbers. For example, 5 to 2
			// calls downValue(3). That fires BLOCK or UNIT events only when 3 matches
			// blockIncrement or step.
			downValue(Math.abs(newValue.hashCode() - oldValue.hashCode()));
		} else if (property.equals("value_up")) {
			upValue(Math.abs(newValue.hashCode() - oldValue.hashCode()));
		}
	}

	/**
	 * Resets the UI property to a value from the current look and feel
	 */
	public void updateUI() {
		super.updateUI();
		// These null checks let this run before initScrollField has created the parts.
		if (theDownButton != null) {
			theDownButton.updateUI();
		}
		if (theUpButton != null) {
			theUpButton.updateUI();
		}
		if (knobScroller != null) {
			knobScroller.updateUI();
		}
		if (textField != null) {
			textField.updateUI();
			// This repeats the border move from initScrollField, so the panel carries the text
			// field's current border.
			setBorder(textField.getBorder());
			// optimization : gain space
			textField.setBorder(null);
		}
		if (radixPopup != null) {
			radixPopup.updateUI();
		}
	}

	/**
	 * This class listen for ActionPerformed and change event send by button
	 * model.
	 */
	protected class ArrowButtonListener implements ChangeListener,
			ActionListener, Serializable {

		AbstractButton button;

		Timer scrollTimer;

		int direction;

		public ArrowButtonListener(AbstractButton button, int direction) {
			this.button = button;
			this.direction = direction;
			// Timer delays are read once here. Later changes reach the timer only through
			// updateDelayTime and updateSpeed.
			scrollTimer = new Timer(speed, this);
			scrollTimer.setInitialDelay(delayTime);
			scrollTimer.setRepeats(true);
		}

		public void stateChanged(ChangeEvent e) {
			ButtonModel model = button.getModel();
			// The button becomes disabled when the value hits a bound, so this stops auto-repeat
			// at the limit.
			if (!model.isEnabled()) {
				scrollTimer.stop();
				return;
			}

			// Start the timer if somebody presses the button.
			// We want to check the armed state as well as the pressed state
			// because it is possible for the user to press and drag
			// away from the button and release. We don't want to do anything if
			// the pointer is not over the button.
			if (model.isArmed() && model.isPressed()) {
				// Since the state has changed we presumably should stop the
				// timer if it is running
				scrollTimer.stop();
				// The first step happens at once on press. Repeats follow after delayTime, then
				// every speed milliseconds, until release, drag-off or the button is disabled.
				doAction();
				scrollTimer.start();
			} else {
				scrollTimer.stop();
			}
		}

		protected void updateDelayTime() {
			scrollTimer.setInitialDelay(delayTime);
		}

		protected void updateSpeed() {
			scrollTimer.setDelay(speed);
			// A running timer is restarted so the new speed applies without waiting for the old
			// period.
			if (scrollTimer.isRunning()) {
				scrollTimer.restart();
			}
		}

		public void actionPerformed(ActionEvent e) {
			// Timer tick: stop when the button has been disabled, otherwise
			// step the value
			if (!button.getModel().isEnabled()) {
				scrollTimer.stop();
			} else {
				doAction();
			}
		}

		/**
		 * Adjust value of the ScrollNumberField.
		 */
		protected void doAction() {
			if (direction == 1) {
				upValue();
			} else {
				downValue();
			}
		}
	}
	static Class adjustmentListenerClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked exception.
            throw new NoClassDefFoundError(
                    e.getMessage());
        }
    }

}

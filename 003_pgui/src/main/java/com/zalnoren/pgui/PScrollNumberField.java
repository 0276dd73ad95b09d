package com.zalnoren.pgui;

import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
 * <code>PScrollNumberField</code> provides a text field and arrow buttons for
 * scrolling through a range of integer values.
 *
 *  The up and down arrow keys change the value by the unit increment
 *  (initially 1, changeable by setUnitIncrement); the page up and page down
 *  keys change it by the block increment (initially 10, changeable by
 *  setBlockIncrement).
 *
 *  An optional radix popup lets the user display the value in decimal,
 *  hexadecimal, octal or binary; the initial radix is decimal.
 *
 *  Values are clamped to the minimum and maximum of the model. Both
 *  AdjustmentListeners and PropertyChangeListeners are notified of changes.
 */
public class PScrollNumberField extends PPanel implements
        KeyListener, FocusListener, Adjustable, ActionListener,
        MouseListener, MouseMotionListener, PropertyChangeListener,
        TextListener {

    /** Action command for the up button */
    public static final String     UP_CMD             = "UP_CMD";
    /** Action command for the down button */
    public static final String     DOWN_CMD           = "DOWN_CMD";

    /** Property name for blockIncrement */
    public static final String BLOCK_INCREMENT = "blockIncrement";
    /** Property name for columns */
    public static final String COLUMNS         = "columns";
    /** Property name for delayTime */
    public static final String DELAY_TIME      = "delayTime";
    /** Property name for enabled */
    public static final String ENABLED         = "enabled";
    /** Property name for loop */
    public static final String LOOP            = "loop";
    /** Property name for maximum */
    public  static final String MAXIMUM         = "maximum";
    /** Property name for minimum */
    public  static final String MINIMUM         = "minimum";
    /** Property name for speed */
    public  static final String SPEED           = "speed";
    /** Property name for text */
    public static final String TEXT            = "text";
    /** Property name for unitIncrement */
    public static final String UNIT_INCREMENT  = "unitIncrement";
    /** Property name for value */
    public  static final String VALUE           = "value";

    /** Adjustment type fired when the minimum of the model is set.  */
    public static final int MIN = 216;
    /** Adjustment type fired when the maximum of the model is set.  */
    public static final int MAX = 217;

    /** The current value of the model. */
    protected int      value              = 0;
    /** The minimum value of the model. */
    protected int      minValue           = Integer.MIN_VALUE;
    /** The maximum value of the model. */
    protected int      maxValue           = Integer.MAX_VALUE;
    /** The unit increment. */
    protected int      step              = 1;
    /** The delay in milliseconds between arrow button pressed and repeat action in multi-step change. */
    protected int      delayTime          = 300;
    /** The distance in milliseconds between additional actions in multi-step change.*/
    protected int      speed              = 60;
    /** The block increment ( i.e. one "Page" ). */
    protected int      blockIncrement     = 10;
    /** Whether the value wraps around at the maximum or minimum. */
    protected boolean  loop               = false;

    /** The layout manager of the panel used for this component. */
    private GridBagLayout gridBagLayout1;
    /** The button that steps up the value of the model. */
    protected PArrowButton theUpButton;
    /** The button that steps down the value of the model. */
    protected PArrowButton theDownButton;
    /** The field displaying the value. */
    protected PTextField   textField;
    /** The label showing the radix of the text. */
    protected PLabel       radixLabel;
    /** Whether the radix label is shown. */
    protected boolean radixControl;
    /** The popup menu for the radix choice.  */
    protected PPopupMenu      radixPopup;
    /** The decimal radix menu item */
    protected PCheckBoxMenuItem      dec;
    /** The binary radix menu item */
    protected PCheckBoxMenuItem      bin;
    /** The octal radix menu item */
    protected PCheckBoxMenuItem      oct;
    /** The hexadecimal radix menu item */
    protected PCheckBoxMenuItem      hex;
    /** The last mouse position while dragging the knob. */
    private Point          anchor;

    /** Set while setValue updates the text field. */
    private boolean        scrollSet          = false;

    /** The listener for the up button. */
    private ArrowButtonListener upListener;
    /** The listener for the down button. */
    private ArrowButtonListener downListener;

    /** Set to true if the button used to drag and drop the knob to set the value
     *  is visible. */
    protected boolean      knobScrollEnabled = false;
    /** Tells whether the scrolling by dragging the knob is active. */
    protected boolean      knobScrolling     = false;
    /** The button used to drag and drop to set the value of the scroller. */
    protected PButton      knobScroller;
    /**  The button's model. */
    protected ButtonModel  knobModel;

    /** The separator removed from the input before it is parsed. */
    private static final String delim = "-";

    /** Cached class object of AdjustmentListener. */
    static Class adjustmentListenerClass;

    /**
     * Initializes a PScrollNumberField with default values: the radix is 10;
     * initial value is 0; the number of columns is 4; the minimum is
     * Integer.MIN_VALUE; and the maximum is Integer.MAX_VALUE.
     */
    public PScrollNumberField() {
        this(4);
    }

    /**
     * Initializes a PScrollNumberField with default values: initial value is 0;
     * the minimum is Integer.MIN_VALUE; and the maximum is Integer.MAX_VALUE.
     *
     * @param columns  the columns value.
     */
    public PScrollNumberField(final int columns) {
        this(0, Integer.MIN_VALUE, Integer.MAX_VALUE, columns);
    }

    /**
     * Initializes a PScrollNumberField with all parameters accessible.
     *
     * @param value     the value to assign the model.
     * @param min_Value the minimum value of the model.
     * @param max_Value the maximum value of the model.
     * @param columns   the columns value.
     */
    public PScrollNumberField(final int value,
                              final int min_Value,
                              final int max_Value,
                              final int columns) {
        enableEvents(AWTEvent.FOCUS_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);
        initScrollField(columns);
        // The minimum is set first, while the maximum is still Integer.MAX_VALUE, so it is always
        // accepted. A maximum below it is then ignored. For example, (0, 10, 5, 4) gives minimum
        // 10, maximum Integer.MAX_VALUE and value 10.
        setMinimum(min_Value);
        setMaximum(max_Value);
        // Set after the bounds so that the initial value is clamped into them.
        setValue(value);
    }

    /**
     * Handles the fired events.
     * <p><code>ACTION_ENTER</code> is registered while the user presses
     * the Enter key in the associated TextField.
     * @param  event  <code>ActionEvent</code>
     */
    public void actionPerformed(final ActionEvent event) {

        if (event.getActionCommand().equals("ACTION_ENTER")) {
            valueCheck();
        } else if (event.getActionCommand().equals("ACTION_ESCAPE")) {
            // Escape is passed to this panel's own key processing as a key press.
            processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 8,0,KeyEvent.VK_ESCAPE));
        }

        // Notice we're just comparing with ==, so any radix added needs a
        // control here.
        Component source = (Component) event.getSource();
        // Each radix is checked separately by identity. A source that is none of the menu items,
        // such as the text field, changes nothing.
        if (source == dec) {
            textField.setRadix(10);
            radixLabel.setText(
                PGUIResourceManager.getString("PScrollNumberField.decLetter"));
        }
        if (source == bin) {
            textField.setRadix(2);
            radixLabel.setText(
                PGUIResourceManager.getString("PScrollNumberField.binLetter"));
        }
        if (source == oct) {
            textField.setRadix(8);
            radixLabel.setText(
                PGUIResourceManager.getString("PScrollNumberField.octLetter"));
        }
        if (source == hex) {
            textField.setRadix(16);
            radixLabel.setText(
                PGUIResourceManager.getString("PScrollNumberField.hexLetter"));
        }
    }

    /*
     * Adds a listener to receive AdjustmentEvents from this PScrollNumberField.
     */
    public void addAdjustmentListener(final AdjustmentListener listener) {
        // The listener class is looked up once and cached. A failed lookup surfaces as
        // NoClassDefFoundError.
        listenerList.add(adjustmentListenerClass != null ? adjustmentListenerClass
                                       : (adjustmentListenerClass =
                             loadClass("java.awt.event.AdjustmentListener")),
                         listener);

    }

    protected void adjustButtons(int value) {

        if (isEnabled()) {
            // With loop set, both buttons stay enabled, because every step can wrap.
            theDownButton.setEnabled(loop ? true : (value != minValue));
            theUpButton.setEnabled(loop ? true : (value != maxValue));
        } else { // to support a general setEnabled(false);
            theDownButton.setEnabled(false);
            theUpButton.setEnabled(false);
            knobScroller.setEnabled(false);
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates the radix popup menu.
     */
    private void createPopup() {
        if (radixPopup == null) {
            radixPopup = new PPopupMenu();
            // The group keeps the four radix items mutually exclusive. Decimal starts out checked,
            // matching the initial radix of 10.
            ButtonGroup buttonGroup = new ButtonGroup();
            radixPopup.setUsingHeaderComponent(true);
            radixPopup.setHeaderText(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixPopupHeader"));
            dec = new PCheckBoxMenuItem(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixDecAction"), true);
            dec.setMnemonic(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixDecActionMnemonic").charAt(0));
            dec.addActionListener(this);
            buttonGroup.add(dec);
            radixPopup.add(dec);
            hex = new PCheckBoxMenuItem(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixHexAction"), false);
            hex.setMnemonic(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixHexActionMnemonic").charAt(0));
            hex.addActionListener(this);
            buttonGroup.add(hex);
            radixPopup.add(hex);
            oct = new PCheckBoxMenuItem(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixOctAction"), false);
            oct.setMnemonic(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixOctActionMnemonic").charAt(0));
            oct.addActionListener(this);
            buttonGroup.add(oct);
            radixPopup.add(oct);
            bin = new PCheckBoxMenuItem(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixBinAction"), false);
            bin.setMnemonic(
                PGUIResourceManager.getString(
                    "PScrollNumberField.radixBinActionMnemonic").charAt(0));
            bin.addActionListener(this);
            buttonGroup.add(bin);
            radixPopup.add(bin);
        }
    }

    /**
     * Decreases the value by one unit increment.
     */
    public void downValue() {
        downValue(step);
    }

    public void downValue(int step) {
        // Commits any typed text first, so the step starts from what the user sees. This goes
        // through setValue, so a VALUE property change and a TRACK event are fired even when the
        // text was unchanged.
        valueCheck();
        if( loop ) {
            // With loop set, a step past the minimum wraps to the maximum, and the wrap itself
            // counts as one unit. For example, with minimum 0, maximum 9, value 2 and step 5, res
            // is 3 and the new value is 9 - 3 + 1 = 7. When res is 0 the value lands exactly on
            // the minimum.
            int res = (minValue - value) + step;
            if( res > 0 ) {
                value = maxValue - res + 1;
            } else if( res == 0 ) {
                value = minValue;
            } else {
                value -= step;
            }
        } else {
            if ( ((long) value - step) <= minValue ) {
                value = minValue;
                theDownButton.setEnabled(false);
            } else {
                value -= step;
            }

            if (value < maxValue) {
                theUpButton.setEnabled(true);
            }
        }

        textField.setText(
            textField.convertInput(
                Integer.toString(value), 10, textField.getRadix()));

        // The types are AdjustmentEvent.UNIT_DECREMENT and BLOCK_DECREMENT. A step equal to
        // neither increment fires no adjustment event, and no VALUE property change is fired for
        // the step itself. If the unit and block increments are equal, the unit type wins.
        if(step == this.step) fireValueChanged(2);
        else if(step == blockIncrement) fireValueChanged(3);

    }

    private void fireValueChanged(int type) {
        Object[] listeners = listenerList.getListenerList();

        AdjustmentEvent e =
            new AdjustmentEvent(this,
            AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value);

        // Entries are class/listener pairs, so listeners are notified in reverse order of
        // registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (adjustmentListenerClass != null ? adjustmentListenerClass
                                                  : (adjustmentListenerClass =
                                     loadClass("java.awt.event.AdjustmentListener")))) {
                ((AdjustmentListener)listeners[i + 1])
                    .adjustmentValueChanged(e);
            }
        }
    }

    /**
     * Implementation of FocusListener.
     * @param  event  <code>FocusListener</code>
     */
    public void focusGained(final FocusEvent event) {
    }

    /**
     * Implementation of FocusListener.
     * @param  event  <code>FocusListener</code>
     */
    public void focusLost(final FocusEvent event) {
        // Skipped while the text field's popup is showing, so the text is not committed while the
        // popup is in use.
        if (isEnabled() && !textField.isPopupVisible()) {
            if (event.getSource() == textField) {
                int selB = 0;
                int selE = 0;
                int startVal = 0;
                boolean isSelect = false;
                // valueCheck rewrites the text and would drop the selection. The selection is
                // saved here and restored below only if the value did not change.
                if (textField.isSelecting()) {
                    isSelect = true;
                    startVal = getValue();
                    selB = textField.getSelectionCharStartOffset();
                    selE = textField.getSelectionCharEndOffset();
                }

                valueCheck();

                if (isSelect && (startVal == getValue())) {
                    textField.select(0 , selB, 0, selE);
                }

            }
        }
    }

    /** {@inheritDoc}  */
    public int getBlockIncrement() {
        return blockIncrement;
    }

    /**
     * Returns the PTextField's number of columns.
     * @return <code>PTextField</code> the number of columns.
     */
    public int getColumns() {
        return textField.getColumns();
    }

    /**
     * Returns the PScrollNumberField's delay time.
     * @return <code>PScrollNumberField</code> the delay time.
     */
    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Returns the down button.
     *
     * @return <code>PArrowButton</code> the downButton.
     */
    public PArrowButton getDownButton() {
        return theDownButton;
    }

    /** {@inheritDoc}  */
    public int getMaximum() {
        return maxValue;
    }

    /** {@inheritDoc}  */
    public int getMinimum() {
        return minValue;
    }

    /** {@inheritDoc}  */
    public int getOrientation() {
        // Neither Adjustable.HORIZONTAL nor VERTICAL.
        return -1;
    }

    /**
     * Access to the radix control.
     * @return <code>boolean</code> the value of radixControl.
     */
    public boolean getRadixControl() {
        return radixControl;
    }

    /**
     * Returns the PScrollNumberField's speed.
     * @return <code>PScrollNumberField</code> the speed.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Returns the PTextField.
     * @return the PTextField.
     */
    public PTextField getTextField() {
        return textField;
    }

    /** {@inheritDoc}  */
    public int getUnitIncrement() {
        return step;
    }

    /**
     * Returns the up button.
     * @return <code>PArrowButton</code> the upButton.
     */
    public PArrowButton getUpButton() {
        return theUpButton;
    }

    /** {@inheritDoc}  */
    public int getValue() {
        return value;
    }

    /** {@inheritDoc}  */
    public int getVisibleAmount() {
        return 1;
    }


    /** Initializes the component. */
    private void initScrollField(int columns) {
        textField      = new PTextField(columns);
        theDownButton  = new PArrowButton(5); // pointing south
        theUpButton    = new PArrowButton(1); // pointing north
        knobScroller    = new PButton();
        gridBagLayout1 = new GridBagLayout();

        textField.setRadix(10);
        textField.setMouseWheelEnabled(true);

        radixLabel = new PLabel(
            PGUIResourceManager.getString("PScrollNumberField.decLetter"));

        // the panel takes over the text field's border
        setBorder(textField.getBorder());
        textField.setBorder(null);

        // Keeps the text field's increments equal to this component's. The setters below update
        // both.
        textField.setUnitIncrement(getUnitIncrement());
        textField.setBlockIncrement(getBlockIncrement());

        radixLabel.setBorder(
            new EtchedBorder(0));
        radixLabel.addMouseListener(this);

        knobScroller.setRequestFocusEnabled(false);
        knobModel = knobScroller.getModel();
        knobScroller.setBorder(
            new BorderFactory.ButtonBorder(1));
        Dimension dim = new Dimension(4, 4);
        knobScroller.setMinimumSize(dim);
        knobScroller.setPreferredSize(dim);
        knobScroller.addMouseListener(this);
        knobScroller.addMouseMotionListener(this);

        upListener = new ArrowButtonListener(theUpButton, 1);
        theUpButton.setActionCommand(UP_CMD);
        theUpButton.addChangeListener(upListener);
        downListener = new ArrowButtonListener(theDownButton, -1);
        theDownButton.setActionCommand(DOWN_CMD);
        theDownButton.addChangeListener(downListener);

        theDownButton.setPreferredSize(theDownButton.getMinimumSize());
        theUpButton.setPreferredSize(theUpButton.getMinimumSize());

        textField.setCapturesEscape(true);
        textField.setCapturesEnter(true);

        textField.addFocusListener(this);
        textField.addActionListener(this);
        textField.addPropertyChangeListener(this);

        setLayout(gridBagLayout1);
        add(radixLabel, new GridBagConstraints2(0, 0, 1, 3, 0.0, 0.0, 10, 1,
                                               new Insets(0, 0, 0, 0),
                                               0, 0));
        add(textField, new GridBagConstraints2(1, 0, 1, 3, 1.0, 1.0, 10, 1,
                                               new Insets(0, 0, 0, 0),
                                               0, 0));
        add(theUpButton, new GridBagConstraints2(2, 0, 1, 1, 0.0, 1.0, 10, 3,
                                                 new Insets(0, 0, 0, 0),
                                                 5, 0));
        add(knobScroller, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0, 10, 1,
                                                 new Insets(0, 0, 0, 0),
                                                 5, 0));
        add(theDownButton, new GridBagConstraints2(2, 2, 1, 1, 0.0, 1.0, 10, 3,
                                                   new Insets(0, 0, 0, 0),
                                                   5, 0));

        textField.setText(
            textField.convertInput(
                Integer.toString(value), 10, textField.getRadix()));

        textField.addKeyListener(this);
        textField.addTextListener(this);

        setRadixControl(false); // hiding the radix label
        // Shows the knob. This works only because knobScrollEnabled starts out false; the setter
        // ignores calls that do not change the flag.
        setKnobScrollEnabled(true); // showing the scroll knob

    }

    /** Returns true. */
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Returns true if the button, which is pressed and dragged for setting the
     * PScrollNumberField 's value, is added to the control.
     *
     * @return <code>PScrollNumberField</code> is using the knob scroller.
     */
    public boolean isKnobScrollEnabled() {
        return knobScrollEnabled;
    }

    public boolean isLoop() {
        return loop;
    }

    /** Returns true. */
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Handles the keys events.
     *
     * @param  evt the event.
     */
    public void keyPressed(KeyEvent evt) {
        if (isEnabled() && (evt.getModifiers() == 0)) {
            int keyCode = evt.getKeyCode();

            if (keyCode == KeyEvent.VK_UP) {
                upValue();
                evt.consume();
            } else if (keyCode == KeyEvent.VK_DOWN) {
                downValue();
                evt.consume();
            } else if (keyCode == KeyEvent.VK_PAGE_UP) {
                upValue(blockIncrement);
                evt.consume();
            } else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
                downValue(blockIncrement);
                evt.consume();
            }
        }
    }

    /** Implementation of the KeyListener interface. */
    public void keyReleased(KeyEvent evt) {}

    /** Implementation of the KeyListener interface. */
    public void keyTyped(KeyEvent evt) {}


    /* ------------------ Mouse listener implementation ---------------- */

    /** Implementation of MouseListener. */
    public void mouseClicked(MouseEvent evt) {
        if((evt.getSource() == radixLabel) && !evt.isConsumed()) {
            // A plain right click also opens the popup, because isPopupTrigger is true on press on
            // some platforms and on release on others. Both are checked below.
            if (evt.isPopupTrigger() || evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                showPopup();
            }
        }
    }

    /**
     * Implementation of MouseMotionListener, processes the dragging of the
     * scroller knob.
     */
    public void mouseDragged(MouseEvent evt) {
        if (knobScrolling && isEnabled()) {
            Cursor c = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            if (knobScroller.getCursor() != c) {
                knobScroller.setCursor(c);
            }

            Point loc = evt.getPoint();
            if (anchor == null) {
                anchor = loc;
            }
            // Dragging upward raises the value by one per pixel. For example, going from y=20 to
            // y=15 adds 5. The anchor moves with every event, so each event applies only its own
            // delta.
            int distance = loc.y - anchor.y;
            setValue(getValue() - distance);
            anchor = loc;

            evt.consume();
        }

        knobModel.setArmed(knobScrolling);
        knobModel.setPressed(knobScrolling);
    }

    /** Implementation of MouseListener. */
    public void mouseEntered(MouseEvent evt) {
        if (isEnabled()) {
            knobScroller.setCursor(
                 Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        }
    }

    /** Implementation of MouseListener. */
    public void mouseExited(MouseEvent evt) {
        if (isEnabled()) {
            knobScroller.setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Implementation of MouseMotionListener. */
    public void mouseMoved(MouseEvent evt) {
    }

    /** Implementation of MouseListener. */
    public void mousePressed(MouseEvent evt) {
        if(evt.getSource() == radixLabel) {
            if(!evt.isConsumed() && evt.isPopupTrigger()) {
                showPopup();
            }
            return;
        }

        // A press on a disabled component never starts knob scrolling.
        knobScrolling = isEnabled();
        knobModel.setArmed(knobScrolling);
        knobModel.setPressed(knobScrolling);
        // Commits typed text before a drag, so dragging starts from the displayed number.
        valueCheck();
    }

    /** Implementation of MouseListener. */
    public void mouseReleased(MouseEvent evt) {
        if(evt.getSource() == radixLabel) {
            if(!evt.isConsumed() && evt.isPopupTrigger()) {
                showPopup();
            }
            return;
        }

        // The cursor is reset only when the release happens outside the knob. Inside, mouseExited
        // will reset it later.
        if (!knobScroller.contains(evt.getPoint())) {
            knobScroller.setCursor(Cursor.getDefaultCursor());
        }
        knobScrolling = false;
        // Cleared so that the next drag starts from its own first point instead of jumping.
        anchor        = null;
        evt.consume();
        knobModel.setArmed(false);
        knobModel.setPressed(false);
    }

    /**
     * Parses the given text in the current radix of the text field. A leading
     * minus sign is kept, all other separators are removed.
     */
    private int parseInput(String myInput) {
        StringBuffer result = new StringBuffer();

        // Only a minus sign at position 0 survives; every other minus sign is dropped. For
        // example, "-1-2" parses as -12 and "12-" as 12.
        if (myInput.indexOf(delim) == 0) {
            result.append(delim);
        }

        StringTokenizer sTok = new StringTokenizer(myInput, delim);
        while (sTok.hasMoreTokens()) {
            result.append(sTok.nextToken());
        }

        String myString = result.toString();
        int val;
        // Integer.valueOf throws NumberFormatException on empty text, on digits invalid for the
        // radix, and on values outside the int range. A radix other than 2, 8, 10 or 16 yields 0.
        // In radix 16, "-ff" gives -255.
        switch (textField.getRadix()) {
            case 2:
                val = Integer.valueOf(myString, 2);
                break;
            case 8:
                val = Integer.valueOf(myString, 8);
                break;
            case 10:
                val = Integer.valueOf(myString, 10);
                break;
            case 16:
                val = Integer.valueOf(myString, 16);
                break;
            default:
                val = 0;
        }
        return val;
    }

    /**
     * Allows the focus to forward to the TextField.
     *
     * @param  event the <code>FocusEvent</code>.
     */
    protected void processFocusEvent (FocusEvent event) {
        super.processFocusEvent(event);
        if (event.getID() == FocusEvent.FOCUS_GAINED) {
            // Focus given to the panel is passed on to the text field, where typing happens.
            textField.requestFocus();
        }
    }

    /**
     * Implements PropertyChangeListener.
     * This allows for re-setting the value of the model depending on the
     * user's input from the keyboard.
     *
     * @param  event PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        Object nv = event.getNewValue();
        Object ov = event.getOldValue();
        if (propertyName.equals("value_changed")) {
            // Takes the int from the new value's hashCode; for an Integer this is the value
            // itself.
            int val = nv.hashCode();
            if (val != value) {
                setValue(val);
            }
        } else if (propertyName.equals("value_down")){
            // The step is the distance between the old and new values. downValue fires an
            // adjustment event only when this equals the unit or block increment.
            int step = Math.abs(nv.hashCode() - ov.hashCode());
            downValue(step);
        } else if (propertyName.equals("value_up")) {
            int step = Math.abs(nv.hashCode() - ov.hashCode());
            upValue(step);
        }
    }

    public void removeAdjustmentListener(AdjustmentListener listener) {
        listenerList.remove(adjustmentListenerClass != null ? adjustmentListenerClass
                                           : (adjustmentListenerClass =
                                 loadClass("java.awt.event.AdjustmentListener")),
                            listener);
    }

    /**
     * Will select all the text in the textField.
     */
    public void selectAll() {
        textField.selectAll();
    }

    /** {@inheritDoc}  */
    public void setBlockIncrement(int incrementValue) {
        int oldBlock   = blockIncrement;
        blockIncrement = incrementValue;
        textField.setBlockIncrement(blockIncrement);
        firePropertyChange(BLOCK_INCREMENT, oldBlock, blockIncrement);
    }

    /**
     * Sets the PScrollNumberField's number of columns.
     * @param col the number of columns.
     */
    public void setColumns(int col) {
        int oldCols = textField.getColumns();
        textField.setColumns(col);
        firePropertyChange(COLUMNS, oldCols, col);
    }

    /**
     * Sets the PScrollNumberField's delay time.
     * @param del the delay time.
     */
    public void setDelayTime(int del) {
        int oldDelayTime = delayTime;
        delayTime = del;
        firePropertyChange(DELAY_TIME, oldDelayTime, delayTime);
        // Reset the Timer's initial delay a button was held down.
        upListener.updateDelayTime();
        downListener.updateDelayTime();
    }

    /** {@inheritDoc}  */
    public void setEnabled(boolean b) {
        // An unchanged state returns early, so no child state is touched.
        if (isEnabled() == b) {
            return;
        }
        // The text field stays enabled and only its editability follows b, so its text stays
        // readable.
        textField.setEnabled(true);
        textField.setEditable(b);
        knobScroller.setEnabled(b);
        // Must come before adjustButtons, which reads isEnabled().
        super.setEnabled(b);
        adjustButtons(value);
    }

    /** Whether the knob scroller is activated.*/
    public void setKnobScrollEnabled(boolean knobScrollEnabled){
        if (this.knobScrollEnabled != knobScrollEnabled){
            this.knobScrollEnabled = knobScrollEnabled;

            // Disabling the knob ends any drag in progress, so a later drag cannot continue from a
            // stale anchor.
            if(this.knobScrolling){
                this.knobScrolling = false;
                anchor = null;
            }

            knobScroller.setVisible(knobScrollEnabled);

            // Knob visibility changes the layout.
            revalidate();
            repaint();
        }
    }

    public void setLoop(boolean newValue) {
        boolean oldL = loop;
        loop = newValue;
        firePropertyChange(LOOP, oldL, loop);
    }

    /** {@inheritDoc}  */
    public void setMaximum(int newMaxVal) {
        // Rejected when below the minimum. Otherwise the value is clamped through setValue, which
        // fires VALUE and TRACK before the MAX event.
        if (newMaxVal < minValue) {
            // a maximum below the minimum is ignored
            return;
        }

        int oldMaxVal = maxValue;
        maxValue      = newMaxVal;
        firePropertyChange(MAXIMUM, oldMaxVal, newMaxVal);
        if (maxValue < value ) {
            setValue(maxValue);
        } else {
            adjustButtons(value);
        }
        fireValueChanged(MAX);
    }

    /** {@inheritDoc}  */
    public void setMinimum(int newMinVal) {
        // Rejected when above the maximum. Otherwise the value is raised through setValue, which
        // fires VALUE and TRACK before the MIN event.
        if (newMinVal > maxValue) {
            // a minimum above the maximum is ignored
            return;
        }

        int oldMinVal = minValue;
        minValue      = newMinVal;
        firePropertyChange(MINIMUM, oldMinVal, newMinVal);
        if (minValue > value ) {
            setValue(newMinVal);
        } else {
            adjustButtons(value);
        }
        fireValueChanged(MIN);
    }

    /**
     * Access to the radix control.
     * @param newRadixControl whether the radix label is shown.
     */
    public void setRadixControl(boolean newRadixControl) {
        radixControl = newRadixControl;
        radixLabel.setVisible(radixControl);
    }

    /**
     * Sets the PScrollNumberField's speed.
     * @param s the new speed.
     */
    public void setSpeed(int s) {
        int oldSpeed = speed;
        speed = s;
        firePropertyChange(SPEED, oldSpeed, speed);
        // Set the Timer speed to the new speed if the button was held down
        upListener.updateSpeed();
        downListener.updateSpeed();
    }

    /**
     * Sets the text of the text field.
     * @param val the String value; null is treated as the empty string.
     */
    public void setText(String val) {
        String oldVal = textField.getText();
        String newVal = (val == null) ? "" : val;
        // Only the text changes; the value follows when the text is next checked.
        textField.setText(newVal);
        firePropertyChange(TEXT, oldVal, newVal);
    }

    /** {@inheritDoc}  */
    public void setUnitIncrement(int newValue) {
        int oldVal = step;
        step = newValue;
        textField.setUnitIncrement(step);
        firePropertyChange(UNIT_INCREMENT, oldVal, step);
    }

    /** {@inheritDoc}  */
    public void setValue(int myValue) {
        // Out-of-range values are clamped, not rejected.
        if (myValue < minValue ) {
            myValue = minValue;
        }
        if (myValue > maxValue ) {
            myValue =  maxValue;
        }
        adjustButtons(myValue);
        String myV = Integer.toString(myValue);
        // While set, valueCheck returns at once, so any path that reaches it while the text is
        // being replaced cannot parse the half-written text back into the model.
        scrollSet = true;
        textField.setText(
            textField.convertInput(myV, 10, textField.getRadix()));
        scrollSet = false;
        // The text and buttons are updated before the field changes, so listeners of the property
        // change see the new value everywhere.
        int oldVal    = value;
        value         = myValue;
        firePropertyChange(VALUE, oldVal, myValue);

        // Fired on every call, even when the value is unchanged or was clamped. setValue always
        // clamps and never wraps, whatever the loop setting.
        fireValueChanged(AdjustmentEvent.TRACK);
    }

    /** {@inheritDoc}  */
    public void setVisibleAmount(int newValue) {
    }

    /**
     *  Creates the radix popup menu if it hasn't been created (first time
     *  invoked), and sets it to be shown.
     */
    private void showPopup() {
        if (radixPopup == null) {
            createPopup();
        }
        // The popup opens just below the radix label.
        radixPopup.show(radixLabel, 0, radixLabel.getSize().height);
    }

    /**
     * Implements TextListener for the textField.
     * @param evt TextEvent
     */
    public void textValueChanged(TextEvent evt) {
        String txt = textField.getText();
        // In loop mode the buttons are always enabled, so there is nothing to update. Otherwise
        // the buttons follow the typed text live, without changing the value. Unparsable text
        // leaves them as they are.
        if (!isEnabled() || txt.trim().equals("") || isLoop()) {
            return;
        }

        try {
            int val = parseInput(txt);

            theDownButton.setEnabled(val > getMinimum());
            theUpButton.setEnabled(val < getMaximum());

        } catch (NumberFormatException ex) {
            // ignore
        }
    }

    /**
     * Increases the value by one unit increment.
     */
    public void upValue() {
        upValue(step);
    }

    public void upValue(int step) {
        // Commits any typed text first, so the step starts from what the user sees. This goes
        // through setValue, so a VALUE property change and a TRACK event are fired even when the
        // text was unchanged.
        valueCheck();
        if (loop) {
            // With loop set, a step past the maximum wraps to the minimum, and the wrap itself
            // counts as one unit. For example, with minimum 0, maximum 9, value 7 and step 5, res
            // is 3 and the new value is 0 + 3 - 1 = 2.
            int res = value + step - maxValue;
            if (res > 0) {
                int newVal = minValue + res - 1;
                value = newVal;
            } else if (res == 0) {
                value = maxValue;
            } else {
                value += step;
            }
        } else {
            if ( ((long) value + step) >= maxValue ) {
                value = maxValue;
                theUpButton.setEnabled(false);
            } else {
                value += step;
            }

            if (value > minValue) {
                theDownButton.setEnabled(true);
            }
        }

        textField.setText(
            textField.convertInput(
                Integer.toString(value), 10, textField.getRadix()));

        // The types are AdjustmentEvent.UNIT_INCREMENT and BLOCK_INCREMENT. A step equal to
        // neither increment fires no adjustment event. The value is written directly, not through
        // setValue, so no VALUE property change is fired for the step itself. If the unit and
        // block increments are equal, the unit type wins.
        if(step == this.step) fireValueChanged(1);
        else if(step == blockIncrement) fireValueChanged(4);

    }

    /**
     * Updates the <code>theDownButton</code>,  <code>theUpButton</code>
     * and <code>textField</code> UI.
     */
    public void updateUI() {
        super.updateUI();
        if (theDownButton != null) {
            theDownButton.updateUI();
        }
        if (theUpButton != null) {
            theUpButton.updateUI();
        }

        if(knobScroller != null) {
            knobScroller.updateUI();
        }

        if (textField != null) {
            textField.updateUI();
            // the panel takes over the text field's border
            setBorder(textField.getBorder());
            textField.setBorder(null);
        }
        if (radixPopup != null) {
            radixPopup.updateUI();
        }
    }

    /**
     * Applies the text of the text field to the value of the model.
     */
    public void validateValue(){
        valueCheck();
    }

    /**
     * Parses the text of the text field and sets it as the value; text that
     * cannot be parsed restores the current value.
     */
    protected void valueCheck() {
        // Does nothing while the component is disabled or while setValue is writing the text.
        if (!scrollSet) {
            if (isEnabled()) {
                String s  = textField.getText().trim();
                int n;

                try {
                    n = parseInput(s);
                } catch (Exception ex) {
                    n = value;
                }
                setValue(n);
            }
        }
    }

    protected class ArrowButtonListener
        implements ChangeListener, ActionListener
        , Serializable {
        AbstractButton button;
        Timer          scrollTimer;
        int            direction;

        public ArrowButtonListener(AbstractButton thisButton, int dir) {
            button      = thisButton;
            direction   = dir;
            // The timer takes the current speed and delay; the setters above refresh them through
            // updateSpeed and updateDelayTime.
            scrollTimer = new Timer(speed, this);
            scrollTimer.setInitialDelay(delayTime);
            scrollTimer.setRepeats(true);
        }

        public void actionPerformed(ActionEvent ae) {
            // Without loop, reaching a bound disables that button, and this stops the auto-repeat
            // at the next tick.
            if (!button.getModel().isEnabled()) {
                scrollTimer.stop();
                return;
            }
            doAction();
        }

        protected void doAction() {
            if (direction == 1) {
                upValue();
            } else {
                downValue();
            }
        }

        public void stateChanged(ChangeEvent e) {
            ButtonModel model = button.getModel();

            if (!model.isEnabled()) {
                scrollTimer.stop();
                return;
            }

            // A press steps once immediately. Stopping before starting restarts the timer, so the
            // first repeat waits the full delayTime, and later repeats follow every speed
            // milliseconds.
            if (model.isArmed() && model.isPressed()) {
                scrollTimer.stop();
                doAction();
                scrollTimer.start();
            } else {
                scrollTimer.stop();
            }
        }

        protected void updateDelayTime() {
            // Affects only the next start of the timer, not a repeat already in progress.
            scrollTimer.setInitialDelay(delayTime);
        }

        protected void updateSpeed() {
            scrollTimer.setDelay(speed);
            // a running timer picks up the new delay at once
            if (scrollTimer.isRunning()) {
                // A running timer picks up the new interval immediately, rather than after its
                // next tick.
                scrollTimer.restart();
            }
        }
    }

}

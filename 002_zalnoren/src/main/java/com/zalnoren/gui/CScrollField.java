/*
 * Provides a numeric spin field: a text field with stacked up and down arrow buttons that change
 * an integer between a minimum and a maximum by a fixed step. The committed number lives in value,
 * while the text field can hold typed but uncommitted text until Enter or focus loss passes it
 * through theTextFieldAction and setValue, which clamp it. Clicking a button runs one step, and
 * holding it makes LoopMouseListener repeat the step on a timer. In loop mode, stepping past
 * either bound wraps to the other bound. Every change is reported to AdjustmentListeners with the
 * number parsed from the text, and the Adjustable methods expose the bounds.
 */
package com.zalnoren.gui;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class CScrollField extends PPanel implements ActionListener, Adjustable, TextListener {

    public static final String UP_CMD = "UP_CMD";
    public static final String DOWN_CMD = "DOWN_CMD";

    /**
     * Last committed number; the text field can differ from it while the user is typing.
     */
    int value = 0;
    /**
     * With these defaults the range is effectively the whole int range until a bound is set.
     */
    int minValue = Integer.MIN_VALUE;
    int maxValue = Integer.MAX_VALUE;
    int step = 1;
    /**
     * Milliseconds a button must be held before repetition starts; given to the timer as its
     * initial delay.
     */
    int delayTime = 1000;
    /**
     * Milliseconds between repeated steps while a button is held; given to the timer as its delay.
     */
    int speed = 50;
    boolean loop = false;

    /**
     * Listeners are notified in the order they were added; a listener added twice is called twice.
     */
    Vector aListeners = new Vector();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    PButton theUpButton = new PButton();
    PButton theDownButton = new PButton();
    PTextField theTextField = new PTextField();

    Icon upIcon = new ImageIcon(getClass().getResource("scrollfield/uparrow.gif"));
    Icon dnIcon = new ImageIcon(getClass().getResource("scrollfield/dnarrow.gif"));


    //Construct the panel
    public CScrollField() {
        initScrollField();
    }

    /**
     * The supplied field replaces the default before initScrollField runs, so the listeners and
     * layout attach to it.
     */
    public CScrollField(PTextField renderer) {
        theTextField = renderer;
        initScrollField();
    }

    void initScrollField() {
        theUpButton.setPreferredSize(new Dimension(15, 12));
        theUpButton.setMinimumSize(new Dimension(15, 12));
        theUpButton.setMaximumSize(new Dimension(15, 12));
        theUpButton.setIcon(upIcon);
        theUpButton.setActionCommand(UP_CMD);
        theUpButton.addActionListener(this);
        // Added on top of the action listener: a single click steps once through actionPerformed,
        // and holding the button starts the repeating timer.
        theUpButton.addMouseListener(new LoopMouseListener(this, theUpButton));

        theDownButton.setPreferredSize(new Dimension(15, 12));
        theDownButton.setMinimumSize(new Dimension(15, 12));
        theDownButton.setMaximumSize(new Dimension(15, 12));
        theDownButton.setIcon(dnIcon);
        theDownButton.setActionCommand(DOWN_CMD);
        theDownButton.addActionListener(this);
        theDownButton.addMouseListener(new LoopMouseListener(this, theDownButton));

        theTextField.setPreferredSize(new Dimension(10, 24));
        // Typed text is only committed when focus leaves the field or Enter is pressed.
        theTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                theTextFieldAction();
            }
        });
        theTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    theTextFieldAction();
            }
        });

        setLayout(gridBagLayout1);
        // The text field spans both rows and takes all extra width, while the two buttons share
        // column 1, one above the other.
        add(theTextField, new GridBagConstraints2(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(theUpButton, new GridBagConstraints2(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints2.CENTER, GridBagConstraints2.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        add(theDownButton, new GridBagConstraints2(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints2.CENTER, GridBagConstraints2.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        // The listener is attached after the initial text is set, so this first setText does not
        // reach textValueChanged.
        theTextField.setText(Integer.toString(value));
        theTextField.addTextListener(this);
    }

    /**
     * Reads the text, not value, so it returns a typed number before it is committed and without
     * clamping; unparsable text such as "12a" falls back to value.
     */
    public int getValue() {
        int newValue;
        try {
            newValue = Integer.parseInt(theTextField.getText().trim());
        }
        catch(Exception ex) {
            newValue = value;
        }
        return newValue;
    }

    /**
     * Clamps first: with bounds 0..10, setValue(15) stores 10 and disables the up button.
     */
    public void setValue(int value) {
        if(value < minValue) value = minValue;
        if(value > maxValue) value = maxValue;

        // Only in non-loop mode does reaching a bound disable that direction; in loop mode both
        // buttons stay usable because stepping wraps.
        if(!loop && isEnabled()) {
            if(value == minValue)
                theDownButton.setEnabled(false);
            else
                theDownButton.setEnabled(true);
            if(value == maxValue)
                theUpButton.setEnabled(false);
            else
                theUpButton.setEnabled(true);
        }

        theTextField.setText(Integer.toString(value));
        this.value = value;
        fireValueChanged();
    }

    /**
     * Re-running setValue with the current number clamps it to the new bound and refreshes the
     * button states.
     */
    public void setMaximumValue(int value) {
        maxValue = value;
        setValue(this.value);
    }

    public void setMinimumValue(int value) {
        minValue = value;
        setValue(this.value);
    }

    public void setStep(int value) {
        step = value;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * When enabling, setValue runs again so the button at a reached bound is disabled once more;
     * disabling simply turns off all three parts.
     */
    public void setEnabled(boolean isEnabled) {
        theTextField.setEnabled(isEnabled);
        theUpButton.setEnabled(isEnabled);
        theDownButton.setEnabled(isEnabled);
        if(isEnabled) setValue(value);
    }

    public void requestFocus() {
        theTextField.requestFocus();
    }

    public void selectAll() {
        theTextField.selectAll();
    }

    /**
     * The enabled state is taken from the text field rather than from the panel.
     */
    public boolean isEnabled() {
        return theTextField.isEnabled();
    }

    /**
     * Read each time a button is pressed, so later changes apply from the next hold.
     */
    public void setDelayTime(int time) {
        this.delayTime = time;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void addAdjustmentListener(AdjustmentListener listener) {
        aListeners.addElement(listener);
    }

    public void removeAdjustmentListener(AdjustmentListener listener) {
        aListeners.removeElement(listener);
    }

    /**
     * The event carries the parsed text through getValue, with id and type both 0.
     */
    private void fireValueChanged() {
        AdjustmentEvent e = new AdjustmentEvent(this, 0, 0, getValue());

        for(int i = 0; i < aListeners.size(); i++) {
            AdjustmentListener target = (AdjustmentListener)aListeners.elementAt(i);
            target.adjustmentValueChanged(e);
        }
    }

    public void textValueChanged(TextEvent e) {
        fireValueChanged();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if(cmd.equals(UP_CMD)) theUpButtonAction();
        else if(cmd.equals(DOWN_CMD)) theDownButtonAction();
    }

    /**
     * In loop mode, going past the maximum wraps to exactly minValue: with 0..10, step 3 and value
     * 9, 12 > 10 gives 0. Otherwise, reaching or passing the maximum snaps to it: value 8 gives
     * 10, and the up button is disabled. Leaving the minimum re-enables the down button.
     */
    void theUpButtonAction() {
        if(loop) {
            if((value + step) > maxValue) value = minValue;
            else value += step;
        }
        else {
            if(value == minValue) theDownButton.setEnabled(true);
            if((value + step) >= maxValue) {
                value = maxValue;
                // Clears the pressed state in the button model before the button is disabled
                // during a held repeat.
                theUpButton.getModel().setPressed(false);
                theUpButton.setEnabled(false);
            }
            else value += step;
        }
        theTextField.setText(Integer.toString(value));
        fireValueChanged();
    }

    /**
     * Mirror image of theUpButtonAction: passing the minimum wraps to maxValue in loop mode, and
     * otherwise snaps to minValue and disables the down button.
     */
    void theDownButtonAction() {
        if(loop) {
            if((value - step) < minValue) value = maxValue;
            else value -= step;
        }
        else {
            if(value == maxValue) theUpButton.setEnabled(true);
            if((value - step) <= minValue) {
                value = minValue;
                theDownButton.getModel().setPressed(false);
                theDownButton.setEnabled(false);
            }
            else value -= step;
        }
        theTextField.setText(Integer.toString(value));
        fireValueChanged();
    }

    /**
     * Unparsable text restores the last committed value; setValue then clamps the result and
     * rewrites the text.
     */
    void theTextFieldAction() {
        int newValue = value;
        try {
            newValue = Integer.parseInt(theTextField.getText().trim());
        }
        catch(Exception ex) {
            newValue = value;
        }
        setValue(newValue);
        fireValueChanged();
    }

    /**
     * Repeats the step of its button while the mouse is held, using a repeating timer that starts
     * after delayTime.
     */
    static class LoopMouseListener extends MouseAdapter implements ActionListener {

        PButton button;
        Timer actionTimer;

        final CScrollField scrollField;

        public LoopMouseListener(CScrollField scrollField, PButton button) {
            this.scrollField = scrollField;
            this.button = button;
            initML();
        }

        /**
         * Builds a new timer from the current speed and delayTime of the field.
         */
        void initML() {
            actionTimer = new Timer(scrollField.speed, this);
            actionTimer.setRepeats(true);
            actionTimer.setInitialDelay(scrollField.delayTime);
        }

        public void actionPerformed(ActionEvent e) {
            // The check stops the repeating once a non-loop step reaches a bound and disables the
            // button, even though the timer keeps running until release.
            if(button.isEnabled()) {
                if(button == scrollField.theUpButton) scrollField.theUpButtonAction();
                else scrollField.theDownButtonAction();
            }
        }

        public void mousePressed(MouseEvent e) {
            // The old timer is stopped before a fresh one is built, so no earlier timer keeps
            // firing.
            actionTimer.stop();
            initML();
            actionTimer.start();
        }

        public void mouseReleased(MouseEvent e) {
            actionTimer.stop();
        }
    }

    /**
     * Adjustable increments are fixed at 1 and do not reflect step; the setters for them below
     * have no effect.
     */
    public int getBlockIncrement() {
        return 1;
    }
    public int getMaximum() {
        return maxValue;
    }
    public int getMinimum() {
        return minValue;
    }
    public int getOrientation() {
        return Adjustable.HORIZONTAL;
    }
    public int getUnitIncrement() {
        return 1;
    }
    public int getVisibleAmount() {
        return 1;
    }

    public void setBlockIncrement(int blockIncrement) {
        // ignored
    }
    /**
     * Delegates to the value bounds, so the current value is re-clamped.
     */
    public void setMaximum(int maximum) {
        setMaximumValue(maximum);
    }
    public void setMinimum(int minimum) {
        setMinimumValue(minimum);
    }
    public void setUnitIncrement(int unitIncrement) {
        // ignored
    }
    public void setVisibleAmount(int visibleAmount) {
        // ignored
    }
}

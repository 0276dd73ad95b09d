package com.zalnoren.pgui;

import java.awt.event.ActionEvent;

/**
 * An action bound to a sequence of key strokes, such as Ctrl+K followed by Ctrl+C. The
 * KeyboardManager offers every key press to the action: <code>isEnabled(KeyStroke)</code>
 * accepts only the next stroke of the sequence, <code>actionPerformed</code> then advances the
 * state, and <code>isPerformable</code> tells that the whole sequence has been typed. Any other
 * stroke makes the manager call <code>resetState</code>, which starts the sequence over.
 */
public class MultiActionImpl extends ActionImpl {

    /** The sequence of key strokes. */
    protected KeyStroke[] keyStrokes;

    /** How many strokes of the sequence have been typed. */
    protected int state;

    /**
     * Creates an action for the given key stroke sequence.
     *
     * @param keyStrokes the sequence
     */
    public MultiActionImpl(KeyStroke[] keyStrokes) {
        this.keyStrokes = keyStrokes;
    }

    /**
     * Advances the state by one accepted stroke. Subclasses call this first and act once
     * <code>isPerformable</code> holds.
     */
    public void actionPerformed(ActionEvent e) {
        if (state < keyStrokes.length) {
            state++;
        }
    }

    /**
     * Returns whether the action is enabled and the stroke is the next one of the sequence.
     *
     * @param keyStroke the stroke typed
     * @return true if the stroke continues the sequence
     */
    public boolean isEnabled(KeyStroke keyStroke) {
        return isEnabled() && state < keyStrokes.length && keyStrokes[state].equals(keyStroke);
    }

    /**
     * Returns whether the whole sequence has been typed.
     *
     * @return true once every stroke was accepted
     */
    public boolean isPerformable() {
        return state == keyStrokes.length;
    }

    /**
     * Starts the sequence over.
     */
    public void resetState() {
        state = 0;
    }
}

package com.zalnoren.pgui;

import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * Package local helper class. Each instance represents a single binding of a
 * KeyStroke to an ActionListener together with the condition under which the
 * binding applies and the action command passed to the listener.
 * 
 */
final class KeyboardBinding implements Serializable {

    /**
     * ActionCommand For This Binding.
     */
    String actionCommand;

    /**
     * ActionEvent Source.
     */
    ActionListener actionListener;

    /**
     * Condition under which the binding applies.
     * 
     */
    int condition;

    /**
     * KeyStroke For This Binding.
     */
    KeyStroke keyStroke;

    /**
     * Construct a new KeyboardBinding.
     * 
     * @param keyStroke
     *                The keyStroke element of this binding.
     * @param condition
     *                The condition under which the binding is valid.
     * @param actionListener
     *                The ActionListener notified for this binding.
     * @param actionCommand
     *                The ActionEvent actionCommand for the actionPerformed
     *                callback on the actionListener.
     */
    public KeyboardBinding(final KeyStroke keyStroke, final int condition,
            final ActionListener actionListener, final String actionCommand) {
        // No argument is checked. A null keyStroke or listener is stored as given, and
        // KeyboardManager.processBinding skips a binding whose listener is null.
        super();
        this.keyStroke = keyStroke;
        this.condition = condition;
        this.actionListener = actionListener;
        this.actionCommand = actionCommand;
    }

    /**
     * Return the actionCommand for this binding. This is the actionCommand
     * passed to the ActionEvent during the actionPerformed callback.
     * 
     * @return The String ActionCommand.
     */
    String getActionCommand() {
        return actionCommand;
    }

    /**
     * Return the actionListener for this binding.
     * 
     * @return the ActionListener.
     */
    ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Return the condition under which which this binding is set.
     * 
     * @return Return the condition for this binding.
     */
    int getCondition() {
        // KeyboardManager.processBinding looks bindings up with condition 2, so a binding stored
        // under another condition is not found there.
        return condition;
    }

    /**
     * Return the keyStroke for this binding.
     * 
     * @return the KeyStroke for this binding.
     */
    KeyStroke getKeyStroke() {
        return keyStroke;
    }

    /**
     * Return a String description of the KeyboardBinding for logging purposes.
     */
    public String toString() {
        // The result looks like "KeyboardBinding (<listener>,<keyStroke>,Condition <n>)".
        // StringBuffer.append(Object) writes "null" for a null listener or keyStroke, so this
        // never throws on them.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("KeyboardBinding (");
        strBuffer.append(actionListener);
        strBuffer.append(",");
        strBuffer.append(keyStroke);
        strBuffer.append(",");
        strBuffer.append("Condition ");
        strBuffer.append(condition);
        strBuffer.append(")");
        return strBuffer.toString();
    }
}

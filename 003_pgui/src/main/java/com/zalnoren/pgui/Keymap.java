package com.zalnoren.pgui;

import java.util.Vector;

/**
 * This interface represents the API of Keymap, which maps KeyStrokes to
 * Actions.
 * 
 * @see Action
 */
public interface Keymap {

    /**
     * Add a KeyStroke to Action binding to the map.
     * 
     * @param key
     *            KeyStroke element in the binding. Representing a particular
     *            pattern of key press.
     * @param a
     *            Action associated with the key pattern.
     * @see KeyStroke
     * @see Action
     */
    void addKeyStroke(KeyStroke key, Action a);

    /**
     * Retrieve the bound Action for the specific KeyStroke.
     * 
     * @param key
     *            The KeyStroke corresponding to a particular pattern of key
     *            press.
     * @return Return the Action bound to a particular key stroke in this keymap
     *            or null if the keymap has no explicit binding. If null is
     *            returned and this map has a parent a check of the parent is
     *            made. Bindings specific to this keymap override any bindings
     *            defined in the parent.
     * @see Action
     * @see KeyStroke
     */
    Action getAction(KeyStroke key);

    /**
     * Get all actions bound in this keymap.
     * 
     * @return A vector containing all Actions in this key map.
     * @see Action
     * @see KeyStroke
     */
    Vector getActions();

    /**
     * Get the default action to be used when a KeyStroke has not been bound.
     * 
     * @return The default action if possible. If none has been set and the map
     *            has a parent the value is retrieved by recursing up the
     *            keymaps parent hierarchy and invoking getDefaultAction() on
     *            each parent keymap.
     * @see #setDefaultAction
     * @see Action
     */
    Action getDefaultAction();

    /**
     * Get all key strokes bound in this keymap.
     * 
     * @return A vector containing all key strokes in this key map.
     * @see KeyStroke
     */
    Vector getKeyStrokes();

    /**
     * Get all key strokes in the action map where the action equals the
     * specified action.
     * 
     * @param action
     *            Action corresponding to the desired KeyStrokes.
     * @return A vector containing all key strokes in this key map which action
     *            equal to the specified action.
     * @see Action
     * @see KeyStroke
     */
    Vector getKeyStrokes(Action action);

    /**
     * Retrieve the name of the Keymap.
     * 
     * @return The name of the keymap. This can be used to distinguish one
     *            keymap from others.
     */
    public String getName();

    /**
     * Get the parent keymap (if any) of this keymap.
     * 
     * @return The parent key map that should be used with this keymap, or null
     *            if there is no parent.
     */
    Keymap getParentKeymap();

    /**
     * Check whether a KeyStroke has a binding in this keymap.
     * 
     * @return A boolean value indicating the existence or not of the key stroke
     *            specified.
     * @see KeyStroke
     */
    boolean isDefined(KeyStroke key);

    /**
     * Remove a KeyStroke entry from this keymap.
     * 
     * @param key
     *            The KeyStroke element whose entry is to be removed from the
     *            map.
     * @see KeyStroke
     */
    void removeKeyStroke(KeyStroke key);

    /**
     * Remove all the entries in this keymap.
     */
    void removeKeyStrokes();

    /**
     * Set the default action to be used when a key stroke has not been bound.
     */
    void setDefaultAction(Action a);

    /**
     * Set the parent keymap for this keymap.
     * 
     * @param parent
     *            The keymap that should be used as the current keymap's parent
     *            or null, if this is to be the root keymap.
     */
    void setParentKeymap(Keymap parent);
}

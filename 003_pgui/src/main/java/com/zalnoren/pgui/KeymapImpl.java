package com.zalnoren.pgui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The default implementation of Keymap.
 * 
 */
public class KeymapImpl implements Keymap {

    /**
     * A hashtable containing all bindings in this keymap.
     * 
     * @see Keymap#addKeyStroke
     * @see Keymap#getAction
     * @see Keymap#getKeyStrokes
     * @see Keymap#getActions
     * @see Keymap#getKeyStrokes(Action)
     * @see Keymap#isDefined(KeyStroke)
     * @see Keymap#removeKeyStroke(KeyStroke)
     * @see Keymap#removeKeyStrokes()
     */
    protected Hashtable keytable;

    /**
     * The default action of this keymap; if null, the parent's default action
     * is used.
     */
    protected Action defaultAction;

    /**
     * The parent of this keymap.
     */
    protected Keymap parent;

    /**
     * Holder for the name of the keymap.
     */
    protected String name;

    /**
     * Keymap constructor.
     * 
     * @param name
     *                Name of the keymap
     * @param parent
     *                The parent keymap (if any)
     */
    public KeymapImpl(String name, Keymap parent) {
        this.name = name;
        this.parent = parent;
        keytable = new Hashtable();
    }

    /**
     * Add a KeyStroke to Action binding to the map.
     */
    public void addKeyStroke(KeyStroke key, Action a) {
        // Replaces any existing binding for key. Hashtable.put throws NullPointerException for a
        // null key or action.
        keytable.put(key, a);
    }

    /**
     * Retrieve the Action for the specific KeyStroke.
     */
    public Action getAction(KeyStroke key) {
        // A local binding shadows the parent's. Lookup recurses without a guard, so the parent
        // chain must not form a cycle.
        Action a = (Action) keytable.get(key);
        // if binding not found get the parent keymap and check its binding
        if (a == null && parent != null) {
            a = parent.getAction(key);
        }
        return a;
    }

    /**
     * Get all actions bound in this keymap.
     * 
     * @return A vector containing all the actions in this key map.
     */
    public Vector getActions() {
        // Only local bindings are returned, not the parent's. An action bound to several strokes
        // appears once per stroke.
        Vector keyBindings = new Vector(keytable.size());
        Enumeration keyBindingsEnum = keytable.elements();
        while (keyBindingsEnum.hasMoreElements()) {
            keyBindings.addElement(keyBindingsEnum.nextElement());
        }
        return keyBindings;
    }

    /**
     * Get the default action to be used when a KeyStroke has not been bound.
     */
    public Action getDefaultAction() {
        if (defaultAction != null) {
            return defaultAction;
        }
        // Falls back up the parent chain and returns null when no keymap in it has a default.
        return parent != null ? parent.getDefaultAction() : null;
    }

    /**
     * Get all key strokes bound in this keymap.
     * 
     * @return A vector containing all keys strokes in this key map.
     */
    public Vector getKeyStrokes() {
        // Local strokes only; parent bindings are not included.
        Vector keyStrokes = new Vector(keytable.size());
        Enumeration keys = keytable.keys();
        while (keys.hasMoreElements()) {
            keyStrokes.addElement(keys.nextElement());
        }
        return keyStrokes;
    }

    /**
     * Get all key strokes in the action map where the action equals the
     * specified action.
     * 
     * @param a
     *            Action.
     * @return A vector containing all key strokes in this key map which action
     *            equal to the specified action.
     */
    public Vector getKeyStrokes(Action a) {
        // A null action gives null, not an empty vector.
        if (a == null) {
            return null;
        }
        Object currentKey = null;
        // get strokes for the current map
        Vector boundKeyStrokes = new Vector();
        Object keyStroke = null;
        Enumeration allKeyStrokesEnum = keytable.keys();
        while (allKeyStrokesEnum.hasMoreElements()) {
            currentKey = allKeyStrokesEnum.nextElement();
            // Actions are compared by identity, not equals.
            if (keytable.get(currentKey) == a) {
                boundKeyStrokes.addElement(currentKey);
            }
        }
        // Parent strokes are appended after local ones, skipping strokes already present by
        // equals.
        if (parent != null) {
            Vector parentStrokes = parent.getKeyStrokes(a);
            if (parentStrokes != null && parentStrokes.size() > 0) {
                for (int i = 0; i < parentStrokes.size(); i++) {
                    keyStroke = parentStrokes.elementAt(i);
                    if (!boundKeyStrokes.contains(keyStroke)) {
                        boundKeyStrokes.addElement(keyStroke);
                    }
                }
                return boundKeyStrokes;
            }
        }
        return boundKeyStrokes;
    }

    /**
     * Retrieve the name of the Keymap.
     * 
     * @return The name of the keymap. This can be used to distinguish one
     *            keymap from others.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the parent keymap (if any) of this keymap.
     * 
     * @return The parent key map that should be used with this keymap, or null
     *            if there is no parent.
     */
    public Keymap getParentKeymap() {
        return parent;
    }

    /**
     * Check whether a KeyStroke has a binding in this keymap.
     * 
     * @return A boolean value indicating the existence or not of the key stroke
     *            specified.
     */
    public boolean isDefined(KeyStroke key) {
        // Checks only this keymap, unlike getAction, which also consults the parent.
        return keytable.containsKey(key);
    }

    /**
     * Remove a KeyStroke entry from this keymap.
     */
    public void removeKeyStroke(KeyStroke key) {
        // Only this map changes, so a parent binding for the same key becomes visible through
        // getAction.
        keytable.remove(key);
    }

    /**
     * Remove all the entries in this keymap.
     */
    public void removeKeyStrokes() {
        keytable.clear();
    }

    /**
     * Set the default action to be used when a key stroke has not been bound.
     */
    public void setDefaultAction(Action a) {
        defaultAction = a;
    }

    /**
     * Set the parent keymap for this keymap.
     * 
     * @param parent
     *            The keymap that should be used as the current keymap's parent
     *            or null, if this is to be the root keymap.
     */
    public void setParentKeymap(Keymap parent) {
        this.parent = parent;
    }

    /**
     * Build a debug string with the class name, the keymap name and the
     * bindings of this keymap.
     * 
     * @return The binding as a string.
     */
    public String toString() {
        // For example "com.zalnoren.pgui.KeymapImpl[edit]{...}", using Hashtable's own format for
        // the bindings.
        return getClass().getName() + "[" + name + "]" + keytable;
    }
}

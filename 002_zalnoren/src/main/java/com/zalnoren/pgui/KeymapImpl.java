/*
 * Stores key-stroke-to-action bindings in a Hashtable and chains to a parent keymap. Lookups of an
 * action or of the default action fall back to the parent when this map has none, while isDefined
 * and the plain listing methods see only the local table.
 */
package com.zalnoren.pgui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KeymapImpl implements Keymap {

	public KeymapImpl(String name, Keymap parent) {
		this.name = name;
		this.parent = parent;
		keytable = new Hashtable();
	}

	/**
	 * A default set here hides the parent's; otherwise the chain is walked upward until some
	 * keymap has one, or null comes back.
	 */
	public Action getDefaultAction() {
		if (defaultAction != null) {
			return defaultAction;
		}
		if (parent != null) {
			return parent.getDefaultAction();
		}
		return null;
	}

	public void setDefaultAction(Action a) {
		defaultAction = a;
	}

	public String getName() {
		return name;
	}

	/**
	 * A local binding wins; a stroke with no local entry is resolved by the parent, so removing a
	 * local entry exposes the parent's action.
	 */
	public Action getAction(KeyStroke key) {
		Action a = (Action) keytable.get(key);
		if (a == null && parent != null) {
			a = parent.getAction(key);
		}
		return a;
	}

	public Vector getKeyStrokes() {
		Vector v = new Vector(keytable.size());
		Enumeration e = keytable.keys();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public Vector getActions() {
		Vector v = new Vector(keytable.size());
		Enumeration e = keytable.elements();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	/**
	 * Matches actions by identity, then appends parent strokes not already found; for example
	 * local {F1} and parent {F1, F2} for the same action give [F1, F2].
	 */
	public Vector getKeyStrokes(Action a) {
		if (a == null) {
			return null;
		}

		Vector v = new Vector();
		Enumeration e = keytable.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (keytable.get(key) == a) {
				v.addElement(key);
			}
		}
		if (parent != null) {
			Vector parentVector = parent.getKeyStrokes(a);
			if (parentVector != null && parentVector.size() > 0) {
				for (int i = 0; i < parentVector.size(); i++) {
					Object key = parentVector.elementAt(i);
					if (!v.contains(key)) {
						v.addElement(key);
					}
				}
			} else {
				return v;
			}
		}

		return v;
	}

	public boolean isDefined(KeyStroke key) {
		return keytable.containsKey(key);
	}

	public void addKeyStroke(KeyStroke key, Action a) {
		keytable.put(key, a);
	}

	public void removeKeyStroke(KeyStroke key) {
		keytable.remove(key);
	}

	public void removeKeyStrokes() {
		keytable.clear();
	}

	public Keymap getParentKeymap() {
		return parent;
	}

	public void setParentKeymap(Keymap parent) {
		this.parent = parent;
	}

	public String toString() {
		return getClass().getName() + "[" + name + "]" + keytable;
	}

	protected String name;
	protected Keymap parent;
	protected Action defaultAction;

	protected Hashtable keytable;
}

/*
 * Contract for a named table from key strokes to actions, with a fallback default action and an
 * optional parent keymap that implementations may consult.
 */
package com.zalnoren.pgui;

import java.util.Vector;

public interface Keymap {
	String getName();

	Action getDefaultAction();
	
	void setDefaultAction( Action a);

	Vector getActions();

	Action getAction(KeyStroke key);

	Vector getKeyStrokes();

	Vector getKeyStrokes(Action a);

	boolean isDefined(KeyStroke key);

	void addKeyStroke(KeyStroke key, Action a);

	void removeKeyStroke(KeyStroke key);

	void removeKeyStrokes();

	Keymap getParentKeymap();

	void setParentKeymap(Keymap parent);

}

/*
 * Holds one keyboard binding: the key stroke, an int condition, the listener to notify and the
 * command string. KeyboardManager asks a component for the binding of a stroke with condition 2
 * and, if its listener is present and enabled, fires it with this command.
 */
package com.zalnoren.pgui;

import java.awt.event.ActionListener;
import java.io.Serializable;

final class KeyboardBinding implements Serializable {
	public KeyboardBinding( KeyStroke keyStroke, int condition,
			ActionListener actionListener, String actionCommand){
		this.keyStroke = keyStroke;
		this.condition = condition;
		this.actionListener = actionListener;
		this.actionCommand = actionCommand;
	}
	
	ActionListener getActionListener( ){
		return actionListener;
	}
	
	String getActionCommand( ){
		return actionCommand;
	}

	KeyStroke getKeyStroke( ){
		return keyStroke;
	}
	
	int getCondition( ){
		return condition;
	}

	public String toString( ){
		return "KeyboardBinding (" + actionListener
				+ "," + keyStroke
				+ "," + "Condition " + condition + ")";
	}
	
	KeyStroke keyStroke;
	int condition;
	ActionListener actionListener;
	String actionCommand;
}

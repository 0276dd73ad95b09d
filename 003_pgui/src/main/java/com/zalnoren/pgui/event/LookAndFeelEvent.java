package com.zalnoren.pgui.event;

import com.zalnoren.pgui.LookAndFeel;

/**
 * An event that describes changing (setting) the look and feel.
 */
public class LookAndFeelEvent {
	/**
	 * An instance of look and feel that was set.
	 */
	protected LookAndFeel lookAndFeel;

	/**
	 * Constructs a <code>LookAndFeelEvent</code> object with the specified look and feel.
	 * 
	 * @param lookAndFeel the look and feel instance
	 */
	public LookAndFeelEvent(LookAndFeel lookAndFeel) {
		// Unlike the other events here, this class does not extend EventObject. It has no
		// getSource(), and a null look and feel is accepted and prints as "[LF: null]".
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * Returns the instance of the look and feel that was set.
	 * 
	 * @return instance of the look and feel that was set
	 */
	public LookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	/**
	 * Returns the string representation of this event.
	 * 
	 * @return string representation of this event
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		buffer.append("[LF: ").append(lookAndFeel).append("]");
		return buffer.toString();
	}
}

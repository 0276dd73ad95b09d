package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * A change event.
 *
 */
public class ChangeEvent extends EventObject {
	
	/**
	 * Creates a new ChangeEvent for the specified source.
	 *
	 * @param source The Object which services as origin for this event
	 */
	public ChangeEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}

package com.zalnoren.pgui.event;

import com.zalnoren.pgui.undo.UndoStep;

import java.util.EventObject;

/**
 * The event that will be notified if there is change in undo queue.
 */
public class UndoEvent extends EventObject {
	
	/**
	 * The one step in the undo queue.
	 */
	private UndoStep undoStep;
	
	/**
	 * Constructor for the event object.
	 * 
	 * @param source the source of the event object
	 * @param undoStep the step in the undo queue
	 */
	public UndoEvent(Object source, UndoStep undoStep) {
		// EventObject throws IllegalArgumentException for a null source; undoStep may be null and
		// is stored as given.
		super(source);
		this.undoStep = undoStep;		
	}
	
	/**
	 * Return the step undo object.
	 * 
	 * @return the undo step object
	 */
	public UndoStep getUndoStep() {
		return undoStep;
	}
}

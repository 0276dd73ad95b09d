package com.zalnoren.pgui.event;

/**
 * An abstract adapter class for receiving internal frame events. The methods in this class are empty; this class is
 * provided as a convenience for easily creating listeners by extending this class and overriding only the methods of
 * interest.
 *
 */

public abstract class InternalFrameAdapter implements InternalFrameListener {
	/**
	 * Invoked when an internal frame has been opened.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameOpened(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is closing.
	 * 
	 * @param e internal frame event.
	 * @return always <code>true</code>
	 */
	public boolean internalFrameClosing(InternalFrameEvent e) {

		// Returning true lets the frame close by default. A subclass that only needs other
		// callbacks therefore never blocks closing. It must override this method and return false
		// to keep the frame open.
		return true;
	}

	/**
	 * Invoked when an internal frame is closed.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is maximized.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameMaximized(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is minimized.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameMinimized(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is restored.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameRestored(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is selected.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameSelected(InternalFrameEvent e) {

	}

	/**
	 * Invoked when an internal frame is deselected.
	 * 
	 * @param e internal frame event.
	 */
	public void internalFrameDeselected(InternalFrameEvent e) {

	}
}

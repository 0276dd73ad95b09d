package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * The listener interface to receive internal frame events.
 *
 */
public interface InternalFrameListener extends EventListener {
	/**
	 * Invoked when an internal frame has been opened.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameOpened(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is closing.
	 *
	 * @param e internal frame event.
	 * @return whether the frame may be closed
	 */
	boolean internalFrameClosing(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is closed.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameClosed(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is maximized.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameMaximized(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is minimized.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameMinimized(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is restored.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameRestored(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is selected.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameSelected(InternalFrameEvent e);

	/**
	 * Invoked when an internal frame is deselected.
	 *
	 * @param e internal frame event.
	 */
	void internalFrameDeselected(InternalFrameEvent e);
}

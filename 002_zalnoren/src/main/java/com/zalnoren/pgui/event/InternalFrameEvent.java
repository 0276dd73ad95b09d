package com.zalnoren.pgui.event;

import com.zalnoren.pgui.PInternalFrame;

import java.util.EventObject;

/**
 * An event that describes the changes in some frame state.
 *
 */

public class InternalFrameEvent extends EventObject {
	/**
	 * The "name" of the event that occurs when an internal frame is opened.
	 */
	public static final int INTERNAL_FRAME_OPENED = 0;

	/**
	 * The "name" of the event that occurs when an internal frame is closing.
	 */
	public static final int INTERNAL_FRAME_CLOSING = 1;

	/**
	 * The "name" of the event that occurs when an internal frame is closed.
	 */
	public static final int INTERNAL_FRAME_CLOSED = 2;

	/**
	 * The "name" of the event that occurs when an internal frame is maximized.
	 */
	public static final int INTERNAL_FRAME_MAXIMIZED = 3;

	/**
	 * The "name" of the event that occurs when an internal frame is minimized.
	 */
	public static final int INTERNAL_FRAME_MINIMIZED = 4;

	/**
	 * The "name" of the event that occurs when an internal frame is restored.
	 */
	public static final int INTERNAL_FRAME_RESTORED = 5;

	/**
	 * The "name" of the event that occurs when an internal frame is selected.
	 */
	public static final int INTERNAL_FRAME_SELECTED = 6;

	/**
	 * The "name" of the event that occurs when an internal frame is deselected.
	 */
	public static final int INTERNAL_FRAME_DESELECTED = 7;

	/**
	 * The type of event.
	 */
	protected int eventType;

	/**
	 * The internal frame that this event relates to.
	 */
	protected PInternalFrame frame;

	/**
	 * Constructs an <code>InternalFrameEvent</code> object with the specified frame as source and event type.
	 * 
	 * @param frame the internal frame related with the event
	 * @param eventType the type of the event
	 */
	public InternalFrameEvent(PInternalFrame frame, int eventType) {
		// The frame is both the EventObject source and the stored field. A null frame makes
		// EventObject throw IllegalArgumentException.
		super(frame);

		this.frame = frame;
		// The type is not validated. Values outside 0 to 7 are kept and print as "Unknown".
		this.eventType = eventType;
	}

	/**
	 * Returns the internal frame related to this event.
	 *
	 * @return the internal frame
	 */
	public PInternalFrame getFrame() {
		return frame;
	}

	/**
	 * Returns the event type.
	 *
	 * @return the event type
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * The prefix is a literal, so subclasses print the same text. For example, type 3 gives
	 * "InternalFrameEvent: source=<frame>, eventType=INTERNAL_FRAME_MAXIMIZED".
	 */
	public String toString() {
		// Every switch branch, including default, assigns a name, so this null is never returned.
		String eventName = null;

		switch (eventType) {
			case INTERNAL_FRAME_OPENED:
				eventName = "INTERNAL_FRAME_OPENED";
			break;
			case INTERNAL_FRAME_CLOSING:
				eventName = "INTERNAL_FRAME_CLOSING";
			break;
			case INTERNAL_FRAME_CLOSED:
				eventName = "INTERNAL_FRAME_CLOSED";
			break;
			case INTERNAL_FRAME_MAXIMIZED:
				eventName = "INTERNAL_FRAME_MAXIMIZED";
			break;
			case INTERNAL_FRAME_MINIMIZED:
				eventName = "INTERNAL_FRAME_MINIMIZED";
			break;
			case INTERNAL_FRAME_RESTORED:
				eventName = "INTERNAL_FRAME_RESTORED";
			break;
			case INTERNAL_FRAME_SELECTED:
				eventName = "INTERNAL_FRAME_SELECTED";
			break;
			case INTERNAL_FRAME_DESELECTED:
				eventName = "INTERNAL_FRAME_DESELECTED";
			break;
			default:
				eventName = "Unknown";
			break;
		}
		return "InternalFrameEvent: source=" + getSource() + ", eventType=" + eventName;
	}
}

package com.zalnoren.pgui.event;

import com.zalnoren.pgui.PInternalFrame;

import java.util.EventObject;

/**
 * An event that characterizes a change in the state of an internal frame.
 *
 */
public class InternalFrameEvent extends EventObject {
    /**
     * Identifies that the internal frame has been opened.
     */
    public static final int INTERNAL_FRAME_OPENED = 0; 
    
    /**
     * Identifies that the internal frame closing was requested (by clicking the
     * close button) and wiil be closed if the listener doesn't cancel the request
     * when the listener returns from <code>internalFrameClosing()</code>.
     */
    public static final int INTERNAL_FRAME_CLOSING = 1;
    
    /**
     * Identifies that the internal frame has just been closed.
     */
    public static final int INTERNAL_FRAME_CLOSED = 2;
    
    /**
     * Identifies that the component has been maximized.
     */
    public static final int INTERNAL_FRAME_MAXIMIZED = 3;
    
    /**
     * Identifies that the component has been minimized.
     */
    public static final int INTERNAL_FRAME_MINIMIZED = 4;
    
    /**
     * Identifies that the component has been restored.
     */
    public static final int INTERNAL_FRAME_RESTORED = 5;
    
    /**
     * Identifies that the component has been focused in.
     */
    public static final int INTERNAL_FRAME_SELECTED = 6;
    
    /**
     * Identifies that the component has been focused out.
     */
    public static final int INTERNAL_FRAME_DESELECTED = 7;
    
    /**
     * The same object as the EventObject source, kept with its specific type.
     */
    protected PInternalFrame frame;
    /**
     * Expected to be one of INTERNAL_FRAME_* (0 to 7). It is not checked, and any other value
     * prints as "Unknown".
     */
    protected int eventType;
    
    /**
     * Creates new event of the specified frame and event type.
     * 
     * @param frame the internal frame that is the source of the event
     * @param type the event type, one of the INTERNAL_FRAME_* constants
     */
    public InternalFrameEvent(PInternalFrame frame, int type) {
        // A null frame makes EventObject throw IllegalArgumentException.
        super(frame);
        this.frame = frame;
        eventType = type;
    }
    
    /**
     * Returns the last event type of the internal frame.
     * 
     * @return int last event type of the internal frame.
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * Returns the source of the event.
     * 
     * @return the source of the event.
     */
    public PInternalFrame getFrame() {
        return frame;
    }

    /**
     * Returns string representation of this event.
     * 
     * @return string representation of this event.
     */
    public String toString() {
        String type = null;
        // Maps the type code to its constant name, falling back to "Unknown" for values outside 0
        // to 7.
        switch (eventType) {
        case INTERNAL_FRAME_OPENED:
            type = "INTERNAL_FRAME_OPENED";
            break;
        case INTERNAL_FRAME_CLOSING:
            type = "INTERNAL_FRAME_CLOSING";
            break;
        case INTERNAL_FRAME_CLOSED:
            type = "INTERNAL_FRAME_CLOSED";
            break;
        case INTERNAL_FRAME_MAXIMIZED:
            type = "INTERNAL_FRAME_MAXIMIZED";
            break;
        case INTERNAL_FRAME_MINIMIZED:
            type = "INTERNAL_FRAME_MINIMIZED";
            break;
        case INTERNAL_FRAME_RESTORED:
            type = "INTERNAL_FRAME_RESTORED";
            break;
        case INTERNAL_FRAME_SELECTED:
            type = "INTERNAL_FRAME_SELECTED";
            break;
        case INTERNAL_FRAME_DESELECTED:
            type = "INTERNAL_FRAME_DESELECTED";
            break;
        default:
            type = "Unknown";
        }
        // For example: "InternalFrameEvent: source=f, eventType=INTERNAL_FRAME_CLOSING".
        return new StringBuffer("InternalFrameEvent: source=").append(getSource())
            .append(", eventType=").append(type).toString();
    }
}

/*
 * Drives a mouse-based drag-and-drop protocol through one shared instance. Components feed their
 * mouse events to processMouseEvent, which finds the component under the pointer, looking through
 * a PGlassPane to its target. A button-1 press followed directly by a drag on a DragSource starts
 * a drag session. While dragging, it sends move, enter, exit and end calls to the DropTarget under
 * the pointer and to the active DragSource, and setMouseTarget and retargetMouseEvent add enter
 * and exit calls when the pointer changes component. During a drag a key listener follows keyboard
 * focus so Escape reaches rejectCurrentDrag. State is kept in fields between calls, so how each
 * event is handled depends on the events before it.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.dnd.DnDAutoscroll;
import com.zalnoren.pgui.dnd.DnDConstants;
import com.zalnoren.pgui.dnd.DnDEvent;
import com.zalnoren.pgui.dnd.DragSource;
import com.zalnoren.pgui.dnd.DropTarget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class DnDManager {
    /**
     * Eagerly created sole instance; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static DnDManager instance = new DnDManager();
    protected boolean enabled = true;
    DragSource source = null;
    DropTarget oldDropTarget = null;
    /**
     * Operation code returned by DragSource.dragStarted for the current drag; -1 before any drag.
     */
    int dndOp = -1;
    /**
     * lastID and lastMods hold the previous event's id and modifiers, so a drag is recognised only
     * when the event right after a button-1 press is a drag, enter or exit; -1 resets this.
     */
    int lastID = -1;
    int lastMods = -1;
    boolean dragging = false;
    PGlassPane glassPane = null;
    Component lastSource = null;
    DnDEvent lastDnDEvent;
    /**
     * Set after a refused or rejected drag; processMouseEvent then ignores everything until the
     * next press or release.
     */
    boolean waitForRelease = false;
    boolean dragUnderway = false;
    Component dragOverComponent = null;
    /**
     * Component on which the current press happened; set on MOUSE_PRESSED while null, cleared when
     * a drag ends or fails to start.
     */
    Component sourceDrag;
    /**
     * Maps components to DropTargets registered for them, used when the component under the
     * pointer does not itself implement DropTarget.
     */
    Hashtable dropTargets = new Hashtable();
    KeyHandler keyHandler;
    FocusHandler focusHandler;

    private DnDManager() {

    }

    public Component getDragOverComponent() {
        return dragOverComponent;
    }

    public DragSource getDragSource() {
        return source;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public static DnDManager getInstance() {
        return instance;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Gives a readable name for a DnDConstants action code, with ACTION_UNKNOWN for any other
     * value such as -1.
     */
    public static String operationToString(int op) {
        String opStr;
        switch (op) {
            case DnDConstants.ACTION_NONE:
                opStr = "ACTION_NONE";
                break;
            case DnDConstants.ACTION_COPY:
                opStr = "ACTION_COPY";
                break;
            case DnDConstants.ACTION_MOVE:
                opStr = "ACTION_MOVE";
                break;
            case DnDConstants.ACTION_COPY_OR_MOVE:
                opStr = "ACTION_COPY_OR_MOVE";
                break;
            case DnDConstants.ACTION_LINK:
                opStr = "ACTION_LINK";
                break;
            case DnDConstants.ACTION_REFERENCE:
                opStr = "ACTION_REFERENCE";
                break;
            case DnDConstants.ACTION_REJECTED:
                opStr = "ACTION_REJECTED";
                break;
            default:
                opStr = "ACTION_UNKNOWN";
                break;
        }
        return opStr;
    }


    /**
     * Returns true and consumes the event when it drove the drag protocol; false means the caller
     * should handle the event normally.
     */
    public boolean processMouseEvent(MouseEvent me) {
        if (me == null) {
            return false;
        }
        if (!(me.getSource() instanceof Component) || !enabled) {
            return false;
        }
        int id = me.getID();
        int modifiers = me.getModifiers();
        // After a rejected or refused drag, all events are dropped until a press or release
        // arrives, and that one is then processed.
        if (waitForRelease) {
            if ((id == MouseEvent.MOUSE_RELEASED) || (id == MouseEvent.MOUSE_PRESSED)) {
                waitForRelease = false;
            } else {
                return false;
            }
        }
        Component component = (Component) me.getSource();
        if (component == null) {
            return false;
        }
        // With no press recorded, events without button 1 that are neither presses nor drags are
        // of no interest.
        if (sourceDrag == null && (modifiers & InputEvent.BUTTON1_MASK) == 0 &&
                id != MouseEvent.MOUSE_PRESSED && id != MouseEvent.MOUSE_DRAGGED) {
            return false;
        }
        if (component instanceof DragSource) {
            boolean processed = false;
            boolean dragStarted = false;
            boolean cleanupGlass = false;
            Point point = new Point(me.getPoint());
            if (sourceDrag == null && id == MouseEvent.MOUSE_PRESSED) {
                sourceDrag = component;
            }
            // Positions are resolved in the window's coordinates so the deepest component under
            // the pointer can be found even outside the event's own component.
            Component topLevelAncestor = PComponentUtils.getTopLevelAncestor(component.getParent());
            if (topLevelAncestor == null || !topLevelAncestor.isShowing()) {
                return false;
            }
            point = PGUIUtilities.convertPoint(component, point, topLevelAncestor);
            Component comp = PGUIUtilities.getDeepestComponentAt(topLevelAncestor, point.x, point.y);
            // A glass pane over the window would hide the real component, so it is asked for the
            // component the event is meant for; the pane is remembered only while no drag is
            // active.
            if (comp != null && comp instanceof PGlassPane) {
                PGlassPane glass = (PGlassPane) comp;
                MouseEvent me2 = PGUIUtilities.convertMouseEvent(component, me, comp);
                comp = glass.getTarget(me2);
                if (!isDragging()) {
                    glassPane = glass;
                }
            }
            if (comp != null) {
                point = PGUIUtilities.convertPoint(topLevelAncestor, point, comp);
            }
            dragOverComponent = comp;
            // Example: a press with button 1 (lastID MOUSE_PRESSED, lastMods containing
            // BUTTON1_MASK) followed by a MOUSE_DRAGGED on the pressed DragSource makes
            // dragUnderway true; a move or a second press does not.
            boolean isReleasing = ((id == MouseEvent.MOUSE_DRAGGED) || (id == MouseEvent.MOUSE_ENTERED) || (id == MouseEvent.MOUSE_EXITED));
            boolean isDraggingSupported = ((lastID == MouseEvent.MOUSE_PRESSED) && ((lastMods & InputEvent.BUTTON1_MASK) != 0));
            dragUnderway = (sourceDrag instanceof DragSource && isReleasing && isDraggingSupported);
            if (isDragging()) {
                setMouseTarget(comp, point);
                DropTarget target = null;
                // The drop target is the component itself if it implements DropTarget, otherwise
                // one registered for it; a target refusing isDropEnabled gets no calls.
                if (comp instanceof DropTarget) {
                    target = (DropTarget) comp;
                } else {
                    target = (comp == null) ? null : (DropTarget) dropTargets.get(comp);
                }
                if (target != null) {
                    oldDropTarget = target;
                    DnDEvent dndEvent = new DnDEvent(source, dragOverComponent, point, dndOp);
                    if (target.isDropEnabled(dndEvent)) {
                        switch (id) {
                            case MouseEvent.MOUSE_CLICKED:
                            case MouseEvent.MOUSE_PRESSED:
                            case MouseEvent.MOUSE_RELEASED:
                                // The target's dropEnded result is passed to the source as the
                                // outcome; clearing source here also skips the source block below,
                                // so dragEnded runs only once.
                                source.dragEnded(dndEvent, target.dropEnded(dndEvent));
                                lastDnDEvent = dndEvent;
                                dragging = false;
                                source = null;
                                processed = true;
                                lastSource = null;
                                lastID = -1;
                                lastMods = -1;
                                dragOverComponent = null;
                                sourceDrag = null;
                                dragStarted = true;
                                break;
                            case MouseEvent.MOUSE_MOVED:
                            case MouseEvent.MOUSE_DRAGGED:
                                target.dropMove(dndEvent);
                                lastDnDEvent = dndEvent;
                                dragStarted = true;
                                break;
                            case MouseEvent.MOUSE_ENTERED:
                                target.dropEnter(dndEvent);
                                lastDnDEvent = dndEvent;
                                dragStarted = true;
                                break;
                            case MouseEvent.MOUSE_EXITED:
                                target.dropExit(dndEvent);
                                lastDnDEvent = dndEvent;
                                dragStarted = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Runs unless the target block above ended the drag, so moves, enters and exits
                // reach both target and source, and a press, click or release with no enabled
                // target ends the drag with -1.
                if (source != null) {
                    DnDEvent dndEvent = new DnDEvent(source, dragOverComponent, point, dndOp);
                    switch (id) {
                        case MouseEvent.MOUSE_CLICKED:
                        case MouseEvent.MOUSE_PRESSED:
                        case MouseEvent.MOUSE_RELEASED:
                            source.dragEnded(dndEvent, -1);
                            lastDnDEvent = dndEvent;
                            dragging = false;
                            source = null;
                            processed = true;
                            lastSource = null;
                            lastID = -1;
                            lastMods = -1;
                            dragOverComponent = null;
                            sourceDrag = null;
                            dragStarted = true;
                            break;
                        case MouseEvent.MOUSE_MOVED:
                        case MouseEvent.MOUSE_DRAGGED:
                            source.dragMove(dndEvent);
                            lastDnDEvent = dndEvent;
                            dragStarted = true;
                            break;
                        case MouseEvent.MOUSE_ENTERED:
                            source.dragEnter(dndEvent);
                            lastDnDEvent = dndEvent;
                            dragStarted = true;
                            break;
                        case MouseEvent.MOUSE_EXITED:
                            source.dragExit(dndEvent);
                            lastDnDEvent = dndEvent;
                            dragStarted = true;
                            break;
                        default:
                            break;
                    }
                }
            } else if (dragUnderway && comp instanceof DragSource) {
                setMouseTarget(comp, point);
                // setMouseTarget has just made comp the lastSource, so this is the component under
                // the pointer.
                DragSource dragSource = (DragSource) lastSource;
                DnDEvent dndEvent = new DnDEvent(dragSource, dragOverComponent, point, 0);
                boolean sourceMatch = false;
                Object meSource = me.getSource();
                if (meSource != null && meSource instanceof Component) {
                    sourceMatch = ((Component ) meSource == comp);
                }
                boolean dragSupported = dragSource.isDragEnabled(dndEvent);
                if (dragSource != null && dragSupported && sourceMatch && dragUnderway) {
                    int dndMods = me.getModifiers();
                    dndOp = dragSource.dragStarted(dragOverComponent, point, dndMods, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    lastDnDEvent = dndEvent;
                    // dragStarted returning -1 refuses the drag; the manager then waits for the
                    // next press or release instead of retrying on every drag event.
                    dragStarted = (dndOp != -1);
                    source = (dragStarted) ? dragSource : null;
                    dragging = dragStarted;
                    cleanupGlass = dragStarted;
                    if (!dragStarted) {
                        waitForRelease = true;
                        sourceDrag = null;
                    }
                } else {
                    // Not every condition held; if the source disabled dragging, later events are
                    // ignored until a press or release.
                    waitForRelease = !dragSupported;
                    sourceDrag = null;
                }
            }
            // Recorded after handling so the next event can tell whether it directly follows a
            // button-1 press.
            lastID = id;
            lastMods = modifiers;
            // After a drop ends, a synthetic MOUSE_MOVED with no modifiers is sent to the
            // remembered glass pane, which is then forgotten.
            if (glassPane != null && processed && comp != null) {
                // The pane reads the event's point in its own coordinates.
                Point p = PGUIUtilities.convertPoint(comp, point, glassPane);
                glassPane.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_MOVED, me.getWhen(), 0,
                        p.x, p.y, 0, false));
                glassPane = null;
            }
            // When a drag begins, Escape handling is installed: the key listener goes on the
            // focused component and the focus listener moves it when focus changes.
            if (cleanupGlass) {
                if (keyHandler == null) {
                    keyHandler = new KeyHandler();
                }
                if (focusHandler == null) {
                    focusHandler = new FocusHandler();
                }
                FocusManager.getCurrentManager().addFocusListener(focusHandler);
                keyHandler.setComponent(FocusManager.getCurrentManager().getFocusedComponent());
            }
            // A finished drop removes both listeners, so Escape no longer reaches this manager.
            if (processed) {
                if (focusHandler != null) {
                    FocusManager.getCurrentManager().removeFocusListener(focusHandler);
                }
                if (keyHandler != null) {
                    keyHandler.removeComponent();
                }
            }
            if (dragStarted) {
                me.consume();
            }
            return dragStarted;
        }
        return false;
    }

    /**
     * Cancels an active drag: the last drop target gets dropEnded with operation -1, the source
     * gets dragEnded with the last event and -1, and all drag state is cleared; does nothing when
     * no drag is active.
     */
    public void rejectCurrentDrag() {
        if (source != null && isDragging()) {
            if (oldDropTarget != null) {
                oldDropTarget.dropEnded(new DnDEvent(lastDnDEvent.getDragSource(),
                        lastDnDEvent.getDragOverComponent(),
                        lastDnDEvent.getPoint(),
                        -1));
            }
            this.source.dragEnded(this.lastDnDEvent, -1);
            source = null;
            sourceDrag = null;
            dragging = false;
            lastSource = null;
            lastID = -1;
            lastMods = -1;
            dragOverComponent = null;
            // Ignores the remaining mouse events of this gesture until a press or release.
            waitForRelease = true;
            if (focusHandler != null) {
                FocusManager.getCurrentManager().removeFocusListener(focusHandler);
            }
            if (keyHandler != null) {
                keyHandler.removeComponent();
            }
        }
    }

    /**
     * Entries are keyed by component only, so removal needs just the component; null arguments are
     * ignored.
     */
    public synchronized void removeDropTarget(DropTarget dt, Component component) {
        if ((dt == null) || (component == null)) {
            return;
        }
        dropTargets.remove(component);
    }

    /**
     * Turns MOUSE_ENTERED or MOUSE_EXITED into dragEnter/dragExit if lastSource is a DragSource
     * and into dropEnter/dropExit if it is a DropTarget, only while dragging; a component
     * implementing both gets both calls, other ids nothing.
     */
    private void retargetMouseEvent(int id, Point point) {
        if (lastSource instanceof DragSource && isDragging()) {
            DragSource dragSource = (DragSource) lastSource;
            switch (id) {
                case MouseEvent.MOUSE_ENTERED:
                    DnDEvent dndEvent = new DnDEvent(dragSource, lastSource, point, dndOp);
                    dragSource.dragEnter(dndEvent);
                    lastDnDEvent = dndEvent;
                    break;
                case MouseEvent.MOUSE_EXITED:
                    dndEvent = new DnDEvent(dragSource, lastSource, point, dndOp);
                    dragSource.dragExit(dndEvent);
                    lastDnDEvent = dndEvent;
                    break;
                default:
                    break;
            }
        }
        if ((lastSource instanceof DropTarget) && (isDragging())) {
            DropTarget dropTarget = (DropTarget) lastSource;
            switch (id) {
            	case MouseEvent.MOUSE_ENTERED:
            		// The event carries the active drag source, not the component being entered.
            		DnDEvent dndEvent = new DnDEvent(source, lastSource, point, dndOp);
            		dropTarget.dropEnter(dndEvent);
            		lastDnDEvent = dndEvent;
            		break;
            	case MouseEvent.MOUSE_EXITED:
            		dndEvent = new DnDEvent(source, lastSource, point, dndOp);
            		dropTarget.dropExit(dndEvent);
            		lastDnDEvent = dndEvent;
            		break;
                default:
                    break;
            }
        }
    }

    /**
     * Registering a second DropTarget for the same component replaces the first.
     */
    public synchronized void setDropTarget(DropTarget dt, Component component) {
        if ((dt == null) || (component == null)) {
            return;
        }
        dropTargets.put(component, dt);
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * Tracks the component under the pointer, sending an exit to the old lastSource and an enter
     * to the new one on a change. While dragging, the point is first converted into lastSource's
     * coordinates and offered to autoscroll; if that scrolled, it returns false and keeps the old
     * component. Callers ignore the result.
     */
    private boolean setMouseTarget(Component component, Point point) {
        if (lastSource != null) {
            if (isDragging()) {
                Point p = point;
                // With no component under the pointer the point is still in window coordinates, so
                // it is converted from lastSource's top-level ancestor.
                if (component == null) {
                    p = PGUIUtilities.convertPoint(
                            PComponentUtils.getTopLevelAncestor(lastSource), point, lastSource);
                } else {
                    p = PGUIUtilities.convertPoint(component, point, lastSource);
                }
                if ((lastSource instanceof DnDAutoscroll)) {
                    if (((DnDAutoscroll) lastSource).autoscroll(p)) {
                        return false;
                    }
                }
            }
            if (lastSource == component) {
                return true;
            } else {
                // The exit is sent before lastSource is replaced, so it reaches the old component.
                retargetMouseEvent(MouseEvent.MOUSE_EXITED, point);
            }

        }

        lastSource = component;
        if (lastSource != null) {
            retargetMouseEvent(MouseEvent.MOUSE_ENTERED, point);
        }
        return true;
    }

    /**
     * Listens on whichever component has focus during a drag so Escape can cancel it.
     */
    protected class KeyHandler implements KeyListener {
        Component c;

        public KeyHandler() {

        }

        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            boolean consumed = false;
            // Escape counts only while a drag source is active; the key event is then consumed so
            // the focused component does not act on it.
            if (keyCode == KeyEvent.VK_ESCAPE) {
                if (source != null) {
                    rejectCurrentDrag();
                    consumed = true;
                }
            }
            if (consumed) {
                e.consume();
            }
        }

        public void keyReleased(KeyEvent keyEvent) {

        }

        public void keyTyped(KeyEvent keyEvent) {

        }

        public void removeComponent() {
            if (c != null) {
                c.removeKeyListener(this);
                c = null;
            }
        }

        /**
         * Detaches from the previous component before attaching to the new one, so only one
         * component carries this listener.
         */
        public void setComponent(Component component) {
            if (c != null) {
                c.removeKeyListener(this);
            }
            c = component;
            if (c != null) {
                c.addKeyListener(this);
            }
        }
    }

    protected class FocusHandler implements FocusListener {
        public FocusHandler() {
        }

        /**
         * Follows focus changes so the key listener stays on the component receiving keystrokes.
         */
        public void focusGained(FocusEvent e) {
            keyHandler.removeComponent();
            keyHandler.setComponent(e.getComponent());
        }

        public void focusLost(FocusEvent fe) {
        }
    }
}

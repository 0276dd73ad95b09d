/*
 * Runs mouse-driven drag and drop through one shared instance. Every mouse event passed to
 * processMouseEvent is hit-tested against the deepest component under the pointer, looking through
 * a PGlassPane when one covers it. A drag starts when a button-1 press on a DragSource is followed
 * by a drag. While a drag runs, move, enter, exit and end notifications go both to the DragSource
 * and to the DropTarget under the pointer. A drop target is either a component implementing
 * DropTarget or one registered in dropTargets. The drag state lives in instance fields shared by
 * processMouseEvent, setMouseTarget, retargetMouseEvent and rejectCurrentDrag, and once a drag
 * starts a key listener follows focus so that ESC calls rejectCurrentDrag.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.dnd.DnDAutoscroll;
import com.zalnoren.pgui.dnd.DnDEvent;
import com.zalnoren.pgui.dnd.DragSource;
import com.zalnoren.pgui.dnd.DropTarget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class DnDManager {
	private static DnDManager instance = new DnDManager();
	/**
	 * When false, processMouseEvent ignores every event and returns false.
	 */
	protected boolean enabled = true;
	/**
	 * DragSource of the running drag; non-null only from a successful dragStarted until the drag
	 * ends or is rejected.
	 */
	DragSource source;
	/**
	 * Last drop target whose isDropEnabled accepted the drag; rejectCurrentDrag reports operation
	 * -1 to it.
	 */
	DropTarget oldDropTarget;
	/**
	 * Operation code returned by dragStarted; -1 means the source refused the drag.
	 */
	int dndOp = -1;
	/**
	 * Id and modifiers of the previous processed event; a drag can start only if that event was a
	 * press with button 1.
	 */
	int lastID = -1;
	int lastMods = -1;
	boolean dragging = false;
	PGlassPane glassPane;
	/**
	 * Component the pointer was last over, as tracked by setMouseTarget; a new drag is started on
	 * it.
	 */
	Component lastSource;
	DnDEvent lastDnDEvent;
	/**
	 * Set after a rejected or refused drag so the rest of the gesture is ignored until the next
	 * press or release.
	 */
	boolean waitForRelease = false;
	boolean dragUnderway = false;
	Component dragOverComponent;
	/**
	 * Component that received the press opening the gesture; cleared when the drag ends or fails
	 * to start.
	 */
	Component sourceDrag;
	
	private DnDManager(){
	}

	public static DnDManager getInstance() {
		return instance;
	}
	/**
	 * Maps a component to the DropTarget registered for it, for components that are not
	 * DropTargets themselves.
	 */
	Hashtable dropTargets = new Hashtable();
	
		public boolean isDragging() {
			return dragging;
		}

		public DragSource getDragSource(){
			return source;
		}

		public Component getDragOverComponent(){
			return dragOverComponent;
		}

		/**
		 * Aborts the running drag. The last accepting drop target and the source are told it ended
		 * with -1, the drag state is cleared, and waitForRelease is set. It relies on
		 * lastDnDEvent, which is set when the drag starts, and does nothing when no drag runs.
		 */
		public void rejectCurrentDrag(){
			if((source != null) && isDragging()){
				if(oldDropTarget != null){
					oldDropTarget.dropEnded(new DnDEvent(lastDnDEvent.getDragSource(),lastDnDEvent.getDragOverComponent(), lastDnDEvent.getPoint(), -1));
				}
				source.dragEnded(lastDnDEvent, -1);	
				source = null;
				sourceDrag = null;
				
				dragging = false;
				lastSource = null;
				lastID = -1;
				lastMods = -1;
				dragOverComponent = null;
				
				waitForRelease = true;			
			}
		}
		
	/**
	 * Returns true if the event was consumed.
	 */
	public boolean processMouseEvent(MouseEvent mEvt){
		boolean consumed = false;
		boolean dState = false;
		if((mEvt != null) && (mEvt.getSource() instanceof Component) && enabled){
			int id = mEvt.getID();
			int mods = mEvt.getModifiers();
			// A press or release ends the wait and is then processed normally; any other event is
			// dropped.
			if(waitForRelease){
				if(id != MouseEvent.MOUSE_RELEASED && id != MouseEvent.MOUSE_PRESSED) 
					return false;
				else {
					waitForRelease = false;
				}
			}
			Component source = (Component)mEvt.getSource();
			if(source == null)
				return false;
			
			//check if a drag is in process,
			//if there is no drag in process and the current event is not a drag initiator - return
			if((sourceDrag == null) && // there is no source selected yet
				((mods & MouseEvent.BUTTON1_MASK) == 0 && id != MouseEvent.MOUSE_PRESSED) &&
				id != MouseEvent.MOUSE_DRAGGED || 
				!(source instanceof DragSource)){
				return consumed;
			}

			Point p = new Point(mEvt.getPoint());
			
			if(sourceDrag == null && id == MouseEvent.MOUSE_PRESSED){
				sourceDrag = source;
			}

			// Hit-testing in top-level coordinates lets the pointer be tracked over other
			// components, although AWT keeps delivering drag events to the component that was
			// pressed.
			Component topLev = PComponentUtils.getTopLevelAncestor(source.getParent());
			
			if(topLev != null && topLev.isShowing()){
				boolean dragStarted = false;
				int iDTarget = 0;
				Point adjP = PGUIUtilities.convertPoint(source, p, topLev);
				Component targetComp = PGUIUtilities.getDeepestComponentAt(topLev,adjP.x, adjP.y);
				
				if(targetComp != null && targetComp instanceof PGlassPane){
					//if dnd source is covered by some layer the glasspane that covers the dndSource must be notified
					PGlassPane gPane = (PGlassPane)targetComp;
					targetComp = gPane.getTarget(PGUIUtilities.convertMouseEvent(source, mEvt, targetComp));
					if(!isDragging())
						glassPane = gPane;
				}
				
				// From here on adjP is in targetComp coordinates; when no target is found it stays
				// in top-level coordinates.
				if(targetComp != null)
					adjP = PGUIUtilities.convertPoint(topLev, adjP, targetComp);
				dragOverComponent = targetComp;

				//check if a drag is to be started
				boolean isDrag = false;
				boolean isPressedWithMod = false;
				
				if(id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED){
					isDrag = true;
				}
				// Example: a button-1 press followed by the first MOUSE_DRAGGED makes dragUnderway
				// true. Since lastID is overwritten after every processed event, later drags in
				// the same gesture do not retry a failed start.
				if(lastID == MouseEvent.MOUSE_PRESSED){
					isPressedWithMod = (lastMods & MouseEvent.BUTTON1_MASK) != 0;
				}
				dragUnderway = (((sourceDrag instanceof DragSource) && isDrag && isPressedWithMod));

				if(isDragging()){
					setMouseTarget(targetComp, adjP);

					//search for dropTarget
					DropTarget dTarget = null;

					if(targetComp instanceof DropTarget){
						dTarget = (DropTarget)targetComp;
					} else {
						//try to get the drop target from the drop target's table
						dTarget = targetComp == null ? null : (DropTarget)dropTargets.get(targetComp);
					}

					// Drop callbacks run only when isDropEnabled accepts. The source then gets its
					// own callback for the same event below, unless this branch already ended the
					// drag and cleared this.source.
					if(dTarget != null){
						oldDropTarget = dTarget;
						DnDEvent curEvt = new DnDEvent(this.source,dragOverComponent, adjP, dndOp);
						dState = dTarget.isDropEnabled(curEvt);
						if(dState){
							switch(id){
								case MouseEvent.MOUSE_DRAGGED:
								case MouseEvent.MOUSE_MOVED :
									//drag motion 
									dTarget.dropMove(curEvt);
									lastDnDEvent = curEvt;
									consumed = true;
									break;
								case MouseEvent.MOUSE_ENTERED :
									lastDnDEvent = curEvt;
									dTarget.dropEnter(curEvt);
									consumed = true;
									break;
								case MouseEvent.MOUSE_EXITED:
									lastDnDEvent = curEvt;
									dTarget.dropExit(curEvt);
									consumed = true;
									break;
								case MouseEvent.MOUSE_CLICKED:
								case MouseEvent.MOUSE_PRESSED:
								case MouseEvent.MOUSE_RELEASED:
									//drag has finished
									this.source.dragEnded(curEvt, dTarget.dropEnded(curEvt));
									lastDnDEvent = curEvt;
									this.source = null;
									dragging = false;
									// Marks that the drag ended in this event, which triggers the
									// glass-pane refresh and listener removal below.
									iDTarget = 1;
									this.lastSource = null;
									lastID = -1;
									lastMods = -1;
									dragOverComponent = null;
									sourceDrag = null;
                                    consumed = true;
									break;
							}
						} 
					}
				
					if(this.source != null){
						DnDEvent curEvt = new DnDEvent(this.source,dragOverComponent, adjP, dndOp);
						
						switch(id){
							case MouseEvent.MOUSE_DRAGGED :
							case MouseEvent.MOUSE_MOVED :
								//drag motion 
								this.source.dragMove(curEvt);
								lastDnDEvent = curEvt;
								consumed = true;
								break;
							case MouseEvent.MOUSE_ENTERED :
								this.source.dragEnter(curEvt);
								lastDnDEvent = curEvt;
								consumed = true;
								break;
							case MouseEvent.MOUSE_EXITED:
								this.source.dragExit(curEvt);
								lastDnDEvent = curEvt;
								consumed = true;
								break;
							case MouseEvent.MOUSE_RELEASED:
							case MouseEvent.MOUSE_CLICKED:
							case MouseEvent.MOUSE_PRESSED:
								//drag has finished without a drop
								this.source.dragEnded(curEvt, -1);
								lastDnDEvent = curEvt;
								this.source = null;
								dragging = false;
								iDTarget = 1;
								this.lastSource = null;
								lastID = -1;
								lastMods = -1;
								dragOverComponent = null;
								sourceDrag = null;
								consumed = true;
								break;
						}
					}
				} else if(dragUnderway && targetComp instanceof DragSource){
					//start drag
					setMouseTarget(targetComp, adjP);
					DnDEvent curEvt = new DnDEvent((DragSource)lastSource,dragOverComponent, adjP, 0);
					
					boolean isDragStart = false;
					Object oSource = mEvt.getSource();
					if(oSource != null && oSource instanceof Component)
						isDragStart = (Component)oSource == targetComp;

					//notify the new DragSource
					boolean drgEnable = lastSource instanceof DragSource && ((DragSource)lastSource).isDragEnabled(curEvt);
					if((lastSource != null) && (drgEnable) && isDragStart && (dragUnderway)){
						int tmpMods = mEvt.getModifiers();
						
						dndOp = ((DragSource)lastSource).dragStarted(dragOverComponent, adjP, tmpMods, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						lastDnDEvent = curEvt;
						
						// A result of -1 from dragStarted means refusal: nothing is consumed and
						// no drag state is kept.
						consumed = ((dndOp != -1));
						
						this.source = (consumed) ? (DragSource)lastSource : null;
						dragging = consumed;
						dragStarted = consumed;
					} else {
						// If the source disabled dragging, the gesture is ignored until a press or
						// release; otherwise only the pressed source is forgotten.
						waitForRelease = !drgEnable;
						sourceDrag = null;
					}
				}
				
				//save the last drag state
				lastID = id;
				lastMods = mods;
				
				// After a drag ends, the glass pane captured before the drag gets one synthetic
				// MOUSE_MOVED and is then released.
				if(glassPane != null && iDTarget != 0 && targetComp != null){
					Point gPoint = new Point(adjP);
					
					PGUIUtilities.convertPointFromScreen(gPoint, targetComp);
					glassPane.dispatchEvent(new MouseEvent(targetComp, MouseEvent.MOUSE_MOVED, mEvt.getWhen(), 0, gPoint.x, gPoint.y, 0, false));
					
					glassPane = null;
				}
				
				//while dragging, listen for ESC on the focused component
				if(dragStarted){
					if(keyHandler == null)
						keyHandler = new KeyHandler();
					if(focusHandler == null)
						focusHandler = new FocusHandler();
					// The focus listener moves the ESC key listener to whichever component gains
					// focus during the drag.
					FocusManager.getCurrentManager().addFocusListener(focusHandler);
					keyHandler.setComponent(FocusManager.getCurrentManager().getFocusedComponent());
				}
				
				// Listeners attached when the drag started are detached on the event that ended
				// it.
				if(iDTarget != 0){
					if(focusHandler != null)
						FocusManager.getCurrentManager().removeFocusListener(focusHandler);
					if(keyHandler != null)
						keyHandler.removeComponent();
				}
			}

			if(consumed){
				mEvt.consume();
			}
		}
			
		return consumed;
	}

	/**
	 * Sends exit to the previous component and enter to the new one through retargetMouseEvent.
	 * While dragging, it first offers the point in lastSource coordinates to DnDAutoscroll. If
	 * that scrolls, it returns false and leaves lastSource unchanged, so no enter or exit is sent.
	 */
	private boolean setMouseTarget(Component newTarget, Point pt) {
		if (lastSource != null){
			if(isDragging()){
				Point tcp = pt;
				// With no target, pt was never converted out of top-level coordinates, so it is
				// converted from the top-level ancestor.
				if(newTarget == null){ 
					//adjust point to dragging component coordinates
					tcp = 
						PGUIUtilities.convertPoint(
								PComponentUtils.getTopLevelAncestor(lastSource), 
								pt, 
								lastSource);
				} else {
					//adjust point to dragging component coordinates
					tcp = PGUIUtilities.convertPoint(newTarget, pt, lastSource);
				}

				if (lastSource instanceof DnDAutoscroll && ((DnDAutoscroll) lastSource).autoscroll(tcp)) {
					return false;
				}
			}
			if (lastSource == newTarget) 
				return true;
			// Exit is sent before lastSource is replaced so that it reaches the old component.
			retargetMouseEvent(MouseEvent.MOUSE_EXITED, pt);
		}
		lastSource = newTarget;
		
		if (lastSource != null)
			retargetMouseEvent(MouseEvent.MOUSE_ENTERED, pt);
			
		return true;
	}
	/**
	 * Acts only while dragging, and a component implementing both interfaces gets both callbacks.
	 * The DragSource event names the component itself as source, the DropTarget event names the
	 * active drag source, and each updates lastDnDEvent.
	 */
	private void retargetMouseEvent(int id, Point pt) {
		//retarget mouse event to new component
		//if drag is in process
		if(lastSource instanceof DragSource && isDragging()){
			final DragSource ds = (DragSource)lastSource;
			switch (id) {
				case MouseEvent.MOUSE_ENTERED:
					DnDEvent dndEvtRet = new DnDEvent(ds, lastSource, pt, dndOp);
					ds.dragEnter(dndEvtRet);
					lastDnDEvent = dndEvtRet;
					break;
				case MouseEvent.MOUSE_EXITED :
					dndEvtRet = new DnDEvent(ds, lastSource, pt, dndOp);
					ds.dragExit(dndEvtRet);
					lastDnDEvent = dndEvtRet;
					break;
			}
		}
		if(lastSource instanceof DropTarget && isDragging()){
			final DropTarget ds = (DropTarget)lastSource;
			switch (id) {
				case MouseEvent.MOUSE_ENTERED:
					DnDEvent dndEvtRet = new DnDEvent(this.source, lastSource, pt, this.dndOp);
					ds.dropEnter(dndEvtRet);
					lastDnDEvent = dndEvtRet;
					break;
				case MouseEvent.MOUSE_EXITED :
					dndEvtRet = new DnDEvent(this.source, lastSource, pt, this.dndOp);
					ds.dropExit(dndEvtRet);
					lastDnDEvent = dndEvtRet;
					break;
			}
		}
	}

	/**
	 * registers a drop target to the DnDFrame
	 */
	public synchronized void setDropTarget(DropTarget dTarget, Component dComp){
		// Null arguments are ignored, which also keeps Hashtable from throwing; registering a
		// component again replaces its previous target.
		if(dTarget == null || dComp == null)
			return;
		
		dropTargets.put(dComp, dTarget);
	}

	/**
	 * removes a drop target from the DnDFrame
	 */
	public synchronized void removeDropTarget(DropTarget dTarget, Component dComp){
		if(dTarget == null || dComp == null)
			return;

		// Removal is by component only; dTarget is checked for null but not compared.
		dropTargets.remove(dComp);
	}

	/**
	 * Code -1 is the refusal or rejection value used throughout this class; unlisted codes give
	 * ACTION_UNKNOWN.
	 */
	public static String operationToString(int op){
		String rc = null;
		switch (op)
		{
			case 0:
				rc = "ACTION_NONE";
				break;
			case 1:
				rc = "ACTION_COPY";
				break;
			case 3:
				rc = "ACTION_MOVE";
				break;
			case 2:
				rc = "ACTION_COPY_OR_MOVE";
				break;
			case 4:
				rc = "ACTION_LINK";
				break;
			case 5:
				rc = "ACTION_REFERENCE";
				break;
			case -1:
				rc = "ACTION_REJECTED";
				break;
			default:
				rc = "ACTION_UNKNOWN";
				break;
		}
		return rc;
	}

	/**
	 * Enables/disables Drag and Drop
	 */
	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean getEnabled(){
		return enabled;
	}	
	protected class FocusHandler implements FocusListener {
		public void focusLost(FocusEvent e) {
		}
	
		/**
		 * Moves the ESC key listener to the newly focused component.
		 */
		public void focusGained(FocusEvent e) {
			keyHandler.removeComponent();
			keyHandler.setComponent(e.getComponent());
		}
	}
	
	/**
	 * Listens on at most one component, c, at a time; setComponent detaches from the previous
	 * component before attaching.
	 */
	protected class KeyHandler implements KeyListener {
		Component c;
	
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			boolean consume = false;
			// ESC acts only while a drag has a source.
			if (keyCode == KeyEvent.VK_ESCAPE && (source != null)) {
				rejectCurrentDrag();
				consume = true;
			}
			if (consume) {
				e.consume();
			}
		}
		public void keyReleased(KeyEvent e) {
		}
		public void keyTyped(KeyEvent e) {
		}
		public void setComponent(Component component) {
			if (c != null) {
				c.removeKeyListener(this);
			}
			c = component;
			if (c != null) {
				c.addKeyListener(this);
			}
		}
		public void removeComponent() {
			if (c != null) {
				c.removeKeyListener(this);
				c = null;
			}
		}
	}
	/**
	 * Both handlers are created on the first drag start and reused afterwards.
	 */
	KeyHandler keyHandler;
	FocusHandler focusHandler;
	
}

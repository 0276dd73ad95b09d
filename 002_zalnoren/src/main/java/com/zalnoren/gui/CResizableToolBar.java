package com.zalnoren.gui;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 *  A tool bar with resizable functionality.<p>
 */
public class CResizableToolBar extends PToolBar {

	/**
	 *  Creates a resizable floating tool bar.<p>
	 */
	public CResizableToolBar() {
		// The inherited resizable flag is always cleared. Drag resizing is handled by the mouse
		// code below and enabled only by addNotify.
		setResizable(false);
	}

	/**
	 *  Creates a resizable floating tool bar with specified name.<p>
	 *
	 *  @param name String
	 */
	public CResizableToolBar(String name) {
		super(name);
		setResizable(false);
	}

	/**
	 *  Creates a resizable tool bar with specified name and floatable state.<p>
	 *
	 *  @param name String
	 *  @param floatable boolean
	 */
	public CResizableToolBar(String name, boolean floatable) {
		super(name, floatable);
		setResizable(false);
	}

	/**
	 *  The <code>addNotify()</code> method of a tool bar.<p>
	 */
	public void addNotify() {
		super.addNotify();

		// Walks up to the nearest PToolBarHolder. Its name, a BorderLayout side constant, tells
		// which edge the bar is docked on.
		Component parent = getParent();
		while (parent != null && !(parent instanceof PToolBarHolder)) {
			parent = parent.getParent();
		}

		// Without a holder, mouse events are turned off. The handler dereferences position, so it
		// must not run while position is null.
		if (parent == null) {
			position = null;
			posCursor = null;
			disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
		else {
			position = parent.getName();
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			if (position.equals(BorderLayout.EAST) || position.equals(BorderLayout.WEST)) {
				// East and west bars resize horizontally, north and south bars vertically.
				posCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
			}
			else if (position.equals(BorderLayout.NORTH) || position.equals(BorderLayout.SOUTH)) {
				posCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
			}
			else {
				// A holder named anything other than a side gets the same treatment as having no
				// holder.
				position = null;
				posCursor = null;
				disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			}
		}
	}

	/**
	 *  The <code>processMouseEvent()</code> method of a tool bar.<p>
	 *
	 *  @param event MouseEvent
	 */
	protected void processMouseEvent(MouseEvent event) {
		// Mouse and motion events share one handler.
		super.processMouseEvent(event);
		processAnyMouseEvent(event);
	}

	/**
	 *  The <code>processAnyMouseEvent()</code> method of a tool bar.<p>
	 *
	 *  @param event MouseEvent
	 */
	private void processAnyMouseEvent(MouseEvent event) {
		// A rolled-up bar ignores all mouse input, including a release.
		if (isRolledUp()) { //If the tool bar is in rolled up state we can't resize it
			return;
		}
		switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press starts resizing only if a move has already set the resize cursor,
				// meaning the pointer is near the inner edge.
				if (getCursor() == posCursor) { //We are resizing the tool bar
					pressEvent = event;
					// The cursor is set on the top-level window so it stays while the pointer
					// leaves the bar during a drag.
					PComponentUtils.getTopLevelAncestor(this).setCursor(posCursor);
					// The second child, if present, otherwise the first, supplies the minimum and
					// maximum sizes.
					if (getContainerPanel().getComponentCount() > 1) {//use the second component if there is one
						firstComp = (PComponent)getContainerPanel().getComponent(1);
					}
					else {
						firstComp = (PComponent)getContainerPanel().getComponent(0);
					}
					// Two separate copies: size is the size at press, newSize is the one being
					// changed.
					size = getSize();
					newSize = getSize();
				}
				break;
			case MouseEvent.MOUSE_RELEASED:
				// Release always ends the drag and restores the window cursor.
				pressEvent = null;
				PComponentUtils.getTopLevelAncestor(this).setCursor(Cursor.getDefaultCursor());
				break;
			case MouseEvent.MOUSE_MOVED:
			case MouseEvent.MOUSE_ENTERED:
				if (pressEvent == null) { //We have not pressed the mouse button so have no started the resize operation
					boolean isDefault = true;
					// The hot zone is the 5-pixel strip on the side facing the content. Example: a
					// west bar 120 wide with x = 116 gives 120 - 116 = 4, which is not above 5, so
					// the resize cursor is shown.
					if (position.equals(BorderLayout.EAST)) {
						isDefault = (event.getX() > mouseGap);
					}
					else if (position.equals(BorderLayout.WEST)) {
						isDefault = ((getSize().width - event.getX()) > mouseGap);
					}
					else if (position.equals(BorderLayout.SOUTH)) {
						isDefault = (event.getY() > mouseGap);
					}
					else if (position.equals(BorderLayout.NORTH)) {
						isDefault = ((getSize().height - event.getY()) > mouseGap);
					}

					if (isDefault) {
						setCursor(Cursor.getDefaultCursor());
					}
					else {
						setCursor(posCursor);
					}
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				// Leaving the bar resets the cursor unless a drag is in progress.
				if (pressEvent == null) {
					setCursor(Cursor.getDefaultCursor());
				}
				break;
			case MouseEvent.MOUSE_DRAGGED:// we are pressed the mouse button and we are start to drag the mouse
				if (pressEvent != null) {
					int curDimension = 0;
					if (position.equals(BorderLayout.SOUTH) || position.equals(BorderLayout.NORTH)) {
						if (position.equals(BorderLayout.SOUTH)) {
							curDimension = newSize.height + pressEvent.getY() - event.getY();
						}
						else {
							// North bar: the height is the height at press plus the downward drag.
							// Example: 40 + (50 - 38) = 52, then clamped to the child's minimum
							// and maximum.
							curDimension = size.height - pressEvent.getY() + event.getY();
						}
						int newHeight = 0;
						if (curDimension > firstComp.getMaximumSize().height) {
							newHeight = firstComp.getMaximumSize().height;
						}
						else if (curDimension < firstComp.getMinimumSize().height) {
							newHeight = firstComp.getMinimumSize().height;
						}
						else {
							newHeight = curDimension;
						}
						// An unchanged height skips layout.
						if (newSize.height == newHeight) {
							return;
						}
						newSize.setSize(newSize.width, newHeight);
						setComponentsPreferredSize(newSize);
						invalidate();
						((PComponent)getParent()).revalidate();
					}
					else if (position.equals(BorderLayout.EAST)) {
						// East bar: the width grows as the mouse moves left. It is applied only
						// when strictly between the child's minimum and maximum width; otherwise
						// the bar keeps its size.
						size.setSize(size.width + pressEvent.getX() - event.getX(), size.height);
						if (size.width > firstComp.getMinimumSize().width  && size.width < firstComp.getMaximumSize().width) {
							setComponentsPreferredSize(size);
							invalidate();
							((PComponent)getParent()).revalidate();
						}
					}
					else if (position.equals(BorderLayout.WEST)) {
						// West bar: the width is the width at press plus the rightward drag, with
						// the same strict bounds.
						newSize.setSize(size.width - pressEvent.getX() + event.getX(), size.height);
						if (newSize.width > firstComp.getMinimumSize().width  && newSize.width < firstComp.getMaximumSize().width) {
							setComponentsPreferredSize(newSize);
							invalidate();
							((PComponent)getParent()).revalidate();
						}
					}
				}
				break;
		}
	}

	/**
	 *  Sets the preffered dimension and the size of the tool bar.<p>
	 *
	 *  @param size Dimension
	 */
	private void setComponentsPreferredSize(Dimension size) {
		// Setting both preferred and current size lets the parent's revalidation keep the new
		// size.
		setPreferredSize(size);
		setSize(size);
	}

	/**
	 *  The <code>processMouseMotionEvent()</code> method of a tool bar.<p>
	 *
	 *  @param event MouseEvent
	 */
	protected void processMouseMotionEvent(MouseEvent event) {
		super.processMouseMotionEvent(event);
		processAnyMouseEvent(event);
	}

	/**
	 *  The name of the tool bar holder, i.e. the side the tool bar is placed on.<p>
	 *
	 */
	private String position = null;

	/**
	 *  A cursor used to resize the tool bar.<p>
	 *
	 */
	private Cursor posCursor = null;

	/**
	 *  A variable representing the press event.<p>
	 *
	 */
	private MouseEvent pressEvent = null;

	/**
	 *  Memos the size of the tool bar when the component has just
	 *  been pressed and it is start to dragging in order to realize the real resize operation.<p>
	 */
	private Dimension size = null;

	/**
	 *  Memos the dimension that real changed in order to provide the resize operation.<p>
	 */
	private Dimension newSize = new Dimension();

	/**
	 *  The distance from the mouse cursor to the border of the component.<p>
	 */
	private static final int mouseGap = 5;

	/**
	 *  Holds the first component of the tool bar.<p>
	 */
	private PComponent firstComp = null;
}

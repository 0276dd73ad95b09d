/*
 * Supplies the look and behaviour of an internal frame: it installs borders, colours and an icon
 * from UIManager, lays the title pane above the root pane inside the frame's insets, and turns
 * frame property changes into desktop manager calls. Resizing from the border is handled by a
 * ResizeManager attached to the frame itself, and moving by a DragManager attached to the title
 * pane. Each manager is held in a static field created once, so one instance serves every frame,
 * and it re-reads the frame it acts on from each event. installUI must run first because most
 * methods dereference frame, and uninstallUI clears it again. A component listener on the frame's
 * parent lets a maximized frame follow that parent's size.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.DesktopManager;
import com.zalnoren.pgui.DesktopManagerImpl;
import com.zalnoren.pgui.InternalFrameTitlePane;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PDesktopPane;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PGlassPane;
import com.zalnoren.pgui.PInternalFrame;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.MouseProxyController;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.InternalFrameUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * One instance fills several roles: property-change listener, layout manager, component listener
 * and glass-pane mouse proxy controller. installUI and installListeners register it in each of
 * these roles.
 */
public class InternalFrameUIImpl extends ComponentUIImpl implements
		InternalFrameUI, MouseProxyController, PropertyChangeListener,
		LayoutManager, ComponentListener {

	/**
	 * Set by installUI and cleared by uninstallUI; most methods use it without a null check.
	 */
	protected PInternalFrame frame;

	protected InternalFrameTitlePane titlePane;

	protected PropertyChangeListener propertyChangeListener;

	protected LayoutManager internalFrameLayout;

	protected ComponentListener componentListener;

	/**
	 * Created lazily by the first installListeners call and then shared by all frames; its own
	 * frame field is reassigned from each event source.
	 */
	protected static InternalFrameUIImpl.ResizeManager resizeManager;

	/**
	 * Shared like resizeManager, but attached to title panes rather than to frames.
	 */
	protected static InternalFrameUIImpl.DragManager mouseManager;

	/**
	 * Points to this instance; it is registered with the glass pane while the frame is unselected,
	 * so canProxy sees presses on the covered content.
	 */
	protected MouseProxyController glassPaneDispatcher;

	/**
	 * Fallback used when the frame has no desktop pane or the pane has no manager; created once
	 * and shared.
	 */
	private static DesktopManager sharedDesktopManager;

	/**
	 * Kept in step with listenedParent so that removal always targets the component the listener
	 * was actually added to.
	 */
	private boolean componentListenerAdded = false;

	private Component listenedParent;

	

	/**
	 * Typical sequence: mouseEntered or mouseMoved stores the zone under the pointer and sets the
	 * matching cursor, mousePressed on a border band starts resize mode, mouseDragged resizes, and
	 * mouseReleased ends the resize.
	 */
	protected class ResizeManager implements MouseMotionListener,
			MouseListener {
		/**
		 * Zone codes for the eight edges and corners, also passed as sides to getResizerWidth;
		 * UNDEFINED marks the interior, where no resize applies.
		 */
		private final int UNDEFINED = -1;

		private final int WEST = 1;

		private final int NORTH_WEST = 2;

		private final int NORTH = 3;

		private final int NORTH_EAST = 4;

		private final int EAST = 5;

		private final int SOUTH_EAST = 6;

		private final int SOUTH = 7;

		private final int SOUTH_WEST = 8;

		//stores actual window location
		private Point winLoc;

		//stores actual mouse cursor location
		private Point cursorLoc;

		/**
		 * Frozen during a resize, because mouseMoved only updates it while not resizing.
		 */
		private int resizeType = UNDEFINED;

		private boolean resizing = false;

		PInternalFrame frame;

		/**
		 * Reused for every resize; it holds the new origin, first in screen coordinates and then
		 * converted to desktop-pane coordinates.
		 */
		private Point locPoint = new Point();

			
		/**
		 * The left and right bands are tested before top and bottom, so a point in two bands
		 * resolves to a corner. Example: insets 4, size 200x100, point (2,50) lies in the left
		 * band but in neither the top nor the bottom band, so the result is WEST. A null source
		 * yields NORTH_WEST.
		 */
		private int getResizeType(MouseEvent e) {
			int part;

			Point p = e.getPoint();
			Dimension size = frame.getSize();
			part = UNDEFINED;

			if (e.getSource() == null)
				part = NORTH_WEST;

			else if (p.x < getResizerWidth(WEST)) {
				if (p.y < getResizerWidth(NORTH))
					part = NORTH_WEST;

				else if (size.height - p.y < getResizerWidth(SOUTH))
					part = SOUTH_WEST;

				else
					part = WEST;
			}

			else if (size.width - p.x < getResizerWidth(EAST)) {
				if (p.y < getResizerWidth(NORTH))
					part = NORTH_EAST;

				else if (size.height - p.y < getResizerWidth(SOUTH))
					part = SOUTH_EAST;

				else
					part = EAST;
			}

			else if (p.y < getResizerWidth(NORTH))
				part = NORTH;

			else if (size.height - p.y < getResizerWidth(SOUTH))
				part = SOUTH;

			return part;
		}

		
		/**
		 * Band thickness equals the frame inset on that side; corner codes add a 2-pixel buffer
		 * and unknown codes give 4. Example: top inset 5 gives NORTH 5 and NORTH_EAST 7. The
		 * callers in this class pass only the four edge codes.
		 */
		protected int getResizerWidth(int side) {
			Insets b = frame.getInsets();
			int buffer = 2;

			int width;
			switch (side) {
			case NORTH:
				width = b.top;
				break;
			case NORTH_EAST:
				width = b.top + buffer;
				break;
			case NORTH_WEST:
				width = b.left + buffer;
				break;
			case SOUTH:
				width = b.bottom;
				break;
			case SOUTH_EAST:
				width = b.right + buffer;
				break;
			case SOUTH_WEST:
				width = b.bottom + buffer;
				break;
			case WEST:
				width = b.left;
				break;
			case EAST:
				width = b.right;
				break;
			default:
				width = 4;
			}

			return width;
		}

		
		private boolean isResizing() {
			return resizing;
		}

		
		public void mouseClicked(MouseEvent e) {
		}

		
		/**
		 * Drags are ignored unless mousePressed has switched on resize mode.
		 */
		public void mouseDragged(MouseEvent e) {
			if (isResizing())
				resizeWindow(e);
		}

		
		/**
		 * While a resize is running, the resize cursor is reapplied only if something has reset
		 * the frame's cursor to the default.
		 */
		public void mouseEntered(MouseEvent e) {
			frame = (PInternalFrame) e.getSource();
			if (frame.isResizable()) {
				if (!isResizing()) {
					resizeType = getResizeType(e);
					setMouseCursor(resizeType);
				} else {
					if (frame.getCursor()
							.equals(Cursor.getDefaultCursor()))
						setMouseCursor(resizeType);
				}
			}
		}

		
		/**
		 * During an active resize the resize cursor is kept, even though the pointer has left the
		 * frame.
		 */
		public void mouseExited(MouseEvent e) {
			frame = (PInternalFrame) e.getSource();
			if (frame.isResizable()) {
				if (!isResizing())
					restoreMouseCursor();
			}
		}

		
		/**
		 * setCursor is called only when the zone changes, not on every move.
		 */
		public void mouseMoved(MouseEvent e) {
			frame = (PInternalFrame) e.getSource();
			if (frame.isResizable()) {
				if (!isResizing()) {
					int type = getResizeType(e);
					if (type != resizeType) {
						resizeType = type;
						setMouseCursor(resizeType);
					}
				}
			}
		}

		
		/**
		 * Uses the same edge-band test as getResizeType but keeps the resizeType stored by the
		 * last enter or move. A press in the interior leaves resizing false, so the drags that
		 * follow do nothing.
		 */
		public void mousePressed(MouseEvent e) {
			frame = (PInternalFrame) e.getSource();
			if (frame.isResizable()) {
				if (e.getSource() == null)
					setResizeMode(true);

				else if (e.getX() < getResizerWidth(WEST)
						|| frame.getSize().width - e.getX() < getResizerWidth(EAST)
						|| e.getY() < getResizerWidth(NORTH)
						|| frame.getSize().height - e.getY() < getResizerWidth(SOUTH))
					setResizeMode(true);
			}
		}

		
		/**
		 * Leaves resize mode, which also notifies the desktop manager; the cursor is restored only
		 * when a zone had been set.
		 */
		public void mouseReleased(MouseEvent e) {
			if (isResizing()) {
				setResizeMode(false);
				if (resizeType != UNDEFINED)
					restoreMouseCursor();
			}
		}

		
		/**
		 * Works in screen coordinates: the edges on the resizeType side follow the clamped cursor,
		 * and the opposite edges stay fixed. Example for WEST: window at screen x=100 with width
		 * 300 and cursor at 80 gives width 320 and left 80.
		 */
		private void resizeWindow(MouseEvent e) {

			frame = (PInternalFrame) e.getSource();

			PDesktopPane parent;

			Dimension dims = frame.getSize();
			// cursorLoc becomes the event point in screen coordinates, found by adding the frame's
			// screen origin.
			winLoc = frame.getLocationOnScreen();
			cursorLoc = frame.getLocationOnScreen();
			cursorLoc.x += e.getX();
			cursorLoc.y += e.getY();

			int left = 0;
			int top = 0;
			int width = 0;
			int height = 0;

					
			Dimension minSize = frame.getMinimumSize();
			int minWidth = minSize.width;
			int minHeight = minSize.height;

			parent = frame.getDesktopPane();

			// compBoundsOnScreen is the desktop pane's bottom-right pixel on screen, (width-1,
			// height-1) from its origin.
			Point parentOnScreen = parent.getLocationOnScreen();
			Point compBoundsOnScreen = new Point(parentOnScreen);
			compBoundsOnScreen.translate(parent.getWidth() - 1,
					parent.getHeight() - 1);

			// keep the cursor inside the desktop pane
			if (cursorLoc.x < parentOnScreen.x)
				cursorLoc.x = parentOnScreen.x;

			else if (cursorLoc.x > compBoundsOnScreen.x)
				cursorLoc.x = compBoundsOnScreen.x;

			if (cursorLoc.y < parentOnScreen.y)
				cursorLoc.y = parentOnScreen.y;

			else if (cursorLoc.y >= compBoundsOnScreen.y)
				cursorLoc.y = compBoundsOnScreen.y;

			// When a west or north drag would go below the minimum size, left or top is placed so
			// that the far edge stays put. Example: winLoc.x 100, width 300, minWidth 350 gives
			// left = 100+300-350 = 50, and width is raised to 350 below, so the right edge stays
			// at 400.
			switch (resizeType) {

				case WEST:

					width = dims.width + (winLoc.x - cursorLoc.x);
					height = dims.height;

					top = winLoc.y;
					left = (width >= minWidth) ?
							cursorLoc.x : winLoc.x + dims.width - minWidth;
					break;

				case NORTH_WEST:

					width = dims.width + (winLoc.x - cursorLoc.x);

					height = dims.height + (winLoc.y - cursorLoc.y);

					left = (width >= minWidth) ?
							cursorLoc.x : winLoc.x + dims.width - minWidth;

					top = (height >= minHeight) ?
							cursorLoc.y : winLoc.y + dims.height - minHeight;

					break;

				case NORTH:
					width = dims.width;

					height = dims.height + (winLoc.y - cursorLoc.y);

					left = winLoc.x;
					top = (height >= minHeight) ?
							cursorLoc.y : winLoc.y + dims.height - minHeight;
					break;

				// The east width reduces to cursorLoc.x - winLoc.x; for example, window at 100 and
				// cursor at 450 gives width 350.
				case NORTH_EAST:
					width = dims.width - (winLoc.x + dims.width - cursorLoc.x);

					height = dims.height + (winLoc.y - cursorLoc.y);

					left = winLoc.x;
					top = (height >= minHeight) ?
							cursorLoc.y : winLoc.y + dims.height - minHeight;
					break;

				case EAST:
					width = dims.width - (winLoc.x + dims.width - cursorLoc.x);

					height = dims.height;
					left = winLoc.x;
					top = winLoc.y;
					break;

				case SOUTH_EAST:
					width = dims.width - (winLoc.x + dims.width - cursorLoc.x);

					height = dims.height + (cursorLoc.y - (winLoc.y + dims.height));

					left = winLoc.x;
					top = winLoc.y;

					break;

				// The south height reduces to cursorLoc.y - winLoc.y.
				case SOUTH:
					width = dims.width;

					height = dims.height + (cursorLoc.y - (winLoc.y + dims.height));

					left = winLoc.x;
					top = winLoc.y;

					break;

				case SOUTH_WEST:
					width = dims.width + (winLoc.x - cursorLoc.x);

					height = dims.height + (cursorLoc.y - (winLoc.y + dims.height));

					left = (width >= minWidth) ?
							cursorLoc.x : winLoc.x + dims.width - minWidth;

					top = winLoc.y;

					break;
				default:
					break;
			}

			// Minimum sizes are enforced after the switch; cases that move left or top have
			// already shifted them to match.
			if (width < minWidth)
				width = minWidth;

			if (height < minHeight)
				height = minHeight;

			// Converts the screen origin into the desktop pane's coordinates, which is what
			// resizeFrame expects.
			locPoint.x = left;
			locPoint.y = top;
			PGUIUtilities.convertPointFromScreen(locPoint, frame
					.getDesktopPane());
			// Marks the root pane invalid so its layout is recomputed for the new size.
			frame.getRootPane().invalidate();

			// Keeps the right edge at x >= 1 in desktop coordinates. Example: locPoint.x -50 with
			// width 40 makes the width 51.
			if (locPoint.x + width < 1)
				width = -locPoint.x + 1;

			parent.getDesktopManager().resizeFrame(
							frame, locPoint.x, locPoint.y,
							width, height);
		}

		
		private void restoreMouseCursor() {
			frame.setCursor(Cursor.getDefaultCursor());
		}

		
		/**
		 * Maps each zone to its predefined resize cursor; UNDEFINED and any other value fall back
		 * to the default cursor.
		 */
		private void setMouseCursor(int part) {
			switch (part) {
			case WEST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				break;
			case NORTH_WEST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				break;
			case NORTH:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				break;
			case NORTH_EAST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				break;
			case EAST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;
			case SOUTH_EAST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				break;
			case SOUTH:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;
			case SOUTH_WEST:
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				break;
			default:
				frame.setCursor(Cursor.getDefaultCursor());
				break;
			}
		}

			
		/**
		 * Acts on the frame stored by the latest event and tells that frame's desktop manager that
		 * a resize has begun or ended.
		 */
		private void setResizeMode(boolean flag) {
			resizing = flag;
			if (resizing) {
				frame.getDesktopPane().getDesktopManager().
								beginResizingFrame(frame);
			} else {
				frame.getDesktopPane().getDesktopManager().
								endResizingFrame(frame);
			}
		}
	}

	/**
	 * Drag events only record the latest MouseEvent, and a repeating 30 ms timer applies it, so
	 * the frame moves at most once per tick. Comparing lastEvent with lastPerformedEvent by
	 * identity skips ticks that bring no new event.
	 */
	public class DragManager implements
			MouseMotionListener, MouseListener, ActionListener {

		/**
		 * The grab point in frame coordinates, recorded on press and kept for the whole drag.
		 */
		Point windowLocation;

		Point global;

		Timer timer = new Timer(30, this);

		MouseEvent lastEvent;

		MouseEvent lastPerformedEvent;

		boolean dragging;

		PInternalFrame frame;

		Point locPoint;

			
		public DragManager() {
			timer.setRepeats(true);
			locPoint = new Point();
		}

		
		/**
		 * Timer callback: it moves the frame only if a drag arrived since the last move.
		 */
		public void actionPerformed(ActionEvent ev) {
			if (lastEvent != lastPerformedEvent)
				performDrag(lastEvent);
		}

		
		/**
		 * Walks up from the event source to the nearest PInternalFrame ancestor and stores it in
		 * frame. The loop tests only components that have a parent. When no frame is found, frame
		 * keeps its previous value.
		 */
		private void adjustFrame(MouseEvent e) {
			Object o = e.getSource();
			Component c;

			if (o == null || !(o instanceof Component))
				return;

			c = (Component) o;
			while (c.getParent() != null) {

				if (c instanceof PInternalFrame) {
					frame = (PInternalFrame) c;
					return;
				}

				c = c.getParent();
			}
		}

		
		/**
		 * The new screen origin is frameLocation + (mousePos - windowLocation). Example: frame at
		 * (200,150), grabbed at (40,10), pointer now at (55,12) gives (215,152). left and top are
		 * where the grab point would land in the desktop pane, and the clamps keep it at least 3
		 * pixels inside each edge. Example: desktop width 800 and grab x 40 force locPoint.x to
		 * 756 once left reaches 797.
		 */
		private void dragTo(Point mousePos, Point frameLocation, Point windowLocation) {
			Point resultPoint = new Point(
					frameLocation.x + mousePos.x - windowLocation.x,
					frameLocation.y + mousePos.y - windowLocation.y);

			locPoint.move(resultPoint.x, resultPoint.y);

			PComponent parent = frame.getDesktopPane();

			PGUIUtilities.convertPointFromScreen(locPoint, parent );

			int left = locPoint.x + windowLocation.x;
			int top = locPoint.y + windowLocation.y;

			int currentWidth = parent.getWidth();
			int curentHeight = parent.getHeight();

			int resizerWidth = 3;

			if (left >= currentWidth - resizerWidth)
				locPoint.x = currentWidth - windowLocation.x - 1 - resizerWidth;

			if (top >= curentHeight - resizerWidth)
				locPoint.y = curentHeight - windowLocation.y - 1 - resizerWidth;

			if (left < resizerWidth)
				locPoint.x = -windowLocation.x + resizerWidth;

			if (top < resizerWidth)
				locPoint.y = -windowLocation.y + resizerWidth;

			frame.getDesktopPane().getDesktopManager().
			dragFrame(frame, locPoint.x, locPoint.y);
		}

		
		public void mouseClicked(MouseEvent e) {
			adjustFrame(e);
			if (e.getClickCount() > 1) {

				if (frame.isMaximized())

					frame.setRestored();

				else if (frame.isMinimized()) {
					// previous state 1 means maximized
					if (frame.getPreviousState() == 1)
						frame
								.setMaximized();
					else
						frame.setRestored();
				} else if (frame.isRestored())
					frame.setMaximized();
			}
		}

		
		/**
		 * Only records the event for the timer; maximized frames are not moved.
		 */
		public void mouseDragged(MouseEvent e) {
			adjustFrame(e);
			if (!frame.isMaximized()) {
				if (dragging) {
					this.lastEvent = e;
				} 
			}
		}

		
		public void mouseEntered(MouseEvent e) {
		}

		
		public void mouseExited(MouseEvent e) {
		}

		
		public void mouseMoved(MouseEvent e) {
		}

		
		/**
		 * Selects the frame first, so even a maximized frame is selected. A press during a drag
		 * that is already running is ignored. Otherwise it records the grab offset, moves the
		 * frame at once and starts the timer.
		 */
		public void mousePressed(MouseEvent e) {
			adjustFrame(e);

			if (!frame.isSelected())
				frame.setSelected(true);

			if (dragging)
				return;
			if (!frame.isMaximized()) {
				frame.getDesktopPane()
						.getDesktopManager().beginDraggingFrame(frame);
				dragging = true;
				Object source = e.getSource();
				windowLocation = PGUIUtilities.convertPoint((Component) source,
						e.getPoint(), frame);
				this.lastEvent = e;

				performDrag(lastEvent);
				timer.start();
			}
		}

		
		/**
		 * Stops the timer and applies any drag still pending, so the final position matches the
		 * last recorded pointer position before repainting.
		 */
		public void mouseReleased(MouseEvent e) {
			adjustFrame(e);
			if (dragging) {
				this.dragging = false;
				timer.stop();
				if (lastEvent != lastPerformedEvent)
					performDrag(lastEvent);
				frame.repaint();
			}
		}

		/**
		 * The event is marked as performed before the move, and frames that are not displayable
		 * are skipped.
		 */
		private void performDrag(MouseEvent mouseEvent) {
			adjustFrame(mouseEvent);
			if (frame != null && frame.isDisplayable()) {
				lastPerformedEvent = mouseEvent;
				global = frame.getLocationOnScreen();
				dragTo(PGUIUtilities.convertPoint((Component) mouseEvent
						.getSource(), mouseEvent.getPoint(), frame), global,
						windowLocation);
			}
		}
	}

	
	/**
	 * The argument is not stored; frame stays unset until installUI assigns it.
	 */
	public InternalFrameUIImpl(PInternalFrame b) {
	}

	
	public void addLayoutComponent(java.lang.String string, Component component) {
	}

	
	/**
	 * Each call creates a separate delegate; the argument must be a PInternalFrame or the cast
	 * fails.
	 */
	public static ComponentUI createUI(PComponent c) {
		return new InternalFrameUIImpl((PInternalFrame) c);
	}

	
	/**
	 * The uninstall steps run while frame and titlePane are still set, because uninstallListeners
	 * and uninstallDefaults dereference them; only then are both cleared.
	 */
	public void uninstallUI(PComponent c) {
		this.uninstallKeyboardActions();
		this.uninstallListeners();
		this.uninstallComponents();
		this.uninstallDefaults();

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		frame = null;
		titlePane = null;
	}

	
	public void componentHidden(ComponentEvent e) {
	}

	
	public void componentMoved(ComponentEvent e) {
	}

	
	public void componentShown(ComponentEvent e) {
	}

	
	// from ancestor
	public void componentResized(ComponentEvent e) {
		// Fires for the listened parent: a maximized frame is stretched to the parent's new size
		// at origin 0,0, and any frame is then revalidated.
		if (frame != null) {
			if (frame.isMaximized()) {
				Rectangle b = ((Component)e.getSource()).getBounds();
				frame.setBounds(0, 0, b.width, b.height);
			}

			frame.validate();
		}
	}

	/**
	 * These helpers all forward to the manager chosen by getDesktopManager, so a frame outside a
	 * desktop pane still reaches the shared fallback.
	 */
	protected void closeFrame(PInternalFrame c) {
		getDesktopManager().closeFrame(c);
	}

	protected void deselectFrame(PInternalFrame c) {
		getDesktopManager().deselectFrame(c);
	}

	
	protected void restoreFrame(PInternalFrame c) {
		getDesktopManager().restoreFrame(c);
	}

	
	protected void selectFrame(PInternalFrame c) {
		getDesktopManager().selectFrame(c);
	}

	
	protected void minimizeFrame(PInternalFrame c) {
		getDesktopManager().minimizeFrame(c);
	}

	protected void maximizeFrame(PInternalFrame c) {
		getDesktopManager().maximizeFrame(c);
	}

	
	public Dimension getMaximumSize(PComponent c) {
		return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	
	/**
	 * The frame's layout is this delegate after installUI, so this call lands in
	 * minimumLayoutSize.
	 */
	public Dimension getMinimumSize(PComponent c) {
		return frame.getLayout().minimumLayoutSize(frame);
	}

	
	public Dimension getPreferredSize(PComponent c) {
		return frame.getLayout().preferredLayoutSize(frame);
	}

	
	protected void installComponents() {
	}

	
	/**
	 * An icon set before installation is kept; the three state borders are stored separately, one
	 * each for restored, maximized and minimized.
	 */
	protected void installDefaults() {
		if(frame.getFrameIcon() == null)
		frame.setFrameIcon(UIManager.getIcon("InternalFrame.icon"));

		frame.setRestoredBorder(UIManager.getBorder("InternalFrame.border"));
		frame.setMaximizedBorder(UIManager.getBorder("InternalFrame.maximizedBorder"));
		frame.setMinimizedBorder(UIManager.getBorder("InternalFrame.minimizedBorder"));
		frame.setForeground(UIManager.getColor("InternalFrame.foreground"));
		frame.setBackground(UIManager.getColor("InternalFrame.background"));
	}

	
	protected void installKeyboardActions() {
	}

	
	/**
	 * The resize manager listens on the frame, and the drag manager on the title pane through
	 * installTitlePaneListeners. The glass-pane proxy is added only while the glass pane is
	 * visible, which the frameSelected handler ties to the frame being unselected. The parent
	 * listener is added here only if a parent already exists; otherwise the frameOpened or
	 * ancestor events add it.
	 */
	protected void installListeners() {
		this.propertyChangeListener = this;
		frame.addPropertyChangeListener(propertyChangeListener);
		this.componentListener = this;

		if (InternalFrameUIImpl.resizeManager == null)
			InternalFrameUIImpl.resizeManager = new ResizeManager();
		frame.addMouseListener(InternalFrameUIImpl.resizeManager);
		frame.addMouseMotionListener(InternalFrameUIImpl.resizeManager);
		if (InternalFrameUIImpl.mouseManager == null)
			InternalFrameUIImpl.mouseManager = new DragManager();

		this.installTitlePaneListeners();
		this.glassPaneDispatcher = this;
		PGlassPane glassPane = frame.getRootPane().getGlassPane();
		if( glassPane.isVisible() )
			glassPane.addMouseProxyController(glassPaneDispatcher);
		if(!componentListenerAdded) {
			if(frame.getParent() != null) {
				frame.getParent().addComponentListener(componentListener);
				listenedParent = frame.getParent();
				componentListenerAdded = true;
			}
		}
	}

	protected void installTitlePaneListeners() {
		if (titlePane != null) {
			titlePane.addMouseListener(mouseManager);
			titlePane.addMouseMotionListener(mouseManager);
		}
	}

	
	/**
	 * The layout and titlePane must be set before the listeners are installed, because
	 * installTitlePaneListeners reads titlePane.
	 */
	public void installUI(PComponent c) {
		frame = (PInternalFrame) c;
		frame.setLayout( this );
		this.titlePane = ( frame ).getTitlePane();
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
		frame.setOpaque(true);
	}

	
	/**
	 * The title pane takes the full inner width at its preferred height, and the root pane gets
	 * the rest. Example: frame 300x200, insets 5, title height 20 gives title (5,5,290,20) and
	 * root pane (5,25,290,170).
	 */
	public void layoutContainer(Container c) {
		Insets ins = frame.getInsets();
		Dimension titlePaneSize;
		int x = ins.left;
		int y = ins.top;
		int w = frame.getWidth() - ins.left - ins.right;
		int h = frame.getHeight() - ins.top - ins.bottom;

		if (titlePane != null) {
			titlePaneSize = titlePane.getPreferredSize();
			titlePane.setBounds(x, y, w, titlePaneSize.height);
			y += titlePaneSize.height;
			h -= titlePaneSize.height;
		}

		if (frame.getRootPane() != null) {
			frame.getRootPane().setBounds(x, y, w, h);
		}
	}

	
	/**
	 * Width is the larger of root pane and title pane, heights are added, then insets. Example:
	 * root 100x50, title 120x18, insets 4 gives 128x76.
	 */
	public Dimension minimumLayoutSize(Container c) {
		Dimension min;
		Dimension d = frame.getRootPane().getMinimumSize();
		Insets i = frame.getInsets();

		if (titlePane != null) {

			Dimension tpMinSize = titlePane.getMinimumSize();
			d.width = Math.max(tpMinSize.width, d.width);
			d.height += tpMinSize.height;
		}
		d.width += i.left + i.right;
		d.height += i.top + i.bottom;
		min = d;
		return min;
	}

	
	/**
	 * Same combination as minimumLayoutSize, but using preferred sizes.
	 */
	public Dimension preferredLayoutSize(Container c) {
		Dimension pref;
		Insets i = frame.getInsets();
		Dimension rootPaneSize = frame.getRootPane().getPreferredSize();

		if (titlePane != null) {
			Dimension titlePaneSize = titlePane.getPreferredSize();
			rootPaneSize.width = Math.max(titlePaneSize.width,
					rootPaneSize.width);
			rootPaneSize.height += titlePaneSize.height;
		}
		rootPaneSize.width += i.left + i.right;
		rootPaneSize.height += i.top + i.bottom;

		pref = rootPaneSize;
		return pref;
	}

	
	public void propertyChange(PropertyChangeEvent evt) {
		String changeData = evt.getPropertyName();
		PInternalFrame f = (PInternalFrame)evt.getSource();
		Object newValue = evt.getNewValue();
		Object oldValue = evt.getOldValue();

		// On close the parent listener is detached before the desktop manager closes the frame. On
		// open it is attached to the desktop pane, and a selected frame is pushed to the desktop
		// if the desktop does not already hold it as selected.
		if (changeData.equals("frameOpened")) {
			if (Boolean.FALSE.equals(newValue)) {
				if(componentListenerAdded) {
					Component parent = listenedParent;
					if(parent != null) {
						parent.removeComponentListener(componentListener);
					}
					componentListenerAdded = false;
				}
				closeFrame(f);
			} else if (Boolean.TRUE.equals(newValue)) {
				Component parent = f.getDesktopPane();
				if(!componentListenerAdded && parent != null) {
					parent.addComponentListener(componentListener);
					listenedParent = parent;
					componentListenerAdded = true;
				}
				if(f.isSelected()){
					PDesktopPane desktop = f.getDesktopPane(); 
					if(desktop != null && desktop.getSelectedFrame() != f) {
						selectFrame(f);
					}
				}
			}
		} else if (changeData.equals("frameState")) {
			// The value must be an Integer. Values other than the three frame states are ignored.
			int state = ((Integer) newValue).intValue();
			if (state == PInternalFrame.MAXIMIZED) {
				maximizeFrame(f);
			} else if (state == PInternalFrame.MINIMIZED) {
				minimizeFrame(f);
			} else if (state == PInternalFrame.RESTORED) {
				restoreFrame(f);
			}
		} else if (changeData.equals("frameSelected")) {
			// A selected frame hides its glass pane and stops proxying; an unselected one shows it
			// and proxies through canProxy, so a press on its content can select it.
			PGlassPane glassPane = f.getRootPane().getGlassPane();
			if (f.isSelected()) {
				glassPane.setVisible(false);
				glassPane.removeMouseProxyController(glassPaneDispatcher);
				selectFrame(f);
			} else if (!f.isSelected()) {
				glassPane.setVisible(true);
				glassPane.addMouseProxyController(glassPaneDispatcher);
				deselectFrame(f);
			}
		} else if (changeData.equals("frameTitlePane")) {
			// Moves the drag listeners from the old title pane to the new one.
			this.uninstallTitlePaneListeners();
			this.titlePane = f.getTitlePane();
			this.installTitlePaneListeners();
		} else if ( changeData.equals("ancestor")) {
			// The new value is null on removal, while getParent() still gives the old parent.
			Component p = (Component) newValue;
			// The listener leaves the old parent whenever the ancestor changes, including removal,
			// and is then added to the new parent, where a maximized frame is refitted.
			if (componentListenerAdded && listenedParent != p) {
				if (listenedParent != null)
					listenedParent.removeComponentListener(componentListener);
				componentListenerAdded = false;
			}
			if( p != null ) {
				if(!componentListenerAdded) {
					p.addComponentListener( componentListener);
					listenedParent = p;
					componentListenerAdded = true;
				}
				
				if(f.isMaximized()) {
					Rectangle b = p.getBounds();
					f.setBounds(0, 0, b.width, b.height);
				}
				f.validate();
			}
		}
	}

	
	public void removeLayoutComponent(Component component) {
	}

	
	protected void uninstallComponents() {
	}

	
	/**
	 * Clears the state borders and the layout, so the frame is no longer laid out by this
	 * delegate.
	 */
	protected void uninstallDefaults() {
		frame.getFrameIcon();

		frame.setMaximizedBorder(null);
		frame.setMinimizedBorder(null);
		frame.setBorder( null );
		frame.setLayout( null );
			
		internalFrameLayout = null;
	}

	
	protected void uninstallKeyboardActions() {
	}

	
	/**
	 * Detaches this frame from the shared managers but keeps them, since other frames may still
	 * use them.
	 */
	protected void uninstallListeners() {

		frame.getRootPane().getGlassPane().removeMouseProxyController(glassPaneDispatcher);
		glassPaneDispatcher = null;
		frame.removePropertyChangeListener(propertyChangeListener);
		propertyChangeListener = null;
		if(listenedParent != null && componentListenerAdded) {
			listenedParent.removeComponentListener(componentListener);
			componentListenerAdded = false;
		}
		componentListener = null;

		frame.removeMouseMotionListener(InternalFrameUIImpl.resizeManager);
		frame.removeMouseListener(InternalFrameUIImpl.resizeManager);
		this.uninstallTitlePaneListeners();
	}

	protected void uninstallTitlePaneListeners() {
		if (titlePane != null) {
			titlePane.removeMouseListener(mouseManager);
			titlePane.removeMouseMotionListener(mouseManager);
		}
	}

	/**
	 * Returns true in every case; its only effect is to select the frame when a press with any of
	 * the three buttons lands inside this frame's root pane.
	 */
	public boolean canProxy(MouseEvent e, Component source) {
		if (frame == null)
			return true;

		int modifiers = e.getModifiers();
		if ((modifiers & (MouseEvent.BUTTON3_MASK | MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON1_MASK)) != 0) {
			if ( e.getID() == MouseEvent.MOUSE_PRESSED && (PComponentUtils.getRootPane(source) == frame.getRootPane())) {
				if (!frame.isSelected()) {
					frame.setSelected( true );
				}
				return true;
			}
			return true;
		}
		return true;
	}

	/**
	 * Prefers the manager of the frame's desktop pane and falls back to the lazily created shared
	 * manager.
	 */
	protected DesktopManager getDesktopManager() {
		PDesktopPane pdp = frame.getDesktopPane();
		if ((pdp != null) && (pdp.getDesktopManager() != null)) {
			return frame.getDesktopPane().getDesktopManager();
		}

		if (sharedDesktopManager == null) {
			sharedDesktopManager = new DesktopManagerImpl();
		}

		return sharedDesktopManager;
	}
}

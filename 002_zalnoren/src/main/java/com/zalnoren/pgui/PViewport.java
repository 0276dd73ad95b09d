package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.MouseProxyController;
import com.zalnoren.pgui.layout.ViewportLayout;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

/**				  
 * ProGUI viewport is component that usually places one component on itself.
 * It is main later in scrollable panes.
 */
public class PViewport extends PComponent 
	implements MouseProxyController, ActionListener {
	
	/** The child component of the viewport. */
	protected PComponent view;
	
	/** Indicates that pane size is explicitly set. */
	protected boolean customSize = false;
	
	/** Mask for detecting custom mouse drag events. */
	protected int draggingMask = MouseEvent.BUTTON3_MASK;
	
	/** Indicates whether dragging is enabled. */
	protected boolean draggingEnabled = true;
	
	/** Indicates whether X dragging is inverted. */
	protected boolean xDraggingInverted = true;
	
	/** Indicates whether Y dragging is inverted. */
	protected boolean yDraggingInverted = true;
	
	
	/** The glass pane of the viewport. */
	protected PGlassPane glassPane;
	
	
	/** View listener. */
	private ComponentListener viewListener;

	/** Reuseable ChangeEvent. */
	private transient ChangeEvent changeEvent;
	
	/** Used to identify the viewport's UI delegate. */
	private static final String uiKey = "ViewportUI"; 
	
	/** The difference in x. */
	private int dx;

	/** The difference in y. */
	private int dy;

	/** The last point. */
	private Point oldPoint;
	
	/** Indicates whether horizontal dragging is enabled. */
	private boolean horizontalDragEnabled;
	
	/** Indicates whether vertical dragging is enabled. */
	private boolean verticalDragEnabled;

	/** Indicates whether viewport is being dragged. */
	private boolean dragging = false;	
	
	/** Indicates whether event was drag event. Used for event-filtering */
	private boolean wasDragEvent = false;

	/** The last ID. */
	int lastID;
	
	/** The last pressed mouse event. */
	MouseEvent lastPressed;
	
	
	/** Buffer image for the view port. */
	static Image imageBuffer;
	
	/** Component shared by all viewports for creating the buffer image. */
	static Component sharedComponent;
	
	/** Repaint timer. */
	Timer timer;
	
	/** Top ancestor. */
	Component topLevel;
	

	/** Utility lock. */
	static Object initLock = new Object();

	static {
		// Initializes the shared buffer graphics component
		synchronized (initLock) {
			// createImage works only on a displayable component, so the shared component is added
			// to the shared owner frame and the frame is made displayable. If there is no frame,
			// the buffer may stay null, and scrolling falls back to plain moves.
			if (sharedComponent == null) {
				sharedComponent = new Component() {
				};

				Frame frame = PGUIUtilities.getSharedOwnerFrame();
				if (frame != null) {
					frame.add(sharedComponent);
					frame.addNotify();
				}
			}
		}
	}
	
	/**
	 * Returns the name of the UI delegate for this component. 
	 *
	 * @return the key used to look up the name
	 */
	public String getUIKey() {
		return uiKey;
	}
	
	
	/**
	 * Creates new default viewport.
	 */
	public PViewport() {
		super();
		// Wheel events are enabled here so processEvent receives them.
		enableEvents(PGUIUtilities.getMouseWheelEventMask());
		updateUI();
		// Single-shot 50 ms timer used by actionPerformed to catch paints that overlapped a blit.
		timer = new Timer(50, this);
		timer.setRepeats(false);
		setOpaque(true);
		setLayout(new ViewportLayout());
		changeEvent = new ChangeEvent(this);
		oldPoint = new Point();
		checkGlassPane();
		setDraggingEnabled(true);
	}

	/**
	 * Indicates whether dragging in this pane is enabled.
	 * @return configuration for the draggingEnabled property
	 */
	public boolean isDraggingEnabled() {
		return draggingEnabled;
	}

	/**
	 * Enables drag behavior.
	 * @param draggingEnabled configuration for the draggingEnabled property
	 */
	public void setDraggingEnabled(boolean draggingEnabled) {
		if (this.draggingEnabled == draggingEnabled) {
			return;
		}
		this.draggingEnabled = draggingEnabled;
		// Any armed drag is ended when the setting changes.
		dragging = false;
		if (glassPane != null) {
			glassPane.setVisible(draggingEnabled);
		}
	}
	
	/**
	 * Returns the mask for detecting custom mouse drag events.
	 * @return configuration for the draggingMask property
	 */
	public int getDraggingMask() {
		return draggingMask;
	}

	/**
	 * Sets the mask for detecting custom mouse drag events.
	 * A view can be dragged if event modifiers fits this mask.
	 * @param draggingMask configuration for the draggingMask property
	 */
	public void setDraggingMask(int draggingMask) {
		if (this.draggingMask == draggingMask) {
			return;
		}
		// A drag armed under the old mask is ended.
		dragging = false;
		this.draggingMask = draggingMask;
	}


	/**
	 * Indicates whether X dragging is inverted.
	 * @return configuration for the xDraggingInverted property
	 */
	public boolean isXDraggingInverted() {
		return xDraggingInverted;
	}

	/**
	 * Sets inverted mode for X dragging.
	 * @param xDraggingInverted configuration for the xDraggingInverted property
	 */
	public void setXDraggingInverted(boolean xDraggingInverted) {
		if (this.xDraggingInverted == xDraggingInverted) {
			return;
		}
		this.xDraggingInverted = xDraggingInverted;
	}

	/**
	 * Indicates whether y dragging is inverted.
	 * @return configuration for the yDraggingInverted property
	 */
	public boolean isYDraggingInverted() {
		return yDraggingInverted;
	}

	/**
	 * Sets inverted mode for Y dragging.
	 * @param yDraggingInverted configuration for the yDraggingInverted property
	 */
	public void setYDraggingInverted(boolean yDraggingInverted) {
		if (this.yDraggingInverted == yDraggingInverted) {
			return;
		}
		this.yDraggingInverted = yDraggingInverted;
	}

	/**
	 * Tests the glass pane for pane and inializes it if it is null.
	 */
	private void checkGlassPane() {
		if (glassPane == null) {
			glassPane = createGlassPane();
			glassPane.setVisible(draggingEnabled);
			// Registers mouse controller.
			glassPane.addMouseProxyController(this);
			super.addImpl(glassPane, null, 0);
		} else {
			// The glass pane must stay at index 0, which AWT paints topmost and asks first for
			// mouse events. super.addImpl is used because this class's addImpl turns any child
			// into the view.
			if (getComponentCount() == 0 || getComponent(0) != glassPane) {
				super.addImpl(glassPane, null, 0);
			}
		}	
	}

	 
	/**
	 * Returns glass pane.
	 * @return glass pane 
	 */
	public PGlassPane getGlassPane() {
		return glassPane;
	}
	
	/**
	 * Creates new glass pane. Can be overriden by subclasses.
	 * @return new glass pane
	 */
	protected PGlassPane createGlassPane() {
		PGlassPane glassPane = new PGlassPane();
		glassPane.setOpaque(false);
		return glassPane;
	}

	private void updateGlassPane() {
		if (isDraggingEnabled()) {
			// Validated first so the view size compared below is current.
			if (!isValid()) {
				validate();
			}
	
			// The glass pane, which intercepts drags, is shown only when the view is larger than
			// the viewport in some dimension, so there is something to scroll.
			if (view != null 
				&& (_bounds.width < view.getWidth() || _bounds.height < view.getHeight())) {
				glassPane.setVisible(true);
				glassPane.setBounds(0, 0, _bounds.width, _bounds.height);
				glassPane.validate();
			} else {
				glassPane.setVisible(false);
			}
		}
	}
	
	/**
	 * Invoked when mouse proxy event is sent to glass pane. Filters events 
	 * if neccesary. Filters events that corresponds to the specified modifiers.
	 * @param e event.
	 * @param c component.
	 * @return false if the event was used for dragging the view; true if it
	 * may be passed on.
	 */
	public boolean canProxy(MouseEvent e, Component c) {
		// check if there is a view first
		if (view == null) {
			return false;
		}
		// pass everything through if dragging is disabled
		if (!draggingEnabled) return true;
		
		boolean filter = true;
		int id = e.getID();

		if (((e.getModifiers() & draggingMask) != 0) || dragging) {
            // Once a drag is armed, every event goes through this branch even if the mask bits are
            // gone, until a release or another id ends it.
            if (dragging) {
                switch (id) {
                    // Moves, enters and exits during a drag are swallowed so the view does not
                    // react to them.
                    case MouseEvent.MOUSE_MOVED:
                        wasDragEvent = false;
                        filter = wasDragEvent ? true : false;
                        break;
                     case MouseEvent.MOUSE_ENTERED: 
                        wasDragEvent = false;
                        filter = wasDragEvent ? true : false;
                        break;
                    case MouseEvent.MOUSE_EXITED:
                        wasDragEvent = false;
                        filter = wasDragEvent ? true : false;
                        break;
                    
                    case MouseEvent.MOUSE_DRAGGED: {
                        horizontalDragEnabled = e.isControlDown();
                        verticalDragEnabled = e.isShiftDown();
                        
                        // if only control is pressed horizontal drag is enabled
                        // if only shift is pressed vertical drag is enabled
                        if (!horizontalDragEnabled && !verticalDragEnabled) {
                            horizontalDragEnabled = true;
                            verticalDragEnabled = true;
                        }
        
                        // hides tooltip while dragging
                        ToolTipManager.sharedInstance().hideCurrentToolTip();
                        
                        wasDragEvent = true;
        
                        // fires change of cursor
                        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        
                        // Change the view location
                        Point newPosition = getViewPosition();
                        
                        dx = horizontalDragEnabled ? e.getX() - oldPoint.x : 0;
                        dy = verticalDragEnabled ? e.getY() - oldPoint.y : 0;
        
                        // With inversion on (the default), the mouse delta is added to the view
                        // position, so content moves opposite to the mouse, as with a scrollbar.
                        // With it off, content follows the mouse.
                        if (!isXDraggingInverted()) {
                            dx = -dx;
                        }
        
                        if (!isYDraggingInverted()) {
                            dy = -dy;
                        }
        
                        Dimension extentSize = getExtentSize();
                        Dimension viewSize = view.getSize();
        
                        // Integer ratio of view size to visible size, so one mouse pixel scrolls
                        // that many view pixels. For example, view 1000 over extent 300 gives 3. A
                        // view no wider than the extent gives 0, but then the axis is not scrolled
                        // anyway.
                        int xFactor = viewSize.width / extentSize.width;
                        int yFactor = viewSize.height / extentSize.height;
                        
                        // An axis moves only when the view is larger than the viewport on it.
                        if (view.getWidth() > _bounds.width) {
                            newPosition.x = newPosition.x + dx*xFactor;
                        }
            
                        if (view.getHeight() > _bounds.height) {
                            newPosition.y =  newPosition.y + dy*yFactor;
                        }
                        
                        // Clamps the position to the range 0 to view size minus viewport size.
                        newPosition.x += clipPosition(viewSize.width, _bounds.width, newPosition.x);
                        newPosition.y += clipPosition(viewSize.height, _bounds.height, newPosition.y);
                        
                        setViewPosition(newPosition);
                        
        
                        oldPoint.x = e.getX();
                        oldPoint.y = e.getY();
                        
                        filter = false;
                    }
                    break;
                    // Case 502 is the AWT mouse-release id. If the press was swallowed and no drag
                    // followed (previous id 501, the press id), the stored press is replayed to
                    // the view and the release is let through. The view then gets an ordinary
                    // click. After a real drag, the release is swallowed.
                    case 502: {
                        if (wasDragEvent || (lastID == 501 && lastPressed != null)) {
                            if (lastID == 501) {
                                // Reset drag before event for preventing double sending of the event.
                                
                                resetDrag();
                                wasDragEvent = false;

                                 // Glass-pane coordinates start at the viewport origin, so
                                 // subtracting the view's (negative when scrolled) x and y gives
                                 // view coordinates. For example, a press at x 20 with the view at
                                 // x -100 arrives at x 120.
                                 view.dispatchEvent(new MouseEvent(view, 
                                        MouseEvent.MOUSE_PRESSED, 
                                        lastPressed.getWhen(),
                                        lastPressed.getModifiers(), 
                                        lastPressed.getX() - view._bounds.x,
                                        lastPressed.getY() - view._bounds.y,
                                        lastPressed.getClickCount(), 
                                        lastPressed.isPopupTrigger()));

                                filter = true;
                            } else {
                                resetDrag();
                                wasDragEvent = false;

                                filter = false;
                            }
                        } else {
                            resetDrag();
                            wasDragEvent = false;
                        }
                    }
                    break;
                    default:
                        resetDrag();
                        wasDragEvent = false;
                        break;
                }
            } else {
                // A masked press only arms a drag. It is swallowed and kept in lastPressed so it
                // can be replayed if the button is released without moving.
                if (id == MouseEvent.MOUSE_PRESSED) {
                    ToolTipManager.sharedInstance().hideCurrentToolTip();

                    wasDragEvent = false;

                    dragging = true;
                    
                    // point in parent coordinate system
                    oldPoint.x = e.getX();
                    oldPoint.y = e.getY();

                    dx = 0;
                    dy = 0;
                    
                    lastPressed = e;

                    filter = false;
                }
            }
        } else {
            resetDrag();
            wasDragEvent = false;
            lastPressed = null;
        }
        
        lastID = id;
        return filter;
	}
	
	private final void resetDrag() {
	    dragging = false;
        // resets the cursor
        Cursor cur = Cursor.getDefaultCursor();
        if (!cur.equals(getCursor())) {
            setCursor(cur);
        }
    
        dx = 0;
        dy = 0;
	}
	    
	/**
	 * Sets the view position.
	 * @param p new view position
	 */
	public void setViewPosition(Point p) {
		if (view == null) {
			return;
		}
		
		Rectangle viewBounds = PComponent.fromPool(view.getBounds());
		int currentViewX = viewBounds.x;
		int currentViewY = viewBounds.y;
		
		int viewX = -p.x;
		int viewY = -p.y;
		
		if (currentViewX == viewX && currentViewY == viewY) {
		    PComponent.toPool(viewBounds);
		    
		    return;
		}

		// A parent that is missing or no PComponent gets the plain move below.
		Container cont = getParent();
		// ImageBuffer shared by all viewports.
		if (view.isOpaque() && cont instanceof PComponent && cont.isOpaque()) {
			Graphics graphics = getGraphics();
			Image viewBuffer = getViewportBuffer(this, getWidth(), getHeight());
			// Without a shared buffer, graphics or on-screen visibility, pixels cannot be copied,
			// so the view is only relocated.
			if (viewBuffer == null || graphics == null 
					|| !view.isVisible() || !isViewportVisible()
					|| isObscured()) {
				// Stops prepaire if it works
				timer.stopLater();
				if (graphics != null) {
					graphics.dispose();
				}
				view.setLocation(viewX, viewY);
				fireStateChanged();
				PComponent.toPool(viewBounds);
				return;
			}

			// Hides active tool tip if it interpepts viewport.
			ToolTipManager tooltipManager = ToolTipManager.sharedInstance();
			if (tooltipManager.isToolTipVisible()) {
				Rectangle tooltipBounds = null;
				tooltipBounds = tooltipManager.getToolTipBounds((PComponent)cont);

				if (tooltipBounds != null && tooltipBounds.intersects(_bounds)) {
					tooltipManager.hideCurrentToolTip();
				}
			}
			
			int dx = viewX - currentViewX;
			int dy = viewY - currentViewY;

			RepaintManager manager = RepaintManager.manager;
			Rectangle oldClipBounds = getVisibleRect();
			
			// The old visible rectangle is shifted by the scroll delta and clipped to itself. The
			// overlap is the part whose pixels stay valid after copying.
			Rectangle intersection = PComponent.fromPool(
					oldClipBounds.x + dx, oldClipBounds.y + dy,
					oldClipBounds.width,
					oldClipBounds.height);
			
			PGUIUtilities.computeIntersection(oldClipBounds.x, oldClipBounds.y,
					oldClipBounds.width, oldClipBounds.height, intersection);
			
			boolean share = oldClipBounds.intersects(intersection);
			
			// Stops prepaire if it works
			timer.stopLater();
			
			// Locks are always taken in this order: tree lock, repaint manager, offscreen buffer.
			// Other code holding any two of them must keep the same order.
			synchronized (getTreeLock()) {
				synchronized (manager) {
					synchronized (manager.getOffscreenBuffer(this)) {
						// Pending dirty areas of the view are painted first, so copyArea moves
						// up-to-date pixels instead of stale ones.
						paintDirtyRequests(graphics, oldClipBounds, dx, dy);
						
						graphics.setClip(oldClipBounds);

						// Do shared areas copying if needed.
						Rectangle[] invalidRects = null;
						if (share) {
							graphics.copyArea(oldClipBounds.x, oldClipBounds.y,
									oldClipBounds.width, oldClipBounds.height,
									dx, dy);
	
							// Only the strips uncovered by the copy need repainting. Each
							// rectangle is returned to the pool after use.
							invalidRects = PGUIUtilities
									.computeDifference(oldClipBounds,
											intersection);
						}
						// Changes location before invalid areas repainting
						view.setLocation(viewX, viewY);

						// Removes the components from the paint queue
						manager.removeFromPaintQueue(this);
						manager.removeFromPaintQueue(view);

						// Paints invalid areas. Uses double buffering if needed.
						Graphics viewBufferGraphics = viewBuffer.getGraphics();
						
						boolean prevDB = manager.isDoubleBufferingEnabled();
						
						// The target is already an offscreen image, so manager double buffering is
						// switched off while painting into it. The finally block restores the
						// previous setting.
						manager.setDoubleBufferingEnabled(false);
						int viewX1 = view.getX();
						int viewY1 = view.getY();
						int viewWidth = view.getWidth();
						int viewHeight = view.getHeight();
						try {
							if (share) {
								for (int i = 0; i < invalidRects.length; i++) {
									Rectangle current = invalidRects[i];
									viewBufferGraphics.setClip(current);

									// A strip larger than the view in either dimension also covers
									// viewport background, so the viewport paints it instead of
									// the view alone.
									if (current.width <= viewWidth
											&& current.height <= viewHeight) {
										viewBufferGraphics
												.translate(viewX1, viewY1);
										view.paint(viewBufferGraphics);
										viewBufferGraphics.translate(-viewX1,
												-viewY1);
									} else {
										paint(viewBufferGraphics);
									}

									graphics.setClip(current);
									graphics.drawImage(viewBuffer, 0, 0, null);

									PComponent.toPool(invalidRects[i]);
								}
								invalidRects = null;
							} else {
								viewBufferGraphics.setClip(oldClipBounds);

								if (oldClipBounds.width <= viewWidth
										&& oldClipBounds.height <= viewHeight) {
									viewBufferGraphics.translate(viewX1, viewY1);
									view.paint(viewBufferGraphics);
									viewBufferGraphics.translate(-viewX1, -viewY1);
								} else {
									paint(viewBufferGraphics);
								}
								graphics.setClip(oldClipBounds);
								graphics.drawImage(viewBuffer, 0, 0, null);
							}
						} finally {
							manager.setDoubleBufferingEnabled(prevDB);
							viewBufferGraphics.dispose();
							graphics.dispose();
							PComponent.toPool(intersection);
							PComponent.toPool(oldClipBounds);
						}
					}
				}
			}
			
			// Starts prepaire if it doesn't work.
			timer.startLater();
		} else {
			// Stops prepaire if it works
			timer.stopLater();
			view.setLocation(viewX, viewY);
		}
		
		fireStateChanged();
		PComponent.toPool(viewBounds);
	}
		
	/**
	 * Repaints the viewport if the last paint area of the top-level window
	 * intersects it.
	 */
	public void actionPerformed(ActionEvent e) {
		// The top-level window's last paint clip is taken and cleared, so each paint area triggers
		// at most one repaint here.
		if (e.getSource() == timer) {
			Container cont = getParent();
			if (cont != null && topLevel != null
					&& topLevel instanceof Window) {
				Rectangle lastPaintArea = null;
				if (topLevel instanceof PFrame) {
					lastPaintArea = ((PFrame)topLevel).lastPaintClip;
					((PFrame)topLevel).lastPaintClip = null;
				} else 	if (topLevel instanceof PDialog) {
					lastPaintArea = ((PDialog)topLevel).lastPaintClip;
					((PDialog)topLevel).lastPaintClip = null;
				} else 	if (topLevel instanceof PWindow) {
					lastPaintArea = ((PWindow)topLevel).lastPaintClip;
					((PWindow)topLevel).lastPaintClip = null;
				} else 	if (topLevel instanceof PApplet) {
					lastPaintArea = ((PApplet)topLevel).lastPaintClip;
					((PApplet)topLevel).lastPaintClip = null;
				}	

				if (lastPaintArea != null && !lastPaintArea.isEmpty()) {
					Rectangle r = PGUIUtilities.convertRectangle(topLevel, lastPaintArea, cont);
					if (getBounds().intersects(r)) {
						repaint();
					}
				}
			}
		}
	}
	
	public void addNotify() {
		super.addNotify();
		
		topLevel = PComponentUtils.getTopLevelAncestor(this);
	}
	
	public void removeNotify() {
		// Cleared before the superclass call so the timer handler sees no top level once this
		// viewport is no longer displayable.
		topLevel = null;
		super.removeNotify();
	}
	
	/** 
	 * Scrolls the current view so that the specified rectangle is visible.
	 * @param rect visible rectange.
	 */
	public void scrollRectToVisible(Rectangle rect) {
		if (view == null) {
			return;
		}
		
		Container parent = getParent();

		// Parent, viewport and view are validated first so the bounds and sizes used below are
		// current.
		if (parent != null && !parent.isValid()) {
			parent.validate();
		}
		
		if (!isValid()) {
			validate();
		}
		
		if (!view.isValid()) {
			view.validate();
		}
	
		Rectangle screen = getBounds();

		int dx = 0;
		int dy = 0;
		// Here rect is measured against the viewport's own area starting at 0. With width 300,
		// rect x 400 and width 50, dx is -150, so the view position grows by 150 and the rect ends
		// at 300.
		dx = clipPosition(screen.width, rect.width, rect.x);
		dy = clipPosition(screen.height, rect.height, rect.y);

		if (dx != 0 || dy != 0) {
			Point newLocation = getViewPosition();
			
			Dimension viewSize = view.getSize();
			final int oldX = newLocation.x;
			final int oldY = newLocation.y;

			Dimension extent = getExtentSize();
			
			newLocation.x -= dx;


			// Keeps the position between 0 and view size minus extent. A view smaller than the
			// extent pins it at 0.
			if (newLocation.x + extent.width > viewSize.width) {
				newLocation.x = Math.max(0, viewSize.width - extent.width);
			} else if (newLocation.x < 0) {
				newLocation.x = 0;
			}

			newLocation.y -= dy;

			if (newLocation.y + extent.height > viewSize.height) {
				newLocation.y = Math.max(0, viewSize.height - extent.height);
			} else if (newLocation.y < 0) {
				newLocation.y = 0;
			}

			if (newLocation.x != oldX || newLocation.y != oldY) {
				setViewPosition(newLocation);
			}
		}
	}
	
	public void reshape(int x, int y, int w, int h) {
		// Only a size change updates the glass pane and notifies listeners. A pure move does
		// neither.
		final boolean sizeChanged = getWidth() != w || getHeight() != h;
		
		super.reshape(x, y, w, h);
		
		if (sizeChanged) {
			updateGlassPane();
	
			fireStateChanged();
		}
	}
	
	public final Insets getInsets(Insets ins) {
		ins.bottom = 0;
		ins.right = 0;
		ins.top = 0;
		ins.left = 0;
		
		return ins;
	}
	
	public boolean isOptimizedDrawingEnabled() {
		PComponent v = getView();
		// True only when an opaque view covers the whole viewport.
		return (v != null && 
				v.isOpaque() &&
				v._bounds.width >= _bounds.width &&
				v._bounds.height >= _bounds.height);
	}
	
	public final void setBorder(Border border) {}
	
	public final Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}
	
	/**
	 * Every added component becomes the view and replaces the previous one. Anything that is not a
	 * PComponent is rejected with IllegalArgumentException.
	 */
	protected void addImpl(Component p, Object constraints, int index) {
		if (p instanceof PComponent) {
			setView((PComponent) p);
		} else {
			throw new IllegalArgumentException("View component must be instance of PComponent!");
		}
	}
	
	public void remove(Component c) {
		c.removeComponentListener(viewListener);
		
		super.remove(c);

	    // Removing the view clears it through setView(null), which also removes the glass pane
	    // until a new view is set.
	    if (c == view) {
			setView(null);
		}
	}
	
	/**
	 * Returns the view.
	 * @return view component
	 */
	public PComponent getView() {
		return view;
	}
	
	/**
	 * Sets view component.
	 * @param v view component
	 */
	public void setView(PComponent v) {
		if (view != null && viewListener != null) {
			view.removeComponentListener(viewListener);
		}
		// removeAll also drops the glass pane. checkGlassPane puts it back at index 0 before the
		// new view is added after it.
		removeAll();

		// if view was explicitly set
		customSize = false;
		if (v != null) {
			checkGlassPane();
			super.addImpl(v, null, getComponentCount());
			view = v;
			if (viewListener == null) {
				viewListener = new ViewListener(this);
			}
			v.addComponentListener(viewListener);
		}	else {
			view = v;
		}
		
		revalidate();		
		repaint();
	}
	
	/**
	 * Tells the Component to repaint itself.
	 */
	public void repaint(int x, int y, int width, int height) {
		// If parent is not null
		Component parent = getParent();
		
		if (parent != null) {
			// The repaint is forwarded to the parent in parent coordinates. For example, at
			// viewport location (10, 20), repaint(0, 0, 5, 5) becomes parent.repaint(10, 20, 5,
			// 5).
			parent.repaint(x + getX(), y + getY(), width, height);
		} else {
			super.repaint(x, y, width, height);
		}
	}
	
	/**
	 * Component listener object.
	 * Updates the glass pane and notifies the listeners when the view is resized.
	 */
	protected static class ViewListener extends ComponentAdapter {
		/** A reference to the PViewport object. */
		private PViewport  owner;
		
		public void componentResized(ComponentEvent e) {
			owner.updateGlassPane();
			owner.fireStateChanged();
		}
		
		protected ViewListener(PViewport owner) {
			this.owner = owner;
			this.owner = owner;
		}
	}

	/**
	 * Returns the size of the visible part of the view in view coordinates.
	 * @return view size
	 */
	public Dimension getExtentSize() {
		return getSize();
	}
	
	/**
	 * Sets the size of the visible part of the view using view coordinates.
	 * @param newSize new view size
	 */
	public void setExtentSize(Dimension newSize) {
		if (!newSize.equals(getExtentSize())) {
			setSize(newSize);
			fireStateChanged();
		}
	}
	
	/**
	 * Returns the view coordinates that appear in the upper left hand
	 * corner of the viewport.
	 * @return view rectangle
	 */
	public Rectangle getViewRect() {
		Point viewPosition = getViewPosition();
		Dimension extent = getExtentSize();
		
		return PComponent.fromPool(viewPosition.x, viewPosition.y, extent.width, extent.height);
	}

	/** Class of the change listeners, loaded on first use. */
	static Class changeListenerClass;

	/**
	 * Adds a listener.
	 * @param l the listener to add 
	 */
	public void addChangeListener(ChangeListener l) {
		if (changeListenerClass != null) {
			listenerList.add(changeListenerClass, l);
		} else {
			listenerList.add(changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener"), l);
		}
	}
	
	/**
	 * Removes a listener.
	 * @param l the listener to remove
	 */
	public void removeChangeListener(ChangeListener l) {
		if (changeListenerClass != null) {
			listenerList.remove(changeListenerClass, l);
		} else {
			listenerList.remove(changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener"), l);
		}
	}
	
	/**
	 * Notifies all listeners.
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		// The listener list holds class/listener pairs, walked backwards so the most recently
		// added listener is notified first. The same ChangeEvent instance is passed every time.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if(changeListenerClass != null){
				if (listeners[i] == changeListenerClass) {
					ChangeListener listener = (ChangeListener)listeners[i + 1];
					listener.stateChanged(changeEvent);
				}
			} else {
				if (listeners[i] == (changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener"))) {
					ChangeListener listener = (ChangeListener)listeners[i + 1];
					listener.stateChanged(changeEvent);
				}
			}
		}
	}

	/**
	 * Returns the viewport's view size in Java methods.
	 * @see PComponent#getPreferredSize()
	 */
	public Dimension getViewSize() {
		if (view == null) {
			return new Dimension(0, 0);
		}
		// Here is the main point for the explicitly setting pane size.
		if (customSize) {
			return view.getSize();
		}
		return view.getPreferredSize();
	}
	
	/**
	 * Sets view size in java methods.
	 * @see PComponent#setSize(int, int)
	 * @param newSize new view size
	 */
	public void setViewSize(Dimension newSize) {
		Component view = getView();
		if (view != null) {
			if (!newSize.equals(view.getSize())) {
				view.setSize(newSize);
				customSize = true;
				fireStateChanged();
			}
		}
	}
	
	/**
	 * Gets the coordinates that the upper left hand corner of the viewport.
	 * @see #getLocation()
	 * @return view position
	 */
	public Point getViewPosition() {
		if (view != null) {
			Point p = view.getLocation();
			// The view position is the negated view location. A view at (-150, -40) gives the
			// position (150, 40).
			p.x = -p.x;
			p.y = -p.y;
			return p;
		}
		
		return new Point(0, 0);
	}
	
	/**
	 * Sets the UI delegate to the default UI for this component.
	 */
	public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
		revalidate();
	}
	
	/**
	 * Returns view location.
	 * @see #getViewPosition()
	 * @return view location
	 */
	private Point getViewLocation() {
		if (view != null) {
			return view.getLocation();
		} 
	
		return new Point(0, 0);
	}

	/**
	 * Tests if component is visible or not.
	 * @return true if component is visible; false otherwise
	 */
	private boolean isViewportVisible() {
		Component parent = getParent();
		
		while(parent != null) {
			if (!parent.isVisible()) {
				return false;
			}	
			parent = parent.getParent();
		}
		
		return true; 
	}

	/**
	 * Paints dirty areas of the view.
	 * @param g Graphics.
	 * @param viewBounds bounds of the Viewport.
	 * @param dx difference in x.
	 * @param dy difference in y.
	 */
	private void paintDirtyRequests(Graphics g, Rectangle viewBounds, int dx, int dy) {
		final RepaintManager manager = RepaintManager.manager;
		// Gets the dirty area
		Rectangle dirtyRect  = manager.getAreaToRepaint(view);
		// Removes the components from the paint queue.
		manager.removeFromPaintQueue(this);
		manager.removeFromPaintQueue(view);
	
		if (dirtyRect == null || dirtyRect.width <= 0 || dirtyRect.height <= 0) {
			// If empty do nothing.
			return;
		}
		
		// The dirty area is given in view coordinates. Adding the view location moves it into
		// viewport coordinates, then it is shifted by the pending scroll delta and clipped to the
		// visible rectangle.
		int observerX = view.getX();
		int observerY = view.getY();		
		dirtyRect.x += observerX;
		dirtyRect.y += observerY;
		Rectangle rect = PGUIUtilities.getRectangle(dirtyRect.x + dx, 
							dirtyRect.y + dy, 
							dirtyRect.width, 
							dirtyRect.height);
	
		Rectangle intersection = PGUIUtilities.computeIntersection(
									viewBounds.x, 
									viewBounds.y, 
									viewBounds.width, 
									viewBounds.height, 
									rect);
		if (!intersection.isEmpty()) {
			// It is shifted back because the painting happens before the copy, at the current view
			// location.
			intersection.translate(-dx, -dy);
			g.setClip(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
			g.clipRect(intersection.x, intersection.y, intersection.width, intersection.height);
			Rectangle clipBounds = g.getClipBounds();

			// Sets up an appropate doubling buffering
			boolean prevDB = manager.isDoubleBufferingEnabled();


			clipBounds.x -= observerX;
			clipBounds.y -= observerY;
		
			Image buffer = manager.getOffscreenBuffer(this);
			Graphics bufferGraphics = manager.getOffscreenBufferGraphics(this);
			Rectangle oldClipBounds = bufferGraphics.getClipBounds();
			
			bufferGraphics.translate(-clipBounds.x, -clipBounds.y);
			bufferGraphics.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
			
			manager.setDoubleBufferingEnabled(false);
			try {
				view.paint(bufferGraphics);
			} finally {
				manager.setDoubleBufferingEnabled(prevDB);
				// The buffer graphics' translation and clip are restored even if painting throws,
				// since the buffer is owned by the repaint manager and used elsewhere.
				bufferGraphics.translate(clipBounds.x, clipBounds.y);
				bufferGraphics.setClip(oldClipBounds);
				g.drawImage(buffer, clipBounds.x + observerX, clipBounds.y + observerY, null);	
			}
		}

		Recycler.recycle(intersection);
	}
	
	/**
	 * Computes x offset of the parent container or y offset for scrolling the
	 * panel to show child container.
	 * @param greater the larger dimension.
	 * @param less the smaller dimension.
	 * @param current current view position.
	 * @return computed shifting, or zero if view position is same or as good as possible
	 */
	private int clipPosition(int greater, int less, int current) {
		// Returns the shift that brings the span [current, current + less] inside [0, greater], or
		// that makes it cover [0, greater] when it is the larger one. For example, greater 1000,
		// less 300, current 800 gives -100, moving the position to 700. Current -50 gives 50,
		// moving it to 0.
		if ((current >= 0 && current + less <= greater) 
				|| (current <= 0 && current + less >= greater)) {
			return 0;
		} else if ((current >= 0 && less >= greater)  
				|| (current <= 0 && less <= greater)) {
			return -current;
		} else if((current > 0 && less <= greater)
				|| (current < 0 && less >= greater)) {
			return -current + greater - less;
		} else {
			return 0;
		}
	}


	/**
	 * Returns the viewport buffer.
	 * @param comp component.
	 * @param w width of the buffer.
	 * @param h height of the buffer.
	 * @return buffer image.
	 */
	protected static final Image getViewportBuffer(PViewport comp, final int w, final int h) {
		// One buffer is shared by all viewports. It only grows, never shrinks, and is guarded by
		// the shared component's tree lock.
		synchronized (sharedComponent.getTreeLock()) {
			// A missing viewport or a non-positive size returns the current buffer unchanged,
			// which may be null.
			if (comp == null || w <= 0 || h <= 0) {
				return imageBuffer;
			}

			if (imageBuffer == null) {
				imageBuffer = sharedComponent.createImage(w, h);
			} else {
				int imgWidth = imageBuffer.getWidth(sharedComponent);
				int imgHeight = imageBuffer.getHeight(sharedComponent);
				
				// Each dimension is raised to the request independently. For example, a 400x200
				// buffer asked for 300x300 becomes 400x300.
				if (imgWidth < w || imgHeight < h) {
					imageWidth: {
						if (imgWidth < w) {
							imgWidth = w;
							
							break imageWidth;
						}
						
					}
					
					imageHeight: {
						if (imgHeight < h) {
							imgHeight = h;
							
							break imageHeight;
						}
						
					}
					
					imageBuffer = sharedComponent.createImage(imgWidth, imgHeight);
				}
			}

			return imageBuffer;
		}
	}
	
	protected void processEvent(AWTEvent e) {
	    super.processEvent(e);
	    
	    // Events consumed elsewhere, events arriving while a drag or wheel scroll is in progress,
	    // and events with no view are ignored.
	    if (!(e instanceof MouseEvent) || ((MouseEvent)e).isConsumed() || wasDragEvent
	    		|| view == null) {
            return;
	    }
	   
        MouseEvent me = (MouseEvent)e;
		if (PGUIUtilities.isMouseWheelSupported()) {
            int[] data = PGUIUtilities.getMouseWheelData(me);
            if (data != null) {
                final int UNIT_SCROLL = 0;
                
                // scroll type
                int scrollType = data[0];
                
                // wheel rotation direction
                int direction = data[2];
                
                // scroll amount in the direction of rotation
                int amount = data[1] * direction;
                
                // With control and shift held, the wheel scrolls horizontally whenever the view is
                // wider than the viewport. Otherwise vertical scrolling wins when it is possible.
                boolean zoomMode = me.isControlDown() && me.isShiftDown(); 
                
                boolean horizontalDragEnabled = view.getWidth() > _bounds.width; 
                
                boolean verticalDragEnabled = 
                    !zoomMode || !horizontalDragEnabled ? view.getHeight() > _bounds.height : false;
                
                
                Scrollable view = (this.view instanceof Scrollable ? (Scrollable)this.view : null);

                if (!verticalDragEnabled && !horizontalDragEnabled) {
                    return;
                }

                int delta;
                if (view == null) {
                    // default code
                    delta = amount*10;
                } else {
                    Rectangle r = this.view.getVisibleRect();
                    
                    // scrollable orientation: 1 is vertical, 0 is horizontal
                    int orientation = verticalDragEnabled ? 1 : 0;
                    int inc;
                    
                    if (scrollType == UNIT_SCROLL) {
                        inc = view.getScrollableUnitIncrement(r, orientation, direction);
                    } else {
                        inc = view.getScrollableBlockIncrement(r, orientation, direction);
                    }
                    
                    delta = amount*inc;
                }
                
                if (verticalDragEnabled) {
                    dy = delta;
                } else {
                    dx = delta;
                }
                
                me.consume();
                // hides tooltip while dragging
                ToolTipManager.sharedInstance().hideCurrentToolTip();

                wasDragEvent = true;

                // fires change of cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

                // Change the view location
                Point newPosition = getViewPosition();

                if (!isXDraggingInverted()) {
                    dx = -dx;
                }

                if (!isYDraggingInverted()) {
                    dy = -dy;
                }

                Dimension viewSize = this.view.getSize();
                
                if (horizontalDragEnabled) {
                    newPosition.x =  newPosition.x + dx;
                }

                if (verticalDragEnabled) {
                    newPosition.y =  newPosition.y + dy;
                }
                newPosition.x += clipPosition(viewSize.width, _bounds.width, newPosition.x);
                newPosition.y += clipPosition(viewSize.height, _bounds.height, newPosition.y);
                
                setViewPosition(newPosition);
                // The wheel scroll ends at once and leaves dx, dy and the cursor reset.
                resetDrag();

                wasDragEvent = false;
            }

		}
    
		
	} 
	
	static Class loadClass(String name){
		try{
			return Class.forName(name);
		} catch(ClassNotFoundException e){
			// A missing listener class is reported as an Error, not a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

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
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Class PViewport implements a "Viewport" which may display a part of the
 * "View". The view holder component may be scrolled using the scrollbars or
 * some other means.
 * <p>
 * 
 * The PViewport component is generally used in the PScrollPane container. But
 * it can be used directly too. In this case the users of the PViewport
 * component must implement functionality for scrolling the view location.
 * PViewport can be used as an alternative to scrolling components. Components
 * that utilize PViewport should have <b>OpaqueBy [JXX] </b>entries in their
 * theme files. <br>
 * Here is an example:
 * <br>
 * 
 * <pre><b>
 * PViewport viewport = new PViewport();
 * viewport.setSize(400, 400);
 * PPanel content = new PPanel(null);
 * content.setPreferredSize(new Dimension(200, 800));
 * content.add(new PButton("Button 1"));
 * viewport.setView(content);
 * content.add(new PScrollBar(PScrollBar.HORIZONTAL));
 * </b>
 * 
 * viewport.addChangeListener(new ChangeListener() {
 * public void stateChanged(ChangeEvent e) {
 * ((PScrollBar) content.getComponent(1)).setValue(viewport.getViewRect().y);
 * }
 * });
 * </pre>
 * 
 * <p>
 * <b>The main concept for PViewport :</b> Viewport is used for scrolling the
 * content of large scrollable component.<br>
 * 
 * <p>
 * <b>Supported Component Dependent Theme Entries </b>
 * <P>
 * 
 * No significant <b>Component Dependent Theme Entries </b>
 * <p>
 * <b>Component Templates for PViewport </b>
 * <p>
 * 
 * <pre>
 * PViewport()
 * </pre>
 * 
 * 
 * @see PScrollPane 
 */
public class PViewport extends PComponent implements MouseProxyController, ActionListener {

  /**
   * Vieport's view instance variable, PComponent type
   */
  protected PComponent view = null;

  /**
   * Variable signalling whether custom size is set to view
   */
  protected boolean customSize = false;

  /**
   * Predetermined mask of MouseEvent to enter in dragging state
   */
  protected int draggingMask = InputEvent.BUTTON3_MASK;

  /**
   * Flag controlling dragging state for current PViewport instance.
   */
  protected boolean draggingEnabled = true;

  /**
   * Flag controlling horizontal scrolling. When
   * <code>xDraggingInverted</code> is true user can scroll view from left to
   * right by dragging mouse from right to left.
   * 
   * Conversely, by setting this property to false, it is possible to achieving
   * scrolling from left to right by dragging from left to right.
   * 
   * Same goes for <code>yDraggingInverted</code>.
   * 
   * Design choice may be defined by look and feel or by managed scrolling
   * component.
   */
  protected boolean xDraggingInverted = true;

  /**
   * yDraggingInverted - vertical axis dragging
   */
  protected boolean yDraggingInverted = true;

  /**
   * Viewport's glass pane, PGlassPane type instance variable
   */
  protected PGlassPane glassPane;

  /**
   * ViewListener listener, if different from null
   */
  private ComponentListener viewListener = null;

  /**
   * ChangeEvent local instance variables
   */
  private transient ChangeEvent changeEvent = null;

  /**
   * L&F - specific UI delegate's key for this component
   */
  private static final String uiKey = "ViewportUI";

  /**
   * Difference of current with previous horizontal axis position
   */
  private int dx = 0;

  /**
   * Difference of current with previous vertical axis position
   */
  private int dy = 0;

  /**
   * Previous mouse dragging position
   */
  private Point oldPoint;

  /**
   * Flag indicating whether dragging enabled on horizontal axis of view
   */
  private boolean horizontalDragEnabled;

  /**
   * Flag indicating whether dragging enabled on vertical axis of view
   */
  private boolean verticalDragEnabled;

  /**
   * Local flag indicating whether dragging state is active
   */
  private boolean dragging = false;

  /**
   * Local flag indicating whether last dragging has been performed
   */
  private boolean wasDragEvent = false;

  /**
   * Last state of mouse event id.
   */
  int lastID;

  /**
   * Last received press event.
   */
  MouseEvent lastPressed;

  /**
   * Shared back-buffer image object instance variable, Image type
   */
  static Image imageBuffer;

  /**
   * Shared component used for different purposes
   */
  static Component sharedComponent;

  /**
   * Object used to synchronize operations
   */
  static Object initLock = new Object();

  static {
    // The shared component is added to the owner frame, and the frame made displayable, so it can
    // create offscreen images. Without an owner frame the buffer stays null and scrolling uses
    // plain relocation.
    synchronized (initLock) {
      if (sharedComponent == null) {
        sharedComponent = new Component() {
        };
        Frame realOwner = PGUIUtilities.getSharedOwnerFrame();
        if (realOwner != null) {
          realOwner.add(sharedComponent);
          realOwner.addNotify();
        }
      }
    }
  }

  /**
   * Timer for schedule image painting tasks. A timer that will fire a single
   * action event after the specified delay
   */
  Timer timer;

  /**
   * Top component of Component's hierarchy
   */
  Component topLevel;

  /**
   * Standard ChangeListener listener type
   */
  static Class changeListenerClass;

  /**
   * Constructor of PViewport with proper event masks and base attributes
   */
  public PViewport() {
    // Wheel events must be enabled explicitly to reach processEvent.
    enableEvents(PGUIUtilities.getMouseWheelEventMask());
    updateUI();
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
   * Implementation of ActionListener actionPerformed method. Gets repaint event
   * handled and calls repaint function
   * 
   * @param e
   *            ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == timer) {
      Container parent = getParent();
      // Runs only while attached, since removeNotify clears topLevel, and only when the top level
      // is a Window.
      if ((parent != null) && (topLevel != null) && (topLevel instanceof Window)) {      	
      	PFrame frame;
      	PDialog dialog;
      	PWindow window;
      	PApplet applet;
        Rectangle rect = null;

        if (topLevel instanceof PFrame) {
          // The window's recorded clip is read and cleared, so it is handled only once.
          rect = (frame = (PFrame) topLevel).lastPaintClip;
          frame.lastPaintClip = null;
        } else if (topLevel instanceof PDialog) {
          rect = (dialog = (PDialog) topLevel).lastPaintClip;
          dialog.lastPaintClip = null;
        } else if (topLevel instanceof PWindow) {
          rect = (window = (PWindow) topLevel).lastPaintClip;
          window.lastPaintClip = null;
        } else if (topLevel instanceof PApplet) {
          rect = (applet = (PApplet) topLevel).lastPaintClip;
          applet.lastPaintClip = null;
        }

        if ((rect != null) && !rect.isEmpty()) {
          // Converted to the parent's coordinates, which getBounds also uses.
          rect = PGUIUtilities.convertRectangle(topLevel, rect, parent);
          if (getBounds().intersects(rect)) {
            repaint();
          }
        }
      }
    }
  }

  /**
   * Adds a ChangeListener.  
   *    Note, if a listener is registered more than once it will be called
   * as many times, once for each registration. 
   * 
   * @param listener ChangeListener type
   */
  public void addChangeListener(ChangeListener listener) {
    // The listener class is looked up by name once and cached in a static field.
    listenerList.add(changeListenerClass != null ? changeListenerClass
        : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")), listener);
  }

  /**
   * Adds <code>view</code> component to the viewport view location
   * implementation method.
   * 
   * Applicable method in PContainer workflow
   * 
   * @param comp
   *            PComponent instance to be added as view
   * @param constraints
   *            common purpose constrains
   * @param index
   *            position reported by add procedure see addImpl(Component comp,
   *            Object constraints, int index) for complete listing.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    // Every add goes through setView, so adding replaces the current view. Components that are not
    // PComponents are rejected.
    if (!(comp instanceof PComponent)) {
      throw new IllegalArgumentException("View component must be instance of PComponent!");
    }

    setView((PComponent) comp);
  }

  public void addNotify() {
    super.addNotify();
    topLevel = PComponentUtils.getTopLevelAncestor(this);
  }

  /**
   * Dragging control function of <code>MouseProxyController</code> interface.
   * Scrolls the view while the mouse is dragged with the dragging mask
   * pressed.
   * 
   * @param evt
   *            MouseEvent instance
   * @param origin
   *            component the event originates from
   * 
   * @return true if the event should be passed on, false if the viewport
   *         consumed it
   * @see MouseProxyController
   */
  public boolean canProxy(MouseEvent evt, Component origin) {
    // Returns true to let the event pass on to the view and false to consume it. Without a view
    // every event is consumed.
    if (view == null) {
      return false;
    }

    if (!draggingEnabled) {
      return true;
    }

    boolean res = true;
    int type = evt.getID();
    // Outside a drag, events without the dragging mask clear all drag state and pass through
    // unchanged.
    if (((evt.getModifiers() & draggingMask) == 0) && !dragging) {
      resetDrag();
      wasDragEvent = false;
      lastPressed = null;
    } else if (dragging) {
      if ((type == MouseEvent.MOUSE_ENTERED) || (type == MouseEvent.MOUSE_EXITED)
          || (type == MouseEvent.MOUSE_MOVED)) {
        wasDragEvent = false;
        // While dragging, enter, exit and move events are always consumed.
        res = wasDragEvent;
      } else if (type == MouseEvent.MOUSE_DRAGGED) {
        // Ctrl limits the drag to the horizontal axis and Shift to the vertical one.
        horizontalDragEnabled = evt.isControlDown();
        verticalDragEnabled = evt.isShiftDown();

        // if neither shift nor ctrl is down then "both axis" flow is enabled
        if (!horizontalDragEnabled && !verticalDragEnabled) {
          horizontalDragEnabled = true;
          verticalDragEnabled = true;
        }

        ToolTipManager.sharedInstance().hideCurrentToolTip();
        wasDragEvent = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

        Point viewLoc = getViewPosition();
        // oldPoint holds the previous event position, so dx and dy are per-event deltas.
        dx = horizontalDragEnabled ? evt.getX() - oldPoint.x : 0;
        dy = verticalDragEnabled ? evt.getY() - oldPoint.y : 0;

        // With the flag true (the default) the content moves against the mouse: a 10-pixel drag to
        // the right raises the position by 10 before scaling. With false the sign flips and the
        // content follows the mouse.
        if (!isXDraggingInverted()) {
          dx = -dx;
        }
        if (!isYDraggingInverted()) {
          dy = -dy;
        }
        Dimension extSize = getExtentSize();
        Dimension viewSize = view.getSize();
        // The delta is scaled by the integer ratio of view size to extent size. An 800-pixel view
        // in a 400-pixel viewport moves 2 pixels per pixel dragged, a 700-pixel view moves 1, and
        // a view smaller than the viewport gives 0.
        int xMul = (viewSize.width / extSize.width);
        int yMul = (viewSize.height / extSize.height);
        // Only an axis on which the view is larger than the viewport scrolls.
        if (view.getWidth() > _bounds.width) {
          viewLoc.x += dx * xMul;
        }
        if (view.getHeight() > _bounds.height) {
          viewLoc.y += dy * yMul;
        }
        // Clamps the position into [0, view size - viewport size]. With an 800-pixel view in 400
        // pixels, position 500 is corrected by -100 to 400, and -30 by +30 to 0.
        viewLoc.x += clipPosition(viewSize.width, _bounds.width, viewLoc.x);
        viewLoc.y += clipPosition(viewSize.height, _bounds.height, viewLoc.y);
        setViewPosition(viewLoc);
        oldPoint.x = evt.getX();
        oldPoint.y = evt.getY();
        res = false;
      } else if ((type == MouseEvent.MOUSE_RELEASED) && (wasDragEvent || ((lastID == MouseEvent.MOUSE_PRESSED) && (lastPressed != null)))) {
        if (lastID == MouseEvent.MOUSE_PRESSED) {
          resetDrag();
          wasDragEvent = false;
          view.dispatchEvent(new MouseEvent(
              view, MouseEvent.MOUSE_PRESSED, lastPressed.getWhen(),
              lastPressed.getModifiers(), lastPressed.getX() - view._bounds.x,
              lastPressed.getY() - view._bounds.y, lastPressed.getClickCount(),
              lastPressed.isPopupTrigger()));
          res = true;
        } else {
          resetDrag();
          wasDragEvent = false;
          res = false;
        }
      } else {
        // Any other event during a drag ends the drag and passes on.
        resetDrag();
        wasDragEvent = false;
      }
    } else if (type == MouseEvent.MOUSE_PRESSED) {
      ToolTipManager.sharedInstance().hideCurrentToolTip();
      wasDragEvent = false;
      dragging = true;
      oldPoint.x = evt.getX();
      oldPoint.y = evt.getY();
      dx = 0;
      dy = 0;
      lastPressed = evt;
      res = false;
    }

    // lastID records the previous event for click detection. The early returns above leave it
    // unchanged.
    lastID = type;
    return res;
  }

  /**
   * Check glass pane returned component. Is it part of current hierarchy , or
   * it should be part and added to current view hierarchy
   */
  private void checkGlassPane() {
    if (glassPane == null) {
      glassPane = createGlassPane();
      glassPane.setVisible(draggingEnabled);
      glassPane.addMouseProxyController(this);
      // The glass pane sits at index 0, the top of the AWT z-order. It sees mouse events before
      // the view and routes them through canProxy.
      super.addImpl(glassPane, null, 0);
    } else if ((getComponentCount() == 0) || (getComponent(0) != glassPane)) {
      super.addImpl(glassPane, null, 0);
    }
  }
  
  static Class classForName(String className) {
    try {
      Class value = Class.forName(className);
      return value;
    } catch (ClassNotFoundException cnf) {
      // A missing class is rethrown as the unchecked NoClassDefFoundError.
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

  /**
   * Component position clip for specified axis position value and size. Returns
   * proper position value for specifieid axis parameters (container size, child
   * size and current child position)
   * 
   * @param containerSize
   *            int - container size (on specific axis, i.e horizontal or
   *            Vertical)
   * 
   * @param compSize
   *            int, representing component size on the same representative axis
   * 
   * @param currentPos
   *            int value, representing component location on the same axis
   * 
   * @return 0: if any of the size points lie in positive area of container size
   *         (greater or equal to zero and less or equal to container size -
   *         absolute currentPos value) negative of current position, if
   *         componentSize is greater or equal to container size positive
   *         difference of container size - component size - current position,
   *         if current position value is less or equal to container size and
   *         component size is less or equal to container size
   */
  private int clipPosition(int containerSize, int compSize, int currentPos) {
    // Returns the amount to add to currentPos. Called with (view size, viewport size, position),
    // it clamps a larger view's position into [0, view - viewport]. Called with (viewport size,
    // rect size, rect offset), it gives the shift that brings the rectangle inside: viewport 400
    // with a rect at 500, width 50, gives -150.
    if (((currentPos >= 0) && (compSize + currentPos <= containerSize))
        || ((currentPos <= 0) && (compSize + currentPos >= containerSize))) {
      return 0;
    } else if (((currentPos >= 0) && (compSize >= containerSize))
        || ((currentPos <= 0) && (compSize <= containerSize))) {
      return (-currentPos);
    } else if (((currentPos > 0) && (compSize <= containerSize))
        || ((currentPos < 0) && (compSize >= containerSize))) {
      return ((-currentPos) + containerSize - compSize);
    }

    return 0;
  }

  /**
   * Creates corresponding glass pane for current viewport instance Simulation
   * of glass pane, painting should be done on separate pane
   * 
   * @return PGlassPane for current PViewport instance
   * @see PGlassPane
   */
  protected PGlassPane createGlassPane() {
    PGlassPane glassPane = new PGlassPane();
    glassPane.setOpaque(false);

    return glassPane;
  }

  /**
   * Fire state changed for current PViewport instance. Fires state change
   * request for corresonding listeners, watching for state changes
   */
  protected void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    // listenerList stores class/listener pairs. Walking backwards notifies the last registered
    // listener first, and every listener gets the same ChangeEvent instance.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (changeListenerClass != null ? changeListenerClass
          : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")))) {
        ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  /**
   * Returns the mouse modifier mask that starts dragging
   * 
   * @return draggingMask, integer value
   */
  public int getDraggingMask() {
    return draggingMask;
  }

  /**
   * Returns extent size of current viewport instance show client rect
   * 
   * @return extScreen value
   */
  public Dimension getExtentSize() {
    return getSize();
  }

  /**
   * Returns viewport's glass pane
   * 
   * @return glassPane PGlassPane instance
   */
  public PGlassPane getGlassPane() {
    return glassPane;
  }

  /**
   * Returns viewport defined insets , returns insets class set to be (0,0,0,0),
   * it's not possible to set insets for viewport
   * 
   * @return Insets empty (0,0,0,0) type of Insets (java.awt.Insets type)
   */
  public final Insets getInsets() {
    // Always zero, and setBorder does nothing, so the view's origin is the viewport's corner.
    return new Insets(0, 0, 0, 0);
  }

  /**
   * Gets current viewport instance insets
   * 
   * @param insets
   *            Insets value, to be updated with zero instance values
   * 
   * @return res Insets member, with zero values (0,0,0,0)
   */
  public final Insets getInsets(Insets insets) {
    insets.bottom = 0;
    insets.right = 0;
    insets.top = 0;
    insets.left = 0;

    return insets;
  }

  /**
   * Returns L&F - specific UI delegate's key for this UI delegate instance
   * 
   * @return uiKey, string type
   */
  public String getUIKey() {
    return uiKey;
  }

  /**
   * Gets current PViewport's view instance instance
   * 
   * @return view PComponent type. Associated view with current PViewport
   */
  public PComponent getView() {
    return view;
  }

  /**
   * View location getter function . Returns location of associated instance
   * view (view getLocation method) or default Point(0,0) instance
   * 
   * @return Point instance value of current view location associated with
   *         current viewport
   */
  private Point getViewLocation() {
    return (view != null) ? view.getLocation() : new Point(0, 0);
  }

  /**
   * Gets view view position. Returns current view location and flags the axis
   * view location direction
   * 
   * @return Point representing view position
   */
  public Point getViewPosition() {
    if (view != null) {
      Point viewLocation = view.getLocation();
      viewLocation.x = -viewLocation.x;
      viewLocation.y = -viewLocation.y;

      return viewLocation;
    } else {
      return new Point(0, 0);
    }
  }

  /**
   * Gets clip view visible retangle area
   * 
   * @return Returns the view position with the extent size
   */
  public Rectangle getViewRect() {
    Point vp = getViewPosition();
    Dimension extSize = getExtentSize();

    return PComponent.fromPool(vp.x, vp.y, extSize.width, extSize.height);
  }

  /**
   * Getting the real view size
   * 
   * @return viewSize real valid view size
   */
  public Dimension getViewSize() {
    if (view == null) {
      return new Dimension(0, 0);
    }

    // Preferred size, unless setViewSize has set a custom size.
    return (customSize) ? view.getSize() : view.getPreferredSize();
  }

  /**
   * Returns back-image buffer used during scrolling of PViewport.
   * 
   * 
   * @return imageBuffer instance variable
   */
  protected static final Image getViewportBuffer(PViewport viewport, int newWidth, int newHeight) {
    // One image is shared by all viewports and only ever grows. A 300x200 buffer asked for 250x400
    // becomes 300x400. Invalid arguments return the current buffer, which may be null.
    synchronized (sharedComponent.getTreeLock()) {
      if ((viewport == null) || (newWidth <= 0) || (newHeight <= 0)) {
        return imageBuffer;
      }

      // create new image buffer
      if (imageBuffer == null) {
        // AWT's createImage returns null while the component is not displayable. For this reason
        // the static block attaches sharedComponent to the shared owner frame.
        imageBuffer = sharedComponent.createImage(newWidth, newHeight);
      } else {
        int imageWidth = imageBuffer.getWidth(sharedComponent);
        int imageHeight = imageBuffer.getHeight(sharedComponent);

        if ((imageWidth < newWidth) || (imageHeight < newHeight)) {
          // check which of the sizes is actually changed and which is
          // not
          if (imageWidth < newWidth) {
            imageWidth = newWidth;
          }
          if (imageHeight < newHeight) {
            imageHeight = newHeight;
          }

          imageBuffer = sharedComponent.createImage(imageWidth, imageHeight);
        }
      }
    }

    return imageBuffer;
  }

  /**
   * Returns status of drag events enabling
   * 
   * @see #canProxy(MouseEvent, Component)
   * @return draggingEnabled
   */
  public boolean isDraggingEnabled() {
    return draggingEnabled;
  }

  /**
   * Returns true if the view is opaque and at least as large as the viewport
   * in both dimensions.
   * 
   * @return true if the view completely covers the viewport; false
   *         otherwise
   */
  public boolean isOptimizedDrawingEnabled() {
    PComponent view = getView();
    return ((view != null) && view.isOpaque() && (view._bounds.width >= _bounds.width) && (view._bounds.height >= _bounds.height));
  }

  /**
   * check for whether viewport panel is visible or not
   * 
   * @return flag indicating whether viewport panel is visible
   */
  private boolean isViewportVisible() {
    for (Component comp = getParent(); comp != null; comp = comp.getParent()) {
      if (!comp.isVisible()) {
        return false;
      }
    }

    return true;
  }
  
  /**
   * Returns status for horizontal scrolling orientation.  When true, user can scroll view from left to right by dragging mouse from right to left.
   * 
   * @see #canProxy(MouseEvent, Component)
   * @return xDraggingInverted
   */
  public boolean isXDraggingInverted() {
    return xDraggingInverted;
  }
  

  /**
   * Returns status for vertical scrolling orientation.  When true, user can scroll view from bottom to top by dragging mouse from top to bottom.
   * 
   * @see #canProxy(MouseEvent, Component)
   * @return yDraggingInverted
   */
  public boolean isYDraggingInverted() {
    return yDraggingInverted;
  }

  /**
   * Paints the pending repaint area of the view, shifted by the scroll
   * offset, into the given graphics.
   * 
   * @param g
   *            graphics to paint into
   * @param origRect
   *            visible rectangle of the viewport
   * @param dx
   *            horizontal scroll offset
   * @param dy
   *            vertical scroll offset
   */
  private void paintDirtyRequests(Graphics g, Rectangle origRect, int dx, int dy) {
    RepaintManager repMgr = RepaintManager.manager;
    // The area comes back in view coordinates and is converted to viewport coordinates below.
    Rectangle toPaint = repMgr.getAreaToRepaint(view);
    repMgr.removeFromPaintQueue(this);
    repMgr.removeFromPaintQueue(view);

    if ((toPaint != null) && (toPaint.width > 0) && (toPaint.height > 0)) {
      Rectangle clip;
      int viewX = view.getX();
      int viewY = view.getY();
      toPaint.x += viewX;
      toPaint.y += viewY;
      // The area is shifted to where it will land after the scroll, intersected with the visible
      // rectangle, then shifted back. Only parts that stay visible are painted, at their current
      // place.
      clip = PGUIUtilities.getRectangle(toPaint.x + dx, toPaint.y + dy, toPaint.width, toPaint.height);

      // now compute the intersections for all areas
      clip = PGUIUtilities.computeIntersection(origRect.x, origRect.y, origRect.width, origRect.height, clip);

      if (!clip.isEmpty()) {
        clip.translate(-dx, -dy);
        g.setClip(origRect.x, origRect.y, origRect.width, origRect.height);
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        Rectangle clipBounds = g.getClipBounds();

        boolean doubleBufferingEnabled = repMgr.isDoubleBufferingEnabled();
        clipBounds.x -= viewX;
        clipBounds.y -= viewY;

        Image memImage = repMgr.getOffscreenBuffer(this);
        Graphics memGraphics = repMgr.getOffscreenBufferGraphics(this);

        // preserve the clip to be used below and intersect it with
        // the new one
        Rectangle clip2 = memGraphics.getClipBounds();
        // The buffer is translated so the clip's corner maps to its origin. The image is later
        // drawn at that corner in viewport coordinates.
        memGraphics.translate(-clipBounds.x, -clipBounds.y);
        memGraphics.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        repMgr.setDoubleBufferingEnabled(false);

        try {
          view.paint(memGraphics);
        } finally {
          // Double buffering, translation and clip are restored even if painting throws.
          repMgr.setDoubleBufferingEnabled(doubleBufferingEnabled);
          memGraphics.translate(clipBounds.x, clipBounds.y);
          memGraphics.setClip(clip2);
          g.drawImage(memImage, clipBounds.x + viewX, clipBounds.y + viewY, null);
        }
      }

      Recycler.recycle(clip);
    }
  }

  /**
   * Process specific mouse events on viewport
   * 
   * @param evt
   */
  protected void processEvent(AWTEvent evt) {
    super.processEvent(evt);

    // Wheel scrolling is skipped without a view, for non-mouse or consumed events, during a drag,
    // and where the wheel is unsupported.
    if ((view == null) || !(evt instanceof MouseEvent) || ((MouseEvent) evt).isConsumed() || wasDragEvent || !PGUIUtilities.isMouseWheelSupported()) {
      return;
    }

    int diff = 0;
    MouseEvent mEvt = (MouseEvent) evt;
    int[] wheelData = PGUIUtilities.getMouseWheelData(mEvt);

    if (wheelData == null) {
      return;
    }

    int amount = wheelData[0];
    diff = wheelData[2];

    int rotation = diff * wheelData[1];
    boolean horizontal = false;

    // hitting both keys Shift and Ctrl leads to horizontal scrolling
    if (mEvt.isControlDown() && mEvt.isShiftDown()) {
      horizontal = true;
    }

    // specifying the scroll direction
    boolean scrollY = (view.getHeight() > _bounds.height);
    boolean scrollX = (view.getWidth() > _bounds.width);
    // horizontal wins vertical
    boolean useY = !(horizontal && scrollX) && scrollY;
    Scrollable scrollable = view instanceof Scrollable ? (Scrollable) view : null;

    // Returns when the view fits on both axes. A view that is only wider than the viewport scrolls
    // horizontally even without Ctrl+Shift.
    if (!useY && !scrollX) {
      return;
    }

    if (scrollable == null) {
      // Without Scrollable the wheel moves 10 pixels per rotation unit, so a rotation of 3 moves
      // 30 pixels.
      diff = rotation * 10; // scrolling 10 pixels per notch
    } else {
      // determining the visible bounds
      Rectangle visRect = view.getVisibleRect();
      // scroll type 0 is unit scrolling; orientation 1 is vertical, 0 horizontal
      int scrollAmount = rotation * ((amount == 0) ? scrollable.getScrollableUnitIncrement(visRect, useY ? 1 : 0, diff) : scrollable.getScrollableBlockIncrement(visRect, useY ? 1 : 0, diff));

      diff = scrollAmount;

    }

    // with positive diff the view should move down else up
    if (useY) {
      dy = diff;
    } else {
      dx = diff;
    }

    mEvt.consume();
    ToolTipManager.sharedInstance().hideCurrentToolTip();
    wasDragEvent = true;
    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

    Point viewLoc = getViewPosition();

    // The wheel direction uses the same inversion flags as dragging.
    if (!isXDraggingInverted()) {
      dx = -dx;
    }
    if (!isYDraggingInverted()) {
      dy = -dy;
    }

    getExtentSize();
    Dimension viewSize = view.getSize();

    if (scrollX) {
      viewLoc.x += dx;
    }

    if (useY) {
      viewLoc.y += dy;
    }

    // The result is clamped exactly as in dragging.
    viewLoc.x += clipPosition(viewSize.width, _bounds.width, viewLoc.x);
    viewLoc.y += clipPosition(viewSize.height, _bounds.height, viewLoc.y);

    setViewPosition(viewLoc);
    // dx, dy and wasDragEvent were only borrowed for this scroll and are cleared again.
    resetDrag();
    wasDragEvent = false;
  }

  /**
   * Removes components from Viewport namespace. Associoted the base remove
   * method of PViewport
   * 
   * @param comp
   *            Component type, specifying the method parameter for Component to
   *            be removed from containment hierarchy
   */
  public void remove(Component comp) {
    // The listener is detached first. Removing the current view also runs setView(null), which
    // empties the viewport.
    comp.removeComponentListener(viewListener);
    super.remove(comp);

    if (comp == view) {
      setView(null);
    }
  }

  /**
   * Removes registered ChangeListener for current PViewport
   * 
  * @param listener ChangeListener type
   */
  public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(changeListenerClass != null ? changeListenerClass
        : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")), listener);
  }

  /**
   * Implements working with top level component
   */
  public void removeNotify() {
    // With topLevel cleared, a pending timer callback does nothing.
    topLevel = null;
    super.removeNotify();
  }

  /**
   * Repaint for specific position and size of region
   * 
   * @param pX
   *            int representing paint x axis position
   * 
   * @param pY
   *            int representing paint y axis position
   * 
   * @param pWidth
   *            int representing size of paint width
   * 
   * @param pHeight
   *            int representing paint height
   */
  public void repaint(int pX, int pY, int pWidth, int pHeight) {
    Component parent = getParent();

    if (parent != null) {
      // Repaints are forwarded in the parent's coordinates. A viewport at (10, 20) asking for (5,
      // 5, w, h) repaints (15, 25, w, h) of the parent.
      parent.repaint(pX + getX(), pY + getY(), pWidth, pHeight);
    } else {
      super.repaint(pX, pY, pWidth, pHeight);
    }
  }

  /**
   * Resets Dragging and difference of axis positions for current PViewport
   */
  private final void resetDrag() {
    dragging = false;

    Cursor oldCursor = Cursor.getDefaultCursor();

    if (!oldCursor.equals(getCursor())) {
      setCursor(oldCursor);
    }

    dx = 0;
    dy = 0;
  }

  /**
   * Reshapes viewport Updates viewport glass pane state - it can be invisible
   * if hasn't view, or it is NOT Opaque - if viewport's view width and height
   * are less than corresponding viewport's width - height dimensions
   * 
   * @param pX
   *            int type value, denoting X-axis position
   * 
   * @param pY
   *            int type value, denoting Y-axis position
   * 
   * @param pWidth
   *            int type value, denoting reshape new width position
   * 
   * @param pHeight
   *            int type value, denoting reshape new height position
   */
  public void reshape(int pX, int pY, int pWidth, int pHeight) {
    // Size is compared before super.reshape changes it. A move alone neither updates the glass
    // pane nor notifies listeners.
    boolean sizeChanged = (getWidth() != pWidth) || (getHeight() != pHeight);
    super.reshape(pX, pY, pWidth, pHeight);

    if (sizeChanged) {
      updateGlassPane();
      fireStateChanged();
    }
  }

  /**
   * view location calculations Gives max and min scroll values for current view
   * 
   * @param r
   *            rectangle to be scrolled into view - one parameter for method's
   *            implementation
   */
  public void scrollRectToVisible(Rectangle r) {
    if (view == null) {
      return;
    }

    Container parent = getParent();

    // Parent, viewport and view are validated in this order so the sizes used below are current.
    if ((parent != null) && !parent.isValid()) {
      parent.validate();
    }

    if (!this.isValid()) {
      this.validate();
    }

    if (!view.isValid()) {
      view.validate();
    }

    Rectangle vb = getBounds();
    // r is relative to the viewport's visible area. Subtracting the shift scrolls the opposite
    // way: r.x = 500, width 50, in a 400-wide viewport scrolls 150 to the right.
    int dx = clipPosition(vb.width, r.width, r.x);
    int dy = clipPosition(vb.height, r.height, r.y);

    if ((dx != 0) || (dy != 0)) {
      Point vp = getViewPosition();
      Dimension viewSize = view.getSize();
      int x = vp.x;
      int y = vp.y;
      Dimension extSize = getExtentSize();

      // horizontal
      vp.x -= dx;

      // The result is clamped to [0, view - extent]. A view smaller than the extent stays at 0.
      if (((vp.x + extSize.width) > viewSize.width)) {
        vp.x = Math.max(0, (viewSize.width) - extSize.width);
      } else if (vp.x < 0) {
        vp.x = 0;
      }

      // vertical
      vp.y -= dy;

      if (((vp.y + extSize.height) > viewSize.height)) {
        vp.y = Math.max(0, viewSize.height - extSize.height);
      } else if (vp.y < 0) {
        vp.y = 0;
      }

      // Listeners are not notified if clamping leaves the position unchanged.
      if ((vp.x != x) || (vp.y != y)) {
        setViewPosition(vp);
      }
    }
  }
  
  /**
   * Sets viewport border , not applicable for current component - viewport
   * 
   */
  public final void setBorder(Border border) {
  }

  /**
   * Sets drag events enabling state
   * 
   * @param draggingEnabled
   *            boolean type for enabling dragging (if true)
   */
  public void setDraggingEnabled(boolean draggingEnabled) {
    if (this.draggingEnabled == draggingEnabled) {
      return;
    }

    this.draggingEnabled = draggingEnabled;
    // Any drag in progress is abandoned.
    dragging = false;

    if (glassPane != null) {
      glassPane.setVisible(draggingEnabled);
    }
  }

  /**
   * Sets default dragging mask as supported by current implementation.
   * @param draggingMask defines capable dragging mask for current viewport instance
   */
  public void setDraggingMask(int draggingMask) {
    if (this.draggingMask == draggingMask) {
      return;
    }

    // Any drag in progress is abandoned, because the old mask started it.
    dragging = false;
    this.draggingMask = draggingMask;
  }

  /**
   * Method for updating extent size of viewport screen
   * 
   * @param extSize
   *            Dimension representing extent size to be updated
   */
  public void setExtentSize(Dimension extSize) {
    if (!extSize.equals(getExtentSize())) {
      setSize(extSize);
      fireStateChanged();
    }
  }

  /**
   * Sets calling PViewport's instance associated view. Adds component listener
   * to view, becaue of size and location changes results for current PViewport
   * instance
   * 
   * @param view
   *            PComponent type, component to be viewed view (new Viewport
   *            instance view)
   */
  public void setView(PComponent view) {
    if (this.view != null) {
      if (viewListener != null) {
        this.view.removeComponentListener(viewListener);
      }
    }

    // removeAll also removes the glass pane, which is re-added at index 0 before the view. With a
    // null view the glass pane is not restored.
    removeAll();
    // A new view uses its preferred size as view size until setViewSize is called.
    customSize = false;

    if (view != null) {
      // add the new view
      checkGlassPane();
      
      super.addImpl(view, null, getComponentCount());
      this.view = view;

      // add new listener
      if (viewListener == null) {
        // One listener is created lazily and reused for every later view.
        viewListener = new ViewListener(this);
      }

      view.addComponentListener(viewListener);
    } else {
      this.view = view;
    }

    revalidate();
    repaint();
  }
  
  /**
   * view position setter. Sets PViewport view position (location),
   * 
   * The only Method can be used for scrolling the scrolling component
   * programmatically.
   * 
   * @param newPoint
   *            Point type instance specifies position to be set to a view.
   */
  public void setViewPosition(Point newPoint) {
    if (view == null) {
      return;
    }

    Rectangle tmpRect = PComponent.fromPool(view.getBounds());
    int oldX = tmpRect.x;
    int oldY = tmpRect.y;
    // The view position is the negated view location. Scrolling to position (120, 40) puts the
    // view at (-120, -40) inside the viewport.
    int newX = -newPoint.x;
    int newY = -newPoint.y;

    if ((oldX != newX) || (oldY != newY)) {
      Container parent = getParent();
      // Pixel copying is used only when both the view and the parent are opaque and the parent is a
      // PComponent. Otherwise, also with no parent yet, the view is simply moved and repainted the
      // normal way.
      if (view.isOpaque() && (parent instanceof PComponent) && parent.isOpaque()) {
        Graphics g = getGraphics();
        Image buffer = getViewportBuffer(this, getWidth(), getHeight());

        // This is the fallback when no buffer or graphics is available, or when nothing would be
        // seen: the view is moved without copying pixels. tmpRect goes back to the pool here too,
        // because the method returns early.
        if ((buffer == null) || (g == null) || !view.isVisible() || !isViewportVisible() || isObscured()) {
          timer.stopLater();
          if (g != null) {
            g.dispose();
          }
          view.setLocation(newX, newY);
          fireStateChanged();
          PComponent.toPool(tmpRect);
          return;
        }

        ToolTipManager ttm = ToolTipManager.sharedInstance();

        if (ttm.isToolTipVisible()) {
          Rectangle toolRect = ttm.getToolTipBounds((PComponent) parent);

          if ((toolRect != null) && toolRect.intersects(_bounds)) {
            ttm.hideCurrentToolTip();
          }
        }

        int dx = newX - oldX;
        int dy = newY - oldY;

        RepaintManager rm = RepaintManager.manager;
        Rectangle clip = getVisibleRect();
        Rectangle shiftedClip = PComponent.fromPool(clip.x + dx, clip.y + dy, clip.width, clip.height);

        // restrict the shifted area to the visible rectangle
        PGUIUtilities.computeIntersection(clip.x, clip.y, clip.width, clip.height, shiftedClip);

        // partial is true when part of the old picture is still visible after the shift. Those
        // pixels are then copied with copyArea, and only the exposed strips from computeDifference
        // are repainted; otherwise the whole visible rectangle is repainted. Example: a
        // 400-pixel-high clip scrolled by dy = -30 keeps 370 rows and repaints one 30-row strip.
        boolean partial = clip.intersects(shiftedClip);
        timer.stopLater();

        // Locks are taken in the order tree lock, repaint manager, offscreen buffer. Code taking
        // the same locks must keep this order.
        synchronized (getTreeLock()) {
          synchronized (rm) {
            Image membuffer = rm.getOffscreenBuffer(this);

            synchronized (membuffer) {
              // Pending repaint requests are painted at their pre-scroll places first, so copyArea
              // moves up-to-date pixels. They are then dropped from the paint queue.
              paintDirtyRequests(g, clip, dx, dy);
              g.setClip(clip);

              Rectangle[] rects = null;

              if (partial) {
                g.copyArea(clip.x, clip.y, clip.width, clip.height, dx, dy);
                rects = PGUIUtilities.computeDifference(clip, shiftedClip);
              }

              // The view is moved after copyArea and before the exposed strips are painted, so the
              // strips use the new location. Queued repaints for viewport and view are dropped
              // because the visible area is fully redrawn below.
              view.setLocation(newX, newY);
              rm.removeFromPaintQueue(this);
              rm.removeFromPaintQueue(view);

              Graphics miniG = buffer.getGraphics();

              boolean doubleBufferingEnabled = rm.isDoubleBufferingEnabled();
              // Double buffering is off while painting into the shared buffer. It is restored in
              // the finally block even if painting throws.
              rm.setDoubleBufferingEnabled(false);

              int viewX = view.getX();
              int viewY = view.getY();
              int viewWidth = view.getWidth();
              int viewHeight = view.getHeight();

              try {
                if (partial) {
                  for (int i = 0; i < rects.length; i++) {
                    Rectangle rect = rects[i];
                    miniG.setClip(rect);

                    // A strip larger than the view in either dimension also covers area outside
                    // the view, so the whole viewport is painted to fill the background. Otherwise
                    // only the view is painted, translated to its location.
                    if ((rect.width > viewWidth) || (rect.height > viewHeight)) {
                      paint(miniG);
                    } else {
                      miniG.translate(viewX, viewY);
                      view.paint(miniG);

                      // restore translation
                      miniG.translate(-viewX, -viewY);
                    }

                    g.setClip(rect);
                    // The buffer holds viewport coordinates, so it is drawn at the origin. The
                    // clip limits the copy to the current strip.
                    g.drawImage(buffer, 0, 0, null);
                    PComponent.toPool(rects[i]);
                  }
                } else {
                  miniG.setClip(clip);

                  if ((clip.width > viewWidth) || (clip.height > viewHeight)) {
                    paint(miniG);
                  } else {
                    miniG.translate(viewX, viewY);
                    view.paint(miniG);

                    // restore translation
                    miniG.translate(-viewX, -viewY);
                  }

                  g.setClip(clip);
                  g.drawImage(buffer, 0, 0, null);
                }
              } finally {
                rm.setDoubleBufferingEnabled(doubleBufferingEnabled);
                miniG.dispose();
                g.dispose();
                PComponent.toPool(shiftedClip);
                PComponent.toPool(clip);
              }
            }
          }
        }

        // The timer fires once, 50 ms after the last scroll, since each scroll stops it first. It
        // then repaints the viewport if the top-level window recorded a paint clip that overlaps
        // it.
        timer.startLater();
      } else {
        timer.stopLater();
        view.setLocation(newX, newY);
      }

      // Listeners are notified only when the location really changed.
      fireStateChanged();
    }

    PComponent.toPool(tmpRect);
  }
  
  /**
  * Sets a custom size for the view. Afterwards getViewSize returns the
  * view's actual size instead of its preferred size.
  * @param newSize the new view size
  */
 public void setViewSize(Dimension newSize){
     Component view = getView();
     if((view != null) && (!newSize.equals(view.getSize()))){
        view.setSize(newSize);
        customSize = true;
        fireStateChanged();
     }
 }

  /**
   * Sets flag for inverting horizontal dragging orientation.  With true, horizontal scrolling orientation is inverted (left to right).
   * 
   * @see #canProxy(MouseEvent, Component)
   * @param xDraggingInverted sets horizontal scrolling axis orientation
   */
  public void setXDraggingInverted(boolean xDraggingInverted) {
    if (this.xDraggingInverted == xDraggingInverted) {
      return;
    }

    this.xDraggingInverted = xDraggingInverted;
  }

  /**
   * Sets flag for inverting vertical dragging orientation.  With true, vertical scrolling orientation is inverted (bottom to top).
   * 
   * @see #canProxy(MouseEvent, Component)
   * @param yDraggingInverted sets vertical scrolling axis orientation
   */
  public void setYDraggingInverted(boolean yDraggingInverted) {
    if (this.yDraggingInverted == yDraggingInverted) {
      return;
    }

    this.yDraggingInverted = yDraggingInverted;
  }

  /**
   * Updates glass pane bound size to match viewport's bounds and makes it
   * invisible if there is no view or the view fits into the viewport
   */
  private void updateGlassPane() {
    if (isDraggingEnabled()) {
      if (!isValid()) {
        validate();
      }

      // The glass pane is shown only when the view is larger than the viewport on at least one
      // axis, and then it covers the whole viewport.
      if ((view != null) && ((_bounds.width < view.getWidth()) || (_bounds.height < view.getHeight()))) {
        glassPane.setVisible(true);
        glassPane.setBounds(0, 0, _bounds.width, _bounds.height);
        glassPane.validate();
      } else {
        glassPane.setVisible(false);
      }
    }
  }

  public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
    revalidate();
  }

  /**
   * Scrolled view listener, implementing method for view resize and related
   * actions (for glass pane, for state change fire)
   */
  protected static class ViewListener extends ComponentAdapter {
    private final PViewport viewport;

    /**
     * ViewListener default constructor
     * 
     * @param viewport
     *            PViewport instance
     */
    protected ViewListener(PViewport viewport) {
      super();
      this.viewport = viewport;
    }

    /**
     * Implementation of componentResized. Updates glass pane and fire states
     */
    public void componentResized(ComponentEvent evt) {
      viewport.updateGlassPane();
      viewport.fireStateChanged();
    }
  }
}

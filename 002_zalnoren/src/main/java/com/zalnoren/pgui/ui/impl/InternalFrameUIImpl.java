/*
 * The UI delegate for a PInternalFrame lays out its title pane and root pane, listens to its
 * property changes, and listens for resizes of its parent. installUI wires these roles together
 * and uninstallUI undoes them in reverse order. Property changes for opening, state, selection,
 * title pane and ancestor are turned into calls on a DesktopManager looked up for each call. Two
 * inner mouse listeners do the direct manipulation: ResizeManager turns border drags into
 * resizeFrame calls, and DragManager turns title pane drags, coalesced by a repeating timer, into
 * dragFrame calls. Both managers are held in static fields, so every delegate shares one of each,
 * and each takes its frame from the incoming event.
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
 * A basic implemention of the PInternalFrameUI.
 */
public class InternalFrameUIImpl extends ComponentUIImpl
        implements InternalFrameUI, MouseProxyController, PropertyChangeListener,
                LayoutManager, ComponentListener {

  /**
   * True while this delegate is registered as a component listener on the frame's parent or
   * desktop pane; it keeps add and remove paired and stops a second registration.
   */
  private boolean componentListenerAdded = false;

  /**
   * Returns a ComponentUI to be used to render a given PComponent.
   *
   * @param c <code>PInternalFrame</code>
   *
   * @return the ComponentUI
   */
  public static ComponentUI createUI(PComponent c) {
    // The cast means any component that is not a PInternalFrame throws ClassCastException here.
    return new InternalFrameUIImpl((PInternalFrame) c);
  } // end of createUI(PComponent).

  /**
   * The argument is ignored; the delegate has no frame until installUI runs, so the layout and
   * size methods must not be called before then.
   */
  public InternalFrameUIImpl(PInternalFrame b) {}

  public void installUI(PComponent b) {
    // The frame must be set first, because every install step below reads it; setting this
    // delegate as the layout makes layoutContainer position the title pane and root pane.
    frame = (PInternalFrame) b;
    frame.setLayout(this);
    // Read before installListeners so that installTitlePaneListeners attaches the drag manager to
    // the current title pane.
    titlePane = frame.getTitlePane();
    installDefaults();
    installComponents();
    installListeners();
    installKeyboardActions();
    frame.setOpaque(true);
  } // end of installUI(PComponent).

  public void uninstallUI(PComponent c) {
    uninstallKeyboardActions();
    uninstallListeners();
    uninstallComponents();
    uninstallDefaults();
    // Resets any resize cursor the ResizeManager may have left on the frame.
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // After this, componentResized and canProxy see a null frame and do nothing.
    frame = null;
    titlePane = null;
  } // end of uninstallUI(PComponent).

  /**
   * The frame icon is replaced only when none is set, so an icon set by the application survives;
   * borders and colors are always overwritten with the UIManager values.
   */
  protected void installDefaults() {
    // icon
    if (frame.getFrameIcon() == null) frame.setFrameIcon(UIManager.getIcon("InternalFrame.icon"));
    // borders
    frame.setRestoredBorder(UIManager.getBorder("InternalFrame.border"));
    frame.setMaximizedBorder(UIManager.getBorder("InternalFrame.maximizedBorder"));
    frame.setMinimizedBorder(UIManager.getBorder("InternalFrame.minimizedBorder"));
    // colors
    frame.setForeground(UIManager.getColor("InternalFrame.foreground"));
    frame.setBackground(UIManager.getColor("InternalFrame.background"));
  }

  protected void installKeyboardActions() {}

  protected void installComponents() {}

  protected void installListeners() {
    propertyChangeListener = this;
    frame.addPropertyChangeListener(propertyChangeListener);
    componentListener = this;
    // The resize and drag managers are static and created lazily, so the first install creates
    // them and every later delegate reuses the same instances.
    if (resizeManager == null) resizeManager = new ResizeManager();
    frame.addMouseListener(resizeManager);
    frame.addMouseMotionListener(resizeManager);
    if (mouseManager == null) mouseManager = new DragManager();
    installTitlePaneListeners();
    // GlassPane listener
    glassPaneDispatcher = this;
    PGlassPane glassPane = frame.getRootPane().getGlassPane();
    // The proxy controller is added only while the glass pane is visible, matching propertyChange,
    // which shows the glass pane and adds the controller on deselection.
    if (glassPane.isVisible()) glassPane.addMouseProxyController(glassPaneDispatcher);
    // for the resize
    if (!componentListenerAdded && frame.getParent() != null) {
      frame.getParent().addComponentListener(componentListener);
      componentListenerAdded = true;
    }
  }

  protected void installTitlePaneListeners() {
    if (titlePane != null) {
      titlePane.addMouseListener(mouseManager);
      titlePane.addMouseMotionListener(mouseManager);
    }
  }

  protected void uninstallTitlePaneListeners() {
    if (titlePane != null) {
      titlePane.removeMouseListener(mouseManager);
      titlePane.removeMouseMotionListener(mouseManager);
    }
  }

  protected void uninstallDefaults() {
    frame.getFrameIcon();
    frame.setMaximizedBorder(null);
    frame.setMinimizedBorder(null);
    frame.setBorder(null);
    frame.setLayout(null);
    internalFrameLayout = null;
  }

  protected void uninstallComponents() {}

  protected void uninstallListeners() {
    // GlassPane listener
    frame.getRootPane().getGlassPane().removeMouseProxyController(glassPaneDispatcher);
    glassPaneDispatcher = null;
    frame.removePropertyChangeListener(propertyChangeListener);
    propertyChangeListener = null;
    // The flag is cleared only when a desktop pane is present; otherwise it stays set.
    if (frame.getDesktopPane() != null && componentListenerAdded) {
      frame.getDesktopPane().removeComponentListener(componentListener);
      componentListenerAdded = false;
    }
    componentListener = null;
    frame.removeMouseMotionListener(resizeManager);
    frame.removeMouseListener(resizeManager);
    // Removes the drag manager from whichever title pane is current, so titlePane must still be
    // set here, before uninstallUI clears it.
    uninstallTitlePaneListeners();
  }

  protected void uninstallKeyboardActions() {}

  public Dimension getPreferredSize(PComponent b) {
    // After installUI the frame's layout is this delegate, so this resolves to preferredLayoutSize
    // below.
    return frame.getLayout().preferredLayoutSize(frame);
  }

  public Dimension getMinimumSize(PComponent b) {
    return frame.getLayout().minimumLayoutSize(frame);
  }

  public Dimension getMaximumSize(PComponent b) {
    // No upper bound: the frame may grow to any size.
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Returns the correct DesktopManager based on the context the PInternalFrame is
   * in. If the PInternalFrame is in a PDesktopPane with a desktop manager this
   * method returns PDesktopPane.getDesktopManager()
   * otherwise this methods returns a shared DesktopManagerImpl.
   *
   * @return the DesktopManager
   */
  protected DesktopManager getDesktopManager() {
    // A desktop pane with its own manager wins; a frame outside a desktop, or in one without a
    // manager, falls back to one manager created lazily and shared by all delegates.
    if (frame.getDesktopPane() != null && frame.getDesktopPane().getDesktopManager() != null)
      return frame.getDesktopPane().getDesktopManager();
    else {
      if (sharedDesktopManager == null) sharedDesktopManager = new DesktopManagerImpl();
      return sharedDesktopManager;
    }
  }

  /**
   * Each of these operations looks up the manager on every call, so a frame moved to another
   * desktop uses that desktop's manager.
   */
  protected void closeFrame(PInternalFrame f) {
    getDesktopManager().closeFrame(f);
  }

  protected void maximizeFrame(PInternalFrame f) {
    getDesktopManager().maximizeFrame(f);
  }

  protected void minimizeFrame(PInternalFrame f) {
    getDesktopManager().minimizeFrame(f);
  }

  protected void restoreFrame(PInternalFrame f) {
    getDesktopManager().restoreFrame(f);
  }

  protected void selectFrame(PInternalFrame f) {
    getDesktopManager().selectFrame(f);
  }

  protected void deselectFrame(PInternalFrame f) {
    getDesktopManager().deselectFrame(f);
  }

  /**
   * If the parent resizes, maximize again so we still fill the entire desktoppane.
   */
  public void componentResized(ComponentEvent e) {
    // Called when the parent this delegate listens to is resized; frame is null after uninstallUI.
    if (frame != null) {
      if (frame.isMaximized()) {
        // The frame takes the parent's size at origin 0,0, so a parent resized to 800x600 gives
        // the maximized frame bounds (0, 0, 800, 600).
        Rectangle parentB = ((Component) e.getSource()).getBounds();
        frame.setBounds(0, 0, parentB.width, parentB.height);
      }
      frame.validate();
    }
  }

  public void componentMoved(ComponentEvent e) {}

  public void componentShown(ComponentEvent e) {}

  public void componentHidden(ComponentEvent e) {}

  /**
   * Always returns true, so proxying is never refused; as a side effect, a press with button 1, 2
   * or 3 on a component inside this frame's root pane selects the frame.
   */
  public boolean canProxy(MouseEvent e, Component c) {
    if (frame == null) return true;
    if ((e.getModifiers() & (MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) != 0
            && e.getID() == MouseEvent.MOUSE_PRESSED
            && PComponentUtils.getRootPane(c) == frame.getRootPane()) {
      if (!frame.isSelected()) {
        frame.setSelected(true);
      }
      return true;
    }
    return true;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String changeName = evt.getPropertyName();
    PInternalFrame f = (PInternalFrame) evt.getSource();
    Object newValue = evt.getNewValue();
    evt.getOldValue();
    // A false value means the frame closed: the parent listener is detached before the desktop
    // manager closes the frame. A true value attaches it.
    if ("frameOpened".equals(changeName)) {
      if (Boolean.FALSE.equals(newValue)) {
        if (componentListenerAdded) {
          Component desktop = f.getDesktopPane();
          if (desktop != null) desktop.removeComponentListener(componentListener);
          componentListenerAdded = false;
        }
        closeFrame(f);
      } else if (Boolean.TRUE.equals(newValue)) {
        PDesktopPane desktop = f.getDesktopPane();
        if (!componentListenerAdded && desktop != null) {
          desktop.addComponentListener(componentListener);
          componentListenerAdded = true;
        }
        // Keeps the desktop consistent when a frame that is already marked selected opens and the
        // desktop's selected frame is a different one.
        if (f.isSelected() && desktop != null && desktop.getSelectedFrame() != f) selectFrame(f);
      }
    } else if ("frameState".equals(changeName)) {
      // The new value must be an Integer; a null value throws on intValue, and values other than
      // 0, 1 and 2 are ignored.
      int state = ((Integer) newValue).intValue();
      // 1 = maximized, 2 = minimized, 0 = restored
      if (state == 1) {
        maximizeFrame(f);
      } else if (state == 2) minimizeFrame(f);
      else if (state == 0) {
        restoreFrame(f);
      }
    } else if ("frameSelected".equals(changeName)) {
      // A selected frame hides its glass pane and stops proxying, so events reach its contents
      // directly. A deselected frame shows the glass pane and proxies through canProxy, which
      // selects it again on a press.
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
    } else if ("frameTitlePane".equals(changeName)) {
      // The listeners must come off the old title pane before titlePane is reassigned, or the old
      // pane would keep the shared drag manager.
      uninstallTitlePaneListeners();
      titlePane = f.getTitlePane();
      installTitlePaneListeners();
    } else if (changeName.equals("ancestor")) {
      // Fires when the frame is added to or removed from a parent; only a non-null parent is
      // handled.
      Component c = ((PInternalFrame) evt.getSource()).getParent();
      if (c != null) {
        if (!componentListenerAdded) {
          c.addComponentListener(componentListener);
          componentListenerAdded = true;
        }
        if (((PInternalFrame) evt.getSource()).isMaximized()) {
          // a maximized frame fills its new parent
          Rectangle parentB = c.getBounds();
          ((PInternalFrame) evt.getSource()).setBounds(0, 0, parentB.width, parentB.height);
        }
        ((PInternalFrame) evt.getSource()).validate();
      }
    }
  }

  public void addLayoutComponent(String name, Component c) {}

  public void removeLayoutComponent(Component c) {}

  /**
   * Width is the larger of the root pane and title pane widths, and height is their sum, plus the
   * insets; root 200x150, title 180x20 and insets of 4 on each side give 208x178.
   */
  public Dimension preferredLayoutSize(Container c) {
    Insets i = frame.getInsets();
    Dimension d;
    d = frame.getRootPane().getPreferredSize();
    if (titlePane != null) {
      Dimension tpd = titlePane.getPreferredSize();
      d.width = Math.max(tpd.width, d.width);
      d.height += tpd.height;
    }
    d.width += i.left + i.right;
    d.height += i.top + i.bottom;
    return d;
  }

  /**
   * Same rule as preferredLayoutSize, applied to the minimum sizes.
   */
  public Dimension minimumLayoutSize(Container c) {
    Dimension d;
    d = frame.getRootPane().getMinimumSize();
    Insets i = frame.getInsets();
    if (titlePane != null) {
      Dimension tpd = titlePane.getMinimumSize();
      d.width = Math.max(tpd.width, d.width);
      d.height += tpd.height;
    }
    d.width += i.left + i.right;
    d.height += i.top + i.bottom;
    return d;
  }

  /**
   * The title pane takes the full inner width at its preferred height and the root pane gets the
   * rest; a 300x200 frame with insets of 5 and a title pane 20 high puts the title pane at
   * (5,5,290,20) and the root pane at (5,25,290,170).
   */
  public void layoutContainer(Container c) {
    Insets insets = frame.getInsets();
    int x = insets.left;
    int y = insets.top;
    int w = frame.getWidth() - insets.left - insets.right;
    int h = frame.getHeight() - insets.top - insets.bottom;
    Dimension d;
    if (titlePane != null) {
      d = titlePane.getPreferredSize();
      titlePane.setBounds(x, y, w, d.height);
      y += d.height;
      h -= d.height;
    }
    if (frame.getRootPane() != null) frame.getRootPane().setBounds(x, y, w, h);
  }

  /**
   * Tracks which border zone of the frame the mouse is over and sets the matching cursor. A press
   * inside any border zone starts resize mode through the desktop manager, and drags then
   * recompute the frame bounds.
   */
  protected class ResizeManager implements MouseMotionListener, MouseListener {
    /**
     * Direction codes for the border zone under the mouse; UNDEFINED means the interior of the
     * frame.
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
    private Point winLoc;
    private Point cursorLoc;
    private int resizeType = UNDEFINED;
    private boolean resizing = false;
    private Point locPoint = new Point();
    /**
     * The frame the most recent event came from; the manager is shared, so most handlers reassign
     * it from the event source.
     */
    PInternalFrame frame;

    private void setResizeMode(boolean r) {
      resizing = r;
      // Requires the frame to be in a desktop pane with a desktop manager.
      if (r) frame.getDesktopPane().getDesktopManager().beginResizingFrame(frame);
      else frame.getDesktopPane().getDesktopManager().endResizingFrame(frame);
    }

    private boolean isResizing() {
      return resizing;
    }

    /**
     * Edge zones are as thick as the matching inset, and corner zones are 2 pixels thicker; with
     * insets of 4 the west zone is 4 pixels and the north-west zone 6.
     */
    protected int getResizerWidth(int dir) {
      Insets insets = frame.getInsets();
      switch (dir) {
        case WEST:
          return insets.left;
        case NORTH:
          return insets.top;
        case EAST:
          return insets.right;
        case SOUTH:
          return insets.bottom;
        case NORTH_WEST:
          return insets.left + 2;
        case NORTH_EAST:
          return insets.top + 2;
        case SOUTH_WEST:
          return insets.bottom + 2;
        case SOUTH_EAST:
          return insets.right + 2;
        default:
          return 4;
      }
    }

    /**
     *Invoked when the mouse enters a component.
     *Sets the cursor according to the border or corner
     *under the entry point.
     */
    public void mouseEntered(MouseEvent e) {
      // The resize type is recomputed on entry unless a resize is in progress; during a resize,
      // only a cursor reset to the default is undone.
      frame = (PInternalFrame) e.getSource();
      if (!frame.isResizable()) return;
      if (!isResizing()) {
        //Update the resize type; the border and corners may have
        //changed between mouse events.
        resizeType = getResizeType(e);
        setMouseCursor(resizeType);
      } else if (frame.getCursor().equals(Cursor.getDefaultCursor())) setMouseCursor(resizeType);
    }

    public void mouseExited(MouseEvent e) {
      frame = (PInternalFrame) e.getSource();
      if (!frame.isResizable()) return;
      if (!isResizing()) {
        restoreMouseCursor();
      }
    }

    public void mousePressed(MouseEvent e) {
      frame = (PInternalFrame) e.getSource();
      if (!frame.isResizable()) return;
      // A press starts resizing only within an inset zone; for a 300-wide frame with left and
      // right insets of 4, that means x below 4 or above 296.
      if (e.getSource() == null) {
        setResizeMode(true);
      } else if (e.getX() < getResizerWidth(WEST)
              || frame.getSize().width - e.getX() < getResizerWidth(EAST)
              || e.getY() < getResizerWidth(NORTH)
              || frame.getSize().height - e.getY() < getResizerWidth(SOUTH)) setResizeMode(true);
    }

    /**
     * Uses the frame from the previous event, because this handler does not read the event source.
     */
    public void mouseReleased(MouseEvent e) {
      if (isResizing()) {
        setResizeMode(false);
        if (resizeType != UNDEFINED) restoreMouseCursor();
      }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {
      // resizeType comes from the last mouseEntered or mouseMoved, so the drag resizes along the
      // zone in which the press occurred.
      if (isResizing()) resizeWindow(e);
    }

    public void mouseMoved(MouseEvent e) {
      frame = (PInternalFrame) e.getSource();
      if (!frame.isResizable()) return;
      if (!isResizing()) {
        // The cursor is set only when the zone changes, which avoids a setCursor call on every
        // move.
        int tmpResizeType = getResizeType(e);
        if (tmpResizeType != resizeType) {
          resizeType = tmpResizeType;
          setMouseCursor(resizeType);
        }
      }
    }

    /**
     * The horizontal zone is decided first and the vertical zone inside it; for a 300x200 frame
     * with insets of 4, (2,100) is WEST, (2,1) is NORTH_WEST, (150,198) is SOUTH and (150,100)
     * stays UNDEFINED.
     */
    private int getResizeType(MouseEvent e) {
      Point mouseLoc = e.getPoint();
      Dimension frameSize = frame.getSize();
      int tmpResizeType = UNDEFINED;
      if (e.getSource() == null) {
        tmpResizeType = NORTH_WEST;
      } else if (mouseLoc.x < getResizerWidth(WEST)) {
        if (mouseLoc.y < getResizerWidth(NORTH)) tmpResizeType = NORTH_WEST;
        else if (frameSize.height - mouseLoc.y < getResizerWidth(SOUTH)) tmpResizeType =
                SOUTH_WEST;
        else tmpResizeType = WEST;
      } else if (frameSize.width - mouseLoc.x < getResizerWidth(EAST)) {
        if (mouseLoc.y < getResizerWidth(NORTH)) tmpResizeType = NORTH_EAST;
        else if (frameSize.height - mouseLoc.y < getResizerWidth(SOUTH)) tmpResizeType =
                SOUTH_EAST;
        else tmpResizeType = EAST;
      } else {
        if (mouseLoc.y < getResizerWidth(NORTH)) tmpResizeType = NORTH;
        else if (frameSize.height - mouseLoc.y < getResizerWidth(SOUTH)) tmpResizeType = SOUTH;
      }
      return tmpResizeType;
    }

    /**
     * UNDEFINED and any unknown code fall to the default branch and restore the default cursor.
     */
    private void setMouseCursor(int resizeType) {
      switch (resizeType) {
        case NORTH:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
          return;
        case NORTH_EAST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
          return;
        case NORTH_WEST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
          return;
        case SOUTH:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
          return;
        case SOUTH_EAST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
          return;
        case SOUTH_WEST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
          return;
        case EAST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
          return;
        case WEST:
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
          return;
        default:
          // restore cursor in the default state
          frame.setCursor(Cursor.getDefaultCursor());
          return;
      }
    }

    private void restoreMouseCursor() {
      frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Works in screen coordinates: winLoc is the frame's screen origin and cursorLoc the pointer
     * on screen. Each direction computes a new size and a new screen origin, and only west and
     * north edges move the origin.
     */
    private void resizeWindow(MouseEvent e) {
      frame = (PInternalFrame) e.getSource();
      Dimension sz = frame.getSize();
      winLoc = frame.getLocationOnScreen();
      cursorLoc = frame.getLocationOnScreen();
      cursorLoc.x += e.getX();
      cursorLoc.y += e.getY();
      int xMin = 0, yMin = 0;
      int width = 0;
      int height = 0;
      Dimension min = frame.getMinimumSize();
      int minWidth = min.width;
      int minHeight = min.height;
      PDesktopPane desktopPane = frame.getDesktopPane();
      Point lo = desktopPane.getLocationOnScreen();
      Point lo_max = new Point(lo);
      lo_max.translate(desktopPane.getWidth() - 1, desktopPane.getHeight() - 1);
      // The pointer is clamped to the desktop's screen rectangle, so a resize cannot reach past
      // the desktop's edges.
      if (cursorLoc.x < lo.x) cursorLoc.x = lo.x;
      else if (cursorLoc.x > lo_max.x) cursorLoc.x = lo_max.x;
      if (cursorLoc.y < lo.y) cursorLoc.y = lo.y;
      else if (cursorLoc.y >= lo_max.y) cursorLoc.y = lo_max.y;
      switch (resizeType) {
        case WEST:
          // Frame at screen x 100 with width 300: a pointer at 80 gives width 320 and origin 80. A
          // pointer at 350 with a minimum width of 100 gives width 50, raised to 100 with origin
          // 300, so the right edge stays at 400.
          width = sz.width + (winLoc.x - cursorLoc.x);
          height = sz.height;
          if (width >= minWidth) xMin = cursorLoc.x;
          else {
            width = minWidth;
            xMin = winLoc.x + sz.width - minWidth;
          }
          yMin = winLoc.y;
          break;
        case NORTH_WEST:
          width = sz.width + (winLoc.x - cursorLoc.x);
          height = sz.height + (winLoc.y - cursorLoc.y);
          if (width >= minWidth) xMin = cursorLoc.x;
          else {
            width = minWidth;
            xMin = winLoc.x + sz.width - minWidth;
          }
          if (height >= minHeight) yMin = cursorLoc.y;
          else {
            height = minHeight;
            yMin = winLoc.y + sz.height - minHeight;
          }
          break;
        case NORTH:
          width = sz.width;
          height = sz.height + (winLoc.y - cursorLoc.y);
          xMin = winLoc.x;
          if (height >= minHeight) yMin = cursorLoc.y;
          else {
            height = minHeight;
            yMin = winLoc.y + sz.height - minHeight;
          }
          break;
        case NORTH_EAST:
          // This reduces to cursorLoc.x minus winLoc.x: a frame at x 100 and a pointer at 450 give
          // width 350. The minimum width is enforced after the switch.
          width = sz.width - (winLoc.x + sz.width - cursorLoc.x);
          height = sz.height + (winLoc.y - cursorLoc.y);
          xMin = winLoc.x;
          if (height >= minHeight) yMin = cursorLoc.y;
          else {
            height = minHeight;
            yMin = winLoc.y + sz.height - minHeight;
          }
          break;
        case EAST:
          xMin = winLoc.x;
          width = sz.width - (winLoc.x + sz.width - cursorLoc.x);
          height = sz.height;
          yMin = winLoc.y;
          break;
        case SOUTH_EAST:
          xMin = winLoc.x;
          width = sz.width - (winLoc.x + sz.width - cursorLoc.x);
          // This reduces to cursorLoc.y minus winLoc.y, so the top edge stays where it is.
          height = sz.height + (cursorLoc.y - (winLoc.y + sz.height));
          yMin = winLoc.y;
          break;
        case SOUTH:
          xMin = winLoc.x;
          width = sz.width;
          height = sz.height + (cursorLoc.y - (winLoc.y + sz.height));
          yMin = winLoc.y;
          break;
        case SOUTH_WEST:
          width = sz.width + (winLoc.x - cursorLoc.x);
          height = sz.height + (cursorLoc.y - (winLoc.y + sz.height));
          if (width >= minWidth) xMin = cursorLoc.x;
          else {
            width = minWidth;
            xMin = winLoc.x + sz.width - minWidth;
          }
          yMin = winLoc.y;
          break;
        default:
          break;
      }
      // keep at least the minimum width
      if (width < minWidth) width = minWidth;
      // keep at least the minimum height
      if (height < minHeight) height = minHeight;
      // set right origin for the frame + do the resize
      locPoint.x = xMin;
      // The origin is computed on screen and converted into desktop pane coordinates, which is
      // what resizeFrame expects.
      locPoint.y = yMin;
      PGUIUtilities.convertPointFromScreen(locPoint, frame.getDesktopPane());
      // Marks the root pane for a new layout at the new size.
      frame.getRootPane().invalidate();
      // Keeps the right edge at desktop x 1 or beyond: an origin of -50 with width 30 ends at -20,
      // so the width becomes 51 and the edge lands at 1.
      if (locPoint.x + width < 1) width = -locPoint.x + 1;
      desktopPane.getDesktopManager().resizeFrame(frame, locPoint.x, locPoint.y, width, height);
    }
  }

  /**
   * Moves a frame when its title pane is dragged. Drag events only record the latest event, and a
   * repeating timer applies the newest unapplied one, so bursts of motion collapse into at most
   * one move per tick; press and release apply their moves at once.
   */
  public class DragManager implements MouseMotionListener, MouseListener, ActionListener {
    Point windowLocation;
    /**
     * Repeats with a delay of 30, calling actionPerformed on this manager.
     */
    Timer timer = new Timer(30, this);
    /**
     * lastEvent is the newest drag event and lastPerformedEvent the last one applied; comparing
     * their identities tells whether a move is still pending.
     */
    MouseEvent lastEvent;
    MouseEvent lastPerformedEvent;
    boolean dragging;
    PInternalFrame frame;

    /**
     * Walks up from the event source to the nearest PInternalFrame ancestor. The loop stops at a
     * component with no parent without testing it, and when nothing matches, frame keeps its
     * previous value.
     */
    private void adjustFrame(MouseEvent e) {
      Object src = e.getSource();
      if (src == null || !(src instanceof Component)) return;
      for (Component c = (Component) src; c.getParent() != null; c = c.getParent())
        if (c instanceof PInternalFrame) {
          frame = (PInternalFrame) c;
          return;
        }
    }

    Point locPoint;
    Point global;

    public DragManager() {
      timer.setRepeats(true);
      locPoint = new Point();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
      adjustFrame(e);
      if (!frame.isSelected()) frame.setSelected(true);
      // Maximized frames are selected but not dragged.
      if (!dragging && !frame.isMaximized()) {
        frame.getDesktopPane().getDesktopManager().beginDraggingFrame(frame);
        dragging = true;
        // The press point in frame coordinates is the grab offset, held for the whole drag so the
        // frame keeps the same spot under the pointer.
        windowLocation =
                PGUIUtilities.convertPoint((Component) e.getSource(), e.getPoint(), frame);
        lastEvent = e;
        // Applied immediately so the frame follows the press before the first timer tick.
        performDrag(lastEvent);
        timer.start();
      }
    }

    public void mouseClicked(MouseEvent e) {
      adjustFrame(e);
      // A double click toggles state: maximized restores, restored maximizes, and minimized
      // returns to maximized or restored depending on the previous state.
      if (e.getClickCount() > 1) {
        // Switch states; previous state 1 means maximized
        if (frame.isMaximized()) frame.setRestored();
        else if (frame.isMinimized())
          if (frame.getPreviousState() == 1) frame.setMaximized();
          else frame.setRestored();
        else if (frame.isRestored()) frame.setMaximized();
      }
    }

    public void mouseReleased(MouseEvent e) {
      adjustFrame(e);
      if (dragging) {
        dragging = false;
        timer.stop();
        // Flushes any drag event that arrived after the last tick, so the frame ends where the
        // pointer last was.
        if (lastEvent != lastPerformedEvent) performDrag(lastEvent);
        frame.repaint();
      }
    }

    public void mouseDragged(MouseEvent e) {
      adjustFrame(e);
      // Only records the event; the timer or the release applies it.
      if (!frame.isMaximized() && dragging) {
        lastEvent = e;
      }
    }

    public void mouseMoved(MouseEvent e) {}

    public void actionPerformed(ActionEvent e) {
      if (lastEvent != lastPerformedEvent) performDrag(lastEvent);
    }

    private void performDrag(MouseEvent e) {
      adjustFrame(e);
      // Skips when no frame was found or its getPeer returns null, before getLocationOnScreen is
      // called.
      if (frame == null || frame.getPeer() == null) return;
      lastPerformedEvent = e;
      global = frame.getLocationOnScreen();
      dragTo(PGUIUtilities.convertPoint((Component) e.getSource(), e.getPoint(), frame),
              global, windowLocation);
    }

    private void dragTo(Point mouse, Point global, Point offset) {
      // New screen origin is the frame's screen origin plus the pointer in frame coordinates minus
      // the grab offset; a frame at (200,100), offset (30,10) and pointer at (50,15) gives
      // (220,105).
      Point loc = new Point(global.x + mouse.x - offset.x, global.y + mouse.y - offset.y);
      locPoint.move(loc.x, loc.y);
      PComponent co = frame.getDesktopPane();
      PGUIUtilities.convertPointFromScreen(locPoint, co);
      // frameX and frameY are the pointer position in the desktop. The checks keep it at least
      // BORDER_OFFSET inside: with a desktop 800 wide and offset.x 30, a pointer at 799 gives
      // origin 766, putting the pointer at 796, and a pointer left of 3 gives origin -27.
      int frameX = locPoint.x + offset.x, frameY = locPoint.y + offset.y;
      int maxW = co.getWidth();
      int maxH = co.getHeight();
      final int BORDER_OFFSET = 3;
      if (frameX >= maxW - BORDER_OFFSET) locPoint.x = maxW - offset.x - 1 - BORDER_OFFSET;
      if (frameY >= maxH - BORDER_OFFSET) locPoint.y = maxH - offset.y - 1 - BORDER_OFFSET;
      if (frameX < BORDER_OFFSET) locPoint.x = -offset.x + BORDER_OFFSET;
      if (frameY < BORDER_OFFSET) locPoint.y = -offset.y + BORDER_OFFSET;
      frame.getDesktopPane().getDesktopManager().dragFrame(frame, locPoint.x, locPoint.y);
    }
  }

  protected PInternalFrame frame;
  protected InternalFrameTitlePane titlePane;
  protected PropertyChangeListener propertyChangeListener;
  protected LayoutManager internalFrameLayout;
  protected ComponentListener componentListener;
  /**
   * Static and shared by every delegate; installListeners creates it only once.
   */
  protected static ResizeManager resizeManager;
  /**
   * Static and shared like resizeManager; it attaches to each delegate's title pane.
   */
  protected static DragManager mouseManager;
  /**
   * This delegate itself while installed; it is added to the glass pane only while the frame is
   * deselected.
   */
  protected MouseProxyController glassPaneDispatcher;
  /**
   * Created on first use by getDesktopManager for frames with no desktop pane manager.
   */
  private static DesktopManager sharedDesktopManager;
}

/*
 * Non-modal dialog that holds a toolbar while it floats and docks it back when possible. Each time
 * the dialog moves, it probes four points around the mouse over the owner window and docks the
 * toolbar into the first holder that passes the checks. A holder passes when the toolbar allows it
 * as a parent and allows its orientation. Closing the window docks the toolbar into the holder set
 * through setToolBarHolder. While the shift flag is set, moves never dock.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PGlassPane;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

/**
 * window adaptor class for managing the dialog that should hold
 * the palette.
 */
public class ToolBarDialog
    extends PDialog
    implements
    WindowListener, ComponentListener {
  protected PToolBar toolBar;
  protected Container owner;
  protected PToolBarHolder toolBarHolder;
  /**
   * Set from outside through setShiftPressed. While true, componentMoved does not try to dock.
   */
  protected boolean pressed = false;

  // constructs the window dialog holding the palette
  public ToolBarDialog(PToolBar toolBar, Frame frame, Window owner,
                       String title) {
    super(frame, title, false);
    addWindowListener(this);
    addComponentListener(this);
    this.toolBar = toolBar;
    this.owner = owner;
  }

  public Container getDialogParent() {
    return owner;
  }

  public void setToolBarHolder(PToolBarHolder holder) {
    toolBarHolder = holder;
  }

  public PToolBarHolder getToolBarHolder() {
    return toolBarHolder;
  }

  public void setShiftPressed(boolean pressed) {
    this.pressed = pressed;
  }

  public boolean isShiftPressed() {
    return pressed;
  }

  /**
   * Returns true when the toolbar lists no parent holders, or when the passed holder is one of
   * them by identity. A non-empty list without a match returns false.
   */
  private boolean checkParentHolders(PToolBarHolder passedHolder) {
    boolean act = true;
    Enumeration en = toolBar.getParentHolders();
    while (en.hasMoreElements()) {
      act = false;
      PToolBarHolder current = (PToolBarHolder)en.nextElement();
      if (passedHolder == current) {
        act = true;
        break;
      }
    }
    return act;
  }

  /**
   * A glass pane is first resolved to the component under it, using the move button. Returns true
   * only after docking: the toolbar has left the content pane, setFloating(false, point, holder)
   * has run and the dialog is hidden.
   */
  public boolean checkComponent(Component comp) {
    boolean act = false;
    if (comp != null) {
      if (comp instanceof PGlassPane) {
        comp = toolBar.getMoveButton().getDockingComponent(comp);
      }
      if (comp instanceof PToolBarHolder) {
        PToolBarHolder holder = (PToolBarHolder)comp;
        if (!checkParentHolders(holder)) {
          return false;
        }
        int orientation = holder.getOrientation();
        if (orientation == 0 && !toolBar.isHorizontalAllowed()) {
          return false;
        }
        if (orientation == 1 && !toolBar.isVerticalAllowed()) {
          return false;
        }
        // The location is converted to screen coordinates while the toolbar still sits in this
        // dialog, before it is removed.
        Point pp = toolBar.getLocation();
        PGUIUtilities.convertPointToScreen(pp, toolBar);
        getContentPane().remove(toolBar);
        toolBar.setFloating(false, pp, holder);
       
        setVisible(false);
        act = true;
      }
      else if (comp instanceof PToolBar) {
        PToolBarHolder holder = ((PToolBar)comp).getToolBarHolder();
        // A null holder counts as orientation 0 and still has to pass the parent holder check.
        int orientation = holder == null ? 0 : holder.getOrientation();
        if (!checkParentHolders(holder))
        {
          return false;
        }
        if (orientation == 0 && !toolBar.isHorizontalAllowed()) {
          return false;
        }
        if (orientation == 1 && !toolBar.isVerticalAllowed()) {
          return false;
        }
        Point pp = toolBar.getLocation();

        PGUIUtilities.convertPointToScreen(pp, toolBar);
        getContentPane().remove(toolBar);
        toolBar.setFloating(false, pp, holder);

        setVisible(false);
        act = true;
      } else {
        act = false;
      }
    }
    return act;
  }

  public void componentHidden(ComponentEvent evt) {
  }

  /**
   * Probes points half the toolbar's height or width from the mouse: above, left, below and right,
   * in that order. For example, a 200x30 toolbar with the mouse at (500,100) probes (500,85),
   * (400,100), (500,115) and (600,100). The point is null when the pointer is not over the move
   * button.
   */
  public void componentMoved(ComponentEvent evt) {
    Point mp = toolBar.getMoveButton().getMousePosition();
    if (mp != null && owner.isVisible() && !isShiftPressed()) {
      int w2 = toolBar.getWidth()/2;
      int h2 = toolBar.getHeight()/2;
      PGUIUtilities.convertPointFromScreen(mp, owner);
      Component comp = PGUIUtilities.getDeepestComponentAt(owner, mp.x, mp.y - h2);
      if (checkComponent(comp)) {
        return;
      }
      comp = PGUIUtilities.getDeepestComponentAt(owner, mp.x - w2, mp.y);
      if (checkComponent(comp)) {
        return;
      }
      comp = PGUIUtilities.getDeepestComponentAt(owner, mp.x, mp.y + h2);
      if (checkComponent(comp)) {
        return;
      }
      comp = PGUIUtilities.getDeepestComponentAt(owner, mp.x + w2, mp.y);
      if (checkComponent(comp)) {
        return;
      }
    }
  }

  public void componentResized(ComponentEvent evt) {
  }

  public void componentShown(ComponentEvent evt) {
  }

  public void windowActivated(WindowEvent evt) {
  }

  public void windowClosed(WindowEvent evt) {
  }

  /**
   * Docks the toolbar into toolBarHolder with no point, then revalidates the holder.
   * setToolBarHolder must have been called before, because revalidate is called on the holder.
   */
  public void windowClosing(WindowEvent evt) {
    setVisible(false);
      toolBar.setFloating(false, null, toolBarHolder);
    toolBarHolder.revalidate();
  }

  public void windowDeactivated(WindowEvent evt) {
  }

  public void windowDeiconified(WindowEvent evt) {
  }

  public void windowIconified(WindowEvent evt) {
  }

  public void windowOpened(WindowEvent evt) {
  }

}

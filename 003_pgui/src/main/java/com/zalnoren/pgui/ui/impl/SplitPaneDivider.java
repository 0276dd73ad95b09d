/*
 * Draws and drives the bar that sits between the two halves of a PSplitPane, and turns mouse
 * presses and drags on it into startDragging, dragDivider and finishDragging calls on the
 * SplitPaneUI, clamped to the UI's minimum and maximum positions. initialize must run first: it
 * binds the divider to the UI's split pane through setSplitPaneUI, which also attaches the mouse
 * handler and a property listener. It then adds the two optional one-touch arrow buttons and a
 * small check box that toggles proportional resizing. Property changes on the pane add or remove
 * the buttons, rebuild them for a new orientation, or resync the check box. uninitialize undoes
 * this setup in reverse.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.ui.SplitPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
 * The divider between the two components in the split pane.
 * The divider is responsible for converting mouseDragged events
 * into calls to the UI dragDivider method.
 */

public class SplitPaneDivider extends PComponent
        implements PropertyChangeListener, ActionListener {
  protected SplitPaneUI splitPaneUI;
  /**
   * Thickness of the divider in pixels; it sets the preferred size, caps the size of the buttons
   * and check box, and marks the trailing end in rightAction.
   */
  protected int dividerWidth = 0;
  protected PSplitPane splitPane;
  /**
   * Created once in setSplitPaneUI, and listens for presses, drags, moves and the enclosing
   * window's deactivation.
   */
  protected MouseHandler mouseHandler;
  protected ButtonManager buttonManager;
  /**
   * Copied from the pane in initialize and orientationChanged; the paint, layout and mouse code
   * compare it with PSplitPane.HORIZONTAL_SPLIT.
   */
  protected int splitOrientation;
  /**
   * Thickness of the painted middle line, and the largest size of a button or check-box block.
   */
  protected static final int ONE_TOUCH_SIZE = 6;
  /**
   * Gap from the divider's start to the first button, and the margin kept at the far end of the
   * middle line.
   */
  protected static final int ONE_TOUCH_OFFSET = 12;
  protected PButton dividerLeftButton;
  protected PButton dividerRightButton;
  protected Color pressedButtonColor = null;
  protected Color unpressedButtonColor = null;
  static final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  static final Cursor verticalCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
  static final Cursor horizontalCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  protected BorderFactory.ButtonBorder dividerLine;
  /**
   * Reused by paintLine on each paint instead of allocating a new rectangle.
   */
  protected Rectangle lineRect;
  protected boolean middleLinePaint = false;
  /**
   * Mirrors splitPane.isProportionalResize; clicking it writes the new state back through
   * actionPerformed.
   */
  protected PCheckBox proportional;

  public SplitPaneDivider(SplitPaneUI ui) {
  }

  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == proportional) {
      // Only the check box is handled here; the one-touch buttons report to ButtonManager instead.
      splitPane.setProportionalResize(proportional.isSelected());
    }
  }

  /**
   * Builds fresh left and right buttons with the current splitOrientation, styles them, and adds
   * them with a shared ButtonManager. An existing manager is reused. Does nothing when no split
   * pane is bound.
   */
  protected void addOneTouchButtons() {
    if(splitPane != null) {
      dividerLeftButton = new LeftOneTouchButton(this, splitOrientation);
      dividerRightButton = new RightOneTouchButton(this, splitOrientation);
      setOneTouchButton(dividerLeftButton);
      setOneTouchButton(dividerRightButton);
      if(buttonManager == null) {
        buttonManager = new ButtonManager();
      }
      if(dividerRightButton != null && dividerLeftButton != null) {
        dividerRightButton.addActionListener(buttonManager);
        dividerLeftButton.addActionListener(buttonManager);
        add(dividerRightButton);
        add(dividerLeftButton);
      }
      revalidate();
      repaint();
    }
  }

  public int getDividerWidth() {
    return this.dividerWidth;
  }

  public boolean getPaintingMiddleLine() {
    return middleLinePaint;
  }

  public Dimension getPreferredSize() {
    // Square of the divider width, for example 8 by 8 for a width of 8; the pane presumably uses
    // only the dimension that crosses the split.
    return new Dimension(getDividerWidth(), getDividerWidth());
  }

  public SplitPaneUI getSplitPaneUI() {
    return this.splitPaneUI;
  }

  /**
   * Order matters here. setSplitPaneUI must run before splitPane is read, and both button colors
   * must be set before addOneTouchButtons, because setOneTouchButton copies unpressedButtonColor
   * into each button.
   */
  public void initialize(SplitPaneUI ui) {
    dividerLine = new BorderFactory.ButtonBorder();
    lineRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    setLayout(new DividerLayout());
    setBorder(UIManager.getBorder("SplitPane.dividerBorder"));
    setSplitPaneUI(ui);
    splitOrientation = splitPane.getOrientation();
    setRequestFocusEnabled(false);
    setBackground(UIManager.getColor("SplitPane.background"));
    pressedButtonColor = getBackground();
    // Buttons rest in a lighter shade, and an armed button fills with the plain background.
    unpressedButtonColor = getBackground().brighter();
    if(splitPane.isOneTouchExpandable()) {
      addOneTouchButtons();
    }
    proportional = new MiniCheckBox(this);
    // Registered so the check box's getToolTipText, which depends on its state, is shown.
    ToolTipManager.sharedInstance().registerComponent(proportional);
    proportional.setSelected(splitPane.isProportionalResize());
    proportional.setVisible(splitPane.isProportionalControl());
    proportional.addActionListener(this);
    add(proportional);
    revalidate();
    repaint();
  }

  /**
   * Handles the leading arrow. For example, with a left inset of 2 and a last position of 150: at
   * x 150 it sets MAX_LEFT; at x 2 it does nothing; at x 400 (collapsed right) it clears the limit
   * and moves back to 150.
   */
  public void leftAction() {
    // The divider's own x or y within the pane is taken as its current position.
    int position = (splitOrientation == PSplitPane.HORIZONTAL_SPLIT) ? getX() : getY();
    // Collapses toward the leading edge (MAX_LEFT) when the divider is not past its last position
    // and not already against the leading inset; otherwise restores NONE and moves back to the
    // last position, or to the maximum when none is stored.
    if(splitPane.getLastDividerPosition() >= position) {
      if(position != ((splitOrientation == PSplitPane.HORIZONTAL_SPLIT) ? splitPane.getInsets().left : splitPane.getInsets().top)) {
        splitPane.setLimitPosition(PSplitPane.MAX_LEFT);
      }
    } else {
      splitPane.setLimitPosition(PSplitPane.NONE);
      int position1 = splitPane.getLastDividerPosition();
      if(position1 == 0) {
        position1 = splitPane.getMaximumDividerPosition();
      }
      splitPane.setDividerPosition(position1);
    }
  }

  /**
   * The buttons must be rebuilt because each one keeps the orientation it was built with. A drag
   * in progress is ended at its last clamped position so it does not continue along the old axis.
   */
  public void orientationChanged() {
    splitOrientation = splitPane.getOrientation();
    if(splitPane.isOneTouchExpandable()) {
      removeOneTouchButtons();
      addOneTouchButtons();
    }
    if(splitPaneUI.isDragging()) {
      splitPaneUI.finishDragging(mouseHandler.p);
    }
  }

  public void paint(Graphics g) {
    if(splitPane != null) {
      // Painted in the divider's own coordinates, so only the width and height of the bounds
      // matter here.
      Rectangle clip = getBounds();
      g.setColor(getBackground());
      g.fill3DRect(0, 0, clip.width, clip.height, true);
      paintLine(g, clip);
      super.paint(g);
    }
  }

  /**
   * Places lineRect along the middle of the divider, past the buttons. For a vertical split 300
   * wide and 8 high with buttons shown: x 52, height 6, y 4-3 = 1, width 300-52-12 = 236.
   */
  protected void paintLine(Graphics g, Rectangle clip) {
    Insets insets = getInsets();
    // Leaves room for the one-touch buttons.
    int buttonsOffset = 52;
    if(splitOrientation == PSplitPane.VERTICAL_SPLIT) {
      lineRect.x = splitPane.isOneTouchExpandable() ?
          buttonsOffset :
          ONE_TOUCH_OFFSET;
      lineRect.height = ONE_TOUCH_SIZE;
      lineRect.y = (clip.height / 2) - (lineRect.height / 2);
      lineRect.width = (clip.width - lineRect.x - ONE_TOUCH_OFFSET);
    } else {
      lineRect.y = splitPane.isOneTouchExpandable() ?
          buttonsOffset :
          ONE_TOUCH_OFFSET;
      lineRect.width = ONE_TOUCH_SIZE;
      lineRect.x = (clip.width / 2) - (lineRect.width / 2);
      lineRect.height = (clip.height - lineRect.y - ONE_TOUCH_OFFSET);
    }
    // The line is drawn only when the divider's thickness inside its insets is greater than
    // ONE_TOUCH_SIZE, so a thin divider shows no line.
    if((splitOrientation == PSplitPane.HORIZONTAL_SPLIT && lineRect.width < clip.width - insets.left - insets.right) || (splitOrientation == PSplitPane.VERTICAL_SPLIT && lineRect.height < clip.height - insets.top - insets.bottom)) {
      // The line must also be switched on, and its start plus ONE_TOUCH_SIZE must still fit along
      // the divider's length.
      if(getPaintingMiddleLine() && ((splitOrientation == PSplitPane.HORIZONTAL_SPLIT && clip.height >= lineRect.y + ONE_TOUCH_SIZE) || (splitOrientation == PSplitPane.VERTICAL_SPLIT && clip.width >= lineRect.x + ONE_TOUCH_SIZE))) {
        dividerLine.paint(splitPaneUI.getDivider(), g, lineRect.x, lineRect.y, lineRect.width, lineRect.height, true, pressedButtonColor, getBackground());
      }
    }
  }

  /** PropertyChangeListener methods */
  public void propertyChange(PropertyChangeEvent e) {
    // Events from any other source are ignored.
    if(e.getSource() == splitPane) {
      String name = e.getPropertyName();
      if("oneTouchExpandable".equals(name)) {
        if(splitPane.isOneTouchExpandable()) {
          addOneTouchButtons();
        } else {
          removeOneTouchButtons();
        }
      } else if("orientation".equals(name)) {
        orientationChanged();
      } else if("proportionalResize".equals(name)) {
        // The listener is detached while the box is synced, so any action event raised by
        // setSelected is not passed back into setProportionalResize.
        proportional.removeActionListener(this);
        proportional.setSelected(splitPane.isProportionalResize());
        proportional.addActionListener(this);
      } else if("proportionalControl".equals(name)) {
        proportional.setVisible(splitPane.isProportionalControl());
      }
    }
  }

  /**
   * The buttons are detached only when both exist, but the manager is dropped in every case, so
   * the next addOneTouchButtons creates a new one.
   */
  protected void removeOneTouchButtons() {
    if(splitPane != null) {
      if(buttonManager != null) {
        if(dividerRightButton != null && dividerLeftButton != null) {
          dividerRightButton.removeActionListener(buttonManager);
          remove(dividerRightButton);
          dividerRightButton = null;
          dividerLeftButton.removeActionListener(buttonManager);
          remove(dividerLeftButton);
          dividerLeftButton = null;
        }
        buttonManager = null;
      }
      revalidate();
      repaint();
    }
  }

  /**
   * Handles the trailing arrow. For example, with insets of 2, a pane 500 wide and a divider width
   * of 8, the trailing end is 490: at x 150 it sets MAX_RIGHT; at 490 it does nothing; at 2 it
   * clears the limit and restores the last position, or the minimum when the last position is 0.
   */
  public void rightAction() {
    int position1 = (splitOrientation == PSplitPane.HORIZONTAL_SPLIT) ? splitPane.getInsets().left : splitPane.getInsets().top;
    int position = (splitOrientation == PSplitPane.HORIZONTAL_SPLIT) ? getX() : getY();
    // Unless the divider sits against the leading inset, collapses toward the trailing edge
    // (MAX_RIGHT), but only if it is not already at the trailing end; from the leading inset it
    // restores NONE and the last position, or the minimum when none is stored.
    if(position != position1) {
      if(position < (splitOrientation == PSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() - splitPane.getInsets().right - dividerWidth : splitPane.getHeight() - splitPane.getInsets().bottom - dividerWidth)) {
        splitPane.setLimitPosition(PSplitPane.MAX_RIGHT);
      }
    } else {
      splitPane.setLimitPosition(PSplitPane.NONE);
      int position2 = splitPane.getLastDividerPosition();
      if(position2 == 0) {
        position2 = splitPane.getMinimumDividerPosition();
      }
      splitPane.setDividerPosition(position2);
    }
  }

  public void setDividerWidth(int newVal) {
    dividerWidth = newVal;
  }

  /**
   * Leaves only the painted arrow visible and keeps the buttons from taking focus.
   */
  protected void setOneTouchButton(PButton b) {
    b.setOpaque(false);
    b.setBorderPainted(false);
    b.setBackground(unpressedButtonColor);
    b.setForeground(unpressedButtonColor);
    b.setFocusPainted(false);
    b.setRequestFocusEnabled(false);
  }

  public void setPaintingMiddleLine(boolean p) {
    middleLinePaint = p;
    repaint();
  }

  /**
   * Detaches the mouse handler and property listener from any previous pane before binding the new
   * one. A null UI leaves the divider unbound, which the null checks in paint and the button code
   * depend on.
   */
  protected void setSplitPaneUI(SplitPaneUI newUI) {
    if(splitPane != null) {
      splitPane.removePropertyChangeListener(this);
      if(mouseHandler != null) {
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        mouseHandler = null;
      }
    }
    splitPaneUI = newUI;
    if(newUI == null) {
      splitPane = null;
    } else {
      splitPane = splitPaneUI.getSplitPane();
      if(splitPane != null) {
        if(mouseHandler == null) {
          mouseHandler = new MouseHandler(this);
        }
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        splitPane.addPropertyChangeListener(this);
      }
    }
  }

  /**
   * Reverses initialize. setSplitPaneUI(null) clears splitPane, so the later null checks make
   * paint and the one-touch code do nothing.
   */
  public void uninitialize(SplitPaneUI ui) {
    removeOneTouchButtons();
    ToolTipManager.sharedInstance().unregisterComponent(proportional);
    proportional.removeActionListener(this);
    remove(proportional);
    proportional = null;
    pressedButtonColor = null;
    unpressedButtonColor = null;
    setBackground(null);
    setSplitPaneUI(null);
    setLayout(null);
    dividerLine = null;
    lineRect = null;
  }

  public void updateUI() {
    super.updateUI();
    Image background = (Image)UIManager.get("SplitPane.dividerBackgroundImage");
    setBackgroundImage(background);
    // A draw style is looked up only when an image is configured.
    if(background != null) {
      setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("SplitPane.dividerBackgroundImageStyle")));
    }
  }

  /**
   * LayoutManager used to position the one-touch buttons and the proportional check box.
   */
  protected class DividerLayout implements LayoutManager {
    public void addLayoutComponent(String string, Component comp) {
    }

    /**
     * Stacks along the divider: right button at offset 12, left button at 30, and the check box at
     * the far end inside the insets. For a horizontal split 8 wide: block 6, loc (8-6)/2 = 1,
     * buttons 6 by 12, and the check box at y height-12-bottom-2, 6 by 13.
     */
    public void layoutContainer(Container c) {
      if(proportional == null || c != SplitPaneDivider.this)
        return;
      // The value 1 stands for a horizontal split, where the parts stack top to bottom; 0 stands
      // for a vertical split, where they run left to right.
      int orientation = splitOrientation == PSplitPane.HORIZONTAL_SPLIT ? 1 : 0;
      boolean buttons = splitPane.isOneTouchExpandable() &&
          dividerLeftButton != null && dividerRightButton != null;
      // Blocks never exceed ONE_TOUCH_SIZE, but they shrink to fit a thinner divider.
      int blockSize = Math.min(getDividerWidth(), ONE_TOUCH_SIZE);
      Insets insets = c.getInsets();
      Dimension size = c.getSize();
      if(orientation != 0) {
        int loc = (size.width - blockSize) / 2;
        if(buttons) {
          dividerRightButton.setBounds(loc, ONE_TOUCH_OFFSET, blockSize, blockSize * 2);
          dividerLeftButton.setBounds(loc, 30, blockSize, blockSize * 2);
        }
        proportional.setBounds(loc, size.height - blockSize * 2 - insets.bottom - 2, blockSize, blockSize * 2 + 1);
      } else {
        int loc = (size.height - blockSize) / 2;
        if(buttons) {
          dividerRightButton.setBounds(30, loc, blockSize * 2, blockSize);
          dividerLeftButton.setBounds(ONE_TOUCH_OFFSET, loc, blockSize * 2, blockSize);
        }
        proportional.setBounds(size.width - blockSize * 2 - insets.right - 2, loc, blockSize * 2 + 1, blockSize);
      }
    }

    public Dimension minimumLayoutSize(Container c) {
      // Both sizes are zero, so the layout never adds to the divider's size; its size comes from
      // getPreferredSize.
      return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container c) {
      return new Dimension(0, 0);
    }

    public void removeLayoutComponent(Component c) {
    }
  }

  private static class LeftOneTouchButton extends PButton {
    int orientation;
    private final SplitPaneDivider divider;

    LeftOneTouchButton(SplitPaneDivider divider, int orientation) {
      this.divider = divider;
      this.orientation = orientation;
    }

    /**
     * Fills a triangle with the graphics' current color, which is the pressed color while the
     * button is armed. It then outlines the triangle in black, using one-pixel offsets to keep the
     * edges inside the button.
     */
    public void paint(Graphics g) {
      if(divider.splitPane != null) {
        int tsize = getWidth();
        int theight = getHeight();
        int[] xs = new int[3];
        int[] ys = new int[3];
        if(getModel().isArmed()) {
          g.setColor(divider.pressedButtonColor);
        }
        switch(orientation) {
          case PSplitPane.HORIZONTAL_SPLIT:
            // Points (w,0), (0,h/2), (w,h) make a triangle pointing toward the leading edge.
            xs[0] = xs[2] = tsize;
            ys[0] = xs[1] = 0;
            ys[1] = theight / 2;
            ys[2] = theight;
            g.fillPolygon(xs, ys, 3);
            g.setColor(Color.black);
            g.drawLine(xs[0] - 1, ys[0], xs[1] - 1, ys[1]);
            g.drawLine(xs[1] - 1, ys[1] - 1, xs[2], ys[2]);
            g.drawLine(xs[2] - 1, ys[2], xs[0] - 1, ys[0]);
            break;
          case PSplitPane.VERTICAL_SPLIT:
            // Points (0,h), (w/2,0), (w,h) make a triangle pointing up.
            ys[1] = 0;
            xs[0] = 0;
            xs[1] = tsize / 2;
            xs[2] = tsize;
            ys[2] = ys[0] = theight;
            g.fillPolygon(xs, ys, 3);
            g.setColor(Color.black);
            g.drawLine(xs[0] - 1, ys[0], xs[1] - 1, ys[1]);
            g.drawLine(xs[1], ys[1], xs[2], ys[2]);
            g.drawLine(xs[2], ys[0] - 1, xs[0], ys[0] - 1);
            break;
        }
      }
    }

    /**
     * Left empty so that no border is ever set on the button.
     */
    public void setBorder(Border border) {
    }
  }

  protected static class MouseHandler
      extends MouseAdapter
      implements MouseMotionListener, WindowListener {
    /**
     * p is the last clamped position sent to dragDivider and later to finishDragging. min and max
     * bound it, and cDividerPosition and cMousePosition hold the divider's position and the
     * mouse's position when the drag began.
     */
    int p, max, min, cDividerPosition, cMousePosition;
    boolean isHor;
    private final SplitPaneDivider divider;
    private Window window;

    protected MouseHandler(SplitPaneDivider divider) {
      this.divider = divider;
    }

    /**
     * Moves the divider by the mouse's travel since the press, clamped to min and max. For
     * example, with the divider at 200 and a press at 3, a drag to 53 gives 250; with max 480, a
     * drag to 600 gives 480.
     */
    public void mouseDragged(MouseEvent e) {
      // Ignore, if there aren't two components to work with.
      if(divider.splitPane.getLeft() == null || divider.splitPane.getRight() == null)
        return;
      // A press on a collapsed divider, with a limit set, does not start a drag, so the first drag
      // event starts it here instead.
      if(!divider.splitPaneUI.isDragging() && divider.splitPane.getLimitPosition() != PSplitPane.NONE) {
        isHor = divider.splitOrientation == PSplitPane.HORIZONTAL_SPLIT;
        max = divider.splitPaneUI.getMaximumDividerPosition(divider.splitPane);
        min = divider.splitPaneUI.getMinimumDividerPosition(divider.splitPane);
        cDividerPosition = isHor ? divider.getX() : divider.getY();
        cMousePosition = isHor ? e.getX() : e.getY();
        divider.splitPaneUI.startDragging();
        // Snaps the start position into [min, max] before the first dragDivider call.
        if(cDividerPosition <= min) {
          p = min;
        } else if(cDividerPosition >= max) {
          p = max;
        } else {
          p = cDividerPosition;
        }
        divider.splitPaneUI.dragDivider(p);
      }
      if(e.getSource() == divider) {
        int newX = isHor ?
            cDividerPosition - cMousePosition + e.getX() :
            cDividerPosition - cMousePosition + e.getY();
        if(newX >= min && newX <= max) {
          p = newX;
        } else if(newX < min) {
          p = min;
        } else {
          p = max;
        }
        divider.splitPaneUI.dragDivider(p);
      }
      e.consume();
      return;
    }

    /**
     * The cursor is the default within 3 pixels of either button, a resize arrow within the
     * divider's bounds (allowing 1 pixel before the origin), and the default elsewhere.
     */
    public void mouseMoved(MouseEvent e) {
      int x = e.getX(), y = e.getY();
      Cursor newCursor = null;
      Rectangle bounds = divider.getBounds();
      Rectangle rightButtonBounds = null;
      Rectangle leftButtonBounds = null;
      if(divider.splitPane.isOneTouchExpandable()) {
        leftButtonBounds = divider.dividerLeftButton.getBounds();
        rightButtonBounds = divider.dividerRightButton.getBounds();
      }
      if(divider.splitPane.isOneTouchExpandable() && ((x >= leftButtonBounds.x - 3 && x <= (leftButtonBounds.x + leftButtonBounds.width + 3) && y >= leftButtonBounds.y - 3 && y <= (leftButtonBounds.y + leftButtonBounds.height + 3)) || (x >= rightButtonBounds.x - 3 && x <= (rightButtonBounds.x + rightButtonBounds.width + 3) && y >= rightButtonBounds.y - 3 && y <= (rightButtonBounds.y + rightButtonBounds.height + 3)))) {
        newCursor = defaultCursor;
      } else if(x >= -1 && x <= ((bounds.width)) && y >= -1 && y <= ((bounds.height))) {
        // A vertical split moves up and down and uses the south-resize cursor; a horizontal split
        // uses the east-resize cursor.
        newCursor = divider.splitOrientation == PSplitPane.VERTICAL_SPLIT ?
            verticalCursor : horizontalCursor;
      } else {
        newCursor = defaultCursor;
      }
      if(divider.getCursor() != newCursor) {
        divider.setCursor(newCursor);
      }
    }

    /**
     * Starts a drag at once only when no limit position is set; a collapsed divider waits for
     * mouseDragged. The enclosing window is watched so that losing focus ends the drag.
     */
    public void mousePressed(MouseEvent e) {
      if(e.getSource() == divider) {
        if(divider.splitPane.getLeft() != null && divider.splitPane.getRight() != null) {
          Container parent = divider.getParent();
          // Climbs the parent chain to the top-level window.
          while(!(parent instanceof Window)) {
            parent = parent.getParent();
          }
          // Drops the listener on any window from an earlier press, so at most one window is
          // watched.
          if(window != null) {
            window.removeWindowListener(this);
          }
          window = (Window)parent;
          window.addWindowListener(this);
          divider.splitPane.getParent();
          if(divider.splitPane.getLimitPosition() == PSplitPane.NONE) {
            isHor = divider.splitOrientation == PSplitPane.HORIZONTAL_SPLIT;
            max = divider.splitPaneUI.getMaximumDividerPosition(divider.splitPane);
            min = divider.splitPaneUI.getMinimumDividerPosition(divider.splitPane);
            cDividerPosition = isHor ? divider.getX() : divider.getY();
            cMousePosition = isHor ? e.getX() : e.getY();
            divider.splitPaneUI.startDragging();
            if(cDividerPosition <= min) {
              p = min;
            } else if(cDividerPosition >= max) {
              p = max;
            } else {
              p = cDividerPosition;
            }
            divider.splitPaneUI.dragDivider(p);
          }
        }
        e.consume();
      }
    }

    /**
     * Stops watching the window and commits the drag at p, if one is running.
     */
    public void mouseReleased(MouseEvent e) {
      if(window != null) {
        window.removeWindowListener(this);
        window = null;
      }
      stopDragging();
      e.consume();
    }

    private void stopDragging() {
      // The UI is null after uninitialize, and finishDragging runs only for a drag that is
      // actually in progress.
      if(divider.splitPaneUI != null) {
        if(divider.splitPaneUI.isDragging()) {
          divider.splitPaneUI.finishDragging(p);
        }
      }
    }

    // Window Listener Methods: dragging stops when the window is deactivated.
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    /**
     * Ends the drag so it does not stay active after the mouse button is released outside the
     * window, and clears the resize cursor.
     */
    public void windowDeactivated(WindowEvent e) {
      stopDragging();
      divider.setCursor(defaultCursor);
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
  }

  // This inner class is the listener for the one-touch buttons.
  private class ButtonManager implements ActionListener {
    ButtonManager() {
    }

    /**
     * Any source other than the left button is treated as the right button.
     */
    public void actionPerformed(ActionEvent e) {
      if(splitPane == null) {
        return;
      }
      if(e.getSource() == dividerLeftButton) {
        leftAction();
      } else {
        rightAction();
      }
    }
  }

  private static class RightOneTouchButton extends PButton {
    int orientation;
    private final SplitPaneDivider divider;

    RightOneTouchButton(SplitPaneDivider divider, int orientation) {
      this.divider = divider;
      this.orientation = orientation;
    }

    /**
     * Mirrors LeftOneTouchButton.paint with triangles pointing the other way.
     */
    public void paint(Graphics g) {
      if(divider.splitPane != null) {
        int tsize = getWidth();
        int theight = getHeight();
        int[] xs = new int[3];
        int[] ys = new int[3];
        if(getModel().isArmed()) {
          g.setColor(divider.pressedButtonColor);
        }
        switch(orientation) {
          case PSplitPane.HORIZONTAL_SPLIT:
            // Points (0,0), (w,h/2), (0,h) make a triangle pointing toward the trailing edge.
            xs[2] = xs[0] = 0;
            ys[0] = 0;
            xs[1] = tsize;
            ys[1] = theight / 2;
            ys[2] = theight;
            g.fillPolygon(xs, ys, 3);
            g.setColor(Color.black);
            g.drawLine(xs[0], ys[0], xs[1] - 1, ys[1] - 1);
            g.drawLine(xs[1] - 1, ys[1], xs[2] - 1, ys[2]);
            g.drawLine(xs[2], ys[2] - 1, xs[0], ys[0] - 1);
            break;
          case PSplitPane.VERTICAL_SPLIT:
            // Points (0,0), (w,0), (w/2,h) make a triangle pointing down.
            ys[1] = ys[0] = 0;
            xs[0] = 0;
            xs[1] = tsize;
            xs[2] = tsize / 2;
            ys[2] = theight;
            g.fillPolygon(xs, ys, 3);
            g.setColor(Color.black);
            g.drawLine(xs[0], ys[0], xs[1], ys[1]);
            g.drawLine(xs[1] - 1, ys[1], xs[2] - 1, ys[2]);
            g.drawLine(xs[2], ys[2], xs[0], ys[0]);
            break;
        }
      }
    }

    public void setBorder(Border border) {
    }
  }

  /**
   * Small non-focusable toggle with a hand cursor, whose tooltip offers to enable or disable
   * proportional resizing depending on its state.
   */
  private static class MiniCheckBox extends PCheckBox {
    String distip;
    String entip;
    private final SplitPaneDivider divider;

    public MiniCheckBox(SplitPaneDivider divider) {
      this.divider = divider;
      setOpaque(false);
      setRequestFocusEnabled(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      distip = PGUIResourceManager.getString("SplitPaneDivider.DISABLE_PR");
      entip = PGUIResourceManager.getString("SplitPaneDivider.ENABLE_PR");
    }

    public String getToolTipText() {
      return isSelected() ? distip : entip;
    }

    public boolean isFocusTraversable() {
      return false;
    }

    /**
     * When selected, draws a zigzag in two passes, first in shadow and then in light offset by one
     * pixel, for an etched look. When not selected, draws a single etched line across the middle.
     * For a 6 by 13 box: step 2, then 5, then 8, so the zigzag runs between x 0 and 5 through y 0,
     * 2, 5, 8 and 11.
     */
    public void paint(Graphics g) {
      Dimension size = getSize();
      boolean hori = divider.splitOrientation == PSplitPane.HORIZONTAL_SPLIT;
      Color bkg = getBackground();
      Color shadow = bkg.darker();
      Color light = bkg.brighter();
      int sz = size.width - 1;
      int bd = size.height - 1;
      int step, sider, sidel;
      sider = size.width;
      sidel = size.height - 1;
      if(isSelected()) {
        if(hori) {
          step = (sidel / 4) - 1;
          sider = (sidel * 2 / 4) - 1;
          sidel = (sidel * 3 / 4) - 1;
          for(int i = 0; i < 2; i++) {
            g.setColor(i == 0 ? shadow : light);
            g.drawLine(0, i, sz, step + i);
            g.drawLine(sz, step + i, 0, sider + i);
            g.drawLine(0, sider + i, sz, sidel + i);
            g.drawLine(sz, sidel + i, 0, bd + i - 1);
          }
        } else {
          step = (sider / 4) - 1;
          sidel = (sider * 3 / 4) - 1;
          sider = (sider * 2 / 4) - 1;
          for(int i = 0; i < 2; i++) {
            g.setColor(i == 0 ? shadow : light);
            g.drawLine(i, bd, step + i, 0);
            g.drawLine(step + i, 0, sider + i, bd);
            g.drawLine(sider + i, bd, sidel + i, 0);
            g.drawLine(sidel + i, 0, sz + i - 1, bd);
          }
        }
      } else {
        if(hori) {
          // For a width of 6, sz goes from 5 to 3, so the shadow is drawn at x 2 and the light at
          // x 3.
          sz = sz / 2 + 1;
          g.setColor(shadow);
          g.drawLine(sz - 1, 0, sz - 1, bd);
          g.setColor(light);
          g.drawLine(sz, 0, sz, bd);
        } else {
          bd = bd / 2 + 1;
          g.setColor(shadow);
          g.drawLine(0, bd - 1, sz, bd - 1);
          g.setColor(light);
          g.drawLine(0, bd, sz, bd);
        }
      }
    }
  }
}

/*
 * Provides the bar between the two halves of a split pane: it paints a raised background and an
 * optional grip line, can carry two arrow buttons for one-touch expanding, and carries a small
 * checkbox that switches proportional resizing. initialize ties it to a SplitPaneUI, takes the
 * split pane from that UI, and starts listening to the pane's property changes; uninitialize
 * undoes this in reverse. DividerLayout places the children from splitOrientation and
 * dividerWidth. MouseHandler records min, max and the press offsets when a drag starts, then sends
 * clamped positions to the UI's dragDivider and finishes on release or when the window is
 * deactivated. Arrow clicks pass through ButtonManager to leftAction or rightAction, which either
 * request a limit position or restore the pane's last divider position.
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

/**
 * Listens to the split pane for property changes and to the proportional checkbox for action
 * events.
 */
public class SplitPaneDivider extends PComponent implements PropertyChangeListener, ActionListener {
  /**
   * These cursors are shared by every divider; mouseMoved picks among them, and because the
   * instances are shared, a reference comparison can tell whether the cursor needs changing.
   */
  final static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  final static Cursor verticalCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
  final static Cursor horizontalCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

  /**
   * ONE_TOUCH_OFFSET is the gap from the divider's start edge to the first arrow button, and
   * ONE_TOUCH_SIZE caps the buttons' short side; with dividerWidth 10 the short side is min(10, 6)
   * = 6.
   */
  protected static final int ONE_TOUCH_OFFSET = 12;
  protected static final int ONE_TOUCH_SIZE = 6;
  protected BorderFactory.ButtonBorder dividerLine;
  protected SplitPaneUI splitPaneUI;
  protected int dividerWidth;
  /**
   * Reused on every paint and overwritten by paintLine; it is created in initialize and cleared in
   * uninitialize.
   */
  protected Rectangle lineRect;
  /**
   * Starts false, so paintLine returns before drawing the grip until setPaintingMiddleLine(true)
   * is called.
   */
  protected boolean middleLinePaint = false;
  protected PSplitPane splitPane;
  protected MouseHandler mouseHandler;
  protected PCheckBox proportional;
  protected ButtonManager buttonManager;
  /**
   * Copy of the pane's orientation, where 0 moves the divider along x and 1 along y; layout,
   * painting and both actions read this field rather than asking the pane.
   */
  protected int splitOrientation;
  protected PButton dividerLeftButton;
  protected PButton dividerRightButton;
  /**
   * initialize sets both from the background: pressed equals the background and unpressed is
   * brighter; setOneTouchButton gives each arrow button the unpressed color.
   */
  protected Color pressedButtonColor;
  protected Color unpressedButtonColor;

  /**
   * Places only the arrow buttons and the checkbox; the divider's own preferred size comes from
   * getPreferredSize, not from this manager.
   */
  protected class DividerLayout implements LayoutManager {
    public void layoutContainer(Container c) {
      // Does nothing before initialize creates the checkbox or after uninitialize clears it, and
      // ignores every container other than this divider.
      if (proportional == null || c != SplitPaneDivider.this)
        return;
      int orientation = splitOrientation;
      boolean oneTouch = false;
      // Checks that both buttons exist, because the pane's flag can be true while the buttons are
      // not yet present.
      if (splitPane.isOneTouchExpandable() &&
          dividerLeftButton != null && dividerRightButton != null)
        oneTouch = true;
      int oneTouchSize = Math.min(getDividerWidth(), ONE_TOUCH_SIZE);
      Insets insets = c.getInsets();
      Dimension size = c.getSize();
      // orientation 0 is horizontal, 1 is vertical
      if (orientation == 0) {
        // Centers the button strip across the divider, e.g. width 10 and short side 6 give cenX =
        // 2.
        int cenX = (size.width - oneTouchSize) / 2;
        if (oneTouch) {
          // With ONE_TOUCH_OFFSET 12 and a short side of 6, the right button spans y 12 to 24 and
          // the left spans y 30 to 42, leaving a 6-pixel gap.
          dividerRightButton.setBounds(cenX, ONE_TOUCH_OFFSET, oneTouchSize, oneTouchSize * 2);
          dividerLeftButton.setBounds(cenX, ONE_TOUCH_OFFSET + ONE_TOUCH_SIZE * 3, oneTouchSize, oneTouchSize * 2);
        }
        // Pins the checkbox near the far end: height 200 with bottom inset 1 gives y = 200 - 12 -
        // 1 - 2 = 185, with a height of 13.
        proportional.setBounds(cenX, size.height - oneTouchSize * 2 - insets.bottom - 2,
                               oneTouchSize, oneTouchSize * 2 + 1);
      }
      else {
        int cenY = (size.height - oneTouchSize) / 2;
        if (oneTouch) {
          // Along x the order flips: the left button sits at x 12 and the right button at x 30.
          dividerRightButton.setBounds(ONE_TOUCH_OFFSET + 3 * ONE_TOUCH_SIZE, cenY, oneTouchSize * 2,
                                       oneTouchSize);
          dividerLeftButton.setBounds(ONE_TOUCH_OFFSET, cenY, oneTouchSize * 2,
                                      oneTouchSize);
        }
        // Pins the checkbox near the right end, using the same arithmetic as the vertical case.
        proportional.setBounds(size.width - oneTouchSize * 2 - insets.right - 2, cenY,
                               oneTouchSize * 2 + 1, oneTouchSize);
      }
    }

    public Dimension minimumLayoutSize(Container c) {
      return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container c) {
      return new Dimension(0, 0);
    }

    public void removeLayoutComponent(Component c) {
    }

    public void addLayoutComponent(String s, Component c) {
    }
  }

  /**
   * Draws a filled triangle that points left in orientation 0 and up in orientation 1; the
   * orientation is fixed when the button is built, so orientationChanged has to rebuild the
   * button.
   */
  private static class LeftOneTouchButton extends PButton {
    int orientation;
    private SplitPaneDivider divider;

    LeftOneTouchButton(SplitPaneDivider divider, int orientation) {
      this.divider = divider;
      this.orientation = orientation;
    }

    /**
     * Left empty so that any border assigned to the button is dropped and only the triangle
     * appears.
     */
    public void setBorder(Border b) {
    }

    public void paint(Graphics g) {
      // Draws nothing once the divider has been detached from its pane.
      if (divider.splitPane == null)
        return;

      int w = getWidth();
      int h = getHeight();
      int[] xp = new int[3];
      int[] yp = new int[3];

      // When the button is armed the fill uses pressedButtonColor; otherwise it keeps whatever
      // color the Graphics already holds.
      if (getModel().isArmed()) {
        g.setColor(divider.pressedButtonColor);
      }
      switch (orientation) {
      case 0:
        xp[0] = w;
        yp[0] = 0;
        xp[1] = 0;
        yp[1] = h / 2;
        xp[2] = w;
        yp[2] = h;
        g.fillPolygon(xp, yp, 3);
        g.setColor(Color.black);
        // The -1 shifts keep the black outline inside the w-pixel-wide area, whose last column is
        // w - 1.
        g.drawLine(xp[0] - 1, yp[0], xp[1] - 1, yp[1]);
        g.drawLine(xp[1] - 1, yp[1] - 1, xp[2], yp[2]);
        g.drawLine(xp[2] - 1, yp[2], xp[0] - 1, yp[0]);
        break;
      case 1:
        xp[0] = 0;
        yp[0] = h;
        xp[1] = w / 2;
        yp[1] = 0;
        xp[2] = w;
        yp[2] = h;
        g.fillPolygon(xp, yp, 3);
        g.setColor(Color.black);
        g.drawLine(xp[0] - 1, yp[0], xp[1] - 1, yp[1]);
        g.drawLine(xp[1], yp[1], xp[2], yp[2]);
        g.drawLine(xp[2], yp[0] - 1, xp[0], yp[0] - 1);
        break;
      }
    }
  }

  /**
   * The mirror of the left button: its triangle points right in orientation 0 and down in
   * orientation 1.
   */
  private static class RightOneTouchButton extends PButton {
    int orientation;
    private SplitPaneDivider divider;

    RightOneTouchButton(SplitPaneDivider divider, int orientation) {
      this.divider = divider;
      this.orientation = orientation;
    }

    public void setBorder(Border b) {
    }

    public void paint(Graphics g) {
      if (divider.splitPane == null)
        return;

      int w = getWidth();
      int h = getHeight();
      int[] xp = new int[3];
      int[] yp = new int[3];

      if (getModel().isArmed()) {
        g.setColor(divider.pressedButtonColor);
      }
      switch (orientation) {
      case 0:
        xp[0] = 0;
        yp[0] = 0;
        xp[1] = w;
        yp[1] = h / 2;
        xp[2] = 0;
        yp[2] = h;
        g.fillPolygon(xp, yp, 3);
        g.setColor(Color.black);
        // Here too the -1 shifts keep the outline edges within the button's last pixel row and
        // column.
        g.drawLine(xp[0], yp[0], xp[1] - 1, yp[1] - 1);
        g.drawLine(xp[1] - 1, yp[1], xp[2] - 1, yp[2]);
        g.drawLine(xp[2], yp[2] - 1, xp[0], yp[0] - 1);
        break;
      case 1:
        xp[0] = 0;
        yp[0] = 0;
        xp[1] = w;
        yp[1] = 0;
        xp[2] = w / 2;
        yp[2] = h;
        g.fillPolygon(xp, yp, 3);
        g.setColor(Color.black);
        g.drawLine(xp[0], yp[0], xp[1], yp[1]);
        g.drawLine(xp[1] - 1, yp[1], xp[2] - 1, yp[2]);
        g.drawLine(xp[2], yp[2], xp[0], yp[0]);
        break;
      }
    }
  }

  /**
   * A tiny toggle drawn as an embossed zigzag while selected and as a single embossed line while
   * not, with a tooltip that depends on its state.
   */
  private static class MiniCheckBox extends PCheckBox {
    String distip;
    String entip;
    private SplitPaneDivider divider;

    public MiniCheckBox(SplitPaneDivider divider) {
      this.divider = divider;
      setOpaque(false);
      setRequestFocusEnabled(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // Both tooltip strings are read once, when the checkbox is constructed.
      distip = PGUIResourceManager.getString("SplitPaneDivider.DISABLE_PR");
      entip = PGUIResourceManager.getString("SplitPaneDivider.ENABLE_PR");
    }

    /**
     * Returns the DISABLE_PR string while the box is selected and the ENABLE_PR string otherwise.
     */
    public String getToolTipText() {
      if (isSelected())
        return distip;
      else
        return entip;
    }

    /**
     * Together with setRequestFocusEnabled(false), this keeps keyboard focus off the checkbox.
     */
    public boolean isFocusTraversable() {
      return false;
    }

    public void paint(Graphics g) {
      Dimension size = getSize();
      // Reads the divider's orientation each time it paints, so, unlike the arrow buttons, the
      // checkbox needs no rebuild when the orientation changes.
      boolean horizontal = (divider.splitOrientation == 0);
      Color bckg = getBackground();
      Color dark = bckg.darker();
      Color brig = bckg.brighter();
      int endX = size.width - 1;
      int endY = size.height - 1;
      int ctrX = size.width;
      int ctrY = size.height - 1;
      if (isSelected()) {
        if (horizontal) {
          // The zigzag turns at quarter heights: a height of 13 gives ctrY 12, so turns at 2, 5, 8
          // and an end at 12; the second pass draws in the brighter color one pixel lower for an
          // embossed look.
          int cenDy = ctrY / 4 - 1;
          int cenDy2 = ctrY * 2 / 4 - 1;
          int cenDy3 = ctrY * 3 / 4 - 1;
          for (int i = 0; i < 2; i++) {
            g.setColor((i == 0) ? dark : brig);
            g.drawLine(0, i, endX, cenDy + i);
            g.drawLine(endX, cenDy + i, 0, cenDy2 + i);
            g.drawLine(0, cenDy2 + i, endX, cenDy3 + i);
            g.drawLine(endX, cenDy3 + i, 0, endY + i - 1);
          }
        }
        else {
          // The same zigzag laid along x: a width of 13 gives turns at x 2, 5 and 8.
          int cenDX = ctrX / 4 - 1;
          int cenDX2 = ctrX * 2 / 4 - 1;
          int cenDX3 = ctrX * 3 / 4 - 1;
          for (int i = 0; i < 2; i++) {
            g.setColor((i == 0) ? dark : brig);
            g.drawLine(i, endY, cenDX + i, 0);
            g.drawLine(cenDX + i, 0, cenDX2 + i, endY);
            g.drawLine(cenDX2 + i, endY, cenDX3 + i, 0);
            g.drawLine(cenDX3 + i, 0, endX + i - 1, endY);
          }
        }
      }
      else {
        if (horizontal) {
          // With width 6, endX is 5, so cenX is 3: a dark line at x 2 and a bright line at x 3.
          int cenX = endX / 2 + 1;
          g.setColor(dark);
          g.drawLine(cenX - 1, 0, cenX - 1, endY);
          g.setColor(brig);
          g.drawLine(cenX, 0, cenX, endY);
        }
        else {
          int cenY = endY / 2 + 1;
          g.setColor(dark);
          g.drawLine(0, cenY - 1, endX, cenY - 1);
          g.setColor(brig);
          g.drawLine(0, cenY, endX, cenY);
        }
      }
    }
  }

  /**
   * Attached only to the two arrow buttons, so any source other than the left button is treated as
   * the right button.
   */
  private class ButtonManager implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (splitPane == null)
        return;
      if (e.getSource() == dividerLeftButton)
        leftAction();
      else
        rightAction();
    }
  }

  /**
   * Does no setup; every field stays empty until initialize is called.
   */
  public SplitPaneDivider(SplitPaneUI splitPaneUI) {
  }

  /**
   * The order matters: setSplitPaneUI must run before splitPane is read, and the button colors
   * must exist before addOneTouchButtons, because setOneTouchButton applies them. The UI passed in
   * must supply a non-null split pane, since splitPane is dereferenced straight away.
   */
  public void initialize(SplitPaneUI newSplitPaneUI) {
    dividerLine = new BorderFactory.ButtonBorder();
    lineRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    this.setLayout(new DividerLayout());
    this.setBorder(UIManager.getBorder("SplitPane.dividerBorder"));
    setSplitPaneUI(newSplitPaneUI);
    splitOrientation = splitPane.getOrientation();
    setRequestFocusEnabled(false);
    setBackground(UIManager.getColor("SplitPane.background"));
    pressedButtonColor = getBackground();
    unpressedButtonColor = getBackground().brighter();
    if (splitPane.isOneTouchExpandable()) {
      addOneTouchButtons();
    }
    proportional = new MiniCheckBox(this);
    // Registered with the shared tooltip manager so its state-dependent text is shown;
    // uninitialize unregisters it.
    ToolTipManager.sharedInstance().registerComponent(proportional);
    proportional.setSelected(splitPane.isProportionalResize());
    proportional.setVisible(splitPane.isProportionalControl());
    proportional.addActionListener(this);
    this.add(proportional);
    this.revalidate();
    this.repaint();
  }

  /**
   * Reverses initialize. The buttons are removed first, while splitPane is still set, because
   * removeOneTouchButtons returns early once splitPane is null.
   */
  public void uninitialize(SplitPaneUI ui) {
    removeOneTouchButtons();
    ToolTipManager.sharedInstance().unregisterComponent(proportional);
    proportional.removeActionListener(this);
    this.remove(proportional);
    proportional = null;
    pressedButtonColor = null;
    unpressedButtonColor = null;
    setBackground(null);
    // Detaches the pane and mouse listeners and clears splitPane, after which paint draws nothing.
    setSplitPaneUI(null);
    setLayout(null);
    dividerLine = null;
    lineRect = null;
  }

  /**
   * Unhooks the old pane before taking the new one, so switching UIs leaves no listeners on the
   * old pane.
   */
  protected void setSplitPaneUI(SplitPaneUI newSplitPaneUI) {
    if (splitPane != null) {
      splitPane.removePropertyChangeListener(this);
      if (mouseHandler != null) {
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        mouseHandler = null;
      }
    }
    splitPaneUI = newSplitPaneUI;
    if (newSplitPaneUI == null) {
      splitPane = null;
    }
    else {
      splitPane = splitPaneUI.getSplitPane();
      if (splitPane != null) {
        if (mouseHandler == null) {
          mouseHandler = new MouseHandler(this);
        }
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        splitPane.addPropertyChangeListener(this);
      }
    }
  }

  public SplitPaneUI getSplitPaneUI() {
    return splitPaneUI;
  }

  /**
   * dividerWidth sets the preferred size, caps the arrow button size, and is used in rightAction's
   * far limit.
   */
  public void setDividerWidth(int dividerWidth) {
    this.dividerWidth = dividerWidth;
  }

  public int getDividerWidth() {
    return dividerWidth;
  }

  public Dimension getPreferredSize() {
    return new Dimension(getDividerWidth(), getDividerWidth());
  }

  public void propertyChange(PropertyChangeEvent pce) {
    // Ignores events from any component other than the pane it is attached to.
    if (pce.getSource() == splitPane) {
      String propName = pce.getPropertyName();
      if ("oneTouchExpandable".equals(propName)) {
        if (splitPane.isOneTouchExpandable())
          addOneTouchButtons();
        else
          removeOneTouchButtons();
      }
      else if ("orientation".equals(propName))
        orientationChanged();
      else if ("proportionalResize".equals(propName)) {
        // The listener is taken off while the box is synced from the pane, so actionPerformed is
        // not told of this change and does not write the value back.
        proportional.removeActionListener(this);
        proportional.setSelected(splitPane.isProportionalResize());
        proportional.addActionListener(this);
      }
      else if ("proportionalControl".equals(propName))
        proportional.setVisible(splitPane.isProportionalControl());
    }
  }

  /**
   * The arrow buttons are rebuilt because each one fixed its orientation when it was built. A drag
   * in progress is finished at the last position p, because its coordinates were measured on the
   * old axis.
   */
  public void orientationChanged() {
    splitOrientation = splitPane.getOrientation();
    if (splitPane.isOneTouchExpandable()) {
      removeOneTouchButtons();
      addOneTouchButtons();
    }
    if (splitPaneUI.isDragging())
      splitPaneUI.finishDragging(mouseHandler.p);
  }

  /**
   * Paints a raised rectangle over the whole area, then the grip line, then lets super paint the
   * children on top; only the width and height of getBounds are used.
   */
  public void paint(Graphics g) {
    if (splitPane != null) {
      Rectangle clip = getBounds();
      g.setColor(getBackground());
      g.fill3DRect(0, 0, clip.width, clip.height, true);
      paintLine(g, clip);
      super.paint(g);
    }
  }

  /**
   * Works out the grip rectangle: with one-touch buttons it starts at 52, past the buttons that
   * end at 42, and otherwise at 12. It is 6 pixels thick, centered, and stops 12 pixels before the
   * far end; e.g. orientation 1, width 300 with buttons gives x 52 and width 236.
   */
  protected void paintLine(Graphics g, Rectangle clip) {
    Insets b = getInsets();
    if (splitOrientation == 1) {
      lineRect.x = splitPane.isOneTouchExpandable() ? 52 : ONE_TOUCH_OFFSET;
      lineRect.height = ONE_TOUCH_SIZE;
      lineRect.y = clip.height / 2 - lineRect.height / 2;
      lineRect.width = clip.width - lineRect.x - ONE_TOUCH_OFFSET;
    }
    else {
      lineRect.y = splitPane.isOneTouchExpandable() ? 52 : ONE_TOUCH_OFFSET;
      lineRect.width = ONE_TOUCH_SIZE;
      lineRect.x = clip.width / 2 - lineRect.width / 2;
      lineRect.height = clip.height - lineRect.y - ONE_TOUCH_OFFSET;
    }
    // Draws only when the line is thinner than the inner cross size: width 10 with insets 1 and 1
    // gives 6 < 8 and draws, while width 8 gives 6 < 6, which is false, so nothing is drawn.
    if ((splitOrientation == 0 && lineRect.width < clip.width - b.left - b.right) ||
        (splitOrientation == 1 && lineRect.height < clip.height - b.top - b.bottom)) {
      if (!getPaintingMiddleLine())
        return;
      // Also skips the line when the divider is too short along its length to hold the line's
      // start plus ONE_TOUCH_SIZE.
      if ((splitOrientation == 0 &&
           clip.height < lineRect.y + ONE_TOUCH_SIZE) ||
          (splitOrientation == 1 &&
           clip.width < lineRect.x + ONE_TOUCH_SIZE))
        return;

      dividerLine.paint(splitPaneUI.getDivider(), g, lineRect.x, lineRect.y, lineRect.width, lineRect.height,
                        true, pressedButtonColor, getBackground());
    }
  }

  public boolean getPaintingMiddleLine() {
    return middleLinePaint;
  }

  /**
   * Repaints so that the change shows at once.
   */
  public void setPaintingMiddleLine(boolean paint) {
    middleLinePaint = paint;
    repaint();
  }

  /**
   * Builds a new pair of buttons with the current orientation and reuses any existing
   * ButtonManager. It does not remove an earlier pair, which is why orientationChanged calls
   * removeOneTouchButtons first.
   */
  protected void addOneTouchButtons() {
    if (splitPane == null)
      return;

    dividerLeftButton = new LeftOneTouchButton(this, splitOrientation);
    dividerRightButton = new RightOneTouchButton(this, splitOrientation);
    this.setOneTouchButton(dividerLeftButton);
    this.setOneTouchButton(dividerRightButton);
    if (buttonManager == null)
      buttonManager = new ButtonManager();
    if (dividerRightButton != null && dividerLeftButton != null) {
      dividerRightButton.addActionListener(buttonManager);
      dividerLeftButton.addActionListener(buttonManager);
      this.add(dividerRightButton);
      this.add(dividerLeftButton);
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Also drops buttonManager, so the next addOneTouchButtons creates a new one.
   */
  protected void removeOneTouchButtons() {
    if (splitPane == null)
      return;

    if (buttonManager != null) {
      if (dividerRightButton != null && dividerLeftButton != null) {
        dividerRightButton.removeActionListener(buttonManager);
        this.remove(dividerRightButton);
        dividerRightButton = null;
        dividerLeftButton.removeActionListener(buttonManager);
        this.remove(dividerLeftButton);
        dividerLeftButton = null;
      }
      buttonManager = null;
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Makes the button transparent, with no border painting and no focus painting or focus requests.
   */
  protected void setOneTouchButton(PButton button) {
    button.setOpaque(false);
    button.setBorderPainted(false);
    button.setBackground(unpressedButtonColor);
    button.setForeground(unpressedButtonColor);
    button.setFocusPainted(false);
    button.setRequestFocusEnabled(false);
  }

  /**
   * p is the divider's coordinate along its axis. With last position 150 and p 150, it requests
   * limit -1 unless p already equals the start inset. With p 380, it clears the limit and restores
   * 150, or the maximum position when the last position is 0.
   */
  public void leftAction() {
    int p = (splitOrientation == 0) ? getX() : getY();
    if (splitPane.getLastDividerPosition() >= p) {
      if (p != (splitOrientation == 0 ? splitPane.getInsets().left : splitPane.getInsets().
                top)) {
        splitPane.setLimitPosition( -1);
      }
    }
    else {
      splitPane.setLimitPosition(0);
      int lp = splitPane.getLastDividerPosition();
      lp = lp != 0 ? lp : splitPane.getMaximumDividerPosition();
      splitPane.setDividerPosition(lp);
    }
  }

  /**
   * With pane width 400, zero insets and dividerWidth 10, the far limit is 390: p 150 requests
   * limit 1, and p 390 does nothing. When p sits at the start inset, it clears the limit and
   * restores the last position, or the minimum when that is 0.
   */
  public void rightAction() {
    int rightLimit = (splitOrientation == 0) ?
        splitPane.getInsets().left : splitPane.getInsets().top;
    int p = (splitOrientation == 0) ? getX() : getY();
    if (p != rightLimit) {
      rightLimit = (splitOrientation == 0) ? (splitPane.getWidth() - splitPane.getInsets().right -
          dividerWidth) : (splitPane.getHeight() - splitPane.getInsets().bottom - dividerWidth);
      if (p < rightLimit)
        splitPane.setLimitPosition(1);
    }
    else {
      splitPane.setLimitPosition(0);
      int lp = splitPane.getLastDividerPosition();
      lp = lp != 0 ? lp : splitPane.getMinimumDividerPosition();
      splitPane.setDividerPosition(lp);
    }
  }

  /**
   * Reads the background image from UIManager; the draw style is applied only when an image is
   * present.
   */
  public void updateUI() {
    super.updateUI();
    Image background = (Image)UIManager.get("SplitPane.dividerBackgroundImage");
    setBackgroundImage(background);
    if (background != null)
      setBackgroundImageDrawStyle(
          PComponent.getImageDrawingStyle((String)UIManager.get("SplitPane.dividerBackgroundImageStyle")));
  }

  /**
   * Pushes the checkbox state to the pane; the pane's resulting proportionalResize event comes
   * back through propertyChange, which resyncs the box with its listener detached.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == proportional)
      splitPane.setProportionalResize(proportional.isSelected());
  }

  /**
   * Also listens to the window, so a drag in progress ends if the window is deactivated.
   */
  protected static class MouseHandler extends MouseAdapter
      implements MouseMotionListener, WindowListener {
    /**
     * p is the last position sent to dragDivider and is reused by finishDragging; min and max are
     * captured when a drag starts; cDividerPosition and cMousePosition anchor the drag offset.
     */
    int p;
    int max;
    int min;
    int cDividerPosition;
    int cMousePosition;
    boolean isHor;
    private SplitPaneDivider divider;
    private Window window;

    protected MouseHandler(SplitPaneDivider divider) {
      this.divider = divider;
    }

    /**
     * Acts only when both sides of the pane hold components, and walks up the parents to find the
     * enclosing Window.
     */
    public void mousePressed(MouseEvent evt) {
      if (evt.getSource() == divider) {
        if (divider.splitPane.getLeft() != null && divider.splitPane.getRight() != null) {
          Component c = divider.getParent();
          while (c instanceof Window == false) {
            c = c.getParent();
          }
          // Releases any earlier window before listening to the new one, so the listener is never
          // attached twice.
          releaseWindow();
          window = (Window) c;
          window.addWindowListener(this);
          Container tbdParent = divider.splitPane.getParent();
          // A press starts a drag only when no limit position is set; otherwise mouseDragged
          // starts it.
          if (divider.splitPane.getLimitPosition() == 0) {
            isHor = divider.splitOrientation == 0;
            max = divider.splitPaneUI.getMaximumDividerPosition(divider.splitPane);
            min = divider.splitPaneUI.getMinimumDividerPosition(divider.splitPane);
            cDividerPosition = isHor ? divider.getX() : divider.getY();
            cMousePosition = isHor ? evt.getX() : evt.getY();
            divider.splitPaneUI.startDragging();
            // The starting position is clamped, e.g. min 20, max 380 and a divider at 10 give p =
            // 20.
            if (cDividerPosition <= min) {
              p = min;
            }
            else if (cDividerPosition >= max) {
              p = max;
            }
            else
              p = cDividerPosition;
            divider.splitPaneUI.dragDivider(p);
          }
        }
        // The press is consumed even when no drag started.
        evt.consume();
      }
    }

    /**
     * Finishes any drag at the last p and stops listening to the window.
     */
    public void mouseReleased(MouseEvent evt) {
      stopDragging();
      releaseWindow();
      evt.consume();
    }

    public void mouseDragged(MouseEvent evt) {
      if (divider.splitPane.getLeft() == null || divider.splitPane.getRight() == null)
        return;
      // a press does not start dragging while a limit position is set, so start it here
      if (divider.splitPaneUI.isDragging() == false && divider.splitPane.getLimitPosition() != 0) {
        isHor = (divider.splitOrientation == 0);
        max = divider.splitPaneUI.getMaximumDividerPosition(divider.splitPane);
        min = divider.splitPaneUI.getMinimumDividerPosition(divider.splitPane);
        cDividerPosition = isHor ? divider.getX() : divider.getY();
        cMousePosition = isHor ? evt.getX() : evt.getY();
        divider.splitPaneUI.startDragging();
        if (cDividerPosition <= min) {
          p = min;
        }
        else if (cDividerPosition >= max) {
          p = max;
        }
        else
          p = cDividerPosition;
        divider.splitPaneUI.dragDivider(p);
      }
      // Only events from the divider itself move it.
      if (evt.getSource() == divider) {
        int currentMouse;
        // Adds the mouse's movement since the press to the divider's starting position: 150 - 4 +
        // 24 = 170, which is then clamped to the range min to max.
        currentMouse = isHor ? cDividerPosition - cMousePosition + evt.getX() :
            cDividerPosition - cMousePosition + evt.getY();
        if (currentMouse < min || currentMouse > max)
          p = currentMouse < min ? min : max;
        else
          p = currentMouse;
        divider.splitPaneUI.dragDivider(p);
      }
      evt.consume();
    }

    /**
     * Shows the default cursor within 3 pixels of either arrow button, the resize cursor inside
     * the divider (allowing one pixel of slack at -1), and the default cursor elsewhere.
     */
    public void mouseMoved(MouseEvent evt) {
      int currentX = evt.getX();
      int currentY = evt.getY();
      Rectangle dividerBounds = divider.getBounds();
      Rectangle left = null;
      Rectangle right = null;
      // Reads the button bounds only when the pane is one-touch expandable; otherwise left and
      // right stay null and are never read.
      if (divider.splitPane.isOneTouchExpandable()) {
        left = divider.dividerLeftButton.getBounds();
        right = divider.dividerRightButton.getBounds();
      }
      Cursor newCursor;

      if (divider.splitPane.isOneTouchExpandable() &&
          (currentX >= left.x - 3 && currentX <= left.x + left.width + 3 &&
           currentY >= left.y - 3 && currentY <= left.y + left.height + 3 ||
           currentX >= right.x - 3 && currentX <= right.x + right.width + 3 &&
           currentY >= right.y - 3 && currentY <= right.y + right.height + 3))
        newCursor = defaultCursor;
      else if (currentX >= -1 && currentX <= dividerBounds.width &&
               currentY >= -1 && currentY <= dividerBounds.height)
        newCursor = (divider.splitOrientation == 1) ? verticalCursor : horizontalCursor;
      else
        newCursor = defaultCursor;
      // setCursor is called only when the cursor actually changes.
      if (divider.getCursor() != newCursor)
        divider.setCursor(newCursor);
    }

    /**
     * Checks for a null UI so that it is harmless after uninitialize.
     */
    private void stopDragging() {
      if (divider.splitPaneUI != null && divider.splitPaneUI.isDragging())
        divider.splitPaneUI.finishDragging(p);
    }

    private void releaseWindow() {
      if (window != null) {
        window.removeWindowListener(this);
        window = null;
      }
    }

    /**
     * Ends the drag and restores the cursor when the window loses activation, since the release
     * event may then never arrive.
     */
    public void windowDeactivated(WindowEvent e) {
      stopDragging();
      releaseWindow();
      divider.setCursor(defaultCursor);
    }

    /**
     * Left empty; only deactivation matters to the drag.
     */
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
  }
}

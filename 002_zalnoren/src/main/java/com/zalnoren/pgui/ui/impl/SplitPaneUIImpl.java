package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.SplitPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SplitPaneUIImpl extends ComponentUIImpl implements SplitPaneUI {

  protected PSplitPane splitPane; //the PSplitpane this ui is linked with

  protected PropertyChangeListener propertyListener;

  /**
   * Layout treats any value other than 0 as vertical.
   */
  protected int orientation; //orientation, 0 horizontal or 1 vertical

  protected SplitPaneDivider divider; //the divider

  protected int dividerWidth; //the width of the divider

  protected int lastDragPos;
  //a local variable needed to check where the divider has been released
  // while being dragged

  protected int dragStartingPos;
  //the divider position at the moment dragging started

  protected LayoutSplitManager layoutManager;
  //layout manager for this split pane

  protected Component leftComp; //left component of the split
  protected Component rightComp; //right component of the split

  /**
   * While set, layout uses limitPosition instead of the stored divider position.
   */
  protected boolean limitPositionSet = false; //indicates whether the divider
  //is pinned to a limit position

  private boolean isDragging = false; //flag checking whether the user is
  // currently dragging the divider

  private int limitPosition;
  /**
   * NEGATIVE and POSITIVE equal the literal -1 and 1 that layoutContainer and MoveAction compare
   * limitPosition with.
   */
  public final int NEGATIVE = -1; //constants for 'NAVIGATION CODES'
  public final int POSITIVE = 1;
  public final int MINIMUM = -2;
  public final int MAXIMUM = 2;


  /**
   * Layout manager for PSplitPane.
   */
  protected class LayoutSplitManager implements LayoutManager2 {

    LayoutSplitManager() {}

    /**
     * Returns the default float value
     * @param container The container for which the layout is generated
     * @return The default float value
     */
    public float getLayoutAlignmentX(Container container) {
      return 0.0f;
    }

    /**
     * Returns the default float value
     * @param container The container for which the layout is generated
     * @return The default float value
     */
    public float getLayoutAlignmentY(Container container) {
      return 0.0f;
    }

    /**
     * Empty implementation
     * @param container The container for which the layout is generated
     */
    public void invalidateLayout(Container container) {}

    /**
     * Positions the children components in the given container.
     * @param container The container for which the layout is generated
     */
    public void layoutContainer(Container container) {
      Dimension size = container.getSize();
      // if the commponent's container has no size
      if (size.height <= 0 || size.width <= 0) {
        // A pane with no area places nothing. Its size is still recorded as the base for the next
        // size change.
        lastSize = size;
        return;
      }
      // if the container does not have children
      if (leftComp == null && rightComp == null) {
        // The divider is hidden when neither component is present.
        divider.setBounds(0, 0, 0, 0);
        lastSize = size;
        return;
      }
      Insets insets = splitPane.getInsets();
      int lastPos = splitPane.getLastDividerPosition();
      Dimension leftMinSize = null;
      // leftMinSize doubles as a flag. It is non-null only after an earlier layout, with
      // proportional resize off and resize-left on, and only then does the divider follow a change
      // in pane size. Example: growing from 400 to 500 wide moves a last position of 150 to 250.
      if ((leftComp != null) && (lastSize != null)
          && !splitPane.isProportionalResize()
          && splitPane.getResizeLeft()) {
        leftMinSize = leftComp.getMinimumSize();
      }

      if (orientation == 0) {
        int availableHeight = 0;
        int availableWidth = 0;
        int left = 0;
        int top = 0;

        // if the size of the parent has changed
        if ((lastSize != null) && (leftMinSize != null)) {
          // determine the new last position of the divider
          lastPos += (size.width - lastSize.width);
          // if the last position of the divider is out of the left comp's Bounds
          if (lastPos < leftMinSize.width + insets.left) {
            // Shrinking never pushes the divider below the left component's minimum width plus the
            // left inset.
            lastPos = leftMinSize.width + insets.left;
          }
        }

        //  calculate Bounds for left component
        availableHeight = size.height - insets.top - insets.bottom;
        top = insets.top;
        availableWidth = size.width - insets.left - insets.right;
        left = insets.left;

        if (leftComp != null) {
          // if the divider is pinned to a limit position
          if (limitPositionSet) {
            // -1 collapses the left component to empty bounds, and 1 gives it all the space except
            // the divider. The divider is placed after the left component's actual width, so a
            // collapsed left component puts it at the left inset. Any other value leaves the left
            // bounds as they were.
            if (limitPosition == (-1)) {
              leftComp.setBounds(0, 0, 0, 0);
            } else if (limitPosition == 1) {
                leftComp.setBounds(
                    left,
                    top, availableWidth - dividerWidth, availableHeight);
            }
          } else {
            // Branch order matters. A missing right component pins the divider. A left component
            // that already has a width, from an earlier layout or from setDividerPosition, follows
            // lastPos. A zero width means it was never sized, so it gets its preferred or minimum
            // width.
            if (rightComp == null) {
              // there is no right component
              leftComp.setBounds(left, top, availableWidth - dividerWidth, availableHeight);
              // Pinning here sends later layouts down the limit branch until the flag is cleared,
              // for example by setDividerPosition.
              limitPositionSet = true;
              limitPosition = 1;

            } else if (leftComp.getSize().width != 0) {
              // an left comp is exists and it has valid size
              if (lastPos >= availableWidth - dividerWidth) {
                // if the new last position is greater than the right gap
                leftComp.setBounds(left, top, availableWidth - dividerWidth, availableHeight);
              } else {
                //the new position is inside of the reght gap
                leftComp.setBounds(left, top, lastPos - left, availableHeight);
              }
            } else {
              //  resizing vertically - resize the left component to its Bounds.width
              // OR the all possible width for the left component
              if (leftComp.getPreferredSize().width >= availableWidth) {
                // if the Bounds of the left comp are greater than the available width
                int w = leftComp.getMinimumSize().width;
                // When the preferred width does not fit, the minimum width is used. The divider
                // position is recorded so that later moves start from it.
                leftComp.setBounds(left, top, w, availableHeight);
                splitPane.setLastDividerPosition(left + w);

              } else {
                // the Bounds of the left component are in the valid range
                leftComp.setBounds(left, top, leftComp.getPreferredSize().width, availableHeight);
                    splitPane.setLastDividerPosition(
                        left + leftComp.getSize().width);
              }
            }
          }
          //  the next component need be resized to fill in the rest space
          left += leftComp.getSize().width;
        }

        // place the divider
        divider.setBounds(left, top, dividerWidth, availableHeight);

        //  place the second comp
        left += dividerWidth;
        // The right component gets whatever is left. Example: width 500, insets 5 on each side,
        // left width 145 and divider 6 give left = 156 and a remaining width of 339, which ends at
        // 495.
        availableWidth -= (left - insets.left);

        if (rightComp != null) {
          rightComp.setBounds(left, top, availableWidth, availableHeight);
        }
        // if the resize type of the left comp is set to be left and if the size
        // of the panel has changed - adjust the divider position accordingly
        if ((leftMinSize != null) && (lastSize.width != size.width)) {
          // Stores where the divider ended up after the pane size changed, so the next move or
          // layout starts from the clamped position. lastSize is non-null here because leftMinSize
          // was set.
          splitPane.setLastDividerPosition(divider.getX());
        }

      } else {
        //orientation == VERTICAL
        int availableHeight = 0;
        int availableWidth = 0;
        int left = 0;
        int top = 0;

        // if the size of the parent has changed
        if (leftMinSize != null) {
          // determine the new last position of the divider
          lastPos += (size.height - lastSize.height);
          // if the last position of the divider is out of the left comp's Bounds
          if (lastPos < leftMinSize.height + insets.top) {
            // leftMinSize is non-null only when lastSize was non-null, so the size change above
            // needs no separate lastSize check. Shrinking never pushes the divider above the left
            // minimum height plus the top inset.
            lastPos = leftMinSize.height + insets.top;
          }
        }

        // place the first component
        availableHeight = size.height - insets.top - insets.bottom;
        top = insets.top;
        availableWidth = size.width - insets.left - insets.right;
        left = insets.left;

        if (leftComp != null) {
          // if the divider is pinned to a limit position
          if (limitPositionSet) {
            if (limitPosition == (-1)) {
              leftComp.setBounds(0, 0, 0, 0);
            } else if (limitPosition == 1) {
              leftComp.setBounds(left, top, availableWidth, availableHeight - dividerWidth);
            }
          } else {
            if (rightComp == null) {
              // there is no right component
              leftComp.setBounds(left, top, availableWidth, availableHeight - dividerWidth);
              limitPositionSet = true;
              limitPosition = 1;
            } else if (leftComp.getSize().height != 0) {
              // an left comp is exists and it has valid size
              if (lastPos >= availableHeight - dividerWidth) {
                // if the new last position is greater than the right gap
                leftComp.setBounds(left, top, availableWidth, availableHeight - dividerWidth);
              } else {
                //the new position is inside of the reght gap
                leftComp.setBounds(left, top, availableWidth, lastPos - top);
              }

            } else {
              // resizing horizontally - resize the left component to its
              // Bounds.height OR the all possible width  for the left
              // component
              if (leftComp.getPreferredSize().height >= availableHeight) {
                // if the Bounds of the left comp are greater than the
                // available height
                int h = leftComp.getMinimumSize().height;
                leftComp.setBounds(left, top, availableWidth, h);
                splitPane.setLastDividerPosition(top + h);
              } else {
                // the Bounds of the left component are in the valid range
                leftComp.setBounds(left, top, availableWidth, leftComp.getPreferredSize().height);
                splitPane.setLastDividerPosition(top + leftComp.getSize().height);
              }
            }
          }
          //  the next component need be resized to fill in the rest space
          top += leftComp.getSize().height;
        }

        // place the divider
        divider.setBounds(left,top, availableWidth, dividerWidth);

        //  place the second comp
        top += dividerWidth;
        availableHeight -= (top - insets.top);
        if (rightComp != null) {
          rightComp.setBounds(left, top, availableWidth, availableHeight);
        }
        // if the resize type of the left comp is set to be left and if the size
        // of the panel has changed - adjust the divider position accordingly
        if ((leftMinSize != null) && (lastSize.height != size.height)
            ) {
          splitPane.setLastDividerPosition(divider.getY());
        }
      }
      // Recorded last so the next layout can compute the size change. Every early return records
      // it too.
      lastSize = size;
    }

    /**
     * Returns the minimum size of the given container
     * @param container The container for which the layout is generated
     * @return The minimum size of the given container
     */
    public Dimension minimumLayoutSize(Container container) {

      Insets insets = splitPane.getInsets();
      int horizontal = 0;
      int vertical   = 0;
      int wight      = 0;
      int height     = 0;
      Dimension result = new Dimension(0, 0);

      // With neither component present the size is zero, even though the divider is still a child.
      if (leftComp == null && rightComp == null) {
        return result;
      }

      // Null insets count as zero.
      if (insets != null) {
        horizontal = insets.left + insets.right;
        vertical   = insets.top + insets.bottom;
      }

      //get the minimum height and wight of the sum of components
      if (orientation == 0) {
        // Every child is counted, including the divider added in installDefaults, so the divider's
        // own minimum adds to the total along the split. Example: minimum widths 100, 6 and 80,
        // heights 40, 0 and 60, and insets of 2 on each side give 190 by 64.
        for (int i = 0; i < splitPane.getComponentCount(); i++) {
          Dimension min = splitPane.getComponent(i).getMinimumSize();
          wight += min.width;
          height = (min.height > height) ? min.height : height;
        }
      } else {
        for (int i = 0; i < splitPane.getComponentCount(); i++) {
          Dimension min = splitPane.getComponent(i).getMinimumSize();
          height += min.height;
          wight  = (min.width > wight) ? min.width : wight;
        }
      }

      return new Dimension(wight + horizontal, height + vertical);
    }

    /**
     * Returns the preferred size of the given container
     * @param container The container for which the layout is generated
     * @return The preferred size of the given container
     */
    public Dimension preferredLayoutSize(Container container) {

      Insets insets = splitPane.getInsets();
      int horizontal = 0;
      int vertical   = 0;
      int wight      = 0;
      int height     = 0;
      Dimension result = new Dimension(0, 0);

      if (leftComp == null && rightComp == null) {
        return result;
      }

      if (insets != null) {
        horizontal = insets.left + insets.right;
        vertical   = insets.top + insets.bottom;
      }

      //get the preferred height and wight of the sum of components
      if (orientation == 0) {
        // Same sums as the minimum size, taken over preferred sizes, with the divider included.
        for (int i = 0; i < splitPane.getComponentCount(); i++) {
         Dimension min = splitPane.getComponent(i).getPreferredSize();
          wight += min.width;
          height = (min.height > height) ? min.height : height;
        }
      } else {
        for (int i = 0; i < splitPane.getComponentCount(); i++) {
          Dimension min = splitPane.getComponent(i).getPreferredSize();
          height += min.height;
          wight  = (min.width > wight) ? min.width : wight;
        }
      }

      return new Dimension(wight + horizontal, height + vertical);
    }

    /**
     * Returns the maximum size of the given container
     * @param container The container for which the layout is generated
     * @return The maximum size of the given container
     */
    public Dimension maximumLayoutSize(Container container) {
      // The pane itself puts no upper bound on its size.
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Empty implementation
     * @param key The key
     * @param comp The PComponent
     */
    public void addLayoutComponent(String key, Component comp) {}

    /**
     * Empty implementation
     * @param comp The Component
     */
    public void removeLayoutComponent(Component comp) {}

    /**
     * Empty implementation
     * @param comp The Component
     * @param constraints The Components constraints
     */
    public void addLayoutComponent(Component comp,
                                   Object constraints) {}
  }


  /**
   * Checks if the move is allowed to be made and makes it, if so.
   */
  public class MoveAction implements ActionListener {
    /**
     * Captured when the key actions are installed. installKeyboardActions runs again on an
     * orientation change and picks up the divider current at that time.
     */
    SplitPaneDivider divider;
    int direction;

    public MoveAction(SplitPaneDivider divider, int direction) {
      this.divider = divider;
      this.direction = direction;
    }

    /**
     * Checks whether making a given move is allowed.
     */
    public boolean shouldMove(int state, int move) {
      // state is the proposed position, and only the sign of move matters. A negative move checks
      // the lower bound, a positive move the upper bound, and zero always passes. Both components
      // must be non-null here.
      Insets insets        = splitPane.getInsets();

      Dimension leftMinSize  = leftComp.getMinimumSize();
      Dimension rightMinSize = rightComp.getMinimumSize();

      if (splitPane.getOrientation() == 0) {
        if (move < 0) {
          if (state < leftMinSize.width + insets.left) {
            return false;
          }
        } else if (move > 0) {
          // Example: width 500, insets 5 on each side, right minimum 80 and divider 6 refuse
          // positions above 404. This matches getMaximumDividerPosition.
          if (state > splitPane.getWidth() - insets.right
              - insets.left - rightMinSize.width - dividerWidth) {
            return false;
          }
        }
      } else {
        if (move < 0) {
          if (state < leftMinSize.height + insets.top) {
            return false;
          }
        } else if (move > 0) {
          if (state > splitPane.getHeight() - insets.top
              - insets.bottom - rightMinSize.height - dividerWidth) {
            return false;
          }
        }
      }
      return true;
    }

    /**
     * Moves the divider one step or to a limit, depending on the direction.
     */
    public void actionPerformed(ActionEvent ev) {
      // Each key press moves the divider by 5 pixels.
      int rate = (direction > 0) ? 5 : -5 ;
      int state = splitPane.getDividerPosition();
      int orientation = splitPane.getOrientation();
      splitPane.getInsets();

      if (direction == NEGATIVE || direction == POSITIVE) {
        if ((leftComp == null) || (rightComp == null)) {
          return; //just to avoid null pointer exception
        }
        if (isLimitPositionSet()) {
          Dimension sizeDif = null;

          // A pinned divider is first turned back into a real position. From the collapsed limit
          // it jumps forward by the left minimum; from the full limit it jumps back by the right
          // minimum. Example: state 10, left minimum 100 and a POSITIVE step test 115. The pin is
          // cleared even if the step is then refused.
          if (limitPosition == (-1)) {
            sizeDif     = leftComp.getMinimumSize();
            state      += orientation == 0 ?
              sizeDif.width : sizeDif.height;
          } else if (limitPosition == 1) {
            sizeDif     = rightComp.getMinimumSize();
            state      -= orientation == 0 ?
                           sizeDif.width : sizeDif.height;
          }
          setLimitPositionSet(false);
        }
        if (shouldMove(state + rate, rate)) {
          splitPane.setDividerPosition(state + rate);
        }
      } else if (direction == MINIMUM) {
        // MINIMUM and MAXIMUM hand off to the divider and skip the step logic.
        divider.leftAction();
        return;

      } else if (direction == MAXIMUM) {
        divider.rightAction();
        return;
      }
    }
  }

  /**
   * Handles the PropertyChanges events for this ui class.
   */
  public class PropertyHandler implements PropertyChangeListener {

    /**
     * The method called by the observer to handle the notification.
     * @param event The PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent event) {

      // Only events from the installed pane are handled.
      if (event.getSource() == splitPane) {
        String property = event.getPropertyName();

        if (property.equals("dividerWidth")) {
          // Need to update the dividers new width.
          dividerWidth = splitPane.getDividerWidth();
          divider.setDividerWidth(dividerWidth);
          splitPane.revalidate(); //the layout may need validation
        } else if (property.equals("orientation")) {
          // Need to update the new orientation of the divider.
          orientation = splitPane.getOrientation();
          // uninstall the key actions on the ui for the former
          // orientation and set up new ones which correspond
          // to the new orientation
          uninstallKeyboardActions(splitPane);
          // All eight bindings are removed first, whatever the orientation, so none from the old
          // orientation remain.
          installKeyboardActions(splitPane);
          // Re-applies the current position so the layout is redone along the new axis.
          splitPane.setDividerPosition(splitPane.getDividerPosition());
        } else if (property.equals("left") || property.equals("right")) {
          //left or right components has changed, do necessary actions
          leftComp = splitPane.getLeft();
          rightComp = splitPane.getRight();
          if ((leftComp != null) && (rightComp != null)) {
            // The position is re-applied only when both sides exist, because setDividerPosition
            // resizes the left component.
            setDividerPosition(splitPane, splitPane.getLastDividerPosition());
          }
        }
      }
    }
  }

  protected Dimension lastSize;

  /**
   * Creates a new instance of SplitPaneUIImpl
   */
  public static ComponentUI createUI(PComponent comp) {
    return new SplitPaneUIImpl();
  }

  /**
   * Installs the UI
   * @param c The PComponent
   */
  public void installUI(PComponent c) {
    // splitPane must be set first, because the install steps use the field, not the parameter.
    // Keyboard actions come after the defaults because each MoveAction captures the divider
    // created there.
    splitPane = (PSplitPane) c;
    installDefaults(c);
    installListeners(c);
    installKeyboardActions(c);
  }

  /**
   * Installs the UI resources
   */
  public void installDefaults(PComponent c) {
    leftComp = splitPane.getLeft();
    rightComp = splitPane.getRight();

    if (divider == null){
      divider = new SplitPaneDivider(this);
    }
    divider.initialize(this);

    //get divider width from the UIManager and set it to the component
    splitPane.setDividerWidth(UIManager.getInt("SplitPane.dividerSize"));
    // The property handler is not registered yet, so the cached width and the divider are updated
    // here directly.
    dividerWidth = splitPane.getDividerWidth();
    divider.setDividerWidth(dividerWidth);

    // The layout manager ignores the "divider" key and finds the divider through the field.
    splitPane.add(divider, "divider");

    splitPane.setBorder(UIManager.getBorder("SplitPane.border"));
    splitPane.setBackground(UIManager.getColor("SplitPane.background"));
    splitPane.setForeground(UIManager.getColor("SplitPane.foreground"));

    orientation = splitPane.getOrientation();

    if ( layoutManager == null ) {
      layoutManager = new LayoutSplitManager();
    }

    splitPane.setLayout(layoutManager);
  }

  /**
   * Installs the listeners for this UI
   */
  public void installListeners(PComponent c) {
    if (propertyListener == null) {
      propertyListener = new PropertyHandler();
    }
    splitPane.addPropertyChangeListener(propertyListener);
  }

  /**
   * Uninstalls the UI
   */
  public void uninstallUI(PComponent c) {

    uninstallKeyboardActions(c);
    uninstallListeners(c);
    uninstallDefaults(c);
      // splitPane is cleared last because every uninstall step above uses it. From then on the
      // size getters return zero instead of touching the released layout manager.
      splitPane = null;
  }

  /**
   * Uninstalls the UI's resources
   */
  public void uninstallDefaults(PComponent c) {
    splitPane.setLayout(null);
    layoutManager = null;

    splitPane.setBorder(null);

    //uninstall resources for the divider
    if (divider != null) {
      divider.uninitialize(this);
      splitPane.remove(divider);
      divider = null;
    }

    leftComp = null;
    rightComp = null;
  }

  /**
   * Uninstalls the listeners
   */
  public void uninstallListeners(PComponent c) {
    // uninstall the listeners on the splitpane
    if (propertyListener != null) {
      splitPane.removePropertyChangeListener(propertyListener);
    }
    propertyListener = null;
  }

  /**
   * Installs the Keyboard actions.
   * Which actions are to be installed depend on the orientation of the SplitPane.
   * @param c The component to install the actions on.
   */
  public void installKeyboardActions(PComponent c) {
    MoveAction leftAction  = new MoveAction(divider, NEGATIVE);
    MoveAction rightAction = new MoveAction(divider, POSITIVE);
    MoveAction minAction = new MoveAction(divider, MINIMUM);
    MoveAction maxAction = new MoveAction(divider, MAXIMUM);

    // Horizontal binds Ctrl+Alt with Left, Right, Home and End; vertical binds Up, Down, Page Up
    // and Page Down. Any other orientation value registers nothing.
    switch (orientation) {

      case 0:
        splitPane.registerKeyboardAction(leftAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                                                                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                         );
        splitPane.registerKeyboardAction(rightAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                                                                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                         );
        splitPane.registerKeyboardAction(minAction,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
                                                               KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                        1
                                        );
        splitPane.registerKeyboardAction(maxAction,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_END,
                                                               KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                        1
                                        );
        break;

      case 1:
        splitPane.registerKeyboardAction(leftAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_UP,
                                                                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                         );
        splitPane.registerKeyboardAction(rightAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                                                                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                         );
        splitPane.registerKeyboardAction(minAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
                                                          KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                        );
        splitPane.registerKeyboardAction(maxAction,
                                         KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
                                                                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                                         1
                                         );

        break;

    }
  }

  /**
   * Uninstalls the Keyboard actions for both orientations.
   * @param c The component to uninstall the actions on.
   */
  public void uninstallKeyboardActions(PComponent c) {
    //left,right,min,max

    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));

    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));

    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));

    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
    splitPane.unregisterKeyboardAction(
       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
  }

  /**
   * Returns the orientation of the divider.
   * @return The orientation of the divider.
   */
  public int getOrientation() {
    return orientation;
  }

  /**
   * Sets the orientation.
   * @param orientation The SplitPane orientation.
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Returns the PSplitPane the UI is installed on.
   * @return The PSplitPane the UI is installed on.
   */
  public PSplitPane getSplitPane() {
    return splitPane;
  }

  /**
   * Returns the divider for this UI.
   * @return The divider for this UI.
   */
  public Component getDivider() {
    return divider;
  }

  /**
   * Returns the last drag position of the splitPane's divider.
   * @return The last drag pos. of the splitPane's divider.
   */
  public int getLastDragPosition() {
    return lastDragPos;
  }

  /**
   * Sets the lastDrag postion of the divider.
   * @param lastDragPos The drag position to be set.
   */
  public void setLastDragPosition(int lastDragPos) {
      this.lastDragPos = lastDragPos;
  }

  /**
   * Sets the position of the divider by resizing the left component.
   * @param pane The PSplitPane whose insets and size are used.
   * @param location The location of the divider in pixels.
   */
  public void setDividerPosition(PSplitPane pane, int location) {
    // Any explicit position clears a pin.
    if (isLimitPositionSet()) {
      setLimitPositionSet(false); // setting was different from the default one
    }

    // adjust the last divider location of slitPane
    splitPane.setLastDividerPosition(location);

    //apply the new position to the divider
    int position = 0;

    // determine the postionof the divider in the panel
    Insets insets = pane.getInsets();
    // location is in pane coordinates and is stored that way. The left component's size excludes
    // the inset and never goes negative. Example: a left inset of 5 and location 150 give a width
    // of 145, and location 3 gives 0.
    if (orientation == 0) {
      location -= insets.left;
      location = Math.max(0, location);
      position = location; // new left comp size
    } else {
      location -= insets.top;
      location = Math.max(0, location);
      position = location; // new left comp size
    }

    // position defines the size of the panel
    if (orientation == 0) {
      // validate() then lays out from this size. A size of 0 makes the layout treat the left
      // component as unsized and fall back to its preferred size. leftComp must be non-null.
      leftComp.setSize(position, pane.getHeight());
    } else
      leftComp.setSize(pane.getWidth(), position);
    splitPane.validate();
  }

  /**
   * Gets the position of the divider.
   * Specified by the orientation of the divider.
   * @param splitPane The splitPane to get the divider position of.
   * @return The divider position.
   */
  public int getDividerPosition(PSplitPane splitPane) {
    // Reads the divider's bounds from the last layout, so a position that has not been validated
    // yet is not reflected.
    if (orientation == 0) {
      return divider.getX();
    } else
      return divider.getY();
  }

  /**
   * Returns the minimum divider position specified by the orientation of
   * the divider.
   * @param splitPane The splitPane to get the minimum position for.
   * @return The minimum division position.
   */
  public int getMinimumDividerPosition(PSplitPane splitPane) {
    int result = 0;

    //the available space for the left component
    if ((leftComp == null) || (rightComp == null)) {
      // Zero when either side is missing.
      return result;
    }

    Insets insets = splitPane.getInsets();
    Dimension leftMinSize = leftComp.getMinimumSize();
    if (orientation == 0) {
      result = insets.left + leftMinSize.width;
    } else {
      result = insets.top + leftMinSize.height;
    }

    return result;
  }

  /**
   * Returns the maximum divider position for a given splitpane. The max
   * position is specified by the orientation of the splitpane.
   * @param pane The splitpane to get the max. position for.
   */
  public int getMaximumDividerPosition(PSplitPane pane) {
    int result = 0;

    Dimension size = pane.getSize();
    if ((rightComp == null) || (leftComp == null)) {
      return result;
    }

    //the available space for the left component
    Insets insets = splitPane.getInsets();
    Dimension rightMinSize = rightComp.getMinimumSize();
    if (orientation == 0) {
      result = size.width - rightMinSize.width - (insets.left + insets.right);
    } else {
      result = size.height - rightMinSize.height - (insets.top + insets.bottom);
    }
    result -= dividerWidth;

    // Never below the minimum position, so a pane too small for both minimums still yields a
    // single value.
    return Math.max(result, getMinimumDividerPosition(pane));
  }

  public void paint(Graphics g,PComponent c) {
  }

  /**
   * Checks whether the user is currently dragging the divider
   * @return True if the divider is currently dragging, false otherwise.
   */
  public boolean isDragging() {
    return isDragging;
  }

  /**
   * Starts dragging.
   * Called from the divider when drag begins.
   */
  public void startDragging() {
      // A drag starts from the divider's laid-out position.
      dragStartingPos = getDividerPosition(splitPane);
      lastDragPos = dragStartingPos;
    }

  /**
   * Called while dragging; stores the new drag position and repaints
   * the old and new divider areas.
   * @param position The position to set the divider at.
   */
  public void dragDivider(int position) {
    this.isDragging = true;

    // Only two strips are repainted, one at the old position and one at the new, each one divider
    // wide. An unchanged position repaints nothing.
    if (getLastDragPosition() != position) {
      int lastDragPos = getLastDragPosition();
      Insets insets = splitPane.getInsets();

      int height = splitPane.getHeight() - insets.top - insets.bottom;
      int width  = splitPane.getWidth() - insets.left - insets.right;

      isDragging = true;
      setLastDragPosition(position);
      if (orientation == 0) {
        splitPane.repaint(lastDragPos, insets.top, dividerWidth, height);
        splitPane.repaint(position, insets.top, dividerWidth, height);
      } else {
        splitPane.repaint(insets.left, lastDragPos, width, dividerWidth);
        splitPane.repaint(insets.left, position, width, dividerWidth);
      }
    }
  }

  /**
   * Finishes dragging.
   * Called from the divider when drag ends. If the divider was moved, it is
   * placed at the given position; otherwise only the divider is repainted.
   */
  public void finishDragging(int position) {
    isDragging = false;

    // If the last drag position equals the divider position, nothing moved and only the divider is
    // repainted. After a move, the drag position is reset to where the drag began.
    if (getLastDragPosition() != getDividerPosition(splitPane)) {
      setDividerPosition(splitPane, position);
      setLastDragPosition(dragStartingPos);
      splitPane.validate();
      splitPane.repaint();
    } else {
      divider.repaint();
    }
  }

  /**
   * Paints the divider at its last drag position while dragging.
   * @param g The Graphics to paint with
   */
  public void paintDraggingDivider(Graphics g) {
    // The gray bar is drawn only while a drag is in progress, at the last drag position.
    if (!isDragging) {
      return;
    } else {
      int lastPos = getLastDragPosition();
      Insets insets = splitPane.getInsets();
      int lineWidth = splitPane.getWidth() - insets.left - insets.right;
      int lineHeight = splitPane.getHeight() - insets.top - insets.bottom;

      g.setColor(Color.gray);

      if (orientation == 0) {
        g.fillRect(lastPos, insets.top, dividerWidth, lineHeight);
      } else {
        g.fillRect(insets.left, lastPos, lineWidth, dividerWidth);
      }
    }
  }

  /**
   * Returns the preferred size for the component.
   * @param c the component to check
   * @return the preferred size for the component
   */
  public Dimension getPreferredSize(PComponent c) {
    if (splitPane == null || (leftComp == null && rightComp == null)) {
      return new Dimension(0, 0);
    }
    // The null check comes first because uninstall releases the layout manager.
    return layoutManager.preferredLayoutSize(splitPane);
  }

  /**
   * Returns the minimum size for the component.
   * @param c the component to check
   * @return the minimum size for the component
   */
  public Dimension getMinimumSize(PComponent c) {
    if (splitPane == null || (leftComp == null && rightComp == null)) {
      return new Dimension(0, 0);
    }
    return layoutManager.minimumLayoutSize(splitPane);
  }

  /**
   * Returns the maxmum size for the component.
   * @param c the component to check
   * @return the maxmum size for the component
   */
  public Dimension getMaximumSize(PComponent c) {
    if (splitPane == null || (leftComp == null && rightComp == null)) {
      return new Dimension(0, 0);
    }
    return layoutManager.maximumLayoutSize(splitPane);
  }

  /**
   * Returns the insets of a component.
   * @param c the component to check
   * @return the insets of a component
   */
  public Insets getInsets(PComponent c) {
    return null;
  }

  /**
   * Pins the divider to a limit position: NEGATIVE collapses the left
   * component, POSITIVE gives it all the available space.
   * @param comp  NEGATIVE or POSITIVE
   */
  public void setLimitPosition(int comp) {
    // The flag is raised for any argument. Values other than NEGATIVE and POSITIVE keep the
    // previous limitPosition.
    limitPositionSet = true;

    if (comp == NEGATIVE) {
      limitPosition = comp;
    } else if (comp == POSITIVE) {
        limitPosition = comp;
    }
  }

  /**
   * Returns the limit position.
   * @return the limit position.
   */
  public int getLimitPosition() {
      return limitPosition;
  }

  /**
   * Sets the value of the limit set flag.
   * @param mode true or false
   */
  public void setLimitPositionSet(boolean mode) {
    if (mode != limitPositionSet) {
    limitPositionSet = mode;
    }
  }

  /**
   * Returnes the value of the limit set flag.
   * @return true or false
   */
  public boolean isLimitPositionSet() {
    return limitPositionSet;
  }
}

package com.zalnoren.pgui;

import com.zalnoren.pgui.ui.SplitPaneUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 
 * PSplitPane is a two component container which has a horizontal or
 * vertical way of arranging them. It is very similar to the Swing analogue.
 * The contained components could be added after the object creation or by passing
 * them as parameters to the constructors. The special constraints which can
 * be used are the following: <br>
 * LEFT - add the component as left/top child <br>
 * RIGHT - add the component as right/bottom child <br>
 * DIVIDER - used for the divider component (internal) <br>
 * The way to use these constraints is:<br>
 * <code>splitPane.add(component, PSplitPane.LEFT);</code> <br>
 * 
 * 
 */
public class PSplitPane extends PComponent
{

   /**
    * The UI key for this component in the UIManager
    */
   private static final String uiKey = "SplitPaneUI";

   /**
    * Horizontal or vertical split of this one
    */
   protected int orientation;

   /**
    * The width/height of the divider (depending of
    * the orientation)
    */
   protected int dividerWidth;

   /**
    * The last divider position
    */
   protected int lastDividerPosition;

   /**
    * Defines if a one-touch-expandable capability
    * will be in use
    */
   protected boolean oneTouchExpandable = true;

   /**
    * Defines if the divider position is kept proportional
    * when the split pane is resized
    */
   protected boolean proportionalResize = false;

   /**
    * The proportional control property
    */
   protected boolean proportionalControl = true;

   /**
    * The component on the left/top side of this one
    */
   protected Component leftComp = null;

   /**
    * The component on the right/bottom side of this one
    */
   protected Component rightComp = null;

   /**
    * Which component to resize when dragging divider
    */
   protected boolean resizeLeft = false;

   /**
    * The resizeLeft property name
    */
   public static final String RESIZE_LEFT = "resizeLeft";

   /**
    * Left constant
    */
   public static final String LEFT = "left";

   /**
    * Right constant
    */
   public static final String RIGHT = "right";

   /**
    * Divider constant
    */
   public static final String DIVIDER = "divider";

   /**
    * Property constant for divider width.
    */
   public static final String DIVIDER_WIDTH = "dividerWidth";

   /**
    * Property constant for one touch expandable.
    */
   public static final String ONE_TOUCH = "oneTouchExpandable";

   /**
    * Property constant for proportional resize.
    */
   public static final String PROPORTIONAL_RESIZE = "proportionalResize";

   /**
    * Property constant for proportional control.
    */
   public static final String PROPORTIONAL_CONTROL = "proportionalControl";

   /**
    * Property constant for orientation.
    */
   public static final String ORIENTATION = "orientation";

   /**
    * Property constant for last divider position.
    */
   public static final String LAST_DIVIDER_POSITION = "lastDividerPosition";

   /**
    * Property constant for divider position.
    */
   public static final String DIVIDER_POSITION = "dividerPosition";

   /**
    * Property constant for limit position.
    */
   public static final String LIMIT_POSITION = "limitPosition";

   /**
    * The limit position for the divider of the PSplitPane
    * (it allows it to move to left only)
    */
   public static final int MAX_LEFT = -1;

   /**
    * The limit position for the divider of the PSplitPane
    * (it allows it to move to right only)
    */
   public static final int MAX_RIGHT = 1;

   /**
    * The limit position for the divider of the PSplitPane means that
    * the divider is free to move in both directions 
    */
   public static final int NONE = 0;

   /**
    * Horizontal split orientation constant
    */
   public static final int HORIZONTAL_SPLIT = 0;

   /**
    * Vertical split orientation constant
    */
   public static final int VERTICAL_SPLIT = 1;

   /**
    * The last percent divider position
    */
   double lastPercent = -1;

   /**
    * The last int divider position
    */
   int lastInt = -1;

   /**
    * The default constructor
    */
   public PSplitPane() {
      // 0 is HORIZONTAL_SPLIT.
      this(0, null, null);
   }

   /**
    * Constructor with orientation
    * @param orientation ORIENTATION constants
    */
   public PSplitPane(int orientation) {
      this(orientation, null, null);
   }

   /**
    * Constructor
    * @param orientation ORIENTATION constants
    * @param left the left side component
    * @param right the right side component
    */
   public PSplitPane(int orientation, Component left, Component right) {
      super();

      // The layout is managed by the UI
      setLayout(null);

      // Validated before any state is assigned, so a bad orientation throws before components are
      // added.
      checkOrientation(orientation);

      this.orientation = orientation;

      setLeft(left);
      setRight(right);

      setOpaque(true);
      // The UI is installed last, after the orientation and both sides are set.
      updateUI();
   }

   /**
    * Use this to add fake component as divider of the
    * split pane (used from the PlAF)
    * @param comp the component to add
    * @param constraints the constraint (a String or null)
    * @param index the index
    * @see com.zalnoren.pgui.PComponent#addImpl
    */
   public void addImpl(Component comp, Object constraints, int index) {
      // We can accept constraints to be only of type String (or null)
      if (constraints != null && !(constraints instanceof String)) {
         return;
      }

      boolean rePaint = false;

      // Check if some specific constraint is passed
      if (constraints != null) {
         // The divider is the only child added to the container directly from here. An index of -1
         // appends it, and it is never stored as the left or right side.
         if (constraints.equals(DIVIDER)) {
            rePaint = true;
            index = -1;
         } else if (constraints.equals(LEFT)) {
            addLeft(comp, constraints, index);
         } else if (constraints.equals(RIGHT)) {
            addRight(comp, constraints, index);
         } else {
            // Unknown constraint: treat it as if no constraint was passed
            constraints = null;
         }
      }

      // No constraint passed. Decide in which register this component should be placed
      if (constraints == null) {
         // An unconstrained component fills the first empty side. When both sides are taken, it is
         // silently not added.
         if (getLeft() == null) {
            addLeft(comp, constraints, index);
         } else if (getRight() == null) {
            addRight(comp, constraints, index);
         }
      }

      if (rePaint) {
         super.addImpl(comp, constraints, index);

         revalidate();
         repaint();
      }
   }

   private void addLeft(Component left, Object constraints, int index) {
      // Re-adding the current component is a no-op, so no remove/add cycle runs and no event
      // fires.
      if (left == getLeft()) {
         return;
      }

      Component oldComp = leftComp;
      if (leftComp != null) {
         // super.remove is used so this class's remove does not null the field and fire a separate
         // event before the replacement is stored.
         super.remove(leftComp);
      }
      leftComp = left;
      if (leftComp != null) {
         super.addImpl(left, constraints, index);
      }
      firePropertyChange(LEFT, oldComp, leftComp);
      revalidate();
      repaint();
   }

   private void addRight(Component right, Object constraints, int index) {
      if (right == getRight()) {
         return;
      }

      Component oldComp = rightComp;
      if (rightComp != null) {
         // super.remove is used here for the same reason as on the left side.
         super.remove(rightComp);
      }
      rightComp = right;
      if (rightComp != null) {
         super.addImpl(right, constraints, index);
      }
      firePropertyChange(RIGHT, oldComp, rightComp);
      revalidate();
      repaint();
   }

   /**
    * Just checks if we have a good orientation
    * @param orientation ORIENTATION constants
    */
   private void checkOrientation(int orientation) {
      if (orientation != HORIZONTAL_SPLIT && orientation != VERTICAL_SPLIT) {
         throw new IllegalArgumentException(
            "Orientation of PSplitPane must be one of: VERTICAL_SPLIT/HORIZONTAL_SPLIT");
      }
   }

   /**
    * Returns the right/bottom side component of the split pane
    * @return Component
    */
   public Component getBottom() {
      return rightComp;
   }

   /**
    * Returns the current divider location, or -1 if the
    * divider location is not determined
    * @return the current divider location, or -1 if the
    * divider location is not determined
    */
   public int getDividerPosition() {
      // While the pane has no size, the UI cannot know the position, so a deferred pixel value is
      // reported instead. A deferred percentage is not converted here.
      if (getWidth() == 0 || getHeight() == 0) {
         if (lastInt != -1) {
            return lastInt;
         }
      }
      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         return ui.getDividerPosition(this);
      }
      return -1;
   }

   /**
    * Returns the width of the divider
    * @return the width of the divider
    */
   public int getDividerWidth() {
      return dividerWidth;
   }

   /**
    * Returns the last divider position set by the user (used from the PlAF).
    * This is internal method (we need it for the divider anchoring).
    * @return int the last divider position set by the user
    */
   public int getLastDividerPosition() {
      return lastDividerPosition;
   }

   /**
    * Returns the component on the left of the split pane
    * @return Component
    */
   public Component getLeft() {
      return leftComp;
   }

   /**
    * Returns the limit position value for the divider
    * @return int
    */
   public int getLimitPosition() {
      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         // Falls back to NONE both when there is no UI and when no limit has been set.
         if (ui.isLimitPositionSet()) {
            return ui.getLimitPosition();
         }
      }
      return NONE;
   }

   /**
    * Returns the maximum position of the divider
    * @return int the maximum position of the divider
    */
   public int getMaximumDividerPosition() {
      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         // Returns -1 when no UI is installed.
         return ui.getMaximumDividerPosition(this);
      }
      return -1;
   }

   /**
    * Returns the minimum position of the divider
    * @return int the minimum position of the divider
    */
   public int getMinimumDividerPosition() {
      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         // Returns -1 when no UI is installed.
         return ui.getMinimumDividerPosition(this);
      }
      return -1;
   }

   /**
    * Returns the split orientation
    * @return the split orientation
    */
   public int getOrientation() {
      return orientation;
   }

   /**
    * Returns the requested resize side
    * which should be resized when dragging the divider of the pane
    * @return boolean true - left/top component, false - right/bottom component
    */
   public boolean getResizeLeft() {
      return resizeLeft;
   }

   /**
    * Returns the right/bottom side component of the split pane
    * @return Component
    */
   public Component getRight() {
      return rightComp;
   }

   /**
    * Returns the top/left side component of the split pane
    * @return Component
    */
   public Component getTop() {
      return leftComp;
   }

   /**
    * Returns the UI key for this component
    * @return The UI key that will be used for this component
    */
   public String getUIKey() {
      return uiKey;
   }

   /**
    * Returns the value of the one touch expandable property
    * @return boolean
    */
   public boolean isOneTouchExpandable() {
      return oneTouchExpandable;
   }

   /**
    * Returns the value of the proportional control property
    * @return boolean the value of the proportional control property
    */
   public boolean isProportionalControl() {
      return proportionalControl;
   }

   /**
    * Returns the value of the proportional resize property
    * @return boolean the value of the proportional resize property
    */
   public boolean isProportionalResize() {
      return proportionalResize;
   }

   /**
    * Override validateRoot to return true. PSplitPane's elect
    * to be validation roots.
    * @return boolean
    */
   public boolean isValidateRoot() {
      // revalidate calls from inside this pane stop here instead of propagating to the ancestors.
      return true;
   }

   /**
    * Paints this container child components (overriden so that the UI to
    * be able to paint some internal component - the divider when dragging it)
    * @param g The graphics context
    */
   protected void paintChildren(Graphics g) {
      // The dragged divider is painted after the children so it appears on top of them.
      super.paintChildren(g);
      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         ui.paintDraggingDivider(g);
      }
   }

   /**
    * @param comp the component to remove
    * @see com.zalnoren.pgui.PComponent#remove
    */
   public void remove(Component comp) {
      // The field is cleared only if the component was one of the two sides. Removing the divider
      // or an unknown child only detaches it.
      super.remove(comp);

      if (comp == leftComp) {
         leftComp = null;
         firePropertyChange(LEFT, null, null);
         revalidate();
         repaint();
      } else if (comp == rightComp) {
         rightComp = null;
         firePropertyChange(RIGHT, null, null);
         revalidate();
         repaint();
      }
   }

   /**
    * @see com.zalnoren.pgui.PComponent#removeAll
    */
   public void removeAll() {
      super.removeAll();
      leftComp = null;
      rightComp = null;

      // Both side events are fired, with null for both the old and the new value.
      firePropertyChange(LEFT, null, null);
      firePropertyChange(RIGHT, null, null);
      revalidate();
      repaint();
   }

   /**
    * The method overrides the parent in order to move the divider and
    * save last divider position and the last percent divider position.
    * @param x x-coordinate
    * @param y y-coordinate
    * @param width width
    * @param height height
    */
   public void reshape(int x, int y, int width, int height) {
      
      boolean sizeChanged =
         (width != _bounds.width) || (height != _bounds.height);
      
      // Derives the new divider position from the old ratio only when no deferred position is
      // pending, the size really changed, proportional resize is on, both sides are filled and the
      // old size along the split exceeds half the divider width. For
      // example, with an old width of 400, a divider width of 10 (half is 5), the divider at 195
      // and zero insets, the ratio is 195 / 395 ≈ 0.494, so a new width of 800 gives (800 - 5) *
      // 0.494 ≈ 392.
      if (
         (lastPercent == -1) && lastInt == -1 && sizeChanged
            && isProportionalResize() && getLeft() != null && getRight() != null
            && (orientation == HORIZONTAL_SPLIT ? _bounds.width : _bounds.height) > getDividerWidth() / 2) {
         int dividerPosition = getDividerPosition();
         // This local shadows the field and holds half the divider width, matching the half width
         // used in setDividerPosition(double).
         int dividerWidth = getDividerWidth() / 2;
         Insets insets = getInsets();

         double percent;
         if (orientation == HORIZONTAL_SPLIT) {
            percent = (double)(dividerPosition + insets.left + insets.right)
               / (_bounds.width - dividerWidth);
         } else {
            percent = (double)(dividerPosition + insets.top + insets.bottom)
               / (_bounds.height - dividerWidth);
         }

         // Clamps the ratio to 0..1 so a divider placed outside the old bounds cannot be projected
         // outside the new ones.
         if (percent < 0) {
            percent = 0;
         } else if (percent > 1) {
            percent = 1;
         }

         if (orientation == HORIZONTAL_SPLIT) {
            setLastDividerPosition((int)((width - dividerWidth) * percent - insets.left - insets.right));
         } else {
            setLastDividerPosition((int)((height - dividerWidth) * percent - insets.top - insets.bottom));
         }
      }
      // The new bounds must be in place before any deferred position is applied, because
      // setDividerPosition defers again while the width or height is 0.
      super.reshape(x, y, width, height);

      // While still zero sized, the deferred value is kept and is tried again on the next reshape.
      if (width == 0 || height == 0) {
         return;
      }
      // A deferred percentage takes precedence over a deferred pixel position. The setters clear
      // the other one, so normally only one is set.
      if (lastPercent != -1) {
         setDividerPosition(lastPercent);
      } else if (lastInt != -1) {
         setDividerPosition(lastInt);
      }
   }

   /**
    * Set the right/bottom side component
    * @param b The component
    */
   public void setBottom(Component b) {
      setRight(b);
   }

   /**
    * Set the divider position as a percent from the whole width/height
    * depending of the orientation (if the size of the split is allowed).
    * This is used if the split pane is resized or the user moves it manually.
    * @param percent double
    */
   public void setDividerPosition(double percent) {
      // Process pending validation requests so that the current size is used
      RepaintManager.currentManager().proceedValidateRequests();

      // Only values in (0, 1] are used. 0, negatives, values above 1 and the -1 marker are ignored
      // without notice.
      if (!(percent <= 1.0 && percent > 0.0)) {
         return;
      }

      // With no size yet, the percentage is stored and applied later by reshape. lastInt is
      // cleared so the two deferred forms never compete.
      if (getWidth() == 0 || getHeight() == 0) {
         lastPercent = percent;
         lastInt = -1;
         return;
      }

      // For example, with a width of 300, a divider width of 10, a percent of 0.5 and zero insets,
      // (300 - 5) * 0.5 = 147.5, which truncates to 147.
      Insets insets = getInsets();
      if (orientation == HORIZONTAL_SPLIT) {
         setDividerPosition(
            (int)((getWidth() - getDividerWidth() / 2) * percent - insets.left - insets.right));
      } else {
         setDividerPosition(
            (int)((getHeight() - getDividerWidth() / 2) * percent - insets.top - insets.bottom));
      }
   }

   /**
    * Set the divider position if the user moves it manually or the
    * size of PSplitPane changes.
    * @param location the absolute location inside the component
    */
   public void setDividerPosition(int location) {
      // We will proceed only if the two components exist
      if (leftComp == null || rightComp == null) {
         return;
      }

      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         // Deferred until the pane has a size. -1 doubles as "nothing pending", so a location of
         // -1 cannot be deferred.
         if (getWidth() == 0 || getHeight() == 0) {
            lastInt = location;
            lastPercent = -1;
            return;
         }

         // Pending values are cleared before applying so a later reshape does not reapply a stale
         // position over this one.
         lastPercent = -1;
         lastInt = -1;

         int oldPosition = ui.getDividerPosition(this);
         ui.setDividerPosition(this, location);
         firePropertyChange(DIVIDER_POSITION, oldPosition, location);

         // Save the last position
         setLastDividerPosition(location);

         revalidate();
         repaint();
      }
   }

   /**
    * Set the divider width
    * @param dividerWidth int
    */
   public void setDividerWidth(int dividerWidth) {
      if (dividerWidth != this.dividerWidth) {
         int oldValue = this.dividerWidth;
         this.dividerWidth = dividerWidth;
         firePropertyChange(DIVIDER_WIDTH, oldValue, dividerWidth);
      }
   }

   /**
    * Sets the last divider position. This is internal method (we need it for
    * the divider anchoring).
    * @param location the last divider position
    */
   public void setLastDividerPosition(int location) {
      if (location != lastDividerPosition) {
         int oldValue = lastDividerPosition;
         lastDividerPosition = location;
         firePropertyChange(LAST_DIVIDER_POSITION, oldValue, location);
      }
   }

   /**
    * Set the left side component
    * @param left The component
    */
   public void setLeft(Component left) {
      // null is ignored, so a side cannot be cleared through this setter. Use remove for that.
      if (left != null) {
         add(left, LEFT);
      }
   }

   /**
    * Sets the limit position for the divider
    * @param limit limit position for the divider
    */
   public void setLimitPosition(int limit) {
      // Check if this is a good position
      if (
         limit != MAX_LEFT
            && limit != MAX_RIGHT
            && limit != NONE) {
         return;
      }

      // Check if the components in the split pane allow this limiting
      if (
         (limit == MAX_LEFT && rightComp == null)
            || (limit == MAX_RIGHT && leftComp == null)) {
         return;
      }

      SplitPaneUI ui = (SplitPaneUI)getUI();
      if (ui != null) {
         int oldPosition;
         // When no limit is set in the UI, the old value is reported as NONE.
         if (ui.isLimitPositionSet()) {
            oldPosition = ui.getLimitPosition();
         } else {
            oldPosition = NONE;
         }

         // Check if we are resetting to default and do it
         if (limit == NONE) {
            ui.setLimitPositionSet(false);
         } else {
            ui.setLimitPosition(limit);
         }

         firePropertyChange(LIMIT_POSITION, oldPosition, limit);

         revalidate();
         repaint();
      }
   }

   /**
    * Sets the value of the one touch expandable property
    * @param oneTouch boolean
    */
   public void setOneTouchExpandable(boolean oneTouch) {
      if (oneTouch != oneTouchExpandable) {
         boolean oldValue = oneTouchExpandable;
         oneTouchExpandable = oneTouch;
         firePropertyChange(ONE_TOUCH, oldValue, oneTouch);
      }
   }

   /**
    * Sets the orientation to use for resizing components
    * @param orientation ORIENTATION constants
    */
   public void setOrientation(int orientation) {
      // Throws for anything other than the two split constants, even when the value is unchanged.
      checkOrientation(orientation);

      if (orientation != this.orientation) {
         int oldValue = this.orientation;
         this.orientation = orientation;
         firePropertyChange(ORIENTATION, oldValue, orientation);
      }
   }

   /**
    * Sets the value of the proportional control property
    * @param proportionalControl boolean
    */
   public void setProportionalControl(boolean proportionalControl) {
      if (proportionalControl != this.proportionalControl) {
         this.proportionalControl = proportionalControl;
         // Only reached on a real change, so the negated new value is the old value.
         firePropertyChange(
            PROPORTIONAL_CONTROL,
            !proportionalControl,
            proportionalControl);
      }
   }

   /**
    * Sets the value of the proportional resize property. If it
    * is true, then the divider's position should the saved as a 
    * percent from the whole divider location
    * @param proportionalResize boolean
    */
   public void setProportionalResize(boolean proportionalResize) {
      if (proportionalResize != this.proportionalResize) {
         this.proportionalResize = proportionalResize;
         // Only reached on a real change, so the negated new value is the old value.
         firePropertyChange(
            PROPORTIONAL_RESIZE,
            !proportionalResize,
            proportionalResize);
      }
   }

   /**
    * Set the requested resize side
    * which should be resized when dragging the divider of the pane
    * @param resize boolean - true - left/top component,
    * false - right/bottom component
    */
   public void setResizeLeft(boolean resize) {
      if (resizeLeft != resize) {
         resizeLeft = resize;
         // The field has already been updated, so its negation is the old value.
         firePropertyChange(RESIZE_LEFT, !resizeLeft, resizeLeft);
      }
   }

   /**
    * Set the right/bottom side component
    * @param r The component
    */
   public void setRight(Component r) {
      if (r != null) {
         add(r, RIGHT);
      }
   }

   /**
    * Set the top/left side component
    * @param t The component
    */
   public void setTop(Component t) {
      setLeft(t);
   }

   /**
    * Update the UI (always get it from the UIManager)
    * @see com.zalnoren.pgui.PComponent#updateUI
    */
   public void updateUI() {
      super.updateUI();

      // The UI is always looked up again instead of reusing the current one.
      setUI(UIManager.getUI(this));
   }

   /**
    * Custom serialization code (reinstalls the UI)
    * @param o the output stream
    * @throws IOException if there's an IOException
   */
   private void writeObject(ObjectOutputStream o) throws IOException {
      o.defaultWriteObject();

      // Check the UI of the component and reset it
      if (ui != null && getUIKey().equals(uiKey)) {
         ui.installUI(this);
      }
   }
}

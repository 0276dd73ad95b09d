package com.zalnoren.pgui;

import com.zalnoren.pgui.ui.SplitPaneUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** 
 * PSplitPane allows to display two components arbitrated by
 * divider at the same time.  In additional there is arrows
 * to close or to expand each side.
 */
public class PSplitPane extends PComponent {
	/**
	 * Key of this pane's UI delegate. writeObject reinstalls the UI only while getUIKey() returns
	 * it.
	 */
	private static final String uiKey = "SplitPaneUI";
    public String getUIKey() {
        return uiKey;
    }

    /** The orientation of the split pane */
    protected int orientation;

    /** width/height of the divider */
    protected int dividerWidth;

    /** last position of the divider */
    protected int lastDividerPosition;

    /** 
     * Specification to display arrows near the indent to collapse
     * or expand the pane.
     */
    protected boolean oneTouchExpandable = true;

    /**specification to resize proportionaly the two components*/
    protected boolean proportionalResize = false;

    /**
     * Specification the dragging of the divider to be proportional the
     * right or the left component in the split pane. When false, all size
     * goes to the right component
     */
    protected boolean proportionalControl = true;

    /** specification which component(left or right)should be resized when
     * proportionalResize is false
     */
    protected boolean resizeLeft = false;

    /**
     * left component, or null
     */
    protected Component leftComp;

    /** 
     * right component, or null
     */
    protected Component rightComp;

    /**
     * Key for the resizeLeft property.
     */
    public final static String RESIZE_LEFT = "resizeLeft";

    /**
     * Key for the left component.
     */
    public final static String LEFT = "left";

    /**
     * Key for the right component.
     */
    public final static String RIGHT = "right";

    /**
     * Key for the divider image.
     */
    public final static String DIVIDER = "divider";

    /**
     * Key for the divider width.
     */
    public final static String DIVIDER_WIDTH = "dividerWidth";

    /**
     * Key for the one Touch Layout property.
     */
    public final static String ONE_TOUCH = "oneTouchExpandable";

    /**
     * Key for the Proportional Resize property.
     */
    public final static String PROPORTIONAL_RESIZE = "proportionalResize";

    /**
     * Key for the Proportional Control property.
     */
    public final static String PROPORTIONAL_CONTROL = "proportionalControl";

    /**
     * Key for the orientation of the split pane.
     */
    public final static String ORIENTATION = "orientation";
	
    /**
     * Key for the Last Divider Position property.
     */
    public final static String LAST_DIVIDER_POSITION = "lastDividerPosition";

    /**
	 * Key for the Divider Position property.
	 */
    public final static String DIVIDER_POSITION = "dividerPosition";

	/**
	 * Key for the Limit Position property.
	 */
    public final static String LIMIT_POSITION = "limitPosition";

	/**
	 * Constant used to signal that the limited position is determined by the
	 * left component.
	 * @see PSplitPane#getLimitPosition()
	 * @see PSplitPane#setLimitPosition(int)
	 */
	public static final int MAX_LEFT = -1;
	
	/**
	 * Constant used to signal that the limited position is determined by the
	 * right component.
	 * @see PSplitPane#getLimitPosition()
	 * @see PSplitPane#setLimitPosition(int)
	 */
	public static final int MAX_RIGHT = 1;
	
	/**
	 * Constant used to remove the limited position.
	 * @see PSplitPane#getLimitPosition()
	 * @see PSplitPane#setLimitPosition(int)
	 */
	public static final int NONE = 0;
	
    /** Constant used to specify a horizontally split display area. */
    public final static int HORIZONTAL_SPLIT = 0;

    /** Constant used to specify a vertically split display area. */
    public final static int VERTICAL_SPLIT = 1;
	
	/**
	 * Divider position as a fraction, held while the pane has no size; -1 means nothing is
	 * pending. At most one of lastPercent and lastInt is pending, because each setter clears the
	 * other.
	 */
	double lastPercent = -1;
	/**
	 * Divider position in pixels, held while the pane has no size; -1 means nothing is pending.
	 * reshape applies it once the width and height are both non-zero.
	 */
	int lastInt = -1;

	/**
	 * Constructs a PSplitPane with the specified orientation
	 * and specifies the following components to be contained.
	 * @param orientation the orientation.
	 * @param left the left component in the split pane.
	 * @param right the right component in the split pane.
	 */
    public PSplitPane(int orientation, Component left, Component right) {
		setLayout(null);
		// The orientation is validated before any component is added, so a bad value throws first.
		checkOrientation(orientation);
		this.orientation = orientation;
		setLeft(left);
		setRight(right);
		setOpaque(true);
		updateUI();
    }

	/**
	 * Constructs a PSplitPane that contains no components and has a horizontal 
	 * orientation.
	 */
	public PSplitPane() {
		this(HORIZONTAL_SPLIT, null, null);
	}

	/**
	 * Constructs a PSplitPane with the specified <code>orientation</code> and that contains
	 * no components.
	 * @param orientation the orientation.
	 */
	public PSplitPane(int orientation) {
		this(orientation, null, null);
	}

    public void updateUI(){
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /** 
	 * Sets the left component in the split pane.
	 * @param comp the component to be set
     */
    public void setLeft(Component comp) {
		// A null argument is ignored, so setLeft cannot clear the left side; remove does that.
		if (comp != null) {
			add(comp, LEFT);
		}
    }

    private void addLeft(Component comp, Object  constraints, int  index) {
		// Adding the current left component again does nothing and fires no event.
		if (comp == getLeft()) {
			return;
		}
		Component oldComp = leftComp;
		if (leftComp != null) {
			// Uses super.remove so the overriding remove in this class does not also clear
			// leftComp and fire its own LEFT event.
			super.remove(leftComp);
		}                
		leftComp = comp;
		if (leftComp != null) {
			// Uses super.addImpl because this class's addImpl would route the component straight
			// back here.
			super.addImpl(leftComp, constraints, index);
		}
		firePropertyChange(LEFT, oldComp, leftComp);
		revalidate();
		repaint();
    }

	/** 
	 * Sets the right component in the split pane.
	 * @param comp the component to be set
     */
    public void setRight(Component comp) {
		if (comp != null) {
			add(comp, RIGHT);
		}
    }

    private void addRight(Component comp, Object  constraints, int  index) {
		// Same rules as addLeft: re-adding the current component is a no-op, and the super methods
		// bypass this class's remove and addImpl.
		if (comp == getRight()) {
			return;
		}
		Component oldComp = rightComp;
		if (rightComp != null) {
			super.remove(rightComp);
		}                
		rightComp = comp;
		if (rightComp != null) {
			super.addImpl(rightComp, constraints, index);
		}
		firePropertyChange(RIGHT, oldComp, rightComp);
		revalidate();
		repaint();        
    }

	/** 
	 * Convenience method that sets the top component in the split pane. 
     * In left-to-right languages top is the same as left. 
     * @param comp the component to be set.
	 * @see #setLeft(Component)
     */
    public void setTop(Component comp) {
		setLeft(comp);
    }

	/** 
	 * Convenience method that sets the bottom component in the split pane. 
     * In left-to-right languages bottom is the same as right. 
     * @param comp the component to be set.
	 * @see #setRight(Component)
     */
    public void setBottom(Component comp) {
		setRight(comp);
    }

	/** Returns the left component in the split pane. */
    public Component getLeft() {
		return leftComp;
    }

	/** Returns the right component in the split pane. */
    public Component getRight() {
		return rightComp;
    }

	/** 
     * Returns the top component in the split pane.
     * In left-to-right languages top is the same as left.
     * @see #setTop
     */
    public Component getTop() {
		return leftComp;
    }

	/** 
     * Returns the bottom component in the split pane.
     * In left-to-right languages bottom is the same as right.
     * @see #setBottom
     */
    public Component getBottom() {
		return rightComp;
    }

	/**
	 * Returns the orientation of the split pane.
	 * @return the orientation.
	 * @see #setOrientation(int)
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Sets the orientation of the split pane.
	 * @param orientation The orientation.
	 * @see #getOrientation()
	 */
	public void setOrientation(int orientation) {
		checkOrientation(orientation);
		
		if (orientation != this.orientation) {
			int oldValue = this.orientation;
			this.orientation = orientation;
			firePropertyChange(ORIENTATION, oldValue, orientation);
		}
	}

	private void checkOrientation(int orientation) {
		// Only HORIZONTAL_SPLIT (0) and VERTICAL_SPLIT (1) are accepted; anything else throws.
		if (orientation != HORIZONTAL_SPLIT && orientation != VERTICAL_SPLIT) {
			throw new IllegalArgumentException("Orientation of PSplitPane must be" +
										       " one of: VERTICAL_SPLIT/HORIZONTAL_SPLIT");
		}
	}
    
    /** 
     * Returns the divider's width.
     */
    public int getDividerWidth() {
		return dividerWidth;
    }

	/** 
     * Sets the dividers width.
     */
    public void setDividerWidth(int dividerWidth) {
		if (dividerWidth != this.dividerWidth) {
			int oldValue = this.dividerWidth;
			this.dividerWidth = dividerWidth;
			firePropertyChange(DIVIDER_WIDTH, oldValue, dividerWidth);
		}
    }

	/**
     * Removes the specified <code>Component</code> from the <code>PComponent</code>.
     * @param comp the component to remove.
     */
    public void remove(Component comp) {
		super.remove(comp);
		// Removing a component that is neither side fires no event. For either side the event
		// carries null as both old and new value.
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
     * Removes all the components from the container.
     */
    public void removeAll() {
		super.removeAll();
		leftComp = null;
		rightComp = null;
		firePropertyChange(LEFT, null, null);
		firePropertyChange(RIGHT, null, null);
		revalidate();
		repaint();            
    }

    /** 
     * Returns true if "one touch expandable" is set.
     * Returns false if "one touch expandable" isn't set. 
     */
    public boolean isOneTouchExpandable() {
		return oneTouchExpandable;
    }

    /** 
     * Sets the value of this "One Touch Expandable" property;   
     * the default is true.
     */
    public void setOneTouchExpandable(boolean oneTouchExpandable) {
		if (oneTouchExpandable != this.oneTouchExpandable) {
			boolean oldValue = this.oneTouchExpandable;
			this.oneTouchExpandable = oneTouchExpandable;
			firePropertyChange(ONE_TOUCH, oldValue, oneTouchExpandable);
		}
    }
	
	/**
	 * Limits the position of the divider. The limitation will be valid while no call to
	 * setDividerPosition is performed. If there is right component then the
	 * arguments value can be MAX_RIGHT. If there is left component then the
	 * arguments value can be MAX_LEFT. MAX_* consts means to limit the
	 * position according to the component position. If there is no left/right
	 * component or the limit is given with the NONE const the real limit will
	 * be removed. If the new position of the divider exceeds the range, the
	 * current position will not be changed. Note that the PSplitPane's UI
	 * should respect the limitation in order to be applied.
	 * @param position the new limit. NONE = 0, MAX_LEFT = -1 and MAX_RIGHT=1.
	 * @see #getLimitPosition()
	 */
	public void setLimitPosition(int position) {
		// Any value other than NONE, MAX_LEFT or MAX_RIGHT is ignored silently.
		if (position != MAX_LEFT && position != MAX_RIGHT && position != NONE) {
			return;
		}
		// MAX_LEFT needs a right component and MAX_RIGHT needs a left one. Otherwise the call is
		// ignored and no event fires.
		if ((position == MAX_LEFT && rightComp == null) ||
			(position == MAX_RIGHT && leftComp == null)) {
			return;
		}
		SplitPaneUI ui = (SplitPaneUI) getUI();
		// Without a UI the limit is not stored anywhere, and no event fires.
		if (ui != null) {
			// When no limit is set, the old value reported is NONE (0). The initial -2 is always
			// overwritten.
			int old = -2;
			if (ui.isLimitPositionSet()) {
				old = ui.getLimitPosition();
			} else {
				old = 0;
			}
			// NONE clears the UI's limit flag instead of storing 0 as a limit.
			if (position == NONE) {
				ui.setLimitPositionSet(false);
			} else {
				ui.setLimitPosition(position);
			}
			firePropertyChange(LIMIT_POSITION, old, position);
			revalidate();
			repaint();
		}
	}

	/**
	 * Gets the limited position, if any limit exists.
	 * @return the position of the limit(MAX_LEFT or MAX_RIGHT)
	 * or NONE if no limit is set.
	 * @see #setLimitPosition(int)
	 */
	public int getLimitPosition() {
		SplitPaneUI ui = (SplitPaneUI) getUI();
		if (ui != null && ui.isLimitPositionSet()) {
			return ui.getLimitPosition();
		} else {
			return NONE;
		}
	}

    /** 
     * Sets the distance in pixels from the top/left of the PSplitPane's area to 
     * the divider. If called before the PSplitPane has been assigned a size,
     * the value is stored and applied once the size is set.
     * @param value the location in pixels of the divider from the top (if the
     * location is measured from top to bottom) or from the left (if the 
     * location is measured from left to right) 
     */
    public void setDividerPosition(int value) {
		// Both components are required. Otherwise the call is ignored, and nothing is kept for
		// later.
		if (leftComp == null || rightComp == null) {
			return;
		}
		SplitPaneUI ui = (SplitPaneUI) getUI();
		if (ui != null) {
            // While the pane has no size, the value is kept for reshape, any pending percentage is
            // dropped, and no event fires.
            if (getWidth() == 0 || getHeight() == 0) {
                lastInt = value;
                lastPercent = -1;
                return;
			}
			// Pending values are cleared before the position is applied, so reshape does not
			// re-apply an older request.
			lastPercent = -1;
			lastInt = -1;
			int old = ui.getDividerPosition(this);
			ui.setDividerPosition(this, value);
			firePropertyChange(DIVIDER_POSITION, old, value);
			// The value is also recorded as the last position, which fires LAST_DIVIDER_POSITION
			// if it changed.
			setLastDividerPosition(value);
			revalidate();
			repaint();
      }
    }

	/**
	 * Sets the location of the divider by the specified percents of
	 * the split pane size. The range of the percents is from 0.0 - [excluded]
	 * to 1.0 - [included]. If called before the PSplitPane has been assigned
	 * a size, the value is stored and applied once the size is set. Values
	 * outside the range are ignored.
	 */
	public void setDividerPosition(double percents) {
		// Pending validation requests are processed before the range check and before the size is
		// read.
		RepaintManager.currentManager().proceedValidateRequests();
		// The accepted range is (0, 1]. Zero, negative values and anything above 1 are ignored.
		if (percents > 1.0 || percents <= 0.0) {
			return;
		}
		// Unlike the pixel overload, this stores the fraction even when a component is missing.
		// The pixel overload ignores it later if one is still missing.
		if (getWidth() == 0 || getHeight() == 0) {
			lastPercent = percents;
			lastInt = -1;
			return;
		}
		Insets i = getInsets();
		if (orientation == HORIZONTAL_SPLIT) {
			// Half the divider width, after integer division, is taken off the size before
			// scaling, and then the insets are subtracted. With width 400, divider 10, no insets
			// and 0.5, the result is (400 - 5) * 0.5 = 197.
			setDividerPosition((int) ((getWidth() - getDividerWidth() / 2) * percents - i.left - i.right));
		} else {
			setDividerPosition((int) ((getHeight() - getDividerWidth() / 2) * percents - i.top - i.bottom));
		}
	}

    /** 
     * Returns the divider location in pixels. If the split pane size is (0,0) after 
     * invoking <code>setDividerPosition</code> the value passed to the
	 * <code>setDividerPosition()</code> will be returned.
	 */
    public int getDividerPosition() {
	   // While the pane has no size, this returns the pending pixel value. A pending percentage is
	   // not converted, so in that case the UI's answer is returned.
	   if ((getWidth() == 0 || getHeight() == 0) && lastInt != -1) {
		   return lastInt;
	   }
	   SplitPaneUI ui = (SplitPaneUI) getUI();
       if (ui != null) {
		  return ui.getDividerPosition(this);
       }
       // -1 when there is no UI.
       return -1;
    }

    /** 
     * Returns the minimum divider location in pixels.
     * @return location of the minimum divider location or -1 if 
     * UI not available.
     */
    public int getMinimumDividerPosition() {
		SplitPaneUI ui = (SplitPaneUI) getUI();
		if (ui != null) {
            return ui.getMinimumDividerPosition(this);
		}
	    return -1;
    }

    /** 
     * Returns the maximum divider location in pixels.
     * @return location of the maximum divider location or -1 if 
     * UI not available.
     */
    public int getMaximumDividerPosition() {
		SplitPaneUI ui = (SplitPaneUI) getUI();
		if (ui != null) {
            return ui.getMaximumDividerPosition(this);
		}
	    return -1;
    }

    public int getLastDividerPosition() {
		return lastDividerPosition;
    }

    public void setLastDividerPosition(int lastDividerPosition) {
		if (lastDividerPosition != this.lastDividerPosition) {
			int oldValue = this.lastDividerPosition;
			this.lastDividerPosition = lastDividerPosition;
			firePropertyChange(LAST_DIVIDER_POSITION, oldValue, lastDividerPosition);
		}
    }    

	/**
	 * Adds the specified component to this split pane. The component can be added
	 * according to the <code>constraints</code>:
	 * <ul>
	 *   <li><code>location=LEFT</code> - the component will be added as the left
	 *   component</li>
	 *   <li><code>location=RIGHT</code> - the component will be added as the
	 *   right component</li>
	 *   <li><code>location=DIVIDER</code> - the component will be added as
	 *   divider</li>
	 * </ul>
	 * If specified <code>constraints</code> are not one of the above, the component
	 * is added in the following order: either to the left or the right depending on
	 * which component (right or left) is not already added. If no components have
	 * been specified before, the added component will be the left one.
	 * @param component The added component.
	 * @param constraints The constraints for the added component.
	 * @param index The index where the added component will be placed.
	 * @see PComponent#addImpl(Component, Object, int)
	 */
    public void addImpl(Component component, Object  constraints, int  index) {
		// With a non-String constraint the component is not added at all.
		if ((constraints != null) && !(constraints instanceof String)) {
			return;
		}
        boolean divider = (constraints != null) && constraints.equals(DIVIDER);
		if (divider) {
			// The divider is appended at the end (index -1) instead of taking the left or right
			// place.
			index = -1;
		} else if (constraints != null && constraints.equals(LEFT)) {
			addLeft(component, constraints, index);
		} else if (constraints != null && constraints.equals(RIGHT)) {
			addRight(component, constraints, index);
		} else {
			// An unrecognised string is treated as if no constraint had been given.
			constraints = null;
		}
		if (constraints == null) {
			// Without a constraint the left side is filled first, then the right. If both are
			// taken, the component is not added.
			if (getLeft() == null) {
				addLeft(component, constraints, index);
			} else if (getRight() == null) {
				addRight(component, constraints, index);
			}
		}
		if (divider) {
			// The divider is added directly and fires no LEFT or RIGHT event.
			super.addImpl(component, constraints, index);
			revalidate();
			repaint();            
		}
    }

    public boolean isValidateRoot() {
		return true;
    }
    
    /**
     * The dragged divider is painted after the children so it is drawn over them.
     */
    protected void paintChildren(Graphics gr) {
		super.paintChildren(gr);
		SplitPaneUI ui = (SplitPaneUI) getUI();
		if (ui != null) {
			ui.paintDraggingDivider(gr);
		}
    }

   /** Prepare to write component to the output stream(for serializing). */
   private void writeObject(ObjectOutputStream os) throws IOException {
        os.defaultWriteObject();
        // Reinstalls the UI after writing, unless getUIKey has been overridden to return another
        // key.
        if(ui != null && getUIKey().equals(uiKey)) {
            ui.installUI(this);
        }
    }

	/**
	 * Sets the "proportional resize" property.
	 * @param proportional The new state of the "proportional resize" property.
	 * @see #isProportionalResize()
	 */
	public void setProportionalResize(boolean proportional) {
		if (proportional != this.proportionalResize) {
			 this.proportionalResize = proportional;
			 // Using !proportional as the old value is correct only because the event fires when
			 // the value changes.
			 firePropertyChange(PROPORTIONAL_RESIZE, !proportional, proportional);
		}
	}

	/**
	 * Returns "proportional resize" property value.
	 * @return True if property is set and false otherwise.
	 * @see #setProportionalResize(boolean)
	 */
	public boolean isProportionalResize() {
		return this.proportionalResize;
	}

	/**
	 * Sets "proportional control" property. This property affects the drag of the divider.
	 * @param proportionalControl The new state of the "proportional control" property.
	 * @see #isProportionalControl()
	 */
    public void setProportionalControl(boolean proportionalControl) {
		if (this.proportionalControl != proportionalControl) {
		   this.proportionalControl = proportionalControl;
		   firePropertyChange(PROPORTIONAL_CONTROL, !proportionalControl, proportionalControl);
		}
	}

	/** 
	 * Returns "proportional control" property value.
	 * @return True if property is set and false otherwise.
	 * @see #setProportionalControl(boolean)
	 */
    public boolean isProportionalControl() {
		return proportionalControl;
	}

	/** 
	 * Sets the component's bounds and updates its components
	 * accordingly.
	 */
	public void reshape(int x, int y, int w, int h) {
		int oldw = _bounds.width, oldh = _bounds.height;
		// This runs only when the size actually changes and no position is pending. A pending
		// position is instead applied after the resize.
		boolean updateLast = (w != oldw || h != oldh) && lastPercent == -1 && lastInt == -1;
		if (updateLast && isProportionalResize() && getLeft() != null && getRight() != null) {
			// Computed before super.reshape, so _bounds still holds the old size. The divider
			// keeps the same fraction of the pane.
			int dividerPos = getDividerPosition();
			int dividerWidth = getDividerWidth() / 2;
			Insets i = getInsets();
			double p;
			if (orientation == HORIZONTAL_SPLIT) {
				// For example, a divider at 197 in an old width of 400 with divider 10 gives 197 /
				// 395, about 0.499. A new width of 800 then gives (800 - 5) * 0.499, about 396.
				p = (dividerPos + i.left + i.right) / (double) (_bounds.width - dividerWidth);
			} else {
				p = (dividerPos + i.top + i.bottom) / (double) (_bounds.height - dividerWidth);
			}
			// The fraction is clamped to [0, 1], so a divider outside the pane still maps to a
			// valid position.
			if (p < 0) {
				p = 0;
			} else if (p > 1) {
				p = 1;
			}
			if (orientation == HORIZONTAL_SPLIT) {
			   setLastDividerPosition((int) ((w - dividerWidth) * p - i.left - i.right));
			} else {
			   setLastDividerPosition((int) ((h - dividerWidth) * p - i.top - i.bottom));
			}
		}
		super.reshape(x, y, w, h);
		// Once both dimensions are non-zero, a pending position is applied. A pending percentage
		// takes precedence over pending pixels.
		if (w != 0 && h != 0) {
			if (lastPercent != -1) {
				setDividerPosition(lastPercent);
			} else if (lastInt != -1) {
				setDividerPosition(lastInt);
			}
		}
	}

	/** 
	 * Defines what component should be resized when the proportional resize
	 * property is false.
	 * @param resizeLeft Whether if the left component should be resized.
	 * @see #getResizeLeft
	 */
	public void setResizeLeft(boolean resizeLeft) {
		if (this.resizeLeft != resizeLeft) {
		   this.resizeLeft = resizeLeft;
		   firePropertyChange(RESIZE_LEFT, !resizeLeft, resizeLeft);
		}
	}

	/** 
	 * Returns resizeLeft property value.
	 * @return True if the left component is set to be resized and false if the right component is set
	 * @see #setResizeLeft(boolean)
	 */
	public boolean getResizeLeft() {
		return resizeLeft;
	}
}

/*
 * Lays out a container's components in a single row or column at their preferred sizes, centering
 * each across the other axis. layoutContainer binds the container it is given. It then calls
 * totalComponentsSize, which resizes every component to its preferred size and returns the row's
 * length and the size of its largest member. Each component is then placed edge to edge from the
 * top-left insets. The three size queries do the same sum along the axis and maximum across it,
 * then add the insets. The container field is shared state, set by a constructor, the first
 * addLayoutComponent call or each layoutContainer call.
 */
package com.zalnoren.pgui.layout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class BoxLayout implements LayoutManager2 {
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;
	/**
	 * Stays X_AXIS when the no-argument constructor is used.
	 */
	private int axis = X_AXIS;
	/**
	 * Set by the two-argument constructor or the first addLayoutComponent call, and by each
	 * layoutContainer call to the container it lays out. totalComponentsSize works on this container.
	 */
	private Container container;

	/**
	 * Leaves the axis at X_AXIS and no container bound until a component is added or a layout
	 * runs.
	 */
	public BoxLayout() {}

    /**
     * Any axis value other than X_AXIS or Y_AXIS is rejected with an AWTError, as in the
     * two-argument constructor.
     */
    public BoxLayout(int axis) {
	if ((axis != X_AXIS) && (axis != Y_AXIS)) {
	    throw new AWTError("Invalid axis");
	}
	this.axis = axis;
    }

	public BoxLayout(Container target, int axis) {
		if ((axis != X_AXIS) && (axis != Y_AXIS)) {
			throw new AWTError("Invalid axis");
		}
		this.axis = axis;
		this.container = target;
	}

	/**
	 * With no container bound yet, the parent of the first added component becomes the bound
	 * container.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		if (container == null){
			container = comp.getParent();
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		if (container == null){
			container = comp.getParent();
		}
	}

	/**
	 * Both alignments report the centre (0.5) regardless of the target.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached between calls, so there is nothing to discard.
	 */
	public void invalidateLayout(Container target) {}

    public void layoutContainer(Container target) {
        // The argument becomes the bound container, so a layout shared by two containers lays out
        // the one being validated.
        this.container = target;
	// An empty container still becomes the bound container before returning.
	if (target.getComponentCount() == 0) {
	    return;
	}

	// The AWT tree lock is held while the component list is read and bounds are set.
	synchronized (target.getTreeLock()) {
	    // Must run before the loops: it sets every component to its preferred size, so getSize
	    // below reads preferred sizes. Its cross-axis maximum is the band each component is
	    // centred in. For example, with a tallest height of 40, a component of height 20 and a top
	    // inset of 5, y = (40 - 20) / 2 + 5 = 15.
	    Dimension size = totalComponentsSize();
	    Component[] comps = target.getComponents();
	    Insets insets = target.getInsets();
	    int x, y;
	    if (axis == X_AXIS) {
		x = insets.left;
		for (int i = 0; i < target.getComponentCount(); i++) {
		    comps[i].setBounds(
			    x,
		       Math.min(
			    (size.height - comps[i].getSize().height)/2
			    +insets.top, Integer.MAX_VALUE),
		       Math.min(comps[i].getSize().width, Integer.MAX_VALUE),
			   Math.min(comps[i].getSize().height, Integer.MAX_VALUE)
		       );
		    // The next component starts at this one's right edge, so components touch with no gap.
		    x = Math.min(
			    x + comps[i].getSize().width, Integer.MAX_VALUE);
		}
	    }
	    else {
		y = insets.top;
		for (int i = 0; i < target.getComponentCount(); i++) {
		    comps[i].setBounds(
		    Math.min((size.width - comps[i].getSize().width)/2+insets.left,
			 Integer.MAX_VALUE),
		    y,
		Math.min(comps[i].getSize().width, Integer.MAX_VALUE),
		    Math.min(comps[i].getSize().height, Integer.MAX_VALUE)
		       );
		    // The next component starts at this one's bottom edge; there is no gap between rows.
		    y = Math.min(
			    y + comps[i].getSize().height, Integer.MAX_VALUE);
		}
	    }
	}
    }

	/**
	 * An empty container returns 0 by 0 without adding insets, as do the minimum and preferred
	 * queries.
	 */
	public Dimension maximumLayoutSize(Container container) {
		Dimension size = new Dimension(0, 0);
		if (container.getComponentCount() == 0){
			return size;
		}

		Component[] comps = container.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				// The sum is taken in long and capped, so large maximum sizes such as
				// Integer.MAX_VALUE saturate instead of wrapping.
				size.width = (int) Math.min(
					(long) size.width + comps[i].getMaximumSize().width, Integer.MAX_VALUE);
				if (size.height < comps[i].getMaximumSize().height) {
					size.height = comps[i].getMaximumSize().height;
				}
			}
		}
		else {
			for (int i = 0; i < container.getComponentCount(); i++) {
				size.height = (int) Math.min(
					(long) size.height + comps[i].getMaximumSize().height, Integer.MAX_VALUE);
				if (size.width < comps[i].getMaximumSize().width) {
					size.width = comps[i].getMaximumSize().width;
				}
			}
		}
		size.width += container.getInsets().left + container.getInsets().right;
		size.height += container.getInsets().top + container.getInsets().bottom;
		return size;
	}

	public Dimension minimumLayoutSize(Container container) {
		Dimension size = new Dimension(0, 0);
		if (container.getComponentCount() == 0){
			return size;
		}
		Component[] comps = container.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				size.width = Math.min(
					size.width + comps[i].getMinimumSize().width, Integer.MAX_VALUE);
				if (size.height < comps[i].getMinimumSize().height) {
					size.height = comps[i].getMinimumSize().height;
				}
			}
		}
		else {
			for (int i = 0; i < container.getComponentCount(); i++) {
				size.height = Math.min(
					size.height + comps[i].getMinimumSize().height, Integer.MAX_VALUE);
				if (size.width < comps[i].getMinimumSize().width) {
					size.width = comps[i].getMinimumSize().width;
				}
			}
		}
		size.width += container.getInsets().left + container.getInsets().right;
		size.height += container.getInsets().top + container.getInsets().bottom;
		return size;
	}
	/**
	 * The extent matches what totalComponentsSize computes, plus insets. A container at its
	 * preferred size therefore holds the laid-out row or column exactly.
	 */
	public Dimension preferredLayoutSize(Container container) {
		Dimension size = new Dimension(0, 0);
		if (container.getComponentCount() == 0){
			return size;
		}
		Component[] comps = container.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				size.width = Math.min(
					size.width + comps[i].getPreferredSize().width, Integer.MAX_VALUE);
				if (size.height < comps[i].getPreferredSize().height) {
					size.height = comps[i].getPreferredSize().height;
				}
			}
		}
		else {
			for (int i = 0; i < container.getComponentCount(); i++) {
				size.height = Math.min(
					size.height + comps[i].getPreferredSize().height, Integer.MAX_VALUE);
				if (size.width < comps[i].getPreferredSize().width) {
					size.width = comps[i].getPreferredSize().width;
				}
			}
		}
		size.width += container.getInsets().left + container.getInsets().right;
		size.height += container.getInsets().top + container.getInsets().bottom;
		return size;
	}

	/**
	 * The bound container is kept even after its components are removed.
	 */
	public void removeLayoutComponent(Component comp) { }

	/**
	 * Reads the bound container rather than taking an argument, so layoutContainer sets the field
	 * first. It resizes components as a side effect, and the returned size excludes insets.
	 */
	private Dimension totalComponentsSize() {
		Dimension size = new Dimension(0, 0);
		Component[] comps = container.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				comps[i].setSize(comps[i].getPreferredSize());
				size.width = Math.min(
					size.width + comps[i].getPreferredSize().width, Integer.MAX_VALUE);
				if (size.height < comps[i].getPreferredSize().height) {
					size.height = comps[i].getPreferredSize().height;
				}
			}
		}
		else {
			for (int i = 0; i < container.getComponentCount(); i++) {
				comps[i].setSize(comps[i].getPreferredSize());
				size.height = Math.min(
					size.height + comps[i].getPreferredSize().height, Integer.MAX_VALUE);
				if (size.width < comps[i].getPreferredSize().width) {
					size.width = comps[i].getPreferredSize().width;
				}
			}
		}
		return size;
	}
}

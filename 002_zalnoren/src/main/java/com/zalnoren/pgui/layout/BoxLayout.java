package com.zalnoren.pgui.layout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * A layout manager that allows multiple components to be laid out either
 * vertically or horizontally. The components will not wrap so, for example, a
 * vertical arrangement of components will stay vertically arranged when the
 * frame is resized.
 */
public class BoxLayout implements LayoutManager2 {
	/** specifies that components are laid out from left to right */
	public static final int X_AXIS = 0;

	/** specifies that components are laid out from top to bottom */
	public static final int Y_AXIS = 1;

	/**
	 * Selects the stacking direction; the no-argument constructor leaves it at 0, which is X_AXIS.
	 */
	private int axis;
	/**
	 * The container that layoutContainer arranges. It is set by the constructor, or else taken from
	 * the first added component's parent, and becomes each parent that layoutContainer is given.
	 */
	private Container container;

	/**
	 * Creates a BoxLayout for a given container along the desired axis.
	 * 
	 * @param target
	 * @param axis
	 */
	public BoxLayout(Container target, int axis) {
		// Only X_AXIS and Y_AXIS are accepted; any other value throws AWTError, which is an Error
		// rather than an Exception.
		if (axis != X_AXIS && axis != Y_AXIS) {
			throw new AWTError("Invalid axis");
		}
		this.axis = axis;
		// target may be null here; in that case the container is taken from the first component
		// added.
		this.container = target;
	}

	/** default constructor */
	public BoxLayout() {
	}

	/**
	 * Creates a constraints-based layout manager for laying out components
	 * along some axis. You must pass valid constants.
	 * 
	 * @param axis
	 * @see #X_AXIS
	 * @see #Y_AXIS
	 */
	public BoxLayout(int axis) {
		if (axis != X_AXIS && axis != Y_AXIS) {
			throw new AWTError("Invalid axis");
		}
		this.axis = axis;
	}

	/**
	 * The manager keeps no per-component state, so there is nothing to discard.
	 */
	public void invalidateLayout(Container target) {
	}

	public void addLayoutComponent(String name, Component comp) {
		// Only the first add with a null container sets it, so components added later to another
		// parent do not change the stored container.
		if (container == null) {
			container = comp.getParent();
		}
	}

	public void removeLayoutComponent(Component comp) {
	}

	/*-------------------------------------------------------*/
	/* LayoutManager2 methods */

	public void addLayoutComponent(Component comp, Object constraints) {
		if (container == null) {
			container = comp.getParent();
		}
	}

	/*-------------------------------------------------------*/
	/* LayoutManager methods */

	public Dimension preferredLayoutSize(Container parent) {
		// Sums sizes along the axis and takes the largest size across it. Example on X_AXIS: 40x10
		// and 60x20 with insets of 2 give 104x24.
		Dimension d = new Dimension(0, 0);
		if (parent.getComponentCount() == 0) {
			return d;
		}
		Component[] m = parent.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				d.width = Math.min(d.width + m[i].getPreferredSize().width,
						Integer.MAX_VALUE);
				if (d.height < m[i].getPreferredSize().height) {
					d.height = m[i].getPreferredSize().height;
				}
			}
		} else {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				d.height = Math.min(d.height + m[i].getPreferredSize().height,
						Integer.MAX_VALUE);
				if (d.width < m[i].getPreferredSize().width) {
					d.width = m[i].getPreferredSize().width;
				}
			}
		}
		// Insets are added once, after the loop.
		d.width += parent.getInsets().left + parent.getInsets().right;
		d.height += parent.getInsets().top + parent.getInsets().bottom;
		return d;
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension d = new Dimension(0, 0);
		if (parent.getComponentCount() == 0) {
			return d;
		}
		Component[] m = parent.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				d.width = Math.min(d.width + m[i].getMinimumSize().width,
						Integer.MAX_VALUE);
				if (d.height < m[i].getMinimumSize().height) {
					d.height = m[i].getMinimumSize().height;
				}
			}
		} else {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				d.height = Math.min(d.height + m[i].getMinimumSize().height,
						Integer.MAX_VALUE);
				if (d.width < m[i].getMinimumSize().width) {
					d.width = m[i].getMinimumSize().width;
				}
			}
		}
		d.width += parent.getInsets().left + parent.getInsets().right;
		d.height += parent.getInsets().top + parent.getInsets().bottom;
		return d;
	}

	public Dimension maximumLayoutSize(Container target) {
		Dimension d = new Dimension(0, 0);
		if (target.getComponentCount() == 0) {
			return d;
		}
		Component[] m = target.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < target.getComponentCount(); i++) {
				d.width = (int) Math.min((long) d.width + m[i].getMaximumSize().width,
						Integer.MAX_VALUE);
				if (d.height < m[i].getMaximumSize().height) {
					d.height = m[i].getMaximumSize().height;
				}
			}
		} else {
			for (int i = 0; i < target.getComponentCount(); i++) {
				d.height = (int) Math.min((long) d.height + m[i].getMaximumSize().height,
						Integer.MAX_VALUE);
				if (d.width < m[i].getMaximumSize().width) {
					d.width = m[i].getMaximumSize().width;
				}
			}
		}
		d.width += target.getInsets().left + target.getInsets().right;
		d.height += target.getInsets().top + target.getInsets().bottom;
		return d;
	}

	/**
	 * Both alignments are centered whatever the axis is.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5F;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5F;
	}

	/**
	 * Lays out the container.
	 * 
	 * @param parent
	 */
	public void layoutContainer(Container parent) {
		// Lays out parent and stores it, so a layout shared by two containers arranges the one being
		// validated.
		this.container = parent;
		Container target = this.container;
		if (target.getComponentCount() == 0) {
			return;
		}
		synchronized (target.getTreeLock()) {
			// This call must come first: it resizes every component to its preferred size, and the
			// placement below reads getSize.
			Dimension tsize = totalComponentsSize();
			Component[] m = target.getComponents();
			Insets mi = target.getInsets();
			if (axis == X_AXIS) {
				// Components start at the left inset, each centred vertically in the tallest
				// height. Example: tsize.height 20, component height 10 and top inset 2 give y =
				// 7.
				int x = mi.left;
				for (int i = 0; i < target.getComponentCount(); i++) {
					// calculate x and y coordinates of the component
					m[i].setBounds(x,
							Math.min(
									((tsize.height - m[i].getSize().height) / 2)
											+ mi.top, Integer.MAX_VALUE),
							Math.min(m[i].getSize().width, Integer.MAX_VALUE),
							Math.min(m[i].getSize().height, Integer.MAX_VALUE));
					// set position immediately behind the component
					x = Math.min(x + m[i].getSize().width, Integer.MAX_VALUE);
				}
			} else {
				// Components start at the top inset, each centred horizontally in the widest
				// width.
				int y = mi.top;
				for (int i = 0; i < target.getComponentCount(); i++) {
					// calculate x and y coordinates of the component
					m[i].setBounds(
							Math.min(((tsize.width - m[i].getSize().width) / 2)
									+ mi.left, Integer.MAX_VALUE),
							y, Math.min(m[i].getSize().width, Integer.MAX_VALUE),
							Math.min(m[i].getSize().height, Integer.MAX_VALUE));
					// set position immediately below the component
					y = Math
							.min(y + m[i].getSize().height, Integer.MAX_VALUE);
				}
			}
		}
	}

	/**
	 * Resizes each component to its preferred size as a side effect. Returns the preferred total
	 * along the axis and the largest cross size, without insets.
	 */
	private Dimension totalComponentsSize() {
		Dimension d = new Dimension(0, 0);
		Component[] m = container.getComponents();
		if (axis == X_AXIS) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				// set size of component to its preferred size
				m[i].setSize(m[i].getPreferredSize());
				d.width = Math.min(d.width + m[i].getPreferredSize().width,
						Integer.MAX_VALUE);
				if (d.height < m[i].getPreferredSize().height) {
					d.height = m[i].getPreferredSize().height;
				}
			}
		} else {
			for (int i = 0; i < container.getComponentCount(); i++) {
				// set size of component to its preferred size
				m[i].setSize(m[i].getPreferredSize());
				d.height = Math.min(d.height + m[i].getPreferredSize().height,
						Integer.MAX_VALUE);
				if (d.width < m[i].getPreferredSize().width) {
					d.width = m[i].getPreferredSize().width;
				}
			}
		}
		return d;
	}
}

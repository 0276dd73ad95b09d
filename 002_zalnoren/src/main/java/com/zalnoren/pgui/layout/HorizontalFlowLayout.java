package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Layout manager arranging the visible components of a panel in a row from
 * left to right, each stretched to the height of the container.
 */
public class HorizontalFlowLayout extends FlowLayout implements PGUIConstants {
	/**
	 * This field is separate from FlowLayout's own gap, so setHgap and getHgap on the superclass
	 * neither read nor change it.
	 */
	public int hgap;
	/**
	 * Alignment is stored here through the overridden accessors, so any int is kept without
	 * FlowLayout's checks.
	 */
	int align;

	/**
	 * Creates new layout manager using alignment 3 and HGAP 5.
	 */
	public HorizontalFlowLayout() {
		this(3, 5);
	}

	/**
	 * Creates new layout manager using a valid alignment and HGAP 5.
	 * 
	 * @param align
	 *            one of the valid flow layout vertical alignment constants.
	 */
	public HorizontalFlowLayout(int align) {
		this(align, 5);
	}

	/**
	 * Creates new layout manager using a valid alignment and hgap value.
	 * 
	 * @param align
	 *            one of the valid flow layout vertical alignment constants.
	 * @param hgap
	 *            horizontal distance between the elements being laying out.
	 */
	public HorizontalFlowLayout(int align, int hgap) {
		setAlignment(align);
		this.hgap = hgap;
	}

	/**
	 * Calculates and returns the preferred layout size of this manager.
	 * 
	 * @param parent
	 *            container for which this layout is managing the placement of
	 *            its components.
	 * @return layout's preferred size.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		// Invisible components take no width. One gap comes after each visible component, plus one
		// more. Example: widths 30 and 50 with hgap 5 and no insets give 95.
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				d.width = d.width + comp.getPreferredSize().width + hgap;
			}
		}
		Insets insets = parent.getInsets();
		d.width += insets.left + insets.right + hgap;
		d.height = insets.top + insets.bottom + findMaxHeight(parent);
		return d;
	}

	/**
	 * Calculates and returns the minimum layout size of this manager.
	 * 
	 * @param parent
	 *            container for which this layout is managing the placement of
	 *            its components.
	 * @return layout's minimum size.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				d.width = d.width + comp.getMinimumSize().width + hgap;
			}
		}
		Insets insets = parent.getInsets();
		d.width += insets.left + insets.right + hgap;
		d.height = insets.top + insets.bottom + findMaxHeight(parent);
		return d;
	}

	/**
	 * Returns the largest preferred height among the visible components.
	 */
	private int findMaxHeight(Container parent) {
		int maxHeight = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				maxHeight = Math.max(maxHeight, comp.getPreferredSize().height);
			}
		}
		return maxHeight;
	}

	public int getAlignment() {
		return align;
	}

	public void setAlignment(int align) {
		this.align = align;
	}

	/**
	 * Re-arranges the container's components according to the container's size.
	 * 
	 * @param target
	 */
	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		int sizex = insets.left + hgap, sizey = 0;
		switch (getAlignment()) {
		case 3:
			// align the row to the bottom of the container; components span its full height,
			// so their bottom edge meets the container's bottom at y = 0
			sizey = 0;
			break;
		default:
			sizey = insets.top;
		}
		for (int i = 0; i < target.getComponentCount(); i++) {
			Component comp = target.getComponent(i);
			if (comp.isVisible()) {
				// Visible components get their preferred width and the container's full height,
				// with insets not subtracted. Invisible ones keep their bounds and take no space.
				comp.setSize(comp.getPreferredSize().width, target.getSize().height);
				comp.setLocation(sizex, sizey);
				sizex += comp.getSize().width + hgap;
			}
		}
	}
}

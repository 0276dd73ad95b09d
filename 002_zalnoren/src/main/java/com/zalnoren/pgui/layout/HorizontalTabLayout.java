package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Layout manager that expands all components in the layout to the height of
 * the layout. Components that do not fit in the width are shrunk to zero size.
 */
public class HorizontalTabLayout extends FlowLayout implements PGUIConstants {
	/**
	 * These gaps are separate from FlowLayout's own gaps. vgap stays 0 unless the three-argument
	 * constructor is used.
	 */
	int hgap, vgap;

	/**
	 * Creates new layout manager using alignment 3, HGAP 5 and VGAP 0.
	 */
	public HorizontalTabLayout() {
		this(3, 5);
	}

	/**
	 * Creates new layout manager using a valid alignment and HGAP 5, VGAP 0.
	 * 
	 * @param align
	 *            one of the valid flow layout vertical alignment constants.
	 */
	public HorizontalTabLayout(int align) {
		this(align, 5);
	}

	/**
	 * Creates new layout manager using a valid alignment and hgap value, VGAP 0.
	 * 
	 * @param align
	 *            one of the valid flow layout vertical alignment constants.
	 * @param hgap
	 *            horizontal distance between the elements being laying out.
	 */
	public HorizontalTabLayout(int align, int hgap) {
		setAlignment(align);
		this.hgap = hgap;
	}

	/**
	 * Creates new layout manager using a valid alignment and hgap and vgap
	 * values.
	 * 
	 * @param align
	 *            one of the valid flow layout vertical alignment constants.
	 * @param hgap
	 *            horizontal distance between the elements being laying out.
	 * @param vgap
	 *            vertical distance between the elements being laying out.
	 */
	public HorizontalTabLayout(int align, int hgap, int vgap) {
		this(align, hgap);
		this.vgap = vgap;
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
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				d.width = d.width + comp.getPreferredSize().width + hgap;
			}
		}
		Insets insets = parent.getInsets();
		d.width += insets.left + insets.right + hgap;
		// The height is the tallest preferred height plus vgap above and below and the vertical
		// insets.
		d.height = insets.top + insets.bottom + findMaxHeight(parent) + 2 * vgap;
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
		d.height = insets.top + insets.bottom + findMaxHeight(parent) + 2 * vgap;
		return d;
	}

	/**
	 * Uses preferred heights and includes invisible components.
	 */
	private int findMaxHeight(Container parent) {
		int maxHeight = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			maxHeight = Math.max(maxHeight, parent.getComponent(i).getPreferredSize().height);
		}
		return maxHeight;
	}

	/**
	 * Re-arranges the container's components according to the container's size.
	 * 
	 * @param target
	 */
	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		findMaxHeight(target);
		int sizex = insets.left + hgap, sizey = insets.top + vgap;
		// Example: height 40, vgap 3 and insets of 2 top and bottom give 30.
		int prefHeight = target.getSize().height - 2 * vgap - (insets.top + insets.bottom);

		for (int i = 0; i < target.getComponentCount(); i++) {
			Component comp = target.getComponent(i);
			if (comp.isVisible()) {
				// A component that would pass the right inset is shrunk to 0x0, keeps its old
				// location and takes no space. A narrower component later in the list may still
				// fit. Example: width 200, sizex 150 and preferred width 60 give 210 > 200, so it
				// is shrunk.
				if (comp.getPreferredSize().width + sizex > target.getBounds().width - insets.right) {
					comp.setSize(0, 0);
				} else {
					comp.setSize(comp.getPreferredSize().width, prefHeight);
					comp.setLocation(sizex, sizey);
					sizex += comp.getSize().width + hgap;
				}
			}
		}
	}
}

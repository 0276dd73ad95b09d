package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This LayoutManager is used in the {@link com.zalnoren.pgui.PMenuBar}
 * and is designed for horizontal alignment of components.
 *
 * Used internally from PMenuBar.
 */
public class MenuBarLayout extends FlowLayout implements LayoutManager2, PGUIConstants {
	/**
	 * These gaps are separate from FlowLayout's own gaps. Calling setHgap or setVgap on this
	 * object does not change the spacing used here.
	 */
	int vgap = 0, hgap = 0;
	/**
	 * These are the working left and right edges. Each layout resets them from the insets, then
	 * moves them inward past the scroll buttons, leading components and trailing components.
	 */
	int insetsLeft, insetsRight;
	Insets insets;

	// used for caching
	Dimension cachedPrefSize = null, cachedMinSize = null,
		cachedLeadingSize = null, cachedTrailingSize = null;
    /**
     * A value of -1 marks the tallest item height as not yet computed. invalidateLayout resets it
     * to -1.
     */
    int cachedMaxHeight = -1;

	/**
	 * Creates an instance of MenuBarLayout with the default
	 * alignment and vertical gap.
	 */
	public MenuBarLayout() {
		// FlowLayout only stores the alignment; layoutContainer never reads it. hgap stays 0 with
		// this constructor.
		this(2, 5);
	} // MenuBarLayout

	/**
	 * Creates an instance of MenuBarLayout with the default
	 * alignment and the specified vertical gap.
	 *
	 * @param vgap The vertical distance between two components.
	 */
	public MenuBarLayout(int vgap) {
		this(2, vgap);
	} // MenuBarLayout

	/**
	 * Creates an instance of MenuBarLayout with the specified
	 * alignment and vgap.
	 *
	 * @param align The alignment value. This should be one of the
	 *       LEFT, RIGHT, or CENTER constants defined in this LayoutManager.
	 * @param vgap The vertical distance between two components/
	 */
	public MenuBarLayout(int align, int vgap) {
		setAlignment(align);
		this.vgap = vgap;
	} // MenuBarLayout

	/**
	 * Creates an instance of MenuBarLayout with the specified alignment,
	 * vertical / horizontal gaps.
	 *
	 * @param align The alignment value. This should be one of the
	 * 		LEFT, RIGHT, or CENTER constants defined in this LayoutManager.
	 * @param vgap The vertical distance between two components.
	 * @param hgap The horizontal distance between two components.
	 */
	public MenuBarLayout(int align, int vgap, int hgap) {
		this(align, vgap);
		this.hgap = hgap;
	} // MenuBarLayout

	/**
	 * Adds a new Component with the given constrains.
	 * The components in PMenuBar are already added in the container.
	 *
	 * @param comp The component with specified layout constraints.
	 * @param constrains The layout constrains for the component.
	 */
	public void addLayoutComponent(Component comp, Object constrains) {} // addLayoutComponent

	/**
	 * Returns the tallest preferred height among visible items, or 0 when no item is visible. It
	 * always overwrites cachedMaxHeight, even when a cached value already exists.
	 */
	private int findMaxHeight(PMenuBar menuBar) {
		int maxHeight = 0, size = 0;
		synchronized (menuBar.getTreeLock()) {
			size = menuBar.getItemCount();
			for (int i = 0; i < size; i++) {
				Component comp = menuBar.getItem(i);
				if (comp.isVisible()) {
					int compHeight = comp.getPreferredSize().height;
					maxHeight = Math.max(maxHeight, compHeight);
				} // if
			} // for
		} // synchronized
        cachedMaxHeight = maxHeight;
		return maxHeight;
	} // findMaxHeight

	/**
	 * Used to determine the alignment of the component to its parent container.
	 * The alignment should be a number between 0 and 1 (returns 0.5).
	 * @param target The container to be laid out.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	} // getLayoutAlignmentX

	/**
	 * Used to determinate the alignment of the component to its parent container.
	 * The alignment should be a number between 0 and 1 (returns 0.5).
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	} // getLayoutAlignmentY

	/**
	 * Returns the dimensions of the leading components in the menubar.
	 *
	 * @param menuBar The container to be laid out.
	 * @return The minimum size for the leading components in received menu bar.
	 */
	protected Dimension getLeadingSize(PMenuBar menuBar) {
		// A copy is returned so callers may change it without altering the cache. Only
		// invalidateLayout clears the cache.
		if (cachedLeadingSize != null)
			return new Dimension(cachedLeadingSize);
		// Width is the sum and height the maximum of the preferred sizes. A null or empty
		// enumeration gives 0 x 0.
		Enumeration e = menuBar.getLeadingComponents();
		Vector enumToVector = new Vector(menuBar.getLeadingComponentCount());
		Dimension compSize;
		Dimension needed = new Dimension();
		if (e != null) {
			while(e.hasMoreElements())
				enumToVector.addElement(e.nextElement());
		}
		int size = enumToVector.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				compSize = ((Component)enumToVector.elementAt(i)).getPreferredSize();
				needed.width += compSize.width;
				needed.height = (compSize.height > needed.height ? compSize.height : needed.height);
			} // for
		} // if
		cachedLeadingSize = new Dimension(needed);
		return needed;
	} // getLeadingSize

	/**
	 * Returns the dimensions of the trailing components in the menubar.
	 *
	 * @param menuBar The container to be laid out.
	 * @return The minimum size for the trailing components in received menu bar.
	 */
	protected Dimension getTrailingSize(PMenuBar menuBar) {
		if (cachedTrailingSize != null)
			return new Dimension(cachedTrailingSize);
		Enumeration e = menuBar.getTrailingComponents();
		Vector enumToVector = new Vector(menuBar.getTrailingComponentCount());
		Dimension compSize;
		Dimension needed = new Dimension();
		if (e != null) {
			while(e.hasMoreElements())
				enumToVector.addElement(e.nextElement());
		}
		int size = enumToVector.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				compSize = ((Component)enumToVector.elementAt(i)).getPreferredSize();
				needed.width += compSize.width;
				needed.height = (compSize.height > needed.height ? compSize.height : needed.height);
			} // for
		} // if
		cachedTrailingSize = new Dimension(needed);
		return needed;
	} // getTrailingSize

	/**
	 * Drops every cached size, so the next size query or layout recomputes from the current
	 * components.
	 */
	public void invalidateLayout(Container target) {
		cachedPrefSize = cachedMinSize = cachedLeadingSize = cachedTrailingSize = null;
        cachedMaxHeight = -1;
	} // invalidateLayout

	/**
	 * Lays out the container in the specified panel.
	 *
	 * @param target the specified container to be laid out.
	 */
	public void layoutContainer(Container target) {
		PMenuBar menuBar = (PMenuBar)target;
		// A hidden menu bar keeps its old bounds and its old visible item count.
		if (!menuBar.isVisible()) return;
		Dimension menuBarSize = target.getSize();
		insets = menuBar.getInsets();
		insetsLeft = insets.left;
		insetsRight = insets.right;
		int itemsFit = 0;
		int y = insets.top + vgap;
		int firstVisibleItem;
		int maxHeight = (cachedMaxHeight != -1 ? cachedMaxHeight : findMaxHeight(menuBar));
		AbstractButton decreaseButton = menuBar.getDecreaseButton();
		AbstractButton increaseButton = menuBar.getIncreaseButton();
		int decreaseButtonWidth = 0, increaseButtonWidth = 0;
		// Visible scroll buttons reserve their preferred width at the outer edges first. Leading
		// and trailing components are then placed just inside them.
		if (decreaseButton.isVisible()) {
			decreaseButtonWidth = decreaseButton.getPreferredSize().width;
			insetsLeft += decreaseButtonWidth;
		} // if
		if (increaseButton.isVisible()) {
			increaseButtonWidth = increaseButton.getPreferredSize().width;
			insetsRight += increaseButtonWidth;
		} // if

		// This is the vertical center of the area inside the insets. For example, height 30 with
		// top 2 and bottom 4 gives 12 + 2 = 14, so a component 10 high starts at 9.
		int centerY = (menuBarSize.height - insets.top - insets.bottom) / 2 + insets.top;
		int i = 0;
		synchronized (menuBar.getTreeLock()) {
			int size = menuBar.getItemCount();
			int menuBarWidth = menuBar.getWidth();
			Enumeration e = menuBar.getLeadingComponents();
			if (e != null) {
				while(e.hasMoreElements()) {
					Component comp = (Component)e.nextElement();
					Dimension compDim = comp.getPreferredSize();
					comp.setBounds(insetsLeft,  centerY - (compDim.height / 2), compDim.width, compDim.height);
					insetsLeft += compDim.width;
				} // while
			} // if
			e = menuBar.getTrailingComponents();
			// Inserting at index 0 reverses the order. Placement runs from the right edge inward,
			// so the trailing components end up left to right in their enumeration order.
			Vector trailingComp = new Vector(menuBar.getTrailingComponentCount());
			if (e != null) {
				while (e.hasMoreElements())
					trailingComp.insertElementAt(e.nextElement(), 0);
			} // if
			int size1 = trailingComp.size();
			for (i = 0; i < size1; i++) {
				Component comp = (Component)trailingComp.elementAt(i);
				Dimension compDim = comp.getPreferredSize();
				comp.setBounds(menuBarWidth - insetsRight - compDim.width, centerY - (compDim.height / 2), compDim.width, compDim.height);
				insetsRight += compDim.width;
			} // for
			firstVisibleItem = menuBar.getFirstVisibleItem();
			if (menuBar.getItemCount() > 0) {
				int x;
				// Every item is first shrunk to zero size. Items the loops below do not reach,
				// including those before the first visible one, stay hidden.
				for (i = 0; i < size; i++)
					menuBar.getItem(i).setSize(0, 0);
				int start, last;
				if (menuBar.getAlignByFirst()) {
					// alignment by the first visible item
					x = insetsLeft + hgap;
					// Clamps to the last item when the first visible index is past the end.
					start = Math.min(size - 1, firstVisibleItem);
					decreaseButton.setSize(0, 0);
					increaseButton.setSize(0, 0);
					int rightBorder = menuBarWidth - insetsRight;
					for (i = start; i < size; i++) {
						Component comp = menuBar.getItem(i);
						if (comp.isVisible()) {
							Dimension compDim = comp.getPreferredSize();
                            if (x > rightBorder)
                                break;

                            // The item that crosses the right border is clipped. For example,
                            // border 100, x 80, width 30 and hgap 2 give width 18; x then becomes
                            // 112 and the next visible item stops the loop. Clipped items count
                            // toward itemsFit.
                            if (x + compDim.width + hgap < rightBorder)
                                comp.setBounds(x, y, compDim.width, maxHeight);
                            else if (rightBorder - x - hgap > 0)
                                comp.setBounds(x, y, rightBorder - x - hgap, maxHeight);
                            else
                                break;
							x += compDim.width + hgap;
							itemsFit++;
						} // if
					} // for
				}
				else {
					// In this mode items are placed from the trailing edge leftwards. Items before
					// the first visible one are pulled in while room remains.
					x = menuBarWidth - insetsRight;
					start = firstVisibleItem = Math.min(size - 1, firstVisibleItem);

					int compCount = 0;
					// space starts with everything already taken at both edges, so the loop stops
					// at the item that makes the row overflow.
					int space = insetsLeft + insetsRight;
					// find the last item that still fits after the first visible one
					for (i = start; i < size; i++) {
						Component comp = menuBar.getItem(i);
						if (comp.isVisible()) {
							Dimension compDim = comp.getPreferredSize();
							space = space + compDim.width + hgap;
							compCount++;
							if (space >= menuBarWidth) {
								i = i + 1;
								break;
							} // if
						} // if
					} // for
					// After this, last is the overflowing item when the loop broke, otherwise size
					// - 1.
					i--;
					last = i;

					// fill the remaining space with items before the first visible one
					for (i = start - 1; i >= 0 && (space < menuBarWidth); i--) {
						Component comp = menuBar.getItem(i);
						if (comp.isVisible()) {
							Dimension compDim = comp.getPreferredSize();
							space = space + compDim.width + hgap;
							// This moves to each visible item added. The moved index stays
							// local and is not written back to the menu bar.
							firstVisibleItem = i;
						} // if
					} // for

					// lay out the items from right to left
					for (i = last; i >= firstVisibleItem; i--) {
						Component comp = menuBar.getItem(i);
						if (comp.isVisible()) {
							Dimension compDim = comp.getPreferredSize();
							if (x < insetsLeft )
								break;
							x = x - compDim.width - hgap;
							// The leftmost item is clipped so it begins at insetsLeft. For
							// example, insetsLeft 20, x 30, width 25 and hgap 2 give x = 3, so the
							// width becomes 25 - 15 = 10 and the item is placed at 22.
							if (x < insetsLeft) {
								compDim.width -= insetsLeft - x - hgap;
								if (compDim.width <= 0)
									break;
								x = insetsLeft;
							} // if

							// The hgap offset puts each item's gap on its left side.
							comp.setBounds(x + hgap, y, compDim.width, maxHeight);
							itemsFit++;
						} // if
					} // for
				} // else
			} // if

      // place the scroll buttons inside the menubar
      if (decreaseButton.isVisible())
				decreaseButton.setBounds(insets.left, insets.top, decreaseButtonWidth, maxHeight);
      // The scroll buttons sit at the outer edges inside the insets. They are top-aligned and as
      // tall as the tallest item, not centered like the leading and trailing components.
      if (increaseButton.isVisible())
        increaseButton.setBounds(menuBarSize.width - insets.right - increaseButtonWidth, insets.top, increaseButtonWidth, maxHeight);

			// This count includes every item given non-zero bounds, including a clipped one.
			menuBar.setVisibleItemCount(itemsFit);
		}
	} // layoutContainer

	/*
	 * it does not make sense to be defined
	 */
	public Dimension maximumLayoutSize(Container target) {
		// No maximum size is offered, so callers of this method must handle null.
		return null;
	} // maximumLayoutSize

	/**
	 * Calculates the minimum size dimensions for the specified panel
	 * given the components in the specified parent container.
	 * It iterates through the visible components in the menubar and sums
	 * their minimum sizes.
	 * Then to this width it
	 * adds a delta to make up the space before the component is shown.
	 *
	 * @param target the component to be laid out.
	 *
	 * @see #preferredLayoutSize(Container target)
	 */
	public Dimension minimumLayoutSize(Container target) {
		// Width is each visible item's minimum width plus hgap, plus one more hgap, the left and
		// right insets, the visible scroll buttons, and the preferred widths of leading and
		// trailing components. For example, items of 40 and 50 with hgap 2 and nothing else give
		// 42 + 52 + 2 = 96.
		if (cachedMinSize != null)
			return new Dimension(cachedMinSize);
		PMenuBar menuBar = (PMenuBar)target;
		Dimension dim = new Dimension(0, 0);
		synchronized (menuBar.getTreeLock()) {
			int size = menuBar.getItemCount();
			Component menuItem;
			for (int i = 0; i < size; i++) {
				menuItem = menuBar.getItem(i);
				if (menuItem.isVisible())
					dim.width += menuItem.getMinimumSize().width + hgap;
			} // for
		} // synchronized
		Insets insets = menuBar.getInsets();
		int dw = insets.left + insets.right + hgap;
		int compSumWidths = 0;

		AbstractButton decreaseButton = menuBar.getDecreaseButton();
		AbstractButton increaseButton = menuBar.getIncreaseButton();
		if (decreaseButton.isVisible())
			compSumWidths += decreaseButton.getPreferredSize().width;
		if (increaseButton.isVisible())
			compSumWidths += increaseButton.getPreferredSize().width;
		dw += compSumWidths;

		dim.width += dw;
		// Height uses preferred item heights, not minimum ones. It is raised to the taller of the
		// leading and trailing blocks before the top and bottom insets are added.
		dim.height = findMaxHeight(menuBar) + 2 * vgap;

		Dimension trailingCompsDim = getTrailingSize(menuBar);
		dim.width += trailingCompsDim.width;
		dim.height = (trailingCompsDim.height > dim.height ? trailingCompsDim.height : dim.height);

		Dimension leadingCompsDim = getLeadingSize(menuBar);
		dim.width += leadingCompsDim.width;
		dim.height = (leadingCompsDim.height > dim.height ? leadingCompsDim.height : dim.height);

		dim.height += insets.top + insets.bottom;
		cachedMinSize = new Dimension(dim);
		return dim;
	} // minimumLayoutSize

	/**
	 * Calculates the preferred size dimensions for the specified
	 * panel. It iterates through the components in the menubar and sums
	 * their preferred sizes. Then to this width it
	 * adds a delta to make up the space before the component is shown.
	 *
	 * @param target The component to be laid out.
	 */
	public Dimension preferredLayoutSize(Container target) {
		// Same sum as minimumLayoutSize, but with preferred item widths. A copy of the cache is
		// returned.
		if (cachedPrefSize != null)
			return new Dimension(cachedPrefSize);
		PMenuBar menuBar = (PMenuBar)target;
		Dimension dim = new Dimension(0, 0);
		Component menuItem;
		synchronized (menuBar.getTreeLock()) {
			int size = menuBar.getItemCount();
			for (int i = 0; i < size ; i++) {
				menuItem = menuBar.getItem(i);
				if (menuItem.isVisible())
					dim.width += menuItem.getPreferredSize().width + hgap;
			} // for
		} // synchronized
		Insets insets = menuBar.getInsets();
		int dw = insets.left + insets.right + hgap;
		int compSumWidths = 0;

		AbstractButton decreaseButton = menuBar.getDecreaseButton();
		AbstractButton increaseButton = menuBar.getIncreaseButton();
		if (decreaseButton.isVisible())
			compSumWidths += decreaseButton.getPreferredSize().width;
		if (increaseButton.isVisible())
			compSumWidths += increaseButton.getPreferredSize().width;
		dw += compSumWidths;
		dim.width += dw;
		dim.height = findMaxHeight(menuBar) + 2 * vgap;

		Dimension trailingCompsDim = getTrailingSize(menuBar);
		dim.width += trailingCompsDim.width;
		dim.height = (trailingCompsDim.height > dim.height ? trailingCompsDim.height : dim.height);

		Dimension leadingCompsDim = getLeadingSize(menuBar);
		dim.width += leadingCompsDim.width;
		dim.height = (leadingCompsDim.height > dim.height ? leadingCompsDim.height : dim.height);

		dim.height += insets.top + insets.bottom;

		cachedPrefSize = new Dimension(dim);
		return dim;
	} // preferredLayoutSize

} // class MenuBarLayout

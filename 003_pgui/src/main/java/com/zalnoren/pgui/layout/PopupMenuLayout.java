package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * This is a custom implementation of LayoutManager used
 * in the {@link com.zalnoren.pgui.PPopupMenu} for laying out
 * components vertically in accordance with scrolling determined
 * by a currently selected item.
 *
 * Used internally from PPopupMenu.
 */

public class PopupMenuLayout extends FlowLayout implements LayoutManager2, PGUIConstants {
	/**
	 * These are separate from FlowLayout's own gaps; setHgap and setVgap do not affect them.
	 */
	int vgap = 0, hgap = 0;
	Insets insets;

	// used for caching
	Dimension cachedPrefSize = null, cachedMinSize = null;
    /**
     * A value of -1 marks the widest child width as not yet computed.
     */
    int cachedMaxWidth = -1;

	/**
	 * Creates an instance of PopupMenuLayout with the default
	 * alignment and vertical gap.
	 */
	public PopupMenuLayout() {
		// FlowLayout only stores the alignment; layoutContainer never reads it.
		this(2, 5);
	} // PopupMenuLayout

	/**
	 * Creates an instance of PopupMenuLayout with the default
	 * alignment and the specified vertical gap.
	 *
	 * @param vgap The vertical distance between two components.
	 */
	public PopupMenuLayout(int vgap) {
		this(2, vgap);
	} // PopupMenuLayout

	/**
	 * Creates an instance of PopupMenuLayout with the specified
	 * alignment and vgap.
	 *
	 * @param align The alignment value. This should be one of the
	 *       LEFT, RIGHT, or CENTER constants defined in this LayoutManager.
	 * @param vgap The vertical distance between two components/
	 */
	public PopupMenuLayout(int align, int vgap) {
		setAlignment(align);
		this.vgap = vgap;
	} // PopupMenuLayout

	/**
	 * Creates an instance of PopupMenuLayout with the specified alignment,
	 * vertical / horizontal gaps.
	 *
	 * @param align The alignment value. This should be one of the
	 * 		LEFT, RIGHT, or CENTER constants defined in this LayoutManager.
	 * @param vgap The vertical distance between two components.
	 * @param hgap The horizontal distance between two components.
	 */
	public PopupMenuLayout(int align, int vgap, int hgap) {
		this(align, vgap);
		this.hgap = hgap;
	} // PopupMenuLayout

	/**
	 * Adds a new Component with the given constrains.
	 * In this implementation no components are added in the container.
	 *
	 * @param comp The component with specified layout constraints.
	 * @param constrains The layout constrains for the component.
	 */
	public void addLayoutComponent(Component comp, Object constrains) {} // addLayoutComponent

    /**
     * Returns the widest preferred width among visible children, or 0 when none is visible. It
     * walks getComponent rather than getItem, so every child counts. It always overwrites
     * cachedMaxWidth.
     */
    private int findMaxWidth(PPopupMenu popupMenu) {
        int maxWidth = 0, size = 0;
        synchronized (popupMenu.getTreeLock()) {
            size = popupMenu.getComponentCount();
            for (int i = 0; i < size; i++) {
                Component comp = popupMenu.getComponent(i);
                if (comp.isVisible()) {
                    int compWidth = comp.getPreferredSize().width;
                    maxWidth = Math.max(maxWidth, compWidth);
                } // if
            } // for
        } // synchronized
        cachedMaxWidth = maxWidth;
        return maxWidth;
    } // findMaxWidth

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

	public void invalidateLayout(Container target) {
		cachedPrefSize = cachedMinSize = null;
        cachedMaxWidth = -1;
	} // invalidateLayout

	/**
	 * Lays out the container in the specified panel.
	 *
	 * @param target the specified container to be laid out.
	 */
	public void layoutContainer(Container target) {
		PPopupMenu popupMenu = (PPopupMenu)target;
        boolean isPopupWindow = popupMenu.isWindow();
		// Lays out only when there are children and the popup is showing. A window popup needs a
		// visible popup window; otherwise the popup container must exist and be visible. If these
		// fail, bounds and counts stay unchanged.
		if ((isPopupWindow || popupMenu.getPopupContainer() != null && popupMenu.getPopupContainer().isVisible())
            && ((!isPopupWindow || popupMenu.getPopupWindow() != null && popupMenu.getPopupWindow().isVisible()))
            && (target.getComponentCount() != 0)) {
			Dimension menuSize = target.getSize();
			insets = popupMenu.getInsets();
			int itemsFit = 0;
			int x = insets.left + hgap;
            // All items get one common width. With a header, that width is widened to the popup's
            // inner width.
            int itemWidth = (cachedMaxWidth != -1 ? cachedMaxWidth : findMaxWidth(popupMenu));
			int lastVisibleItem;
			int firstVisibleItem = popupMenu.getFirstVisibleItem();
			int y = insets.top;
			if (popupMenu.isUsingHeaderComponent() && popupMenu.getHeaderComponent() != null) {
				int headerWidth = popupMenu.getWidth() - insets.left- insets.right;
				itemWidth = headerWidth > itemWidth ? headerWidth : itemWidth;
			} // if
			Component item;
			int i;
			int size = popupMenu.getItemCount();
			// Clamps to the last item. If that item is hidden, searches backwards, then forwards,
			// for a visible one. If none is found, index becomes size, so the top-down pass places
			// nothing.
			int index = Math.min(size - 1, firstVisibleItem);
			item = popupMenu.getItem(index);
			boolean itemFound = false;
			if (!item.isVisible()) {
				for (i = index - 1; i >= 0; i--) {
					item = popupMenu.getItem(i);
					if (item.isVisible()) {
						index = i;
						itemFound = true;
						break;
					} // if
				} // for
				if (!itemFound) {
					for (i = index + 1; i < size; i++) {
						item = popupMenu.getItem(i);
						if (item.isVisible()) {
							index = i;
							itemFound = true;
							break;
						} // if
					} // for
				} // if
				if (!itemFound)
					index = size;
			} // if
			// All items are set to zero size first, so those outside the window stay hidden.
			for (i = 0; i < size; i++) {
				item = popupMenu.getItem(i);
				item.setSize(0, 0);
			} // for
			if (!popupMenu.getAlignByFirst()) {
				synchronized (popupMenu.getTreeLock()) {
					y = menuSize.height - insets.bottom;
					// The bottom-up pass starts from the last visible item. The y check comes
					// before subtracting, so an item reaching above the top is still placed and
					// counted.
					for (i = Math.min(popupMenu.getItemCount() - 1, popupMenu.getLastVisibleItem()); i >= 0; i--) {
						item = popupMenu.getItem(i);
						if (item.isVisible()) {
							if (y < 0)
								break;
							Dimension itemSize = item.getPreferredSize();
							y -= itemSize.height + vgap;
							item.setBounds(x, y + vgap, itemWidth, itemSize.height);
							itemsFit++;
						} // if
					} //for
					// The first visible item becomes the index after the one where the loop
					// stopped, or 0 when the loop ran to the end.
					lastVisibleItem = i + 1;
					popupMenu.setFirstVisibleItem(lastVisibleItem);
				}
			} // if
			else {
				synchronized (popupMenu.getTreeLock()) {
					y += vgap;
					// The top-down pass starts from the chosen visible item. An item crossing the
					// bottom edge is still placed.
					for (i = index; i < size; i++) {
						item = popupMenu.getItem(i);
						if (item.isVisible()) {
							if (y > menuSize.height - insets.bottom)
								break;
							else {
								Dimension itemSize = item.getPreferredSize();
								item.setBounds(x, y, itemWidth, itemSize.height);
								y += itemSize.height + vgap;
								itemsFit++;
							} // else
						} // if
					} // for
					// This is the index before the item that stopped the loop, or size - 1 when
					// every item was placed.
					lastVisibleItem = i - 1;
				}
				popupMenu.setLastVisibleItem(lastVisibleItem);
			}
			popupMenu.setVisibleItemCount(itemsFit);
		} // if
	} // layoutContainer

	/*
	 * it does not make sense to be defined
	 */
	public Dimension maximumLayoutSize(Container target) {
		return null;
	} // maximumLayoutSize

	/**
	 * Calculates the minimum size dimensions for the specified panel
	 * given the components in the specified parent container.
	 * This implementation will focus on the dimension of the first component,
	 * as this is the component from which the containing menu will scroll.
	 *
	 * @param target the component to be laid out.
	 *
	 * @see #preferredLayoutSize(Container target)
	 */
	public Dimension minimumLayoutSize(Container target) {
		if (cachedMinSize != null)
			return new Dimension(cachedMinSize);
		// Height comes only from the minimum size of the first visible item, when it is in range
		// and visible. The header height, insets and one vgap are added to it.
		PPopupMenu popupMenu = (PPopupMenu)target;
		Dimension dim = new Dimension(0, 0);
		synchronized (popupMenu.getTreeLock()) {
			int firstVisibleItem = popupMenu.getFirstVisibleItem();
			if (firstVisibleItem < popupMenu.getItemCount()) {
				Component item = popupMenu.getItem(firstVisibleItem);
				if (item.isVisible()) {
					dim = item.getMinimumSize();
                } // if
			} // if
		} // synch
		Insets insets = target.getInsets();
		int dh = insets.top, dw = 0;
		int headerWidth = 0;
		// Requires a non-null header component whenever isUsingHeaderComponent is true.
		if (popupMenu.isUsingHeaderComponent()) {
			Dimension headerSize = popupMenu.getHeaderComponent().getPreferredSize();
			if (headerSize != null) {
				dh = dh + headerSize.height;
				headerWidth = headerSize.width;
			} // if
		} // if
		// Width is the larger of the widest child and the header, plus the insets and an hgap on
		// each side.
		dw = insets.left + insets.right + Math.max(findMaxWidth(popupMenu), headerWidth) + 2 * hgap;
		dim.width = dw;
		dim.height += dh + insets.bottom + vgap;
		cachedMinSize = new Dimension(dim);
		return dim;
	} // minimumLayoutSize

	/**
	 * Calculates the preferred size dimensions for the specified
	 * panel. It sums up the heights and vertical gaps of the visible
	 * components within the given parent menu.
	 * The height is just a sum of all components height and will
	 * cause scrolling, if it is larger than the screen height.
	 *
	 * @param target The component to be laid out.
	 */
	public Dimension preferredLayoutSize(Container target) {
		if (cachedPrefSize != null)
			return new Dimension(cachedPrefSize);
		// Height sums each visible child's preferred height plus vgap, then adds the insets and
		// one more vgap. For example, three 20-pixel items with vgap 5 and no insets give 75 + 5 =
		// 80. Unlike minimumLayoutSize, no header height is added; only the header width counts.
		PPopupMenu popupMenu = (PPopupMenu)target;
		Dimension dim = new Dimension(0, 0);
		synchronized (popupMenu.getTreeLock()) {
			Component[] components = popupMenu.getComponents();
			int size = popupMenu.getComponentCount();
			for (int i = 0; i < size ; i++) {
				Component item = components[i];
				if (item.isVisible()) {
					dim.height += item.getPreferredSize().height + vgap;
				}// if
			}// for
		} // synchronized
		Insets insets = target.getInsets();
		int dh = insets.top, dw = 0;
		int headerWidth = 0;
		if (popupMenu.isUsingHeaderComponent()) {
			Dimension headerSize = popupMenu.getHeaderComponent().getPreferredSize();
			if (headerSize != null) {
				headerWidth = headerSize.width;
			} // if
		} // if
		int maxWidth = findMaxWidth(popupMenu);
		maxWidth = maxWidth < headerWidth ? headerWidth : maxWidth;
		dw = insets.left + insets.right + maxWidth + 2 * hgap;
		dim.width = dw;
		dim.height += dh + insets.bottom + vgap;
		cachedPrefSize = new Dimension(dim);
		return dim;
	} // preferredLayoutSize
} // class PopupMenuLayout

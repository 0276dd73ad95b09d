package com.zalnoren.gui;

import com.zalnoren.pgui.PBlankItem;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.event.ListSelectionListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * The ListPopupMenu implements a popup menu which shows a scrollable list.
 * The item under the mouse cursor is selected, and releasing the mouse
 * notifies the selection listener and hides the popup.
 *
 */
public class ListPopupMenu extends PPopupMenu implements MouseListener, MouseMotionListener {

	private PBlankItem theBlankItem = null;
	private PScrollPane theScrollPane = null;
	private PList theList = null;
	private Dimension prefSize = null;

	private SelectionListener selectionListener = null;

	public interface SelectionListener {
		/**
		 * Called only for selections made with the mouse. The list's
		 * ListSelectionListener.valueChanged() is called for all selections,
		 * including those made with the keyboard, so it cannot tell them apart.
		 */
		public void selected();
	}
	
	// Constructors

    public ListPopupMenu()
    {
        super();
		createList();
    }

	public void addListSelectionListener(ListSelectionListener l) {
		theList.addListSelectionListener(l);
    }

	public void removeListSelectionListener(ListSelectionListener l) {
		theList.removeListSelectionListener(l);
    }

	public void setListData(Vector v) {
		theList.setListData(v);
    }

	public void setListData(Object data[]) {
		theList.setListData(data);
    }

	public Object getSelectedValue() {
		return theList.getSelectedValue();
    }

	/**
	 * Creates the list and its scroll pane and adds them to the popup.
	 */
    protected void createList()
    {
		// create list
		theList = new PList();
		
        // Need to know about mouse moves
        theList.addMouseListener(this);
		theList.addMouseMotionListener(this);

		// set listpopup menu
        theBlankItem = new PBlankItem();
		
        // create layout
        PPanel panel = new PPanel(new GridLayout(1, 1));
		theScrollPane = new PScrollPane(theList);
		panel.add(theScrollPane);
        theBlankItem.add(panel);
		
        // default popup component
		add(theBlankItem);

		// A single Dimension is reused by every show call and handed to the viewport as its
		// preferred size.
		prefSize = new Dimension();
    }

    /**
     *  Shows the popup.
     *@param  invoker  the component which invoked the popup, used to calculate the
     *      position of the popup
     *@param  x        x-coordinate for popup window
     *@param  y        y-coordinate for popup window
     */
    public synchronized void show(Component invoker, int x, int y) {
		// Find the absolute parent for the main container
		Component parent =
				getAbsoluteParent(invoker);
		
		// Calculate the determination point
		Point p =
				PGUIUtilities.convertPoint(invoker,
										   x,
										   y,
										   parent);
		
		// Get the size of the list and the absolute parent
		Dimension listSize =
				theList.getPreferredSize();
		Dimension screenSize =
				parent.getSize();

		// The list's preferred size is clamped to the absolute parent. The scroll bar width is
		// added after all clamping, so the final width can exceed the parent by that amount.
		prefSize.width = listSize.width;
		prefSize.height = listSize.height;
		
		// Scale the size if it exceeds the size of absolute parent
		int maxWidth =
				Math.round(screenSize.width);
		int maxHeight =
				Math.round(screenSize.height);
		
		if (prefSize.width > maxWidth) {
			prefSize.width = maxWidth;
		}
		
		if (prefSize.height > maxHeight) {
			prefSize.height = maxHeight;
		}
		
		// Determine the size of available width from the x-coordinate
		// to the maximum right position of absolute parent
		maxWidth =
				Math.round( (screenSize.width - p.x));
		// The component cannot be fully shown at this x-position
		// so it must be scaled to fit the extent of the absolute parent
		// or changed the x-position
		if (prefSize.width > maxWidth) {
			// The width is bigger than the x-coordinate
			if (prefSize.width > p.x) {
				// The list is too wide for both sides of x, so it is pinned at x = 0 and narrowed.
				// For example, with x = 300 and a width of 500, the width becomes 300 minus the
				// shadow width.
				prefSize.width = p.x - PPopupMenu.getPopupShadowWidth();
				p.x = 0;
			} else {
				// Otherwise the popup opens to the left of the point. For example, with a parent
				// 800 wide, x = 600 and a width of 350, x becomes 250 minus the shadow width.
				p.x = p.x - prefSize.width - PPopupMenu.getPopupShadowWidth();
			}
		}
		
		// One line of text is reserved below the point, so the popup does not cover the line it
		// was opened from.
		int fontHeight = invoker.getFontMetrics(invoker.getFont()).getHeight();
		// Determine the size of available height from the y-coordinate
		// to the maximum bottom edge of the absolute parent
		maxHeight = screenSize.height - p.y - fontHeight;
		// The component cannot be fully shown at this y-position
		// so it must be scaled to fit the extent of the
		// absolute parent or changed the y-position
		if (maxHeight >= p.y) {
			// The popup opens downward when the room below is at least y, and its height is
			// clamped to that room.
			if (prefSize.height > maxHeight) {
				prefSize.height = maxHeight;
			}
		} else {
			// The height is bigger than the y-coordinate
			if (prefSize.height > p.y) {
				int topInsets = 0;
				if (parent instanceof Container) {
					topInsets = ((Container)parent).getInsets().top;
				}
				// Opening upward with a list taller than y shrinks it to fit above. For example,
				// with y = 500, a font height of 15 and a top inset of 20, the height becomes 465
				// minus the shadow width.
				prefSize.height = p.y - PPopupMenu.getPopupShadowWidth() - fontHeight - topInsets;
			}
			// The upward popup ends one font height plus one shadow width above the original
			// point.
			p.y = p.y - prefSize.height - fontHeight - PPopupMenu.getPopupShadowWidth();
		}
		
		// Needed to call every time (even the border exists) because
		// in the other case the current UI doesn't affect the updating
		// of the scroll pane's border
		theScrollPane.setBorder(null);
		
		// Add the width of the vertical scroll bar
		prefSize.width += theScrollPane.getScrollBar(1).getPreferredSize().width;
		// Set the viewport's size
        theScrollPane.getViewport().setPreferredSize(prefSize);
		
		// Hide the popup before showing it again
        setVisible(false);
		// Invoke the base method with adjusted parent's component
		// and calculated coordinates
        super.show(parent, p.x, p.y);
    }

	public void mouseClicked(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}
	
	/**
	 * The listener runs before the popup hides, so it can still read getSelectedValue.
	 */
	public synchronized void mouseReleased(MouseEvent e) {
		// Consume the event so that other components do not process it
		e.consume();
		
		// Notify the listener about finished selection (via mouse)
		if (selectionListener != null) selectionListener.selected();
		
		setVisible(false);
	}

	/**
	 * Only moves over the list while the menu is shown change the selection.
	 */
	public void mouseMoved(MouseEvent e) {
		// Select the item under the cursor for keeping the selected
		// item in the list
		if (isMenuVisible() && e.getSource() == theList) {
			int selected = theList.locationToIndex(e.getPoint());
			theList.setSelectedIndex(selected);
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Select the item under the cursor for keeping the selected
		// item in the list
		if (isMenuVisible() && e.getSource() == theList) {
			int selected = theList.locationToIndex(e.getPoint());
			theList.setSelectedIndex(selected);
		}
	}

	/**
	 * Find the first absolute parent of the specified component (PDialog or PFrame) or
	 * the last valid parent candidate.
	 *@param  comp  Target component
	 */
	protected Component getAbsoluteParent(Component comp) {
		// The last encountered component
		Component prevComp = comp;
		
		// Find an absolute parent
		while (comp != null) {
			// Returns the nearest PDialog or PFrame ancestor. If there is none, it returns the
			// topmost component reached.
			if (comp instanceof PDialog) {
				return comp;
			} else if (comp instanceof PFrame) {
				return comp;
			} else {
				prevComp = comp;
			}
			
			comp = comp.getParent();
		}
		
		// If no absolute parent is available return the last checked component
		return prevComp;
	}
	
	/**
	 * Wraps around. From the first item, or with no selection (-1 becomes -2), the last item is
	 * selected. On an empty list this selects -1.
	 */
	public void selectionUp() {
		// Get the index of the selected item
		int selection =
				theList.getSelectedIndex();
		
		// Decrease the value of the selected item
		selection =
				selection - 1;
		
		// If the result selection index exceeds the size of the items
		// or is negative then select the last item
		if (selection < 0 ||
			selection >= theList.getRowCount()) {
			selection =
					theList.getRowCount() - 1;
		}
		
		// Set the new selected index
		setSelectedIndex(selection);
	}
	
	/**
	 * Wraps around. From the last item, or with no selection, the first item is selected.
	 */
	public void selectionDown() {
		// Get the index of the selected item
		int selection =
				theList.getSelectedIndex();
		
		// Set the next item as the selected
		selection =
				selection + 1;
		
		// If the result selection index exceeds the size of the items
		// or is negative then return the first item as the selected
		if (selection < 0 ||
			selection >= theList.getRowCount()) {
			selection =
					0;
		}
		
		// Set the new selected index
		theList.setSelectedIndex(selection);
		// Ensure that the selected item is fully visible in the
		// list's visual area (to make a scroll of list's area if needed)
		theList.ensureIndexIsVisible(selection);
	}
	
	public void scrollFast(boolean down,
						   boolean page) {
		int count =
				theList.getRowCount();
		// An empty list has nothing to select.
		if (count == 0) return;
		
		if (down) {
			if (page) {
				// Moves down by the visible span, clamped to the last item. For example, with item
				// 3 selected and rows 10 to 19 visible, the selection moves to 3 + 9 = 12.
				int selection =
						Math.min(theList.getSelectedIndex() +
								 theList.getLastVisibleIndex() -
								 theList.getFirstVisibleIndex(), count - 1);
				// Set the selected item
				theList.setSelectedIndex(selection);
				// Define that the selected item covers a position where
				// visible area must encompass that point
				theList.scrollRowToVisible(selection);
			} else {
				int selection =
						count - 1;
				// Set the selected item
				theList.setSelectedIndex(selection);
				// Define that the selected item covers a position where
				// visible area must encompass that point
				theList.scrollRowToVisible(selection);
			}
		} else {
			if (page) {
				// Moves up by the visible span, clamped to the first item.
				int selection =
						Math.max(theList.getSelectedIndex() -
								 (theList.getLastVisibleIndex() -
								  theList.getFirstVisibleIndex()), 0);
				// Set the selected item
				theList.setSelectedIndex(selection);
				// Define that the selected item covers a position where
				// visible area must encompass that point
				theList.scrollRowToVisible(selection);
			} else {
				int selection =
						0;
				// Set the selected item
				theList.setSelectedIndex(selection);
				// Define that the selected item covers a position where
				// visible area must encompass that point
				theList.scrollRowToVisible(selection);
			}
		}
	}
	
	public int getSelectedIndex() {
		return theList.getSelectedIndex();
    }

	/**
	 * Also scrolls, so the new selection is in view.
	 */
	public void setSelectedIndex(int index) {
		theList.setSelectedIndex(index);
		theList.ensureIndexIsVisible(index);
    }
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setSelectionListener(SelectionListener l) {
		selectionListener = l;
	}
}

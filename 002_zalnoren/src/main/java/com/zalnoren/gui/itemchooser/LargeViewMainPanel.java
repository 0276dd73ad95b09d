/*
 * Lays out LargeIconPanel cells as a grid using a left-aligned FlowLayout with no gaps, and keeps
 * its width equal to the viewport's width. Each row therefore holds viewport width / 130 cells.
 * The panel is the mouse, key and focus listener for every cell. Presses select a cell, the arrow
 * keys and Home, End, Page Up and Page Down move the selection in grid terms, and a double press
 * is resent as Enter. Every selection change goes through setSelectedIndex. That method notifies
 * view listeners, marks the cells, scrolls the viewport and informs the owner. setParent must run
 * before layout or navigation, because the row math reads the viewport without a null check.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CItemChooserPanel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.event.EventListenerList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class LargeViewMainPanel extends PPanel
                                implements MouseListener, KeyListener, FocusListener {
    
    private CItemChooserPanel owner;
    
    /**
     * Counts cells added minus cells removed, and is used as the cell count throughout in place of
     * the child list's length.
     */
    private int iconCount = 0;
    /**
     * Index of the selected cell among the children, or -1 for none.
     */
    private int currentIconIndex = -1;

    private PViewport parent;
    
    public LargeViewMainPanel() {
        // Zero gaps keep each cell exactly 130 wide, so the per-row count in getIconsPerRow
        // matches what FlowLayout actually wraps.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The panel listens to its own keys so navigation also works when the panel, not a cell,
        // holds focus.
        addKeyListener(this);
        addFocusListener(this);
    }

    public boolean isFocusTraversable() {
        return true;
    }
    
    public void setParent(PViewport p) {
        this.parent = p;
    }

    public void setOwner(CItemChooserPanel owner) {
        this.owner = owner;
    }
    
    public void addItems(ItemComponent[] icomps) {
        
        for (int i = 0; i < icomps.length; i++) {
            
            LargeIconPanel iconPanel = new LargeIconPanel(icomps[i]);
            // Cells route their mouse and key events here, where mousePressed and keyPressed treat
            // them.
            iconPanel.addListeners(this);
            iconPanel.requestFocus();
            add(iconPanel);
            iconCount++;
        }
        
        // Revalidating the viewport makes it re-query getPreferredSize with the new iconCount, so
        // the scrollable height grows.
        if (parent != null) {
            parent.validate();
            parent.repaint();
        }
    }
    
    public void removeItems(ItemComponent[] icomps) {
        
        for (int k = 0; k < icomps.length; k++) {
            
            // Children are fetched again for each item because removals in earlier passes have
            // changed the list. Matching is by identity, and every cell holding the item is
            // removed.
            Component[] iconPanels = getComponents();
            
            
            for (int i = 0; i < iconPanels.length; i++) {
                
                LargeIconPanel lIconPanel = ((LargeIconPanel) iconPanels[i]); 
                
                if (lIconPanel.getItem() == icomps[k]) {
                    
                    lIconPanel.removeListeners(this);
                    remove(iconPanels[i]);

                    iconCount--;
                }
            }
        }
        
        // The selection is reset only when it falls past the end. For example, with 5 cells and
        // selection 4, removing one leaves iconCount 4, so 4 >= 4 resets it to -1. An index still
        // in range keeps pointing at whichever cell now occupies it.
        if (currentIconIndex >= iconCount) {
            currentIconIndex = -1;
        }
        
        if (parent != null) {
            parent.validate();
            parent.repaint();
        }
    }
    
    /**
     * A cell's child position is its selection index, and -1 means the component is not a child.
     */
    private int findComponentIndex(Component c) {
        
        Component[] childs = getComponents();
        
        for (int i = 0; i < childs.length; i++) {
            if (childs[i] == c) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Minimum and maximum equal the preferred size so the viewport neither stretches nor squeezes
     * the grid.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    private int getIconsPerRow() {
        // For example, a 400-wide viewport gives 400 / 130 = 3 per row, and a 100-wide viewport
        // gives 0, which is clamped to 1 so the divisions below never divide by zero.
        return Math.max(1, parent.getSize().width /  LargeIconPanel.PANEL_SIZE.width);
    }

    public Dimension getPreferredSize() {

        Dimension ps = super.getPreferredSize();

        if (isVisible()) {
            
            int iconsPerRow = getIconsPerRow();
            
            // Rows are the count divided by the per-row number, rounded up. With 7 icons and 3 per
            // row, 7 / 3 = 2 with remainder 1, so 3 rows and a height of 210. The width tracks the
            // viewport, so no horizontal scrolling arises.
            int rowCount = iconCount / iconsPerRow;
            if (iconCount % iconsPerRow > 0) {
                rowCount++;
            }
			
            ps.width = parent.getSize().width;
			ps.height = rowCount * LargeIconPanel.PANEL_SIZE.height;
        }

        return ps;
    }
    
    protected int getSelectedIndex() {
        // Reports -1 when the panel holds no cells, whatever currentIconIndex holds.
        return iconCount > 0 ? currentIconIndex : -1;
    }
    
    protected void setSelectedIndex(int index) {
        
        // An index of -1 or out of range matches no cell. All cells are then deselected, while
        // currentIconIndex, listeners and the owner are left untouched.
        for (int i = 0; i < iconCount; i++) {
            
            LargeIconPanel liPanel = (LargeIconPanel) getComponent(i);

            if (i == index) {
                
                
                // Listeners run before currentIconIndex is updated, so getSelectedIndex called
                // inside a listener still returns the previous index.
                fireSelectionChanged(new ViewSelectionEvent(this, index));
                
                liPanel.setSelected(true);
                
                Rectangle bounds = liPanel.getBounds();
                // x is 0 so the view stays at the left edge, which fits a grid that is always as
                // wide as the viewport.
                Point viewPoint = new Point(0, bounds.y);
                Rectangle viewRect = parent.getViewRect();
                if (viewPoint.y < viewRect.y) {
                	// new selection is above the visible area
                    parent.setViewPosition(viewPoint);
                }
                else if (viewPoint.y + LargeIconPanel.PANEL_SIZE.height > (viewRect.y + viewRect.height)){
					// new selection is below the visible area;
					// scroll so that its row becomes the last visible one
					viewPoint.y = viewPoint.y - viewRect.height + LargeIconPanel.PANEL_SIZE.height;
					// For example, a cell at y = 210 in a view at y = 0 of height 140 ends at 280
					// > 140, so the view moves to 210 - 140 + 70 = 140 and shows 140..280.
					parent.setViewPosition(viewPoint);
				}
                
                currentIconIndex = index;
                if (owner != null) {
                    owner.selectedItemChanged(
                            ((LargeIconPanel) getComponent(currentIconIndex)).getItem());
                }
            }
            else {
                liPanel.setSelected(false);
            }
        }
        
        if (parent != null) {
            parent.validate();
            parent.repaint();
        }
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        Component src = (Component) e.getSource();
        
        // The source is the cell or its icon or label, because those are the components
        // addListeners registers on, so the loop climbs at most one level to reach the enclosing
        // cell.
        while (!(src instanceof LargeIconPanel)) {
            src = src.getParent();
        }
        
        setSelectedIndex(findComponentIndex(src));

        if (e.getClickCount() == 2) {
            // The Enter event goes to this panel. keyPressed returns early for Enter without
            // consuming it, so other key handling can see it.
            dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 
                                       System.currentTimeMillis(), 
                                       0, KeyEvent.VK_ENTER));
        }
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * At an edge, each key reselects the current index, which still fires events and scrolls that
     * cell into view. With no selection (-1), Right selects 0 when any cell exists, and Left
     * passes -1, which deselects everything.
     */
    private void keyPressed(int code) {
        
        if (code == KeyEvent.VK_RIGHT) {

            if (currentIconIndex < iconCount - 1) {
                setSelectedIndex(currentIconIndex + 1);
            }
            else {
                setSelectedIndex(currentIconIndex);
            }

        }
        else if (code == KeyEvent.VK_LEFT) {

            if (currentIconIndex > 0) {
                setSelectedIndex(currentIconIndex - 1);
            }
            else {
                setSelectedIndex(currentIconIndex);
            }

        }
        else if (code == KeyEvent.VK_UP) {
           
            int ipr = getIconsPerRow();
            
            // Moves up one row. With 3 per row, index 4 goes to 1, while index 1 gives 1 - 3 = -2
            // and stays put.
            if (currentIconIndex - ipr > -1) {
                setSelectedIndex(currentIconIndex - ipr);
            }
            else {
                setSelectedIndex(currentIconIndex);
            }

        }
        else if (code == KeyEvent.VK_DOWN) {

            int ipr = getIconsPerRow();

            // Moves down one row only if that cell exists. With 7 icons and 3 per row, index 3
            // goes to 6, while index 4 would need 7 and stays.
            if (currentIconIndex + ipr < iconCount) {
                setSelectedIndex(currentIconIndex + ipr);
            }
            else {
                setSelectedIndex(currentIconIndex);
            }

        }
        else if (code == KeyEvent.VK_HOME) {
            
            int ipr = getIconsPerRow();
            // Home goes to the first cell of the current row. With 3 per row, index 5 goes to 5 -
            // 2 = 3.
            setSelectedIndex(currentIconIndex - (currentIconIndex % ipr));
            
        }
        else if (code == KeyEvent.VK_END) {
            
            int ipr = getIconsPerRow();
            // End goes to the last cell of the current row, capped at the last icon. With 3 per
            // row, index 3 gives 3 - 1 + 3 - 0 = 5, and with only 5 icons, min(5, 4) = 4.
            setSelectedIndex(Math.min(
            		currentIconIndex - 1 + ipr - (currentIconIndex % ipr),
            		iconCount - 1));
        }
        else if (code == KeyEvent.VK_PAGE_UP) {
            int ipr = getIconsPerRow();
            // Page Up goes to the same column in the first row. With 3 per row, index 5 goes to 2.
            setSelectedIndex(currentIconIndex % ipr);
        }
        else if (code == KeyEvent.VK_PAGE_DOWN) {
            // We calculate the column of the last component
            // and the column of the current component in its row
            // then we add the index of the last row holding that column * iconsPerRow
            int ipr = getIconsPerRow();
            // cost is the current column and aost is the column of the last icon. If the current
            // column lies right of the last icon, the last row lacks it, so one row less is used.
            // With 7 icons and 3 per row there are 3 rows, giving 2 after the decrement. Index 2
            // has cost 2 > aost 0, so it goes to 2 + 1 * 3 = 5, while index 0 goes to 0 + 2 * 3 =
            // 6.
            int cost = currentIconIndex % ipr;
            int aost = (iconCount - 1) % ipr;
            int rowCount = iconCount / ipr;
            if (iconCount % ipr != 0) {
            	rowCount++;
            }
            if (rowCount > 0) {
            	rowCount--;
            }
            if (cost > aost) {
            	rowCount--;
            }
            setSelectedIndex(cost + rowCount * ipr);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {

        int code = e.getKeyCode();
        // Enter and Escape are neither handled nor consumed, so they pass on to other key
        // handling.
        if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE) {
            return;
        }
        keyPressed(code);

        // Every other key is consumed, even one that moved nothing.
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void focusGained(FocusEvent e) {
    	// When the panel itself gains focus with a selection, focus passes to the selected cell,
    	// so its focus border shows and its key events still arrive here.
    	if (getSelectedIndex() >= 0) {
    		getComponent(getSelectedIndex()).requestFocus();
    		repaint();
    	}
    }

    public void focusLost(FocusEvent e) {
    }

    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * Adds the specified listener to receive events. 
     * @param l -> the ViewSelectionListener to be added.
     */
    public void addSelectionListener(ViewSelectionListener l) {
        listenerList.add(ViewSelectionListener.class, l);
    }
    
    /**
     * Removes specified listener so it no longer receives events. 
     * @param l -> the ViewSelectionListener to be removed. 
     */
    public void removeSelectionListener(ViewSelectionListener l) {
        listenerList.remove(ViewSelectionListener.class, l);
    }
    
    /**
     * Dispatches this event to all registered listeners. 
     */
    public void fireSelectionChanged(ViewSelectionEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Walks the class/listener pairs from the end, as in DetailsView, and calls only the
        // ViewSelectionListener entries.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ViewSelectionListener.class) {
                ((ViewSelectionListener)listeners[i+1]).selectionChanged(e);
            }
        }
    }
    
}

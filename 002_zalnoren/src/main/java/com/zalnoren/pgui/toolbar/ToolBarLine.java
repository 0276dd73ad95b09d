/*
 * Lays out one row or column of toolbars inside a toolbar holder. It keeps them in an ordered
 * Vector, places each one along the line and sets their thickness to the line's thickness.
 * Orientation 0 is a horizontal line: position is the line's y, and toolbars advance in x. Any
 * other value swaps the axes. Insertion, removal and type changes end in moveLines, which packs
 * toolbars end to end from the holder's insets when auto-alignment is on and no drag is active.
 * Otherwise moveLines keeps each toolbar's own coordinate and only pushes it past the previous
 * visible one. The dragging and inserted flags steer that choice, and alignJustifiedToolBars
 * stretches a justified last visible toolbar to fill the rest of the holder.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;
import com.zalnoren.pgui.UIManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class ToolBarLine {

	/**
	 * Index of this line among the holder's lines; updateLineNumber copies it into every toolbar,
	 * setNumber does not.
	 */
	protected int number;

	/**
	 * Toolbars in their order along the line; the layout methods rely on index order matching
	 * on-screen order.
	 */
	protected Vector toolBarVector;

	/**
	 * Offset of the whole line across its axis: the y of a horizontal line, the x of a vertical
	 * one.
	 */
	protected int position;

	protected int orientation;

	/**
	 * One-shot flag: while set, the next moveLines uses calculateLocation even when auto-alignment
	 * is on, then clears it.
	 */
	protected boolean inserted = false;

	protected boolean autoAlignment;
	
	/**
	 * While true, moveLines never auto-aligns, so toolbars keep the coordinates a drag gave them;
	 * removeToolBar clears it.
	 */
	private boolean dragging = false;

	/**
	 * Guards the renumbering at the end of setSizeOfVerticallyJustifiedToolBars so it runs at most
	 * once for this line.
	 */
	private boolean updated = false;
	
	/**
	 * A new line starts at the holder's current height, i.e. just past the existing content, or 0
	 * without a holder; the toolbar is appended without setLine or relocation.
	 */
	public ToolBarLine(int orientation, int lineNumber, PToolBar toolBar) {
		PComponent toolBarHolder = toolBar.getToolBarHolder();
		
		int position = 0;
		if (toolBarHolder != null) {
			position = toolBarHolder.getHeight();
		}

		initLine(orientation, lineNumber, position);

		toolBarVector.addElement(toolBar);
	}

	/**
	 * Copies the elements, so the caller's Vector is not kept; position starts at 0 and the
	 * toolbars' line numbers and locations are left unchanged.
	 */
	public ToolBarLine(int orientation, int lineNumber, Vector toolBars) {
		initLine(orientation, lineNumber, 0);
		
		for (Enumeration e = toolBars.elements(); e.hasMoreElements();) {
			toolBarVector.addElement(e.nextElement());
		}	
	}
	
	private void initLine(int orientation, int lineNumber, int position) {
		this.position = position;
		this.number = lineNumber;
		this.orientation = orientation;

		toolBarVector = new Vector(0);
		
		// A missing key turns auto-alignment on; a value that is not a Boolean throws
		// ClassCastException here.
		Boolean o = (Boolean) UIManager.get("ToolBar.linesAutoAlignment");
		boolean alignment = o == null ? true : o.booleanValue();
	
		setAutoAlignment(alignment);
	}
	
	public void addToolBar(PToolBar toolBar) {
		insertToolBar(toolBar, -1);
	}
	
	/**
	 * Dragging is set before the insert, so the moveLines inside it takes calculateLocation, and
	 * inserted is set after it so the next moveLines does too; dragging stays true until
	 * removeToolBar or setDragging(false).
	 */
	public void addToolBar(PToolBar toolBar, boolean alignment) {
		setDragging(true);
		insertToolBar(toolBar, -1);
		inserted = true;
		setAutoAlignment(alignment);
	}
	
	public void insertToolBar(PToolBar toolBar, int position) {
		// Removing earlier copies first keeps each toolbar in the list at most once, and the
		// position index then refers to the list after that removal.
		removeCopies(toolBar);
		
		toolBar.setLine(this.getNumber());

		Point toolBarLocation = toolBar.getLocation();

		// The toolbar's own orientation, not the line's, picks which coordinate is snapped to the
		// line's offset.
		if (toolBar.getOrientation() == 0) {
			toolBarLocation.y = this.position;
		} else {
			toolBarLocation.x = this.position;
		}
		
		toolBar.setLocation(toolBarLocation);

		// A negative or too large index appends, so -1 from addToolBar always adds at the end.
		if (position >= 0 && position < toolBarVector.size()) {
			toolBarVector.insertElementAt(toolBar, position);
		} else {
			toolBarVector.addElement(toolBar);
		}

		resetToolBarSizes();
		moveLines();
	}

	/**
	 * Collects a value for each toolbar and lets ToolBarLineManager.getMax reduce them; invisible
	 * toolbars leave 0 in their slot. A horizontal line measures preferred heights (its
	 * thickness), a vertical one adds each toolbar's y so the value is how far the column reaches.
	 */
	public int getHeight() {
		int i = 0;
		Dimension preferredSize = null;
	
		int[] a = new int[toolBarVector.size()];
		
		for (Enumeration e = toolBarVector.elements(); e.hasMoreElements(); ) {
			PToolBar tb = (PToolBar)e.nextElement();

			if (tb.isVisible()) {
				if (orientation == 0) {
					a[i] = tb.getPreferredSize().height;
				} else {
					a[i] = tb.getPreferredSize().height + tb.getY();
				}
			}
			
			i++;
		}
		
		return ToolBarLineManager.getMax(a);
	}

	public void updateLineNumber(int newNumber) {
		number = newNumber;
		for (int i = 0; i < toolBarVector.size(); i++) {
			((PToolBar)toolBarVector.elementAt(i)).setLine(number);				
		}
	}
	
	public int getNumber() {
		return number;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Mirror of getHeight: a horizontal line reports how far toolbars reach (x plus preferred
	 * width), a vertical one reports preferred widths (its thickness).
	 */
	public int getWidth() {
		int i = 0;

		int[] a = new int[toolBarVector.size()];
		
		for (Enumeration e = toolBarVector.elements(); e.hasMoreElements(); ) {
			PToolBar tb = (PToolBar)e.nextElement();

			if (tb.isVisible()) {
				if (orientation == 0) {
					a[i] = tb.getX() + tb.getPreferredSize().width;	
				} else {
					a[i] = tb.getPreferredSize().width;
				}
			}
			
			i++;
		}

		return ToolBarLineManager.getMax(a);
	}
	
	public int getPosition() {
		return position;
	}
	
	public int numberOfToolBars() {
		return toolBarVector.size();	
	}
	
	/**
	 * A shallow copy, so callers may change the returned list without reordering this line, but
	 * the toolbars themselves are shared.
	 */
	public Vector getToolBars() {
		return (Vector)toolBarVector.clone();
	}
	
	/**
	 * Returns null instead of throwing for an index outside the list.
	 */
	public PToolBar getToolBar(int index) {
		PToolBar toolBar = null;
		
		if (index >= 0 && index < toolBarVector.size()) {
			toolBar = (PToolBar)toolBarVector.elementAt(index);
		} 
		
		return toolBar;
	}
	
	
	/**
	 * setLine(-1) marks the toolbar as belonging to no line before it is removed.
	 */
	public void removeToolBar(PToolBar toolBar) {
		toolBar.setLine(-1);

		removeCopies(toolBar);
		
		dragging = false;
		
		// When one toolbar remains, it is given its preferred length and the line's thickness.
		if (toolBarVector.size() == 1) {
			resetPreferredSize();
		}
		
		moveLines();
				

		if (checkForJustified()) {
			alignJustifiedToolBars();	
		}

		// The holder's top-level ancestor is revalidated and repainted so the whole window picks
		// up the new layout; with no ancestor nothing is refreshed.
		Component parent = PComponentUtils.getTopLevelAncestor(toolBar.getToolBarHolder());

		if (parent != null) {
			parent.invalidate();
			parent.validate();
			parent.repaint();
		}
	}

	private void removeCopies(PToolBar toolBar) {
		int i;

		// Repeats indexOf so every duplicate is removed, not just the first.
		while ((i = toolBarVector.indexOf(toolBar)) != -1) {
			toolBarVector.removeElementAt(i); 		
		}
	}	
	
	/**
	 * Searches backward from current - 1 for the nearest visible toolbar, returning null when none
	 * precede it; calculateLocation uses it as the left or top neighbour.
	 */
	private PToolBar getVisibleToolBar(int current) {
		PToolBar toolBar = null;

		for (int i = current - 1; i >= 0; i--) {
			if (getToolBar(i).isVisible()) {
				toolBar = getToolBar(i);
				break;
			}
		}
		
		return toolBar;
	}
	
	public void moveLines() {
		Vector v = new Vector();

		// Zero insets are used when the line is empty or its first toolbar has no holder.
		Insets insets = new Insets(0, 0, 0, 0);
		PComponent toolBarHolder = null;

		if (numberOfToolBars() > 0) {
			PToolBar gt = getToolBar(0);	

			toolBarHolder =  gt != null ? gt.getToolBarHolder() : null;
			
			if (toolBarHolder != null) {
				insets = toolBarHolder.getInsets();
			}	
		}
		
		boolean horizontal = (orientation == 0);
		
		// Auto-alignment applies only when no insertion is pending and no drag is active;
		// returning early leaves inserted as it was, which is already false on that path.
		if (!inserted) {
			if (isAutoAlignment() && !dragging) {
				calculateAutoalignedLocation(v, insets, horizontal);
				return;
			} 
 		}
	
		calculateLocation(v, insets, horizontal);	
		
		inserted = false;
	}

	/**
	 * Visits toolbars in index order, so each predecessor has already been placed when its right
	 * or bottom edge is read. A toolbar overlapping that edge, or any justified one, is moved to
	 * it. Example: predecessor at x 10, width 50 gives edge 60; a toolbar at x 40 moves to 60, one
	 * at x 80 stays. The first visible toolbar is clamped to the left or top inset instead.
	 */
	private void calculateLocation(Vector v, Insets insets,
			boolean horizontal) {

		int n = numberOfToolBars();
		int currentIndex = 0;
		PComponent toolBarHolder = null;

		for (int i = 0; i < n; i++) {
			PToolBar toolBar = getToolBar(i);

			if (toolBarHolder == null) {
				toolBarHolder = toolBar.getToolBarHolder();
			
				int toolBarHolderWidth = toolBarHolder != null ? toolBarHolder.getWidth() : 0;
			}
			
			Point location = toolBar.getLocation();

			if (location == null) {
				location = new Point(0, 0);
			}
			
			// Invisible toolbars are still placed but are never used as a predecessor.
			PToolBar lastToolBar = getVisibleToolBar(i);
			
			if (lastToolBar != null) {
				Dimension lastToolBarSize = lastToolBar.getSize();
				Point lastToolBarLocation = lastToolBar.getLocation();
				
				if (horizontal) {
					if ((location.x < lastToolBarLocation.x + lastToolBarSize.width) || toolBar.isJustified()){
						location.x = lastToolBarLocation.x + lastToolBarSize.width;
					}

					location.y = this.position;

				} else {
					if ((location.y < lastToolBarLocation.y + lastToolBarSize.height) || toolBar.isJustified()) {
						location.y = lastToolBarLocation.y + lastToolBarSize.height;
					}

					location.x = this.position;
				}
			} else if (horizontal) {
				if ((location.x < insets.left) || toolBar.isJustified()) {
					location.x = insets.left;
				}
				
				location.y = position;
	
			} else {
				if ((location.y < insets.top) || toolBar.isJustified()) {
					location.y = insets.top;
				}
				
				location.x = position;
			}
				
			toolBar.setLocation(location);

			toolBar.validate();
			toolBar.repaint();
		}	
	}

	/**
	 * Packs toolbars end to end from the left or top inset, ignoring their current coordinates.
	 * Example: inset 2 and widths 30 and 40 place them at x 2 and 32, and a next one would go at
	 * 72. Each advance uses the current width or height, so an invisible toolbar sized 0 takes no
	 * room.
	 */
	private void calculateAutoalignedLocation(Vector v,
			Insets insets, boolean horizontal) {
		
		PToolBarHolder toolBarHolder = null;
	
		ToolBarLineManager toolBarLineManager = null; 

		int n = numberOfToolBars();
		int currentIndex = 0;
		
		int lastX = (horizontal ? insets.left : insets.top);
		
		for (int i = 0; i < n; i++) {
			PToolBar toolBar = getToolBar(i);
			
			if (toolBarHolder == null) {
				toolBarHolder = toolBar.getToolBarHolder();
				
				if (toolBarHolder != null) {
					toolBarLineManager = toolBarHolder.getLineManager();
				}
							
				int toolBarHolderWidth = toolBarHolder != null ? toolBarHolder.getWidth() : 0;
			}

			if (horizontal) {
				toolBar.setLocation(lastX, position);	
				lastX += toolBar.getWidth();
			} else {
				toolBar.setLocation(position, lastX);
				lastX += toolBar.getHeight();
			}
				
			toolBar.validate();
			toolBar.repaint();
		}
	}

	public void setAutoAlignment(boolean alignment) {
		autoAlignment = alignment;
	}
	
	public boolean isAutoAlignment() {
		return autoAlignment;
	}
	
	/**
	 * Any visible-or-not justified toolbar that is not rolled up switches the line to justified
	 * sizing; otherwise sizes are reset. Vertically justified toolbars are sized only on
	 * horizontal lines, before the final moveLines.
	 */
	public void determineType() {
		boolean isJustified = false;
		boolean hasVerticallyJustified = false;
		
		for (int i = 0; i < numberOfToolBars(); i++) {
			PToolBar tb = getToolBar(i);
			
			if (tb.isVerticallyJustified()) {
				hasVerticallyJustified = true;
			}
			
			if (tb.isJustified() && !tb.isRolledUp()) {
				isJustified = true;
			}
		}
		
		if (isJustified) {
			alignJustifiedToolBars();
		} else {
			resetToolBarSizes();	
		}

		if (hasVerticallyJustified && orientation == 0) {
			setSizeOfVerticallyJustifiedToolBars();
		}
		
		moveLines();
	}
	

	/**
	 * Stretches vertically justified toolbars down to the holder's bottom, but only when this line
	 * is the last non-empty line other than the rolled-up line. It returns early on an empty line,
	 * a missing holder or a missing line manager.
	 */
	private void setSizeOfVerticallyJustifiedToolBars() {
		PToolBar[] children = new PToolBar[numberOfToolBars()];

		int thisNumber = getNumber();
		int lastRealLineNumber = -1;

		toolBarVector.copyInto(children);

		if (children == null || children.length == 0) {
			return;
		}
		
		PToolBarHolder toolBarHolder = children[0].getToolBarHolder();
		Insets i;

		if (toolBarHolder != null) {
			i = toolBarHolder.getInsets();
		} else {
			return;
		}

		ToolBarLineManager p = toolBarHolder.getLineManager();

		if (p == null) {
			return;
		}
	
		// Making sure that we are in the last line available
		for (int j = p.getLastLine() - 1; j >= 0; j--) { 
			if (p.getLine(j).numberOfToolBars() == 0 || 
					p.getLine(j) == p.getRolledUpLine()) {
				continue;
			}
			
			lastRealLineNumber = j;
			break;
		}
		
		if (thisNumber != lastRealLineNumber) {
			return;
		}
		
		int height = toolBarHolder.getHeight() - getPosition() - i.bottom;
		
		// Subtracting rolled line height.
		if (p.getRolledUpLine() != null) { 
			int rolledUpHeight = p.getRolledUpLine().getHeight();
			height -= rolledUpHeight;

			p.getRolledUpLine().setPosition(toolBarHolder.getHeight() - rolledUpHeight - i.bottom);
		}

		int n = numberOfToolBars();
		for(int j = 0; j < n; j++) {
			if (children[j].isVerticallyJustified()) {
				int width = children[j].getWidth();
				children[j].setSize(width, height);
				children[j].revalidate();
				children[j].repaint();
			}
		}
		
		// Runs once, and only when this line is the rolled-up line and holds toolbars; it takes
		// the last line number and pushes it into its toolbars.
		if (!updated && this.equals(p.getRolledUpLine())) {
			if (p.getRolledUpLine().numberOfToolBars() > 0) {
				updateLineNumber(p.getLastLine() - 1);
				updated = true;
			}
		}
	}
	
	/**
	 * Gives every visible toolbar the line's thickness and sums the lengths of those before the
	 * last visible one, starting from the x or y of the first one. A justified last visible
	 * toolbar then fills what remains of the holder. Example: first at x 2 with widths 100 and 150
	 * gives 252; holder width 800 with insets 2 and 2 leaves 800 - 252 - 4 - 1 = 543.
	 */
	public void alignJustifiedToolBars() {
		if (numberOfToolBars() == 0) {
			resetToolBarSizes();
			return;
		}
		
		int w = getWidth();
		int h = getHeight();

		int currentPosition = 0;
		boolean justified = false;

		PToolBar lastToolBar = getLastVisible();
		
		if (lastToolBar == null) {
			return;
		}
		
		// The loop stops before the final element; the last visible toolbar is sized after the
		// loop.
		int n = numberOfToolBars() - 1;
		
		for (int i = 0; i < n; i++) {
			PToolBar toolBar = getToolBar(i);
			
			if (!toolBar.isVisible()) {
				toolBar.setSize(0, 0);
				continue;
			}
				
			if (toolBar != lastToolBar) {
				if (!justified) {
					currentPosition = toolBar.getX();

					justified = true;
				}

				Dimension newSize;

				// The preferred size is used when there is no current size to keep, or when the
				// toolbar is rolled up or not resizable.
				if (toolBar.getBounds().isEmpty() || toolBar.isRolledUp() || 
						!toolBar.isResizable()) {
					newSize = toolBar.getPreferredSize();
				} else {
					newSize = toolBar.getSize();	
				}
				
				if (orientation == 0) {
					toolBar.setSize(newSize.width, h);
					currentPosition += newSize.width;
				} else {
					toolBar.setSize(w, newSize.height);
					currentPosition += newSize.height;
				}
			}
		}

		if (!lastToolBar.isVisible()) {
			lastToolBar.setSize(0, 0);
			return;
		}

		Dimension newSize = lastToolBar.getSize();

		if (lastToolBar.isJustified()) { 
			PComponent component = lastToolBar.getToolBarHolder();
			Insets insets = component.getInsets();

			int dw = insets.left + insets.right;
			int dh = insets.top + insets.bottom;

			if (orientation == 0) {
				lastToolBar.setSize(component.getWidth() - currentPosition - dw - 1, h);
			} else {
				lastToolBar.setSize(w, component.getHeight() - currentPosition - dh);
			}
		} else if (orientation == 0) {
			lastToolBar.setSize(newSize.width, h);
		} else {
			lastToolBar.setSize(w, newSize.height);
		}

		lastToolBar.validate();
	}
	
	/**
	 * Clears each preferred-size override, then keeps each toolbar's current length (preferred
	 * length when rolled up) and sets its thickness to the line's; invisible toolbars are sized 0
	 * by 0.
	 */
	public void resetToolBarSizes() {
		for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
			PToolBar tb = (PToolBar) e.nextElement();

			if (!tb.isVisible()) {
				tb.setSize(0, 0);
				continue;
			}
			
			tb.setPreferredSize(null);
			
			Dimension size;
			
			if (!tb.isRolledUp()) {
				size = tb.getSize();
			} else {
				size = tb.getPreferredSize();
			}
			
			if (orientation == 0) {
				tb.setSize(size.width, getHeight());
			} else {
				tb.setSize(getWidth(), size.height);	
			}
		}
	}
	
	/**
	 * Sets each visible toolbar to its preferred length and the line's thickness; invisible ones
	 * are sized 0 by 0.
	 */
	public void resetPreferredSize() {
		for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
			PToolBar tb = (PToolBar) e.nextElement();
			
			if (!tb.isVisible()) {
				tb.setSize(0, 0);
				continue;
			}
			
			if (orientation == 0) {
				tb.setSize(tb.getPreferredSize().width, getHeight());
			} else {
				tb.setSize(getWidth(), tb.getPreferredSize().height);	
			}
		}
	}

	/**
	 * Gives each toolbar its preferred length, except that a resizable one overlapping the start
	 * of the next toolbar is cut to the gap. Example: x 10, preferred width 100, next toolbar at
	 * 80 gives width 70. The last toolbar uses -1 as the next start, so it is never cut.
	 */
	public void calculateResizedToolBars() {
		PComponent parent = null;

		int n = toolBarVector.size();
		boolean horizontal = getOrientation() == 0;
		
		for (int i = 0; i < n; i++) {
			PToolBar toolBar = getToolBar(i);
			PToolBar nextToolBar;
			
			if (i + 1 < n) {
				nextToolBar = getToolBar(i + 1);
			} else {
				nextToolBar = null;
			}
			
			if (horizontal) {
				int nextToolBarX = nextToolBar != null ? nextToolBar.getX() : -1;
				int width = toolBar.getPreferredSize().width;
				int position = toolBar.getX();
				
				if (((position + width) > nextToolBarX) && nextToolBarX != -1 && toolBar.isResizable()) {
					width = nextToolBarX - position;
				}

				shouldUseCurrentHeight = true;

				toolBar.setSize(width, getHeight());
			} else {
				int nextToolBarY =  nextToolBar != null ? nextToolBar.getY() : -1;
				int height = toolBar.getPreferredSize().height;
				int position = toolBar.getY();
				
				if (((position + height) > nextToolBarY) && nextToolBarY != -1 && toolBar.isResizable()) {
					height = nextToolBarY - position;
				}
				
				toolBar.setSize(getWidth(), height);
			}
			
			toolBar.validate();
			toolBar.repaint();
		}
	}
	
	boolean shouldUseCurrentHeight = false;

	/**
	 * Appends with no duplicate check, line number, relocation or layout, unlike insertToolBar.
	 */
	public void addToolBarToVector(PToolBar toolBar) {
		toolBarVector.addElement(toolBar);
	}
	
	public int getToolBarPosition(PToolBar toolBar) {
		return toolBarVector.indexOf(toolBar);
	}
	
	/**
	 * Moves a toolbar to a dragged location, clamped against the toolbars on both sides. If the
	 * location reaches a visible neighbour's start, the two swap places and the method returns.
	 * The holder must not be null, since its insets are read without a check.
	 */
	public void dragToolBar(PToolBar toolBar, Point location) {
		int position = toolBarVector.indexOf(toolBar);
		boolean draggable = false;
		
		dragging = true;

		PComponent toolBarHolder = toolBar.getToolBarHolder();
		
		Insets insets = toolBarHolder.getInsets();

		int toolBarWidth = toolBar.getWidth();
		int toolBarHeight = toolBar.getHeight();
		
		int moveButtonWidth = toolBar.getMoveButton().getWidth();
		int moveButtonHeight = toolBar.getMoveButton().getHeight();

		int toolBarHolderWidth = toolBarHolder.getWidth();
		int toolBarHolderHeight = toolBarHolder.getHeight();
		Dimension minimumSize = toolBar.getMinimumSize();
		
		// Every later toolbar clamps the location in turn until the first crossing returns.
		for (int i = position + 1; i < numberOfToolBars(); i++) {
			PToolBar lastToolBar = getToolBar(i);
			Point lastToolBarLocation = lastToolBar.getLocation();

			if (orientation == 0) {
				if (lastToolBar.isVisible()) {				
					if (location.x >= lastToolBarLocation.x) {
						if (lastToolBarLocation.x < insets.left) {
							lastToolBarLocation.x = insets.left;
						}
						
						// The neighbour is moved back by the dragged toolbar's preferred width. A
						// non-resizable neighbour wider than the dragged toolbar pushes it
						// further. Example: neighbour at x 200 with preferred width 120 and
						// dragged toolbar with 80: the neighbour moves to 120, and the dragged
						// toolbar goes to 240 instead of 200.
						lastToolBar.setLocation(lastToolBarLocation.x - toolBar.getPreferredSize().width, lastToolBarLocation.y);
						
						if (!lastToolBar.isResizable() && 
								lastToolBarLocation.x < lastToolBar.getX() + lastToolBar.getPreferredSize().width) {
							lastToolBarLocation.x = lastToolBar.getX() + lastToolBar.getPreferredSize().width;
						}
						
						toolBar.setLocation(lastToolBarLocation.x, location.y);
						
						swapToolBars(toolBar, true);
						toolBar.revalidate();
						
						moveLines();
						
						return;
					}
				
					// A resizable toolbar may shrink to its minimum width before touching the
					// neighbour; a fixed one must keep its full width.
					if (toolBar.isResizable()) {
						if ((location.x + minimumSize.width) > lastToolBarLocation.x) {
							location.x = lastToolBarLocation.x - minimumSize.width;
						}
						draggable = true;	
					} else if ((location.x + toolBarWidth) > lastToolBarLocation.x) {
						draggable = true;
						location.x = lastToolBarLocation.x - toolBarWidth;
					}
				
				} else {
					// With an invisible neighbour, the location is only held so the move button
					// stays inside the holder.
					if (location.x + moveButtonWidth > toolBarHolderWidth) {
						location.x = toolBarHolderWidth - moveButtonWidth;
					}
				}
					
				if (location.x < insets.left) {
					draggable = true;
					location.x = insets.left;
				}
				

			} else {
				if (lastToolBar.isVisible()) {
					if (location.y >= lastToolBarLocation.y) {
						if (lastToolBarLocation.y < insets.top) {
							lastToolBarLocation.y = insets.top;
						}
						
						lastToolBar.setLocation(lastToolBarLocation.x, lastToolBarLocation.y - toolBar.getPreferredSize().height);
						
						if (!lastToolBar.isResizable() && 
								lastToolBarLocation.y < lastToolBar.getY() + lastToolBar.getPreferredSize().height) {
							lastToolBarLocation.y = lastToolBar.getY() + lastToolBar.getPreferredSize().height;
						}
						
						toolBar.setLocation(location.x, lastToolBarLocation.y);
						
						swapToolBars(toolBar, true);
						toolBar.revalidate();
						
						moveLines();
						
						return;
					}

					if (toolBar.isResizable()) {
						if ((location.y + minimumSize.height) > lastToolBarLocation.y) {
							location.y = lastToolBarLocation.y - minimumSize.height;
						}
						draggable = true;	
					} else if ((location.y + toolBarHeight) > lastToolBarLocation.y) {
						draggable = true;
						location.y = lastToolBarLocation.y - toolBarHeight;
					}
					
				} else {
					if (location.y + moveButtonHeight > toolBarHolderHeight) {
						location.y = toolBarHolderHeight - moveButtonHeight;
					}
				}
				
				if (location.y < insets.top) {
					draggable = true;
					location.y = insets.top;
				}
			}
		}		

		// Earlier toolbars are checked from nearest to farthest; reaching one's start swaps the
		// dragged toolbar before it.
		for (int i = position - 1; i >= 0; i--) {
			PToolBar lastToolBar = getToolBar(i);
			Point lastToolBarLocation = lastToolBar.getLocation();
			Dimension lastToolBarSize = lastToolBar.getSize();
		
			if (orientation == 0) {
				if (lastToolBar.isVisible()) {
					if (location.x <= lastToolBarLocation.x) {
						swapToolBars(toolBar, false);

						toolBar.setLocation(lastToolBarLocation.x, location.y);
						lastToolBar.setLocation(toolBar.getX() + toolBarWidth, lastToolBarLocation.y);

						lastToolBar.resetPreferredSize();
						lastToolBar.revalidate();
						moveLines();
						return;
					}
					
					// A resizable predecessor can be squeezed down to its minimum width; a fixed
					// one blocks at its right edge.
					if (lastToolBar.isResizable()) {
						if (location.x < lastToolBarLocation.x + lastToolBar.getMinimumSize().width) {
							location.x = lastToolBarLocation.x + lastToolBar.getMinimumSize().width;
						}
						draggable = true;
					} else if (location.x < lastToolBarLocation.x + lastToolBarSize.width) {
						draggable = true;
						location.x = lastToolBarLocation.x + lastToolBarSize.width;
					}	
				}
				
				if (location.x < insets.left) {
					draggable = true;
					location.x = insets.left;
				}
					
				if (location.x + moveButtonWidth > toolBarHolderWidth) {
					draggable = true;
					location.x = toolBarHolderWidth - moveButtonWidth;
				}
				
			} else {
				if (lastToolBar.isVisible()) {
					if (location.y <= lastToolBarLocation.y) {
						// In vertical lines only the neighbour is moved, to its old y plus the
						// dragged toolbar's height; the dragged toolbar keeps its location and
						// moveLines is not called.
						int offset = lastToolBarLocation.y + toolBarHeight; 

						swapToolBars(toolBar, false);
						lastToolBar.setLocation(lastToolBarLocation.x, offset);
						
						return;
					}

					if (lastToolBar.isResizable()) {
						if (location.y < lastToolBarLocation.y + lastToolBar.getMinimumSize().height) {
							location.y = lastToolBarLocation.y + lastToolBar.getMinimumSize().height; 
						}
						draggable = true;
					} 
				
					else if (location.y < lastToolBarLocation.y + lastToolBarSize.height) {
						draggable = true;
						location.y = lastToolBarLocation.y + lastToolBarSize.height; 
					}	
				}
				
				if (location.y < insets.top) {
					draggable = true;
					location.y = insets.top;
				}
					
				if (location.y + moveButtonHeight > toolBarHolderHeight) {
					draggable = true;
					location.y = toolBarHolderHeight - moveButtonHeight;					
				}
			}
		}
	
		// Justified toolbars are not moved by the drag itself; their layout comes from
		// alignJustifiedToolBars.
		if (!toolBar.isJustified()) {
			toolBar.setLocation(location);
			calculateResizedToolBars();
		}
		
		if (checkForJustified()) {
			alignJustifiedToolBars();
		}
	}
	
	private boolean isSingleVisible(PToolBar toolBar) {
		int n = toolBarVector.size();
		
		for (int i = 0; i < n; i++) {
			PToolBar tb = (PToolBar)toolBarVector.elementAt(i);
			
			if (tb != toolBar && tb.isVisible()) {
				return false;
			}
		}	
		
		return true;
	}

	/**
	 * Scans from the end and returns null when no toolbar is visible.
	 */
	private PToolBar getLastVisible() {
		int n = toolBarVector.size();

		for (int i = n - 1; i >= 0; i--) {
			PToolBar toolBar = (PToolBar)toolBarVector.elementAt(i);
			
			if (toolBar.isVisible()) {
				return toolBar;
			}
		}	
		
		return null;		
	}

	/**
	 * True as soon as one toolbar is both visible and justified; alignment runs only in that case.
	 */
	private boolean checkForJustified() {
		for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
			PToolBar tb = (PToolBar)e.nextElement();
			
			if (tb.isVisible() && tb.isJustified()) {
				return true;	
			} 
		}	
		
		return false;
	}	

	/**
	 * Keeps the caller's Vector itself, so later changes made through it alter this line directly.
	 */
	public void setToolBarVector(Vector toolBarLineVector) {
		this.toolBarVector = toolBarLineVector;
	}

	/**
	 * Moves the toolbar one slot forward or back and does nothing when it is absent. It needs a
	 * neighbour in that direction: at either end the target index falls outside the vector, and
	 * insertElementAt throws.
	 */
	public void swapToolBars(PToolBar toolBar, boolean forward) {
		int i = toolBarVector.indexOf(toolBar);
		
		if (i == -1) {
			return;
		}
		
		int j = forward ? i + 1 : i - 1;
		toolBarVector.removeElementAt(i);
		toolBarVector.insertElementAt(toolBar, j);
		
		calculateResizedToolBars();
	}

	/**
	 * Unlike updateLineNumber, this leaves the toolbars' own line numbers unchanged.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	
	public boolean isDragging() {
		return dragging;
	}
}

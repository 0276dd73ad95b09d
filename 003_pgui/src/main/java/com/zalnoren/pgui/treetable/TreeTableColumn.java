/*
 * Holds one column's width, its limits, its renderers and editor, its header value and a shrink
 * state, and reports width, header value and renderer changes to listeners under the property-name
 * constants. Width reads go through getWidth and getMinWidth, which give shrinkedWidth while
 * shrunk, so listeners only ever see the visible width. setColumnModel links a model, which
 * isResizable consults. The nested LabelCellRenderer is the default header renderer. It draws a
 * centered label and, for shrinkable columns, reserves left space for a triangular toggle and
 * paints it there.
 */
package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class TreeTableColumn {
	/**
	 * These strings are the property names on the PropertyChangeEvents this class fires, so
	 * listeners should compare against these constants.
	 */
	public static final String COLUMN_WIDTH = "columWidth";
	public static final String HEADER_VALUE = "headerValue";
	public static final String HEADER_RENDERER = "headerRenderer";
	public static final String CELL_RENDERER = "cellRenderer";
	
	/**
	 * This is the unshrunk width. Shrinking leaves it untouched, so unshrinking restores the
	 * earlier width.
	 */
	protected int width; // table column width
	protected int minWidth;
	protected int maxWidth;
	protected int clipArea; // TODO - is this needed here ?
	protected int clipAreaMinDivider;
	protected int columnIndex;
	protected Object headerValue;
	protected TreeTableColumnModel columnModel;
	protected TreeTableCellRenderer headerRenderer;
	/**
	 * This class only stores and returns this flag and rendererUpdated; it never reads them
	 * itself.
	 */
	protected boolean headerRendererUpdated = true;
	protected TreeTableCellRenderer cellRenderer;
	protected boolean rendererUpdated = true;
	protected TreeTableCellEditor cellEditor;
	/**
	 * This is the relative width behind getRelativeWidth and setRelativeWidth. It is separate from
	 * setPreferredWidth, which sets the absolute width.
	 */
	protected double preferredWidth = 0;
	private PropertyChangeSupport changeSupport;
	protected boolean shrinkable = false;
	protected boolean shrinked = false;
	/**
	 * setShrinkableControlBounds copies into this same Rectangle, and the getter returns it
	 * without copying, so a caller that changes the returned object changes the column's control
	 * bounds.
	 */
	protected Rectangle shrinkableControlBounds = PGUIUtilities.getRectangle(2, 0, 8, 16);
	protected int shrinkedWidth = 12;
	
	public TreeTableColumn(int columnIndex) {
		// The default width of 60 equals the default minimum width set in the full constructor.
		this(columnIndex, 60, null, null);
	}

	public TreeTableColumn(int columnIndex, int width) {
		this(columnIndex, width, null, null);
	}

	public TreeTableColumn(int columnIndex, int width, TreeTableCellRenderer cellRenderer, 
			TreeTableCellEditor cellEditor) {
		// changeSupport must exist before setWidth and setHeaderRenderer below, since both fire
		// events. setWidth always fires here because the clamped width is at least 60 and the old
		// width is 0.
		changeSupport = new PropertyChangeSupport(this);
		this.cellRenderer = cellRenderer;
		this.cellEditor = cellEditor;
		this.columnIndex = columnIndex;
		clipArea = 0;
		clipAreaMinDivider = 3;
		minWidth = 60;
		maxWidth = Integer.MAX_VALUE;
		// The width is clamped to the range from 60 to Integer.MAX_VALUE, so for example 20
		// becomes 60.
		setWidth(width);
		setHeaderRenderer(getDefaultHeaderRenderer());
		headerValue = null;
	}
	
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}
	
	public TreeTableCellEditor getCellEditor() {
		return cellEditor;
	}
	
	public TreeTableCellRenderer getCellRenderer() {
		return cellRenderer;
	}
	
	public int getClipArea() {
		return clipArea;
	}
	
	public int getClipAreaMinDivider() {
		return clipAreaMinDivider;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	
	public TreeTableColumnModel getColumnModel() {
		return columnModel;
	}
	
	protected TreeTableCellRenderer getDefaultHeaderRenderer() {
		return new LabelCellRenderer(this);
	}
	
	public TreeTableCellRenderer getHeaderRenderer() {
		return headerRenderer;
	}
	
	public Object getHeaderValue() {
		return headerValue;
	}
	
	public int getMaxWidth() {
		return maxWidth;
	}
	
	public int getMinWidth() {
		// While shrunk, the minimum equals the shrunk width, which keeps getWidth and getMinWidth
		// consistent.
		return isShrinked() ? getShrinkedWidth() : minWidth;
	}
	
	public double getRelativeWidth() {
		return preferredWidth;
	}
	
	/**
	 * Returns the shrink button bounds
	 */
	public Rectangle getShrinkableControlBounds() {
		return shrinkableControlBounds;
	}

	/**
	 * Returns the width of the column whenever it is shrinked
	 */
	public int getShrinkedWidth() {
		return shrinkedWidth;
	}
	
	public int getWidth() {
		return isShrinked() ? getShrinkedWidth() : width;
	}
	
	public boolean isHeaderRendererUpdated() {
		return headerRendererUpdated;
	}
	
	public boolean isRendererUpdated() {
		return rendererUpdated;
	}

	public boolean isResizable() {
		// A shrunk column is never resizable. Otherwise the model's flag decides, and a column
		// with no model is resizable.
		if (isShrinked()) return false;
		
		if (columnModel != null) {
			return columnModel.isResizable();
		}

		return true;
	}
	
	public boolean isShrinkable() {
		return shrinkable;
	}
	
	public boolean isShrinked() {
		return shrinked;
	}
	
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Renders the header with a null table and takes the preferred width, which setWidth then
	 * clamps. With a null table the renderer keeps its current column and skips the header
	 * colours. While shrunk, the stored width does not change.
	 */
	public void resizeAndFit() {
		// TODO - is this ok for all renderers ?
		setWidth(getHeaderRenderer().getTreeTableCellRendererComponent(
				null, getHeaderValue(), false, false, 0, 0, false, false).
				getPreferredSize().width);
	}
	
	public void setCellEditor(TreeTableCellEditor cellEditor) {
		this.cellEditor = cellEditor;
		// TODO - fire some event
	}
	
	public void setCellRenderer(TreeTableCellRenderer cellRenderer) {
		TreeTableCellRenderer oldCellRenderer = this.cellRenderer;
		// PropertyChangeSupport skips the event when the old and new values are equal and
		// non-null.
		this.cellRenderer = cellRenderer;
		// TODO - update all visible component/dispatch event
		changeSupport.firePropertyChange(CELL_RENDERER, oldCellRenderer, this.cellRenderer);
	}
	
	public void setClipArea(int clipArea) {
		this.clipArea = clipArea;
	}
	
	public void setClipAreaMinDivider(int clipAreaMinDivider) {
		this.clipAreaMinDivider = clipAreaMinDivider;
	}
	
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	public void setColumnModel(TreeTableColumnModel columnModel) {
		this.columnModel = columnModel;
	}
	
	public void setHeaderRenderer(TreeTableCellRenderer headerRenderer) {
		// A null argument is ignored, so the column always keeps some header renderer.
		if (headerRenderer != null) {
			TreeTableCellRenderer oldHeaderRenderer = this.headerRenderer;
			this.headerRenderer = headerRenderer;
			// TODO - dispatch some event
			changeSupport.firePropertyChange(HEADER_RENDERER, oldHeaderRenderer, this.headerRenderer);
		}
	}
	
	public void setHeaderRendererUpdated(boolean headerRendererUpdated) {
		this.headerRendererUpdated = headerRendererUpdated;
	}
	
	public void setHeaderValue(Object headerValue) {
		Object oldHeaderValue = this.headerValue;
		this.headerValue = headerValue;
		changeSupport.firePropertyChange(HEADER_VALUE, oldHeaderValue, this.headerValue);
	}
	
	public void setMaxWidth(int maxWidth) {
		// A maximum below minWidth is raised to it; for example, with a minimum of 60, an argument
		// of 40 stores 60.
		this.maxWidth = Math.max(minWidth, maxWidth);
		if (width > maxWidth) {
			setWidth(maxWidth);
		}
		
		// TODO - dispatch some event
	}
	
	public void setMinWidth(int minWidth) {
		// Negative minimums are stored as 0.
		this.minWidth = Math.max(minWidth, 0);
		if (width < minWidth) {
			setWidth(minWidth);
		}
		
		// TODO - dispatch some event
	}
	
	public void setPreferredWidth(int preferredWidth) {
		// The request is ignored while shrunk or when the model disallows resizing.
		if (isResizable()) {
			setWidth(preferredWidth);
		}
		// TODO - dispatch some event  
	}
	
	public void setRelativeWidth(double preferredWidth) {
		this.preferredWidth = preferredWidth;
	}
	
	public void setRendererUpdated(boolean rendererUpdated) {
		this.rendererUpdated = rendererUpdated;
	}
	
	/**
	 * Sets whether the column should be shrinked when clicking on the shrinking control.
	 * @param shrinkable
	 */
	public void setShrinkable(boolean shrinkable) {
		// Only the flag changes; no event is fired either way.
		if (this.shrinkable == shrinkable) {
			return;
		}
		
		boolean oldShrinkable = this.shrinkable;
		this.shrinkable = shrinkable;
		// TODO - dispatch some event
	}
	
	/**
	 * Sets the bounds of the shrink control
	 * @param bounds
	 */
	public void setShrinkableControlBounds(Rectangle bounds) {
		if (bounds == null) {
			// A null argument yields an empty rectangle, which the renderer treats as having no
			// control, with no extra inset and no painting.
			shrinkableControlBounds.setBounds(0, 0, 0, 0);
		} else {
			shrinkableControlBounds.setBounds(bounds);
		} 
		// TODO - dispatch some event
	}
	
	/**
	 * Sets whether the column is shrinked
	 * @param shrinked
	 */
	public void setShrinked(boolean shrinked) {
		if (this.shrinked == shrinked) {
			return;
		}
		
		// Reading getWidth before and after the flip gives the visible widths, so an event fired
		// when a 100-wide column shrinks goes from 100 to 12.
		int oldWidth = getWidth();
		boolean oldShrinked = this.shrinked;
		this.shrinked = shrinked;
		int newWidth = getWidth();
		changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(newWidth));
	}
	
	/**
	 * Sets the width for the column which is set when the column is shrinked
	 * @param shrinkedWidth
	 */
	public void setShrinkedWidth(int shrinkedWidth) {
		if (this.shrinkedWidth == shrinkedWidth) {
			return;
		}
		
		int oldShrinkedWidth = this.shrinkedWidth;
		this.shrinkedWidth = shrinkedWidth;
		// The event fires only while shrunk, because otherwise the visible width does not change.
		if (isShrinked()) {
			changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldShrinkedWidth), new Integer(this.shrinkedWidth));
		}
	}
	
	public void setWidth(int width) {
		int oldWidth = this.width;
		// While shrunk, the request is dropped rather than saved, and since width equals oldWidth
		// no event fires.
		if (!isShrinked()) {
			// Clamp into the range from minimum to maximum; for example, with 60 and 200, an
			// argument of 250 gives 200 and 10 gives 60.
			this.width = Math.min(Math.max(width, getMinWidth()), getMaxWidth());
		}
		
		if (this.width != oldWidth) {
			changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(this.width)); 
		}
	}
	
	/**
	 * The default implementation of the TreeTableCellRenderer interface
	 * 
	 */
	public static class LabelCellRenderer extends PLabel implements TreeTableCellRenderer {
		/**
		 * owner is fixed at creation, while column starts as owner and is replaced on each render
		 * that names a table column.
		 */
		private final TreeTableColumn owner;
		protected Border border;
		protected TreeTableColumn column;
		
		/**
		 * This is specifying where to paint the shrink/unshrink button on the column header
		 */
		int[] xp, yp;
		
		public LabelCellRenderer(TreeTableColumn owner) {
			this.owner = owner;
			this.column = owner;
			// These arrays hold the three triangle vertices and are reused on every paint.
			xp = new int[3];
			yp = new int[3];
		}
		
		public Insets getInsets() {
			// The left inset grows so text starts after the control; with bounds at x 2 and width
			// 8, the left inset becomes at least 10.
			Insets insets = super.getInsets();
			if (column != null && column.isShrinkable()) {
				Rectangle bounds = column.getShrinkableControlBounds();
				if (bounds != null && ! bounds.isEmpty()) {
					insets.left = Math.max(insets.left, bounds.x + bounds.width);
				}
			}
			return insets;
		}
		
		public Component getTreeTableCellRendererComponent(PTreeTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int col,
				boolean expanded, boolean leaf) {
			// TODO - rendering of in-place components with borders ?
			// it seems, that bordered components could not be used as cell renderers
			// normally cell renderers should be CellRendererPane childs, but this does
			// not hold form transparency and it's better to be avoided if possible
			
			if (table != null && col != -1) {
				// The shrink state and bounds used in getInsets and paint then come from the
				// table's column at col, and the header's colours and font are copied.
				column = table.getColumn(col);
				Component header = table.getHeader(); 
				if (header != null) {
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());
				}
			}
			
			setHorizontalAlignment(CENTER);
			setBorder(border);
			// Shrunk shrinkable columns show empty text, and the tooltip copies it, so it is empty
			// too.
			String stringValue = value == null || (column != null && column.isShrinkable() && column.isShrinked()) ? "" : value.toString();
			setText(stringValue);
			setToolTipText(getText());
			
			return this;
		}
		
		public void paint(Graphics g) {
			super.paint(g);
			if (column != null && column.isShrinkable()) {
				Rectangle bounds = column.getShrinkableControlBounds();
				if (bounds == null || bounds.isEmpty()) return;
				
				// super.getInsets is used so the triangle is placed from the border's insets
				// without the widened left inset.
				Insets insets = super.getInsets();
				// The triangle is no taller than the space inside the top and bottom insets.
				int buttonHeight = Math.min(getHeight() - insets.top - insets.bottom, bounds.height);
				int i = bounds.x;
				int j = insets.top;
				int shrinkableButtonLen = bounds.width;
				Color shrinkColor = getBackground();
				Color shadowColor = UIManager.getColor("Defaults.shadowColor");
				Color darkEdgeColor = UIManager.getColor("Defaults.darkEdgeColor");
				Color lightEdgeColor = UIManager.getColor("Defaults.lightEdgeColor");
				// 3 - arrow pointing right (shrinked), 7 - arrow pointing left
				int points = column.isShrinked() ? 3 : 7;
				switch (points) {
					case 7:
						i--; buttonHeight -= 2; 
						// With bounds at x 2, width 8 and height 16, and a top inset of 0, the
						// vertices are (3,7), (9,14) and (9,0), so the tip points left.
						xp[0] = i + shrinkableButtonLen / 3; yp[0] = j + (buttonHeight / 2);
						xp[1] = i + shrinkableButtonLen; yp[1] = j + buttonHeight;
						xp[2] = i + shrinkableButtonLen; yp[2] = j;			
						break;
						
					case 3:
						i++; buttonHeight -= 2;
						// With the same bounds, i becomes 3 and the vertices are (3,0), (9,7) and
						// (3,14), so the tip points right.
						xp[0] = i; yp[0] = j;
						xp[1] = i + shrinkableButtonLen  - shrinkableButtonLen / 3; yp[1] = j + buttonHeight / 2;
						xp[2] = i; yp[2] = j + buttonHeight;
						break;
						
				}
				
				// painting the control button
				g.setColor(shrinkColor);
				g.fillPolygon(xp, yp, 3);
				// The three edges are drawn one pixel lower than the fill, each in its own
				// UIManager colour, to give a bevel.
				g.setColor(lightEdgeColor); g.drawLine(xp[2], yp[2] + 1, xp[0], yp[0] + 1);
				g.setColor(shadowColor); g.drawLine(xp[1], yp[1] + 1, xp[0], yp[0] + 1);
				g.setColor(darkEdgeColor); g.drawLine(xp[1], yp[1] + 1, xp[2], yp[2] + 1);
			}
		}
		
		public void updateUI() {
			super.updateUI();
			// setBorder in each render applies whatever border this step last read.
			border = UIManager.getBorder("TableHeader.border");
		}
	}
}

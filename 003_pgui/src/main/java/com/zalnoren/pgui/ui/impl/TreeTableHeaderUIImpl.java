package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.treetable.PTreeTableHeader;
import com.zalnoren.pgui.treetable.TreeTableCellRenderer;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TreeTableHeaderUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Implementation of {@link com.zalnoren.pgui.ui.TreeTableHeaderUI}.
 * 
 * @see com.zalnoren.pgui.treetable.PTreeTableHeader
 */
public class TreeTableHeaderUIImpl extends ComponentUIImpl implements TreeTableHeaderUI {

	/**
	 * The {@link PTreeTableHeader} component.
	 */
	protected PTreeTableHeader header;

	/**
	 * A specialized layout manager that's used by the <code>PTreeTableHeader</code>
	 * for rendering entries of type {@link PComponent}.
	 */
	protected CellRendererPane rendererPane;

	/**
	 * Returns a new instance of the TreeTableHeaderUIImpl class.
	 * 
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted.
	 * 
	 * @return the created <code>ComponentUI</code> object.
	 */
	public static ComponentUI createUI(PComponent c) {
		// A new instance per header is needed because this object keeps the header and its
		// renderer pane in fields.
		return new TreeTableHeaderUIImpl();
	}

	/**
	 * Returns the height of the <code>PTreeTableHeader</code>. This is the
	 * maximum height of the {@link TreeTableColumn}'s headers.
	 * 
	 * @return the height of the <code>PTreeTableHeader</code>.
	 */
	private int getHeaderHeight() {
		int height = 0;

		TreeTableColumnModel columnModel = header.getColumnModel();
		for (int column = 0; column < columnModel.getColumnCount(); column++) {
			TreeTableColumn aColumn = columnModel.getColumn(column);
			int columnHeight = aColumn.getHeaderRenderer().getTreeTableCellRendererComponent(null,
					aColumn.getHeaderValue(), false, false, -1, column, false, false).getPreferredSize().height;
			height = Math.max(height, columnHeight);
		}

		return height;
	}

	/**
	 * Returns the height of the <code>PTreeTableHeader</code> and the sum of
	 * the maximum sizes of the columns as its maximum width.
	 * 
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted.
	 * 
	 * @return the maximum size for a <code>PTreeTableHeader</code>. This is a {@link Dimension}
	 *         instance containing the two values for width and height.
	 */
	public Dimension getMaximumSize(PComponent c) {
		// Widths are summed in a long and then capped at Integer.MAX_VALUE. For example, two
		// columns each at Integer.MAX_VALUE add up to 4294967294, which would wrap to a negative
		// int.
		long width = 0;
		for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();){
			width += ((TreeTableColumn)enumeration.nextElement()).getMaxWidth();
		}
		width = (int)Math.min(width, Integer.MAX_VALUE);
		int height = getHeaderHeight();
		return new Dimension((int)width, height);
	}

	/**
	 * Returns the height of the <code>PTreeTableHeader</code> and the sum of
	 * the minimum sizes of the columns as its minimum width.
	 * 
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted.
	 * 
	 * @return the minimum size for a <code>PTreeTableHeader</code>. This is a {@link Dimension}
	 *         instance containing the two values for width and height.
	 */
	public Dimension getMinimumSize(PComponent c) {
		long width = 0;
		for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();){
			width += ((TreeTableColumn)enumeration.nextElement()).getMinWidth();
		}
		width = (int)Math.min(width, Integer.MAX_VALUE);
		int height = getHeaderHeight();
		return new Dimension((int)width, height);
	}

	/**
	 * Returns the height of the <code>PTreeTableHeader</code> and the sum of
	 * the preferred sizes of the columns as its preferred width.
	 * 
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted.
	 * 
	 * @return the preferred size for a <code>PTreeTableHeader</code>. This is a {@link Dimension}
	 *         instance containing the two values for width and height.
	 */
	public Dimension getPreferredSize(PComponent c) {
		long width = 0;
		for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();){
			width += ((TreeTableColumn)enumeration.nextElement()).getWidth();
		}
		width = (int)Math.min(width, Integer.MAX_VALUE);
		int height = getHeaderHeight();
		return new Dimension((int)width, height);
	}

	/**
	 * Installs default values for <code>foreground</code>, <code>background</code>,
	 * and <code>font</code>.
	 */
	protected void installDefaults() {
		header.setForeground(UIManager.getColor("TableHeader.foreground"));
		header.setBackground(UIManager.getColor("TableHeader.background"));
		header.setFont(UIManager.getFont("TableHeader.font"));
	}

	/**
	 * Not implemented.
	 */
	protected void installKeyboardActions() {
	}

	/**
	 * Not implemented.
	 */
	protected void installListeners() {
	}

	/**
	 * Installs the ui defaults and listeners, keyboard actions and a
	 * <code>CellRendererPane</code> for the specified
	 * <code>PTreeTableHeader</code>.
	 * 
	 * @param c
	 *            an instance of {@link PTreeTableHeader}.
	 */
	public void installUI(PComponent c) {
		// The field is set first because installDefaults and paint read the header through it.
		header = (PTreeTableHeader) c;

		rendererPane = new CellRendererPane();
		header.add(rendererPane);

		installDefaults();
		installListeners();
		installKeyboardActions();
	}

	/**
	 * Paints a <code>PTreeTableHeader</code> with its
	 * {@link TreeTableColumn}s and draws a line at the bottom.
	 * 
	 * @param g
	 *            the graphics context.
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted. This
	 *            argument is not used.
	 */
	public void paint(Graphics g, PComponent c) {
		// Nothing is painted until the header has both a column model and a tree table.
		PTreeTable treeTable = header.getTreeTable();

		if (header.getColumnModel() == null || treeTable == null) {
			return;
		}

		int column = 0;
		Dimension size = header.getSize();
		// The rectangle covers the full header height. Only x and width change per column, so
		// column i starts at the sum of the widths before it.
		Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, size.width, size.height);
		for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();){
			TreeTableColumn aColumn = (TreeTableColumn) enumeration.nextElement();
			cellRect.width = aColumn.getWidth();
			TreeTableCellRenderer renderer = aColumn.getHeaderRenderer();
			Component comp = renderer.getTreeTableCellRendererComponent(treeTable, aColumn.getHeaderValue(), false,
					false, -1, column, false, false);
			// The UI tree of each header renderer component is updated only once per column. The
			// flag stops this from repeating on every paint.
			if (comp != null && !aColumn.isHeaderRendererUpdated()){
				if (comp instanceof PComponent){
					PGUIUtilities.updateComponentTreeUI((PComponent) comp);
					// The component is requested again so it is configured after its UI update.
					comp = renderer.getTreeTableCellRendererComponent(treeTable, aColumn.getHeaderValue(), false,
							false, -1, column, false, false);
				}
				aColumn.setHeaderRendererUpdated(true);
			}
			rendererPane.add(comp);
			rendererPane.render(g, comp, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);

			cellRect.x += cellRect.width;
			column++;
		}

		// The rest of the parent's width past the last column gets only a bottom line. It is drawn
		// on row height-1 in a darker shade of the background.
		int width = header.getParent().getSize().width;
		if (cellRect.x < width) {
			g.setColor(header.getBackground().darker());

			int y = cellRect.y + cellRect.height - 1;
			g.drawLine(cellRect.x, y, width, y);
		}
		
		// The rectangle came from PGUIUtilities.getRectangle and goes back to the pool, so it must
		// not be used after this.
		Recycler.recycle(cellRect);
	}

	/**
	 * Not implemented.
	 */
	protected void uninstallDefaults() {
	}

	/**
	 * Not implemented.
	 */
	protected void uninstallKeyboardActions() {
	}

	/**
	 * Not implemented.
	 */
	protected void uninstallListeners() {
	}

	/**
	 * Calls the uninstall hooks for defaults, listeners and keyboard actions,
	 * then removes the <code>CellRendererPane</code> and clears the
	 * <code>PTreeTableHeader</code> references.
	 * 
	 * @param c
	 *            an instance of {@link PTreeTableHeader}.
	 */
	public void uninstallUI(PComponent c) {
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();

		// The pane is removed while the header reference is still set.
		header.remove(rendererPane);
		rendererPane = null;
		header = null;
	}
}

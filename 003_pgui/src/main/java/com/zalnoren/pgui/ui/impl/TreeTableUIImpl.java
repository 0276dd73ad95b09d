/*
 * Paints and edits a tree table in which column 0 is drawn and edited by the inherited tree
 * delegate, while every further column is drawn by its column renderer and edited with an editor
 * component placed over the cell. Each node's data is read as a Vector with one element per
 * column, and element 0 feeds the tree column. Mouse presses map an x position to a column by
 * summing column widths, then start tree editing for column 0 or table editing for the others.
 * Table editing state lives in the tableCellEditor fields and is torn down in
 * tableEditingHasFinished, which writes the edited value back through the tree model. Key bindings
 * move the anchor column, the selection and the expansion state.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.NameSearchManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.treetable.PTreeTableHeader;
import com.zalnoren.pgui.treetable.TreeTableCellEditor;
import com.zalnoren.pgui.treetable.TreeTableCellRenderer;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.TreeTableUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

/**
 * The UI delegate of the tree table.
 */

public class TreeTableUIImpl extends TreeUIImpl implements TreeTableUI,
		CellEditorListener, Serializable {
	/**
	 * Editor fetched for the column that table editing was last attempted on; it is assigned even
	 * when the cell then proves not to be editable.
	 */
	protected TreeTableCellEditor tableCellEditor;
	/**
	 * Component of the active table cell editor, added to the tree table; isEditing reports true
	 * while it is non-null, and tableEditingHasFinished clears it.
	 */
	protected Component tableCellEditorComponent;
	/**
	 * Column and row of the active table edit, or -1 when none; getDataForEdit and
	 * getDataAfterEdit read the column, so it must be set before the editor asks for its value and
	 * reset only after that value is stored.
	 */
	protected int tableCellEditingColumn = -1;
	protected int tableCellEditingRow = -1;
	/**
	 * Same component as the inherited tree field, cast to PTreeTable in installUI.
	 */
	protected PTreeTable treeTable;
	/**
	 * Cached column model, refreshed by propertyChange; when null, sizing and painting fall back
	 * to plain tree behavior.
	 */
	protected TreeTableColumnModel columnModel;
	/**
	 * Scratch rectangle reused by paintRow for every cell, so painting does not allocate a
	 * rectangle per cell.
	 */
	private Rectangle cellRect;
	/**
	 * Height given to the editor component when table editing last began.
	 */
	private int lastTableCellEditorHeight;

	/**
	 * Chooses the editor by anchor column: column 0 ends any table edit and defers to the tree's
	 * node editing, and any other column starts table editing on the node's row in that column.
	 * Returns false when the node is null, hidden or the cell is not editable.
	 */
	protected boolean beginEditing(TreeNode treeNode, MouseEvent evt) {
		if ((treeTable.getAnchorColumn() == 0)) {
			finishTableEditing();
			return super.beginEditing(treeNode, evt);
		}
		if ((treeNode != null) && treeTable.isVisible(treeNode)) {
			int row = treeTable.getRowForNode(treeNode);
			int col = treeTable.getAnchorColumn();
			if (beginTableEditing(treeNode, row, col, evt)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param row
	 *            the index of the row to edit.
	 * @param column
	 *            the index of the column to edit.
	 * @param evt
	 *            the matching <code>EventObject</code> that caused the edit (null if not caused by an event).
	 */
	public void beginEditingAtCell(int row, int column, EventObject evt) {
		TreeNode tn = treeTable.getNodeForRow(row);
		if ((tn == null) || !treeTable.isVisible(tn)) {
			return;
		}
		// The cell is scrolled into view before the editor is placed on it.
		treeTable.scrollCellToVisible(row, column);
		beginTableEditing(tn, row, column, evt);
	}

	/**
	 * Starts editing a non-tree cell after ending both kinds of edit in progress, so at most one
	 * editor component is on screen. It proceeds only when the column has an editor and both the
	 * editor and the tree table accept the event; it then records the row and column, places the
	 * editor component over the cell, registers this delegate as the editor's listener and returns
	 * true.
	 */
	protected boolean beginTableEditing(TreeNode stableCellNode,
			int stableSelRow, int stableSelColumn, EventObject evt) {
		finishEditing(); // finish editing in the tree
		finishTableEditing(); // finish editing in the treeTable
		tableCellEditor = treeTable.getColumnEditor(stableSelColumn);
		if ((tableCellEditor != null) && tableCellEditor.isCellEditable(evt)
				&& treeTable.isCellEditable(stableSelRow, stableSelColumn, evt)) {
			// Set before getDataForEdit below, which uses the column to pick the Vector element
			// handed to the editor.
			tableCellEditingRow = stableSelRow;
			tableCellEditingColumn = stableSelColumn;
			// When the editor asks for it, the row is selected and the anchor moved to the edited
			// column, which feeds the selected and needFocus values passed to the editor.
			boolean editorSelected = tableCellEditor.shouldSelectCell(evt);
			if (editorSelected) { // apply selection model (row and column lead)...
				treeTable.selectRow(stableSelRow);
				treeTable.setAnchorColumn(stableSelColumn);
			}

			boolean selected = treeTable.isNodeSelected(stableCellNode);
			// Focus is requested only when the table has focus and the node ended up selected by
			// the step above.
			boolean needFocus = (treeTable.hasFocus()) && editorSelected
					&& selected;

			// getDataForEdit may replace non-Vector node data with a Vector before returning; see
			// that method.
			tableCellEditorComponent = tableCellEditor
					.getTreeTableCellEditorComponent(treeTable,
							getDataForEdit(stableCellNode, stableSelRow),
							selected, needFocus, stableSelRow, stableSelColumn,
							treeTable.isExpanded(stableCellNode),
							stableCellNode.isLeaf());
			/* position component correctly... */
			Rectangle cellRect = treeTable.getCellRect(stableSelRow,
					stableSelColumn);
			treeTable.add(tableCellEditorComponent);
			int minHeight = cellRect.height;

			int w = cellRect.width;
			// With minHeight equal to the cell height the vertical offset is zero, so the editor
			// fills the cell exactly.
			int y = cellRect.y + (cellRect.height - minHeight) / 2;
			tableCellEditorComponent.validate();
			int h = lastTableCellEditorHeight = cellRect.height;
			tableCellEditorComponent.setBounds(cellRect.x, y, w, h);
			this.editingNode = stableCellNode;
			Rectangle visibleRect = tree.getVisibleRect();
			// Repaints from the cell's left edge to the right edge of the visible area, across the
			// row's height.
			treeTable.repaint(cellRect.x, cellRect.y, visibleRect.width
					+ visibleRect.x - cellRect.x, cellRect.height);
			// Registration lets editingStopped and editingCanceled below end the edit when the
			// editor reports it.
			tableCellEditor.addCellEditorListener(this);
			tableCellEditor.startCellEditing();
			return true;
		}
		return false;
	}

	/**
	 * Ends both kinds of edit, discarding their values.
	 */
	public void cancelEditing() {
		finishTableEditing(true);
		finishEditing(true);
	}

	public void cancelTableCellEditor(ChangeEvent evt) {
		finishTableEditing(true);
	}

	public void cancelTableEditing() {
		finishTableEditing(true);
	}

	public static ComponentUI createUI(PComponent c) {
		// Each component gets its own delegate, so no editing state is shared between tree tables.
		return new TreeTableUIImpl();
	}

	public void editingCanceled(ChangeEvent e) {
		// Only events whose source is a TreeTableCellEditor are handled here; events from the
		// tree's own node editor are ignored by this override.
		if (e.getSource() instanceof TreeTableCellEditor) {
			cancelTableCellEditor(e);
		}
	}

	public void editingStopped(ChangeEvent e) {
		if (e.getSource() instanceof TreeTableCellEditor) {
			stopTableCellEditor(e);
		}
	}

	public void editingTableHasCanceled(ChangeEvent chev) {
		// Reached when the tree table reports that table editing was canceled or stopped; both
		// lead to tableEditingHasFinished with the matching flag.
		tableEditingHasFinished(true, chev);
	}

	public void editingTableHasStopped(ChangeEvent chev) {
		tableEditingHasFinished(false, chev);
	}

	protected void finishTableEditing() {
		// The no-argument form always cancels, so callers that switch editors discard the pending
		// value.
		finishTableEditing(true);
	}

	protected void finishTableEditing(boolean cancelled) {
		// Does nothing unless a table editor component is present; the cancelled flag chooses
		// between the canceled and stopped notifications to the tree table.
		if (isEditing() && (tableCellEditorComponent != null)) {
			if (cancelled) {
				treeTable.editingTableCanceled(null);
			} else {
				treeTable.editingTableStopped(null);
			}
		}
	}

	/**
	 * @param row
	 *            the row of the cell to render, where 0 is the first row
	 * @param column
	 *            the column of the cell to render, where 0 is the first column
	 * @return the bounding rectangle of the specified cell, or null if the specified row and column index cannot be
	 *         found
	 */
	public Rectangle getCellRect(int row, int column) {
		// Starts from the row rectangle, which getRowRect already clamps to column 0. Column 0
		// keeps the row's indented x and gets the column width minus that indent; other columns
		// start at x 0 plus the widths of all earlier columns. Example: widths 100, 80 and 60 give
		// column 2 x 180 and width 60, and a node indented to x 30 gives column 0 x 30 and width
		// 70. Out-of-range input returns null, except column 0 with no column model, which yields
		// the plain row rectangle.
		Rectangle rv = null;
		Rectangle rowRect = null;
		TreeTableColumn tmpCol = null;
		if ((row >= 0) && (row <= treeTable.getRowCount() - 1) && (columnModel != null)
				&& (column >= 0) && (column <= columnModel.getColumnCount() - 1)) {
			int colCount = columnModel.getColumnCount();
			rowRect = getRowRect(row);
			if (rowRect != null) {
				tmpCol = columnModel.getColumn(column);
				if (tmpCol != null) {
					if (column != 0) {
						rowRect.x = 0;
						rowRect.width = tmpCol.getWidth();
						// Adds the widths of columns 0 to column - 1; the i > 0 test skips the
						// first pass.
						for (int i = 0; i <= column; i++) {
							if (i > 0) {
								rowRect.x += columnModel.getColumn(i - 1)
										.getWidth();
							}
						}
					} else {
						rowRect.width = tmpCol.getWidth() - rowRect.x;
					}
				}
			}
			rv = rowRect;
		} else if ((column == 0) && (columnModel == null)) {
			rv = getRowRect(row);
		}
		return rv;
	}

	/**
	 * Writes an edited value into the node's Vector at the edited column, padding with nulls when
	 * the Vector is shorter. Example: editing column 3 of a two-element Vector appends two nulls,
	 * then sets element 3. Without a table column the value goes to element 0. The Vector is
	 * changed in place and returned; non-Vector data is left alone and the raw value returned.
	 */
	protected Object getDataAfterEdit(TreeNode node, Object data) {
		Object rv = data;
		if (node != null) {
			Object nd = node.getNodeData();
			if ((nd != null) && (nd instanceof Vector)) {
				Vector v = (Vector) nd;
				int vecSize = v.size();
				if (tableCellEditingColumn != -1) {
					if (tableCellEditingColumn >= vecSize) {
						int toAdd = tableCellEditingColumn - vecSize + 1;
						for (int i = 0; i < toAdd; i++) {
							v.addElement(null);
						}
					}
					v.setElementAt(data, tableCellEditingColumn);
				} else if (vecSize == 0) {
					v.addElement(data);
				} else {
					v.setElementAt(data, 0);
				}
				rv = v;
			}
		}
		return rv;
	}

	/**
	 * Picks the value an editor starts with. For Vector data it returns the edited column's
	 * element, or null past the end; without a table column it returns element 0, or null when
	 * empty. When a table column is being edited and the data is not a Vector, the data becomes a
	 * Vector of editing column + 1 slots with the old data at index 0, and null is returned.
	 * Example: data "a" edited in column 2 becomes [a, null, null]. A null node or selRow -1
	 * returns the node itself.
	 */
	protected Object getDataForEdit(TreeNode node, int selRow) {
		Object rv = node;
		if ((node != null) && (selRow != -1)) {
			Object nd = node.getNodeData();
			if ((nd != null) && (nd instanceof Vector)) {
				Vector v = (Vector) nd;
				int vecSize = v.size();
				if (tableCellEditingColumn != -1) {
					rv = (tableCellEditingColumn < vecSize) ? v
							.elementAt(tableCellEditingColumn) : null;
				} else if (vecSize > 0) {
					rv = v.elementAt(0);
				} else {
					rv = null;
				}
			} else {
				if (tableCellEditingColumn != -1) {// change node data to be vector
					int size = tableCellEditingColumn + 1;
					Vector temp = new Vector(size);
					for (int i = 0; i < size; i++) {
						temp.addElement(null);
					}
					temp.setElementAt(node.getNodeData(), 0);
					node.setNodeData(temp);
					return null;
				}
			}
		}
		return rv;
	}

	/**
	 * Value for the tree column: element 0 of Vector data, or null for an empty Vector; any other
	 * data, or selRow -1, yields the node itself.
	 */
	protected Object getDataForRender(TreeNode node, int selRow) {
		Object rv = node;
		if ((node != null) && (selRow != -1)) {
			Object nd = node.getNodeData();
			if ((nd != null) && (nd instanceof Vector)) {
				Vector v = (Vector) nd;
				int vecSize = v.size();

				if (vecSize > 0) {
					rv = v.elementAt(0);
				} else {
					rv = null;
				}
			}
		}
		return rv;
	}

	public Dimension getMaximumSize(PComponent c) {
		Dimension rv = null;
		int ret = 0;
		// Width sums the maximum widths of all columns and height is the inherited preferred
		// height; without a column model the tree's own size is used.
		if (columnModel != null) {
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				ret += columnModel.getColumn(i).getMaxWidth();
			}
			rv = new Dimension(ret, getPreferredHeight());
		} else {
			rv = super.getMaximumSize(c);
		}
		return rv;
	}

	public Dimension getMinimumSize(PComponent c) {
		Dimension rv = null;
		int ret = 0;
		// Width sums column minimum widths and height is row count times row height, so 10 rows of
		// 18 pixels give 180.
		if (columnModel != null) {
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				ret += columnModel.getColumn(i).getMinWidth();
			}
			rv = new Dimension(ret, treeTable.getRowCount()
					* treeTable.getRowHeight());
		} else {
			rv = super.getMinimumSize(c);
		}
		return rv;
	}

	/**
	 * Returns the bounds of the specified node, limited to the width of the first column.
	 * 
	 * @param treeNode
	 *            the node to find the bounds for
	 * @return the bounds of the node, or null if there are none
	 */

	public Rectangle getNodeRect(TreeNode treeNode) {
		Rectangle rv = null;
		// Computed under the tree lock, as getRowRect is. The width is cut so the node ends at
		// column 0's right edge: column width 100 and a node at x 30 with width 120 gives width
		// 70, while narrower nodes keep their width.
		synchronized (treeTable.getTreeLock()) {
			rv = super.getNodeRect(treeNode);
			if (rv != null) {
				// limit selection width to column bound
				if ((columnModel != null) && (columnModel.getColumnCount() > 0)) {
					int width = columnModel.getColumn(0).getWidth() - rv.x;
					if (width < rv.width) {
						rv.width = width;
					}
				}
			}
		}
		return rv;
	}

	public Dimension getPreferredSize(PComponent c) {
		Dimension rv = null;
		int ret = 0;
		// Preferred width is the tree table's total column width.
		if (columnModel != null) {
			ret = treeTable.getTotalColumnsWidth();
			rv = new Dimension(ret, getPreferredHeight());
		} else {
			rv = super.getPreferredSize(c);
		}
		return rv;
	}

	public Object getRowData(int row, int column) {
		// Returns the column's element from Vector node data; for column 0 it falls back to the
		// whole node data when that element is missing or null, so non-Vector data still shows in
		// the tree column. Unknown rows, or other columns without an element, give null.
		TreeNode tn = tree.getNodeForRow(row);
		Object ret = null;
		if (tn != null) {
			Object nd = tn.getNodeData();
			if ((nd != null) && (nd instanceof Vector)) {
				Vector v = (Vector) nd;
				int vecSize = v.size();
				if (vecSize > 0) {
					if ((column >= 0) && (column < vecSize)) {
						ret = v.elementAt(column);
					}
				}
			}
			if ((ret == null) && (column == 0)) {
				ret = tn.getNodeData();
			}
		}
		return ret;
	}

	public Rectangle getRowRect(int row) {
		Rectangle rv = null;
		synchronized (treeTable.getTreeLock()) {
			// Rows outside 0 to rowCount - 1 give null without asking the superclass; others get
			// the same clamp to column 0 as in getNodeRect.
			if ((row >= 0) && (row < treeTable.getRowCount())) {
				rv = super.getRowRect(row);
				if (rv != null) {
					// limit selection width to column bound
					if ((columnModel != null) && (columnModel.getColumnCount() > 0)) {
						int width = columnModel.getColumn(0).getWidth()
								- rv.x;
						if (width < rv.width) {
							rv.width = width;
						}
					}
				}
			}
		}
		return rv;
	}

	protected void installDefaults() {
		super.installDefaults();
		// Both grid line colors come from the "Table.gridColor" default, so the tree table's lines
		// match table grids.
		treeTable.setHorizontalLinesColor(UIManager
				.getColor("Table.gridColor"));
		treeTable.setVerticalLinesColor(UIManager.getColor("Table.gridColor"));
	}

	protected void installKeyboardActions() {
		// Left and right move the anchor column, while up, down, page keys, Enter, Home and End
		// are rebound to this delegate's own actions; all of these fire only while the tree table
		// itself has focus.
		treeTable.registerKeyboardAction(new CellMoveAction(1, false, "RIGHT"), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
				0), PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(new CellMoveAction(-1, false, "LEFT"), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
				0), PComponent.WHEN_FOCUSED);

		/* overriding scrolling */
		treeTable.registerKeyboardAction(new Roll(0, -1, "UP"), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new Roll(0, 1, "DOWN"), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), PComponent.WHEN_FOCUSED);
		/* overriding enter key */
		treeTable.registerKeyboardAction(new Traverse(0, "TOGGLE"), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new Roll(-1, 0, "P_UP"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
				PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new Roll(1, 0, "P_DOWN"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
				PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new CellMoveAction(-1, true, "HOME"), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
				PComponent.WHEN_FOCUSED);

		/* Ctrl+Home */
		treeTable.registerKeyboardAction(new CellMoveEndAction(-1,
				"FIRST_ROW"), KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
				InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new CellMoveAction(1, true, "END"), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
				PComponent.WHEN_FOCUSED);

		/* Ctrl+End */
		treeTable.registerKeyboardAction(new CellMoveEndAction(1,
				"LAST_ROW"), KeyStroke.getKeyStroke(KeyEvent.VK_END,
				InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(new Scroll(tree, 0, -10), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(new Scroll(tree, 0, 10), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);

		/* F2 key starts editing the tree node */
		treeTable.registerKeyboardAction(new StartEditing(
				"EDIT_NODE"), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
				PComponent.WHEN_FOCUSED);

		// Escape is bound for focus inside a descendant, so it still cancels while an editor
		// component placed in the tree table holds focus.
		treeTable.registerKeyboardAction(new CancelEditing(
				"ESCAPE"), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The same Expand and Collapse instances serve both the plain and Ctrl variants of the
		// multiply and divide keys.
		Expand expand = new Expand(false);
		Collapse collapse = new Collapse(false);
		Expand expandAll = new Expand(true);
		Collapse collapseAll = new Collapse(true);
		CollapseRootChilds collapseRootChilds = new CollapseRootChilds();

		treeTable.registerKeyboardAction(expandAll, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0),
				PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(expandAll, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(collapseAll, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0),
				PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(collapseAll, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(collapseRootChilds, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.SHIFT_MASK
				| InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		treeTable.registerKeyboardAction(expand, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), PComponent.WHEN_FOCUSED);

		treeTable.registerKeyboardAction(collapse, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), PComponent.WHEN_FOCUSED);
	}

	public void installUI(PComponent c) {
		// The fields are set before delegating because installDefaults and installKeyboardActions
		// here dereference treeTable.
		treeTable = (PTreeTable) c;
		columnModel = treeTable.getColumnModel();
		super.installUI(c);
	}

	protected boolean isAnchor(int colInd) {
		// paintRow uses this so only the anchor cell of the lead row is painted with focus.
		return (treeTable.getAnchorColumn() == colInd);
	}

	public boolean isEditing() {
		// Counts both the tree's node editor and a table cell editor, so finishTableEditing and
		// tableEditingHasFinished act only while one of them is active.
		return (super.isEditing() || (tableCellEditorComponent != null));
	}

	protected boolean isInExpandArea(TreeNode treeNode, int x, int y) {
		// The handle occupies getHandleWidth pixels just left of the node's x; a node at x 40 with
		// handle width 16 hits for x 24 through 40. Leaves, a root whose handle is hidden, and
		// nodes starting at or beyond column 0's right edge never hit.
		if ((treeNode != null) && !treeNode.isLeaf()
				&& ((treeNode != tree.getRoot()) || tree.isRootHandleVisible())) {
			int leftBound = tree.getNodeRect(treeNode).x;
			int hw = leftBound - getHandleWidth();

			TreeTableColumn col0 = treeTable.getColumn(0);
			if ((col0 != null) && (leftBound >= col0.getWidth())) {
				return false;
			}

			return (x >= hw) && (x <= leftBound);
		}
		return false;
	}

	/**
	 * The mouse listener which starts editing
	 * 
	 */
	public void mousePressed(MouseEvent evt) {
		// Presses are ignored while the tree is null or disabled; otherwise focus is taken first
		// so the focused key bindings work afterwards.
		if ((tree == null) || !tree.isEnabled()) {
			return;
		}
		tree.requestFocus();

		Rectangle tmpRect = null;
		TreeTableColumn col = null;
		int row = -1;
		TreeNode tn = null;

		row = tree.getRowForY(evt.getY());
		if (row > -1) {
			tn = tree.getNodeForRow(row);
			if (tn != null) {
				tmpRect = tree.getNodeRect(tn);
				// Presses below the node's rectangle within the row are ignored.
				if (evt.getY() > (tmpRect.y + tmpRect.height)) {
					return;
				}
				// A left click on the handle only toggles; it neither selects nor edits.
				if (PGUIUtilities.isLeftMouseButton(evt) && isInExpandArea(tn, evt.getX(), evt.getY())) {
					toggleExpandState(tn);
				} else {
					int tmpX = evt.getX();
					int beginX = 0;
					int prevX = 0;

					if ((columnModel != null) && (columnModel.getColumnCount() > 0)) {
						col = columnModel.getColumn(0);
					}
					// With more than one column, prevX is the left edge of column i and beginX its
					// width. Example: widths 100 and 80 put x 130 in column 1, since 100 <= 130 <
					// 180. Presses past the last column match nothing and do nothing.
					if ((col != null) && (columnModel != null) && (columnModel.getColumnCount() > 1)) {
						int colCount = columnModel.getColumnCount();
						for (int i = 0; i < colCount; i++) {
							if (i > 0) {
								prevX += columnModel.getColumn(i - 1).getWidth();
							}
							beginX = columnModel.getColumn(i).getWidth();

							if ((tmpX >= prevX) && (tmpX < prevX + beginX)) {
								// Column 0 ends table editing and tries the tree's node editing;
								// other columns try table editing. When editing starts, the press
								// ends there.
								if (i != 0) {
									if (beginTableEditing(tn, row, i, evt)) {
										return;
									}
								} else {
									finishTableEditing();
									if (super.beginEditing(tn, evt)) {
										return;
									}
								}
								// Otherwise a double click in column 0 toggles the node, and the
								// node is selected with the anchor moved to the pressed column.
								if ((i == 0) && (evt.getClickCount() >= 2)) {
									toggleExpandState(tn);
								}
								treeTable.selectNode(tn);
								treeTable.setAnchorColumn(i);
								return;
							}
						}
					} else {
						// With one column or no column model, only presses inside the node's own
						// bounds count, and beginEditing picks the editor by the current anchor
						// column.
						if ((tmpX >= tmpRect.x) && (tmpX < tmpRect.x + tmpRect.width)) {
							if (!beginEditing(tn, evt)) {
								if (evt.getClickCount() >= 2) {
									toggleExpandState(tn);
								}
								treeTable.selectNode(tn);
								treeTable.setAnchorColumn(0);
								return;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Paints the dashes of the node, clipped to the first column.
	 */
	protected void paintDash(Graphics gr, Rectangle dashBounds, TreeNode node,
			int row, boolean expanded, boolean leaf, int level, int visibleNodeCount) {
		// Dashes are clipped to the row's band within column 0, falling back to the dash width
		// when there is no column model, and the previous clip is restored afterwards so later
		// cells paint normally.
		Rectangle r = gr.getClipBounds(); // save old clip bounds
		int clipWidth = -1;
		if (columnModel != null) {
			TreeTableColumn col = columnModel.getColumn(0);
			if (col != null) {
				clipWidth = col.getWidth();
			}
		}
		if (clipWidth == -1) {
			clipWidth = dashBounds.width;
		}
		gr.clipRect(0, dashBounds.y, clipWidth, dashBounds.height);

		super.paintDash(gr, dashBounds, node, row, expanded, leaf, level, visibleNodeCount);

		gr.setClip(r);
	}

	/**
	 * Paints the expand (toggle) part of a row. The receiver should NOT modify <code>clipBounds</code>, or
	 * <code>insets</code>.
	 */
	protected void paintExpandControl(Graphics g, Rectangle clipBounds,
			TreeNode treeNode, int row, boolean expanded, boolean leaf) {
		// The icon is centred half a handle width left of clipBounds.x and vertically in the clip
		// area; nothing is drawn for leaves or when that x lies at or beyond column 0's right
		// edge.
		if (!leaf) {
			Icon icon = null;
			if (expanded) {
				icon = getExpandedIcon();
			} else {
				icon = getCollapsedIcon();
			}
			if (icon != null) {
				TreeTableColumn col = treeTable.getColumn(0);
				if (col != null) {
					int x = col.getWidth();
					if (clipBounds.x >= x) {
						return;
					}
				}
				int iconX = clipBounds.x - (getHandleWidth() / 2);
				int iconY = clipBounds.y + (clipBounds.height / 2);
				icon.paintIcon(tree, g, iconX - (icon.getIconWidth() / 2),
						iconY - (icon.getIconHeight() / 2));
			}
		}
	}

	protected void paintHorizontalLine(Graphics gr, int y, int width) {
		// Draws at y - 1, so passing the bottom edge of an area puts the line on that area's last
		// pixel row.
		gr.drawLine(0, y - 1, width - 1, y - 1);
	}

	protected void paintRow(Graphics g, Rectangle clipBounds,
			Rectangle dashBounds, TreeNode treeNode, int row, boolean expanded,
			boolean leaf, Component nodeComponent) {
		// Paints grid lines and the cells of columns 1 and up, then the tree column through the
		// superclass with its dash area narrowed to column 0, then moves an active table editor
		// back onto its cell.
		boolean showVertical = treeTable.getVerticalLinesVisible();
		boolean showHorizontal = treeTable.getHorizontalLinesVisible();

		Color vertColor = treeTable.getVerticalLinesColor();
		Color horizColor = treeTable.getHorizontalLinesColor();

		int firstVertical = -1;
		// Horizontal lines span all columns when there is a column model, otherwise the tree's
		// width.
		int width = (columnModel != null) ? columnModel
				.getTotalColumnWidth() : tree.getWidth();

		if (showHorizontal) {
			g.setColor(horizColor);
			paintHorizontalLine(g, clipBounds.y + clipBounds.height, width);
		}

		if (columnModel != null) { // paint all columns
			int colCount = columnModel.getColumnCount();
			if (colCount > 1) {
				Object objData = treeNode.getNodeData();
				Object data = null;
				Vector vecData = null;
				int vecSize = 0;
				TreeTableCellRenderer rend = null;
				Component comp = null;

				if ((objData != null) &&
						(objData instanceof Vector)) {
					vecData = (Vector) objData;
					vecSize = vecData.size();
				}
				boolean selected = tree.isNodeSelected(treeNode);
				// Focus is shown only on the lead row and, through isAnchor, only in the anchor
				// column.
				boolean needFocus = (tree.hasFocus())
						&& (selectionModel.getLeadSelectionIndex() == row);

				Rectangle rowRect = getRowRect(row);
				// The scratch rectangle is created once, then reset to this row's y and height.
				if (cellRect == null) {
					cellRect = PGUIUtilities.getRectangle(0,
							rowRect.y, 0, rowRect
									.height);
				} else {
					cellRect.y = rowRect.y;
					cellRect.height = rowRect.height;
				}
				cellRect.x = 0;
				cellRect.width = 0;

				// cellRect.x accumulates the widths of preceding columns, so widths 100, 80 and 60
				// place column 1 at 100 and column 2 at 180; firstVertical keeps column 1's left
				// edge, which is column 0's right edge.
				for (int i = 1; i < colCount; i++) {
					// position component correctly...
					cellRect.x += columnModel.getColumn(i - 1).getWidth();
					cellRect.width = columnModel.getColumn(i).getWidth();
					if (firstVertical == -1) {
						firstVertical = cellRect.x;
					}
					if (showVertical) {
						g.setColor(vertColor);
						paintVerticalLine(g, cellRect.x + cellRect.width,
								cellRect.y, cellRect.height);
					}
					// The cell being edited is not rendered; its editor component is moved to the
					// current cell bounds, following column resizes.
					if (tree.isEditing() && (tableCellEditingRow == row)
							&& (tableCellEditingColumn == i)) {
						tableCellEditorComponent.setBounds(cellRect);
						tableCellEditorComponent.validate();
					} else {
						rend = treeTable.getColumnRenderer(i);

						if (rend != null) {
							// Missing elements, and non-Vector data, render as null in these
							// columns.
							data = ((vecData != null) && (i < vecSize)) ? vecData
									.elementAt(i)
									: null;

							comp = rend.getTreeTableCellRendererComponent(
									treeTable, data, selected, needFocus
											&& isAnchor(i), row, i,
									expanded, leaf);

							// Update the renderer peers tree ui, if not done yet
							if (comp != null && !treeTable.isRendererUpdated(rend)) {
								if (comp instanceof PComponent) {
									PGUIUtilities.updateComponentTreeUI((PComponent) comp);
									// a new renderer peer shall be created, cause the previous one is no longer accessible
									comp = rend.getTreeTableCellRendererComponent(
											treeTable, data, selected, needFocus
													&& isAnchor(i), row, i,
											expanded, leaf);
								}
								// Remember, that renderer is updated for current look and feel
								treeTable.setRendererUpdated(rend, true);
							}

							rendererPane.render(g, comp, tree, cellRect.x,
									cellRect.y, cellRect.width,
									cellRect.height, true);
						}
					}
				}
			}
		}

		// Narrows the tree column's dash area to end at column 0's right edge and draws the
		// separator line there.
		if (firstVertical != -1) {
			dashBounds.width = firstVertical - dashBounds.x;
			if (showVertical) {
				g.setColor(vertColor);
				paintVerticalLine(g, dashBounds.x + dashBounds.width,
						dashBounds.y, dashBounds.height);
			}
		}
		// paint main column
		super.paintRow(g, clipBounds, dashBounds, treeNode, row, expanded,
				leaf, nodeComponent);

		// Keep the table editor placed on its cell if the row is the same...
		if ((row == tableCellEditingRow) && (tableCellEditingColumn != -1)) {
			Rectangle cRect = treeTable.getCellRect(row, tableCellEditingColumn);
			if (cRect != null) {
				tableCellEditorComponent.setBounds(cRect);
			}
		}
	}

	protected void paintVerticalLine(Graphics g, int x, int y, int h) {
		// Draws at x - 1, so a cell starting at 100 with width 80 gets its line at x 179, its last
		// pixel column.
		g.drawLine(x - 1, y, x - 1, y + h - 1);
	}

	protected PComponent prepareRendererForToolTip(MouseEvent srcEvt,
			MouseEvent destMouseEvent, Rectangle cellBounds) {
		// Builds the renderer component for the cell under the pointer for a tooltip. Column 0
		// uses the tree's cell renderer and other columns the column renderer, each given the
		// column's Vector element when present, otherwise the raw node data. Returns null when no
		// row, column, renderer or PComponent applies.
		if (srcEvt == null) {
			return null;
		}

		TreeNode tn = null;
		PComponent rvComponent = null;
		Component tableRendComp = null;
		TreeTableCellRenderer rend = null;
		TreeCellRenderer treeRend = null;
		int row = -1;
		MouseEvent tmpEvent = null;
		boolean isColumn = false;
		PComponent pComp = null;
		Rectangle cellRect = null;
		Point point = srcEvt.getPoint();

		row = getRowForY(point.y);

		if (row > -1) {
			tn = treeTable.getNodeForRow(row);
			if (tn != null) {
				Object data = null;
				int tmpX = point.x;
				int column = -1;
				TreeTableColumnModel colModel = treeTable.getColumnModel();
				column = (colModel != null) ? colModel
						.getColumnIndexAtX(tmpX) : 0;
				if (column >= 0) {
					isColumn = column > 0;
					cellRect = treeTable.getCellRect(row, column);
					data = tn.getNodeData();
					if (data instanceof Vector) {
						Vector v = (Vector) data;
						if (column < v.size()) {
							data = v.elementAt(column);
						}
					}
					if (isColumn) {
						rend = treeTable.getColumnRenderer(column);
						if (rend != null) {
							tableRendComp = rend
									.getTreeTableCellRendererComponent(
											treeTable, data,
											treeTable.isRowSelected(row),
											treeTable.hasFocus(), row,
											column, treeTable
													.isExpanded(tn),
											tn.isLeaf());
						}
					} else {
						treeRend = getCellRenderer();
						if (treeRend != null) {
							tableRendComp = treeRend
									.getTreeCellRendererComponent(
											treeTable,
											data,
											treeTable.isRowSelected(row),
											treeTable.isExpanded(tn),
											tn.isLeaf(), row, treeTable
													.hasFocus());
						}
					}
					if (tableRendComp != null) {
						if (tableRendComp instanceof PComponent) {
							pComp = (PComponent) tableRendComp;

							// Coordinates are shifted into the cell's space: a point at (230, 45)
							// over a cell at (180, 36) becomes (50, 9).
							tmpEvent = new MouseEvent(pComp, srcEvt
									.getID(), srcEvt.getWhen(), srcEvt
									.getModifiers(), srcEvt.getX()
									- cellRect.x, srcEvt.getY()
									- cellRect.y, srcEvt.getClickCount(),
									srcEvt.isPopupTrigger());
							rvComponent = pComp;
							destMouseEvent = tmpEvent;
							// The cell bounds are copied into the caller's rectangle when one is
							// given.
							if (cellBounds != null) {
								cellBounds.setBounds(cellRect);
							}
						}
					}
				}
			}
		}
		return rvComponent;
	}

	/**
	 * This method will check for TreeTableUI related changes in the TreeTable model and will update the UI delegate
	 * information about those changes. At the moment this method will handle only <code>TreeTableColumnModel</code>
	 * changes.
	 * 
	 * @param evt
	 *            the <code>PropertyChangeEvent</code> object describing the event source and the property that has
	 *            changed.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handles its properties first; only a column model change from this
		// component replaces the cached model.
		super.propertyChange(evt);
		if ((evt.getSource() == tree) && evt.getPropertyName().equals("columnModel")) { //$NON-NLS-1$
			columnModel = (TreeTableColumnModel) evt.getNewValue();
		}
	}

	public void repaintSelection() {
		if (treeTable != null) {
			// Only the anchor cell of the selected row is repainted, and nothing happens without a
			// selected row.
			int rowInd = treeTable.getSelectedRow();
			if (rowInd == -1) {
				return;
			}
			int colInd = treeTable.getAnchorColumn();
			Rectangle rect = treeTable.getCellRect(rowInd, colInd);
			if (rect != null) {
				treeTable.repaint(rect);
			}
		}
	}

	public boolean stopEditing() {
		// The tree's node editor is asked first; the table editor is tried when there is no node
		// editor component or it refused to stop. Returns false when neither stopped, leaving
		// editing active.
		if (editingComponent != null) {
			if (cellEditor.stopCellEditing()) {
				finishEditing(false);
				return true;
			}
		}
		if ((tableCellEditorComponent != null)) {
			if (tableCellEditor.stopCellEditing()) {
				finishTableEditing(false);
				return true;
			}
		}
		return false;
	}

	public void stopTableCellEditor(ChangeEvent evt) {
		finishTableEditing(false);
	}

	/**
	 * Removes the table cell editor and, unless canceled, stores the edited value in the node.
	 */
	protected void tableEditingHasFinished(boolean canceled, ChangeEvent evt) {
		if (!isEditing()) {
			return;
		}
		if (tableCellEditorComponent != null) {
			Component oldComp = tableCellEditorComponent;
			TreeNode oldNode = editingNode;
			// The value is read and the fields cleared before the editor is told to cancel, so any
			// callback that leads back to finishTableEditing finds no editor component and does
			// nothing.
			Object data = tableCellEditor.getValue();
			tableCellEditorComponent = null;
			editingNode = null;
			tableCellEditor.removeCellEditorListener(this);

			if (canceled) {
				tableCellEditor.cancelCellEditing();
			}

			// The repaint area starts at x 0 and is at least the tree's width, across the editor's
			// height.
			Rectangle bounds = oldComp.getBounds();
			bounds.x = 0;
			bounds.width = Math.max(tree.getSize().width, bounds.width
					- bounds.x);
			tree.remove(oldComp);
			tree.repaint(bounds);
			tree.revalidate();

			tree.requestFocus();
			if (!canceled) {
				// getDataAfterEdit reads tableCellEditingColumn, so the reset to -1 below must
				// come after this call.
				tree.getModel().nodeDataChanged(oldNode,
						getDataAfterEdit(oldNode, data));
			}

			tableCellEditingRow = -1;
			tableCellEditingColumn = -1;

			// The edited node's row is laid out again and the tree updated after the value change.
			int row = tree.getRowForNode(oldNode);
			updateNodesLayout(row);
			tree.updateTree();
		}
	}

	protected void uninstallKeyboardActions() {
		// Each key stroke bound in installKeyboardActions is unregistered here by its key stroke.
		treeTable
				.unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_RIGHT, 0));
		treeTable
				.unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_LEFT, 0));
		treeTable.unregisterKeyboardAction(KeyStroke
				.getKeyStroke(KeyEvent.VK_UP, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_PAGE_UP, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_PAGE_DOWN, 0));
		treeTable
				.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_HOME, InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,
				InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_F2, 0));

		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_MULTIPLY, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_MULTIPLY, InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_DIVIDE, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_DIVIDE, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_SUBTRACT, 0));
		treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD,
				InputEvent.CTRL_MASK));
	}

	public void uninstallUI(PComponent c) {
		super.uninstallUI(c);
		// Cleared after the superclass uninstalls, so its uninstall steps still see the tree
		// table.
		treeTable = null;
	}

	/**
	 * An action that will move the anchor column left or right, by one column or to the first or last column.
	 * 
	 * 
	 */

	public class CellMoveAction extends AbstractTreeAction {
		/**
		 * The sign of rowDir sets the direction, positive moving right and otherwise left; maximum
		 * jumps to the last or first column.
		 */
		private int rowDir;
		private boolean maximum;
		String name;

		/** Constructs a move action. */
		public CellMoveAction(int rowDir, boolean maximum, String name) {
			this.rowDir = rowDir;
			this.maximum = maximum;
			this.name = name;
		}

		public void actionPerformed(ActionEvent evt) {
			// With four columns and anchor 1, RIGHT gives 2, END gives 3 and LEFT gives 0; at
			// either edge the anchor stays. Nothing happens with one column or no column model.
			if (columnModel != null) {
				int colCount = columnModel.getColumnCount();
				if (colCount > 1) { // There are more columns
					int colInd = treeTable.getAnchorColumn();
					if (rowDir > 0) {
						if (colInd < colCount - 1) {
							treeTable.setAnchorColumn(maximum ? colCount - 1
									: colInd + 1);
						}
					} else {
						if (colInd > 0) {
							treeTable.setAnchorColumn(maximum ? 0 : colInd - 1);
						}
					}
					NameSearchManager.getShared().search(TreeTableUIImpl.this.treeTable, null);
				}
			}
		}

		public boolean isEnabled() {
			// Enabled only while a row is selected.
			return super.isEnabled()
					&& (treeTable.getSelectedRow() != -1);
		}
	}

	/**
	 * An action that will move the selection to the last or first row
	 * 
	 * 
	 */

	public class CellMoveEndAction extends AbstractTreeAction {
		private int moveDir;
		String name;

		/** Constructs a move action. */
		public CellMoveEndAction(int moveDir, String name) {
			this.moveDir = moveDir;
			this.name = name;
		}

		public void actionPerformed(ActionEvent evt) {
			// Select the first or the last row in the list.
			int rowCount = treeTable.getRowCount();
			// A positive moveDir selects the last row, otherwise row 0; with 12 rows that is row
			// 11 or row 0.
			if (rowCount > 0) {
				treeTable.selectRow(moveDir > 0 ? rowCount - 1 : 0);
			}
		}

		public boolean isEnabled() {
			return super.isEnabled() && treeTable.getRowCount() > 0;
		}
	}

	/**
	 * Action that resizes every header column through the header's fitAllColumns, doing nothing
	 * when the tree table has no header.
	 */
	protected class FitAction extends ActionImpl {

		/** Constructs a new instance of this class. */
		public FitAction() {
			super();
		}

		/**
		 * Fits all columns of the tree table header.
		 * 
		 * @param evt
		 *            the action event
		 */
		public void actionPerformed(ActionEvent evt) {
			PTreeTableHeader head = treeTable.getHeader();
			if (head != null) {
				head.fitAllColumns();
			}
		}
	}
}

package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.TreeTableColumnModelEvent;
import com.zalnoren.pgui.event.TreeTableColumnModelListener;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeSelectionModel;
import com.zalnoren.pgui.treetable.PTreeTableHeader;
import com.zalnoren.pgui.treetable.TreeTableCellEditor;
import com.zalnoren.pgui.treetable.TreeTableCellEditorImpl;
import com.zalnoren.pgui.treetable.TreeTableCellRenderer;
import com.zalnoren.pgui.treetable.TreeTableCellRendererImpl;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.treetable.TreeTableColumnModelImpl;
import com.zalnoren.pgui.treetable.TreeTableSelectionModelImpl;
import com.zalnoren.pgui.ui.TreeTableUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <em> PTreeTable</em> is an extension of <em>PTree</em> in which the
 * tree value hierarchy is expanded like in <em>PTree</em> but each
 * row has one or more columns of values associated with the tree value.
 * The <em>PTreeTable</em> uses a <em>TreeTableColumnModel</em> to
 * be able to resize the table columns.
 * There is a header <em>PTreeTableHeader</em> that uses this column model.
 *
 * Renderers of type <em>TreeTableCellRenderer</em> are used to draw the cells.
 * They can be set for a particular column specified by the column number, or a default
 * one is created on demand.
 *
 * Editors of type <em>TreeTableCellEditor</em> are used to have a different
 * component for editing a cell than the rendering component associated.
 */


public class PTreeTable extends PTree implements TreeTableColumnModelListener {
	/**
	  * The <em> PTreeTableHeader</em> used to display
	  * the table columns headers .
	  */
	protected PTreeTableHeader header;

	/**
	 * Vector of TreeTableRenderers  .
	 * This is used to display the table cells .
	 */
	protected Vector columnRenderers;

	/**
	 * maintains information whether the renderers are updated after UpdateUI.
	 * a Map (key - value) pair; key is an instance of TreeTableCellRenderer and value is Boolean value.
	 * if value is 'false' the renderer has not yet been updated.
	 */
	protected Hashtable renderersUpdate = new Hashtable();


	/**
	 * Vector of TreeTableCellEditors.
	 * This is used to edit the cells .
	 */
	protected Vector columnEditors;


	/**
	 * The <em>TreeTableColumnModel</em> for
	 * this <em>PTreeTable</em>
	 */
	protected TreeTableColumnModel columnModel;

	/**
	 * The resize mode of the columns
	 */
	protected int resizeMode;

	/**
	 * The horizontal lines color
	 */
	protected Color horizontalLinesColor;

	/**
	 * The vertical lines color
	 */
	protected Color verticalLinesColor;

	/**
	 * Stores whether the horizontal lines between cells are visible
	 */
	protected boolean horizontalLinesVisible;

	/**
	 * Stores whether the vertical lines between cells are visible
	 */
	protected boolean verticalLinesVisible;

	/**
	 * Stores whether the cell are editable
	 */
	protected boolean tableEditable = false;

	/**
	 *No autoresize mode: the table will not adjust the column sizes
	 *to the space occupied by the table in the scroll pane
	 */
	public static final int RESIZE_OFF = 0;

	/**
	  *Adjusts the column sizes with proportion according to their
	  *current widths, thus using all the available table space
	 */
	public static final int RESIZE_FIT = 1;

	/**
	 *Adjusts the column sizes according to their relative widths,
	 *using all the available table space
	*/
	public static final int RESIZE_SUBSEQUENT = 2;

	/**
	 * The identifier associated with the change in treetable column model
	 */
	public static final String COLUMN_MODEL_CHANGED = "columnModel";

	/**
	 * The identifier associated with the change in treetable header
	 */
	public static final String HEADER_CHANGED = "header";

	/**
	 * The identifier associated with the change in treetable resize mode
	 */
	public static final String RESIZE_MODE_CHANGED = "resizeMode";

	/**
	 * The identifier associated with the change in treetable horizontal lines visibility
	 */
	public static final String HORIZONTAL_LINES_VISIBLE = "horizontalLinesVisible";

	/**
	 * The identifier associated with the change in treetable vertical lines visibility
	 */
	public static final String VERTICAL_LINES_VISIBLE = "verticalLinesVisible";

	/**
	 * The identifier associated with the change in treetable horizontal lines color
	 */
	public static final String HORIZONTAL_LINES_COLOR = "horizontalLinesColor";

	/**
	 * The identifier associated with the change in treetable vertical lines color
	 */
	public static final String VERTICAL_LINES_COLOR = "verticalLinesColor";

	/**
	 * The identifier associated with the change in treetable cells editability
	 */
	public static final String TABLE_EDITABLE_CHANGED = "tableEditable";

	/**
	 * The identifier associated with the UI
	 */
	private static final String uiKey = "TreeTableUI";

	/**
	 * Total width of the columns of the PTreeTable
	 */
	private int totalColumnsWidth = -1;


	/**
	 * overrides PComponent.getUIKey()
	 */
	public String getUIKey() {
		return uiKey;
	}




	/**
	 * Returns the text of the anchor column (or the first column if there is
	 * no anchor) at the specified row
	 */
	public String getNameAt(int row) {
		int	anchorColumn = getAnchorColumn();
		// When there is no anchor column (-1), column 0 is used. Null cell data gives an empty
		// string.
		Object rowData = getRowData(row,( anchorColumn == -1 )? 0:anchorColumn);
		if (rowData != null)
			return rowData.toString();
		return "";
	}



	/**
	 * Creates a default <em>PTreeTable</em>.
	 * A sample <em>TreeModel</em> is used
	 */
	public PTreeTable() {
		this(getSampleModel());
	}




	/**
	 * Constructs a <em>PTreeTable</em>
	 * with the specified <em>tree model</em>.
	 *
	 * @param  treeModel  the tree model to be used for this <em>PTreeTable</em>
	 */
	public PTreeTable(TreeModel treeModel) {
		super(treeModel);
		TreeTableColumnModelImpl ts = new TreeTableColumnModelImpl();
		// A new table starts with a single column, index 0, 200 wide.
		ts.addColumn(new TreeTableColumn(0, 200));
		setColumnModel(ts);
		// The header is created after the column model is set, so it is built on the model just
		// installed.
		setHeader(new PTreeTableHeader(getColumnModel()));
		setResizeMode(RESIZE_SUBSEQUENT);
		setHorizontalLinesVisible(true);
		setVerticalLinesVisible(true);

		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Creates default cell selection model
	 */
	protected TreeSelectionModel createDefaultSelectionModel() {
		return new TreeTableSelectionModelImpl(this);
	}

	/**
	 * Creates default cell renderer
	 */
	protected TreeTableCellRenderer createDefaultRenderer() {
		return new TreeTableCellRendererImpl();
	}

	/**
	 * Creates default cell editor
	 */
	protected TreeTableCellEditor createDefaultEditor() {
		return new TreeTableCellEditorImpl();
	}


	/**
	 * Returns the <em> TreeTableCellRenderer</em> used
	 * to show the contents of the specified column, creating a default one if needed.
	 *
	 * @param column index of the column
	 */
	public TreeTableCellRenderer getColumnRenderer(int column) {
		// no renderer for first column
		if (column < 1 || column >= getColumnModel().getColumnCount()) {
			return null;
		}
		if (columnRenderers != null) {
			if (column < columnRenderers.size() && columnRenderers.elementAt(column) != null) {
				return (TreeTableCellRenderer)columnRenderers.elementAt(column);
			}
		}
		TreeTableCellRenderer renderer = createDefaultRenderer();
		setColumnRenderer(column, renderer);
		return renderer;
	}

	/**
	 * Sets the <em>TreeTableCellRenderer</em> to use for the column specified.
	 *
	 * @param column index of column to apply renderer to
	 * @param renderer the new renderer
	 */

	public void setColumnRenderer(int column, TreeTableCellRenderer renderer) {
		// Column 0 is ignored here, but updateTree still runs.
		if (column != 0) { // no renderer for first column
			TreeTableColumnModel ts = getColumnModel();
			if (columnRenderers == null) {
				int size = ((ts == null) ? column : ts.getColumnCount());
				if (size <= 0) {
					size = 5;
				}
				columnRenderers = new Vector(size);
			}
			if (column >= columnRenderers.size()) {
				for (int i = 0; i <= column; i++) {
					columnRenderers.addElement(null);
				}
			}
			columnRenderers.setElementAt(renderer, column);
			// A newly set renderer is recorded as not yet updated, so isRendererUpdated reports
			// false for it until setRendererUpdated marks it.
			renderersUpdate.put(renderer, Boolean.FALSE);
		}
		updateTree();
	}


	/**
	 * Returns the <em> TreeTableCellEditor</em> used
	 * to edit the contents of the specified column, creating a default one if needed.
	 *
	 * @param column index of the column
	 */
	public TreeTableCellEditor getColumnEditor(int column) {
		// no editor for first column
		if (column < 1 || column >= getColumnModel().getColumnCount()) {
			return null;
		}
		if (columnEditors != null) {
			if (column < columnEditors.size() && columnEditors.elementAt(column) != null) {
				return (TreeTableCellEditor)columnEditors.elementAt(column);
			}
		}
		TreeTableCellEditor editor = createDefaultEditor();
		setColumnEditor(column, editor);
		return editor;
	}

	/**
	 * Sets a <em>TreeTableCellEditor</em> to use for the column specified.
	 *
	 * @param column index of column to apply editor to
	 * @param editor the new editor
	 */

	public void setColumnEditor(int column, TreeTableCellEditor editor) {
		if (column != 0) {
			TreeTableColumnModel ts = getColumnModel();
			if (columnEditors == null) {
				int size = ((ts == null) ? column : ts.getColumnCount());
				if (size <= 0) {
					size = 5;
				}
				columnEditors = new Vector(size);
			}
			if (column >= columnEditors.size()) {
				for (int i = 0; i <= column; i++) {
					columnEditors.addElement(null);
				}
			}
			columnEditors.setElementAt(editor, column);
		}
		updateTree();
	}


	/**
	 *Gets the <em>TreeTableColumnModel</em>
	 */
	public TreeTableColumnModel getColumnModel() {
		return columnModel;
	}



	/**
	 *  Assigns a <em>TreeTableColumnModel</em> containing information
	 *  about the table columns
	 */
	public void setColumnModel(TreeTableColumnModel newModel) {
		// Setting the same non-null model again does nothing. Setting null again still fires the
		// event and resizes.
		if (columnModel == newModel && newModel != null) {
			return;
		}
		TreeTableColumnModel oldModel = columnModel;
		if (oldModel != null) {
			// The listener is removed from the old model before the new one is attached, so column
			// events from a model no longer in use stop reaching this table.
			oldModel.removeColumnModelListener(this);
		}
		columnModel = newModel;
		if (columnModel != null) {
			columnModel.addColumnModelListener(this);
		}
		if (header != null) {
			// The header is kept on the same column model as the table, so both lay out the same
			// columns.
			header.setColumnModel(newModel);
		}

		firePropertyChange("columnModel", oldModel, newModel);

		resizeColumns(-1);
		updateTree();
	}


	/**
	 * Stops the current editing operation, updates the tree
	 * @param theEvent The TreeTableColumn model event that has been fired
	 */
	public void columnAdded(TreeTableColumnModelEvent theEvent) {
		stopEditing();
		updateTree();
		resizeColumns(-1);
	}


	/**
	 * Stops the current editing operation, updates the tree
	 * @param theEvent The TreeTableColumn model event that has been fired
	 */
	public void columnRemoved(TreeTableColumnModelEvent theEvent) {
		stopEditing();
		TreeTableColumnModel ts =  getColumnModel();
		// With no column model the count is taken as 1.
		int colCount = ( ts == null )?1:ts.getColumnCount();
		int anchorColumn = getAnchorColumn();
		// An anchor that pointed past the removed column is moved to the new last column. It is
		// left alone when no columns remain.
		if ( (anchorColumn >= colCount) && (colCount > 0) ) {
			// set new anchor
			setAnchorColumn(colCount -1);
		}
		updateTree();
		resizeColumns(-1);
	}

	/**
	 * Returns false if resize mode is RESIZE_OFF, true otherwise
	 */
	public boolean getScrollableFitsWidth(int orientation) {
		if (resizeMode == RESIZE_OFF) {
			return false;
		}
		return true;
	}

	/**Returns false since the content of the table may increase its height
	  *due to expanding of tree nodes and the vertical scrollbar will appear.
	  */
	public boolean getScrollableFitsHeight(int orientation) {
		return false;
	}



	/**
	 *Gets the <em>PTreeTableHeader</em>
	 *
	 */
	public PTreeTableHeader getHeader() {
		return header;
	}

	/**
	 *Assigns a <em>PTreeTableHeader</em>
	 *
	 */
	public void setHeader(PTreeTableHeader newHeader) {
		if (header == newHeader) {
			return;
		}
		if (header != null) {
			header.setTreeTable(null);
		}

		PTreeTableHeader oldHeader = header;
		header = newHeader;
		if (header != null) {
			header.setTreeTable(this);
		}

		firePropertyChange("header", oldHeader, newHeader);
		resizeColumns(-1);
		updateTree();
	}

	/**
	 * Moves and resizes this component.
	 * The new location of the top-left corner is specified by x and y,
	 * and the new size is specified by width and height.
	 * The columns are resized when the width changes.
	 *
	 */
	public void reshape(int x, int y, int width, int height) {
		// The width has to be compared before super.reshape, because afterwards getWidth already
		// returns the new width. Moves that keep the width skip the column recalculation.
		boolean needRecalcColumns = (getWidth()==width)? false:true;
		super.reshape(x, y, width, height);
		if (needRecalcColumns) {
			resizeColumns(-1);
		}
	}


	/**
	 * Resizes the columns in the <em>PTreeTable</em>
	 * to the respective widths according to the  resize mode.
	 * In the 'RESIZE_SUBSEQUENT' mode a <I>columnIndex</I> other than -1
	 * points the column that receives the remaining space.
	 */

	public void resizeColumns( int columnIndex) {
		if (resizeMode != RESIZE_OFF) {
			int colCount = getColumnCount();
			if (colCount < 1 || getColumnModel() == null)
				return;
			// The total is read before any width changes, so all proportions in RESIZE_SUBSEQUENT
			// use the widths as they were on entry.
			int totalColWidth = getColumnModel().getTotalColumnWidth();
			int ownWidth = getWidth();
			switch (resizeMode) {
				case RESIZE_FIT:
					if (colCount == 1) {
						TreeTableColumn colummn = getColumn(0);
						colummn.setWidth(ownWidth);
						totalColumnsWidth = getColumn(0).getWidth();
						break;
					}
					if (columnIndex == -1) {
						columnIndex = 0;
					}

					int sw = ownWidth;
					// scale all but the last column proportionally to the table width
					int currentTotal = getColumnModel().getTotalColumnWidth();
					for (int i = 0; i < colCount - 1; i++) {
						TreeTableColumn colummn = getColumn(i);
						// Every column but the last is scaled by table width over current total,
						// and integer division truncates. For example, at width 600 the widths
						// 100, 100, 200 (total 400) become 150 and 150, and the last column then
						// takes the remaining 300.
						colummn.setWidth(ownWidth * getColumn(i).getWidth() / currentTotal);
						sw -= getColumn(i).getWidth();
					}

					// the last column gets the remaining width
					TreeTableColumn colummn = getColumn(colCount - 1);
					colummn.setWidth(sw);
					// If the remainder left for the last column is under its minimum width, the
					// shortfall is taken from columnIndex, which is 0 when the caller passed -1.
					if (sw < getColumn(colCount - 1).getMinWidth() && columnIndex != -1) {
						TreeTableColumn column = getColumn(columnIndex);
						column.setWidth(getColumn(columnIndex).getWidth() - (getColumn(
								colCount - 1).getMinWidth() - sw));
					}

					// correct if needed to compensate to fit the table width
					sw = columnModel.getTotalColumnWidth();
					totalColumnsWidth = ownWidth;
					// dw is how far the column sum overshoots the table width. It is negative when
					// the sum falls short, in which case subtracting it widens the columns.
					int dw = sw - totalColumnsWidth;
					int oldWidth;
					//correct from last to first column
					for (int i = colCount - 1; i >= 0; i--) {
						oldWidth = getColumn(i).getWidth();
						colummn = getColumn(i);
						colummn.setWidth(oldWidth - dw);
						// Only the change a column actually took is deducted. When setWidth leaves
						// a width other than the requested one, the rest of dw moves on to the
						// next column to the left.
						dw += getColumn(i).getWidth() - oldWidth;
					}
					// An overshoot that no column could absorb widens the reported content width,
					// so getScrollableSize covers every column.
					if (dw > 0) {
						totalColumnsWidth += dw;
					}
					break;


				case RESIZE_SUBSEQUENT:
					if (colCount == 1) {
						TreeTableColumn column = getColumn(0);
						column.setWidth(ownWidth);
						totalColumnsWidth = getColumn(0).getWidth();
						break;
					}

					// Returning here keeps a zero table width from being written into column
					// widths or relative widths. Division by a zero total would give non-finite
					// relative widths. updateTree is skipped as well.
					if (ownWidth == 0) {
						return;
					}

					sw = 0;
					if (columnIndex == -1) {
						// if some column has no relative width info fill it for all columns
						for (int i = 0; i < colCount; i++) {
							// Relative widths are filled from the current widths only when some
							// column has none. For example, widths 100 and 300 (total 400) get
							// 0.25 and 0.75. Existing values are kept, so repeated resizes do not
							// drift.
							if (getColumn(i).getRelativeWidth() == 0) {
								for (int j = 0; j < colCount; j++) {
									colummn = getColumn(j);
									colummn.setRelativeWidth((double)getColumn(j).getWidth() / totalColWidth);
								}
								break;
							}
						}
						totalColumnsWidth = ownWidth;
						// Columns from the last down to index 1 get their share of the table
						// width, truncated. Column 0 then takes the rest, so the sum matches the
						// width. At width 500 with 0.25 and 0.75, column 1 gets 375 and column 0
						// gets 125.
						for (int i = colCount - 1; i > 0; i--) {
							int newW = (int)(ownWidth * getColumn(i).getRelativeWidth());
							colummn = getColumn(i);
							colummn.setWidth(newW);
							sw += getColumn(i).getWidth();
						}

						colummn = getColumn(0);
						colummn.setWidth(ownWidth - sw);
						sw += getColumn(0).getWidth();
						// sw becomes the sum minus the table width, the overshoot the loop below
						// removes from the right.
						sw = sw - totalColumnsWidth;
						//correct from last to first column
						for (int i = colCount - 1; i >= 0; i--) {
							oldWidth = getColumn(i).getWidth();
							colummn = getColumn(i);
							colummn.setWidth(oldWidth - sw);
							// Whether sw is positive (overshoot) or not (shortfall), it moves
							// toward zero by the change the column actually took.
							if (sw > 0) {
								sw += getColumn(i).getWidth() - oldWidth;
							} else {
								sw += getColumn(i).getWidth() - oldWidth;
							}
						}

						if (sw > 0) {
							totalColumnsWidth += sw;
						}

						break;
					}

					// With an explicit column, the columns before it keep their widths, and the
					// columns after it are scaled by table width over the old total. The chosen
					// column takes what is left. For example, at width 500, widths 100, 150, 150
					// and index 1 become 100, 213 and 187.
					for (int i = 0; i < columnIndex; i++) {
						sw += getColumn(i).getWidth();
					}
					for (int i = columnIndex + 1; i < colCount; i++) {
						int newW = ownWidth * getColumn(i).getWidth() / totalColWidth;
						colummn = getColumn(i);
						colummn.setWidth(newW);
						sw += getColumn(i).getWidth();
					}

					// remaining space is assigned to column
					colummn = getColumn(columnIndex);
					colummn.setWidth(ownWidth - sw);
					sw += getColumn(columnIndex).getWidth();

					// correct if needed to fill breadth
					sw = sw - ownWidth;
					totalColumnsWidth = ownWidth;
					//correct from last to first column
					for (int i = colCount - 1; i >= 0; i--) {
						oldWidth = getColumn(i).getWidth();
						colummn = getColumn(i);
						colummn.setWidth(oldWidth - sw);
						if (sw > 0) {
							sw += (getColumn(i).getWidth() - oldWidth);
						} else {
							sw += (getColumn(i).getWidth() - oldWidth);
						}
						// Relative widths are recomputed from the final widths, so a later
						// resizeColumns(-1) reproduces this layout at any table width.
						getColumn(i).setRelativeWidth((double)getColumn(i).getWidth() / totalColumnsWidth);
					}
					break;

				default:
					break;
			}
		} else {
			// With resizing off, the content width is just the column sum. getScrollableFitsWidth
			// then returns false, so the content can be wider than the viewport.
			totalColumnsWidth = (columnModel == null) ? 0 : columnModel.getTotalColumnWidth();
		}
		updateTree();
	}




	/**
	 * returns the preferred size of the content of the table
	 * The <CODE>PTreeTable</CODE>'s preferred width
	 * is the sum of the column widths and the preferred height is the
	 * super class getScrollableSize() returns.
	 */
	public  Dimension getScrollableSize() {
		Container parent = getParent();
		// Outside a viewport the scrollable size is 0 by 0.
		if ( (parent != null) && (parent instanceof PViewport) ) {
			PViewport view = (PViewport)parent;
			int vscrollBarWidth = 0;

			if (view.getParent() instanceof PScrollPane) {
				PScrollPane pane = (PScrollPane)view.getParent();
				// A zero width means this scroll bar is not showing, so its preferred width is
				// added only while it is visible. This keeps the content from being hidden under
				// it.
				if (pane.getScrollBar(1).getWidth() != 0) {
					vscrollBarWidth = pane.getScrollBar(1).getPreferredSize().width;
				}
			}

			// The width comes from the last column layout, not from the current column sum, and
			// the height is the tree's own.
			return (new Dimension(totalColumnsWidth + vscrollBarWidth, super.getScrollableSize().height));
		}
		return (new Dimension(0,0));
	}

	/**
	 * returns total columns width
	 */
	public int getTotalColumnsWidth() {
		return totalColumnsWidth;
	}


	/**
	 * adds the header to the table if the table is included in a
	 * <em>PScrollPane</em>
	*/
	protected void installHeader() {
		PScrollPane scrollPane = null;
		Container parent = getParent();
		if (parent instanceof PViewport) {
			Container gparent = parent.getParent();
			if (gparent instanceof PScrollPane) {
				scrollPane = (PScrollPane)gparent;
				PViewport viewport = scrollPane.getViewport();
				// The header is installed only when this table is the scroll pane's own viewport
				// view. Column header dragging is disabled.
				if ( viewport != (PViewport)parent ) {
					return;
				}
				scrollPane.setColumnHeaderView( getHeader());
				scrollPane.getColumnHeader().setDraggingEnabled( false );
			}
		}
		// Columns are laid out again even when no scroll pane was found, since the parent has just
		// changed.
		resizeColumns(-1);
	}


	/**
	 * removes the header from the table if the table is included in a
	 * <em>PScrollPane</em>
	*/
	protected void uninstallHeader() {
		Component header = getHeader();
		if (header != null) {
			Container headerParent = header.getParent();
			if (headerParent != null) {
				Container gparent = headerParent.getParent();
				// Inside a scroll pane the header is cleared through the pane. Otherwise it is
				// removed from whatever container holds it.
				if ((gparent != null) && gparent instanceof PScrollPane) {
					((PScrollPane)gparent).setColumnHeaderView(null);
				} else {
					headerParent.remove( header);
					headerParent.repaint();
				}
			}
		}
	}

	/**
	 * add header to the tree
	 */
	public void addNotify() {
		super.addNotify();
		// The header can only be installed after super.addNotify, once the table is placed in its
		// parent.
		installHeader();
	}

	/**
	 * remove the header from this tree
	 */
	public void removeNotify() {
		super.removeNotify();
		uninstallHeader();
	}


	/**
	 * Gets the number of columns in the <em>PTreeTable</em>
	 */
	public int getColumnCount() {
		if (columnModel != null) {
			return columnModel.getColumnCount();
		}
		return 1;
	}


	/**
	 * Gets the <em>TreeTableColumn</em> at the specified index
	 *
	 * @param column the index of the column in the <em>TreeTableColumnModel</em>
	 */
	public TreeTableColumn getColumn(int column) {
		if (columnModel != null) {
			return columnModel.getColumn(column);
		}
		return null;
	}

	/**
	 *Gets the resize mode of the columns
	 *
	 * @return int the resize mode
	 */
	public int getResizeMode() {
		return resizeMode;
	}

	/**
	 * Sets the resize mode of the columns
	 *
	 * Possible values are RESIZE_OFF, RESIZE_FIT or RESIZE_SUBSEQUENT
	 *
	 * @param mode int the resize mode
	 */
	public void setResizeMode(int mode) {
		if (resizeMode != mode && mode == RESIZE_OFF || mode == RESIZE_FIT || mode == RESIZE_SUBSEQUENT) {
			int oldResizeMode = resizeMode;
			resizeMode = mode;
			firePropertyChange(RESIZE_MODE_CHANGED, oldResizeMode, resizeMode);
			resizeColumns( -1);
			// This runs after the new widths are set and before the tree and header are refreshed.
			RepaintManager.currentManager().proceedValidateRequests();
			updateTree();
			if (header != null) {
				// The header is told to refresh so its columns follow the new widths.
				header.updateTable();
			}
		}
	}


	/**
	 * Gets the current horizontal lines color
	 */
	 public Color getHorizontalLinesColor() {

		 return horizontalLinesColor;
	 }

	/**
	 * Sets the horizontal lines color
	 *
	 * @param newColor the lines color
	 */
	 public void setHorizontalLinesColor(Color newColor) {
		 if (newColor == null) {
			 return;
		 }
		 Color oldColor = horizontalLinesColor;
		 horizontalLinesColor = newColor;
		 firePropertyChange(HORIZONTAL_LINES_COLOR, oldColor, newColor);
		 repaint();
	 }

	/**
	 * Gets the current vertical lines color
	 *
	 */
	 public Color getVerticalLinesColor() {
		 return verticalLinesColor;
	 }

	/**
	 * Sets the vertical lines color
	 */
	 public void setVerticalLinesColor(Color newColor) {
		 if (newColor == null) {
			 return;
		 }
		 Color oldColor = verticalLinesColor;
		 verticalLinesColor = newColor;
		 firePropertyChange(VERTICAL_LINES_COLOR, oldColor, newColor);
		 repaint();
	 }

	 /**
	  * Sets the table's horizontal and vertical grid lines to be visible or not.
	  *
	  * @param horizVisible If <code>true</code> the horizontal lines will be visible
	  * @param vertVisible If <code>true</code> the vertical lines will be visible
	  */
	  public void setGridLinesVisible(boolean horizVisible, boolean vertVisible) {
		  setHorizontalLinesVisible (horizVisible);
		  setVerticalLinesVisible (vertVisible);
	  }

	 /**
	  * Sets the table's horizontal grid lines to be visible or not.
	  *
	  * @param visible If <code>true</code> the horizontal lines will be visible
	  */
	  public void setHorizontalLinesVisible(boolean visible) {
		if (horizontalLinesVisible != visible) {
			horizontalLinesVisible = visible;
			firePropertyChange( HORIZONTAL_LINES_VISIBLE, !visible, visible);
			repaint();
		}
	  }

	 /**
	  * Sets the table's vertical grid lines to be visible or not.
	  *
	  * If the bool parameter is true, the vertical line will be visible.
	  * If it is false the vertical line will not be visible
	  *
	  * @param visible If <code>true</code> the vertical lines will be visible
	  */
	  public void setVerticalLinesVisible(boolean visible) {
		if (verticalLinesVisible != visible) {
			verticalLinesVisible = visible;
			firePropertyChange( VERTICAL_LINES_VISIBLE, !visible, visible);
			repaint();
		}
	  }

	 /**
	  * Gets the current state of horizontal lines visibility
	  *
	  * If the method returns true, there are table's horizontal lines visible.
	  * Otherwise horizontal lines will not be visible.
	  *
	  * @return  <code>true</code> if the HORIZONTAL lines will be visible
	  */
	  public boolean getHorizontalLinesVisible() {
		return horizontalLinesVisible;
	  }


	 /**
	  * Gets the current state of vertical lines visibility
	  *
	  * If the method returns true, there are table's vertical lines visible.
	  * Otherwise vertical lines will not be visible.
	  *
	  * @return  <code>true</code> if the VERTICAL lines will be visible
	  */
	  public boolean getVerticalLinesVisible() {
		return verticalLinesVisible;
	  }

	/**
	  * Gets the anchor column
	  *
	  */
	  public int getAnchorColumn() {
	  TreeSelectionModel treeSelModel = getSelectionModel();
		  if (treeSelModel instanceof TreeTableSelectionModelImpl) {
			  TreeTableSelectionModelImpl selTreeModel = (TreeTableSelectionModelImpl)treeSelModel;
			  return selTreeModel.getSelectedColumn();
	  }
	  // -1 means the selection model is not the tree-table one, so there is no anchor column.
	  return -1;
	  }

	/**
	  * Sets the anchor column
	  *
	  * @param anchor The column to set as anchor.
	  */
	  public void setAnchorColumn(int anchor) {
		  TreeTableColumnModel ts = getColumnModel();
		  // Anchors at or past the column count are ignored. Without a column model, any value is
		  // passed on.
		  if (ts != null && anchor >= ts.getColumnCount() ) {
			  return;
		  }
	  TreeSelectionModel treeSelModel = getSelectionModel();
		  if (treeSelModel instanceof TreeTableSelectionModelImpl) {
			  TreeTableSelectionModelImpl selTreeModel = (TreeTableSelectionModelImpl)treeSelModel;
			  selTreeModel.setSelectedColumn(anchor);
		  }
	  }

 	/**
 	 * Gets a bounding rectangle of the cell
 	 *
 	 * @param row The row index of the cell
 	 * @param column The column index of the cell
 	 *
 	 * @return rectangle of the cell
 	 */
 	public Rectangle getCellRect(int row, int column) {
 		// Without a UI there is no cell geometry, so null is returned. Callers such as
 		// scrollCellToVisible check for it.
 		TreeTableUI theTreeTableUI = (TreeTableUI)getUI();
 		if (theTreeTableUI == null)
 			return null;
 		return theTreeTableUI.getCellRect(row, column);
 	}


 	/**
 	 * Returns true if the cell specified can be edited.
 	 *
 	 * First column cells similar to tree cells.
 	 * Other columns are editable depending on the table is editable.
 	 * @param row - The row of the cell
 	 * @param column - The column of the cell
 	 * @param e - The event fired (usually for the edit operation from keyboard)
 	 *
 	 * @return boolean true - if the cell is editable
 	 *
 	 * @see #setTableEditable
 	 */
 	public boolean isCellEditable(int row, int column, EventObject e) {
 		//check the row out of range
 		if (row < 0 || row >= getRowCount()) {
 			return false;
 		}

 		//check the column
 		if ( column == 0 || column == -1) {
 			return isNodeEditable(getNodeForRow(row));
 		} else {
 			return isTableEditable();
 		}
 	}

	/**
 	 * Returns true if the table cells are editable
 	 *
 	 * @see #tableEditable
 	 */
 	public boolean isTableEditable() {
 		return tableEditable;
 	}

 	/**
 	 * Sets if the table cells are editable
 	 *
 	 * @param isEditable cells are editable
 	 */
 	public void setTableEditable(boolean isEditable) {
 		boolean old = tableEditable;
 		tableEditable = isEditable;
 		firePropertyChange(TABLE_EDITABLE_CHANGED, old, isEditable);
 	}

 	/**
 	 * Scrolls cell to be visible
 	 *
	 *@param row The row of the tree table
	 *@param column The column of the tree table
 	 */
 	public void scrollCellToVisible(int row, int column) {
 		// check node at row is valid
 		if (getNodeForRow(row) != null) {
 			// scroll to node
 			Rectangle rect = getCellRect(row, column);
 			if (rect != null) {
 				scrollRectToVisible(rect);
 			}
 		}
 	}

 	/**
 	 * Starts editing the cell
 	 *
 	 * @param row - The row of the cell
 	 * @param column - The column of the cell
 	 * @param e - The event that caused the editing
 	 */
 	public void beginEditingAtCell(int row, int column, EventObject e) {
 		TreeTableUI theTreeTableUI = (TreeTableUI)getUI();
 		if (theTreeTableUI != null) {
 			theTreeTableUI.beginEditingAtCell(row, column, e);
		}
 	}

 	/**
 	 * Invoked when editing is finished. Delegates to the UI.
 	 * @param theEvent The change event
 	 *
 	 */
 	public void editingTableStopped(ChangeEvent theEvent) {
 		TreeTableUI theTreeTableUI = (TreeTableUI)getUI();
 		if (theTreeTableUI == null) {
 			return;
 		}
 		theTreeTableUI.editingTableHasStopped(theEvent);
 	}

 	/**
 	 * Invoked when editing is canceled. Delegates to the UI.
 	 * @param theEvent The change event
 	 *
 	 */
 	public void editingTableCanceled(ChangeEvent theEvent) {
 		TreeTableUI theTreeTableUI = (TreeTableUI)getUI();
 		if (theTreeTableUI == null) {
 			return;
 		}
 		theTreeTableUI.editingTableHasCanceled(theEvent);
 	}

    /**
 	 * Update the component UIs including the Cell renderers, editors and header.
 	 */
 	public void updateUI() {
 		super.updateUI();

        // update the header UI if it has no native peer
        Component headerComp = getHeader();
        if (headerComp != null) {
            // Only components with no native peer get their UI refreshed.
            if (!headerComp.isDisplayable()) {
                PGUIUtilities.updateComponentTreeUI(headerComp);
            }
        }

        // update the cell renderers and editors
    	TreeTableColumnModel colModel = getColumnModel();
    	if (colModel != null) {
    		for (int i = colModel.getColumnCount() -1; i >= 0; i--) {
    			TreeTableColumn theColumn = colModel.getColumn(i);
    			if (theColumn != null) {
    				TreeTableCellRenderer theRenderer = theColumn.getHeaderRenderer();
    				if (theRenderer != null) {
    					// Header and cell renderers are marked not updated rather than refreshed
    					// here. isRendererUpdated returns false for them until setRendererUpdated
    					// marks them updated.
    					renderersUpdate.put(theRenderer, Boolean.FALSE);
    					theColumn.setHeaderRendererUpdated(false);
    				}
    				theRenderer = theColumn.getCellRenderer();
    				if (theRenderer != null) {
    					renderersUpdate.put(theRenderer, Boolean.FALSE);
    					theColumn.setRendererUpdated(false);
    				}
    				CellEditor theEditor = theColumn.getCellEditor();
    				if (theEditor != null) {
    					Component comp = theEditor.getEditor();
    	                if (comp != null && comp instanceof PComponent) {
    	                    if (!comp.isDisplayable()) {
    	                        PGUIUtilities.updateComponentTreeUI(comp);
    	                    }
    	                }
    				}
    			}
    		}
    	}

        // Editors set per column are refreshed separately from those held by the columns of the
        // model.
        if (columnEditors != null) {
	    	Enumeration editorEnum = columnEditors.elements();
	    	CellEditor theEditor;
	    	Component comp;
	    	while (editorEnum.hasMoreElements()) {
	    		theEditor = (TreeTableCellEditor)editorEnum.nextElement();
	    		if (theEditor != null) {
	    			comp = theEditor.getEditor();
	                if (comp != null && comp instanceof PComponent) {
	                    if (!comp.isDisplayable()) {
	                        PGUIUtilities.updateComponentTreeUI(comp);
	                    }
	                }
	    		}
	    	}
        }
        if (columnRenderers != null) {
	    	Enumeration rendEnum = columnRenderers.elements();
	    	TreeTableCellRenderer theRend;
	    	while (rendEnum.hasMoreElements()) {
	    		theRend = (TreeTableCellRenderer)rendEnum.nextElement();
	    		if (theRend != null) {
	    			renderersUpdate.put(theRend, Boolean.FALSE);
	    		}
	    	}
        }
 	}



 	/**
 	 * Returns actual data for the treetable cell
 	 *
 	 * @param row - The row index
 	 * @param column - The column index
 	 *
 	 * @return The user object for the cell
 	 */
 	public Object getRowData(int row, int column) {
		TreeTableUI theTreeTableUI = (TreeTableUI)getUI();
		if (theTreeTableUI != null)
			return theTreeTableUI.getRowData(row, column);
		return null;
 	}

    /**
     * Returns whether the treetable renderer is updated after
     * a UI update
     *
     * @param   aRenderer - a renderer to check whether is updated
     */
    public boolean isRendererUpdated(TreeTableCellRenderer aRenderer) {
        boolean isUpdated = false;
        if (aRenderer != null) {
            Object isUpdObj = renderersUpdate.get(aRenderer);
            // A renderer that was never recorded counts as not updated.
            if (isUpdObj != null && isUpdObj instanceof Boolean) {
                isUpdated = ((Boolean)isUpdObj).booleanValue();
            }
        }
        return isUpdated;
    }

    /**
     * Sets whether the treetable renderer is updated after
     * a UI update
     *
     * @param   aRenderer - the renderer
     * @param   updated - true if treetable renderer is updated, false otherwise
     */
    public void setRendererUpdated(TreeTableCellRenderer aRenderer, boolean updated) {
        if (aRenderer != null) {
            renderersUpdate.put(aRenderer, updated ? Boolean.TRUE : Boolean.FALSE);
        }
    }
}

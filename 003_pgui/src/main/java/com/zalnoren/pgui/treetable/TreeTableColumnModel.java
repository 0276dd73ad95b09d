package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.event.TreeTableColumnModelListener;

import java.util.Enumeration;

/**
 * 
 * @see TreeTableColumn
 * @see com.zalnoren.pgui.PTreeTable
 */
public interface TreeTableColumnModel {

	/**
	 * Appends column to the column model's end.
	 * 
	 * @param column
	 *            the column instance to be added
	 */
	void addColumn(TreeTableColumn column);

	/**
	 * Registers a listener for <strong>TreeTableColumnModelEvent</strong> events.
	 * 
	 * @param listener
	 *            the <strong>TreeTableColumnModel</strong> listener to be attached
	 */
	void addColumnModelListener(TreeTableColumnModelListener listener);

	/**
	 * Returns the column instance at the specified index.
	 * 
	 * @param index
	 *            of the column to be retrieved
	 * @return <strong>TreeTableColumn</strong> instance bound to this column model
	 * 
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the supplied index is out of bounds
	 */
	TreeTableColumn getColumn(int index);

	/**
	 * Returns the number of <strong>TreeTableColumn</strong> instances bound to
	 * this column model.
	 * 
	 * @return number of columns supported
	 */
	int getColumnCount();

	/**
	 * Tells whether a column could be resized by the user. In most cases
	 * considerations like the width, minimum width, maximum width, etc. should
	 * be taken into account for this purpose.
	 * 
	 * @return true, if the column could be resized, otherwise - false
	 */
	boolean isResizable();

	/**
	 * Depending on the column model implementation and its display options
	 * (e.g. dynamic columnwise border highlighting), this might be necessary to
	 * calculate the current column stack position.
	 */
	int getColumnIndexAtX(int xPosition);

	/**
	 * Returns enumeration list (<strong>Enumeration</strong>) containing only
	 * column instances.
	 * 
	 * @return column list
	 */
	Enumeration getColumns();

	/**
	 * Returns column's current index position.
	 * 
	 * @param column
	 *            the column instance
	 * @return column index position if any, otherwise -1
	 */
	int getIndexForColumn(TreeTableColumn column);

	/**
	 * Returns the corresponding column width sum.
	 * 
	 * @return the total width of columns contained by this model
	 */
	int getTotalColumnWidth();

	/**
	 * Removes the specified column instance from this model.
	 * 
	 * @param column
	 *            the column instance to remove
	 */
	void removeColumn(TreeTableColumn column);

	/**
	 * Removes the column located at the specified index.
	 * 
	 * @param index
	 *            of the column instance to be removed
	 */
	void removeColumn(int index);

	/**
	 * Removes <strong>TreeTableColumnModel</strong> listener from column model's
	 * listener list.
	 * 
	 * @param listener
	 *            the listener to be removed
	 */
	void removeColumnModelListener(TreeTableColumnModelListener listener);

	/**
	 * Sets whether column instances are allowed to be resized by their contents
	 * or programmatically by the end developer.
	 * 
	 * @param flag
	 *            if the column is able to change its horiontal extents,
	 *            otherwise - false
	 */
	void setResizable(boolean flag);
}

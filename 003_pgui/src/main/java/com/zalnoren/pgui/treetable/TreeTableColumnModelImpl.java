package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TreeTableColumnModelEvent;
import com.zalnoren.pgui.event.TreeTableColumnModelListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default implementation of <strong>TreeTableColumnModel</strong> interface.
 * The class is responsible for holding table columns within the table's header
 * component.
 * 
 * @see TreeTableColumn
 * 
 */
public class TreeTableColumnModelImpl implements TreeTableColumnModel, PropertyChangeListener,
		Serializable {

	/**
	 * List containing columns preserve by the column model.
	 */
	protected Vector tableColumns;

	/**
	 * Listeners list.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Events initializer.
	 */
	protected ChangeEvent changeEvent = null;

	/**
	 * Total sum of column widths.
	 */
	protected int totalWidth;

	/**
	 * Defines whether a column instance might be resized or not.
	 */
	protected boolean resizable;

	/**
	 * Constructs a new column model
	 */
	public TreeTableColumnModelImpl() {
		// Resizable by default. Each column asks the model through TreeTableColumn.isResizable.
		tableColumns = new Vector();
		setResizable(true);
	}

	/**
	 * @see TreeTableColumnModel#addColumn(TreeTableColumn)
	 */
	public void addColumn(TreeTableColumn column) {
		// A null column is ignored. Nothing prevents the same column from being added twice.
		if (column != null) {
			tableColumns.addElement(column);
			// Order matters here. The column is wired to this model and the total is recomputed
			// before listeners hear of it, so they see the updated total.
			column.addPropertyChangeListener(this);
			column.setColumnModel(this);
			recalculateWidth();
			fireColumnAdded(new TreeTableColumnModelEvent(this, 0,
					getColumnCount() - 1));
		}
	}
	
	/**
	 * @see TreeTableColumnModel#addColumnModelListener(TreeTableColumnModelListener)
	 */
	public void addColumnModelListener(TreeTableColumnModelListener listener) {
	    // The listener class is looked up once and cached in a static field. EventListenerList
	    // keys each listener by that class.
	    listenerList.add((treeTableColumnModelListenerClass != null) ? treeTableColumnModelListenerClass : 
	                     (treeTableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TreeTableColumnModelListener")),
		        listener);
	}
	
	static Class treeTableColumnModelListenerClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String name)
    {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }	

	/**
	 * Reports added column within the column model event object.
	 * 
	 * @param event
	 *            the event object to be fired
	 */
	protected void fireColumnAdded(TreeTableColumnModelEvent event) {
		Object listenerArray[] = listenerList.getListenerList();
		// The listener array holds class and listener pairs. Walking back two at a time notifies
		// the most recently added listener first.
		for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
			if (listenerArray[i] == ((treeTableColumnModelListenerClass != null) ? treeTableColumnModelListenerClass : 
            (treeTableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TreeTableColumnModelListener")))) {
				((TreeTableColumnModelListener) listenerArray[i + 1])
						.columnAdded(event);
			}
		}
	}

	/**
	 * Reports removed column within the column model event object.
	 * 
	 * @param event
	 *            the event object to be fired
	 */
	protected void fireColumnRemoved(TreeTableColumnModelEvent event) {
		Object listenerArray[] = listenerList.getListenerList();
		for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
			if (listenerArray[i] == ((treeTableColumnModelListenerClass != null) ? treeTableColumnModelListenerClass : 
            (treeTableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TreeTableColumnModelListener")))) {
				((TreeTableColumnModelListener) listenerArray[i + 1])
						.columnRemoved(event);
			}
		}
	}

	/**
	 * @see TreeTableColumnModel#getColumn(int)
	 */
	public TreeTableColumn getColumn(int columnIndex) {
		// An out-of-range index throws ArrayIndexOutOfBoundsException from Vector.elementAt.
		return (TreeTableColumn) tableColumns.elementAt(columnIndex);
	}

	/**
	 * @see TreeTableColumnModel#getColumnCount()
	 */
	public int getColumnCount() {
		return tableColumns.size();
	}

	/**
	 * @see TreeTableColumnModel#getColumnIndexAtX(int)
	 */
	public int getColumnIndexAtX(int xPosition) {
		// Walks the running sum of widths. With widths 60 and 100, x from 0 to 59 gives 0, 60 to
		// 159 gives 1, and 160 or more gives -1. Shrinked columns count at their shrinked width.
		if (xPosition < 0)
			return -1;
		int column;
		int targetColumn = 0;
		int currentSum = 0;
		for (column = 0; column < getColumnCount(); column++) {
			int width = getColumn(column).getWidth();
			if ((xPosition >= currentSum) && (xPosition < currentSum + width)) {
				targetColumn = column;
				break;
			}

			currentSum += width;
		}

		// A loop that ends without a hit leaves column equal to the count, which maps to -1.
		return (column >= getColumnCount()) ? -1 : targetColumn;
	}

	/**
	 * @see TreeTableColumnModel#getColumns()
	 */
	public Enumeration getColumns() {
		return tableColumns.elements();
	}

	/**
	 * @see TreeTableColumnModel#getIndexForColumn(TreeTableColumn)
	 */
	public int getIndexForColumn(TreeTableColumn column) {
		if (column == null) {
			return -1;
		}

		for (int c = 0; c < getColumnCount(); c++) {
			// Matches by identity, so only the very instance held by the model is found.
			if (column == getColumn(c))
				return c;
		}

		return -1;
	}

	/**
	 * @see TreeTableColumnModel#getTotalColumnWidth()
	 */
	public int getTotalColumnWidth() {
		// The cached sum is only correct while every width change reaches this model as a
		// COLUMN_WIDTH event.
		return totalWidth;
	}

	/**
	 * @see TreeTableColumnModel#isResizable()
	 */
	public boolean isResizable() {
		return resizable;
	}

	/**
	 * <p>
	 * Called whenever one of the bound properties changes. When column property
	 * is modified, than the total column widths sum is adjusted accordingly to
	 * the new value.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		// Only width events affect the model. Header and renderer changes are ignored.
		if (TreeTableColumn.COLUMN_WIDTH.equals(pce.getPropertyName())) {
			recalculateWidth();
		}
	}

	/**
	 * This method is enumerating the child columns in order to determine and
	 * calculate the contained total column width.
	 */
	private void recalculateWidth() {
		// The total is recomputed from scratch, so missed or reordered events cannot leave a
		// drift.
		totalWidth = 0;
		for (int c = 0; c < getColumnCount(); c++) {
			totalWidth += getColumn(c).getWidth();
		}
	}

	/**
	 * @see TreeTableColumnModel#removeColumn(int)
	 */
	public void removeColumn(int columnIndex) {
		// An index out of range is silently ignored, unlike getColumn, which throws.
		if ((columnIndex < 0) || (columnIndex >= tableColumns.size()))
			return;

		TreeTableColumn rc = (TreeTableColumn) tableColumns
				.elementAt(columnIndex);
		if (rc != null) {
			// The column is detached before removal so it no longer updates this total or takes
			// its resizability from this model.
			rc.removePropertyChangeListener(this);
			rc.setColumnModel(null);
			tableColumns.removeElementAt(columnIndex);
			recalculateWidth();
			fireColumnRemoved(new TreeTableColumnModelEvent(this,
					columnIndex, 0));
		}
	}

	/**
	 * @see TreeTableColumnModel#removeColumn(TreeTableColumn)
	 */
	public void removeColumn(TreeTableColumn column) {
		// Vector.indexOf finds the first occurrence only. A column that is not in the model is
		// ignored.
		int columnIndex = tableColumns.indexOf(column);
		if (columnIndex != -1) {
			column.removePropertyChangeListener(this);
			column.setColumnModel(null);
			tableColumns.removeElementAt(columnIndex);
			recalculateWidth();
			fireColumnRemoved(new TreeTableColumnModelEvent(this,
					columnIndex, 0));
		}
	}

	/**
	 * @see TreeTableColumnModel#removeColumnModelListener(TreeTableColumnModelListener)
	 */
	public void removeColumnModelListener(TreeTableColumnModelListener listener) {
	    listenerList.remove((treeTableColumnModelListenerClass != null) ? treeTableColumnModelListenerClass : 
	                    (treeTableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TreeTableColumnModelListener")),
				listener);
	}

	/**
	 * @see TreeTableColumnModel#setResizable(boolean)
	 */
	public void setResizable(boolean flag) {
		resizable = flag;
	}
}

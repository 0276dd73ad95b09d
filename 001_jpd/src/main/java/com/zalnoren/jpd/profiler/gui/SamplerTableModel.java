/*
 * Read-only table model for the sampler views, backed by a Vector of rows. A row is an
 * allocation-site record or group, a class-dump record, or a plain Object array indexed by column.
 * Allocation rows hand back the whole record as every cell, so the renderer picks fields per
 * column. Class-dump rows split into loader, class and instance count. Data changes are broadcast
 * to registered listeners as TableModelEvents. The last argument is -1 for removals, 0 for updates
 * and 1 for insertions.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.AllocSiteGroup;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TableModelEvent;
import com.zalnoren.pgui.event.TableModelListener;
import com.zalnoren.pgui.table.TableModel;

import java.util.Vector;

public class SamplerTableModel implements TableModel {
	private EventListenerList listenerList = new EventListenerList();
	private String[] columnNames;
	protected Vector data = new Vector();

	public SamplerTableModel(String[] cn) {
		columnNames = cn;
	}

	public void setData(Vector v) {
		// Listeners are first told that every old row went away, then that every new row arrived.
		// With an empty vector the range is 0 to -1.
		fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, -2, -1));
		data = v;
		fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, -2, 1));
	}

	public Vector getData() {
		return data;
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getNameForColumn(int column) {
		return columnNames[column];
	}

	public Class getClassForColumn(int column) {
		// Needs at least one row, because the type comes from the cell in row 0. For allocation
		// rows, every column reports the record's own class.
		return getCellValue(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getCellValue(int row, int column) {
		Object obj = data.elementAt(row);
		// Allocation records and groups are returned whole for every column, and the renderer
		// formats the matching field.
		if ((obj instanceof AllocSiteInfo) || (obj instanceof AllocSiteGroup)) {
			return obj;
		} else if (obj instanceof ClassDumpInfo) {
			if (column == 0) {
				InstDumpInfo inst = ((ClassDumpInfo)obj).classLoaderInfo;
				// A class with no loader record shows the system-loader marker instead of null.
				return inst == null ? Misc.SYSTEM_CLASS_LOADER : (Object)inst;
			} else if (column == 1) {
				return obj;
			} else {
				// Every column past 1 shows the instance count, boxed.
				return new Integer(((ClassDumpInfo)obj).numberOfInstances);
			}
		} else {
			// Any other row must be an Object array with more than column entries.
			return ((Object[])obj)[column];
		}
	}

	public void removeAllRows() {
		// The size is captured before clearing, so the event covers the rows that were removed.
		int size = getRowCount();
		data.removeAllElements();
		fireTableChanged(new TableModelEvent(this, 0, size - 1, -2, -1));
	}

	public void setCellValue(Object value, int row, int column) {}

	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	public void setRows(int numberOfRows) {}
	public void removeRow(int row) {}

	public void fireTableChanged(TableModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		// The listener list holds class/listener pairs, walked back to front in steps of two.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener)listeners[i + 1]).tableChanged(event);
			}
		}
	}

	public void updateRowAt(int row) {
		fireTableChanged(new TableModelEvent(this, row, row, -2, 0));
	}

	public void insertRowAt(Object row, int index) {
		data.insertElementAt(row, index);
		fireTableChanged(new TableModelEvent(this, index, index, -2, 1));
	}

	public void removeRowAt(int index) {
		data.removeElementAt(index);
		fireTableChanged(new TableModelEvent(this, index, index, -2, -1));
	}
}

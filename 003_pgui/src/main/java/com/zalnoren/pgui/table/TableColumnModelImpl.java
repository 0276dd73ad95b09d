/*
 * Keeps an ordered list of TableColumn objects, caches the sum of their widths and tells
 * registered TableColumnModelListener objects when columns are added or removed. Adding a non-null
 * column makes this model both its property change listener and its column model, so every later
 * COLUMN_WIDTH change from that column recomputes the cached total; removing a column undoes both
 * links before listeners hear of it. Listener bookkeeping uses one lazily loaded Class for the
 * listener interface, kept in a static field.
 */
package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TableColumnModelEvent;
import com.zalnoren.pgui.event.TableColumnModelListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class TableColumnModelImpl implements TableColumnModel, PropertyChangeListener, Serializable {

    protected Vector tableColumns;

    protected EventListenerList listenerList;

    protected ChangeEvent changeEvent;

    protected int totalWidth;

    protected boolean resizable;

    public TableColumnModelImpl() {
        listenerList = new EventListenerList();
        changeEvent = null;
        tableColumns = new Vector();
        // Columns start out resizable, so TableColumn.setPreferredWidth takes effect until
        // setResizable(false) is called.
        setResizable(true);
    }

    public void addColumn(TableColumn column) {
        if (column != null) {
            tableColumns.addElement(column);
            // The listener is registered before the total is computed, so later width changes of
            // this column keep totalWidth in step.
            column.addPropertyChangeListener(this);
            column.setColumnModel(this);
            recalculateWidth();
            // The appended column's index is count minus one: adding a third column passes 2.
            fireColumnAdded(new TableColumnModelEvent(this, 0, getColumnCount() - 1));
        }
    }

    public void addColumnModelListener(TableColumnModelListener listener) {
        // The Class is loaded once and cached; add, remove and both fire methods use this same
        // key, so listeners match across them.
        listenerList.add(tableColumnModelListenerClass == null ? (tableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TableColumnModelListener")) : tableColumnModelListenerClass, listener);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    protected void fireColumnAdded(TableColumnModelEvent event) {
        Object[] listeners = listenerList.getListenerList();
        // The listener array holds class and listener pairs, so the loop steps by two from the end
        // and notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == (tableColumnModelListenerClass == null ? (tableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TableColumnModelListener")) : tableColumnModelListenerClass))
                ((TableColumnModelListener) listeners[i + 1]).columnAdded(event);

    }

    protected void fireColumnRemoved(TableColumnModelEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == (tableColumnModelListenerClass == null ? (tableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TableColumnModelListener")) : tableColumnModelListenerClass))
                ((TableColumnModelListener) listeners[i + 1]).columnRemoved(event);

    }

    public TableColumn getColumn(int index) {
        synchronized (tableColumns) {
            // A negative or too large index yields null instead of throwing, which is why callers
            // here check for null.
            return (index >= 0 && index <= tableColumns.size() - 1) ? (TableColumn) tableColumns.elementAt(index) : null;
        }
    }

    public int getColumnCount() {
        return tableColumns.size();
    }

    public int getColumnIndexAtX(int posX) {
        if (posX < 0)
            return -1;

        int itemStart = 0;

        for (int i = 0; i < getColumnCount(); i++) {
            TableColumn tableColumn = getColumn(i);

            if (tableColumn == null) {
                continue;
            }

            int pos = tableColumn.getWidth();

            // Each column covers a half-open range: with widths 60 and 80, x=59 gives 0, x=60
            // gives 1 and x=140 gives -1.
            if ((posX >= itemStart) && (posX < itemStart + pos)) {
                return i;
            }

            itemStart += pos;
        }

        return -1;
    }

    public Enumeration getColumns() {
        return tableColumns.elements();
    }

    public int getIndexForColumn(TableColumn column) {
        if (column == null) {
            return -1;
        }

        for (int i = 0; i < getColumnCount(); ++i) {
            if (column == getColumn(i)) {
                return i;
            }
        }

        return -1;
    }

    public int getTotalColumnWidth() {
        return totalWidth;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only width changes matter here; header value or renderer changes are ignored.
        if (TableColumn.COLUMN_WIDTH.equals(event.getPropertyName())) {
            recalculateWidth();
        }
    }

    /**
     * The total is rebuilt from scratch through getWidth, so a shrinked column counts with its
     * shrinked width.
     */
    private void recalculateWidth() {
        totalWidth = 0;

        for (int i = 0; i < getColumnCount(); ++i) {
            totalWidth += getColumn(i).getWidth();
        }
    }

    public void removeColumn(int index) {
        if (index >= 0 && index < tableColumns.size()) {
            TableColumn tableColumn = (TableColumn) tableColumns.elementAt(index);
            if (tableColumn != null) {
                tableColumn.removePropertyChangeListener(this);
                tableColumn.setColumnModel(null);
                tableColumns.removeElementAt(index);
                recalculateWidth();
                // Removal events carry the removed index first and 0 second, unlike the order used
                // when adding.
                fireColumnRemoved(new TableColumnModelEvent(this, index, 0));
            }
        }
    }

    public void removeColumn(TableColumn tableColumn) {
        // Null is never stored by addColumn, so a null argument gives -1 and nothing happens.
        int index = tableColumns.indexOf(tableColumn);

        if (index != -1) {
            tableColumn.removePropertyChangeListener(this);
            tableColumn.setColumnModel(null);
            tableColumns.removeElementAt(index);
            recalculateWidth();
            fireColumnRemoved(new TableColumnModelEvent(this, index, 0));
        }
    }

    /**
     * Stays null until the first listener call and is then shared by every instance.
     */
    static Class tableColumnModelListenerClass;

    public void removeColumnModelListener(TableColumnModelListener listener) {
        listenerList.remove(tableColumnModelListenerClass == null ? (tableColumnModelListenerClass = loadClass("com.zalnoren.pgui.event.TableColumnModelListener")) : tableColumnModelListenerClass, listener);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

}

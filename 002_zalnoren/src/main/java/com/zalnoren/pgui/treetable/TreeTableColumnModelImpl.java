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
 * This class is default implementation of <code>TreeTableColumnModel</code> interface.
 * 
 */
public class TreeTableColumnModelImpl implements TreeTableColumnModel, PropertyChangeListener, Serializable {
    /**
     * Holds the TreeTableColumn instances in display order. Indexes here are positions, not each
     * column's model index.
     */
    protected Vector                  tableColumns;
    protected EventListenerList       listenerList = new EventListenerList();
    protected ChangeEvent             changeEvent;
    /**
     * Cached sum of the effective column widths. Adds, removes and width events keep it current.
     */
    protected int                     totalWidth;
    protected boolean resizable;

    // ----------------------------------------------------------------------------------------------------------------
    // constructors
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * Creates a new TreeTable column model.
     */
    public TreeTableColumnModelImpl(){
        tableColumns = new Vector();
        // Columns are resizable by default.
        setResizable(true);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * Adds <code>TreeTableColumn</code> column to associated table column model. 
     * 
     * @param column The table column.
     * 
     */
    public void addColumn(TreeTableColumn column){
        // A null column is ignored. Duplicates are not checked, so a column added twice appears
        // twice. The model is wired into the column before the total is recomputed and listeners
        // are told.
        if(column != null){
            tableColumns.addElement(column);
            column.addPropertyChangeListener(this);
            column.setColumnModel(this);
            recalculateWidth();
            fireColumnAdded(new TreeTableColumnModelEvent(this, 0, getColumnCount() - 1));
        }
    }

    /**
     * Removes <code>TreeTableColumn</code> column from associated table column model.
     * 
     * @param column TreeTableColumn the table column.
     * 
     */
    public void removeColumn(TreeTableColumn column){
        // TreeTableColumn does not override equals, so this matches by identity and removes only
        // the first occurrence.
        int columnIndex = tableColumns.indexOf(column);
        if(columnIndex != -1){
            column.removePropertyChangeListener(this);
            column.setColumnModel(null);
            tableColumns.removeElementAt(columnIndex);
            recalculateWidth();
            // The event names the position the column was removed from.
            fireColumnRemoved(new TreeTableColumnModelEvent(this, columnIndex, 0));
        }
    }

    /**
     * Removes the column at <CODE>columnIndex</CODE> column from table column model.
     * 
     * @param columnIndex int the column index.
     * 
     */
    public void removeColumn(int columnIndex){
        // An index out of range is ignored silently.
        if(columnIndex >= 0 && columnIndex < tableColumns.size()){
            TreeTableColumn column = (TreeTableColumn) tableColumns.elementAt(columnIndex);
            if(column != null){
                column.removePropertyChangeListener(this);
                column.setColumnModel(null);
                tableColumns.removeElementAt(columnIndex);
                recalculateWidth();
                fireColumnRemoved(new TreeTableColumnModelEvent(this, columnIndex, 0));
            }
        }
    }

    /**
     * Returns the number of columns in table.
     * 
     * @return int The number of columns in table.
     * 
     */
    public int getColumnCount(){
        return tableColumns.size();
    }

    /**
     * Returns an enumeration of all columns in the model.
     * 
     * @return Enumeration The enumeration of the columns.
     * 
     */
    public Enumeration getColumns(){
        return tableColumns.elements();
    }

    /**
     * Returns index specified column. If <code>column</code> is not in the model, -1 is returned.
     * 
     * @param column TreeTableColumn the table column.
     * 
     */
    public int getIndexForColumn(TreeTableColumn column){
        if(column == null)
            return -1;
        else{
            for(int c = 0; c < this.getColumnCount(); c++){
                if(column == this.getColumn(c))
                    return c;
            }
            return -1;
        }
    }

    /**
     * Returns the column for columnIndex.
     * 
     * @param columnIndex int the column index.
     * 
     * @return TreeTableColumn the table column in the specified column index.
     * 
     */
    public TreeTableColumn getColumn(int columnIndex){
        // An index out of range throws ArrayIndexOutOfBoundsException from Vector.elementAt.
        return (TreeTableColumn) tableColumns.elementAt(columnIndex);
    }

    /**
     * Returns the index of the column at the <CODE>x</CODE> location within the table.
     * 
     * @param x int
     * 
     * @return int the index of the column at the <CODE>x</CODE> location within the table.
     */
    public int getColumnIndexAtX(int x){

        // Walks the columns left to right by effective width; a column's start is inclusive and
        // its end exclusive. Example: widths 60, 12 and 80 map x 0–59 to 0, 60–71 to 1, 72–151 to
        // 2, and 152 to -1.
        if(x < 0) return -1;

        int currentColumnIndex, xStartPosition;
        for(xStartPosition = 0, currentColumnIndex = 0; currentColumnIndex < getColumnCount(); currentColumnIndex++){
            TreeTableColumn column = getColumn(currentColumnIndex);
            int tableColumnWidth = column.getWidth();
            if((x >= xStartPosition) && (x < xStartPosition + tableColumnWidth)) return currentColumnIndex;
            xStartPosition += tableColumnWidth;
        }
        return -1;
    }

    /**
     * Returns the total width of all columns of the table.
     * 
     * @return <CODE>int</CODE>, the total width of all columns of the table.
     * 
     */
    public int getTotalColumnWidth(){
        return totalWidth;
    }

    /**
     * Adds a <CODE>TreeTableColumnModelListener</CODE> to the table column model.
     * 
     * @param listener TreeTableColumnModelListener the listener to add.
     * 
     */
    public void addColumnModelListener(TreeTableColumnModelListener listener){
        // The listener class is looked up once and cached in a static field. A failed lookup
        // throws NoClassDefFoundError.
        listenerList.add(treeTableColumnModelListenerClass != null ? treeTableColumnModelListenerClass
                : (treeTableColumnModelListenerClass = classForName("com.zalnoren.pgui.event.TreeTableColumnModelListener")),
                listener);
    }

    /**
     * Removes a <CODE>TreeTableColumnModelListener</CODE> from the table column model.
     * 
     * @param listener TreeTableColumnModelListener the listener to remove.
     * 
     */
    public void removeColumnModelListener(TreeTableColumnModelListener listener){
        listenerList.remove(treeTableColumnModelListenerClass != null ? treeTableColumnModelListenerClass
                : (treeTableColumnModelListenerClass = classForName("com.zalnoren.pgui.event.TreeTableColumnModelListener")),
                listener);
    }

    /**
     * Invoked by addColumn.
     * 
     * @param e TreeTableColumnModelEvent the event.
     * 
     */
    protected void fireColumnAdded(TreeTableColumnModelEvent e){
        Object[] listeners = listenerList.getListenerList();
        // The list holds (class, listener) pairs; it is walked pair by pair from the end.
        for(int i = listeners.length - 2; i >= 0; i -= 2){
            if(listeners[i] == (treeTableColumnModelListenerClass != null ? treeTableColumnModelListenerClass
                    : (treeTableColumnModelListenerClass = classForName("com.zalnoren.pgui.event.TreeTableColumnModelListener")))){
                ((TreeTableColumnModelListener) listeners[i + 1]).columnAdded(e);
            }
        }
    }

    /**
     * Invoked by removeColumn.
     * 
     * @param e TreeTableColumnModelEvent the event.
     * 
     */
    protected void fireColumnRemoved(TreeTableColumnModelEvent e){
        Object[] listeners = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2){
            if(listeners[i] == (treeTableColumnModelListenerClass != null ? treeTableColumnModelListenerClass
                    : (treeTableColumnModelListenerClass = classForName("com.zalnoren.pgui.event.TreeTableColumnModelListener")))){
                ((TreeTableColumnModelListener) listeners[i + 1]).columnRemoved(e);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Interface PropertyChangeListener implementations
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Notifies when a TreeTable column property changed. Recalculates the total width when a column width changes.
     * 
     * @param event <code>PropertyChangeEvent</code>, the column property change event.
     * 
     */
    public void propertyChange(PropertyChangeEvent event){
        // Only width changes matter here; other column properties are ignored.
        if(TreeTableColumn.COLUMN_WIDTH.equals(event.getPropertyName())){
            recalculateWidth();
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Interface TreeTableColumnModel implementations
    // ----------------------------------------------------------------------------------------------------------------

    private void recalculateWidth(){
        // Shrinked columns count with their shrinked width.
        totalWidth = 0;
        for(int i = 0; i < getColumnCount(); i++)
            totalWidth += getColumn(i).getWidth();
    }

    public void setResizable(boolean isResizable){
        resizable = isResizable;
    }

    public boolean isResizable(){
        return resizable;
    }

    /**
     * The implementation of Class.forName(). It throws a NoClassDefFoundError in case
     * the class is not found.
     * 
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled lazily. A race only repeats the lookup and stores the same Class.
     */
    static Class treeTableColumnModelListenerClass;
}

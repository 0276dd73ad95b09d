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

/**
 * Caches the total column width. It registers itself as a property listener on each column so that
 * width events, including shrink toggles, refresh the cache. Any add or remove must recalculate
 * it.
 */
public class TableColumnModelImpl implements TableColumnModel,
PropertyChangeListener, Serializable
{
    protected Vector tableColumns;
    /** For change notification */
    protected EventListenerList listenerList= new EventListenerList();
    /** Change event */
    protected ChangeEvent changeEvent;
    /** Table total width */
    protected int totalWidth;
    protected boolean resizable;
    
    /**
     * Create a new (empty) table column model
     */
    public TableColumnModelImpl(){
        tableColumns= new Vector();
        // Columns of a new model are resizable by default.
        setResizable(true);
    }

    /**
     * Appends a column to the end of the array of columns held by this
     * model. Posts a <code>columnAdded</code>
     * event to the model's listeners. A <code>null</code> column is ignored.
     *
     * @param column	the <code>Column</code> to be added
     * @see #removeColumn
     */
    public void addColumn(TableColumn column){
        if(column!=null){
            tableColumns.addElement(column);
            // Registered before recalculating so later width changes of this column update
            // totalWidth. Setting the model makes the column's isResizable follow this model.
            column.addPropertyChangeListener(this);
            column.setColumnModel(this);
            recalculateWidth();
            // The event spans index 0 to the new last column index.
            fireColumnAdded(new TableColumnModelEvent(this, 0, getColumnCount()-1));
        }
    }

    /**
     * Removes <code>column</code> from this model.  
     * Posts a <code>columnRemoved</code>
     * event to the model's listeners. 
     * The column is identified with the equality test.
     *
     * @param column	the <code>TableColumn</code> to be removed
     * @see #addColumn
     */
    public void removeColumn(TableColumn column){
        // TableColumn does not override equals, so indexOf matches by identity.
        int numColumn= tableColumns.indexOf(column);
        if(numColumn != -1){
            // Unregistered so a removed column no longer triggers width recalculation here.
            column.removePropertyChangeListener(this);
            column.setColumnModel(null);
            tableColumns.removeElementAt(numColumn);
            recalculateWidth();
            fireColumnRemoved(new TableColumnModelEvent(this,
                getColumnCount()-1, 0));
        }
    }
    
    /**
     * Removes the column at <code>index</code> from this model.  
     * Posts a <code>columnRemoved</code>
     * event to the model's listeners. 
     * An index out of range is ignored.
     *
     * @param index	the index of the column to be removed
     * @see #addColumn
     */
    public void removeColumn(int index) {
        if((index < 0) || (index >= tableColumns.size()))return;
        TableColumn column= (TableColumn)tableColumns.elementAt(index);
        if(column!=null){
            column.removePropertyChangeListener(this);
            column.setColumnModel(null);
            tableColumns.removeElementAt(index);
            recalculateWidth();
            fireColumnRemoved(new TableColumnModelEvent(this,
                getColumnCount()-1,0));
        }
    }
    
    /** 
     * Returns the number of columns in this <code>TableCollumnModel</code>.
     *
     * @return the number of columns
     * @see #getColumns
     */
    public int getColumnCount(){
        return tableColumns.size();
    }
    
    /**
     * Returns an <code>Enumeration</code> of all the columns in the model.
     *
     * @return	an <code>Enumeration</code> of the columns in the model
     */
    public  Enumeration getColumns(){
        return tableColumns.elements();
    }
    
    /**
     * Returns the index of the first column which matches the passed in
     * <code>column</code>.  Identity is used in matching.
     *
     * @param	column	the column to find
     * @return	the index of the first column which matches <code>column</code>
     */
    public int getIndexForColumn(TableColumn column){
        if(column==null)
            return -1;
        else{
            for(int i=0; i< getColumnCount(); i++)
                if(column==getColumn(i))
                    return i;
        }
        return -1;
    }
    
    /** 
     * Returns the <code>TableColumn</code> object for the column at the given index.
     *
     * @param	column	the index of the column desired
     * @return	the <code>TableColumn</code> object for the column at <code>column</code>,
     *          or <code>null</code> if the index is out of range
     */
    public TableColumn getColumn(int column){
        TableColumn retVal;
        // Guarded by the vector's lock. An out-of-range index returns null instead of throwing.
        synchronized (tableColumns) {
            retVal= (column < 0 || column > tableColumns.size()-1) ? null : 
                (TableColumn)tableColumns.elementAt(column);
        }
        return retVal;
    }

    /**
     * Returns the column position index from column start
     */
    public int getColumnIndexAtX(int x) {
        // Each column covers [start, start + width). For example, widths 60, 12 and 100 map x=70
        // to index 1 and x=172 to -1.
        if(x < 0)return -1;

        int colStart= 0;
        int colLen= 0;
        
        for(int i= 0; i < getColumnCount(); ++i){
            TableColumn col= getColumn(i);

            if(col != null){
                colLen= col.getWidth();
                if(x >= colStart && x < colStart + colLen){
                    return i;
                }
                colStart+= colLen;
            }
        }
        return -1;
    }

    /**
     * Returns the total column width.
     *
     * @return the total column width
     */
    public int getTotalColumnWidth(){
        return totalWidth;
    }

    /**
     * Adds a listener for table column model events.
     *
     * @param l	a <code>TableColumnModelListener</code> object
     * @see #removeColumnModelListener
     * @see com.zalnoren.pgui.event.TableColumnModelEvent
     */
    public void addColumnModelListener(TableColumnModelListener l){
        // The listener class is loaded once and cached in a static field. Registration, removal
        // and firing all compare against that same Class object by identity. A failed load
        // surfaces as NoClassDefFoundError.
        listenerList.add((tableColumnModelListenerClass != null) ? tableColumnModelListenerClass :
                (tableColumnModelListenerClass=loadClass("com.zalnoren.pgui.event.TableColumnModelListener")),l);
    }
    
    /**
     * Removes a listener for table column model events.
     *
     * @param l	a <code>TableColumnModelListener</code> object
     * @see #addColumnModelListener
     * @see com.zalnoren.pgui.event.TableColumnModelEvent
     */
    public void removeColumnModelListener(TableColumnModelListener l){
                listenerList.remove((tableColumnModelListenerClass != null) ? tableColumnModelListenerClass :
                (tableColumnModelListenerClass=loadClass("com.zalnoren.pgui.event.TableColumnModelListener")),l);
    }
    
    /** 
     * Should fire an event to notify the listener that a new
     * column has added
     */

    protected void fireColumnAdded(TableColumnModelEvent e) {
        Object[] listeners= listenerList.getListenerList();
        
        // The listener array holds (class, listener) pairs. The class sits at even indices, and
        // the pairs are walked from the end.
        for(int i= listeners.length - 2; i >= 0; i-= 2) {
            if(listeners[i] == ((tableColumnModelListenerClass != null) ? tableColumnModelListenerClass :
                (tableColumnModelListenerClass=loadClass("com.zalnoren.pgui.event.TableColumnModelListener")))) {
                ((TableColumnModelListener)listeners[i + 1]).columnAdded(e);
            }
        }
    }

    /** 
     * Should fire an event to notify the listener that
     * a column has remove
     */
    protected void fireColumnRemoved(TableColumnModelEvent e) {
        Object[] listeners= listenerList.getListenerList();
        
        for(int i= listeners.length - 2; i >= 0; i-= 2) {
            if(listeners[i] == ((tableColumnModelListenerClass != null) ? tableColumnModelListenerClass :
                (tableColumnModelListenerClass=loadClass("com.zalnoren.pgui.event.TableColumnModelListener")))) {
                ((TableColumnModelListener)listeners[i + 1]).columnRemoved(e);
            }
        }
    }
    
    
    /**
     * Recalculates the total width when a column width changes.
     * @param evt A PropertyChangeEvent object
     */
    public void propertyChange(PropertyChangeEvent evt){
        String name= evt.getPropertyName();        
        // Only width changes affect the cached total; other column properties are ignored.
        if(TableColumn.COLUMN_WIDTH.equals(name)){
            recalculateWidth();
        }
    }
    
    /** Recalculate the table total width */
    private void recalculateWidth() {
        // Full recomputation over all columns; indices stay in range, so getColumn never returns
        // null here.
        totalWidth = 0;
        for(int i=0; i< getColumnCount(); i++) {
            totalWidth+= getColumn(i).getWidth();
        }
    }
    
    /** Sets this it the columns can be resized
     * @param resizable If true the column can be resize
     */
    public void setResizable(boolean resizable) {
        this.resizable= resizable;
    }
    
    /** True if the column is resizable
     * @return boolean
     */
    public boolean isResizable() {
        return resizable;
    }
    private static Class tableColumnModelListenerClass;
    static Class loadClass(String cname){
        try{
            return Class.forName(cname);
        }catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}

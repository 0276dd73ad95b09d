/*
 * Keeps a table as a vector of row vectors plus a parallel vector of column names. Every mutator
 * edits these vectors first and then builds a TableModelEvent that fireTableChanged hands to each
 * registered TableModelListener. Rows are padded with nulls (or cut) to the column count by
 * setSize in addRow, insertRow, newRowsAdded and setRows; setColumnNames only pads. The listener
 * Class is looked up once by name and cached in a static field shared by add, remove and fire.
 * Every column reports Object as its class and every cell is editable.
 */
package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TableModelEvent;
import com.zalnoren.pgui.event.TableModelListener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  <code>TableModel</code> implementation which keeps its rows and
 *  column names in vectors.
 *
 */
public class TableModelImpl implements TableModel, Serializable {
  /**
   * Its size is the column count; a null entry, or a column past its end, gets a generated letter
   * name from getNameForColumn.
   */
  protected Vector columnNames;

  /**
   * Each element is one row, itself a Vector indexed by column.
   */
  protected Vector data;

  /**
   * Holds alternating class and listener entries, which fireTableChanged reads in pairs.
   */
  protected EventListenerList listenerList = new EventListenerList();

  public TableModelImpl() {
    // The cast picks the (Vector, int) constructor; setColumnNames turns the null into an empty
    // name vector.
    this((Vector) null, 0);
  }

  public TableModelImpl(int rows, int columns) {
    Vector names = new Vector(columns);
    // setSize fills with nulls, so getColumnCount already returns columns and the names fall back
    // to letters.
    names.setSize(columns);
    setColumnNames(names);
    // data must exist before setRows; it is still null during setColumnNames, which therefore
    // skips row padding.
    this.data = new Vector();
    setRows(rows);
  }

  public TableModelImpl(Vector columnNames, int rows) {
    setColumnNames(columnNames);
    data = new Vector();
    setRows(rows);
  }

  public TableModelImpl(Vector data, Vector columnNames) {
    setData(data, columnNames);
  }

  public TableModelImpl(Object[] columnNames, int rows) {
    this(arrayToVector(columnNames), rows);
  }

  public TableModelImpl(Object[][] data, Object[] columnNames) {
    setData(data, columnNames);
  }

  public void addColumn(Object _columnName) {
    addColumn(_columnName, (Vector) null);
  }

  public void addColumn(Object _columnName, Vector _data) {
    if (_columnName == null) {
      return;
    }

    columnNames.addElement(_columnName);

    int count = 0;
    Enumeration en = data.elements();

    while (en.hasMoreElements()) {
      Object valueToSet = null;

      // Values are matched to rows by position; rows beyond the end of _data, or all rows when
      // _data is null, get null.
      if ((_data != null) && (count < _data.size())) {
        valueToSet = _data.elementAt(count);
      }

      ((Vector) en.nextElement()).addElement(valueToSet);
      count++;
    }

    // Adding a column changes the structure, so a header-row event is sent instead of a cell
    // range.
    fireTableStructureChanged();
  }

  public void addColumn(Object _columnName, Object[] _data) {
    if (_columnName == null) {
      return;
    }

    addColumn(_columnName, arrayToVector(_data));
  }

  public void addRow(Vector _rowData) {
    if (_rowData == null) {
      _rowData = new Vector(getColumnCount());
    } else {
      // The caller's vector is stored as the row itself; setSize pads it with nulls or drops
      // values past the column count.
      _rowData.setSize(getColumnCount());
    }

    data.addElement(_rowData);
    // The new row's index is getRowCount() - 1, e.g. 4 after appending to a 4-row table.
    newRowsAdded(new TableModelEvent(this, getRowCount() - 1,
        getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }

  public void addRow(Object[] rowData) {
    addRow(arrayToVector(rowData));
  }

  /**
   *  {@inheritDoc}
   */
  public void addTableModelListener(TableModelListener l) {
    // Caches the listener Class on first use; loadClass turns a missing class into
    // NoClassDefFoundError.
    listenerList.add(TableModelListenerClass != null
        ? TableModelListenerClass  : (TableModelListenerClass =
          loadClass("com.zalnoren.pgui.event.TableModelListener")), l);
  }

  public static Vector arrayToVector(Object[] _data) {
    if (_data == null) {
      return null;
    }

    int size = _data.length;
    Vector v = new Vector(size);

    for (int i = 0; i < size; i++) {
      v.addElement(_data[i]);
    }

    return v;
  }

  public static Vector arrayToVector(Object[][] _data) {
    if (_data == null) {
      return null;
    }

    int size = _data.length;
    Vector v = new Vector(size);

    for (int i = 0; i < size; i++) {
      v.addElement(arrayToVector(_data[i]));
    }

    return v;
  }

  static Class objectClass;
  static Class TableModelListenerClass;

  static Class loadClass(String _className)
  {
    try {
      return Class.forName(_className);
    }
    catch(ClassNotFoundException _cnfe) {
      throw new NoClassDefFoundError(_cnfe.getMessage());
    }
  }

  public void fireTableCellUpdated(int row, int column) {
    fireTableChanged(new TableModelEvent(this, row, row, column));
  }

  public void fireTableChanged(TableModelEvent e) {
    Object[] l = listenerList.getListenerList();

    // Walks the pairs from the end, class at even index and listener after it, so the most
    // recently added listener is told first.
    for (int i = l.length - 2; i >= 0; i -= 2) {
      if (l[i] == (TableModelListenerClass != null ? TableModelListenerClass  :
          (TableModelListenerClass = loadClass(
          "com.zalnoren.pgui.event.TableModelListener")))) {
        ((TableModelListener) l[i + 1]).tableChanged(e);
      }
    }
  }

  public void fireTableDataChanged() {
    fireTableChanged(new TableModelEvent(this));
  }

  public void fireTableRowsDeleted(int firstRow, int lastRow) {
    fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
  }

  public void fireTableRowsInserted(int firstRow, int lastRow) {
    fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }

  public void fireTableRowsUpdated(int firstRow, int lastRow) {
    fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
  }

  public void fireTableStructureChanged() {
    fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
  }

  /**
   *  {@inheritDoc}
   */
  public Object getCellValue(int row, int column) {
    return ((Vector) data.elementAt(row)).elementAt(column);
  }

  /**
   *  {@inheritDoc}
   */
  public Class getClassForColumn(int columnIndex) {
    return objectClass != null ? objectClass  : (objectClass =
      loadClass("java.lang.Object"));
  }

  /**
   *  {@inheritDoc}
   */
  public int getColumnCount() {
    return columnNames.size();
  }

  public Vector getData() {
    return data;
  }

  /**
   *  {@inheritDoc}
   */
  public String getNameForColumn(int column) {
    // The size check also covers columns added beyond the names, as in a model built with the
    // (rows, columns) constructor.
    if ((columnNames != null) && (columnNames.size() > column)) {
      Object columnName = columnNames.elementAt(column);

      if (columnName == null) {
        return getNameForColumnImpl(column);
      } else {
        return columnName.toString();
      }
    } else {
      return getNameForColumnImpl(column);
    }
  }

  /**
   * Builds spreadsheet-style names: 0 gives A, 25 gives Z, 26 gives AA (26 % 26 is 0 for A, then
   * 26 / 26 - 1 is 0 for another A), 27 gives AB. A negative column gives an empty string.
   */
  private String getNameForColumnImpl(int column) {
    String result = "";
    char ch;

    while (column >= 0) {
      ch = (char) (column % 26);
      ch = (char) (ch + 'A');

      result = ch + result;
      column = (column / 26) - 1;
    }

    return result;
  }

  /**
   *  {@inheritDoc}
   */
  public int getRowCount() {
    return data.size();
  }

  public void insertRow(int _row, Vector _rowData) {
    if (_rowData == null) {
      _rowData = new Vector(getColumnCount());
    } else {
      _rowData.setSize(getColumnCount());
    }

    // Later rows shift down by one, so the event covers only the inserted index.
    data.insertElementAt(_rowData, _row);
    newRowsAdded(new TableModelEvent(this, _row, _row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }

  public void insertRow(int row, Object[] rowData) {
    insertRow(row, arrayToVector(rowData));
  }

  /**
   *  {@inheritDoc}
   */
  public boolean isCellEditable(int row, int column) {
    return true;
  }

  /**
   * Moves rows start..end as a block. Moving down, the last moved row lands at to: rows a..e with
   * start 1, end 2, to 4 give a,d,e,b,c. Moving up, the block begins at to: start 3, end 4, to 0
   * give d,e,a,b,c.
   */
  public void moveRow(int start, int end, int to) {
    if ((start < 0) || (start >= getRowCount())) {
      throw new ArrayIndexOutOfBoundsException(start);
    }

    if ((end < 0) || (end >= getRowCount())) {
      throw new ArrayIndexOutOfBoundsException(end);
    }

    if (start > end) {
      throw new ArrayIndexOutOfBoundsException();
    }

    // A target inside the block leaves the order unchanged, so the method returns without firing
    // an event.
    if ((start <= to) && (to <= end)) {
      return;
    }

    // Moving up, to is advanced after each insert and i follows the shifted rows; moving down, the
    // next row slides into index start after each removal.
    boolean firstInc = (to >= start) ? false : true;

    for (int i = start; i <= end; i++) {
      Object index = data.elementAt(firstInc ? i : start);

      data.removeElementAt(firstInc ? i : start);
      data.insertElementAt(index, to);

      if (firstInc) {
        to++;
      }
    }

    fireTableDataChanged();
  }

  /**
   * A negative first row means row 0 and a negative last row means the final row; with no rows the
   * loop runs zero times.
   */
  public void newRowsAdded(TableModelEvent e) {
    int start = e.getFirstRow();
    int end = e.getLastRow();

    if (start < 0) {
      start = 0;
    }

    if (end < 0) {
      end = getRowCount() - 1;
    }

    for (int i = start; i <= end; i++) {
      ((Vector) data.elementAt(i)).setSize(getColumnCount());
    }

    fireTableChanged(e);
  }

  public void removeAllRows() {
    int size = getRowCount();

    // An empty table fires nothing, since no valid deleted range exists.
    if (size > 0) {
      data.removeAllElements();
      fireTableRowsDeleted(0, size - 1);
    }
  }

  public void removeColumn(int _column) {
    // Out-of-range indices are ignored; the name overload below relies on this, because indexOf
    // returns -1 for an unknown name.
    if ((_column < 0) || (_column >= columnNames.size())) {
      return;
    }

    columnNames.removeElementAt(_column);

    for (int i = 0; i < data.size(); i++) {
      ((Vector) data.elementAt(i)).removeElementAt(_column);
    }

    fireTableStructureChanged();
  }

  public void removeColumn(Object _columnName) {
    if (_columnName == null) {
      return;
    }

    removeColumn(columnNames.indexOf(_columnName));
  }

  public void removeRow(int row) {
    data.removeElementAt(row);
    fireTableRowsDeleted(row, row);
  }

  public void removeRows(int start, int end) {
    if ((start < 0) || (start >= getRowCount())) {
      throw new ArrayIndexOutOfBoundsException(start);
    }

    if ((end < 0) || (end >= getRowCount())) {
      throw new ArrayIndexOutOfBoundsException(end);
    }

    // Removing from the highest index down keeps the lower indices still to be removed in place.
    for (int i = end; i >= start; i--) {
      data.removeElementAt(i);
    }

    fireTableRowsDeleted(start, end);
  }

  /**
   *  {@inheritDoc}
   */
  public void removeTableModelListener(TableModelListener l) {
    listenerList.remove(TableModelListenerClass != null?
        TableModelListenerClass  : (TableModelListenerClass =
          loadClass("com.zalnoren.pgui.event.TableModelListener")), l);
  }

  public void rowsRemoved(TableModelEvent tme) {
    fireTableChanged(tme);
  }

  /**
   *  {@inheritDoc}
   */
  public void setCellValue(Object aValue, int row, int column) {
    ((Vector) data.elementAt(row)).setElementAt(aValue, column);
    // The event names the single changed cell by row and column.
    fireTableChanged(new TableModelEvent(this, row, row, column));
  }

  public void setColumnNames(Vector _columnNames) {
    if (_columnNames != null) {
      columnNames = _columnNames;
    } else {
      columnNames = new Vector();
    }

    // Rows only grow here; a row longer than the new column count keeps its extra cells.
    if (data != null) {
      for (int i = 0; i < data.size(); i++) {
        Vector row = (Vector) data.elementAt(i);

        if (row.size() < getColumnCount()) {
          row.setSize(getColumnCount());
        }
      }
    }

    fireTableStructureChanged();
  }

  public void setColumnNames(Object[] _columnNames) {
    setColumnNames(arrayToVector(_columnNames));
  }

  public void setData(Vector _data, Vector _columnNames) {
    if (_data == null) {
      return;
    }

    // The caller's vector becomes the model's storage, so later changes through it bypass the
    // events.
    this.data = _data;
    setColumnNames(_columnNames);

    // This pads every row to the column count and then reports all rows, 0 to count - 1, as
    // inserted.
    newRowsAdded(new TableModelEvent(this, 0, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }

  public void setData(Object[][] data, Object[] columnNames) {
    setData(arrayToVector(data), arrayToVector(columnNames));
  }

  public void setRows(int _rows) {
    // A negative count or the current count leaves the model unchanged and fires nothing.
    if ((_rows < 0) || (_rows == getRowCount())) {
      return;
    }

    int old = getRowCount();

    if (_rows > getRowCount()) {
      int columnCount = getColumnCount();

      while (getRowCount() < _rows) {
        Vector newRow = new Vector(columnCount);
        newRow.setSize(columnCount);
        data.addElement(newRow);
      }

      fireTableRowsInserted(old, getRowCount() - 1);
    } else {
      data.setSize(_rows);
      // Shrinking from 5 to 2 rows reports rows 2 through 4 as deleted, using the old indices.
      fireTableRowsDeleted(getRowCount(), old - 1);
    }
  }
}

/*
 * Shows a file chooser's current listing as a four-column table of name, size, type and modified
 * date, and carries out in-place renaming and new-folder naming. install builds the model,
 * columns, renderer and editor and registers listeners, and setDataList fills the parallel rows
 * (display) and data (file object) vectors from FileInfo or DriveObject arrays. Header clicks
 * re-sort through the chooser's FileSorter and keep the same objects selected, and selection
 * changes drive the chooser's text field and its Rename, Delete, New Folder and Up buttons.
 * Network handling is found by reflection on a NetUtils class once; if that lookup fails,
 * netFailed is set, and network calls are then skipped or their failures ignored in catch blocks.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableModelImpl;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileChooserView;
import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileOperations;
import com.zalnoren.pgui.utils.filechooser.FileSorter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

/**
 * An implementation of the <code>FileChooserView</code> interface, which uses
 * <code>PTable</code> as file showing component.
 *
 * @see com.zalnoren.pgui.utils.filechooser.FileChooserView
 */
public class FileTable extends PTable
                    implements TableSelectionListener,
                                FileChooserView,
                                ActionListener,

                                LookAndFeelListener{

  /**
   * Model whose data is the rows and headers vectors; created and set in install.
   */
  protected TableModelImpl tableModel;
  protected PFileChooser fileChooser;
  protected SimpleDateFormat format;
  /**
   * The four localized column titles, in the same order as the columns.
   */
  protected Vector headers;
  /**
   * One Vector per table row: the FileObject or DriveObject first, then the size, type and
   * modified strings; network rows are added by the reflective addNetObject helper instead.
   */
  protected Vector rows;

  protected FileTableCellEditor tableCellEditor;

  /**
   * -1 when no row is being created; while it is set, getFileInfo labels every entry as a folder.
   */
  protected int creatingRow = -1;

  protected int editedIndex = -1;
  protected PTextField selectField;

  /**
   * Copied from fileChooser.isCreatingDirectory when an edit ends; true means the edited row names
   * a new folder rather than renaming an existing entry.
   */
  protected boolean renamed = false;
  protected FileObject curDir;

  /**
   * Set when a create or rename fails and cleared after the next successful editingStopped.
   */
  protected boolean wrongEditing = false;

  protected int[] cutIndices;
  protected FileTableCellRenderer renderer;
  /**
   * Name of the entry when editing began; it builds the old path for a rename and is used to find
   * the row again afterwards.
   */
  String editedName = "";
  /**
   * True from rename() until editingCanceled, so that cancelling a rename re-enables the Rename
   * button.
   */
  boolean editing = false;
  /**
   * Scratch values overwritten by every getFileInfo and getDriveInfo call.
   */
  String size, type, modified;
  TableColumn fileColumn, sizeColumn, typeColumn, modifiedColumn;
  /**
   * Cell of the last editingStopped; valueChanged uses it to keep the selection on the cell while
   * a failed edit is reopened.
   */
  int oldRow = -1, oldColumn = -1;
  /**
   * Separate from isEditing(): true only while a failed edit has been reopened for another try,
   * which stops processMouseEvent from ending it.
   */
  boolean isEditing = false;
  /**
   * Selected row indices from the last valueChanged that got past the duplicate check.
   */
  int[] old;
  ImageIcon sortasc, sortdesc;
  /**
   * Index of the column the listing is sorted by; starts at 0, the name column.
   */
  int sortedColumn;
	/**
	 * File objects in the same order as the file rows; actionPerformed uses it to find rows again
	 * after a re-sort.
	 */
	Vector data;
	FileSorter sorter;

	/**
	 * Handles to static methods of NetUtils, invoked with a null target; they stay null if the
	 * lookup fails.
	 */
	Method 	isNetworkListed,
					canModifyNetContent,
					editingTableNetContentCanceled,
					editingTableNetContentStopped,
					netValueChanged,
					addNetObject,
					prepareNetworkPreview,
          isWorkstationMethod;

  /**
   * netInit makes initNetwork run once; netFailed records that the lookup threw.
   */
  boolean	netInit = false,
					netFailed = false;

  /**
   * Array last given to sort, re-sorted in place when a header is clicked.
   */
  FileInfo[] current;

  /**
   * shouldProcessDrag is reset on every mouse event and is true only when the pointer is over
   * column 0.
   */
  boolean 	sortAscending = true,
        		shouldProcessDrag = true;

  /**
  * Indicates if the editable component is a net file.
  */
	protected boolean netEdited = false;

  /**
   * Creates a file table view.
   */
  public FileTable() {
    // Registers for look and feel changes, which are handled by lookAndFeelChanged.
    UIManager.addLookAndFeelListener(this);
  }

  public void notifyActivated() {
  }

  public void lookAndFeelChanged(LookAndFeelEvent e) {
    // Updates the component tree only while getPeer returns null; with a peer this does nothing.
    if (getPeer() == null) PGUIUtilities.updateComponentTreeUI(this);
  }

  /**
   * Updates the UI and removes the default key bindings of the table.
   */
  public void updateUI() {
    super.updateUI();
    // Runs after the UI update, so the key removal applies to whatever bindings that update left.
    unregisterKeys();
  }

  public void setNameIndex(int index) {
    setSelectedObjectIndex(index);
    ensureObjectIndexIsVisible(index);
  }

  public String getNameAt(int index) {
    if (index < 0 || index >= getNameCount()) {
      return null;
    }
    String s = getCellValue(index, 0).toString();

    int ind = s.indexOf("@");
    if (ind != -1) {
      s = s.substring(ind + 1);
    }

    return s;
  }

  public int getNameIndex() {
    int index = getSelectedObjectIndex();
    // Any index not below the row count is reported as -1.
    if (index < getRowCount()) {
      return index;
    } else {
      return -1;
    }
  }

  /**
   * Initializes all necessary internal components.
   */
  public void install(PFileChooser chooser) {
    // The chooser must be stored first, because the sorter and, later, the file operations
    // listener are read from it.
    this.fileChooser = chooser;

		data = new Vector();
		sorter = fileChooser.getFileSorter();

    tableModel = new TableModelImpl();
    setModel(tableModel);
    setEditable(true);
    setResizeMode(0);
    renderer = new FileTableCellRenderer();
    tableCellEditor = new FileTableCellEditor(this, renderer);
    // Mouse editing needs four clicks; rename() starts the editor directly.
    tableCellEditor.setClickCountToStart(4);

    fileColumn = new TableColumn(0);
    sizeColumn = new TableColumn(1);
    typeColumn = new TableColumn(2);
    modifiedColumn = new TableColumn(3);
    tableModel.addColumn(fileColumn);
    tableModel.addColumn(sizeColumn);
    tableModel.addColumn(typeColumn);
    tableModel.addColumn(modifiedColumn);

    headers = new Vector(4);
    headers.addElement(PGUIResourceManager.getString("FileTable.nameLabel"));
    headers.addElement(PGUIResourceManager.getString("FileTable.sizeLabel"));
    headers.addElement(PGUIResourceManager.getString("FileTable.typeLabel"));
    headers.addElement(PGUIResourceManager.getString("FileTable.modifiedLabel"));

    rows = new Vector();
    tableModel.setData(rows, headers);
    TableColumn column;
    // Every column shares the renderer and editor; only column 0, the name, cannot shrink.
    for (int i = 0; i < 4; i++) {
      column = getColumn(i);
      column.setCellRenderer(renderer);
      column.setCellEditor(tableCellEditor);
      column.setShrinkable(i > 0);
    }

		// If an icon fails to load, the error is ignored and the icon stays null, so the header
		// shows no sort arrow.
		try {
      sortasc = new ImageIcon(FileChooserView.class.getResourceAsStream("images/sort_ascending.gif"));
			sortdesc = new ImageIcon(FileChooserView.class.getResourceAsStream("images/sort_descending.gif"));
		} catch (Exception e) {}

    ((PLabel)getColumn(sortedColumn).getHeaderRenderer()).setIcon(sorter.isSortingAscending() ? sortasc : sortdesc);

    // Header clicks arrive in actionPerformed with the column index as the action command.
    getHeader().addActionListener(this);

    getColumn(0).setPreferredWidth(226);
    getColumn(1).setPreferredWidth(100);
    getColumn(2).setPreferredWidth(100);
    getColumn(3).setPreferredWidth(110);

    setGridLinesVisible(false, false);
    setRowSelectionAllowed(true);

    // Selection changes go to valueChanged, and mouse events on the table also go to the chooser's
    // FileOperations listener.
    getSelectionModel().addTableSelectionListener(this);
    addMouseListener(chooser.getFileOperations());

    // Home and End select and show the first and last rows through ScrollAction.
    registerKeyboardAction(new ScrollAction(-1), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 2);
    registerKeyboardAction(new ScrollAction(1), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 2);

		// Looks up the reflective network helpers now, so later calls only need to check
		// netFailed.
		initNetwork();
  }

  /**
   * Loads NetUtils by name and fetches eight static methods. Any throwable, such as a missing
   * class or a method with another signature, sets netFailed and leaves the later handles null.
   * netInit is set either way, so the lookup is never tried again.
   */
  public void initNetwork() {
  	if (netInit) return;
  	try {
  		Class netUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");

  		if (netUtils != null) {
  			isNetworkListed = netUtils.getMethod("isNetworkListed", new Class[] {Object.class});
  			canModifyNetContent = netUtils.getMethod("canModifyNetContent", new Class[] {Object.class});
  			editingTableNetContentCanceled = netUtils.getMethod("editingTableNetContentCanceled", new Class[] {PFileChooser.class, FileTable.class, ChangeEvent.class, Vector.class});
  			editingTableNetContentStopped = netUtils.getMethod("editingTableNetContentStopped", new Class[] {PFileChooser.class, FileTable.class, ChangeEvent.class});
  			netValueChanged = netUtils.getMethod("netValueChanged", new Class[] {PFileChooser.class, Object.class, PTextField.class, int.class, String.class});
  			addNetObject = netUtils.getMethod("addNetObject", new Class[] {Vector.class, Object.class} );
  			prepareNetworkPreview = netUtils.getMethod("prepareNetworkPreview", new Class[] {Object[].class});
        isWorkstationMethod = netUtils.getMethod("isWorkstation", new Class[] {Object.class});
  		}
  	} catch (Throwable t) {
  		netFailed = true;
  	}
  	netInit = true;
  }

  /**
   * Unregisters all shortcut keys.
   */
  public void unregisterKeys() {
    // Removes the table bindings for Enter, Tab, Shift+Tab, the left and right arrows, F2, and
    // Home and End with their Ctrl and Shift variants, so these keys no longer start the table's
    // default actions.
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
  }

  /**
   * Handles a header click. It snapshots the file objects and the selected objects, parses the
   * column, toggles or resets the sort order, updates the header icons, re-sorts current and
   * reloads it, then reselects rows by object. Example: sorted by column 1 ascending, a second
   * click on column 1 sorts it descending, and a click on column 2 sorts that column ascending.
   */
  public void actionPerformed(ActionEvent e) {
    FileObject[] fileobjects = new FileObject[data.size()];
    boolean listed= fileChooser.isNetworkListed();

    // An empty listing, such as a drive list with no file objects, is not re-sorted.
    if (fileobjects.length == 0) return;

  	data.copyInto(fileobjects);

  	int[] selected = getSelectedRows();
  	Vector selectedObjects = new Vector(selected.length);

  	for (int i = 0; i < selected.length; i++) {
  		selectedObjects.addElement(data.elementAt(selected[i]));
  	}

  	if (sorter != null) {
  		int column = -1;

      boolean isWorkstation = false;
      if (listed) {
        try {
            // In a network listing, the first object decides whether this is a workstation view;
            // such views can only be sorted by name.
            Object result = isWorkstationMethod.invoke(null, new Object[] {fileobjects[0]});
            if (result != null) isWorkstation = ((Boolean) result).booleanValue();
        } catch (Throwable t) {t.printStackTrace();}
      }

  		try {
  			// Integer.decode takes the header's action command; text that is not a number leaves
  			// column at -1.
  			column = Integer.decode(e.getActionCommand()).intValue();
  		} catch (NumberFormatException exc) {
  		}

      if (isWorkstation && column != 0) return;

  		if (sortedColumn == column) {
  			sorter.setSortingAscending(!sorter.isSortingAscending());
  		} else {
  			sorter.setSortingAscending(true);
  		}
  		sortAscending = sorter.isSortingAscending();
  		sortedColumn = column;

  		for (int i = 0; i < 4; i++) {
  			((PLabel)getColumn(i).getHeaderRenderer()).setIcon(null);
  		}

  		((PLabel)getColumn(column).getHeaderRenderer()).setIcon(sortAscending ? sortasc : sortdesc);

  		getHeader().repaint();

  		// Only a real column index re-sorts; setDataList rebuilds rows and data in the new order.
  		if (column != -1) {
        System.currentTimeMillis();
				sorter.sort(current, column);
        setDataList(current, true);
			}
  	 }

    clearSelected();

    // Selection follows the objects rather than their old positions, using Vector.contains, which
    // compares with equals, against the rebuilt data vector.
    for (int i = 0; i < getRowCount(); i++) {
      if (selectedObjects.contains(data.elementAt(i))) {
        addRowSelectionInterval(i, i);
      }
    }
  }

  /**
   * Keeps the array for later header clicks and sorts it by the current column and direction. An
   * empty array or an unavailable network helper ends in the catch, which leaves isWorkstation
   * false. A workstation listing forces the sort onto column 0 and shows the ascending icon there.
   */
  public void sort(FileSorter sorter, FileInfo[] current) {
  	this.current = current;

    boolean isWorkstation = false;

    try {
      Object result = isWorkstationMethod.invoke(null, new Object[] {current[0].file});
      if (result != null) isWorkstation = ((Boolean) result).booleanValue();
    } catch (Throwable t) {}

    sorter.setSortingAscending(sortAscending);

    if (isWorkstation && sortedColumn != 0) {
      for (int i = 0; i < 4; i++) {
        ((PLabel)getColumn(i).getHeaderRenderer()).setIcon(null);
      }

      ((PLabel)getColumn(0).getHeaderRenderer()).setIcon(sortasc);
      getHeader().repaint();
      sortedColumn = 0;
    }

  	sorter.sort(current, sortedColumn);
  }

  /**
   * Frees all internal resources, that will be no longer used.
   */
  public void uninstall(PFileChooser chooser) {
    // Undoes install in reverse: key bindings, listeners, then the columns from last to first, and
    // finally the references are dropped. Later calls that use rows, data or fileChooser need a
    // new install.
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

    getSelectionModel().removeTableSelectionListener(this);
		getHeader().removeActionListener(this);
    removeMouseListener(chooser.getFileOperations());

    removeColumn(modifiedColumn);
    removeColumn(typeColumn);
    removeColumn(sizeColumn);
    removeColumn(fileColumn);

    fileColumn = null;
    sizeColumn = null;
    typeColumn = null;
    modifiedColumn = null;

    rows.removeAllElements();
    rows = null;
    headers.removeAllElements();
    headers = null;

    tableCellEditor = null;
    renderer = null;
    data = null;

    fileChooser = null;
  }

  public void setAnchorObjectIndex(int index) {
    // The anchor is always placed in the name column.
    setAnchorTableCell(new TableCell(index, 0));
  }

  /**
   * Processes the events from the item list.
   * @param e the input event.
   */
  public void processMouseEvent(MouseEvent e) {
    // Converts the event point from the source component into table coordinates.
    Point p;
    e.getID();
    p = PGUIUtilities.convertPoint(e.getComponent(),
                                e.getPoint(),
                                this);
    int index = getRowAtY(p.y);
    if (index != -1) {
      int columnIndex = getColumnModel().getColumnIndexAtX(p.x);

      // Remembered for processMouseMotionEvent, so drags only start from the name column.
      shouldProcessDrag =
        (getColumnModel().getColumnIndexAtX(p.x) == 0);

      // The table only handles presses within the rendered width of the name, or popup triggers;
      // clicks on blank space or on other columns do not change the selection.
      if ( (columnIndex == 0
            && p.x <= prepareRenderer(renderer, index, 0).getPreferredSize().width)
            || e.isPopupTrigger()) {
        super.processMouseEvent(e);
      }
    }

    // An ordinary edit ends when the user clicks or presses on another row; a reopened edit after
    // a failure (isEditing true) is left open.
    if (isEditing() && !isEditing) {
      if (oldRow != index
          && (e.getID() == MouseEvent.MOUSE_CLICKED
              || e.getID() == MouseEvent.MOUSE_PRESSED)) {
        stopEditing();
      }
    }

    e.consume();
  }

  /**
   * Processes the events from the item list.
   * @param e the input event.
   */
  public void processMouseMotionEvent(MouseEvent e) {
    // Drags from outside the name column are dropped unless they are popup triggers; the event is
    // consumed in both cases.
    if (shouldProcessDrag || e.isPopupTrigger()) {
      super.processMouseMotionEvent(e);
    }
    e.consume();
  }

  public void setSelectedObjectIndex(int index) {
    // -1 is ignored, so the current selection stays.
    if (index != -1) {
      selectRows(index, index);
    }
  }

  public int getSelectedObjectIndex() {
    return getSelectedRow();
  }

  public Object getElementAt(int index) {
    // Bounds are checked against rows, and the name-column value, the file or drive object, is
    // returned.
    if (index >= 0 && index < rows.size()) {
      return getCellValue(index, 0);
    } else {
      return null;
    }
  }

  /**
   * Only the name column can be edited.
   */
  public boolean isCellEditable(int row, int column) {
    if (column == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Starts renaming the one selected entry; it does nothing with zero or several selected. Network
   * entries set netEdited, so the end of the edit goes to the network handlers. The Rename button
   * stays disabled until the edit ends.
   */
  public void rename() {
    if (getSelectedObjectIndices().length != 1) {
      return;
    }
    int index = getSelectedObjectIndex();
    if (index != -1) {
      Object value = getElementAt(index);
      if (!netFailed) {
        try {
          Object result = isNetworkListed.invoke(null, new Object[] {value});
          if (result != null) netEdited = ((Boolean) result).booleanValue();
        } catch (Throwable t) {}
      }
      if (value != null) {
       editedName = value.toString() ;
      editCell(getSelectionModel().getAnchorTableCell().row, 0, null);
      editing = true;
      fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
      }
    }
  }

  public void clearSelected() {
    clearSelection();
  }

  /**
   * Compares each name cell's text with the object's name, ignoring case, and returns the first
   * match. Objects that are neither FileObject nor DriveObject never match and give -1.
   */
  public int indexOf(Object obj) {
    int res = -1;
    int rc = getRowCount();
    Object o;
    for (int i = 0; i < rc; i++) {
      o = getCellValue(i, 0);
      if (obj instanceof FileObject) {
        if (o.toString().equalsIgnoreCase(((FileObject)obj).getName())) {
          return i;
        }
      } else if (obj instanceof DriveObject) {
        if (o.toString().equalsIgnoreCase(
            ((DriveObject)obj).getName())) {
          return i;
        }
      }
    }
    return res;
  }

  /**
   * Clamps the index into range before scrolling, e.g. 10 with 4 rows scrolls to row 3; an empty
   * table does nothing.
   */
  public void ensureObjectIndexIsVisible(int index) {
    if (getRowCount() < 1) {
      return;
    }
    if (index < 0) {
      index = 0;
    }
    if (index >= getRowCount()) {
      index = getRowCount() - 1;
    }
    scrollRectToVisible(getCellBounds(index, 0));
  }

  /**
   * Invoked when editing is canceled. The editor object is discarded
   * and the cell is rendered once again.
   * @param e the <code>ChangeEvent</code> instance.
   */
  public void editingCanceled(ChangeEvent e) {
    // Handles a cancelled edit. A network edit is passed to its helper and returns early.
    // Otherwise the editor closes, the creation state is reset, and a cancelled new folder has its
    // row dropped and the directory reloaded. The entry whose name was being edited is then
    // selected again, or the view goes back to the top.
    curDir = fileChooser.getFileSystem().getFile(
                            fileChooser.getCurrentDir());
    // Reread here because the chooser, not this table, records whether a folder is being created.
    renamed = fileChooser.isCreatingDirectory();

		if (netEdited) {
			if (!netFailed) {
				try {
					editingTableNetContentCanceled.invoke(null, new Object[] {fileChooser, this, e, rows});
				} catch (Throwable t) {}
			}

			netEdited = false;
			isEditing = false;
			return;
		}

    super.editingCanceled(e);
    if (fileChooser != null) {
      if (editing) {
        fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
        editing = false;
      }
      setCreatingRow(-1);

      String curPath = curDir.getPath();

      if (!curPath.endsWith(File.separator)) {
        curPath += File.separator;
      }

      if (renamed) {
        // drop the row added for the new folder
        if (rows.size() > 0) {
          rows.removeElementAt(rows.size() - 1);
        }

        fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
        renamed = false;

        fileChooser.setCreatingDirectory(renamed);
        fileChooser.setCurrentDirectory(curDir);
      }
      // Passes the same path as both the old and the new name.
      fileChooser.getFileSystem().setFileName(
        curPath + editedName, curPath + editedName);
      int index = findIndexOfEquality(editedName);

      if (index != -1) {
        selectRows(index, index);
        setAnchorTableCell(new TableCell(index, 0));
        requestFocus();
      } else {
        clearSelected();
        setAnchorObjectIndex(0);
        ensureObjectIndexIsVisible(0);
      }
    }
    isEditing = false;
    // Rename becomes available again whenever something is selected, including after a cancelled
    // new folder.
    if (!noSelection()) {
      fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
    }
  }

  public void editCell(int row, int column, EventObject e) {
    // Ignored while an editor is already open; the retry in editingStopped cancels first, so its
    // reopen gets through.
    if (!isEditing()) {
      super.editCell(row, column, e);
    }
  }

  /**
   * These two call the base-class handlers and bypass the overrides in this class.
   */
  public void superEditingStopped(ChangeEvent e) {
    super.editingStopped(e);
  }

  public void superEditingCanceled(ChangeEvent e) {
    super.editingCanceled(e);
  }

  /**
   * Called when editing is completed. The model is updated
   * to the new value in the editor.
   * @param e the <code>ChangeEvent</code> instance.
   */
  public void editingStopped(ChangeEvent e) {
    // Commits an edit. An unchanged name when not creating acts as a cancel. Otherwise the
    // chooser's file system creates the folder or renames the entry. On failure an error dialog
    // appears, and the editor is reopened with the typed name if a reason is known, or the edit is
    // abandoned. On success the directory is reloaded and the new name selected.
    int row = getEditingRow();
    int column = getEditingColumn();
    oldRow = row;
    oldColumn = column;
    fileChooser.setLastEditedIndex(row);
    curDir = fileChooser.getFileSystem().getFile(
                            fileChooser.getCurrentDir());
    renamed = fileChooser.isCreatingDirectory();
		if (netEdited) {
			if (!netFailed) {
				try {
					editingTableNetContentStopped.invoke(null, new Object[] {fileChooser, this, e});
				} catch (Throwable t) {}
			}

			netEdited = false;
			isEditing = false;
			return;
		}

    int index = -1;
    // editedName is refreshed from the model cell, replacing the value rename() stored.
    FileObject selected = (FileObject)getCellValue(row, column);
    String edited = selected.getName();
    if (editedName == null || !editedName.equals(edited)) {
      editedName = edited;
    }
   // The typed text is trimmed, so " notes.txt " is compared and used as "notes.txt".
   String newName = getCellEditor(row, column).
                                        getValue().toString().trim();
   if (newName.equals(editedName) && !renamed) {
      super.editingCanceled(e);
      fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
      index = findIndexOfEquality(editedName);
      if (index != -1) {
        setAnchorTableCell(new TableCell(index, 0));
        requestFocus();
      }
      repaint();
      return;
    }

    String curPath = curDir.getPath();

    if (!curPath.endsWith(File.separator)) {
      curPath += File.separator;
    }

    boolean done;
    if (renamed) {
      done = fileChooser.getFileSystem().createDirectory(
         curPath + newName);
    } else {
      done = fileChooser.getFileSystem().setFileName(
         curPath + editedName, curPath + newName);
    }

    if (!done) {
      String errorMsg = "";
      String reason = "";
      FileObject file = fileChooser.getFileSystem().getFile(curPath + editedName);

      fileChooser.setWrongEditing(true);
      wrongEditing = true;
      // Finds a row only if it shows newName and that file exists, which is how a name clash is
      // detected.
      index = findIndexOfEquality(newName);
      if (renamed) {
        errorMsg = PGUIResourceManager.getString(
            "PFileChooser.errorCreateFolder");
      } else {
        errorMsg = file.isDirectory() ?
                   PGUIResourceManager.getString("PFileChooser.errorDirRename") :
                   PGUIResourceManager.getString("PFileChooser.errorFileRename");
      }
      if (FileOperations.containsIllegalChars(newName)) {
        reason = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
      } else if (index != -1) {
        // An existing-file reason is used when renaming something that is not a directory; any
        // other clash reports an existing directory.
        reason = !file.isDirectory() && !renamed ?
                 PGUIResourceManager.getString("PFileChooser.reasonFileExists") :
                 PGUIResourceManager.getString("PFileChooser.reasonDirExists");
      }

      // without a known reason the edit is abandoned instead of retried
      boolean abandon = false;
      if (reason.trim().equals("")) {
        abandon = true;
      }

      // The message is errorMsg, newName and reason joined with no separator added.
      StringBuffer error = new StringBuffer(errorMsg);

      error.append(newName).append(reason);
      errorMsg = error.toString();
      // The editor is closed before the modal dialog; on a retry it is reopened below on the same
      // cell.
      super.editingCanceled(e);
      POptionPane.showMessageDialog(fileChooser, errorMsg,
                PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                0);
      fileChooser.setButtonsArmed(false);
      fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
      if (!abandon) {
        // Setting isEditing before reopening keeps processMouseEvent from ending this edit and
        // makes valueChanged hold the selection on oldRow and oldColumn.
        isEditing = true;
        editCell(row, column, null);
        getCellEditor(row, column).setValue(newName);

        return;
      }
      cancelEditing();
      setCreatingRow(-1);
      fileChooser.setCreatingDirectory(false);
      fileChooser.setCurrentDirectory(curDir);
      return;
    }
    // Creation is reset before the commit, then setCurrentDirectory reloads the listing, so the
    // search below runs on the fresh rows.
    setCreatingRow(-1);
    fileChooser.setCreatingDirectory(false);
    super.editingStopped(e);
    fileChooser.setCurrentDirectory(curDir);
    int index1 = findIndexOfEquality(newName);
    if (index1 != -1) {
      if (index1 < getRowCount()) {
        selectRows(index1, index1);
        ensureObjectIndexIsVisible(index1);
        requestFocus();
      }
    }
    if (wrongEditing) {
      wrongEditing = false;
      fileChooser.setWrongEditing(false);
    }
    isEditing = false;
  }

  /**
   * Needs curDir, which the editing handlers set first. A separator is appended if missing, e.g.
   * "/home/u" becomes "/home/u/" and the file checked is "/home/u/notes.txt". The first row whose
   * name matches, ignoring case, and whose file exists is returned; otherwise -1.
   */
  private final int findIndexOfEquality(String name) {
    int res = -1;
    int rc = getRowCount();

    String path = curDir.getPath();

    if (!path.endsWith(File.separator)) {
      path += File.separator;
    }

    for (int i = 0; i < rc; i++) {
      if (getCellValue(i, 0).toString().equalsIgnoreCase(name) &&
        fileChooser.getFileSystem().getFile(path + name).exists()) {
        return i;
      }
    }

    return res;
  }

  /**
   * Returns true only when both arrays are non-null, equal in length and equal element by element,
   * despite the name diff. Example: [1,3] and [1,3] give true, [1,3] and [1,4] give false, and
   * null gives false.
   */
  private final boolean compareRows(int[] r, int[] r1) {
            if ((r == null) || (r1 == null) || (r.length != r1.length)) {
                return (false);
            }
            boolean diff = true;

            for (int i = 0, n1 = r1.length; i < n1; i++) {
                if (r[i] != r1[i]) {
                    diff = false;
                    break;
                }
            }

            return (diff);
        }

  /**
   * Invoked when new selection is made. This method enables or disables
   * "Rename" button.
   * @param e the <code>TableSelectionEvent</code> instance.
   */
  public void valueChanged(TableSelectionEvent e) {
    // During an edit it disables Rename, pins a reopened edit to its cell and restores the editor
    // text. Otherwise it skips repeats, disables buttons for an empty selection, lets the user
    // panel preview the selection, and fills the chooser's text field: a quoted list for several
    // rows, or the plain name for one.
    Object obj;
    super.valueChanged(e);
    fileChooser.stopSelectionTimer();
    if (isEditing()) {
      fileChooser.getActionButton("RENAME_CMD").setEnabled(false);

      // Saved first because changing the selection can alter the editor's value; it is written
      // back below.
      Object val = tableCellEditor.getValue();

      if (getSelectedRow() > -1 && getSelectedRow() < getRowCount() &&
          oldRow != getSelectedRow() && isEditing) {
        TableCell tc = new TableCell(oldRow, oldColumn);
        setSelection(tc, tc);
        setAnchorTableCell(tc);
      }
      if (tableCellEditor != null) {
         tableCellEditor.setValue(val);
      }
      return;
    }

    selectField = fileChooser.getTextField();

    int indices[] = getSelectedRows();

    // old starts null, so the first event always passes; repeated events with the same rows stop
    // here.
    if (compareRows(old, indices)) return;
    else old = indices;

    int count = getSelectedCount();

    if (count < 0 || count > getRowCount() || indices.length == 0) {
      fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
      fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
      return;
    }

    boolean prepared = false;

		Object[] objects = getSelectedObjects(), netObjects = null;

		if (!netFailed) {
			try {
				// prepared becomes true only if the helper call returns normally; the user panel
				// then gets netObjects, which is null when the helper returned null, in place of
				// the plain objects.
				Object result = prepareNetworkPreview.invoke(null, new Object[] {objects});

				if (result != null) netObjects = (Object[]) result;

				prepared = true;
			} catch (Throwable t) {}
		}

		if (fileChooser.getUserPanel() != null && !fileChooser.isCreatingDirectory()) {
			fileChooser.getUserPanel().notifyListChange(prepared ? netObjects : objects, count);
		}

    // For several rows, names build up in quotes with a trailing space, e.g. a.txt and b.txt give
    // "\"a.txt\" \"b.txt\" ". Directories are skipped when the chooser type is 0. A drive row in
    // type 0 replaces the built text with the field's current text.
    if (count != 1) {
      String currentText = "";
      for (int i = 0; i < indices.length; i++) {
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        obj = getCellValue(indices[i], 0);

        boolean netRes = false;

        if (!netFailed) {
					try {
						Object result = isNetworkListed.invoke(null, new Object[] {obj});
						if (result != null) netRes = ((Boolean) result).booleanValue();
					} catch (Throwable t) {}
	      }

        if (netRes) {
					try {
						Object result = netValueChanged.invoke(null, new Object[] {fileChooser, obj, selectField, new Integer(count), currentText});
						if (result != null) currentText = result.toString();
					} catch (Throwable t) {}
        } else if (obj instanceof FileObject) {
          fileChooser.getActionButton("DELETE_CMD").
                                setEnabled(!fileChooser.isCreatingDirectory());

          FileObject file = (FileObject) obj;
          if (fileChooser.getFileChooserType() == 0 &&
              file.isDirectory()) {
            continue;
          }

          String name = file.getName();

          currentText += "\"" + name + "\" ";
          fileChooser.setMemoText(currentText);
        } else if (obj instanceof DriveObject) {
          // Selecting a drive turns off cell editing for the whole table.
          setEditable(false);
          DriveObject dobject = (DriveObject) obj;
            if (fileChooser.getFileChooserType() != 0) {
                            String name = dobject.getName();
                            currentText += "\"" + name + "\" ";
              fileChooser.setMemoText("");
            } else {
              currentText = selectField.getText();
            }
        }
      }
      String memoText = fileChooser.getMemoText();

      // Memo text not already in the list goes in front, wrapped in quotes unless it ends with
      // one, e.g. memo x gives "\"x\" " before the names.
      if (!memoText.trim().equals("") && currentText.indexOf(memoText) == -1) {
        if (!memoText.trim().endsWith("\"")) {
          memoText = "\"" + memoText + "\" ";
        }
        currentText = memoText + currentText;
      }

				selectField.setText(currentText);
    } else {
      // For one row, a network entry is passed to its helper, which gets an empty text to build
      // on.
      obj = getCellValue(indices[0], 0);

      boolean netRes = false;

			if (!netFailed) {
				try {
					Object result = isNetworkListed.invoke(null, new Object[] {obj});
					if (result != null) netRes = ((Boolean) result).booleanValue();
				} catch (Throwable t) {}
      }

      if (netRes) {
        fileChooser.getActionButton("DELETE_CMD").
                            setEnabled(!fileChooser.isCreatingDirectory());
				try {
					netValueChanged.invoke(null, new Object[] {fileChooser, obj, selectField, new Integer(count), ""});
				} catch (Throwable t) {}
      } else if (obj instanceof FileObject) {
        boolean dirCreating = fileChooser.isCreatingDirectory();
        FileObject file = (FileObject) obj;
        // Rename and Delete are enabled only for a writable file and only when no folder is being
        // created.
        fileChooser.getActionButton("RENAME_CMD").
                      setEnabled(!dirCreating && file.canWrite());
        fileChooser.getActionButton("DELETE_CMD").
                      setEnabled(!dirCreating && file.canWrite());
          // With chooser type 0 a directory leaves the text field as it is.
          if (fileChooser.getFileChooserType() == 0
            && file.isDirectory()) {
            return;
          }

        selectField.setText(file.getName());
      } else if (obj instanceof DriveObject) {
        setEditable(false);
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
        DriveObject dobject = (DriveObject) obj;
        if (fileChooser.getFileChooserType() != 0) {
          selectField.setText(dobject.getName());
          fileChooser.setMemoText("");
        }
      }
    }
  }

  // FileChooserView implementation

  public void addObject(Object object) {
    // Expects a FileObject; any other type fails the cast with ClassCastException.
    rows.addElement(getFileInfo((FileObject)object));
  }

  public void cancelEdit() {
    cancelEditing();
  }

  public void edit() {
    editCell();
  }

  /**
   * Checks whether this instance is in cell editing mode.
   * @return true if this component is currently in cell editing mode.
   */
  public boolean editing() {
    return isEditing();
  }

  public int getCreatingRow() {
    return creatingRow;
  }

  public int getElementsCount() {
    return getRowCount();
  }

  public int[] getSelectedObjectIndices() {
    return getSelectedRows();
  }

  public void setCutIndices(int[] cutIndices) {
    this.cutIndices = cutIndices;
    repaint();
  }

  public int[] getCutIndices() {
    return cutIndices;
  }

  /**
   * Returns the name-column objects of the selected rows. If the selection is empty, longer than
   * the row count, or the table is empty, the array comes back at the selection's length and holds
   * only nulls.
   */
  public Object[] getSelectedObjects() {
    int[] indices = getSelectedRows();
    Object[] o = new Object[indices.length];
    int rowCount = getRowCount();

    if (indices.length == 0 || indices.length > rowCount || rowCount == 0) {
      return o;
    }

    for (int i = 0; i < indices.length; i++) {
      o[i] = getCellValue(indices[i], 0);
    }

    return o;
  }

  public PComponent getViewComponent() {
    return this;
  }

  public boolean isSelectionMade() {
    return tableCellEditor.isSelectionMade();
  }

  public int locateIndex(Point p) {
    return getRowAtY(p.y);
  }

  public boolean noSelection() {
    return isSelectionEmpty();
  }

  public void removeObject(int index) {
    rows.removeElementAt(index);
  }

  public void setCreatingRow(int creatingRow) {
    this.creatingRow = creatingRow;
  }

  /**
   * Rebuilds the listing from newData: FileInfo entries when files is true, DriveObject entries
   * otherwise, or network entries when the first element's file is network-listed. null leaves
   * both vectors empty and skips updateTable and the button updates. It also sets the sort icon,
   * editability, an optional Network drive row and the toolbar buttons.
   */
  public void setDataList(Object[] newData, boolean files) {
    rows.removeAllElements();
		data.removeAllElements();
    boolean network = false, editedNet = true;

    if (newData == null) return;

    for (int i = 0, n = newData.length; i < n; i++) {
      // Network state and editability come from the first element only; the check repeats each
      // pass until a network listing is found.
      if (!network && !netFailed) {
        try {
          Object result = null;
          if (newData[0] instanceof FileInfo) {
            result = isNetworkListed.invoke(null, new Object[] {((FileInfo) newData[0]).file});
          }

          if (result != null) network = ((Boolean) result).booleanValue();
        } catch (Throwable t) {}

        try {
          Object result = null;
          if (newData[0] instanceof FileInfo) {
            result = canModifyNetContent.invoke(null, new Object[] {((FileInfo) newData[0]).file});
          }

          if (result != null) editedNet = ((Boolean) result).booleanValue();
        } catch (Throwable t) {}
      }

      if (network) {
        if (!netFailed) {
					try {
						addNetObject.invoke(null, new Object[] {rows, newData[i]});
					} catch (Throwable t) {}
        }
      } else {
        rows.addElement(files ? getFileInfo((FileInfo)newData[i]) :
                                getDriveInfo((DriveObject)newData[i]));
      }

      // Network entries are cast to FileInfo here as well, so data only ever holds file objects.
      if (network || files) {
				data.addElement(((FileInfo) newData[i]).file);
			}
		}

    // Drive lists show no sort arrow in the header.
    if (!network && !files) {
      ((PLabel)getColumn(sortedColumn).getHeaderRenderer()).setIcon(null);
    } else {
      ((PLabel)getColumn(sortedColumn).getHeaderRenderer()).setIcon(sortAscending ? sortasc : sortdesc);
    }

    setEditable(files || editedNet);

    if (!network) {
      // A non-empty drive list gets an extra Network drive row when the chooser allows network
      // browsing.
      if (!files && newData.length != 0 && fileChooser.isNetworkEnabled()) {
        rows.addElement(getDriveInfo(new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"), 2)));
      }
    }

    updateTable();

    if (files) {
      boolean b;
      // Before the first edit curDir is null and New Folder is allowed; after that it needs a
      // writable directory other than the My Computer view.
      if (curDir == null) {
        b = true;
      } else {
        b = curDir.canWrite()
                && !fileChooser.isMyComputerSelected();
      }
      fileChooser.getActionButton("MKDIR_CMD").setEnabled(b);
      fileChooser.getActionButton("UP_CMD").setEnabled(true);
    } else {
      fileChooser.getActionButton("UP_CMD").setEnabled(network || newData.length == 0);
      // Evaluates as (editedNet && network) || newData.length == 0, so an empty list also enables
      // New Folder.
      fileChooser.getActionButton("MKDIR_CMD").setEnabled(editedNet && network || newData.length == 0);
      fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
      fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
    }
  }

  public void setEditable(boolean v) {
    super.setEditable(v);
  }

  public void setMultipleSelectionEnabled(boolean value) {
    setSelectionMode(value ? 1 : 0);
  }

  /**
   * A null or empty array keeps the current selection. When the index count equals the row count,
   * every row is selected without looking at the indices themselves.
   */
  public void setSelectedObjectIndices(int[] indices) {
    if (indices == null || indices.length == 0) {
      return;
    }
    clearSelection();
    if (indices.length == rows.size()) {
      selectAll();
      return;
    }
    for (int i = 0; i < indices.length; i++) {
      addRowSelectionInterval(indices[i], indices[i]);
    }
  }

  public void setSelectionMade(boolean selectionMade) {
    tableCellEditor.setSelectionMade(selectionMade);
  }

  public void stopEdit() {
    stopEditing();
  }

  // END FileChooserView implementation

  public Vector getDriveInfo(DriveObject drive) {
    Vector info = new Vector(4);
    info.addElement(drive);
    type = drive.getType() == 1 ?
        PGUIResourceManager.getString("FileTable.floppyLabel") :
        PGUIResourceManager.getString("FileTable.hardDiskLabel");

    if (drive.getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel"))) {
      type = PGUIResourceManager.getString("PFileChooser.networkLabel");
    }

    modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
    size = "";
    info.addElement(size);
    info.addElement(type);
    info.addElement(modified);
    return info;
  }

  /**
   * Reads size and date from disk through java.io.File. Files over 1024 bytes show size / 1024 + 1
   * KB, e.g. 2048 bytes gives 3 KB, and exactly 1024 shows as bytes. Directories have a blank
   * size, and a missing path keeps the not-available date. The date format is created once and
   * reused.
   */
  public Vector getFileInfo(FileObject file) {
    Vector info = new Vector(4);
    info.addElement(file);

    type = !file.isDirectory() &&
           getCreatingRow() == -1 ?
           PGUIResourceManager.getString("FileTable.fileLabel") :
           PGUIResourceManager.getString("FileTable.folderLabel");

    modified =
          PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
    size = "";
    File f = new File(file.getPath());
    if (f.exists()) {
      if (f.isFile()) {
        long size1 = f.length();
        if (size1 > 1024) {
          size = (size1 / 1024 + 1) + " " + PGUIResourceManager.
                                        getString("UserPanelImpl.kbytesLabel");
        } else {
          size = size1 + " " + PGUIResourceManager.getString("UserPanelImpl.byteLabel");
        }
      }
      Date date = new Date(f.lastModified());
      if (format == null) {
        format = new SimpleDateFormat(PGUIResourceManager.getString("FileTable.dateFormatLabel"));
      }
      modified = format.format(date);
    }

    info.addElement(size);
    info.addElement(type);
    info.addElement(modified);

    return info;
  }

  /**
   * Same layout as the FileObject form but built from the precomputed FileInfo fields, with no
   * disk access; the date is always formatted. Example: a 1500-byte file gives 2 KB.
   */
  public Vector getFileInfo(FileInfo info) {
    Vector vector = new Vector(4);

    vector.addElement(info.file);

    type = info.isDirectory || getCreatingRow() != -1 ?
      PGUIResourceManager.getString("FileTable.folderLabel") :
      PGUIResourceManager.getString("FileTable.fileLabel");

    modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");

    size = "";

    if (!info.isDirectory) {
      long size1 = info.size;

      if (size1 > 1024) {
        size = (size1 / 1024 + 1) + " " + PGUIResourceManager.getString("UserPanelImpl.kbytesLabel");
      } else {
        size = size1 + " " + PGUIResourceManager.getString("UserPanelImpl.byteLabel");
      }
    }

    Date date = new Date(info.lastModified);

    if (format == null) {
      format = new SimpleDateFormat(PGUIResourceManager.getString("FileTable.dateFormatLabel"));
    }

    modified = format.format(date);

    vector.addElement(size);
    vector.addElement(type);
    vector.addElement(modified);

    return vector;
  }

	 /**
	  * Home (negative direction) selects and shows the first row, and End selects and shows the
	  * last one.
	  */
	 protected class ScrollAction extends ActionImpl {

		int scrollDirection;

		public ScrollAction(int scrollDirection) {
			this.scrollDirection = scrollDirection;
		}

		public void actionPerformed(ActionEvent e) {
			int index;

			if (scrollDirection < 0) {
				setSelectedObjectIndex(0);
				ensureObjectIndexIsVisible(0);
			} else {
				index = rows.size() - 1;
				setSelectedObjectIndex(index);
				ensureObjectIndexIsVisible(index);
			}
		}

		/**
		 * Disabled on an empty listing, so neither key tries to select a row that does not exist.
		 */
		public boolean isEnabled() {
			if (rows.size() == 0) {
				return false;
			}
			return true;
		}
	}
}

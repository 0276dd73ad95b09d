package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PViewport;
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
import com.zalnoren.pgui.utils.filechooser.impl.FileObjectImpl;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.Vector;

/**
* Class that implements the representation of the files and folders to be managed in a file chooser
* component by creating a custom implementation of PTable which uses icons to represent the files
* and folders contained in the current directory.
*
* @see FileInfo
* @see FileObject
* @see PFileChooser
* @see PTable
* @see TableSelectionEvent
* @see TableSelectionListener
* @see PTreeComboBox
* @see FileOperations
*/
public class FileIconTable extends PTable implements
	TableSelectionListener, FileChooserView, LookAndFeelListener, ComponentListener
{
	protected TableModelImpl tableModel;
	/**
	 * Reference to the parent FileChooser component.
	 */
	protected PFileChooser fileChooser;
	/**
	 * Vector that holds the name of each column.
	 */
	protected Vector headers;
	/**
	 * Vector that contains each row of the table.
	 */
	protected Vector rows;
	/**
	 * The FileIconEditor instance that handles the editing operations
	 */
	protected FileIconEditor tableCellEditor;
	/**
	 * Indicates the row holding the dir that is currently being created.
	 */
	protected int creatingRow = -1;
	/**
	 * Index of the cell that is edited.
	 */
	protected int editedIndex = -1;
	/**
	 * PTextField component to show the currently selected files and folders.
	 */
	protected PTextField selectField;
	/**
	 * Whether the current edit creates a new directory.
	 */
	protected boolean renamed = false;
	/**
	 * The instance of the current folder or type of file system entity in the
	 * tree.
	 */
	protected FileObject curDir = null;
	/**
	 * Whether the last edit was rejected.
	 */
	protected boolean wrongEditing = false;
	/**
	 * Array of Integers that contains the coordinates of the cut objects.
	 */
	protected int[] cutIndices = null;
	/**
	 * The renderer instance to display the icon table.
	 */
	protected FileIconRenderer renderer;
	/**
	 * The current edited item.
	 */
	String editedName = "";
	/**
	 * Whether a rename started by rename() is in progress.
	 */
	boolean editing = false;
	String size;
	String type;
	String modified;
	TableColumn fileColumn;
	TableColumn sizeColumn;
	TableColumn typeColumn;
	TableColumn modifiedColumn;
	TableColumn[] columns;
	/**
	 * The TableCell coordinates of the previous selected cell.
	 */
	int oldRow = -1;
	int oldColumn = -1;
	/**
	 * Whether an edit is being repeated after a rejected name.
	 */
	boolean isEditing = false;
	/**
	 * The selected object indices seen at the last selection change.
	 */
	int[] old;
	/**
	 * The fully elaborated list with files and folders of the current folder.
	 */
	Vector tableData = new Vector();
	/**
	 * Column of the folder being created; -1 when none is being created.
	 */
	int creatingColumn = -1;
	/**
	 * Network helpers found by initNetwork(). They are used only while netFailed is false.
	 */
	Method setCurrentNetContent;
	Method editingIconTableNetContentCanceled;
	Method editingIconTableNetContentStopped;
	Method netValueChanged;
	Method isNetworkListed;
	Method canModifyNetContent;
	Method prepareNetworkPreview;
	boolean netInit = false;
	boolean netFailed = false;
	PViewport parent = null;
	protected boolean netEdited = false;
	/**
	 * Objects per grid row. Every index-to-cell mapping in this class depends on it.
	 */
	protected int visibleColumns = 5;
	/**
	 * Constructor which creates a FileIconTable and registers it for
	 * look and feel changes.
	 */
	public FileIconTable()
	{
		super();
		UIManager.addLookAndFeelListener(this);
	}
	/**
	 * This method notifies this component that it now has a parent component.
	 * The number of visible columns is adjusted to the available space.
	 */
	public void addNotify()
	{
		super.addNotify();
		int canDisplay = checkAvailableSpace();
		if ((canDisplay != -1) && (canDisplay != getVisibleColumnCount()))
		    {
			setVisibleColumnCount(canDisplay);
		    }
	}
	protected class ScrollAction extends ActionImpl
	{
		int scrollDirection = -1;
		public ScrollAction(int direction)
		{
		    scrollDirection = direction;
		}
		public void actionPerformed(ActionEvent e)
		{
		    // A negative direction jumps to the first entry; any other value jumps to the last.
		    if (scrollDirection < 0)
			{
			    setSelectedObjectIndex(0);
			    ensureObjectIndexIsVisible(0);
			}
		    else
			{
			    int index = tableData.size()-1;
			    setSelectedObjectIndex(index);
			    ensureObjectIndexIsVisible(index);
			}
		}
		public boolean isEnabled()
		{
		    // Disabled while the grid has no rows.
		    return !(rows.size() == 0);
		}
	}
	/**
	 * This method appends an object to the table.
	 *
	 * @param obj
	 *                The new object that we want to appear.
	 */
	public void addObject(Object obj)
	{
		// Finds how many grid slots are still free. With 5 columns, 2 rows and 8 objects,
		// remaining is 2, so the object goes to row 1, column 3. With no free slot a new row is
		// started and filled out with empty placeholders.
		int numOfRows = getElementsCount();
		int realRows = getRowCount();
		int tableRows = realRows * visibleColumns;
		int remaining = tableRows - numOfRows;
		if (remaining == 0)
		{
		    Vector newRow = new Vector(visibleColumns);
		    newRow.addElement((FileObject)obj);
		    for (int i = 1; i < visibleColumns; i++)
			{
			    newRow.addElement(new FileObjectImpl(""));
			}
		    rows.addElement(newRow);
		}
		else
		    setCellValue((FileObject)obj, realRows-1, visibleColumns-remaining);
		// The grid and tableData must stay in step: every lookup maps objects to cells by
		// identity.
		tableData.addElement((FileObject)obj);
		updateTable();
	}
	/**
	 * Method that cancels the current editing process in the table.
	 */
	public void cancelEdit()
	{
	    cancelEditing();
	}
	/**
	 * Returns the number of icons that can be displayed in the icon view
	 * without scrolling.
	 *
	 * @return The space availability variable, or -1 without a viewport.
	 */
	private int checkAvailableSpace()
	{
		// Gives one column per 100 pixels of viewport width, by integer division, and never fewer
		// than 2. A 450 pixel viewport gives 4 columns.
		if (parent != null)
		    {
			int maximum = 100;
			int space = parent.getWidth();
			int res = Math.round(space/maximum);
			int cur_vis = getVisibleColumnCount();
			if (res > 1)
			    return res;
			return 2;
		    }
		// -1 means no viewport is known yet, and callers then leave the column count alone.
		return -1;
	}
	/**
	* Static method which loads classes at runtime that are not loaded by default.
	*
	* @param name The name of the class
	* @return the resulting Class
	*/
	static Class loadClass(String name)
	{
		try
		    {
			// A missing class is turned into NoClassDefFoundError. initNetwork() catches it as a
			// Throwable.
			return Class.forName(name);
		    }
		catch (ClassNotFoundException e)
		    {
			throw new NoClassDefFoundError(e.getMessage());
		    }
	}
	/**
	 * Clears all selection in the file chooser component.
	 */
	public void clearSelected()
	{
	    clearSelection();
	}
	/**
	 * Compares the old selection with the new one.
	 *
	 * @param a the old selection.
	 * @param b the new selection.
	 * @return true if the new selection is the same as the old one, false
	 * otherwise.
	 */
	private final boolean compareRows(int[] a, int[] b)
	{
		// A null on either side counts as different, so the first selection is always handled.
		if ((a == null) || (b == null) || (a.length != b.length)) return false;
		int N = b.length;
		boolean result = true;
		for (int i = 0; i < N; i ++)
		    if (a[i] != b[i])
			{
			    result = false;
			    break;
			}
		return result;
	}
	/**
	 * Invoked when a component has been made invisible.
	 */
	public void componentHidden(ComponentEvent e)
	{
	}
	/**
	 * Invoked when a component has been moved.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}
	/**
	 * Invoked when a component's size changes.
	 */
	public void componentResized(ComponentEvent e)
	{
	    int canDisplay = checkAvailableSpace();
	    if ((canDisplay != -1) && (canDisplay != getVisibleColumnCount()))
		{
		    setVisibleColumnCount(canDisplay);
		}
	}
	/**
	 * Invoked when the component has been made visible.
	 */
	public void componentShown(ComponentEvent e)
	{
	}
	/**
	 * Starts editing the current cell.
	 */
	public void edit()
	{
	    editCell();
	}
	/**
	 * Overridden method that starts editing the given cell unless an edit
	 * is already in progress.
	 *
	 * @param row
	 *                cell's row coordinate
	 * @param col
	 *                cell's column coordinate
	 * @param mouseEvent
	 *                mouse event which generates editing request
	 */
	public void editCell(int row, int col, EventObject mouseEvent)
	{
		// Prevents starting a second edit while one is open.
		if (!isEditing())
		    super.editCell(row, col, mouseEvent);
	}
	/**
	 * Verifies if there is editing in progress.
	 *
	 * @return true if there is editing in progress.
	 */
	public boolean editing()
	{
	    return isEditing();
	}
	/**
	 * The editing canceled event handler which updates editing indices.
	 *
	 * @param mouseEvent
	 *                The occurred event.
	 */
	public void editingCanceled(ChangeEvent mouseEvent)
	{
	    curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
	    renamed = fileChooser.isCreatingDirectory();
	    
	    // A network edit is handed to the reflective helper. Local cleanup below does not run for
	    // it.
	    if (netEdited)
		{
		    if (!netFailed)
			try
			    {
				editingIconTableNetContentCanceled.invoke(null, new Object[] {fileChooser, this, mouseEvent});
			    }
		    catch (Throwable t)
			{
			}
		    isEditing = false;
		    netEdited = false;
		    return;
		}
	   
	    super.editingCanceled(mouseEvent);
	    if (fileChooser != null)
		{
		    if (editing)
			{
			    fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
			    editing = false;
			}
		    String buff = curDir.getPath();
		    if (!buff.endsWith(File.separator))
			buff += File.separator;
		    // When creating a directory, the last data entry is the new-folder placeholder. It is
		    // removed and the folder reloaded.
		    if (renamed)
			{
			    int lastIndex = getElementsCount();
			    if (lastIndex > 0)
				{
				    removeObject(lastIndex-1);
				}
			    fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
			    renamed = false;
			    setCreatingRow(-1);
			    fileChooser.setCreatingDirectory(renamed);
			    fileChooser.setCurrentDirectory(curDir);
			    // Reselects the entry that was being edited if it still exists in the reloaded
			    // folder. Otherwise nothing is selected and the first entry is scrolled into view.
			    TableCell cell = findEqualTableCell(editedName);
			    if (cell != null)
				{
				    setSelection(cell, cell);
				    setAnchorTableCell(cell);
				    int index = indexOf(getCellValue(cell.row, cell.column));
				    ensureObjectIndexIsVisible(index);
				    requestFocus();
				}
			    else
				{
				    clearSelected();
				    setAnchorObjectIndex(0);
				    if (getElementsCount() > 0)
					ensureObjectIndexIsVisible(0);
				}
			}
		    else
			{
			    TableCell cell = findEqualTableCell(editedName);
			    setSelection(cell, cell);
			    setAnchorTableCell(cell);
			    requestFocus();
			    // Renames the entry to its own name, with the same path on both sides.
			    fileChooser.getFileSystem().setFileName(buff+editedName, buff+editedName);
			}
		}
	    setCreatingRow(-1);
	    isEditing = false;
	    if (!noSelection())
		{
		    fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
		}
	    repaint();
	}
	/**
	 * The editing stopped event handler which updates editing indices.
	 *
	 * @param mouseEvent
	 *                The occurred event.
	 */
	public void editingStopped(ChangeEvent mouseEvent)
	{
		int row = getEditingRow();
		int col = getEditingColumn();
		oldRow = row;
		oldColumn = col;
		fileChooser.setLastEditedIndex(row);
		curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
		renamed = fileChooser.isCreatingDirectory();
		// Network entries are edited through the reflective helper. Its failures are ignored, and
		// the local rename logic is skipped.
		if (netEdited)
		    {
			if (!netFailed)
			    try
				{
				    editingIconTableNetContentStopped.invoke(null, new Object[] {fileChooser, this, mouseEvent});
				}
			catch (Throwable t)
			    {
			    }
			netEdited = false;
			isEditing = false;
			return;
		    }
		FileObject obj = (FileObject) getCellValue(row, col);
		String val = obj.getName();
		// The name is taken from the edited cell, so it reflects the object being edited even if
		// editedName was stale.
		if ((editedName == null) || (!editedName.equals(val)))
		    editedName = val;
		String value = getCellEditor(row, col).getValue().toString().trim();
		// An unchanged name on a rename is treated as a cancel. When creating a directory, the
		// name is always submitted.
		if (value.equals(editedName) && !renamed)
		    {
			super.editingCanceled(mouseEvent);
			fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
			requestFocus();
			return;
		    }
		String buff = curDir.getPath();
		
		if (!buff.endsWith(File.separator))
		    buff += File.separator;
		boolean result;
		// renamed mirrors the chooser's creating-directory flag. When set, the entered name
		// creates a folder; otherwise the old name is renamed to it.
		if (renamed)
		    result = fileChooser.getFileSystem().createDirectory(buff+value);
		else
		    result = fileChooser.getFileSystem().setFileName(buff+editedName, buff+value);
		if (!result)
		    {
			FileObject fo = fileChooser.getFileSystem().getFile(buff+editedName);
			fileChooser.setWrongEditing(true);
			wrongEditing = true;
			TableCell cell = findEqualTableCell(value);
			boolean abort = false;
			String s = "";
			if (renamed)
			    s = PGUIResourceManager.getString("PFileChooser.errorCreateFolder");
			else
			    s = fo.isDirectory() ? PGUIResourceManager.getString("PFileChooser.errorDirRename") :
				PGUIResourceManager.getString("PFileChooser.errorFileRename");
			String r = "";
			// The error text is the message, then the entered name, then a reason. A reason is
			// found only for illegal characters or an existing entry of that name.
			if (FileOperations.containsIllegalChars(value))
			    r = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
			else if (cell != null)
			    r = fo.isDirectory() || renamed ? PGUIResourceManager.getString("PFileChooser.reasonDirExists")
				: PGUIResourceManager.getString("PFileChooser.reasonFileExists");
			// Without a known reason, editing is abandoned and the folder is reloaded. Otherwise
			// the editor is reopened on the same cell with the rejected text, so the user can
			// correct it.
			if (r.trim().equals(""))
			    abort = true;
			StringBuffer msg = new StringBuffer(s);
			msg.append(value).append(r);
			buff = msg.toString();
			super.editingCanceled(mouseEvent);
			POptionPane.showMessageDialog(fileChooser, buff, PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
			    POptionPane.ERROR_MESSAGE);
			fileChooser.setButtonsArmed(false);
			if (abort)
			    {
				cancelEditing();
				if (fileChooser.isCreatingDirectory())
				    {
					setCreatingRow(-1);
					fileChooser.setCreatingDirectory(false);
				    }
				fileChooser.setCurrentDirectory(curDir);
				return;
			    }
			clearSelected();
			// Marks the reopened edit so valueChanged keeps the selection on this cell.
			isEditing = true;
			editCell(row, col, null);
			getCellEditor(row, col).setValue(value);
		    }
		else
		    {
			// The flag is cleared before the folder is reloaded, so the reload does not treat the
			// listing as still creating.
			fileChooser.setCreatingDirectory(false);
			super.editingStopped(mouseEvent);
			fileChooser.setCurrentDirectory(curDir);
			TableCell cell = findEqualTableCell(value);
			if (cell != null)
			    {
				setSelection(cell, cell);
				setAnchorTableCell(cell);
				int index = indexOf(getCellValue(cell.row, cell.column));
				ensureObjectIndexIsVisible(index);
				requestFocus();
			    }
			if (wrongEditing == true)
			    {
				wrongEditing = false;
				fileChooser.setWrongEditing(false);
			    }
			isEditing = false;
		    }
		if (!fileChooser.isCreatingDirectory())
		    {
			setCreatingRow(-1);
			fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
		    }
	}
	/**
	 * Scrolls the table so that the given object is entirely visible.
	 *
	 * @param index
	 *                The index of the Object that must be shown.
	 */
	public void ensureObjectIndexIsVisible(int index)
	{
		// -1 is ignored; any other index must be within the data list.
		if (index == -1) return;
		Object obj = tableData.elementAt(index);
		int rows = getRowCount();
		int columns = getColumnCount();
		for (int i = 0; i < rows; i++)
		    {
			for (int j = 0; j < columns; j++)
			    {
				if (obj == getCellValue(i, j))
				    {
					scrollRectToVisible(getCellBounds(i, j));
					return;
				    }
			    }
		    }
	}
	/**
	 * Searches for a cell whose value matches the given name, ignoring case,
	 * and whose file exists in the current directory.
	 *
	 * @param mask
	 *                The String to be found.
	 *
	 * @return The matching cell, or null if there is none.
	 */
	public final TableCell findEqualTableCell(String mask)
	{
		int rows = getRowCount();
		TableCell result = null;
		
		// Needs curDir to be set. A name matches only if it exists on disk in that folder,
		// compared without case.
		String file = curDir.getPath();
		if (!file.endsWith(File.separator))
		    file += File.separator;
		for (int i = 0; i < rows; i++)
		    {
			for (int j = 0; j < visibleColumns; j++)
			    {
				Object current = getCellValue(i, j).toString();
				if (current.toString().equalsIgnoreCase(mask))
				    {
					if (fileChooser.getFileSystem().getFile(file+mask).exists())
					{
					result = new TableCell(i, j);
					break;
				    }
				}
			    }
		    }
		return result;
	}
	/**
	 * Returns the column of the folder being created in the show component.
	 *
	 * @return The column of the last creating folder in the table.
	 */
	public int getCreatingColumn()
	{
	    return creatingColumn;
	}
	/**
	 * Returns the coordinates of the creating row in the show component.
	 *
	 * @return The index of the last creating folder in the table.
	 */
	public int getCreatingRow()
	{
	    return creatingRow;
	}
	/**
	 * Returns the row and column pairs of the cut objects.
	 *
	 * @return The array with those values.
	 */
	public int[] getCutIndices()
	{
	    return cutIndices;
	}
	/**
	 * Returns the object that is at the given index in the dataList.
	 *
	 * @param index
	 *                the index of the wanted object.
	 * @return the element from the data list requested.
	 */
	public Object getElementAt(int index)
	{
	    if ((index == -1) || (index >= tableData.size())) return null;
	    return (tableData.elementAt(index));
	}
	/**
	 * Returns the total number of objects currently in the data list.
	 *
	 * @return the total number of objects of the table list.
	 */
	public int getElementsCount()
	{
	    return tableData.size();
	}
	/**
	 * Gets the name of the file located at specified index.
	 *
	 * @param index
	 *                The index of the file in the dataList.
	 *
	 * @return The file name as a String.
	 */
	public String getNameAt(int index)
	{
		if ((index >= 0) && (index < tableData.size()))
		    {
			Object val = tableData.elementAt(index);
			if (val != null)
			    {
				String res = val.toString();
				// Everything up to and including the first '@' is dropped, so "x@name" gives
				// "name".
				int dived = res.indexOf("@");
				if (dived != -1)
				    {
					res = res.substring(dived+1);
				    }
				return res;
			    }
		    }
		return "";
	}
	/**
	 * Gets the total number of names (filenames) in the list.
	 *
	 * @return The number of the files and folders visible in the current
	 *         directory.
	 */
	public int getNameCount()
	{
	    return tableData.size();
	}
	/**
	 * Gets the index of the selected file.
	 *
	 * @return The index of the selected object in the data list.
	 */
	public int getNameIndex()
	{
	    return getSelectedObjectIndex();
	}
	/**
	 * Returns the index of the object in the first selected cell.
	 *
	 * @return that index or -1 if no selection is made.
	 */
	public int getSelectedObjectIndex()
	{
		TableCell[] selectedItems = getSelectedCells();
		if (selectedItems.length == 0) return -1;
		int N = getElementsCount();
		// Objects are matched by identity, so the grid must hold the same instances as tableData.
		for (int i = 0; i < N; i ++)
		    if (tableData.elementAt(i) == getCellValue(selectedItems[0].row, selectedItems[0].column))
		    return i;
		return -1;
	}
	/**
	 * Returns the indices of the selected objects.
	 *
	 * @return the indices in the same order as that of selection.
	 */
	public int[] getSelectedObjectIndices()
	{
		TableCell[] selection = getSelectedCells();
		int N = selection.length;
		if (N == 0) return new int[0];
		int[] indices = new int[N];
		for (int i = 0; i < N; i++)
		    {
			indices[i] = indexOf(getCellValue(selection[i].row, selection[i].column));
		    }
		return indices;
	}
	/**
	 * Return an array of the currently selected files and directories as
	 * Objects.
	 *
	 * @return The Objects array.
	 */
	public Object[] getSelectedObjects()
	{
		TableCell[] indices = getSelectedCells();
		int length = indices.length;
		if (length == 0) return new Object[0];
		Object[] elements = new Object[length];
		for (int i = 0; i < length; i++)
		    {
			elements[i] = getCellValue(indices[i].row, indices[i].column);
		    }
		return elements;
	}
	/**
	 * The implementation of the PComponent view component of the extended
	 * FileChooserView.
	 *
	 * @return The PComponent instance.
	 */
	public PComponent getViewComponent()
	{
	    return this;
	}
	public int getVisibleColumnCount()
	{
	    return visibleColumns;
	}
	/**
	 * Returns the index of the given object in the data list or -1 if there is no
	 * such.
	 *
	 * @param obj the object we talk about.
	 * @return its index.
	 */
	public int indexOf(Object obj)
	{
		int size = tableData.size();
		for (int i = 0; i < size; i++)
		    {
			if (tableData.elementAt(i) == obj)
			    return i;
			}
		return -1;
	}
	public void initNetwork()
	{
	    if (!netInit)
		{
			try
			    {
				// The network helpers are optional and looked up by reflection. Any failure sets
				// netFailed, which turns every network call in this class into a no-op.
				Class clazz = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
				if (clazz != null)
				    {
					setCurrentNetContent = clazz.getMethod("setCurrentNetContent", new Class[] {
					    (pFileChooserClass != null ? pFileChooserClass :
						(pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))),
					    (objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))),
					    (treeComboBoxClass != null ? treeComboBoxClass : (treeComboBoxClass = loadClass("com.zalnoren.pgui.PTreeComboBox")))});
			    editingIconTableNetContentCanceled = clazz.getMethod("editingIconTableNetContentCanceled", new Class[] {
			    (pFileChooserClass != null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))),
				(fileIconTableClass != null ? fileIconTableClass : (fileIconTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable"))),
				(changeEventClass != null ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent")))
				});
			    editingIconTableNetContentStopped = clazz.getMethod("editingIconTableNetContentStopped", new Class[] {
			    (pFileChooserClass != null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))),
				(fileIconTableClass != null ? fileIconTableClass : (fileIconTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable"))),
				(changeEventClass != null ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent")))
				});
			    netValueChanged = clazz.getMethod("netValueChanged", new Class[] {
			    (pFileChooserClass != null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))),
				(objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))),
				(textFieldClass != null ? textFieldClass : (textFieldClass = loadClass("com.zalnoren.pgui.PTextField"))),
				Integer.TYPE,
				(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
				});
			    isNetworkListed = clazz.getMethod("isNetworkListed", new Class[] {
				(objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))
				});
			    canModifyNetContent = clazz.getMethod("canModifyNetContent", new Class[] {
				(objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))
				});
			    prepareNetworkPreview = clazz.getMethod("prepareNetworkPreview", new Class[] {
				(objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")))});
				    }
			    }
		    catch (Throwable e)
			{
			    netFailed = true;
			}
		// Runs once per instance whether or not loading succeeded.
		netInit = true;
		}
	}
	/**
	 * Installs this view into the given file chooser: builds the table model,
	 * columns, renderer and editor and registers the listeners.
	 *
	 * @param par
	 *                The PFileChooser that has installed this View.
	 * @see PFileChooser
	 */
	public void install(PFileChooser par)
	{
		fileChooser = par;
		tableModel = new TableModelImpl();
		setModel(tableModel);
		setEditable(false);
		setResizeMode(0);
		renderer = new FileIconRenderer();
		tableCellEditor = new FileIconEditor(this, renderer);
		// Four clicks start editing, so ordinary single and double clicks do not.
		tableCellEditor.setClickCountToStart(4);
		// Columns are created for the current visibleColumns, so install() must run again whenever
		// that count changes.
		columns = new TableColumn[visibleColumns];
		int N = columns.length;
		for (int i = 0; i < N; i++)
		    {
			columns[i] = new TableColumn(i);
			tableModel.addColumn(columns[i]);
		    }
		headers = new Vector(visibleColumns);
		for (int i = 0; i < visibleColumns; i++)
		    headers.addElement("");
		rows = new Vector();
		tableModel.setData(rows, headers);
		// A zero-size header hides the empty column titles.
		getHeader().setPreferredSize(new Dimension(0,0));
		for (int i = 0; i < visibleColumns; i++)
		    {
			TableColumn col = getColumn(i);
			if (col != null)
			    {
				col.setCellRenderer(renderer);
				col.setCellEditor(tableCellEditor);
			    // 103 pixel columns with 60 pixel rows give icon-sized cells.
			    col.setPreferredWidth(103);
				}
		    }
		setRowHeight(60);
		setGridLinesVisible(false, false);
		getSelectionModel().addTableSelectionListener(this);
		addMouseListener(par.getFileOperations());
		registerKeyboardAction(new ScrollAction(-1), KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0), 2);
		registerKeyboardAction(new ScrollAction(1), KeyStroke.getKeyStroke(KeyEvent.VK_END,0), 2);
		initNetwork();
	}
	/**
	 * The method indicating a selection was made.
	 *
	 * @return true if it was so.
	 */
	public boolean isSelectionMade()
	{
	    return tableCellEditor.isSelectionMade();
	}
	/**
	 * Gets the exact index of the object by the X and Y coordinate of the mouse
	 * click. Returns -1 if such instance is not found.
	 *
	 * @param pos
	 *                The position of the event we check.
	 *
	 * @return The index of the object occupying the specified coordinates.
	 */
	public int locateIndex(Point pos)
	{
		// x holds the vertical coordinate and finds the row; y holds the horizontal one and finds
		// the column.
		int x = pos.y;
		int y = pos.x;
		int row = getRowAtY(x);
		int col = getColumnAtX(y);
		int result = -1;
		if ((row != -1) && (col != -1))
		    {
			Object obj = getCellValue(row, col);
			result = indexOf(obj);
		    }
		return result;
	}
	public void lookAndFeelChanged(LookAndFeelEvent e)
	{
	    // The UI tree is updated only while the component has no peer.
	    if (!isDisplayable())
		PGUIUtilities.updateComponentTreeUI(this);
	}
	/**
	 * Check whether component is not selected
	 *
	 * @return true if no selection, false otherwise
	 */
	public boolean noSelection()
	{
	    return isSelectionEmpty();
	}
	/**
	 * Method called when the view is activated to listen to its viewport
	 * and adjust the number of visible columns.
	 */
	public void notifyActivated()
	{
		Container parent = getParent();
		if ((parent != null) && (parent instanceof PViewport))
		    {
			this.parent = (PViewport)parent;
			// Removing before adding keeps repeated activations from registering the listener
			// twice.
			this.parent.removeComponentListener(this);
			this.parent.addComponentListener(this);
			int canDisplay = checkAvailableSpace();
			if ((canDisplay != -1) && (canDisplay != getVisibleColumnCount()))
			    {
				setVisibleColumnCount(canDisplay);
			    }
		    }
	}
	/**
	 * Removes an object by index from the data array.
	 *
	 * @param index
	 *                The index of the object we want to remove.
	 */
	public void removeObject(int index)
	{
		// Every later cell shifts, so the whole grid is rebuilt from the remaining data. cached is
		// true, so buttons are set as for a folder.
		tableData.removeElementAt(index);
		clearSelected();
		Object[] array = new Object[tableData.size()];
		tableData.copyInto(array);
		setDataList(array, true);
	}
	/**
	 * Starts renaming the single selected object.
	 */
	public void rename()
	{
		int[] selInds = getSelectedObjectIndices();
		// Only a single selected object can be renamed. Blank placeholder names are skipped.
		if (selInds.length != 1) return;
		int index = getSelectedObjectIndex();
		if (index == -1) return;
		Object[] selec = getSelectedObjects();
		Object obj = selec[0];
		boolean netListed = false;
		if (!netFailed)
		try
		    {
			Boolean bln = (Boolean)isNetworkListed.invoke(null, new Object[] {obj});
			if (bln != null)
			    netListed = bln.booleanValue();
		    }
		catch (Throwable t)
		    {
		    }
		// Network entries are flagged, so the edit end is routed to the network helper.
		if (netListed)
		    netEdited = true;
		if(obj != null){
		    editedName = obj.toString();
		    if (editedName.trim().equals("")) return;
		    editCell();
		    editing = true;
		    fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
		}
	}
	/**
	 * Sets anchor cell coresponding to the object with given index in the
	 * dataList.
	 *
	 * @param index
	 *                The index of the object, coresponding to the cell.
	 */
	public void setAnchorObjectIndex(int index)
	{
		TableCell anchorCell = transformIndexToCell(index);
		if (anchorCell != null)
		    setAnchorTableCell(anchorCell);
	}
	/**
	 * Sets the index of the folder that is being created.
	 *
	 * @param newCreatingRow
	 *                New value of the creatingRow variable.
	 */
	public void setCreatingRow(int newCreatingRow)
	{
	    creatingRow = newCreatingRow;
	    if (newCreatingRow == -1)
		{
		    creatingColumn = -1;
		    return;
		}
	    // creatingRow is a data index, so its grid row is index / visibleColumns. Index 7 with 5
	    // columns is searched in row 1. The column is found by identity and stays -1 if not found.
	    Object obj = tableData.elementAt(creatingRow);
	    for (int i = 0; i < visibleColumns; i++)
		{
		    if (obj == getCellValue(creatingRow/visibleColumns, i))
			{
			    creatingColumn = i;
			    break;
			}
		    creatingColumn = -1;
		}
	}
	/**
	 * Sets the cut objects; the given data indices are stored as row and
	 * column pairs.
	 *
	 * @param indices
	 *                The new array value.
	 */
	public void setCutIndices(int[] indices)
	{
		if (indices != null)
		    {
			// Two ints per cut object, row then column. With 5 columns, data index 7 is stored as
			// 1, 2.
			cutIndices = new int[indices.length*2];
			int indLength = indices.length;
			int totalRows = getRowCount();
			int totalCols = getColumnCount();
			for (int i = 0, j = 0; i < indLength; i++)
			    {
				Object obj = tableData.elementAt(indices[i]);
				for (int k = 0; k < totalRows; k++)
				    {
					for (int kk = 0; kk < totalCols; kk++)
					    {
						if (obj == getCellValue(k, kk))
						    {
							cutIndices[j] = k;
							cutIndices[j+1] = kk;
							j+=2;
							break;
						    }
					    }
				    }
			    }
		    }
		else
		    cutIndices = indices;
		repaint();
	}
	/**
	 * Sets new data list to the table.
	 *
	 * @param newData
	 *                The new data array.
	 * @param cached
	 *                false when drives are listed; decides which action
	 *                buttons are enabled.
	 */
	public void setDataList(Object[] newData, boolean cached)
	{
		// A null array empties both the grid and the data list and leaves the button states
		// untouched.
		if (newData == null)
		    {
			rows.removeAllElements();
			tableData.removeAllElements();
			return;
		    }
		int length = newData.length;
		if (length == 0)
		    {
		    clearSelected();
		    }
		tableData.removeAllElements();
		boolean netListed = false;
		boolean entered = true;
		for (int k = 0; k < length; k++)
		    {
			// Only newData[0] is probed. Its answer decides for the whole list whether it is
			// network content and whether it may be modified. Probing repeats each pass only while
			// netListed is still false.
			if (!netListed && !netFailed)
			    {
				try
				    {
					Object value = null;
					if (newData[0] instanceof FileInfo)
					value = isNetworkListed.invoke(null, new Object[] {((FileInfo)newData[0]).file});
					if (value != null)
					    netListed = ((Boolean)value).booleanValue();
				    }
				catch (Throwable t)
				    {
				    }
				try
				    {
					Object value = null;
					if (newData[0] instanceof FileInfo)
					value = canModifyNetContent.invoke(null, new Object[] {((FileInfo)newData[0]).file});
					if (value != null)
					    entered = ((Boolean)value).booleanValue();
				    }
			    catch (Throwable t)
				{
				}
			    }
		if (newData[k] instanceof FileInfo)
		    tableData.addElement(((FileInfo)newData[k]).file);
		else
		    tableData.addElement(newData[k]);
		    }
		// For a drive listing (cached false) that is neither empty nor network content, a network
		// entry is appended to both the data list and the grid. It is added only when the chooser
		// has the network enabled.
		if (!netListed && !cached && (length != 0) && fileChooser.isNetworkEnabled())
		    {
			DriveObject dObj = new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"),
			    2);
			Vector vec = new Vector(length+1);
			for (int i = 0; i < length; i++)
			    vec.addElement(newData[i]);
			newData = new Object[vec.size()+1];
			vec.copyInto(newData);
			newData[newData.length-1] = dObj;
			length = newData.length;
			tableData.addElement(dObj);
		    }
		rows.removeAllElements();
		// Lays the flat list out row by row, visibleColumns entries per row. With 5 columns and 12
		// entries the rows hold entries 0-4, 5-9 and 10-11. The last row is padded with empty
		// FileObjectImpl placeholders so every row has a value in each column.
		for (int i = 0; i < length; i++)
		    {
			Vector newRow = new Vector(visibleColumns);
			for (int j = i; (j < i + visibleColumns) && (j < length); j++)
			    {
				if (newData[j] instanceof FileInfo)
				    newRow.addElement(((FileInfo)newData[j]).file);
				else
				    newRow.addElement(newData[j]);
			    }
			int nowSize = newRow.size();
			if (nowSize < visibleColumns)
			    {
				for (int j = nowSize; j < visibleColumns; j++)
				    {
					newRow.addElement(new FileObjectImpl(""));
				    }
			    }
			// The loop's own i++ adds one more, so for more than one column the next row starts
			// visibleColumns entries later.
			i += visibleColumns > 1 ? (visibleColumns - 1) : 1;
			rows.addElement(newRow);
		    }
		updateTable();
		    setEditable(cached || entered);
		// cached true means a folder listing. Making a directory also depends on the folder being
		// writable and on the drive view not being selected. Any other listing disables delete and
		// rename and enables up and mkdir only for network content or an empty list.
		if (cached)
		    {
			boolean enabled;
			if (curDir == null)
				enabled = true;
			else
				enabled = curDir.canWrite() && !fileChooser.isMyComputerSelected();
			fileChooser.getActionButton("MKDIR_CMD").setEnabled(enabled);
			fileChooser.getActionButton("UP_CMD").setEnabled(true);
			if (noSelection())
			    {
				fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
			    }
		    }
		else
		    {
			fileChooser.getActionButton("UP_CMD").setEnabled(netListed || (length == 0));
			fileChooser.getActionButton("MKDIR_CMD").setEnabled(entered && netListed || (length == 0));
			fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
			fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
		    }
	}
	public void setEditable(boolean value)
	{
	    super.setEditable(value);
	}
	public void setMultipleSelectionEnabled(boolean value)
	{
	    setSelectionMode(value ? 1 : 0);
	}
	/**
	 * Selects the object with the given index and scrolls it into view.
	 *
	 * @param index
	 *                The index of the object in the data list.
	 */
	public void setNameIndex(int index)
	{
		setSelectedObjectIndex(index);
		ensureObjectIndexIsVisible(index);
	}
	/**
	 * Sets the currently selected object in the component.
	 *
	 * @param index
	 *                the index given.
	 */
	public void setSelectedObjectIndex(int index)
	{
		TableCell cell = transformIndexToCell(index);
		if (cell != null)
		    {
			setSelection(cell, cell);
			setAnchorTableCell(cell);
		    }
	}
	/**
	 * Sets the selected indices to the indices given.
	 *
	 * @param indices
	 *                the indices given.
	 */
	public void setSelectedObjectIndices(int[] indices)
	{
		int N = indices.length;
		if (N == 0) return;
		TableCell[] selected = new TableCell[N];
		clearSelection();
		// Selecting as many indices as there are entries is taken to mean everything is selected.
		if (N == tableData.size())
		    {
			selectAll();
			return;
		    }
		for (int i = 0; i < N; i ++)
		    {
			Object obj = getElementAt(indices[i]);
			int rows = getRowCount();
			for (int j = 0; j < rows; j++)
			    {
			    for (int k = 0; k < visibleColumns; k++)
				{
				if (obj == getCellValue(j, k))
				    {
					selected[i] = new TableCell(j, k);
					selectionModel.addSelection(selected[i], selected[i]);
					break;
				    }
				}
			    }
		    }
		// The last requested object becomes the anchor.
		setAnchorTableCell(selected[N-1]);
	}
	/**
	 * Mutator method for selectionMade indicator.
	 *
	 * @param value
	 *                The new selection indicator state.
	 */
	public void setSelectionMade(boolean value)
	{
	    tableCellEditor.setSelectionMade(value);
	}


	/**
	* Set number of visible columns
	* @param count number of visible colmns
	*/
	public void setVisibleColumnCount(int count)
	{
	    // Changing the count rebuilds the table. Cut and selected objects are saved as data
	    // indices first, because their cells move when the row width changes.
	    if (count == visibleColumns)
		return;
	    visibleColumns = count;
	    // backup cut and selected indices
	    PFileChooser old = fileChooser;
	    int[] cutIndices = getCutIndices();
	    int[] cutObjectIndices = null;
	    int[] selectedObjectIndices = getSelectedObjectIndices();
	    if (cutIndices != null)
		{
		    // Converts each saved (row, column) pair back to a data index while the old grid is
		    // still in place.
		    cutObjectIndices = new int[cutIndices.length / 2];
		    int pos = 0;
		    for (int i = 0; i < cutIndices.length; i+=2)
			{
			    Object value = getCellValue(cutIndices[i], cutIndices[i + 1]);
			    int index = tableData.indexOf(value);
			    if (index != -1)
				{
				    cutObjectIndices[pos] = index;
				    pos ++;
				}
			}
		}
	    // reinstall the table
	    uninstall(fileChooser);
	    install(old);
	    resizeColumns(-1);
	    notifyActivated();
	    // restore data
	    if (fileChooser.isMyComputerSelected())
		{
		    setDataList(fileChooser.getFileSystem().getSystemDrives(), false);
		}
	    else if (fileChooser.getCurrentNetObject() != null)
		{
		    if (!netFailed)
			{
			    try
				{
				    setCurrentNetContent.invoke(null, new Object[] {
					fileChooser,
					    fileChooser.getCurrentNetObject(),
					    fileChooser.getTreeComboBox()
					    });
				// restore selection
				    if (selectedObjectIndices.length > 0)
					{
					    setSelectedObjectIndices(selectedObjectIndices);
					}
				}
			    catch(Throwable t)
				{
				}
			}
		}
	    else
		{
		// current folder
		    fileChooser.setCurrentDirectory(fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir()));
		    // restore cut and selected object indices
		    if (cutObjectIndices != null)
			{
			    setCutIndices(cutObjectIndices);
			}
		    if ((selectedObjectIndices != null) && (selectedObjectIndices.length != 0))
			{
			    setSelectedObjectIndices(selectedObjectIndices);
			}
		}
	}
	/**
	 * Sorts the given FileInfo array in ascending order with the given sorter.
	 *
	 * @param sorter
	 *                The FileSorter that is managing the sorting for the file
	 *                chooser component.
	 * @param array
	 *                The array we want to sort.
	 * @see FileSorter
	 */
	public void sort(FileSorter sorter, FileInfo[] array)
	{
		// Always sorts ascending, whatever order the sorter had.
		sorter.setSortingAscending(true);
		sorter.sort(array);
	}
	public void stopEdit()
	{
	    stopEditing();
	}
	public void superEditingCanceled(ChangeEvent e)
	{
	    super.editingCanceled(e);
	}
	public void superEditingStopped(ChangeEvent e)
	{
	    super.editingStopped(e);
	}
	private TableCell transformIndexToCell(int index)
	{
		if ((index >= 0)  && (index < tableData.size()))
		    {
			Object obj = tableData.elementAt(index);
			if (obj != null)
			    {
				int rows = getRowCount();
				for (int i = 0; i < rows; i++)
				    {
			for (int j = 0; j < visibleColumns; j++)
			    {
				if (obj == getCellValue(i, j))
				    {
					return new TableCell(i, j);
				    }
			    }
				    }
			    }
		    }
		return null;
	}
	/**
	 * De-installs the settings made by install. De registers the
	 * <code>FileOperations</code> and the <code>TableSelectionListener</code>
	 * for this view.
	 *
	 * @param par
	 *                The PFileChooser that uses this View.
	 */
	public void uninstall(PFileChooser par)
	{
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,0));
		if (parent != null)
		    parent.removeComponentListener(this);
		getSelectionModel().removeTableSelectionListener(this);
		removeMouseListener(par.getFileOperations());
		rows.removeAllElements();
		headers.removeAllElements();
		tableCellEditor = null;
		renderer = null;
		tableModel = null;
		parent = null;
		// Callers that reinstall must keep their own reference to the chooser.
		fileChooser = null;
	}
	public void unregisterKeys()
	{
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,KeyEvent.SHIFT_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,KeyEvent.SHIFT_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,KeyEvent.CTRL_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,KeyEvent.SHIFT_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,KeyEvent.CTRL_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,KeyEvent.SHIFT_MASK));
	}
	/**
	 * Updates the UI and removes the default key bindings of the table.
	 */
	public void updateUI()
	{
	    super.updateUI();
	    // Removes the listed key bindings again each time the UI is updated.
	    unregisterKeys();
	}
	/**
	 * This method is called when the state of the selection model changes. All
	 * selection depending actions happen here: the action buttons are
	 * enabled or disabled and the TextField displaying the current selection
	 * information is set with proper text.
	 *
	 * @param mouseEvent
	 *                The occurred event.
	 */
	public void valueChanged(TableSelectionEvent mouseEvent)
	{
		// The chooser's selection timer is stopped on every selection change.
		super.valueChanged(mouseEvent);
		fileChooser.stopSelectionTimer();
		selectField = fileChooser.getTextField();
		// While a cell is being edited, rename stays disabled and the editor text is kept. A
		// repeated edit also pulls the selection back to the edited cell.
		if (isEditing())
		    {
			fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
			Object obj = tableCellEditor.getValue();
			int row = getSelectedRow();
			if ((row > -1) && (row < getRowCount()) && (oldRow != getSelectedRow()))
			    {
				if (isEditing)
				    {
					TableCell oldCell = new TableCell(oldRow, oldColumn);
					setSelection(oldCell, oldCell);
					setAnchorTableCell(oldCell);
				    }
			    }
			if (tableCellEditor != null)
			    tableCellEditor.setValue(obj);
			return;
		    }
		int[] rowz = getSelectedObjectIndices();
		// Repeated events with the same object selection are ignored. The first event always
		// passes, because old starts null.
		if (compareRows(old, rowz)) return;
		old = rowz;
		TableCell[] indices = getSelectedCells();
		int length = indices.length;
		if ((fileChooser.getUserPanel() != null) && !fileChooser.isCreatingDirectory())
			{
				Object[] objs = getSelectedObjects();
				Object[] sent = null;
				boolean mynet = false;
				// The user panel gets the network helper's preview array when the helper is
				// available. Otherwise it gets the raw selected objects.
				if (!netFailed)
				try
				    {
					Object value = prepareNetworkPreview.invoke(null, new Object[]{objs});
					if (value != null)
					    sent = (Object[])value;
					mynet = true;
				    }
		    catch (Throwable t)
			{
			}
		fileChooser.getUserPanel().notifyListChange(mynet ? sent : objs, length);
			}
		if (length == 0)
		    {
			fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
			fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
			return;
		    }
		Object last = getCellValue(indices[0].row, indices[0].column);
		fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
		fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
		boolean creatingDir = fileChooser.isCreatingDirectory();
		boolean netListed = false;
		if (!netFailed)
		try
		    {
			Boolean bln = (Boolean)isNetworkListed.invoke(null, new Object[] {last});
			if (bln != null)
			    netListed = bln.booleanValue();
		    }
		catch (Throwable t)
		    {
		    }
		// For network entries, the text field gets the string built by chaining the helper's
		// result across all selected objects.
		if (netListed)
		    {
			Object chain = "";
			fileChooser.getActionButton("DELETE_CMD").setEnabled(true);
			for (int i = 0; i < length; i++)
			    {
				Object obj = getCellValue(indices[i].row, indices[i].column);
				try
				    {
					Object value = netValueChanged.invoke(null, new Object[] {
				    fileChooser,
					obj,
					selectField,
					new Integer(length),
					chain
					    });
			if (value != null)
			    chain = value.toString();
		    }
			    catch (Throwable t)
				{
				}
			    }
			selectField.setText(chain.toString());
			return;
		    }
		if (last instanceof FileObject)
		    {
			if (length != 1)
			    {
				String buffer = "";
				fileChooser.getActionButton("DELETE_CMD").setEnabled(!creatingDir);
				for (int i = 0; i < length; i++)
				    {
					FileObject entry = (FileObject)getCellValue(indices[i].row, indices[i].column);
					// Chooser type 0 leaves directories out of the name text.
					if ((fileChooser.getFileChooserType() != PFileChooser.FILE) || !entry.isDirectory())
					{
					if (!entry.getName().trim().equals(""))
					    {
						String item = entry.getName();
						// Several names are shown quoted and space separated, as in "a" "b".
						buffer = buffer + "\"" + item + "\" ";
						fileChooser.setMemoText(buffer);
					    }
					    }
				    }
				String nowMemo = fileChooser.getMemoText();
				// Text already in the memo is kept in front, quoted, unless the new list already
				// contains it.
				if (!nowMemo.trim().equals("") && (buffer.indexOf(nowMemo) == -1))
				    {
					if (!nowMemo.trim().endsWith("\""))
					    nowMemo = "\""+nowMemo+"\" ";
					buffer = nowMemo+buffer;
				    }
				selectField.setText(buffer);
				return;
			    }
			FileObject object = (FileObject)last;
			// Rename and delete need exactly one writable, non-placeholder entry and no folder
			// creation in progress.
			fileChooser.getActionButton("RENAME_CMD").setEnabled(!creatingDir &&
			    !object.getName().trim().equals("") && object.canWrite());
			fileChooser.getActionButton("DELETE_CMD").setEnabled(!creatingDir &&
			    !object.getName().trim().equals("") && object.canWrite());
			if ((fileChooser.getFileChooserType() != PFileChooser.FILE) || !object.isDirectory())
			    {
				String buffer = object.getName();
				if (!buffer.trim().equals(""))
				    {
					selectField.setText(buffer);
					fileChooser.setMemoText(buffer);
				    }
			    }
		    }
		else if (last instanceof DriveObject)
		    {
			// Drives are never edited in place.
			setEditable(false);
			if (length != 1)
			    {
				String buffer = "";
				for (int i = 0; i < length; i++)
				    {
					DriveObject drive = (DriveObject)getCellValue(indices[i].row, indices[i].column);
					if (fileChooser.getFileChooserType() != PFileChooser.FILE)
					    {
						String item = drive.getName();
						buffer = buffer + "\"" + item + "\" ";
						fileChooser.setMemoText("");
					    }
				    }
				String nowMemo = fileChooser.getMemoText();
				if (!nowMemo.trim().equals("") && (buffer.indexOf(nowMemo) == -1))
				    {
					if (!nowMemo.trim().endsWith("\""))
					    nowMemo = "\""+nowMemo+"\" ";
					buffer = (buffer.trim().equals("") ? nowMemo : nowMemo+buffer);
				    }
				selectField.setText(buffer);
				return;
			    }
			DriveObject obj = (DriveObject)last;
			if (fileChooser.getFileChooserType() != PFileChooser.FILE)
			    selectField.setText(obj.getName());
		    }
	}
	/**
	 * Class objects cached for initNetwork() lookups, loaded on first use.
	 */
	static Class stringClass;
	static Class textFieldClass;
	static Class objectArrayClass;
	static Class pFileChooserClass;
	static Class objectClass;
	static Class treeComboBoxClass;
	static Class fileIconTableClass;
	static Class changeEventClass;
}

/*
 * Shows a file chooser's directory or drive listing as a four-column table (name, size, type,
 * modified) and handles selection, sorting and in-place renaming or folder creation. install
 * builds the model, renderer, editor and columns, hooks header clicks, selection and mouse events,
 * and must run before the other methods, since it sets fileChooser, rows and data; uninstall
 * undoes it. setDataList turns listing entries into display rows in rows and, for file and network
 * listings, keeps the matching file objects in data. A header click re-sorts the array last given
 * to sort() and refills the table. Ending an edit calls the chooser's file system to rename or
 * create a folder and reloads the directory. Network listings go through NetUtils methods looked
 * up by reflection, and every such call is skipped once that lookup has failed.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

/**
 * The table is its own listener for header clicks (actionPerformed), row selection (valueChanged)
 * and look-and-feel changes, so each of these events arrives through a method of this class.
 */
public class FileTable extends PTable implements TableSelectionListener, FileChooserView, ActionListener, LookAndFeelListener{
   
    /**
     * The table model that holds the data.
     */
    protected TableModelImpl tableModel;
    /**
     * The file chooser the table belongs to.
     */
    protected PFileChooser fileChooser;    
    /**
     * Created on the first call to getFileInfo from the localized date pattern, then reused for
     * every later row.
     */
    protected SimpleDateFormat format;
    /**
     * headers holds the four localized column titles. rows holds one four-element Vector per table
     * row (entry object, size text, type text, modified text), and install hands this same Vector
     * to the model, so changes here appear once updateTable runs.
     */
    protected Vector headers, rows;
    /**
     * The table cell editor used to rename files in place.
     */
    protected FileTableCellEditor tableCellEditor;    
    /**
     * creatingRow is -1 when no new folder is being made; while it is anything else, both
     * getFileInfo overloads label every row they build as a folder.
     */
    protected int creatingRow = -1, editedIndex = -1;
    protected PTextField selectField;
    /**
     * Copied from fileChooser.isCreatingDirectory() at the start of each edit end; true means the
     * edited name is for a new folder rather than a rename.
     */
    protected boolean renamed = false;
    /**
     * Refreshed from the chooser's current directory whenever an edit ends; it is the base path
     * for renaming, creating and findIndexOfEquality, and setDataList checks it for write
     * permission.
     */
    protected FileObject curDir = null;
    /**
     * Set after a failed rename or create, so that the next successful edit also clears the
     * chooser's wrong-editing flag.
     */
    protected boolean wrongEditing = false;
    /**
     * setCutIndices stores this array and repaints, so the view is redrawn whenever the set
     * changes.
     */
    protected int[] cutIndices = null;
    protected FileTableCellRenderer renderer;    
    /**
     * editedName is the entry's name before the edit; rename() sets it and editingStopped
     * refreshes it from the cell. size, type and modified are scratch values written by
     * getFileInfo and getDriveInfo before they go into a row.
     */
    String editedName = "", size, type, modified;
    /**
     * True from rename() until the edit is canceled; editingCanceled uses it to re-enable the
     * rename button.
     */
    boolean editing = false;
    TableColumn fileColumn, sizeColumn, typeColumn, modifiedColumn;
    /**
     * Cell of the most recent edit end; valueChanged pulls the selection back to it while a failed
     * edit is reopened, and processMouseEvent compares the clicked row with it.
     */
    int oldRow = -1, oldColumn = -1;
    /**
     * Not the same as isEditing(): this flag is true only while the editor has been reopened after
     * a failed rename or create, and it tells processMouseEvent and valueChanged to keep the user
     * on that cell.
     */
    boolean isEditing = false;
    /**
     * Last selected rows that valueChanged handled; an identical selection event is ignored.
     */
    int[] old;
    ImageIcon sortasc, sortdesc;
    /**
     * Index of the column the listing is sorted by, from 0 to 3, or -1 when a header's action
     * command is not a number.
     */
    int sortedColumn = 0;
    /**
     * File objects in display order for file and network listings; drive listings leave it empty,
     * so header clicks then do nothing.
     */
    Vector data;
    FileSorter sorter;
    /**
     * Set by rename() when the selected entry is network-listed; the next edit end then goes to
     * NetUtils instead of the local file system and resets it.
     */
    protected boolean netEdited = false;

    /**
     * Constructor. Registers the table for look and feel changes.
     */
    public FileTable() {
        // Registration happens at construction, before install, so the table hears look-and-feel
        // changes from the start.
        UIManager.addLookAndFeelListener(this);
    }

    /**
     * Handles a header click. It remembers the selected objects, toggles or resets the sort
     * direction, moves the sort icon, re-sorts the array last passed to sort(), refills the table
     * from it and selects the remembered objects again at their new rows.
     */
    public void actionPerformed(ActionEvent e) {
        FileObject[] objects = new FileObject[data.size()];
        boolean isNetworkListed = fileChooser.isNetworkListed();
        // data is empty for an empty or drive listing, so no sort runs and the selection is left
        // as it is.
        if (objects.length == 0) return;//we don't sort empty table
        data.copyInto(objects);
        int[] indices = getSelectedRows();
        Vector selectedObjects = new Vector(indices.length);
        for (int i=0; i<indices.length; i++)
            selectedObjects.addElement(data.elementAt(indices[i]));
        //now sort the table according to the column clicked
        if (sorter != null) {
            int column = -1;
            boolean isWorkstation = false;
            if (isNetworkListed) {
                try {
                    // For network listings only the first entry is asked whether it is a
                    // workstation; any failure is printed and leaves isWorkstation false.
                    Object obj = isWorkstationMethod.invoke(null, new Object[] {objects[0]});
                    if (obj != null)
                        isWorkstation = ((Boolean) obj).booleanValue();
                } catch (Throwable ex) {ex.printStackTrace();}
            }
            // The header's action command carries the column index, for example "2" gives 2; a
            // non-numeric command leaves -1, which skips the sort below.
            try {column = Integer.decode(e.getActionCommand()).intValue();} catch (NumberFormatException ex) {}
            // Workstation listings may only be sorted by name, so clicks on any other header are
            // ignored.
            if (isWorkstation) {
                if (column != 0)
                    return;
            }
            // Clicking the sorted column again flips the direction; any other column starts
            // ascending. Clicking column 1 twice sorts it ascending, then descending.
            if (sortedColumn == column)
                sorter.setSortingAscending(!sorter.isSortingAscending());
            else
                sorter.setSortingAscending(true);
            sortAscending = sorter.isSortingAscending();
            sortedColumn = column;
            // Icons are cleared on all four headers first so that only the clicked header shows a
            // direction.
            for (int i=0; i<4; i++)
                ((PLabel) getColumn(i).getHeaderRenderer()).setIcon(null);
            ((PLabel) getColumn(column).getHeaderRenderer()).setIcon((sortAscending) ? sortasc : sortdesc);
            getHeader().repaint();
            if (column != -1) {
                long begin = System.currentTimeMillis();
                // The array is sorted in place and then rebuilt into rows and data as a file list.
                sorter.sort(current, column);
                setDataList(current, true);
            }
        }
        // Rows are reselected by Vector.contains, that is by equals, so the same files stay
        // selected after they move.
        clearSelected();
        for (int i=0; i<getRowCount(); i++) {
            if (selectedObjects.contains(data.elementAt(i)))
                addRowSelectionInterval(i, i);
        }
    }

    /**
     * Only appends a display row; the table is not refreshed here.
     */
    public void addObject(java.lang.Object obj) {
        rows.addElement(getFileInfo((FileObject) obj));
    }

    public void cancelEdit() {
        cancelEditing();
    }

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can sit inside the
     * field-caching expressions of initNetwork and install.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void clearSelected() {
        clearSelection();
    }

    /**
     * True only when both arrays exist, have the same length and hold the same indices in the same
     * order; {1,3} against {1,3} is true, against {3,1} false.
     */
    private final boolean compareRows(int[] oldRows, int[] rows) {
        if (oldRows == null || rows == null) return false;
        if (oldRows.length != rows.length) return false;
        int len = rows.length;
        boolean compare = true;
        for (int i=0; i<len; i++) {
            if (oldRows[i] != rows[i]) {
                compare = false;
                break;
            }
        }
        return compare;
    }

    public void edit() {
        editCell();
    }

    public void editCell(int row, int column, EventObject event) {
        // A request made while an editor is already open is ignored, so a second edit cannot
        // replace the first.
        if (!isEditing()) super.editCell(row, column, event);
    }
    
        
    public boolean editing() {
        return isEditing();
    }
    
    /**
     * Ends an edit without applying it. Network edits go to NetUtils; otherwise a new-folder
     * placeholder is dropped and the directory reloaded, and the edited entry is selected again by
     * name, or the selection cleared and the view scrolled to the top.
     */
    public void editingCanceled (ChangeEvent e) {
        // curDir and renamed are read before anything else because the cleanup below depends on
        // both.
        curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
        renamed = fileChooser.isCreatingDirectory();
        if (netEdited) {
            if (!netFailed) {
                try {editingTableNetContentCanceled.invoke(null, new Object[] {fileChooser, this, e, rows});}
                catch (Throwable ex) {}
            }
            netEdited = false;
            isEditing = false;
            return;
        }                        
        super.editingCanceled (e);
        if (fileChooser != null) {
            if (editing) {
                fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
                editing = false;
            }
            setCreatingRow(-1);
            String path = curDir.getPath();
            if (!path.endsWith(File.separator))
                path += File.separator;
            if (renamed) {
                // The last row is removed, which this code treats as the unfinished new-folder
                // row.
                if (rows.size() > 0)
                    rows.removeElementAt(rows.size() - 1);
                fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
                renamed = false;
                fileChooser.setCreatingDirectory(renamed);
                fileChooser.setCurrentDirectory(curDir);
            }
            // The old and the new name passed here are the same path.
            fileChooser.getFileSystem().setFileName(path + editedName, path + editedName);
            // Looks the entry up by its original name; when it is not found, nothing is selected
            // and row 0 becomes the anchor.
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
        // The rename button comes back only when some row is still selected.
        if (!noSelection())
            fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
    }

    /**
     * Applies an edit. An unchanged name on a rename is treated as a cancel. Otherwise the file is
     * renamed or the folder created under curDir; on failure an error dialog is shown and the
     * editor is either reopened with the typed name or dropped, and on success the directory is
     * reloaded and the new name selected.
     */
    public void editingStopped(ChangeEvent e) {
        int row = getEditingRow();
        int column = getEditingColumn();
        oldRow = row; 
        oldColumn = column;
        // The chooser is told which row was edited before any branch returns, network edits
        // included.
        fileChooser.setLastEditedIndex(row);
        curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
        renamed = fileChooser.isCreatingDirectory();
        if (netEdited) {
            if (!netFailed) {
                try {editingTableNetContentStopped.invoke(null, new Object[] {fileChooser, this, e});}
                catch (Throwable ex) {}
            }
            netEdited = false;
            isEditing = false;
            return;
        }                        
        boolean recreate = false;
        // The original name is taken from the cell itself, so it matches the row being edited even
        // if editedName was set from another string.
        String fName = ((FileObject) getCellValue(row, column)).getName();
        if (editedName == null || !editedName.equals(fName)) {
            editedName = fName;
        }
        // The typed name is trimmed, so "  a.txt " is treated as "a.txt".
        String name = getCellEditor(row, column).getValue().toString().trim();
        // Renaming "a.txt" to "a.txt" makes no file-system call; the base class cancels and the
        // row is anchored again.
        if (name.equals(editedName) && !renamed) {
            super.editingCanceled(e);
            fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
            //now anchor the corresponding row in the table
            int index = findIndexOfEquality(editedName);            
            if (index != -1) {
                setAnchorTableCell(new TableCell(index, 0));
                requestFocus();
            }
            repaint();
            return;
        }
        String path = curDir.getPath();
        if (!path.endsWith(File.separator))
            path += File.separator;
        boolean result;
        // When a folder is being created, the typed name is the new folder; otherwise it replaces
        // editedName in the same directory.
        if (renamed)
            result = fileChooser.getFileSystem().createDirectory(path + name);
        else
            result = fileChooser.getFileSystem().setFileName(path + editedName, path + name);
        if (!result) {
            FileObject temp = fileChooser.getFileSystem().getFile(path + editedName);
            fileChooser.setWrongEditing(true);
            wrongEditing = true;
            // Finds a row already showing the typed name (ignoring case) whose file exists on
            // disk; used to explain a name clash.
            int i = findIndexOfEquality(name);
            String message2, reason = "";
            if (renamed)
                message2 = PGUIResourceManager.getString("PFileChooser.errorCreateFolder");
            else
                message2 = ((temp.isDirectory()) ? PGUIResourceManager.getString("PFileChooser.errorDirRename") : PGUIResourceManager.getString("PFileChooser.errorFileRename"));
            // An illegal character is reported first; otherwise, if a clash was found, "file
            // exists" is used only for renaming a plain file, and "folder exists" in every other
            // case.
            if (FileOperations.containsIllegalChars(name))
                reason = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
            else if (i != -1)
                reason = ((!temp.isDirectory() && !renamed) ? PGUIResourceManager.getString("PFileChooser.reasonFileExists") : PGUIResourceManager.getString(
                "PFileChooser.reasonDirExists"));
            // With no known reason, the edit is dropped instead of reopened, since retyping would
            // not help.
            if (reason.trim().equals("")) recreate = true;
            StringBuffer sb = new StringBuffer(message2);
            sb.append(name).append(reason);
            String message = sb.toString();
            // The base editor is closed before the dialog opens, so the dialog does not sit over a
            // live editor.
            super.editingCanceled(e);
            POptionPane.showMessageDialog(fileChooser, message, PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
            fileChooser.setButtonsArmed(false);
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            // recreate ends everything and reloads the directory; the other branch keeps the user
            // on the same cell.
            if (recreate) {
                cancelEditing();
                setCreatingRow(-1);
                fileChooser.setCreatingDirectory(false);                
                fileChooser.setCurrentDirectory(curDir);
            } else {
                // The flag is set before editCell so that clicks and selection changes keep the
                // user on this cell; the base editing was canceled above, so editCell can open the
                // editor again.
                isEditing = true;
                editCell(row, column, null);
                // The rejected text goes back into the editor so the user can correct it instead
                // of retyping it.
                getCellEditor(row, column).setValue(name);
            }
        } else {
            setCreatingRow(-1);
            fileChooser.setCreatingDirectory(false);
            // The base class commits the value before the directory is reloaded and the new name
            // searched for.
            super.editingStopped(e);
            fileChooser.setCurrentDirectory(curDir);
            int index = findIndexOfEquality(name);            
            if (index != -1 && index < getRowCount()) {
                selectRows(index, index);
                ensureObjectIndexIsVisible(index);
                requestFocus();
            }
            if (wrongEditing) {
                wrongEditing = false;
                fileChooser.setWrongEditing(false);
            }
            isEditing = false;
        }
    }

    /**
     * Clamps the index into range before scrolling: with 10 rows, 15 becomes 9 and -3 becomes 0;
     * an empty table does nothing.
     */
    public void ensureObjectIndexIsVisible(int index) {
        if (getRowCount() < 1)
            return;
        if (index < 0) index = 0;
        if (index >= getRowCount()) index = getRowCount() - 1;
        scrollRectToVisible(getCellBounds(index, 0));
    }
    
    /**
     * Returns the first row whose column-0 text equals the given name (ignoring case) and whose
     * file exists under curDir, or -1. The parameter hides the field of the same name, so the path
     * tested is built from the argument.
     */
    private final int findIndexOfEquality(String editedName) {
        int i = -1, rowCount = getRowCount();
        String path = curDir.getPath();
        if (!path.endsWith(File.separator))
            path += File.separator;
        for (int j=0; j<rowCount; j++) {
            if (getCellValue(j, 0).toString().equalsIgnoreCase(editedName) && fileChooser.getFileSystem().getFile(path + editedName).exists()) {
                i = j;
                break;
            }
        }
        return i;
    }

    public int getCreatingRow() {
        return creatingRow;
    }    
        
    public int[] getCutIndices() {
        return cutIndices;
    }

    /**
     * Builds a row for a drive: the drive object, an empty size, a floppy label for type 1 or a
     * hard-disk label otherwise, and "not available" for the modified time. A drive named like the
     * localized network label gets that label as its type.
     */
    public Vector getDriveInfo(DriveObject obj) {
        Vector row = new Vector(4);
        row.addElement(obj);
        type = (obj.getType() == 1) 
            ? PGUIResourceManager.getString("FileTable.floppyLabel") : PGUIResourceManager.getString("FileTable.hardDiskLabel");
        if (obj.getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel")))
            type = PGUIResourceManager.getString("PFileChooser.networkLabel");
        modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
        size = "";
        row.addElement(size);                    
        row.addElement(type);
        row.addElement(modified);
        return row;
    }

    public java.lang.Object getElementAt(int index) {
        // Returns null for any index outside rows instead of reading the table.
        return (index >= 0 && index < rows.size()) ? getCellValue(index, 0) : null;
    }

    public int getElementsCount() {
        return getRowCount();
    }

    /**
     * Builds a row from cached listing data without touching the disk. Sizes above 1024 bytes are
     * shown as size/1024 + 1 kilobytes, so 2048 bytes gives "3 KB" and 1500 gives "2 KB", while
     * 1024 stays "1024 bytes". Folders get an empty size.
     */
    public Vector getFileInfo(FileInfo info) {
        Vector row = new Vector(4);
        row.addElement(info.file);
        type = ((info.isDirectory || getCreatingRow() != -1) ? PGUIResourceManager.getString("FileTable.folderLabel")
            : PGUIResourceManager.getString("FileTable.fileLabel"));
        modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
        size = "";
        if (!info.isDirectory) {
            long length = info.size;
            size = (length > 1024) ? ((length / (1024)) + 1) + " " + PGUIResourceManager.getString("UserPanelImpl.kbytesLabel") :
                length + " " + PGUIResourceManager.getString("UserPanelImpl.byteLabel");
        }
        Date date = new Date(info.lastModified);
        if (format == null) format = new SimpleDateFormat(PGUIResourceManager.getString("FileTable.dateFormatLabel"));
        // The modified time is always formatted from info.lastModified here, replacing the "not
        // available" text set above.
        modified = format.format(date);
        row.addElement(size);
        row.addElement(type);
        row.addElement(modified);
        return row;
    }

    /**
     * Builds a row by reading the file from disk. A file that no longer exists keeps an empty size
     * and "not available"; an existing folder gets its date but no size.
     */
    public Vector getFileInfo(FileObject file) {
        Vector row = new Vector(4);
        row.addElement(file);
        type = ((file.isDirectory() || getCreatingRow() != -1) ? PGUIResourceManager.getString("FileTable.folderLabel")
            : PGUIResourceManager.getString("FileTable.fileLabel"));
        modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
        size = "";
        File temp = new File(file.getPath());
        // The size rule is the same as in the FileInfo overload: 5000 bytes gives "5 KB".
        if (temp.exists()) {
            if (temp.isFile()) {
                long length = temp.length();
                size = (length > 1024) ? ((length / (1024)) + 1) + " " + PGUIResourceManager.getString("UserPanelImpl.kbytesLabel") :
                    length + " " + PGUIResourceManager.getString("UserPanelImpl.byteLabel");
            }
            Date date = new Date(temp.lastModified());
            if (format == null) format = new SimpleDateFormat(PGUIResourceManager.getString("FileTable.dateFormatLabel"));
            modified = format.format(date);
        }
        row.addElement(size);
        row.addElement(type);
        row.addElement(modified);
        return row;
    }

    /**
     * Returns the column-0 text after the first "@", so "user@host" gives "host"; text without "@"
     * is returned whole, and an index out of range gives null.
     */
    public String getNameAt(int index) {
        if (index < 0 || index >= getNameCount())
            return null;
        String result = getCellValue(index, 0).toString();
        int i = result.indexOf("@");
        if (i != -1)
            result = result.substring(i + 1);
        return result;
    }

    public int getNameIndex() {
        int index = getSelectedObjectIndex();
        // An index past the last row is reported as -1.
        return (index < getRowCount()) ? index : -1;
    }

    public int getSelectedObjectIndex() {
        return getSelectedRow();
    }
    
    /**
     * NetUtils methods found by initNetwork; any of them may still be null when that lookup
     * failed, which netFailed records.
     */
    Method isNetworkListed, canModifyNetContent, editingTableNetContentCanceled, editingTableNetContentStopped, netValueChanged, addNetObject, prepareNetworkPreview;
    boolean netInit = false, netFailed = false;

    public int[] getSelectedObjectIndices() {
        return getSelectedRows();
    }

    /**
     * The array always has one slot per selected row; when nothing is selected, or the table has
     * fewer rows than the selection, it is returned with every slot null.
     */
    public Object[] getSelectedObjects() {
        int[] indices = getSelectedRows();
        int len = indices.length;
        Object[] sel = new Object[len];
        int rows = getRowCount();
        if (len == 0 || len > rows || rows == 0)
            return sel;
        for (int i=0; i<len; i++)
            sel[i] = getCellValue(indices[i], 0);
        return sel;
    }

    public PComponent getViewComponent() {
        return this;
    }

    /**
     * Matches by name ignoring case against column 0, for file and drive objects only; any other
     * argument, or no match, gives -1.
     */
    public int indexOf(java.lang.Object obj) {
        int index = -1, rowCount = getRowCount();
        Object val;
        for (int i=0; i<rowCount; i++){
            val = getCellValue(i, 0);
            if (obj instanceof FileObject) {
                if (val.toString().equalsIgnoreCase(((FileObject) obj).getName())){
                    index = i;
                    break;
                }
            } else if (obj instanceof DriveObject && val.toString().equalsIgnoreCase(((DriveObject) obj).getName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Looks up the NetUtils methods once; netInit is set even after a failure, so no second
     * attempt is made. Any error sets netFailed, and every network call in this class checks that
     * flag or catches the failure and falls back to local handling.
     */
    public void initNetwork() {
        if (!netInit) {
            try {
                Class netUtilsClass = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
                if (netUtilsClass != null) {
                    // Each parameter type is loaded once into a static field and reused by later
                    // lookups and instances.
                    isNetworkListed = netUtilsClass.getMethod("isNetworkListed", new Class[] {(objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"))});
                    canModifyNetContent = netUtilsClass.getMethod("canModifyNetContent", new Class[] {(objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"))});                
                    editingTableNetContentCanceled = netUtilsClass.getMethod("editingTableNetContentCanceled", new Class [] {
                        (pFileChooserClass != null) ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
                        (fileTableClass != null) ? fileTableClass : (fileTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileTable")), 
                        (changeEventClass != null) ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent")),
                        (vectorClass != null) ? vectorClass : (vectorClass = loadClass("java.util.Vector"))});
                    editingTableNetContentStopped = netUtilsClass.getMethod("editingTableNetContentStopped", new Class [] {
                        (pFileChooserClass != null) ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
                        (fileTableClass != null) ? fileTableClass : (fileTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileTable")), 
                        (changeEventClass != null) ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent"))});
                    netValueChanged = netUtilsClass.getMethod("netValueChanged", new Class [] {
                        (pFileChooserClass != null) ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
                        (objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object")),
                        (pTextFieldClass != null) ? pTextFieldClass : (pTextFieldClass = loadClass("com.zalnoren.pgui.PTextField")), TYPE_INT,
                        (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))});
                    addNetObject = netUtilsClass.getMethod("addNetObject", new Class[] {
                        (vectorClass != null) ? vectorClass : (vectorClass = loadClass(VECTOR_CLASS)), 
                        (objectClass != null) ? objectClass : (objectClass = loadClass(OBJECT_CLASS))});
                    prepareNetworkPreview = netUtilsClass.getMethod("prepareNetworkPreview", new Class [] {
                        (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))});
                    isWorkstationMethod = netUtilsClass.getMethod("isWorkstation", new Class[] {(objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"))});
                }
            } catch (Throwable t) {
                netFailed = true;
            }
            netInit = true;
        }
    }

    /**
     * Installs the component onto the fileChooser param's component.
     * 
     * @param fileChooser the file chooser component this table belongs to
     */
    public void install(PFileChooser fileChooser) {
        // Order matters: the model must be set before columns are added and fetched, and rows is
        // handed to the model so later changes reach the view.
        this.fileChooser = fileChooser;
        data = new Vector();
        sorter = fileChooser.getFileSorter();
        //set table model
        tableModel = new TableModelImpl();
        setModel(tableModel);
        
        setEditable(true);
        setResizeMode(0);
        //set renderer to file table
        renderer = new FileTableCellRenderer();
        tableCellEditor = new FileTableCellEditor(this, renderer);
        // Editing by mouse needs four clicks, so ordinary double clicks do not open the editor.
        tableCellEditor.setClickCountToStart(4);
        
        //set headers, rows and model        
        fileColumn = new TableColumn(0);
        sizeColumn = new TableColumn(1);
        typeColumn = new TableColumn(2);        
        modifiedColumn = new TableColumn(3);
        tableModel.addColumn(fileColumn);
        tableModel.addColumn(sizeColumn);
        tableModel.addColumn(typeColumn);
        tableModel.addColumn(modifiedColumn);       
        //set vector of headers
        headers = new Vector (4);
        headers.addElement(PGUIResourceManager.getString("FileTable.nameLabel"));
        headers.addElement(PGUIResourceManager.getString("FileTable.sizeLabel"));
        headers.addElement(PGUIResourceManager.getString("FileTable.typeLabel"));
        headers.addElement(PGUIResourceManager.getString("FileTable.modifiedLabel"));
        rows = new Vector();
        // The same rows Vector stays the model's data for the table's whole life; setDataList only
        // empties and refills it.
        tableModel.setData(rows, headers);        
		
        TableColumn col;
        //set table cell renderer and editor to columns
        for (int i=0; i<4; i++) {
            col = getColumn(i);
            col.setCellRenderer(renderer);
            col.setCellEditor(tableCellEditor);
            // Only the name column cannot shrink.
            col.setShrinkable(i>0);
        }
        //set sort icons
        try {
            // A missing icon image is ignored and leaves that icon null.
            sortasc = new ImageIcon(((fileChooserViewClass != null) ? fileChooserViewClass : (fileChooserViewClass = loadClass(CHOOSER_VIEW_CLASS))).getResourceAsStream("images/sort_ascending.gif"));
            sortdesc = new ImageIcon(((fileChooserViewClass != null) ? fileChooserViewClass : (fileChooserViewClass = loadClass(CHOOSER_VIEW_CLASS))).getResourceAsStream("images/sort_descending.gif"));
        } catch (Exception e) {}
        ((PLabel) getColumn(sortedColumn).getHeaderRenderer()).setIcon((sorter.isSortingAscending()) ? sortasc : sortdesc);                
        getHeader().addActionListener(this);
        getColumn(0).setPreferredWidth(226);
        getColumn(1).setPreferredWidth(100);
        getColumn(2).setPreferredWidth(100);
        getColumn(3).setPreferredWidth(110);
        setGridLinesVisible(false, false);
        setRowSelectionAllowed(true);
        getSelectionModel().addTableSelectionListener(this);
        // Mouse handling for file operations comes from the chooser and is removed again in
        // uninstall.
        addMouseListener(fileChooser.getFileOperations());
        //register home , end keys to table
        registerKeyboardAction(new ScrollAction(-1), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 2);
        registerKeyboardAction(new ScrollAction(+1), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 2);
        // Network support is looked up last, after the table is fully built.
        initNetwork();
    }

    /**
     * Only the name column accepts edits.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 0)
            return true;
        else
            return false;
    }

    public boolean isSelectionMade() {
        return tableCellEditor.isSelectionMade();
    }

    public int locateIndex(Point location) {
        return getRowAtY(location.y);
    }
    
    /**
     * The UI tree is updated only while the table is not displayable.
     */
    public void lookAndFeelChanged(LookAndFeelEvent e) {
        if (!isDisplayable()) {
            PGUIUtilities.updateComponentTreeUI(this);
        }            
    }

    public boolean noSelection() {
        return isSelectionEmpty();
    }

    public void notifyActivated() {}
    
    boolean shouldProcessDrag = true;
    /**
     * Passes a mouse event on only when it falls inside the drawn width of the name cell in column
     * 0, or is a popup trigger, so clicks on blank space or other columns do not select. It also
     * closes an open editor when the user presses or clicks on another row, and always consumes
     * the event.
     */
    public void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        Point p = PGUIUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        int row = getRowAtY(p.y);
        if (row != -1) {
            int column = getColumnModel().getColumnIndexAtX(p.x);
            // Remembers whether the pointer is over the name column; processMouseMotionEvent lets
            // drags through only in that case.
            shouldProcessDrag = (getColumnModel().getColumnIndexAtX(p.x) == 0);
            if ((column == 0 && (p.x <= prepareRenderer(renderer, row, 0).getPreferredSize().width))||
                (e.isPopupTrigger())) {
                super.processMouseEvent(e);
            }
        }
        // The forced re-edit after a failed rename is kept open, since isEditing is then true.
        if (isEditing() && !isEditing && (oldRow != row) &&  ((id == MouseEvent.MOUSE_PRESSED) || (id == MouseEvent.MOUSE_CLICKED))) 
            stopEditing();
        e.consume();
    }
    
    /**
     * Motion events reach the base table only over the name column or as popup triggers; all are
     * consumed.
     */
    public void processMouseMotionEvent(MouseEvent e) {
        if (shouldProcessDrag || e.isPopupTrigger())
            super.processMouseMotionEvent(e);
        e.consume();
    }

    public void removeObject(int index) {
        rows.removeElementAt(index);
    }

    /**
     * Works only with exactly one row selected. It asks NetUtils whether the entry is
     * network-listed, opens the editor on the anchor row's name cell and disables the rename
     * button until the edit ends.
     */
    public void rename() {
        if (getSelectedObjectIndices().length != 1)
            return;
        int index = getSelectedObjectIndex();
        if (index != -1) {
            Object temp = getElementAt(index);
            if (!netFailed) {
                try {
                    Object obj = isNetworkListed.invoke(null, new Object[] {temp});
                    if (obj != null)
                        netEdited = ((Boolean) obj).booleanValue();
                } catch (Throwable t) {}
            }
            if (temp != null) {
                editedName = temp.toString();
                editCell(getSelectionModel().getAnchorTableCell().row, 0, null);
                editing = true;
                fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            }
        }
    }

    public void setAnchorObjectIndex(int index) {
        setAnchorTableCell(new TableCell(index, 0));
    }
    
    public void setCreatingRow(int row) {
        creatingRow = row;
    }
    
    public void setCutIndices(int[] indices) {
        cutIndices = indices;
        repaint();
    }

    /**
     * Replaces the listing. For a null array both vectors are left empty and the table is not
     * refreshed. The first entry decides whether the listing is a network one and whether it may
     * be changed. Network entries are added by NetUtils, the others as file or drive rows, and the
     * action buttons are set to match the listing type.
     */
    public void setDataList(Object[] files, boolean isFileList) {
        rows.removeAllElements();
        data.removeAllElements();
        if (files == null) return;
        int len = files.length;
        boolean isNetworkCase = false;
        boolean editable = true;
        for (int i=0; i<len; i++) {
            // While no network case is found, the check is repeated for every entry, always on
            // files[0]; non-FileInfo entries never count as network ones.
            if (!isNetworkCase && !netFailed) {
                try {
                    Object obj = null;
                    if (files[0] instanceof FileInfo)
                        obj = isNetworkListed.invoke(null, new Object[] {((FileInfo) files[0]).file});
                    if (obj != null)
                        isNetworkCase = ((Boolean) obj).booleanValue();
                } catch (Throwable t) {}
                try {
                    Object obj = null;
                    if (files[0] instanceof FileInfo)
                        obj = canModifyNetContent.invoke(null, new Object[] {((FileInfo) files[0]).file});
                    if (obj != null)
                        editable = ((Boolean) obj).booleanValue();
                } catch (Throwable t) {}
            }
            if (isNetworkCase) {
                if (!netFailed) {
                    try {addNetObject.invoke(null, new Object[] {rows, files[i]});}
                    catch (Throwable t) {}
                }
            } else rows.addElement((isFileList) ? getFileInfo((FileInfo) files[i]) : getDriveInfo((DriveObject) files[i]));
            // data receives the file object of every file or network entry, so each such entry
            // must be a FileInfo.
            if (isNetworkCase || isFileList)
                data.addElement(((FileInfo) files[i]).file);
        }//end for
        // Drive listings show no sort icon, because header clicks cannot sort them.
        if (!isFileList && !isNetworkCase)
            ((PLabel) getColumn(sortedColumn).getHeaderRenderer()).setIcon(null);
        else
            ((PLabel) getColumn(sortedColumn).getHeaderRenderer()).setIcon((sortAscending) ? sortasc : sortdesc);        
        setEditable(isFileList || editable);
        // A non-empty drive listing gets an extra network row when the chooser has networking
        // enabled; it is added to rows only, not to data.
        if (!isNetworkCase && !isFileList && len != 0 && fileChooser.isNetworkEnabled())
            rows.addElement(getDriveInfo(new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"), 2)));
        updateTable();
        if (isFileList) {
            // New folders are allowed when curDir is unknown, or when it is writable and "my
            // computer" is not selected.
            boolean canWrite = (curDir == null) ? true :
                (curDir.canWrite() && !fileChooser.isMyComputerSelected());
            fileChooser.getActionButton("MKDIR_CMD").setEnabled(canWrite);
            fileChooser.getActionButton("UP_CMD").setEnabled(true);
        } else {
            // For a drive listing, Up and New Folder stay usable only for a network listing or an
            // empty one.
            fileChooser.getActionButton("UP_CMD").setEnabled(isNetworkCase || len == 0);
            fileChooser.getActionButton("MKDIR_CMD").setEnabled((editable && isNetworkCase) || len == 0);
            fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        }
    }

    public void setEditable(boolean editable){
        super.setEditable(editable);
    }

    public void setMultipleSelectionEnabled(boolean enable) {
        setSelectionMode((enable) ? 1 : 0);
    }

    public void setNameIndex(int index) {
        // Selects the row, then scrolls it into view with the clamping of
        // ensureObjectIndexIsVisible.
        setSelectedObjectIndex(index);
        ensureObjectIndexIsVisible(index);
    }

    public void setSelectedObjectIndex(int index) {
        // -1 leaves the current selection as it is.
        if (index != -1)
            selectRows(index, index);
    }

    /**
     * null or empty input leaves the selection untouched. An array as long as rows selects every
     * row, since the choice is made by count alone; otherwise each index is added in turn.
     */
    public void setSelectedObjectIndices(int[] indices) {
        if (indices == null || indices.length == 0) return;
        clearSelection();
        if (indices.length == rows.size())
            selectAll();
        else {
            for (int i=0; i<indices.length; i++)
                addRowSelectionInterval(indices[i], indices[i]);
        }
    }
    
    public void setSelectionMade(boolean selected) {
        tableCellEditor.setSelectionMade(selected);
    }
    
    boolean sortAscending = true;
    FileInfo[] current;
    Method isWorkstationMethod;
    /**
     * Sorts a new listing before it is shown and keeps the array in current for later header
     * clicks. Workstation listings are forced to column 0 with the ascending icon; a failed check,
     * including an empty array, leaves the column as it is.
     */
    public void sort(FileSorter sorter, FileInfo[] files) {
        current = files;
        boolean isWorkstation = false;
        try {
            Object obj = isWorkstationMethod.invoke(null, new Object[] {files[0].file});
            if (obj != null)
                isWorkstation = ((Boolean) obj).booleanValue();
        } catch (Throwable t) {}
        // The sorter gets the direction last chosen in this table, not its own.
        sorter.setSortingAscending(sortAscending);
        if (isWorkstation && sortedColumn != 0) {
            for (int i=0; i<4; i++)
                ((PLabel) getColumn(i).getHeaderRenderer()).setIcon(null);
            ((PLabel) getColumn(0).getHeaderRenderer()).setIcon(sortasc);
            getHeader().repaint();
            sortedColumn = 0;
        }
        sorter.sort(files, sortedColumn);
    }
    
    public void stopEdit() {
        stopEditing();
    }
    
    /**
     * Lets other code run the base-class cancel handling directly, skipping the rename and
     * folder-creation logic of the override.
     */
    public void superEditingCanceled (ChangeEvent e) {
        super.editingCanceled(e);
    }
    
    /**
     * Lets other code run the base-class stop handling directly, without any file-system call.
     */
    public void superEditingStopped (ChangeEvent e) {
        super.editingStopped(e);
    }

    /**
     * Undoes install: key bindings and listeners are removed, columns taken out in reverse order,
     * and the vectors emptied and dropped. Until install runs again, methods that use rows, data
     * or fileChooser would meet null.
     */
    public void uninstall(PFileChooser fileChooser) {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        getSelectionModel().removeTableSelectionListener(this);
        getHeader().removeActionListener(this);
        removeMouseListener(fileChooser.getFileOperations());
        removeColumn(modifiedColumn);
        removeColumn(typeColumn);
        removeColumn(sizeColumn);
        removeColumn(fileColumn);
        modifiedColumn = null;
        typeColumn = null;
        sizeColumn = null;
        fileColumn = null;
        rows.removeAllElements();
        rows = null;
        headers.removeAllElements();
        headers = null;
        tableCellEditor = null;
        renderer = null;
        data = null;
        this.fileChooser = null;
    }

    /**
     * Removes the base table's bindings for these strokes, including the HOME and END strokes that
     * install binds to ScrollAction.
     */
    public void unregisterKeys() {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK));
    }

    public void updateUI() {
        super.updateUI();
        // Runs right after the UI refresh, so none of these strokes keeps a table binding
        // afterwards.
        unregisterKeys();
    }

    /**
     * Keeps the chooser in step with the selection. During an edit it holds the editor's text and,
     * in a forced re-edit, the selected cell. Otherwise it fills the chooser's text field with the
     * selected name or a quoted list of names, passes the selection to the user panel and enables
     * rename and delete to match.
     */
    public void valueChanged(TableSelectionEvent e) {
        super.valueChanged(e);
        fileChooser.stopSelectionTimer();
        if (isEditing()) {
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            // The editor's text is saved and written back afterwards, so moving the selection does
            // not lose what was typed.
            Object oldVal = tableCellEditor.getValue();
            if (getSelectedRow() > -1 && getSelectedRow() < getRowCount() && oldRow != getSelectedRow() && isEditing) {
                TableCell cell = new TableCell(oldRow, oldColumn);
                setSelection(cell, cell);
                setAnchorTableCell(cell);
            }
            if (tableCellEditor != null) tableCellEditor.setValue(oldVal);
        } else {
            selectField = fileChooser.getTextField();
            int[] rows = getSelectedRows();
            // Repeated events for the same rows stop here, before any buttons or text change.
            if (compareRows(old, rows)) return;
            old = rows;
            int selectedCount = getSelectedCount();
            if (selectedCount < 0 || selectedCount > getRowCount() || rows.length == 0) {
                fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
                fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
                return;
            }
            Object obj, val;
            Object[] objects = getSelectedObjects();
            boolean isNetworkCase = false;
            Object[] netPreviewObjects = null;
            if (!netFailed) {
                try {
                    Object res = prepareNetworkPreview.invoke(null, new Object[] {objects});
                    if (res != null)
                        netPreviewObjects = (Object[]) res;
                    // This records only that the preview call did not throw; the user panel then
                    // gets the preview array, which may be null.
                    isNetworkCase = true;
                } catch (Throwable t) {}
            }
            if (fileChooser.getUserPanel() != null && !fileChooser.isCreatingDirectory())
                fileChooser.getUserPanel().notifyListChange((isNetworkCase) ? netPreviewObjects : objects, selectedCount);
            if (selectedCount != 1) {
                String temp = "";
                // For several rows the names are quoted and joined: a.txt and b.txt give
                // "\"a.txt\" \"b.txt\" ". In FILE mode folders are left out of the list.
                for (int i=0; i<rows.length; i++) {
                    fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
                    obj = getCellValue(rows[i], 0);                    
                    isNetworkCase = false;
                    if (!netFailed) {
                        try {
                            Object res = isNetworkListed.invoke(null, new Object[] {obj});
                            if (res != null)
                                isNetworkCase = ((Boolean) res).booleanValue();
                        } catch (Throwable t) {}
                    }
                    if (isNetworkCase) {
                        try {
                            Object res = netValueChanged.invoke(null, new Object[] {fileChooser, obj, selectField, new Integer(selectedCount), temp});
                            if (res != null)
                                temp = res.toString();
                        } catch (Throwable ex) {}
                    } else if (obj instanceof FileObject) {
                        fileChooser.getActionButton("DELETE_CMD").setEnabled(!fileChooser.isCreatingDirectory());
                        FileObject file = (FileObject) obj;
                        if (fileChooser.getFileChooserType() != PFileChooser.FILE || !file.isDirectory()) {
                            val = file.getName();
                            temp = temp + "\"" + val + "\" ";
                            // The memo is set to the growing list after each file, so when the
                            // last row handled is a file the memo equals the list and the
                            // prefixing below adds nothing.
                            fileChooser.setMemoText(temp);
                        }
                    } else if (obj instanceof DriveObject) {
                        setEditable(false);
                        DriveObject drive = (DriveObject) obj;
                        if (fileChooser.getFileChooserType() != PFileChooser.FILE) {
                            val = drive.getName();
                            temp = temp + "\"" + val + "\" ";
                            fileChooser.setMemoText("");
                        } else
                            temp = selectField.getText();
                    }
                }
                String memo = fileChooser.getMemoText();
                // A memo that is set and not already in the list is put in front of it, quoted
                // when needed: memo c gives "\"c\" " followed by the list.
                if (!memo.trim().equals("") && temp.indexOf(memo) == -1) {
                    if (!memo.trim().endsWith("\""))
                        memo = "\"" + memo + "\" ";
                    temp = memo + temp;
                }
                selectField.setText(temp);
            } else {
                // One row: rename and delete are enabled only for a writable file while no folder
                // is being created, and in FILE mode a folder's name does not go into the field.
                obj = getCellValue(rows[0], 0);                
                isNetworkCase = false;
                if (!netFailed) {
                    try {
                        Object res = isNetworkListed.invoke(null, new Object[] {obj});
                        if (res != null)
                            isNetworkCase = ((Boolean) res).booleanValue();
                    } catch (Throwable t) {}
                }
                if (isNetworkCase) {
                    fileChooser.getActionButton("DELETE_CMD").setEnabled(!fileChooser.isCreatingDirectory());
                    try {netValueChanged.invoke(null, new Object[] {fileChooser, obj, selectField, new Integer(selectedCount), ""});}
                    catch (Throwable t) {}
                } else if (obj instanceof FileObject) {
                    boolean isCreating = fileChooser.isCreatingDirectory();
                    FileObject file = (FileObject) obj;
                    fileChooser.getActionButton("RENAME_CMD").setEnabled(!isCreating && file.canWrite());
                    fileChooser.getActionButton("DELETE_CMD").setEnabled(!isCreating && file.canWrite());
                    if (fileChooser.getFileChooserType() != PFileChooser.FILE || !file.isDirectory()) 
                        selectField.setText(file.getName());
                } else if (obj instanceof DriveObject) {
                    // A drive row makes the table uneditable and turns off rename and delete.
                    setEditable(false);
                    fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
                    fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
                    DriveObject drive = (DriveObject) obj;
                    if (fileChooser.getFileChooserType() != PFileChooser.FILE) {
                        selectField.setText(drive.getName());
                        fileChooser.setMemoText("");
                    }
                }
            }
        }
    }
    /**
     * Bound to HOME (-1) and END (+1) by install: a negative direction selects and shows the first
     * row, any other the last; with 5 rows END selects row 4.
     */
    protected class ScrollAction extends ActionImpl {
        int scrollDirection;

        public ScrollAction(int dir) {
            scrollDirection = dir;
        }

        public void actionPerformed(ActionEvent e) {
            if (scrollDirection < 0) {
                setSelectedObjectIndex(0);
                ensureObjectIndexIsVisible(0);
            } else {
                int last = rows.size() - 1;
                setSelectedObjectIndex(last);
                ensureObjectIndexIsVisible(last);
            }
        }

        public boolean isEnabled() {
            // The action is disabled for an empty listing, so no row is selected out of range.
            return rows.size() != 0;
        }
    }

    /**
     * Class objects filled in by loadClass the first time they are needed and shared by every
     * instance.
     */
    static Class objectClass, pFileChooserClass, fileTableClass, changeEventClass, vectorClass,
    pTextFieldClass, stringClass, objectArrayClass, fileChooserViewClass;
    /**
     * Class names used by those lazy lookups; CHOOSER_VIEW_CLASS is the class whose resources
     * supply the sort icons.
     */
    final static String OBJECT_CLASS = "java.lang.Object", VECTOR_CLASS = "java.util.Vector",
        CHOOSER_VIEW_CLASS = "com.zalnoren.pgui.utils.filechooser.FileChooserView";
    final static Class TYPE_INT = Integer.TYPE;
}

/*
 * Shows the file chooser's listing as a grid of icon cells and keeps two stores in step:
 * tableData, the flat list of objects whose positions are the object indices used by the public
 * methods, and rows, the same objects cut into rows of visibleColumns cells with blank
 * FileObjectImpl("") entries padding the last row. Converting between an object index and a cell
 * is done by scanning cells for the same instance. The column count follows the enclosing
 * viewport's width, and changing it uninstalls, reinstalls and reloads the whole view. Renaming
 * and folder creation run through the cell editor: editingStopped writes the change to the
 * chooser's file system, and on failure shows a dialog and reopens the editor. Network behaviour
 * is resolved by reflection in initNetwork and skipped entirely once netFailed is set; install
 * must run before the other methods, because most of them dereference fileChooser and
 * tableCellEditor without checks.
 */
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
 * Acts as its own selection listener, registered in install; as a component listener on the
 * viewport, registered in notifyActivated; and as a look-and-feel listener, registered in the
 * constructor.
 */
public class FileIconTable extends PTable implements TableSelectionListener, FileChooserView, LookAndFeelListener, ComponentListener {

    /**
     * Created anew by each install and set to null by uninstall.
     */
    protected TableModelImpl tableModel;

    /**
     * Set by install and cleared by uninstall; the editing, selection and listing code calls it
     * without a null check, so those calls need an installed table.
     */
    protected PFileChooser fileChooser;

    /**
     * Holds one empty string per visible column; the header itself is shrunk to zero size in
     * install.
     */
    protected Vector headers;

    /**
     * Each element is a Vector of exactly visibleColumns cells, and unused cells at the end hold
     * blank FileObjectImpl("") objects that never appear in tableData.
     */
    protected Vector rows;

    /**
     * The TableCellEditor.
     */
    protected FileIconEditor tableCellEditor;

    /**
     * The row, where the creating of the new DirectoryName should be done.
     */
    protected int creatingRow = -1;

    /**
     * Row being edited
     */
    protected int editedIndex = -1;

    /**
     * The TextField to show the selections
     */
    protected PTextField selectField;

    /**
     * The status - renaming or creating directory
     */
    protected boolean renamed = false;

    /**
     * The current directory
     */
    protected FileObject curDir;

    // keeps if we have wrong editing of cell text
    protected boolean wrongEditing = false;

    /**
     * Row/column pairs of all cut files
     */
    protected int[] cutIndices;

    /**
     * The FileIconTable renderer
     */
    protected FileIconRenderer renderer;

    /**
     * Name of the object being renamed; rename sets it from the selection, and editingStopped
     * resets it from the cell when they differ, so cancel and commit can look the cell up again by
     * name.
     */
    String editedName = "";

    /**
     * True from rename starting an edit until editingCanceled re-enables the rename button.
     */
    boolean editing = false;

    String size,type,modified;

    TableColumn fileColumn;
    TableColumn sizeColumn;
    TableColumn typeColumn;
    TableColumn modifiedColumn;
    /**
     * Sized to visibleColumns by install, one TableColumn per grid column.
     */
    TableColumn[] columns;

    /**
     * Cell of the last stopped edit; valueChanged forces the selection back here while a failed
     * rename is being retried.
     */
    int oldRow = -1;
    int oldColumn = -1;

    // flag set while editing; checked in valueChanged
    boolean isEditing = false;

    // last selected indices, used to skip repeated selection events
    int[] old;

    /**
     * Cells in rows hold these same instances, which is why every lookup between cell and index
     * compares with == rather than equals.
     */
    Vector tableData = new Vector();

    /**
     * The column, where the creating of the new DirectoryName should be done.
     */
    int creatingColumn = -1;


    /**
     * Resolved once by initNetwork and always invoked with a null receiver, so they are static
     * methods of the loaded class.
     */
    Method setCurrentNetContent;
    Method editingIconTableNetContentCanceled;
    Method editingIconTableNetContentStopped;
    Method netValueChanged;
    Method isNetworkListed;
    Method canModifyNetContent;
    Method prepareNetworkPreview;

    /**
     * netInit makes loading run only once, and netFailed turns every reflective call site in this
     * class into a no-op.
     */
    boolean netInit = false;
    boolean netFailed = false;


    /**
     * The viewport found by notifyActivated; checkAvailableSpace returns -1 while this is null,
     * which leaves the column count alone.
     */
    PViewport parent;

    public String getNameAt(int idx) {
        String ret = "";
        if(idx>=0 && idx<tableData.size()) {
            Object obj = tableData.elementAt(idx);
            if(obj!=null) {
                ret = obj.toString();
                int ix = ret.indexOf("@");
                if(ix!=-1)
                    ret = ret.substring(ix+1);
            }
        }
        return ret;
    }

    public int getNameIndex() {
        return getSelectedObjectIndex();
    }

    /**
     * Selects the cell holding the object and scrolls it into view; an index with no object leaves
     * the selection as it was.
     */
    public void setNameIndex(int idx) {
        setSelectedObjectIndex(idx);
        ensureObjectIndexIsVisible(idx);
    }


    public int getNameCount() {
        return tableData.size();
    }


    /**
     * Set by rename when the selected object is network listed; editingCanceled and editingStopped
     * then pass control to the network handlers and clear it.
     */
    protected boolean netEdited = false;


    /**
     * Looks up seven static methods on a class found by name at run time; the parameter types come
     * from the static Class fields, filled lazily through loadClass.
     */
    public void initNetwork() {
        if(!netInit) {
            try {
                // If the class is absent, forName throws and the catch below marks the network
                // features as failed.
                Class cls = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
                if(cls!=null) {
                    setCurrentNetContent = cls.getMethod("setCurrentNetContent",new Class[] {pFileChooserClass!=null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),PTable.class$java$lang$Object!=null ? PTable.class$java$lang$Object : (PTable.class$java$lang$Object = loadClass("java.lang.Object")),treeComboBoxClass!=null ? treeComboBoxClass : (treeComboBoxClass = loadClass("com.zalnoren.pgui.PTreeComboBox"))});
                    editingIconTableNetContentCanceled = cls.getMethod("editingIconTableNetContentCanceled",new Class[] {pFileChooserClass!=null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),fileIconTableClass!=null ? fileIconTableClass : (fileIconTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable")),changeEventClass!=null ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent"))});
                    editingIconTableNetContentStopped = cls.getMethod("editingIconTableNetContentStopped",new Class[] {pFileChooserClass!=null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),fileIconTableClass!=null ? fileIconTableClass : (fileIconTableClass = loadClass("com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable")),changeEventClass!=null ? changeEventClass : (changeEventClass = loadClass("com.zalnoren.pgui.event.ChangeEvent"))});
                    netValueChanged = cls.getMethod("netValueChanged",new Class[] {pFileChooserClass!=null ? pFileChooserClass : (pFileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),PTable.class$java$lang$Object!=null ? PTable.class$java$lang$Object : (PTable.class$java$lang$Object = loadClass("java.lang.Object")),textFieldClass!=null ? textFieldClass : (textFieldClass = loadClass("com.zalnoren.pgui.PTextField")),int.class,stringClass!=null ? stringClass : (stringClass = loadClass("java.lang.String"))});
                    isNetworkListed = cls.getMethod("isNetworkListed",new Class[] {PTable.class$java$lang$Object!=null ? PTable.class$java$lang$Object : (PTable.class$java$lang$Object = loadClass("java.lang.Object"))});
                    canModifyNetContent = cls.getMethod("canModifyNetContent",new Class[] {PTable.class$java$lang$Object!=null ? PTable.class$java$lang$Object : (PTable.class$java$lang$Object = loadClass("java.lang.Object"))});
                    prepareNetworkPreview = cls.getMethod("prepareNetworkPreview",new Class[] {objectArrayClass!=null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))});
                }
            }
            catch(Throwable nsme) {
                // A missing class, a missing method or a failed loadClass all end here, and every
                // network branch in the class is skipped from then on.
                netFailed = true;
            }
            // Set even after a failure, so a later call does not try the lookup again.
            netInit = true;
        }
    }


    public FileIconTable() {
        super();
        UIManager.addLookAndFeelListener(this);
    }

    /**
     * Refreshes the component tree only when getPeer() returns null.
     */
    public void lookAndFeelChanged(LookAndFeelEvent evt) {
        if (getPeer() == null)
            PGUIUtilities.updateComponentTreeUI(this);
    }



    /**
     * Number of columns to show in the table.
     */
    protected int visibleColumns = 5;
  
    /**
     * Rebuilds the grid for a new column count and reloads whatever the chooser is showing. Cut
     * marks and selection are captured first as object indices, since row and column positions
     * change with the column count. The reload takes one of three paths: system drives when My
     * Computer is selected, network content when a network object is current, otherwise the
     * current directory. Cut marks are restored only on the directory path.
     */
    public void setVisibleColumnCount(int cols) {
        if (cols != visibleColumns) {
            visibleColumns = cols;
            // uninstall sets fileChooser to null, so the chooser is kept here for install and for
            // the reload.
            PFileChooser fc = fileChooser;
            // save selected indexes and restore after uninstall/install
            int[] cutCells = getCutIndices();
            int[] realCC = null;
            int[] selected = getSelectedObjectIndices();
            if (cutCells!=null){
                // Cut cells are stored as row/column pairs, so {0,1, 2,3} describes two objects
                // and gives an array of length 2.
                realCC=new int[cutCells.length/2];
                for (int j=0,k=0;j<cutCells.length;j+=2){
                    // the cut cells are stored as row/column pairs -> find the index of the obj in the model
                    Object cell=getCellValue(cutCells[j],cutCells[j+1]);
                    // Unlike indexOf, Vector.indexOf matches with equals, not ==.
                    int r = tableData.indexOf(cell);
                    if (r!=-1){
                        realCC[k++]=r;
                    }
                }
            }
            // uninstall empties rows and headers and removes the listeners; install then builds
            // columns, headers and editor for the new visibleColumns.
            uninstall(fileChooser);
            install(fc);
            resizeColumns(-1);
            // Reattaches the viewport listener that uninstall removed. The count it computes from
            // the same width equals the one just set, so it does not call this method again.
            notifyActivated();
            if (fc.isMyComputerSelected()) {
                setDataList(fc.getFileSystem().getSystemDrives(), false);
            } else if (fc.getCurrentNetObject()!=null) {
                if (!netFailed) {
                    try {
                        setCurrentNetContent.invoke(null,new Object[] {fc, fc.getCurrentNetObject(), fc.getTreeComboBox()});
                        // getSelectedObjectIndices never returns null, so only the length has to
                        // be checked here.
                        if(selected.length>0)
                            setSelectedObjectIndices(selected);
                    }
                    catch (Throwable t) {
                    }
                }
            } else {
                // Re-lists the current directory through the chooser, then applies the saved
                // object indices to the new listing, which only lands on the same files if the
                // listing order is unchanged.
                fileChooser.setCurrentDirectory(fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir()));
                if(realCC!=null)
                    setCutIndices(realCC);
                if(selected!=null && selected.length!=0)
                    setSelectedObjectIndices(selected);
            }
        }
    }

    /**
     * Checks the column count once the table is added; until notifyActivated has found a viewport
     * this gives -1 and changes nothing.
     */
    public void addNotify() {
        super.addNotify();
        int newCount = checkAvailableSpace();
        if (newCount != -1) {
            if (newCount != getVisibleColumnCount())
                setVisibleColumnCount(newCount);
        }
    }


    /**
     * Sorts the data array in ascending order.
     */
    public void sort(FileSorter sorter, FileInfo[] data) {
        // Forces ascending order on the sorter every time, whatever direction it held before.
        sorter.setSortingAscending(true);
        sorter.sort(data);
    }

    /**
     * Returns the number of columns to show in the table.
     */
    public int getVisibleColumnCount() {
        return visibleColumns;
    }

    /**
     * Resizing the viewport can change how many columns fit, and a changed count triggers the full
     * rebuild in setVisibleColumnCount.
     */
    public void componentResized(ComponentEvent e) {
        // recalculate visible columns
        int newCount = checkAvailableSpace();
        if (newCount != -1) {
            if (newCount != getVisibleColumnCount())
                setVisibleColumnCount(newCount);
        }
    }

    /**
     * Computes the column count that fits the viewport width
     * (at least 2), or -1 when there is no viewport.
     */
    private int checkAvailableSpace() {
        if (parent != null) {
            // Gives one column per 100 units of viewport width: width 400 gives 4, while width 120
            // gives 1 and is raised to 2.
            int w = (int)Math.round(parent.getWidth() / 100);
            int visColumns = getVisibleColumnCount();
            return w > 1 ? w : 2;
        }
        return -1;
    }

    /**
     * Only resizing affects the layout, so the other component events are ignored.
     */
    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * setVisibleColumnCount calls this on every change, and removing the listener before adding it
     * keeps the viewport from holding it twice.
     */
    public void notifyActivated() {
        Container container = getParent();
        if ((container != null) && (container instanceof PViewport)) {
            parent = (PViewport)container;
            parent.removeComponentListener(this);
            parent.addComponentListener(this);
            int newCount = checkAvailableSpace();
            if (newCount != -1) {
                if (newCount != getVisibleColumnCount())
                    setVisibleColumnCount(newCount);
            }
        }
    }

        @Override
    public void updateUI() {
        super.updateUI();
        // The set removed includes HOME and END with no modifiers, so calling updateUI after
        // install also drops the ScrollAction bindings that install registers.
        unregisterKeys();
    }

    /**
     * Configures PTABLE.
     */
    public void install(PFileChooser fc) {
        this.fileChooser = fc;

        // A new model per install; uninstall sets the previous one to null.
        tableModel = (TableModelImpl) new TableModelImpl();
        setModel(tableModel);

        setEditable(false);

        setResizeMode(0);
        renderer = new FileIconRenderer();
        tableCellEditor = new FileIconEditor(this, renderer);
        // Four clicks are needed before a click opens the editor; renaming is normally started
        // through rename and editCell.
        tableCellEditor.setClickCountToStart(4);
        columns = new TableColumn[visibleColumns];
        for (int i = 0, length = columns.length; i < length; i++) {
            columns[i] = new TableColumn(i);
            tableModel.addColumn(columns[i]);
        }

        headers = new Vector(visibleColumns);
        for (int i=0;i<visibleColumns;i++){
            headers.addElement("");
        }
        rows = new Vector();
        // The model is backed by the rows and headers vectors, which setDataList and addObject
        // later change in place before calling updateTable.
        tableModel.setData(rows, headers);
        // A zero preferred size hides the header, so only the icon cells show.
        getHeader().setPreferredSize(new Dimension(0, 0));

        for (int i = 0; i < visibleColumns; i++) {
            TableColumn column = getColumn(i);
            if (column != null) {
                column.setCellRenderer(renderer);
                column.setCellEditor(tableCellEditor);
                // Fixed cell size of 103 wide and, below, 60 high; the width check in
                // checkAvailableSpace uses 100 per column.
                column.setPreferredWidth(103);
            }
        }
        setRowHeight(60);
        setGridLinesVisible(false,false);
        getSelectionModel().addTableSelectionListener(this);
        // The chooser's file operations handler receives the mouse events; uninstall must be given
        // the same chooser so the same listener can be removed.
        addMouseListener(fc.getFileOperations());

        // add navigation kbd support
        registerKeyboardAction(new ScrollAction(-1), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 2);
        // Together with the HOME binding, lets the keyboard jump to the first or last object;
        // ScrollAction works with object indices, not cells.
        registerKeyboardAction(new ScrollAction(1), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 2);

        // Runs only on the first install; later installs reuse the resolved methods or the failed
        // flag.
        initNetwork();
    }

    /**
     * Removes bindings for Enter, Tab, Shift+Tab, F2, HOME and END with several modifier masks,
     * and Page Up with mask 1.
     */
    public void unregisterKeys() {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,1));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,1));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,2));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END,3));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,1));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,2));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,3));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 1));
    }


    /**
     * Undoes install: key bindings, the viewport and selection listeners and the file operations
     * mouse listener. rows and headers are emptied in place rather than replaced.
     */
    public void uninstall(PFileChooser fc) {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        if (parent != null) {
            parent.removeComponentListener(this);
        }
        this.getSelectionModel().removeTableSelectionListener(this);
        this.removeMouseListener(fc.getFileOperations());
        rows.removeAllElements();
        headers.removeAllElements();
        tableCellEditor = null;
        renderer = null;
        tableModel = null;
        parent = null;
        fileChooser = null;
    }

    /**
     * Starts editing of the given cell unless a cell is already being edited
     */
    public void editCell(int row, int column, EventObject e) {
        // Prevents a second edit from starting while one is open; editingStopped cancels the open
        // edit before it restarts editing after a failure.
        if (!isEditing()) {
            super.editCell(row, column, e);
        }
    }

    /**
     * Ends an edit without saving. Network edits go to the network handler and return. Otherwise,
     * when a folder was being created, the temporary last entry is removed, the directory is
     * re-listed and the old name is selected again if found. When a rename was cancelled, the cell
     * with the original name is selected.
     */
    public void editingCanceled(ChangeEvent evt) {
        curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
        // renamed is true here exactly when the chooser is creating a directory.
        renamed = fileChooser.isCreatingDirectory();

        if (netEdited) {
            if (!netFailed) {
                try {
                    editingIconTableNetContentCanceled.invoke(null,new Object[] {fileChooser, this, evt});
                }
                catch (Throwable t) {
                }
            }
            isEditing = false;
            netEdited=false;
            return;
        };
        super.editingCanceled(evt);
        if (fileChooser != null) {
            if (editing) {
                fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
                editing = false;
            }
            String baseDir = curDir.getPath();
            if (!baseDir.endsWith(File.separator))
                baseDir += File.separator;
            if (renamed) {
                // The new folder entry is the last object; removeObject rebuilds the grid through
                // setDataList with isListed true.
                int count = getElementsCount();
                if (count > 0)
                    removeObject(count - 1);
                fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
                renamed = false;
                setCreatingRow(-1);
                fileChooser.setCreatingDirectory(renamed);
                fileChooser.setCurrentDirectory(curDir);

                // Selects the cell whose name matches editedName, or clears the selection and
                // anchors at object 0 when none matches.
                TableCell cell = findEqualTableCell(editedName);
                if (cell != null) {
                    setSelection(cell, cell);
                    setAnchorTableCell(cell);
                    Object selected = getCellValue(cell.row, cell.column);
                    int selIndex = indexOf(selected);
                    ensureObjectIndexIsVisible(selIndex);
                    requestFocus();
                } else {
                    clearSelected();
                    setAnchorObjectIndex(0);
                    if (getElementsCount() > 0)
                        ensureObjectIndexIsVisible(0);
                }
            } else {
                // Selects and anchors the cell with the original name, then passes that same path
                // to setFileName as both the old and the new name.
                TableCell equalCell = findEqualTableCell(editedName);
                setSelection(equalCell, equalCell);
                setAnchorTableCell(equalCell);
                requestFocus();
                fileChooser.getFileSystem().setFileName(baseDir + editedName, baseDir + editedName);
            }
        }
        setCreatingRow(-1);
        isEditing = false;
        // The rename button comes back only when something is still selected.
        if (!noSelection())
            fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
        repaint();
    }

    /**
     * Give outside handlers, such as the network ones given this table, the base table's stop and
     * cancel behaviour without this class's overrides.
     */
    public void superEditingCanceled(ChangeEvent evt) {
        super.editingCanceled(evt);
    }

    public void superEditingStopped(ChangeEvent evt) {
        super.editingStopped(evt);
    }

    /**
     * Commits an edit. The typed name is trimmed; an unchanged rename just closes the editor.
     * Otherwise a folder is created or the file renamed under the current directory. On success
     * the directory is re-listed and the new name selected. On failure a dialog explains why, and
     * either the edit is dropped or the editor is reopened with the typed text.
     */
    public void editingStopped(ChangeEvent evt) {
        int oldRow = getEditingRow();
        int oldCol = getEditingColumn();
        this.oldRow = oldRow;
        this.oldColumn = oldCol;

        // Passes the editing row, not an object index.
        fileChooser.setLastEditedIndex(oldRow);

        curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
        renamed = fileChooser.isCreatingDirectory();

        if (netEdited) {
            if (!netFailed) {
                try {
                    editingIconTableNetContentStopped.invoke(null,new Object[] {fileChooser, this, evt});
                }
                catch (Throwable t) {
                }
            }
            netEdited = false;
            isEditing = false;
            return;
        };
        boolean status, show = false;
        // The cell's own name takes priority over editedName, which may be stale if another cell
        // was edited since rename ran.
        String currentEdited = ((FileObject)getCellValue(oldRow,oldCol)).getName();
        if(editedName==null || !editedName.equals(currentEdited)) editedName = currentEdited;
        Object obj = getCellEditor(oldRow,oldCol).getValue();
        // Surrounding blanks are dropped, so "  notes  " is saved as "notes".
        String newName = obj.toString().trim();

        // check here for any changes made if the user hits tab or enter - else just leave cell
        if (newName.equals(editedName) && !renamed) {
            super.editingCanceled(evt);
            // enable the rename button when editing stops
            fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
            requestFocus();
            return;
        }
        // A path without a trailing separator gets one, so "/home/u" becomes "/home/u/" before the
        // name is appended.
        String baseDir = new String(curDir.getPath());
        if (!baseDir.endsWith(File.separator))
            baseDir += File.separator;
        if (renamed) {
            status = fileChooser.getFileSystem().createDirectory(baseDir + newName);
        } else {
            status = fileChooser.getFileSystem().setFileName(baseDir + editedName, baseDir + newName);
        }
        if (!status)  {
            FileObject file = fileChooser.getFileSystem().getFile(baseDir + editedName);
            fileChooser.setWrongEditing(true);
            wrongEditing = true;
            TableCell equalCell = findEqualTableCell(newName);
            String message = "";
            String title;
            String reason = "";

            if (renamed)
                title = PGUIResourceManager.getString("PFileChooser.errorCreateFolder");
            else {
                title = file.isDirectory() ? PGUIResourceManager.getString("PFileChooser.errorDirRename") : PGUIResourceManager.getString("PFileChooser.errorFileRename");
            }

            // Illegal characters take precedence; otherwise a visible entry with the same name
            // gives an exists reason. The file-exists text is used only when renaming a
            // non-directory, while folder creation always reports that the directory exists.
            if (FileOperations.containsIllegalChars(newName))
                reason = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
            else if (equalCell != null)
                reason = (!file.isDirectory() && !renamed) ? PGUIResourceManager.getString("PFileChooser.reasonFileExists") : PGUIResourceManager.getString("PFileChooser.reasonDirExists");

            // An empty reason means the cause is unknown; then the edit is dropped and the
            // directory re-listed instead of offering a correction.
            if (reason.trim().equals(""))
                show = true;
            // The message is the title with the typed name and the reason appended directly, with
            // no separator added.
            StringBuffer msg = new StringBuffer(title);
            msg.append(newName).append(reason);
            message = msg.toString();
            super.editingCanceled(evt);
            // Modal, so the code after it runs once the user has dismissed the dialog.
            POptionPane.showMessageDialog(fileChooser, message, PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), 0);
            fileChooser.setButtonsArmed(false);
            if (show) {
                cancelEditing();
                if (fileChooser.isCreatingDirectory()) {
                    setCreatingRow(-1);
                    fileChooser.setCreatingDirectory(false);
                }
                fileChooser.setCurrentDirectory(curDir);
                return;
            }
            // Reopens the same cell with the rejected text. isEditing is set first so that
            // valueChanged keeps the selection on this cell while the user corrects the name.
            clearSelected();
            isEditing = true;
            editCell(oldRow, oldCol, null);
            getCellEditor(oldRow, oldCol).setValue(newName);
        } else {
            // The creating flag is cleared before the re-list so the refreshed listing is not
            // treated as folder creation.
            fileChooser.setCreatingDirectory(false);
            super.editingStopped(evt);
            fileChooser.setCurrentDirectory(curDir);

            TableCell equalCell = findEqualTableCell(newName);

            if (equalCell != null) {
                setSelection(equalCell, equalCell);
                setAnchorTableCell(equalCell);
                Object selected = getCellValue(equalCell.row, equalCell.column);
                int selIndex = indexOf(selected);
                ensureObjectIndexIsVisible(selIndex);
                requestFocus();
            }
            // Clears the failure flags left by an earlier rejected attempt on this edit.
            if (wrongEditing) {
                wrongEditing = false;
                fileChooser.setWrongEditing(false);
            }
            isEditing = false;
        }
        // After a failed folder creation the chooser is still creating, so the creating row is
        // kept for the retry.
        if (!fileChooser.isCreatingDirectory()) {
            setCreatingRow(-1);
            fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
        }
    }

    /**
     * Returns the last cell whose name equals the given one (ignoring case)
     * if such a file exists in the current directory, otherwise null.
     */
    public final TableCell findEqualTableCell(String newName) {
        int rows = getRowCount();
        TableCell equalCell = null;
        String baseDir = new String(curDir.getPath());
        if (!baseDir.endsWith(File.separator))
            baseDir += File.separator;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < visibleColumns; j++) {
                if (getCellValue(i,j).toString().equalsIgnoreCase(newName) && fileChooser.getFileSystem().getFile(baseDir + newName).exists()) {
                    equalCell = new TableCell(i,j);
                    break;
                }
            }
        }
        return equalCell;
    }

    /**
     * Returns true if both arrays are non-null and hold the same values.
     */
    private final boolean compareRows(int[] rows1, int[] rows2) {
        if (rows1==null || rows2==null || rows1.length!=rows2.length) {
            return false;
        }
        boolean eq = true;
        for (int i=0,count=rows2.length;i<count;i++) {
            if (rows1[i]!=rows2[i]) {
                eq = false;
                break;
            }
        }
        return eq;
    }

    /**
     * Keeps the chooser in step with the selection: text field, memo text, rename and delete
     * buttons and the user panel preview. During an edit it only keeps the selection on the edited
     * cell. Otherwise repeated events are skipped, then the first selected object decides between
     * network, file and drive handling.
     */
    public void valueChanged(TableSelectionEvent event) {
        super.valueChanged(event);
        fileChooser.stopSelectionTimer();
        selectField = fileChooser.getTextField();
        // While a cell is open, the rename button stays off and the editor text is saved and
        // written back around the selection change.
        if (isEditing()) {
            this.fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            Object value  = tableCellEditor.getValue();
            TableCell newCell = null;
            if (getSelectedRow() > -1 && getSelectedRow() < getRowCount()) {
                // Only while a failed edit is being retried does a move to another row put the
                // selection back on the edited cell.
                if (oldRow != getSelectedRow() && isEditing) {
                    newCell = new TableCell(oldRow, oldColumn);
                    setSelection(newCell, newCell);
                    setAnchorTableCell(newCell);
                }
            }
            if (tableCellEditor != null)
                tableCellEditor.setValue(value);

            return;
        }

        int[] curr = getSelectedObjectIndices();
        // skip repeated notifications for the same selection
        if (compareRows(old,curr)) return;
        old = curr;

        TableCell[] cellRows = getSelectedCells();
        int count = cellRows.length;

        // isNetworkListed here becomes true whenever the preview call returns without throwing, so
        // the panel then receives that call's result, which may be null, in place of the raw
        // selection.
        if (fileChooser.getUserPanel() != null && !fileChooser.isCreatingDirectory()) {
            Object[] values = getSelectedObjects();
            Object[] li = null;
            boolean isNetworkListed = false;
            if (!netFailed) {
                try {
                    Object r = prepareNetworkPreview.invoke(null,new Object[] {values});
                    if(r!=null) {
                        li = (Object[]) r;
                    }
                    isNetworkListed = true;
                }
                catch (Throwable t) {
                }
            }
            fileChooser.getUserPanel().notifyListChange(isNetworkListed ? li : values, count);
        }
        if (count == 0) {
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
            return;
        }

        if (count >= 1) {
            String selectedString = "";
            String newSelection = "";
            FileObject selectedFile;
            Object obj = getCellValue(cellRows[0].row, cellRows[0].column);
            // Both buttons are switched off first; each branch below turns on only those that
            // apply.
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
            fileChooser.getActionButton("DELETE_CMD").setEnabled(false);

            boolean isCreatingDir = fileChooser.isCreatingDirectory();

            // Only the first selected object is checked to decide whether the selection is network
            // content.
            boolean isNetworkListed = false;
            if (!netFailed) {
                try {
                    Object r  = this.isNetworkListed.invoke(null,new Object[] {obj});
                    if(r!=null) {
                        isNetworkListed = ((Boolean) r).booleanValue();
                    }
                }
                catch (Throwable t) {
                }
            }

            if (isNetworkListed) {
                fileChooser.getActionButton("DELETE_CMD").setEnabled(true);
                for (int i = 0; i < count; i++) {
                    Object nextObj = getCellValue(cellRows[i].row, cellRows[i].column);
                    try {
                        // Each call receives the selection text built so far and returns the
                        // extended text, which is then passed to the next call.
                        Object k = netValueChanged.invoke(null,new Object[] {fileChooser, nextObj,selectField, new Integer(count), newSelection});
                        if(k!=null) {
                            newSelection = k.toString();
                        }
                    }
                    catch (Throwable t) {
                    }
                }
                selectField.setText(newSelection);
                return;
            }

            if (obj instanceof FileObject) {
                if (count == 1) {
                    selectedFile = (FileObject) obj;
                    // Rename and delete need a non-blank name, so the blank padding cells never
                    // enable them, as well as write permission and no folder creation in progress.
                    this.fileChooser.getActionButton("RENAME_CMD").setEnabled(!isCreatingDir && !selectedFile.getName().trim().equals("") && selectedFile.canWrite());
                    this.fileChooser.getActionButton("DELETE_CMD").setEnabled(!isCreatingDir && !selectedFile.getName().trim().equals("") && selectedFile.canWrite());
                    // When getFileChooserType() is 0, a selected directory leaves the text field
                    // unchanged.
                    if (fileChooser.getFileChooserType() == 0 && selectedFile.isDirectory())
                        return;
                    selectedString = selectedFile.getName();
                    if (selectedString.trim().equals(""))
                        return;
                    selectField.setText(selectedString);
                    fileChooser.setMemoText(selectedString);
                } else {
                    this.fileChooser.getActionButton("DELETE_CMD").setEnabled(!isCreatingDir);
                    // Builds a list of quoted names, each followed by a space: a.txt and b.txt
                    // give "\"a.txt\" \"b.txt\" ". Blank padding cells are skipped, and so are
                    // directories when the type is 0.
                    for (int i = 0; i < count; i++) {
                        selectedFile = (FileObject) getCellValue(cellRows[i].row, cellRows[i].column);
                        if ((fileChooser.getFileChooserType() != 0 || !selectedFile.isDirectory()) && !selectedFile.getName().trim().equals("")) {
                            selectedString = selectedFile.getName();
                            selectedString = "\"" + selectedString + "\" ";
                            selectedFile = null;
                            newSelection += selectedString;
                            fileChooser.setMemoText(newSelection);
                            selectedString = "";
                        }
                    }
                    String memo = fileChooser.getMemoText();
                    // A memo not already in the list is quoted if needed and placed first: memo x
                    // with list "\"a\" " gives "\"x\" \"a\" ".
                    if (!memo.trim().equals("") && newSelection.indexOf(memo) == -1) {
                        if (!memo.trim().endsWith("\""))
                            memo = "\"" + memo + "\" ";
                        newSelection = memo + newSelection;
                    }
                    selectField.setText(newSelection);;
                }
            } else if (obj instanceof DriveObject) {
                // Drives are never renamed, so drive listings turn editing off.
                setEditable(false);
                if (count == 1) {
                    DriveObject directory = (DriveObject) obj;
                    if (fileChooser.getFileChooserType() != 0) {
                        selectField.setText(directory.getName());
                        return;
                    }
                } else {
                    DriveObject directory;
                    for (int i = 0; i < count; i++) {
                        directory = (DriveObject) getCellValue(cellRows[i].row, cellRows[i].column);
                        if (fileChooser.getFileChooserType() != 0) {
                            selectedString = directory.getName();
                            selectedString = "\"" + selectedString + "\" ";
                            newSelection += selectedString;
                            // The memo is cleared for each drive added, so only a memo kept from
                            // before can be placed in front below.
                            fileChooser.setMemoText("");
                        }
                    }
                    String memo = fileChooser.getMemoText();
                    if (!memo.trim().equals("") && newSelection.indexOf(memo) == -1) {
                        if (!memo.trim().endsWith("\""))
                            memo = "\"" + memo + "\" ";
                        newSelection = (newSelection.trim().equals("")) ? memo : memo + newSelection;
                    }
                    selectField.setText(newSelection);
                    return;
                }
            }
        }
    }

    /**
     * Places a new object in the first free cell of the last row, or starts a new padded row. With
     * 5 columns, 2 rows and 8 objects, 2 cells are free and the object goes to row 1, column 3.
     * With 10 objects the rows are full and a new row gets the object plus 4 blanks.
     */
    public void addObject(Object file) {
        int elementsCount = getElementsCount();
        int rowsCount = getRowCount();
        int colsCount = visibleColumns;
        // Counts from tableData, so blank padding cells count as free.
        int remColumns = rowsCount * colsCount - elementsCount;

        if (remColumns == 0) {  // last row is full - start a new one
            Vector newRow = new Vector(visibleColumns);
            newRow.addElement((FileObject) file);
            for (int i = 1; i < visibleColumns; i++) {
                newRow.addElement(new FileObjectImpl(""));
            }
            rows.addElement(newRow);
        } else {
            setCellValue((FileObject)file, rowsCount - 1, colsCount - remColumns);
        }
        tableData.addElement((FileObject) file);
        updateTable();
    }

    public void cancelEdit() {
        cancelEditing();
    }

    /**
     * Clear the selected item(s)
     */
    public void clearSelected() {
        clearSelection();
    }

    /**
     * Activates the cell editor in this component and sets focus to it
     */
    public void edit() {
        editCell();
    }

    public boolean editing() {
        return isEditing();
    }

    /**
     * Scrolls the view to the given object index
     */
    public void ensureObjectIndexIsVisible(int index) {
        // -1 is ignored; other indices are looked up in tableData, and the view scrolls to the
        // cell holding that same instance.
        if (index == -1) { return; }
        Object target = tableData.elementAt(index);
        int rowsCount = getRowCount();
        int colsCount = getColumnCount();
        Object current;
        for (int i = 0; i < rowsCount; i++) {
            for (int j = 0; j < colsCount; j++) {
                current = getCellValue(i, j);

                if (target == current) {
                    scrollRectToVisible(getCellBounds(i,j));
                    return;
                }
            }
        }
    }

    public int getCreatingRow() {
        return creatingRow;
    }

    /**
     * Returns the stored row/column pairs themselves, in the layout setCutIndices builds.
     */
    public int[] getCutIndices() {
        return cutIndices;
    }

    public Object getElementAt(int index) {
        // -1 and indices past the end give null.
        if (index == -1 || index >= tableData.size())
            return null;
        return tableData.elementAt(index);
    }

    public int getElementsCount() {
        return tableData.size();
    }

    /**
     * A selected blank padding cell gives -1, because those objects are never in tableData.
     */
    public int getSelectedObjectIndex() {
        TableCell[] cellSelection = getSelectedCells();
        if (cellSelection.length == 0) {
            return -1;
        }

        int elementsCount = getElementsCount();
        Object target = getCellValue(cellSelection[0].row, cellSelection[0].column);

        Object current;
        for (int i = 0; i < elementsCount; i++) {
            current = tableData.elementAt(i);
            if (current == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indices follow the order of getSelectedCells; blank cells show up as -1.
     */
    public int[] getSelectedObjectIndices() {
        TableCell[] cellSelection = getSelectedCells();
        int count = cellSelection.length;
        if (count == 0) {
            return new int[0];
        }
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = indexOf(getCellValue(cellSelection[i].row, cellSelection[i].column));
        }
        return indices;
    }

    /**
     * Returns the cell objects as stored, blank padding cells included.
     */
    public Object[] getSelectedObjects() {
        TableCell[] cellSelection = getSelectedCells();
        int count = cellSelection.length;
        if (count == 0) {
            return new Object[0];
        }
        Object[] selections = new Object[count];
        for (int i = 0; i < count; i++) {
            selections[i] = getCellValue(cellSelection[i].row, cellSelection[i].column);
        }
        return selections;
    }

    public PComponent getViewComponent() {
        return this;
    }

    /**
     * Compares with ==, so an equal but different instance is not found.
     */
    public int indexOf(Object obj) {
        int size = tableData.size();
        Object current;
        for (int i = 0; i < size; i++) {
            current = tableData.elementAt(i);
            if (current == obj) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSelectionMade() {
        return tableCellEditor.isSelectionMade();
    }

    /**
     * A point outside every cell, or on a blank padding cell, gives -1.
     */
    public int locateIndex(Point pt) {
        int row = getRowAtY(pt.y);
        int column = getColumnAtX(pt.x);
        int index = -1;
        if (row != -1 && column != -1) {
            index = indexOf(getCellValue(row, column));
        }
        return index;
    }

    public boolean noSelection() {
        return isSelectionEmpty();
    }

    /**
     * Rebuilds the whole grid from the shortened list with isListed true, which also resets the
     * button states for a directory listing.
     */
    public void removeObject(int objectIndex) {
        tableData.removeElementAt(objectIndex);

        clearSelected();
        Object[] objects = new Object[tableData.size()];
        tableData.copyInto(objects);
        setDataList(objects, true);
    }

    /**
     * If exactly one item is selected, starts editing its name
     */
    public void rename() {
        if (getSelectedObjectIndices().length != 1)
            return;
        // A selected blank padding cell passes the count check but gives -1 here.
        if (getSelectedObjectIndex() == -1) // check for selectedIndex
            return;
        Object[] selected =getSelectedObjects();
        Object obj = selected[0];

        boolean isNetworkListed = false;
        if (!netFailed) {
            try {
                Object r  = this.isNetworkListed.invoke(null,new Object[] {obj});
                if(r!=null) {
                    isNetworkListed = ((Boolean) r).booleanValue();
                }
            }
            catch (Throwable t) {
            }
        }
        // Marks the edit as network content so stopping or cancelling it goes to the network
        // handlers.
        if (isNetworkListed) {
            netEdited = true;
        }

        if (obj != null) {
            editedName = obj.toString();
            if (editedName.trim().equals("")) {
                return;
            }
            editCell();
            editing = true;
            // The button stays off until editingStopped or editingCanceled turns it back on.
            this.fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        }
    }

    public int getCreatingColumn() {
        return creatingColumn;
    }

    /**
     * activeRow is an object index; -1 resets both row and column. The grid row is the index
     * divided by visibleColumns, and the column is found by scanning that row for the same
     * instance, so index 7 with 5 columns is row 1, column 2.
     */
    public void setCreatingRow(int activeRow) {
        creatingRow = activeRow;

        if (activeRow == -1) {
            creatingColumn = -1;
            return;
        }
        Object target = tableData.elementAt(activeRow);

        Object current;
        for (int i = 0; i < visibleColumns; i++) {
            current = getCellValue(activeRow/visibleColumns,i);
            if (target == current) {
                creatingColumn = i;
                return;
            }
            else creatingColumn = -1;
        }
    }

    /**
     * Turns object indices into row/column pairs for the renderer: with 5 columns, {6} gives
     * {1,1}. Null clears the marks. Both cases end with a repaint.
     */
    public void setCutIndices(int[] cutIdx) {
        if (cutIdx != null) {
            cutIndices = new int[cutIdx.length * 2];
            int countCutIdx = cutIdx.length;
            int rowsCount = getRowCount();
            int colsCount = getColumnCount();
            //last index on every step
            int k = 0;
            for (int i = 0; i < countCutIdx; i++) {
                Object target = tableData.elementAt(cutIdx[i]);
                search:
                for (int j = 0; j < rowsCount; j++) {
                    for (int p = 0; p < colsCount; p++){
                        Object current = getCellValue(j, p);
                        if (target == current) {
                            cutIndices[k] = j;
                            cutIndices[k+1] = p;
                            k+=2;
                            break search;
                        }
                    }
                }
            }
        } else {
            cutIndices = cutIdx;
        }
        repaint();
    }

    public void setDataList(Object[] values, boolean isListed) {
        // A null list empties both stores without calling updateTable.
        if (values == null) {
            rows.removeAllElements();
            tableData.removeAllElements();
            return;
        }

        boolean isNetworkListed = false;
        boolean canModify = true;
        int count = values.length;
        if (count==0)
            clearSelected();

        // initially clear old table data
        tableData.removeAllElements();

        for (int i=0;i<count;i++) {
            // Network status and modify permission are read from the first value only, and only
            // when it is a FileInfo; the check repeats on each pass until the object is reported
            // as network listed.
            if (!isNetworkListed && !netFailed) {
                try {
                    Object obj = null;
                    if (values[0] instanceof FileInfo) {
                        obj  = this.isNetworkListed.invoke(null,new Object[] {((FileInfo) values[0]).file});
                    }
                    if(obj!=null) {
                        isNetworkListed = ((Boolean) obj).booleanValue();
                    }
                }
                catch (Throwable t) {
                }
                try {
                    Object obj = null;
                    if (values[0] instanceof FileInfo) {
                        obj  = canModifyNetContent.invoke(null,new Object[] {((FileInfo) values[0]).file});
                    }
                    if(obj!=null) {
                        canModify = ((Boolean) obj).booleanValue();
                    }
                }
                catch (Throwable t) {
                }
            }
            // FileInfo entries are unwrapped, so both tableData and the cells hold the underlying
            // file objects.
            if (values[i] instanceof FileInfo) {
                tableData.addElement(((FileInfo) values[i]).file);
            } else {
                tableData.addElement(values[i]);
            }
        }
        // append the network entry when neither network content nor a listed directory is shown
        if (!isNetworkListed && !isListed && count!=0&&fileChooser.isNetworkEnabled()) {
            DriveObject networkD = new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"), 2);
            Vector twins = new Vector(count+1);
            for (int i=0;i<count;i++) {
                twins.addElement(values[i]);
            }
            values = new Object[twins.size()+1];
            twins.copyInto(values);
            values[values.length - 1] = networkD;
            count = values.length;
            tableData.addElement(networkD);
        }

        rows.removeAllElements();
        int currentIndex;
        Vector twins;
        // Each pass copies up to visibleColumns values starting at i and then skips past them.
        // With 7 values and 3 columns the rows are 0 to 2, 3 to 5, and 6 followed by two blanks.
        for (int i = 0; i < count; i++) {
            twins = new Vector(visibleColumns);
            currentIndex = i;
            while (currentIndex < (visibleColumns + i) && currentIndex < count) {
                if (values[currentIndex] instanceof FileInfo) {
                    twins.addElement(((FileInfo) values[currentIndex]).file);
                } else {
                    twins.addElement(values[currentIndex]);
                }
                currentIndex++;
            }
            int size = twins.size();
            if (size < visibleColumns) {
                for (int j=size;j<visibleColumns;j++)
                    twins.addElement(new FileObjectImpl(""));
            }
            i += (visibleColumns > 1) ? visibleColumns - 1 : 1;
            rows.addElement(twins);
        }
        updateTable();

        // Editing is allowed for directory listings and for network content that may be modified.
        setEditable(isListed || canModify);

        // For a directory listing, new folder depends on write access to curDir, or is allowed
        // when curDir is null, and is off under My Computer. Other listings enable up and new
        // folder for network content or an empty list, and turn off delete and rename.
        if (isListed) {
            boolean val;
            if (curDir == null)
                val = true;
            else
                val = curDir.canWrite() && !fileChooser.isMyComputerSelected();

            fileChooser.getActionButton("MKDIR_CMD").setEnabled(val);
            fileChooser.getActionButton("UP_CMD").setEnabled(true);
            if (noSelection())
                fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        } else {
            fileChooser.getActionButton("UP_CMD").setEnabled(isNetworkListed || values.length == 0);
            fileChooser.getActionButton("MKDIR_CMD").setEnabled(isListed || (canModify && isNetworkListed) || values.length == 0);
            fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
            fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        }
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
    }

    /**
     * An index with no matching cell leaves the selection and anchor unchanged.
     */
    public void setSelectedObjectIndex(int index) {
        TableCell selected = transformIndexToCell(index);
        if (selected != null) {
            setSelection(selected, selected);
            setAnchorTableCell(selected);
        }
    }

    public void setAnchorObjectIndex(int index) {
        TableCell anchorCell = transformIndexToCell(index);
        if (anchorCell != null) {
            setAnchorTableCell(anchorCell);
        }
    }

    /**
     * The scan is by instance; an index outside tableData or one whose cell can't be found gives
     * null.
     */
    private TableCell transformIndexToCell(int index) {
        if (index < 0 || index >= tableData.size()) { return null; }
        Object target = tableData.elementAt(index);
        if (target == null) { return null; }
        int rowsCount = getRowCount();
        Object current;

        for (int j = 0; j < rowsCount; j++) {
            for (int i = 0; i < visibleColumns; i++){
                current = getCellValue(j,i);

                if (target == current) {
                    return new TableCell(j,i);
                }
            }
        }
        return null;
    }

    /**
     * An empty array changes nothing. Any array as long as tableData selects everything without
     * checking its values. Otherwise each index's cell is added to the selection, and the anchor
     * goes to the cell of the last index.
     */
    public void setSelectedObjectIndices(int[] indices) {
        int count = indices.length;
        if (count == 0) {
            return;
        }
        TableCell[] selectedCells = new TableCell[count];

        clearSelection();
        int objCount = tableData.size();
        if(count==objCount) {
            selectAll();
            return;
        }
        for (int i = 0; i < count; i++) {
            Object target = getElementAt(indices[i]);

            int rowsCount = getRowCount();
            for (int j = 0; j < rowsCount; j++) {
                for (int p = 0; p < visibleColumns; p++) {
                    Object current = getCellValue(j,p);
                    if (target == current) {
                        selectedCells[i] = new TableCell(j,p);
                        selectionModel.addSelection(selectedCells[i], selectedCells[i]);
                        break;
                    }
                }
            }
        }
        setAnchorTableCell(selectedCells[count - 1]);
    }

    public void setSelectionMade( boolean isSelectionMade) {
        // Uses the editor created by install.
        tableCellEditor.setSelectionMade(isSelectionMade);
    }

    public void stopEdit() {
        stopEditing();
    }

    public void setMultipleSelectionEnabled(boolean value) {
        // true maps to selection mode 1 and false to mode 0.
        int selectionMode = value ? 1 : 0;
        setSelectionMode(selectionMode);
    }

    /**
     * Filled on first use by initNetwork through loadClass and shared by all instances.
     */
    static Class pFileChooserClass;
    static Class treeComboBoxClass;
    static Class fileIconTableClass;
    static Class changeEventClass;
    static Class textFieldClass;
    static Class stringClass;
    static Class objectArrayClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
     * expressions; initNetwork's Throwable catch still handles it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Action used to move selection to the first/last item
     */
    protected class ScrollAction extends ActionImpl {

        /**
         * A negative number means "HOME" - move to first item,
         * otherwise it moves at the end
         */
        int scrollDirection;

        public ScrollAction(int scrollDirection) {
            this.scrollDirection = scrollDirection;
        }

        /**
         * HOME selects object index 0 and END the last index of tableData, and each then scrolls
         * to it. END on an empty list gives -1, which both calls ignore.
         */
        public void actionPerformed(ActionEvent event) {
            int pos = -1;
            if (scrollDirection < 0) {
                pos = 0;
                setSelectedObjectIndex(pos);
                ensureObjectIndexIsVisible(pos);
            } else {
                Vector v =  tableData;
                pos = v.size() - 1;
                setSelectedObjectIndex(pos);
                ensureObjectIndexIsVisible(pos);
            }
        }

        /**
         * Checks the row vectors rather than tableData; both are empty together after setDataList
         * with no values.
         */
        public boolean isEnabled() {
            if (rows.size() == 0) {
                return false;
            }
            return true;
        }
    }
}

/*
 * Shows a file chooser's folder contents as an editable list and handles renaming entries,
 * creating new folders inline, and keeping the chooser's text field and action buttons in step
 * with the selection. install builds the model, renderer and cell editor, then registers this list
 * as its own selection listener and looks up optional network helpers by reflection. setDataList
 * fills the list and sets which buttons are enabled, and valueChanged reacts to each selection
 * change. rename starts an edit; editingStopped and editingCanceled finish it, calling the
 * chooser's file system to rename or create and then reloading the current directory. When the
 * edited entry is network-listed, the reflective helpers handle the edit instead.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileChooserView;
import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileOperations;
import com.zalnoren.pgui.utils.filechooser.FileSorter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

public class FileList extends PList implements FileChooserView, ListSelectionListener, LookAndFeelListener {

	protected PFileChooser fileChooser;

	protected ListModel listModel;
	
	protected FileListCellEditor listEditor;

	protected FileListRenderer listRenderer;

	/**
	 * Row being created as a new entry; -1 means none.
	 */
	protected int creatingRow = -1;

	protected PTextField selectField;

	/**
	 * Row being edited when the selection changed during an edit; -1 when unset.
	 */
	protected int editedIndex = -1;

	/**
	 * Directory that edits apply to; both edit handlers refresh it from the chooser's current
	 * directory before using it.
	 */
	protected FileObject curDir = null;

	protected int[] cutIndices;
	
	/**
	 * Set after a rename or create fails, mirroring the chooser's wrong-editing flag until a later
	 * edit succeeds.
	 */
	boolean wrongEditing = false;
	
	/**
	 * Name of the entry before editing; editingStopped compares the editor's value with it to
	 * detect a real change.
	 */
	String editedName = "";
	
	/**
	 * True while a rename started by rename() is open; editingCanceled uses it to re-enable the
	 * rename button once.
	 */
	boolean editing = false;
	
	/**
	 * Copy of the chooser's creating-directory state, taken at the start of each edit handler;
	 * true means the edit creates a folder instead of renaming one.
	 */
	boolean renamed = false;
	
	/**
	 * Static helper methods found by initNetwork and invoked with a null target; call sites reach
	 * them only while netFailed is false.
	 */
	Method editingListNetContentStopped;
	
	Method editingListNetContentCanceled;
	
	Method isNetworkListed;
	
	Method canModifyNetContent;
	
	Method netValueChanged;
	
	Method prepareNetworkPreview;
	
	/**
	 * initNetwork runs its lookup once; netFailed records that the lookup threw, which turns off
	 * every network path.
	 */
	boolean netInit = false;
	
	boolean netFailed = false;
	
	/**
	 * Set before editing restarts after a failed name, so valueChanged keeps focus on the edited
	 * row; distinct from the inherited isEditing() method.
	 */
	boolean isEditing = false;
	
	/**
	 * True while the current edit belongs to a network-listed entry; both edit handlers hand that
	 * edit to the helpers and then clear it.
	 */
	protected boolean netEdited = false;

	/**
	 * Parameter types for the reflective lookups, each loaded on its first use in initNetwork and
	 * reused afterward.
	 */
	static Class pFileChooserClass;

	static Class fileListClass;

	static Class changeEventClass;

	static Class objectClass;

	static Class pTextFieldClass;

	static Class stringClass;

	static Class objectArrayClass;

	public FileList() {
		super();
		UIManager.addLookAndFeelListener(this);
	}
	
	public void addObject(Object obj) {
		listModel.addElement(obj);
	}

	public void cancelEdit() {
		cancelEditing();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
	 * inline in an expression; initNetwork catches it as a Throwable and sets netFailed.
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public void clearSelected() {
    	clearSelection();
    }
	
	public void edit() {
		editCell();
	}
	
	/**
	 * Skips starting a new edit when one is already open, so restarting an edit never nests inside
	 * a running one.
	 */
	public void editCell(int index) {
		if (!isEditing())
	        super.editCell(index);
	}
	
	public boolean editing() {
		return isEditing();
	}
	
    /**
     * Cancel path: a network edit goes to the helper; otherwise a pending new folder is dropped
     * and the directory reloaded, or for a rename the file system's setFileName is called with the
     * same path as both arguments.
     */
    public void editingCanceled(ChangeEvent e) {
    	curDir = fileChooser.getFileSystem().getFile(
				fileChooser.getCurrentDir());
    	renamed = fileChooser.isCreatingDirectory();
    	
    	if (netEdited) {
	    	if (!netFailed) {
	    		try {
	    			editingListNetContentCanceled.invoke(null, fileChooser, this, e);
	    		} catch (Throwable th) {
	    		}
	    	}
	    	netEdited = false;
    		return;
    	}
    	
        super.editingCanceled(e);
        if (fileChooser == null)
            return;

		// Only an edit opened by rename() disabled the rename button, so only that case re-enables
		// it here.
		if (editing){
    	    fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
			editing = false;
		}
        
        setCreatingRow(-1);
        String path = curDir.getPath();
		if (!path.endsWith(File.separator))
			path += File.separator;
        
		// In creating mode the last row is removed and the directory reloaded with the anchor at
		// row 0; MKDIR is re-enabled only when there was a row to remove.
		if (renamed){
			if (listModel.size() > 0) {
				listModel.removeElementAt(listModel.size()-1);
				fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
			}
			renamed = false;
			fileChooser.setCreatingDirectory(renamed);
			fileChooser.setCurrentDirectory(curDir);
			setAnchorObjectIndex(0);
	        ensureObjectIndexIsVisible(0);
		} else {
			fileChooser.getFileSystem().setFileName(path + editedName, path + editedName);
		}
		if (!noSelection())
			fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
    }

    /**
     * Commit path: validates the typed name, then creates a folder or renames the file; on failure
     * it shows an error and either aborts or reopens the same row for correction.
     */
    public void editingStopped(ChangeEvent e) {
        int editingRow = getEditingRow();
		
		// Records the row before any branch returns, so the chooser knows the last edited index
		// even for network or unchanged edits.
		fileChooser.setLastEditedIndex(editingRow);
		renamed = fileChooser.isCreatingDirectory();
		
		if (netEdited) {
	    	if (!netFailed) {
	    		try {
	    			editingListNetContentStopped.invoke(null, fileChooser, this, e);
	    		} catch (Throwable th) {
	    		}
	    	}
	    	netEdited = false;
    		return;
    	}
		
		curDir = fileChooser.getFileSystem().getFile(
											fileChooser.getCurrentDir());

		boolean abort = false;
		final Object value = listModel.elementAt(editingRow);
		// Only FileObject rows can be renamed; any other row, such as a drive, just cancels the
		// edit.
		if (!(value instanceof FileObject)) {
	        super.editingCanceled(e);
            return;
		}
		final String name = ((FileObject) value).getName();
		if (editedName == null || !editedName.equals(name))
			editedName = name;
		String newName = listEditor.getValue().toString().trim();
		
        // An unchanged name is a no-op rename and cancels quietly; in creating mode the name is
        // still committed, because the folder does not exist yet.
        if (newName.equals(editedName) && !renamed) {
	        super.editingCanceled(e);
			fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
            return;
        }

		// Adds a trailing separator so names can be appended directly; for example "/home/u"
		// becomes "/home/u/" and the rename target is "/home/u/" + newName.
		String path = curDir.getPath();
		if (!path.endsWith(File.separator))
			path += File.separator;

		boolean created = false;
		if (renamed){
			created = fileChooser.getFileSystem().createDirectory(
												path + newName);
		} else {
			created = fileChooser.getFileSystem().setFileName(path + editedName, path + newName);
		}
		if (!created) {
			final FileObject file = fileChooser.getFileSystem().getFile(path + editedName);
			fileChooser.setWrongEditing(true);
			wrongEditing = true;
			// Finds a listed entry whose name matches the typed one ignoring case and also exists
			// on disk, which the code treats as the "already exists" reason.
			int index = findIndexOfEquality(newName);
			
			String errorMessage = "";
			if (renamed)
				errorMessage = PGUIResourceManager.getString("PFileChooser.errorCreateFolder");
			else
				errorMessage = file.isDirectory() ? PGUIResourceManager.getString("PFileChooser.errorDirRename") :
					PGUIResourceManager.getString("PFileChooser.errorFileRename");	
				
			String reasonMessage = "";
			if (FileOperations.containsIllegalChars(newName))
				reasonMessage = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
			else if (index != -1){
				reasonMessage = file.isDirectory() || renamed ? PGUIResourceManager.getString("PFileChooser.reasonDirExists") : 
										PGUIResourceManager.getString("PFileChooser.reasonFileExists");		
			}
			// When neither illegal characters nor a clash explains the failure, the edit is
			// abandoned instead of retried, since retyping would not help.
			if (reasonMessage.trim().equals(""))
				abort = true;
			
			// Message layout is error text, then the typed name, then the reason, with no
			// separators added here.
			StringBuffer bufMessage = new StringBuffer(errorMessage);
			bufMessage.append(newName);
			bufMessage.append(reasonMessage);
			errorMessage = bufMessage.toString();
				
			super.editingCanceled(e);
			POptionPane.showMessageDialog(fileChooser, errorMessage, PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
			
			fileChooser.setButtonsArmed(false);

			// Abort resets the creating state and reloads the directory, which discards any
			// placeholder row.
			if (abort){
				cancelEditing();
				setCreatingRow(-1);
				fileChooser.setCreatingDirectory(false);
				fileChooser.setCurrentDirectory(curDir);
				return;
			} else {
				// Restart editing of the same row so the user can correct the name
				isEditing = true;
				editCell(editingRow);				

				// Focus moves to the editor later so it happens after the reopened editor is in
				// place; the typed name is put back so the user edits it instead of starting over.
				PGUIUtilities.invokeLater(new Runnable() {
					public void run() {
						FocusManager.getCurrentManager().focusNextComponent(getCellEditor().getEditor());						
					}
				 });
				listEditor.setValue(newName);
			}
		} else {
			// Creating state is cleared before the commit, and the directory reload after it
			// rebuilds the list, so the new name is then searched and selected.
			setCreatingRow(-1);
			isEditing = false;
			fileChooser.setCreatingDirectory(false);
			super.editingStopped(e);
			fileChooser.setCurrentDirectory(curDir);
			int index = findIndexOfEquality(newName);
			if(index!=-1 && index<getElementsCount()){
                setSelectedIndex(index);
			   ensureObjectIndexIsVisible(index);
			}
			if (wrongEditing) {
				wrongEditing = false;
				fileChooser.setWrongEditing(false);
			}
		}
		fileChooser.getActionButton("RENAME_CMD").setEnabled(true);
    }

    public void ensureObjectIndexIsVisible(int index) {
        ensureIndexIsVisible(index);
    }

    /**
     * Returns the first row whose text equals name ignoring case and whose path in curDir exists,
     * or -1; curDir must already be set.
     */
    private final int findIndexOfEquality(String name) {
        int returnIndex = -1;
        Object curFile;
        int size = listModel.size();
		String path = curDir.getPath();
		if (!path.endsWith(File.separator))
			path += File.separator;

        for (int i = 0; i < size; i++) {
            curFile = listModel.elementAt(i);
            if ( (curFile.toString().equalsIgnoreCase(name))&& 
                    fileChooser.getFileSystem().getFile(path + name).exists()) {
                returnIndex = i;
                break;
            }
        }
        return returnIndex;
    }

    public int getCreatingRow() {
        return creatingRow;
    }

    public int[] getCutIndices() {
        return cutIndices;
    }

    public Object getElementAt(int index) {
        return index >= 0 && index < listModel.size()
                ? listModel.elementAt(index)
                : null;
    }

    public int getElementsCount() {
        return listModel.size();
    }

	/**
	 * Drops everything up to and including the first '@' in the row's text; for example "a@b"
	 * gives "b", and out-of-range rows give null.
	 */
	public String getNameAt(int index) {
		Object obj = getElementAt(index);
		String name = obj != null ? obj.toString() : null;
		if (name != null) {
			int index1 = name.indexOf("@");
			if (index1 != -1)
				name = name.substring(index1 + 1);
		}
		return name;
	}

    public int getSelectedObjectIndex() {
        return getSelectedIndex();
    }

    public int[] getSelectedObjectIndices() {
        return getSelectedIndices();
    }

    public Object[] getSelectedObjects() {
        return getSelectedValues();
    }

    public PComponent getViewComponent() {
        return this;
    }

    /**
     * Compares each row's text, ignoring case, with the given object's name; object is cast to the
     * type of whichever row is being compared, FileObject or DriveObject.
     */
    public int indexOf(Object object) {
		int result = -1;
		int count = listModel.size();
		
		Object elementAt = null;	
		for (int i = 0; i < count; i++) {
			elementAt = listModel.elementAt(i);
			if (elementAt instanceof FileObject) {
				if (elementAt.toString().equalsIgnoreCase(((FileObject)object).getName())) {
					result = i;
					break;
				}
			} else if (elementAt instanceof DriveObject){
				if (elementAt.toString().equalsIgnoreCase(((DriveObject)object).getName())) {
					result = i;
					break;
				}
			}
		}
		return result;
    }
    
	/**
	 * Looks up the optional network helper methods by reflection; if they
	 * are unavailable, network support is marked as failed.
	 */
	public void initNetwork() {
		// A missing helper class or method throws out of the whole block, so network support is
		// all or nothing once netFailed is set.
		if (!netInit) {
			try {
				Class netUtilsClass = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
				if (netUtilsClass != null) {
					editingListNetContentStopped = netUtilsClass.
				 	getMethod("editingListNetContentStopped", pFileChooserClass != null ? pFileChooserClass : 
				 		(pFileChooserClass = classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
				 		fileListClass != null ? fileListClass : 
				 			(fileListClass = classForName("com.zalnoren.pgui.utils.filechooser.fileview.FileList")), 
				 				changeEventClass != null ? changeEventClass : 
				 				(changeEventClass = classForName("com.zalnoren.pgui.event.ChangeEvent")));
					
					editingListNetContentCanceled = netUtilsClass.
					 	getMethod("editingListNetContentCanceled", pFileChooserClass != null ? pFileChooserClass : 
					 		(pFileChooserClass = classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
					 		fileListClass != null ? fileListClass : 
					 			(fileListClass = classForName("com.zalnoren.pgui.utils.filechooser.fileview.FileList")), 
					 				changeEventClass != null ? changeEventClass : 
					 				(changeEventClass = classForName("com.zalnoren.pgui.event.ChangeEvent")));
		
					isNetworkListed = netUtilsClass.
				 	getMethod("isNetworkListed", objectClass != null ? objectClass : 
				 				(objectClass = classForName("java.lang.Object")));
					
					canModifyNetContent = netUtilsClass.
				 	getMethod("canModifyNetContent", objectClass != null ? objectClass : 
				 				(objectClass = classForName("java.lang.Object")));
					
					netValueChanged = netUtilsClass.
					getMethod("netValueChanged", pFileChooserClass != null ? pFileChooserClass : 
						(pFileChooserClass = classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), 
							objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), 
							pTextFieldClass != null ? pTextFieldClass :
								(pTextFieldClass = classForName("com.zalnoren.pgui.PTextField")), 
									int.class, stringClass != null ? stringClass : 
										(stringClass = classForName("java.lang.String")));
					
					prepareNetworkPreview = netUtilsClass.
					getMethod("prepareNetworkPreview", objectArrayClass != null ? objectArrayClass : 
						(objectArrayClass = classForName("[Ljava.lang.Object;")));
		 	}
		 	} catch (Throwable th) {
		 		netFailed = true;
		 	}
		 	netInit = true;
		}
	 }

    /**
     * Order matters: the model and editor must exist before this list listens for selection,
     * because valueChanged reads both.
     */
    public void install(PFileChooser pfileChooser) {
        this.fileChooser = pfileChooser;
        listModel = new ListModelImpl();
        setModel(listModel);

        listRenderer = new FileListRenderer();
        setCellRenderer(listRenderer);
        
		setEditable(true);
		listEditor = new FileListCellEditor(this, listRenderer);
		setCellEditor(listEditor);
        if (listEditor != null) {
            // A click count of four makes accidental edits by clicking unlikely, and keeping the
            // editor open on focus loss lets the error dialog appear without ending the edit.
            listEditor.setClickCountToStart(4);
            listEditor.setCancelsOnFocusLost(false);
        }
        
        // Removes the list's own F2 binding.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false));
        
        setFixedCellHeight(19);
        addListSelectionListener(this);

        // Mouse input goes to the chooser's FileOperations, and uninstall removes that same
        // listener.
        addMouseListener(pfileChooser.getFileOperations());
        initNetwork();
    }

    public boolean isSelectionMade() {
        return listEditor.isSelectionMade();
    }

    public int locateIndex(Point point) {
        return locationToIndex(point);
    }

    public void lookAndFeelChanged(LookAndFeelEvent e) {
        // The UI tree is refreshed here only while the list is not displayable.
        if (!isDisplayable()){
        	PGUIUtilities.updateComponentTreeUI(this);
        }
    }

    public boolean noSelection() {
        return isSelectionEmpty();
    }
    public void notifyActivated() {
    }
    public void removeObject(int index) {
        listModel.removeElementAt(index);
    }

	/**
	 * Rename needs exactly one selected row; the rename button stays disabled until editingStopped
	 * or editingCanceled turns it back on.
	 */
	public void rename() {
		if (getSelectedIndices().length != 1)
			return;
			
		final int selectedIndex = super.getSelectedIndex();
		if (selectedIndex == -1)
			return;
			
		Object element = getElementAt(selectedIndex);
		boolean isNet = false;
		if (!netFailed) {
			try {
				Object value = isNetworkListed.invoke(null, new Object[] {element});
				if (value != null)
					isNet = ((Boolean)value).booleanValue();
			} catch (Throwable th) {
			}
		}
		
		if (isNet)
			netEdited = true;
		
		if (element != null) {
			editedName = element.toString();
    		editCell();
    		editing = true;
    		fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
		}
	}
	
    public void setAnchorObjectIndex(int i) {
        getSelectionModel().setLeadSelectionIndex(i);
    }

    public void setCreatingRow(int index) {
        creatingRow = index;
    }

    public void setCutIndices(int[] indices) {
        cutIndices = indices;
        
        repaint();
    }

    /**
     * Rebuilds the rows from folders; FileInfo items are unwrapped to their file, and every other
     * item is cast to DriveObject. A null array just empties the list.
     */
    public void setDataList(Object[] folders, boolean inRoot) {
    	
    	if (folders == null) {
    		setListData(new Vector());
    		return;
    	}
    	
        int listSize = folders.length;
        
        setEditable(inRoot);
        Vector v = new Vector(listSize);

        boolean isNetworkListed = false;
        boolean canModify = true;
        
        for (int i = 0; i < listSize; i++){

        	// The network probe always examines folders[0]; once it reports true it is skipped for
        	// the rest of the loop, and canModify is asked only for network listings.
        	if  (!isNetworkListed) {
        		boolean networkListed = false;
        		if (!netFailed) {
        			try {
        				Object value = null;
        				if (folders[0] instanceof FileInfo)
        					value = this.isNetworkListed.invoke(null, ((FileInfo)folders[0]).file);
        				
        				if (value != null)
        					networkListed = ((Boolean)value).booleanValue();
        			} catch (Throwable th) {
        				setListData(new Vector());
        			}
        			if (networkListed) {
        				try {
        					Object value = null;
            				if (folders[0] instanceof FileInfo)
            					value = canModifyNetContent.invoke(null, ((FileInfo)folders[0]).file);
            				
            				if (value != null)
            					canModify = ((Boolean)value).booleanValue();
        				} catch (Throwable th) {
        				}
        			}
        			isNetworkListed = networkListed;
        		}
        	}
        	if (folders[i] instanceof FileInfo)
        		v.addElement(((FileInfo)folders[i]).file);
        	else 
        		v.addElement((DriveObject)folders[i]);
        }
        
        // Local listings follow inRoot alone; network listings are editable only if the helper
        // allows changes.
        setEditable(isNetworkListed ? canModify : inRoot);
        
        // A network entry is appended only to a non-empty, non-root, non-network listing while the
        // chooser has network support enabled.
        if (!isNetworkListed && !inRoot && listSize != 0 && fileChooser.isNetworkEnabled()) {
        	v.addElement(new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"), 2));
        }
        
        setListData(v);
		getSelectionModel().clearSelection();

        // Inside a folder, new folders and renaming need a writable directory outside the "my
        // computer" view; with no curDir yet both are allowed.
        if (inRoot) {
			boolean enabled = curDir == null ? true : (curDir.canWrite() && 
					!fileChooser.isMyComputerSelected());
        	fileChooser.getActionButton("MKDIR_CMD").setEnabled(enabled);
        	fileChooser.getActionButton("UP_CMD").setEnabled(true);
        	fileChooser.getActionButton("RENAME_CMD").setEnabled(enabled);
        } else {
        	fileChooser.getActionButton("UP_CMD").setEnabled(isNetworkListed || listSize == 0);
        	// && binds tighter than ||, so MKDIR is enabled for a modifiable network listing or
        	// for an empty one.
        	fileChooser.getActionButton("MKDIR_CMD").setEnabled(canModify && isNetworkListed || listSize == 0);
       		fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
       		fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        }
    }
    
    public void setEditable(boolean isEditable){
    	super.setEditable(isEditable);
    }

	public void setMultipleSelectionEnabled(boolean value) {
		setSelectionMode(value ? 2 : 0);
	}

    public void setSelectedObjectIndex(int index) {
        setSelectedIndex(index);
    }

    public void setSelectedObjectIndices(int[] indices) {
        setSelectedIndices(indices);
    }

    public void setSelectionMade(boolean selectionMade) {
        listEditor.setSelectionMade(selectionMade);
    }

    /**
     * Forces ascending order every time, whatever direction the sorter had before.
     */
    public void sort(FileSorter fileSorter, FileInfo[] fileInfos) {
        fileSorter.setSortingAscending(true);
        fileSorter.sort(fileInfos);
    }

    public void stopEdit() {
        stopEditing();
    }
    
    /**
     * Run the base-class edit handling directly, skipping this class's network, rename and create
     * logic.
     */
    public void superEditingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
    }
    
    public void superEditingStopped(ChangeEvent e) {
        super.editingStopped(e);
    }

    /**
     * Drops the model, editor and chooser references, so install must run again before any method
     * that uses them.
     */
    public void uninstall(PFileChooser pfileChooser) {
        removeListSelectionListener(this);
        removeMouseListener(pfileChooser.getFileOperations());

        listModel.removeAllElements();

        listEditor = null;
        listRenderer = null;
        listModel = null;
        fileChooser = null;
    }

    /**
     * Syncs the text field, preview and buttons with the new selection; while an edit is open it
     * keeps the edited row selected instead.
     */
    public void valueChanged(ListSelectionEvent event) {
        selectField = fileChooser.getTextField();
        fileChooser.stopSelectionTimer();

        if (listEditor != null)
        	listEditor.setSelectionMade(false);
        
		Object selected = null;
		
		// With an edit open, rename stays disabled; if a failed edit was reopened, the row is
		// selected and edited again and the typed value restored.
		if (isEditing()){
			fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
			Object obj = listEditor.getValue();
			
			editedIndex = getEditingRow();
			if (editedIndex != -1 && isEditing){
	        	setSelectedIndex(editedIndex);
	        	editCell(editedIndex);
				if(listEditor != null)
					listEditor.setValue(obj);
			}
		} else {
        	int[] selectedObjectIndices = getSelectedIndices();
        	Object[] selectedObjects = getSelectedValues();
        	int selectedIndicesCount = selectedObjectIndices.length;

        	boolean useNetPreview = false;
        	Object[] netPreview = null;
        	// The preview helper's result replaces the selected objects for the user panel; a null
        	// result still counts, so the panel gets null.
        	if (!netFailed) {
        		try {
        			Object value = prepareNetworkPreview.invoke(null, new Object[]{selectedObjects});
        			if (value != null)
        				netPreview = (Object[])value;
        			useNetPreview = true;
        		} catch (Throwable th) {
        		}
        	}
        	
            if (fileChooser.getUserPanel() != null && !fileChooser.isCreatingDirectory())
            	fileChooser.getUserPanel().notifyListChange(useNetPreview ? netPreview : selectedObjects, 
            			selectedIndicesCount);
		
			if (selectedIndicesCount == 0){
				fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
				fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
			} else if (selectedIndicesCount != 1) {
				// Several selected rows cannot be edited, so any open edit is committed first.
				if (isEditing())
					stopEditing();

				StringBuffer sbList = new StringBuffer();
				
				boolean containsFiles = false;

				// Whether rows are treated as files is decided from the first selected row alone.
				if (listModel.elementAt(selectedObjectIndices[0]) instanceof FileObject)
					containsFiles = true;
				for (int i = 0; i < selectedIndicesCount; i++) {
					fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
					if (selectedObjectIndices[i] >= 0 && selectedObjectIndices[i] < listModel.size()) {									
						selected = listModel.elementAt(selectedObjectIndices[i]);
						boolean isNetworkListed = false;
						if (!netFailed) {
		        			try {
		        				Object value = this.isNetworkListed.invoke(null, selected);
		        				if (value != null)
		        					isNetworkListed = ((Boolean)value).booleanValue();
		        			} catch (Throwable th) {
		        			}
		        		}
		        		if (isNetworkListed) {
			        		setEditable(true);
		        			try {
		        				Object value = netValueChanged.invoke(null, fileChooser, selected, selectField,
		        						new Integer(selectedIndicesCount), sbList.toString());
		        				if (value != null)
		        					sbList = new StringBuffer(value.toString());
		        			} catch (Throwable th) {
		        			}
		        		} else {
	        				if (containsFiles) {
								fileChooser.getActionButton("DELETE_CMD")
									.setEnabled(!fileChooser.isCreatingDirectory());

								setEditable(true);
								FileObject curFile = (FileObject) selected;
								
								// Builds a quoted list for the text field, skipping directories
								// when the chooser picks files; for example a.txt and b.txt give
								// "\"a.txt\" \"b.txt\" ".
								if (fileChooser.getFileChooserType() != PFileChooser.FILE
									|| !curFile.isDirectory()) {
									String text = curFile.getName();
									sbList.append("\"");
									sbList.append(text);
									sbList.append("\" ");

									fileChooser.setMemoText("");
								}
							}	        			
	        			}
					}
				}
				// Memo text not already in the list is put first, wrapped in quotes unless it
				// already ends with one; for example memo x before "\"a\" " gives "\"x\" \"a\" ".
				String s = fileChooser.getMemoText();
				if (!s.trim().equals("") && sbList.toString().indexOf(s) == -1) {
					StringBuffer sbFirst = new StringBuffer();
					if (!s.trim().endsWith("\"")) { 
						sbFirst.append("\"");
						sbFirst.append(s);
						sbFirst.append("\" ");
						sbFirst.append(sbList);
						sbList = sbFirst;
					} else {
						sbFirst.append(s);
						sbFirst.append(sbList);
						sbList = sbFirst;
					}
				}
				selectField.setText(sbList.toString());
			} else {
				selected = listModel.elementAt(selectedObjectIndices[0]);
				boolean isNetworkListed = false;
				if (!netFailed) {
        			try {
        				Object value = this.isNetworkListed.invoke(null, selected);
        				if (value != null)
        					isNetworkListed = ((Boolean)value).booleanValue();
        			} catch (Throwable th) {
        			}
        		}
				// Network rows are left to the helper with an empty list string; local files need
				// a writable file and no folder being created before rename or delete is enabled.
				if (selectedObjectIndices[0] >= 0 && selectedObjectIndices[0] < listModel.size()) {  
					if (isNetworkListed) {
						fileChooser.getActionButton("DELETE_CMD")
							.setEnabled(!fileChooser.isCreatingDirectory());
						try {
	        				netValueChanged.invoke(null, fileChooser, selected, selectField,
	        						new Integer(selectedIndicesCount), "");
	        			} catch (Throwable th) {
	        			}
	        		} else {
						if (selected instanceof FileObject) {
							FileObject file = (FileObject) selected;
	
							fileChooser.getActionButton("RENAME_CMD")
								.setEnabled(!fileChooser.isCreatingDirectory() && file.canWrite());
							
							fileChooser.getActionButton("DELETE_CMD")
								.setEnabled(!fileChooser.isCreatingDirectory() && file.canWrite());
	
							if (fileChooser.getFileChooserType() != PFileChooser.FILE
									|| !((FileObject) selected).isDirectory()) {
								selectField.setText(file.getName());
							}
						} else if (selected instanceof DriveObject){
							setEditable(false);
							fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
							fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
	
							DriveObject drive = (DriveObject) selected;
	
							if (fileChooser.getFileChooserType() != PFileChooser.FILE) {								
								selectField.setText(drive.getName());
							}
							fileChooser.setMemoText("");
						}        			
	        		}
				}
			}    
		}
    }
}

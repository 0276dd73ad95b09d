/*
 * Shows a directory's contents inside PFileChooser as a list of file and drive entries, and
 * renames entries or creates folders in place through the cell editor. install must run first: it
 * builds the model, renderer and editor, registers the list and the chooser's file operations as
 * listeners, and runs initNetwork. Selection changes flow into valueChanged, which updates the
 * chooser's action buttons and text field. Ending an edit flows into editingStopped or
 * editingCanceled, which share the flags editing, renamed, netEdited, wrongEditing and editedName
 * with rename. Entries that the network helper recognises are handed to static helper methods
 * found by reflection, and every such call is skipped once netFailed is set.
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

/**
 *         <p>A JFileList type of PList, which is used for file viewing.
 *         <p>It's a view, used in PFileChooser for showing the files in directory.
 */

public class FileList extends PList implements FileChooserView, ListSelectionListener, LookAndFeelListener {
  
  /**
   * Parent chooser, set by install and nulled by uninstall; almost every method dereferences it,
   * so the list is only usable between those two calls.
   */
  protected PFileChooser      fileChooser;
  protected ListModel         listModel;
  protected FileListCellEditor listEditor;
  protected FileListRenderer   listRenderer;
  /**
   * Row whose entry is being created; -1 means none.
   */
  protected int               creatingRow = -1;

  protected PTextField        selectField;
  /**
   * Row the editor was on when a selection event arrived during editing; -1 when there was none.
   */
  protected int               editedIndex = -1;
  protected FileObject        curDir;
  /**
   * Indices marked as cut; only stored, returned and followed by a repaint here.
   */
  protected int[]             cutIndices;
  /**
   * Set when a rename or folder creation failed and is mirrored into the chooser; cleared again by
   * the next successful edit.
   */
  boolean              wrongEditing = false;
  /**
   * Name of the entry before editing, used to build the old path that is passed to setFileName.
   */
  String               editedName = "";
  /**
   * Set by rename so that a later cancel knows to re-enable the RENAME button.
   */
  boolean              editing = false;
  /**
   * Filled from fileChooser.isCreatingDirectory() when editing ends, so it is true while a new
   * folder is being named.
   */
  boolean              renamed = false;

  /**
   * Static helper methods looked up by initNetwork; they stay null if the lookup fails.
   */
  Method               editingListNetContentStopped;
  Method               editingListNetContentCanceled;
  Method               isNetworkListed;
  Method               canModifyNetContent;
  Method               netValueChanged;
  Method               prepareNetworkPreview;
  /**
   * netInit limits the lookup to one attempt; netFailed records that it threw and guards every
   * invoke below.
   */
  boolean              netInit = false;
  boolean              netFailed = false;
  
  /**
   * Field distinct from the inherited isEditing() method: true after a failed edit reopened the
   * editor, false after a successful one; valueChanged checks both.
   */
  boolean              isEditing = false;
  
  /**
   * Set by rename for a network entry so the next stop or cancel is handed to the network helper
   * once and then reset.
   */
  protected boolean netEdited = false;

  /**
   * Runs the lookup only once; any Throwable, for example a ClassNotFoundException when the helper
   * class is absent, sets netFailed, and netInit is set either way so no retry happens.
   */
  public void initNetwork() {
    if(!netInit) {
      try {
        Class netUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
        if(netUtils != null) {
          editingListNetContentStopped = netUtils.getMethod("editingListNetContentStopped", new Class[]{PFileChooser.class, FileList.class, ChangeEvent.class});
          
          editingListNetContentCanceled = netUtils.getMethod("editingListNetContentCanceled", new Class[]{PFileChooser.class, FileList.class, ChangeEvent.class});
          isNetworkListed = netUtils.getMethod("isNetworkListed", new Class[]{Object.class});
          canModifyNetContent = netUtils.getMethod("canModifyNetContent", new Class[]{Object.class});
          netValueChanged = netUtils.getMethod("netValueChanged", new Class[]{PFileChooser.class, Object.class, PTextField.class, int.class, String.class});
          prepareNetworkPreview = netUtils.getMethod("prepareNetworkPreview", new Class[]{Object[].class});
        }
      } catch (Throwable t) {
        netFailed = true;
      }
      netInit = true;
    }
  }

  public void notifyActivated() {
  }

  /**
   * 
   * @see com.zalnoren.pgui.utils.filechooser.FileChooserView#sort(FileSorter, FileInfo[])
   */
  public void sort(FileSorter sorter, FileInfo[] files) {
    // Forces ascending order on every call, whatever order the sorter held before.
    sorter.setSortingAscending(true);
    sorter.sort(files);
  }
  
  
  /** Default Constructor. */
  public FileList() {    
    // Only registers for look-and-feel changes; the model, renderer and editor are created later
    // by install.
    UIManager.addLookAndFeelListener(this);    
  }
  
  
  /** 
   * A method called when the instatication of the Class is over and associates
   * this class with the PFileChooser predefined for every instance.
   * <p>
   * @param fileChooser the parent FileChooser for this list
   */
  public void install( PFileChooser fileChooser ) {
 
    this.fileChooser = fileChooser;
    // A fresh model on each install, so entries from an earlier chooser are not carried over.
    listModel = new ListModelImpl();
    setModel(listModel);

    
    
    listRenderer = new FileListRenderer();
    setCellRenderer(listRenderer);
    
    setEditable(true);
    listEditor = new FileListCellEditor(this, listRenderer);
    setCellEditor(listEditor);
    
    if (listEditor != null)	{
    	// Mouse editing needs four clicks, and losing focus does not cancel an edit in progress.
    	listEditor.setClickCountToStart(4);
    	listEditor.setCancelsOnFocusLost(false);
    }
    
 
    
    // Drops any keyboard action bound to F2 pressed with no modifiers from this list.
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false));
    
    setFixedCellHeight(19);
    
    
    addListSelectionListener( this );
    // uninstall removes this listener by asking the chooser again, so both calls must return the
    // same FileOperations object for the removal to take effect.
    addMouseListener( fileChooser.getFileOperations() );

    initNetwork();
  }


  /** 
   * A method called when the FileList is moved to another PFileChooser. 
   * The old reference is cleared. 
   * <p><p>
   * @param fileChooser the PFileChooser instance from which we clear the reference
   */
  public void uninstall(PFileChooser fileChooser) {
	  
	  // Reverses install; after the references are nulled, calls that use listModel, listEditor or
	  // fileChooser throw NullPointerException until install runs again.
	  removeListSelectionListener( this );
	  removeMouseListener( fileChooser.getFileOperations() );
	  
	  listModel.removeAllElements();

	  listEditor = null;
	  listRenderer = null;
	  listModel = null;
	  this.fileChooser = null;
  }
  


  /**
   * The method invoked when the LookAndFeel has changed.
   *<p><p>
   *@param lafEvent the LookAndFeelEvent
   */
  public void lookAndFeelChanged( LookAndFeelEvent lafEvent ) {
    // The component tree UI is refreshed only when getPeer() returns null.
    if( getPeer() == null ) {
      PGUIUtilities.updateComponentTreeUI(this);
    }  
  }


  /** 
   * Sets the item anchored - for Drag & Drop operations, for example
   * @param newLeadIndex - the lead selection index.
   */
  public void setAnchorObjectIndex( int newLeadIndex ) {
    getSelectionModel().setLeadSelectionIndex( newLeadIndex );
  }


  public void editingCanceled( ChangeEvent e ) {
    // curDir is only assigned in the two edit-ending handlers, so it is refreshed here before
    // building paths.
    curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
    renamed = fileChooser.isCreatingDirectory();
    
    // A network edit is finished by the helper and all local cleanup is skipped; the flag is reset
    // so the next edit is local unless rename sets it again.
    if(netEdited) {
      if(!netFailed) {
        try {
          editingListNetContentCanceled.invoke(null, new Object[]{fileChooser, this, e});
        } catch (Throwable ignored) {}
      }
      netEdited = false;
      return;
    }
    
    super.editingCanceled(e);

    if (fileChooser != null)	{
    	if (editing) {
    		// enable the RENAME button
    		fileChooser.getActionButton("RENAME_CMD").setEnabled( true );
    		editing = false;
    	}

      setCreatingRow( -1 );
      String name = curDir.getPath();
      if (!name.endsWith(File.separator)) {
          name += File.separator;
      }
      // When a folder was being created, the last element of the model is dropped as the
      // unfinished row, creation mode is cleared, the directory is reloaded and the view scrolls
      // to the top.
      if (renamed) {
          if (listModel.size() > 0) {
              listModel.removeElementAt(listModel.size() - 1);
              fileChooser.getActionButton("MKDIR_CMD").setEnabled(true);
          }
          renamed = false;
          fileChooser.setCreatingDirectory( renamed );
          fileChooser.setCurrentDirectory(curDir);
          setAnchorObjectIndex( 0 );
          ensureObjectIndexIsVisible( 0 );
      } else {
          // For a cancelled rename, old and new path are the same; e.g. curDir "/home/u" and
          // editedName "a.txt" give "/home/u/a.txt" for both arguments, and the result is ignored.
          fileChooser.getFileSystem().setFileName(name+editedName, name+editedName);
      }
    }
    // RENAME comes back whenever anything is selected, even if the editing flag was not set.
    if (!noSelection()) {
    	fileChooser.getActionButton("RENAME_CMD").setEnabled( true );
    }
  }

  /**
   * Ends editing with PList's behaviour only, bypassing the renaming logic of the override below.
   */
  public void superEditingStopped( ChangeEvent ce ) {
    super.editingStopped(ce);
  }


  /**
   * Cancels with PList's behaviour only, bypassing this class's cleanup.
   */
  public void superEditingCanceled( ChangeEvent e ) {
    super.editingCanceled(e);
  }  


  public void editingStopped( ChangeEvent e ) {
    // The row is read first, while the editor is still active.
    int row = getEditingRow();
    
    
    fileChooser.setLastEditedIndex(row);
    renamed = fileChooser.isCreatingDirectory();
    
    // Network entries are handed over exactly as in editingCanceled.
    if(netEdited) {
      if(!netFailed) {
        try {
          editingListNetContentStopped.invoke(null, new Object[]{fileChooser, this, e});
        } catch (Throwable ignored) {}
      }
      netEdited = false;
      return;
    }
    
    curDir = fileChooser.getFileSystem().getFile(fileChooser.getCurrentDir());
    boolean         clearEditor = false;
    
    Object listValue = listModel.elementAt(row);
    // Rows that are not files, such as drive entries, are never renamed; the edit is simply
    // cancelled.
    if(!(listValue instanceof FileObject)) {
      super.editingCanceled(e);
      return;
    }
    
    String fileName = ((FileObject) listValue).getName();
     
    // editedName is resynced with the real name of the edited row, which forms the old path below.
    if (editedName == null || !editedName.equals(fileName)) {
        editedName = fileName;
    }
    String tempString = listEditor.getValue().toString().trim();
    // An unchanged name during a rename is treated as a cancel, with no call to the file system.
    if (tempString.equals(editedName) && renamed == false){
        super.editingCanceled(e);
        fileChooser.getActionButton("RENAME_CMD").setEnabled( true );
        return;
    } 
    
    boolean            ok;
    // Directory path with a trailing separator; "/home/u" becomes "/home/u/", so typing "new"
    // targets "/home/u/new".
    String name = curDir.getPath();
    String separator = File.separator;
    if (!name.endsWith(separator)) {
        name += separator;
    }
    // In creation mode the typed name becomes a new directory; otherwise the old path is renamed
    // to the new one.
    if (renamed) {
    	ok = fileChooser.getFileSystem().createDirectory(name + tempString);
    } else {
      ok = fileChooser.getFileSystem().setFileName(name+editedName, name+tempString);
    }
    
    if (!ok) {
      // Looked up by the old name; its isDirectory decides which error text is used.
      FileObject file = fileChooser.getFileSystem().getFile(name + editedName);
      fileChooser.setWrongEditing(true);
      wrongEditing = true;
      // An index other than -1 means an existing entry already has the typed name, which picks the
      // "exists" reason.
      int index = findIndexOfEquality(tempString);
      String text = "";
      if (renamed) {
        text = PGUIResourceManager.getString("PFileChooser.errorCreateFolder");
      } else {
          if (file.isDirectory()) {
              text = PGUIResourceManager.getString("PFileChooser.errorDirRename");
          } else {
              text = PGUIResourceManager.getString("PFileChooser.errorFileRename");
          }
      }
      String reason = "";
      // Illegal characters take priority over a name clash; when neither applies the reason stays
      // empty.
      if (FileOperations.containsIllegalChars(tempString)) {
          reason = PGUIResourceManager.getString("PFileChooser.reasonIllegalChars");
      } else if (index != -1) {
          if (!file.isDirectory() && !renamed) {
              reason = PGUIResourceManager.getString("PFileChooser.reasonFileExists");
          } else {
             reason = PGUIResourceManager.getString("PFileChooser.reasonDirExists");
          }
      }
      // With no known reason the edit is abandoned below; with a reason the editor is reopened so
      // the user can correct the name.
      if (reason.trim().equals("")) {
    	  clearEditor = true;
      }
      StringBuffer buffer = new StringBuffer(text);
      // Message is error text, then the typed name, then the reason, joined with no extra
      // separators.
      buffer.append(tempString).append(reason);
      text = buffer.toString();
      
      // The editor is closed before the modal dialog is shown.
      super.editingCanceled(e);
      POptionPane.showMessageDialog(fileChooser, text, PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), 0 );      
      fileChooser.setButtonsArmed( false );
      if (clearEditor) {
    	  // Abandoning clears creation mode and reloads the directory, which removes any
    	  // unfinished new row.
    	  cancelEditing();
    	  setCreatingRow( -1 );
    	  fileChooser.setCreatingDirectory( false );
 		  fileChooser.setCurrentDirectory(curDir);
          return;
      } else {
        // Marks the reopened editor so valueChanged keeps the selection on this row.
        isEditing = true;
        editCell( row );
    	// Queued so the focus change runs after the current event handling, once the reopened
    	// editor exists.
    	PGUIUtilities.invokeLater(new Runnable(){
			public void run() {
				FocusManager.getCurrentManager().focusNextComponent(getCellEditor().getEditor());				
			}
		});
      
        // Puts the rejected text back so the user edits what they typed rather than the old name.
        listEditor.setValue(tempString);
      }
    }else {
      // Success: creation state is cleared, the edit is committed, the directory is reloaded, and
      // the new or renamed entry is selected by name.
      setCreatingRow( -1 );
      isEditing = false;
      fileChooser.setCreatingDirectory( false );
      super.editingStopped( e );
      fileChooser.setCurrentDirectory(curDir);
      int index = findIndexOfEquality(tempString);
      // Bounds are checked against the reloaded list before selecting.
      if (index != -1 && index < getElementsCount()) {
        setSelectedIndex( index );
        ensureObjectIndexIsVisible( index );
      }
      if(wrongEditing) {
		  wrongEditing = false;
		  fileChooser.setWrongEditing(false);
      }
    }
    // Reached after both the success and the retry paths; the early returns above handle the
    // button themselves or leave it.
    fileChooser.getActionButton("RENAME_CMD").setEnabled( true );
    
  }
  
  /** 
   * A method to edit the cell with the given index. This method 
   * forwards to PList implementation if 
   * isEditing is false.
   *<p><p>
   *@param index the index of element to edit
   */
  public void editCell( int index ) {
	  
	  // Does nothing while the editor is already active, so a second call cannot move editing to
	  // another row.
	  if(isEditing()) return;
	  
	  super.editCell(index);
  }
  
  
  /* HELPING FUNCTIONS */

  //Returns the index of existing same file/directory
  private final int findIndexOfEquality(String fileName) {
    // Compares each element's toString with fileName, ignoring case, and accepts the first match
    // only if curDir plus fileName exists on disk; returns -1 otherwise. Example: "Notes.TXT"
    // matches the element "notes.txt" when "/home/u/Notes.TXT" exists. curDir must be set before
    // calling.
    int index = -1;
    int elementNumber = listModel.size();
    String path = curDir.getPath();
    if (!path.endsWith(File.separator)) {
        path += File.separator;
    }
    for (int i = 0; i < elementNumber; ++i) {
        Object element = listModel.elementAt(i);
        if ((element.toString()).equalsIgnoreCase(fileName)) {
            if (fileChooser.getFileSystem().getFile(path+fileName).exists() == false) {
                continue;
            }
            index = i;
            break;
        }
    }
    return index;
  }
  
//CURRENT VIEW'S FUNCTIONS
  
  public void addObject(Object o) {
    listModel.addElement(o);
  }
  
  public void setCutIndices(int[] indices) {
    // The caller's array is kept as given, then the list is repainted.
    cutIndices = indices;
    repaint();
  }
  
  public int[] getCutIndices() {
    return cutIndices;
  }
  
  public void setSelectedObjectIndex(int index) {
    setSelectedIndex(index);
  }
  
  public int getSelectedObjectIndex() {
    return getSelectedIndex();
  }

  public Object getElementAt(int index) {
    // Out-of-range indices yield null instead of an exception.
    if((index >= 0) && (index < listModel.size())) {
    return listModel.elementAt(index);
    } else {
      return null;
    }
  }
  
  public void rename() {    

	  // Renaming works only on exactly one selected entry.
	  if(getSelectedIndices().length != 1) {
	        return;
	      }      

    int row = super.getSelectedIndex();    
    if( row != -1 ) {
      Object obj = getElementAt( row );
      
      boolean isNetworkObject = false;
      // A network entry sets netEdited, so the following stop or cancel is handled by the helper.
      if(!netFailed) {
        try {
          Object res = isNetworkListed.invoke(null, new Object[]{obj});
          if(res != null) {
            isNetworkObject = ((Boolean) res).booleanValue();
          }
        } catch (Throwable ignored) {}
      }
      if(isNetworkObject) {
        netEdited = true;
      }
      
      if( obj != null ) {
      	// Records the current name before editing starts; editingStopped compares the typed value
      	// against it.
      	editedName = obj.toString();
        editCell();    
        editing = true;     // flag for rename operations
        // disabling the RENAME button while editing  
        fileChooser.getActionButton("RENAME_CMD").setEnabled( false );
        }
    }
  }
  
  /**
   * Returns the first element whose name equals o's name, ignoring case, or -1. o is cast to the
   * type of each element it is compared with, so it must match that type, e.g. a FileObject for
   * file rows.
   */
  public int indexOf(Object o) {
    int ret = -1;
    int nr = listModel.size();
    for (int i = 0; i < nr; ++i) {
      Object obj = listModel.elementAt(i);
      if (obj instanceof FileObject) {
        if ((obj.toString()).equalsIgnoreCase(
                                    ((FileObject)o).getName())) {
          return i;
        }
      } else if (obj instanceof DriveObject) {
        if ((obj.toString()).equalsIgnoreCase(
                                    ((DriveObject)o).getName())) {
          return i;
        }
      }
    }
    return ret;
  }
  
  public void ensureObjectIndexIsVisible(int index ) {
	  ensureIndexIsVisible(index);
  }
  
  public void cancelEdit() {
    cancelEditing();
  }
  
  public void edit() {
    editCell();
  }
  
  public boolean editing() {
    return isEditing();
  }
  
  public int getCreatingRow() {
    return creatingRow;
  }
  
  public int getElementsCount() {
    return listModel.size(); 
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
  
  public boolean isSelectionMade() {
    // Forwards to the editor, which is null after uninstall.
    return listEditor.isSelectionMade();
  }
  
  public int locateIndex(Point p) {
    return locationToIndex(p);
  }
  
  public boolean noSelection() {
    return isSelectionEmpty();
  }
  
  public void clearSelected() {
    clearSelection();
  }
  
  public void removeObject(int index) {
    // No bounds check; an invalid index is left to the model.
    listModel.removeElementAt(index);
  }
  
  public void setCreatingRow(int row) {
    creatingRow = row;
  }
  
  public void setDataList(Object [] values, boolean remove) {
    // A null array shows an empty list and leaves the editable state and buttons unchanged.
    if( values == null )
      setListData(new Vector());
    else {
      int vecSize = values.length;
      
      setEditable(remove);
      
      Vector vec = new Vector(vecSize);

      boolean isNetworkObject = false;
      boolean canModifyNetValues = true;
      // Only values[0] is tested for being a network entry, and the test repeats on each pass
      // until it returns true; a throwing helper empties the list, which is filled again from vec
      // below.
      for (int i = 0; i < vecSize; i++){
        if(!isNetworkObject) {
          if(!netFailed) {
            try {
              Object res = null;
              if(values[0] instanceof FileInfo) {
                res = isNetworkListed.invoke(null, new Object[]{((FileInfo) (values[0])).file});
              }
              if(res != null) {
                isNetworkObject = ((Boolean) res).booleanValue();
              }
            } catch (Throwable ignored) {
              setListData(new Vector());
            }
            if(isNetworkObject) {
              try {
                Object res = null;
                if(values[0] instanceof FileInfo)
                  res = canModifyNetContent.invoke(null, new Object[]{((FileInfo)(values[0])).file});
                if(res != null) {
                  canModifyNetValues = ((Boolean) res).booleanValue();
                }
              } catch (Throwable ignored) {}
            }
          }
        }
        // Each FileInfo contributes its file, and every other value is cast to DriveObject.
        if (values[i] instanceof FileInfo) {
          vec.addElement(((FileInfo)(values[i])).file);
        } else {
          vec.addElement((DriveObject)values[i]);
        }
      }
      // Local listings follow remove alone; network listings are editable only if the helper
      // allows changes.
      setEditable(isNetworkObject ? canModifyNetValues : remove);
      // The network root entry is added only to a non-empty local listing with remove false, and
      // only while networking is enabled.
      if(!isNetworkObject && !remove && (vecSize != 0) && fileChooser.isNetworkEnabled()) {
        // type 2: the network root entry
        vec.addElement(new DriveObject(PGUIResourceManager.getString("PFileChooser.networkLabel"), 2));
      }
      setListData(vec);
      // Starts the new listing with no selection.
      getSelectionModel().clearSelection();
     
      // curDir is only set by the edit handlers, so before any edit it is null and MKDIR and
      // RENAME stay enabled; after that they follow the folder's writability and whether My
      // Computer is selected.
      if (remove) {
          boolean enabled = false;
          if (curDir == null) {
              enabled = true;
          } else {
              enabled = curDir.canWrite() && !fileChooser.isMyComputerSelected();
          }
          fileChooser.getActionButton("MKDIR_CMD").setEnabled(enabled);
          fileChooser.getActionButton("UP_CMD").setEnabled(true);
          fileChooser.getActionButton("RENAME_CMD").setEnabled(enabled);
      } else {
        // && binds before ||, so MKDIR is enabled for (modifiable network listing) or (empty
        // listing): a non-modifiable network listing with 3 entries gives false || false, which is
        // false.
        fileChooser.getActionButton("UP_CMD").setEnabled(isNetworkObject || (vecSize == 0));
        fileChooser.getActionButton("MKDIR_CMD").setEnabled(canModifyNetValues && isNetworkObject || (vecSize == 0));
        fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);        
      }
    }
  }
  
  
  /** 
   * A method for enabling or disabling cell's editability. If the cell is enabled is mutable, otherwise not.
   * This method forwards to PList implementation. 
   *<p><p>
   *@param state the state of editabilty of this cell
   */
  public void setEditable(boolean state) {
    super.setEditable(state);
  }
  
  /** 
   * A method for enabling or disabling selecting multiple indices of elements. It forwards to PList
   * implementation.
   *<p><p>
   *@param enabled the state of selection
   */
  public void setMultipleSelectionEnabled(boolean enabled) {
    // 2: multiple interval selection, 0: single selection
    setSelectionMode((enabled ? 2 : 0));
  }
  
  /** 
   * A method set the selected indices of elements
   *<p><p>
   *@param array an array of int's, which are the new indices 
   */
  public void setSelectedObjectIndices(int[] array) {
    setSelectedIndices(array);
  }
  
  public void setSelectionMade( boolean value ) {
    listEditor.setSelectionMade( value );
  }
  
  public void stopEdit() {
    stopEditing();
  }
  
  
  public String getNameAt(int index) {
    // Drops everything up to and including the first '@'; "user@host" gives "host" and "a@b@c"
    // gives "b@c". Out-of-range indices give null.
    Object value = getElementAt(index);
    String tempString = (value != null ? value.toString() : null);
    if (tempString != null) {
      int tempIndex = tempString.indexOf("@");
      if (tempIndex != -1) {
        tempString = tempString.substring(tempIndex+1);
      }
    }
    return tempString;
  }  

  /**
   * The method invoked when the selected values are changed.
   *<p><p>
   *@param lse the ListSelectionEvent
   */
  public void valueChanged(ListSelectionEvent lse) {
    // The chooser's text field is fetched again on every event, so it always reflects the current
    // chooser.
    selectField = fileChooser.getTextField();
    //avoiding floods of events
    fileChooser.stopSelectionTimer();

    // Any selection change clears the editor's selection-made flag first.
    if (listEditor != null)    listEditor.setSelectionMade(false);

    Object value = null;
    // While editing, selection is pulled back to the edited row and the text typed so far is
    // restored into the editor, so clicks elsewhere do not lose the edit.
    if (isEditing())	{
    	// disabling the RENAME button while editing
    	fileChooser.getActionButton("RENAME_CMD").setEnabled( false );
    	value = listEditor.getValue();
    	editedIndex = getEditingRow();
      
    if ((editedIndex != -1) && isEditing) {
        setSelectedIndex(editedIndex);
        editCell(editedIndex);
        if (listEditor != null) {
   	        listEditor.setValue(value);
       	}
      }
      return;
    }
    
    int[] indices = getSelectedIndices();
    Object[] values = getSelectedValues();
    
    int nr = indices.length;

   boolean networkprocessed = false;
    Object[] processedValues = null;
    if(!netFailed) {
      try {
        // The helper may transform the values for the preview; if it throws, the raw values are
        // passed on instead.
        Object res = prepareNetworkPreview.invoke(null, new Object[]{values});
        if(res != null) {
          processedValues = (Object[]) res;
        }
        networkprocessed = true;
      } catch (Throwable ignored) {}
    }

    // The user panel is not notified while a folder is being created.
    if (fileChooser.getUserPanel() != null && !fileChooser.isCreatingDirectory()) {
      fileChooser.getUserPanel().
          notifyListChange((networkprocessed?processedValues:values), nr);
    }
    
    if (nr == 0) {
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
        return;
    }
    
    // Multiple selection: editing stops and the text field shows quoted names. Whether the first
    // selected element is a file decides for all of them, and network entries let the helper
    // extend the text. Selecting a.txt and b.txt gives "\"a.txt\" \"b.txt\" ".
    if (nr != 1) {
      if (isEditing())	stopEditing();
      String memoStr = "";
      boolean isFileObject = listModel.elementAt(indices[0]) instanceof FileObject; 
      
      for (int i = 0; i < nr; ++i) {
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
        if ((indices[i] >= 0) && (indices[i] < listModel.size())) {
          
          Object listValue = listModel.elementAt(indices[i]);
          
          boolean isNetworkObject = false;
          if(!netFailed) {
            try {
              Object res = isNetworkListed.invoke(null, new Object[]{listValue});
              if(res != null) {
                isNetworkObject = ((Boolean) res).booleanValue();
              }
            } catch (Throwable ignored) {}
          }
          
          if(isNetworkObject) {
            setEditable(true);
            try {
              Object res = netValueChanged.invoke(null, new Object[]{fileChooser, listValue, selectField, new Integer(nr), memoStr});
              if(res != null) {
                memoStr = res.toString();
              }
            } catch (Throwable ignored) {}
          } else if(isFileObject) {
            fileChooser.getActionButton("DELETE_CMD").setEnabled(!fileChooser.isCreatingDirectory());            
            setEditable(true);
            FileObject currentFile = (FileObject)listValue;
            // Directories are left out only when the chooser type is 0.
            if (fileChooser.getFileChooserType() != 0 || !currentFile.isDirectory()) {
                String fName = currentFile.getName();
                memoStr += "\"" + fName + "\" ";
                fileChooser.setMemoText("");
            }
          }
        }
      }
      // Earlier memo text that is not already in the list is put in front, quoted unless it
      // already ends with a quote; memo "c.txt" becomes "\"c.txt\" " followed by the names.
      String memo = fileChooser.getMemoText();
      if (!memo.trim().equals("")) {
          int result = memoStr.indexOf(memo);
          if (result == -1) {
        	  if (!memo.trim().endsWith("\"")) {
        		  memo = "\"" + memo + "\" ";
        	  }
        	  memoStr = memo + memoStr;
          }
      }
      selectField.setText(memoStr);
    } else {
      // Single selection: network entries are handed to the helper, and both outcomes return
      // before the local button logic.
      Object listValue = listModel.elementAt(indices[0]);
      
      boolean isNetworkObject = false;
      if(!netFailed) {
        try {
          Object res = isNetworkListed.invoke(null, new Object[]{listValue});
          if(res != null) {
            isNetworkObject = ((Boolean) res).booleanValue();
          }
        } catch (Throwable ignored) {}
      }
      
      if ((indices[0] >= 0) && (indices[0] < listModel.size())) {
        if(isNetworkObject) {
          fileChooser.getActionButton("DELETE_CMD").setEnabled(!fileChooser.isCreatingDirectory());
          try {
            netValueChanged.invoke(null, new Object[]{fileChooser, listValue, selectField, new Integer(nr), ""});
            return;
          } catch (Throwable ignored) {
            return;
          }
        }
        if(listValue instanceof FileObject) {
          FileObject obj = (FileObject) listValue;
          // Rename and delete need a writable entry and no folder creation in progress.
          fileChooser.getActionButton("RENAME_CMD").
              setEnabled(!fileChooser.isCreatingDirectory() && obj.canWrite());
          fileChooser.getActionButton("DELETE_CMD").
              setEnabled(!fileChooser.isCreatingDirectory() && obj.canWrite());
          if (fileChooser.getFileChooserType() != 0 || !obj.isDirectory()) {
            selectField.setText(obj.getName());
          }
        } else if(listValue instanceof DriveObject) {
          setEditable(false);
          fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
          fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
          DriveObject obj = (DriveObject) listValue;
          if (fileChooser.getFileChooserType() != 0) {
            selectField.setText(obj.getName());
          } 
          fileChooser.setMemoText("");
        }
      }
    } 
  }    
}

/*
 * Carries out the file chooser's file-level actions: clipboard copy, cut and paste, going up or
 * home, making and deleting folders, checking a typed name before it is opened, and reacting to
 * keys and mouse clicks on the listing. A paste flows from sendToClipboard, which fills the
 * chooser's storage, through doPaste, determineTargetDir and useCopyDialog, to moveFiles,
 * copyFiles and transfer. Network locations are handed to static helpers looked up by reflection
 * in initializeNetwork; if that lookup fails, netFailed turns every network branch into a no-op.
 * The cached view and drives must be kept current through updateCurrentView and updateDrives.
 */
package com.zalnoren.pgui.utils.filechooser;

import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTreeNodeType;
import com.zalnoren.pgui.utils.filechooser.impl.FileObjectImpl;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Implements both listener interfaces so one instance can handle key presses and clicks for the
 * listing; the actions it runs read and write the chooser's shared state.
 */
public class FileOperations implements KeyListener, MouseListener {

  protected PFileChooser fileChooser;
  protected FileSystem fileSystem;
  protected FileChooserView view;
  protected DriveObject[] drives;

  // Cookie, hold the sequence of dirs for the current session.
  protected Cookie treeCookie;

  // Clipboard functionality
  String sourceDir;

  /**
   * Created on the first paste that needs it and reused afterwards; transfer reads its stopped
   * flag and feeds it progress.
   */
  protected CopyDialog copyDialog;
  /**
   * Whether the pending clipboard content was cut rather than copied; doPaste passes it to
   * moveFiles so the sources are deleted after a successful copy.
   */
  boolean cutAction = false;

  /**
   * Set when initializeNetwork fails; every network branch checks it and skips the reflective
   * call.
   */
  boolean netFailed = false;
  /**
   * Set by determineTargetDir when the paste falls back to the current directory, so doPaste
   * reloads the listing that received the files.
   */
  boolean shouldRefresh = false;
  /**
   * Chosen for each paste by useCopyDialog; transfer consults it to decide whether writes go
   * through the dialog's stop check and report progress.
   */
  boolean useDialog = false;

  // list of internal Clipboard flags
  boolean pasteFlag = false;
  /**
   * The three flags record the last clipboard action; setFlags keeps paste exclusive of the other
   * two.
   */
  boolean copyFlag = false;
  boolean cutFlag = false;
  /**
   * Total byte count of the clipboard entries, computed by useCopyDialog and handed to the copy
   * dialog.
   */
  int copySize;

  /**
   * Cleared by resetString.
   */
  String searchFile = "";
  /**
   * Reflection handles to the network helper class and its methods; they stay null until
   * initializeNetwork runs.
   */
  Class netUtils;
  Method determineNetTargetDir;
  Method determineNetSourceDirectory;
  Method isSourceRefreshNeeded;
  Method transformNetName;
  Method setCurrentNetContent;
  Method deleteNetContent;
  Method setParentNetContent;
  Method mkNetDir;
  Method isNetworkListed;
  Method manageEnterAction;

  /**
   * Pulls the file system, drive list, current view and navigation cookie from the chooser once;
   * network support is not set up here and needs a separate initializeNetwork call.
   */
  public FileOperations(PFileChooser fileChooser) {
    this.fileChooser = fileChooser;
    fileSystem = fileChooser.getFileSystem();
    drives = fileSystem.getSystemDrives();
    view = fileChooser.getCurrentView();

    treeCookie = fileChooser.getCookie();
  }

  /**
   * Looks up each network helper by name and exact parameter types, loading the parameter classes
   * through the shared static caches. Any failure, including a missing class surfaced by loadClass
   * as NoClassDefFoundError, is caught as a Throwable, printed, and turns network support off
   * through netFailed.
   */
  public void initializeNetwork() {
    try {
      netUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");

      if(netUtils == null) {
        return;
      }

      // Every helper is invoked later with a null receiver, so each must be a static method for
      // those calls to succeed.
      setCurrentNetContent = netUtils.getMethod(
          "setCurrentNetContent",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),
            objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")),
            treeComboBoxClass != null ? treeComboBoxClass : (treeComboBoxClass = loadClass("com.zalnoren.pgui.PTreeComboBox"))
          }
      );

      setParentNetContent = netUtils.getMethod(
          "setParentNetContent",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))
          }
      );

      mkNetDir = netUtils.getMethod(
          "mkNetDir",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))
          }
      );

      // The second parameter type is the Object array class, loaded by its JVM descriptor name.
      deleteNetContent = netUtils.getMethod(
          "deleteNetContent",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),
            objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))
          }
      );

      // Takes the selected index as a primitive int, which is why determineTargetDir wraps the
      // index in an Integer when invoking it.
      determineNetTargetDir = netUtils.getMethod(
          "determineNetTargetDir",
          new Class[]{
            int.class,
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))
          }
      );

      determineNetSourceDirectory = netUtils.getMethod(
          "determineNetSourceDirectory",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))
          }
      );

      isSourceRefreshNeeded = netUtils.getMethod(
          "isSourceRefreshNeeded",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser"))
          }
      );

      transformNetName = netUtils.getMethod(
          "transformNetName",
          new Class[]{
            objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
          }
      );

      isNetworkListed = netUtils.getMethod(
          "isNetworkListed",
          new Class[]{
            objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
          }
      );

      manageEnterAction = netUtils.getMethod(
          "manageEnterAction",
          new Class[]{
            fileChooserClass != null ? fileChooserClass : (fileChooserClass = loadClass("com.zalnoren.pgui.utils.filechooser.PFileChooser")),
            objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
          }
      );
    } catch(Throwable t) {
      t.printStackTrace();
      netFailed = true;
    }
  }

  /**
   * Must be called when the chooser swaps views, because every action here works on the cached
   * view.
   */
  public void updateCurrentView(FileChooserView view) {
    this.view = view;
  }

  /**
   * Replaces the cached drive list used by goUp, performBFAction, processing of drive rows and
   * validDriveEntered.
   */
  public void updateDrives(DriveObject[] drives) {
    this.drives = drives;
  }

  /**
   * Builds a fresh clipboard from the current selection and stores it on the chooser, replacing
   * whatever was there.
   */
  public void sendToClipboard(boolean cutAction) {
    FileChooserClipboard fcc = new FileChooserClipboard();
    int[] indices = view.getSelectedObjectIndices();
    // The view is told which rows are cut, or has the marking cleared for a copy, before any early
    // return, so a selection containing a drive still changes this marking.
    view.setCutIndices(cutAction ? indices : null);

    if(indices == null) {
      return;
    }

    // An empty selection skips collection and stores an empty clipboard, so a later paste finds no
    // entries to move.
    if(indices.length > 0) {
      // The source directory is remembered so a paste after a cut can tell whether the listing it
      // came from needs reloading; in network mode the helper supplies it.
      if(fileChooser.isNetworkListed()) {
        if(!netFailed) {
          try {
            Object value = determineNetSourceDirectory.invoke(null, new Object[]{fileChooser});

            if(value != null) {
              sourceDir = value.toString();
            }
          } catch(Throwable t) {
            t.printStackTrace();
          }
        }
      } else {
        sourceDir = fileChooser.LAST_DIR;
      }

      for(int i = 0; i < indices.length; i++ ) {
        // One drive anywhere in the selection abandons the whole operation, leaving the previous
        // clipboard and flags untouched.
        if(view.getElementAt(indices[i]) instanceof DriveObject) {
          //We have drive in selected indices so drives can't be copy/pasted
          return;
        }

        // Elements that cannot be named, such as non-file objects in local mode, come back null
        // and are skipped along with blank names.
        String selection = transformName(view.getElementAt(indices[i]));

        if(selection != null && !selection.trim().equals("")) {
          fcc.addFile(selection);
        }
      }

      // Flags are set only when the selection was walked without hitting a drive.
      setFlags(cutAction, false);
      this.cutAction = cutAction;
    }

    fileChooser.storage = fcc;
  }

  /**
   * Moves or copies every clipboard entry into the target chosen by determineTargetDir, then
   * reloads the affected listings. The wait cursor stays on until the final line, except on the
   * early returns, which restore it themselves.
   */
  public void doPaste() {
    if(fileChooser.storage == null) {
      fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Reset before determineTargetDir, which sets it again only when the paste falls back to the
    // current directory.
    setRefreshAfterPaste(false);
    FileObject targetDir = determineTargetDir();
    FileObject currentDir = fileSystem.getFile(fileChooser.getCurrentDir());
    String previousDir = fileChooser.getSourceDirectory();

    if(targetDir != null) {
      // A target that cannot be written aborts the whole paste without a message.
      if(!targetDir.canWrite()) {
        fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      // useCopyDialog also stores the total size, which must happen before getCopySize is passed
      // to the dialog below.
      useDialog = useCopyDialog();

      if(!useDialog) {
        Enumeration en = fileChooser.storage.elements();

        // Each entry is moved on its own; a failure shows its message and the loop continues with
        // the next entry. Entries that no longer exist are skipped.
        while(en.hasMoreElements()) {
          String name = en.nextElement().toString();
          FileObject elem = fileSystem.getFile(name);

          if(elem.exists()) {
            try {
              moveFiles(elem, targetDir, cutAction);
            } catch(Throwable t) {
              POptionPane.showMessageDialog(fileChooser, t.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
              fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }
        }
      } else {
        // The dialog is built once and reused; init must precede processFiles so it knows the
        // target, the mode and the total size.
        if (copyDialog == null) {
          copyDialog = new CopyDialog((PFrame)PComponentUtils.getParentFrame(fileChooser));
        }

        copyDialog.init(targetDir, cutAction, getCopySize());
        copyDialog.setFileChooser(fileChooser);
        copyDialog.processFiles();
        copyDialog.setVisible(true);
      }
      setFlags(false, true);

      // Paths starting with two backslashes are network shares and are reloaded through the helper
      // rather than as a local directory; helper failures are ignored.
      if(isRefreshAfterPaste()) {
        if(!targetDir.getPath().startsWith("\\\\")) {
          fileChooser.setCurrentDirectory(targetDir);
        } else if(!netFailed) {
          try {
            setCurrentNetContent.invoke(null, new Object[] {fileChooser, targetDir.getPath(), fileChooser.getTreeComboBox()});
          } catch(Throwable t) {}
        }
      }

      boolean netRefresh = false;

      // Decides whether the listing the files came from must be reloaded: locally, when the stored
      // source directory equals the current directory, compared ignoring case.
      if(fileChooser.isNetworkListed()) {
        if(!netFailed) {
          try {
            Object value = isSourceRefreshNeeded.invoke(null, new Object[]{fileChooser});

            if(value != null) {
              netRefresh = ((Boolean)value).booleanValue();
            }
          } catch(Throwable t) {}
        }
      } else {
        if(previousDir != null && previousDir.equalsIgnoreCase(currentDir.getPath())) {
          netRefresh = true;
        }
      }

      // Only a cut removes files from the source, so only then is the source listing reloaded.
      if(cutAction && (netRefresh)) {
        if(!previousDir.startsWith("\\\\")) {
          fileChooser.setCurrentDirectory(currentDir);
        } else if(!netFailed) {
          try {
            setCurrentNetContent.invoke(null, new Object[] {fileChooser, previousDir, fileChooser.getTreeComboBox()});
          } catch(Throwable t) {}
        }
      }

      Object obj = null;
    }

    // Clears the cut marking even when no target was found.
    view.setCutIndices(null);
    fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Lets the chooser replace the directory recorded by sendToClipboard.
   */
  public void setSourceDirectory(String sourceDir) {
    this.sourceDir = sourceDir;
  }

  public String getSourceDirectory() {
    return sourceDir;
  }


  /**
   * Moves the listing to the parent of the current directory, or to the drive list when already at
   * a drive root, and selects the entry the user came from.
   */
  public void goUp() {
    if(fileChooser.isFilterEntered()) {
      fileChooser.setFilterEntered(false);
    }

    view.getElementsCount();

    // In network mode the helper moves to the parent; if no network object remains afterwards, the
    // chooser leaves network mode. The cursor is reset on both the success and failure paths.
    if(fileChooser.isNetworkListed()) {
      if(!netFailed) {
        fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
          setParentNetContent.invoke(null, new Object[] {fileChooser});
        } catch(Throwable t) {
          fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

      if(fileChooser.getCurrentNetObject() == null) {
        fileChooser.setNetworkListed(false);
      }

      return;
    }

    FileObject curDir = fileSystem.getFile(fileChooser.getCurrentDir());
    FileObject parentDir = fileSystem.getFile(curDir.getParent());

    String curDirName = curDir.getPath();

    int drivesCount = drives.length;

    // A current path equal to a drive name means the top of that drive, so the parent is replaced
    // by the drive list. For example, with drives C:\ and D:\ and current path C:\, the drive list
    // is shown and C:\ is selected.
    for(int j = 0; j < drivesCount; j++) {
      if(curDirName.equals(drives[j].getName())) {
        parentDir = null;
        break;
      }
    }

    // The typed text is saved as the memo and, when not blank, written back after navigation.
    PTextField textField = fileChooser.getTextField();
    String text = textField.getText();
    fileChooser.setMemoText(text);

    if (parentDir == null) {
      view.setDataList(drives, false);
      fileChooser.setCurrentDirLabel("Computer");
      // The drive list is recorded in the cookie as a Computer node, and the back and forward
      // buttons follow the cookie's flags after that push.
      FileTreeNodeType data = new FileTreeNodeType("Computer", true);
      TreeNodeImpl comboElem = new TreeNodeImpl(data);
      treeCookie.add(data);
      fileChooser.getActionButton("BACK_CMD").setEnabled(treeCookie.lastExists);
      fileChooser.getActionButton("FORWARD_CMD").setEnabled(treeCookie.nextExists);
      fileChooser.getTreeComboBox().getComboBoxEditor().setValue(comboElem);
      fileChooser.setMyComputerSelected(true);

      for(int i = 0; i < drivesCount; i++) {
        if(curDir.getPath().equals(drives[i].getName())) {
          view.clearSelected();
          view.setAnchorObjectIndex(i);
          view.setSelectedObjectIndex(i);
          break;
        }
      }

      if(!text.trim().equals("")) {
        textField.setText(text);
      }

      view.getViewComponent().requestFocus();
      return;
    }

    fileChooser.setMyComputerSelected(false);
    fileChooser.setNetworkListed(false);
    treeCookie.add(parentDir);

    // The child's name is taken before navigating so it can be found in the parent's listing; if
    // it is not found, the first entry is selected.
    String curDirFile = curDir.getName();
    fileChooser.setCurrentDirectory(parentDir);

    int elemCount = view.getElementsCount();
    int index = 0;

    for(int i = 0; i < elemCount; i++) {
      if (view.getElementAt(i).toString().equals(curDirFile)) {
        index = i;
        break;
      }
    }

    view.setAnchorObjectIndex(index);
    view.setSelectedObjectIndex(index);
    view.ensureObjectIndexIsVisible(index);

    // Only a FILE chooser restores the typed text here.
    if(!text.trim().equals(""))  {
      if(fileChooser.getFileChooserType() == PFileChooser.FILE) {
        textField.setText(text);
      }
    }
  }

  /**
   * Records the home directory in the cookie before showing it, so it becomes part of the
   * navigation sequence.
   */
  public void goHome() {
    if(fileChooser.isFilterEntered()) {
      fileChooser.setFilterEntered(false);
    }

    treeCookie.add(fileSystem.getFile(fileChooser.HOME_DIR));
    fileChooser.setCurrentDirectory(fileSystem.getFile(fileChooser.HOME_DIR));
  }

  /**
   * Adds a placeholder new-folder row at the end of the listing and starts an inline rename on it;
   * this method creates nothing on disk itself.
   */
  public void mkDir() {
    if(view.editing()) {
      view.cancelEdit();
    }

    // The button stays disabled for the rest of the method, including the early returns.
    fileChooser.getActionButton("MKDIR_CMD").setEnabled(false);

    if(fileChooser.isNetworkListed()) {
      if(!netFailed) {
        try {
          mkNetDir.invoke(null, new Object[] {fileChooser});
        } catch(Throwable t) {}
      }

      return;
    }

    String currentDir = fileChooser.getCurrentDir();

    // A trailing separator is ensured so names can be appended directly.
    if(!currentDir.endsWith(File.separator)) {
      currentDir += File.separator;
    }

    int found = -1;

    for(int j = 0; j < view.getElementsCount(); j++) {
      // A drive in the listing means the drive list is shown, where no folder can be made.
      if(view.getElementAt(j) instanceof DriveObject) {
        return;
      }

      // The default name is compared ignoring case; any match is enough to switch to an indexed
      // name.
      String name = ((FileObject)view.getElementAt(j)).getName();
      String newName = fileSystem.getFile(currentDir + PGUIResourceManager.getString("PFileChooser.newFolder")).getName();

      if(name.equalsIgnoreCase(newName)) {
        found = j;
      }
    }

    // The indexed name is probed on disk rather than in the listing, starting at 1 and stopping at
    // the first name that does not exist; if the names with index 1 and 2 exist, index 3 is used.
    if(found != -1) {
      int index = 1;

      while(fileSystem.getFile(currentDir + PGUIResourceManager.getString("PFileChooser.newFolderWithIndex") +
            index + PGUIResourceManager.getString("PFileChooser.closeBracket")).exists()) {

        index++;
      }

      view.addObject(new FileObjectImpl(PGUIResourceManager.getString("PFileChooser.newFolderWithIndex") +
            index + PGUIResourceManager.getString("PFileChooser.closeBracket")));
    } else {
      view.addObject(new FileObjectImpl(PGUIResourceManager.getString("PFileChooser.newFolder")));
    }

    // The placeholder is the last row, and the component is revalidated before scrolling so the
    // new row has a position.
    int index = view.getElementsCount() - 1;
    view.setCreatingRow(index);
    view.setSelectedObjectIndex(index);
    view.getViewComponent().invalidate();
    view.getViewComponent().validate();
    view.ensureObjectIndexIsVisible(index);

    // The text field is cleared and rename is started before the creating flag is set; rename and
    // delete stay disabled while the name is being entered.
    fileChooser.getTextField().setText("");
    fileChooser.rename();
    fileChooser.setCreatingDirectory(true);

    fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
    fileChooser.getActionButton("DELETE_CMD").setEnabled(false);
  }

  public void rename() {
    view.rename();
  }

  /**
   * Deletes the selection after a confirmation whose wording depends on whether the items are all
   * folders, all files or a mix.
   */
  public void delete() {
    Object[] objects = view.getSelectedObjects();

    if(objects.length == 0) {
      return;
    }

    int objCount = objects.length;

    // Only the first selected object is checked for a drive; a drive there shows an error and
    // nothing is deleted.
    if(objects[0] instanceof DriveObject) {
      POptionPane.showMessageDialog(fileChooser, PGUIResourceManager.getString("PFileChooser.errorDeleteDrive"),
                                    PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
      return;
    }

    if(fileChooser.isNetworkListed()) {
      if(!netFailed) {
        try {
          deleteNetContent.invoke(null, new Object[] {fileChooser, objects});
        } catch(Throwable t) {}
      }

      return;
    }

    String[] pathNames = new String[objCount];
    int count = 0;

    // Any selected item that no longer exists ends the method without a prompt.
    for(int i = 0; i < objCount; i++) {
      FileObject fo = (FileObject)objects[i];

      if(!fo.exists()) {
        return;
      }

      if(fo.isDirectory()) {
        count++;
      }
    }

    String title = "";

    // For example, three items with one folder fall to the mixed case and the prompt uses the
    // count 3; a single folder is named in the prompt along with its contents.
    if(count == objCount) {
      if(objCount > 1) {
        title = PGUIResourceManager.getString("PFileChooser.confirmDeleteDirs");
      } else {
        title = PGUIResourceManager.getString("PFileChooser.confirmDeleteDir") +
            ((FileObject)objects[0]).getName() + " " + PGUIResourceManager.getString("PFileChooser.contents");
      }
    } else if(count == 0) {
      if(objCount > 1) {
        title = PGUIResourceManager.getString("PFileChooser.confirmDeleteFiles");
      } else {
        title = PGUIResourceManager.getString("PFileChooser.confirmDeleteFile") +
            ((FileObject)objects[0]).getName() + PGUIResourceManager.getString("PFileChooser.questionMark");
      }
    } else {
      title = PGUIResourceManager.getString("PFileChooser.confirmDeleteItems") + objCount + " " +
          PGUIResourceManager.getString("PFileChooser.items");
    }

    int res = POptionPane.showConfirmDialog(fileChooser, title, PGUIResourceManager.getString("PFileChooser.DELETE_TITLE"),
                                            POptionPane.YES_NO_OPTION);

    // Only Yes confirms.
    if(res == POptionPane.YES_OPTION) {
      for(int i = 0; i < objCount; i++) {
        FileObject fo = (FileObject)objects[i];

        // The first item found missing stops the loop, leaving later items in place; the listing
        // is still reloaded.
        if(!fo.exists()) {
          break;
        }

        pathNames[i] = fo.getPath();
        deleteDirs(pathNames[i]);
      }

      // The current directory is reloaded and the text field cleared so deleted names vanish from
      // both.
      FileObject curDir = fileSystem.getFile(fileChooser.getCurrentDir());
      fileChooser.getTextField().setText("");
      fileChooser.setCurrentDirectory(curDir);
    }
  }

  /**
   * Removes a file, or a directory tree depth-first: children are deleted before the directory
   * itself, since a directory can only be removed once empty. A name that does not exist is
   * ignored, and a listing failure still leads to an attempt to delete the directory.
   */
  public void deleteDirs(String name) {
    FileObject file = fileSystem.getFile(name);

    if(file.exists()) {
      if(file.isFile()) {
        fileSystem.deleteFile(name);
      } else {
        FileObject[] childs = null;

        try {
          childs = file.list();
        } catch(FileChooserException fce) {}

        if(childs != null) {
          int length = childs.length;

          if(length > 0) {
            for(int i = 0; i < length; i++) {
              // Child paths are rebuilt from the parent path and the child name.
              deleteDirs(file.getPath() + File.separator + childs[i].getName());
            }
          }
        }

        fileSystem.deleteFile(name);
      }
    }
  }

  /**
  * Transfers data from specified input stream to
  * specified output stream.
  * @param InputStream in - source input stream
  * @param OutputStream out - target output stream
  * @exception IOException
  */
  public void transfer(InputStream in, OutputStream out) throws IOException {
    // Copies in 16 KiB chunks until read returns -1. With a copy dialog in use, a chunk is written
    // only while the dialog is not stopped and progress is reported after every read; a stop
    // breaks the loop, and both streams are then closed as after a normal end.
    byte[] buffer = new byte[16 * 1024];

    try {
      int size = 0;

      do {
        size = in.read(buffer);

        if(size != -1) {
          if(useDialog && copyDialog != null) {
            if(!copyDialog.isStopped()) {
              out.write(buffer, 0, size);
            } else {
              break;
            }
          } else if(!useDialog) {
            out.write(buffer, 0, size);
          }
        }

        if(useDialog && copyDialog != null) {
          copyDialog.updateProgress(size);
        }
      } while (size != -1);

      in.close();
      out.close();
    } catch(IOException ioe) {
      try {
        if(in != null) {
          in.close();
        }
      } catch(IOException exc) {}

      try {
        if(out != null) {
          out.close();
        }
      } catch(IOException exc) {}

      throw ioe;
    }
  }

  /**
   * Chooses where a paste lands: the selected folder or drive, or else the current directory.
   */
  public FileObject determineTargetDir() {
    int index = view.getSelectedObjectIndex();
    FileObject targetDir = null;
    FileObject currentDir = fileSystem.getFile(fileChooser.getCurrentDir());
    Object obj = null;

    if(fileChooser.isNetworkListed()) {
      if(!netFailed) {
        try {
          // In network mode the helper picks the target from the selected index; the refresh flag
          // is not set on this path.
          obj = determineNetTargetDir.invoke(null, new Object[] {new Integer(index), fileChooser});

          if(obj != null) {
            targetDir = (FileObject)obj;
          }

          obj = null;
        } catch(Throwable t) {}
      }
    } else {
      if(index != -1) {
        Object dir = view.getElementAt(index);

        // A drive row is turned into a file object by its name.
        if(dir instanceof DriveObject) {
          targetDir = fileSystem.getFile(((DriveObject)dir).getName());
        } else {
          targetDir = (FileObject)dir;
        }
      }

      // With no selection, a missing target or a selected file, the paste goes into the current
      // directory, and the refresh flag tells doPaste to reload it.
      if(targetDir == null || !targetDir.exists() || targetDir.isFile()) {
        targetDir = currentDir;
        setRefreshAfterPaste(true);
      }
    }

    return targetDir;
  }

  /**
   * Gives the clipboard name for a listing element: its path in local mode, the helper's name in
   * network mode, or null for anything else or on helper failure.
   */
  final public String transformName(Object elem) {
    Object value = null;
    String retVal = null;

    if(fileChooser.isNetworkListed()) {
      if(!netFailed) {
        try {
          value = transformNetName.invoke(null, new Object[] {elem});

          if(value != null) {
            retVal = value.toString();
          }
        } catch(Throwable t) {}
      }
    } else {
      if(elem instanceof FileObject) {
        retVal = ((FileObject)elem).getPath();
      }
    }

    return retVal;
  }

  /**
   * Returns false at once for a missing or empty clipboard, in which case copySize keeps its
   * previous value.
   */
  public boolean useCopyDialog() {
    boolean useCopyDialog = false;

    if(fileChooser.storage == null || fileChooser.storage.size() == 0) {
      return useCopyDialog;
    }

    Enumeration en = fileChooser.storage.elements();
    int length = 0;

    long time = System.currentTimeMillis();

    // Files add their length, folders their recursive size from sizeOfDir, and entries that no
    // longer exist add nothing; the total is kept in an int.
    while(en.hasMoreElements()) {
      String name = en.nextElement().toString();
      FileObject elem = fileSystem.getFile(name);

      if(elem.exists()) {
        if(elem.isFile()) {
          length += elem.length();
        } else {
          length += sizeOfDir(elem);
        }
      }
    }

    setCopySize(length);

    // The dialog is used once the integer quotient exceeds 2048: 2,100,225 bytes gives 2049 and
    // shows it, while 2,100,224 gives 2048 and does not.
    if(length / 1025 > 2 * 1024) {
      useCopyDialog = true;
    }

    return useCopyDialog;
  }

  /**
   * Sums the lengths of all existing files below a directory recursively; a listing that cannot be
   * read counts as zero.
   */
  public int sizeOfDir(FileObject file) {
    int length = 0;
    FileObject[] files = null;

    try {
      files = file.list();
    } catch(FileChooserException fce) {}

    if(files != null) {
      for(int i = 0; i < files.length; i++) {
        FileObject curFile = files[i];

        if(curFile.exists()) {
          if(curFile.isFile()) {
            length += curFile.length();
          } else {
            length += sizeOfDir(curFile);
          }
        }
      }
    } else {
      return length;
    }

    return length;
  }

  /**
   * Copies the source into the destination and, for a cut, deletes the source afterwards. A failed
   * copy is reported as a new IOException naming both paths, and the source is not deleted then,
   * because the exception leaves before the deletion.
   */
  public void moveFiles(FileObject source, FileObject dest, boolean cutAction) throws IOException {
    try {
      copyFiles(source.getPath(), dest.getPath());
    } catch(IOException ioe) {
      throw new IOException(
          PGUIResourceManager.getString("PFileChooser.cannotMoveLabel") +
          source.getPath() + " " + PGUIResourceManager.getString("PFileChooser.toLabel") + dest.getPath()
      );
    }

    if(cutAction) {
      deleteDirs(source.getPath());
    }
  }

  /**
   * Rejects a destination that would make the copy land on or inside its own source. All path
   * comparisons ignore case. For example, copying C:\a\x into C:\a\x\sub is rejected because
   * "C:\a\x\sub\" starts with "C:\a\x\".
   */
  private boolean correctDestination(FileObject fromFile, FileObject toFile) {
    //Check that destination doesn't contain source
    String fromPath = fromFile.getPath();
    String toPath = toFile.getPath();
    String fromName = fromFile.getName();
    String toName = toFile.getName();

    // Copying an item into the folder that already holds it is rejected, since it would land on
    // itself.
    if(fromFile.getParent() != null && fromFile.getParent().equalsIgnoreCase(toPath)) {
      return false;
    }

    // Each directory part keeps its trailing separator, so C:\a\x gives C:\a\. Two items in the
    // same folder are accepted unless they share a name, as with copying C:\a\x into its sibling
    // C:\a\y.
    String fromDir = fromPath.substring(0, fromPath.lastIndexOf(File.separator) + 1);
    String toDir = toPath.substring(0, toPath.lastIndexOf(File.separator) + 1);

    if(fromDir.equalsIgnoreCase(toDir)) {
      if(fromName.equalsIgnoreCase(toName)) {
        return false;
      } else {
        return true;
      }
    }

    // Appending a separator before the prefix test keeps C:\a\xy from counting as inside C:\a\x.
    if((toPath + File.separator).toLowerCase().startsWith((fromPath + File.separator).toLowerCase())) {
      return false;
    }

    return true;
  }

  /**
   * Copies one file or a whole tree into the folder named by to. For example, copying C:\a\x into
   * C:\b creates C:\b\x and then copies C:\a\x\f.txt into C:\b\x by recursion, checking each step
   * with correctDestination.
   */
  public void copyFiles(String from, String to) throws IOException {
    FileObject fromFile = fileSystem.getFile(from);
    FileObject toFile = fileSystem.getFile(to);

    if(!correctDestination(fromFile, toFile)) {
      throw new IOException(
          PGUIResourceManager.getString("PFileChooser.cannotMoveLabel") +
          from
      );
    }

    // A source that does not exist is skipped without error.
    if(fromFile.exists()) {
      if(fromFile.isFile()) {
        try {
          // The target file is created or overwritten, not appended to.
          transfer(
              new BufferedInputStream(new FileInputStream(fromFile.getPath())),
              new BufferedOutputStream(new FileOutputStream(to + File.separator + fromFile.getName(), false))
          );
        } catch(IOException ioe) {
          throw ioe;
        }
      } else {
        FileObject[] childs = null;

        try {
          childs = fromFile.list();
        } catch(FileChooserException fce) {}

        String dir = to + File.separator + fromFile.getName();
        // The directory is created before a listing failure is considered, so a source that cannot
        // be listed still leaves an empty folder.
        fileSystem.createDirectory(dir);

        if(childs == null) {
          return;
        }

        String fromPath = fromFile.getPath() + File.separator;

        for(int i = 0; i < childs.length; i++) {
          copyFiles(fromPath + childs[i].getName(), dir);
        }
      }
    }
  }

  /**
   * Decides whether an existing path may be opened by the current chooser type. A folder in a FILE
   * chooser becomes the new current directory instead and returns false; a file in a DIRECTORY
   * chooser returns false; both clear the error-dialog flag.
   */
  private final boolean checkFilePath(FileObject file) {
    if(file.isDirectory() && fileChooser.getFileChooserType() == PFileChooser.FILE) {
      fileChooser.setNetworkListed(false);
      fileChooser.setMyComputerSelected(false);
      fileChooser.setCurrentDirectory(file);
      fileChooser.getTextField().setText("");
      fileChooser.setNeedsErrorDialog(false);
      return false;
    }

    if(file.isFile() && fileChooser.getFileChooserType() == PFileChooser.DIRECTORY) {
      fileChooser.setNeedsErrorDialog(false);
      return false;
    }

    return true;
  }

  /**
   * Validates the text field before the chooser accepts it, returning false and setting the
   * error-dialog flag when a name must exist but is not found. Network paths and network mode pass
   * without checks, as does every name when checkExisting is off.
   */
  public boolean shouldOpen() {
    boolean retVal = true;
    String name = fileChooser.getTextField().getText();

    if(name.startsWith("\\\\") || fileChooser.isNetworkListed()) {
      fileChooser.setNeedsErrorDialog(false);
      return retVal;
    }

    if(name.indexOf("\"") == -1) {
      if(fileChooser.isCheckExisting()) {
        FileObject file = fileSystem.getFile(analyzeFilename(name));

        if(file.exists()) {
          retVal = checkFilePath(file);
        } else {
          // A missing name without a dot, in a chooser that is not DIRECTORY, is retried with the
          // selected filter's extension; with no filter selected the name passes.
          if(name.lastIndexOf(".") == -1 && fileChooser.getFileChooserType() != PFileChooser.DIRECTORY) {
            FileFilter ff = fileChooser.getSelectedFileFilter();

            if(ff != null) {
              String extension = ff.getExtension();

              // For a comma list, each extension is appended in turn and removed again after a
              // miss: name report with extensions txt,doc tries report.txt and then report.doc in
              // the current directory. The first hit rewrites the text field and is checked by
              // type.
              if(extension.indexOf(",") != -1) {
                StringTokenizer st = new StringTokenizer(extension, ",", false);
                StringBuffer sb = new StringBuffer(fileChooser.getCurrentDir().replace('/', File.separatorChar));
                char ch = sb.charAt(sb.length() - 1);

                if(ch != File.separatorChar) {
                  sb.append(File.separator);
                }

                sb.append(name).append(".");

                boolean isFound = false;

                while(st.hasMoreTokens()) {
                  String elem = st.nextToken();
                  sb.append(elem);
                  FileObject curFile = fileSystem.getFile(sb.toString());

                  if(curFile.exists()) {
                    isFound = true;
                    fileChooser.getTextField().setText(name + "." + elem);
                    retVal = checkFilePath(curFile);
                    break;
                  } else {
                    sb.setLength(sb.length() - elem.length());
                  }
                }

                if(!isFound) {
                  fileChooser.setNeedsErrorDialog(true);
                  retVal = false;
                }

                return retVal;
              } else {
                StringBuffer sb = new StringBuffer(fileChooser.getCurrentDir());
                char ch = sb.charAt(sb.length() - 1);

                if(ch != File.separatorChar) {
                  sb.append(File.separator);
                }

                sb.append(name).append(".").append(extension);
                FileObject curFile = fileSystem.getFile(sb.toString());

                if(curFile.exists()) {
                  fileChooser.getTextField().setText(name + "." + extension);
                  retVal = checkFilePath(curFile);
                } else {
                  fileChooser.setNeedsErrorDialog(true);
                  retVal = false;
                }
              }
            }
          } else {
            // A missing name that has a dot, or any missing name in a DIRECTORY chooser, is an
            // error.
            fileChooser.setNeedsErrorDialog(true);
            retVal = false;
          }
        }
      }
    } else {
      // A quoted list is split on quote characters, and every token must resolve to an existing
      // path.
      int count = -1;

      if(fileChooser.isCheckExisting()) {
        StringTokenizer st = new StringTokenizer(name, "\"\"");
        count = st.countTokens();
        int length = 0;

        if(count != -1) {
          String[] elems = new String[count];

          for(int i = 0; i < count; i++) {
            elems[i] = st.nextToken("\"\"");
            elems[i] = elems[i].trim();
            elems[i] = analyzeFilename(elems[i]);
            FileObject file = fileSystem.getFile(elems[i]);

            // Separator tokens between quoted names, such as the space in "a" "b", trim to empty;
            // they count as found when the resolved path exists or its name is blank.
            if(file.exists()) {
              length++;
            } else if(file.getName().trim().equals("")) {
              length++;
            }
          }
        }

        // Any token left unresolved rejects the whole list.
        if(count != length) {
          fileChooser.setNeedsErrorDialog(true);
          retVal = false;
        }
      }
    }

    return retVal;
  }

  /**
   * True only when the trimmed text equals a drive name exactly, including case.
   */
  private final boolean validDriveEntered(String name) {
    int length = drives.length;
    boolean retVal = false;

    for(int i = 0; i < length; i++) {
      if(name.trim().equals(drives[i].getName())) {
        retVal = true;
        break;
      }
    }

    return retVal;
  }

  /**
   * Shows the given target by its type: a tree-node type returns to the drive list, a file object
   * opens that directory, and a string is treated as a network path given to the helper. The back
   * and forward buttons are then re-synced with the cookie.
   */
  public void performBFAction(Object toSelect) {
    Object obj = null;
    boolean netClicked = false;

    if(!netFailed) {
      try {
        obj = isNetworkListed.invoke(null, new Object[] {toSelect});

        if(obj != null) {
          netClicked = ((Boolean)obj).booleanValue();
        }
      } catch(Throwable t) {}
    }

    if(toSelect instanceof FileTreeNodeType) {
      // The cookie-allowed flag is cleared for the drive list and network cases, and set only
      // after setCurrentDirectory in the file case.
      fileChooser.setCookieAllowed(false);
      view.setDataList(drives, false);
      fileChooser.setCurrentDirLabel("Computer");
      fileChooser.getTreeComboBox().setSelectedItemIndex(0);
      fileChooser.setMyComputerSelected(true);
    } else if(toSelect instanceof FileObject) {
      fileChooser.setNetworkListed(false);
      fileChooser.setMyComputerSelected(false);
      fileChooser.setCurrentDirectory((FileObject)toSelect);
      fileChooser.setCookieAllowed(true);
    } else if(toSelect instanceof String && !netFailed) {
      fileChooser.setCookieAllowed(false);

      try {
        setCurrentNetContent.invoke(null, new Object[] {fileChooser, toSelect, fileChooser.getTreeComboBox()});
        // Network mode is switched on only if the helper call returns without throwing.
        fileChooser.setNetworkListed(true);
      } catch(Throwable t) {}
    }

    fileChooser.getActionButton("BACK_CMD").setEnabled(treeCookie.lastExists);
    fileChooser.getActionButton("FORWARD_CMD").setEnabled(treeCookie.nextExists);
  }


  /**
   * Rejects names containing any of nine characters: backslash, slash, angle brackets, pipe,
   * colon, asterisk, question mark or double quote.
   */
  public static boolean containsIllegalChars(String filename) {
    if(filename.indexOf("\\") != -1 ||
          filename.indexOf("/") != -1 ||
          filename.indexOf("<") != -1 ||
          filename.indexOf(">") != -1 ||
          filename.indexOf("|") != -1 ||
          filename.indexOf(":") != -1 ||
          filename.indexOf("*") != -1 ||
          filename.indexOf("?") != -1 ||
          filename.indexOf("\"") != -1) {

      return true;
    }

    return false;
  }

  public void setRefreshAfterPaste(boolean shouldRefresh) {
    this.shouldRefresh = shouldRefresh;
  }

  public boolean isRefreshAfterPaste() {
    return shouldRefresh;
  }

  public void setCopySize(int copySize) {
    this.copySize = copySize;
  }

  public int getCopySize() {
    return copySize;
  }

  /**
   * Handles Enter on the listing: opens a drive, the network or a folder, or passes a file choice
   * to the chooser's text-field check. Nothing happens while the listing lacks focus or a row is
   * being edited.
   */
  public void processEnterAction() {
    if(!view.getViewComponent().hasFocus() || view.editing()) {
      return;
    }

    Object[] indices = view.getSelectedObjects();

    // Since && binds tighter than ||, this returns for a null selection, or for an empty one while
    // the text field holds text; an empty selection with blank text falls through and does nothing
    // below.
    if(indices == null || indices.length == 0 && !fileChooser.getTextField().getText().trim().equals("")) {
      return;
    }

    if(indices.length == 1) {
      if(indices[0] instanceof DriveObject) {
        if(fileChooser.isNetworkListed()) {
          fileChooser.setNetworkListed(false);
        }

        String elem = ((DriveObject)indices[0]).getName();

        // The drive entry named Network, matched ignoring case, switches to network mode and lists
        // the chooser's DOMAIN through the helper.
        if(elem.equalsIgnoreCase("Network")) {
          fileChooser.setNetworkListed(true);

          if(!netFailed) {
            fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try {
              setCurrentNetContent.invoke(null, new Object[] {fileChooser, fileChooser.DOMAIN, fileChooser.getTreeComboBox()});
            } catch(Throwable t) {
              fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }

          fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }

        FileObject curDir = fileSystem.getFile(elem);

        // A drive path that does not exist gets a not-ready warning and the listing stays as it
        // is.
        if(!curDir.exists()) {
          POptionPane.showMessageDialog(fileChooser, PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"),
                                        PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"), POptionPane.WARNING_MESSAGE);
          return;
        }

        if(fileChooser.isMyComputerSelected()) {
          fileChooser.setMyComputerSelected(false);
        }

        treeCookie.add(curDir);
        fileChooser.setCurrentDirectory(curDir);
      } else {
        if(fileChooser.isNetworkListed()) {
          if(!netFailed) {
            try {
              manageEnterAction.invoke(null, new Object[] {fileChooser, indices[0]});
            } catch(Throwable t) {
              fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }
        } else {
          // The selected name is joined to LAST_DIR with exactly one separator.
          String currentPath = fileSystem.getFile(fileChooser.LAST_DIR).getPath();

          if(!currentPath.endsWith(File.separator)) {
            currentPath += File.separator + indices[0].toString();
          } else {
            currentPath += indices[0].toString();
          }

          FileObject curDir = fileSystem.getFile(currentPath);

          if(curDir.isDirectory()) {
            treeCookie.add(curDir);
            fileChooser.setCurrentDirectory(curDir);
          } else {
            // Without selected file names there is nothing to accept, so only the cursor is reset.
            if(fileChooser.getSelectedFileNames().length == 0) {
              fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return;
            }

            // Text containing *. is treated as a filter pattern rather than a file name.
            fileChooser.setUseFilter(fileChooser.getTextField().getText().indexOf("*.") == -1 ? false : true);
            fileChooser.checkTextField();
          }
        }
      }
    } else {
      // With several rows selected, the text field decides; blank text does nothing.
      String text = fileChooser.getTextField().getText();

      if(text != null && !text.trim().equals("")) {
        if(fileChooser.getSelectedFileNames().length == 0) {
          fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }

        fileChooser.setUseFilter(fileChooser.getTextField().getText().indexOf("*.") == -1 ? false : true);
        fileChooser.checkTextField();
      }
    }
  }

  /**
   * Handles F2, F4 without modifiers, F7 and Delete; each of these is consumed even when its
   * action is skipped, and other keys pass through untouched.
   */
  public void performOtherKeyAction(KeyEvent evt) {
    if(evt == null) {
      return;
    }

    boolean netEntered = fileChooser.isNetworkListed();
    int code = evt.getKeyCode();

    if(code == KeyEvent.VK_F2) {
      if(view.getElementsCount() != 0) {
        rename();
        fileChooser.getActionButton("RENAME_CMD").setEnabled(false);
      }

      evt.consume();
    } else if (code == KeyEvent.VK_F4 && evt.getModifiers() == 0) {
      fileChooser.getTreeComboBox().showComboPopup();
      evt.consume();
    } else if (code == KeyEvent.VK_F7) {
      view.ensureObjectIndexIsVisible(view.getSelectedObjectIndex());
      evt.consume();
    } else if (code == KeyEvent.VK_DELETE) {
      // Delete works only with focus on a non-empty listing, and is refused if any selected item
      // shows a blank name.
      if(view.getViewComponent().hasFocus() && view.getElementsCount() != 0) {
        boolean canDelete = true;
        Object[] elems = view.getSelectedObjects();

        if(elems != null) {
          for(int i = 0; i < elems.length; i++) {
            if(elems[i].toString().trim().equals("")) {
              canDelete = false;
            }
          }
        }

        if(canDelete) {
          delete();
        }
      }

      evt.consume();
    }
  }

  public void resetString() {
    searchFile = "";
  }

  public void keyTyped(KeyEvent evt) {}
  /**
   * F5 reloads the listing and is not consumed, so it continues to performOtherKeyAction, which
   * ignores it. Escape consumes the event only when it cancels an edit.
   */
  public void keyPressed(KeyEvent evt) {
    if(evt != null) {
      if(evt.getKeyCode() == KeyEvent.VK_F5) {
        if(view.editing()) {
          view.cancelEdit();
        }

        fileChooser.refresh();
      }

      if(evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if(view.editing()) {
          view.cancelEdit();
          evt.consume();
        }
      }

      // An event already consumed here or by an earlier listener goes no further.
      if(evt.isConsumed()) {
        return;
      }

      // Backspace goes up only with focus on the listing; elsewhere it is left unconsumed for the
      // focused component.
      if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
        if(view.getViewComponent().hasFocus()) {
          goUp();

          evt.consume();
          return;
        }
      } else {
        performOtherKeyAction(evt);
      }
    }
  }

  public void keyReleased(KeyEvent evt) {}

  /**
   * A single click on an already-made single selection starts the chooser's selection timer; a
   * click count of two or more stops it and hands the event to processClicks.
   */
  public void mouseClicked(MouseEvent evt) {
    if(evt != null && evt.getSource() == view.getViewComponent()) {
      if(evt.getClickCount() == 1 && view.getSelectedObjectIndices().length == 1 && view.isSelectionMade()) {
        fileChooser.startSelectionTimer();
      }

      if (evt.getClickCount() >= 2) {
        view.setSelectionMade(false);
        fileChooser.stopSelectionTimer();
        fileChooser.processClicks(evt);
      }
    }
  }

  public void mousePressed(MouseEvent evt) {}

  /**
   * The modifiers are compared for equality, so a middle or right release matches only with no
   * other modifier held, unless the platform reports a popup trigger.
   */
  public void mouseReleased(MouseEvent evt) {
    if(evt.isPopupTrigger() || (evt.getModifiers() == MouseEvent.BUTTON2_MASK) ||
          (evt.getModifiers() == MouseEvent.BUTTON3_MASK)) {

      fileChooser.showPopupMenu(evt);
    }
  }

  public void mouseEntered(MouseEvent evt) {}
  public void mouseExited(MouseEvent evt) {}


  /**
   * A paste clears copy and cut; a cut or copy only sets its own flag, so copying after a cut
   * leaves both set until the next paste.
   */
  public void setFlags(boolean cut, boolean paste) {
    if(paste) {
      pasteFlag = true;
      copyFlag = false;
      cutFlag = false;
      return;
    }

    if(cut) {
      cutFlag = true;
    } else {
      copyFlag = true;
    }
  }

  /*
  * Resolves a typed file name against the current directory.
  * On Windows, names containing a drive letter are returned unchanged.
  */

  public String analyzeFilename(String fileName) {
    // Names starting with three slashes and names containing a quote are returned unchanged.
    String absolutePath = fileName;

    if(absolutePath.startsWith("///")) {
      return absolutePath;
    }

    boolean isWin32 = (PGUIUtilities.getSafeSystemProperty("os.name").toLowerCase().indexOf("windows") != -1);
    int index = fileName.indexOf("\"");
    int index2 = fileName.indexOf(":");

    if(index == -1) {
      if(isWin32) {
        // On Windows, slashes become backslashes and each \.\ segment is removed: C:/a/./b becomes
        // C:\a\.\b and then C:\a\b.
        absolutePath = absolutePath.replace('/', '\\');

        StringBuffer name = null;

        while((index = absolutePath.indexOf("\\.\\")) != -1) {
          if(name == null) {
            name = new StringBuffer(absolutePath);
          }

          String first = absolutePath.substring(0, index);
          String last = absolutePath.substring(index + 2, absolutePath.length());
          name.setLength(0);
          name.append(first);
          name.append(last);
          absolutePath = name.toString();
        }

        // Without a colon the name is relative: names starting with ..\ go to the chooser's
        // analyzePath, a leading .\ is dropped, and anything else is appended to the current
        // directory.
        if(index2 == -1) {
          StringBuffer sb = new StringBuffer(fileChooser.getCurrentDir());
          char ch = sb.charAt(sb.length() - 1);

          if(ch != File.separatorChar) {
            sb.append("\\");
          }

          if(absolutePath.startsWith("..\\")) {
            absolutePath = fileChooser.analyzePath(absolutePath);
          } else if(absolutePath.startsWith(".\\")) {
            sb.append(absolutePath.substring(2));
            absolutePath = sb.toString();
          } else {
            sb.append(absolutePath);
            absolutePath = sb.toString();
          }
        }
      } else {
        // Elsewhere the same rules use the platform separator, and a name that already starts with
        // it is kept as absolute; with current directory /home/u, ./f becomes /home/u/f.
        StringBuffer sb = new StringBuffer(fileChooser.getCurrentDir());

        char ch = sb.charAt(sb.length() - 1);

        if(ch != File.separatorChar) {
          sb.append(File.separator);
        }

        if(absolutePath.startsWith(".." + File.separator)) {
          absolutePath = fileChooser.analyzePath(absolutePath);
        } else if (absolutePath.startsWith("." + File.separator)) {
          sb.append(absolutePath.substring(2));
          absolutePath = sb.toString();
        } else if (!absolutePath.startsWith(File.separator)) {
          sb.append(absolutePath);
          absolutePath = sb.toString();
        }
      }
    }

    return absolutePath;
  }

  /**
   * Shared by all instances and filled on first use by initializeNetwork.
   */
  private static Class fileChooserClass;
  private static Class objectClass;
  private static Class treeComboBoxClass;
  private static Class objectArrayClass;

  /**
   * Reports a missing class as NoClassDefFoundError, an Error, which initializeNetwork's Throwable
   * catch still handles.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

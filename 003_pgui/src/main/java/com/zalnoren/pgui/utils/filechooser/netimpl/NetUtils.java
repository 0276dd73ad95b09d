package com.zalnoren.pgui.utils.filechooser.netimpl;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTreeComboBox;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.AddressField;
import com.zalnoren.pgui.utils.filechooser.Cookie;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileChooserView;
import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.pgui.utils.filechooser.UserPanel;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTree;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTreeNodeType;
import com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable;
import com.zalnoren.pgui.utils.filechooser.fileview.FileList;
import com.zalnoren.pgui.utils.filechooser.fileview.FileTable;
import com.zalnoren.pgui.utils.filechooser.impl.FileObjectImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains utility methods for the network functions of the <code>PFileChooser</code>
 */
public class NetUtils {

  /** The current network domain. */
  public static NetFileImpl domain;

  /** The network root that lists the workgroups and domains. */
  public static NetFileImpl workgroups;

  /** Names of the known workgroups and domains. */
  public static String[] domains;

  /** The login dialog for the network access. */
  protected static LoginDialog loginDialog;

  /** Show or not the login dialog */
  protected static boolean shouldShowLoginDialog = true;

  /** Flag set when the initialization dialog has been canceled and the initialization has to be repeated */
  protected static boolean needsReinit = false;

  static {
    // Sets system properties for the network code; names are resolved through LMHOSTS, then
    // broadcast, then DNS. Any failure, such as a missing permission, is ignored so that the class
    // still loads.
    try {
      PGUIUtilities.assurePermissions(new Runnable() {
        public void run() {
          Hashtable sysProps = System.getProperties();
          // InitThread.run reads this "domain" property as the default domain, taken from the
          // NetUtils.domainName resource.
          sysProps.put("domain", PGUIResourceManager.getString("NetUtils.domainName")); //$NON-NLS-1$ //$NON-NLS-2$

          sysProps.put("jcifs.util.log", "NON"); //$NON-NLS-1$ //$NON-NLS-2$

          // How long to wait for a request to be responded to.
          sysProps.put("responseTimeout", "5000"); //$NON-NLS-1$ //$NON-NLS-2$

          // The order of the name resolution methods.
          sysProps.put("resolveOrder", "LMHOSTS,BCAST,DNS"); //$NON-NLS-1$ //$NON-NLS-2$
        }
      });
    } catch (Throwable t) {
    }
  }

  /**
   * Number of address completions served from the backed-up list entries.
   */
  private static int counter = 0;

  /** Backup of the list entries used for the address completion. */
  private static Object[] backUp = null;

  /**
   * netObject must be a FileInfo holding a NetFileImpl; the row appended is the vector built by
   * getNetContentInfo.
   */
  public static void addNetObject(Vector netFiles, Object netObject) {
    netFiles.addElement(getNetContentInfo(netObject));
  }

  /**
   * Analyzes incoming paths that contain "." and ".."
   *
   * @param s the network path that is to be analyzed
   * @param filechooser the chooser for joining the path
   * @return new netFilePath
   */
  public static String analyzeNetPath(String s, PFileChooser filechooser) {

    // s must contain ".."; without it dotDotIndex is -1 and substring(0, -1) throws. The input is
    // split at its last "..": for "..\..\docs", endIndex is 3, g1 is "..\.." (the steps upward)
    // and g2 is "\docs" (the part appended afterwards). The separator replacement below swaps one
    // character for one, so endIndex stays valid.
    int endIndex = s.lastIndexOf(".."); //$NON-NLS-1$
    // check for ".."
    int dotDotIndex = s.indexOf(".."); //$NON-NLS-1$
    String possibleNonDotContent = null;
    if (dotDotIndex != 0) {
      possibleNonDotContent = s.substring(0, dotDotIndex);
    }
    String y = File.separator;
    s = s.replace('\\', '/').replace('/', File.separatorChar);
    String g1 = s.substring(0, endIndex + 2);
    String g2 = s.substring(endIndex + 2);

    String f1 = ((NetFileImpl)filechooser.getCurrentNetObject()).getPath();
    String f2 = ((NetFileImpl)filechooser.getCurrentNetObject()).getServer();
    f1 = f1.replace('/', File.separatorChar);
    // check for content that is not "."/".." related, before appending it to the current path. E.g. the example "content\..\.\..\newContent\..\..."

    if (possibleNonDotContent != null) {
      // Text before the first ".." is appended to the current path before climbing. In
      // "content\..\x" the ".." therefore cancels "content", not a directory of the current path.
      StringBuffer surrogatePath = new StringBuffer(f1);
      if (f1.endsWith(y)) {
        surrogatePath.append(possibleNonDotContent);
      } else {
        surrogatePath.append(y).append(possibleNonDotContent);
      }
      f1 = surrogatePath.toString();
    }

    // A trailing separator is dropped so that the first lastIndexOf below finds the separator
    // before the last segment, not the one at the very end.
    if (f1.endsWith(y)) {
      f1 = f1.substring(0, f1.lastIndexOf(y));
    }

    // Each pass cuts the last segment from f1 and consumes one ".." from g1. With \ as separator,
    // server name srv, f1 ending in \srv\share\a\b and g1 "..\..", two passes leave f1 ending in
    // \srv\share, and the result ends in \srv\share\docs. Climbing stops once f1 ends with the
    // server name, and any ".." still left in g1 is dropped.
    int f1_workingLastIndex = f1.lastIndexOf(y);

    // go one directory up for each ".."
    while (g1.indexOf("..") != -1 && f1_workingLastIndex != -1) { //$NON-NLS-1$
      f1 = f1.substring(0, f1_workingLastIndex);
      // stop at the server
      if (f1.endsWith(f2)) {
        break;
      } else {
        // consume the processed ".."
        g1 = g1.substring(0, g1.lastIndexOf("..")); //$NON-NLS-1$
        f1_workingLastIndex = f1.lastIndexOf(y);

        if (f1_workingLastIndex == -1) {
          break;
        } else {
          continue;
        }
      }
    }

    // A separator is added only when f1 does not end with one and g2 does not start with one, so
    // the join never doubles it.
    if (!f1.endsWith(y) && !g2.startsWith(y)) {
      f1 = new StringBuffer(f1).append(y).toString();
    }
    return new StringBuffer(f1).append(g2).toString();
  }

  public static boolean canModifyNetContent(Object netObject) {
    // Anything that is not a NetFileImpl counts as not modifiable.
    return netObject instanceof NetFileImpl ? ((NetFileImpl)netObject).canWrite() : false;
  }

  /**
   * dirsToDelete must not be empty, because a length of 0 falls into the directory branch and
   * reads element 0. The message covers all directories, no directories or a mix, and names a
   * single item.
   */
  public static void deleteNetContent(PFileChooser filechooser, Object[] dirsToDelete) {
    String msg;
    int length = dirsToDelete.length;
    int size = 0;
    for (int i = 0; i < length; i++) {
      if (((NetFileImpl)dirsToDelete[i]).isDirectory()) {
        size++;
      }
    }
    if (size == length) {
      if (length > 1) {
        msg = PGUIResourceManager.getString("PFileChooser.confirmDeleteDirs"); //$NON-NLS-1$
      } else {
        msg = new StringBuffer(PGUIResourceManager.getString("PFileChooser.confirmDeleteDir"))
            .append(((NetFileImpl)dirsToDelete[0]).getName()).append(" ").append(PGUIResourceManager.getString("PFileChooser.contents")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
      }
    } else if (size == 0) {
      if (length > 1) {
        msg = PGUIResourceManager.getString("PFileChooser.confirmDeleteFiles"); //$NON-NLS-1$
      } else {
        msg = new StringBuffer(PGUIResourceManager.getString("PFileChooser.confirmDeleteFile"))
            .append(((NetFileImpl)dirsToDelete[0]).getName()).append(PGUIResourceManager.getString("PFileChooser.questionMark")).toString(); //$NON-NLS-1$ //$NON-NLS-2$

      }
    } else {
      msg = new StringBuffer(PGUIResourceManager.getString("PFileChooser.confirmDeleteItems")).append(length).append(" ").append(PGUIResourceManager.getString("PFileChooser.items")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // A result of 0 confirms. Delete results are not checked, and the view is re-listed afterwards
    // regardless.
    if (POptionPane.showConfirmDialog(filechooser, msg, PGUIResourceManager.getString("PFileChooser.DELETE_TITLE"), POptionPane.YES_NO_OPTION) == POptionPane.YES_OPTION) { //$NON-NLS-1$
      for (int i = 0; i < length; i++) {
        ((NetFileImpl)dirsToDelete[i]).delete();
      }
      setCurrentNetContent(filechooser, filechooser.getCurrentNetObject(), filechooser.getTreeComboBox());

    } else {
      return;
    }
  }

  public static String determineNetSourceDirectory(PFileChooser filechooser) {
    String destName1 = ((NetFileImpl)filechooser.getCurrentNetObject()).getPath();
    StringBuffer buff = new StringBuffer("\\\\").append(destName1.substring(destName1.indexOf("@") + 1)); //$NON-NLS-1$
    return buff.toString();
  }

  public static FileObject determineNetTargetDir(int targetIndex, PFileChooser filechooser) {
    FileObject targetDir = null;
    FileChooserView currentView = filechooser.getCurrentView();

    if (targetIndex != -1) {
      String destName = ((NetFileImpl)currentView.getElementAt(targetIndex)).getPath();
      StringBuffer buff = new StringBuffer("\\\\").append(destName.substring(destName.indexOf("@") + 1)); //$NON-NLS-1$
      targetDir = filechooser.getFileSystem().getFile(buff.toString());
    }
    // A drop on a file, on a missing entry or on no entry (-1) targets the current directory.
    // refreshAfterPaste is then set, since the pasted items land in the listing shown.
    if (targetDir == null || !targetDir.exists() || targetDir.isFile()) {
      String destName1 = ((NetFileImpl)filechooser.getCurrentNetObject()).getPath();
      StringBuffer buff = new StringBuffer("\\\\").append(destName1.substring(destName1.indexOf("@") + 1)); //$NON-NLS-1$
      targetDir = filechooser.getFileSystem().getFile(buff.toString());
      filechooser.getFileOperations().setRefreshAfterPaste(true);
    }

    return targetDir;
  }

  /**
   * Handles the canceled editing of a network entry in the icon table.
   */
  public static void editingIconTableNetContentCanceled(PFileChooser filechooser, FileIconTable iconTable, ChangeEvent editingEvent) {

    int row = iconTable.getEditingRow();
    int column = iconTable.getEditingColumn();
    NetFileImpl obj = (NetFileImpl)iconTable.getCellValue(row, column);
    String prevName = obj.getName();
    String objPath = obj.getParent();
    String path = objPath.substring(objPath.lastIndexOf("//") + 2); //$NON-NLS-1$

    iconTable.superEditingCanceled(editingEvent);

    TableCell tc = null;

    // The user has canceled creating a new folder.

    if (filechooser.isCreatingDirectory()) {
      int elCount = iconTable.getElementsCount();

      // The placeholder that mkNetDir appended is the last element.
      if (elCount > 0) {
        // Remove the new folder's entry.
        iconTable.removeObject(elCount - 1);
      }

      // Enable the new folder action.
      (filechooser.getActionButton("MKDIR_CMD")).setEnabled(true);

      // Set <code>creatingDirectory</code> to false.
      filechooser.setCreatingDirectory(false);

      // The refresh replaces the view contents, so the cell to select is searched again by the
      // previous name.
      setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());

      // Select the cell that was added, use old name
      // (since creating a new directory).
      int rowCount = iconTable.getRowCount();
      tc = null;
      for (int i = 0; i < rowCount; i++) {
        // Columns 0 to 5 are scanned. break leaves only the inner loop, so a match in a later row
        // replaces an earlier one.
        for (int j = 0; j < 6; j++) {
          if ((iconTable.getCellValue(i, j)).toString().equals(prevName)) {
            tc = new TableCell(i, j);
            break;
          }
        }
      }

      if (tc != null) {
        iconTable.setSelection(tc, tc);
        iconTable.setAnchorTableCell(tc);
        iconTable.ensureObjectIndexIsVisible(iconTable.indexOf(iconTable.getCellValue(tc.row, tc.column)));
      }

    } else {
      // Select the cell that was edited.
      tc = iconTable.findEqualTableCell(prevName);
      iconTable.setSelection(tc, tc);
      iconTable.setAnchorTableCell(tc);
    }

    iconTable.setCreatingRow(-1);
    iconTable.repaint();
  }

  public static void editingIconTableNetContentStopped(PFileChooser filechooser, FileIconTable iconTable, ChangeEvent editingEvent) {

    int row = iconTable.getEditingRow();
    int column = iconTable.getEditingColumn();

    // The object (FileObject) to be renamed.
    NetFileImpl obj = (NetFileImpl)iconTable.getCellValue(row, column);

    obj.canWrite();

    int err = 0;

    boolean creatingDir = filechooser.isCreatingDirectory();

    // Construct the full path to be used in the renaming.
    String oldName = obj.getName();
    String par = obj.getParent();

    if (par != null) {

      String path = par.substring(par.lastIndexOf("//") + 2); //$NON-NLS-1$

      // The new name.
      String newName = (iconTable.getCellEditor(row, column).getValue()).toString().trim();

      // We renamed a file, but the old and the new names are the same.
      if (((newName.equalsIgnoreCase(oldName)) && !creatingDir) || newName == null) {

        // This will actually cancel rather than stop the editing.
        iconTable.superEditingCanceled(editingEvent);
        // Reached for a rename that keeps the name apart from case. When a folder is being
        // created, keeping the suggested name still creates it.
        return;
      }

      boolean renameResult = false;

      // We renamed a file/directory.

      if (!creatingDir) {
        renameResult = obj.rename(new StringBuffer(path).append("/").append(newName).toString()); //$NON-NLS-1$

        // We created a new directory.

      } else {
        // When creating, the placeholder is not renamed; mkDirs creates a new NetFileImpl at the
        // chosen path.
        renameResult = new NetFileImpl(new StringBuffer(path).append("/").append(newName).toString()).mkDirs(); //$NON-NLS-1$
      }

      if (renameResult) {

        // The renaming worked. Resume normal operations and store the new
        // name in the table cell value for the renamed file.

        iconTable.setCreatingRow(-1);

        filechooser.setCreatingDirectory(false);

        // Tell the table cell editor to stop editing.

        iconTable.superEditingStopped(editingEvent);

        // Refresh the current directory.

        setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());

        // Now set the new name as the selection.

        int index = 0;
        // After the refresh the new entry is looked up by name among all entries, ignoring case.
        // When none matches, the loop stops at the entry count.
        for (; index < iconTable.getElementsCount() && !iconTable.getElementAt(index).toString().equalsIgnoreCase(newName); index++) {}

        if (index != -1 && index < (iconTable.getElementsCount())) {
          // Make the new selection and bring it into
          // view.

          iconTable.setSelectedObjectIndex(index);
          iconTable.ensureObjectIndexIsVisible(index);
          iconTable.requestFocus();
        }

        // Set editing permissions back to their original values.
        filechooser.setWrongEditing(false);

      } else {

        // The renaming failed. Don't update the name of the object.

        // Set <code>creatingDirectory</code> to false.
        filechooser.setCreatingDirectory(false);

        // The edit was canceled (called in order for the textField
        // to be reverted to the original name value).

        iconTable.editingCanceled(editingEvent);
        iconTable.setCreatingRow(-1);
      }

    }

  }

  /**
   * Handles the canceled editing of a network entry in the list.
   *
   * @param filechooser the <code>PFileChooser</code>
   * @param list the <code>FileList</code>
   * @param editingEvent the <code>ChangeEvent</code>
   */

  public static void editingListNetContentCanceled(PFileChooser filechooser, FileList list, ChangeEvent editingEvent) {
    String par = null;
    int row = list.getEditingRow();
    ListModel listModel = list.getModel();

    // The object (FileObject) to be renamed.
    NetFileImpl obj = (NetFileImpl)listModel.elementAt(row);

    list.superEditingCanceled(editingEvent);
    par = obj.getParent();
    String path = par.substring(par.lastIndexOf("//") + 2); //$NON-NLS-1$

    if (filechooser.isCreatingDirectory()) {
      int elCount = listModel.size();

      // The placeholder that mkNetDir appended is the last element.
      if (elCount > 0) {
        // Remove the new folder's entry.
        listModel.removeElementAt(elCount - 1);

        // Enable the new folder action.
        (filechooser.getActionButton("MKDIR_CMD")).setEnabled(true);
      }

      // Set <code>creatingDirectory</code> to false.
      filechooser.setCreatingDirectory(false);

      list.setCreatingRow(-1);
      setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());
    }
  }

  /**
   * Handles the finished editing of a network entry in the list.
   *
   * @param filechooser the <code>PFileChooser</code>
   * @param list the <code>FileList</code>
   * @param editingEvent the <code>ChangeEvent</code>
   */

  public static void editingListNetContentStopped(PFileChooser filechooser, FileList list, ChangeEvent editingEvent) {
    int row = list.getEditingRow();
    ListModel listModel = list.getModel();

    // The object (FileObject) to be renamed.
    NetFileImpl obj = (NetFileImpl)listModel.elementAt(row);
    obj.canWrite();

    int err = 0;

    boolean creatingDir = filechooser.isCreatingDirectory();

    // Construct the full path to be used in the renaming.

    String oldName = obj.getName();

    String par = obj.getParent();
    if (par != null) {

      String path = par.substring(par.lastIndexOf("//") + 2); //$NON-NLS-1$

      // The new name.
      String newName = (list.getCellEditor()).getValue().toString().trim();

      // We renamed a file, but the old and the new names are the same.
      if (((newName.equalsIgnoreCase(oldName)) && !creatingDir) || newName == null) {

        // This will actually cancel rather than stop the editing.
        list.superEditingCanceled(editingEvent);
        return;
      }

      boolean renameResult = false;

      // We renamed a file/directory.

      if (!creatingDir) {
        renameResult = obj.rename(new StringBuffer(path).append("/").append(newName).toString()); //$NON-NLS-1$

        // We created a new directory.

      } else {
        renameResult = new NetFileImpl(new StringBuffer(path).append("/").append(newName).toString()).mkDirs(); //$NON-NLS-1$
      }

      if (renameResult) {

        // The renaming worked. Resume normal operations and store the new
        // name in the list cell value for the renamed file.

        list.setCreatingRow(-1);

        filechooser.setCreatingDirectory(false);

        // Tell the list cell editor to stop editing.
        list.superEditingStopped(editingEvent);

        // Refresh the current directory.
        setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());

        // Now set the new name as the selection.
        int index = 0;
        for (; index < listModel.size() && !listModel.elementAt(index).toString().equalsIgnoreCase(newName); index++) {}

        if (index != -1 && index < (list.getElementsCount())) {
          // Make the new selection and bring it into
          // view.
          list.setSelectedIndex(index);
          list.ensureObjectIndexIsVisible(index);
        }

        // Set editing permissions back to their original values.
        filechooser.setWrongEditing(false);

      } else {

        list.setCreatingRow(-1);
        filechooser.setCreatingDirectory(false);
        list.superEditingCanceled(editingEvent);
      }

    }

  }

  public static void editingTableNetContentCanceled(PFileChooser filechooser, FileTable table, ChangeEvent editingEvent, Vector additionalFields) {
    int row = table.getEditingRow();
    int column = table.getEditingColumn();

    // The object (FileObject) to be renamed.
    NetFileImpl obj = (NetFileImpl)table.getCellValue(row, column);

    table.superEditingCanceled(editingEvent);
    String prevName = obj.getName();
    String objPath = obj.getParent();
    String path = objPath.substring(objPath.lastIndexOf("//") + 2); //$NON-NLS-1$

    if (filechooser.isCreatingDirectory()) {
      int rowCount = table.getRowCount();

      // additionalFields holds one entry per row, so the last row's entry belongs to the
      // placeholder.
      if (rowCount > 0) {
        // Remove the additional info of the dir prev added by the user.
        additionalFields.removeElementAt(rowCount - 1);
      }

      // Enable the new folder action.
      (filechooser.getActionButton("MKDIR_CMD")).setEnabled(true);

      // Set <code>creatingDirectory</code> to false.
      filechooser.setCreatingDirectory(false);

      setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());

      // Select the row that was added.
      rowCount = table.getRowCount();
      int row0 = -1;
      for (int i = 0; i < rowCount; i++) {
        if ((table.getCellValue(i, 0)).toString().equalsIgnoreCase(prevName)) {
          row0 = i;
          break;
        }
      }
      if (row0 != -1) {
        table.selectRows(row0, row0);
      }
    } else {
      // reselect rows
      TableCell tc = new TableCell(row, column);
      table.setSelection(tc, tc);
      table.setAnchorTableCell(tc);
    }
  }

  public static void editingTableNetContentStopped(PFileChooser filechooser, FileTable table, ChangeEvent editingEvent) {
    int row = table.getEditingRow();
    int column = table.getEditingColumn();

    // The object (FileObject) to be renamed.
    NetFileImpl obj = (NetFileImpl)table.getCellValue(row, column);
    obj.canWrite();

    int err = 0;

    boolean creatingDir = filechooser.isCreatingDirectory();

    // Construct the full path to be used in the renaming.
    String oldName = obj.getName();
    String par = obj.getParent();
    if (par != null) {

      String path = par.substring(par.lastIndexOf("//") + 2); //$NON-NLS-1$

      // The new name.
      String newName = (table.getCellEditor(row, column).getValue()).toString().trim();

      // We renamed a file, but the old and the new names are the same.
      if (((newName.equalsIgnoreCase(oldName)) && !creatingDir) || newName == null) {

        // This will actually cancel rather than stop the editing.
        table.superEditingCanceled(editingEvent);
        return;
      }

      boolean renameResult = false;

      // We renamed a file/directory.

      if (!creatingDir) {
        renameResult = obj.rename(new StringBuffer(path).append("/").append(newName).toString()); //$NON-NLS-1$

        // We created a new directory.

      } else {
        renameResult = new NetFileImpl(new StringBuffer(path).append("/").append(newName).toString()).mkDirs(); //$NON-NLS-1$
      }

      if (renameResult) {

        // The renaming worked. Resume normal operations and store the new
        // name in the table cell value for the renamed file.

        table.setCreatingRow(-1);

        filechooser.setCreatingDirectory(false);

        // Tell the table cell editor to stop editing.

        table.superEditingStopped(editingEvent);

        // Refresh the current directory.

        setCurrentNetContent(filechooser, new NetFileImpl(path), filechooser.getTreeComboBox());

        // Now set the new name as the selection.

        int index = 0;
        for (; index < table.getRowCount() && !(table.getCellValue(index, 0)).toString().equalsIgnoreCase(newName); index++) {}

        if (index != -1 && index < (table.getElementsCount())) {
          // Make the new selection and bring it into
          // view.

          table.setSelectedObjectIndex(index);
          table.ensureObjectIndexIsVisible(index);
          table.requestFocus();
        }

        // Set editing permissions back to their original values.

        filechooser.setWrongEditing(false);

      } else {

        // The renaming failed. Do not update the name of the object.

        table.setCreatingRow(-1);

        // Set <code>creatingDirectory</code> to false.
        filechooser.setCreatingDirectory(false);

        // The edit was canceled (called in order for the textField
        // to be reverted to the original name value).

        table.editingCanceled(editingEvent);
      }

    }

  }

  public static String getDomain() {
    // domain must have been set through setDomain before this is called.
    return domain.getName();
  }

  public static int getLoginStatus(PFileChooser filechooser) {
    // A new LoginDialog replaces the old one after a canceled initialization. While showing is
    // switched off, -1 is returned without showing anything.
    if ((loginDialog == null) || needsReinit) {
      loginDialog = new LoginDialog(filechooser);
    }

    return shouldShowLoginDialog ? loginDialog.showDialog() : -1;
  }

  /**
   * Returns one view row: the NetFileImpl, the size text (empty for non-files), the attribute
   * label and the availability text, in that order.
   */
  public static Vector getNetContentInfo(Object netFile) {
    FileInfo fi = (FileInfo)netFile;
    NetFileImpl obj = (NetFileImpl)fi.file;
    Vector netFileInfo = new Vector(4);

    netFileInfo.addElement(obj);

    // The attribute checks run in order and later ones win: workgroup over workstation, over
    // hidden share, over folder or file.
    String attribute = fi.isDirectory ? PGUIResourceManager.getString("FileTable.folderLabel") : PGUIResourceManager.getString("FileTable.fileLabel");
    String resourceName = fi.name;

    String type = "";
    String serverName = obj.getServer();
    String thisServer = resourceName.substring(resourceName.indexOf("@") + 1);

    if (obj.isHidden()) {
      attribute = PGUIResourceManager.getString("NetUtils.hiddenShareLabel"); //$NON-NLS-1$
    }

    if (serverName != null && serverName.equals(thisServer)) {
      attribute = PGUIResourceManager.getString("NetUtils.workstationLabel"); //$NON-NLS-1$
    }

    boolean w = false;
    int i = 0;

    // domains must already be resolved; a null array throws here.
    int x = domains.length;
    loop1:
    while (i < x) {
      if (domains[i].equals(thisServer)) {
        w = true;
        break loop1;
      }
      i++;
    }

    if (w == true) {
      attribute = PGUIResourceManager.getString("NetUtils.workgroupLabel");
    }

    String available = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel"); //$NON-NLS-1$
    long size = fi.size;
    StringBuffer info = null;

    if (obj.isFile()) {

      info = new StringBuffer();

      // Sizes above 1024 are shown in whole kilobytes by integer division: 1536 gives 1 with the
      // kilobyte label. Exactly 1024 stays in bytes.
      if (size > 1024) {
        long s = size;
        s = s / 1024;

        size = s;
        info.append(size).append(" "); //$NON-NLS-1$
        info.append(PGUIResourceManager.getString("UserPanelImpl.kbytesLabel")); //$NON-NLS-1$

      } else {
        info.append(size).append(" "); //$NON-NLS-1$
        info.append(PGUIResourceManager.getString("UserPanelImpl.byteLabel")); //$NON-NLS-1$
      }

      type = info.toString();
    }

    netFileInfo.addElement(type);
    netFileInfo.addElement(attribute);
    netFileInfo.addElement(available);
    return netFileInfo;
  }

  /**
   * Returns null rather than an empty array for null or empty input. The last FileInfo argument is
   * always 0.
   */
  private static FileInfo[] getNetFileInfo(NetFileImpl[] objs) {
    if (objs == null) {
      return null;
    }
    int objCount = objs.length;
    if (objCount == 0) {
      return null;
    }
    FileInfo[] fileInfos = new FileInfo[objCount];

    for (int i = 0; i < objCount; i++) {
      NetFileImpl obj = objs[i];
      String name = obj.getName();
      long size = obj.length();
      boolean dir = obj.isDirectory();
      fileInfos[i] = new FileInfo(obj, name, size, dir, 0L);
    }
    return fileInfos;
  }

  public static Icon getNetRendererIcon(Object value, Icon openFolderIcon, Icon closedFolderIcon, Icon hiddenOpenFolderIcon, Icon hiddenClosedFolderIcon, Icon workstationIcon, Icon workgroupIcon) {
    NetFileImpl obj = (NetFileImpl)value;
    boolean isDir = obj.isDirectory();

    String serverName = obj.getServer();
    String resourceName = obj.getName();
    String thisServer = resourceName.substring(resourceName.indexOf("@") + 1);

    // The precedence matches getNetContentInfo: the workgroup icon beats the workstation icon,
    // which beats the hidden-share icons.
    Icon icon = isDir ? openFolderIcon : closedFolderIcon;

    // Check for H-Shares (hidden folders)
    if (obj.isHidden()) {
      icon = isDir ? hiddenOpenFolderIcon : hiddenClosedFolderIcon;
    }

    // Check whether the object is a workstation
    if (serverName != null && serverName.equals(thisServer)) {
      icon = workstationIcon;
    }

    // Check whether the object is a workgroup

    boolean w = false;
    int i = 0;

    int x = domains.length;
    loop1:
    while (i < x) {
      if (domains[i].equals(thisServer)) {
        w = true;
        break loop1;
      }
      i++;
    }

    if (w == true) {
      icon = workgroupIcon;
    }

    return icon;
  }

  public static boolean isInitializationCanceled() {
    // Returns shouldShowLoginDialog unchanged. It is false after the initialization dialog was
    // canceled, and true after reinitialize or a new resolution pass.
    return shouldShowLoginDialog;
  }

  public static boolean isNetworkListed(Object netFile) {
    return netFile instanceof NetFileImpl;
  }

  public static boolean isSourceRefreshNeeded(PFileChooser filechooser) {
    boolean refresh = false;
    String currentDir1 = ((NetFileImpl)filechooser.getCurrentNetObject()).getPath();
    String sourceDir = filechooser.getSourceDirectory();
    StringBuffer buff = new StringBuffer("\\\\").append(currentDir1.substring(currentDir1.indexOf("@") + 1)); //$NON-NLS-1$

    // The comparison with the source directory ignores case.
    if (	(sourceDir != null && buff != null && buff.toString().equalsIgnoreCase(sourceDir))
        ) {
      refresh = true;
    }
    return refresh;
  }

  /**
   * @param netFile an <code>Object</code> representing an entry of the MS network
   * @return <code>true</code> if <b>netFile</b> is a workstation, <code>false</code> otherwise
   */
  public static boolean isWorkstation(Object netFile) {
    // An entry is a workstation when the text after "@" in its name equals its server.
    if (netFile instanceof NetFileImpl) {
      NetFileImpl nfi = (NetFileImpl)netFile;
      String name;
      String nfiServer;
      String workstation;
      workstation = (name = nfi.getName()).substring(name.indexOf("@") + 1);
      nfiServer = nfi.getServer();

      if (nfiServer != null && nfiServer.equals(workstation)) {

        return true;
      }
    }
    return false;
  }

  /** Lists the network path chosen by the user.
   *
   * @param path the chosen UNC path
   * @param addressField the address field of the chooser
   * @param filechooser the chooser
   */
  public static void makeChoice(String path, AddressField addressField, PFileChooser filechooser) {
    CellEditor editor = addressField.getComboBoxEditor();
    String s = editor.getValue().toString();
    filechooser.setNetworkListed(true);
    filechooser.setParsingAllowed(false);

    // compose the full path and convert it to unix slash
    String netDir = new StringBuffer("smb://").append(domain.getName()).append(";").append(filechooser.getUsername()).append(":").append(filechooser.getPassword()).append("@").toString(); //$NON-NLS-1$
    String fullPath = new StringBuffer(netDir).append(path.substring(2)).toString();
    fullPath = fullPath.replace('\\', '/');

    filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    NetFileImpl attemptingContent = new NetFileImpl(fullPath);

    // A NetFileImpl whose toString() is "null" counts as not listable, the same as one that does
    // not exist.
    if (attemptingContent.exists() && !attemptingContent.toString().equalsIgnoreCase("null")) {
      if (attemptingContent.exists()) {
        if (!attemptingContent.isFile()) {
          filechooser.setNetworkListed(true);
          setCurrentNetContent(filechooser, attemptingContent, filechooser.getTreeComboBox());

          if (addressField.getComboPopup().isVisible()) {
            addressField.hideComboPopup();
          }

          ((PTextField)editor).setCursorOffset(s.length());
        } else {

          // A file is not listed. Its name goes to the file name field, and checkTextField handles
          // it.
          filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          filechooser.getTextField().setText(s.toString());
          filechooser.checkTextField();
        }
      }
      filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } else {
      POptionPane.showMessageDialog(filechooser, "This network path cannot be listed", PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
      filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public static void manageEnterAction(PFileChooser filechooser, Object object) {
    String s = null;
    String username = null;
    String password = null;
    String domain = ""; //$NON-NLS-1$
    filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    NetFileImpl newNet = null;

    // An object matching a known domain name, ignoring case, is rebuilt from its name. Any other
    // non-String object must already be a NetFileImpl.
    if (!(object instanceof String)) {
      boolean w = false;
      int i = 0;

      int x = domains.length;
      loop1:
      while (i < x) {
        if (object.toString().equalsIgnoreCase(domains[i])) {
          w = true;
          break loop1;
        }
        i++;
      }

      if (w == true) {
        // here is domain or workstation
        newNet = new NetFileImpl(object.toString());
      } else {
        // it is normal net file
        newNet = (NetFileImpl)object;
      }
    } else {

      s = object.toString();

      // test if the user has entered name containing ;
      if (s.indexOf(";") != -1) {
        // The part before ';' becomes the workgroup passed to NetFileImpl.
        domain = s.substring(0, s.indexOf(";"));
        s = s.substring(s.indexOf(";") + 1);
      }

      // The text after "||" is resolved against the current network object.
      if (s.indexOf("||") != -1) {
        s = s.substring(s.indexOf("||") + 2);
        s = validateFilename(s, filechooser);
      }

      username = filechooser.getUsername();
      password = filechooser.getPassword();

      newNet = new NetFileImpl(s, username, password, domain);
    }

    newNet.exists();

    if (!newNet.exists() && filechooser.isCheckExisting()) {
      POptionPane.showMessageDialog(filechooser, PGUIResourceManager.getString("PFileChooser.fileDoesNotExistText"), PGUIResourceManager.getString("PFileChooser.fileDoesNotExistTitle"), POptionPane.ERROR_MESSAGE);
    } else {
      // This holds only for an existing non-file target when the chooser type is 0 or the view has
      // focus, and that target is listed. All other cases go to checkTextField.
      if (!newNet.isFile() && (newNet.exists() || filechooser.isCheckExisting()) &&
          (newNet.isFile() || filechooser.getFileChooserType() == PFileChooser.FILE || filechooser.getCurrentView().getViewComponent().hasFocus())) {
        if (newNet.exists()) {
          setCurrentNetContent(filechooser, newNet, filechooser.getTreeComboBox());
          // An empty listing clears the name field.
          if (filechooser.getCurrentView().getElementsCount() == 0) {
            filechooser.getTextField().setText("");
          }
        }
      } else {
        filechooser.setAlreadyChecked(true);
        filechooser.checkTextField();
      }
    }

    filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public static void mkNetDir(PFileChooser filechooser) {
    FileChooserView currentView = filechooser.getCurrentView();

    int elCount = currentView.getElementsCount();
    int sameDir = -1;
    String parent;

    // With an empty view the current object's path is the parent; otherwise the parent of the
    // first entry is taken.
    if (elCount == 0) {
      parent = (((NetFileImpl)filechooser.getCurrentNetObject()).getPath());
    } else {
      // Get the parent directory of the current selection.
      parent = (((NetFileImpl)currentView.getElementAt(0)).getParent());
    }
    if (parent != null) {
      parent = parent.substring(parent.lastIndexOf("//") + 2);
      // for catching if a folder with the name "New Folder" already exists
      String ss = new StringBuffer(parent).append(PGUIResourceManager.getString("NetUtils.newFolder")).toString();
      NetFileImpl f = new NetFileImpl(ss, filechooser.getUsername(), filechooser.getPassword());
      // The view is searched for a default-named entry only when a folder of that name exists on
      // the share, and only then are numbered names tried.
      if (f.exists()) {
        for (int i = 0; i < elCount; i++) {
          if ((currentView.getElementAt(i)).toString().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.newFolder"))) {
            sameDir = i;
            break;
          }
        }
      }
    }

    if (sameDir != -1) {
      // in this case parent exists
      int num = 1;

      String ss = new StringBuffer(parent).append(PGUIResourceManager.getString("NetUtils.newFolderWithIndex")).append(num).append(PGUIResourceManager.getString("PFileChooser.closeBracket")).toString();
      NetFileImpl ff = new NetFileImpl(ss, filechooser.getUsername(), filechooser.getPassword());

      // Numbers start at 1 and rise until no folder of that name exists, so the new name never
      // matches an existing folder.
      while (ff.exists()) { // we have same dir's at hand; num is increased
        num++;
        ss = new StringBuffer(parent).append(PGUIResourceManager.getString("NetUtils.newFolderWithIndex")).append(num).append(PGUIResourceManager.getString("PFileChooser.closeBracket")).toString();
        ff = new NetFileImpl(ss, filechooser.getUsername(), filechooser.getPassword());
      }
      currentView.addObject(new NetFileImpl(ss, filechooser.getUsername(), filechooser.getPassword()));

    } else {
      currentView.addObject(new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(PGUIResourceManager.getString("NetUtils.newFolder")).toString(), filechooser.getUsername(), filechooser.getPassword()));
    }

    filechooser.setCreatingDirectory(true);
    // The new entry was appended, so it is the last row. The editing-canceled handlers rely on
    // this when they remove the last element.
    int row = currentView.getElementsCount() - 1;
    currentView.setCreatingRow(row);
    currentView.setSelectedObjectIndex(row);
    currentView.getViewComponent().invalidate();
    currentView.getViewComponent().validate();

    // Make the new selection and bring it into
    // view.
    currentView.ensureObjectIndexIsVisible(row);

    // This only starts inline editing. The folder is created on the share by mkDirs when editing
    // stops, and delete stays disabled meanwhile.
    currentView.rename();
    (filechooser.getActionButton("DELETE_CMD")).setEnabled(false);
  }

  /**
   * constructs the net version of the valueChanged method for the PFileChooserImpl
   *
   * @param filechooser the chooser
   * @param obj the selected network object
   * @param myFilename the file name field
   * @param conds 1 for a single selection
   * @param desc the current file name text
   * @return the new file name text
   */
  public static String netValueChanged(PFileChooser filechooser, Object obj, PTextField myFilename, int conds, String desc) {
    NetFileImpl dNetFile = null;
    dNetFile = (NetFileImpl)obj;
    boolean dNetFileCanBeEdited = false;

    // With one selected entry, rename and delete follow canWrite, and the name field gets the text
    // after "@". With several entries, each is appended to desc as "name" followed by a space.
    if (conds == 1) {
      dNetFileCanBeEdited = dNetFile.canWrite();
      (filechooser.getActionButton("RENAME_CMD")).setEnabled(dNetFileCanBeEdited);
      (filechooser.getActionButton("DELETE_CMD")).setEnabled(dNetFileCanBeEdited);
      if (dNetFile.isFile() || filechooser.getFileChooserType() != PFileChooser.FILE) {

        String longName = dNetFile.getName();
        desc = longName.substring(longName.indexOf("@") + 1);
        myFilename.setText(desc);
        filechooser.setMemoText(desc);
      }
    } else {

      if (dNetFile.isFile() || (filechooser.getFileChooserType() != PFileChooser.FILE)) {

        String longName = dNetFile.getName();
        String shortName = longName.substring(longName.indexOf("@") + 1);

        desc = new StringBuffer(String.valueOf(desc)).append("\"").append(shortName).append("\" ").toString();

      }

    }
    String memoText = filechooser.getMemoText();
    // The memo text goes in front unless desc already contains it, and is quoted unless it already
    // ends in a quote. Memo a.txt and desc "b.txt" give "a.txt" "b.txt".
    if (!memoText.trim().equals("") && desc.indexOf(memoText) == -1) {
      if (!memoText.trim().endsWith("\"")) {
        memoText = new StringBuffer("\"").append(memoText).append("\" ").toString();
      }
      desc = new StringBuffer(memoText).append(desc).toString();
    }

    return desc;
  }

  public static void parseNet(FileTree tree, TreeModel model, TreeNode parentNode, PFileChooser pfc) {
    String[] children = null;
    FileTreeNodeType parentType = (FileTreeNodeType)parentNode.getNodeData();
    int parentChildCount = parentNode.getChildCount();
    StringBuffer holder = new StringBuffer();
    NetFileImpl netFile = null;
    String path = "";
    TreeNode pParent = parentNode.getParent();
    // parentNode must have a parent, since that node's data is read unconditionally.
    FileTreeNodeType pParentData = (FileTreeNodeType)pParent.getNodeData();
    String usernameIt = pfc.getUsername();
    String passwordIt = pfc.getPassword();
    boolean localWorkgroupParent = false;
    String myStrWorkgroup = "";

    // Check whether it's a workgroup - related query - adding a server

    if (pParentData.type.equals("Workgroups")) {
      // A server directly under a workgroups node is opened with that workgroup.
      localWorkgroupParent = true;
    }
    if (parentType.type.equals("Server")) {
      if (localWorkgroupParent) {
        myStrWorkgroup = pParent.getNodeData().toString();
        netFile = new NetFileImpl(parentType.name, usernameIt, passwordIt, myStrWorkgroup);
      } else {
        netFile = new NetFileImpl(parentType.name, usernameIt, passwordIt);
      }
    } else if (parentType.type.equals("Folder")) {
      // build the full path from the sequence of nodes beginning with the root one
      TreeNode myPath[] = parentNode.getPath();
      // The path joins the node names from the root with "/", skipping the "Computer", "Network"
      // and "Workgroups" labels. A node of type Workgroups supplies the workgroup instead of a
      // path segment.
      for (int i = 0; i < myPath.length; ++i) {
        String tempString = myPath[i].getNodeData().toString();
        if (tempString.equalsIgnoreCase("Computer") || tempString.equalsIgnoreCase("Network") || tempString.equalsIgnoreCase("Workgroups")) {
          continue;
        } else if (((FileTreeNodeType)myPath[i].getNodeData()).type.equals("Workgroups")) {
          myStrWorkgroup = myPath[i].toString();
        } else {
          holder.append(myPath[i].getNodeData());
          holder.append("/");
        }
      }
      path = holder.toString();

      // create the network object for the folder path

      if (myStrWorkgroup.equals("")) {
        netFile = new NetFileImpl(path, usernameIt, passwordIt);
      } else {
        netFile = new NetFileImpl(path, usernameIt, passwordIt, myStrWorkgroup);
      }
    }
    try {
      if (netFile.exists()) {
        children = netFile.listNet();

        // Any error status other than -1 cancels the expansion. The combo goes back to the current
        // network object, or to the local directory when no network object is listed yet.
        if (netFile.getErrorStatus() != -1) {
          if (pfc.getCurrentNetObject() == null) { // no network object listed yet: return to the current local directory
            pfc.setNetworkListed(false);
            pfc.setTreeComboValue(pfc.getFileSystem().getFile(pfc.getCurrentDir()));
          } else {
            Object currNetObject = pfc.getCurrentNetObject();
            if (currNetObject != null && currNetObject instanceof NetFileImpl) {
              NetFileImpl currNetFile = ((NetFileImpl)currNetObject);
              String currPath = currNetFile.getName();
              String parent = currNetFile.getPath();
              boolean server = parent.equalsIgnoreCase(currPath);
              FileTreeNodeType additionalData = new FileTreeNodeType(currNetFile, true);
              additionalData.type = (server ? "Server" : "Folder");

              String res = currPath.substring(currPath.indexOf("@") + 1);

              if (res.equals("smb://")) {
                res = "Workgroups";
                additionalData.type = "Workgroups";
              }
              additionalData.name = res;
              if (res.trim().equals("")) { // relying on the file path
                additionalData.name = parent.substring(parent.lastIndexOf("\\") + 1);
              }

              TreeNodeImpl child = new TreeNodeImpl(additionalData);
              (pfc.getTreeComboBox().getComboBoxEditor()).setValue(child);
            }
          }
          return;
        }
      }
    } catch (FileChooserException fce) {
      // The same fallback as in setCurrentNetContent applies: the current network object is
      // re-listed, or the local directory is restored for a "The UID" message.
      pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      POptionPane.showMessageDialog(pfc, fce.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
      NetFileImpl oldChooserPath = (NetFileImpl)pfc.getCurrentNetObject();
      String newPath = oldChooserPath.getPath();
      newPath = newPath.substring(newPath.indexOf("@"));
      NetFileImpl fileToRecognizeExistanceOfDirectoryToNetwork;
      if (myStrWorkgroup.equals("")) {
        fileToRecognizeExistanceOfDirectoryToNetwork = new NetFileImpl(newPath, usernameIt, passwordIt);
      } else {
        fileToRecognizeExistanceOfDirectoryToNetwork = new NetFileImpl(newPath, usernameIt, passwordIt, myStrWorkgroup);
      }

      if (fileToRecognizeExistanceOfDirectoryToNetwork == null || !fileToRecognizeExistanceOfDirectoryToNetwork.exists()) {

        // see whether it has been because of UID
        if (fce.getMessage().startsWith("The UID")) {
          pfc.setCurrentDirectory(pfc.getFileSystem().getFile(pfc.getCurrentDir()));
        } else {
          setCurrentNetContent(pfc, fileToRecognizeExistanceOfDirectoryToNetwork, pfc.getTreeComboBox());
        }
      } else {
        setCurrentNetContent(pfc, fileToRecognizeExistanceOfDirectoryToNetwork, pfc.getTreeComboBox());
      }

      return;
    }

    if (children == null) {
      children = new String[0]; // make it empty
    }

    long enterTimeMillis = System.currentTimeMillis();
    Vector temp = new Vector();
    for (int i = 0; i < children.length; i++) {
      if (children[i] == null || children[i].equalsIgnoreCase("SMB://")) {
        continue;
      }
      NetFileImpl child = null;
      String childPath = "";
      boolean nameForChild = false;
      if (parentType.type.equals("Server")) {
        childPath = new StringBuffer(parentType.name).append("/").append(children[i]).toString();
      } else if (parentType.type.equals("Folder")) {
        childPath = new StringBuffer(path).append(children[i]).toString();
        nameForChild = true;
      } else {
        childPath = children[i];
      }

      if (myStrWorkgroup.equals("")) {
        child = new NetFileImpl(childPath, usernameIt, passwordIt);
      } else {
        child = new NetFileImpl(childPath, usernameIt, passwordIt, myStrWorkgroup);
      }

      child.exists();

      if (!child.isFile() && child.exists()) {
        temp.addElement(child); // if and only if it is not file and already exists

      }
    }

    // Only the length of this array is used below; the nodes themselves come from temp.
    children = new String[temp.size()];

    int childLength;
    childLength = children.length;

    if (childLength == 0) {
      tree.setAllNodesRemoved(true);
    }

    int numChildren = parentNode.getChildCount();
    NetFileImpl fileToAdd = null;

    FileTreeNodeType child = null;
    for (int i = 0; i < childLength; i++) {
      boolean onEntryForRemoval = false;
      if (!onEntryForRemoval) {

        long debugValTime = System.currentTimeMillis();
        fileToAdd = null;
        fileToAdd = (NetFileImpl)temp.elementAt(i);
        child = new FileTreeNodeType(temp.elementAt(i), true);
        child.type = "Server";
        if (fileToAdd != null) // determine whether it is server or folder
        {
          String net = fileToAdd.getParent();
          if (net != null && !net.equalsIgnoreCase("smb://")) {
            child.type = "Folder";
          }
        }

        TreeNodeImpl treeChild = new TreeNodeImpl(child);
        // determine the place to comply with sorting algorithm
        int insertipoint;
        insertipoint = tree.findPlaceToInsert(parentNode, treeChild);

        // Each node gets a placeholder child from createFakeChild and is inserted at the position
        // findPlaceToInsert returns.
        model.addNodeInto(tree.createFakeChild(), treeChild);


        model.insertNodeInto(treeChild, parentNode, insertipoint);

      }
    }
  }

  public static void parseNet(String path, AddressField addressField, PFileChooser pfc, PList list) {

    String domain = getDomain();
    String netDir = new StringBuffer("smb://").append(domain).append(";").append(pfc.getUsername()).append(":").append(pfc.getPassword()).append("@").toString(); //$NON-NLS-1$

    // For "\\srv\share\x", index_a is 0 and secondLine is "srv\share\x". Input shorter than two
    // characters gives an empty secondLine, which lists the domain.
    int index_a = path.indexOf("\\\\");
    String secondLine = path.length() < 2 ? "" : path.substring(index_a + 2);

    int index_of_last_sep = 0;
    String resultContent = ""; //$NON-NLS-1$
    String fullPath = ""; //$NON-NLS-1$
    int actuallyAddedContent = 0;
    NetFileImpl childFile = null;
    boolean emptySecondLine = false;

    // substract first two slashes and get rid of empty paths
    if (secondLine.trim().equals("")) { // only the leading slashes: list the domain

      pfc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      childFile = new NetFileImpl(domain);
      pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      emptySecondLine = true;
    } else {
      // With no separator in secondLine, only a server name has been typed, and completions come
      // from the backed-up list instead of a network listing.
      index_of_last_sep = secondLine.lastIndexOf(File.separator);

      if (index_of_last_sep == index_a + 1 || index_of_last_sep == -1) { // end of path is reached

        // filter the backed-up list entries by the typed prefix

        if (counter < 1) {
          // The list entries are copied only on the first such call. counter is never reset here,
          // so later calls keep filtering that first snapshot by the typed prefix, ignoring case.
          backUp = list.getModel().toArray();
        }
        counter++;
        int size = backUp.length;
        (addressField).removeAllElements();

        for (int i = 0; i < size; i++) {
          if (backUp[i].toString().toLowerCase().startsWith(path.toLowerCase())) {
            (addressField).addElement(backUp[i]);
          }
        }
        return;
      } else {
        resultContent = secondLine.length() < 1 ? "" : secondLine.substring(0, index_of_last_sep + 1);
        fullPath = new StringBuffer(netDir).append(resultContent).toString();
        fullPath = fullPath.replace('\\', '/');
        pfc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        childFile = new NetFileImpl(fullPath);

        if (!childFile.exists() || childFile.toString().equalsIgnoreCase("null")) {
          POptionPane.showMessageDialog(pfc, "This network path cannot be listed", PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
          pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }
      }
    }

    // clear the previous results
    (addressField).removeAllElements();

    String[] resultingFile = null;

    if (childFile.exists()) {
      if (childFile.isFile()) // a file has no children

      {
        // no results should be returned
      } else {
        resultingFile = null;
        try {
          resultingFile = childFile.listNet();
        } catch (Throwable e) { // because FileChooserException is thrown
          // On a listing error the chooser re-lists the current network object instead. A message
          // starting with "The UID" sends it back to the local current directory.
          pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          POptionPane.showMessageDialog(pfc, e.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
          NetFileImpl oldChooserPath = (NetFileImpl)pfc.getCurrentNetObject();
          String newPath = oldChooserPath.getPath();
          newPath = newPath.substring(newPath.indexOf("@"));
          NetFileImpl fileToRecognizeExistanceOfDirectoryToNetwork = new NetFileImpl(newPath, pfc.getUsername(), pfc.getPassword(), domain);
          if (fileToRecognizeExistanceOfDirectoryToNetwork == null || !fileToRecognizeExistanceOfDirectoryToNetwork.exists()) {
            // see whether it has been because of UID
            if (e.getMessage().startsWith("The UID")) {
              pfc.setCurrentDirectory(pfc.getFileSystem().getFile(pfc.getCurrentDir()));
            } else {
              setCurrentNetContent(pfc, fileToRecognizeExistanceOfDirectoryToNetwork, pfc.getTreeComboBox());
            }
          } else {
            setCurrentNetContent(pfc, fileToRecognizeExistanceOfDirectoryToNetwork, pfc.getTreeComboBox());
          }

          return;
        }
        if (resultingFile != null) {
          int len = resultingFile.length;
          pfc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          for (int i = 0; i < len; i++) {
            // offer the directories that match the typed path

            String newEntry = new StringBuffer("\\\\").append(resultContent).append(resultingFile[i]).toString();
            NetFileImpl newChild = null;
            if (!emptySecondLine) {
              newChild = new NetFileImpl(new StringBuffer(fullPath).append(resultingFile[i]).toString());
            }

            // && binds tighter than ||. For an empty secondLine every listed name is offered
            // without an existence check; otherwise only existing directories are offered. Either
            // way an entry must start with the typed path, ignoring case.
            if (newChild != null && newChild.exists() && newChild.isDirectory() || emptySecondLine) {
              if (newEntry.toLowerCase().startsWith(path.toLowerCase()))

              {
                (addressField).addElement(newEntry);
                actuallyAddedContent++;
              }
            }

          }
          pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
    // The popup opens only when at least one completion was added.
    if (actuallyAddedContent > 0) {
      (addressField).resetScroll();
      (addressField).showComboPopup();
    }

    pfc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return;
  }

  public static void parseNetRoot(FileTree tree, TreeModel model, TreeNode parentNode) {
    String[] children = null;
    NetFileImpl localRoot = null;
    FileTreeNodeType parentType = (FileTreeNodeType)parentNode.getNodeData();
    int parentChildCount = parentNode.getChildCount();
    boolean typeOfQuery = true; // we go for domains & workgroups
    // A Workgroups-type node named "Workgroups" lists the workgroups root, one named "Network"
    // lists the own domain, and any other name lists that workgroup. A node of another type lists
    // the workgroups root when named "Workgroups" and the own domain otherwise.
    if (parentType.type.equalsIgnoreCase("Workgroups")) { // then domains and workstations are requested

      if (parentType.name.equalsIgnoreCase("Workgroups") || parentType.name.equalsIgnoreCase("Network")) { // Work/domains are desired

        if (parentType.name.equalsIgnoreCase("Workgroups")) {
          localRoot = workgroups;
        } else {
          localRoot = domain;
        }
      } else // workstations are desired

      {
        localRoot = new NetFileImpl(parentType.name);
      }
    } else { // server queried intentionally
      if (parentType.name.equalsIgnoreCase("Workgroups")) { // Workgroups has directly been queried (domains and servers should be visible)

        localRoot = workgroups;
        typeOfQuery = true;
      } else {
        typeOfQuery = false;
        localRoot = domain;
      }
    }

    long enterTimeMillis = System.currentTimeMillis();

    localRoot.exists();

    // A missing root leaves the tree untouched, and a listing error counts as no children.
    try {
      if (!localRoot.exists()) {
        return;
      }
      children = localRoot.listNet();

    } catch (FileChooserException fce) {
      children = null;
    }
    long exitTimeMillis = System.currentTimeMillis();

    if (children == null) {
      children = new String[0]; // make it empty
    }

    int childLength;
    childLength = children.length;

    if (childLength == 0) {
      tree.setAllNodesRemoved(true);
    }

    int numChildren = parentNode.getChildCount();
    FileTreeNodeType child = null;

    for (int i = 0; i < childLength; i++) {
      boolean onEntryForRemoval = false;
      if (!onEntryForRemoval) {

        // Check for Duplicate.
        boolean temp = false;
        if (parentNode.getChildCount() > 0) {
          for (int j = 0; j < parentNode.getChildCount(); j++) {
            TreeNodeImpl treeChild2 = (TreeNodeImpl)parentNode.getChildAt(j);
            // Names already present under the node are skipped, so a repeated expansion adds no
            // duplicates.
            if ((((FileTreeNodeType)treeChild2.getNodeData()).name).equals(children[i])) {
              temp = true;// skip adding to the list
              break;
            }
          }
        }

        if (temp == true) {
          continue;
        }

        child = new FileTreeNodeType(children[i], parentType);
        TreeNodeImpl treeChild = new TreeNodeImpl(child);
        int insertipoint;
        insertipoint = tree.findPlaceToInsert(parentNode, treeChild);
        model.addNodeInto(tree.createFakeChild(), treeChild);
        model.insertNodeInto(treeChild, parentNode, insertipoint);

        // The type is set on the same data object after insertion. Children of a "Workgroups" node
        // are workgroups; all others are servers.
        if (parentNode.getNodeData().toString().equalsIgnoreCase("Workgroups")) {
          child.type = "Workgroups";
        } else {
          child.type = "Server";
        }

      }
    }

    // When the own domain is listed, a "Workgroups" node with an empty placeholder child is also
    // put at index 0.
    if (!typeOfQuery) // in this case there would be no Servers and Domains added, so add just workgroups
    {
      FileTreeNodeType childData = new FileTreeNodeType("Workgroups", parentType);
      childData.type = "Workgroups";
      TreeNodeImpl newChild = new TreeNodeImpl(childData);
      model.addNodeInto(new TreeNodeImpl(""), newChild);
      model.insertNodeInto(newChild, parentNode, 0);
    }
  }

  /**
   * Prepare the vector of files made of UNC names (windows specific urls for the network) for drag/drop behavior
   * to and from the chooser.
   * @param files the network objects
   * @return the corresponding file objects, or <b>files</b> if it is empty
   */
  public static Object[] prepareNetworkPreview(Object[] files) {
    Object[] stash = null;
    if (files != null && files.length != 0) {
      int i = files.length;
      stash = new FileObject[i];

      for (int j = 0; j < i; j++) {
        String destName = ((NetFileImpl)files[j]).getPath();
        String netName = destName.substring(destName.indexOf("@") + 1);
        netName = netName.replace('/', '\\');
        StringBuffer buff = new StringBuffer("\\\\").append(netName);

        stash[j] = new FileObjectImpl(buff.toString());
      }
    } else {
      stash = files;
    }
    return stash;
  }

  public static void reinitialize() {
    shouldShowLoginDialog = true;
    return;
  }

  /**
   * Resolves in a thread the domains and workgroups of the network.
   *
   * @param pfc the filechooser
   * @return the resolved domain names
   */

  public static String[] resolveDomains(PFileChooser pfc) {
    InitThread thread = new InitThread(pfc);
    // InitThread must be started before its modal dialog is shown. showDialog(true) blocks this
    // call until run() hides the dialog, so domains is read only after the resolution pass has
    // ended or been canceled.
    thread.start();
    thread.showDialog(true);
    return domains;
  }

  public static String restoreNetPath(PFileChooser filechooser) {
    Object currentNetObject = filechooser.getCurrentNetObject();
    String path = ((filechooser.getAddressField()).getComboBoxEditor()).getValue().toString();
    String buff = null;

    // While a network listing is shown, the address is rebuilt as "\\" plus the path after "@",
    // with every slash turned into a backslash.
    if (filechooser.isNetworkListed()) {
      String net = ((NetFileImpl)currentNetObject).getPath();
      String dest = net.substring(net.indexOf("@") + 1);

      buff = new StringBuffer("\\\\").append(dest).toString();
      buff = buff.replace('/', '\\');
    } else {
      buff = path;
    }
    return buff;
  }

  /**
   * obj is either a NetFileImpl or a String naming a domain, a workgroup, "Workgroups", a
   * "workgroup;path" pair or a UNC path. The listing replaces the view, and the directory label,
   * tree combo and current network object follow it.
   */
  public static void setCurrentNetContent(PFileChooser filechooser, Object obj, PTreeComboBox treeComboBox) {
    boolean isString = false;
    String tempStrObject = "";
    NetFileImpl myNetObject = null;
    boolean isDomain = false; // for catching whether it is domain selected
    boolean isWorkgroup = false; // for catching whether workgroup(s) is requested

    if (obj instanceof String) {
      isString = true;
      tempStrObject = obj.toString();
      int x = domains.length;
      for (int i = 0; i < x; i++) {
        if (tempStrObject.equalsIgnoreCase(domains[i])) {
          isDomain = true;
          break;
        }
      }

      // split off the workgroup given before ';'
      String smb = "";
      if (tempStrObject.indexOf(";") != -1) {
        smb = tempStrObject.substring(0, tempStrObject.indexOf(";"));
        tempStrObject = tempStrObject.substring(tempStrObject.indexOf(";") + 1);
      }

      // The checks run in this order: the own domain, then the workgroups root for "" or
      // "Workgroups", then another known domain, then any other path.
      if (tempStrObject.equalsIgnoreCase(domain.getName())) {
        myNetObject = domain;
      } else {
        if (tempStrObject.equals("") || tempStrObject.equalsIgnoreCase("Workgroups")) {
          myNetObject = workgroups;
          isWorkgroup = true;

        } else {
          if (isDomain == true) {
            myNetObject = new NetFileImpl(tempStrObject);
          } else {
            if (!smb.equals("") || tempStrObject.startsWith("\\\\")) {
              // "\\srv\share" becomes "srv/share" before it is passed to NetFileImpl.
              if (tempStrObject.startsWith("\\\\")) {
                String tempp = tempStrObject;
                tempp = tempp.substring(tempp.indexOf("\\\\") + 2);
                tempp = tempp.replace('\\', '/');
                tempStrObject = tempp;
              }
              myNetObject = new NetFileImpl(tempStrObject, filechooser.getUsername(), filechooser.getPassword(), smb);
            } else {
              myNetObject = new NetFileImpl(tempStrObject, filechooser.getUsername(), filechooser.getPassword());
            }
          }
        }
      }
    }

    if (obj instanceof NetFileImpl || isString) {
      NetFileImpl newObject;
      newObject = isString ? myNetObject : (NetFileImpl)obj;

      if (!isString) {
        int x = domains.length;
        for (int i = 0; i < x; i++) {
          if ((newObject.getName()).equalsIgnoreCase(domains[i])) {
            isDomain = true;
            break;
          }
        }
      }

      String path = newObject.getPath();

      int i = path.indexOf("//");
      int j = path.indexOf(";");
      String another = path;
      String smb_ = "";
      if (j != -1) {
        smb_ = another.substring(i + 2, j);
      } else {
        smb_ = another.substring(i + 2);
      }

      // serverName is the text after the last "//", e.g. "DOM;u:p@srv/x". Only its part after "@"
      // is used for the label below.
      String serverName = path.substring(path.lastIndexOf("//") + 2);
      FileChooserView currentView = null;
      currentView = filechooser.getCurrentView();

      Vector content1Vector;
      content1Vector = filechooser.getDomainContent();

      String objName = newObject.getName();
      boolean isMyDomain = objName.equalsIgnoreCase(domain.getName());
      boolean shouldReturn = false;
      FileInfo[] fileInfos = null;

      String usernameIt = filechooser.getUsername();
      String passwordIt = filechooser.getPassword();

      // get whether the query is for domains, in this case return the stored value
      // if it's first time, then run the query again;

      if (isMyDomain && filechooser.isDomainListed()) {
        // use stored value.

        NetFileImpl[] content2 = new NetFileImpl[content1Vector.size()];
        content1Vector.copyInto(content2);
        fileInfos = getNetFileInfo(content2);

      } else {
        if (isMyDomain) {
          // The dialog is modal, so the listing thread is started before showDialog(true). That
          // call returns only once run() or the cancel button hides the dialog, and only then are
          // the collected workstations read.
          ListDomainDialog cont = new ListDomainDialog(filechooser);
          cont.start();
          cont.showDialog(true);
          cont.getListedDomain();
          content1Vector = cont.getDomainVector();

          // The own domain is listed only once. Later requests for it take the content stored in
          // the chooser, chosen through isDomainListed and getDomainContent. A failed listing is
          // reported and tried again on the next request.
          filechooser.setDomainListed(cont.error == null);
          if (cont.error != null) {
            POptionPane.showMessageDialog(filechooser, cont.error.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
          }
          filechooser.setDomainContent(content1Vector);
          NetFileImpl[] content2 = new NetFileImpl[content1Vector.size()];
          content1Vector.copyInto(content2);
          fileInfos = getNetFileInfo(content2);

          shouldReturn = true;
        }
        if (!shouldReturn) { // the domain has not been listed above
          String[] child = null;
          try {
            child = newObject.listNet();
          } catch (FileChooserException fce) {
            // A listing error falls back to the current network object, or to the local directory
            // for a "The UID" message, and this listing is abandoned.
            filechooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            POptionPane.showMessageDialog(filechooser, fce.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
            NetFileImpl oldChooserPath = (NetFileImpl)filechooser.getCurrentNetObject();
            String newPath = oldChooserPath.getPath();
            newPath = newPath.substring(newPath.indexOf("@"));
            NetFileImpl fileToRecognizeExistanceOfDirectoryToNetwork;

            fileToRecognizeExistanceOfDirectoryToNetwork = new NetFileImpl(newPath, usernameIt, passwordIt, smb_);

            if (fileToRecognizeExistanceOfDirectoryToNetwork == null || !fileToRecognizeExistanceOfDirectoryToNetwork.exists()) {

              // see whether it has been because of UID
              if (fce.getMessage().startsWith("The UID")) {
                filechooser.setCurrentDirectory(filechooser.getFileSystem().getFile(filechooser.getCurrentDir()));
              } else {
                setCurrentNetContent(filechooser, fileToRecognizeExistanceOfDirectoryToNetwork, treeComboBox);
              }
            } else {
              setCurrentNetContent(filechooser, fileToRecognizeExistanceOfDirectoryToNetwork, treeComboBox);
            }
            return;
          }

          int childLength = 0;

          Vector additionalChild = null;
          if (child != null) {
            childLength = child.length;
            additionalChild = new Vector();
            NetFileImpl netChild = null;
            String chHelper = newObject.getPath();
            if (chHelper.indexOf("smb://") != -1) {
              chHelper = chHelper.substring(chHelper.lastIndexOf("//") + 2);
            }

            for (int i_ = 0; i_ < childLength; i_++) {
              if (child[i_] == null) {
                continue;
              }
              if (isWorkgroup) {
                // workgroup entries are listed by their own names
                netChild = new NetFileImpl(child[i_]);
              } else {
                String chPath = "";
                // Children of the own domain, of the workgroups root and of other domains are
                // named bare. Below a server or folder they are joined to the parent path with
                // "/".
                if ((chHelper.equals(domain.getName())) || (serverName.equals("smb://")) || isDomain) {
                  chPath = child[i_];
                } else {
                  chPath = new StringBuffer(chHelper).append("/").append(child[i_]).toString();
                }
                // A listed domain passes its own name as the workgroup; all other children inherit
                // smb_.
                netChild = new NetFileImpl(chPath, usernameIt, passwordIt, isDomain ? newObject.getName() : smb_);
              }

              int type = filechooser.getFileChooserType();
              boolean willBeAdded = true;

              netChild.exists();
              // Chooser type 1 leaves files out of the listing.
              if (netChild.isFile() && type == 1) {
                willBeAdded = false;
              }

              // handling those entries that actually exist and are allowed
              if (netChild.exists() && willBeAdded) {
                additionalChild.addElement(netChild);

              }
              // collect the existing entries of the own domain

              if (isMyDomain) {
                // While the own domain is listed, every existing child is also added to the cached
                // domain content.
                if (netChild.exists()) {
                  content1Vector.addElement(netChild);
                  filechooser.setDomainListed(true);
                }
              }

            }

            NetFileImpl[] content2 = new NetFileImpl[additionalChild.size()];
            additionalChild.copyInto(content2);

            fileInfos = getNetFileInfo(content2);

            filechooser.setDomainContent(content1Vector);
          } // end - child != null)

        }
      }

      currentView.clearSelected();

      // A null fileInfos, from an empty or failed listing, reaches setDataList unsorted.
      if (fileInfos != null) {
        currentView.sort(filechooser.getFileSorter(), fileInfos);
      }

      filechooser.setParsingAllowed(false);
      currentView.setDataList(fileInfos, false);

      int newSize = currentView.getElementsCount();

      filechooser.getTextField().setText("");

      currentView.clearSelected();

      if (newSize > 0) {
        currentView.setAnchorObjectIndex(0);
        currentView.ensureObjectIndexIsVisible(0);
      }

      // Update the preview
      UserPanel userPanel = filechooser.getUserPanel();
      if (filechooser.isPreviewAvailable() && userPanel != null) {
        userPanel.notifyListChange(null, 0);
      }

      // Rename the current directory.

      serverName = serverName.substring(serverName.indexOf("@") + 1);

      // The label is "\\" plus the text after "@", with slashes turned into backslashes:
      // "DOM;u:p@srv/x" gives "\\srv\x". An empty rest, as for the workgroups root, shows
      // "\\Workgroups".
      if (!serverName.equals("")) {
        serverName = serverName.replace('/', '\\');
      } else {
        serverName = "Workgroups";
      }

      filechooser.setCurrentDirLabel(new StringBuffer("\\\\").append(serverName).toString());

      // Enable the 'back' and 'forward' actions.
      Cookie cookie = filechooser.getCookie();
      (filechooser.getActionButton("BACK_CMD")).setEnabled(cookie.lastExists);
      (filechooser.getActionButton("FORWARD_CMD")).setEnabled(cookie.nextExists);

      filechooser.setCurrentNetObject(newObject);

      FileTreeNodeType type = new FileTreeNodeType(newObject, true);
      type.type = (serverName.equalsIgnoreCase(objName) ? "Server" : "Folder");

      String resName;
      resName = objName.substring(objName.indexOf("@") + 1);
      if (resName.equals("smb://")) {
        resName = "Workgroups";
        type.type = "Workgroups";
      }

      type.name = resName;
      if (resName.trim().equals("")) { // relying on the file path
        type.name = serverName.substring(serverName.lastIndexOf("\\") + 1);
      }

      if (filechooser.isMyComputerSelected()) {
        filechooser.setMyComputerSelected(false);
      }

      TreeNodeImpl child = new TreeNodeImpl(type);
      (treeComboBox.getComboBoxEditor()).setValue(child);
      (filechooser.getTextField()).setText(filechooser.getFileChooserType() == PFileChooser.FILE ? filechooser.getMemoText() : ""); //to keep the consistency of user impl.
      currentView.getViewComponent().repaint();
    }
  }

  public static void setDomain(String newDomain) {
    domain = new NetFileImpl(newDomain);
  }

  public static void setLoginDialog(LoginDialog loginDialog) {
    NetUtils.loginDialog = loginDialog;
  }

  /**
   * Shows the content of the parent of the current network object.
   *
   * @param filechooser  the <code>PFileChooser</code>
   */
  public static void setParentNetContent(PFileChooser filechooser) {

    Object tempNetObject = filechooser.getCurrentNetObject();
    PTextField textField = filechooser.getTextField();
    // The name field text is kept as memo text and put back after the parent is listed. Chooser
    // type 1 keeps nothing.
    String desc = (filechooser.getFileChooserType() == PFileChooser.DIRECTORY ? "" : textField.getText());
    filechooser.setMemoText(desc);

    FileChooserView currentView = filechooser.getCurrentView();
    NetFileImpl currentNetObject = ((NetFileImpl)tempNetObject);

    PTreeComboBox treeComboBox = filechooser.getTreeComboBox();

    String path = "";
    if (currentNetObject != null) {
      path = currentNetObject.getPath();
    }

    int i = path.indexOf("//");

    int j = path.indexOf(";");

    // With no current network object the view shows the local drives under "Computer". Later
    // branches reach this point by clearing the object and calling the method again, which ends
    // the recursion here.
    if (currentNetObject == null) {
      DriveObject[] roots = filechooser.getFileSystem().getSystemDrives();
      currentView.setDataList(roots, false);
      filechooser.setCurrentDirLabel("Computer");
      FileTreeNodeType type = new FileTreeNodeType("Computer", true);
      TreeNodeImpl child = new TreeNodeImpl(type);
      (treeComboBox.getComboBoxEditor()).setValue(child);
      filechooser.setMyComputerSelected(true);
      currentView.setSelectedObjectIndex(roots.length);
      currentView.getViewComponent().requestFocus();
      return;
    }

    String refer = currentNetObject.getParent();

    if (refer == null) {
      return;
    }

    refer = refer.substring(refer.indexOf("//") + 2);

    // An empty rest after "//" means the object sits directly below the smb root. A
    // workgroup-qualified path goes up to its workgroup listing, another known domain goes up to
    // "Workgroups", and anything else goes to the local computer.
    if (refer.trim().equals("")) {
      if (!currentNetObject.getName().equals(domain.getName())) {
        if (i != -1 && j != -1) {
          String refer_ = currentNetObject.getName();

          int index_tt = refer_.indexOf(";");
          // A name starting with ';' gets the own domain name in front, so that it matches the
          // listed entry text.
          if (index_tt != -1 && index_tt == 0) {
            refer_ = new StringBuffer(domain.getName()).append(refer_).toString();
          }

          // The text between "//" and ';' names the workgroup; an empty one means the own domain.
          String refer1 = path.substring(i + 2, j);
          refer1 = refer1.equals("") ? domain.getName() : refer1;

          int x = domains.length;
          for (int tt = 0; tt < x; tt++) {
            if (domains[tt].equalsIgnoreCase(refer1)) {
              setCurrentNetContent(filechooser, refer1, filechooser.getTreeComboBox());

              for (int vdit = 0; vdit < currentView.getElementsCount(); vdit++) {

                if ((currentView.getElementAt(vdit)).toString().equalsIgnoreCase(refer_)) {
                  currentView.setSelectedObjectIndex(vdit);
                  currentView.ensureObjectIndexIsVisible(vdit);
                  break;
                }
              }
              break;
            }
          }
          if (!desc.trim().equals("")) {
            textField.setText(desc);
          }
          return;
        }

        String refer1 = currentNetObject.getName();

        boolean w = false;

        int x = domains.length;
        for (int ttt = 0; ttt < x; ttt++) {
          if (refer1.equalsIgnoreCase(domains[ttt]) && !refer1.equalsIgnoreCase(domain.getName())) {
            w = true;

            // the parent of a workgroup is the workgroups root
            setCurrentNetContent(filechooser, "Workgroups", filechooser.getTreeComboBox());

            int count = currentView.getElementsCount();

            for (int vdit = 0; vdit < count; vdit++) {
              if ((currentView.getElementAt(vdit)).toString().equalsIgnoreCase(refer1)) {
                currentView.setSelectedObjectIndex(vdit);
                currentView.ensureObjectIndexIsVisible(vdit);
                break;
              }
            }
            break;
          }
        }

        if (!desc.trim().equals("")) {
          textField.setText(desc);
        }

        if (w == false) {
          filechooser.setCurrentNetObject(null);
          setParentNetContent(filechooser);
        }
        return;
      }
      refer = domain.getName();
    }

    // the parent of the domain is the local computer
    if (currentNetObject.getName().equals(domain.getName())) {
      // The parent of the own domain is the local computer view.
      filechooser.setCurrentNetObject(null);
      setParentNetContent(filechooser);
      return;
    }

    String refer2 = currentNetObject.getName();

    boolean w = false;

    if (i != -1 && j != -1) { // the path names a workgroup before ';'
      w = true;
      // For a workgroup-qualified path, path is reduced to that workgroup name, which the parent
      // object receives.
      path = path.substring(i + 2, j);
    }

    String usernameIt = filechooser.getUsername();
    String passwordIt = filechooser.getPassword();
    NetFileImpl parentNetObject;

    if (refer.equalsIgnoreCase(domain.getName())) {
      parentNetObject = domain;
    } else {
      parentNetObject = w == true ? new NetFileImpl(refer, usernameIt, passwordIt, path) : new NetFileImpl(refer, usernameIt, passwordIt);
    }

    parentNetObject.exists();
    if (parentNetObject.exists()) {
      setCurrentNetContent(filechooser, parentNetObject, treeComboBox);

      // select the entry in the childlisting of the parent.

      for (int vdit = 0; vdit < currentView.getElementsCount(); vdit++) {
        // After the parent is listed, the child just left is selected again by name, ignoring
        // case.
        if ((currentView.getElementAt(vdit)).toString().equalsIgnoreCase(refer2)) {
          currentView.setSelectedObjectIndex(vdit);
          currentView.ensureObjectIndexIsVisible(vdit);
          break;
        }
      }

      if (!desc.trim().equals("")) {
        textField.setText(desc);
      }
      return;
    }
  }

  /**
   *
   * @param filechooser the <code>PFileChooser</code>
   * @param defView the view of the fileChooser
   * @param pp the popup menu of the <code>PFileChooser</code>
   * @param press  the press point
   * @param impl the <code>NetFileImpl</code>
   * @return <code>true</code> if the menu has been shown
   */
  public static boolean showPopupMenu(PFileChooser filechooser, FileChooserView defView, PPopupMenu pp, Point press, Object impl) {
    boolean didShow = false;
    if (impl instanceof NetFileImpl) {
      // Only PMenuItem entries are indexed, so separators and other components do not shift the
      // numbering. Items 0 to 6 must exist in the order used below.
      int l = pp.getItemCount();
      Vector items = new Vector();
      for (int i = 0; i < l; i++) {
        Component temp = pp.getItem(i);
        if (temp instanceof PMenuItem) {
          items.addElement(temp);
        }
      }

      PMenuItem[] pItems = new PMenuItem[items.size()];
      items.copyInto(pItems);
      int newSelectedIndex = defView.locateIndex(press);

      int selectedObjectIndex = defView.getSelectedObjectIndex();

      if (impl == null && newSelectedIndex != -1) {
        impl = defView.getElementAt(newSelectedIndex);

      }

      int[] indices = defView.getSelectedObjectIndices();

      int length = indices == null ? 0 : indices.length;

      NetFileImpl currentNetSelected = (NetFileImpl)impl;

      NetFileImpl efficientualSelection = null;

      // A right click outside the current selection replaces it with the clicked entry, so the
      // menu then acts on that one item.
      if (newSelectedIndex != -1) {
        boolean ifFound = false;
        for (int i = 0; i < length; i++) {

          if (indices[i] == newSelectedIndex) {
            ifFound = true;
            break;
          }
        }

        if (ifFound == false) {
          // change selection
          defView.setSelectedObjectIndex(newSelectedIndex);
          length = 1;
        }

        efficientualSelection = (NetFileImpl)defView.getElementAt(defView.getSelectedObjectIndex());

      } else {
        // A click on empty space clears the selection, and every item is disabled below.
        efficientualSelection = null;
        defView.clearSelected();
      }

      if (efficientualSelection == null) { // e.g. in this situation there is nothing!
        for (int i = 0; i < pItems.length; i++) {
          pItems[i].setEnabled(false);
        }
      } else { // normal usual invocation
        int ift = 0;
        // ift is 0 for entries that are neither a directory nor a file. Those never get items 3, 5
        // or 6.
        if (!efficientualSelection.isDirectory() && !efficientualSelection.isFile()) {
          ift = 0;
        } else {
          ift = 1;
        }

        boolean canModify = efficientualSelection.canWrite();
        boolean isWorkstation = false;
        String longName = efficientualSelection.getName();
        String dest = longName.substring(longName.indexOf("@") + 1);
        String server = efficientualSelection.getServer();
        if (server.equalsIgnoreCase(dest)) {
          isWorkstation = true;
        }
        // Item 0 needs exactly one non-file entry. Items 1, 2 and 4 need write access, and item 3
        // also needs ift 1. Item 5 is refused for workstations, and item 6 also needs a non-empty
        // clipboard.
        pItems[0].setEnabled(!efficientualSelection.isFile() && !(length != 1));
        pItems[1].setEnabled(canModify);
        pItems[2].setEnabled(canModify);
        pItems[3].setEnabled(ift == 1 && canModify);
        pItems[4].setEnabled(canModify);
        pItems[5].setEnabled(ift == 1 && !isWorkstation);
        pItems[6].setEnabled(ift == 1 && canModify && filechooser.getClipboard().size() != 0);
      }
      // An open menu is closed first so that it reopens at the new point.
      if (pp.isMenuVisible()) {
        pp.closePopup();
      }
      pp.show(defView.getViewComponent(), press.x, press.y);

      didShow = true;
    }

    return didShow;
  }

  /**
   *
   * @param object <code>Object</code> that represents a <code>NetFileImpl</code> on the net
   * @return the UNC name of the object, or <code>null</code> if it does not exist
   */

  public static String transformNetName(Object object) {
    NetFileImpl currentNetObject = (NetFileImpl)object;
    // Returns null for a null object and for one that does not exist.
    String netName = currentNetObject == null ? null : (currentNetObject.exists()) ? currentNetObject.getPath() : null;

    if (netName != null) {
      netName = netName.substring(netName.indexOf("@") + 1);
      netName = new StringBuffer("\\\\").append(netName).toString();
    }
    return netName;
  }

  /**
   * Transforms a relative path into the UNC address type supported by the MS Operating Systems
   * @param path the <code>String</code> containing the path to be edited
   * @param defView the defView
   * @param filechooser the fileChooser
   * @return the transformed path
   */
  public static String transformNetNames(String path, FileChooserView defView, PFileChooser filechooser) {
    // Paths that already start with "\\" are returned unchanged, and so is any path while the view
    // is empty, because the base directory is taken from the first listed entry.
    if (!(defView.getElementsCount() > 0 && !path.startsWith("\\\\"))) {
      return path;
    }

    // take the path of any element
    NetFileImpl fileImpl = (NetFileImpl)defView.getElementAt(0);
    String parent = fileImpl.getParent();
    if (parent == null) {
      return path;
    }

    StringBuffer netPath;
    String parent1 = parent.substring(parent.indexOf("@"));
    netPath = new StringBuffer();

    netPath.append("\\\\").append(parent1.substring(parent1.lastIndexOf("//") + 2));

    // analyze, if the last character is not "/" then add a separator
    if (netPath.charAt(netPath.length() - 1) == '/') {
      ; // does nothing, leave as then
    } else {
      netPath.append(File.separator);
    }

    // All slashes become backslashes only at the end, so the base "\\srv/share/" plus "a/b" yields
    // "\\srv\share\a\b".
    String s = path.replace('/', '\\');
    int j = 0;
    StringBuffer parentBuffer = null;
    // Each "\.\" collapses to a single "\". For "a\.\b", j is 1, p1 is "a" and p2 is "\b". The
    // loop repeats until none is left, so "a\.\.\b" also ends as "a\b".
    while ((j = s.indexOf("\\.\\")) != -1) {
      if (parentBuffer == null) {
        parentBuffer = new StringBuffer(s);
      }

      String p1 = s.substring(0, j);
      String p2 = s.substring(j + 2, s.length());
      parentBuffer.setLength(0);
      parentBuffer.append(p1);
      parentBuffer.append(p2);

      s = parentBuffer.toString();
    }

    // A leading "..\" is resolved against the current network object. A leading ".\" is only
    // stripped, since the base already names the current directory.
    if (s.startsWith("..\\")) {
      s = analyzeNetPath(s, filechooser);
      // analyzeNetPath gives the whole smb path; only its part after "@" follows the "\\".
      s = s.substring(s.indexOf("@") + 1);
      netPath.setLength(2);
    } else if (s.startsWith(".\\")) {
      s = s.substring(2);
    } else {
      // do nothing
    }

    netPath.append(s);

    path = netPath.toString().replace('/', '\\');

    return path;
  }

  /**
   * Expands and selects the tree node of the given network object.
   *
   * @param tree the tree of the chooser
   * @param newObject the network object
   */

  public static void traverseNetPath(FileTree tree, Object newObject) {
    // we need to break the path into separate pieces
    // and find the consistent path in the tree

    if (newObject instanceof NetFileImpl) {
      NetFileImpl currentNetObject = (NetFileImpl)newObject;

      if (currentNetObject == null) {
        return;
      }
      TreeNode root = tree.getRoot();

      int count = root.getChildCount();

      TreeNode startingNode = null;
      // Proceeds only when the last child of the tree root is the "Network" node.
      if (count > 0) {
        startingNode = root.getChildAt(count - 1);
        String network = startingNode.getNodeData().toString();
        if (!network.equalsIgnoreCase("Network")) {
          return;
        }
      } else {
        return;
      }

      String thisRefer = "";
      String refer = currentNetObject.getPath();
      refer = refer.substring(refer.indexOf("@") + 1);
      int start = 0;
      if (refer == null) {
        return;
      }

      // thisRefer grows by one segment per pass: "srv", "srv/share", "srv/share/dir" for
      // "srv/share/dir". Each pass expands the child whose node path, with the label nodes
      // skipped, equals it. When no child matches, the walk continues from the same node, and the
      // last node reached is selected.
      while (!thisRefer.equalsIgnoreCase(refer)) {
        int nextIndex;
        nextIndex = refer.indexOf("/", start);
        if (nextIndex != -1) {
          start = nextIndex + 1;
          thisRefer = refer.substring(0, nextIndex);
        } else {
          if (!thisRefer.equals(refer)) {
            thisRefer = refer;
          }
        }

        TreeNode oldChild = startingNode;

        int childCount = oldChild.getChildCount();

        for (int i = 0; i < childCount; i++) {

          TreeNode newChild = oldChild.getChildAt(i);
          TreeNode[] path = newChild.getPath();

          StringBuffer buf = new StringBuffer();
          for (int j = 0; j < path.length; j++) {
            TreeNode temp = path[j];
            String tempStr = temp.getNodeData().toString().trim();
            if (tempStr.equalsIgnoreCase("Network") || tempStr.equalsIgnoreCase("Workgroups") || tempStr.equalsIgnoreCase("Computer")) {
              continue;
            }
            buf.append(tempStr);
            buf.append("/");
          }

          String analyzedString = buf.toString();
          if (analyzedString.endsWith("/")) {
            analyzedString = analyzedString.substring(0, analyzedString.lastIndexOf("/"));
          }
          if (analyzedString.trim().equals(thisRefer)) {
            startingNode = newChild;
            tree.expandNode(startingNode);
            break;
          } else {
            continue;
          }
        }

      }
      int selRow = tree.getRowForNode(startingNode);
      tree.selectRow(selRow);
      tree.scrollRowToVisible(selRow);
      tree.makeVisible(startingNode);

      tree.getComboBox().getComboBoxEditor().setValue(startingNode);

    }

  }

  /**
   * Resolves a name typed after "||" against the current network object and returns a path for
   * NetFileImpl.
   */
  private static String validateFilename(String s, PFileChooser filechooser) {
    String result = s;
    String dest = ((NetFileImpl)filechooser.getCurrentNetObject()).getPath();

    String s1 = s.replace('/', '\\');
    int j = 0;
    StringBuffer parentBuffer = null;
    while ((j = s1.indexOf("\\.\\")) != -1) {
      if (parentBuffer == null) {
        parentBuffer = new StringBuffer(s1);
      }

      String p1 = s1.substring(0, j);
      String p2 = s1.substring(j + 2, s1.length());
      parentBuffer.setLength(0);
      parentBuffer.append(p1);
      parentBuffer.append(p2);

      s1 = parentBuffer.toString();
    }

    // A ".." anywhere in the name, not only at the start, goes through analyzeNetPath. Other names
    // are joined to the current object's full smb path with "/".
    if (s1.startsWith("..\\") || s1.indexOf("..") != -1) {
      result = analyzeNetPath(s1, filechooser);
    } else if (s1.startsWith(".\\")) {
      StringBuffer tempbuf1 = new StringBuffer(dest);
      s1 = s1.replace('\\', '/');
      tempbuf1.append("/").append(s1.substring(2));
      result = tempbuf1.toString();
    } else {
      StringBuffer tempbuf1 = new StringBuffer(dest);
      tempbuf1.append("/").append(s1);
      result = tempbuf1.toString();
    }
    return result;
  }

  /**
   * Thread with a progress dialog that initializes the network and resolves the domains.
   */
  public static class InitThread extends Thread implements ActionListener {

    PProgressBar progress;
    PDialog dialog;
    PLabel initLabel;
    PButton cancelButton;
    boolean stopped;
    PFileChooser fc;

    public InitThread(PFileChooser filechooser) {
      stopped = false;
      fc = filechooser;
      dialog = new PDialog(PComponentUtils.getParentFrame(filechooser), true);
      dialog.setTitle((PGUIResourceManager.getString("NetUtils.initNetworkLabel")));
      // The bar runs from 0 to 6: 1 started, 2 host name found, 3 root created, 4 listed, 5
      // filtered, 6 done.
      progress = new PProgressBar(0, 6);

      initLabel = new PLabel(PGUIResourceManager.getString("NetUtils.initNetworkLabel"));
      cancelButton = new PButton(PGUIResourceManager.getString("PFileChooser.cancel_Button"));
      cancelButton.setMnemonic(PGUIResourceManager.getString("PFileChooser.cancelMnemonic").charAt(0));
      cancelButton.addActionListener(this);
      progress.setPreferredSize(new Dimension(200, 20));

      PPanel contentPanel = new PPanel(new VerticalFlowLayout());
      PPanel buttonsPanel = new PPanel();
      Container con = dialog.getContentPane();
      con.setLayout(new BorderLayout());
      contentPanel.add(initLabel);
      contentPanel.add(progress);
      buttonsPanel.add(cancelButton);
      con.add(contentPanel, BorderLayout.CENTER);
      con.add(buttonsPanel, BorderLayout.SOUTH);
      dialog.getRootPane().setDefaultButton(cancelButton);
      dialog.pack();
      dialog.setLocationRelativeTo(PComponentUtils.getParentFrame(filechooser));
    }

    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == cancelButton) {
        dialog.setVisible(false);

        // Cancel drops the login dialog, stops getLoginStatus from showing one, and makes its next
        // call build a new one. The running pass is not interrupted, because stopped is only
        // checked before each pass.
        setStopped(true);
        NetUtils.setLoginDialog(null);
        NetUtils.shouldShowLoginDialog = false;
        NetUtils.needsReinit = true;
      }

    }

    /**
     * Resolves the workgroups and domains of the network.
     */
    public synchronized void run() {
      String domain = PGUIUtilities.getSafeSystemProperty("domain");
      // Normally there is only one pass. It ends by setting stopped, both on success and on any
      // Throwable.
      while (!stopped) {
        NetUtils.shouldShowLoginDialog = true;
        progress.setValue(1);

        try {

          //test for the host name retrieval
          String hostNameResolved;

          try {
            // The host name is stored as the "hostname" system property. A failure is ignored, and
            // the bar then skips step 2.
            hostNameResolved = InetAddress.getLocalHost().getHostName();
            if (hostNameResolved != null) {
              System.getProperties().put("hostname", hostNameResolved);
            }
            progress.setValue(2);
          } catch (Throwable e1) { // UnknownHostException
          }

          // The workgroups root is created once, with empty user and password, and reused by later
          // runs. Its domain comes from the "domain" property set in the static block.
          if (NetUtils.workgroups == null) {
            NetUtils.workgroups = new NetFileImpl("", "", "", domain);
          }

          progress.setValue(3);

          // get the list of likely workgroups associated with the net neighbourhood
          NetUtils.domains = NetUtils.workgroups.listNet();

          progress.setValue(4);

          if (NetUtils.domains != null) {
            Vector tmp = new Vector();

            // keep only the workgroups that exist
            for (int i = 0; i < NetUtils.domains.length; i++) {

              // Only names that exist are kept; domains then holds their toString() values.
              NetFileImpl marcanca = new NetFileImpl(NetUtils.domains[i]);

              if (marcanca != null && marcanca.exists()) {
                tmp.addElement(marcanca);
              }
            }
            progress.setValue(5);

            NetUtils.domains = new String[tmp.size()];
            for (int i = 0; i < NetUtils.domains.length; i++) {
              NetUtils.domains[i] = tmp.elementAt(i).toString();
            }
            progress.setValue(progress.getMaximum());

          } else {
            // When the root lists nothing, the default domain becomes the only entry if it exists.
            // Otherwise domains stays null, and the lookups over domains in this class then throw.
            progress.setValue(progress.getMaximum());

            // get default domain record
            NetFileImpl mrk = new NetFileImpl(domain);

            if (mrk != null && mrk.exists()) {
              NetUtils.domains = new String[1];
              NetUtils.domains[0] = mrk.getName();
            }
          }

          // will have to be reset if requested for again

          NetUtils.needsReinit = false;

          setStopped(true);

        } catch (Throwable t) {
          t.printStackTrace();
          // A failed listing leaves the default domain as the only entry, so the login dialog
          // selects it and NetUtils.domain is set.
          if (NetUtils.domains == null) {
            NetUtils.domains = new String[] {new NetFileImpl(domain).getName()};
          }
          setStopped(true);

        }

      } //end while
      // Hiding the dialog releases the showDialog call blocked in resolveDomains. It is done on
      // the event thread, so a pass that ends before the dialog is shown still closes it.
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          showDialog(false);
        }
      });
    }

    public void setStopped(boolean stopped) {
      this.stopped = stopped;
    }

    public void showDialog(boolean visibility) {
      this.dialog.setVisible(visibility);

    }

  }

  /**
   * Thread with a progress dialog that lists the workstations of the current domain.
   */
  public static class ListDomainDialog extends Thread implements ActionListener {

    PProgressBar progress;
    PButton cancelB;
    PFileChooser fileChooser;
    PActionDialog dialog;
    PLabel label;
    PLabel Workstation;
    String text;
    boolean stopped = false;
    int value = 0;
    Vector files = new Vector();
    NetFileImpl[] workstations;
    volatile Throwable error;

    public ListDomainDialog(PFileChooser filechooser) {

      // Create a modal dialog titled with the domain name
      dialog = new PActionDialog(PComponentUtils.getParentFrame(filechooser));
      dialog.setModal(true);
      // NetUtils.domain must be set before construction, because the title reads its name.
      dialog.setTitle(new StringBuffer("Listing domain: ").append(domain.getName()).toString());
      // Remember the file chooser that fired this dialog
      this.fileChooser = filechooser;

      // The configuration of the progress bar
      progress = new PProgressBar();
      progress.setMaximum(100);
      progress.setValue(0);

      // A message label
      label = new PLabel();
      Workstation = new PLabel();
      PPanel subpanel = new PPanel(new GridLayout());
      subpanel.setBorder(new EmptyBorder(2, 2, 2, 2));
      subpanel.add(label, 0);
      subpanel.add(Workstation, 1);

      // A button to cancel the process
      cancelB = new PButton(PGUIResourceManager.getString("PFileChooser.cancel_Button"));
      cancelB.addActionListener(this);
      cancelB.setMnemonic(PGUIResourceManager.getString("PFileChooser.cancelMnemonic").charAt(0));
      // The configuration of the dialog itself
      Container container = dialog.getContentPane();
      container.setLayout(new VerticalFlowLayout());
      container.add(subpanel);
      container.add(progress);

      Container temp = new PPanel();
      temp.add(cancelB);

      container.add(temp);
      ((PPanel)container).setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), new EtchedBorder()));
      ((PPanel)container).setPreferredSize(new Dimension(280, 110));
      dialog.pack();
      dialog.setLocationRelativeTo(filechooser);

    }

    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == cancelB) {
        // Cancel takes the entries found so far. run stops before the next entry and then sets
        // workstations from the same vector.
        synchronized (files) {
          setStopped(true);
          workstations = new NetFileImpl[files.size()];
          files.copyInto(workstations);
        }
        dialog.setVisible(false);
      }
    }

    public Vector getDomainVector() {
      return files;
    }

    public NetFileImpl[] getListedDomain() {
      return workstations;
    }

    /**
     * Activates the cancel action upon pressing the Esc key
     * @param event the key event
     */

    public void performEscapeAction(KeyEvent event) {
      cancelB.doClick();
    }

    /**
     * Lists the workstations of the current domain.
     */

    public void run() {
      while (!stopped) {
        String[] list = null;
        label.setText("Listing Domain...");
        try {
          list = NetUtils.domain.listNet();
        } catch (Throwable throwable) {
          // A listing failure is printed and leaves list null, so the dialog closes with no
          // entries. The caller reports the error.
          throwable.printStackTrace();
          error = throwable;
        }
        if (list != null) {
          int max = list.length;

          // Set Range of the progress
          progress.setValue(0);
          // The maximum is reset to the number of listed names. The bar advances only for names
          // that exist, so "Workstations: n/max" counts existing entries.
          progress.setMaximum(max);

          String userIt = fileChooser.getUsername();
          String passwordIt = fileChooser.getPassword();
          String domain = NetUtils.domain.getName();

          for (int i = 0; i < max && !stopped; i++) {

            // Each entry is created with the chooser's credentials and the domain name as its
            // workgroup.
            NetFileImpl ce = new NetFileImpl(list[i], userIt, passwordIt, domain);

            if (ce.exists()) {
              String entryName = ce.getName();
              synchronized (files) {
                if (stopped) {
                  break;
                }
                files.addElement(ce);
              }
              progress.setValue(progress.getValue() + 1);
              Workstation.setText(new StringBuffer("Workstations: ").append(progress.getValue()).append("/").append(max).toString());
              label.setText(new StringBuffer("Initialized: \\\\").append(entryName.substring(entryName.indexOf("@") + 1)).toString());
            }
          }
        }
        setStopped(true);
      } // End while

      workstations = new NetFileImpl[files.size()];
      files.copyInto(workstations);
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          showDialog(false);
        }
      });
    }

    public void setStopped(boolean stopped) {
      this.stopped = stopped;
    }

    public void showDialog(boolean val) {
      dialog.setVisible(val);
    }

  }

}

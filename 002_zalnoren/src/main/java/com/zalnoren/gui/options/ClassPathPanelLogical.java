/*
 * Adds behavior to ClassPathPanel by listening to its own buttons, the tree selection and the
 * combo editor's text and keys, keeping a CClasspathProperties object in step with the tree.
 * setClasspathProperties must run before any move, add, update or delete and before the tree is
 * painted, since those handlers and the renderer use cpProps directly. Typing drives
 * textValueChanged, which enables Add or Update; selecting a top-level entry in valueChanged
 * copies its path into the field and enables moves and delete by position. Only direct children of
 * the root are edited; deeper nodes disable every edit button. uninstallListeners undoes
 * initListeners.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.classpath.CClasspathProperties;
import com.zalnoren.gui.cptree.ClasspathNode;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.text.Editor;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Logic for ClassPathPanel.
 * 
 */
public class ClassPathPanelLogical
    extends ClassPathPanel
    implements ActionListener, TreeSelectionListener, TextListener, KeyListener {
  /**
   * Fetched again through getInstance on every browse.
   */
  private PFileChooser fileChooser;
  
  /**
   * Count of leading combo entries that setPathFieldElement keeps; stays 0 without initial
   * elements, so every entry can be replaced.
   */
  private int initialModelSize = 0;

  /**
   * Reusable probe node: its data is set to a candidate path and compared by contains; it is never
   * inserted into the tree.
   */
  private ClasspathNode searchNode = new ClasspathNode("", true);

  private ClassPathTreeCellRenderer renderer;
  
  /**
   * Reused by the browse action to join the chosen files into one string.
   */
  private StringBuffer buff;
  
  /**
   * Null until setClasspathProperties; the handlers and getClasspathProperties act on this same
   * object.
   */
  protected CClasspathProperties cpProps = null;
  
  protected boolean hasInitialElements;
  
  /**
   * The platform path separator, ":" on Unix-like systems and ";" on Windows, used to split and
   * join several paths in the field.
   */
  protected static String pathSep = File.pathSeparator;
  
  /**
   * Default constructor.
   */
  protected ClassPathPanelLogical() {
    
  }
  
  public ClassPathPanelLogical(Frame parentFrame) {
    // super builds every component first, so initListeners can attach to buttons that already
    // exist.
    super(parentFrame);
    hasInitialElements = false;
    initListeners();
  }
  
  public ClassPathPanelLogical(Frame parentFrame, boolean hasInitialElements) {
    // this(parentFrame) sets the flag to false and installs listeners; the flag is then
    // overwritten before initElements reads it.
    this(parentFrame);
    this.hasInitialElements = hasInitialElements;
    initElements();
  }

  /**
   * Installs listeners and the tree cell renderer.
   */
  protected void initListeners() {
    classpathTree.addTreeSelectionListener(this);
    
    classpathTree.setParentFrame(parentFrame);
    
    deleteButton.addActionListener(this);
    moveDownButton.addActionListener(this);
    moveUpButton.addActionListener(this);
    browseButton.addActionListener(this);
    addButton.addActionListener(this);
    updateButton.addActionListener(this);
    
    initialModelSize = 0;
    
    ( (Editor)pathField.getComboBoxEditor()).addTextListener(this);
    ( (Editor)pathField.getComboBoxEditor()).addKeyListener(this);
    
    // The tree also receives key events so Delete and the plus keys work while it has focus.
    classpathTree.addKeyListener(this);
    //disable quick navigation
    classpathTree.setKeyboardSelectionDelayEnabled(false);
    // The renderer gets a back-reference so it can read the properties when coloring rows.
    renderer = new ClassPathTreeCellRenderer();
    classpathTree.setCellRenderer(renderer);
    renderer.setClasspathPanel(this);
  }
  
  /**
   * Loads the standard constants into the combo only when hasInitialElements is set, and records
   * their count so setPathFieldElement never removes them.
   */
  protected void initElements() {
    if (hasInitialElements) {
      pathField.setListData(ConstantManager.getStandardConstants());

      //saves number of initial items ,
      //which will be used later
      initialModelSize = ConstantManager.getStandardConstants().length;
    }
  }

  /**
   * Overrides super method to update the renderer and combobox popup UI too.
   */
  public void updateUI() {
    // Both fields are null until the constructors assign them, so these checks keep an early
    // updateUI call from failing.
    if (renderer != null)
      renderer.updateUI();
    super.updateUI();
    if (pathField != null)
      pathField.getComboPopup().updateUI();
  }

  /**
   * Updates given classpath props with current view.
   * Updates selection statuses, paths and project dependencies.
   * 
   * @param props
   *          - props to be updated
   */
  public void updateClasspathProperties(CClasspathProperties props) {
    // Rebuilds paths and selections from the tree's top-level order and carries each project
    // dependency flag over by matching path text; a path with no match gets false. Example: old
    // paths [a, b] with flags [true, false] and tree order [b, c, a] give flags [false, false,
    // true].
    props.includeSystemClasspath(includeSystemPath.isSelected());

    int size = classpathTree.getRoot().getChildCount();
    String[] cpaths = new String[size];
    boolean[] selections = new boolean[size];
    String[] oldPaths = props.getClasspaths();
    boolean[] oldDeps = props.getProjectDependencies();
    boolean[] deps = new boolean[size];
    
    // With mismatched lengths the old flags cannot be paired with paths, so all of them count as
    // false.
    if (oldPaths.length != oldDeps.length) {
      // dependencies don't match the paths, ignore them
      oldDeps = new boolean[oldPaths.length];
    }

    for (int i = 0; i < size; i++) {
      ClasspathNode cn = (ClasspathNode) classpathTree.getRoot()
          .getChildAt(i);
      cpaths[i] = cn.getNodeData().toString();
      selections[i] = cn.isSelected();
      // The first equal old path decides the flag, so a duplicated old path uses its earliest
      // entry.
      for (int j = 0; j < oldPaths.length; j++) {
        if (oldPaths[j].equals(cpaths[i])) {
          deps[i] = oldDeps[j];
          break;
        }
      }
    }

    props.setSelections(selections);
    props.setClasspaths(cpaths);
    props.setProjectDependencies(deps);
  }

  /**
   * Sets the properties to represent as classpath.
   * @param classpath classpath
   */
  public void setClasspathsProjectProperties(CClasspathProperties classpath) {
    setClasspathProperties(classpath);
  }

  /**
   * Deselection turns off all four edit buttons.
   */
  public void valueChanged(TreeSelectionEvent e) {
    if (!e.isSelected()) {
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
      deleteButton.setEnabled(false);
      updateButton.setEnabled(false);
      return;
    }
    int level = e.getNode()
        .getLevel();
    // Level above 1 means a node nested under an entry, which cannot be moved, deleted or updated.
    if (level > 1) {
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
      deleteButton.setEnabled(false);
      updateButton.setEnabled(false);
    } else {
      // getIndex gives -1 when the node is not a direct child of the root; the field is then
      // cleared and Delete stays off.
      int index = classpathTree.getRoot()
          .getIndex(e.getNode());
      pathField.setEditorValue(index > -1 ? ( (ClasspathNode) e.getNode())
          .getNodeData() : "");

      // With three entries, index 0 enables only Move Down and index 2 only Move Up; Update is
      // left to textValueChanged.
      moveUpButton.setEnabled(index > 0);

      moveDownButton
          .setEnabled(index < classpathTree.getRoot()
              .getChildCount() - 1);

      deleteButton.setEnabled(index != -1);
    }
  }
  
  /**
   * Dispatches on the event source; an unknown source is ignored.
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == moveDownButton)
      moveDownButton_actionPerformed();
    else if (obj == moveUpButton)
        moveUpButton_actionPerformed();
    else if (obj == deleteButton)
          deleteButton_actionPerformed();
    else if (obj == browseButton)
            browseButton_actionPerformed();
    else if (obj == addButton)
              addButton_actionPerformed();
    else if (obj == updateButton)
                updateButton_actionPerformed();
  }

  /**
   * The target index is computed before removal and used on the shortened list. Example: [a, b, c]
   * with b at 1 gives position 2; after removal [a, c], inserting at 2 yields [a, c, b], and
   * cpProps moves index 1 to 2 to match.
   */
  protected void moveDownButton_actionPerformed() {

    int selected = classpathTree.getSelectedRow();
    ClasspathNode cn = (ClasspathNode)classpathTree.getNodeForRow(selected);

    int position = classpathTree.getRoot().getIndex(cn) + 1;

    classpathTree.getModel().removeNodeFromParent(cn);

    classpathTree.requestFocus();

    classpathTree.getModel().insertNodeInto(cn, classpathTree.getRoot(),
        position);
    // keeps the order of paths in the properties in sync
    cpProps.changeClasspathPosition(position - 1, position);
    // Reselecting the moved node makes valueChanged recompute which move buttons apply at the new
    // index.
    classpathTree.selectNode(cn);
  }
  
  /**
   * Example: [a, b, c] with b at 1 gives position 0, so b is reinserted first as [b, a, c] and
   * cpProps moves index 1 to 0.
   */
  protected void moveUpButton_actionPerformed() {
    int selected = classpathTree.getSelectedRow();
    ClasspathNode cn = (ClasspathNode)classpathTree.getNodeForRow(selected);
    int position = classpathTree.getRoot().getIndex(cn) - 1;
    classpathTree.getModel().removeNodeFromParent(cn);
    classpathTree.requestFocus();
    classpathTree.getModel()
        .insertNodeInto(cn, classpathTree.getRoot(), position);
    cpProps.changeClasspathPosition(position + 1, position);
    classpathTree.selectNode(cn);
  }

  /**
   * Duplicate test over top-level entries only, by equals on node data, so paths that differ only
   * in spelling or case count as different.
   */
  private boolean contains(ClasspathNode cn) {
    for (int i = 0; i < classpathTree.getRoot().getChildCount(); i++) {
      if ( ( (ClasspathNode) classpathTree.getRoot().getChildAt(i)).
          getNodeData().equals(cn.getNodeData()))
        return true;
    }
    return false;
  }
    
  /**
   * Splits the field on the path separator, trims each token and appends those not already in the
   * tree. Example on Unix: "lib/a.jar: lib/b.jar" adds "lib/a.jar" and "lib/b.jar"; an entry
   * already present is skipped without notice.
   */
  protected void addButton_actionPerformed() {
    String paths = (String)pathField.getEditorValue();
    StringTokenizer token = new StringTokenizer(paths, pathSep);
    while (token.hasMoreTokens()) {
      String  pathTextString = token.nextToken().trim();
      searchNode.setNodeData(pathTextString);
      //check for duplicates
      if (!contains(searchNode)) {
        // The path is added to cpProps before the tree so both lists grow in the same order.
        cpProps.addPath(pathTextString, true, false);
  
        classpathTree.addPath(pathTextString, true);
  
        // Selects the row at the last child's index after each added path.
        classpathTree.selectRow(classpathTree.getRoot().getChildCount() - 1);
        //add path to combo
        if (!contains(pathField.getModel(),pathTextString))
          pathField.addElement(pathTextString);
      }
    }
    // Both buttons stay off until the field text changes again.
    addButton.setEnabled(false);    
    updateButton.setEnabled(false);    
  }
  
  private static boolean  contains(ComboBoxModel model, Object val) {
    for (int i=0; i<model.size(); i++)
      if (model.elementAt(i).equals(val))
        return true;
    return false;
  }
  
  
  /**
   * Replaces the selected entry's text with the field's trimmed text in cpProps, the node and the
   * combo. Every path in cpProps equal to the old text is rewritten. It needs a selected node;
   * Update is enabled only for a selected top-level row whose new text is not already listed.
   */
  protected void updateButton_actionPerformed() {
    ClasspathNode cn = (ClasspathNode)classpathTree.getSelectedNode();
    String newTxt = ((String)pathField.getEditorValue()).trim();
    String[] paths = cpProps.getClasspaths();
    String oldTxt = cn.getNodeData().toString();
    for (int i=0; i<paths.length; i++)
      if (paths[i].equals(oldTxt))
        paths[i] = newTxt;
    cpProps.setClasspaths(paths);
    cn.setNodeData(newTxt);
    classpathTree.nodeChanged(cn);
    //newTxt not in cbox yet -> add to cbox
    if (!contains(pathField.getModel(), newTxt))
          pathField.addElement(newTxt);
    classpathTree.getModel().nodeChanged(cn);
    updateButton.setEnabled(false);
    addButton.setEnabled(false);
  }

  /**
   * Opens the shared chooser with a jar/zip filter and mode 2 for files and directories. Multiple
   * choices are joined with the separator plus a space, e.g. "/x/a.jar" and "/x/lib" become
   * "/x/a.jar: /x/lib" on Unix; Add's trim drops the space.
   */
  protected void browseButton_actionPerformed() {
    fileChooser = PFileChooser.getInstance(parentFrame);

    fileChooser.reinit();

    fileChooser.addFileFilter( GuiResourceManager.getResourceString(
                "ACHIVE_FILES", "Archive files") + " (*.jar, *.zip)",
                ".jar,.zip");

    // 2 - files and directories
    String[] selectedDirectory = fileChooser.showDialog(GuiResourceManager
        .getResourceString("SELECT_DIR_JAR",
          "Select Directory or Jar File To Add"), PFileChooser.LAST_DIR, true, null,
        2, true);
    
    // Null or empty means the dialog was cancelled, and the field keeps its text.
    if (selectedDirectory == null || selectedDirectory.length == 0) {
      return;
    }
    
    initBuffer();
    for (int i = 0; i < selectedDirectory.length - 1; i++) {
      buff.append(selectedDirectory[i]).append(pathSep).append(" ");
    }

    buff.append(selectedDirectory[selectedDirectory.length - 1]);
    
    pathField.setEditorValue(buff.toString());
    fileChooser.reinit();
  }
  
  /**
   * Creates the buffer once and afterwards clears it for reuse.
   */
  private void initBuffer() {
    if (buff == null) {
      buff = new StringBuffer();
    } else {
      buff.setLength(0);
    }
  }
  
  /**
   * Deletes the selected entry and keeps a nearby row selected. With 3 entries, deleting index 2
   * selects the new last (index 1); deleting index 0 selects the former second entry, now at 0.
   */
  protected void deleteButton_actionPerformed() {
    ClasspathNode cn = (ClasspathNode) classpathTree.getSelectedNode();
    int position = classpathTree.getRoot().getIndex(cn);

    //if is last node, select node before it after delete
    if (classpathTree.getRoot().getChildCount() == position + 1) {
      position--;
    }

    String classpath = cn.getNodeData().toString();

    // Both lists drop the entry by its path text.
    cpProps.removePath(classpath);
    classpathTree.removePath(classpath);
    if (classpathTree.getRoot().getChildCount() > 0) {
      classpathTree.requestFocus();

      classpathTree.getSelectionModel().setSelectionNode(
          classpathTree.getRoot().getChildAt(position));
    } else {
      // With the list now empty there is nothing left to select; Add is enabled.
      classpathTree.repaint();
      addButton.setEnabled(true);
    }
  }

  /**
   * Decides Add/Update in order: empty text disables both, text already listed disables both, text
   * with a separator enables only Add, otherwise Add is on and Update only for a selected
   * top-level row. Example: with "a.jar" selected, "b.jar" enables both, "a.jar:b.jar" only Add.
   */
  public void textValueChanged(TextEvent te) {
    String pathText =  ( (String)pathField.getEditorValue()).trim();
    // Defaults to 2 so Update stays off unless a ClasspathNode is selected.
    int level = 2;
    ClasspathNode cn = null;
    if (classpathTree.getSelectedRow() != -1) {
      TreeNode node = classpathTree.getSelectedNode();
      if (node instanceof ClasspathNode) {
        cn = (ClasspathNode)node;
        level = cn.getLevel();
      }
    }
    if (pathText.equals(""))  {
      updateButton.setEnabled(false);
      addButton.setEnabled(false);
      return;
    }

    searchNode.setNodeData(pathText);
    if (contains(searchNode)) {
      updateButton.setEnabled(false);
      addButton.setEnabled(false);
      return;
    }
      
    if (pathText.indexOf(pathSep) > -1) {
      updateButton.setEnabled(false);
      addButton.setEnabled(true);
      return;
    }

    boolean canEdit = classpathTree.getSelectedRow() != -1;
    updateButton.setEnabled(canEdit && level == 1);
    addButton.setEnabled(true);
  }

  /**
   * Gets classpath properties.
   * @return classpath properties.
   */
  public CClasspathProperties getClasspathProperties() {
    // Rewrites cpProps paths and selections from the tree's current order but leaves project
    // dependencies untouched; returns null before setClasspathProperties. The renderer calls this
    // for each unselected cell it paints.
    if (cpProps != null) {
      cpProps.includeSystemClasspath(isSystemClasspathSelected());
      String[] paths = new String[classpathTree.getRoot().getChildCount()];
      boolean[] sels = new boolean[paths.length];
      for (int i=0; i<classpathTree.getRoot().getChildCount(); i++) {
        paths[i] = classpathTree.getRoot().getChildAt(i).getNodeData().toString();
        sels[i] = ((ClasspathNode)classpathTree.getRoot().getChildAt(i))
            .isSelected();
      }
      cpProps.setClasspaths(paths);
      cpProps.setSelections(sels);
    }
    return cpProps;
  }

  /**
   * Sets classpath properties.
   * @param properties classpath properties.
   */
  public void setClasspathProperties(CClasspathProperties properties) {
    // Keeps the given object itself, so later button actions change the caller's properties.
    this.cpProps = properties;
    includeSystemPath.setSelected(properties.includeSystemPath());
    boolean[] selections = properties.getSelections();
    String[] paths = properties.getClasspaths();
    classpathTree.setConstantManager(properties.getConstantManager());
    classpathTree.setClasspath(paths, selections);
    classpathTree.repaint();
  }
  
  /**
   * Just implemented as empty method the KeyListener-interface.
   * @param e
   */
  public void keyTyped(KeyEvent e){
  }
  
  /**
   * Just implemented as empty method the KeyListener-interface.
   * @param e
   */
  public void keyReleased(KeyEvent e){
  }
  
  /**
   * Returns true if checkbox 'include system classpath' is selected.
   * otherwise false
   * @return
   */
  public boolean isSystemClasspathSelected() {
    return includeSystemPath.isSelected();
  }
  
  public void setSystemClasspathSelected(boolean selected) {
    includeSystemPath.setSelected(selected);
  }

  /**
   * Enter in the combo editor clicks Add; Delete in the tree runs delete only if its button is
   * enabled; keypad plus, or Shift with equals and no other modifier, opens the browse dialog
   * while the tree has focus.
   */
  public void keyPressed(KeyEvent e) {
    if ( (e.getKeyCode() == KeyEvent.VK_ENTER)  
        && ((Editor)pathField.getComboBoxEditor()).hasFocus() ) {
      addButton.doClick();
    } else if ( (e.getKeyCode() == KeyEvent.VK_DELETE)
        && classpathTree.hasFocus() && deleteButton.isEnabled()) {
      deleteButton_actionPerformed();
    } else if ( ( (e.getKeyCode() == KeyEvent.VK_ADD) || 
                  ( (e.getKeyCode() == KeyEvent.VK_EQUALS) && 
                  (e.getModifiers() == InputEvent.SHIFT_MASK) ) ) &&
                classpathTree.hasFocus()) { 
      browseButton_actionPerformed();
    }
  }
  
  /**
   * Replaces the path field elements added after the initial ones
   * with the given elements.
   * @param elements
   */
  public void setPathFieldElement(Vector elements) {
    // Removes combo entries from the end down to initialModelSize, e.g. 5 items with 3 initial
    // removes indexes 4 and 3, then adds each given element not already present.
    ComboBoxModel model = pathField.getModel();
    for (int i=model.size()-1; i>=initialModelSize;i--)
      model.removeElementAt(i);
    synchronized(model) {
      synchronized(elements) {
        for (int k=0; k<elements.size(); k++) {
          boolean contains = false;
          for (int i=model.size()-1; i>=0; i--) {
            if (elements.elementAt(k) != null && model.elementAt(i) != null && elements.elementAt(k).equals(model.elementAt(i))) {
              contains = true;
              break;
            }
          }
          if (!contains)
            pathField.addElement(elements.elementAt(k));        
        }
      }
    }
  }
  
  /**
   * Requests tree to rebuild node data
   */
  public void repaintTree() {
   classpathTree.rebuildNodeData();
  }
  
  public void updateClasspathTree() {
   classpathTree.updatePaths();
  }
  
  
  /**
   * Empties both panels and removes every listener and the renderer installed by initListeners.
   */
  public void uninstallListeners() {
    this.buttonPanel.removeAll();
    this.mainPanel.removeAll();
    classpathTree.removeTreeSelectionListener(this);
    deleteButton.removeActionListener(this);
    moveDownButton.removeActionListener(this);
    moveUpButton.removeActionListener(this);
    browseButton.removeActionListener(this);
    addButton.removeActionListener(this);
    updateButton.removeActionListener(this);
    ( (Editor)pathField.getComboBoxEditor()).removeTextListener(this);
    ( (Editor)pathField.getComboBoxEditor()).removeKeyListener(this);
    classpathTree.removeKeyListener(this);
    classpathTree.setCellRenderer(null);
  }
}

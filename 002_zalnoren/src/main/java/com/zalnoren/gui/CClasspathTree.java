/*
 * Shows a classpath as a lazily filled tree with a check box on each top-level entry. setClasspath
 * and addPath put one ClasspathNode per entry under a hidden root, and entries of type 3 (read as
 * directories) or type 1 (read as ZIP archives) get a "_temporary" child so they can be expanded.
 * On expansion, treeShouldExpand runs ParseClasspathThread or ParsePackageThread to list packages
 * and classes, using getRealPackage to keep only class files whose declared name matches their
 * location. For a class node it reads the class file directly and lists its fields and methods.
 * Each parser removes the placeholder, which is always the first child, and marks the node
 * expanded so later expansions pass straight through. Paths go through replace, which trims them
 * and substitutes keys via a ConstantManager shared by all instances.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.cptree.CheckBoxRenderer;
import com.zalnoren.gui.cptree.ClassFieldNode;
import com.zalnoren.gui.cptree.ClassFileFilter;
import com.zalnoren.gui.cptree.ClassFilenameFilter;
import com.zalnoren.gui.cptree.ClassNode;
import com.zalnoren.gui.cptree.ClasspathNode;
import com.zalnoren.gui.cptree.PackageNode;
import com.zalnoren.gui.cptree.Warning;
import com.zalnoren.gui.options.ConstantManager;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.security.classgenerator.ClassFile;
import com.zalnoren.security.classgenerator.FieldInfo;
import com.zalnoren.security.classgenerator.MethodInfo;
import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.log.Log;
import com.zalnoren.util.string.ClassPath;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * CClasspathTree : A class for viewing  classpaths
 */
public class CClasspathTree extends PTree
        implements TreeShouldExpandListener, MouseListener,
        KeyListener {

  public static final String MANIFEST_DIR_NAME = "META-INF";
  public static final String MANIFEST_FILE_NAME = "MANIFEST.MF";
  private static boolean fEx = false;

  /**
   * Owner frame for the parsing dialog; stays null until setParentFrame is called.
   */
  protected PFrame parent;
  /**
   * Dialog of the most recent parse; hidden by disposeDialog and by the threads' stateChanged.
   */
  private Warning warningDialog;
  /**
   * Set by treeShouldExpand just before a parse starts and cleared by disposeDialog.
   * treeShouldExpand only shows the dialog while it is still set, and the threads only wait before
   * parsing while it is set.
   */
  private boolean dialogFlag = false;
  /**
   * Static, so a manager passed to any constructor or to setConstantManager changes path
   * substitution for every tree.
   */
  private static ConstantManager constantManager;
  /**
   * Created on first use by expandClassNode and reused for every class node that is expanded after
   * that.
   */
  protected ClassFile classFile;
  /**
   * Filters that fileAccepted applies to every class file before the parsers add it to the tree.
   */
  protected Vector classFileFilters = new Vector();

  public CClasspathTree(ConstantManager manager) {
    constantManager = manager;
    initTree();
  }

  public CClasspathTree() {
    initTree();
  }//end constructor

  /**
   * Fills the tree from a path-separated classpath string before initTree registers the listeners,
   * so building it fires no expansion.
   */
  public CClasspathTree(String classpath) {
    super(new TreeModelImpl(new TreeNodeImpl()));
    setClasspath(classpath);

    initTree();
  }//end constructor

  /**
   * Builds one entry per path; the selection rules are those of setClasspath(String[], boolean[]).
   */
  public CClasspathTree(String[] paths, boolean[] selection) {
    super(new TreeModelImpl(new TreeNodeImpl()));
    setClasspath(paths, selection);
    initTree();
  }//end constructor

  /**
   * Assigns the static field, so every instance now uses this manager.
   */
  public void setConstantManager(ConstantManager m) {
    constantManager = m;
  }//end setConstantManager

  /**
   * Hides the root so classpath entries show as top-level rows, and registers this tree as its own
   * expansion, mouse and key listener.
   */
  private void initTree() {
    setRootVisible(false);
    addTreeShouldExpandListener(this);
    addMouseListener(this);
    addKeyListener(this);
    setCellRenderer(new CheckBoxRenderer());
  }//end initTree

  /**
   * Expansion veto hook. A node already parsed returns true and expands normally. An unparsed
   * classpath or package node starts a parse thread, shows the warning dialog, expands the node
   * itself unless the parse was cancelled, and returns false. Class nodes are parsed
   * synchronously. Any other node is let through.
   */
  public boolean treeShouldExpand(TreeExpansionEvent event) {

    dialogFlag = true;
    if (event.getNode() instanceof ClasspathNode) {
      ClasspathNode node = (ClasspathNode) event.getNode();
      if (node.hasExpanded())
        return true;

      // expandNodeAfterParse is false here because this method calls expandNode itself after the
      // dialog check.
      ParseClasspathThread pc = new ParseClasspathThread(this, node, false);
      warningDialog = Warning.getInstance(parent, GuiResourceManager
              .getResourceString("parsing_classpath", "Parsing classpath..."), pc);
      pc.start();
      // The thread clears this flag through disposeDialog once it is done; the dialog is shown
      // only while the flag is still set.
      if (dialogFlag) {
        warningDialog.setVisible(true);
      }
      // stopFlag becomes true when the dialog reports a cancel through stateChanged. In that case
      // the node stays collapsed and is marked not expanded.
      if (!pc.stopFlag)
        expandNode(node);
      // Returns false because the expansion is either done above or dropped.
      return false;
    } else if (event.getNode() instanceof ClassNode) {
      ClassNode node = (ClassNode) event.getNode();
      if (node.hasExpanded())
        return true;

      expandClassNode(node);
      return false;
    } else if (event.getNode() instanceof PackageNode) {
      PackageNode node = (PackageNode) event.getNode();
      // If the node has expanded => return
      if (node.hasExpanded())
        return true;
      // Passing true makes each class found get a placeholder child, so it can later be expanded
      // through expandClassNode.
      ParsePackageThread pp = new ParsePackageThread(this, node, true, false);
      warningDialog = Warning.getInstance(parent, GuiResourceManager
              .getResourceString("parsing_package", "Parsing package..."), pp);
      pp.start();
      if (dialogFlag) {
        warningDialog.setVisible(true);
      }
      if (!pp.stopFlag)
        expandNode(node);
      return false;
    }//end if
    return true;
  }//end treeShouldExpand

  /**
   * Loads the class file behind a ClassNode and appends one ClassFieldNode per field, then one per
   * method. The class node sits either directly under its ClasspathNode or under a PackageNode
   * whose parent is the ClasspathNode, and this decides how the file is located.
   */
  protected void expandClassNode(ClassNode node) {
    if (classFile == null)
      classFile = new ClassFile();
    if (!(node.getParent() instanceof ClasspathNode)) {
      // Directory entry: builds root/package-as-dirs/file. For example, root "/cp", package "a.b"
      // and file "C.class" give "/cp/a/b/C.class".
      if (((ClasspathNode) node.getParent().getParent()).getType() == 3) {
        classFile.read(new StringBuffer(String.valueOf(new File(replace(
                (String) node.getParent().getParent().getNodeData()), ((String) node
                .getParent().getNodeData()).replace('.', File.separatorChar)).getPath())).append(
                File.separator).append((String) node.getNodeData()).toString());
      } else if (((ClasspathNode) node.getParent().getParent()).getType() == 1) {
        ZipFile zf = null;
        try {
          // A package can carry its own archive location, which takes precedence over the archive
          // of the classpath entry.
          if (((PackageNode) node.getParent()).getJarLocation() != null)
            zf = new ZipFile(replace(((PackageNode) node.getParent()).getJarLocation()));
          else
            zf = new ZipFile(
                    replace((String) node.getParent().getParent().getNodeData()));
          // ZIP entry names always use '/', so package "a.b" with "C.class" looks up
          // "a/b/C.class".
          ZipEntry ze = zf.getEntry(new StringBuffer(String.valueOf(((String) node
                  .getParent().getNodeData()).replace('.', '/')))
                  .append('/').append((String) node.getNodeData()).toString());
          // The whole entry is buffered so classFile reads from memory. A read error yields null
          // and the node is left unexpanded.
          InputStream is = getByteArrayInputStream(zf.getInputStream(ze));
          if (is == null)
            return;
          classFile.read(new DataInputStream(is));
        } catch (IOException ioex) {
          Log.printDebug(ioex);
          // If opening or reading the archive fails, the node keeps its placeholder and stays
          // unexpanded.
          return;
        } finally {
          if (zf != null)
            try {
              zf.close();
            } catch (IOException e) {
            }
        }
      }
    } else {
      if (((ClasspathNode) node.getParent()).getType() == 3) {
        classFile.read(new StringBuffer(String.valueOf(new File(replace((String) node
                .getParent().getNodeData())).getPath())).append(File.separator)
                .append((String) node.getNodeData()).toString());
      } else if (((ClasspathNode) node.getParent()).getType() == 1) {
        ZipFile zf = null;
        try {
          zf = new ZipFile(replace((String) node.getParent().getNodeData()));
          // A class directly under an archive entry is named by its bare entry name, such as
          // "C.class".
          ZipEntry ze = zf.getEntry((String) node.getNodeData());
          InputStream is = getByteArrayInputStream(zf.getInputStream(ze));
          if (is == null)
            return;
          classFile.read(new DataInputStream(is));
        } catch (IOException ioex) {
          Log.printDebug(ioex);
          return;
        } finally {
          if (zf != null)
            try {
              zf.close();
            } catch (IOException e) {
            }
        }
      }
    }
    if (classFile == null)
      return;
    // Fields are added before methods, and every new node is appended after the placeholder.
    FieldInfo[] fi = classFile.getFields();
    MethodInfo[] mi = classFile.getMethods();
    for (int i = 0; i < fi.length; i++) {
      ClassFieldNode n = new ClassFieldNode(classFile, fi[i]);
      node.add(n);
    }
    for (int i = 0; i < mi.length; i++) {
      ClassFieldNode n = new ClassFieldNode(classFile, mi[i]);
      node.add(n);
    }

    // The placeholder was the first child, so removing index 0 leaves only the field and method
    // nodes.
    node.remove(0);
    node.setExpanded(true);
    expandNode(node);

  }

  /**
   * Copies the stream into memory in 1024-byte reads until read returns -1. It returns null
   * instead of a partial buffer if any read fails.
   */
  private ByteArrayInputStream getByteArrayInputStream(InputStream is) {
    ByteArrayOutputStream buff = new ByteArrayOutputStream(10240);
    byte[] abyte = new byte[1024];
    int c = 0;
    try {
      do {
        c = is.read(abyte);
        if (c != -1) buff.write(abyte, 0, c);
      } while (c != -1);
    } catch (IOException e) {
      return null;
    }
    return new ByteArrayInputStream(buff.toByteArray());
  }

  public boolean treeShouldCollapse(TreeExpansionEvent event) {
    return true;
  }//end treeShouldCollapse

  /**
   * Space toggles the check box of a selected top-level entry and consumes the key. Other keys and
   * other node kinds are ignored.
   */
  public void keyPressed(KeyEvent e) {
    if (getSelectedNode() instanceof ClasspathNode) {
      ClasspathNode data = (ClasspathNode)
              (getSelectedNode());
      if (data == null)
        return;
      int keyCode = e.getKeyCode();
      if (keyCode == e.VK_SPACE) {
        e.consume();

        // Toggle check box
        data.setSelected(!data.isSelected());
        repaint();
      }//end if
    }//end if
  }//end keyPressed

  public void keyTyped(KeyEvent e) {
  }//end keyTyped

  public void keyReleased(KeyEvent e) {
  }//end keyReleased

  public void mouseEntered(MouseEvent e) {
  }//end mouseEntered

  public void mouseExited(MouseEvent e) {
  }//end mouseExited

  /**
   * Toggles an entry's check box only when the press lands inside the check box area of its row.
   * It asks the renderer for the row's component to learn that area's width.
   */
  public void mousePressed(MouseEvent e) {
    Object o = e.getSource();
    if (!(o instanceof PTree))
      return;

    CClasspathTree tree = (CClasspathTree) o;

    // Find row number at click position.
    int row = tree.getRowForY(e.getY());
    // A negative row means the press was below the last row.
    if (row < 0)
      return;

    // Find tree node at click position.
    TreeNode node = tree.getNodeForRow(row);
    Object data = node.getNodeData();
    // Check if the data object is a selectable tree item.
    if (node instanceof ClasspathNode) {
      // Get tree cell renderer component for the clicked item.
      CSelectableCellComponent c = (CSelectableCellComponent) tree
              .getCellRenderer().getTreeCellRendererComponent(tree, node,
                      tree.getSelectionModel().getSelectedRow() == row,
                      tree.isExpanded(row), node.isLeaf(), row, true);
      // Compute width of the region with the check boxes.
      int width = c.getCheckWidth();

      // X is made relative to the left edge of the node's cell. For example, a press at x=45 on a
      // cell starting at x=40 gives 5, which toggles when the check area is wider than 5.
      int translatedX = e.getX() - (tree.getNodeRect(node)).x;

      if (translatedX > 0 && translatedX < width) {
        ((ClasspathNode) node).changeSelection();
        tree.repaint();
      }//end if
    }//end if
  }//end mousePressed

  public void mouseClicked(MouseEvent e) {
  }//end mouseClicked

  public void mouseReleased(MouseEvent e) {
  }//end mouseReleased

  // Classpath setter and getter

  public void setClasspath(String classpath) {
    // Replaces all entries with those parsed from the classpath string. Every entry starts
    // selected and unparsed, and the root is expanded so the entries are visible.
    TreeNodeImpl root = (TreeNodeImpl) treeModel.getRoot();
    root.removeAllChildren();

    // Split the classpath into entries and add each one to the tree
    String[] paths = ClassPath.getPaths(classpath);

    for (int i = 0; i < paths.length; i++) {
      ClasspathNode node = new ClasspathNode(paths[i], true);
      node.setType(replace(paths[i]), false);
      // Only directory (3) and archive (1) entries get a placeholder; other types have no children
      // and show as leaves.
      if ((node.getType() == 3) || (node.getType() == 1))
        node.add(new TreeNodeImpl("_temporary"));
      root.add(node);
    }//end for

    rebuildNodeData();
    expandNode(root);
  }//end setClasspath


  /**
   * Replaces all entries. A null or empty selection selects every path.
   */
  public void setClasspath(String[] paths, boolean[] selection) {
    TreeNodeImpl root = (TreeNodeImpl) treeModel.getRoot();
    root.removeAllChildren();

    if ((selection == null) || (selection.length == 0))
      // Split the classpath into entries and add each one to the tree
      for (int i = 0; i < paths.length; i++) {
        ClasspathNode node = new ClasspathNode(paths[i], true);
        node.setType(replace(paths[i]), false);
        if ((node.getType() == 3) || (node.getType() == 1))
          node.add(new TreeNodeImpl("_temporary"));
        root.add(node);
      }//end for
    else {
      // A single path with several flags is treated as a whole classpath string, and the flags are
      // applied by index to the entries it splits into.
      if ((paths.length == 1) && (selection.length > 1)) {
        setClasspath(paths[0]);
        setSelected(selection);
      } else {
        for (int i = 0; i < paths.length; i++) {
          ClasspathNode node;

          // Paths beyond the end of selection default to selected. For example, 3 paths with 2
          // flags select the third.
          try {
            node = new ClasspathNode(paths[i], selection[i]);
          } catch (java.lang.ArrayIndexOutOfBoundsException exc) {
            node = new ClasspathNode(paths[i], true);
          }

          node.setType(replace(paths[i]), false);
          if ((node.getType() == 3) || (node.getType() == 1))
            node.add(new TreeNodeImpl("_temporary"));
          root.add(node);
        }//end for
      }
    }
    rebuildNodeData();
    expandNode(root);
  }//end setClasspath


  /**
   * Sets the flag on the first entry whose path compares equal, and does nothing when none
   * matches.
   */
  public void setSelected(String path, boolean selection) {
    Enumeration e = getRoot().children();
    while (e.hasMoreElements()) {
      ClasspathNode node = (ClasspathNode) e.nextElement();
      if (comparePaths((String) node.getNodeData(), path)) {
        node.setSelected(selection);
        return;
      }//end if
    }//end while
  }//end setSelected


  /**
   * Applies flags by child index. If the array is shorter than the child list, the remaining
   * entries are left unchanged.
   */
  public void setSelected(boolean[] selection) {
    try {
      for (int i = 0; i < this.getRoot().getChildCount(); i++)
        ((ClasspathNode) this.getRoot().getChildAt(i)).setSelected(selection[i]);
    } catch (ArrayIndexOutOfBoundsException e) {
    }//end try catch

  }//end setSelected


  /**
   * Joins the raw, unsubstituted paths of the selected entries, each followed by
   * File.pathSeparator. For example, "a.jar" and "lib" selected give "a.jar:lib:" on Unix. Nothing
   * selected gives "".
   */
  public String getClasspath() {
    String classpath = new String("");
    for (int i = 0; i < this.getRoot().getChildCount(); i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      if (node.isSelected())
        classpath = new StringBuffer(String.valueOf(classpath))
                .append((String) node.getNodeData()).append(File.pathSeparator).toString();
    }//end for
    return classpath;
  }//end getClasspath


  /**
   * Same selection and order as getClasspath, returned as an array without separators.
   */
  public String[] getClasspathArray() {
    Vector classpath = new Vector();
    for (int i = 0; i < this.getRoot().getChildCount(); i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      if (node.isSelected())
        classpath.addElement((String) node.getNodeData());
    }//end for

    String[] paths = new String[classpath.size()];
    for (int i = 0; i < classpath.size(); i++) {
      paths[i] = (String) classpath.elementAt(i);
    }//end for
    return paths;
  }//end getClasspathArray


  /**
   * Raw paths of all entries in tree order, whether selected or not.
   */
  public String[] getAll() {
    String[] paths = new String[this.getRoot().getChildCount()];
    for (int i = 0; i < paths.length; i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      paths[i] = (String) node.getNodeData();
    }
    return paths;
  }//end getAll


  /**
   * Selection flags in the same order as getAll, so the two arrays can be passed back to
   * setClasspath(String[], boolean[]).
   */
  public boolean[] getSelected() {
    boolean[] result = new boolean[this.getRoot().getChildCount()];
    for (int i = 0; i < result.length; i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      result[i] = node.isSelected();
    }
    return result;
  }//end getSelected


  /**
   * Returns false both when the path is absent and when it is present but unselected; use hasPath
   * to tell the two apart.
   */
  public boolean isSelected(String path) {
    Enumeration e = getRoot().children();
    while (e.hasMoreElements()) {
      ClasspathNode node = (ClasspathNode) e.nextElement();
      if (comparePaths((String) node.getNodeData(), path))
        return node.isSelected();
    }//end while
    return false;
  }//end isSelected

  public boolean hasPath(String path) {
    Enumeration e = getRoot().children();
    while (e.hasMoreElements()) {
      ClasspathNode node = (ClasspathNode) e.nextElement();
      if (comparePaths((String) node.getNodeData(), path))
        return true;
    }//end while
    return false;
  }//end hasPath

  public ClasspathNode getNode(String path) {
    Enumeration e = getRoot().children();
    while (e.hasMoreElements()) {
      ClasspathNode node = (ClasspathNode) e.nextElement();
      if (comparePaths((String) node.getNodeData(), path))
        return node;
    }//end while
    return null;
  }//end getNode


  /**
   * Collects, without duplicates, the node data of each child of every selected entry.
   */
  public Vector getPackages() {
    Vector packages = new Vector();
    for (int i = 0; i < this.getRoot().getChildCount(); i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      if (node.isSelected()) {
        // A single child that is not a PackageNode is the placeholder of an unparsed entry, the
        // no-packages message, or a lone class, and is skipped.
        if ((node.getChildCount() == 1) && !(node.getChildAt(0) instanceof PackageNode))
          continue;
        for (int j = 0; j < node.getChildCount(); j++) {
          addToSet(packages, (String) node.getChildAt(j).getNodeData());
        }//end for
      }//end if
    }//end for
    return packages;
  }//end getPackages


  /**
   * Adds a selected entry unless an equal path already exists. rebuildNodeData runs even when
   * nothing was added.
   */
  public void addPath(String path) {
    if (!hasPath(path)) {
      ClasspathNode node = new ClasspathNode(path, true);
      node.setType(replace(path), false);
      if ((node.getType() == 3) || (node.getType() == 1)) {
        node.add(new TreeNodeImpl("_temporary"));
      }//end if
      getRoot().add(node);
    }//end if
    rebuildNodeData();
  }//end addPath

  public void addPath(String path, boolean selected) {
    if (!hasPath(path)) {
      ClasspathNode node = new ClasspathNode(path, selected);
      node.setType(replace(path), false);
      if ((node.getType() == 3) || (node.getType() == 1))
        node.add(new TreeNodeImpl("_temporary"));
      getRoot().add(node);
    }//end if
    rebuildNodeData();
  }//end addPath

  /**
   * selected must be at least as long as path, otherwise indexing it throws.
   */
  public void addPath(String[] path, boolean[] selected) {
    for (int i = 0; i < path.length; i++) {
      if (!hasPath(path[i])) {
        ClasspathNode node = new ClasspathNode(path[i], selected[i]);
        node.setType(replace(path[i]), false);
        if ((node.getType() == 3) || (node.getType() == 1))
          node.add(new TreeNodeImpl("_temporary"));
        getRoot().add(node);
      }//end if
    }//end for
    rebuildNodeData();
  }//end addPath

  public void addPath(String[] path) {
    for (int i = 0; i < path.length; i++) {
      if (!hasPath(path[i])) {
        ClasspathNode node = new ClasspathNode(path[i], true);
        node.setType(replace(path[i]), false);
        if ((node.getType() == 3) || (node.getType() == 1))
          node.add(new TreeNodeImpl("_temporary"));
        getRoot().add(node);
      }//end if
    }//end for
    rebuildNodeData();
  }//end addPath


  /**
   * Removes only the first matching entry; equality follows comparePaths.
   */
  public void removePath(String path) {
    Enumeration e = getRoot().children();
    while (e.hasMoreElements()) {
      ClasspathNode node = (ClasspathNode) e.nextElement();
      if (comparePaths((String) node.getNodeData(), path)) {
        getRoot().remove(node);
        rebuildNodeData();
        return;
      }//end if
    }//end while
  }//end removePath

  public void removePath(String[] path) {
    for (int i = 0; i < path.length; i++)
      removePath(path[i]);
  }//end removePath

  /**
   * Called on the event thread when a parse finishes; clears the flag and hides the dialog.
   */
  public void disposeDialog() {
    dialogFlag = false;
    if (warningDialog != null)
      warningDialog.setVisible(false);
  }//end disposeDialog

  // Thread for parsing a classpath entry (directory or archive)
  // Adds the found packages and classes as nodes of the classpath node
  //
  public static class ParseClasspathThread extends Thread implements ChangeListener {
    /**
     * Parses one classpath entry off the event thread and adds its PackageNodes and root-level
     * ClassNodes under this node through the tree model.
     */
    ClasspathNode node;
    /**
     * Length of the entry's path including a trailing separator, set by run before parsing and
     * used by searchClasses2 to strip the prefix. For example, "/cp" and "/cp/" both give 4.
     */
    int len;
    /**
     * Volatile because stateChanged sets it from another thread while run and the recursive search
     * poll it.
     */
    volatile boolean stopFlag;
    boolean expandNode;
    boolean addTemporary;
    Object dialogLock;
    /**
     * Root-level class names found in an archive, refilled by each parseClasspath call.
     */
    Vector classes;
    final private CClasspathTree tree;

    public void setStopFlag(boolean b) {
      stopFlag = b;
    }//end setStopFlag

    /**
     * Defaults to expanding the node after the parse and giving each class a placeholder child.
     */
    public ParseClasspathThread(final CClasspathTree tree, ClasspathNode _node) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      addTemporary = true;
      dialogLock = new Object();
      classes = new Vector();
      node = _node;
    }//end ParseClasspathThread constructor

    public ParseClasspathThread(final CClasspathTree tree, ClasspathNode _node, boolean expandNodeAfterParse, boolean addTemporaryNodesInClasses) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      addTemporary = true;
      dialogLock = new Object();
      classes = new Vector();
      node = _node;
      expandNode = expandNodeAfterParse;
      addTemporary = addTemporaryNodesInClasses;
    }//end ParseClasspathThread constructor

    public ParseClasspathThread(final CClasspathTree tree, ClasspathNode _node, boolean expandNodeAfterParse) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      addTemporary = true;
      dialogLock = new Object();
      classes = new Vector();
      node = _node;
      expandNode = expandNodeAfterParse;
    }//end ParseClasspathThread constructor

    public void setNode(ClasspathNode _node) {
      node = _node;
    }//end setNode

    /**
     * Parses the entry, adds the nodes found, swaps the placeholder for the results, marks the
     * node expanded and hides the dialog on the event thread. A cancel leaves the tree unchanged.
     */
    public void run() {
      // While the dialog flag is set, the thread waits up to 100 ms before parsing; nothing
      // notifies dialogLock, so this is only a delay.
      if (tree.dialogFlag)
        synchronized (dialogLock) {
          try {
            dialogLock.wait(100);
          } catch (java.lang.InterruptedException ex) {
          }
        }
      String classpath = tree.replace((String) node.getNodeData());
      if (classpath.endsWith(File.separator))
        len = classpath.length();
      else
        len = classpath.length() + 1;

      File clFile = new File(classpath);
      // Package names come back sorted, so package nodes are added in alphabetical order.
      String[] str = sortStrings(parseClasspath(clFile));

      TreeModel model = tree.getModel();
      // If parsing was cancelled return
      if (stopFlag)
        return;

      // Parse the classpath and display the package paths in the tree
      boolean foundClasses = false;
      // An empty name means the directory root itself holds matching class files.
      for (int i = 0; i < str.length; i++) {
        if (str[i].equals(""))
          foundClasses = true;
        else {
          PackageNode packageNode = new PackageNode(str[i]);
          model.addNodeInto(new TreeNodeImpl("_temporary"), packageNode);
          model.addNodeInto(packageNode, node);
        }
      }
      // Root classes of a directory are found by searchAndAddClasses; those of an archive were
      // already collected in classes by parseClasspath.
      if (foundClasses && clFile.isDirectory())
        searchAndAddClasses(node, clFile, model);
      if (clFile.isFile()) {
        for (int j = 0; j < classes.size(); j++) {
          ClassNode classNode = new ClassNode((String) classes.elementAt(j));
          if (addTemporary)
            model.addNodeInto(new TreeNodeImpl("_temporary"), classNode);
          model.addNodeInto(classNode, node);
        }
      }
      // Only the placeholder is left, so a message node is added; once the placeholder is removed,
      // the message remains as the only child.
      if (node.getChildCount() == 1)
        model.addNodeInto(new TreeNodeImpl(GuiResourceManager
                .getResourceString("no_packages", "There are no packages in this path")), node);

      try {
        // The placeholder was added before any results, so it is at index 0. The catch covers a
        // node with no children.
        model.removeNodeFromParent(node.getChildAt(0));
      } catch (ArrayIndexOutOfBoundsException e) {
      }//end try catch
      node.setExpanded(true);
      if (expandNode)
        tree.expandNode(node);
      // The dialog is hidden through the event thread because it is a GUI component.
      PGUIUtilities.invokeLater(new Runnable() {
        public void run() {
          tree.disposeDialog();
        }
      });
    }//end run

    // Return a vector of the packages in the
    // specified path.

    public Vector parseClasspath(File classpath) {
      // Returns dotted package names that contain matching classes, with "" standing for the root.
      // A path that does not exist gives an empty vector.
      classes.removeAllElements();
      Vector packages = new Vector();
      if (!classpath.exists())
        return packages;
      if (classpath.isDirectory()) {
        // Parse directory type classpath entry
        Vector temp = new Vector();
        // Unlike the len field, this has no trailing separator. For example, "/cp" gives 3, so the
        // dotted form ".cp.a.b" minus 3 characters leaves ".a.b".
        int len = classpath.getPath().length();
        searchClasses2(classpath, temp);
        for (int i = 0; i < temp.size(); i++) {
          try {
            packages.addElement(((String) temp.elementAt(i)).substring(len));
          } catch (java.lang.StringIndexOutOfBoundsException se) {
            packages.addElement(((String) temp.elementAt(i)).substring(len - 1));
          }//end try catch
          // Strips the leading dot left from the separator, so ".a.b" becomes "a.b".
          if (((String) packages.elementAt(i)).startsWith(".")) {
            String rs = ((String) packages.elementAt(i)).substring(1);
            packages.setElementAt(rs, i);
          }//end if
        }//end for
      } else {
        // Parse ZIP/JAR type classpath entry
        ZipFile file = null;
        try {
          file = new ZipFile(classpath);
          Enumeration e = file.entries();
          while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            // Archive packages come from entry names alone, without reading the class files.
            if (!(ze.isDirectory()) && ze.getName().endsWith(".class")) {
              String className = "";
              String path;
              try {
                path = ze.getName();
                int index = path.lastIndexOf('/');
                // Entry "a/b/C.class" gives path "a.b". A root entry "C.class" has no '/', so
                // substring(0, -1) throws and the path becomes "", which puts the class name in
                // classes.
                className = (index != -1) ? (path.substring(index)) : path;
                path = path.substring(0, index);
                path = path.replace('/', '.');
              } catch (java.lang.StringIndexOutOfBoundsException se) {
                path = "";
              }//end try catch
              while (path.startsWith("."))
                path = path.substring(1);
              if (!path.equals(""))
                tree.addToSet(packages, path);
              else classes.addElement(className);
            }//end if
          }//end while
        } catch (IOException e) {
        } finally {
          if (file != null) {
            try {
              file.close();
            } catch (IOException ex) {
            }
          }
        }
      }//end if

      return packages;
    }//end parseClasspath


    // Recursively collects the directories whose class files
    // really belong to the package matching the directory path
    private void searchClasses2(File path, Vector packages) {
      // Recurses through every subdirectory. A directory is recorded, with separators turned into
      // dots, once its first class file whose declared name matches its location is found; the
      // remaining files in it are not checked after that.
      if (stopFlag)
        return;
      boolean isPackage = false;
      String[] files = path.list();
      if (files == null)
        return;
      int i = 0;
      while ((i < files.length)) {
        File temp = new File(path, files[i]);
        if (temp.isDirectory()) {
          searchClasses2(temp, packages);
        } else if ((!isPackage) && (files[i].endsWith(".class"))) {
          String realPackage = getRealPackage(temp.getPath());

          // With len 4 for "/cp", "/cp/a/b/C.class" becomes "a/b/C.class", and dropping the
          // extension gives "a/b/C" to compare with the class's declared name.
          String posiblePackage = temp.getPath().substring(len).replace(File.separatorChar, '/');
          if (realPackage.equals(posiblePackage.substring(0, posiblePackage.lastIndexOf('.')))) {
            packages.addElement(path.getPath().replace(File.separatorChar, '.'));
            isPackage = true;
          }//end if
        }//end if
        i++;
      }//end while
    }//end searchClasses2

    /**
     * A null event is treated as a cancel: the dialog is hidden, the node is marked not expanded
     * and the stop flag is set, so run returns without touching the tree.
     */
    public void stateChanged(ChangeEvent e) {
      if (e == null) {
        tree.warningDialog.setVisible(false);
        node.setExpanded(false);

        stopFlag = true;
      }//end if
    }//end stateChanged


    /**
     * Adds ClassNodes for class files in the directory root whose declared name equals the file
     * name without its extension. For example, "C.class" must declare "C", so only classes with no
     * package match. The class filters must also accept the file.
     */
    private void searchAndAddClasses(ClasspathNode cpnode, File path, TreeModel model) {
      Vector result = new Vector();
      if (path.isDirectory()) {
        String[] classes = path.list(new ClassFilenameFilter());
        for (int i = 0; i < classes.length; i++) {
          if (stopFlag)
            return;

          String realPackage = getRealPackage(new File(path, classes[i])
                  .getPath());
          if (realPackage.equals(classes[i].substring(0, classes[i]
                  .lastIndexOf('.')))) {
            if (tree.fileAccepted(path, (String) node.getNodeData(), classes[i]))
              result.addElement(classes[i]);
          }//end if
        }//end for
      }//end if
      for (int i = 0; i < result.size(); i++) {
        ClassNode classNode = new ClassNode((String) result.elementAt(i));
        if (addTemporary)
          model.addNodeInto(new TreeNodeImpl("_temporary"), classNode);
        model.addNodeInto(classNode, cpnode);
      }//end for
    }//end searchAndAddClasses

  }//end class ParseClasspathThread

  // Thread for parsing Package type paths
  // Adds the classes of the package as ClassNodes
  public static class ParsePackageThread extends Thread implements ChangeListener {
    /**
     * Parses one package of a directory or archive entry off the event thread and adds a ClassNode
     * for each of its classes.
     */
    PackageNode node;
    boolean stopFlag;
    boolean addTempNodes;
    boolean expandNode;
    Object dialogLock;
    final private CClasspathTree tree;

    public void setStopFlag(boolean b) {
      stopFlag = b;
    }//end setStopFlag

    public ParsePackageThread(final CClasspathTree tree, PackageNode _node) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      dialogLock = new Object();
      node = _node;
      addTempNodes = true;
    }//end ParsePackageThread constructor

    public ParsePackageThread(final CClasspathTree tree, PackageNode _node, boolean _addTempNodes) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      dialogLock = new Object();
      node = _node;
      addTempNodes = _addTempNodes;
    }//end ParsePackageThread constructor

    /**
     * _addTempNodes controls whether classes get placeholder children; expandNodeAfterParse
     * controls whether run expands the node itself.
     */
    public ParsePackageThread(final CClasspathTree tree, PackageNode _node, boolean _addTempNodes, boolean expandNodeAfterParse) {
      this.tree = tree;
      stopFlag = false;
      expandNode = true;
      dialogLock = new Object();
      node = _node;
      addTempNodes = _addTempNodes;
      expandNode = expandNodeAfterParse;
    }//end ParsePackageThread constructor

    public void setNode(PackageNode _node) {
      node = _node;
    }//end setNode

    /**
     * Same sequence as the classpath thread's run: an optional delay, the parse, the cancel check,
     * adding sorted class nodes, removing the placeholder, marking the node expanded and hiding
     * the dialog.
     */
    public void run() {
      if (tree.dialogFlag)
        synchronized (dialogLock) {
          try {
            dialogLock.wait(100);
          } catch (java.lang.InterruptedException ex) {
          }
        }
      // parsePackage returns null when cancelled, which sortStrings turns into an empty array
      // before the stop check returns.
      String[] str = sortStrings(parsePackage(node));

      TreeModel model = tree.getModel();
      // If parsing was cancelled return
      if (stopFlag)
        return;

      // Display the classes of the package in the tree
      for (int i = 0; i < str.length; i++) {
        ClassNode classNode = new ClassNode(str[i]);
        if (addTempNodes)
          model.addNodeInto(new TreeNodeImpl("_temporary"), classNode);
        model.addNodeInto(classNode, node);
      }//end for

      // The placeholder is the first child because class nodes were appended after it.
      try {
        model.removeNodeFromParent(node.getChildAt(0));
      } catch (ArrayIndexOutOfBoundsException e) {
      }
      node.setExpanded(true);

      if (expandNode)
        tree.expandNode(node);
      PGUIUtilities.invokeLater(new Runnable() {
        public void run() {
          tree.disposeDialog();
        }
      });
    }//end run

    // Return a vector of the classes in the
    // specified package.
    private Vector parsePackage(PackageNode node) {
      // Returns the file names of the package's classes that pass the location check and the class
      // filters. An entry type other than 3 or 1 gives an empty vector.
      Vector result = new Vector();
      // Parse directory type classpath entry
      if (((ClasspathNode) node.getParent()).getType() == 3) {
        File directory = new File(tree.replace((String) node
                .getParent().getNodeData()), ((String) node.getNodeData())
                .replace('.', File.separatorChar));
        String[] classes = directory.list(new ClassFilenameFilter());
        for (int i = 0; i < classes.length; i++) {
          if (stopFlag)
            return null;
          String realPackage = getRealPackage(new File(directory, classes[i])
                  .getPath());

          // Package "a.b" and file "C.class" give "a/b/C" after the extension is dropped, which
          // must equal the declared name read from the file.
          String posiblePackage = ((String) node.getNodeData())
                  .replace('.', '/') + '/' + classes[i];
          if (realPackage.equals(posiblePackage.substring(0, posiblePackage
                  .lastIndexOf('.')))) {
            if (tree.fileAccepted(directory, (String) node.getNodeData(), classes[i]))
              result.addElement(classes[i]);
          }//end if
        }//end for
        // Parse ZIP/JAR type classpath entry
      } else if (((ClasspathNode) node.getParent()).getType() == 1) {
        ZipFile file = null;
        try {
          File source = null;
          if (node.getJarLocation() != null)
            source = new File(tree.replace(node.getJarLocation()));
          else
            source = new File(tree.replace((String) node
                    .getParent().getNodeData()));
          file = new ZipFile(source);
          // Entries are matched against the package in '/' form, so only classes directly in it
          // are kept and subpackages are excluded.
          String pack = ((String) node.getNodeData()).replace('.', '/');
          for (Enumeration e = file.entries(); e.hasMoreElements(); ) {
            if (stopFlag)
              return null;
            ZipEntry ze = (ZipEntry) e.nextElement();
            if (!(ze.isDirectory()) && ze.getName().endsWith(".class")) {
              try {
                String path = ze.getName();
                int lst = path.lastIndexOf('/');
                // "a/b/C.class" yields class "C.class" under path "a/b". A root entry has no '/',
                // so its substring throws and the entry is skipped.
                String className = path.substring(lst + 1);
                path = path.substring(0, lst);
                while (path.startsWith(".") || path.startsWith("/")) {
                  path = path.substring(1);
                }
                if (path.equals(pack)) {
                  if (tree.fileAccepted(source, (String) node.getNodeData(), className)) {
                    result.addElement(className);
                  }//end if
                }//end if
              } catch (java.lang.StringIndexOutOfBoundsException se) {
              }
            }//end if
          }//end for
        } catch (IOException ioex) {
        } finally {
          if (file != null)
            try {
              file.close();
            } catch (IOException e) {
            }

        }
      }//end if-else
      return result;
    }//end parsePackage

    public void stateChanged(ChangeEvent e) {
      if (e == null) {
        tree.warningDialog.setVisible(false);
        node.setExpanded(false);

        stopFlag = true;
      }//end if
    }//end stateChanged


  }//end class ParsePackageThread

  /**
   * Reads a class file from a stream the caller owns and leaves that stream open.
   */
  public static String getRealPackage(InputStream theInputStream) {
    return getRealPackage(null, theInputStream);
  }//end getRealPackage

  /**
   * Opens the named file, reads it and closes it.
   */
  public static String getRealPackage(String sFileName) {
    return getRealPackage(sFileName, null);
  }//end getRealPackage

  /**
   * Returns the class's declared name in internal form with '/' separators, such as "a/b/C", or ""
   * if anything goes wrong. It walks the constant pool into a table keyed by pool index, then
   * follows this_class to its Class entry and that entry to its Utf8 name.
   */
  private static String getRealPackage(String sFileName,
                                      InputStream theInputStream) {
    String res = "";
    int e = 1;
    Hashtable NamValues = new Hashtable();
    InputStream openedStream = null;
    try {
      fEx = false;

      // Only a stream opened here is recorded in openedStream, so only that one is closed in the
      // finally block.
      if (theInputStream == null)
        theInputStream = openedStream = new FileInputStream(sFileName);
      DataInputStream theStream = new DataInputStream(theInputStream);
      //check classfile magic
      int iMagicNr = theStream.readInt();

      //skip minor and major version
      theStream.readUnsignedShort();
      theStream.readUnsignedShort();

      //get constant pool len
      int CONSTANT_POOL_LEN = theStream.readUnsignedShort();

      // Pool indices start at 1 and the count is one more than the number of slots, so the loop
      // runs while e is below the count.
      int tag = theStream.readUnsignedByte();
      while (e < CONSTANT_POOL_LEN) {
        switch (tag) {
          case 1: //utf8
                {
            // readUTF reads a two-byte length and then modified UTF-8, which is how the class file
            // stores Utf8 constants.
            String str = theStream.readUTF();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Utf8", str);
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 3: //int
                {
            int iInt = theStream.readInt();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Integer", new Integer(iInt));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 4: //float
                {
            float fFloat = theStream.readFloat();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Float", new Float(fFloat));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          // Long and double constants take two pool slots, so the next index is filled with an
          // "Empty" marker to keep later indices aligned.
          case 5: //long
                {
            long lLong = theStream.readLong();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Long", new Long(lLong));
            NamValues.put(new Integer(e), theElement);
            NamValues.put(new Integer(e + 1),
                    new ConstantPoolFields("Empty", "Empty"));
            e += 2;
            break;
          }
          case 6: //double
                {
            double dDouble = theStream.readDouble();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Double", new Double(dDouble));
            NamValues.put(new Integer(e), theElement);
            NamValues.put(new Integer(e + 1),
                    new ConstantPoolFields("Empty", "Empty"));
            e += 2;
            break;
          }
          case 7: //class
                {
            int iPoolValue = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Class", new Integer(iPoolValue));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 8: //string
                {
            int iPoolValue = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("String", new Integer(iPoolValue));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 9: //field
                {
            int iPoolValue = theStream.readUnsignedShort();
            int iName_Type = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Field", new Integer(iPoolValue),
                            new Integer(iName_Type));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 10: //method
                {
            int iPoolValue = theStream.readUnsignedShort();
            int iName_Type = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Method", new Integer(iPoolValue),
                            new Integer(iName_Type));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 11: //interfaceMethod
                {
            int iPoolValue = theStream.readUnsignedShort();
            int iName_Type = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Method", new Integer(iPoolValue),
                            new Integer(iName_Type));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          case 12: //nameandtype
                {
            int iPoolValue = theStream.readUnsignedShort();
            int iName_Type = theStream.readUnsignedShort();
            ConstantPoolFields theElement =
                    new ConstantPoolFields("Name_type", new Integer(iPoolValue),
                            new Integer(iName_Type));
            NamValues.put(new Integer(e), theElement);
            e++;
            break;
          }
          // These kinds are not needed to resolve the class name, so their bytes are skipped and
          // only the index advances.
          case 15: //methodhandle
                {
            theStream.readUnsignedByte();
            theStream.readUnsignedShort();
            e++;
            break;
          }
          case 16: //methodtype
          case 19: //module
          case 20: //package
                {
            theStream.readUnsignedShort();
            e++;
            break;
          }
          case 17: //dynamic
          case 18: //invokedynamic
                {
            theStream.readUnsignedShort();
            theStream.readUnsignedShort();
            e++;
            break;
          }
        }
        // The next tag is read only while slots remain, so the stream stops exactly at the access
        // flags.
        if (e < CONSTANT_POOL_LEN)
          tag = theStream.readUnsignedByte();
      }
      //get class flags
      theStream.readUnsignedShort();

      //get class name
      int CLASS_NAME_IND = theStream.readUnsignedShort();

      // this_class points to a Class entry whose value is the pool index of the Utf8 name. A
      // malformed file fails here with an exception that ends up as "".
      ConstantPoolFields theElement =
              (ConstantPoolFields) (NamValues.get(new Integer(CLASS_NAME_IND)));
      Integer iI = (Integer) (theElement.value);
      theElement = (ConstantPoolFields) NamValues.get(iI);
      res = (String) (theElement.value);
      return res;
    } catch (java.lang.Exception ex) {

      res = "";
    } finally {
      if (openedStream != null)
        try {
          openedStream.close();
        } catch (IOException ex) {
        }
    }//end try-catch
    return res;
  }//end getRealPackage

  /**
   * One constant pool slot. value holds either the constant itself or a pool index, and index
   * holds the second index of two-index kinds.
   */
  public static class ConstantPoolFields {
    public String type;
    public java.lang.Object value = new java.lang.Object();
    public java.lang.Integer index;

    public ConstantPoolFields(String name, Object data) {
      type = new String(name);
      value = data;
    }//end ConstantPoolFields cinstructor

    public ConstantPoolFields(String name, Object data, Integer ind) {
      type = new String(name);
      value = data;
      index = ind;
    }//end ConstantPoolFields cinstructor

    public String getType() {
      return type;
    }//end getType

  }//end class ConstantPoolFields


  /**
   * Uses File.equals, which compares the pathnames as given, so "lib" and "./lib" differ. Whether
   * case counts depends on the platform.
   */
  protected boolean comparePaths(String path1, String path2) {
    return new File(path1).equals(new File(path2));
  }//end comparePaths

  /**
   * Marking the node not expanded before expanding it again sends the expansion through
   * treeShouldExpand's parse path instead of letting it pass straight through. A collapsed node is
   * only marked, so its next expansion parses.
   */
  public void refreshSelectedNode() {
    if (getSelectedNode() instanceof ClasspathNode) {
      ClasspathNode node = (ClasspathNode)
              (getSelectedNode());
      if (this.isExpanded(node)) {
        collapseNode(node);
        node.setExpanded(false);
        expandNode(node);
      } else
        node.setExpanded(false);
    }//end if
  }//end refreshSelectedNode

  /**
   * Same as refreshSelectedNode, but for any given node; nodes other than ClasspathNode are
   * ignored.
   */
  public void refreshNode(TreeNode node) {
    if (node instanceof ClasspathNode)
      if (this.isExpanded(node)) {
        collapseNode(node);
        ((ClasspathNode) node).setExpanded(false);
        expandNode(node);
      } else
        ((ClasspathNode) node).setExpanded(false);
  }//end refreshNode


  /**
   * The frame must be a PFrame, or the cast throws.
   */
  public void setParentFrame(Frame frame) {
    parent = (PFrame) frame;
  }//end setParentFrame

  /**
   * The selected node must be a ClasspathNode. Its path is replaced, its type is recomputed and
   * its contents are reset through nodeChanged.
   */
  public void updateSelectedNode(String newTxt) {
    ClasspathNode node = (ClasspathNode) getSelectedNode();
    node.setNodeData(newTxt);
    node.setType(replace(newTxt), true);
    node.setExpanded(false);

    nodeChanged(node);
  }//end updateSelectedNode

  /**
   * Returns an entry to its unparsed state: it is collapsed and emptied, its type is recomputed,
   * and a placeholder is re-added when the type is 3 or 1. The model is then told the node
   * changed.
   */
  public void nodeChanged(ClasspathNode node) {
    // If the node is currently expanded, collapse it
    collapseNode(node);
    // Remove the subnodes of the node
    node.removeAllChildren();

    // Re-parse the selected classpath
    node.setType(replace((String) node.getNodeData()), true);
    if ((node.getType() == 3) || (node.getType() == 1))
      node.add(new TreeNodeImpl("_temporary"));

    node.setExpanded(false);
    getModel().nodeChanged(node);
  }//end nodeChanged

  /**
   * Keeps insertion order while skipping elements already present by equals.
   */
  private void addToSet(Vector v, Object o) {
    if (!v.contains(o))
      v.addElement(o);
  }//end addToSet


  /**
   * Always trims; key substitution happens only when a constant manager has been set.
   */
  private String replace(String path) {
    if (constantManager != null) {
      return constantManager.replaceKeys(path.trim());
    } else {
      return path.trim();
    }//end if-else
  }//end replace

  /**
   * Adding the same filter twice has no effect.
   */
  public void addClassFileFilter(ClassFileFilter filter) {
    if (!classFileFilters.contains(filter))
      classFileFilters.addElement(filter);
  }//end addClassfileFilter


  public void removeClassFileFilter(ClassFileFilter filter) {
    classFileFilters.removeElement(filter);
  }//end removeClassFileFilter


  /**
   * A file is kept only when every filter accepts it, so an empty filter list accepts all files.
   */
  protected boolean fileAccepted(File f, String pack, String file) {
    for (Enumeration enumeration = classFileFilters.elements(); enumeration.hasMoreElements(); )
      if (!((ClassFileFilter) (enumeration.nextElement())).accept(f, pack, file))
        return false;
    return true;
  }//end fileAccepted


  /**
   * Null gives an empty array; otherwise the elements are copied into an array and sorted, and the
   * vector itself is left unchanged.
   */
  public static String[] sortStrings(Vector v) {
    if (v == null)
      return new String[0];

    String[] res = new String[v.size()];
    v.copyInto(res);
    StringOrderedSet.quickSort(res, 0, res.length);
    return res;
  }//end sortStrings


  /**
   * Reparses each entry whose substituted path no longer equals the node's currentPath, for
   * example after the constant manager's keys change.
   */
  public void updatePaths() {
    for (int i = 0; i < this.getRoot().getChildCount(); i++) {
      ClasspathNode node = (ClasspathNode) this.getRoot().getChildAt(i);
      if (!node.currentPath.equals(replace((String) node.getNodeData())))
        nodeChanged(node);
    }
  }//end updatePaths

}//end class CClasspathTree

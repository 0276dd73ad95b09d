/*
 * Classpath tree shown in a combo box popup for picking a class, interface or package by name.
 * Classpath entries and packages are filled by background parse threads started from
 * treeShouldExpand and tracked in activeThreads, and hiding the popup stops them through
 * cancelParsing. Acting as its own ClassFileFilter, accept reads each class file header from a
 * directory or archive and keeps only entries that match filterType and, for classes, the optional
 * superclass. Enter or a mouse click turns the selected node into a qualified name and sends it to
 * the registered ItemListeners as an ItemEvent.
 */
package com.zalnoren.gui.classcombo;

import com.zalnoren.gui.CClassComboBox;
import com.zalnoren.gui.CClasspathTree;
import com.zalnoren.gui.cptree.ClassFileFilter;
import com.zalnoren.gui.cptree.ClassNode;
import com.zalnoren.gui.cptree.ClasspathNode;
import com.zalnoren.gui.cptree.PackageNode;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectable;
import com.zalnoren.pgui.event.MouseInputAdapter;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.security.classgenerator.ClassFile;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassComboTree extends CClasspathTree implements
    ComboBoxItemSelectable, PopupMenuListener, ClassFileFilter {

  protected PComboBox comboBox;

  protected Hashtable activeThreads = new Hashtable(); // parsing threads per node, kept so that parsing can be cancelled

  /**
   * Name of a required superclass for CLASS_TYPE filtering, where null lets any class pass.
   * superClass caches the loaded Class and is cleared whenever the name changes.
   */
  protected String superClassName = null;
  protected Class superClass = null;

  /**
   * Holds INTERFACE_TYPE or CLASS_TYPE; any other value makes accept and classAccept let every
   * class through.
   */
  protected int filterType;
  /**
   * allowPackages and allowPackagesAndClasses each let a selected package node send its name;
   * class nodes are sent in either case.
   */
  protected boolean allowPackages = false;
  protected boolean allowPackagesAndClasses = false;
  /**
   * Modifier bits that a click must carry to make a selection; zero lets every click through.
   */
  protected int modifierMask = 0;

  /**
   * Constant, which indicates interface type filter
   */
  public static final int INTERFACE_TYPE = 1;
  /**
   * Constant, which indicates class type filter
   */
  public static final int CLASS_TYPE = 2;

  public static final int VISIBLE_ROWS = 10;

  public ClassComboTree(PComboBox box, int filterType) {
    super();

    this.comboBox = box;
    this.filterType = filterType;
    setCellRenderer(new ClasspathRenderer(this));
    // Hiding the popup cancels any running parse threads through popupMenuWillHide.
    comboBox.getComboPopup().addPopupMenuListener(this);

    MouseHandler mh = new MouseHandler(this);
    addMouseListener(mh);
    addMouseMotionListener(mh);

    // Registers the tree itself as class file filter, so accept decides which classes are shown.
    addClassFileFilter(this);

    ToolTipManager.sharedInstance().registerComponent(this);
    comboBox.setVisibleRows(VISIBLE_ROWS);
  }

  public void setSuperClassName(String name) {
    this.superClassName = name;
    this.superClass = null;
  }

  //  ===============          ItemSelectable METHODS          ===============
  public void addItemListener(ItemListener l) {
    listenerList.add(ItemListener.class, l);
  }

  public PComponent getComponent() {
    return this;
  }

  public int getSelectedItemIndex() {
    return getSelectedRow();
  }

  public Object[] getSelectedObjects() {
    Object[] selected = new Object[1];
    // The array always has exactly one element, holding whatever getSelectedNode returns.
    selected[0] = super.getSelectedNode();

    return selected;
  }

  public void removeItemListener(ItemListener l) {
    listenerList.remove(ItemListener.class, l);
  }

//=================================  	METHODS	================================
  public void setElements(Vector elements) {
    // ignore the rest of the data
    if (elements != null && elements.size() > 0
        && elements.elementAt(0) instanceof TreeNode) {
      // Only the first element is used, and only when it is a TreeNode; otherwise the model's root
      // stays as it was.
      getModel().setRoot((TreeNode)elements.elementAt(0));
    }
  }

  public boolean setSelectedItemIndex(int index) {
    // This always returns false. It acts only when the combo editor has focus and the popup is
    // hidden: it opens the popup, moves focus to the tree and selects the row if the index is in
    // range, so index 12 in a 10-row tree opens the popup without selecting anything.
    if (((PComponent)comboBox.getComboBoxEditor()).hasFocus()) {
      if (comboBox.isPopupVisible())
        return false;
      else {
        comboBox.showComboPopup();
        requestFocus();

        if (index > -1 && index < getRowCount()) {
          selectRow(index);
        }

        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Sets the number of expanded rows in the combo.
   *
   * @param visible number of expanded rows in the combo box.
   */
  public void setVisibleRows(int visible) {
    // Only the height is set, as rows times row height: 10 rows of 18 pixels give 180.
    preferredViewportSize = new Dimension(0, visible * getRowHeight());
    revalidate();
  }

  /**
   * Allows to prevent expanding of the classes nodes
   *
   * @param event the expansion event
   * @return  boolean
   */
  public boolean treeShouldExpand(TreeExpansionEvent event) {
    // Classpath and package nodes open at once only if they have been expanded before. Otherwise a
    // parse thread is started, unless a live one already exists for the node, and the expansion is
    // refused for now. Class nodes never expand, and any other node always does.
    if (event.getNode() instanceof ClasspathNode) {
      ClasspathNode theNode = (ClasspathNode)event.getNode();
      // this node has been already expanded so just show it:
      if (theNode.hasExpanded())
        return true;
      // otherwise begin thread that will parse the classpath entry
      Thread alreadyRunningThread = (Thread)activeThreads.get(theNode);
      // A finished thread left in the table is replaced by a new one for the same node.
      if (alreadyRunningThread != null && alreadyRunningThread.isAlive())
        // in case the thread is alive (not finished) do nothing
        return false;
      // in other case - start a new one
      ParseClasspathThread pc = new ParseClasspathThread(this, theNode, true,
          false);
      activeThreads.put(theNode, pc);
      pc.start();
      return false;
    } else if (event.getNode() instanceof ClassNode) {
      return false;
    } else if (event.getNode() instanceof PackageNode) {
      PackageNode theNode = (PackageNode)event.getNode();
      // this node has been already expanded so just show it:
      if (theNode.hasExpanded())
        return true;
      // otherwise begin thread that will parse the package
      Thread alreadyRunningThread = (Thread)activeThreads.get(theNode);
      if (alreadyRunningThread != null && alreadyRunningThread.isAlive())
        // in case the thread is alive (not finished) do nothing
        return false;
      // in other case - start a new one
      ParsePackageThread pp = new ParsePackageThread(this, theNode, false);
      activeThreads.put(theNode, pp);
      pp.start();
      return false;
    }
    return true;
  }

  /**
   * Cancels all currently running threads which parse a JAR/ZIP file for
   * constant pool information.
   */
  public void cancelParsing() {
    // Each live thread only has its stop flag set, and the method returns without waiting for it;
    // clearing the table lets later expansions start new threads.
    Enumeration threads = activeThreads.elements();
    while (threads.hasMoreElements()) {
      Thread thread = (Thread)threads.nextElement();
      // in case the thread is alive ask it to cancel the current processing
      if (thread.isAlive()) {
        if (thread instanceof ParseClasspathThread)
          ((ParseClasspathThread)thread).setStopFlag(true);
        else if (thread instanceof ParsePackageThread)
          ((ParsePackageThread)thread).setStopFlag(true);
      }
    }
    activeThreads.clear();
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      if (comboBox.isPopupVisible()) {
        hidePopup();
        // The event is consumed so the Escape that closes the popup is not handled again
        // elsewhere; Escape with the popup hidden is left alone.
        e.consume();
      }
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Returns the thread which parses current target of the passed node
   * @param node - the node which thread is requested
   */
  public Thread getThreadForNode(TreeNode node) {
    // Returns null if no thread was started for the node or if cancelParsing has cleared the
    // table; a returned thread may already have finished.
    return (Thread)activeThreads.get(node);
  }

  public void updateUI() {
    super.updateUI();
    // After a UI change the keyboard bindings are registered again and the viewport height is
    // recomputed from the current row height.
    installKeyboardActions();
    setVisibleRows(VISIBLE_ROWS);
  }

  protected void installKeyboardActions() {
    // Old Enter and Escape bindings are removed before Enter is bound to FireAction and Escape to
    // EscAction.
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,
        false));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
        false));

    registerKeyboardAction(new FireAction(), KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER, 0, false), 0);
    registerKeyboardAction(new EscAction(), KeyStroke.getKeyStroke(
        KeyEvent.VK_ESCAPE, 0, false), 0);
  }

  protected class FireAction implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      nodeSelected(evt);
    }
  }

  protected class EscAction implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      hidePopup();
    }
  }

  protected void hidePopup() {
    if (comboBox != null) {
      comboBox.hideComboPopup();
      // Focus goes back to the combo box once the popup is closed.
      comboBox.requestFocus();
    }
  }

  protected void fireItemEvent(ItemSelectable is, int stateChange, Object item,
      int option) {
    ItemEvent ie = new ItemEvent(is, stateChange, item, option);
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ItemListener.class) {
        ((ItemListener)listeners[i + 1]).itemStateChanged(ie);
      }
    }
  }

//---------------------------   MOUSE HANDLER   ---------------------------
  protected static class MouseHandler extends MouseInputAdapter {
    final ClassComboTree tree;

    protected MouseHandler(ClassComboTree tree) {
      this.tree = tree;
    }

    public void mouseDragged(MouseEvent e) {

      Point p = e.getPoint();

      // Dragging selects the row nearest the pointer's y, so the selection follows the mouse.
      int row = tree.getClosestRowForY(p.y);
      tree.selectRow(row);

    }

    public void mouseClicked(MouseEvent e) {
      if (tree.modifierMask != 0) {
        // When a mask is set, a click that carries none of its modifier bits is ignored.
        if ((e.getModifiers() & tree.modifierMask) == 0) {
          return;
        }
      }
      TreeNode node = tree.getNodeForXY(e.getX(), e.getY());

      // Clicks outside any node do nothing.
      if (node == null) {
        return;
      }

      tree.nodeSelected(e);

    }

  }

//==============================  PopupMenuListener METHODS 	==========================
  public void popupMenuCanceled(PopupMenuEvent e) {
  }

  public void popupMenuWillHide(PopupMenuEvent e) {
    cancelParsing();
  }

  public void popupMenuWillShow(PopupMenuEvent e) {
  }

  public boolean accept(final File source, String pack, String file) {

    // pack "java.util" and file "Vector.class" give "java.util.Vector", which is used only if the
    // class file cannot be read.
    String className = new StringBuffer().append(pack).append(".").append(
        file.substring(0, file.lastIndexOf("."))).toString();

    // filter based on final and interface status
    final ClassFile cf = new ClassFile();

    try {
      if (source.isDirectory()) {
        // For a directory, file is looked up directly under source, without adding the package
        // path.
        File f = new File(source, file);
        FileInputStream fis = new FileInputStream(f);
        try {
          cf.read(new DataInputStream(fis));
        } finally {
          try {
            fis.close();
          } catch (IOException ex) {
          }
        }
      } else { // Handle Archive Tree Types

        ZipFile zf = null;
        try {
          zf = new ZipFile(source);
          // In an archive the entry name is built from the package, giving
          // "java/util/Vector.class" for the example above.
          String s = new StringBuffer().append(pack.replace('.', '/')).append(
              "/").append(file).toString();
          ZipEntry ze = zf.getEntry(s);
          InputStream is = zf.getInputStream(ze);
          is = getByteArrayInputStream(is);
          cf.read(new DataInputStream(is));
        } finally {
          try {
            if (zf != null) {
              zf.close();
            }
          } catch (IOException ex) {
          }
        }
      }
    } catch (Throwable t) {
      // Any Throwable while reading, such as an unreadable or malformed file, falls back to
      // loading the class by name.
      return classAccept(className);
    }

    // Filtering uses the access flags read from the class file, and unknown filter types accept
    // everything.
    switch (filterType) {
    case INTERFACE_TYPE:
      // 0x200: interface access flag
      if ((cf.accessFlags & 0x200) != 0) {
        return true;
      }
      return false;
    case CLASS_TYPE:
      // 0x200: interface, 0x10: final access flag
      boolean accept = ((cf.accessFlags & 0x200) == 0
          && (cf.accessFlags & 0x10) == 0);
      // The superclass test runs only for classes that passed the flag test, and a class whose own
      // name equals superClassName is accepted.
      if (superClassName != null && accept) {
        if (cf.constantPool.getClass(cf.thisClass).equals(superClassName)) {
          accept = true;
        } else {
          accept = hasSuperClass(cf, superClassName, superClass);
        }
      }
      return accept;
    default:
      return true;
    }
  }

  private boolean hasSuperClass(ClassFile cf, String superClassName,
      Class superClass) {
    // A superclass index of 0 means the class has no superclass, as for java.lang.Object in the
    // class file format.
    if (cf.superClass == 0) {
      return false;
    }
    String csc = cf.constantPool.getClass(cf.superClass);
    if (superClassName.equals(csc)) {
      return true;
    }
    // Past a direct name match, both classes are loaded through CClassComboBox's class loader and
    // isAssignableFrom covers deeper ancestors; a class that cannot be loaded gives false after
    // its stack trace is printed.
    try {
      Class cls = CClassComboBox.getClassLoader().loadClass(csc);
      if (superClass == null) {
        superClass = CClassComboBox.getClassLoader()
            .loadClass(superClassName);
      }
      return superClass.isAssignableFrom(cls);
    } catch (ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
    }
    return false;
  }

  private ByteArrayInputStream getByteArrayInputStream(InputStream is) {
    // Copies in 1024-byte chunks until end of stream; an IOException stops the copy and keeps the
    // bytes read so far.
    ByteArrayOutputStream buff = new ByteArrayOutputStream(10240);
    byte[] buff2 = new byte[1024];
    int c;
    try {
      do {
        c = is.read(buff2);
        if (c != -1) {
          buff.write(buff2, 0, c);
        }
      } while (c != -1);
    } catch (IOException ioe) {
    }
    return new ByteArrayInputStream(buff.toByteArray());
  }

  protected void nodeSelected(AWTEvent e) {
    Object item = getSelectedNode();
    
    if (item == null) {
      return;
    }

    if (item instanceof ClassNode) {
      TreeNode node = (TreeNode)item;
      // A class node "Vector.class" under a package node "java.util" gives "java.util.Vector", and
      // one directly under a classpath entry or the root gives just "Vector".
      String s = ((String)node.getNodeData()).trim();

      if (s.endsWith(".class")) {
        // strip the extension for archived files
        s = s.substring(0, s.lastIndexOf("."));
      }
      TreeNode parent = node.getParent();
      if (parent != null && parent.getLevel() != 0 && !(parent instanceof ClasspathNode)) {
        // prepend the package only when the class is not in the root package
        s = new StringBuffer().append(
            (String)parent.getNodeData()).append(".").append(s)
            .toString();
      }

      fireItemEvent((ItemSelectable)e.getSource(), 0, s, ItemEvent.SELECTED);

    } else if (allowPackagesAndClasses && !(item instanceof ClasspathNode) && ((item instanceof PackageNode))) {

      // Package
      TreeNode node = (TreeNode)item;
      // Package names are sent trimmed and otherwise unchanged; allowPackagesAndClasses is tested
      // first, and other node types send nothing.
      String s = ((String)node.getNodeData()).trim();
      fireItemEvent((ItemSelectable)e.getSource(), 0, s, ItemEvent.SELECTED);

    } else if (allowPackages && ((item instanceof PackageNode))) {

      // Package
      TreeNode node = (TreeNode)item;
      String s = ((String)node.getNodeData()).trim();
      fireItemEvent((ItemSelectable)e.getSource(), 0, s, ItemEvent.SELECTED);
    }
  }

  protected boolean classAccept(String className) {

    Class c;
    {
      try {
        // A class that cannot be loaded is rejected; otherwise the same type test as in accept is
        // made through reflection, without the superclass check.
        c = CClassComboBox.getClassLoader().loadClass(className, true);
      } catch (ClassNotFoundException e) {
        return false;
      }
    }

    switch (filterType) {
    case INTERFACE_TYPE:
      return c.isInterface();
    case CLASS_TYPE:
      return (!c.isInterface() && !Modifier.isFinal(c.getModifiers()));
    default:
      return true;
    }
  }

  public void setAllowPackages(boolean allowPackages) {
    this.allowPackages = allowPackages;
  }

  public boolean getAllowPackages() {
    return allowPackages;
  }

  public void setAllowPackagesAndClasses(boolean allowPackagesAndClasses) {
    // Setting this option either way clears allowPackages, while setAllowPackages leaves this flag
    // unchanged.
    this.allowPackages = false;
    this.allowPackagesAndClasses = allowPackagesAndClasses;
  }

  public boolean getAllowPackagesAndClasses() {
    return allowPackagesAndClasses;
  }

}

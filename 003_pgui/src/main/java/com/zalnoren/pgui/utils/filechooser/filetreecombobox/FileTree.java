package com.zalnoren.pgui.utils.filechooser.filetreecombobox;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.combobox.ComboBoxTree;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.Cookie;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSystem;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

/**
*   The FileTree represents the tree within the FileTreeComboBox.
*/
public class FileTree extends ComboBoxTree implements TreeSelectionListener,
    TreeShouldExpandListener {

   /**
    * The root node data type.
    */
    public static FileTreeNodeType roottype = new FileTreeNodeType("Computer", true);

   /**
    * The root node of this tree.
    */
    public static TreeNodeImpl rootnode = new TreeNodeImpl(roottype);

   /**
    * The TreeModel used by this tree.
    */
    protected TreeModelImpl fileTreeModel;

   /**
    * The PComboBox which this tree is inserted in.
    */
    protected PComboBox combo;

   /**
    * The Cookie corresponding to this tree.
    */
    protected Cookie treeCookie;

   /**
    * The file chooser sharing this tree's file system.
    */
    protected PFileChooser fileChooser;

   /**
    * This FileTree's file system.
    */
    protected FileSystem fileSystem;

   // flag set when expanding a node leaves it without children
   boolean allNodesRemoved = false;

   // Methods used for network stuff.
   Method parseNetRoot;
   Method parseNet;
   boolean networkInit = false;

   /**
    * Looks up the optional network helpers by reflection once. If the class or either method is
    * missing, the fields stay null and later network expansions fail silently inside their catch
    * blocks.
    */
   public void initializeNetwork() {

      if (!networkInit) {

         try {

            Class clazz = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");

            if (clazz != null) {

               // The parameter lists must match the helper's static method signatures exactly, or
               // getMethod throws and network support stays off.
               parseNetRoot = clazz.getMethod("parseNetRoot", new Class[] {FileTree.class, TreeModel.class, TreeNode.class});
               parseNet = clazz.getMethod("parseNet", new Class[] {FileTree.class, TreeModel.class, TreeNode.class, PFileChooser.class});
            }

         } catch (Throwable e) {

         }

         // Set even when loading failed, so the lookup is never retried.
         networkInit = true;
      }

   }

   /**
    * Constructs a FileTree using the specified combo box and file chooser.
    * @param combo The PComboBox where this tree is set.
    * @param fileChooser A file chooser sharing the same file system with
    *  this tree.
    */
    public FileTree(PComboBox combo, PFileChooser fileChooser) {

      super(combo);
      this.combo = combo;
      this.fileChooser = fileChooser;
      fileSystem = fileChooser.getFileSystem();
      // Relies on ComboBoxTree creating a TreeModelImpl, since the removal and insertion calls
      // below need that type.
      fileTreeModel = (TreeModelImpl)getModel();
      addTreeSelectionListener(this);
      addTreeShouldExpandListener(this);
      // Needed so processFocusEvent is called even though no FocusListener is registered.
      enableEvents(AWTEvent.FOCUS_EVENT_MASK);

      initializeNetwork();

   }

   protected void processFocusEvent(FocusEvent e) {

      super.processFocusEvent(e);

      // The cell renderer's opacity depends on whether the tree has focus, so rows are repainted
      // to pick up the change.
      if (e.getID() == FocusEvent.FOCUS_GAINED) {
         repaint();
      }

   }

   public void valueChanged(TreeSelectionEvent e) {

      if (e != null) {

         TreeNode node = e.getNode();

         if (node != null) {

            scrollNodeToVisible(node);
         }

      }

   }

   /**
    * Fills a node's children before it opens. Returns false, vetoing the expansion, only when
    * parsing left the node without children.
    */
   public boolean treeShouldExpand(TreeExpansionEvent e) {

      TreeNode treenode = e.getNode();

      if (treenode != null) {
         boolean network = false;

         TreeNode[] path = treenode.getPath();

         // path[0] is the root, so path[1] is the top-level entry this node lies under. Folders
         // under "Network" go to the network helpers.
         if (path != null && path.length >= 2) {

            if (path[1].getNodeData().toString().equalsIgnoreCase("Network")) {
               network = true;
            }

         }

         FileTreeNodeType ftnt = (FileTreeNodeType)treenode.getNodeData();

         // The wait cursor is shown only while the popup is open, and only by the call that finds
         // it not yet set. Only that call switches back at the end.
         boolean showCursor = combo.isPopupVisible() &&
            !Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR).
            equals(fileChooser.getCursors());


         if (showCursor) {
            fileChooser.setCursors(Cursor.
               getPredefinedCursor(Cursor.WAIT_CURSOR));
         }

         // clear the nofications about empty nodes from the last expanding
         allNodesRemoved = false;

         // The flag was just cleared, so only wasParsed decides here. In this class only the
         // network branches set wasParsed, so plain folders are re-read on every expansion.
         if (ftnt.wasParsed && !allNodesRemoved) {

            fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return true;
         }

         // Network handling.
         if (ftnt.name.equals("Network") ||
             ftnt.type.equals("Workgroups") ||
             ftnt.name.equals("Workgroups")) {

            // A blank first child is the placeholder that made the node expandable. It goes back
            // to the Recycler before real children are added.
            if (treenode.getChildCount() > 0) {

               if (treenode.getChildAt(0).getNodeData().toString().equals("")) {
                    TreeNode n = treenode.getChildAt(0);
                    fileTreeModel.removeNodeFromParent(n);
                    Recycler.recycle(n);

               }

            }

            try {

               Object[] params = new Object[] {this, fileTreeModel, treenode};

               // The helper is static, hence the null receiver. If it was not loaded, the
               // resulting exception is swallowed and the node gets no real children.
               parseNetRoot.invoke(null, params);

            } catch (Throwable e1) {

            }

            // Marked even on failure, so a network node is listed at most once.
            ftnt.wasParsed = true;

         } else if (ftnt.type.equals("Server") ||
                    ftnt.type.equals("Folder") && network) {

            // fake node check
            if (treenode.getChildCount() > 0) {

               if (treenode.getChildAt(0).getNodeData().toString().trim().equals("")) {

                  TreeNode n = treenode.getChildAt(0);
                  fileTreeModel.removeNodeFromParent(n);
                  Recycler.recycle(n);
               }

            }

            try {

               Object[] params = new Object[] {this, fileTreeModel, treenode, fileChooser};

               parseNet.invoke(null, params);

            } catch (Throwable e1) {

            }

            ftnt.wasParsed = true;

         } else {

            // fake node check
            if (treenode.getChildCount() > 0) {

               if (treenode.getChildAt(0).getNodeData().toString().trim().equals("")) {
                  TreeNode n = treenode.getChildAt(0);
                  fileTreeModel.removeNodeFromParent(n);
                  Recycler.recycle(n);
               }

            }

            // Lists one level only. Each new child gets its own placeholder and is listed when it
            // is expanded in turn.
            parse(treenode, 1);

         }

         if (showCursor) {
            fileChooser.setCursors(Cursor.
               getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }

      }

      if (allNodesRemoved) {

         return false;
      }

      return true;

   }

   public boolean treeShouldCollapse(TreeExpansionEvent e) {

      return true;

   }

   /**
    * Parses the folders within a specified node when <code>max_level</code>
    * is positive.
    * @param node The parent node to be parsed.
    * @param max_level Parsing is done only if this is greater than zero.
    */
    public void parse(TreeNode node, int max_level) {

      FileObject[] fo = null;

      // Zero or a negative max_level does nothing.
      if (max_level > 0) {

            int k = node.getChildCount();
            TreeNode[] path = node.getPath();
            StringBuffer sb = new StringBuffer();

            // Skips the root at index 0. No separator goes between the first two elements, so the
            // top-level name must already end with one: root, "/", "usr", "lib" gives "/usr/lib".
            // For the root itself the path is "".
            for(int i = 1; i < path.length; i++) {

               if(i > 2) {

                 sb.append(File.separator);
               }

               sb.append(path[i].getNodeData());
            }

            FileObject file = fileSystem.getFile(sb.toString());

            try {

               // A listing error is ignored and treated like an empty folder.
               if (file.exists()) {

                  fo = file.list();
               }

            } catch (FileChooserException e1) {

            }

            int len = fo == null ? 0 : fo.length;

            if (fo == null || len == 0) {

               // The root's children are never removed here. For any other node, an empty or
               // unreadable listing clears all children, and the expansion is then vetoed.
               if (node != rootnode && k > 0) {
                  //remove existing nodes
                  for (int i = k - 1; i >= 0; i--) {

                     TreeNode fo_node = node.getChildAt(i);
                     fileTreeModel.removeNodeFromParent(fo_node);
                  }

               }

               if (node.getChildCount() == 0) {

                  allNodesRemoved = true;
               }

               return;
            }

            Vector tempfiles = new Vector();
            // keep only the directories
            FileObject[] files;

            // Only directories become nodes. Plain files are left out of this tree.
            for(int i = 0; i < len; i++) {
               if (fo[i].isDirectory()) {

                  tempfiles.addElement(fo[i]);
               }
            }

            FileObject[] files2 = new FileObject[tempfiles.size()];
            tempfiles.copyInto(files2);
            files = files2;
            len = files.length;

            if (len == 0) {

               // there is no children - all nodes have been removed
               allNodesRemoved = true;
            }

            int cNodes = node.getChildCount();

             // Stale children are pruned only when there are fewer directories than children, and
             // never under the root. The loop walks backwards so a removal does not shift children
             // still to be visited.
             if (len < cNodes && node != rootnode) {
                //remove existing nodes
                for (int i = cNodes - 1; i >= 0; i--) {
                  // exists stays true when no directory has this child's asString, and such a
                  // child is removed.
                  boolean exists = true;
                  for (int j = len - 1; j >= 0; j--) {
                     FileTreeNodeType ftnt =
                        (FileTreeNodeType)((TreeNodeImpl)node.getChildAt(i)).getNodeData();

                     if (ftnt.asString.equals(files[j].getName())) {
                        exists = false;
                     }
                  }

                  if (exists) {
                     fileTreeModel.removeNodeFromParent(node.getChildAt(i));
                  }

                  if (node.getChildCount() == 0) {

                     allNodesRemoved = true;
                  }

               }

            }

            // Adds each directory that has no child with the same asString (case-sensitive). It
            // goes at its sorted place, with a placeholder child so it shows an expand handle.
            for(int i = 0; i < len; i++) {

               boolean exists = false;

               if (node.getChildCount() > 0) {

                  for (int j = 0; j < node.getChildCount(); j++) {

                     FileTreeNodeType ftnt =
                        (FileTreeNodeType)((TreeNodeImpl)node.getChildAt(j)).getNodeData();

                     if (ftnt.asString.
                         equals(files[i].getName()))

                        exists = true;

                  }

               }

               if (!exists) {

                  // Built from the bare name, so asString matches getName() in the comparisons
                  // above.
                  FileTreeNodeType ftnt = new FileTreeNodeType(files[i].getName());
                  TreeNodeImpl tn = new TreeNodeImpl(ftnt);

                  int place = findPlaceToInsert(node, tn);

                  TreeNode fakeNode = createFakeChild();

                  fileTreeModel.addNodeInto(fakeNode, tn);

                  fileTreeModel.
                     insertNodeInto(tn, node, place);

               }

            }

      }

   }


   /**
    * Find the place where to insert a TreeNodeImpl within the children
    * of the specified node. The children implicitely are sorted in
    * alphabetical order.
    * @return the index where the new node could be inserted.
    */
    public int findPlaceToInsert(TreeNode parent, TreeNode newChild) {

      // Compares lower-cased toString values, so the order ignores case. Returns the first index
      // whose name sorts after the new one, or else the child count. With children "alpha" and
      // "Gamma", a new "beta" gets index 1. A name equal to an existing one goes after it.
      String newName = newChild.getNodeData().toString().toLowerCase();
      int childCount = parent.getChildCount();
      int place = childCount;

      for(int j = 0; j < childCount; j++) {

         String childName = parent.getChildAt(j).getNodeData().toString().toLowerCase();

         if(newName.compareTo(childName) < 0) {

            place = j;
            break;
         }

      }

      return place;
   }

   /**
    * Returns a fake child. In order to avoid possible multiple use
    * of the same object it is retrieved from a recycling storage.
    * @return a fake child of this tree.
    */
    public TreeNode createFakeChild() {

      // treeShouldExpand recognises placeholders by blank node data. A freshly made one gets "" as
      // its data.
      TreeNode node = (TreeNode)Recycler.getRecycled(TreeNodeImpl.class);

      if(node == null) {
            node = new TreeNodeImpl("");
      }

      return node;
    }

   /**
    * Sets the flag that treeShouldExpand reads to veto an expansion.
    */
   public void setAllNodesRemoved(boolean allNodesRemoved) {

      this.allNodesRemoved = allNodesRemoved;

   }

   public boolean isAllNodesRemoved() {

      return allNodesRemoved;

   }

   /**
    * Scans through the tree hierrarchy in order to find, expand and select
    * the node corresponding to a specified file object.
    * @param fo The file object we need to show in this combo. @see PFileChooser.setSelectedFile(FileObject),
    *  PFileChooser.setSelectedFiles(FileObject[])
    */
    public void traversePath(FileObject fo) {

      if (fo == null) {

         return ;
      }

      FileObject file;
      String path;
      String tempPath;
      boolean isFirst = true;
      TreeNodeImpl temp;
      FileTreeNodeType ftnt;
      TreeNode root = fileTreeModel.getRoot();
      TreeNode fileNode = root;
      tempPath = "";
      path = fo.getPath();

      if (path == null)

         return ;

      int start = 0;

      // Walks ever longer prefixes of path. The first keeps its trailing separator so it matches a
      // top-level entry, and later ones drop it. For "/usr/lib" the prefixes are "/", then "/usr",
      // then "/usr/lib", which ends the loop.
      while(!tempPath.equalsIgnoreCase(path)) {

         int separIndex = path.indexOf(File.separator, start);

         if(separIndex != -1) {
            if(isFirst) {
               isFirst = false;
               start = separIndex + 1;
               tempPath = path.substring(0, separIndex + 1);
            } else {
                start = separIndex + 1;
                tempPath = path.substring(0, separIndex);
            }
         } else {
            if(!tempPath.equals(path)) {

               tempPath = path;
            }
         }

         // A prefix that does not exist leaves fileNode unchanged, so the deepest matched node is
         // the one selected.
         file = fileSystem.getFile(tempPath);

         if(file.exists()) {

            TreeNode parent = fileNode;

            for(int i = 0; i < parent.getChildCount(); i++) {

               temp = (TreeNodeImpl)parent.getChildAt(i);
               ftnt = (FileTreeNodeType)temp.getNodeData();

               if(ftnt.type.equals("Floppy")) {

                  // do not go through floppy
                  continue ;
               }

               // Rebuilds the child's full path the same way parse does, to compare it with file
               // ignoring case.
               TreeNode[] nodePath = temp.getPath();
               StringBuffer sb = new StringBuffer();

               for(int k = 1; k < nodePath.length; k++) {

                  if(k > 2) {

                     sb.append(File.separator);
                  }

                  sb.append(nodePath[k].getNodeData());
               }

               // Constructing the node type checks the disk (isDirectory) for each child compared.
               ftnt = new FileTreeNodeType(sb.toString());

               if(ftnt.file.getPath().equalsIgnoreCase(file.getPath())) {

                  fileNode = temp;
                  // The next, longer prefix is matched against this node's children, which are
                  // filled in when it expands.
                  expandNode(fileNode);
                  break;
               }

            }

         }

      }

      selectNode(fileNode);
      makeVisible(fileNode);
      // Also shows the node as the combo box's current value.
      this.combo.getComboBoxEditor().setValue(fileNode);
   }


   /**
   * This FileTree's cookie.
   */
   public void setCookie(Cookie cookie) {

      this.treeCookie = cookie;
   }
}

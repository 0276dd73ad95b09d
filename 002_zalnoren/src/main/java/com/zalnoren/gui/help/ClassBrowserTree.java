/*
 * Shows the members of one class, read from a DML packet file, as a tree under a hidden
 * placeholder root, and turns a selection into a jump within a help page. loadTree empties the
 * tree and loads the tree stored under the class entry name. It sorts the children of each
 * top-level node and installs the result as the model root. Selecting a node asks the help frame
 * to show the page for the path selected in PackageBrowserTree, anchored at the node's name or at
 * the top.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.io.DMLPacket;
import com.zalnoren.gui.help.io.DTreeNode;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeSelectionModel;
import com.zalnoren.util.sort.QuickSort;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

public class ClassBrowserTree extends PTree implements TreeSelectionListener {
    private DTreeNode classRootNode;
    private TreeModelImpl treeModel;
    private CHelpEnvironment helpFrame;
    private QuickSort sortEngine;

    public ClassBrowserTree(CHelpEnvironment helpFrame) {
        super();

        this.helpFrame = helpFrame;
        sortEngine = new QuickSort();
        // Placeholder root of type -1 with an empty name; it stays hidden because root display is
        // turned off below.
        classRootNode = new DTreeNode((byte) -1, "", 0);
        treeModel = new TreeModelImpl(classRootNode);
        setModel(treeModel);
        setCellRenderer(new ClassTreeCellRenderer());
        
        TreeSelectionModel selectionModel = getSelectionModel();
        selectionModel.addTreeSelectionListener(this);
        setRootVisible(false);
        this.setBackground(Color.white);
    }
    
    public void loadTree(File dmlFile, String classEntryName) {
        // Clearing first means a missing file or a failed load leaves an empty tree rather than
        // the previous class.
        clearTree();
        if (dmlFile.exists()) {
            DMLPacket dmlPacket = null;
            try {
                dmlPacket = new DMLPacket(dmlFile.getPath());
                // The entry read is the class name plus ".dml", so "Foo" reads "Foo.dml".
                classRootNode = dmlPacket.loadTree(classEntryName + ".dml");
                dmlPacket.closePacket();
                Vector childrenNodes = classRootNode.getChildren();
                // Only the root's grandchildren are sorted; the top-level nodes keep the order
                // stored in the file.
                for (int i = 0; i < childrenNodes.size(); i++) {
                    DTreeNode node = (DTreeNode) childrenNodes.elementAt(i);
                    sortEngine.setData(node.getChildren());
                    sortEngine.sort();
                }
                treeModel.setRoot(classRootNode);
            } catch (Exception e) {
                try {
                    dmlPacket.closePacket();
                } catch (Exception ex) {
                }
            }
        }
    }
    
    public void clearTree() {
        if (classRootNode != null) {
            classRootNode.removeAllChildren();
            treeModel.setRoot(classRootNode);
        }
    }
    
    public void valueChanged(TreeSelectionEvent e) {
        // Selection events from any other source are ignored.
        if (e.getSource() == getSelectionModel()) {
            DTreeNode selectedNode = (DTreeNode) getSelectedNode();
            if (selectedNode != null && !selectedNode.isRoot()) {
                String nodeName = selectedNode.getName();
                DTreeNode parent = (DTreeNode) selectedNode.getParent();
                // Type 0 nodes open the page at "#top"; any other type opens at an anchor named
                // after the node, so a node named size opens at "#size".
                if (selectedNode.getType() == 0) {
                    helpFrame.displayIndexHTML(PackageBrowserTree.getSelectedPath() + "#top");
                } else {
                    helpFrame.displayIndexHTML(PackageBrowserTree.getSelectedPath() + "#" + nodeName);
                }
            }
        }
    }

}

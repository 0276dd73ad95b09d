package com.zalnoren.pgui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.TreeModelEvent;
import com.zalnoren.pgui.event.TreeModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Edits a tree through TreeModelImpl and checks the events PTree's model handler reads, and how a
 * PTree's rows and selection follow them.
 */
public class TreeModelImplTest {

    /** Logs each event as "type node indices children". */
    static class Recorder implements TreeModelListener {
        List<String> log = new ArrayList<String>();

        void add(String type, TreeModelEvent e) {
            log.add(type + " " + e.getNode() + " " + Arrays.toString(e.getChildIndices()) + " " + Arrays.toString(e.getChildren()));
        }

        public void treeNodesChanged(TreeModelEvent e) { add("changed", e); }
        public void treeNodesInserted(TreeModelEvent e) { add("inserted", e); }
        public void treeNodesRemoved(TreeModelEvent e) { add("removed", e); }
        public void treeStructureChanged(TreeModelEvent e) { add("structure", e); }
    }

    @Test
    public void insertAndRemoveReportParentIndexAndChild() {
        TreeNodeImpl root = new TreeNodeImpl("root");
        TreeNodeImpl a = new TreeNodeImpl("a"), b = new TreeNodeImpl("b"), c = new TreeNodeImpl("c"), d = new TreeNodeImpl("d");
        TreeModelImpl model = new TreeModelImpl(root);
        Recorder r = new Recorder();
        model.addTreeModelListener(r);

        model.addNodeInto(a, root);
        model.addNodeInto(c, root);
        model.insertNodeInto(b, root, 1);
        model.addNodeInto(d, b);
        assertEquals(Arrays.asList("inserted root [0] [a]", "inserted root [1] [c]", "inserted root [1] [b]", "inserted b [0] [d]"), r.log);

        // The event comes after the child is detached and names its old index.
        r.log.clear();
        model.removeNodeFromParent(b);
        assertEquals(Arrays.asList("removed root [1] [b]"), r.log);
        assertNull(b.getParent());

        // Adding a child to its own parent again moves it to the end.
        model.addNodeInto(a, root);
        assertSame(a, root.getChildAt(1));

        // Inserting a node that has a parent moves it.
        model.addNodeInto(a, c);
        assertEquals(1, root.getChildCount());
        assertSame(c, a.getParent());
    }

    @Test
    public void adjustingModelIsSilentUntilReloaded() {
        TreeNodeImpl root = new TreeNodeImpl("root");
        TreeNodeImpl a = new TreeNodeImpl("a");
        TreeModelImpl model = new TreeModelImpl(root);
        Recorder r = new Recorder();
        model.addTreeModelListener(r);

        model.setValueIsAdjusting(true);
        model.addNodeInto(a, root);
        model.nodeDataChanged(a, "x");
        model.setValueIsAdjusting(false);
        assertTrue(r.log.isEmpty());
        assertSame(a, root.getChildAt(0));

        model.reload();
        model.nodeDataChanged(a, "y");
        TreeNodeImpl other = new TreeNodeImpl("other");
        model.setRoot(other);
        assertEquals(Arrays.asList("structure root [] null", "changed y [] null", "structure other [] null"), r.log);
        assertSame(other, model.getRoot());
    }

    @Test
    public void treeSelectionFollowsItsNode() {
        TreeNodeImpl root = new TreeNodeImpl("root");
        TreeNodeImpl x = new TreeNodeImpl("x"), y = new TreeNodeImpl("y"), z = new TreeNodeImpl("z");
        TreeModelImpl model = new TreeModelImpl(root);
        model.addNodeInto(x, root);
        model.addNodeInto(y, root);
        model.addNodeInto(z, x);
        PTree tree = new PTree(model);

        tree.selectNode(z);
        assertEquals(2, tree.getSelectedRow());
        tree.collapseNode(x);
        assertSame(x, tree.getSelectedNode());

        // A row inserted above the selection moves it down with its node.
        model.insertNodeInto(new TreeNodeImpl("w"), root, 0);
        assertEquals(4, tree.getRowCount());
        assertSame(x, tree.getSelectedNode());
        assertEquals(2, tree.getSelectedRow());

        // Removing the selected node selects its parent.
        model.removeNodeFromParent(x);
        assertEquals(3, tree.getRowCount());
        assertSame(root, tree.getSelectedNode());
    }
}

/*
 * Drives a PTree and a PTreeTable in a visible frame with key and mouse events dispatched directly
 * on the event thread, then reads the resulting selection or editing node. The first test types a
 * capital letter, the second presses Down with the keyboard selection delay off, and the third
 * double-clicks the tree column after a click in another column. Each test builds its own root and
 * model, and the shared frame is disposed after each test.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.treetable.TreeTableColumn;

/**
 * Drives trees shown in a frame by keys and clicks.
 */
public class PTreeTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void shiftAndALetterFindTheNodeStartingWithIt() throws Exception {
        TreeNodeImpl root = new TreeNodeImpl("classes");
        root.add(new TreeNodeImpl("java.lang.Object"));
        root.add(new TreeNodeImpl("Main"));
        root.add(new TreeNodeImpl("String"));
        PTree tree = new PTree(new TreeModelImpl(root));
        frame.getContentPane().add(tree);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            tree.expandNode(root);
            tree.setNameIndex(0);
            // a capital letter comes as the Shift key, then the letter with Shift held
            long now = System.currentTimeMillis();
            // The Shift press carries no char. Only the following 'S' press should match,
            // selecting "String" rather than "java.lang.Object" or "Main".
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, now,
                InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, now,
                InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_S, 'S'));
        });
        assertEquals("String", tree.getSelectedNode().toString());
    }

    @Test
    public void keyMovesWithoutDelayReportTheNodeTheyLeft() throws Exception {
        TreeNodeImpl root = new TreeNodeImpl("classes");
        for (String name : new String[] {"A", "B", "C"})
            root.add(new TreeNodeImpl(name));
        PTree tree = new PTree(new TreeModelImpl(root));
        // With the delay off, each Down press changes the selection at once and fires a listener
        // event before the next press.
        tree.setKeyboardSelectionDelayEnabled(false);
        List<String> left = new ArrayList<>();
        tree.addTreeSelectionListener(e -> left.add(String.valueOf(e.getOldNode())));
        frame.getContentPane().add(tree);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            tree.expandNode(root);
            tree.selectNode(root.getChildAt(0));
            // Drops the entry logged by selecting A, so only the two key moves are recorded: A to
            // B reports A, then B to C reports B.
            left.clear();
            for (int i = 0; i < 2; i++)
                tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(List.of("A", "B"), left);
    }

    @Test
    public void doubleClickInTheTreeColumnEditsTheNodeAfterAClickInAnotherColumn() throws Exception {
        TreeNodeImpl root = new TreeNodeImpl(new Vector<>(List.of("classes", "")));
        root.add(new TreeNodeImpl(new Vector<>(List.of("Main", "12"))));
        root.add(new TreeNodeImpl(new Vector<>(List.of("String", "40"))));
        PTreeTable table = new PTreeTable(new TreeModelImpl(root));
        table.getColumnModel().addColumn(new TreeTableColumn(1, 100));
        table.setEditable(true);
        frame.getContentPane().add(table);
        frame.setSize(300, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            table.expandNode(root);
            // With the root at row 0 and expanded, row 1 is Main and row 2 is String. The first
            // point lands in Main's count cell, and the second in String's name cell with a click
            // count of 2.
            Rectangle count = table.getCellRect(1, 1);
            Rectangle name = table.getCellRect(2, 0);
            press(table, count.x + 5, count.y + 5, 1);
            press(table, name.x + 20, name.y + 5, 2);
        });
        // Child 1 is String, the node of the double-clicked row.
        assertEquals(root.getChildAt(1), table.getEditingNode());
    }

    /**
     * Builds a left-button press at (x, y) with the given click count. dispatchEvent runs it on
     * the calling thread, here the event thread inside invokeAndWait.
     */
    private static void press(PComponent c, int x, int y, int clicks) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
    }
}

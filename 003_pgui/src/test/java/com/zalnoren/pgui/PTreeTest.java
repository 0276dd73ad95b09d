package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;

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
        tree.setKeyboardSelectionDelayEnabled(false);
        List<String> left = new ArrayList<>();
        tree.addTreeSelectionListener(e -> left.add(String.valueOf(e.getOldNode())));
        frame.getContentPane().add(tree);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            tree.expandNode(root);
            tree.selectNode(root.getChildAt(0));
            left.clear();
            for (int i = 0; i < 2; i++)
                tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(List.of("A", "B"), left);
    }
}

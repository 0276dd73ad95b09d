package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;

/**
 * Finds a node of a tree shown in a frame by typing the start of its name.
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
}

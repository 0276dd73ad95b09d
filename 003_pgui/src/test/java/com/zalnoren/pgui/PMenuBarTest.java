package com.zalnoren.pgui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

/**
 * The menus of a menu bar, as the help browser has them: Alt then a mnemonic, and a press after
 * Escape.
 */
public class PMenuBarTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    private static void until(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** The owner of the keyboard focus, which the keys go to. */
    private static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    private static void key(int id, int modifiers, int code) throws Exception {
        EventQueue.invokeAndWait(() -> {
            Component c = focusOwner();
            c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code,
                    KeyEvent.CHAR_UNDEFINED));
        });
    }

    private static void mouse(Component c, int id) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false)));
    }

    @Test
    public void altThenAMnemonicOpensItsMenuAndAPressAfterEscapeOpensAMenu() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu file = new PMenu("File");
        PMenu index = new PMenu("Index");
        file.setMnemonic('F');
        index.setMnemonic('n');
        file.add("Open");
        index.add("DataBases");
        bar.add(file);
        bar.add(index);
        PTextField text = new PTextField(10);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(text, BorderLayout.SOUTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        until(() -> focusOwner() == text);

        // Alt alone highlights File without opening it, so that N reaches the Index menu
        key(KeyEvent.KEY_PRESSED, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT);
        key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_ALT);
        until(() -> focusOwner() == file);
        assertTrue(bar.isMenuActivated());
        assertFalse(file.isMenuVisible());
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_N);
        key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_N);
        assertTrue(index.isMenuVisible());

        // Escape closes the menu and leaves the bar active; the pointer entering File and the
        // first press on it open File
        until(() -> focusOwner() == index.getItem(0));
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE);
        assertFalse(index.isMenuVisible());
        assertTrue(bar.isMenuActivated());
        mouse(file, MouseEvent.MOUSE_ENTERED);
        mouse(file, MouseEvent.MOUSE_PRESSED);
        mouse(file, MouseEvent.MOUSE_RELEASED);
        assertTrue(file.isMenuVisible());
    }

    @Test
    public void anItemChosenWithTheMouseActsWithTheFocusBackWhereTheMenuFoundIt() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu data = new PMenu("Data");
        PMenuItem find = data.add("Find");
        bar.add(data);
        PTextField text = new PTextField(10);
        boolean[] textHadFocus = new boolean[1];
        find.addActionListener(e -> textHadFocus[0] = text.hasFocus());
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(text, BorderLayout.SOUTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        until(() -> focusOwner() == text);

        mouse(data, MouseEvent.MOUSE_PRESSED);
        mouse(data, MouseEvent.MOUSE_RELEASED);
        assertTrue(data.isMenuVisible());
        mouse(find, MouseEvent.MOUSE_ENTERED);
        until(() -> focusOwner() == find);
        mouse(find, MouseEvent.MOUSE_PRESSED);
        mouse(find, MouseEvent.MOUSE_RELEASED);
        assertFalse(data.isMenuVisible());
        assertTrue(textHadFocus[0]);
    }
}

package com.zalnoren.pgui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
 * The menus of a menu bar, as the help browser has them: Alt then a mnemonic, a press after
 * Escape, the keys after Escape, and the focus that a chosen item's action sees.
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

    /** Shows the bar above a text field, which has the focus. */
    private void show(PMenuBar bar, PTextField text) throws Exception {
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(text, BorderLayout.SOUTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        until(() -> focusOwner() == text);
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
        show(bar, text);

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
    public void escapeFromAMenuOpenedByTheKeyboardLeavesTheKeysOnTheBar() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu file = new PMenu("File");
        PMenu edit = new PMenu("Edit");
        file.setMnemonic('F');
        file.add("Open");
        edit.add("Copy");
        bar.add(file);
        bar.add(edit);
        PTextField text = new PTextField(10);
        show(bar, text);

        // Alt, F opens File with its item selected; Escape closes it and gives the keys back to
        // the File title, so Right moves to Edit, leaving File drawn flat (its border is raised
        // while it is selected or activated), and a second Escape clears the bar
        key(KeyEvent.KEY_PRESSED, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT);
        key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_ALT);
        until(() -> focusOwner() == file);
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_F);
        key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_F);
        until(() -> focusOwner() == file.getItem(0));
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE);
        until(() -> focusOwner() == file);
        assertSame(file, focusOwner());
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_RIGHT);
        until(() -> focusOwner() == edit);
        assertFalse(file.isMenuSelected() || file.isMenuActivated());
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE);
        assertFalse(bar.isMenuActivated());
        until(() -> focusOwner() == text);
        assertSame(text, focusOwner());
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
        show(bar, text);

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

    @Test
    public void aBarAlignedByItsLastItemLaysOutTheItemsBeforeAHiddenOne() {
        PMenuBar bar = new PMenuBar();
        PMenu file = new PMenu("File");
        PMenu hidden = new PMenu("Edit");
        bar.add(file);
        bar.add(hidden);
        bar.add(new PMenu("Help"));
        hidden.setVisible(false);
        bar.setSize(300, 30);

        // scrolled to the last item, as the right scroll button leaves it, in a bar wide enough
        // for all: the items before it are pulled in, skipping the hidden one
        bar.setFirstVisibleItem(2);
        bar.alignByFirst = false;
        bar.getLayout().layoutContainer(bar);
        assertTrue(file.getWidth() > 0);
    }
}

/*
 * Shows three fields in a frame, with a PScrollNumberField between two text fields, then presses
 * Tab and Shift-Tab in the number field's text part and waits for the keyboard focus to land on
 * the neighbour. focusOwner polls the focus manager, and press sends the key on the event thread.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Tab and Shift-Tab move the focus out of a PScrollNumberField, whose step buttons take no focus,
 * and the field takes the typed text as it loses the focus.
 */
public class FocusManagerTest {
    /**
     * A fresh frame per test; close disposes it so no window outlives its test.
     */
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns whatever owns the focus
     * then, so a failed assertSame reports the actual owner.
     */
    private static Component focusOwner(Component expected) throws Exception {
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        for (int i = 0; i < 100 && manager.getFocusOwner() != expected; i++) {
            Thread.sleep(50);
        }
        return manager.getFocusOwner();
    }

    private static void press(Component c, int modifiers) throws Exception {
        // Only a KEY_PRESSED of Tab is sent, with no release or typed event.
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, KeyEvent.VK_TAB, '\t')));
    }

    @Test
    public void tabLeavesANumberField() throws Exception {
        PTextField before = new PTextField(5);
        PScrollNumberField number = new PScrollNumberField(5);
        PTextField after = new PTextField(5);
        // Child 1 of the number field is taken as its text field.
        PTextField text = (PTextField) number.getComponent(1);
        frame.getContentPane().setLayout(new FlowLayout());
        frame.getContentPane().add(before);
        frame.getContentPane().add(number);
        frame.getContentPane().add(after);
        frame.setSize(300, 100);
        frame.setVisible(true);
        // the window gives its first field the focus once it is shown
        assertSame(before, focusOwner(before));
        EventQueue.invokeAndWait(() -> text.requestFocus());
        assertSame(text, focusOwner(text));

        // The value is typed as text only, so getValue reading 42 afterwards shows the field took
        // the text when Tab moved the focus away.
        EventQueue.invokeAndWait(() -> text.setText("42"));
        press(text, 0);
        assertSame(after, focusOwner(after));
        assertEquals(42, number.getValue());

        EventQueue.invokeAndWait(() -> text.requestFocus());
        assertSame(text, focusOwner(text));
        // Shift-Tab must reach the field before the number field, passing over its step buttons.
        press(text, InputEvent.SHIFT_MASK);
        assertSame(before, focusOwner(before));
    }
}

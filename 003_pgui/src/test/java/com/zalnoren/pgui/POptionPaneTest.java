/*
 * Runs POptionPane.showInputDialog on its own thread, since the call blocks until the pane is
 * answered or closed, and drives the pane by sending key or window events from the test thread.
 * The static field POptionPane.textPlace is read as the pane's text field, and a fresh one marks
 * each new pane.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

/**
 * The input pane of the library's example: a name typed into its field and Enter, or the pane
 * closed by its window.
 */
public class POptionPaneTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    /** The owner of the keyboard focus, which the keys go to. */
    private static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /**
     * Looks up the focus owner on the event thread and sends it the key, so typing follows the
     * focus.
     */
    private static void key(int id, int code, char c) throws Exception {
        EventQueue.invokeAndWait(() -> focusOwner().dispatchEvent(new KeyEvent(focusOwner(), id,
                System.currentTimeMillis(), 0, code, c)));
    }

    @Test
    public void enterInTheFieldReturnsTheTypedText() throws Exception {
        frame.setSize(300, 200);
        frame.setVisible(true);
        String[] answer = new String[1];
        // The lambda writes into an array because it can only capture effectively final locals.
        Thread input = new Thread(() -> answer[0] = POptionPane.showInputDialog(frame, "Your name:"));
        input.start();
        // Waits, about five seconds at most, for the pane's field to take the focus.
        for (int i = 0; i < 100 && (focusOwner() == null || focusOwner() != POptionPane.textPlace); i++) {
            Thread.sleep(50);
        }
        assertEquals(POptionPane.textPlace, focusOwner());

        for (char c : "Ada".toCharArray()) {
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        // A thread that has ended within five seconds shows the dialog returned after Enter.
        input.join(5000);
        assertFalse(input.isAlive());
        assertEquals("Ada", answer[0]);
    }

    @Test
    public void closingThePaneAfterAnEarlierAnswerReturnsNoText() throws Exception {
        frame.setSize(300, 200);
        frame.setVisible(true);
        // Both answers start as "", so assertNull proves the second call returned null itself.
        String[] answer = { "", "" };
        for (int n = 0; n < 2; n++) {
            int i = n;
            // Each pane must bring a new, showing field; on the first round the field must also
            // hold the focus before keys are sent.
            PTextField last = POptionPane.textPlace;
            Thread input = new Thread(() -> answer[i] = POptionPane.showInputDialog(frame, "Your name:"));
            input.start();
            for (int t = 0; t < 100 && (POptionPane.textPlace == last || !POptionPane.textPlace.isShowing()
                    || n == 0 && focusOwner() != POptionPane.textPlace); t++) {
                Thread.sleep(50);
            }
            if (n == 0) {
                key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'A');
                key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
            } else {
                Window pane = POptionPane.getLastOptionPane();
                // Closing the window without an answer must make the second call return null, even
                // though the first call returned "A".
                EventQueue.invokeAndWait(() -> pane.dispatchEvent(new WindowEvent(pane, WindowEvent.WINDOW_CLOSING)));
            }
            input.join(5000);
            assertFalse(input.isAlive());
        }
        assertEquals("A", answer[0]);
        assertNull(answer[1]);
    }
}

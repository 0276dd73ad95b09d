/*
 * Checks in a shown frame that opening a text field's default popup keeps the field's selected
 * text while another field in the same frame has a custom popup menu. The test adds both fields,
 * waits until the window owns focus, then focuses the plain field and waits until all its text is
 * selected. It opens the popup, waits for the popup to take focus, and checks the selection again.
 * The helpers poll because focus changes arrive asynchronously, and the frame is disposed after
 * each test.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;

import org.junit.After;
import org.junit.Test;

/**
 * A text field's default popup menu, opened while another field has a custom one.
 */
public class PTextFieldTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Polls every 50 ms, at most 100 times (about 5 seconds), and returns quietly on timeout, so
     * the assertion after each wait is what reports a failure.
     */
    private static void until(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    @Test
    public void theDefaultPopupKeepsTheSelectionWhenAnotherFieldHasACustomPopup() throws Exception {
        PTextField custom = new PTextField("custom");
        custom.setCustomPopupMenu(new PPopupMenu());
        PTextField plain = new PTextField("plain text");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(custom, BorderLayout.NORTH);
        frame.getContentPane().add(plain, BorderLayout.SOUTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        // Waits until some component owns focus, so the window is active before the field asks for
        // focus.
        until(() -> focusOwner() != null);
        EventQueue.invokeAndWait(plain::requestFocus);
        until(() -> "plain text".equals(plain.getSelectedText()));
        assertEquals("plain text", plain.getSelectedText());

        // The popup takes the focus from the field, which keeps its selection for the menu's items
        EventQueue.invokeAndWait(() -> plain.showPopup(5, 5));
        until(() -> focusOwner() instanceof PPopupMenu);
        Component popup = focusOwner();
        assertTrue(popup instanceof PPopupMenu);
        // An empty task run through invokeAndWait finishes only after the events queued before it,
        // so focus handling triggered by the popup has run before the selection is read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals("plain text", plain.getSelectedText());
        // Hides the popup on the event thread before the frame is disposed.
        EventQueue.invokeAndWait(() -> ((PPopupMenu) popup).setMenuVisible(false));
    }
}

package com.zalnoren.pgui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * A dialog that handles Enter and Escape. While a key is captured, pressing it anywhere in the
 * dialog calls <code>performEnterAction</code> or <code>performEscapeAction</code>, unless the
 * focused component consumes the key first. Both keys are captured by default. Subclasses
 * override the two methods; by default Enter clicks the default button of the root pane and
 * Escape hides the dialog.
 */
public class PActionDialog extends PDialog {

    private static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /** Calls the perform method that belongs to the action command of the binding. */
    private final ActionListener keyAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The binding is processed while the key event is dispatched, so that event is the
            // current one. A call from elsewhere passes null.
            AWTEvent current = EventQueue.getCurrentEvent();
            KeyEvent key = (current instanceof KeyEvent) ? (KeyEvent) current : null;
            if ("enter".equals(e.getActionCommand())) {
                performEnterAction(key);
            } else {
                performEscapeAction(key);
            }
        }
    };

    /**
     * Constructs a dialog with the shared owner frame and no title.
     */
    public PActionDialog() {
        this(null, "", false);
    }

    /**
     * Constructs a non-modal dialog with no title.
     *
     * @param owner the owner of this dialog, or null for the shared owner frame
     */
    public PActionDialog(Frame owner) {
        this(owner, "", false);
    }

    /**
     * Constructs a dialog with no title.
     *
     * @param owner the owner of this dialog, or null for the shared owner frame
     * @param modal whether this dialog is modal
     */
    public PActionDialog(Frame owner, boolean modal) {
        this(owner, "", modal);
    }

    /**
     * Constructs a non-modal dialog.
     *
     * @param owner the owner of this dialog, or null for the shared owner frame
     * @param title the title of the dialog
     */
    public PActionDialog(Frame owner, String title) {
        this(owner, title, false);
    }

    /**
     * Constructs a dialog that captures Enter and Escape.
     *
     * @param owner the owner of this dialog, or null for the shared owner frame
     * @param title the title of the dialog
     * @param modal whether this dialog is modal
     */
    public PActionDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setCapturesEnter(true);
        setCapturesEscape(true);
    }

    /**
     * Called when Enter is pressed while it is captured. Clicks the default button of the root
     * pane when it is enabled, visible and default capable.
     *
     * @param e the key event, or null
     */
    protected void performEnterAction(KeyEvent e) {
        AbstractButton button = getRootPane().getDefaultButton();
        if (button != null && button.isEnabled() && button.isVisible() && button.isDefaultCapable()) {
            button.doClick();
        }
    }

    /**
     * Called when Escape is pressed while it is captured. Hides the dialog.
     *
     * @param e the key event, or null
     */
    protected void performEscapeAction(KeyEvent e) {
        setVisible(false);
    }

    /**
     * Turns the capture of the Enter key on or off.
     *
     * @param on true to call <code>performEnterAction</code> on Enter
     */
    public void setCapturesEnter(boolean on) {
        capture(ENTER, "enter", on);
    }

    /**
     * Turns the capture of the Escape key on or off.
     *
     * @param on true to call <code>performEscapeAction</code> on Escape
     */
    public void setCapturesEscape(boolean on) {
        capture(ESCAPE, "escape", on);
    }

    /**
     * Registers the key with the root pane for the whole window, or removes it.
     */
    private void capture(KeyStroke key, String command, boolean on) {
        if (on) {
            getRootPane().registerKeyboardAction(keyAction, command, key, PComponent.WHEN_IN_FOCUSED_WINDOW);
        } else {
            getRootPane().unregisterKeyboardAction(key);
        }
    }
}

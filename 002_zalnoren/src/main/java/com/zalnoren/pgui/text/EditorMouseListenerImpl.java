/*
 * Turns mouse events on an Editor into editor actions: a left press moves the caret (with Shift it
 * passes the shift state), a left drag calls the same action with true, a double click selects the
 * current word, and a triple click selects all in a single-line editor. Popup triggers open the
 * editor's popup at the event point. The mousePressed flag links press and click, so a click
 * counts only after a left press handled here.
 */
package com.zalnoren.pgui.text;

import com.zalnoren.pgui.PGUIUtilities;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * The <code>EditorMouseListenerImpl</code> is an implementation of <code>EditorMouseListener</code>.
 *
 * It's used for handling the mouse actions in text.
 */
public class EditorMouseListenerImpl implements EditorMouseListener 
{
    public void mouseClicked(MouseEvent e)
    {
        Editor source = (Editor)e.getComponent();
        // A popup trigger, or modifiers equal to META_MASK alone, shows the popup; consuming the
        // event makes the next check return.
        if (e.isPopupTrigger() || e.getModifiers() == InputEvent.META_MASK) {
            source.showPopup(e.getX(), e.getY());
            e.consume();
        }

        if (PGUIUtilities.isRightMouseButton(e) || e.isConsumed()) return;

        // A click with no left press recorded here is consumed and ignored.
        if (!mousePressed) {
            e.consume();
            return;
        }
        mousePressed = false;

        if (!source.isEnabled()) return;
        final int clickCount = e.getClickCount();
        // Count 2 selects the word, 3 selects all only when single-line, and 4 or more does
        // nothing.
        if (clickCount <= 1) return;
        if (clickCount < 3) {
            source.selectCurrentWord();
            return;
        }
        if (clickCount < 4) {
            if (source.isSingleLine()) {
                source.selectAll();
            }
        }

    }

    public void mouseReleased(MouseEvent e)
    {
        if (e.isConsumed()) return;

        if (e.isPopupTrigger()) {
            Editor source = (Editor)e.getComponent();
            source.showPopup(e.getX(), e.getY());
            e.consume();
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
	{
        if (e.isConsumed()) return;

        if (PGUIUtilities.isRightMouseButton(e)) {
            return;
        }
        if (PGUIUtilities.isLeftMouseButton(e))
		{
			Editor source = (Editor)e.getComponent();
			if (!source.isEnabled()) return;
			// Passes true where mousePressed passes the Shift state.
			source.mouseAction(e.getX(), e.getY(), true);
		}

    }

    public void mousePressed(MouseEvent e)
	{
        if (e.isConsumed()) return;

        Editor source = (Editor)e.getComponent();
		if (!PGUIUtilities.isLeftMouseButton(e)) {

            if (e.isPopupTrigger())
			{
                source.showPopup(e.getX(), e.getY());
	            e.consume();
            }
            return;
        }

		mousePressed = true;
        if (!source.isEnabled()) return;

		int x = e.getX();
        int y = e.getY();
        // Folds counts 1,2,3,4,5 to 1,2,3,1,2; e.g. 4 gives (3 % 3) + 1 = 1, so a fourth rapid
        // press moves the caret again.
        final int clickCount = (e.getClickCount() - 1) % 3 + 1;
        if (clickCount < 2) {
            source.mouseAction(x, y, e.isShiftDown());
        }
    }

	/**
	 * Set on each left press, cleared by the next click.
	 */
	boolean  mousePressed = false;

}

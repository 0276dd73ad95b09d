package com.zalnoren.pgui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Tool tips of a tool bar button below a menu bar, whose menus show the glass pane that passes
 * the mouse on.
 */
public class ToolTipManagerTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    /** Sends the event to c at the point (5, 5) of the component at. */
    private static void mouse(Component c, int id, Component at) throws Exception {
        EventQueue.invokeAndWait(() -> {
            Point p = PGUIUtilities.convertPoint(at, 5, 5, c);
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
        });
    }

    private static void key(Component c, int id, int modifiers, int code) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(),
                modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Shows the bar at the top of the frame and waits for the frame to get the focus. */
    private void show(PMenuBar bar) throws Exception {
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        for (int i = 0; i < 100 && !frame.isFocused(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aMenuOpenedAfterThePointerCrossedAButtonShowsNoTipOfTheButton() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu data = new PMenu("Data");
        data.add("Find");
        bar.add(data);
        PButton button = new PButton("Mark");
        button.setToolTipText("Continue mark");
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        show(bar);
        Component glass = frame.getRootPane().getGlassPane();

        // The pointer moves from the open menu onto the button and a press there closes the menu;
        // the pointer leaves the button
        mouse(data, MouseEvent.MOUSE_PRESSED, data);
        assertTrue(data.isMenuVisible());
        mouse(glass, MouseEvent.MOUSE_MOVED, button);
        mouse(glass, MouseEvent.MOUSE_PRESSED, button);
        assertFalse(data.isMenuVisible());
        mouse(button, MouseEvent.MOUSE_EXITED, data);

        // A press on the title opens the menu again with the pointer on the title: the glass pane
        // passes the pointer's entry on to the button it still holds
        mouse(data, MouseEvent.MOUSE_PRESSED, data);
        mouse(glass, MouseEvent.MOUSE_ENTERED, data);
        Thread.sleep(UIManager.getInt("ToolTip.showDelay") + 500);
        assertFalse(ToolTipManager.sharedInstance().isToolTipVisible());
    }

    @Test
    public void rightFromAnItemWithItsTipShownOpensTheNextMenuWithoutTheTip() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu index = new PMenu("Index");
        PMenuItem guide = index.add("Guide");
        guide.setToolTipText("User's Guide");
        PMenu help = new PMenu("Help");
        help.add("About");
        bar.add(index);
        bar.add(help);
        show(bar);

        // The pointer rests on the item of the open menu until its tip shows
        mouse(index, MouseEvent.MOUSE_PRESSED, index);
        mouse(frame.getRootPane().getGlassPane(), MouseEvent.MOUSE_MOVED, guide);
        Thread.sleep(UIManager.getInt("ToolTip.showDelay") + 500);
        assertTrue(ToolTipManager.sharedInstance().isToolTipVisible());

        // Right, with the pointer still, closes the menu and opens the next one
        key(guide, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_RIGHT);
        assertTrue(help.isMenuVisible());
        assertFalse(ToolTipManager.sharedInstance().isToolTipVisible());
    }

    @Test
    public void anItemThatTheGlassPaneStillHoldsShowsItsTipWhenThePointerMovesOntoIt() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu index = new PMenu("Index");
        PMenuItem guide = index.add("Guide");
        guide.setToolTipText("User's Guide");
        bar.add(index);
        show(bar);
        Component glass = frame.getRootPane().getGlassPane();

        // Escape closes the menu with the pointer on the item, which the glass pane still holds;
        // the pointer leaves the item
        mouse(index, MouseEvent.MOUSE_PRESSED, index);
        mouse(glass, MouseEvent.MOUSE_MOVED, guide);
        key(guide, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE);
        assertFalse(index.isMenuVisible());
        mouse(guide, MouseEvent.MOUSE_EXITED, index);

        // The menu opens again with the pointer on the title, whose first move lands on the item
        mouse(index, MouseEvent.MOUSE_PRESSED, index);
        mouse(glass, MouseEvent.MOUSE_ENTERED, index);
        mouse(glass, MouseEvent.MOUSE_MOVED, guide);
        Thread.sleep(UIManager.getInt("ToolTip.showDelay") + 500);
        assertTrue(ToolTipManager.sharedInstance().isToolTipVisible());
    }

    @Test
    public void altAndAMnemonicWhileTheTipOfAButtonIsPendingOpenTheMenuWithoutTheTip() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu program = new PMenu("Program");
        program.setMnemonic('P');
        program.add("Launch");
        bar.add(program);
        PButton button = new PButton("Run GC");
        button.setToolTipText("Run GC");
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        show(bar);

        // The pointer rests on the button for less than the delay when Alt and P open the menu
        mouse(button, MouseEvent.MOUSE_ENTERED, button);
        key(button, KeyEvent.KEY_PRESSED, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT);
        key(button, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_ALT);
        key(program, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_P);
        key(program, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_P);
        assertTrue(program.isMenuVisible());
        Thread.sleep(UIManager.getInt("ToolTip.showDelay") + 500);
        assertFalse(ToolTipManager.sharedInstance().isToolTipVisible());
    }
}

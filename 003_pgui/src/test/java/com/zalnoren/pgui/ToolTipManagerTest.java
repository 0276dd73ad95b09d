package com.zalnoren.pgui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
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

    @Test
    public void aMenuOpenedAfterThePointerCrossedAButtonShowsNoTipOfTheButton() throws Exception {
        PMenuBar bar = new PMenuBar();
        PMenu data = new PMenu("Data");
        data.add("Find");
        bar.add(data);
        PButton button = new PButton("Mark");
        button.setToolTipText("Continue mark");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        frame.setSize(300, 200);
        frame.setVisible(true);
        for (int i = 0; i < 100 && !frame.isFocused(); i++) {
            Thread.sleep(50);
        }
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
}

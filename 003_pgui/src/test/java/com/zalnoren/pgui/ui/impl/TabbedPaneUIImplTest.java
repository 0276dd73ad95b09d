/*
 * Fills a PTabbedPane with 30 tabs in a 200x150 frame and selects the second tab. It then reads
 * the UI's package-visible arrow buttons and expects only the increment arrow to be enabled. The
 * frame is disposed after each test.
 */
package com.zalnoren.pgui.ui.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.After;
import org.junit.Test;

import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTabbedPane;

/**
 * More tabs than a small frame shows, scrolled through the pane's arrow buttons.
 */
public class TabbedPaneUIImplTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void onlyTheArrowTowardsHiddenTabsIsEnabled() throws Exception {
        PTabbedPane pane = new PTabbedPane(2);
        for (int i = 0; i < 30; i++) {
            pane.addTab("Tab " + i, new PLabel());
        }
        frame.getContentPane().add(pane);
        frame.setSize(200, 150);
        frame.setVisible(true);
        // Validation and selection run on the event dispatch thread, and invokeAndWait blocks
        // until both finish, so the layout that sets the buttons' state is done before the asserts
        // read them.
        EventQueue.invokeAndWait(() -> {
            frame.validate();
            pane.setSelectedIndex(1);
        });
        TabbedPaneUIImpl ui = (TabbedPaneUIImpl) pane.getUI();
        assertTrue(ui.incrButton.isEnabled());
        assertFalse(ui.decrButton.isEnabled());
    }
}

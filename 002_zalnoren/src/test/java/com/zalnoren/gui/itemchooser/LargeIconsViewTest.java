/*
 * Builds a LargeIconsView of identical file-icon tiles and checks two behaviours: how many tiles
 * share a row once the view sits in a sized, visible frame, and what selection is left after the
 * selected last tile is removed. The second test ends by sending a focus event to the panel while
 * nothing is selected; it passes if no exception is thrown.
 */
package com.zalnoren.gui.itemchooser;

import static org.junit.Assert.assertEquals;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PScrollPane;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;

import org.junit.Test;

/**
 * The item chooser's large icons view, as the library's widgets screen shows it.
 */
public class LargeIconsViewTest {

    @Test
    public void tilesFillRowsAsWideAsTheViewport() throws Exception {
        LargeIconsView view = new LargeIconsView();
        ItemComponent[] items = new ItemComponent[7];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ItemComponentImpl("item " + i, "", ImageHolder.fileIcon, ImageHolder.fileIcon);
        }
        view.addItems(items);
        PFrame frame = new PFrame();
        frame.getContentPane().add(view.getPanel());
        frame.setSize(440, 300);
        frame.setVisible(true);
        // Validation runs on the event dispatch thread, and invokeAndWait returns only after it is
        // done, so the preferred size read next reflects the laid-out width.
        EventQueue.invokeAndWait(() -> frame.validate());
        // 7 tiles 130 wide in a viewport about 420 wide: 3 a row, so 3 rows of 70
        assertEquals(210, ((PScrollPane) view.getPanel()).getViewport().getView().getPreferredSize().height);
        frame.dispose();
    }

    @Test
    public void removingTheSelectedLastItemLeavesNothingSelected() {
        LargeIconsView view = new LargeIconsView();
        ItemComponent[] items = new ItemComponent[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ItemComponentImpl("item " + i, "", ImageHolder.fileIcon, ImageHolder.fileIcon);
        }
        view.addItems(items);
        view.setSelectedIndex(2);
        // Removing index 2 from three items leaves only indices 0 and 1, so the old selection
        // points past the end and is cleared to -1.
        view.removeItems(new ItemComponent[] {items[2]});
        assertEquals(-1, view.getSelectedIndex());
        // the panel passes focus on to the selected tile, if any
        Component panel = ((PScrollPane) view.getPanel()).getViewport().getView();
        panel.dispatchEvent(new FocusEvent(panel, FocusEvent.FOCUS_GAINED));
    }
}

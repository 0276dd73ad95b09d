/*
 * Exercises ListModelImpl's data events, ListSelectionModelImpl's index shifting, click-driven
 * selection and selection events, and a PList with measured row heights in a real frame. Listeners
 * log each call as a string, so the order and ranges of the events are compared in one assertion.
 */
package com.zalnoren.pgui.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PList;

import com.zalnoren.pgui.event.ListDataEvent;
import com.zalnoren.pgui.event.ListDataListener;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Changes a ListModelImpl and a ListSelectionModelImpl the way PList and its UI do.
 */
public class ListModelImplTest {

    @Test
    public void modelChangesReportTheirRange() {
        ListModelImpl model = new ListModelImpl();
        final List<String> log = new ArrayList<String>();
        // Each listener method logs the event kind with index0-index1.
        model.addListDataListener(new ListDataListener() {
            public void contentsChanged(ListDataEvent e) { log.add("changed " + e.getIndex0() + "-" + e.getIndex1()); }
            public void intervalAdded(ListDataEvent e) { log.add("added " + e.getIndex0() + "-" + e.getIndex1()); }
            public void intervalRemoved(ListDataEvent e) { log.add("removed " + e.getIndex0() + "-" + e.getIndex1()); }
            public void resetContents(ListDataEvent e) { log.add("reset " + e.getIndex0() + "-" + e.getIndex1()); }
        });

        model.addElement("a");
        model.addElement("c");
        // Inserting b between a and c reports added 1-1. Replacing it reports changed 1-1, and
        // removing a reports removed 0-0, leaving B, c.
        model.insertElementAt("b", 1);
        model.setElementAt("B", 1);
        model.removeElement("a");
        // An element that is not present returns false and adds nothing to the log.
        assertFalse(model.removeElement("zz"));
        assertArrayEquals(new Object[] {"B", "c"}, model.toArray());
        // Replacing all data reports a single reset over the new range 0-2.
        model.setListData(new Object[] {"x", "y", "z"});
        model.removeAllElements();
        // The second removeAllElements, on an empty model, logs nothing; the expected log holds
        // only one removed 0-2.
        model.removeAllElements();
        assertEquals(Arrays.asList("added 0-0", "added 1-1", "added 1-1", "changed 1-1", "removed 0-0", "reset 0-2", "removed 0-2"), log);
        assertEquals(0, model.size());
    }

    @Test
    public void insertedAndRemovedRowsShiftTheSelection() {
        ListSelectionModelImpl selection = new ListSelectionModelImpl();
        // Rows 2-4 are selected. Inserting two rows at 0 shifts them by 2 to 4-6, and the lead
        // goes from 4 to 6.
        selection.setSelectionInterval(2, 4);
        selection.insertIndexInterval(0, 2, true);
        assertArrayEquals(new int[] {4, 5, 6}, selection.getSelectedIndices());
        assertEquals(6, selection.getLeadSelectionIndex());
        // Removing rows 0 and 1 shifts the selection back by 2 to 2-4, carrying the anchor to 2
        // and the lead to 4.
        selection.removeIndexInterval(0, 1);
        assertArrayEquals(new int[] {2, 3, 4}, selection.getSelectedIndices());
        assertEquals(2, selection.getAnchorSelectionIndex());
        assertEquals(4, selection.getLeadSelectionIndex());
    }

    @Test
    public void clicksExtendAndToggleFromTheAnchor() {
        ListSelectionModelImpl selection = new ListSelectionModelImpl();
        final List<String> log = new ArrayList<String>();
        selection.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) { log.add(e.getFirstIndex() + "-" + e.getLastIndex()); }
        });

        // The first call selects 1 as the anchor. The second, with the last flag set, extends from
        // the anchor to 4, giving 1-4.
        selection.updateListSelection(1, true, false, false);
        selection.updateListSelection(4, true, false, true);
        assertArrayEquals(new int[] {1, 2, 3, 4}, selection.getSelectedIndices());
        // With the third flag set, 6 is toggled in and then 2 is toggled out, leaving 1, 3, 4, 6.
        selection.updateListSelection(6, true, true, false);
        selection.updateListSelection(2, true, true, false);
        assertArrayEquals(new int[] {1, 3, 4, 6}, selection.getSelectedIndices());

        // A new single selection reports a range covering the old selection and the new row.
        log.clear();
        // The old selection spans 1 to 6 and the new row is 8, so the reported range is 1-8.
        selection.setSelectionInterval(8, 8);
        assertEquals(Arrays.asList("1-8"), log);

        selection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // In single selection mode, adding the interval 3-5 keeps only its end, 5.
        selection.addSelectionInterval(3, 5);
        assertArrayEquals(new int[] {5}, selection.getSelectedIndices());
    }

    @Test
    public void aListWithRowHeightsKeepsThemThroughInsertsAndEmptying() throws Exception {
        PFrame frame = new PFrame();
        try {
            ListModelImpl model = new ListModelImpl();
            model.setListData(new Object[] {"a", "b", "c"});
            PList list = new PList(model);
            // A fixed height of -1 leaves each row at its measured height. The test paints before
            // inserting, so the heights have been measured.
            list.setFixedCellHeight(-1);
            frame.getContentPane().add(list);
            frame.setSize(200, 150);
            frame.setVisible(true);
            EventQueue.invokeAndWait(() -> list.requestFocus());
            // Polls up to about 5 seconds for focus, which the emptied list needs for its focus
            // mark.
            for (int i = 0; i < 100 && !list.hasFocus(); i++) {
                Thread.sleep(50);
            }
            assertTrue(list.hasFocus());
            // An off-screen image's graphics, clipped to the whole list, lets paint run outside
            // the screen's paint cycle.
            Graphics g = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).getGraphics();
            g.setClip(0, 0, 200, 150);
            // the rows after an inserted one keep their measured heights at their new places
            EventQueue.invokeAndWait(() -> {
                list.paint(g);
                model.insertElementAt("new", 1);
            });
            // After "new" is inserted at 1, row 3 holds "c", so its height must still match row
            // 0's.
            assertEquals(list.getCellBounds(0, 0).height, list.getCellBounds(3, 3).height);
            // an emptied list still paints its focus mark
            EventQueue.invokeAndWait(() -> {
                list.setModel(new ListModelImpl());
                list.paint(g);
            });
        } finally {
            // This test makes its own frame rather than using a shared one, so it disposes it here
            // even when an assertion fails.
            frame.dispose();
        }
    }
}

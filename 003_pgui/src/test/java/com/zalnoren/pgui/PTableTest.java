/*
 * Checks keyboard search, column widths under two resize modes, and drag selection in a PTable
 * built from a TableModelImpl. The key and mouse events go straight to the table through
 * dispatchEvent on the event thread, so no real focus or pointer is needed.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableModelImpl;

/**
 * Finds a row of a table shown in a frame by typing the start of its name.
 */
public class PTableTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void shiftAndALetterFindTheRowStartingWithIt() throws Exception {
        // Three one-column rows; only "String", at row 2, starts with S.
        PTable table = new PTable(new TableModelImpl(
            new Object[][] {{"java.lang.Object"}, {"Main"}, {"String"}}, new Object[] {"Class"}));
        table.setRowSelectionAllowed(true);
        frame.getContentPane().add(table);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            // The selection starts on row 0, so reaching row 2 needs the search.
            table.setSelection(new TableCell(0, 0), new TableCell(0, 0));
            // a capital letter comes as the Shift key, then the letter with Shift held
            long now = System.currentTimeMillis();
            // A lone Shift press must not start a search or move the selection; the S that follows
            // must.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, now,
                InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, now,
                InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_S, 'S'));
        });
        assertEquals(2, table.getSelectedRow());
    }

    @Test
    public void columnsStillFillTheTableWhenAWidthIsClamped() {
        Object[][] rows = {{"a", "b", "c"}};
        Object[] names = {"A", "B", "C"};
        // the last column stops at its maximum, so the others share the rest
        PTable fit = new PTable(new TableModelImpl(rows, names));
        // The width is set before the maximum so the columns first share 300 pixels; growing to
        // 400 then pushes column 2 against its 100-pixel limit, and the total must still be 400.
        fit.setResizeMode(PTable.RESIZE_FIT);
        fit.setSize(300, 100);
        fit.getColumn(2).setMaxWidth(100);
        fit.setSize(400, 100);
        assertEquals(400, fit.getColumnModel().getTotalColumnWidth());
        // the first column stops at its minimum, so the others give up the difference
        PTable subsequent = new PTable(new TableModelImpl(rows, names));
        subsequent.setResizeMode(PTable.RESIZE_SUBSEQUENT);
        subsequent.setSize(300, 100);
        // Column 0 must grow to at least 200 within 330 pixels, so the other two give up the space
        // and the total stays 330.
        subsequent.getColumn(0).setMinWidth(200);
        subsequent.setSize(330, 100);
        assertEquals(330, subsequent.getColumnModel().getTotalColumnWidth());
    }

    @Test
    public void draggingToTheRightEdgeSelectsTheLastColumn() throws Exception {
        PTable table = new PTable(new TableModelImpl(
            new Object[][] {{"Main", "12"}}, new Object[] {"Class", "Count"}));
        frame.getContentPane().add(table);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            // Pressing at (5, 5) falls in the first column.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now,
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            // An x equal to the width lies one pixel past the last column, yet the drag must still
            // select column 1.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, now,
                InputEvent.BUTTON1_DOWN_MASK, table.getWidth(), 5, 1, false, MouseEvent.BUTTON1));
        });
        assertTrue(table.isCellSelected(0, 1));
    }
}

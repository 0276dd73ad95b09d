/*
 * Shows a 200-row PList in a PScrollPane and checks that the vertical scroll bar, the viewport and
 * a row header follow one another, also after the bar or the viewport is swapped. Changes run on
 * the event thread through invokeAndWait so the listeners have acted before the test reads the
 * positions.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Scrolls a long list in a PScrollPane shown in a frame, through its scroll bars and through its
 * viewport, as the bars' arrows and thumb, the keyboard and the jumps of a program do.
 */
public class PScrollPaneTest {
    private final PFrame frame = new PFrame();

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Two hundred rows, "row 0" to "row 199", far taller than the frame.
     */
    static PList longList() {
        Object[] rows = new Object[200];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        return new PList(rows);
    }

    /**
     * Lays out a 200 by 150 frame before returning, so the viewport has sizes the bar can be
     * checked against.
     */
    PScrollPane show() throws Exception {
        PScrollPane pane = new PScrollPane(longList());
        frame.getContentPane().add(pane);
        frame.setSize(200, 150);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> frame.validate());
        return pane;
    }

    @Test
    public void theBarAndTheViewMoveEachOther() throws Exception {
        PScrollPane pane = show();
        PViewport viewport = pane.getViewport();
        PScrollBar bar = pane.getScrollBar(PScrollPane.VERTICAL);
        // the thumb is as long, against the track, as the extent against the list
        assertEquals(viewport.getViewSize().height, bar.getMaximum());
        assertEquals(viewport.getExtentSize().height, bar.getVisibleAmount());

        // A bar value of 300 must move the view down 300 pixels, and a view position of 120 must
        // move the bar back to 120.
        EventQueue.invokeAndWait(() -> bar.setValue(300));
        assertEquals(new Point(0, 300), viewport.getViewPosition());
        EventQueue.invokeAndWait(() -> viewport.setViewPosition(new Point(0, 120)));
        assertEquals(120, bar.getValue());
    }

    @Test
    public void replacedPartsAndHeadersStayInStep() throws Exception {
        PScrollPane pane = show();
        PScrollBar old = pane.getScrollBar(PScrollPane.VERTICAL);
        PScrollBar bar = new PScrollBar(PScrollPane.VERTICAL);
        PViewport viewport = new PViewport();
        viewport.setView(longList());
        // The new bar and the row header are installed first; then a bar value of 200 must move
        // the main view and the header together.
        EventQueue.invokeAndWait(() -> {
            pane.setScrollBar(PScrollPane.VERTICAL, bar);
            pane.setRowHeaderView(longList());
            frame.validate();
            bar.setValue(200);
        });
        assertEquals(200, pane.getViewport().getViewPosition().y);
        assertEquals(200, pane.getRowHeader().getViewPosition().y);
        // the bar that was replaced no longer moves the view
        EventQueue.invokeAndWait(() -> old.setValue(50));
        assertEquals(200, pane.getViewport().getViewPosition().y);

        EventQueue.invokeAndWait(() -> {
            // After a new viewport is set, scrolling it to 90 must move both the replacement bar
            // and the header to 90.
            pane.setViewport(viewport);
            frame.validate();
            viewport.setViewPosition(new Point(0, 90));
        });
        assertEquals(90, bar.getValue());
        assertEquals(90, pane.getRowHeader().getViewPosition().y);
    }

    @Test
    public void aViewportWithNoParentOrAPlainParentStillScrolls() {
        // Without a scroll pane around it, the viewport must still take a position of 40, and then
        // 90 once it sits in a plain AWT container.
        PViewport viewport = new PViewport();
        PList list = longList();
        list.setOpaque(true);
        viewport.setView(list);
        viewport.setViewPosition(new Point(0, 40));
        assertEquals(new Point(0, 40), viewport.getViewPosition());
        new Container().add(viewport);
        viewport.setViewPosition(new Point(0, 90));
        assertEquals(new Point(0, 90), viewport.getViewPosition());
    }

    @Test
    public void aPackedPaneLeavesTheViewItsWidthBesideTheBar() throws Exception {
        PScrollPane pane = new PScrollPane(longList());
        frame.getContentPane().add(pane);
        // Pack sizes the frame from preferred sizes, so the viewport must get its full preferred
        // width even with a vertical bar beside it.
        EventQueue.invokeAndWait(() -> frame.pack());
        PViewport viewport = pane.getViewport();
        assertEquals(viewport.getPreferredSize().width, viewport.getWidth());
    }

    @Test
    public void theWheelOverAnEmptyPaneDoesNothing() throws Exception {
        PScrollPane pane = new PScrollPane();
        frame.getContentPane().add(pane);
        frame.setSize(200, 150);
        frame.setVisible(true);
        PViewport viewport = pane.getViewport();
        // The pane has no view; the test passes if a wheel event of three units down throws
        // nothing.
        EventQueue.invokeAndWait(() -> viewport.dispatchEvent(new MouseWheelEvent(viewport,
                MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
    }
}

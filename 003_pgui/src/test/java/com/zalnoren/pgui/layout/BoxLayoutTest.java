package com.zalnoren.pgui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import com.zalnoren.pgui.PPanel;

import org.junit.Test;

/**
 * A column laid out by a layout made with its axis alone.
 */
public class BoxLayoutTest {

    private static PPanel child(int width, int height) {
        PPanel child = new PPanel();
        child.setPreferredSize(new Dimension(width, height));
        return child;
    }

    @Test
    public void aLayoutSharedByTwoPanelsArrangesThePanelBeingLaidOut() {
        BoxLayout layout = new BoxLayout(BoxLayout.Y_AXIS);
        PPanel empty = new PPanel();
        empty.setLayout(layout);
        empty.doLayout();

        PPanel column = new PPanel();
        column.setLayout(layout);
        PPanel top = child(40, 10);
        PPanel bottom = child(60, 20);
        column.add(top);
        column.add(bottom);
        column.doLayout();

        // Each child at its preferred size, one below the other, centred across the widest
        assertEquals(new Rectangle(10, 0, 40, 10), top.getBounds());
        assertEquals(new Rectangle(0, 10, 60, 20), bottom.getBounds());
    }
}

/*
 * Checks how PLayeredPane files children by layer and moves them within one.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Components stacked in the layers of a layered pane.
 */
public class PLayeredPaneTest {

    @Test
    public void aComponentAddedInALayerStandsOnceInThatLayer() {
        PLayeredPane pane = new PLayeredPane();
        PPanel panel = new PPanel();
        // Adding with a layer constraint must leave one child, recorded in that layer.
        pane.add(panel, PComponent.PALETTE_LAYER);
        assertEquals(1, pane.getComponentCount());
        assertEquals(PComponent.PALETTE_LAYER.intValue(), pane.getLayer(panel));
    }

    @Test
    public void theFrontComponentMovesBehindTheNextOne() {
        PLayeredPane pane = new PLayeredPane();
        PPanel front = new PPanel();
        PPanel next = new PPanel();
        pane.add(front);
        pane.add(next);
        // Both panels sit in the default layer, so moving the front one to position 1 puts the
        // other at index 0.
        pane.setPosition(front, 1);
        assertEquals(next, pane.getComponent(0));
        assertEquals(1, pane.getPosition(front));
    }
}

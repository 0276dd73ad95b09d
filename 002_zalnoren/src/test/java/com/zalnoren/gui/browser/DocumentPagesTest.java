package com.zalnoren.gui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pages shown in the browser's document, as the help browser shows them.
 */
public class DocumentPagesTest {

    @Test
    public void aPolygonAreaTakesThePointBelowAVertex() {
        ImageMap map = new ImageMap(null);
        map.startAreaPoly("inside.html", null);
        int[] diamond = {50, 0, 100, 50, 50, 100, 0, 50};
        for (int i = 0; i < diamond.length; i += 2)
            map.addAreaPolyVertex(diamond[i], diamond[i + 1]);
        map.finishAreaPoly();
        assertTrue(map.findLink(50, 60, 100, 100));
        assertEquals("inside.html", map.getLink());
    }
}

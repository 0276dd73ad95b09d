package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A label that wraps its lines, as a wizard's description shows it.
 */
public class PLabelTest {

    @Test
    public void wrappedLinesKeepTheBlankLinesBetweenEqualLines() {
        PLabel label = new PLabel("1\n\n2\n\n2");
        label.setWordwrap(true);
        label.getPreferredSize();
        assertEquals("1\n\n2\n\n2", label.getWordwrapedString(label.getText(),
                label.getFontMetrics(label.getFont()), 0));
    }
}

package com.zalnoren.gui.cptree;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The "parsing" dialog of the class path tree, which a tree with no parent frame asks for on every
 * expansion.
 */
public class WarningTest {

    @Test
    public void secondExpansionWithoutAFrameReusesTheDialog() {
        Warning first = Warning.getInstance(null, "Parsing classpath...", null);
        assertSame(first, Warning.getInstance(null, "Parsing package...", null));
        first.dispose();
    }
}

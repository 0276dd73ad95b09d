/*
 * Decodes border strings written in the profile form (class name, then TYPE=value pairs each
 * closed by a semicolon) through BorderDecoder.decodeBorder, and checks that a parameter after an
 * awkward value still comes through.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.zalnoren.pgui.border.LineBorder;

/**
 * A border as a look-and-feel profile writes it, decoded back into the border.
 */
public class BorderDecoderTest {

    /**
     * A decode that does not end within ten seconds fails the test instead of blocking the run.
     */
    @Test(timeout = 10000)
    public void aColourThatIsNoNumberIsSkippedAndTheNextParameterRead() {
        // The COLOR value "10, 20, 30" is not one number, so the INT=2 after it must still reach
        // the border as its thickness.
        LineBorder border = (LineBorder) BorderDecoder.decodeBorder(
                "com.zalnoren.pgui.border.LineBorder(COLOR=10, 20, 30;INT=2;)", null, null, null, null);
        assertEquals(2, border.getThickness());
    }

    @Test(timeout = 10000)
    public void theParameterAfterInsetsIsRead() {
        Vector values = new Vector();
        BorderDecoder.decodeBorder("com.zalnoren.pgui.border.EmptyBorder(INSETS=1,2,3,4;INT=2;)",
                values, null, null, null);
        // List equality compares in order, so the vector must hold exactly the Insets and then the
        // Integer 2.
        assertEquals(Arrays.asList(new Insets(1, 2, 3, 4), 2), values);
    }
}

package com.zalnoren.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The number field, as a paste puts the clip board's digits into it.
 */
public class CNumberFieldTest {

    @Test
    public void pasteReplacesOnlyTheSelection() {
        CNumberField field = new CNumberField("8080", 6);
        field.select(0, 1, 0, 3);
        field.replaceSelection("1x2");
        assertEquals("8120", field.getText());
    }
}

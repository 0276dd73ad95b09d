/*
 * Shows that getClassForColumn takes a column's class from the data it holds: with no rows, column
 * 1 gives null, and once addRow puts a String name there, it gives String.
 */
package com.zalnoren.gui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/**
 * The model of the interpreter options' system property table.
 */
public class InterpreterTableModelTest {

    @Test
    public void aNameColumnHasNoClassUntilTheFirstRowIsAdded() {
        InterpreterTableModel model = new InterpreterTableModel(new Vector(), new String[] {"", "Name", "Value"}, new Vector());
        assertNull(model.getClassForColumn(1));
        model.addRow("user.dir", "/tmp", true);
        assertEquals(String.class, model.getClassForColumn(1));
    }
}

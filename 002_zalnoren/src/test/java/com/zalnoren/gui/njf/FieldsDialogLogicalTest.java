/*
 * Checks isCorrectType against type strings it must accept and strings it must refuse. Spaces
 * between array brackets and a $ for a nested class are accepted, and so is an unqualified name
 * such as Vector. void is allowed alone but not as an array element type. Unbalanced brackets, an
 * empty package segment, a trailing dot, a keyword, two words and an empty string are all refused.
 */
package com.zalnoren.gui.njf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The type rule that the fields and methods dialogs use to enable their Add buttons.
 */
public class FieldsDialogLogicalTest {

    @Test
    public void acceptsPrimitivesArraysAndQualifiedNamesOnly() {
        assertTrue(FieldsDialogLogical.isCorrectType("int"));
        assertTrue(FieldsDialogLogical.isCorrectType("void"));
        assertTrue(FieldsDialogLogical.isCorrectType("double [] []"));
        assertTrue(FieldsDialogLogical.isCorrectType("java.util.Map$Entry[]"));
        assertTrue(FieldsDialogLogical.isCorrectType("Vector"));

        assertFalse(FieldsDialogLogical.isCorrectType("void[]"));
        assertFalse(FieldsDialogLogical.isCorrectType("int["));
        assertFalse(FieldsDialogLogical.isCorrectType("String]"));
        assertFalse(FieldsDialogLogical.isCorrectType("java..util.Vector"));
        assertFalse(FieldsDialogLogical.isCorrectType("java.util."));
        assertFalse(FieldsDialogLogical.isCorrectType("final"));
        assertFalse(FieldsDialogLogical.isCorrectType("int x"));
        assertFalse(FieldsDialogLogical.isCorrectType(""));
    }
}

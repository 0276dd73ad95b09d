/*
 * Builds ClassDescription objects the way the dialogs would and inspects the source text they
 * generate. A field typed with a fully qualified java.lang.reflect name appears under its simple
 * name and gets an import. The abstract modifier follows the superclass set at the time
 * getImplementation is called.
 */
package com.zalnoren.gui.njf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The class that the new-Java-file dialogs generate.
 */
public class ClassDescriptionTest {

    @Test
    public void aTypeFromASubpackageOfJavaLangIsImported() {
        ClassDescription d = new ClassDescription();
        d.setPackage("demo");
        d.setName("Inspector");
        // The field spec gives the name, modifier, type and initial value, separated by spaced
        // colons.
        d.addField("target : private : java.lang.reflect.Method : null");
        String code = d.getImplementation();
        assertTrue(code, code.contains("private Method target"));
        assertTrue(d.getImportSection(), d.getImportSection().contains("import java.lang.reflect.Method;"));
    }

    @Test
    public void theClassIsNoLongerAbstractOnceItsSuperclassLeavesNothingToImplement() {
        ClassDescription d = new ClassDescription();
        d.setName("Amount");
        d.setExtendedClass("java.lang.Number");
        // Number declares abstract methods such as intValue that Amount does not implement, so
        // Amount is generated abstract; after the switch to Object nothing is left to implement.
        assertTrue(d.getImplementation(), d.getImplementation().contains("public abstract class Amount"));
        d.setExtendedClass("java.lang.Object");
        String code = d.getImplementation();
        assertTrue(code, code.contains("public class Amount"));
    }
}

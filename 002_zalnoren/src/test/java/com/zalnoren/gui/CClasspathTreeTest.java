package com.zalnoren.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The class path tree's reading of class files, as it files the classes of a folder by package.
 */
public class CClasspathTreeTest {

    @Test
    public void realPackageOfAClassWithDynamicConstants() {
        // javac 17 compiles the concatenation in greeting() to invokedynamic, so this class file's
        // constant pool holds method handle, method type and invokedynamic entries.
        assertEquals("com/zalnoren/gui/CClasspathTreeTest",
                CClasspathTree.getRealPackage(getClass().getResourceAsStream("CClasspathTreeTest.class")));
    }

    String greeting(String name) {
        return "Hello " + name;
    }
}

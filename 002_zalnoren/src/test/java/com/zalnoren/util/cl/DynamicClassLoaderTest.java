package com.zalnoren.util.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.zalnoren.security.classgenerator.ClassFile;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading classes from a classpath.
 */
public class DynamicClassLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A class already loaded is defined anew on request, again and again, with its superclass from
     * the loader, while loadClass keeps returning the first one.
     */
    @Test
    public void loadedClassLoadsAnew() throws Exception {
        new File(tmp.getRoot(), "gen").mkdir();
        new ClassFile("gen.Base", "java.lang.Object").write(new File(tmp.getRoot(), "gen/Base.class").getPath());
        new ClassFile("gen.Made", "gen.Base").write(new File(tmp.getRoot(), "gen/Made.class").getPath());
        DynamicClassLoader loader = new DynamicClassLoader(tmp.getRoot().getPath());
        Class<?> first = loader.loadClass("gen.Made");
        Class<?> again = loader.loadNewClassInstance("gen.Made");
        assertNotSame(first, again);
        assertEquals("gen.Made", again.getName());
        assertSame(loader.loadClass("gen.Base"), again.getSuperclass());
        assertNotSame(again, loader.loadNewClassInstance("gen.Made"));
        assertSame(first, loader.loadClass("gen.Made"));
    }

    /** Arrays of primitive types other than byte load, nested ones too, also as new instances. */
    @Test
    public void primitiveArrayClassesLoad() throws Exception {
        DynamicClassLoader loader = new DynamicClassLoader(tmp.getRoot().getPath());
        assertSame(int[].class, loader.loadClass("[I"));
        assertSame(long[][].class, loader.loadClass("[[J"));
        assertSame(double[].class, loader.loadNewClassInstance("[D"));
    }

    /** A slash-separated name without a leading slash is found by the loader of this class. */
    @Test
    public void resourceFoundByOwnLoader() {
        URL url = new DynamicClassLoader(tmp.getRoot().getPath()).getResource("com/zalnoren/gui/images/open.gif");
        assertNotNull(url);
        assertEquals(DynamicClassLoader.class.getClassLoader().getResource("com/zalnoren/gui/images/open.gif"), url);
    }
}

package com.zalnoren.pgui.utils.makejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Make JAR's dependency reading of class files as javac 17 writes them.
 */
public class DependencyAnalyzerTest {

    /**
     * String concatenation compiles to invokedynamic, whose constant pool entries (InvokeDynamic,
     * MethodHandle) stand before the class that the next method uses.
     */
    @Test(timeout = 60000)
    public void readsClassWithStringConcatenation() throws Exception {
        File dir = Files.createTempDirectory("concat").toFile();
        File source = new File(dir, "Concat.java");
        Files.write(source.toPath(), ("package concat;\n"
                + "public class Concat {\n"
                + "  String name(Object o) { return \"x\" + o; }\n"
                + "  Object helper() { return new Helper(); }\n"
                + "}\n"
                + "class Helper {}\n").getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "--release", "17", "-d", dir.getPath(), source.getPath()));
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", dir.getPath());
        try {
            Vector files = new Vector();
            files.addElement(new File(dir, "concat/Concat.class").getPath());
            Vector options = new Vector();
            options.addElement("java/");
            Vector deps = new DependencyAnalyzer(null).findDependancies(files, options, false, false,
                    new Vector());
            assertTrue(deps.toString(), deps.contains("concat/Helper"));
        } finally {
            System.setProperty("java.class.path", classPath);
            new File(System.getProperty("user.dir"), "Dep_An_13").delete();
        }
    }
}

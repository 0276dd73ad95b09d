package com.zalnoren.pgui.utils.makejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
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

    /**
     * A program started from one jar, named by its absolute path, finds classes through that jar's
     * manifest Class-Path. Its entries are relative to the jar, and the JDK wraps the long line.
     */
    @Test(timeout = 60000)
    public void findsClassesOnTheManifestClassPathOfTheStartJar() throws Exception {
        File dir = Files.createTempDirectory("manifest").toFile();
        File source = new File(dir, "Lib.java");
        Files.write(source.toPath(), "package lib;\npublic class Lib {}\n".getBytes("UTF-8"));
        File classes = new File(dir, "second-directory-of-library-classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "--release", "17", "-d", classes.getPath(), source.getPath()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,
                "first-directory-of-library-classes/ second-directory-of-library-classes/");
        File jar = new File(dir, "app.jar");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", jar.getPath());
        try {
            Vector files = new Vector();
            files.addElement("lib/Lib.class");
            Vector options = new Vector();
            options.addElement("java/");
            DependencyAnalyzer analyzer = new DependencyAnalyzer(null);
            analyzer.findDependancies(files, options, false, false, new Vector());
            assertEquals(new File(classes, "lib/Lib.class").getCanonicalPath(),
                    analyzer.getFileLocations().getProperty("lib/Lib"));
        } finally {
            System.setProperty("java.class.path", classPath);
            new File(System.getProperty("user.dir"), "Dep_An_13").delete();
        }
    }
}

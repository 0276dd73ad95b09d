/*
 * Compiles small sources with the system Java compiler at release 17 into temporary folders, then
 * runs DependencyAnalyzer over them. During each run java.class.path points at the compiled output
 * or at a jar, and a finally block restores it. The last test runs JarCreatorThread twice on the
 * same jar, then checks both the entries and what is left in the folder.
 */
package com.zalnoren.pgui.utils.makejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Make JAR's dependency reading of class files as javac 17 writes them, and the jar it writes.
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
        // run returns 0 when compilation succeeds; the null streams make the compiler use
        // System.in, out and err.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "--release", "17", "-d", dir.getPath(), source.getPath()));
        String classPath = System.getProperty("java.class.path");
        // The analysis sees only the compiled folder on this property. Restoring the old value
        // afterwards keeps later tests on the real class path.
        System.setProperty("java.class.path", dir.getPath());
        try {
            Vector files = new Vector();
            files.addElement(new File(dir, "concat/Concat.class").getPath());
            Vector options = new Vector();
            options.addElement("java/");
            Vector deps = new DependencyAnalyzer(null).findDependancies(files, options, false, false,
                    new Vector());
            // On failure, the message shows which dependencies were found. Helper is reached only
            // through new Helper() in helper(), which follows the concatenating method.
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
        // Only the second Class-Path folder gets classes; the first one never exists, so the
        // lookup has to move past it.
        File classes = new File(dir, "second-directory-of-library-classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "--release", "17", "-d", classes.getPath(), source.getPath()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,
                "first-directory-of-library-classes/ second-directory-of-library-classes/");
        File jar = new File(dir, "app.jar");
        // The jar holds nothing but the manifest, so lib/Lib can be found only through its
        // Class-Path.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", jar.getPath());
        try {
            Vector files = new Vector();
            // A class-path-relative name, not a file on disk; the analyzer has to locate it.
            files.addElement("lib/Lib.class");
            Vector options = new Vector();
            options.addElement("java/");
            DependencyAnalyzer analyzer = new DependencyAnalyzer(null);
            analyzer.findDependancies(files, options, false, false, new Vector());
            // getFileLocations maps the class name, without ".class", to the file it was found in;
            // both sides are canonicalised so path spellings can't differ.
            assertEquals(new File(classes, "lib/Lib.class").getCanonicalPath(),
                    analyzer.getFileLocations().getProperty("lib/Lib"));
        } finally {
            System.setProperty("java.class.path", classPath);
            new File(System.getProperty("user.dir"), "Dep_An_13").delete();
        }
    }

    /**
     * Making a jar over an earlier one writes the entry under its directory and leaves no backup.
     */
    @Test(timeout = 60000)
    public void remakingAJarLeavesNoBackup() throws Exception {
        File dir = Files.createTempDirectory("remake").toFile();
        File classFile = new File(dir, "Main.class");
        // Three arbitrary bytes; only the entry names are checked, never the contents.
        Files.write(classFile.toPath(), new byte[] {1, 2, 3});
        File jar = new File(dir, "out.jar");
        Vector data = new Vector();
        data.addElement("app/Main");
        Properties locations = new Properties();
        // Maps each entry name in data to the file whose bytes are written for it.
        locations.put("app/Main", classFile.getPath());
        // The listener answers every call with null, so progress reports are ignored.
        MProgressListener listener = (MProgressListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {MProgressListener.class},
                (proxy, method, args) -> null);
        // The second run writes over the jar that the first run made.
        for (int run = 0; run < 2; run++) {
            JarCreatorThread thread = new JarCreatorThread(listener, null);
            thread.start(jar.getPath(), data, locations);
            // join waits until the jar is written and closed before the next run or the checks.
            thread.join();
        }
        try (ZipFile zip = new ZipFile(jar)) {
            // The directory entry app/ comes before its class, which is stored with ".class"
            // appended.
            assertEquals(Arrays.asList("app/", "app/Main.class"),
                    Collections.list(zip.entries()).stream().map(e -> e.getName()).toList());
        }
        // Sorted, the folder lists only the class file and the jar, so the second run left no
        // other file behind.
        assertEquals(Arrays.asList("Main.class", "out.jar"), Arrays.stream(dir.list()).sorted().toList());
    }
}

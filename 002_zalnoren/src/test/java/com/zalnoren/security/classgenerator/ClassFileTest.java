/*
 * Tests ClassFile in both directions: javac output is parsed with read and written back, and a
 * class built from nothing is written to a path. compile writes a source into the temporary folder
 * and runs the system compiler there, so the .class file lands beside the .java file; it needs a
 * JDK, because getSystemJavaCompiler returns null on a runtime with no compiler. read wraps the
 * bytes in a DataInputStream and fills a new ClassFile.
 */
package com.zalnoren.security.classgenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalnoren.util.cl.DynamicClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading and writing class files.
 */
public class ClassFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private byte[] compile(String name, String source) throws IOException {
        File src = new File(tmp.getRoot(), name + ".java");
        Files.write(src.toPath(), source.getBytes());
        // run returns 0 on success, and the three nulls send the compiler's input and output to
        // the standard streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        return Files.readAllBytes(new File(tmp.getRoot(), name + ".class").toPath());
    }

    private static ClassFile read(byte[] bytes) throws IOException {
        ClassFile cf = new ClassFile();
        cf.read(new DataInputStream(new ByteArrayInputStream(bytes)));
        return cf;
    }

    /** A compiled class is read with its fields and methods and written back byte for byte. */
    @Test
    public void compiledClassRoundTrips() throws IOException {
        // The source mixes a constant, an initialised long and a String field with an exception
        // table in run and a throws clause on get, so several attribute kinds pass through the
        // parser.
        byte[] bytes = compile("Point", "public class Point implements Runnable {\n"
                + "  private long x = 1L; public static final double D = 2.5; String s = \"s\";\n"
                + "  public void run() { try { x++; } catch (RuntimeException e) { throw e; } }\n"
                + "  int get(int i, long j) throws java.io.IOException { int k = i; return k; }\n}\n");
        ClassFile cf = read(bytes);
        List<String> names = new ArrayList<String>();
        for (FieldInfo f : cf.getFields())
            names.add(cf.getFieldName(f));
        for (MethodInfo m : cf.getMethods())
            names.add(cf.getMethodName(m));
        // Fields come first in declaration order, then methods, with the compiler-made constructor
        // <init> ahead of run and get.
        assertEquals(List.of("x", "D", "s", "<init>", "run", "get"), names);
        assertEquals("Point", cf.constantPool.getClass(cf.thisClass));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cf.write(new DataOutputStream(out));
        // Byte-for-byte equality means the writer reproduces the constant pool and the attributes,
        // in their order, exactly as they were read.
        assertArrayEquals(bytes, out.toByteArray());
    }

    /** A class made from scratch is written, loaded by the dynamic class loader, and read back. */
    @Test
    public void generatedClassLoads() throws Exception {
        // The class name and the superclass are given in dotted form.
        ClassFile cf = new ClassFile("gen.Made", "java.lang.Object");
        cf.addInterface("java.io.Serializable");
        cf.addField("size", int.class);
        cf.addField("names", String[].class);
        // The package folder is created so the file lands where the loader looks for gen.Made
        // under the root.
        new File(tmp.getRoot(), "gen").mkdir();
        cf.write(new File(tmp.getRoot(), "gen/Made.class").getPath());
        // Loading and reflecting on the class checks that the written field types and interface
        // read back correctly in a real JVM.
        Class<?> c = new DynamicClassLoader(tmp.getRoot().getPath()).loadClass("gen.Made");
        assertEquals(int.class, c.getField("size").getType());
        assertEquals(String[].class, c.getField("names").getType());
        assertEquals(java.io.Serializable.class, c.getInterfaces()[0]);
        // Index 1 is names, the second field added, read back from the file on disk.
        assertEquals("names", cf.getFieldName(read(Files.readAllBytes(
                new File(tmp.getRoot(), "gen/Made.class").toPath())).getFields()[1]));
    }

    /** A constant pool entry of a kind the reader does not know ends the read with an IOException. */
    @Test
    public void unknownConstantIsAnError() throws IOException {
        // A lambda makes javac emit MethodHandle, MethodType and InvokeDynamic constant pool
        // entries, and read rejects them.
        byte[] bytes = compile("Lambda", "public class Lambda { Runnable r = () -> {}; }\n");
        try {
            read(bytes);
            // Reaching this line means read accepted the pool.
            fail();
        } catch (IOException expected) {
        }
    }
}

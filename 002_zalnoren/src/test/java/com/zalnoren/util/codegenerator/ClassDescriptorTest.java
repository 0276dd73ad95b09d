/*
 * Builds source through ClassDescriptor and its helper descriptors and checks the result in two
 * ways. The first test saves the class under the temporary folder, compiles it with the system
 * compiler and inspects the compiled class by reflection. The second compares
 * InterfaceDescriptor.toString with the exact expected text. Descriptors are assembled by adding
 * elements to the vectors their getters return.
 */
package com.zalnoren.util.codegenerator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Java source generated from descriptors.
 */
public class ClassDescriptorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A class with a field and methods is saved under its package, compiles and has its members. */
    @Test
    public void generatedClassCompiles() throws Exception {
        // The arguments are the modifiers, the name, the superclass and one implemented interface,
        // as the reflection checks below confirm.
        ClassDescriptor cd = new ClassDescriptor("public abstract", "Counter", "Number", "Runnable");
        cd.setPackage("gen.code");
        cd.getImports().addElement("java.io.IOException");
        cd.getFields().addElement(new FieldDescriptor("private", "int", "count", "0"));
        MethodDescriptor run = new MethodDescriptor("public", "void", "run");
        run.getBody().addElement(new CodeStatement("count++;"));
        cd.getMethods().addElement(run);
        // One parameter and one thrown type; IOException resolves through the import added above.
        MethodDescriptor add = new MethodDescriptor("public", "int", "add",
                new ParameterDescriptor("int", "n"), "IOException");
        add.getBody().addElement(new CodeStatement("return count += n;"));
        cd.getMethods().addElement(add);
        // Number's abstract methods stay unimplemented and reset has no body, so the class must be
        // declared abstract to compile.
        cd.getMethods().addElement(new MethodDescriptor("public abstract", "void", "reset"));
        // saveToFile lays the package out as folders under the given root, which the src path
        // below expects.
        cd.saveToFile(tmp.getRoot().getPath());

        File src = new File(tmp.getRoot(), "gen/code/Counter.java");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        // Loaded from the temporary root, where javac left the class file next to its source.
        Class<?> c = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()}).loadClass("gen.code.Counter");
        assertEquals(Number.class, c.getSuperclass());
        assertEquals(Runnable.class, c.getInterfaces()[0]);
        assertEquals(int.class, c.getDeclaredField("count").getType());
        assertEquals(IOException.class, c.getMethod("add", int.class).getExceptionTypes()[0]);
        assertEquals(true, Modifier.isAbstract(c.getMethod("reset").getModifiers()));
    }

    /** An interface lists its parents after extends, and its methods end without a body. */
    @Test
    public void interfaceHeaderAndAbstractMethods() {
        InterfaceDescriptor id = new InterfaceDescriptor("public", "Shape", "Cloneable");
        id.getParentInterfaces().addElement("java.io.Serializable");
        id.getMethods().addElement(new MethodDescriptor("public abstract", "double", "area"));
        // The output starts with a blank line, lists the parents after extends separated by
        // commas, and ends each abstract method with a semicolon.
        assertEquals("\npublic interface Shape extends Cloneable, java.io.Serializable {\n"
                + "public abstract double area();\n}\n", id.toString());
    }
}

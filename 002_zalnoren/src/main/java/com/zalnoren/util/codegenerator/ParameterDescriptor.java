/*
 * Describes one method parameter and renders it as declaration text.
 */
package com.zalnoren.util.codegenerator;

public class ParameterDescriptor extends BasicDescriptor {

    public ParameterDescriptor() {

        super("", "String", "param1");
    }

    public ParameterDescriptor(String type, String name) {

        super("", type, name);
    }

    public ParameterDescriptor(String modifier, String type, String name) {

        super(modifier, type, name);
    }

    /**
     * An empty modifier drops the leading word and space: ("", "int", "x") gives "int x" and
     * ("final", "int", "x") gives "final int x".
     */
    public String toString() {

        return
                aModifier.equals("")
                ? aType + " " + aName :
                aModifier + " " + aType + " " + aName;
    }
}

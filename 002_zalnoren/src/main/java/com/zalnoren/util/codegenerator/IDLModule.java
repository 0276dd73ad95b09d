package com.zalnoren.util.codegenerator;

import java.util.Vector;

/**
 *  Used to create IDL module.
 */
public class IDLModule {

    protected Vector body = new Vector();

    protected String name;

    protected int indent;

    /**
     * Creates the IDL module.
     * @param moduleName name of the module.
     * @param parent parent of the module.
     */
    public IDLModule(String moduleName, IDLModule parent) {
        name = moduleName;
        // Each nesting level adds one to the indent, and tab gives two spaces per level.
        indent = parent == null ? 0 : parent.indent + 1;
    }

    /**
     * Returns the body vectors.
     * @return body vector.
     */
    public Vector getBody() {
        return body;
    }

    /**
     * Return the module representation.
     * @return the module representation.
     */
    public String toString() {
        // The opening line has no indent because the enclosing module prefixes it when it lists
        // its body.
        String res = "module " + name + " {\n";
        for (int i = 0; i < body.size(); i++) {
            res += tab(indent + 1) + body.elementAt(i).toString() + "\n";
        }
        res += tab(indent) + "};";
        return res;
    }

    /**
     * Return submodule.
     * @param name name of the module to be returned.
     * @return the module.
     */
    public IDLModule getModule(String name) {
        for (int i = 0; i < body.size(); i++) {
            Object ob = body.elementAt(i);
            // Only modules are matched by name, so other entries with the same name are ignored.
            // If nothing matches, a new module is appended, so repeated calls return the same
            // module.
            if (ob instanceof IDLModule && ((IDLModule)ob).name.equals(name)) {
                return (IDLModule)ob;
            }
        }
        IDLModule m = new IDLModule(name, this);
        body.addElement(m);
        return m;
    }

    /**
     * Generates a tabbulation for a specified amount of tabbulators.
     */
    protected String tab(int t) {
        String res = "";
        for (int i = 0; i < t; i++) {
            res += "  ";
        }
        return res;
    }

}

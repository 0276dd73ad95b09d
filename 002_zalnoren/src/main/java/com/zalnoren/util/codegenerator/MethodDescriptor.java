/*
 * Models one Java method as modifier, return type, name, parameters, thrown types, body lines and
 * a doc comment, and renders it as source text through toString. Callers fill the live vectors
 * returned by the getters, or fill parameters and exceptions from reflection data with
 * buildParameters and buildExceptions. Each element is printed with its own toString and indented
 * with Toolkit.indentString.
 */
package com.zalnoren.util.codegenerator;

import java.util.Enumeration;
import java.util.Vector;

public class MethodDescriptor extends BasicDescriptor {

    protected Vector theParameters = new Vector();
    protected Vector theExceptions = new Vector();

    protected Vector aBody = new Vector();

    protected String aJavaDoc = "";

    public MethodDescriptor() {

        super("", "void", "method1");
    }

    public MethodDescriptor(String retType, String name) {

        super("", retType, name);
    }

    public MethodDescriptor(String modifier, String retType, String name) {

        super(modifier, retType, name);
    }

    public MethodDescriptor(String modifier, String retType, String name, ParameterDescriptor param, String exception) {

        super(modifier, retType, name);

        if (param != null) {

            theParameters.addElement(param);
        }

        if (exception != null) {

            theExceptions.addElement(exception);
        }
    }

    public MethodDescriptor(MethodDescriptor md) {

        super(md.getModifier(), md.getType(), md.getName());

        // Vector.clone copies the list but not its elements, so the copy shares body statements
        // and parameter objects with md, while later additions or removals on either list stay
        // separate.
        aBody = (Vector) md.getBody().clone();
        aJavaDoc = new String(md.getJavaDocComment());
        theParameters = (Vector) md.getParameters().clone();
        theExceptions = (Vector) md.getExceptions().clone();
    }

    /**
     * Each element gets one aTabSymbol of indent and a trailing newline. A null vector or a null
     * element raises NullPointerException, which yields an empty body rather than a partial one.
     */
    protected String bodyToString() {

        String result = "";
        try {
            for (Enumeration lines = aBody.elements();
                    lines.hasMoreElements();
                    result +=
                    Toolkit.indentString(
                            lines.nextElement().toString(),
                            aTabSymbol)
                    + "\n");
        } catch (NullPointerException ex) {
            result = "";
        }

        return result;
    }

    public String toString() {

        String tabs = "";

        for (int i = 0; i < iOffset; ++i) {

            tabs += aTabSymbol;
        }

        String result = "";

        if (useJavaDocs) {

            result += Toolkit.indentString(aJavaDoc, tabs);
        }

        result += "\n";
        result += tabs;
        result += aModifier;
        result += " " + aType + " " + aName + "(";

        // The update clause adds ", " only while elements remain, so two parameters give "int a,
        // int b" with no trailing comma.
        for (Enumeration params = theParameters.elements();
                params.hasMoreElements();
                result += params.hasMoreElements() ? ", " : "") {

            result += params.nextElement().toString();
        }

        result += ")";

        Enumeration exceps = theExceptions.elements();
        if (exceps.hasMoreElements()) {

            result += " throws ";
        }

        for (;
                exceps.hasMoreElements();
                result += exceps.hasMoreElements() ? ", " : "") {

            result += exceps.nextElement().toString();
        }

        String body = bodyToString();

        // Any modifier containing "abstract" ends the declaration with ";" and drops the body,
        // even when body lines exist.
        if (isAbstract() || (body == null)) {

            result += ";\n";
        } else {

            // Body lines already carry one aTabSymbol from bodyToString, so this second indent
            // puts them at tabs plus one symbol, with the closing brace at tabs.
            result +=
                    (" {\n"
                    + Toolkit.indentString(body, tabs)
                    + "\n"
                    + tabs
                    + "}\n");
        }

        return (result);
    }

    /**
     * A null modifier counts as not abstract.
     */
    public boolean isAbstract() {

        String modifier = getModifier();

        if (modifier != null) {

            if (modifier.indexOf("abstract") != -1) {

                return (true);
            }

            return (false);
        } else {

            return (false);
        }
    }

    public Vector getBody() {
        return aBody;
    }

    public Vector getParameters() {
        return theParameters;
    }

    public Vector getExceptions() {
        return theExceptions;
    }

    public String getJavaDocComment() {
        return aJavaDoc;
    }

    public void setJavaDocComment(String comment) {
        aJavaDoc = comment;
    }

    public void setJavaDocComment() {
        aJavaDoc = "/**\n */";
    }

    /**
     * Copies the vectors in the same shallow way as the copy constructor, on top of whatever
     * super.clone returns.
     */
    public synchronized Object clone() {

        MethodDescriptor md = (MethodDescriptor) super.clone();

        md.aBody = (Vector) aBody.clone();

        md.aJavaDoc = new String(aJavaDoc);

        md.theParameters = (Vector) theParameters.clone();
        md.theExceptions = (Vector) theExceptions.clone();

        return md;
    }

    /**
     * Replaces the list with names from Class.getName; a null array is caught and leaves the list
     * empty.
     */
    public void buildExceptions(Class[] exceptions) {

        theExceptions.removeAllElements();

        try {
            for (int i = 0; i < exceptions.length; ++i) {

                theExceptions.addElement(exceptions[i].getName());
            }
        } catch (NullPointerException ex) {

            theExceptions.removeAllElements();
        }
    }

    /**
     * Replaces the parameters with one descriptor per class, named _param0, _param1 and so on;
     * e.g. {int.class, String[].class} gives "int _param0" and "java.lang.String[] _param1". A
     * null array or a null element empties the whole list.
     */
    public void buildParameters(Class[] params) {

        theParameters.removeAllElements();

        try {
            for (int i = 0; i < params.length; ++i) {

                theParameters.addElement(new ParameterDescriptor(
                        Toolkit.getClassCodeName(params[i]),
                        "_param" + i));
            }
        } catch (NullPointerException ex) {

            theParameters.removeAllElements();
        }
    }
}

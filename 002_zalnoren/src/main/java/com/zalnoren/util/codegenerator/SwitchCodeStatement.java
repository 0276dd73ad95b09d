/*
 * Renders a switch statement: the condition string is kept in line, and each element of the body
 * vector is printed through its toString, one indent level deeper.
 */
package com.zalnoren.util.codegenerator;

import java.util.Enumeration;
import java.util.Vector;

public class SwitchCodeStatement extends CodeStatement {

    protected Vector theBody = new Vector();

    public SwitchCodeStatement() {

        line = "";
    }

    public SwitchCodeStatement(String condition) {

        line = condition;
    }

    public Vector getBody() {
        return theBody;
    }

    public void setBody(Vector body) {
        theBody = body;
    }

    /**
     * The clone gets the same body vector rather than a copy, so cases added through either object
     * appear in both.
     */
    public synchronized Object clone() {

        SwitchCodeStatement scd = (SwitchCodeStatement) super.clone();

        scd.theBody = theBody;

        return scd;
    }

    public String toString() {

        String result = "";

        String tabs = "";

        for (int i = 0; i < iOffset; ++i) {

            tabs += aTabSymbol;
        }

        result += (tabs + "switch (" + line + ") {\n");

        // Each case is followed by a newline, and multi-line case text gets the extra indent on
        // every line.
        for (Enumeration cases = theBody.elements();
                cases.hasMoreElements();
                result += "\n") {

            result +=
                    Toolkit.indentString(
                            cases.nextElement().toString(),
                            (tabs + aTabSymbol));
        }

        result += (tabs + "}\n");

        return (result);
    }
}

/*
 * Renders a try statement from three vectors: the try body, the catch clauses and the finally
 * body. toString writes "try {" at the statement's indent and each body and finally element one
 * level deeper. Catch elements stay at the try's own level, and a finally block is written only
 * when its vector is non-empty.
 */
package com.zalnoren.util.codegenerator;

import java.util.Enumeration;
import java.util.Vector;

public class TryCodeStatement extends CodeStatement {

    protected Vector theBody = new Vector();

    protected Vector theCatchs = new Vector();

    protected Vector theFinallyBody = new Vector();

    public TryCodeStatement() {

        line = "";
    }

    public Vector getBody() {
        return theBody;
    }

    public void setBody(Vector body) {
        theBody = body;
    }

    public Vector getFinallyBody() {
        return theFinallyBody;
    }

    public void setFinallyBody(Vector body) {
        theFinallyBody = body;
    }

    public Vector getCatchs() {
        return theCatchs;
    }

    public void setCatchs(Vector catchs) {
        theCatchs = catchs;
    }

    /**
     * The clone shares all three vectors with the original, so changes made through one object
     * show in the other.
     */
    public synchronized Object clone() {

        TryCodeStatement tcd = (TryCodeStatement) super.clone();

        tcd.theBody = theBody;
        tcd.theFinallyBody = theFinallyBody;
        tcd.theCatchs = theCatchs;

        return tcd;
    }

    public String toString() {

        String result = "";

        String tabs = "";

        // The indent is aTabSymbol repeated iOffset times.
        for (int i = 0; i < iOffset; ++i) {

            tabs += aTabSymbol;
        }

        result += (tabs + "try {\n");

        for (Enumeration lines = theBody.elements();
                lines.hasMoreElements();
                result += "\n") {

            result +=
                    Toolkit.indentString(
                            lines.nextElement().toString(),
                            (tabs + aTabSymbol));
        }

        result += (tabs + "}\n");

        // Catch entries get only tabs, with no extra level, so their text is printed as their
        // toString gives it, aligned with the try keyword.
        for (Enumeration catchs = theCatchs.elements();
                catchs.hasMoreElements();
                result += "\n") {

            result += Toolkit.indentString(catchs.nextElement().toString(), tabs);
        }

        if (theFinallyBody.size() != 0) {

            result += (tabs + "finally {\n");

            for (Enumeration finallies = theFinallyBody.elements();
                    finallies.hasMoreElements();
                    result += "\n") {

                result +=
                        Toolkit.indentString(
                                finallies.nextElement().toString(),
                                (tabs + aTabSymbol));
            }

            result += (tabs + "}\n");
        }

        return (result);
    }
}

/*
 * Describes one stack frame (class, method, source file and line) and renders it as text. toString
 * gives class.method:line, and toStringWithSource gives class.method(file:line). Both strings are
 * built once and cached, so any change to the fields after the first call is not reflected.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.gui.ResourceManager;

/**
 * Frame info class.
 */
public class FrameInfo {
    public static final String UNKNOWN_FRAME = ResourceManager.getString("InfoClass.unknown.frame");
    public static final String UNKNOWN_METHOD = ResourceManager.getString("InfoClass.unknown.method");

    public int stackFrameID;
    public String methodName;
    public String sourceFileName; // may be null
    public String className;
    public int lineNumber;

    public String getSourceFileName() {
        // The package part of className becomes a directory path: "com.a.B" with "B.java" gives
        // "com/a/B.java". A class without a dot returns the file name alone, and a missing class
        // or file gives null.
        if (className == null || sourceFileName == null) return null;
        int l = className.lastIndexOf('.');
        if (l == -1) return sourceFileName;
        StringBuffer buf = new StringBuffer();
        buf.append(className.substring(0, l+1).replace('.', '/'));
        buf.append(sourceFileName);
        return buf.toString();
    }

    public boolean compareMethodFrame(FrameInfo frame) {
        // Names are compared with ==, by reference, so two frames match only when they share the
        // same String instances.
        return className == frame.className && methodName == frame.methodName;
    }

    private String frameName;
    private String sourceFrameName;
    public String toString() {
        if (frameName == null) {
            StringBuffer buf = new StringBuffer();
            buf.append(className == null ? Misc.UNKNOWN_CLASS : className);
            buf.append('.');
            buf.append(methodName == null ? UNKNOWN_METHOD : methodName);
            buf.append(':');
            buf.append(toStringLineNumber(lineNumber));
            frameName = buf.toString();
        }
        return frameName;
    }
    public String toStringWithSource() {
        if (sourceFrameName == null) {
            StringBuffer buf = new StringBuffer();
            buf.append(className == null ? Misc.UNKNOWN_CLASS : className);
            buf.append('.');
            buf.append(methodName == null ? UNKNOWN_METHOD : methodName);
            buf.append('(');
            buf.append(sourceFileName);
            buf.append(':');
            buf.append(toStringLineNumber(lineNumber));
            buf.append(')');
            sourceFrameName = buf.toString();
        }
        return sourceFrameName;
    }

    // negative line numbers are special codes
    public static String toStringLineNumber(int number) {
        // -1, -2 and -3 become "unknown", "compiled method" and "native method"; any other value
        // prints in decimal. So class "a.B", method "run" and line -3 give "a.B.run:native
        // method".
        switch (number) {
            default : return Integer.toString(number, 10);
            case -1 : return "unknown";
            case -2 : return "compiled method";
            case -3 : return "native method";
        }
    }
}

package com.zalnoren.util.string;

import java.io.Serializable;
import java.util.Vector;

/**
 * <P>
 * Class CommandLine object is used to encapsulate a command line.
 *
 */
public class CommandLine implements Serializable, Cloneable {

    /**
     * The command line seriliazed as array of String arguments.
     */
    private String[] args;

    /**
     * Constructs a new default CommandLine instance initialized with
     * zero arguments as command line.
     */
    public CommandLine() {
        // The cast selects the String[] constructor, which turns null into an empty array.
        this((String[])null);
    }

    /**
     * Constructs a new CommandLine instance initialized with
     * the specified <EM>cmdLn</EM> argument as command line.
     */
    public CommandLine(String cmdLn) {
        this(createArgs(cmdLn));
    }

    /**
     * Constructs a new CommandLine instance initialized with
     * given array of argumets as command line.
     */
    public CommandLine(String[] args) {
        setArgs(args);
    }

    /**
     * Returns the command line in serialized form as array of arguments.
     * 
     * @return The array of command line arguments.
     */
    public String[] getArgs() {
        return args;
    }

    /**
     * Sets string command line to be serialized.
     * 
     * @param cmdLn
     *            The command line.
     */
    public void setArgs(String cmdLn) {
        setArgs(createArgs(cmdLn));
    }

    /**
     * Sets the array of arguments as command line.
     * 
     * @param args
     *            The array of command line arguments.
     */
    public void setArgs(String[] args) {
        if (args == null) {
            this.args = new String[0];
        } else {
            // The array is kept by reference, so later changes by the caller show in getArgs().
            this.args = args;
        }
    }

    /**
     * Creates an array of arguments passed to the main function using the
     * command line string. Check for Windows OS. If additional space symbol
     * found in the command line argument centred on the two side with
     * quatatiom marks.
     * 
     * @return The array of arguments passed.
     */
    public static String[] createArgs(String s) {
        // A trailing space is appended so the last token is always closed by a delimiter. Null
        // becomes a lone space and yields no arguments.
        if (s == null) {
            s = " ";
        } else {
            s = new StringBuffer(String.valueOf(s)).append(" ").toString();//Adding space.
        }
        Vector v = new Vector();
        boolean brace = false;
        int j = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Inside quotes, spaces belong to the token. The closing quote ends it and is dropped.
            // An empty pair "" yields an empty argument because j <= i is allowed here.
            if (brace) {
                if (((int)c == (int)'"') || i == s.length() - 1) {
                    brace = false;

                    if (j <= i)
                        v.addElement(s.substring(j, i));

                    j = i + 1;
                }
            } else {//If !brace
                // Outside quotes, a space or a quote ends a token, and j < i skips the empty
                // tokens left by repeated spaces. Example: a  "b c" d gives [a, b c, d].
                if (((int)c == (int)' ') || ((int)c == (int)'"') ||
                        i == s.length() - 1) {
                    if (j < i)
                        v.addElement(s.substring(j, i));
                    j = i + 1;
                    brace = (int)c == (int)'"';
                }
            }
        }
        // Arguments are trimmed, and those with spaces wrapped in quotes, only on Windows with a
        // Java version starting "1.1". Elsewhere they pass unchanged.
        String osName = System.getProperty("os.name"),
                javaVersion = System.getProperty("java.version");
        String[] args = new String[v.size()];
        //Build arguments for the main method.
        for (int i = 0; i < v.size(); i++)
            if (osName != null && javaVersion != null
                        && osName.startsWith("Windows") && javaVersion.startsWith("1.1")) {
                v.setElementAt(((String)v.elementAt(i)).trim(), i);
                if (((String)v.elementAt(i)).indexOf(' ') >= 0) {
                    if (((String)v.elementAt(i)).charAt(0) != '"' ||
                            ((String)v.elementAt(i)).charAt(((String)v.elementAt(i)).length() - 1) != '"')
                        args[i] = new StringBuffer("\"").append((String)v.elementAt(i)).
                                append("\"").toString();
                } else
                    args[i] = (String)v.elementAt(i);
            } else
                args[i] = (String)v.elementAt(i);

        return args;
    }

    /**
     * Returns the string representation of this command line string argument.
     * 
     * @return The array of arguments separated with (,).
     */
    public String toString() {
        String cmdLn = "";
        for (int i = 0; i < args.length; i++) {
            cmdLn = new StringBuffer(String.valueOf(cmdLn)).append(
                    args[i]).toString();
            if (i < args.length - 1)
                cmdLn = new StringBuffer(String.valueOf(cmdLn)).append(
                        ", ").toString();
        }
        // Example: the arguments a and b c print as [a, b c].
        return new StringBuffer("[").append(cmdLn).append("]").toString();
    }
}

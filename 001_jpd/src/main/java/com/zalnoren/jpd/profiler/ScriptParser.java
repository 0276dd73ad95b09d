/*
 * Builds a profiling copy of a launch script beside it, with a prof prefix on the file name. parse
 * checks that the source exists and derives the copy's name. When asked to, or when the copy is
 * missing, it rewrites each line through processLine and then marks the copy executable outside
 * Windows. processLine changes only lines containing the socket port text, inserting options from
 * Parser after the command.
 */
package com.zalnoren.jpd.profiler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * This class is used for create a script to start a jvm with profiler
 */
public class ScriptParser {

    /**
     * Create a script to start a jvm with profiler, and return name of this script
     */
    public static String parse(String scriptName, boolean updateFlag, String socketPort, String classicOpts) throws Exception {
        // check existing original script
        if (!new File(scriptName).exists()) {
            throw new FileNotFoundException("No such script: "+scriptName);
        }

        // name of out script file
        int sepPos = Math.max(Math.max(scriptName.lastIndexOf(File.separator),scriptName.lastIndexOf('/')), 
            scriptName.lastIndexOf('\\'));
        // The last separator of any kind decides the split: bin/run.sh gives bin/profrun.sh, and
        // run.bat gives profrun.bat.
        String profName;
        if (sepPos < 0) { // file without path
            profName = "prof" + scriptName;  
        } else {
            profName = scriptName.substring(0, sepPos+1)
                      +"prof" + scriptName.substring(sepPos+1);
        }

        String line;
        BufferedReader in = null;
        PrintWriter out = null;
        File profFile = new File(profName);
        // An existing copy is returned untouched unless updateFlag is set.
        if (updateFlag || !profFile.exists()) {
            in = new BufferedReader(new FileReader(scriptName));
            try {
                out = new PrintWriter(new BufferedWriter(new FileWriter(profFile)));
            
                while ((line = in.readLine()) != null) {
                    out.println(processLine(line, socketPort, classicOpts));
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                // Runs even if writing fails; out stays null when the FileWriter cannot be opened.
                in.close();
            }

            if (!Parser.OS_NAME.startsWith("Windows")) {
                Runtime.getRuntime().exec(new String[] {"chmod", "a+x", profName});
            }   
        }
        return profName;
    }

    // insert profiler options into the line after the java command
    private static String processLine(String line, String socketPort, String classicOpts) {
        if (line == null) {
            return "";
        }
        // Only a line containing the port text is treated as the java command line.
        if (line.indexOf(socketPort) >= 0) {
            int pos = 0;

            while (Character.isWhitespace(line.charAt(pos))) {
                pos++;
            }
            // Skip quoted tokens so a quoted path with spaces stays whole; an unclosed quote, or a
            // quote at the end of the line, returns the line unchanged.
            while (line.charAt(pos) == '\"') {
                pos = line.indexOf('\"', pos+1) + 1;
                if (pos == 0 || line.length() == pos) {
                    return line;
                }
            }
            if ((pos = line.indexOf(' ', pos)) >= 0) {
                if (line.length() == pos+1) {
                    return line;
                }
                int java = Parser.checkJavaVersion(line.substring(0, pos));
                // The options go between the command and the rest, so java Main becomes java, a
                // space, the options, a space, then Main.
                line = line.substring(0, pos)+' ' + Parser.parseCommandWithClassic(classicOpts, java) + ' ' + line.substring(pos+1);
            }
        }
        return line;
    }

}

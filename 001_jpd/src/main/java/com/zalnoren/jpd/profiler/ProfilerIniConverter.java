/*
 * Rewrites a flat key = value profiler.ini in place as a sectioned file. A static initializer
 * builds two parallel Vectors, one of section headers and one of per-section lists of Pair
 * entries, and these decide both which keys survive and the order they are written in. convert
 * reads the old file, unescapes each value and stores it in the Pair whose key matches, reporting
 * all other lines as ignored. It then truncates the same file and writes every section with its
 * assigned entries.
 */
package com.zalnoren.jpd.profiler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class is used to convert an old profiler.ini file to the sectioned format
 */
public class ProfilerIniConverter {
    /**
     * Bare file name; convert prefixes it with the directory when one is given.
     */
    private static final String INI_FILE = "profiler.ini";

    //----------------------- definition of view of profiler.ini ---------------
    private static Vector sections = new Vector(); // all sections

    // names of sections
    private static Vector section_names = new Vector();

    static {
        Vector section; // active section

        //----------- [CLASS] -------------------------
        section = new Vector();
        sections.addElement(section);
        // Index i of section_names is the header for index i of sections, so the two adds must
        // stay paired.
        section_names.addElement("[CLASS]");

        // Entries are written in the order added here, and a key listed in no section is dropped
        // from the converted file.
        section.addElement(new Pair("class"));
        section.addElement(new Pair("workdir"));
        section.addElement(new Pair("javaparam"));
        section.addElement(new Pair("progparam"));
        section.addElement(new Pair("classpath"));
        section.addElement(new Pair("sourcepath"));

        //------------ [OPTIONS] -----------------------
        section = new Vector();
        sections.addElement(section);
        section_names.addElement("[OPTIONS]");

        section.addElement(new Pair("mem"));
        section.addElement(new Pair("cpu"));
        section.addElement(new Pair("autocpu"));
        section.addElement(new Pair("profcmd"));
        section.addElement(new Pair("port"));

        //------------ [TOOLBAR] -----------------------
        section = new Vector();
        sections.addElement(section);
        section_names.addElement("[TOOLBAR]");

        section.addElement(new Pair("toolbar.orientation"));
        section.addElement(new Pair("toolbar.line"));
        section.addElement(new Pair("toolbar.position"));
        section.addElement(new Pair("toolbar.winx"));
        section.addElement(new Pair("toolbar.winy"));
        section.addElement(new Pair("toolbar.visible"));
        section.addElement(new Pair("toolbar.rolledup"));

    }

    //----------------------------------------------------------------------------

    public static void convert(
        String dirName // directory of INI_FILE, maybe null
    ) {
        // gain name of INI_FILE
        String fileName = INI_FILE;
        if (dirName != null) {
            fileName = dirName + "/" + INI_FILE;
        }

        // check existence of INI_FILE
        if (!new File(fileName).exists()) {
            // A missing file is reported with the usage text rather than an error, and nothing is
            // written.
            System.out.println("Usage: program [directory_of_ini_file]");
            return;
        }

        try {
            // read INI_FILE
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            String line;
            LINE:
            while ((line = in.readLine()) != null) {
                // Split at the first '=', so a value may itself contain '=': "classpath = a=b"
                // gives key "classpath" and value "a=b".
                int pos = line.indexOf('=');
                if (pos != -1) {
                    String key = line.substring(0, pos).trim();
                    String value = line.substring(pos+1).trim();
                    // Unescape in place with len trailing i: each backslash is dropped and the
                    // char after it is copied as is, so a\b becomes ab and a doubled backslash
                    // becomes one.
                    StringBuffer vsb = new StringBuffer(value); // correct 'value'
                    int len = 0;
                    for (int i = 0; i < vsb.length(); i++, len++) {
                        if (vsb.charAt(i)=='\\') {
                            i++;
                        }
                        // A lone trailing backslash ends the loop early, so a\ keeps only a.
                        if (i >= vsb.length()) { // this indicate error in INI_FILE (last char is '\' but it shouldn't
                            System.out.println("Error in value: " + value);
                            break;
                        }
                        vsb.setCharAt(len, vsb.charAt(i));
                    }
                    vsb.setLength(len);
                    value = vsb.toString();

                    // look in custom sections
                    for (int i = 0; i < sections.size(); i++) {
                        Vector section = (Vector)(sections.elementAt(i));
                        for (int j = 0; j < section.size(); j++) {
                            Pair p = (Pair)(section.elementAt(j));
                            if (key.equals(p.key)) {
                                // found key
                                p.value = value;
                                // Skips the Ignored message; if a key repeats in the file, the
                                // last value wins.
                                continue LINE;
                            }
                        }
                    }
                }

                // Reached for lines without '=' and for keys in no section, including old section
                // headers.
                System.out.println("Ignored: " + line);
            }
            // Must close before the FileWriter below, which truncates this same file.
            in.close();

            // write new INI_FILE;
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            // write sections
            for (int i = 0; i < sections.size(); i++) {
                out.println(section_names.elementAt(i));
                Vector section = (Vector)(sections.elementAt(i));
                for (int j = 0; j < section.size(); j++) {
                    Pair p = (Pair)(section.elementAt(j));
                    // Entries whose value is still null are left out, but every section header is
                    // written even if its section is empty.
                    if (p.value != null) {
                        out.println(p.key + " = " + p.value);
                    }
                }

                out.println();
            }
            out.close();
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    ////////////////////////////////////////////////////////////////
    // convert Profiler.ini in specified directory
    // directory may be only one parameter of this program
    public static void main(String[] args) {
        // With no argument, profiler.ini is looked up in the current directory.
        String dirName = null;
        if (args.length > 0) {
            dirName = args[0];
        }
        convert(dirName);
    }

}

/*
 * Parses the opening header of a profiler stream: a zero-terminated identification string, then a
 * four-byte identifier size and an eight-byte millisecond count. read() compares the string with
 * the expected agent version. A string with the agent prefix but another version aborts with an
 * IOException. Any other string marks the shared BinInputImpl as unsupported, and as hprof when it
 * equals HPROF_HEADER, but reading continues. BinInputImpl then copies sizeOfIdentifiers into its
 * own sizeofID.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.util.log.Dumpable;
import com.zalnoren.util.log.Log;

import java.io.IOException;
import java.io.PrintStream;

public class BinHeader implements Dumpable {
    // profiler header strings, read at the beginning of the stream
    // (BIN_HEADER.read writes an unsupported header to the log)
    public static final String  PROF_HEADER    = "JAVA PROFILER AGENT";
    public static final String  PROF_HEADER_VER = "JAVA PROFILER AGENT 1.2";
    public static final String  HPROF_HEADER   = "JAVA PROFILE 1.0.1";
    
    // size of identifiers
    public int       sizeOfIdentifiers = 4;
    public long      millisecondsSince = 0;

    protected BinInputImpl  in = null;


    public BinHeader(BinInputImpl in) {
        init(in);
    }

    public void init(BinInputImpl in) {
        this.in = in;
    }

    public void read() throws IOException {
        String  PROF_HEADER_PREF = "JAVA PROFILER AGENT";
        String  s = readHeader();
        // Only an exact match with version 1.2 passes silently; a different version with the same
        // prefix counts as an old agent.
        if (!s.equals(PROF_HEADER_VER)) { // check the read header
            if (s.startsWith(PROF_HEADER_PREF)) {
                Log.print("This is an old version of the profiler agent, please use the current version");
                throw new IOException("Old version of the profiler agent");
            } else {
                in.isSupported = false;
                if (s.equals(HPROF_HEADER)) { 
                    in.isHprofAgent =  true;
                }
                Log.printDebug("BIN_HEADER.read", s);
            }
        }

        // Both fields are read in big-endian order right after the string, whether or not the
        // header matched.
        sizeOfIdentifiers = in.read_u4();
        millisecondsSince = in.read_u8();
    }

    // reads a zero-terminated header string
    protected String readHeader() throws IOException {
        StringBuffer s = new StringBuffer();
        byte b;
        while ((b=in.read_u1()) != 0) s.append((char)b);
        return s.toString();
    }


    public void dump() {
        dump(System.out);
    }

    public void dump(PrintStream out) {
        out.println("HEADER");
        out.println("  size of identifiers = " + sizeOfIdentifiers);
        out.println("  milliseconds since  = " + millisecondsSince);
        out.println();
    }

}

package com.zalnoren.jpd.profiler;

import com.zalnoren.util.log.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * a ProfilerInput descendant class
 */
public class ProfilerInputAscii extends ProfilerInput {
    private PrintStream out = System.out; // console

    /**
     * @param in - stream to VM with profiler, which should be read
     */
    public ProfilerInputAscii(DataInputStream in) {
        super(in);
    }

    /**
     * @param socket - connected socket for read
     */
    public ProfilerInputAscii(Socket socket) throws IOException {
        super(socket);
    }

    /**
     * read from underlying stream and out to console
     */
    public void run() {
        int ch;
        try {
            // Each byte becomes a char 0-255 with no charset decoding; the loop ends at end of
            // stream.
            while ((ch = in.read()) != -1) {
                outputChar((char)ch);
            }
        } catch (Exception e) {
            Log.printDebug("PROFILER_INPUT_ASCII.read", e);
        }
        // Reached after both end of stream and an exception, so close always runs.
        close();
    }

    // output char to serverConsole
    private void outputChar(int ch) throws IOException {
        out.print((char)ch);
    }
}

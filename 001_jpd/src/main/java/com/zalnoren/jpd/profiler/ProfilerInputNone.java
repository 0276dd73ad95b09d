package com.zalnoren.jpd.profiler;

import com.zalnoren.util.log.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A ProfilerInput descendant class which discards all input
 */
public class ProfilerInputNone extends ProfilerInput {

    /**
     * Constructor for existing ProfilerInput
     * @param in - stream to VM with profiler, which should be read
     */
    public ProfilerInputNone(DataInputStream in) {
        super(in);
    }

    /**
     * Constructor for new ProfilerInput
     * @param socket - connected socket for read
     */
    public ProfilerInputNone(Socket socket) throws IOException {
        super(socket);
    }

    /**
     * read from underlying stream and discard the data
     */
    public void run() {
        int ch;
        // Reads until end of stream and drops every byte, so the connection is drained rather than
        // left unread.
        try {
            while ((ch = in.read()) != -1);
        } catch (Exception e) {
            Log.printDebug("PROFILER_INPUT_NONE.run", e);
        }
        // Runs after end of stream or a logged exception alike.
        close();
    }
}

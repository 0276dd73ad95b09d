package com.zalnoren.jpd.profiler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A thread that reads what the agent of a profiled VM sends. Subclasses read <code>in</code> in
 * run() and call close() when the stream ends.
 */
public abstract class ProfilerInput extends Thread {
    protected DataInputStream in = null;
    protected Socket socket = null;

    /**
     * @param in - stream to VM with profiler, which should be read
     */
    public ProfilerInput(DataInputStream in) {
        this.in = in;
    }

    /**
     * @param socket - connected socket for read; its input is buffered
     */
    public ProfilerInput(Socket socket) throws IOException {
        this(new DataInputStream(new BufferedInputStream(socket.getInputStream())));
        this.socket = socket;
    }

    /**
     * Closes the stream and the socket. Close errors are swallowed and both fields are nulled, so
     * a second call does nothing.
     */
    public void close() {
        if (in != null) {
            try {
            in.close();
            } catch (Exception e) {}
            in = null;
        }

        if (socket != null) {
            try {
            socket.close();
            } catch (Exception e) {}
            socket = null;
        }
    }

    /**
     * Reads the stream until it ends.
     */
    public abstract void run();
}

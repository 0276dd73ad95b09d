package com.zalnoren.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reserved for internal usage.
 */
public class SingleInputBlender extends Thread {
    private InputStream input                 = null;   /* source of the transfered chunks   */
    private OutputStream output               = null;   /* destination for the transfer      */
    private StreamBlender blender             = null;   /* the object-owner of this object   */
    private byte data[]                       = new byte[1024];   /* transfer here data           */
    /**
     * A 1 ns sleep before each read, so a source that returns 0 bytes does not spin the CPU.
     */
    private static final int BEST_NANOSECONDS_PAUSE = 1;   /* how much time to wait in order to avoid
                                                zero busy-waiting */

    /**
     * Creates protected object that will redirect all data from the input stream
     * into the given output stream.
     * @param input input stream.
     * @param output resulted output stream.
     * @param blender joined owner.
     */
    public SingleInputBlender(InputStream input, OutputStream output, StreamBlender blender) {
        super("IO_Transfer_Manager");
        this.input = input;
        this.output = output;
        this.blender = blender;
    }

    /**
     * First reads from the source and the writes to the destination. If reading from
     * source or writing to destination fail, they instantly return <code>false</code>.
     * @return <code>true</code> if write process is still going and <code>false</code>
     * otherwise.
     */
    private boolean transferBytes() {
        int n = 0;
        try {
            n = input.read(data); // scenario - first number of read bytes
            // Several blenders can share one output, so chunks of up to 1024 bytes from different
            // inputs interleave in whatever order the threads reach write().
            if (n != -1) output.write(data, 0, n); // second actual copy-write if successful
        } catch (IOException e) {
           // A failed read or a failed write both count as the end of this input.
           n = -1;
        }
        // fail or success ?
        if (n != -1)
            return true;   // success - will repeat
        else
            return false;  // failed - will not repeat
    }

    public void run() {
        do {
            // a pause in order to avoid zero busy-waiting
            try {
                sleep(0, BEST_NANOSECONDS_PAUSE);
            } catch (InterruptedException e) {
                // nothing to do here - the pause is enough
            }
        } while (transferBytes());
        // The input is closed on every exit, whether by EOF or by error.
        try {
            // closes this pipe so other side will get IOException if
            // it will try to read / write data to this source
            input.close();
        } catch (IOException e) {
            // nothing to do here, will inform the master thread,
            // so it will try to shutdown the whole pipe
        } finally {
            input = null; // for GC
        }
        // inform the master thread for our demise
        blender.threadDied();
    }
}

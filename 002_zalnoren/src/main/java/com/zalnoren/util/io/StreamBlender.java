package com.zalnoren.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Reserved for internal usage. This class will provide means to blend
 * different source streams into one destination stream. Actually two important
 * features could be distinguished in this kind of stream handling - one is attaching
 * some source to destination stream. One source - one output. And the other feature
 * is grouping some stream sources to one stream destination.
 * This class allows to achieve the described above actions - we might give StreamBlender
 * some number of input streams and output stream and after the method <code>blend()</code>
 * is called - all data from these input streams could be accessed / consumed
 * using this output stream.
 */
public class StreamBlender {
    private InputStream[] inputStreams   = null; // these are our source streams
    /**
     * With the constructors that take an output stream, the pipe is still created and connected,
     * but nothing is written to it, so getSingleInput() then yields no data from the inputs.
     */
    private OutputStream singleOutput    = new PipedOutputStream(); // this will be the destination StreamBlender
    private InputStream singleInput      = new PipedInputStream(); // this will consume what comes out
    private int deadThreads              = 0; // number of dead threads

    /**
     * Creates blender from two input streams. The internal joined
     * destination output stream will be supplied with data from both
     * input streams. And the data could be accessed via the joined
     * input stream.
     * @param streamOne first input stream (not <code>null</code>).
     * @param streamTwo second input stream  (not <code>null</code>).
     */
    public StreamBlender(InputStream streamOne, InputStream streamTwo) {
        inputStreams = new InputStream[2];
        inputStreams[0] = streamOne; inputStreams[1] = streamTwo;
        // try to connect ...these two streams
        try {
            ((PipedOutputStream)singleOutput).connect((PipedInputStream)singleInput);
        } catch (IOException e) {
            // if we could not connect it, would check later
        }
    }

    /**
     * Creates blender from two input streams. The destination
     * output stream will be supplied with data from both
     * input streams.
     * @param streamOne first input stream (not <code>null</code>).
     * @param streamTwo second input stream  (not <code>null</code>).
     * @param singleOutput single output stream where the data from 
     * the input streams will be copied. It replaces the preallocated
     * PipedOutputStream.
     */
    public StreamBlender(InputStream streamOne, InputStream streamTwo, OutputStream singleOutput) {
        this(streamOne, streamTwo);
        this.singleOutput = singleOutput; // WON'T CHECK FOR CONNECTION
    }
    
    /**
     * Creates blender from all the input streams. The data from them will be
     * copied into the given output stream.
     * @param inputStreams all the input streams.
     * @param singleOutput destination.
     */
    public StreamBlender(InputStream[] inputStreams, OutputStream singleOutput) {
    	this(inputStreams);
    	this.singleOutput = singleOutput; // METHOD DOESN'T CHECK FOR OUTPUT STREAMS
    }

    /**
     * Creates blender from multiple input streams. The destination
     * output stream will be supplied with data from all the
     * input streams.
     * @param inputStreams the input streams.
     */
    public StreamBlender(InputStream[] inputStreams) {
        this.inputStreams = inputStreams;
        // try to connect the streams
        try {
            ((PipedOutputStream)singleOutput).connect((PipedInputStream)singleInput);
        } catch (IOException e) {
            // if we could not connect it, would check later
        }
    }

    /**
     * Triggers streams blending - all data will be fluently copied from source streams
     * to the destination stream.
     */
    public void blend() {
        // Reset the "dead-threads" status because we might need to call
        // blend for same StreamBlender object for multiple times.
        deadThreads = 0;

        // One thread is started per input; all of them write to the same singleOutput
        // concurrently.
        for (int currentInputStream = 0; currentInputStream < inputStreams.length; currentInputStream++) {
            // blend this input stream
            SingleInputBlender blendThisInput = new SingleInputBlender(
                                                     inputStreams[currentInputStream], singleOutput, this);
            // blend() returns at once; the copying continues in the background until each input
            // ends.
            blendThisInput.start(); // blend has started !
        }
    }

    /**
     * Manages the number of dead threads. It is needed in order
     * to know when to close output stream after the inputs will
     * finish with their data. Another thread will call this method
     * when this happens so StreamBlender to know how many threads are
     * still left.
     */
    public synchronized void threadDied() {
        // This is synchronized because every input thread calls it on exit. With three inputs, the
        // output is closed on the third call.
        deadThreads++;
        // have we terminated all the input threads ?
        if (deadThreads >= inputStreams.length
             // and this output stream is not the system default
            && !singleOutput.equals(System.out)
            && !singleOutput.equals(System.err)) {

            try {
                // Closing a piped output makes reads on getSingleInput() return -1 once the pipe
                // is drained.
                singleOutput.close();
                singleOutput = null; // help GC
            } catch (IOException e) {
                // the output stream could not be closed, nothing more to do
            }
        }
    }

    /** Returns the input stream that will have all the data from all of
     * source input streams.
     * @return the shared input stream.
     */
    public InputStream getSingleInput() {
    	return singleInput;
    }

    /** Returns the output stream where all the data from all of
     * source input streams is copied.
     * @return the shared output stream.
     */
    public OutputStream getSingleOutput() {
       // After all inputs have ended, this returns null for a non-system output.
       return singleOutput;
    }
}

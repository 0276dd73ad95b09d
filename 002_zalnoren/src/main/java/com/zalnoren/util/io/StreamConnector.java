package com.zalnoren.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * <p>Connects the given input streams with the connected input stream that can be accessed
 * using getConnectedInputStream().<br>
 * Input streams will be read until EOF or IOException and then read attempts are
 * preempted. The created connected output stream will be closed only after all of the
 * reading threads have finished, unless it is <code>System.out</code> or <code>System.err</code>.</p>
 */
public class StreamConnector extends Thread {
	OutputStream pos;
	InputStream pis;
	private Object sync = new Object();
	private int active;

	/**
	 * @param firstInput	first inputstream.
	 * @param secondInput	second inputstream. 
	 */
	public StreamConnector(InputStream firstInput, InputStream secondInput) {
		this(new InputStream[] {firstInput, secondInput});
	}
	
	/**
	 * Constructor that creates a single destination input stream and connects to it the given streams.
	 * @param in array of input streams.
	 */
	public StreamConnector(InputStream[] in) {
		// Any connect failure is ignored; writes to an unconnected pipe then throw IOException,
		// which ends the copying thread.
		pos = new PipedOutputStream();
		pis = new PipedInputStream();
		try {
			((PipedOutputStream) pos).connect((PipedInputStream) pis);
		} catch (IOException e)
		{}	
		
		for (int i = 0; i < in.length; i++)
			if (in[i] != null) active++;
		for (int i = 0; i < in.length; i++) {
			// Null inputs get no thread; the pipe is closed when the last started thread ends.
			if (in[i] != null) {
				Output o = new Output(this, in[i]);
				o.start();
			}
		}
	}
	
	/**
	 * @param firstInput	first inputstream.
	 * @param secondInput	second inputstream.
	 * @param out	single output stream, closing it will not cause closing given streams!
	 */
	public StreamConnector(InputStream firstInput, InputStream secondInput, OutputStream out) {
		active = 2;
		// pis is not set by this constructor, so getConnectedInputStream() returns null.
		pos = out;
		
		Output o = new Output(this, firstInput);
		o.start();
		
		o = new Output(this, secondInput);
		o.start();
	}
	
	public InputStream getConnectedInputStream() {
		return pis;
	}
	
	static class Output extends Thread {
		InputStream in;
		final StreamConnector owner;
		public Output(StreamConnector connector, final InputStream in) {
			owner = connector;
			this.in = in;
		}
		
		public void run() {
			try {
				int b;
				do {
					// Copying is byte by byte, and bytes from the different inputs interleave in
					// arrival order.
					b = in.read();
					if (b != -1) owner.pos.write(b);
				} while (b != -1);
			} catch (IOException e)
			{}
			
			synchronized (owner.sync) {
				// The last thread to finish closes pos.
				if (--owner.active == 0) {
					try {
						// System.out and System.err are never closed.
						if (!owner.pos.equals(System.out) && !owner.pos.equals(System.err))
							owner.pos.close();
					} catch (IOException ex)
					{}
				}
			}
		}
	}
}

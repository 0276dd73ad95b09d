package com.zalnoren.gui.iotextarea.tree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An class for multiplying a single input stream
 * into many output streams
 */
public class InputStreamMultiplier implements Runnable {
	/**
	 * An input stream
	 */
	protected InputStream input;

	/**
	 * Pipes to the outputs
	 */
	protected Hashtable pipes;

	/*
	 * A constant length of a byte block
	 */
	protected static final int BYTE_BLOCK_LENGTH = 1024;

	/**
	 * Creates a new InputStreamMultiplier
	 */
	public InputStreamMultiplier() {
		pipes = new Hashtable();
	}

	/**
	 * Creates a new InputStreamMultiplier
	 *
	 * @param java.io.InputStream input - The input stream attached for multiplying outputs to ones own hot plugged pipes
	 */
	public InputStreamMultiplier(InputStream input) {
		this();
		this.input = input;
	}

	/**
	 * Sets the input stream
	 *
	 * @param java.io.InputStream input
	 */
	public void setInput(InputStream input) {
		this.input = input;
	}

	/**
	 * Gets the input stream
	 *
	 * @return java.io.InputStream
	 */
	public InputStream getInput() {
		return input;
	}

	/**
	 * Creates a new OutputStream and connects it to an inputStream
	 *
	 * @return java.io.PipedInputStream
	 */
	public InputStream getNewInputStream() {
		// Returns null if the pipe cannot be created. A pipe added while run is active gets only
		// data read after that point.
		try {
			PipedOutputStream pout = new PipedOutputStream();
			PipedInputStream pin = new PipedInputStream(pout);

			// Keys are the writing ends and values the reading ends. Writes go through the keys,
			// and isStreamFinished checks the values.
			pipes.put(pout, pin);

			return pin;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the bytes to all output streams
	 *
	 * @param byte[] bytes
	 * @param int    off
	 * @param int    len
	 * @return boolean - true succeess or false if fault
	 */
	public boolean writeAllOutputs(byte[] bytes, int off, int len) {
		// A failing pipe is removed and the call returns false; later pipes still get this block.
		// run ignores the result.
		if (pipes == null) {
			return false;
		}

		Enumeration keys = pipes.keys();
		boolean success = true;
		while (keys.hasMoreElements()) {
			PipedOutputStream pipe = (PipedOutputStream) keys.nextElement();
			try {
				// A piped write blocks when its reader's buffer is full, so one idle reader stalls
				// every output.
				pipe.write(bytes, off, len);
			} catch (Exception e) {
				pipes.remove(pipe);
				success = false;
			}
		}

		return success;
	}

	/**
	 * Closes input stream
	 *
	 * @return boolean - true succeess or false if fault
	 */
	public boolean closeInput() {
		try {
			// With no input set, the exception is caught and false is returned.
			getInput().close();
		} catch (Exception e) {
			setInput(null);
			return false;
		}

		return true;
	}

	/**
	 * Clears all the output streams
	 */
	public void clearOutputs() {
		if ((pipes == null) || pipes.isEmpty()) {
			return;
		}

		// An IOException stops the closing loop. The table is cleared regardless, so
		// isStreamFinished then reports true for every stream with no buffered data.
		try {
			Enumeration keys = pipes.keys();

			while (keys.hasMoreElements()) {
				OutputStream element = (OutputStream) keys.nextElement();
				element.flush();
				element.close();
			}
		} catch (IOException e) {}

		pipes.clear();
	}

	/**
	 * Writes all data from the input stream to all
	 * the connected output streams
	 */
	public void run() {
		if ((getInput() == null) || (pipes == null)) {
			closeInput();
			clearOutputs();
			return;
		}

		InputStream in = getInput();
		byte[] bytes = new byte[BYTE_BLOCK_LENGTH];
		int ret = 0;

		while (true) {
			try {
				// Blocks until data, end of stream or an error. Each block read is copied to every
				// pipe.
				ret = in.read(bytes);

				if (ret != -1) {
					writeAllOutputs(bytes, 0, ret);
				}
			} catch (Exception e) {
				break;
			}

			if (ret < 0) {
				break;
			}
		}

		// Closing the writing ends lets readers reach end of stream once they drain what is
		// buffered.
		closeInput();

		clearOutputs();
	}

	/**
	 * Returns true if the reading from the given input stream is finished
	 * (reading of all data in the current stream input buffer is finished and
	 * end of stream is reached). Otherwise false is returned.
	 *
	 * @param    java.io.InputStream in - the given input stream
	 * @return   boolean - true if finished, false if not
	 */
	public boolean isStreamFinished(InputStream in) {
		try {
			if ((in != null) && (in.available() > 0)) {
				return false;
			}
		} catch (IOException e) {}

		if ((pipes == null) || pipes.isEmpty()) {
			return true;
		}

		return !pipes.contains(in);
	}
}

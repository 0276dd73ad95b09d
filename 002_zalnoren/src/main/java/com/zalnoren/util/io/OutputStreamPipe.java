package com.zalnoren.util.io;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PrintStream;

/**
 * Class that simulates behaviour of PipedOutputStream when it can't be connected
 * to its natural counterpart - the PipedInputStream. The class provides a method
 * for waiting until the written data to be read.
 */
public class OutputStreamPipe extends OutputStream {
	PrintStream pr;
	PipedInputStream pis;
	byte[] buffer = new byte[1024];
	int count = 0;
	Object lock = new Object();
	Object emptyLock = new Object();
	boolean isClosed = false;
	volatile boolean isRead = true;
	String igChars;

	/**
	 * Creates a pipe that ignores no characters.
	 */
	public OutputStreamPipe() {
		this("");
	}

	/**
	 * Creates a pipe that drops every written character contained in the given string.
	 */
	public OutputStreamPipe(String ignoreChars) {
		igChars = ignoreChars;
	}

	 public void write(int b) {
		 // indexOf(int) takes the byte value as a character, so any byte whose value appears in
		 // igChars is dropped silently.
		 if (igChars.indexOf(b) >= 0) return;
		 synchronized (lock) {
		 isRead = false;
		 
		 // The buffer grows by 1024 each time it is full, for example from 1024 to 2048 bytes, so
		 // write() never blocks and has no upper bound.
		 if (count >= buffer.length) {
			byte[] newbuf = new byte[1024 + buffer.length];
			System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
			buffer = null;
			buffer = newbuf;
			newbuf = null;
		 }
		 
		 buffer[count] = (byte) b;
		 count++;

			 lock.notify();
		 }
	 }
	 
	 public int read(byte[] data) {
		 synchronized (lock) {
		 if (isClosed && (count == 0)) return -1;
		 if (count == 0) {
			// When all data is read - notify for it and wait for new.
			isRead = true;
			synchronized (emptyLock) {
				emptyLock.notify();
			}
			 
			try {
				synchronized (lock) {
					while (count == 0 && !isClosed) lock.wait();
				}
			} catch (Exception e)
			{ Thread.currentThread().interrupt(); return -1; }
		 }

		 // After close(), buffered bytes are still handed out, and -1 comes only once count
		 // reaches 0.
		 if (isClosed && (count == 0)) return -1;
		 
		 int bytesRead = 0;
		 if (data.length < count) {
		 	System.arraycopy(buffer, 0, data, 0, data.length);
		 	// The remainder is moved to the start of a new buffer of at least 1024 bytes. Example:
		 	// count 3000, data.length 1000 gives 1000 bytes returned and a 2000-byte buffer with
		 	// count 2000.
		 	byte[] newbuf = new byte[(1024 < (count-data.length)) ?
		 		(count-data.length) : 1024];
			System.arraycopy(buffer, data.length, newbuf, 0, count-data.length);
			count -= data.length;
			buffer = null;
			buffer = newbuf;
			newbuf = null;
			bytesRead = data.length;
		 } else {
		 	System.arraycopy(buffer, 0, data, 0, count);
		 	bytesRead = count;
		 	count = 0;
		 	isRead = true;
		 	synchronized (emptyLock) {
		 		emptyLock.notify();
		 	}
		 }

		 return bytesRead;
		 }
	 }
	 
	 /**
	  * Waits until all data would be consumed.
	  * @throws InterruptedException
	  */
	 public void waitForEmpty() throws InterruptedException {
		 if (isRead) {
			 synchronized (this) {
				 // Nothing in this class notifies this object, so this is a 100 ms pause before
				 // isRead is checked again.
				 wait(100); // It is OK to occassionally free
					// the reading thread - just to be more careful.
					// In this case could miss the notification for
					// empty because is already notified (before the lock is
					// passed here) or could be missing the exact moment
					// of the read call.
			 }
			 if (isRead) return;
		 }

		 synchronized (emptyLock) {
			 // This returns only when read() has emptied the buffer and notified emptyLock.
			 while (!isRead) emptyLock.wait();
		 }
	 }
	 
	 public void close() {
	 	// This wakes a reader blocked on an empty buffer, so it can return -1.
	 	isClosed = true;
	 	synchronized (lock) {
			lock.notify();
		}
	 }
}

package com.zalnoren.gui.help.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Echoes the server process's stderr to stdout, which also keeps the child from blocking on a full
 * pipe.
 */
public class HelpErrorOutput extends Thread {
	
	private InputStream inputStream;
	private InputStream errorStream;
	private BufferedReader br;
	private volatile boolean continueDump = true;

	/**
	 * Constructor, sets stream
	 * @param errorStream from process from which to get error
	 */
	public HelpErrorOutput(InputStream errorStream) {
		this.errorStream = errorStream;
		// Priority 2 is below Thread.NORM_PRIORITY (5).
		setPriority(2);
	}

	/**
	 * set continue while the output stream is not close
	 * @param cont the continue state
	 */
	public void setContinue(boolean cont) {
		continueDump = cont;
	}

	/**
	 * Main cycle, reads lines from Process error output
	 */
	public void run() 
	{
		try {
			br = new BufferedReader( new InputStreamReader(errorStream));
			// The loop ends at end of stream, on setContinue(false), or on an exception.
			while( continueDump ) {
				String error = br.readLine();
				if (error == null) 
					break;
				System.out.println("Error output :"+error);
			}

		}
		catch (Exception ex) {
			System.out.println("Exception from server="+ex.getMessage());
			continueDump = false;
		}
		try {
			errorStream.close();
		}
		catch (IOException ex) {}
	}
}

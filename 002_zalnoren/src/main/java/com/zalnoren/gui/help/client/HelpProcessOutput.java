package com.zalnoren.gui.help.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Watches the server process's stdout for the start marker, and drains it so the child never
 * blocks writing.
 */
public class HelpProcessOutput extends Thread {
	
	//the symbolic for proccess started
	private static String SERVER_STARTED = "server started...";
	//the procces output stream
	private InputStream inputStream;
	//the buffered stream for reading lines
	private BufferedReader br;
	//to continue listerning the stream
	private boolean continueDump = true;
	//to stop listerning the stream
	private boolean hasError = false;
	//the listerner for reading proccess stream
	private HelpServerListener listener;
	//debuggign information
	private boolean debug = false;

	/**
	 * Constructor, sets stream
	 * @param inputStream from the Process to get output from
	 * @param listener listening for reading from stream
	 */
	public HelpProcessOutput(InputStream inputStream,HelpServerListener listener) {
		this.inputStream = inputStream;
		this.listener = listener;
		// Unlike HelpOutput, this does not start itself. The caller must call start().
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
	 * Main cycle, reads lines from Process output
	 */
	public void run() 
	{
		try {
			br = new BufferedReader( new InputStreamReader(inputStream));
			while( !hasError && continueDump ) {
				String command = br.readLine();
				if (debug)
					System.out.println("process ouput : "+command);
				if (command != null) {
					// Every line with this prefix triggers serverStarted, which opens a socket
					// connection.
					if (command.trim().startsWith(SERVER_STARTED))
						listener.serverStarted();
				}
				else
					hasError = true;
			}

		}
		catch (Exception ex) {
			hasError = true;
		}
		try {
			inputStream.close();
		}
		catch (IOException ex) {}
		if (debug)
			System.out.println("STOP Listening Proccess");
		// Fires once stdout closes, when the process exits or is destroyed, and the listener
		// restarts the server.
		listener.serverStopped();
	}
}

package com.zalnoren.gui.help.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Used for reading data from the help server stream.
 */
public class HelpOutput extends Thread {
	
	//the server input stream
	private InputStream inputStream;
	//buffered stream for reading
	private BufferedReader br;
	//to continue reading from the stream
	private boolean continueDump = true;
	//to stop reading from the stream
	private boolean hasError = false;
	//the listener for reading from stream
	private HelpServerListener listener;
	//known commands - from the help server
	private static String HELP_INITED = "help inited";
	private static String DATABASE_CREATED = "database created";
	private static String DATABASE_REMOVED = "database removed";
	private static String API_DATABASE = "api database";
	private static String GUIDE_DATABASE = "guide database";
	//debug messages
	private boolean debug = false;

	/**
	 * Constructor, sets stream and starts reading
	 * @param inputStream from the server to get output from
	 * @param listener listening for reading from stream
	 */
	public HelpOutput(InputStream inputStream,HelpServerListener listener) {
		// Reads server replies from the socket line by line and hands them to the listener.
		this.inputStream = inputStream;
		this.listener = listener;
		setPriority(2);
		// The thread starts inside the constructor, after both fields are set, so creating an
		// instance is enough.
		start();
	}

	/**
	 * set continue while the output stream is not close
	 * @param cont the continue state
	 */
	public void setContinue(boolean cont) {
		continueDump = cont;
	}

	/**
	 * Main cycle, reads lines from server output
	 */
	public void run() 
	{
		try {
			br = new BufferedReader( new InputStreamReader(inputStream));
			// Ends on end of stream, an exception, or setContinue(false). The flag is only checked
			// between blocking readLine calls.
			while( !hasError && continueDump ) {
				String command = br.readLine();
				if (debug)
					System.out.println("readed from server="+command);
				if (command != null) {
					// Lines are matched by prefix after trimming, and the first match wins. Both
					// "database created" and "api database" report an API database.
					if (command.trim().startsWith(HELP_INITED))
						listener.helpInited();
					else if (command.trim().startsWith(DATABASE_CREATED))
						listener.apiAdded(getArgument(command));
					else if (command.trim().startsWith(DATABASE_REMOVED))
						listener.removed(getArgument(command));
					else if (command.trim().startsWith(API_DATABASE))
						listener.apiAdded(getArgument(command));
					else if (command.trim().startsWith(GUIDE_DATABASE))
						listener.guideAdded(getArgument(command));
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
			System.out.println("STOP Listening SERVER");
		//notify server stopped
		listener.serverStopped();
	}

	/**
	 * Returns the argument from the command. 
	 * @param command to proces
	 * @return the command argument
	 */
	private String getArgument(String command) 
	{
		// Takes the text after the first " : ", so "guide database : user" gives "user". A line
		// without the separator gives "".
		int index = command.indexOf(" : ");
		if (index != -1) {
			return command.substring(index+2).trim();
		}
		return "";
	}
}

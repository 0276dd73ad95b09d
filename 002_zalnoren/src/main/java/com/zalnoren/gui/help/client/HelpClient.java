/*
 * Sends one-line text commands to a help server over a TCP socket on the local host at port 10000,
 * and records whether the writes succeeded. reconnect must succeed before any command method
 * works; until then client is null and every command throws. Each command prints one line with
 * fields joined by " : ", then sets isCorrect from checkError, because PrintStream never throws on
 * write failure. Replies are not read here; getInputStream hands the socket stream to a reader
 * elsewhere.
 */
package com.zalnoren.gui.help.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;

public class HelpClient 
{
	/**
	 * Type codes sent as the first field of the show help and show relative url commands.
	 */
	public static final int API_TYPE = 0;
	public static final int GUIDE_TYPE = 1;
	public static final int BROWSER_TYPE = 2;

	Socket client = null;
	PrintStream output = null;
	InputStream input = null;
	boolean isCorrect = true;

	
	public void reconnect() throws IOException 
	{
		try 
		{
			// If the connection fails, client and both streams keep their earlier values, and
			// isCorrect turns false before the exception is rethrown.
			client = new Socket("localhost",10000);
			input = client.getInputStream();
			output = new PrintStream(client.getOutputStream());		
		}
		catch (IOException e) {
			isCorrect = false;
			throw e;
		}
	}

	public void showHelp(int type,String dbName) throws Exception
	{
			try {
				if (client == null)
					throw new Exception("No Server Started");
				// For example, showHelp(1,"docs") sends "show help : 1 : docs".
				output.println("show help : "+type+" : "+dbName);
				// checkError flushes the stream and reports whether any write has failed so far,
				// so a broken connection appears here, not as an exception.
				isCorrect = !output.checkError(); 
			}
			catch (Exception ex) {
				isCorrect = false;
				throw ex;
			}
	}

	public void showKeyWord(String word) throws Exception
	{
		try {
			if (client == null)
				throw new Exception("No Server Started");
			output.println("search key word : "+word);
			isCorrect = !output.checkError(); 
		}
		catch (Exception ex) {
			isCorrect = false;
			throw ex;
		}
	}

	public void showURL(String location) throws Exception
	{
		try {
			if (client == null)
				throw new Exception("No Server Started");
			output.println("show url : "+location);
			isCorrect = !output.checkError(); 
		}
		catch (Exception ex) {
			isCorrect = false;
			throw ex;
		}
	}

	public void showRelativeURL(int type,String dbName,String location) throws Exception
	{
		try {
			if (client == null)
				throw new Exception("No Server Started");
			output.println("show relative url : "+type+" : "+dbName+" : "+location);
			isCorrect = !output.checkError(); 
		}
		catch (Exception ex) {
			isCorrect = false;
			throw ex;
		}
	}

	public void getApis() throws Exception
	{
			try {
				if (client == null)
					throw new Exception("No Server Started");
				output.println("get apis");
				isCorrect = !output.checkError(); 
			}
			catch (Exception ex) {
				isCorrect = false;
				throw ex;
			}
	}

	public void getGuides() throws Exception 
	{
		try {
			if (client == null)
				throw new Exception("No Server Started");
			output.println("get guides");
			isCorrect = !output.checkError(); 
		}
		catch (Exception ex) {
			isCorrect = false;
			throw ex;
		}
	}

	public void shutDownServer() throws Exception
	{
			try {
				if (client == null)
					throw new Exception("No Server Started");
				output.println("shutdown");
				isCorrect = !output.checkError(); 
			}
			catch (Exception ex) {
				isCorrect = false;
				throw ex;
			}
	}

	public void close()
	{
		try {
			// Leaves client non-null, so later commands still pass the null check.
			if (client != null)
				client.close();
		}
		catch (IOException e) {
		}
	}

	public void changeLF() throws Exception
	{
			try {
				if (client == null)
					throw new Exception("No Server Started");
				// Either property prints as "null" when it is unset.
				output.println("l&f changed : "+System.getProperty("lf.systemcolor")+" : "+System.getProperty("lf.useprofiles"));
				isCorrect = !output.checkError(); 
			}
			catch (Exception ex) {
				isCorrect = false;
				throw ex;
			}
	}

	/**
	 * Sends a "check dump" line as a write probe, and returns false at once if no socket was ever
	 * opened.
	 */
	public boolean isCorrect()
	{
		if (client == null) {
			isCorrect = false;
			return isCorrect;
		}
		try {
			output.println("check dump");
			isCorrect = !output.checkError();
			return isCorrect;
		}
		catch (Exception ex) {
			isCorrect = false;
			return isCorrect;
		}
	}

	public InputStream getInputStream() 
	{
		// Null until reconnect has succeeded once.
		return input;
	}
}

package com.zalnoren.gui.help.client;

import com.zalnoren.util.string.CommandLine;

import java.io.File;
import java.io.InputStream;

/**
 * It wraps the process functionality. It starts the HelpServer as a separate process.
 * Contains access to the Process stream.
 */
public class HelpProcess 
{
	//the Process
	private Process process;
	private Runtime runtime = Runtime.getRuntime();

	/**
	 * Starts the HelpServer as a separate process.
	 */
	public void startHelpServer() 
	{
		try {
			String javaHome = System.getProperty("java.home");
			// Falls back to plain "java" when java.home is unset or has no bin folder.
			if (javaHome == null || javaHome.equals("")) 
				javaHome = "java";
			else {
				if (new File(javaHome+File.separator+"bin").exists()) 
					javaHome = javaHome+File.separator+"bin"+File.separator+"java";
				else
					javaHome = "java";
			}

			String java = javaHome;
			// -mx64m caps the child heap at 64 MB.
			String mem = " -mx64m";
			// Values are wrapped in quotes. An unset property becomes the text null.
			String ide_home = " \"-Dhelp.home="+System.getProperty("help.home")+"\"";
			String docs_home = " \"-Ddocs.home="+System.getProperty("docs.home")+"\"";
			// The child reuses this JVM's class path, so the server class must be on it.
			String cp = " -classpath \""+System.getProperty("java.class.path")+"\"";
			String class_name = " com.zalnoren.gui.help.server.HelpServer";
			String commandLine = java+mem+ide_home+docs_home+cp+class_name;
			process = runtime.exec(CommandLine.createArgs(commandLine));
		}
		catch (Exception ex) {
			// On failure process stays null, and isProcessStarted returns false.
			ex.printStackTrace();
		}
	}

	/**
	 * @return true if Process started
	 */
	public boolean isProcessStarted() 
	{
		if (process != null)
			return true;
		return false;
	}

	/**
	 * returns the process InputStream
	 */
	public InputStream getInputStream()
	{
		// Throws NullPointerException if no process was started. Check isProcessStarted first.
		return process.getInputStream();
	}

	/**
	 * returns the process ErrorStream
	 */
	public InputStream getErrorStream()
	{
		return process.getErrorStream();
	}

	/**
	 * destroys the process.
	 */
	public void destroy() 
	{
		if (process != null)
			process.destroy();
	}
}

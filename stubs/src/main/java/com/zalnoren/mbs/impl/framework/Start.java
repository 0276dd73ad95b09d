package com.zalnoren.mbs.impl.framework;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the main class of the framework server that the profiler's -script mode profiles
 * (the lines of a server script that start com.zalnoren.mbs.impl.framework.Start). That server is
 * a host program outside this project; this one only starts and keeps running until "exit" is
 * read from its input, or until its VM is told to exit (the profiler's Stop sends EXIT to the
 * agent).
 */
public class Start {
	public static void main(String[] args) throws Exception {
		System.out.println("Framework server started");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("exit"));
		if (line == null) Thread.currentThread().join(); // no input: run until the VM exits
		System.out.println("Framework server stopped");
	}
}

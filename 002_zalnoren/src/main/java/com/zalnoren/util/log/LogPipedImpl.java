/*
 * Sends log output into an in-memory pipe whose reading end comes from getInputStream, so another
 * thread can consume it; with java.io piped streams, writes block when the pipe buffer is full.
 */
package com.zalnoren.util.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

public class LogPipedImpl extends LogImpl
{
  protected PipedOutputStream pipedOut;
  protected PipedInputStream pipedIn;

  public LogPipedImpl() throws IOException {
    this(new PipedOutputStream());
  }

  public LogPipedImpl(PipedOutputStream pipedOut) throws IOException {
    super(new PrintStream(pipedOut));
    this.pipedOut = pipedOut;
    this.pipedIn = new PipedInputStream(pipedOut);
  }

  public InputStream getInputStream() {
    return pipedIn;
  }
}

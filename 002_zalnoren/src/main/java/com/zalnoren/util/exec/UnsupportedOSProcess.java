package com.zalnoren.util.exec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements Process wrapper for all unhandled operation system
 * types. Since the executor knows where it has to warn about unsupported
 * operations then it wraps the unsupported runtime processes with this one.
 */
public class UnsupportedOSProcess extends Process {

  private Process boundProcess;

  private InputStream inStream;

  /** Creates new UnsupportedOSProcess */
  public UnsupportedOSProcess(Process p) {
    boundProcess = p;
    // Only standard output is wrapped; the error and output streams pass through unchanged.
    inStream = new ErrorInputStream(this, p.getInputStream());
  }

  public void destroy() {
    boundProcess.destroy();
  }

  public int exitValue() {
    return boundProcess.exitValue();
  }

  public InputStream getErrorStream() {
    return boundProcess.getErrorStream();
  }

  public InputStream getInputStream() {
    return inStream;
  }

  public OutputStream getOutputStream() {
    return boundProcess.getOutputStream();
  }

  public int waitFor() throws InterruptedException {
    return boundProcess.waitFor();
  }

  /**
   * Private inner class uses as special facade for the input stream of this
   * process.
   */
  private static class ErrorInputStream extends InputStream {

    InputStream boundIn;

    private byte[] initInfo;

    private int counter;

    ErrorInputStream(UnsupportedOSProcess process, InputStream in) {
      counter = 0;
      boundIn = in;
      // The warning names the JVM's working directory, which is where the process actually runs.
      String err = "WARNING: Unsupported OS/JVM"
          + " ! Executing process in: "
          + System.getProperty("user.dir") 
          + System.getProperty("line.separator");
      // The warning is encoded with the platform default charset.
      initInfo = err.getBytes();
    }

    public int read() throws IOException {
      if (counter < initInfo.length) {
        counter++;
        // The & 0xFF mask maps signed bytes to 0..255, so a prefix byte never reads as -1 (end of
        // stream). For example, byte -1 becomes 255. After the prefix, reads go to the real
        // stream.
        return initInfo[counter - 1] & 0xFF;
      } else
        return boundIn.read();
    }

  }

}

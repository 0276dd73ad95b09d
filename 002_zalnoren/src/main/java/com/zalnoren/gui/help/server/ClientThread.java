/*
 * Serves one connected help client. The constructor wraps the socket's streams. run then reads one
 * line-terminated command at a time, matches it by prefix without regard to case, and hands the "
 * : "-separated arguments to the shared HelpServer. Replies and server-side notifications both go
 * out on the same PrintStream, which HelpServer reaches through getOutput. The loop ends on end of
 * stream, on any exception, or after close(). The thread then closes the socket and reader and
 * deregisters itself.
 */
package com.zalnoren.gui.help.server;

import com.zalnoren.pgui.LookAndFeel;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.UIManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public class ClientThread extends Thread {
  /**
   * Volatile because close() runs on another thread, but the flag is only checked between reads,
   * so a blocked readLine keeps waiting.
   */
  private volatile boolean continueListen = true; // flag used to know if the client is
                                         // connected
  private BufferedReader bufferedReader; // used to read the client input
  private PrintStream output; // used to send message to the client
  private HelpServer helpServer;
  private Socket clientSocket;
  private boolean dump = false;

  /**
   * Creates one client thread
   * 
   * @param clientSocket - the socket to the client
   * @param helpServer - the instance of one help server
   */
  public ClientThread(Socket clientSocket, HelpServer helpServer) {
    setPriority(MIN_PRIORITY + 1);
    this.helpServer = helpServer;
    this.clientSocket = clientSocket;
    // If stream setup fails, both fields stay null and the first readLine in run throws, which
    // ends the thread at once.
    try {
      InputStream inputStream = clientSocket.getInputStream();
      bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
      OutputStream outStream = clientSocket.getOutputStream();
      output = new PrintStream(outStream);
    }
    catch (Exception e) {
    }
  }

  /**
   * Stops listening client requests.
   */
  public void close() {
    continueListen = false;
  }

  /**
   * Listens continuously for client requests
   */
  public void run() {
    while (continueListen) {
      try {
        String command = bufferedReader.readLine();
        if (dump)
          System.out.println("client ouput : " + command);
        if (command != null) {
          // Lines matching none of these prefixes are silently ignored.
          if (command.toLowerCase().startsWith("show help"))
            showHelp(command);
          else if (command.toLowerCase().startsWith("show url"))
            showURL(command);
          else if (command.toLowerCase().startsWith("search key word"))
            showKeyWord(command);
          else if (command.toLowerCase().startsWith("get apis"))
            printApis(command);
          else if (command.toLowerCase().startsWith("get guides"))
            printGuides(command);
          else if (command.toLowerCase().startsWith("shutdown"))
            helpServer.shutDownApplication();
          else if (command.toLowerCase().startsWith("l&f changed"))
            changeLF(command);
          else if (command.toLowerCase().startsWith("show relative url"))
            showRelativeURL(command);
        }
        else {
          // A null line means the client closed its side of the connection.
          continueListen = false;
        }
      }
      catch (Exception ex) {
        continueListen = false;
      }
    }

    if (dump)
      System.out.println("Stop Listenening client requests");

    // The socket is closed first, so an exception from the reader cannot keep it open.
    // removeClient runs either way.
    try {
      clientSocket.close();
      bufferedReader.close();
    }
    catch (Exception e) {
    }

    helpServer.removeClient(this);
  }

  private void showURL(String command) {
    int index = command.indexOf(" : ");
    // The separator index plus 2 is the space after the colon, which trim drops. For example, in
    // "show url : a.html" the index is 8, substring(10) is " a.html", and the result is "a.html".
    String urlString = command.substring(index + 2).trim();
    helpServer.showURL(urlString);
  }

  private void showKeyWord(String command) {
    int index = command.indexOf(" : ");
    String keyWord = command.substring(index + 2).trim();
    helpServer.showKeyWord(keyWord);
  }

  private void showHelp(String command) {
    int index = command.indexOf(" : ");
    // For "show help : 1 : Guide" the indexes are 9 and 13, giving type "1". A non-numeric type
    // throws, and run's catch then drops the connection.
    int secondIndex = command.indexOf(" : ", index + 1);

    String typeString = command.substring(index + 2, secondIndex).trim();
    int type = Integer.parseInt(typeString);
    String dbName = command.substring(secondIndex + 2).trim();

    helpServer.showHelp(type, dbName);
  }
  
  private void showRelativeURL(String command) {
    int index = command.indexOf(" : ");
    int secondIndex = command.indexOf(" : ", index + 1);
    // The location is everything after the third separator, so only it may itself contain " : ".
    int thirdIndex = command.indexOf(" : ", secondIndex + 1);

    String typeString = command.substring(index + 2, secondIndex).trim();
    int type = Integer.parseInt(typeString);
    String dbName = command.substring(secondIndex + 2, thirdIndex).trim();
    String location = command.substring(thirdIndex + 2).trim();

    helpServer.showRelativeURL(type, dbName, location);
  }

  private void printApis(String command) {
    // Writes the list straight back to this client; the command text is not used.
    helpServer.printApis(output);
  }

  private void printGuides(String command) {
    helpServer.printGuides(output);
  }

  private void changeLF(String command) {
    // Reapplies the current look and feel on the UI event thread.
    PGUIUtilities.invokeLater(new Runnable() {
      public void run() {
        LookAndFeel lf = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(lf);
      }
    });
  }

  PrintStream getOutput() {
    return output;
  }
}

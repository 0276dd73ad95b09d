package com.zalnoren.gui.help.server;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpPropertyHandler;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Defines the class which manages the clients which connects.
 */
public class HelpServer extends Thread {
  private HelpPropertyHandler propertyHandler; // the instance of the property
                                               // handler
  private CHelpEnvironment helpFrame; // the main help frame
  private ServerSocket helpSocket; // the socket used to wait for a new client
  private static String SERVER_STARTED = "server started..."; // printed when
                                                              // the server starts
  private static String HELP_INITED = "help inited"; // protocol message
  /**
   * Notifications are sent as "<message> : <name>", e.g. "database created : name".
   */
  private static String DATABASE_CREATED = "database created"; // protocol message
  private static String DATABASE_REMOVED = "database removed"; // protocol message
  private static String API_DATABASE = "api database"; // protocol message
  private static String GUIDE_DATABASE = "guide database"; // protocol message
  private Vector clients; // available clients
  private int port; // sever port
  /**
   * Pause in milliseconds after each accepted client before accepting the next.
   */
  private int SLEEP_TIME = 500; // time for which a sleep is done
  private boolean isHelpInited = false; // identifies if the application is
                                        // inited

  /**
   * Creates a new server and begin listening for clients on port specified in a
   * property file (or default 10000 if not found)
   */
  public HelpServer() {
    propertyHandler = new HelpPropertyHandler();
    clients = new Vector();

    try {
      // A non-positive configured port falls back to 10000.
      int port = propertyHandler.getServerPort();
      if (port <= 0)
        port = 10000;
      // getByName(null) gives the loopback address, so only local clients can connect. The backlog
      // is 1.
      helpSocket = new ServerSocket(port, 1, InetAddress.getByName(null));

      System.out.println(SERVER_STARTED);
      // Created after the socket is bound, so the server is already listening while the help frame
      // builds.
      helpFrame = new CHelpEnvironment(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    setPriority(MIN_PRIORITY + 2);
    // The constructor starts the accept loop itself, so main only needs to create the instance.
    start();
  }

  /**
   * Waits continuously for clients and start a new thread for each client
   */
  public void run() {
    // The loop ends on any exception, including the one accept() throws once exit() closes the
    // socket.
    try {
      while (true) {
        Socket clientSocket = helpSocket.accept();
        ClientThread clientThread = new ClientThread(clientSocket, this);
        clients.addElement(clientThread);
        clientThread.start();
        
        // A client connecting after initialization missed the broadcast from helpInited(), so it
        // gets the message here.
        if (isHelpInited)
          clientThread.getOutput().println(HELP_INITED);

        Thread.sleep(SLEEP_TIME);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Shows the help of the given type. If type == 0 the help shown will be the
   * api help. Show the help with the given name.
   * 
   * @param type
   * @param dbName
   */
  public void showHelp(int type, String dbName) {
    helpFrame.showHelp(type, dbName);
  }

  /**
   * Shows the content page with url
   * 
   * @param urlString - url path
   */
  public void showURL(String urlString) {
    helpFrame.showURL(urlString);
  }
  
  /**
   * Shows the requested URL
   * @param type - the doc set to which the page belongs
   * @param dbName - the name of the doc set
   * @param urlString - relative path to the doc set for the URL
   */
  public void showRelativeURL(int type, String dbName, String urlString) {
    helpFrame.showRelativeURL(type, dbName, urlString);
  }

  /**
   * Search for the given str keyword
   * 
   * @param str - the keyword to be searched for
   */
  public void showKeyWord(String str) {
    helpFrame.showKeyWord(str);
  }

  /**
   * Shut down this application.
   */
  public void shutDownApplication() {
    helpFrame.exitPerformed();
  }

  /**
   * Stops listening any of the clients and shut down the application.
   */
  public void exit() {
    // Closing only sets each client's flag. The process ends through System.exit below regardless.
    for (int i = clients.size() - 1; i >= 0; i--) {
      ClientThread currentClient = (ClientThread) clients.elementAt(i);
      currentClient.close();
    }
    try {
      helpSocket.close();
    }
    catch (Exception e) {
    }
    finally {
      // In finally, so the process exits even if closing the socket fails.
      System.exit(0);
    }
  }

  /**
   * Removes the given aClient client from the vector with all connected
   * clients.
   * 
   * @param aClient - the client which stopped listening
   */
  public void removeClient(ClientThread aClient) {
    clients.removeElement(aClient);
  }

  /**
   * Called when the database is completely inited
   */
  public void helpInited() {
    // Set before broadcasting, so clients accepted afterwards get the message from run().
    isHelpInited = true;
    for (int i = 0; i < clients.size(); i++) {
      ClientThread currentClient = (ClientThread) clients.elementAt(i);
      currentClient.getOutput().println(HELP_INITED);
    }
  }

  /**
   * Sends to the clients the available APIs
   * 
   * @param output - the output stream to the client
   */
  public void printApis(PrintStream output) {
    // Writes one "api database : name" line per doc set, to the requesting client only.
    Vector dbs = helpFrame.getApis();
    for (int i = 0; i < dbs.size(); i++) {
      output.println(API_DATABASE + " : " + dbs.elementAt(i));
    }
  }

  /**
   * Sends to the clients the available user's guides
   * 
   * @param output - the output stream to the client
   */
  public void printGuides(PrintStream output) {
    Vector dbs = helpFrame.getGuides();
    for (int i = 0; i < dbs.size(); i++) {
      output.println(GUIDE_DATABASE + " : " + dbs.elementAt(i));
    }
  }

  /**
   * Notifies all the connected clients that a database is removed
   * 
   * @param name - the database name
   */
  public void databaseRemoved(String name) {
    // Broadcast to every connected client.
    for (int i = 0; i < clients.size(); i++) {
      ClientThread currentClient = (ClientThread) clients.elementAt(i);
      currentClient.getOutput().println(
          DATABASE_REMOVED + " : " + name);
    }
  }

  /**
   * Notifies all the connected clients that a new database is added
   * 
   * @param name - the name of the new database
   */
  public void databaseCreated(String name) {
    for (int i = 0; i < clients.size(); i++) {
      ClientThread currentClient = (ClientThread) clients.elementAt(i);
      currentClient.getOutput().println(
          DATABASE_CREATED + " : " + name);
    }
  }

  /**
   * Main method which start the server
   * 
   * @param args - not used
   */
  public static void main(String[] args) {
    new HelpServer();
  }
}

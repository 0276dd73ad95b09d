package com.zalnoren.gui.helpmenu;

import com.zalnoren.gui.help.client.HelpClient;
import com.zalnoren.gui.help.client.HelpErrorOutput;
import com.zalnoren.gui.help.client.HelpOutput;
import com.zalnoren.gui.help.client.HelpProcess;
import com.zalnoren.gui.help.client.HelpProcessOutput;
import com.zalnoren.gui.help.client.HelpServerListener;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.util.io.FileManager;
import com.zalnoren.util.log.Log;

import java.awt.Cursor;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Manager for menu items and some of the core functionality of the
 * application, which is used for the help system.
 */
public class HelpManager
    implements Runnable,
               HelpServerListener,
               LookAndFeelListener {
  
  /**
   * Operation types used by the manager 
   */
  private static final int START_SERVER = 0;
  /**
   * Operation codes stored in curOperation and dispatched in run().
   */
  private static final int SHOW_GUIDE = 1;
  private static final int SHOW_API = 2;
  private static final int SEARCH_KEYWORD = 3;
  private static final int SHOW_URL = 4;
  private static final int SHOW_RELATIVE_URL = 5;
  
  /**
   * The current operation
   */
  private int curOperation;
    
  /**
   * The name of the guide or the api to be shown 
   */
  private String name;
  
  /**
   * The help client used to interact with the help server
   */
  private HelpClient helpClient;
  
  /**
   * The currently started process for the help server
   */
  private HelpProcess helpProcess;
  
  /**
   * Objects used to wait while starting the server
   */
  private Object waitObj = new Object();
  private Object syncObj = new Object();
  private boolean serverReady;
  
  /**
   * Flag used to identify if a wait is needed due to starting a server
   */
  private boolean doWait;
  
  /**
   * Help menu action manager
   */
  private HelpMenuActionManager delegate;
  
  /**
   * Used for debuging only - prints the error stream for the help server
   */
  private HelpErrorOutput errorStream;
  
  /**
   * Creates a new manager for the help menu.
   * 
   * @param man - help menu action manager
   */
  public HelpManager(HelpMenuActionManager man) {
    this.delegate = man;
    UIManager.addLookAndFeelListener(this);
  }
  
  /**
   * Check the standard help dir
   * @return true if there is the help dir
   */
  private boolean checkDocs() {
    if(!delegate.hasDocs()) {
      POptionPane.showMessageDialog(delegate.getFrame(),"The documentation has not been installed!", "Warning", 2);
      return false;
    }
    return true;
  }
  
  /**
   * Called whenever there is a need of the help server or just for the
   * manager to start it if it is not started yet.
   */
  public void startServer() {
    if(!checkDocs()) { return; }
    curOperation = START_SERVER;
    startThread(START_SERVER, null, "START SERVER");
  }
  
  /**
   * Shows the developer's guide with specified name
   * 
   * @param name - ther name of the guide
   */
  public void showHelpGuide(String name) {
    if (!checkDocs()) { return; }
    // curOperation and name are shared fields. The new thread gets its own copies of both, so a
    // second request does not replace them.
    curOperation = SHOW_GUIDE;
    this.name = name;
    delegate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startThread(SHOW_GUIDE, name, "SHOW GUIDE");
  }
  
  /**
   * Shows the API with specified name
   * 
   * @param name - the name of the API
   */
  public void showHelpAPI(String name) {
    if (!checkDocs()) { return; }
    curOperation = SHOW_API;
    this.name = name;
    delegate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startThread(SHOW_API, name, "SHOW API");
  }
  
  /**
   * Searches for the key word
   * 
   * @param keyword - looks for the key word in the search engine
   */
  public void searchInHelpFor(String keyword) {
    if(!checkDocs()) { return; }
    curOperation = SEARCH_KEYWORD;
    this.name = keyword;
    delegate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startThread(SEARCH_KEYWORD, keyword, "SEARCH KEYORD");
  }
  
  /**
   * Show specified help relative URL
   * @param url the relative url in database
   */
  public void showHelpRelativeURL(String url) {
    if (!checkDocs()) { return; }
    curOperation = SHOW_RELATIVE_URL;
    this.name = url;
    delegate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startThread(SHOW_RELATIVE_URL, url, "SHOW RELATIVE URL");
  }
  
  /**
   * Shows the specified URL from the help
   * 
   * @param url the URL to be shown
   */
  public void showHelpURL(String url) {
    if(!checkDocs()) { return; }
    curOperation = SHOW_URL;
    this.name = url;
    delegate.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startThread(SHOW_URL, url, "SHOW URL");
  }
  
  /**
   * Run method for the current thread
   */
  public void run() {
    perform(curOperation, name);
  }

  /**
   * Starts a thread that performs the given operation with its own copy of the name
   */
  private void startThread(final int operation, final String opName, String threadName) {
    new Thread(new Runnable() {
      public void run() {
        perform(operation, opName);
      }
    }, threadName).start();
  }

  /**
   * Performs the given operation, starting the server first if needed
   */
  private void perform(int curOperation, String name) {

    try {
      // syncObj makes request threads check and start the server one at a time, so only one help
      // process is launched. The others block here until the first is done.
      synchronized (syncObj) {
        startServerIfNeeded();
        if (doWait) {
          synchronized (waitObj) {
            // Released by notifyLockObj(), called from serverStarted() or serverStopped().
            while (!serverReady) {
              waitObj.wait();
            }
          }
        }
      }
    }
    catch (Exception e) {
      Log.printDebug(e);
      delegate.setDefaultCursor();
      return;
    }

    try {
      switch (curOperation) {
        case START_SERVER:
          break;
        case SHOW_GUIDE:
          // Type 1 selects a guide and type 0 an API, as HelpServer.showHelp expects.
          helpClient.showHelp(1, name);
          break;
        case SHOW_API:
          helpClient.showHelp(0, name);
          break;
        case SEARCH_KEYWORD:
          helpClient.showKeyWord(name);
          break;
        case SHOW_URL:
          helpClient.showHelp(2, name);
          helpClient.showURL(name);
          break;
        case SHOW_RELATIVE_URL:
      // Resolves name against the docs.home property. For example, "/opt/docs" and "guide/a.html"
      // give "file:/opt/docs/guide/a.html". Separators become '/', so Windows paths also form a
      // URL.
      File document = new File(System.getProperty("docs.home"), name);
      String url = null;
      try {
        URL temp = new URL("file", null, document.getPath().replace(File.separatorChar, '/'));
        url = temp.toString();
      } catch (MalformedURLException mue) {
        // Fallback when the file URL cannot be built directly.
        url = FileManager.toURL(document).toString();
      }

        // Relative URLs are always shown in the "User's Guide" doc set.
        helpClient.showRelativeURL(1, "User's Guide", url);
        break;
        default:
          break;
      }
    }
    catch (Exception ex) {
      // Startup errors above end the request. Errors here are only logged.
      Log.printDebug(ex);
    }
  }
  
  /**
   * Notifies the thread that is waiting for the server to start
   */
  private void notifyLockObj() {
    synchronized (waitObj) {
      serverReady = true;
      waitObj.notifyAll();
    }
  }
  
  /**
   * Connects to the help server if exists
   * 
   * @throws Exception - exception during connect process
   */
  private void connect() throws Exception {
    helpClient.reconnect();
    new HelpOutput(helpClient.getInputStream(), this);
  }
  
  /**
   * Returns true if the help server is already started
   * 
   * @return true if started or false otherwise
   */
  private boolean hasServer() {
    if (helpClient == null) {
      // First call only: a successful connect means a server is already running, possibly started
      // by another instance.
      helpClient = new HelpClient();
      try {
        connect();
        return true;
      }
      catch (Exception ex) {
        return false;
      }
    }
    else {
      // Later calls ask the existing client.
      return helpClient.isCorrect();
    }
  }
  
  /**
   * Starts the server if it is not started yet from some
   * other manager (or instance of the application)
   */
  private void startServerIfNeeded() {
    // doWait tells run() whether to block until serverStarted() fires.
    doWait = true;
    if (hasServer()) {
      delegate.setDefaultCursor();
      doWait = false;
      return;
    }
    // Start time read by helpInited() for a debug timing message.
    serverStartTime = System.currentTimeMillis();
    serverReady = false;
    helpProcess = new HelpProcess();
    helpProcess.startHelpServer();
    // The server's error output is read only in debug mode.
    if (Log.debug) {
      errorStream = new HelpErrorOutput(helpProcess.getErrorStream());
      errorStream.start();
    }
    // Reads the server's standard output, with this manager passed as its listener.
    HelpProcessOutput output = new HelpProcessOutput(helpProcess
        .getInputStream(), this);
    output.setPriority(Thread.MIN_PRIORITY + 1);
    output.start();
    doWait = true;
  }
  
  /**
   * Called by the HelpServerListener when all of the databases are created
   * in the server
   */
  public void helpInited() {
    if (serverStartTime > 0l) {
      Log.printDebug("Server Started for: " + (System.currentTimeMillis() - serverStartTime));
    }
    delegate.setDefaultCursor();
  }
  
  

  public void apiAdded(String dbName) {
    delegate.addHelpAPIMI(dbName);
  }
  
  public void guideAdded(String dbName) {
  }
  
  public void removed(String dbName) {
    delegate.removeHelpAPIMI(dbName);
  }

  /**
   * Called by the HelpServerListener when the server is started
   */
  public void serverStarted() {
    try {
      // Connects before notifying, so waiting threads find helpClient connected.
      connect();
    }
    catch (Exception ex) {
      Log.printDebug(ex);
    }
    notifyLockObj();
  }
  
  /**
   * Called by the HelpServerListener when the server is stopped
   */
  public void serverStopped() {
    delegate.setDefaultCursor();
    notifyLockObj();
    // Stops the debug reader and drops the process. helpProcess becoming null also ends the wait
    // loop in stopProcess().
    if (errorStream != null) {
      errorStream.setContinue(false);
      errorStream = null;
    }
    if (helpProcess != null) {
      helpProcess.destroy();
      helpProcess = null;
    }
  }
  
  /**
   * Called when the process needs to be stopped in order to
   * shut down the current instance of the application.
   */
  public void stopProcess() {
    if (helpProcess != null) {
      try {
        helpClient.shutDownServer();
      }
      catch (Exception ex1) {
      }
      // Polls up to 10 × 100 ms = 1 s for serverStopped() to clear helpProcess, then destroys the
      // process.
      int counter = 10;
      while (helpProcess != null && counter > 0) {
        try {
          Thread.sleep(100);
        }
        catch (InterruptedException ex) {
        }
        counter--;
      }
      if (helpProcess != null) {
        helpProcess.destroy();
        helpProcess = null;
      }
    }
  }
  
  /**
   * Shows the new look and feel in the help if it is started.
   */
  public void lookAndFeelChanged(LookAndFeelEvent e) {
    try {
      // Forwards only if a client was ever created. Failures are ignored because the help may not
      // be running.
      if (helpClient != null) {
        helpClient.changeLF();
      }
    }
    catch (Exception e1) {
    }

  }

  private long serverStartTime = 0; // start time of the help server, for debug purpose
}

package com.zalnoren.gui.help.client;

import com.zalnoren.gui.help.DBItem;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModelImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Test frame that starts or reuses the help server and mirrors its databases as menu items.
 */
public class TestHelpClient extends PFrame implements ActionListener,WindowListener,HelpServerListener
{
	//command prefixes.
	//Active database item command
	public static String CMD_INDEX_ACTIVATE = "cmd_index_activate";
	//Help Browser show command
	public static String CMD_SHOW_HELP = "cmd_show_help";

	//buttons
	private PButton showURLButton = new PButton("Show URL");
	private PButton showKeyWordButton = new PButton("Show key word");

	//fields
	private PTextField urlField = new PTextField();
	private PTextField wordField = new PTextField();

	//list models & lists
	private ListModelImpl dbModel = new ListModelImpl();

	//menues
	private PMenuBar menuBar = new PMenuBar();
	private PMenu indexFilesMenu = new PMenu("Index Files");

	//client for HelpServer
	private HelpClient client;
	//Help Server Process
	private HelpProcess helpProcess;
	//stream for reading od Help Server errors.
	private HelpErrorOutput errorStream;
	//the procces output stream
	private HelpProcessOutput processOutput;
	//the reader of the server connection
	private HelpOutput serverOutput;
	//enable for dumping Help Server errors.
	private boolean debugProcessErrors = true;
	/**
	 * Constructor, init components, starts the HelpServer.
	 */
	public TestHelpClient()
	{
		init();
		pack();
		setVisible(true);
		// The client must exist before startServer, because hasServer connects through it
		// immediately.
		client = new HelpClient();
		startServer();
	}

	/**
	 * Initializes components.
	 */
	private void init()
	{
		//add listener for main window closing
		addWindowListener(this);
        //add listener for buttons
		showURLButton.addActionListener(this);
		showKeyWordButton.addActionListener(this);

		//menu item for browser show
		//add to menu bar
		menuBar.add(indexFilesMenu);
		//creates menu for showing the browser
		PMenuItem indexMI = new PMenuItem("Show browser");
		indexMI.addActionListener(this);
		indexMI.setActionCommand(CMD_SHOW_HELP);
		indexMI.setToolTipText("Show browser");
		indexFilesMenu.add(indexMI);

		//components panel
		PPanel mainPanel = new PPanel(new GridBagLayout());
		mainPanel.add(wordField,new GridBagConstraints2(0,0,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0, 0));
		mainPanel.add(showKeyWordButton,new GridBagConstraints2(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
		mainPanel.add(urlField,new GridBagConstraints2(0,1,1,1,1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0, 0));
		mainPanel.add(showURLButton,new GridBagConstraints2(1,1,1,1,0,1.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0, 0));

		//add al components to the main window
		getContentPane().add(mainPanel,"Center");
		//add menu bar to root pane.
		getRootPane().setPMenuBar(menuBar);
	}

	/**
	 * Performer for item seleciton from Index list.
	 * Performer for buttons .
	 * @param e event that caused the ation
	 */
   public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == showKeyWordButton) 
			showKeyWordPerformed();
		else if (obj == showURLButton) 
			showURLPerformed();

		// Every event reaches both the source checks and the command checks. Database items carry
		// CMD_INDEX_ACTIVATE followed by their menu text.
		String cmd = e.getActionCommand();
		if (cmd.startsWith(CMD_INDEX_ACTIVATE))
			showHelpPerformed(cmd.substring(CMD_INDEX_ACTIVATE.length()));
		else if (cmd.startsWith(CMD_SHOW_HELP)) {
			try {
				client.showHelp(HelpClient.BROWSER_TYPE,"null");
			} catch (Exception ex) 
			{
				System.out.println("SERVER ERROR"+ex.getMessage());
			}
		}
	}

	private void showHelpPerformed(String itemString)
	{
		DBItem item = getItem(itemString);
		if (item != null) {
			try {
				client.showHelp(item.getType(),item.getName());
			} catch (Exception ex) 
			{
				System.out.println("SERVER ERROR"+ex.getMessage());
			}
		}
	}

	/**
	 * Show the selected knay word.
	 */
	private void showKeyWordPerformed()
	{
		String word = wordField.getText();
		try {
			client.showKeyWord(word);
		} catch (Exception ex) 
		{
			System.out.println("SERVER ERROR"+ex.getMessage());
		}
	}

	/**
	 * Show the selected url.
	 */
	private void showURLPerformed()
	{
		String location = urlField.getText();
		try {
			client.showURL(location);
		} catch (Exception ex) 
		{
			System.out.println("SERVER ERROR"+ex.getMessage());
		}
	}

	/**
	 * Performs when the main window closed
	 * @param e the window closed event
	 */
	public void windowClosed(WindowEvent e) 
	{
	}

	/**
	 * Performs when the main window closing
	 * @param e the wind closing event
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closes the socket before killing the process, then exits the JVM.
		client.close();
		if (helpProcess != null)
		 	helpProcess.destroy();
		System.exit(0);
	}


	public void windowOpened(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Adds Help Database menuitem.
	 */
	public void addDatabaseMI(DBItem item)
	{
		String indexFile = item.toString();
		indexFilesMenu.getItemCount();
		PMenuItem indexMI = new PMenuItem(indexFile);
		indexMI.addActionListener(this);
		// If the text is "API, core", the command becomes "cmd_index_activateAPI, core".
		// actionPerformed strips the prefix, and getItem parses the rest.
		indexMI.setActionCommand(CMD_INDEX_ACTIVATE+indexFile);
		indexMI.setToolTipText(indexFile);
		indexFilesMenu.add(indexMI);
	}

	/**
	 * Returns the Help Database menuitem for the given database name
	 */
	private PMenuItem getIndexItem(String dbName)
	{
			int count = indexFilesMenu.getItemCount();
			//needed for minimum one menuitem
			if (count <= 1) 
				return null;
			PMenuItem item = null;
			for (int i = 0; i < count; ++i) {
				String openName = ((PMenuItem)indexFilesMenu.getItem(i)).getText();
				int comaIndex = openName.indexOf(",");
				if (comaIndex != -1) {
					// Compares only the text after ", ", and the first match wins. An API and a
					// guide with the same name are not told apart.
					if (openName.substring(comaIndex+2).equals(dbName)) {
						item = (PMenuItem)indexFilesMenu.getItem(i);
						break;
					}
				}
			}
			return item;
	}

	/**
	 * Returns the DBItem from the string. 
	 * @param itemName the help database item from the DBList. 
	 * The string is in the formatt "API or GUIDE, help.name".
	 * @return the DBItem for the given string or null
	 * if there is error
	 */
	public DBItem getItem(String itemName)
	{
		int index = itemName.indexOf(",");
		if (index != -1) {
			int type = HelpClient.API_TYPE;
			String name = itemName;
			// The type defaults to API when neither prefix matches.
			if (itemName.startsWith("API, ")) 
					type = HelpClient.API_TYPE;
			else if (itemName.startsWith("GUIDE, ")) 
					type = HelpClient.GUIDE_TYPE;
			//the name of the help
			name = itemName.substring(itemName.indexOf(",")+2);
			return new DBItem(type,name);
		}
		else
			return null;
	}

	/**
	 * Performed when the server creates a new API Database
	 * @param dbName the database name
	 */
	public void apiAdded(String dbName) 
	{
		System.out.println("api added : "+dbName);
		addDatabaseMI(new DBItem(HelpClient.API_TYPE,dbName));

	}

	/**
	 * Performed when the server creates a new Guide Database
	 * @param dbName the database name
	 */
	public void guideAdded(String dbName) 
	{
		System.out.println("guide added : "+dbName);
		addDatabaseMI(new DBItem(HelpClient.GUIDE_TYPE,dbName));
	}

	/**
	 * Performed when the server removes a  Database
	 * @param dbName the database name
	 */
	public void removed(String dbName) 
	{
		System.out.println("removed : "+dbName);
		PMenuItem indexMI = getIndexItem(dbName);
		if (indexMI != null) {
			// The listener is detached before removal, so the removed item fires no further
			// commands.
			indexMI.removeActionListener(this);
			indexFilesMenu.remove(indexMI);
		}
	}

	/**
	 * Performed when the server is started.
	 * Asks all databases from server.
	 */
	public void helpInited()
	{
		System.out.println("help started");
		try {
			client.getApis();
			client.getGuides();
			System.out.println("db readed");
		} catch (Exception ex) {
			System.out.println("SERVER ERROR"+ex.getMessage());
		}
	}

	/**
	 * Performed when the HelpProcess is started.
	 * Performs a simple retry to connect to the Help Server.
	 */
	public void serverStarted()
	{
		try {
			// The start marker can come before the server listens. A single immediate retry
			// follows, with no delay.
			connect();
		}
		catch (Exception ex) {
			//a simple retry in case the server is not started yet
			try {
				connect();
			}
			catch (Exception ex_) {
				System.out.println("CANNOT CONNECT BECAUSE "+ex_.getMessage());
			}
		}
	}

	/**
	 * Performed when the HelpProcess is stopped.
	 * Clears all environment and starts server
	 * again.
	 */
	public void serverStopped() 
	{
		// The connection reader and the process reader both report the same stop, and destroying
		// the process makes its reader report again. Only the first report from a reader of the
		// current server restarts it.
		synchronized (this) {
			Thread reader = Thread.currentThread();
			if (reader != serverOutput && reader != processOutput)
				return;
			serverOutput = null;
			processOutput = null;
		}
		System.out.println("ServerStopped");
		//clear processes
		if (helpProcess != null)
			helpProcess.destroy();
		if (errorStream != null)
			errorStream.setContinue(false);
		//clears items
		clearItems();
		//starts the server
		startServer();
	}

	/**
	 * Clears the item menu
	 */
	private void clearItems()
	{
			// Walks backwards to index 1, keeping "Show browser" at 0 and leaving the remaining
			// indexes valid.
			for (int pos = indexFilesMenu.getItemCount()-1; pos >= 1 ; --pos) 
				indexFilesMenu.remove(pos);
	}

	private synchronized void connect() throws Exception 
	{
		client.reconnect();
		// Every successful connect starts a new reader thread on the new socket.
		serverOutput = new HelpOutput(client.getInputStream(),this);
		System.out.println("output stream started");
	}

	/**
	 * @return true if the HelpServer is started
	 * and a connection to it is made.
	 */
	private boolean hasServer()
	{
		try {
			connect();
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}

	/**
	 * Starts the HelpProcess
	 * that stars the Help Server.
	 */
	private void startServer() {

		// hasServer connects as a side effect. On success a reader is already running and no
		// process is spawned.
		if (hasServer())
			return;
		try {
			System.out.println("STARTING SERVER");
			helpProcess = new HelpProcess();
			helpProcess.startHelpServer();
			// If the process failed to start, getErrorStream throws, and the catch below reports
			// it.
			if (debugProcessErrors) {
				errorStream = new HelpErrorOutput(helpProcess.getErrorStream());
				errorStream.start();
			}
			processOutput = new HelpProcessOutput(helpProcess.getInputStream(),this);
			processOutput.start();			
		}
		catch (Exception ex) {
			System.out.println("Error while starting help process "+ex.getMessage());
		}
	}

	/**
	 * Starts the Test client
	 * @param args some args
	 */
	public static void main(String[] args) {
		new TestHelpClient();
	}

}

package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.gui.CFindDialog;
import com.zalnoren.gui.CHelpMenu;
import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.jpd.profiler.BinOutput;
import com.zalnoren.jpd.profiler.Parser;
import com.zalnoren.jpd.profiler.ProfilerListener;
import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.ProfilerServer;
import com.zalnoren.jpd.profiler.ScriptParser;
import com.zalnoren.jpd.profiler.gui.dialogs.ExportDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.FindDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.ListenDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.OptionPanel;
import com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.StartDialog;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.gui.help.HelpResource;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.info.MonitorInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespaceDefaultImpl;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.log.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The class <code>ActionManager</code> manages the actions requested
 * by the GUI elements and the profiler events, and dispatches
 * every request to the appropriate set of related components.
 * 
 * @see com.zalnoren.jpd.profiler.gui.ActionCodes
 * @see com.zalnoren.jpd.profiler.ProfilerListener
 */
public class ActionManager extends WindowAdapter
	implements ActionCodes, ActionListener, ProfilerListener, 
		LookAndFeelListener, ChangeListener 
{

	/**
	 * Also used as the default-dialog choice in the standalone constructor.
	 */
	public static final int 
		MODE_LAUNCH    = 0,
		MODE_LISTEN    = 1,
		MODE_ATTACH    = 2;

	//method profiling default stack depth
	public static final int
		DEFAULT_DEPTH = 10;

	/**
	 * Sampler states passed to initSamplers.
	 */
	private static final int
		NOT_YET_STARTED = 0,
		CALCULATING     = 1,
		REMOTE     		= 2;
	private static final String EMPTY_STRING = "";

	private static final String
		findTitle   = ResourceManager.getString("FindDialog.title"),
		loadTitle   = ResourceManager.getString("Snapshot.title.load"),
		saveTitle   = ResourceManager.getString("Snapshot.title.save"),
		titleAddSrc = ResourceManager.getString("InfoAddSrc.title"),
		msgAddSrc   = ResourceManager.getString("InfoAddSrc.msg"),
		titleExit   = ResourceManager.getString("InfoExit.title"),
		msgExit     = ResourceManager.getString("InfoExit.msg"),
		eclipseTitle = ResourceManager.getString("InfoEclipseHome.title"),
		addsrcTitle = ResourceManager.getString("PathDialog.title.addfile");

	private static final int
		
		//interval between memory samplings [ms]
		MEM_SAMPLER_INTERVAL = 2000,

		//time to wait for information arrivement [ms]
		WAIT_INTERVAL = 1000;

	public static final String PATH_SPRT;
	public static final char PATH_SPRT_CHAR;
	static {
		// ";" on Windows and ":" elsewhere; used to split and build source paths.
		PATH_SPRT = System.getProperty("path.separator");
		PATH_SPRT_CHAR = PATH_SPRT.charAt(0);
	}

//_Fields______________________________________________________________________

	private boolean
		system_exit;

	private VisualManager
		
		//visual manager
		visualMng;

	private PFrame
		
		//main profiler frame
		frame;

	private StartDialog
		
		//File -> "Start new" dialog
		startDialog;

	private ListenDialog
		listenDialog;

	private PreferencesDialog
		prefsDialog;
	
	protected ExportDialog 
		exportDialog;
		
	protected FindDialog
		
		//find dialog
		findDialog;

	protected CFindDialog
		
		cFindDialog;

	
	//__________ Update Information GUI Components ________________________//

	protected AllocSamplerGuiImpl
		
		//memory tree model
		allocSampler;

	protected CpuSamplerGuiImpl
		
		//cpu usage tree model
		cpuSampler;
	
	protected HeapDumpPanel
		
		//heap dump panel
		heapPanel;

	protected VMInfoPanel vminfoPanel;
	protected ThreadsPanel threadsPanel;
	public TriggerPanel triggerPanel;


	//__________ Control Information GUI Components ________________________//


	private ProfilerServer
		
		//profiler server
		server;

	protected BinOutput
		
		//binary output pipe
		output;

	private ProfilerNamespace
		
		//profiler information (symbols)
		namespace;

	private Process
		
		//Launch process
		process;

	private ProfilerMediatorInterface 
		
		plugin;
	
	private OptionPanel
		
		optPanel;


	//__________ Misc Options _______________________________________________//


	private boolean
		
		memDisabled = false,
		cpuDisabled = false,
		autoCpu = false,
		vmDisabled = false,
		threadsDisabled = false;

	/**
	 * vminfoInterval is the pause in ms between graph-info requests; port is used when none is
	 * given.
	 */
	private int 		
		vminfoInterval = 998, //one second
		port = 5115,
		mode,
		ver;


	//_____________ Flags ___________________________________________________//


	private boolean
		
		isSupported = true,

		isNotRunning = true,

		isListening = false,

		isPaused = false,

		isProfiling = false,
		
		//indicates if there is profiling result to show
		hasData = false,

		//indicates if there is a heap dump to show
		hasHeap = false;

	//indicates if there is a source to show
	protected boolean hasSource = false;

	private ServerJob serverJob;
	private VMSampler vmSampler;
	private ProcessDestroyer processDestroyer;

//_Constructor_________________________________________________________________

	public ActionManager(ProfilerMediatorInterface plugin, PFrame frame)
	{
		// Plugin mode creates no panels here. getMainPanel and initSamplers create them on first
		// use, and System.exit is never called.
		this.system_exit = false;

		this.plugin = plugin;
		HelpManager.setHelpListener(plugin.getHelpListener());
		
		this.frame = frame;

		this.visualMng = new VisualManager(this, false);

		UIManager.addLookAndFeelListener(this);
	}

	/**
	 * Constructs the manager.
	 */
	public ActionManager(String[] args) {
		this.system_exit = true;

		//set standalone help
		HelpManager.setStandAloneHelp(false, false, VisualManager.getTitleShort());
		HelpResource.setResource("profiler-help");

		//create the update information GUI components
		this.allocSampler = new AllocSamplerGuiImpl(this);
		this.cpuSampler = new CpuSamplerGuiImpl(this);
		this.heapPanel = new HeapDumpPanel(this);
		this.vminfoPanel = new VMInfoPanel();
		this.threadsPanel = new ThreadsPanel(this);

		//create the visual manager (GUI, gui components)
		this.visualMng = new VisualManager(this, true);
		this.frame = visualMng.getFrame();
		// 0 means do nothing on close; windowClosing routes the close to actionExit.
		frame.setDefaultCloseOperation(0); //do nothing on close
		this.triggerPanel = new TriggerPanel(frame);
		UIManager.addLookAndFeelListener(this);
		visualMng.setVisible(true);

		//set help info
		CHelpMenu helpMenu = HelpManager.getHelpMenu();
		if (helpMenu != null) {
			helpMenu.getAboutDialog().setProductName(VisualManager.getTitle());
			// A negative day count shows a warning and ends the VM with status 1.
			int days = com.zalnoren.jpd.SecurityManager.getDays();
			helpMenu.setDomainInfo(days);
			if (days < 0) {
				PComponent.setCurrentEventFilterQueue(null);
				POptionPane.showMessageDialog(frame, "Version has expired !", "Warning", 2);
				System.exit(1);
			}
		}

		//query & execute the required action
		if (args.length > 0) {
			//command line parameters
			parseParams(args);
		}
		else {
			//show the default profiling run config dialog
			switch (PreferencesDialog.getDefaultDialog()) {
				case PreferencesDialog.LAUNCH:
					actionLaunch();
					break;
				case PreferencesDialog.LISTEN:
					actionListen();
					break;
				case PreferencesDialog.ATTACH:
					actionAttach();
					break;
			}
		}
	}
	
	/**
	 * Parses the command line parameters.
	 * 
	 * @param params the command line parameters
	 */
	public void parseParams(String[] params)
	{
		if (startDialog == null) {
			startDialog = new StartDialog(this, frame);
			optPanel = startDialog.getOptionPanel();
		}
		boolean launch;
		if (params[0].equals("-ini"))
		{
			startDialog.loadFile(params[1]);
			setStatus();
			visualMng.setPlayEnabled(true);
            
            boolean hasSrc = false;
            if(params.length > 3)
                hasSrc = startDialog.getVMUsePanel().actionAdd(params[3]);
            
			launch = (params.length > 2 && "true".equalsIgnoreCase(params[2]) && hasSrc);
			if (launch)
				actionPlay();
			else
				actionLaunch();
		}
		// "-script <dir> [autorun]"; params[1] must be present.
		if (params[0].equals("-script"))
		{
			launch = (params.length > 2 && "true".equalsIgnoreCase(params[2]));
			actionScript(params[1], launch);
		}
		// "-attach [host [port]]". Example: "-attach x 6000" attaches to x:6000; without params[1]
		// localhost is used, without params[2] the port field (default 5115). A non-numeric port
		// throws NumberFormatException.
		if (params[0].equals("-attach"))
		{
			int tPort = (params.length > 2 ? Integer.parseInt(params[2]) : port);
			mode = MODE_ATTACH;
			setStatus();
			if (listenDialog == null)
			{
				listenDialog = new ListenDialog(frame);
				listenDialog.load();
			}
			memDisabled = listenDialog.isMemDisabled();
			cpuDisabled = listenDialog.isCpuDisabled();
			autoCpu = listenDialog.isAutoCpu();
			vmDisabled = listenDialog.isVMDisabled();
			threadsDisabled = listenDialog.isThreadsDisabled();
			actionAttach(params.length > 1 ? params[1] : "localhost", tPort);
		}
	}

	//_________________ Server Job and VM Sampler ____________________________//

	static class ServerJob extends Thread
	{
		private final ActionManager manager;
		
		ServerJob(ActionManager manager)
		{
			this.manager = manager;
		}

		/**
		 * Runs the blocking server start off the GUI thread. isNotRunning is cleared first so the
		 * run counts as active meanwhile. In listen mode the finally block clears the listening
		 * title, whether the start returned or failed.
		 */
		public void run()
		{
			manager.isNotRunning = false;
			try {
				if(manager.mode == MODE_LAUNCH) //Launch
					manager.server.start(manager.port, 5000);
				if(manager.mode == MODE_LISTEN) //Listen
				{
					manager.isListening = true;
					manager.setStatus();
					manager.server.start(manager.port, 0);
				}
			}
			catch (Exception ex)
			{
				Log.printDebug("ACTION.ServerJob", ex);
				manager.isNotRunning = true;
				manager.process = null;
				if (manager.plugin == null)
				{
					manager.visualMng.setStartingEnabled(true);
					manager.visualMng.setTabIndex(VisualManager.PANEL_CONSOLE); //console
					if (manager.startDialog != null)
						manager.startDialog.startEnabled(true);
					if (manager.listenDialog != null)
						manager.listenDialog.startEnabled(true);
				}
				else
				{
					if (ex instanceof BindException)
						manager.plugin.profilerError(ResourceManager.getString("ProfilerPluginTitle.error"),
							ResourceManager.getString("ProfilerPluginMsg.errorbind") + manager.port, -1);
					else
						manager.plugin.profilerError("error", "errorconnect", 0);
					if (manager.listenDialog != null)
						manager.listenDialog.startEnabled(true);
				}
			}
			finally{
				if(manager.mode == MODE_LISTEN) //Listen
				{
					manager.isListening = false;
					manager.setStatus();
				}
			}
		}
	}

	static class RemoteServerJob extends Thread
	{
		private final ActionManager manager;

		RemoteServerJob(ActionManager manager)
		{
			this.manager = manager;
			setName("RemoteServerJob");
			setDaemon(true);
		}

		/**
		 * Used for remote monitoring, where no server connection is made. It watches the launched
		 * process and restores the idle state once the process ends. manager.process must be set
		 * before start.
		 */
		public void run()
		{
			manager.isNotRunning = false;
			try {
				if (manager.plugin == null)
				{
					manager.visualMng.setStopEnabled(true);
					manager.visualMng.setTabIndex(VisualManager.PANEL_CONSOLE); //console
				}
				else
					manager.plugin.profilerRemote();
				manager.process.waitFor();
			}
			catch (Exception ex)
			{
				Log.printDebug("ACTION.RemoteServerJob", ex);
			}finally{
				manager.process = null;
				manager.isNotRunning = true;
				manager.initSamplers(NOT_YET_STARTED);
				if (manager.plugin == null)
				{
					manager.visualMng.setStartingEnabled(true);
					manager.visualMng.setStopEnabled(false);
				}
				else
					manager.plugin.profilerNotStarted();
			}
		}
	}

	static class VMSampler extends Thread
	{
		private final ActionManager manager;

		VMSampler(ActionManager manager)
		{
			this.manager = manager;
			setName("ProfilerVMSampler");
			setDaemon(true);
		}

		/**
		 * Waits WAIT_INTERVAL (1000 ms) for the connection to settle. It sends one alloc-sites
		 * request unless memory is disabled, then requests graph info every vminfoInterval ms
		 * until vmDisabled is set. An interrupt during sleep, or any failure, ends the thread
		 * without a message.
		 */
		public void run()
		{
			try{
				sleep(WAIT_INTERVAL);
				if( ! manager.memDisabled ) //MemSampler
				{
					manager.output.command_AllocSites(BinOutput.PROF_SITE_DUMP_INCREMENTAL | BinOutput.PROF_SITE_SORT_BY_ALLOC, 0);
				}
				while(! manager.vmDisabled )
				{
					manager.output.command_GraphInfo();
					sleep(manager.vminfoInterval);
				}
			}catch(Throwable ex) {}
		}
	}

	//!!!_______________________ Getters/Setters _____________________________!!!//

	/**
	 * Gets the main view panel.
	 * 
	 * @return the main view panel
	 */
	public PPanel getMainPanel()
	{
		// In plugin mode the panels do not exist yet, so any missing one is created before the
		// main panel is returned.
		if (allocSampler == null) {
			//create the update information GUI components
			allocSampler = new AllocSamplerGuiImpl(this);
		}
		if (cpuSampler == null) {
			cpuSampler = new CpuSamplerGuiImpl(this);
		}
		if (heapPanel == null) {
			heapPanel = new HeapDumpPanel(this);
		}
		if (vminfoPanel == null) {
			vminfoPanel = new VMInfoPanel();
		}
		if (threadsPanel == null) {
			threadsPanel = new ThreadsPanel(this);
		}

		return visualMng.getMainPanel();
	}

	/**
	 * Gets the console output panel.
	 * 
	 * @return the console output panel
	 */
	public PPanel getConsolePanel()
	{		
		return visualMng.getConsolePanel();
	}

	/**
	 * Sets OptionPanel
	 * 
	 * @param optPanel
	 */
	public void setOptionPanel(OptionPanel optPanel)
	{
		this.optPanel = optPanel;
	}

	/**
	 * Sets TriggerPanel
	 * 
	 * @param triggerPanel
	 */
	public void setTriggerPanel(TriggerPanel triggerPanel)
	{
		this.triggerPanel = triggerPanel;
	}

	/**
	 * Gets the index of high level visual tab
	 * showing current presentation panel.
	 * 
	 * @return the information panel index
	 * @see VisualManager
	 */
	public int getTabIndex()
	{
		return visualMng.getTabIndex();
	}

	/**
	 * Checks the profiling pause state.
	 * 
	 * @return <code>true</code> if profiling is paused,
	 * 			<code>false</code> otherwise
	 */
	public boolean isPaused()
	{
		return isPaused;
	}

	/*
	 * Checks the find next state
	 * 
	 * @return <code>true</code> if the the find in the current page
	 * 			can be continued, <code>false</code> otherwise
	 */
	public boolean isFindNext()
	{
		// Find next applies only to the tabs 0–2 and only after a find dialog exists.
		return findDialog == null ? 
				false :
					findDialog.hasNext() && visualMng.getTabIndex() <= VisualManager.PANEL_HEAP;
	}


	//!!!_________________________ Actions ___________________________________!!!//


	/**
	 * Stops the current profiling run.
	 */
	public void actionHideSite()
	{
		actionStop();
	}

	public void actionCloseProject()
	{
		// True if any panel exists.
		if (allocSampler != null		//Not initialized yet
				|| cpuSampler != null
				|| heapPanel != null
				|| vminfoPanel != null
				|| threadsPanel != null)
		{
			initSamplers(NOT_YET_STARTED);
		}
		visualMng.clearConsole();
	}

	/**
	 * Reacts on a generic user-invoked action event
	 * (menu items, toolbar buttons and other).
	 * The action command holds the numeric action code.
	 * 
	 * @param e the event
	 * @see #perform(int)
	 */
	public void actionPerformed(ActionEvent e)
	{
		try{
			// The action command must be the decimal action code; anything else is logged and
			// ignored.
			perform(Integer.parseInt(e.getActionCommand()));
		}catch(NumberFormatException ex){
			Log.printDebug("ACTION.actionPerformed", "Wrong action code.");
		}
	}

 	/**
	 * Performs the action according to the specified command.
	 * 
	 * @param code action command 
	 * 
	 * @see ActionCodes
	 */
	public void perform(int code)
	{
		switch (code)
		{
			case ACTION_LAUNCH:			//File -> "Launch new.."
				actionLaunch();
				break;

			case ACTION_LAUNCHQ:		//>> "Launch with current params"
			    actionLaunchQuick();
				break;

			case ACTION_LISTEN:			//File -> "Listen for.."
				actionListen();
				break;

			case ACTION_ATTACH:			//File -> "Attach to..."
				actionAttach();
				break;

			case ACTION_PLAY:				//>> "Listen/Play"
				actionPlay();
				break;

			case ACTION_PAUSE:				//>> "Pause/Continue"
				actionPause();
				break;

			case ACTION_STOP:				//>> "Stop"
				actionStop();
				break;

			case ACTION_EXIT:				//File -> "Exit"
				actionExit();
				break;

			case ACTION_FIND:				//Edit -> "Find"
				actionFind();
				break;

			case ACTION_FIND_NEXT:
				actionFindNext();
				break;

			case ACTION_SAVE_DATA:
				actionSaveData();
				break;

			case ACTION_SAVE_TEXT:
				actionSaveText();
				break;

			case ACTION_LOAD_DATA:
				actionLoadData();
				break;

			case ACTION_CLEAR_DATA:
				actionClearData();
				break;

			case ACTION_START_MARK:			//>> "Mark Start"
				actionStartMark(false);
				break;

			case ACTION_CONT_MARK:		//>> "Mark continue"
				actionContinueMark(false);
				break;

			case ACTION_STOP_MARK:			//>> "Mark Stop"
				actionStopMark();
				break;

			case ACTION_GC:				//>> GC
				actionGC();
				break;

			case ACTION_SOURCE:			//>> Source
				actionSource();
				break;

			case ACTION_TREE:
				actionTree();
				break;

			case ACTION_HEAP_DUMP:			//>> "Dump heap"
				actionHeapDump();
				break;

			case ACTION_MONITORS:		//>> "Dump monitors/threads"
				actionMonitorDump();
				break;

			case ACTION_PREF:				//Options -> "Preferences"
				actionPrefs();
				break;
				
			case ACTION_ECLIPSE:
				actionEclipse();
				break;
			default:
				Log.printDebug("ACTION.perform", "Action not implemented yet.");
				break;
		}
	}

	/**
	 * Shows dialogs, executes the options selected,
	 * and informs the user for errors.
	 */
	public void actionLaunch()
	{
		int value;
		if (startDialog == null)
		{
			startDialog = new StartDialog(this, frame);
			optPanel = startDialog.getOptionPanel();
		}

		// Dialog result: RETURN_START starts now; RETURN_OK keeps the settings and enables Play,
		// only when nothing runs; RETURN_CANCEL only refreshes the title.
		value = startDialog.showDialog(isNotRunning);
		if (value == StartDialog.RETURN_CANCEL && isNotRunning) {
			setStatus();
		}
		if (value == StartDialog.RETURN_OK && isNotRunning) {
			mode = MODE_LAUNCH;
			setStatus();
			visualMng.setPlayEnabled(true);
		}
		if (value == StartDialog.RETURN_START) {
			mode = MODE_LAUNCH;
			setStatus();
			actionPlay();
		}
	}
	
	/**
	 * Launches profiling with the current options and settings.
	 */
	public void actionLaunchQuick() {
	    if (isNotRunning) {
			mode = MODE_LAUNCH;
			actionPlay();
		}
	}

	/**
	 * Shows dialogs, executes the options selected,
	 * and informs the user for errors.
	 */
	public void actionListen()
	{
		int value;

		if (listenDialog == null)
			listenDialog = new ListenDialog(frame);

		value = listenDialog.showDialog(false, isNotRunning);
		if (value == ListenDialog.RETURN_OK && isNotRunning)
		{
			mode = MODE_LISTEN;
			setStatus();
			visualMng.setPlayEnabled(true);
		}
		if (value == ListenDialog.RETURN_START)
		{
			mode = MODE_LISTEN;
			setStatus();
			actionPlay();
		}
	}

	/**
	 * Shows dialogs, executes the options selected,
	 * and informs the user for errors.
	 */
	public void actionAttach()
	{
		int value;

		if (listenDialog == null)
			listenDialog = new ListenDialog(frame);

		value = listenDialog.showDialog(true, isNotRunning);
		if (value == ListenDialog.RETURN_OK && isNotRunning)
		{
			mode = MODE_ATTACH;
			setStatus();
			visualMng.setPlayEnabled(true);
		}
		if (value == ListenDialog.RETURN_START)
		{
			mode = MODE_ATTACH;
			setStatus();
			actionPlay();
		}
	}

	/**
	 * Either continues previously paused profiling run,
	 * or starts a new profiling run according to the
	 * current mode (launch, listen or attach).
	 * 
	 * @see #actionPlay(String)
	 */
	public void actionPlay()
	{
		try {
			// While paused, Play only resumes the agent and returns without starting a new run.
			if (isPaused)
			{
				if (output == null)
					return;
				isPaused = false;
				output.command_Resume();
				if (plugin == null)
				{
					visualMng.setPlayEnabled(false);
					visualMng.setPauseEnabled(true);
					visualMng.changePlayDesc(ResourceManager.getString("MenuBar.item.play"));
					if (!memDisabled)
					{
						allocSampler.showAll = false;
					}
					setStatus();
				}
				return;
			}
			isPaused = false;

			// Feature flags are read from the option panel in launch mode and from the listen
			// dialog otherwise. In listen or attach mode listenDialog must exist.
			if (mode == MODE_LAUNCH)
			{
				memDisabled = optPanel.isMemDisabled();
				cpuDisabled = optPanel.isCpuDisabled();
				autoCpu = optPanel.isAutoCpu();
				vmDisabled = optPanel.isVMDisabled();
				threadsDisabled = optPanel.isThreadsDisabled();
			}
			else
			{
				memDisabled = listenDialog.isMemDisabled();
				cpuDisabled = listenDialog.isCpuDisabled();
				autoCpu = listenDialog.isAutoCpu();
				vmDisabled = listenDialog.isVMDisabled();
				threadsDisabled = listenDialog.isThreadsDisabled();
			}

			String cmd;

			// launch
			if (mode == MODE_LAUNCH)
			{
				String host = optPanel.getHost();
				port = optPanel.getPort();
				String profSettings = optPanel.getCommand();
				
				if (plugin == null)
				{
					cmd = createCommand(startDialog.getJDKPath(),
								getFullClassPath(), profSettings, host, port,
								startDialog.getJavaParam(), startDialog.getClassName(),
								startDialog.getProgParam());
				}
				else
				{
					// In plugin mode a null main class cancels the launch.
					String className = plugin.getMainClass();
					if (className == null)
						return;
					cmd = createCommand(
								plugin.getJDKPath(),
								plugin.getClassPath(), profSettings, host, port,
								plugin.getJavaParams(),
								className, plugin.getProgParams());
				}
				actionPlay(cmd);
			}
			else
			
			//listen
			if (mode == MODE_LISTEN)
			{
				port = listenDialog.getPort();
				visualMng.clearConsole();
				visualMng.addToConsole(ResourceManager.getString("Console.msg.listening") + port + " ...\n");
				visualMng.clearSource();
				initSamplers(NOT_YET_STARTED);
				if (plugin == null)
				{
					visualMng.setStartingEnabled(false);
					visualMng.setStopEnabled(true);
				}
				else
					plugin.profilerListening();
				
				if (server == null)
					server = new ProfilerServer(this);
				serverJob = new ServerJob(this);
				serverJob.start();
			}
			else

			//attach
			if (mode == MODE_ATTACH)
			{
				String host = listenDialog.getHost();
				port = listenDialog.getPort();
				actionAttach(host, port);
			}
		}catch(Throwable ex){
			Log.printDebug("ACTION.actionPlay", ex);
		}
	}

	/**
	 * Attaches to a profiler agent on the given host and port.
	 * 
	 * @param host
	 * @param port
	 */
	public void actionAttach(String host, int port)
	{
		visualMng.clearConsole();
		visualMng.clearSource();
		try{
			// Marked running before connecting so the state reads as active during the attempt. It
			// is reset if the connection fails.
			isNotRunning = false;
			if (server == null)
				server = new ProfilerServer(this);
			server.start(host, port);
		}catch(Throwable ex) {
			isNotRunning = true;
			visualMng.addToConsole(ResourceManager.getString("Console.msg.attach_error") +
					host + " on " + port + ".\n");
			if (plugin == null)
				visualMng.setTabIndex(VisualManager.PANEL_CONSOLE); //console
			else
				plugin.profilerNotStarted();
			return;
		}
		visualMng.addToConsole(ResourceManager.getString("Console.msg.attached") +
				host + " on " + port + ".\n");
		visualMng.setStartingEnabled(false);
		visualMng.setStopEnabled(true);
	}

	/**
	 * Gets full class path from start dialog.
	 * 
	 * @return full class path
	 */
	public String getFullClassPath()
	{
		// An empty or null class path falls back to the working directory.
		String cp = startDialog.getClassPath();
		if(cp != null && cp.length() >= 1)
			return cp;
		else
			return startDialog.getWorkDir();
	}

	/**
	 * Starts a new profiling run by launching the given command.
	 * 
	 * @param cmd the command line to run
	 */
	private void actionPlay(String cmd)
	{
		try {
			isPaused = false;
			visualMng.setStartingEnabled(false);
			visualMng.clearConsole();
			visualMng.addToConsole(cmd + "\n");
			visualMng.clearSource();
			// In remote-monitor mode no server job is started; RemoteServerJob tracks the process
			// instead.
			if (!optPanel.isRemoteMon())
			{
				initSamplers(NOT_YET_STARTED);
				if (server == null)
					server = new ProfilerServer(this);
				serverJob = new ServerJob(this);
				serverJob.start();
			}

			String workDir;
			if (plugin == null)
				workDir = startDialog.getWorkDir();
			else
				workDir = plugin.getWorkDir();

			try {
				process = Parser.runProcess(System.getProperty("user.dir"), workDir, cmd);
				visualMng.setProcess(process);
				if (optPanel.isRemoteMon())
				{
					initSamplers(REMOTE);
					visualMng.addToConsole(ResourceManager.getString("Sampler.root.remote_mon") + " ...\n");
					new RemoteServerJob(this).start();
				}
			}
			catch (IOException ex)
			{
				visualMng.addToConsole(ex.getMessage());
			}
		}catch(Throwable ex){
			Log.printDebug("ACTION.actionPlay", ex);
		}
	}

	private String createCommand(String jdkPath, String classPath, String command, String host, int eport,
		String params, String className, String progParam )
	{
		// ver is kept in the field because actionStop and profilerStopped test it. It stays -1
		// unless a version check runs below.
		ver = -1;
		
		//strip a trailing backslash
		if( classPath.endsWith("\\") )
			classPath = classPath.substring(0, classPath.length() - 1 );
		
		if (jdkPath != null && !jdkPath.equals(EMPTY_STRING))
		{
			if (plugin == null)
				ver = this.startDialog.getJavaVersion();
			else
				ver = Parser.checkJavaVersion(jdkPath);
		}
		else {
			jdkPath = "java";
			ver = Parser.checkJavaVersion(jdkPath);
		}

		jdkPath = "\"" + jdkPath + "\"";
		if( ver == Parser.VER_SUNW130 )
			jdkPath += " -classic";

		command = Parser.parseCommand(command, ver);

		// Adding to command line the host and port as a part of the profiler options
		command = new StringBuffer(command)
				.append( (host == null ? Integer.toString(eport, 10) : host + ":" + eport) )
				.append( " " )
				.append(params).toString();
		if ( ver == Parser.VER_CVM )
			command = jdkPath + " " + command + " -Xbootclasspath:" + classPath + " ";
		else
			command = jdkPath + " " + command + " -classpath \"" + classPath + "\" ";

		// A class name ending in ".jar" is run with -jar placed right before it.
		return command + (className.endsWith(".jar") ? "-jar " : "") + className + " " + progParam;
	}

	/**
	 * Executes script.
	 * 
	 * @param scriptDir a folder containing the script
	 */
	private void actionScript(String scriptDir, boolean autoRun)
	{
		// The script name depends on the OS. ScriptParser.parse returns the file to run, which is
		// then passed on as the command.
		String scriptFile = scriptDir + File.separatorChar +
			(Parser.OS_NAME.startsWith("Windows") ?
			"server.bat" : "server");
		try{
			scriptFile = ScriptParser.parse(scriptFile, autoRun,
				"com.zalnoren.mbs.impl.framework.Start",
				"-Djava.compiler=NONE -Xrunprof:format=b,heap=sites,cpu=samples,cutoff=0.0001,lineno=y,thread=y,doe=n,net=localhost:5115");

			profileExternal(scriptDir, scriptFile, visualMng.getConsoleTextArea());
		}catch(Exception e) {
			Log.printDebug("ACTION.actionScript", e);
		}
	}

	/**
	 * Profiles externally.
	 * This method is made public for the sake of the eclipse plugin.
	 * 
	 * @param ta text area to show profiling results into
	 * @param className class to run
	 */
	public Process profileExternal(String workDir, String className, CIOTextArea ta, String profSettings)
	{
		if (className == null)
			return null;
		// Needs the plugin and the option panel. A null class name returns null before either is
		// used.
		port = optPanel.getPort();
		String command = createCommand(
				plugin.getJDKPath(),
				plugin.getClassPathWithServerJar(), profSettings, "localhost", port,
				plugin.getJavaParams(),
				className, plugin.getProgParams());
		return profileExternal(workDir, command, ta);
	}

	/**
	 * Profiles externally.
	 * This method is made public for the sake of the eclipse plugin.
	 * 
	 * @param ta text area to show profiling results into
	 * @param command command to run
	 */
	public Process profileExternal(String workDir, String command, CIOTextArea ta)
	{
		// Always starts a new server job before launching. Returns the process, or null when
		// launching fails.
		if (command == null)
				return null;
		try{
			isPaused = false;
			memDisabled = optPanel.isMemDisabled();
			cpuDisabled = optPanel.isCpuDisabled();
			autoCpu = optPanel.isAutoCpu();
			vmDisabled = optPanel.isVMDisabled();
			threadsDisabled = optPanel.isThreadsDisabled();
			port = optPanel.getPort();

			visualMng.setStartingEnabled(false);
			visualMng.clearConsole();
			visualMng.clearSource();
			initSamplers(NOT_YET_STARTED);
			if (server == null)
				server = new ProfilerServer(this);
			serverJob = new ServerJob(this);
			serverJob.start();

			try {
				process = Parser.runProcess(System.getProperty("user.dir"), workDir, command);
				ta.setProcess(process);
				return process;
			}
			catch (IOException ex)
			{
				visualMng.addToConsole(ex.getMessage());
			}			
		}catch(Throwable e) {
			Log.printDebug("ACTION.profileExternal", e);
		}
		return null;
	}

	/**
	 * Pauses an actually executing profiling run,
	 * either previously initiated from the profiler and
	 * performed on a new launched JVM, or externally --
	 * from a remote application that have the profiler 
	 * agent loaded.
	 */
	public void actionPause() 
	{
		if (output == null)
			return;
		try{
			if (!isPaused)
			{
				isPaused = true;
				output.command_Suspend();

				if (plugin == null)
				{
					visualMng.setPlayEnabled(true);
					visualMng.setPauseEnabled(false);
					visualMng.changePlayDesc(ResourceManager.getString("MenuBar.item.play.flip"));
					if( ! memDisabled ) //show all classes
					{
						allocSampler.showAllocSitesAll();
					}
					setStatus();
				}
			}
		}catch(IOException ex){
			// A failed write drops the connection output, so later actions see null and do
			// nothing.
			output = null;
			Log.printDebug("ACTION.actionPause", ex);
		}
	}

	/**
	 * Stops an actually executing profiling run,
	 * either previously initiated from the profiler and
	 * performed on a new launched JVM, or externally --
	 * from a remote application that have the profiler 
	 * agent loaded. The profiled process is stopped by
	 * a {@link #processDestroyer} while the connection is alive.
	 */
	public void actionStop() 
	{
		if (vmSampler != null)
		{
			vmSampler.interrupt();
			vmSampler = null;
		}
		if (memSampler != null)
		{
			memSampler.interrupt();
			memSampler = null;
		}
		isProfiling = false;
		if (plugin == null)
			visualMng.setGroupEnabled(false);
		else
			plugin.profilerStopping();

		// Traces are requested only while memory profiling is on and a connection exists. Samplers
		// are interrupted first so they send no further requests.
		if (!memDisabled)
		{
			//only in available profiling session
			if (output != null) {
				output.command_DumpTraces();
			}
		}

		//Destroy process
		if (output != null && ver != Parser.VER_JEODE) {
			processDestroyer = new ProcessDestroyer(this);
			processDestroyer.start();
		}
		else
			destroyProcess();
		isNotRunning = true;

		//Server
		if (mode == MODE_LISTEN || mode == MODE_ATTACH)
		{
			if (serverJob != null)
				serverJob.interrupt();
			if (server != null)
				if ( ! server.shutDown() )
				{
					visualMng.setStartingEnabled(true);
					visualMng.addToConsole(ResourceManager.getString("Console.msg.stopped") + "\n");
				}
		}
	}

	static class ProcessDestroyer extends Thread
	{
		private final ActionManager manager;
		
		ProcessDestroyer(ActionManager manager)
		{
			this.manager = manager;
			setName("ProfilerProcessDestroyer");
			setDaemon(true);
		}

		/**
		 * Asks the profiled VM to exit. If the request cannot even be sent, the process is
		 * destroyed at once. Otherwise it gets 10 s; profilerStopped interrupts the sleep when the
		 * connection closes first. exitValue throws IllegalThreadStateException while the process
		 * is still alive, and only then is the process destroyed.
		 */
		public void run()
		{
			try{
				manager.output.command_Exit();
			}catch(Throwable e) {
				manager.destroyProcess();
				return;
			}

			boolean exited = true;
			try{
				sleep(10000);
			}catch(InterruptedException ex){}
			try{
				if( manager.process != null )
					manager.process.exitValue();
			}catch( IllegalThreadStateException ex ){
				exited = false;
			}
			if( !exited ){
				manager.destroyProcess();
			}

		}
	}

	/**
	 * Works actually the {@link com.zalnoren.jpd.profiler.gui.ActionManager.ProcessDestroyer}
	 * request, or behaves in the same way as it - on user demand.
	 */
	private void destroyProcess()
	{
		if (process != null) {
			if( dump_prof_events ) 
				Log.printDebug("Process destroyed");
			process.destroy();
		}
	}

	/**
	 * isXxxStarted: a mark is currently open. hasXxxStarted: a mark was opened since the
	 * connection started; profilerStarted resets both.
	 */
	boolean isMemStarted = false, hasMemStarted = false;
	boolean isCpuStarted = false, hasCpuStarted = false;
	private static final int BUFFER = 2048;

	/**
	 * Starts marking of a profiler run on both samplers.
	 * 
	 * @param clear
	 * @see #actionStop()
	 */
	public void actionStartMark(boolean clear)
	{
		actionStartMemMark(clear);
		actionStartCpuMark();
	}

	/**
	 * Does an initial marking of a profiler run on Memory Sampler.
	 * 
	 * @param clear
	 * @see #actionStop()
	 */
	public void actionStartMemMark(boolean clear)
	{
		isMemStarted = true;
		hasMemStarted = true;
		if( ! memDisabled ) //MemSampler
		{
			if (clear)
			{
				try{
					output.command_ClearAllocSitesInfo();
				}
				catch (Exception ex) {}
			}
			allocSampler.startMark();
		}
	}

	/**
	 * Does an initial marking of a profiler run on CPU Sampler.
	 * 
	 * @see #actionStop()
	 */
	public void actionStartCpuMark()
	{
		isCpuStarted = true;
		hasCpuStarted = true;
		if ( ! cpuDisabled ) //CpuSampler
		{
			try{
				output.command_ClearCpuSampling();
			}catch(Exception e) {}
			cpuSampler.init(ResourceManager.getString("Sampler.root.calculating.cpu"));
		}
	}

	/**
	 * Continues marking of a profiler run on both samplers.
	 * 
	 * @param clear
	 * @see #actionStop()
	 */
	public void actionContinueMark(boolean clear)
	{
		actionContinueMemMark(clear);
		actionContinueCpuMark();
	}

	/**
	 * Continues marking of a profiler run on Memory Sampler.
	 * 
	 * @param clear
	 * @see #actionStop()
	 */
	public void actionContinueMemMark(boolean clear)
	{
		// Continuing before any start acts as a start. After the start, isMemStarted is true, so
		// the method returns. Only after a stop (isMemStarted false, hasMemStarted true) does the
		// continue branch run.
		if (!hasMemStarted)
			actionStartMemMark(clear);
		if (isMemStarted)
			return;
		isMemStarted = true;
		hasMemStarted = true;
		if( ! memDisabled ) //MemSampler
		{
			if (clear)
			{
				try{
					output.command_ClearAllocSitesInfo();
				}
				catch (Exception ex) {}
			}
			allocSampler.continueMark();
		}
	}

	/**
	 * Continues marking of a profiler run on CPU Sampler.
	 * 
	 * @see #actionStop()
	 */
	public void actionContinueCpuMark()
	{
		// Same rule as actionContinueMemMark: with no prior start this starts the mark and
		// returns.
		if (!hasCpuStarted)
			actionStartCpuMark();
		if (isCpuStarted)
			return;
		isCpuStarted = true;
		hasCpuStarted = true;
		if ( ! cpuDisabled ) //CpuSampler
		{
			try{
				output.command_ClearCpuSampling();
			}catch(Exception e) {}
			cpuSampler.cont(ResourceManager.getString("Sampler.root.calculating.cpu"));
		}
	}

	/**
	 * Does a final marking of a profiler run on both samplers.
	 * 
	 * @see #actionStop()
	 */
	public void actionStopMark()
	{
		actionStopMemMark();
		actionStopCpuMark();
	}

	/**
	 * Does a final marking of a profiler run on Memory Sampler.
	 * 
	 * @see #actionStop()
	 */
	public void actionStopMemMark()
	{
		if (!isMemStarted)
			return;
		if( ! memDisabled &&
				isMemStarted ) //MemSampler
		{
			try{
				// Fresh alloc sites are requested before the mark is closed.
				output.command_AllocSites(BinOutput.PROF_SITE_DUMP_INCREMENTAL | BinOutput.PROF_SITE_SORT_BY_ALLOC, 0);
			}catch(Exception e){}
			allocSampler.stopMark();
		}
		isMemStarted = false;
	}

	/**
	 * Does a final marking of a profiler run on CPU Sampler.
	 * 
	 * @see #actionStop()
	 */
	public void actionStopCpuMark()
	{
		// Runs without an open mark when autoCpu is set. It clears autoCpu, so a second stop
		// without a start returns here.
		if( ! isCpuStarted && ! autoCpu )
			return;
		isCpuStarted = false;
		if( ! cpuDisabled ) //CpuSampler
		{
			try{
				autoCpu = false;
				output.command_CpuSamples(BinOutput.PROF_CPU_NONE, 0.0001f);
			}catch(Exception e) {}
		}
	}

	/**
	 * Requests a garbage collection in the profiled VM.
	 */
	public void actionGC()
	{
		if (output == null)
			return;
		try {
			output.command_GC();
		} catch (IOException ex) {
			output = null;
			Log.printDebug("ACTION.actionGC", ex);
		}
	}
    
    /**
     * Shows the source of the selected item in the current tab.
     */
    public void actionSource()
    {
		int tabIndex = visualMng.getTabIndex();
        if(tabIndex == VisualManager.PANEL_MEM)
            allocSampler.showSource();
        else if(tabIndex == VisualManager.PANEL_CPU)
            cpuSampler.showSource();
        else if (tabIndex == VisualManager.PANEL_HEAP)
            heapPanel.showSource();
    }

	/**
	 * Shows the source of the given frame.
	 * 
	 * @param frame the frame info providing the required
	 * source info 
	 */
	protected void actionSource(FrameInfo frame)
	{
		if (frame == null || frame.getSourceFileName() == null)
			return;
		showSource(getSourcePath(), frame);
	}

	/**
	 * Gets the source path of the current mode.
	 * 
	 * @return the source path
	 */
	protected String getSourcePath()
	{
		String sourcePath = EMPTY_STRING;
        
		if(mode == MODE_LAUNCH)
		{
			if (plugin == null)
			{
				sourcePath = startDialog.getSourcePath();
			}
			else
			{
                sourcePath = plugin.getSourcePath();
			}
		}
        
		if(mode == MODE_LISTEN || mode == MODE_ATTACH)
		{
			if (plugin == null)
			{
				sourcePath = listenDialog.getSourcePath();

			}
			else
			{
				sourcePath = plugin.getSourcePath();
			}
		}
		return sourcePath;
	}

	protected void showSource(String sourcePath, FrameInfo frame)
	{
		// Backslashes become '/' to match zip entry names and the '/' joins in showSource.
		showSource(sourcePath, frame.getSourceFileName().replace('\\', '/'), frame.lineNumber);
	}

	protected void showSource(String sourcePath, String fileName, int lineNumber)
	{	
		// Source path entries are split on the platform path separator. Archives are searched only
		// when standalone; the plugin skips them. The first existing file wins.
		StringTokenizer st = new StringTokenizer( sourcePath, PATH_SPRT );
		File source = null;
		
		String temp = null;
		while (st.hasMoreTokens() )
		{
			temp = st.nextToken();
			
			if (isArchiveFile(temp))
			{
				if (plugin == null)
				{
					//try reading from archive
					if (readFromJar(temp, fileName, lineNumber))
						return;
				}
				continue;
			}
			source = new File(temp + '/' + fileName);
			if( source.exists() )
			{
				hasSource = true;
				if (plugin == null)
					visualMng.showSource(source, lineNumber);
				else
					plugin.showSource(source, lineNumber);
				return;
			}
		}
		
		// No entry held the file, so the user is asked for it. The file-name field is prefilled
		// with the relative name.
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		fc.removeFileFilter(0);
		if (plugin == null)
			fc.addFileFilter("Jar Files, Zip Files (*.jar, *.zip)", "jar,zip");
		fc.addFileFilter("Java Files (*.java)", "java");
		fc.setCheckExisting(false);
		//fill-in likely name
		fc.setFileName(fileName);

		String [] sourcePaths = fc.showFileDialog(addsrcTitle + fileName.replace('/', '.'),
						PFileChooser.LAST_DIR, false, true);
		if (sourcePaths != null)
		{
			sourcePaths[0] = sourcePaths[0].replace('\\', '/');
			if (isArchiveFile(sourcePaths[0]))
			{
				if (plugin == null)
				{
					addToSourcePath(sourcePaths[0]);
					if (readFromJar(sourcePaths[0], fileName, lineNumber))
					{
						hasSource = true;
						return;
					}
					else
					{
						hasSource = false;
						visualMng.showSource((File)null, 0);
						return;
					}
				}
				return;
			}
			source = new File(sourcePaths[0]);
			hasSource = true;
			if (plugin == null)
			{
				// Example: chosen "/src/com/a/B.java" with fileName "com/a/B.java" adds "/src".
				// The extra -1 also drops the slash before the relative name.
				if (sourcePaths[0].endsWith(fileName))
					addToSourcePath(sourcePaths[0].substring(0, sourcePaths[0].length() - fileName.length() - 1));
				visualMng.showSource(source, lineNumber);
			}
			else
				plugin.showSource(source, lineNumber);
		}
	}

	private static boolean isArchiveFile(String file)
	{
		file = file.toLowerCase();
		if (file.endsWith(".zip") || file.endsWith(".jar"))
			return true;
		return false;
	}

	/**
	 * The entry stream is valid only until the ZipFile is closed in finally, so
	 * visualMng.showSource must read it fully before returning. A missing entry or an I/O error
	 * gives false.
	 */
	private boolean readFromJar(
		String jarFile,
		String fileName,
		int lineNumber)
	{
		ZipFile jar = null;
		try{
			//read from jar
			jar = new ZipFile(jarFile);
			ZipEntry zipEntry = jar.getEntry(fileName);
			if (zipEntry == null)
				return false;
			InputStream is = jar.getInputStream(zipEntry);
			visualMng.showSource(jarFile + '#' + fileName, is, lineNumber);
			return true;
		}catch(IOException ex) {
		}finally {
			try{
				if ( jar != null )
					jar.close();
			}catch(IOException e) {}
		}
		return false;
	}
	
	public void addToSourcePath(String sourceDir)
	{
		if( plugin != null )
			return;

		//0 - yes/no dialog, 1 - "no" answer
		if (POptionPane.showConfirmDialog(frame, msgAddSrc + sourceDir, titleAddSrc,
							POptionPane.YES_NO_OPTION) == POptionPane.NO_OPTION)
			return;

		String sourcePath = getSourcePath();
		// A separator is added only between a non-empty path and the new entry. Example on
		// Windows: "a;b" plus "c" gives "a;b;c".
		if( sourcePath.length() > 0
			&& sourcePath.charAt(sourcePath.length()-1) != PATH_SPRT_CHAR )
			sourcePath += PATH_SPRT;
		sourcePath += sourceDir;
		if( mode == MODE_LAUNCH )
			startDialog.setSourcePathOut(sourcePath);
		if(mode == MODE_LISTEN || mode == MODE_ATTACH)
			listenDialog.setSourcePath(sourcePath);
	}

	public void actionTree()
	{
		allocSampler.refreshTree();
	}

	/**
	 * Adds a request to the profiler run for dumping heap,
	 * regardless of a memory profiling state.
	 * 
	 * @see com.zalnoren.jpd.profiler.BinOutput#command_DumpHeap()
	 */
	public void actionHeapDump()
	{
		if (output == null)
			return;
		try {
			// The dump action stays disabled until eventHeapDump arrives.
			if (plugin == null)
				visualMng.setEnabled(ACTION_HEAP_DUMP, false);
			else
				plugin.profilerStateEvent(ACTION_HEAP_DUMP, false);
			output.command_DumpHeap(); // Trigger heap dump
		} catch (IOException ex) {
			output = null;
			Log.printDebug("ACTION.actionHeapDump", ex);
		}
	}

	/**
	 * Adds a request to the profiler run for making
	 * monitor dump, regardless of a monitor profiling
	 * state.
	 * 
	 * @see com.zalnoren.jpd.profiler.BinOutput#command_DumpMonitors()
	 */
	public void actionMonitorDump()
	{
		if (output == null)
			return;
		try {
			output.command_DumpMonitors();
		} catch (IOException ex) {
			output = null;
			Log.printDebug("ACTION.actionMonitorDump", ex);
		}	
	}

	public void actionLoadData()
	{
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String loadPaths[] = fc.showFileDialog(loadTitle, PFileChooser.LAST_DIR, false, true);
		if(loadPaths != null)
		{
			if (allocSampler != null)
				allocSampler.init(ResourceManager.getString("Sampler.root.loading"));
			if (cpuSampler != null)
				cpuSampler.init(ResourceManager.getString("Sampler.root.loading"));
			visualMng.clearConsole();
			visualMng.clearSource();
			if (heapPanel != null)
				heapPanel.clear();
			if (vminfoPanel != null)
				vminfoPanel.clear();
			if (threadsPanel != null)
				threadsPanel.clear();
			new LoadThread(this, loadPaths[0]).start();
		}
	}

	static class LoadThread extends Thread{
		String file;
		private final ActionManager manager;
		
		LoadThread(ActionManager manager, String file)
		{
			this.manager = manager;
			setName("ProfilerLoader");
			// Runs just below normal priority so the GUI stays responsive during a long load.
			setPriority(NORM_PRIORITY - 1);
			this.file = file;
		}
		public void run()
		{
			try {
				manager.hasData = false;
				manager.hasHeap = false;
				if (manager.plugin == null)
				{
					manager.setTabDependentMasks();
					manager.visualMng.setDataLoadEnabled(false);
					manager.visualMng.setDataSaveEnabled(false);
				}
				else
					manager.plugin.stateLoading(true);
				// Read order must match SaveThread's write order: namespace, alloc sampler, then
				// CPU sampler. Any failure leaves both trees showing the load-error root.
				DataInputStream input = 
					new DataInputStream(
						new BufferedInputStream(
							new FileInputStream(file)));
				
				try {
					manager.namespace = new ProfilerNamespaceDefaultImpl();
					manager.namespace.loadData(input);
					manager.allocSampler.loadData(input, manager.namespace);
					manager.cpuSampler.loadData(input, manager.namespace);
				} finally {
					input.close();
				}
				manager.allocSampler.showAllocSites();
				manager.cpuSampler.showCpuSamples();
				manager.hasData = true;
				if (manager.plugin == null)
				{
					manager.setTabDependentMasks();
					manager.visualMng.setDataLoadEnabled(true);
					manager.visualMng.setDataSaveEnabled(true);
				}
				else
				{
					manager.plugin.profilerStopped();
					manager.plugin.stateLoading(false);
				}
			}
			catch (Exception e)
			{
				if (manager.plugin == null)
				{
					manager.visualMng.setEnabled(ACTION_LOAD_DATA, true);
					POptionPane.showMessageDialog(manager.frame,
						ResourceManager.getString("ProfilerPluginMsg.errorload") + file + '\n' +
						(e.getMessage() != null ? e.getMessage() : "unknown error"),
						"Error", POptionPane.ERROR_MESSAGE);
				}
				else
				{
					manager.plugin.profilerNotStarted();
					manager.plugin.stateLoading(false);
					manager.plugin.profilerError(ResourceManager.getString("ProfilerPluginTitle.error"),
							ResourceManager.getString("ProfilerPluginMsg.errorload") + file, -1);
				}
				if (manager.allocSampler != null)
					manager.allocSampler.init(ResourceManager.getString("Sampler.root.loaderror"));
    			if (manager.cpuSampler != null)
					manager.cpuSampler.init(ResourceManager.getString("Sampler.root.loaderror"));
			}
		}
    }

	public void actionSaveData()
	{
		if (namespace == null)
			return;
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String savePaths[] = fc.showFileDialog(
			saveTitle,
			PFileChooser.LAST_DIR,
			false
			);
		if(savePaths != null)
			new SaveThread(this, savePaths[0]).start();
	}

	static class SaveThread extends Thread
	{
		String file;
		private final ActionManager manager;
		
		SaveThread(ActionManager manager, String file)
		{
			this.manager = manager;
			setName("ProfilerSaver");
			setPriority(NORM_PRIORITY - 1);
			this.file = file;
		}
		public void run()
		{
			try {
				if (manager.plugin == null)
				{
					manager.visualMng.setDataLoadEnabled(false);
					manager.visualMng.setDataSaveEnabled(false);
				}
				else
					manager.plugin.stateSaving(true);
				DataOutputStream output = 
					new DataOutputStream(
						new BufferedOutputStream(
							new FileOutputStream(file)));
				// With a live connection, pending traces are requested before the data are
				// written.
				try {
					if (manager.output != null)
						manager.output.command_DumpTraces();
					// Writes in the order LoadThread reads: namespace, alloc sampler, CPU sampler.
					manager.namespace.saveData(output);
					manager.allocSampler.saveData(output);
					manager.cpuSampler.saveData(output);
				} finally {
					output.close();
				}
				if (manager.plugin == null)
				{
					manager.visualMng.setDataLoadEnabled(true);
					manager.visualMng.setDataSaveEnabled(true);
				}
				else
					manager.plugin.stateSaving(false);
			}
			catch (Exception e)
			{
				if (manager.plugin == null)
				{
					manager.visualMng.setDataLoadEnabled(true);
					manager.visualMng.setDataSaveEnabled(true);
					POptionPane.showMessageDialog(manager.frame,
						ResourceManager.getString("ProfilerPluginMsg.errorsave") + file + '\n' +
						(e.getMessage() != null ? e.getMessage() : "unknown error"),
						"Error", POptionPane.ERROR_MESSAGE);
				}
				else
				{
					manager.plugin.stateSaving(false);
					manager.plugin.profilerError(ResourceManager.getString("ProfilerPluginTitle.error"),
						ResourceManager.getString("ProfilerPluginMsg.errorsave") + file, -2);
				}
			}
		}
	}
	
	public void actionSaveText() 
	{	
		if (namespace == null)
			return;

		if(exportDialog == null){
			exportDialog = new ExportDialog(frame);
		}

		int value = exportDialog.showDialog();
		if(value == ExportDialog.RETURN_OK){
			try{
				String path = exportDialog.getFilePath();
				// Type 3, and any other value, writes no memory data. The CPU export then creates
				// or overwrites the file instead of appending.
				switch(exportDialog.getMemType()){
				case 0: 
					actionSaveMemData(path, allocSampler.getSortColumn(), false); 
					break;
				case 1:
					actionSaveMemAllData(path, allocSampler.getSortColumn(), false);
					break;
				case 2:
					actionSaveMemDiffData(path, allocSampler.getSortColumn(), false);
					break;
				default:
					break;
				}
				//append cpu data unless no memory data was exported
				if(exportDialog.shouldExportCpu())
					actionSaveCpuData(path, cpuSampler.getSortColumn(), exportDialog.getMemType() != 3 );
			}
			catch (IOException ex)
			{
				POptionPane.showMessageDialog(frame,
					ResourceManager.getString("ProfilerPluginMsg.errorsave") + exportDialog.getFilePath() + '\n' +
					(ex.getMessage() != null ? ex.getMessage() : "unknown error"),
					"Error", POptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void actionSaveMemData(String path, int column, boolean append) throws IOException
	{	
		BufferedOutputStream out = 
			new BufferedOutputStream(
				new FileOutputStream(path, append));
		allocSampler.sorter.showAllocSites(out, column, AllocSiteInfo.BOTH_INFO);
	}

	public void actionSaveMemAllData(String path, int column, boolean append) throws IOException
	{
		BufferedOutputStream out = 
			new BufferedOutputStream(
				new FileOutputStream(path, append));
		allocSampler.sorter.showAllocSites(out, column, AllocSiteInfo.ALLOC_INFO);
	}
	
	public void actionSaveMemDiffData(String path, int column, boolean append) throws IOException
	{
		BufferedOutputStream out = 
			new BufferedOutputStream(
				new FileOutputStream(path, append));
		allocSampler.sorter.showAllocSites(out, column, AllocSiteInfo.DIFF_INFO);
	}
	
	public int actionSaveCpuData(String path, int column, boolean append) throws IOException
	{
		// With no samples, nothing is written and the file is neither created nor truncated; 0 is
		// returned.
		if (cpuSampler.totalNumberOfSamples == 0)
			return 0;
		
		BufferedOutputStream out = 
			new BufferedOutputStream(
				new FileOutputStream(path, append));
		cpuSampler.sorter.showCpuSamples(out, column,
						cpuSampler.totalNumberOfSamples,
						(int)cpuSampler.endTicks);
		
		return cpuSampler.totalNumberOfSamples;
	}
    /**
     * Clear profiling session data.
     */
	public void actionClearData() 
	{
		//free memory
		namespace = null;

		initSamplers(NOT_YET_STARTED);
		if (plugin != null)
			plugin.profilerNotStarted();
		visualMng.clearConsole();
		visualMng.clearSource();
		System.gc();
	}
	
	/**
	 * Reacts on manual invocation of profiling data find.
	 * 
	 */
	public void actionFind()
	{
		int tabIndex = visualMng.getTabIndex();
		if( tabIndex == VisualManager.PANEL_SOURCE ) //source viewer
		{
			initCFindDialog();
			cFindDialog.show();
		}
		else
		{
			if (tabIndex == VisualManager.PANEL_CONSOLE) //console
			{
				visualMng.showConsoleFind();
			}
			else
			{
				// Tab 3 and unknown tabs have no searchable component, so no dialog is shown.
				initFindDialog();
				PPanel searchPanel = null;
				PComponent searchable = null;
				if (tabIndex == VisualManager.PANEL_MEM) {
					searchPanel = allocSampler;
					searchable = allocSampler.getFindComponent();
				}
				if (tabIndex == VisualManager.PANEL_CPU) {
					searchPanel = cpuSampler;
					searchable = cpuSampler.getFindComponent();
				}
				if (tabIndex == VisualManager.PANEL_HEAP) {
					searchPanel = heapPanel;
					searchable = heapPanel.getFindComponent();
				}
				if (searchable != null)
					findDialog.showDialog(findTitle, searchPanel, searchable);
			}
		}
	}

	/**
	 * Reacts on manual invocation of profiling data
	 * next find action.
	 * 
	 */
	public void actionFindNext()
	{
		if (visualMng.getTabIndex() != VisualManager.PANEL_SOURCE)
			findDialog.findNext();
	}

	/**
	 * Creates and initialises the source find dialog if such
	 * does not exists.
	 */
	private void initCFindDialog()
	{
		if (cFindDialog == null)
		{
			cFindDialog = CFindDialog.getInstance(frame, ResourceManager.getString("FindDialog.title"), false);
			cFindDialog.setGrabSelectedText( true );
			cFindDialog.setSearchable( visualMng.getSourcePanel() );
		}
	}

	private void initFindDialog()
	{
		if (findDialog == null)
			findDialog = new FindDialog(this, frame, false);	
	}

	/**
	 * Refreshes the tab dependent menu masks.
	 * 
	 * @param active
	 */
	public void setFindNext(boolean active)
	{
		setTabDependentMasks();
	}

	/**
     * Reacts on user-invoked preferences configuration
     * invocation.
	 * Shows the configuration dialog, and performs
	 * user requested preference changes.
	 * 
	 * @see #setPreferences()
     */
	public void actionPrefs()
	{
		if(prefsDialog == null) prefsDialog = new PreferencesDialog(frame);
		if(prefsDialog.showDialog() == PreferencesDialog.RETURN_OK)
			setPreferences();
	}

	/**
	 * Sets the preferences for alloc sites and cpu usage trees
	 * and profiler table, according to values specified in
	 * {@link com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog}.
	 * Values are taken from the static methods of the dialog.
	 * 
	 * @see com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog
	 */
	public void setPreferences()
	{
		if (allocSampler != null)
		{
			allocSampler.maxLines = PreferencesDialog.getTopLines();
			allocSampler.setMemUnits(PreferencesDialog.getMemUnits());
			allocSampler.setShowZeroInsts(PreferencesDialog.isShowZeroInsts());
			allocSampler.setViewColumns(PreferencesDialog.getMemColumns());
			allocSampler.refreshTable();
		}

		if (cpuSampler != null)
		{
			cpuSampler.setTimePrecision(PreferencesDialog.getTimePrc());
			cpuSampler.setPrecision(PreferencesDialog.getSamplerPrecision());
			cpuSampler.setViewColumns(PreferencesDialog.getCpuColumns());
			cpuSampler.refreshTable();
		}
	}
	
	/**
	 * Shows dialog letting the user to specify the installation
	 * folder of Eclipse, after that it copies some files and
	 * edits one so the profiler supports Eclipse integration.
	 */
	public void actionEclipse() 
	{		
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String[] dir = fc.showDirDialog(eclipseTitle, PFileChooser.LAST_DIR, false, true);
		
		if(dir != null){
			try{
				// checkDir
				if(!(new File(dir[0], "plugins")).exists()
					|| 	!(new File(dir[0], "plugins")).isDirectory() 
					|| !(new File(dir[0], ".eclipseproduct")).exists()){
					POptionPane.showMessageDialog(frame, 
							ResourceManager.getString("ProfilerEclipseError.homedir"), "Error", POptionPane.ERROR_MESSAGE);
					return;
				}
				
				File pluginDir = new File((new File(dir[0], "plugins")), "com.zalnoren.eclipse.profiler");
				extractZipFile("plugins" +File.separatorChar + "testenv" + File.separatorChar + "jprofiler-eclipse.zip" , pluginDir );
				File propFile = new File(pluginDir, "options.ini");
				IniFile ini = new IniFile();
				ini.load(propFile);
				ini.setValue("OPTIONS", "ProfilerInstallDir", System.getProperty("user.dir"));
				ini.save(propFile);
				
			}catch(Exception e){
				Log.printDebug("ACTION.actionEclipseIntegrate", e);
			}
		}
	}
	
	/**
	 * A directory entry creates one level with mkdir. A file entry is written without creating
	 * parents, so its directory must already exist or come from an earlier entry. zipFile is
	 * resolved against the current directory.
	 */
	public void extractZipFile(String zipFile, File whereToExtract) throws IOException {
	      BufferedOutputStream dest = null;
	      byte data[] = new byte[BUFFER];
	      whereToExtract.mkdir();
	      FileInputStream fis = new FileInputStream(zipFile);
	      ZipInputStream zis = 
	        new ZipInputStream(new BufferedInputStream(fis));
	      ZipEntry entry;
	      try {
	      while((entry = zis.getNextEntry()) != null) {
	    	  if(entry.isDirectory()){
	    		  File e2 = new File(whereToExtract, entry.getName());
	    		  e2.mkdir();
	    	  }else{
		    	  FileOutputStream fos = new FileOutputStream(
		    			  new File(whereToExtract, entry.getName()));
	    		  dest = new BufferedOutputStream(fos, BUFFER);
	 	          int count;
		          while ((count = zis.read(data, 0, BUFFER)) != -1) {
		        	  dest.write(data, 0, count);
		          }
		          dest.flush();
	 	          dest.close();
	    	  }
	      }
	      } finally {
	    	  try {
	    		  if (dest != null)
	    			  dest.close();
	    	  } finally {
	    		  zis.close();
	    	  }
	      }
	    }
	
	/**
	 * Reacts on invocation of exiting from Application/Profiler.
	 * If a profiling run is active, asks the user for confirmation,
	 * then stops the run and, when running standalone, exits.
	 */
	public void actionExit()
	{		
		// Standalone, a start dialog reporting shouldSave cancels the exit.
		if ( plugin == null )
			if (startDialog != null)
				if (startDialog.shouldSave())
					return;
		if (process != null || !isNotRunning)
		{
			PComponent.setSmokeEnabled(true);
			frame.setSmoked(true);
			//0 - yes/no dialog, 1 - "no" answer
			if (POptionPane.showConfirmDialog(frame, msgExit, titleExit, POptionPane.YES_NO_OPTION)
				== POptionPane.NO_OPTION)
			{
				frame.setSmoked(false);
				frame.repaint();
				return;
			}
		}
		// Stops any run even when nothing was active. Exits the VM only when started standalone.
		actionStop();
		if( system_exit )
		{
			HelpManager.closeHelp();
			visualMng.saveFramePos();
			System.exit(0);
		}
	}


//!!!_______________________ Profiler Events ___________________________!!!//

	private static final boolean dump_prof_events = Boolean.getBoolean("dump.prof.events");
	private ErrorMsgThread errorMsgThread;

	/**
	 * Reacts on the event that the profiler connection has been
	 * established. Initialises the samplers and sends the initial
	 * settings to the profiler agent.
	 */
	public void profilerStarted()
	{
		if( dump_prof_events )
			Log.printDebug("Profiler started");

		setStatus();
		initSamplers(CALCULATING);
		// With memory disabled, the CPU tab is shown instead of the empty alloc tab, but only if
		// the user is on the alloc tab.
		if( memDisabled && !cpuDisabled
			&& visualMng.getTabIndex() == VisualManager.PANEL_MEM)
			visualMng.setTabIndex(VisualManager.PANEL_CPU); //Show CPU Samples
		isProfiling = true;
		hasData = true;
		if (plugin == null)
		{
			visualMng.setGroupEnabled(true);
			visualMng.setDataSaveEnabled(true);
			setTabDependentMasks();
		}
		else
			plugin.profilerStarted();
		// output and namespace must be taken from the server before any command below is sent.
		output = server.getOutput();
		namespace = server.getNamespace();
		
		// The first failing command aborts the rest of the setup silently. The triggers, CPU,
		// alloc-trace and VM sampler steps after it are skipped.
		try{
			// A new connection starts with no memory mark open. With autoCpu, CPU sampling counts
			// as started from the first moment, so actionStopCpuMark works without an explicit
			// start.
			isMemStarted = false;
			hasMemStarted = false;
			isCpuStarted = autoCpu;
			hasCpuStarted = autoCpu;

			if (mode == MODE_LAUNCH)
				output.command_SetMaxStackDepth(optPanel.getDepth());
			else
				output.command_SetMaxStackDepth(listenDialog.getDepth());

			if (triggerPanel != null)
			{
				Vector triggers = triggerPanel.getTriggers();
				TriggerEvent trigger = null;
				for (int i = 0; i < triggers.size(); i++)
				{
					trigger = (TriggerEvent)triggers.elementAt(i);
					// Only enabled triggers are sent to the agent.
					if (trigger.enabled)
					output.command_SetTrigger(
						trigger.type,
						trigger.action,
						trigger.className,
						trigger.methodName
						);
				}
			}

			if( cpuDisabled ) //CpuSampler
			{
				output.command_SetCpuSamplingAll(false);
			}
			if (autoCpu && isSupported) //CpuSampler
			{
				output.command_DumpOnExit();
			}

			// Alloc traces stay on if either memory or VM info is wanted. The VMSampler runs only
			// in that case, since it serves both.
			if( memDisabled && vmDisabled ) //MemSampler
			{
				output.command_SetAllocTraces(false);
			}
			else
			{
				output.command_SetAllocTraces( true );
				vmSampler = new VMSampler(this);
				vmSampler.start();
			}
		}catch (Exception ex) {}
	}
	
	public void profilerSupport( boolean support, boolean extended )
	{
		isSupported = support;
		// An agent without support forces VM info and threads off for the whole run. Monitor
		// events are requested only when supported and threads are enabled.
		if( !isSupported )
		{
			vmDisabled = true;
			threadsDisabled = true;
		}
		else
		{
			if( !threadsDisabled )
			{
				try{
					output.command_MonitorEvents( true );
				}catch(Exception e) {}
			}
		}
		vminfoPanel.setDisabled( vmDisabled );
		threadsPanel.setDisabled( threadsDisabled );
		if (plugin == null)
			visualMng.setSupportedCommands( support, extended );
		else
			plugin.profilerSupport(support, extended);
	}

	/**
	 * Reacts on the event that the profiler connection has been
	 * closed. Stops the samplers, shows the collected results
	 * and resets the GUI state.
	 */
	public void profilerStopped()
	{
		if (processDestroyer != null)
		{
			processDestroyer.interrupt();
			processDestroyer = null;
		}
		if (vmSampler != null)
		{
			vmSampler.interrupt();
			vmSampler = null;
		}
		if (memSampler != null)
		{
			memSampler.interrupt();
			memSampler = null;
		}
		isProfiling = false;
		if (plugin == null)
			visualMng.setGroupEnabled(false);
		else
			plugin.profilerStopping();
		isNotRunning = true;
		isPaused = false;
		// Clearing output makes every later command action return early until the next
		// profilerStarted.
		output = null;
		server.clear();
		if( !memDisabled )
		{
			allocSampler.showAllocSites();
		}
		// The CPU root is replaced only if it still shows "calculating", meaning no samples
		// arrived during the run.
		if( !cpuDisabled
			&& cpuSampler.getRootName().equals(ResourceManager.getString("Sampler.root.calculating.cpu")) )
		{
			cpuSampler.init(ResourceManager.getString("Sampler.root.no_data"));
		}
		if( !threadsDisabled )
			threadsPanel.stop();
		
		if (plugin == null)
		{
			visualMng.setStartingEnabled(true);
			visualMng.setEnabled(ACTION_CLEAR_DATA, true);
			visualMng.changePlayDesc(ResourceManager.getString("MenuBar.item.play"));
			if (startDialog != null)
				startDialog.startEnabled(true);
			if (listenDialog != null)
				listenDialog.startEnabled(true);
		}
		else
		{
			plugin.profilerStopped();
			if (listenDialog != null)
				listenDialog.startEnabled(true);
		}
		if (mode == MODE_LISTEN || mode == MODE_ATTACH)
		{
			visualMng.addToConsole(ResourceManager.getString("Console.msg.stopped") + "\n");
		}
		setStatus();
		if( dump_prof_events )
			Log.printDebug("Profiler stopped");

		// When ver is VER_JEODE, actionStop did not ask the process to exit. So a process still alive
		// after the connection closes is destroyed here. exitValue throws only while it runs.
		if (process != null && ver == Parser.VER_JEODE) {
			try{
				process.exitValue();
			}catch( IllegalThreadStateException ex ){
				if( dump_prof_events )
					Log.printDebug("Process destroyed");
				process.destroy();
			}
		}
		process = null;
	}

	public void profilerError()
	{		
		if( process != null )
			process.destroy();
		if( server != null )
			server.shutDown();
	}

	public void profilerErrorMsg( Throwable t )
	{
		// The modal message runs on its own thread, so this call returns at once.
		errorMsgThread = new ErrorMsgThread( this, t );
		errorMsgThread.start();
	}

	static class ErrorMsgThread extends Thread
	{
		protected Throwable ex;
		private final ActionManager manager;
		
		ErrorMsgThread( ActionManager manager, Throwable t )
		{
			this.manager = manager;
			ex = null;
			setName("ProfilerErrorMessenger");
			setDaemon(true);
			ex = t;
		}

		public void run()
		{
			try {
				POptionPane.showMessageDialog( manager.frame,
				(ex.getMessage() != null ?
					ResourceManager.getString("ProfilerInputError.msg") + ex.getMessage()
					: ResourceManager.getString("ProfilerInputErrorUnknown.msg")),
				ResourceManager.getString("ProfilerInputError.title"),
				POptionPane.ERROR_MESSAGE );
			}catch(Throwable e) {}
		}
	}

	private boolean allocSitesArrived = false;
	private MemSampler memSampler;

	/**
	 * Waits for allocation sites information to arrive.
	 */
	public void waitForAllocSites()
	{
		// Polls every 50 ms for at most 100 rounds, so it waits no longer than 5 s. An interrupt
		// ends the wait early.
		allocSitesArrived = false;

		int i = 0;
		try {
			while (i < 100 && !allocSitesArrived) 
			{
				Thread.sleep(50);
				i++;
			}
		}catch(InterruptedException e) {}
	}

	/**
	 * Reacts on alloc sites arrive event.
	 * Passes the information to the alloc sites component
	 * and starts the memory sampler if not started yet.
	 * 
	 * @param allocSitesInfo
	 * @see  com.zalnoren.jpd.profiler.info.AllocSiteInfo
	 */
	public void eventAllocSites(AllocSiteInfo[] allocSitesInfo)
	{
		if( dump_prof_events )
			Log.printDebug("Event alloc sites " + allocSitesInfo.length);

		if( memDisabled ) return;

		if( allocSampler == null )
			allocSampler = new AllocSamplerGuiImpl(this);
		allocSampler.eventAllocSites( allocSitesInfo );

		// The first arrival starts the periodic sampler; later arrivals release its wait.
		if (memSampler == null)
		{
			memSampler = new MemSampler(this);
			memSampler.start();
		}
		else
			memSampler.loop = false;

		allocSitesArrived = true;
   	}

	/**
	 * Periodic alloc-sites requester. It is created by the first eventAllocSites, which answers
	 * the initial request sent by VMSampler. It is stopped by interrupt from actionStop or
	 * profilerStopped.
	 */
	static class MemSampler extends Thread
	{
		protected boolean loop;
		private final ActionManager manager;

		MemSampler(ActionManager manager)
		{
			this.manager = manager;
			loop = false;
			setName("ProfilerMemSampler");
			setDaemon(true);
		}

		/**
		 * Cycle: wait MEM_SAMPLER_INTERVAL (2000 ms), request alloc sites, then block in 50 ms
		 * steps while loop is true. eventAllocSites clears loop when a reply arrives. On the first
		 * pass loop is still false, so there is no wait and loop is set. From then on, each
		 * request waits for a reply before the next one is timed. Interrupting the thread, or a
		 * null output, ends it silently.
		 */
		public void run()
		{
			try{
				while (true) {
					sleep(MEM_SAMPLER_INTERVAL);
					manager.output.command_AllocSites(BinOutput.PROF_SITE_DUMP_INCREMENTAL | BinOutput.PROF_SITE_SORT_BY_ALLOC, 0);
					while(loop)
						sleep(50);
					loop = true;
				}
			}catch(Throwable e) {}
		}
	}

	private boolean cpuSamplesArrived = false;

	public void waitForCpuSamples()
	{
		// Same bound as waitForAllocSites: at most 100 × 50 ms = 5 s.
		cpuSamplesArrived = false;

		int i = 0;
		try {
			while (i < 100 && !cpuSamplesArrived) 
			{
				Thread.sleep(50);
				i++;
			}
		}catch(InterruptedException e) {}
	}

	/**
	 * Reacts on cpu samples arrive event and shows
	 * the samples.
	 * 
	 * @param startTicks
	 * @param stopTicks
	 * @param cpuSampleInfo
	 * @see com.zalnoren.jpd.profiler.info.CpuSampleInfo
	 */
	public void eventCpuSamples(int startTicks, int stopTicks, CpuSampleInfo[] cpuSampleInfo)
	{
		if( dump_prof_events )
			Log.printDebug("Event cpu samples " + cpuSampleInfo.length);
		if( cpuSampler == null )
			cpuSampler = new CpuSamplerGuiImpl(this);
		cpuSampler.eventCpuSamples(startTicks, stopTicks, cpuSampleInfo);
		cpuSampler.showCpuSamples();
		cpuSamplesArrived = true;
	}

	/**
	 * Reacts on heap dump event.
	 * 
	 * @param namespace arrived
	 */
	public void eventHeapDump( ProfilerNamespace namespace )
	{
		heapPanel.showInfo(namespace);
		// The tab is checked before switching, so the class is preselected only when coming from
		// the alloc tab.
		if( visualMng.getTabIndex() == VisualManager.PANEL_MEM )
			heapPanel.setSelectedClass();
		visualMng.setTabIndex( VisualManager.PANEL_HEAP ); //heap dump
		hasHeap = true;
		if (plugin == null)
		{
			// Re-enables the heap dump action that actionHeapDump disabled while the dump was
			// pending.
			visualMng.setEnabled(ACTION_HEAP_DUMP, true);
			setTabDependentMasks();
		}
		else
			plugin.profilerStateEvent(ACTION_HEAP_DUMP, true);	
	}

	/**
	 * Reacts on graph info event.
	 * 
	 * @param graphInfo
	 */
	public void eventGraphInfo( GraphInfo graphInfo )
	{
		long[] data = new long[]
		{
			graphInfo.totalLiveBytes,
			graphInfo.totalLiveInstances,

			graphInfo.totalBytesAllocated,
			graphInfo.totalInstancesAllocated,

			graphInfo.numOfThreads,
			graphInfo.numOfActiveThreads,
			
			graphInfo.numOfClasses,
			graphInfo.GCActivity
		};
		vminfoPanel.addPoint(new VMPoint(data));
	}

	/**
	 * Reacts on monitor dump event.
	 * 
	 * @param monitorsDump
	 */
	public void eventMonitorsDump(MonitorsDump monitorsDump)
	{
		StringBuffer details = new StringBuffer();
		// Deadlock candidates start as the threads whose traces carry thread info.
		Vector deadlockList = new Vector();
		details.append("\n");
		TraceInfo trace;
		for (int i = 0; i < monitorsDump.traces.length; i++)
		{
			trace = monitorsDump.traces[i];
			if (trace != null)
			{
				details.append(trace.getThreadName());
				details.append(", state: ");
				details.append(Misc.toStringThreadStatus(monitorsDump.statuses[i]));
				details.append("\n");
				for (int j = 0; j < trace.numberOfFrames; j++)
				{
					details.append("  at ");
					details.append(trace.frameInfo[j].toStringWithSource());
					details.append("\n");
				}
				if (trace.threadInfo != null)
					deadlockList.addElement(trace.threadInfo);
			}
		}

		details.append("\n");

		for (int i = 0; i < monitorsDump.monitors.length; i++)
		{
			details.append(monitorsDump.monitors[i].toString());
			details.append("\n");
		}

		details.append("\n");

		//detect deadlocks
		if (deadlockList.size() == 0)
		{
			// When no trace carried thread info, every thread in the namespace's thread table
			// becomes a candidate. This needs the namespace of a connected or loaded run.
			Object[] threadsInfos = namespace.getThreadTable().elements();
			for (int i = threadsInfos.length - 1; i >= 0; i--)
			{
				if (threadsInfos[i] != null)
					deadlockList.addElement(threadsInfos[i]);
			}
		}

		//remove threads not waiting for a monitor owned by another listed thread
		boolean isChanged = true;
		// Prunes the candidates until a full pass removes nothing. A thread stays only while it
		// waits to enter a monitor whose owner is still listed. Example: A owns m1 and waits for
		// m2, B owns m2 and waits for m1, and C waits for m1. All three stay, because each waits
		// on a monitor owned by a listed thread. D, waiting on a monitor owned by an unlisted
		// thread, is dropped. Removing at k shifts the next element into slot k, so that element
		// is skipped in this pass; isChanged makes the next pass check it.
		while (isChanged)
		{
			isChanged = false;
			for (int k = 0; k < deadlockList.size(); k++)
			{
				boolean isWaiting = false;
				for (int i = 0; i < monitorsDump.monitors.length; i++)
				{
					if (deadlockList.contains(monitorsDump.monitors[i].t_ownerInfo))
						for (int j = 0; j < monitorsDump.monitors[i].t_enterInfo.length; j++)
						{
							if (monitorsDump.monitors[i].t_enterInfo[j] == deadlockList.elementAt(k))
							{
								isWaiting = true;
								break;
							}
						}
				}
				if (!isWaiting) {
					deadlockList.removeElementAt(k);
					isChanged = true;
				}
			}
		}

		if (deadlockList.size() != 0)
		{
			details.append(ResourceManager.getString("Console.msg.deadlock"));
			for (int k = 0; k < deadlockList.size(); k++)
			{
				details.append("  ");
				details.append(deadlockList.elementAt(k).toString());
				details.append("\n");
				for (int i = 0; i < monitorsDump.monitors.length; i++)
				{
					if (deadlockList.contains(monitorsDump.monitors[i].t_ownerInfo))
						for (int j = 0; j < monitorsDump.monitors[i].t_enterInfo.length; j++)
						{
							if (monitorsDump.monitors[i].t_enterInfo[j] == deadlockList.elementAt(k))
							{
								details.append("    is waiting for  ");
								details.append(monitorsDump.monitors[i].toStringMonitorName());
								details.append("  owned by  ");
								details.append(monitorsDump.monitors[i].t_ownerInfo.toString());
								details.append("\n");
							}
						}
				}
			}
			details.append("\n");
		}

		details.append("\n");

		visualMng.addToConsole(details.toString());
		visualMng.setTabIndex(VisualManager.PANEL_CONSOLE); //console
	}

	public void eventCommon(Object info)
	{
		if (info instanceof TriggerEvent)
		{
			if (triggerPanel == null)
				return;
			TriggerEvent trigger = (TriggerEvent)info;

			if( dump_prof_events )
				Log.printDebug(trigger.toString());
			
			Vector triggers = triggerPanel.getTriggers();
			TriggerEvent t = null;
			for (int i = 0; i < triggers.size(); i++)
			{
				t = (TriggerEvent)triggers.elementAt(i);
				// Every enabled trigger equal to the event fires its action; unknown action codes
				// are ignored.
				if (t.enabled && t.equals(trigger))
					switch(t.action)
					{
						case TriggerEvent.PROF_TRGACT_MEM_BEGIN :
							actionStartMemMark(false);
							break;
						case TriggerEvent.PROF_TRGACT_MEM_CONT :
							actionContinueMemMark(false);
							break;
						case TriggerEvent.PROF_TRGACT_MEM_END :
							actionStopMemMark();
							break;
						case TriggerEvent.PROF_TRGACT_CPU_BEGIN :
							actionStartCpuMark();
							break;
						case TriggerEvent.PROF_TRGACT_CPU_CONT :
							actionContinueCpuMark();
							break;
						case TriggerEvent.PROF_TRGACT_CPU_END :
							actionStopCpuMark();
							break;
						case TriggerEvent.PROF_TRGACT_BEGIN :
							actionStartMark(false);
							break;
						case TriggerEvent.PROF_TRGACT_CONT :
							actionContinueMark(false);
							break;
						case TriggerEvent.PROF_TRGACT_END :
							actionStopMark();
							break;
						case TriggerEvent.PROF_TRGACT_PAUSE :
							actionPause();
							break;
						case TriggerEvent.PROF_TRGACT_STOP :
							actionStop();
							break;
					}
			}
		}
		if (info instanceof ThreadInfo && !threadsDisabled )
			threadsPanel.addThread( (ThreadInfo)info );
		
		if (info instanceof MonitorInfo && !threadsDisabled )
			threadsPanel.addEvent( (MonitorInfo)info );
	}

//_Miscelaneous________________________________________________________________

	/**
	 *  Sets the caption title text and refreshes its values.
	 */
	private void setStatus()
	{
		if( plugin != null ) return;
		// Example: launch mode, profile "P", running gives " - [P] RUNNING". Listening replaces
		// the whole text with " LISTENING". In launch mode startDialog must exist.
		String status = ( mode == MODE_LAUNCH ? " - [" + startDialog.getProfileName() + "]" : "" );
		if(! isNotRunning)
			if(isListening)
				status = " LISTENING";
			else if(isPaused)
				status += " PAUSED";
			else
				status += " RUNNING";
		visualMng.setTitle( status );
	}

	/**
	 * Creates any missing panel, then resets every panel for the given state. NOT_YET_STARTED,
	 * CALCULATING and REMOTE select the root texts. Without autoCpu the CPU root always reads "not
	 * yet started", even when calculating, because CPU data come only from marks. Always clears
	 * hasData and hasHeap.
	 */
	private void initSamplers( int state )
	{
		if (allocSampler == null)		//Not initialized yet
			allocSampler = new AllocSamplerGuiImpl(this);
		if (cpuSampler == null)		//Not initialized yet
			cpuSampler = new CpuSamplerGuiImpl(this);
		if (heapPanel == null)
			heapPanel = new HeapDumpPanel(this);
		if (vminfoPanel == null)
			vminfoPanel = new VMInfoPanel();
		if (threadsPanel == null)
			threadsPanel = new ThreadsPanel(this);

		if( state == REMOTE )
			allocSampler.init( ResourceManager.getString("Sampler.root.remote_mon") );
		else
		if( memDisabled )
			allocSampler.init( ResourceManager.getString("Sampler.root.disabled") );
		else
		{
			if (state == NOT_YET_STARTED)
			{
				allocSampler.init( ResourceManager.getString("Sampler.root.not_yet_started") );
			}
			if (state == CALCULATING)
			{
				allocSampler.init( ResourceManager.getString("Sampler.root.calculating.alloc") );
			}
		}

		if( state == REMOTE )
			cpuSampler.init( ResourceManager.getString("Sampler.root.remote_mon") );
		else
		if( cpuDisabled )
			cpuSampler.init( ResourceManager.getString("Sampler.root.disabled") );
		else
		if( autoCpu )
		{
			if (state == NOT_YET_STARTED)
			{
				cpuSampler.init( ResourceManager.getString("Sampler.root.not_yet_started") );
			}
			if (state == CALCULATING)
			{
				cpuSampler.init( ResourceManager.getString("Sampler.root.calculating.cpu") );
			}
		}
		else
		{
			cpuSampler.init( ResourceManager.getString("Sampler.root.not_yet_started") );
		}

		hasData = false;
		hasHeap = false;
		setTabDependentMasks();
		if (plugin == null)
		{
			visualMng.setEnabled(ACTION_CLEAR_DATA, false);
			visualMng.setDataSaveEnabled(false);
		}
		
		heapPanel.clear();
		vminfoPanel.clear();
		vminfoPanel.setDisabled(vmDisabled);
		threadsPanel.clear();
		threadsPanel.setDisabled(threadsDisabled);
		
	}

	public PFrame getFrame()
	{
		return frame;
	}
	
	//___________ Implementing Change Listener _________________________________________________//

	/**
	 * Reacts on "tab panel's current tab index change" state stateChanged event.
	 */
	public void stateChanged( ChangeEvent e )
	{
		setTabDependentMasks();
	}

	/**
	 * Reacts on the change of the displayed panel,
	 * to update the menuBar mask,
	 * depending on the tab currently shown.
	 */
	public void setTabDependentMasks()
	{
		// 201 find, 202 find next, 311 source, 312 tree. Source only applies to tabs 0–2; the tree
		// only applies while profiling on tab 0.
		int index = visualMng.getTabIndex();
		boolean isEnabled = getFindState();
		if (plugin == null)
		{
			visualMng.setEnabled(ACTION_FIND, isEnabled);
			visualMng.setEnabled(ACTION_FIND_NEXT, isEnabled && isFindNext());
			visualMng.setEnabled(ACTION_SOURCE, isEnabled && index <= VisualManager.PANEL_HEAP);
			visualMng.setEnabled(ACTION_TREE, isProfiling && index == VisualManager.PANEL_MEM);
		}
		else
		{
			plugin.profilerStateEvent(ACTION_FIND, isEnabled);
			plugin.profilerStateEvent(ACTION_FIND_NEXT, isEnabled && isFindNext());
			plugin.profilerStateEvent(ACTION_SOURCE, isEnabled && index <= VisualManager.PANEL_HEAP);
			plugin.profilerStateEvent(ACTION_TREE, isProfiling && index == VisualManager.PANEL_MEM);
		}
	}

	public boolean getFindState()
	{
		switch (visualMng.getTabIndex())
		{
			case VisualManager.PANEL_MEM: //alloc sites
				return !memDisabled && hasData;
			case VisualManager.PANEL_CPU: //cpu samples
				return !cpuDisabled && hasData;
			case VisualManager.PANEL_HEAP: //heap dump
				return hasHeap;
			case VisualManager.PANEL_SOURCE : //source viewer
				return hasSource;
			case VisualManager.PANEL_CONSOLE : //console
				return hasData;
			default :
				return false;
		}
	}
	
	//___________ Implementing WindowListener __________________________________________________//

	public void windowClosing(WindowEvent e)
	{
		// The frame is set to do nothing on close, so closing goes through the same confirmation
		// as File -> Exit.
		actionExit();
	}

	//___________ Implementing Look And Feel Listener __________________________________________________//

	public void lookAndFeelChanged(LookAndFeelEvent event)
	{
		if (event.getLookAndFeel() != null)
		{
			if (frame != null)
				PGUIUtilities.updateComponentTreeUI(frame);
			if (startDialog != null)
				PGUIUtilities.updateComponentTreeUI(startDialog);
			if (listenDialog != null)
				PGUIUtilities.updateComponentTreeUI(listenDialog);
			if (prefsDialog != null)
				PGUIUtilities.updateComponentTreeUI(prefsDialog);
			if (findDialog != null)
				PGUIUtilities.updateComponentTreeUI(findDialog);
			if (exportDialog != null)
				PGUIUtilities.updateComponentTreeUI(exportDialog);
		}
	}

}

/*
 * Builds a stand-alone host around the profiler's ActionManager. main parses the arguments and
 * calls show, which creates the manager, seeds the option panel with the port and lays out a
 * button row over the manager's main and console panels. Each button carries its action code as
 * its command; actionPerformed parses it back and either launches or forwards the code. The
 * mediator callbacks only write to the single status label or enable buttons, matching the event
 * type against CODES. manager is set in show before any button or window listener exists, so every
 * handler relies on show having run first.
 */
package com.zalnoren.jpd.profiler.example;

import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.ProfilerServer;
import com.zalnoren.jpd.profiler.gui.ActionCodes;
import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.TriggerPanel;
import com.zalnoren.jpd.profiler.gui.dialogs.OptionPanel;
import com.zalnoren.jpd.profiler.gui.help.HelpListener;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.util.io.IniFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Plays the part of the host program (an IDE) that embeds the profiler: it implements
 * ProfilerMediatorInterface, shows the profiler's main and console panels in its own frame, runs
 * the program through profileExternal and drives the other actions through perform(code).
 * <p>
 * Usage: EmbeddedExample &lt;main class&gt; &lt;class path&gt; [source path [port]]
 */
public class EmbeddedExample implements ProfilerMediatorInterface, HelpListener, ActionListener {

	/**
	 * LABELS and CODES are parallel: index i of each describes the same button, so adding a button
	 * means adding to both arrays at the same position.
	 */
	private static final String[] LABELS = { "Launch", "Start mark", "Stop mark", "Run GC",
			"Heap dump", "Monitors", "Save snapshot", "Load snapshot", "Export", "Stop" };
	/** Action codes of the buttons; the launch button (0) calls profileExternal. */
	private static final int[] CODES = { 0, ActionCodes.ACTION_START_MARK, ActionCodes.ACTION_STOP_MARK,
			ActionCodes.ACTION_GC, ActionCodes.ACTION_HEAP_DUMP, ActionCodes.ACTION_MONITORS,
			ActionCodes.ACTION_SAVE_DATA, ActionCodes.ACTION_LOAD_DATA, ActionCodes.ACTION_SAVE_TEXT,
			ActionCodes.ACTION_STOP };

	private final String mainClass;
	private final String classPath;
	private final String sourcePath;
	/**
	 * Sized from LABELS and filled in show, in the same order as CODES.
	 */
	private final PButton[] buttons = new PButton[LABELS.length];
	private final PLabel state = new PLabel(" ");
	/** The host's own console, which shows the profiled program's output. */
	private final CIOTextArea output = new CIOTextArea();
	private final OptionPanel options = new OptionPanel();
	/**
	 * Null until show runs; the window listener and every button handler call it.
	 */
	private ActionManager manager;

	public EmbeddedExample(String mainClass, String classPath, String sourcePath) {
		this.mainClass = mainClass;
		this.classPath = classPath;
		this.sourcePath = sourcePath;
	}

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: EmbeddedExample <main class> <class path> [source path [port]]");
			System.exit(1);
		}
		// A missing source path becomes an empty string, e.g. "Main app.jar" gives main class
		// Main, class path app.jar and source path "".
		EmbeddedExample host = new EmbeddedExample(args[0], args[1], args.length > 2 ? args[2] : "");
		// The port is passed on as text because it goes into an IniFile value; without a fourth
		// argument ProfilerServer.DEFAULT_PORT is used.
		host.show(args.length > 3 ? args[3] : Integer.toString(ProfilerServer.DEFAULT_PORT));
	}

	private void show(String port) {
		PFrame frame = new PFrame("Embedded profiler example");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Profiling is asked to stop before System.exit ends this process.
				manager.perform(ActionCodes.ACTION_STOP);
				System.exit(0);
			}
		});
		manager = new ActionManager(this, frame);
		// The new IniFile holds only the port, so load sets every other option to OptionPanel's
		// defaults, replacing what its constructor read from profiler.ini; a port that does not
		// parse falls back to 5115.
		IniFile ini = new IniFile();
		ini.setValue("OPTIONS", "port", port);
		options.load(ini);
		manager.setOptionPanel(options);
		manager.setTriggerPanel(new TriggerPanel(frame));

		PPanel top = new PPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < LABELS.length; i++) {
			buttons[i] = new PButton(LABELS[i]);
			// The code is stored as text and parsed back with Integer.parseInt in actionPerformed.
			buttons[i].setActionCommand(Integer.toString(CODES[i]));
			buttons[i].addActionListener(this);
			top.add(buttons[i]);
		}
		top.add(state);
		PPanel bottom = new PPanel(new GridLayout(1, 2));
		bottom.add(manager.getConsolePanel());
		bottom.add(new PScrollPane(output));
		bottom.setPreferredSize(new Dimension(900, 160));

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(top, BorderLayout.NORTH);
		frame.getContentPane().add(manager.getMainPanel(), BorderLayout.CENTER);
		frame.getContentPane().add(bottom, BorderLayout.SOUTH);
		frame.setSize(1000, 750);
		frame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		int code = Integer.parseInt(e.getActionCommand());
		if (code == 0) {
			// A null work directory and the agent option string typed in the option panel are
			// handed to the launch.
			manager.profileExternal(getWorkDir(), mainClass, output, options.getCommand());
		} else {
			manager.perform(code);
		}
	}

	// ProfilerMediatorInterface: the profiler's state goes to the label and the buttons.

	public HelpListener getHelpListener() {
		return this;
	}

	public void showHelp(String topicId) {
		state.setText("Help: " + topicId);
	}

	public void profilerStarted() {
		state.setText("Profiling");
	}

	public void profilerListening() {
		state.setText("Listening");
	}

	public void profilerSupport(boolean cpuModeSupported, boolean allocSiteSupported) {
	}

	public void profilerStopping() {
		state.setText("Stopping");
	}

	public void profilerStopped() {
		state.setText("Stopped");
	}

	public void profilerNotStarted() {
		state.setText("Not started");
	}

	public void profilerRemote() {
		state.setText("Remote monitoring");
	}

	public void profilerError(String actionName, String message, int eNumber) {
		state.setText(actionName + ": " + message);
	}

	/**
	 * Every button whose code equals eventType is switched; the launch button, with code 0, only
	 * responds to an event type of 0.
	 */
	public void profilerStateEvent(int eventType, boolean enabled) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == eventType) {
				buttons[i].setEnabled(enabled);
			}
		}
	}

	public String getMainClass() {
		return mainClass;
	}

	public String getWorkDir() {
		return null;
	}

	public String getClassPath() {
		return classPath;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	/**
	 * No extra jar is added; this returns the same value as getClassPath.
	 */
	public String getClassPathWithServerJar() {
		return classPath;
	}

	public String getJDKPath() {
		// The java launcher of the VM that runs this example, e.g. java.home + "/bin/java" on a
		// Unix-like system.
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	public String getJavaParams() {
		return "";
	}

	public String getProgParams() {
		return "";
	}

	public void showSource(File file, int line) {
		state.setText("Source: " + file + ":" + line);
	}

	public void stateLoading(boolean loading) {
		state.setText(loading ? "Loading" : "Loaded");
	}

	public void stateSaving(boolean saving) {
		state.setText(saving ? "Saving" : "Saved");
	}
}

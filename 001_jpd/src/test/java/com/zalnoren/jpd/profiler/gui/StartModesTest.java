/*
 * Starts the profiler the way Main does, by constructing an ActionManager from command-line
 * arguments, and finds its Swing parts by walking component trees. Before each start the
 * startup.dialog preference is set through ResourceManager, which decides whether a start dialog
 * appears; starts that open one run on a separate thread so the test can find and close the
 * dialog. The exit test runs ExitMain in a child VM, since the exit action ends the process, and
 * checks its status and the profiler.ini it leaves behind.
 */
package com.zalnoren.jpd.profiler.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.jpd.profiler.gui.dialogs.ListenDialog;
import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profiler as Main starts it (a new ActionManager with the command-line arguments), under an X
 * display: its frame, the start modes that need no agent, and Program > Exit.
 */
public class StartModesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The last manager started; close disposes its frame after each test.
	 */
	private ActionManager manager;

	/** Exits through Program > Exit with nothing running, in its own VM. */
	public static class ExitMain {
		public static void main(String[] args) {
			new ActionManager(args).perform(199);
		}
	}

	@After
	public void close() {
		if (manager != null) {
			manager.getFrame().dispose();
		}
	}

	/** Starts the profiler with the given start dialog preference and arguments. */
	private ActionManager start(String dialog, String... args) {
		// The preference is stored before the constructor runs, so the start reads the chosen
		// dialog; none shows no dialog at all.
		ResourceManager.setPersistentString("PREFS", "startup.dialog", dialog);
		return manager = new ActionManager(args);
	}

	/**
	 * Depth first, so matches nested inside other matches are found too.
	 */
	static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	static String console(ActionManager manager) {
		// The console text is the first CIOTextArea inside the console panel.
		return find(manager.getConsolePanel(), CIOTextArea.class).get(0).getText();
	}

	@Test
	public void frameComesUpWithMenusAndTabs() {
		PFrame frame = start("none").getFrame();
		assertTrue(frame.isShowing());
		PMenuBar bar = find(frame, PMenuBar.class).get(0);
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < bar.getItemCount(); i++) menus.add(((AbstractButton) bar.getItem(i)).getText());
		assertEquals(Arrays.asList("Program", "Data", "Tools", "Help"), menus);
		PTabbedPane tabs = find(frame, PTabbedPane.class).get(0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
		// Only the first six titles are checked, so tabs after Console do not matter.
		assertEquals(Arrays.asList("Memory", "CPU", "Heap", "VM info", "Source", "Console"), titles.subList(0, 6));
	}

	@Test
	public void noArgumentsOpenTheDialogChosenInPreferences() throws Exception {
		Thread main = new Thread(() -> start("listen"));
		main.start();
		ListenDialog dialog = null;
		// Up to 200 polls of 50 ms; the sleep sits in the loop's update clause, so it runs after
		// each pass.
		for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof ListenDialog && w.isShowing()) dialog = (ListenDialog) w;
			}
		}
		assertEquals(ResourceManager.getString("ListenDialog.title"), dialog.getTitle());
		dialog.setVisible(false);
		// The join is bounded, so a start that never returns cannot hang the test.
		main.join(10000);
	}

	@Test
	public void attachToAClosedPortGivesTheCodesMessage() throws Exception {
		int port;
		// The socket is closed right away, leaving a port on which nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		start("none", "-attach", "localhost", Integer.toString(port));
		// A failed attach is reported as text in the console, not thrown to the caller.
		assertTrue(console(manager).startsWith("Cannot attach to localhost on " + port + "."));
	}

	@Test
	public void exitWithNothingRunningEndsWithStatusZero() throws Exception {
		File ini = dir.newFile("profiler.ini");
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[PREFS]\nstartup.dialog = none\n");
		}
		// The child VM uses the same class path, with jpd.home set to the temporary folder, whose
		// profiler.ini turns off the start dialog so nothing waits for input.
		Process vm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Djpd.home=" + dir.getRoot(),
				ExitMain.class.getName()).inheritIO().start();
		// waitFor returns false if the child is still running after 60 seconds, which fails the
		// test.
		assertTrue(vm.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, vm.exitValue());
		// on the way out the frame's place was saved
		assertTrue(new String(Files.readAllBytes(ini.toPath())).contains("frame.w"));
	}
}

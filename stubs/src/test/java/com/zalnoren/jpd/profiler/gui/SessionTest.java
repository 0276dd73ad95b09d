package com.zalnoren.jpd.profiler.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.gui.iotextarea.InputOutputPopupMenu;
import com.zalnoren.jpd.profiler.ProfilerServer;
import com.zalnoren.jpd.profiler.gui.dialogs.ListenDialog;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.pgui.PButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Profiling sessions as the profiler's users run them, started as Main starts the profiler (a new
 * ActionManager with the command-line arguments) under an X display, with the agent stand-in
 * (libprofl.so and its classes) and the native helpers in agent.dir.
 */
public class SessionTest {
	static final String AGENT = System.getProperty("agent.dir");
	static final String JAVA = System.getProperty("java.home") + "/bin/java";
	static {
		// The profiler runs in the folder of the agent and the helpers, as its start script does.
		System.setProperty("user.dir", AGENT);
		System.setProperty("zalnoren.lib.path", AGENT);
		ResourceManager.setPersistentString("PREFS", "startup.dialog", "none");
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private volatile ActionManager manager;
	private Process program;
	private String vm = JAVA;

	/** The profiled program: ticks every 100 ms, printing the count of full collections. */
	public static class Program {
		static double x;

		public static void main(String[] args) throws Exception {
			System.out.println("started in " + System.getProperty("user.dir") + " " + String.join(" ", args));
			Thread busy = new Thread(Program::spin, "busy");
			busy.setDaemon(true);
			busy.start();
			List<long[]> kept = new ArrayList<>();
			for (int i = 0;; i++) {
				kept.add(new long[10000]);
				tick(i);
				Thread.sleep(100);
			}
		}

		static void tick(int i) {
			long full = 0;
			for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
				if (gc.getName().equals("MarkSweepCompact")) full = gc.getCollectionCount();
			}
			System.out.println("tick " + i + ", full gcs " + full);
		}

		static void spin() {
			while (true) x += Math.sqrt(x);
		}
	}

	@After
	public void close() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) w.setVisible(false);
		}
		if (manager != null) {
			Process launched = find(manager.getConsolePanel(), CIOTextArea.class).get(0).getProcess();
			manager.perform(112);
			if (launched != null && !launched.waitFor(15, TimeUnit.SECONDS)) launched.destroyForcibly();
			manager.getFrame().dispose();
		}
		if (program != null) program.destroyForcibly().waitFor();
	}

	/** The program's class path; it holds the agent's classes too, as the agent's jar is made later. */
	static String classPath() throws Exception {
		return Paths.get(Program.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				+ File.pathSeparator + AGENT + "/classes";
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++, Thread.sleep(50)) {
			if (condition.getAsBoolean()) return;
		}
		throw new AssertionError("timed out");
	}

	static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Waits for a modal dialog of the type and returns it. */
	static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
		List<T> shown = new ArrayList<>();
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) shown.add(type.cast(w));
			}
			return !shown.isEmpty();
		});
		return shown.get(0);
	}

	String console() {
		return find(manager.getConsolePanel(), CIOTextArea.class).get(0).getText();
	}

	int ticks() {
		return console().split("tick ", -1).length - 1;
	}

	/** Runs the constructor on its own thread, as it stops at modal dialogs. */
	Thread start(String... args) {
		Thread main = new Thread(() -> manager = new ActionManager(args));
		main.start();
		return main;
	}

	/**
	 * Starts the profiler with -ini <profile> true <vm>, which launches the program (a main class or
	 * a jar) at once; more is added to the profile.
	 */
	File launch(String main, String more) throws Exception {
		File work = dir.newFolder("work"), profile = dir.newFile("demo.ini");
		try (FileWriter w = new FileWriter(profile)) {
			w.write("[CLASS]\nclass = " + main + "\nclasspath = " + classPath()
					+ "\nworkdir = " + work + "\njavaparam = -XX:+UseSerialGC\nprogparam = one two\n"
					+ "[OPTIONS]\nhost = localhost\nport = " + freePort() + "\n" + more);
		}
		Thread profiler = start("-ini", profile.getPath(), "true", vm);
		// the code knows no version of a current VM and warns before it launches
		dialog(Dialog.class).setVisible(false);
		profiler.join(20000);
		await(() -> manager.output != null);
		return work;
	}

	/** Starts the program by hand with the agent options. */
	void runProgram(String net) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(JAVA, "-Xrunprofl:net=" + net, "-cp", classPath(), Program.class.getName());
		pb.environment().put("LD_LIBRARY_PATH", AGENT);
		program = pb.redirectErrorStream(true).start();
		program.getInputStream().read(); // the agent is up once the program prints
	}

	@Test
	public void launchRunsTheProgramJarInItsFolderWithItsOutputInTheConsole() throws Exception {
		File jar = dir.newFile("program.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Program.class.getName());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			String name = Program.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			out.write(Program.class.getResourceAsStream("/" + name).readAllBytes());
			Path agent = Paths.get(AGENT, "classes");
			for (Path file : (Iterable<Path>) Files.walk(agent.resolve("com/zalnoren/jpd/agent"))::iterator) {
				if (!Files.isRegularFile(file)) continue;
				out.putNextEntry(new JarEntry(agent.relativize(file).toString()));
				out.write(Files.readAllBytes(file));
			}
		}
		File work = launch(jar.getPath(), "");
		await(() -> console().contains("started in " + work + " one two"));
		await(() -> manager.allocSampler.sorter.getAllSites().length > 0);
		manager.perform(112);
		await(() -> console().contains("Process Completed."));
		assertTrue(manager.output == null);
	}

	@Test
	public void launchTakesAVmWhosePathHoldsASpace() throws Exception {
		vm = Files.createSymbolicLink(dir.getRoot().toPath().resolve("my jdk"), Paths.get(System.getProperty("java.home"))) + "/bin/java";
		launch(Program.class.getName(), "");
	}

	@Test
	public void enterInTheListenDialogStartsNothingWhileARunGoesOn() throws Exception {
		launch(Program.class.getName(), "");
		new Thread(() -> manager.perform(103)).start();
		ListenDialog dialog = dialog(ListenDialog.class);
		EventQueue.invokeAndWait(() -> dialog.dispatchEvent(
				new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void pauseTriggeredByTheProgramHoldsItUntilResumed() throws Exception {
		// the agent fires the trigger as the program leaves tick(), after it has printed the tick
		launch(Program.class.getName(), "[TRIGGERS]\nnumber = 1\nenabled.0 = true\ntype.0 = 1\nclass.0 = "
				+ Program.class.getName() + "\nmethod.0 = tick\naction.0 = 17\n");
		await(manager::isPaused);
		Thread.sleep(1000);
		int paused = ticks();
		Thread.sleep(1000);
		assertEquals(paused, ticks());
		manager.perform(110);
		await(() -> ticks() > paused);
	}

	@Test
	public void marksCollectTheCpuSamplesBetweenThem() throws Exception {
		launch(Program.class.getName(), "");
		manager.perform(301);
		Thread.sleep(1500);
		manager.perform(303);
		await(() -> manager.cpuSampler.totalNumberOfSamples > 0);
		boolean spin = false;
		for (CpuSampleInfo sample : manager.cpuSampler.sorter.getAllSamples()) {
			for (FrameInfo frame : sample.traceInfo.frameInfo) spin |= frame.methodName.equals("spin");
		}
		assertTrue(spin);
		int first = manager.cpuSampler.totalNumberOfSamples;
		manager.perform(302);
		Thread.sleep(1000);
		manager.perform(303);
		await(() -> manager.cpuSampler.totalNumberOfSamples > first);
	}

	@Test
	public void gcRunsACollectionInTheProgram() throws Exception {
		launch(Program.class.getName(), "");
		await(() -> console().contains("full gcs 0"));
		manager.perform(310);
		await(() -> console().contains("full gcs 1"));
	}

	@Test
	public void listenTakesAProgramStartedByHand() throws Exception {
		int port = freePort();
		ResourceManager.setPersistentInt("OPTIONS", "listen.port", port);
		start().join(20000);
		Thread listen = new Thread(() -> manager.perform(103));
		listen.start();
		ListenDialog dialog = dialog(ListenDialog.class);
		for (PButton button : find(dialog, PButton.class)) {
			if (button.getText().equals(ResourceManager.getString("ListenDialog.label.listenbtn"))) button.doClick();
		}
		listen.join(20000);
		await(() -> console().startsWith("Listening on port " + port));
		runProgram("localhost:" + port);
		await(() -> manager.output != null);
		manager.perform(112);
		assertTrue(program.waitFor(20, TimeUnit.SECONDS));
		await(() -> console().contains("Profiling stopped."));
	}

	@Test
	public void attachReachesTheAgentOnTheNamedHostAndPort() throws Exception {
		int port = freePort();
		runProgram(Integer.toString(port));
		start("-attach", "127.0.0.1", Integer.toString(port)).join(20000);
		assertTrue(console().startsWith("Attached to 127.0.0.1 on " + port + "."));
		await(() -> manager.allocSampler.sorter.getAllSites().length > 0);
		manager.perform(112);
		assertTrue(program.waitFor(20, TimeUnit.SECONDS));
	}

	@Test
	public void scriptModeRunsTheServerScriptWithTheProfilerOptions() throws Exception {
		File script = new File(dir.getRoot(), "server");
		Files.write(script.toPath(), ("#!/bin/sh\npwd\necho com.zalnoren.mbs.impl.framework.Start\n").getBytes());
		start("-script", dir.getRoot().getPath()).join(20000);
		await(() -> console().contains("com.zalnoren.mbs.impl.framework.Start"));
		String[] lines = console().split("\n");
		assertEquals(dir.getRoot().getCanonicalPath(), lines[0]);
		assertTrue(lines[1], lines[1].startsWith("-Djava.compiler=NONE -Xrunprofl:format=b,"));
		assertTrue(new File(dir.getRoot(), "profserver").exists());
	}

	@Test
	public void scriptModeCopiesALineThatClosesAQuoteOfTheLineAbove() throws Exception {
		Files.write(new File(dir.getRoot(), "server").toPath(),
				"#!/bin/sh\necho \"started\n\"com.zalnoren.mbs.impl.framework.Start\n".getBytes());
		start("-script", dir.getRoot().getPath()).join(20000);
		await(() -> console().contains("started\ncom.zalnoren.mbs.impl.framework.Start"));
	}

	@Test
	public void consoleKillEndsTheProcessAndItsChildren() throws Exception {
		start().join(20000);
		CIOTextArea console = find(manager.getConsolePanel(), CIOTextArea.class).get(0);
		Process script = new ProcessBuilder("sh", "-c", "sleep 60 & wait").start();
		console.setProcess(script);
		await(() -> script.descendants().count() == 1);
		ProcessHandle child = script.descendants().findFirst().get();
		InputOutputPopupMenu menu = console.getPopup();
		menu.popupMenuWillShow(null);
		menu.actionPerformed(new ActionEvent(menu.getItem(0), ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(script.waitFor(10, TimeUnit.SECONDS));
		await(() -> !child.isAlive());
	}

	@Test
	public void profilerServerMainPrintsTheProgramsTables() throws Exception {
		int port = freePort();
		Process server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"),
				ProfilerServer.class.getName(), Integer.toString(port), "b").redirectErrorStream(true).start();
		try {
			// the server listens once its port cannot be bound
			await(() -> {
				try (ServerSocket s = new ServerSocket(port)) {
					return false;
				} catch (IOException e) {
					return true;
				}
			});
			runProgram("localhost:" + port);
			Thread.sleep(2000);
			program.destroy(); // the agent sends its data as the program ends
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			String out = new String(server.getInputStream().readAllBytes());
			assertTrue(out, out.contains("ALLOC SITES BEGIN") && out.contains(Program.class.getName() + ".main"));
			assertTrue(out, out.contains("CPU SAMPLES BEGIN") && out.contains(Program.class.getName() + ".spin"));
		} finally {
			server.destroyForcibly();
		}
	}
}

/*
 * Exercises ActionManager's data and configuration jobs, mostly in embedded mode, where a proxy
 * stands in for the host mediator and a bare PFrame for the window. Snapshots are produced by
 * filling a namespace and both samplers directly, then writing the namespace, alloc sampler and
 * CPU sampler in that order to a file; LoadThread and SaveThread are run with run() on the test
 * thread, so each finishes before the asserts. Failures the host is told about are collected in
 * errors, and contents turns a manager's sites and samples into sorted text so data sets can be
 * compared. The source and find test starts a full profiler from a launch profile and answers its
 * start dialog from a polling loop.
 */
package com.zalnoren.jpd.profiler.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.gui.dialogs.FindDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog;
import com.zalnoren.jpd.profiler.gui.dialogs.StartDialog;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespaceDefaultImpl;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.util.io.IniFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data-management and configuration jobs: snapshots, export, clear, source lookup, find,
 * preferences and the IDE plug-in install.
 */
public class DataJobsTest {
	static {
		// profiler.ini is written to a scratch home unless the build names one.
		if (System.getProperty("jpd.home") == null) {
			// Runs once, before any test, so every preferences write in the class goes to the
			// scratch home instead of a real one.
			System.setProperty("jpd.home", new File(System.getProperty("java.io.tmpdir"), "jpd-test-home").getPath());
		}
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Host calls that report a failure, recorded by the embedded-mode manager. */
	private final List<String> errors = new ArrayList<String>();

	/**
	 * The proxy answers every host call with null and records only profilerError arguments; since
	 * JUnit makes a new test instance per test, all managers built within one test share the same
	 * errors list.
	 */
	private ActionManager embedded() {
		ProfilerMediatorInterface host = (ProfilerMediatorInterface)Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { ProfilerMediatorInterface.class },
				(proxy, method, args) -> {
					if (method.getName().equals("profilerError")) {
						errors.add(Arrays.toString(args));
					}
					return null;
				});
		ActionManager manager = new ActionManager(host, new PFrame());
		manager.getMainPanel();
		return manager;
	}

	/**
	 * A bare FrameInfo; a null name or a line of -1 stands for a frame about which nothing is
	 * known.
	 */
	private static FrameInfo frame(int id, String method, String source, String cls, int line) {
		FrameInfo f = new FrameInfo();
		f.stackFrameID = id;
		f.methodName = method;
		f.sourceFileName = source;
		f.className = cls;
		f.lineNumber = line;
		return f;
	}

	/**
	 * Writes a snapshot of two threads, an unnamed thread, a frame with unknown names, three
	 * traces (one without a thread, one with an unknown frame), three sites and two CPU samples,
	 * in SaveThread's order.
	 */
	private File writeSnapshot(ActionManager manager) throws Exception {
		// The three saveData calls run in the order LoadThread reads them back; swapping them
		// would misread the file.
		ProfilerNamespaceDefaultImpl ns = fill(manager);
		File file = dir.newFile();
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		ns.saveData(out);
		manager.allocSampler.saveData(out);
		manager.cpuSampler.saveData(out);
		// Closing flushes the buffered stream; without it the file could end short.
		out.close();
		return file;
	}

	private static ProfilerNamespaceDefaultImpl fill(ActionManager manager) {
		ProfilerNamespaceDefaultImpl ns = new ProfilerNamespaceDefaultImpl();
		// The third thread has no name, to check that a missing name survives the round trip.
		String[] names = { "main", "worker", null };
		for (int i = 0; i < names.length; i++) {
			ThreadInfo t = new ThreadInfo();
			t.threadSerialNo = i + 1;
			t.threadName = names[i];
			ns.getThreadTable().bind(i + 1, t);
		}
		FrameInfo[] frames = { frame(11, "main", "Main.java", "demo.Main", 19),
				frame(12, "loop", "Worker.java", "demo.Worker", 7), frame(13, null, null, null, -1) };
		for (int i = 0; i < frames.length; i++) {
			ns.getFrameTable().bind(frames[i].stackFrameID, frames[i]);
		}
		// Each row is a thread serial number or null, then the frames; the third row holds the
		// unknown frame and a null slot, giving two frames with frameInfo[1] null. The traces are
		// bound as serial numbers 21, 22 and 23.
		Object[][] traces = { { 1, frames[0] }, { 2, frames[1], frames[0] }, { null, frames[2], null } };
		for (int i = 0; i < traces.length; i++) {
			TraceInfo t = new TraceInfo();
			t.threadInfo = traces[i][0] == null ? null : ns.lookupThread((Integer)traces[i][0]);
			t.numberOfFrames = traces[i].length - 1;
			t.frameInfo = new FrameInfo[t.numberOfFrames];
			System.arraycopy(traces[i], 1, t.frameInfo, 0, t.numberOfFrames);
			ns.getTraceTable().bind(21 + i, t);
		}
		String[] classes = { "demo.Holder", "java.lang.StringBuilder", "byte []" };
		AllocSiteInfo[] sites = new AllocSiteInfo[3];
		for (int i = 0; i < 3; i++) {
			sites[i] = new AllocSiteInfo();
			sites[i].className = classes[i];
			sites[i].stackTraceSerialNo = 21 + i;
			sites[i].traceInfo = ns.lookupTrace(21 + i);
			// Site i gets 1000(i + 1) bytes and 10(i + 1) instances allocated, half those bytes
			// live and 5(i + 1) instances live; the third site, byte [], has 3000, 30, 1500 and
			// 15.
			sites[i].bytesAlloc = 1000 * (i + 1);
			sites[i].instsAlloc = 10 * (i + 1);
			sites[i].bytesLive = 500 * (i + 1);
			sites[i].instsLive = 5 * (i + 1);
		}
		manager.allocSampler.eventAllocSites(sites);
		CpuSampleInfo[] samples = new CpuSampleInfo[2];
		for (int i = 0; i < 2; i++) {
			samples[i] = new CpuSampleInfo();
			samples[i].stackTraceSerialNo = 21 + i;
			// Costs come out as 30 and 70 for traces 21 and 22.
			samples[i].stackTraceCost = 30 + 40 * i;
			samples[i].traceInfo = ns.lookupTrace(21 + i);
			samples[i].resolve();
		}
		manager.cpuSampler.eventCpuSamples(0, 100, samples);
		return ns;
	}

	private static String describe(TraceInfo trace) {
		StringBuilder sb = new StringBuilder(trace.getThreadName());
		for (int i = 0; i < trace.numberOfFrames; i++) {
			FrameInfo f = trace.frameInfo[i];
			// A null frame slot prints as ? while an unknown frame prints its nulls and -1, so the
			// two cases give different text.
			sb.append('|').append(f == null ? "?" : f.className + "." + f.methodName + "(" + f.sourceFileName + ":" + f.lineNumber + ")");
		}
		return sb.toString();
	}

	/** Each site and sample as text, sorted, so that two data sets compare whatever their order. */
	private static String[] contents(ActionManager manager) {
		List<String> rows = new ArrayList<String>();
		for (AllocSiteInfo s : manager.allocSampler.getSorter().getAllSites()) {
			rows.add(s.className + " " + s.stackTraceSerialNo + " " + s.bytesAlloc + " " + s.instsAlloc + " "
					+ s.bytesLive + " " + s.instsLive + " " + describe(s.traceInfo));
		}
		for (CpuSampleInfo c : manager.cpuSampler.sorter.getAllSamples()) {
			rows.add("cpu " + c.stackTraceCost + " " + describe(c.traceInfo));
		}
		// The total sample count is part of the compared text, so a load must restore it as well.
		rows.add("samples " + manager.cpuSampler.totalNumberOfSamples);
		String[] result = rows.toArray(new String[0]);
		Arrays.sort(result);
		return result;
	}

	/** Load, save and load again give the sites and samples saved, unknown names included. */
	@Test
	public void snapshotRoundTrip() throws Exception {
		ActionManager manager = embedded();
		File first = writeSnapshot(manager);
		String[] saved = contents(manager);

		ActionManager loader = embedded();
		// LoadThread is run directly rather than started, so the load has finished when the
		// asserts run.
		new ActionManager.LoadThread(loader, first.getPath()).run();
		assertEquals(errors.toString(), 0, errors.size());
		assertArrayEquals(saved, contents(loader));
		// Trace 22 lists the worker frame before the main frame, so frame order within a trace
		// survives the load.
		assertTrue(Arrays.toString(saved).contains("demo.Worker.loop(Worker.java:7)|demo.Main.main(Main.java:19)"));

		File second = dir.newFile();
		// A second save and load, from loaded data rather than from the directly filled samplers,
		// must give the same text again.
		new ActionManager.SaveThread(loader, second.getPath()).run();
		ActionManager again = embedded();
		new ActionManager.LoadThread(again, second.getPath()).run();
		assertEquals(errors.toString(), 0, errors.size());
		assertArrayEquals(saved, contents(again));
		// The unknown thread and frame names load back as unknown, not as empty text.
		TraceInfo unknown = null;
		for (AllocSiteInfo s : again.allocSampler.getSorter().getAllSites()) {
			// Serial 23 is the trace built without a thread and with the unknown frame.
			if (s.stackTraceSerialNo == 23) {
				unknown = s.traceInfo;
			}
		}
		assertNull(unknown.threadInfo);
		assertNull(unknown.frameInfo[0].methodName);
		assertNull(unknown.frameInfo[0].sourceFileName);
		assertNull(unknown.frameInfo[1]);
	}

	/** A broken snapshot gives the load error, not a half-filled view. */
	@Test
	public void truncatedSnapshotFails() throws Exception {
		File file = writeSnapshot(embedded());
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Keeps only the first half of the file, so reading stops partway through.
		Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		new ActionManager.LoadThread(embedded(), file.getPath()).run();
		// The cut file gives exactly one profilerError call to the host.
		assertEquals(1, errors.size());
	}

	/** Export writes the sites and samples as text tables; clear then empties the views. */
	@Test
	public void exportThenClear() throws Exception {
		ActionManager manager = embedded();
		File snapshot = writeSnapshot(manager);
		new ActionManager.LoadThread(manager, snapshot.getPath()).run();
		File text = dir.newFile();
		// The alloc export passes false and the CPU export true; the file then starts with the
		// alloc section and also holds the CPU one, so the second call adds to the file instead of
		// replacing it.
		manager.actionSaveMemAllData(text.getPath(), manager.allocSampler.getSortColumn(), false);
		assertEquals(100, manager.actionSaveCpuData(text.getPath(), manager.cpuSampler.getSortColumn(), true));
		String out = new String(Files.readAllBytes(text.toPath()));
		assertTrue(out.startsWith("ALLOC SITES BEGIN"));
		assertTrue(out.contains("demo.Holder") && out.contains("java.lang.StringBuilder"));
		assertTrue(out.contains("CPU SAMPLES BEGIN") && out.contains("demo.Worker.loop"));

		manager.actionClearData();
		// After clear both sorters report empty arrays rather than the loaded data.
		assertEquals(0, manager.allocSampler.getSorter().getAllSites().length);
		assertEquals(0, manager.cpuSampler.sorter.getAllSamples().length);
	}

	private static List<Component> all(Container c, List<Component> list) {
		// Depth first, each parent listed before its children.
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) {
				all((Container)child, list);
			}
		}
		return list;
	}

	/**
	 * Clicks only the first button with that label; when none matches it does nothing, and the
	 * test fails later at its asserts.
	 */
	private static void press(Container c, String label) {
		for (Component b : all(c, new ArrayList<Component>())) {
			if (b instanceof PButton && label.equals(((PButton)b).getText())) {
				((PButton)b).doClick();
				return;
			}
		}
	}

	/**
	 * The launch profile's source path has a folder and a jar: a frame of either opens its file
	 * at the line in the source tab, and find in a tree selects the row whose label holds the
	 * text.
	 */
	@Test
	public void sourceFromFolderAndJarThenFind() throws Exception {
		File src = dir.newFolder("src");
		new File(src, "demo").mkdir();
		FileWriter w = new FileWriter(new File(src, "demo/Main.java"));
		w.write("package demo;\nclass Main { // from the folder\n}\n");
		w.close();
		File jar = new File(dir.getRoot(), "src.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		zip.putNextEntry(new ZipEntry("demo/Worker.java"));
		zip.write("package demo;\nclass Worker { // from the jar\n}\n".getBytes());
		zip.close();
		File profile = dir.newFile("p.ini");
		w = new FileWriter(profile);
		// The folder and the jar are joined with the platform path separator, the way a source
		// path lists several entries.
		w.write("[CLASS]\nclass = demo.Main\nsourcepath = " + src + File.pathSeparator + jar + "\n");
		w.close();

		// Started with a profile, the profiler opens the launch dialog; OK keeps the profile.
		ActionManager[] started = new ActionManager[1];
		// The constructor runs on its own thread because it waits on the launch dialog, which the
		// loop below answers by pressing OK.
		Thread main = new Thread(() -> started[0] = new ActionManager(new String[] { "-ini", profile.getPath() }));
		main.start();
		// Polls up to 400 times at 50 ms, about 20 seconds, pressing OK on any visible StartDialog
		// until the constructor returns.
		for (int i = 0; i < 400 && main.isAlive(); i++) {
			for (Window shown : Window.getWindows()) {
				if (shown instanceof StartDialog && shown.isVisible()) {
					press((StartDialog)shown, "OK");
				}
			}
			Thread.sleep(50);
		}
		main.join();
		ActionManager manager = started[0];
		// The last frame the toolkit lists is taken as the profiler's window.
		Frame window = Frame.getFrames()[Frame.getFrames().length - 1];
		List<Component> parts = all(window, new ArrayList<Component>());
		SourcePanel panel = null;
		PTabbedPane tabs = null;
		for (Component c : parts) {
			if (c instanceof SourcePanel) {
				panel = (SourcePanel)c;
			} else if (c instanceof PTabbedPane && tabs == null) {
				tabs = (PTabbedPane)c;
			}
		}
		manager.actionSource(frame(1, "main", "Main.java", "demo.Main", 2));
		assertEquals(VisualManager.PANEL_SOURCE, manager.getTabIndex());
		panel.search("from the folder", false, true, true);
		assertEquals("from the folder", panel.getSelectedText());
		manager.actionSource(frame(2, "loop", "Worker.java", "demo.Worker", 2));
		panel.search("from the jar", false, true, true);
		assertEquals("from the jar", panel.getSelectedText());
		assertTrue(manager.hasSource);

		// Find in the CPU tree of a loaded snapshot.
		new ActionManager.LoadThread(manager, writeSnapshot(embedded()).getPath()).run();
		tabs.setSelectedIndex(VisualManager.PANEL_CPU);
		PTree tree = (PTree)manager.cpuSampler.getFindComponent();
		manager.actionFind();
		FindDialog find = manager.findDialog;
		for (Component c : all(find, new ArrayList<Component>())) {
			// The text is upper case while the names in the data are mixed or lower case, so the
			// find below only succeeds if its match ignores case.
			if (c instanceof PTextField) {
				((PTextField)c).setText("WORKER");
			}
		}
		press(find, ResourceManager.getString("FindDialog.label.findbtn"));
		assertTrue(find.hasNext());
		assertTrue(tree.getNameIndex() > 0);
		// The dialog and the profiler window are closed so they do not stay open after the test.
		find.setVisible(false);
		window.dispose();
	}

	/** Chosen preferences are written to profiler.ini, read back by the dialog and applied to the views. */
	@Test
	public void preferencesSavedAndApplied() throws Exception {
		// The home comes from the jpd.home set in the static block, unless the build named one;
		// profiler.ini is read from it below.
		File home = new File(com.zalnoren.jpd.SecurityManager.getJPDHome());
		home.mkdirs();
		ActionManager manager = embedded();
		fill(manager);
		PTable table = manager.allocSampler.table;
		PFrame frame = new PFrame();
		PreferencesDialog prefs = new PreferencesDialog(frame);
		// With bytes as units, row 0 column 1 shows 1500, which among the filled values is only
		// the third site's live bytes.
		prefs.setMemUnits("B");
		// save writes the choice to profiler.ini; setPreferences then makes the manager apply it
		// to its views.
		prefs.save();
		manager.setPreferences();
		assertEquals("1500", text(table, 0, 1));
		prefs.setDefaultTab("con");
		prefs.setDefaultDialog("none");
		prefs.setMemUnits("MB");
		prefs.setSamplerPrecision("method");
		prefs.save();

		IniFile ini = new IniFile();
		ini.load(new File(home, "profiler.ini"));
		assertEquals("con", ini.getValue("PREFS", "startup.tab"));
		assertEquals("none", ini.getValue("PREFS", "startup.dialog"));
		assertEquals("MB", ini.getValue("PREFS", "sampler.mem_units"));
		assertEquals("method", ini.getValue("PREFS", "sampler.precision"));
		// A fresh dialog reads the file, so the asserts check what was saved and not the first
		// dialog's state.
		PreferencesDialog reread = new PreferencesDialog(frame);
		reread.load();
		assertEquals("con", reread.getDefaultTabName());
		// The saved name con maps to the console panel, and MB to a factor of 1000 * 1000.
		assertEquals(VisualManager.PANEL_CONSOLE, PreferencesDialog.getDefaultTab());
		assertEquals(1000 * 1000, PreferencesDialog.getMemUnits());

		manager.setPreferences();
		// 1500 / (1000 * 1000) is 0 in integer division, so the cell shows 0M.
		assertEquals("0M", text(table, 0, 1));
	}

	private static String text(PTable table, int row, int column) {
		return ((PLabel)table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	/** The plug-in archive unpacks into the IDE's plug-in folder, folders included. */
	@Test
	public void idePluginArchiveUnpacks() throws Exception {
		File archive = dir.newFile("plugin.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		// A folder entry comes first, so extraction has to create directories as well as write
		// files.
		zip.putNextEntry(new ZipEntry("META-INF/"));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\n".getBytes());
		zip.putNextEntry(new ZipEntry("options.ini"));
		zip.write("[OPTIONS]\nProfilerInstallDir =\n".getBytes());
		zip.close();
		// Only the plugins folder exists; the target folder inside it is left for extractZipFile
		// to create.
		File target = new File(dir.newFolder("plugins"), "com.zalnoren.eclipse.profiler");
		embedded().extractZipFile(archive.getPath(), target);
		assertTrue(new File(target, "META-INF/MANIFEST.MF").isFile());
		IniFile ini = new IniFile();
		ini.load(new File(target, "options.ini"));
		// An empty value is written back as an empty string, not dropped.
		assertEquals("", ini.getValue("OPTIONS", "ProfilerInstallDir"));
		// Only the entries are unpacked; the archive itself is not copied into the target.
		assertFalse(new File(target, "plugin.zip").exists());
	}
}

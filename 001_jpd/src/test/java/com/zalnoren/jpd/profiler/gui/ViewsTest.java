/*
 * Drives the profiler's views end to end without a live agent: each test builds records with
 * AgentStream, plays them through play(), whose proxy hands every event callback to the
 * ActionManager made in setUp, then reads the table models, tree nodes, labels and console text.
 * The tests share the manager, the frame and the two memory check box states saved at setUp and
 * put back at tearDown, so a test may flip those boxes freely. Any profilerErrorMsg during
 * playback fails the test at once, and the trigger test also captures the commands the manager
 * sends out.
 */
package com.zalnoren.jpd.profiler.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.AgentStream;
import com.zalnoren.jpd.profiler.BinOutput;
import com.zalnoren.jpd.profiler.ProfilerListener;
import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.info.AllocSiteGroup;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The data views, fed by an agent's records through BinInputImpl into the manager of the embedded
 * layout: memory, CPU, VM info, threads, heap dump, monitors dump and triggers.
 */
public class ViewsTest {
	static {
		// profiler.ini is written to a scratch home unless the build names one.
		if (System.getProperty("jpd.home") == null) {
			// A static initializer runs once, before setUp builds the first manager, so the home
			// is fixed before any preference is read.
			System.setProperty("jpd.home", new File(System.getProperty("java.io.tmpdir"), "jpd-test-home").getPath());
		}
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh frame, which
	 * tearDown disposes.
	 */
	private final PFrame frame = new PFrame();
	private ActionManager manager;
	/**
	 * The states of grpCheckBox and gcCheckBox as loaded at setUp, kept so tearDown can restore
	 * them.
	 */
	private boolean groups, gc;

	@Before
	public void setUp() {
		// Every method of this mediator proxy returns null, so the manager runs in its embedded
		// layout with no host behind it.
		ProfilerMediatorInterface host = (ProfilerMediatorInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ProfilerMediatorInterface.class }, (proxy, method, args) -> null);
		manager = new ActionManager(host, frame);
		// The main panel goes into the frame so that searches from the frame, as in the standalone
		// and VM graph tests, reach the views.
		frame.getContentPane().add(manager.getMainPanel());
		groups = manager.allocSampler.grpCheckBox.isSelected();
		gc = manager.allocSampler.gcCheckBox.isSelected();
	}

	@After
	public void tearDown() {
		// the check boxes are saved preferences: put them back
		if (manager.allocSampler.grpCheckBox.isSelected() != groups) manager.allocSampler.grpCheckBox.doClick();
		// doClick fires the same action as a user click, so the restored state goes through the
		// path that saved the change.
		if (manager.allocSampler.gcCheckBox.isSelected() != gc) manager.allocSampler.gcCheckBox.doClick();
		frame.dispose();
	}

	/** Reads the stream into the manager, as the profiler server does during a session. */
	private void play(AgentStream stream) {
		// Forwarding with method.invoke(manager, args) works only because the manager is an
		// instance of the interface that declares the method; Method.invoke rejects a target of
		// another class.
		stream.play((ProfilerListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ProfilerListener.class },
				(proxy, method, args) -> {
					if (method.getName().startsWith("event")) return method.invoke(manager, args);
					// An error message from the stream reader fails the test with that message, so
					// a malformed record does not pass unnoticed.
					if (method.getName().equals("profilerErrorMsg")) throw new AssertionError(args[0]);
					return null;
				}));
	}

	private static void key(Component c, int code) {
		// A synthetic press with no modifiers and a zero timestamp, handed straight to each
		// KeyListener rather than posted to the event queue, so the handler runs on the calling
		// thread and the component need not be focused or showing.
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (java.awt.event.KeyListener l : c.getKeyListeners()) l.keyPressed(e);
	}

	private static void enter(PTextField field, String text) {
		field.setText(text);
		// The filter fields in these tests take their text when Enter is pressed, so setText alone
		// would leave the rows as they were.
		key(field, KeyEvent.VK_ENTER);
	}

	/** The memory table's rows: a site as class@trace, a group as its class. */
	private List<String> memoryRows() {
		List<String> rows = new ArrayList<String>();
		for (Object o : manager.allocSampler.tableModel.getData()) {
			// A site shows as class@trace, for example demo.Point with trace 30 as demo.Point@30;
			// any row that is not a site is cast to AllocSiteGroup.
			rows.add(o instanceof AllocSiteInfo ? ((AllocSiteInfo) o).className + "@" + ((AllocSiteInfo) o).stackTraceSerialNo
					: ((AllocSiteGroup) o).className);
		}
		return rows;
	}

	@Test
	public void memoryViewFiltersGroupsSortsAndNavigates() throws Exception {
		AllocSamplerGuiImpl mem = manager.allocSampler;
		// Both boxes are cleared first, so the expected rows do not depend on the saved
		// preferences.
		if (groups) mem.grpCheckBox.doClick();
		if (gc) mem.gcCheckBox.doClick();
		AgentStream s = new AgentStream();
		s.rec(AgentStream.ALLOC_SITES, (short) 3, 0, 0, 0, 0L, 0L, 3,
				(byte) 0, 10, 30, 100, 5, 400, 20,
				(byte) 0, 10, 31, 300, 15, 300, 15,
				(byte) 8, 0, 32, 0, 0, 900, 9);
		play(s);
		// live objects first, the byte [] site has none
		assertEquals(Arrays.asList("demo.Point@31", "demo.Point@30"), memoryRows());
		// With the GC box set, sites without live objects show too, and byte []@32 joins the list.
		mem.gcCheckBox.doClick();
		assertEquals(Arrays.asList("byte []@32", "demo.Point@30", "demo.Point@31"), memoryRows());
		// Commas separate patterns and a leading ! excludes: both Point sites stay and byte []
		// goes, as it does not match demo.
		enter(mem.ctextFilter, "demo, !Shape");
		assertEquals(Arrays.asList("demo.Point@30", "demo.Point@31"), memoryRows());
		enter(mem.ctextFilter, "");
		// Excluding make:8 removes byte []@32, so its trace is the one that holds that frame.
		enter(mem.mtextFilter, "!make:8");
		assertEquals(Arrays.asList("demo.Point@30", "demo.Point@31"), memoryRows());
		enter(mem.mtextFilter, "");

		// a click on the class column's header sorts by name, a second one reverses
		MouseEvent click = new MouseEvent(mem.table.getHeader(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false);
		mem.mouseClicked(click);
		// Ascending by name: "byte []" comes before "demo.Point" because 'b' sorts before 'd'.
		assertEquals("byte []@32", memoryRows().get(0));
		mem.mouseClicked(click);
		assertEquals("byte []@32", memoryRows().get(2));

		// Grouping merges the sites of each class; a group's bytesAlloc is the sum of its sites',
		// 700 for demo.Point.
		mem.grpCheckBox.doClick();
		assertEquals(Arrays.asList("demo.Point", "byte []"), memoryRows());
		assertEquals(700, ((AllocSiteGroup) mem.tableModel.getCellValue(0, 0)).bytesAlloc);
		// Enter opens the selected group; Backspace goes from a site to its group and back
		mem.table.selectRows(0, 0);
		key(mem.table, KeyEvent.VK_ENTER);
		// Opening demo.Point's group puts its two sites next to the two group rows: four rows.
		assertEquals(4, memoryRows().size());
		mem.table.selectRows(2, 2);
		// Backspace on the site at row 2 selects row 0, the group; the second Backspace selects
		// row 2 again, so the view remembers the site it came from.
		key(mem.table, KeyEvent.VK_BACK_SPACE);
		assertEquals(0, mem.table.getSelectedRow());
		key(mem.table, KeyEvent.VK_BACK_SPACE);
		assertEquals(2, mem.table.getSelectedRow());

		// the tree: threads, then the frames from the outermost down
		mem.refreshTree();
		TreeNode main = mem.root.getChildAt(0);
		assertEquals("main", main.getNodeData().toString());
		assertEquals(1300, ((AllocSiteNode) main).bytesAlloc);
		// expandFake fills in a node's children; getChildAt is read only after it.
		mem.expandFake(main);
		TreeNode outer = main.getChildAt(0);
		assertEquals("demo.Main.main:3", outer.getNodeData().toString());
		mem.expandFake(outer);
		assertEquals(2, outer.getChildCount());
		assertEquals("demo.Main.make:8", outer.getChildAt(0).getNodeData().toString());
	}

	@Test
	public void cpuViewShowsSharesByLineOrMethodAndFilters() throws Exception {
		CpuSamplerGuiImpl cpu = manager.cpuSampler;
		// Line precision: rows and tree nodes are per source line until setPrecision(true) merges
		// the lines of one method.
		cpu.setPrecision(false);
		play(new AgentStream().rec(AgentStream.CPU_SAMPLES, 10, 3, 6, 30, 3, 32, 1, 31));
		List<String> rows = new ArrayList<String>();
		// The regex cuts the last number from each row, so a row ending ", 42]" ends "]" and the
		// comparison ignores that value.
		for (Object row : cpu.tableModel.getData()) rows.add(Arrays.toString((Object[]) row).replaceAll(", [0-9]+\\]", "]"));
		assertEquals(Arrays.asList("[main, demo.Main.make:7, 60.0]", "[main, demo.Main.make:8, 30.0]",
				"[worker, demo.Main.make:7, 10.0]"), rows);
		TreeNode main = cpu.root.getChildAt(0);
		// main's share is its rows' sum, 60 + 30 = 90; worker's 10 makes 100.
		assertEquals(90f, ((CpuSampleNode) main).percent, 0.01);
		TreeNode outer = main.getChildAt(0);
		cpu.tree.expandNode(outer);
		assertEquals(2, outer.getChildCount());
		// method precision: both lines of make are one node
		cpu.setPrecision(true);
		outer = cpu.root.getChildAt(0).getChildAt(0);
		cpu.tree.expandNode(outer);
		// Under method precision make:7 and make:8 become one child holding 60 + 30 = 90 percent.
		assertEquals(1, outer.getChildCount());
		assertEquals(90f, ((CpuSampleNode) outer.getChildAt(0)).percent, 0.01);
		cpu.setPrecision(false);
		enter(cpu.textFilter, "make, !make:8");
		// make keeps all three rows and !make:8 drops main's make:8 row, leaving 2.
		assertEquals(2, cpu.tableModel.getRowCount());
	}

	@Test
	public void cpuTreeByMethodTakesATraceWithoutFrames() throws Exception {
		CpuSamplerGuiImpl cpu = manager.cpuSampler;
		cpu.setPrecision(true);
		try {
			// A TRACE record with no frames comes before the samples that use it; main's subtree
			// is still built and ends with two children.
			play(new AgentStream().rec(AgentStream.TRACE, 28, 1, 0).rec(AgentStream.CPU_SAMPLES, 10, 2, 6, 28, 4, 30));
			assertEquals(2, cpu.root.getChildAt(0).getChildCount());
		} finally {
			// Restored in finally, so a failed assertion does not leave method precision behind.
			cpu.setPrecision(false);
		}
	}

	@Test
	public void vmGraphFollowsTheNewestPointsAndNamesItsValues() throws Exception {
		frame.setSize(800, 600);
		// Shown at a real size, so the graph is laid out and its scroll bar gets a visible amount.
		frame.setVisible(true);
		AgentStream s = new AgentStream();
		// Each field scaled by i grows with the point, so the newest point, i = 200, holds the
		// largest values.
		for (int i = 1; i <= 200; i++) s.rec(64, 1000, 100 * i, i, 300L * i, 3L * i, 4, 2, 500, 10);
		play(s); // while another tab is shown
		PTabbedPane tabs = StartModesTest.find(frame, PTabbedPane.class).get(0);
		// Selecting the tab and validating on the event thread lays out the graph with the points
		// already received.
		EventQueue.invokeAndWait(() -> tabs.setSelectedIndex(3));
		EventQueue.invokeAndWait(() -> frame.validate());
		PScrollBar bar = StartModesTest.find(manager.vminfoPanel, PScrollBar.class).get(0);
		// Value plus visible amount equals the 200 points, so the scroll bar sits at its end,
		// following the newest point.
		assertEquals(200, bar.getValue() + bar.getVisibleAmount());
		List<PLabel> labels = StartModesTest.find(manager.vminfoPanel, PLabel.class);
		// The label shows the newest point: 300 × 200 = 60000 allocated and 100 × 200 = 20000
		// live.
		assertEquals("Allocated bytes: 60000  -  Live bytes: 20000", labels.get(0).getText());
		PComboBox view = StartModesTest.find(manager.vminfoPanel, PComboBox.class).get(0);
		EventQueue.invokeAndWait(() -> view.setSelectedItemIndex(4));
		assertEquals("GC activity: 1%, last GC time: 10ms", labels.get(0).getText());
	}

	@Test
	public void threadsViewAndThreadInfo() throws Exception {
		AgentStream s = new AgentStream().thread(3, "sleeper", 1000);
		s.recAt(AgentStream.MONITOR_WAIT, 2000, (byte) 0, 0, 0, 0, 1500L, 3);
		s.recAt(AgentStream.MONITOR_WAITED, 3500, (byte) 0, 0, 0, 0, 1500L, 3);
		s.recAt(80, 4000, (byte) 0, 0, 0, 0, 0L, 3); // MONITOR_ENTER: blocked up to the end time
		s.recAt(11, 5000, 2); // END_THREAD of worker: the end time
		play(s);
		manager.threadsPanel.stop();
		PList list = StartModesTest.find(manager.threadsPanel, PList.class).get(0);
		assertEquals("[main, worker, sleeper]", list.getModel().getElements().toString());
		list.setSelectedIndex(2);
		// Enter on a separate thread leaves this one free to read the dialog and close it.
		Thread analyze = new Thread(() -> key(list, KeyEvent.VK_ENTER)); // the dialog is modal
		analyze.start();
		// Polls for up to 100 × 50 ms = 5 s; tid stays null until the dialog is made.
		for (int i = 0; i < 100 && (manager.threadsPanel.tid == null || !manager.threadsPanel.tid.isVisible()); i++) Thread.sleep(50);
		List<String> texts = new ArrayList<String>();
		for (PLabel l : StartModesTest.find(manager.threadsPanel.tid, PLabel.class)) texts.add(l.getText());
		// Hiding the dialog on the event thread ends its modal loop, so the analyze thread returns
		// and join, bounded at 5 s, completes.
		EventQueue.invokeAndWait(() -> manager.threadsPanel.tid.setVisible(false));
		analyze.join(5000);
		// For sleeper, started at 1000: the wait from 2000 to 3500 counts as 1500 sleeping and no
		// waiting, the monitor enter at 4000 blocks up to 5000 for 1000, and running is (2000 −
		// 1000) + (4000 − 3500) = 1500.
		assertTrue(texts.toString(), texts.toString().startsWith(
				"[Running time: , 1500,  , Blocked time: , 1000, Waiting time: , 0, Sleeping time: , 1500"));
		assertEquals("Thread info: sleeper", manager.threadsPanel.tid.getTitle());
	}

	/** The standalone layout has the threads view too; the preferences' start tab selects it. */
	@Test
	public void standaloneLayoutStartsOnTheTabChosenInPreferences() {
		// The saved start tab is read first, so the finally block can put it back.
		String tab = ResourceManager.getPersistentString("PREFS", "startup.tab");
		ResourceManager.setPersistentString("PREFS", "startup.dialog", "none");
		try {
			ResourceManager.setPersistentString("PREFS", "startup.tab", "thread");
			// The String[] constructor builds the standalone layout with a frame of its own, not
			// the embedded one from setUp.
			ActionManager standalone = new ActionManager(new String[0]);
			PTabbedPane tabs = StartModesTest.find(standalone.getFrame(), PTabbedPane.class).get(0);
			// Disposed before the assertion so a failure leaves no window; the tabs component can
			// still be read.
			standalone.getFrame().dispose();
			assertEquals("Threads", tabs.getTitleAt(tabs.getSelectedIndex()));
		} finally {
			// An absent start tab is restored as mem.
			ResourceManager.setPersistentString("PREFS", "startup.tab", tab == null ? "mem" : tab);
		}
	}

	@Test
	public void heapDumpBrowsesClassesInstancesReferencesAndLoaders() throws Exception {
		play(new AgentStream().heapDump());
		HeapDumpPanel heap = manager.heapPanel;
		List<String> classes = new ArrayList<String>();
		for (Object c : heap.clsTableModel.getData()) classes.add(c.toString());
		// Sorted by name: "[Ldemo.Point;" comes first because '[' sorts before 'd', and "int []"
		// comes last because 'i' sorts after 'd'.
		assertEquals(Arrays.asList("[Ldemo.Point;", "demo.Loader", "demo.Point", "demo.Shape", "int []"), classes);
		heap.clsTable.selectRows(2, 2);
		assertEquals(2, heap.instList.getModel().size());
		// superRoot's children run from java.lang.Object down the class hierarchy.
		TreeNode top = heap.superRoot.getChildAt(0);
		assertEquals("java.lang.Object > demo.Shape > demo.Point",
				top + " > " + top.getChildAt(0) + " > " + top.getChildAt(0).getChildAt(0));

		// Shape's static field, its object's outgoing references and allocation trace
		heap.clsTable.selectRows(3, 3);
		assertEquals("registry = demo.Point@700", heap.statList.getModel().elementAt(0).toString());
		// Outgoing references: selecting the static field fills the object tree with what @700
		// refers to and the allocation list with its trace, innermost frame first.
		heap.outrefRB.doClick();
		heap.statList.setSelectedIndex(0);
		assertEquals("next = demo.Point@701", heap.objRoot.getChildAt(0).getChildAt(0).toString());
		assertEquals("[demo.Main.make:7, demo.Main.main:3]", heap.allocList.getModel().getElements().toString());
		heap.inrefRB.doClick();
		// Incoming references: the second Point instance, @701, lists its referrers: @700's next
		// field, an array element and a thread's stack.
		heap.clsTable.selectRows(2, 2);
		heap.instList.setSelectedIndex(1);
		TreeNode second = heap.objRoot.getChildAt(0);
		List<String> in = new ArrayList<String>();
		for (int i = 0; i < second.getChildCount(); i++) in.add(second.getChildAt(i).toString());
		assertEquals(Arrays.asList("next of demo.Point@700", "element[1] of [Ldemo.Point;[2]@800", "Java stack of thread worker"), in);

		// from a class to the object of its loader
		heap.gotoClassLoader();
		// assertSame checks that the selected row holds the very class object at row 1 of the
		// model, demo.Loader, not an equal copy.
		assertSame(heap.clsTableModel.getData().elementAt(1), heap.clsTable.getCellValue(heap.clsTable.getSelectedRow(), 1));
		assertEquals(0x600, ((InstDumpInfo) heap.instList.getSelectedValue()).objectID);
		// the loader's class is filtered out: the selection stays
		enter(heap.clsFilter, "demo.Sh");
		heap.clsTable.selectRows(0, 0);
		heap.gotoClassLoader();
		assertEquals("demo.Shape", ((ClassDumpInfo) heap.clsTable.getCellValue(heap.clsTable.getSelectedRow(), 1)).className);
		assertEquals(-1, heap.instList.getSelectedIndex());
	}

	@Test
	public void monitorsDumpFindsDeadlocks() throws Exception {
		AgentStream s = new AgentStream();
		// name registers a string in the stream and returns the id that records use for it.
		int object = s.name("java/lang/Object");
		// main holds 0x4d and waits for 0x4e, worker the other way round
		s.rec(AgentStream.MONITOR_DUMP, 2, 30, 2, 31, 2, 2,
				(byte) 1, (byte) 0, object, 0x4d, 0, 1, 1, 1, 2, 0,
				(byte) 1, (byte) 0, object, 0x4e, 0, 2, 1, 1, 1, 0);
		play(s);
		// The console keeps everything appended so far; its length here marks where the second
		// dump's output will begin.
		String console = StartModesTest.console(manager);
		assertTrue(console, console.contains("worker, state: MONITOR WAIT\n  at demo.Main.make(Main.java:7)\n  at demo.Main.run(Main.java:9)"));
		assertTrue(console, console.contains("Deadlocked threads:\n  main\n    is waiting for  java.lang.Object@4e  owned by  worker\n"
				+ "  worker\n    is waiting for  java.lang.Object@4d  owned by  main\n"));
		// only worker waits: no deadlock
		s = new AgentStream();
		s.rec(AgentStream.MONITOR_DUMP, 2, 30, 1, 31, 2, 1, (byte) 1, (byte) 0, s.name("java/lang/Object"), 0x4d, 0, 1, 1, 1, 2, 0);
		play(s);
		// Only the text after the first dump is searched, since the console still holds the first
		// deadlock report.
		assertFalse(StartModesTest.console(manager).substring(console.length()).contains("Deadlocked"));
	}

	@Test
	public void triggersRunTheirActions() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Commands the manager sends go into a byte buffer for commands() to read back.
		manager.output = new BinOutput(new DataOutputStream(sent));
		manager.triggerPanel = new TriggerPanel(frame);
		Vector<TriggerEvent> triggers = new Vector<TriggerEvent>();
		for (String t : new String[] { "1NAdemo.Main,make", "1XCdemo.Main,*", "1NRdemo.Point,*", "0NSdemo.Main,make" }) {
			TriggerEvent trigger = new TriggerEvent();
			trigger.fromStringRepresentation(t);
			triggers.add(trigger);
		}
		manager.triggerPanel.setTriggers(triggers);
		trigger(0, "demo/Main", "make"); // begin mark; the stop is disabled
		// The begin mark resets the CPU tree to its calculating placeholder.
		assertEquals(ResourceManager.getString("Sampler.root.calculating.cpu"), manager.cpuSampler.root.getNodeData());
		assertEquals("[8]", commands(sent)); // clear the CPU samples
		trigger(1, "demo/Main", null); // end mark
		assertEquals("[8, 3, 7]", commands(sent)); // then alloc sites and CPU samples
		trigger(0, "demo/Point", null); // pause
		assertEquals("[8, 3, 7, 64]", commands(sent));
	}

	/** The agent reports the entry (0) to or exit (1) from a watched method, null for any method. */
	private void trigger(int type, String cls, String method) throws Exception {
		AgentStream s = new AgentStream();
		// A null method is sent as id 0; otherwise the method name is registered like the class.
		s.rec(AgentStream.TRIGGER_EVENT, (byte) type, s.name(cls), method == null ? 0 : s.name(method));
		play(s);
	}

	/** The command bytes in what the manager sent. */
	private static String commands(ByteArrayOutputStream sent) throws Exception {
		List<Integer> commands = new ArrayList<Integer>();
		// Each command is one unsigned byte, an int and an int length followed by that many
		// payload bytes, which are skipped; a buffer holding a single command 8 with length 0
		// gives [8].
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(sent.toByteArray()));
		while (in.available() > 0) {
			commands.add(in.readUnsignedByte());
			in.readInt();
			in.skipBytes(in.readInt());
		}
		return commands.toString();
	}
}

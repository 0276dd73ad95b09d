package com.zalnoren.jpd.profiler.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.ProfilerIniConverter;
import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.TriggerPanel;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.util.io.IniFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartDialogTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** An embedded profiler's manager, with the trigger panel that the launch dialog shows. */
	static ActionManager manager(PFrame frame) {
		ProfilerMediatorInterface host = (ProfilerMediatorInterface)Proxy.newProxyInstance(
				StartDialogTest.class.getClassLoader(), new Class[] { ProfilerMediatorInterface.class },
				(proxy, method, args) -> null);
		ActionManager manager = new ActionManager(host, frame);
		manager.triggerPanel = new TriggerPanel(frame);
		return manager;
	}

	/**
	 * A start of the profiler in a VM of its own, so that it reads profiler.ini: prints what a new
	 * launch dialog shows, then opens the profile of the argument, if any, and presses Start.
	 */
	public static class NextStart {
		public static void main(String[] args) {
			PFrame frame = new PFrame();
			StartDialog dialog = new StartDialog(manager(frame), frame);
			System.out.println(dialog.getClassName() + "|" + dialog.getClassPath() + "|"
					+ dialog.getOptionPanel().getPort());
			if (args.length > 0) {
				dialog.loadFile(args[0]);
				button(dialog, ResourceManager.getString("StartDialog.label.startbtn")).doClick();
			}
			System.exit(0);
		}

		static PButton button(Container parent, String text) {
			for (Component c : parent.getComponents()) {
				if (c instanceof PButton && text.equals(((PButton)c).getText())) return (PButton)c;
				PButton found = c instanceof Container ? button((Container)c, text) : null;
				if (found != null) return found;
			}
			return null;
		}
	}

	private String nextStart(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djpd.home=" + dir.getRoot(), NextStart.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process vm = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(vm.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(vm.waitFor(60, TimeUnit.SECONDS));
		return out.trim();
	}

	/**
	 * An old flat profiler.ini, once converted, fills the launch dialog at the next start; what Start
	 * keeps comes back at the start after.
	 */
	@Test
	public void launchSettingsComeBackAtTheNextStart() throws Exception {
		String cp = "lib" + File.pathSeparator + "classes";
		try (FileWriter w = new FileWriter(dir.newFile("profiler.ini"))) {
			w.write("class=demo.Main\nclasspath=" + cp + "\nport=6000\n");
		}
		ProfilerIniConverter.main(new String[] { dir.getRoot().getPath() });
		File profile = dir.newFile("profile.ini");
		try (FileWriter w = new FileWriter(profile)) {
			w.write("[CLASS]\nclass = demo.Other\nclasspath = other.jar\n[OPTIONS]\nport = 7000\n");
		}
		assertEquals("demo.Main|" + cp + "|6000", nextStart(profile.getPath()));
		assertEquals("demo.Other|other.jar|7000", nextStart());
	}

	/** A profile saved by the launch dialog loads back with its program, options and triggers. */
	@Test
	public void savedProfileLoadsBack() throws Exception {
		String cp = "lib" + File.pathSeparator + "classes";
		File in = dir.newFile("in.ini");
		FileWriter w = new FileWriter(in);
		w.write("[CLASS]\nclass = demo.Main\nclasspath = " + cp + "\nworkdir = work\njavaparam = -Xmx64m\n"
				+ "progparam = one two\nsourcepath = src\n[OPTIONS]\nhost =\nport = 6000\ndepth = 20\n"
				+ "mem = true\nremote = true\n[TRIGGERS]\nnumber = 2\n"
				+ "enabled.0 = true\ntype.0 = 1\nclass.0 = demo.Main\nmethod.0 = run\naction.0 = 17\n"
				+ "enabled.1 = false\ntype.1 = 0\nclass.1 = demo.Worker\naction.1 = 4\n");
		w.close();

		PFrame frame = new PFrame();
		ActionManager manager = manager(frame);
		StartDialog dialog = new StartDialog(manager, frame);
		dialog.loadFile(in.getPath());
		File out = new File(dir.getRoot(), "out.ini");
		assertTrue(dialog.saveFile(out.getPath()));
		Vector before = manager.triggerPanel.getTriggers();
		manager.triggerPanel.setTriggers(null);

		StartDialog again = new StartDialog(manager, frame);
		again.loadFile(out.getPath());
		assertEquals("out.ini", again.getProfileName());
		assertEquals("demo.Main", again.getClassName());
		assertEquals(cp, again.getClassPath());
		assertEquals("work", again.getWorkDir());
		assertEquals("-Xmx64m", again.getJavaParam());
		assertEquals("one two", again.getProgParam());
		assertEquals("src", again.getSourcePath());
		OptionPanel options = again.getOptionPanel();
		assertNull(options.getHost());
		assertEquals(6000, options.getPort());
		assertEquals(20, options.getDepth());
		assertTrue(options.isMemDisabled() && options.isRemoteMon());
		assertFalse(options.isCpuDisabled());
		assertTrue(options.getCommand().endsWith("net="));
		Vector after = manager.triggerPanel.getTriggers();
		assertEquals(2, after.size());
		for (int i = 0; i < 2; i++) {
			assertTrue(((TriggerEvent)before.elementAt(i)).equalsFull((TriggerEvent)after.elementAt(i)));
		}
		// The trigger without a method stands for every method.
		assertNull(((TriggerEvent)after.elementAt(1)).methodName);

		// Yes to saving the changed profile writes its file, with no question for another.
		again.setSourcePathOut("other");
		Thread exit = new Thread(again::shouldSave);
		exit.start();
		String text = PGUIResourceManager.getString("POptionPane.YesButton");
		PButton yes = null;
		for (int i = 0; i < 200 && yes == null; i++, Thread.sleep(50)) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) yes = NextStart.button(window, text);
			}
		}
		yes.doClick();
		exit.join(10000);
		IniFile saved = new IniFile();
		saved.load(out);
		assertEquals("other", saved.getValue("CLASS", "sourcepath"));
	}

	/** Shows the dialog modally on a thread of its own, which ends when the dialog closes. */
	static Thread show(StartDialog dialog) throws InterruptedException {
		Thread launch = new Thread(() -> dialog.showDialog(true));
		launch.start();
		for (int i = 0; i < 200 && !dialog.isVisible(); i++) Thread.sleep(50);
		return launch;
	}

	/** Save… then Cancel keeps what was saved, with nothing left to save at Exit. */
	@Test
	public void savedProfileStaysAfterCancel() throws Exception {
		PFrame frame = new PFrame();
		StartDialog dialog = new StartDialog(manager(frame), frame);
		Thread launch = show(dialog);
		dialog.setSourcePathOut("src");
		assertTrue(dialog.saveFile(new File(dir.getRoot(), "a.ini").getPath()));
		NextStart.button(dialog, "Cancel").doClick();
		launch.join(10000);
		assertEquals("src", dialog.getSourcePath());
		assertFalse(dialog.shouldSave());
	}

	static Component first(Container parent, Class<?> type) {
		for (Component c : parent.getComponents()) {
			Component found = type.isInstance(c) ? c : c instanceof Container ? first((Container)c, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** A port typed into its field counts at OK, although the field has not lost the focus. */
	@Test
	public void typedPortCountsAtOK() throws Exception {
		PFrame frame = new PFrame();
		StartDialog dialog = new StartDialog(manager(frame), frame);
		Thread launch = show(dialog);
		PTextField port = (PTextField)first((Container)first(dialog.getOptionPanel(), PScrollNumberField.class),
				PTextField.class);
		EventQueue.invokeAndWait(() -> ((PTabbedPane)first(dialog, PTabbedPane.class)).setSelectedIndex(2));
		for (int i = 0; i < 200 && !port.hasFocus(); i++, Thread.sleep(50)) {
			EventQueue.invokeAndWait(port::requestFocus);
		}
		// typed, not set: setText would give the field its value at once
		EventQueue.invokeAndWait(() -> {
			port.setText("");
			for (char c : "5303".toCharArray()) {
				port.dispatchEvent(new KeyEvent(port, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			}
		});
		NextStart.button(dialog, "OK").doClick();
		launch.join(10000);
		assertEquals(5303, dialog.getOptionPanel().getPort());
		assertEquals("5303", ResourceManager.getPersistentString("OPTIONS", "port"));
	}
}

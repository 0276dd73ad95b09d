package com.zalnoren.jpd.profiler.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.ProfilerMediatorInterface;
import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.TriggerPanel;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.pgui.PFrame;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartDialogTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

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
		ProfilerMediatorInterface host = (ProfilerMediatorInterface)Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { ProfilerMediatorInterface.class },
				(proxy, method, args) -> null);
		ActionManager manager = new ActionManager(host, frame);
		manager.triggerPanel = new TriggerPanel(frame);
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
	}
}

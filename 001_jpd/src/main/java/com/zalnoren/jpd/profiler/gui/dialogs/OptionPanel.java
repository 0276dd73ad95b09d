package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.util.io.IniFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Launch options: what is profiled, where the agent connects, the agent option string and the
 * stack depth. A profile keeps them in its OPTIONS section, and so does profiler.ini for the next
 * start.
 */
public class OptionPanel extends PPanel {

	private static final String PROF_SECTION = "OPTIONS";
	private static final String DEF_HOST = "localhost";
	private static final int DEF_PORT = 5115;
	/**
	 * The launch appends the agent address (host:port) to this string, so it ends in "net=".
	 */
	private static final String DEF_COMMAND =
		"-Xrunprof:format=b,heap=sites,cpu=samples,cutoff=0.0001,lineno=y,thread=y,doe=n,net=";

	private PTextField hostTxt;
	private PScrollNumberField portTxt;
	private PTextField commandTxt;
	private PScrollNumberField depthTxt;
	private PCheckBox memChk;
	private PCheckBox cpuChk;
	private PCheckBox autoCpuChk;
	private PCheckBox vmChk;
	private PCheckBox threadChk;
	private PCheckBox remoteChk;

	public OptionPanel() {
		super(new BorderLayout());
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		panel.add(createLabel("host"));
		panel.add(hostTxt = new PTextField(50));
		panel.add(createLabel("port"));
		PPanel flow = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Ports are limited to 1..65535.
		flow.add(portTxt = createNumberField(5, 65535));
		panel.add(flow);
		panel.add(createLabel("command"));
		panel.add(commandTxt = new PTextField(50));
		add(panel, BorderLayout.NORTH);

		panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		panel.add(memChk = createCheckBox("memchk"));
		panel.add(cpuChk = createCheckBox("cpuchk"));
		panel.add(autoCpuChk = createCheckBox("autocpuchk"));
		panel.add(vmChk = createCheckBox("vmchk"));
		panel.add(threadChk = createCheckBox("threadchk"));
		panel.add(remoteChk = createCheckBox("remotechk"));
		flow = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		flow.add(createLabel("depth"));
		// Depth is limited to 1..256.
		flow.add(depthTxt = createNumberField(3, 256));
		panel.add(flow);
		add(panel, BorderLayout.CENTER);

		// A new panel shows the options kept in profiler.ini, or the defaults.
		load(null);
	}

	private PLabel createLabel(String name) {
		return new PLabel(ResourceManager.getString("OptionPanel.label." + name));
	}

	private PScrollNumberField createNumberField(int columns, int max) {
		PScrollNumberField field = new PScrollNumberField(columns);
		field.setMinimum(1);
		field.setMaximum(max);
		return field;
	}

	private PCheckBox createCheckBox(String name) {
		PCheckBox chk = new PCheckBox(ResourceManager.getString("OptionPanel.label." + name));
		String mnem = ResourceManager.getString("OptionPanel.mnem." + name);
		// Only the first character is used; a missing key leaves no mnemonic.
		if (mnem != null) {
			chk.setMnemonic(mnem.charAt(0));
		}
		return chk;
	}

	public boolean isMemDisabled() {
		return memChk.isSelected();
	}

	public boolean isCpuDisabled() {
		return cpuChk.isSelected();
	}

	public boolean isAutoCpu() {
		return autoCpuChk.isSelected();
	}

	public boolean isVMDisabled() {
		return vmChk.isSelected();
	}

	public boolean isThreadsDisabled() {
		return threadChk.isSelected();
	}

	/**
	 * With remote monitoring the VM is launched with the agent options, but the profiler does not
	 * listen for it.
	 */
	public boolean isRemoteMon() {
		return remoteChk.isSelected();
	}

	/**
	 * @return the host the agent connects to, or null when the field is empty (port only)
	 */
	public String getHost() {
		String host = hostTxt.getText();
		return host.length() == 0 ? null : host;
	}

	public int getPort() {
		return portTxt.getValue();
	}

	public String getCommand() {
		return commandTxt.getText();
	}

	public int getDepth() {
		return depthTxt.getValue();
	}

	// //////////////////////////////////////////////////////
	// Persistency functionality
	// //////////////////////////////////////////////////////
	/**
	 * Sets the fields from the OPTIONS section of a profile, or of profiler.ini when ini is null;
	 * missing keys give the defaults.
	 */
	public void load(IniFile ini) {
		hostTxt.setText(getValue(ini, "host", DEF_HOST));
		portTxt.setValue(getInt(ini, "port", DEF_PORT));
		commandTxt.setText(getValue(ini, "profcmd", DEF_COMMAND));
		depthTxt.setValue(getInt(ini, "depth", ActionManager.DEFAULT_DEPTH));
		memChk.setSelected(getBoolean(ini, "mem", false));
		cpuChk.setSelected(getBoolean(ini, "cpu", false));
		autoCpuChk.setSelected(getBoolean(ini, "autocpu", false));
		vmChk.setSelected(getBoolean(ini, "vminfo", false));
		// Thread info defaults to disabled, as in the listen dialog.
		threadChk.setSelected(getBoolean(ini, "threadinfo", true));
		remoteChk.setSelected(getBoolean(ini, "remote", false));
	}

	/**
	 * Puts the fields into a profile, or into profiler.ini when ini is null.
	 */
	public void save(IniFile ini) {
		// Text typed into a number field counts even while the field still has the focus.
		portTxt.validateValue();
		depthTxt.validateValue();
		setValue(ini, "host", hostTxt.getText());
		setValue(ini, "port", Integer.toString(getPort()));
		setValue(ini, "profcmd", getCommand());
		setValue(ini, "depth", Integer.toString(getDepth()));
		setValue(ini, "mem", String.valueOf(isMemDisabled()));
		setValue(ini, "cpu", String.valueOf(isCpuDisabled()));
		setValue(ini, "autocpu", String.valueOf(isAutoCpu()));
		setValue(ini, "vminfo", String.valueOf(isVMDisabled()));
		setValue(ini, "threadinfo", String.valueOf(isThreadsDisabled()));
		setValue(ini, "remote", String.valueOf(isRemoteMon()));
	}

	private static void setValue(IniFile ini, String key, String value) {
		if (ini != null) {
			ini.setValue(PROF_SECTION, key, value);
		} else {
			ResourceManager.setPersistentString(PROF_SECTION, key, value);
		}
	}

	private static String getValue(IniFile ini, String key, String def) {
		String s = ini != null ? ini.getValue(PROF_SECTION, key)
			: ResourceManager.getPersistentString(PROF_SECTION, key);
		return s != null ? s : def;
	}

	private static int getInt(IniFile ini, String key, int def) {
		try {
			return ResourceManager.parseInt(getValue(ini, key, null));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean getBoolean(IniFile ini, String key, boolean def) {
		return ResourceManager.convertBoolean(getValue(ini, key, null), def);
	}
}

/*
 * Modal settings dialog for starting a profiling session, either by listening on a port or by
 * attaching to a host. The dialog reads and writes the settings in the OPTIONS section through
 * ResourceManager. showDialog rebuilds the form for the chosen mode, and setVisible(true) resets
 * the result to cancel and loads the stored values. Start and OK save before hiding, while Cancel
 * reloads and disposes; the code picked is returned once setVisible returns. The static getters
 * read stored values, not the checkboxes, so they reflect only the last save.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ListenDialog extends CButtonsDialog implements ActionListener {

	// Start the profiling
	public static final int RETURN_START = 0;
	// Settings saved without starting
	public static final int RETURN_OK = 1;
	// Do nothing
	public static final int RETURN_CANCEL = 2;

	private static final int DEF_PORT = 5115;
	private static final int DEF_DEPTH = 10;
	private static final String PROF_SECTION = "OPTIONS";
	private static final String titleListen = ResourceManager
			.getString("ListenDialog.title");
	private static final String titleAttach = ResourceManager
			.getString("ListenDialog.title.attach");
	private static final String srcpathTitle = ResourceManager
			.getString("ListenDialog.title.srcpath");

	private PFrame frame;
	private PathDialog pathDialog;

	private PLabel hostLbl;
	private PLabel portLbl;
	private PLabel depthLbl;
	private PLabel srcpathLbl;
	private PTextField hostTxt;
	private PScrollNumberField portTxt;
	private PScrollNumberField depthTxt;
	private PTextField srcpathTxt;
	private PButton srcpathBtn;
	private PCheckBox memChk;
	private PCheckBox cpuChk;
	private PCheckBox autoCpuChk;
	private PCheckBox vmChk;
	private PCheckBox threadChk;

	private PButton startBtn;
	private PButton okBtn;
	private PButton cancelBtn;

	/**
	 * Result code for showDialog; it is set to RETURN_CANCEL on each show and then overwritten by
	 * the button handler that closes the dialog.
	 */
	private int returned;
	/**
	 * Decides whether a host field exists, which title, Start label and help topic are used, and
	 * whether save writes the host.
	 */
	private boolean isAttach;

	public ListenDialog(PFrame frame) {
		// isAttach is still false here, so this first form has no host field; showDialog builds
		// the form again for the real mode.
		super(frame, titleListen, true);
		hostLbl = new PLabel(ResourceManager.getString("ListenDialog.label.host"));
		portLbl = new PLabel(ResourceManager.getString("ListenDialog.label.port"));
		depthLbl = new PLabel(ResourceManager.getString("ListenDialog.label.depth"));
		srcpathLbl = new PLabel(ResourceManager.getString("ListenDialog.label.srcpath"));

		this.frame = frame;
		// Create main panel
		setBasePanel(createMainPanel());
		// Create dialog buttons
		createButtons();
		// Add Help button
		addHelpButton();
		// Define default button
		getRootPane().setDefaultButton(startBtn);

		pack();
		setLocationRelativeTo(frame);
	}

	// //////////////////////////////////////////////////////
	// User Interface related methods/classes
	// //////////////////////////////////////////////////////
	private PPanel createMainPanel() {
		PPanel mainPanel = new PPanel(new BorderLayout());
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());

		// Host Label and TextField
		if (isAttach) {
			panel.add(hostLbl);
			hostTxt = createTextField(50);
			panel.add(hostTxt);
		}

		panel.add(portLbl);
		PPanel flow = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Each call makes new port, path, depth and checkbox components, so load must run after
		// the rebuild or the values would land in discarded widgets.
		portTxt = new PScrollNumberField(5);
		portTxt.setMinimum(1);
		portTxt.setMaximum(65535);
		portTxt.setValue(DEF_PORT);
		flow.add(portTxt);
		panel.add(flow);

		panel.add(srcpathLbl);
		PPanel box = new PPanel(new BorderLayout(5, 5));
		srcpathTxt = createTextField(50);
		box.add(srcpathTxt, BorderLayout.CENTER);
		srcpathBtn = createButton("srcpathbtn");
		box.add(srcpathBtn, BorderLayout.EAST);

		// Match the button height to the text field height
		Dimension d = srcpathBtn.getPreferredSize();
		// Only the height is copied, so the button keeps its own width.
		d.height = srcpathTxt.getPreferredSize().height;
		srcpathBtn.setPreferredSize(d);

		panel.add(box);
		mainPanel.add(panel, BorderLayout.NORTH);

		panel = createEnablePanel();
		mainPanel.add(panel, BorderLayout.CENTER);

		return mainPanel;
	}

	private PPanel createEnablePanel() {
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		memChk = createCheckBox("memchk", false);
		panel.add(memChk);
		cpuChk = createCheckBox("cpuchk", false);
		panel.add(cpuChk);
		autoCpuChk = createCheckBox("autocpuchk", false);
		panel.add(autoCpuChk);
		vmChk = createCheckBox("vmchk", false);
		panel.add(vmChk);
		threadChk = createCheckBox("threadchk", false);
		panel.add(threadChk);

		PPanel box = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		box.add(depthLbl);
		// Depth is limited to 1..256, and the port above to 1..65535.
		depthTxt = new PScrollNumberField(3);
		depthTxt.setMinimum(1);
		depthTxt.setMaximum(256);
		depthTxt.setValue(DEF_DEPTH);
		box.add(depthTxt);
		panel.add(box);
		return panel;
	}

	private void createButtons() {
		startBtn = createButton("listenbtn");
		addButton(startBtn);
		okBtn = createButton("okbtn");
		addButton(okBtn);
		cancelBtn = createButton("cancelbtn");
		addButton(cancelBtn);
	}

	/**
	 * OK and Cancel come from the base dialog's factories; other buttons take their label and
	 * optional icon from keys built from the name, and every button reports to this dialog's
	 * actionPerformed.
	 */
	private PButton createButton(String name) {
		PButton btn;
		if (name.equals("okbtn")) {
			btn = createOKButton();
		} else if (name.equals("cancelbtn")) {
			btn = createCancelButton();
		} else {
			btn = new PButton(ResourceManager.getString("ListenDialog.label."
					+ name));
			Icon icon = VisualManager.getIcon("ListenDialog.icon." + name);
			if (icon != null) {
				btn.setIcon(icon);
			}
		}

		btn.addActionListener(this);
		return btn;
	}

	private PCheckBox createCheckBox(String name, boolean state) {
		PCheckBox chk = new PCheckBox(ResourceManager
				.getString("ListenDialog.label." + name));
		String mnem = ResourceManager.getString("ListenDialog.mnem." + name);
		if (mnem != null) {
			// The mnemonic is the first character of the resource string and is skipped when no
			// string is found.
			chk.setMnemonic(mnem.charAt(0));
		}
		chk.setSelected(state);
		return chk;
	}

	private PTextField createTextField(int length) {
		PTextField txt = new PTextField(length);
		// Text fields report here too, but actionPerformed matches none of them, so their events
		// go on to the superclass.
		txt.addActionListener(this);
		return txt;
	}

	public int showDialog(boolean attach, boolean enableStart) {
		isAttach = attach;
		setTitle(isAttach ? titleAttach : titleListen);
		// The panel is rebuilt before setVisible, whose load fills the new fields.
		setBasePanel(createMainPanel());
		String text;
		Icon icon;
		if (isAttach) {
			text = ResourceManager.getString("ListenDialog.label.attachbtn");
			icon = VisualManager.getIcon("ListenDialog.icon.attachbtn");
		} else {
			text = ResourceManager.getString("ListenDialog.label.listenbtn");
			icon = VisualManager.getIcon("ListenDialog.icon.listenbtn");
		}

		startBtn.setText(text);
		if (icon != null) {
			startBtn.setIcon(icon);
		}
		startEnabled(enableStart);
		pack();
		setVisible(true);
		// This reads returned right after setVisible(true), so it depends on that call blocking
		// until a button closes the dialog.
		return returned;
	}

	public void startEnabled(boolean enable) {
		startBtn.setEnabled(enable);
	}

	public void setVisible(boolean show) {
		if (show) {
			// The result defaults to cancel, so closing the window any other way reports
			// RETURN_CANCEL.
			returned = RETURN_CANCEL;
			load();
		}
		super.setVisible(show);
	}

	public String getHost() {
		if (hostTxt == null) {
			return "";
		}
		return hostTxt.getText();
	}

	public int getPort() {
		return portTxt.getValue();
	}

	public int getDepth() {
		return depthTxt.getValue();
	}

	public String getSourcePath() {
		return srcpathTxt.getText();
	}

	/**
	 * Reads the stored "mem" flag, which is the value memChk held at the last Start or OK.
	 */
	public static boolean isMemDisabled() {
		return ResourceManager.getPersistentBoolean(PROF_SECTION, "mem", false);
	}

	public static boolean isCpuDisabled() {
		return ResourceManager.getPersistentBoolean(PROF_SECTION, "cpu", false);
	}

	public static boolean isAutoCpu() {
		return ResourceManager.getPersistentBoolean(PROF_SECTION, "autocpu",
				false);
	}

	public static boolean isVMDisabled() {
		return ResourceManager.getPersistentBoolean(PROF_SECTION, "vminfo",
				false);
	}

	/**
	 * Unlike the static getters above, this one reads the live checkbox.
	 */
	public boolean isThreadsDisabled() {
		return threadChk.isSelected();
	}

	public void setHost(String val) {
		if (hostTxt != null) {
			hostTxt.setText(val);
		}
	}

	public void setPort(int val) {
		// The value goes in as text rather than through setValue.
		portTxt.setText(Integer.toString(val));
	}

	public void setDepth(int val) {
		depthTxt.setText(Integer.toString(val));
	}

	public void setSourcePath(String val) {
		srcpathTxt.setText(val);
	}

	public void setMemDisabled(boolean val) {
		memChk.setSelected(val);
	}

	public void setCpuDisabled(boolean val) {
		cpuChk.setSelected(val);
	}

	public void setAutoCpu(boolean val) {
		autoCpuChk.setSelected(val);
	}

	public void setVMDisabled(boolean val) {
		vmChk.setSelected(val);
	}

	public void setThreadsDisabled(boolean val) {
		threadChk.setSelected(val);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == startBtn) {
			actionStart();
		} else if (source == okBtn) {
			okButton_actionPerformed();
		} else if (source == cancelBtn) {
			cancelButton_actionPerformed();
		} else if (source == srcpathBtn) {
			actionSrcPath();
		} else {
			super.actionPerformed(e);
		}
	}

	private void actionStart() {
		returned = RETURN_START;
		save();
		setVisible(false);
	}

	/**
	 * Enter acts as Start, only when Start is enabled.
	 */
	protected void performEnterAction(KeyEvent e) {
		if (startBtn.isEnabled()) {
			actionStart();
		}
	}

	protected void okButton_actionPerformed() {
		returned = RETURN_OK;
		save();
		setVisible(false);
	}

	protected void cancelButton_actionPerformed() {
		// Reloading the stored values throws away unsaved edits, so the next show starts from what
		// was last saved.
		returned = RETURN_CANCEL;
		load();
		dispose();
	}

	private void actionSrcPath() {
		// The path dialog is created lazily and reused; only a result of 0 copies its path into
		// the field.
		if (pathDialog == null) {
			pathDialog = new PathDialog(frame);
		}
		if (pathDialog.showDialog(srcpathTitle, srcpathTxt.getText(), null,
				null) == 0) {
			srcpathTxt.setText(pathDialog.getPath());
		}
	}

	// //////////////////////////////////////////////////////
	// Help related methods
	// //////////////////////////////////////////////////////
	public void doHelp() {
		// The help topic follows the current mode.
		HelpManager.showHelp(isAttach ? "profiler.gui.dialogs.AttachDialog"
				: "profiler.gui.dialogs.ListenDialog");
	}

	// //////////////////////////////////////////////////////
	// Persistency functionality
	// //////////////////////////////////////////////////////
	public void load() {
		// In listen mode setHost ignores the stored host because no field exists.
		setHost(ResourceManager.getPersistentString(PROF_SECTION,
				"listen.host"));
		setPort(ResourceManager.getPersistentInt(PROF_SECTION, "listen.port",
				DEF_PORT));
		setDepth(ResourceManager.getPersistentInt(PROF_SECTION, "listen.depth",
				DEF_DEPTH));
		setSourcePath(ResourceManager.getPersistentString(PROF_SECTION,
				"listen.sourcepath"));
		setMemDisabled(ResourceManager.getPersistentBoolean(PROF_SECTION, "mem",
				false));
		setCpuDisabled(ResourceManager.getPersistentBoolean(PROF_SECTION, "cpu",
				false));
		setAutoCpu(ResourceManager.getPersistentBoolean(PROF_SECTION, "autocpu",
				false));
		setVMDisabled(ResourceManager.getPersistentBoolean(PROF_SECTION,
				"vminfo", false));
		// Thread info is the only flag whose default is true; the rest default to false.
		setThreadsDisabled(ResourceManager.getPersistentBoolean(PROF_SECTION,
				"threadinfo", true));
	}

	public void save() {
		// The host is written only in attach mode, so a listen session keeps the host saved by an
		// earlier attach.
		if (isAttach) {
			ResourceManager.setPersistentString(PROF_SECTION, "listen.host",
					getHost());
		}
		ResourceManager.setPersistentInt(PROF_SECTION, "listen.port", getPort());
		ResourceManager.setPersistentInt(PROF_SECTION, "listen.depth",
				getDepth());
		ResourceManager.setPersistentString(PROF_SECTION, "listen.sourcepath",
				getSourcePath());
		ResourceManager.setPersistentBoolean(PROF_SECTION, "mem", memChk.isSelected());
		ResourceManager.setPersistentBoolean(PROF_SECTION, "cpu", cpuChk.isSelected());
		ResourceManager
				.setPersistentBoolean(PROF_SECTION, "autocpu", autoCpuChk.isSelected());
		ResourceManager
				.setPersistentBoolean(PROF_SECTION, "vminfo", vmChk.isSelected());
		ResourceManager.setPersistentBoolean(PROF_SECTION, "threadinfo",
				threadChk.isSelected());
		try {
			// Any exception from writing the settings is ignored, so the dialog still closes and
			// reports its result.
			ResourceManager.save();
		} catch (Exception ex) {
		}
	}
}

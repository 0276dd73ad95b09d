package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.io.IniSection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Modal launch dialog: the program to profile (main class or jar, class path, work directory,
 * parameters, source path), the VM, the options and the triggers. The settings are a profile,
 * which can be opened from and saved to a file (CLASS, OPTIONS and TRIGGERS sections). The
 * program and the options of the last launch are kept in the CLASS and OPTIONS sections of
 * profiler.ini, and a new dialog starts with them. showDialog returns one of the RETURN_ codes.
 */
public class StartDialog extends CButtonsDialog implements ActionListener {

	// Start the profiling
	public static final int RETURN_START = 0;
	// Settings kept without starting
	public static final int RETURN_OK = 1;
	// Do nothing
	public static final int RETURN_CANCEL = 2;

	private static final String CLASS_SECTION = "CLASS";
	private static final String ARCHIVE_FILTER = "Jar Files, Zip Files (*.jar, *.zip)";
	private static final String ARCHIVE_EXT = "jar,zip";

	private ActionManager actionMng;
	private PFrame frame;
	private PathDialog pathDialog;
	private VMUsePanel vmPanel;
	private OptionPanel optPanel;

	private PTextField classTxt;
	private PTextField cpTxt;
	private PTextField workdirTxt;
	private PTextField javaparamTxt;
	private PTextField progparamTxt;
	private PTextField srcpathTxt;
	private PButton classBtn;
	private PButton cpBtn;
	private PButton workdirBtn;
	private PButton srcpathBtn;

	private PButton startBtn;
	private PButton okBtn;
	private PButton cancelBtn;
	private PButton openBtn;
	private PButton saveBtn;

	private int returned;
	// File of the profile, null until one is opened or saved
	private String profilePath;
	// The profile as last opened or saved; the settings differ from it when changed
	private IniFile saved;
	// The settings when the dialog was shown, restored on cancel
	private IniFile shown;

	public StartDialog(ActionManager actionMng, PFrame frame) {
		super(frame, ResourceManager.getString("StartDialog.title"), true);
		this.actionMng = actionMng;
		this.frame = frame;
		vmPanel = new VMUsePanel(frame);
		optPanel = new OptionPanel();

		PTabbedPane tabPanel = new PTabbedPane();
		tabPanel.addTab(ResourceManager.getString("StartDialog.tabProgram"), createProgramPanel());
		tabPanel.addTab(ResourceManager.getString("StartDialog.tabVM"), vmPanel);
		tabPanel.addTab(ResourceManager.getString("StartDialog.tabOptions"), optPanel);
		tabPanel.addTab(ResourceManager.getString("StartDialog.tabTriggers"), actionMng.triggerPanel);
		setBasePanel(tabPanel);

		addButton(startBtn = createButton("startbtn"));
		addButton(okBtn = createOKButton());
		okBtn.addActionListener(this);
		addButton(cancelBtn = createCancelButton());
		cancelBtn.addActionListener(this);
		addButton(openBtn = createButton("openbtn"));
		addButton(saveBtn = createButton("savebtn"));
		addHelpButton();
		getRootPane().setDefaultButton(startBtn);

		// A new dialog holds an unsaved profile with the settings kept in profiler.ini.
		load(null);
		saved = new IniFile();
		store(saved);
		pack();
		setLocationRelativeTo(frame);
	}

	// //////////////////////////////////////////////////////
	// User Interface related methods/classes
	// //////////////////////////////////////////////////////
	private PPanel createProgramPanel() {
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		classBtn = createButton("classbtn");
		panel.add(createLabel("class"));
		panel.add(createRow(classTxt = new PTextField(50), classBtn));
		cpBtn = createButton("cpbtn");
		panel.add(createLabel("classpath"));
		panel.add(createRow(cpTxt = new PTextField(50), cpBtn));
		workdirBtn = createButton("workdirbtn");
		panel.add(createLabel("workdir"));
		panel.add(createRow(workdirTxt = new PTextField(50), workdirBtn));
		panel.add(createLabel("javaparam"));
		panel.add(javaparamTxt = new PTextField(50));
		panel.add(createLabel("progparam"));
		panel.add(progparamTxt = new PTextField(50));
		srcpathBtn = createButton("srcpathbtn");
		panel.add(createLabel("srcpath"));
		panel.add(createRow(srcpathTxt = new PTextField(50), srcpathBtn));
		return panel;
	}

	private PLabel createLabel(String name) {
		return new PLabel(ResourceManager.getString("StartDialog.label." + name));
	}

	private PPanel createRow(PTextField txt, PButton btn) {
		PPanel box = new PPanel(new BorderLayout(5, 5));
		box.add(txt, BorderLayout.CENTER);
		box.add(btn, BorderLayout.EAST);
		return box;
	}

	private PButton createButton(String name) {
		// The label comes from StartDialog.label.<name>; the icon is optional.
		PButton btn = new PButton(ResourceManager.getString("StartDialog.label." + name));
		Icon icon = VisualManager.getIcon("StartDialog.icon." + name);
		if (icon != null) {
			btn.setIcon(icon);
		}
		btn.addActionListener(this);
		return btn;
	}

	public int showDialog(boolean enableStart) {
		startEnabled(enableStart);
		// Returns once the dialog is hidden; the result is whatever a button handler set.
		setVisible(true);
		return returned;
	}

	public void startEnabled(boolean enable) {
		startBtn.setEnabled(enable);
	}

	public void setVisible(boolean show) {
		if (show) {
			// Closing without a button counts as cancel.
			returned = RETURN_CANCEL;
			vmPanel.load();
			actionMng.triggerPanel.backup();
			shown = new IniFile();
			store(shown);
		} else if (returned == RETURN_CANCEL && isVisible()) {
			// Cancel drops the edits made since the dialog was shown.
			load(shown);
			actionMng.triggerPanel.reload();
			vmPanel.load();
		}
		super.setVisible(show);
	}

	public OptionPanel getOptionPanel() {
		return optPanel;
	}

	public VMUsePanel getVMUsePanel() {
		return vmPanel;
	}

	/**
	 * @return the path of the selected VM, or null if none is selected
	 */
	public String getJDKPath() {
		return vmPanel.getVMPath();
	}

	public int getJavaVersion() {
		return vmPanel.getJavaVersion();
	}

	/**
	 * @return the main class, or the path of a jar to run with -jar
	 */
	public String getClassName() {
		return classTxt.getText();
	}

	public String getClassPath() {
		return cpTxt.getText();
	}

	public String getWorkDir() {
		return workdirTxt.getText();
	}

	public String getJavaParam() {
		return javaparamTxt.getText();
	}

	public String getProgParam() {
		return progparamTxt.getText();
	}

	public String getSourcePath() {
		return srcpathTxt.getText();
	}

	/**
	 * Sets the source path from outside the dialog, e.g. a directory found while showing a source.
	 */
	public void setSourcePathOut(String path) {
		srcpathTxt.setText(path);
	}

	/**
	 * @return the file name of the profile, or the "no profile" text while it has no file
	 */
	public String getProfileName() {
		return profilePath == null ? ResourceManager.getString("StartDialog.label.noprofile")
			: new File(profilePath).getName();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == startBtn) {
			close(RETURN_START);
		} else if (source == okBtn) {
			close(RETURN_OK);
		} else if (source == cancelBtn) {
			setVisible(false);
		} else if (source == openBtn) {
			actionOpen();
		} else if (source == saveBtn) {
			actionSave();
		} else if (source == classBtn) {
			actionClass();
		} else if (source == cpBtn) {
			actionPath(cpTxt, "StartDialog.title.classpath");
		} else if (source == workdirBtn) {
			actionWorkDir();
		} else if (source == srcpathBtn) {
			actionPath(srcpathTxt, "StartDialog.title.srcpath");
		} else {
			super.actionPerformed(e);
		}
	}

	private void close(int value) {
		returned = value;
		// The settings of this launch and the VM list are kept in profiler.ini, which vmPanel.save
		// writes; the triggers stay in the dialog.
		store(null);
		vmPanel.save();
		setVisible(false);
	}

	/**
	 * A class file gives its class name, and the directory its package starts in joins the class
	 * path; a jar is run as it is.
	 */
	private void actionClass() {
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		fc.removeFileFilter(0);
		fc.addFileFilter("Class Files, Jar Files (*.class, *.jar)", "class,jar");
		String[] files = fc.showFileDialog(ResourceManager.getString("StartDialog.title.class"),
				PFileChooser.LAST_DIR, false, true);
		if (files == null) {
			return;
		}
		if (!files[0].endsWith(".class")) {
			classTxt.setText(files[0]);
			return;
		}
		HelpClassLoader loader = new HelpClassLoader();
		if (loader.resolveClassName(files[0]) != null) {
			classTxt.setText(loader.getClassName());
			String sep = ActionManager.PATH_SPRT;
			String cp = cpTxt.getText();
			String dir = loader.getDirPath().replace('/', File.separatorChar);
			if (cp.length() == 0) {
				cpTxt.setText(dir);
			} else if ((sep + cp + sep).indexOf(sep + dir + sep) == -1) {
				cpTxt.setText(cp + sep + dir);
			}
		}
	}

	private void actionPath(PTextField txt, String titleKey) {
		if (pathDialog == null) {
			pathDialog = new PathDialog(frame);
		}
		// The field changes only when the path dialog returns OK.
		if (pathDialog.showDialog(ResourceManager.getString(titleKey), txt.getText(),
				ARCHIVE_FILTER, ARCHIVE_EXT) == PathDialog.RETURN_OK) {
			txt.setText(pathDialog.getPath());
		}
	}

	private void actionWorkDir() {
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String[] dir = fc.showDirDialog(ResourceManager.getString("StartDialog.title.workdir"),
				PFileChooser.LAST_DIR, false);
		if (dir != null) {
			workdirTxt.setText(dir[0]);
		}
	}

	private void actionOpen() {
		if (shouldSave()) {
			return;
		}
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String[] files = fc.showFileDialog(ResourceManager.getString("StartDialog.title.open"),
				PFileChooser.LAST_DIR, false, true);
		if (files != null) {
			loadFile(files[0]);
		}
	}

	/**
	 * Asks for a file and saves the profile into it.
	 * 
	 * @return false if no file was chosen or the save failed
	 */
	private boolean actionSave() {
		PFileChooser fc = PFileChooser.getInstance(frame);
		fc.reinit();
		String[] files = fc.showFileDialog(ResourceManager.getString("StartDialog.title.save"),
				PFileChooser.LAST_DIR, false);
		return files != null && saveFile(files[0]);
	}

	// //////////////////////////////////////////////////////
	// Help related methods
	// //////////////////////////////////////////////////////
	public void doHelp() {
		HelpManager.showHelp("profiler.gui.dialogs.StartDialog");
	}

	// //////////////////////////////////////////////////////
	// Persistency functionality
	// //////////////////////////////////////////////////////
	/**
	 * Opens a profile file; a file that cannot be read leaves the settings as they are.
	 */
	public void loadFile(String path) {
		IniFile ini = new IniFile();
		try {
			ini.load(new File(path));
		} catch (IOException ex) {
			POptionPane.showMessageDialog(frame, ResourceManager.getString("StartDialog.msg.loaderror")
					+ path, ResourceManager.getString("StartDialog.title.error"), POptionPane.ERROR_MESSAGE);
			return;
		}
		load(ini);
		actionMng.triggerPanel.load(ini);
		// The settings as loaded, with the defaults of missing keys, are the unchanged state.
		store(ini);
		saved = ini;
		profilePath = path;
		// An opened profile is kept even if the dialog is then cancelled.
		shown = ini;
		actionMng.triggerPanel.backup();
	}

	/**
	 * Saves the profile into a file, which becomes the profile's file.
	 * 
	 * @return false if the file cannot be written
	 */
	boolean saveFile(String path) {
		IniFile ini = new IniFile();
		store(ini);
		actionMng.triggerPanel.save(ini);
		try {
			ini.save(new File(path));
		} catch (IOException ex) {
			POptionPane.showMessageDialog(frame, ResourceManager.getString("StartDialog.msg.saveerror")
					+ path, ResourceManager.getString("StartDialog.title.error"), POptionPane.ERROR_MESSAGE);
			return false;
		}
		saved = ini;
		profilePath = path;
		// A saved profile is kept even if the dialog is then cancelled.
		shown = ini;
		actionMng.triggerPanel.backup();
		return true;
	}

	/**
	 * Offers to save a changed profile.
	 * 
	 * @return true if the user cancels, or the chosen save did not happen
	 */
	public boolean shouldSave() {
		if (!isChanged()) {
			return false;
		}
		int answer = POptionPane.showConfirmDialog(frame,
				ResourceManager.getString("StartDialog.msg.savechanges") + getProfileName() + "?",
				ResourceManager.getString("StartDialog.title.savechanges"),
				POptionPane.YES_NO_CANCEL_OPTION);
		if (answer == POptionPane.YES_OPTION) {
			// An opened or saved profile goes back to its file; only a new one asks for a name.
			return !(profilePath != null ? saveFile(profilePath) : actionSave());
		}
		return answer != POptionPane.NO_OPTION;
	}

	private boolean isChanged() {
		IniFile ini = new IniFile();
		store(ini);
		for (int i = 0; i < ini.getSectionCount(); i++) {
			IniSection sect = ini.getSection(i);
			for (int k = 0; k < sect.getKeyCount(); k++) {
				if (!sect.getValue(k).equals(saved.getValue(sect.getName(), sect.getKey(k)))) {
					return true;
				}
			}
		}
		return actionMng.triggerPanel.isChanged(saved);
	}

	/**
	 * Sets the program fields and the options from a profile, or from profiler.ini when ini is
	 * null; the triggers are loaded apart.
	 */
	private void load(IniFile ini) {
		classTxt.setText(getValue(ini, "class"));
		workdirTxt.setText(getValue(ini, "workdir"));
		javaparamTxt.setText(getValue(ini, "javaparam"));
		progparamTxt.setText(getValue(ini, "progparam"));
		cpTxt.setText(getValue(ini, "classpath"));
		srcpathTxt.setText(getValue(ini, "sourcepath"));
		optPanel.load(ini);
	}

	/**
	 * Puts the program fields and the options into a profile, or into profiler.ini when ini is null.
	 */
	private void store(IniFile ini) {
		setValue(ini, "class", getClassName());
		setValue(ini, "workdir", getWorkDir());
		setValue(ini, "javaparam", getJavaParam());
		setValue(ini, "progparam", getProgParam());
		setValue(ini, "classpath", getClassPath());
		setValue(ini, "sourcepath", getSourcePath());
		optPanel.save(ini);
	}

	private static void setValue(IniFile ini, String key, String value) {
		if (ini != null) {
			ini.setValue(CLASS_SECTION, key, value);
		} else {
			ResourceManager.setPersistentString(CLASS_SECTION, key, value);
		}
	}

	private static String getValue(IniFile ini, String key) {
		String s = ini != null ? ini.getValue(CLASS_SECTION, key)
			: ResourceManager.getPersistentString(CLASS_SECTION, key);
		return s != null ? s : "";
	}
}

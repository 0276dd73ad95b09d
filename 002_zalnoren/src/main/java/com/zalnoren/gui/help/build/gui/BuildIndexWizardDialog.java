package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.CWizardDialog;
import com.zalnoren.gui.help.EnvironmentInterface;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.build.BuildDMLThread;
import com.zalnoren.gui.help.build.BuildIndexThread;
import com.zalnoren.gui.help.build.CreateDMLIndex;
import com.zalnoren.gui.help.build.DMLBuild;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.POptionPane;

import java.io.File;

/**
 * This <code>BuildIndexWizardDialog</code> class is responsible for all
 * gui design of BuildIndex tool. This wizard performs all dialog functionality.
 * That is why this class extends <code>CWizardDialog</code>.
 */
public class BuildIndexWizardDialog extends CWizardDialog {

	// javaDoc of api
	public static final int STANDARD_API_TYPE = 1;

	// javaDoc of api
	public static final int CUSTOM_API_TYPE = 2;

	// single build frame exemplar
	public static BuildIndexWizardDialog buildDialog;

	// output directory
	private String outputDir;

	// javaDoc directory
	private String javaDocDir;

	// intro panel exemplar
	public IntroWizardPanel introPanel;

	// directory choosing panel exemplar
	public DocDirectoryWizardPanel docDirPanel;

	// resume panel exemplar
	public ResumeWizardPanel resumePanel;

	// build progress dialog exemplar
	private BuildProgressDialog buildProgressDialog;

	// main build of TOC tree
	private DMLBuild mainBuild;

	// inciates if JavaD API directory is standard
	public boolean isPackageDirectory = true;

	// type of JavaDoc API
	public int type;

	// index build on true or not on false
	private boolean shouldBuildIndex = true;

	// indicates if TOC tree build is already complete
	private boolean isTOCBuilt = false;

	// indicates if index build is already complete
	private boolean isIndexBuilt = false;

	//indicates that TOC build is on the way
	private boolean isTOCBuilding = false;

	//indicates that Index build is on the way
	private boolean isIndexBuilding = false;

	// create DML Index thread
	private CreateDMLIndex createDMLIndex;

	// parent help environment
	private CHelpEnvironment helpFrame;

	// defines if build procedure is aborted
	public boolean isExitWithoutBuild = false;

	/**
	 * Creates new build wizard dialog with defined title and modal state.
	 * 
	 * @param helpFrame passes refference to parent JavaDoc Viewer frame.
	 * @param title title of BuildIndexFrame.
	 * @param modal modal state of tool frame.
	 */
	public BuildIndexWizardDialog(CHelpEnvironment helpFrame, String title,
			boolean modal) {
		super(helpFrame.getParentFrame(), title, modal, (byte) 0, (byte) 11);
		this.helpFrame = helpFrame;
		setDefaultCloseOperation(0);
		setWizardImage(ImageHolder.setupIcon);
		docDirPanel = new DocDirectoryWizardPanel(helpFrame.getParentFrame(),
				this);
		introPanel = new IntroWizardPanel(this);
		resumePanel = new ResumeWizardPanel(this, getNextButton());
		buildProgressDialog = BuildProgressDialog.getInstance(this);
		addPanels();
		setModal(true);
		setSize(650, 410);
		setUserNextButtonFinishIcons(
				com.zalnoren.gui.images.ImageHolder.startIcon,
				com.zalnoren.gui.images.ImageHolder.startIcon,
				com.zalnoren.gui.images.ImageHolder.startIcon,
				com.zalnoren.gui.images.ImageHolder.startIcon);
	}

	/**
	 * Gets the only exemplar of the build operation dialog.
	 * If exemplar isn't initialized a creation of new one is provided.
	 * 
	 * @param helpFrame passes refference to parent JavaDoc Viewer frame.
	 * 
	 * @return BuildIndexWizardDialog instance of build operation dialog.
	 */
	public static BuildIndexWizardDialog getInstance(CHelpEnvironment helpFrame) {
		// The instance is created lazily and is not synchronized. A later call's helpFrame is
		// ignored.
		if (buildDialog == null) {
			buildDialog = new BuildIndexWizardDialog(helpFrame,
					HelpResourceManager.getResourceString("BuildDialog",
							"Build Index Files"), true);
		}
		return buildDialog;
	}

	/**
	 * Initializes dialog fields and showing dialog.
	 * 
	 * @param outputDir output directory for build operation.
	 */
	public void showDialog(String outputDir) {
		// Resets all per-run state so the shared instance can be shown again. The type starts as
		// custom until checkCorrection sees "jdk".
		this.outputDir = outputDir;
		exitB.setEnabled(true);
		isExitWithoutBuild = false;
		docDirPanel.clear();
		resumePanel.clear();
		isTOCBuilt = false;
		isIndexBuilt = false;
		isTOCBuilding = false;
		isIndexBuilding = false;
		finishB.setEnabled(false);
		type = CUSTOM_API_TYPE;
		super.showDialog();
	}

	/**
	 * Return reference to parent JavaDoc Viewer frame.
	 * 
	 * @return PFrame the reference to parent JavaDoc Viewer frame.
	 */
	public PFrame getParentFrame() {
		return helpFrame.getParentFrame();
	}

	/*
	 * Assembles Build Index Wizard Dialog from wizard panels.
	 */
	public void addPanels() {
		addPanel(introPanel);
		addPanel(docDirPanel);
		addPanel(resumePanel);
	}

	/**
	 * Moves to the next panel. Leaving the directory panel validates the
	 * chosen directory and fills in the resume panel.
	 */
	public void nextPressed() {
		// Index 1 is the directory panel, following addPanels order. A failed check keeps the
		// wizard on that panel.
		if (getCurrentPanelIndex() == 1) {
			shouldBuildIndex = docDirPanel.isIndexBuild();
			if (!existsDirectory() || !checkCorrection()) {
				return;
			}
			setResumePanelInfo();
		}
		super.nextPressed();
		System.gc();

	}

	protected void setNextButtonFinishIcons() {
		super.setNextButtonFinishIcons();
		getNextButton().setText("Start");
	}

	/*
	 * Sets resume panel information.
	 */
	private void setResumePanelInfo() {
		resumePanel.setBuildIndex(shouldBuildIndex);
		resumePanel.setBuildTree(true);
		String dir = docDirPanel.getDirectory().trim();
		resumePanel.setDocDir(dir);
		if (type == STANDARD_API_TYPE) {
			// Standard "/opt/jdk/docs/api" is cut at "/doc" to "/opt/jdk", giving the DB name
			// "jdk". A custom "/x/mylib/api" drops its last segment and gives "mylib". A "/doc" at
			// position 0 is not cut.
			int docsIndex = dir.lastIndexOf(File.separator + "doc");
			if (docsIndex > 0) {
				dir = dir.substring(0, docsIndex);
			}
		} else {
			int nameIndex = dir.lastIndexOf(File.separator);
			if (nameIndex != -1) {
				dir = dir.substring(0, nameIndex);
			}
		}
		int index = dir.lastIndexOf(File.separator);
		String dbName = dir;
		if (index != -1) {
			dbName = dir.substring(index + 1);
		}
		resumePanel.setDBName(dbName);
	}

	/*
	 * Sets JavaDoc API type.
	 */
	public void setType(int type) {
		// Any value other than the two constants falls back to the standard type.
		if (!(type == BuildIndexWizardDialog.STANDARD_API_TYPE) &&
				!(type == BuildIndexWizardDialog.CUSTOM_API_TYPE)) {
			this.type = BuildIndexWizardDialog.STANDARD_API_TYPE;
		} else {
			this.type = type;
		}
	}

	public void previousPressed() {
		super.previousPressed();
	}

	public boolean checkCorrection() {
		String dir = docDirPanel.getDirectory().trim();
		// A path containing "jdk" in any case forces the standard type until the next showDialog.
		// A "/doc" path is rewritten to dir/api in the field without checking that it exists.
		if (dir.toLowerCase().indexOf("jdk") != -1) {
			type = STANDARD_API_TYPE;
		}
		if (type == CUSTOM_API_TYPE) {
			return true;
		} else {
			if (dir.indexOf(File.separator + "api") != -1) {
				return true;
			} else if (dir.indexOf(File.separator + "doc") != -1) {
				File tempFile = new File(dir, "api");
				docDirPanel.directoryField.setText(tempFile.getPath());
				return true;
			} else {
				POptionPane
						.showMessageDialog(
								this,
								"directory : \n" + dir +
										"\nis not the java help directory!",
								HelpResourceManager.getResourceString(
										"Warning_Message", "Warning"),
								POptionPane.WARNING_MESSAGE);
				return false;
			}
		}
	}

	/*
	 * Checks javadoc directory existance.
	 */
	public boolean existsDirectory() {
		File dir = new File(docDirPanel.getDirectory());
		if (!dir.exists()) {
			POptionPane
					.showMessageDialog(
							this,
							"directory : \n" + dir + "\n doesn't exists",
							HelpResourceManager.getResourceString(
									"Warning_Message", "Warning"),
							POptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/*
	 * Gets JavaDoc directory.
	 * 
	 * @return javaDocDir java didoc directory.
	 */
	public String getJavaDocDir() {
		return javaDocDir;
	}

	public void setNextEnabled(boolean state) {
		nextB.setEnabled(state);
	}

	public void finishPressed() {
		// The DB name becomes a directory under outputDir.
		if (resumePanel.getDBName().indexOf(":") != -1) {
			POptionPane.showMessageDialog(this,
					"Remove \":\" simbol from DB name!",
					HelpResourceManager.getResourceString("Error_Message", "Error"),
					POptionPane.ERROR_MESSAGE);
			return;
		}
		exitB.setEnabled(false);
		nextB.setEnabled(false);

		shouldBuildIndex = docDirPanel.isIndexBuild();

		//check correction of JavaDoc Directory
		if (!checkCorrection()) {
			nextB.setEnabled(true);
			return;
		}

		//check if database exists and the user refused to replace it
		if (existsDB() == POptionPane.NO_OPTION) {
			nextB.setEnabled(true);
			exitB.setEnabled(true);
			return;
		}

		createDBDirectory();

		// Read after checkCorrection, so this holds any rewritten ".../api" path.
		javaDocDir = docDirPanel.getDirectory();
		//start build
		try {
			startDmlBuild();
			buildProgressDialog.showDialog();
		} catch (Exception ex) {
			// Also reached when no documentation files are found. errorOccurred hides both
			// dialogs.
			errorOccurred("Cannot create database " + getDataBaseName(),
					ex.getMessage());
		}
		// Exit stays disabled after a successful start.
		nextB.setEnabled(true);
	}

	/*
	 * Checks if database already exists.
	 * 
	 * @return alert dialog responce, or -1 if the database doesn't exist.
	 */
	private int existsDB() {
		String dbName = getDataBaseName();
		int overRide = -1;

		String buildingPath = outputDir + File.separator + dbName;
		File buildingDir = new File(buildingPath);
		if (buildingDir.exists()) {
			overRide = POptionPane
					.showConfirmDialog(
							this,
							HelpResourceManager
									.getResourceString("Exists_DB_Message",
											"This directory already exists.\n Replace the database files?"),
							HelpResourceManager.getResourceString(
									"Question_Message", "Question"),
							POptionPane.YES_NO_OPTION);
			if (overRide == POptionPane.CLOSED_OPTION) {
				overRide = POptionPane.NO_OPTION;
			}
		}
		return overRide;
	}

	/*
	 * Creates new directory for database building.
	 */
	private void createDBDirectory() {
		String buildingPath = outputDir + File.separator + getDataBaseName();
		File buildingDir = new File(buildingPath);
		if (!buildingDir.exists()) {
			// mkdir creates only the last level, so outputDir must already exist.
			buildingDir.mkdir();
		}
	}

	/**
	 * Sets build operation finished. Called from thread on TOC/Index tree
	 * operation complete.
	 * 
	 * @see BuildIndexWizardDialog#operationComplete 
	 */
	public void setCurrentBuildFinished() {
		// The first call marks the tree done and the second marks the index done, so callers must
		// report each phase once and in order.
		if (!isTOCBuilt) {
			isTOCBuilt = true;
			if (shouldBuildIndex) {
				startIndexBuild();
			} else {
				operationComplete();
			}
		} else {
			isIndexBuilt = true;
			operationComplete();
		}
	}

	/**
	 * Goes at the final of Wizard Dialog operation.
	 */
	public void operationComplete() {
		buildProgressDialog.setVisible(false);
		setVisible(false);
		//set operation complete message
		String message = "Build Operation Completed.";
		POptionPane.showMessageDialog(this, message,
				HelpResourceManager.getResourceString("Information_Message",
						"Information"), POptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Wary exit the Build Index Wizard Dialog.
	 */
	public void exitWizard() {
		// Once everything requested is built, exiting only hides the dialog. While idle it asks
		// first. While building, it only sets stop flags on the workers and does not wait for
		// them.
		if (isTOCBuilt) {
			if (!shouldBuildIndex || (shouldBuildIndex && isIndexBuilt)) {
				setVisible(false);
				return;
			}
		}
		if (!isTOCBuilding && !isIndexBuilding) {
			int choose = POptionPane.showConfirmDialog(this,
					HelpResourceManager.getResourceString("Sure_Message",
							"Are you sure?"),
					HelpResourceManager.getResourceString("Question_Message",
							"Question"), POptionPane.YES_NO_OPTION);
			if (choose == POptionPane.YES_OPTION) {
				resumePanel.setDBName("");
				isExitWithoutBuild = true;
				setVisible(false);
			} else {
				setVisible(true);
			}
		} else {
			// interrupt build
			if (mainBuild != null) {
				mainBuild.setContinueOperation(false);
			}
			if (createDMLIndex != null) {
				createDMLIndex.setContinueOperation(false);
			}
			isExitWithoutBuild = true;
			setVisible(false);
		}
	}

	/**
	 * Controls error ocurred in build process.
	 * 
	 * @param message message text for informing tap.
	 * @param detail detail text for message reason.
	 */
	public void errorOccurred(String message, String detail) {
		isExitWithoutBuild = true;
		buildProgressDialog.setVisible(false);
		setVisible(false);
		helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE, message,
				detail);
	}

	/*
	 * Starts DML file building process.
	 */
	private void startDmlBuild() throws Exception {
		isTOCBuilding = true;
		// The same directory is built in createDBDirectory and startIndexBuild, and the three must
		// stay equal.
		String dir = outputDir + File.separator + getDataBaseName();
		mainBuild = new DMLBuild(docDirPanel.getDirectory(), dir, this);
		int allSteps;
		if (shouldBuildIndex) {
			allSteps = 2;
		} else {
			allSteps = 1;
		}
		buildProgressDialog.setTitle("Step 1 of " + allSteps + " - " +
				"Build Tree Index Files");
		int filesCount = mainBuild.getFilesCount();
		if (filesCount > 0) {
			// The bar maximum is the file count plus 3, so 100 files give 103.
			buildProgressDialog.setProgressBarMax(filesCount + 3);
			BuildDMLThread buildThread = new BuildDMLThread(mainBuild);
			buildThread.start();
		} else {
			// With zero files no thread starts and the caller reports the error.
			throw new Exception("Missing documentation files");
		}
	}

	/**
	 * Starts index build. Called once the tree build has finished.
	 */
	public void startIndexBuild() {
		isIndexBuilding = true;
		buildProgressDialog.setTitle("Step 2 of 2 - Build Index Files");
		String dir = outputDir + File.separator + getDataBaseName();
		// Reads clasesdml.db from the database directory and takes index.db and indexMapping.db in
		// the same directory.
		createDMLIndex = new CreateDMLIndex(new File(dir, "clasesdml.db"),
				new File(dir, "index.db"), new File(dir, "indexMapping.db"), this);
		buildProgressDialog.setProgressBarMax(createDMLIndex.getFilesCount());
		BuildIndexThread buildIndexThread = new BuildIndexThread(createDMLIndex);
		buildIndexThread.start();
	}

	/*
	 * Updates build progress bar.
	 * 
	 * @param path path of class file to read and represent documentation in it.
	 */
	public void updateProgressBar(String path) {
		buildProgressDialog.updateProgressBar(path);
	}

	/**
	 * Sets output directory.
	 * 
	 * @param outputDir path of the directory to contain documentation database.
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	/*
	 * Gets name of new database.
	 * 
	 *@return String name of the database.
	 */
	public String getDataBaseName() {
		// The resume panel holds the name. exitWizard clears it to "" on a confirmed exit.
		return resumePanel.getDBName();
	}

}

/*
 * Progress dialog that drives two phases. showDialog starts an AnalyzerThread with an
 * indeterminate bar; once analysis calls processFinished, the Create button starts a
 * JarCreatorThread with the dependencies and locations passed in earlier through the setters. As
 * the MProgressListener for both threads, the dialog advances the bar, opens the details area and
 * appends messages for missing, unreadable or failed files. Cancellation uses the static
 * processCanceled flag, which is set here and polled by JarCreator. After a finished build, the
 * cancel button is relabelled Close and its command changes so that pressing it no longer sets
 * that flag.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

/** This class implements a ProgressDialog.
 */

public class MProgressDialog extends PActionDialog implements ActionListener, MProgressListener {

  protected PTextArea info;
  protected PButton cancelB, closeB, detailsB;
  protected PPanel mainPanel, detailsPanel;
  protected PLabel progressInfo;
  protected PProgressBar progBar;
  protected boolean detailsShown = false;
  /**
   * Lets the first show centre the dialog on the parent; later shows keep the current position.
   */
  private boolean isFirstTimeShown = true;
  protected Frame parent;
  
	/**
	 * Shared across threads and instances; it is set by Cancel or Escape and read and cleared by
	 * the jar builder.
	 */
	public static boolean processCanceled;
	/**
	 * True during analysis and false once jar creation starts; it decides what the Close button
	 * and each listener callback do.
	 */
	private boolean isAnalyzing = false;

	/**
	 * Message texts are loaded from resources on first use.
	 */
	private String ERROR_DELETING_FILE;
	private String FILE;
	private String WAS_NOT_FOUND;
	private String CLASS;
	private String WAS_NOT_READ;
	private String AP="'";
	private String NL="\n";
  
	/**
	 * Total set by setFileCount; the bar's value never goes past it.
	 */
	private int maxVal;
	private Vector dependencies;
	private Properties locations;
	private String jarName;
  
	private String CLOSE_COMMAND = "close";


  public MProgressDialog(Frame pframe, String jarName) {
    super(pframe, true);
    parent = pframe;
    isAnalyzing = true;
    this.jarName = jarName;
    info = new PTextArea();
    cancelB = new PButton();
    closeB = new PButton();
    progressInfo = new PLabel();
    detailsB = new PButton();
    progBar = new PProgressBar();
    mainPanel = new PPanel();
    detailsPanel = new PPanel();
    
    PScrollPane sp = new PScrollPane (info);
    PPanel buttons = new PPanel();
    PPanel progPanel = new PPanel();
    
    
    // The window's close control does nothing, so the dialog is left only through its buttons or
    // Escape.
    setDefaultCloseOperation(0);
    setLocationRelativeTo(pframe);
    detailsB.addActionListener(this);
    closeB.addActionListener(this);
    cancelB.addActionListener(this);
    info.setEditable(false);
    progBar.setMinimum(0);
    progBar.setPreferredSize(new Dimension(400, 20));

    progBar.setIndeterminated(true);

    progPanel.setPreferredSize(new Dimension(400, 40));
    
   	buttons.add(detailsB);
		buttons.add(closeB);
		buttons.add(cancelB);
    
    detailsPanel.setLayout(new BorderLayout());
    detailsPanel.setBorder(new TitledBorder(new EtchedBorder(),PGUIResourceManager.getString("MProgressDialog.detailsBorderTitle")));
		detailsPanel.setPreferredSize(new Dimension(50, 150));
		detailsPanel.add(sp);
    
    progPanel.setLayout(new BorderLayout());
    progPanel.add(progressInfo, BorderLayout.NORTH);
    progPanel.add(progBar, BorderLayout.CENTER);
    progPanel.setBorder(new EtchedBorder());

		getContentPane().setLayout(new BorderLayout());
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(progPanel, BorderLayout.CENTER);
		mainPanel.add(buttons, BorderLayout.SOUTH);
		
		getContentPane().add(detailsPanel, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.NORTH);
		
	}
	 
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if (source == detailsB) {
			detailsPressed();	
		} else if (source == closeB) {	
			// In the analysis phase this button means Create Jar: it resets state, hides the
			// details, makes the bar determinate and starts the build thread with the stored
			// dependencies and locations. After that it only hides the dialog.
			if (isAnalyzing) {
				processCanceled = false;
				isAnalyzing = false;
				getRootPane().setDefaultButton(cancelB);
				setTitle(PGUIResourceManager.getString("MProgressDialog.creatingJarTitle"));
				info.setText("");
				detailsPanel.setVisible(false);
				progressInfo.setText(jarName);
				progBar.setValue(0);
				progBar.setStringPainted(false);
				progBar.setIndeterminated(false);
				pack();

				closeB.setVisible(false);

				JarCreatorThread jarCr = new JarCreatorThread(this, parent);
				jarCr.start(jarName,dependencies,locations);
			} else {
				setVisible(false);
			}	
		} else if (source == cancelB) {
			setVisible(false);
			
			// The command is compared by reference with CLOSE_COMMAND, which processFinished sets
			// once the build ends, so Cancel then just closes the dialog.
			if (event.getActionCommand()!=CLOSE_COMMAND) {
				processCanceled = true;
			}
		}
	}

	public void setDependencies(Vector dep) {
		dependencies = dep;
	}
	
	public void setFileLocations(Properties fl) {
		locations = fl;
	}

	/**
	 * Prepares both buttons for the analysis phase; clearing cancelB's command means Cancel sets
	 * the cancel flag again.
	 */
	private void prepareToAnalyze() {
		isAnalyzing = true;
	 
		progBar.setIndeterminated(true);
		progBar.setString(PGUIResourceManager.getString("MProgressDialog.analyzing"));
		progBar.setStringPainted(true);
		cancelB.setActionCommand(null);
		cancelB.setText(PGUIResourceManager.getString("MProgressDialog.cancel"));
		cancelB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.cancelB").charAt(0));
		
		closeB.setVisible(true);
		closeB.setText(PGUIResourceManager.getString("MProgressDialog.createJarButton"));
		closeB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.createJarB").charAt(0));
		setTitle(PGUIResourceManager.getString("MProgressDialog.analyzingTitle"));
		
		progressInfo.setText(PGUIResourceManager.getString("MProgressDialog.analyzeOverallProgress"));
	}

	/**
	 * The Create button stays disabled until analysis calls processFinished, and the analyzer
	 * thread is launched before show().
	 */
	public void showDialog(Vector dep,Vector id,boolean isStrict,boolean isClean, Vector locations) {
	
		prepareToAnalyze();

		detailsPanel.setVisible(false);
		pack();

		closeB.setEnabled(false);
		cancelB.setEnabled(true);

		info.setText("");
		getRootPane().setDefaultButton(cancelB);

		AnalyzerThread anThr = new AnalyzerThread(this,parent);
		anThr.start(dep,id,isClean,isStrict,locations);

		show();
	}
	
	public void show() {
	
		if (isFirstTimeShown) {
			setLocationRelativeTo(parent);
			isFirstTimeShown = false;
		}

		// Matches the details button label to the panel's current visibility.
		if (detailsPanel.isVisible()) {
			detailsB.setText(PGUIResourceManager.getString("MProgressDialog.noDetailsButton"));
			detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.noDetailsB").charAt(0));
		} else { 
			detailsB.setText(PGUIResourceManager.getString("MProgressDialog.detailsButton"));
			detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.detailsB").charAt(0));
		}
		super.show();
	}

	/**
	 * Escape cancels whichever phase is running, hides the dialog and clears the temporary folder.
	 */
	protected void performEscapeAction(KeyEvent event) {
		processCanceled = true;
		setVisible(false);
		deleteTempDir(null);
	}
  
  /**
   * Toggles the details area; hiding it sets detailsShown, which stops later errors from reopening
   * it. The main panel keeps its current size so that pack only changes the details part.
   */
  protected void detailsPressed() {
  	
  	detailsPanel.setVisible(!detailsPanel.isVisible());
  	
  	if (!detailsPanel.isVisible()){
  		detailsShown = true;
  		detailsB.setText(PGUIResourceManager.getString("MProgressDialog.detailsButton"));
  		detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.detailsB").charAt(0));
  	} else {
  		detailsB.setText(PGUIResourceManager.getString("MProgressDialog.noDetailsButton"));
  		detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.noDetailsB").charAt(0));
  	}	
  	
  	mainPanel.setPreferredSize(mainPanel.getSize());
  	
  	pack();
  	
  }
	
	/**
	 * Deletes depth first; with null it targets a fixed folder under the working directory. Each
	 * file or folder that cannot be removed is noted in the details text.
	 */
	protected void deleteTempDir(File f) {
		String pathDelemiter = File.separator;
		if (f == null) {
			f = new File(PGUIUtilities.getSafeSystemProperty("user.dir")+ pathDelemiter +"Dep_An_13");
		}	
		
		if (f.exists()) {
			File paf = null;
			String folder = null;
			String[] files = null;
			int absF = 0;

			if (f.isFile()) {
				deleteFile(f);
				return;
			}

			files = f.list();

			if (files != null) {
			absF = files.length;
				if(absF > 0) {
					for (int i=0; i<absF; i++) {
						folder = (f.getPath())+ pathDelemiter +files[i];
						paf = new File(folder);
						deleteTempDir(paf);
					}
				}
			}
			deleteFile(f);
		}
	}
	
	private void deleteFile(File file) {
		if (!file.delete()) {
			if (ERROR_DELETING_FILE == null) {
				ERROR_DELETING_FILE = NL + PGUIResourceManager.getString("MProgressDialog.errorDeletingFile"); 
			}
			info.append(ERROR_DELETING_FILE + file);
		}
	}

	public void processFinished() {
		
		// Any collected message opens the details area so the user sees it.
		if ( !info.getText().equals("") && !detailsPanel.isVisible()) {
			detailsPressed();
		}
		
		// After analysis this enables Create as the default button; after a build it fills the
		// bar, removes the temporary folder and turns Cancel into Close.
		if(isAnalyzing) {
			progBar.setString(PGUIResourceManager.getString("MProgressDialog.finished"));
			if (info.getText().equals("")) {
				info.append(PGUIResourceManager.getString("MProgressDialog.analyzingFinished"));
			} 
			closeB.setEnabled(true);
			getRootPane().setDefaultButton(closeB);
		} else {
			progressInfo.setText(PGUIResourceManager.getString("MProgressDialog.jarCreationFinished"));
			progBar.setValue(maxVal);
			deleteTempDir(null);
			if (info.getText().equals("")) {
				info.append(PGUIResourceManager.getString("MProgressDialog.jarCreationFinishedMsg"));
			}
			cancelB.setText(PGUIResourceManager.getString("MProgressDialog.close"));
			cancelB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.closeB").charAt(0));
			cancelB.setActionCommand(CLOSE_COMMAND);
			getRootPane().setDefaultButton(cancelB);
		}
	}

	/**
	 * Counts one finished entry. During analysis the indeterminate bar only updates its state;
	 * during a build the value rises by one, capped at maxVal.
	 */
	public synchronized void fileFinished(String fileName) {
		if (isAnalyzing) {
			progBar.updateState();
		} else {
			int cValue = progBar.getValue();
			if( cValue < maxVal) {
				cValue++;
			}
			progBar.setValue(cValue);
		}
	}

	public void setFileCount(int value) {
		this.maxVal = value;
		progBar.setMaximum(maxVal);
	}
	
	public void fileNotFound(String s) {
		// The details open automatically unless the user has hidden them.
		if (!detailsShown && !detailsPanel.isVisible()) {
			detailsPressed();
		}
		if (FILE == null) {
			FILE = PGUIResourceManager.getString("MProgressDialog.file");
			WAS_NOT_FOUND = PGUIResourceManager.getString("MProgressDialog.wasNotFound");
		}
		info.append(NL+FILE+AP+s+AP+WAS_NOT_FOUND);
	} 

	public void fileError(String s) {
		if (!detailsShown && !detailsPanel.isVisible()) {
			detailsPressed();
		}
		if (CLASS == null) {
			CLASS = PGUIResourceManager.getString("MProgressDialog.class");
			WAS_NOT_READ = PGUIResourceManager.getString("MProgressDialog.wasNotRead");
		}
		info.append(NL + CLASS + AP + s + AP + WAS_NOT_READ);
	}

	/**
	 * Ignored during analysis; otherwise the message names this dialog's jar, not the argument
	 * passed in.
	 */
	public void fileCreationError(String msg) {
		if (!isAnalyzing) {
			if (!detailsShown && !detailsPanel.isVisible()) {
				detailsPressed();
			}
			info.append(NL + PGUIResourceManager.getString("MProgressDialog.fileCreationError") + AP +jarName + AP);
		}
	}
}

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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * One dialog for two phases. While isAnalyzing, it shows dependency analysis and closeB acts as
 * "create jar"; after that it shows jar creation. The static processCanceled is shared with
 * JarCreator.
 */
public class MProgressDialog extends PActionDialog implements ActionListener, MProgressListener{

    /**
     * Contains information about a process.
     */
    protected PTextArea info;

    /**
     * Stops the process.
     */
    protected PButton cancelB;

    /**
     * Used to close the dialog..
     */
    protected PButton closeB;

    /**
     * Used to show and hide the details.
     */
    protected PButton detailsB;

    /**
     * Main panel for the dialog.
     */
    protected PPanel mainPanel;

    /**
     * Panel present in the dialog that contains all details
     * about excecuting one process.
     */
    protected PPanel detailsPanel;

    /**
     * Label used to inform the user about the
     * current progress.
     */
    protected PLabel progressInfo;

    /*
     * Bar used to visualize the process.
     */
    protected PProgressBar progBar;

    /**
     * Used to remember if the details was shown
     * after pressing the details button.
     */
    protected boolean detailsShown = false;

    /**
     * Whether the dialog has not been shown yet.
     */
    private boolean isFirstTimeShown = true;

    /**
     * The frame used to create this dialog.
     */
    protected Frame parent;

    /**
     * Set when the user cancels the running process.
     */
    public static boolean processCanceled = false;

    /**
     * Used to denote if this dialog is currently used to
     * analyze the dependencies of selected classes or it
     * is used to create jar file for selected classes.
     */
    private boolean isAnalyzing = false;

    /**
     * Used to get unified naming for such inside results..
     */
    private String ERROR_DELETING_FILE;
    /**
     * These message parts are loaded from resources on the first report that needs them.
     */
    private String FILE;
    private String WAS_NOT_FOUND;
    private String CLASS;
    private String WAS_NOT_READ;

    private String AP = "'";
    private String NL = "\n";

    /**
     * The maximum possible value passed to the
     * progress bar.
     */
    private int maxVal;

    /**
     * Used to store the dependencies vector,
     * passed by the parent.
     */
    private Vector dependencies;

    /**
     * used to store the file locations passed by the parent.
     */
    private Properties locations;

    /**
     * Used to store the name of the jar file passed by the parent.
     */
    private String jarName;

    /**
     * Set on cancelB once jar creation finishes. actionPerformed compares it by reference, so this
     * same String instance must be used.
     */
    private String CLOSE_COMMAND = "close";

    /**
     * Constructor used to create this dialog having the given <code>parent</code>.
     */
    public MProgressDialog(Frame parent, String jarName){
        super(parent, true);
        this.parent = parent;
        // Every dialog starts in the analyzing phase.
        this.isAnalyzing = true;

        this.jarName = jarName;

        info = new PTextArea();
        cancelB = new PButton();
        closeB = new PButton();
        progressInfo = new PLabel();
        detailsB = new PButton();
        progBar = new PProgressBar();
        mainPanel = new PPanel();
        detailsPanel = new PPanel();

        PScrollPane scrPane = new PScrollPane(info);
        Container buttPanel = new PPanel();
        PPanel progPanel = new PPanel();

        // do nothing on close
        this.setDefaultCloseOperation(0);
        this.setLocationRelativeTo(parent);

        detailsB.addActionListener(this);
        closeB.addActionListener(this);
        cancelB.addActionListener(this);

        info.setEditable(false);

        progBar.setMinimum(0);
        progBar.setPreferredSize(new Dimension(400, 20));
        progBar.setIndeterminated(true);

        progPanel.setPreferredSize(new Dimension(400, 40));

        buttPanel.add(detailsB);
        buttPanel.add(closeB);
        buttPanel.add(cancelB);

        detailsPanel.setLayout(new BorderLayout());

        detailsPanel.setBorder(
         new TitledBorder(new EtchedBorder(),
             PGUIResourceManager.getString("MProgressDialog.detailsBorderTitle")));

        detailsPanel.setPreferredSize(new Dimension(50, 150));
        detailsPanel.add(scrPane);

        progPanel.setLayout(new BorderLayout());
        progPanel.add(progressInfo, BorderLayout.NORTH);
        progPanel.add(progBar, BorderLayout.CENTER);
        progPanel.setBorder(new EtchedBorder());

        this.getContentPane().setLayout(new BorderLayout());

        mainPanel.setLayout(new BorderLayout());

        mainPanel.add(progPanel, BorderLayout.CENTER);
        mainPanel.add(buttPanel, BorderLayout.SOUTH);

        this.getContentPane().add(detailsPanel, BorderLayout.CENTER);
        this.getContentPane().add(mainPanel, BorderLayout.NORTH);
    }

    /**
     * Custom event handler for the callbacks of the buttons present
     * on the dialog.
     */

    public void actionPerformed(ActionEvent ae){
        Object o = ae.getSource();

        if(o == detailsB){
            detailsPressed();
        } else if(o == closeB){
            // During analysis this button switches the dialog to jar creation. setDependencies and
            // setFileLocations must have been called before, since their values go to the new
            // JarCreatorThread.
            if(isAnalyzing){
                MProgressDialog.processCanceled = false;
                isAnalyzing = false;
                this.getRootPane().setDefaultButton(cancelB);
                this.setTitle(PGUIResourceManager.getString("MProgressDialog.creatingJarTitle"));
                info.setText("");
                detailsPanel.setVisible(false);
                progressInfo.setText(jarName);
                progBar.setValue(0);
                progBar.setStringPainted(false);
                progBar.setIndeterminated(false);

                this.pack();

                // Hidden so jar creation cannot be started a second time.
                closeB.setVisible(false);
                new JarCreatorThread(this, parent).start(jarName, dependencies, locations);
            } else
                this.setVisible(false);
        } else if(o == cancelB){
            this.setVisible(false);
            // Before processFinished sets CLOSE_COMMAND, this button also cancels; JarCreator sees
            // the flag before its next file. Afterwards it only hides the dialog.
            if(ae.getActionCommand() != CLOSE_COMMAND)
                MProgressDialog.processCanceled = true;
        }
    }

    /**
     * Used to delete file from the disk, when needed.
     */
    private void deleteFile(File f){
        // A failed delete is reported in the details text and does not stop the caller.
        if (!f.delete()){
            if(ERROR_DELETING_FILE == null){
                ERROR_DELETING_FILE = NL + PGUIResourceManager.getString("MProgressDialog.errorDeletingFile");
            }
            info.append(ERROR_DELETING_FILE + f);
        }
    }

    /**
     * Used to remove files made before the jar creation.
     *
     * @param toDel - the file or directory that must be deleted.
     *        If toDel == null, the Dep_An_13 directory in the
     *        current 'user.dir' and all files below it are removed.
     */
    protected void deleteTempDir(File toDel){
        String pathSep = File.separator;
        // null means the Dep_An_13 directory under user.dir.
        if (toDel == null){
            toDel = new File(PGUIUtilities.getSafeSystemProperty("user.dir")+pathSep+"Dep_An_13");
        }

        // If file or directory does not exist, nothing is done
        if(toDel.exists()){
            if (toDel.isFile()){
                deleteFile(toDel);
            } else {
                // If it is a Directory
                //check the directory, maybe it is empty
                String list[] = null;
                // list() returns null on an I/O error. That case is handled like an empty
                // directory, and the failed delete is then reported.
                list = toDel.list();

                // If the directory contains files and/or directories
                if(list != null){
                    int list_length = list.length;
                    if(list_length > 0){
                    // delete every element of the directory recursively
                        for(int i = 0; i < list_length; i++) {
                            deleteTempDir(new File(toDel.getPath()+pathSep+list[i]));
                        }
                    }
                }
                // If it is an empty directory or all files and directories in it are deleated
                // delete the directory
                deleteFile(toDel);
            }
        }
    }

    /**
     * Callback for pressing the 'Details' button.
     */

    protected void detailsPressed(){
        // detailsShown becomes true once the panel is hidden through here; after that, error
        // reports no longer reopen it, though processFinished still may.
        detailsPanel.setVisible(!detailsPanel.isVisible());
        if(!detailsPanel.isVisible()){
            detailsShown = true;
            detailsB.setText(PGUIResourceManager.getString("MProgressDialog.detailsButton"));
            detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.detailsB").charAt(0));
        } else {
            detailsB.setText(PGUIResourceManager.getString("MProgressDialog.noDetailsButton"));
            detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.noDetailsB").charAt(0));
        }
        // Fixes the main panel at its current size so pack() resizes only for the details panel.
        mainPanel.setPreferredSize(mainPanel.getSize());
        this.pack();
    }

    /**
     * Used to signal that a file creaion error ocured.
     */
    public void fileCreationError(String fileName){
        // Ignored during analysis. The message names jarName, not the fileName argument.
        if(!isAnalyzing){
            // Opens the details once, unless they were already hidden through detailsPressed.
            if(!detailsShown && !detailsPanel.isVisible()) detailsPressed();

            info.append(NL+PGUIResourceManager.getString("MProgressDialog.fileCreationError")
                +AP+jarName+AP);
        }
    }

    /**
     * Used to signal that a file cannot be loaded from
     * the file system.
     */
    public void fileError(String fileName){
        if(!detailsShown && !detailsPanel.isVisible()) detailsPressed();
        if(CLASS == null){
            CLASS = PGUIResourceManager.getString("MProgressDialog.class");
            WAS_NOT_READ = PGUIResourceManager.getString("MProgressDialog.wasNotRead");
            }
        info.append(NL+CLASS+AP+fileName+
            AP+WAS_NOT_READ);
    }

    /**
     * Used to signal that the operation for one file has finished.
     */
    public synchronized void fileFinished(String fileName){
        // Synchronized because worker threads call it. During jar creation the value is capped at
        // maxVal, so extra calls do not pass the maximum.
        if(isAnalyzing) progBar.updateState();
        else{
            int curVal = progBar.getValue();
            if(curVal < maxVal) curVal++;
            progBar.setValue(curVal);
        }
    }

    /**
     * Used to signal that a file cannot be found at
     * the initialised locations.
     */
    public void fileNotFound(String fileName){
        if(!detailsShown && !detailsPanel.isVisible()) detailsPressed();
        if(FILE == null){
            FILE = PGUIResourceManager.getString("MProgressDialog.file");
            WAS_NOT_FOUND = PGUIResourceManager.getString("MProgressDialog.wasNotFound");
            }
        info.append(NL+FILE+ AP+fileName+
            AP+WAS_NOT_FOUND);
    }

    /**
     * Used from PActionDialog to make the stuff needed
     * after escape is pressed.
     */
    protected void performEscapeAction(KeyEvent e){
        // Escape cancels in either phase and also removes the temporary directory.
        MProgressDialog.processCanceled = true;
        this.setVisible(false);
        deleteTempDir(null);
    }

    /**
     * Initializes the parameters of some UI objects.
     */
    private void prepareToAnalyze(){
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
        this.setTitle(PGUIResourceManager.getString("MProgressDialog.analyzingTitle"));
        progressInfo.setText(PGUIResourceManager.getString("MProgressDialog.analyzeOverallProgress"));
    }

    /**
     * Used to report that all operations are finished.
     */
    public void processFinished(){
        // Shows the details whenever anything was reported.
        if (!info.getText().equals("") && !detailsPanel.isVisible()) {
            detailsPressed();
        }

        if(isAnalyzing){
            progBar.setString(PGUIResourceManager.getString("MProgressDialog.finished"));

            if(info.getText().equals("")){
                info.append(PGUIResourceManager.getString("MProgressDialog.analyzingFinished"));
            }

            closeB.setEnabled(true);
            this.getRootPane().setDefaultButton(closeB);
        } else {
            progressInfo.setText(PGUIResourceManager.getString("MProgressDialog.jarCreationFinished"));
            progBar.setValue(maxVal);

            deleteTempDir(null);

            if(info.getText().equals("")){
                info.append(PGUIResourceManager.getString("MProgressDialog.jarCreationFinishedMsg"));
            }
            cancelB.setText(PGUIResourceManager.getString("MProgressDialog.close"));
            cancelB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.closeB").charAt(0));
            // From now on cancelB only closes the dialog.
            cancelB.setActionCommand(CLOSE_COMMAND);
            this.getRootPane().setDefaultButton(cancelB);
        }
    }

    public void setDependencies(Vector dependencies){
        this.dependencies = dependencies;
    }

    /**
     * Used to set the maximum vlue for the progress bar.
     */
    public void setFileCount(int i){
        // maxVal also caps the steps in fileFinished.
        maxVal = i;
        progBar.setMaximum(maxVal);
    }

    public void setFileLocations(Properties fl){
        this.locations = fl;
    }

    /**
     * Used to show the dialog on the screen.
     */
    public void show(){
        // Centered only on the first show, so a later position set by the user is kept.
        if(isFirstTimeShown){
            setLocationRelativeTo(parent);
            isFirstTimeShown = false;
        }

        if(detailsPanel.isVisible()){
            detailsB.setText(PGUIResourceManager.getString("MProgressDialog.noDetailsButton"));
            detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.noDetailsB").charAt(0));
        } else{
            detailsB.setText(PGUIResourceManager.getString("MProgressDialog.detailsButton"));
            detailsB.setMnemonic(PGUIResourceManager.getString("MProgressDialog.detailsB").charAt(0));
        }

        super.show();
    }

    /**
     * Starts the analysis and shows this dialog.
     */
    public void showDialog(Vector entities, Vector extraClasses,
                            boolean omitMFileAttr, boolean omitExtra,
                            Vector libraries){
        prepareToAnalyze();

        detailsPanel.setVisible(false);
        this.pack();
        // Enabled again by processFinished when the analysis ends.
        closeB.setEnabled(false);
        cancelB.setEnabled(true);
        info.setText("");
        this.getRootPane().setDefaultButton(cancelB);
        new AnalyzerThread(this, parent).start(entities, extraClasses, omitExtra, omitMFileAttr, libraries);
        // The analyzer thread is started first because showing this modal dialog blocks until it
        // is hidden.
        this.show();
    }
}

package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The BuildProgressDialog dialog is used to notify the user about the
 * current progress of the building process.
 */
public class BuildProgressDialog extends CButtonsDialog implements ActionListener {

    PPanel progressPanel,                            //panel containing the progress bar and some other information
    mainPanel;                          //main panel of the dialog
    PButton cancelButton = new PButton();               //cancel button creation

    Border progressBorder = new TitledBorder(new EtchedBorder(), HelpResourceManager.getResourceString("Parsed_Files", "Parsed Files")),
    etchedBorder = new EtchedBorder();
    PProgressBar progressBar;
    PLabel fileLabel;

    //dialog containing the building wizard
    BuildIndexWizardDialog dialog;

    /**
     * Created lazily by the first getInstance call and reused for every later build.
     */
    private static BuildProgressDialog progressDialog = null;

    /**
     * Returns the instance of this class.
     * This class is a singleton.
     *
     * @param dialog - the parent building dialog
     */
    public static BuildProgressDialog getInstance(BuildIndexWizardDialog dialog) {
        // Only the first caller's dialog is kept. Once the instance exists, the argument is
        // ignored, so every build reports to that same wizard.
        if (progressDialog == null) {
            progressDialog = new BuildProgressDialog(dialog);
        }

        return progressDialog;
    }

    /**
     * Creates a new instance of BuildProgressDialog
     *
     * @param dialog dialog containing this dialog
     */
    private BuildProgressDialog(BuildIndexWizardDialog dialog) {
        super(dialog.getParentFrame(), HelpResourceManager.getResourceString("Tree_Index_Files_Title", "Create Tree Index Files"), true);
        // With closing disabled, a confirmed cancel is the only path in this class that hides the
        // dialog.
        setDefaultCloseOperation(0); //do nothing on close
        this.dialog = dialog;
        jbInit();
    }

    /**
     * Initialises the dialog.
     */
    private void jbInit() {
        mainPanel = new PPanel(new GridBagLayout());
        // This replaces the button made by the field initializer. actionPerformed compares against
        // this field, so the listener must be added to this instance.
        cancelButton = createCancelButton();
        cancelButton.addActionListener(this);

        // Equal preferred, minimum and maximum sizes pin the button at 100x25 whatever space the
        // layout offers.
        cancelButton.setPreferredSize(new Dimension(100, 25));
        cancelButton.setMinimumSize(new Dimension(100, 25));
        cancelButton.setMaximumSize(new Dimension(100, 25));

        progressBar = new PProgressBar();

        progressPanel = new PPanel(new BorderLayout());
        progressPanel.setBorder(progressBorder);

        progressBar.setStringPainted(true);
        progressPanel.add(progressBar, BorderLayout.CENTER);

        fileLabel = new PLabel(HelpResourceManager.getResourceString("Waiting_Message", "Waiting"));
        progressPanel.add(fileLabel, BorderLayout.NORTH);

        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(etchedBorder);

        mainPanel.add(progressPanel, new GridBagConstraints2(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // Row 0 spans columns 0 and 1, so placing the button in column 1 with an EAST anchor puts
        // it at the right, under the progress panel.
        mainPanel.add(cancelButton, new GridBagConstraints2(1, 1, 1, 1, 0, 0, GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));

        getContentPane().add(mainPanel, BorderLayout.NORTH);
    }

    /**
     * Displays and repaints the dialog
     */
    public void showDialog() {
        setSize(550, 150);
        setLocationRelativeTo(dialog);
        setVisible(true);
        progressBar.repaint();
    }

    /**
     * Called when the cancel button is clicked.
     * Cancels the build process showing an inquiry message.
     */
    public void cancelPerformed() {
        int answer = POptionPane.showConfirmDialog(dialog, HelpResourceManager.getResourceString("Sure_Message", "Are you sure?"), HelpResourceManager.getResourceString("Question_Message", "Question"), POptionPane.YES_NO_OPTION);
        // Any answer other than yes leaves the dialog open and the build untouched.
        if (answer == POptionPane.YES_OPTION) {
            dialog.exitWizard();
            setVisible(false);
        }
    }

    /**
     * Sets the maximum and minimum values for the progress bar
     */
    public void setProgressBarMax(int max) {
        // The value is reset too. The single instance is reused, so this must be called before
        // each build or the count carries over.
        progressBar.setMinimum(0);
        progressBar.setMaximum(max);
        progressBar.setValue(0);
    }

    /**
     * Updates the progress bar and sets the processed file
     *
     * @param path - current processing file
     */
    public void updateProgressBar(String path) {
        // Each call counts one file. Example: after setProgressBarMax(3), the third call reaches 3
        // and reports the build finished.
        progressBar.setValue(progressBar.getValue() + 1);
        fileLabel.setText(path);
        progressBar.repaint();

        // With >= a maximum of 0 finishes on the first call, and every call after the maximum is
        // reached reports finished again.
        if (progressBar.getValue() >= (progressBar.getMaximum())) {
            dialog.setCurrentBuildFinished();
        }
    }

    /**
     * Handles the button actions of this dialog
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == cancelButton) {
            cancelPerformed();
        }
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }
}

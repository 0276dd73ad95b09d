package com.zalnoren.pgui.utils.filechooser;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

/**
 * The modal progress dialog of a large paste in the <code>PFileChooser</code>. A thread
 * copies the clipboard entries through the chooser's <code>FileOperations</code>, which reports
 * every chunk to <code>updateProgress</code> and asks <code>isStopped</code> before writing it.
 * The dialog closes when the thread ends.
 */
public class CopyDialog extends PDialog implements ActionListener, Runnable {

    protected PFileChooser fileChooser;
    protected FileObject targetDir;
    protected boolean cutAction;
    protected volatile boolean stopped;
    /** Bytes copied so far. */
    protected int copied;
    protected PProgressBar progress;
    protected PLabel fileLabel;
    protected PButton stopButton;

    /**
     * Creates the dialog.
     *
     * @param parent the frame of the chooser.
     */
    public CopyDialog(PFrame parent) {
        super(parent, true);
        progress = new PProgressBar();
        progress.setPreferredSize(new Dimension(300, 20));
        fileLabel = new PLabel(" ");
        stopButton = new PButton(PGUIResourceManager.getString("PFileChooser.cancel_Button"));
        stopButton.setMnemonic(PGUIResourceManager.getString("PFileChooser.cancelMnemonic").charAt(0));
        stopButton.addActionListener(this);

        PPanel contentPanel = new PPanel(new VerticalFlowLayout());
        PPanel buttonsPanel = new PPanel();
        contentPanel.add(fileLabel);
        contentPanel.add(progress);
        buttonsPanel.add(stopButton);
        Container con = getContentPane();
        con.setLayout(new BorderLayout());
        con.add(contentPanel, BorderLayout.CENTER);
        con.add(buttonsPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(stopButton);
    }

    /**
     * The stop button ends the copy after the current chunk.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        stopped = true;
    }

    /**
     * Prepares a paste.
     *
     * @param targetDir the directory to paste into.
     * @param cutAction true to remove each source once it is copied.
     * @param size the total number of bytes to copy.
     */
    public void init(FileObject targetDir, boolean cutAction, int size) {
        this.targetDir = targetDir;
        this.cutAction = cutAction;
        stopped = false;
        copied = 0;
        setTitle(PGUIResourceManager.getString(cutAction ? "PFileChooser.cut" : "PFileChooser.copy"));
        progress.setMaximum(size);
        progress.setValue(0);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * @return true once the user has stopped the copy.
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Starts copying the clipboard entries; the dialog is shown afterwards.
     */
    public void processFiles() {
        new Thread(this).start();
    }

    /**
     * Copies each existing clipboard entry into the target directory. A failing entry is
     * reported and the next one is tried. A cut source is removed only when its copy was not
     * stopped.
     */
    public void run() {
        FileOperations fileOp = fileChooser.getFileOperations();

        for (Enumeration en = fileChooser.storage.elements(); en.hasMoreElements() && !stopped; ) {
            FileObject elem = fileChooser.getFileSystem().getFile(en.nextElement().toString());

            if (elem.exists()) {
                fileLabel.setText(elem.getPath());
                try {
                    fileOp.moveFiles(elem, targetDir, false);

                    if (cutAction && !stopped) {
                        fileOp.deleteDirs(elem.getPath());
                    }
                } catch (Throwable t) {
                    POptionPane.showMessageDialog(this, t.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);
                }
            }
        }

        // Queued on the event thread, so it runs inside the modal loop even when the copy ends
        // before the dialog is shown.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setVisible(false);
            }
        });
    }

    /**
     * @param fc the chooser whose clipboard is pasted.
     */
    public void setFileChooser(PFileChooser fc) {
        fileChooser = fc;
    }

    /**
     * Adds the bytes of one copied chunk; the end-of-file read reports -1 and adds nothing.
     *
     * @param size the number of bytes copied.
     */
    public void updateProgress(int size) {
        if (size > 0) {
            copied += size;
            progress.setValue(copied);
        }
    }
}

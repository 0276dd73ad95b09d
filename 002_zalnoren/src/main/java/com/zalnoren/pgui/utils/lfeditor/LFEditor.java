/*
 * Runs a dialog that wraps an LFEditorPanel and adds OK, Cancel and Update buttons below it. The
 * dialog's components are built lazily by init, which the public methods other than getEditorPanel
 * run on first use. The loadFile overloads, reinit and getCustomProfiles pass their work to the
 * panel. Button presses reach actionPerformed by action command. OK and Update have the panel
 * apply its edits and install a new PGUILF only when the panel reports a change. Cancel always
 * forwards its command to the panel.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUILF;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Dialog for configuring the look and feel settings.
 */
public class LFEditor
    extends PActionDialog
    implements ActionListener
{
    
    LFEditorPanel lfeditor;
    Frame parentF;
    PButton buttonOk;
    PButton buttonCancel;
    PButton buttonUpdate;
    PPanel buttonPane;
    /**
     * Guards init so the buttons and the panel are built only once; it is set at the end of init.
     */
    boolean initialized = false;
    
    
    public LFEditor(Frame parentF) {
        super(parentF, PGUIResourceManager.getString("LFEditor.lfEditor"), 
              true);
        this.parentF = parentF;
    }
    
    
    /**
     * Returns null until init has run, because the panel is created inside init.
     */
    public LFEditorPanel getEditorPanel() {
        return lfeditor;
    }
    
    
    /**
     * Builds the buttons and the panel, lays them out and sizes the dialog; the mnemonic of each
     * button is the first character of its localized resource string.
     */
    public void init() {
        if(initialized) {
            return;
        }
        
        buttonOk = new PButton(PGUIResourceManager.
                                             getString("LFEditor.OK_Button"));
        buttonOk.setMnemonic((PGUIResourceManager.
                getString("LFEditor.okMnemonic")).charAt(0));
        buttonCancel = new PButton(PGUIResourceManager.
                getString("LFEditor.cancel_Button"));
        buttonCancel.setMnemonic((PGUIResourceManager.
                getString("LFEditor.cancelMnemonic")).charAt(0));
        buttonUpdate = new PButton(PGUIResourceManager.
                getString("LFEditor.update_Button"));
        buttonUpdate.setMnemonic((PGUIResourceManager.
                getString("LFEditor.updateMnemonic")).charAt(0));
        buttonPane = new PPanel();
        lfeditor = new LFEditorPanel();
        
        buttonPane.add(buttonOk);
        // These command strings must match the ones compared in actionPerformed, or the button
        // press does nothing.
        buttonOk.setActionCommand("LFEDITOR_OK");
        buttonOk.addActionListener(this);
        buttonPane.add(buttonCancel);
        buttonCancel.setActionCommand("LFEDITOR_CANCEL");
        buttonCancel.addActionListener(this);
        buttonPane.add(buttonUpdate);
        buttonUpdate.setActionCommand("LFEDITOR_UPDATE");
        buttonUpdate.addActionListener(this);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lfeditor, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
        // Makes pressing Enter in the dialog act as OK.
        getRootPane().setDefaultButton(buttonOk);
        
        // The panel is initialized before its getButtonsPreferredSize is read for the three
        // buttons further down.
        lfeditor.init();

        setSize(640, 480);
        setLocationRelativeTo(parentF);
        
        //set the preferred size of the buttons
        buttonOk.setPreferredSize(lfeditor.getButtonsPreferredSize());
        buttonCancel.setPreferredSize(lfeditor.getButtonsPreferredSize());
        buttonUpdate.setPreferredSize(lfeditor.getButtonsPreferredSize());
        
        initialized = true;
    }
    
    
    /**
     * On the first call this only builds the dialog and returns without asking the panel to load;
     * the next call reaches lfeditor.loadFile().
     */
    public void loadFile() {
        if(!initialized) {
            init();
            return;
        }
        
        lfeditor.loadFile();
    }
    
    
    /**
     * Unlike the no-argument overload, this builds the dialog if needed and still forwards to the
     * panel in the same call; the File, URL and InputStream overloads behave the same way.
     */
    public void loadFile(String fileName) {
        if(!initialized) {
            init();
        }
        
        lfeditor.loadFile(fileName);
    }
    
    
    public void loadFile(File file) {
        if(!initialized) {
            init();
        }

        lfeditor.loadFile(file);
    }
    
    
    public void loadFile(URL url) {
        if(!initialized) {
            init();
        }
        
        lfeditor.loadFile(url);
    }
    
    
    public void loadFile(InputStream stream) {
        if(!initialized) {
            init();
        }
        
        lfeditor.loadFile(stream);
    }
    
    
    public void reinit() {
        if(!initialized) {
            init();
        }

        lfeditor.reinit();
    }
    
    
    public void showEditor() {
        if(!initialized) {
            init();
        }

        setVisible(true);
    }
    
    
    /**
     * Returns whatever the panel reports, after building the dialog if needed.
     */
    public Vector getCustomProfiles() {
        if(!initialized) {
            init();
        }

        return lfeditor.getCustomProfiles();
    }
    
    
    /**
     * Cancel forwards its command whether or not anything changed and then hides. OK applies only
     * when the panel reports changes and then hides. Update applies under the same condition but
     * leaves the dialog open.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("LFEDITOR_CANCEL")) {
            lfeditor.performAction(e.getActionCommand());
            setVisible(false);
        } else if(e.getActionCommand().equals("LFEDITOR_OK")) {
            if(lfeditor.isChanged()) {
                lfeditor.performAction(e.getActionCommand());
                // A fresh PGUILF is installed after the panel has processed the command.
                UIManager.setLookAndFeel(new PGUILF());
            }
            
            setVisible(false);
        } else if(e.getActionCommand().equals("LFEDITOR_UPDATE")) {
            if(lfeditor.isChanged()) {
                lfeditor.performAction(e.getActionCommand());
                UIManager.setLookAndFeel(new PGUILF());
            }
        }
    }
}

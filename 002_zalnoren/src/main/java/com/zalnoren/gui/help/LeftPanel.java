package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.BorderLayout;
import java.io.IOException;

/**
 * Supports displaying help information either in tree structure or in index
 * list. Only one of the two panels can be chosen at a time.<BR>
 * The index panel is enabled only for the <I>Java API</I> help.
 * 
 * @see TreePanel
 * @see IndexPanel
 */
public class LeftPanel extends Thread implements ChangeListener {
    /** Reference to the HelpFrame */
    private CHelpEnvironment helpFrame;
    /** Main panel of the LeftPanel */
    private PPanel leftPanel;
    /** Tabbed pane reference */
    private PTabbedPane tabbedPane;
    /** Tab0, packages tree panel */
    private TreePanel treePanel;
    /** Tab1, index panel */
    private IndexPanel indexPanel;
     
    /** Creates and initializes the main panel of the LeftPanel */
    public LeftPanel(CHelpEnvironment helpFrame) {
        // The constructor calls run() directly, so init() runs synchronously on the caller's
        // thread, and the panel is fully built when the constructor returns.
        super("LeftPanel");
        this.helpFrame = helpFrame;
        run();
    }
    
    public void run() {        
        init();
    }

    /** Initializes the main panel of the LeftPanel */
    private void init() {
        // Code that synchronizes on the same lock cannot run while these fields are being
        // assigned.
        synchronized (helpFrame.leftPanelLock) {
            leftPanel = new PPanel();
            treePanel = new TreePanel(helpFrame);            
            indexPanel = new IndexPanel(helpFrame);
            
            tabbedPane = new PTabbedPane();
            // Registered before the tabs are added. Both panels are already assigned by then, and
            // stateChanged uses indexPanel.
            tabbedPane.addChangeListener(this);
            // Tab order is fixed: 0 is the tree and 1 is the index. setType, clearPanel,
            // searchWord, loadPackageTree and stateChanged all rely on these indices.
            tabbedPane.add(HelpResourceManager.getResourceString(
                    "PackagesLabel", "Packages"), treePanel);
            tabbedPane.add(HelpResourceManager.getResourceString(
                    "IndexLabel", "Index"), indexPanel);
             
            leftPanel.setLayout(new BorderLayout());            
            leftPanel.add(tabbedPane, "Center");
        }
    }

    /** @return the leftPanel */
    public PPanel getPanel() {
        return leftPanel;
    }

    /** Sets the type of help (packages tree or Java API) */
    public void setType(int type) {
        // clearPanel selects tab 0 before tab 1 may be disabled, so the selection never rests on a
        // disabled tab.
        clearPanel();
        treePanel.setType(type);
        
        //the index panel is enabled only for the API help
        boolean isApiType = (type == CHelpEnvironment.API_TYPE);
        // Type 0 is the API help, and only that type enables the index tab.
        tabbedPane.setEnabledAt(1, isApiType);
    }

    /** Clears the left panel */
    public void clearPanel() {        
        treePanel.clearPanel();
        indexPanel.clearAll();
        tabbedPane.setSelectedIndex(0);
    }

    /**
     * Loads the packages tree information for the index file
     * <I>mainIndexPath</I>
     * 
     * @param mainIndexPath - the path and file name of the index file to display
     * @throws IOException
     */
    public void loadPackageTree(String mainIndexPath) throws IOException {
        //renew the index panel for the current index path
        if (tabbedPane.isEnabledAt(1)) {
            indexPanel.changeIndexPath(mainIndexPath);
        }
        treePanel.loadPackageTree(mainIndexPath);
    }

    /** Selects documents for the word <I>keyWord</I> */
    public void searchWord(String keyWord) {
        tabbedPane.setSelectedIndex(1);
        indexPanel.searchWord(keyWord);
    }

    public void stateChanged(ChangeEvent e) {
        Object obj = e.getSource();
        if (obj instanceof PTabbedPane) {
            int selectedTab = tabbedPane.getSelectedIndex();
            if (selectedTab == 0) {
                // getStatusBar() can return null, and then no status message is set.
                if (helpFrame.getStatusBar() != null) {
                    helpFrame.getStatusBar().getActiveStatusBar().setMessage(
                            HelpResourceManager.getResourceString("Ready_Message", "Ready"));
                }
            }
            else if (selectedTab == 1) {
                // Switching to the index tab moves the focus to its search field.
                indexPanel.selectTextField();
            }
        }
    }

    /**
     * Selects the node for the HTML page <I>html</I> if it has found.
     * If <I>html</I> page is not found the selection of the package
     * tree is not changed.
     * 
     * @param html - the page name of the node that will be selected.
     */
    public void selectNode(String html) {
        treePanel.selectNode(html);
    }
    
    public void selectNodeByURL(String urlString) {    
        treePanel.selectNodeByURL(urlString);
    }
    
    /**
     * Selects the first node of the guide tree if it exists;
     * used only for the user's guides.
     */
    public void selectFirstGuideNode() {
        treePanel.selectFirstGuideNode();    
    }

    /**
     * Repaint the tree panel
     */
    public void repaintTree() {
        treePanel.repaint();    
    }
}

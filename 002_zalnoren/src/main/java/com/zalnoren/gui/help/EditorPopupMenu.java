package com.zalnoren.gui.help;

import com.zalnoren.gui.CBrowser;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Popup menu shown over the help browser.
 */
public class EditorPopupMenu extends PPopupMenu implements KeyListener {
    
    private static EditorPopupMenu popupMenu = null;
    
    private PMenuItem  prevMenuItem         = new PMenuItem();
    private PMenuItem  nextMenuItem         = new PMenuItem();
    private PMenuItem  findMenuItem         = new PMenuItem();
    private PMenuItem  addBookMarkMenuItem  = new PMenuItem();
    private PMenuItem  copyMenuItem         = new PMenuItem();
    private PMenuItem  printMenuItem        = new PMenuItem();
    private PMenuItem  reloadMenuItem       = new PMenuItem();
    private CHelpEnvironment    helpFrame;
    private CBrowser   browserComponent;
    
    /**
     * Private constructor
     */
    private EditorPopupMenu(CHelpEnvironment helpFrame, CBrowser browserComponent) {
        this.helpFrame = helpFrame;
        this.browserComponent = browserComponent;
        visualInit();
    }

    /**
     * Help popupMenu singleton generator
     */
    public static EditorPopupMenu getInstance(CHelpEnvironment helpFrame, CBrowser browserComponent) {
        // Only the first call's frame and browser are used. Later calls return the existing menu
        // and ignore their arguments.
        if (popupMenu == null){
            popupMenu = new EditorPopupMenu(helpFrame, browserComponent);
        }
        return popupMenu;
    }
    
    /**
     * Create menu items
     */
    private void visualInit(){
        // Every item starts disabled, and callers enable them through the setters once a page is
        // showing. The action command strings are what the delegate from setDelegate dispatches
        // on, so renaming one breaks that command.
        prevMenuItem.setText(HelpResourceManager.getResourceString("Prev_PopupMenu", "Previos HTML"));
        prevMenuItem.setActionCommand("cmd_prev");
        prevMenuItem.setEnabled(false);
        nextMenuItem.setText(HelpResourceManager.getResourceString("Next_PopupMenu", "Next HTML"));
        nextMenuItem.setActionCommand("cmd_next");
        nextMenuItem.setEnabled(false);
        addBookMarkMenuItem.setText(HelpResourceManager.getResourceString("AddBookmark_PopupMenu", "Add Bookmarks ..."));
        addBookMarkMenuItem.setActionCommand("cmd_bookmarks_add_bookmark");
        addBookMarkMenuItem.setEnabled(false);
        findMenuItem.setText(HelpResourceManager.getResourceString("Find_PopupMenu", "Find..."));
        findMenuItem.setEnabled(false);
        findMenuItem.setActionCommand("cmd_find");
        copyMenuItem.setText(HelpResourceManager.getResourceString("Copy_PopupMenu", "Copy"));
        copyMenuItem.setEnabled(false);
        copyMenuItem.setActionCommand("cmd_copy");
        printMenuItem.setText(HelpResourceManager.getResourceString("Print_PopupMenu", "Print..."));
        printMenuItem.setEnabled(false);
        printMenuItem.setActionCommand("cmd_file_print");
        reloadMenuItem.setText(HelpResourceManager.getResourceString("Reload_PopupMenu", "Reload"));
        reloadMenuItem.setEnabled(false);
        reloadMenuItem.setActionCommand("cmd_options_reload");
        
        // Menu order is prev, next, reload, then find, bookmark, copy and print, with a separator
        // before each of the last four groups.
        add(prevMenuItem);
        add(nextMenuItem);
        add(reloadMenuItem);
        addSeparator();
        add(findMenuItem);
        addSeparator();
        add(addBookMarkMenuItem);
        addSeparator();
        add(copyMenuItem);
        addSeparator();
        add(printMenuItem);
        // The menu listens to its own keys so that Esc can close it.
        addKeyListener(this);
    }
    
    /**
     * Enable/disable all menu items
     *
     * @param enabled - enable/disable flag
     */
    public void setAllEnabled(boolean enabled){
        // This covers all seven items. Copy is still recomputed from the selection each time
        // showPopupMenu opens the menu.
        prevMenuItem.setEnabled(enabled);
        nextMenuItem.setEnabled(enabled);
        findMenuItem.setEnabled(enabled);
        addBookMarkMenuItem.setEnabled(enabled);
        copyMenuItem.setEnabled(enabled);
        printMenuItem.setEnabled(enabled);
        reloadMenuItem.setEnabled(enabled);
    }
    
    /**
     * Enable/disable previos menu item
     * 
     * @param enabled - enable/disable flag
     */
    public void setPrevEnabled(boolean enabled){
        prevMenuItem.setEnabled(enabled);
    }
    
    /**
     * Enable/disable next menu item
     * 
     * @param enabled - enable/disable flag
     */
    public void setNextEnabled(boolean enabled){
        nextMenuItem.setEnabled(enabled);
    }
    
    /**
     * Enable/disable currentmenu items
     * 
     * @param enabled - enable/disable flag
     */
    public void setCurrentEnabled(boolean enabled){
        // These items act on the current page. The Copy state set here is overwritten on the next
        // showPopupMenu.
        addBookMarkMenuItem.setEnabled(enabled);
        copyMenuItem.setEnabled(enabled);
        printMenuItem.setEnabled(enabled);
        reloadMenuItem.setEnabled(enabled);
    }
    
    /**
     * Enable/disable find menu items
     * 
     * @param state - enable/disable flag
     */
    public void setFindEnabled(boolean state){
        findMenuItem.setEnabled(state);
    }
    
    /**
     * Set command delegate for all menu items
     * 
     * @param delegate - the delegate
     */
    public void setDelegate(ActionListener delegate){
        // One listener receives every item's command and tells them apart by the action command
        // set in visualInit.
        prevMenuItem.addActionListener(delegate);
        nextMenuItem.addActionListener(delegate);
        findMenuItem.addActionListener(delegate);
        addBookMarkMenuItem.addActionListener(delegate);
        copyMenuItem.addActionListener(delegate);
        printMenuItem.addActionListener(delegate);
        reloadMenuItem.addActionListener(delegate);
    }
    
    /**
     * Show the menu for focused browser window
     * 
     * @param posX - x position of menu
     * @param posY - y position of menu 
     */
    public void showPopupMenu(int posX, int posY){
        browserComponent.getViewportSize();
        String selection = browserComponent.getSelectedText(false);
        // Copy is enabled only when the browser has selected text. This is recomputed on every
        // show, whatever the earlier setters chose.
        copyMenuItem.setEnabled(!selection.equals(""));

        show(browserComponent.getPanel(), posX, posY);
    }
    
    /**
     * Return calculated x position for menu with calculating the editor surface
     * 
     * @param posX - x position of menu
     * @param editorWidth - the editor surface
     */
    public int getCalculatedWidth(int posX, int editorWidth){
        // A zero width means the editor size is unknown, so the position is returned unchanged.
        // Otherwise the result is clamped to keep a 5 pixel margin. With editor width 400 and menu
        // width 120 the limit is 275: 300 becomes 275, 2 becomes 5 and 100 stays. If the menu is
        // wider than the editor, the limit drops below 5 and is returned for any position of 5 or
        // more.
        if (editorWidth == 0) return posX;
        int intervalX = 5;
        int optimalWidth = editorWidth - this.getWidth() - intervalX;
        if (posX < intervalX)
            return intervalX;
        else
            if (posX < optimalWidth)
                return posX;
            else
                return optimalWidth;
    }
    
    /**
     * Return calculated y position for menu with calculating the editor surface
     * 
     * @param posY - y position of menu
     * @param editorHeight - the editor surface
     */
    public int getCalculatedHeight(int posY, int editorHeight){
        // This applies the same clamping as getCalculatedWidth on the vertical axis. An editor
        // height of 300 and a menu height of 150 give a limit of 145.
        if (editorHeight == 0) return posY;
        int intervalY = 5;
        int optimalHeight = editorHeight - this.getHeight() - intervalY;
        if (posY < intervalY)
            return intervalY;
        else
            if (posY < optimalHeight)
                return posY;
            else
                return optimalHeight;
    }
    
    /**
     * Handles the keyboard events.
     * If Esc key is pressed the menu dissapears.
     * 
     * @param e the key event
     */
    public void keyPressed(KeyEvent e) {
        // Only Esc is handled. It hides the menu without firing any command.
        int keyCode = e.getKeyCode();
        switch(keyCode) {
            case KeyEvent.VK_ESCAPE:
                this.setVisible(false);
                break;
             default:
        }
    }
    
    /**
     * The remaining KeyListener methods have nothing to do.
     */
    public void keyTyped(KeyEvent e){
    }
    
    public void keyReleased(KeyEvent e){
    }

}

/*
 * Routes help-window commands to the shared CHelpEnvironment. Action events are matched by their
 * command string against the CMD_ constants, and window closing and the Escape key both close the
 * frame. Nearly every handler is a one-line call into the environment. Most commands must match
 * exactly. History, bookmark, index and tool bar commands are matched by prefix instead, and the
 * rest of the string carries an argument such as a step count or a name. StandardToolBar builds
 * its commands from these same constants, so changing a constant changes both the sender and this
 * dispatcher.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Handling actions
 *
 */
public class StandardActionManager implements WindowListener, ActionListener, KeyListener {
   

    /**
     * Command strings set on buttons and menu items. A constant used as a prefix must not also be
     * a prefix of a different command tested before it in actionPerformed, or that earlier branch
     * would take the event.
     */
    public static final String CMD_PREV = "cmd_prev";
    public static final String CMD_NEXT = "cmd_next";
    /**
     * The history commands are prefixes followed by a decimal step count, as StandardToolBar
     * builds them for its history popups.
     */
    public static final String CMD_HIS_PREV = "cmd_his_prev";
    public static final String CMD_HIS_NEXT = "cmd_his_next";

    public static final String CMD_FILE_OPEN = "cmd_file_open";
    public static final String CMD_FILE_GC = "cmd_file_gc";
    public static final String CMD_FILE_PRINT = "cmd_file_print";
    public static final String CMD_FILE_CLOSE = "cmd_file_close";
    public static final String CMD_FILE_EXIT = "cmd_file_exit";

    public static final String CMD_FIND = "cmd_find";
    public static final String CMD_COPY = "cmd_copy";

    public static final String CMD_OPTIONS_EDIT_COLORS = "cmd_options_edit_colors";
    public static final String CMD_OPTIONS_CHANGE = "cmd_options_change";
    public static final String CMD_OPTIONS_RELOAD = "cmd_options_reload";
    public static final String CMD_OPTIONS_STOP = "cmd_options_stop";

    // View menu
    public static final String CMD_VIEW_MENU_BAR = "cmd_view_menu_bar";
    public static final String CMD_VIEW_TOOL_BAR = "cmd_view_tool_bar";
    public static final String CMD_VIEW_ADDRESS_BAR = "cmd_view_address_bar";
    public static final String CMD_VIEW_TREE = "cmd_view_tree";
    public static final String CMD_VIEW_MORE = "cmd_view_more";

    // Bookmark menu
    public static final String CMD_BOOKMARKS_ADD_BOOKMARK = "cmd_bookmarks_add_bookmark";
    public static final String CMD_BOOKMARKS_BOOKMARK = "cmd_bookmarks_bookmark";
    public static final String CMD_BOOKMARKS_ACTIVATE = "cmd_bookmarks_activate";

    public static final String CMD_INDEX_ACTIVATE = "cmd_index_activate";
    public static final String CMD_INDEX_DATABASE = "cmd_index_database";

    public static final String CMD_HELP_TIP = "cmd_help_tip";
    public static final String CMD_HELP_ABOUT = "cmd_help_about";

    /**
     * Set once by the constructor. Every handler dereferences it, so it must be non-null before
     * any event arrives.
     */
    private CHelpEnvironment environment = null;

    /**
     * StandardActionManager ctor.
     * All command handling should be realized here
     * <p>
     * NOTE: Order of testing commands will have influence on the performance.
     *
     * @param env com.zalnoren.gui.CHelpEnvironment, its listeners may be available
     */
    public StandardActionManager(CHelpEnvironment env) {
        environment = env;
    }

    //-----------------------
    //    getEnvironment
    //-----------------------
    /**
     * Getter for Help environment
     *
     * @return com.zalnoren.gui.CHelpEnvironment
     */
    public CHelpEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Tests the command in one fixed chain, so at most one handler runs per event and an unknown
     * command is silently ignored. The command string must not be null, since equals is called on
     * it.
     */
    public void actionPerformed(ActionEvent evt) {
        
        String cmd = evt.getActionCommand();
        
        if (cmd.equals(CMD_PREV)) {
        	previewHtml();
        } else if (cmd.startsWith(CMD_HIS_PREV)) {
        	prevHtml(cmd.substring(CMD_HIS_PREV.length()));
        } else if (cmd.equals(CMD_NEXT)) {
        	nextHtml();
        } else if (cmd.startsWith(CMD_HIS_NEXT)) {
        	nextHtml(cmd.substring(CMD_HIS_NEXT.length()));
        }
        // File
        else if (cmd.equals(CMD_FILE_OPEN)) {
        	openFile();
        } else if (cmd.equals(CMD_FILE_GC)) {
        	performGC();
        } else if (cmd.equals(CMD_FILE_PRINT)) {
        	printFile();
        } else if (cmd.equals(CMD_FILE_CLOSE)) {
        	closeFrame();
        } else if (cmd.equals(CMD_FILE_EXIT)) {
        	helpExit();
        } else if (cmd.equals(CMD_COPY)) {
        	copy();
        } else if (cmd.equals(CMD_FIND)) {
        	findInHtml();
        } else if (cmd.equals(CMD_OPTIONS_EDIT_COLORS)) {
        	customizeColors();
        }
        // help proxy settings
        else if (cmd.equals(CMD_OPTIONS_CHANGE)) {
        	changeProxy();
        }
        // options
        else if (cmd.equals(CMD_OPTIONS_RELOAD)) {
        	reloadPage();
        } else if (cmd.equals(CMD_OPTIONS_STOP)) {
        	stopLoading();
        }
        // view menu
        else if (cmd.equals(CMD_VIEW_MENU_BAR)) {
        	performViewMenuBar();
        } else if (cmd.equals(CMD_VIEW_TOOL_BAR)) {
        	performViewToolBar();
        } else if (cmd.equals(CMD_VIEW_ADDRESS_BAR)) {
        	performViewAddressBar();
        } else if (cmd.equals(CMD_VIEW_TREE)) {
        	performViewTree();
        } else if (cmd.equals(CMD_VIEW_MORE)) {
        	performViewMore();
        }
        // bookmark menu
        else if (cmd.equals(CMD_BOOKMARKS_BOOKMARK)) {
        	editBookmark();
        } else if (cmd.equals(CMD_BOOKMARKS_ADD_BOOKMARK)) {
        	addBookmark();
        } else if (cmd.startsWith(CMD_BOOKMARKS_ACTIVATE)) {
        	// Everything after the prefix is handed on unchanged to the environment's openURL.
        	activateBookmark(cmd.substring(CMD_BOOKMARKS_ACTIVATE.length()));
        }
        // index menu
        else if (cmd.startsWith(CMD_INDEX_ACTIVATE)) {
        	// Everything after the prefix is the name passed to setActiveDataBase.
        	activateIndex(cmd.substring(CMD_INDEX_ACTIVATE.length()));
        } else if (cmd.equals(CMD_INDEX_DATABASE)) {
        	showWindowsDialog();
        }
        // help menu
        else if (cmd.equals(CMD_HELP_TIP)) {
        	performTipDialog();
        } else if (cmd.equals(CMD_HELP_ABOUT)) {
        	showAboutBox();
        } else if (cmd.startsWith(CMD_VIEW_TOOL_BAR)) {
        	switchToolBar(cmd.substring(CMD_VIEW_TOOL_BAR.length()));
        } else if (cmd.equals(CMD_VIEW_MORE)) {
        	performViewMore();
        }

    }
    
    protected void previewHtml() {
        environment.prevPerformed();
    }
    
    /**
     * Parses the step count from the command suffix. A suffix that is not a decimal integer,
     * including an empty one, only prints the stack trace and calls nothing on the environment.
     */
    protected void prevHtml( String countStr ) {
        try {
    	    int count = Integer.parseInt( countStr );
            environment.prevPerformed(count);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    protected void nextHtml() {
        environment.nextPerformed();
    }
    
    /**
     * Forward counterpart of prevHtml, with the same parsing and the same handling of a bad
     * suffix.
     */
    protected void nextHtml( String countStr ) {
        try {
    	    int count = Integer.parseInt( countStr );
            environment.nextPerformed(count);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    protected void openFile() {
        environment.openPerformed();
    }
    
    /**
     * Only asks the JVM to run garbage collection; it is the one handler here that makes no
     * environment call.
     */
    protected void performGC() {
        System.gc();
    }
        

    protected void printFile() {
	environment.printPerformed();
    }

    protected void copy() {
        environment.copy();
    }

    protected void closeFrame() {
	environment.closeFrame();
    }

    protected void helpExit() {
	environment.exitPerformed();
    }


    protected void findInHtml() {
        environment.findPerformed(); // invoke find dialog
    }

    protected void customizeColors() {
	environment.customizeColorsPerformed();
    }

    protected void editBookmark() {
    	environment.bookMarkPerformed();
    }
    
    protected void addBookmark() {
        environment.addBookMarkPerformed();
   }

    protected void activateBookmark(String name) {
        environment.openURL(name);	
    }

    protected void changeProxy() {
	environment.proxySettingsPerformed();
    }

    protected void reloadPage() {
	environment.reloadPerformed();
    }

    protected void stopLoading() {
        environment.stopPerformed();
    }
    

    /**
     * The three bar toggles differ only in which ToolBarManager name they pass to switchToolBar.
     */
    protected void performViewMenuBar() {
        switchToolBar(ToolBarManager.menuBarName);
    }

    protected void performViewToolBar() {
        switchToolBar(ToolBarManager.toolBarName);
    }
    

    protected void performViewAddressBar() {
        switchToolBar(ToolBarManager.adrsBarName);
    }


    protected void performViewTree() {
        environment.switchTree();
    }
    

    /**
     * Toggles visibility of the named bar through the environment's ToolBarManager. It is reached
     * both from the fixed view commands and from prefixed CMD_VIEW_TOOL_BAR commands.
     */
    protected void switchToolBar( String name ) {
        environment.getToolBarManager().switchToolBarVisibility(name);
    }


    protected void performViewMore() {
        environment.showToolBarsDialog();
    }

    protected void buildIndex() {
        environment.buildPerformed();
    }

    protected void activateIndex(String name) {
	environment.setActiveDataBase(name);
    }

    protected void showWindowsDialog() {
    	environment.showWindowsDialog();
    }

    protected void performTipDialog() {
        environment.showTipPerformed();
    }
    
    protected void showAboutBox() {
        environment.showHelpAbout();
    }

	public void keyPressed(KeyEvent e) {
		// Escape closes the frame on key press. Other keys, and all released and typed events, are
		// ignored.
		if( e.getKeyCode()==KeyEvent.VK_ESCAPE )
			closeFrame();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// Window closing takes the same closeFrame path as the close command and the Escape key,
		// so all three behave alike.
		closeFrame();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}

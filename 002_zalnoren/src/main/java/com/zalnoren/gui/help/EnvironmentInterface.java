package com.zalnoren.gui.help;

import com.zalnoren.pgui.PFrame;

/**
 * MicroBrowser environment handler
 *
 */

public interface EnvironmentInterface{
    /**
     * These are the message types passed as the first argument of displayMessage. IndexPanel uses
     * ERROR_MESSAGE when the search index cannot be read.
     */
    public static final int ERROR_MESSAGE   = 1;
    public static final int WARNING_MESSAGE = 2;
    
    /**
     * Return the parent frame
     * 
     * @return parent frame
     */
    public PFrame getParentFrame();
    /**
     * The implementer should have a status bar that can be used for displaing messages.
     */
    public StatusBarPanel getStatusBar();
    /**
     * Method display an exception message.
     */
    public void displayMessage(int messageType, String title, String text);
    /**
     * Method show help page.
     * 
     * @param helpType possible values: PREVIOUS,NEXT,DEFAULT,INDEX
     * @param pageURL page URL
     */
    public void showHelp(int helpType, String pageURL);
    /**
     * The method's implementer should shows a help message on the same location where he shows a help topic.
     * 
     * @param url url of topic
     */
    public void showURL(String url);
    /**
     * The implementer should show a help topic in INDEX view.
     */
    public void showKeyWord(String keyWord);
}

package com.zalnoren.gui.iotextarea;

/**
 *Interface that has methods to notify a listener
 *about such changes in the context area
 *that concern some things that are to be done with associated file/class 
 */

public interface LineListener {
    
    /**
     *Sets the caret line in a file.
     *@param line the line
     *@param fullFileName the current file under investigation
     */    
    public void setCaretLineInFile(int line, String fullFileName);

    
    /**
     *Sets the caret line in a class.
     *@param line the line
     *@param className the current class under investigation
     */    
    public void setCaretLineInClass(int line, String className);
}

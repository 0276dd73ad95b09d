package com.zalnoren.pgui;

import com.zalnoren.pgui.text.Editor;

import java.awt.AWTEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * PTextArea class is a multiline text area with an abstract UI which enables
 * to display multiline text information.
 * The area allows wrapping of the text and can be editable.
 */
public class PTextArea extends Editor
{
    private static final String uiKey = "TextAreaUI";
    
    /**
     * Constructs an empty editable <I>PTextArea</I> with default columns and rows.
     */
    public PTextArea()
    {
        // The no-argument form is editable, has no wrapping and passes -1 for rows and columns.
        this(false, -1);
    }
    
    /**
     * Constructs an editable <I>PTextArea</I> with default columns and rows and 
     * defines textArea text.
     *
     * @param textArea the initial text of editable area
     */
    public PTextArea(String textArea)
    {
        this(false, -1);
        setText(textArea);
        // Moving the cursor to line 0, position 0 starts the area at the beginning of the text it
        // was given.
        setCursorLine(0, 0);
    }

    /**
     * Constructs an editable PTextArea with default rows and specifies 
     * whether word wrapping is used.
     * 
     * @param linewrap <I>true</I> turns word wrapping on,
     * <I>false</I> turns it off
     * @param columns number of columns
     */
    public PTextArea(boolean linewrap, int columns)
    {
        this(linewrap, -1, columns);
    }

    /**
     * Constructs an editable <I>PTextArea</I> with a default model and 
     * the specified number of rows and columns. The PTextArea can be de/selected 
     * and the string, which represents the PTextArea text, can be wrapped.
     * @param linewrap <I>true</I> turns word wrapping on,
     * <I>false</I> turns it off
     * @param rows number of rows
     * @param columns number of columns
     */
    public PTextArea(boolean linewrap, int rows, int columns)
    {
        this(linewrap, rows,columns, true);
    }
 
    /**
     * Constructs an <I>PTextArea</I> with a default model and 
     * the specified number of rows and columns. The PTextArea can be de/selected 
     * and the string, which represents the PTextArea text, can be wrapped.
     * @param linewrap <I>true</I> turns word wrapping on,
     * <I>false</I> turns it off
     * @param rows number of rows
     * @param columns number of columns
     * @param editable whether the text can be edited
     */
    public PTextArea(boolean linewrap, int rows, int columns, boolean editable)
    {
        super(editable, linewrap, rows, columns);
        // Enabling the key event mask makes AWT deliver key events to this component even when no
        // key listener is registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        // The UI is installed only after the Editor superclass has been built.
        updateUI();
        setAutoscrolls(true);
    }

    /**
     * Resets the UI property to a value from the current look and feel.
     *
     * @see #setUI
     */
    public void updateUI()
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /**
     * Getter of the key used to retrieve the UI delegate class in order
     * to install it.
     *
     * @return the key used to retrieve the UI delegate class.
     */
    public String getUIKey()
    {
        return uiKey;
    }

    /**
     * Determines whether the border of this component is painted.
     *
     * @return boolean. This method will always return <I>false</I>.
     */
    public final boolean isBorderPainted()
    {
        // This method is final and always returns false, so subclasses cannot turn border painting
        // on.
        return false;
    }
    
    /**
     * Determines if this component is managing keyboard focus.
     * 
     * @return boolean <I>true</I>
     */
    public boolean isManagingFocus()
    {
        return true;
    }

    /**
     * Implements the <code>writeObject</code> method in order to install the UI
     * again after serialization.
     * 
     * @param out an output stream where this component will be written
     * @throws IOException if <code>out</code> can't be accessed
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // The UI is reinstalled after writing only when getUIKey returns this class's key, so
        // subclasses with their own key skip it.
        if (ui != null && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
}

/*
 * Editable combo box whose text editor gets a Cut/Copy/Paste/Delete/Select All context menu.
 */
package com.zalnoren.gui;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;

public class CComboBox extends PComboBox
{
    
    public CComboBox()
    {
        super();
        setEditable(true);
        theEditor = new ComboBoxEditorImpl(); 
        // The menu registers itself as a mouse listener on the editor, so no reference to it is
        // kept here.
        new CEditPopupMenu(theEditor);
        setComboBoxEditor(theEditor);
    }
    
    public PTextField getTextField()
    {
        return theEditor;
    }

    private ComboBoxEditorImpl theEditor;
}

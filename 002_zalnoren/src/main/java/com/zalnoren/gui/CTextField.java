/*
 * Creates a text field with a pressed-button border whose default popup menu is replaced by a
 * CEditPopupMenu; all four constructors share init.
 */
package com.zalnoren.gui;

import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.BorderFactory;

public class CTextField extends PTextField {

    public CTextField() {
        super();
        init();
    }
    public CTextField(int columns) {
        super(columns);
        init();
    }
    public CTextField(String text) {
        super(text);
        init();
    }
    public CTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    private void init() {
        setBorder(new BorderFactory.ButtonBorderPressed());
        setPopupMenuEnabled(false);
        setCustomPopupMenu(new CEditPopupMenu(this));
    }

    /**
     * Sets the border again because a look-and-feel update replaces it.
     */
    public void updateUI() {
        super.updateUI();
        setBorder(new BorderFactory.ButtonBorderPressed());
    }
}

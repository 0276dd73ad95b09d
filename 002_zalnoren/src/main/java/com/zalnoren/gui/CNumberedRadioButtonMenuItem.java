package com.zalnoren.gui;

import com.zalnoren.pgui.CheckBoxMenuItemModel;

import java.awt.Font;
import java.util.Vector;

/**
 * Specialized button, which can show number before its name.
 * See CNumberedMenuItem.
 */
public class CNumberedRadioButtonMenuItem extends CNumberedMenuItem {

    private Font selectedFont;
    private Font deselectedFont;

    /**
     * This component connected to a vector that contains the rest of
     * the items to be numbered.
     */
    public CNumberedRadioButtonMenuItem(String txt, Vector data) {
        super(txt, data);
        // The check box model keeps the selected state; items start unselected.
        setModel(new CheckBoxMenuItemModel());
        setSelected(false);
    }

    public void setFont(java.awt.Font f) {
        super.setFont(f);
        // The fonts follow the latest setFont. Each item keeps its own fonts.
        if (f != null) {
            selectedFont = new Font(f.getName(), Font.BOLD, f.getSize());
            deselectedFont = f;
        }
    }

    public Font getFont() {
        if (isSelected()) {
            return selectedFont;
        }
        return deselectedFont;
    }

    private void toggleSelection() {
        if (isSelected()) {
            setSelected(false);
        }
        else {
            setSelected(true);
        }
    }

    public void fireActionPerformed() {
        // Toggled before firing, so listeners see the new state.
        toggleSelection();
        super.fireActionPerformed();
    }

}

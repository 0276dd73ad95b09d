package com.zalnoren.gui.help;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;
import java.awt.Font;

/**
 * Renders the cell for all the elements of the list that shows the searched
 * occurrences of the key in the help indexed document.
 *
 */
public class SearchCellRenderer extends ListCellRendererImpl
        implements ListCellRenderer {
    private Icon icon;

    public SearchCellRenderer() {
        icon = ImageHolder.searchIcon;
    }

    public Component getListCellRendererComponent(PList list, Object value,
    int index, boolean isSelected, boolean cellHasFocus) {
        PLabel cellLabel = (PLabel)super.getListCellRendererComponent(list,
                value, index, isSelected, cellHasFocus);
        // Every row gets the same search icon.
        cellLabel.setIcon(icon);
        // value must be non-null. Its toString() text replaces the text set by the superclass.
        String s = value.toString();
        cellLabel.setText(s);
        // Cells grey out together with a disabled list.
        cellLabel.setEnabled(list.isEnabled());
        // A new bold 12-point Dialog font is created on every call.
        cellLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        cellLabel.validate();
        cellLabel.revalidate();
        return cellLabel;
    }
}

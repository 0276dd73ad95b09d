package com.zalnoren.pgui.list;

import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;

import java.awt.Component;

/**
 * Default label renderer of PList cells. One instance paints every cell, so each call resets the
 * colours, opacity, border, font, icon and text. An ObjectIcon shows its icon and the text of its
 * object; any other value shows its string and the list icon.
 */
public class ListCellRendererImpl extends PLabel implements ListCellRenderer {

    protected Border noFocusBorder;
    protected Border focusBorder;

    public Component getListCellRendererComponent(PList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        // Unselected cells are transparent so the list background shows through.
        setOpaque(isSelected);
        setBorder(cellHasFocus ? focusBorder : noFocusBorder);
        setEnabled(list.isEnabled());
        setFont(list.getFont());

        if (value instanceof ObjectIcon) {
            ObjectIcon objectIcon = (ObjectIcon) value;
            setIcon(objectIcon.getIcon());
            setText(objectIcon.getObject() == null ? "" : objectIcon.getObject().toString());
        } else {
            setIcon(list.getListIcon());
            setText(value == null ? "" : value.toString());
        }
        return this;
    }

    public void updateUI() {
        avoidRevalidate = true;
        super.updateUI();
        noFocusBorder = UIManager.getBorder("List.cellBorder");
        focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
        setBorder(noFocusBorder);
    }
}

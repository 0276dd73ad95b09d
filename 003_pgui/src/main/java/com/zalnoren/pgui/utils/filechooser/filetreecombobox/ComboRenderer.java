package com.zalnoren.pgui.utils.filechooser.filetreecombobox;

import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Component;
import java.util.EventObject;

/**
 * The editor part of the folder tree combo of the <code>PFileChooser</code>. It is not
 * editable: it shows the selected tree node (a <code>FileTreeNodeType</code>) with the icon
 * of its type, the same icons as the <code>FileTreeCellRenderer</code>.
 */
public class ComboRenderer extends FileTreeCellRenderer implements ComboBoxEditor {

    protected Object value;

    /**
     * Unnecessary for a read-only editor. Added for the ComboBoxEditor interface.
     * @param l CellEditorListener
     */
    public void addCellEditorListener(CellEditorListener l) {
    }

    /**
     * Ignores this operation.
     */
    public void cancelCellEditing() {
    }

    /**
     * @return this label.
     */
    public Component getEditor() {
        return this;
    }

    /**
     * @return the node shown.
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param anEvent EventObject
     * @return false, no editing starts.
     */
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

    /**
     * @return false.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * @return false.
     */
    public boolean isMultilineEnabled() {
        return false;
    }

    /**
     * Unnecessary for a read-only editor. Added for the ComboBoxEditor interface.
     * @param l CellEditorListener
     */
    public void removeCellEditorListener(CellEditorListener l) {
    }

    /**
     * Ignores this operation.
     * @param b boolean
     */
    public void setEditable(boolean b) {
    }

    /**
     * Ignores this operation.
     * @param value boolean
     */
    public void setMultilineEnabled(boolean value) {
    }

    /**
     * Shows a tree node by the name and type of its <code>FileTreeNodeType</code>; any other
     * value by its text, without an icon.
     * @param value the node, or null.
     */
    public void setValue(Object value) {
        this.value = value;
        // opaque, so a shorter text does not leave the previous one behind
        setOpaque(true);
        Object data = value instanceof TreeNode ? ((TreeNode) value).getNodeData() : null;

        if (!(data instanceof FileTreeNodeType)) {
            setIcon(null);
            setText(value == null ? "" : value.toString());
            return;
        }

        FileTreeNodeType node = (FileTreeNodeType) data;
        String type = node.type;
        setText(node.name);

        if ("Drive".equals(type)) {
            setIcon(driveIcon);
        } else if ("Floppy".equals(type)) {
            setIcon(floppyIcon);
        } else if ("Computer".equals(type)) {
            setIcon(myCompIcon);
        } else if ("Network".equals(type) || "Workgroups".equals(type)) {
            setIcon(networkIcon);
        } else if ("Server".equals(type)) {
            setIcon(workIcon);
        } else {
            // the shown folder is the open one
            setIcon(type == null ? collapsedIcon : expandedIcon);
        }
    }

    /**
     * @param anEvent EventObject
     * @return true.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Ignores this operation.
     */
    public void startCellEditing() {
    }

    /**
     * @return true.
     */
    public boolean stopCellEditing() {
        return true;
    }
}

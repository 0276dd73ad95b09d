package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.CellEditorImpl2;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.CellEditorListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.EventObject;

/**
 * Default editor of PTree rows. It hosts a text editor to the right of the icon that the linked
 * renderer shows for the row, paints that icon itself, and grows with the text while typing. Enter
 * stops editing, Escape cancels it, and losing focus stops it.
 */
public class TreeCellEditorImpl extends PComponent implements TreeCellEditor {
    protected PTree tree;
    protected TreeCellRendererImpl renderer;
    protected CellEditor editor;
    protected Component realEditor;
    protected Icon editingIcon;
    /** Where the text editor starts: past the renderer's left inset, icon and gap. */
    protected int offset;

    public TreeCellEditorImpl(PTree tree, TreeCellRendererImpl renderer) {
        setLayout(null);
        this.tree = tree;
        this.renderer = renderer;
        editor = new CellEditorImpl2() {
            protected void fireTextEvent() {
                super.fireTextEvent();
                fitToText();
            }
        };
        realEditor = editor.getEditor();
        add(realEditor);
    }

    public void addCellEditorListener(CellEditorListener l) {
        editor.addCellEditorListener(l);
    }

    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    public void doLayout() {
        realEditor.setBounds(offset, 0, getWidth() - offset, getHeight());
    }

    /**
     * Resizes to the preferred size of the text while editing; the height never shrinks.
     */
    protected void fitToText() {
        if (getParent() != null) {
            Dimension d = getPreferredSize();
            setSize(d.width, Math.max(d.height, getHeight()));
            tree.revalidate();
            tree.repaint();
        }
    }

    /**
     * Returns this overlay, so a UI change reaches the text editor too.
     */
    public Component getEditor() {
        return this;
    }

    public Dimension getPreferredSize() {
        Dimension d = realEditor.getPreferredSize();
        d.width += offset;
        d.height = Math.max(d.height, editingIcon == null ? 0 : editingIcon.getIconHeight());
        return d;
    }

    /**
     * Takes the icon the renderer shows for the row and puts the value into the text editor.
     */
    public Component getTreeCellEditorComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        editingIcon = null;
        offset = 0;
        if (renderer != null) {
            renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, true);
            editingIcon = renderer.getIcon();
            offset = renderer.getInsets().left + (editingIcon == null ? 0 : editingIcon.getIconWidth() + renderer.getIconTextGap());
        }
        realEditor.setFont(tree.getFont());
        editor.setValue(value);
        return this;
    }

    public Object getValue() {
        return editor.getValue();
    }

    public boolean isCellEditable(EventObject event) {
        return editor.isCellEditable(event);
    }

    public boolean isMultilineEnabled() {
        return editor.isMultilineEnabled();
    }

    /**
     * The icon is centred vertically and painted before the text editor.
     */
    public void paint(Graphics g) {
        if (editingIcon != null)
            editingIcon.paintIcon(this, g, renderer.getInsets().left, (getHeight() - editingIcon.getIconHeight()) / 2);
        super.paint(g);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        editor.removeCellEditorListener(l);
    }

    /**
     * Every move or resize, the tree's included, lays out the text editor again.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        doLayout();
    }

    public void setMultilineEnabled(boolean enabled) {
        editor.setMultilineEnabled(enabled);
    }

    public void setTreeCellRendererImpl(TreeCellRendererImpl renderer) {
        this.renderer = renderer;
    }

    public void setValue(Object value) {
        editor.setValue(value);
    }

    public boolean shouldSelectCell(EventObject event) {
        return editor.shouldSelectCell(event);
    }

    public void startCellEditing() {
        editor.startCellEditing();
    }

    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }
}

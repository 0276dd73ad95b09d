package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Default label renderer of PTree rows. The text is the string of the value, and the icon is the
 * look and feel's leaf, open or closed icon. A selected row gets its background behind the text
 * only, so the icon is never covered; the focused row gets a dashed rectangle.
 */
public class TreeCellRendererImpl extends PLabel implements TreeCellRenderer {
    protected boolean selected;
    protected boolean hasFocus;
    protected boolean focusBorderPainted;
    protected Color textSelectionColor;
    protected Color textNonSelectionColor;
    protected Color backgroundSelectionColor;
    protected Color backgroundNonSelectionColor;
    protected Color borderSelectionColor;

    public Icon getDefaultClosedIcon() {
        return UIManager.getIcon("Tree.closedIcon");
    }

    public Icon getDefaultLeafIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    public Icon getDefaultOpenIcon() {
        return UIManager.getIcon("Tree.openIcon");
    }

    public Color getBackgroundNonSelectionColor() {
        return backgroundNonSelectionColor;
    }

    public Color getBackgroundSelectionColor() {
        return backgroundSelectionColor;
    }

    public Color getBorderSelectionColor() {
        return borderSelectionColor;
    }

    public Color getTextNonSelectionColor() {
        return textNonSelectionColor;
    }

    public Color getTextSelectionColor() {
        return textSelectionColor;
    }

    /**
     * One renderer serves every row, so the text, colours and icon are set on each call; paint
     * reads the selection and focus of the row configured last. A null value shows as empty text.
     */
    public Component getTreeCellRendererComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        this.selected = selected;
        this.hasFocus = hasFocus;
        setText(value == null ? "" : value.toString());
        setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
        setIcon(leaf ? getDefaultLeafIcon() : expanded ? getDefaultOpenIcon() : getDefaultClosedIcon());
        setEnabled(tree.isEnabled());
        setFont(tree.getFont());
        return this;
    }

    /**
     * The background and the focus rectangle start after the icon; with focusBorderPainted the
     * rectangle spans the whole row.
     */
    public void paint(Graphics g) {
        Color bgColor = selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor();
        int offset = getTextOffset();
        if (bgColor != null) {
            g.setColor(bgColor);
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight());
        }
        if (hasFocus && getBorderSelectionColor() != null) {
            if (focusBorderPainted)
                offset = 0;
            g.setColor(getBorderSelectionColor());
            PGUIUtilities.drawDashedRect(g, offset, 0, getWidth() - 1 - offset, getHeight());
        }
        super.paint(g);
    }

    /**
     * Returns 0 when there is no icon or no text. Example: icon width 16 and a gap of 4 give 19.
     */
    private int getTextOffset() {
        Icon icon = getIcon();
        return (icon != null && getText() != null && getText().length() > 0) ? icon.getIconWidth() + Math.max(0, getIconTextGap() - 1) : 0;
    }

    /**
     * The "Tree.focusBorderPainted" entry must be a Boolean. The unselected background stays null,
     * so unselected rows fill nothing.
     */
    public void updateUI() {
        avoidRevalidate = true;
        super.updateUI();
        textSelectionColor = UIManager.getColor("Tree.selectionForeground");
        backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
        textNonSelectionColor = UIManager.getColor("Tree.textForeground");
        borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
        focusBorderPainted = ((Boolean) UIManager.get("Tree.focusBorderPainted")).booleanValue();
        setForeground(getTextNonSelectionColor());
        setBorder(new EmptyBorder(1, 1, 1, 1));
        setOpaque(false);
    }
}

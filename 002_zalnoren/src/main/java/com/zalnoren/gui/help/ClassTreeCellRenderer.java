/*
 * Tree cell renderer that reuses the base renderer's label and sets one of three shared
 * ImageHolder icons on it, chosen by the DTreeNode type number.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.gui.help.io.DTreeNode;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;

import java.awt.Color;
import java.awt.Component;

public class ClassTreeCellRenderer extends TreeCellRendererImpl implements TreeCellRenderer {
    protected Color defaultColor;
    
    public Icon RootIcon;
    public Icon ClassTreeIcon;
    public Icon ClassNodeIcon;
    
    public ClassTreeCellRenderer() {
        // Keeps a separate Color copy of the foreground that is current at construction.
        defaultColor = new Color(getForeground().getRGB());
        
        RootIcon = ImageHolder.rootIcon;
        ClassTreeIcon = ImageHolder.classTreeIcon;
        ClassNodeIcon = ImageHolder.classNodeIcon;
    }
    
    public Component getTreeCellRendererComponent(PTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every value passed in must be a DTreeNode, or this cast fails.
        DTreeNode node = (DTreeNode) value;
        // The label comes from the base renderer; this method only replaces its icon.
        PLabel cell = (PLabel) super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
        // Node types: -1 root, 0/1/3/5 tree nodes, 2/4/6 leaf nodes
        switch (node.getType()) {
            // Types not listed in these cases match no branch and keep whatever icon the base
            // renderer set.
            case -1:
                cell.setIcon(RootIcon);
                break;
            case 0:
            case 1:
            case 3:
            case 5:
                cell.setIcon(ClassTreeIcon);
                break;
            case 2:
            case 4:
            case 6:
                cell.setIcon(ClassNodeIcon);
                break;
        }
        return cell;
    }
}

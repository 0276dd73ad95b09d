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

/**
 * Renders the tree cell for the packages tree. It renders the icon for
 * the type of the node.
 */
public class PackageTreeCellRenderer extends TreeCellRendererImpl
        implements TreeCellRenderer {
    /** Defaults color */
    protected Color defaultColor;
    
    /**
     * Default icons for the tree cell of the node
     */
    public Icon InterfaceIcon;
    public Icon ExceptionIcon;
    public Icon ClassIcon;
    
    public Icon RootIcon;
    public Icon NodeIcon;
    public Icon LeafIcon;
    
    public PackageTreeCellRenderer() {
        // Copies the foreground color as it is at construction time.
        defaultColor = new Color(getForeground().getRGB());
        // Icons are read from ImageHolder once, so later changes to its fields do not reach this
        // renderer.
        InterfaceIcon = ImageHolder.interfaceIcon;
        ExceptionIcon = ImageHolder.exceptionIcon;
        ClassIcon = ImageHolder.classIcon;
        
        RootIcon = ImageHolder.rootIcon;
        NodeIcon = ImageHolder.nodeIcon;
        LeafIcon = ImageHolder.leafIcon;
    }
    
    /**
     * Renders the tree cell for each tree node.
     * 
     * @param tree PTree
     * @param value current tree node
     * @param isSelected boolean
     * @param expanded boolean
     * @param leaf boolean
     * @param row int
     * @param hasFocus boolean
     * @return cell component
     */
    public Component getTreeCellRendererComponent(PTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, 
            int row, boolean hasFocus) {
        
        // Every node in the tree must be a DTreeNode, or this cast fails.
        DTreeNode node = (DTreeNode)value;
        
        PLabel cell = (PLabel)super.getTreeCellRendererComponent(tree, 
            value, isSelected, expanded, leaf, row, hasFocus);

        // Types -2 and 0 share NodeIcon, and -1 matches the root built in PackageBrowserTree. Any
        // other type keeps the icon set by the superclass.
        switch (node.getType()) {
        case -4:
            cell.setIcon(LeafIcon);
            break;
        case -2:
            cell.setIcon(NodeIcon);
            break;
        case -1:
            cell.setIcon(RootIcon);
            break;
        case 0:
            cell.setIcon(NodeIcon);
            break;
        case 1: 
            cell.setIcon(InterfaceIcon);
            break;
        case 2:
            cell.setIcon(ExceptionIcon);
            break;
        case 4: 
            cell.setIcon(ClassIcon);
            break;
        }

        return cell;        
    }
}

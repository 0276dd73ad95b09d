/*
 * Supplies the component that paints each node of a tree built from ClasspathNode, ClassFieldNode,
 * ClassNode and PackageNode objects. Every call first lets an internal TreeCellRendererImpl
 * configure itself for the node. Classpath entries are then drawn by this component itself, and
 * its check state mirrors the node's selected flag. Every other node is returned as that default
 * renderer, with only its icon changed and, for static members, its font. A bold font derived from
 * the tree's font is cached between calls.
 */
package com.zalnoren.gui.cptree;

import com.zalnoren.gui.CSelectableCellComponent;
import com.zalnoren.gui.cptree.images.ImageHolder;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.Component;
import java.awt.Font;

/**
 * Renders the nodes of the classpath tree; classpath entries are shown
 * with a check box, all other nodes through the default renderer
 */

public class CheckBoxRenderer extends CSelectableCellComponent implements TreeCellRenderer{


    /**
     * Set up on every call. It is returned directly for non-classpath nodes, and for classpath
     * nodes it only supplies the selection colors.
     */
    private TreeCellRendererImpl defaultRenderer;

    // No focus border
    private Border noFocusBorder  = new EmptyBorder(1, 1, 1, 1);
    // focus border
    private Border focusBorder;

    /**
     * Bold copy of the tree's font, rebuilt only when the tree's font name or size changes.
     */
    private Font bold;

    /**
     *  Creates an instance of this class
     */
    public CheckBoxRenderer(){
        super();
        defaultRenderer = new TreeCellRendererImpl();
        // Created after defaultRenderer because its color comes from that renderer's border
        // selection color.
        focusBorder = new LineBorder(defaultRenderer.getBorderSelectionColor());
    }

    public Component getTreeCellRendererComponent(
                        PTree tree,
                        Object value,
                        boolean isSelected,
                        boolean expanded,
                        boolean leaf, int row,
                        boolean hasFocus) {

        // Runs for every node so the default renderer is set up for this node before the branches
        // below change its icon or font. Its return value is ignored because the default renderer
        // itself is returned later.
        defaultRenderer.getTreeCellRendererComponent(
                                tree,
                                value,
                                isSelected,
                                expanded,
                                leaf,
                                row,
                                hasFocus);
        // Example: a plain Dialog 12 tree font yields bold Dialog 12. Switching the tree to size
        // 14 fails the size test and rebuilds the font, while repeated calls with the same font
        // reuse it.
        if (bold == null || !bold.getName().equals(tree.getFont().getName()) ||
            bold.getSize() != tree.getFont().getSize()) {

            bold = new Font(tree.getFont().getName(), Font.BOLD, tree.getFont().getSize());
        }

        // ClassNode must be tested before PackageNode, since ClassNode, like ClasspathNode,
        // extends PackageNode and would otherwise get the package icon.
        if (value instanceof ClasspathNode){
            int type = ((ClasspathNode)value).getType();

            switch (type){
                case ClasspathNode.NOT_EXISTS:
                    // A missing path whose text starts with '<' and ends with '>' is shown without
                    // an icon; any other missing path gets the not-exists icon.
                    if (((String) ((TreeNode)value).getNodeData()).startsWith("<") &&
                        ((String) ((TreeNode)value).getNodeData()).endsWith(">")){
                        setIcon(null);
                    }else{
                        setIcon(ImageHolder.notExistsFileIcon);
                    }
                    break;

                case ClasspathNode.VALID_ARCHIVE:
                    setIcon(com.zalnoren.gui.images.ImageHolder.zipIcon);
                    break;

                case ClasspathNode.DIRECTORY:
                    setIcon(com.zalnoren.gui.images.ImageHolder.folderIcon);
                    break;
                
                case ClasspathNode.NOT_VALID_ARCHIVE:
                    setIcon(com.zalnoren.gui.images.ImageHolder.fileIcon);
                    break;
            }

            // The check box follows the node's own selected flag, while the isSelected argument
            // (tree row selection) only picks the colors below.
            setSelected(((ClasspathNode)value).isSelected());

            // Only checked entries paint their background, so the selection background chosen
            // below shows only when the node is checked.
            setOpaque(((ClasspathNode)value).isSelected());
            if (isSelected){
                setBackground(defaultRenderer.getBackgroundSelectionColor());
                setForeground(defaultRenderer.getTextSelectionColor());

            }else{
                setBackground(defaultRenderer.getBackgroundNonSelectionColor());
                setForeground(defaultRenderer.getTextNonSelectionColor());
            }

            setBorder(hasFocus ? focusBorder : noFocusBorder);


            // The text is the path held as node data, which ClasspathNode stores as a String.
            setText((String)((TreeNodeImpl)value).getNodeData());
            return this;

        }else if (value instanceof ClassFieldNode){
            // Values other than the three constants, such as the initial 3 when no keyword
            // matched, fall to the green default icons.
            int access = ((ClassFieldNode) value).access;
            if (((ClassFieldNode) value).method){
                switch (access){
                    case ClassFieldNode.PUBLIC:
                        defaultRenderer.setIcon(ImageHolder.aMethodBlueIcon);
                        break;

                    case ClassFieldNode.PRIVATE:
                        defaultRenderer.setIcon(ImageHolder.aMethodRedIcon);
                        break;

                    case ClassFieldNode.PROTECTED:
                        defaultRenderer.setIcon(ImageHolder.aMethodYellowIcon);
                        break;

                    default:
                        defaultRenderer.setIcon(ImageHolder.aMethodGreenIcon);
                }

            }else{
                switch (access){
                    case ClassFieldNode.PUBLIC:
                        defaultRenderer.setIcon(ImageHolder.aVariableBlueIcon);
                        break;

                    case ClassFieldNode.PRIVATE:
                        defaultRenderer.setIcon(ImageHolder.aVariableRedIcon);
                        break;

                    case ClassFieldNode.PROTECTED:
                        defaultRenderer.setIcon(ImageHolder.aVariableYellowIcon);
                        break;

                    default:
                        defaultRenderer.setIcon(ImageHolder.aVariableGreenIcon);
                }
            }

            // Only static members get the bold font.
            if (((ClassFieldNode) value).staticc){
                defaultRenderer.setFont(bold);
            }
            return defaultRenderer;

        }else if (value instanceof ClassNode){
            // A ClassNode whose expanded flag is false gets the plain file icon; once that flag is
            // set it gets the parsed-file icon.
            if (!((ClassNode)value).hasExpanded()){
                defaultRenderer.setIcon(com.zalnoren.gui.images.ImageHolder.fileIcon);
            }else{
                defaultRenderer.setIcon(ImageHolder.parsedFileIcon);
            }

            return defaultRenderer;

        }else if (value instanceof PackageNode){
            defaultRenderer.setIcon(ImageHolder.packageIcon);
            return defaultRenderer;

        }else{
            // Other node types are drawn entirely by the default renderer.
            return defaultRenderer;
        }
    }

    /**
     * Forwards look-and-feel updates to the default renderer. The null check covers a call made
     * before the constructor assigns defaultRenderer.
     */
    public void updateUI() {
        super.updateUI();
        if (defaultRenderer != null)
            defaultRenderer.updateUI();
    }
}

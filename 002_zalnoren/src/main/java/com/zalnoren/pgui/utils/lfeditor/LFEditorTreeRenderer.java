/*
 * Draws the rows of the look-and-feel tree in the editor, choosing each row's icon from the type
 * of the property it shows. The constructor loads eleven GIF icons once, from resources next to
 * this class, through an ImageLoader. For each row the superclass renderer runs first. Then, for
 * nodes whose parent is not the panel's root, the panel is asked for a type code, looked up by the
 * parent's name and the node's name. The code is mapped to an icon. Nodes directly under the root
 * keep whatever icon the superclass set.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.images.ImageLoader;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Component;

/**
 * Tree renderer used by the Look and Feel tree
 * in the LFEditor
 */
public class LFEditorTreeRenderer
    extends TreeCellRendererImpl
{
    
    ImageLoader il;

    ImageIcon iconColor;
    ImageIcon iconFont;
    ImageIcon iconInteger;
    ImageIcon iconString;
    ImageIcon iconBoolean;
    ImageIcon iconInsets;
    ImageIcon iconIcon;
    ImageIcon iconImpl;
    ImageIcon iconRecycler;
    ImageIcon iconOther;
    ImageIcon iconBackgroundImageStyle;
    
    /**
     * The panel that owns the tree; both its root field and getTypeForName are read on every
     * render.
     */
    LFEditorPanel lfeditor;
    
    
    public LFEditorTreeRenderer(LFEditorPanel lfeditor) {
        this.lfeditor = lfeditor;
        
        // Any Throwable while loading is swallowed; icons loaded before the failure are kept, and
        // the ones after it stay null.
        try {
            il = new ImageLoader();
            
            // Each icon is requested with a key and a stream opened relative to this class's
            // package.
            iconColor = (ImageIcon)il.getIcon("images/color", 
                    this.getClass().getResourceAsStream("images/color.gif"));
            iconFont = (ImageIcon)il.getIcon("images/font", 
                     this.getClass().getResourceAsStream("images/font.gif"));
            iconInteger = (ImageIcon)il.getIcon("images/integer", 
                  this.getClass().getResourceAsStream("images/integer.gif"));
            iconString = (ImageIcon)il.getIcon("images/string", 
                   this.getClass().getResourceAsStream("images/string.gif"));
            iconBoolean = (ImageIcon)il.getIcon("images/boolean", 
                  this.getClass().getResourceAsStream("images/boolean.gif"));
            iconInsets = (ImageIcon)il.getIcon("images/insets", 
                   this.getClass().getResourceAsStream("images/insets.gif"));
            iconIcon = (ImageIcon)il.getIcon("images/icon", 
                    this.getClass().getResourceAsStream("images/icon.gif"));
            iconImpl = (ImageIcon)il.getIcon("images/impl", 
                    this.getClass().getResourceAsStream("images/impl.gif"));
            iconRecycler = (ImageIcon)il.getIcon("images/recycler", 
                 this.getClass().getResourceAsStream("images/recycler.gif"));
            iconBackgroundImageStyle = (ImageIcon)il.getIcon("images/style", 
                   this.getClass().getResourceAsStream("images/style.gif"));
            iconOther = (ImageIcon)il.getIcon("images/other", 
                    this.getClass().getResourceAsStream("images/other.gif"));
        } catch(Throwable t) {
        }
    }

    
    /**
     * Returns this renderer itself, configured by the superclass and then given a type icon when
     * the row qualifies.
     */
    public Component getTreeCellRendererComponent(PTree tree, Object value, 
                                                  boolean selected, 
                                                  boolean expanded, 
                                                  boolean leaf, int row, 
                                                  boolean hasFocus) {

        super.getTreeCellRendererComponent(tree, value, selected, expanded, 
                                           leaf, row, hasFocus);
        
        // The node is looked up from the tree by row, not taken from the value argument.
        TreeNode node = tree.getNodeForRow(row);
        
        if(node != null) {
            String name = node.getNodeData().toString();
            
            // An identity comparison: only nodes at least two levels deep get a type icon, and
            // their parent's name is used as the lookup key.
            if(node.getParent() != lfeditor.root) {
                String parentName = node.getParent().getNodeData().toString();
                String typeName = lfeditor.getTypeForName(parentName, name);
                setIcon(getIconForType(typeName));
            } 
        }
        
        return this;
    }
    
    
    /**
     * Parses the type string as an integer and maps codes 1 to 10 to icons. For example, "4" gives
     * the font icon and "12" falls to the default. A non-numeric string, or null (Integer.parseInt
     * throws NumberFormatException for it too), returns iconOther at once.
     */
    Icon getIconForType(String type) {
        Icon icon = null;
        
        // The -1 is never used in the switch, since a failed parse returns early.
        int typeValue = -1;
        
        //convert the type value to int
        try {
            typeValue = Integer.parseInt(type);
        } catch(NumberFormatException e) {
            return iconOther;
        }
        
        switch(typeValue) {
            case 1:
                icon = iconColor;
                break;
                
            case 2:
                icon = iconBoolean;
                break;
                
            case 3:
                icon = iconInteger;
                break;
                
            case 4:
                icon = iconFont;
                break;
                
            case 5:
                icon = iconBackgroundImageStyle;
                break;
                
            case 6:
                icon = iconString;
                break;
                
            case 7:
                icon = iconRecycler;
                break;
                
            case 8:
                icon = iconInsets;
                break;
                
            case 9:
                icon = iconImpl;
                break;
            
            case 10:
                icon = iconIcon;
                break;
                
            default:
                icon = iconOther;
        }
        
        return icon;
    }
}

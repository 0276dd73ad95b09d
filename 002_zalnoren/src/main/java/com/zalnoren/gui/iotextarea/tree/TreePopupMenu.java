package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.CIOPanel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

/**
 * Context menu for the console tree view: copy items, error navigation, expand/collapse all, and a
 * switch to the text view. The matching switch back is placed on the text area's own popup.
 */
public class TreePopupMenu extends PPopupMenu implements PopupMenuListener,ActionListener{
	protected CIOPanel panel;
	protected PMenuItem toTextArea;
	protected PMenuItem toTree;
	protected PMenuItem expandNodes;
	protected PMenuItem collapseNodes;
	
	// expand all nodes key for translations
	protected static String TREE_EXPAND_KEY = "TREE_EXPAND";
	// collapse all nodes key for translations
	protected static String TREE_COLLAPSE_KEY =  "TREE_COLLAPSE";
	// view as text key for translations
	protected static String AREA_VIEW_KEY =  "AREA_VIEW";
	// view as tree key for translations
	protected static String TREE_VIEW_KEY =  "TREE_VIEW";
	
	// expand all nodes text for translations
	protected static  String TREE_EXPAND_TEXT = "Expand all";
	// collapse all nodes text for translations
	protected static  String TREE_COLLAPSE_TEXT = "Collapse all";
	// view as text text for translations
	protected static  String AREA_VIEW_TEXT = "View as text";
	// view as tree text for translations
	protected static  String TREE_VIEW_TEXT = "View as tree";
	
    //next error key for translations
	protected static String NEXT_ERROR_KEY = "NEXT_ERROR";
	// previous error key for translations
	protected static String PREV_ERROR_KEY = "PREV_ERROR";
	
	// next error text for translations
	protected static String NEXT_ERROR_TEXT = "Next error";
	// previous error text for translations
	protected static String PREV_ERROR_TEXT = "Previous error";
	
	/**
	 * Key string for translator 
	 */
	protected static String COPY_TEXT_KEY = "COPY_TEXT";
	
	/**
	 * Default copy text 
	 */
	protected static String COPY_TEXT_TEXT = "Copy";
	/**
	 * Key string for translator 
	 */
	protected static String COPY_TOP_KEY = "COPY_TOP";
	
	/**
	 * Default copy text 
	 */
	protected static String COPY_TOP_TEXT = "Copy from top";

	
	/**
	 * Key string for translator 
	 */
	protected static String COPY_BOTTOM_KEY = "COPY_BOTTOM";
	
	/**
	 * Default copy text 
	 */
	protected static String COPY_BOTTOM_TEXT = "Copy to bottom";


	
	protected PMenuItem nextError;
	protected PMenuItem previousError;
	
	
	protected PMenuItem copyText;
	protected PMenuItem copyFromTopText;
	protected PMenuItem copyToBottomText;
	protected Process process;
	
	/**
	 * Constructor.
	 * @param p CIOPanel
	 */
	public TreePopupMenu(final CIOPanel p){
		super();
		panel = p;
		expandNodes = new PMenuItem(GuiResourceManager.getResourceString(TREE_EXPAND_KEY,TREE_EXPAND_TEXT));
		expandNodes.addActionListener(this);
		collapseNodes = new PMenuItem(GuiResourceManager.getResourceString(TREE_COLLAPSE_KEY,TREE_COLLAPSE_TEXT));
		collapseNodes.addActionListener(this);
		toTextArea = new PMenuItem(GuiResourceManager.getResourceString(AREA_VIEW_KEY,AREA_VIEW_TEXT));    
		toTextArea.addActionListener(this);
		

		// These two items get no text here. Their label and enabled state come from the panel's
		// actions that are linked to them.
		nextError = new PMenuItem();    
		nextError.setLinkedAction(p.getNextAction());
		
		previousError = new PMenuItem(); 
		previousError.setLinkedAction(p.getPrevAction());
		
        copyText = new PMenuItem(GuiResourceManager.getResourceString(COPY_TEXT_KEY, COPY_TEXT_TEXT));
        copyText.addActionListener(this);
        
        copyFromTopText = new PMenuItem(GuiResourceManager.getResourceString(COPY_TOP_KEY, COPY_TOP_TEXT));
        copyFromTopText.addActionListener(this);
		
        copyToBottomText = new PMenuItem(GuiResourceManager.getResourceString(COPY_BOTTOM_KEY, COPY_BOTTOM_TEXT));
        copyToBottomText.addActionListener(this);
        
		// toTree is never added to this menu. It goes onto the text area's popup so the user can
		// return to the tree view from there.
		toTree = new PMenuItem(GuiResourceManager.getResourceString(TREE_VIEW_KEY,TREE_VIEW_TEXT));    
		toTree.addActionListener(this);
		
		 
        copyText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        copyFromTopText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        copyToBottomText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
		
		nextError.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
		previousError.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK));

		add(copyText);
        add(copyFromTopText);
        add(copyToBottomText);
        
		addSeparator();
		add(nextError);
		add(previousError);
		addSeparator();
		add(expandNodes);
		add(collapseNodes);
		addSeparator();
		add(toTextArea);
		
		addPopupMenuListener(this);
		
		// The actions belong to the panel. Disabling them here changes their state for every item
		// linked to them.
		previousError.getLinkedAction().setEnabled(false);
		nextError.getLinkedAction().setEnabled(false);
		panel.area.getPopup().addSeparator();
		panel.area.getPopup().add(toTree);
		// Each remove(0) shifts the remaining items up. The second call therefore removes the item
		// that was originally at index 1. Appending toTree first does not affect these indices.
		panel.area.getPopup().remove(0);
		panel.area.getPopup().remove(0);
    }
		
	public void popupMenuCanceled(PopupMenuEvent event){
	}
	public void popupMenuWillHide(PopupMenuEvent event){
	}
	public void popupMenuWillShow(PopupMenuEvent event){
		
	}
	/**
	 * Dispatch is by source identity. Every branch does nothing while panel is null.
	 */
	public void actionPerformed(ActionEvent event){
		Object obj = event.getSource();
		if (obj == toTextArea){
			if (panel!=null){
				panel.showTextArea();
			}
		}else if (obj == toTree){
			if (panel!=null){
				panel.showTree();
			}
		}else if (obj == expandNodes){
			if (panel!=null){
				expandAllNodes(panel.parser.getTheTree().getRoot());
			}
		}else if (obj == collapseNodes){
			if (panel!=null){
				collapseAllNodes(panel.parser.getTheTree().getRoot());
			}
		}else if(obj==nextError){
			if(panel!=null)
				panel.nextError();			
		}else if(obj==previousError){
			if(panel!=null)
				panel.prevError();			
		}else if(obj==copyText){
			if(panel!=null){
                // The cast requires the parser's tree to be a ConsoleTree; any other tree throws
                // ClassCastException.
                ConsoleTree tree = (ConsoleTree)panel.parser.getTheTree();
                tree.copyNodeToClipboard();
            }			
		}else if(obj==copyFromTopText){
			if(panel!=null){
                ConsoleTree tree = (ConsoleTree)panel.parser.getTheTree();
                tree.copyNodeFromTop();
            }			
		}else if(obj==copyToBottomText){
			if(panel!=null){
                ConsoleTree tree = (ConsoleTree)panel.parser.getTheTree();
                tree.copyNodeToBottom();
            }			
		}
	}
	
	/**
	 * Pre-order walk: a node is expanded before its children. Leaves are passed to expandNode too.
	 */
	public void expandAllNodes(TreeNode node){
		if (panel == null){
			return;
		}
		Enumeration children =node.children();
		panel.parser.getTheTree().expandNode(node);		
		while(children.hasMoreElements()){
			TreeNode child = (TreeNode)children.nextElement();
			expandAllNodes(child);
		}	
	}
	
	/**
	 * Post-order walk: every descendant is collapsed before its ancestor, so nested branches are
	 * also closed when the parent is expanded again.
	 */
	public void collapseAllNodes(TreeNode node){
		if (panel == null){
			return;
		}
		Enumeration children =node.children();
		while(children.hasMoreElements()){			
			TreeNode child = (TreeNode)children.nextElement();
			collapseAllNodes(child);
		}
		panel.parser.getTheTree().collapseNode(node);
	}
	
	/**
	 * Sets the state of the <code>expandNodes</code> and <code>collapseNodes</code> menu item
	 * depending of the tree structure
	 * @param tree PTree
	 */
	public void setMenuItemState(PTree tree){
		expandNodes.setEnabled(enableExpandAll(tree, tree.getRoot() ) );
		collapseNodes.setEnabled(enableCollapseAll(tree, tree.getRoot() ) ) ;
		if (tree.getSelectedNode() == null){
            copyText.setEnabled(false);
            copyFromTopText.setEnabled(false);
            copyToBottomText.setEnabled(false);
        } else {
            copyText.setEnabled(true);
            copyFromTopText.setEnabled(true);
            copyToBottomText.setEnabled(true);
        }
	}
	
	/**
	 * Returns true if expand all nodes functionality will perform any operation with the specified
	 * tree, false - otherwise.
	 * @param tree PTree
	 * @param node TreeNode
	 * @return true if expand all nodes functionality will perform any operation, false - otherwise
	 */
	public boolean enableExpandAll(PTree tree, TreeNode node){
        //if node will expand
        if (nodeWillExpand(tree, node)){
            return true;
        }
        //if it has no childs then we won't perform any expand operation
        if (node.getChildCount() == 0){
            return false;
        }
        //try to expand all subnodes
        Enumeration subnodes =node.children();            
        while(subnodes.hasMoreElements()){
            TreeNode subnode = (TreeNode)subnodes.nextElement();
            if (enableExpandAll(tree, subnode)){
                return true;
            }
        }
        //if we are there, that means that no expand operation will be performed
        return false;
	}
    
    /**
     * Leaves never count, because expanding a node without children changes nothing.
     */
    protected boolean nodeWillExpand(PTree tree, TreeNode node){
        //if node has childs and is not expanded then he will be expanded
        if (node.getChildCount() > 0 && !tree.isExpanded(node) ){
            return true;
        }
        //else no operation will be performed
        return false;
    }
    
    /**
     * The root is skipped in the check, so a tree whose only expanded node is the root leaves
     * Collapse all disabled. collapseAllNodes would still collapse that root.
     */
    public boolean enableCollapseAll(PTree tree, TreeNode node){
        //if node will collapse
        if (node != tree.getRoot() && nodeWillCollapse(tree, node) ){
            return true;
        }
        //if it has no childs then we won't perform any collapse operation
        if (node.getChildCount() == 0){
            return false;
        }
        //try to collapse all subnodes
        Enumeration subnodes =node.children();            
        while(subnodes.hasMoreElements()){
            TreeNode subnode = (TreeNode)subnodes.nextElement();
            if (enableCollapseAll(tree, subnode)){
                return true;
            }
        }
        //if we are there, that means that no collapse operation will be performed
        return false;
    }
    
    protected boolean nodeWillCollapse(PTree tree, TreeNode node){
        //if node has childs and is expanded then he will be collapsed
        if (node.getChildCount() > 0 && tree.isExpanded(node) ){
            return true;
        }
        //else no operation will be performed
        return false;
    }
	
	
}

package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeExpansionListener;
import com.zalnoren.pgui.event.TreeModelEvent;
import com.zalnoren.pgui.event.TreeModelListener;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.list.ListSelectionModel;
import com.zalnoren.pgui.tree.TreeCellEditor;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.tree.TreeSelectionModel;
import com.zalnoren.pgui.tree.TreeSelectionModelImpl;
import com.zalnoren.pgui.ui.TreeUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Tree component whose rows are the nodes in visibleNodes, in top-to-bottom order. Expansion is
 * tracked in two tables. expandedNodes holds what isExpanded reports and what expansion listeners
 * are told. expanded records which nodes currently have their children present as rows.
 */
public class PTree extends PComponent implements Scrollable, NameSearch,KeyListener {

    protected TreeModel treeModel;
    protected TreeModelListener treeModelHandler;
    protected TreeSelectionModel treeSelectionModel;
    /**
     * Maps nodes to Boolean flags. A missing key means collapsed, and a TRUE flag counts only if
     * every ancestor is also TRUE.
     */
    protected Hashtable expandedNodes;
    /**
     * The node at index i is drawn at row i. The UI keeps a parallel per-row list, so every insert
     * or removal here is mirrored by a visibleNodes* call on the UI.
     */
    protected java.util.Vector visibleNodes;
    protected TreeCellRenderer cellRenderer;
    protected SelectionEventHandler selectionHandler;
    protected TreeCellEditor cellEditor;
    protected Dimension preferredViewportSize;
    protected boolean rendererUpdated = true;
    protected boolean dashEnabled = true;
    protected Color dashColor;
    protected boolean autoExpand = true;
    protected boolean isMultilineEdit = false;

    protected boolean isRootVisible = true;
    protected boolean isRootHandleVisible = true;

    protected boolean isAdjusting = false;
    protected boolean editable = false;
    protected int rowHeight = 7;
    protected boolean keyboardSelectionDelayEnabled = true;
    protected boolean selectionDispatchingEnabled = false;
    protected int keyboardSelectionDelay = 200;
    protected boolean mouseAutoSelect = true;
    
    public final static String CELL_RENDERER_CHANGED="cellRenderer"; 
    public final static String CELL_EDITOR_CHANGED="cellEditor"; 
    public final static String EDITABLE_CHANGED="editable"; 
    
    public final static String TREE_MODEL_CHANGED="model"; 
    public final static String ROOT_VISIBILITY_CHANGED="rootVisible"; 
    public final static String ROOT_HANDLES_VISIBILITY_CHANGED="rootHandleVisible"; 
    public final static String MULTILINE_EDIT_CHANGED="multilineEdit"; 
    public final static String SELECTION_MODEL_CHANGED="selectionModel"; 
    public final static String ROW_HEIGHT_CHANGED="rowHeight"; 
    public final static String ADJUSTING="adjusting"; 
    public final static String PREFERRED_SCROLLABLE_VIEWPORT_SIZE="preferredScrollableViewportSize"; 
    public final static String KEYBOARD_SELECTION_DELAY_STATE="keyboardSelectionDelayEnabled"; 
    public final static String KEYBOARD_SELECTION_DELAY="keyboardSelectionDelay"; 
    public final static String SELECTION_DISPATCHING_STATE="selectionDispatchingEnabled"; 
    public final static String DASH_ENABLED_CHANGED="dashEnabled"; 
    public final static String DASH_COLOR_CHANGED="dashColor"; 
    public final static String AUTO_EXPAND_CHANGED="autoExpand"; 
    public final static String MOUSE_AUTOSELECT_STATE="mouseAutoSelect"; 
    
    /**
     * Returns the name of the L&F class that renders this component.
     *
     * @return the string "TreeUI"
     * @see PComponent#getUIKey
     */
    public String getUIKey() {
    	return "TreeUI";
    }
    
    /**
     * <code>NameSearch</code> support
     */
    protected boolean nameSearchEnabled = true;
    public void setNameSearchEnabled(boolean enabled) {
    	if (nameSearchEnabled != enabled) {
	    	nameSearchEnabled = enabled;
	    	if (nameSearchEnabled) {
	    		addKeyListener(this);
	    	} else {
	    		removeKeyListener(this);
	    	}
	    }
    }
    
    public boolean isNameSearchEnabled() {
    	return nameSearchEnabled;
    }
    
    public void setNameIndex(int nameIndex) {
	    // An out-of-range row passes null to the selection model.
	    selectRow(nameIndex);
	    scrollRowToVisible(nameIndex);
    }
    
    public int getNameIndex() {
    	return getSelectedRow();
    }
    
    public String getNameAt(int nameIndex) {
    	String name = "";
    	TreeNode node = getNodeForRow(nameIndex);
		if (node != null) {
			// Rows outside the range give an empty name.
			name = node.toString();
		}
    	return name;
    }
    
    public int getNameCount() {
    	return getRowCount();
    }
    
     public void keyPressed(KeyEvent e) {
    	char keyChar = e.getKeyChar();

    	//VK_BACK_SPACE is '\b'
    	//VK_DELETE is 0x7f
    	
    	int keyCode = e.getKeyCode();
    	
    	//skip navigation keys
    	if (keyCode >= KeyEvent.VK_PAGE_UP && keyCode <= KeyEvent.VK_DOWN) {
    		return;
    	}
    	
		// Control characters below space, and delete, start no search.
		if (keyChar >= KeyEvent.VK_SPACE && keyChar != KeyEvent.VK_DELETE && keyChar != KeyEvent.CHAR_UNDEFINED) {
			String str = "";
			String letter = String.valueOf(keyChar);
			
			NameSearchManager.getShared().search(this, letter);
		}
    }

    public void keyTyped(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {

    }
    
    
    /**
     * Creates the default sample model of the tree.
     */
    public static TreeModel getSampleModel() {
    	TreeNodeImpl root = new TreeNodeImpl(PGUIResourceManager.getString("PTree.rootNodeTitle"));
    	TreeModelImpl model = new TreeModelImpl(root);
    	
    	TreeNodeImpl child1 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.firstNodeTitle"));
    	TreeNodeImpl child2 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.secondNodeTitle"));
    	
    	model.insertNodeInto(child1, root, 0);
    	model.insertNodeInto(child2, root, 1);
    	
    	TreeNodeImpl childChild1 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.firstNodeChildTitle"));
    	TreeNodeImpl childChild2 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.secondNodeChildTitle"));
    	
    	model.insertNodeInto(childChild1, child1, 0);
    	model.insertNodeInto(childChild2, child2, 0);
    	
    	return model;
    }

    /**
     * Creates a tree with a sample model.
     */
    public PTree() {
	    this(getSampleModel());
    }

    /**
     * Creates a tree with the specified model.
     */
    public PTree(TreeModel model) {
    	// The tables must exist before setModel, whose flushCache clears them. updateUI runs last,
    	// after the model and rows are in place.
    	expanded = new Hashtable();
		expandedNodes = new Hashtable();
		visibleNodes = new java.util.Vector();
	    
    	cellRenderer = null;
    	
    	setLayout(null);
    	setOpaque(true);
    	setSelectionModel(createDefaultSelectionModel());
	    
    	preferredViewportSize = new Dimension(100, 100);
	    
    	setRootVisible(true);
    	setRootHandleVisible(true);
	    
    	setModel(model);
    	if (nameSearchEnabled) {
    		addKeyListener(this);
    	}
    	updateUI();
    }

    /** Returns a TreeSelectionModel to use when creating a tree. */
    protected TreeSelectionModel createDefaultSelectionModel() {
	    return new TreeSelectionModelImpl(this);
    }

    /**
     * Reports whether the tree is being edited. 
     */
    public boolean isEditing() {
    	TreeUI ui = (TreeUI) getUI();
		if(ui != null) {
			return ui.isEditing();
    	}
    	return false;	
    }

    /**
     * Notifies the tree to stop editing and accept the editing value. 
     */
    public boolean stopEditing() {
    	TreeUI ui = (TreeUI) getUI();
		if(ui != null) {
			return ui.stopEditing();
    	}    	
    	return false;
    }

    /**
     * Cancels editing. 
     */
    public void cancelEditing() {
		TreeUI ui = (TreeUI) getUI();
		if(ui != null) {
	    	ui.cancelEditing();
    	}    	
    }

    /**
     * Selects the specified tree node and puts him in edit mode.
     */
    public void beginEditingAtNode(TreeNode node) {
    	TreeUI ui = (TreeUI) getUI();
		if(ui != null) {
	    	ui.beginEditingAtNode(node);
    	}
    }

    /**
      * Returns a reference to the node in edit mode.
     */
    public TreeNode getEditingNode() {
    	TreeUI ui = (TreeUI) getUI();
    	if(ui != null) {
	    	return ui.getEditingNode();
    	}
    	return null;
    }
    
    /**
     * Specifies whether the tree node editor is multiline.
     */
    public void setMultilineEdit(boolean isMultilineEdit) {
    	if (this.isMultilineEdit != isMultilineEdit) {
    		boolean oldValue = this.isMultilineEdit;
	    	this.isMultilineEdit = isMultilineEdit;
	    	if (cellEditor != null) {
		    	cellEditor.setMultilineEnabled(isMultilineEdit);
	    	}
	    	firePropertyChange(MULTILINE_EDIT_CHANGED, oldValue, isMultilineEdit);
    	}
    }

    /**
      * Returns whether the tree is multiline.
     */
    public boolean isMultilineEdit() {
    	return isMultilineEdit;
    }

    /**
     * Scrolls the tree in order to make the specified node visible
     * by adjusting the tree viewport.
     */
    public void scrollRowToVisible(int row) {
    	Rectangle rowRect = getRowRect(row);
    	
    	if(rowRect != null) {
    		scrollRectToVisible(rowRect);
    	}
    }

    /**
     * Scrolls the tree in order to make the specified node visible
     * by adjusting the tree viewport.
     */
    public void scrollNodeToVisible(TreeNode node) {
    	Rectangle nodeRect = getNodeRect(node);
    	if(nodeRect != null) {
    		scrollRectToVisible(nodeRect);
    	}
    }

    /**
     * Returns the default tree node editor.
     */
    public TreeCellEditor getCellEditor() {
    	return cellEditor;
    }

    /**
     * Sets the editor and installs the specified tree node editor for the
     * tree.
     */
    public void setCellEditor(TreeCellEditor cellEditor) {
    	TreeCellEditor oldValue = this.cellEditor;
    	
    	this.cellEditor = cellEditor;
    	if(cellEditor != null) {
    		cellEditor.setMultilineEnabled(isMultilineEdit);
    	}
    	firePropertyChange(CELL_EDITOR_CHANGED, oldValue, cellEditor);
    	invalidate();
    }

    /**
     * Returns the flag indicating whether the row specified is selected.
     */
    public boolean isRowSelected(int row) {
    	ListSelectionModel selectionModel = getSelectionModel();
		
    	return selectionModel != null ? selectionModel.isSelectedIndex(row) : false;
    }

    /**
     * Returns the flag indicating whether the node specified is selected.
     */
    public boolean isNodeSelected(TreeNode node) {
    	TreeSelectionModel selectionModel = getSelectionModel();
		
    	if(selectionModel != null) {
    		// Only the node returned by getSelectedNode counts, compared by identity.
    		if(selectionModel.getSelectedNode() != node) {
    			return false;
    		} else {
			return true;
    		}
    	} else {
    		return false;
    	}
    }

    /**
     * Reports if the specified tree node is editable. 
     */
    public boolean isNodeEditable(TreeNode node) {
    	return isEditable();
    }

    /**
     * Indicates whether the text in the tree is editable.
     */
    public boolean isEditable() {
    	return editable;
    }

    /**
     * Specifies whether the text of a tree is editable or not.
     */
    public void setEditable(boolean editable) {
    	boolean oldValue = this.editable;
    	this.editable = editable;
	    
		firePropertyChange(EDITABLE_CHANGED, oldValue, editable);
    }

    /**
     * Returns the default tree node renderer.
     */
    public TreeCellRenderer getCellRenderer() {
    	return cellRenderer;
    }

    /**
     * Sets the default tree node renderer.
     */
    public void setCellRenderer(TreeCellRenderer cellRenderer) {
    	if(cellRenderer != this.cellRenderer) {
    		TreeCellRenderer oldValue = this.cellRenderer;
    		
    		this.cellRenderer = cellRenderer;
	   	firePropertyChange(CELL_RENDERER_CHANGED, oldValue, cellRenderer);
    	}
    }

    /**
     * Returns the root node in the tree model.
     */
    public TreeNode getRoot() {
    	if(treeModel != null) {
    		return treeModel.getRoot();
    	}
    	return null;
    }

    /**
     * Returns the tree model.
     */
    public TreeModel getModel() {
	    return treeModel;
    }

    /**
     * Installs a tree model in the tree.
     */
    public void setModel(TreeModel model) {
	    TreeModel treeModel = this.treeModel;
	    
	    if(this.treeModel != null && treeModelHandler != null) {
		    this.treeModel.removeTreeModelListener(treeModelHandler);
    	}
	    
	    // A null model is replaced by an empty one with a default root, so treeModel is never null
	    // after this call. The property change still reports the argument as passed.
	    this.treeModel = model != null ? model
	    		     : new TreeModelImpl(new TreeNodeImpl());
	    
	    // The rows and selection built for the old model are cleared before the new model's
	    // listener is attached.
	    flushCache();
	    
	    if(treeModelHandler == null) {
		    treeModelHandler = new TreeModelHandler();
    	}	    
	    this.treeModel.addTreeModelListener(treeModelHandler);
	    
	    if(!this.treeModel.getRoot().isLeaf()) {
		    expandedNodes.put(this.treeModel.getRoot(), Boolean.TRUE);
    	}
	    
	    setAdjusting(false);
	    rebuildNodeData();
	    firePropertyChange(TREE_MODEL_CHANGED, treeModel, model);
    }

    /**
     * Returns the current <code>TreeSelectionModel</code>.  
     */
    public TreeSelectionModel getSelectionModel() {
    	if(treeSelectionModel == null) {
    		treeSelectionModel = new TreeSelectionModelImpl(this);
    	}
    	return treeSelectionModel;
    }

    /**
     * Sets the tree's selection model.
     */
    public void setSelectionModel(TreeSelectionModel treeSelectionModel) {
    	if(this.treeSelectionModel == treeSelectionModel) {
    		return;
    	}
    	if(this.treeSelectionModel != null && selectionHandler != null) {
    		this.treeSelectionModel.removeTreeSelectionListener(selectionHandler);
    	}
    	TreeSelectionModel oldValue = this.treeSelectionModel;
    	
    	this.treeSelectionModel = treeSelectionModel;
    	if(this.treeSelectionModel != null) {
    		this.treeSelectionModel.addTreeSelectionListener(selectionHandler);
    	}
	    
	firePropertyChange(SELECTION_MODEL_CHANGED, oldValue, treeSelectionModel);
    }

    /**
     * Makes visible the specified tree node.
     */
    public void makeVisible(TreeNode node) {
    	if(node != null) {
    		TreeNode parent = node.getParent();
    		if(parent != null) {
    			expandNode(parent);
	    	}
    	}
    }

    /**
     * Reports if the specified tree node is visible that is all its
     * parent nodes are expanded.
     */
    public boolean isVisible(TreeNode node) {
    	boolean visible = false;
 	   
    	if(node != null) {
    		TreeNode parent = node.getParent();
    		// The root, having no parent, always counts as visible. Any other node is visible when
    		// its parent and all higher ancestors are expanded.
    		visible = parent != null ? isExpanded(parent) : true;
    	}
    	return visible;
    }

    /**
     * Finds the last descendant leaf node of the node specified.
     */
    public TreeNode getLastVisibleNode(TreeNode node) {
    	TreeNode lastVisible;
    	
    	// The walk stops at the first collapsed node or leaf. A null node returns null because
    	// isExpanded(null) is false.
    	for(lastVisible = node; 
            isExpanded(lastVisible) && lastVisible.getChildCount() > 0;
            lastVisible = lastVisible.getLastChild()) {
    		;    		
    	}
    	return lastVisible;
    }
    
    /**
     * Returns an enumeration of all expanded nodes that are descendants of the specified tree node.
     */
    public Enumeration getExpandedDescendants(TreeNode node) {
    	return getExpandedDescendants(node, true);
    }

    /**
     * Returns an enumeration of all expanded nodes that are descendants of the specified tree node.
     */
    public Enumeration getExpandedDescendants(TreeNode node, boolean isVisibleImmediately) {
    	if(node != null) {
		// Returns null, not an empty enumeration, when the node is null or, with
		// isVisibleImmediately, collapsed. The node itself is never included, and the order
		// follows the Hashtable.
		if(isVisibleImmediately && !isExpanded(node)) {
    		return null;
		}
		
		Enumeration enumeration = expandedNodes.keys();
		Vector v = new Vector();
		
		if(enumeration != null) {
			while(enumeration.hasMoreElements()) {
				TreeNode element = (TreeNode) enumeration.nextElement();
				Object obj = expandedNodes.get(element);
				
				if(obj != null && ((Boolean) obj).booleanValue()) {
					if(element != node && node.isNodeDescendant(element)) {
						if (!isVisibleImmediately || 
							(isVisibleImmediately && isVisible(element)))
									v.addElement(element);
					}
				}
			}
		}
	    	
		return v.elements(); 		
    	} else {
		return null;
    	}
    }

    /**
     * Checks the node specified is expanded, that is whether all the node's
     * visible from the root are expanded. 
     */
    public boolean isExpanded(TreeNode node) {
    	if(node == null) {
    		return false;
    	}
 	   	
    	Object obj = expandedNodes.get(node);
		
    	if(obj != null && ((Boolean) obj).booleanValue()) {
    		TreeNode parentNode = node.getParent();
    		
    		if(parentNode != null) {
    			// The check recurses up to the root, so a node under a collapsed ancestor reports
    			// false even when its own flag is TRUE.
    			return isExpanded(parentNode);
    		} else {
			return true;
    		}
    	} else {
    		return false;
    	}
    }

    /**
     * Checks the node specified is expanded. 
     */
    public boolean isExpandedSingle(TreeNode node) {
    	if(node == null) {
    		return false;
    	}
 	   	
    	// Unlike isExpanded, this ignores the ancestors.
    	Object obj = expandedNodes.get(node);
		
    	if(obj != null && ((Boolean) obj).booleanValue()) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Checks the node specified is expanded.
     */
    public boolean isExpanded(int row) {
    	TreeNode node = getNodeForRow(row);
		
    	if(node != null) {
    		return isExpanded(node);
    	} else {
    		return false;
    	}
    }

    /**
     * Specifies whether the tree node specified is expanded.
     */
    protected void setExpandedNode(TreeNode node, boolean value) {
        if (node == null) {
            return;
        }
        
        //some trees do not show the root node, thus
        //collapsing the root node is not allowed
        if (!value) {
	        if (!isRootVisible() && (node == getRoot())) {
	        	return;
	        }
        }
        
        Stack stack;
        
    	//get the stack
        if (expandedStack.size() == 0) {
		stack = new Stack();
    	} else {
		stack = (Stack)expandedStack.pop();
    	}

    	TreeNode parent = node.getParent();
    
		try{
			// This collects every collapsed ancestor, nearest first. Popping then expands them
			// from the topmost down, so each ancestor's parent already has rows when its own
			// children are inserted.
			while(parent != null && !isExpanded(parent)) {
				stack.push(parent);
				parent = parent.getParent();
			}
		    
			for(int i = stack.size() - 1; i >= 0; i--) {
				TreeNode expandingNode = (TreeNode)stack.pop();
				
				if (fireTreeShouldExpand(expandingNode)) {
					// The ancestor is marked in expandedNodes before updateExpanded runs, because
					// visibleNodesCreateNodeAt only inserts child rows while isExpanded(parent)
					// holds.
					expandedNodes.put(expandingNode, Boolean.TRUE);
					updateExpanded(expandingNode);
					fireTreeExpanded(expandingNode);
				} else {
					// A vetoed ancestor aborts the whole call. Ancestors expanded earlier stay
					// expanded, and the node itself is left untouched.
					return;
				}
			}
			
			Object expandedNode = expandedNodes.get(node);
			boolean isNodeExpanded = expandedNode != null && ((Boolean) expandedNode).booleanValue() == true;
			
			if (!value) {
			    if (isNodeExpanded) {
			        if (!fireTreeShouldCollapse(node)) {
			        	return;
			        }
					expandedNodes.put(node, Boolean.FALSE);
					updateCollapsed(node);
					fireTreeCollapsed(node);
			    } 			    
			} else {
				if (!isNodeExpanded) {
			        if (!fireTreeShouldExpand(node)) {
			        	return;
			        }
					expandedNodes.put(node, Boolean.TRUE);
					updateExpanded(node);
					fireTreeExpanded(node);
				}
			}
		}  finally {
			//put the stack back 
			if(expandedStack.size() < STACK_SIZE) {
			    stack.removeAllElements();
			    
			    expandedStack.push(stack);
			}
		}
    }

    /**
     * Implements expanding of the parents help method.
     */
    private boolean expandParentsImpl(TreeNode node) {
    	TreeNode nodeParent = node.getParent();
    	if(nodeParent != null) {
    		if(isExpanded(nodeParent)) {
    			return true;
    		} else {
    			expandParentsImpl(nodeParent);
    		}
    	}
    	
    	if(!fireTreeShouldExpand(node)) {
    		return false;
    	}
    	
    	if(!isExpanded(node)) {
			expandedNodes.put(node, Boolean.TRUE);
			updateExpanded(node);
			
			fireTreeExpanded(node);
    	}
    	return true;
    }

    /**
     * Adjusts tree selection and expand model.
     */
    public void setAdjusting(boolean adjusting) {
    	boolean oldValue = isAdjusting;
    	isAdjusting = adjusting;
    	firePropertyChange(ADJUSTING, oldValue, isAdjusting);
    }

    /**
     * Checks if tree selection and expand model are adjusting.
     */
    public boolean isAdjusting() {
    	return isAdjusting;
    }

    /**
     * Fires the expand node event.
     */
    protected void fireTreeExpanded(TreeNode node){
    	Object[] listeners = listenerList.getListenerList();
    	TreeExpansionEvent expansionEvent = new TreeExpansionEvent(this, node);

    	// Listener entries are class/listener pairs. Walking from the end notifies listeners in
    	// reverse order of registration.
    	for(int i = listeners.length-2; i >= 0; i -= 2) {
    		if(listeners[i] == (treeExpansionListenerClass!=null?treeExpansionListenerClass:(treeExpansionListenerClass = loadClass("com.zalnoren.pgui.event.TreeExpansionListener")))) {
    			((TreeExpansionListener) listeners[i+1]).treeExpanded(expansionEvent);
    		}
    	}
    }

    /**
     * Fires a collapsed-node event. 
     */
    protected void fireTreeCollapsed(TreeNode node){
    	Object[] listeners = listenerList.getListenerList();
    	TreeExpansionEvent expansionEvent = new TreeExpansionEvent(this, node);

	    for(int i = listeners.length-2; i >= 0; i -= 2) {
    		if(listeners[i] == (treeExpansionListenerClass!=null?treeExpansionListenerClass:(treeExpansionListenerClass = loadClass("com.zalnoren.pgui.event.TreeExpansionListener")))) {
    			((TreeExpansionListener) listeners[i+1]).treeCollapsed(expansionEvent);
	    	}
    	}	
    }

    /**
     * Fires the change before expanding the node. 
     */
    protected boolean fireTreeShouldExpand(TreeNode node) {
		
		Object[] listeners = listenerList.getListenerList();
		TreeExpansionEvent ev = new TreeExpansionEvent(this, node);

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == (treeShouldExpandListenerClass!=null?treeShouldExpandListenerClass:(treeShouldExpandListenerClass = loadClass("com.zalnoren.pgui.event.TreeShouldExpandListener")))) {
			
				TreeShouldExpandListener l = (TreeShouldExpandListener) listeners[i + 1];
				
				// The first veto ends the loop, and the remaining listeners are not asked.
				if (!l.treeShouldExpand(ev)) {
					return false;
			}
		}
		}
		
		return true;
	}

    /**
     * Fires the change before collapsing the node. 
     */
    protected boolean fireTreeShouldCollapse(TreeNode node) {
		
		Object[] listeners = listenerList.getListenerList();
		TreeExpansionEvent ev = new TreeExpansionEvent(this, node);

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// Collapse vetoes go through the same TreeShouldExpandListener registrations as expand
			// vetoes.
			if (listeners[i] == (treeShouldExpandListenerClass!=null?treeShouldExpandListenerClass:(treeShouldExpandListenerClass = loadClass("com.zalnoren.pgui.event.TreeShouldExpandListener")))) {
			
				TreeShouldExpandListener l = (TreeShouldExpandListener) listeners[i + 1];
				if (!l.treeShouldCollapse(ev)) {
					return false;
			}

	}
		}
		
		return true;
    }

    /**
     * Notifies all listeners registered that the selection value of the
     * tree in the tree selection model has changed
     */
    protected void fireValueChanged(TreeSelectionEvent event) {
    	// Selection events raised while removed nodes are being collapsed are dropped.
    	if (isAdjustingRemovedNodes()) {
    		return;
    	}
    	
		Object[] listeners = listenerList.getListenerList();
	    
		for(int i = listeners.length-2; i >= 0; i -= 2) {
		 	if(listeners[i] == (treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener")))) {
				((TreeSelectionListener) listeners[i+1]).valueChanged(event);
	    	}
		}
    }

    /**
     * Flushes the node cache. 
     */
    private void flushCache() {
    	// All row-related state is reset under the tree lock: both tables, the UI rows, the
    	// selection and visibleNodes.
    	synchronized (getTreeLock()) {
	    	TreeSelectionModel selectionModel = getSelectionModel();
	    	
	    	expandedNodes.clear();
			expanded.clear();
	    	TreeUI ui = (TreeUI)getUI();
	    	if(ui != null) {
	    		ui.visibleNodesRemoveAll();
	    	}
	    	selectionModel.clearSelection();
	    	visibleNodes.removeAllElements();
    	}
    }

    /**
     * Expands the tree node specified. 
     */
    public void expandNode(TreeNode node) {
    	TreeModel model = getModel();
		
    	if(node == null || model == null) {
    		return;
    	} else {
			if(node.isLeaf() || isExpanded(node)) {
				return;
    		}
    		
		    setExpandedNode(node, true);
    	}
    }

    /**
     * Expands the all tree nodes recursively beginning
     * from the node specified.
     */
	public void expandAll(TreeNode node) {
    	synchronized (getTreeLock()) {
 	   	
			TreeModel model = getModel();
			if(node == null || model == null) {
				return;
			} else {
				expandAllImpl(node);
			}
    	}
    }

    /**
     * Implements expand all method.
     */
	protected void expandAllImpl(TreeNode node) {
		if(node.isLeaf()) {
				return;		
		} else {
				// Every non-leaf in the subtree is opened. A listener veto on one node does not
				// stop the recursion into its children.
				if(!isExpanded(node)) {
					setExpandedNode(node, true);
				}
				for(int i=0; i<node.getChildCount(); i++) {
					expandAllImpl(node.getChildAt(i));
				}
		}
	}

    /**
     * Expands the tree row specified.
     */
    public void expandRow(int row) {
    	TreeNode treeNode = getNodeForRow(row);
	    
		expandNode(treeNode);
    }

    /**
     * Collapses the tree node specified.
     */
    public void collapseNode(TreeNode node) {
    	if(isExpanded(node)) {
	    	setExpandedNode(node, false);
    	}
    }

    /**
     * Collapses the all tree nodes recursively beginning
     * from the node specified.
     */
    public void collapseAll (TreeNode node){
    	collapseAll(node, true);
    }

    /**
     * Collapses the all tree nodes recursively beginning
     * from the node specified.
     */
    public void collapseAll (TreeNode node, boolean itself){
    	synchronized (getTreeLock()) {
			TreeModel model = getModel();
			if(node == null || model == null) {
				return;
			} else {
				// This is decided before collapseAllImpl, which expands the node. Without the
				// itself flag, a node that was open at the start stays open.
				boolean temp = itself || !isExpanded(node);
				collapseAllImpl(node);
				if (temp) {
					setExpandedNode(node, false);
				}
			}
    	}
    }
    
    /**
     * Implements collapse all method.
     */
    protected void collapseAllImpl(TreeNode parent) {
		if(parent.isLeaf()) {
				return;		
		} else {
			if(!isExpanded(parent)) {
				// collapseNode only acts on nodes whose ancestors are all expanded. So each level
				// is opened before its children are collapsed, bottom-up.
				setExpandedNode(parent, true);
			}
			for(int i=0; i<parent.getChildCount(); i++) {
				collapseAllImpl(parent.getChildAt(i));
				collapseNode(parent.getChildAt(i));
			}
		}
    }

    /**
     * Collapses the tree node specified.
     */
    public void collapseRow(int row) {
    	TreeNode treeNode = getNodeForRow(row);
	    
    	collapseNode(treeNode);
    }

    /**
     * Removes record of the cached nodes which are now hidden.
     */
    private void flushSubCache(Enumeration enumeration) {
		if(enumeration == null) return;
		synchronized (getTreeLock()) {
			int index, min = -1;
			TreeNode root;
			// First every expandedNodes key that descends from a given node is gathered. Then each
			// is dropped from both tables and from the rows. Row positions are looked up afresh
			// after each removal because rows shift. min ends as the lowest removed row, where the
			// UI relayout starts.
			Vector invalidNodes = new Vector();
			
			while(enumeration.hasMoreElements()) {
				root = (TreeNode) enumeration.nextElement();
				if(root != null) {
					Enumeration e = expandedNodes.keys();
					while(e.hasMoreElements()) {
				TreeNode temp = (TreeNode) e.nextElement();
				if(root.isNodeDescendant(temp)) {
					invalidNodes.addElement(temp);
				}
					}
				}
			}
			
			ListSelectionModel selectionModel = getSelectionModel();
			boolean firstIndexSet = false;
			for(int i=0; i<invalidNodes.size(); i++) {
				expanded.remove(invalidNodes.elementAt(i));
				expandedNodes.remove(invalidNodes.elementAt(i));
				
				index = visibleNodes.indexOf(invalidNodes.elementAt(i));
				if(index != -1) {
					if(!firstIndexSet) {
						firstIndexSet = true;
						min = index;
					}
					if(index < min) {
						min = index;
					}
					TreeUI ui = (TreeUI)getUI();
					if(ui != null) {
						ui.visibleNodesRemoveElementAt(index);
					}
					selectionModel.removeIndexInterval(index, index);
					visibleNodes.removeElementAt(index);
				}
			}
			
			if (firstIndexSet) {
			    //nodes now hidden should be removed from the UI 
				TreeUI ui = (TreeUI)getUI();
				if(ui != null) {
					ui.updateNodesDeleted(min);
				}
			}
		}
    }

    /**
     * Updates node recursively.
     */
    public void updateTree() {
	    revalidate();
	    repaint();
    }

    /**
     * Reports whether the tree root is visible.
     */
    public boolean isRootVisible() {
	    return isRootVisible;
    }
    
    /**
     * Determines whether the tree root should be visible.
     */
    public void setRootVisible(boolean isRootVisible) {
    	if(this.isRootVisible != isRootVisible) {
    		synchronized (getTreeLock()) {
	    		boolean oldValue = this.isRootVisible;
    	
    			this.isRootVisible = isRootVisible;
    	
    			ListSelectionModel selectionModel = getSelectionModel();
	    	
    			if(isRootVisible) {
    				// A visible root always occupies row 0, so showing or hiding it shifts every
    				// row and selection index by one.
    				visibleNodes.insertElementAt(treeModel.getRoot(), 0);
    				selectionModel.insertIndexInterval(0, 1, false);
    			} else {
    				visibleNodes.removeElementAt(0);
		    		selectionModel.removeIndexInterval(0, 0);
    			}
    			
    			firePropertyChange(ROOT_VISIBILITY_CHANGED, oldValue, this.isRootVisible);
    		}
    	}
    }

    /**
     * Indicates whether the root handles are visible.
     */
    public boolean isRootHandleVisible() {
	    return isRootHandleVisible;
    }

    /**
     * Specifies whether the root handle is visible for the root node.
     */
    public void setRootHandleVisible(boolean isRootHandleVisible) {
    	if(this.isRootHandleVisible != isRootHandleVisible) {
    		boolean oldValue = this.isRootHandleVisible;
	    	this.isRootHandleVisible = isRootHandleVisible;
	    	firePropertyChange(ROOT_HANDLES_VISIBILITY_CHANGED, oldValue, this.isRootHandleVisible);
    	}
    }

    /**
     * Adds the specified "expand node" event listener to get notified
     * when a node is expanded.       
     */
    public void addTreeExpansionListener(TreeExpansionListener listener) {
    	listenerList.add(treeExpansionListenerClass!=null?treeExpansionListenerClass:(treeExpansionListenerClass = loadClass("com.zalnoren.pgui.event.TreeExpansionListener")), listener);	
    }

    /**
     * Removes an "expand node" event listener.
     */
    public void removeTreeExpansionListener(TreeExpansionListener listener) {
    	listenerList.remove(treeExpansionListenerClass!=null?treeExpansionListenerClass:(treeExpansionListenerClass = loadClass("com.zalnoren.pgui.event.TreeExpansionListener")), listener);	
    }

    /**
     * Adds a "before node expand" listener to get notified before
     * the node is expanded or the "before node collapse" listener
     * to get notified before the node is collapsed.        
     */
    public void addTreeShouldExpandListener(TreeShouldExpandListener listener) {
	    listenerList.add(treeShouldExpandListenerClass!=null?treeShouldExpandListenerClass:(treeShouldExpandListenerClass = loadClass("com.zalnoren.pgui.event.TreeShouldExpandListener")), listener);	
    }

    /**
     * Removes a "before node expand" listener or
     * a "before node collapse" listener.
     */
    public void removeTreeShouldExpandListener(TreeShouldExpandListener listener) {
    	listenerList.remove(treeShouldExpandListenerClass!=null?treeShouldExpandListenerClass:(treeShouldExpandListenerClass = loadClass("com.zalnoren.pgui.event.TreeShouldExpandListener")), listener);	
    }

    /**
     * Adds a selection listener. 
     */
    public void addTreeSelectionListener(TreeSelectionListener listener) {
    	listenerList.add(treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener")), listener);
    	
    	// The internal handler is attached to the selection model only while at least one
    	// TreeSelectionListener is registered, and it is detached along with the last one.
    	if(listenerList.getListenerCount(treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener"))) != 0) {
    		if(selectionHandler == null) {
    			selectionHandler = new SelectionEventHandler();
    			getSelectionModel().addTreeSelectionListener(selectionHandler);
    		}
    	}
    }

    /**
     * Removes the selection listener. 
     */
    public void removeTreeSelectionListener(TreeSelectionListener listener) {
    	listenerList.remove(treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener")), listener);
    	
    	if(listenerList.getListenerCount(treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener"))) == 0) {
    		if(selectionHandler != null) {
    			getSelectionModel().removeTreeSelectionListener(selectionHandler);
    			selectionHandler = null;
    		}
    	}
    }

    /**
     * Returns the index of the row of the tree node visible that is
     * node specified.
     */
    public int getRowForNode(TreeNode node) {
    	// Gives -1 for null and for nodes that have no row.
    	if(node == null) return -1;
    	return visibleNodes.indexOf(node);
    }

    /**
     * Returns the row index of the tree node that is node specified.
     */
    public int getRowForNode(TreeNode node, int sPos) {
    	return getRowForNode(node, sPos, true);
    }

    /**
     * Returns the row index of the specified tree
     * node in the specified bounds in the visible nodes.
     */
    public int getRowForNode(TreeNode node, int sPos, boolean forward) {
    	int i, max;
    	int row = -1;
    	
    	synchronized(visibleNodes) {
    		i = (sPos >= 0) ? sPos : 0;
    		// Compares by identity, unlike getRowForNode(TreeNode), which goes through indexOf and
    		// equals. A negative sPos starts at 0. A backward search starting at or past the end
    		// returns -1.
    		max = visibleNodes.size();
    		if (forward) {
	    		for(; i < max; i++) {
	    			if(visibleNodes.elementAt(i) == node) {
	    				row = i;
	    				break;
	    			}
	    		}
    		} else {
    			if (i < max) {
		    		for(; i >= 0 ; i--) {
		    			if(visibleNodes.elementAt(i) == node) {
		    				row = i;
		    				break;
		    			}
		    		}
    			} 
    				
    		}
    	}
    	
    	return row;
    }

    /**
     * Return the tree node given by the specified row index.
     */
    public TreeNode getNodeForRow(int row) {
    	// Out-of-range rows, including any row of an empty tree, give null.
    	if((row < 0) || (row > getRowCount()-1)) {
    		return null;
    	} else {
	    	   	return (TreeNode)visibleNodes.elementAt(row);    		
    	}
    }

    /**
     * Returns the rectangle for the node specified.
     */
    public Rectangle getNodeRect(TreeNode node) {
     	TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getNodeRect(node);
    	}
    	return null;
    }

    /**
     * Returns the rectangle for the specified row.
     */
    public Rectangle getRowRect(int row) {
    	TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getRowRect(row);
    	}
    	return null;
    }

    /**
     * Updates the tree expanded state after expanding the specified node.
     */
    private void updateExpanded(TreeNode node) {
    	if(node == null) return;
    	
    	Enumeration enumeration;
    	    	
    	setNodeState(node, true);
    	
    	// The node's expanded, visible descendants are processed after it, so their rows return as
    	// well.
    	enumeration = getExpandedDescendants(node);
    	if(enumeration != null) {
    	while(enumeration.hasMoreElements()) {
    			setNodeState((TreeNode) enumeration.nextElement(), true);
    		}
    	}
		
	updateTree();
    }

    /**
     * Updates the tree expanded state after collapsing of the specified node.
     */
    private void updateCollapsed(TreeNode node) {
    	// A hidden node has no rows, so there is nothing to remove.
    	if(node == null || !isVisible(node)) return;

    	setNodeState(node, false);

    	updateTree();
    }

    private void setNodeState(TreeNode node, boolean state) {
     	synchronized(getTreeLock()) {
     		if (state) {
     			ensureNodeIsVisibleImpl(node);
     		} else {
     			// Ancestors are opened in the row table first, so the node's subtree rows exist
     			// when collapseImpl counts and removes them.
     			makeVisibleImpl(node);
     			collapseImpl(node);
     		}
     	}   		
    }

    /**
     * Implements the node visibility ensuring method.
     */
    private void ensureNodeIsVisibleImpl(TreeNode node) {
    	if(node != null) {    		
    		TreeNode n = node;
    	     
    		// a leaf cannot be expanded, so its parent is used
    		if(n.isLeaf()) {
    	   	
    			n = n.getParent();
    		}
    	
    		if(n != null) {

     			makeVisibleImpl(n);
     			expandImpl(n);
     		}
    	}	
    }

    /**
     * Implements the visibility making method.
     */
    private void makeVisibleImpl(TreeNode node) {
    	TreeNode parent = node.getParent();
    	
    	if(parent != null) {
    		expandParentAndCurrentImpl(parent);
    	}
    }

    /**
     * Expand the parents of the specified node and the node itself.
     */
    private void expandParentAndCurrentImpl(TreeNode n) {
    	TreeNode parent = n.getParent();
    	
    	if(parent != null) {
    		expandParentAndCurrentImpl(parent);
    	}
    	
    	expandImpl(n);
    }

    /**
     * Returns the index of the last child of the specified node.
     */
    private int indexOfLastChild(TreeNode n) {
    	TreeNode
    		node = n,
    		child = null;

		// find the last visible node in the subtree
    		child = node;
    
    		// Follows last children while they are marked in the row table. The result is the last
    		// row of the subtree, or -1 if that node has no row.
    		while(isExpandedImpl(child)) {
	    		TreeNode temp = child.getLastChild();
	    		if (temp == null) {
	    			break;
	    		}
				child = temp;
    		}
		
		return visibleNodes.indexOf(child);
    }

    /**
     * Clears the node from the tree expanded state.
     */
    private void collapseImpl(TreeNode node) {
        if(node == null) {
        	return;
    	}

     	if (isExpandedImpl(node)) {
     		TreeSelectionModel
     			selectionModel = getSelectionModel();
     		
     		TreeNode
     			lastSelected = selectionModel.getSelectedNode();
     			
     		// in single selection mode a selected descendant is replaced by the collapsed node
     		int
     			keepSelected = selectionModel.getSelectionMode() == 0 ?(lastSelected != null && lastSelected.isNodeAncestor(node)?1:0):0,
     		    lastSelectedIndex = selectionModel.getLeadSelectionIndex();
     		
     		boolean
     		    allDeselected = selectionModel.isSelectionEmpty();
     		
     		int
     			index = getRowForNode(node),
     			lastRowIndex;
     			
    		// getRowForNode gives -1 for a hidden root, so index becomes 0, where the hidden
    		// root's first child sits. Otherwise index is the row just below the node.
    		index++;
    		
    		// count the visible rows of the subtree which is about to be collapsed 
    		if (node.getChildCount() == 0) {
    			lastRowIndex = 0;
    		} else {
    			// This must run before setCollapsedImpl, because indexOfLastChild follows
    			// descendants marked expanded and would stop at the node itself once it is marked
    			// collapsed. Example: a node at row 3 whose subtree fills rows 4 to 7 gives 7 - 4
    			// + 1 = 4 rows.
    			lastRowIndex = indexOfLastChild(node) - index + 1;
    		}
    		
    		// mark the node as collapsed
    		setCollapsedImpl(node);
    		
    		// remove the rows of the collapsed subtree and update the UI
    		if (lastRowIndex > 0) {
    			TreeUI ui = (TreeUI)getUI();
    			if(ui != null) {
	    			ui.visibleNodesRemoveRange(index, lastRowIndex);
    			}
    			PGUIUtilities.vectorRemoveRange(index, lastRowIndex, visibleNodes);
    			
    			if(ui != null) {
    			ui.updateNodesDeleted(index);
    			}
     		
     			// if a node in the subtree of the collapsed node was selected,
     			// select the collapsed node
     			if (keepSelected == 1) {
     				selectionModel.setSelectionNode(node);
     			} else {
    				// This is the last removed row. With index 4 and 4 rows, rows 4 to 7 leave the
    				// selection model.
    				int lastIndex = index + lastRowIndex - 1;
    				boolean lastIndexSelected = lastSelectedIndex >= index && lastSelectedIndex <= lastIndex;
    				// now update the selection model reporting to the listener
					selectionModel.removeIndexInterval(index, lastIndex);
					
					
					
					// A non-empty selection that lay only inside the removed rows would vanish, so
					// the collapsed node takes it over.
					if (!allDeselected && selectionModel.isSelectionEmpty()) {
						selectionModel.setSelectionNode(node);
     					
					} else if (lastIndexSelected) {
						// update the lead node
						selectionModel.setLeadSelectionIndex(index - 1);
					}
     			}
     		}
     		

     		updateTree();
     	}
    }

    /**
     * Counts the rows added by the current expandImpl traversal and is reset before each
     * traversal.
     */
    private int traversedNodes;
    /**
     * Implements the traverse visible nodes.
     */
    private void traverseExpansion(TreeNode node) {
    	if(!isExpandedImpl(node)) return;
    	
    	TreeNode temp = null;
    	// the row of the last inserted child is the search start for the next one
    	int parentIndex = getRowForNode(node);
		
		for(int i=0; i < node.getChildCount(); i++) {
			traversedNodes++;
			
			// Each returned row becomes the search start for the next sibling, since siblings and
			// their subtrees are inserted below one another.
			parentIndex = visibleNodesCreateNodeAt(node, parentIndex, i);
			// Children still marked in the row-level table get their rows back too, so
			// re-expanding a node restores the subtree that was open before.
			if(isExpandedImpl((TreeNode) node.getChildAt(i))) {
				temp = node.getChildAt(i);
				traverseExpansion(temp);
			}
		}
    }

    /**
     * Expand the tree helper imple.
     */
    private void expandImpl(TreeNode node) {
	    if(!node.isLeaf() && !isExpandedImpl(node)) {
	    	int index = getRowForNode(node);
		    // While adjusting, visibleNodesCreateNodeAt skips per-row layout. The UI instead gets
		    // one updateNodesInserted call for all traversedNodes rows afterwards. Each
		    // setAdjusting call also fires an ADJUSTING property change.
		    setAdjusting(true);
		    setExpandedImpl(node);
		
		    traversedNodes = 0;
		    traverseExpansion(node);
		    
		    setAdjusting(false);
	
		// If the children produced no rows, the UI and the selection are left untouched.
		if (traversedNodes > 0) {
		    	TreeUI ui = (TreeUI)getUI();
		    	if(ui != null) {
		    		ui.updateNodesInserted(index+1, traversedNodes);
		    	}
		    	getSelectionModel().insertIndexInterval(index, traversedNodes, false);
		}
	    }
    }

    /**
     * Checks if the node specified is expanded.
     */
    private boolean isExpandedImpl(TreeNode node) {
    	Object obj = expanded.get(node);
	    	
    	if(obj != null && ((Boolean) obj).booleanValue()) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Sets a tree node expanded state.
     */
    private void setExpandedImpl(TreeNode node) {
		expanded.put(node, Boolean.TRUE);
    }

    /**
     * Clears the tree node expanded state.
     */
    private void setCollapsedImpl(TreeNode node) {
		expanded.put(node, Boolean.FALSE);
    }

    /**
     * Flushes the tree cache and expands all the nodes from the model.
     */
    public void rebuildNodeData() {
     	synchronized(getTreeLock()) {
		    flushCache();
		    if(treeModel != null) {
				// create and initialize the vector's elements
			
			    if(isRootVisible()) {
				    // The root row is added first, so expandNode places the children after it.
				    visibleNodes.addElement(treeModel.getRoot());
				    
				    TreeUI ui = (TreeUI)getUI();
				    if(ui != null) {
					    ui.visibleNodesAddElement();
					    ui.updateNodesLayout();
			    	}
			    }
			    // expand the root node and recursively built the appropriate structures
			    expandNode(treeModel.getRoot());
		    }
    	}
    	// This runs outside the tree lock.
    	if(getSelectionModel() != null){
    		// clear the selection
    		getSelectionModel().clearSelection();
    	}	    
    }

    /**
     * Creates the node and inserts it as a child node of the node parent.
     */
    public int visibleNodesCreateNodeAt(TreeNode parent, int index) {
    	int val;
    	synchronized(getTreeLock()) {
    		val = visibleNodesCreateNodeAt(parent, getRowForNode(parent), index);
    	}
    	
    	return val;
    }

    /**
     * Creates the node and inserts it as a child node of an already visible node.
     */
    protected int visibleNodesCreateNodeAt(TreeNode parent, int parentIndex, int index) {
    	int row = -1;
    	
    	synchronized(getTreeLock()) {
			TreeNode child = parent.getChildAt(index);
			boolean isRoot = parent == getRoot() ? true : false;
	
			// A child gets a row only when its parent is expanded and either has a row or is the
			// root, since a hidden root has no row. Otherwise the method returns -1.
			if(child != null && isExpanded(parent) && (parentIndex != -1 || isRoot)) {
				if(index == 0) {
					if (isRoot && !isRootVisible()) {
						row = 0;
					} else {
				    	row = parentIndex + 1;
					}
				} else {
				    if(index == parent.getChildCount())  {
						if(isVisible(parent)) {
		    		    	row = getRowForNode(parent.getLastChild(), parentIndex) + 1;
						} else {
						    row = parentIndex + 1;
						}
					} else {
					    // The new row goes below the deepest visible descendant of the previous
					    // sibling. Example: with the parent at row 2 and the previous sibling at
					    // row 3 with its open subtree in rows 4 and 5, the new child goes to row
					    // 6.
					    row = getRowForNode(getLastVisibleNode(parent.getChildAt(index - 1)), parentIndex) + 1;
					}
				}
			
				visibleNodes.insertElementAt(child, row);
				TreeUI ui = (TreeUI)getUI();
				if(ui != null) {
		    		ui.visibleNodesInsertElementAt(row);
				}
			
				// While adjusting, the caller issues one batched UI update instead.
				if (!isAdjusting() && ui != null) {
        			ui.updateNodesLayout(row);
				}
			}
    	}
    	
		return row;
    }

    /**
     * Returns the tree rows' number.
     */
    public int getRowCount() {
	    return visibleNodes.size();
    }

    /**
     * Returns the node of the screen coordinates.
     */
    public TreeNode getNodeForXY(int x, int y) {
		if(getRowCount() == 0) {
			return null;
		}

		TreeUI ui = (TreeUI)getUI();
		if(ui != null) {
    		return ui.getNodeForXY(x, y);
		} else {
			return null;
		}
    }

    /**
     * Returns the row index of the node whose bounds contain the y coordinate specified.
     */
    public int getRowForY(int yPosition) {
    	TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getRowForY(yPosition);
    	}
    	return -1;
    }

    /**
     * Selects the tree node specified.
     */
    public void selectNode(TreeNode node) {
		// Ancestors are expanded first, so the node has a row when it is selected.
		makeVisible(node);
		getSelectionModel().setSelectionNode(node);
    }

    /**
     * Returns the selected tree node.
     */
    public TreeNode getSelectedNode() {
		return getSelectionModel().getSelectedNode();
    }

    /**
     * Selects the tree node at the specified row.
     */
    public void selectRow(int row) {
    	TreeNode node = getNodeForRow(row);
	
    	getSelectionModel().setSelectionNode(node);
    }

    public int getSelectedRow() {
    	return getSelectionModel().getSelectedRow();
    }

    /**
     * Gets the preferred rectangle of the node specified.
     */
    public Rectangle getPreferredNodeRect(TreeNode node, int x_l, int y_l, boolean twoLines) {
    	TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getPreferredNodeRect(node, x_l, y_l, twoLines);
    	}
    	return null;
    }

    /**
     * Returns the currently set row height.
     */
    public int getRowHeight() {
	    return rowHeight;
    }

    /**
     * Specifies the height of each cell in the tree.
     */
    public void setRowHeight(int rowHeight) {
    	if(this.rowHeight == rowHeight) {
    		return;
    	}
    	int oldValue = this.rowHeight;
    	this.rowHeight = rowHeight;
 	   
     	TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		ui.setRowHeight(this.rowHeight);
    	}
    	firePropertyChange(ROW_HEIGHT_CHANGED, oldValue, rowHeight);
     }
     
     public void setFont(Font font) {
     	super.setFont(font);
     	
     	if(font != null) {
     		// Row height follows the font's point size, so a 12-point font gives rows 12 high.
     		int height = (font.getSize());
     		setRowHeight(height);
     	}
     	TreeCellRenderer renderer = getCellRenderer();
     	if(renderer != null && renderer instanceof Component) {
     		((Component)renderer).setFont(font);
     	}
     }

    /**
     * Notification from the UIManager that the L&F has changed.
     */
    public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
		// Cleared on every UI change; setRendererUpdated sets it again.
		rendererUpdated = false;
		
		CellEditor editor = getCellEditor();
		if(editor != null) {
			Component c = editor.getEditor();
			if(c != null){
				// A PComponent editor without a peer has its UI refreshed along with the tree.
				if(c.getPeer() == null && c instanceof PComponent) {
					PGUIUtilities.updateComponentTreeUI((PComponent)c);
				}
			}
		}
    }

    /**
     * Checks if the tree renderer has been updated. 
     */
    public boolean isRendererUpdated() {
    	return rendererUpdated;
    }
    public void setRendererUpdated(boolean value) {
    	rendererUpdated = value;
    }

    /**
     * Returns the viewport attributes size.  
     */
    public Dimension getPreferredScrollableViewportSize() {
     	return preferredViewportSize;
     }
    /**
     * Specifies the size that the scrollable viewport container uses
     * in order to determines the visible number of rows.  
     */
    public void setPreferredScrollableViewportSize(Dimension size) {
    	// A null size is ignored.
    	if(size == null) return;
    	Dimension oldValue = this.preferredViewportSize;
     	this.preferredViewportSize = size;
     	firePropertyChange(PREFERRED_SCROLLABLE_VIEWPORT_SIZE, oldValue, size);
    }

    /**
     * Returns the preferred scroll size.  
     */
    public Dimension getScrollableSize() {
    	return preferredViewportSize;
    }

    /**
     * Returns the unit distance to scroll in order to bring a
     * node in the viewport and make it entirely visible.     
     */
    public int getScrollableUnitIncrement(Rectangle rect, int orient, int direct) {
        int hundred = 100;
        
        // 0 is the horizontal orientation
        if(orient == 0) {
        	// Horizontal scrolling moves a fixed 100 pixels, and vertical scrolling moves one row.
        	return hundred;
        } else {
        	return getRowHeight();
        }
    }

    /**
     * Returns the block distance to scroll.  
     */
    public int getScrollableBlockIncrement(Rectangle rect, int orient, int direct) {
    	// 1 is the vertical orientation
    	if(orient == 1) {
    		// Round up
			int rowHeight = getRowHeight();
			
			if(rowHeight > 0) {
				// The viewport height is rounded down to whole rows, but never below one row.
				// Example: a height of 100 with a row height of 7 gives 14 * 7 = 98.
				return Math.max(rowHeight, (rect.height / rowHeight) * rowHeight);
			} else { 
				// A zero or negative row height scrolls by the whole viewport.
				return rect.height;
			}
		} else {
			return rect.width;
		}
    }

    /**
     * This method is called after validation is invoked in order
     * to check if the viewport should increase the size of the
     * component so that it fits across the viewport's width.
     */
    public boolean getScrollableFitsWidth(int width) {
    	if(getParent() instanceof PViewport) {
    		if(width < getPreferredSize().width) {
    			return false;
    		} else {
 			return true;
    		}
    	} else { 
    		return false;
    	}
    }

    /**
     * This method is called after validation is invoked in order
     * to check if the viewport should increase the size of the
     * component so that it fits across the viewport's height.
     */
    public boolean getScrollableFitsHeight(int height) {
    	if(getParent() instanceof PViewport) {
    		if(height < getPreferredSize().height) {
    			return false;
    		} else { 
    			return true;
    		}
    	} else { 
       			return false;
    	}
    }

    private final void setAdjustingRemovedNodes(boolean v) {
        adjustingRemovedNodes = v;
    }

    private final boolean isAdjustingRemovedNodes() {
        return adjustingRemovedNodes;
    }
    
    /**
     * Row-level state: TRUE means the node's children currently occupy rows in visibleNodes. It is
     * cleared together with expandedNodes.
     */
    private Hashtable expanded;
    private Stack expandedStack = new Stack();
    /**
     * Upper bound on the stacks kept in expandedStack.
     */
    private int STACK_SIZE = 11;
    boolean adjustingRemovedNodes = false;
    
    /**
     * Sets the <code>selectionDispatchingEnabled</code> property.
     * If <code>true</code>, the tree does not fire selection events
     * by itself; they are fired through <code>redispatchSelectionEvent</code>.
     */
    public void setSelectionDispatchingEnabled(boolean enable) {
    	boolean oldValue = selectionDispatchingEnabled;
    	selectionDispatchingEnabled = enable;
    	
    	this.firePropertyChange(SELECTION_DISPATCHING_STATE, oldValue, selectionDispatchingEnabled);
    }
    
    /**
     *  Returns the state of the <code>selectionDispatchingEnabled</code> property.
     */
    public boolean getSelectionDispatchingEnabled() {
    	return selectionDispatchingEnabled;
    }
    
    /**
     * Causes the <code>TreeSelectionEvent</code> to be dispatched.
     * If the <code>selectionDispatchingEnabled</code> property is true, the 
     * tree fires selection events only when it receives calls
     * to this function.
     * @param e the <code>TreeSelectionEvent</code> to redispatch.
     */
    public void redispatchSelectionEvent(TreeSelectionEvent e) {
    	fireValueChanged(e);
    }
    		
    /**
     * Returns true if the <code>keyboardSelectionDelayEnabled</code> property is enabled.
     */
    public boolean getKeyboardSelectionDelayEnabled() {
	return keyboardSelectionDelayEnabled;
    }
    
    /**
     * Enables/disables the keyboardSelectionDelayEnabled property.
     * The property is enabled by default.
     * If set to false the the delay between finishing the keyboard selection
     * procedure and firing events concerning this selection is not performed.
     */
    public void setKeyboardSelectionDelayEnabled(boolean value) {
    	if (keyboardSelectionDelayEnabled == value) {
			return;
    	}
    	
    	boolean oldValue = keyboardSelectionDelayEnabled;
    	keyboardSelectionDelayEnabled = value;
    	
    	firePropertyChange(KEYBOARD_SELECTION_DELAY_STATE, oldValue, keyboardSelectionDelayEnabled);
    }
    
    /**
     * Returns the property value of the delay between finishing
     * the keyboard selection procedure and firing events concerning
     * this selection.
     */
    public int getKeyboardSelectionDelay() {
    	return keyboardSelectionDelay;
    }
    
    /**
     * Specifies the delay between finishing the keyboard selection
     * procedure and firing events concerning this selection.
     * The default value is 200. Must not be negative, the call
     * is silently ignored otherwise.
     * @param newValue
     */
    public void setKeyboardSelectionDelay(int newValue) {
    	if ((keyboardSelectionDelay == newValue) || newValue < 0) {
    	    return;
    	}
    	int oldValue = keyboardSelectionDelay;
    	keyboardSelectionDelay = newValue;
    	firePropertyChange(KEYBOARD_SELECTION_DELAY, oldValue, keyboardSelectionDelay);
    }


    /**
     * Writes the object to the output stream.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
    	
        s.defaultWriteObject();
    	// The UI is reinstalled only while getUIKey still returns "TreeUI".
    	if (ui != null && getUIKey().equals("TreeUI")) {
    		ui.installUI(this);
    	}
    }

    /**
     * Recreates the object from the input stream.
     */
    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException{
    	
        s.defaultReadObject();
	
	// A new, empty pool replaces the deserialized one.
	expandedStack = new Stack();

	// Handlers are recreated and attached to the deserialized models, as addTreeSelectionListener
	// and setModel do.
	if(listenerList.getListenerCount(treeSelectionListenerClass!=null?treeSelectionListenerClass:(treeSelectionListenerClass = loadClass("com.zalnoren.pgui.event.TreeSelectionListener"))) != 0) {
	    selectionHandler = new SelectionEventHandler();
	    treeSelectionModel.addTreeSelectionListener(selectionHandler);
    	}
	
	if(treeModel != null) {
	    	treeModelHandler = new TreeModelHandler();
		if(treeModelHandler != null) {
		    	treeModel.addTreeModelListener(treeModelHandler);
		}
    	}
    }
   /**
    * Returns the tool text for the <code>event</code> specified .
    */
    public String getToolTipText(MouseEvent event) {
        TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getToolTipText(event);
    	}
    	return null;
    }
    /**
    * Returns the tooltip component for the <code>event</code> specified.
    */
    public PComponent getToolTipComponent(MouseEvent event) {
        TreeUI ui = (TreeUI)getUI();
    	if(ui != null) {
    		return ui.getToolTipComponent(event);
    	}
    	return null;
    }
   /**
    * Returns the tooltip location for the <code>event</code> specified.
    */
   public Point getToolTipLocation(MouseEvent event) {
       TreeUI ui = (TreeUI)getUI();
   	if(ui != null) {
   		return ui.getToolTipLocation(event);
   	}
   	return null;
   }
   /**
    * Return the closest node for the xy coordinates of the <code>TreeUI</code>.
    */
    public TreeNode getClosestNodeForXY(int x, int y) {
   	TreeUI ui = (TreeUI)getUI();
   	if(ui != null) {
   		return ui.getClosestNodeForXY(x, y);
   	}
   	return null;
   }
  /**
    * Returns the closest row for given <code>y</code> coordinates.
*/
   public int getClosestRowForY(int yPosition) {
   	TreeUI ui = (TreeUI)getUI();
   	if(ui != null) {
   		return ui.getClosestRowForY(yPosition);
   	}
   	return -1;
   }
   
   public void editingStopped(ChangeEvent event) {
	   TreeUI ui = (TreeUI)getUI();
		if(ui != null) {
			ui.editingHasStopped(event);
		}
   }
   
   public void editingCanceled(ChangeEvent event) {
	   TreeUI ui = (TreeUI)getUI();
		if(ui != null) {
			ui.editingHasCanceled(event);
		}
   }
   
   public boolean isDashEnabled() {
   		return dashEnabled;
   }
    
	public void setDashEnabled(boolean enabled) {
   		if(dashEnabled != enabled) {
   			boolean oldValue = dashEnabled;
	   		dashEnabled = enabled;
            firePropertyChange(DASH_ENABLED_CHANGED, oldValue, dashEnabled);
	   		repaint();
   		}
	} 

	public Color getDashColor() {
		return dashColor;
	}
	
	public void setDashColor(Color c) {
		// A null colour is ignored.
		if(dashColor != c && c != null) {
			Color oldDashColor = dashColor;
			dashColor = c;
			firePropertyChange(DASH_COLOR_CHANGED, oldDashColor, dashColor);
			repaint();
		}
	}
	
	public boolean isAutoExpand() {
            return autoExpand;
        }
	
	public void setAutoExpand(boolean autoExpand) {
		if (this.autoExpand != autoExpand) {
			this.autoExpand = autoExpand;
			// The old value is the negation of the new one, which holds because this only fires on
			// a change.
			firePropertyChange(AUTO_EXPAND_CHANGED, !autoExpand, autoExpand);
		}
	}
	
    /**
     * Returns the indices of all the selected rows.
     */
    public int[] getSelectedIndices(){
    	return getSelectionModel().getSelectedIndices();
    }
    
    /**
     * Returns the selection in array of <code>TreeNode</code>s.
     */
    public TreeNode[] getSelectedNodes(){
    	TreeNode[] names = null;
    	synchronized(getTreeLock()) {
    		// Indices are mapped to nodes under the tree lock, which the row-building methods also
    		// take. A null index array gives an empty result.
    		int[] indices = getSelectedIndices();
    		if(indices != null){
    			int len = indices.length;
    			names = new TreeNode[len];
    			for(int i = 0; i < len; i++){
    				names[i] = getNodeForRow(indices[i]);
    			}
    		}else{
    			names = new TreeNode[0];
    		}
    	}
    	return names;
    }
    
    public boolean getMouseAutoSelect() {
		return mouseAutoSelect;
	}
	
	public void setMouseAutoSelect(boolean value) {
		if (mouseAutoSelect != value) {
			boolean oldValue = mouseAutoSelect; 
	        mouseAutoSelect = value; 
	        firePropertyChange(MOUSE_AUTOSELECT_STATE, oldValue, mouseAutoSelect); 
	    }
	}

	static Class loadClass(String s){
		try{
			return Class.forName(s);
		}catch(ClassNotFoundException e){
			// Turns the checked exception into an unchecked error, so the lazy class lookups can
			// sit inside expressions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled by loadClass on first use and compared by identity against the listener list entries.
	 */
	static Class treeExpansionListenerClass;

	static Class treeShouldExpandListenerClass;

	static Class treeSelectionListenerClass;

    	protected class SelectionEventHandler implements TreeSelectionListener, Serializable {
    		public void valueChanged(TreeSelectionEvent event) {
    			// When dispatching is enabled, the event is dropped here and reaches listeners
    			// only through redispatchSelectionEvent. Otherwise it is re-issued with the tree
    			// as its source.
    			if (!getSelectionDispatchingEnabled()) {
    				//rebuild the event
    				fireValueChanged(new TreeSelectionEvent(PTree.this, event.getNode(), event.isSelected(), event.getOldNode(), event.getFirstIndex(), event.getLastIndex(), event.getValueIsAdjusting()));
    			}
    		}
    	}

	/**
	 * Keeps the rows, both expansion tables and the selection in step with model events.
	 */
	protected class TreeModelHandler implements TreeModelListener, Serializable {
	   
		public void treeNodesChanged(TreeModelEvent e) {
			if(e == null) {
				return;
			}

			TreeNode changedNode = e.getNode();
			if(changedNode == null) {
				return;
			}

			int[] changedChildIndices = e.getChildIndices();
			// Without child indices the event concerns the node itself. Otherwise each listed
			// child is relaid out. Repaints span the full width and happen only for rows
			// intersecting the visible area.
			if(changedChildIndices == null || changedChildIndices.length <= 0)  {
				Rectangle rect = getNodeRect(changedNode);
				int selectedIndex = getRowForNode(changedNode);
    	
				TreeUI ui = (TreeUI)getUI();
				if(ui != null) {
					ui.updateNodeLayout(selectedIndex);
				}
    	
				if(rect != null && getVisibleRect().intersects(rect)) {
					repaint(0, rect.y, getSize().width, rect.height);
				}
			} else {
				Rectangle visible = getVisibleRect();
				for(int i = 0; i < changedChildIndices.length; i++) {
					TreeNode child = changedNode.getChildAt(changedChildIndices[i]);
					int row = getRowForNode(child);
					TreeUI ui = (TreeUI)getUI();
					if(ui != null) {
						ui.updateNodeLayout(row);
					}
					Rectangle childRect = getNodeRect(child);
    	        
					if(childRect != null && getVisibleRect().intersects(childRect)) {
						repaint(0, childRect.y, getSize().width, childRect.height);
					}
    	        
				}
			}
    		updateTree();
		}
    	
		public void treeNodesInserted(TreeModelEvent event) {
			if(event != null) {
				TreeNode parent = event.getNode();
				int[] childIndices = event.getChildIndices();
				if(childIndices==null) return;
				
				// This holds the previous adjusting flag, not an expansion state. It is restored
				// below so that a nested call keeps the outer value.
				boolean wasExpanded = isAdjusting();
				
				setAdjusting(true);
				
                boolean minSet = false;
				int min = -1;
				int index = getRowForNode(parent);
				
				int newIndex, max = 0;
				boolean inserted = isExpanded(parent);
				if (inserted) {
					for(int i = 0; i < childIndices.length; i++) {
						newIndex = visibleNodesCreateNodeAt(parent, index, childIndices[i]);
						max = ((max > newIndex) ? max : newIndex);
						if (!minSet) {
						    min = newIndex;
						    minSet = true;
						} else if (newIndex != -1 && newIndex < min) {
							min = newIndex;
						}
					}
				}
				setAdjusting(wasExpanded);
				
				// When the insert happened inside an adjusting operation already in progress, the
				// UI and selection updates are left to that operation.
				if (inserted && min > -1 && !wasExpanded) {
					TreeUI ui = (TreeUI)getUI();
					if(ui != null) {
						// The update covers the span from the lowest to the highest new row.
						// Example: new rows 5 and 7 give updateNodesInserted(5, 3).
						ui.updateNodesInserted(min, max - min + 1);
					}
					ListSelectionModel selectionModel = getSelectionModel();
					
					for(int i = 0; i < childIndices.length; i++) {
						TreeNode child = parent.getChildAt(childIndices[i]);
						int childRow = getRowForNode(child);
						if(childRow != -1) {
						    selectionModel.insertIndexInterval(childRow, 1, true);
						}
					}
				}
				
				// Children inserted under a hidden, collapsed root would get no rows, so the root
				// is expanded to show them.
				if(parent == PTree.this.treeModel.getRoot() && !isRootVisible() && !isExpanded(parent)) {
    		    	        expandNode(parent);
				}
			}
			updateTree();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			if(e == null) {
				return;
			}
			TreeNode node = e.getNode();
			if(node == null) {
				return;
			}

			// A change at the root rebuilds everything, dropping all expansion state and the
			// selection.
			if(node == PTree.this.treeModel.getRoot()) {
				rebuildNodeData();
				updateTree();
				return;
			}
			
			// The selection, anchor and lead are kept as nodes because rows shift during the
			// rebuild. Nodes that no longer have a row are not reselected.
			TreeSelectionModel selectionModel = getSelectionModel();
    	    	
    		// remember the current selection
    		TreeNode[] selected = getSelectedNodes();
    	
			// remember the anchor and the lead nodes
			int anchor = selectionModel.getAnchorSelectionIndex();
			int lead = selectionModel.getLeadSelectionIndex();
			TreeNode anchorNode = getNodeForRow(anchor);
			TreeNode leadNode = getNodeForRow(lead);

    		// isExpanded(node) implies the root is expanded, so the enumeration below is not null.
    		// It walks a new Vector, so it survives the table clearing in rebuildNodeData. Only
    		// expanded nodes that were visible get re-expanded.
    		if(isExpanded(node)) {
    			// store the expanded nodes under the changed root
    			Enumeration enumeration = getExpandedDescendants(getRoot());
    	    	
    			// rebuild the internal table structures
    			rebuildNodeData();

    			// reexpand 
    			if(node.isLeaf()) {
    				expandedNodes.remove(node);
    				expanded.remove(node);
    			} 
    			while(enumeration.hasMoreElements()) {
    				TreeNode n = (TreeNode) enumeration.nextElement();
    				// expandNode expands collapsed ancestors first, so the order of the snapshot,
    				// which comes from a Hashtable, does not matter.
    				expandNode(n);
    			}
    		} else {
    			// non-expanded node changed so just update the current layout
    			int index = getRowForNode(node);
    			if(index != -1) {
    				TreeUI ui = (TreeUI)getUI();
    				if(ui != null) {
    					ui.updateNodeLayout(index);
    				}
    			}
    		}

    		// clear the selection
    		selectionModel.clearSelection();
    	
    		if (selected != null) {
    		    // 	select nodes from the list
    			for(int i = 0; i < selected.length; i++) {
    				TreeNode  n = selected[i];
    				int row = getRowForNode(n);
    				if(row != -1) {
    					selectionModel.addSelectionInterval(row, row);
    				}
    			}
    		}
    		
    		// reset the anchor and the lead nodes
    		if (anchorNode != null) {
                int row = getRowForNode(anchorNode);
                if (row != -1) {
                    selectionModel.setAnchorSelectionIndex(row);
                }
            }
    		
            if (leadNode != null) {
                int row = getRowForNode(leadNode);
                if (row != -1) {
					selectionModel.setLeadSelectionIndex(row);
				}
			}
		}

		public void treeNodesRemoved(TreeModelEvent e) {
		    if(e == null || e.getNode() == null) {
		    	return;
		    }
		    
		    Object[] removedNodes = e.getChildren();
		    
		    if(removedNodes == null) {
		    	return;
		    }
    	    
		    TreeNode parentNode = e.getNode();

    	    java.util.Vector invalidNodes = new java.util.Vector(Math.max(1, removedNodes.length));
    	    int index, min = -1;
    	    boolean set = false;
    	    
    	    TreeSelectionModel selectionModel = getSelectionModel();
		    boolean allDeselected = selectionModel.isSelectionEmpty();
		    
		int oldLast = -1;
		
		// Removed children are processed last to first. Each expanded one is collapsed first, so
		// its descendant rows leave visibleNodes before its own row is removed.
		for(int i = removedNodes.length-1; i >= 0; i--) {
		    
		    TreeNode invalidNode = (TreeNode) removedNodes[i];
		    
		    if(isExpanded(invalidNode)) {
			// The flag makes fireValueChanged drop the selection events caused by this internal
			// collapse.
			setAdjustingRemovedNodes(true);
			collapseNode(invalidNode);
			setAdjustingRemovedNodes(false);
		    }
		    
		    if(expandedNodes.get(invalidNode) != null) {
			invalidNodes.addElement(invalidNode);
		    }
		    // Expanded descendants are collected whether visible or not, so flushSubCache can
		    // purge all state held for the removed subtree.
		    Enumeration enumeration = getExpandedDescendants(invalidNode, false);
		    
		    if(enumeration != null) {
			while(enumeration.hasMoreElements()) {
			    invalidNodes.addElement(enumeration.nextElement());
			}
		    }
		    
		    index = getRowForNode(invalidNode);
		    if(index != -1) {
			if(!set) {
			    set = true;
			    min = index;
			} else if(index < min) {
			    min = index;
			}
			TreeUI ui = (TreeUI)getUI();
			if(ui != null) {
			    ui.visibleNodesRemoveElementAt(index);
			}
			selectionModel.removeIndexInterval(index, index);
			visibleNodes.removeElementAt(index);
		    }
		}
		if (set) {
		    TreeUI ui = (TreeUI)getUI();
		    if(ui != null) {
			ui.updateNodesDeleted(min);
		    }
		}
		if(!invalidNodes.isEmpty()) {
	    	    flushSubCache(invalidNodes.elements());   		
		}

		// A parent left without children loses its expansion state in both tables.
		if (treeModel == null || 
			    parentNode.isLeaf()) {
				expandedNodes.remove(parentNode);
				expanded.remove(parentNode);
			}
			
			// the removal cleared a previous selection, so select the parent
			if (!allDeselected && 
				selectionModel.isSelectionEmpty()) {
				selectNode(parentNode);
			}
    		updateTree();
    	} 
	}
}

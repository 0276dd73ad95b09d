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
 * Tree component
 */
public class PTree extends PComponent implements Scrollable, NameSearch, KeyListener
{
	/** Tree model */
	protected TreeModel treeModel;
	/** Listener for tree model events */
	protected TreeModelListener treeModelHandler;
	/** Selection model */
	protected TreeSelectionModel treeSelectionModel;
	/** Table with information about expanded and collapsed states of the nodes */
	protected Hashtable expandedNodes;
	/** Nodes that are currently visible */
	protected Vector visibleNodes;
	/** Renderer for tree nodes */
	protected TreeCellRenderer cellRenderer;
	/** Class that handles selection events */
	protected SelectionEventHandler selectionHandler;
	/** Editor for tree nodes */
	protected TreeCellEditor cellEditor;
	/** Preferred viewport size */
	protected Dimension preferredViewportSize;

	/** Property for changing cell renderer */
	public static final String CELL_RENDERER_CHANGED = "cellRenderer";
	/** Property for changing cell editor */
	public static final String CELL_EDITOR_CHANGED = "cellEditor";
	/** Property for changing editable state of the nodes */
	public static final String EDITABLE_CHANGED = "editable";
	/** Property for changing tree model */
	public static final String TREE_MODEL_CHANGED = "model";
	/** Property for changing root visibility */
	public static final String ROOT_VISIBILITY_CHANGED = "rootVisible";
	/** Property for changing root handles visibility */
	public static final String ROOT_HANDLES_VISIBILITY_CHANGED = "rootHandleVisible";
	/** Property for changing multi line edit state */
	public static final String MULTILINE_EDIT_CHANGED = "multilineEdit";
	/** Property for changing selection model */
	public static final String SELECTION_MODEL_CHANGED = "selectionModel";
	/** Property for changing row height */
	public static final String ROW_HEIGHT_CHANGED = "rowHeight";
	/** Property that indicates whether the tree is being adjusted */
	public static final String ADJUSTING = "adjusting";
	/** Property for setting preferred viewport size */
	public static final String PREFERRED_SCROLLABLE_VIEWPORT_SIZE = "preferredScrollableViewportSize";
	/** Property for changing the state of keyboard selection delay */
	public static final String KEYBOARD_SELECTION_DELAY_STATE = "keyboardSelectionDelayEnabled";
	/** Property for changing keyboard selection delay */
	public static final String KEYBOARD_SELECTION_DELAY = "keyboardSelectionDelay";
	/** Property for changing the state of selection dispatching */
	public static final String SELECTION_DISPATCHING_STATE = "selectionDispatchingEnabled";
	/** Property for changing the visibility of the separation lines */
	public static final String DASH_ENABLED_CHANGED = "dashEnabled";
	/** Property for changing the color of the separation lines */
	public static final String DASH_COLOR_CHANGED = "dashColor";
	/** Property that indicates whether the tree will be automatically expanded */
	public static final String AUTO_EXPAND_CHANGED = "autoExpand";
	/** Property for changing the state of selecting the cells under the mouse */
	public static final String MOUSE_AUTOSELECT_STATE = "mouseAutoSelect";

	/** Indicates whether renderer is updated */
	protected boolean rendererUpdated = true;
	/** Indicates whether the lines that separate the nodes are displayed */
	protected boolean dashEnabled = true;
	/** Separation lines color */
	protected Color dashColor;
	/** Indicates whether the tree will be automatically expanded */
	protected boolean autoExpand = true;
	/** Indicates whether the editor works with multiple lines (and expand them as much as needed) */
	protected boolean isMultilineEdit = false;
	/** Indicates whether the root should be visible */
	protected boolean isRootVisible = true;
	/** Indicates whether the root handle should be displayed */
	protected boolean isRootHandleVisible = true;
	/** Indicates whether the tree is being adjusted */
	protected boolean isAdjusting = false;
	/** Indicates whether the tree is editable */
	protected boolean editable = false;
	/** Height of a row */
	protected int rowHeight = 7;
	/** Indicates whether the selection is made with a special delay */
	protected boolean keyboardSelectionDelayEnabled = true;
	/** Indicates whether selection dispatching is enabled */
	protected boolean selectionDispatchingEnabled = false;
	/** Time interval for keyboard selection */
	protected int keyboardSelectionDelay = 200;
	/** Indicates whether the cells under the mouse will be selected */
	protected boolean mouseAutoSelect = true;

	/** Expansion state of the nodes laid out in the visible nodes list */
	private Hashtable expanded;

	/** Pool of reusable stacks for expanding parent nodes */
	private Stack expandedStack = new Stack();
	/** Maximum number of pooled stacks */
	private int STACK_SIZE = 11;
	
	/** Adjusting remove nodes */
	boolean adjustingRemovedNodes = false;

	/** UI key */
	private static final String uiKey = "TreeUI";
	/** Traversed nodes */
	private int traversedNodes = 0;

	/// Defines if name-search functionality is enabled
	protected boolean nameSearchEnabled = true;

	/** Lazily resolved listener classes */
	static Class treeExpansionListenerClass;
	static Class treeShouldExpandListenerClass;
	static Class treeSelectionListenerClass;

	//-----------------//

	/**
	 * Constructs PTree component with the default model
	 */
	public PTree()
	{
		// The default model is a small sample tree with titles taken from PGUIResourceManager.
		this(getSampleModel());
	}

	/**
	 * Constructs PTree component
	 *
	 * @param model The model
	 */
	public PTree(TreeModel model)
	{
		// The tables and the row list must exist before the setters below, which clear and rebuild
		// them.
		expanded = new Hashtable();
		expandedNodes = new Hashtable();
		visibleNodes = new Vector();
		cellRenderer = null;

		setLayout(null);
		setOpaque(true);
		setSelectionModel(createDefaultSelectionModel());
		preferredViewportSize = new Dimension(100, 100);
		// Both root flags already default to true, so these calls change nothing. setRootVisible
		// must not change state here, because treeModel is still null.
		setRootVisible(true);
		setRootHandleVisible(true);
		setModel(model);

		if (nameSearchEnabled)
		{
			addKeyListener(this);
		}
		// The UI is installed last, after the rows are built.
		updateUI();
	}

	/**
	 * Add a listener that is notified when a node is expanded or collapsed
	 */
	public void addTreeExpansionListener(TreeExpansionListener listener)
	{
		listenerList.add(treeExpansionListenerClass != null ? treeExpansionListenerClass : (treeExpansionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeExpansionListener")), listener);
	}

	/**
	 * Add a listener that is notified each time the selection changes
	 */
	public void addTreeSelectionListener(TreeSelectionListener listener)
	{
		listenerList.add(treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener")), listener);

		// The forwarding handler is attached to the selection model only when the first selection
		// listener arrives. removeTreeSelectionListener detaches it when the count drops back to
		// zero.
		if(listenerList.getListenerCount(treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener"))) != 0 && selectionHandler == null)
		{
			selectionHandler = new SelectionEventHandler();
			getSelectionModel().addTreeSelectionListener(selectionHandler);
		}
	}

	/**
	 * Add a listener that is asked whether a node may be expanded or collapsed
	 */
	public void addTreeShouldExpandListener(TreeShouldExpandListener listener)
	{
		listenerList.add(treeShouldExpandListenerClass != null ? treeShouldExpandListenerClass : (treeShouldExpandListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeShouldExpandListener")), listener);
	}

	/**
	 * Begins editing on a node
	 *
	 * @param node the node
	 */
	public void beginEditingAtNode(TreeNode node)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			ui.beginEditingAtNode(node);
		}
	}

	/**
	 * Stops editing and discards value
	 */
	public void cancelEditing()
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			ui.cancelEditing();
		}
	}
	
	/**
	 * Used by .class expressions
	 *
	 * @param s the class name
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (java.lang.ClassNotFoundException classnotfoundexception)
		{
			// Turns the checked exception into an error, so the lazy class lookups need no try
			// block.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Collapse a node and its children
	 *
	 * @param node 			the node that collapses
	 */
	public void collapseAll(TreeNode node)
	{
		collapseAll(node, true);
	}

	/**
	 * Collapse a node and its children
	 *
	 * @param node	the node that collapses
	 * @param withNode if to collapse the node
	 */
	public void collapseAll(TreeNode node, boolean withNode)
	{
		synchronized(getTreeLock())
		{
			TreeModel model = getModel();

			if(node != null && model != null)
			{
				// The node itself stays expanded only when withNode is false and the node is
				// expanded now. The state is read before collapseAllImpl, which expands the node.
				boolean collapse = !withNode && isExpanded(node) ? false : true;

				collapseAllImpl(node);

				if(collapse)
				{
					setExpandedNode(node, false);
				}
			}
		}
	}

	/**
	 * Collapse a node and its children
	 *
	 * @param node the node that collapses
	 */
	protected void collapseAllImpl(TreeNode node)
	{
		if(!node.isLeaf())
		{
			if(!isExpanded(node))
			{
				// Each non-leaf is expanded first because isExpanded, and so collapseNode, ignores
				// a node under a collapsed ancestor. Without this, nested flags would stay set.
				setExpandedNode(node, true);
			}

			for(int i = 0; i < node.getChildCount(); i++)
			{
				// A child's subtree is collapsed before the child itself, so collapsing runs
				// bottom-up.
				collapseAllImpl(node.getChildAt(i));
				collapseNode(node.getChildAt(i));
			}
		}
	}
	
	/**
	 * Collapse a node
	 *
	 * @param node the node that collapses
	 */
	private void collapseImpl(TreeNode node)
	{
		if(node == null)
		{
			return;
		}

		if(isExpandedImpl(node))
		{
			TreeSelectionModel selectionModel = getSelectionModel();
			TreeNode selNode = selectionModel.getSelectedNode();

			// In selection mode 0, if the selected node has the collapsing node as an ancestor (as
			// isNodeAncestor reports), the selection moves to the collapsing node instead of being
			// lost.
			boolean subSelected = (selectionModel.getSelectionMode() == 0) && selNode != null && selNode.isNodeAncestor(node);

			// True when nothing was selected before the collapse. Below it tells whether removing
			// the hidden rows emptied a selection that existed.
			boolean clearSelection = selectionModel.isSelectionEmpty();
			int leadIndex = selectionModel.getLeadSelectionIndex();

			int startIndex = getRowForNode(node) + 1;
			int endIndex;

			if (node.getChildCount() == 0)
			{
				endIndex = 0;
			}
			else
			{
				// Here endIndex is a row count, not a row. The node's laid-out descendants run
				// from startIndex to the row of its last visible descendant. For example, a node
				// on row 4 whose deepest last descendant is on row 9 gives startIndex 5 and a
				// count of 9 - 5 + 1 = 5.
				endIndex = indexOfLastChild(node) - startIndex + 1;
			}

			// This must come after indexOfLastChild. That method walks the layout table and stops
			// at the node itself once the node is marked collapsed, which would give a count of 0.
			setCollapsedImpl(node);

			if (endIndex > 0)
			{
				TreeUI ui = (TreeUI)getUI();
				if(ui != null)
				{
					// The UI list gets the same start and count before visibleNodes shrinks, so
					// the two lists stay aligned row for row.
					ui.visibleNodesRemoveRange(startIndex, endIndex);
				}

				PGUIUtilities.vectorRemoveRange(startIndex, endIndex, visibleNodes);

				if(ui != null)
				{
					ui.updateNodesDeleted(startIndex);
				}

				if(subSelected)
				{
					selectionModel.setSelectionNode(node);
				}
				else
				{
					// endIndex becomes the inclusive last removed row. With the example above that
					// is 5 + 5 - 1 = 9.
					endIndex = endIndex + startIndex - 1;
					boolean cleared = leadIndex >= startIndex && leadIndex <= endIndex ? true : false;

					selectionModel.removeIndexInterval(startIndex, endIndex);

					// A selection that existed but lay wholly in the hidden rows falls back to the
					// collapsed node.
					if (!clearSelection && selectionModel.isSelectionEmpty())
					{
						selectionModel.setSelectionNode(node);
					}
					else if (cleared)
					{
						// If only the lead was hidden, it moves to the collapsed node's own row,
						// startIndex - 1.
						selectionModel.setLeadSelectionIndex(startIndex - 1);
					}
				}
				updateTree();
			}
		}
	}

	/**
	 * Collapse a node.
	 *
	 * @param node the node that collapsing
	 */
	public void collapseNode(TreeNode node)
	{
		// Checks the full ancestor chain, so a node under a collapsed ancestor keeps its own flag.
		if(isExpanded(node))
		{
			setExpandedNode(node, false);
		}
	}

	/**
	 * Collapse a tree row at the given index
	 *
	 * @param row The collapsing row
	 */
	public void collapseRow(int row)
	{
		collapseNode(getNodeForRow(row));
	}

	/**
	 * Create default selection model
	 */
	protected TreeSelectionModel createDefaultSelectionModel()
	{
		return new TreeSelectionModelImpl(this);
	}

	/**
	 * Notify the tree UI if editing has been canceled
	 *
	 * @param e The event that triggered the notification
	 */
	public void editingCanceled(ChangeEvent e)
	{
		TreeUI ui = (TreeUI)getUI();
		if(ui != null)
		{
			ui.editingHasCanceled(e);
		}
	}
	
	/**
	 * Notify the tree UI if editing has been stopped
	 *
	 * @param e The event that triggered the notification
	 */
	public void editingStopped(ChangeEvent e)
	{
		TreeUI ui = (TreeUI)getUI();
		if(ui != null)
		{
			ui.editingHasStopped(e);
		}
	}

	/**
	 * Ensure that the specified node is visible
	 * @param node 		the node that becomes visible
	 */
	private void ensureNodeIsVisibleImpl(TreeNode node)
	{
		if(node != null)
		{
			TreeNode current = node;

			// A leaf has nothing to expand, so its parent is made visible and expanded instead.
			if(current.isLeaf())
			{
				current = current.getParent();
			}

			if(current != null)
			{
				makeVisibleImpl(current);
				expandImpl(current);
			}
		}
	}

	/**
	 * Expand a node and its children
	 *
	 * @param node the node that expands
	 */
	public void expandAll(TreeNode node)
	{
		synchronized(getTreeLock())
		{
			TreeModel model = getModel();
			if(node != null && model != null)
			{
				expandAllImpl(node);
			}
		}
	}

	/**
	 * Expand a node and its children
	 *
	 * @param node the node that expands
	 */
	protected void expandAllImpl(TreeNode node)
	{
		// A parent is expanded before its children, because a child's isExpanded needs its whole
		// ancestor chain expanded.
		if(!node.isLeaf())
		{
			if(!isExpanded(node))
			{
				setExpandedNode(node, true);
			}

			for(int i = 0; i < node.getChildCount(); i++)
			{
				expandAllImpl(node.getChildAt(i));
			}
		}
	}

	/**
	 * Expand a node
	 *
	 * @param node the node that expands
	 */
	private void expandImpl(TreeNode node)
	{
		if(node.isLeaf() || isExpandedImpl(node))
		{
			return;
		}

		// The row is read before anything is inserted. Children go in starting at nodeRow + 1.
		int nodeRow = getRowForNode(node);

		// While adjusting, visibleNodesCreateNodeAt skips its per-row layout update, so the UI
		// gets one updateNodesInserted call below.
		setAdjusting(true);

		setExpandedImpl(node);
		// traversedNodes is a shared field that counts every row the traversal adds. It is reset
		// here, so another expansion must not run inside this one.
		traversedNodes = 0;
		traverseExpansion(node);

		setAdjusting(false);

		if(traversedNodes > 0)
		{
			TreeUI ui = (TreeUI)getUI();

			if(ui != null)
			{
				ui.updateNodesInserted(nodeRow + 1, traversedNodes);
			}

			// Shifts selection indices past the parent row by the number of inserted rows.
			getSelectionModel().insertIndexInterval(nodeRow, traversedNodes, false);
		}
	}

	/**
	 * Expand a node
	 *
	 * @param node the node that expands
	 */
	public void expandNode(TreeNode node)
	{
		TreeModel model = getModel();
		if(node == null || model == null)
		{
			return;
		}

		if(node.isLeaf())
		{
			return;
		}

		if(isExpanded(node))
		{
			return;
		}
		else
		{
			setExpandedNode(node, true);
		}
	}

	/**
	 * Expand a node's parent and the node
	 *
	 * @param node the node that expands
	 */
	private void expandParentAndCurrentImpl(TreeNode node)
	{
		TreeNode parent = node.getParent();
		if(parent != null)
		{
			// Recurses up to the root first, so each expandImpl call finds its node already on a
			// row.
			expandParentAndCurrentImpl(parent);
		}

		expandImpl(node);
	}

	/**
	 * Expand a nodes parents
	 *
	 * @param node the node that expands
	 */
	private boolean expandParentsImpl(TreeNode node)
	{
		TreeNode parent = node.getParent();

		if(parent != null)
		{
			if(isExpanded(parent))
			{
				return true;
			}

			expandParentsImpl(parent);
		}

		if(fireTreeShouldExpand(node) == false)
		{
			return false;
		}

		if(!isExpanded(node))
		{
			expandedNodes.put(node, Boolean.TRUE);
			updateExpanded(node);
			fireTreeExpanded(node);
		}

		return true;
	}

	/**
	 * Expand the given row
	 *
	 * @param row index of the row
	 */
	public void expandRow(int row)
	{
		expandNode(getNodeForRow(row));
	}

	/**
	 * Notify listeners about node collapsed
	 *
	 * @param node the collapsed node
	 */
	protected void fireTreeCollapsed(TreeNode node)
	{
		Object listeners[] = listenerList.getListenerList();
		TreeExpansionEvent e = new TreeExpansionEvent(this, node);

		// The listener list holds (class, listener) pairs. Walking from the last pair means
		// listeners added later are notified first.
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] != (treeExpansionListenerClass != null ? treeExpansionListenerClass : (treeExpansionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeExpansionListener"))))
			{
				continue;
			}
			((TreeExpansionListener)listeners[i + 1]).treeCollapsed(e);
		}
	}

	/**
	 * Notify listeners about node expanded
	 *
	 * @param node the expanded node
	 */
	protected void fireTreeExpanded(TreeNode node)
	{
		Object listeners[] = listenerList.getListenerList();
		TreeExpansionEvent e = new TreeExpansionEvent(this, node);

		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] != (treeExpansionListenerClass != null ? treeExpansionListenerClass : (treeExpansionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeExpansionListener"))))
			{
				continue;
			}
			((TreeExpansionListener)listeners[i + 1]).treeExpanded(e);
		}
	}

	/**
	 * Notify listeners about node collapsing
	 *
	 * @param node the collapsing node
	 */
	protected boolean fireTreeShouldCollapse(TreeNode node)
	{
		Object listeners[] = listenerList.getListenerList();
		TreeExpansionEvent e = new TreeExpansionEvent(this, node);

		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] != (treeShouldExpandListenerClass != null ? treeShouldExpandListenerClass : (treeShouldExpandListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeShouldExpandListener"))))
			{
				continue;
			}

			// The first veto stops the loop, and the remaining listeners are not asked.
			if(((TreeShouldExpandListener)listeners[i + 1]).treeShouldCollapse(e) == false)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Notify listeners about node expanding
	 *
	 * @param node the expanding node
	 */
	protected boolean fireTreeShouldExpand(TreeNode node)
	{
		Object listeners[] = listenerList.getListenerList();
		TreeExpansionEvent e = new TreeExpansionEvent(this, node);

		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] != (treeShouldExpandListenerClass != null ? treeShouldExpandListenerClass : (treeShouldExpandListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeShouldExpandListener"))))
			{
				continue;
			}

			if(((TreeShouldExpandListener)listeners[i + 1]).treeShouldExpand(e) == false)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Notify listeners about selection changed
	 *
	 * @param event the triggered event
	 */
	protected void fireValueChanged(TreeSelectionEvent event)
	{
		// Stays silent while treeNodesRemoved collapses a removed child, so listeners do not see
		// that in-between selection.
		if(isAdjustingRemovedNodes())
		{
			return;
		}

		Object listeners[] = listenerList.getListenerList();

		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] != (treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener"))))
			{
				continue;
			}
			((TreeSelectionListener)listeners[i + 1]).valueChanged(event);
		}
	}

	/**
	 * Cached nodes data cleaning
	 */
	private void flushCache()
	{
		synchronized(getTreeLock())
		{
			TreeSelectionModel selectionModel = getSelectionModel();

			expandedNodes.clear();
			expanded.clear();

			TreeUI ui = (TreeUI)getUI();
			if(ui != null)
			{
				// The UI list is emptied before visibleNodes, and the selection is cleared in
				// between.
				ui.visibleNodesRemoveAll();
			}

			selectionModel.clearSelection();
			visibleNodes.removeAllElements();
		}
	}

	/**
	 * Cached sub nodes data cleaning
	 *
	 * @param nodes the removed nodes
	 */
	private void flushSubCache(Enumeration nodes)
	{
		if (nodes != null)
		{
			synchronized (getTreeLock())
			{
				int startIndex = -1;
				boolean found = false;

				Vector treeExpCache = new Vector();

				while (nodes.hasMoreElements())
				{
					TreeNode node = (TreeNode) nodes.nextElement();

					if (node != null)
					{
						Enumeration nodes_expanded = expandedNodes.keys();

						while (nodes_expanded.hasMoreElements())
						{
							TreeNode leaf = (TreeNode) nodes_expanded.nextElement();
							// Collects every expandedNodes key that isNodeDescendant matches
							// against a removed node.
							if (node.isNodeDescendant(leaf))
							{
								treeExpCache.addElement(leaf);
							}
						}
					}
				}

				ListSelectionModel selectionModel = getSelectionModel();

				int endIndex = -1;

				for (int i = 0; i < treeExpCache.size(); i++)
				{
					expanded.remove(treeExpCache.elementAt(i));
					expandedNodes.remove(treeExpCache.elementAt(i));

					// Rows are removed one at a time, so each indexOf call sees rows already
					// shifted by earlier removals.
					startIndex = visibleNodes.indexOf(treeExpCache.elementAt(i));

					if (startIndex != -1)
					{
						if (!found)
						{
							found = true;
							endIndex = startIndex;
						}

						// endIndex holds the lowest row removed so far. The UI is told once,
						// starting from that row.
						if (startIndex < endIndex)
							endIndex = startIndex;

						TreeUI ui = (TreeUI)getUI();

						if (ui != null)
						{
							ui.visibleNodesRemoveElementAt(startIndex);
						}

						selectionModel.removeIndexInterval(startIndex, startIndex);
						visibleNodes.removeElementAt(startIndex);

					} // if (startIndex != -1)
				} // for

				if (found)
				{
					TreeUI ui = (TreeUI)getUI();

					if (ui != null)
					{
						ui.updateNodesDeleted(endIndex);
					}
				}
			} // synchronized
		}
	}

	/**
	 * Get tree cell editor
	 */
	public TreeCellEditor getCellEditor()
	{
		return cellEditor;
	}

	/**
	 * Get tree cell renderer
	 */
	public TreeCellRenderer getCellRenderer()
	{
		return cellRenderer;
	}

	/**
	 * Get closest node for given (x,y) coordinates
	 *
	 * @param x the x coordinate (relative to the tree)
	 * @param y the y coordinate (relative to the tree)
	 * @return the closest node
	 */
	public TreeNode getClosestNodeForXY(int x, int y)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getClosestNodeForXY(x, y);
		}

		return null;
	}

	/**
	 * Get closest row for given y coordinate
	 *
	 * @param y the y coordinate (relative to the tree)
	 * @return the closest row
	 */
	public int getClosestRowForY(int y)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getClosestRowForY(y);
		}

		return -1;
	}

	/**
	 * Get dash color
	 */
	public Color getDashColor()
	{
		return dashColor;
	}

	/**
	 * Get node that is currently being edited
	 */
	public TreeNode getEditingNode()
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getEditingNode();
		}

		return null;
	}

	/**
	 * Get the expanded visible descendants of a given node
	 *
	 * @param node the parent node
	 * @return expanded descendants
	 */
	public Enumeration getExpandedDescendants(TreeNode node)
	{
		return getExpandedDescendants(node, true);
	}

	/**
	 * Get the expanded descendants of a given node (visible or not)
	 *
	 * @param node 		the parent node
	 * @param visible 	visible descendants or not
	 * @return expanded descendants, or null if none can be collected
	 */
	public Enumeration getExpandedDescendants(TreeNode node, boolean visible)
	{
		// Returns null, not an empty enumeration, for a null node, or in visible mode for a node
		// that is not expanded.
		if(node == null || (visible && !isExpanded(node)))
		{
			return null;
		}

		Enumeration nodes = expandedNodes.keys();
		Vector cache = new Vector();

		if(nodes != null)
		{
			while(nodes.hasMoreElements())
			{
				TreeNode current = (TreeNode)nodes.nextElement();
				Boolean value = (Boolean)expandedNodes.get(current);

				// The node itself is left out, and entries flagged FALSE are skipped.
				if(value != null && value.booleanValue() && current != node && node.isNodeDescendant(current))
				{
					if(!visible || (visible && isVisible(current)))
					{
						cache.addElement(current);
					}
				}
			}
		}

		// Enumerates a new Vector, so callers may change expandedNodes while iterating.
		return cache.elements();
	}

	/**
	 * Get delay after which selection is performed
	 *
	 * @return the delay
	 */
	public int getKeyboardSelectionDelay()
	{
		return keyboardSelectionDelay;
	}

	/**
	 * Get the current state of selection delay
	 */
	public boolean getKeyboardSelectionDelayEnabled()
	{
		return keyboardSelectionDelayEnabled;
	}

	/**
	 * Get the last visible node relative to a given parent node
	 *
	 * @param node the parent node
	 * @return the last visible node
	 */
	public TreeNode getLastVisibleNode(TreeNode node)
	{
		TreeNode current = node;

		while(isExpanded(current) && current.getChildCount() > 0)
		{
			// Walks down through last children while each one is expanded. A null node returns
			// null.
			current = current.getLastChild();
		}

		return current;
	}

	/**
	 * Get the current model
	 */
	public TreeModel getModel()
	{
		return treeModel;
	}

	/**
	 * Get the state of selecting the cells under the mouse
	 */
	public boolean getMouseAutoSelect()
	{
		return mouseAutoSelect;
	}

	/**
	 * Get sub-string at the specified index of the component
	 *
	 * @param index the name index
	 * @return the specified sub-string
	 */
	public String getNameAt(int index)
	{
		String name = "";
		TreeNode node = getNodeForRow(index);

		if(node != null)
		{
			// A row out of range gives an empty name.
			name = node.toString();
		}

		return name;
	}

	/**
	 * Get the number of sub-strings that the component consists of
	 *
	 * @return the sub-strings count
	 */
	public int getNameCount()
	{
		return getRowCount();
	}

	/**
	 * Get currently selected index of the component
	 *
	 * @return the current index
	 */
	public int getNameIndex()
	{
		return getSelectedRow();
	}

	/**
	 * Get node for the given row
	 *
	 * @param row the row (starting from 0)
	 * @return the node at the specified row
	 */
	public TreeNode getNodeForRow(int row)
	{
		// A row out of range gives null instead of throwing.
		return (row >= 0 && row <= getRowCount() - 1 ? (TreeNode)visibleNodes.elementAt(row) : null);
	}

	/**
	 * Get node at given coordinates (x, y) relative to the tree
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return the node at given coordinates
	 */
	public TreeNode getNodeForXY(int x, int y)
	{
		if(getRowCount() == 0)
		{
			return null;
		}

		TreeUI ui = (TreeUI)getUI();
		if(ui != null)
		{
			return ui.getNodeForXY(x, y);
		}

		return null;
	}

	/**
	 * Get the rectangle of a given node
	 *
	 * @param node the node
	 * @return the rectangle
	 */
	public Rectangle getNodeRect(TreeNode node)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getNodeRect(node);
		}

		return null;
	}

	/**
	 * Get preferred node size
	 *
	 * @param node node that needs sizing
	 * @param lx left x coordinate
	 * @param y y coordinate
	 * @param editing editing or rendering components
	 * @return the preferred size rectangle
	 */
	public Rectangle getPreferredNodeRect(TreeNode node, int lx, int y, boolean editing)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getPreferredNodeRect(node, lx, y, editing);
		}

		return null;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		return preferredViewportSize;
	}

	/**
	 * Get root node
	 *
	 * @return the root
	 */
	public TreeNode getRoot()
	{
		return (treeModel != null ? treeModel.getRoot() : null);
	}

	/**
	 * Get the number of rows
	 *
	 * @return the rows count
	 */
	public int getRowCount()
	{
		return visibleNodes.size();
	}

	/**
	 * Get the row for a given node
	 *
	 * @param node the searched node
	 * @return the row
	 */
	public int getRowForNode(TreeNode node)
	{
		return (node == null ? -1 : visibleNodes.indexOf(node));
	}

	/**
	 * Get the row for a given node starting the search from given index
	 *
	 * @param node the node to get row for
	 * @param index starting search index
	 * @return the row
	 */
	public int getRowForNode(TreeNode node, int index)
	{
		return getRowForNode(node, index, true);
	}

	/**
	 * Get the row for a given node starting the search from given index
	 *
	 * @param node 		the node to get row for
	 * @param index 		starting search index
	 * @param searchDown search down or up to the index
	 * @return the row
	 */
	public int getRowForNode(TreeNode node, int index, boolean searchDown)
	{
		int result = -1;

		synchronized(visibleNodes)
		{
			// A negative start index is treated as 0.
			int pos = (index >= 0 ? index : 0);
			int rowCount = visibleNodes.size();

			if(searchDown)
			{
				// searching down
				while(pos < rowCount)
				{
					// Matches by identity. getRowForNode(TreeNode) uses Vector.indexOf instead,
					// which compares with equals.
					if(visibleNodes.elementAt(pos) == node)
					{
						result = pos;
						break;
					}
					pos++;
				}
			}
			else
			{  // searching up

				// An upward search that starts at or past the end returns -1 without checking any
				// row.
				if(pos < rowCount)
				{
					while(pos >= 0)
					{
						if(visibleNodes.elementAt(pos) == node)
						{
							result = pos;
							break;
						}

						pos--;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Get the row for a given y coordinate
	 *
	 * @param y the y coordinate (relative to the tree)
	 * @return the row
	 */
	public int getRowForY(int y)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getRowForY(y);
		}

		return -1;
	}

	/**
	 * Get the current row height
	 *
	 * @return the current row height
	 */
	public int getRowHeight()
	{
		return rowHeight;
	}

	/**
	 * Get the current row rectangle
	 *
	 * @param row the rectangle of the specified row
	 */
	public Rectangle getRowRect(int row)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getRowRect(row);
		}

		return null;
	}

	/**
	 * Create the tree model to be used by default
	 *
	 * @return the default model
	 */
	public static TreeModel getSampleModel()
	{
		TreeNodeImpl root = new TreeNodeImpl(PGUIResourceManager.getString("PTree.rootNodeTitle"));
		TreeModelImpl model = new TreeModelImpl(root);

		TreeNodeImpl node1 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.firstNodeTitle"));
		TreeNodeImpl node2 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.secondNodeTitle"));

		model.insertNodeInto(node1, root, 0);
		model.insertNodeInto(node2, root, 1);

		TreeNodeImpl child1 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.firstNodeChildTitle"));
		TreeNodeImpl child2 = new TreeNodeImpl(PGUIResourceManager.getString("PTree.secondNodeChildTitle"));

		model.insertNodeInto(child1, node1, 0);
		model.insertNodeInto(child2, node2, 0);

		return model;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public int getScrollableBlockIncrement(Rectangle rect, int orientation, int direction)
	{
		if(orientation == VERTICAL)
		{
			int rowHeight = getRowHeight();

			if(rowHeight > 0)
			{
				// Rounds the visible height down to whole rows, with a minimum of one row. For
				// example, height 95 with row height 12 gives 7 * 12 = 84. A row height of zero or
				// less scrolls by the full height.
				return Math.max(rowHeight, rect.height / rowHeight * rowHeight);
			}

			return rect.height;
		}

		return rect.width;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public boolean getScrollableFitsHeight(int height)
	{
		if(getParent() instanceof PViewport)
		{
			// Fit is judged against the preferred size only inside a PViewport. Anywhere else the
			// tree never reports that it fits.
			return height >= getPreferredSize().height;
		}

		return false;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public boolean getScrollableFitsWidth(int width)
	{
		if(getParent() instanceof PViewport)
		{
			return width >= getPreferredSize().width;
		}

		return false;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public Dimension getScrollableSize()
	{
		return preferredViewportSize;
	}

	/**
	 * Part of the Scrollable interface
	 */
	public int getScrollableUnitIncrement(Rectangle rectangle, int orientation, int i)
	{
		// Orientation 0 always scrolls by a fixed 100. Any other orientation scrolls by one row.
		return (orientation == HORIZONTAL ? 100 : getRowHeight());
	}

	/**
	 * Get array of selected indexes
	 *
	 * @return the selected indexes
	 */
	public int[] getSelectedIndices()
	{
		return getSelectionModel().getSelectedIndices();
	}

	/**
	 * Get selected node
	 */
	public TreeNode getSelectedNode()
	{
		return getSelectionModel().getSelectedNode();
	}

	/**
	 * Get selected nodes
	 *
	 * @return the selected nodes
	 */
	public TreeNode[] getSelectedNodes()
	{
		TreeNode nodes[] = null;

		synchronized(getTreeLock())
		{
			int indices[] = getSelectedIndices();

			if(indices != null)
			{
				int size = indices.length;
				nodes = new TreeNode[size];

				for(int i = 0; i < size; i++)
				{
					// An index past the current rows gives a null entry.
					nodes[i] = getNodeForRow(indices[i]);
				}
			}
			else
			{
				// Never returns null. With no selected indices the array is empty.
				nodes = new TreeNode[0];
			}
		}

		return nodes;
	}

	/**
	 * Get selected row
	 *
	 * @return the selected row
	 */
	public int getSelectedRow()
	{
		return getSelectionModel().getSelectedRow();
	}

	/**
	 * Get the state of selection dispatching
	 *
	 * @return the dispatching state
	 */
	public boolean getSelectionDispatchingEnabled()
	{
		return selectionDispatchingEnabled;
	}

	/**
	 * Get selection model
	 *
	 * @return the selection model
	 */
	public TreeSelectionModel getSelectionModel()
	{
		if(treeSelectionModel == null)
		{
			// The model is created on first use, so this getter does not return null.
			treeSelectionModel = new TreeSelectionModelImpl(this);
		}

		return treeSelectionModel;
	}

	/**
	 * Get the component that is the source for a tool tip associated
     * with an MouseEvent; for the event's coordinates.
	 *
	 * @param event the mouse event
	 */
	public PComponent getToolTipComponent(MouseEvent event)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getToolTipComponent(event);
		}

		return null;
	}

	/**
	 * Get the location of a tool tip for an MouseEvent
	 *
	 * @param event the mouse event
	 * @return the location
	 */
	public Point getToolTipLocation(MouseEvent event)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getToolTipLocation(event);
		}

		return null;
	}

	/**
	 * Get the text to be used for a tool tip for an MouseEvent
     *
	 * @param event the mouse event
	 */
	public String getToolTipText(MouseEvent event)
	{
		TreeUI ui = (TreeUI)getUI();

		if(ui != null)
		{
			return ui.getToolTipText(event);
		}

		return null;
	}

	/**
	 * Get component UI key
	 */
	public String getUIKey()
	{
		return uiKey;
	}

	/**
	 * Get the row of the last laid out descendant of given node
	 *
	 * @param node the node
	 * @return the row of its last descendant
	 */
	private int indexOfLastChild(TreeNode node)
	{
		TreeNode current = node;
		TreeNode parent = null;

		// Follows last children only while they are laid out as expanded. The result is the row of
		// the deepest last visible descendant, or the node's own row when it is collapsed.
		while(isExpandedImpl(current))
		{
			parent = current.getLastChild();

			if(parent == null)
			{
				break;
			}

			current = parent;
		}

		return visibleNodes.indexOf(current);
	}

	/**
	 * Check if the tree is being adjusted
	 *
	 * @return true if the tree is being adjusted (for insertion, remove and etc.)
	 */
	public boolean isAdjusting()
	{
		return isAdjusting;
	}

	/**
	 * Check if removing nodes are being adjusted
	 *
	 * @return true if adjusting
	 */
	final private boolean isAdjustingRemovedNodes()
	{
		return adjustingRemovedNodes;
	}

	/**
	 * Return true if the tree will be automatically expanded
	 *
	 * @return the current mode
	 */
	public boolean isAutoExpand()
	{
		return autoExpand;
	}

	/**
	 * Are the vertical and horizontal separator lines between the nodes are visible
	 *
	 * @return true visible
	 */
	public boolean isDashEnabled()
	{
		return dashEnabled;
	}

	/**
	 * Get the current tree editable state
	 */
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Check if a node is currently being edited
	 *
	 * @return true if a node is currently being edited
	 */
	public boolean isEditing()
	{
		TreeUI ui = (TreeUI)getUI();
		if(ui != null)
		{
			return ui.isEditing();
		}

		return false;
	}

	/**
	 * Check if the node at the given row is expanded
	 */
	public boolean isExpanded(int row)
	{
		TreeNode node = getNodeForRow(row);

		if(node != null)
		{
			return isExpanded(node);
		}

		return false;
	}

	/**
	 * Check if the given node is expanded
	 *
	 * @param node 	the node
	 * @return true if expanded
	 */
	public boolean isExpanded(TreeNode node)
	{
		if(node == null)
		{
			return false;
		}
		else
		{
			// A node counts as expanded only when its own flag is TRUE and every ancestor is
			// expanded, checked recursively. A parentless node needs only its own flag.
			Object tempObj = expandedNodes.get(node);

			if(tempObj != null && ((Boolean)tempObj).booleanValue())
			{
				TreeNode current = node.getParent();
				return (current != null ? (isExpanded(current)) : true);
			}
			else
			{
				return false;
			}
		}

	}

	// For internal use only
	private boolean isExpandedImpl(TreeNode node)
	{
		// Reads the layout table, which records whose children are laid out in visibleNodes. It
		// can differ from expandedNodes.
		Object value = expanded.get(node);
		return (value != null && ((Boolean)value).booleanValue());
	}

	/**
	 * Check if a given node is expanded
	 *
	 * @param node 	the node
	 * @return true if the node is expanded
	 */
	public boolean isExpandedSingle(TreeNode node)
	{
		if(node == null)
		{
			return false;
		}
		else
		{
			Object tempObj = expandedNodes.get(node);
			// Checks only the node's own flag. Unlike isExpanded, ancestors are ignored.
			return (tempObj == null ? false : (((Boolean)tempObj).booleanValue()));
		}
	}

	/**
	 * Return whether the editor works with multiple lines
	 *
	 * @return the current mode
	 */
	public boolean isMultilineEdit()
	{
		return isMultilineEdit;
	}

	/**
	 * Check  whether name search functionality is enabled
	 *
	 * @return the status of name-search functionality
	 */
	public boolean isNameSearchEnabled()
	{
		return nameSearchEnabled;
	}

	/**
	 * Return true if the node is editable
	 *
	 * @return true if editable
	 */
	public boolean isNodeEditable(TreeNode node)
	{
		return isEditable();
	}

	/**
	 * Check if a node is currently selected
	 *
	 * @return true if selected
	 */
	public boolean isNodeSelected(TreeNode node)
	{
		TreeSelectionModel model = getSelectionModel();

		// Compares against the single selected node by identity.
		return (model != null ? model.getSelectedNode() == node : false);
	}

	/**
	 * Is renderer updated
	 */
	public boolean isRendererUpdated()
	{
		return rendererUpdated;
	}

	/**
	 * Get the root handle visible flag
	 */
	public boolean isRootHandleVisible()
	{
		return isRootHandleVisible;
	}

	/**
	 * Is root visible flag
	 */
	public boolean isRootVisible()
	{
		return isRootVisible;
	}

	/**
	 * Check if a row is currently selected
	 *
	 * @param row the row
	 * @return true if selected
	 */
	public boolean isRowSelected(int row)
	{
		ListSelectionModel model = getSelectionModel();

		return (model != null ? model.isSelectedIndex(row) : false);
	}

	/**
	 * Is the node currently visible
	 *
	 * @param node the node
	 * @return true if visible
	 */
	public boolean isVisible(TreeNode node)
	{
		boolean result = false;

		if(node != null)
		{
			TreeNode parent = node.getParent();

			// A parentless node counts as visible whatever isRootVisible says.
			result = (parent != null ? isExpanded(parent) : true);
		}

		return result;
	}

	/// Handle key pressed
	public void keyPressed(KeyEvent ke)
	{
		char simb = ke.getKeyChar();
		int keyCode = ke.getKeyCode();

		// AWT's VK_PAGE_UP through VK_DOWN cover the paging, Home/End and arrow keys. These are
		// left for navigation and are not searched.
		if((keyCode >= KeyEvent.VK_PAGE_UP) && (keyCode <= KeyEvent.VK_DOWN))
			return;

		// Control characters and DEL are ignored. Each printable key is searched as a
		// one-character sequence.
		if((simb >= ' ') && (simb != '\177') && (simb != KeyEvent.CHAR_UNDEFINED))
		{
			String sequence = "";
			sequence = String.valueOf(simb);

			NameSearchManager.getShared().search( this, sequence );
		}
	}

	/// NOT USED
	public void keyReleased(KeyEvent keyEvent)
	{}

	/// NOT USED
	public void keyTyped(KeyEvent keyEvent)
	{}

	/**
	 * Make a node visible.
	 *
	 * @param node		the node that becomes visible
	 */
	public void makeVisible(TreeNode node)
	{
		if(node != null)
		{
			TreeNode parent = node.getParent();

			if(parent != null)
			{
				// expandNode on the parent also expands any collapsed ancestors through
				// setExpandedNode.
				expandNode(parent);
			}
		}
	}

	/**
	 * Make a node visible.
	 *
	 * @param node		the node that becomes visible
	 */
	private void makeVisibleImpl(TreeNode node)
	{
		TreeNode parent = node.getParent();

		if(parent != null)
		{
			expandParentAndCurrentImpl(parent);
		}
	}

	/**
	 * Read and check the object
	 *
	 * @param in the input stream
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();

		// Reset the pool of expansion stacks
		expandedStack = new Stack();

		// The forwarding handler is recreated only if selection listeners came back with the
		// listener list.
		if(listenerList.getListenerCount(treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener"))) != 0)
		{
			selectionHandler = new SelectionEventHandler();
			treeSelectionModel.addTreeSelectionListener(selectionHandler);
		}

		if(treeModel != null)
		{
			treeModelHandler = new TreeModelHandler();

			if(treeModelHandler != null)
			{
				treeModel.addTreeModelListener(treeModelHandler);
			}
		}
	}

	/**
	 * Method rebuilds table with the cached nodes
	 */
	public void rebuildNodeData()
	{
		synchronized(getTreeLock())
		{
			flushCache();

			if(treeModel != null)
			{
				if(isRootVisible())
				{
					// With a hidden root, row 0 holds the root's first child instead.
					visibleNodes.addElement(treeModel.getRoot());

					TreeUI ui = (TreeUI)getUI();
					if(ui != null)
					{
						ui.visibleNodesAddElement();
						ui.updateNodesLayout();
					}
				}

				// Lays out the root's children through the normal expansion path, which asks the
				// should-expand listeners.
				expandNode(treeModel.getRoot());
			}
		}

		if(getSelectionModel() != null)
		{
			// Clears any selection made while expansion ran, so a rebuilt tree starts with nothing
			// selected.
			getSelectionModel().clearSelection();
		}
	}

	/**
	 * Redispatch event
	 */
	public void redispatchSelectionEvent(TreeSelectionEvent e)
	{
		fireValueChanged(e);
	}

	/**
	 * Remove a tree expansion listener
	 */
	public void removeTreeExpansionListener(TreeExpansionListener listener)
	{
		listenerList.remove(treeExpansionListenerClass != null ? treeExpansionListenerClass : (treeExpansionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeExpansionListener")), listener);
	}

	/**
	 * Remove a tree selection listener
	 */
	public void removeTreeSelectionListener(TreeSelectionListener listener)
	{
		listenerList.remove(treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener")), listener);

		if(listenerList.getListenerCount(treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeSelectionListener"))) == 0 && selectionHandler != null)
		{
			getSelectionModel().removeTreeSelectionListener(selectionHandler);
			selectionHandler = null;
		}
	}

	/**
	 * Removes a tree should expand listener
	 */
	public void removeTreeShouldExpandListener(TreeShouldExpandListener listener)
	{
		listenerList.remove(treeShouldExpandListenerClass != null ? treeShouldExpandListenerClass : (treeShouldExpandListenerClass = PTree.classForName("com.zalnoren.pgui.event.TreeShouldExpandListener")), listener);
	}

	/**
	 * Scroll node to visible
	 *
	 * @param node the node
	 */
	public void scrollNodeToVisible(TreeNode node)
	{
		Rectangle rect = getNodeRect(node);

		if(rect != null)
		{
			scrollRectToVisible(rect);
		}
	}

	/**
	 * Scroll row to visible
	 *
	 * @param row 	the row
	 */
	public void scrollRowToVisible(int row)
	{
		Rectangle rect = getRowRect(row);

		if(rect != null)
		{
			scrollRectToVisible(rect);
		}
	}

	/**
	 * Selects a node in the tree
	 *
	 * @param node the node to be selected
	 */
	public void selectNode(TreeNode node)
	{
		// The node is made visible first so that it has a row when the selection is set.
		makeVisible(node);
		getSelectionModel().setSelectionNode(node);
	}

	/**
	 * Select a given row
	 *
	 * @param row 	the row to be selected
	 */
	public void selectRow(int row)
	{
		TreeNode node = getNodeForRow(row);
		getSelectionModel().setSelectionNode(node);
	}

	/**
	 * Indicate if the model is being adjusted
	 *
	 * @param value true if the changes are adjusting
	 */
	public void setAdjusting(boolean value)
	{
		boolean state = isAdjusting;
		isAdjusting = value;
		firePropertyChange(ADJUSTING, state, isAdjusting);
	}

	/**
	 * Indicate if the removed nodes are being adjusted
	 *
	 * @param value true if the changes are adjusting
	 */
	final private void setAdjustingRemovedNodes(boolean value)
	{
		adjustingRemovedNodes = value;
	}

	/**
	 * Sets tree node expanding
	 * @param expand boolean
	 */
	public void setAutoExpand(boolean expand)
	{
		if(autoExpand != expand)
		{
			autoExpand = expand;
			firePropertyChange(AUTO_EXPAND_CHANGED, !autoExpand, autoExpand);
		}
	}

	/**
	 * Set the current tree cell editor
	 */
	public void setCellEditor(TreeCellEditor cellEditor)
	{
		TreeCellEditor old = this.cellEditor;
		this.cellEditor = cellEditor;

		if(cellEditor != null)
		{
			cellEditor.setMultilineEnabled(isMultilineEdit);
		}

		firePropertyChange(CELL_EDITOR_CHANGED, old, this.cellEditor);
		invalidate();
	}

	/**
	 * Set the current tree cell renderer
	 */
	public void setCellRenderer(TreeCellRenderer renderer)
	{
		if(renderer != cellRenderer)
		{
			TreeCellRenderer old = cellRenderer;
			cellRenderer = renderer;
			firePropertyChange(CELL_RENDERER_CHANGED, old, cellRenderer);
		}
	}

	/**
	 * Set collapsed node state
	 *
	 * @param node the node that collapses
	 */
	private void setCollapsedImpl(TreeNode node)
	{
		expanded.put(node, Boolean.FALSE);
	}

	/**
	 * Set dash color
	 *
	 * @param c The color to set for the dash
	 */
	public void setDashColor(Color c)
	{
		// A null color is ignored.
		if(dashColor != c && c != null)
		{
			Color oldColor = dashColor;
			dashColor = c;

			firePropertyChange(DASH_COLOR_CHANGED, oldColor, dashColor);
			repaint();
		}
	}

	/**
	 * Enable or disable the horizontal and vertical separator lines between the nodes
	 *
	 * @param enable true if the lines will be visible
	 */
	public void setDashEnabled(boolean enable)
	{
		if(dashEnabled != enable)
		{
			dashEnabled = enable;

			firePropertyChange(DASH_ENABLED_CHANGED, !dashEnabled, dashEnabled);
			repaint();
		}
	}

	/**
	 * Sets the tree's editable state to the given argument
	 *
	 * @param editable true if it should be editable
	 */
	public void setEditable(boolean editable)
	{
		boolean old = this.editable;
		this.editable = editable;
		firePropertyChange(EDITABLE_CHANGED, old, editable);
	}

	/**
	 * Expand a node
	 *
	 * @param node 	the node that expands
	 */
	private void setExpandedImpl(TreeNode node)
	{
		expanded.put(node, Boolean.TRUE);
	}

	/**
	 * Expand or collapse a node and its hierarchy of nodes
	 *
	 * @param node 		the node that expands
	 * @param expanded	expand or collapse
	 */
	protected void setExpandedNode(TreeNode node, boolean expanded)
	{
		if(node == null)
		{
			return;
		}
		else
		{
			// The hidden root is never collapsed, because its children are then the only rows.
			if(!expanded && !isRootVisible() && node == getRoot())
			{
				return;
			}

			// Stacks are borrowed from a small pool and handed back in the finally block. A new
			// stack is made when the pool is empty.
			Stack stack = (expandedStack.size() == 0) ? new Stack() : (Stack)expandedStack.pop();

			TreeNode parent = node.getParent();
			try
			{
				// Collects every collapsed ancestor, nearest first, so popping returns them from
				// the topmost down. Each ancestor must be expanded before its child can get rows.
				while(parent != null && isExpanded(parent) == false)
				{
					stack.push(parent);
					parent = parent.getParent();
				}

				for(int i = stack.size() - 1; i >= 0; i--)
				{
					// Expand in reverse order - beginning with the root of the tree
					TreeNode node2Expand = (TreeNode)stack.pop();

					if(fireTreeShouldExpand(node2Expand) == false)
					{
						// A veto on any ancestor ends the whole call, and the target node keeps
						// its current state as well.
						return;
					}

					// The flag must be stored before updateExpanded, because laying out the
					// children checks isExpanded on this node.
					expandedNodes.put(node2Expand, Boolean.TRUE);
					updateExpanded(node2Expand);
					fireTreeExpanded(node2Expand);
				}
			}
			finally
			{
				if(expandedStack.size() < STACK_SIZE)
				{
					// The stack is emptied before it goes back, since a veto leaves unpopped
					// ancestors in it. Once STACK_SIZE stacks are pooled, further stacks are
					// dropped.
					stack.removeAllElements();
					expandedStack.push(stack);
				}
			}

			Object value = expandedNodes.get(node);
			// Uses the node's own flag, not the ancestor chain.
			boolean expansionState = (value != null && ((Boolean)value).booleanValue());

			if(expanded == false)
			{
				if(expansionState)
				{
					if(fireTreeShouldCollapse(node) == false)
					{
						return;
					}

					// The flag is stored before the rows are removed and before listeners are
					// told.
					expandedNodes.put(node, Boolean.FALSE);
					updateCollapsed(node);
					fireTreeCollapsed(node);
				}
			}
			else
			{
				if(!expansionState)
				{
					if(fireTreeShouldExpand(node) == false)
					{
						return;
					}

					expandedNodes.put(node, Boolean.TRUE);
					updateExpanded(node);
					fireTreeExpanded(node);
				}
			}
		}
	}

	/**
	 * Set the font
	 */
	public void setFont(Font font)
	{
		super.setFont(font);

		if(font != null)
		{
			// Row height follows the font's point size.
			setRowHeight(font.getSize());
		}

		TreeCellRenderer cellRenderer = getCellRenderer();
		if(cellRenderer != null && cellRenderer instanceof Component)
		{
			((Component)cellRenderer).setFont(font);
		}
	}

	/**
	 * Set delay after which selection is performed
	 *
	 * @param delay the delay in milliseconds
	 */
	public void setKeyboardSelectionDelay(int delay)
	{
		// Negative delays are ignored.
		if(keyboardSelectionDelay != delay && delay >= 0)
		{
			int old = keyboardSelectionDelay;
			keyboardSelectionDelay = delay;
			firePropertyChange(KEYBOARD_SELECTION_DELAY, old, keyboardSelectionDelay);
		}
	}

	/**
	 * Sets the current mode of keyboard selection delay
	 *
	 * @param enabled state of selection delay
	 */
	public void setKeyboardSelectionDelayEnabled(boolean enabled)
	{
		if(keyboardSelectionDelayEnabled == enabled)
		{
			return;
		}

		boolean old = keyboardSelectionDelayEnabled;
		keyboardSelectionDelayEnabled = enabled;
		firePropertyChange(KEYBOARD_SELECTION_DELAY_STATE, old, keyboardSelectionDelayEnabled);
	}

	/**
	 * Set the current model
	 */
	public void setModel(TreeModel model)
	{
		TreeModel old = treeModel;

		if(treeModel != null && treeModelHandler != null)
		{
			// The handler moves from the old model to the new one, so the old model no longer
			// drives this tree.
			treeModel.removeTreeModelListener(treeModelHandler);
		}

		// A null model is replaced by an empty one with a single root node, so treeModel is never
		// null after this. The property event still reports the argument as passed.
		treeModel = (model != null ? model : new TreeModelImpl(new TreeNodeImpl()));

		flushCache();

		if(treeModelHandler == null)
		{
			treeModelHandler = new TreeModelHandler();
		}

		treeModel.addTreeModelListener(treeModelHandler);

		if(!treeModel.getRoot().isLeaf())
		{
			expandedNodes.put(treeModel.getRoot(), Boolean.TRUE);
		}

		setAdjusting(false);
		rebuildNodeData();

		firePropertyChange(TREE_MODEL_CHANGED, old, model);
	}

	/**
	 * Set the state of selecting the cells under the mouse
	 */
	public void setMouseAutoSelect(boolean select)
	{
		if(mouseAutoSelect != select)
		{
			boolean old = mouseAutoSelect;
			mouseAutoSelect = select;
			firePropertyChange(MOUSE_AUTOSELECT_STATE, old, mouseAutoSelect);
		}
	}

	/**
	 * Set the current mode of the editor
	 *
	 * @param isMultilineEdit the current mode
	 */
	public void setMultilineEdit(boolean isMultilineEdit)
	{
		if(this.isMultilineEdit != isMultilineEdit)
		{
			this.isMultilineEdit = isMultilineEdit;

			if(cellEditor != null)
			{
				cellEditor.setMultilineEnabled(isMultilineEdit);
			}

			firePropertyChange(MULTILINE_EDIT_CHANGED, !isMultilineEdit, isMultilineEdit);
		}
	}

	/**
	 * Set current index of the component. The index should be valid
     * and within the range [0, name count]
	 *
	 * @param index the index to be set
	 */
	public void setNameIndex(int index)
	{
		selectRow(index);
		scrollRowToVisible(index);
	}

	/**
	 * Change the status of name-search functionality
	 * (enable or disable it)
	 *
	 * @param value the state of name-search functionality
	 */
	public void setNameSearchEnabled(boolean value)
	{
		if(nameSearchEnabled != value)
		{
			nameSearchEnabled = value;

			if(value)
			{
				addKeyListener(this);
			}
			else
			{
				removeKeyListener(this);
			}
		}
	}

	/**
	 * Set node state
	 *
	 * @param node the node that state is changed
	 * @param expand expand or collapse
	 */
	private void setNodeState(TreeNode node, boolean expand)
	{
		synchronized(getTreeLock())
		{
			if(expand)
			{
				ensureNodeIsVisibleImpl(node);
			}
			else
			{
				// Ancestors are laid out first so the node has a row, which collapseImpl needs to
				// work out the range to remove.
				makeVisibleImpl(node);
				collapseImpl(node);
			}
		}
	}

	/**
	 * Set the preferred size of the viewport for this view
	 */
	public void setPreferredScrollableViewportSize(Dimension viewportSize)
	{
		if(viewportSize == null)
		{
			return;
		}

		Dimension old = preferredViewportSize;
		preferredViewportSize = viewportSize;

		firePropertyChange(PREFERRED_SCROLLABLE_VIEWPORT_SIZE, old, viewportSize);
	}

	/**
	 * Set rendered updated state
	 */
	public void setRendererUpdated(boolean rendererUpdated)
	{
		this.rendererUpdated = rendererUpdated;
	}

	/**
	 * Set root handles visibility
	 *
	 * @param isRootHandleVisible Is the root handle visible
	 */
	public void setRootHandleVisible(boolean isRootHandleVisible)
	{
		if(this.isRootHandleVisible != isRootHandleVisible)
		{
			boolean old = this.isRootHandleVisible;

			this.isRootHandleVisible = isRootHandleVisible;
			firePropertyChange(ROOT_HANDLES_VISIBILITY_CHANGED, old, this.isRootHandleVisible);
		}
	}

	/**
	 * Set root visibility flag
	 *
	 * @param isRootVisible is root visible
	 */
	public void setRootVisible(boolean isRootVisible)
	{
		if(this.isRootVisible != isRootVisible)
		{
			synchronized(getTreeLock())
			{
				boolean old = this.isRootVisible;
				this.isRootVisible = isRootVisible;

				ListSelectionModel model = getSelectionModel();

				if(isRootVisible)
				{
					// The root takes row 0, so showing or hiding it shifts every row and every
					// selection index by one.
					visibleNodes.insertElementAt(treeModel.getRoot(), 0);
					model.insertIndexInterval(0, 1, false);
				}
				else
				{
					visibleNodes.removeElementAt(0);
					model.removeIndexInterval(0, 0);
				}

				firePropertyChange(ROOT_VISIBILITY_CHANGED, old, this.isRootVisible);
			}
		}
	}

	/**
	 * Set the current row height (and repaint the tree)
	 *
	 * @param newRowHeight 	the row height in pixels
	 */
	public void setRowHeight(int newRowHeight)
	{
		if(rowHeight == newRowHeight)
		{
			return;
		}
		else
		{
			int old = rowHeight;
			rowHeight = newRowHeight;

			TreeUI ui = (TreeUI)getUI();
			if(ui != null)
			{
				ui.setRowHeight(rowHeight);
			}

			firePropertyChange(ROW_HEIGHT_CHANGED, old, newRowHeight);
		}
	}

	/**
	 * Set the state of selection dispatching
	 *
	 * @param enabled the dispatching state
	 */
	public void setSelectionDispatchingEnabled(boolean enabled)
	{
		boolean oldState = selectionDispatchingEnabled;
		selectionDispatchingEnabled = enabled;
		firePropertyChange(SELECTION_DISPATCHING_STATE, oldState, enabled);
	}

	/**
	 * Set the current selection model
	 */
	public void setSelectionModel(TreeSelectionModel model)
	{
		if(treeSelectionModel == model)
		{
			return;
		}

		if(treeSelectionModel != null && selectionHandler != null)
		{
			treeSelectionModel.removeTreeSelectionListener(selectionHandler);
		}

		TreeSelectionModel old = treeSelectionModel;
		treeSelectionModel = model;

		if(treeSelectionModel != null)
		{
			treeSelectionModel.addTreeSelectionListener(selectionHandler);
		}

		firePropertyChange(SELECTION_MODEL_CHANGED, old, model);
	}

	/**
	 * Stop editing a node
	 *
	 * @return true if editing is stopped
	 */
	public boolean stopEditing()
	{
		TreeUI ui = (TreeUI)getUI();
		if(ui != null)
		{
			return ui.stopEditing();
		}

		return false;
	}

	/**
	 * Expand nodes
	 *
	 * @param node the node that expands
	 */
	private void traverseExpansion(TreeNode node)
	{
		// A node not marked in the layout table adds no rows.
		if(!isExpandedImpl(node))
		{
			return;
		}

		int nodeRow = getRowForNode(node);

		for(int i = 0; i < node.getChildCount(); i++)
		{
			traversedNodes++;

			// For child 0, nodeRow is the parent's row. After that it holds the row just inserted,
			// which the callee uses only as the start of its downward search.
			nodeRow = visibleNodesCreateNodeAt(node, nodeRow, i);

			// Only children marked in the layout table get their subtree laid out again. Other
			// children stay as single rows.
			if(isExpandedImpl(node.getChildAt(i)))
			{
				traverseExpansion(node.getChildAt(i));
			}
		}
	}

	/**
	 * Synchronize tree with collapsed node
	 *
	 * @param node the collapsed node
	 */
	private void updateCollapsed(TreeNode node)
	{
		// A node hidden by a collapsed ancestor has no child rows to remove.
		if(node == null || !isVisible(node))
		{
			return;
		}

		setNodeState(node, false);
		updateTree();
	}

	/**
	 * Synchronize tree with expanded node
	 *
	 * @param node the expanded node
	 */
	private void updateExpanded(TreeNode node)
	{
		if(node == null)
		{
			return;
		}

		setNodeState(node, true);
		// A descendant flagged as expanded but missing from the layout table would stay a single
		// row after expandImpl, so each visible one is laid out here as well.
		Enumeration children = getExpandedDescendants(node);

		if(children != null)
		{
			while(children.hasMoreElements())
			{
				setNodeState((TreeNode)children.nextElement(), true);
			}
		}

		updateTree();
	}

	/**
	 * Update tree
	 */
	public void updateTree()
	{
		revalidate();
		repaint();
	}

	/**
	 * Update the component UI
	 */
	public void updateUI()
	{
		super.updateUI();
		setUI(UIManager.getUI(this));
		// Set to false so the renderer is refreshed for the new UI.
		rendererUpdated = false;

		CellEditor cellEditor = getCellEditor();

		if(cellEditor != null)
		{
			Component c = cellEditor.getEditor();

			// Only an editor component without a native peer is refreshed here.
			if(c != null && !c.isDisplayable() && c instanceof PComponent)
			{
				PGUIUtilities.updateComponentTreeUI((PComponent)c);
			}
		}
	}

	/**
	 * Create child node at given index
	 *
	 * @param parent the parent node for the node
	 * @param childIndex index of the child
	 * @return the insertion row
	 */
	public int visibleNodesCreateNodeAt(TreeNode parent, int childIndex)
	{
		synchronized(getTreeLock())
		{
			return visibleNodesCreateNodeAt(parent, getRowForNode(parent), childIndex);
		}
	}

	/**
	 * Create child node at given row and index
	 *
	 * @param parent parent node
	 * @param parentRow row of the parent node
	 * @param childIndex index of the child
	 * @return the insertion row
	 */
	protected int visibleNodesCreateNodeAt(TreeNode parent, int parentRow, int childIndex)
	{
		int row = -1;

		synchronized(getTreeLock())
		{
			TreeNode child = parent.getChildAt(childIndex);
			boolean isRoot = parent == getRoot() ? true : false;

			// Returns -1 without inserting when the child is null, when the parent is not expanded
			// along its whole ancestor chain, or when the parent has no row and is not the root.
			if(child != null && isExpanded(parent) && (parentRow != -1 || isRoot))
			{
				if(childIndex == 0)
				{
					// Child 0 goes right below its parent, or at row 0 when the parent is the
					// hidden root, which has no row.
					row = (isRoot && !isRootVisible()) ? 0 : (parentRow + 1);
				}
				else if(childIndex == parent.getChildCount())
				{
					row = isVisible(parent) ? (getRowForNode(parent.getLastChild(), parentRow) + 1) : (parentRow + 1);
				}
				else
				{
					// A middle child goes below the last visible row of its previous sibling's
					// subtree. For example, with the parent on row 2 and the previous sibling on
					// row 3, expanded with visible children on rows 4 and 5, the new child lands
					// on row 6.
					row = getRowForNode(getLastVisibleNode(parent.getChildAt(childIndex - 1)), parentRow) + 1;
				}

				// visibleNodes is updated first, then the UI list is told the same row.
				visibleNodes.insertElementAt(child, row);

				TreeUI ui = (TreeUI)getUI();
				if(ui != null)
				{
					ui.visibleNodesInsertElementAt(row);
				}

				// The per-row layout update is skipped during a batch. The caller reports the
				// whole inserted range at once.
				if(!isAdjusting())
				{
					if(ui != null)
					{
						ui.updateNodesLayout(row);
					}
				}
			}
		}

		return row;
	}

	/**
	 * Write object to the stream
	 *
	 * @param out the output stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();

		if(ui != null && getUIKey().equals(uiKey))
		{
			ui.installUI(this);
		}
	}

//--------------------------------------------------------------------------------------------------------------------
	///////////////////////////////////////////////////////////////////

	/**
	 * Class handles selection of the tree
	 */
	protected class SelectionEventHandler implements TreeSelectionListener, Serializable
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			if(!getSelectionDispatchingEnabled())
			{
				// Re-fired with this tree as the source, and only while selection dispatching is
				// off.
				fireValueChanged(new TreeSelectionEvent(PTree.this, e.getNode(), e.isSelected(), e.getOldNode(), e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting()));
			}
		}
	}

/////////////////////////////////////////////////////////////////

	/**
	 * Handles model events of the tree
	 */
	protected class TreeModelHandler implements TreeModelListener, Serializable
	{
		public void treeNodesChanged(TreeModelEvent event)
		{
			if(event == null)
			{
				return;
			}
			else
			{
				Rectangle visibleBounds;
				TreeNode parent = event.getNode();

				if(parent == null)
				{
					return;
				}

				int indices[] = event.getChildIndices();

				if(indices != null && indices.length > 0)
				{
					visibleBounds = getVisibleRect();

					for(int i = 0; i < indices.length; i++)
					{
						TreeNode child = parent.getChildAt(indices[i]);
						int row = getRowForNode(child);

						TreeUI ui = (TreeUI)getUI();
						if(ui != null)
						{
							ui.updateNodeLayout(row);
						}

						Rectangle nodeRect = getNodeRect(child);

						if(nodeRect != null && getVisibleRect().intersects(nodeRect))
						{
							// Repaints a full-width strip over the changed row, and only when that
							// strip overlaps the visible area.
							PTree.this.repaint(0, nodeRect.y, getSize().width, nodeRect.height);
						}
					}
				}
				else
				{
					// Without child indices, the parent itself is treated as the changed node.
					Rectangle rect = getNodeRect(parent);
					int row = getRowForNode(parent);

					TreeUI ui = (TreeUI)getUI();
					if(ui != null)
					{
						ui.updateNodeLayout(row);
					}

					if(rect != null && getVisibleRect().intersects(rect))
					{
						repaint(0, rect.y, getSize().width, rect.height);
					}
				}

				updateTree();
			}
		}

		public void treeNodesInserted(TreeModelEvent event)
		{
			if(event != null)
			{
				boolean adjusting;
				TreeNode node = event.getNode();
				int childIndices[] = event.getChildIndices();

				if(childIndices == null)
				{
					return;
				}

				// The previous adjusting state is saved and restored afterwards, so an outer batch
				// is not ended here.
				adjusting = isAdjusting();
				setAdjusting(true);

				// Find out the min index of the modified nodes
				boolean found = false;
				int minIndex = -1;
				int row = getRowForNode(node);
				int maxVal = 0;
				boolean isExpanded = isExpanded(node);

				if(isExpanded)
				{
					for(int i = 0; i < childIndices.length; i++)
					{
						int index = visibleNodesCreateNodeAt(node, row, childIndices[i]);
						maxVal = maxVal > index ? maxVal : index;

						if(!found)
						{
							minIndex = index;
							found = true;
						}
						else if(index != -1 && index < minIndex)
						{
							minIndex = index;
						}
					}
				}

				setAdjusting(adjusting);

				if(isExpanded)
				{
					// The UI is told only when no outer batch is running. The count spans from the
					// lowest to the highest inserted row; for example, rows 5 and 7 give 7 - 5 + 1
					// = 3.
					if(minIndex > -1 && !adjusting)
					{
						TreeUI ui = (TreeUI)getUI();
						if(ui != null)
						{
							ui.updateNodesInserted(minIndex, maxVal - minIndex + 1);
						}

						// Synchronize selection with inserted nodes
						ListSelectionModel model = getSelectionModel();

						// Selection indices are shifted once for each inserted child that now has
						// a row. The rows are those after the whole insert, so the first goes first.
						for(int i = 0; i < childIndices.length; i++)
						{
							int childRow = getRowForNode(node.getChildAt(childIndices[i]));

							if(childRow != -1)
							{
								model.insertIndexInterval(childRow, 1, true);
							}
						}
					}
				}

				// Children added to a hidden, collapsed root
				if(node == treeModel.getRoot() && !isRootVisible() && !isExpanded(node))
				{
					expandNode(node);
				}
			}

			updateTree();
		}

		public void treeNodesRemoved(TreeModelEvent event)
		{
			if(event != null && event.getNode() != null)
			{
				Object children[] = event.getChildren();

				if(children == null)
				{
					return;
				}
				else
				{
					TreeNode node = event.getNode();
					Vector expChildren = new Vector(Math.max(1, children.length));
					boolean found = false;
					int min = -1;
					TreeSelectionModel model = getSelectionModel();
					boolean addSelection = !model.isSelectionEmpty();
					int newSelectionIndex = -1;

					// Removed children are handled from last to first.
					for(int i = children.length - 1; i >= 0; i--)
					{
						TreeNode child = (TreeNode)children[i];

						if(isExpanded(child))
						{
							// While this flag is set, fireValueChanged stays silent, so collapsing
							// the removed child sends no selection events.
							setAdjustingRemovedNodes(true);
							collapseNode(child);
							setAdjustingRemovedNodes(false);
						}

						// Any entry, TRUE or FALSE, marks the child for cleanup, together with all
						// its expanded descendants, visible or not.
						if(expandedNodes.get(child) != null)
						{
							expChildren.addElement(child);
						}

						Enumeration subNodes = getExpandedDescendants(child, false);

						if(subNodes != null)
						{
							while(subNodes.hasMoreElements())
							{
								expChildren.addElement(subNodes.nextElement());
							}
						}

						// Remove nodes
						int index = getRowForNode(child);

						if(index != -1)
						{
							if(!found)
							{
								found = true;
								min = index;
							}
							else if(index < min)
							{
								min = index;
							}

							TreeUI ui = (TreeUI)getUI();
							if(ui != null)
							{
								// The UI list drops the row before visibleNodes does, in the same
								// order as collapseImpl.
								ui.visibleNodesRemoveElementAt(index);
							}

							model.removeIndexInterval(index, index);
							visibleNodes.removeElementAt(index);

						}
					}

					if(found)
					{
						TreeUI ui = (TreeUI)getUI();
						if(ui != null)
						{
							ui.updateNodesDeleted(min);
						}
					}

					if(!expChildren.isEmpty())
					{
						flushSubCache(expChildren.elements());
					}

					// A parent left with no children loses its expansion state.
					if(treeModel == null || node.isLeaf())
					{
						expandedNodes.remove(node);
						expanded.remove(node);
					}

					if(addSelection && model.isSelectionEmpty())
					{
						// If the removal emptied a selection that existed, the parent is selected
						// instead.
						selectNode(node);
					}

					updateTree();
				}
			}
		}

		public void treeStructureChanged(TreeModelEvent event)
		{
			if(event == null)
			{
				return;
			}
			else
			{
				TreeNode node = event.getNode();
				if(node == null)
				{
					return;
				}

				// Root has changed
				if(node == treeModel.getRoot())
				{
					// A change at the root invalidates every row, so all state is rebuilt.
					rebuildNodeData();
					updateTree();
					return;
				}

				TreeSelectionModel model = getSelectionModel();
				// Selection, anchor and lead are saved as nodes, because the rebuild below
				// renumbers the rows.
				TreeNode selnodes[] = getSelectedNodes();
				int startAnchor = model.getAnchorSelectionIndex();
				int endAnchor = model.getLeadSelectionIndex();
				TreeNode startTreeNode = getNodeForRow(startAnchor);
				TreeNode endTreeNode = getNodeForRow(endAnchor);

				if(isExpanded(node))
				{
					// Read before rebuildNodeData, which clears expandedNodes. It is not null
					// here, since an expanded node implies an expanded chain up to the root.
					Enumeration expnodes = getExpandedDescendants(getRoot());
					rebuildNodeData();

					if(node.isLeaf())
					{
						expandedNodes.remove(node);
						expanded.remove(node);
					}

					TreeNode leaf;

					while(expnodes.hasMoreElements())
					{
						leaf = (TreeNode)expnodes.nextElement();
						// Hashtable order is arbitrary, but setExpandedNode expands collapsed
						// ancestors first, so a child reached before its parent still gets rows.
						expandNode(leaf);
					}
				}
				else
				{
					int row = getRowForNode(node);

					if(row != -1)
					{
						TreeUI ui = (TreeUI)getUI();
						if(ui != null)
						{
							ui.updateNodeLayout(row);
						}
					}
				}

				model.clearSelection();

				if(selnodes != null)
				{
					int row;

					for(int i = 0; i < selnodes.length; i++)
					{
						TreeNode leaf = selnodes[i];
						row = getRowForNode(leaf);

						if(row != -1)
						{
							// Only saved nodes that still have a row are selected again. Anchor
							// and lead follow the same rule.
							model.addSelectionInterval(row, row);
						}
					}
				}

				int row;
				if(startTreeNode != null)
				{
					row = getRowForNode(startTreeNode);

					if(row != -1)
					{
						model.setAnchorSelectionIndex(row);
					}
				}

				if(endTreeNode != null)
				{
					row = getRowForNode(endTreeNode);

					if(row != -1)
					{
						model.setLeadSelectionIndex(row);
					}
				}
			}
		}
	}
}

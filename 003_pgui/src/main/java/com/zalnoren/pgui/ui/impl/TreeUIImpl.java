/*
 * Draws and drives a PTree. It keeps one NodeBounds per visible row in visibleNodesBounds, with
 * each entry's y stacked from the heights of the rows above it, and uses that list for painting,
 * hit testing by y, preferred size and scrolling. installUI must run first: it sets tree, creates
 * the list, and installs icons, renderer, editor, selection timer, listeners and key bindings;
 * uninstallUI removes them again. Mouse presses, key actions and the selection timer all update
 * the tree's TreeSelectionModel; in single-selection mode a burst of keyboard moves is reported as
 * one delayed TreeSelectionEvent. Cell editing places the editor component as a child of the tree
 * over the row and removes it when the edit ends.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.KeyboardManager;
import com.zalnoren.pgui.NameSearchManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeCellEditor;
import com.zalnoren.pgui.tree.TreeCellEditorImpl;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeSelectionModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TreeUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * Serves as its own property, mouse, focus, selection and timer listener, so one instance is tied
 * to one tree at a time; createUI returns a fresh instance for each call.
 */
public class TreeUIImpl extends ComponentUIImpl implements TreeUI, PropertyChangeListener, MouseListener,
		FocusListener, ActionListener, TreeSelectionListener, Serializable {

	/**
	 * Set by installUI and nulled by uninstallUI; most methods assume it is non-null and only a
	 * few, such as getPreferredSize, mousePressed and visualizeRows, check it.
	 */
	protected PTree tree;

	/**
	 * Used for painting, sizing rows and tooltips; initRenderer takes it from the tree, or creates
	 * a TreeCellRendererImpl and installs it on the tree when the tree has none.
	 */
	protected TreeCellRenderer currentCellRenderer;

	/**
	 * Added to the tree by installDefaults and removed by uninstallDefaults; paintRow stamps each
	 * renderer component through it instead of adding renderers as children of the tree.
	 */
	protected CellRendererPane rendererPane;

	/**
	 * isEditing is defined as this being non-null, so it must be cleared before layout and repaint
	 * whenever an edit ends, or the row keeps being treated as edited.
	 */
	protected Component editingComponent;

	protected TreeNode editingNode;

	protected TreeCellEditor cellEditor;

	protected Icon collapsedIcon;

	protected Icon expandedIcon;

	/**
	 * Subtracted from every row's x in getPreferredNodeRect: 0 when both the root and its handle
	 * are visible, otherwise one handle width.
	 */
	protected int rootHiddenOffset;

	/**
	 * Minimum height of a row; the laid-out height is the larger of this and the renderer's
	 * preferred height, so a negative value has no effect.
	 */
	protected int rowHeight;

	/**
	 * Row whose renderer paintRow skips while an editor component exists, so the editor is not
	 * painted over by the renderer.
	 */
	protected int editingRow;

	/**
	 * One NodeBounds per row, indexed by row and guarded by the tree lock; after a layout pass
	 * each entry's y equals the sum of the preferred heights of all rows above it, which
	 * getRowForY's binary search relies on.
	 */
	protected Vector visibleNodesBounds;

	/**
	 * Lead node at the start of the latest changeSelection call; used as the old node of the
	 * delayed selection event and cleared by mousePressed once a pending event is dispatched.
	 */
	protected TreeNode startingNode;

	/**
	 * Non-repeating timer whose action is this UI's actionPerformed; changeSelection restarts it
	 * on each keyboard move, so only the last move of a quick burst gets reported.
	 */
	protected Timer selectionTimer;

	/**
	 * Default in milliseconds; installDefaults replaces it with the tree's own delay before the
	 * timer is created.
	 */
	protected int selectionTimerDelay = 500;

	protected boolean keyboardSelectionDelay = true;

	/**
	 * Cached from the tree in installDefaults and refreshed when the tree fires a selectionModel
	 * property change.
	 */
	protected TreeSelectionModel selectionModel;

	/**
	 * Created once and moved from editor to editor by initCellEditor, so only the current editor
	 * reports to it.
	 */
	private CellEditorListener cellEditorListener;

	/**
	 * Shared scratch rectangle: paint stores each row's rectangle here and paintDash reads the row
	 * position from it.
	 */
	private Rectangle bounds;

	/**
	 * Row height at the moment the editor was placed; it becomes the editor component's height.
	 */
	private int lastEditorHeight;

	/**
	 * Lead node before the first move of a keyboard burst; the actions only set it while it is
	 * null, so a burst of several moves keeps the node where it began. Cleared once the event is
	 * sent.
	 */
	private TreeNode oldSelected;

	// fired by the selection timer to dispatch the delayed keyboard selection
	public void actionPerformed(ActionEvent ae) {
		// Reports the current lead only if it differs from the node the burst started on;
		// oldSelected is reset in both cases so the next burst starts fresh.
		TreeNode lead = tree.getNodeForRow(selectionModel.getLeadSelectionIndex());
		if (oldSelected != lead)
			redispatchSelectionEvent(lead);
		oldSelected = null;
	}

	/**
	 * Returns true only when an editor component was created, accepted the event and was placed
	 * over the node. Any edit already running is cancelled first, so at most one editor is
	 * present.
	 */
	protected boolean beginEditing(TreeNode node, MouseEvent event) {
		finishEditing();

		// A keyboard selection still waiting on the timer is delivered now, for this node, before
		// the editor takes over.
		if (selectionTimer.isRunning()) {
			redispatchSelectionEvent(node);
		}

		if (cellEditor != null && tree.isNodeEditable(node)) {
			int row = tree.getRowForNode(node);
			editingComponent = cellEditor.getTreeCellEditorComponent(tree, getDataForEdit(node, row), tree.isNodeSelected(node), tree.isExpanded(node), node.isLeaf(),
					row);
			// The component is obtained before the check and kept only if the editor accepts the
			// event; otherwise editingComponent is set back to null so isEditing stays false.
			// event is null when called from beginEditingAtNode.
			if (cellEditor.isCellEditable(event)) {
				// Scrolled into view first; the node's rectangle is in tree coordinates, so the
				// bounds computed next are not affected by the scroll.
				tree.scrollNodeToVisible(node);
				Rectangle r = tree.getNodeRect(node);
				editingRow = row;
				tree.add(editingComponent);
				Dimension ps = editingComponent.getPreferredSize();
				// Centres the editor's preferred height in the row, e.g. a 20-pixel row and a
				// 16-pixel editor give y = r.y + 2; the height applied below is still the full row
				// height.
				int y = r.y + (r.height - ps.height) / 2;
				editingComponent.validate();
				lastEditorHeight = r.height;
				editingComponent.setBounds(r.x, y, ps.width, lastEditorHeight);
				editingNode = node;

				Rectangle vr = tree.getVisibleRect();
				// Repaints from the row's x to the right edge of the visible area, a width of vr.x
				// + vr.width - r.x.
				tree.repaint(r.x, r.y, vr.width + vr.x - r.x, r.height);
				if (cellEditor.shouldSelectCell(event))
					tree.selectRow(row);
				// Started only after the component is added, positioned and the row selected, so
				// the editor begins with its final bounds.
				cellEditor.startCellEditing();
				return true;
			} else
				editingComponent = null;
		}
		return false;
	}

	public void beginEditingAtNode(TreeNode node) {
		// Only a non-null node with a visible row can be edited; a null MouseEvent is passed to
		// the editor's checks.
		if (node != null && tree.isVisible(node))
			beginEditing(node, null);
	}

	public void cancelEditing() {
		// Cancels rather than stops, so the edited value is not written back to the model.
		finishEditing(true);
	}

	/**
	 * Sets the new selection, makes it visible and restarts selectionTimer to
	 * fire the selection event with keyboard delay.
	 * 
	 * @param candidate
	 *            to get selected.
	 */
	synchronized public void changeSelection(TreeNode candidate) {
		// startingNode is overwritten with the current lead on every call, even within a burst of
		// moves.
		TreeNode selected = tree.getNodeForRow(selectionModel.getLeadSelectionIndex());
		startingNode = selected;
		int selectedIndex = tree.getRowForNode(candidate);
		int oldSelectedIndex = -1;
		// When the candidate already is the lead the selection model is left alone; only
		// scrolling, the timer and the repaint happen.
		if (selected != candidate) {
			oldSelectedIndex = tree.getRowForNode(selected);
			setSelection(selectedIndex, selectedIndex, selectedIndex, false, true);
		}
		visualizeRows(selectedIndex, selectedIndex);
		// With the delay on, each call restarts the timer, so a quick series of moves ends in one
		// event after the last; with it off, the event is sent at once.
		if (keyboardSelectionDelay) {
			selectionTimer.restart();
		} else
			redispatchSelectionEvent(candidate);
		tree.repaint();
	}

	static Class loadClass(String name) {
		// Turns a missing class into NoClassDefFoundError, an Error, so callers need no checked
		// exception handling.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Looked up on the first createNodeBounds call and shared by every instance afterwards.
	 */
	static Class nodeBoundsClass;

	protected NodeBounds createNodeBounds() {
		// Reuses a recycled NodeBounds when the Recycler holds one of this class, otherwise
		// allocates a new one.
		NodeBounds retval = (NodeBounds) Recycler.getRecycled(nodeBoundsClass != null ? nodeBoundsClass
				: (nodeBoundsClass = loadClass("com.zalnoren.pgui.ui.impl.NodeBounds")));
		if (retval == null)
			retval = new NodeBounds();
		// Placeholder y until a layout pass assigns the real offset from the rows above.
		retval.setY(Integer.MAX_VALUE);
		return retval;
	}

	public static ComponentUI createUI(PComponent c) {
		// The component argument is not used; installUI receives the tree later.
		return new TreeUIImpl();
	}

	public void editingHasCanceled(ChangeEvent ce) {
		editingHasFinished(true, ce);
	}

	/**
	 * Tears down an edit: clears the editing state, removes the editor, repaints, writes the value
	 * back unless canceled, and relays out from the edited row. Returns at once when no edit is
	 * active, so a second notification does nothing.
	 */
	protected void editingHasFinished(boolean canceled, ChangeEvent event) {
		if (!isEditing())
			return;

		if (editingComponent != null) {
			Component ec = editingComponent;
			TreeNode cn = editingNode;
			// The editor's value is read before any state is cleared, while the editor still holds
			// it.
			Object value = cellEditor.getValue();
			// Cleared before removal and repaint, so isEditing is false when paintRow and
			// getPreferredNodeRect run and the row's renderer is drawn again.
			editingComponent = null;
			editingNode = null;

			Rectangle r = ec.getBounds();
			// With x forced to 0 the repaint covers the larger of the tree width and the editor
			// width, starting at the left edge.
			r.x = 0;
			r.width = Math.max(tree.getSize().width, r.width - r.x); 
			tree.remove(ec);
			tree.repaint(r); 
			tree.revalidate(); 
			tree.requestFocus(); 

			if (!canceled)
				tree.getModel().nodeDataChanged(cn, getDataAfterEdit(cn, value));
			// Recomputes the edited row and every row below it, since the new value can change the
			// row's size and shift later rows.
			updateNodesLayout(tree.getRowForNode(cn));
			tree.updateTree();
		}
	}

	public void editingHasStopped(ChangeEvent ce) {
		editingHasFinished(false, ce);
	}

	protected void finishEditing() {
		finishEditing(true);
	}

	/**
	 * Does not tear down the editor itself; it forwards to the tree's editingCanceled or
	 * editingStopped, and does nothing when no edit is active.
	 */
	protected void finishEditing(boolean isCanceled) {
		if (isEditing()) {
			if (isCanceled)
				tree.editingCanceled(null);
			else
				tree.editingStopped(null);
		}
	}

	public void focusGained(FocusEvent fe) {
		// Renderer components receive the tree's focus state, so selected rows are repainted
		// whenever focus changes.
		repaintSelection();
	}

	public void focusLost(FocusEvent fe) {
		repaintSelection();
		// Besides repainting, passes null to the shared NameSearchManager's search for this tree.
		NameSearchManager.getShared().search(tree, null);
	}

	/**
	 * Method for accessing the renderer variable.
	 * 
	 * @return currentCellRenderer the current cell renderer that this UI is
	 *         using.
	 */
	protected TreeCellRenderer getCellRenderer() {
		return this.currentCellRenderer;
	}

	public TreeNode getClosestNodeForXY(int pointX, int pointY) {
		// pointX is ignored; the node is chosen by row alone.
		int selectedIndex = getClosestRowForY(pointY);
		return tree.getNodeForRow(selectedIndex);
	}

	/**
	 * Clamps y to the rows: y below 0 gives row 0, y past the top of the last row gives the last
	 * row, and anything else comes from getRowForY, which gives -1 in gaps. With no rows it
	 * returns -1. Example: rows starting at 0, 20 and 40 with y = 45 give row 2 because 45 > 40.
	 */
	public int getClosestRowForY(int y) {
		int selectedIndex = -1;
		synchronized (tree.getTreeLock()) {
			int nodes = visibleNodesBounds.size();
			if (nodes < 1)
				return -1;

			if (y < 0)
				selectedIndex = 0;
			else {
				NodeBounds bound = (NodeBounds) visibleNodesBounds.elementAt(nodes - 1);
				if (y > bound.getY())
					selectedIndex = nodes - 1;
			}
		}
		// The lock is released before getRowForY, which takes it again.
		return selectedIndex != -1 ? selectedIndex : getRowForY(y);
	}

	/**
	 * Method for accessing collapsedIcon.
	 * 
	 * @return Icon the collapsedIcon.
	 */
	public Icon getCollapsedIcon() {
		return collapsedIcon;
	}

	protected Object getDataAfterEdit(TreeNode node, Object edited) {
		// Subclass hook: the value passed to nodeDataChanged after an edit; by default the
		// editor's value unchanged.
		return edited;
	}

	protected Object getDataForEdit(TreeNode node, int row) {
		// Subclass hook: the value handed to the editor; by default the node itself.
		return node;
	}

	protected Object getDataForRender(TreeNode node, int row) {
		// Subclass hook: the value handed to the renderer when painting, sizing and building
		// tooltips; by default the node itself.
		return node;
	}

	public TreeNode getEditingNode() {
		return editingNode;
	}

	/**
	 * Method for accessing expandedIcon.
	 * 
	 * @return Icon the expandedIcon.
	 */
	public Icon getExpandedIcon() {
		return expandedIcon;
	}

	/**
	 * Method that returns the maximum of the icon heights for the current look
	 * and feel.
	 * 
	 * @return maximum of the icon heights for the current look and feel.
	 */
	public int getHandleHeight() {
		// Starts at 0, so a missing icon contributes nothing and the result is 0 when both icons
		// are null.
		int retval = 0;
		if (collapsedIcon != null)
			retval = Math.max(retval, collapsedIcon.getIconHeight());
		if (expandedIcon != null)
			retval = Math.max(retval, expandedIcon.getIconHeight());
		return retval;
	}

	/**
	 * Method that returns the maximum of the icon widths for the current look
	 * and feel.
	 * 
	 * @return width maximum of the icon widths for the current look and feel.
	 */
	public int getHandleWidth() {
		// This width is the indentation step per tree level and the size of the handle column, so
		// changing the icons changes the whole layout.
		int retval = 0;
		if (collapsedIcon != null)
			retval = Math.max(retval, collapsedIcon.getIconWidth());
		if (expandedIcon != null)
			retval = Math.max(retval, expandedIcon.getIconWidth());
		return retval;
	}

	public int getKeyboardSelectionDelay() {
		return selectionTimerDelay;
	}

	public boolean getKeyboardSelectionDelayEnabled() {
		return keyboardSelectionDelay;
	}

	private NodeBounds getNodeBounds(int index) {
		// Vector.elementAt throws for an index outside the list, so callers check the row range
		// first.
		NodeBounds nb = null;

		synchronized (tree.getTreeLock()) {
			nb = (NodeBounds) visibleNodesBounds.elementAt(index);

		}

		return nb;
	}

	/**
	 * Needs both a row under y and x inside that row's box, from nb.x up to but excluding nb.x +
	 * nb.w. Example: a box at x 48 with width 50 is hit for x 48 to 97, but not in the indent or
	 * handle column to its left.
	 */
	public TreeNode getNodeForXY(int pointX, int pointY) {
		int row = getRowForY(pointY);
		if (row == -1)
			return null;

		TreeNode y;
		synchronized (tree.getTreeLock()) {
			NodeBounds nb = (NodeBounds) visibleNodesBounds.elementAt(row);
			boolean x = pointX >= nb.x && pointX < (nb.x + nb.w);
			y = x ? tree.getNodeForRow(row) : null;
		}
		return y;
	}

	public Rectangle getNodeRect(TreeNode node) {
		synchronized (tree.getTreeLock()) {
			int row = tree.getRowForNode(node);
			int rows = visibleNodesBounds.size();
			// Returns null when the node has no row or its row has no bounds entry yet.
			if (row == -1 || row > rows - 1)
				return null;
			return ((NodeBounds) visibleNodesBounds.elementAt(row)).getRectangle();
		}
	}

	/**
	 * Adds up the preferred heights of all rows; while editing, an editor reaching below that
	 * total extends it, e.g. rows totalling 200 and an editor spanning y 190 to 212 give 212.
	 */
	public int getPreferredHeight() {

		if (tree == null)
			return 0;

		int calculatedHeight = 0;

		NodeBounds bounds;

		synchronized (tree.getTreeLock()) {
			for (int i = 0; i < visibleNodesBounds.size(); i++) {
				bounds = (NodeBounds) visibleNodesBounds.elementAt(i);
				calculatedHeight += bounds.getPreferredHeight();
			}

			if (tree.isEditing() && editingComponent != null) {
				Point p = editingComponent.getLocation();
				int ch = p.y + editingComponent.getSize().height;
				if (ch > calculatedHeight)
					calculatedHeight = ch;
			}

			return calculatedHeight;
		}
	}

	/**
	 * Computes a row's box before placement: x from indentation and handle columns, y left at 0
	 * for the layout pass, width from the renderer, and height at least rowHeight. The row being
	 * edited reports the editor's bounds instead, and the result is null with no renderer.
	 */
	public Rectangle getPreferredNodeRect(TreeNode node, int row, int rowLevel, boolean isExpanded) {

		Rectangle theRect = null;
		if (isEditing() && node == getEditingNode())
			theRect = editingComponent.getBounds();
		else if (currentCellRenderer != null) {
			// Every case starts at one handle column H except a non-leaf root whose handle is
			// shown while the root is hidden, which starts at 0; with both root and handle hidden
			// one H is taken off again. Example with H = 16, root and handle both shown (offset
			// 0): a level-2 leaf gets 16 + 2 * 16 = 48. With both hidden (offset 16): a level-1
			// leaf gets 16 - 16 + 16 - 16 = 0.
			int rx = 0;
			if (isPaintingExpandArea(node, row, isExpanded, node.isLeaf()))
				rx = getHandleWidth();
			else if (node.isLeaf())
				rx = getHandleWidth();
			else if (node == tree.getRoot() && (!tree.isRootHandleVisible()))
				rx = getHandleWidth();

			if (!tree.isRootHandleVisible() && !tree.isRootVisible())
				rx -= getHandleWidth();

			boolean selected = selectionModel.isSelectedIndex(row);

			// The renderer is configured with the tree's focus state for this row so its preferred
			// size matches what paint will draw.
			Component rc = currentCellRenderer.getTreeCellRendererComponent(tree, getDataForRender(node, row), selected, tree.isExpanded(node), node.isLeaf(), row,
					tree.hasFocus());

			Dimension dim = rc.getPreferredSize();
			rx += (rowLevel * getHandleWidth()) - rootHiddenOffset;
			theRect = PGUIUtilities.getRectangle(rx, 0, dim.width, Math.max(rowHeight, dim.height));
		}

		return theRect;
	}

	public Dimension getPreferredSize(PComponent pc) {
		// Without an installed tree the size is 0 by 0.
		if (tree != null)
			return new Dimension(getPreferredWidth(), getPreferredHeight());
		return new Dimension(0, 0);
	}

	public int getPreferredWidth() {
		int preferredWidth = 0;
		synchronized (tree.getTreeLock()) {
			// Iterates over a copy of the list; entries that are null are skipped.
			Vector copy = (Vector) visibleNodesBounds.clone();
			int numNodes = copy.size();

			if (tree == null || numNodes < 1)
				return 0;

			NodeBounds bounds;
			for (int i = 0; i < numNodes; i++) {
				bounds = (NodeBounds) copy.elementAt(i);
				// The width is the furthest right edge, x plus preferred width, e.g. rows ending
				// at 120 and 150 give 150; an editor reaching further right widens it.
				if (bounds != null)
					preferredWidth = Math.max(preferredWidth, bounds.getX() + bounds.getPreferredWidth());
			}

			if (tree.isEditing() && editingComponent != null) {
				int ch = editingComponent.getLocation().x + editingComponent.getSize().width;
				if (ch > preferredWidth)
					preferredWidth = ch;
			}
			return preferredWidth;
		}
	}

	/**
	 * Binary search over the stacked row offsets: returns the row whose span from y to y plus
	 * preferred height contains the point, or -1 for negative y, y at or below the last row's
	 * bottom, or a gap. Example with rows at 0 (h 20), 20 (h 20), 40 (h 30): y = 45 tests row 1,
	 * moves low to 2, then finds 45 within 40 to 70 and returns 2; y = 70 returns -1.
	 */
	public int getRowForY(int y) {
		if (y < 0)
			return -1;
		synchronized (tree.getTreeLock()) {
			int i = 0, low = 0, high = -1, index = -1;
			int size = visibleNodesBounds.size();
			if (size >= 1) {
				high = size - 1;
				i = (high) / 2;
				// First check that the maxY of the node at highest possible row is within
				// bounds.
				NodeBounds nb = (NodeBounds) visibleNodesBounds.elementAt(high);
				// Ruling out points below the last row first means the search never returns a row
				// past the end.
				if (y >= (nb.getY() + nb.getPreferredHeight()))
					return index; // no value should be returned greater than the row count
				// BinarySearch for y(y).
				while (low <= high) {
					nb = (NodeBounds) visibleNodesBounds.elementAt(i);
					if (y >= nb.getY()) {
						// Preferably we would check the lower extreme too but when we have empty space
						// between elements
						// this yields the condition to be satisfied
						if (y < (nb.getY() + nb.getPreferredHeight())) {
							index = i;
							return index;
						} else
							low = i + 1;
					} else
						high = i - 1;

					i = (low + high) / 2;
				}
			}
		}

		return -1;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public Rectangle getRowRect(int row) {
		synchronized (tree.getTreeLock()) {
			// Returns null for a row outside the bounds list.
			if (row < 0 || row > visibleNodesBounds.size() - 1)
				return null;
			return ((NodeBounds) visibleNodesBounds.elementAt(row)).getRectangle();
		}
	}

	/**
	 * Returns the renderer's tooltip component for the node under the pointer, or null off any
	 * node.
	 */
	public PComponent getToolTipComponent(MouseEvent event) {
		MouseEvent tempEvent = null;
		Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		PComponent rendererPComponent = prepareRendererForToolTip(event, tempEvent, cellRect);
		// Java passes the event reference by value, so the event built inside
		// prepareRendererForToolTip does not reach this method; the event given to the renderer is
		// the one from translateEvent with the cell rectangle.
		tempEvent = translateEvent(event, rendererPComponent, cellRect);
		Recycler.recycle(cellRect);
		return rendererPComponent != null ? rendererPComponent.getToolTipComponent(tempEvent) : null;
	}

	public Point getToolTipLocation(MouseEvent event) {
		MouseEvent tempEvent = null;
		Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		PComponent rendererPComponent = prepareRendererForToolTip(event, tempEvent, cellRect);
		tempEvent = translateEvent(event, rendererPComponent, cellRect);

		Point retval = null;

		if (rendererPComponent != null)
			retval = rendererPComponent.getToolTipLocation(tempEvent);

		if (retval != null)
			if (cellRect != null && !cellRect.isEmpty())
				retval.translate(cellRect.x, cellRect.y);
		// cellRect came from PGUIUtilities.getRectangle and goes back to the Recycler on every
		// path.
		Recycler.recycle(cellRect);
		return retval;
	}

	public String getToolTipText(MouseEvent event) {
		MouseEvent e = null;
		Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		PComponent rendererPComponent = prepareRendererForToolTip(event, e, cellRect);
		e = translateEvent(event, rendererPComponent, cellRect);
		Recycler.recycle(cellRect);
		return rendererPComponent != null ? rendererPComponent.getToolTipText(e) : null;
	}

	/**
	 * Cancels any edit, then adopts the tree's editor, creating and installing a
	 * TreeCellEditorImpl when the tree has none and linking it to the renderer when that is a
	 * TreeCellRendererImpl. The listener is moved only when the editor object changes, so repeated
	 * calls do not register it twice; without a tree the editor becomes null.
	 */
	protected void initCellEditor() {
		TreeCellEditor editor = null;
		finishEditing();
		if (tree != null) {
			editor = tree.getCellEditor();
			if (editor == null) {
				editor = new TreeCellEditorImpl(tree, (currentCellRenderer instanceof TreeCellRendererImpl ? (TreeCellRendererImpl) currentCellRenderer
						: null));
				tree.setCellEditor(editor);
			} else if (editor instanceof TreeCellEditorImpl && currentCellRenderer instanceof TreeCellRendererImpl)
				((TreeCellEditorImpl) editor).setTreeCellRendererImpl((TreeCellRendererImpl) currentCellRenderer);
		}
		if (editor != cellEditor) {
			if (cellEditor != null && cellEditorListener != null)
				cellEditor.removeCellEditorListener(cellEditorListener);
			cellEditor = editor;
			if (cellEditorListener == null)
				cellEditorListener = new EditorListener();
			if (editor != null)
				editor.addCellEditorListener(cellEditorListener);
		}
	}

	/**
	 * Adopts the tree's renderer, or creates a TreeCellRendererImpl and installs it on the tree.
	 * When the renderer is a TreeCellRendererImpl and the tree's editor a TreeCellEditorImpl, the
	 * editor is linked to it.
	 */
	protected void initRenderer() {
		if (tree != null) {
			TreeCellRenderer renderer = tree.getCellRenderer();
			if (renderer == null) {
				currentCellRenderer = new TreeCellRendererImpl();
				tree.setCellRenderer(currentCellRenderer);
			} else
				currentCellRenderer = renderer;

			if (currentCellRenderer instanceof TreeCellRendererImpl) {
				TreeCellEditor costumeCellEditor = tree.getCellEditor();
				if (costumeCellEditor instanceof TreeCellEditorImpl)
					((TreeCellEditorImpl) costumeCellEditor).setTreeCellRendererImpl((TreeCellRendererImpl) currentCellRenderer);
			}
		} else
			currentCellRenderer = null;
	}

	/**
	 * Order matters here: the icons must exist before recalculateRootOffset uses the handle width,
	 * the renderer before the editor is linked to it, selectionModel before row layout asks it for
	 * selected rows, and the timer before setKeyboardSelectionDelayEnabled checks it.
	 */
	protected void installDefaults() {
		setExpandedIcon(UIManager.getIcon("Tree.expandedIcon"));
		setCollapsedIcon(UIManager.getIcon("Tree.collapsedIcon"));

		bounds = PGUIUtilities.getRectangle(0, 0, 0, 0);

		rendererPane = new CellRendererPane();
		tree.add(rendererPane);

		recalculateRootOffset();
		initRenderer();
		initCellEditor();

		tree.setFont(UIManager.getFont("Tree.font"));
		tree.setForeground(UIManager.getColor("Defaults.textColor"));
		tree.setBackground(UIManager.getColor("Tree.background"));

		selectionModel = tree.getSelectionModel();

		Object dash = UIManager.get("Tree.dashEnabled");
		// Dashes default to on when the key is missing or its value is not a Boolean.
		boolean dashEnabled = (dash != null && dash instanceof Boolean) ? ((Boolean) dash).booleanValue() : true;

		tree.setDashEnabled(dashEnabled);
		tree.setDashColor(UIManager.getColor("Tree.dashColor"));
		int rowHeight = UIManager.getInt("Tree.rowHeight");
		// A negative value is not pushed to the tree but still becomes this UI's rowHeight, where
		// it never wins over the renderer's height. The list is still empty here, so the relayout
		// inside setRowHeight does no work.
		if (rowHeight > -1)
			tree.setRowHeight(rowHeight);
		setRowHeight(rowHeight);

		selectionTimerDelay = tree.getKeyboardSelectionDelay();
		selectionTimer = new Timer(selectionTimerDelay, this);
		// One shot per start: the timer fires once after the last restart.
		selectionTimer.setRepeats(false);
		setKeyboardSelectionDelayEnabled(tree.getKeyboardSelectionDelayEnabled());

		// Builds one bounds entry per row and lays them all out.
		updateVisualNodes();
	}

	protected void installKeyboardActions() {
		// Plain keys: Right, Left and Enter traverse; Page Up, Page Down, Up and Down roll; Home
		// and End jump to the ends; F2 edits; Space selects. The Shift, Ctrl and Ctrl+Shift
		// variants below pass those flags on to the selection model in multi-selection modes.
		tree.registerKeyboardAction(new Traverse(1, "RIGHT"), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(-1, "LEFT"), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(0, "TOGGLE"), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new Roll(-1, 0, "PAGE_UP"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(1, 0, "PAGE_DOWN"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, -1, "UP"), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, 1, "DOWN"), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new MaxScroll(-1, "HOME"), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(1, "END"), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), PComponent.WHEN_FOCUSED);

		// Ctrl+Left and Ctrl+Right scroll the view horizontally by 10 pixels without moving the
		// selection.
		tree.registerKeyboardAction(new Scroll(tree, 0, -10), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Scroll(tree, 0, 10), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new StartEditing("EDIT_NODE"), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new SelectNode("SELECT_NODE", false, false), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new SelectNode("SELECT_NODE+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new SelectNode("SELECT_NODE+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new SelectNode("SELECT_NODE+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new Traverse(1, "RIGHT+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(1, "RIGHT+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(-1, "LEFT+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(-1, "LEFT+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(0, "TOGGLE+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(0, "TOGGLE+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Traverse(0, "TOGGLE+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new Roll(-1, 0, "PAGE_UP+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(-1, 0, "PAGE_UP+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(-1, 0, "PAGE_UP+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(1, 0, "PAGE_DOWN+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(1, 0, "PAGE_DOWN+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(1, 0, "PAGE_DOWN+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, -1, "UP+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, -1, "UP+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, -1, "UP+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, 1, "DOWN+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, 1, "DOWN+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Roll(0, 1, "DOWN+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new MaxScroll(-1, "HOME+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(-1, "HOME+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(-1, "HOME+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(1, "END+SHIFT", true, false), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(1, "END+CTRL", false, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new MaxScroll(1, "END+SHIFT+CTRL", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(new Scroll(tree, 0, -10), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(new Scroll(tree, 0, 10), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);

		// Keypad keys: * expands the lead's whole subtree, / collapses it, Ctrl+Shift+/ collapses
		// from the root, and + and - expand or collapse one level.
		Expand expand = new Expand(false);
		Collapse collapse = new Collapse(false);
		Expand expandA = new Expand(true);
		Collapse collapseA = new Collapse(true);
		CollapseRootChilds collapseAll = new CollapseRootChilds();

		tree.registerKeyboardAction(expandA, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(expandA, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(collapseA, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(collapseA, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(collapseAll, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
				PComponent.WHEN_FOCUSED);

		tree.registerKeyboardAction(expand, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), PComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(collapse, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), PComponent.WHEN_FOCUSED);

	}

	protected void installListeners() {
		// This UI listens to its own tree for property, mouse, focus and selection events;
		// uninstallListeners removes the same four.
		tree.addPropertyChangeListener(this);
		tree.addMouseListener(this);
		tree.addFocusListener(this);
		tree.addTreeSelectionListener(this);
	}

	public void installUI(PComponent p) {
		super.installUI(p);
		tree = (PTree) p;
		// The list must exist before installDefaults, which fills and lays it out.
		visibleNodesBounds = new Vector();
		installDefaults();
		installListeners();
		installKeyboardActions();
	}

	/**
	 * Subclass hook; with true, paint gives the lead row the focus flag whenever the tree has
	 * focus.
	 */
	protected boolean isAnchor(int row) {
		return true;
	}

	public boolean isEditing() {
		return editingComponent != null;
	}

	/**
	 * True when x lies in the handle column just left of the node's box, from rect.x - H to rect.x
	 * inclusive. Example: rect.x 48 with H 16 accepts x from 32 to 48. Leaves, and the root when
	 * its handle is hidden, have no handle area.
	 */
	protected boolean isInExpandArea(TreeNode node, int x, int y) {
		boolean retval = false;
		if (node != null && !node.isLeaf() && ((node != tree.getRoot()) || tree.isRootHandleVisible())) {
			// The x belongs to the row so no need to check y,
			Rectangle rect = tree.getNodeRect(node);
			if (rect != null) {
				int indent = rect.x;
				int width = getHandleWidth();
				retval = (x >= (indent - width)) && (x <= (indent));
			}
		}
		return retval;
	}

	/**
	 * Leaves get no handle; the root, at level 0, gets one only when both the root and its handle
	 * are visible.
	 */
	protected boolean isPaintingExpandArea(TreeNode candidate, int row, boolean isExpanded, boolean atLeaf) {
		if (atLeaf)
			return false;

		// if candidate is root
		if (candidate.getLevel() == 0)
			if (!tree.isRootVisible() || !tree.isRootHandleVisible())
				return false;

		return true;
	}

	public void mouseClicked(MouseEvent pme) {}

	public void mouseEntered(MouseEvent pme) {}

	public void mouseExited(MouseEvent pme) {}

	/**
	 * Handles a press: a left click in the handle column expands or collapses; elsewhere inside
	 * the node's box it starts an edit or changes the selection. Presses are ignored on a disabled
	 * tree.
	 */
	public void mousePressed(MouseEvent evt) {
		if (tree == null || !tree.isEnabled())
			return;
		// Focus is requested before the checks below, which look at whether the tree has focus.
		tree.requestFocus();
		int x = evt.getX();
		int y = evt.getY();
		int selectedIndex = tree.getRowForY(y);
		if (selectedIndex > -1) {
			int mod = evt.getModifiers();
			TreeNode candidate = tree.getNodeForRow(selectedIndex); 
			if (candidate != null) {
				Rectangle candidateRect = tree.getNodeRect(candidate);
				// Presses below the node's box are ignored.
				if (y > (candidateRect.y + candidateRect.height))
					return;
				boolean left = PGUIUtilities.isLeftMouseButton(evt);
				// A plain click toggles the node. Ctrl+Shift expands or collapses the whole
				// subtree. Ctrl alone on a collapsed node expands it and keeps expanding down a
				// chain of only children: with A having only B and B only C, a press on A expands
				// A, B and C.
				if (left && isInExpandArea(candidate, x, y)) {
					if (evt.isControlDown()) {
						boolean isExpanded = tree.isExpanded(candidate);
						if (evt.isShiftDown())
							if (isExpanded)
								tree.collapseAll(candidate);
							else
								tree.expandAll(candidate);
						else if (!isExpanded) {
							toggleExpandState(candidate);
							// expand down the chain of single children
							for (; candidate.getChildCount() == 1; candidate = candidate.getChildAt(0)) {
								if (!tree.isExpanded(candidate))
									toggleExpandState(candidate);
							}
						} else
							toggleExpandState(candidate);
						// Any Ctrl click on a handle also sets the current KeyboardManager to
						// disable until a key is pressed.
						KeyboardManager.getCurrentManager().setDisableUntilKeyPressed(true); 
					} else
						toggleExpandState(candidate);
				} else {
					TreeNode editingNode = tree.getEditingNode();
					// True when an editor is open but the tree lacks focus; presses are then
					// ignored so the click goes no further.
					boolean noEditing = !tree.hasFocus() && isEditing();
					if (x >= candidateRect.x && x < (candidateRect.x + candidateRect.width) && !noEditing)
						if ((editingNode != null && editingNode != candidate) || !beginEditing(candidate, evt)) {
							if (evt.getClickCount() >= 2 && left)
								if (tree.isAutoExpand())
									toggleExpandState(candidate);
							TreeNode oldCandidate = null;
							int oldLeadSelectionIndex = selectionModel.getLeadSelectionIndex();
							// Stopping the timer here means a pending keyboard selection is
							// resolved by this press rather than reported later by the timer.
							boolean isTimerRunning = selectionTimer.isRunning();
							selectionTimer.stop();
							if (!isTimerRunning) {
								// No pending keyboard move: with mouse auto-select, Ctrl first
								// moves the anchor to the clicked row and the model then updates
								// with the Ctrl and Shift states.
								if (tree.getMouseAutoSelect()) {
									if (evt.isControlDown())
										selectionModel.setAnchorSelectionIndex(selectedIndex);
									selectionModel.updateListSelection(selectedIndex, true, evt.isControlDown(),
											evt.isShiftDown());
								}
							} else {
								if (tree.getMouseAutoSelect()) {
									oldCandidate = tree.getNodeForRow(oldLeadSelectionIndex);
									// A pending keyboard move ends here as one event from
									// startingNode. Ctrl on an already selected node leaves the
									// lead on the clicked row and reports the pending node as not
									// selected; otherwise the clicked row becomes the only
									// selection and the pending node is reported unless it equals
									// startingNode.
									if (tree.isNodeSelected(candidate) && evt.isControlDown()) {
										setSelection(-1, -1, selectedIndex, false, false);
										tree.redispatchSelectionEvent(new TreeSelectionEvent(tree, oldCandidate, false,
												startingNode));
									} else {
										setSelection(selectedIndex, selectedIndex, selectedIndex, false, true);
										if (oldCandidate != startingNode)
											tree.redispatchSelectionEvent(new TreeSelectionEvent(tree, oldCandidate, true,
													startingNode));
									}
								}
								// The batch state is cleared so the next keyboard move starts a
								// new burst.
								startingNode = null;
								oldSelected = null;
							}
						}
				}
			}
		}
	}

	public void mouseReleased(MouseEvent pme) {}

	/**
	 * Paints rows from the one at the top of the clip down until a row reaches the clip bottom:
	 * dashes, handle, then the renderer for each. A clip with negative y is replaced by the
	 * visible rectangle.
	 */
	public void paint(Graphics g, PComponent c) {
		Rectangle clipBounds = g.getClipBounds();
		
		/* A negative clip y means no usable clip is set;
		 * use the visible area instead. */
		if(clipBounds.y < 0)
			clipBounds = c.getVisibleRect();
		
		int range = clipBounds.y +clipBounds.height;

		int rowForY = tree.getRowForY(clipBounds.y);
		int nextRow = rowForY;

		if (nextRow < 0)
			return;

		// Only the lead row gets the focus flag, and only while the tree has focus.
		boolean anchor = tree.hasFocus() && isAnchor(0);
		boolean rootVisible = tree.isRootVisible();
		// Set after a renderer change: the first rendered component gets updateComponentTreeUI and
		// is fetched again, and the tree is marked so this happens once.
		boolean shouldTestTree = !tree.isRendererUpdated();
		int rowCount = tree.getRowCount();

		// Lowest level that gets vertical connectors: 1 with the root shown, 2 with it hidden, so
		// level-1 rows under a hidden root get only their horizontal dash.
		int dashStart = rootVisible ? 1 : 2;

		synchronized(tree.getTreeLock()) {
		int lead = selectionModel.getLeadSelectionIndex();
		int nodes = visibleNodesBounds.size();
		boolean expanded;
		boolean isLeaf;
		boolean isSelected;
		Component tempComp;
		TreeNode tempNode;

		for (int i = nextRow; i < nodes; i++) {
			tempNode = tree.getNodeForRow(i);

			if (tempNode == null)
				continue;

			expanded = tree.isExpanded(tempNode);

			isLeaf = tempNode.isLeaf();

			isSelected = selectionModel.isSelectedIndex(i);

			tempComp = currentCellRenderer.getTreeCellRendererComponent(tree, getDataForRender(tempNode, i), isSelected, expanded, isLeaf, i, anchor && lead == i);
			if (shouldTestTree) {
				if (tempComp != null && tempComp instanceof PComponent) {
					PGUIUtilities.updateComponentTreeUI(tempComp);
					tempComp = currentCellRenderer.getTreeCellRendererComponent(tree, getDataForRender(tempNode, i), isSelected, expanded, isLeaf, i, anchor && lead == i);
				}

				shouldTestTree = false;
				tree.setRendererUpdated(true);
			}

			NodeBounds nb = (NodeBounds) visibleNodesBounds.elementAt(i);
			if (nb != null) {
				bounds = nb.getRectangle();
				if (tree.isDashEnabled())
					paintDash(g, bounds, tempNode, i, expanded, isLeaf, dashStart, range);

				// The handle is drawn with the box width set to the handle width, then the width
				// is restored for paintRow, which needs the full box.
				if (isPaintingExpandArea(tempNode, i, expanded, isLeaf)) {
					int w = bounds.width;
					bounds.width = getHandleWidth();
					paintExpandControl(g, bounds, tempNode, i, expanded, isLeaf);
					bounds.width = w;
				}

				paintRow(g, bounds, clipBounds, tempNode, i, expanded, isLeaf, tempComp);

				// stop painting.
				if (bounds.y + bounds.height >= range){
					g.setClip(clipBounds);
					return;
				}
					
				// The row rectangle goes back to the Recycler once the row is drawn.
				Recycler.recycle(bounds);
			}
		}
		}
		//restore the clip
		g.setClip(clipBounds);
		// clipBounds is recycled after the loop completes.
		Recycler.recycle(clipBounds);
	}

	/**
	 * Draws dotted tree lines, one dot every 2 pixels: a horizontal stub from the middle of the
	 * handle column to the node's box, then vertical segments walking up the ancestors. The row
	 * position comes from the bounds field, which paint sets to this row's rectangle before
	 * calling.
	 */
	protected void paintDash(Graphics g, Rectangle rowBounds, TreeNode candidate, int row, boolean expanded, boolean isLeaf, int dashStart, int range) {

		int lev = candidate.getLevel();
		int minLevel = dashStart - 1;
		// Rows above minLevel get nothing, and leaves at minLevel get nothing either.
		if (lev < minLevel || (lev == minLevel && isLeaf))
			return;

		int width = getHandleWidth();
		int x = bounds.x;
		int startX = bounds.x - width / 2;

		int y = bounds.y + (bounds.height / 2);

		// The dot row is made odd, as are the vertical starts below, so with a 2-pixel step
		// horizontal and vertical dots fall on the same grid across rows.
		if (y % 2 == 0)
			y--;

		Color fg = tree.getDashColor();
		if (fg == null)
			fg = tree.getForeground();

		g.setColor(fg);

		for (int i = startX; i < x; i += 2)
			g.drawLine(i, y, i, y);

		// Rows at minLevel get only the horizontal stub, no vertical connector.
		if (lev <= minLevel)
			return;

		TreeNode previous = candidate;
		int pRow = row;

		// For each ancestor level at or below dashStart: a node that is not its parent's last
		// child gets a full-height segment in its column; the node itself as a last child gets a
		// segment only from the row top down to its middle; an ancestor that is a last child gets
		// nothing. So a level-3 node whose parent is a last child but whose grandparent is not
		// shows a mark in its own column, none in the parent's, and a full line in the
		// grandparent's.
		while (previous != null && previous.getLevel() >= dashStart) {
			TreeNode parent = previous.getParent();

			if (parent == null)
				break;
			// no need to check visibility anymore.
			pRow = tree.getRowForNode(previous, pRow, false);
			Rectangle rect = tree.getRowRect(pRow);

			if (rect != null) {
				int start = -1;
				if (parent.getLastChild() == previous) {
					if (candidate == previous)
						start = bounds.y + (bounds.height / 2);
				} else
					start = bounds.y + bounds.height - 1;

				if (start > -1) {
					// The segment is cut at the paint range, then drawn from the row's top.
					int end = start < range ? start : range;
					start = bounds.y;
					if (start % 2 == 0)
						start++;
					// The vertical line sits at the middle of that ancestor's handle column.
					int pX = rect.x- width/2;
					for (int i = start; i <= end; i += 2)
						g.drawLine(pX, i, pX, i);
				}
			}
			previous = parent;
		}

	}

	/**
	 * Centres the expanded or collapsed icon in the handle column left of the box: with box x 48,
	 * H 16 and a 9-pixel icon the centre is 40 and the icon is drawn from 36.
	 */
	protected void paintExpandControl(Graphics g, Rectangle drawRect, TreeNode node, int row, boolean isExpanded, boolean atLeaf) {
		if (!atLeaf) {
			Icon icon = (isExpanded ? getExpandedIcon() : getCollapsedIcon());
			if (icon != null){
				int w = drawRect.x - getHandleWidth()/2;
				int y = drawRect.y + (drawRect.height / 2);
				icon.paintIcon(tree, g, w - icon.getIconWidth()/2, y -icon.getIconHeight()/2);
			}
		}
	}

	protected void paintRow(Graphics g, Rectangle r, Rectangle clipRect, TreeNode cellNode, int row, boolean isExpanded, boolean atLeaf, Component partiallyDrawnChild) {
		// The row being edited is skipped so the editor component stays visible, and rows outside
		// the clip are not rendered.
		if (!(editingComponent != null && editingRow == row) && r != null && r.intersects(clipRect))
			rendererPane.render(g, partiallyDrawnChild, tree, r.x, r.y, r.width, r.height, true);
	}

	/**
	 * Configures the renderer for the node under the pointer and copies that node's box into
	 * cellRect; returns null off any node, or when the renderer component is not a PComponent.
	 */
	protected PComponent prepareRendererForToolTip(MouseEvent event, MouseEvent tempEvent, Rectangle cellRect) {
		if (event == null)
			return null;

		PComponent rendererPComponent = null;

		TreeNode node = getNodeForXY(event.getX(), event.getY());

		if (node != null) {
			int row = getRowForY(event.getY());
			TreeCellRenderer renderer = getCellRenderer();

			if (renderer != null && row > -1 && row < tree.getRowCount()) {
				Rectangle nodeRect = getNodeBounds(row).getRectangle();

				Component rendererComponent = renderer.getTreeCellRendererComponent(tree, getDataForRender(node, row), tree.isRowSelected(row), tree.isExpanded(node), node.isLeaf(), row,
						tree.hasFocus());

				if (rendererComponent != null && rendererComponent instanceof PComponent) {
					tempEvent = new MouseEvent(rendererComponent, event.getID(), event.getWhen(), event.getModifiers(), event.getX() - nodeRect.x, event.getY() - nodeRect.y,
							event.getClickCount(), event.isPopupTrigger());

					rendererPComponent = (PComponent) rendererComponent;
					if (cellRect != null)
						cellRect.setBounds(nodeRect);
				}
				// The node's rectangle is returned to the Recycler after its values are copied
				// into cellRect.
				Recycler.recycle(nodeRect);
			}
		}

		return rendererPComponent;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events from other sources are ignored.
		if (evt.getSource() != tree)
			return;

		String p = evt.getPropertyName();

		if (p.equals("cellRenderer")) {
			// setCellRenderer re-reads the renderer from the tree rather than using the event's
			// value, then every row is rebuilt and laid out.
			setCellRenderer((TreeCellRenderer) evt.getNewValue());

			updateVisualNodes();

			tree.updateTree();
		} else if (p.equals("cellEditor"))
			initCellEditor();
		else if (p.equals("editable"))
			initCellEditor();
		else if (p.equals("selectionModel"))
			selectionModel = tree.getSelectionModel();
		else if (p.equals("rootVisible") || p.equals("rootHandleVisible") || (p.equals("font"))) {
			// Root visibility and font changes alter the handle offset and row sizes, so the
			// offset is recomputed before the rows are rebuilt.
			recalculateRootOffset();

			updateVisualNodes();
			tree.updateTree();
		} else if (p.equals("keyboardSelectionDelayEnabled"))
			setKeyboardSelectionDelayEnabled(((Boolean) evt.getNewValue()).booleanValue());
		else if (p.equals("keyboardSelectionDelay"))
			setKeyboardSelectionDelay(((Integer) evt.getNewValue()).intValue());

	}

	/**
	 * Must run after the icons are set, because the offset is one handle width.
	 */
	protected void recalculateRootOffset() {
		rootHiddenOffset = (tree.isRootVisible() && tree.isRootHandleVisible()) ? 0 : getHandleWidth();
	}

	/**
	 * Sends the delayed selection event through the tree. The old node is oldSelected when set,
	 * else startingNode; row indexes of the new and old nodes go with it only outside single
	 * selection, and are -1 otherwise. The timer is stopped first so it cannot send the same move
	 * again.
	 */
	private void redispatchSelectionEvent(TreeNode candidate) {
		selectionTimer.stop();

		int resLIndex = -1;
		int resHIndex = -1;

		TreeNode compNode = (oldSelected == null ? startingNode : oldSelected);
		oldSelected = null;

		if (selectionModel.getSelectionMode() != TreeSelectionModel.SINGLE_SELECTION) {
			resLIndex = tree.getRowForNode(candidate);
			resHIndex = tree.getRowForNode(compNode);
		}

		tree.redispatchSelectionEvent(new TreeSelectionEvent(tree, candidate, true, compNode, resLIndex, resHIndex, false));
	}

	/**
	 * Called on focus changes; repaints a full-width band over the rows from the lowest to the
	 * highest selected row, stretched to the lead row.
	 */
	public void repaintSelection() {
		// Returns early without a tree or with nothing selected; the three rectangles are recycled
		// afterwards.
		if (tree == null || selectionModel.isSelectionEmpty())
			return;

		int leadIndex = -1;
		int minSelectionIndex = selectionModel.getMinSelectionIndex();
		int maxSelectionIndex = selectionModel.getMaxSelectionIndex();

		leadIndex = selectionModel.getLeadSelectionIndex();

		Rectangle beginRect = minSelectionIndex == -1 ? PGUIUtilities.getRectangle(0, 0, 0, 0) : tree.getRowRect(minSelectionIndex);
		Rectangle endRect = tree.getRowRect(maxSelectionIndex);
		Rectangle leadRect = tree.getRowRect(leadIndex);

		if (beginRect != null && endRect != null) {
			endRect = endRect.union(beginRect);
			if (leadRect != null)
				endRect = endRect.union(leadRect);

			endRect.x = 0;
			endRect.width = tree.getWidth();
			tree.repaint(endRect);
		}

		Recycler.recycle(beginRect);
		Recycler.recycle(endRect);
		Recycler.recycle(leadRect);
	}

	protected void setCellRenderer(TreeCellRenderer renderer) {
		// Any edit is cancelled before the renderer changes, because the editor may be linked to
		// the old renderer.
		finishEditing();
		initRenderer();
	}

	/**
	 * Method for setting collapsedIcon.
	 * 
	 * @param icon
	 *            collapsedIcon.
	 */
	public void setCollapsedIcon(Icon icon) {
		collapsedIcon = icon;
	}

	/**
	 * Method for setting expandedIcon.
	 * 
	 * @param icon
	 *            for expanded state of the row.
	 */
	public void setExpandedIcon(Icon icon) {
		expandedIcon = icon;
	}

	public void setKeyboardSelectionDelay(int milis) {
		// Negative delays are ignored; the new delay is set as the timer's initial delay.
		if (milis < 0)
			return;
		selectionTimerDelay = milis;
		selectionTimer.setInitialDelay(selectionTimerDelay);
	}

	public void setKeyboardSelectionDelayEnabled(boolean value) {
		keyboardSelectionDelay = value;
		// Turning the delay off while a move is pending sends that move's event now instead of
		// leaving it to the timer.
		if (!keyboardSelectionDelay && selectionTimer.isRunning())
			redispatchSelectionEvent(tree.getNodeForRow(selectionModel.getLeadSelectionIndex()));
	}

	public void setRowHeight(int height) {
		rowHeight = height;
		// Every row's box is recomputed, since the minimum height feeds each one.
		updateNodesLayout();
	}

	/**
	 * Selection dispatching on the tree is turned on only around the model change and turned off
	 * afterwards. forward false removes the interval, inFlux adds to it, and otherwise the
	 * interval replaces the selection; the lead moves unless leadIndex is -1.
	 */
	private void setSelection(int min, int max, int leadIndex, boolean inFlux, boolean forward) {
		tree.setSelectionDispatchingEnabled(true);
		if (!forward)
			selectionModel.removeSelectionInterval(min, max);
		else if (inFlux)// selection in Flux
			selectionModel.addSelectionInterval(min, max);
		else
			selectionModel.setSelectionInterval(min, max);

		if (leadIndex != -1)
			selectionModel.setLeadSelectionIndex(leadIndex);
		tree.setSelectionDispatchingEnabled(false);
	}

	public boolean stopEditing() {
		// Returns true only when an edit is active and the editor accepts the stop; the value is
		// then written back through the tree. A refusal leaves the editor open.
		if (editingComponent != null && cellEditor.stopCellEditing()) {
			finishEditing(false);
			return true;
		}
		return false;
	}

	public void toggleExpandState(TreeNode node) {
		// Expanding a collapsed non-leaf scrolls its new children into view: the node in the row
		// after it is remembered, and after expansion that node's row minus one is the last child
		// row. Example: node at row 4 with X at row 5; three children push X to row 8, so rows 4
		// to 7 are scrolled into view.
		if (!tree.isExpanded(node) && !node.isLeaf()) {
			int currentRow = tree.getRowForNode(node);
			TreeNode tempNode = null;
			if (currentRow + 1 < tree.getRowCount())
				tempNode = tree.getNodeForRow(currentRow + 1);

			node.getNextSibling();

			tree.expandNode(node);
			tree.updateTree();

			// scroll so that the newly shown children are visible
			int targetRow = tree.getRowForNode(tempNode);
			// When the remembered node has no row, the range runs to the last row.
			visualizeRows(currentRow, (targetRow != -1 ? targetRow - 1 : tree.getRowCount() - 1));
		} else {
			// Anything else, including leaves, goes to collapseNode.
			tree.collapseNode(node);
			tree.updateTree();
		}
	}

	protected void uninstallDefaults() {
		// The timer is stopped first so it cannot fire into a UI being taken down.
		selectionTimer.stop();
		selectionTimer = null;

		tree.remove(rendererPane);

		if (cellEditor != null) {
			// The editor's component and this UI's listener are removed from the current editor.
			Component c = cellEditor.getEditor();
			if (c != null)
				tree.remove(c);
			if (cellEditorListener != null)
				cellEditor.removeCellEditorListener(cellEditorListener);
		}

		Recycler.recycle(bounds);
		bounds = null;
		cellEditor = null;
		rendererPane = null;
		selectionModel = null;
	}

	protected void uninstallKeyboardActions() {
		// remove everything
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0));
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0));
	}

	protected void uninstallListeners() {
		tree.removeTreeSelectionListener(this);
		tree.removeFocusListener(this);
		tree.removeMouseListener(this);
		tree.removePropertyChangeListener(this);
	}

	public void uninstallUI(PComponent p) {
		// tree is cleared last because each uninstall step still uses it.
		super.uninstallUI(p);
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();
		tree = null;
	}

	// Layout methods
	public void updateNodeLayout(int index) {
		if (index < 0 || index >= tree.getRowCount())
			return;
		NodeBounds nb = getNodeBounds(index);
		int y = nb.getY();
		TreeNode tmpNode = tree.getNodeForRow(index);
		nb.setRectangle(getPreferredNodeRect(tmpNode, index, tmpNode.getLevel(), tree.isExpanded(tmpNode)));
		nb.setY(y);
	}

	/**
	 * Re-stacks y from startIndex down after rows are removed, starting at the bottom of the row
	 * above. Example: row 2 at y 20 with height 20 gives row 3 y 40, and each later row follows
	 * the one before. Only offsets change, not sizes.
	 */
	public void updateNodesDeleted(int startIndex) {
		synchronized (tree.getTreeLock()) {
			if (startIndex < 0 || startIndex >= tree.getRowCount())
				return;
			int cumY = 0;
			if (startIndex == 0)
				cumY = 0;
			else {
				NodeBounds nb = getNodeBounds(startIndex - 1);
				cumY = nb.getY() + nb.getPreferredHeight();
			}
			NodeBounds n;
			int elements = visibleNodesBounds.size();
			for (int i = startIndex; i < elements; i++) {
				n = (NodeBounds) visibleNodesBounds.elementAt(i);
				n.setY(cumY);
				cumY += n.getPreferredHeight();
			}
		}
	}

	/**
	 * Lays out the inserted rows fully, then shifts every row after them. Example: inserting 2
	 * rows at index 3 lays out rows 3 and 4, and row 5 onward is re-stacked from the bottom of row
	 * 4. The entries must already be inserted into the list.
	 */
	public void updateNodesInserted(int index, int elements) {
		synchronized (tree.getTreeLock()) {
			if (index < 0 || index >= tree.getRowCount())
				return;

			int cumY = updateNodesLayout(index, index + elements - 1);
			NodeBounds nb;
			// update all other nodes to fix y coordinate
			for (int i = index + elements, l = visibleNodesBounds.size(); i < l; i++) {
				nb = (NodeBounds) visibleNodesBounds.elementAt(i);
				nb.setY(cumY);
				cumY += nb.getPreferredHeight();
			}
		}
	}

	// recalculate node height and width the preferred one.
	public void updateNodesLayout() {
		synchronized (tree.getTreeLock()) {
			int cumY = 0;
			int l = visibleNodesBounds.size();
			NodeBounds nb;
			TreeNode tmpNode;
			for (int i = 0; i < l; i++) {
				nb = getNodeBounds(i);
				tmpNode = tree.getNodeForRow(i);
				nb.setRectangle(getPreferredNodeRect(tmpNode, i, tmpNode.getLevel(), tree.isExpanded(tmpNode)));
				nb.setY(cumY);
				cumY += nb.getPreferredHeight();
			}
		}
	}

	// recalculate node height and width the preferred one.
	public void updateNodesLayout(int startIndex) {
		// Lays out from startIndex to the last row.
		updateNodesLayout(startIndex, tree.getRowCount() - 1);
	}

	/**
	 * Returns the bottom of endIndex, the y where the next row starts, or 0 when startIndex is
	 * outside the list.
	 */
	public int updateNodesLayout(int startIndex, int endIndex) {
		int cumY = 0;
		synchronized (tree.getTreeLock()) {
			if ((startIndex >= 0) && (startIndex < visibleNodesBounds.size())) {
				if (startIndex == 0)
					cumY = 0;
				else {
					NodeBounds nb = getNodeBounds(startIndex - 1);
					cumY = nb.getY() + nb.getPreferredHeight();
				}
				NodeBounds nb;
				TreeNode tmpNode;
				for (int i = startIndex; i <= endIndex; i++) {
					nb = (NodeBounds) visibleNodesBounds.elementAt(i);
					tmpNode = tree.getNodeForRow(i);
					nb.setRectangle(getPreferredNodeRect(tmpNode, i, tmpNode.getLevel(), tree.isExpanded(tmpNode)));
					nb.setY(cumY);
					cumY += nb.getPreferredHeight();
				}
			}
		}
		return cumY;
	}

	/**
	 * Discards all entries, recycling them, and creates one per current row before a full layout;
	 * the layout takes the lock itself.
	 */
	public void updateVisualNodes() {
		synchronized (tree.getTreeLock()) {
			visibleNodesRemoveAll();
			int l = tree.getRowCount();

			for (int i = 0; i < l; i++) {
				visibleNodesAddElement();
			}
		}

		updateNodesLayout();
	}

	/**
	 * Repaints a full-width band covering the changed rows. In single selection the range widens
	 * to the new and old node's rows: first and last -1 with the new node at row 5 and the old at
	 * row 2 give start 5 and end 2, swapped to 2 through 5.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreeNode node = e.getNode();

		selectionModel.getLeadSelectionIndex();

		int start, end;

		// selection mode 0 is single selection
		if (selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_SELECTION) {
			int r1 = e.getFirstIndex();
			int r2 = e.getLastIndex();
			int newIndex = tree.getRowForNode(node);
			int oldIndex = tree.getRowForNode(e.getOldNode());

			start = (r1 == -1 ? newIndex : newIndex < r1 ? newIndex : r1);
			end = (oldIndex == -1 ? r2 : r2 > oldIndex ? r2 : oldIndex);

			if (end < start) {
				int temp = end;
				end = start;
				start = temp;
			}

			// When only one end is known the band covers that single row.
			if (start == -1)
				start = end;
			else if (end == -1)
				end = start;
		} else {
			start = e.getFirstIndex();
			end = e.getLastIndex();
		}

		Rectangle newRect = tree.getRowRect(start);
		Rectangle oldRect = tree.getRowRect(end);

		// With one rectangle missing the other is used alone; with both missing nothing is
		// repainted.
		if (newRect == null)
			newRect = oldRect;
		else if (oldRect != null)
			newRect = newRect.union(oldRect);

		if (newRect != null) {
			int w = tree.getSize().width;
			tree.repaint(0, newRect.y, w, newRect.height);
		}
	}

	/**
	 * New entries are created or recycled with the placeholder y; a layout pass must follow before
	 * they are hit-tested.
	 */
	public void visibleNodesAddElement() {
		synchronized (tree.getTreeLock()) {
			visibleNodesBounds.addElement(createNodeBounds());
		}
	}

	public void visibleNodesInsertElementAt(int index) {
		synchronized (tree.getTreeLock()) {
			visibleNodesBounds.insertElementAt(createNodeBounds(), index);
		}
	}

	/**
	 * Walks from the end, returning each entry to the Recycler before the list is emptied.
	 */
	public void visibleNodesRemoveAll() {
		synchronized (tree.getTreeLock()) {
			for (int i = visibleNodesBounds.size() - 1; i >= 0; i--) {
				Recycler.recycle((NodeBounds) visibleNodesBounds.elementAt(i));
			}
			visibleNodesBounds.removeAllElements();
		}
	}

	/**
	 * The entry is recycled before removal.
	 */
	public void visibleNodesRemoveElementAt(int index) {
		synchronized (tree.getTreeLock()) {
			Recycler.recycle(visibleNodesBounds.elementAt(index));
			visibleNodesBounds.removeElementAt(index);
		}
	}

	/**
	 * Delegates the removal from start to end to PGUIUtilities.vectorRemoveRange under the tree
	 * lock.
	 */
	public void visibleNodesRemoveRange(int start, int end) {
		synchronized (tree.getTreeLock()) {
			PGUIUtilities.vectorRemoveRange(start, end, visibleNodesBounds);
		}
	}

	/**
	 * Scrolls so the band from the top of startIndex to the bottom of endIndex is visible, at full
	 * tree width; ranges outside the rows are ignored.
	 */
	public void visualizeRows(int startIndex, int endIndex) {
		if (tree != null && startIndex >= 0 && endIndex < tree.getRowCount()) {
			Rectangle r = null;

			if (startIndex == endIndex)
				r = tree.getRowRect(startIndex);
			else {
				r = tree.getRowRect(startIndex);
				Rectangle r2 = tree.getRowRect(endIndex);
				if (r != null && r2 != null)
					r.height = r2.y + r2.height - r.y;
			}

			if (r != null) {
				r.x = 0;
				r.width = tree.getWidth();
				tree.scrollRectToVisible(r);
			}
		}
	}

	/**
	 * Listens cell editor events and takes proper action.
	 */
	public class EditorListener implements CellEditorListener, Serializable {

		public void editingCanceled(ChangeEvent evt) {
			finishEditing(true);
		}

		public void editingStopped(ChangeEvent evt) {
			finishEditing(false);
		}
	}

	/**
	 * Moves the visible area by inc pixels, horizontally when dir is 0 and vertically otherwise,
	 * kept between 0 and the size minus the visible extent. Example: width 500, visible width 200
	 * at x 295, inc 10: x becomes 305, then is capped at 300.
	 */
	public class Scroll extends ActionImpl {
		private PComponent component;
		private int dir;
		private int inc;

		public Scroll(PComponent p, int dir, int inc) {
			component = p;
			this.dir = dir;
			this.inc = inc;
		}

		public void actionPerformed(ActionEvent ae) {
			Rectangle visible = component.getVisibleRect();
			Dimension d = component.getSize();

			if (dir == 0) {
				visible.x = Math.max(0, visible.x + inc);
				visible.x = Math.min(Math.max(0, d.width - visible.width), visible.x);
			} else {
				visible.y = Math.max(0, visible.y + inc);
				visible.y = Math.min(Math.max(0, d.height - visible.height), visible.y);
			}

			component.scrollRectToVisible(visible);
		}
	}

	/**
	 * Actions are enabled only while a tree is installed, enabled and has at least one row.
	 */
	public abstract class AbstractTreeAction extends ActionImpl {

		public boolean isEnabled() {
			return tree != null && tree.isEnabled() && tree.getRowCount() > 0;
		}
	}

	/**
	 * Moves the lead to the first row when dir is -1, otherwise to the last. Single selection goes
	 * through changeSelection and its delay; other modes update the model with the key's flags,
	 * and Ctrl also moves the anchor.
	 */
	public class MaxScroll extends AbstractTreeAction {

		private int dir;
		private boolean shift;
		private boolean control;

		public MaxScroll(int dir, String actionName) {
			this(dir, actionName, false, false);
		}

		public MaxScroll(int dir, String actionName, boolean shift, boolean control) {
			this.dir = dir;
			this.shift = shift;
			this.control = control;
		}

		public void actionPerformed(ActionEvent ae) {
			int rowCount = tree.getRowCount();

			if (tree == null || rowCount < 1)
				return;

			int anchorIndex = selectionModel.getAnchorSelectionIndex();
			int index = (dir == -1 ? 0 : rowCount - 1);

			if (selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_SELECTION) {
				oldSelected = oldSelected == null ? tree.getNodeForRow(selectionModel.getLeadSelectionIndex()) : oldSelected;
				changeSelection(tree.getNodeForRow(index));
			} else {
				if (control)
					selectionModel.setAnchorSelectionIndex(index);

				selectionModel.updateListSelection(index, !control, control, shift);
			}

			visualizeRows(index, index);
		}
	}

	/**
	 * Moves the lead by a page (pageDir -1 or 1) or by one row (rowDir). Page up picks the row at
	 * the top of the visible area, or one viewport higher when the lead is already there; page
	 * down picks the row at the bottom edge, or one viewport further.
	 */
	public class Roll extends AbstractTreeAction {

		private int pageDir;
		private int rowDir;
		private boolean shift;
		private boolean control;

		/**
		 * Plain keys: shift and control keep their default false.
		 */
		public Roll(int pageDir, int rowDir, String actionName) {
			this.pageDir = pageDir;
			this.rowDir = rowDir;
		}

		public Roll(int pageDir, int rowDir, String actionName, boolean shift, boolean control) {
			this.pageDir = pageDir;
			this.rowDir = rowDir;
			this.shift = shift;
			this.control = control;
		}

		public void actionPerformed(ActionEvent ae) {
			int rowCount = tree.getRowCount();

			if (rowCount < 0)
				return;

			Dimension size = tree.getSize();

			int selectedIndex = selectionModel.getLeadSelectionIndex();
			TreeNode selected = tree.getNodeForRow(selectedIndex);
			TreeNode shouldSelect = selected;
			Rectangle visible = tree.getVisibleRect();
			int index = selectedIndex;

			if ((pageDir == -1 || pageDir == 1)) {
				if (pageDir == -1) {
					index = tree.getClosestRowForY(visible.y);

					shouldSelect = tree.getNodeForRow(index);
					if (shouldSelect == selected) {
						visible.y = Math.max(0, visible.y - visible.height);
						index = tree.getClosestRowForY(visible.y);
						shouldSelect = tree.getNodeForRow(index);
					}
				} else if (pageDir == 1) {
					visible.y = Math.min(size.height, visible.y + visible.height - 1);

					index = tree.getClosestRowForY(visible.y);
					shouldSelect = tree.getNodeForRow(index);

					if (shouldSelect == selected) {
						visible.y = Math.min(size.height, visible.y + visible.height - 1);
						index = tree.getClosestRowForY(visible.y);
						shouldSelect = tree.getNodeForRow(index);
					}
				}
			} else {
				// With no lead, Down starts at the first row and Up at the last; otherwise the
				// step is clamped to the rows, so Up on row 0 stays on row 0.
				if (selectedIndex == -1)
					shouldSelect = tree.getNodeForRow(index = (rowDir == 1 ? 0 : rowCount - 1));
				else
					shouldSelect = tree.getNodeForRow(index = Math.min(rowCount - 1, Math.max(0, selectedIndex + rowDir)));
				if (shouldSelect == null)
					return;
			}

			// Single selection records the start of the burst and defers the event; other modes
			// update the model directly.
			if (selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_SELECTION) {
				oldSelected = oldSelected == null ? selected : oldSelected;
				changeSelection(shouldSelect);
			} else {
				if (control)
					selectionModel.setAnchorSelectionIndex(index);

				selectionModel.updateListSelection(index, !control, control, shift);
			}

			visualizeRows(index, index);
		}
	}

	/**
	 * Right on a collapsed node expands it and stays, otherwise moves down one row; Left on an
	 * expanded node collapses it and stays, otherwise moves to the parent; Enter toggles and
	 * stays. With no lead, row 0 is used.
	 */
	public class Traverse extends AbstractTreeAction {

		private int dir;
		private boolean shift;
		private boolean control;

		/**
		 * Plain keys: shift and control keep their default false.
		 */
		public Traverse(int dir, String actionName) {
			this.dir = dir;
		}

		public Traverse(int dir, String actionName, boolean shift, boolean control) {
			this.dir = dir;
			this.shift = shift;
			this.control = control;
		}

		public void actionPerformed(ActionEvent ae) {
			if (tree == null)
				return;

			int rowCount = tree.getRowCount();

			if (rowCount <= 0)
				return;

			int selectedIndex = selectionModel.getLeadSelectionIndex();

			TreeNode shouldSelect = tree.getNodeForRow(selectedIndex);
			TreeNode selected = shouldSelect;
			int index;

			if (shouldSelect == null) {
				index = 0;
			} else if (dir == 1) {
				if (shouldSelect.isLeaf() || tree.isExpanded(shouldSelect))
					index = Math.min(selectedIndex + 1, rowCount - 1);
				else {
					toggleExpandState(shouldSelect);
					index = -1;
				}
			} else if (dir == -1) {
				if (!shouldSelect.isLeaf() && tree.isExpanded(shouldSelect)) {
					toggleExpandState(shouldSelect);
					index = -1;
				} else {
					TreeNode parent = shouldSelect.getParent();
					if (parent != null)
						index = tree.getRowForNode(parent);
					else
						index = -1;
				}
			} else {
				toggleExpandState(shouldSelect);
				index = selectedIndex;
			}

			// -1 means the action only expanded or collapsed, or found no parent; no selection
			// change or scrolling follows.
			if (index == -1)
				return;

			// The selection changes only when the row changes, but the row is scrolled into view
			// either way.
			if (index != selectedIndex) {
				if (selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_SELECTION) {
					oldSelected = oldSelected == null ? selected : oldSelected;
					changeSelection(tree.getNodeForRow(index));
				} else {
					if (control)
						selectionModel.setAnchorSelectionIndex(index);

					selectionModel.updateListSelection(index, !control, control, shift);
				}
			}

			visualizeRows(index, index);
		}
	}

	/**
	 * Asks the tree to cancel the current edit; the action name is not used.
	 */
	public class CancelEditing extends AbstractTreeAction {

		public CancelEditing(String actionName) {}

		public void actionPerformed(ActionEvent ae) {
			tree.cancelEditing();
		}
	}

	/**
	 * Bound to F2: asks the tree to start editing the lead node; nothing happens without a lead.
	 */
	public class StartEditing extends AbstractTreeAction {

		public StartEditing(String actionName) {}

		public void actionPerformed(ActionEvent ae) {
			int selectedIndex = selectionModel.getLeadSelectionIndex();

			TreeNode selected = tree.getNodeForRow(selectedIndex);

			if (selected != null)
				tree.beginEditingAtNode(selected);
		}
	}

	/**
	 * Bound to Space: applies the selection model's update to the lead row with the key's Shift
	 * and Ctrl states; Ctrl also moves the anchor there. Nothing happens without a lead.
	 */
	public class SelectNode extends AbstractTreeAction {

		private boolean shift;
		private boolean control;

		public SelectNode(String actionName, boolean shift, boolean control) {
			this.shift = shift;
			this.control = control;
		}

		public void actionPerformed(ActionEvent ae) {
			int selectedIndex = selectionModel.getLeadSelectionIndex();

			boolean clearSelection = selectionModel.isSelectedIndex(selectedIndex);

			if (selectedIndex == -1)
				return;

			if (control)
				selectionModel.setAnchorSelectionIndex(selectedIndex);

			selectionModel.updateListSelection(selectedIndex, true, control, shift);
		}
	}

	/**
	 * With all set, expands the lead node's whole subtree; otherwise only the lead node.
	 */
	public class Expand extends AbstractTreeAction {

		boolean all;

		public Expand(boolean all) {
			this.all = all;
		}

		public void actionPerformed(ActionEvent ae) {
			int selectedIndex = selectionModel.getLeadSelectionIndex();

			TreeNode candidate = tree.getNodeForRow(selectedIndex);

			if (all)
				tree.expandAll(candidate);
			else
				tree.expandNode(candidate);
		}
	}

	/**
	 * With all set, collapses the lead node's whole subtree; otherwise only the lead node.
	 */
	public class Collapse extends AbstractTreeAction {

		boolean all;

		public Collapse(boolean all) {
			this.all = all;
		}

		public void actionPerformed(ActionEvent ae) {
			int selectedIndex = selectionModel.getLeadSelectionIndex();

			TreeNode candidate = tree.getNodeForRow(selectedIndex);

			if (all)
				tree.collapseAll(candidate);
			else
				tree.collapseNode(candidate);
		}
	}

	/**
	 * Bound to Ctrl+Shift+keypad /: calls collapseAll on the root, passing false as the second
	 * argument, regardless of the lead.
	 */
	public class CollapseRootChilds extends AbstractTreeAction {

		public void actionPerformed(ActionEvent ae) {
			tree.collapseAll(tree.getRoot(), false);
		}
	}
}

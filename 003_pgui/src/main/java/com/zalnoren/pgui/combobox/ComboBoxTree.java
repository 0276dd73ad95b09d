package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.event.MouseInputAdapter;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeModel;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * This class represents a tree which used to show ComboBox popup and to handle
 * events of a node selection. A component of this class will be rolled as the
 * popup displayed by PComboBox. Also it listens mouse and fire corresponding
 * ItemEventa as the "real" PComboBox do
 * 
 * 
 * <p>
 * Tree to be used as a ComboBox drop-down item.
 *
 * <p>
 * It fires proper item selection events to  the  ComboBox  parent,
 * as if the selection occurs in the listbox.
 * 
 */
public class ComboBoxTree
	extends PTree
	implements ComboBoxItemSelectable
{	
	protected PComboBox comboBox;
	protected int modifierMask;

	public static final String COMBO_BOX_CHANGE = "comboBox";

	/**
	 * Default construtor, without specific parent.
	 */
	public ComboBoxTree()
	{
		this(null);
	}

	/**
	 * Constructs a ComboBoxTree which is a sub component of a specified ComboBox
	 * 
	 * @param combo - Host in which this tree lives.
	 */
	public ComboBoxTree(PComboBox combo)
	{			
		// The tree starts with no root; setElements later takes the root from the first element of
		// the combo model.
		super((TreeModel)null);

		setComboBox(combo);

		// One handler serves both click and drag events, so a drag moves the selection row by row
		// and a click then fires it.
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);

		ToolTipManager.sharedInstance().registerComponent(this); 				
	}
			
	public void updateUI()
	{
		super.updateUI();

		// Keyboard actions are installed again after every UI change; installKeyboardActions
		// unregisters ENTER and ESC first, so bindings are not stacked.
		installKeyboardActions();
		
		// Show 5 rows by default
		setVisibleRows(5);
	}

	/**
	 * @return Returns the comboBox.
	 */
	public PComboBox getComboBox() {
		return comboBox;
	}
	/**
	 * @param comboBox The comboBox to set.
	 */
	public void setComboBox(PComboBox comboBox) {
		// Setting the same combo again, null included, returns early: no property change fires and
		// the elements are not reloaded.
		if (comboBox == this.comboBox) {
			return;
		}
		
		PComboBox oldComboBox = this.comboBox;
		this.comboBox = comboBox;

		// set model if comboBox exists
		if (comboBox != null && comboBox.getModel() != null) {
			// Only the model's first element is used, and only when it is a TreeNode.
			setElements(comboBox.getModel().getElements());
		}

		// This fires after the field is updated, so listeners calling getComboBox see the new
		// combo.
		firePropertyChange(COMBO_BOX_CHANGE, oldComboBox, comboBox);
	}

	
	/**
	 * 
	 * ENTER is processed by this component to fire the select event.
	 * ESC is checked to hide  the popup  with  the drop-down component.
	 *
	 */
	protected void installKeyboardActions()
	{
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false));		

		registerKeyboardAction(new FireAction(),
							   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), 
							   WHEN_FOCUSED);
		registerKeyboardAction(new EscAction(),
							   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), 
							   WHEN_FOCUSED);		
	}

	/**
	 * Returns the modifiers mask that results in the roll-over
	 * item activation. Default is 0 (no modifier).
	 */
	public int getModifierMask() {
		return modifierMask;
	}

	/**
	 * Sets the modifiers mask that results in the roll-over
	 * item activation.
	 */
	public void setModifierMask(int modifierMask) {
		this.modifierMask = modifierMask;
	}


	/**
	 * Adds a listener to listen for item state
	 * changes.
	 *
	 * @param l The listener object to
	 * add.
	 * @see java.awt.event.ItemListener
	 */
	public void addItemListener(ItemListener l)
	{
		// The listener class is looked up once and cached in a static field shared with
		// removeItemListener and fireItemEvent.
		listenerList.add(itemListenerClass != null?itemListenerClass:(itemListenerClass = loadClass("java.awt.event.ItemListener")), l);
	}

	/**
	 * Removes an item listener.
	 *
	 * @see java.awt.event.ItemListener
	 */
	public void removeItemListener(ItemListener l)
	{
		listenerList.remove(itemListenerClass != null?itemListenerClass:(itemListenerClass = loadClass("java.awt.event.ItemListener")), l);
	}


	/**
	 * Returns the items which are selected. Currently (because the model
	 * orientation) single selection is returned
	 *
	 * @return An array of Objects corresponding to
	 * all of the selected items.
	 */
	public Object[] getSelectedObjects()
	{
		// This is always a one-element array; its element is null when no node is selected.
		Object[] obj = new Object[1];		
		obj[0] = super.getSelectedNode();
		
		return obj;
	}
				
	/**
	 * Returns the component which displays the element list.
	 *
	 * @return PComponent
	 */
	public PComponent getComponent()
	{
		return (PComponent)this;		
	}

	/**
	 * It sets model for this roll-down component. Because component is a tree,
	 * the elements represent parameters to be put to the root node.
	 *
	 * @param items new elementes of roll-down component.
	 * 
	 */
	public void setElements(Vector items)
	{
		// because we have tree, we will have the combo elements as a root node.
		if ( ( items!= null)&&(items.size() > 0) && (items.elementAt(0) instanceof TreeNode) )
			getModel().setRoot((TreeNode)items.elementAt(0));		
	}
				
	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.
	 *
	 * @param source The source ItemSelectable object.
	 * @param id A ItemEvent type identifier
	 * @param item A selected object.
	 * @param stateChange A state type identifier.
	 * @see java.awt.event.ItemEvent
	 * @see java.awt.event.ItemListener
	 */
	protected void fireItemEvent( ItemSelectable source, int id, Object item, int stateChange) {
		ItemEvent e = new ItemEvent(source, id, item, stateChange);

		// The list holds class/listener pairs, so stepping back by two from the end notifies the
		// most recently added listener first.
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) 
		{
			if (listeners[i]==(itemListenerClass != null?itemListenerClass:(itemListenerClass = loadClass("java.awt.event.ItemListener")))) 
			{
				((ItemListener)listeners[i+1]).itemStateChanged(e);
			}
		}
	}
	
	
	/**
	 * Set the number of table rows to be shown in the tree
	 * @param count the number of rows
	 */
	public void setVisibleRows(int count) 
	{
		// Only the height is set, from the row height at call time; for example, 5 rows of 16 px
		// give 80. A later row height change does not resize it.
		preferredViewportSize = new Dimension(0, 
			count * getRowHeight());
		revalidate();
	}

	/**
	 * Select the item with the specified index
	 *
	 * @return false if the index is bad
	 */
	public boolean setSelectedItemIndex(int anIndex) {
		boolean status = false;
		// Valid indexes run from 0 to getRowCount() - 1; any other index leaves the selection
		// unchanged and returns false.
		if (anIndex > -1 && anIndex < getRowCount()) {
			selectRow(anIndex);
			status = true;
		}
		return status;
	}

	public int getSelectedItemIndex() {
	   return getSelectedRow();
	}


	/**
	 * Hide the popup menu bar by calling hideComboPopup method of the
	 * parent PComboBox 
	 * @see PComboBox#hideComboPopup
	 */
	protected void hidePopup() {

		if (comboBox != null) 
			{
				comboBox.hideComboPopup();
				comboBox.requestFocus();
			}

	}

	/**
	 * Consumes TAB key events; all other key events are processed by the
	 * parent.
	 */
	protected void processKeyEvent(KeyEvent anEvent)
	{
		// TAB, matched by key char or by key code, is consumed and never reaches PTree's key
		// handling.
		if ((anEvent.getKeyChar() == '\t') || (anEvent.getKeyCode() == KeyEvent.VK_TAB))
			anEvent.consume();			
		else
			super.processKeyEvent(anEvent);
		
	}  
	
	protected class FireAction implements ActionListener {		
		public void actionPerformed(ActionEvent anEvent) {
			TreeNode nodeItem = getSelectedNode();

			if ( nodeItem != null ) {
				// The action's source becomes the event source, so it must be an ItemSelectable or
				// the cast throws.
				fireItemEvent((ItemSelectable)anEvent.getSource(), 0, nodeItem, ItemEvent.SELECTED);

			}
		}


	}
	
	protected class EscAction implements ActionListener {
		public void actionPerformed(ActionEvent anEvent) {
			hidePopup();
		}
	}

	protected class MouseHandler 
	extends MouseInputAdapter 
	{
		public void mouseDragged(MouseEvent anEvent)
		{
			Point aPoint = anEvent.getPoint();
			// Using the closest row means a drag above the first row or below the last still
			// selects an edge row.
			int row = getClosestRowForY(aPoint.y);

			selectRow(row);
		}

		public void mouseClicked(MouseEvent e)
		{
			// A mask of 0 accepts every click; otherwise at least one of the mask's modifier bits
			// must be held.
			if( modifierMask == 0 ||
				(e.getModifiers() & modifierMask) != 0)
			{
				// only when the click hits a node
				if (getNodeForXY(e.getX(), e.getY()) != null) {
					// The node fired is the current selection, which the press or drag has already
					// set, not a node looked up from the click point.
					TreeNode rItem = getSelectedNode();

					if ( rItem != null )
						fireItemEvent((ItemSelectable)e.getSource(), 0, rItem, ItemEvent.SELECTED);
				}
			}
		}


	}

	static Class itemListenerClass;

	/**
	 * Returns the class with the given name; NoClassDefFoundError is thrown
	 * if it is not found.
	 */
	 static Class loadClass(String name) 
	{
			try {
				return Class.forName(name);
			} catch ( ClassNotFoundException e) {
				// A missing class is rethrown as an Error, so callers need no checked exception
				// handling.
				throw new NoClassDefFoundError( e.getMessage());
			}
	}
}

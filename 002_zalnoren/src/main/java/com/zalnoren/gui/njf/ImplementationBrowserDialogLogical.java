package com.zalnoren.gui.njf;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.util.collection.OrderedSet;
import com.zalnoren.util.collection.StringOrderedSet;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The dialog. It has three modes : Constructors,
 * Override and Implement. Depending on the mode the contents of the dialogs is
 * displayed. this class extends ImplementationBrowserDialog for inheriting its
 * GUI members. Here the members are properly set-up depending on the mode of
 * operation.
 * 
 * 
 */
public class ImplementationBrowserDialogLogical extends
		ImplementationBrowserDialog  {
	/**
	 * The shared instance returned by getInstance.*/
	private static ImplementationBrowserDialogLogical theInstance = null;
	/**
	 * Needed for the initialization of the activeBoxes array*/
	private static final PCheckBox[] ACTIVE_BOXES_EMPTY = new PCheckBox[0];
	/**
	 * Holds the buttons shown*/
	private PCheckBox[] activeBoxes = ACTIVE_BOXES_EMPTY;
	/**
	 * the interface definition, that is selected*/
	private String selectedName = null;
	/**
	 * Defaults to a value that is none of the modes*/
	private int modeOfOperation = 100;
	/**
	 * Keeps status of the checkboxes for the methods of the selected class */
	private Hashtable classes = new Hashtable();
	/**
	 * Keeps status of the checkboxes for the methods of the
	 * selected innterfaces*/
	private Hashtable interfaces = new Hashtable();
	/**
	 * Used for storing the status of the constructors*/
	private Hashtable constructors = new Hashtable();
	/**
	 * Initial values of certain type of methods*/
	private boolean[] initialValues = null;
	/**
	 * Initial values of certain collection of methods*/
	private boolean[][] initialValuesInterfaces = null;
	/**
	 * The description of the editor's class*/
	private ClassDescription theDescription;

	/**
	 * Possible values of mode.
	 */
	public static final int MODE_CONSTRUCTORS = 0;
		
	/**
	 * Possible values of mode.
	 */
	public static final int MODE_OVERRIDE = 1;
		
	/**
	 * Possible values of mode.
	 */
	public static final int MODE_IMPLEMENT = 2;
	
	/**
	 * Constructs the dialog. And simply initilises members.
	 */
	public ImplementationBrowserDialogLogical(PFrame parent) {
		super(parent);
		filterBox.addItemListener(this);
	}

	
	/**
	 * Cleans-up all the members to be recreated again for another caller.
	 */
	public void cleanInfo() {
		// The active boxes go back to the pool and the array is emptied, so a later cleanBoxes
		// cannot return the same boxes twice.
		cleanBoxes();
		activeBoxes = ACTIVE_BOXES_EMPTY;
		selectedName = null;
		initialValues = null;
		initialValuesInterfaces = null;
		classes.clear();
		interfaces.clear();
		constructors.clear();
		modeOfOperation = 100;
		theDescription = null;
	}
		
	/**
	 * Sets the proper mode of operation constants .*/
	public void setModeOfOperation(int newMode) {
		// setClassDescription must be called first, because the mode setters read theDescription.
		// Each setter also fills its map before makeSelected reads from it.
		modeOfOperation = newMode;
		switch (modeOfOperation) {
		case 0 :
			setModeConstructors();
			break;
		case 1 :
			setModeOverride();		
			break;
		case 2 :
			setModeImplement();
			break;
		}
		makeSelected();
	}
	
	/**
	 * returns the current mode of operation.*/
	public int getModeOfOperation() {
		return modeOfOperation;
	}
	
	/**
	 * This method is called when the mode of operation is changed.
	 * Here all needed components are set-up, some of them are hide,
	 * some of are set visible.
	 */
	private void setModeConstructors() {
		descriptionBox.setVisible(false);
		descriptionLabel.setVisible(true);
		filterBox.setVisible(false);
				
		selectedName = theDescription.getExtendedClass();
		boolean[] initialPosition = (boolean[]) constructors.get(selectedName);
		
		if (initialPosition == null) {
			OrderedSet selectedMethods = theDescription.getConstructors();	
			int s = selectedMethods.size();
			initialPosition = new boolean[s];
			initialValues = new boolean[s];
			
			for (int i = 0; i < s; i++) {
				initialPosition[i] = ((MethodDescription) selectedMethods.elementAt(i)).isImplemented();
				initialValues[i] = initialPosition[i];
			}
			constructors.put(selectedName, initialPosition);
		} else {
			// The stored array is the live state that checkbox clicks modify. initialValues is a
			// separate copy kept for Cancel to restore.
			initialValues = new boolean[initialPosition.length];
			System.arraycopy(initialPosition, 0, initialValues, 0, initialPosition.length);
		}
	}
	
	/**
	 * This method is called when the mode of operation is changed.
	 * Here all needed components are set-up, some of them are hide,
	 * some of are set visible.
	 */
	private void setModeOverride() {
		descriptionBox.setVisible(false);
		descriptionLabel.setVisible(true);
		filterBox.setVisible(true);
				
		selectedName = theDescription.getExtendedClass();
		boolean[] initialPosition = (boolean[]) classes.get(selectedName);
		
		if (initialPosition == null) {
			OrderedSet selectedMethods = theDescription.getMethodsForName(selectedName);	
			int s = selectedMethods.size();
			initialPosition = new boolean[s];
			initialValues = new boolean[s];
			
			for (int i = 0; i < s; i++) {
				initialPosition[i] = ((MethodDescription) selectedMethods.elementAt(i)).isImplemented();
				initialValues[i] = initialPosition[i];
			}
			classes.put(selectedName, initialPosition);
		} else {
			initialValues = new boolean[initialPosition.length];
			System.arraycopy(initialPosition, 0, initialValues, 0, initialPosition.length);
		}
	}
	
	/**
	 * This method is called when the mode of operation is changed.
	 * Here all needed components are set-up, some of them are hide,
	 * some of are set visible.
	 */
	private void setModeImplement() {
		descriptionLabel.setVisible(false);
		descriptionBox.setVisible(true);
		filterBox.setVisible(false);
				
		StringOrderedSet implementedInterfaces = theDescription.getImplementedInterfaces();
		descriptionBox.removeAllElements();
		boolean[] initialPosition;
		int s = implementedInterfaces.size();
		initialValuesInterfaces = new boolean[s][];
		for (int i = 0; i < s; i++) {
			String nextInterface = implementedInterfaces.elementAt(i);
			descriptionBox.addElement(nextInterface);
			initialPosition = (boolean[]) interfaces.get(nextInterface);
			
			if (interfaces.get(nextInterface) == null) {
				OrderedSet methods = theDescription.getMethodsForNameInterface(nextInterface);
				int numMethods = methods.size();
				initialPosition = new boolean[numMethods];
				initialValuesInterfaces[i] = new boolean[numMethods];
				for (int j = numMethods - 1 ; j > -1; j--)
				{
					initialPosition[j] = ((MethodDescription) methods.elementAt(j)).isImplemented();
					initialValuesInterfaces[i][j] = initialPosition[j];
				}
				interfaces.put(nextInterface, initialPosition);
			} else {
				initialValuesInterfaces[i] = new boolean[initialPosition.length];
				System.arraycopy(initialPosition, 0, initialValuesInterfaces[i], 0, initialPosition.length); 
			}
		}
		
		selectedName = implementedInterfaces.elementAt(0);
		initialValues = initialValuesInterfaces[0];
	}
	
	/**
	 * store information about the description of the class .
	 */
	public void setClassDescription(ClassDescription description) {
		theDescription = description;
	}
		
	/**
	 * storing into the vector of the checkboxes the boxes shown until now.*/
	private void cleanBoxes() {
		// Released boxes are added to the reuse pool. getBox takes them from the front, so boxes
		// come back in reverse order.
		for (int i = activeBoxes.length - 1; i > -1; i--) {
			theBoxes.addElement(activeBoxes[i]);
		}
	}
	
	/**
	 * returns the methods that are visible .
	 */
	private OrderedSet getSelectedMethods() {
		switch (modeOfOperation) {
			case 0 :
				return theDescription.getConstructors();
			case 1 : 
				return theDescription.getMethodsForName(selectedName);
			case 2 :
				return theDescription.getMethodsForNameInterface(selectedName);
		}
		return null;
	}
	
	/**
	 * returns the status of certain collection of methods that are visible now
	 */
	private boolean[] getSelectedMethodsBooleans() {
		switch (modeOfOperation) {
			case 0 :
				return (boolean[]) constructors.get(selectedName);
			case 1 : 
				return (boolean[]) classes.get(selectedName);
			case 2 :
				return (boolean[]) interfaces.get(selectedName);
		}
		return null;	
	}
	
	/**
	 * 
	 *  rebuilds the shown checkboxes, applying the filter*/
	private void makeSelected() {
		buttonsPanel.removeAll();
		cleanBoxes();

		boolean[] selectedMethodsBooleans = getSelectedMethodsBooleans();
		OrderedSet selectedMethods = getSelectedMethods();

		int s = selectedMethodsBooleans.length;

		PCheckBox[] boxes = new PCheckBox[s];
		PCheckBox currentCheckBox = null;
		int index = 0;

		String val = getFilterBoxValue();
		for (int i = 0; i < s; i++) {
			MethodDescription md = (MethodDescription) selectedMethods.elementAt(i);
			// With the filter visible and a keyword chosen, only methods that carry that modifier
			// get a box. For example, "protected" shows protected methods only.
			if (!filterBox.isVisible() || filterBox.getSelectedItemIndex() <= 0
					|| ((val.indexOf("abstract") < 0 || md.isAbstract())
					&& (val.indexOf("public") < 0 || md.isPublic())
					&& (val.indexOf("protected") < 0 || md.isProtected())
					&& (val.indexOf("static") < 0 || md.isStatic()))) {
				boxes[index] = getBox(md.getPrototype(), i);
				currentCheckBox = boxes[index];
				// A reused box still carries the bounds it had in its previous list. It is parked
				// off-screen with its old size until the panel layout places it.
				currentCheckBox.setBounds(2000, 2000, currentCheckBox.getWidth(), currentCheckBox.getHeight());
				currentCheckBox.setSelected(selectedMethodsBooleans[i]);
				buttonsPanel.add(currentCheckBox);
				currentCheckBox.addActionListener(this);
				index++;
			}
		}

		activeBoxes = new PCheckBox[index];
		System.arraycopy(boxes, 0, activeBoxes, 0, index);
		String selectedMessage = "";
		switch (modeOfOperation) {
			case 0 :
				descriptionLabel.setText(GuiResourceManager.getResourceString("ImplementationBrowserDialog.CONSTRUCTORS", ""));
				selectedMessage = theDescription.getMessageForName(selectedName);
				setMessageText(selectedMessage);
				break;

			case 1 :
				descriptionLabel.setText(selectedName);
				selectedMessage = theDescription.getMessageForName(selectedName);
				setMessageText(selectedMessage);
				break;
			case 2 :
				int selectedIndex = -1;
				Vector items = descriptionBox.getModel().getElements();
				for (int i = items.size() - 1 ; i > -1; i--) {
					if (items.elementAt(i).equals(selectedName)) {
						selectedIndex = i;
						break;
					}
				}
				if (selectedIndex > -1){
					// The listener is detached around the programmatic selection so that
					// itemStateChanged does not call makeSelected again in the middle of a
					// rebuild. Attaching it here is also what first links the interface combo to
					// this dialog.
					descriptionBox.removeItemListener(this);
					descriptionBox.setSelectedItemIndex(selectedIndex);
					descriptionBox.addItemListener(this);
				}

				selectedMessage = theDescription.getMessageForNameInterface(selectedName);
				setMessageText(selectedMessage);
		}

	}
	
	/**
	 * returns a checkbox for the given method, reusing a stored one if possible.*/
	private PCheckBox getBox(String selectedName, int index) {
		PCheckBox result;
		if (theBoxes.size() == 0) {
			result = new PCheckBox(selectedName);
			result.addMouseListener(this);
		} else {
			result = (PCheckBox) theBoxes.elementAt(0);
			theBoxes.removeElementAt(0);
			result.setText(selectedName);

			// makeSelected attaches this listener again after getBox returns. Removing it here
			// stops a reused box from holding two copies, which would flip the state twice per
			// click and leave it unchanged.
			result.removeActionListener(this);
		}

		// The action command holds the method's position in the unfiltered method list, written in
		// base 36 (35 -> "z", 36 -> "10"). actionPerformed parses it back with the same radix to
		// flip that entry in the stored boolean array. A filtered-out method therefore never
		// shifts the indexes.
		result.setActionCommand(Integer.toString(index, 36));
		// Reused boxes keep their previous font, so one of the three fonts is always set. Static
		// takes precedence over abstract.
		if (selectedName.indexOf(" static ") >= 0) {
			result.setFont(new Font(result.getFont().getName(), Font.BOLD, result.getFont().getSize()));
		} else {
			if (selectedName.indexOf(" abstract ") >= 0) {
				result.setFont(new Font(result.getFont().getName(), Font.ITALIC, result.getFont().getSize()));
			} else {
				result.setFont(new Font(result.getFont().getName(), Font.PLAIN, result.getFont().getSize()));
			}
		}
		return result;
	}

	/** The callback for the mouse right click on certain checkbox. */
	public void mouseClicked(MouseEvent event) {
		// The popup opens at the click point relative to the clicked component, which is either
		// the panel or a checkbox.
		if (PGUIUtilities.isRightMouseButton(event)
			|| PGUIUtilities.isMiddleMouseButton(event)) {
			theMenu.show(
				(Component) event.getSource(),
				event.getX(),
				event.getY());
		}
	};

	/**
	 * ItemStateListener implementation*/
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == descriptionBox && e.getStateChange() == ItemEvent.SELECTED) {
			selectedName = (String) e.getItem();
			makeSelected();
		} else if (e.getSource() == filterBox && e.getStateChange() == ItemEvent.SELECTED) {
			makeSelected();
		}
	}

	/** Handles the different action commanbs.*/
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if (source == selectAllItem) {
			doSelectAll();
		} else if (source == disselectAllItem) {
			doDisselectAll();
		} else if (source == CancelButton) {
			performEscapeAction(null);
		} else if (source == OKButton) {
			setVisible(false);
		} else if (source == helpButton) {
			doHelp();
		} else {
			String command = e.getActionCommand();
			// Any other source is a method checkbox whose action command is its base-36 index.
			int index = Integer.parseInt(command, 36);
			boolean[] bools = getSelectedMethodsBooleans();
			bools[index] = !bools[index];
		}
	}
	
	/** Sets all to be selection TRUE*/
	private void doSelectAll() {
		setSelectedMethodsBooleans(true);
		setActiveBoxes(true);
	}

	/** Sets all to be selection FALSE*/
	private void doDisselectAll() {
		setSelectedMethodsBooleans(false);
		setActiveBoxes(false);
	}

	/**
	 * returns the "one" instance of this class (singleton )
	 */
	public static ImplementationBrowserDialogLogical getInstance(PFrame parent) {
		// The parent is used only on the first call; later callers share the same dialog.
		if (theInstance == null) {
			theInstance = new ImplementationBrowserDialogLogical(parent);
		}
		return theInstance;
	}
	
	/**
	 * cancel - restores the initial states and hides the dialog
	 */
	protected void performEscapeAction(KeyEvent e) {
		switch (modeOfOperation) {
			case 0 :
				// Cancel puts the snapshot taken when the mode was entered back into the map. Only
				// the entry for the current name is restored.
				constructors.put(selectedName, initialValues);
				break;

			case 1 :
				classes.put(selectedName, initialValues);
				break;

			case 2 :
				StringOrderedSet implementedInterfacesStrings = theDescription.getImplementedInterfaces();
				// Index i must line up with initialValuesInterfaces, which setModeImplement built
				// in the same getImplementedInterfaces order.
				for (int i = implementedInterfacesStrings.size() - 1; i >= 0; i--) {
					interfaces.put(implementedInterfacesStrings.elementAt(i), initialValuesInterfaces[i]);
				}
				break;
		}
		setVisible(false);
	}

	/**
	 * writes the stored states back to the method descriptions.*/
	public void apply() {
		applyConstructors();
		applyClasses();
		applyInterfaces();
	}

	/**
	 * Sets the status of certain combination of methods.*/
	private void applyConstructors() {
		Enumeration keys = constructors.keys();
		String name = "";
		while (keys.hasMoreElements()) {
			name = (String) keys.nextElement();
			// The extended class is switched to each key so that getConstructors returns that
			// class's constructors. The description is left set to the last key enumerated.
			theDescription.setExtendedClass(name);
			OrderedSet methods = theDescription.getConstructors();
			boolean[] bools = (boolean[]) constructors.get(name);
			// Entry i maps to element i of the method set because each array was built from the
			// same ordered set.
			for (int i = 0; i < bools.length; i++) {
				((MethodDescription) methods.elementAt(i)).setImplemented(bools[i]);
			}
		}
	}

	/**
	 * Sets the status of certain combination of methods.
	 */
	private void applyClasses() {
		Enumeration keys = classes.keys();
		String name = "";
		while (keys.hasMoreElements()) {
			name = (String) keys.nextElement();
			OrderedSet methods = theDescription.getMethodsForName(name);
			boolean[] bools = (boolean[]) classes.get(name);
			for (int i = 0; i < bools.length; i++) {
				((MethodDescription) methods.elementAt(i)).setImplemented(bools[i]);
			}
		}
	}

	/**
	 * Sets the status of certain combination of methods. */
	private void applyInterfaces() {
		Enumeration keys = interfaces.keys();
		String name = "";
		while (keys.hasMoreElements()) {
			name = (String) keys.nextElement();
			OrderedSet methods = theDescription.getMethodsForNameInterface(name);
			boolean[] bools = (boolean[])interfaces.get(name);
			for (int i = 0; i < bools.length; i++) {
				((MethodDescription) methods.elementAt(i)).setImplemented(bools[i]);
			}
		}
	}

	/**
	 * Operating with an array of boolean values for the constructors .
	 * The correspondence between the array and the real constructors is
	 * sustained.
	 */
	public boolean[] getConstructors() {
		return (boolean[]) constructors.get(theDescription.getExtendedClass());
	}
	
	/**
	 * Sets the selected index to be shown for the interface implement . 
	 */
	public void setInterfaceComboIndex(int index) {
		if (index < 0) {
			return;
		}
		descriptionBox.setSelectedItemIndex(index);
		}
		
		/**
		 * Sets the selected interface implement . 
		 */
		public void setInterfaceComboValue(String name){
			if (name == null) {
				return;
			}
			descriptionBox.setEditorValue(name);
		}
		
		/**
		 * Sets the current text.*/
		protected void setMessageText(String msg) {
			messageArea.setText(msg);
			// The cursor moves back to the first line so that a new message starts at its top in
			// the one-row area.
			messageArea.setCursorLine(0);
		}
		
		/**
		 * Returns the filter value.*/
		protected String getFilterBoxValue(){
			return (String) filterBox.getEditorValue();
		}
		
		/**
		 * sets the value of all checkboxes in one check.
		 */
		protected void setActiveBoxes( boolean state){
			for( int i = 0 ;i < activeBoxes.length; i++){
				activeBoxes[i].setSelected( state);
			}
		}
		
		/**
		 * sets the value of all values so the desire is.*/
		protected void setSelectedMethodsBooleans( boolean state) {
			boolean[] bools = getSelectedMethodsBooleans();
			OrderedSet set = getSelectedMethods();
			MethodDescription md;
			String val = getFilterBoxValue();
			for( int i = 0;i < bools.length; i++){
				md = (MethodDescription) set.elementAt(i);
				// Under an active filter only the methods that match the chosen keyword change;
				// hidden methods keep their state. This keeps the stored array consistent with the
				// boxes setActiveBoxes updates.
				if( !filterBox.isVisible() || filterBox.getSelectedItemIndex() <= 0 ){
					bools[i] = state;
				}
				else{
					if( val.indexOf( "abstract") >= 0 && md.isAbstract()){
						bools[i] = state;
					}
					else {
						if( val.indexOf( "public") >= 0 && md.isPublic()){
							bools[i] = state;
						}
						else {
							if( val.indexOf( "protected") >= 0 && md.isProtected()){
								bools[i] = state;
							}
							else{
								if( val.indexOf( "static") >= 0 && md.isStatic()){
									bools[i] = state;
								}
							}
						}
					}
				}
			}	
		}
		
		/** 
		 * called on mode-help. shows the help with concerns to the current mode*/
		public void doHelp() {
			if (helper != null) {
				// Each mode has its own help topic. Any other mode value falls back to the general
				// dialog topic.
				switch (modeOfOperation) {
				case 0 :
					helper.doHelp("ImplementationBrowserDialog.Constructors");
					break;
				case 1 :
					helper.doHelp("ImplementationBrowserDialog.Override");
					break;
				case 2 :
					helper.doHelp("ImplementationBrowserDialog.Implement");
					break;
				default :
					super.doHelp();
				};
			}
		}
		
}

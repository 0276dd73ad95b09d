/*
 * Edits a ClassDescription's name, extended class and implemented-interface list, then keeps these
 * edits in step with the description. setClassDescription must be called first: it fills the
 * fields, snapshots the original superclass and interfaces for restoreDescription, and sets the
 * class loader the combo boxes use. Button, key, selection and text events route through
 * actionPerformed, keyPressed, valueChanged and textValueChanged. These edit the interface list,
 * push edits into the description and open the implementation-browser, fields and methods dialogs.
 * The browsed flag records whether the browser dialog was opened, so applyChangesToDescription and
 * cleanImplementationDialog only touch it then. descriptionReadyForShutdown validates the result
 * through yes/no warning dialogs.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.gui.CClassComboBox;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.event.ListDataEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.text.Editor;
import com.zalnoren.util.cl.DynamicClassLoader;
import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.string.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;

public class ModuleOptionsPanelLogical extends ModuleOptionsPanel 
{

	private static final boolean neverShowDialog = true;

  	/**
  	 * Set true whenever the implementation browser is opened; cleared by cleanInfo and
  	 * setClassDescription, so a later apply or clean only reaches that shared dialog if it was
  	 * used for this description.
  	 */
  	private boolean browsed = false;
  	private PFrame parent;
  	/**
  	 * Snapshots taken in setClassDescription; restoreDescription writes them back to discard
  	 * extends/implements edits.
  	 */
  	private String originalClass = null;
  	private String originalInterfaces = null;
  	protected ClassDescription theDescription = null;
  	private Helper helper = null;
    
    /** Contains superclass of the class. Can be null. */
	private String superClass;

	public ModuleOptionsPanelLogical(PFrame parent)
	{
	  	// Lets Enter typed in the implements editor reach keyPressed, which adds the typed
	  	// interface.
	  	this.parent = parent;
	  	((PComponent)implementsField.getComboBoxEditor()).addKeyListener(this);
  	}


  	public void cleanInfo()
  	{
	  	browsed = false;
	  	theDescription = null;
	  	originalClass = null;
	  	originalInterfaces = null;
    	// Passing null also clears superClass, so testForErrors skips the assignability check
    	// until a new base is set.
    	showAssignableClasses(null);
  	}
  
  	public void setConstructorsButtonVisible(boolean flag)
  	{
	  	constructorsButton.setVisible(flag);
  	}


  	public void setClassDescription(ClassDescription aDescription)
  	{
	  	theDescription = aDescription;
	  	browsed = false;
	  
	  	// Shows or hides the class-only controls before the fields are filled.
	  	setIsClass(theDescription.isClass());
	  
	  	nameField.setText(theDescription.getName());
	  
	  	originalClass = theDescription.getExtendedClass();
	  	originalInterfaces = theDescription.getImplementedInterfacesString();
	  
		((Editor)extendsField.getComboBoxEditor()).removeTextListener(this);
		extendsField.setText(originalClass);
		((Editor)extendsField.getComboBoxEditor()).addTextListener(this);
	  
	  	((Editor)implementsField.getComboBoxEditor()).removeTextListener(this);
	  	implementsList.setListData(theDescription.getImplementedInterfaces().getArray());
	  	implementsField.setText("");
	  	((Editor)implementsField.getComboBoxEditor()).addTextListener(this);
	  
	  	adjustImplementButtons();
	  
	  	// The description's loader must be a DynamicClassLoader or this cast throws; the combos
	  	// below are refreshed after it is set.
	  	CClassComboBox.setClassLoader((DynamicClassLoader)aDescription.getClassLoader());
	  	extendsField.updateCombo();
	  	implementsField.updateCombo();
  	}



  	public void showAssignableClasses(String superClass)
  	{
		this.superClass = superClass;
	  	extendsField.showAssignableClasses(superClass);
  	}


  	/**
  	 * Interfaces have no superclass, constructors, fields or overridable methods, so those
  	 * controls are hidden, and the list border is retitled "extends" because an interface extends
  	 * other interfaces.
  	 */
  	private void setIsClass(boolean isClass)
  	{
	  	overrideButton.setVisible(isClass);
	  	constructorsButton.setVisible(isClass);
	  	fieldsButton.setVisible(isClass);
	  	methodsButton.setVisible(isClass);

	  	implementOptions.setVisible(isClass);
	  	extendsField.setVisible(isClass);
	  	extendsField.getParent().setVisible(isClass);
   
   if (isClass)
   {
    nameBorder.setTitle(ModuleOptionsPanel.NAME_CLASS);
    implementsBorder.setTitle
     (GuiResourceManager.getResourceString("JavaOptionsDialog.IMPLEMENTS", "")+":");
   }
   else
   {
    nameBorder.setTitle(ModuleOptionsPanel.NAME_INTERFACE);
    implementsBorder.setTitle
     (GuiResourceManager.getResourceString("JavaOptionsDialog.EXTENDS", "")+":");
   }
  }

	//-- ListDataListener implementation
  	public void contentsChanged(ListDataEvent e) {}
  	/**
  	 * Adding or removing entries changes which of Add, Update and Remove apply.
  	 */
  	public void intervalAdded(ListDataEvent e) {adjustImplementButtons();}
  	public void intervalRemoved(ListDataEvent e) {adjustImplementButtons();}
  	public void resetContents(ListDataEvent e) {}

	//-- Key Listener implementation
  	public void keyPressed(KeyEvent ke)
		{
			// Enter in the combo editor adds the typed name; consume keeps the key from being
			// processed further.
			if ((ke.getSource() instanceof ComboBoxEditor) && (ke.getKeyCode() == KeyEvent.VK_ENTER))
			{
				addAction();
				implementsList.clearSelection();
				ke.consume();
			}
		}

	public void keyTyped(KeyEvent ke){}
	public void keyReleased(KeyEvent ke){}

	//-- ListSelectionListener implementation
  	public void valueChanged(ListSelectionEvent e)
		{
			// Copies the selected interface into the field so it can be edited and then written
			// back with Update.
			Object val = implementsList.getSelectedValue();
			if (val == null)
				implementsField.setText("");
			else
			{
				implementsField.setText((String)val);
			}
			adjustImplementButtons();
		} 	 

//-- TextListener ----------------------------------------------------------
    public void textValueChanged(TextEvent event)
    {
        Object o = event.getSource();
        if (o == implementsField.getComboBoxEditor())
            adjustImplementButtons();
        else if (o == nameField)
            theDescription.setName(nameField.getText());
    }


//-- ActionListener implementation
  	public void actionPerformed(ActionEvent e)
  	{
		Object source = e.getSource();
		if ((source == constructorsButton) || 
				(source == implementOptions) ||
				(source == overrideButton))
		{
			// Each of the three buttons opens the same shared browser dialog. The current extends
			// text or interface list is pushed into the description first, so the dialog sees
			// unsaved edits. For example, overrideButton runs setExtends and then opens the dialog
			// in mode 1.
			browsed = true;
			ImplementationBrowserDialogLogical theDialog = ImplementationBrowserDialogLogical.getInstance(parent);
			theDialog.setHelper(helper);
			theDialog.setLocationRelativeTo(this);
			// 0 - constructors, 1 - override methods, 2 - implement methods
			int newMode;
			if (source == constructorsButton)
			{
				setExtends();
				newMode = 0;
			}
			else if (source == overrideButton) 
			{
				setExtends();
				newMode = 1;
			}
			else
			{
				setImplements();
				newMode = 2;
			}

			theDialog.setClassDescription(theDescription);
			theDialog.setModeOfOperation(newMode);
			if (source == implementOptions)
				theDialog.setInterfaceComboValue((String)implementsList.getSelectedValue());
			theDialog.setVisible(true);
		}
		else if (source ==implementAdd)
			addAction();
		else if (source ==implementRemove)
			removeAction();
		else if (source ==implementUpdate)
			updateAction();
    	else if (source == fieldsButton)
    	{
		  	FieldsDialogLogical fieldsDialog = FieldsDialogLogical.getInstance(parent); 
		 	fieldsDialog.setHelper(helper);
			fieldsDialog.setLocationRelativeTo(this);
		  	fieldsDialog.setClassDescription(theDescription);
			fieldsDialog.setVisible(true);
	  	}
	  	else if (source == methodsButton)
	  	{
     		// Unlike the fields dialog, the methods dialog gets the name, browser choices,
     		// superclass and interfaces applied first.
     		applyChangesToDescription();
			MethodsDialogLogical methodsDialog = MethodsDialogLogical.getInstance(parent); 
    		methodsDialog.setHelper(helper);
			methodsDialog.setLocationRelativeTo(this);
			methodsDialog.setClassDescription(theDescription);
			methodsDialog.setVisible(true);
  		} //if
  	}



  	private void setExtends()
  	{
	  	theDescription.setExtendedClass(extendsField.getText());
  	}

  	private void setImplements()
  	{
		// Replaces the description's interfaces with the whole list model, in list order.
		Object[] o = implementsList.getModel().toArray();
	  	theDescription.setImplementedInterfaces(o);
  	}




	//-- implementation
  	protected void addAction()
  	{
		// Ignores blank input and names already in the list, matched exactly after trimming; for
		// example, "Runnable " is not added if "Runnable" is present.
		String s = implementsField.getText().trim();
		if (s == null || s.equals("")) return;
		
		if(((ListModelImpl)implementsList.getModel()).indexOf(s) == -1)
				implementsList.getModel().addElement(s);
  	}

  	protected void removeAction()
  	{
		int[] indices = implementsList.getSelectedIndices();
		if (indices == null) return;
		
		// Removes from the highest index down so earlier removals do not shift later ones; for
		// selected indices [1, 3], 3 is removed before 1.
		for (int i = indices.length - 1; i >= 0; i--) 
	  		implementsList.getModel().removeElementAt(indices[i]);
  	}

  	protected void updateAction()
 	{
		int index = implementsList.getSelectedIndex();
		String s = implementsField.getText().trim();
		// Needs both a selected row and non-blank text; otherwise nothing changes.
		if (index == -1 || s == null || s.equals("")) return;
		
		implementsList.getModel().setElementAt(s, index);

		adjustImplementButtons();
  	}


  	private void adjustImplementButtons()
  	{
		implementsList.getModel().size(); 
		// Options needs exactly one selected row. Update also needs non-blank text that differs
		// from the selected value and is not already listed. Remove needs any selection. Add needs
		// non-blank text not yet listed. For example, with "A" selected and "B" typed, all four
		// are enabled.
		int index = implementsList.getSelectedIndex();
		boolean enabled = ((index >=0) && (implementsList.getSelectedIndices().length<2));
	
		String text = implementsField.getText().trim();
		String value = (String)implementsList.getSelectedValue();
	
	
		implementOptions.setEnabled(enabled);
	
		if (enabled && !text.equals("") && !text.equals(value) 
	    	&& !((ListModelImpl)implementsList.getModel()).contains(text))
			implementUpdate.setEnabled(true);
		else
	   		implementUpdate.setEnabled(false);
		implementRemove.setEnabled(index > -1);
		implementAdd.setEnabled(!text.equals("") && !((ListModelImpl)implementsList.getModel()).contains(text));
  	}


	public void restoreDescription()
	{
		// Only the superclass and interfaces are restored; the name keeps its edits.
		theDescription.setExtendedClass(originalClass);
		theDescription.setImplementedInterfaces(originalInterfaces);  
  	}

	public boolean descriptionReadyForShutdown()
	{
		// Pushes the current name, interfaces and superclass into the description before
		// validating; returns true when closing may proceed.
		nameField.setText(theDescription.getName());
		setImplements();
		setExtends();

		return testForErrors();
	}


	/**
	 * Returns false as soon as the user answers No to any warning; an empty name passes without
	 * further checks.
	 */
	private boolean testForErrors()
	{
		String name = nameField.getText();
		// if the class name is empty string, return true
		if (name.equals("")) return true;

		if (!StringManager.isCorrectIdentifier(nameField.getText()))
		{
			int ans = POptionPane.showConfirmDialog(parent, GuiResourceManager.getResourceString("JavaOptionsDialog.INCORRECT_CLASS_NAME", "")+"!"+"\n" + GuiResourceManager.getResourceString("JavaOptionsDialog.WOULD_YOU_LIKE_TO_CONTINUE_ANYWAY", "")+"?",GuiResourceManager.getResourceString("JavaOptionsDialog.WARNING_MESSAGE", ""), 
					POptionPane.YES_NO_OPTION, POptionPane.WARNING_MESSAGE);

			if (ans == POptionPane.NO_OPTION) return false;
		}
		
		if (theDescription.isClass())
		{
			String extClass = theDescription.getExtendedClass();

			ClassLoader loader = theDescription.getClassLoader();

			// A stored message for the extended class prompts the user; answering No stops
			// validation.
			if (findErrorConstructors() || findError(extClass, false))
				return false;
		


			try
			{
				if (superClass != null) //if there is a class to test extended class for assignability
					if(!loader.loadClass(superClass).isAssignableFrom(loader.loadClass(extClass)))
					{
						StringBuffer sb = new StringBuffer();
						sb.append(GuiResourceManager.getResourceString("JavaOptionsDialog.THE_CLASS_IS_NOT_ASSIGNABLE_FROM", "")).append(' ').append(superClass.replace('/', '.')).append(".\n").append(GuiResourceManager.getResourceString("JavaOptionsDialog.WOULD_YOU_LIKE_TO_CONTINUE_ANYWAY", "")).append('?');
						int ans = POptionPane.showConfirmDialog(parent, sb.toString(), GuiResourceManager.getResourceString("JavaOptionsDialog.WARNING_MESSAGE", ""), POptionPane.YES_NO_OPTION, POptionPane.WARNING_MESSAGE);
						if (ans == POptionPane.NO_OPTION) return false;
					}
			}
			catch (ClassNotFoundException e)
			{
				//the class still is not created
			}


		}
	
		// Each interface is checked in order; the first one the user rejects ends validation with
		// false.
		StringOrderedSet implementedInterfaces = theDescription.getImplementedInterfaces();
		int s = implementedInterfaces.size();
		for (int i = 0; i < s; i++)
			if (findError(implementedInterfaces.elementAt(i), true))
				return false;
				
		return true;
	}

	
	private boolean findErrorConstructors()
	{
		return false;		
	}

	
	
	
	/**
	 * Returns true only when the description holds a message for the name and the user picks No;
	 * any other answer, or no message, returns false.
	 */
	private boolean findError(String name, boolean interf)
	{
		if ((interf && theDescription.hasMessageForNameInterface(name)) 
			|| (!interf && theDescription.hasMessageForName(name)))
		{
			int ans = POptionPane.showConfirmDialog(parent, 
						(interf ? 
						theDescription.getMessageForNameInterface(name) : 
						theDescription.getMessageForName(name)) +
						"\n" + 
						GuiResourceManager.getResourceString("JavaOptionsDialog.WOULD_YOU_LIKE_TO_CONTINUE_ANYWAY", "") +
						"?", 
						GuiResourceManager.getResourceString("JavaOptionsDialog.WARNING_MESSAGE", ""),
						POptionPane.YES_NO_OPTION, POptionPane.WARNING_MESSAGE);

			if (ans == POptionPane.NO_OPTION)
				return true;

			return false;
		}
		return false;
	}



	public void applyChangesToDescription()
	{
		theDescription.setName(nameField.getText());

		if (browsed) 
		{
			// Applies the browser dialog's choices only if it was opened; setExtends and
			// setImplements then write the field and list values into the description.
			ImplementationBrowserDialogLogical dlg = 
				ImplementationBrowserDialogLogical.getInstance(parent);
	   	    dlg.apply();
		}

		setExtends();
		setImplements();

	}


	public void cleanImplementationDialog()
	{
		if(browsed)
		  	ImplementationBrowserDialogLogical.getInstance(parent).cleanInfo();
	}

  	/**
  	 * The helper is handed to every dialog this panel opens.
  	 */
  	public void setDialogsHelper(Helper _helper)
	{
    	helper = _helper;
  	}


}

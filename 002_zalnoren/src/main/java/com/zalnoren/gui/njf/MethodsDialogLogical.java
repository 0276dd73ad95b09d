/*
 * Edits the method list of a ClassDescription inside a single shared dialog obtained through
 * getInstance. setClassDescription must be called first: it fills the list from a copy of the
 * description's methods, plus the implemented methods of the superclass and of each interface. Add
 * and Update build a MethodDescription from the form fields in getMethod. Update and list removals
 * are logged in removedMethods and in the paired new-method vectors. OK writes the list and those
 * logs back through applyChangesToDescription, and OK, Cancel and Escape all clear the logs and
 * the list and hide the dialog.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.gui.CClassComboBox;
import com.zalnoren.gui.cptree.ClassNode;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.util.cl.DynamicClassLoader;
import com.zalnoren.util.collection.OrderedSet;
import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.string.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

/**
 * Extension of <code>MethodsDialog</code>, to provide additional actions performing.
 */
public class MethodsDialogLogical extends MethodsDialog implements ElementsPanel.ElementsListener {
    // the only instance of a such type, to use
    private static MethodsDialogLogical instance = null;

    // is MethodsDialog cancelled by the client
    private boolean cancelled;

    // the description, with whom the GUI is working
    private ClassDescription theDescription;

    /**
     * Methods removed from the list or replaced by Update; on OK, those that are not new are
     * marked not implemented.
     */
    private Vector removedMethods = new Vector(5);
    /**
     * Original new-method objects that were edited with Update; index i here pairs with index i in
     * updatedNewMethodsValues.
     */
    private Vector updatedNewMethodsKeys = new Vector(5);
    /**
     * Latest edited version of each key in updatedNewMethodsKeys; a second edit of the same method
     * replaces the value instead of adding a pair.
     */
    private Vector updatedNewMethodsValues = new Vector(5);

    public MethodsDialogLogical(PFrame pf) {
        super(pf);
        // Registers for removal callbacks, so elementRemoved can log methods deleted through the
        // list panel.
        listPanel.addElementsListener(this);
    }

    public void setClassDescription(ClassDescription aDescription) {
        theDescription = aDescription;
        // The cast requires the description's loader to be a DynamicClassLoader; it is set on
        // CClassComboBox so type lookups use this description's classes.
        CClassComboBox.setClassLoader((DynamicClassLoader) aDescription.getClassLoader());
        typeComboBox.updateCombo();
        TreeModel model = comboBoxTree.getModel();
        TreeNode root = model.getRoot();
        root.setNodeData("");
        // Iterating backwards while always inserting at index 0 leaves the primitive types at the
        // top of the tree, in the same order as PRIMITIVE_TYPES.
        for (int i = FieldsDialogLogical.PRIMITIVE_TYPES.length - 1; i >= 0; i--) {
            model.insertNodeInto(new ClassNode(FieldsDialogLogical.PRIMITIVE_TYPES[i]), root, 0);
        }
        Vector allMethods = theDescription.getMethods();
        if (allMethods != null) {
            // A clone is shown, so adds and removes in the list do not touch the description's
            // vector until OK calls setMethods.
            listPanel.model.setListData((Vector) allMethods.clone());
        }
        addMethodsForName(theDescription.getExtendedClass(), false);
        StringOrderedSet interfaces = theDescription.getImplementedInterfaces();
        for (int i = 0; i < interfaces.size(); i++) {
            addMethodsForName(interfaces.elementAt(i), true);
        }
    }

    /**
     * Syncs the list with the methods known for one supertype: implemented ones are added unless
     * already listed, and the rest are removed, so a method that is no longer implemented
     * disappears from the list.
     */
    private void addMethodsForName(String name, boolean isInterface) {
        OrderedSet methods = isInterface
                ? theDescription.getMethodsForNameInterface(name)
                : theDescription.getMethodsForName(name);
        for (int i = 0; i < methods.size(); i++) {
            MethodDescription method = (MethodDescription) methods.elementAt(i);
            if (method.isImplemented()) {
                if (!listPanel.model.contains(method))
                    listPanel.addElement(method, false);
            } else listPanel.model.removeElement(method);
        }
    }

    private void adjustVisibleStatus(boolean cancelled) {
        this.cancelled = cancelled;
        // if not cancelled performed, make changes
        if (!cancelled)
            applyChangesToDescription();
        // Runs after applyChangesToDescription, which still reads the list and the update logs
        // that cleanInfo empties.
        cleanInfo();
        setVisible(false);
    }

    /**
     * Each edited new method is written back into its original object, and that object takes the
     * edited copy's place in the list, so the description keeps the instance it held before.
     * Example: original A edited to B; A receives B's fields and B's slot becomes A.
     */
    private void applyChangesToDescription() {
        Vector methods = listPanel.getElements();
        for (int i = 0; i < updatedNewMethodsKeys.size(); i++) {
            MethodDescription old = (MethodDescription) updatedNewMethodsKeys.elementAt(i);
            MethodDescription newm = (MethodDescription) updatedNewMethodsValues.elementAt(i);
            copyMethodDescriptionInto(newm, old);
            int index = methods.indexOf(newm);
            if (index != -1)
                methods.setElementAt(old, index);
        }
        theDescription.setMethods(methods);
        updateImplementedState();
    }

    /**
     * Copies the four edited parts (return type, exceptions, modifiers, name with parameters) so
     * that `to` keeps its identity.
     */
    private void copyMethodDescriptionInto(MethodDescription from, MethodDescription to) {
        to.setReturnType(from.getReturnType());
        to.setExceptionsList(from.getExceptionsList());
        to.setModifiers(from.getModifiersAsString());
        to.setNameAndParams(from.getNameAndParams());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cleanInfo() {
        listPanel.removeAllElements();
        removedMethods.removeAllElements();
        updatedNewMethodsKeys.removeAllElements();
        updatedNewMethodsValues.removeAllElements();
    }

    protected void performEscapeAction(KeyEvent ke) {
        adjustVisibleStatus(true);
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == addButton)
            listPanel.addElement(getMethod(), true);
        else
            if (source == updateButton)
                updateMethod();
            else
                if (source == okButton)
                    adjustVisibleStatus(false);
                else
                    if (source == cancelButton)
                        adjustVisibleStatus(true);
                    else
                        if (source == helpButton)
                            doHelp();
    }

    /**
     * Builds the method from the form: name "foo" with parameter lines "int a" and "int b" gives
     * "foo(int a" + ClassDescription.sep + "int b)"; exception lines are joined the same way.
     */
    private MethodDescription getMethod() {
        StringBuffer sb = new StringBuffer();
        // parsing the new method name with parameters
        sb.append(nameField.getText().trim()).append('(');
        ClassDescription.replace(paramsArea.getText().trim(), "\n",
                ClassDescription.sep, sb);
        String nameAndParams = sb.append(")").toString();
        sb.setLength(0);
        appendModifiers(sb);
        // cutting out the space at the end
        String modifiers = sb.length() == 0 ? "" : sb.toString().substring(0, sb.length() - 1);
        String returnType = comboBoxEditor.getText().trim();
        sb.setLength(0);
        ClassDescription.replace(exceptionsArea.getText().trim(), "\n", ClassDescription.sep, sb);
        String exceptions = sb.toString();
        return new MethodDescription(nameAndParams, modifiers, returnType, exceptions);
    }

    /**
     * Replaces the selected list entry with the form's content. For a new method the edit is
     * logged as a key/value pair; for an existing one the old object is logged as removed, so that
     * OK marks it not implemented. The selection is read without a check, so the Update button's
     * enablement in textValueChanged is what keeps exactly one row selected here.
     */
    private void updateMethod() {
        int selIndex = listPanel.itemList.getSelectedIndex();
        MethodDescription old = (MethodDescription) listPanel.elementAt(selIndex);
        MethodDescription md = getMethod();
        if (old.isNewMethod()) {
            int index;
            // The selected entry can itself be an earlier edit from this session; then only its
            // value is swapped, and the key stays the original object.
            if ((index = updatedNewMethodsValues.indexOf(old)) != -1) {
                // the method has been updated yet
                updatedNewMethodsValues.setElementAt(md, index);
            } else {
                // first update in session
                updatedNewMethodsKeys.addElement(old);
                updatedNewMethodsValues.addElement(md);
            }
        } else // for the already implemented methods- hide the implemented state, but do not destroy
            removedMethods.addElement(old);
        // stuff for update in GUI
        listPanel.updateSelectedElement(md);
    }

    /**
     * Appends the modifiers, each followed by a space: the access unless it is "default", then
     * either "abstract" alone or any of static, final and native, then synchronized in every case.
     */
    private void appendModifiers(StringBuffer sb) {

        String str = accessComboBox.getEditorValue().toString();
        if (!str.equals("default")) sb.append(str).append(' ');
        if (abstractCB.isSelected())
            sb.append("abstract").append(' ');
        else { // 'abstract' methods do not modify such fields
            if (staticCB.isSelected())
                sb.append("static").append(' ');
            if (finalCB.isSelected())
                sb.append("final").append(' ');
            if (nativeCB.isSelected())
                sb.append("native").append(' ');
        }
        if (synchronizedCB.isSelected())
            sb.append("synchronized").append(' ');
    }

    /**
     * Abstract stays available only when the access is not private and none of final, static,
     * native or synchronized is set.
     */
    public void itemStateChanged(ItemEvent ie) {
        // a very weak one for the combo box with modifiers
        abstractCB.setEnabled(!ie.getItem().toString().equals("private")
                && !finalCB.isSelected() && !staticCB.isSelected() &&
                !nativeCB.isSelected() && !synchronizedCB.isSelected());
    }

    public void stateChanged(ChangeEvent ce) {
        Object source = ce.getSource();
        // Ticking one of those boxes reapplies the same rule as itemStateChanged; ticking abstract
        // disables the four other boxes instead.
        if (source == finalCB || source == staticCB ||
                source == nativeCB || source == synchronizedCB)
            abstractCB.setEnabled(!finalCB.isSelected() && !staticCB.isSelected() &&
                    !nativeCB.isSelected() &&
                    !accessComboBox.getEditorValue().equals("private") && !synchronizedCB.isSelected());
        else if (source == abstractCB) {
            boolean enabled = !abstractCB.isSelected();
            finalCB.setEnabled(enabled);
            staticCB.setEnabled(enabled);
            nativeCB.setEnabled(enabled);
            synchronizedCB.setEnabled(enabled);
        }
        // An enabled, selected abstract removes "private" from the access choices; otherwise
        // "private" is put back at index 2 when that slot holds something else, which needs at
        // least three access entries to be present.
        if (abstractCB.isEnabled() && abstractCB.isSelected())
            accessComboBox.removeElement("private");
        else
            if (!accessComboBox.elementAt(2).equals("private"))
                accessComboBox.insertElementAt("private", 2);
    }

    /**
     * Add needs a non-empty valid identifier in the name field and a return type accepted by
     * FieldsDialogLogical.isCorrectType; Update also needs exactly one selected row.
     */
    public void textValueChanged(TextEvent te) {
        boolean enabled = false;
        String txt = nameField.getText().trim();
        // first test, for a correct name field
        if (!txt.equals("") && StringManager.isCorrectIdentifier(txt)) {
            txt = comboBoxEditor.getText().trim();
            enabled = FieldsDialogLogical.isCorrectType(txt);
        }
        addButton.setEnabled(enabled);
        updateButton.setEnabled(enabled && listPanel.isOneRowSelected());
    }

    public void valueChanged(ListSelectionEvent e) {
        PList list = (PList) e.getSource();
        // With no single selection the form is reset: texts emptied, the first access choice
        // selected and every modifier box cleared.
        if (!listPanel.isOneRowSelected()) {
            updateButton.setEnabled(false);
            nameField.setText("");
            comboBoxEditor.setText("");
            paramsArea.setText("");
            exceptionsArea.setText("");
            accessComboBox.setSelectedItemIndex(0);
            finalCB.setSelected(false);
            staticCB.setSelected(false);
            abstractCB.setSelected(false);
            nativeCB.setSelected(false);
            synchronizedCB.setSelected(false);
        } else {
            // The prototype is split into tokens: 0 is the name with parameters, 1 the modifiers,
            // 2 the return type and 3 the exceptions. For "foo(int a)" the name becomes "foo" and
            // the parameters "int a", by cutting at the first "(" and dropping the last character.
            Vector tokens = theDescription.getTokensForPrototype(list.getSelectedValue().toString(), true);
            String str = tokens.elementAt(0).toString();
            nameField.setText(str.substring(0, str.indexOf("(")));
            paramsArea.setText(str.substring(str.indexOf("(") + 1, str.length() - 1));
            str = tokens.elementAt(1).toString();
            // Modifiers are found by substring search; access is taken in the order public,
            // protected, private, with "default" when none matches.
            staticCB.setSelected(str.indexOf("static") != -1);
            finalCB.setSelected(str.indexOf("final") != -1);
            abstractCB.setSelected(str.indexOf("abstract") != -1);
            nativeCB.setSelected(str.indexOf("native") != -1);
            synchronizedCB.setSelected(str.indexOf("synchronized") != -1);
            if (str.indexOf("public") != -1)
                accessComboBox.setEditorValue("public");
            else
                if (str.indexOf("protected") != -1)
                    accessComboBox.setEditorValue("protected");
                else
                    if (str.indexOf("private") != -1)
                        accessComboBox.setEditorValue("private");
                    else
                        accessComboBox.setEditorValue("default");
            typeComboBox.setEditorValue(tokens.elementAt(2).toString());
            exceptionsArea.setText(tokens.elementAt(3).toString());
        }
    }

    /**
     * Called by the list panel when an element is deleted; the element is only logged here and is
     * handled on OK.
     */
    public void elementRemoved(Object el) {
        removedMethods.addElement(el);
    }

    // if already implemented methods were removed, then the
    // methods list has changed and it is worth to clear the ImplementationBrowserDialog
    private void updateImplementedState() {
        boolean b = false;
        for (int i = 0; i < removedMethods.size(); i++) {
            MethodDescription md = (MethodDescription) removedMethods.elementAt(i);
            // Only methods that are not new get their implemented flag cleared, and one such
            // method is enough to clear the implementation browser.
            if (!md.isNewMethod()) {
                md.setImplemented(false);
                b = true;
            }
        }
        if (b) {
            ImplementationBrowserDialogLogical ib = ImplementationBrowserDialogLogical.getInstance(null);
            ib.cleanInfo();
        }
    }

    /**
     * Creates the dialog on the first call with the given frame; later calls return that same
     * instance and ignore the argument.
     */
    public static MethodsDialogLogical getInstance(PFrame frame) {
        if (instance == null)
            instance = new MethodsDialogLogical(frame);
        return instance;
    }
}

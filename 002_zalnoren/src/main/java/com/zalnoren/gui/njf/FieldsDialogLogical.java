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
import com.zalnoren.util.string.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

/**
 * Extension of <code>FieldsDialog</code>, to provide additional actions performing. Each field is
 * kept as the prototype string "name : modifiers : type : initial value" that ClassDescription
 * generates from; line breaks of the initial value are stored as ClassDescription.sep.
 */
public class FieldsDialogLogical extends FieldsDialog {
    /** The primitive types offered at the top of the type combo box. */
    public static final String[] PRIMITIVE_TYPES = {"boolean", "byte", "char", "short", "int",
            "long", "float", "double"};

    // the only instance of a such type, to use
    private static FieldsDialogLogical instance = null;

    // is FieldsDialog cancelled by the client
    private boolean cancelled;

    // the description, with whom the GUI is working
    private ClassDescription theDescription;

    public FieldsDialogLogical(PFrame pf) {
        super(pf);
    }

    /**
     * Loads the description into the dialog. Its class loader must be a DynamicClassLoader or the
     * cast throws.
     */
    public void setClassDescription(ClassDescription aDescription) {
        theDescription = aDescription;
        CClassComboBox.setClassLoader((DynamicClassLoader) aDescription.getClassLoader());
        typeComboBox.updateCombo();
        TreeModel model = comboBoxTree.getModel();
        TreeNode root = model.getRoot();
        root.setNodeData("");
        // Inserted from the last down at index 0, so the primitives stay in array order on top.
        for (int i = PRIMITIVE_TYPES.length - 1; i >= 0; i--) {
            model.insertNodeInto(new ClassNode(PRIMITIVE_TYPES[i]), root, 0);
        }
        // A clone, so editing the list leaves the description's own vector untouched until OK.
        listPanel.model.setListData((Vector) theDescription.getFields().clone());
        fieldsPositionCB.setSelected(theDescription.getPlaceFieldsAfterMethods());
    }

    /**
     * A type is a primitive, void, or a class name with optional package, each but void
     * optionally followed by pairs of brackets: "int", "java.util.Vector[][]" and "Map$Entry" are
     * correct, "int[", "a..B", "final" and "" are not.
     */
    public static boolean isCorrectType(String type) {
        String t = type.trim();
        if (t.equals("void")) return true;
        while (t.endsWith("]")) {
            t = t.substring(0, t.length() - 1).trim();
            if (!t.endsWith("[")) return false;
            t = t.substring(0, t.length() - 1).trim();
        }
        for (int i = 0; i < PRIMITIVE_TYPES.length; i++) {
            if (PRIMITIVE_TYPES[i].equals(t)) return true;
        }
        return StringManager.isCorrectPackage(t);
    }

    /**
     * Changes are applied before cleanInfo, which empties the list they are read from.
     */
    private void adjustVisibleStatus(boolean cancelled) {
        this.cancelled = cancelled;
        // if not cancelled performed, make changes
        if (!cancelled) {
            theDescription.setFields(listPanel.getElements());
            theDescription.setPlaceFieldsAfterMethods(fieldsPositionCB.isSelected());
        }
        cleanInfo();
        setVisible(false);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cleanInfo() {
        listPanel.removeAllElements();
    }

    protected void performEscapeAction(KeyEvent ke) {
        adjustVisibleStatus(true);
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == addButton)
            listPanel.addElement(getField(), true);
        else
            if (source == updateButton)
                listPanel.updateSelectedElement(getField());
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
     * Builds the prototype from the form. Modifiers go in the order access, static, final,
     * transient, volatile, and "default" access adds nothing: "n : private static : int : 0".
     */
    private String getField() {
        StringBuffer sb = new StringBuffer();
        String str = accessComboBox.getEditorValue().toString();
        if (!str.equals("default")) sb.append(str).append(' ');
        if (staticCB.isSelected()) sb.append(STATIC).append(' ');
        if (finalCB.isSelected()) sb.append(FINAL).append(' ');
        if (transientCB.isSelected()) sb.append(TRANSIENT).append(' ');
        if (volatileCB.isSelected()) sb.append(VOLATILE).append(' ');
        String modifiers = sb.toString().trim();
        sb.setLength(0);
        sb.append(nameField.getText().trim()).append(" : ").append(modifiers).append(" : ")
                .append(comboBoxEditor.getText().trim()).append(" : ");
        ClassDescription.replace(initialValueArea.getText().trim(), "\n", ClassDescription.sep, sb);
        return sb.toString();
    }

    /**
     * A field cannot be both final and volatile: each of the two is disabled while the other is
     * selected.
     */
    public void stateChanged(ChangeEvent ce) {
        volatileCB.setEnabled(!finalCB.isSelected());
        finalCB.setEnabled(!volatileCB.isSelected());
    }

    /**
     * Add needs a valid identifier as the name and a valid type other than void. Update also
     * needs exactly one selected row.
     */
    public void textValueChanged(TextEvent te) {
        boolean enabled = false;
        String txt = nameField.getText().trim();
        if (!txt.equals("") && StringManager.isCorrectIdentifier(txt)) {
            txt = comboBoxEditor.getText().trim();
            enabled = !txt.equals("void") && isCorrectType(txt);
        }
        addButton.setEnabled(enabled);
        updateButton.setEnabled(enabled && listPanel.isOneRowSelected());
    }

    public void valueChanged(ListSelectionEvent e) {
        PList list = (PList) e.getSource();
        if (!listPanel.isOneRowSelected()) {
            updateButton.setEnabled(false);
            nameField.setText("");
            comboBoxEditor.setText("");
            initialValueArea.setText("");
            accessComboBox.setSelectedItemIndex(0);
            finalCB.setSelected(false);
            staticCB.setSelected(false);
            volatileCB.setSelected(false);
            transientCB.setSelected(false);
        } else {
            // Token 0 is the name, 1 the modifiers, 2 the type and 3 the initial value.
            Vector tokens = theDescription.getTokensForPrototype(list.getSelectedValue().toString(), false);
            nameField.setText(tokens.elementAt(0).toString());
            String str = tokens.elementAt(1).toString();
            staticCB.setSelected(str.indexOf(STATIC) != -1);
            finalCB.setSelected(str.indexOf(FINAL) != -1);
            volatileCB.setSelected(str.indexOf(VOLATILE) != -1);
            transientCB.setSelected(str.indexOf(TRANSIENT) != -1);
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
            initialValueArea.setText(tokens.elementAt(3).toString());
        }
    }

    /**
     * Lazily created single instance. The frame is used only by the first call, and later
     * arguments are ignored.
     */
    public static FieldsDialogLogical getInstance(PFrame frame) {
        if (instance == null)
            instance = new FieldsDialogLogical(frame);
        return instance;
    }
}

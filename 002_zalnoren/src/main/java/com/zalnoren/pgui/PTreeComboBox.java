package com.zalnoren.pgui;

import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboBoxTree;

/**
 * A PTreeComboBox component is a combination of a button or editable field and a drop-down tree.
 * Contains a drop-down element whose type is <code>ComboBoxTree</code> object. Extends
 * <code>PComboBox</code>, reuses most of the existing functionality. In addition, uses
 * <code>ComboboxModel</code> to fill the tree with objects. The model should be associated with
 * the tree. The object user needs to set this model.</p>
 *
 * @see com.zalnoren.pgui.event.RollDownListener
 * @see com.zalnoren.pgui.combobox.ComboBoxEditor
 * @see com.zalnoren.pgui.combobox.ComboBoxModel
 * @see com.zalnoren.pgui.combobox.ComboBoxTree
 * @see com.zalnoren.pgui.PComboBox
 */
public class PTreeComboBox extends PComboBox {
    /**
     * Tree, which elements can be selected in the edit field.
     */
    protected ComboBoxTree tree;

    /**
     * Property name fired by setTree, carrying the old and new tree.
     */
    public final static String COMBO_BOX_TREE_CHANGE = "tree";

    /**
     * Creates PTreeComboBox object with no parameters.
     */
    public PTreeComboBox() {
        this(null, null, null);
    }

    /**
     * Creates PTreeComboBox object.
     * @param tree the tree to be set
     */
    public PTreeComboBox(final ComboBoxTree tree) {
       this(null, tree, null);
    }

    /**
     * Constructs a PTreeComboBox with a specified list model.
     * @param editor the editor for this PTreeComboBox
     * @param tree the tree for this PTreeComboBox
     * @param model the data model for this combo box
     */
    public PTreeComboBox(final ComboBoxEditor editor, final ComboBoxTree tree,
            final ComboBoxModel model) {
        // The tree also goes to the superclass as the drop-down element.
        super(editor, tree, model);
        if (tree != null) {
            // A supplied tree is assigned directly, so construction fires no tree change event.
            this.tree = tree;
        } else {
            // When no tree is given, one bound to this combo box is created and installed through
            // setTree, which makes it the roll-down element and fires the event.
            this.setTree(new ComboBoxTree(this));
        }
    }

    /**
     * Returns the current tree.
     * @return the current tree
     */
    public ComboBoxTree getTree() {
        return tree;
    }

    /**
     * Sets the new tree.
     * @param newTree the new tree to be set
     */
    public void setTree(final ComboBoxTree newTree) {
        // Setting the same instance is a no-op and fires no event.
        if (tree == newTree) {
            return;
        }

        final ComboBoxTree oldTree = tree;

        tree = newTree;

        // The new tree replaces the current roll-down element before listeners are notified.
        setRollDownElement(tree);

        firePropertyChange(COMBO_BOX_TREE_CHANGE, oldTree, newTree);
    }
}

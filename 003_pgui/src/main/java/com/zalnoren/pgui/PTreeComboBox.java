package com.zalnoren.pgui;

import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboBoxTree;

/**
 *  A combo box whose roll-down element is a tree. The tree can be
 *  communicated with through a <code>ComboBoxTree</code> Object.
 */
public class PTreeComboBox extends PComboBox {

  /**  Local variable that keeps the tree in the combo box */
  protected ComboBoxTree tree;
  
  /** The property change descriptor for a tree. */
  public static final String COMBO_BOX_TREE_CHANGE = "tree"; 

  /** 
   *  Creates a <code>PTreeComboBox</code> with no editor or model
   *  specified and a new <code>ComboBoxTree</code>.
   */
  public PTreeComboBox() {
    this(null, null, null);
  }

  /**
   *  Creates a <code>PTreeComboBox</code> with the specified editor,
   *  tree and model. If no tree is given, a new <code>ComboBoxTree</code>
   *  is created and set.
   *
   *  @param ce - ComboBoxEditor
   *  @param tree - a Combo box tree that is part of the combo box
   *  @param dpcbm - ComboBoxModel
   */
  public PTreeComboBox(ComboBoxEditor ce, ComboBoxTree tree, ComboBoxModel dpcbm) {
    super(ce, tree, dpcbm);
    // The given tree was already passed to the superclass constructor. It is stored without
    // setTree, so no "tree" property change fires.
    if(tree != null) {
      this.tree = tree;
    } else {
      // Without a tree, a new one bound to this combo box is installed through setTree. That fires
      // a change from null.
      setTree(new ComboBoxTree(this));
    }
  }

  /** 
   *  Creates a <code>PTreeComboBox</code> which uses a specified <code>ComboBoxTree</code>.
   *
   *  @param tree - a Combo box tree that is part of the combo box
   */
  public PTreeComboBox(ComboBoxTree tree) {
    this(null, tree, null);
  }
  
  /** @return The <code>ComboBoxTree</code> that is a part of
   *          the combo box itself. */ 
  public ComboBoxTree getTree() {
    return tree;
  }
  
  /** Sets the <code>ComboBoxTree</code> that shall be a part of
   * the combo box itself. 
   * @param aTree The tree to be set in the combo.
   */ 
  public void setTree(ComboBoxTree aTree) {
    // Setting the same instance again does nothing: no roll-down change and no event.
    if(this.tree == aTree) {
      return;
    } 
    
    ComboBoxTree oldTree = this.tree;
    this.tree = aTree;
    // The roll-down element is replaced before the event fires, so listeners already see the new
    // tree in place.
    setRollDownElement(aTree);
    firePropertyChange(COMBO_BOX_TREE_CHANGE, oldTree, aTree);
  }

}

package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.EventObject;

/**
 * Editor for combobox in FileChooser
 */
public class FileViewBoxEditor extends PButton
    implements ComboBoxEditor, ListCellRenderer, LookAndFeelListener {
  protected PFileChooser fc;
  protected PButton listButton;

  /**
   * Constructor
   * @param fc PFileChooser
   */
  public FileViewBoxEditor(PFileChooser fc) {
    this.fc = fc;
    // The button does not request focus when clicked.
    setRequestFocusEnabled(false);
    // Clicks reach the chooser as actions with the command "COMBO_CMD".
    setActionCommand("COMBO_CMD");
    setPreferredSize(new Dimension(28, 23));
    addActionListener(fc);
    initListButton();
    UIManager.addLookAndFeelListener(this);
    // The tooltip appears just below the button, at its preferred height.
    setToolTipLocation(new Point(0, getPreferredSize().height));
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @param l CellEditorListener
   */
  public void addCellEditorListener(CellEditorListener l) {
  }

  /**
   * Ignore this operation.
   */
  public void cancelCellEditing() {
  }

  /**
   * Returns the editing component
   * @return a Component value
   */
  public Component getEditor() {
    return this;
  }

  /**
   * Get the corresponding renderer
   * @param list PList
   * @param value Object
   * @param index int
   * @param isSelected boolean
   * @param cellHasFocus boolean
   * @return Component
   */
  public Component getListCellRendererComponent(PList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    setOpaque(false);

    // One shared listButton serves every row. A value that is not an ObjectIcon gets the button
    // back with the previous row's text and icon.
    if (value instanceof ObjectIcon) {
      listButton.setText(value.toString());
      listButton.setIcon(((ObjectIcon) value).getIcon());

      if (isSelected) {
        // A selected row gets a button border; other rows get an empty one-pixel border.
        listButton.setBorder(new BorderFactory.ButtonBorder(1));
      } else {
        listButton.setBorder(new EmptyBorder(1, 1, 1, 1));
      }
    }

    return listButton;
  }

  /**
   * Returns this editor as its value
   * @return an Object value
   */
  public Object getValue() {
    // The editor itself is its value; the chosen icon is only shown, not stored.
    return this;
  }

  private void initListButton() {
    listButton = new PButton();
    listButton.setHorizontalTextPosition(CENTER);
    listButton.setVerticalTextPosition(3);
    listButton.setTextIconGap(0);
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @param anEvent EventObject
   * @return boolean
   */
  public boolean isCellEditable(EventObject anEvent) {
    // Never editable, so no editing starts through this editor.
    return false;
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @return boolean
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @return boolean
   */
  public boolean isMultilineEnabled() {
    return false;
  }

  /**
   * Updates the UI of components without a peer when the look and feel
   * changes.
   * @param evt LookAndFeelEvent
   */
  public void lookAndFeelChanged(LookAndFeelEvent evt) {

    // Only components without a peer are refreshed here. listButton is never added as a child in
    // this class, so it is handled on its own.
    if ((listButton != null) && (!listButton.isDisplayable())) {
      PGUIUtilities.updateComponentTreeUI(listButton);
    }

    if (!isDisplayable()) {
      PGUIUtilities.updateComponentTreeUI(this);
    }
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @param l CellEditorListener
   */
  public void removeCellEditorListener(CellEditorListener l) {
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @param b boolean
   */
  public void setEditable(boolean b) {
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @param arg boolean
   */
  public void setMultilineEnabled(boolean arg) {
  }

  /**
   * Sets the default value in the provided ObjectIcon form.
   * @param icon the appropriate Icon according to the selected value
   */
  public void setValue(Object icon) {

    // Only the icon is shown. A value that is not an ObjectIcon keeps the previous icon, and the
    // text is always cleared.
    if (icon instanceof ObjectIcon) {
      setIcon(((ObjectIcon) icon).getIcon());
    }

    setText("");
  }

  /**
   * Unnecessary method for this container. Added for CellEditor
   * interface implementation.
   * @param anEvent EventObject
   * @return boolean
   */
  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   */
  public void startCellEditing() {
  }

  /**
   * Unnecessary method for this container. Added for ComboBoxEditor
   * interface implementation.
   * @return boolean
   */
  public boolean stopCellEditing() {
    return true;
  }
}

package com.zalnoren.pgui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 *  A two-state button -- "off" or "on".
 */
public class PToggleButton extends AbstractButton {

  /**  Zero-arg constructor */
  public PToggleButton() {
    this(null, null, false);
  }

  /**
   *  Creates an initially unselected toggle button 
   *  with the specified image but no text.
   *
   *  @param  icon  Image to display on the toggle button.
   */
  public PToggleButton(Icon icon) {
    this(null, icon, false);
  }
      
  /**
   *  Creates a toggle button with the specified image
   *  and selection state, but no text.
   *
   *  @param  icon      Image to display on the toggle button.
   *  @param  selected  <code>true</code> to set the selected
   *                    state of the toggle button.
   */
  public PToggleButton(Icon icon, boolean selected) {
    this(null, icon, selected);
  }

  /**
   *  Creates an initially unselected toggle button
   *  with the specified text.
   *
   *  @param  label  Label to use on the toggle button
   */
  public PToggleButton(String label) {
    this(label, null, false);
  }

  /**
   *  Creates a toggle button with the specified text
   *  and image, and that is initially not selected.
   *
   *  @param  label  Label to use on the toggle button
   *  @param  icon   Image to display on the toggle button.
   */
  public PToggleButton(String label, Icon icon) {
    this(label, icon, false);
  }

  /**
   *  Creates a toggle button with the specified text, image and state.
   *
   *  @param  label     Label to use on the toggle button.
   *  @param  icon      Image to display on the toggle button.
   *  @param  selected  <code>true</code> to set the selected
   *                    state of the toggle button.
   *
   */
  public PToggleButton(String label, Icon icon, boolean selected) {
    // Create the model
    setModel(new ToggleButtonModel());

    // Set the model's state
    model.setSelected(selected);

    // Initialize
    init(label, icon);

    // Set the UI
    updateUI();
  }  
  
  /**
   *  Creates a toggle button with the specified text and
   *  selection state. 
   *
   *  @param  label     Label to use on the toggle button.
   *  @param  selected  <code>true</code> to set the selected
   *                    state of the toggle button.
   */
  public PToggleButton(String label, boolean selected) {
    this(label, null, selected);
  }

  /**
   *  @return  A string which should be used as the key in the
   *           user interface UIManager table to find the UIDelegate
   *           for this component.
   */
  public String getUIKey() {
    return uiKey;
  }
  
  
  /**
   *  Custom serialization to install UIDelegate if needed.
   *
   *  @param  out  Stream to serialize to
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    /*
     * Call the defaultWriteObject method to write the 
     * serializable fields and objects of this class to 
     * ObjectOutputstream.
     */
    out.defaultWriteObject();
    
    /*
     * Reinstall the UI delegate if this component uses the default UI key.
     */
    if (ui != null && getUIKey().equals(uiKey)) {
      // getUIKey() returns uiKey in this class, so the key check fails only when a subclass
      // overrides getUIKey(). The delegate is installed again after the fields have been written.
      ui.installUI(this);
    }
  }

  /**
   * Two-state button model.  <code>ToggleButtonModel</code>
   * extends <code>ButtonModelImpl</code> by overriding the <code>setPressed</code>
   * and <code>setSelected</code>methods.
   */
  public static class ToggleButtonModel extends ButtonModelImpl {

    /**
     *  Indicates if the button is selected.
     *
     *  @return  <code>true</code> if the button is selected, otherwise <code>false</code>. 
     */
    public boolean isSelected() {
      // A model that belongs to a group takes its selection from the group, and the local
      // isSelected field is not read.
      if (group != null)
        return group.isSelected(this);
      else
        return isSelected;
    }

    /**
     *  Indicates if the button has been <code>pressed</code>, 
     *  toggles the selection state and fires an action event,
     *  if the button has been released while armed.
     * 
     *  @param  isPressed  <code>true</code> to set the button state
     *                     to pressed; <code>false</code> to set the button
     *                     state to not pressed.
     */
    public void setPressed(boolean isPressed) {
      // A disabled model ignores presses. A call that repeats the current pressed state returns
      // without firing any event.
      if (!super.isEnabled() || isPressed() == isPressed) {
        return;
      }

      boolean requestAction = false;
      // Only a release while armed toggles the selection. A press, or a release after the pointer
      // disarmed the model, changes just the pressed flag.
      if(isArmed() && !isPressed) {
        requestAction = true;
        boolean currentState = isSelected();
        setSelected(!currentState);        
        // setSelected may leave the state as it was, for example when the group already reports
        // this model as selected. In that case no action event is fired.
        if(currentState == isSelected()) {
          requestAction = false;
        }
      }

      /* Update the button state */
      this.isPressed = isPressed;

      // Listeners get the state change with isPressed already updated, and they get it before any
      // action event.
      super.fireStateChanged();

      if (requestAction) {
        super.fireActionPerformed(
            new ActionEvent(
                this,
                ActionEvent.ACTION_PERFORMED,
                super.getActionCommand()));
      }
    }

    /**
     *  Sets the selection state of the toggle button.
     *
     *  @param  isSelected  <code>true</code> to set the button state to selected;
     *                      <code>false</code> to set the button state to not selected.
     */
    public void setSelected(boolean isSelected) {
      // If the group already reports this model as selected, the call returns with no events. So
      // this method cannot deselect a grouped model. In every other case the group is told first
      // and then the local field is set.
      if (group != null) {
        // use the group model instead
        if (group.isSelected(this)== true)
          return;
        else
          group.setSelected(this, isSelected);
      }
      this.isSelected = isSelected;
      super.fireStateChanged();
      // The item event uses isSelected(), which asks the group when there is one. It therefore
      // reports the group's view, not simply the argument.
      super.fireItemStateChanged(
          new ItemEvent(
            this,
            ItemEvent.ITEM_STATE_CHANGED,
            this,
            isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }
  }
  
  /** A suffix used to construct the name of the look and feel 
   * class used to render this component. */  
  private static final String uiKey = "ToggleButtonUI";

}

package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.EventListenerList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

/**
 * Holds the button state flags and notifies listeners. Listeners are stored as class/listener
 * pairs and fire change, item and action events.
 */
public class ButtonModelImpl
  implements ButtonModel, Serializable {

  //State boolean variables
  protected boolean isArmed = false;
  protected boolean isSelected = false;
  protected boolean isPressed = false;
  protected boolean isEnabled = false;
  protected boolean isShadowed = false;
  protected boolean isRollover = false;
  //Action command of the ButtonModel.
  protected String actionCommand = null;
  //Possible shortcut key
  protected int mnemonic = 0;
  //ButtonGroup
  protected ButtonGroup group = null;
  //Registered listeners, stored as class/listener pairs.
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * Created on the first change notification that has a listener, then reused. Being transient, it
   * is null after deserialization and is rebuilt on the next notification.
   */
  protected transient ChangeEvent changeEvent = null;
  //The button
  protected AbstractButton owner = null;
  
  /**
   * Each class is cached on first use and doubles as the key that pairs a listener with its kind.
   * Add, remove and fire must use the same Class object.
   */
  static Class actionListenerClass;
  
  static Class changeListenerClass;
  
  static Class itemListenerClass;
  
  
  public ButtonModelImpl() {
    // isEnabled starts false, so this call flips it to true and fires a change while no listener
    // is registered yet.
    setEnabled(true);
  }//end of ButtonModelImpl()
  

  public void addActionListener(ActionListener l) {
    listenerList.add(actionListenerClass != null ? actionListenerClass : 
      (actionListenerClass = classForName("java.awt.event.ActionListener")), l);
  }//end of addActionListener(ActionListener)
  

  public void addChangeListener(ChangeListener l) {
    listenerList.add(changeListenerClass != null ? changeListenerClass : 
      (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")), l);
  }//end of addChangeListener(ChangeListener)
  

  public void addItemListener(ItemListener l) {
    listenerList.add(itemListenerClass != null ? itemListenerClass :
      (itemListenerClass = classForName("java.awt.event.ItemListener")), l);
  }//end of addItemListener(ItemListener)
  
  
  //Loads the listener class by name; a missing class becomes a NoClassDefFoundError.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }//end of classForName(String)

  
  protected void fireActionPerformed(ActionEvent event) {
    Object[] listeners = listenerList.getListenerList();
    // Walks the pairs from last to first: even slots hold the class, odd slots the listener. With
    // three pairs (length 6), i runs 4, 2, 0. The listener added last is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The identity compare with the cached class picks out action listeners only.
      if (listeners[i] == (actionListenerClass != null ? actionListenerClass : (actionListenerClass = classForName("java.awt.event.ActionListener")))) {
        ((ActionListener) listeners[i + 1]).actionPerformed(event);
      }//end if
    }//end for
  }//end of fireActionPerformed(ActionEvent)
  

  protected void fireItemStateChanged(ItemEvent event) {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (itemListenerClass != null ? itemListenerClass : (itemListenerClass = classForName("java.awt.event.ItemListener")))) {
        ((ItemListener) listeners[i + 1]).itemStateChanged(event);
      }//end if
    }//end for
  }//end of fireItemStateChanged(ItemEvent)
  

  protected void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (changeListenerClass != null ? changeListenerClass : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")))) {
        // Built only once a change listener is actually found.
        if (changeEvent == null) {
            changeEvent = new ChangeEvent(this);
        }//end if
        ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
      }//end if
    }//end for
  }//end of fireStateChanged()
  

  public String getActionCommand() {
    return actionCommand;
  }//end of getActionCommand()
  

  public ButtonGroup getGroup() {
    return group;
  }//end of getGroup()
  

  public int getMnemonic() {
    return mnemonic;
  }//end of getMnemonic()
  

  public AbstractButton getOwner() {
    return owner;
  }//end of getOwner()
  

  /**
   * Always null, whatever the selection state.
   */
  public Object[] getSelectedObjects() {
    return null;
  }//end of getSelectedObjects()
  

  public boolean isArmed() {
    return isArmed;
  }//end of isArmed()
  

  public boolean isEnabled() {
    return isEnabled;
  }//end of isEnabled()
  

  public boolean isPressed() {
    return isPressed;
  }//end of isPressed()
  

  public boolean isRollover() {
    return isRollover;
  }//end of isRollover()
  

  public boolean isSelected() {
    return isSelected;
  }//end of isSelected()
  

  public boolean isShadowed() {
    return isShadowed;
  }//end of isShadowed()
  
  
  public void removeActionListener(ActionListener l) {
    listenerList.remove(actionListenerClass != null ? actionListenerClass : (actionListenerClass = classForName("java.awt.event.ActionListener")), l);
  }//end of removeActionListener(ActionListener)
  

  public void removeChangeListener(ChangeListener l) {
    listenerList.remove(changeListenerClass != null ? changeListenerClass : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")), l);
  }//end of removeChangeListener(ChangeListener)
  

  public void removeItemListener(ItemListener l) {
    listenerList.remove(itemListenerClass != null ? itemListenerClass : (itemListenerClass = classForName("java.awt.event.ItemListener")), l);
  }//end of removeItemListener(ItemListener)
  

  public void setActionCommand(String s) {
    actionCommand = s;
  }//end of setActionCommand(String)
  

  public void setArmed(boolean b) {
    // Ignored while disabled or when the value is unchanged, so repeated calls fire nothing.
    if (isArmed() != b && isEnabled()) {
      isArmed = b;
      fireStateChanged();
    }//end if
  }//end of setArmed(boolean)
  

  public void setEnabled(boolean b) {
    // Enabling is not gated on the current enabled state, unlike armed, pressed and rollover.
    if(isEnabled() == b) {
      return;
    }//end if
    //else
    isEnabled = b;
    fireStateChanged();
  }//end of setEnabled(boolean)
  

  public void setGroup(ButtonGroup group) {
    this.group = group;
  }//end of setGroup(ButtonGroup)
  

  /**
   * Fires a change even when the mnemonic value is the same.
   */
  public void setMnemonic(int mnemonic) {
    this.mnemonic = mnemonic;
    fireStateChanged();
  }//end of setMnemonic(int)
  

  public void setOwner(AbstractButton owner) {
    this.owner = owner;
  }//end of setOwner(AbstractButton)
  

  public void setPressed(boolean b) {
    if ((isPressed() != b) && isEnabled()) {
      isPressed = b;
      fireStateChanged();

      // The change event goes out first. An action fires only on release (pressed becoming false)
      // while still armed, so a release after disarming produces no action.
      if (!isPressed() && isArmed()) {
          fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
              getActionCommand()));
      }//end if
    }//end if
  }//end of setPressed(boolean)
  

  public void setRollover(boolean b) {
    if ((isRollover() != b) && isEnabled()) {
      isRollover = b;
      fireStateChanged();
    }//end if
  }//end of setRollover(boolean)
  

  public void setSelected(boolean b) {
    // Selection is not gated on isEnabled. The change event precedes the item event.
    if (isSelected() == b) {
      return;
    }//end if
    //else
    isSelected = b;
    fireStateChanged();
    // The model is both the event source and the item.
    fireItemStateChanged(
      new ItemEvent(
        this, ItemEvent.ITEM_STATE_CHANGED, this,
        b ? ItemEvent.SELECTED : ItemEvent.DESELECTED
      )
    );
  }//end of setSelected(boolean)
  

  public void setShadowed(boolean b) {
    if (isShadowed() == b) {
      return;
    }//end if
    //else
    isShadowed = b;
    fireStateChanged();
  }//end of setShadowed(boolean)
  

}//end of ButtonModelImpl class

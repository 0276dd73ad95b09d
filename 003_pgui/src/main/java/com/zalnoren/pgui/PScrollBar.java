/*
 * Implements an AWT Adjustable scroll bar whose value, extent, minimum and maximum live in a
 * BoundaryModel, while orientation and the unit and block increments are kept as fields. Most
 * setters read the old value, write the field or the model, then fire a property change with the
 * old and new values. A ModelListener registered on the model turns each model change event into
 * an AdjustmentEvent for the AdjustmentListeners held in listenerList. The UI delegate comes from
 * UIManager in the constructor and again on each updateUI call.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PScrollBar extends PComponent implements Adjustable {

  ////////////////////////////////////////
  // Constants
  ////////////////////////////////////////
  public static final String ORIENTATION = "orientation";
  public static final String MODEL = "model";
  public static final String UNIT_INCREMENT = "unitIncrement";
  public static final String BLOCK_INCREMENT = "blockIncrement";
  public static final String MAXIMUM = "maximum";
  public static final String MINIMUM = "minimum";
  public static final String VALUE = "value";
  public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";
  public static final String VISIBLE_AMOUNT = "visibleAmount";
  private static final String uiKey = "ScrollBarUI";

  ////////////////////////////////////////
  // Variables
  ////////////////////////////////////////
  protected BoundaryModel model;
  protected int orientation;
  protected int unitIncrement;
  protected int blockIncrement;
  /**
   * Cached listener-type key, loaded on first use by add, remove or fire and then reused.
   */
  static Class adjustmentListenerClass;
  /**
   * One shared instance, so setModel can detach exactly this listener from the old model and
   * attach it to the new one.
   */
  private ChangeListener fwdAdjustmentEvents = new ModelListener();

  ////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////
  public PScrollBar() {
    this(Adjustable.VERTICAL);
  }

  public PScrollBar(int orientation) {
    // Defaults are value 0, extent 10, minimum 0 and maximum 100.
    this(orientation, 0, 10, 0, 100);
  }

  public PScrollBar(int orientation, int value, int extent, int min, int max) {
    // Validated before any field is set, so a bad orientation throws IllegalArgumentException and
    // no model is built.
    checkOrientation(orientation);
    unitIncrement = 6;
    // The block increment follows the extent, or is 1 when the extent is zero; the default
    // constructor therefore gets 10.
    blockIncrement = extent == 0 ? 1 : extent;
    this.orientation = orientation;
    model = new BoundaryModelImpl(value, extent, min, max);
    model.addChangeListener(fwdAdjustmentEvents);
    // Runs last so the UI delegate finds the model and orientation already set.
    updateUI();
  }
  
  ////////////////////////////////////////
  // Methods
  ////////////////////////////////////////
  public void addAdjustmentListener(AdjustmentListener listener) {
    listenerList.add(adjustmentListenerClass != null
                    ? adjustmentListenerClass
                    : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")),
                    listener);
  }
  
  public int getBlockIncrement() {
    return blockIncrement;
  }
  
  /**
   * The argument is not read; the same block increment is returned for either direction.
   */
  public int getBlockIncrement(int i) {
    return blockIncrement;
  }
  
  public int getMaximum() {
    return model.getMax();
  }
  
  public int getMinimum() {
    return model.getMin();
  }
  
  public BoundaryModel getModel() {
    return model;
  }
  
  public int getOrientation() {
    return orientation;
  }
  
  public String getUIKey() {
    return uiKey;
  }
  
  public int getUnitIncrement() {
    return unitIncrement;
  }
  
  /**
   * As with the block increment, the direction argument is not read.
   */
  public int getUnitIncrement(int i) {
    return unitIncrement;
  }
  
  public int getValue() {
    return model.getValue();
  }
  
  public boolean getValueIsAdjusting() {
    return model.isAdjusting();
  }
  
  public int getVisibleAmount() {
    return model.getExtent();
  }
  
  public void removeAdjustmentListener(AdjustmentListener listener) {
    listenerList.remove(adjustmentListenerClass != null
                       ? adjustmentListenerClass
                       : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")),
                       listener);
  }
  
  public void setBlockIncrement(int block) {
    int oldValue = blockIncrement;
    blockIncrement = block;
    firePropertyChange(BLOCK_INCREMENT, oldValue, blockIncrement);
  }
  
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    // Enabling or disabling is passed on to each direct child component.
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length ; i++)
      comps[i].setEnabled(enable);
  }

  public void setMaximum(int max) {
    // The old value is read before the model changes, so the event carries the previous maximum.
    int oldValue = model.getMax();
    model.setMax(max);
    firePropertyChange(MAXIMUM, oldValue, max);
  }
  
  public void setMinimum(int min) {
    int oldValue = model.getMin();
    model.setMin(min);
    firePropertyChange(MINIMUM, oldValue, min);
  }
  
  public void setModel(BoundaryModel newModel) {
    Object old = null;
    BoundaryModel oldModel = model;
    // Detaching from the old model first stops it from raising adjustment events for this bar
    // afterwards.
    if (model != null) {
      model.removeChangeListener(fwdAdjustmentEvents);
      old = new Integer(model.getValue());
    }
    model = newModel;
    // A null model is accepted, and then no forwarding listener is attached.
    if (model != null)
      model.addChangeListener(fwdAdjustmentEvents);
    firePropertyChange(MODEL, oldModel, model);
  }
  
  public void setOrientation(int orientationParam) {
    // An unchanged orientation returns before validation, firing no event and causing no
    // revalidation.
    if (orientationParam == orientation)
      return;
    checkOrientation(orientationParam);
    int oldValue = orientation;
    orientation = orientationParam;
    firePropertyChange(ORIENTATION, oldValue, orientation);
    // A new layout is requested after the orientation changes.
    revalidate();
  }
  
  public void setUnitIncrement(int increment) {
    int oldIncrement = unitIncrement;
    unitIncrement = increment;
    firePropertyChange(UNIT_INCREMENT, oldIncrement, unitIncrement);
  }
  
  public void setValue(int value) {
    int old = model.getValue();
    model.setValue(value);
    firePropertyChange(VALUE, old, value);
  }
  
  public void setValueIsAdjusting(boolean adjusting) {
    boolean old = model.isAdjusting();
    // Value, extent, minimum and maximum are passed back unchanged, so only the adjusting flag
    // changes.
    model.setRangeProperties(model.getValue(), model.getExtent(),
                             model.getMin(), model.getMax(), adjusting);
    firePropertyChange(VALUE_IS_ADJUSTING, old, adjusting);
  }
  
  public void setValues(int n, int b, int li, int hi) {
    // Keeps the model's current adjusting flag and fires no property change. Any change event the
    // model raises still reaches adjustment listeners through ModelListener.
    model.setRangeProperties(n, b, li, hi, getModel().isAdjusting());
  }
  
  public void setVisibleAmount(int extent) {
    int oldExtent = model.getExtent();
    model.setExtent(extent);
    firePropertyChange(VISIBLE_AMOUNT, oldExtent, extent);
  }
  
  public boolean isOpaque() {
    boolean o = super.isOpaque();
    
    if (o) {
      // Children are scanned under the AWT tree lock so the child list cannot change during the
      // loop.
      synchronized (getTreeLock()) {
        for (int i = 0; i < getComponentCount(); i++) {
          Component cmp = getComponent(i);
          if (cmp instanceof PComponent)
            if (((PComponent)cmp).isOpaque()) {
              o = true;
              break;
            }
        }
      }
    }
    
    return o;
  }
  
  
  public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
  }
  
  private void writeObject(ObjectOutputStream s)
      throws IOException {
    s.defaultWriteObject();
    // After the default fields are written, the UI is installed again only when a delegate exists
    // and getUIKey still returns this class's key.
    if (ui != null && getUIKey().equals(uiKey))
      ui.installUI(this);
  }
  
  protected void fireAdjustmentValueChanged(int id, int type, int value) {
    Object[] listeners = listenerList.getListenerList();
    AdjustmentEvent e = null;
    // The listener array holds type and listener pairs. Stepping back by two from length-2 visits
    // each type entry, newest first; with 4 entries, i is 2 and then 0. The event is built once
    // and shared by all matching listeners.
    for (int i = listeners.length-2; i >= 0; i -= 2) {
      if (listeners[i] == (adjustmentListenerClass != null
                         ? adjustmentListenerClass
                         : (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")))) {
        if (e == null)
          e = new AdjustmentEvent(this, id, type, value);
        ((AdjustmentListener)listeners[i+1]).adjustmentValueChanged(e);
      }
    }
  }

  private void checkOrientation(int orientation) {
    if (orientation != Adjustable.HORIZONTAL && orientation != Adjustable.VERTICAL)
      throw new IllegalArgumentException("Orientation must be: HORIZONTAL/VERTICAL");
  }
  
  // Resolves the listener type used as the key in the listener list.
  static Class loadClass(String name) {
    Class clazz;
    try {
      clazz = Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Rethrown as an unchecked error, so callers need no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }
  
  /**
   * Serializable, so the forwarding listener can be serialized along with the component.
   */
  private class ModelListener implements ChangeListener, Serializable
  {
    public void stateChanged(ChangeEvent e) {
      // Every model change is reported with the ADJUSTMENT_FIRST id and the TRACK type, carrying
      // the value read after the change.
      fireAdjustmentValueChanged(AdjustmentEvent.ADJUSTMENT_FIRST,
                                 AdjustmentEvent.TRACK,
                                 getValue());
    }
  }
}

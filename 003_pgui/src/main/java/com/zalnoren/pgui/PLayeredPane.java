package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Container that adds a third dimension - depth - to componenet positioning.
 * Each component in a PLayeredPane - which is not unlike a deck of cards - has a depth value that
 * determines the following properties:
 *
 *     - Component position in the stacking order - which component is foremost, which is hindermost,
 *       etc. or in other words "x is above/below y".
 *     - Component z-order so that the foremost components are drawn last so they don't get painted
 *       over by hindermost components, if they overlap
 *
 * Tho set a component layerment the following methods may be used:
 * <ul>
 * <li><b>public void add(Component comp, Object layer)</b> - add a component
 *     to the layer specified as Integer</li>
 * <li><b>public void add(Component comp, Object layer, int manualIndex)</b> - add a component
 *     to the layer specified as Integer and an order position in this layer.</li>
 * <li><b>public void setLayer(Component c, int layer, int manualIndex)</b> - manually move a component to another layer</li>
 * <li><b>public void setPosition(Component c, int manualIndex)</b> - manually move a component within a layer.</li>
 * <li><b>public void toBack(Component c)</b> - moves the component to the end of its layer.<br></li>
 * <li><b>public void toFront(Component c)</b> - the same as setPosition 0.</li>
 * </ul>
 *
 * @see PComponent
 */

public class PLayeredPane extends PComponent {
  /**
   * Holds the layers of children that are not PComponents and is created on first use. PComponents
   * keep their own layer.
   */
  private Hashtable layerTable;


  /** Creates a layered pane.*/
  public PLayeredPane() {
    // With no layout manager, children keep the bounds they are given.
    setLayout(null);
    setOptimizedHierarchy(false);
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    // An Integer constraint names the layer; any other constraint keeps the component's current
    // layer.
    int layer = ((constraints instanceof Integer) ? ((Integer)constraints).intValue() : getLayer(comp));
    if (constraints instanceof Integer) {
      setComponentLayer(comp, ((Integer)constraints).intValue());
    }

    synchronized (getTreeLock()){
      // The position inside the layer is turned into a child index.
      super.addImpl(comp, constraints, findPosition(layer, index));
    }

    comp.validate();
    comp.repaint();
  }

  /**
   * Returns the child index for the given position inside the given layer.
   * Children are kept ordered from the highest layer to the lowest.
   */
  protected int findPosition(int targetLayer, int targetIndex) {
    // Relies on the children being sorted by layer, highest first. Example with layers [5, 5, 0,
    // 0, -1]: layer 0 position 1 gives 3, layer 0 position -1 gives 4 (the end of that layer), and
    // layer 3 gives 2.
    int layerIndex = 0;
    for(int i = 0; i < getComponentCount(); i++) {
      int layer = getLayer(getComponent(i));
      if(layer == targetLayer) {
        if(layerIndex == targetIndex)
          return i;
        layerIndex++;
      } else
        if(layer < targetLayer)
          return i;
    }
    return getComponentCount();
  }

  public int getComponentCountInLayer(int targetLayer) {
    int layerIndex = 0;
    // Stops at the first lower layer, relying on the same ordering.
    for(int i = 0; i < getComponentCount(); i++) {
      int layer = getLayer(getComponent(i));
      if(layer == targetLayer)
        layerIndex++;
      else
        if(layer < targetLayer)
          return layerIndex;
    }
    return layerIndex;
  }


  protected int getComponentLayer(Component component) {
    if(component instanceof PComponent) {
      return ((PComponent)component).getLayer();
    }
    if(layerTable == null) {
      return PComponent.DEFAULT_LAYER;
    }
    Integer inte = (Integer)layerTable.get(component);
    return inte != null ? inte.intValue() : PComponent.DEFAULT_LAYER;
  }

  public Component[] getComponentsInLayer(int targetLayer) {
    int layerIndex = 0;
    Component acomponent[] = new Component[getComponentCountInLayer(targetLayer)];
    for(int i = 0; i < getComponentCount(); i++) {
      int layer = getLayer(getComponent(i));
      if(layer == targetLayer){
        acomponent[layerIndex] = getComponent(i);
        layerIndex++;
      } else {
        if (layer < targetLayer) {
          return acomponent;
        }
      }
    }
    return acomponent;
  }

  public int getLayer(Component component) {
    return getComponentLayer(component);
  }

  public int getPosition(Component component) {
    int index;
    if((index = getComponentIndex(component)) == -1)
      return -1;
    int targetLayer = getLayer(component);
    int layerIndex = 0;
    // Counts the same-layer children before the component, so the first child of a layer
    // yields 0.
    for(int i = index - 1; i >= 0; i--)
      if(getLayer(getComponent(i)) == targetLayer)
        layerIndex++;
      else
        return layerIndex;

    return layerIndex;
  }

  public int highestLayer(){
    synchronized (getTreeLock()){
      // Index 0 holds the highest layer and the last index the lowest; an empty pane reports 0.
      return getComponentCount() > 0 ? getLayer(getComponent(0)) : 0;
    }
  }

  public int lowestLayer(){
    synchronized (getTreeLock()){
      int i = getComponentCount();
      return i > 0 ? getLayer(getComponent(i - 1)) : 0;
    }
  }


  public void paint(Graphics g){
    if (isOpaque()) {
      Rectangle r = g.getClipBounds();
      Color currentBg = getBackground();
      // A null background falls back to light gray before the clip is filled.
      if (currentBg == null) {
         currentBg = Color.lightGray;
      }
      g.setColor(currentBg);
      g.fillRect(r.x, r.y, r.width, r.height);
    }
    super.paint(g);
  }

  protected void setComponentLayer(Component component, int layer) {
    if(component instanceof PComponent) {
      ((PComponent)component).setLayer(layer);
    } else {
      if(layerTable == null) {
        layerTable = new Hashtable(2);
      }
      layerTable.put(component, getLayer(layer));
    }
  }

  public void setLayer(Component comp, int layer) {
    setLayer(comp, layer, -1);
  }

  public void setLayer(Component comp, int layer, int position) {
    synchronized (getTreeLock()){
      // A change is applied by removing and re-adding, so addImpl places the child through
      // findPosition. An unchanged child is only repainted.
      if(layer != getLayer(comp) || position != getPosition(comp)) {
        setComponentLayer(comp, layer);
        remove(comp);
        add(comp, null, position);
      } else {
        repaint(comp.getBounds());
      }
    }
  }

  public void setPosition(Component comp, int position) {
    setLayer(comp, getLayer(comp), position);
  }

  public void toBack(Component comp) {
    synchronized (getTreeLock()){
      // The count includes comp itself. Once comp is removed, this index lies past the last child
      // of its layer, so comp goes to the end of that layer.
      setPosition(comp, getComponentCountInLayer(getLayer(comp)));
    }
  }

  public void toFront(Component comp) {
    setPosition(comp, 0);
  }

}

package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Hidden container that lends its graphics to components painted as cells without leaving them
 * visible.
 */
public class CellRendererPane extends PComponent {
  
  private Rectangle clippingRect;
  
  public CellRendererPane() {
    setLayout(null);
    setVisible(false);
    clippingRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
  }//end of CellRendererPane()
  
  
  protected void addImpl(Component comp, Object constraints, int index) {
    // A component already parented here is not added again on each render.
    if (comp.getParent() == this) {
        return;
    }//end if
    super.addImpl(comp, constraints, index);
  }//end of addImpl(Component, Object, int)
  
  
  /**
   * Empty so that rendering through this pane never invalidates its ancestors.
   */
  public void invalidate() {
  }//end of invalidate()
  
  
  public void paint(Graphics g){
  }//end of paint(Graphics)
  
  
  // paints the component into the given area; fills with the container background when there is none
  public void render(Graphics g, Component c, Container p, int x, int y, int w, int h, boolean shouldValidate) {
    // With no component, the area is filled with the container background and the previous color
    // is restored.
    if (c == null) {
      if (p != null) {
        Color color = g.getColor();
        g.setColor(p.getBackground());
        g.fillRect(x, y, w, h);
        g.setColor(color);
      }//if
      return;
    }//if
    
    addImpl(c, null, 0);
    
    this.setBounds(x, y, w, h);
    c.setBounds(0,0,w,h);
    
    if(shouldValidate) {
      c.validate();
    }//end if
    
    boolean wasDoubleBuffered = false;
    PComponent pc = null;
    
    if((c instanceof PComponent)) {
      pc = (PComponent)c;
      wasDoubleBuffered = pc.isDoubleBuffered();
      // Double buffering is switched off while painting straight into g and restored afterwards.
      pc.setDoubleBuffered(false);
    }//end if
    
    // The clip is saved before translating and narrowing it so the caller's clip comes back
    // unchanged.
    Rectangle clipBounds = g.getClipBounds();
    if (clipBounds != null) {
      clippingRect.setBounds(clipBounds);
    }//end if
    g.translate(x,y);
    g.clipRect(0,0,w,h);
    
    c.paint(g);
    
    g.translate(-x,-y);
    g.setClip(clipBounds != null ? clippingRect : null);    
    
    if(pc != null) {
      pc.setDoubleBuffered(wasDoubleBuffered);
      pc = null;
    }//end if
    
    // The component is left at zero size after painting.
    c.setBounds(0,0,0,0);    
  }//end of render(Graphics, Component, Container, int, int, int, int, boolean)
  
  
  public void update(Graphics g){
  }//end of update(Graphics)
  
  
}//end of CellRendererPane class

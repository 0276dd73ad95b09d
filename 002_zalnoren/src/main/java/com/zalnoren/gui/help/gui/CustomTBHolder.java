/*
 * Tool bar holder that shows an optional popup menu when a popup trigger mouse event occurs on it
 * or on any component nested in it. The constructor walks the whole component tree and registers
 * the holder as mouse listener on each component and as container listener on each container.
 * componentAdded and componentRemoved extend or undo that registration as children come and go.
 * Every mouse callback funnels into processAnyMouseEvent.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * This is the tool bar holder used in the help environment
 */
public class CustomTBHolder extends PToolBarHolder implements MouseListener,ContainerListener{

  private PPopupMenu pmenu;
  
    public CustomTBHolder(String name,int orientation){
        super(name, orientation);
        addMouseAndContainerListenerRecursively(this);
    }

    /**
    * This method is used to set the contextual menu for the components 
    * of this tool bar
    * @param pm The popup menu
    */
    public void setPopupMenu(PPopupMenu pm){
        pmenu = pm;           
    }

    /**
    *  Processing the popup trigger
    */  
   protected void processAnyMouseEvent(MouseEvent e) {
    // Does nothing until setPopupMenu has supplied a menu, and a menu already on screen is not
    // shown again.
    if((e.isPopupTrigger()) && pmenu!=null) {
    if(!pmenu.isShowing()) {
        // The event coordinates are relative to the child that fired it, so they are converted
        // into this holder's space before the menu is placed.
        e = PGUIUtilities.convertMouseEvent((Component)e.getSource(), e, this);
        pmenu.show(this, e.getX(), e.getY());
    }
    }
   }

    public void componentAdded(ContainerEvent e) {
        addMouseAndContainerListenerRecursively(e.getChild());
    }

    public void componentRemoved(ContainerEvent e) {
        removeMouseAndContainerListenerRecursively(e.getChild());
    }

    private void addMouseAndContainerListenerRecursively(Component c) {

        // make sure that the component has just one pair of Mouse and Container Listeners
        c.removeMouseListener(this);
        // Removing first means a component reached twice, such as through a later componentAdded,
        // still ends up registered only once.
        c.addMouseListener(this);

        if(c instanceof Container) {
            Container cont = (Container)c;
            cont.removeContainerListener(this);
            cont.addContainerListener(this);
            Component[] children = cont.getComponents();
            for(int i=0; i<children.length; i++)
                addMouseAndContainerListenerRecursively(children[i]);
        }
    }

    /**
     * Mirrors the add walk, detaching the holder from the whole removed subtree.
     */
    private void removeMouseAndContainerListenerRecursively(Component c) {
        c.removeMouseListener(this);
        if(c instanceof Container) {
            Container cont = (Container)c;
            cont.removeContainerListener(this);
            Component[] children = cont.getComponents();
            for(int i=0; i<children.length; i++)
                removeMouseAndContainerListenerRecursively(children[i]);
        }
    }

    public void mouseEntered(MouseEvent e) {
     processAnyMouseEvent(e);
    }

    public void mouseExited(MouseEvent e) {
        processAnyMouseEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        processAnyMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
        processAnyMouseEvent(e);
    }

    public void mouseClicked(MouseEvent e) {
        processAnyMouseEvent(e);
    }
}

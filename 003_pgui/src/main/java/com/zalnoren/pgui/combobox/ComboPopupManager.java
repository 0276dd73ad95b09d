/*
 * Tracks the one combo popup that is currently open, through a shared static instance, and ties
 * its lifetime to the window or applet that contains it. When a popup becomes active the manager
 * remembers the focused component and listens for component and window events on the popup's root
 * parent. It also adds a mouse proxy controller to that root pane's glass pane, so that a press
 * outside any ComboPopup closes the popup. Setting the active popup to null removes those
 * listeners, restores the glass pane setting and returns focus to the remembered component.
 */
package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.MenuElement;
import com.zalnoren.pgui.PGlassPane;
import com.zalnoren.pgui.PopupManager;
import com.zalnoren.pgui.RootPaneContainer;
import com.zalnoren.pgui.event.MouseProxyController;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Popup manager used by the combo box popups.
 *
 */
public class ComboPopupManager
    implements PopupManager
{
    /**
     * The open popup, or null when none; every handler acts on it.
     */
    protected ComboPopup active;
    
    /**
     * Created eagerly; getDefaultManager returns this single instance.
     */
    static ComboPopupManager instance = new ComboPopupManager();
    
    /**
     * The window or applet currently listened to; null when the root parent was neither, which
     * also makes deinstallListeners a no-op.
     */
    private Component listenParent;
    private MouseProxyController glassPaneListener;
    /**
     * The glass pane's changeTargetOnExit value saved at install and put back at deinstall.
     */
    private boolean oldChange = false;
    
    protected class GlassPaneListener
        implements MouseProxyController
    {
        public boolean canProxy(MouseEvent e, Component c)
        {
            // Only presses are checked: a press on a component with no ComboPopup among its
            // ancestors hides the active popup and returns false, and every other event returns
            // true.
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
                if (!findPopup(c))
                {
                    active.setMenuVisible(false);
                    return false;
                }
            
            return true;
        }
        
        protected boolean findPopup(Component c)
        {
            Component parent = c;
            
            // A null component ends the walk at once and yields false.
            while(parent != null)
            {
                if (parent instanceof ComboPopup)
                    return true;
                
                parent = parent.getParent();
            }
            
            return false;
        }
    }
    
    private class ParentHandler
        implements ComponentListener,
        WindowListener
    {
        /**
         * Deactivation only reaches a popup that is currently registered.
         */
        private void deactivate()
        {
            if (active != null)
            {
                active.setMenuActivated(false);                
            }
        }
        
        
        public void componentResized(ComponentEvent e)
        {
            deactivate();
        }
        
        public void componentMoved(ComponentEvent e)
        {
            deactivate();
        }
        
        public void componentShown(ComponentEvent e)
        {
            deactivate();
        }
        
        public void componentHidden(ComponentEvent e)
        {
            deactivate();
        }
        
        public void windowOpened(WindowEvent e)
        {
        }
        
        public void windowClosing(WindowEvent e)
        {
            deactivate();
        }
        
        public void windowClosed(WindowEvent e)
        {
            deactivate();
        }
        
        public void windowIconified(WindowEvent e)
        {
        }
        
        public void windowDeiconified(WindowEvent e)
        {
            deactivate();
        }
        
        public void windowActivated(WindowEvent e)
        {
        }
        
        public void windowDeactivated(WindowEvent e)
        {
            // A popup shown in its own window is left open when the parent window is deactivated.
            if (active != null && !active.isWindow())
                deactivate();
        }
        
    }
    
    private ParentHandler parentListener;
    
    public static PopupManager getDefaultManager()
    {
        return instance;
    }
    
    public MenuElement getActivePopup()
    {
        return active;
    }
    
    /**
     * The focus owner captured when the first popup opens; it gets focus back when the active
     * popup is cleared.
     */
    private Component oldFocusedComponent;
    
    public void setActivePopup(MenuElement p)
    {
        ComboPopup popup = (ComboPopup)p;
        
        // Clearing restores focus first, then removes listeners while listenParent still names the
        // old parent.
        if (popup == null)
        {
            if (oldFocusedComponent != null)
            {
                oldFocusedComponent.requestFocus();                
                oldFocusedComponent = null;
            }
            
            deinstallListeners();
            active = popup;
            return;
        }
        
        // Focus is captured only when no popup was open, so a switch between popups keeps the
        // original owner.
        if (active == null)
        {
            oldFocusedComponent = FocusManager.getCurrentManager().getFocusedComponent();
            installListeners(popup.getRootParent());
            active = popup;
        }
        else
        {
            // On a switch the listeners move from the previous popup's root parent to the new
            // one's.
            deinstallListeners();
            installListeners(popup.getRootParent());
            active = popup;
        }
    }
    
    protected void installListeners(Container p)
    {
        if (parentListener == null)
        {
            parentListener = new ParentHandler();
        }
        
        // Only a Window or an Applet receives the parent listeners; any other container leaves
        // nothing installed.
        if (p instanceof Window)
        {
            ((Window)p).addWindowListener(parentListener);
            ((Window)p).addComponentListener(parentListener);
            listenParent = p;
        }
        else if (p instanceof Applet)
        {
            ((Applet)p).addComponentListener(parentListener);
            listenParent = p;
        }
        else
        {
            listenParent = null;
        }
        
        // install
        PGlassPane pane = null;
        
        // Without a listened parent the glass pane is left alone; a glass pane is used only when
        // the parent is also a RootPaneContainer.
        if (listenParent != null)
        {
            if (p instanceof RootPaneContainer)
                pane = ((RootPaneContainer)p).getRootPane().getGlassPane();
        }
        else
            return;
        
        if (pane != null)
        {
            if (glassPaneListener == null)
                glassPaneListener = new GlassPaneListener();
            
            // The glass pane is made visible and changeTargetOnExit forced off after saving its
            // old value, while the proxy controller is attached.
            pane.setVisible(true);
            oldChange = pane.isChangeTargetOnExit();
            pane.setChangeTargetOnExit(false);            
            pane.addMouseProxyController(glassPaneListener);
        }
    }
    
    protected void deinstallListeners()
    {
        if (listenParent == null)
        {
            return;
        }
        
        if (listenParent instanceof Window)
        {
            ((Window)listenParent).removeWindowListener(parentListener);
            listenParent.removeComponentListener(parentListener);
        }
        else if (listenParent instanceof Applet)
        {
            listenParent.removeComponentListener(parentListener);
        }
        
        // deinstall ...
        PGlassPane pane = null;
        
        if (listenParent instanceof RootPaneContainer)
        {
            pane = ((RootPaneContainer)listenParent).getRootPane().getGlassPane();
        }
        
        // Undoes the glass pane install: the controller is removed, changeTargetOnExit restored
        // and the pane hidden.
        if (pane != null)
        {
            pane.removeMouseProxyController(glassPaneListener);
            pane.setChangeTargetOnExit(oldChange);
            pane.setVisible(false);
        }
        
        listenParent = null;
    }
    
}

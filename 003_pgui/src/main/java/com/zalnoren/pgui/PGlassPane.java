package com.zalnoren.pgui;

import com.zalnoren.pgui.event.MouseProxyController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * The <code>PGlassPane</code> implementation encapsulates most common functionality for providing entry 
 * points for mouse events and relative proxy. In other words, a <code>PGlassPane</code> is a component 
 * that when added to the <code>PRootPane</code> will intercept mouse events for you to determine if and 
 * when they should be proxied to other components.
 * 
 * <p>
 * An easy way to collect mouse events is just to put your pane over the layered pane, a good place 
 * is root pane with layered pane it contains. PRootPane could be gotten by invoking 
 * 'PFrame.getRootPane()'.
 * <p>
 * Registered <code>MouseProxyController</code>s decide whether a mouse event is proxied to the
 * component beneath the pane.
 */
public class PGlassPane extends PComponent implements MouseProxy{
    
    /**
     * The last component on which the pane fired mouse events.
     */
    private Component oldTarget = null;
    
    /**
     * The last mouse event received by the pane.
     */
    private MouseEvent oldEvent = null;
    
    /**
     * Holds visibility state of the pane during the event handling. True by default.
     */
    private boolean vis = true;
    
    /**
     * Holds the last mouse event id received by 'fireProxyMouseEvent()' method to track 
     * if the mouse comes on the target component after being retargeted.
    */
    private int oldID = 0;
    
    /**
     * A cache variable, storing the last mouse event passed by arguments.
     */
    private MouseEvent cachedTargetME;
    
    /**
     * A cache variable, storing the last target resolved by the arguments.
     */
    private Component cachedTarget;
    
    /**
     * If true the full state could be resolved for <code>getTarget()</code> method.
     */
    protected boolean changeTargetOnExit = false;
    
    /**
     * Used as the type key under which proxy controllers are stored in listenerList.
     */
    static Class mouseProxyControllerClass;

    /**
     * Calls the superclass constructor.
     */    
    public PGlassPane(){
        super();
        //should not get focus
        setRequestFocusEnabled(false);
        repaintOnShow = false;
        repaintOnHide = false;
        // Needed so that processMouseEvent and processMouseMotionEvent run even without mouse
        // listeners.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | 
                     AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    
    public void addMouseProxyController(MouseProxyController l) {
        // listenerList holds entries as type/listener pairs, which is why the loops below step by
        // 2.
        listenerList.add(
            (PGlassPane.mouseProxyControllerClass != null)
            ? PGlassPane.mouseProxyControllerClass
            : (PGlassPane.mouseProxyControllerClass = loadClass("com.zalnoren.pgui.event.MouseProxyController")), l);
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Overriden to restrict the visibility of pane while processing the internal events.
     */
    public boolean contains(int x, int y){
        // vis is false while an event is being resolved. The pane then drops out of hit testing,
        // and the search finds the component beneath it.
        if(vis)return super.contains(x, y);
        return false;
    }
    
    protected void dispatchProxyMouseEvent(MouseEvent e, Component target){
        if(target == null) return;
        // A change of target sends EXITED to the old target and ENTERED to the new one before the
        // event itself.
        if(target != oldTarget) setMouseTarget(target, e);
        if(oldTarget != null) retargetMouseEvent(e.getID(), e);
    }
    
    /**
     *
     * This method returns true if all listeners agreed to proxy.
     */
    protected boolean fireProxyMouseEvent(MouseEvent e){
        boolean proxy = true;
        Object[] listeners = listenerList.getListenerList();
        int id = e.getID();
        // A press after a drag drops the kept target, so the press picks a fresh target.
        if(oldID == MouseEvent.MOUSE_DRAGGED && id == MouseEvent.MOUSE_PRESSED){
            setMouseTarget(null, e);
        }
        else if(id == MouseEvent.MOUSE_RELEASED && !changeTargetOnExit && oldTarget != null){
            boolean all = true;
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == 
                    ((PGlassPane.mouseProxyControllerClass != null)
                    ? PGlassPane.mouseProxyControllerClass
                    : (PGlassPane.mouseProxyControllerClass = loadClass("com.zalnoren.pgui.event.MouseProxyController")))) {
                    proxy &= (((MouseProxyController) listeners[i+1]).canProxy(e, oldTarget));
                    if (!(proxy) && all) all = false;
                }
            }
            setCursor((oldTarget != null) ? oldTarget.getCursor() : Cursor.getDefaultCursor());
            if(all) retargetMouseEvent(MouseEvent.MOUSE_RELEASED, e);
            setMouseTarget(null, e);
            oldEvent = all ? e : null;
            return true;
        }
        Component target = null;
        try{
            // If target resolution fails, the target is null, so the event is not dispatched and
            // the default cursor is shown.
            target = getTarget(e);
        }catch(Throwable t){
        }
        oldID = id;
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == 
                ((PGlassPane.mouseProxyControllerClass != null)
                ? PGlassPane.mouseProxyControllerClass
                : (PGlassPane.mouseProxyControllerClass = loadClass("com.zalnoren.pgui.event.MouseProxyController")))) {
                // Unlike the release case, asking stops at the first controller that refuses.
                proxy &= ((MouseProxyController) listeners[i+1]).canProxy(e, target);
                if(!proxy) break;
            }
        }
        setCursor((target != null) ? target.getCursor() : Cursor.getDefaultCursor());
        if(proxy){
            dispatchProxyMouseEvent(e, target);
            // Kept so that hiding the pane after a proxied press can still deliver the matching
            // release.
            oldEvent = e;
            e.consume();
         }
         else oldEvent = null;
         return proxy;
    }
    
    /**
     * Overriden to ensure falsely result is routed even if this pane is lastly higher in its container and its bounds
     * intersect with those of a lower standing component.
     */
    public Component getComponentAt(int x, int y){
        return null;
    }
    
    /**
     * Resolves the most precise mouse target available among the container's sub-hierarchy.
     */
    public Component getTarget(MouseEvent e){
        // The cache is keyed on event identity, so one event is resolved only once across
        // fireProxyMouseEvent and dispatchProxyMouseEvent.
        if(e == cachedTargetME) return cachedTarget;
        cachedTargetME = e;
        int id = e.getID();
        // While a target is held and changeTargetOnExit is false, drag, enter, exit and press
        // events keep going to it.
        if(!changeTargetOnExit && oldTarget != null && 
          (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_ENTERED || 
           id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_PRESSED)) return cachedTarget = oldTarget;
        Container parent = this.getParent();
        // The search runs in the parent's coordinates, so components that are siblings of the pane
        // can be found.
        Point p = PGUIUtilities.convertPoint(this, e.getX(), e.getY(), parent);
        vis = false;
        Component retval = PGUIUtilities.getDeepestComponentAt(parent, p.x, p.y);
        vis = true;
        cachedTarget = retval;
        return (retval == this) ? null : retval;
    }
    
    /**
     * Determines whether the target component is being changed as soon as the kept one is exited. 
     * When disabled, the mouse keeps being routed to the current target, as resolved for the
     * registered <code>MouseProxyController</code>(s), until it is released.
     */
    public boolean isChangeTargetOnExit(){
        return this.changeTargetOnExit;
    }
    
    protected void processMouseEvent(MouseEvent e){
        // vis is restored before the pane's own handling, so the pane takes part in hit tests
        // again for its own listeners.
        vis = false;
        if(!fireProxyMouseEvent(e)){
            vis = true;
            super.processMouseEvent(e);
        }
        vis = true;
    }
    
    protected void processMouseMotionEvent(MouseEvent e){
        vis = false;
        if(!fireProxyMouseEvent(e)){
            vis = true;
            super.processMouseMotionEvent(e);
        }
        vis = true;
    }
    
    public void removeMouseProxyController(MouseProxyController l) {
        listenerList.remove(
            (PGlassPane.mouseProxyControllerClass != null)
            ? PGlassPane.mouseProxyControllerClass
            : (PGlassPane.mouseProxyControllerClass = loadClass("com.zalnoren.pgui.event.MouseProxyController")), l);
    }
    
    /**
     * After this call, setVisible(false) sends no pending release.
     */
    public void resetCachedEvents(){
        oldEvent = null;
    }
    
    /**
     * Dispatches the mouse event to the old target where it actually should go.
     * @param id mouse event id
     * @param e the source event
     */
    protected void retargetMouseEvent(int id, MouseEvent e){
        Component component = this.oldTarget;
        if(component != null){
            Point point = PGUIUtilities.convertPoint(this, e.getX(), e.getY(), component);
            // The event is rebuilt with coordinates converted into the target's space. Time,
            // modifiers, click count and popup flag are kept.
            component.dispatchEvent(new MouseEvent(component,
                                           id,
                                           e.getWhen(),
                                           e.getModifiers() ,
                                           point.x,
                                           point.y,
                                           e.getClickCount(),
                                           e.isPopupTrigger()));
        }
    }
    
    /**
     * Sets whether the target component is being changed as soon as the kept one is exited. See the 
     * getter's description for more details about the functionality.
     * @param changeTargetOnExit Your may choose to set this to true in case the movement in what the registered 
     * <code>MouseProxyController</code>(s) are interested is beyond the bounds of your component (or in the very rare cases 
     * when you do not add listeners to it at all, but rather use it as a general target filter/proxy).
     */
    public void setChangeTargetOnExit(boolean changeTargetOnExit){
        this.changeTargetOnExit = changeTargetOnExit;
    }
    
    /**
     * Changes the component which receives the proxied mouse events. The old target
     * gets a mouse exited event and the new one a mouse entered event.
     */
    protected void setMouseTarget(Component newTarget, MouseEvent e){
        if(oldTarget == newTarget) return;
        // The old target always gets EXITED before the new one gets ENTERED. A null target only
        // sends EXITED.
        if(oldTarget != null) retargetMouseEvent(MouseEvent.MOUSE_EXITED, e);
        oldTarget = newTarget;
        if(oldTarget != null) retargetMouseEvent(MouseEvent.MOUSE_ENTERED, e);
    }
    
    /**
     * Overriden to redispatch the remaining mouse released event (if any) on the 
     * respecive overlying target component and to notify target component for pane request.
     */
    public void setVisible(boolean vis){
         // Hiding right after a proxied press sends the target a synthetic release, so it is not
         // left pressed. A PComponent target can decline through requestGlassPaneRelease. Hiding
         // right after a release sets PComponent.avoidNextClick.
         if(oldEvent != null && !vis){
            int id = oldEvent.getID();
            if(id == MouseEvent.MOUSE_PRESSED){
                oldTarget = getTarget(oldEvent);
                if(oldTarget != null
                   && (!(oldTarget instanceof PComponent) || ((PComponent) oldTarget).requestGlassPaneRelease())){
                    retargetMouseEvent(MouseEvent.MOUSE_RELEASED, oldEvent);
                }
                oldTarget = null;
            }
            else if(id == MouseEvent.MOUSE_RELEASED){
                PComponent.avoidNextClick = true;
            }
        }
        // Showing the pane drops any cursor copied from a previous target.
        if(vis) setCursor(Cursor.getDefaultCursor());
        super.setVisible(vis);
    }

}

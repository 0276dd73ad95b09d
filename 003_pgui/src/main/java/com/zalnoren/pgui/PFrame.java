package com.zalnoren.pgui;

import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class is direct extension of <code>java.awt.Frame</code> and
 * is introduced to expand some of the functional features of this component.
 * The major differences include styled smoking and support for separate content
 * and its custom pane.
 * <p>
 * The smoking is an interesting device of this component, which actually 
 * represents a styled way of disabling all visible children components of the window 
 * without disabling them forever. To smoke the window, you might just invoke the
 * <code>setSmoked(true)</code> method. To un-smoke, just do this by invoking 
 * <code>setSmoked(false)</code>. You can make sure if the window is smoked, by
 * using the <code>isSmoked()</code> method. Note that irrespective of the state 
 * of the smoking of all components (<code>PComponent.isSmokeEnabled()</code>), 
 * smoking of a window takes place only when the smoking on all components is enabled.
 * <p>
 * Another notable enhancement of PFrame is the separation of the window content from its
 * root pane. The direct <i>add</i> operations to the frame itself are not allowed 
 * and any attempts to do this will result into errors. Therefore, one should always
 * add components to the content of the frame i.e. 
 * <pre>
 * ...
 * PButton button = new PButton("SomeButton");
 * PFrame frame = new PFrame();
 * 
 * // PROPER USAGE
 * frame.getContentPane().add(button);
 * 
 * // BAD IDEA
 * frame.add(button);
 * ...
 * </pre>
 * The default border layout (replacing the layout of the original frame) and additional knowledge about
 * this implementation change might be considered when dealing with PFrames.
 *
 * <p>
 * An instance of <code>LookAndFeelEvent</code> is delivered to PFrame when the 
 * look and feel changes. After receiving this event, PFrame instance will update
 * its component tree UI.
 *
 * <p>
 * The following is an example how to implement the {@link com.zalnoren.pgui.event.LookAndFeelListener}
 * in PFrame class.
 *
 * <pre>
 * ...
 * PFrame receiveLAFChangedEvents = ...;
 * UIManager.addLookAndFeelListener(receiveLAFChangedEvents);
 * ...
 * public void lookAndFeelChanged(LookAndFeelEvent e) {
 *    setBackground(UIManager.getColor("Defaults.backgroundColor"));
 *    PGUIUtilities.updateComponentTreeUI(this);
 * }
 * ...
 * </pre>
 *
 * @see com.zalnoren.pgui.UIManager
 * @see com.zalnoren.pgui.event.LookAndFeelEvent
 * @see com.zalnoren.pgui.event.LookAndFeelListener
 */

public class PFrame extends Frame implements PGUIConstants, RootPaneContainer, LookAndFeelListener, PComponent.SmokableContainer {
    
    /**
     * The root pane holding the content of the frame.
     */
    protected PRootPane rootPane;
    
    /**
     * Holds the default operation when the user attempts to close it:
     * 0 does nothing, 1 hides the frame and 2 hides and disposes it.
     * By default set to 1.
     */
    protected int defaultCloseOperation = 1;
    
    /**
     * The <code>Component</code> instance that would be focused by default if PFrame
     * instance is gaining focus.
     */
    protected Component firstFocusedComponent;
    /**
     * True while the window is smoked. Only setSmoked changes it, and the state is kept even when
     * smoking is disabled globally.
     */
    protected boolean smoked = false;
    
    /**
     * When true, a paint at a new size first invalidates and validates the frame. It also
     * suppresses the extra repaint that reshape otherwise issues.
     */
    private boolean validateContentsOnResize = false;
    /**
     * When true, a paint at a new size repaints the root pane instead of painting the frame
     * directly.
     */
    private boolean repaintContentsOnResize = true;
    /**
     * Set on the first WINDOW_ACTIVATED and cleared by hide and WINDOW_CLOSED. Initial focus is
     * therefore pushed once per activation cycle, not on every activation.
     */
    private boolean alreadyFocused;
    /**
     * Set by dispose so that the next setVisible(true) registers the focus and look-and-feel
     * listeners again.
     */
    private boolean listenersRemoved = false;
    
    /**
     * Caching the size of the frame, determining if it has been resized.
     */
    private Dimension lastSize = null;
    /**
     * Registered as a focus listener only so that it is written together with the frame. Its
     * writeObject keeps the icon as an ImageIcon, which readObject restores.
     */
    private SerializationAssistantFocusListener serializationAssistantFocusListener;
    /**
     * The following fields hold painting back for a short time after WINDOW_ACTIVATED. Clip
     * regions that arrive during that time are merged into dirtyClip.
     */
    Rectangle lastPaintClip;
    Rectangle dirtyClip;
    ActionListenerImpl actionListener;
    Timer timer;
    boolean paintingDisabled = false;
    long paintDisableTime = 0;
    
    /**
     * Shared by every frame created without an icon. It is loaded once, the first time such a
     * frame is built.
     */
    protected static ImageIcon logoIcon;
    static Class pFrameClass;
    
    /**
     * Same as <code>PFrame("")</code>.
     */
    public PFrame() {
        this("");
    }
    
    /**
     * Same as <code>PFrame(title, null)</code>.
     * @param title the title of the window.
     */
    public PFrame(String title) {
        this(title, null);
    }
    
    /**
     * Creates new window with the given title and icon image. If no icon image is
     * given, the default logo is used.
     * @param title the title of the window.
     * @param iconImage the icon image of the window.
     */
    public PFrame(String title, Image iconImage) {
        super(title);
        actionListener = new ActionListenerImpl();
        // One-shot timer that fires 100 ms after activation to end the paint hold and paint the
        // collected clip.
        timer = new Timer(100, actionListener);
        timer.setRepeats(false);
        this.serializationAssistantFocusListener = new SerializationAssistantFocusListener();
        addFocusListener(serializationAssistantFocusListener);
        if(iconImage == null){
            if(logoIcon == null){
                // The path is resolved relative to the PFrame class, which is looked up by name
                // once and then cached.
                logoIcon = new ImageIcon((
                  (pFrameClass != null) 
                  ? pFrameClass 
                  : (pFrameClass = loadClass("com.zalnoren.pgui.PFrame"))).getResourceAsStream("images/logo.gif"));
            }
            iconImage = logoIcon.getImage();
        }
        setIconImage(iconImage);
        setBackground(UIManager.getColor("Defaults.backgroundColor"));
        // Needed so that processKeyEvent and processWindowEvent run even when no listeners are
        // registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
        // rootPane is still null here, so the Frame constructor's own setLayout and this add pass
        // the direct-use guards.
        setRootPane(createRootPane());
        
        // Removed again in dispose, so a disposed frame no longer receives look-and-feel changes.
        UIManager.addLookAndFeelListener(this);
    }
    
    /**
     * Overriden to restrict the direct <code>add()</code> operations to frame itself.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        // The guard applies only once the root pane is attached to this frame. setRootPane's own
        // add passes because the new pane's parent is not yet this frame.
        if ((this.rootPane != null) && (this.rootPane.getParent() == this)) {
            String clsName = getClass().getName();
            throw new Error("Cannot add to " +
                            clsName + " directly. Use " +
                            clsName + ".getContentPane().add() instead");
        }
        super.addImpl(comp, constraints, index);
    }
    
    /**
     * Turns the checked lookup failure into an error, so the lazily cached class literals can be
     * built inside expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    protected PRootPane createRootPane() {
        return new PRootPane();
    }
    
    public void dispose() {
        // Lets setVisible(true) know that it must register the listeners removed below again.
        listenersRemoved = true;
        removeFocusListener(serializationAssistantFocusListener);
        UIManager.removeLookAndFeelListener(this);
        super.dispose();
    }
    
    public Container getContentPane() {
        return this.rootPane.getContentPane();
    }
    
    public int getDefaultCloseOperation() {
        return this.defaultCloseOperation;
    }
    
    public Component getFirstFocusedComponent() {
        return this.firstFocusedComponent;
    }
    
    public PRootPane getRootPane() {
        return this.rootPane;
    }
    
    public void hide() {
        // Reset so that the next activation after showing again moves focus to the first focused
        // component.
        alreadyFocused = false;
        super.hide();
    }
    
    public boolean isSmoked() {
        return this.smoked;
    }
    
    /**
     * Overidden to set new background color and updating the components tree UI.
     */
    public void lookAndFeelChanged(LookAndFeelEvent e) {
        setBackground(UIManager.getColor("Defaults.backgroundColor"));
        PGUIUtilities.updateComponentTreeUI(this);
    }
    
    public void paint(Graphics g) {
        if(paintingDisabled){
            // A negative elapsed time, from a clock set back, is treated as still inside the 200
            // ms hold.
            long paintDisableTime2 = System.currentTimeMillis() - paintDisableTime;
            if((paintDisableTime2 < 0) || (paintDisableTime2 <= 200)){
                Rectangle clip = g.getClipBounds();
                if(clip != null){
                    // Each suppressed paint widens the pending region. A missing clip marks the
                    // whole frame as dirty.
                    if(dirtyClip != null) dirtyClip = PGUIUtilities.computeUnion(dirtyClip.x, dirtyClip.y, dirtyClip.width, dirtyClip.height, clip);
                    else dirtyClip = clip;
                }
                else dirtyClip = new Rectangle(0, 0, getSize().width, getSize().height);
                return;
            }
            else{
                paintingDisabled = false;
                if(dirtyClip != null) {
                    // Once the hold has expired, the first real paint covers everything that was
                    // skipped.
                    Rectangle currentClip = g.getClipBounds();
                    if(currentClip != null) g.setClip(PGUIUtilities.computeUnion(dirtyClip.x, dirtyClip.y, dirtyClip.width, dirtyClip.height, currentClip));
                    dirtyClip = null;
                }
            }
        }
        Dimension size = getSize();
        lastPaintClip = g.getClipBounds();
        // Validation runs before any painting, so the contents are laid out for the new size.
        if (validateContentsOnResize && !size.equals(lastSize)) {
            invalidate();
            validate();
        }
        // At an unchanged size this is a normal paint. After a resize the root pane is repainted
        // if a flag is set or this is the first paint. Otherwise nothing is drawn here, and the
        // repaint queued by reshape paints again once lastSize matches.
        if(size.equals(lastSize)) super.paint(g);
        else if(repaintContentsOnResize || validateContentsOnResize || lastSize == null){
            if(getRootPane() != null) getRootPane().repaint();
            else super.paint(g);
        }
        // Stored after painting, so the next paint compares against the size that was last drawn.
        lastSize = size;
    }
    
    protected void processEvent(AWTEvent evnt) {
        // An event dropped by the current filter queue reaches neither the paint hold nor any AWT
        // processing.
        PComponent.EventFilterQueue currentEventFilterQueue = PComponent.getCurrentEventFilterQueue();
        if(currentEventFilterQueue != null){
            if(currentEventFilterQueue.isEventFiltered(evnt)){
                return;
            }
        }
        if((evnt instanceof WindowEvent) && (evnt.getID() == WindowEvent.WINDOW_ACTIVATED)){
            // The timer ends the hold after 100 ms. paint also ends it on its own after 200 ms if
            // the timer has not run.
            paintingDisabled = true;
            paintDisableTime = System.currentTimeMillis();
            timer.start();
        }
        super.processEvent(evnt);
    }
    
    protected void processKeyEvent(KeyEvent e) {
        // Ctrl+Shift+Alt+R steps through three states. First it turns request debugging on. Next
        // it turns stack dumps on as well. Next it turns both off. The key is consumed so that key
        // bindings do not act on it.
        if (e.getKeyCode() == KeyEvent.VK_R && e.getID() == KeyEvent.KEY_PRESSED
        && e.isControlDown() && e.isShiftDown() && e.isAltDown()) {
            e.consume();
            boolean requestDebuggingEnabled = RepaintManager.currentManager().DEBUG_REQUESTS;
            if (!requestDebuggingEnabled) {
                System.out.println("RepaintManager requests debugging is now " + (requestDebuggingEnabled ? "OFF" : "ON"));
                RepaintManager.currentManager().DEBUG_REQUESTS = !requestDebuggingEnabled;
            } else {
                boolean stackDebuggingEnabled = RepaintManager.currentManager().DEBUG_DUMP_STACK;
                System.out.println("RepaintManager requests STACK debugging is now " +
                                   (stackDebuggingEnabled ? "OFF" : "ON"));
                RepaintManager.currentManager().DEBUG_DUMP_STACK = !stackDebuggingEnabled;
                if (stackDebuggingEnabled) {
                    RepaintManager.currentManager().DEBUG_REQUESTS = false;
                    System.out.println("RepaintManager requests debugging is now OFF");
                }
            }
        }
        super.processKeyEvent(e);
        // Key bindings see only events that no key listener consumed.
        if(!e.isConsumed()) {
            PComponentUtils.processKeyBindingsForAllComponents(
                                e,
                                this);
        }
    }
    
    protected void processWindowEvent(WindowEvent e) {
        // Window listeners run before focus is moved and before the close operation is applied.
        super.processWindowEvent(e);
        switch (e.getID()) {
            case WindowEvent.WINDOW_ACTIVATED:
            case WindowEvent.WINDOW_OPENED:
                if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
                    // An OPENED event always focuses, while a repeated ACTIVATED event does not.
                    if (alreadyFocused) return;
                    alreadyFocused = true;
                }
                
                Component firstFocused;
                if (firstFocusedComponent != null) firstFocused = firstFocusedComponent;
                else firstFocused = getRootPane();
                FocusManager.getCurrentManager().focusComponent(firstFocused);
                break;
            case WindowEvent.WINDOW_CLOSED:
                alreadyFocused = false;
                break;
        }
        // 1 hides the frame. 2 hides and then disposes it. 0 and any other value leave the frame
        // open.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            if (defaultCloseOperation == 1) setVisible(false);
            else if (defaultCloseOperation == 2) {
                setVisible(false);
                dispose();
            } else if (defaultCloseOperation == 0);
    }
    
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // The icon is not written with the frame. It comes back through the ImageIcon that the
        // focus listener kept when it was written.
        if(serializationAssistantFocusListener.iconImage != null){
            setIconImage(serializationAssistantFocusListener.iconImage.getImage());
        }
    }

    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        // Without either resize flag, paint draws nothing at a new size, so a repaint is queued to
        // draw the contents at the size just recorded.
        if(!repaintContentsOnResize && !validateContentsOnResize) repaint();
    }
    
    public void setContentRepaintOnResize(boolean repaintContentsOnResize) {
        this.repaintContentsOnResize = repaintContentsOnResize;
    }

    public void setContentValidationOnResize(boolean validateContentsOnResize) {
        this.validateContentsOnResize = validateContentsOnResize;
    }
    
    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = operation;
    }
    
    public void setFirstFocusedComponent(Component firstFocusedComponent) {
        if(this.firstFocusedComponent == firstFocusedComponent) return;
        this.firstFocusedComponent = firstFocusedComponent;
    }
    
    /**
     * Overriden to restrict the direct set layout operations to frame itself.
     * */
    public void setLayout(LayoutManager manager) {
        if ((this.rootPane != null) && (this.rootPane.getParent() == this)) {
            String clsName = getClass().getName();
            throw new Error("Cannot set layout to " +
                            clsName + " directly. Use " +
                            clsName + ".getContentPane().setLayout() instead");
        }
        super.setLayout(manager);
    }
    
    protected void setRootPane(PRootPane root) {
        // The old pane is removed before the field changes. Null leaves the frame without a root
        // pane, and paint then falls back to super.paint.
        if (this.rootPane != null) this.remove(this.rootPane);
        this.rootPane = root;
        // The field is assigned before the add, yet addImpl still lets it through because the
        // pane's parent is not yet this frame.
        if (this.rootPane != null) this.add(this.rootPane, "Center");
    }
    
    public void setSmoked(boolean smoked) {
        if (this.smoked != smoked) {
            this.smoked = smoked;
            // The state is recorded either way, but the window is repainted only when smoking is
            // enabled for all components.
            if(PComponent.isSmokeEnabled()) repaint();
        }
    }
    
    public void setVisible(boolean visible) {
        // Any visibility change makes the next paint count as a first paint at a new size.
        if(visible != isVisible()) lastSize = null;
        // This runs only when a disposed frame is shown again. It undoes the listener removal done
        // in dispose.
        if (visible && !isVisible() && listenersRemoved) {
            listenersRemoved = false;
            addFocusListener(serializationAssistantFocusListener);
            UIManager.addLookAndFeelListener(this);
        }
        super.setVisible(visible);
    }
    
    /**
     * Overriden to ensure the painting is performed by the <code>paint</code>
     * method.
     */
    
    public void update(Graphics g) {
        // Calling paint directly skips the default background clear done by update.
        paint(g);
    }
    
    /**
     * The focus callbacks are deliberately empty. Only this listener's serialization is used.
     */
    private class SerializationAssistantFocusListener implements FocusListener, Serializable{
        private ImageIcon iconImage;
        
        SerializationAssistantFocusListener(){
        }
        
        public void focusGained(FocusEvent e) {
        }
        
        public void focusLost(FocusEvent e) {
        }
        
        private void writeObject(ObjectOutputStream out) throws IOException {
            Image iconImage = getIconImage();
            if(iconImage != null) {
                this.iconImage = new ImageIcon(iconImage);
                try {
                    // Clearing the frame icon may throw NullPointerException. It is ignored
                    // because the icon has already been kept above.
                    setIconImage(null);
                } catch (NullPointerException e) {
                }
            }
            try {
                out.defaultWriteObject();
            } finally {
                if(iconImage != null) setIconImage(iconImage);
            }
        }
    }
    
    private class ActionListenerImpl implements ActionListener, Serializable{
        ActionListenerImpl(){
        }
        
        public void actionPerformed(ActionEvent e) {
            // Runs 100 ms after activation. It ends the hold early and paints only the collected
            // region.
            paintingDisabled = false;
            if(dirtyClip != null){
                Graphics g = getGraphics();
                // getGraphics gives null while the frame is not displayable. The pending region is
                // then dropped without painting.
                if(g != null){
                    g.setClip(dirtyClip);
                    try {
                        paint(g);
                    } finally {
                        g.dispose();
                    }
                }
                dirtyClip = null;
            }
        }
    }
}

package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Public API for keyboard event processing including mneumnics and menu key
 * processing. Components register KeyStrokes and MultiActions with the
 * KeyboardManager. The KeyboardManager maintains the relationship between the
 * top level containers of the components and the key and multi action
 * registrations, and dispatches key events to the registered bindings.
 * 
 */
public class KeyboardManager {

    /** Key used for storing the the PComponent to MultiActions mapping. */
    static final String MULTI_ACTION_KEY = "MULTI_ACTION_KEY";

    /**
     * Shared KeyboardManager instance.
     */
    static KeyboardManager currentManager = new KeyboardManager();

    /**
     * Mapping from top level Containers to Hashtables. Each Hashtable maps
     * KeyStrokes to a Vector of PComponents, and MULTI_ACTION_KEY to a
     * Hashtable of PComponents and their MultiActions.
     */
    private Hashtable containerMap = new Hashtable();

    /**
     * Controls whether key bindings are processed. If true, key bindings will
     * be ignored until the alt key is pressed or a key is released.
     */
    protected boolean disableUntilKeyPressed = false;

    /**
     * Count of multi actions.
     */
    protected int multiActionCount = 0;

    /**
     * Key code of the last key press consumed by a multi action, or -1.
     */
    int lastMACode = -1;

    /** Set when a performed multi action requires all multi actions to be reset. */
    boolean resetAllActions = false;

    /**
     * Return the current KeyboardManager, creating a new one if none is set.
     * 
     * @return the current KeyboardManager.
     */
    public static KeyboardManager getCurrentManager() {
        // The manager is recreated lazily if setCurrentManager(null) was called. There is no
        // synchronization, so concurrent first calls may each create one.
        if (currentManager == null) {
            currentManager = new KeyboardManager();
        }
        return currentManager;
    }

    /**
     * Query whether key bindings should be processed. Returns true iff the key
     * bindings should be disabled until the alt key is pressed.
     * 
     * @return Key binding disabled status
     */
    public boolean getDisableUntilKeyPressed() {
        return disableUntilKeyPressed;
    }

    /**
     * If the KeyStroke is bound to the PComponent then send an ActionEvent to
     * the ActionListener of the binding with the PComponent as source.
     * 
     * @param c
     *                the PComponent whose binding should be processed.
     * @param keyStroke
     *                The KeyStroke for which we want to send the ActionEvent.
     * @return true if an action was performed, false otherwise.
     */
    private boolean processBinding(PComponent c, KeyStroke keyStroke) {
        // Returns false for a disabled Action, leaving the event unconsumed. processKeyboardAction
        // then tries the next registered component for the same keystroke.
        KeyboardBinding binding = c.getBinding(keyStroke, 2);
        if (binding != null) {
            ActionListener action = binding.getActionListener();
            if (action != null) {
                if (action instanceof Action && !((Action) action).isEnabled()) {
                    return false;
                }
                action.actionPerformed(new ActionEvent(c,
                        ActionEvent.ACTION_PERFORMED, binding.getActionCommand()));
                return true;
            }
        }
        return false;
    }

    /**
     * Process a key event. Multi actions are tried first for key presses; then
     * the key bindings registered for the given container and for the other
     * registered top level containers are searched for a component within the
     * top level hierarchy of the given container that handles the keystroke.
     * 
     * @param e
     *                The KeyEvent to be processed.
     * @param c
     *                The component to process the keystroke for.
     * @return Returns true if the event was consumed, false otherwise.
     */
    public boolean processKeyboardAction(KeyEvent e, Container c) {
        // An event consumed elsewhere is reported as consumed without touching any binding or
        // multi action state.
        if (e.isConsumed()) {
            return true;
        }

        int keyID = e.getID();
        // While the flag is set, every event except an Alt press is consumed and dropped. A
        // release clears the flag after being dropped itself. An Alt press clears it and then goes
        // on to normal processing.
        if (disableUntilKeyPressed) {
            if (keyID != KeyEvent.KEY_PRESSED ||
                    e.getKeyCode() != KeyEvent.VK_ALT) {
                if (keyID == KeyEvent.KEY_RELEASED)
                disableUntilKeyPressed = false;
                e.consume();
                return true;
            } else {
                disableUntilKeyPressed = false;
            }
        }
        KeyStroke keyStroke = null;
        // KEY_TYPED events carry no key code, so the stroke is built from the character. Other
        // events use code and modifiers, with the release flag set so that press and release
        // strokes differ.
        if (keyID == KeyEvent.KEY_TYPED) {
            keyStroke = KeyStroke.getKeyStroke(e.getKeyChar());
        } else {
            keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e
                    .getModifiers(), (e.getID() == KeyEvent.KEY_RELEASED));
        }

        // Without a top level ancestor, c itself is the root for the hierarchy test below.
        Container topLevelContainer = PComponentUtils.getTopLevelAncestor(c);
        if (topLevelContainer == null) {
            topLevelContainer = c;
        }

        int keyCode = keyStroke.getKeyCode();     
        // Multi actions see only presses at or above VK_SPACE, except Delete. This keeps Enter,
        // Tab, Backspace and Escape out of them. The code is remembered so its matching release
        // can be swallowed.
        if (keyID == KeyEvent.KEY_PRESSED) {
    	    if (keyCode >= KeyEvent.VK_SPACE && keyCode != KeyEvent.VK_DELETE 
    	    	&& processMultiKeyboardAction(keyStroke, e, c, topLevelContainer)) {
    	        lastMACode = keyCode;
    		    return true;
    	    }
        } else if (keyID == KeyEvent.KEY_RELEASED && (lastMACode == keyCode)) {
    		lastMACode = -1;
    		e.consume();
    		return true;
    	}
        
        // The map keyed by c is searched first, then every registered top level map in Hashtable
        // order. The loop ends at the first binding that performs or when the maps run out.
        Hashtable buckets = (Hashtable) containerMap.get(c);
        Enumeration containers = containerMap.keys();
        boolean noBinding = true;
        boolean first = true;
        while (noBinding) {
            if (!first) { // go after other top level maps until one contains
                // the keystroke
                if (!containers.hasMoreElements()) {
                    break;
                }
                Container container = (Container) containers.nextElement();
                if (container != c)
                    buckets = (Hashtable) containerMap.get(container);
            } else
                first = false;
            if (buckets != null) {
                Vector bindingComponents = (Vector) buckets.get(keyStroke);
                if (bindingComponents != null) {
                    int length = bindingComponents.size();
                    for (int i = 0; i < length; i++) {
                        //  all elements must be PComponents
                        PComponent component = (PComponent) bindingComponents.elementAt(i);
                        Container top = PComponentUtils
                                .getTopLevelAncestor(component);
                        // && binds tighter than ||. Components that do not unregister on remove
                        // are always tried; the others only while showing and enabled.
                        if (!component.getUnregistersOnRemove()
                                || component.isShowing() && component.isEnabled()) { // handle cases in which a
                            // component's binding is
                            // disabled due to removal from
                            // the tree or the explicit
                            // disabling of the component.
                            if (top == null
                                    || (topLevelContainer == top)
                                    || topLevelContainer.isAncestorOf(top)) {
                                // The first component that performs wins. Non-menu components sit
                                // at the front of the vector, so they take precedence over menu
                                // elements.
                                if (processBinding(component, keyStroke)) {
                                	e.consume();
                                    noBinding = false;
                                    // A completed binding drops every partially typed multi action
                                    // sequence.
                                    resetMultiActions();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return e.isConsumed();
    }

    /**
     * Process a multi keystroke.
     * 
     * @param keyStroke
     *                The KeyStroke passed to the multi actions.
     * @param ke
     *                The KeyEvent, consumed if a multi action handled it.
     * @param complete
     *                The container whose registrations are tried first.
     * @param top
     *                The top level container of the key event.
     * @return Returns true if an action was performed, false otherwise.
     */
    protected boolean processMultiKeyboardAction(final KeyStroke keyStroke, KeyEvent ke,
            Container complete, Container top) {
        // Unlike the binding search, this does not stop at the first match. Every multi action in
        // every map sees the keystroke, because non-matching actions must reset. Maps keyed by
        // complete and tables equal to the current one are skipped; the loop exits only through
        // the break.
        Hashtable buckets = (Hashtable) containerMap.get(complete);
        Enumeration containers = containerMap.keys();
        boolean start = true;
        boolean first = true;
        // Cleared per pass; updateMultiAction sets it when an action completes.
        resetAllActions = false;
        boolean result = false;
        while (start) {
            if (!first) { // go after other top level maps until one contains the keystroke
                boolean found = false;
                do { // look for the next different top level map
                    if (!containers.hasMoreElements()) {
                        break;
                    }
                    Container container = (Container) containers.nextElement();
                    if (container == complete) {
                        continue;
                    }
                    Hashtable table = (Hashtable) containerMap.get(container);
                    if (table != buckets) {
                         buckets = table;
                         found = true;
                         break;
                    }
                } while (true);
                if (!found) {
                    break;
                }
            } else
                first = false;
            if (buckets != null) {
                Hashtable actionMappings = (Hashtable) buckets.get(MULTI_ACTION_KEY);
                if (actionMappings != null) {
                    Enumeration components = actionMappings.keys();
                    if (components != null) {
                        while (components.hasMoreElements()) {
                            PComponent component = (PComponent) components.nextElement();
                            Container top1 = PComponentUtils.getTopLevelAncestor(component);
                            if (!component.getUnregistersOnRemove() || component.isShowing()
                                    && component.isEnabled()) { // skip components that are hidden or disabled
                                if ((top1 == null) || ((top == top1) || top.isAncestorOf(top1))) {
                                    Vector maVector = (Vector) actionMappings.get(component);
                                    if (maVector != null) {
                                        int length = maVector.size();
                                        for (int i = 0; i < length; i++) {
                                            MultiActionImpl action = (MultiActionImpl) maVector.elementAt(i);
                                            if (action != null) {
                                                // The call comes before "|| result" so every action
                                                // is updated even after one has accepted.
                                                // Short-circuit evaluation would skip the rest.
                                                result = updateMultiAction(action, keyStroke, component) || result;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (result)
            ke.consume();
        // Done after the pass so every action sees this keystroke first. Then all states,
        // including partial sequences in other actions, are cleared.
        if (resetAllActions) {
            resetAllActions = false;
            resetMultiActions();
        }
        return result;
    }

    /**
     * Register a PComponent for a KeyStroke under the top level container of
     * the component. Nothing is registered if the component has no top level
     * ancestor.
     * 
     * @param keyStroke
     *                The KeyStroke on which we want to register an action.
     * @param c
     *                The Component whose binding handles the KeyStroke.
     */
    public void registerKeyStroke(KeyStroke keyStroke, PComponent c) {
        // Null arguments are ignored silently.
        if (c == null || keyStroke == null) {
            return;
        }
        Container topLevelContainer = PComponentUtils.getTopLevelAncestor(c);
        // A component not yet in a top level hierarchy is not registered, and must register again
        // once added. unregisterKeyStroke instead falls back to the component itself.
        if (topLevelContainer == null) {
            return;
        }
        if (topLevelContainer != null) {
            // toplevels add maps
            Hashtable buckets = (Hashtable) containerMap.get(topLevelContainer);

            if (buckets == null) { // bucket doesn't yet exist, create a new
                // one
                buckets = new Hashtable();
                containerMap.put(topLevelContainer, buckets);
            }

            // get the current entry
            Vector bindingComponents = (Vector) buckets.get(keyStroke);
            if (bindingComponents == null) {
                bindingComponents = new Vector(1);
                buckets.put(keyStroke, bindingComponents);
            }
            // no dupes

            if (!bindingComponents.contains(c)) {
                // Menu elements are appended, others are inserted at the front. Registering menu
                // A, then B, then C gives [C, B, A]: newest non-menu first, menus last.
                if (c instanceof MenuElement) {
                    bindingComponents.addElement(c); // menu components go last
                } else { // these are functional components
                    bindingComponents.insertElementAt(c, 0); // leave the menu
                    // components last.
                }
            }
        }
    }

    /**
     * Register a multi action for a component under the top level container
     * of the component. Nothing is registered if the component has no top
     * level ancestor.
     * 
     * @param action
     *                The MultiActionImpl for this multi action.
     * @param c
     *                The PComponent that will consume the KeyStroke.
     */
    public void registerMultiAction(MultiActionImpl action,
            final PComponent c) {
        if (action == null || c == null) {
            return;
        }
        Container topLevelContainer = PComponentUtils.getTopLevelAncestor(c);
        if (topLevelContainer == null) {
            return;
        }
        if (topLevelContainer != null) {
            // toplevels add maps
            Hashtable buckets = (Hashtable) containerMap.get(topLevelContainer);
            if (buckets == null) { // bucket doesn't yet exist, create a new
                // one
                buckets = new Hashtable();
                containerMap.put(topLevelContainer, buckets);
            }
            // get the multi action mappings of this container
            Hashtable actionMappings = (Hashtable) buckets
                    .get(MULTI_ACTION_KEY);
            if (actionMappings == null) {
                actionMappings = new Hashtable();
                buckets.put(MULTI_ACTION_KEY, actionMappings);
            }
            // get the multi actions of the current component
            Vector components = (Vector) actionMappings
                    .get(c);
            if (components == null) {
                components = new Vector(1);
                actionMappings.put(c, components);
            }
            // no dupes
            if (!components.contains(action)) {
                // The vector belongs to one component, so all its actions go the same way. A menu
                // element keeps registration order; other components hold reverse order.
                if (c instanceof MenuElement) {
                    components.addElement(action); // menu components go last
                } else { // these are functional components
                    components.insertElementAt(action, 0); // leave the menu
                    // components last.
                }
                // Counted only for new entries. resetMultiActions and unregisterMultiAction return
                // early while the count is below 1.
                multiActionCount++;
            }
        }
    }

    /**
     * Reset the state of all multi action objects.
     */
    public void resetMultiActions() {
        // Skips walking every map when no multi action is registered.
        if (multiActionCount < 1) {
            return;
        }
        Enumeration containers = containerMap.keys();
        if (containers != null) {
            while (containers.hasMoreElements()) {
                Container container = (Container) containers.nextElement();

                Hashtable buckets = (Hashtable) containerMap.get(container);
                if (buckets != null) {
                    Hashtable actionMappings = (Hashtable) buckets
                            .get(MULTI_ACTION_KEY);
                    // If there are actionMappings for multi actions proceed with
                    // them.
                    if (actionMappings != null) {
                        Enumeration components = actionMappings.keys();
                        if (components != null) {
                            while (components.hasMoreElements()) {
                                Component component = (Component) components.nextElement();
                                // Get all multi actions for this component
                                Vector maVector = (Vector) actionMappings.get(component);
                                if (maVector != null) {
                                    int length = maVector.size();
                                    for (int i = 0; i < length; i++) {
                                        MultiActionImpl action = (MultiActionImpl) maVector.elementAt(i);
                                        if (action != null) {
                                            action.resetState(); // reset the action state.
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    } 

    /**
     * Set the current KeyboardManager.
     * 
     * @param keyboardManager
     *                The KeyboardManager.
     */
    public static void setCurrentManager(final KeyboardManager keyboardManager) {
        currentManager = keyboardManager;
    }

    /**
     * Specify whether key bindings should be processed. If the boolean passed
     * in is true then no key bindings will be processed until the first
     * pressed alt key event or a key release, after which key bindings
     * processing will resume.
     * 
     * @param disableUntilKeyPressed
     *                Key binding disable status
     */
    public void setDisableUntilKeyPressed(final boolean disableUntilKeyPressed) {
        this.disableUntilKeyPressed = disableUntilKeyPressed;
    }

    /**
     * Unregistering of a KeyStroke.
     * 
     * @param keyStroke
     *                The KeyStroke to unregister.
     * @param c
     *                The Component for which to unregister the KeyStroke.
     */
    public void unregisterKeyStroke(KeyStroke keyStroke, PComponent c) {
        if (c == null || keyStroke == null) {
            return;
        }
        Container topLevelContainer = PComponentUtils.getTopLevelAncestor(c);
        // The lookup uses the current top level ancestor. An entry registered under a different
        // ancestor stays in place.
        if (topLevelContainer == null) {
            topLevelContainer = c;
        }
        if (topLevelContainer != null) {
            Hashtable buckets = (Hashtable) containerMap.get(topLevelContainer);

            if (buckets != null) {

                // get the current entry
                Vector componentsKey = (Vector) buckets.get(keyStroke);
                if (componentsKey != null) {
                    componentsKey.removeElement(c);
                    // Empty vectors and tables are pruned. The container entry goes only when its
                    // table also holds no multi action mappings.
                    if (componentsKey.size() == 0) {
                        buckets.remove(keyStroke);
                        if (buckets.isEmpty()) {
                            containerMap.remove(topLevelContainer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregister a component and multi action.
     * 
     * @param action
     *                The MultiActionImpl to unregister.
     * @param c
     *                The Component to unregister the MultiAction with.
     */
    public void unregisterMultiAction(MultiActionImpl action, PComponent c) {
        if (multiActionCount < 1 || c == null || action == null) {
            return;
        }
        Container topLevelContainer = PComponentUtils.getTopLevelAncestor(c);
        if (topLevelContainer == null) {
            topLevelContainer = c;
        }
        if (topLevelContainer != null) {
            Hashtable buckets = (Hashtable) containerMap.get(topLevelContainer);

            if (buckets != null) {
                Hashtable actionMappings = (Hashtable) buckets
                        .get(MULTI_ACTION_KEY);

                if (actionMappings != null) {
                    // get the current entry
                    Vector actionVector = (Vector) actionMappings.get(c);
                    if (actionVector != null) {
                        // Decremented only when the action was actually present, keeping the count
                        // equal to the stored actions.
                        if (actionVector.removeElement(action)) {
                            multiActionCount--;
                        }
                        if (actionVector.size() == 0) {
                            actionMappings.remove(c);
                            if (actionMappings.isEmpty()) {
                                buckets.remove(MULTI_ACTION_KEY);
                                if (buckets.isEmpty()) {
                                    containerMap.remove(topLevelContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pass a keystroke to a multi action. If the action accepts the keystroke
     * it is performed, otherwise its state is reset.
     * 
     * @param action
     *                The MultiActionImpl to update.
     * @param keyStroke
     *                The KeyStroke key for which we will update the
     *                MultiActionImpl.
     * @param c
     *                The Component used as the source of the ActionEvent.
     * @return true if the action accepted the keystroke.
     */
    protected boolean updateMultiAction(final MultiActionImpl action,
            final KeyStroke keyStroke, PComponent c) {
        boolean result = false;
        if (action != null) {
            // An accepted keystroke performs the action with its name as command. Any other
            // keystroke resets it, so a sequence must be typed without unrelated keys in between.
            // Once isPerformable reports completion, this action resets and a reset of all actions
            // is requested.
            if (action.isEnabled(keyStroke)) {
                action.actionPerformed(new ActionEvent(c,
                        ActionEvent.ACTION_PERFORMED, action.getName()));
                if (action.isPerformable()) {
                    action.resetState();
                    resetAllActions = true;
                }
                result = true;
            } else { // the keystroke doesn't apply to the action, reset
                // this action
                action.resetState();
            }
        }
        return result;
    }
}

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
 * The KeyboardManager is responsible for registering / unregistering KeyStrokes
 * for various PComponents.
 * 
 */

public class KeyboardManager {
	/**
	 * This is a convenience variable for storing the current KeyboardManager.
	 * This value is used when requesting the current KeyboardManager
	 */
	static KeyboardManager currentManager = new KeyboardManager();

	/**
	 * Maps each top-level container to a table of KeyStroke to Vector of PComponents. The same
	 * table also holds MULTI_ACTION_KEY, which maps to a table of component to Vector of
	 * MultiActionImpl.
	 */
	private Hashtable containerMap = new Hashtable();

	// While set, key events are swallowed until ALT is pressed or any key is
	// released.
	protected boolean disableUntilKeyPressed = false;

	/**
	 * Number of registered multi actions; lets useless loops be skipped when
	 * there are none.
	 */
	protected int multiActionCount;

	/**
	 * Recreated on demand if it was set to null.
	 */
	public static KeyboardManager getCurrentManager() {
		if (currentManager == null) {
			currentManager = new KeyboardManager();
		}
		return currentManager;
	}

	/**
	 * Permits to substitute the current KeyboardManager. Be careful, this
	 * could lead to incoherent results for the other components
	 */
	public static void setCurrentManager(KeyboardManager newManager) {
		currentManager = newManager;
	}

	/**
	 * Make a KeyStroke and a PComponent related to each other, this action is
	 * conditioned by either the focus status of the PComponent or the owning
	 * toplevel application.
	 */
	public void registerKeyStroke(KeyStroke k, PComponent focus) {
		if (focus == null || k == null) {
			return;
		}

		// Components with no top-level ancestor yet are silently not registered.
		Container container = PComponentUtils.getTopLevelAncestor(focus);
		if (container == null) {
			return;
		}

		if (container != null) {
			Hashtable table = (Hashtable) containerMap.get(container);
			if (table == null) {
				table = new Hashtable();
				containerMap.put(container, table);
			}
			Vector focusList = (Vector) table.get(k);
			if (focusList == null) {
				focusList = new Vector(1);
				table.put(k, focusList);
			}

			// Menu elements are registered at the end of the list, all other
			// components at the beginning, so the latter are processed first.
			if (!focusList.contains(focus)) {
				if (focus instanceof MenuElement) {
					focusList.addElement(focus);
				} else {
					focusList.insertElementAt(focus, 0);
				}
			}
		}
	}

	/**
	 * Break the link between a KeyStroke and a PComponent.
	 */
	public void unregisterKeyStroke(KeyStroke k, PComponent component) {
		if (component == null || k == null) {
			return;
		}

		// Looks up by the current top-level ancestor. Call this before the component moves to
		// another window, or its entry is not found.
		Container container = PComponentUtils.getTopLevelAncestor(component);
		if (container == null) {
			container = component;
		}

		if (container != null) {
			Hashtable table = (Hashtable) containerMap.get(container);
			if (table != null) {
				Vector focusList = (Vector) table.get(k);
				if (focusList != null) {
					focusList.removeElement(component);
					if (focusList.size() == 0) {
						table.remove(k);
						if (table.isEmpty()) {
							containerMap.remove(container);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks to see if the KeyEvent has a registered KeyStroke. If a KeyStroke
	 * is found, further processing is handled by the registered component.
	 * 
	 */
	public boolean processKeyboardAction(KeyEvent e, Container root) {
		// An event that is already consumed counts as handled.
		if (e.isConsumed()) {
			return true;
		}

		int eventID = e.getID();
		// While disabled, every key is consumed until ALT is pressed.
		if (disableUntilKeyPressed) {
			if (eventID == KeyEvent.KEY_PRESSED
					&& e.getKeyCode() == KeyEvent.VK_ALT) {
				disableUntilKeyPressed = false;
			} else {
				if (eventID == KeyEvent.KEY_RELEASED) {
					// Any key release also ends the disabled state.
					disableUntilKeyPressed = false;
				}
				e.consume();
				return true;
			}
		}

		KeyStroke k = null; /* the pressed keystroke */

		// KEY_TYPED is matched as a press-character stroke. Other events are matched as key-code
		// strokes, with release taken from the event ID.
		if (eventID == KeyEvent.KEY_TYPED) {
			k = KeyStroke.getKeyStroke(e.getKeyChar());
		} else {
			k = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers(), e
					.getID() == KeyEvent.KEY_RELEASED);
		}

		// Bound components are filtered against this container, so bindings from unrelated windows
		// are ignored.
		Container container = PComponentUtils.getTopLevelAncestor(root);
		if (container == null) {
			container = root;
		}

		// Remember the key code handled by a multi action, so that its
		// KEY_RELEASED is consumed as well.
		int keyCode = k.getKeyCode();
		if (eventID == KeyEvent.KEY_PRESSED) {
			// Keys below VK_SPACE (ENTER, TAB, ESC, and SHIFT/CTRL/ALT on their own) and DELETE
			// never feed multi actions.
			if (keyCode >= KeyEvent.VK_SPACE && keyCode != KeyEvent.VK_DELETE) {
				if (processMultiKeyboardAction(k, e, root, container)) {
					lastMACode = keyCode;
					return true;
				}
			}
		}
		else if (eventID == KeyEvent.KEY_RELEASED) {
			// Consumes the release of the key a multi action took, then clears the code so only
			// one release is swallowed.
			if (lastMACode == keyCode) {
				lastMACode = -1;
				e.consume();
				return true;
			}
		}

		// The root's own table is searched first, then other containers' tables in Hashtable
		// order. The first binding that fires ends the search.
		Hashtable table = (Hashtable) containerMap.get(root);
		Enumeration rootEnum = containerMap.keys();
		boolean refreshTable = true; // until done with this context.
		boolean firstIteration = true;

		while (refreshTable) {
			if (firstIteration == false) {
				// Check whether there's another table to process
				if (rootEnum.hasMoreElements()) {
					Container nextRoot = (Container) rootEnum.nextElement();
					if (nextRoot != root) { // this one has already been
						// processed.
						table = (Hashtable) containerMap.get(nextRoot);
					}
				} else {
					break;
				}
			} else // still at the beginning; be prepared to do special
			// processing next time
			{
				firstIteration = false;
			}

			if (table != null) {
				Vector focusList = (Vector) table.get(k);
				if (focusList != null) {
					int len = focusList.size();
					for (int i = 0; i < len; i++) {
						PComponent component = (PComponent) focusList
								.elementAt(i);

						Container cnt = PComponentUtils.getTopLevelAncestor(component);

						// Components that unregister on remove are skipped while hidden or
						// disabled.
						if (component.getUnregistersOnRemove()
								&& (!component.isShowing() || !component.isEnabled())) {
							continue;
						}

						// Skips components whose top-level ancestor lies outside this event's
						// container.
						if ((cnt != null) && (container != cnt)
								&& !container.isAncestorOf(cnt)) {
							continue;
						}
						// A fired binding also clears the partial state of every multi action.
						if (processBinding(component, k)) {
							e.consume();
							refreshTable = false;
							resetMultiActions();
							break;
						}
					}
				}
			}
		}
		return e.isConsumed();
	}

	/**
	 * Returns false when there is no listener or the Action is disabled, so the caller goes on to
	 * the next component.
	 */
	private boolean processBinding(PComponent component, KeyStroke k) {
		// condition 2: bindings active within the top level ancestor
		KeyboardBinding binding = component.getBinding(k, 2);
		if (binding != null) {
			ActionListener actionListener = binding.getActionListener();
			if (actionListener == null) {
				return false;
			} else if (actionListener instanceof Action
					&& !((Action) actionListener).isEnabled()) {
				return false;
			} else {
				actionListener.actionPerformed(new ActionEvent(component,
						ActionEvent.ACTION_PERFORMED, binding
								.getActionCommand()));
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the disableUntilKeyPressed flag.
	 */
	public boolean getDisableUntilKeyPressed() {
		return disableUntilKeyPressed;
	}

	/**
	 * Sets the disableUntilKeyPressed flag.
	 */
	public void setDisableUntilKeyPressed(boolean b) {
		disableUntilKeyPressed = b;
	}

	/**
	 * Make a MultiAction and a PComponent related to each other, this action is
	 * conditioned by either the focus status of the PComponent or the owning
	 * toplevel application.
	 */
	public void registerMultiAction(MultiActionImpl multiAction,
			PComponent focus) {
		if (multiAction == null || focus == null) {
			return;
		}

		Container container = PComponentUtils.getTopLevelAncestor(focus);
		if (container == null) {
			return;
		}

		if (container != null) {
			Hashtable table = (Hashtable) containerMap.get(container);
			if (table == null) {
				table = new Hashtable();
				containerMap.put(container, table);
			}
			// Multi actions are stored per component, under a String key that no KeyStroke equals.
			Hashtable actionList = (Hashtable) table
					.get(MULTI_ACTION_KEY);
			if (actionList == null) {
				actionList = new Hashtable();
				table.put(MULTI_ACTION_KEY, actionList);
			}
			Vector focusList = (Vector) actionList.get(focus);
			if (focusList == null) {
				focusList = new Vector(1);
				actionList.put(focus, focusList);
			}

			// Actions of menu elements are registered at the end of the list,
			// all others at the beginning, so the latter are processed first.
			if (!focusList.contains(multiAction)) {
				if (focus instanceof MenuElement) {
					focusList.addElement(multiAction);
				} else {
					focusList.insertElementAt(multiAction, 0);
				}
				// Counts only real insertions; a duplicate registration does not count.
				multiActionCount++;
			}
		}
	}

	/**
	 * Break the link between a MultiAction and a PComponent.
	 */
	public void unregisterMultiAction(MultiActionImpl multiAction,
			PComponent component) {
		if (multiActionCount < 1 || component == null || multiAction == null) {
			return;
		}

		Container container = PComponentUtils
				.getTopLevelAncestor(component);
		if (container == null) {
			container = component;
		}

		if (container != null) {
			Hashtable table = (Hashtable) containerMap.get(container);
			if (table != null) {
				Hashtable actionList = (Hashtable) table
						.get(MULTI_ACTION_KEY);
				if (actionList != null) {
					Vector focusList = (Vector) actionList.get(component);
					if (focusList != null) {
						if (focusList.removeElement(multiAction)) {
							multiActionCount--;
						}
						if (focusList.size() == 0) {
							actionList.remove(component);
							if (actionList.isEmpty()) {
								table.remove(MULTI_ACTION_KEY);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * No-op when nothing is registered. Otherwise resets every multi action in every container.
	 */
	public void resetMultiActions() {
		if (multiActionCount < 1) {
			return;
		}

		Enumeration rootEnum = containerMap.keys();
		if (rootEnum != null) {
			while (rootEnum.hasMoreElements()) {
				Container root = (Container) rootEnum.nextElement();
				Hashtable table = (Hashtable) containerMap.get(root);

				if (table != null) {
					Hashtable actionList = (Hashtable) table
							.get(MULTI_ACTION_KEY);
					if (actionList != null) {
						Enumeration componentEnum = actionList.keys();
						if (componentEnum != null) {
							while (componentEnum.hasMoreElements()) {
								Vector focusList = (Vector) actionList
										.get((Component) componentEnum
												.nextElement());
								if (focusList != null) {
									int len = focusList.size();
									for (int i = 0; i < len; i++) {
										MultiActionImpl sa = (MultiActionImpl) focusList
												.elementAt(i);
										if (sa != null) {
											sa.resetState();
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
	 * Checks to see if the KeyEvent has a registered KeyStroke which is part
	 * of a MultiAction. If a registered KeyStroke is found, further processing
	 * is handled by the registered component.
	 * 
	 */
	protected boolean processMultiKeyboardAction(KeyStroke mostRecentKey, KeyEvent event,
			Container component, Container container) {
		// Every multi action gets the key, with no early stop. Returns true if any accepted it.
		Hashtable table = (Hashtable) containerMap.get(component);
		Enumeration rootEnum = containerMap.keys();
		boolean refreshTable = true; // until done with this context.
		boolean firstIteration = true;
		boolean retValue = false;

		// updateMultiAction sets this flag, so clear it before the pass.
		resetAllActions = false;

		while (refreshTable) {
			if (firstIteration == false) {
				// Check whether there's another table to process
				boolean foundNextTable = false;
				while (rootEnum.hasMoreElements()) {
					Container nextRoot = (Container) rootEnum.nextElement();
					// This one has already been processed
					if (nextRoot == component) {
						// The starting table was handled on the first iteration.
						continue;
					}

					Hashtable nextTable = (Hashtable) containerMap.get(nextRoot);

					if (nextTable != table) { // this one has already been
						// processed.
						table = nextTable;
						foundNextTable = true;
						break;
					}
				}
				if (foundNextTable == false) {
					break;
				}
			} else // still at the beginning; be prepared to do special
			// processing next time
			{
				firstIteration = false;
			}

			if (table != null) {
				Hashtable actionList = (Hashtable) table
						.get(MULTI_ACTION_KEY);
				if (actionList != null) {
					Enumeration componentEnum = actionList.keys();
					if (componentEnum != null) {
						while (componentEnum.hasMoreElements()) {
							PComponent focus = (PComponent) componentEnum
									.nextElement();

							Container cnt = PComponentUtils.getTopLevelAncestor(focus);

							if (focus.getUnregistersOnRemove()
									&& (!focus.isShowing() || !focus
											.isEnabled())) {
								continue;
							}

							if ((cnt != null) && (container != cnt)
									&& !container.isAncestorOf(cnt)) {
								continue;
							}

							Vector focusList = (Vector) actionList.get(focus);
							if (focusList != null) {
								int len = focusList.size();
								for (int i = 0; i < len; i++) {
									MultiActionImpl multiAction = (MultiActionImpl) focusList
											.elementAt(i);
									if (multiAction != null) {
										// updateMultiAction is evaluated first so that every
										// action sees the key even after one accepted it. Swapping
										// the operands would short-circuit.
										retValue = updateMultiAction(
												multiAction, mostRecentKey,
												focus)
												|| retValue;
									}
								}
							}
						}
					}
				}
			}

		}

		if (retValue) {
			event.consume();
		}

		// Resetting only after the full pass lets every action process the same key first.
		if (resetAllActions) {
			resetAllActions = false;
			resetMultiActions();
		}

		return retValue;
	}

	/*
	 * Gives a chance to the specified multi action to process the input key
	 * code.
	 */
	protected boolean updateMultiAction(MultiActionImpl multiAction,
			KeyStroke keyStroke, PComponent focus) {
		boolean retValue = false;

		if (multiAction != null) {
			if (multiAction.isEnabled(keyStroke)) {
				multiAction.actionPerformed(new ActionEvent(focus,
						ActionEvent.ACTION_PERFORMED, multiAction.getName()));

				if (multiAction.isPerformable()) {
					multiAction.resetState();
					resetAllActions = true;
				}
				retValue = true;
			} else {
				multiAction.resetState();
			}
		}

		return retValue;

	}

	boolean resetAllActions = false;
	/**
	 * -1 means no multi-action key release is pending.
	 */
	int lastMACode = -1;

	static final String MULTI_ACTION_KEY = "MULTI_ACTION_KEY";
}

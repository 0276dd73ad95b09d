/*
 * Installs and removes the look of a PComboBox: an arrow button and an editor placed side by side,
 * plus a popup whose scroll pane shows the roll-down element that lists the model's items.
 * installUI runs the defaults step first, which creates the button, popup and scroll pane and then
 * adds the child components; it then adds the listeners and the Page Down key binding, and
 * uninstallUI undoes these steps in reverse. The inner handler classes keep the editor, the
 * roll-down element and the model in step. Picking an item fills the editor, model changes refill
 * the list, and property changes move listeners onto replaced parts. Pressing the arrow opens the
 * popup and forwards mouse events that fall outside the button to the list until the popup is
 * hidden.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PArrowButton;
import com.zalnoren.pgui.PBlankItem;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectable;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectableImpl;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboPopup;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.ListDataEvent;
import com.zalnoren.pgui.event.ListDataListener;
import com.zalnoren.pgui.event.MouseInputAdapter;
import com.zalnoren.pgui.ui.ComboBoxUI;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class ComboBoxUIImpl extends ComponentUIImpl implements ComboBoxUI, Serializable {

    /**
     * Set in installDefaults and cleared at the end of uninstallDefaults; nearly every handler
     * dereferences it, so handlers must not run before install or after uninstall.
     */
    protected PComboBox comboBox;

    /**
     * Created anew on each installDefaults and placed at the right edge by ComboBoxLayoutManager.
     */
    protected PArrowButton downButton;

    /**
     * Holds a PBlankItem that wraps scrollPane; it is shown and hidden through showComboPopup and
     * hideComboPopup.
     */
    protected ComboPopup popup;

    /**
     * Its viewport view is always the roll-down element's component, set in installComponents and
     * replaced when the rollDownElement property changes.
     */
    protected PScrollPane scrollPane;

    protected EditorHandler editorListener;

    protected EditorKeyHandler editorKeyListener;

    protected RollDownComponentHandler itemListener;

    protected ModelListener modelListener;

    protected PropertyChangeHandler propertyHandler;

    // this listener is added to any selectable's component and hides
    // the combo box popup when that component loses the focus
    protected FocusListener focusHandler;

    /**
     * Created once and kept across reinstalls; installDefaults only points its button at the new
     * arrow button.
     */
    protected ArrowButtonControler arrowButtonControler;

    /**
     * A single Dimension reused as the popup's preferred size on each showComboPopup, so no new
     * object is made per opening.
     */
    private Dimension changeSize;

    /**
     * Creates a new UI instance.
     * 
     * @param comp component for which an UI instance is required
     */
    public static ComponentUI createUI(PComponent comp) {
        // Each call returns a fresh instance, so every combo box gets its own fields and handlers.
        return new ComboBoxUIImpl();
    }

    /**
     * Returns the pupup container for the combo box.
     * 
     * @return the pupup container for the combo box.
     */
    public ComboPopup getComboPopup() {
        return popup;
    }

    /**
     * The ComboBox's popup is hidden.
     */
    public void hideComboPopup() {
        // Stops forwarding mouse events from the arrow button to the list, so later moves over the
        // closed combo are not sent into the hidden list.
        if (arrowButtonControler != null) {
            arrowButtonControler.unregisterListener(downButton);
        }

        if (scrollPane != null) {
            // Clears events the viewport's glass pane has stored, so none are replayed the next
            // time the popup opens.
            scrollPane.getViewport().getGlassPane().resetCachedEvents();
        }

        // popup is used without a null check, so this must only be called while the UI is
        // installed.
        popup.setMenuVisible(false);
    }

    /**
     * Installs the components of the combo box.
     * 
     * @param comp cobo box
     */
    protected void installComponents(PComponent comp) {
        // Runs inside installDefaults after downButton, popup and scrollPane are created; all
        // three are used here.
        comboBox.add(downButton);

        CellEditor ce = comboBox.getComboBoxEditor();
        ComboBoxItemSelectable rdc = comboBox.getRollDownElement();

        // An editor already set on the combo is reused; otherwise a default ComboBoxEditorImpl is
        // created and stored, so that afterwards the combo always has an editor. installListeners
        // relies on this.
        if (ce != null) {
            comboBox.add(ce.getEditor());
        } else {
            ComboBoxEditorImpl impl = new ComboBoxEditorImpl();
            comboBox.setComboBoxEditor(impl);
            comboBox.add(impl.getEditor());
        }

        // A roll-down element already set on the combo is reused as is; only the default one
        // created below takes its visible row count from the combo.
        if (rdc != null) {
            scrollPane.setViewportView(rdc.getComponent());

            // Both branches wrap the scroll pane in a PBlankItem at BorderLayout.CENTER, because
            // the popup was given a BorderLayout in installDefaults.
            PBlankItem pane = new PBlankItem();
            pane.add(scrollPane, BorderLayout.CENTER);
            popup.add(pane);
        } else {
            rdc = new ComboBoxItemSelectableImpl(comboBox);
            comboBox.setRollDownElement(rdc);

            rdc.setVisibleRows(comboBox.getVisibleRows());
            scrollPane.setViewportView(rdc.getComponent());

            PBlankItem pane = new PBlankItem();
            pane.add(scrollPane, BorderLayout.CENTER);
            popup.add(pane);
        }

        // Created lazily and never cleared, so the same handler instance can later be removed from
        // the roll-down component and added to a replacement.
        if (focusHandler == null) {
            focusHandler = new PopupFocusHandler();
        }
        // hide the popup when the roll down element loses the focus
        rdc.getComponent().addFocusListener(focusHandler);
        // The layout reads downButton and the editor at layout time, so it must be set after both
        // have been added.
        comboBox.setLayout(new ComboBoxLayoutManager());
    }

    /**
     * Installs the defaults for the combo box.
     * 
     * @param comp combo box
     */
    protected void installDefaults(PComponent comp) {
        // Stored before anything else because installComponents and all handlers read this field
        // rather than the parameter.
        comboBox = (PComboBox) comp;
        changeSize = new Dimension();

        comp.setBorder(UIManager.getBorder("ComboBox.border"));

        downButton = new PArrowButton(5);

        // On a reinstall the existing controller is kept and only its button is swapped to the new
        // arrow button.
        if (arrowButtonControler == null) {
            arrowButtonControler = new ArrowButtonControler(downButton);
        } else {
            arrowButtonControler.button = downButton;
        }

        // The controller hears every change of the button model; its stateChanged acts only while
        // the button is pressed.
        downButton.getModel().addChangeListener(arrowButtonControler);

        popup = new ComboPopup();
        scrollPane = new PScrollPane();
        scrollPane.setScrollBarVisibility(0, 0);
        scrollPane.setBorder(new BorderFactory.ButtonBorder(1));

        // Layout and border are set before installComponents adds the wrapped scroll pane to the
        // popup.
        popup.setLayout(new BorderLayout());
        popup.setBorder(UIManager.getBorder("ComboBox.popupBorder"));

        // Called last because it uses comboBox, downButton, popup and scrollPane, all set above.
        installComponents(comp);
    }

    /**
     * Installs the keyboard actions.
     * 
     * @param comp combo box
     */
    protected void installKeyboardActions(PComponent comp) {
        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Page Down opens the popup while focus
        // is in the editor or any other child of the combo box.
        comboBox.registerKeyboardAction(new OpenAction(), KeyStroke.getKeyStroke(
            KeyEvent.VK_PAGE_DOWN, 0, false), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Installs the listeners to the combo box.
     * 
     * @param comp combo box
     */
    protected void installListeners(PComponent comp) {
        propertyHandler = new PropertyChangeHandler();
        comboBox.addPropertyChangeListener(propertyHandler);

        editorListener = new EditorHandler();
        // No null checks here: installComponents has already made sure an editor and a roll-down
        // element exist.
        comboBox.getComboBoxEditor().addCellEditorListener(editorListener);

        editorKeyListener = new EditorKeyHandler();
        comboBox.getComboBoxEditor().getEditor().addKeyListener(editorKeyListener);

        itemListener = new RollDownComponentHandler();
        comboBox.getRollDownElement().addItemListener(itemListener);

        modelListener = new ModelListener();
        comboBox.getModel().addListDataListener(modelListener);
    }

    /**
     * Installs all the default UI elements to the combo box.
     * 
     * @param comp combo box
     */
    public void installUI(PComponent comp) {
        // note that the order matters
        installDefaults(comp);
        // Listeners must come after the defaults step, which creates the editor and roll-down
        // element they attach to.
        installListeners(comp);
        installKeyboardActions(comp);
    }

    /**
     * Show the the popup.
     */
    public void showComboPopup() {
        // A disabled combo box never opens its popup, whether the request comes from the key, the
        // arrow button or code.
        if (!comboBox.isEnabled()) {
            return;
        }

        // Does nothing while the popup is already open, so repeated press events from the arrow
        // button do not reposition it.
        if (!popup.isMenuVisible()) {
            // Clearing the preferred size first lets the popup report its natural height. For
            // example, with a 120 pixel wide combo and a natural popup height of 80, the popup is
            // sized 120 by 80, so its width always matches the combo's.
            popup.setPreferredSize(null);

            changeSize.width = comboBox.getWidth();
            changeSize.height = popup.getPreferredSize().height;

            popup.setPreferredSize(changeSize);

            // The popup is shown relative to the combo box at offset 0,0.
            popup.show(comboBox, 0, 0);
        }
    }

    /**
     * Uninstalls the components.
     * 
     * @param comp combo box
     */
    protected void uninstallComponents(PComponent comp) {
        comboBox.remove(downButton);
        downButton = null;

        popup.removeAll();
        // Detaches the roll-down component from the scroll pane, so the component can be attached
        // elsewhere.
        scrollPane.setViewportView(null);
    }

    /**
     * Uninstalls the defaults.
     * 
     * @param comp combo box
     */
    protected void uninstallDefaults(PComponent comp) {
        //remove the old ArrowButton control listener
        if (arrowButtonControler != null) {
            // The listener is removed while downButton is still set; uninstallComponents below
            // clears that field.
            downButton.getModel().removeChangeListener(arrowButtonControler);
        }
        uninstallComponents(comboBox);

        scrollPane = null;
        downButton = null;

        comboBox.setBorder(null);
        changeSize = null;

        // dispose runs before the field is cleared, so the popup's resources are released while it
        // can still be reached.
        popup.dispose();
        popup = null;

        // Cleared last because the steps above still read comboBox.
        comboBox = null;
    }

    /**
     * Uninstalls the keyboard actions.
     * 
     * @param comp combo box
     */
    protected void uninstallKeyboardActions(PComponent comp) {
        // Removes the same keystroke that installKeyboardActions registered.
        comboBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false));
    }

    /**
     * Uninstalls the listeners.
     * 
     * @param comp combo box
     */
    protected void uninstallListeners(PComponent comp) {
        // Each listener is removed only if present, and most are cleared afterwards; focusHandler
        // is kept for the next install.
        if (propertyHandler != null) {
            comboBox.removePropertyChangeListener(propertyHandler);
            propertyHandler = null;
        }

        if (editorListener != null) {
            comboBox.getComboBoxEditor().removeCellEditorListener(editorListener);
            editorListener = null;
        }

        if (editorKeyListener != null) {
            comboBox.getComboBoxEditor().getEditor().removeKeyListener(editorKeyListener);
        }
        editorKeyListener = null;

        if (itemListener != null) {
            comboBox.getRollDownElement().removeItemListener(itemListener);
            itemListener = null;
        }

        if (modelListener != null) {
            comboBox.getModel().removeListDataListener(modelListener);
            modelListener = null;
        }

        if (focusHandler != null) {
            comboBox.getRollDownElement().getComponent().removeFocusListener(focusHandler);
        }
    }

    /**
     * Removes all the default UI elements installed to the combo box.
     * 
     * @param comp combo box
     */
    public void uninstallUI(PComponent comp) {
        // uninstall is a "reverse" install
        uninstallKeyboardActions(comp);
        // Listeners are removed before uninstallDefaults, which sets comboBox to null and would
        // leave no way to reach the editor, model or roll-down element.
        uninstallListeners(comp);
        uninstallDefaults(comp);
    }

    /**
     * Reacts when the user picks an item in the roll-down element.
     */
    protected class RollDownComponentHandler implements ItemListener {

        /**
         * Selection change occured.
         * 
         * @param e event
         */
        public void itemStateChanged(ItemEvent e) {
            // Hides the popup first, which also stops arrow-button event forwarding, then copies
            // the item into the editor, notifies the combo and gives it focus back.
            comboBox.hideComboPopup();

            comboBox.setEditorValue(e.getItem());
            comboBox.selectionChanged();
            comboBox.requestFocus();
        }
    }

    /**
     * Editor events are ignored unless the combo box is editable.
     */
    protected class EditorHandler implements CellEditorListener {

        /**
         * Editing was canceled.
         * 
         * @param e event
         */
        public void editingCanceled(ChangeEvent e) {
            if (!comboBox.isEditable()) {
                return;
            }

            // A cancel while the popup is open only closes it; a cancel with the popup closed
            // clears the editor value to null.
            if (popup.isMenuVisible()) {
                comboBox.hideComboPopup();
            } else {
                comboBox.getComboBoxEditor().setValue(null);
            }
        }

        /**
         * Editing stopped.
         * 
         * @param e event
         */
        public void editingStopped(ChangeEvent e) {
            if (!comboBox.isEditable()) {
                return;
            }

            // Committing typed text is reported to the combo as a selection change.
            comboBox.selectionChanged();
        }
    }

    /**
     * Every kind of model change, including a full reset, leads to the same full refill of the
     * roll-down element, never an incremental update.
     */
    protected class ModelListener implements ListDataListener {

        public void contentsChanged(ListDataEvent ev) {
            notifyRollDownElement();
        }

        public void intervalAdded(ListDataEvent ev) {
            notifyRollDownElement();
        }

        public void intervalRemoved(ListDataEvent ev) {
            notifyRollDownElement();
        }

        /**
         * Notifies roll down element that the model has been changed.
         */
        protected void notifyRollDownElement() {
            // Copies the whole current element list from the model into the roll-down element.
            comboBox.getRollDownElement().setElements(comboBox.getModel().getElements());
        }

        public void resetContents(ListDataEvent ev) {
            notifyRollDownElement();
        }
    }

    /**
     * Menu activation handler.
     */
    protected class OpenAction implements ActionListener {

        public void actionPerformed(ActionEvent ev) {

            // Fired by the Page Down binding registered in installKeyboardActions.
            if (comboBox.isEnabled()) {
                comboBox.showComboPopup();
            }
        }
    }

    /**
     * A KeyListener which listens for the down and up arrow keys and the page down key. If page
     * down is pressed, the popup is displayed. If the up or down arrow keys are pressed, then
     * change selection.
     */
    protected class EditorKeyHandler implements KeyListener {

        public void keyPressed(KeyEvent e) {
            // Only unmodified keys are handled, so Shift or Ctrl combinations pass through to the
            // editor.
            if (e.getModifiers() == 0) {
                if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    comboBox.showComboPopup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    // Requests the next index, for example from 2 to 3; selectIndex changes
                    // nothing unless the roll-down element accepts the index.
                    selectIndex(comboBox.getRollDownElement().getSelectedItemIndex() + 1);
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    int index = comboBox.getRollDownElement().getSelectedItemIndex();

                    // At index 0 nothing changes, so Up stops at the first item; the key is still
                    // consumed.
                    if (index > 0) {
                        selectIndex(index - 1);
                    }

                    e.consume();
                }
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        /**
         * Selectes the item with the specified index and fires change event.
         * 
         * @param index index
         */
        private void selectIndex(int index) {
            // The editor and the combo are updated only when setSelectedItemIndex returns true.
            if (comboBox.getRollDownElement().setSelectedItemIndex(index)) {
                // set the new value of the editor
                Object val = comboBox.getRollDownElement().getSelectedObjects()[0];

                comboBox.setEditorValue(val);
                comboBox.selectionChanged();
            }
        }
    }

    /**
     * Places the arrow button at the right edge inside the insets, with its preferred width and
     * full inner height, and gives the editor the remaining width to its left.
     */
    protected class ComboBoxLayoutManager implements LayoutManager, Serializable {

        /**
         * Implement Layout Manager interface.
         * 
         * @param name layout name
         * @param comp component
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * Layout component.
         * 
         * @param parent container
         */
        public void layoutContainer(Container parent) {
            PComboBox cb = (PComboBox) parent;
            CellEditor ce = cb.getComboBoxEditor();

            int width = cb.getWidth();
            int height = cb.getHeight();

            Insets insets = cb.getInsets();
            // For example, with width 100, insets of 2 all round and a button 15 wide, buttonWidth
            // starts at 98 and drops to 83. The button then sits at x 83 with width 15, and the
            // editor at x 2 with width 81.
            int buttonWidth = width - insets.right;

            // Without a button, buttonWidth stays at the right inset edge and the editor fills the
            // whole inner width.
            if (downButton != null) {
                Dimension size = downButton.getPreferredSize();

                buttonWidth -= size.width;
                downButton.setBounds(buttonWidth, insets.top, size.width, height - insets.top
                    - insets.bottom);
            }

            if (ce != null) {
                ce.getEditor().setBounds(insets.left, insets.top, buttonWidth - insets.left,
                    height - insets.top - insets.bottom);
            }
        }

        /**
         * Returns min size.
         * 
         * @param parent container
         * 
         * @return min size.
         */
        public Dimension minimumLayoutSize(Container parent) {
            // The combo box cannot shrink below its preferred size.
            return (preferredLayoutSize(parent));
        }

        /**
         * Returns preferred size.
         * 
         * @param parent container
         * 
         * @return preferred size.
         */
        public Dimension preferredLayoutSize(Container parent) {
            PComboBox cb = (PComboBox) parent;
            CellEditor editor = cb.getComboBoxEditor();
            Dimension size = (downButton != null) ? new Dimension(downButton.getPreferredSize())
                : new Dimension();
            // The editor is dereferenced without a null check; installComponents has already
            // ensured that an editor exists.
            Dimension editorDimension = editor.getEditor().getPreferredSize();

            Insets insets = cb.getInsets();

            // Widths add up while heights take the larger one. For example, a 15 by 12 button and
            // a 60 by 18 editor with insets of 2 give 79 by 22.
            size.width += (editorDimension.width + insets.left + insets.right);
            size.height = Math.max(size.height, editorDimension.height) + insets.top
                + insets.bottom;

            return size;
        }

        /**
         * Removes layout component.
         * 
         * @param comp component
         */
        public void removeLayoutComponent(Component comp) {
        }
    }

    /**
     * Added to the roll-down component, so focus leaving the list closes the popup.
     */
    protected class PopupFocusHandler implements FocusListener, Serializable {

        public void focusGained(FocusEvent e) {
            // empty block
        }

        public void focusLost(FocusEvent e) {
            // if the popup is not a window then hide it
            if (!popup.isWindow()) {
                comboBox.hideComboPopup();
            }
        }
    }

    protected class PropertyChangeHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent ev) {
            String propertyName = ev.getPropertyName();
            Object oldValue = ev.getOldValue();
            Object newValue = ev.getNewValue();

            // Moves the model listener from the old model to the new one and refills the roll-down
            // element, so it never shows the old model's items.
            if (propertyName.equals("model")) {
                // uninstall listener from the old model
                if ((oldValue != null) && (modelListener != null)) {
                    ((ComboBoxModel) oldValue).removeListDataListener(modelListener);
                }

                // install listener to the new model
                if (newValue != null) {
                    if (modelListener == null) {
                        modelListener = new ModelListener();
                    }
                    ((ComboBoxModel) newValue).addListDataListener(modelListener);

                    if (comboBox.getRollDownElement() != null) {
                        comboBox.getRollDownElement().setElements(comboBox.getModel().getElements());
                    }
                }
            } else
                if (propertyName.equals("comboBoxEditor")) {
                    // move the listeners from the old to the new combo box editor
                    if (oldValue != null) {
                        // Listeners and tooltips are taken off the old editor before they are put
                        // on the new one, so the old editor no longer reports to this combo.
                        if (editorListener != null) {
                            ((ComboBoxEditor) oldValue).removeCellEditorListener(editorListener);
                        }

                        Component editor = ((ComboBoxEditor) oldValue).getEditor();

                        if (editor != null) {
                            if (editorKeyListener != null) {
                                editor.removeKeyListener(editorKeyListener);
                            }

                            if (editor instanceof PComponent) {
                                ((PComponent) editor).setToolTipText(null);
                                ((PComponent) editor).setToolTipComponent(null);
                            }
                        }
                    }

                    if (newValue != null) {
                        if (editorListener == null) {
                            editorListener = new EditorHandler();
                        }
                        ((ComboBoxEditor) newValue).addCellEditorListener(editorListener);

                        Component editor = ((ComboBoxEditor) newValue).getEditor();

                        if (editorKeyListener == null) {
                            editorKeyListener = new EditorKeyHandler();
                        }
                        editor.addKeyListener(editorKeyListener);

                        // refresh the new ComboBoxEditor according to any already
                        // set in the ComboBox tooltips
                        String trayItemTipText = comboBox.getToolTipText();
                        PComponent trayItemTipComp = comboBox.getToolTipComponent();

                        setEditorToolTipText(trayItemTipText);
                        setEditorToolTipComponent(trayItemTipComp);
                    }
                } else
                    if (propertyName.equals("rollDownElement")) {
                        if (oldValue != null) {
                            if (itemListener != null) {
                                ((ComboBoxItemSelectable) oldValue).removeItemListener(itemListener);
                            }

                            // The old component is removed from the popup and loses the focus
                            // handler, so its focus changes no longer close the popup.
                            popup.remove(((ComboBoxItemSelectable) oldValue).getComponent());
                            ((ComboBoxItemSelectable) oldValue).getComponent().removeFocusListener(
                                focusHandler);
                        }

                        if (newValue != null) {
                            if (itemListener == null) {
                                itemListener = new RollDownComponentHandler();
                            }
                            ((ComboBoxItemSelectable) newValue).addItemListener(itemListener);

                            // The new component goes into the scroll pane, takes the combo's
                            // visible row count and gets the shared focus handler.
                            scrollPane.setViewportView(((ComboBoxItemSelectable) newValue)
                                .getComponent());
                            ((ComboBoxItemSelectable) newValue).setVisibleRows(comboBox
                                .getVisibleRows());

                            ((ComboBoxItemSelectable) newValue).getComponent().addFocusListener(
                                focusHandler);
                        }
                    } else
                        if (propertyName.equals("toolTipText")) {
                            // Tooltip text and component are set on the editor and arrow button
                            // alike, so hovering over either part shows the same tip.
                            setEditorToolTipText(newValue);
                            downButton.setToolTipText((String) newValue);
                        } else
                            if (propertyName.equals("toolTipComponent")) {
                                setEditorToolTipComponent(newValue);
                                downButton.setToolTipComponent((PComponent) newValue);
                            } else
                                if (propertyName.equals("enabled")) {
                                    // The editor and arrow button follow the combo's enabled
                                    // state, and a repaint shows the change.
                                    boolean enabled = comboBox.isEnabled();

                                    Component editor = comboBox.getComboBoxEditor().getEditor();
                                    if (editor != null) {
                                        editor.setEnabled(enabled);
                                    }
                                    if (downButton != null) {
                                        downButton.setEnabled(enabled);
                                    }
                                    comboBox.repaint();
                                }
        }

        /**
         * Only an editor that is a PComponent can take a tooltip component; the arrow button
         * always gets it.
         */
        private void setEditorToolTipComponent(Object newValue) {
            CellEditor editor = comboBox.getComboBoxEditor();

            if (editor != null) {
                Component comp = editor.getEditor();

                if (comp instanceof PComponent) {
                    ((PComponent) comp).setToolTipComponent((PComponent) newValue);
                }
            }

            // the arrow button gets the same tooltip component
            downButton.setToolTipComponent((PComponent) newValue);
        }

        private void setEditorToolTipText(Object newValue) {
            CellEditor editor = comboBox.getComboBoxEditor();

            if (editor != null) {
                Component comp = editor.getEditor();

                if (comp instanceof PComponent) {
                    ((PComponent) comp).setToolTipText((String) newValue);
                }
            }
            
            // the arrow button gets the same tooltip text
            downButton.setToolTipText((String) newValue);
        }
    }

    /**
     * While the arrow button is pressed, opens the popup and forwards the button's mouse events to
     * the roll-down component, so the user can press on the arrow, drag into the list and release
     * on an item.
     */
    public class ArrowButtonControler extends MouseInputAdapter implements ChangeListener {

        /**
         * The arrow button whose model is watched; installDefaults reassigns it on each reinstall.
         */
        AbstractButton button;

        /**
         * Set only while the controller is registered; null means redirect ignores events.
         */
        ComboBoxItemSelectable selectable;

        /**
         * Guards against adding the mouse listeners twice, since stateChanged can fire many times
         * during one press.
         */
        boolean registered = false;

        public ArrowButtonControler(AbstractButton b) {
            button = b;
        }

        /**
         * Redirect mouse cliked events to roll down componet.
         */
        public void mouseClicked(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse dragged events to roll down componet.
         */
        public void mouseDragged(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse entered event to roll down component.
         * 
         * @param e event which is redirected
         */
        public void mouseEntered(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse exited event to roll down component.
         * 
         * @param e event which is redirected
         */
        public void mouseExited(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse moved events to roll down componet.
         */
        public void mouseMoved(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse pressed event to roll down component.
         * 
         * @param e event which is redirected
         */
        public void mousePressed(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirect mouse released event to roll down component.
         * 
         * @param e event which is redirected
         */
        public void mouseReleased(MouseEvent e) {
            redirect(e);
        }

        /**
         * Redirects event to selectable component.
         * 
         * @param e event which is redirected
         */
        protected void redirect(MouseEvent e) {

            if (selectable == null) {
                return;
            }

            // Events inside the button are left to the button itself; only events outside it are
            // converted into the list's coordinates.
            if (!button.contains(e.getPoint())) {
                Component comp = selectable.getComponent();

                if ((comp != null) && comp.isShowing()) {
                    MouseEvent newEvent = PGUIUtilities.convertMouseEvent((Component) e
                        .getSource(), e, comp);

                    // The converted event is dispatched only if it lands inside the list
                    // component, which must also be showing.
                    if (comp.contains(newEvent.getPoint())) {
                        comp.dispatchEvent(newEvent);
                    }
                }
            }
        }

        public void registerListener(AbstractButton arrowButton) {

            if (!registered) {
                arrowButton.addMouseListener(this);
                arrowButton.addMouseMotionListener(this);
                // The roll-down element is captured at registration, so redirect targets the one
                // that was current when the popup opened.
                selectable = comboBox.getRollDownElement();
                registered = true;
            }
        }

        /**
         * The state of the button model has changed.
         * 
         * @param event event
         */
        public void stateChanged(ChangeEvent event) {
            // Any change of the button model reaches this method; only the pressed state opens the
            // popup and starts forwarding.
            if ((button != null) && (button.getModel().isPressed())) {

                comboBox.showComboPopup();
                registerListener(button);
            }
        }

        public void unregisterListener(AbstractButton arrowButton) {

            // Removes the listeners only if they were added; hideComboPopup calls this on every
            // hide, so repeated hides are harmless.
            if (registered) {
                arrowButton.removeMouseListener(this);
                arrowButton.removeMouseMotionListener(this);
                selectable = null;
                registered = false;
            }
        }
    }
}

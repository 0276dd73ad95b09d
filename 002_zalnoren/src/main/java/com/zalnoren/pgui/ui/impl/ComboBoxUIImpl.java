/*
 * Supplies the look and behaviour of a combo box: an editor component on the left, an arrow button
 * on the right, and a popup that holds the roll-down list inside a scroll pane. installUI must run
 * before any other method. installDefaults stores the combo box, and installComponents creates a
 * default editor and roll-down element when the combo box has none; installListeners then relies
 * on both. Inner handler classes react to property, model, key, item and focus events, and all of
 * them act through the shared comboBox, popup and downButton fields. The popup opens from the
 * arrow button or the Page Down key, and closes when an item is picked, editing is cancelled or
 * the list loses focus.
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

/**
 * Serves one combo box per instance: createUI returns a fresh object on each call, so the fields
 * below belong to a single combo box.
 */
public class ComboBoxUIImpl extends ComponentUIImpl implements ComboBoxUI, Serializable {

    /**
     * Opens the popup when the arrow button is pressed and, while the button is held,
     * forwards mouse events from the button to the roll-down component.
     */
    public class ArrowButtonControler extends MouseInputAdapter implements ChangeListener {

        /**
         * The arrow button this controller watches; stateChanged does nothing while it is null.
         */
        AbstractButton button;
        /**
         * The roll-down element captured at registration time; redirect forwards nothing while it
         * is null, so events pass on only between registerListener and unregisterListener.
         */
        ComboBoxItemSelectable selectable;
        /**
         * Prevents adding the same mouse listeners twice, because stateChanged can run again on
         * further model changes while the button stays pressed.
         */
        boolean registered = false;

        public ArrowButtonControler(AbstractButton _button) {
            button = _button;
        }

        /**
         * Runs on any change of the button model, but only a pressed state opens the popup and
         * starts forwarding the button's mouse events; hideComboPopup undoes the registration.
         */
        public void stateChanged(ChangeEvent e) {
            if (button != null && button.getModel().isPressed()) {
                comboBox.showComboPopup();
                registerListener(button);
            }
        }

        /**
         * A second call before unregisterListener changes nothing, so each listener is added at
         * most once.
         */
        public void registerListener(AbstractButton _button) {
            if (!registered) {
                _button.addMouseListener(this);
                _button.addMouseMotionListener(this);
                selectable = comboBox.getRollDownElement();
                registered = true;
            }
        }

        /**
         * Reverses registerListener and drops the captured element, so redirect stops forwarding;
         * calling it while not registered does nothing.
         */
        public void unregisterListener(AbstractButton _button) {
            if (registered) {
                _button.removeMouseListener(this);
                _button.removeMouseMotionListener(this);
                selectable = null;
                registered = false;
            }
        }

        public void mouseClicked(MouseEvent e) {
            redirect(e);
        }

        public void mouseReleased(MouseEvent e) {
            redirect(e);
        }

        public void mousePressed(MouseEvent e) {
            redirect(e);
        }

        public void mouseEntered(MouseEvent e) {
            redirect(e);
        }

        public void mouseExited(MouseEvent e) {
            redirect(e);
        }

        public void mouseDragged(MouseEvent e) {
            redirect(e);
        }

        public void mouseMoved(MouseEvent e) {
            redirect(e);
        }

        /**
         * Lets a press that began on the arrow button be dragged into the open list. An event is
         * forwarded only when the pointer has left the button, the list component is showing, and
         * the point, converted into the list's coordinates, falls inside it. A point still over
         * the button, or one outside both, is dropped.
         */
        protected void redirect(MouseEvent e) {
            if (selectable != null && !button.contains(e.getPoint())) {
                Component comp = selectable.getComponent();
                if (comp != null && comp.isShowing()) {
                    MouseEvent converted = PGUIUtilities.convertMouseEvent((Component) e.getSource(), e, comp);
                    if (comp.contains(converted.getPoint())) {
                        comp.dispatchEvent(converted);
                    }
                }
            }
        }
    }

    /**
     * The argument is ignored; the combo box is bound later, in installDefaults.
     */
    public static ComponentUI createUI(PComponent c) {
        return new ComboBoxUIImpl();
    }

    /**
     * The order matters: installDefaults sets comboBox and builds the components that
     * installListeners and installKeyboardActions then use.
     */
    public void installUI(PComponent c) {
        installDefaults(c);
        installListeners(c);
        installKeyboardActions(c);

    }

    /**
     * Undoes installUI in reverse order; uninstallDefaults runs last because it clears comboBox,
     * which the earlier steps dereference.
     */
    public void uninstallUI(PComponent c) {
        uninstallKeyboardActions(c);
        uninstallListeners(c);
        uninstallDefaults(c);
    }

    protected void installDefaults(PComponent c) {
        comboBox = (PComboBox) c;
        // A single Dimension that showComboPopup reuses each time the popup opens.
        changeSize = new Dimension();

        comboBox.setBorder(UIManager.getBorder("ComboBox.border"));

        downButton = new PArrowButton(5);
        // Kept in a field so uninstallDefaults and hideComboPopup can reach the same controller.
        arrowButtonControler = new ArrowButtonControler(downButton);

        downButton.getModel().addChangeListener(arrowButtonControler);

        popup = new ComboPopup();

        scrollPane = new PScrollPane();
        scrollPane.setScrollBarVisibility(0, 0);
        scrollPane.setBorder(new BorderFactory.ButtonBorder(1));
        popup.setLayout(new BorderLayout());
        popup.setBorder(UIManager.getBorder("ComboBox.popupBorder"));

        // Called only after the popup and scroll pane exist, because installComponents places the
        // scroll pane into the popup.
        installComponents(c);
    }

    protected void uninstallDefaults(PComponent c) {
        // The change listener is removed before uninstallComponents discards the arrow button.
        if (arrowButtonControler != null) downButton.getModel().removeChangeListener(arrowButtonControler);

        uninstallComponents(comboBox);

        scrollPane = null;
        downButton = null;
        comboBox.setBorder(null);
        changeSize = null;

        // The popup is disposed only after uninstallComponents, which still needs it in order to
        // empty it.
        popup.dispose();
        popup = null;
        comboBox = null;
    }

    protected void installListeners(PComponent c) {
        propertyHandler = new PropertyChangeHandler();
        comboBox.addPropertyChangeListener(propertyHandler);

        editorListener = new EditorHandler();
        // The editor and roll-down element are not null here, because installComponents has
        // already created any that were missing.
        comboBox.getComboBoxEditor().addCellEditorListener(editorListener);

        editorKeyListener = new EditorKeyHandler();
        comboBox.getComboBoxEditor().getEditor().addKeyListener(editorKeyListener);

        itemListener = new RollDownComponentHandler();
        comboBox.getRollDownElement().addItemListener(itemListener);

        modelListener = new ModelListener();
        comboBox.getModel().addListDataListener(modelListener);
    }

    protected void uninstallListeners(PComponent c) {
        if (propertyHandler != null) {
            comboBox.removePropertyChangeListener(propertyHandler);
            propertyHandler = null;
        }

        if (editorListener != null) {
            comboBox.getComboBoxEditor().removeCellEditorListener(editorListener);
            editorListener = null;
        }

        if (editorKeyListener != null) comboBox.getComboBoxEditor().getEditor().removeKeyListener(editorKeyListener);
        editorKeyListener = null;

        if (itemListener != null) {
            comboBox.getRollDownElement().removeItemListener(itemListener);
            itemListener = null;
        }

        if (modelListener != null) {
            comboBox.getModel().removeListDataListener(modelListener);
            modelListener = null;
        }

        // The focus handler stays in its field, so a later installComponents reuses it instead of
        // creating another.
        if (focusHandler != null) {
            comboBox.getRollDownElement().getComponent().removeFocusListener(focusHandler);
        }
    }

    protected void installKeyboardActions(PComponent c) {
        // Page Down opens the popup through OpenAction, which first checks that the combo box is
        // enabled.
        comboBox.registerKeyboardAction(new OpenAction(), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false),
                1);
    }

    protected void uninstallKeyboardActions(PComponent c) {
        // Uses the same keystroke as installKeyboardActions, so the matching action is removed.
        comboBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false));
    }

    protected void installComponents(PComponent c) {
        comboBox.add(downButton);

        CellEditor editor = comboBox.getComboBoxEditor();
        ComboBoxItemSelectable menu = comboBox.getRollDownElement();

        // An existing editor is reused. Otherwise a default ComboBoxEditorImpl is set on the combo
        // box before its component is added.
        if (editor != null) comboBox.add(editor.getEditor());
        else {
            ComboBoxEditorImpl menuItem = new ComboBoxEditorImpl();
            comboBox.setComboBoxEditor(menuItem);

            comboBox.add(menuItem.getEditor());
        }

        // Both branches wrap the roll-down component in the scroll pane and centre that in a
        // PBlankItem inside the popup. A newly created default element also takes the combo box's
        // visible-row count.
        if (menu != null) {
            scrollPane.setViewportView(menu.getComponent());
            Container blankItem = new PBlankItem();
            blankItem.add(scrollPane, BorderLayout.CENTER);
            popup.add(blankItem);
        }
        else {
            menu = new ComboBoxItemSelectableImpl(comboBox);
            comboBox.setRollDownElement(menu);
            menu.setVisibleRows(comboBox.getVisibleRows());
            scrollPane.setViewportView(menu.getComponent());
            Container blankItem = new PBlankItem();
            blankItem.add(scrollPane, BorderLayout.CENTER);
            popup.add(blankItem);
        }

        // Created once per UI object, so uninstalling and reinstalling reuse the same listener.
        if (focusHandler == null) {
            focusHandler = new PopupFocusHandler();
        }
        menu.getComponent().addFocusListener(focusHandler);
        // Replaces any layout the combo box had with the editor-plus-button layout defined below.
        comboBox.setLayout(new ComboBoxLayoutManager());
    }

    protected void uninstallComponents(PComponent c) {
        comboBox.remove(downButton);
        downButton = null;

        // Empties the popup and detaches the list from the scroll pane; uninstallDefaults then
        // drops both.
        popup.removeAll();
        scrollPane.setViewportView(null);
    }

    public void hideComboPopup() {
        // Stops forwarding arrow-button mouse events and resets the cached events of the
        // viewport's glass pane before the menu is hidden.
        if (arrowButtonControler != null) arrowButtonControler.unregisterListener(downButton);
        if (scrollPane != null) scrollPane.getViewport().getGlassPane().resetCachedEvents();
        popup.setMenuVisible(false);
    }

    public void showComboPopup() {
        // Does nothing for a disabled combo box or for a popup that is already visible.
        if (!comboBox.isEnabled()) return;

        if (!popup.isMenuVisible()) {
            // Clearing the preferred size first makes the popup report its natural height again,
            // instead of the size fixed at the last opening.
            popup.setPreferredSize(null);
            // The width follows the combo box and the height follows the content. A 120-pixel-wide
            // combo box whose popup content prefers 90 pixels gets a 120 by 90 popup, shown at the
            // combo box's origin (0, 0).
            changeSize.width = comboBox.getWidth();
            changeSize.height = popup.getPreferredSize().height;

            popup.setPreferredSize(changeSize);

            popup.show(comboBox, 0, 0);
        }
    }

    public ComboPopup getComboPopup() {
        return popup;
    }

    protected PArrowButton downButton;
    protected ComboPopup popup;
    protected PScrollPane scrollPane;
    protected EditorHandler editorListener;
    protected EditorKeyHandler editorKeyListener;
    protected RollDownComponentHandler itemListener;
    protected ModelListener modelListener;
    protected PropertyChangeHandler propertyHandler;
    protected FocusListener focusHandler;
    protected ComboBoxUIImpl.ArrowButtonControler arrowButtonControler;

    /**
     * Bound by installDefaults; it is null before installUI and after uninstallUI, so the handlers
     * depend on running between the two.
     */
    protected PComboBox comboBox;

    /**
     * A private scratch size, created in installDefaults and cleared in uninstallDefaults.
     */
    private Dimension changeSize;

    /**
     * Places the editor on the left and the arrow button against the right inset, both filling the
     * inner height.
     */
    protected class ComboBoxLayoutManager implements LayoutManager, Serializable {

        /**
         * Children are placed by role in layoutContainer, so constraints passed here are ignored.
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The width adds the button and editor widths plus the horizontal insets. The height is
         * the taller of the two plus the vertical insets. A 16 by 16 button, a 60 by 20 editor and
         * insets of 2 on every side give 80 by 24.
         */
        public Dimension preferredLayoutSize(Container parent) {

            PComboBox cb = (PComboBox) parent;
            // Copies the button's preferred size, so the additions below leave the button's own
            // Dimension unchanged.
            Dimension tempDimension = new Dimension(downButton.getPreferredSize());

            Component c = cb.getComboBoxEditor().getEditor();
            Dimension d = c.getPreferredSize();
            Insets insets = cb.getInsets();

            tempDimension.width += d.width + insets.left + insets.right;
            tempDimension.height = Math.max(tempDimension.height, d.height) + insets.top + insets.bottom;

            return tempDimension;
        }

        public Dimension minimumLayoutSize(Container parent) {

            // The minimum reported is the same as the preferred size.
            return preferredLayoutSize(parent);
        }

        /**
         * The button is placed first because its left edge, rightToolX, becomes the editor's right
         * edge. With width 100, height 24, insets of 2 and a 16-pixel button, rightToolX is 82,
         * the button gets (82, 2, 16, 20) and the editor gets (2, 2, 80, 20).
         */
        public void layoutContainer(Container parent) {

            PComboBox cb = (PComboBox) parent;
            CellEditor editor = cb.getComboBoxEditor();
            int width = cb.getWidth();
            int height = cb.getHeight();

            Insets insets = cb.getInsets();
            int rightToolX = width - insets.right;
            // Without a button, rightToolX stays at the right inset and the editor spans the whole
            // inner width.
            if (downButton != null) {
                Dimension d = downButton.getPreferredSize();
                rightToolX -= d.width;
                downButton.setBounds(rightToolX, insets.top, d.width, height - insets.top - insets.bottom);
            }

            if (editor != null)
                editor.getEditor().setBounds(insets.left + 0, insets.top + 0, rightToolX - insets.left,
                        height - insets.top - insets.bottom);
        }
    }

    /**
     * Keeps listeners, tooltips and the enabled state in step when the combo box swaps its model,
     * editor or roll-down element, or changes its tooltip or enabled properties; any other
     * property name is ignored.
     */
    protected class PropertyChangeHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            Object value = e.getNewValue();
            Object oldValue = e.getOldValue();

            // The list-data listener moves from the old model to the new one, and the roll-down
            // element is refilled at once with the new model's elements.
            if (propertyName.equals("model")) {
                if (oldValue != null && modelListener != null) {
                    ((ComboBoxModel) oldValue).removeListDataListener(modelListener);
                }
                if (value != null) {
                    if (modelListener == null) {
                        modelListener = new ModelListener();
                    }
                    ((ComboBoxModel) value).addListDataListener(modelListener);
                    if (comboBox.getRollDownElement() != null) {
                        comboBox.getRollDownElement().setElements(comboBox.getModel().getElements());
                    }
                }
            }
            else if (propertyName.equals("comboBoxEditor")) {
                // The old editor loses both listeners and has its tooltip text and component
                // cleared.
                if (oldValue != null) {
                    if (editorListener != null) {
                        ((ComboBoxEditor) oldValue).removeCellEditorListener(editorListener);
                    }
                    Component component = ((ComboBoxEditor) oldValue).getEditor();
                    if (component != null) {
                        if (editorKeyListener != null) {
                            component.removeKeyListener(editorKeyListener);
                        }
                        if (component instanceof PComponent) {
                            ((PComponent) component).setToolTipText(null);
                            ((PComponent) component).setToolTipComponent(null);
                        }
                    }
                }
                if (value != null) {
                    if (editorListener == null) {
                        editorListener = new EditorHandler();
                    }
                    ((ComboBoxEditor) value).addCellEditorListener(editorListener);
                    Component component = ((ComboBoxEditor) value).getEditor();

                    // The new editor gets the key listener, and then receives the combo box's
                    // current tooltip text and component, which also go to the arrow button.
                    if (editorKeyListener == null) {
                        editorKeyListener = new EditorKeyHandler();
                    }
                    component.addKeyListener(editorKeyListener);

                    String toolTipText = comboBox.getToolTipText();
                    PComponent toolTipComponent = comboBox.getToolTipComponent();

                    setEditorToolTipText(toolTipText);
                    setEditorToolTipComponent(toolTipComponent);
                }
            }
            else if (propertyName.equals("rollDownElement")) {
                // The old element loses the item and focus listeners and is removed from the
                // popup.
                if (oldValue != null) {
                    if (itemListener != null) {
                        ((ComboBoxItemSelectable) oldValue).removeItemListener(itemListener);
                    }
                    popup.remove(((ComboBoxItemSelectable) oldValue).getComponent());
                    ((ComboBoxItemSelectable) oldValue).getComponent().removeFocusListener(focusHandler);
                }
                // The new element is shown in the scroll pane, takes the visible-row count, and
                // gets the focus handler, so losing focus closes the popup.
                if (value != null) {
                    if (itemListener == null) {
                        itemListener = new RollDownComponentHandler();
                    }
                    ((ComboBoxItemSelectable) value).addItemListener(itemListener);
                    scrollPane.setViewportView(((ComboBoxItemSelectable) value).getComponent());
                    ((ComboBoxItemSelectable) value).setVisibleRows(comboBox.getVisibleRows());
                    ((ComboBoxItemSelectable) value).getComponent().addFocusListener(focusHandler);
                }
            }
            else if (propertyName.equals("toolTipText")) {
                setEditorToolTipText(value);
                downButton.setToolTipText((String) value);
            }
            else if (propertyName.equals("toolTipComponent")) {
                setEditorToolTipComponent(value);
                downButton.setToolTipComponent((PComponent) value);
            }
            else if (propertyName.equals("enabled")) {
                // Reads the state from the combo box rather than from the event, copies it to the
                // editor and the arrow button, then repaints.
                boolean enabled = comboBox.isEnabled();
                Component component = comboBox.getComboBoxEditor().getEditor();
                if (component != null) {
                    component.setEnabled(enabled);
                }
                if (downButton != null) {
                    downButton.setEnabled(enabled);
                }
                comboBox.repaint();
            }
        }

        /**
         * Applies the text to the editor component when it is a PComponent, and always to the
         * arrow button; the value must be a String or null, or the cast fails.
         */
        private void setEditorToolTipText(Object value) {
            CellEditor cellEditor = comboBox.getComboBoxEditor();
            if (cellEditor != null) {
                Component component = cellEditor.getEditor();
                if (component instanceof PComponent) {
                    ((PComponent) component).setToolTipText((String) value);
                }
            }
            downButton.setToolTipText((String) value);
        }

        /**
         * Same pattern as setEditorToolTipText; the value must be a PComponent or null.
         */
        private void setEditorToolTipComponent(Object value) {
            CellEditor cellEditor = comboBox.getComboBoxEditor();
            if (cellEditor != null) {
                Component component = cellEditor.getEditor();
                if (component instanceof PComponent) {
                    ((PComponent) component).setToolTipComponent((PComponent) value);
                }
            }
            downButton.setToolTipComponent((PComponent) value);
        }
    }

    protected class OpenAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (comboBox.isEnabled()) {
                comboBox.showComboPopup();
            }
        }
    }

    /**
     * Every kind of list change is handled the same way: the roll-down element is refilled with
     * the model's whole element set, not just the changed interval.
     */
    protected class ModelListener implements ListDataListener {

        public void intervalAdded(ListDataEvent e) {
            notifyRollDownElement();
        }

        public void intervalRemoved(ListDataEvent e) {
            notifyRollDownElement();
        }

        public void contentsChanged(ListDataEvent e) {
            notifyRollDownElement();
        }

        public void resetContents(ListDataEvent e) {
            notifyRollDownElement();
        }

        protected void notifyRollDownElement() {
            // Reads the model from the combo box at call time, so after a model swap it reads the
            // new model.
            comboBox.getRollDownElement().setElements(comboBox.getModel().getElements());
        }
    }

    protected class EditorKeyHandler implements KeyListener {

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        /**
         * Only unmodified keys are handled. Page Down opens the popup, while Down and Up move the
         * selection by one without opening it. Each of these keys is consumed even when the
         * selection does not move.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getModifiers() == 0) {
                if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    comboBox.showComboPopup();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    // There is no upper-bound check here; selectIndex acts only when
                    // setSelectedItemIndex reports that it accepted the index.
                    selectIndex(comboBox.getRollDownElement().getSelectedItemIndex() + 1);
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    int i = comboBox.getRollDownElement().getSelectedItemIndex();
                    // When the index is 0 or less, Up leaves the selection alone; from index 3 it
                    // selects 2.
                    if (i > 0) {
                        selectIndex(i - 1);
                    }
                    e.consume();
                }
            }
        }

        private void selectIndex(int ind) {
            // On success the first selected object is written into the editor, and then the combo
            // box is told that the selection changed.
            if (comboBox.getRollDownElement().setSelectedItemIndex(ind)) {
                Object o = comboBox.getRollDownElement().getSelectedObjects()[0];

                comboBox.setEditorValue(o);

                comboBox.selectionChanged();
            }
        }
    }

    protected class EditorHandler implements CellEditorListener {

        /**
         * Both callbacks return at once for a non-editable combo box; committing an edit reports
         * the editor's current value as a selection change.
         */
        public void editingStopped(ChangeEvent e) {
            if (!comboBox.isEditable())
                return;

            comboBox.selectionChanged();
        }

        public void editingCanceled(ChangeEvent e) {
            if (!comboBox.isEditable())
                return;

            // A cancel while the popup is open only closes it; a cancel with the popup closed
            // clears the editor value.
            if (popup.isMenuVisible()) {
                comboBox.hideComboPopup();
                return;
            }

            comboBox.getComboBoxEditor().setValue(null);
        }
    }

    protected class RollDownComponentHandler implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // Picking an item closes the popup first, then shows the item in the editor, reports
            // the change and returns focus to the combo box.
            comboBox.hideComboPopup();

            comboBox.setEditorValue(e.getItem());

            comboBox.selectionChanged();

            comboBox.requestFocus();

        }
    }

    protected class PopupFocusHandler implements FocusListener, Serializable {

        public void focusGained(FocusEvent e) {

        }

        public void focusLost(FocusEvent e) {

            // Hides the popup when the list component loses focus, except when popup.isWindow()
            // returns true.
            if (!popup.isWindow()) {
                comboBox.hideComboPopup();
            }
        }

    }

}

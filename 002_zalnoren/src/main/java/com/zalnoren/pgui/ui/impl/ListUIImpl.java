/*
 * Paints a PList and turns its input into changes of the list's models. Row sizes come from the
 * cell renderer and are cached per row in cellHeights and cellWidths, with the widest row kept in
 * longestRow. convertYToRow and convertRowToY use these caches to map between pixels and rows. The
 * ListDataListener and property methods keep the caches, selection and editor in step with the
 * models, and most work runs under the list's tree lock. Mouse presses and drags and the keyboard
 * actions all end in selection model updates, and an inline editor component can cover one row at
 * a time. installUI must run before anything else, because it sets list and the models that every
 * other method reads.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.CellEditorImpl;
import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.NameSearchManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListDataEvent;
import com.zalnoren.pgui.event.ListDataListener;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.MouseInputListener;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListSelectionModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ListUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base implementation of the UI for the PList.
 */
public class ListUIImpl extends ComponentUIImpl implements ListUI, FocusListener,
        PropertyChangeListener, ListSelectionListener, ListDataListener, MouseInputListener,
        CellEditorListener {
    /**
     * The PList this delegate serves; set in installUI and cleared in uninstallUI, so every other
     * method assumes installUI has run.
     */
    protected PList list;
    /**
     * Child of the list that stamps renderer components into the list's graphics in paint, without
     * keeping them as live children.
     */
    protected CellRendererPane rendererPane;

    /**
     * All actions that can be preformed on the list.
     */
    public class ListAllActions extends ActionImpl {
        /**
         * Ctrl and Shift mask bits passed on to the key handlers, so one action class serves all
         * four modifier combinations of a key.
         */
        int modifiers;
        /**
         * One of the action constants of ListUIImpl, chosen in installKeyboardActions.
         */
        int action;

        /**
         * Creates a new ListAllActions object.
         * 
         * @param modifiers keyboard modifiers of the action.
         * @param action one of the action constants.
         */
        public ListAllActions(int modifiers, int action) {
            this.modifiers = modifiers;
            this.action = action;
        }

        /**
         * @see com.zalnoren.pgui.Action#isEnabled()
         */
        public boolean isEnabled() {
            // An action runs only when both the action itself and the list are enabled.
            if (super.isEnabled() && list.isEnabled()) {
                return true;
            }

            return false;
        }

        /**
         * @see com.zalnoren.pgui.Action#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Runs under the list's tree lock, so the model size read here and the selection
            // change below see the same list.
            synchronized (list.getTreeLock()) {
                // Clearing and editing are handled before the size check, so they also work on an
                // empty list; in the switch below they fall through to the no-op cases.
                if (action == CLEAR_SELECTION) {
                    cancelEditing();

                    // With maintain-selection on, Ctrl+Z only cancels the editor and leaves the
                    // selection as it is.
                    if (!list.getMaintainSelection()) {
                        selectionModel.clearSelection();
                    }
                } else if (action == EDIT) {
                    // Any open editor is cancelled first, so editCell on the list starts a fresh
                    // edit.
                    cancelEditing();
                    list.editCell();
                }

                int size = dataModel.size();

                // Every navigation action needs at least one row; on an empty model they stop
                // here.
                if (size == 0) {
                    return;
                }

                // Each case cancels an open editor before moving the selection, so an editor never
                // stays over a row the user has left.
                switch (action) {
                    case SELECT_ALL:
                        cancelEditing();

                        // Select-all is skipped in selection mode 0; in any other mode it selects
                        // rows 0 to size - 1, e.g. 0 to 4 for five rows.
                        if (selectionModel.getSelectionMode() != 0) {
                            selectionModel.setSelectionInterval(0, size - 1);
                        }

                        break;

                    case HOME:
                        cancelEditing();
                        homePressed(modifiers);

                        break;

                    case END:
                        cancelEditing();
                        endPressed(modifiers);

                        break;

                    case DOWN_LEAD:
                        cancelEditing();
                        downArrowPressed(modifiers);

                        break;

                    case UP_LEAD:
                        cancelEditing();
                        upArrowPressed(modifiers);

                        break;

                    case PAGE_DOWN:
                        cancelEditing();
                        pageDownPressed(modifiers);

                        break;

                    case PAGE_UP:
                        cancelEditing();
                        pageUpPressed(modifiers);

                        break;

                    // Space applies the selection at the lead row; control then falls into the
                    // no-op cases below.
                    case ListUIImpl.SELECT:
                        cancelEditing();
                        spacePressed(modifiers);
                    case CLEAR_SELECTION:
                    case EDIT:
                    default:
                        break;
                }
            }
        }
    }

    /**
     *  The cellHeights are updated lazily, if this is true.
     */
    protected boolean isCellHeightsInvalid = true;

    /**
     * The cellWidths are updated lazily, if this is true.
     */
    protected boolean isCellWidthsInvalid = true;

    /**
     * If true, we're editing a cell.
     */
    protected boolean editing = false;

    /**
     * Component in the row that's being edited.
     */
    protected Component editingComponent;

    /**
     * Row that's being edited.
     */
    protected int editingRow = -1;

    /**
     * The width of the widest cell.
     */
    protected int longestRow;

    /**
     * The index of the cell that has the widest row
     */
    protected int longestIndex = -1;

    /**
     * entered cell, or lead selected if not changed
     */
    protected int enteredRow = -1;

    /**
     * Cell-relative event built by the last tooltip renderer lookup, or null.
     */
    private MouseEvent lastToolTipEvent;

    /**
     * Cached from the list in installListeners and replaced in propertyChange; methods here read
     * the model through this field rather than the list.
     */
    private ListModel dataModel;
    /**
     * Cached and replaced in the same way as the data model.
     */
    private ListSelectionModel selectionModel;

    /**
     * One entry per model row when sizes are not fixed; kept in step with insertions, removals and
     * changes by the ListDataListener methods.
     */
    protected int cellHeights[];
    protected int cellWidths[];
    /**
     * -1 when per-row sizes are measured; otherwise the size applied to every row.
     */
    protected int fixedCellWidth;
    protected int fixedCellHeight;

    /**
     * The default list cell renderer installed by this UI.
     */
    ListCellRenderer uiCellRenderer;

    /** The first Action that can be performed on the list. */
    public static final int SELECT_ALL = 0;

    /** The second Action that can be performed on the list. */
    public static final int CLEAR_SELECTION = 1;

    /** The third Action that can be performed on the list. */
    public static final int UP_LEAD = 2;

    /** The fourth Action that can be performed on the list. */
    public static final int DOWN_LEAD = 3;

    /** The fifth Action that can be performed on the list. */
    public static final int PAGE_UP = 4;

    /** The sixth Action that can be performed on the list. */
    public static final int PAGE_DOWN = 5;

    /** The seventh Action that can be performed on the list. */
    public static final int HOME = 6;

    /** The eight Action that can be performed on the list. */
    public static final int END = 7;

    /** Select action. */
    public static final int SELECT = 8;

    /** Edit action. */
    public static final int EDIT = 9;

    /**
     * @see com.zalnoren.pgui.ui.ComponentUI#installUI(com.zalnoren.pgui.PComponent)
     */
    public void installUI(PComponent lc) {
        // The pane is added as a child first; installDefaults then supplies the renderer that
        // installListeners needs to measure every row.
        rendererPane = new CellRendererPane();
        list = (PList) lc;
        list.add(rendererPane);
        // Order matters: defaults provide the renderer, listeners read the models and measure all
        // rows with that renderer, and keyboard bindings come last.
        installDefaults();
        installListeners();
        installKeyboardActions();
    }

    /**
     * Creates a new ListUI object for a PComponent.
     * 
     * @param c component thet uses this UI delegate.
     * 
     * @return a ListUI object for the passed in component.
     */
    public static ComponentUI createUI(PComponent c) {
        // Returns a new delegate for each component, since each instance holds per-list state such
        // as the size caches and the editing row.
        return new ListUIImpl();
    }

    /**
     * @see com.zalnoren.pgui.ui.ComponentUI#uninstallUI(com.zalnoren.pgui.PComponent)
     */
    public void uninstallUI(PComponent c) {
        // Reverses installUI; the caches are dropped and the pane removed only after the listeners
        // are gone, so no model event can refill them during teardown.
        uninstallKeyboardActions();
        uninstallListeners();
        uninstallDefaults();

        cellHeights = null;
        cellWidths = null;

        list.remove(rendererPane);
        rendererPane = null;
        list = null;
    }

    /**
     * Installs the defaults for the list.
     */
    protected void installDefaults() {
        // Null layout: the editor component is placed by setBounds in editCell rather than by a
        // layout manager.
        list.setLayout(null);
        list.setBorder(UIManager.getBorder("List.border"));
        list.setFont(UIManager.getFont("List.font"));
        list.setForeground(UIManager.getColor("List.foreground"));
        list.setBackground(UIManager.getColor("List.background"));

        // A renderer or editor already set on the list is kept; only missing ones are filled from
        // UIManager and CellEditorImpl.
        if (list.getCellRenderer() == null) {
            // Remembered so uninstallDefaults can tell its own renderer apart from one the
            // application set.
            uiCellRenderer = (ListCellRenderer) UIManager.get("List.renderer");
            list.setCellRenderer(uiCellRenderer);
        }

        list.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
        list.setSelectionForeground(UIManager.getColor("List.selectionForeground"));

        if (list.getCellEditor() == null) {
            list.setCellEditor(new CellEditorImpl());
        }
    }

    /**
     * Sets the defaults for the list to null.
     */
    protected void uninstallDefaults() {
        // Only the renderer installed by this UI is removed; colors, font, border and the cell
        // editor stay on the list.
        if (list.getCellRenderer() == uiCellRenderer) {
            list.setCellRenderer(null);
            uiCellRenderer = null;
        }
    }

    /**
     * Installs listeners for this list.
     */
    protected void installListeners() {
        // Registers for focus, mouse, motion and property events; uninstallListeners removes the
        // same four.
        list.addFocusListener(this);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        list.addPropertyChangeListener(this);
        // The models are cached in fields, so the property listener can unhook exactly the
        // instance that was hooked here when the list swaps models.
        dataModel = list.getModel();

        if (dataModel != null) {
            dataModel.addListDataListener(this);
        }

        selectionModel = list.getSelectionModel();

        if (selectionModel != null) {
            selectionModel.addListSelectionListener(this);
        }

        // A value of -1 in either fixed size means per-row sizes measured through the renderer.
        fixedCellWidth = list.getFixedCellWidth();
        fixedCellHeight = list.getFixedCellHeight();
        // Measures every row at install; both update methods do work because the invalid flags
        // start true. With an empty model the range is 0 to -1 and no row is measured.
        updateCellHeights(0, dataModel.size() - 1);
        updateCellWidths(0, dataModel.size() - 1);
    }

    /**
     * Uninstalls listeners for this list.
     */
    protected void uninstallListeners() {
        list.removeFocusListener(this);
        list.removeMouseListener(this);
        list.removeMouseMotionListener(this);
        list.removePropertyChangeListener(this);

        if (dataModel != null) {
            dataModel.removeListDataListener(this);
        }

        if (selectionModel != null) {
            selectionModel.removeListSelectionListener(this);
        }

        // Resetting to null and -1 returns the delegate to the state it had before
        // installListeners.
        dataModel = null;
        selectionModel = null;
        cellHeights = null;
        cellWidths = null;
        fixedCellWidth = -1;
        fixedCellHeight = -1;
    }

    /**
     * Installs keyboard actions.
     */
    protected void installKeyboardActions() {
        // Each navigation key is bound four times (plain, Ctrl, Shift, Ctrl+Shift), and each
        // action gets the same mask so the handler can tell the four apart.
        list.registerKeyboardAction(new ListAllActions(0, SELECT_ALL),
                KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, CLEAR_SELECTION),
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
                UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
                0);

        list.registerKeyboardAction(new ListAllActions(0, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK
                | InputEvent.CTRL_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK
                | InputEvent.CTRL_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
                PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
                HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
                END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(0, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.CTRL_MASK, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK), 0);
        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK), 0);

        list.registerKeyboardAction(new ListAllActions(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
                SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), 0);

        // F2 starts editing through the list; it has only the unmodified binding.
        list.registerKeyboardAction(new ListAllActions(0, EDIT),
                KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), 0);
    }

    /**
     * Uninstalls the keyboard actions.
     */
    protected void uninstallKeyboardActions() {
        // Unregisters exactly the keystrokes bound in installKeyboardActions; a key added there
        // must also be removed here.
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK
                | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
                InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
                InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
                InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
                InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
                InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
                InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK
                | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK
                | InputEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    }

    /**
     * Paints the rows of the list that intersect the clip bounds.
     */
    public void paint(Graphics g, PComponent c) {
        // The whole paint runs under the tree lock, so the model size, cached heights and
        // selection cannot change between rows.
        synchronized (list.getTreeLock()) {
            // First, determine whether there is anything to do.
            int size = dataModel.size();

            // A focused empty list gets a dashed box as high as row 0, and only when
            // isEmptyFocusPainted allows it; getRowHeight(0) is the fixed height, or 0 when no
            // heights are cached.
            if (size == 0) {
                if (list.hasFocus() && list.isEmptyFocusPainted()) {
                    int width = list.getSize().width;
                    int height = getRowHeight(0);

                    if ((list.getCellRenderer() != null) && (height >= 0)) {
                        g.setColor(list.getForeground());
                        PGUIUtilities.drawDashedRect(g, 0, 0, width, height);
                    }
                }

                return;
            }

            // If the cell bounds have not been initialized, construct the cellWidths
            // and cellHeights arrays.
            if (isCellHeightsInvalid) {
                // Lazy measuring: caches that a font or fixed-size change marked invalid are
                // rebuilt here before any row is placed.
                updateCellHeights(0, size - 1);
            }

            if (isCellWidthsInvalid) {
                updateCellWidths(0, size - 1);
            }

            // Get the current cellRenderer, otherwise, there is no work to do.
            ListCellRenderer renderer = list.getCellRenderer();

            if (renderer == null) {
                return;
            }

            // And, get the set of rectangles that require updating, otherwise, there's
            // no work to do.
            Rectangle clip = g.getClipBounds();
            // The clip becomes a row range. A clip below the last row gives -1, which is replaced
            // by the last index; e.g. with no top inset, 10 rows of 20 pixels and a clip at y 50
            // of height 200, rows 2 to 9 are painted.
            int firstRow = convertYToRow(clip.y);
            int lastRow = convertYToRow(clip.y + clip.height - 1);

            if (firstRow == -1) {
                firstRow = 0;
            }

            if (lastRow == -1) {
                lastRow = size - 1;
            }

            // Only the first row's bounds are computed; each later row reuses this rectangle, with
            // its height set from getRowHeight and its y moved down by that height.
            Rectangle bounds = getCellBounds(firstRow, firstRow);

            if (bounds == null) {
                return;
            }

            // Paint each row that requires updating.
            int lead = selectionModel.getLeadSelectionIndex();
            boolean hasFocus = list.hasFocus();
            // When the list reports its renderer as not updated, the first rendered component gets
            // updateComponentTreeUI once per paint. It is then fetched again so it carries the
            // refreshed UI.
            boolean update = !list.isRendererUpdated();
            // The editing row is skipped below, because the editor component, a real child of the
            // list, covers that cell.
            int editingRow = getEditingRow();

            for (int row = firstRow; row <= lastRow; row++) {
                bounds.height = getRowHeight(row);

                // Each row's component gets its element, index and selection state, and a focus
                // flag that is true only for the lead row of a focused list.
                Component cellContainer = renderer.getListCellRendererComponent(list,
                        dataModel.elementAt(row), row, selectionModel.isSelectedIndex(row),
                        (hasFocus && (row == lead)));

                if (update) {
                    if ((cellContainer != null) && (cellContainer instanceof PComponent)) {
                        PGUIUtilities.updateComponentTreeUI((PComponent) cellContainer);

                        cellContainer = renderer.getListCellRendererComponent(list,
                                dataModel.elementAt(row), row, selectionModel.isSelectedIndex(row),
                                (hasFocus && (row == lead)));
                    }

                    update = false;
                    list.setRendererUpdated(true);
                }

                if (row != editingRow) {
                    // Cells are stamped at the shared x and width from getCellBounds and at the
                    // running y.
                    rendererPane.render(g, cellContainer, list, bounds.x, bounds.y, bounds.width,
                            bounds.height, true);
                }

                bounds.y += bounds.height;
            }
        }
    }

    /**
     * @see com.zalnoren.pgui.ui.ComponentUI#getPreferredSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getPreferredSize(PComponent c) {
        // Preferred size is the widest cell plus the horizontal insets, by the sum of row heights
        // plus the vertical insets; e.g. insets of 1 all around, 3 rows of fixed height 20 and
        // longestRow 80 give 82 by 62.
        synchronized (list.getTreeLock()) {
            int dataModelSize = dataModel.size();

            if (dataModelSize != 0) {
                Insets ins = list.getInsets();
                int w = ins.left + ins.right + longestRow;
                int h = ins.top + ins.bottom;

                // With per-row heights this relies on cellHeights holding one entry per model row.
                if (fixedCellHeight == -1) {
                    for (int i = 0; i < dataModelSize; i++)
                        h += cellHeights[i];
                } else {
                    h += dataModelSize * fixedCellHeight;
                }

                return new Dimension(w, h);
            }

            return new Dimension(0, 0);
        }
    }

    /**
     * @see com.zalnoren.pgui.ui.ComponentUI#getMinimumSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getMinimumSize(PComponent c) {
        // Minimum and maximum equal the preferred size, so layouts that honor them give the list
        // exactly its content size.
        return getPreferredSize(c);
    }

    /**
     * @see com.zalnoren.pgui.ui.ComponentUI#getMaximumSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getMaximumSize(PComponent c) {
        return getPreferredSize(c);
    }

    /**
     *  Returns the index of the cell at location, or -1.
     * 
     *  @param list list in which to search for a location.
     *  @param location poit for which a cell index is searched.
     * 
     *  @return the index of the cell at location, or -1
     */
    public int locationToIndex(PList list, Point location) {
        // Only the y coordinate is used, so any x within a row's band maps to that row.
        return convertYToRow(location.y);
    }

    /**
     * @see com.zalnoren.pgui.ui.ListUI#indexToLocation(com.zalnoren.pgui.PList, int)
     */
    public Point indexToLocation(PList _list, int index) {
        // The x is 0 for every row; the y is the row top from convertRowToY.
        return new Point(0, convertRowToY(index));
    }

    /**
     * Returns the bounding rectangle, in list coordinates, for
     * the range of cells specified by the row indices  rowIntex0 and  rowIndex1, inclusive.
     * This is the smallest rectangle that encloses the union of the cell bounding rectangles
     * for all of the elements at rowIndex0, rowIndex0 + 1, ... rowIndex1.
     * 
     *  @param row0 first row.
     *  @param row1 second row.
     * 
     *  @return bounding rectangle for the range of cell
     */
    public Rectangle getCellBounds(int row0, int row1) {
        // Swapping makes either order work, e.g. (4, 2) covers rows 2 to 4.
        Insets ins = list.getInsets();

        if (row0 > row1) {
            int tmp = row0;
            row0 = row1;
            row1 = tmp;
        }

        // The height runs from the top of row0 to the bottom of row1: with heights {10, 12, 15}, a
        // top inset of 2 and rows 0 to 1, y is 2 and the height is (14 + 12) - 2 = 24.
        int minY = convertRowToY(row0);
        // With a fixed cell width the rectangle is longestRow wide, which updateCellWidths sets to
        // that fixed width; otherwise it spans the list width. In both cases the horizontal insets
        // are subtracted.
        boolean noCells = (fixedCellWidth != -1);

        return PGUIUtilities.getRectangle(ins.left, minY, (noCells ? longestRow : list.getWidth())
                - (ins.left + ins.right), (convertRowToY(row1) + getRowHeight(row1)) - minY);
    }

    /**
     * Returns the fixed height when one is set; otherwise the cached height, or 0 for a row out of
     * range or a missing cache, so callers can add the result without bounds checks.
     */
    protected int getRowHeight(int row) {
        if (fixedCellHeight != -1) {
            return fixedCellHeight;
        }

        if ((cellHeights == null) || (row < 0) || (row >= cellHeights.length)) {
            return 0;
        }

        return cellHeights[row];
    }

    /**
     * Location is relative to the initial inset corner of the list. Returns -1 if
     * there is no row at that location.
     */
    protected int convertYToRow(int y) {
        // Above the top inset the answer is 0 rather than -1, so clicks and clips in the top
        // border land on the first row.
        synchronized (list.getTreeLock()) {
            int dataModelSize = dataModel.size();

            if (dataModelSize != 0) {
                int y0 = list.getInsets().top;

                if (y < y0) {
                    return 0;
                } else if (fixedCellHeight != -1) {
                    // A fixed height of 0 would divide by zero, so no row can be hit.
                    if (fixedCellHeight == 0) {
                        return -1;
                    }

                    // Fixed heights divide directly: a top inset of 2, height 20 and y 45 give (45
                    // - 2) / 20 = 2; a result past the last row becomes -1.
                    int row = (y - y0) / fixedCellHeight;

                    return (row > (dataModelSize - 1)) ? -1 : row;
                } else {
                    // Per-row heights are walked from the top band by band; with heights {10, 12,
                    // 15} and a top inset of 2, y 20 falls in [12, 24) and gives row 1. A y below
                    // the last band ends the loop and returns -1.
                    int row = 0;

                    for (int i = 0; i < dataModelSize; i++) {
                        if ((y >= y0) && (y < (y0 + cellHeights[i]))) {
                            return row;
                        }

                        y0 += cellHeights[i];
                        row++;
                    }
                }
            }

            return -1;
        }
    }

    /**
     * Returns the y coordinate of the top of the given row. For a row outside
     * the list the top inset is returned.
     */
    protected int convertRowToY(int row) {
        synchronized (list.getTreeLock()) {
            // Rows outside 0 to size - 1, including -1, all map to the top inset, so bounds and
            // repaints for no row fall at the first row's position.
            int y0 = list.getInsets().top;
            int dataModelSize = dataModel.size();

            if ((row < 0) || (row >= dataModelSize)) {
                return y0;
            } else if (fixedCellHeight == -1) {
                // A missing cache is built here on demand, so a y can be computed even before
                // paint has run.
                if (cellHeights == null) {
                    cellHeights = new int[dataModelSize];
                    isCellHeightsInvalid = true;
                    updateCellHeights(0, dataModelSize - 1);
                }

                // With heights {10, 12, 15} and a top inset of 2, row 2 starts at 2 + 10 + 12 =
                // 24.
                for (int i = 0; i < row; i++) {
                    y0 += cellHeights[i];
                }

                return y0;
            } else {
                return y0 + (fixedCellHeight * row);
            }
        }
    }

    /**
     * Update hieghts in range [index0, index1], inclusive.
     * 
     * @param index0 first index to update.
     * @param index1 second index to update.
     */
    public void updateCellHeights(int index0, int index1) {
        // Nothing is measured when heights are fixed or the cache is already valid; callers set
        // isCellHeightsInvalid to true just before calling to force an update.
        if ((fixedCellHeight != -1) || !isCellHeightsInvalid) {
            return;
        }

        // The flag is cleared before measuring, so one call settles the cache even when only part
        // of it is measured again.
        isCellHeightsInvalid = false;

        synchronized (list.getTreeLock()) {
            int dataModelSize = dataModel.size();

            if (dataModelSize != 0) {
                // The array is reallocated when the model size has changed. Heights before index0
                // are carried over, and the old heights from index0 on move past the updated range.
                if ((cellHeights == null) || (cellHeights.length != dataModelSize)) {
                    // For example, heights {10, 12, 15} with rows 1 to 2 inserted into a 5-row
                    // model become {10, 0, 0, 12, 15}, and the zeros are measured below.
                    if (cellHeights != null) {
                        // keep the heights outside the updated range
                        int[] oldCellHeights = cellHeights;
                        int oldDataModelSize = oldCellHeights.length;

                        // When the model shrank, only as many old entries as the new model holds
                        // are considered for shifting.
                        if (oldDataModelSize > dataModelSize) {
                            oldDataModelSize = dataModelSize;
                        }

                        cellHeights = new int[dataModelSize];

                        for (int i = 0; i < index0; i++) {
                            cellHeights[i] = oldCellHeights[i];
                        }

                        int diff = index1 - index0 + 1;

                        for (int i = index0; (i < oldDataModelSize) &&
                                ((i + diff) < dataModelSize); i++) {
                            cellHeights[i + diff] = oldCellHeights[i];
                        }
                    } else {
                        cellHeights = new int[dataModelSize];
                    }
                }

                // Lead and focus are read once, so each measured row gets the same state paint
                // would give it.
                int lead = selectionModel.getLeadSelectionIndex();
                boolean hasFocus = list.hasFocus();

                for (int i = index0; i <= index1; i++) {
                    // Only entries of 0 or less are measured and positive cached heights are kept,
                    // so a cache filled with -1 by a fixed-height change gets every row measured.
                    if (cellHeights[i] <= 0) {
                        cellHeights[i] = list.getCellRenderer()
                                .getListCellRendererComponent(list, dataModel.elementAt(i), i,
                                        selectionModel.isSelectedIndex(i),
                                        (hasFocus && (i == lead))).getPreferredSize().height;
                    }
                }
            }
        }
    }

    /**
     * Update widthd in range [index0, index1], inclusive.
     * 
     * @param index0 first index to update.
     * @param index1 second index to update.
     */
    public void updateCellWidths(int index0, int index1) {
        // Same gate as for heights, except that a fixed width still runs once to copy itself into
        // longestRow.
        if (!isCellWidthsInvalid) {
            return;
        }

        isCellWidthsInvalid = false;

        // A fixed width makes every row that wide, so longestRow takes the value and no row is
        // marked as the widest.
        if (fixedCellWidth != -1) {
            longestRow = fixedCellWidth;
            longestIndex = -1;

            return;
        }

        synchronized (list.getTreeLock()) {
            int dataModelSize = dataModel.size();

            if (dataModelSize != 0) {
                // Reallocation keeps the widths before index0; when the model grew, the old
                // entries from index1 on are copied up by the size of the updated range.
                if ((cellWidths == null) || (cellWidths.length != dataModelSize)) {
                    if (cellWidths != null) {
                        // keep the widths outside the updated range
                        int[] oldCellWidths = cellWidths;
                        int oldRangeSize = oldCellWidths.length;

                        cellWidths = new int[dataModelSize];

                        for (int i = 0; i < index0; i++) {
                            cellWidths[i] = oldCellWidths[i];
                        }

                        if (oldRangeSize < dataModelSize) {
                            int diff = index1 - index0 + 1;

                            for (int i = index1; i < oldRangeSize; i++) {
                                cellWidths[i + diff] = oldCellWidths[i];
                            }
                        }
                    } else {
                        cellWidths = new int[dataModelSize];
                    }
                }

                int lead = selectionModel.getLeadSelectionIndex();
                boolean hasFocus = list.hasFocus();
                // Records whether the current widest row is among those being measured again; if
                // it is and none of them exceeds the old maximum, the maximum must be searched
                // anew.
                boolean oldLW = ((longestIndex >= index0) && (longestIndex <= index1));
                boolean newLW = false;

                ListCellRenderer renderer = list.getCellRenderer();

                // Widths are measured again for the whole range, unlike heights, which keep
                // positive entries.
                for (int i = index0; i <= index1; i++) {
                    cellWidths[i] = renderer.getListCellRendererComponent(list,
                            dataModel.elementAt(i), i, selectionModel.isSelectedIndex(i),
                            (hasFocus && (i == lead))).getPreferredSize().width;

                    if (longestRow < cellWidths[i]) {
                        longestRow = cellWidths[i];
                        longestIndex = i;
                        newLW = true;
                    }
                }

                // Example: widths {50, 80, 60} with row 1 measured again at 40 leave longestRow at
                // 80 and set no new record, so the full scan finds 60 at row 2.
                if (oldLW && !newLW) {
                    longestRow = 0;
                    longestIndex = -1;

                    for (int i = 0; i < cellWidths.length; i++) {
                        if (longestRow < cellWidths[i]) {
                            longestRow = cellWidths[i];
                            longestIndex = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // do nothing
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        // do nothing
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        // do nothing
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
        // do nothing
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // not left mouse button
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }

        // A disabled list ignores presses entirely, including the focus request below.
        if (!list.isEnabled()) {
            return;
        }

        // A press below the last row gives -1; editCell ignores rows out of range.
        int row = convertYToRow(e.getY());
        CellEditor editor = list.getCellEditor();

        // When the editor accepts the event, the row is selected first if the editor asks for it,
        // and editing replaces the normal selection handling.
        if (list.isEditable() && (editor != null) && editor.isCellEditable(e)) {
            if (!list.isSelectedIndex(row)) {
                if (editor.shouldSelectCell(e)) {
                    list.setSelectionInterval(row, row);
                }
            }

            editCell(row);

            return;
        }

        // Focus is requested before the selection update, so the lead row is painted with the
        // focus flag.
        if (!list.hasFocus()) {
            list.requestFocus();
        }

        if (row != -1) {
            boolean isControlDown = e.isControlDown();
            boolean isShiftDown = e.isShiftDown();

            // In selection mode 2, a Ctrl-click moves the anchor to the clicked row before the
            // selection is updated.
            if (isControlDown && (selectionModel.getSelectionMode() == 2)) {
                selectionModel.setAnchorSelectionIndex(row);
            }

            int[] indices = selectionModel.getSelectedIndices();

            // With maintain-selection on, Ctrl-clicking the only selected row returns here, so
            // Ctrl cannot deselect it.
            if ((indices.length == 1) && (indices[0] == row) && isControlDown &&
                    list.getMaintainSelection()) {
                return;
            }

            // The clicked row becomes the lead; Ctrl and Shift are passed through for the
            // selection model to apply.
            selectionModel.updateListSelection(row, true, isControlDown, isShiftDown);
            list.ensureIndexIsVisible(row);
        }

        // Recorded so mouseDragged can ignore motion that stays within the pressed row.
        enteredRow = row;
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        // not left mouse button
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (!list.isEnabled()) {
            return;
        }

        // Any open editor is cancelled before the drag moves the selection.
        cancelEditing();

        int row;

        synchronized (list.getTreeLock()) {
            row = convertYToRow(e.getY());

            // Motion outside any row, or within the row already handled, only updates enteredRow,
            // so each row is processed once per drag.
            if ((row == -1) || (enteredRow == row)) {
                enteredRow = row;

                return;
            }

            // The selection stays marked as adjusting until the left button is released in
            // mouseReleased, so listeners can treat the drag as one change.
            selectionModel.setValueIsAdjusting(true);

            Rectangle bounds = getCellBounds(row, row);
            boolean isControlDown = e.isControlDown();
            boolean isShiftDown = e.isShiftDown();

            // The shift argument is Ctrl or Shift, so a Ctrl-drag reaches the selection model the
            // same way as a Shift-drag.
            selectionModel.updateListSelection(row, true, isControlDown, (isControlDown ||
                    isShiftDown));

            // Scrolls to the newly entered row, so dragging past the visible edge scrolls the
            // list.
            list.scrollRectToVisible(bounds);
        }

        enteredRow = row;
    }

    /**
     * @see com.zalnoren.pgui.event.MouseInputListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        int row = convertYToRow(e.getY());

        // Only the left button ends the adjusting state that mouseDragged started.
        if (PGUIUtilities.isLeftMouseButton(e)) {
            selectionModel.setValueIsAdjusting(false);
        }

        enteredRow = row;
    }

    /**
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // Only the lead cell is repainted, because paint gives the focus flag to that row alone.
        list.repaint(getCellBounds(selectionModel.getLeadSelectionIndex(),
                selectionModel.getLeadSelectionIndex()));
    }

    /**
     * This method is called when this component loses input focus.
     *
     * @param e a focus event.
     *
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        list.repaint(getCellBounds(selectionModel.getLeadSelectionIndex(),
                selectionModel.getLeadSelectionIndex()));
        // When focus leaves, the shared NameSearchManager is also called with the list and null.
        NameSearchManager.getShared().search(list, null);
    }

    /**
     *  Repaint the rows whose selection state has changed.
     */
    public void valueChanged(ListSelectionEvent e) {
        // The dirty band runs from the top of the first changed row to the bottom of the last,
        // across the full width; e.g. heights {10, 12, 15}, a top inset of 2 and indices 1 to 2
        // repaint from y 12 with height 27.
        int minY = convertRowToY(e.getFirstIndex());
        int maxY = convertRowToY(e.getLastIndex()) + getRowHeight(e.getLastIndex());
        int h = maxY - minY;

        list.repaint(0, minY, list.getWidth(), h);
    }

    /**
     * This message is sent when the contents of the list change dramatically.
     */
    public void resetContents(ListDataEvent e) {
        // A wholesale change invalidates the edited row, so the editor goes before the caches are
        // rebuilt.
        cancelEditing();

        synchronized (list.getTreeLock()) {
            ListSelectionModel listSelectionModel = list.getSelectionModel();
            // Selection, lead and anchor are all cleared, because the old indices no longer refer
            // to the same elements.
            listSelectionModel.clearSelection();
            listSelectionModel.setLeadSelectionIndex(-1);
            listSelectionModel.setAnchorSelectionIndex(-1);

            // Caches and the widest-row record are dropped, so the update calls below allocate
            // fresh arrays sized to the new model.
            cellHeights = null;
            cellWidths = null;
            longestRow = 0;
            longestIndex = -1;

            int dataModelSize = dataModel.size();

            // An empty model leaves both caches null.
            if (dataModelSize > 0) {
                isCellWidthsInvalid = true;
                updateCellWidths(0, (dataModelSize - 1));
                isCellHeightsInvalid = true;
                updateCellHeights(0, (dataModelSize - 1));
            }
        }

        list.revalidate();
        list.repaint();
    }

    /**
     * This method is called when new list items are added.
     */
    public void intervalAdded(ListDataEvent e) {
        // Editing is cancelled because inserted rows shift the row under the editor.
        cancelEditing();
        list.invalidate();

        int index0 = e.getIndex0();
        int index1 = e.getIndex1();

        // The indices are put in order only when both are non-negative; an event with a negative
        // index keeps its values.
        if ((index0 >= 0) && (index1 >= 0) && (index0 > index1)) {
            int tmp = index0;
            index0 = index1;
            index1 = tmp;
        }

        int minY;
        int maxY;

        synchronized (list.getTreeLock()) {
            // Each flag is forced true just before its update call, so the inserted range is
            // measured even when the caches were valid.
            isCellWidthsInvalid = true;
            updateCellWidths(index0, index1);
            isCellHeightsInvalid = true;
            // updateCellHeights grows the array and shifts the old heights past the inserted
            // range; see the example there.
            updateCellHeights(index0, index1);

            if (selectionModel != null) {
                // The selection model is told the count of inserted rows, e.g. 3 for rows 2 to 4.
                selectionModel.insertIndexInterval(index0, index1 - index0 + 1, true);
            }

            // Everything from the first inserted row to the bottom of the list is repainted, since
            // every row below it moved.
            minY = (convertRowToY(index0) < 0) ? 0 : convertRowToY(index0);
            maxY = list.getHeight() - minY;
        }

        list.revalidate();
        list.repaint(0, minY, list.getWidth(), maxY);
    }

    /**
     * This method is called when list items are removed.
     * 
     * @param e removal event.
     */
    public void intervalRemoved(ListDataEvent e) {
        // Editing is cancelled because removed rows shift or delete the row under the editor.
        cancelEditing();

        int index0 = e.getIndex0();
        int index1 = e.getIndex1();

        if ((index0 >= 0) && (index1 >= 0) && (index0 > index1)) {
            int tmp = index0;
            index0 = index1;
            index1 = tmp;
        }

        int minY;
        int maxY;

        synchronized (list.getTreeLock()) {
            // Compacting runs only when a cache no longer matches the model size, that is, while
            // the removed rows are still in it.
            if ((((cellHeights != null) && (cellHeights.length != dataModel.size())) ||
                    ((cellWidths != null) && (cellWidths.length != dataModel.size())))) {
                // Removed entries are skipped: heights {10, 12, 15, 8} with rows 1 to 2 removed
                // become {10, 8}, copying old[i + 2] for each i from index0 on.
                if (fixedCellHeight == -1) {
                    int[] oldCellHeights = cellHeights;
                    cellHeights = new int[dataModel.size()];

                    for (int i = 0; i < index0; i++) {
                        cellHeights[i] = oldCellHeights[i];
                    }

                    for (int i = index0; i < cellHeights.length; i++) {
                        cellHeights[i] = oldCellHeights[i + index1 - index0 + 1];
                    }
                }

                if (fixedCellWidth == -1) {
                    int[] oldCellWidths = cellWidths;
                    // The widest row is found again over the surviving widths, because the removed
                    // range may have held it.
                    longestRow = 0;
                    longestIndex = -1;
                    this.cellWidths = new int[dataModel.size()];

                    for (int i = 0; i < index0; i++) {
                        this.cellWidths[i] = oldCellWidths[i];

                        if (longestRow < cellWidths[i]) {
                            longestRow = cellWidths[i];
                            longestIndex = i;
                        }
                    }

                    for (int i = index0; i < cellWidths.length; i++) {
                        this.cellWidths[i] = oldCellWidths[i + index1 - index0 + 1];

                        if (longestRow < cellWidths[i]) {
                            longestRow = cellWidths[i];
                            longestIndex = i;
                        }
                    }
                }
            }

            // The selection model drops the removed range; lead and anchor are then clamped to the
            // last remaining row, or to -1 when the model is empty.
            selectionModel.removeIndexInterval(index0, index1);

            int newDataModelSize = dataModel.size();

            if (selectionModel.getAnchorSelectionIndex() >= newDataModelSize) {
                selectionModel.setAnchorSelectionIndex(newDataModelSize - 1);
            }

            if (selectionModel.getLeadSelectionIndex() >= newDataModelSize) {
                selectionModel.setLeadSelectionIndex(newDataModelSize - 1);
            }

            // Repaints from the first removed row's position to the bottom, since every row after
            // it moved up.
            minY = Math.min(index0, index1);
            minY = (convertRowToY(minY) < 0) ? 0 : convertRowToY(minY);
            maxY = list.getHeight() - minY;
        }

        list.revalidate();
        list.repaint(0, minY, list.getWidth(), maxY);
    }

    /**
     * This method is called when list items are changed.
     */
    public void contentsChanged(ListDataEvent e) {
        // Editing is cancelled because the element under the editor may have changed.
        cancelEditing();

        int index0 = e.getIndex0();
        int index1 = e.getIndex1();

        if ((index0 >= 0) && (index1 >= 0) && (index0 > index1)) {
            int tmp = index0;
            index0 = index1;
            index1 = tmp;
        }

        // updateCellHeights keeps positive cached heights, so here it fills only rows with no
        // height yet, while updateCellWidths measures every row of the range again.
        isCellHeightsInvalid = true;
        updateCellHeights(index0, index1);

        isCellWidthsInvalid = true;
        updateCellWidths(index0, index1);

        // The repaint covers everything from the first changed row to the bottom of the list.
        int minY = convertRowToY(index0);

        list.revalidate();
        list.repaint(0, minY, list.getWidth(), (list.getHeight() - minY));
    }

    /**
     * Called when property is changed.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String property = e.getPropertyName();

        // Property names are compared one by one; names not listed are ignored.
        if (property.equals("model")) {
            // The data listener moves from the old model to the new one before every cache is
            // rebuilt for it.
            cancelEditing();

            ListModel oldModel = (ListModel) e.getOldValue();
            ListModel newModel = (ListModel) e.getNewValue();

            if (oldModel != null) {
                oldModel.removeListDataListener(this);
            }

            if (newModel != null) {
                newModel.addListDataListener(this);
            }

            dataModel = newModel;
            invalidateCells();
            list.repaint();
        } else if (property.equals("selectionModel")) {
            // Only the listener and the cached field change; painting uses the new model on the
            // next repaint.
            cancelEditing();

            ListSelectionModel oldModel = (ListSelectionModel) e.getOldValue();
            ListSelectionModel newModel = (ListSelectionModel) e.getNewValue();

            if (oldModel != null) {
                oldModel.removeListSelectionListener(this);
            }

            if (newModel != null) {
                newModel.addListSelectionListener(this);
            }

            selectionModel = newModel;
        } else if (property.equals("selectionForeground") ||
                property.equals("selectionBackground")) {
            // Selection colors affect painting only, so no size is recomputed.
            list.repaint();
        } else if (property.equals("font")) {
            // A font change only marks both caches invalid; paint rebuilds them lazily.
            isCellHeightsInvalid = true;
            isCellWidthsInvalid = true;
        } else if (property.equals(PList.CELL_HEIGHT_CHANGED)) {
            cancelEditing();

            // the new value carries the height, the old value the row index
            int newHeight = ((Integer) e.getNewValue()).intValue();
            // The event packs the row index in the old value and the new height in the new value,
            // both as Integer.
            int index = ((Integer) e.getOldValue()).intValue();

            // Setting one row's height turns fixed heights into per-row heights: with a fixed
            // height of 20, four rows and row 2 set to 35, the cache becomes {20, 20, 35, 20}.
            if (fixedCellHeight != -1) {
                int old = fixedCellHeight;
                fixedCellHeight = -1;

                synchronized (list.getTreeLock()) {
                    int newSize = dataModel.size();
                    cellHeights = new int[newSize];

                    for (int i = 0; i < newSize; i++) {
                        cellHeights[i] = old;
                    }

                    cellHeights[index] = newHeight;
                }
            } else {
                // With per-row heights the cache is first brought up to date, then the one entry
                // is overwritten.
                isCellHeightsInvalid = true;
                updateCellHeights(index, index);
                cellHeights[index] = newHeight;
            }

            list.repaint();
        } else if (property.equals(PList.FIXED_CELL_HEIGHT_CHANGED)) {
            cancelEditing();
            // The hashCode of the new value is used as the height; for an Integer that is its int
            // value.
            fixedCellHeight = e.getNewValue().hashCode();

            // Returning to per-row heights fills the cache with -1, so the next updateCellHeights
            // measures every row, since it fills only entries of 0 or less.
            if (fixedCellHeight == -1) {
                synchronized (list.getTreeLock()) {
                    cellHeights = new int[dataModel.size()];

                    for (int i = 0; i < dataModel.size(); i++) {
                        cellHeights[i] = -1;
                    }
                }
            }

            // The flag makes paint rebuild heights lazily; with a fixed height, updateCellHeights
            // returns without work.
            isCellHeightsInvalid = true;
            list.revalidate();
            list.repaint();
        } else if (property.equals(PList.FIXED_CELL_WIDTH_CHANGED)) {
            cancelEditing();
            // Read the same way as the height; the next updateCellWidths copies a fixed value into
            // longestRow.
            fixedCellWidth = e.getNewValue().hashCode();
            isCellWidthsInvalid = true;
            list.revalidate();
            list.repaint();
        } else if (property.equals("cellRenderer")) {
            // A new renderer may size cells differently, so every cached size is discarded and
            // measured again.
            invalidateCells();
        }
    }

    /**
     * Invalidate the cellSizeCache with the list.
     */
    protected void invalidateCells() {
        // Cancels editing, resets both caches and the widest-row record, then measures every row
        // and asks for layout and repaint. With an empty model the range is 0 to -1 and nothing is
        // measured.
        cancelEditing();
        cellHeights = cellWidths = null;
        isCellHeightsInvalid = isCellWidthsInvalid = true;
        longestRow = 0;
        longestIndex = -1;

        synchronized (list.getTreeLock()) {
            int lastIndex = dataModel.size() - 1;

            updateCellHeights(0, lastIndex);
            updateCellWidths(0, lastIndex);
        }

        list.revalidate();
        list.repaint();
    }

    /**
     * Returns the index of the row that contains the editor, or -1 if
     * no editor is active.
     * 
     *  @return the editing row.
     */
    public int getEditingRow() {
        // -1 whenever no editor is active; paint uses this value to skip the edited cell.
        return editingRow;
    }

    /**
     * Returns true if a cell is being edited.
     *
     * @return true if a cell is being edited.
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * Starts editing the given row with the list's cell editor, if the row
     * exists and the list is editable.
     */
    public void editCell(int row) {
        // Any current edit is cancelled before a new editor is placed.
        cancelEditing();

        synchronized (list.getTreeLock()) {
            editingRow = -1;

            // Rows out of range, and lists that are not editable, end here with editingRow left at
            // -1.
            if ((row < 0) || (row >= list.getRowCount()) || !list.isEditable()) {
                // the row does not exist or the list can not be edited, do nothing
                return;
            }

            CellEditor editor = list.getCellEditor();

            if (editor != null) {
                editingRow = row;
                editingComponent = editor.getEditor();

                if (editingComponent != null) {
                    // The editor is loaded with the row's current model element before it is
                    // shown.
                    editor.setValue(((list.getModel()).elementAt(row)));

                    // Removing before adding keeps this delegate from being registered twice when
                    // the same editor is reused.
                    editor.removeCellEditorListener(this);
                    editor.addCellEditorListener(this);
                    // The editor component becomes a real child covering the cell bounds, while
                    // paint skips that row's renderer.
                    list.add(editingComponent);
                    editingComponent.setBounds(getCellBounds(row, row));
                    // editing is set before startCellEditing, so listeners called from it already
                    // see an active edit.
                    editing = true;
                    editor.startCellEditing();
                } else {
                    // An editor without a component leaves no edit in progress.
                    editingRow = -1;
                }
            }
        }
    }

    /**
     * Discards the editor. 
     */
    public void cancelEditing() {
        if (isEditing()) {
            // Acts only while an edit is active, so it is cheap to call before every selection
            // change; the list's editingCanceled receives null as its event.
            list.editingCanceled(null);
        }
    }

    /**
     * Stops editing, if a cell is being edited.
     */
    public void stopEditing() {
        if (isEditing()) {
            // Acts only while an edit is active; the list's editingStopped receives null as its
            // event.
            list.editingStopped(null);
        }
    }

    /**
     * A CellEditorListener watching the editing cell has stopped editing.
     * The new value is obtained from the editor and set in the list model.
     */
    public void editingHasStopped(ChangeEvent e) {
        synchronized (list.getTreeLock()) {
            CellEditor editor = list.getCellEditor();
            int selRow = getEditingRow();

            // Returns early unless an edit is fully active, so a second stop notification does
            // nothing.
            if (!isEditing() || (editor == null) || (editingComponent == null) ||
                    (selRow == -1)) {
                // editor not active do nottning
                return;
            }

            // The value is read before removeEditor and the model is written after it;
            // removeEditor clears editing first, so a contentsChanged caused by setElementAt finds
            // no edit to cancel.
            Object newValue = editor.getValue();
            editor.removeCellEditorListener(this);
            removeEditor();
            dataModel.setElementAt(newValue, selRow);
        }
    }

    /**
     * A CellEditorListener watching the editing cell has canceled editing.
     * Remove the editor.
     */
    public void editingHasCanceled(ChangeEvent e) {
        CellEditor editor = list.getCellEditor();

        // Same guard as for a stop; a cancel discards the editor's value and leaves the model
        // untouched.
        if (!isEditing() || (editor == null) || (editingComponent == null)) {
            // editor not active do nottning
            return;
        }

        editor.removeCellEditorListener(this);
        removeEditor();
    }

    /**
     * Removes the editor.
     */
    protected void removeEditor() {
        // editing is cleared before the component is removed, so calls triggered by the removal
        // see no active edit.
        editing = false;

        // The bounds are read before removal, so the freed cell area can be repainted by the
        // renderer.
        Rectangle rect = editingComponent.getBounds();
        list.remove(editingComponent);
        list.repaint(rect);

        editingComponent = null;
        editingRow = -1;

        // Focus returns to the list, so keyboard navigation resumes after the edit.
        list.requestFocus();
    }

    /**
     * @see com.zalnoren.pgui.event.CellEditorListener#editingStopped(com.zalnoren.pgui.event.ChangeEvent)
     */
    public void editingStopped(ChangeEvent e) {
        // Both CellEditorListener callbacks route through stopEditing or cancelEditing, which
        // check isEditing first.
        stopEditing();
    }

    /**
     * @see com.zalnoren.pgui.event.CellEditorListener#editingCanceled(com.zalnoren.pgui.event.ChangeEvent)
     */
    public void editingCanceled(ChangeEvent e) {
        cancelEditing();
    }

    /**
     * Shared by the keyboard handlers: applies a key press at row to the selection with the
     * pressed Ctrl and Shift, then scrolls that row into view.
     */
    protected void updateListSelection(int modifiers, int row) {
        boolean control = ((modifiers & InputEvent.CTRL_MASK) != 0);
        boolean shift = ((modifiers & InputEvent.SHIFT_MASK) != 0);

        // The lead moves in every case except Ctrl alone; e.g. Ctrl+Down gives false, while Down,
        // Shift+Down and Ctrl+Shift+Down give true.
        boolean changeLead = ((!control || shift) && !(control && !shift &&
                selectionModel.isSelectedIndex(row)));

        synchronized (list.getTreeLock()) {
            // With Ctrl held, the anchor follows the target row, so a later range starts there.
            if (control) {
                selectionModel.setAnchorSelectionIndex(row);
            }

            selectionModel.updateListSelection(row, changeLead, control, shift);

            list.ensureIndexIsVisible(row);

            // If the update left nothing selected, the anchor is still set to the row, so the next
            // range has a start.
            if (selectionModel.isSelectionEmpty()) {
                selectionModel.setAnchorSelectionIndex(row);
            }
        }
    }

    /**
     * Page Down first jumps to the last visible row; only when the lead is already there does it
     * move a further page.
     */
    protected void pageDownPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int nextCell = list.getLastVisibleIndex();
            int dataModelSize = dataModel.size();
            Rectangle rect = list.getVisibleRect();

            // This path is also taken when the last visible row is the model's last row, so the
            // lead goes there without looking further.
            if ((nextCell >= (dataModelSize - 1)) ||
                    (nextCell != selectionModel.getLeadSelectionIndex())) {
                updateListSelection(modifiers, nextCell);
            } else {
                int lastItemHeight = list.getCellHeight(nextCell + 1);

                // A next row taller than the whole view is stepped over first.
                if (rect.height < lastItemHeight) {
                    nextCell++;
                }

                // Rows after the current one are added until their heights exceed the view, and
                // the last row that fitted is chosen; e.g. a view 100 high, 30-pixel rows and lead
                // 5: rows 6, 7 and 8 sum to 90, row 9 makes 120, so the lead goes to 8.
                int h = 0;

                // advance by one visible page of rows
                while (nextCell < (dataModelSize - 1)) {
                    h += list.getCellHeight(++nextCell);

                    if (h > rect.height) {
                        nextCell--;

                        break;
                    }
                }

                updateListSelection(modifiers, nextCell);
            }
        }
    }

    /**
     * Page Up mirrors Page Down: the first press moves to the first visible row, and a press there
     * goes back by one view height.
     */
    protected void pageUpPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int nextCell = list.getFirstVisibleIndex();

            if (selectionModel.getLeadSelectionIndex() != nextCell) {
                updateListSelection(modifiers, nextCell);
            } else {
                Rectangle rect = list.getVisibleRect();

                // At row 0 or above there is nothing earlier, so the selection is only applied
                // again at that row.
                if (nextCell <= 0) {
                    updateListSelection(modifiers, nextCell);
                } else {
                    // An earlier row taller than the view is stepped over first.
                    int firstItemHeight = list.getCellHeight(nextCell - 1);

                    if (firstItemHeight > rect.height) {
                        nextCell--;
                    }

                    // Rows above are added until their heights exceed the view, and the last row
                    // that fitted is chosen; e.g. a view 100 high, 30-pixel rows and lead 10: rows
                    // 9, 8 and 7 sum to 90, row 6 makes 120, so the lead goes to 7.
                    int h = 0;

                    // go back by one visible page of rows
                    while (nextCell > 0) {
                        h += list.getCellHeight(--nextCell);

                        if (h > rect.height) {
                            nextCell++;

                            break;
                        }
                    }

                    updateListSelection(modifiers, nextCell);
                }
            }
        }
    }

    protected void homePressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            // Home targets row 0 and End the last row; the modifiers apply as they do for the
            // arrow keys.
            updateListSelection(modifiers, 0);
        }
    }

    protected void endPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            updateListSelection(modifiers, dataModel.size() - 1);
        }
    }

    protected void downArrowPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            // The lead stops at the last row; e.g. with five rows and lead 4, Down keeps row 4 and
            // only applies the selection again.
            int lead = selectionModel.getLeadSelectionIndex();

            if (lead < (dataModel.size() - 1)) {
                lead++;
            }

            updateListSelection(modifiers, lead);
        }
    }

    protected void upArrowPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int lead = selectionModel.getLeadSelectionIndex();

            // The lead stops at row 0 and is not moved when it is -1.
            if (lead > 0) {
                lead--;
            }

            updateListSelection(modifiers, lead);
        }
    }

    /**
     * Space applies the selection at the current lead with Ctrl and Shift, without moving the lead
     * anywhere else.
     */
    protected void spacePressed(int modifiers) {
        int lead = selectionModel.getLeadSelectionIndex();

        boolean control = ((modifiers & InputEvent.CTRL_MASK) != 0);
        boolean shift = ((modifiers & InputEvent.SHIFT_MASK) != 0);

        synchronized (list.getTreeLock()) {
            int[] selectedRows = selectionModel.getSelectedIndices();

            // With maintain-selection on, Ctrl+Space on the only selected row, when that row is
            // the lead, does nothing, so the row stays selected.
            if (list.getMaintainSelection() && control && (selectedRows.length == 1) &&
                    (lead == selectedRows[0])) {
                // keep the only selected row selected
            } else {
                selectionModel.updateListSelection(lead, true, control, shift);

                list.ensureIndexIsVisible(lead);

                // As in updateListSelection, an emptied selection still gets its anchor at the
                // lead.
                if (selectionModel.isSelectionEmpty()) {
                    selectionModel.setAnchorSelectionIndex(lead);
                }
            }
        }
    }

    /**
     * This method is called every time when the tooltip needs to be displayed.
     * In our case we simply returns the tool tip text for the bottom most
     * component in the indicated point.
     */
    public String getToolTipText(MouseEvent event) {
        // Finds the renderer component under the mouse, then asks it for tooltip text with the
        // event translated to cell coordinates in lastToolTipEvent.
        MouseEvent toolTipEvent = null;
        // The rectangle comes from PGUIUtilities.getRectangle and goes back to the Recycler once
        // the lookup has filled it.
        Rectangle cellBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent comp = prepareRendererForToolTip(event, toolTipEvent, cellBounds);
        Recycler.recycle(cellBounds);

        if (comp != null) {
            return comp.getToolTipText(lastToolTipEvent);
        }

        return null;
    }

    /**
     * This method is called every time when the tooltip needs to be displayed.
     * In our case we simply returns the bottom most component in the indicated
     * point. <b>NOTE</b>: The method may not return tooltip text, if the
     * corresponding component is not tooltip sensitive or its tooltip text is
     * null.
     */
    public PComponent getToolTipComponent(MouseEvent event) {
        // Same lookup as getToolTipText, returning the renderer component's own tooltip component.
        MouseEvent toolTipEvent = null;
        Rectangle cellBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent comp = prepareRendererForToolTip(event, toolTipEvent, cellBounds);
        Recycler.recycle(cellBounds);

        if (comp != null) {
            return comp.getToolTipComponent(lastToolTipEvent);
        }

        return null;
    }

    /**
     * Returns location in tooltip coordinate system for the indicated point.
     * The location is ralative to the location that is returned from the
     * getToolTipComponent(event) method.
     *
     *
     * Typically the this location is used when re-routing MouseEvent for
     * tooltip sensitive components.
     */
    public Point getToolTipLocation(MouseEvent event) {
        // The renderer's location is in cell coordinates and is shifted by the cell origin into
        // list coordinates; e.g. a cell at (2, 40) and a location of (5, 3) give (7, 43).
        MouseEvent toolTipEvent = null;
        Rectangle cellBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent comp = prepareRendererForToolTip(event, toolTipEvent, cellBounds);
        Point loc = null;

        if (comp != null) {
            loc = comp.getToolTipLocation(lastToolTipEvent);
        }

        // An empty rectangle means the lookup found no cell, and then nothing is shifted.
        if ((loc != null) && (cellBounds != null) && !cellBounds.isEmpty()) {
            loc.translate(cellBounds.x, cellBounds.y);
        }

        // The rectangle is recycled only after the translation that still reads it.
        Recycler.recycle(cellBounds);

        return loc;
    }

    /**
     * Looks up the renderer component for the row under the event, fills lastToolTipEvent with a
     * copy of the event relative to that cell and copies the cell bounds into cellBounds. It
     * returns null when there is no event, no row or no renderer, or when the renderer's component
     * is not a PComponent.
     */
    private PComponent prepareRendererForToolTip(MouseEvent event, MouseEvent out,
            Rectangle cellBounds) {
        // Cleared first, so a failed lookup never leaves behind an event from an earlier row.
        lastToolTipEvent = null;

        if (event == null) {
            return null;
        }

        PComponent lastComp = null;

        synchronized (list.getTreeLock()) {
            int row = convertYToRow(event.getY());

            if (row != -1) {
                ListCellRenderer lcr = list.getCellRenderer();

                if (lcr != null) {
                    Rectangle bounds = list.getCellBounds(row, row);
                    // The component is configured exactly as paint configures that row, so its
                    // tooltip matches what is shown.
                    Component comp = lcr.getListCellRendererComponent(list, dataModel.elementAt(row),
                            row, selectionModel.isSelectedIndex(row),
                            (list.hasFocus() &&
                            (row == selectionModel.getLeadSelectionIndex())));

                    if ((comp != null) && (comp instanceof PComponent)) {
                        MouseEvent newEvent;

                        // Coordinates are made cell-relative: a mouse at (30, 55) over a cell at
                        // (2, 40) gives (28, 15), and the renderer component becomes the event
                        // source.
                        newEvent = new MouseEvent(comp, event.getID(), event.getWhen(),
                                event.getModifiers(), (event.getX() - bounds.x),
                                (event.getY() - bounds.y), event.getClickCount(),
                                event.isPopupTrigger());

                        lastComp = (PComponent) comp;
                        out = newEvent;
                        lastToolTipEvent = newEvent;

                        if (cellBounds != null) {
                            cellBounds.setBounds(bounds);
                        }
                    }

                    if (bounds != null) {
                        // The bounds from list.getCellBounds go back to the Recycler once their
                        // values have been copied.
                        Recycler.recycle(bounds);
                    }
                }
            }

            return lastComp;
        }
    }
}

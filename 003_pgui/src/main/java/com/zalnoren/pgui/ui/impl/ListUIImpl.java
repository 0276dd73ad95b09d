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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The ListUIImpl class is a listener for the ListUI component.
 * It handles all the internal deatils concerning the list
 * rendering, layout and selection synchronization.
 * @see ListUI
 */

public class ListUIImpl extends ComponentUIImpl implements
        ListUI,
        FocusListener,
        PropertyChangeListener,
        ListSelectionListener,
        ListDataListener,
        MouseInputListener,
        CellEditorListener {

    /**
     * The component being rendered.
     *
     * @see PList
     */
    protected PList list = null;
    /**
     * The CellRendererPane where the renderer components will be stored.
     *
     * @see CellRendererPane
     */
    protected CellRendererPane rendererPane;
    /**
     * The cell height arrays are recalculated only when this flag is set.
     * This implementation is needed i order to optimise the cell height calculations.
     */
    protected boolean isCellHeightsInvalid = true;
    /**
     * The cell width arrays are recalculated only when this flag is set.
     * This implementation is needed i order to optimise the cell width calculations.
     */
    protected boolean isCellWidthsInvalid = true;
    /**
     * The indication flag whether the list is currently in editing mode
     */
    protected boolean editing = false;
    /**
     * The component which is currently in editing mode.
     * It is alwayes null when the list is not in editing mode.
     */
    protected Component editingComponent = null;
    /**
     * The index of the row which is currently being edited.
     * It has -1 value when the list is not in editing mode.
     */
    protected int editingRow = -1;
    /**
     * The cash variable to hold the longest row width, so it can be
     * quickly accessed without calculating the width for all rows.
     */
    protected int longestRow = 0;
    /**
     * The cash variable to hold the longest row index, so it can be
     * quickly accessed without calculating the width for all rows.
     */
    protected int longestIndex = -1;
    /**
     * Needed when dragging the mouse over the list in order
     * to calculate the upper index.
     *
     * @see #mouseDragged(MouseEvent)
     */
    protected int enteredRow = -1;

    private ListModel dataModel;
    private ListSelectionModel selectionModel;
    /**
     * There is one entry per model row, and an entry of 0 or less means not yet measured.
     */
    protected int[] cellHeights;
    protected int[] cellWidths;
    /**
     * -1 means per-row sizes, taken from cellWidths and cellHeights. Any other value applies to
     * every row.
     */
    protected int fixedCellWidth;
    protected int fixedCellHeight;

    //Holds the ListCellRenderer installed by this UI
    ListCellRenderer uiCellRenderer;

    /**
     * These are the action codes handed to ListAllActions and dispatched in its actionPerformed.
     */
    public static final int SELECT_ALL = 0;
    public static final int CLEAR_SELECTION = 1;
    public static final int UP_LEAD = 2;
    public static final int DOWN_LEAD = 3;
    public static final int PAGE_UP = 4;
    public static final int PAGE_DOWN = 5;
    public static final int HOME = 6;
    public static final int END = 7;
    public static final int SELECT = 8;
    public static final int EDIT = 9;

    /**
     * Stops the currently active cell editor, if any.
     */
    public void cancelEditing() {
        if (isEditing()) {
            list.editingCanceled(null);
        }
    }

    /**
     * When the contents of the list change, update the caches
     * and repaint the area from the first changed element down.
     *
     * @param event The contents changed event.
     */
    public void contentsChanged(ListDataEvent event) {
        cancelEditing();

        int min = event.getIndex0();
        int max = event.getIndex1();
        // The indexes are swapped only when both are non-negative. A negative index passes
        // through, and convertRowToY maps it to the top, so everything from there repaints.
        if (min >= 0 && max >= 0 && min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }

        //need to recalculate the caches because of the new contents
        //most performances expensive are the changes in the top of the list
        isCellHeightsInvalid = true;
        if (fixedCellHeight == -1 && cellHeights != null) {
            for (int i = min; i <= max && i < cellHeights.length; i++) {
                cellHeights[i] = 0;
            }
        }
        // The flags are forced first because both update methods return at once on a valid cache.
        updateCellHeights(min, max);
        isCellWidthsInvalid = true;
        updateCellWidths(min, max);

        //repaint the list
        int y0 = convertRowToY(min);
        list.revalidate();
        list.repaint(0, y0, list.getWidth(), list.getHeight() - y0);
    }

    /**
     * Converts the row index to the top Y coordinate of the row.
     * <p/>
     * If the row is less than 0 or equals or is bigger than the number of rows,
     * will return the top of the list.
     *
     * @param row The row index.
     */
    protected int convertRowToY(int row) {
        synchronized (list.getTreeLock()) {
            Insets i = list.getInsets();
            int y = i.top;

            int cnt = dataModel.size();

            //may be called for index outside the bounds
            if (row < 0 || row >= cnt) {
                // -1 and indices past the end map to the top inset, not to an error.
                return y;
            }

            if (fixedCellHeight != -1) {
                // Example: top inset 2, fixed height 16, row 3 gives 2 + 48 = 50.
                y += (fixedCellHeight * row);
            } else {
                //create the cache if needed
                if (cellHeights == null) {
                    // The height cache is created on demand the first time a Y position is needed.
                    cellHeights = new int[cnt];
                    isCellHeightsInvalid = true;
                    updateCellHeights(0, cnt - 1);
                }

                //sum the heights of the rows above
                for (int i2 = 0; i2 < row; i2++) {
                    y += cellHeights[i2];
                }
            }

            return y;
        }

    }

    /**
     * Converts a Y coordinate to a row index.
     * <p/>
     * If the value is above the top of the first row,
     * will return the first row index (0).
     * If the value is lower than the "bottom" of the last item,
     * will return -1;
     *
     * @param y The Y coordinate.
     */
    protected int convertYToRow(int y) {
        synchronized (list.getTreeLock()) {
            int cnt = dataModel.size();

            //if empty list, not on item
            if (cnt == 0) {
                return -1;
            }

            Insets i = list.getInsets();

            int y2 = i.top;
            //out of range on top
            if (y < y2) {
                // Points above the first row map to row 0, not to -1.
                return 0;
            }

            if (fixedCellHeight != -1) {

                //catch a division by zero exception
                if (fixedCellHeight == 0) {
                    // With a fixed height of 0 no row can be hit, and the division is avoided.
                    return -1;
                }

                //find the item
                y = (y - y2) / fixedCellHeight;

                //no item when the Y coordinate is lower
                //than the bottom of the last row
                return y > cnt - 1 ? -1 : y;
            } else {
                //slow iteration to find
                for (int i2 = 0; i2 < cnt; i2++) {
                    if (y >= y2 && y < y2 + cellHeights[i2]) {
                        return i2;
                    }
                    y2 += cellHeights[i2];
                }
                return -1;
            }
        }

    }


    /**
     * Induces the <b>REAL</b> ui class for the list component.
     */
    public static ComponentUI createUI(PComponent c) {
        return new ListUIImpl();
    }

    /**
     * Selects the next item below the lead selection or, if there is no such,
     * selects the lead item.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void downArrowPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int leadIdx = selectionModel.getLeadSelectionIndex();
            // A lead of -1 becomes 0. On the last row the lead stays.
            if (leadIdx < dataModel.size() - 1) {
                leadIdx++;
            }

            updateListSelection(modifiers, leadIdx);
        }
    }

    /**
     * Starts the cell editor for the specified row if it is capable to be
     * edited.
     */
    public void editCell(int row) {
        cancelEditing();

        synchronized (list.getTreeLock()) {

            // This is reset first, so a rejected row leaves no stale editing row.
            editingRow = -1;

            if (row < 0 || row >= list.getRowCount() || !list.isEditable()) {
                return;
            }

            CellEditor editor = list.getCellEditor();
            if (editor != null) {
                editingRow = row;
                editingComponent = editor.getEditor();

                if (editingComponent != null) {
                    editor.setValue(list.getModel().elementAt(row));
                    // Removing before adding keeps exactly one registration of this listener
                    // across repeated edits.
                    editor.removeCellEditorListener(this);
                    editor.addCellEditorListener(this);

                    list.add(editingComponent);
                    // The editor is laid exactly over the row's cell bounds.
                    editingComponent.setBounds(getCellBounds(row, row));
                    // editing becomes true before startCellEditing is called.
                    editing = true;

                    editor.startCellEditing();
                } else {
                    editingRow = -1;
                }
            }

        }
    }

    /**
     * Cancels the editing operation.
     */
    public void editingCanceled(ChangeEvent event) {
        cancelEditing();
    }

    /**
     * Removes the editor after the editing has been canceled.
     */
    public void editingHasCanceled(ChangeEvent event) {
        CellEditor cellEditor = list.getCellEditor();
        if (isEditing() && cellEditor != null && editingComponent != null) {
            cellEditor.removeCellEditorListener(this);
            removeEditor();
        }
    }

    /**
     * Removes the editor and stores the edited value in the model.
     */
    public void editingHasStopped(ChangeEvent event) {
        synchronized (list.getTreeLock()) {
            CellEditor cellEditor = list.getCellEditor();
            int row = getEditingRow();

            if (isEditing() && cellEditor != null && editingComponent != null && row != -1) {
                // The value is read while the editor is still installed, before removeEditor.
                Object value = cellEditor.getValue();
                cellEditor.removeCellEditorListener(this);
                removeEditor();
                // removeEditor has already cleared editing. If the model reports this change
                // through contentsChanged, cancelEditing finds nothing to cancel.
                dataModel.setElementAt(value, row);
            }

        }
    }

    public void editingStopped(ChangeEvent event) {
        stopEditing();
    }

    /**
     * Selects the last item in the list.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void endPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            // For an empty list this would be -1, but actionPerformed only calls it when rows
            // exist.
            updateListSelection(modifiers, dataModel.size() - 1);
        }
    }

    /**
     * The component gained keyboard focus from the focus traversal policy.
     * The manager will repaint the compoenet with the focus indication.
     *
     * @param e The FocusEvent resurces information.
     */
    public void focusGained(FocusEvent e) {
        // Only the lead cell is repainted. A lead of -1 maps to the top of the list.
        list.repaint(getCellBounds(selectionModel.getLeadSelectionIndex(), selectionModel.getLeadSelectionIndex()));
    }

    /**
     * The component lost keyboard focus from the focus traversal policy.
     * The manager will repaint the compoenet without the focus indication.
     *
     * @param e The FocusEvent resurce information.
     */
    public void focusLost(FocusEvent e) {
        list.repaint(getCellBounds(selectionModel.getLeadSelectionIndex(), selectionModel.getLeadSelectionIndex()));
        NameSearchManager.getShared().search(list, null);
    }

    /**
     * Returns the smallest possible rectangle that contains the
     * layout of the list specified by the index range.
     *
     * @param index0 The first index of the range.
     * @param index1 The second index of the range.
     */
    public Rectangle getCellBounds(int index0, int index1) {
        Insets i = list.getInsets();

        if (index0 > index1) {
            int tmp = index0;
            index0 = index1;
            index1 = tmp;
        }
        int y = convertRowToY(index0);
        boolean useFixedWidth = fixedCellWidth != -1;
        return PGUIUtilities.getRectangle(i.left,
                y,
                (useFixedWidth ? longestRow : list.getWidth()) - (i.left + i.right),
                convertRowToY(index1) + getRowHeight(index1) - y);
    }

    /**
     * Returns the current editing row.
     */
    public int getEditingRow() {
        return editingRow;
    }

    /**
     * Computes and returns the maximum size needed to display the list currently.
     */
    public Dimension getMaximumSize(PComponent c) {
        return getPreferredSize(c);
    }

    /**
     * Computes and returns the minimal size needed to display the list currently.
     */
    public Dimension getMinimumSize(PComponent c) {
        return getPreferredSize(c);
    }

    /**
     * Computes and returns the preferred size needed to display the list currently.
     */
    public Dimension getPreferredSize(PComponent c) {

        synchronized (list.getTreeLock()) {
            int rowCount = dataModel.size();
            if (rowCount != 0) {
                int width = 0;
                Insets insets = list.getInsets();
                // The width is the insets plus the longest cached row width.
                width += (insets.left + insets.right + longestRow);

                int height = 0;
                height += (insets.top + insets.bottom);

                if (fixedCellHeight == -1) {
                    for (int i = 0; i < rowCount; i++) {
                        height += cellHeights[i];
                    }
                } else {
                    height += (rowCount * fixedCellHeight);
                }

                return new Dimension(width, height);
            } else {
                // An empty list reports 0 x 0, with no insets added.
                return new Dimension(0, 0);
            }
        }
    }

    /**
     * Gets the height of a cell in the list.
     * In fixed mode the fixed cell height is returned, otherwise the cached
     * height of the row, or 0 if the row is out of range.
     *
     * @param row The row being painted.
     * @return The height for the row being painted.
     */
    protected int getRowHeight(int row) {
        if (fixedCellHeight != -1) {
            return fixedCellHeight;
        }

        if (cellHeights != null && row >= 0 && row < cellHeights.length) {
            return cellHeights[row];
        }

        // Out-of-range rows have height 0 in variable mode.
        return 0;
    }

    public PComponent getToolTipComponent(MouseEvent evt) {
        MouseEvent newEvent = null;
        Rectangle r = PGUIUtilities.getRectangle(0, 0, 0, 0);

        PComponent cellComponent =
                prepareRendererForToolTip(evt, newEvent, r);

        if (cellComponent != null) {
            newEvent = new MouseEvent((Component) cellComponent, evt.getID(), evt.getWhen(),
                    evt.getModifiers(), evt.getX() - r.x, evt.getY() - r.y,
                    evt.getClickCount(), evt.isPopupTrigger());
        }
        // The temporary rectangle goes back to the Recycler once the renderer has been prepared.
        Recycler.recycle(r);
        return cellComponent != null ? cellComponent.getToolTipComponent(newEvent) : null;
    }

    public Point getToolTipLocation(MouseEvent evt) {
        MouseEvent newEvent = null;
        Rectangle r = PGUIUtilities.getRectangle(0, 0, 0, 0);

        PComponent cellComponent =
                prepareRendererForToolTip(evt, newEvent, r);

        if (cellComponent != null) {
            newEvent = new MouseEvent((Component) cellComponent, evt.getID(), evt.getWhen(),
                    evt.getModifiers(), evt.getX() - r.x, evt.getY() - r.y,
                    evt.getClickCount(), evt.isPopupTrigger());
        }
        Point p = cellComponent != null ? cellComponent.getToolTipLocation(newEvent) : null;
        if ((null != p) && (null != r) && (!r.isEmpty())) {
            // The renderer returns a location in its own coordinates. Adding the cell origin turns
            // it into list coordinates.
            p.translate(r.x, r.y);
        }
        Recycler.recycle(r);
        return p;
    }

    public String getToolTipText(MouseEvent evt) {
        MouseEvent newEvent = null;
        Rectangle r = PGUIUtilities.getRectangle(0, 0, 0, 0);

        PComponent cellComponent =
                prepareRendererForToolTip(evt, newEvent, r);

        if (cellComponent != null) {
            newEvent = new MouseEvent((Component) cellComponent, evt.getID(), evt.getWhen(),
                    evt.getModifiers(), evt.getX() - r.x, evt.getY() - r.y,
                    evt.getClickCount(), evt.isPopupTrigger());
        }
        Recycler.recycle(r);
        return cellComponent != null ? cellComponent.getToolTipText(newEvent) : null;
    }

    /**
     * Seledts the first element in the list.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void homePressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            updateListSelection(modifiers, 0);
        }
    }

    /**
     * Locates the view location for the item at the specified index.
     */
    public Point indexToLocation(PList list, int index) {
        return new Point(0, convertRowToY(index));
    }

    /**
     * Installs the defaults and configurations specific to the list.
     */
    protected void installDefaults() {
        list.setLayout(null);
        list.setBorder(UIManager.getBorder("List.border"));
        list.setFont(UIManager.getFont("List.font"));
        list.setForeground(UIManager.getColor("List.foreground"));
        list.setBackground(UIManager.getColor("List.background"));
        if (list.getCellRenderer() == null) {
            // The installed renderer is remembered so that uninstallDefaults removes only a
            // renderer this UI put there.
            uiCellRenderer = (ListCellRenderer)UIManager.get("List.renderer");
            list.setCellRenderer(uiCellRenderer);
        }
        list.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
        list.setSelectionForeground(UIManager.getColor("List.selectionForeground"));
        if (list.getCellEditor() == null) {
            list.setCellEditor(new CellEditorImpl());
        }

    }

    /**
     * Attaches actions to the components.
     */
    protected void installKeyboardActions() {

        //CTRL-A - select all
        list.registerKeyboardAction(new ListAllActions(0, SELECT_ALL),
                KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //CTRL-Z - select nothing
        list.registerKeyboardAction(new ListAllActions(0, CLEAR_SELECTION),
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //UP - select previous element
        list.registerKeyboardAction(new ListAllActions(0, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                PComponent.WHEN_FOCUSED);

        //CTRL-UP - move upwards with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);
        //SHIFT-UP - extend selection upwards
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);

        //CTRL-SHIFT-UP - extend selection upwards with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, UP_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //DOWN - select next element
        list.registerKeyboardAction(new ListAllActions(0, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                PComponent.WHEN_FOCUSED);
        //CTRL-DOWN - move downwards with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);
        //SHIFT-DOWN - extend selection downwards
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);

        //CTRL-SHIFT-DOWN - extend selection downwards with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, DOWN_LEAD),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //PGDN - select next page
        list.registerKeyboardAction(new ListAllActions(0, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                PComponent.WHEN_FOCUSED);
        //CTRL-PGDN - next page with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);
        //SHIFT-PGDN - extend selection to next page
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);
        //CTRL-SHIFT-PGDN - extend selection to next page with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, PAGE_DOWN),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //PGUP - select previous page
        list.registerKeyboardAction(new ListAllActions(0, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                PComponent.WHEN_FOCUSED);
        //CTRL-PGUP - previous page with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //SHIFT-PGUP - extend selection to previous page
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);

        //CTRL-SHIFT-PGUP - extend selection to previous page with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, PAGE_UP),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);


        //HOME - select first element
        list.registerKeyboardAction(new ListAllActions(0, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                PComponent.WHEN_FOCUSED);
        //CTRL-HOME - first element with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //SHIFT-HOME - extend selection to first element
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);


        //CTRL-SHIFT-HOME - extend selection to first element with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, HOME),
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);


        //END - select last element
        list.registerKeyboardAction(new ListAllActions(0, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                PComponent.WHEN_FOCUSED);
        //CTRL-END - last element with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);


        //SHIFT-END - extend selection to last element
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);


        //CTRL-SHIFT-END - extend selection to last element with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, END),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);


        //SPACE - proxy action for selection, extension and joining
        list.registerKeyboardAction(new ListAllActions(0, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                PComponent.WHEN_FOCUSED);

        //CTRL-SPACE - select the lead with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.CTRL_MASK, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //SHIFT-SPACE - extend the selection to the lead
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK),
                PComponent.WHEN_FOCUSED);

        //CTRL-SHIFT-SPACE - extend the selection to the lead with the CTRL selection modifier
        list.registerKeyboardAction(new ListAllActions(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, SELECT),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                PComponent.WHEN_FOCUSED);

        //F2 - edit the currently selected cell
        list.registerKeyboardAction(new ListAllActions(0, EDIT),
                KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                PComponent.WHEN_FOCUSED);

    }

    /**
     * Attaches listener(s) to the list.
     */
    protected void installListeners() {

        list.addFocusListener(this);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        list.addPropertyChangeListener(this);

        dataModel = list.getModel();
        if (dataModel != null) dataModel.addListDataListener(this);
        selectionModel = list.getSelectionModel();
        if (selectionModel != null) selectionModel.addListSelectionListener(this);

        //copy the fixed sizes from the list
        fixedCellWidth = list.getFixedCellWidth();
        // The fixed sizes are read before the initial measuring, because both update methods skip
        // their caches in fixed mode.
        fixedCellHeight = list.getFixedCellHeight();

        // read initial sizes since they are not transmited to the model by listeners
        // and may exist before the UI is installed
        updateCellHeights(0, dataModel.size() - 1);
        updateCellWidths(0, dataModel.size() - 1);

    }

    /**
     * Activates and initializes the ListUIImpl code. All necessary listeners,
     * and actions are registered.
     */
    public void installUI(PComponent c) {
        rendererPane = new CellRendererPane();
        // list must be set before the installers run, since they all use it.
        list = (PList) c;

        list.add(rendererPane);
        installDefaults();
        installListeners();
        installKeyboardActions();
    }

    /**
     * When a new data item is added to the model, every index gate the current
     * one, should be incremented. All UI parameters and caches should be
     * recalculated and revalidation should be done at the end.
     *
     * @param event the new element event.
     */
    public void intervalAdded(ListDataEvent event) {
        cancelEditing();
        // The list is invalidated first so that its layout is redone at the revalidate below.
        list.invalidate();


        int min = event.getIndex0();
        int max = event.getIndex1();

        if (min >= 0 && max >= 0 && min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }

        int y = 0;
        int h = 0;

        synchronized (list.getTreeLock()) {
            //need to recalculate the caches because of the new contents
            //most performances expensive are the changes in the top of the list

            isCellWidthsInvalid = true;
            updateCellWidths(min, max);
            isCellHeightsInvalid = true;
            updateCellHeights(min, max);

            if (selectionModel != null) {
                // The count is max - min + 1. For example, rows 3..5 insert 3 indices starting at
                // 3.
                selectionModel.insertIndexInterval(min, max - min + 1, true);
            }

            //repaint the list
            y = convertRowToY(min) < 0 ? 0 : convertRowToY(min);
            h = list.getHeight() - y;

        }
        list.revalidate();
        list.repaint(0, y, list.getWidth(), h);
    }

    /**
     * When a data item is removed from the model, every index gate the current
     * one, should be decremented. All UI parameters and caches should be
     * recalculated and revalidation should be done at the end.
     *
     * @param event the removed element event.
     */
    public void intervalRemoved(ListDataEvent event) {
        cancelEditing();
        int min = event.getIndex0();
        int max = event.getIndex1();

        if (min >= 0 && max >= 0 && min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }

        int y = 0;
        int h = 0;

        synchronized (list.getTreeLock()) {
            //need to recalculate the caches because of the new contents
            //most performances expensive are the changes in the top of the list
            if ((cellHeights != null && cellHeights.length != dataModel.size()) || (cellWidths != null && cellWidths.length != dataModel.size())) {
                if (fixedCellHeight == -1) {
                    int[] oldValue = cellHeights;
                    this.cellHeights = new int[dataModel.size()];
                    for (int i = 0; i < min; i++) {
                        cellHeights[i] = oldValue[i];
                    }

                    for (int i = min; i < cellHeights.length; i++) {
                        // Rows after the removed block move up by the removed count, max - min +
                        // 1. Removing rows 2..4 from 10 rows leaves 7 entries, and new index 2
                        // takes old index 5. The copy stops at the new length, so the old tail is
                        // used up exactly.
                        cellHeights[i] = oldValue[i + max - min + 1];
                    }
                }

                if (fixedCellWidth == -1) {
                    int[] oldValue = cellWidths;
                    this.longestRow = 0;
                    this.longestIndex = -1;

                    this.cellWidths = new int[dataModel.size()];
                    for (int i = 0; i < min; i++) {
                        cellWidths[i] = oldValue[i];
                        if (this.longestRow < cellWidths[i]) {

                            this.longestRow = cellWidths[i];
                            this.longestIndex = i;
                        }
                    }

                    for (int i = min; i < cellWidths.length; i++) {
                        // This is the same shift as for the heights. The longest row is tracked
                        // during the copy, so longestRow and longestIndex refer to the new
                        // indices.
                        cellWidths[i] = oldValue[i + max - min + 1];
                        if (this.longestRow < cellWidths[i]) {

                            this.longestRow = cellWidths[i];
                            this.longestIndex = i;
                        }
                    }
                }
            }

            // The removed indices are dropped from the selection. Anchor and lead are then clamped
            // to the new last row, which gives -1 when the list became empty.
            selectionModel.removeIndexInterval(min, max);

            int size = dataModel.size();
            if (selectionModel.getAnchorSelectionIndex() >= size) {
                selectionModel.setAnchorSelectionIndex(size - 1);
            }
            if (selectionModel.getLeadSelectionIndex() >= size) {
                selectionModel.setLeadSelectionIndex(size - 1);
            }

            //repaint the list
            y = convertRowToY(Math.min(min, max)) < 0 ? 0 : convertRowToY(Math.min(min, max));
            h = list.getHeight() - y;

        }
        list.revalidate();
        list.repaint(0, y, list.getWidth(), h);
    }

    /**
     * Clears all caches (sizes, bounds).
     *
     * This method is called when the content has been changed completely.
     */
    protected void invalidateCells() {
        cancelEditing();

        cellWidths = null;
        cellHeights = null;

        isCellHeightsInvalid = true;
        isCellWidthsInvalid = true;

        longestRow = 0;
        longestIndex = -1;
        synchronized (list.getTreeLock()) {
            // For an empty list this is -1, so both update loops do nothing.
            int size = dataModel.size() - 1;
            updateCellHeights(0, size);
            updateCellWidths(0, size);
        }
        list.revalidate();
        list.repaint();
    }

    public boolean isEditing() {
        return editing;
    }


    /**
     * Locates the index of the item at the specified view point.
     * <p/>
     * Returns 0 above the first item and -1 below the last one.
     */
    public int locationToIndex(PList c, Point point) {
        return convertYToRow(point.y);
    }

    /**
     * This is a nothing-to-do adapter.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Modifies the selection accordingly to the mouse drag changes.
     *
     * @param e to MouseEvent (MOUSE_DRAGGED) descriptor.
     */
    public void mouseDragged(MouseEvent e) {

        // Only left-button drags on an enabled list change the selection.
        if (PGUIUtilities.isLeftMouseButton(e) && list.isEnabled()) {
            cancelEditing();
            int index;

            synchronized (list.getTreeLock()) {
                index = convertYToRow(e.getY());
                //add only a new potential row.
                if (index != -1 && enteredRow != index) {

                    //call set value is adjusting to allow 'transient' selection changes first and then
                    //add the enetered index and remove allowing the selection events to stack and optimize the redraws.
                    selectionModel.setValueIsAdjusting(true);

                    Rectangle nextRow = getCellBounds(index, index);

                    boolean isCntrl = e.isControlDown();
                    boolean isShift = e.isShiftDown();

                    // Adjusting was switched on just above and stays on until mouseReleased. Ctrl
                    // also counts for the last argument, so a Ctrl-drag extends the selection the
                    // way a Shift-drag does.
                    selectionModel.updateListSelection(index, true, isCntrl, isCntrl || isShift);

                    list.scrollRectToVisible(nextRow);
                }
            }
            // enteredRow holds the last row handled, so moving within the same row does nothing.
            // It is also set to -1 below the last row.
            enteredRow = index;

        }
    }

    /**
     * This is a nothing-to-do adapter.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * This is a nothing-to-do adapter.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * This is a nothing-to-do adapter.
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Modifies the selection accordingly to the mouse click.
     * If the extension of join modifiers are in use, the selection
     * will be changed accordinly to them.
     */
    public void mousePressed(MouseEvent e) {

        if (PGUIUtilities.isLeftMouseButton(e) && list.isEnabled()) {
            int index = convertYToRow(e.getY());
            //editing
            CellEditor cellEditor = list.getCellEditor();
            if (list.isEditable() && cellEditor != null && cellEditor.isCellEditable(e)) {
                // On an editable list the selection changes only if the editor asks for it. The
                // focus and selection code below is skipped, and a row of -1 is rejected by
                // editCell.
                if (!list.isSelectedIndex(index) && cellEditor.shouldSelectCell(e)) {
                    list.setSelectionInterval(index, index);
                }

                editCell(index);
                return;
            }

            if (!list.hasFocus()) {
                list.requestFocus();
            }

            if (index != -1) {
                boolean isCntrl = e.isControlDown();
                boolean isShift = e.isShiftDown();
                //selection mode 2 - multiple interval selection
                if (isCntrl && selectionModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                    // In multiple interval mode a Ctrl click moves the anchor to the clicked row
                    // first.
                    selectionModel.setAnchorSelectionIndex(index);
                }

                int[] sel = selectionModel.getSelectedIndices();
                // With maintain-selection on, a Ctrl click on the only selected row returns, so
                // the selection never becomes empty this way.
                if (sel.length == 1 && sel[0] == index) {
                    if (isCntrl && list.getMaintainSelection()) {
                        return;
                    }
                }

                selectionModel.updateListSelection(index, true, isCntrl, isShift);

                list.ensureIndexIsVisible(index);

            }
            enteredRow = index;
        }
    }

    /**
     * Finishes the selection process.
     */
    public void mouseReleased(MouseEvent event) {
        int index = convertYToRow(event.getY());
        if (PGUIUtilities.isLeftMouseButton(event)) {
            // This ends the adjusting period started by mouseDragged. It runs on every left-button
            // release, with or without a drag.
            selectionModel.setValueIsAdjusting(false);
        }
        enteredRow = index;
    }

    /**
     * Selects the next page of items. If there currenlty is a modifier
     * to extend the currently selection, the first visible item lower than the current one
     * will be selected as a new lead.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void pageDownPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int last = list.getLastVisibleIndex();
            int maxIndex = dataModel.size();
            Rectangle vR = list.getVisibleRect();

            //when the lead is already the last visible row, move a whole page further
            if (last == selectionModel.getLeadSelectionIndex() && last < maxIndex - 1) {
                // If the row just below the view is taller than the whole viewport, it is stepped
                // over first, so the lead does not stay on it.
                if (vR.height < list.getCellHeight(last + 1)) {
                    last++;
                }

                int h = 0;
                boolean atEnd = false;
                // This walks down summing row heights until they exceed the visible height, then
                // steps back one row so the new lead is the last row that fits. Example: visible
                // height 100, rows 30 high, lead on last visible row 5. Rows 6..9 sum to 120, the
                // walk stops at 9, and the lead goes back to 8. At the end of the list it stays on
                // the last row without stepping back.
                do {
                    if (last < maxIndex - 1) {
                        last++;
                    } else {
                        atEnd = true;
                        break;
                    }
                    h += list.getCellHeight(last);
                } while (h <= vR.height);
                //step back to the last row fitting in the page unless the end was reached
                if (!atEnd) {
                    last--;
                }
            }

            updateListSelection(modifiers, last);
        }
    }

    /**
     * Selects the prev page of items. If there currenlty is a modifier
     * to extend the currently selection, the first visible item higher than the current one
     * will be selected as a new lead.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void pageUpPressed(int modifiers) {
        synchronized (list.getTreeLock()) {
            int first = list.getFirstVisibleIndex();
            // If the lead is not the first visible row, the press only moves the lead to the first
            // visible row.
            if (selectionModel.getLeadSelectionIndex() == first) {
                Rectangle vR = list.getVisibleRect();

                if (first > 0) {
                    // A row just above the view that is taller than the viewport is stepped over
                    // first.
                    if (list.getCellHeight(first - 1) > vR.height) {
                        first--;
                    }

                    int h = 0;
                    boolean atStart = false;
                    // This mirrors the page-down walk. With visible height 100, rows 30 high and
                    // the lead on first visible row 10, rows 9..6 sum to 120, the walk stops at 6,
                    // and the lead goes back to 7. Reaching row 0 stops without stepping back.
                    do {
                        if (first > 0) {
                            first--;
                        } else {
                            atStart = true;
                            break;
                        }

                        h += list.getCellHeight(first);
                    } while (h <= vR.height);

                    //step back to the first row fitting in the page unless the start was reached
                    if (!atStart) {
                        first++;
                    }
                }
            }

            updateListSelection(modifiers, first);
        }
    }

    /**
     * Paints only the viewport of the list with the components as renderers.
     */
    public void paint(Graphics g, PComponent c) {
        synchronized (list.getTreeLock()) {
            int rowCount = dataModel.size();

            //draw something if the list is not empty
            if (rowCount != 0) {

                //recalculate the heights and widths
                if (isCellHeightsInvalid) {
                    // Font and fixed-size changes only set the flags, so the caches are rebuilt
                    // here, lazily.
                    updateCellHeights(0, rowCount - 1);
                }

                if (isCellWidthsInvalid) {
                    updateCellWidths(0, rowCount - 1);
                }

                ListCellRenderer renderer = list.getCellRenderer();

                if (renderer == null) {
                    return;
                }
                //get the clipping rectangle to paint onli it
                Rectangle clip = g.getClipBounds();

                //determine which item is first and last to paint
                int firstRowToPaint = convertYToRow(clip.y);
                // The bottom pixel row of the clip is clip.y + clip.height - 1. Using clip.y +
                // clip.height would reach one row too far when the clip ends exactly on a row
                // border.
                int lastRowToPaint = convertYToRow(clip.y + clip.height - 1);

                // convertYToRow gives -1 when the clip top is below the last row, so painting then
                // starts at row 0.
                if (firstRowToPaint == -1) {
                    firstRowToPaint = 0;
                }
                // -1 means the clip bottom is below the last row, so painting runs to the last
                // row.
                if (lastRowToPaint == -1) {
                    lastRowToPaint = rowCount - 1;
                }

                //bounds of the first row to paint
                Rectangle bounds = getCellBounds(firstRowToPaint, firstRowToPaint);
                if (bounds == null) {
                    return;
                }

                //cash leadindex and the hasFocus values
                int leadIdx = selectionModel.getLeadSelectionIndex();
                boolean hasFocus = list.hasFocus();

                // This is the negation of list.isRendererUpdated(). It is true only for the first
                // painted row after the renderer changed. That row's component tree gets
                // updateComponentTreeUI and the renderer is asked again. The list is then marked
                // updated, so later rows and later paints skip this.
                boolean isRendererUpdated = !list.isRendererUpdated();

                int selectedIdx = getEditingRow();
                //paint the rows in the clip
                for (int i = firstRowToPaint; i <= lastRowToPaint; i++) {
                    // The height is set per row, so rows of different heights stack correctly.
                    // bounds starts at the top of the first painted row.
                    bounds.height = getRowHeight(i);
                    Component tmp = renderer.getListCellRendererComponent(list,
                            dataModel.elementAt(i),
                            i,
                            selectionModel.isSelectedIndex(i),
                            hasFocus && i == leadIdx);

                    if (isRendererUpdated) {
                        if (tmp != null && tmp instanceof PComponent) {
                            PGUIUtilities.updateComponentTreeUI((PComponent) tmp);
                            tmp = renderer.getListCellRendererComponent(list,
                                    dataModel.elementAt(i),
                                    i,
                                    selectionModel.isSelectedIndex(i),
                                    hasFocus && i == leadIdx);
                        }
                        isRendererUpdated = false;
                        list.setRendererUpdated(true);
                    }

                    //do not paint the editor component
                    if (i != selectedIdx) {
                        rendererPane.render(g, tmp, list, bounds.x, bounds.y, bounds.width, bounds.height, true);
                    }
                    // y advances for the edited row too, which keeps the rows below the editor in
                    // place.
                    bounds.y += bounds.height;
                }
            } else {
                if (list.hasFocus() && list.isEmptyFocusPainted()) {
                    //here we do what the ui cell renderer does
                    int width = list.getSize().width;
                    int height = getRowHeight(0);

                    if (list.getCellRenderer() != null && height >= 0) {
                        g.setColor(list.getForeground());
                        PGUIUtilities.drawDashedRect(g, 0, 0, width, height);
                    }
                }
            }

        }
    }

    private PComponent prepareRendererForToolTip(MouseEvent evt,
                                                 MouseEvent newEvent,
                                                 Rectangle cellRect) {
        if (evt == null) {
            return null;
        }

        PComponent rendererComponent = null;
        synchronized (list.getTreeLock()) {
            int hitRow = convertYToRow(evt.getY());
            if (hitRow != -1) {
                ListCellRenderer renderer = list.getCellRenderer();
                if (renderer != null) {
                    Rectangle rowRect = list.getCellBounds(hitRow, hitRow);
                    Component comp = renderer.getListCellRendererComponent(list,
                            dataModel.elementAt(hitRow),
                            hitRow,
                            selectionModel.isSelectedIndex(hitRow),
                            list.hasFocus() &&
                            hitRow == selectionModel.getLeadSelectionIndex());
                    if (comp != null && comp instanceof PComponent) {
                        // The event is moved into renderer coordinates. A point at y 55 over a row
                        // starting at y 48 becomes y 7, and x is shifted the same way.
                        newEvent =
                                new MouseEvent(comp, evt.getID(), evt.getWhen(),
                                        evt.getModifiers(), evt.getX() - rowRect.x,
                                        evt.getY() - rowRect.y, evt.getClickCount(),
                                        evt.isPopupTrigger());
                        rendererComponent = (PComponent) comp;
                        if (cellRect != null) {
                            // The cell rectangle is copied out before rowRect is recycled below.
                            cellRect.setBounds(rowRect);
                        }
                    }
                    if (null != rowRect) {
                        Recycler.recycle(rowRect);
                    }

                }
            }
        }
        return rendererComponent;
    }


    /**
     * Fired when the either the model, ui cellRenderer or selection model changed.
     *
     * @param e The property change event.
     */
    public void propertyChange(PropertyChangeEvent e) {

        String name = e.getPropertyName();
        //when the datamodel has been altered
        if (name.equals("model")) {
            cancelEditing();

            ListModel oldModel = (ListModel) e.getOldValue();
            ListModel newModel = (ListModel) e.getNewValue();

            if (oldModel != null) {
                oldModel.removeListDataListener(this);
            }
            if (newModel != null) {
                newModel.addListDataListener(this);
            }

            // dataModel must be replaced before invalidateCells, which measures rows from it.
            dataModel = newModel;
            invalidateCells();
            list.repaint();

        } else {
            if (name.equals("selectionModel")) {
                cancelEditing();
                ListSelectionModel oldModel = (ListSelectionModel) e.getOldValue();
                ListSelectionModel newModel = (ListSelectionModel) e.getNewValue();

                if (oldModel != null) {
                    oldModel.removeListSelectionListener(this);
                }
                if (newModel != null) {
                    newModel.addListSelectionListener(this);
                }

                // No repaint is done here. The repaints come from valueChanged events of the new
                // selection model.
                selectionModel = newModel;
                //the rest will be sent by the select model.
            } else {
                if (name.equals("selectionForeground") || name.equals("selectionBackground")) {
                    list.repaint();
                } else {
                    if (name.equals("font")) {
                        // Only the flags are set here. paint rebuilds both caches on its next run.
                        isCellHeightsInvalid = true;
                        isCellWidthsInvalid = true;
                    } else {
                        if (name.equals(PList.CELL_HEIGHT_CHANGED)) {
                            //the new value is the height, the old value is the row index
                            cancelEditing();

                            // As the comment above says, "index" receives the new height and
                            // "oldValue" receives the row number. Both are used that way below.
                            int index = ((Integer) e.getNewValue()).intValue();
                            int oldValue = ((Integer) e.getOldValue()).intValue();

                            if (fixedCellHeight != -1) {
                                //transform into non-fixed size mode
                                int h = fixedCellHeight;
                                fixedCellHeight = -1;
                                synchronized (list.getTreeLock()) {
                                    int size = dataModel.size();
                                    cellHeights = new int[size];
                                    for (int i = 0; i < size; i++) {
                                        cellHeights[i] = h;
                                    }
                                    cellHeights[oldValue] = index;
                                }

                            } else {
                                //recalculate the cell heights
                                isCellHeightsInvalid = true;
                                // This measures the row only if its entry is 0 or less. The
                                // reported height overwrites the entry either way.
                                updateCellHeights(oldValue, oldValue);

                                cellHeights[oldValue] = index;
                            }

                            list.repaint();
                        } else {
                            if (name.equals(PList.FIXED_CELL_HEIGHT_CHANGED)) {
                                cancelEditing();

                                // For an Integer, hashCode() equals its int value, so this reads
                                // the new fixed height. A value of -1 switches back to per-row
                                // heights.
                                fixedCellHeight = e.getNewValue().hashCode();

                                if (fixedCellHeight == -1) {
                                    synchronized (list.getTreeLock()) {
                                        if (cellHeights == null || cellHeights.length != dataModel.size()) {
                                            cellHeights = new int[dataModel.size()];
                                        }
                                        for (int i = 0; i < dataModel.size(); i++) {
                                            // Cached heights become -1 so that updateCellHeights,
                                            // which measures only entries of 0 or less,
                                            // re-measures every row.
                                            cellHeights[i] = -1;
                                        }
                                    }
                                }
                                isCellHeightsInvalid = true;
                                list.revalidate();
                                list.repaint();
                            } else {
                                if (name.equals(PList.FIXED_CELL_WIDTH_CHANGED)) {
                                    cancelEditing();

                                    fixedCellWidth = e.getNewValue().hashCode();
                                    isCellWidthsInvalid = true;
                                    list.revalidate();
                                    list.repaint();
                                } else {
                                    if (name.equals("cellRenderer")) {
                                        invalidateCells();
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
     * Removes the editing component from the list.
     */
    protected void removeEditor() {
        editing = false;

        // The bounds are taken before removal, so the area the editor covered can be repainted.
        Rectangle r = editingComponent.getBounds();

        list.remove(editingComponent);

        list.repaint(r);

        editingComponent = null;
        editingRow = -1;

        list.requestFocus();
    }

    /**
     * Clears the selection and the caches after the contents of the list have been reset.
     *
     * @param e The list data event resourses.
     */
    public void resetContents(ListDataEvent e) {

        cancelEditing();
        synchronized (list.getTreeLock()) {
            ListSelectionModel ls = list.getSelectionModel();
            ls.clearSelection();
            // Lead and anchor are cleared along with the selection, since the old indices no
            // longer refer to anything.
            ls.setLeadSelectionIndex(-1);
            ls.setAnchorSelectionIndex(-1);

            cellHeights = null;
            cellWidths = null;
            longestRow = 0;
            longestIndex = -1;

            int size = dataModel.size() - 1;
            // The caches are rebuilt only for a non-empty model, and they stay null otherwise.
            if (size >= 0) {
                isCellWidthsInvalid = true;
                updateCellWidths(0, size);
                isCellHeightsInvalid = true;
                updateCellHeights(0, size);
            }
        }
        list.revalidate();
        list.repaint();
    }


    /**
     * Selects the lead item. If there currenlty is a modifier
     * to extend the currently selection, the lead item will be checked
     * out and th elast or first selected will be cheked in or out
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void spacePressed(int modifiers) {
        //get the lead anchor index
        int index = selectionModel.getLeadSelectionIndex();

        boolean isCntrl = (modifiers & KeyEvent.CTRL_MASK) != 0;
        boolean isShift = (modifiers & KeyEvent.SHIFT_MASK) != 0;

        synchronized (list.getTreeLock()) {
            int[] sel = selectionModel.getSelectedIndices();
            // This is the same guard as for Ctrl clicks: the only selected row cannot be toggled
            // off while maintain-selection is on.
            if (list.getMaintainSelection() && isCntrl && sel.length == 1 && index == sel[0]) {
                return;
            }

            selectionModel.updateListSelection(index, true, isCntrl, isShift);
            list.ensureIndexIsVisible(index);

            if (selectionModel.isSelectionEmpty()) {
                selectionModel.setAnchorSelectionIndex(index);
            }

        }
    }

    /**
     * Stops the editing operation.
     */
    public void stopEditing() {
        if (isEditing()) {
            list.editingStopped(null);
        }
    }

    /**
     * Uninstalls and resets defaults and configurations settings.
     * Called when the component is being destroied.
     */
    protected void uninstallDefaults() {
        // A renderer set by the application is left in place.
        if (list.getCellRenderer() == uiCellRenderer) {
            list.setCellRenderer(null);
            uiCellRenderer = null;
        }

    }

    /**
     * Removes the actions
     */
    protected void uninstallKeyboardActions() {
        //CTRL-A - select all
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));

        //CTRL-Z - select nothing
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));

        //UP
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));

        //DOWN
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));

        //PGDN
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));

        //PGUP
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));


        //HOME
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));


        //END
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));


        //SPACE
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK));
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK));

        //F2 - edit
        list.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    }

    /**
     * Detach listener(s) from the model.
     */
    protected void uninstallListeners() {
        list.removeFocusListener(this);
        list.removeMouseListener(this);
        list.removeMouseMotionListener(this);
        list.removePropertyChangeListener(this);

        if (dataModel != null) dataModel.removeListDataListener(this);
        if (selectionModel != null) selectionModel.removeListSelectionListener(this);

        //cleanup or at least get the chance for GC
        dataModel = null;
        selectionModel = null;
        cellHeights = null;
        cellWidths = null;
        // -1 marks variable-size mode in both directions.
        fixedCellWidth = -1;
        fixedCellHeight = -1;
    }

    /**
     * Cleans the resourses and destroyes the implementation.
     */
    public void uninstallUI(PComponent c) {
        uninstallKeyboardActions();
        uninstallListeners();
        uninstallDefaults();

        cellHeights = null;
        cellWidths = null;

        list.remove(rendererPane);
        rendererPane = null;
        // list is cleared last because the uninstall steps above still use it.
        list = null;
    }


    /**
     * Selects the previous item above the lead selection or, if there is no such,
     * selects the lead item.
     * <p/>
     * The selection will be modified acordingly to the modifiers.
     *
     * @param modifiers The selection modifiers (extend and add join)
     */
    protected void upArrowPressed(int modifiers) {

        synchronized (list.getTreeLock()) {
            int leadIdx = selectionModel.getLeadSelectionIndex();
            // At row 0 the lead stays, and a lead of -1 stays -1.
            if (leadIdx > 0) {
                leadIdx--;
            }

            updateListSelection(modifiers, leadIdx);
        }
    }

    /**
     * Updates the heights of the cells in the specified range.
     *
     * @param firstIndex The first index of the range.
     * @param lastIndex  The last index of the range.
     */
    public void updateCellHeights(int firstIndex, int lastIndex) {
        //fixed mode does not use the cache
        //non modified caches do no need recalculation
        if (fixedCellHeight == -1 && isCellHeightsInvalid) {
            //check off the lag of execution of the cache operations
            isCellHeightsInvalid = false;

            // The invalid flag is cleared before any measuring, so one invalidation gives one
            // recalculation. Every caller that wants fresh heights sets the flag first.
            synchronized (list.getTreeLock()) {
                int size = dataModel.size();
                int oldSize = 0;
                int lead = -1;
                boolean hasFocus = false;

                if (size != 0) {

                    //if cache does not exists - crreate one
                    if ((cellHeights == null) || (cellHeights.length != size)) {
                        //keep the old values outside the changed range
                        if (cellHeights != null) {
                            int[] oldValue = cellHeights;
                            // On resize, old heights before firstIndex keep their indices. When
                            // the cache grew, old heights from firstIndex on move down by inc, the
                            // range length; otherwise those after lastIndex keep their indices.
                            // The tail copy never goes past the new size.
                            oldSize = oldValue.length;
                            int inc = oldSize < size ? lastIndex - firstIndex + 1 : 0;
                            if (oldSize > size) {
                                oldSize = size;
                            }
                            cellHeights = new int[size];

                            //copy the cache arround the area to recalc
                            for (int i = 0; i < firstIndex; i++) {
                                cellHeights[i] = oldValue[i];
                            }
                            for (int i = lastIndex + 1 - inc; i < oldSize && i + inc < size; i++) {
                                cellHeights[i + inc] = oldValue[i];
                            }
                        } else {
                            cellHeights = new int[size];
                        }
                    }

                    lead = selectionModel.getLeadSelectionIndex();
                    hasFocus = list.hasFocus();

                    //calculate from given range
                    for (int i = firstIndex; i <= lastIndex; i++) {

                        // Only entries of 0 or less are measured, and a positive cached height is
                        // kept. Newly allocated slots start at 0, and the fixed-height handler
                        // stores -1 in every entry to force re-measuring.
                        if (cellHeights[i] <= 0) {
                            int height = list.getCellRenderer().getListCellRendererComponent(list,
                                    dataModel.elementAt(i),
                                    i,
                                    selectionModel.isSelectedIndex(i),
                                    hasFocus && i == lead)
                                                                                         .getPreferredSize().height;
                            cellHeights[i] = height;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recalculates and revalidates the cahces in the specified range.
     * This method is called when the renderer is changed or the list's elements change in
     * order to recalculate the layout and rendering information used in paint() method;
     */
    public void updateCellWidths(int firstIndex, int lastIndex) {

        //non modified changes do no need recalculation
        if (!isCellWidthsInvalid) {
            return;
        }

        isCellWidthsInvalid = false;

        //fixed cases : returns always the same value
        if (fixedCellWidth != -1) {
            // In fixed width mode longestRow stands for every row's width. getPreferredSize and
            // getCellBounds therefore use fixedCellWidth, and the width cache is not touched.
            longestRow = fixedCellWidth;
            longestIndex = -1;
            return;
        }

        synchronized (list.getTreeLock()) {
            int size = dataModel.size();
            if (size != 0) {
                if ((cellWidths == null) || (cellWidths.length != size)) {
                    if (cellWidths != null) {
                        int[] oldValue = cellWidths;
                        int oldSize = oldValue.length;
                        cellWidths = new int[size];

                        //copy the old widths before the range
                        for (int i = 0; i < firstIndex; i++) {
                            cellWidths[i] = oldValue[i];
                        }

                        // When the cache grew, old entries from firstIndex on move down by inc, the
                        // range length. When it shrank, only the entries before firstIndex are
                        // carried over, and the rest are re-measured in the range or stay 0.
                        if (oldSize < size) {
                            int inc = lastIndex - firstIndex + 1;
                            for (int i = firstIndex; i < oldSize; i++) {
                                cellWidths[i + inc] = oldValue[i];
                            }
                            if (longestIndex >= firstIndex) {
                                longestIndex += inc;
                            }
                        }
                    } else {
                        cellWidths = new int[size];
                    }
                }

                int leadIdx = selectionModel.getLeadSelectionIndex();
                boolean hasFocus = list.hasFocus();

                // includesOld means the current longest row lies in the recalculated range, so its
                // width may have shrunk. Only if no row in the range then beats the old longest
                // width are all widths rescanned. Example: row 4 is longest at 120 and is
                // re-measured at 80; nothing in the range exceeds 120, so the rescan finds the
                // next widest row.
                boolean includesOld = (longestIndex >= firstIndex) && (longestIndex <= lastIndex);
                boolean includesNew = false;

                //calculate from given range
                ListCellRenderer renderer = list.getCellRenderer();
                for (int i = firstIndex; i <= lastIndex; i++) {
                    cellWidths[i] = renderer.getListCellRendererComponent(list,
                            dataModel.elementAt(i),
                            i,
                            selectionModel.isSelectedIndex(i),
                            hasFocus && i == leadIdx)
                                                      .getPreferredSize().width;
                    if (longestRow < cellWidths[i]) {
                        longestRow = cellWidths[i];
                        longestIndex = i;

                        includesNew = true;
                    }
                }

                //recalculate
                if (includesOld && !includesNew) {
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
     * Updates the list selection model accordingly to the modifier and selection event.
     *
     * @param modif Mask that contains the selection altering keys.
     * @param index The selection end index.
     */
    protected void updateListSelection(int modif, int index) {
        boolean isCntrl = (modif & KeyEvent.CTRL_MASK) != 0;
        boolean isShift = (modif & KeyEvent.SHIFT_MASK) != 0;
        boolean deSelect = !isCntrl || isShift || !selectionModel.isSelectedIndex(index);
        synchronized (list.getTreeLock()) {
            // With Ctrl, the anchor moves to the new index before the selection update.
            if (isCntrl) {
                selectionModel.setAnchorSelectionIndex(index);
            }

            // deSelect is already true whenever Ctrl is up or Shift is down, so the second
            // argument is true exactly when Ctrl is up or Shift is down.
            selectionModel.updateListSelection(index, (!isCntrl || isShift) && deSelect, isCntrl, isShift);
            list.ensureIndexIsVisible(index);

            // If a Ctrl toggle leaves nothing selected, the anchor is parked on the index, so a
            // later Shift extension starts there.
            if (selectionModel.isSelectionEmpty()) {
                selectionModel.setAnchorSelectionIndex(index);
            }
        }
    }

    /**
     * Called whenever the index in the selection model changes.
     * Repaints the rows in the changed range.
     *
     * @param e The list selection event source.
     */
    public void valueChanged(ListSelectionEvent e) {
        //repaint the cells
        int y = convertRowToY(e.getFirstIndex());
        // The repaint covers from the top of the first changed row to the bottom of the last. For
        // example, rows 2..3 of height 16 under inset 2 give y 34 and h 32.
        int h = convertRowToY(e.getLastIndex()) + getRowHeight(e.getLastIndex()) - y;

        list.repaint(0, y, list.getWidth(), h);
    }

    /**
     * Describes a number of default actions for the list component.
     */
    public class ListAllActions extends ActionImpl {

        int modifiers;
        int action;

        /**
         * Creates the new action description.
         *
         * @param modifiers The selection modifiers.
         * @param action    The action number.
         */
        public ListAllActions(int modifiers, int action) {
            super();
            this.modifiers = modifiers;
            this.action = action;
        }

        /**
         * Fired when the action occures. The action should do what ever needed and notofy its listeners.
         *
         * @param event The action information.
         */
        public void actionPerformed(ActionEvent event) {

            synchronized (list.getTreeLock()) {

                // Clearing and editing are handled before the size check, so they also run on an
                // empty list. The switch below has no case for them.
                if (action == CLEAR_SELECTION) {
                    cancelEditing();
                    if (!list.getMaintainSelection()) {
                        selectionModel.clearSelection();
                    }
                } else if (action == EDIT) {
                    cancelEditing();
                    list.editCell();
                }

                int size = dataModel.size();

                //should not work with an empty list
                if (size != 0) {

                    //switch for getting the correct parameters
                    switch (action) {

                        case (HOME):
                            cancelEditing();
                            homePressed(modifiers);
                            break;
                        case (END):
                            cancelEditing();
                            endPressed(modifiers);
                            break;
                        case (SELECT):
                            cancelEditing();
                            spacePressed(modifiers);
                            break;
                        case (SELECT_ALL):
                            cancelEditing();
                            //selection mode 0 - single selection
                            if (selectionModel.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
                                selectionModel.setSelectionInterval(0, size - 1);
                            }

                            break;
                        case (DOWN_LEAD):
                            cancelEditing();
                            downArrowPressed(modifiers);
                            break;
                        case (UP_LEAD):
                            cancelEditing();
                            upArrowPressed(modifiers);
                            break;
                        case (PAGE_DOWN):
                            cancelEditing();
                            pageDownPressed(modifiers);
                            break;
                        case (PAGE_UP):
                            cancelEditing();
                            pageUpPressed(modifiers);
                            break;


                    }
                }
            }
        }

        public boolean isEnabled() {
            // The action is disabled whenever the list is disabled.
            return super.isEnabled() && list.isEnabled();
        }
    }


}

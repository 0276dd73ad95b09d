package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;
import com.zalnoren.pgui.list.ListSelectionModelImpl;
import com.zalnoren.pgui.ui.ListUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * <code>PList</code> is a component that displays a set of objects and
 * allows the selection of one or more of them. The list component can be
 * made a scrolling list by placing it part of a <code>PScrollPane</code>
 * The <code>PList</code> lets you choose the data to display and choose
 * how to display it.
 * <p>
 * There are several construction methods for <code>PList</code>. The
 * default, empty constructor takes no arguments and creates an empty list.
 * A constructor that takes a <code>ListModel</code> argument uses the passed
 * model as the data of the list.
 * A constructor that takes a <code>Vector</code> argument uses the passed
 * <code>Vector</code> to define the data the <code>List</code> will show.
 * A constructor that takes an array of <code>Objects</code> as an argument,
 * lets the array of <code>Objects</code> define the names in the list.
 * @see com.zalnoren.pgui.PScrollPane
 * @see com.zalnoren.pgui.list.ListModel
 * @see com.zalnoren.pgui.list.ListSelectionModel
 * @see com.zalnoren.pgui.list.ListCellRenderer
 * @see com.zalnoren.pgui.event.ListSelectionEvent
 * @see com.zalnoren.pgui.event.ListSelectionListener
 */
public class PList extends PComponent implements ListSelectionListener, Scrollable, NameSearch, KeyListener {

    private static final String uiKey = "ListUI";
    protected int visibleRowCount;
    protected Color selectionForeground;
    protected Color selectionBackground;
    protected ListSelectionModel selectionModel;
    protected ListModel dataModel;
    protected ListCellRenderer cellRenderer;
    protected ListSelectionListener selectionListener;
    protected boolean emptyFocusPainted = true;
    /**
     * A zero entry means the height has not been cached yet.
     */
    private int cellHeights[];
    /**
     * The value -1 means each row has its own height.
     */
    private int fixedCellHeight = -1;
    private int fixedCellWidth = -1;
    /**
     * This is the fallback scrollable width when neither a fixed nor a positive preferred width is
     * known.
     */
    private int scrollableWidth = 128;
    protected Dimension preferredScrollableViewportSize;
    protected boolean rendererUpdated = true;
    public static String FIXED_CELL_HEIGHT_CHANGED = "fixedCellHeight";
    public static String FIXED_CELL_WIDTH_CHANGED = "fixedCellWidth";
    public static String CELL_HEIGHT_CHANGED = "cellHeight";

    protected boolean editable;
    protected CellEditor cellEditor;

    /**
     * Editable changed property.
     */
    public static final String EDITABLE_CHANGED = "editable";

    /**
     * CellEditor changed property.
     */
    public static final String CELL_EDITOR_CHANGED = "cellEditor";

    /**
     * Selection changed property.
     */
    public static final String SELECTED_INDEX = "selectedIndex";
	
    /**
     * Selection mode changed property.
     */
    public static final String SELECTION_MODE = "selectionMode";
	
    /**
     * Value is adjusting changed property.
     */
    public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";
    /**
     * Empty focus painted property.
     */
    public static final String EMPTY_FOCUS_PAINTED = "emptyFocusPainted";

    /**
     * Visible row count property.
     */
    public static final String VISIBLE_ROW_COUNT = "visibleRowCount";

    /**
     * Selection background color property.
     */
    public static final String SELECTION_BACKGROUND = "selectionBackground";

    /**
     * Model property.
     */
    public static final String MODEL = "model";

    /**
     * Font property.
     */
    public static final String FONT = "font";

    /**
     * Selection model property.
     */
    public static final String SELECTION_MODEL = "selectionModel";

    /**
     * Selection foreground color property.
     */
    public static final String SELECTION_FOREGROUND = "selectionForeground";

    /**
     * Cell renderer property.
     */
    public static final String CELL_RENDERER = "cellRenderer";
    protected boolean maintainSelection;

    /**
     * Maintain selection property.
     */
    public static final String MAINTAIN_SELECTION = "maintainSelection";

    /**
     * Preferred scrollable viewport size property.
     */
    public static final String PREFERRED_SCROLLABLE_VIEWPORT_SIZE = "preferredScrollableViewportSize";

    /**
     * The list icon.
     */
    protected Icon listIcon;
    /**
     * The flag that determines whether the name-search functionality is
     * enabled for this component.
     */
    protected boolean nameSearchEnabled = true;

    /**
     * 
     * Constructs a <code>PList</code> that has nothing to display.
     * 
     * @see com.zalnoren.pgui.list.ListModelImpl
     */
    public PList() {
        this(new ListModelImpl());
    }

	/**
     * Constructs a <code>PList</code> with a specified listmodel.
     * @param dataModel the listmodel to create the <code>PList</code> with.
     * @exception IllegalArgumentException if <code>dataModel</code> is <code>null</code>.
	 */
    public PList(ListModel dataModel) {
        // The row count is set before initList, which sizes the list from the model.
        visibleRowCount = 5;
        if (dataModel == null) {
            throw new IllegalArgumentException(
                                               "the passed data model is null");
        }
        this.dataModel = dataModel;
        initList();
    }

	/**
     * Constructs a <code>PList</code> with an entry
	 * for each element of the specified <code>Vector</code>.
	 * Allocates a {@link com.zalnoren.pgui.list.ListModelImpl} and fills it with the data.
     * @param listData the <code>Vector</code> with the elements to create
	 * the <code>PList</code> with.
     * @see com.zalnoren.pgui.list.ListModelImpl
	 */
    public PList(Vector listData) {
        visibleRowCount = 5;
        dataModel = new ListModelImpl();
        // The data is filled in before initList so the height cache is sized to it.
        setListData(listData);
        initList();
    }

	/**
     * Constructs a <code>PList</code> with an entry
	 * for each element of the specified array.
	 * Allocates a {@link com.zalnoren.pgui.list.ListModelImpl} and fills it with the data.
     * @param listData the <code>Object array</code> with the elements to create
	 * the <code>PList</code> with.
     * @see com.zalnoren.pgui.list.ListModelImpl
	 */
    public PList(Object listData[]) {
        visibleRowCount = 5;
        dataModel = new ListModelImpl();
        // The data is filled in before initList so the height cache is sized to it.
        setListData(listData);
        initList();
    }

    /**
     * Adds a listener notified on selection changes. On the first call the
     * <code>PList</code> is coupled to its <code>ListSelectionModel</code>.
     * @see com.zalnoren.pgui.list.ListSelectionModelImpl
     * @see com.zalnoren.pgui.event.ListSelectionListener
     */
    public void addListSelectionListener(ListSelectionListener listener) {
        // The first listener added couples this list to the selection model. From then on model
        // events come back through valueChanged and are passed on with the list as the source.
        if (selectionListener == null) {
            selectionListener = this;
            selectionModel.addListSelectionListener(selectionListener);
        }
        listenerList.add((listSelectionListenerClass != null) ? listSelectionListenerClass
                : (listSelectionListenerClass = loadClass("com.zalnoren.pgui.event.ListSelectionListener")), listener);
    }

	/**
     * Calls <code>ListSelectionModel.addSelectionInterval</code>.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#addSelectionInterval
	 */
    public void addSelectionInterval(int index0, int index1) {
        synchronized (getTreeLock()) {
            // The size is read and the selection changed under the tree lock, which setListData
            // also takes, so both see the same contents.
            int size = getModel().size();
            // An index at or past the end is clamped to the last row. With size 10, index 14
            // becomes 9. Negative indices go to the model unchanged, and an empty list passes -1.
            int m_index0 = index0 < size ? index0 : size - 1;
            int m_index1 = index1 < size ? index1 : size - 1;
            selectionModel.addSelectionInterval(m_index0, m_index1);
        }
    }

    /**
     * Cancel the editing of the list cell.
     */
    public void cancelEditing() {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            ui.cancelEditing();
        }
    }

    static Class listSelectionListenerClass;

    static Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            // A missing listener class is turned into an error because the rest of the component
            // cannot work without it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
     * Calls <code>ListSelectionModel.clearSelection</code>.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#clearSelection
	 */
    public void clearSelection() {
        selectionModel.clearSelection();
    }

    /**
     * Edit the current list cell.
     * @see #editCell(int)
     */
    public void editCell() {
        // The lead selection index is the cell that gets edited.
        editCell(getLeadSelectionIndex());
    }

    /**
     * Edit specified list cell.
     * @param index the cell for editing.
     * @see com.zalnoren.pgui.CellEditor
     */
    public void editCell(int index) {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            ui.editCell(index);
        }
    }

    /**
     * Called when editing mode was canceled without changing data model value.
     * @param e the cell edit event.
     */
    public void editingCanceled(ChangeEvent e) {
        ListUI ui = (ListUI) getUI();
        if (ui == null) {
            return;
        }
        ui.editingHasCanceled(e);
    }

    /**
     * Called when editing mode was stopped with changing data model value.
     * @param e the cell edit event.
     */
    public void editingStopped(ChangeEvent e) {
        ListUI ui = (ListUI) getUI();
        if (ui == null) {
            return;
        }
        ui.editingHasStopped(e);
    }

	/**
     * Ensures that the element at the specified index is visible.
	 * @see #scrollRowToVisible
	 */
    public void ensureIndexIsVisible(int index) {
        scrollRowToVisible(index);
    }

	/**
     * Passes a <code>ListSelectionEvent</code> to
	 * all list selection listeners registered with this component.
	 * @param a the first changed index.
	 * @param b the last changed index.
	 * @param flag whether the value is adjusting.
	 * @see com.zalnoren.pgui.event.ListSelectionListener
	 */
    protected void fireSelectionValueChanged(int a, int b, boolean flag) {
        Object listeners[] = listenerList.getListenerList();
        ListSelectionEvent event = new ListSelectionEvent(this, a, b, flag);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The listener list holds (class, listener) pairs, so the loop steps by two from the
            // end and notifies the most recently added listener first. The class object is loaded
            // once and cached in listSelectionListenerClass.
            if (listeners[i] == ((listSelectionListenerClass != null) ? listSelectionListenerClass
                    : (listSelectionListenerClass = loadClass("com.zalnoren.pgui.event.ListSelectionListener")))) {
                ((ListSelectionListener) listeners[i + 1]).valueChanged(event);
            }
        }
    }

	/**
     * Calls <code>ListSelectionModel.getAnchorSelectionIndex</code>.
	 * @return the first selected index for the current selection.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#getAnchorSelectionIndex
	 */
    public int getAnchorSelectionIndex() {
        return selectionModel.getAnchorSelectionIndex();
    }

	/**
     * Gets the rectangle of the specified cells.
	 * @param index0 the first index in the list.
	 * @param index1 the last index in the list.
	 * @see #scrollRowToVisible
	 */
    public Rectangle getCellBounds(int index0, int index1) {
        ListUI ui = (ListUI) getUI();
        return ui == null ? null : ui.getCellBounds(index0, index1);
    }

    /**
     * Returns cell editor.
     * @return cell editor.
     * @see com.zalnoren.pgui.CellEditor
     */
    public CellEditor getCellEditor() {
        return cellEditor;
    }

	/**
	 * Returns the height of a list element.
	 */
    public int getCellHeight(int index) {
        // Resolution order: a negative index gives 0, a fixed height wins, then a cached height
        // above 0, then the renderer's preferred height for a row inside the model. An index past
        // both the cache and the model gives -1.
        if (index < 0) {
            return 0;
        } else if (fixedCellHeight != -1) {
            return fixedCellHeight;
        } else {
            synchronized (getTreeLock()) {
                if (cellHeights != null && cellHeights.length > index) {
                    if (cellHeights[index] > 0) {
                        return cellHeights[index];
                    } else {
                        return getComponentForRow(index).getPreferredSize().height;
                    }
                } else if (cellHeights == null || (cellHeights.length <= index && dataModel.size() > index)) {
                    return getComponentForRow(index).getPreferredSize().height;
                } else {
                    return -1;
                }
            }
        }
    }

	/**
	 * Returns the object that renders list items.
     * @return the object that renders items in a <code>PList</code>.
	 * @see com.zalnoren.pgui.list.ListCellRenderer
	 */
    public ListCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * The renderer is told whether the row is selected and whether it is the lead row while the
     * list has focus, since both can change its preferred size.
     */
    private final Component getComponentForRow(int row) {
        return getCellRenderer().getListCellRendererComponent(this, dataModel.elementAt(row), row,
                getSelectionModel().isSelectedIndex(row), hasFocus() && row == getLeadSelectionIndex());
    }

    /**
     * Returns the current editing list cell, the index of the current editing cell.
     * @return the current editing list cell, the index of the current editing cell
     * or -1 if no component is now editing.
     */
    public int getEditingRow() {
        ListUI ui = (ListUI) getUI();
        return ui != null ? ui.getEditingRow() : -1;
    }

	/**
	 * Returns the first visible index of the list.
	 */
    public int getFirstVisibleIndex() {
        // This is -1 when there is no UI or when no row lies under the top-left corner.
        return locationToIndex(getVisibleRect().getLocation());
    }

	/**
	 * Returns the height of a list element.
	 * @see #setFixedCellHeight
	 */
    public int getFixedCellHeight() {
        return fixedCellHeight;
    }

	/**
	 * Returns the with of a list element.
	 * @see #setFixedCellWidth
	 */
    public int getFixedCellWidth() {
        return fixedCellWidth;
    }

	/**
	 * Returns the last visible index of the list.
	 */
    public int getLastVisibleIndex() {
        synchronized (getTreeLock()) {
            Rectangle r = getVisibleRect();
            // The bottom-right pixel is inside the view, hence the -1. If it hits no row, for
            // example because the list is shorter than the viewport, the last model row is
            // reported.
            int lastVisibleIndex = locationToIndex(new Point((r.x + r.width) - 1, (r.y + r.height) - 1));
            if (lastVisibleIndex == -1) {
                lastVisibleIndex = dataModel.size() - 1;
            }
            return lastVisibleIndex;
        }
    }

	/**
     * Calls <code>ListSelectionModel.getLeadSelectionIndex</code>.
	 * @return the last selected index in a sequence of selected items.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#getLeadSelectionIndex
	 */
    public int getLeadSelectionIndex() {
        return selectionModel.getLeadSelectionIndex();
    }

    /**
     * Return list icon.
     * @return list icon.
     */
    public Icon getListIcon() {
        return listIcon;
    }

    /**
     * Returns true if maintain selected items when data model changed.
     * @return true if maintain selected items when data model changed.
     */
    public boolean getMaintainSelection() {
        return maintainSelection;
    }

	/**
     * Calls <code>ListSelectionModel.getMaxSelectionIndex</code>.
	 * @return the index that corresponds to the end of the current selection.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#getMaxSelectionIndex
	 */
    public int getMaxSelectionIndex() {
        return selectionModel.getMaxSelectionIndex();
    }

	/**
     * Calls <code>ListSelectionModel.getMinSelectionIndex</code>.
	 * @return the index that corresponds to the start of the current selection.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#getMinSelectionIndex
	 */
    public int getMinSelectionIndex() {
        return selectionModel.getMinSelectionIndex();
    }

	/**
     * Returns the data model that holds the list of items
     * displayed by this <code>PList</code> component.
     * @return the <code>ListModel</code> that provides the data for
     * this <code>PList</code> component.
	 * @see com.zalnoren.pgui.list.ListModel
	 */
    public ListModel getModel() {
        return dataModel;
    }

	/*
     * Implement the NameSearch interface
	 */

    public String getNameAt(int i) {
        String s = "";

        // An index out of range, or a null element, gives an empty name. An ObjectIcon is named by
        // its object's text and a PLabel by its label text.
        if (i >= 0 && i < dataModel.size()) {

            Object o = dataModel.elementAt(i);

            if (o instanceof String) {
                s = (String) o;
            } else if (o instanceof ObjectIcon) {
                s = ((ObjectIcon) o).getObject().toString();
            } else if (o instanceof PLabel) {
                s = ((PLabel) o).getText();
            } else if (o != null) {
                s = o.toString();
            }
        }
        return s;
    }

    public int getNameCount() {
        return dataModel.size();
    }

    public int getNameIndex() {
        return getSelectedIndex();
    }

    /**
	 * Returns the preferred <code>PScrollPane</code> viewport size set for
	 * this list, or <code>null</code> if none was set.
	 * @return the preferred viewport size or <code>null</code>.
	 * @see com.zalnoren.pgui.PScrollPane
	 * @see #getScrollableSize
	 */
    public Dimension getPreferredScrollableViewportSize() {
        return preferredScrollableViewportSize;
    }

    /**
     * Returns the number of rows.
     * @return the number of rows.
     */
    public int getRowCount() {
        return dataModel.size();
    }

	/**
	 * Component should be scrolled by the height of the visible rectangle.
	 * @param visibleRect the visible rectangle.
	 * @param orientation the orientation.
	 * @param direction the direction
	 * @return the height of the scrollable block or the width of the scrollable block
	 * according to the orientation parameter.
	 * @see com.zalnoren.pgui.Scrollable#getScrollableBlockIncrement
	 */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // orientation 1 is vertical
        return (orientation == VERTICAL) ? visibleRect.height : visibleRect.width;
    }

	/**
     * Returns true if the height of the container component 
     * is not less than the height of the preferred size. 
	 * @param height the height
     * @return true if the height of the container component 
     * is not less than the height of the preferred size. 
	 */
    public boolean getScrollableFitsHeight(int height) {
        return (height >= getPreferredSize().height);
    }

	/**
     * Returns true if the width of the container component 
     * is not less than the fixed cell width, or the preferred width
     * if no fixed cell width is set. 
	 * @param width the width
     * @return true if the container width is wide enough for this list.
	 */
    public boolean getScrollableFitsWidth(int width) {
        int preferredWidth;
        // The width fits if it reaches the fixed cell width. Otherwise it must reach the preferred
        // width when that is positive, or 128 when it is not.
        return (width >= ((fixedCellWidth > 0) ? fixedCellWidth
                : ((preferredWidth = getPreferredSize().width) > 0) ? preferredWidth : scrollableWidth));
    }

	/**
     * Returns the preferred <code>PScrollPane</code> size plus
	 * the preferred width plus insets of the height plus 
     * insets multiplied by number of rows to display.
	 * @return the preferred <code>PScrollPane</code> size plus
	 * the preferred width plus insets of the height plus 
     * insets multiplied by number of rows to display.
	 * @see com.zalnoren.pgui.PScrollPane
	 * @see com.zalnoren.pgui.Scrollable#getScrollableSize
	 */
    public Dimension getScrollableSize() {
        if (preferredScrollableViewportSize != null) {
            return preferredScrollableViewportSize;
        } else {
            Insets insets = getInsets();
            int extraWidth = insets.left + insets.right;
            int extraHeight = insets.top + insets.bottom;
            int w = (fixedCellWidth > 0) ? fixedCellWidth + extraWidth : scrollableWidth;
            int h = (fixedCellHeight != -1) ? fixedCellHeight : Math.max(getCellHeight(0), 0);
            // With no preferred viewport size, the height is the insets plus visibleRowCount rows
            // of fixedCellHeight, or of the first row's height when no fixed height is set. For
            // example, 2+2 insets, height 18 and 5 rows give 4 + 90 = 94.
            // The width takes the insets only when a fixed cell width is set; otherwise it is the
            // bare scrollableWidth.
            return new Dimension(w, extraHeight + (h * visibleRowCount));
        }
    }

	/**
	 * Component should be scrolled by the height of one list element.
	 * @return the height of the scrollable block or the width of the scrollable block
	 * according to the orientation parameter.
	 * @see com.zalnoren.pgui.Scrollable#getScrollableBlockIncrement
	 * @see #getVisibleRowCount
	 */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // orientation 0 is horizontal
        if (orientation == HORIZONTAL) {
            // A horizontal unit is one font size, or 1 pixel when no font is set.
            return (getFont() == null) ? 1 : getFont().getSize();
        }
        if (direction > 0) {
            // Scrolling down moves by the height of the last visible row, capped at the viewport
            // height so that one step never skips a whole view.
            return Math.min(getCellHeight(getLastVisibleIndex()), getVisibleRect().height);
        } else {
            synchronized (getTreeLock()) {
                // When no row sits at the top-left of the view, scrolling up uses the height of
                // the model's last row.
                if (getFirstVisibleIndex() == -1) {
                    ListUI ui = (ListUI) getUI();
                    int lastIndex = dataModel.size() - 1;
                    return (ui == null) ? 0 : ui.getCellBounds(lastIndex, lastIndex).height;
                } else {
                    return Math.min(getCellHeight(getFirstVisibleIndex()), getVisibleRect().height);
                }
            }
        }
    }

	/**
	 * Returns the index of the first selected object.
     * @return the index of the first selected object.
	 */
    public int getSelectedIndex() {
        return selectionModel.getMinSelectionIndex();
    }

	/**
     * Returns the list of selected indices, in ascending order.
     * @return the list of selected indices, in ascending order.
	 */
    public int[] getSelectedIndices() {
        return selectionModel.getSelectedIndices();
    }

	/**
	 * Returns the first selected value.
	 */
    public Object getSelectedValue() {
        synchronized (getTreeLock()) {
            int i = selectionModel.getMinSelectionIndex();
            // A selection left past the end of the model, for example after the data shrank, gives
            // null instead of reading out of range.
            return (i == -1 || i >= dataModel.size()) ? null : dataModel.elementAt(i);
        }
    }

	/**
     * Returns the list of selected values. 
	 */
    public Object[] getSelectedValues() {
        synchronized (getTreeLock()) {
            int count = 0;
            // The first pass counts the selected indices inside the model to size the array. The
            // second pass reads elements and caps the range at the last model index.
            for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++) {
                if (i < dataModel.size() && selectionModel.isSelectedIndex(i)) {
                    count++;
                }
            }
            Object selected_values[] = new Object[count];
            int last_index = dataModel.size() - 1;
            count = 0;
            for (int i = Math.min(selectionModel.getMinSelectionIndex(), last_index); i <= Math.min(
                    selectionModel.getMaxSelectionIndex(), last_index); i++) {
                if (selectionModel.isSelectedIndex(i)) {
                    selected_values[count++] = dataModel.elementAt(i);
                }
            }
            return selected_values;
        }
    }

	/**
     * Gets the selection background color.
	 * @see com.zalnoren.pgui.PList#setSelectionBackground
	 */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

	/**
     * Gets the selection foreground color.
	 * @see com.zalnoren.pgui.PList#setSelectionForeground
	 */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * Returns the selected mode.
     * @return the selected mode.
     * @see com.zalnoren.pgui.list.ListSelectionModel#SINGLE_SELECTION
     * @see com.zalnoren.pgui.list.ListSelectionModel#SINGLE_INTERVAL_SELECTION
     * @see com.zalnoren.pgui.list.ListSelectionModel#MULTIPLE_INTERVAL_SELECTION
     * @see #setSelectionMode
     */
    public int getSelectionMode() {
        return selectionModel.getSelectionMode();
    }

	/**
     * Returns the <code>ListSelectionModel</code> that is used to
     * maintain selection state for the <code>PList</code>.
     * @return the <code>ListSelectionModel</code> that is used to
     * maintain selection state for the <code>PList</code>.
	 * @see com.zalnoren.pgui.list.ListSelectionModel
	 */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

	/**
     * Returns the tooltip component or null if none.
	 */
    public PComponent getToolTipComponent(MouseEvent e) {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            return ui.getToolTipComponent(e);
        } else {
            return null;
        }
    }

	/**
     * Returns the tooltip location or null if none.
	 */
    public Point getToolTipLocation(MouseEvent e) {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            return ui.getToolTipLocation(e);
        } else {
            return null;
        }
    }

	/**
     * Returns the tooltip text or null if none.
	 */
    public String getToolTipText(MouseEvent e) {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            return ui.getToolTipText(e);
        } else {
            return null;
        }
    }

    /**
     *  Gets the ui key used to obtaining the UI.
	 *  @return a <code>String</code> containing the UI key.
	 */
    public String getUIKey() {
        return uiKey;
    }

	/**
     * Calls <code>ListSelectionModel.getValueIsAdjusting</code>.
	 * @return <code>true</code> if several actionsselect or deselect items.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#getValueIsAdjusting
	 */
    public boolean getValueIsAdjusting() {
        return selectionModel.getValueIsAdjusting();
    }

	/**
	 * Returns the number of visible rows.
     * @return the number of visible rows.
	 */
    public int getVisibleRowCount() {
        return visibleRowCount;
    }

	/**
     * Returns the position (coordinate) of the specified item.
     * @return the position (coordinate) of the specified item.
	 */
    public Point indexToLocation(int index) {
        ListUI ui = (ListUI) getUI();
        return ui == null ? null : ui.indexToLocation(this, index);
    }

	/*
	 * Performs component-specific initializations. Should be called from each constructor.
	 */
    protected void initList() {
        // The selection model must exist before updateUI. With fixedCellHeight still -1, updateUI
        // measures rows through getComponentForRow, which asks the selection model. The cache is
        // then re-made at the model size, all zero, and the fixed height of 18 takes over.
        selectionModel = new ListSelectionModelImpl();
        updateUI();
        cellHeights = new int[dataModel.size()];
        setFixedCellHeight(18);
        // fixedCellWidth already starts at -1, so this call fires no event.
        setFixedCellWidth(-1);
        setAutoscrolls(true);

        // Name search works through this list's own keyPressed.
        if (nameSearchEnabled) {
            addKeyListener(this);
        }

    }

    /**
     * Returns true if cell in given list cell is editable.
     * @param index the index of list cell.
     * @return true if cell in given list cell is editable.
     */
    public boolean isCellEditable(int index) {
        // Every cell is editable exactly when the list is; the index is not used.
        return isEditable();
    }

    /**
     * Returns <code>true</code> if the user can edit the values of the list cells.
     * @return the <code>true</code> if editable.
     * @see #setEditable(boolean)
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns true if a list editing session is currently active.
     * @return true if a list editing session is currently active.
     */
    public boolean isEditing() {
        ListUI ui = (ListUI) getUI();
        return ui != null ? ui.isEditing() : false;
    }

	/**
	 * Gets the empty focus painted flag.
	 * @return the <code>true</code> if empty list should be painted with the focus.
	 */
    public boolean isEmptyFocusPainted() {
        return emptyFocusPainted;
    }

	/**
	 * Returns true if this component should respond to user input.
	 * @return true if this component should respond to user input.
	 */
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Determines whether the name-search functionality is enabled.
     * @return <code>true</code> if name search is enabled; <code>false</code>
     * otherwise.
     * @see #setNameSearchEnabled
     */
    public boolean isNameSearchEnabled() {
        return this.nameSearchEnabled;
    }

	/**
	 * Returns the renderer update flag. 
	 * @return the renderer update flag.
	 */
    public boolean isRendererUpdated() {
        return rendererUpdated;
    }

	/**
     * Returns true if <code>index</code> is selected.
	 * @param index the index of selected item.
     * @return true if <code>index</code> is selected.
	 */
    public boolean isSelectedIndex(int index) {
        return selectionModel.isSelectedIndex(index);
    }

	/**
     * Returns true the if selection is empty.
	 */
    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    /**
     * Invoked when a key has been pressed.
     * @see #setNameSearchEnabled(boolean)
     */
    public void keyPressed(KeyEvent e) {

        char ch = e.getKeyChar();
        int code = e.getKeyCode();

        // Key codes from VK_PAGE_UP to VK_DOWN (page up and down, end, home and the arrows) are
        // left to navigation.
        if (code >= KeyEvent.VK_PAGE_UP && code <= KeyEvent.VK_DOWN) {
            return;
        }

        // Control characters below 32 and DEL are not searched. Every other typed character goes
        // to the shared search manager as a one-letter string.
        if (ch > 31 && ch != 127 && ch != KeyEvent.CHAR_UNDEFINED) {
            // search for the input
            NameSearchManager.getShared().search(this, String.valueOf(ch));
        }
    }

    /**
     * Invoked when a key has been released.
     * @see #setNameSearchEnabled(boolean)
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Invoked when a key has been typed.
     * @see #setNameSearchEnabled(boolean)
     */
    public void keyTyped(KeyEvent e) {
    }

	/**
	 * Returns the item index at a given position.
     * @param location the coordinates.
     * @return the item index at a given position.
	 */
    public int locationToIndex(Point location) {
        ListUI ui = (ListUI) getUI();
        return ui == null ? -1 : ui.locationToIndex(this, location);
    }

	/**
     * Returns a string representation of this object and its values.
     * @return a string representation of this object.
	 */
    protected String paramString() {
        String selectionForegroundString = (selectionForeground != null ? selectionForeground.toString() : "");
        String selectionBackgroundString = (selectionBackground != null ? selectionBackground.toString() : "");
        return super.paramString() + ",fixedCellHeight=" + getFixedCellHeight() + ",fixedCellWidth="
                + getFixedCellWidth() + ",selectionBackground=" + selectionBackgroundString + ",selectionForeground="
                + selectionForegroundString + ",visibleRowCount=" + visibleRowCount;
    }

	/**
	 * Removes a list selection listener.
	 */
    public void removeListSelectionListener(ListSelectionListener listener) {
        listenerList.remove((listSelectionListenerClass != null) ? listSelectionListenerClass
                : (listSelectionListenerClass = loadClass("com.zalnoren.pgui.event.ListSelectionListener")), listener);
    }

	/**
     * Calls <code>ListSelectionModel.removeSelectionInterval</code>.
	 * @param index0 the first element index to remove.
	 * @param index1 the last element index to remove.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#removeSelectionInterval
	 */
    public void removeSelectionInterval(int index0, int index1) {
        selectionModel.removeSelectionInterval(index0, index1);
    }

	/**
     * Scroll the view to visible item of <code>index</code>.
	 * @see #getCellBounds
	 */
    public void scrollRowToVisible(int index) {
        synchronized (getTreeLock()) {
            int listTotalRows = dataModel.size();
            // An empty list does not scroll. The index is clamped to 0..size-1; with size 10, 12
            // becomes 9 and -4 becomes 0.
            if (listTotalRows < 1) {
                return;
            }
            if (index < 0) {
                index = 0;
            }
            if (index >= listTotalRows) {
                index = listTotalRows - 1;
            }
            scrollRectToVisible(getCellBounds(index, index));
        }
    }

	/**
	 * Sets the background image for this component.
	 * @param bgImage the background image.
	 */
    public void setBackgroundImage(Image bgImage) {
        super.setBackgroundImage(bgImage);
        Component comp = (Component) getCellRenderer();
        // When a background image is set, the renderer is made transparent so the image shows
        // through the cells, while the list itself stays opaque.
        if (comp instanceof PComponent) {
            ((PComponent) comp).setOpaque(bgImage == null);
        }
        setOpaque(true);
        repaint();
    }

    /**
     * Sets cell editor.
     * @param cellEditor the cell editor.
     * @see com.zalnoren.pgui.CellEditor
     * @see #getCellEditor
     */
    public void setCellEditor(CellEditor cellEditor) {
        // Setting the same non-null editor again is a no-op; setting null when it is already null
        // still fires.
        if (this.cellEditor == cellEditor && this.cellEditor != null) {
            return;
        }
        CellEditor oldValue = this.cellEditor;
        this.cellEditor = cellEditor;
        firePropertyChange(CELL_EDITOR_CHANGED, oldValue, cellEditor);
    }

	/**
	 * Sets the height of a list element.
	 */
    public void setCellHeight(int row, int height) {
        // Negative heights are ignored. Storing any row height turns fixed height off, and that
        // change fires no FIXED_CELL_HEIGHT_CHANGED event.
        if (height < 0) {
            return;
        } else {
            synchronized (getTreeLock()) {
                int size = dataModel.size();
                if (cellHeights == null) {
                    cellHeights = new int[size];
                }
                // The cache grows to the current model size and keeps earlier entries. The row
                // must be below the model size or the store throws.
                if (row >= cellHeights.length) {
                    int[] tmpHeights = cellHeights;
                    cellHeights = new int[size];
                    for (int i = 0; i < tmpHeights.length; i++)
                        cellHeights[i] = tmpHeights[i];
                }
                cellHeights[row] = height;
                fixedCellHeight = -1;
            }
            // The row index goes out as the "old value" and the height as the new one.
            firePropertyChange(CELL_HEIGHT_CHANGED, row, height);
        }
    }

	/**
	 * Sets the object that renders list items in this list.
	 * The renderer is asked for a component for each list item.
	 */
    public void setCellRenderer(ListCellRenderer cellRenderer) {
        // An equal renderer is ignored. Clearing the renderer to null fires no event.
        if (cellRenderer != null && cellRenderer.equals(this.cellRenderer)) {
            return;
        } else {
            ListCellRenderer prevVal = this.cellRenderer;
            this.cellRenderer = cellRenderer;
            if (this.cellRenderer != null) {
                firePropertyChange(CELL_RENDERER, prevVal, this.cellRenderer);
            }
        }
    }

    /**
     * Sets the editable flag of list cells.
     * @param edit the editable flag of list cells.
     */
    public void setEditable(boolean edit) {
        if (editable == edit) {
            return;
        } else {
            editable = edit;
        }
        // The old value is always the opposite of the new one, since an unchanged flag returned
        // early.
        firePropertyChange(EDITABLE_CHANGED, !edit, edit);
    }

	/**
	 * Sets the empty focus painted flag.
	 * @see #isEmptyFocusPainted
	 */
    public void setEmptyFocusPainted(boolean flag) {
        if (emptyFocusPainted != flag) {
            emptyFocusPainted = flag;
            firePropertyChange(EMPTY_FOCUS_PAINTED, !emptyFocusPainted, emptyFocusPainted);
            // The empty-list focus is only painted while focused and empty, so only then is a
            // repaint needed.
            if (hasFocus() && getModel().size() == 0) {
                repaint();
            }
        }
    }

	/**
	 * Sets all of the items in this list to have the same fixed height. If fixedCellHeight is -1, item heights are
     * specified by the items themselves. Values below -1 are ignored.
	 * @see #getFixedCellHeight
	 */
    public void setFixedCellHeight(int height) {
        // Values below -1 and the current value are ignored, so no event fires for them.
        if (height >= -1 && height != fixedCellHeight) {
            int oldVal = fixedCellHeight;
            fixedCellHeight = height;
            firePropertyChange(FIXED_CELL_HEIGHT_CHANGED, oldVal, height);
        }
    }

	/**
	 * Sets all of the items in this list to have the same fixed width. If fixedCellWidth is -1,
     * item widths are specified by the items themselves. Values below -1 are ignored.
	 * The default value is -1. 
	 * @see #getFixedCellWidth
	 */
    public void setFixedCellWidth(int width) {
        if (width >= -1 && width != fixedCellWidth) {
            int oldVal = fixedCellWidth;
            fixedCellWidth = width;
            firePropertyChange(FIXED_CELL_WIDTH_CHANGED, oldVal, width);
        }
    }

	/**
	 * Sets the font for this component.
	 * @param font the font.
	 * @see #getFont
	 */
    public void setFont(Font font) {
        Font oldVal = getFont();
        super.setFont(font);
        firePropertyChange(FONT, oldVal, font);
    }

	/**
     * Constructs a list data model from a Vector.
	 * @param data the new data model.
	 * @see com.zalnoren.pgui.list.ListModel
	 */
    public void setListData(Vector data) {
        synchronized (getTreeLock()) {
            dataModel.setListData(data);
        }
    }

	/**
     * Constructs a list data model from an Array.
	 * @see com.zalnoren.pgui.list.ListModel
	 * @param data the new data model.
	 */
    public void setListData(Object data[]) {
        synchronized (getTreeLock()) {
            dataModel.setListData(data);
        }
    }

    /**
     * Set the icon of the list.
     * @param icon the new list icon.
     * @see #getListIcon
     */
    public void setListIcon(Icon icon) {
        this.listIcon = icon;
    }

    /**
     * Sets that the selected items will not be changed when the data model is changed.
     * @param flag the maintain selected items flag.
     * @see #getMaintainSelection
     */
    public void setMaintainSelection(boolean flag) {
        if (maintainSelection != flag) {
            boolean oldVal = maintainSelection;
            maintainSelection = flag;
            firePropertyChange(MAINTAIN_SELECTION, oldVal, maintainSelection);
        }
    }

	/**
	 * Sets the component data.
	 * @param model the new data.
	 * @see com.zalnoren.pgui.list.ListModel
	 * @see #getModel
	 */
    public void setModel(ListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("model must be non null");
        } else {
            ListModel oldVal = dataModel;
            dataModel = model;
            firePropertyChange(MODEL, oldVal, dataModel);
            // The selection is cleared after the change event, since its indices referred to the
            // old data.
            selectionModel.clearSelection();
        }
    }

	/*
     * Implement the NameSearch interface
	 */

    public void setNameIndex(int i) {
        // A name-search hit is selected and then scrolled into view.
        setSelectedIndex(i);
        ensureIndexIsVisible(i);
    }

    /**
     * Enables or disables the name-search functionality.
     * @param bNameSearchEnabled <code>true</code> to enable name search.
     * @see #isNameSearchEnabled
     */
    public void setNameSearchEnabled(boolean bNameSearchEnabled) {
        if (this.nameSearchEnabled != bNameSearchEnabled) {
            this.nameSearchEnabled = bNameSearchEnabled;
            // The list adds or removes itself as key listener only on a real change, so it is
            // never registered twice.
            if (bNameSearchEnabled) {
                addKeyListener(this);
            } else {
                removeKeyListener(this);
            }
        }
    }

	/**
     * Sets the preferred <code>PScrollPane</code> viewport size.
	 */
    public void setPreferredScrollableViewportSize(Dimension size) {
        Dimension oldVal = preferredScrollableViewportSize;
        preferredScrollableViewportSize = size;
        firePropertyChange(PREFERRED_SCROLLABLE_VIEWPORT_SIZE, oldVal, size);
    }

    public void setPreferredSize(Dimension size) {
        super.setPreferredSize(size);
        // A preferred size also becomes the viewport size, which getScrollableSize then returns as
        // is.
        setPreferredScrollableViewportSize(size);
    }

	/**
     * Sets the renderer update flag.
	 * @param flag the new renderer update flag.
	 */
    public void setRendererUpdated(boolean flag) {
        rendererUpdated = flag;
    }

	/**
     * Selects a single cell.
	 */
    public void setSelectedIndex(int index) {
        synchronized (getTreeLock()) {
            // An index at or past the end is ignored and the selection is left as it was.
            if (index < getModel().size()) {
                selectionModel.setSelectionInterval(index, index);
            }
        }
    }

	/**
     * Selects a set of cells.
     * @param indices the cell interval.
	 * @see com.zalnoren.pgui.list.ListSelectionModel#addSelectionInterval
	 */
    public void setSelectedIndices(int indices[]) {
        synchronized (getTreeLock()) {
            // The old selection is cleared first, and each index at or past the model size is
            // skipped. The array must not be null.
            selectionModel.clearSelection();
            int size = getModel().size();
            for (int i = 0; i < indices.length; i++) {
                int index = indices[i];
                if (index < size) {
                    selectionModel.addSelectionInterval(index, index);
                }
            }
        }
    }

	/**
     * Selects the row that is rendered with the given value.
     * If <code>value</code> is <code>null</code> nothing happens; if it is not
     * found in the list the selection is cleared.
	 */
    public void setSelectedValue(Object value, boolean shouldScroll) {

        // A null value changes nothing and does not repaint.
        if (value == null) {
            return;
        }

        synchronized (getTreeLock()) {
            int size = dataModel.size();
            // If the value already equals the first selected value, the selection is kept.
            // Otherwise the first element equal to it is selected, and when no element matches the
            // selection is cleared.
            if (!value.equals(getSelectedValue())) {
                for (int i = 0; i < size; i++) {
                    Object elem = dataModel.elementAt(i);
                    if (value.equals(elem)) {
                        selectionModel.setSelectionInterval(i, i);
                        if (shouldScroll) {
                            ensureIndexIsVisible(i);
                        }
                        repaint();
                        return;
                    }
                }
                selectionModel.clearSelection();
            }
        }
        repaint();
    }

	/**
     * Sets the selection background color.
	 * @see #getSelectionBackground
	 */
    public void setSelectionBackground(Color color) {
        // Colors are compared by reference, so an equal but distinct Color still fires an event.
        if (selectionBackground == color) {
            return;
        }
        Color oldVal = selectionBackground;
        selectionBackground = color;
        firePropertyChange(SELECTION_BACKGROUND, oldVal, selectionBackground);
    }

	/**
     * Sets the selection foreground color.
	 * @see #getSelectionForeground
	 */
    public void setSelectionForeground(Color color) {
        if (selectionForeground == color) {
            return;
        }
        Color oldVal = selectionForeground;
        selectionForeground = color;
        firePropertyChange(SELECTION_FOREGROUND, oldVal, selectionForeground);
    }

	/**
	 * Selects a range of the items. The both indices are included.
     * @param index0 the first index to be selected.
     * @param index1 the last index to be selected.
	 */
    public void setSelectionInterval(int index0, int index1) {
        synchronized (getTreeLock()) {
            int size = getModel().size();
            // Same clamping as addSelectionInterval: with size 10, (3, 20) selects 3 to 9.
            int m_index0 = index0 < size ? index0 : size - 1;
            int m_index1 = index1 < size ? index1 : size - 1;
            selectionModel.setSelectionInterval(m_index0, m_index1);
        }
    }

    /**
     * Sets the selection mode for the list. This is a convenience method that sets
     * the selection mode for the selection model of the list.
     * @param selectionMode the selection mode. One of ListSelectionModel.SINGLE_SELECTION, 
     * ListSelectionModel.SINGLE_INTERVAL_SELECTION, or ListSelectionModel.MULTIPLE_INTERVAL_SELECTION.
     * @see com.zalnoren.pgui.list.ListSelectionModel#SINGLE_SELECTION
     * @see com.zalnoren.pgui.list.ListSelectionModel#SINGLE_INTERVAL_SELECTION
     * @see com.zalnoren.pgui.list.ListSelectionModel#MULTIPLE_INTERVAL_SELECTION
     * @see #getSelectionMode
     */
    public void setSelectionMode(int selectionMode) {
        synchronized (getTreeLock()) {
            int oldVal = selectionModel.getSelectionMode();
            selectionModel.setSelectionMode(selectionMode);
            firePropertyChange(SELECTION_MODE, oldVal, selectionMode);
        }
    }

	/**
	 * Sets the selection model for the <code>PList</code>.
	 * @param selectionModel the selection model.
     * @see com.zalnoren.pgui.list.ListSelectionModel
     * @see #getSelectionModel
	 */
    public void setSelectionModel(ListSelectionModel selectionModel) {
        if (selectionModel == null) {
            throw new IllegalArgumentException("selectionModel must be non null");
        } else {
            // The relay listener moves from the old model to the new one only if it was ever
            // added. It has to be removed before the field is replaced, while this.selectionModel
            // still names the old model.
            if (selectionListener != null) {
                this.selectionModel.removeListSelectionListener(selectionListener);
                selectionModel.addListSelectionListener(selectionListener);
            }
            ListSelectionModel oldVal = this.selectionModel;
            this.selectionModel = selectionModel;
            firePropertyChange(SELECTION_MODEL, oldVal, selectionModel);
            return;
        }
    }

    /**
     * Sets the list's valueIsAdjusting property on its selection model.
     * @param valueIsAdjusting true if the operations that changed the selectionModel are ongoing
     */
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        boolean oldVal = selectionModel.getValueIsAdjusting();
        selectionModel.setValueIsAdjusting(valueIsAdjusting);
        // The event carries the value the model actually holds after the call.
        firePropertyChange(VALUE_IS_ADJUSTING, oldVal, selectionModel.getValueIsAdjusting());
    }

	/**
	 * Sets the number visible rows in this list in case
     * this is placed in a scroll pane.
	 * @param visibleRowCount the number of desired visible rows.
	 * @see #getVisibleRowCount
     * @see com.zalnoren.pgui.PScrollPane
	 */
    public void setVisibleRowCount(int visibleRowCount) {
        if (this.visibleRowCount == visibleRowCount) {
            return;
        } else {
            int oldValue = this.visibleRowCount;
            // The stored count is never negative; -3 stores 0.
            this.visibleRowCount = Math.max(visibleRowCount, 0);
            firePropertyChange(VISIBLE_ROW_COUNT, oldValue, this.visibleRowCount);
            // The scrollable size depends on the row count, so layout has to be redone.
            revalidate();
            repaint();
            return;
        }
    }

    /**
     * Stop the editing of the list cell.
     */
    public void stopEditing() {
        ListUI ui = (ListUI) getUI();
        if (ui != null) {
            ui.stopEditing();
        }
    }

	/**
	 * Notification from the <code>UIManager</code> that a look-and-feel change has occured.
	 */
    public void updateUI() {

        super.updateUI();

        setUI(UIManager.getUI(this));
        invalidate();

        // Without a fixed height, the cached row heights are measured again for the new UI, each
        // row up to the last.
        if (fixedCellHeight == -1) {
            synchronized (getTreeLock()) {
                int last = getModel().size() - 1;
                for (int i = 0; i <= last; i++) {
                    setCellHeight(i, getCellHeight(i));
                }
            }
        } else {
            // The old value is always -1, so the event fires even when the height did not change
            // and the new UI learns the current fixed size.
            firePropertyChange(FIXED_CELL_HEIGHT_CHANGED, -1, fixedCellHeight);
        }
        if (fixedCellWidth != -1) {
            firePropertyChange(FIXED_CELL_WIDTH_CHANGED, -1, fixedCellWidth);
        }
        // The renderer is marked as not yet updated for the new look and feel.
        rendererUpdated = false;

        CellEditor editor = getCellEditor();
        if (editor != null) {
            Component comp = editor.getEditor();
            if (comp != null) {
                // Only an editor component that is a PComponent with no native peer gets the new
                // UI tree.
                if ((comp instanceof PComponent) && !comp.isDisplayable()) {
                    PGUIUtilities.updateComponentTreeUI(comp);
                }
            }
        }
    }

	/**
	 * Passes <code>ListSelectionEvent</code> to all listeners in the listener list.
     * @param event the <code>ListSelectionEvent</code> to be passed.
     * @see com.zalnoren.pgui.event.ListSelectionEvent
	 */
    public void valueChanged(ListSelectionEvent event) {
        // This relays the model's event to this list's listeners with the list as the source.
        fireSelectionValueChanged(event.getFirstIndex(), event.getLastIndex(), event.getValueIsAdjusting());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The UI's installUI runs again after the default fields are written, and only while
        // getUIKey still returns this class's own key; a subclass that overrides the key skips it.
        if (ui != null && getUIKey().equals(uiKey)) {
            ui.installUI(this);
        }
    }

}

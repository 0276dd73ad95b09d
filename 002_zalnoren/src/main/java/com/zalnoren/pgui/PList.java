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
 * A component that allows the user to select one or more objects
 * from a list, with support for fixed or per-cell heights. The data that the 
 * list displays may be set up with the list constructors 
 * or with the list's setListData method.<br><br>
 * 
 * A PList's data is managed by a model that implements 
 * the ListModel interface. A custom model can be passed to the
 * PList with setModel().<br><br>
 *
 * The list is initialized to display five rows. The preferred size of the
 * scrollable viewport can be set with setPreferredScrollableViewportSize();
 * if it is not set, getScrollableSize() computes it from the fixed cell
 * width and height.<br><br>
 *
 * Objects can be shown with icons if they are added as
 * {@link com.zalnoren.pgui.ObjectIcon} instances.
 */

public class PList extends PComponent implements ListSelectionListener,
                                                 Scrollable,
                                                 NameSearch, KeyListener {

    /** The UI key of this component. */
    private static final String uiKey = "ListUI";

    /** Preferred number of rows to display. */
    protected int visibleRowCount = 5;

    /** The color used to draw the foreground of selected rows. */
    protected Color selectionForeground;

    /** The color used to draw the background of selected rows. */
    protected Color selectionBackground;

    /** The object which is responsible for maintaining the selection 
     *  model.
     * */
    protected ListSelectionModel selectionModel;

    /** The current set of list data.  Must never be null. */
    protected ListModel dataModel;

    /** Responsible for calculating the sizes and painting the list. */
    protected ListCellRenderer cellRenderer;

    /** The listener registered at the selection model; set to this list
     *  once the first ListSelectionListener is added.
     */
    protected ListSelectionListener selectionListener;
    
    // fixedCellHeight is the height used for all cells;
    // whenever it is -1, the per-cell values in cellHeights are used
    
    /** Default cell height */
    private int fixedCellHeight = -1;
                                
    /** Default cell width */
    private int fixedCellWidth = -1;

    /** Whether the list cells can be edited. */
    protected boolean editable = false;

     /**
     * A {@code CellEditor} instance which is used in this component to edit values.
     */
    protected CellEditor cellEditor;

    /** The scrollable component width */
    private int scrollableWidth = 128;

    /** Property name for fixedCellHeight */
    public static String FIXED_CELL_HEIGHT_CHANGED = "fixedCellHeight";

    /** Property name for fixedCellWidth */
    public static String FIXED_CELL_WIDTH_CHANGED = "fixedCellWidth";

    /** Property name for cellHeight */
    public static String CELL_HEIGHT_CHANGED = "cellHeight";

    /** Property name for editable */
    public static final String EDITABLE_CHANGED = "editable";

    /** Property name for cellEditor */
    public static final String CELL_EDITOR_CHANGED = "cellEditor";

    /** Property name for selectedIndex. */
    public static final String SELECTED_INDEX = "selectedIndex";

    /** Property name for selectionMode. */
    public static final String SELECTION_MODE = "selectionMode";

    /** 
     * The value of ListSelectionModel isAdjusting has changed.
     */
    public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";

    /**
     * Indicates whether the empty focus should be painted.
     */
    public static final String EMPTY_FOCUS_PAINTED = "emptyFocusPainted";

    /**
     * Number of visible rows changed for the List.
     * The visibleRowCount property is used to calculate the preferred
     * size of the viewport that encloses the list.
     */
    public static final String VISIBLE_ROW_COUNT = "visibleRowCount";

    /**
     * The selectionBackground property has changed.
     * The selectionBackground property is the background
     * color used to render selected cells.
     */
    public static final String SELECTION_BACKGROUND = "selectionBackground";

    /**
     * The model property has changed.
     * The model property is the current set of list data.
     */
    public static final String MODEL = "model";

    /**
     * The font property has changed.
     */
    public static final String FONT = "font";

    /**
     * The selection model property has changed.
     * The selectionModel property is the object which is responsible for
     * maintaining the selection model.
     */
    public static final String SELECTION_MODEL = "selectionModel";

    /**
     * The selectionForeground property has changed.
     * The selectionForeground property is the foreground
     * color used to render selected cells.
     */
    public static final String SELECTION_FOREGROUND = "selectionForeground";

    /**
     * The cellRenderer property has changed.
     * The cellRenderer property is used to display the values.
     */
    public static final String CELL_RENDERER = "cellRenderer";

    /** The maintain selection property. */
    protected boolean maintainSelection = false;

    /**
     * Property name for maintainSelection.
     */
    public static final String MAINTAIN_SELECTION = "maintainSelection";

    /**
     * Property name for preferredScrollableViewportSize.
     */
    public static final String PREFERRED_SCROLLABLE_VIEWPORT_SIZE = "preferredScrollableViewportSize";;
    
    /** The icon assigned to the list. */
    protected Icon listIcon;
    /** Fields for implementing the NameSearch interface */
    protected boolean nameSearchEnabled = true;

    /*
     * Assign the list icon.
     */
    public void setListIcon(Icon object) {
        listIcon = object;
    }

    /*
     * Return the assigned list icon.
     *
     * @return Icon
     * 
     */
    public Icon getListIcon() {
        return listIcon;
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Specifies whether name search is to be enabled.
     * When enabled, the list listens for its own key events.
     *
     * @param  enabled  a boolean value, where true means enable name search
     */
    public void setNameSearchEnabled(boolean enabled) {
        // The listener is added or removed only on a real change, so the list is never registered
        // twice. initList registers it while the default is true.
        if (nameSearchEnabled != enabled) {
            nameSearchEnabled = enabled;

            if (enabled) {
                addKeyListener(this);
            } else {
                removeKeyListener(this);
            }
        }
    }

    /**
     * Returns if name search is enabled.
     *
     * @return boolean
     */
    public boolean isNameSearchEnabled() {
        return nameSearchEnabled;
    }

    public void keyPressed(KeyEvent event) {
        char ch = event.getKeyChar();
        int key = event.getKeyCode();

        // Ignore page up, page down, end, home and the arrow keys
        if ((key >= KeyEvent.VK_PAGE_UP) && (key <= KeyEvent.VK_DOWN)) {
            return;
        }

        // control characters are below 32 and delete is 127; they are not searched
        if ((ch >= 0x20)&&(ch != 127)&&(ch != KeyEvent.CHAR_UNDEFINED)) {
            String text = "";
            String c = String.valueOf(ch);
            // Each typed character is handed to the shared manager as a one-character string, with
            // this list as the NameSearch source.
            NameSearchManager.getShared().search(this, c);
        }
    }

    public void keyReleased(KeyEvent event) {
        // This is needed due to the interface method definition
    }

    /*
    * The NameSearch interface implementation
    */

    /**
     * Return the name at the index passed
     * Implements the NameSearch interface
     *
     * @param      index   the index for which to return the string data
     * @return     String  the index data converted to a string
     */
    public String getNameAt(int index) {
        // An index out of range, or a null element, yields an empty name instead of an exception.
        String name = "";

        // If the index is legal
        if ((index >= 0) && (index < dataModel.size())) {
            Object data = dataModel.elementAt(index);

            if (data instanceof String) {
                name = (String) data;
            } else if (data instanceof ObjectIcon) {
                // For an ObjectIcon, the wrapped object's text is what is matched, not the icon.
                name = ((ObjectIcon) data).getObject().toString();
            } else if (data instanceof PLabel) {
                name = ((PLabel) data).getText();
            } else if (data != null) {
                name = data.toString();
            }
        }

        return name;
    }

    /**
     * Return the name index
     * Implements the NameSearch interface
     *
     * @return     integer representing the index
     */
    public int getNameIndex() {
        return getSelectedIndex();
    }

    /**
     * Set the name index
     * Implements the NameSearch interface
     *
     * @param      index   the index to set
     */
    public void setNameIndex(int index) {
        // Selection ignores an index at or past the model size, while scrolling clamps it to the
        // last row.
        setSelectedIndex(index);
        ensureIndexIsVisible(index);
    }

    /**
     * Return the name count
     * Implements the NameSearch interface
     *
     * @return     integer representing the number of names in the store
     */
    public int getNameCount() {
        return dataModel.size();
    }

    /**
     * Constructs a list with an empty model.
     */
    public PList() {
        this(new ListModelImpl());
    }

    /**
     * Constructs a list, which displays the elements in the specified
     * array.
     *
     * @param  listData  the data to be displayed in the list
     */
    public PList(Object[] listData) {
        // The model must exist before setListData, which loads into it. initList comes after so
        // that the cell height array matches the loaded data.
        this.dataModel = new ListModelImpl();
        setListData(listData);
        initList();
    }

    /**
     * Constructs a list, which displays the elements in the specified
     * Vector.
     *
     * @param  vector  the data to be displayed in the list
     */
    public PList(Vector vector) {
        this.dataModel = new ListModelImpl();
        setListData(vector);
        initList();
    }

    /**
     * Creates a PList that displays the elements in the 
     * specified, non null model.
     *
     * @param  dataModel a non-null model that contains the data.
     */
    public PList(ListModel dataModel) {

        // The rest of the class dereferences dataModel without checks, so null is rejected here.
        if (dataModel == null)
            throw new IllegalArgumentException("the passed data model is "
                                               + "null");

        this.dataModel = dataModel;
        initList();
    }

    /** 
     * Returns the UI key of this component: "ListUI".
     * 
     * @return string "ListUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Performs initialization of the list.
     */
    protected void initList() {
        selectionModel = new ListSelectionModelImpl();

        updateUI();

        // At this point updateUI has already run while fixedCellHeight was still -1. The array is
        // now replaced by a zero-filled one sized to the model, and a zero entry makes
        // getCellHeight ask the renderer. The fixed height of 18 set next then overrides every
        // per-cell value.
        cellHeights = new int[dataModel.size()];
        setFixedCellHeight(18);
        setFixedCellWidth(-1);
		setAutoscrolls(true);

        if (nameSearchEnabled) {
            addKeyListener(this);
        }
    }

    /**
     * Sets the ListUI obtained from the UIManager, refreshes the cell
     * sizes and updates the UI of the cell editor component.
     */
    public void updateUI() {
        super.updateUI();
		
        setUI(UIManager.getUI(this));
        invalidate();

        // The per-cell pass is needed only when no fixed height is set.
        if (fixedCellHeight == -1) {
        	
			synchronized (getTreeLock()) {
				
				// Each row's height is read and written back so that heights taken from the
				// renderer of the new UI end up cached in cellHeights. setCellHeight takes the
				// tree lock again on the same thread, which Java monitors allow, and it fires one
				// CELL_HEIGHT_CHANGED event per row.
				int k = getModel().size() - 1;
            int l = 0;
            while (l <= k)
				{
                setCellHeight(l, getCellHeight(l));
                l++;
            }
			}
        } else {
            //property doesn't change, but UI do
            firePropertyChange(FIXED_CELL_HEIGHT_CHANGED, -1, fixedCellHeight);
        }
        
        //property doesn't change, but UI do
        if (fixedCellWidth != -1) {
            firePropertyChange(FIXED_CELL_WIDTH_CHANGED, -1, fixedCellWidth);
        }
        
        // The flag is reset so that the renderer is known to need updating for the new UI.
        rendererUpdated = false;

        CellEditor cellEditor = getCellEditor();
        if (cellEditor != null) {
            Component comp = cellEditor.getEditor();
            if (comp != null && comp instanceof PComponent) {
                // Only an editor without a peer, that is one not currently displayed, is given the
                // new UI here.
                if (comp.getPeer() == null) {
                    PGUIUtilities.updateComponentTreeUI(comp);
                }
            }
        }
    }

    /**
     * Indicate if the renderer has been updated.
     */
    protected boolean rendererUpdated = true;

    /**
     * Test if the renderer has been updated.
     */
    public boolean isRendererUpdated() {
        return rendererUpdated;
    }

    public void setRendererUpdated(boolean updated) {
        rendererUpdated = updated;
    }

    /**
     * Set the maintain selection property.
     * @param value true when selection should be maintained otherwise false.
     */
    public void setMaintainSelection(boolean value) {
        if (maintainSelection != value) {
            boolean oldValue = maintainSelection;
            maintainSelection = value;
            firePropertyChange(MAINTAIN_SELECTION, oldValue, value);
        }
    }

    /**
     * Return the maintain selection property.
     * @return the maintain selection property.
     */
    public boolean getMaintainSelection() {
        return maintainSelection;
    }

    /**
     * Sets the height of every cell in the list.  If
     * height equals -1, the per-cell heights are used and the 
     * renderer is consulted for cells without a stored height.
     * 
     * @param  height  an integer >= -1
     */
    public void setFixedCellHeight(int height) {
        // Values below -1 are ignored silently, and setting the same value fires no event.
        if (height < -1 || height == fixedCellHeight)
            return;

        int oldHeight = fixedCellHeight;
        fixedCellHeight = height;

        firePropertyChange(FIXED_CELL_HEIGHT_CHANGED, oldHeight, 
                           fixedCellHeight);
    }

    /**
     * Returns the height of every cell in the list or -1 if the height is
     * unspecified.
     *
     * @return     an integer -1 or >= 0
     */
    public int getFixedCellHeight() {
        return fixedCellHeight;
    }

    /**
     * Return the height of a cell.
     * If fixedCellHeight has been set explicitly return that
     * value, otherwise use the stored height of the cell or the
     * preferred height of its renderer component.
     *
     * @see #setFixedCellHeight
     */

     // Returns -1 when the cell is outside both the stored heights and the model.
    public int getCellHeight(int index) {
        // A negative index gives 0, not -1, so callers adding heights are not thrown off by -1.
        if (index < 0) {
            return 0;
        }

        // A fixed height always wins over stored per-cell heights. Setting any per-cell height
        // clears it back to -1.
        if (fixedCellHeight != -1) {
            return fixedCellHeight;
        }

        synchronized (getTreeLock()) {

			if (cellHeights != null &&
				cellHeights.length > index) {
	
				// A stored height of zero means the height was never set, so the renderer's
				// preferred height for that row is used instead.
				return cellHeights[index] > 0 ? cellHeights[index] : 
					getComponentForRow(index).getPreferredSize().height;
			} else if (cellHeights == null || 
						(cellHeights.length <= index && 
							dataModel.size() > index)) {
	
				// This case covers rows added to the model after the array was sized, and a null
				// array. Such rows are measured by the renderer.
				return getComponentForRow(index).getPreferredSize().height;
			} else {
				return -1;			
			}
		}
	}
	
	/**
	 * The renderer is given the row's real selection state, and focus only for the lead row, so
	 * the measured size matches the painted cell. A renderer must be set before any height is
	 * computed from it.
	 */
	private final Component getComponentForRow(int row) {
		return getCellRenderer().getListCellRendererComponent
														(this, 
														dataModel.elementAt(row), 
													 	row, 
														getSelectionModel().isSelectedIndex(row), 
														hasFocus() &&
														row == getLeadSelectionIndex());					
	}

    /** Cached per-cell heights, used when no fixed cell height is set. */
    private int[] cellHeights = null;

    /** Sets the height for a specific cell. */
    public void setCellHeight(int index, int cellHeight) {
        // Negative heights are ignored. Zero is stored but reads back as unset.
        if (cellHeight < 0) {
            return;
        }
		
        synchronized (getTreeLock()) {
            int dataSize = dataModel.size();
            if (cellHeights == null) {

                cellHeights = new int[dataSize];
            }

			// The array grows to the current model size and keeps the old entries; new entries are
			// zero. The index must be below the model size, or the assignment below throws
			// ArrayIndexOutOfBoundsException.
			if (index >= cellHeights.length) {
			
				int[] tmp = cellHeights;
			
				cellHeights = new int[dataSize];
			
				for (int i = 0; i < tmp.length; i++) {
					
					cellHeights[i] = tmp[i];
				}
			}
			
            cellHeights[index] = cellHeight;
            //if we make any cell height to be custom, then set
            //PList fixed cell height property to default
            fixedCellHeight = -1;
        }
        // This fires outside the tree lock. The row index travels in the old-value slot of the
        // event.
        firePropertyChange(CELL_HEIGHT_CHANGED, index, cellHeight);
    }


    /**
     * Sets the width of every cell in the list.
     * 
     * The default value of this property is -1.
     * 
     * @param  width  an integer >= -1
     */
    public void setFixedCellWidth(int width) {
        if (width < -1 || width == fixedCellWidth)
            return;

        int oldValue = fixedCellWidth;
        fixedCellWidth = width;
        firePropertyChange(FIXED_CELL_WIDTH_CHANGED, oldValue, fixedCellWidth);
    }

    /**
     * Returns the width of list cells, -1 indicates the cell width is
     * calculated with CellRenderer
     */
    public int getFixedCellWidth() {
        return fixedCellWidth;
    }

    /**
     * Returns the cell renderer instance
     *
     * @return     ListCellRenderer
     */
    public ListCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * Sets the font for this component.
     * 
     * @param	font	The new Font's data.
     * @see #getFont	
     */
    public void setFont(Font font) {

        Font oldFont = getFont();

        super.setFont(font);

        firePropertyChange(FONT, oldFont, font);
    }
    
    /**
     * Sets the delegate that is used to paint each cell in the list.
     * A property change is fired only for a non-null renderer.
     */
    public void setCellRenderer(ListCellRenderer cellRenderer) {

        // A renderer equal to the current one is skipped. A null renderer is always stored, but no
        // event is fired for it.
        if (cellRenderer != null && cellRenderer.equals(this.cellRenderer)) {
            	return;
		}

        ListCellRenderer oldCell = this.cellRenderer;
        this.cellRenderer = cellRenderer;

        if (this.cellRenderer != null) {
            firePropertyChange(CELL_RENDERER, oldCell, this.cellRenderer);
        }
    }

    /**
     * Returns the foreground color for selected cells.
     *
     * @return     the Color object for the foreground property
     */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * Sets the foreground color for selected cells.
     *
     * @param  selectionForeground the Color to use in the foreground
     *         for selected list items
     */
    public void setSelectionForeground(Color selectionForeground) {

        // This compares identities, so an equal but distinct Color still fires an event.
        if (this.selectionForeground == selectionForeground) {
            return;
        }

        Color old = this.selectionForeground;
        this.selectionForeground = selectionForeground;
        firePropertyChange(SELECTION_FOREGROUND, old, selectionForeground);
    }

    /**
     * Returns the background color for selected cells.
     *
     * @return     the Color used for the background of selected list items
     * @see #setSelectionBackground
     */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /**
     * Sets the background color for selected cells.
     *
     * @param  selectionBackground the Color to use for the background
     *         of selected cells
     * @see #getSelectionBackground
     */
    public void setSelectionBackground(Color selectionBackground) {

        if (this.selectionBackground == selectionBackground) {
            return;
        }

        Color old = this.selectionBackground;
        this.selectionBackground = selectionBackground;
        firePropertyChange(SELECTION_BACKGROUND, old, selectionBackground);
    }

    /**
     * Returns the preferred count of items to display.
     * 
     * The default value of this property is 5.
     * 
     * @return     an integer indicating the number of visible rows
     */
    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    /**
     * Sets the preferred count of items to display.
     * 
     * @param  visibleRowCount  an integer specifying the visible row count
     */
    public void setVisibleRowCount(int visibleRowCount) {

        if (this.visibleRowCount == visibleRowCount) {
            return;
        }

        int old = this.visibleRowCount;
        // Negative counts are stored as 0, while the event carries the argument as passed.
        this.visibleRowCount = (visibleRowCount > 0) ? visibleRowCount : 0;
        firePropertyChange(VISIBLE_ROW_COUNT, old, visibleRowCount);
        revalidate();
        repaint();
    }

    /**
     * Return the first visible index for the list.
     *
     * @return the index of the the top item in the list, or -1 if there
     *    is none
     * @see #locationToIndex
     * @see #ensureIndexIsVisible
     */

    // Use locationToIndex() to get the first visible item, where getVisibleRect.location is the upper left point of visible rectangle.
    public int getFirstVisibleIndex() {
        return locationToIndex(getVisibleRect().getLocation());
    }


    /**
     * Returns the index of the last visible cell.  If no cell is at
     * the lower right corner of the visible area, the last index of
     * the model is returned.
     *
     * @return the index of the the last visible item in the list
     * @see #getFirstVisibleIndex
     */
    public int getLastVisibleIndex() {

        synchronized (getTreeLock()) {

			Rectangle r = getVisibleRect();
			// The point is pulled in by one pixel because the rectangle's right and bottom edges
			// lie outside it. For example, y 0 with height 90 probes y 89.
			int k = locationToIndex(new Point(r.x + r.width - 1, r.y + r.height - 1));
		
			// When no cell lies at that corner, for instance with a short list, the last model
			// index is used. For an empty model this is -1.
			if (k == -1) {
					k = dataModel.size() - 1;
			}
		
			return k;			
        }
    }

    /**
     * Scrolls the list so that the item at the passed index is visible.
     *
     * @param index the index to scroll to; it is clamped to the model range.
     * @see #scrollRowToVisible
     */
    public void ensureIndexIsVisible(int index) {
        
		scrollRowToVisible(index);
    }


    /**
     * Converts a location to the index of the cell at that location.
     *
     * @param location the location in the list's coordinates
     * @return the cell index, or -1 if there is no UI
     * @see ListUI 
     */   
    public int locationToIndex(Point location) {
 
		ListUI ui = (ListUI)getUI();
		
		if (ui == null) {
			return -1;
		}
		
		return ui.locationToIndex(this, location);		
    }


    /**
     * Converts an index to the location of its cell.
     *
     * @return the location of the cell, or null if there is no UI
     * @see #locationToIndex
     */
    public Point indexToLocation(int index) {
		
		ListUI ui = (ListUI)getUI();
		
		if (ui == null) {
			return null;
		}

		return ui.indexToLocation(this, index);
    }


    /**
     * Return the bounding box of the cells in the specified range.
     * @param index1 The first index in the range
     * @param index2 The last index in the range
     * @return the bounding box, or null if there is no UI
     * @see ListUI 
     */
    public Rectangle getCellBounds(int index1, int index2) {
		
		ListUI ui = (ListUI)getUI();
		
		if (ui == null) {
			return null;
		}
		
		return ui.getCellBounds(index1, index2);
    }


    /**
     * Return the current list model
     * @return the current list model
     */
    public ListModel getModel() {
        return dataModel;
    }

    /**
     * Sets the model that represents the contents or "value" of the
     * list, notifies property change listeners and clears the selection.
     *
     * @param  model  a non null instance that implements ListModel
     *
     * @exception IllegalArgumentException if model is null
     */
    public void setModel(ListModel model) {

        if (model == null) {
            throw new IllegalArgumentException("model must be non null");
        }

        ListModel oldValue = dataModel;
        dataModel = model;

        firePropertyChange(MODEL, oldValue, dataModel);
        // The property event fires before the selection is cleared, so MODEL listeners still see
        // the old selection. cellHeights is not resized here.
        selectionModel.clearSelection();
    }

    /**
     * Loads an array of objects into the current data model.
     *
     * @param  listData the array of Objects to be loaded into the data model
     *
     * @see #setModel
     */
    public void setListData(Object[] listData) {
        // The data is loaded under the tree lock, the same lock that height and selection code
        // holds while reading the model.
        synchronized (getTreeLock()) {
			dataModel.setListData(listData);
        }
    }

    /**
     * Loads a Vector into the current data model.
     *
     * @param  listData the Vector to be loaded into the data model
     *
     * @see #setModel
     */
    public void setListData(Vector listData) {
        synchronized (getTreeLock()) {
			dataModel.setListData(listData);
        }
    }

    /**  
     * Returns the selection model. The selection model maintains one  
     * aspect of "selection": the set of line numbers that are selected; 
	 * listeners can register with the model to be notified of changes.
     * 
     * @return the value of the model instance variable.
     * @see #setSelectionModel 
     */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }
	
	static Class listSelectionListenerClass;
	
	/**
	 * A class that cannot be found is turned into an Error, so callers need no checked exception
	 * handling.
	 */
	static Class classForName(String className) {
		
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

    /**
     * Adds a listener to the list, which will be notified
     * when the selection changes.
     *
     * @param x  the ListSelectionListener to be added
     * @see ListSelectionEvent
     */
    public void addListSelectionListener(ListSelectionListener x) {
        // The list registers itself once at the selection model and forwards its events through
        // valueChanged. Because of that, listeners see this list as the event source.
        if (selectionListener == null) {
            selectionListener = this;
            selectionModel.addListSelectionListener(selectionListener);
        }
        // Listeners are stored in listenerList under the ListSelectionListener class, which is
        // looked up once and cached.
        listenerList.add((listSelectionListenerClass != null)?listSelectionListenerClass:(listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")), x);
    }

    /**
     * Removes a list selection listener.
     *
     * @param  x  the ListSelectionListener to be removed
     * @see ListSelectionEvent
     */
    public void removeListSelectionListener(ListSelectionListener x) {
        listenerList.remove((listSelectionListenerClass != null)?listSelectionListenerClass:(listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")), x);
    }

    /**  
     * Sets the selection model for the list to be the 
	 * non null selectionModel object.
     * 
     * selectionModel  a non null instance implementing 
	 *                 the ListSelectionModel interface.
     *
     * exception IllegalArgumentException if selectionModel is null
     * 
     * @see #getSelectionModel 
     *
     */
    public void setSelectionModel(ListSelectionModel selectionModel) {

        if (selectionModel == null) {
            throw new IllegalArgumentException("selectionModel must be non "
                                               + "null");
        }

        // The forwarding listener moves to the new model before the field is replaced, so
        // this.selectionModel still refers to the old model here.
        if (selectionListener != null) {
            this.selectionModel.removeListSelectionListener(selectionListener);
            selectionModel.addListSelectionListener(selectionListener);
        }

        ListSelectionModel oldValue = this.selectionModel;
        this.selectionModel = selectionModel;

        firePropertyChange(SELECTION_MODEL, oldValue, selectionModel);
    }

    /**
     * Sets the selection mode for the list and fires a property change.
     *
     * @param selectionMode the new selection mode
     * @see ListSelectionModel#setSelectionMode
     */
    public void setSelectionMode(int selectionMode) {

        synchronized (getTreeLock()) {
			int oldSelMode = selectionModel.getSelectionMode();
			selectionModel.setSelectionMode(selectionMode);
			// The event reports the requested mode, fired while the tree lock is held.
			firePropertyChange(SELECTION_MODE, oldSelMode, selectionMode);	
        }

	}

    /**
     * Returns an integer representing the selection mode for the list.
     * 
     * @return an integer corresponding to the current selection mode
     * @see ListSelectionModel#getSelectionMode
     */
    public int getSelectionMode() {
        return selectionModel.getSelectionMode();
    }


    /** 
     * Returns the anchor selection index of the selection model.
     * 
     * @return the anchor selection index
     * @see ListSelectionModel#getAnchorSelectionIndex
     */
    public int getAnchorSelectionIndex() {
        return selectionModel.getAnchorSelectionIndex();
    }

    /** 
     * Returns the lead selection index of the selection model.
     * 
     * @return the lead selection index.
     * @see ListSelectionModel#getLeadSelectionIndex
     */
    public int getLeadSelectionIndex() {
        return selectionModel.getLeadSelectionIndex();
    }


    /** Returns the smallest selected cell index. */
    public int getMinSelectionIndex() {
        return selectionModel.getMinSelectionIndex();
    }

    /** Returns the largest selected cell index. */
    public int getMaxSelectionIndex() {
        return selectionModel.getMaxSelectionIndex();
    }

    /** Returns true if the specified index is selected. */
    public boolean isSelectedIndex(int index) {
        return selectionModel.isSelectedIndex(index);
    }

    /** Returns true if nothing is selected. */
    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    /** Clears the selection.
     *
     * @see ListSelectionModel#clearSelection
     * @see #isSelectionEmpty
     */
    public void clearSelection() {
        selectionModel.clearSelection();
    }


    /** 
     * Selects the cells in the specified interval. Indices beyond
     * the model size are reduced to the last index.
     * 
     * @param index1 the first row in the range
     * @param index2 the second row in the range
     *
     * @see #addSelectionInterval
     * @see #removeSelectionInterval
     */
    public void setSelectionInterval(int index1, int index2) {

        synchronized (getTreeLock()) {
            int modelSize = getModel().size();
            // Only the upper end is clamped. With size 3, (1, 7) becomes (1, 2); with an empty
            // model both become -1. Negative indices pass through unchanged.
            index1 = (index1 < modelSize) ? index1 : modelSize - 1;
            index2 = (index2 < modelSize) ? index2 : modelSize - 1;
            selectionModel.setSelectionInterval(index1, index2);
        }
    }

	
    /** 
     * Adds the cells in the specified interval to the current
     * selection. Indices beyond the model size are reduced to the
     * last index.
     * 
     * @param index1 the first row in the range
     * @param index2 the second row in the range
     *
     * @see #setSelectionInterval
     * @see #removeSelectionInterval
     */
    public void addSelectionInterval(int index1, int index2) {

		synchronized (getTreeLock()) {

			int modelSize = getModel().size();
			
			index1 = (index1 < modelSize) ? index1 : modelSize - 1;
			index2 = (index2 < modelSize) ? index2 : modelSize - 1;
			
			selectionModel.addSelectionInterval(index1, index2);
		}
    }

    /** 
     * If the rows from index1 to index2 are currently selected, deselect
     * them.
     * 
     * @param index1 the first row in the range, <= index2
     * @param index2 the last row in the range, >= index1
     *
     * @see #setSelectionInterval
     * @see #addSelectionInterval
     */
    public void removeSelectionInterval(int index1, int index2) {
        selectionModel.removeSelectionInterval(index1, index2);
    }


    /**
     * Set the value of the isAdjusting property in the selection model.
     *
     * @see ListSelectionModel#setValueIsAdjusting
     * @see ListSelectionModel#getValueIsAdjusting
     */
    public void setValueIsAdjusting(boolean b) {

        boolean oldValue = selectionModel.getValueIsAdjusting();
        // The event reports the value the model holds after the call, not the requested b.
        selectionModel.setValueIsAdjusting(b);

        firePropertyChange(VALUE_IS_ADJUSTING, oldValue, 
                           selectionModel.getValueIsAdjusting());
    }

    /**
     * Returns true if the selection is adjusting.
     * 
     * @see ListSelectionModel#getValueIsAdjusting
     */
    public boolean getValueIsAdjusting() {
        return selectionModel.getValueIsAdjusting();
    }


    /**
     * Returns an array of all of the selected indices.
     *
     * @return the selected indices
     * @see #getSelectedIndex
     * @see ListSelectionModel#getSelectedIndices
     */
    public int[] getSelectedIndices() {
        return selectionModel.getSelectedIndices();
    }
   
 
    /**
     * Selects the single specified index, if it is below the model size.
     *
     * @param index the index to select
     * @see #setSelectionInterval
     */
    public void setSelectedIndex(int index) {

        synchronized (getTreeLock()) {
			// An index at or past the model size is ignored and the current selection is kept.
			// ensureIndexIsVisible clamps instead.
			if (index < getModel().size()) {
				selectionModel.setSelectionInterval(index, index);            
			}
		}
    }


    /**
     * Sets the selection to be the set of indices specified in the the array. 
     *
     * @param indices an array of selected indices
     * @see ListSelectionModel#addSelectionInterval
     */
    public void setSelectedIndices(int[] indices) {

        synchronized (getTreeLock()) {
			// The old selection is always cleared first. Indices at or past the model size are
			// dropped, and a null array throws NullPointerException.
			selectionModel.clearSelection();
	
			int modelSize = getModel().size();
			for (int i = 0; i < indices.length; i++) {
				
				int index = indices[i];
	
				if (index < modelSize) {
					selectionModel.addSelectionInterval(index, index);
				}
			}
		}
    }


    /**
     * Returns an array of values for each of the 
	 * selected indices, in increasing order.
     *
     * @return all of the selected values, in increasing order, 
     * or an empty array if nothing is selected
     *
     * @see #getSelectedIndices
     */
    public Object[] getSelectedValues() {

		synchronized (getTreeLock()) {
			
			// The selection model is read between min and max only. When nothing is selected, both
			// bounds are -1.
			int iMin = selectionModel.getMinSelectionIndex(),
				iMax = selectionModel.getMaxSelectionIndex(),
				count = 0;
			
			for (int i = iMin; i <= iMax; ++i) {
				
				count += (i < dataModel.size() && selectionModel.isSelectedIndex(i)) ? 1 : 0;  
			}
	
			Object[] selectedValues = new Object[count];
	
			int j = 0;
			int endIndex = dataModel.size() - 1;
			// Reading is limited to the model's last index, so elementAt is never called past the
			// end of the data.
			iMin = Math.min(iMin, endIndex);
			iMax = Math.min(iMax, endIndex);
	
			for (int i = iMin; i <= iMax; ++i) {
				
				if (selectionModel.isSelectedIndex(i)) {
					selectedValues[j++] = dataModel.elementAt(i);
				}
			}
	
			return selectedValues;
		}
    }

    /**
     * Return the min selection index
     *
     * @see #setSelectedIndex
     */
    public int getSelectedIndex() {
        // The lowest selected index is returned, not the lead index. It is -1 when nothing is
        // selected.
        return selectionModel.getMinSelectionIndex();
    }

    /**
     * Returns the first selected value, or null if the selection is empty.
     *
     * @return the first selected value
     * @see #getSelectedIndex
     */
    public Object getSelectedValue() {

		synchronized (getTreeLock()) {
			
			int i = selectionModel.getMinSelectionIndex();
		
			// A selection that points past the end of the model, for instance after the data
			// shrank, yields null instead of an exception.
			return (i == -1 || i >= dataModel.size()) ? null : dataModel.elementAt(i);			
		}
	}

    /**
     * Selects the first element equal to the specified object; if there
     * is none, the selection is cleared. A null object is ignored.
     *
     * @param anObject the object to select
     * @param shouldScroll true if the selected element should be scrolled to visible
     * @see #getSelectedValue
     */
    public void setSelectedValue(Object anObject, 
								 boolean shouldScroll) {

        if (anObject == null) {
            return;
        }

		synchronized (getTreeLock()) {
			
			
            int i;
            int c = dataModel.size();

			// If the object is already the selected value, the selection is left as it is and only
			// the repaint below runs. If no element matches, the selection is cleared.
			if (!anObject.equals(getSelectedValue())) {

            
            for (i = 0; i < c; i++) {
                if (anObject.equals(dataModel.elementAt(i))) {
                    selectionModel.setSelectionInterval(i, i);
                    if (shouldScroll) {
                        ensureIndexIsVisible(i);
                    }
                    repaint();
                    // Returning here skips the repaint at the end, which has already been done.
                    return;
                }
            }

			//deselect current selection
			selectionModel.clearSelection();
			}
		}
		repaint();

    }

    ///////////////////////
    // --- Scrolling --- //
    ///////////////////////

    /**
     * Computes the size of viewport needed to display visibleRowCount
     * rows. If preferredScrollableViewportSize is set, it is returned.
     * Otherwise the width is the fixed cell width plus the insets if
     * fixedCellWidth is set, or a default width, and the height is
     * the fixed cell height, or the first row's height when no fixed height
     * is set, multiplied by visibleRowCount plus the insets.
     *
     * @return The scrollable size
     */
    public Dimension getScrollableSize() {
        // The stored Dimension itself is returned, so changing it changes the list's viewport
        // size.
        if (preferredScrollableViewportSize != null) {
            return preferredScrollableViewportSize;
        }

        Insets insets = getInsets();
        int hInsets = insets.right + insets.left;
        int vInsets = insets.top + insets.bottom;

        int width;
        int fixedWidth = fixedCellWidth;

        // Without a positive fixed width, the default width of 128 is used as it is, without
        // insets.
        if (fixedWidth > 0)
            width = fixedWidth + hInsets;
		else
			width = scrollableWidth;

        int cellHeight = fixedCellHeight != -1 ? fixedCellHeight : Math.max(getCellHeight(0), 0);
        // For example, a fixed height of 18, five rows and insets of 2 and 2 give 18 * 5 + 4 = 94.
        return new Dimension(width, cellHeight * visibleRowCount + 
                                    vInsets);
    }
    

    /**
     * Returns the scroll increment for one unit: the font size when
     * scrolling horizontally, otherwise the height of the cell being
     * scrolled into view.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
            				  			  int direction) {
        int increment;
        // 0 is the horizontal orientation
        if(orientation == 0) {
            // A list without a font scrolls horizontally one pixel at a time.
            increment = getFont() == null ? 1 :getFont().getSize();
        }
        else {
        	if (direction > 0) {
                // Scrolling down moves by the height of the last visible row, but never more than
                // one visible height.
                increment = Math.min(getCellHeight(getLastVisibleIndex()), 
                        			 getVisibleRect().height);
        	} else {
			    synchronized (getTreeLock()) {
			    	
		            // When no row lies at the top-left corner, the last row's height is used.
		            // Without a UI the increment is 0.
		            if (getFirstVisibleIndex() == -1) {
		            	ListUI ui = (ListUI)getUI();
		            	int lastIndex = dataModel.size() - 1;
		            	increment = ui == null ? 0 : 
		            							ui.getCellBounds(lastIndex, 
		            												lastIndex).height;
		            
		            } else {
		            	
		            	increment = Math.min(getCellHeight(getFirstVisibleIndex()), 
		            						getVisibleRect().height);
		            }	            	
			    }
        	}
        }
        return increment;
    }

    /**
     * Returns the scroll increment for one block: the visible height
     * when scrolling vertically, otherwise the visible width.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, 
            							   int direction) {
        
		// 1 is the vertical orientation
		if (orientation == 1) {
			// One block scrolls a full page, that is the whole visible extent.
			return visibleRect.height;
		} else {		
			return visibleRect.width;
		}
    }


	/**
     * Return true if the passed width is not smaller than the width
     * of the list.
     *
     * @return true if the list fits in the width
     */
    public boolean getScrollableFitsWidth(int width) {
    	
    	int preferredWidth;
    	// The width is taken, in this order, from the fixed cell width, the preferred width, or
    	// the default of 128.
    	int scrollableCurrentWidth = fixedCellWidth > 0 ? 
    											fixedCellWidth : 
    												(preferredWidth = getPreferredSize().width) > 0 ?
    													preferredWidth :
    													scrollableWidth;
        if (width >= scrollableCurrentWidth) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Return true if the passed height is not smaller than the
     * preferred height of the list.
     *
     * @return true if the list fits in the height
     */
    public boolean getScrollableFitsHeight(int height) {
		
    	if (height >= getPreferredSize().height) {
        	
        	return true;
        	
        } else {
        	
        	return false;
        }
    }

    protected String paramString() {


        // sBackground holds the foreground color text and sForeground the background color text.
        // The labels below pair each value with its correct name.
        String sBackground = (selectionForeground != null ? selectionForeground.
                            toString() : "");
        String sForeground = (selectionBackground != null ? selectionBackground.
                            toString() : "");

        return super.paramString() + ",fixedCellHeight=" + getFixedCellHeight()
               + ",fixedCellWidth=" + getFixedCellWidth()
				+ ",selectionBackground=" + sForeground
               + ",selectionForeground=" + sBackground            
               + ",visibleRowCount=" + visibleRowCount;
    }

    /**
     * Sets the background image
     * 
     * @param	img			The background image.
     * @see #getBackgroundImage
     * 
     */
    public void setBackgroundImage(Image img) {

        super.setBackgroundImage(img);
        
        // With a background image, the renderer is made transparent so the image shows through the
        // cells. Without an image, the renderer is made opaque.
        Component renderer = (Component)getCellRenderer();
        if (renderer instanceof PComponent) {

            ((PComponent)renderer).setOpaque(img == null);
        }

        // The list itself always paints its background, whatever image is set.
        setOpaque(true);

        repaint();
    }


    //////////////////////////////////////
    // --- SelectionListener methods --- //
    //////////////////////////////////////

    /**
     * Notifies the list selection listeners of a selection change.
     *
     * @param start The first changed index
     * @param end The last changed index
     * @param isAdjusting true if intermediary update.
     */
    protected void fireSelectionValueChanged(int start, int end, 
											 boolean isAdjusting) {
		
		Object[] listeners = listenerList.getListenerList();
		ListSelectionEvent e = new ListSelectionEvent(this, start, end, isAdjusting);
	
		// The listener list holds class and listener pairs, so it steps by two. Listeners are
		// notified from the most recently added to the first.
		for (int i = listeners.length - 2; i >= 0; i-=2) {
			if (listeners[i] == ((listSelectionListenerClass != null)?listSelectionListenerClass:(listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")))) {
				((ListSelectionListener)listeners[i+1]).valueChanged(e);
		}
	}

    }

    public void valueChanged(ListSelectionEvent lse) {
        fireSelectionValueChanged(lse.getFirstIndex(), lse.getLastIndex(),
                                  lse.getValueIsAdjusting());
    }

    private void writeObject (ObjectOutputStream s) throws IOException 
    {
    	s.defaultWriteObject();

		// After default serialization, the UI is installed again on this list, but only when
		// getUIKey still returns this class's key.
		if (ui != null) {

			if (getUIKey().equals(uiKey)) {
				ui.installUI(this);
			}	
		}
    }

    /**
     * Cancels the editing.
     */
    public void cancelEditing() {
        
		ListUI ui = (ListUI)getUI();
		if (ui != null) {
			ui.cancelEditing();
		}			
    }

    /**
     * Starts edit the lead selected cell.
     */
    public void editCell() {
        
		// Editing starts at the lead row, which may be -1 when there is no lead.
		editCell(getLeadSelectionIndex());		
    }

    /**
     * Starts the editing for the specified row index.
     * 
     * @param index the row index to be edited
     *
     * @see ListUI#editCell
     */
    public void editCell(int index) {
       
		ListUI ui = (ListUI)getUI();
		
		if (ui != null) {
			ui.editCell(index);
		}			
    }

    /**
     * Stops editing.
     */
    public void stopEditing() {

		ListUI ui = (ListUI)getUI();
		if (ui != null) {
			ui.stopEditing();
		}		
    }

    /**
     * Returns true if the editor is currently editing.
     *
     * @return true if editing, false otherwise or if there is no UI
     * 
     * @see ListUI#isEditing() 	
     */
    public boolean isEditing() {

        ListUI ui = (ListUI)getUI();
		if (ui != null) {
			return ui.isEditing();
		}
		
		return false;
    }

    /**
     * Returns true if the cell at the index is editable; that is
     * whether the list is editable.
     *
     * @return true or false depending on whether the index row 
     * is editable or not.
     */
    public boolean isCellEditable(int index) {
        // The index is not used: every row is editable exactly when the list is.
        return isEditable();
    }

    /**
     * Gets the CellEditor for this component.
     *
     * @return the currently used cell editor.
     * @see #setCellEditor
     */
    public CellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * Sets new CellEditor for this component.
     *
     * @param cellEditor the new cell editor
     * @see #getCellEditor
     */
    public void setCellEditor(CellEditor cellEditor) {

        // A non-null editor identical to the current one is skipped. Setting null when the editor
        // is already null still fires an event.
        if ((this.cellEditor == cellEditor) && (this.cellEditor != null)) {
            return;
            }

        CellEditor oldValue = this.cellEditor;
        this.cellEditor = cellEditor;
        firePropertyChange(CELL_EDITOR_CHANGED, oldValue, cellEditor);
    }
    
    /**
     * Returns whether the list cells are editable.
     */
    public boolean isEditable() {	
        
		return editable; 
	}

    /**
     * Sets whether the list cells are editable.
     */
    public void setEditable(boolean isEditable) {

        if (editable == isEditable) {
        	return;
        }

        editable = isEditable;
        // The old value is always the opposite of the new one, because equal values returned
        // above.
        firePropertyChange(EDITABLE_CHANGED, !isEditable, isEditable);
    }

    public int getRowCount() {
        return dataModel.size();
    }

    /**
     * Returns the editing row index.
     *
     * @return editing row index or -1 if there is no UI
     */
    public int getEditingRow() {

		ListUI ui = (ListUI)getUI();
		if (ui != null) {
			return ui.getEditingRow();
		}
		
		return -1;
    }

    /**
     * Returns the tooltip text at a given location.
     *
     * @param   event  the mouse event, which occurred at this location
     * @return  the string for the tool tip, or null if there is no UI
     */
    public String getToolTipText(MouseEvent event) {

        ListUI ui = (ListUI)getUI();
		
		if (ui != null) {
			return ui.getToolTipText(event);
		}
		
		return null;
		
    }


    /**
     * Returns the tooltip component at a given point.
     *
     * @param   event  the mouse event, which occurred at this point
     * @return  the PComponent for the tool tip,
     *          or null if there is none.
     */
    public PComponent getToolTipComponent(MouseEvent event) {
		ListUI ui = (ListUI)getUI();
		
		if (ui != null) {
			return ui.getToolTipComponent(event);
		}
		return null;
    }

    public Point getToolTipLocation(MouseEvent event) {
		ListUI ui = (ListUI)getUI();
				
		if (ui != null) {
			return ui.getToolTipLocation(event);
		}
		
		return null;
    }

    public void editingStopped(ChangeEvent event) {

		ListUI ui = (ListUI)getUI();
				
		if (ui == null) {
			return;
		}		
		
		ui.editingHasStopped(event);
    }

    public void editingCanceled(ChangeEvent event) {

		ListUI ui = (ListUI)getUI();
				
		if (ui == null) {
			return;
		}		
		
		ui.editingHasCanceled(event);
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public boolean isEmptyFocusPainted() {
        return emptyFocusPainted;
    }

    public void setEmptyFocusPainted(boolean value) {

        if (emptyFocusPainted == value) {
            return;
        }

        emptyFocusPainted = value;
        firePropertyChange(EMPTY_FOCUS_PAINTED, !emptyFocusPainted, 
                           emptyFocusPainted);

        // A repaint is needed only when the change is visible, that is when the list has focus and
        // no items.
        if (this.hasFocus() && (getModel().size() == 0)) {
            repaint();
        }
    }

    protected boolean emptyFocusPainted = true;


    /**
     * Scrolls the specified row to be visible. The row is clamped to
     * the model range; nothing happens for an empty model.
     *
     * @param row   The row to display.
     */
    public void scrollRowToVisible(int row) {
	    
        synchronized (getTreeLock()) {
			
			int numRows = dataModel.size();

			// An empty model has no cell to scroll to.
			if (numRows < 1) {
				return;
			}

			// For example, with four rows, row 9 becomes 3 and row -2 becomes 0.
			if (row < 0) {
				row = 0;
			}
	
			if (row >= numRows) {
				row = numRows - 1;
			}

			Rectangle r = getCellBounds(row, row);
			scrollRectToVisible(r);		
        }
    }

    /**
     * Returns the preferred scrollable viewport size, which may be null.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return preferredScrollableViewportSize;
    }

    public void setPreferredScrollableViewportSize(Dimension size) {
        
    	Dimension oldValue = preferredScrollableViewportSize;
        // Null is allowed and makes getScrollableSize compute a size from the fixed cell width and
        // height.
        preferredScrollableViewportSize = size;
        
        firePropertyChange(PREFERRED_SCROLLABLE_VIEWPORT_SIZE, oldValue, size);
    }

    /**
     * The preferred scrollable viewport size used by the <code>Scrollable</code> interface.
     */
    protected Dimension preferredScrollableViewportSize;
    
    /**
     * 
     * overridden to set preferredScrollableViewportSize.
     * @see com.zalnoren.pgui.PComponent#setPreferredSize(Dimension)
     */
    public void setPreferredSize(Dimension preferredSize) {
    
    	super.setPreferredSize(preferredSize);
    	
    	// The preferred size also becomes the viewport size, so getScrollableSize returns it from
    	// then on.
    	setPreferredScrollableViewportSize(preferredSize);
    }
}

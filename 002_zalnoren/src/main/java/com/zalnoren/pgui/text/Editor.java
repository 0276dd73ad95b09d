/*
 * Implements a text-editing component that works in single-line or multi-line mode, with optional
 * word wrap. All lines, the current line, the cursor, the selection and the undo history live in
 * the Text object. The current line is also mirrored in workingLine, and any method that changes
 * the current line must reload that buffer from Text. Key events go through a Keymap to actions,
 * and mouse clicks become a line and offset. Every edit goes through insert, delete or
 * deleteSelectedText, which update Text and fire undo, cursor and text events. cursorVisibleCheck
 * then scrolls, either through the parent PViewport or through the editor's own xOffset and
 * yOffset. A static initializer builds the shared default keymap, and one static EditorPopupMenu
 * serves every editor.
 */
package com.zalnoren.pgui.text;

import com.zalnoren.pgui.Action;
import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.Keymap;
import com.zalnoren.pgui.KeymapImpl;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.Scrollable;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.CursorEvent;
import com.zalnoren.pgui.event.CursorListener;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.event.TextSelectionEvent;
import com.zalnoren.pgui.event.TextSelectionListener;
import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.event.UndoListener;
import com.zalnoren.pgui.undo.MultipleUndo;
import com.zalnoren.pgui.undo.UndoStep;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements Scrollable so a PViewport can ask it for sizes and scroll steps, and ClipboardOwner
 * so cut and copy can register it as owner when they place a StringSelection on the system
 * clipboard.
 */
public class Editor extends PComponent implements Scrollable, java.awt.datatransfer.ClipboardOwner
{
	/**
	 * Property names used as keys in the firePropertyChange calls made by the setters below, so
	 * property listeners can tell which attribute changed.
	 */
	public static final String CHANGE_EDITABLE ="editable";
	public static final String CHANGE_ENABLE ="enabled";
  	public static final String CURSOR_COLOR = "cursorColor";
  	public static final String CURSOR_OFFSET = "cursorOffset";
  	public static final String KEYMAP = "keymap";
	public static final String SELECTION ="selection";
	public static final String SELECTION_FOREGROUND ="selectionForeground";
	public static final String TAB_WIDTH = "tabWidth";
	public static final String COLUMNS = "columns";
	public static final String CURSOR_LINE = "cursorLine";
  	public static final String ROWS = "rows";
 	public static final String WORDWRAP = "wordwrap";
 	public static final String EDITABLE_FOREGROUND ="editableForeground";
 	public static final String DISABLED_FOREGROUND ="disabledForeground";
	public static final String NON_EDITABLE_FOREGROUND ="nonEditableForeground";
 	public static final String EDITABLE_BACKGROUND ="editableBackground";
	public static final String NON_EDITABLE_BACKGROUND ="nonEditableBackground";
 	public static final String DISABLED_BACKGROUND ="disabledBackground";


	/**
	 * Platform line separator: getText() and getSelectedText join lines with it, and its length is
	 * counted per line break when cursor events and deleteSelectedText measure character
	 * distances.
	 */
	public static final String lineSeparator =  
		System.getProperty("line.separator");
		
	/**
	 * Action keys compared in PopupAction.actionPerformed to pick the editor operation a popup
	 * menu item runs.
	 */
	public static final String COPY = "copy";
	public static final String PASTE = "paste";
	public static final String CUT = "cut";
	public static final String DELETE = "delete";
	public static final String SELECT_ALL = "select_all";

	/**
	 * Holds every line, the current line number, the cursor offset, the selection bounds and the
	 * undo history; most edits run while holding text.getTextLock().
	 */
	protected Text  text;

	/**
	 * Set in addNotify when the direct parent is a PViewport. It decides whether scrolling goes
	 * through scrollRectToVisible or through this editor's own xOffset and yOffset.
	 */
	protected boolean inViewport;
	private PViewport parentViewport;

	protected boolean wordwrap;

	/**
	 * Fixed in the constructor; isSingleLine, setRows, setWordwrap and the insert paths all branch
	 * on it.
	 */
	protected boolean isMultiLine;

	/**
	 * Row and column counts feed the preferred and scrollable sizes, as rows times the font height
	 * and columns times the width of 'W'.
	 */
	protected int rows;

	protected int columns;

	/**
	 * Assigned only in setFont, yet read by size, scroll, repaint and cursor methods, so a font
	 * must be set before the editor is laid out or edited.
	 */
	protected FontMetrics fontMetrics;

	protected boolean isEditable;

	protected boolean isEnabled;

	/**
	 * Read only in processFocusEvent; when true the focus handler skips its repaint.
	 */
	protected boolean selectAllOnFocus;

	/**
	 * True while at least one CursorListener is registered, which lets fireCursorMove skip the
	 * character counting when nobody listens.
	 */
	private boolean thereIsCursorListenr = false;

	/**
	 * Set by every fireTextEvent and cleared only through setTextChanged, so callers can poll
	 * whether the text was touched since they last reset it.
	 */
	protected boolean textChanged;

	/**
	 * Pixel scroll offsets used only when the editor is not inside a viewport; painting and
	 * mouseAction shift coordinates by them.
	 */
	protected int xOffset;

	protected int yOffset;

	Color selection;

	Color cursorColor;

	Color selectionForeground;

	TextListener textListener;

	protected Color disabledForeground;

	protected Color nonEditableForeground;

	protected Color editableBackground;

	protected Color nonEditableBackground;

	protected Color disabledBackground;

	protected Color editableForeground;

	protected boolean enableSelection;

	protected boolean popupMenuEnabled;

	/**
	 * One menu instance shared by all editors, created lazily by the first editor that shows it;
	 * its listener records which editor invoked it on each show.
	 */
	protected static EditorPopupMenu popup = null;

	/**
	 * Key in keymapTable of the shared default map; each constructor copies this map, and
	 * readObject reinstalls it.
	 */
	public static String DEFAULT_KEYMAP = "default";


	/**
	 * Editable copy of the current line. Character edits are made here first and then written back
	 * with text.setCurrentLineString.
	 */
	protected CharBuffer workingLine;

	/**
	 * Tab width counted in space characters; tabWidth() turns it into pixels.
	 */
	protected int tabWidthStore;

	/**
	 * Line the cursor was on before its last move, recorded by fireCursorMove and insert(char).
	 * cursorVisibleCheck repaints the band between this line and the current one.
	 */
	private int oldCurrentLine;


	/**
	 * Reusable rectangle handed out by getRect, so the value it returns is overwritten by the next
	 * getRect call.
	 */
	private Rectangle rect = PGUIUtilities.getRectangle(0,0,0,0);

	/**
	 * Set when cursorVisibleCheck runs before the component has a peer or a width; reshape retries
	 * the check once the size is known.
	 */
	private boolean tryToscroll = false;

	/**
	 * Reused by getScrollableSize. getPreferredSize replaces it with a new Dimension on each call.
	 */
	private Dimension dim;

	/**
	 * Scratch buffer shared by getSelectedText and insert(String, int, int); its contents are
	 * valid only until the next call to either.
	 */
	private CharBuffer buf = new CharBuffer();

	/**
	 * Static registry of named keymaps, filled by the static initializer and by addKeymap.
	 */
	private static Hashtable keymapTable = null;
	/**
	 * Transient, so it is not serialized; readObject sets it back to the shared default map.
	 */
	private transient Keymap keymap;

	/**
	 * When false, estimateUndo reports false and no undo steps are produced.
	 */
	protected boolean isUndoEnable;

	/**
	 * When true, deleteSelectedText records the selection bounds together with the removed text,
	 * so undo can restore the selection as well.
	 */
	protected boolean storeSelection;

	/**
	 * True only while processComponentKeyEvent or a popup action runs, so programmatic edits made
	 * outside those paths produce no undo steps.
	 */
	private boolean doUndo;

	/**
	 * Maintained by PopupListener when a menu shows, hides or is cancelled; read by
	 * isPopupVisible.
	 */
	private boolean popupVisibleFlag = false;

	protected PPopupMenu customPopup;

	private boolean isCustomPopup = false;

	private PopupListener menuListener;

	/**
	 * True after setPreferredSize with a non-null size; getScrollableSize and getPreferredSize
	 * then return the stored size (the latter only outside a viewport).
	 */
	private boolean forceSize;
	/**
	 * In overwrite mode insert(char) replaces the character under the cursor, Enter moves down
	 * instead of splitting, and the caret widens.
	 */
	protected boolean overwrite;

	/**
	 * Caret width in pixels: 2 normally, or the width of 'W' in overwrite mode. It is added to the
	 * preferred width and used as the width of the scroll target.
	 */
	protected int carretWidth;

	/**
	 * Listener-type Class objects resolved lazily through classForName and used as keys in
	 * listenerList.
	 */
	static Class textSelectionListenerClass;
	static Class cursorListenerClass;
	static Class undoListenerClass;


	public Editor (boolean isMultiLine, boolean wordwrap, int rows, int columns)
	{
		// Text is created and registered as an undo listener first, so every undo step fired by
		// later edits reaches Text's history.
		super ();
		text = new Text (this);
		addUndoListener (text);
		this.isMultiLine = isMultiLine;
		// Non-positive sizes fall back to defaults: 40 columns, and 7 rows for multi-line or 1 for
		// single-line.
		this.columns = (columns <= 0) ? 40 : columns;
		this.rows = rows;
		if (rows <=0)
			this.rows = isMultiLine ? 7 : 1;
		this.wordwrap = wordwrap;
		isEditable = true;
		// Enables key, mouse and focus event delivery so the process methods receive them even
		// when no listeners are registered.
		enableEvents (AWTEvent.KEY_EVENT_MASK |
							AWTEvent.MOUSE_EVENT_MASK |
							AWTEvent.FOCUS_EVENT_MASK);
		// enableSelection starts false, so this call takes the change branch and installs the text
		// pointer cursor.
		setSelectionEnabled (true);
		setPopupMenuEnabled (true);
		// Requires the DEFAULT_KEYMAP entry placed in keymapTable by the static initializer.
		setDefaultKeymap();
		workingLine = new CharBuffer ("");
		tabWidthStore = 10;
	
		inViewport = false;
		
		xOffset = 0; 
		yOffset = 0;
		setCursor (Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR));
		isEnabled = true;
		textChanged = false;
		isUndoEnable = true;
		storeSelection = true;
		overwrite = false;
	}

	protected void setDefaultKeymap() {
		// give this editor its own copy of the shared default key map
		Keymap defaultKeymap = (Keymap)keymapTable.get(DEFAULT_KEYMAP);
		// A null parent means lookups in the copy never fall through to the shared map, so
		// rebinding keys on one editor leaves the others unchanged.
		Keymap keymap = new KeymapImpl(defaultKeymap.getName(), null);
		keymap.setDefaultAction(defaultKeymap.getDefaultAction());
		// The two vectors are parallel: the action at index i is the one bound to the stroke at
		// index i.
		Vector actions = defaultKeymap.getActions();
		Vector strokes = defaultKeymap.getKeyStrokes();
		for(int i = 0; i < actions.size(); i++) {
			KeyStroke ks = (KeyStroke)strokes.elementAt(i);
			Action act = (Action)actions.elementAt(i);
			keymap.addKeyStroke(ks, act);
		}
		setKeymap(keymap);
	}
	
	/**
	@see Scrollable#getScrollableSize
	*/
	public Dimension getScrollableSize()
	{
		// With a forced preferred size, that stored size is returned as is.
		if (forceSize)
			return super.getPreferredSize ();

	
		if (dim == null)
			dim = new Dimension ();
		
		Insets insets = getInsets();
		int hPadding = insets.left + insets.right;
		int vPadding = insets.top + insets.bottom;
		// Example: 40 columns, 'W' 8 px wide and insets of 2 on each side give 1 + 4 + 320 = 325
		// px; 7 rows of 15 px give 1 + 4 + 105 = 110 px.
		dim.width = 1 + hPadding + columns * text.charWidth ('W', fontMetrics);
		dim.height = 1 + vPadding + rows * fontMetrics.getHeight();
		return dim;
	}

	/**
	@see Scrollable#getScrollableBlockIncrement
	*/

	public int getScrollableBlockIncrement (Rectangle visibleRect, int
										orientation, int direction)
	{
		// Orientation 1 is vertical and 0 is horizontal; any other value throws.
		switch (orientation)
		{
			case 1: // vertical

				// A vertical page is the visible height minus one line, so one line stays in view
				// across the jump. Example: 150 px visible and 15 px lines give 135. If the view
				// is no taller than a line, the full height is used.
				int heightForText = visibleRect.height - fontMetrics.getHeight();

				if (heightForText > 0)
					return heightForText;
				else
					return visibleRect.height;

			case 0: // horizontal

				// A horizontal block step is a third of the visible width.
				return visibleRect.width/3;

			default:

				throw new IllegalArgumentException ("Invalid orientation: " +
														orientation);
		}
	}

	/**
	@see Scrollable#getScrollableFitsWidth
	*/
	public boolean getScrollableFitsWidth (int width)
	{
		// A wrapped editor always takes the viewport width, because its lines are split to fit it.
		if (wordwrap)
			return true;

		// Inside a viewport the editor fits only when the offered width covers its preferred
		// width; outside a viewport it reports false.
		if (inViewport)
		{
			if (width < getPreferredSize ().width)
				return false;
			else
				return true;
		}
		else
			return false;
	}

	/**
	@see Scrollable#getScrollableFitsHeight
	*/
	public boolean getScrollableFitsHeight (int height)
	{
		// Same rule as the width check: inside a viewport it fits when the offered height reaches
		// the preferred height.
		if (inViewport)
		{
			if (height < getPreferredSize ().height)
				return false;
			else
				return true;
		}
		else
			return false;
	}

	/**
	@see Scrollable#getScrollableUnitIncrement
	*/
	public int getScrollableUnitIncrement (Rectangle visibleRect, int
													 orientation, int direction)
	{
		switch (orientation)
		{
			case 1: // vertical

				// Unit scroll steps are one line vertically and one 'W' width horizontally.
				return fontMetrics.getHeight();

			case 0: // horizontal

				return text.charWidth ('W', fontMetrics);

			default:

				throw new IllegalArgumentException ("Invalid orientation: " +
														orientation);
		}
	}

	/**
	@see ClipboardOwner#lostOwnership
	*/
	public void lostOwnership (Clipboard clip, Transferable trans)
	{

	}

	public boolean isInViewport()
	{
		return inViewport;
	}

	/**
	 * Viewport membership is decided when the component is attached, so moving it to another
	 * parent updates inViewport and parentViewport.
	 */
	public void addNotify ()
	{
		super.addNotify ();
			
		Container parent = getParent();
		inViewport = (parent != null) && (parent instanceof PViewport);

		if (inViewport)
			parentViewport = (PViewport)parent;
		else
			parentViewport = null;
			
		// If Text has flagged a pending wrap estimate, the split is computed now that the editor
		// has a parent.
		if (text.wordwrapEstimation) {
			text.estimateWordwrapSplit ();
		}	
	}


	public void setWordwrap(boolean wordwrap)
	{
		// Ignored for single-line editors. Enabling wrap recomputes the row splits under the text
		// lock; disabling only revalidates so the layout returns to unwrapped sizes.
		if(isSingleLine())
			return;
		boolean oldValue = this.wordwrap;
		this.wordwrap = wordwrap;
		firePropertyChange (WORDWRAP, oldValue, wordwrap);

		if(wordwrap) {
			synchronized (text.getTextLock()) {
				text.estimateWordwrapSplit ();
			}
		}
		else
		{
			revalidate();
		}	
	}
	
	public boolean isWordwrap()
	{
		return wordwrap;
	}
	
	public final boolean isSingleLine()
	{
		if(isMultiLine) return false;
		return true;
	}

	public int getRows()
	{
		return rows;
	}

	public void setRows(int rows)
	{
		// A single-line editor is forced to 1 row and fires no property change; otherwise
		// non-positive values become 7.
		if (isSingleLine()) {
			this.rows = 1;
		} else {
			int oldValue = this.rows;
			if(rows <= 0) rows = 7;
			this.rows = rows;
			firePropertyChange(ROWS, oldValue, rows);
		}
	}


	public int getColumns()
	{
		return columns;
	}

	public void setColumns(int columns)
	{
		int oldValue = this.columns;
		// Non-positive column counts are replaced by 40 before the change is fired.
		if (columns <= 0)
			columns = 40;
		this.columns = columns;
		firePropertyChange(COLUMNS, oldValue, columns);
	}

	//Event Listeners

	//TextSelectionListener
	
	/**
	 * Add the specified TextSelectionListener to receive notifications
	 * on events originating from this Editor.
	 * @param listener TextSelectionListener
	 */
	public void addTextSelectionListener (TextSelectionListener listener) 
	{
		// The Class object is cached in a static field on first use; listenerList stores (class,
		// listener) pairs under it.
		listenerList.add (textSelectionListenerClass != null ? textSelectionListenerClass :
											    (textSelectionListenerClass = 
								   						classForName ("com.zalnoren.pgui.event.TextSelectionListener")),
						  listener); 
	}

	/**  
	 * Remove the specified TextSelectionListener.
	 * @param listener TextSelectionListener
	 */	 
	public void removeTextSelectionListener (TextSelectionListener listener)
	{
		listenerList.remove (textSelectionListenerClass != null ? textSelectionListenerClass :
												     			(textSelectionListenerClass = 
				   										  classForName ("com.zalnoren.pgui.event.TextSelectionListener")),
							 listener);
	}
	
	/**  
	 * Fire a TextSelectionEvent on a particular event.
	 */	 
	protected void fireTextSelectionChangedEvent()
	{
		// The listener array alternates class and listener, so the loop steps by 2 and builds a
		// fresh event for each TextSelectionListener, from the start of the list to the end.
		Object[] listeners = listenerList.getListenerList();  
        for (int i = 0; i <= listeners.length - 1; i += 2) 
        {  
        	if (listeners[i] == (textSelectionListenerClass != null 
        									? textSelectionListenerClass : 
								  			(textSelectionListenerClass = 
						classForName ("com.zalnoren.pgui.event.TextSelectionListener"))))
            {  
            	TextSelectionEvent event = new TextSelectionEvent (this,
    				                                    isSelecting (),
										                getSelectionStart (),
										                getSelectionCharStartOffset (),
										                getSelectionEnd (),
										                getSelectionCharEndOffset ());
                ((TextSelectionListener)listeners[i + 1]).selectionChanged (event);  
            }  
        }
	}	
	
	
	
	public boolean getTextChanged()
	{
		return textChanged;
	}

	public void setTextChanged(boolean textChanged)
	{
		this.textChanged = textChanged;
	}


	protected void scrollLine(boolean forward)
	{
		// forward == true scrolls toward the top of the text, because the offset shrinks by one
		// line height.
		int lineHeight = fontMetrics.getHeight();

		if (isInViewport())
		{
			// Inside a viewport, the current view rectangle is shifted one line and handed to
			// scrollRectToVisible; the own offsets are left alone.
			Point pt = parentViewport.getViewPosition();

			Dimension size = parentViewport.getSize();
			Rectangle rect = getRect(pt.x, pt.y, size.width, size.height);

			rect.y += (forward)?(-lineHeight):lineHeight;

			scrollRectToVisible(rect);

			return;
		}

		int oldYOffset = yOffset;

		yOffset += (forward)?(-lineHeight):lineHeight;


		if (yOffset < 0)
			yOffset = 0;

		// Content height counts wrapped rows when word wrap is on. Example: 20 lines of 15 px =
		// 300 px with a height of 100 px; scrolling down from yOffset 195 gives 210, which is
		// clamped back to 200.
		int visibleHeight = (isWordwrap()) ? text.getWordwrapNumberOfLines ()*lineHeight : 
											 text.getNumberOfLines () * lineHeight;
		int height = getHeight();


		if (yOffset + height > visibleHeight)
			yOffset = Math.max(0, visibleHeight - height);

		// Repaints only when the offset actually changed, so scrolling at either end causes no
		// repaint.
		if (oldYOffset != yOffset)
			repaint();
	}
	
	/**
	 * Get the background color property of this Editor.
	 * @return Color
	 */
	public Color getEditableBackground()
	{
		return editableBackground;
	}

	/**
	 * Set the background color property of this Editor.
	 * @param color Color
	 */
	public void setEditableBackground (Color color)
	{
		// Each color setter fires its property change and repaints only while that color is the
		// one in use: editable colors when editable and enabled, non-editable colors when
		// read-only and enabled, and disabled colors when disabled.
		Color oldBackground = editableBackground;
		editableBackground = color;
	  	synchronized (text.getTextLock()) 
	  	{
			firePropertyChange (EDITABLE_BACKGROUND, oldBackground, color);

			if (isEditable() && isEnabled()) 
			{
				repaint();
			}
		}
	}
	/**
	 * Get the background color property of this Editor in non
	 * editable mode.
	 * @return Color
	 */
	public Color getNonEditableBackground()
	{
		return nonEditableBackground;
	}
	
	/**
	 * Set the background color property of Editor in non editable mode.
	 * @param color Color
	 */
	public void setNonEditableBackground (Color color)
	{
		Color oldBackground = nonEditableBackground;
  		nonEditableBackground = color;
	  	synchronized (text.getTextLock()) 
	  	{
			firePropertyChange (NON_EDITABLE_BACKGROUND, oldBackground, color);

			if (!isEditable() && isEnabled()) 
			{
				repaint();
			}
		}			
	}
	/**
	 * Get the background color of disabled Editor.
	 * @return Color
	 */
	public Color getDisabledBackground()
	{
		return disabledBackground;
	}
	
	/**
	 * Set the background color property of  Editor that is disabled.
	 * @param color Color
	 */	
	public void setDisabledBackground (Color color)
	{
		Color oldDisabledBackground = disabledBackground;
		disabledBackground = color;
	  	synchronized (text.getTextLock()) 
	  	{
			firePropertyChange (DISABLED_BACKGROUND, oldDisabledBackground, color);
			if (!isEnabled()) 
			{
				repaint();
			}
		}
	}
	
	public Color getEditableForeground()
	{
		return editableForeground;
	}

	public void setEditableForeground (Color color)
	{
		Color oldRef = editableForeground;
		editableForeground = color;
	  	synchronized (text.getTextLock())
	  	{
	  		firePropertyChange (EDITABLE_FOREGROUND, oldRef, color);
	  		if (isEditable() && isEnabled())
	  		{
	  			repaint ();
	  		}
	  	}
	}
	
	public  Color getNonEditableForeground()
	{
		return nonEditableForeground;
	}
	
	public  void setNonEditableForeground (Color color )
	{
		Color oldRef = nonEditableForeground;
		nonEditableForeground = color;
	  	synchronized (text.getTextLock())
	  	{
	  		firePropertyChange (NON_EDITABLE_FOREGROUND, oldRef, color);
	  		if(!isEditable() && isEnabled())
	  			repaint();
	  	}		
	}
	
	
	/**
	 * Get the foreground color
	 * @return Color
	 */
	public Color getDisabledForeground()
	{
		return disabledForeground;
	}
	
	/**
	 * Set the color that will be used to draw inactive(disabled) text.
	 * @param color Color
	 */
	public void setDisabledForeground (Color color)
	{
		Color oldRef = disabledForeground;
		disabledForeground = color;
	  	synchronized (text.getTextLock()) 
	  	{
			firePropertyChange (DISABLED_FOREGROUND, oldRef, color);
			if (!isEnabled())
			{
				repaint ();
			}
		}
	}

	/**
	 * Sets if the text that will be selectable.
	 * @param enableSelection boolean
	 */
	public void setSelectionEnabled (boolean enableSelection)
	{
		// Acts only on a change. Turning selection off drops any current selection, and the text
		// pointer is shown only when the editor is both enabled and selectable.
		if (enableSelection != this.enableSelection)
		{
			if (!enableSelection)
				deselect ();
			setCursor (isEnabled() && enableSelection ?
							Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR) :
										Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

			this.enableSelection = enableSelection;
		}
	}

	public boolean getSelectionEnabled()
	{
		return enableSelection;
	}

	/**
	 * Set the popupMenu Enabled property of this Editor.
	 * @param popupMenuEnabled boolean
	 */
	public void setPopupMenuEnabled (boolean popupMenuEnabled)
	{
		this.popupMenuEnabled = popupMenuEnabled;
	}
	
	/**
	 * Get true if the popupMenu Enabled property of this Editor is
	 * selected, false otherwise.
	 * @return boolean
	 */
	public boolean getPopupMenuEnabled()
	{
		return popupMenuEnabled;
	}
	
	protected void setPopupMenu()
	{
		// Creates the shared static menu on first use; later calls leave it alone, even when
		// another editor makes the call.
		if (popup == null)
			popup = new EditorPopupMenu (this);
	}

	private void setPopupVisibleFlag(boolean flag)
	{
		popupVisibleFlag = flag;
	}
	
	/**
	 * Returns true if popup menu is visible, false otherwise.
	 */	 
	public boolean isPopupVisible()
	{
		return popupVisibleFlag;
	}
		
	/**
	 * Get the custom popup menu.
	 * @return PPopupMenu
	 */	
	public PPopupMenu getCustomPopupMenu()
	{
		return customPopup;
	}
	
	/**
	 * Set the custom popup menu.
	 */	

	public void setCustomPopupMenu (PPopupMenu popup)
	{
		// A null menu is ignored. The PopupListener is created once and reused, so visibility
		// tracking works for every custom menu set later.
		if (popup != null)
		{
			customPopup = popup;
			if (menuListener == null)
				menuListener = new PopupListener ();
			customPopup.addPopupMenuListener (menuListener);
			isCustomPopup = true;
		}
	}
	
	/**
	 * Removes the custom PPopupMenu.
	 */
	public void removeCustomPopupMenu()
	{
		// Hides a visible custom menu and detaches the listener before dropping it, so it no
		// longer updates this editor's popup flag.
		isCustomPopup = false;
		if (customPopup != null)
		{
			if (customPopup.isMenuVisible())
				customPopup.setMenuVisible (false);
			customPopup.removePopupMenuListener (menuListener);
			customPopup = null;			
		}
	}
	
	/**
	* Show the popup menu
	* @param x the x coordinate for the popup menu to appear at
	* @param y the y coordinate for the popup menu to appear at
	*/
	protected void showPopup (int x, int y)
	{
		// A popup appears only if the editor is enabled, popups are enabled and the point lies
		// inside the visible area. Focus is requested first, and a custom menu takes precedence
		// over the shared one.
		if (isEnabled() && getPopupMenuEnabled() && getVisibleRect().contains(x, y))
		{
			this.requestFocus ();
			if (isCustomPopup) 
			{
				customPopup.show (this, x, y);
				return;
			}

			if (popup == null)
				setPopupMenu ();

			popup.show (this, x, y);
		}
	}
	/**
	 * Set the position
	 * @param Line
	 * @param CharOffset
	 */
	public void setSelectionStart (int Line, int CharOffset)
	{
		// Ignored while the editor is disabled; setSelectionEnd follows the same rule.
		if(!isEnabled()) return;
		text.setSelectionStart(Line, CharOffset);
	}
	
	/**
	 * Set the position
	 * @param Line
	 * @param CharOffset
	 */
	public void setSelectionEnd (int Line, int CharOffset)
	{
		if(!isEnabled()) return;
		text.setSelectionEnd(Line, CharOffset);
	}
	
	/**
	 * Set the postion for selection start and selection end;
	 *
	 */
	public void select(int startLine, int startCharOffset, int endLine, int endCharOffset)
	{
		synchronized (text.getTextLock())
		{
			// Out-of-range lines or offsets leave the selection unchanged. Valid bounds set both
			// the character offsets and the pixel offsets, but fire no selection event and do not
			// repaint.
			int numberOfLines = text.getNumberOfLines ();
			String stringAtStart = text.getLineString (startLine);
			String stringAtEnd = text.getLineString (endLine);
			
			if (startLine < 0 || startLine > numberOfLines -1 || 
				endLine < 0 || endLine > numberOfLines -1)
				return;
			
			if (stringAtStart.length() < startCharOffset || startCharOffset < 0 
					|| stringAtEnd.length() < endCharOffset || endCharOffset < 0)
				return;
		
			text.setSelecting(true);
			
			text.setSelectionStart(startLine);
			text.setSelectionCharStartOffset(startCharOffset);
			// The pixel offset is the tab-expanded width of the first startCharOffset characters
			// of the start line.
			text.setSelectionStartOffset(text.getTabbedTextWidth (stringAtStart.toCharArray(), startCharOffset));
			
			text.setSelectionEnd(endLine);
			text.setSelectionCharEndOffset(endCharOffset);
			text.setSelectionEndOffset(text.getTabbedTextWidth (stringAtEnd.toCharArray(), endCharOffset));
		}
	}	
	
	public void selectAll()
	{
		// Does nothing when selection is disabled or the editor is disabled; afterwards the cursor
		// is moved to the selection end without changing the selection.
		if(!getSelectionEnabled() || !isEnabled()) return;
		

		synchronized (text.getTextLock()) {
			text.selectAll();
		}
		setNewCursorPosition(text.getSelectionEnd(), text.getSelectionCharEndOffset(), true, false);
		repaint();
	}

	/**
	 * Selects all the text between selectionStart and
	 * cursor at the current line.
	 */	 
	protected void select()
	{

		// Delegates to Text under the lock; cursor-move methods call it before and after a move so
		// the selection follows the cursor.
		if (!getSelectionEnabled()) return;

		synchronized (text.getTextLock())
		{
			text.select ();
		}
	}
	/**
	 * Deselects the text if it is selected.
	 */	 	
	public void deselect()
	{
		if(isSingleLine() || isWordwrap()) {
			text.deselect();
			repaint();
		} else {
			int selectionStart = text.getSelectionStart();
			int selectionEnd = text.getSelectionEnd();

			int min = Math.min(selectionStart, selectionEnd);
			int max = Math.max(selectionStart, selectionEnd);

			text.deselect();
			Rectangle r = getVisibleRect();
			int lineHeight = fontMetrics.getHeight();
			repaint(r.x, min*lineHeight, r.width, (max - min + 1)*lineHeight);
		}
	}

	/**
	 * Get the position
	 * @return selectionEnd
	 */
	public int getSelectionEnd()
	{
		return text.getSelectionEnd();
	}

	/**
	 * Get the position
	 * @return selectionEndOffset
	 */
	public int getSelectionEndOffset()
	{
		return text.getSelectionEndOffset();
	}

	/**
	 * Get the position
	 * @return selectionCharEndOffset
	 */
	public int getSelectionCharEndOffset()
	{
		return text.getSelectionCharEndOffset();
	}

	/**
	 * Get the position
	 * @return selectionStart
	 */
	public int getSelectionStart()
	{
		return text.getSelectionStart();
	}
	
	/**
	 * Get the position
	 * @return selectionStartOffset
	 */
	public int getSelectionStartOffset()
	{
		return text.getSelectionStartOffset();
	}
	/**
	 * Get the position
	 * @return selectionCharStartOffset
	 */
	public int getSelectionCharStartOffset()
	{
		return text.getSelectionCharStartOffset();
	}
	
	/**
	 * Check whether is there selected text.
	 * @return boolean
	 */
	public boolean isSelecting()
	{
		return text.isSelecting();
	}
	
	/**
	 * Enable/Disable the editor.
	 * @param isEnabled boolean
	 */
	public void setEnabled(boolean isEnabled)
	{
		// A repeated value is ignored. The selection is cleared before disabling or enabling, and
		// the pointer shape is then chosen from both the enabled and the selectable state.
		if (isEnabled() == isEnabled)
			return;

		deselect();

		boolean changePrevious = isEnabled();
		super.setEnabled(isEnabled);
		this.isEnabled = isEnabled;

		setCursor (isEnabled && getSelectionEnabled() ? 
						Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR) :
									Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

		firePropertyChange (CHANGE_ENABLE, changePrevious, isEnabled);
		repaint();
	}	

	public void addTextListener (TextListener listener)
	{
		// Listeners are chained with AWTEventMulticaster, so one field holds any number of them.
		textListener = AWTEventMulticaster.add(textListener, listener);
	}

	public void removeTextListener (TextListener listener)
	{
		textListener = AWTEventMulticaster.remove( textListener, listener);
	}

	protected void fireTextEvent()
	{
		// textChanged is set even when no listener is registered.
		if (textListener != null)
		{
			TextEvent te = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
			textListener.textValueChanged (te);
		}
		
		textChanged = true;
	}

	public boolean isFocusTraversable ()
	{
		// Only an editor that is both enabled and editable takes part in focus traversal.
		if (isEnabled() && isEditable())
			return true;

		return false;
	}


	public int getXOffset ()
	{
		return xOffset;
	}

	public int getYOffset ()
	{
		return yOffset;
	}

	public void setBorder (Border b)
	{
		// isBorderPainted returns true here, so the border is applied unless a subclass overrides
		// that method.
		if (isBorderPainted ())	
			super.setBorder (b);
	}

	public boolean isBorderPainted ()
	{
		return true;
	}

	public Color getSelection()
	{
		return selection;
	}
	
	public void setSelection(Color selection)
	{
		Color oldSelection = this.selection;
		this.selection = selection;
	  	synchronized (text.getTextLock())
	  	{
			firePropertyChange(SELECTION, oldSelection, selection);
			// The selection colors only show on selected text, so a repaint is skipped when
			// nothing is selected.
			if (isSelecting()) 
			{
				repaint();
			}
		}
	}

	public Color getSelectionForeground()
	{
		return selectionForeground;
	}
	
	public void setSelectionForeground(Color selectionForeground)
	{
		Color oldSelectionForeground = this.selectionForeground;
		this.selectionForeground = selectionForeground;
	  	synchronized (text.getTextLock()) 
	  	{
			firePropertyChange (	SELECTION_FOREGROUND, oldSelectionForeground, 
									selectionForeground);
									
			if (isSelecting()) 
			{
				repaint();
			}
		}
	}	

	public Color getCursorColor ()
	{
		return cursorColor;
	}

	public void setCursorColor (Color cursorColor)
	{
		Color oldRef = this.cursorColor;
		this.cursorColor = cursorColor;
	  	synchronized (text.getTextLock())
	  	{
			firePropertyChange (CURSOR_COLOR, oldRef, cursorColor);
			repaint();
		}	
	}
	// Splits text into lines inserted after index; returns the last inserted line
	protected int parseTextForNewLine(String text, int index) {
		if (isSingleLine()) return -1;

		int insertPos = index + 1;
		// An empty string yields one empty line at index + 1 either way; this branch only returns
		// early.
		if (text.equals("") && (index == 0)) {
			this.text.insertLine(text, insertPos);
			return insertPos;
		}

		boolean lf = false;
		boolean cr = false;
		// no text has been added to the current line yet
		boolean lineEmpty = true;

		int length = 0;
		// Passing true makes the tokenizer return "\r" and "\n" as tokens, which lets the loop
		// count breaks.
		StringTokenizer tokenizer = new StringTokenizer(text, "\r\n", true);

		String temp = null;
		while(tokenizer.hasMoreTokens()) {
			temp = tokenizer.nextToken();
			length++;

			if(temp.equals("\n")) {
					// A second "\n" after an emitted line only marks the line as ended; a further
					// one with nothing in between inserts an empty line.
					if (lf) {
						if (lineEmpty) {
							this.text.insertLine("", insertPos++);
							continue;
						}
						lineEmpty = true;
						continue;
					}
					if (cr) {
						// \r\n
						lf = false;
						cr = false;
						if (lineEmpty) {
							this.text.insertLine("", insertPos++);
							continue;
						}
						lineEmpty = true;
						continue;
					}
					lf = true;
			} else if(temp.equals("\r")) {
					if (cr) {
						if (lineEmpty) {
							this.text.insertLine("", insertPos++);
							continue;
						}
						lineEmpty = true;
						continue;
					}
					if (lf) {
						//\n\r
						cr = false;
						lf = false;
						if (lineEmpty) {
							this.text.insertLine("", insertPos++);
							continue;
						}
						lineEmpty = true;
						continue;
					}
					cr = true;
			} else {	
				// A break followed by text, with no line emitted since the previous break, stands
				// for an empty line. This is how a leading break produces an empty first line.
				if((cr || lf) && lineEmpty) {
					this.text.insertLine("", insertPos++);
				}
					this.text.insertLine(temp, insertPos++);
					lf = false;
					cr = false;
					lineEmpty = false;
			}
		}

		// Trailing breaks become lines too. Example: "a\n\n" ends with lineEmpty and lf both set,
		// so two empty lines follow "a" and three lines result.
		if (lineEmpty) 
		{
			this.text.insertLine("", insertPos++);
		}
		if(lf || cr) {
				this.text.insertLine("", insertPos++);
		}
		
		// Clamped to the last existing line, so the result is always a valid line index.
		return Math.min(this.text.getNumberOfLines() - 1, insertPos - 1);
	}

	
	/**
	 * Check whether the editor is editable.
	 * @return boolean
	 */
	public boolean isEditable()
	{
		return isEditable;
	}
	
	/**
	 * Enable/Disable the editor to be editable.
	 * @param isEditable boolean
	 */
	public void setEditable(boolean isEditable)
	{
		// A repeated value fires nothing. The change repaints so the editable or non-editable
		// colors take effect.
		if (this.isEditable == isEditable)
			return;
		
		boolean changePrevious = this.isEditable;
		this.isEditable = isEditable;
		firePropertyChange(CHANGE_EDITABLE, changePrevious, isEditable);
		repaint();
	}
	
	/**
	 * Instert character at this Editor.
	 * @param c char
	 */
	public void insert (char c)
	{
	 	// Single-line editors drop line-break characters, and a selection is replaced by deleting
	 	// it first.
	 	if(isSingleLine()) { 
			if (c == '\n' || c == '\r')
				return;
		}
	 	if(isSelecting())
			deleteSelectedText();

	  	synchronized (text.getTextLock()) 
	  	{		
			int currentLine = text.getCurrentLineNumber();
			int currentCursor = text.getCursorOffset();
			char ch = 0;
			boolean needRegisterOldOverwrittenChar = false;
			oldCurrentLine = currentLine;
			if (c == '\n' || c == '\r')
			{
				// In overwrite mode, Enter moves the cursor to the start of the next line without
				// changing the text, and does nothing on the last line.
				if (overwrite) 
				{
					if(currentLine < text.getNumberOfLines() - 1)
					{
						cursorMoveDown(false);
						setCursorOffset(0);
					}
					return;
				}
				if (currentCursor == 0)
				{
					text.insertLine("", currentLine);
				}
				else
				{
					// Enter splits the line: the text before the cursor is inserted as a new line
					// at the current index, the current line keeps the rest, and the cursor goes
					// to offset 0. Example: "hello" with the cursor at 2 gives "he" then "llo".
					text.insertLine(workingLine.substring(0, currentCursor), currentLine);
					String newWorkingLine;
					if (currentCursor < workingLine.length()) {
						newWorkingLine = workingLine.substring(currentCursor ,workingLine.length());
					} else {
						newWorkingLine = new String("");
					}
					text.setCurrentLineString(newWorkingLine);

					workingLine.replace(0, workingLine.length(), newWorkingLine);
					text.setCursorOffset(0);
				}

				// Every line from the split down shifts, so the repaint runs from the next line to
				// the last line.
				int fontHeight = fontMetrics.getHeight();
				int startY = (currentLine+1) * fontHeight;
				int endY = text.getNumberOfLines()* fontHeight;
				Rectangle r = getVisibleRect();
				repaint(r.x, startY, r.width, endY - startY);
			}
			else
			{
				// The character under the cursor is kept only when overwrite replaces it, so a
				// separate removal step can be recorded for undo before the insertion step.
				if (currentCursor >= 0 && currentCursor < workingLine.length()) {
					ch = workingLine.charAt(currentCursor);
					needRegisterOldOverwrittenChar = overwrite;
				}
				// In overwrite mode at the end of the line there is nothing to replace, so the
				// character is appended instead.
				if(overwrite && currentCursor < workingLine.length()) {
					workingLine.setCharAt(currentCursor, c);
				} else {
					workingLine.insert(currentCursor, c);
				}
				String temp = workingLine.toString();

				text.setCurrentLineString(temp);
				text.setCursorOffset(currentCursor + 1);
			}

			// Undo steps are fired only during key or popup handling with undo enabled; a replaced
			// character produces two steps, a deletion then an insertion.
			if (estimateUndo())
			{
				if (needRegisterOldOverwrittenChar)
					fireUndoEvent(	currentLine, currentCursor, text.getCurrentLineNumber(), 
										  text.getCursorOffset(), false, ch);
				fireUndoEvent(	currentLine, currentCursor, text.getCurrentLineNumber(), 
								text.getCursorOffset(), true, c);
			} 
			fireCursorMove (currentLine, currentCursor, text.getCurrentLineNumber(),
							text.getCursorOffset());
			fireTextEvent ();
			
		}
		// The visibility check runs after the lock is released; it repaints the band between the
		// old and the new line.
		cursorVisibleCheck (false);
	}
	/**
	 * Replacements for insert (char) method.
	 * @param s String
	 * @param scroll View if the line needs to be scrolled to be visible.
	 */
	public void insert (String s, boolean scroll)
	{
		// Null or empty strings are ignored; otherwise any selection is replaced by the inserted
		// text.
		if (s == null || s.equals("")) return;

		synchronized (text.getTextLock())
		{

			int currentLine = text.getCurrentLineNumber();
			int currentCursor = text.getCursorOffset();

			if(isSelecting())
				this.deleteSelectedText();

			int cursorOffset = text.getCursorOffset();
			int currentLineNumber = text.getCurrentLineNumber();
			if(isSingleLine()) {
				// Single-line text keeps only what comes before the first line break in s.
				String checked = checkedString(s);
				workingLine.insert(cursorOffset, checked);
				text.setCurrentLineString(workingLine.toString());
				text.setCursorOffset(cursorOffset + checked.length());
				
				if (estimateUndo())
					fireUndoEvent(0, cursorOffset, 0, text.getCursorOffset(), true, s); 

				fireCursorMove (0, cursorOffset, 0, text.getCursorOffset());
				
				if (scroll)
					cursorVisibleCheck (true);
				
				fireTextEvent ();
				
				return;
			}

			int numberOfLines = text.getNumberOfLines();
			// Counts the characters after the cursor, so the cursor can land right after the
			// inserted text once the line is re-split. Example: "abXY" with the cursor at 2 plus
			// "1\n2" gives "ab1" and "2XY", and the cursor goes to 3 - 2 = 1.
			int length = workingLine.length() - cursorOffset;
			workingLine.insert(cursorOffset, s);
			// The whole modified line is re-parsed into new lines starting at the current index;
			// the original current line then sits just below the last new line and is removed.
			int currentLine2 = parseTextForNewLine(workingLine.toString(), currentLineNumber - 1);

			text.setCurrentLine(currentLine2);
			workingLine.replace(0, workingLine.length(), text.getCurrentLineString());

			text.setCursorOffset(workingLine.length() - length);
			text.removeLine(currentLine2 + 1);

			int currentLine3 = text.getCurrentLineNumber();
			int currentCursor3 = text.getCursorOffset();

			// Lines below move only when the line count changed, so only then is the area from the
			// next line down repainted.
			if (numberOfLines != text.getNumberOfLines())
			{
				int fontHeight = fontMetrics.getHeight();
				int startY = (currentLineNumber + 1) * fontHeight;
				int endY = text.getNumberOfLines() * fontHeight;
				Rectangle r = getVisibleRect();
				repaint(r.x, startY, r.width, endY - startY);
			}
			if (estimateUndo()) 
			{
				fireUndoEvent ( currentLineNumber, cursorOffset, currentLine3, currentCursor3, true, s);
			}			
			fireCursorMove (currentLine, currentCursor, currentLine3, currentCursor3);
			fireTextEvent();
		}
		cursorVisibleCheck (false);
	}

	/**
	 * Cut text from this Editor and put it at the clipboard.
	 */
	public void cut()
	{
		if (!isSelecting()) return;

		// The selection is removed from the text once it is on the clipboard.
		String s = getSelectedText (false);
		
		Clipboard clip = null;

    	if (s != null && s.length() > 0)
		{
			clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection strSel = new StringSelection (s);
			// setContents throws IllegalStateException while the system clipboard is unavailable.
			// The selection is then kept.
			try {
				clip.setContents (strSel, this);
			} 
			catch(IllegalStateException ex) {
				return;
			}
			// deleteSelectedText runs only after the clipboard took the text.
			deleteSelectedText();
		}
		// These calls run even when the selection text was empty and nothing was removed.
		cursorVisibleCheck (true);
		fireTextEvent();
	}
	
	/**
	 * Copy text from this Editor and put it at the clipboard.
	 */
	public void copy()
	{
		// Works without a selection check: getSelectedText returns null when nothing is selected,
		// and the clipboard is then left alone. A clipboard in use makes the copy a silent no-op.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		String s = getSelectedText (false);

    	if (s != null && s.length() > 0)
		{
			StringSelection strSel = new StringSelection (s);
			try {
				clip.setContents (strSel, this);
			}
			catch(IllegalStateException ex) {
			}		
		}
	}
	/**
	 * Paste text from the Clipboard and puts it in this Editor.
	 */
	public void paste()
	{
		// s stays null when the clipboard is empty, holds no string, or fails to convert; insert
		// ignores null, so nothing is pasted in those cases.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable dataObject = null;
		String s = null;
		
		if (clip != null)
  		{  
  			dataObject = clip.getContents (this);
  							   	
        	if (dataObject != null)  
        	{   
          		try  
                {  
             		Object tempObject = dataObject.getTransferData(DataFlavor.stringFlavor);  
    
             		if (tempObject != null  && tempObject instanceof String)  
             			s = (String)tempObject;
                }
				catch (IOException ioEx) 
				{
				} 
				catch (UnsupportedFlavorException unsfEx) 
				{
				}  
            }  
   		}
		insert (s, true);
	}
	/**
	 * Fetched selected text from this Editor and returns it as string.
	 * If parrameter "delete" is true the text will be deleted if removed
	 * from Editor.
	 * @param delete boolean if set to true selected text will be deleted.
	 */
	protected String getSelectedText(boolean delete)
	{
		// Returns null with no selection or an empty one. Otherwise the bounds are ordered start
		// before end, and the result is the tail of the start line, then each whole middle line,
		// then the head of the end line, joined by lineSeparator. Example: "abc", "def", "ghi"
		// from (0,1) to (2,2) gives "bc", "def" and "gh" joined by the separator.
		synchronized (text.getTextLock())
		{
    		if (!isSelecting())return null;

			int selectionStart = text.getSelectionStart ();
			int selectionEnd = text.getSelectionEnd ();
			int selectionCharStartOffset = text.getSelectionCharStartOffset ();
			int selectionCharEndOffset = text.getSelectionCharEndOffset ();

			if(selectionStart == selectionEnd &&
				selectionCharStartOffset == selectionCharEndOffset) {
				return null;
			}

			// A selection made backwards (end before start) is swapped here so substrings run in
			// ascending order.
			if(selectionEnd < selectionStart)  {
				int tmp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = tmp;
				tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			if(selectionEnd == selectionStart && (selectionCharStartOffset > selectionCharEndOffset)) {
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}
			
			String currLine = text.getLineString (selectionStart);

      		if (selectionStart != selectionEnd)
			{
				buf.replace (0, buf.length(), currLine.substring (selectionCharStartOffset));
				buf.append (lineSeparator);
				for (int i = selectionStart + 1; i < selectionEnd; i++)
				{
					buf.append (text.getLineString(i));
					buf.append (lineSeparator);
				}
				
				buf.append (text.getLineString (selectionEnd).substring(0,
												   			selectionCharEndOffset));
			}
			else
			{
				buf.replace (0, buf.length(), currLine.substring (selectionCharStartOffset,
												   selectionCharEndOffset));
			}
		}
		// The text is built before any deletion, so the returned string is exactly what was
		// removed.
		if(delete)
            deleteSelectedText();
		return buf.toString();
	}
	/**
	 * Deletes a character at cursor position(next or previous one)
	 * @param next boolean
	 */
	public void delete(boolean next)
	{
		// next == true deletes the character after the cursor (Delete); false deletes the one
		// before it (Backspace). A selection is removed as a whole instead.
		synchronized (text.getTextLock())
		{
			int currentCursor = text.getCursorOffset();
			int currentLine = text.getCurrentLineNumber();
			boolean textDeletedFromBetween = false;
			if (!text.isSelecting())
			{
				int oldCurrentCursor = currentCursor;
				int oldCurrentLine = currentLine;
				boolean register = true;
				char ch = 0;
				if (estimateUndo()) {
					// Crossing a line boundary is recorded as deleting '\n'. For Backspace the
					// recorded position moves to the end of the previous line, and on the first
					// line nothing is recorded.
					if ((currentCursor >= workingLine.length() && next) 
						||  (currentCursor == 0 && !next)) {
						ch = '\n';
						if(currentCursor == 0 && !next) {
							if(oldCurrentLine > 0) {
								oldCurrentCursor = text.getLineString(oldCurrentLine - 1).length();
								oldCurrentLine = oldCurrentLine - 1;
							} else {
								register = false;
							}
						} else if (oldCurrentLine >= getNumberOfLines()){
							register = false;
						}
					} else 	if(next) {	
						ch = workingLine.charAt(currentCursor);
					} else {
						ch = workingLine.charAt(currentCursor - 1);
					}
				}

				if (next)
				{
					// Delete at the end of a line joins the next line onto this one; on the last
					// line it only beeps.
					if (currentCursor >= workingLine.length())
					{
						if (currentLine == text.getNumberOfLines()-1)
						{
							getToolkit().beep();
							return;
						}
						workingLine.append(text.getLineString(currentLine + 1));
						text.setCurrentLineString(workingLine.toString());
						text.removeLine(currentLine + 1);
						textDeletedFromBetween = true;
					}
					else
					{
						workingLine.deleteCharAt(currentCursor);
						text.setCurrentLineString(workingLine.toString());
					}
				}
				else
				{
					// Backspace at offset 0 appends the current line to the previous one and
					// leaves the cursor at the join. Example: previous "ab" and current "cd" give
					// "abcd" with the cursor at 2. On the first line it only beeps.
					if (currentCursor <= 0)
					{
						if (currentLine == 0)
						{
							getToolkit().beep();
							return;
						}

						String tmp = text.getLineString (currentLine - 1);
						workingLine.insert(0, tmp);
						text.setLineStringAt(workingLine.toString(), currentLine - 1);
						text.setCurrentLine(currentLine - 1);
						text.setCursorOffset(tmp.length());
						text.removeLine (currentLine);
						textDeletedFromBetween = true;
					}
					else
					{
						workingLine.deleteCharAt(currentCursor - 1);
						text.setCurrentLineString(workingLine.toString());
						text.setCursorOffset(currentCursor - 1);
					}
				}
				int newLine = text.getCurrentLineNumber();
				int newCursor = text.getCursorOffset();
				

				if (estimateUndo() && register) 
				{
					fireUndoEvent (oldCurrentLine, oldCurrentCursor, newLine, 
									newCursor, false, ch);
				}
				fireCursorMove (currentLine, currentCursor, newLine,
								newCursor);
				// When a line was removed, every line below moves, so the visibility check
				// repaints everything.
				cursorVisibleCheck(textDeletedFromBetween);
				fireTextEvent ();
			}
			else
			{
				// The removed character count goes into the cursor event, so listeners learn how
				// far the text shrank.
				int removedLength = deleteSelectedText ();
				fireCursorMove (currentLine, currentCursor, text.getCurrentLineNumber(),
										text.getCursorOffset(), removedLength);
				fireTextEvent ();
				cursorVisibleCheck (true);
			}
		}
	}

    /**
     * Appends this strig to the end of this Editor
     * @param s String
     */
	public void append(String s)
	{
		synchronized (text.getTextLock())
		{
			// Any selection is cleared first. Single-line editors keep only the part of s before
			// its first line break.
			if (text.isSelecting()) deselect();

			if(isSingleLine()) {
				s = checkedString(s);
				workingLine.append(s);
				text.setCurrentLineString(workingLine.toString());
			} else {
				int currentCursor = text.getCursorOffset();
				int currentLine = text.getCurrentLineNumber();
				int numberOfLines = text.getNumberOfLines();
				// The last line is removed and re-parsed together with s, so s continues that
				// line. Example: lines "a", "b" plus "c\nd" give "a", "bc", "d". With a single
				// line pos1 becomes -1, and one trailing line is removed after parsing.
				int pos1 = numberOfLines - 1;
				String str = text.getLineString (pos1);
				text.removeLine(pos1);
				pos1 = pos1 - 1;
				parseTextForNewLine(str + s, pos1);
				if (pos1 < 0)
					text.removeLine (text.getNumberOfLines() - 1);
				
				// The cursor keeps its line and column where they still exist; otherwise each is
				// clamped to the last line or the line end.
				if (currentLine < getNumberOfLines())
					text.setCurrentLine(currentLine);
				else
					text.setCurrentLine (getNumberOfLines() - 1);
				
				if (text.getCurrentLineString().length() > currentCursor)
					text.setCursorOffset (currentCursor);
				else
					text.setCursorOffset (text.getCurrentLineString().length());
				workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
			}
			repaint();
			fireTextEvent();
		}
	}

    /**
     * Sets to this Editor a new text
     * @param text String
     */
	public void setText(String text)
	{
		// null is treated as empty text, and any selection is cleared first.
		if (text == null) text = "";

	  	synchronized (this.text.getTextLock())
	  	{
			if (this.text.isSelecting()) deselect ();

			if (isSingleLine()) {
				String newText = checkedString(text); 
				workingLine.replace (0, workingLine.length(), newText);
				this.text.setCurrentLineString (newText);
				fireTextEvent();
		
				// A single-line editor puts the cursor at the end and resets the horizontal scroll
				// before the visibility check.
				int cursorOffset = workingLine.length();
				this.text.setCursorOffset (cursorOffset);
				fireCursorMove (0, 0, 0, cursorOffset);
				xOffset = 0;
				cursorVisibleCheck(true);
				return;
			}
		
			// Multi-line text is rebuilt from scratch and the cursor placed at the end of the last
			// line. The undo history is then discarded, so undo cannot restore the previous text.
			removeAllText ();
			parseTextForNewLine (text, -1);
			this.text.removeLine( this.text.getNumberOfLines() - 1);
			fireTextEvent ();

			int newCurrentLine = this.text.getNumberOfLines() - 1;
			this.text.setCurrentLine (newCurrentLine);
		
			workingLine.replace (0, workingLine.length(), this.text.getCurrentLineString());
			int newCursorOffset = workingLine.length();
			this.text.setCursorOffset (newCursorOffset);
			fireCursorMove (0, 0, newCurrentLine, newCursorOffset);
			if (getUndoEnable()) {
				this.text.killAllEdits();
			}
		}
		cursorVisibleCheck (true);
	}
	
	private void removeAllText ()
	{
		text.removeAllLines ();
	}
	/**
	 * Returns the text of this Editor as a String.
	 * @return String
	 */
	public String getText()
	{
		return getText(lineSeparator);
	}
	
	/**
	 * Returns the text of this Editor as a String, seen as it's in the Editor.
	 * Each line of the editor is separated by the specified string.
	 * @param separator 
	 */
	public String getText(String separator)
	{
		// Lines are joined with separator and no separator follows the last line; a one-line
		// document returns that line alone.
		StringBuffer str = new StringBuffer ();
		synchronized (text.getTextLock())
		{
			int numberOfLines = text.getNumberOfLines();

			for (int i = 0; i < numberOfLines - 1; i++)
			{
				str.append( text.getLineString (i));
				str.append( separator);
			}
			str.append( text.getLineString (numberOfLines - 1));
		}
		return str.toString();
	}
	
	/**
	 * Return the number of line in this Editor.
	 * @return int
	 */
	public int getNumberOfLines()
	{
		// A single-line editor always reports one line, whatever Text holds.
		if(isMultiLine)
			return text.getNumberOfLines ();
		else
			return 1;
	}

	private void validateParentRoot()
	{
		// Walks up the ancestors and invalidates each one above the direct parent. The walk stops
		// by validating the first PComponent that is a validate root; if there is none, nothing is
		// validated.
		Container parent = this.getParent();
		while (parent != null) 
		{
			if (parent instanceof PComponent && ((PComponent)parent).isValidateRoot ()) 
			{
				parent.validate ();
				break;
			}
			
			parent = parent.getParent();
			if (parent != null)
				parent.invalidate();
		}
	}

	/**
	 * Fills and returns the shared rect field instead of allocating a new rectangle.
	 */
	private Rectangle getRect(int x, int y, int width, int height)
	{
		rect.x = x;
		rect.y = y;
		rect.width = width;
		rect.height = height;

		return rect;
	}

	protected void cursorVisibleCheck (boolean repaintAll)
	{
		// Without a peer or a width there is nothing to measure. The check is remembered in
		// tryToscroll and rerun by reshape.
		if (getPeer() == null || ((getWidth() <= 0)))
		{
			tryToscroll = true;
			
			return;
		}
		tryToscroll = false;

		int lineHeight = fontMetrics.getHeight();
		Rectangle r;

		if (isInViewport())
		{
			// Inside a viewport the visible rectangle is the reference; otherwise it is the inner
			// area inside the insets, falling back to the preferred size when both sides are
			// non-positive, and at least one line tall.
			r = getVisibleRect();
		}
		else
		{
			// Multi-line editors first settle layout up to the nearest validate root, so the size
			// read next is current.
			if (!isSingleLine())
				validateParentRoot ();
			
			Insets ins = getInsets();
			int x = ins.left;
			int y = ins.top;
			int width = getWidth() - ins.left - ins.right;
			int height = getHeight() - ins.top - ins.bottom;
			r = getRect(x, y, width, height);

			if (r.width <= 0 && r.height <= 0) 
			{
				Dimension d = getPreferredSize();
				width = d.width - ins.left - ins.right;
				height = d.height - ins.top - ins.bottom;
				r.width = width;
				r.height = height;
			}

			if (r.height < lineHeight) 
			{
				r.height = lineHeight;
			}
		}
		
		// Guarantees the reference area is taller than a line, so a cursor line can fit inside it.
		r.height = r.height < lineHeight ? (lineHeight + 1) : r.height;

		int cursorX;
		int lineY;
		int lineTopY;

		boolean scrollingOccured = false; 
		int cursorOffsetX = 0;
		int cursorOffsetY = 0;
		int skipIdx = 0;

		int currentLineNumber;

		cursorX = getCursorX();
		synchronized (text.getTextLock())
		{
			currentLineNumber = text.getCurrentLineNumber();
			// Wrap splits give row i the offsets indexes[i] to indexes[i+1]. The cursor's row is
			// the first one whose end is at or past the cursor, lineY is that row's bottom, and x
			// is measured from the row start. Example: splits {0,10,20,25} with the cursor at 15
			// select row 1, and the width of the first 10 characters is subtracted.
			if (wordwrap)
			{
				int currPos = text.getCursorOffset();
				int lineIdx = text.getFakeLine(currentLineNumber) + 1;

				int[] wordwrapIndexes = text.getCurrentLineSplitIndexes();
				int lastIdx = 0;
				for(int i = 0; i < wordwrapIndexes.length - 1; i++) {
					if(currPos <= wordwrapIndexes[i+1]) {
						lineIdx = lineIdx + i;
						lastIdx = i;
						break;
					}
				}
				lineY = lineIdx*lineHeight;
				lineTopY = lineY - lineHeight;
				cursorX -= text.getTabbedTextWidth (workingLine.getValue(), wordwrapIndexes[lastIdx]);
			}
			else
			{
				// Without wrap, lineY is the bottom edge of the current line and lineTopY its top.
				lineY = (currentLineNumber + 1)*lineHeight;
				lineTopY = lineY - lineHeight;
			}
		}

		if (isInViewport())
		{
			// Inside a viewport only the decision is made here: scrolling is flagged when cursorX
			// lies outside r.x..r.width or the line's top or bottom lies outside r.
			if (!(cursorX >= r.x && cursorX < r.width) || !(lineTopY >= r.y) ||
										!(lineY <= r.y + r.height)) 
			{
				scrollingOccured = true;
			}
		}
		else
		{
			// A cursor left of the view scrolls so it sits half a view from the left edge, not
			// below zero. Example: width 200 and cursor x 50 give max(0, 50 - 100) = 0.
			if (cursorX < xOffset)
			{
				xOffset = Math.max(0, getCursorX() - (r.width)/2);
				scrollingOccured = true;
			}
				
			// In overwrite mode the block caret's width is added, so the whole block must fit
			// before the right edge check passes.
			cursorX += overwrite?carretWidth:0;
			if (cursorX >= xOffset + r.width)
			{
				// A cursor past the right edge scrolls just enough to show it. Example: cursorX
				// 250 and width 200 give xOffset 51.
				xOffset = cursorX - r.width + 1;
				scrollingOccured = true;
			}
		
			// A line below the view is aligned to the bottom edge, and a line above it to the top
			// edge.
			if (lineY > yOffset + r.y + r.height)
			{
				yOffset = lineY - r.height;
				scrollingOccured = true;
			}
			else if (lineTopY < yOffset + r.y)
			{
				yOffset = lineTopY;
				scrollingOccured = true;
			}
			
			// The vertical offset is clamped so the view never extends past the last line (or
			// wrapped row).
			int visibleHeight = (isWordwrap()) ? text.getWordwrapNumberOfLines ()*lineHeight :
												 text.getNumberOfLines () * lineHeight;

			if (yOffset + r.height > visibleHeight)
				yOffset = Math.max(0, visibleHeight - r.height);
		}

		if (scrollingOccured)
		{
			// For unwrapped multi-line text in a viewport, only the band between the old and the
			// new cursor line is repainted.
			if (!isSingleLine() && !wordwrap && isInViewport())
			{
				int lineNumber1 = currentLineNumber * lineHeight;
				int lineNumber2 = oldCurrentLine * lineHeight;
				repaint ( r.x, Math.min (lineNumber1, lineNumber2), r.width, 
							(Math.abs (oldCurrentLine - currentLineNumber) + 1) * lineHeight);
			}
			else 
			{
				repaint ();
			}
			if (isInViewport()) 
			{
				// r is reused as the caret rectangle (caret width by one line), and the viewport
				// scrolls it into view.
				r.x = cursorX;
				r.y = lineTopY;
				r.width = carretWidth;
				r.height = lineHeight;
				scrollRectToVisible (r);
			}
		} else if(repaintAll || wordwrap || !isInViewport() || isSingleLine()) {
			repaint ();
		} else {
				int lineY1 = oldCurrentLine*lineHeight;
				int lineY2 = currentLineNumber*lineHeight;
				repaint(r.x, Math.min(lineY1, lineY2), r.width, (Math.abs(oldCurrentLine - currentLineNumber) + 1)*lineHeight);
		}
	}

	private int setRowActive(int currentLine, int currentCursor, int numberOfLines)
	{
		// Returns -1 and beeps when the target line does not exist, and 0 after moving. A negative
		// column means the end of the target line.
		if ((currentLine < 0) || (currentLine > (numberOfLines - 1)))
		{
			getToolkit().beep();
			return -1;
		}
		if (currentCursor < 0)
		{
				currentCursor = text.getLineString(currentLine).length();
		}
		setNewCursorPosition(currentLine, currentCursor, true, false);

		return 0;
	}

	protected void cursorMove(boolean forward, boolean startSelection)
	{
		int currentLine = text.getCurrentLineNumber();

		// With Shift, select() runs before and after the move so the selection extends to the new
		// cursor.
		if (startSelection)
			select();
		else if (text.isSelecting())
		{
			// Without Shift, an existing selection collapses to its edge in the direction of
			// travel (the end when moving forward), and the method returns without moving further.
			int selectionStart = text.getSelectionStart();
			int selectionCharStartOffset = text.getSelectionCharStartOffset();
			int selectionEnd = text.getSelectionEnd();
			int selectionCharEndOffset = text.getSelectionCharEndOffset();		

			if (selectionStart > selectionEnd ) 
			{
				int tmp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = tmp;
				tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			} 
			else if (selectionStart == selectionEnd && 
							(selectionCharStartOffset > selectionCharEndOffset)) 
			{
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			int line = forward ?  selectionEnd: selectionStart;
			int offset = forward  ? selectionCharEndOffset : selectionCharStartOffset;
			deselect();
			setNewCursorPosition(line, offset, currentLine != line, false);
			return;
		}

		int currentCursor = text.getCursorOffset();
		int numberOfLines = text.getNumberOfLines();
		boolean textDeletedFromBetween = false;

		int newCurrentCursor;
		if (forward)
		{

			newCurrentCursor = currentCursor + 1;
			// Moving past the line end goes to the start of the next line; moving before offset 0
			// goes to the end of the previous line. setRowActive beeps at the document edges.
			if (newCurrentCursor > workingLine.length()) {
				setRowActive(currentLine + 1, 0, numberOfLines);
				return;
			}else {
				text.setCursorOffset(newCurrentCursor);
			}
		}
		else
		{
			newCurrentCursor = currentCursor - 1;
			if (newCurrentCursor < 0)
			{
				setRowActive(currentLine - 1, -1, numberOfLines);
				return;
			}else {
				text.setCursorOffset(newCurrentCursor);
			}
		}

		fireCursorMove (currentLine, currentCursor, text.getCurrentLineNumber(),
										  text.getCursorOffset());

		if (startSelection)
			select();
		
		if (currentCursor != newCurrentCursor || textDeletedFromBetween) {
			cursorVisibleCheck (false);
		}
	}

	protected void cursorMoveWord(boolean forward, boolean startSelection)
	{
		int currentLine = text.getCurrentLineNumber();

		// Unlike cursorMove, collapsing a selection here does not return: the word move then
		// starts from the collapsed position.
		if (startSelection)
			select();
		else if (text.isSelecting())
		{
			int selectionStart = text.getSelectionStart();
			int selectionCharStartOffset = text.getSelectionCharStartOffset();
			int selectionEnd = text.getSelectionEnd();
			int selectionCharEndOffset = text.getSelectionCharEndOffset();		

			if (selectionStart > selectionEnd ) 
			{
				int tmp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = tmp;
				tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			} 
			else if (selectionStart == selectionEnd && 
									(selectionCharStartOffset > selectionCharEndOffset)) 
			{
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			int line = forward ?  selectionEnd: selectionStart;
			int offset = forward  ? selectionCharEndOffset : selectionCharStartOffset;
			deselect();
			setNewCursorPosition(line, offset, currentLine != line, false);
		}

		int currentCursor = text.getCursorOffset();
		int numberOfLines = text.getNumberOfLines();

		int newCurrentCursor;
		boolean lengthOK = true;

		if (forward)
		{
			newCurrentCursor = currentCursor;
		
			// Forward skips the rest of the current word and then the following non-word
			// characters, landing on the next word's start. Example: "foo  bar" from 0 lands on 5.
			// Reaching the line end leaves the cursor there; starting at the end goes to the next
			// line.
			if(newCurrentCursor < workingLine.length())
			{
				while (Character.isJavaLetterOrDigit (workingLine.charAt(newCurrentCursor)))
				{
					if ( ++newCurrentCursor >= workingLine.length())
					{
						 text.setCursorOffset (workingLine.length());
						 lengthOK = false;
						 break;
					}
				}
				
				while (lengthOK && !Character.isJavaLetterOrDigit (workingLine.charAt(newCurrentCursor)))
				{
					if ( ++newCurrentCursor >= workingLine.length())
					{
						 text.setCursorOffset (workingLine.length());
						 lengthOK = false;
						 break;
					}
				}
			}
			else
			{
				setRowActive(currentLine + 1, 0, numberOfLines);
				lengthOK = false;
			}
		}
		else
		{
			lengthOK = true;
			newCurrentCursor = currentCursor - 1;
			// Backward skips non-word characters, then word characters, and steps one forward to
			// the word's first character. Example: "foo  bar" from 8 lands on 5. If only non-word
			// characters precede the cursor, it moves to the end of the previous line, or to 0 on
			// the first line.
			if(newCurrentCursor >=0 && workingLine.length() != 0)
			{
				while (!Character.isJavaLetterOrDigit (workingLine.charAt(newCurrentCursor)))
				{
					if ( --newCurrentCursor < 0)
					{
						if(setRowActive(currentLine - 1, -1, numberOfLines) < 0)
							text.setCursorOffset (0);
						 lengthOK = false;
						 break;
					}
				}
				
				while (lengthOK && Character.isJavaLetterOrDigit (workingLine.charAt(newCurrentCursor)))
				{
					if ( --newCurrentCursor < 0)
					{
						text.setCursorOffset(0);
						lengthOK = false;
						break;
					} 
				}
				newCurrentCursor++;

			}
			else
			{									   
				setRowActive(currentLine - 1, -1, numberOfLines);
				lengthOK = false;
			}
		}
		if(lengthOK)
            text.setCursorOffset (newCurrentCursor);	

		if (startSelection)
			select();

		// Here the visibility check runs before the cursor event is fired.
		cursorVisibleCheck (false);
		fireCursorMove (currentLine, currentCursor, text.getCurrentLineNumber(),
												text.getCursorOffset());
	}

	protected void cursorMovePgUpDown (boolean up, boolean startSelection)
	{
		// Single-line editors ignore paging. Without Shift any selection is dropped before the
		// move.
		if(isSingleLine()) return;
		if (startSelection)
			select();
		else
			deselect();

		int currentCursor = text.getCursorOffset();
		int currentLine = text.getCurrentLineNumber();

		int lineHeight = fontMetrics.getHeight();

		Rectangle r = getVisibleRect ();

		// A page is one line less than the visible rows, so one line overlaps between pages.
		// Example: 150 px visible with 15 px lines gives 9 lines.
		int textLines = r.height/lineHeight - 1;
		int allLines = text.getNumberOfLines();

		if (wordwrap)
		{
			// Finds the cursor's wrapped row (currSplit counts from 1) and its column within that
			// row.
			int[] indexes = text.getCurrentLineSplitIndexes();
			int splitCount = indexes.length-1;
			int currSplit = 0;
			int count = 0;
			for(int i = 0; i < indexes.length - 1; i++) {
				if(currentCursor <= indexes[i+1]) {
					currSplit = i+1;
					count = currentCursor - indexes[i]; // Column
					break;
				}
			}
			// Absolute index of the cursor's wrapped row; moving it by textLines rows and mapping
			// back through getRealLine gives the target logical line.
			int offsetToLastLine =  text.getFakeLine(currentLine) + currSplit-1;
			int newLine = up ? text.getRealLine (offsetToLastLine - textLines)
						   : text.getRealLine (offsetToLastLine + textLines);

			if(newLine != currentLine) {
				text.setCurrentLine(newLine);
				workingLine.replace (0, workingLine.length(), text.getCurrentLineString());
				indexes = text.getCurrentLineSplitIndexes();
			}
			int mandatorySplit = 0;
			int newSplit;
			if(up) {
				if(currentLine != newLine) {
					// Going up across lines, the rows of each skipped whole line are subtracted
					// from the remaining distance; the target row counts back from the end of the
					// new line and is never below 1.
					int temp = textLines - currSplit;
					for(int i = currentLine -1; i > newLine; i--) {
						temp = temp - text.getWordwrapSplitAt(i);
					}
					newSplit = Math.max(1, text.getCurrentLineSplit() - temp);
				} else {
					newSplit = Math.max(1, currSplit - textLines);
				}
			} else {
				if(currentLine != newLine) {
					int temp = (textLines - (splitCount - currSplit));
					for(int i = currentLine + 1; i < newLine; i++) {
						temp = temp - text.getWordwrapSplitAt(i);
					}
					newSplit = Math.min(indexes.length-1, temp);
				} else {
					newSplit = Math.min(splitCount, currSplit + textLines);
				}
			}
			// The column is kept if the target row is long enough; otherwise the cursor goes to
			// the end of that row.
			int offset = (count < indexes[newSplit] - indexes[newSplit - 1]) ? indexes[newSplit - 1] + count 
				: indexes[newSplit];
			text.setCursorOffset(offset);
		} else {
			if (up)
			{
				// Without wrap, the line moves by a page, clamped to the document, and a column
				// past the new line's end is clamped to it.
				text.setCurrentLine (Math.max( 0, currentLine - textLines));
			}
			else
			{
				text.setCurrentLine (Math.min ( allLines - 1, currentLine + textLines));
			}

			workingLine.replace (0, workingLine.length(), text.getCurrentLineString());
			int currLen = workingLine.length();
			if (currentCursor > currLen)
				text.setCursorOffset (currLen);
		}

		if (startSelection)
			select();

		int pageHeight = textLines * lineHeight;

		int x = text.getCursorX();
		if (isInViewport())
		{
			int i = text.getCurrentLineNumber();
			int x1 = r.x;
			if(wordwrap)
				repaint();
			else
                repaint(x1, Math.min(i*lineHeight, currentLine*lineHeight), r.width, (Math.abs(currentLine - i)+1)*lineHeight);
			int y = r.y;
			// Inside a viewport the visible rectangle is shifted by a page and scrolled into view,
			// pulled left when the cursor lies left of it.
			r.y += (up) ? -pageHeight : pageHeight;
			r.x = (x < r.x) ? x : r.x;
			scrollRectToVisible (r);
			
		}
		else
		{
			// Outside a viewport yOffset moves by a page and is clamped to the unwrapped text
			// height.
			int oldYOffset = yOffset;

			yOffset += (up )?-pageHeight:pageHeight;

			if (yOffset < 0)
				yOffset = 0;
			
			int allTextHeight = allLines * fontMetrics.getHeight();
			int height = getHeight();

			if (yOffset + height > allTextHeight)
				yOffset = Math.max(0, allTextHeight - height);

			if (oldYOffset != yOffset || currentLine != text.getCurrentLineNumber())
				repaint();
		}
	}

	protected void cursorMoveHomeEnd (boolean end, boolean startSelection)
	{
		if (startSelection)
			select();
		else
			deselect();

		int currentCursor = text.getCursorOffset();
		int currentLine = text.getCurrentLineNumber();

		// With wrap, Home and End go to the start or end of the cursor's wrapped row. Example:
		// splits {0,10,20} with the cursor at 15 give 10 for Home and 20 for End.
		if (wordwrap)
		{
			int[] indexes = text.getCurrentLineSplitIndexes();
			int index = 0;
			for(int i =0; i < indexes.length-1; i++) {
				if(currentCursor <= indexes[i+1]) {
					index = i;
					break;
				}
			}
			int off = end ? indexes[index+1] : indexes[index];
			text.setCursorOffset (off);
		}
		else
		{
			if(end)
				text.setCursorOffset (workingLine.length());
			else
				text.setCursorOffset (0);
		}

		if (startSelection)
			select();

		// The visibility check and cursor event run only if the cursor actually moved.
		if (currentCursor != text.getCursorOffset())
		{
			cursorVisibleCheck (false);
			fireCursorMove (currentLine, currentCursor, currentLine, text.getCursorOffset());
		}
	}

	protected void cursorMoveUp(boolean startSelection)
	{
		int currentLine = text.getCurrentLineNumber();
		// Single-line editors ignore Up. Without Shift a selection collapses to its start, and the
		// move then continues from there.
		if (isSingleLine()) return;
		if (startSelection)
			select();
		else if (text.isSelecting())
		{
			int selectionStart = text.getSelectionStart();
			int selectionCharStartOffset = text.getSelectionCharStartOffset();
			int selectionEnd = text.getSelectionEnd();
			int selectionCharEndOffset = text.getSelectionCharEndOffset();		

			if (selectionStart > selectionEnd ) 
			{
				int tmp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = tmp;
				tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			} 
			else if (selectionStart == selectionEnd && 
									(selectionCharStartOffset > selectionCharEndOffset)) 
			{
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			deselect ();
			setNewCursorPosition (selectionStart, selectionCharStartOffset, true, false);	
			currentLine = selectionStart;		
		}


		int currentCursor = text.getCursorOffset();
		int numberOfLines = text.getNumberOfLines();
		boolean beep = false;

		if (wordwrap)
		{
			// With wrap, the cursor's row is the first one whose end is at or past it; the column
			// is its distance from the row start.
			int[] indexes = text.getCurrentLineSplitIndexes();
			int currSplit = 0;
			for(int i = 0; i < indexes.length - 1; i++) {
				if(currentCursor <= indexes[i+1]) {
					currSplit = i;
					break;
				}
			}

			int newCurrentCursor = (currentCursor - indexes[currSplit]);
			if (currSplit > 0)
			{
				// Moving up inside a line keeps the column on the previous row, or goes to that
				// row's end when the row is shorter. Example: splits {0,10,20} with the cursor at
				// 15 go to 5.
				currentCursor = (newCurrentCursor < (indexes[currSplit] - indexes[currSplit-1])) ?
								(indexes[currSplit-1] + newCurrentCursor) : indexes[currSplit];
				setNewCursorPosition (currentLine, currentCursor, false, startSelection);
			}
			else if (currentLine > 0)
			{
				// From a line's first row the cursor moves to the last wrapped row of the previous
				// line.
				indexes = text.getWordwrapIndexesAt(currentLine-1);
				int lastSplit = indexes.length-1;
				currentCursor = (newCurrentCursor < (indexes[lastSplit] - indexes[lastSplit-1])) ?
								(indexes[lastSplit-1] + newCurrentCursor) : indexes[lastSplit];
				// keep the cursor on the last wrapped row instead of at its split point
				if(currentCursor == indexes[lastSplit-1]) currentCursor = currentCursor + 1;
				setNewCursorPosition (currentLine-1, currentCursor, true, startSelection);
			}
			else
			{
				beep = true;
			}
		}
		else
		{
			// Without wrap, only the line changes; setNewCursorPosition clamps the column to the
			// previous line's length.
			if (currentLine > 0)
				setNewCursorPosition (currentLine-1, currentCursor, true, startSelection);
			else 
				beep = true;
		}

		if(beep) getToolkit().beep();
	}

	protected void cursorMoveDown (boolean startSelection)
	{
		int currentLine = text.getCurrentLineNumber();
		// Single-line editors ignore Down. Without Shift a selection collapses to its end, and the
		// move continues from there.
		if (isSingleLine()) return;
		if (startSelection)
			select();
		else if (text.isSelecting())
		{
			int selectionStart = text.getSelectionStart();
			int selectionCharStartOffset = text.getSelectionCharStartOffset();
			int selectionEnd = text.getSelectionEnd();
			int selectionCharEndOffset = text.getSelectionCharEndOffset();		

			if (selectionStart > selectionEnd ) 
			{
				int tmp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = tmp;
				tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			} 
			else if (selectionStart == selectionEnd && 
									(selectionCharStartOffset > selectionCharEndOffset)) 
			{
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			deselect ();
			setNewCursorPosition (selectionEnd, selectionCharEndOffset, true, false);	
			currentLine = selectionEnd;		
		}

		int currentCursor = text.getCursorOffset();
		int numberOfLines = text.getNumberOfLines();
		boolean beep = false;

		if (wordwrap)
		{
			int[] indexes = text.getCurrentLineSplitIndexes();


			int indexCount =1;
			// Here the row is found from the end: the last split strictly below the cursor, so a
			// cursor exactly on a split belongs to the earlier row, as in cursorMoveUp. Example:
			// splits {0,10,20,30} with the cursor at 15 give row 2 counted from 1, and the cursor
			// moves to 20 + 5 = 25.
			for(int i = indexes.length - 1; i >= 0; i--) {
				if(currentCursor > indexes[i]) {
					indexCount = i+1;
					break;
				}
			}
			int currentSplit = indexCount;
			int newCurrentCursor = (currentCursor - indexes[currentSplit-1]);
			if (currentSplit < indexes.length - 1)
			{
				currentCursor = (newCurrentCursor < (indexes[currentSplit+1] - indexes[currentSplit])) ?
								(indexes[currentSplit] + newCurrentCursor) : indexes[currentSplit+1];
				setNewCursorPosition (currentLine, currentCursor, false, startSelection);
			}
			else if (currentLine < numberOfLines-1)
			{
				// From a line's last row the cursor moves to the first row of the next line,
				// keeping the column when that row is long enough.
				indexes = text.getWordwrapIndexesAt(currentLine+1);
				currentCursor = (newCurrentCursor < (indexes[1] - indexes[0])) ?
								(indexes[0] + newCurrentCursor) : indexes[1];
				setNewCursorPosition (currentLine+1, currentCursor, true, startSelection);
			}
			else
			{
				beep = true;
			}
		}
		else
		{
			if (currentLine < numberOfLines-1)
				setNewCursorPosition (currentLine+1, currentCursor, true, startSelection);
			else 
				beep = true;
		}

		if(beep) getToolkit().beep();
	}

	protected void cursorMoveDocumentBegin (boolean startSelection)
	{
		// Both document-edge moves are ignored in single-line mode and collapse or extend the
		// selection first.
		if (isSingleLine()) return;

		if (startSelection)
			select();
		else
			deselect();

		setNewCursorPosition (0, 0, true, startSelection);
	}

	protected void cursorMoveDocumentEnd (boolean startSelection)
	{
		if (isSingleLine()) return;

		if (startSelection)
			select();
		else
			deselect();

		int lastLine = text.getNumberOfLines()-1;
		setNewCursorPosition(lastLine, text.getLineString(lastLine).length(),
								true, startSelection);
	}

	public void setFont (Font f)
	{
 		super.setFont (f);

		// Font metrics and caret width are refreshed here, and Text re-measures, so this must run
		// before anything that reads fontMetrics.
		fontMetrics = getFontMetrics (f);
		carretWidth = (overwrite)?text.charWidth ('W', fontMetrics):2;
		text.revalidateText ();
	}

	public Dimension getPreferredSize ()
	{
		// A forced size applies only outside a viewport; inside one the size still follows the
		// content.
		if(forceSize && !inViewport)
			return super.getPreferredSize ();		
			
		dim = new Dimension ();
		int numberOfLines = wordwrap ? text.getWordwrapNumberOfLines(): 
									   text.getNumberOfLines();
		Insets ins = getInsets();
		int hGap = ins.left + ins.right;
		int vGap = ins.top + ins.bottom;

		int maxLength = text.getMaxLineLength();
		if(isMultiLine) {
			if (!isInViewport())
			{
				dim.width = 1 + hGap + columns * text.charWidth ('W', fontMetrics);
				dim.height = 1 + vGap + rows * fontMetrics.getHeight();
			}
			else
			{
				dim.width = 1 + hGap + Math.max(maxLength, columns*text.charWidth ('W', fontMetrics));
				dim.height = 1 + vGap + Math.max(numberOfLines, rows)*fontMetrics.getHeight();
			}
			dim.width += carretWidth;
		} else {
			// Single-line editors use exactly one line of height and add neither the extra pixel
			// nor the caret width.
			dim.width = hGap + columns * text.charWidth ('W', fontMetrics);
			dim.height =  fontMetrics.getHeight() + vGap;
		}
		
		return dim;
	}
	
	public void setPreferredSize ( Dimension size)
	{
		// Passing null clears the forced size, so the computed size is used again.
		forceSize = size != null;
	 	super.setPreferredSize ( size );
	 	revalidate();
	}

	public String getLineAsString(int lineNumber)
	{
		return text.getLineString(lineNumber);
	}

	public int getLineLength(int lineNumber)
	{
 		int numberOfLines = text.getNumberOfLines();

 		// Out-of-range line numbers report length 0 instead of reaching Text.
 		if (lineNumber >= numberOfLines || lineNumber < 0)
			return 0;

		return text.getLineLength(lineNumber);
	}

	public int getCursorX ()
	{
		return text.getCursorX(); 
	}

	protected void processComponentKeyEvent (KeyEvent e)
	{
		// Consumed events are skipped. doUndo is raised for the whole handling so edits made by
		// actions are recorded, then lowered.
		if (e.isConsumed ())
			return;

		setDoUndo (true);

		switch(e.getID ())
		{
			case KeyEvent.KEY_TYPED:
				// Typed characters first try the keymap. Unbound printable characters (from space
				// upward, except DEL, with no Alt) go to the default action with the character as
				// the command, unless that action is an ActionImpl2 that reports itself disabled.
				if(mapEventToAction(e)) break;
				char keyChar = e.getKeyChar ();
				int modifiers = e.getModifiers ();

				if (keyChar >= 0x20 && keyChar != 0x7F &&
						(modifiers & InputEvent.ALT_MASK) == 0)
				{
					Keymap map = getKeymap ();
					if (map != null)
					{
						ActionListener action = map.getDefaultAction ();
						if (action != null && (!(action instanceof ActionImpl2) 
								|| ((ActionImpl2)action).isEnabled (this)))
						{
							ActionEvent ae = new ActionEvent (this,
															  ActionEvent.ACTION_PERFORMED, 
															  String.valueOf (keyChar), 
				 											  e.getModifiers ());
				 			synchronized (text.getTextLock ())
							{
								action.actionPerformed (ae);
							}
							e.consume ();
						}
					}
				}
				break;
			case KeyEvent.KEY_PRESSED:
				mapEventToAction(e);
				break;
			case KeyEvent.KEY_RELEASED:
				mapEventToAction(e);
				break;
			default:
				break;
		}
		setDoUndo (false);
	}

	/**
	 * Returns true whenever the stroke has a binding, including a disabled ActionImpl2. That stops
	 * KEY_TYPED from falling back to the default action, but such an event is not consumed.
	 */
	private final boolean mapEventToAction (KeyEvent e)
	{
		Keymap map = getKeymap();

		if(map != null) 
		{
			ActionListener action = map.getAction (KeyStroke.getKeyStrokeForEvent (e));

			if (action != null)
			{
				if (action instanceof ActionImpl2)
				{
					if (!((ActionImpl2)action).isEnabled (this))
						return true;
				}
				// the event is consumed once a bound action has handled it
				String s = null;
				// The command string is the key character, or null when the event carries '\0'.
				if (e.getKeyChar () != '\0') 
					s = String.valueOf (e.getKeyChar ());
				ActionEvent ae = new ActionEvent (this,
												  ActionEvent.ACTION_PERFORMED, s, e.getModifiers ());
			    synchronized (text.getTextLock())
			    {

					action.actionPerformed(ae);
			    }
				e.consume();					
        		return true;
			}
		}
		return false;
	}

	public static synchronized void loadKeymap(Keymap map, KeyBinding[] bindings, Action[] actions) 
	{
		// Actions are indexed by their "Action.name" value; unnamed ones go under "", and a later
		// action with the same name replaces an earlier one. Bindings whose name matches no action
		// are skipped.
		Hashtable h = new Hashtable();
        for (int i = 0; i < actions.length; i++) {
            Action a = actions[i];
	        String name = (String)a.getValue("Action.name");
	        h.put((name!=null? name:""), a);
			}
        for (int i = 0; i < bindings.length; i++) {
            Action a = (Action) h.get(bindings[i].actionName);
            if (a != null) {
                map.addKeyStroke(bindings[i].key, a);
            }
		}
	}
	
	/**
	 * Fires KEYMAP with the old and the new map.
	 */
	public void setKeymap(Keymap map) 
	{
		Keymap oldKeymap = keymap;
		keymap = map;
		firePropertyChange(KEYMAP, oldKeymap, keymap);
	}
	
	public Keymap getKeymap() 
	{
		return keymap;
	}
	
	public static Keymap addKeymap(String nm, Keymap parent)
	{
		// A null name creates an unregistered map; a repeated name replaces the registered one.
		Keymap map = new KeymapImpl(nm, parent);
		if (nm != null) keymapTable.put(nm, map);
		return map;
	}
	
	public static Keymap removeKeymap(String nm) 
	{
		return (Keymap)keymapTable.remove(nm);
	}
	
	public static synchronized Keymap getKeymap(String nm)
	{
		return (Keymap) keymapTable.get(nm);
	}

	protected void processMouseEvent (MouseEvent e)
	{
		super.processMouseEvent (e);
		if (e.isConsumed())
			return;

		// A press on an unfocused, enabled editor requests focus. It is consumed when Text reports
		// a selection with different offsets on one line, or when the offsets are equal but the
		// lines differ; since && binds tighter than ||, the second case does not check
		// isSelecting.
		if (e.getID () == MouseEvent.MOUSE_PRESSED && !hasFocus() && isEnabled())
		{
			requestFocus ();

			int currentSelectionStart = text.getSelectionStart ();
			int currentSelectionEnd = text.getSelectionEnd ();
			int currentSelectionCharEndOffset = text.getSelectionCharEndOffset ();
			int currentSelectionCharStartOffset = text.getSelectionCharStartOffset ();

			if (text.isSelecting () && (currentSelectionCharEndOffset != 
										currentSelectionCharStartOffset) &&
										currentSelectionStart == currentSelectionEnd ||
										(currentSelectionCharEndOffset == 
										 currentSelectionCharStartOffset &&
										 currentSelectionEnd != currentSelectionStart))
			{
				e.consume ();
			}
		}
	}

	protected void processFocusEvent (FocusEvent e)
	{
		super.processFocusEvent (e);

		// The repaint refreshes focus-dependent drawing and is skipped when selectAllOnFocus is
		// set.
		if (!selectAllOnFocus)
			repaint ();
	}

	public int getCurrentLineNumber()
	{
		return text.getCurrentLineNumber ();
	}
	
	public String getCurrentLineText()
	{
		return text.getCurrentLineString ();
	}
	
	public String getSelectedText()
	{
		return getSelectedText(false);
	}

	protected void mouseAction(int x, int y, boolean startSelection)
	{
		if (startSelection)
			select ();
		else 
			deselect ();
		
		// Outside a viewport the click is shifted by the scroll offsets; the horizontal one is
		// skipped in wrap mode.
		if (!isInViewport())
		{
			if(!wordwrap)
				x += xOffset;
			y += yOffset;
		}

		int currentLine = text.getCurrentLineNumber ();
		int currentCursor = text.getCursorOffset ();
		int numberOfLines = text.getNumberOfLines ();
		int newCurrentLine = 0;
		int line = 0;
		int charX = 0;
		int offset = 0;
		int tabWidth = tabWidth ();

		if (isMultiLine)
		{
			// At least 1, so the division below never divides by zero.
			int i = Math.max (1, fontMetrics.getHeight ());

			line = y/i;
			if(line < 0) line = 0;

			// With wrap, the pixel row maps to a logical line through getRealLine; otherwise the
			// row is clamped to the last line.
			newCurrentLine = (wordwrap) ? text.getRealLine (line) 
										: line < numberOfLines ? line : numberOfLines-1;
			
			text.setCurrentLine (newCurrentLine);
			workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
		}

		int width;
		if (workingLine.length() > 0)
		{
			int index = 0;
			int[] indexes = null;
			if (wordwrap)
			{
				// With wrap, the clicked row within the logical line is found, and scanning starts
				// at that row's first offset.
				int skipSplit = Math.min(line, text.getWordwrapNumberOfLines());
				int selectedLine = skipSplit - text.getFakeLine(newCurrentLine);
				indexes = text.getWordwrapIndexesAt(newCurrentLine);
				index = Math.min(text.getWordwrapSplitAt(newCurrentLine)-1, selectedLine);
				offset = indexes[index];
			}
				
			char ch = workingLine.charAt (offset);
			width = (ch == '\t') ? tabWidth : text.charWidth (ch, fontMetrics);
			// Widths add up until the click lies left of the next character's midpoint, so a click
			// on a character's right half lands after it. Example: 8 px characters with x = 13
			// give offset 2, and x = 11 gives offset 1.
			while (charX + width/2 < x)
			{
				if (++offset >= workingLine.length())
				{
					offset = workingLine.length ();
					break;
				}

				if(wordwrap) {
					// In wrap mode the offset stays inside the clicked row.
					if(offset >= indexes[index+1]) {
						offset = indexes[index+1];
						break;
					}
					else if(offset <= indexes[index]) {
						offset = indexes[index];
						break;
					}
				}

				charX += width;
				ch = workingLine.charAt (offset);
				width = (ch == '\t') ? tabWidth : text.charWidth (ch, fontMetrics);
			}
		}
		text.setCursorOffset (offset);
		
		if (startSelection)
			select ();
		int newCurrentLine1 = text.getCurrentLineNumber ();
		int newCurrentCursor1 = text.getCursorOffset ();

		if (currentLine != newCurrentLine1 || currentCursor != newCurrentCursor1)
		{
			fireCursorMove (currentLine, currentCursor, newCurrentLine1, newCurrentCursor1);
			cursorVisibleCheck (false);
		}
	}

	public int tabWidth()
	{
		// Tab width in pixels is tabWidthStore times the width of a space. Example: 10 spaces of 5
		// px give 50 px, and mouseAction counts a tab at that full width.
		return tabWidthStore * text.charWidth (' ', fontMetrics);
	}

	public int getTabWidth()
	{
		return tabWidthStore;
	}

	public void setTabWidth (int newTabWidth)
	{
		// The value is stored and announced only; it is not validated and does not revalidate.
		int oldWidth = tabWidthStore;
		tabWidthStore = newTabWidth;
		firePropertyChange (TAB_WIDTH, oldWidth, newTabWidth);
	}

	public void setCursorOffset (int offset)
	{
		// The offset is clamped to the current line. Unlike setCursorLine, no cursor event is
		// fired.
		if(offset < 0) offset = 0 ;
		if(offset > workingLine.length()) offset = workingLine.length();

		text.setCursorOffset(offset);
		cursorVisibleCheck (false);
	}

	public int getCursorOffset ()
	{
		return text.getCursorOffset();
	}

	public void setCursorLine (int lineNumber, int charOffset)
	{
		// The line and column are both clamped by setNewCursorPosition, which also fires the
		// cursor event.
		setNewCursorPosition (lineNumber, charOffset, true, false);
	}

	public void setCursorLine (int lineIndex)
	{
		setCursorLine (lineIndex, 0);
	}

	public int getCursorLine ()
	{
		return text.getCurrentLineNumber ();
	}

	public int getMaxLineLength ()
	{
		return text.getMaxLineLength ();
	}

	public void truncate (int len)
	{
		// A global character offset is turned into a line and offset; -1 means it lies outside the
		// text, and nothing is truncated.
		int[] res = text.estimateLineAndOffset (len);
		if (res[0] != -1)
			truncate (res[0], res[1]);
	}

	public void truncate (int line, int offset)
	{
		// Invalid positions are ignored. Everything from (line, offset) to the end of the last
		// line is deleted through a temporary selection, and the undo history is then discarded.
		int numberOfLines = text.getNumberOfLines ();
		if (line <0 || line >= numberOfLines) return;
	
		if (text.getLineString (line).length() < offset || offset < 0) 
			return;
			
		// A cursor below the truncation point is moved onto the truncation line first, so it does
		// not refer to a removed line.
		if (text.getCurrentLineNumber () > line)
		{
			text.setCurrentLine (line);
			text.setCursorOffset (offset - 1);
			workingLine.replace(0, workingLine.length(), text.getCurrentLineString());	
		}
		text.setSelecting(true);
		
		text.setSelectionStart(line);
		text.setSelectionEnd(numberOfLines-1);
		
		text.setSelectionCharStartOffset(offset);
		text.setSelectionCharEndOffset(text.getLineString(numberOfLines-1).length());
				
		deleteSelectedText ();
		
		if (getUndoEnable()) 
			text.killAllEdits();
			
		repaint();
		return;		
		
	}

	public void replaceRange (String s, int start, int end)
	{
		// In single-line mode the bounds are checked against the working line; in multi-line mode
		// global offsets are converted to line and offset, and -1 aborts.
		if(isSingleLine()) {
			int totalLength = workingLine.length();
			if (start > end || start > totalLength ||
				end > totalLength ||
				start < 0 || end < 0)
				return;
			
			replaceRange(s, 0, start, 0, end);
			return;
		}

		int[] a = text.estimateLineAndOffset (start);
		int[] b = text.estimateLineAndOffset (end);

		if (a[0] == -1 || b[0] == -1)
			return;
		
		replaceRange (s, a[0], a[1], b[0], b[1]);
	}

	public void replaceRange (String s, int lineStart, int offsetStart, int lineEnd,
								int offsetEnd)
	{
		// Invalid bounds are ignored. The range becomes the selection, is deleted and replaced by
		// s. A null or empty s only deletes, since insert returns early for it.
		int numberOfLines = text.getNumberOfLines ();
		
		if (lineStart < 0 || lineStart >= numberOfLines || lineEnd < 0 
											|| lineEnd >= numberOfLines)
			return;
			
		String str1 = text.getLineString (lineStart);
		String str2 = text.getLineString (lineEnd);
		if (str1.length() < offsetStart || offsetStart < 0 || str2.length() < offsetEnd ||
			   													offsetEnd < 0) 
			return;
		
		// Text's selection fields are written directly, without pixel offsets, only for
		// deleteSelectedText to read.
		text.isSelecting = true;
		
		text.selectionStart = lineStart;
		text.selectionEnd = lineEnd;
		
		text.selCharStartOffset = offsetStart;
		text.selCharEndOffset = offsetEnd;
		
		deleteSelectedText ();
		
		insert ( s, lineStart, offsetStart);		
	}

	public void selectCurrentWord()
	{
		// Scans back from the character before the cursor and forward from the cursor over Java
		// identifier characters. Example: "int count" with the cursor at 6 selects 4 to 9. Nothing
		// changes if no identifier character touches the cursor.
		if (!getSelectionEnabled()) return;
		
		int currentLine = 0;
		int newCursorOffset = 0;
		int newCursorOffsetStart;
		boolean found = false;
		
		synchronized (text.getTextLock())
		{
			if (isSelecting ())			
				deselect();
			
			int oldCursor = text.getCursorOffset();
			currentLine = text.getCurrentLineNumber();
			int workChar = oldCursor - 1;
			int workCharStart = oldCursor;
			if( workChar >= 0)
			{
				while (Character.isJavaIdentifierPart (workingLine.charAt (workChar)))
				{
					found = true;
					if (--workChar < 0 ) 
					{
						workChar = 0;
						break;
					}
				}
				
				// If the backward scan stopped on a non-identifier character, the word starts one
				// after it. At index 0 it also starts there unless that character is itself part
				// of the word.
				if (workChar != 0)
				{
					workChar++;
				} 
				else if (!Character.isJavaIdentifierPart (workingLine.charAt (workChar))) 
				{
					workChar++;
				}
				newCursorOffsetStart = workChar;
			}
			else
			{
				newCursorOffsetStart = oldCursor;
			}
			
			if (workCharStart <= workingLine.length() - 1)
			{
				do
				{
					if (!Character.isJavaIdentifierPart (workingLine.charAt(workCharStart)))
						break;
					
					found = true;
				}
				while ( ++workCharStart <= workingLine.length() - 1);
				
				newCursorOffset = workCharStart;
			}
			else
			{
				newCursorOffset = oldCursor;
			}
			
			// The selection stays on the current line with both character and pixel offsets;
			// afterwards the cursor moves to the word's end without changing the line.
			if (found)
			{
				text.setSelecting (true);
				text.setSelectionCharStartOffset(newCursorOffsetStart);
				text.setSelectionStartOffset( text.getTabbedTextWidth (workingLine.getValue(), newCursorOffsetStart));
				text.setSelectionEndOffset (text.getTabbedTextWidth (workingLine.getValue(), newCursorOffset));
				text.setSelectionCharEndOffset (newCursorOffset);
				text.setSelectionStart (currentLine);
				text.setSelectionEnd (currentLine);
				fireTextSelectionChangedEvent ();
			}
		}
		
		if (found)
		{
			setNewCursorPosition ( currentLine, newCursorOffset, false, false);
		}
	}

	public void reshape (int x, int y, int width, int height)
	{	
		// A width change in wrap mode re-splits the lines. A pending visibility check is retried,
		// and outside a viewport yOffset is clamped to the new visible height.
		int oldWidth = getWidth();
		super.reshape (x, y, width, height);
		if(wordwrap && (oldWidth != getWidth()) && getWidth() > 0) {
				text.estimateWordwrapSplit ();
		}
		if (tryToscroll) cursorVisibleCheck(true);
		if(!inViewport) {
			Rectangle r = getVisibleRect();
			int currY = (wordwrap) ? text.getWordwrapNumberOfLines()*
				        fontMetrics.getHeight() : 
						text.getNumberOfLines()*fontMetrics.getHeight();
			if (r.height + yOffset > currY)
				yOffset = Math.max(0, currY - r.height);
		}
	}

    private void readObject(java.io.ObjectInputStream in)
                        			throws java.io.IOException, ClassNotFoundException 
    {   	
        // The transient keymap comes back as the shared default map itself, not as a per-editor
        // copy.
        in.defaultReadObject(); 
        setKeymap((Keymap)keymapTable.get(DEFAULT_KEYMAP)); 
    } 

	public void insert (String s, int lineIndex, int charIndex)
	{
		// Inserts at the given position without moving the cursor there and without firing undo
		// events. Invalid positions and null or empty strings are ignored, and any selection is
		// cleared.
		synchronized (text.getTextLock())
		{
			int numberOfLines = text.getNumberOfLines();
			if(lineIndex >= numberOfLines || lineIndex < 0 ||
					s == null || s.length() == 0) return;
			String str = text.getLineString (lineIndex);
			if (str.length() < charIndex || charIndex < 0) 
				return;

			deselect ();
			int currentLine = text.getCurrentLineNumber();
			int currentOffset = text.getCursorOffset();

			buf.replace(0, buf.length(), str);
			buf.insert(charIndex, s);

			if(isSingleLine()) {
				str = buf.toString();
				int lf = str.indexOf('\n');
				int cr = str.indexOf('\r');
				// Single-line mode keeps the merged line only up to its first '\n' or '\r',
				// whichever comes first; when only one is present, max picks it because the other
				// is -1.
				int min = (lf < 0 || cr < 0) ? Math.max(lf, cr) : Math.min(lf, cr);
				if(min < 0) {
					workingLine.replace(0, workingLine.length(), str);
				} else {
					String t = str.substring(0, min);
					workingLine.replace(0, workingLine.length(), t);
				}
				text.setCurrentLineString(workingLine.toString());
				text.setCursorOffset(Math.min(currentOffset, workingLine.length()));
			} else {
				parseTextForNewLine( buf.toString(), lineIndex);
				text.removeLine( lineIndex);

				if (lineIndex < currentLine)
				{
					int diff = text.getNumberOfLines() - numberOfLines;
					text.setCurrentLine(currentLine + diff);
				}
			
				if (lineIndex == currentLine)
				{
					text.setCurrentLine(currentLine);
					workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
					text.setCursorOffset(Math.min(currentOffset, workingLine.length()));
				}
			}
			fireTextEvent();
		}
	}

	public void replaceSelection(String str)
	{
		if (!isSelecting()) return;

		// The insert point is the earlier end of the selection, read before deletion clears it.
		// The undo history is discarded afterwards.
		int currStart = getSelectionStart();
		int currEnd = getSelectionEnd();

		int lineToInsert = Math.min(currStart, currEnd);
		int offsetToInsert = (currStart > currEnd) ? getSelectionCharEndOffset() :
				getSelectionCharStartOffset();

		deleteSelectedText();

		insert(str, lineToInsert, offsetToInsert);

		if (getUndoEnable()) 
			text.killAllEdits();

		return;
	}

	private void setNewCursorPosition (int currLine, int currCursor, boolean setCurrent, boolean startSelection)
	{
		// The line is clamped to the document. When setCurrent is false the line number only goes
		// into the event and the cursor stays on the current line. The column is clamped to
		// workingLine.
		synchronized (text.getTextLock())
		{
			int oldLine = text.getCurrentLineNumber();
			int oldOffset = text.getCursorOffset();
			int lastLine = text.getNumberOfLines() - 1;

			if ( currLine < 0) currLine = 0;
			if( currLine > lastLine) currLine = lastLine;

			if (setCurrent)
			{
				text.setCurrentLine(currLine);
				workingLine.replace(0, workingLine.length(), text.getCurrentLineString());			
			}
			if(currCursor > workingLine.length()) currCursor = workingLine.length();
			if(currCursor < 0) currCursor = 0;

			text.setCursorOffset(currCursor);

			// The event is fired before the optional select(), and the visibility check runs after
			// the lock is released.
			fireCursorMove(oldLine, oldOffset, currLine, currCursor);
			if (startSelection)
				select ();
		}
		cursorVisibleCheck(false);
	}

	public void addCursorListener (CursorListener listener)
	{
		// Registering a listener turns on character counting in fireCursorMove; removing the last
		// one turns it off again.
		listenerList.add (cursorListenerClass != null ? cursorListenerClass :
								    (cursorListenerClass = classForName ("com.zalnoren.pgui.event.CursorListener")),
						  listener);
		thereIsCursorListenr = true;
	}

	public void removeCursorListener (CursorListener listener)
	{
		listenerList.remove (cursorListenerClass != null ? cursorListenerClass :
								    (cursorListenerClass = classForName ("com.zalnoren.pgui.event.CursorListener")),
						listener);

		if (listenerList.getListenerCount (cursorListenerClass != null ? cursorListenerClass :
									(cursorListenerClass = classForName ("com.zalnoren.pgui.event.CursorListener"))) == 0)
			thereIsCursorListenr = false;
	}

	protected void fireCursorMove (int lineOld, int offsetOld, int lineNew, int offsetNew)
	{
		// The old line is recorded even without listeners, because cursorVisibleCheck repaints
		// from it.
		oldCurrentLine = lineOld;

		if (!thereIsCursorListenr) return;

		int charsInLines = 0;
		int separatorLen = lineSeparator.length();

		// Across lines, the distance is the rest of the start line, plus each middle line with its
		// separator, plus the end offset. Example: from (0,1) in "abcd" over "xy" to (2,1) with a
		// 1-char separator gives 3 + 3 + 1 = 7.
		if (lineOld != lineNew)
		{
			int start_line = lineOld;
			int start_offset = offsetOld;
			int end_line = lineNew;
			int end_offset = offsetNew;

			if (start_line > end_line)
			{
				int temp = start_line;
				start_line = end_line;
				end_line = temp;
				temp = start_offset;
				start_offset = end_offset;
				end_offset = temp;
			}
			charsInLines += text.getLineString (start_line).length() - start_offset;
			for (int i = start_line + 1; i < end_line; i++)
			{
				String line = text.getLineString (i);
				if (line != null) charsInLines += line.length() + separatorLen;
			}
			charsInLines += end_offset;
		}
		else
		{
			charsInLines = Math.abs (offsetOld - offsetNew);
		}
		fireCursorMove (lineOld, offsetOld, lineNew, offsetNew, charsInLines);
	}

	protected void fireCursorMove (int lineOld, int offsetOld, int lineNew, int offsetNew, int charactersInLines)
	{
		CursorEvent ce = new CursorEvent (this, lineOld, offsetOld, lineNew, offsetNew, 
									  charactersInLines);
		Object[] listeners = listenerList.getListenerList ();
		// Listeners are notified from the end of the list backwards, stepping over the class
		// entries.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == (cursorListenerClass != null ? cursorListenerClass :
								    			(cursorListenerClass = classForName ("com.zalnoren.pgui.event.CursorListener"))))
				((CursorListener)listeners[i + 1]).cursorMoved (ce);
		}
	}	

	public int deleteSelectedText()
	{
		int charsInLines = 0;
		int selectionStart;
		int selectionEnd;
		synchronized (text.getTextLock())
		{
			if (!text.isSelecting()) return 0;

			selectionStart = text.getSelectionStart();
			selectionEnd = text.getSelectionEnd();
			int selectionCharStartOffset = text.getSelectionCharStartOffset();
			int selectionCharEndOffset = text.getSelectionCharEndOffset();

			String selectedText = null;
			
			// The text is captured for undo before the bounds are reordered; getSelectedText does
			// its own ordering.
			if(estimateUndo()) selectedText = getSelectedText(false);

			if (selectionStart > selectionEnd)
			{
				int temp = selectionStart;
				selectionStart = selectionEnd;
				selectionEnd = temp;
				temp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = temp;
			}
			else if(selectionStart == selectionEnd && (selectionCharStartOffset > selectionCharEndOffset)) {
				int tmp = selectionCharStartOffset;
				selectionCharStartOffset = selectionCharEndOffset;
				selectionCharEndOffset = tmp;
			}

			if (estimateUndo()) 
			{
				// With storeSelection, the original selection bounds and whether the cursor sat on
				// the selection start are packed with the deletion into one undo group.
				if(storeSelection) {
					int bstartLine = text.getSelectionStart ();
					int bstartOffset = text.getSelectionCharStartOffset ();
					boolean cursorOnStart = bstartLine == text.getCurrentLineNumber() &&
								  	bstartOffset == text.getCursorOffset();
					fireUndoEvent (	selectionStart, selectionCharStartOffset, selectionEnd,
								  	selectionCharEndOffset, false, selectedText, bstartLine,
								  	text.getSelectionStartOffset(), bstartOffset, text.getSelectionEnd(),
								  	text.getSelectionEndOffset(), text.getSelectionCharEndOffset(), cursorOnStart);
				} else {
					fireUndoEvent (	selectionStart, selectionCharStartOffset, selectionEnd,
								  	selectionCharEndOffset, false, selectedText);
				}
			}
			text.setSelecting (false);
			
			if (thereIsCursorListenr)
			{
				int start_line = selectionStart;
				int start_offset = selectionCharStartOffset;
				int end_line = selectionEnd;
				int end_offset = selectionCharEndOffset;
				int separLen = lineSeparator.length();

				if (start_line != end_line)
				{
					// Counts every removed character, including one separator per line break.
					// Example: "abc", "def", "ghi" from (0,1) to (2,2) with a 1-char separator
					// give 3 + 4 + 2 = 9.
					charsInLines += ((text.getLineString (start_line).length()
								   - start_offset) + separLen);
					for (int i = start_line + 1; i < end_line; i++)
					{
						String line = text.getLineString (i);
						if (line != null) charsInLines += (line.length() + separLen);
					}
					charsInLines += end_offset;
				}
				else
				{
					charsInLines = Math.abs (start_offset - end_offset);
				}
			}

			// The start line's head is joined to the end line's tail, the cursor goes to the join,
			// and the lines after the start line through the end line are removed. Example: the
			// selection above leaves "ai".
			text.setLineStringAt( text.getLineString (selectionStart).substring (0,
							selectionCharStartOffset) +
							text.getLineString (selectionEnd).substring(selectionCharEndOffset),
							selectionStart);

			text.setCurrentLine(selectionStart);
			text.setCursorOffset(selectionCharStartOffset);

			workingLine.replace(0, workingLine.length(), text.getCurrentLineString());

			if (selectionStart != selectionEnd)
			{
				text.removeLines(selectionStart + 1, selectionEnd);
			}
		}
		int fontHeight = fontMetrics.getHeight();
		// Repaints the full width of the lines the selection spanned, after the lock is released.
		repaint(0,selectionStart * fontHeight, getWidth(), (selectionEnd-selectionStart + 1) * fontHeight);
		return charsInLines;
	}

	public void dumpSelection(String s)
	{
		// Prints the selection state and the start and end line texts to standard output, labelled
		// with s.
		System.out.println("**************************************DumpSelection**************************************");
		System.out.println("From -> " + s);
		System.out.println("Is selecting >" + text.isSelecting());
		int temp = text.getSelectionStart();
		System.out.println("Selction start = " + temp );
		System.out.println("Selction start offset = " + text.getSelectionStartOffset());
		System.out.println("Selction start char offset = " + text.getSelectionCharStartOffset());
		System.out.println(">" + text.getLineString(temp) + "<");
		temp = text.getSelectionEnd();
		System.out.println("Selction end = " + temp );
		System.out.println("Selction end offset = " + text.getSelectionEndOffset());
		System.out.println("Selction end char offset = " + text.getSelectionCharEndOffset());
		System.out.println(">" + text.getLineString(temp) + "<");
		System.out.println("<><><><><><><><><><><><><><><><><><><>DumpSelection<><><><><><><><><><><><><><><><><><><>");
	}

	public Text getTextList()
	{
		return this.text;
	}

	public void removeLines(int startLine, int endLine) 
	{
		// A reversed range is ignored. A cursor inside the removed range moves to the last
		// remaining line, because setNewCursorPosition clamps the out-of-range line; a cursor
		// below moves up by the removed count. The undo history is discarded.
		if(startLine > endLine) return;
		synchronized (text.getTextLock())
		{
			int currentLineN = text.getCurrentLineNumber();
			text.removeLines(startLine, endLine);
			if( currentLineN >= startLine) {
				if(currentLineN <= endLine) {
					setNewCursorPosition(getNumberOfLines(), 0, true, false); 
				} else{
					text.setCurrentLine(currentLineN -(endLine - startLine + 1));
				}
			}
		}
		if (getUndoEnable()) 
			text.killAllEdits();
	}

	public int getTabbedTextWidth(char[] chars, int len) 
	{
		return text.getTabbedTextWidth(chars, len);	
	}

	protected void estimateMaxLength() {
			text.estimateMaxLength();
	}

	public void setDoUndo(boolean doIt) {
		doUndo = doIt;
	}

	protected boolean estimateUndo() {
		// Undo is recorded only while doUndo is raised by key or popup handling and undo is
		// enabled.
		if(doUndo && isUndoEnable) return true;
		return false;
	}

	public void setUndoEnable(boolean undoEnable) {
		isUndoEnable = undoEnable;
	}

	public void setStoreSelection (boolean undoSelection) {
		storeSelection = undoSelection;
	}

	public boolean isSelectionStored () {
		return storeSelection;
	}

	public boolean getUndoEnable() {
		return isUndoEnable;
	}

	// fireUndoEvent methods 
	protected void fireUndoEvent(int startLine, int startCharOffset, int endLine, int endCharOffset, boolean isInserted, char c) {
		  // Wraps a single-character edit in one undo element for this editor.
		  EditorUndoKit.EditorUndoElement element = new EditorUndoKit.EditorUndoElement(this, startLine,
															startCharOffset, endLine,
															endCharOffset,  isInserted, c);
		  fireUndoEvent(element);															
	}

	protected void fireUndoEvent(int startLine, int startCharOffset, int endLine, int endCharOffset, boolean isInserted, String text) {
		  EditorUndoKit.EditorUndoElement element = new EditorUndoKit.EditorUndoElement(this, startLine,
															startCharOffset, endLine,
															endCharOffset,  isInserted, text);
		  fireUndoEvent(element);
	}

	protected void fireUndoEvent(int startLine, int startCharOffset, int endLine, int endCharOffset, boolean isInserted, String text,
									int bstartLine, int bstartStartOffset, int bstartOffset, int bendLine, int bendEndOffset, int bendOffset,
									boolean cursorOnStart) {
		// Groups the selection step and the edit step in one MultipleUndo, selection first;
		// close() completes the group before it is fired.
		MultipleUndo mul = new MultipleUndo();
		  EditorUndoKit.SelectionUndoElement el = new EditorUndoKit.SelectionUndoElement(this, bstartLine, bstartStartOffset, bstartOffset,
															bendLine, bendEndOffset, bendOffset, cursorOnStart);
		mul.addStep(el);
		  EditorUndoKit.EditorUndoElement element = new EditorUndoKit.EditorUndoElement(this, startLine,
															startCharOffset, endLine,
															endCharOffset,  isInserted, text);
		mul.addStep(element);
		mul.close();
		fireUndoEvent(mul);
	}

	protected void fireUndoEvent(UndoStep step) {
		  // Each UndoListener, including the Text registered in the constructor, receives the
		  // step.
		  Object[] listeners = listenerList.getListenerList ();
		  for (int i =  0; i <= listeners.length - 2; i += 2)
		  {
			  if (listeners[i] == (undoListenerClass != null ? undoListenerClass :
											(undoListenerClass = classForName ("com.zalnoren.pgui.event.UndoListener"))))
			  {
				  ((UndoListener)listeners[i + 1]).undoStateChanged (
															new UndoEvent (this, step));
			  }
		  }
	}

	public void addUndoListener (UndoListener listener)
	{
		listenerList.add (undoListenerClass != null ? undoListenerClass :
				(undoListenerClass = classForName ("com.zalnoren.pgui.event.UndoListener")),
				listener);
	}

	public void removeUndoListener (UndoListener listener)
	{
		listenerList.remove (undoListenerClass != null ? undoListenerClass : 
				(undoListenerClass = classForName ("com.zalnoren.pgui.event.UndoListener")), 
				listener);
	}

	public void undoOrRedo(boolean doUndo) {
		// Overwrite is switched off while text.undo or text.redo runs and restored afterwards. A
		// null step is then fired so listeners learn that the undo state changed.
		boolean tempEnabled = overwrite;
	    if(tempEnabled) {
			overwrite = false;
		}
		if (doUndo) {
			if (canUndo()) {
				text.undo();
				fireUndoEvent(null);
			}
		} else {
			if (canRedo()) {
				text.redo();
				fireUndoEvent(null);
			}
		}
		if(tempEnabled) {
			overwrite = true;
		}
	}

	protected String checkedString(String string) {
		String out;
		// Cuts the string at the first line break of either kind. Example: "ab\r\ncd" gives "ab",
		// and "ab\ncd\r" also gives "ab".
		int m = string.indexOf('\n');
		int r = string.indexOf('\r');
		if(m < 0 && r < 0) 
			out = string;
		else if(m > r) {
			if(r > -1) 
				out = string.substring(0, r);
			else 
				out = string.substring(0, m);
		} else { 
			if(m > -1) 
				out = string.substring(0, m);
			else 
				out = string.substring(0, r);
		}
		return out;
	}

	public boolean canUndo() {
		return text.canUndo();
	}

	public boolean canRedo() {
		return text.canRedo();
	}

	public void setSelectionStartG(int potition) {
		// Converts a global character offset to a line and offset before setting it; like
		// setSelectionStart, this is ignored while the editor is disabled.
		int[] form = text.estimateLineAndOffset(potition);
		setSelectionStart(form[0], form[1]);
	}

	public void setSelectionEndG(int potition) {
		int[] form = text.estimateLineAndOffset(potition);
        setSelectionEnd(form[0], form[1]);
	}

	public int getSelectionStartG() {
		// Without a selection both global getters return 0.
		if (isSelecting()) {
			return text.estimateGlobalOffset(getSelectionStart(), getSelectionCharStartOffset());
		}
		return 0;
	}

	public int getSelectionEndG() {
		if (isSelecting()) {
			return text.estimateGlobalOffset(getSelectionEnd(), getSelectionCharEndOffset());
		}
		return 0;
	}

	public void setOverwrite(boolean over) {
		overwrite = over;
		// The caret width depends on overwrite mode and is part of the preferred width, hence the
		// revalidate before the visibility check.
		carretWidth = overwrite ? text.charWidth ('W', fontMetrics):2;
		revalidate();
        cursorVisibleCheck(false);
	}

	public boolean getOverwrite() {
		return overwrite;
	}

	public char getCurrentLineCharAt(int off) {
		// Reads from workingLine; an offset at or past the line end returns the fixed fallback
		// character below.
		if(workingLine.length() > off) {
			return workingLine.charAt(off);
		}
		return 0x30; //0
		
	}

	public int getCarretWidth() {
		return carretWidth;
	}

	static Class classForName(String name) {
		// Turns the checked lookup failure into an unchecked error, so the listener methods can
		// call this inline.
		try{
			return Class.forName(name);
		}catch(ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	/**
	 * One shared menu for all editors. Its actions work on currentEditor, which PopupListener2
	 * sets from the popup invoker on each show; the editor field only records which editor created
	 * the menu.
	 */
	public static class EditorPopupMenu extends PPopupMenu
	{
		private Editor editor;

		private PopupListener popupListener;

		private Editor currentEditor;

		private PopupAction copyAction;
		private PopupAction cutAction;
		private PopupAction pasteAction;
		private PopupAction deleteAction;
		private PopupAction selectAllAction;

		protected static class PopupAction extends ActionImpl
		{
			private EditorPopupMenu menu;
			protected String actionKey;

			public PopupAction ( EditorPopupMenu menu, String name, String key)
			{
				super ( name );

				this.menu = menu;
				actionKey = key;
			}

			public void actionPerformed (ActionEvent e)
			{
				// doUndo is raised around the operation so menu edits are recorded like key edits.
				// DELETE fires its own text event, since deleteSelectedText does not fire one.
				menu.currentEditor.setDoUndo (true);
				if (actionKey.equals (CUT))
					menu.currentEditor.cut();
				else if (actionKey.equals (COPY))
					menu.currentEditor.copy();
				else if (actionKey.equals (PASTE))
					menu.currentEditor.paste();
				else if (actionKey.equals (DELETE))
				{
					menu.currentEditor.deleteSelectedText(); 
					menu.currentEditor.fireTextEvent();
				}
				else if (actionKey.equals (SELECT_ALL))
					menu.currentEditor.selectAll();

				menu.currentEditor.setDoUndo (false);
			}
		}

		/**
		 * Extends Editor's inner PopupListener, which needs an enclosing Editor; the constructor
		 * supplies it with editor.super(). On each show it records the invoking editor and
		 * refreshes the enabled states of the actions.
		 */
		private class PopupListener2 extends PopupListener
		{
			public void popupMenuWillShow (PopupMenuEvent e)
			{
				super.popupMenuWillShow(e);
				currentEditor = cEditor;
				setEnabledDisableActions ();
			}

			PopupListener2 ()
			{
				EditorPopupMenu.this.editor.super ();
			}
		}

		public EditorPopupMenu (Editor cEditor)
		{
			// Labels and mnemonics come from PGUIResourceManager; each mnemonic is the first
			// character of its resource string. The items are cut, copy, paste and delete, then a
			// separator and select all.
			super ();

			editor = cEditor;

			popupListener = new PopupListener2 ();

			addPopupMenuListener(popupListener);

			copyAction = new PopupAction (this, PGUIResourceManager.getString("Editor.copyAction"), COPY);
			cutAction = new PopupAction (this, PGUIResourceManager.getString("Editor.cutAction"), CUT);
			pasteAction = new PopupAction (this, PGUIResourceManager.getString("Editor.pasteAction"), PASTE);
			deleteAction = new PopupAction (this, PGUIResourceManager.getString("Editor.deleteAction"), DELETE);
			selectAllAction = new PopupAction (this, PGUIResourceManager.getString("Editor.selectAllAction"),
																							  SELECT_ALL);

			add (cutAction).setMnemonic (PGUIResourceManager.getString("Editor.cutActionMnemonic").charAt(0));
			add (copyAction).setMnemonic (PGUIResourceManager.getString("Editor.copyActionMnemonic").charAt(0));
			add (pasteAction).setMnemonic (PGUIResourceManager.getString("Editor.pasteActionMnemonic").charAt(0));
			add (deleteAction).setMnemonic (PGUIResourceManager.getString("Editor.deleteActionMnemonic").charAt(0));
			addSeparator ();
			add (selectAllAction).setMnemonic (PGUIResourceManager.getString("Editor.selectAllActionMnemonic").charAt(0));
		}

		private void setEnabledDisableActions ()
		{
			// Copy needs only a selection. Cut and delete also need an enabled, editable editor.
			// Paste needs a non-empty clipboard string, and select all needs selection enabled and
			// a non-empty document, meaning anything other than a single empty line.
			boolean isSelecting = currentEditor.isSelecting();
			boolean isEditable = currentEditor.isEditable();
			boolean isEnabled = currentEditor.isEnabled();
			boolean getSelectionEnabled = currentEditor.getSelectionEnabled();
			boolean emptyDocument = ((currentEditor.getNumberOfLines () == 1 &&
												currentEditor.getText().equals("")));
			boolean stringEmpty = false;
			
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			String s = null;
			Transferable dataObject = null;
			
			if (clip != null) 
			{  
		  		dataObject = clip.getContents (this);  
        	
      			if (dataObject != null)  
        		{   
        			try 
        			{  
           		 		Object tempObject = dataObject.getTransferData (DataFlavor.stringFlavor);  
            
            	 		if (tempObject != null && tempObject instanceof String)  
             				s = (String)tempObject; 
                	} 
					catch (IOException ioEx) 
					{
					}
					catch (UnsupportedFlavorException unsFlEx) 
					{
					}
                }
            }
            
            if (s == null || s.equals("")) stringEmpty = true; 
            
			copyAction.setEnabled (isSelecting);
			cutAction.setEnabled (isEnabled && isEditable && isSelecting);
			pasteAction.setEnabled (isEnabled && isEditable && !stringEmpty);
			deleteAction.setEnabled (isEnabled && isEditable && isSelecting);
			selectAllAction.setEnabled (getSelectionEnabled && isEnabled && !emptyDocument);
		}
	}

	private class PopupListener implements PopupMenuListener
	{
		/**
		 * Tracks menu visibility on the editor that invoked the menu; cEditor is set when the menu
		 * shows and reused by the hide and cancel handlers.
		 */
		protected Editor cEditor;

		public void popupMenuWillShow (PopupMenuEvent e)
		{
			cEditor = (Editor)((PPopupMenu)e.getSource()).getPopupInvoker();
			cEditor.setPopupVisibleFlag(true);
		}

		public void popupMenuWillHide (PopupMenuEvent e)
		{
			cEditor.setPopupVisibleFlag(false);
		}

		public void popupMenuCanceled(PopupMenuEvent e)
		{
			cEditor.setPopupVisibleFlag(false);
		}

		PopupListener ()
		{
		}
	}

	/**
	 * Pairs a key stroke with an action name; loadKeymap resolves the name to an action.
	 */
	public static class KeyBinding
	{    
		
    	public KeyStroke key;

	    public String actionName;

		public KeyBinding(KeyStroke key, String actionName) 
		{
			this.key = key;
			this.actionName = actionName;
		}
	}
	
    /**
     * Names are resolved against the actions from EditorKit; several strokes share one action, for
     * example Ctrl+X and Shift+Delete both cut.
     */
    static final KeyBinding[] defaultBindings = {
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), 
                       "cut-to-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), 
                       "copy-to-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), 
                       "paste-from-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), 
                       "cut-to-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), 
                       "copy-to-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), 
                       "paste-from-clipboard"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), 
                       "delete-previous"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
                       "delete-next"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
                       "insert-break"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), 
                       "insert-tab"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 
                       "caret-forward"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 
                       "caret-backward"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 
                       "caret-up"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 
                       "caret-down"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), 
                       "selection-forward"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), 
                       "selection-backward"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), 
                       "selection-up"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), 
                       "selection-down"),
                                                                                       
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), 
                       "caret-begin-word"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), 
                       "caret-next-word"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                       "selection-begin-word"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                       "selection-next-word"),

    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 
                       "caret-begin-line"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 
                       "caret-end-line"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), 
                       "selection-begin-line"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), 
                       "selection-end-line"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), 
                       "caret-begin"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), 
                       "caret-end"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                       "selection-begin"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                       "selection-end"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), 
                       "select-all"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), 
                       "page-down"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), 
                       "page-up"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), 
                       "selection-page-down"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK), 
                       "selection-page-up"),
                       
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), 
                       "scroll-line-up"),
    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), 
                       "scroll-line-down"),


    	new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), 
                       "undo"),
		new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), 
	  				   "redo"),

		new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), 
	  					"overwrite")
    };

	// builds the shared default key map once the bindings above exist
	static
	{
		// Any failure prints its stack trace and leaves an empty table, so later lookups of the
		// default keymap return null.
		try {
			keymapTable = new Hashtable(17);
			Keymap map = addKeymap(DEFAULT_KEYMAP, null);
			// The default action receives typed characters that have no binding of their own.
			map.setDefaultAction(new EditorKit.DefaultKeyTypedAction());
			EditorKit kit = new EditorKit();
			loadKeymap(map, defaultBindings, kit.getActions());
		} catch (Throwable e) {
			e.printStackTrace();
			keymapTable = new Hashtable(17);
		}
	}
}

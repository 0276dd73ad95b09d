package com.zalnoren.gui.editor;

import com.zalnoren.gui.ListPopupMenu;
import com.zalnoren.gui.editor.event.CaretListener;
import com.zalnoren.gui.editor.event.DocumentEvent;
import com.zalnoren.gui.editor.event.DocumentListener;
import com.zalnoren.gui.editor.folding.FoldPoint;
import com.zalnoren.gui.editor.folding.FoldPopup;
import com.zalnoren.gui.editor.folding.FoldPopupMenu;
import com.zalnoren.gui.editor.text.BadLocationException;
import com.zalnoren.gui.editor.text.Element;
import com.zalnoren.gui.editor.text.Segment;
import com.zalnoren.gui.editor.text.Utilities;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.RepaintManager;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.string.StringHolder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * ProTextEdit is the main GUI component of the code editor. It displays the text
 * of an ExtendedSyntaxDocument (the model), handles the caret and the selection,
 * shows folding regions with the help of the RowsHeader and offers text
 * completion in a ListPopupMenu.
 * 
 * <P>The editor consists of:
 *	<OL>
 *	<LI>the EditorComponent, which displays the text inside a scroll pane,</LI>
 *	<LI>the RowsHeader, which displays line numbers and folding marks,</LI>
 *	<LI>the ExtendedSyntaxDocument, which holds the text,</LI>
 *	<LI>the KeyProcessor, which handles the key events,</LI>
 *	<LI>FoldPopup and FoldPopupMenu, which show folded regions.</LI>
 *	</OL>
 **/
public class ProTextEdit extends PComponent
							implements 	AdjustmentListener, ComponentListener,
										MouseListener, MouseMotionListener,
										FocusListener, DocumentListener,
										ActionListener, LookAndFeelListener,
										PopupMenuListener, ListPopupMenu.SelectionListener,
										FoldPopup.SelectionListener {

	private static Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	
	// delays showing the folding popup
	private Timer foldTimer;
	private FoldPopup foldPopup;
	private int foldPopupLine = -1;
	private int oldCaretPos = 0;
	private int oldNumberOfLines = 0;
	private int currentY = -1;
	private int[] endBlocks;
	private int[] endComments;
	private boolean aloneGutter = false; // indicates whether editor is with gutter
	private boolean isFoldLinesChecked = false;
	private boolean isMouseMoved = false;
	private boolean isParseNeededForType = false;
	private boolean documentChanged = false;
	private boolean exited = false;
	private boolean tabsOnPaste = false;
	private boolean oldCanUndo = false;
	private boolean oldCanRedo = false;
	private boolean oldIsSelected = false;
	private boolean oldCanPaste;
	private boolean canPaste;
	private boolean forceFireEvent = true;
	private boolean isTogglePermited = false;
	private boolean registered = false;
	private boolean settingDocument = false;
	private boolean dragEnabled;
	private int tabSize = 2;
	private boolean updateScrollPosition = true;
	private boolean isListener = false;
	// the top-level component this editor listens to while it has a parent
	private Component listenedParent = null;
	private Dimension preferredSize = new Dimension(0, 0);

	private OpenFileInterface openInterface;


	/**
	 * Registers or unregisters this component as adjustment listener of the scrollbars.
	 * This method is called internally when something must be done in the editor
	 * without reacting to scroll events.
	 * @param x whether the scrollbars should be listened to
	 */
	private void setIsListener(boolean x) {
		// Tracks the state so each scroll bar listener is added or removed at most once.
		if (x != isListener) {
			isListener = x;
			if (isListener) {
				vScroll.addAdjustmentListener(this);
				hScroll.addAdjustmentListener(this);
			} else {
				vScroll.removeAdjustmentListener(this);
				hScroll.removeAdjustmentListener(this);
			}
		}
	}



	// flag : should the contents of this component be modifiable
	protected boolean editable = true;
	// visibility of the caret
	protected boolean showsCaret = false;
	protected boolean blinkingCaret = true;
	protected boolean blink = true;
	// does the selection belong to its rectangular mode
	protected boolean kindOfSelection = false;
	// is the caret at the beginning of the selection
	protected boolean selectDirection = false;
	// is the overwriting mode set
	protected boolean overwriting = false;
	// tab spaces in initial tab positions
	protected boolean tabSpaceMode = true;
	// possition of the corresponding bracket

	protected int bracketLine = -1;
	protected int bracketPosition = -1;

	// start/end of the selection
	protected int selectionStart = 0;
	protected int selectionEnd = 0;
	protected int selectionLength = 0;
	// first visible line and first visible character column
	protected int lineAtOrigin = 0;
	protected int firstCharPosition = 0;
	// first and last line of the selection
	protected int firstLineOfSelection = 0;
	protected int lastLineOfSelection = 0;
	protected int preservedPosition = -1;
	// number of lines shown on the screen - depends on font size and editor resolution
	// minimumLinesShown is default value and the minimum value of linesShown when autocalculating
	protected int linesShown = 0;
	protected int minimumLinesShown = 0;
	// reflects caret blinking and is used for select/repaint caret operations
	protected Timer blinkingClock = null;
	// the panel with folding and line_numbers
	protected RowsHeader rowsHeader = null;
	// used for scrolling the panes
	protected PScrollBar hScroll = null;
	protected PScrollBar vScroll = null;
	// holds the editor component
	protected PScrollPane scrollPane;
	// smart home key behaviour
	protected boolean smartHome = true;
	public static boolean optionIndentOnPaste = false;
	protected boolean indentOnPaste = optionIndentOnPaste;
	// segment for document communication
	public Segment lineSegment = new Segment();
	// event for cursor move/ caret shift
	protected ExtendedCaretEvent caretEvent = null;
	// what to show on right click
	protected PPopupMenu popupMenu = null;
	// listeners
	protected EventListenerList listeners = new EventListenerList();
	protected Vector editorListeners = new Vector();
	// class holding control of the text -painting text and managin word highlighting 
	protected EditorComponent editorComponent = null;
	// this object keeps all the text and connects every other object in the editor
	protected ExtendedSyntaxDocument document = null;
	// each key is sent to the KeyProcessor to be acted upon
	protected KeyProcessor keyActor = null;
	// set while a compound operation runs; suppresses scrolling and caret updates
	protected boolean doing = false;
	// auto completion popup
	protected ListPopupMenu completeMenu = null;
	// data used in autoComplete
	protected StringOrderedSet listData = null;
	private FoldPopupMenu foldPopupMenu;
	private boolean suppressedArrows = false;
	private boolean ctrlPressed = false;
	private boolean escaped = false;

	public ProTextEdit() {
		this(new EditorOptionCFG2());
	}

	/**
	 * Constructor with a specified options. If null option is provided then the default ones are used.
	 * @param cfg EditorOptionCFG2 instance which is used to set options to this component.
	 */
	public ProTextEdit(EditorOptionCFG2 cfg) {
		if (cfg == null) {
			cfg = new EditorOptionCFG2();
		}
		init(cfg);
		UIManager.addLookAndFeelListener(this);
		// Starting value for the paste-state change detection in fireEditorChange.
		canPaste = oldCanPaste = canPaste();
	}

	/**
	 * Stops listening to look and feel changes of the UIManager.
	 */
	public void removeAsLookAndFeelListener() {
		UIManager.removeLookAndFeelListener(this);
	}

	/* creates the timers, the header, the scroll pane and the editor component
	 * and applies the given options
	 */
	private void init(EditorOptionCFG2 cfg) {
		// The blink timer ticks every 500 ms; the fold timer fires once, 1000 ms after the last
		// mouse move.
		blinkingClock = new Timer(500, this);
		blinkingClock.setInitialDelay(500);
		blinkingClock.start();
		foldTimer = new Timer(1000, this);
		foldTimer.setRepeats(false);
		foldTimer.setInitialDelay(1000);
		foldPopup = new FoldPopup(this, foldTimer);
		foldPopup.setSelectionListener(this);
		foldPopup.addPopupMenuListener(this);
		rowsHeader = new RowsHeader(this);
		foldPopupMenu = new FoldPopupMenu(this);
		rowsHeader.setContextMenu(foldPopupMenu);
		// init2 creates the editor component and the document, which the scroll pane and
		// setOptions below both need.
		init2(cfg);
		setLayout(new EditorLayout());
		scrollPane = new PScrollPane(editorComponent);
		add(rowsHeader, BorderLayout.WEST);
		add(scrollPane, BorderLayout.CENTER);
		caretEvent = new ExtendedCaretEvent(this);
		vScroll = scrollPane.getScrollBar(1);
		hScroll = scrollPane.getScrollBar(0);
		setIsListener(true);
		addComponentListener(this);
		editorComponent.addMouseListener(this);
		editorComponent.addMouseMotionListener(this);
		addFocusListener(this);
		// must be after all the processors creation
		setOptions(cfg);
		keyActor = new KeyProcessor(this);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	protected void init2(EditorOptionCFG2 cfg) {
		editorComponent = new EditorComponent(this, cfg);
		setDocument(new ExtendedSyntaxDocument());
	}

	public synchronized void setDocument(ExtendedSyntaxDocument doc) {
		// Swaps the model. The outgoing document keeps caret, anchor, selection mode and scroll
		// values so they can be restored when it is set again; the incoming document's saved state
		// is applied here. settingDocument keeps these restoring selects out of the undo history.
		doc.setHasFoldings(rowsHeader.hasFoldLines());
		int anotherEnd = getAnotherEnd();
		int caretPosition = getCaretPosition();
		if (document != null) {
			document.setCaretPos(caretPosition);
			document.anotherEnd = anotherEnd;
			document.kindOfSelection = kindOfSelection;
			document.selectionLength = selectionLength;
			document.removeDocumentListener(this);
			// setDocument also runs from init2 before the scroll pane exists, hence the null
			// checks.
			if (vScroll != null) {
				document.setVScrollPosition(vScroll.getValue());
				document.setHScrollPosition(hScroll.getValue());
			}
			document.selectionLength = getSelectionLength();
		}

		document = doc;
		settingDocument = true;

		// Registered editors take the tab size from EditorFactory instead of the local setting.
		if (registered) {
			document.setTabSize(EditorFactory.getTabSize());
		} else {
			document.setTabSize(tabSize);
		}

		rowsHeader.setJavaFile(document.isJavaFile());
		doc.setHasFoldings(rowsHeader.hasFoldLines());
		rowsHeader.setFoldPoints(document.getFoldPoints());
		document.addDocumentListener(this);

		forceFireEvent = true;
		caretPosition = document.getCaretPos();

		// A document whose text changed while it was not shown loses its saved selection; only the
		// caret is kept.
		if (document.isTextChanged()) {
			document.selectionLength = 0;
			document.isSelected = false;
		}

		if (!document.isSelected) {
			document.anotherEnd = document.getCaretPos();
		}

		anotherEnd = document.anotherEnd;
		// Rebuilds selectionStart, selectionEnd and the direction from caret and anchor, the same
		// way select does.
		selectDirection = caretPosition < anotherEnd;
		selectionStart = Math.min(caretPosition, anotherEnd);
		selectionEnd = Math.max(caretPosition, anotherEnd);

		if (document.isTextChanged()) {
			document.selectionLength = 0;
		}

		selectionLength = document.selectionLength;
		firstLineOfSelection = getLineWithDisplacement(selectionStart);
		lastLineOfSelection = getLineWithDisplacement(selectionEnd);
		editorComponent.repaintSelectedLines();
		repaintColouredBracket(caretPosition);
		setKindOfSelection(document.kindOfSelection);
		settingDocument = false;

		// Foldings are reparsed only when folding is on, and a changed text forces a full parse.
		if (rowsHeader.hasFoldLines()) {
			if (document.isTextChanged()) {
				document.setParseNeeded(true);
				document.setTextChanged(false);
			}

			rowsHeader.parse();
		}

		fireEditorChange();
		validateScrolls();

		if (vScroll != null) {
			vScroll.setValue(document.getVScrollPosition());
			vScroll.validate();
			hScroll.setValue(document.getHScrollPosition());
			hScroll.validate();
		}
	}

	public ExtendedSyntaxDocument getDocument() {
		return document;
	}


	/**
	 * Calculates and sets the the number of lines that can be displayed
	 * into the editor\'s size.
	 */
	public void calculateLinesShown() {
		// Only full lines count: a 250 px viewport with 16 px lines holds (250 - 10) / 16 = 15.
		// Does nothing until the component has a parent.
		doing = false;
		if (editorComponent == null || editorComponent.getParent() == null) {
			return;
		}

		int height = scrollPane.getViewport().getHeight();
		int lineHeight = editorComponent.getFontMetrics().getHeight();
		linesShown = (height - height % lineHeight) / lineHeight;
	}


	/**
	 * Sets the new TokenMarker for the document and retokenizes its lines
	 */
	public void setTokenMarker(TokenMarker marker) {
		document.setTokenMarker(marker);
		document.tokenizeLines();
	}

	public TokenMarker getTokenMarker() {
		return document.getTokenMarker();
	}


	/**
	 * Does this component need the focus ?
	 */
	final public boolean isManagingFocus() { return true; }


	/**
	 * Can the editor get the focus ?
	 */
	final public boolean isFocusTraversable() {
		return true;
	}

	// *********** Line methods ************
	/**
	 * Gets a line's length without the trailing newline.
	 * @param line number of the line
	 * @return line's length or -1 if there is no such line
	 */
	public int getLineLength(int line) {
		// The element's end offset includes the line break, hence -1; an empty line gives 0.
		Element lineElement = document.getDefaultRootElement().getElement(line);

		if (lineElement != null) {
			return lineElement.getEndOffset() - lineElement.getStartOffset() - 1;
		}

		return -1;
	}


	/**
	 * Gets the text of a line without the trailing newline
	 * @param line number of the line
	 * @return the text of the line
	 */
	public String getLine(int line) {
		// getEndOfLine is one past the line break, so the text excludes it.
		int start = getBeginOfLine(line);

		return getText(start, getEndOfLine(line) - start - 1);
	}


	/**
	 * Puts the text of a line without the trailing newline into a segment
	 * @param line number of the line
	 * @param segment receives the line
	 */
	public final void getLine(int line, Segment segment) {
		int start = getBeginOfLine(line);

		getText(start, getEndOfLine(line) - start - 1, segment);
	}


	/**
	 * Converts a coordinate in the panel to a position in text
	 * @param cordinateX coordinate of X
	 * @param cordinateY coordinate of Y
	 * @return the position in text
	 */
	public int getPositionAtXY(int cordinateX, int cordinateY) {
		// The visible row is mapped through the fold lines to a document line, clamped to the last
		// line.
		int line = getLineAtY(cordinateY);

		if (rowsHeader.hasFoldLines()) {
			line = document.getFoldPoints().getFoldLines().getNewLine(line + 1) - 1;
			line = Math.min(line, getNumberOfLines() - 1);
		}

		int start = getBeginOfLine(line);

		return start + getPositionAtLine(line, cordinateX);
	}


	/**
	 * Gets the line at the coordinates.
	 * @param cordinateY coordinate of Y
	 */
	public int getLineAtY(int cordinateY) {
		// Row at pixel y in the editor component, clamped to 0..lines-1; e.g. y 50 with 16 px
		// lines is row 3. With folding, callers still map the row to a document line.
		FontMetrics fm = editorComponent.getFontMetrics();
		int height = fm.getHeight();

		return Math.max(0, Math.min(getNumberOfLines() - 1, cordinateY / height));
	}

	/**
	 * Converts a line number to the coordinate.
	 * @param line Line number which is to be converted to coordinate
	 * @return coordinate of Y for the line
	 */
	public int getCoordByLine(int line) {
		// line * height minus leading and descent is the baseline of row line - 1. With height 16,
		// leading 1 and descent 3, line 2 gives 28. The fold timer passes row + 1 to get the
		// baseline of that row.
		FontMetrics fm = editorComponent.getFontMetrics();

		return line * fm.getHeight() - (fm.getLeading() + fm.getMaxDescent());
	}

	/**
	 * Converts line number and position to screen coordinate (by the X axis)
	 * @param line Line number to be used.
	 * @param pos Position on the line.
	 * @return x The coordinate on the screen by the X axis.
	 */
	public int getXByPosition(int line, int pos) {
		TokenMarker tokenMarker = getTokenMarker();
		FontMetrics fm = editorComponent.getFontMetrics();

		if (line >= getNumberOfLines()) {
			return 0;
		}

		getLine(line, lineSegment);

		int segmentOffset = lineSegment.offset;
		int x = 0;

		if (tokenMarker == null) {
			lineSegment.count = pos;

			return x + Utilities.getTabbedTextWidth(lineSegment, fm, 0,
													editorComponent, 0);
		}

		Token tokens = tokenMarker.getTokenForLine(line);

		editorComponent.getToolkit();
		Font defaultFont = editorComponent.getFont();
		TokenPresentation[] styles = editorComponent.getStyles();

		while (tokens.id != Token.END) {
			if (tokens == null) {
				fm = editorComponent.getFontMetrics();
			} else {
				fm = styles[tokens.id].getFontMetrics(defaultFont);
			}

			int length = tokens.length;

			// pos falls inside this token, so only its first part is measured.
			if (pos + segmentOffset < lineSegment.offset + length) {
				lineSegment.count = pos - (lineSegment.offset - segmentOffset);

				return x + Utilities.getTabbedTextWidth(lineSegment, fm, x,
														editorComponent, 0);
			} else {
				lineSegment.count = length;
				x += Utilities.getTabbedTextWidth(lineSegment, fm, x,
												  editorComponent, 0);
				lineSegment.offset += length;
				tokens = tokens.next;
			}
		}

		return x;
	}


	/**
	 * Converts a line number to a position in this line (by the X axis)  
	 * @param line number of the line
	 * @param coordinateX coordinate on x
	 * @return position concerning the line 
	 */
	public int getPositionAtLine(int line, int coordinateX) {
		if (line >= getNumberOfLines()) {
			return 0;
		}

		TokenMarker tokenMarker = getTokenMarker();

		FontMetrics fm = editorComponent.getFontMetrics();

		getLine(line, lineSegment);

		char[] segmentArray = lineSegment.array;
		int segmentOffset = lineSegment.offset;
		int segmentCount = lineSegment.count;

		int width = 0;

		if (tokenMarker == null) {
			for (int i = 0; i < segmentCount; i++) {
				char c = segmentArray[i + segmentOffset];
				int charWidth;

				if (c == '\t') {
					// A tab is as wide as the distance to the next tab stop.
					charWidth = (int) editorComponent.nextTabStop(width, i) - width;
				} else {
					charWidth = fm.charWidth(c);
				}

				if (editorComponent.isCaretFormBlock()) {
					if (coordinateX - charWidth <= width) {
						return i;
					}
				} else if (coordinateX - (charWidth >> 1) <= width) {
					return i;
				}

				width += charWidth;
			}

			return segmentCount;
		}

		Token tokens = tokenMarker.getTokenForLine(line);

		int offset = 0;
		editorComponent.getToolkit();
		Font defaultFont = editorComponent.getFont();
		TokenPresentation[] styles = editorComponent.getStyles();

		while (tokens.id != Token.END) {
			fm = styles[tokens.id].getFontMetrics(defaultFont);

			int length = tokens.length;

			for (int i = 0; i < length; i++) {
				char c = segmentArray[segmentOffset + offset + i];
				int charWidth;

				if (c == '\t') {
					charWidth = (int) editorComponent.nextTabStop(width, offset + i) - width;
				} else {
					charWidth = fm.charWidth(c);
				}

				if (editorComponent.isCaretFormBlock()) {
					if (coordinateX - charWidth <= width) {
						return offset + i;
					}
				} else if (coordinateX - (charWidth >> 1) <= width) {
					return offset + i;
				}

				width += charWidth;
			}

			offset += length;
			tokens = tokens.next;
		}

		return offset;
	}


	/**
	 * Gets the document position of the begin of a concrete line.
	 * @param line number of the line in the document
	 * @return position of the begin of the line
	 */
	public int getBeginOfLine(int line) {
		Element lineElement = document.getDefaultRootElement().getElement(line);

		if (lineElement != null) {
			return lineElement.getStartOffset();
		}

		return -1;
	}


	/**
	 * Gets the document position of the end of a concrete line.
	 * @param line number of the line
	 * @return position of the end of the line
	 */
	public int getEndOfLine(int line) {
		Element lineElement = document.getDefaultRootElement().getElement(line);

		if (lineElement != null) {
			return lineElement.getEndOffset();
		}

		return -1;
	}


	/**
	 * Gets the number of line for a concrete document position
	 * @param displacement the position in the editor document
	 * @return the number for line which corresponds to the given position
	 */
	public int getLineWithDisplacement(int displacement) {
		int line = document.getDefaultRootElement().getElementIndex(displacement);

		return line;
	}


	/**
	 * Gets the number of lines in the document
	 * @return the number of lines
	 */
	public int getNumberOfLines() {
		return document.getDefaultRootElement().getElementCount();
	}

	// ************ Orign ************
	/**
	 * For supplying origin defining parameters without repaint
	 * @return whether the origin was changed
	 */
	public boolean setOriginNoUpdate(int _firstLine, int _firstChar) {
		boolean changed = false;
		int oldFirstLine = firstCharPosition;

		if (_firstChar != firstCharPosition) {
			firstCharPosition = _firstChar;
			changed = true;
		}

		if (_firstLine != lineAtOrigin) {
			lineAtOrigin = _firstLine;
			rowsHeader.repaint();
			changed = true;
		}

		return changed;
	}


	/** 
	 * Sets the first line visible in the gui view of the document
	 * without moving the caret to the screen
	 */
	public void setLineAtOriginNoUpdate(int _lineAtOrigin) {
		if (_lineAtOrigin == lineAtOrigin) {
			return;
		}

		lineAtOrigin = _lineAtOrigin;
		rowsHeader.repaint();
	}


	/** 
	 * Sets the first line visible in the gui view of the document
	 */
	public void setLineAtOrigin(int _lineAtOrigin) {
		setLineAtOriginNoUpdate(_lineAtOrigin);
		moveCaretToScreen();
	}


	/** 
	 * Gets the first line visible in the gui view of the document
	 */
	public int getLineAtOrigin() {
		return lineAtOrigin;
	}

	// **************** Selection ********************



	/**
	 * Selects the whole document
	 */
	public final void selectAll() {
		kindOfSelection = false;
		select(0, getTextLength());
		repaint();
	}


	/**
	 * Deselects, moves the caret to the last selected position
	 */
	public final void selectNone() {
		kindOfSelection = false;
		select(getCaretPosition(), getCaretPosition());
	}


	/**
	 * Gets the first line of the selection
	 * @return the number of the line
	 */
	public int getFirstLineOfSelection() {
		return firstLineOfSelection;
	}


	/**
	 * Gets the last line of the selection
	 * @return the number of the line
	 */
	public int getLastLineOfSelection() {
		return lastLineOfSelection;
	}


	/**
	 * Gets the begining of the selected text
	 * @return the position in the document
	 */
	public int getSelectionStart() {
		return selectionStart;
	}

	public boolean hasSelection() {
		if (selectionStart != selectionEnd) {
			return true;
		}

		return false;
	}


	/**
	 * Sets the begining of the selected text
	 * @param pos the position in the document where the begining of the selection must be
	 */
	public void setSelectionStart(int pos) {
		select(pos, selectionEnd);
	}


	/**
	 * Gets the ending of the selected text
	 * @return the position in the document
	 */
	public int getSelectionEnd() {
		return selectionEnd;
	}


	/**
	 * Sets the end of the selected text
	 * @param pos the position in the document where the end of the selection must be
	 */
	public void setSelectionEnd(int pos) {
		select(selectionStart, pos);
	}


	/**
	 * Switches between rectangular (true) and normal (false) selection.
	 * A rectangular block is selected with the mouse while holding the Ctrl key.
	 */
	public void setKindOfSelection(boolean _kindOfSelection) {
		kindOfSelection = _kindOfSelection;
		editorComponent.repaintSelectedLines();
	}


	/**
	 * gets if there is a rectangular or normal selection
	 */
	public boolean getKindOfSelection() {
		return kindOfSelection;
	}


	/**
	 * Ensures the expansion of all folding points starting at startLine till endLine
	 * @param startLine the line where expansion starts
	 * @param endLine the line where the expansion finishes
	 */
	public void checkFoldLines(int startLine, int endLine) {
		// expandPoints takes 1-based lines; endLine is clamped to the last line.
		if ((rowsHeader != null) && rowsHeader.hasFoldLines()) {
			if (endLine >= getNumberOfLines()) {
				endLine = getNumberOfLines() - 1;
			}

			if (document != null) {
				document.expandPoints(startLine + 1, endLine + 1);
			}
		}

		isFoldLinesChecked = true;
	}


	/**
	 * Extended select. Ensures the selection of folding points visible
	 * @param start the begining of selection that needs expansion
	 * @param end the end of selection that needs expansion
	 */
	public void selectText(int start, int end) {
		// Expands the folds at both ends unless checkFoldLines just did so.
		if (!isFoldLinesChecked) {
			if (rowsHeader.hasFoldLines()) {
				int startLine = getLineWithDisplacement(start);
				int endLine = startLine;

				if (start != end) {
					endLine = getLineWithDisplacement(end);
				}

				document.expandPoints(startLine + 1, false);

				if (startLine != endLine) {
					document.expandPoints(endLine + 1, false);
				}
			}

		}

		isFoldLinesChecked = false;
		select(start, end);
	}

	/**
	 * Sets the selection. Positions are zero based.
	 * @param start where the selection should start
	 * @param end the ending of the selection
	 */
	protected void select(int start, int end) {
		select(start, end, -1, -1);
	}

	/**
	 * Sets the selection. Positions are zero based.
	 * @param start where the selection should start
	 * @param end the ending of the selection
	 * @param newLinePos the number of line that will be at origin position
	 */
	public void select(int start, int end, int newLinePos) {
		select(start, end, newLinePos, -1);
	}

	/**
	 * Sets the selection. Positions are zero based.
	 * @param start where the selection should start
	 * @param end the ending of the selection
	 * @param newLinePos the number of line that will be at origin position
	 * @param newSelectionLength width of a rectangular selection, or -1 to keep it
	 */
	public void select(int start, int end, int newLinePos, int newSelectionLength) {
		// Normalizes the range so selectionStart <= selectionEnd. selectDirection is true when
		// start > end, which puts the caret at the lower end. Throws IllegalArgumentException when
		// the range leaves 0..getTextLength().
		boolean wasMenuVisible = isMenuVisible();
		int oldVScroll = vScroll.getValue();
		int textLength = getTextLength();
		int newEnd, newStart;
		boolean newSelectDirection;

		if (start <= end) {
			newStart = start;
			newEnd = end;
			newSelectDirection = false;
		} else {
			newStart = end;
			newEnd = start;
			newSelectDirection = true;
		}

		if ((newStart < 0) || (newEnd > textLength)) {
            throw new IllegalArgumentException(
                "Bounds out of range: "+ newStart +"," + newEnd + " end: " + textLength
            );
		}

		// Undo recording, repainting and scrolling happen only when the range, the direction or,
		// for rectangles, the width changed.
		if ((kindOfSelection && (newSelectionLength != selectionLength))
				|| (newStart != selectionStart) || (newEnd != selectionEnd)
				|| (newSelectDirection != selectDirection)) {

			// Caret moves are undoable, except while setDocument restores a saved selection. An
			// open undo action takes the move into itself, so caret and edit undo together.
			if (settingDocument == false) {
				if (document.actionToUndo == null) {
					document.addUndoableEdit(new CaretMoveUndo(selectionStart, selectionEnd, newStart, newEnd, this, kindOfSelection, getSelectionLength()));
				} else {
					document.actionToUndo.addEdit(new CaretMoveUndo(selectionStart, selectionEnd, newStart, newEnd, this, kindOfSelection, getSelectionLength()));
				}
			}
			repaintColouredBracket(end);

			selectionStart = newStart;
			selectionEnd = newEnd;
			this.selectDirection = newSelectDirection;

			int newStartLine = getLineWithDisplacement(newStart);
			int newEndLine = getLineWithDisplacement(newEnd);

			int oldFirstLine = firstLineOfSelection;
			int oldLastLine = lastLineOfSelection;
			firstLineOfSelection = newStartLine;
			lastLineOfSelection = newEndLine;

			// during compound operations no scrolling, repaint or caret events
			if (!doing) {
				if (newSelectionLength > -1) {
					setSelectionLength(newSelectionLength);
				}

				// With newLinePos, the given line is put at the top instead of scrolling the caret
				// into view.
				if (newLinePos > -1) {
					setLineAtOriginNoUpdate(newLinePos);
					validateScrolls();
					editorComponent.repaintLineRange(Math.min(oldFirstLine, newStartLine),
													 Math.max(oldLastLine, newEndLine));
				} else {
					moveCaretToScreenNoUpdate(); // no need for setLineAtOrigin
					if ((start == end) && (newSelectionLength < 0)) {
						editorComponent.repaintLineRange(Math.min(oldFirstLine, newStartLine),
								Math.max(oldLastLine, newEndLine));

					} else {
						if (selectDirection) {
							editorComponent.repaintLineRange(Math.min(oldFirstLine, newStartLine),
															 Math.max(oldLastLine, newEndLine));
						} else {
							editorComponent.repaintLineRange(Math.min(oldLastLine, newStartLine),
															 Math.max(oldLastLine, newEndLine));
						}
					}
					validateScrolls();
				}

				fireCaretEvent();
			}
		}

		blink = true;
		blinkingClock.restart();

		// An empty selection cannot be rectangular.
		if (selectionStart == selectionEnd) {
			kindOfSelection = false;
		}

		// Any explicit selection drops the preserved position.
		preservedPosition = -1;

		if (oldVScroll != vScroll.getValue() || getNumberOfLines() != oldNumberOfLines) {
			rowsHeader.repaint();
		}

		fireEditorChange();
		// The completion popup follows the caret, or is hidden when the caret left the word it was
		// opened for.
		if (wasMenuVisible || isMenuVisible()) {
			adjustCompleteMenu(wasMenuVisible);
		}
	}


	/**
	 * Moves the caret to be visible on screen
	 */
	public boolean moveCaretToScreen() {
		boolean result = moveCaretToScreenNoUpdate();

		validateScrolls();

		return result;
	}

	// moves the caretPos to the visible part of the screen
	private boolean moveCaretToScreenNoUpdate() {
		// The column is clamped to 0..lineLength-1 before scrolling.
		int line = getCaretLine();
		int lineStart = getBeginOfLine(line);
		int offset = Math.max(0, Math.min(getLineLength(line) - 1,
										  getCaretPosition() - lineStart));

		return setNewOriginNoUpdate(line, offset);
	}


	/** 
	 * Adjusts the horizontal origin so that the given position gets into
	 * the visible view of the document
	 */
	private boolean setNewOriginNoUpdate(int line, int displacement) {
		// Only the horizontal origin changes; vertical scrolling is left to validateScrolls.
		// Before the first layout (linesShown 0) only the first line is set. The caret is kept 10
		// 'W' widths from an edge: with 8 px glyphs, first column 60 and caret x 400, the view
		// moves to column 40. On the right, caret x 700 in a 640 px view from column 0 gives (700
		// - 640) / 8 + 10 = 17.
		if (linesShown == 0) {
			setLineAtOriginNoUpdate(Math.max(0, line - minimumLinesShown));

			return true;
		}

		int newFirstLine = lineAtOrigin; // the number of the first shown line
		int newHorizontalOffset = firstCharPosition;
		int x = getXByPosition(line, displacement);
		int width = editorComponent.getFontMetrics().charWidth('W');

		if (x < firstCharPosition * width) {
			newHorizontalOffset = x / width - 10;
		} else if (x + (width << 1) >=
				firstCharPosition * width + scrollPane.getViewport().getWidth()) {
			newHorizontalOffset = (x - scrollPane.getViewport().getWidth())
					/ width + 10;
		}

		return setOriginNoUpdate(newFirstLine, newHorizontalOffset);
	}

	public int getAnotherEnd() {
		// The selection end opposite the caret, i.e. the anchor.
		return selectDirection ? selectionEnd : selectionStart;
	}

	public void setTogglePermited(boolean x) {
		isTogglePermited = x;
	}

	/**
	 * Sets the caret position
	 */
	public void setCaretPosition(int x) {
		setCaretPosition(x, -1);
	}

	/**
	 * Sets the caret position
	 * @param y the number of line that will be at origin position, or -1
	 */
	public void setCaretPosition(int x, int y) {
		// Ends an open typing action, so typing before and after a caret move is undone
		// separately. isTogglePermited is a one-shot request to expand the fold at the new
		// position.
		if (document.wasTyping) {
			document.endUndoAction();
		}

		kindOfSelection = false;

		if ((rowsHeader.hasFoldLines()) && isTogglePermited) {
			document.expandPoints(getLineWithDisplacement(x) + 1, false);
			isTogglePermited = false;
		}

		select(x, x, y);
	}


	/**
	 * Gets the caret's Position
	 * @return position of the caret
	 */
	public int getCaretPosition() {
		// The caret is the lower end when selectDirection is set, otherwise the upper end.
		return selectDirection ? selectionStart : selectionEnd;
	}


	/**
	 * Gets the caret's line
	 * @return line of the caret
	 */
	public int getCaretLine() {
		return selectDirection ? firstLineOfSelection : lastLineOfSelection;
	}


	// ************ caret blinking **************************

	// Sets the blinking of the caret to be on/off
	public void setBlinkingCaret(boolean _blinkingCaret) {
		blinkingCaret = _blinkingCaret;

		if (!blinkingCaret) {
			blink = false;
		}

		editorComponent.repaintSelectedLines();
	}

	/**
	 * Gets the caret's blinking
	 * @return blinking
	 */
	public boolean getBlinkingCaret() {
		return blinkingCaret;
	}


	/**
	 * Sets the showing the caret by the user
	 * @param _showsCaret show or hide the caret (true to show)
	 */
	public void setShowsCaret(boolean _showsCaret) {
		doing = false;
		showsCaret = _showsCaret;
		editorComponent.repaintSelectedLines();
	}


	/**
	 * Gets if a caret is shown
	 * @return the state of the caret
	 */
	public boolean getShowsCaret() {
		if (showsCaret && blink) {
			return true;
		}

		return false;
	}


	// ************** scrolling ***********************
	/**
	 * Listens to scroll events by scrollbars
	 * @param e the event to be processed
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Derives the origin from the scroll values. Vertical pixels divided by the line height
		// give the first visible row, which folding maps back to a document line. Horizontal
		// pixels divided by the 'W' width give the first column. Example: vScroll 320 with 16 px
		// lines gives row 20.
		int width = editorComponent.getFontMetrics().charWidth('W');
		int height = editorComponent.getFontMetrics().getHeight();

		if (e.getAdjustable() == vScroll) {
			int newLine = vScroll.getValue() / height;

			if (rowsHeader.hasFoldLines()) {
				// getNewLine is called with 1-based line numbers throughout this class, hence the
				// +1 and -1.
				newLine = document.getFoldPoints().getFoldLines().getNewLine(newLine + 1) - 1;
			}

			setLineAtOriginNoUpdate(newLine);
			rowsHeader.repaint();
		} else {
			setFirstCharPosition(hScroll.getValue() / width);
		}
	}

	/**
	 * Sets the first visible character column
	 * @param _firstCharPosition the posisition of the char
	 */
	public void setFirstCharPosition(int _firstCharPosition) {
		if (firstCharPosition == _firstCharPosition) {
			return;
		}

		firstCharPosition = _firstCharPosition;
	}


	/**
	 * Gets the first visible character column
	 * @return the first char position
	 */
	public int getFirstCharPosition() {
		return firstCharPosition;
	}


	/**
	 * Called when the editor gets hidden
	 * @param e the event
	 */
	public void componentHidden(ComponentEvent e) {
		componentResized(null);
	}


	/**
	 * Case where the editor's position is changed
	 */
	public void componentMoved(ComponentEvent e) {
		componentResized(null);
	}


	/** 
	 * Called when the component is added to a container
	 * Note : linesShown is the number of lines that take the whole visible view 
	 */
	public void addNotify() {
		// linesShown can only be computed once the component has a parent and a viewport size.
		super.addNotify();
		Component top = getGreatestParent();
		if (top != this && listenedParent == null) {
			listenedParent = top;
			top.addComponentListener(this);
		}
		blinkingClock.restart();
		editorComponent.invalidate();
		editorComponent.validateParentRoot();
		scrollPane.validate();
		calculateLinesShown();
	}


	/**
	 * Called when the component is removed from its container.
	 */
	public void removeNotify() {
		blinkingClock.stop();
		if (listenedParent != null) {
			listenedParent.removeComponentListener(this);
			listenedParent = null;
		}
		super.removeNotify();
	}


	/**
	 * Called when Edit changes its size.
	 */
	public void componentResized(ComponentEvent e) {
		// note : linesShown is the number of lines that take the whole visible view
		editorComponent.invalidate();
		editorComponent.validateParentRoot();
		scrollPane.validate();
		calculateLinesShown();
	}


	/**
	 * Called when Edit gets shown with some size of a view.
	 */
	public void componentShown(ComponentEvent e) {
		componentResized(null);
	}

	// *********** focus ***************

	/**
	 * Called when Edit gets focus.
	 * Shows the caret and updates the paste state.
	 * @param e the event
	 */
	public void focusGained(FocusEvent e) {
		blinkingClock.restart(); // restart caret blinking
		setShowsCaret(true);
		canPaste = canPaste();

		if (canPaste != oldCanPaste) {
			fireEditorChange();
		}
	}


	/**
	 * Gets called when Edit loses its focus 
	 * @param e the event
	 */
	public void focusLost(FocusEvent e) {
		// A Ctrl release may not be seen while the editor is unfocused, so the flag is cleared
		// here.
		ctrlPressed = false;
		setShowsCaret(false);
	}


	// *********** mouse *****************
	/**
	 * Called when the mouse is clicked to its code editor
	 * @param evt the event
	 */
	public void mouseClicked(MouseEvent evt) {
		doing = false;

		boolean showMenu = evt.isPopupTrigger()
				|| evt.getModifiers() == InputEvent.META_MASK;

		if (showMenu && (popupMenu != null)) {
			popupMenu.show(editorComponent, evt.getX(), evt.getY());
		}
	}


	/**
	 * Executed when the mouse gets into Edit. Mainly used for folding points
	 * @param e the event
	 */
	public void mouseEntered(MouseEvent e) {
		// Entering the fold popup stops its timer; coming back to the text on a different line
		// hides the popup.
		if (e.getSource() == foldPopup) {
			foldTimer.stop();
		} else {
			if ((rowsHeader.hasFoldLines()) && !exited && isFoldPopupVisible()) {
				int dLine = getLineAtY(e.getY());
				dLine = document.getFoldPoints().getFoldLines().getNewLine(dLine + 1);

				if (dLine != foldPopup.getParentLine()) {
					hideFoldPopup();
				}
			}

			doing = false;
			exited = false;
		}
	}


	/**
	 * Called when the mouse leaves the editor or the folding popup.
	 * Hides the folding popup when the mouse goes out of bounds.
	 * @param e the event, describing the mouse
	 */
	public void mouseExited(MouseEvent e) {
		// Leaving the fold popup sideways, or away from the folded line, hides it. Leaving toward
		// the line (the top edge when it is shown below) keeps it open.
		if (e.getSource() == foldPopup) {
			if (isFoldPopupVisible()) {
				if (e.getX() > 0 && e.getX() < foldPopup.getSize().width) {
					if ((foldPopup.isBelow() && e.getY() >= foldPopup.getSize().height)
							|| (!foldPopup.isBelow() && e.getY() <= 0)) {
						hideFoldPopup();
						exited = true;
						return;
					}
				} else {
					hideFoldPopup();
					exited = true;
				}
			}
		} else {
			doing = false;

			Point p = PGUIUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), scrollPane);

			if ((p.x <= 0) || (p.x > scrollPane.getViewport().getWidth())
					|| (p.y <= 0) || (p.y > scrollPane.getViewport().getHeight())) {
				if (isFoldPopupVisible()) {
					hideFoldPopup();
				}

				exited = true;
			}
		}
	}

	/**
	 * 	The mouse button is pressed, stop timing out the folding chain
	 */
	public void mousePressed(MouseEvent evt) {
		doing = false;
		requestFocus();
		exited = false;
		foldTimer.stop();

		if (isFoldPopupVisible()) {
			hideFoldPopup();
		}

		if (!showsCaret) {
			setShowsCaret(true);
		}

		// implements popup menus if necessary
		if (evt.isPopupTrigger() && (popupMenu != null)) {
			popupMenu.show(editorComponent, evt.getX(), evt.getY());

			return;
		}

		int line = getLineAtY(evt.getY());

		if (rowsHeader.hasFoldLines()) {
			line = document.getFoldPoints().getFoldLines().getNewLine(line + 1) - 1;
			line = Math.min(getNumberOfLines() - 1, line);
		}

		int offset = getPositionAtLine(line, evt.getX());
		int dot = getBeginOfLine(line) + offset;

		// Pressing inside a plain selection starts a possible drag; the click itself is then
		// handled on release if the mouse did not move.
		toDrag = !kindOfSelection && isInSelection(dot) && dragEnabled;

		if (!editable) {
			toDrag = false;
		}

		wasDragged = false;

		if (toDrag) {
			return;
		}

		if (evt.getClickCount() == 1) {
			clickedOnce(evt, line, offset, dot);
		}
	}


    Cursor normalCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);    
	protected boolean wasDragged = false;
	protected boolean toDrag = false;
	protected boolean isOutsideResized = false;

	/**
	 * The user has decided to release the mouse
	 */
	public void mouseReleased(MouseEvent evt) {
		doing = false;

		// implements popup menus if necessary
		if (evt.isPopupTrigger() && (popupMenu != null)) {
			popupMenu.show(editorComponent, evt.getX(), evt.getY());

			return;
		}

		int clickCount = evt.getClickCount();
		int line = getLineAtY(evt.getY());

		if (rowsHeader.hasFoldLines()) {
			line = document.getFoldPoints().getFoldLines().getNewLine(line + 1) - 1;
			line = Math.min(line, getNumberOfLines() - 1);
		}

		int offset = getPositionAtLine(line, evt.getX());
		int dot = getBeginOfLine(line) + offset;
		// Drag of the selected text ended inside the editor. Esc during the drag cancels it, and a
		// drop inside the selection does nothing.
		boolean someDrag = toDrag || wasDragged;

		editorComponent.setCursor(normalCursor);

		// A press inside the selection without movement is handled as an ordinary single click.
		if (toDrag && !wasDragged && clickCount == 1) {
			toDrag = false;
			wasDragged = false;
			clickedOnce(evt, line, offset, dot);
		}

		if (toDrag && wasDragged && !exited) {
			toDrag = false;

			if (escaped) {
				escaped = false;
				wasDragged = false;

				return;
			}

			int pos = getPositionAtXY(evt.getX(), evt.getY());

			if (!kindOfSelection && !isInSelection(pos)) {
				// Insertion and removal form one undo action.
				document.startUndoAction();

				String text = getSelectedText();

				try {
					document.isTyping = true;
					document.insertString(pos, text, null);

					// A drop after the selection shifts left by the selection's length once the
					// original is removed. Example: moving 10..15 to 30 inserts at 30, removes
					// 10..15 and selects 25..30. With Ctrl held, the original stays and the copy
					// is selected.
					int len = partOfSelection(pos);

					document.isTyping = true;

					if (!ctrlPressed) {
						setSelectedText("");
						select(pos - len, pos - len + text.length());
					} else {
						select(pos, pos + text.length());
					}
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}

				document.endUndoAction();
				wasDragged = false;
			}

			return;
		}
		if (wasDragged) {
			return;
		}

		if (clickCount == 2) {
			try {
				clickedTwice(evt, line, offset, dot);
			} catch (BadLocationException bl) {
				bl.printStackTrace();
			}
		} else if (clickCount > 2) {
			clickedThrice(evt, line, offset, dot);
		}
	}

	/**
	 * Handles a single click
	 * @param  evt the event, describing the click
	 * @param  line the number of the line
	 * @param  offset the offset for the point in question
	 * @param  dot the current dot in the editor
	 */
	private void clickedOnce(MouseEvent evt, int line, int offset, int dot) {
		// Shift extends the selection from the anchor. With Ctrl as well, or with the middle
		// button, the selection is rectangular and its width is measured from the clicked
		// character to the mouse x.
		if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
				kindOfSelection = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;

				if (kindOfSelection) {
					int space = editorComponent.getFontMetrics().charWidth(' ');
					int begin = getXByPosition(line, offset);
					int end = evt.getX();
					int dif = end - begin;

					// Width in space widths, rounded up past half a space: 7 px spaces and a 25 px
					// distance give 3, and the 4 px remainder makes it 4.
					setSelectionLength(dif / space);

					if ((dif % space) > (space >> 1)) {
						setSelectionLength(getSelectionLength() + 1);
					}
				}

				select(getAnotherEnd(), dot);
			} else {
				setCaretPosition(dot);
			}
		} else if (PGUIUtilities.isMiddleMouseButton(evt)) {
			kindOfSelection = true;

			if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
				int space = editorComponent.getFontMetrics().charWidth(' ');
				int begin = getXByPosition(line, offset);
				int end = evt.getX();
				int dif = end - begin;

				setSelectionLength(dif / space);

				if ((dif % space) > (space >> 1)) {
					setSelectionLength(getSelectionLength() + 1);
				}

				select(getAnotherEnd(), dot);
			} else {
				setCaretPosition(dot);
			}
		}
	}

	private Segment segment = new Segment();

	/**
	 * Handles a double click: selects up to the matching bracket or the word
	 * @param  evt the event, describing the double click
	 * @param  line the number of the line
	 * @param  offset the offset for the point in question
	 * @param  dot the current dot in the editor
	 */
	private void clickedTwice(MouseEvent evt, int line, int offset, int dot) throws BadLocationException {
		// Next to a bracket, the selection runs to its partner with both brackets included: in
		// "(ab)", a double click right after '(' selects 0..4. Otherwise the word, whitespace run
		// or single separator at the click is selected.
		if (getLineLength(line) == 0) {
			return;
		}

		try {
			int bracket = getCorrespondingBracket(Math.max(0, dot - 1));

			if (bracket != -1) {
				int mark = Math.max(0, dot);

				// For a partner after the caret, it is included and the start steps back over the
				// opening bracket.
				if (bracket > mark) {
					bracket++;
					mark--;
				}

				kindOfSelection = false;
				select(mark, bracket);

				return;
			}
		} catch (BadLocationException bl) {
			bl.printStackTrace();
		}

		// select word
		getLine(line, segment);

		// A click past the last character selects the word before it.
		if (offset == getLineLength(line)) {
			offset--;
		}

		int wordStart = getBeginOfWord(segment, offset);
		int wordEnd = getEndOfWord(segment, offset + 1);
		int lineStart = getBeginOfLine(line);

		kindOfSelection = false;
		select(lineStart + wordStart, lineStart + wordEnd);
	}

	/**
	 * Handles a triple click: selects the line
	 * @param  evt the event, describing the treble click
	 * @param  line the number of the line
	 * @param  offset the offset for the point in question
	 * @param  dot the current dot in the editor
	 */
	private void clickedThrice(MouseEvent evt, int line, int offset, int dot) {
		// The anchor is the end of the line without its break, and the caret is its start.
		kindOfSelection = false;

		if (getFirstLineOfSelection() != getLastLineOfSelection()) {
			editorComponent.repaintLineRange(getFirstLineOfSelection(),
											 getLastLineOfSelection());
		}

		select(getEndOfLine(line) - 1, getBeginOfLine(line));
	}

	private Cursor dragCursor = null;

	/**
	 * Handles mouse drags: either drags the selected text (it can be cancelled
	 * with the Esc key) or extends the selection.
	 */
	public void mouseDragged(MouseEvent evt) {
		doing = false;
		wasDragged = true;

		if ((popupMenu != null) && popupMenu.isMenuVisible()) {
			return;
		}

		// DragSource is looked up by reflection; if the class or its field is not available, the
		// default cursor is used. The result is cached.
		if (toDrag) {
			if (dragCursor == null) {
				try {
					Class dragSourceClass = Class.forName("java.awt.dnd.DragSource");
					dragCursor = (Cursor) dragSourceClass.getField("DefaultMoveDrop").get(null);
				} catch (Throwable t) {
					dragCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				}
			}

			editorComponent.setCursor(dragCursor);

			return;
		}

		// Ctrl or the middle button makes the dragged selection rectangular.
		setKindOfSelection(((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)
						   || PGUIUtilities.isMiddleMouseButton(evt));

		int end = evt.getX();
		int position = getPositionAtXY(end, evt.getY());

		if (kindOfSelection) {
			int space = editorComponent.getFontMetrics().charWidth(' ');
			int line = getLineWithDisplacement(position);
			int offset = position - getBeginOfLine(line);
			int begin = getXByPosition(line, offset);
			int dif = end - begin;

			setSelectionLength(dif / space);

			if ((dif % space) > (space >> 1)) {
				setSelectionLength(getSelectionLength() + 1);
			}
		}

		if (PGUIUtilities.isLeftMouseButton(evt) || PGUIUtilities.isMiddleMouseButton(evt)) {
			select(getAnotherEnd(), position);
		}
	}

	public void mouseMoved(MouseEvent e) {
		// Each move restarts the one-shot fold timer, so the fold popup appears once the mouse
		// rests for a second over a collapsed fold.
		doing = false;
		exited = false;
		currentY = e.getY();

		if (rowsHeader.hasFoldLines()) {
			if (foldTimer.isRunning()) {
				foldTimer.restart();
			} else {
				foldTimer.start();
			}
		} else {
			foldTimer.stop();
		}

		isMouseMoved = true;
	}

	// ********* document **************

	/**
	 * Attribute changes are ignored.
	 * @param evt the event
	 */
	public void changedUpdate(DocumentEvent evt) {}


	/**
	 * Called when the DocumentListener gets called upon character insertion
	 * to the document.
	 * @param evt the event 
	 */
	public void insertUpdate(DocumentEvent evt) {
		document.setParsed(false);
		documentChanged(evt);

		int offset = evt.getOffset();
		int length = evt.getLength();
		boolean change = false;
		int newStart;

		if ((selectionStart <= offset)
				&& ((selectionStart != selectionEnd) || (selectionStart != offset))) {
			newStart = selectionStart;
		} else {
			change = true;
			newStart = selectionStart + length;
		}

		int newEnd;

		if (selectionEnd >= offset) {
			change = true;
			newEnd = selectionEnd + length;
		} else {
			newEnd = selectionEnd;
		}

		if (change) {
			select(newStart, newEnd);
		} else {
			repaintColouredBracket(getCaretPosition());
			moveCaretToScreen();
		}

		if (isMenuVisible()) {
			adjustMenuSelection();
		}
	}


	/**
	 * Called when the DocumentListener gets called upon character remove
	 * from the document.
	 * @param evt the event 
	 */
	public void removeUpdate(DocumentEvent evt) {
		// Ends after the removed range move back by its length; ends inside it collapse to its
		// offset. Example: removing 5 characters at 8 turns selection 10..20 into 8..15.
		documentChanged(evt);
		document.setParsed(false);

		int offset = evt.getOffset();
		int length = evt.getLength();
		boolean change = false;
		int newStart;

		if (selectionStart > offset) {
			change = true;

			if (selectionStart > offset + length) {
				newStart = selectionStart - length;
			} else {
				newStart = offset;
			}
		} else {
			newStart = selectionStart;
		}

		int newEnd;

		if (selectionEnd > offset) {
			change = true;

			if (selectionEnd > offset + length) {
				newEnd = selectionEnd - length;
			} else {
				newEnd = offset;
			}
		} else {
			newEnd = selectionEnd;
		}

		if (change) {
			select(newStart, newEnd);
		} else {
			repaintColouredBracket(getCaretPosition());
			moveCaretToScreen();
		}

		fireEditorChange();

		if (isMenuVisible()) {
			adjustMenuSelection();
		}
	}


	/**
	 * Repaints and adjusts the origin after a change of the document.
	 * @param e the event 
	 */
	protected void documentChanged(DocumentEvent e) {
		// ch is null when no line was added or removed, and then only the edited line is
		// repainted. When lines change above the first visible line, the origin moves by the same
		// count so the visible text stays in place.
		DocumentEvent.ElementChange ch = e.getChange(document
													 .getDefaultRootElement());
		int numLines;

		if (ch == null) {
			numLines = 0;
		} else {
			documentChanged = true;
			// numLines are added or removed from document
			numLines = ch.getChildrenAdded().length -
					ch.getChildrenRemoved().length;
		}

		int line = getLineWithDisplacement(e.getOffset());

		if (numLines == 0) {
			editorComponent.repaintLine(line);
		} else if (line < lineAtOrigin) {
			setLineAtOrigin(lineAtOrigin + numLines);
		} else {
			rowsHeader.repaint();
		}
	}


	/**
	 * Gets the corresponding bracket for an open bracket in the document
	 * @param offset the possition of the bracket
	 * @return the offset of the corresponding bracket
	 */
	public int getCorrespondingBracket(int offset) throws BadLocationException {
		return getCorrespondingBracket(document, offset);
	}

	/**
	 * Returns the token covering the offset within its line. A missing token marker, or an offset
	 * past the last token, gives a new zero-length OPERATOR token, which bracket matching treats
	 * as not code.
	 */
	public Token getTokenAtOffset(int offset) {
		int line = getLineWithDisplacement(offset);
		int pos = offset - getBeginOfLine(line);
		int len = 0;
		Segment lineText = new Segment();

		getLine(line, lineText);

		if (document.getTokenMarker() == null) {
			return new Token(0, Token.OPERATOR);
		}

        Token token = document.getTokenMarker().getTokenForLine(line);
		// len is the line-relative start of the current token; the loop stops at the first token
		// whose last character is at or after pos.
		while (token != null && (token.length + len - 1 < pos)) {
			len += token.length;
			token = token.next;
		}

		if (token == null) {
			return new Token(0, Token.OPERATOR);
		}

		return token;
	}

	/**
	 * Gets the corresponding bracket for an open bracket in the document
	 * @param document the document where this should be searched
	 * @param offset the possition of the bracket
	 * @return the offset of the corresponding bracket
	 */
	public int getCorrespondingBracket(ExtendedSyntaxDocument document, int offset)
			throws BadLocationException {
		// Returns -1 for an empty document, an offset at or past the end, a character that is not
		// one of ()[]{}, or a bracket whose token is not Token.NULL. Brackets inside comments and
		// literals are therefore never matched. Without a token marker, getTokenAtOffset yields an
		// OPERATOR token, so nothing is matched then either.
		if ((document.getLength() == 0) || (document.getLength() <= offset)) {
			return -1;
		}

		char c = document.charAt(offset);
		char cprime;
		boolean direction;

		// direction is true when the partner lies before the offset (a closing bracket); cprime is
		// the partner character.
		switch (c) {
			case '(':
				cprime = ')';
				direction = false;

				break;

			case ')':
				cprime = '(';
				direction = true;

				break;

			case '[':
				cprime = ']';
				direction = false;

				break;

			case ']':
				cprime = '[';
				direction = true;

				break;

			case '{':
				cprime = '}';
				direction = false;

				break;

			case '}':
				cprime = '{';
				direction = true;

				break;

			default:
				return -1;
		}

		Token token = getTokenAtOffset(offset);

		if (token.id != Token.NULL) {
			return -1;
		}

		getText(0, document.getLength(), segment);

		// Backward scan. count starts at 1 for the bracket itself, rises on each nested bracket of
		// the same kind and falls on each partner; both only count outside comments and literals.
		// Example: in "(a(b))" starting at offset 5, the scan meets ')' at 4 (count 2), '(' at 2
		// (count 1) and '(' at 0 (count 0), and returns 0.
		if (direction) {
			int count = 1;
			int i;

			for (i = offset - 1; i >= 0; i--) {
				char x = segment.charAt(i);

				if (x == c) {
					token = getTokenAtOffset(i);

					if (token.id == Token.NULL) {
						count++;
					}
				} else if (x == cprime) {
					token = getTokenAtOffset(i);

					if (token.id == Token.NULL) {
						count--;
					}

					if (count == 0) {
						return i;
					}
				}
			}

			return -1;
		} else {
			int count = 1;
			int i;

			// From here on, offset is the first character after the bracket, and every character
			// index below is offset + i.
			offset++; // Start after the bracket

			int len = document.getLength() - offset;
			int line = getLineWithDisplacement(offset);
			TokenMarker marker = getTokenMarker();

            token = marker.getTokenForLine(line);
			int beginOfLine = getBeginOfLine(line);
			int pos = offset - beginOfLine;
			int tLen = 0;

			// Moves to the token covering the start position. tLen is the line-relative count of
			// characters up to and including the current token.
			if (token != null) {
				tLen = token.length;

				do {
					if (tLen - 1 < pos) {
						token = token.next;

						if (token == null) {
							token = new Token(0, Token.NULL);

							break;
						}

						tLen += token.length;
					}
                } while ((token.id != Token.END) && (tLen <= pos));
			}

			// Turns tLen into the absolute offset of the last character of the current token.
			// Example: a line starting at 10 whose first token is 4 long gives 4 + 10 - 1 = 13, so
			// the token covers 10..13.
			tLen += beginOfLine - 1;

			boolean isNewLine = false;

			// Walks characters and tokens together. Only characters of a non-empty NULL token are
			// counted. An END token means the line is done, so the tokens of the next line are
			// fetched and tLen restarts from that line's start.
			for (i = 0; i < len; i++) {
				if ((token.id == Token.NULL) && (token.length > 0)) {
					char x = segment.charAt(i + offset);

					if (x == c) {
						count++;
					} else if (x == cprime) {
						if (--count == 0) {
							return offset + i;
						}
					}
                } else if (token.id == Token.END) {
					line++;
			    	token = marker.getTokenForLine(line);
					if ((token.id == Token.NULL) && (token.length == 0)) {
						token = token.next;
					}

					beginOfLine = offset + i + 1;
					isNewLine = true;
				}

				// After each character, the token advances once tLen falls behind the current
				// offset; empty NULL tokens are skipped.
				if (isNewLine) {
					tLen = beginOfLine + token.length - 1;
					isNewLine = false;
				} else if ((token.id == Token.NULL) && (token.length == 0)) {
					token = token.next;
					tLen += token.length;
                } else if ((tLen - 1) < (offset + i)) {
					token = token.next;
					tLen += token.length;
				}
			}

			return -1;
		}
	}


	/**
	 * Gets the begining of a word in a line, relative to the line beginning
	 * @param line line itself that goes for word selection
	 * @param pos position inside the line
	 * @return the position of the begin relative to the line start
	 */
	public static int getBeginOfWord(Segment line, int pos) {
		pos += line.offset;

		char ch = line.array[pos];

		if (isWhiteSpaceNoEnter(ch)) {
			do {
				pos--;
			} while ((pos >= line.offset)
					&& isWhiteSpaceNoEnter(line.array[pos]));
		} else if (!isSeparator(ch)) {
			for (pos--;
				 (pos >= line.offset) && !isSeparator(line.array[pos]);
				 --pos) {
				continue;
			}
		} else {
			--pos;
		}

		return pos + 1 - line.offset;
	}


	/**
	 * Gets the end of a word in a line, relative to the line beginning
	 * @param line line itself that goes for word selection
	 * @param pos position inside the line
	 * @return the position of the end relative to the line start
	 */
	public static int getEndOfWord(Segment line, int pos) {
		// pos is one past the character of interest (callers pass offset + 1), and the result is
		// exclusive. Example: in "int  x", pos 2 gives 3, so a double click on 'n' selects "int".
		if (pos > 0) {
			pos--;
		}
		pos += line.offset;

		int len = line.count + line.offset;
		char ch = line.array[pos];

		if (isWhiteSpaceNoEnter(ch)) {
			while (++pos != len) {
				if (!isWhiteSpaceNoEnter(line.array[pos])) {
					break;
				}
			}
		} else if (!isSeparator(ch)) {
			for (pos++;
				 (pos < len) && !isSeparator(line.array[pos]);
				 ++pos) {
				continue;
			}
		} else {
			++pos;
		}

		return pos - line.offset;
	}

	// ******************* cutting pasting *****************************
	/**
	 * Removes the selected text and puts it onto the clipboard
	 */
	public void cut() {
		if (editable) {
			copy();
			setSelectedText("");
		}
	}


	/**
	 * Puts the text to clipboard
	 */
	public void copy() {
		if (selectionStart != selectionEnd) {
			Clipboard clipboard = getToolkit().getSystemClipboard();
			String selection = getSelectedText();
			clipboard.setContents(new StringSelection(selection), null);

			// canPaste is set without asking the clipboard, since the clipboard now holds text.
			canPaste = true;

			fireEditorChange();
		}
	}


	/**
	 * Puts the contents of a clipboard to the document
	 */
	public void paste() {
		if (editable && canPaste()) {
			Clipboard clipboard = getToolkit().getSystemClipboard();

			try {
                String selection =
					((String) clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor));

                setSelectedText(selection);

				if (indentOnPaste && !kindOfSelection) {
                    indentLines(getSelectionStart(), getSelectionEnd());
                }
			} catch (Exception e) {
				e.printStackTrace();
				getToolkit().beep();
			}
		}

		fireEditorChange();
	}


	/**
	 * Marks the beginning and the end of a compound editor operation.
	 * @param  x <code>true</code> if an operation starts
	 */
	public void setDoing(boolean x) {
		// true starts a compound operation: scroll listening, scrolling and caret events are
		// suspended. false ends it, scrolls the caret into view and repaints the whole component
		// when more than 25 selected lines may have changed.
		if (x) {
			setIsListener(false);
			doing = true;
		} else {
			setIsListener(false);
			doing = false;
			moveCaretToScreen();

			if (hasSelection()) {
				if (Math.abs(getLastLineOfSelection() - getFirstLineOfSelection()) > 25) {
					editorComponent.repaint();
				} else {
					editorComponent.repaintSelectedLines();
				}
			}

			validateScrolls();
			setIsListener(true);
		}
	}


	/** 
	 * Undoes the last action, if possible
	 */
	public void undo() {
		// Any open typing action is closed first, so it is undone as one step.
		document.isTyping = false;
		document.endUndoAction();

		if (document.canUndo()) {
			setDoing(true);
			document.undo();
			setDoing(false);
			document.isSelected = hasSelection();
			fireEditorChange();
		}
	}


	/** 
	 * Redoes the last undone action, if possible
	 */
	public void redo() {
		document.isTyping = false;
		document.endUndoAction();

		if (document.canRedo()) {
			setDoing(true);
			document.redo();
			setDoing(false);

			// The restored selection start is clamped to the text and collapsed to a caret.
			if (selectionStart < 0) {
				selectionStart = 0;
			}

			if (selectionStart > getTextLength()) {
				selectionStart = getTextLength();
			}

			select(selectionStart, selectionStart);
			setKindOfSelection(false);
			fireEditorChange();
		}
	}


	/** 
	 * Gets the length of the document
	 * @return  lenght of the document
	 */
	public int getTextLength() {
		return document.getLength();
	}

	// *************** input & output ****************
	protected StringHolder buf = new StringHolder();

	/**
	 * Gets the selected text.
	 * @return  the selected text
	 */
	public final String getSelectedText() {
		if (selectionStart == selectionEnd) {
			return null;
		}

		if (!tabsOnPaste && !kindOfSelection) {
			return getText(selectionStart, selectionEnd - selectionStart);
		}

		buf.delete();
		buf.addSize(selectionEnd - selectionStart + 1);

		int i = firstLineOfSelection;
		int ss = -1, se = -1;

		// ss..se are the screen columns of the rectangle: from the anchor's column to the caret's
		// column plus selectionLength, minus one for an inclusive end. Example: anchor and caret
		// at column 2 with selectionLength 5 give columns 2..6.
		if (kindOfSelection) {
			int t = getAnotherEnd();
			int s1 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t);

			t = getCaretPosition();

			int s2 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t)
					+ getSelectionLength();

			ss = Math.min(s1, s2);
			se = Math.max(s1, s2) - 1;
		} else {
			int start = getBeginOfLine(i);
			// Only the first line starts mid-line. ss is reset to 0 after that line, so tabs on
			// later lines expand from column 0.
			ss = getScreenPosition(start, selectionStart);
		}

		// Inclusive last offset, matching replaceTabs.
		int selectionEnd = this.selectionEnd - 1;

		for (;
			 i <= lastLineOfSelection;
			 i++) {
			int start, end;

			start = getBeginOfLine(i);
			// getEndOfLine is one past the line break, so -2 is the last character before it.
			end = getEndOfLine(i) - 2; //without \n

			if (kindOfSelection) {
				getText(start, end, ss, se);
			} else {
				if (i == firstLineOfSelection) {
					start = selectionStart;
				}

				if (i == lastLineOfSelection) {
					end = selectionEnd;
				}

				replaceTabs(start, end, ss);

				if (ss != 0) {
					ss = 0;
				}
			}

			if (i != lastLineOfSelection) {
				buf.append('\n');
			}
		}

		String result = buf.toString();

		// 4 << 20 is 4194304 characters; after a selection that large, buf is released instead of
		// keeping its capacity.
		if (buf.length() > (4 << 20)) { //delete if bigger than 4MB
			buf.realDelete();
		}

		return result;
	}

	protected StringHolder selectedTextMaker = new StringHolder();

	// converts \r\n and single \r line ends to \n
	private String makeSelectedText(String inS) {
		if (inS.indexOf('\r') < 0) {
			return inS;
		}

		StringHolder hold = selectedTextMaker;
		int len = inS.length();
		boolean thirteen = false;

		hold.delete();

		for (int i = 0; i < len; i++) {
			char c = inS.charAt(i);

			if (thirteen) {
				if (c == '\n') {
					hold.append('\n');
				} else {
					hold.append('\n').append(c);
				}

				thirteen = false;
			} else {
				if (c == '\r') {
					thirteen = true;
				} else {
					hold.append(c);
				}
			}
		}

		if (thirteen) {
			hold.append('\n');
		}

		return hold.toString();
	}

	/**
	 * Replaces the selection with the content of the text.
	 * Creates one undo action for the whole replacement.
	 * @param inSelectedText text to replace the current selected one
	 */
	public void setSelectedText(String inSelectedText) {
		final String selectedText = makeSelectedText(inSelectedText);

		// Releases the conversion buffer after a text of more than 4 << 20 characters.
		if (selectedText.length() > (4 << 20)) { //delete if bigger than 4MB
			selectedTextMaker.realDelete();
		}
		StringHolder buf = this.buf;

		if (!editable) {
			throw new InternalError("Text component read only");
		}

		// If a typing undo action is already open, it is left open so this replacement joins it.
		// Otherwise the finally block closes the action started here.
		boolean typing = document.isTyping;

		document.startUndoAction();

		try {
			// Delimiters come back as tokens: "a\n\nb" yields "a", "\n", "\n", "b". An empty line
			// therefore shows up as two \n tokens in a row.
			StringTokenizer tok = new StringTokenizer(selectedText == null ? "" :
													  selectedText, "\n", true);

			// Rectangular mode: each line of the text replaces the rectangle's columns on one
			// selected line, going down from the first selected line. A leading \n skips the first
			// line.
			if (kindOfSelection) {
				int i = firstLineOfSelection;

				if ((selectedText.length() > 0) && (selectedText.charAt(0) == '\n')) {
					i++;
				}

				int ss = -1, se = -1;

				int t = getAnotherEnd();
				int s1 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t);

				t = getCaretPosition();

				int s2 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t)
						+ getSelectionLength();

				ss = Math.min(s1, s2);
				se = Math.max(s1, s2) - 1;

				boolean prev = false, first = false;

				while (i <= lastLineOfSelection) {
					int start, end;

					start = getBeginOfLine(i);
					end = getEndOfLine(i) - 2;

					String replace = (tok
									  .hasMoreTokens() ?
									  tok.nextToken() :
									  "");

					// The first \n after a text token only separates lines. A second one in a row
					// stands for an empty line and clears the columns of the current line.
					if (replace.equals("\n")) {
						if (prev) {
							replaceText("", start, end, ss, se);
							first = true;
							i++;
						}

						prev = true;
					} else {
						replaceText(replace, start, end, ss, se);
						first = true;
						i++;
						prev = false;
					}
				}

				// Text lines left over after the last selected line are appended after the end of
				// that line.
				if (tok.hasMoreTokens()) {
					int end = getEndOfLine(lastLineOfSelection);

					buf.delete();

					while (tok.hasMoreTokens()) {
						String replace = (tok.nextToken());

						if (replace.equals("\n")) {
							if (!first) {
								buf.append('\n');
							}
						} else {
							if (tabsOnPaste) {
								replaceTabs(replace, 0);
							} else {
								buf.append(replace);
							}
						}

						first = false;
					}

					document.isTyping = true;

					// The end of the last line lies past the text only on the document's final
					// line, which has no line break. A break is inserted first so the extra lines
					// start on a new line.
					if (end > getTextLength()) {
						if (buf.length() > 0) {
							document.insertString(end - 1, "\n", null); //newline at eof

							document.isTyping = true;
							document.insertString(end, buf.toString(), null);
						}
					} else {
						document.insertString(end, buf.toString(), null);
					}
				}
			} else {
				// Normal mode: removes the selection, then inserts the text at its start. With
				// tabs on paste, the first line expands tabs from the selection's screen column
				// and later lines from column 0.
				document.isTyping = true;
				document.remove(selectionStart, selectionEnd - selectionStart);

				if (tok.hasMoreTokens()) {
					buf.delete();

					int t = getAnotherEnd();
					int s1 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t);

					t = getCaretPosition();

					int s2 = getScreenPosition(getBeginOfLine(getLineWithDisplacement(t)), t);
					int ss = Math.min(s1, s2);

					while (tok.hasMoreTokens()) {
						String replace = (tok.nextToken());

						if (replace.equals("\n")) {
							buf.append('\n');
						} else {
							if (tabsOnPaste) {
								replaceTabs(replace, ss);
							} else {
								buf.append(replace);
							}
						}

						ss = 0;
					}

					document.isTyping = true;
					document.insertString(selectionStart, buf.toString(), null);
				}
			}

			if (buf.length() > (4 << 20)) { //delete if bigger than 4MB
				buf.realDelete();
			}
		} catch (BadLocationException bl) {
			bl.printStackTrace();
			throw new InternalError("Cannot replace selection");
		} finally {
			if (!typing) {
				document.isTyping = false;
				document.endUndoAction();
				document.isTyping = false;
			}
		}

		// Leaves an empty selection at the selection end, which the document listener has already
		// moved past the inserted text.
		select(selectionEnd, selectionEnd);
	}




	/**
	 * Sets the text in the document
	 * @param text the text to be set
	 */
	public void setText(String text) {
		try {
			document.startUndoAction();
			document.remove(0, document.getLength());
			document.insertString(0, text, null);
			rowsHeader.setJavaFile(document.isJavaFile());
			document.setParseNeeded(true);
			rowsHeader.setFoldPoints(document.getFoldPoints());

			if (rowsHeader.hasFoldLines()) {
				document.setParseNeeded(true);
				rowsHeader.parse();
				rowsHeader.repaint();
			}
		} catch (BadLocationException bl) {
			bl.printStackTrace();
		} finally {
			document.endUndoAction();
		}

		select(0, 0);
	}


	/**
	 * Gets the whole text of the document.
	 * @return string the current text in the document
	 */
	public String getText() {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException bl) {
			bl.printStackTrace();

			return null;
		}
	}


	/**
	 * Gets the text in the document from a certain position to an end position
	 * @param start position in the document where the getting should start
	 * @param len length of text after that positions that is wanted
	 * @return the wanted piece as a String
	 */
	public final String getText(int start, int len) {
		// Returns null on a bad range.
		try {
			return document.getText(start, len); // for uncrashed Editor operation
		} catch (BadLocationException bl) {
			bl.printStackTrace();

			return null;
		}
	}


	/**
	 * Puts a text part of the document into a segment
	 * @param start position where the getting starts
	 * @param len length of the part as count
	 * @param segment gets it.
	 */
	public final void getText(int start, int len, Segment segment) {
		// On a bad range the segment is left empty instead of throwing.
		try {
			document.getText(start, len, segment); // for uncrashed Editor operation
		} catch (BadLocationException bl) {
			bl.printStackTrace();
			segment.count = 0; // for uncrashed Editor operation
			segment.offset = 0;
		}
	}



	/**
	 * Used internally
	 */
	protected void fireCaretEvent() {
		document.isSelected = getSelectionStart() != getSelectionEnd();

		Object[] listeners = listenerList.getListenerList();

		fireEditorChange();

		// EventListenerList stores class/listener pairs, so the array is walked from the end two
		// entries at a time.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CaretListener.class) {
				((CaretListener) listeners[i + 1]).caretUpdate(caretEvent);
			}
		}
	}

	private StringHolder hold = new StringHolder(256);
	private EditorEvent event = new EditorEvent();

	public String getStatusString() {
		// The column is the offset within the line, so a tab counts as 1. The line is shown
		// 1-based with the total, e.g. "Col : 4 Line : 12/80".
		int k = getCaretPosition() - getBeginOfLine(getCaretLine());

		hold.delete();
		hold.append("Col : ").append(k).append(" Line : ").append(getCaretLine() + 1).append('/').append(getNumberOfLines());

		return hold.toString();
	}

	public void fireEditorChange() {
		// Notifies EditorListeners only when the caret, line count, undo/redo state, paste state
		// or selection changed since the last call, or when forceFireEvent is set. The same
		// EditorEvent instance is reused for every call.
		if (!forceFireEvent && oldCaretPos == getCaretPosition()
				&& oldNumberOfLines == getNumberOfLines()
				&& oldCanUndo == document.canUndo()
				&& oldCanRedo == document.canRedo()
				&& oldCanPaste == canPaste
				&& oldIsSelected == document.isSelected) {
			return;
		}

		forceFireEvent = false;
		event.hasSelection = document.isSelected;
		event.clipboardFull = canPaste;
		// An open typing action counts as undoable before it reaches the history.
		event.undoable = document.canUndo() || document.isTyping;
		event.redoable = document.canRedo();
		event.statusString = getStatusString();

		oldCanPaste = canPaste;
		oldCaretPos = getCaretPosition();
		oldNumberOfLines = getNumberOfLines();
		oldCanUndo = document.canUndo();
		oldCanRedo = document.canRedo();
		oldIsSelected = document.isSelected;

		for (int i = 0; i < editorListeners.size(); i++) {
			((EditorListener) editorListeners.elementAt(i)).editorStateChanged(event);
		}
	}

	/**
	 * sets the overwriting mode on/off for this edit
	 */
	public void setOverwriting(boolean _overwriting) {
		overwriting = _overwriting;
	}


	/**
	 * gets the overwriting mode of this edit
	 */
	public boolean isOverwriting() {
		return overwriting;
	}


	public int getBracketPosition() {
		return bracketPosition;
	}


	public final int getBracketLine() {
		return bracketLine;
	}


	/**
	 * sets the text editable or non-editable
	 */
	public void setEditable(boolean _editable) {
		editable = _editable;
	}


	/**
	 * gets whether the text is editable
	 */
	public boolean isEditable() {
		return editable;
	}


	/**
	 * sets the popup menu
	 */
	public void setPopupMenu(PPopupMenu _popupMenu) {
		popupMenu = _popupMenu;
	}


	/**
	 * gets the popup menu
	 */
	public PPopupMenu getPopupMenu() {
		return popupMenu;
	}

	protected void repaintColouredBracket(int newCaretPosition) {
		if (!editorComponent.isBracketHighlight()) {
			return;
		}

		if (bracketLine != -1) {
			editorComponent.repaintLine(bracketLine);
		}

		if (newCaretPosition == 0) {
			bracketLine = -1;
			bracketPosition = -1;

			return;
		}

		try {
			int offset = getCorrespondingBracket(newCaretPosition - 1);

			if (offset != -1) {
				bracketLine = getLineWithDisplacement(offset);
				bracketPosition = offset - getBeginOfLine(bracketLine);

				if (bracketLine != -1) {
					editorComponent.repaintLine(bracketLine);
				}

				return;
			}
		} catch (BadLocationException bl) {
			bl.printStackTrace();
		}

		bracketPosition = -1;
		bracketLine = -1;
	}

	boolean firstValidateScrolls = true;

	//these are used to minimize calling invalidate in validateScrolls
	private int lastLines = Integer.MIN_VALUE;

	/**
	 * @see ProTextEdit#validateScrolls()
	 */
	private int lastMaxLine = Integer.MIN_VALUE;

	/**
	 * @see ProTextEdit#validateScrolls()
	 */
	private Rectangle rect = new Rectangle();

    /**
	 * Tests whether the line lies in the visible range of the vertical scrollbar
	 */
	public boolean isLineInScroll(int line) {
		// The range starts one row below the first visible row and ends linesShown - 3 rows after
		// that; with folding, both ends are mapped to document lines.
		int scrollLine = vScroll.getValue() /
				editorComponent.getFontMetrics().getHeight() + 1;
		int lastScrollLine = scrollLine + linesShown - 3;

		if (rowsHeader.hasFoldLines()) {
			scrollLine = document.getFoldPoints().getFoldLines().getNewLine(scrollLine + 1) -
					1;
			lastScrollLine = document.getFoldPoints().getFoldLines().getNewLine(lastScrollLine + 1) - 1;
		}

		if (line >= scrollLine && line <= lastScrollLine) {
			return true;
		}

		return false;
	}


	/**
	 * Validates both scrollbars. It must be called wherever something has scrolled of has changed
	 * its scrolling limits.
	 */
	public void validateScrolls() {
		// Skipped during compound operations; setDoing(false) calls it afterwards. The scroll pane
		// is revalidated only when the visible line count or document.maxLine changed, or after a
		// font or option change.
		if (doing) {
			return;
		}
		if (scrollPane == null) {
			return;
		}

		setIsListener(false);

		int allLines = getNumberOfLines();

		if (rowsHeader.hasFoldLines()) {
			allLines -= document.getFoldPoints().getFoldLines().size();
		}

		int realLastLines = lastLines;

		if (firstValidateScrolls || lastLines != allLines ||
				lastMaxLine != document.maxLine) {
			lastLines = allLines;
			lastMaxLine = document.maxLine;
			editorComponent.invalidate();
			scrollPane.validate();
		}

		// for repainting problems
		if (allLines <= (linesShown + 1) && realLastLines != allLines) {
			editorComponent.repaint();
		}

		FontMetrics fm = editorComponent.getFontMetrics();
		int line = getCaretLine();
		int begin = getBeginOfLine(line);
		int cursor = getCaretPosition();
		int x, y;
		int height = fm.getHeight();

		// With folding, the caret's row is its line minus the folded lines above it.
		if (rowsHeader.hasFoldLines()) {
			line -= document.getFoldPoints().getFoldLines().getFoldedLines(line + 1);
		}

		y = line * height;
		x = getXByPosition(getCaretLine(), cursor - begin);
		if (kindOfSelection) {
			x += selectionLength * fm.charWidth(' ');
		}

		// The target area is one square tall and two wide, starting one square left of the caret
		// so some text before it stays visible. Example: an 8 px 'W' and 16 px lines give a 32x16
		// area at the caret x minus 16.
		int squareSize = Math.max(fm.charWidth('W'), height);

		x -= squareSize;

		if (x < 0) {
			x = 0;
		}

		if (y < 0) {
			y = 0;
		}

		rect.x = x;
		rect.y = y;
		rect.width = squareSize << 1;
		rect.height = squareSize;


		Rectangle current = editorComponent.getVisibleRect();

		if (!contains(current, rect)) {
			// Scrolling would leave the completion popup in the wrong place, so it is hidden.
			if (isMenuVisible()) {
				hidePopup();
			}

			editorComponent.scrollRectToVisible(rect);
		}

		setIsListener(true);
	}


	/**
	 * Processes every key go for the code editor
	 */
	protected void processComponentKeyEvent(KeyEvent evt) {
		// Key presses go to the completion or fold popup first; only keys they do not use reach
		// the KeyProcessor.
		Vector selectedBlockMarks = null;
		doing = false;

		boolean hasSelection = false;

		if (keyActor == null) {
			return;
		}

		if (!showsCaret) {
			setShowsCaret(true);
		}
		try {
			switch (evt.getID()) {
				case KeyEvent.KEY_TYPED:
					keyActor.keyTyped(evt);

					break;

				case KeyEvent.KEY_PRESSED:
					// ctrlPressed is true only while Ctrl was the last key pressed; it makes a
					// drop copy the text instead of moving it.
					if (evt.getKeyCode() == KeyEvent.VK_CONTROL) {
						ctrlPressed = true;
					} else {
						ctrlPressed = false;
					}
					// Esc while dragging text marks the drag as cancelled for mouseReleased.
					if (toDrag && (evt.getKeyCode() == KeyEvent.VK_ESCAPE)) {
						escaped = true;
						evt.consume();
						return;
					}
					if (processCompleteKey(evt)) {
						break;
					}

					if (isFoldPopupVisible()) {
						hideFoldPopup();
					}

					keyActor.keyPressed(evt);

					break;

				case KeyEvent.KEY_RELEASED:
					if (toDrag && (evt.getKeyCode() == KeyEvent.VK_ESCAPE)) {
						escaped = true;
						evt.consume();
						return;
					}
					if (evt.getKeyCode() == KeyEvent.VK_CONTROL) {
						ctrlPressed = false;
					}
					keyActor.keyReleased(evt);

					break;
			}
		} catch (OutOfMemoryError oome) {
			// An OutOfMemoryError from a key action is reported to the user instead of propagating
			// out of the event handler.
			System.gc();

			POptionPane.showMessageDialog(this, GuiResourceManager.getResourceString("out_of_memory", "Out of memory!"), GuiResourceManager.getResourceString("ERROR", "Error"), 0);
		}
	}

	/** 
	 * Checks if the Rectangle in
	 * lies inside the rectangle out
	 */
	private boolean contains(Rectangle out, Rectangle in) {
		if ((out.x <= in.x) &&
				(out.y <= in.y) &&
				(out.x + out.width) >= (in.x + in.width) &&
				(out.y + out.height) >= (in.y + in.height)) {
			return true;
		}

		return false;
	}


	private Component getAbsoluteParent(Component c) {
		Component prev = c;

		while (c != null) {
			if ((c instanceof PDialog) || (c instanceof PFrame)) {
				return c;
			}

			prev = c;
			c = c.getParent();
		}

		return prev;
	}




	public void actionPerformed(ActionEvent e) {
		// Shared by the blink timer, the fold timer and the fold menu commands, so each branch
		// checks its source or command.
		if ((rowsHeader != null) && rowsHeader.hasFoldLines()
				&& e.getSource().equals(foldTimer)
				&& !exited
				&& document.getFoldPoints().hasFoldLines()) {
			int dLine = getLineAtY(currentY);
			int line = document.getFoldPoints().getFoldLines().getNewLine(dLine + 1) -
					1;

			line = Math.min(line, getNumberOfLines() - 1);

			// The popup y is snapped to the baseline of the hovered row once per mouse move.
			if (isMouseMoved) {
				currentY = getCoordByLine(dLine + 1);
				isMouseMoved = false;
			}

			if ((currentY + 4) >= 0) {
				if ((foldPopupLine != (line + 1)) && isFoldPopupVisible()) {
					hideFoldPopup();
				}

				if (!isFoldPopupVisible()) {
					showFoldLines(line + 1, currentY - vScroll.getValue() + 4);
				}
			}
		}

		if ((rowsHeader != null) && rowsHeader.hasFoldLines()) {
			if ("FOLD_COLLAPSE_ALL".equals(e.getActionCommand())) {
				document.getFoldPoints().collapseAll();
				foldPopupMenu.setItemsEnabled(false, true);
				rowsHeader.setLine();
				validateScrolls();
				rowsHeader.repaint();
			} else if ("FOLD_EXPAND_ALL".equals(e.getActionCommand())) {
				document.getFoldPoints().expandAll();
				foldPopupMenu.setItemsEnabled(true, false);
				rowsHeader.setLine();
				validateScrolls();
				rowsHeader.repaint();
			}
		}

		if (!showsCaret) {
			return;
		}

		// Flips the caret on every blink tick; with blinking off, the caret stays visible.
		if (blinkingCaret) {
			blink = !blink;
			editorComponent.repaintSelectedLines();
		} else {
			blink = true;
		}
	}


	/**
	 * Shows the folding popup with the lines of the collapsed folding point
	 * @param ln line where the popup will show
	 * @param y coordinate on y where to show popup
	 */
	public void showFoldLines(int ln, int y) {
		// For a collapsed fold, lists the lines from ln - 1 up to the fold's end line; ln is
		// 1-based. Each tab becomes tabSize spaces regardless of its column.
		FoldPoint point = document.getFoldPoints().getFirstPointAt(ln);

		Vector list = null;

		if ((point != null) && !point.isPointExpanded()) {
			list = new Vector((point.getEndLine() - point.getStartLine() + 1));

			String lineS;

			for (int ii = ln - 1; ii < point.getEndLine(); ii++) {
				getLine(ii, segment);
                lineS = segment.toString();

				StringBuffer buff = new StringBuffer(lineS);

				for (int jj = 0; jj < buff.length(); jj++) {
					if (buff.charAt(jj) == '\t') {
						buff.setCharAt(jj, ' ');

						for (int kk = 0; kk < (document.getTabSize() - 1); kk++) {
							buff.insert(jj, ' ');
						}
					}
				}

				lineS = buff.toString();

				if (lineS.length() > 0) {
					Character ch = new Character(lineS.charAt(lineS.length() - 1));

					// Character.hashCode is the char value, and 13 is a carriage return, which is
					// dropped.
					if (ch.hashCode() == 13) {
						lineS = lineS.substring(0, lineS.length() - 1);
					}
				}

				list.addElement(lineS);
			}

			foldPopup.setListData(list);
			foldPopup.setXScroll(hScroll.getValue());
			foldPopup.show(this, getRowsHeader().getSize().width, y, ln);
			foldPopup.setSelectedLine(0);
			FocusManager.getCurrentManager().focusComponent(this);
			foldPopupLine = ln;
		}
	}


	public void popupMenuCanceled(PopupMenuEvent e) {
		exited = true;
		foldPopupLine = -1;
	}


	public void popupMenuWillHide(PopupMenuEvent e) {}


	public void popupMenuWillShow(PopupMenuEvent e) {}

	/**
	 * Adds editor listener to the component
	 * @param listener the listener to be added
	 */
	public void addEditorListener(EditorListener listener) {
		// Duplicates are ignored, and a new listener gets the current state at once through a
		// forced event.
		if (editorListeners.indexOf(listener) >= 0) {
			return;
		}

		editorListeners.addElement(listener);
		forceFireEvent = true;
		fireEditorChange();
	}


	/**
	 * Removes listener to the component
	 * @param listener the listener to be removed
	 */
	public void removeEditorListener(EditorListener listener) {
		int i = editorListeners.indexOf(listener);

		if (i >= 0) {
			editorListeners.removeElementAt(i);
		}
	}

	/**
	 * Selects a single word in the document
	 * @param pos position inside the needed word
	 */
	public void selectWord(int pos) {
		int line = getLineWithDisplacement(pos);
		int lineStart = getBeginOfLine(line);
		int offset = pos - lineStart;

		getLine(line, segment);

		if (segment.count == 0) {
			return;
		}

		if (offset == getLineLength(line)) {
			offset--;
		}

		int wordStart = getBeginOfWord(segment, offset);
		int wordEnd = getEndOfWord(segment, offset + 1);

		select(lineStart + wordStart, lineStart + wordEnd);
	}

	/**
	 * Finds in text downwards
	 * @param findText text to be found
	 * @param mwwo mustWorkWholeWord seeks a whole word to correspond
	 * @return int position where the text is found
	 */
	public int findAndSeek(String findText, boolean mwwo) {
		String text = getText();
		// Searches from the caret. In a whole-word search, a match not bounded by separators or
		// the text ends is skipped by moving the caret past it and searching again, with one
		// recursion per skipped match. Returns -1 when nothing is found; a found match is selected
		// with its folds expanded.
		int index = text.indexOf(findText, getCaretPosition());

		if (index != -1) {
			if (mwwo && ((((index != 0))
					&& ((index <= 0) || !isSeparator(text.charAt(index - 1)))) || (((index
					+ findText.length()) != text.length())
					&& !isSeparator(text.charAt(index + findText.length()))))) {
				setTogglePermited(true);
				setCaretPosition(index + findText.length());

				return findAndSeek(findText, mwwo);
			}

			checkFoldLines(getLineWithDisplacement(index), getLineWithDisplacement(index + findText.length()));
			select(index, index + findText.length());
		}

		return index;
	}

	/**
	 * Finds in text upwards
	 * @param findText text to be found
	 * @param mwwo mustWorkWholeWord seeks a whole word to correspond
	 * @return int position where the text is found
	 */
	public int findAndSeekUp(String findText, boolean mwwo) {
		// With the caret at the end of the selection, the search stops at the selection start, so
		// a match just found is not found again. Skipped whole-word matches move the caret to
		// their start.
		int toindex = getSelectionStart();

		String allText = getText();
		String text = allText.substring(0, toindex);
		int index = text.lastIndexOf(findText);

		if (index != -1) {
			if (mwwo && ((((index != 0))
					&& ((index <= 0) || !isSeparator(allText.charAt(index - 1)))) || ((((index
					+ findText.length()) != allText.length())
					&& !isSeparator(allText.charAt(index + findText.length())))))) {
				setTogglePermited(true);
				setCaretPosition(index);

				return findAndSeekUp(findText, mwwo);
			}

			checkFoldLines(getLineWithDisplacement(index), getLineWithDisplacement(index + findText.length()));
			select(index, index + findText.length());
		}

		return index;
	}

	/**
	 * Finds in text downwards case insensitive
	 * @param findText text to be found
	 * @param mwwo mustWorkWholeWord seeks a whole word to correspond
	 * @return int position where the text is found
	 */
	public int findAndSeekLowerCase(String findText, boolean mwwo) {
		String text = getText().toLowerCase();

		findText = findText.toLowerCase();

		int index = text.indexOf(findText, getCaretPosition());

		if (index != -1) {
			if (mwwo && ((((index != 0))
					&& ((index <= 0) || !isSeparator(text.charAt(index - 1)))) || (((index
					+ findText.length()) != text.length())
					&& !isSeparator(text.charAt(index + findText.length()))))) {
				setTogglePermited(true);
				setCaretPosition(index + findText.length());

				return findAndSeekLowerCase(findText, mwwo);
			}

			checkFoldLines(getLineWithDisplacement(index), getLineWithDisplacement(index + findText.length()));
			select(index, index + findText.length());
		}

		return index;
	}

	/**
	 * Finds in text upwards case insensitive
	 * @param findText text to be found
	 * @param mwwo mustWorkWholeWord seeks a whole word to correspond
	 * @return int position where the text is found
	 */
	public int findAndSeekLowerCaseUp(String findText, boolean mwwo) {
		int toindex = getSelectionStart();

		String allText = getText();
		String text = allText.substring(0, toindex);
		text = text.toLowerCase();
		findText = findText.toLowerCase();
		int index = text.lastIndexOf(findText);

		if ((index != -1)) {
			if (mwwo && ((((index != 0))
					&& ((index <= 0) || !isSeparator(allText.charAt(index - 1)))) || ((((index
					+ findText.length()) != allText.length())
					&& !isSeparator(allText.charAt(index + findText.length())))))) {
				setTogglePermited(true);
				setCaretPosition(index);

				return findAndSeekLowerCaseUp(findText, mwwo);
			}

			checkFoldLines(getLineWithDisplacement(index), getLineWithDisplacement(index + findText.length()));
			select(index, index + findText.length());
		}

		return index;
	}

	/**
	 * Replaces the text that is already selected
	 * @param old this text to be replaced
	 * @param news the new text
	 */
	public void replaceOne(String old, String news) {
		// Replaces only when the selection equals old ignoring case, so it works after both search
		// variants.
		String selected = getSelectedText();

		if ((selected != null) &&
				(selected.toLowerCase().compareTo(old.toLowerCase()) == 0)) {
			replaceSelection(news);
		}
	}

	/**
	 * Replaces all situations of a text in a document
	 * @param old this text to be replaced
	 * @param news the new text
	 * @param mwwo mustWorkWholeWord mark true if the whole text that is searched must be such a whole word
	 */
	public void replaceAll(String old, String news, boolean mwwo) {
		// Each replacement leaves the caret after the new text, so the next search starts behind
		// it and new text containing old is not replaced again.
		setCaretPosition(0);

		int index = findAndSeek(old, mwwo);

		while (index != -1) {
			replaceOne(old, news);
			index = findAndSeek(old, mwwo);
		}
	}

	/**
	 * Replaces all situations of a text in a document, case insensitive
	 * @param old this text to be replaced
	 * @param news the new text
	 * @param mwwo mustWorkWholeWord mark true if the whole text that is searched must be such a whole word
	 */
	public void replaceAllLowerCase(String old, String news, boolean mwwo) {
		setCaretPosition(0);

		int index = findAndSeekLowerCase(old, mwwo);

		while (index != -1) {
			replaceOne(old, news);
			index = findAndSeekLowerCase(old, mwwo);
		}
	}

	/**
	 * Replaces the selected text by the new one.
	 * @param text the new text
	 */
	public void replaceSelection(String text) {
		setSelectedText(text);
	}

	/**
	 * Checks if a character is a point separator
	 * @param c the character to be checked
	 */
	public static boolean isPointSeparator(char c) {
		if ((c == '.')) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if a character is a separator
	 * @param c the character to be checked
	 */
	public static boolean isSeparator(char c) {
		// Must agree with getSeparators.
		if (((c == '/') || (c == '!') || (c == '#') || (c == '$') || (c == '%')
				|| (c == '^') || (c == '&') || (c == '*')
				|| (c == '(') || (c == ')') || (c == '[') || (c == ']')
				|| (c == ' ') || (c == '{') || (c == '}') || (c == '-')
				|| (c == '+') || (c == '=') || (c == '\'') || (c == '?')
				|| (c == ',') || (c == '~') || (c == '`') || (c == '.')
				|| (c == '>') || (c == '<') || (c == '\\') || (c == '|')
				|| (c == '\n') || (c == '\r') || (c == ':') || (c == ';')
				|| (c == '"') || (c == '\t'))) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if a character is a white space
	 * @param c the character to be checked
	 */
	public static boolean isWhiteSpaceNoEnter(char c) {
		if (((c == ' ') || (c == '\t'))) {
			return true;
		}

		return false;
	}

	/**
	 * Gets all separators
	 * @return the separators as a string
	 */
	public static String getSeparators() {
		return "/!#$%^&*()[] {}-+='?,~`.><\\|\n\r:;\"\t";
	}

	void setFonts(Font font, Font gf) {
		// Hiding the component and dropping queued paints around the relayout avoids painting
		// intermediate states; it is shown and repainted once afterwards.
		editorComponent.settingOptions = true;
		editorComponent.setFont(font);
		rowsHeader.setFont(gf);

		int height = editorComponent.getFontMetrics().getHeight();

		vScroll.setUnitIncrement(height);
		// Page scrolling moves 24 lines vertically and 80 'W' widths horizontally.
		vScroll.setBlockIncrement(height * 24);

		int wW = editorComponent.getFontMetrics().charWidth('W');

		hScroll.setUnitIncrement(wW);
		hScroll.setBlockIncrement(wW * 80);
		editorComponent.settingOptions = false;
		calculateLinesShown();

		// Puts the caret line near the middle of the view.
		int newFirstLine = getCaretLine() - (linesShown >> 1) + 1;

		firstValidateScrolls = true;

		RepaintManager currentManager = RepaintManager.currentManager();

		editorComponent.setVisible(false);
		currentManager.removeFromPaintQueue(scrollPane);
		setLineAtOriginNoUpdate(newFirstLine);
		validateScrolls();

		currentManager = RepaintManager.currentManager();
		editorComponent.setVisible(true);
		currentManager.removeFromPaintQueue(editorComponent);
		editorComponent.repaint();
	}

	/**
	 * Set the options for this editor
	 * @param cfg EditorOptionCFG2 concrete options to be set
	 */
	public void setOptions(EditorOptionCFG2 cfg) {
		if (cfg == null) {
			cfg = new EditorOptionCFG2();
		}

		editorComponent.settingOptions = true;
		smartHome = cfg.getSmartHome();
		dragEnabled = cfg.getDragEnabled();

		if (registered) {
			tabSize = EditorFactory.getTabSize();
			document.setTabSize(tabSize);
		} else {
			tabSize = cfg.getTabSize();
			document.setTabSize(tabSize);
		}


		TokenPresentation[] styles = new TokenPresentation[Token.ID_COUNT];
		styles[Token.COMMENT1] = new TokenPresentation(cfg.getColorCOMMENT1(), cfg.getFontStyleCOMMENT1());
		styles[Token.COMMENT2] = new TokenPresentation(cfg.getColorCOMMENT2(), cfg.getFontStyleCOMMENT2());
		styles[Token.LITERAL1] = new TokenPresentation(cfg.getColorLITERAL1(), cfg.getFontStyleLITERAL1());

		styles[Token.KEYWORD1] = new TokenPresentation(cfg.getColorKEYWORD1(), cfg.getFontStyleKEYWORD1());
		styles[Token.KEYWORD2] = new TokenPresentation(cfg.getColorKEYWORD2(), cfg.getFontStyleKEYWORD2());
		styles[Token.KEYWORD3] = new TokenPresentation(cfg.getColorKEYWORD3(), cfg.getFontStyleKEYWORD3());
		styles[Token.LITERAL2] = new TokenPresentation(cfg.getColorLITERAL2(), cfg.getFontStyleLITERAL2());
		styles[Token.INVALID] = new TokenPresentation(cfg.getColorINVALID(), cfg.getFontStyleINVALID());
		styles[Token.LABEL] = new TokenPresentation(cfg.getColorLABEL(), cfg.getFontStyleLABEL());
		styles[Token.NULL] = new TokenPresentation(cfg.getForegroundColor(), cfg.getFontStyleNULL());
		styles[Token.OPERATOR] = new TokenPresentation(cfg.getForegroundColor(), cfg.getFontStyleOPERATOR());


		editorComponent.setBackground(cfg.getBackgroundColor());
		editorComponent.setForeground(cfg.getForegroundColor());
		editorComponent.setStyles(styles);
		editorComponent.setSelectionColor(cfg.getSelectionColor());
		editorComponent.setDebugLineColor(cfg.getDebugLineColor());
		editorComponent.setWorkLineColor(cfg.getLineColor());
		editorComponent.setBracketColor(cfg.getBracketColor());
		editorComponent.setCaretColor(cfg.getCaretColor());

		editorComponent.setBracketHighlightEnabled(cfg.getBracket());
		editorComponent.setWorkLineHighlighted(cfg.getLine());
		editorComponent.setEndOfLineMarksPainted(cfg.areEOLMarkersShown());
		editorComponent.setFont(cfg.getFont());

		int height = editorComponent.getFontMetrics().getHeight();

		vScroll.setUnitIncrement(height);
		vScroll.setBlockIncrement(height * 24);

		int wW = editorComponent.getFontMetrics().charWidth('W');

		hScroll.setUnitIncrement(wW);
		hScroll.setBlockIncrement(wW * 80);
		int gfs = cfg.getGutterFontSize();

		// The gutter font stays smaller than the text font: a 12 pt text font with a 14 pt gutter
		// setting gives 11.
		if (gfs >= cfg.getFont().getSize()) {
			gfs = cfg.getFont().getSize() - 1;
		}

		rowsHeader.setFoldLines(cfg.hasFoldLines());
		document.setHasFoldings(rowsHeader.hasFoldLines());
		rowsHeader.setCollapseAllFolding(cfg.isCollapseAllFolding());
		rowsHeader.setRememberFolding(cfg.isRememberFolding());
		rowsHeader.setFoldTransparency(cfg.isFoldTransparent());
		rowsHeader.setFoldBackground(cfg.getFoldBackground());
		rowsHeader.setFont(new Font(cfg.getGutterFont(), cfg.getGutterFontStyle(), gfs));

		if (isAloneGutter()) {
			rowsHeader.setGutterWidth(EditorOptionCFG2.GUTTER_WIDTH);
		} else {
			rowsHeader.setGutterWidth(cfg.getGutterWidth());
		}

		rowsHeader.setHighlightedForeground(cfg.getLineHighlightGutterColor());
		rowsHeader.setLightLineInterval(cfg.getGutterLineHighlightInterval());
		rowsHeader.setLineNumberingEnabled(cfg.isLineNumbersEnabled());

		switch (cfg.getLineNumberAlignment()) {
			case 0:
				rowsHeader.setLineNumberAlignment(PGUIConstants.LEFT);

				break;

			case 1:
				rowsHeader.setLineNumberAlignment(PGUIConstants.CENTER);

				break;

			case 2:
				rowsHeader.setLineNumberAlignment(PGUIConstants.RIGHT);

				break;
		}

		rowsHeader.setBorder(cfg.getGutterBorderWidth(), Color.gray);
		setTabSpaceMode(cfg.getTabSpaceMode());
		editorComponent.settingOptions = false;
		calculateLinesShown();
		firstValidateScrolls = true;

		RepaintManager currentManager = RepaintManager.currentManager();

		editorComponent.setVisible(false);
		currentManager.removeFromPaintQueue(scrollPane);
		validateScrolls();

		currentManager = RepaintManager.currentManager();
		editorComponent.setVisible(true);
		currentManager.removeFromPaintQueue(editorComponent);
		editorComponent.repaint();

		tabsOnPaste = cfg.getTabsOnPaste();
	}

	public EditorComponent getEditorComponent() {
		return editorComponent;
	}

	public void setMinimumLinesShown(int _minimumLinesShown) {
		minimumLinesShown = _minimumLinesShown;
	}


	public int getMinimumLinesShown() {
		return minimumLinesShown;
	}


	public void setLinesShown(int _linesShown) {
		linesShown = _linesShown;
	}


	public int getLinesShown() {
		return linesShown;
	}


	public void setPreservedPosition(int _preservedPosition) {
		preservedPosition = _preservedPosition;
	}


	public int getPreservedPosition() {
		return preservedPosition;
	}


	/**
	 * Sets the keyprocessor for this component
	 */
	public void setKeyProcessor(KeyProcessor _keyActor) {
		keyActor = _keyActor;
	}

	public KeyProcessor getKeyProcessor() {
		return keyActor;
	}

	/**
	 * Sets the tabspace mode
	 */
	public void setTabSpaceMode(boolean _tabSpaceMode) {
		tabSpaceMode = _tabSpaceMode;
	}

	/**
	 * Gets the tabspace mode
	 */
	public boolean getTabSpaceMode() {
		return tabSpaceMode;
	}

	public void setRowsHeader(RowsHeader _rowsHeader) {
		rowsHeader = _rowsHeader;
	}


	public RowsHeader getRowsHeader() {
		return rowsHeader;
	}

	/**
	 * Bounds are inclusive, so a press right at either end counts as inside. Only plain selections
	 * are allowed; a rectangular one throws an Error.
	 */
	private boolean isInSelection(int index) {
		if (kindOfSelection) {
			throw new Error("isInSelection called with rectangualr selection on!");
		}

		if (selectionStart == selectionEnd) {
			return false;
		}

		if (kindOfSelection) {
			Element map = document.getDefaultRootElement();
			int start = selectionStart - map.getElement(firstLineOfSelection)
					.getStartOffset();
			int end = selectionEnd - map.getElement(lastLineOfSelection)
					.getStartOffset();

			if (end < start) {
				int tmp = end;
				end = start;
				start = tmp;
			}

			int line = getLineWithDisplacement(index);
			int pos = index - getBeginOfLine(line);

			if ((pos >= start) && (pos <= end)) {
				if ((line >= firstLineOfSelection)
						&& (line <= lastLineOfSelection)) {
					return true;
				}
			}
		} else {
			if ((index >= selectionStart) && (index <= selectionEnd)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Checks how much should be removed from document if dnd occurs
	 */
	private int partOfSelection(int index) {
		// Distance the drop position shifts once the dragged original is removed: the selected
		// text's length for a drop at or after its end, otherwise 0.
		if (kindOfSelection) {
			throw new Error(
					"partOfSelection called with rectangular selection!");
		}

		if (index >= selectionEnd) {
			return selectionEnd - selectionStart;
		}

		return 0;
	}


	public void setOpenInterface(OpenFileInterface openInterface) {
		this.openInterface = openInterface;
		editorComponent.setOpenInterface(openInterface);
	}


	private void filesDropped(Vector files) {
		// Only regular files whose name ends in .java, in any case, are opened; nothing happens
		// without an open interface.
		if (openInterface == null) {
			return;
		}

		for (int i = 0; i < files.size(); i++) {
			File f = (File) files.elementAt(i);

			if (f.isFile() && f.getName().toLowerCase().endsWith(".java")) {
				openInterface.addFile(f);
			}
		}
	}

	/* when registered, the tab settings are taken from EditorFactory */
	public void setRegistered(boolean x) {
		registered = x;
	}


	public boolean isRegistered() {
		return registered;
	}


	public void setAloneGutter(boolean _aloneGutter) {
		aloneGutter = _aloneGutter;
	}


	public boolean isAloneGutter() {
		return aloneGutter;
	}


	/**
	 * Sets the horizontal scroll value
	 */
	public void setHorizontalScrollPosition(int x) {
		hScroll.setValue(x);
	}


	/**
	 * Sets the vertical scroll value
	 */
	public void setVerticalScrollPosition(int x) {
		vScroll.setValue(x);
	}


	/**
	 * Gets the horizontal scroll value
	 */
	public int getHorizontalScrollPosition() {
		if (hScroll == null) {
			return -1;
		}

		return hScroll.getValue();
	}


	public boolean isCaretVisible(int x, int y) {
		// A negative x means only y is checked against the view, and a negative y means only x;
		// with both non-negative it returns false.
		Rectangle sRect = scrollPane.getViewport().getViewRect();

		if (x < 0) {
			if ((y >= sRect.y) && (y <= (sRect.y + sRect.height))) {
				return true;
			} else {
				return false;
			}
		} else if (y < 0) {
			if ((x >= sRect.x) && (x <= (sRect.x + sRect.width))) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}


	/**
	 * Gets the vertical scroll value
	 */
	public int getVerticalScrollPosition() {
		if (vScroll == null) {
			return -1;
		}

		return vScroll.getValue();
	}


	/**
	 * Sets the update scroll position flag
	 */
	public void setUpdateScrollPosition(boolean x) {
		updateScrollPosition = x;
	}

	public Dimension getEditorComponentSize() {
		// Width is the longest line (document.maxLine) in 'W' widths; height counts only rows not
		// hidden by folds. The same Dimension instance is returned every time.
		preferredSize.width = document.maxLine *
				editorComponent.getFontMetrics().charWidth('W');

		int lines = getNumberOfLines();

		if (rowsHeader.hasFoldLines()) {
			lines -= document.getFoldPoints().getFoldLines().size();
		}

		preferredSize.height = lines *
				editorComponent.getFontMetrics().getHeight();

		return preferredSize;
	}

	private Component getGreatestParent() {
		Component prev = this;
		Component parent = this;

		while (parent != null) {
			prev = parent;
			parent = parent.getParent();
		}

		return prev;
	}

    public void updateUI() {
		if (scrollPane != null) {
			scrollPane.updateUI();
		}
        if( popupMenu != null ) {
            popupMenu.updateUI();
        }
	}
    
    public void lookAndFeelChanged( LookAndFeelEvent laf) {
        PGUIUtilities.updateComponentTreeUI(this);
    }

	/**
	 * Revalidates the scroll pane and scrolls vertically so that the caret line
	 * is visible.
	 */
	public void hvScrolls() {
		// Puts the caret row one row below the top; a negative position is clamped to 0.
		if (scrollPane == null) {
			return;
		}
		editorComponent.invalidate();
		scrollPane.validate();
		editorComponent.repaint();
		int line = getCaretLine();
		int height = editorComponent.getFontMetrics().getHeight();

		if (rowsHeader.hasFoldLines()) {
			line -= document.getFoldPoints().getFoldLines().getFoldedLines(line);
		}

		int mid = height * (line - 1);

		if (mid < 0) {
			mid = 0;
		}

		setVerticalScrollPosition(mid);
	}

	public void getEditorComponentVisibleRect(Rectangle r) {
		// The view area in component coordinates, enlarged by any visible scroll bars.
		Point p = editorComponent.getLocation();
		Dimension size = scrollPane.getViewport().getSize();

		r.x = -p.x;
		r.y = -p.y;
		r.width = size.width;
		r.height = size.height;

		if ((hScroll != null) && hScroll.isVisible()) {
			r.height += hScroll.getSize().height;
		}

		if ((vScroll != null) && vScroll.isVisible()) {
			r.width += vScroll.getSize().width;
		}
	}

	public void setEditorComponentVisibleRect(Rectangle r) {
		editorComponent.scrollRectToVisible(r);
	}

	// ********** autocomplete menu
	/**
	 * Prepares and sets the auto completion menu data (without showing in this method)
	 * @param newData the string data which is to be put in the menu
	 */
	public void setPopupData(StringOrderedSet newData) {
		listData = newData;

		if (completeMenu == null) {
			completeMenu = new ListPopupMenu();
			completeMenu.setSelectionListener(this);
		}

		completeMenu.setListData(listData.getArray());
	}

	private int popupWord = -1;
	private int popupLine = -1;
	private boolean popupIn = false;

	/**
	 * Displays the code completion menu. 
	 */
	public void displayAutoComplete() {
		// Shown below the caret line, aligned with the start of the word being completed.
		// popupLine and popupWord record where it was opened, so adjustCompleteMenu can close it
		// when the caret leaves that word.
		if ((completeMenu == null) || (listData.size() <= 0)) {
			return;
		}

		popupLine = getCaretLine();
		popupWord = getCurrentWordNumber(false);
		int begin = getBeginOfLine(popupLine);
		int cursor = getCaretPosition();
		popupIn = inWord(cursor);
		int x, y = (popupLine + 1) * editorComponent.getFontMetrics().getHeight()
				;

		int wordBegin;

		if (!popupIn) {
			wordBegin = cursor;
		} else if (isAfterWord(cursor)) {
			wordBegin = getBeginOfWord2(cursor - 1);
		} else {
			wordBegin = getBeginOfWord2(cursor);
		}

		x = getXByPosition(popupLine, wordBegin - begin);
		completeMenu.show(editorComponent, x, y);
		FocusManager.getCurrentManager().focusComponent(this);
		adjustMenuSelection();
	}

	final static int IN = 0;
	final static int OUT = 1;
	final static int LETTER = 0;
	final static int DELIM = 1;
	final static int LAST_LETTER = 2;
	final static int LAST_DELIM = 3;
	final static int YES = 1;
	final static int NO = 0;

	/**
	 * Gets the index of the current word in the completion data
	 * and selects it in the menu
	 */
	protected void adjustMenuSelection() {
		// No match, or an index past the list, selects nothing (-1).
		int index = listData.search(currentWord(), false);

		if (index >= listData.size()) {
			index = -1;
		}

		if (index < 0) {
			index = -1;
		}

		completeMenu.setSelectedIndex(index);
	}

	/**
	 * Called when the caret moved while the completion menu is involved.
	 * The menu either gets hidden or shown.
	 * @param was was the menu visible previously
	 */
	public void adjustCompleteMenu(boolean was) {
		if (was && !popupIn && getCurrentWordNumber(true) != popupWord) {
			hidePopup();

			return;
		}

		if (was && !isMenuVisible() && (popupLine == getCaretLine()) && (popupWord == getCurrentWordNumber(true))) {
			displayAutoComplete();
		}

		if ((popupLine != getCaretLine()) || (popupWord != getCurrentWordNumber(true))) {
			hidePopup();
		}
	}


	/**
	 * Is the menu with words visible
	 * @return is it the menu visible
	 */
	protected boolean isMenuVisible() {
		if ((completeMenu != null) && completeMenu.isMenuVisible()) {
			return true;
		}

		return false;
	}


	/**
	 * Is the folding popup menu visible
	 * @return true if visible or false if not.
	 */
	protected boolean isFoldPopupVisible() {
		if ((foldPopup != null) && foldPopup.isMenuVisible()) {
			return true;
		}

		return false;
	}


	/**
	 * Hides the auto complete menu
	 */
	protected void hidePopup() {
		completeMenu.setVisible(false);
	}


	/**
	 * Hides the folding menu
	 */
	protected void hideFoldPopup() {
		foldPopupLine = -1;
		foldPopup.setVisible(false);
	}


	/**
	 * Gets the number of the current word in the caret line.
	 * @param exact if true, -1 is returned when the caret is not in a word
	 * @return the number
	 */
	public int getCurrentWordNumber(boolean exact) {
		// 1-based number of the word at the caret within its line; a caret just before a word
		// counts that word. With exact false, a caret between words gets the number of the next
		// word.
		int cursor = getCaretPosition();
		boolean inWord = inWord(cursor);

		if (!inWord && exact) {
			return -1;
		}

		int result = countWords(getBeginOfLine(getCaretLine()), cursor - 1);

		if (inWord && !isBeginOfWord(cursor)) {
			return result;
		}

		return result + 1;
	}


	/**
	 * Implements state machine for word counting. Numbering left to right
	 * @param first position to be used as start
	 * @param last position to be used as end
	 * @return int the counted number of words
	 */
	protected int countWords(int first, int last) {
		// Counts the words in first..last, inclusive. A word is counted when a separator ends it,
		// and the last character counts a word if it is a letter or ends one. Example: "ab cd"
		// gives 2. LETTER/IN and DELIM/OUT share the values 0 and 1, and the tables are indexed
		// [input][state].
		int wordCount = 0;
		int state = DELIM;

		for (int i = first; i < last; i++) {
			int input;
			char inputChar = document.charAt(i);

			if (isSeparator(inputChar)) {
				input = DELIM;
			} else {
				input = LETTER;
			}

			wordCount += WORD_COUNT_LAMBDA[input][state];
			state = DELTA[input][state];
		}

		// An empty range (first > last) counts nothing.
		if (first <= last) {
			int input;
			char inputChar = document.charAt(last);

			if (isSeparator(inputChar)) {
				input = LAST_DELIM;
			} else {
				input = LAST_LETTER;
			}

			wordCount += WORD_COUNT_LAMBDA[input][state];
		}

		return wordCount;
	}

	final static int[][] DELTA = {{IN, IN}, {OUT, OUT}};
	final static int[][] WORD_COUNT_LAMBDA = {{0, 0}, {1, 0}, {1, 1}, {1, 0}};
	final static int[][] BEGIN_END_LAMBDA = {{0, 1}, {1, 0}};
	final static int[][] NEXT_BEGIN_LAMBDA = {{0, 1}, {0, 0}};
	final static int[][] PREV_BEGIN_LAMBDA = {{0, 0}, {1, 0}};

	/**
	 * Returns whether the caret is on a word.
	 * @see #inWord(int)
	 */
	protected boolean inWord() {
		return inWord(getCaretPosition());
	}


	/**
	 * Returns whether the caret at position pos is on a word.
	 * @param pos position where needed to check if it is in word
	 * @return boolean whether it is in word at this postition
	 */
	public boolean inWord(int pos) {
		// True when the character at pos or the one before it is not a separator, so a caret right
		// after a word counts as in it.
		if ((pos < document.getLength())
				&& !isSeparator(document.charAt(pos))) {
			return true;
		}

		if (pos > 0) {
			return !isSeparator(document.charAt(pos - 1));
		}

		return false;
	}


	/**
	 * Returns whether the caret at position pos is at position just before begin of a word.
	 * @param pos position where needed to check if it is before word
	 * @return boolean whether it is before word at this postition
	 */
	protected boolean isBeginOfWord(int pos) {
		if (pos == 0) {
			if (document.getLength() == 0) {
				return false;
			}

			return !isSeparator(document.charAt(pos));
		}

		if (pos == document.getLength()) {
			return false;
		}

		if (isSeparator(document.charAt(pos - 1)) &&
				!isSeparator(document.charAt(pos))) {
			return true;
		}

		return false;
	}


	/**
	 * Returns whether the caret at position pos is at position just after word
	 * @param pos position where needed to check if it is after word
	 * @return boolean whether it is after word at this postition
	 */
	public boolean isAfterWord(int pos) {
		// True when the character before pos is not a separator and the one at pos is a separator
		// or the text ends there.
		if (pos == 0) {
			return false;
		}

		if (pos == document.getLength()) {
			return !isSeparator(document.charAt(pos - 1));
		}

		if (!isSeparator(document.charAt(pos - 1)) &&
				isSeparator(document.charAt(pos))) {
			return true;
		}

		return false;
	}


	/**
	 * Gets the possition of the start of the word
	 * @param pos position inside the word
	 * @return int the needed position
	 */
	public int getBeginOfWord2(int pos) {
		return searchBackwards(BEGIN_END_LAMBDA, pos);
	}


	/**
	 * Gets the possition of the start of the previous word
	 * @param pos position to search from
	 * @return int the needed position
	 */
	protected int getPreviousBegin(int pos) {
		return searchBackwards(PREV_BEGIN_LAMBDA, pos);
	}


	/**
	 * Searches backwards with the given state machine table, stopping at line starts
	 */
	private int searchBackwards(int[][] table, int pos) {
		// Walks from pos toward the line start while the table lets the run continue, and returns
		// the first offset of the run. A '\n' at pos returns pos itself. With BEGIN_END_LAMBDA any
		// change of character class stops the walk, so in "foo bar" offset 5 gives 4.
		char inputChar = document.charAt(pos);

		if (inputChar == '\n') {
			return pos;
		}

		int state = isSeparator(inputChar) ? DELIM : LETTER;

		for (; pos >= 0; --pos) {
			inputChar = document.charAt(pos);

			if (inputChar == '\n') {
				return pos + 1;
			}

			int input = isSeparator(inputChar) ? DELIM : LETTER;

			if (table[input][state] == 1) {
				return pos + 1;
			}

			state = DELTA[input][state];
		}

		return 0;
	}


	/**
	 * Gets the position of the end of the word
	 * @param pos position inside the word
	 * @return int the needed position
	 */
	public int getEndOfWord2(int pos) {
		return searchForward(BEGIN_END_LAMBDA, pos);
	}


	/**
	 * Gets the position of the start of the next word
	 * @param pos position to search from
	 * @return int the needed position
	 */
	protected int getNextBegin(int pos) {
		return searchForward(NEXT_BEGIN_LAMBDA, pos);
	}


	/**
	 * Searches forward with the given state machine table, stopping at line ends
	 */
	private int searchForward(int[][] table, int pos) {
		// Mirror of searchBackwards. Returns the last offset of the run, inclusive, or the last
		// offset of the text. In "foo bar" offset 5 gives 6.
		char inputChar = document.charAt(pos);

		if (inputChar == '\n') {
			return pos;
		}

		int state = isSeparator(inputChar) ? DELIM : LETTER;
		final int end = document.getLength() - 1;

		for (; pos <= end; ++pos) {
			inputChar = document.charAt(pos);

			if (inputChar == '\n') {
				return pos - 1;
			}

			int input = isSeparator(inputChar) ? DELIM : LETTER;

			if (table[input][state] == 1) {
				return pos - 1;
			}

			state = DELTA[input][state];
		}

		return end;
	}



	private boolean processCompleteKey(final KeyEvent e) {
		// Returns true when the key was used here. With suppressed arrows, navigation keys are
		// always swallowed. Keys with modifiers, and keys not listed, go on to the key processor.
		final int keyCode = e.getKeyCode();

		if (suppressedArrows
				&& ((keyCode == KeyEvent.VK_UP)
				|| (keyCode == KeyEvent.VK_DOWN)
				|| (keyCode == KeyEvent.VK_LEFT)
				|| (keyCode == KeyEvent.VK_RIGHT)
				|| (keyCode == KeyEvent.VK_ENTER)
				|| (keyCode == KeyEvent.VK_END)
				|| (keyCode == KeyEvent.VK_HOME)
				|| (keyCode == KeyEvent.VK_ESCAPE)
				|| (keyCode == KeyEvent.VK_PAGE_UP)
				|| (keyCode == KeyEvent.VK_PAGE_DOWN))) {
			return true;
		}

		if (!isMenuVisible() && !isFoldPopupVisible()) {
			return false;
		}

		final int modifiers = e.getModifiers();

		if (modifiers != 0) {
			return false;
		}

		if (isMenuVisible()) {
			switch (keyCode) {
				case KeyEvent.VK_ENTER:
					hidePopup();

					// Enter with nothing selected in the menu closes it and is then handled as a
					// normal Enter.
					if (completeMenu.getSelectedIndex() == -1) {
						return false;
					}

					selected();
					e.consume();

					return true;

				case KeyEvent.VK_ESCAPE:
					hidePopup();
					e.consume();

					return true;

				case KeyEvent.VK_PAGE_DOWN:
					completeMenu.scrollFast(true, true);
					e.consume();

					return true;

				case KeyEvent.VK_PAGE_UP:
					completeMenu.scrollFast(false, true);
					e.consume();

					return true;

				case KeyEvent.VK_HOME:
					completeMenu.scrollFast(false, false);
					e.consume();

					return true;

				case KeyEvent.VK_END:
					completeMenu.scrollFast(true, false);
					e.consume();

					return true;

				case KeyEvent.VK_UP:

					if (listData.size() == 1) {
						return false;
					}

					completeMenu.selectionUp();
					e.consume();

					return true;

				case KeyEvent.VK_DOWN:

					if (listData.size() == 1) {
						e.consume();

						return false;
					}

					completeMenu.selectionDown();
					e.consume();

					return true;
			}

			return false;
		}

		if (isFoldPopupVisible()) {
			switch (keyCode) {
				case KeyEvent.VK_ENTER:
					hideFoldPopup();
					this.lineSelected(foldPopup.getParentLine(),
									  foldPopup.getSelectedLine());
					e.consume();

					return true;

				case KeyEvent.VK_ESCAPE:
					hideFoldPopup();
					e.consume();

					return true;

				case KeyEvent.VK_PAGE_DOWN:
					foldPopup.scrollFast(true, true);
					e.consume();

					return true;

				case KeyEvent.VK_PAGE_UP:
					foldPopup.scrollFast(false, true);
					e.consume();

					return true;

				case KeyEvent.VK_HOME:
					foldPopup.scrollFast(false, false);
					e.consume();

					return true;

				case KeyEvent.VK_END:
					foldPopup.scrollFast(true, false);
					e.consume();

					return true;

				case KeyEvent.VK_UP:

					foldPopup.selectionUp();
					e.consume();

					return true;

				case KeyEvent.VK_DOWN:
					foldPopup.selectionDown();
					e.consume();

					return true;
			}

			return false;
		}

		return false;
	}

    /**
     * Checks if a character is a separator, where the point does not count
     * as a separator
     * @param c the character to be checked
     * @return boolean whether it is a separator
     */
    public static boolean isSeparatorWithoutPoint(char c) {
        if(isPointSeparator(c))
            return false;
        return isSeparator(c);
    }
    
	/**
	 * Returns the word (including points) under the given point.
	 * @param mp the point in the editor component
	 * @return string word that is under the pointer
	 */
	public String wordUnderMousePointer(Point mp) {
        // Returns the dotted name at the point, such as java.util.Vector. From the run containing
        // the point, it keeps stepping back over dots and the runs before them; the end comes from
        // the run at the point. Returns null on separators.
        if(mp == null) return null;
        int caret = getPositionAtXY(mp.x, mp.y);
        char inputChar = document.charAt(caret);
        if (isAfterWord(caret)) { 
            if(!isPointSeparator(inputChar))
                return null;
            else 
                inputChar = document.charAt(--caret);
        } else if(caret >= 0) {
            if(caret == 0 && isSeparator(inputChar))
                return null;
            char prevChar = document.charAt(caret-1);
            if(isSeparator(inputChar) && isSeparator(prevChar))
                return null;
        }
        int begin, end;
        begin = end = caret; 
		getTextLength();
        while(!isSeparatorWithoutPoint(inputChar)) {            
            begin = getBeginOfWord2(caret);
            if(begin <= 0)
                break;
            caret = begin-1;
            inputChar = document.charAt(caret);
		}
        end = getEndOfWord2(end);
        if(end < begin) 
            return null;

		try {
			return document.getText(begin, end - begin + 1);
		} catch (BadLocationException ble) {
			return null;
		}
	}


	/**
	 * Gets the current word the caret is at.
	 * @return String word at the caret
	 */
	public String currentWord() {
		// Empty when the caret is not on a word. A caret right after a word takes that word. end
		// is inclusive, hence the +1.
		if (!inWord()) {
			return "";
		}

		int begin, end;

		int caret = getCaretPosition();

		if (isAfterWord(caret)) { // the current word is the one before the caret
			int t = caret - 1;
			begin = getBeginOfWord2(t);
			end = getEndOfWord2(t);
		} else {
			begin = getBeginOfWord2(caret);
			end = getEndOfWord2(caret);
		}

		try {
			return document.getText(begin, end - begin + 1);
		} catch (BadLocationException ble) {
			return "";
		}
	}


	public void lineSelected(int selLine, int line) {
		// line is relative to selLine;
		int lineToGo = selLine + line - 1;

		if (rowsHeader.hasFoldLines()) {
			document.expandPoints(lineToGo + 1, false);
		}

		setCaretPosition(getBeginOfLine(lineToGo));
	}

	/**
	 * Called when completion is selected by user.
	 * Used for code completion.
	 */
	public void selected() {
		// Replaces the word at the caret, or inserts at the caret between words, with the chosen
		// completion. This is its own undo action, started after closing any open typing action.
		if (completeMenu.getSelectedIndex() == -1) {
			return;
		}

		String selected = (String) completeMenu.getSelectedValue();

		int caret = getCaretPosition();

		boolean inWord = inWord(caret);

		int begin, end;

		if (!inWord) {
			end = begin = caret;
		} else if (isAfterWord(caret)) {
			int t = caret - 1;
			begin = getBeginOfWord2(t);
			end = getEndOfWord2(t);
		} else {
			begin = getBeginOfWord2(caret);
			end = getEndOfWord2(caret);
		}

		try {
			document.isTyping = false;
			document.endUndoAction();
			document.isTyping = false;
			document.startUndoAction();

			if (inWord) {
				document.isTyping = true;
                document.remove(begin, end - begin + 1);
			}

			document.isTyping = true;
			document.insertString(begin, selected, null);
		} catch (IllegalStateException e) {} catch (Throwable e) {
			e.printStackTrace();
		}

		document.isTyping = false;
		document.endUndoAction();
	}

	private int getWhiteSpaceWidth(int start, int end) {
		// Columns of the leading spaces and tabs in start..end; each tab counts tabSize regardless
		// of its column.
		int count = 0;

		for (int i = start; i <= end; i++) {
			char ch = document.charAt(i);

			switch (ch) {
				case ' ':
					count++;

					break;

				case '\t':
					count += tabSize;

					break;

				default:
					return count;
			}
		}

		return count;
	}

	/**
	 * Number of columns from column count to the next tab stop, always 1..tabSize. Example: tab
	 * size 4 and column 6 give 2.
	 */
	public int tabFormula(int count) {
		return tabSize - (count % tabSize);
	}

	/**
	 * Appends the document characters is..ie, inclusive, to buf. Each tab becomes spaces up to the
	 * next stop, with columns counted from ss.
	 */
	void replaceTabs(int is, int ie, int ss) {
		for (int sc; is <= ie;) {
			char c = document.charAt(is);

			if (c == '\t') {
				for (sc = tabFormula(ss); sc > 0; sc--) {
					buf.append(' ');
					ss++;
				}
			} else {
				buf.append(c);
				ss++;
			}

			is++;
		}
	}

	/**
	 * Same expansion for a string; ss is the screen column of its first character.
	 */
	void replaceTabs(String text, int ss) {
		int sc;
		int s = text.length();

		for (int i = 0; i < s; i++) {
			char c = text.charAt(i);

			if (c == '\t') {
				for (sc = tabFormula(ss); sc > 0; sc--) {
					buf.append(' ');
					ss++;
				}
			} else {
				buf.append(c);
				ss++;
			}
		}
	}

	RectSelection rectSelection = new RectSelection();

	/**
	 * Maps screen columns, with tabs expanded to tab stops, to document offsets on one line. After
	 * search, startTBegin is the offset of the first character reaching past column ss, and
	 * startTFirstIndex is the column where that character starts. endTBegin and endTFirstIndex do
	 * the same for column se.
	 */
	class RectSelection {
		int startTBegin;
		int startTFirstIndex;
		int endTBegin;
		int endTFirstIndex;

		/**
		 * s and e are document offsets bounding the line; ss and se are the first and last screen
		 * column. Returns START_NOT_FOUND when the line ends before column ss, END_NOT_FOUND when
		 * it ends before se, and 0 otherwise. Example with tab size 4 and the line tab, 'a', 'b':
		 * columns 2..4 give startTBegin at the tab (column 0) and endTBegin at 'a' (column 4).
		 */
		public int search(int s, int e, int ss, int se) {
			int cs = 0;

			int newCS = cs;

			// cs is the column where the current character starts; newCS is the column just after
			// it.
			for (s -= 1; true;) {
				if (s >= e) {
					startTBegin = endTBegin = s;
					startTFirstIndex = endTFirstIndex = cs;

					return START_NOT_FOUND;
				}

				cs = newCS;
				char c = document.charAt(++s);

				if (c == '\t') {
					newCS += tabFormula(cs);
				} else {
					newCS++;
				}

				if (newCS > ss) {
					startTBegin = s;
					startTFirstIndex = cs;
					break;
				}
			}

			// The end search restarts at the start character, so a single character can be both
			// the start and the end of the range.
			for (s -= 1, newCS = cs; true;) {
				if (s >= e) {
					endTBegin = s;
					endTFirstIndex = cs;

					return END_NOT_FOUND;
				}

				cs = newCS;
				char c = document.charAt(++s);

				if (c == '\t') {
					newCS += tabFormula(cs);
				} else {
					newCS++;
				}

				if (newCS > se) {
					endTBegin = s;
					endTFirstIndex = cs;
					break;
				}
			}

			return 0;
		}
	}

	static final int START_NOT_FOUND = 1;
	static final int END_NOT_FOUND = 2;

	private void addSpaces(int count) {
		for (; count > 0; count--) {
			buf.append(' ');
		}
	}

	/**
	 * Last column covered by the character at index when it starts at column offset. A tab ends
	 * one column before the next stop; any other character ends where it starts. Example: with tab
	 * size 4, a tab at column 5 ends at 7.
	 */
	private int tabEnd(int offset, int index) {
		if (document.charAt(index) == '\t') {
			return offset + tabFormula(offset) - 1;
		}

		return offset;
	}

	/**
	 * Replaces the columns ss..se on the line s..e with newText in a rectangular selection. A tab
	 * that straddles either boundary is removed, and its parts outside the rectangle are added
	 * back as spaces (beginSpaces before, endSpaces after), so text to the left and right keeps
	 * its columns. When the line ends before column ss, nothing is removed and newText goes after
	 * the last character of the line.
	 */
	void replaceText(String newText, int s, int e, int ss, int se) throws BadLocationException {
		buf.delete();

		int errorLevel = rectSelection.search(s, e, ss, se);
		int beginSpaces = 0;
		int endSpaces = 0;

		l1: {
			// With ss > se the rectangle is empty and nothing is removed.
			if (ss <= se) {
				switch (errorLevel) {
					case 0:
						if (rectSelection.endTFirstIndex <= se) {
							int tabEnd = tabEnd(rectSelection.endTFirstIndex, rectSelection.endTBegin);

							// A tab reaching past se leaves tabEnd - se columns to be refilled
							// with spaces after the new text.
							if (tabEnd >= se) {
								endSpaces = tabEnd - se;
								break;
							}

							throw new Error("Impossible : tabEnd < selEnd; code = put.0");
						}

						break;

					case END_NOT_FOUND:
						break;

					default:
						break l1;
				}

				// A character starting left of ss can only be a tab that reaches into the
				// rectangle; the ss - startTFirstIndex columns before ss are refilled with spaces.
				if (rectSelection.startTFirstIndex < ss) {
					int tabEnd = tabEnd(rectSelection.startTFirstIndex, rectSelection.startTBegin);

					if (tabEnd < ss) {
						throw new Error("Impossible : tabEnd < selStart; code = put.END_NOT_FOUND");
					}

					beginSpaces = ss - rectSelection.startTFirstIndex;
				}

				document.isTyping = true;
				document.remove(rectSelection.startTBegin, rectSelection.endTBegin - rectSelection.startTBegin + 1);
			}
		}

		if (errorLevel == START_NOT_FOUND) {
			rectSelection.startTBegin++;
		}

		addSpaces(beginSpaces);

		if (tabsOnPaste && newText.length() != 0) {
			replaceTabs(newText, ss);
		} else {
			buf.append(newText);
		}

		addSpaces(endSpaces);
		document.isTyping = true;
		document.insertString(rectSelection.startTBegin, buf.toString(), null);
	}

	/**
	 * Appends to buf the part of one line that lies in columns ss..se of a rectangular selection.
	 * Tabs cut by either edge are replaced by as many spaces as they cover inside the rectangle. A
	 * line ending before ss contributes nothing.
	 */
	void getText(int s, int e, int ss, int se) {
		if (ss > se) {
			return;
		}

		int errorLevel = rectSelection.search(s, e, ss, se);
		int beginSpaces = 0;
		int endSpaces = 0;
		boolean removedOnce = false;

		l1: {
			switch (errorLevel) {
				case 0:
					if (rectSelection.endTFirstIndex <= se && document.charAt(rectSelection.endTBegin) == '\t') {
						int tabEnd = tabEnd(rectSelection.endTFirstIndex, rectSelection.endTBegin);

						if (tabEnd > se) {
							endSpaces = se - Math.max(rectSelection.endTFirstIndex, ss) + 1;
							rectSelection.endTBegin--;
							removedOnce = true;
						}
					}

					break;

				case START_NOT_FOUND:
					return;

				case END_NOT_FOUND:
					break;

				default:
					break l1;
			}

			if (rectSelection.startTFirstIndex < ss && document.charAt(rectSelection.startTBegin) == '\t') {
				int tabEnd = tabEnd(rectSelection.startTFirstIndex, rectSelection.startTBegin);

				if (tabEnd >= ss) {
					// When one tab covers both edges, the end branch has already emitted its
					// spaces, so none are added at the start.
					if (removedOnce && rectSelection.startTBegin == rectSelection.endTBegin + 1) {
						beginSpaces = 0;
					} else {
						beginSpaces = Math.min(tabEnd, se) - ss + 1;
					}

					rectSelection.startTBegin++;
				}
			}
		}

		addSpaces(beginSpaces);

		if (!tabsOnPaste) {
			for (int i = rectSelection.startTBegin; i <= rectSelection.endTBegin; i++) {
				buf.append(document.charAt(i));
			}
		} else {
			replaceTabs(rectSelection.startTBegin, rectSelection.endTBegin, ss + beginSpaces);
		}

		addSpaces(endSpaces);
	}

	public void setSelectionLength(int _selectionLength) {
		selectionLength = _selectionLength;
	}

	public int getSelectionLength() {
		return selectionLength;
	}


	/**
	 * Gets the position on screen (with respect to tabs and their counting)
	 * @param start start of the position, usually begin of line
	 * @param end end of the position
	 * @return int a linear position on the screen relative
	 */
	public int getScreenPosition(int start, int end) {
		rectSelection.search(start, end, 0, Integer.MAX_VALUE);

		return rectSelection.endTFirstIndex;
	}

	/**
	 * Gets how one tab is represented: a tab character
	 * or tabSize spaces
	 */
	public String getTabString() {
		// Builds the spaces in the shared buf, which this call clears.
		if (registered) {
			return EditorFactory.getTabString();
		}

		if (!tabsOnPaste) {
			return "\t";
		}

		buf.delete();

		for (int i = 0; i < tabSize; i++) {
			buf.append(' ');
		}

		return buf.toString();
	}

	public int getTabSize() {
		return tabSize;
	}

	/**
	 * Makes the navigation keys be consumed without effect.
	 * @param x should the arrows be suppressed
	 */
	public void setSuppressedArrows(boolean x) {
		suppressedArrows = x;
	}

	/**
	 * Tests if the navigation keys are suppressed.
	 * @return should the arrows be suppressed
	 */
	public boolean getSuppressedArrows() {
		return suppressedArrows;
	}

	public void setCursor(Cursor c) {
		editorComponent.setCursor(c);
	}

	/**
	 *  @return if the system clipboard holds text which can be pasted
	 */
	public boolean canPaste() {
		// False for an empty clipboard, content without a string flavor, or a clipboard that is
		// unavailable (IllegalStateException).
		try {
			Clipboard clipboard = getToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(this);

			if (contents == null) {
				return false;
			}

			String pasteable = null;

			try {
				pasteable =
						((String) contents.getTransferData(DataFlavor.stringFlavor));
			} catch (Exception ex) {
				return false;
			}

			if (pasteable != null) {
				return true;
			} else {
				return false;
			}
		} catch (IllegalStateException ise) {
			return false;
		}
	}

	/**
	 * Indents all lines containing the pos1 position to containing the pos2 position
	 * @param pos1 position of the line which is to be starting
	 * @param pos2 position of the line which is to be ending
	 */
	public void indentLines(int pos1, int pos2) {
		// Reindents the lines as one undo action, with fold updates skipped and scrolling
		// suspended until the end.
		int start = getLineWithDisplacement(pos1);
		int end = getLineWithDisplacement(pos2);
		setDoing(true);
		document.isTyping = false;
		document.endUndoAction();
		document.isTyping = false;
		document.startUndoAction();
		document.isTyping = true;
		getBeginOfLine(start);
		document.setSkipFolding(true);

		for (int i = start; i <= end; i++) {
			document.indentLine(this, i, true);
		}

		document.setSkipFolding(false);
		document.isTyping = false;
		document.endUndoAction();
		setDoing(false);
	}

	/**
	 * Comments the selected lines with line comments, or removes them.
	 * @param  comment if true the line comments will be removed
	 * @return boolean false if there is no selection
	 */
	public boolean blockComment(boolean comment) {
		// With false, "//" is added at the start of every selected line. With true, lines starting
		// with "//" lose it and the others get it, but only when the selection covers whole lines;
		// otherwise nothing changes and true is still returned. Returns false only for an empty
		// selection.
		int dstart = selectionStart;
		int dend = selectionEnd;

		if (dstart == dend) {
			return false;
		}

		document.isTyping = true;

		final int startLine = firstLineOfSelection;
		int endLine = lastLineOfSelection;
		int lineOffset = 0;

		String comment1 = "//";
		boolean endsAtLineEnd = false;
		boolean endsAtLineStart = false;

		// A selection ending at the start of a line, e.g. lines 3 to 5 selected with their line
		// breaks, does not include that line.
		if (getBeginOfLine(endLine) == selectionEnd) {
			//last selected line is empty
			endLine--;
			endsAtLineEnd = true;
			endsAtLineStart = true;
		}

		// dend + 1 equal to the line end means the selection stops right before the line break.
		if (!endsAtLineEnd && (getEndOfLine(endLine) == dend + 1)) {
			endsAtLineEnd = true;
		}

		if (comment) {
			if (!endsAtLineEnd || (getBeginOfLine(startLine) != dstart)) {
				return true;
			}
		}

		int begin = selectionStart;

		document.isTyping = false;
		document.startUndoAction();
		document.isTyping = true;

		int temp = dstart;
		setDoing(true);
		document.setSkipFolding(true);
		// The listener is removed so the inserts do not move the selection; the selection is set
		// once at the end instead.
		document.removeDocumentListener(this);

		boolean parseNeeded = false;

		try {
			select(temp, temp);

			for (int i = startLine; i <= endLine; i++) {
				int lineb = getBeginOfLine(i);

				if (comment && (document.unsafeCharAt(lineb) == '/')) {
					if (document.unsafeCharAt(lineb + 1) == '/') {
						document.isTyping = true;
						parseNeeded = true;

						try {
							document.remove(lineb, 2);
						} catch (BadLocationException ble) {
							ble.printStackTrace();
						}

						continue;
					}
				}

				// Moves the selection start behind the marker added to the first line.
				if (!comment && i == startLine) {
					begin += 2;
				}

				parseNeeded = true;
				document.isTyping = true;

				try {
					document.insertString(lineb, comment1, null);
				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}
			}

			int newEnd = getEndOfLine(endLine);

			// When the selection did not include the trailing line break, the new selection ends
			// before it.
			if (!endsAtLineStart) {
				newEnd--;
			}

			document.isTyping = true;
			select(begin, Math.max(0, newEnd));
		} finally {
			document.isTyping = false;
			document.endUndoAction();
			setDoing(false);
			document.addDocumentListener(this);
		}

		document.setSkipFolding(false);

		if (rowsHeader.hasFoldLines() && parseNeeded) {
			rowsHeader.reparseLines();
		}

		return true;
	}

	/**
	 * Wraps the selected lines in a block comment and prefixes every
	 * line after the first with " *".
	 */
	public void boxComment() {
		String comment1 = "/*";
		String comment2 = "*/";
		String comment3 = " *";

		if (comment1 == null || comment2 == null || comment3 == null) {
			getToolkit().beep();
			return;
		}

		int startLine = firstLineOfSelection;
		int endLine = lastLineOfSelection;
		Element map = document.getDefaultRootElement();
		Element lineElement;
		int start, end;

		document.startUndoAction();
		try {
			// start with the end so that the positions
			// above stay valid

			// comment box end
			lineElement = map.getElement(endLine);
			end = lineElement.getEndOffset() - 1;

			document.isTyping = true;
			rowsHeader.setTyping(false);
			document.insertString(end, comment2, null);

			// comment box start
			lineElement = map.getElement(startLine);
			start = lineElement.getStartOffset();

			document.isTyping = true;
			document.insertString(start, comment1, null);

			// comment box on the other lines
			for (int i = startLine + 1; i <= endLine; i++) {
				lineElement = map.getElement(i);
				start = lineElement.getStartOffset();
				document.isTyping = true;
				document.insertString(start, comment3, null);
			}
		} catch (BadLocationException ble) {
		} finally {
			document.isTyping = false;
			document.endUndoAction();
		}

		select(getCaretPosition(), getCaretPosition(), -1);
		return;
	}

	public void wingComment() {
		String comment1 = "/*";
		String comment2 = "*/";

		TokenMarker tok = document.getTokenMarker();

		if (tok == null || !(tok instanceof CTokenMarker)) {
			comment1 = "<!--";
			comment2 = "-->";
		}

		if (comment1 == null || comment2 == null) {
			getToolkit().beep();
			return;
		}

		document.startUndoAction();

		boolean flag = true;
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();

		try {
			for (int g = 0; g < comment2.length(); g++) {
				if (document.charAt(selEnd - comment2.length() + g) !=
						comment2.charAt(g)) {
					flag = false;
				}
			}

			for (int g = 0; g < comment1.length(); g++) {
				if (document.charAt(selStart + g) != comment1.charAt(g)) {
					flag = false;
				}
			}

			if (selStart + comment1.length() + comment2.length() > selEnd) {
				flag = false;
			}
		} catch (Exception ex) {
			// Reading past either end of the text counts as no markers.
			flag = false;
		}

		try {
			if (flag) {
				document.isTyping = true;
				rowsHeader.setTyping(true);
				// The end marker is removed first so selStart stays valid.
				document.remove(selEnd - comment2.length(), comment2.length());

				document.isTyping = true;
				rowsHeader.setTyping(false);
				document.remove(selStart, comment1.length());
			} else {
				document.isTyping = true;
				rowsHeader.setTyping(true);
				document.insertString(getSelectionStart(), comment1, null);

				document.isTyping = true;
				rowsHeader.setTyping(false);
				// After the start marker is inserted, the document listener has already moved the
				// selection end past it, so the end marker lands after the original text.
				document.insertString(getSelectionEnd(), comment2, null);
			}
		} catch (BadLocationException ble) {}
		finally {
			document.endUndoAction();
		}

		select(getCaretPosition(), getCaretPosition(), -1);
	}
}

/*
 * Extends a syntax-highlighting document with grouped undo, bookmarks and breakpoints, fold point
 * upkeep and a cached table of per-line widths. Each insertion or removal goes through
 * insertUpdated or removeUpdated. These retokenize the touched lines, move marks, patch linesLen
 * and maxLine/maxLineIndex, and ask the fold points to reparse when the edit may change braces,
 * comments or quotes. Undoable edits reach addUndoableEdit through UndoHandler and go into the
 * open compound edit or straight to the undo manager. startUndoAction and endUndoAction bracket an
 * action, and the typing flags let a run of keystrokes share one compound edit. Jumping to a mark
 * and setting the debug line expand folds so the target line can be seen.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.event.UndoableEditEvent;
import com.zalnoren.gui.editor.event.UndoableEditListener;
import com.zalnoren.gui.editor.folding.FoldPoint;
import com.zalnoren.gui.editor.folding.FoldPoints;
import com.zalnoren.gui.editor.folding.ReparseEvent;
import com.zalnoren.gui.editor.text.BadLocationException;
import com.zalnoren.gui.editor.text.Element;
import com.zalnoren.gui.editor.text.Segment;
import com.zalnoren.gui.editor.undo.CannotRedoException;
import com.zalnoren.gui.editor.undo.CannotUndoException;
import com.zalnoren.gui.editor.undo.CompoundEdit;
import com.zalnoren.gui.editor.undo.UndoableEdit;

import java.util.Vector;

/**
 * This document extends SyntaxDocument and implements UndoableEdit generation.
 */
public class ExtendedSyntaxDocument extends DefaultSyntaxDocument {

	/**
	 * Fold point container; it is never null after construction because setFoldPoints swaps a null
	 * argument for an empty container.
	 */
	private FoldPoints points;
	/**
	 * One Number per zero-based line holding that line's width with tabs expanded; insertUpdated,
	 * removeUpdated and findMaxLine keep its indices aligned with the document's lines.
	 */
	private Vector linesLen;

	/**
	 * True while the undo manager replays an undo or redo; addUndoableEdit ignores edits during
	 * that time, and a nested undo or redo returns false.
	 */
	private boolean undoing = false;

	/**
	 * True only during the insertString inside setText, so that insertUpdated rebuilds linesLen
	 * for every line instead of patching the edited ones.
	 */
	private boolean isNewText = false;
	private boolean textChanged = false;
	private boolean skipFolding = false;

	/**
	 * Incremented by each startUndoAction that opens or joins a non-typing action; endUndoAction
	 * does nothing to the stack while it is zero, so an end with no matching start is harmless.
	 */
	private int undoCount = 0;

	private int tabSize = 2;

	private int vScrollPosition = 0;
	private int hScrollPosition = 0;

	boolean actionStarted = false;
	/**
	 * isTyping marks the next edit as a keystroke and is cleared by the first endUndoAction after
	 * it; wasTyping stays set across a typing run so later keystrokes join the same compound edit.
	 */
	boolean isTyping = false;
	boolean wasTyping = false;
	boolean firstTyping = false;
	/**
	 * When true, undo, redo, addUndoableEdit, startUndoAction, endUndoAction and UndoHandler all
	 * return at once, freezing the undo history.
	 */
	boolean stayLikeThis = false;

	/**
	 * Selection state; within the code shown it is only reset, by setText.
	 */
	boolean kindOfSelection = false;
	int selectionLength = 0;
	int anotherEnd = 0;

	private int debugLine = -1;

	public boolean changed = false;
	public int lastBookIndex = 0;
	public int lastBreakIndex = 0;
	public boolean parsed = false;

	/**
	 * Integer line numbers in ascending order with no duplicates, as setUnsetBookMark inserts
	 * them; updateMarks shifts them as lines are added or removed.
	 */
	private Vector bookMarks = new Vector();
	/**
	 * BreakPointElement entries kept in ascending line order by both setUnsetBreakPoint methods.
	 */
	private Vector breakPoints = new Vector();

	public boolean isSelected = false;

	// Variables for maxLine calculation

	static final int MAX_LINE_LEAST = 10;
	static final int MAX_LINE_MAX = 20;

	/**
	 * Width of the widest line plus the MAX_LINE_LEAST reserve; for a widest line of 42 columns it
	 * holds 52, and maxLine - MAX_LINE_LEAST recovers 42 for comparisons.
	 */
	public int maxLine = MAX_LINE_LEAST; // nice reserve
	/**
	 * Index of the widest line; -1 makes the next insertUpdated or removeUpdated scan every entry
	 * of linesLen.
	 */
	private int maxLineIndex = -1;

	/**
	 * Both stay null when the document is built without undo support, which is why every undo
	 * entry point checks undo for null.
	 */
	private SpecialUndoManager undo = null;
	private UndoHandler uh = null;

	private Vector markListeners = new Vector();

	/**
	 * The compound edit collecting the edits of the current undoable action.
	 */
	CompoundEdit actionToUndo;

	/**
	 * Creates a new document with undo support.
	 */
	public ExtendedSyntaxDocument() {
		this(true);
	}

	/**
	 * Creates a new document, with undo support if canUndo is true.
	 */
	public ExtendedSyntaxDocument(boolean canUndo) {
		points = new FoldPoints();

		linesLen = new Vector();
		if (canUndo) {
			uh = new UndoHandler();
			undo = new SpecialUndoManager();
			// The manager keeps at most 800 edits.
			undo.setLimit(800);
			// Registering the handler sends every edit the document reports into addUndoableEdit.
			addUndoableEditListener(uh);
		}
	}

	/**
	 * Only a document built with undo support releases anything: listener, history and both mark
	 * vectors. The mark vectors become null, so mark methods are not to be called afterwards.
	 */
	public void delete() {
		if (uh != null) {

			removeUndoableEditListener(uh);
			discardAllEdits();

			undo.setLimit(1);
			undo = null;
			actionToUndo = null;

			breakPoints.removeAllElements();
			breakPoints = null;

			bookMarks.removeAllElements();
			bookMarks = null;
		}
	}

	/**
	 * returns the foldpoints container for given document
	 * @return points
	 */
	public FoldPoints getFoldPoints() {
		return points;
	}

	/**
	 * Sets the foldpoints
	 */
	public void setFoldPoints(FoldPoints points) {
		if (points == null) {
			points = new FoldPoints();
		}
		this.points = points;
	}

	/**
	 * Replaces the document content with the text passed in
	 */
	public void setText(String text) {
		// The parse-needed flag is held false while the old text is removed and put back before
		// the insert, so the insert runs with the caller's setting.
		boolean needParseTemp = points.isParseNeeded();
		if (needParseTemp) {
			points.setParseNeeded(false);
		}
		try {
			// Opens a compound edit before removing the old text; the finally block calls
			// endUndoAction even when a BadLocationException is thrown.
			startUndoAction();
			points.clear();
			remove(0, getLength());
			points.setParseNeeded(needParseTemp);
			isNewText = true;
			insertString(0, text, null);
			isNewText = false;
			setCaretPos(0);
			kindOfSelection = false;
			anotherEnd = 0;
			selectionLength = 0;

		} catch (BadLocationException bl) {
			bl.printStackTrace();
		} finally {
			endUndoAction();
		}
	}

	/**
	 * updates the internal reference of line we have debug point on
	 */
	public void setDebugLine(int line) {
		debugLine = line;
		// A line of -1 clears the debug marker without touching folds; otherwise folds hiding the
		// line are opened, using line + 1 as this class does whenever it addresses fold points
		// (ReparseEvent also gets firstLine + 1).
		if (line > -1) {
			expandPoints(debugLine + 1, false);
		}
	}

	/**
	 * returns the line number of the debug point
	 * @return current debug line
	 */
	public int getDebugLine() {
		return debugLine;
	}

	public void clearBookMarks() {
		bookMarks.removeAllElements();
	}

	public void setUnsetBookMark(int line) {
		int i = 0;
		for (i = 0; i < bookMarks.size() && ((Integer) bookMarks.elementAt(i)).intValue() < line; i++)
			;
		if (i < bookMarks.size() && ((Integer) bookMarks.elementAt(i)).intValue() == line) {
			bookMarks.removeElementAt(i);
			return;
		}

		if (i >= 0 && i < bookMarks.size()) {
			bookMarks.insertElementAt(new Integer(line), i);
		} else {
			bookMarks.addElement(new Integer(line));
		}
	}

	public void clearBreakPoints() {
		breakPoints.removeAllElements();
	}

	public int setUnsetBreakPoint(int line, int state) {
		if (line < 0) {
			return -1;
		}

		// find the line
		int i = 0;
		BreakPointElement bp = null;
		boolean isFound = false;
		for (; i < breakPoints.size(); i++) {
			bp = (BreakPointElement) breakPoints.elementAt(i);
			if (bp.getLine() >= line) {
				isFound = true;
				break;
			}
		}

		if (isFound) {
			// An exact match is updated or removed; a larger line means the new entry goes in
			// front of it to keep the order.
			if (bp.getLine() == line) {
				if (state == -1) {
					breakPoints.removeElement(bp);
					return -1;
				} else {
					bp.setState(state);
					return state;
				}
			} else if (state != -1) {
				bp = new BreakPointElement(line, state);
				breakPoints.insertElementAt(bp, i);
				return bp.getState();
			}
		} else {
			if (state != -1) {
				bp = new BreakPointElement(line, state);
				breakPoints.addElement(bp);
				return bp.getState();
			}
		}
		return -1;
	}

	/**
	 * Toggling form. A missing line gets a new BreakPointElement(line); an existing one advances
	 * with setState() and is dropped once isNoBreakPoint() reports it.
	 */
	public int setUnsetBreakPoint(int line) {
		if (line < 0) {
			return -1;
		}

		// find the line
		int i = 0;
		BreakPointElement bp = null;
		boolean isFound = false;
		for (; i < breakPoints.size(); i++) {
			bp = (BreakPointElement) breakPoints.elementAt(i);
			if (bp.getLine() >= line) {
				isFound = true;
				break;
			}
		}

		// bp is null only for an empty vector; when no entry reaches line, bp is the last entry,
		// whose line is smaller, so this branch appends.
		if (bp == null || bp.getLine() != line) { // add
			bp = new BreakPointElement(line);

			if (isFound) {
				breakPoints.insertElementAt(bp, i);
			} else {
				breakPoints.addElement(bp);
			}
		} else { // not add
			bp.setState();

			if (bp.isNoBreakPoint()) {
				breakPoints.removeElementAt(i);
			}
		}

		// After a removal this still returns the removed element's state.
		return bp.getState();
	}

	/**
	 * Opens the points on startL only if that line is folded, and every point
	 * getPointsForWith(endL) returns whether folded or not; fold lines are refreshed once
	 * afterwards.
	 */
	protected void expandPoints(int startL, int endL) {
		boolean isAnyPointExpand = false;
		FoldPoint point = null;
		// Nothing is folded, so there is nothing to open.
		if (points.getFoldLines().isEmpty()) {
			return;
		}
		if (points.getFoldLines().isLineFolded(startL)) {
			Vector linePoints = points.getPointsFor(startL);
			for (int j = 0; j < linePoints.size(); j++) {
				point = (FoldPoint) linePoints.elementAt(j);
				point.setPointState(true);
				points.resetPoint(point);
				isAnyPointExpand = true;
			}
		}
		Vector linePoints = points.getPointsForWith(endL);
		for (int j = 0; j < linePoints.size(); j++) {
			point = (FoldPoint) linePoints.elementAt(j);
			point.setPointState(true);
			points.resetPoint(point);
			isAnyPointExpand = true;
		}
		if (isAnyPointExpand) {
			points.refreshFoldLines();

			// notify whoever is listening to the
			// document that the point has changed.
			if (point != null) {
				// Only the last point opened is reported, so listeners get at most one event per
				// call.
				points.firePointStateChanged(point);
			}

		}

	}

	/**
	 * With andFirstLine the points from getPointsForWith(line) are opened whatever the fold state;
	 * otherwise only the points from getPointsFor(line), and only when that line is folded.
	 */
	protected void expandPoints(int line, boolean andFirstLine) {
		boolean isAnyPointExpand = false;
		FoldPoint point = null;
		if (points.getFoldLines().isEmpty()) {
			return;
		}
		if (andFirstLine || points.getFoldLines().isLineFolded(line)) {
			Vector linePoints;
			if (andFirstLine) {
				linePoints = points.getPointsForWith(line);
			} else {
				linePoints = points.getPointsFor(line);
			}
			for (int j = 0; j < linePoints.size(); j++) {
				point = (FoldPoint) linePoints.elementAt(j);
				point.setPointState(true);
				points.resetPoint(point);
				isAnyPointExpand = true;
			}
			if (isAnyPointExpand) {
				points.refreshFoldLines();

				// notify whoever is listening to the
				// document that the point has changed.
				if (point != null) {
					points.firePointStateChanged(point);
				}

			}

		}

	}

	/**
	 * gets the next mark (bp or bm), based on current line
	 * @param isBookmark	indentify it is bookmark or breakpoint
	 * @param	line	current line number
	 * @return next marked line number
	 */
	public int getNextMark(boolean isBookmark, int line) {
		Vector marks = null;
		int result;
		if (isBookmark) {
			marks = bookMarks;
			for (int i = 0; i < marks.size(); i++) {
				if (((Integer) marks.elementAt(i)).intValue() > line) {
					result = ((Integer) marks.elementAt(i)).intValue();
					// Fold expansion is skipped when the document has no fold points.
					if (points.size() > 0) {
						expandPoints(result + 1, false);
					}
					return (result);
				}
			}
			if (marks.size() == 0) {
				return (-1);
			}
			result = ((Integer) marks.elementAt(0)).intValue();
			if (points.size() > 0) {
				expandPoints(result + 1, false);
			}

			return (result);
		}
		marks = breakPoints;

		for (int i = 0; i < marks.size(); i++) {

			result = ((BreakPointElement) marks.elementAt(i)).getLine();

			if (result > line) {
				if (points.size() > 0) {
					expandPoints(result + 1, false);
				}
				return (result);
			}
		}

		if (marks.size() == 0) {
			return (-1);
		}

		result = ((BreakPointElement) marks.elementAt(0)).getLine();
		if (points.size() > 0) {
			expandPoints(result + 1, false);
		}

		return (result);

	}

	/**
	 * undoes the last undoable edit in an active action
	 */
	public boolean undo() {
		// An open typing run or action is closed first so that its compound edit is pushed onto
		// the manager and becomes the edit this call undoes.
		if (stayLikeThis) {
			return false;
		}

		if (wasTyping || actionStarted) {
			endUndoAction();
			wasTyping = false;
		}
		if (undoing) {
			return false;
		}

		if (undo == null) {
			return false;
		}

		// Set before replaying so that edits reported during the replay are dropped by
		// addUndoableEdit instead of being recorded again.
		undoing = true;
		try {
			undo.undo();
			undoing = false;
			// A replay can change any line, so every width in linesLen is recomputed from the
			// first offset to the last and the widest, plus the reserve, becomes maxLine.
			maxLine = findMaxLine(0, getLength(), Integer.MIN_VALUE) + MAX_LINE_LEAST;
			return true;
		} catch (CannotUndoException cu) {

			undoing = false;
			return false;
		}
	}

	/**
	 * counterpart of undo - it will redo last action (if possible)
	 */
	public boolean redo() {
		// Unlike undo, this does not close an open action before replaying.
		if (stayLikeThis) {
			return false;
		}
		if (undoing) {
			return false;
		}

		if (undo == null) {
			return false;
		}

		undoing = true;
		try {
			undo.redo();
			undoing = false;
			maxLine = findMaxLine(0, getLength(), Integer.MIN_VALUE) + MAX_LINE_LEAST;
			return true;
		} catch (CannotRedoException cu) {
			undoing = false;
			return false;
		}
	}

	/**
	 * adds an undoable edit to the current action
	 */
	public void addUndoableEdit(UndoableEdit edit) {
		if (stayLikeThis) {
			return;
		}

		if (undo == null) {
			return;
		}

		// While a redo is still possible, an insignificant edit is kept away from the manager.
		if (undo.canRedo() && !((edit.isSignificant()))) {
			return;
		}
		if (undoing) {
			return;
		}

		// add this undoable edit to the current undoable edit
		if (actionToUndo != null) {
			actionStarted = true;
			actionToUndo.addEdit(edit);
		} else {
			undo.addEdit(edit);
		}

		// Runs endUndoAction after every edit placed in an open action. During typing this only
		// clears isTyping and keeps the compound open for the next key; otherwise it closes and
		// pushes the compound once undoCount allows.
		if (actionStarted) {
			endUndoAction();
		}
	}

	/**
	 * starts a new undoable action
	 */
	public void startUndoAction() {
		// Typing trace: the first key (isTyping set, wasTyping clear) sets wasTyping, bumps
		// undoCount and opens a compound. Later keys take the early return and add to the same
		// compound. The first non-typing action calls endUndoAction to push the typing compound,
		// then opens a fresh one.
		if (stayLikeThis) {
			return;
		}

		if (isTyping && undo != null) {
			undo.typingStarted();
		}

		if (isTyping && wasTyping) {
			actionStarted = true;
			return;
		} else if (isTyping) {
			wasTyping = true;
		} else if (wasTyping) {
			endUndoAction();
			wasTyping = false;
		}
		undoCount++;
		// if an undoable edit action has not been started
		// create the new edit to store all changes made
		if (actionToUndo == null) {
			actionToUndo = new CompoundEdit();
		}
		actionStarted = true;
	}

	/**
	 * ends the current undoable action
	 */
	public void endUndoAction() {
		// Clears actionStarted. A pending keystroke only consumes isTyping and leaves the compound
		// open; otherwise the typing run ends and, if undoCount allows, the compound is closed.
		if (stayLikeThis) {
			return;
		}

		if (undo == null) {
			return;
		}
		actionStarted = false;
		if (isTyping) {
			isTyping = false;
			return;
		} else {
			wasTyping = false;
		}

		if (undoCount == 0) {
			return;
		}
		undoCount--;

		// end the current undoable edit to start a new one
		if (actionToUndo != null) {
			// The compound is closed before being pushed, and it is pushed only when it holds
			// something undoable, so empty actions leave no entry.
			actionToUndo.end();

			// if the edit added changes
			if (actionToUndo.canUndo() && undo != null) {
				// push the edit on the stack and start a new edit
				undo.addEdit(actionToUndo);
			}

			actionToUndo = null;
		}
	}

	/**
	 * Returns the breakpoint's state on that line, or -1 when the line has none.
	 */
	public int hasBreakPointAt(int line) {
		for (int i = 0; i < breakPoints.size(); i++) {
			BreakPointElement bp = (BreakPointElement) breakPoints.elementAt(i);
			if (bp.getLine() == line) {
				return bp.getState();
			}
		}

		return (-1);
	}

	public boolean hasBookMarkAt(int line) {
		for (int i = 0; i < bookMarks.size(); i++) {
			if (((Integer) bookMarks.elementAt(i)).intValue() == line) {
				return (true);
			}
		}

		return (false);

	}

	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int size) {
		tabSize = size;

	}

	public void setChanged(boolean _changed) {
		changed = _changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setTextChanged(boolean changed) {
		textChanged = changed;
	}

	public boolean isTextChanged() {
		return textChanged;
	}

	/**
	 * Returns null, after printing the stack trace, if the text cannot be read.
	 */
	public String getText() {
		String res = null;
		try {
			res = getText(0, getLength());
		} catch (Exception e) {e.printStackTrace();}
		return res;
	}

	/**
	 * switches the foldings parsing off/on
	 * @param skipFolding	true disables fold parsing
	 */
	public void setSkipFolding(boolean skipFolding) {
		this.skipFolding = skipFolding;
	}

	/**
	 * Works out the indent for lineIndex from the nearest earlier line that is neither empty nor
	 * starts with a comment: that line's leading width plus tabSize for each of its net unclosed
	 * brackets. Returns true only if the line's leading whitespace was rewritten.
	 */
	public boolean indentLine(ProTextEdit textArea, int lineIndex, boolean force) {
		String openBrackets = "{(";
		String closeBrackets = "})";
		if (openBrackets == null) {
			openBrackets = "";
		}
		if (closeBrackets == null) {
			closeBrackets = "";
		}
		int tabSize = getTabSize();
		boolean noTabs = textArea.getTabSpaceMode();

		if (lineIndex == 0) {
			// this is the first line, can't indent it
			return false;
		}
		String line = textArea.getLine(lineIndex);

		// Special consideration for the first token in
		// the current line

		Token token = tokenMarker.getTokenForLine(lineIndex);
		// Skips zero-length tokens to reach the first real token; a line that is empty or starts
		// with a comment is left as it is.
		while (token.length == 0) {
			token = token.next;
			if (token == null || token.id == Token.END) {
				break;
			}
		}
		if (token == null || token.id == Token.COMMENT1 || token.id == Token.COMMENT2 || getLineLength(lineIndex) == 0) {
			return false;
		}
		int start = textArea.getBeginOfLine(lineIndex);

		// Start the line at the indent of the previous line
		// This part takes care of finding the indent
		String prevLine = null;
		Token prevLineToken = null;
		// Search backwards looking for a line of code
		for (int i = lineIndex - 1; i >= 0; i--) {
			prevLineToken = tokenMarker.getTokenForLine(i);
			while (prevLineToken.length == 0) {
				prevLineToken = prevLineToken.next;
				if (prevLineToken == null || prevLineToken.id == Token.END) {
					break;
				}
			}
			if (prevLineToken == null || prevLineToken.id == Token.COMMENT1 || prevLineToken.id == Token.COMMENT2
					|| getLineLength(i) == 0) {
				continue;
			}
			prevLine = textArea.getLine(i);
			break;
		}
		if (prevLine == null) {
			// there was no prevLine in this document!
			return false;
		}
		int prevLineIndent = 0;
		int prevLineBrackets = 0;
		boolean prevLineStart = true;
		int tokenOffset = 0;
		// for prevLine, just calculate how much to indent by
		for (int i = 0; i < prevLine.length(); i++, tokenOffset++) {
			char c = prevLine.charAt(i);

			if (prevLineToken != null) {

				if (prevLineToken.id == Token.COMMENT1 || prevLineToken.id == Token.COMMENT2) {
					break;
				}

				if (tokenOffset >= prevLineToken.length) {
					prevLineToken = prevLineToken.next;
					tokenOffset = 0;
				}
			}

			switch (c) {
				case '\t':
					if (prevLineStart) {
						prevLineIndent += tabSize - (prevLineIndent % tabSize);
					}
					break;
				case ' ':
					if (prevLineStart) {
						prevLineIndent++;
					}
					break;
				default:
					prevLineStart = false;
					if (closeBrackets.indexOf(c) != -1) {
						prevLineBrackets = Math.max(prevLineBrackets - 1, 0);
					} else if (openBrackets.indexOf(c) != -1) {
						prevLineBrackets++;
					}

					break;
			}

		}

		boolean lineStart = true;
		int lineIndent = 0;
		int lineWidth = 0;
		int lineBrackets = 0;
		int closeBracketIndex = -1;
		tokenOffset = 0;
		// lineWidth counts the raw leading whitespace characters that remove() will delete, while
		// lineIndent counts columns; brackets inside comment tokens are ignored.
		for (int i = 0; i < line.length(); i++, tokenOffset++) {
			char c = line.charAt(i);

			if (token != null && tokenOffset >= token.length) {
				token = token.next;
				tokenOffset = 0;
			}

			switch (c) {
				case '\t':
					if (lineStart) {
						lineIndent += tabSize - (lineIndent % tabSize);
						lineWidth += 1;
					}
					break;
				case ' ':
					if (lineStart) {
						lineIndent++;
						lineWidth += 1;
					}
					break;
				default:
					lineStart = false;
					if (token != null && (token.id == Token.COMMENT1 || token.id == Token.COMMENT2)) {

						break;
					}
					/* We grab the indent of this line as we're supposed to match the indent of the *
					 * corresponding open bracket. */
					if (closeBrackets.indexOf(c) != -1) {
						// A closing bracket not matched by an opener earlier on this line records
						// its position, the last such one when there are several; for "} else {"
						// it is 0.
						if (lineBrackets == 0) {
							closeBracketIndex = i;
						} else {
							lineBrackets--;
						}
					} else if (openBrackets.indexOf(c) != -1) {
						lineBrackets++;
					}
					break;
			}

		}

		try {
			if (closeBracketIndex != -1) {
				// need to indent this line the same as the corresponding open bracket *
				int offset = textArea.getCorrespondingBracket(this, start + closeBracketIndex);
				if (offset == -1) {
					// nothing we can do then
					return false;
				}
				textArea.getLine(textArea.getLineWithDisplacement(offset), segment);
				prevLineIndent = textArea.getKeyProcessor().getLeadingWhiteSpaceWidth(segment, tabSize);
			} else {
				// indent the line according to how many open brackets we have opened *
				prevLineIndent += prevLineBrackets * tabSize;
			}

			if (force || lineIndent < prevLineIndent) {
				// isTyping is set again before the insert because handling the removal's edit can
				// clear it in endUndoAction.
				isTyping = true;
				remove(start, lineWidth);
				isTyping = true;
				// A tab size of 0 is passed when the text area is in tab-space mode.
				insertString(start, textArea.getKeyProcessor().createWhiteSpace(prevLineIndent, noTabs ? 0 : tabSize), null);
				return true;
			}
		} catch (BadLocationException bl) {
			bl.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * listens for an undoable edit and adds it to the document
	 */
	class UndoHandler implements UndoableEditListener {

		/**
		 * Message when an undoable edit happens
		 */
		public void undoableEditHappened(UndoableEditEvent evt) {
			// remember the edit
			if (stayLikeThis) {
				return;
			}

			// Every reported edit goes through addUndoableEdit so that grouping and its filters
			// apply.
			addUndoableEdit(evt.getEdit());
		}
	}

	/**
	 * sets whether the document has been parsed
	 * @param _parsed	the parsed state
	 */
	public void setParsed(boolean _parsed) {
		parsed = _parsed;
	}

	public boolean getParsed() {
		return parsed;
	}

	public void setParseNeeded(boolean _parseNeeded) {
		points.setParseNeeded(_parseNeeded);
	}

	public boolean isParseNeeded() {
		return points.isParseNeeded();
	}

	private int getLineWithDisplacement(int displacement) {
		// Maps a document offset to its zero-based line index through the root element.
		return getDefaultRootElement().getElementIndex(displacement);
	}

	/**
	 * returns number of lines in document
	 * @return the line count
	 */
	public int getNumberOfLines() {
		return getDefaultRootElement().getElementCount();
	}

	private int getLineLengthInternal(int line) {
		// The end offset includes the line's newline, hence the -1; a line "abc\n" starting at
		// offset 10 ends at 14 and gives 3.
		return getEndOfLine(line) - getBeginOfLine(line) - 1;
	}

	private void updateMarks(int start, int end, boolean inserted) {
		if (start == end) {
			return;
		}

		if (inserted) {
			// update bookmarks
			for (int i = 0; i < bookMarks.size(); i++) {

				int tmp = ((Integer) bookMarks.elementAt(i)).intValue();
				if (tmp > start) {
					// Bookmark moves fire no event; breakpoint moves report their old and new
					// lines to the mark listeners.
					bookMarks.setElementAt(new Integer(tmp + end - start), i);
				}
			}

			// update breakpoints
			for (int i = breakPoints.size() - 1; i >= 0; i--) {

				BreakPointElement bp = (BreakPointElement) breakPoints.elementAt(i);
				int tmp = bp.getLine();
				if (tmp > start) {
					bp.setLine(tmp + end - start);
					fireMarkEvent(tmp, tmp + end - start, true);
				}
			}

			return;
		}

		// update bookmarks
		for (int i = 0; i < bookMarks.size(); i++) {

			int tmp = ((Integer) bookMarks.elementAt(i)).intValue();
			if (tmp > start) {
				if (tmp <= end) {
					bookMarks.removeElementAt(i);
					// Steps back so the entry that slid into this slot is checked too.
					i--;
				} else {
					bookMarks.setElementAt(new Integer(tmp - end + start), i);
				}

			}
		}

		// update breakpoints
		for (int i = breakPoints.size() - 1; i >= 0; i--) {

			BreakPointElement bp = (BreakPointElement) breakPoints.elementAt(i);
			int tmp = bp.getLine();
			if (tmp > start) {
				if (tmp <= end) {
					breakPoints.removeElementAt(i);
					fireMarkEvent(tmp, -1, true);
				} else {
					bp.setLine(tmp - end + start);
					fireMarkEvent(tmp, tmp - end + start, true);
				}
			}
		}

	}

	/**
	 * Makes linesLen hold exactly lastLine + 1 entries, all zero; growing appends new zeros,
	 * shrinking removes from the front. Callers fill in the real widths afterwards.
	 */
	private void resizeLinesList(int lastLine) {
		int linesLenCount = linesLen.size();

		if (linesLenCount < lastLine + 1) {
			int count = lastLine + 1 - linesLenCount;
			for (int i = 0; i < linesLenCount + count; i++) {
				if (i < linesLenCount) {
					((Number) linesLen.elementAt(i)).setNumber(0);
				} else {
					linesLen.addElement(new Number(0));
				}
			}

		} else {
			while (linesLen.size() > lastLine + 1) {
				linesLen.removeElementAt(0);
			}

			for (int i = 0; i < linesLen.size(); i++) {
				((Number) linesLen.elementAt(i)).setNumber(0);
			}
		}
	}

	protected synchronized void insertUpdated(int offset, int length) {
		if (length == 0) {
			return;
		}
		TokenMarker tm = getTokenMarker();
		int firstLine = getLineWithDisplacement(offset);
		int lastLine = getLineWithDisplacement(offset + length);
		boolean isReparseNeeded = false;
		int i;

		if (!skipFolding && hasFoldings) {
			if (length == 1) {
				char c = charAt(offset);
				if (c == '{' || c == '}' || c == '\n' || c == '/' || c == '*' || c == '"' || c == '\'') {
					isReparseNeeded = true;
				} else {
					if (offset - 1 >= 0 && offset + length < getLength()) {
						char c1 = charAt(offset - 1);
						char c2 = charAt(offset + length);
						switch (c1) {
							case '/':
								if (c2 == '/' || c2 == '*') {
									isReparseNeeded = true;
								}
								break;
							case '*':
								if (c2 == '/') {
									isReparseNeeded = true;
								}
								break;
						}
					}
				}
			} else {
				isReparseNeeded = true;
			}
		}
		// number of lines in document minus one
		int veryLastLine = getNumberOfLines() - 1;

		if (isNewText) {
			resizeLinesList(veryLastLine);
		}

		// Update token marker
		if (tm != null) {

			// Marks move first; the token marker then gets slots for the new lines and retokenizes
			// the edited lines, one more line, and then each further line for as long as the line
			// before it requests the next, as an open multi-line comment does.
			updateMarks(firstLine, lastLine, true);
			tm.insertLines(firstLine + 1, lastLine - firstLine);
			for (i = firstLine; i <= lastLine; i++) {
				getLine(i, segment);
				tm.markTokens(segment, i);
			}
			if (i <= veryLastLine) {
				getLine(i, segment);
				tm.markTokens(segment, i);
				i++;
			}

			for (; i <= veryLastLine && tm.isNextLineRequested(i - 1); i++) {
				getLine(i, segment);
				tm.markTokens(segment, i);
			}
		}

		boolean nl = true;
		try {
			// Whether the inserted text holds a newline; if it cannot be read, a newline is
			// assumed so the multi-line path runs.
			nl = getText(offset, length).indexOf('\n') != -1;
		} catch (BadLocationException e) {
			nl = true;
		}

		int temp;
		int tabSize = getTabSize();
		if (isNewText) {

			for (i = 0; i < linesLen.size(); i++) {
				temp = getLineLengthWithTabs(tabSize, i, tm);
				((Number) linesLen.elementAt(i)).setNumber(temp);
			}
		} else {

			if (nl) {

				for (i = firstLine; i <= lastLine; i++) {
					temp = getLineLengthWithTabs(tabSize, i, tm);
					if (i == firstLine && linesLen.size() > 0) {
						((Number) linesLen.elementAt(i)).setNumber(temp);
					} else {
						linesLen.insertElementAt(new Number(temp), i);
					}
				}
			} else {
				temp = getLineLengthWithTabs(tabSize, firstLine, tm);

				// Pads the table so firstLine has an entry before it is written.
				while (linesLen.size() <= firstLine) {
					linesLen.addElement(new Number(0));
				}

				((Number) linesLen.elementAt(firstLine)).setNumber(temp);
			}
		}

		int lineLen;
		int lineLenT;
		boolean isMaxLenFound = false;
		lineLen = ((Number) linesLen.elementAt(firstLine)).getNumber();
		// With no known widest line, every entry is scanned. Otherwise a multi-line insert
		// compares the widest new line with the current maximum and takes its place if wider, or
		// shifts the index down by the lines added. For maxLine 50 (width 40) and new widths 30
		// and 45, the 45 line wins and maxLine becomes 55.
		if (maxLineIndex < 0) {
			lineLen = ((Number) linesLen.elementAt(0)).getNumber();
			for (i = 1; i < linesLen.size(); i++) {
				lineLenT = ((Number) linesLen.elementAt(i)).getNumber();
				if (lineLenT > lineLen) {
					lineLen = lineLenT;
					maxLineIndex = i;
				}
			}
			isMaxLenFound = true;
		} else if (nl) {
			int tMaxLineIndex = firstLine;
			for (i = firstLine + 1; i <= lastLine; i++) {
				lineLenT = ((Number) linesLen.elementAt(i)).getNumber();
				if (lineLenT > lineLen) {
					lineLen = lineLenT;
					tMaxLineIndex = i;
				}

			}
			if (lineLen > maxLine - MAX_LINE_LEAST) {
				maxLineIndex = tMaxLineIndex;

				isMaxLenFound = true;
			} else {
				if (maxLineIndex >= firstLine) {
					maxLineIndex += lastLine - firstLine;
				}
			}
		} else if (lineLen > maxLine - MAX_LINE_LEAST) {
			maxLineIndex = firstLine;

			isMaxLenFound = true;
		}
		if (isMaxLenFound) {
			maxLine = lineLen + MAX_LINE_LEAST; // nice reserve
		}

		if (isReparseNeeded && !skipFolding) {
			// Fold points take one-based lines, hence the +1 on both bounds.
			ReparseEvent event = new ReparseEvent(points, false, null, firstLine + 1, lastLine + 1);
			points.reparseFoldPoints(event);
		}
	}

	private int getBeginOfLine(int line) {
		Element lineElement = getDefaultRootElement().getElement(line);
		if (lineElement == null) {
			return (-1);
		}
		return lineElement.getStartOffset();
	}

	private int getEndOfLine(int line) {
		Element lineElement = getDefaultRootElement().getElement(line);
		if (lineElement == null) {
			return (-1);
		}
		return lineElement.getEndOffset();
	}

	/**
	 * begin and leastLen are document offsets turned into lines. After resizing and zeroing
	 * linesLen, it recomputes the width of every line between them and returns the largest, or max
	 * when that is larger.
	 */
	private int findMaxLine(int begin, int leastLen, int max) {
		int firstLine = getLineWithDisplacement(begin);
		int lastLine = getLineWithDisplacement(leastLen);
		int tabSize = getTabSize();
		TokenMarker tok = getTokenMarker();

		resizeLinesList(lastLine);

		int temp;

		for (int i = firstLine; i <= lastLine; i++) {
			temp = getLineLengthWithTabs(tabSize, i, tok);
			((Number) linesLen.elementAt(i)).setNumber(temp);
			if (temp > max) {
				max = temp;
			}
		}
		return max;
	}

	/**
	 * Scratch buffer shared by getLine, charAt and charAtExc; its contents hold only until the
	 * next call that fills it.
	 */
	private Segment segment = new Segment();

	public final void getLine(int lineIndex, Segment segment) {
		int start = getBeginOfLine(lineIndex);
		try {
			// The length excludes the line's trailing newline, matching getLineLengthInternal.
			getText(start, getEndOfLine(lineIndex) - start - 1, segment);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	// returns true if:
	// 1. any '\n', '{', '}', '/', '*' were in the removed fragment of text
	//    or its quotes are unbalanced
	// 2. one of these new symbols: '//', '/*' or '*/'
	private boolean isReparseNeeded(int offset, int start, int end) {
		// start and end are the first and last line indices of the removal, so any removal across
		// lines forces a reparse.
		if (start != end) {
			return true;
		}
		if (start == end) {
			int i;
			char c;
			int cs = 0;
			int ss = 0;
			// Tracks quotes with a depth of at most one, ignoring a quote of one kind inside the
			// other. Removing "a leaves ss at 1, so the removal upsets quoting and a reparse
			// follows; removing 'x' balances out.
			for (i = 0; i < removedString.length(); i++) {
				c = removedString.charAt(i);
				if (c == '\'' && ss <= 0) {
					if (cs > 0) {
						cs--;
					} else {
						cs++;
					}
				} else if (c == '"' && cs <= 0) {
					if (ss > 0) {
						ss--;
					} else {
						ss++;
					}
				}

				if (c == '{' || c == '}' || c == '\n' || c == '/' || c == '*') {
					return true;
				}
			}
			if (cs != 0 || ss != 0) {
				return true;
			}
		}
		// Catches a removal that joins characters into a delimiter, such as "/x/" becoming "//".
		if (offset - 1 >= 0) {
			char c1 = charAt(offset - 1);
			char c2 = charAt(offset);
			switch (c1) {
				case '/':
					if (c2 == '/' || c2 == '*') {
						return true;
					}
					break;
				case '*':
					if (c2 == '/') {
						return true;
					}
					break;
			}
		}
		return false;
	}

	protected synchronized void removeUpdated(int offset, int length, int start, int end) {
		boolean isReparseNeeded = false;
		if (!skipFolding && hasFoldings) {
			isReparseNeeded = isReparseNeeded(offset, start, end);
		}

		// Update token marker
		TokenMarker tm = getTokenMarker();
		boolean nl = start != end;
		// Marks on the removed lines go before retokenizing; deleteLines drops the token marker's
		// slots for them.
		updateMarks(start, end, false);
		int i;
		int veryLastLine = getNumberOfLines() - 1;

		if (tm != null) {
			getTokenMarker().deleteLines(start + 1, end - start);
			i = start;
			getLine(i, segment);
			tm.markTokens(segment, i);
			if (++i <= veryLastLine) {
				getLine(i, segment);
				tm.markTokens(segment, i);
				i++;

			}

			for (; i <= veryLastLine && tm.isNextLineRequested(i - 1); i++) {
				getLine(i, segment);
				tm.markTokens(segment, i);
			}
		}

		int temp = getLineLengthWithTabs(getTabSize(), start, tm);
		((Number) linesLen.elementAt(start)).setNumber(temp);

		// drop the entries of the removed lines
		i = start + 1;
		for (int endLine = end; i <= endLine; endLine--) {
			linesLen.removeElementAt(i);
		}

		int currentMaxLen = maxLine - MAX_LINE_LEAST;
		int lineLen;
		int lineLenT;

		lineLen = ((Number) linesLen.elementAt(start)).getNumber();
		boolean isSearchNeeded = false;
		// Without a newline, only a shrink of the widest line itself calls for a rescan. Across
		// lines, an index after the removed range moves up by end - start, and an index inside
		// [start, end] forces a full rescan.
		if (maxLineIndex >= 0) {
			if (!nl) {
				if (start == maxLineIndex) {
					isSearchNeeded = true;
				}
			} else {
				if (maxLineIndex > end) {
					maxLineIndex -= end - start;
				} else {
					if (maxLineIndex >= start) {
						isSearchNeeded = true;
					}
				}
			}
		} else {
			isSearchNeeded = true;
		}

		if (isSearchNeeded) {
			lineLen = ((Number) linesLen.elementAt(0)).getNumber();
			for (int idx = 1; idx < linesLen.size(); idx++) {
				lineLenT = ((Number) linesLen.elementAt(idx)).getNumber();
				if (lineLenT > lineLen) {
					lineLen = lineLenT;
					maxLineIndex = idx;
				}
			}
			maxLine = lineLen + MAX_LINE_LEAST; // nice reserve
		}

		if (isReparseNeeded && !skipFolding) {
			// The removed text goes with the event so the fold points can see which delimiters
			// disappeared.
			ReparseEvent event = new ReparseEvent(points, true, removedString, start + 1, end + 1);
			points.reparseFoldPoints(event);
		}
	}

	protected int getMaxLine() {
		// Returns the widest line's index, not its width.
		return maxLineIndex;

	}

	public void discardAllEdits() {
		if (undo != null) {
			undo.discardAllEdits();
		}
	}

	/**
	 * Tests whether it is possible to redo anything to implement for this action.
	 * @return true if so.
	 */
	public boolean canRedo() {
		if (undo == null) {
			return false;
		}

		// No redo is offered while an action's compound edit is still open.
		if (undo.canRedo() && actionToUndo == null) {
			return true;
		}

		return false;
	}

	/**
	 * Tests whether it is possible to undo anything to implement for this action.
	 * @return true if so.
	 */
	public boolean canUndo() {

		if (undo == null) {
			return false;
		}

		// An open compound edit counts as something to undo even when the manager itself is empty.
		if (!undo.canUndo() && actionToUndo == null) {
			return false;
		}

		return true;
	}

	/**
	 * gets the length of a given line in characters, with tabs expanded
	 * @param line	number of line
	 * @return	length of line in chars
	 */
	public int getLineLength(int line) {

		return getLineLengthWithTabs(getTabSize(), line, getTokenMarker());
	}

	private int getLineLengthWithTabs(int tabSize, int line, TokenMarker tok) {

		// Without a token marker every character is weighted by tabSize: 5 characters at tabSize 2
		// give 10.
		if (tok == null) {
			return getLineLengthInternal(line) * tabSize;
		}

		int tabs = tok.getTabCount(line);
		int len = getLineLengthInternal(line);

		// Each tab counts as tabSize columns: "\tab" with tabSize 4 has length 3 and gives 3 + 3 =
		// 6.
		return (len + ((tabSize - 1) * tabs));
	}

	/**
	 * returns character at given position
	 * @param i		offset position
	 * @return char at i position
	 */
	public char charAt(int i) {
		// Throws an Error for an offset outside the text; charAtExc throws the checked exception
		// instead, and unsafeCharAt returns a space.
		try {
			getText(i, 1, segment);
			return segment.array[segment.offset];
		} catch (BadLocationException e) {}
		throw new Error("BadLocation!");
	}

	public char charAtExc(int i) throws BadLocationException {
		getText(i, 1, segment);
		return segment.array[segment.offset];
	}

	public char unsafeCharAt(int i) {
		try {
			return charAtExc(i);
		} catch (BadLocationException ex) {}
		return ' ';
	}

	public void setTyping(boolean tp) {
		isTyping = tp;
	}

	public void clear() {
		getData().clear();

	}

	/**
	 * adds a listener for lineMark changes (bm and bp)
	 * @param l the listener
	 */
	public void addMarkListener(MarkListener l) {
		// A listener already registered is not added a second time.
		if (markListeners.indexOf(l) >= 0) {
			return;
		}
		markListeners.addElement(l);
	}

	/**
	 * Removes the specified listener from the listeners list
	 * @param l	the listener of marks events
	 */
	public void removeMarkListener(MarkListener l) {
		int k = markListeners.indexOf(l);
		if (k < 0) {
			return;
		}
		markListeners.removeElementAt(k);
	}

	/**
	 * Triggers the markEvent to the listeners
	 */
	private void fireMarkEvent(int oldLine, int newLine, boolean mark) {
		for (int i = 0; i < markListeners.size(); i++) {
			// true reports through breakPointSet and false through bookMarkSet, giving the old
			// line and the new one, or -1 for a removed mark.
			if (!mark) {
				((MarkListener) markListeners.elementAt(i)).bookMarkSet(oldLine, newLine);
			} else {
				((MarkListener) markListeners.elementAt(i)).breakPointSet(oldLine, newLine);
			}
		}

	}

	/**
	 * checks the language Java/Js/C/C++
	 * @return true for a Java, JavaScript, C or C++ token marker
	 */
	public boolean isJavaFile() {
		if (tokenMarker == null) {
			return false;
		}
		// True for the Java, JavaScript, CC and C token markers, false for any other marker or
		// none.
		if (tokenMarker instanceof JavaTokenMarker || tokenMarker instanceof JavaScriptTokenMarker
				|| tokenMarker instanceof CCTokenMarker || tokenMarker instanceof CTokenMarker) {
			return true;
		} else {
			return false;
		}
	}

	public int getVScrollPosition() {
		return vScrollPosition;
	}

	public void setVScrollPosition(int pos) {

		vScrollPosition = pos;
	}

	public int getHScrollPosition() {
		return hScrollPosition;
	}

	public void setHScrollPosition(int pos) {

		hScrollPosition = pos;
	}
}

/*
 * Holds an editor's text as a doubly linked list of EditorLine nodes from textHome to textEnd,
 * together with the line count, the current line and cursor offset, a selection kept both as
 * character offsets and pixel offsets, and undo history inherited from UndoStorage. Line edits
 * (addLine, insertLine, removeLine, removeLines, setLineStringAt, setCurrentLineString) relink
 * nodes, measure the new text in pixels with getTabbedTextWidth and, when the editor wraps words,
 * compute row split indexes through parseWordwrapedLine and getBreakPosition. The widest line's
 * pixel length is kept in maxLineLength; edits that may shrink it trigger a rescan, and size
 * changes ask the editor to revalidate. Index lookups go through getLine, which reuses a cached
 * node and its index to shorten list walks. Removing every line leaves one empty line, so
 * numberOfLines stays at least 1.
 */
package com.zalnoren.pgui.text;

import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.undo.UndoStep;
import com.zalnoren.pgui.undo.UndoStorage;

import java.awt.Container;
import java.awt.FontMetrics;

/**
 * Undo steps are stored through the inherited UndoStorage: undoStateChanged adds incoming steps,
 * and undo and redo clear the selection before delegating.
 */
public class Text extends UndoStorage {
    // Recomputes the wordwrap split of every line, or marks it as pending
    // while the editor has no peer yet
    void estimateWordwrapSplit() {
        // Without a displayable peer the editor width is not usable, so the work is only flagged
        // in wordwrapEstimation and the method returns.
        if (!editor.isDisplayable()) {
            wordwrapEstimation = true;
            return;
        }
        // A zero or negative width returns without clearing wordwrapEstimation, so a pending
        // estimation stays pending.
        if (editor.getWidth() <= 0) {
            return;
        }
        EditorLine currentLine = textHome;
        while (currentLine != null) {
            String lineText = currentLine.getText();
            // stringToChars hands back the shared charBuffer, which can be longer than the text,
            // so the real length is passed separately.
            char[] charLine = stringToChars(lineText);
            parseWordwrapedLine(currentLine, charLine, lineText.length());
            currentLine = currentLine.next;
        }

        // When the editor sits in a viewport, the viewport's parent is invalidated and validated
        // so its layout follows the new number of wrapped rows.
        if (editor.isInViewport()) {
            Container p = editor.getParent().getParent();

            if (p != null) {
                p.invalidate();
                if (!p.isValid()) {
                    p.validate();
                }
            }
        }
        // Cleared only after every line has been split.
        wordwrapEstimation = false;
    }

    // Constructor that creates the empty Text
    public Text(Editor e) {
        super();
        // Keeps the undo history at no more than 50 steps.
        setLimitOfSteps(50);
        editor = e;
        // Text access shares the editor's AWT tree lock, so text changes and component layout use
        // one monitor.
        setTextLock(editor.getTreeLock());
        textHome = new EditorLine();
        // The text starts as a single empty line of pixel length 0, which is why numberOfLines
        // begins at 1 rather than 0.
        textHome.setText("", 0);

        if (editor.isWordwrap()) {
            // An empty line still gets split indexes, giving a wordwrapSplit of 1 so it occupies
            // one visual row.
            parseWordwrapedLine(textHome, "".toCharArray(), 0);
        }
        textEnd = textHome;
        currentLine = textHome;
        numberOfLines = 1;
        currentLineNumber = 0;
    }

    /**
     * Appends a line after textEnd; the current line and cursor are left as they are.
     */
    public void addLine(String newLine) {
        EditorLine ed = new EditorLine();
        char[] charbuf;
        charbuf = stringToChars(newLine);
        ed.setText(newLine, getTabbedTextWidth(charbuf, newLine.length()));
        if (editor.isWordwrap()) {
            parseWordwrapedLine(ed, charbuf, newLine.length());
        }
        ed.previous = textEnd;
        ed.next = null;

        if (textEnd != null) {
            textEnd.next = ed;
        }

        textEnd = ed;
        numberOfLines++;
        // A line at least as wide as the current maximum raises maxLineLength (which itself
        // revalidates); otherwise only a revalidate is needed for the added height.
        if (ed.length() >= getMaxLineLength()) {
            setMaxLineLength(ed.length());
        } else {
            revalidate();
        }
    }

    /**
     * Returns a character's pixel width, reading the font's width table only when a different
     * FontMetrics object is passed (identity comparison). It also makes fm the metrics used by
     * getBreakPosition.
     */
    public int charWidth(char ch, FontMetrics fm) {

        if (fm != fmCache) {
            cacheWidths = fm.getWidths();
            fmCache = fm;
            fontMetrics = fm;
        }

        int[] widths = cacheWidths;

        // FontMetrics.getWidths covers only the first 256 characters, so wider code points are
        // measured one by one.
        if (ch > 255) {
            return fm.charWidth(ch);
        }

        return widths[ch];
    }

    /**
     * Resets every selection field and fires the change event only when a selection existed; with
     * nothing selected it does nothing.
     */
    public void deselect() {
        if (isSelecting()) {
            isSelecting = false;
            selectionStart = selectionEnd = 0;
            selectionStartOffset = selectionEndOffset = 0;
            selCharStartOffset = selCharEndOffset = 0;
            editor.fireTextSelectionChangedEvent();
        }
    }

    // Only for debug
    public void dumpLine(EditorLine line, long time) {
        System.out.println("############################DumpLine#############################");
        System.out.println("Time for parsing >" + time);
        System.out.println("Line's text >" + line.getText() + "<");
        System.out.println("Line's pixel length >" + line.length());
        System.out.println("Line's char length >" + line.getText().length());
        System.out.println("Line's split count >" + line.wordwrapSplit());

        // Split indexes may be null for a line never split for wordwrap.
        int[] indexes = line.getSplitIndexes();

        if (indexes != null) {
            for (int i = 0; i < indexes.length; i++) {
                System.out.println("Index " + i + " = " + indexes[i]);
            }
        } else {
            System.out.println("Index array is null!!!!");
        }

        System.out.println("##########################EndDumpLine############################");
    }

    /**
     * Walks the list forward from textHome and backward from textEnd, numbering both ways, so
     * broken previous or next links show up as mismatched indexes or texts.
     */
    public void dumpListA() {
        System.out.println("Dumping list ------------------------------------------------");
        System.out.println("Number of Lines -> " + numberOfLines);
        System.out.println("-----------------------Stright-------------------------------");

        int counter = 0;
        EditorLine l = textHome;

        while (l != null) {
            System.out.println("Line N = " + counter + " text >"
                    + l.getText() + "<");
            counter++;
            l = l.next;
        }

        System.out.println("-----------------------Reverese------------------------------");
        counter = numberOfLines - 1;
        l = textEnd;

        while (l != null) {
            System.out.println("Line N = " + counter + " text >"
                    + l.getText() + "<");
            counter--;
            l = l.previous;
        }

        System.out.println("End Dumping list ------------------------------------");
    }

    // Only for debug
    public void dumpListInfo() {
        System.out.println("================================List Info====================");
        System.out.println("NumberOfLines ->" + numberOfLines);
        System.out.println("CurrentLineNumber ->" + currentLineNumber);
        System.out.println("CurrentLine Text ->" + currentLine.getText() + "<");
        System.out.println("cursorOffset ->" + cursorOffset);
        System.out.println("TextHome ->" + textHome);
        System.out.println("TextEnd ->" + textEnd);
        System.out.println("================================End List Info================");
    }

    // Only for debug
    public void dumpUndoList() {
        System.out.println("***Start***");
        System.out.println("IndexOfNextAdd = " + pointer);

        // pointer and steps are the undo index and step list held by UndoStorage.
        for (int i = 0; i < steps.size(); i++) {
            System.out.println("--------------------------------------------------------------------");
            System.out.println(i + "->" + steps.elementAt(i));
        }
    }

    /**
     * Prints the message with the current thread's stack trace; getLine uses it for out-of-range
     * indexes.
     */
    private void error(String s) {
        System.out.println(s);
        Thread.dumpStack();
    }

    int estimateGlobalOffset(int lineIndex, int offset) {
        if (lineIndex < 0 || lineIndex >= numberOfLines) {
            return -1;
        }

        String search = null;

        search = getLineString(lineIndex);

        int lineSeparatorLength = Editor.lineSeparator.length();

        // The offset may equal the line length (cursor after the last character); anything outside
        // 0..length, or a bad line index, yields -1.
        if (search.length() >= offset && offset >= 0) {
            EditorLine destLine = getLine(lineIndex);
            int result = offset;
            EditorLine currentLine = textHome;

            // Sums the length plus separator of every line before the destination; the local
            // currentLine shadows the field and does not move the real current line.
            while (!destLine.equals(currentLine)) {
                if (currentLine == null) {
                    break;
                }

                int size = currentLine.getText().length();
                result += size + lineSeparatorLength;
                currentLine = currentLine.next;
            }

            return result;
        }

        return -1;
    }

    int[] estimateLineAndOffset(int globalOffset) {
        int[] result = new int[2];
        int lineSeparatorLength = Editor.lineSeparator.length();

        int currentLineNumber = 0;
        int failSafe = 0;
        String currentText = null;
        EditorLine currentLine = textHome;

        // Accumulates line lengths plus separators until the running total passes the requested
        // offset, so the last line counted contains it.
        while (failSafe <= globalOffset && currentLine != null) {
            currentText = currentLine.getText();
            failSafe += currentText.length() + lineSeparatorLength;
            currentLineNumber++;
            currentLine = currentLine.next;
        }

        // Only an offset past the end of the whole text reports -1 for both values.
        if (currentLine == null && failSafe < globalOffset) {
            result[0] = result[1] = -1;

            return result;
        }

        // Clamps to a valid index, so an offset just at the end of the text maps to the last line.
        result[0] = Math.min(numberOfLines - 1, Math.max(0, currentLineNumber - 1));

        int textLength = currentText.length();

        // The min caps the offset at the line length; with the example text, global offset 7 would
        // give 4 and is clamped to 3.
        result[1] = Math.min(currentText.length() -
                (failSafe - globalOffset - lineSeparatorLength), textLength);

        return result;
    }

    /**
     * Rescans all lines for the widest pixel length and revalidates; does nothing if the list has
     * no head.
     */
    protected void estimateMaxLength() {
        EditorLine currentLine = textHome;

        if (textHome == null) {
            return;
        }

        maxLineLength = currentLine.length();

        // When a wider line is found its width is taken without advancing; the next pass then
        // compares equal and moves on, so every line is visited.
        while (currentLine != null) {
            if (currentLine.length() > maxLineLength) {
                maxLineLength = currentLine.length();
            } else {
                currentLine = currentLine.next;
            }
        }

        revalidate();
    }

    /**
     * Doubles the scratch buffer, keeping its existing entries in place.
     */
    private final void expandBuffer() {
        int[] temp = new int[buffer.length * 2];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
    }

    /**
     * Steps distance nodes backward or forward from startLine; returns null if the list ends first
     * or startLine is null.
     */
    private EditorLine findLine(EditorLine startLine, int distance,
            boolean backDirection) {
        EditorLine line = startLine;

        if (line != null) {
            for (int i = 0; i < distance; i++) {
                line = backDirection ? line.previous : line.next;

                if (line == null) {
                    break;
                }
            }
        }

        return line;
    }

    // Finds the last character index that fits in maxWidth, preferring a
    // whitespace break position
    private int getBreakPosition(char[] charsLine, int lineLength, int offset,
            int charLen, int maxWidth) {
        // Returns the index of the last character that belongs to the visual row starting at
        // offset; an offset at or past the end yields the last index (-1 for an empty line).
        if (offset >= lineLength) {
            return lineLength - 1;
        }

        int charOffset = 0;

        char currChar = charsLine[offset];
        // Tabs count as charLen, the tab width capped by the caller, instead of a font width.
        int currCharLen = (currChar == '\t') ? charLen : charWidth(currChar, fontMetrics);

        // A character as wide as the row or wider is placed alone on it, so each call advances by
        // at least one character.
        if (currCharLen >= maxWidth) {
            return offset;
        }

        charOffset = offset;

        int end = lineLength;

        // Adds widths until the row width is reached; running off the end of the line means the
        // remaining text fits. Example, 10 px per character, width 35, "ab cdef" from 0: totals
        // 10, 20, 30, then 'c' makes 40 and stops the loop at index 3.
        while (currCharLen < maxWidth) {
            if (++charOffset >= end) {
                return charOffset - 1;
            }

            currChar = charsLine[charOffset];

            if (currChar == '\t') {
                currCharLen += charLen;
            } else {
                currCharLen += charWidth(currChar, fontMetrics);
            }
        }

        // The character that crossed the limit is dropped from the row (index 3 to 2 in the
        // example), except a tab, which stays on it.
        if (currChar != '\t') {
            currCharLen -= charWidth(currChar, fontMetrics);
            charOffset--;
        }

        int breakPos = charOffset;
        boolean breakFound = false;

        // Searches backward, not reaching offset itself, for whitespace to end the row on; in the
        // example index 2 is a space, so the row is "ab ".
        while (breakPos > offset) {
            if (Character.isWhitespace(charsLine[breakPos])) {
                breakFound = true;

                break;
            }

            breakPos--;
        }

        // With no whitespace the row is cut hard at the last fitting character.
        if (!breakFound) {
            return charOffset;
        }

        return breakPos;
    }

    /**
     * Reaches startLine by walking from the cached node, from textHome or from textEnd, whichever
     * the index distances favour. Example with 100 lines, cache at 40, target 45: distance 5 is
     * below both 54 lines to the end and 45 from the head, so it walks 5 nodes forward.
     */
    private EditorLine getCachedLine(int startLine) {
        if (startLine == this.cachedPos) {
            return cachedLine;
        }

        int searchArea = (startLine > this.cachedPos) ? (startLine -
                this.cachedPos) : (this.cachedPos - startLine);
        // totalSize is the number of lines after startLine, the walk length when starting from
        // textEnd.
        int totalSize = numberOfLines - startLine - 1;

        if (searchArea < totalSize) {
            if (searchArea < startLine) {
                cachedLine = findLine(cachedLine, searchArea,
                        startLine < this.cachedPos);
            } else {
                cachedLine = findLine(textHome, startLine, false);
            }
        } else {
            cachedLine = findLine(textEnd, totalSize, true);
        }

        if (cachedLine != null) {
            this.cachedPos = startLine;

            return cachedLine;
        }

        // If the walk fell off the list, the cache is dropped and getLine does a full search from
        // the nearer end.
        cachedLine = null;

        return getLine(startLine);
    }

    public int getCurrentLineNumber() {
        return currentLineNumber;
    }

    public int getCurrentLineSplit() {
        return (currentLine != null) ? currentLine.wordwrapSplit() : 0;
    }

    public int[] getCurrentLineSplitIndexes() {
        return (currentLine != null) ? currentLine.getSplitIndexes() : null;
    }

    public String getCurrentLineString() {
        return (currentLine != null) ? currentLine.getText() : "";
    }

    public int getCursorOffset() {
        return cursorOffset;
    }

    /**
     * Pixel x of the cursor in the current line, with tabs counted at tab width.
     */
    public int getCursorX() {
        return getTabbedTextWidth(stringToChars(currentLine.getText()),
                getCursorOffset());
    }

    public int getFakeLine(int realLine) {
        int fakeLine = 0;
        EditorLine currentLine = textHome;
        int failsafe = 0;

        while (failsafe < realLine && currentLine != null) {
            fakeLine += currentLine.wordwrapSplit();
            currentLine = currentLine.next;
            failsafe++;
        }

        return fakeLine;
    }

    private EditorLine getLine(int lineNumber) {
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            error("Wrong line to search index > " + lineNumber + " <> numLines = " +
                    numberOfLines);

            return null;
        }

        // The first and last lines are kept directly, so they need no walk.
        if (lineNumber == 0) {
            return textHome;
        }

        if (lineNumber == numberOfLines - 1) {
            return textEnd;
        }

        // In a single-line editor every valid index resolves to the first line.
        if (editor.isSingleLine()) {
            return textHome;
        }

        if (cachedLine != null) {
            return getCachedLine(lineNumber);
        }

        EditorLine currentLine;
        int failsafe = 0;
        EditorLine bestGuess;

        // Without a cache, walks from whichever end is closer and caches the node found with its
        // index.
        if (lineNumber > numberOfLines / 2) {
            bestGuess = textEnd;
            currentLine = bestGuess;
            failsafe = numberOfLines - 1;

            while (failsafe >= 0) {
                if (failsafe == lineNumber) {
                    cachedLine = currentLine;
                    this.cachedPos = lineNumber;

                    return cachedLine;
                }

                currentLine = currentLine.previous;
                failsafe--;
            }

            return null;
        } else {
            bestGuess = textHome;
            currentLine = bestGuess;
            failsafe = 0;

            while (failsafe < numberOfLines) {
                if (failsafe == lineNumber) {
                    cachedLine = currentLine;
                    this.cachedPos = lineNumber;

                    return cachedLine;
                }

                currentLine = currentLine.next;
                failsafe++;
            }

            return null;
        }
    }

    /**
     * Out-of-range indexes report 0 after getLine logs the error.
     */
    public int getLineLength(int lineIndex) {
        EditorLine tl = getLine(lineIndex);

        if (tl != null) {
            return tl.length();
        } else {
            return 0;
        }
    }

    public String getLineString(int line) {
        if (line < 0 || line >= numberOfLines) {
            return null;
        }

        EditorLine tl = getLine(line);

        if (tl != null) {
            return tl.getText();
        } else {
            return null;
        }
    }

    protected int getMaxLineLength() {
        return maxLineLength;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public int getRealLine(int fakeLine) {
        if (fakeLine <= 0) {
            return 0;
        }

        EditorLine currentLine = textHome;
        int failSafe = 0;
        int sumSplit = 0;

        do {
            if (sumSplit > fakeLine) {

                return Math.max(0, failSafe - 1);
            }
            sumSplit += currentLine.wordwrapSplit();
            currentLine = currentLine.next;
            failSafe++;
        } while (currentLine != null);

        return numberOfLines - 1;
    }

    // Selection Methods
    public int getSelectionCharEndOffset() {
        // Each selection getter reports 0 while nothing is selected, whatever the stored field
        // holds.
        return isSelecting ? selCharEndOffset : 0;
    }

    public int getSelectionCharStartOffset() {
        return isSelecting ? selCharStartOffset : 0;
    }

    public int getSelectionEnd() {
        return isSelecting ? selectionEnd : 0;
    }

    public int getSelectionEndOffset() {
        return isSelecting ? selectionEndOffset : 0;
    }

    public int getSelectionStart() {
        return isSelecting ? selectionStart : 0;
    }

    public int getSelectionStartOffset() {
        return isSelecting ? selectionStartOffset : 0;
    }

    /**
     * Pixel width of the first end characters; end is clamped to the array length, and callers
     * passing the shared charBuffer rely on end to ignore its stale tail.
     */
    public int getTabbedTextWidth(char[] charLine, int end) {
        int len = charLine.length;

        if (len == 0) {
            return 0;
        }

        if (len < end) {
            end = len;
        }

        // Font metrics are taken from the editor lazily when none have been set.
        if (fontMetrics == null) {
            fontMetrics = editor.getFontMetrics(editor.getFont());
        }

        if (fontMetrics != fmCache) {
            cacheWidths = fontMetrics.getWidths();
            fmCache = fontMetrics;
        }

        int[] widths = cacheWidths;
        int width = 0;
        int tabWidth = tabWidth();

        for (int i = 0; i < end; i++) {
            char c = charLine[i];

            // Each tab adds the full tab width, independent of its column.
            if (c == '\t') {
                width += tabWidth;
            } else if (c > 255) {
                width += fontMetrics.charWidth(c);
            } else {
                width += widths[c];
            }
        }

        return width;
    }

    public Object getTextLock() {
        return lockObject;
    }

    // Returns the wordwrap split indexes of the given line
    public int[] getWordwrapIndexesAt(int lineNumber) {
        // Out-of-range indexes give null instead of logging through getLine.
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            return null;
        }

        EditorLine currentLine = getLine(lineNumber);

        return currentLine.getSplitIndexes();
    }

    /**
     * Total count of visual rows over all lines when wrapping is on.
     */
    public int getWordwrapNumberOfLines() {
        EditorLine currentLine = textHome;
        int sumSplit = 0;

        while (currentLine != null) {
            sumSplit += currentLine.wordwrapSplit();
            currentLine = currentLine.next;
        }

        return sumSplit;
    }

    public int getWordwrapSplitAt(int lineNumber) {
        // Out-of-range indexes count as a single row.
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            return 1;
        }

        EditorLine currentLine = getLine(lineNumber);

        return currentLine.wordwrapSplit();
    }

    /**
     * Inserts a line so that it gets index lineNumber; indexes at or past numberOfLines append it
     * at the end.
     */
    public void insertLine(String newLine, int lineNumber) {
        EditorLine ed = new EditorLine();
        char[] toEnter = stringToChars(newLine);
        ed.setText(newLine, getTabbedTextWidth(toEnter, newLine.length()));

        if (editor.isWordwrap()) {
            parseWordwrapedLine(ed, toEnter, newLine.length());
        }

        // The current line node does not move, but its index shifts by one when the new line lands
        // at or before it.
        if (lineNumber <= currentLineNumber) {
            currentLineNumber++;
        }

        EditorLine insert = null;

        // Index 0 makes the node the new head; otherwise it is linked after its predecessor.
        if (lineNumber == 0) {
            insert = null;
        } else if (lineNumber >= numberOfLines) {
            insert = textEnd;
        } else {
            insert = getLine(lineNumber - 1);
        }

        ed.previous = insert;

        if (ed.previous == null) {
            ed.next = textHome;
            textHome = ed;
        } else {
            ed.next = insert.next;
            insert.next = ed;
        }

        // A node with no successor becomes textEnd; otherwise the successor's back link is
        // repaired.
        if (ed.next == null) {
            textEnd = ed;
        } else {
            ed.next.previous = ed;
        }

        numberOfLines++;
        // The new node becomes the lookup cache, since its position is already known.
        cachedLine = ed;
        this.cachedPos = lineNumber;

        if (ed.length() > maxLineLength) {
            setMaxLineLength(ed.length());
        } else {
            revalidate();
        }
    }

    public boolean isSelecting() {
        return isSelecting;
    }

    /**
     * Fills the line's split indexes: 0, then the start index of each following row, then one past
     * the last character. Example from getBreakPosition with 10 px characters, width 35 and "ab
     * cdef": rows "ab ", "cde", "f" give {0, 3, 6, 7} and a wordwrapSplit of 3.
     */
    private void parseWordwrapedLine(EditorLine line, char[] charLine,
            int lineLength) {
        int wrapWth = editor.getWidth();

        // With no width the line keeps whatever split data it had.
        if (wrapWth <= 0) {
            return;
        }

        int lastChar = lineLength - 1;
        // A tab is never measured wider than the row, so it can always fit.
        int charWidth = Math.min(tabWidth(), wrapWth);

        int currentChar = 0;
        int lastPrint = getBreakPosition(charLine, lineLength, currentChar,
                charWidth, wrapWth);

        // buffer is scratch shared across calls, grown by doubling and copied into an exact-size
        // array at the end.
        if (buffer == null) {
            buffer = new int[10];
        }

        int counter = 0;

        buffer[counter++] = 0;

        if (lastPrint < lastChar) {
            buffer[counter++] = lastPrint + 1;
        }

        // Each further row starts one past the previous row's last character; only rows ending
        // before the last character add a start index.
        while (lastPrint <= lastChar - 1) {
            lastPrint = getBreakPosition(charLine, lineLength, lastPrint + 1,
                    charWidth, wrapWth);

            if (lastPrint < lastChar) {
                if (counter >= buffer.length) {
                    expandBuffer();
                }

                buffer[counter++] = lastPrint + 1;
            }
        }

        // Room for the closing entry, one past the last character of the line.
        if (counter >= buffer.length) {
            expandBuffer();
        }

        buffer[counter++] = lastPrint + 1;

        int[] ret = new int[counter];
        System.arraycopy(buffer, 0, ret, 0, counter);

        // The row count is the number of entries minus one; an empty line yields {0, 0} and one
        // row.
        line.setWordwrapSplit(ret.length - 1);
        line.setSplitIndexes(ret);
    }

    protected void recalculateLineLength() {

        // Recomputes the pixel length of every line and the max line length
        int maxLen = 0;
        int len = 0;
        EditorLine currentLine = textHome;

        while (currentLine != null) {
            String lineText = currentLine.getText();

            // Uses a fresh array rather than the shared charBuffer.
            char[] charLine = lineText.toCharArray();
            len = getTabbedTextWidth(charLine, lineText.length());
            currentLine.setLength(len);

            if (len > maxLen) {
                maxLen = len;
            }

            currentLine = currentLine.next;
        }

        // setMaxLineLength also revalidates the editor.
        setMaxLineLength(maxLen);
    }

    public void redo() {
        // Clears the selection first, since its offsets may not match the text after the step is
        // replayed.
        deselect();
        super.redo();
    }

    /**
     * Recomputes pixel offsets from the stored character offsets, needed after a font change; it
     * assumes both selection lines and offsets are still valid.
     */
    protected void refreshSelection() {
        if (isSelecting()) {
            String toCountString = getLineString(selectionStart).substring(0,
                    selCharStartOffset);
            selectionStartOffset = getTabbedTextWidth(toCountString.toCharArray(),
                    toCountString.length());
            toCountString = getLineString(selectionEnd).substring(0,
                    selCharEndOffset);
            selectionEndOffset = getTabbedTextWidth(toCountString.toCharArray(),
                    toCountString.length());
            editor.repaint();
        }
    }

    public void removeAllLines() {
        // the selection is cleared in removeLines
        removeLines(0, numberOfLines - 1);
        setMaxLineLength(0);
    }

    public void removeLine(int lineNumber) {
        // Out-of-range indexes are ignored.
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            return;
        }

        deselect();

        EditorLine toRemove = getLine(lineNumber);
        // The cached node and index would be stale after the list shifts, so the cache is dropped.
        cachedLine = null;

        // Unlinks the node, moving textEnd or textHome when it was at an end.
        if (toRemove.previous != null) {
            toRemove.previous.next = toRemove.next;

            if (toRemove.next == null) {
                textEnd = toRemove.previous;
            } else {
                toRemove.next.previous = toRemove.previous;
            }
        } else {
            if (toRemove.next != null) {
                toRemove.next.previous = null;
                textHome = toRemove.next;
            } else {
                // Removing the only line replaces it with a fresh empty line.
                textHome = new EditorLine();
                textHome.setText("", 0);

                if (editor.isWordwrap()) {
                    parseWordwrapedLine(textHome, "".toCharArray(), 0);
                }

                textEnd = textHome;
            }
        }

        int removed = toRemove.length();
        toRemove = null;
        // The count never drops below 1, matching the replacement empty line.
        numberOfLines = Math.max(numberOfLines - 1, 1);

        if (lineNumber < currentLineNumber) {
            currentLineNumber--;
        } else if (lineNumber == currentLineNumber) {
            // The removed node's own links are still intact, so the current line moves to its
            // successor (same index) or its predecessor (index minus one).
            if (currentLine.next != null) {
                currentLine = currentLine.next;
            } else if (currentLine.previous != null) {
                currentLine = currentLine.previous;
                currentLineNumber--;
            } else {
                currentLine = textHome;
                currentLineNumber = 0;
            }

            cursorOffset = 0;
        }

        // Only if the removed line was as wide as the maximum can the maximum drop, requiring a
        // rescan.
        if (removed >= maxLineLength) {
            // Need to find a new max line length
            estimateMaxLength();
        } else {
            revalidate();
        }
    }

    /**
     * Removes lines fromLine..toLine inclusive after clamping them to valid indexes; a reversed
     * range does nothing.
     */
    public void removeLines(int fromLine, int toLine) {
        if (fromLine > toLine) {
            return;
        }

        if (fromLine < 0) {
            fromLine = 0;
        }

        if (fromLine >= numberOfLines) {
            fromLine = numberOfLines - 1;
        }

        if (toLine >= numberOfLines) {
            toLine = numberOfLines - 1;
        }

        // Drops the selection flag directly, without resetting offsets or firing the change event.
        isSelecting = false;

        EditorLine from = getLine(fromLine);
        EditorLine to = getLine(toLine);
        cachedLine = null;

        if (from == null || to == null) {
            return;
        }

        boolean findMaxLength = false;
        EditorLine removeFrom = from;

        // Joins the lines around the range, updating textHome or textEnd when the range touches an
        // end; removing all lines leaves one fresh empty line.
        if (removeFrom.previous != null) {
            if (to.next != null) {
                removeFrom.previous.next = to.next;
                to.next.previous = removeFrom.previous;
            } else {
                removeFrom.previous.next = null;
                textEnd = removeFrom.previous;
            }
        } else {
            if (to.next != null) {
                to.next.previous = null;
                textHome = to.next;
            } else {
                textHome = new EditorLine();
                textHome.setText("", 0);

                if (editor.isWordwrap()) {
                    parseWordwrapedLine(textHome, "".toCharArray(), 0);
                }

                textEnd = textHome;
            }
        }

        EditorLine toRemoveNext = removeFrom.next;

        // Checks each removed line against maxLineLength to decide whether a rescan is needed.
        while (toRemoveNext != null && !toRemoveNext.equals(to)) {
            if (removeFrom.length() >= maxLineLength) {
                findMaxLength = true;
            }

            removeFrom = toRemoveNext;
            toRemoveNext = toRemoveNext.next;
        }

        if (removeFrom.length() >= maxLineLength || to.length() >= maxLineLength) {
            findMaxLength = true;
        }

        // A current line after the range shifts up by the range size; one inside it moves to the
        // line after the range, else before it, using the removed nodes' intact links.
        if (toLine < currentLineNumber) {
            currentLineNumber -= toLine - fromLine + 1;
        } else if (currentLineNumber >= fromLine) {
            if (to.next != null) {
                currentLine = to.next;
                currentLineNumber = fromLine;
            } else if (from.previous != null) {
                currentLine = from.previous;
                currentLineNumber = fromLine - 1;
            } else {
                currentLine = textHome;
                currentLineNumber = 0;
            }

            cursorOffset = 0;
        }

        // Removing the full range leaves the single empty line, so the count becomes 1.
        numberOfLines = (fromLine == 0 && toLine == numberOfLines - 1) ? 1
                : (numberOfLines - (toLine - fromLine + 1));

        if (findMaxLength) {
            estimateMaxLength();
        } else {
            revalidate();
        }
    }

    private void revalidate() {
        if (editor != null) {
            editor.revalidate();
        }
    }

    public void revalidateText() {
        // The font metrics are refreshed first, since wrapping, line lengths and selection offsets
        // that follow all measure with them.
        fontMetrics = editor.getFontMetrics(editor.getFont());
        estimateWordwrapSplit();
        recalculateLineLength();
        refreshSelection();
        editor.repaint();
    }

    /**
     * The first call anchors a selection at the cursor; later calls, made after the cursor moves,
     * set the end to the cursor. If the end returns to the anchor the selection is cleared.
     */
    public void select() {
        int oldSelEnd = selectionEnd;
        int oldSelCharEnd = selCharEndOffset;

        if (!isSelecting()) {
            isSelecting = true;

            selCharStartOffset = getCursorOffset();
            selCharEndOffset = selCharStartOffset;
            selectionStartOffset = getCursorX();
            selectionEndOffset = selectionStartOffset;
            selectionStart = getCurrentLineNumber();
            selectionEnd = selectionStart;
        } else {
            selectionEndOffset = getCursorX();
            selectionEnd = getCurrentLineNumber();
            selCharEndOffset = getCursorOffset();

            if (selectionStart == selectionEnd &&
                    selCharStartOffset == selCharEndOffset) {
                // The change event is fired only when the end actually moved before collapsing.
                boolean diferent = !(oldSelEnd == selectionEnd &&
                        oldSelCharEnd == selCharEndOffset);
                isSelecting = false;
                selectionStart = selectionEnd = 0;
                selectionStartOffset = selectionEndOffset = 0;
                selCharStartOffset = selCharEndOffset = 0;

                if (diferent) {
                    editor.fireTextSelectionChangedEvent();
                }
            } else {
                if (oldSelEnd != selectionEnd ||
                        oldSelCharEnd != selCharEndOffset) { // notify only if the selection changed
                    editor.fireTextSelectionChangedEvent();
                }
            }
        }
    }

    /**
     * Selects from the start of the first line to the end of the last; a text holding one empty
     * line ends with no selection and no event.
     */
    public void selectAll() {
        isSelecting = true;
        selCharStartOffset = 0;
        selectionStartOffset = 0;
        selectionStart = 0;

        selectionEndOffset = textEnd.length();
        selCharEndOffset = textEnd.getText().length();
        selectionEnd = numberOfLines - 1;

        if (selectionStart == selectionEnd &&
                selCharStartOffset == selCharEndOffset) {
            isSelecting = false;
        } else {
            editor.fireTextSelectionChangedEvent();
        }
    }

    public void setCurrentLine(int lineNumber) {
        currentLine = getLine(lineNumber);
        currentLineNumber = lineNumber;
    }

    public void setCurrentLineString(String newLine) {
        char[] charbuffer = stringToChars(newLine);

        // The old width is read before setText replaces it.
        int oldLength = currentLine.length();
        currentLine.setText(newLine, getTabbedTextWidth(charbuffer, newLine.length()));

        if (editor.isWordwrap()) {
            parseWordwrapedLine(currentLine, charbuffer, newLine.length());
        }

        if (currentLine.length() > maxLineLength) {
            setMaxLineLength(currentLine.length());
        } else {
            // A line that had been the widest may have shrunk, so the maximum is rescanned.
            if (oldLength >= maxLineLength) {
                estimateMaxLength();
            }
        }
    }

    public void setCursorOffset(int cursorOffset) {
        this.cursorOffset = cursorOffset;
    }

    public void setLineStringAt(String newLine, int lineNumber) {
        EditorLine toEdit = getLine(lineNumber);

        int oldLength = toEdit.length();
        char[] charLine = stringToChars(newLine);
        toEdit.setText(newLine, getTabbedTextWidth(charLine, newLine.length()));

        if (editor.isWordwrap()) {
            parseWordwrapedLine(toEdit, charLine, newLine.length());
        }

        if (toEdit.length() > maxLineLength) {
            setMaxLineLength(toEdit.length());
        }

        // A line that had been the widest may have shrunk, so the maximum is rescanned.
        if (oldLength >= maxLineLength) {
            estimateMaxLength();
        }
    }

    protected void setMaxLineLength(int max) {
        maxLineLength = max;

        // Single-line editors skip revalidation when the maximum changes.
        if (!editor.isSingleLine()) {
            revalidate();
        }
    }

    public void setSelecting(boolean sel) {
        isSelecting = sel;
    }

    public void setSelectionCharEndOffset(int charOffset) {
        selCharEndOffset = charOffset;
    }

    public void setSelectionCharStartOffset(int charOffset) {
        selCharStartOffset = charOffset;
    }

    public void setSelectionEnd(int lineNumber) {
        selectionEnd = lineNumber;
    }

    /**
     * Invalid lines or offsets turn the selection off. A valid call on an inactive selection only
     * turns the flag on; on an active one it repaints and fires the change event.
     */
    public void setSelectionEnd(int lineNumber, int charOffset) {
        if (lineNumber < 0 || lineNumber >= getNumberOfLines()) {
            isSelecting = false;

            return;
        }

        String toCountString = getLineString(lineNumber);

        if (toCountString.length() < charOffset || charOffset < 0) {
            isSelecting = false;

            return;
        }

        selectionEnd = lineNumber;
        selCharEndOffset = charOffset;
        selectionEndOffset = getTabbedTextWidth(toCountString.toCharArray(),
                charOffset);

        if (isSelecting()) {
            editor.repaint();
            editor.fireTextSelectionChangedEvent();
        } else {
            isSelecting = true;
        }
    }

    public void setSelectionEndOffset(int offset) {
        selectionEndOffset = offset;
    }

    public void setSelectionStart(int lineNumber) {
        selectionStart = lineNumber;
    }

    /**
     * Invalid lines or offsets turn the selection off. A valid call on an inactive selection only
     * turns the flag on; on an active one it repaints and fires the change event.
     */
    public void setSelectionStart(int lineNumber, int charOffset) {
        if (lineNumber < 0 || lineNumber >= getNumberOfLines()) {
            isSelecting = false;

            return;
        }

        String toCountString = getLineString(lineNumber);

        if (toCountString.length() < charOffset || charOffset < 0) {
            isSelecting = false;

            return;
        }

        selectionStart = lineNumber;
        selCharStartOffset = charOffset;
        selectionStartOffset = getTabbedTextWidth(toCountString.toCharArray(),
                charOffset);

        if (isSelecting()) {
            editor.repaint();
            editor.fireTextSelectionChangedEvent();
        } else {
            isSelecting = true;
        }
    }

    public void setSelectionStartOffset(int offset) {
        selectionStartOffset = offset;
    }

    /**
     * A null lock is ignored and the previous lock kept.
     */
    public void setTextLock(Object lockObject) {
        if (lockObject != null) {
            this.lockObject = lockObject;
        }
    }

    /**
     * Returns the shared charBuffer, grown only when a line is longer; entries past the line
     * length are stale and the next call overwrites the contents.
     */
    private final char[] stringToChars(String line) {
        int size = line.length();

        if (size > charBuffer.length) {
            charBuffer = new char[size];
        }

        line.getChars(0, size, charBuffer, 0);

        return charBuffer;
    }

    public int tabWidth() {
        return editor.tabWidth();
    }

    public void undo() {
        deselect();
        super.undo();
    }

    public void undoStateChanged(UndoEvent ue) {
        // Steps arriving as null are ignored.
        UndoStep us = ue.getUndoStep();

        if (us != null) {
            addStep(us);
        }
    }

    /**
     * Head and tail of the doubly linked line list.
     */
    protected EditorLine textHome = null;
    protected EditorLine textEnd = null;
    protected Editor editor = null;
    protected int currentLineNumber; // current  line index
    protected EditorLine currentLine = null; // current line
    protected int cursorOffset; // Offset which shows where the cursor is in the current line
    /**
     * Count of nodes in the list, at least 1.
     */
    protected int numberOfLines;

    /**
     * Also replaced whenever charWidth receives different metrics.
     */
    private FontMetrics fontMetrics; // hold for font metrics

    /**
     * Measured in pixels, not characters.
     */
    protected int maxLineLength; // max line length of all lines

    protected boolean isSelecting; // Is there selected or not

    protected int selectionStart; // Selection start line
    protected int selectionEnd; // Selection end line
    
    protected int selectionStartOffset; // number of pixels selection is horizontally
    

    protected int selectionEndOffset; // number of pixels selection end is horizontally

    protected int selCharStartOffset; // offset from line start in characters
    protected int selCharEndOffset;

    // Locking object
    protected Object lockObject;

    // Cache EditorLine for searching
    protected EditorLine cachedLine = null;
    /**
     * Index of cachedLine, meaningful only while cachedLine is non-null.
     */
    private int cachedPos = 0;

    // Used to cache widths for chars
    private FontMetrics fmCache = null;
    /**
     * Width table of the first 256 characters for fmCache.
     */
    private int[] cacheWidths;

    // Set when the wordwrap split could not be computed yet
    boolean wordwrapEstimation = false;

    // Scratch buffer for wordwrap split indexes
    private int[] buffer;

    // Needed to convert string to chars[]
    private char[] charBuffer = new char[40];
}

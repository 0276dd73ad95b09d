package com.zalnoren.pgui.text;

import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.undo.UndoStep;
import com.zalnoren.pgui.undo.UndoStorage;

import java.awt.Container;
import java.awt.FontMetrics;

/**
 * This class is model for the <code>Editor</code> component.
 * It handle the text string managing. It parses the lines to
 * split them for the word wrap functionality. It handles the
 * selecting. Also it works with the undo steps of the editor.
 *
 */
public class Text extends UndoStorage {

    /**
     * Points to the first line of the text.
     */ 
    protected EditorLine textHome;

    /**
     * Points to the last line of the text.
     */ 
    protected EditorLine textEnd;

    /**
     * Reference to the editor. The <code>Text</code> class cannot
     * work without it. It is used to sync (repaint, invalidate
     * and revalidate) the visual component.
     */ 
    protected Editor editor;

    /**
     * The number of the line marked by the cursor.
     */ 
    protected int currentLineNumber;

    /**
     * Reference to the editor line marked by the cursor.
     */
    protected EditorLine currentLine;

    /**
     * The char offset of the cursor in the current line.
     */ 
    protected int cursorOffset;

    /**
     * The number of the lines in the editor.
     */ 
    protected int numberOfLines;

    /**
     * The font metrics used to calculate the char widths.
     */
    private FontMetrics fontMetrics;

    /**
     * The pixel length of the longest line of the editor.
     */ 
    protected int maxLineLength;

    /**
     * If there is an active selection.
     */ 
    protected boolean isSelecting;

    /**
     * The start line of the selection.
     */ 
    protected int selectionStart;

    /**
     * The end line of the selection.
     */ 
    protected int selectionEnd;

    /**
     * The start X offset (in pixels) of the selection.
     */ 
    protected int selectionStartOffset;

    /**
     * The end X offset (in pixels) of the selection.
     */ 
    protected int selectionEndOffset;

    /**
     * Offset of the first selected
     * character in its line.
     */ 
    protected int selCharStartOffset;

    /**
     * Offset of the last selected
     * character in its line.
     */ 
    protected int selCharEndOffset;
    
    /**
     * The object used for synchronizing.
     */ 
    protected Object lockObject;

    /**
     * The cached EditorLine. Speeds up the operations.
     */
    protected EditorLine cachedLine;

    /**
     * The line number cached (the current line number of <code>cachedLine</code>).
     */
    private int cachedPos;

    /**
     * Used for <code>charWidth</code> to get char width
     * from cache.
     */
    private FontMetrics fmCache;

    /**
     * Used for <code>charWidth</code> to store to get char width
     * from cache.
     */
    private int[] cacheWidths;

    /**
     * Constructor.
     * @param editor reference to the editor.
     */ 
    public Text(Editor editor) {
    
        //Default number of steps with the undo/redo buffer
        setLimitOfSteps(50);
        
        this.editor = editor;
        
        // Text changes are guarded by the editor's tree lock.
        setTextLock(editor.getTreeLock());
        
        // The text always starts with one empty line, so textHome and textEnd are never null.
        textHome = new EditorLine();
        textHome.setText("", 0);
        if (editor.isWordwrap()) parseWordwrapedLine(textHome, "".toCharArray(), 0);
        textEnd = textHome;
        currentLine = textHome;
        numberOfLines = 1;
        currentLineNumber = 0;
    }

    /**
     * Append a new line to the end of text string.
     * @param str new line's string.
     */ 
    public void addLine(String str) {

        EditorLine newLine = new EditorLine();
        char[] line = stringToChars(str);
        newLine.setText(str, getTabbedTextWidth(line, str.length()));
        if (editor.isWordwrap()) parseWordwrapedLine(newLine, line, str.length());
        // Appending shifts no line numbers, so the line cache stays valid.
        newLine.previous = textEnd;
        newLine.next = null;

        if (textEnd != null) textEnd.next = newLine;
        textEnd = newLine;
        numberOfLines++;

        if (newLine.length() >= getMaxLineLength()) {
            setMaxLineLength(newLine.length());
        } else {
            revalidate();
        }
    }

    /**
     * Insert a line on specified position. The lines following the new line's one
     * will be shifted down.
     * @param str line string.
     * @param lineNumber line's position
     */ 
    public void insertLine(String str, int lineNumber) {
        
        EditorLine newLine = new EditorLine();
        char[] line = stringToChars(str);
        newLine.setText(str, getTabbedTextWidth(line, str.length()));
        if (editor.isWordwrap()) parseWordwrapedLine(newLine, line, str.length());
        
        // The current line moves down one when the new line goes at or above it. currentLine still
        // refers to the same node.
        if (lineNumber <= currentLineNumber) currentLineNumber++;

        EditorLine temp;
        // Number 0 links the new line before textHome, and any number past the end appends it
        // after textEnd.
        if (lineNumber == 0) temp = null;
        else if (lineNumber >= numberOfLines) temp = textEnd;
        else temp = getLine(lineNumber - 1);

        newLine.previous = temp;
        if (newLine.previous == null) {
            newLine.next = textHome;
            textHome = newLine;
        } else {
            newLine.next = temp.next;
            temp.next = newLine;
        }
        if (newLine.next == null) {
            textEnd = newLine;
        } else {
            newLine.next.previous = newLine;
        }
        numberOfLines++;

        // Any cached position at or after lineNumber is off by one after the insert, so the cache
        // is repointed at the new line.
        cachedLine = newLine;
        cachedPos = lineNumber;

        if (newLine.length() > maxLineLength) {
            setMaxLineLength(newLine.length());
        } else {
            revalidate();
        }
    }

    /**
     * Set new line at the specified position. Update the wordwrap split of the line.
     * @param str line string.
     * @param lineNumber line's position.
     */ 
    public void setLineStringAt(String str, int lineNumber) {

        EditorLine line = getLine(lineNumber);
        int length = line.length();
        char[] ch = stringToChars(str);
        line.setText(str, getTabbedTextWidth(ch, str.length()));
        if (editor.isWordwrap()) parseWordwrapedLine(line, ch, str.length());
        
        if (line.length() > maxLineLength) {
            setMaxLineLength(line.length());
        }
        
        // If the old text was the widest, the line may have shrunk and the maximum has to be found
        // again.
        if (length >= maxLineLength) estimateMaxLength();
    }

    /**
     * Get the specified line's pixel length.
     * @param lineNumber line's position.
     * @return EditorLine's length or <code>0</code> if line is not found
     */ 
    public int getLineLength(int lineNumber) {

        // For an out-of-range number, getLine prints an error trace and 0 is returned.
        EditorLine line = getLine(lineNumber);
        if (line != null){
            return line.length();
        } else {
            return 0;
        }
    }

    /**
     * Get the specified line's string.
     * @param lineNumber line's position.
     * @return EditorLine's text value or <code>null</code> if line is not found
     */ 
    public String getLineString(int lineNumber) {

        // Checked here so that an out-of-range number returns null without getLine's error trace.
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            return null;
        }

        EditorLine line = getLine(lineNumber);
        if (line != null){
            return line.getText();
        } else {
            return null;
        }        
    }

    /**
     * Get the specified line's word wrap split indexes array.
     * @param lineNumber line's position.
     * @return intArray containing the indexes in the string
     * where the split occurs.
     */
    public int[] getWordwrapIndexesAt(int lineNumber) {
        if (lineNumber >= 0 && lineNumber < numberOfLines) {
            return getLine(lineNumber).getSplitIndexes();
        }
        return null;
    }

    /**
     * Returns how many times the line should be
     * splitted for the word wrapping.
     * @param lineNumber line's position.
     */
    public int getWordwrapSplitAt(int lineNumber) {
        if (lineNumber >= 0 && lineNumber < numberOfLines) {
            return getLine(lineNumber).wordwrapSplit();
        }
        // A number out of range counts as one row, while getCurrentLineSplit gives 0 when there is
        // no current line.
        return 1;
    }

    /**
     * Returns reference to an <code>EditorLine</code> using the specified index.
     * Used in this class to local cashing of the last accessed line in the list.
     * @param index the index of the element to search.
     */
    private EditorLine getLine(int index) {
        // An out-of-range index prints a message with a stack trace and returns null.
        if (index < 0 || index >= numberOfLines) {
            error("Wrong line to search index > "+index+" <> numLines = "+numberOfLines);
            return null;
        }

        // The two ends are answered directly without touching the cache.
        if (index == 0) {
            return textHome;
        }
        if (index == numberOfLines -1) {
            return textEnd;
        }
        // In single-line mode only textHome is used, whatever the index.
        if (editor.isSingleLine()) {
            return textHome;
        }

        //No cached line exists, we need to search for it
        if (cachedLine == null) {
            // With no cache, the walk starts from the nearer end and caches what it finds.
            if (index > numberOfLines/2) {
                //Search from end
                EditorLine line = textEnd;
                for (int i = numberOfLines -1; i >= 0; i--) {
                    if (i == index) {
                        cachedLine = line;
                        cachedPos = index;
                        return line;
                    }
                    //switch line
                    line = line.previous;
                }
            } else {
                //Search from home
                EditorLine line = textHome;
                for (int i = 0; i < numberOfLines; i++) {
                    if (i == index) {
                        cachedLine = line;
                        cachedPos = index;
                        return line;
                    }
                    //switch line
                    line = line.next;
                }
            }
            //Not found!
            return null;
        }

        //Cached line exist, so we need to start search from it
        return getCachedLine(index); 
    }

    /**
     * Used fast line searching with cache.
     */ 
    private EditorLine getCachedLine(int index) {
        // The nearest of three starting points is used: the cached line, textHome or textEnd. With
        // 100 lines, a cache at 10 and index 20, the distances are 10, 20 and 79, so the walk goes
        // forward from the cache.
        if (index == cachedPos) {
            return cachedLine;
        }

        //How far is the cached position from the current
        int dist = (index > cachedPos) ?
            (index - cachedPos) :
            (cachedPos -index);

        //How far is index from the end of the list
        int distToEnd = numberOfLines -index -1;

        //Repos from the beginning
        int distToHome = index;

        //Start from end or beginning ?
        if (dist < distToEnd) {
            if (dist < distToHome) {
                cachedLine = findLine(cachedLine, dist, index < cachedPos);
            } else {
                cachedLine = findLine(textHome, distToHome, false);
            }
        } else {
                cachedLine = findLine(textEnd, distToEnd, true);
        }

        //if it is valied start position we are ok
        if (cachedLine != null) {
            cachedPos = index;
            return cachedLine;
        }

        //Damn, the cached line is corrupted !!!
        //Start over
        cachedLine = null;
        // This is reached only when a walk fell off the list, meaning cachedPos no longer matched
        // cachedLine. getLine then searches again from an end.
        return getLine(index);
    }

    /**
     * Walks <code>ofs</code> lines from the given line, backwards if
     * <code>prev</code> is true, forwards otherwise. Returns <code>null</code>
     * if the list ends before that.
     */
    private EditorLine findLine(EditorLine cl, int ofs, boolean prev) {
        EditorLine l = cl;

        if (l != null) {
            for (int i = 0; i < ofs; i++) {
                l = prev ? l.previous : l.next;
                if (l == null) {
                    return l;
                }
            }
            return l;
        } else {
            return l;
        }
    }

    /**
     * Remove line at the specified index.
     * @param lineNumber the index ot line.
     */ 
    public void removeLine(int lineNumber) {
        
        if (lineNumber < 0 || lineNumber >= numberOfLines) {
            return;
        }
        
        // Selection rows are line numbers that are about to shift.
        deselect();
        EditorLine line = getLine(lineNumber);
        int length = line.length();

        // Positions after the removed line shift, so the cached position is dropped.
        cachedLine = null;

        //The line has a previous one
        if (line.previous != null) {

            line.previous.next = line.next;
            
            if (line.next == null) {
                textEnd = line.previous;
            } else {
                line.next.previous = line.previous;
            }

        //The line is the first one
        } else if (line.next != null) {

            line.next.previous = null;
            textHome = line.next;

        } else {

            // Removing the only line leaves a fresh empty line, so textHome and textEnd are never
            // null and there is always at least one line.
            textHome = new EditorLine();
            textHome.setText("", 0);
            if (editor.isWordwrap()) parseWordwrapedLine(textHome, "".toCharArray(), 0);
            textEnd = textHome;
        }

        line = null;
        numberOfLines = Math.max(numberOfLines -1, 1);

        if (lineNumber < currentLineNumber) {

            currentLineNumber--;

        } else if (lineNumber == currentLineNumber) {

            // The unlinked node keeps its own next and previous links, which still lead to its
            // former neighbours. The cursor moves to the following line, which takes over the
            // removed line's number, or else to the previous one.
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

        // The removed line may have been the widest, so the maximum is rescanned.
        if (length >= maxLineLength) {
            estimateMaxLength();
        } else {
            revalidate();
        }
    }

    /**
     * Remove lines at the specified indexes.
     * @param lineNumber1 the start index ot lines.
     * @param lineNumber2 the end index ot lines.
     */ 
    public void removeLines(int lineNumber1, int lineNumber2) {
        
        // The range is checked before clamping, so a reversed range removes nothing. Ends outside
        // the text are then clamped into it.
        if (lineNumber1 > lineNumber2) return;
        if (lineNumber1 < 0) lineNumber1 = 0;
        if (lineNumber1 >= numberOfLines) lineNumber1 = numberOfLines -1;
        if (lineNumber2 >= numberOfLines) lineNumber2 = numberOfLines -1;

        isSelecting = false;

        EditorLine start = getLine(lineNumber1);
        EditorLine end = getLine(lineNumber2);

        // Line positions shift, so the cache is dropped.
        cachedLine = null;
        
        boolean estimate = false;

        if (start != null && end != null) {

            //The first removed line has a previous one
            if (start.previous != null) {

                if (end.next != null) {
                            
                    start.previous.next = end.next;
                    end.next.previous = start.previous;
                    
                } else {
    
                    start.previous.next = null;
                    textEnd = start.previous;
                }

            //The first removed line is the first one
            } else if (end.next != null) {

                end.next.previous = null;
                textHome = end.next;

            } else {

                textHome = new EditorLine();
                textHome.setText("", 0);
                if (editor.isWordwrap()) parseWordwrapedLine(textHome, "".toCharArray(), 0);
                textEnd = textHome;
            }

            EditorLine line = start;
            for (EditorLine next = start.next; next != null && !next.equals(end); next = next.next) {
                if (line.length() >= maxLineLength) estimate = true;
                line = next;
            }
            if (end.length() >= maxLineLength) estimate = true;
            line = null;

            // Removing every line leaves only the empty placeholder line.
            numberOfLines = (lineNumber1 == 0 && lineNumber2 == numberOfLines -1)
                ? 1 : (numberOfLines - (lineNumber2 - lineNumber1 +1));

            if (currentLineNumber > lineNumber2) {
                currentLineNumber -= lineNumber2 - lineNumber1 +1;
            } else if (currentLineNumber >= lineNumber1) {
                currentLineNumber = Math.min(lineNumber1, numberOfLines -1);
                currentLine = getLine(currentLineNumber);
                cursorOffset = 0;
            }
        
            if (estimate) {
                estimateMaxLength();
            } else {
                revalidate();
            } 
        }
    }
    
    /**
     * Only one empty line remains, so the widest length becomes 0.
     */
    public void removeAllLines() {
        removeLines(0, numberOfLines -1);
        setMaxLineLength(0);
    }

    public void setCursorOffset(int offset) {
        this.cursorOffset = offset;
    }

    public int getCursorOffset() {
        return cursorOffset;
    }

    public int getCurrentLineNumber() {
        return currentLineNumber;
    }

    public String getCurrentLineString() {
        if (currentLine != null) {
            return currentLine.getText();
        } else {
            return "";
        }
    }

    public void setCurrentLine(int lineNumber) {
        currentLine = getLine(lineNumber);
        currentLineNumber = lineNumber;
    }

    /**
     * Returns how many lines are needed for the
     * split of the current line.
     */
    public int getCurrentLineSplit() {
        if (currentLine != null) {
            return currentLine.wordwrapSplit();
        }
        return 0;
    }

    public int[] getCurrentLineSplitIndexes() {
        if (currentLine != null) {
            return currentLine.getSplitIndexes();
        }
        return null;
    }

    public void setCurrentLineString(String str) {

        char[] line = stringToChars(str);
        int length = currentLine.length();
        currentLine.setText(str, getTabbedTextWidth(line, str.length()));
        if (editor.isWordwrap()) parseWordwrapedLine(currentLine, line, str.length());
        
        if (currentLine.length() > maxLineLength) {
            setMaxLineLength(currentLine.length());
        } else if (length >= maxLineLength) {
            estimateMaxLength();
        }
    }

    /**
     * Calculates the width of the first <code>endIndex</code> chars
     * of the line. The tabulation chars ('\t') are counted with
     * the tab width.
     */
    public int getTabbedTextWidth(char[] line, int endIndex) {
        // line may be the shared buffer from stringToChars, so its length only caps endIndex. The
        // real text length has to come in through endIndex.
        int length = line.length;
        if (length == 0) return 0;

        FontMetrics fm = fontMetrics;
        if (length < endIndex) endIndex = length;

        if (fm == null) {
            fontMetrics = fm = editor.getFontMetrics(editor.getFont());
        }

        //get the char widths from cache
        if (fm != fmCache) {
            this.cacheWidths = fm.getWidths();
            this.fmCache = fm;
        }
        int charWidths[] = cacheWidths;

        int sum = 0;
        final int tabWidth = tabWidth();

        for (int index = 0; index < endIndex; index++) {
            char c = line[index];
            // Char 9 is the tab, which counts as the editor's tab width however wide the font
            // draws it.
            if (c == 9) {
                sum += tabWidth;
            } else {
                // Chars above 255 are outside the table and are measured one by one.
                sum += c > 255 ? fm.charWidth(c) : charWidths[c];
            }
        }

        return sum;
    }

    /**
    * Calculates the width of the char.
    */
    public int charWidth(char c, FontMetrics fm) {
        // Passing metrics other than the cached ones also makes them the metrics used by later
        // width calculations in this class.
        if (fm != fmCache) {
            this.cacheWidths = fm.getWidths();
            this.fmCache = fm;
            fontMetrics = fm;
        }
        int charWidths[] = cacheWidths;
        return c > 255 ? fm.charWidth(c) : charWidths[c];
    }

    /**
     * Return the tab width factor for the
     * Tab char width.
     */
    public int tabWidth() {
        return editor.tabWidth();
    }

    void estimateWordwrapSplit() {

        //We cannot parse the text if our component
        //is not created or it has no width
        if (editor.getPeer() == null) {
            // The flag stays true until a full pass over the lines has run.
            wordwrapEstimation = true;
            return;
        }
        if (editor.getWidth() <= 0) return;

        EditorLine line = textHome;

        while (line != null) {
            
            String currentString = line.getText();
            char[] charArray = stringToChars(currentString);
            parseWordwrapedLine(line, charArray, currentString.length());

            line = line.next;
        }

        if (editor.isInViewport()) {
            // In a viewport the editor's parent is the viewport, and its parent is the scroll
            // pane. The scroll pane is invalidated so the new row count reaches its layout.
            Container scrollPane = editor.getParent().getParent();
            if (scrollPane != null) {
                scrollPane.invalidate();
                if (!scrollPane.isValid())
                    scrollPane.validate();
            }
        }

        wordwrapEstimation = false;
    }

    boolean wordwrapEstimation = false;

    private int[] buffer;

    /**
     * Splits one logical line into display rows that fit the editor width. The result starts with
     * 0, holds the start index of every following row and ends with the index just past the last
     * char. Row i covers [idx[i], idx[i+1]), and the split count is the array length minus one.
     * For a 10-char line whose first row ends at index 4 and whose rest fits, the result is {0, 5,
     * 10} with split 2. An empty line gives {0, 0}, which is one row.
     */
    private void parseWordwrapedLine(EditorLine line, char[] str, int length) {

        //Initial locals
        int editorWidth = editor.getWidth();
        // With no width yet, the line keeps whatever split it had before.
        if (editorWidth <= 0) return;

        int splitCount,
            end,
            breakPosition;
        
        final int maxIndex = length -1;

        // Clamped so that a tab never counts wider than a whole row.
        int tabWidth = Math.min(tabWidth(), editorWidth);

        end = breakPosition = getBreakPosition(str, length, 0, tabWidth, editorWidth);

        splitCount = 0;
        // The scratch buffer is shared between calls and only grows. Its contents are copied out
        // below, so no line keeps a reference to it.
        buffer = (buffer == null) ? new int[10] : buffer;
        buffer[splitCount++] = 0;

        if (end < maxIndex) {
            buffer[splitCount++] = end +1;
        }

        //There is a break point
        while (end <= maxIndex -1) {

            end = getBreakPosition(str, length, breakPosition +1, tabWidth, editorWidth);
            breakPosition = end;

            if (end < maxIndex) {
                if (splitCount >= buffer.length) {
                    expandBuffer();
                }
                buffer[splitCount++] = end +1;
            }
        }
        if (splitCount >= buffer.length) {
            expandBuffer();
        }
        // The closing entry, one past the last char of the final row.
        buffer[splitCount++] = end +1;

        //Save the result
        int[] renew = new int[splitCount];
        System.arraycopy(buffer, 0, renew, 0, splitCount);
        line.setWordwrapSplit(splitCount -1);
        line.setSplitIndexes(renew);
    }

    private final void expandBuffer() {
        int[] newBuffer = new int[buffer.length *2];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        buffer = newBuffer;
    }

    /**
     * Returns the index of the last char that goes on the row starting at start. Widths are added
     * until they reach maxWidth, and the overflowing char is dropped unless it is a tab. The row
     * is then cut after the last whitespace found after start, or at the width limit if there is
     * none. When start is past the text it returns length - 1, which ends the caller's loop.
     */
    private int getBreakPosition(char[] str, int length, int start, int tabWidth, int maxWidth) {

        if (start >= length) return length -1;

        int realIndex = start;
        int end;
        final int charWidth = (str[realIndex] == '\t') ? tabWidth : charWidth(str[realIndex], fontMetrics);
        int currentWidth = charWidth;
        // A char as wide as the row still gets a row of its own, so the caller always moves
        // forward.
        if (charWidth >= maxWidth) return realIndex;//at least one char is printed
        char cacheChar = 0;

        while (currentWidth < maxWidth) {
            if (++realIndex >= length) return --realIndex;

            cacheChar = str[realIndex];
            if (cacheChar != '\t') {
                currentWidth += charWidth(cacheChar, fontMetrics);
            } else {
                currentWidth += tabWidth;
            }
        }

        if (cacheChar != '\t') {
            currentWidth = currentWidth - charWidth(cacheChar, fontMetrics);
            realIndex--;
        }

        end = realIndex;

        realIndex = end;
        boolean wordSplitFound = false;

        while (realIndex > start) {
            if (Character.isWhitespace(str[realIndex])) {
                wordSplitFound = true;
                break;
            }
            --realIndex;
        }

        // The whitespace stays at the end of the upper row, and the next row begins with the char
        // after it.
        realIndex = (!wordSplitFound) ? end : realIndex;

        return realIndex;
    }

    protected void estimateMaxLength() {
        
        EditorLine temp = textHome;

        if (textHome == null) { return; }
        maxLineLength = textHome.length();

        // A longer line raises the maximum and is tested once more, and that test fails. So temp
        // advances only past lines no wider than the current maximum.
        while (temp != null) {
            if (temp.length() > maxLineLength) {
                maxLineLength = temp.length();
            } else {
                temp = temp.next;
            }
        }
        
        revalidate();
    }

    protected int getMaxLineLength() {
        return maxLineLength;
    }

    protected void setMaxLineLength(int len) {
        maxLineLength = len;
        // In single-line mode a change of the widest length does not revalidate.
        if (!editor.isSingleLine()) revalidate();
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    /**
     * Recalculate the pixel length of the lines,
     * e.g. after the font is changed.
     */
    protected void recalculateLineLength() {
        EditorLine line = textHome;
        int maxLength = 0, lineLength = 0;
        String str = null;

        while (line != null) {
            str = line.getText();
            lineLength = getTabbedTextWidth(str.toCharArray(), str.length());
            line.setLength(lineLength);
            if (lineLength > maxLength) {
                maxLength = lineLength;
            }
            line = line.next;
        }

        setMaxLineLength(maxLength);
    }

    /**
     * Revalidate the editor component.
     */ 
    private void revalidate() {

        if (editor != null) editor.revalidate();
    }
    
    public void dumpListInfo() {
        System.out.println("================================List Info====================");
        System.out.println("NumberOfLines ->"+numberOfLines);
        System.out.println("CurrentLineNumber ->"+currentLineNumber);
        System.out.println("CurrentLine Text ->"+currentLine.getText()+"<");
        System.out.println("cursorOffset ->"+cursorOffset);
        System.out.println("TextHome ->"+textHome);
        System.out.println("TextEnd ->"+textEnd);
        System.out.println("================================End List Info================");
    }
    
    public void dumpUndoList() {
        System.out.println("***Start***");
        System.out.println("IndexOfNextAdd = "+pointer);
        for (int i = 0; i<steps.size(); i++) {
            System.out.println("--------------------------------------------------------------------");
            System.out.println(i+"->"+steps.elementAt(i));
        }
    }
    
    public void dumpListA() {
        System.out.println("Dumping list ------------------------------------------------");
        
        EditorLine it = textHome;
        System.out.println("Number of Lines -> "+numberOfLines);
        int i = 0;
        System.out.println("-----------------------Stright-------------------------------");
        while (it != null) {
            System.out.println("Line N = "+i+ " text >"+it.getText()+"<");
            i++;
            it = it.next;
        }
        System.out.println("-----------------------Reverese------------------------------");
        i = numberOfLines-1;
        it = textEnd;
        while (it != null) {
            System.out.println("Line N = "+i+ " text >"+it.getText()+"<");
            i--;
            it = it.previous;
        }
        System.out.println("End Dumping list ------------------------------------");
        it = null;
    }

    public void dumpLine(EditorLine line, long time) {
        System.out.println("############################DumpLine#############################");
        System.out.println("Time for parsing >"+time);
        System.out.println("Line's text >"+line.getText()+"<");
        System.out.println("Line's pixel length >"+line.length());
        System.out.println("Line's char length >"+line.getText().length());
        System.out.println("Line's split count >"+line.wordwrapSplit());

        int[] array = line.getSplitIndexes();
        if (array != null) {
            for (int i = 0; i<array.length; i++) {
                System.out.println("Index "+i+" = "+array[i]);
            }
        } else 
            System.out.println("Index array is null!!!!");
        System.out.println("##########################EndDumpLine############################");
    }

    /**
     * Tracing the error and print it out.
     */ 
    private void error(String msg) {
        System.out.println(msg);
        Thread.dumpStack();
    }

    /**
     * If we are not selecting, this method starts a selection at the cursor.
     * Otherwise it moves the selection end to the cursor and stops the
     * selection if it becomes empty.
     */ 
    public void select() {

        // Starting a selection fires no event, and only a moved end does. A selection that shrinks
        // to a single point is ended and reset.
        int oldSelEnd = selectionEnd, oldSelCharEnd = selCharEndOffset;
        boolean changed = false;

        if (!isSelecting()) {
            
            isSelecting = true;
            selCharStartOffset = selCharEndOffset = getCursorOffset();
            selectionStartOffset = selectionEndOffset = getCursorX();
            selectionStart = selectionEnd = getCurrentLineNumber();
            
        } else {
            selectionEndOffset = getCursorX();
            selectionEnd = getCurrentLineNumber();
            selCharEndOffset = getCursorOffset();

            if (selectionStart == selectionEnd &&
                selCharStartOffset == selCharEndOffset) {

                if (oldSelEnd != selectionEnd || oldSelCharEnd != selCharEndOffset) {
                    changed = true;
                }
                isSelecting = false;
                selectionStart = selectionEnd = selectionStartOffset = selectionEndOffset = 0;
                selCharStartOffset = selCharEndOffset = 0;
                
            } else {
                if (oldSelEnd != selectionEnd || oldSelCharEnd != selCharEndOffset) {
                    changed = true;
                }
            }
        }
        
        if (changed) {
            editor.fireTextSelectionChangedEvent();
        }
    }

    /**
     * Stops the selection if we are in selection mode.
     */ 
    public void deselect() {

        if (isSelecting()) {
            isSelecting = false;
            selectionStart = selectionEnd = selectionStartOffset = selectionEndOffset = 0;
            selCharStartOffset = selCharEndOffset = 0;
            editor.fireTextSelectionChangedEvent();
        }
    }

    /**
     * Select the whole contant of the <code>Editor</code> component.
     */ 
    public void selectAll() {

        isSelecting = true;
        selCharStartOffset = selectionStartOffset = selectionStart = 0;
        // The pixel width and the char length of the last line are stored separately.
        selectionEndOffset = textEnd.length();
        selCharEndOffset = textEnd.getText().length();
        selectionEnd = numberOfLines -1;

        // With a single empty line the selection is empty, so it is not kept and no event is
        // fired.
        if (selectionStart == selectionEnd &&
            selCharStartOffset == selCharEndOffset) {

            isSelecting = false;
        } else {
            editor.fireTextSelectionChangedEvent();
        }
    }

    /**
     * Check the selection if this mode is on.
     */
    public boolean isSelecting() {

        return isSelecting;
    }

    public void setSelecting(boolean isSelecting) {

        this.isSelecting = isSelecting;
    }

    public int getSelectionEnd() {

        // The selection getters report 0 while nothing is selected.
        return isSelecting ? selectionEnd : 0;
    }

    public void setSelectionEnd(int selEnd) {

        this.selectionEnd = selEnd;
    }

    public int getSelectionEndOffset() {

        return isSelecting ? selectionEndOffset : 0;
    }

    public void setSelectionEndOffset(int selEndOffset) {

        this.selectionEndOffset = selEndOffset;
    }

    public int getSelectionCharEndOffset() {

        return isSelecting ? selCharEndOffset : 0;
    }

    public void setSelectionCharEndOffset(int selCharEndOffset) {

        this.selCharEndOffset = selCharEndOffset;
    }

    public int getSelectionStart() {

        return isSelecting ? selectionStart : 0;
    }

    public void setSelectionStart(int selStart) {

        this.selectionStart = selStart;
    }

    public int getSelectionStartOffset() {

        return isSelecting ? selectionStartOffset : 0;
    }

    public void setSelectionStartOffset(int selStartOffset) {

        this.selectionStartOffset = selStartOffset;
    }

    /**
     * Offset of the first selected
     * character in its line.
     */
    public int getSelectionCharStartOffset() {

        return isSelecting ? selCharStartOffset : 0;
    }

    /**
     * Offset of the first selected
     * character in its line.
     */
    public void setSelectionCharStartOffset(int offset) {

        this.selCharStartOffset = offset;
    }

    /**
     * Returns the cursor position on X axis.
     */ 
    public int getCursorX() {
        // The cursor X is the pixel width of the text before the cursor, with tabs counted at the
        // tab width.
        return getTabbedTextWidth(stringToChars(currentLine.getText()), getCursorOffset());
    }

    //Selection methods

    public void setSelectionStart(int newSelectionStart, int newSelectionStartOffset) {
        
        // Invalid input ends the selection without an event. The first valid call only turns the
        // selection on, and later calls repaint and fire the change event.
        if (newSelectionStart < 0 || newSelectionStart >= getNumberOfLines()) {
            isSelecting = false;
            return;
        }
        String lineStart = getLineString(newSelectionStart);
        if (lineStart.length() < newSelectionStartOffset || newSelectionStartOffset < 0) {
            isSelecting = false;
            return;
        }
        selectionStart = newSelectionStart;
        selCharStartOffset = newSelectionStartOffset;
        selectionStartOffset = getTabbedTextWidth(lineStart.toCharArray(), newSelectionStartOffset);
        
        if (isSelecting()) {
            editor.repaint();
            editor.fireTextSelectionChangedEvent();
        } else {
            isSelecting = true;
        }
    }

    public void setSelectionEnd(int newSelectionEnd, int newSelectionEndOffset) {
        
        if (newSelectionEnd < 0 || newSelectionEnd >= getNumberOfLines()) {
            isSelecting = false;
            return;
        }
        String lineEnd = getLineString(newSelectionEnd);
        if (lineEnd.length() < newSelectionEndOffset || newSelectionEndOffset < 0) {
            isSelecting = false;
            return;
        }
        selectionEnd = newSelectionEnd;
        selCharEndOffset = newSelectionEndOffset;
        selectionEndOffset = getTabbedTextWidth(lineEnd.toCharArray(), newSelectionEndOffset);

        if (isSelecting()) {
            editor.repaint();
            editor.fireTextSelectionChangedEvent();
        } else {
            isSelecting = true;
        }
    }

    /**
    * Converts the wordwrapped line number (aka fakeLineNumber)
    * to normal line number (aka realLineNumber).
    *@param fakeLine fakeLineNumber.
    *@return realLineNumber;
    */
    public int getRealLine(int fakeLine) {
        // With splits 2, 3 and 1, display rows 0-1 belong to line 0, rows 2-4 to line 1 and row 5
        // to line 2, so fake row 3 returns 1. Rows past the end return the last line.
        if (fakeLine <= 0) return 0;
        int passed = 0;
        int realLine = 0;
        EditorLine line = textHome;

        do {
            // passed counts the rows of the lines already walked, so once it exceeds fakeLine the
            // row lies in the previous line.
            if (passed > fakeLine) return Math.max(0, realLine -1);
            passed += line.wordwrapSplit();
            line = line.next;
            realLine++;
        } while (line != null);

        return numberOfLines -1;
    }

    /**
    * Converts the normal line number (aka realLineNumber)
    * to wordwrapped line number (aka fakeLineNumber).
    *@param realLine realLineNumber.
    *@return fakeLineNumber;
    */
    public int getFakeLine(int realLine) {
        // Sums the rows of the lines before realLine. With splits 2, 3 and 1, line 2 starts at row
        // 5.
        int linesBefore = 0;
        int passed = 0;
        EditorLine line = textHome;

        while (passed < realLine && line != null) {
            linesBefore += line.wordwrapSplit();
            line = line.next;
            passed++;
        }

        return linesBefore;
    }

    /**
    * The count of the lines with the wordwrap splits.
    */
    public int getWordwrapNumberOfLines() {

        int i = 0;
        EditorLine line = textHome;

        while (line != null) {
            i += line.wordwrapSplit();
            line = line.next;
        }

        return i;
    }

    /**
     * Recalculates the pixel offsets of the selection.
     */ 
    protected void refreshSelection() {

        // The char offsets are kept, and the pixel offsets are rebuilt from them, e.g. after a
        // font change.
        if (isSelecting()) {
            
            String startString = getLineString(selectionStart).substring(0, selCharStartOffset);
            selectionStartOffset = getTabbedTextWidth(startString.toCharArray(), startString.length());
            
            String endString = getLineString(selectionEnd).substring(0, selCharEndOffset);
            selectionEndOffset = getTabbedTextWidth(endString.toCharArray(), endString.length());
            
            editor.repaint();                
        }
    }

    public Object getTextLock() {
        return lockObject;
    }

    public void setTextLock(Object lock) {
        // A null lock is ignored and the previous one stays.
        if (lock != null) {
            lockObject = lock;
        }
    }

    /**
     * Converts a global char offset to a line number and an offset
     * in that line. Returns -1, -1 if the offset is past the text.
     */ 
    int[] estimateLineAndOffset(int offset) {

        // Each line counts its length plus Editor.lineSeparator. With a one-char separator and the
        // lines "ab" and "cde", offset 4 gives line 1, offset 1.
        int[] retVal = new int[2];
        int currentPos = 0,
            index = 0,
            separatorLength = Editor.lineSeparator.length();
  
        EditorLine line = textHome;
        String str = null;

        while (currentPos <= offset && line != null) {

            str = line.getText();
            currentPos += str.length() + separatorLength;
            index++;
            line = line.next;
        }

        if (line == null && currentPos < offset) {

            retVal[0] = -1;
            retVal[1] = -1;
        } else {

            retVal[0] = Math.min(numberOfLines-1, Math.max(0, index -1));
            int strLength = str.length();
            retVal[1] = Math.min(str.length() -(currentPos -offset -separatorLength), strLength);
        }

        return retVal;
    }

    /**
     * Converts a line number and an offset in that line to a global
     * char offset. Returns -1 if the position is invalid.
     */ 
    int estimateGlobalOffset(int lineNumber, int offset) {

        if (lineNumber < 0 || lineNumber >= numberOfLines) { return -1; }
        String lineString = getLineString(lineNumber);
        int separatorLength = Editor.lineSeparator.length();
        
        // offset may equal the line length, which is the position after its last char.
        if (lineString.length() < offset || offset < 0) { return -1; }

        // Counted the same way, so line 1, offset 1 in that text gives 1 + 2 + 1 = 4.
        int retVal = offset;
        EditorLine line = textHome;
        EditorLine canditate = getLine(lineNumber);

        //look for the line number
        while (!canditate.equals(line) && line != null) {
            retVal += line.getText().length() + separatorLength;
            line = line.next;
        }

        return retVal;
    }

    /**
     * Calculate the text again. Estimate the wordwrap split and recalculate the
     * line length because the font may have changed.
     */ 
    public void revalidateText() {
        
        // The new metrics are read first because the split and the line lengths below are measured
        // with them. The selection is refreshed after that, since its pixel offsets depend on the
        // same widths.
        fontMetrics = editor.getFontMetrics(editor.getFont());
        estimateWordwrapSplit();
        recalculateLineLength();
        refreshSelection();
        editor.repaint();
    }
    
    //undo manager
    
    /**
     * Unwind the last performed operation on the <code>Editor</code>.
     */ 
    public void undo() {
        
        // The restored text may no longer hold the selected range, so the selection is cleared
        // first.
        deselect();
        super.undo();
    }
    
    /**
     * Redo the last performed operation on the <code>Editor</code>.
     */ 
    public void redo() {

        deselect();
        super.redo();
    }

    /**
     * Cache, a char array used for the
     * parsing of the Strings.
     */
    private char[] charBuffer = new char[40];

    /**
     * Returns a shared buffer that the next call reuses and that may be longer than s. Only the
     * first s.length() chars are valid, which is why every caller passes the length explicitly.
     * The buffer grows but never shrinks.
     */
    private final char[] stringToChars(String s) {
        int length = s.length();
        if (length > charBuffer.length) charBuffer = new char[length];
        s.getChars(0, length, charBuffer, 0);
        return charBuffer;
    }

    /**
     * This method process the events from the undo manager.
     * It adds the <code>UndoStep</code>s to the internal cash.
     */ 
    public void undoStateChanged(UndoEvent evt) {
        
        UndoStep step = evt.getUndoStep();
        // Events without a step are ignored.
        if (step != null) {
            addStep(step);
        }
    }
}

package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.folding.FoldLines;
import com.zalnoren.gui.editor.text.Segment;
import com.zalnoren.gui.editor.text.TabExpander;
import com.zalnoren.gui.editor.text.Utilities;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.Scrollable;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.util.string.StringUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * EditorComponent contains nessesary routines to perform purposes of editor component:
 * Paints buffer in specified area,
 * controls appearence of caret, selection, mouse events etc.
 */
public class EditorComponent extends PPanel implements TabExpander, Scrollable
{
    private Object dnd = null;
    private ValueSupplier valueSupplier;
    private OpenFileInterface openInterface;
    protected ProTextEdit textArea; // the owner TextArea
    protected Color caretColor; // the color of caret
    protected boolean caretForm; // the form of caret - vertical or block
    protected Color debugLineColor; // the current color for indecation of debug line
    protected Color workLineColor; // the current color for indecation of active line
    protected boolean workLine; // flag which indicates if the current line is highlighted
    protected Color bracketColor; // the current color for indecation of corresponding bracket to the currently selected one
    protected boolean isBracket; // flag which indicates if the corresponding bracket is highlighted
    protected boolean paintInvalid;
    protected Color endOfLineMarksColor;
    protected boolean endOfLineMarks;
    protected Color selectionColor;
    protected int columns; // preferable quantity of chars in one line
    protected int rows; // preferable number of lines
    protected int tabSize = 20;
    protected TokenPresentation styles[];
    protected FontMetrics fontMet;
    protected TextAreaHighlight highlights;
    /**
     * While true, the setters below only store their values and skip repainting and line
     * recalculation, so several options can be set without a repaint after each one.
     */
    boolean settingOptions = false;

    /**
     * Returns the next multiple of tabSize strictly after x, so a position already on a stop still
     * advances. With tabSize 20, x 45 gives 60 and x 40 also gives 60.
     */
    public float nextTabStop(float x, int tabOffset)
    {
        int offset = 0;
        int ntabs = (((int) x - offset) / tabSize);
        return ((ntabs + 1) * tabSize) + offset;
    }

    /**
     * Constructor for componenet used at the moment, to be shown in editor.
     */
    public EditorComponent(ProTextEdit txtArea, EditorOptionCFG2 opt)
    {
        super();
        setCursor(new Cursor(Cursor.TEXT_CURSOR));
        textArea = txtArea;
        setAutoscrolls(true);
        ToolTipManager.sharedInstance().registerComponent(this);
        // Setting the font here also fills fontMet, which painting and line-height calculations
        // rely on.
        setFont(new Font("DialogInput", Font.PLAIN, 14));
        setForeground(Color.black);
        setBackground(Color.white);
        styles = null;
        caretForm = false;
        columns = 80;
        rows = 25;
        caretColor = Color.red;
        selectionColor = new Color(0xccccff);
        workLineColor = new Color(0xe0e0e0);
        debugLineColor = new Color(0xe0e0e0);
        workLine = true;
        bracketColor = Color.red;
        isBracket = true;
        paintInvalid = true;
        endOfLineMarksColor = new Color(0x9999);
        endOfLineMarks = false;
        /** Set property for foldLines in rowsHeader */
        txtArea.getRowsHeader().setFoldLines(opt.hasFoldLines());
        txtArea.getRowsHeader().setFoldTransparency(opt.isFoldTransparent());
        txtArea.getRowsHeader().setFoldBackground(opt.getFoldBackground());
        // Drag and drop is created reflectively and only on Java 2. Any Throwable, including a
        // missing class, is printed and the editor is still constructed.
        if(StringUtils.isJava2())
        {
            try
            {
                final Class clazz = Class.forName("com.zalnoren.gui.editor.dnd.DND");
                dnd = clazz.newInstance();
                final Class[] types = new Class[]{EditorComponent.class};
                final Method setComponent = clazz.getMethod("setComponent", types);
                final Object[] args = new Object[]{this};
                setComponent.invoke(dnd, args);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    public final boolean isManagingFocus()
    {
        return false;
    }

    /**
     * The way of painting syntax and semantics elements in editor area.
     * @return the presentations used for the token types
     */
    public final TokenPresentation[] getStyles()
    {
        return styles;
    }


    public final void setStyles(TokenPresentation[] newStyles)
    {
        styles = newStyles;
        if(!settingOptions)
            repaint();
    }

    /** Adds new highlights to the Editor Component to provide ToolTip - like functionality.

     * @param newHighlight TextAreaHighlight, which provides the text which is set to the ToolTip View
     * @see TextAreaHighlight
     */
    public void addCustomHighlight(TextAreaHighlight newHighlight)
    {
        // The previous head is handed to the new highlight's init, and only the newest highlight
        // is called from this class.
        newHighlight.init(textArea, highlights);
        highlights = newHighlight;
    }

    /**
     * A selection supplies the tooltip text only when it lies on one line, that line is among the
     * shown lines, and its columns overlap the horizontal scroll window. Otherwise the word under
     * the pointer is used.
     */
    private String getTextForToolTip(Point point)
    {
        int stLine = textArea.getFirstLineOfSelection();
        int enLine = textArea.getLastLineOfSelection();
        if(textArea.hasSelection() && stLine == enLine)
        {
            int selLength = textArea.getSelectionEnd() - textArea.getSelectionStart();
            int maxLine = textArea.getDocument().getMaxLine();
            int stSel = textArea.getSelectionStart() - textArea.getBeginOfLine(stLine);
            int enSel = stSel + selLength;
            int v = textArea.getLineAtY(textArea.getVerticalScrollPosition());
            int v_l = v + textArea.getLinesShown();
            int h = textArea.getHorizontalScrollPosition();
            int h_l = textArea.getPositionAtLine(maxLine, h + textArea.hScroll.getVisibleAmount());
            h = textArea.getPositionAtLine(stLine, h);
            if(stLine >= v && stLine <= v_l && stSel < h_l && enSel > h)
                return textArea.getSelectedText();
        }
        return textArea.wordUnderMousePointer(point);
    }

    /**
     * Get the tool tip text from a value supplier or from the specified highlights.
     */
    public String getToolTipText(MouseEvent evt)
    {
        // A registered value supplier takes precedence over the highlights. It receives the
        // selected text or the word under the pointer, not the event.
        if(valueSupplier != null)
        {
            return valueSupplier.getVariableValue(getTextForToolTip(evt.getPoint()));
        }
        else
            if(highlights != null)
                return highlights.getToolTipText(evt);
            else
                return null;
    }

    /**
     * Register value supplier at the editor for providing ToolTips maintained from outside
     */
    public void registerValueSupplier(ValueSupplier vs)
    {
        valueSupplier = vs;
    }

    /**
     * Unregister value supplier
     */
    public void unregisterValueSupplier(ValueSupplier vs)
    {
        valueSupplier = null;
    }


    public FontMetrics getFontMetrics()
    {
        return fontMet;
    }


    public void setFont(Font newFont)
    {
        super.setFont(newFont);
        // Metrics are taken from the default toolkit, so they are available before the component
        // is displayed.
        fontMet = Toolkit.getDefaultToolkit().getFontMetrics(newFont);
        if(textArea != null && !settingOptions) textArea.calculateLinesShown();
    }

    /**
     * Gets the form of caret.
     * @return boolean : if true caret is block else it is vertical line
     */
    public final boolean isCaretFormBlock()
    {
        return caretForm;
    }

    /**
     * Sets the form of caret.
     * @param boolean
     *  if true caret is block else it is vertical line
     */
    public final void setCaretForm(boolean newValue)
    {
        caretForm = newValue;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Gets the color of caret.
     * @return Color : current caret color
     */
    public final Color getCaretColor()
    {
        return caretColor;
    }

    /**
     * Sets the color of caret.
     * @param Color :new caret color
     */
    public final void setCaretColor(Color newColor)
    {
        caretColor = newColor;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Gets the color used for highlighting of the selected text.
     * @return Color : current selection color
     */
    public final Color getSelectionColor()
    {
        return selectionColor;
    }

    /**
     * Sets the color used for highlighting of the selected text.
     * @param Color :selection color to be used
     */
    public final void setSelectionColor(Color newColor)
    {
        selectionColor = newColor;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Gets the color used for painting of end of line marks.
     * @return Color :end of line marks color
     */
    public final Color getEndOfLineColor()
    {
        return endOfLineMarksColor;
    }

    /**
     * Sets the color used for painting of end of line marks.
     * @param Color :end of line marks color to be used
     */
    public final void setEndOfLineMarksColor(Color newColor)
    {
        endOfLineMarksColor = newColor;
        if(!settingOptions) repaint();
    }

    /**
     * Checks if end of line marks must be painted.
     * @return boolean : true if end of line mark should be painted.
     */
    public final boolean getEndOfMarksPainted()
    {
        return endOfLineMarks;
    }

    /**
     * Sets the visibility of end of line marks.
     * @param boolean : true if end of line mark should be painted.
     */
    public final void setEndOfLineMarksPainted(boolean newValue)
    {
        endOfLineMarks = newValue;
        if(!settingOptions) repaint();
    }

    /**
     * Repaints specified line of text (If it is correct)
     * @param int line : the line number
     */
    public final void repaintLine(int line)
    {
        // Lines beyond the document are ignored.
        if(line >= textArea.getNumberOfLines()) return;
        boolean isNextLineRequested = false;
        int lastLine = line;
        // The token marker may ask for the next line as well. The loop follows such requests until
        // none is made, the next line is already painted, the document ends, or it has gone more
        // than linesShown + 1 lines past the starting line.
        for(;;)
        {
            isNextLineRequested = false;
            TokenMarker tok = textArea.document.getTokenMarker();
            if(tok != null)
                isNextLineRequested = tok.isNextLineRequested(line);
            // The rectangle is one line high and shifted down by maxDescent plus leading, matching
            // the painted highlights.
            int row = line;
            if(textArea.getRowsHeader().hasFoldLines() && textArea.getDocument().getFoldPoints().getFoldLines() != null)
                row -= textArea.getDocument().getFoldPoints().getFoldLines().getFoldedLines(line + 1);
            repaint(0, textArea.getCoordByLine(row) + fontMet.getMaxDescent() + fontMet.getLeading(), getWidth(), fontMet.getHeight());
            if(tok != null)
            {
                tok.setPainted(line, true);
                if(line + 1 < textArea.getNumberOfLines())
                    isNextLineRequested = isNextLineRequested && !tok.getPainted(line + 1);
            }
            if(!isNextLineRequested || line + 1 >= textArea.getNumberOfLines() || line > (lastLine + textArea.getLinesShown() + 1)) break;
            line++;
        }
    }

    /**
     * Repaints specified line region of text
     * @param int firstLine : the fist line number in interval
     * @param int lastLine : the last line number in interval
     */
    public final void repaintLineRange(int firstLine, int lastLine)
    {
        int offset = lastLine - firstLine;
        // check for folding lines
        if(textArea.getRowsHeader().hasFoldLines() && textArea.getDocument().getFoldPoints().getFoldLines() != null)
        {
            // Folded lines above shift the screen row up. Subtracting their count turns a document
            // line into a row, and lastLine keeps the original span. With firstLine 10, lastLine
            // 12 and three folded lines above, rows 7 to 9 are affected.
            firstLine -= textArea.getDocument().getFoldPoints().getFoldLines().getFoldedLines(firstLine + 1);
        }
        lastLine = firstLine + offset;
        // The area starts one row above firstLine and reaches lastLine, counting each row as
        // height plus 2 pixels, plus one pixel. For rows 7 to 9 it starts at row 6 and spans 4
        // rows.
        repaint(0, textArea.getCoordByLine(firstLine - 1) + fontMet.getMaxDescent() + fontMet.getLeading(), getWidth(), (lastLine - firstLine + 2) * (fontMet.getHeight() + 2) + 1);
    }

    /**
     * Repaints selected area of text
     */
    public final void repaintSelectedLines()
    {
        int start = textArea.getFirstLineOfSelection();
        int end = textArea.getLastLineOfSelection();
        // check for folding lines
        if(textArea.getRowsHeader().hasFoldLines() && textArea.getDocument().getFoldPoints().getFoldLines() != null)
        {
            // Turns the first selected document line into a screen row by subtracting the folded
            // lines above it.
            start -= textArea.getDocument().getFoldPoints().getFoldLines().getFoldedLines(start + 1);
        }

        repaint(0, textArea.getCoordByLine(start) + fontMet.getMaxDescent() + fontMet.getLeading(), getWidth(), (end - start + 1) * (fontMet.getHeight() + 2) + 1);
    }

    /**
     * Gest the current color for indecation of active line
     * @return Color : work line color
     */
    public final Color getWorkLineColor()
    {
        return workLineColor;
    }

    /**
     * Sets new color for indecation of active line
     * @param Color : new work line color
     */
    public final void setWorkLineColor(Color newColor)
    {
        workLineColor = newColor;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Gets the current color for indecation of debug line
     * @return Color : current debug line color
     */
    public final Color getDebugLineColor()
    {
        return debugLineColor;
    }

    /**
     * Sets new color for indecation of debug line
     * @param Color : new debug line color
     */
    public final void setDebugLineColor(Color newColor)
    {
        debugLineColor = newColor;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Checks if current line is highlighted
     * @return boolean : if current line must be highligthed
     */
    public final boolean isWorkLineHighlighted()
    {
        return workLine;
    }

    /**
     * Set the flag flag which decide current line's appearence
     * @param boolean : if current line must be highligthed
     */
    public final void setWorkLineHighlighted(boolean newValue)
    {
        workLine = newValue;
        if(!settingOptions) repaintSelectedLines();
    }

    /**
     * Gets the color for indecation of correspond to selected one bracket or brace
     * @return Color : current bracket color
     */
    public final Color getBracketColor()
    {
        return bracketColor;
    }

    /**
     * Sets new color for indecation of correspond to selected one bracket or brace
     * @param Color : new bracket color
     */
    public final void setBracketColor(Color newColor)
    {
        bracketColor = newColor;
        if(!settingOptions) repaintLine(textArea.getBracketLine());
    }

    /**
     * Contols is correspond bracket or brace must be highlighted
     * @return boolean : if correspond to current bracket must be highlighted
     */
    public final boolean isBracketHighlight()
    {
        return isBracket;
    }

    /**
     * sets correspond to current bracket highlighting state
     * @param boolean : new state to be setted
     */
    public final void setBracketHighlightEnabled(boolean newValue)
    {
        isBracket = newValue;
        if(!settingOptions) repaintLine(textArea.getBracketLine());
    }

    // paints the highlights and the text of one line
    protected void paintLine(Graphics gr, TokenMarker tokenMarker, int line, int x, int y)
    {
        Font defaultFont = getFont();
        Color defaultColor = getForeground();
        FontMetrics noneMetric = fontMet;
        int nol = textArea.getNumberOfLines();
        Rectangle viewRect = textArea.scrollPane.getViewport().getViewRect();
        int minX = viewRect.x;
        int maxX = minX + viewRect.width;
        // Lines outside the document draw nothing, not even highlights. Highlights go first so the
        // text is drawn over them. The x returned by the text drawing lies after the last
        // character, which is where the end-of-line mark goes.
        if(line >= 0 && line < nol)
        {
            paintHighlight(gr, line, y);
            gr.setColor(defaultColor);
            // Moves from the row top to the baseline.
            y += noneMetric.getHeight();
            textArea.getLine(line, textArea.lineSegment);
            if(tokenMarker == null) gr.setFont(defaultFont);
            x = tokenMarker == null ? Utilities.drawTabbedText(textArea.lineSegment, x, y, gr, noneMetric, this, 0, minX, maxX) : drawColouredLine(textArea.lineSegment, tokenMarker.getTokenForLine(line), this, gr, x, y);
            if(endOfLineMarks)
            {
                gr.setColor(endOfLineMarksColor);
                gr.drawString(".", x, y);
            }
        }
    }

    // paints debug line, selection, custom highlights, bracket and caret of one line
    protected void paintHighlight(Graphics gr, int line, int y)
    {
        int caretX;
        // On a single-line selection and on the end lines of a longer one, the selection covers
        // only part of the line, so the debug line is painted before it. On an empty selection and
        // on inner lines, it is painted after, over the full-width highlight. Between the two
        // calls every line is checked.
        if(textArea.getFirstLineOfSelection() == textArea.getLastLineOfSelection() || textArea.getFirstLineOfSelection() == line || textArea.getLastLineOfSelection() == line)
            paintDebugLineHighlight(gr, line, y);
        if(line >= textArea.getFirstLineOfSelection() && line <= textArea.getLastLineOfSelection())
            paintLineHighlight(gr, line, y);
        if(textArea.getSelectionStart() == textArea.getSelectionEnd() ||
                textArea.getFirstLineOfSelection() != textArea.getLastLineOfSelection() &&
                textArea.getFirstLineOfSelection() != line &&
                textArea.getLastLineOfSelection() != line)
            paintDebugLineHighlight(gr, line, y);
        if(highlights != null)
            highlights.paintHighlight(gr, line, y);
        // The matching bracket is marked by a filled box one '{' wide at the position the text
        // area reports; -1 means there is no match.
        if(isBracket && line == textArea.getBracketLine())
        {
            int position = textArea.getBracketPosition();
            if(position == -1) return;
            int x = textArea.getXByPosition(line, position);
            gr.setColor(bracketColor);
            gr.fillRect(x, y +
                            fontMet.getLeading() +
                            fontMet.getMaxDescent(), fontMet.charWidth('{'),
                    fontMet.getHeight());
        }
        if(line == textArea.getCaretLine() && textArea.getShowsCaret())
        {
            int pos = (textArea.getCaretPosition() - textArea.getBeginOfLine(line));
            caretX = textArea.getXByPosition(line, pos);
            // A block caret or overwrite mode uses the width of 'W', otherwise the caret is 2
            // pixels wide. Overwrite draws a one-pixel underline at the bottom of the row; the
            // other forms draw an outline rectangle.
            int caretWidth = (caretForm || textArea.isOverwriting()) ? fontMet.charWidth('W') : 2;
            y += fontMet.getMaxDescent();
            int height = fontMet.getHeight();
            gr.setColor(caretColor);
            if(textArea.isOverwriting())
                gr.fillRect(caretX, y + height - 1, caretWidth, 1);
            else
                gr.drawRect(caretX, y, caretWidth - 1, height - 1);
        }
    }

    public void paint(Graphics gPaint)
    {
        paintComponent(gPaint);
    }

    // paints the lines inside the clip area, skipping folded lines
    protected void paintComponent(Graphics gr)
    {
        FoldLines foldLines = textArea.getDocument().getFoldPoints().getFoldLines();
        boolean drawLine = true;
        // Recomputed on every paint so that nextTabStop works in pixels: a space 8 pixels wide
        // with a tab size of 4 gives 32. The initial value of 20 applies only before the first
        // paint.
        tabSize = fontMet.charWidth(' ') * (textArea.document.getTabSize());
        Rectangle clipRect = gr.getClipBounds();
        gr.setColor(getBackground());
        gr.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        TokenMarker tokenMarker = textArea.document.getTokenMarker();
        int height = fontMet.getHeight();
        int firstInvalid = clipRect.y / height;
        int yt = firstInvalid;
        int x = 0;
        int lastInvalid = (clipRect.y + clipRect.height) / height;
        int newLine = firstInvalid;
        int lineOffset = 0;
        // With folding on, firstInvalid is a screen row, not a document line. getNewLine maps it
        // (both are 1-based, hence the +1 and -1), and lineOffset counts the hidden lines above,
        // never going below 0. The pointer is reset before the loop queries lines in ascending
        // order.
        if(textArea.getRowsHeader().hasFoldLines())
        {
            newLine = foldLines.getNewLine(firstInvalid + 1) - 1;
            lineOffset = ((newLine - firstInvalid) < 0) ? 0 : (newLine - firstInvalid);
            foldLines.resetPointer();
        }
        int lastLine = lastInvalid + lineOffset + 1;
        boolean canDrawBlackLine = false;
        // Folded lines take no screen row. yt is stepped back and lastLine is pushed out by one,
        // so the clip area is still filled with as many visible lines as fit.
        for(int line = newLine; line <= lastLine; line++, yt++)
        {
            if(textArea.getRowsHeader().hasFoldLines())
                drawLine = !foldLines.isCurrentLineFolded(line + 1);
            if(drawLine)
            {
                // Each row's y is its top minus maxDescent. paintLine adds the height to reach the
                // baseline, and the highlights add leading plus maxDescent. With height 17,
                // maxDescent 4 and leading 0, row 2 gives y 30, highlight top 34 and baseline 47.
                paintLine(gr, tokenMarker, line, x, yt * height - fontMet.getMaxDescent());
                canDrawBlackLine = true;
            }
            else
            {
                // Only the first folded line after a visible one draws the black separator, along
                // the bottom of that visible row.
                if(canDrawBlackLine)
                {
                    canDrawBlackLine = false;
                    gr.setColor(Color.black);
                    gr.drawLine(0, yt * height - 1, getWidth(), yt * height - 1);
                }
                yt--;
                lastLine++;
            }
        }
    }

    // highlights the line if it is the debug line
    protected void paintDebugLineHighlight(Graphics gr, int line, int y)
    {
        // Full-width band across the row, drawn only on the document's debug line.
        if(line == textArea.getDocument().getDebugLine())
        {
            int height = fontMet.getHeight();
            y += (fontMet.getLeading() + fontMet.getMaxDescent());
            gr.setColor(debugLineColor);
            gr.fillRect(0, y, getWidth(), height);
        }
    }

    // paints the work line or the selected part of the line
    protected void paintLineHighlight(Graphics gr, int line, int y)
    {
        int x1, x2;
        int height = fontMet.getHeight();
        int selectionStart = textArea.getSelectionStart();
        int selectionEnd = textArea.getSelectionEnd();
        y += (fontMet.getLeading() + fontMet.getMaxDescent());
        // With nothing selected, only the work line is shown, full width and only when enabled.
        if(selectionStart == selectionEnd)
        {
            if(workLine)
            {
                gr.setColor(workLineColor);
                gr.fillRect(0, y, getWidth(), height);
            }
        }
        else
        {
            gr.setColor(selectionColor);
            int selectionStartLine = textArea.getFirstLineOfSelection();
            int selectionEndLine = textArea.getLastLineOfSelection();
            int lineStart = textArea.getBeginOfLine(line);
            int selLength = textArea.getSelectionLength();
            // Rectangular selection: ss and se are the screen columns bounding the block, taken
            // from the anchor and the caret. Where a column lies past the text of this line, the
            // edge moves right by one space width per missing column. A zero width is widened to
            // one pixel so the block stays visible.
            if(textArea.getKindOfSelection() == true)
            {
                int t = textArea.getAnotherEnd();
                int s1 = textArea.getScreenPosition(textArea.getBeginOfLine(textArea.getLineWithDisplacement(t)), t);
                t = textArea.getCaretPosition();
                int s2 = textArea.getScreenPosition(textArea.getBeginOfLine(textArea.getLineWithDisplacement(t)), t) + selLength;
                int ss = Math.min(s1, s2);
                int se = Math.max(s1, s2);
                int lineEnd = textArea.getEndOfLine(line) - 2;
                int s = lineStart;
                int e = lineEnd - 2;
                FontMetrics fm = getFontMetrics();
                int spaceWidth = fm.charWidth(' ');
                textArea.rectSelection.search(s, e, ss, se);
                x1 = textArea.getXByPosition(line, textArea.rectSelection.startTBegin - s);
                if(textArea.rectSelection.startTFirstIndex < ss) x1 += (ss - textArea.rectSelection.startTFirstIndex) * spaceWidth;
                x2 = textArea.getXByPosition(line, textArea.rectSelection.endTBegin - s);
                if(textArea.rectSelection.endTFirstIndex < se) x2 += (se - textArea.rectSelection.endTFirstIndex) * spaceWidth;
                if(x2 == x1) x2++;
            }
            else
            {
                // Stream selection: the first line runs from the selection start to the right
                // edge, the last line from the left edge to the selection end, and inner lines
                // span the full width.
                if(selectionStartLine == selectionEndLine)
                {
                    x1 = textArea.getXByPosition(line, (selectionStart - lineStart));
                    x2 = textArea.getXByPosition(line, (selectionEnd - lineStart));
                }
                else
                {
                    if(line == selectionStartLine)
                    {
                        x1 = textArea.getXByPosition(line, (selectionStart - lineStart));
                        x2 = getWidth();
                    }
                    else
                        if(line == selectionEndLine)
                        {
                            x1 = 0;
                            x2 = textArea.getXByPosition(line, (selectionEnd - lineStart));
                        }
                        else
                        {
                            x1 = 0;
                            x2 = getWidth();
                        }
                }
            }
            // x1 and x2 may come in either order, so the rectangle is normalised.
            gr.fillRect((x1 > x2) ? x2 : x1, y, (x1 > x2) ? x1 - x2 : x2 - x1, height);
        }
    }

    // draws the line token by token with the style of each token
    protected int drawColouredLine(Segment seg, Token token, TabExpander tabExpander, Graphics gr, int x, int y)
    {
        Font defaultFont = getFont();
        Color defaultColor = getForeground();
        Rectangle viewRect = textArea.scrollPane.getViewport().getViewRect();
        int minX = viewRect.x;
        int maxX = minX + viewRect.width;
        int offset = 0;
        // The token list must end with an entry of id 127, and styles needs an entry for every
        // other id. seg is consumed in place: count is cut to each token's length and offset
        // advanced, so after the call seg.offset lies past the drawn text.
        while(token.id != 127) // id 127 marks the end of the token list
        {
            byte id = token.id;
            int length = token.length;
            styles[id].setGraphicsFlags(gr, defaultFont);
            seg.count = length;
            FontMetrics fm = styles[id].getFontMetrics(defaultFont);
            x = Utilities.drawTabbedText(seg, x, y, gr, fm, tabExpander, 0, minX, maxX);
            seg.offset += length;
            offset += length;
            token = token.next;
        }
        return x;
    }

    /**
     * Sets OpenInterface
     * @param newInterface interface
     */
    public void setOpenInterface(OpenFileInterface newInterface)
    {
        openInterface = newInterface;
    }

    /**
     * this function is called on drop inside this component
     * for example adds new files to the file viewer field
     * @param files Vector
     */
    public void filesDropped(Vector files)
    {
        // Without an open interface, dropped files are ignored. The vector must hold File objects,
        // and only regular files whose name ends in .java, in any case, are handed on.
        if(openInterface == null) return;
        for(int i = 0; i < files.size(); i++)
        {
            File file = (File) files.elementAt(i);
            if(file.isFile() && file.getName().toLowerCase().endsWith(".java"))
                openInterface.addFile(file);
        }
    }

    // Scrollable interface
    public Dimension getMinimumSize()
    {
        // Minimum and preferred size both come from the text area, so the component asks for no
        // less than its content.
        return getPreferredSize();
    }

    public Dimension getPreferredSize()
    {
        return textArea.getEditorComponentSize();
    }

    public Dimension getScrollableSize()
    {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        switch(orientation)
        {
            // Orientation 0 is horizontal and scrolls 20 pixels; any other orientation scrolls by
            // one line height.
            case 0: // horizontal
                return 20;
            default:
                return getFontMetrics().getHeight();
        }
    }

    public boolean getScrollableFitsWidth(int width)
    {
        // True once the available width is at least the content width; height uses the same rule
        // below.
        if(width >= getScrollableSize().width) return true;
        return false;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        switch(orientation)
        {
            case 0: // horizontal
                return 20;
            default:
                return getFontMetrics().getHeight();
        }
    }

    public boolean getScrollableFitsHeight(int height)
    {
        if(height >= getScrollableSize().height) return true;
        return false;
    }

    void validateParentRoot()
    {
        Container parent = getParent();
        // Only the nearest ancestor that is a validate root is revalidated; the walk stops there.
        while(parent != null)
        {
            if(parent instanceof PComponent && ((PComponent) parent).isValidateRoot())
            {
                parent.invalidate();
                parent.validate();
                break;
            }
            parent = parent.getParent();
        }
    }

    public void updateUI()
    {
    }
}

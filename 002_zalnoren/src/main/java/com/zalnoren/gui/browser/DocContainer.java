/*
 * Shows one parsed document as a scrollable panel that holds a doubly linked list of Editor
 * objects, which VisDocument lays out, paints and hit-tests. The Parser, or a ProcessURL loader
 * wrapping it, feeds editors in through addEditor; while a table is being built, redirectTo sends
 * them into that EditorTable instead. The scrollX/scrollY offsets are shared by painting, embedded
 * child components and mouse handling, which adds them to pointer coordinates to get document
 * coordinates. Calls must pair htmlBeginDocument with htmlEndDocument, and the started/ended flags
 * make out-of-order calls return at once. setParsingDone and parse_lock let htmlWait block until
 * loading finishes.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLayeredPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.RepaintManager;
import com.zalnoren.pgui.ToolTipManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Panel that listens to its own mouse events (the constructor registers it) and forwards every
 * mouse event to the FrameInfo as well.
 */
public class DocContainer extends PPanel implements
                                        MouseMotionListener,
                                        MouseListener {
    /**
     * Receives link and scroll notifications, and supplies the document base, fonts and margins.
     */
    private FrameInfo frame;
    /**
     * Owns the viewport: scroll positions are set through it, and print_flag and isScrollPane()
     * decide how painting behaves.
     */
    private DocumentFrame docFrame;
    /**
     * Does layout, painting and hit-testing; htmlBeginDocument replaces it for each new document.
     */
    private VisDocument vis_doc;

    /**
     * Compared by identity in mouseMoved, so a link notification is sent only when the pointer
     * reaches a different link editor.
     */
    private Editor sel_editor;  // Editor on which Mouse is now. Null if none.
    /**
     * Parallel to compEditors: element i of each vector belongs to the same editor, and both grow
     * only in setAWTComponent.
     */
    private Vector compComponents;
    private Vector compEditors;
    /**
     * Every image passed to registerImage, kept so htmlEndDocument can remove it from the tracker
     * and flush it.
     */
    private Vector imagesCache;
    private MediaTracker tracker;

    /**
     * Maps created by newImageMap, looked up by resolved URL in getImageMap.
     */
    private Vector ImageMaps;
    /**
     * Count of top-level editors, passed to layout and checked for bit 0x100 in addEditor.
     */
    private int editorListCount;
    /**
     * Kept so appends in addEditor do not have to walk the list.
     */
    private Editor editorListTail;
    private Editor editorListHead;

    /**
     * Selection colours, recomputed by setBackground to contrast with the background.
     */
    private Color selBackColor = Color.blue;
    private Color selColor = Color.white;
    /**
     * Stays false until imageUpdate reports ALLBITS for backImage, so an incomplete image is never
     * tiled during painting.
     */
    private boolean backImageComplete = false;
    private Image backImage;

    private FontInfo fi;

    private Parser parser;
    private ProcessURL loader;

    /**
     * cursorDefault points at either cursorNormal or cursorWait depending on whether parsing is
     * running, and mouseMoved restores it when leaving a link.
     */
    private Cursor cursorDefault;
    private Cursor cursorWait;
    private Cursor cursorNormal;
    private Cursor cursorLink;

    /**
     * Start as not started and ended, so the first htmlBeginDocument (from the constructor) goes
     * ahead.
     */
    private boolean started = false;
    private boolean ended = true;

    /**
     * Resume point for findPageBreak, so consecutive pages continue from where the previous break
     * was found.
     */
    private Editor prevPageBreakEditor = null;
    /**
     * Last match; its hashCode is the token that search returns and later receives back to
     * continue from that match.
     */
    private Editor prevSearchEditor = null;

    /**
     * Set for every editor added, whether it went into a table or into the main list.
     */
    private Editor last_editor;
    /**
     * When non-null, addEditor passes new editors to this table; Tables holds the enclosing
     * targets for nested tables.
     */
    private EditorTable editor_table;
    private Stack Tables;

    /**
     * When false, mousePressed keeps the current selection.
     */
    private boolean isRemoveSelection = true;

    private boolean optimized = true;
    /**
     * Set by repaintEditor so paintComponent can redraw only that editor when the clip matches its
     * bounds exactly.
     */
    private Editor editorForRepaint;
    /**
     * Offsets currently drawn; newScrollX/newScrollY are targets that paintComponent reaches by
     * copying screen areas.
     */
    private int scrollX, scrollY;
    private int newScrollX, newScrollY;
    /**
     * The value -10000 means no mouse-driven scroll is under way; mouseReleased swallows a release
     * as a click whenever it holds anything else.
     */
    private int mouseScrollX = -10000, mouseScrollY = 0;
    /**
     * Last pointer position during a right-button drag, used as the origin for the next delta.
     */
    private Point oldPoint = new Point();
    private int dx = 0, dy = 0;
    private boolean isRight = false;

    /**
     * parse_lock is what htmlWait waits on and setParsingDone notifies; parsingDone is rechecked
     * under it.
     */
    private boolean parsingDone = false;
    private Object parse_lock = new Object();

    // cursor shown while scrolling with the right button
    private Cursor moveCursor =
            Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

    /**
     * A right-button drag scrolls the view. Any other drag extends the selection in vis_doc and
     * scrolls automatically when the pointer is outside the viewport.
     */
    public void mouseDragged(MouseEvent event) {

        if (isRight) {
            if (getCursor() != moveCursor) {
                setCursor(moveCursor);
            }
            rightButtonScroll(event);
            return;
        }

        int x = event.getX(), y = event.getY();
        Point scrollPos = docFrame.getScrollPosition();
        Dimension visSize = visSize();

        // In AWT, ALT_MASK has the same value as BUTTON2_MASK, so this skips middle-button drags
        // as well as Alt-drags before vis_doc sees them.
        if ((event.getModifiers() & InputEvent.ALT_MASK) != 0)
            return;

        vis_doc.mouseDragged(x + scrollX, y + scrollY);

        // Each axis scrolls by the distance outside the viewport. For a 400-wide view, x = 450
        // becomes 50 (scroll right 50), x = -30 stays -30 (scroll left 30), and an in-range x
        // becomes 0.
        if (x < 0 || y < 0 || x > visSize.width || y > visSize.height) {
            // need scroll
            if (x > visSize.width) {
                x -= visSize.width;
            } else if (x > 0) {
                x = 0;
            }

            if (y > visSize.height) {
                y -= visSize.height;
            } else if (y > 0) {
                y = 0;
            }

            docFrame.setScrollPosition(scrollPos.x + x, scrollPos.y + y);
        }
    }

    public void mouseMoved(MouseEvent event) {
        Editor editor;
        int x = event.getX() + scrollX;
        int y = event.getY() + scrollY;

        // Coordinates already include the scroll offset, so vis_doc hit-tests in document space.
        editor = vis_doc.mouseMoved(x, y);
        if (editor != null && editor.getLink() != null) {
            // Code 3 is sent on reaching a new link editor, code 2 on every move inside an image
            // map that is already current, and code 4 (below) when leaving a link.
            if (editor != sel_editor) {
                sel_editor = editor;
                setLinkCursor();
                frame.passMouseOverLink(3,
                    editor.getLink(), editor.getLinkTargetFrame(),
                    editor.getOutputString(), event);
            } else if (editor instanceof EditorImage) {
                if (((EditorImage)editor).isImageMap()) {
                    frame.passMouseOverLink(2,
                        editor.getLink(), editor.getLinkTargetFrame(),
                        editor.getOutputString(), event);
                }
            }
        } else if (sel_editor != null) {
            // Uses the stored editor because the one under the pointer is null or has no link.
            editor = sel_editor;
            setDefaultCursor();
            frame.passMouseOverLink(4,
                editor.getLink(), editor.getLinkTargetFrame(),
                editor.getOutputString(), event);
            sel_editor = null;
        }
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {

		// Starts a drag-scroll and records its origin; rightButtonScroll measures deltas from
		// oldPoint.
		if (PGUIUtilities.isRightMouseButton(event)) {
			isRight = true;
			oldPoint.x = event.getX();
			oldPoint.y = event.getY();
		}

        // In AWT, META_MASK equals BUTTON3_MASK and ALT_MASK equals BUTTON2_MASK, so right or
        // middle presses (or Meta/Alt clicks) keep the selection; plain left presses clear it
        // unless setSelectionRemove(false) was called.
        if ((event.getModifiers() & (InputEvent.META_MASK | InputEvent.ALT_MASK)) == 0 &&
                                                       isRemoveSelection)
            selectAll(false);
        mouseScrollX = -10000;
    }

    public void mouseReleased(MouseEvent event) {

		// Right-drag ends on any release, and the move cursor set in mouseDragged is restored to
		// the system default.
		isRight = false;

        if (getCursor() == moveCursor) {
            setCursor(Cursor.getDefaultCursor());
        }

        // A release that ends a mouse-driven scroll is consumed here rather than treated as a link
        // click.
        if (mouseScrollX != -10000) {
            mouseScrollX = -10000;
            return;
        }

        // right button releases are not treated as clicks
        if (PGUIUtilities.isRightMouseButton(event)) {
            return;
        }

        int x = event.getX() + scrollX;
        int y = event.getY() + scrollY;

        // A release, not mouseClicked, counts as the click, so a press-drag-release over a link
        // still activates it.
        Editor editor = vis_doc.mouseClicked(x, y);
        if (editor != null && editor.getLink() != null) {
            // Sends the leave code 4 and then the activation code 1 for the same link.
            frame.passMouseOverLink(4,
                editor.getLink(), editor.getLinkTargetFrame(),
                editor.getOutputString(), event);
            frame.passMouseOverLink(1,
                editor.getLink(), editor.getLinkTargetFrame(),
                editor.getOutputString(), event);
        }
    }

    //Scroll by right mouse button
    public void rightButtonScroll(MouseEvent event) {

        // Alt and middle-button drags are ignored here as in mouseDragged.
        if ((event.getModifiers() & InputEvent.ALT_MASK) != 0) {
            return;
        }

        int x = event.getX();
        int y = event.getY();
        int realDX, realDY;
        int newX = 0, newY = 0;

        Dimension visSize = visSize();
        Point scrollPos = getScrollPosition();

        // Delta since the previous drag event; stored in the dx/dy fields and multiplied by the
        // document-to-viewport ratio.
        dx = x - oldPoint.x;
        dy = y - oldPoint.y;
        Dimension vs = getHTMLDocumentSize();

        // Integer ratio of document size to viewport size. For a 2000-wide document in a 500-wide
        // view it is 4, so a 10-pixel drag moves 40; a document narrower than the view gives 0 and
        // no movement on that axis.
        realDX = vs.width / visSize.width;
        realDY = vs.height / visSize.height;

        // Each axis picks a branch by whether the current offset is below one viewport extent and
        // by drag direction, applies clipPosition's correction, and limits the result at 0 or at
        // the document size.
        if (visSize.width > scrollPos.x) {

            if (oldPoint.x < x) {
                // simple move
                scrollPos.x += dx * realDX;
                newX += scrollPos.x;
            } else {
                scrollPos.x += dx * realDX;
                scrollPos.x -=clipPosition(vs.width, visSize.width, scrollPos.x);

                if (dx * realDX > 0) {
                    newX += scrollPos.x - 2 * dx * realDX;
                } else {
                    newX = scrollPos.x - newX;
                }
            }

        } else {

            if (oldPoint.x > x) {
                scrollPos.x += dx * realDX;
                scrollPos.x -= clipPosition(vs.width, visSize.width, scrollPos.x);
                if (dx * realDX > 0) {
                    newX += scrollPos.x - 2 * dx * realDX;
                } else {
                    if (scrollPos.x <= 0) {
                         newX = 0;
                    } else {
                        newX = scrollPos.x - newX;
                    }
                }
            } else {

                scrollPos.x += dx * realDX;
                scrollPos.x += clipPosition(vs.width, visSize.width, scrollPos.x);

                if (newX + scrollPos.x > vs.width) {
                    newX = vs.width;
                } else {
                    newX += scrollPos.x;
                }
            }
        }

        if (visSize.height > scrollPos.y) {

            if (oldPoint.y > y) {
                scrollPos.y += dy * realDY;
                scrollPos.y += clipPosition(vs.height, visSize.height,
                                            scrollPos.y);
                if (scrollPos.y <= 0) {
                    newY = 0;
                } else {
                    newY = scrollPos.y - newY;
                }

            } else {

                scrollPos.y += dy * realDY;
                scrollPos.y += clipPosition(vs.height, visSize.height,
                                            scrollPos.y);
                newY += scrollPos.y;
            }

        } else {

            if (oldPoint.y > y) {
                scrollPos.y += dy * realDY;
                scrollPos.y -= clipPosition(vs.height, visSize.height, scrollPos.y);
                if (scrollPos.y <= 0) {
                    newY = 0;
                } else {
                    if (dy * realDY > 0) {
                        newY += scrollPos.y - 2 * dy * realDY;
                    } else {
                        newY = scrollPos.y - newY;
                    }
                }
            } else {
                 scrollPos.y += dy * realDY;
                 scrollPos.y += clipPosition(vs.height, visSize.height, scrollPos.y);
                 if (newY + scrollPos.y > vs.height) {
                     newY = vs.height;
                 } else  {
                     newY += scrollPos.y;
                 }
            }
        }
        // oldPoint is updated after scrolling so the next event measures only new movement.
        docFrame.setScrollPosition(newX, newY);
        oldPoint.x = x;
        oldPoint.y = y;
    }

    // return corective rate to not delete editors from Scroll Area.
    private int clipPosition(int vsSize, int componentSize, int start) {

        // Returns the amount to add to start to keep the viewport over the document. With document
        // 1000 and view 300, start 800 returns -100 (giving 700, end aligned), start -50 returns
        // 50 (giving 0), and start 200 returns 0.
        if ((start >= 0 && componentSize + start <= vsSize) ||
            (start <= 0 && componentSize + start >= vsSize)) {
                 return 0;
        } else if ((start >= 0 && componentSize >= vsSize) ||
                  (start <= 0 && componentSize <= vsSize)) {
                 return -start;
        } else if ((start > 0 && componentSize <= vsSize) ||
                   (start < 0 && componentSize >= vsSize)) {
                  return -start + vsSize - componentSize;
        }
        return 0;
    }

    /**
     * Runs normal listener dispatch first, then hands the same event to the frame.
     */
    public void processMouseMotionEvent(MouseEvent event) {
        super.processMouseMotionEvent(event);
        frame.processEvent(event);
    }

    public void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        frame.processEvent(event);
    }

    // Handling Mouse Wheel
    protected void processEvent(AWTEvent event) {
        // Only unconsumed mouse events are considered, and only when PGUIUtilities reports wheel
        // support.
        super.processEvent(event);
        if (!(event instanceof MouseEvent) ||
            ((MouseEvent)event).isConsumed() ||
            !PGUIUtilities.isMouseWheelSupported())
            return;

        MouseEvent mevent = (MouseEvent)event;
        // A null result means the event carries no wheel data; otherwise index 0 is the scroll
        // type, 1 the amount and 2 the rotation.
        int[] wheelData = PGUIUtilities.getMouseWheelData(mevent);
        if (wheelData == null)
            return;

        Rectangle bounds = getBounds();
        Dimension view = getHTMLDocumentSize();
        Point pos = getScrollPosition();
        Point newPos = new Point(pos.x, pos.y);

        int scrollType = wheelData[0];
        int rotation = wheelData[2];
        int scrollAmount =  rotation * wheelData[1];

        // Ctrl+Shift turns the wheel horizontal, but only if the document is wider than the panel;
        // otherwise it stays vertical.
        boolean hmods = mevent.isControlDown() && mevent.isShiftDown();
        boolean hScroll = view.width > bounds.width;
        boolean vScroll = (!hmods || !hScroll) && (view.height > bounds.height);
        int dx = 0, dy = 0;

        // Nothing to scroll when the document fits in the panel on both axes.
        if (!vScroll && !hScroll)
            return;

        // type 0 is unit scrolling, otherwise a whole page
        scrollAmount *= (scrollType == 0) ?
                         20 : bounds.height;
        // Only one axis moves per event. For example, type 0 with amount 3 and rotation 1 gives 3
        // × 20 = 60 pixels.
        if (vScroll)
            dy = scrollAmount;
        else
            dx = scrollAmount;

        ((MouseEvent)event).consume();

        // The tooltip would otherwise stay at a position that no longer matches the content.
        ToolTipManager.sharedInstance().hideCurrentToolTip();

        Dimension visSize = new Dimension(bounds.width, bounds.height);

        if (hScroll)
            newPos.x += dx;
        if (vScroll)
            newPos.y += dy;

        // Both axes are clamped with clipPosition against the document size before the frame
        // scrolls.
        newPos.x += clipPosition(view.width, bounds.width, newPos.x);
        newPos.y += clipPosition(view.height, bounds.height, newPos.y);

        docFrame.setScrollPosition(newPos.x, newPos.y);
    }
    //--------------------------------------------------------------------------

    private void selectAll(boolean select) {
        // Walks the top-level list from the head and sets the selected flag on each editor.
        Editor ed = editorListHead;
        while (ed != null) {
            ed.setSelected(select);
            ed = ed.getNext();
        }
    }

    /**
     * Decides whether a plain left press in mousePressed clears the selection.
     */
    void setSelectionRemove(boolean b) {
        isRemoveSelection = b;
    }

    /**
     * Clears the selection once and then searches forward repeatedly from each match, so every
     * match found stays selected. It returns -1 when a search finds nothing more, or the first
     * match's token if the matches wrap back to it.
     */
    int searchAll(int startHashCode, String substr,
                                              boolean doCase, boolean doWord) {
        selectAll(false);

        int foundPos = search(startHashCode, substr, doCase, doWord, false);
        int startPos = foundPos;
        Vector searches = new Vector();

        while (foundPos != -1) {
            searches.addElement(new StringBuffer(String.valueOf(foundPos)).toString());
            // Passing the previous token makes search continue after that match, because search
            // has just stored it in prevSearchEditor.
            foundPos = search(foundPos, substr, doCase, doWord, false);
            if (foundPos == startPos)
                break;
        }

        return foundPos;
    }

    /**
     * Clears any earlier highlight so only this match is selected.
     */
    int searchOne(int startHashCode, String substr, boolean doCase,
                                          boolean doWord, boolean isBackward) {
        selectAll(false);
        return search(startHashCode, substr, doCase, doWord, isBackward);
    }

    /**
     * Splits the query on whitespace and matches it against consecutive words. It returns the
     * matched editor's hashCode as a token to pass back as startHashCode for the next match, or
     * -1.
     */
    int search(int startHashCode, String substr, boolean doCase,
                                          boolean doWord, boolean isBackward) {
        // The array is sized by countTokens, so the loop fills every slot; a case-insensitive
        // search lowercases each query word to match doesMatch.
        StringTokenizer strtok = new StringTokenizer(substr);
        String[] srchstr = new String[strtok.countTokens()];
        int i;

        for (i = 0; strtok.hasMoreTokens() && i < srchstr.length; i++) {
            if (doCase)
                srchstr[i] = strtok.nextToken();
            else
                srchstr[i] = strtok.nextToken().trim().toLowerCase();
        }

        // An empty or whitespace-only query has no tokens and finds nothing.
        if (i < 1)
            return -1;

        Editor editor;
        // Continuing from a word match steps one editor past it in the search direction. A table
        // match is searched again from the table itself, and an unknown token restarts at the
        // head.
        if (prevSearchEditor != null &&
                      prevSearchEditor.hashCode() == startHashCode) {
            if (prevSearchEditor instanceof EditorWord) {
                if (isBackward)
                    prevSearchEditor = prevSearchEditor.getPrevious();
                else
                    prevSearchEditor = prevSearchEditor.getNext();
            }
        } else {
            prevSearchEditor = editorListHead;
        }

        editor = null;
        editor = doSearch(prevSearchEditor, srchstr, doCase, doWord, isBackward);

        if (editor != null) {
            prevSearchEditor = editor;
            Point pos = editor.location();
            if (editor instanceof EditorWord) {
                int w = 0;
                // Selects as many consecutive editors as there are query words; for "new york" the
                // matched word and the next editor are highlighted.
                while (w < srchstr.length && editor != null) {
                    editor.setSelected(true);
                    editor = editor.getNext();
                    w++;
                }
            } else if (editor instanceof EditorTable) {
                // A table match scrolls to the position the table reports rather than the table's
                // own corner.
                pos = ((EditorTable)editor).getSearchPosition();
            }

            docFrame.setScrollPosition(pos.x, pos.y);
            return prevSearchEditor.hashCode();
        }

        return -1;
    }

    /**
     * With doWord the text must equal the query word; otherwise a substring is enough, so
     * "searching" matches "search" only when doWord is false.
     */
    protected static boolean check(String text, String str, boolean doWord) {
        if (doWord) {
            if (text.equals(str)) {
                return true;
            }
        } else if (text.indexOf(str) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches query words against this word and the EditorWord editors after it, one query word
     * each; any non-word editor in between ends the match with false.
     */
    private static boolean doesMatch(EditorWord wrd, String[] substr, boolean doCase, boolean doWord) {
        String text;
        if (substr.length == 1) {
            if (doCase) {
                text = wrd.getSelectedText().trim();
            } else {
                text = wrd.getSelectedText().trim().toLowerCase();
            }
            if (check(text, substr[0], doWord))
                return true;
        }

        for (int i = 0; i < substr.length; i ++) {
            if (doCase) {
                text = wrd.getSelectedText().trim();
            } else {
                text = wrd.getSelectedText().trim().toLowerCase();
            }
            if (!check(text, substr[i], doWord))
                return false;
            if (i == substr.length - 1)
                return true;
            // A multi-word query fails if the next editor is not a word, such as a line break or
            // image.
            if (!(wrd.getNext() instanceof EditorWord)) {
                return false;
            }
            wrd = (EditorWord)wrd.getNext();
        }
        return true;
    }

    /**
     * Walks in one direction until it reaches a matching word or a table whose own search
     * succeeds; it returns null when the list end is reached.
     */
    static Editor doSearch(Editor editor, String[] substr, boolean doCase, boolean doWord, boolean isBackward) {
        if (isBackward) {
            while (editor != null &&
                !(editor instanceof EditorWord && doesMatch((EditorWord)editor, substr, doCase, doWord)) &&
                !(editor instanceof EditorTable && ((EditorTable)editor).search(substr, doCase, doWord))) {
                editor = editor.getPrevious();
            }
        } else {
            while (editor != null &&
               !(editor instanceof EditorWord && doesMatch((EditorWord)editor, substr, doCase, doWord)) &&
               !(editor instanceof EditorTable && ((EditorTable)editor).search(substr, doCase, doWord))) {
                editor = editor.getNext();
            }
        }
        return editor;
    }

    /**
     * Collects text from ed onward and stops at the first unselected editor after selected text
     * has been seen. A newline goes before a selected editor when x moved back (a new line) or at
     * a line break, and two newlines go in when the line break's getPara() is 2.
     */
    static String doGetSelectedText(Editor ed) {
        StringBuffer res = new StringBuffer();
        // startOfSel stops a second newline being written before the next word has been added.
        boolean endOfSel = false, startOfSel = false;
        Point pos = new Point(-1, -1);

        while (ed != null) {
            if (ed instanceof EditorTable) {
                res.append(((EditorTable)ed).getSelectedText());
                // append long text should be after \n char
                if (res.length() > 1)
                    endOfSel = true;
                startOfSel = false;
            }
            if (ed.isSelected()) {
                endOfSel = true;
                // pos is updated for unselected editors too, so the check compares with whatever
                // editor came just before.
                if (!startOfSel && (pos.x > ed.location().x ||
                                     ed instanceof EditorLineBreak)) {
                    res.append("\n");
                    if (ed instanceof EditorLineBreak)
                        if (((EditorLineBreak)ed).getPara() == 2)
                            res.append("\n");
                    startOfSel = true;
                }
                if (ed instanceof EditorWord) {
                    res.append(((EditorWord)ed).getSelectedText());
                    startOfSel = false;
                }
            } else if (endOfSel) {
                // Collection ends at the first unselected editor after selected text, so only the
                // first contiguous selection is returned.
                break;
            }
            pos = ed.location();
            ed = ed.getNext();
        }
        return res.toString();
    }

    /**
     * Starts from the head, so the whole top-level list is scanned.
     */
    String getSelectedText() {
        return doGetSelectedText(editorListHead);
    }

    /**
     * Returns the y at which the page starting at sylabus should end, given page height vheight,
     * preferring the bottom of the last whole line that fits.
     */
    public int findPageBreak(int sylabus, int vheight) {

        // A page starting at 0, or a finished previous scan, restarts from the head; otherwise
        // scanning resumes where the previous page ended.
        if (sylabus == 0 || prevPageBreakEditor == null) {
            prevPageBreakEditor = editorListHead;
        }

        Editor editor = prevPageBreakEditor;

        // xx is the break candidate, yy the bottom of the current line, and xxx the previous
        // editor's x, used to detect line starts.
        int xx = sylabus, yy = -1, xxx = -1;
        for (; editor != null; editor = editor.getNext()) {
            Point pos = editor.location();
            Dimension sz = editor.size();
            // An editor to the left of its predecessor starts a new line, so the finished line's
            // bottom becomes the candidate if it is lower.
            if (xxx > pos.x) { //end of line
                if (yy > xx) {
                    xx = yy;  // to avoid breaking of lines
                }
                yy = -1;
            }
            if (pos.y + sz.height > yy || yy < 0) {
                yy = pos.y + sz.height;
                // The first line's bottom becomes a candidate at once, so even one line gives a
                // break.
                if (xx == sylabus) {
                    xx = yy;
                }
            }
            // Once a line crosses the page end, stop if the candidate is past half a page. With
            // start 0, height 1000 and line bottoms 400, 800, 1100, the result is 800. A 300 line
            // followed by a line ending at 1200 leads to the fallback value 1000.
            if (yy > sylabus + vheight) {
                int table_y = -1;
                // A table crossing the page end can give its own break inside it, which is used if
                // it lies within the page.
                if (editor instanceof EditorTable ) {
                    EditorTable edTable = (EditorTable)editor;
                    table_y = edTable.findPageBreak(sylabus + vheight);
                    if (table_y > sylabus && table_y < sylabus + vheight) {
                        xx = table_y;
                        break;
                    }
                }
                if (xx > sylabus + vheight / 2) {
                    break;
                }
            }
            xxx = pos.x;
        }
        prevPageBreakEditor = editor;
        // With no usable break, the page is cut exactly at its end.
        if (editor == null || xx < 0 || xx > sylabus + vheight) {
            xx = sylabus + vheight;
        }
        return xx;
    }

    /**
     * Picks selection colours from the brightest channel: over 0x80 (such as 200,200,200) gives
     * white text on dark blue, and darker backgrounds get the reverse.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        int i = color.getRed();

        i = Math.max(i, color.getGreen());
        i = Math.max(i, color.getBlue());

        if (i > 0x80) {
            selColor = Color.white;
            selBackColor = new Color(0, 64, 128);
        } else {
            selColor = new Color(0, 64, 128);
            selBackColor = Color.white;
        }
    }

    /**
     * Repaints only the part of the viewport that the editor covers, converting document
     * coordinates by the scroll offsets. Editors wholly outside the view are skipped, and any
     * NullPointerException raised on the way is swallowed.
     */
    void repaintEditor(Editor ed) {
        try {
            if (!isVisible())
                return;
            Point pos = ed.location();
            Dimension sz = ed.size();
            int x = pos.x - scrollX;
            int y = pos.y - scrollY;
            if (x < visSize().width && y < visSize().height &&
                x + sz.width > 0 && y + sz.height > 0) {
                // Marks the editor so paintComponent can draw it alone when the matching repaint
                // arrives.
                editorForRepaint = ed;
                if (optimized)
                    repaint(x, y, sz.width, sz.height);
                else
                    repaint(x, y, sz.width, sz.height);
            }
        } catch (NullPointerException e) {}
    }

    /**
     * Copies small images into a tile at least 64 pixels on each short side. A 10×100 image gets
     * nx = 1 + 63/10 = 7, giving a 70×100 tile. It returns null while the size is unknown.
     */
    private Image tileImage(Image img) {
        int w = img.getWidth(null), h = img.getHeight(null);
        if (w > 0 && h > 0) {
            // do tiling
            if (w > 64 && h > 64)
                return img;
            int nx = 1, ny = 1;
            if (w < 64)
                nx += 63 / w;
            if (h < 64)
                ny += 63 / h;
            Image tiled = createImage(w * nx, h * ny);
            Graphics g = tiled.getGraphics();
            for (int i = 0; i < ny; i++)
                for (int j = 0; j < nx; j++)
                    g.drawImage(img, w * j, h * i, null);
            g.dispose();
            // The source image is flushed once copied, and the tile replaces it.
            img.flush();
            return tiled;
        }
        return null;
    }

    /**
     * Image observer for the background: once the image has fully arrived, and not during
     * printing, it is swapped for its tiled version and the panel repainted.
     */
    public boolean imageUpdate(Image img, int info,
                               int x, int y, int width, int height) {
        if (img == backImage && !docFrame.print_flag) {
            if ((info & ALLBITS) != 0) {
                backImage = tileImage(img);
                if (backImage != null)
                    backImageComplete = true;
                repaint();
            }
        }
        // Returns true to keep receiving updates until the image completes, fails or is aborted.
        if ((info & (ERROR | ABORT | ALLBITS)) == 0)
            return true;
        return false;
    }

    /**
     * Fills the clip with the background tiled from the document origin, or with the solid colour
     * when no complete background image exists.
     */
    private void clearBackground(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (backImage != null && backImageComplete) {
            // The modulo aligns tiles to the scrolled document. With tile width 70, scrollX 100
            // and clip.x 0, x = -100 % 70 = -30, so the first tile starts 30 pixels off-screen.
            int bw = backImage.getWidth(this), bh = backImage.getHeight(this),
                    x = (-scrollX - clip.x) % bw + clip.x,
                    y = (-scrollY - clip.y) % bh + clip.y;
            for (; y < clip.y + clip.height; y += bh)
                for (int xx = x; xx < clip.x + clip.width; xx += bw) {
                    g.drawImage(backImage, xx, y, getBackground(), this);
                }
        } else if (clip != null) {
            g.setColor(getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
    }

    /**
     * Draws the document shifted by the current scroll offsets, optionally clearing first.
     */
    public void paint2(Graphics g, boolean clear) {
        if (clear)
            clearBackground(g);
        vis_doc.paint(g, scrollX, scrollY);
    }

    /**
     * Painting is skipped entirely while printing.
     */
    public void paintComponent(Graphics g) {
        if (docFrame.print_flag)
            return;

        // Single-editor path: only when the clip equals the rectangle that repaintEditor requested
        // is that editor drawn alone; any other paint drops the marker and redraws normally.
        if (editorForRepaint != null) {
            // special editor damaged.
            Editor ed = editorForRepaint;
            Point pos = ed.location();
            Dimension sz = ed.size();
            int x = pos.x - scrollX;
            int y = pos.y - scrollY;
            Rectangle bounds = g.getClipBounds();
            if (bounds.x == x && bounds.y == y &&
                    bounds.width == sz.width && bounds.height == sz.height) {
                Graphics gg = g.create();
                gg.clipRect(x, y, sz.width, sz.height);
                // The background is cleared within the editor's rectangle first, because the
                // editor paints in its own coordinates after the translate.
                clearBackground(gg);
                gg.translate(x, y);
                ed.paint(gg);
                gg.dispose();
                editorForRepaint = null;
                return;
            }
            editorForRepaint = null;
        }

        boolean scrolling = false;

        // In scroll-pane mode the viewport handles scrolling, so no copying is done here.
        if (docFrame.isScrollPane()) {
            paint2(g, true);
            return;
        }

        int vWidth = visSize().width, vHeight = visSize().height;
        // A pending scroll reuses on-screen pixels. From scrollY 100 to 130 in a 400-high view,
        // rows 30–400 are copied up 30 and the clip is narrowed to rows 370–400 for painting.
        // Vertical changes take priority over horizontal ones, and a jump of a whole view or more
        // repaints everything.
        if (newScrollY != scrollY) {
            if (newScrollY > scrollY) {
                int scroll = newScrollY - scrollY;
                if (scroll < vHeight) {
                    g.copyArea(0, scroll, vWidth, vHeight - scroll, 0, -scroll);
                    g.setClip(new Rectangle(0, vHeight - scroll, vWidth, scroll));
                }
            } else {
                int scroll = scrollY - newScrollY;
                if (scroll < vHeight) {
                    g.copyArea(0, 0, vWidth, vHeight - scroll, 0, scroll);
                    g.setClip(new Rectangle(0, 0, vWidth, scroll));
                }
            }
            // The offset is committed before paint2 so the exposed strip is drawn at the new
            // position.
            scrollY = newScrollY;
            scrolling = true;
        } else if (newScrollX != scrollX) {
            if (newScrollX > scrollX) {
                int scroll = newScrollX - scrollX;
                if (scroll < vWidth) {
                    g.copyArea(scroll, 0, vWidth - scroll, vHeight, -scroll, 0);
                    g.setClip(new Rectangle(vWidth - scroll, 0, scroll, vHeight));
                }
            } else {
                int scroll = scrollX - newScrollX;
                if (scroll < vWidth) {
                    g.copyArea(0, 0, vWidth - scroll, vHeight, scroll, 0);
                    g.setClip(new Rectangle(0, 0, scroll, vHeight));
                }
            }
            scrollX = newScrollX;
            scrolling = true;
        }

        // The frame is told about the scroll only when this paint applied one.
        paint2(g, true);

        if (scrolling)
            frame.passScrollPosition();
    }

    /**
     * Same scroll copying and painting as paintComponent, without the print check, single-editor
     * path or scroll-pane path.
     */
    public void paintCompon(Graphics g) {
        boolean scrolling = false;

        int vWidth = visSize().width, vHeight = visSize().height;
        if (newScrollY != scrollY) {
            if (newScrollY > scrollY) {
                int scroll = newScrollY - scrollY;
                if (scroll < vHeight) {
                    g.copyArea(0, scroll, vWidth, vHeight - scroll, 0, -scroll);
                    g.setClip(new Rectangle(0, vHeight - scroll, vWidth, scroll));
                }
            } else {
                int scroll = scrollY - newScrollY;
                if (scroll < vHeight) {
                    g.copyArea(0, 0, vWidth, vHeight - scroll, 0, scroll);
                    g.setClip(new Rectangle(0, 0, vWidth, scroll));
                }
            }
            scrollY = newScrollY;
            scrolling = true;
        } else if (newScrollX != scrollX) {
            if (newScrollX > scrollX) {
                int scroll = newScrollX - scrollX;
                if (scroll < vWidth) {
                    g.copyArea(scroll, 0, vWidth - scroll, vHeight, -scroll, 0);
                    g.setClip(new Rectangle(vWidth - scroll, 0, scroll, vHeight));
                }
            } else {
                int scroll = scrollX - newScrollX;
                if (scroll < vWidth) {
                    g.copyArea(0, 0, vWidth - scroll, vHeight, scroll, 0);
                    g.setClip(new Rectangle(0, 0, scroll, vHeight));
                }
            }
            scrollX = newScrollX;
            scrolling = true;
        }

        paint2(g, true);

        if (scrolling)
            frame.passScrollPosition();
    }

    /**
     * Moves instantly: setting both current and target offsets means paintComponent copies nothing
     * and redraws the whole view.
     */
    void scrollJumpTo(int sx, int sy) {
        if (docFrame.isScrollPane()) {
            return;
        }

        scrollX = sx;
        newScrollX = sx;
        scrollY = sy;
        newScrollY = sy;
        moveComponentEditors();
        repaint();
        frame.passScrollPosition();
    }

    void scrollTo(int sx, int sy) {
        // Editor positions on screen change, so a pending single-editor repaint would use wrong
        // bounds.
        editorForRepaint = null;

        if (docFrame.isScrollPane()) {
            return;
        }
        // A scroll to the current position does nothing.
        if (scrollX == sx && scrollY == sy) return;
        newScrollX = sx;
        newScrollY = sy;
        Rectangle bounds = null, oldBounds;
        int vWidth = visSize().width, vHeight = visSize().height;
        oldBounds = new Rectangle(0, 0, vWidth, vHeight);
        bounds = new Rectangle(oldBounds);
        if (newScrollY != scrollY) {
            if (newScrollY > scrollY) {
                int scroll = newScrollY - scrollY;
                if (scroll < vHeight) {
                    bounds = new Rectangle(0, vHeight - scroll, vWidth, scroll);
                }
            } else {
                int scroll = scrollY - newScrollY;
                if (scroll < vHeight) {
                    bounds = new Rectangle(0, 0, vWidth, scroll);
                }
            }
        } else if (newScrollX != scrollX) {
            if (newScrollX > scrollX) {
                int scroll = newScrollX - scrollX;
                if (scroll < vWidth) {
                    bounds = new Rectangle(vWidth - scroll, 0, scroll, vHeight);
                }
            } else {
                int scroll = scrollX - newScrollX;
                if (scroll < vWidth) {
                    bounds = new Rectangle(0, 0, scroll, vHeight);
                }
            }
        }
        int oldX = scrollX, oldY = scrollY;
        // Offsets are committed before embedded components move and the whole viewport is
        // repainted.
        scrollX = newScrollX;
        scrollY = newScrollY;
        moveComponentEditors();
        repaint(oldBounds);
    }

    /**
     * Each full repaint first puts embedded components where the current scroll places them.
     */
    public void repaint() {
        moveComponentEditors();
        super.repaint();
    }

    /**
     * Returns a new Point, so callers such as rightButtonScroll may change it freely.
     */
    public Point getScrollPosition() {
        return new Point(scrollX, scrollY);
    }

    /**
     * Positions each embedded component at its editor's document location minus the scroll. It
     * then removes those components and this panel from the RepaintManager's pending queue.
     */
    void moveComponentEditors() {
        // Remove from RepaintManager
        RepaintManager m = RepaintManager.currentManager();
        // Nothing to do until htmlBeginDocument has created the vectors, or without a
        // RepaintManager.
        if (m == null || compEditors == null)
            return;
        int n = compEditors.size();

        for (int i = 0; i < n; i++) {
            Editor ed = (Editor)compEditors.elementAt(i);
            Component component = (Component)compComponents.elementAt(i);

            component.setLocation(ed.location().x - scrollX, ed.location().y - scrollY);
            if (component instanceof PComponent)
                m.removeFromPaintQueue((PComponent)component);
        }
        if (n > 0)
            m.removeFromPaintQueue(this);
    }

    /**
     * Finds the position of a "#name" anchor in the current document. It returns null for another
     * document or a URL with no reference, and (0,0) when no editor provides that anchor.
     */
    Point getAnchorPosition(URL u) {
        if (u.sameFile(getDocumentBase())) {
            String anchor = u.getRef();
            if (anchor == null)
                return null;
            Editor ed, editor = null;
            ed = editorListHead;
            // Stops at the first editor that returns a non-null anchor editor.
            while (ed != null && editor == null) {
                editor = ed.getAnchorEditor(anchor);
                ed = ed.getNext();
            }
            return (editor != null) ? editor.location() : new Point(0, 0);
        }
        return null;
    }

    Color getSelBackColor() {
        return selBackColor;
    }

    Color getSelColor() {
        return selColor;
    }

    public FontMetrics getFontMetrics(int id) {
        return fi.getFontMetrics(id);
    }

    Font getFont(int id) {
        return fi.getFont(id);
    }

    public URL getDocumentBase() {
        return frame.getDocumentBase();
    }

    /**
     * Returns a copy of the layout size, so callers can change it.
     */
    Dimension getHTMLDocumentSize() {
        Dimension dim = new Dimension(vis_doc.docSize());
        return dim;
    }

    /**
     * Uses the frame's viewport size, not this panel's own bounds.
     */
    private Dimension visSize() {
        return docFrame.getViewportSize();
    }

    /**
     * Lays out the whole top-level list at the viewport width, passing it for both width
     * arguments.
     */
    public void doLayout() {
        super.doLayout();
        int width = visSize().width;
        vis_doc.doLayout(editorListHead, editorListCount, width, width);
    }

    /**
     * prepareFullLayout must run before doLayout for layout to start from scratch.
     */
    void doFullLayout() {
        vis_doc.prepareFullLayout();
        doLayout();
    }

    /**
     * All images use tracker ID 0, which is what htmlWait(true) waits on through waitForAll.
     */
    void registerImage(Image img) {
        imagesCache.addElement(img);
        tracker.addImage(img, 0);
    }

    public Image getBackgroundImage() {
        return backImage;
    }

    /**
     * The URL is resolved against the document base, and the image is marked incomplete until
     * imageUpdate tiles it. Any failure, including a malformed URL, leaves no background image.
     */
    void setBackgroundImage(String url) {
        try {
            URL src = new URL(getDocumentBase(), url);
            BrowserURLLoader bl = new BrowserURLLoader(src);

            backImage = bl.getImage();
            backImageComplete = false;
            registerImage(backImage);
            // Starts loading with this panel as observer, so imageUpdate is called as data
            // arrives.
            prepareImage(backImage, this);
        } catch (Exception e) {
            backImage = null;
        }
    }

    /**
     * Resolves the name against the document base and compares whole URLs, so "#nav" finds the map
     * that newImageMap("nav") stored. It returns null for a malformed URL or no match.
     */
    ImageMap getImageMap(String name) {
        URL u = null;
        try {
            u = new URL(getDocumentBase(), name);
        } catch (MalformedURLException e) {
            return null;
        }
        int i, n = ImageMaps.size();

        for (i = 0; i < n; i++) {
            ImageMap map = (ImageMap)ImageMaps.elementAt(i);
            if (u.equals(map.getURL()))
                return map;
        }
        return null;
    }

    ImageMap newImageMap(String mapName) {
        try {
            // Stored under the document base plus "#" + name, the same form getImageMap resolves.
            URL address = new URL(getDocumentBase(), "#" + mapName);
            ImageMap im = new ImageMap(address);
            ImageMaps.addElement(im);
            return im;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Adds a real component as a child positioned by hand (the layout is null) and records it so
     * scrolling moves it with its editor. A null component is ignored.
     */
    void setAWTComponent(Editor editor, Component primitive) {

        if (primitive != null) {
            // register this editor with special association
            add(primitive);
            compEditors.addElement(editor);
            compComponents.addElement(primitive);
            primitive.setLocation(editor.location().x - scrollX,
                    editor.location().y - scrollY);
            return;
        }
    }

    Editor lastEditor() {
        return last_editor;
    }

    void addEditor(Editor ed) {

        // While a table is open, editors go into it and never reach the top-level list.
        if (editor_table != null) {
            editor_table.addEditor(ed);
        } else {

            // The first editor causes a full layout if the panel is showing.
            if (editorListHead == null) {
                editorListHead = ed;
                editorListTail = ed;
                editorListCount = 1;
                if (isVisible()) {
                    vis_doc.prepareFullLayout();
                    doLayout();
                }
            } else {
                ed.setPrevious(editorListTail);
                editorListTail.setNext(ed);
                editorListTail = ed;
                editorListCount++;
                // Wakes threads waiting on vis_doc while the count has bit 0x100 set, that is on
                // every add for counts 256–511, 768–1023 and so on.
                if ((editorListCount & 0x100) == 0x100) {
                    synchronized (vis_doc) {
                        vis_doc.notifyAll();
                    }
                }
            }
        }
        last_editor = ed;
    }

    EditorTable getRedirect() {
        return editor_table;
    }

    /**
     * A non-null table becomes the target and the previous target (possibly null) is pushed. Null
     * pops back one level, so closing the outermost table returns to the top-level list.
     */
    void redirectTo(EditorTable redir) {
        if (redir == null) {
            if (!Tables.empty()) {
                editor_table = (EditorTable)Tables.pop();
            } else {
                editor_table = null;
            }
        } else {
            Tables.push(editor_table);
            editor_table = redir;
        }
    }

    /**
     * setCursor is called only when the cursor actually changes.
     */
    private void setDefaultCursor() {
        if (getCursor() != cursorDefault) {
            setCursor(cursorDefault);
        }
    }

    private void setLinkCursor() {
        if (getCursor() != cursorLink) {
            setCursor(cursorLink);
        }
    }

    public void addNotify() {
        super.addNotify();
        // drawing is optimized only if this and every layered pane above allow it
        if ((Document.defaultScrollMode & Document.SCROLL_SCROLLPANE) != 0) {
            optimized = false;
        } else {
            optimized = true;
            // Drawing counts as optimized only when this component and every layered pane above it
            // allow it. The scroll pane mode of Document.defaultScrollMode turns it off outright.
            for (Object comp = this; comp != null; ) {
                optimized &= ((PComponent)comp).isOptimizedDrawingEnabled();
                comp = getLayeredPaneAbove((Component)comp);
            }
        }
        // A loader created while the panel was hidden (see htmlAppendURL) starts here, once the
        // panel is added to a showing hierarchy.
        if (loader != null) {
            loader.startThread();
        }
    }

    /**
     * Returns the nearest ancestor that is a PLayeredPane, or null if there is none, which ends
     * the loop in addNotify.
     */
    private static PLayeredPane getLayeredPaneAbove(Component comp) {
        if (comp == null)
            return null;
        Component parent = comp.getParent();
        while (parent != null && !((Object)parent instanceof PLayeredPane)) {
            parent = parent.getParent();
        }
        return (PLayeredPane)(Object)parent;
    }

    /**
     * Marking parsing done restores the normal cursor and wakes waiters on vis_doc and parse_lock.
     * With activeshow it also calls activeShow on each active editor. Marking it not done only
     * clears the flag.
     */
    void setParsingDone(boolean d, boolean activeshow) {
        parsingDone = d;
        if (parsingDone) {
            cursorDefault = cursorNormal;
            setDefaultCursor();
            synchronized (vis_doc) {
                vis_doc.notifyAll();
            }
            synchronized (parse_lock) {
                parse_lock.notifyAll();
            }
            if (activeshow) {
                Editor ed = editorListHead;
                while (ed != null) {
                    if (ed instanceof ActiveEditor) {
                        ((ActiveEditor)ed).activeShow();
                    }
                    ed = ed.getNext();
                }
            }
        }
    }

    boolean isParsingDone() {
        return parsingDone;
    }

    /**
     * Stops the loader and parser and marks parsing done, so htmlWait returns; active editors are
     * then interrupted.
     */
    void htmlInterrupt() {

        if (loader != null) {
            loader.stopThread();
            loader = null;
        }

        parser.stopParsing();
        setParsingDone(true, false);

        Editor ed = editorListHead;
        while (ed != null) {
            if (ed instanceof ActiveEditor) {
                ((ActiveEditor)ed).activeInterrupt();
            }
            ed = ed.getNext();
        }
    }

    /**
     * Parsing is marked not done and the wait cursor shown before loading. The loader starts at
     * once only when visible; otherwise addNotify starts it.
     */
    void htmlAppendURL(URL source, String base_target) {
        setParsingDone(false, false);
        cursorDefault = cursorWait;
        setDefaultCursor();
        loader = new ProcessURL(frame, this, parser, source, base_target);
        if (isVisible()) {

            loader.startThread();
        }
    }

    void htmlAppendReader(Reader reader, String charset, int breaking) {
        try {
            setParsingDone(false, false);
            // The charset argument has ';' replaced by a space before Tag reads its charset
            // parameter, so "text/html; charset=utf-8" splits into separate parts.
            Tag tag = new Tag(charset.replace(';', ' '));
            String  set = tag.getStringParam("charset");
            parser.setLexReader(reader, charset, null, breaking, set);
        } catch (IOException e) {
            // A failure to set the reader ends parsing immediately; layout still runs below.
            setParsingDone(true, false);
        }
        vis_doc.prepareFullLayout();
        doLayout();
    }

    /**
     * Blocks until parsing is done and, with WaitImg, until every tracked image has loaded.
     * Interrupts are swallowed and the loop checks again.
     */
    void htmlWait(boolean WaitImg) {
        while (true) {
            if (isParsingDone()) {
                if (WaitImg) {
                    try {
                        tracker.waitForAll();
                    } catch (InterruptedException e) {}
                }
                return;
            }

            synchronized (parse_lock) {
                try {
                    // Checking again under the lock prevents waiting forever if setParsingDone ran
                    // between the outer check and this block.
                    if (!isParsingDone())
                        parse_lock.wait();
                } catch (InterruptedException e) {}
            }
        }
    }

    void htmlEndDocument() {

        // Runs only after a matching htmlBeginDocument and only once.
        if (!started || ended) {
            return;
        }
        started = false;
        ended = true;

        if (backImage != null && backImageComplete) {
            backImageComplete = false;
            backImage.flush();
        }

        // Each registered image is removed from the tracker and flushed, so a new document starts
        // with none.
        for (int i = 0; i < imagesCache.size(); i++) {
            Image img = (Image)imagesCache.elementAt(i);
            tracker.removeImage(img);
            img.flush();
        }
        imagesCache.removeAllElements();

        if (loader != null) {
            loader.stopThread();
            loader = null;
        }
        // Threads stop before parsing is marked done and the parser stops, so no editors are added
        // after teardown.
        vis_doc.stopThread();

        setParsingDone(true, false);
        parser.stopThread();

        Editor ed = editorListHead;
        while (ed != null) {
            if (ed instanceof ActiveEditor) {
                ((ActiveEditor)ed).activeHide();
            }
            ed = ed.getNext();
        }
        // Removes the embedded child components added by setAWTComponent, together with any other
        // children.
        removeAll();
    }

    void htmlBeginDocument() {
        // Runs only after the previous document has ended, which is also the initial state.
        if (started || !ended) {
            return;
        }
        started = true;
        ended = false;

        // Clears the editor list and all per-document state, then creates a fresh parser and
        // VisDocument using the frame's margins.
        editorListHead = null;
        editorListTail = null;
        editorListCount = 0;
        last_editor = null;
        sel_editor = null;
        backImage = null;
        backImageComplete = false;
        ImageMaps = new Vector();
        Tables = new Stack();
        editor_table = null;
        compEditors = new Vector();
        compComponents = new Vector();
        tracker = new MediaTracker(this);
        imagesCache = new Vector();
        newScrollX = 0;
        newScrollY = 0;
        scrollX = 0;
        scrollY = 0;
        parser = new Parser(frame, this);
        vis_doc = new VisDocument(docFrame, frame.getMarginWidth(),
                frame.getMarginHeight());
        loader = null;
        // Parsing starts as done, so htmlWait returns at once until an append call begins loading.
        setParsingDone(true, false);
    }

    DocContainer(FrameInfo frame, DocumentFrame docFrame) {

        setOpaque(true);
        // Null layout because children are placed by setAWTComponent and moveComponentEditors
        // according to the scroll offsets.
        setLayout(null);

        this.frame = frame;
        this.docFrame = docFrame;
        fi = frame.getFontInfo();

        cursorLink = new Cursor(Cursor.HAND_CURSOR);
        cursorNormal = new Cursor(Cursor.DEFAULT_CURSOR);
        cursorWait = new Cursor(Cursor.WAIT_CURSOR);
        cursorDefault = cursorNormal;

        // Ensure wheel scroll
        enableEvents(PGUIUtilities.getMouseWheelEventMask());

        // The panel listens to its own mouse events; processMouseEvent and processMouseMotionEvent
        // then forward them to the frame.
        addMouseListener(this);
        addMouseMotionListener(this);
        // Sets up an empty document so every field is ready before any content arrives.
        htmlBeginDocument();
    }
}

/*
 * Lays out a singly linked chain of Editor objects into wrapped lines of a given visible width,
 * paints the part that falls inside the clip, and maps mouse moves, clicks and drags to the
 * editors under the pointer. When an observer is given, doLayout hands the new head editor and
 * widths to a background thread through the new* fields, start_flag and notify, and that thread
 * may wait in getNextEditor while the observer is still parsing. Layout records each editor's
 * position, the document size and a list of control points, one per 100 pixels of height, which
 * paint and findEditorAt use through findFirstVisEditor to skip editors above the view. EditorWord
 * chunks are painted through drawString, which merges adjacent runs with equal attributes into one
 * Graphics.drawString call.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class VisDocument implements Runnable
{
  /**
   * firstEditor is the head used by layout, painting and hit testing; newFirstEditor holds the
   * head requested by doLayout until run copies it in on the layout thread.
   */
  private Editor firstEditor,
                 newFirstEditor;

  /**
   * Pending width handed from doLayout to run; only copied into visWidth when a layout pass
   * starts.
   */
  private int newVisWidth;
  private int newStartWidth;
  /**
   * visWidth is the width lines wrap to, startWidth the minimum document width a layout starts
   * from, numEditors the count laid out so far, which bounds the loops in paint and findEditorAt;
   * the margins are pixel insets.
   */
  private int visWidth = 0,
              startWidth = 0,
                numEditors = 0,
                  marginWidth = 0,
                  marginHeight = 0;

  /**
   * Entry i holds the editor and index that layout had reached when a bottom edge first passed
   * i*100 pixels, so y/100 selects a starting point for a scan.
   */
  private Vector controlPoints = new Vector();

  /**
   * start_flag requests a new pass and also aborts a running one; stop_flag ends the thread; both
   * are read in loops while other threads write them.
   */
  private volatile boolean start_flag = false,
                           stop_flag = false;

  private Thread layoutThread;
  private DocumentFrame observer = null;

  /**
   * docNormalSize is the size from the last completed layout; docMinSize is saved from a width-0
   * layout so doLayout can reuse it instead of laying out again.
   */
  private Dimension docNormalSize = new Dimension(0, 0),
                      docMinSize = null;

  /**
   * Static, so shared by all instances; while set, doLayout never takes its shortcuts, and only a
   * completed layout clears it.
   */
  private static boolean flagFullLayout = true;

  /**
   * Set as a side effect of findFirstVisEditor and read right after each call.
   */
  private Editor firstVisEditor;
  /**
   * Drag anchor; -1 means no drag in progress, and both mouseMoved and mouseClicked reset it.
   */
  private int startDragX = -1,
              startDragY = -1;
  /**
   * Range selected by the previous drag step, used to unselect editors that drop out of the new
   * range.
   */
  private Editor prevStartEditor = null,
                 prevEndEditor = null;
  /**
   * True except during the two-argument mouseDragged, which enables per-table partial selection.
   */
  private boolean skip_sel_tables = true;
  // underline for the cached string
  private boolean str_underline = false;
  private boolean str_strikeout = false;
  // for selection
  private boolean str_selected = false;

  private Color str_color; // color for next string chunk
  private Font  str_font; // font for next string chunk

  // buffer for caching string to print
  private String str_buf; // string buffer to print
  private int str_x,   // last x position of str_buf
              str_y,   // y position of str_buf
              str_start_x; // start x position of str_buf


  // print cached string by drawString
  private void flushString(Graphics g)
  {
    // A null buffer means nothing is pending, so repeated calls are harmless.
    if (str_buf != null)
    {
      g.setFont(str_font);
      g.setColor(str_color);

      g.drawString(str_buf, str_start_x, str_y);
      if (str_underline)
      {
        // The underline spans from the run start to str_x, the end of the whole merged run, one
        // pixel below the baseline.
        g.drawLine(str_start_x, str_y + 1, str_x, str_y + 1);
        str_underline = false;
      }
      if (str_strikeout)
      {
        // Strikeout is drawn four pixels above the baseline across the merged run.
        g.drawLine(str_start_x, str_y - 4, str_x, str_y - 4);
        str_strikeout = false;
      }
      str_buf = null;
    }
  }


  /**
   * Merges only when x equals the end of the cached run and every attribute matches; font and
   * color are compared by reference. Example: "ab" at x=10 width 12, then "cd" at x=22 width 14
   * gives buffer "abcd", str_x 36, drawn once at 10. The last run stays cached until flushString,
   * which paint calls at its end.
   */
  void drawString(Graphics g, String str,
                  Font font, Color c,
                  int x, int y, int width,
                  boolean underline,
                  boolean strikeout,
                  boolean selected)
  {
    // if the string continues the cached one with the same attributes, append it
    if (str_x == x && str_y == y
        && str_buf != null
        && str_underline == underline
        && str_strikeout == strikeout
        && str_selected == selected
        && str_font == font
        && str_color == c)
    {
      // just add to buffer inc x pos
      str_buf += str;
      // str_x now marks where the next adjacent chunk must start to be merged.
      str_x += width;
    }
    else
    {
      // The pending run is drawn with its own font and color before the new attributes replace
      // them.
      flushString(g);
      str_start_x = x;
      str_x = x + width;
      str_y = y;
      str_buf = str;
      str_font = font;
      str_color = c;
      str_underline = underline;
      str_strikeout = strikeout;
      str_selected = selected;
    }
  }


  // paints only the visible part of the document starting at an x and y shift.
  void paint(Graphics graphics, int xoff, int yoff)
  {
    // A null clip means no clipping, so a huge rectangle makes every editor count as visible.
    Rectangle visArea = graphics.getClipBounds();
    int editorCounter;
    Editor editor;
    if(visArea == null)
    {
      visArea = new Rectangle(new Point(-1073741823, -1073741823),
                              new Dimension(Integer.MAX_VALUE,
                                            Integer.MAX_VALUE));
    }

    /* Calculate the right, left, bottom, top of screen view
     * in the entire document viewport i.e. the maximum
     * shown document content area
     */
    int viewLeft = visArea.x + xoff;
    int viewRight = viewLeft + visArea.width;
    int viewTop = visArea.y + yoff;
    int viewBottom = viewTop + visArea.height;

    // Without an observer the lookup uses the unshifted clip top; with one, the shifted view top.
    if(observer == null)
      editorCounter = findFirstVisEditor(visArea.y);
    else
      editorCounter = findFirstVisEditor(viewTop);

    editor = firstVisEditor;

    boolean br = false;
    int oldX = 0;

    // Editors draw at document coordinates; this maps them into the view, and the reverse
    // translate at the end restores the caller's Graphics.
    graphics.translate(-xoff, -yoff);

    // Bounding by numEditors keeps painting to editors already laid out while the layout thread
    // may still be extending the chain.
    while(editor != null && editorCounter < numEditors)
    {
      //get the x and y (or up/right) coordinates of the editor
      Point editorOrigin = editor.location();
      //get the right/bottom coordinates of the editor.
      Dimension editorSize = editor.size();
      // A smaller x than the previous editor marks a new line; if a whole line passes with no
      // editor above viewBottom, the next line start ends the scan.
      if(oldX > editorOrigin.x)
      {
        if(br)
          break;
        br = true;
      }

      oldX = editorOrigin.x;
      if(editorOrigin.y < viewBottom)
      {
        br = false;
        // check intersection of editor and visible rectangle
        if((editorOrigin.x < viewRight) &&
          ((editorOrigin.x + editor.size().width) > viewLeft))
        {
          // Words paint through this object's string cache, which is why this is passed in.
          if(editor instanceof EditorWord)
            ((EditorWord)editor).paint(graphics, this);
          else //otherwise render only it
          {
            // if other editor ensure that all string buffer printed
            // and call paint directly
            flushString(graphics);

            // when printing, paint through the translated context
            // instead of a clipped copy
            if(observer != null && observer.isPrinting)
            {
              // Printing draws through the shared translated context; the screen branch gets a
              // child Graphics clipped to the editor bounds, disposed right after.
              graphics.translate(editorOrigin.x, editorOrigin.y);
              editor.paint(graphics);
              graphics.translate(-editorOrigin.x, -editorOrigin.y);
            }
            else
            {
              Graphics g = graphics.create(editorOrigin.x,
                                           editorOrigin.y,
                                           editorSize.width,
                                           editorSize.height);
              editor.paint(g);
              g.dispose();
            }
          } //else for if(editor instanceof EditorWord)
        } //if((editorOrigin.x < viewRight) - intersect rectangle
      } // if(editorOrigin.y < viewBottom)
      editor = editor.getNext();
      editorCounter++;
    } // while end
    // Draws the last cached run before the translation is undone.
    flushString(graphics);
    graphics.translate(xoff, yoff);
  } // end paint(xoff, yoff)




  // mouse selection
  void mouseDragged(int x, int y, int y_offset)
  {
    // The first drag event only records the anchor and forgets the previous range; nothing is
    // selected yet.
    if (startDragX < 0)
    {
      startDragX = x;
      startDragY = y;

      prevStartEditor = null;
      prevEndEditor = null;

      return;
    }
    else
    {
      // ignore small movements
      if (Math.abs(startDragX - x) < 3 &&
          Math.abs(startDragY - y) < 3)
      {
        return;
      }
    }

    int x_start = startDragX;
    int y_start = startDragY;
    int x_end = x;
    int y_end = y;
    // The upper point becomes the start; when dragging upward the start is the pointer itself,
    // which the table branches test later with x_start == x.
    if (y < startDragY)
    {
      x_start = x; y_start = y;
      x_end = startDragX; y_end = startDragY;
    }

    // check_pos false makes the lookup fall back to the nearest editor on the row, or the last one
    // above, instead of null.
    Editor start = findEditorAt(x_start, y_start, y_offset, false);
    Editor end = findEditorAt(x_end, y_end, y_offset, false);

    if (start == null) return;

    // A drag step that begins or ends on an editor with attribute 4 or 5 is ignored entirely.
    if (start.getAttrib() == 4 ||
        start.getAttrib() == 5 ||
        (end != null &&
         (end.getAttrib() == 4 ||
          end.getAttrib() == 5)))
    {
      return;
    }

    // If walking forward from start never reaches end, they are swapped so start precedes end in
    // chain order, e.g. a leftward drag on one row, where y is equal and the swap above did not
    // happen.
    if (end != null && start != null)
    {
      Editor t = start;
      while (t != null && t != end) t = t.getNext();
      if (t == null)
      {
        t = end;
        end = start;
        start = t;
      }
    }


    // check if this is in selection of a preceding table
    // clear if not
    if (!skip_sel_tables &&
        start instanceof EditorTable)
    {
      Editor t = start.getNext();
      while (t != null &&
             (prevStartEditor != null ||
              prevEndEditor != null))
      {
        if (t == prevStartEditor) prevStartEditor = null;

        Point p = t.location();
        if ((end == null && p.y > y_end) ||
            (end != null && t == end.getNext())) break;

        t = t.getNext();
      }
    }


    // Marks each editor from start through end; with no end, stops at the first editor whose top
    // lies below y_end.
    Editor e = start;
    while (e != null)
    {
      Point p = e.location();

      if ((end == null &&
           p.y > y_end) ||
          (end != null && e == end.getNext()))
      {
        break;
      }

      // check if it is table - if so handle as double selection
      if (!skip_sel_tables &&
           e instanceof EditorTable)
      {
        // Uses the current pointer, not the ordered endpoint, since only the table under the
        // pointer gets mouseDragged.
        int x1 = x - e.location().x;
        int y1 = y - e.location().y;

        if (e.getAttrib() != 4 && e.getAttrib() != 5)
        {
          if (e == start && e == end)
          {
            ((EditorTable) e).mouseDragged(x1, y1);
          }
          else if(e == start)
          {
            // The pointer is at the start end exactly when the drag went upward.
            if (x_start == x && y_start == y)
            {
              if (prevStartEditor == null)
              {
                ((EditorTable) e).mouseMoved(-1, -1); // to clear
                ((EditorTable) e).selectTo(true);
              }
              else if (prevStartEditor != e)
              {
                ((EditorTable) e).mouseMoved(-1, -1); // to clear
                ((EditorTable) e).selectTo(true);
                ((EditorTable) e).selectTo(false);
              }

              ((EditorTable) e).mouseDragged(x1, y1);
            }
            else
            {
              ((EditorTable) e).selectTo(true);
            }
          }
          else if(e == end)
          {
            if (x_end == x && y_end == y)
            {
              if (prevEndEditor == null)
              {
                ((EditorTable) e).mouseMoved(-1, -1); // to clear
                ((EditorTable) e).selectTo(false);
              }
              else if (prevEndEditor != e)
              {
                ((EditorTable) e).mouseMoved(-1, -1); // to clear
                ((EditorTable) e).selectTo(false);
                ((EditorTable) e).selectTo(true);
              }

              ((EditorTable) e).mouseDragged(x1, y1);
            }
            else
            {
              ((EditorTable) e).selectTo(false);
            }
          }
          else if(e == prevStartEditor)
          {
            ((EditorTable) e).selectTo(false);
          }
          else if(e == prevEndEditor)
          {
            ((EditorTable) e).selectTo(true);
          }
          else
          {
            // A table lying wholly between start and end is selected like any other editor.
            e.setSelected(true);
          }
        } // check for nested table
      }
      else if(e instanceof EditorTable)
      {
        // In the three-argument mode a table only gets the drag in its own coordinates, without
        // the start and end handling.
        int x1 = x - e.location().x;
        int y1 = y - e.location().y;
        ((EditorTable) e).mouseDragged(x1, y1);
      }
      else
      {
        e.setSelected(true);
      }


      // Editors reached in the new range are no longer candidates for unselection.
      if (e == prevStartEditor) prevStartEditor = null;
      if (e == prevEndEditor) prevEndEditor = null;

      e = e.getNext();
    } // while end

    // Without a hit at the lower end, the editor where scanning stopped becomes end; it lies just
    // past the range and is not itself selected.
    if (e != null && end == null) end = e;


    // If the old start precedes the new one, editors from the old start up to, but excluding, the
    // new start are unselected.
    if (prevStartEditor != null) // just clear it
    {
      e = prevStartEditor;
      while (e != null && e != start) e = e.getNext();

      if (e == start)
      {
        e = prevStartEditor;
        while (e != null && e != start)
        {
          e.setSelected(false);
          e = e.getNext();
        }
      }
    }

    // If the old end lies after the new end, editors after the new end through the old end are
    // unselected.
    if (prevEndEditor != null && end != null && prevEndEditor != end)
    {
      e = end;
      while (e != null && e != prevEndEditor) e = e.getNext();
      if (e == prevEndEditor)
      {
        e = end.getNext();
        Editor e2 = prevEndEditor.getNext();
        while (e != e2)
        {
          e.setSelected(false);
          e = e.getNext();
        }
      }
    }

    // Remembered so the next drag step can shrink the selection.
    prevStartEditor = start;
    prevEndEditor = end;
  } // mouseDragged

  /**
   * Enables table handling with a zero offset for one call and restores the default afterwards.
   */
  void mouseDragged(int x, int y)
  {
    skip_sel_tables = false;
    mouseDragged(x, y, 0);
    skip_sel_tables = true;
  }


  // mouse motion - change cursor
  Editor mouseMoved(int x, int y, int y_offset)
  {
    // Any plain motion ends a drag, so the next drag event sets a new anchor.
    startDragX = -1; // reset drag

    // check_pos true returns only an editor whose box contains the point; coordinates are then
    // made editor-local.
    Editor e = findEditorAt(x, y, y_offset, true);

    if (e != null)
    {
      Point p = e.location();

      return e.mouseMoved(x - p.x, y - p.y);
    }
    else return null;
  }

  Editor mouseMoved(int x, int y) { return mouseMoved(x, y, 0); }


  // click mouse
  Editor mouseClicked(int x, int y, int y_offset)
  {
    // a click after a drag is not handled as a click

    if (startDragX >= 0)
    {
      // A release after moving 3 or more pixels on either axis ends a drag and is not a click;
      // smaller movement counts as a click.
      if (Math.abs(startDragX - x) >= 3 ||
          Math.abs(startDragY - y) >= 3)
      {
        startDragX = -1;
        return null; // cancel !
      }
      else
      {
        startDragX = -1;
      }
    }

    Editor e = findEditorAt(x, y, y_offset, true);

    if (e != null)
    {
      Point p = e.location();

      return e.mouseClicked(x - p.x, y - p.y);
    }
    else return null;
  }

  Editor mouseClicked(int x, int y) { return mouseClicked(x, y, 0); }


  // start drag selection at the given editor
  void setDragStart(Editor ed)
  {
    // The anchor sits one pixel inside the editor's top-left and the previous range is this
    // editor, so the next drag event selects from here instead of setting a new anchor.
    Point p = ed.location();
    startDragX = p.x + 1;
    startDragY = p.y + 1;

    prevStartEditor = ed;
    prevEndEditor   = ed;
  }




  // helper to find an editor at x,y
  private Editor findEditorAt(int x, int y, int y_offset, boolean check_pos)
  {
    // Scans like paint, from the first editor found for y - y_offset, with the same two-line stop
    // rule, but br is reset only by editors whose top is at or above y.
    int editorCounter = findFirstVisEditor(y - y_offset);
    Editor editor = firstVisEditor;
    Editor maxEd = null;
    Editor maxAlignEd = null, lastEd = firstVisEditor;

    boolean br = false;
    int oldX = 0;

    while (editor != null &&
           editorCounter < numEditors &&
           maxEd == null)
    {
      Point editorOrigin = editor.location();
      Dimension editorSize = editor.size();

      if (oldX > editorOrigin.x)
      {
        if (br) break;
        br = true;
      }

      // Editor must have the same vertical alignment of pos
      if (y >= editorOrigin.y)
      {
        if (y < (editorOrigin.y + editorSize.height))
        {
          // maxAlignEd ends as the last editor on the pointer's row that starts left of x, or the
          // row's first editor; e.g. boxes at x=0 and x=50, each 50 wide, with x=120 give no hit
          // and the second box.
          if (maxAlignEd == null || x > editorOrigin.x)
            maxAlignEd = editor;

          if (x >= editorOrigin.x &&
              x < (editorOrigin.x + editorSize.width))
          {
            maxEd = editor;
          }
        }

        // lastEd tracks the last editor whose top is at or above y, the fallback when no row
        // matches.
        lastEd = editor;
        br = false;
      }


      editor = editor.getNext();
      editorCounter++;
    }

    // With check_pos the result is an exact hit or null.
    if (maxEd == null && !check_pos)
    {
      if (maxAlignEd != null) return maxAlignEd;
      else return lastEd;
    }
    else
    {
      return maxEd;
    }
  } //findEditorAt



  // find start editor for specified y
  private int findFirstVisEditor(int y)
  {
    // Starts from the control point for bucket y/100 when one exists, otherwise from the head at
    // index 0, then walks forward; the returned index counts editors in the same order as
    // numEditors.
    Editor e = firstEditor;
    int editorIndex = 0;
    y = y / 100;
    if(y >= 0 && y < controlPoints.size())
    {
      VisControlPoint controlPoint =
            (VisControlPoint)controlPoints.elementAt(y);
      e = controlPoint.getEditor();
      editorIndex = controlPoint.getEditorIndex();
    }

    while (e != null &&
           e.location().y + e.size().height <=  y)
    {
      e = e.getNext();
      editorIndex++;
    }
    firstVisEditor = e;

    return editorIndex;
  } //findFirstVisEditor




  // to speed up findFirstVisEditor
  private void makeControlPoint(Editor e, int editorIndex, int yBot)
  {
    // Appends entries until the list covers yBot: with two entries and yBot 350 it adds entries 2
    // and 3 for e, then stops at 400. Layout calls it in chain order, so each entry gets the first
    // editor whose bottom passed that bucket.
    int condition = controlPoints.size() * 100;
    while (yBot > condition)
    {
      controlPoints.addElement(new VisControlPoint(e, editorIndex));
      condition += 100;
    }
  }


  synchronized Dimension docSize()
  {
    // A fresh copy, so callers cannot change the stored size; synchronized on the same monitor as
    // the layout thread's waits.
    return new Dimension(docNormalSize);
  }


  // calc minimum and maximum size
  // special utility layout
  Dimension minMaxLayout(Editor e)
  {
    // Indent grows by 40 at attribute 9 and shrinks at 10; each line's width is measured with the
    // indent added.
    final int indent_constant = 40;

    int w = 0, h = 0, rw = 0, rh = 0;
    int indent = 0;
    while (e != null)
    {
      if (e.getAttrib() == 9) { indent += indent_constant; } // BLOCKQUOTE
      else if (e.getAttrib() == 10) { indent -= indent_constant; } // unBLOCKQUOTE

      if (e instanceof EditorLineBreak)
      {
        // A line break closes the line, folding its width into the widest seen so far.
        if (h < rh + indent) h = rh + indent;
        rh = 0;
        if (w < rw + indent) w = rw + indent;
        rw = 0;
      }
      else
      {
        Dimension d;
        if(e instanceof EditorTable)
        {
          d = ((EditorTable) e).minMaxLayout();
          rh += d.height;
        }
        else
        {
          // Width 0 asks the editor for its natural size.
          e.layout(0, rh == 0);
          d = e.size();

          rh += d.width;
        }

        // rw counts width since the last breakable editor, so w becomes the widest run that cannot
        // be split, plus indent.
        if (e.isBreakable())
        {
          if (w < rw + indent) w = rw + indent;
          rw = d.width;
        }
        else
          rw += d.width;
      } // else

      e = e.getNext();
    } // while any editor


    if (rw + indent > w) w = rw + indent;
    if (rh + indent > h) h = rh + indent;

    return new Dimension(w, h);
  } // minMaxLayout




  void prepareFullLayout()
  {
    // Makes the next doLayout lay out again even if width and editor count are unchanged.
    flagFullLayout = true;
  }


  // the main thing: layout displayed editors
  private void layoutEditors()
  {
    // Control points are rebuilt from scratch each pass, since positions may all change.
    controlPoints.removeAllElements();

    int x = 0;
    int h = 0, depth = 0;
    Dimension d;
    int alignment = 1;
    // newPos is the top of the current line, h its height and depth its baseline; firstLine heads
    // the line, nextBreak and w_break mark the latest place it can wrap and the width before it;
    // leftFlow/rightFlow and their _h values hold float widths and bottoms; panelWidth tracks the
    // lowest bottom reached.
    int w = 0, docWidth = startWidth, newPos = marginHeight;
    int panelWidth = marginHeight, leftFlow = 0, leftFlow_h = 0, rightFlow = 0, rightFlow_h = 0; // for NODE_IMG_LEFT/NODE_IMG_RIGHT
    int margin = 0;
    Editor firstLine = firstEditor;
    Editor e = firstEditor, nextBreak = null;
    int w_break = 0, ed_width;
    numEditors = 0;

    // Checking the flags per editor lets doLayout or stopThread abort a pass midway.
    while (e != null && !start_flag && !stop_flag)
    {
      // A break candidate is any breakable editor other than the line's first, or, when the line
      // began with a line break, the first editor after it.
      if (firstLine != e &&
          (e.isBreakable() ||
           (nextBreak == null &&
            firstLine instanceof EditorLineBreak))
         )
      {
        nextBreak = e;
        w_break = w;
      }

      // Floats stop narrowing lines once the line top reaches their bottom.
      if (newPos >= leftFlow_h) leftFlow = 0;
      if (newPos >= rightFlow_h) rightFlow = 0;

      ed_width = visWidth - leftFlow - rightFlow - margin - marginWidth * 2;
      // If floats leave no room, the line drops below the lower float and gets the full width.
      if (ed_width <= 0 && (leftFlow_h > newPos || rightFlow_h > newPos))
      {
        newPos = (newPos > leftFlow_h ? newPos : leftFlow_h);
        newPos = (newPos > rightFlow_h ? newPos : rightFlow_h);

        rightFlow = leftFlow = 0;
        ed_width = visWidth - margin - marginWidth * 2;
      }


      e.layout(ed_width, (firstLine == e));
      d = e.size();

      // NODE_BR in middle means it is broke line - even without text
      if (w > 0 && nextBreak != null &&
          (e instanceof EditorLineBreak ||
           w + d.width > ed_width))
      {
        x = leftFlow + margin + marginWidth;
        if (w_break < ed_width)
        {
          if (alignment == 2) x += (ed_width - w_break) / 2;
          else if (alignment == 3) x += (ed_width - w_break);
        }

        Editor ed = firstLine;
        while (ed != nextBreak && ed != null)
        {
          // Each editor is placed so its baseline sits at newPos + depth.
          ed.move(x, newPos + depth - ed.getBaseLine());
          x += ed.size().width;
          ed = ed.getNext();
        }

        newPos += h;
        if (newPos > panelWidth) panelWidth = newPos;

        firstLine = nextBreak;
        // Subtracting w_break carries the width of editors after the break into the new line.
        h = 0; depth = 0; w -= w_break;

        // The break editor is laid out again as a line start.
        nextBreak.layout(ed_width, true);
        nextBreak = null;

        if (newPos >= leftFlow_h) leftFlow = 0;
        if (newPos >= rightFlow_h) rightFlow = 0;

        ed_width = visWidth - leftFlow - rightFlow - margin - marginWidth * 2;
        if (ed_width <= 0 && (leftFlow_h > newPos || rightFlow_h > newPos))
        {
          newPos = (newPos > leftFlow_h ? newPos : leftFlow_h);
          newPos = (newPos > rightFlow_h ? newPos : rightFlow_h);

          rightFlow = leftFlow = 0;
          ed_width = visWidth - margin - marginWidth * 2;
        }

        // Refreshed because e may be the break editor just laid out again.
        d = e.size();
      }

      switch (e.getAttrib())
      {
        case 8: // clear both floats
          newPos = newPos > leftFlow_h ? newPos : leftFlow_h;
          newPos = newPos > rightFlow_h ? newPos : rightFlow_h;
          break;

        case 6: // clear left float
          if(leftFlow_h > newPos) newPos = leftFlow_h;
          break;

        case 7: // clear right float
          if(rightFlow_h > newPos) newPos = rightFlow_h;
          break;

        case 1: // left align
        case 2: // center align
        case 3: // right align
          alignment = e.getAttrib();
          break;

        case 9:
          margin += 40; // BLOCKQUOTE
          ed_width = visWidth - leftFlow - rightFlow - margin - marginWidth * 2;
          e.layout(ed_width, (firstLine == e));
          d = e.size();
          break;

        case 10:
          margin -= 40; // UNBLOCKQUOTE
          ed_width = visWidth - leftFlow - rightFlow - margin - marginWidth * 2;
          e.layout(ed_width, (firstLine == e));
          d = e.size();
          break;

        // A right float that fits goes against the right margin and narrows lines until its
        // bottom; otherwise it takes its own row at the left margin. Floats never join a line, so
        // firstLine moves past them and continue skips the line metrics.
        case 5: // NODE_IMG_RIGHT
          if(d.width < (visWidth - marginWidth * 2))
          {
            e.move(visWidth - d.width - marginWidth, newPos);
            rightFlow = d.width;
            rightFlow_h = newPos + d.height;
            if (panelWidth < rightFlow_h) panelWidth = rightFlow_h;
          }
          else //treat it as image in new line
          {
            e.move(marginWidth, newPos);
            if (docWidth < d.width) docWidth = d.width;
            newPos += d.height;
            if (panelWidth < newPos) panelWidth = newPos;
          }

          firstLine = getNextEditor(e);
          nextBreak = null; // reset it

          makeControlPoint(e, numEditors, newPos + d.height);
          numEditors++;
          e = getNextEditor(e);
          continue;

        case 11: // to right
          if (margin <= 0) break;

          // Attribute 11 places the editor right-aligned against the current indent, clamped to
          // the left margin; with no indent it is handled as an ordinary editor.
          x = marginWidth + leftFlow + margin - d.width;
          if (x < marginWidth) x = marginWidth;
          e.move(x, newPos);
          firstLine = getNextEditor(e);
          nextBreak = null; // reset it

          makeControlPoint(e, numEditors, newPos + d.height);
          numEditors++;
          e = getNextEditor(e);
          continue;

        case 4: // NODE_IMG_LEFT
          // Left floats stack sideways: each fitting one widens leftFlow.
          e.move(leftFlow + marginWidth, newPos);
          
          if (d.width < (visWidth - marginWidth * 2 - leftFlow))
          {
            leftFlow += d.width;
            leftFlow_h = newPos + d.height;

            if (panelWidth < leftFlow_h) panelWidth = leftFlow_h;
          }
          else //treat it as image in new line
          {
            if (docWidth < d.width) docWidth = d.width;

            newPos += d.height;
            if (panelWidth < newPos) panelWidth = newPos;
          }

          firstLine = getNextEditor(e);
          nextBreak = null; // reset it

          makeControlPoint(e, numEditors, newPos + d.height);
          numEditors++;
          e = getNextEditor(e);
          continue;
      }

      // grow line height and baseline depth to fit the editor
      int rise = e.getBaseLine() - depth;
      // Example: depth 10, h 14, editor baseline 15 and height 20: rise 5 gives depth 15, h 19,
      // then rise 20 sets h to 20.
      if (rise > 0) { depth += rise; h += rise; rise = 0; }
      rise += d.height;
      if (rise > h) h = rise;


      w += d.width;



      if (!(e instanceof EditorLineBreak))
      {
        // Document width is the widest line with the indent, left floats and both side margins.
        int m = w + leftFlow + margin + marginWidth * 2;

        // shape the width of document
        if (docWidth < m) docWidth = m;
      }

      if (observer != null)
      {
        // Progress updates let the observer show partial layout; exceptions it throws are ignored,
        // and the yield lets other threads run during long passes.
        try { observer.updateDocumentDimension(docWidth, newPos); }
        catch (Exception e2) { }

        Thread.yield();
      }

      makeControlPoint(e, numEditors, newPos + d.height);
      numEditors++;

      e = getNextEditor(e);
    } // while


    // The last, unfinished line is placed the same way, up to the editor where the loop stopped.
    if (w > 0) // last one
    {
      ed_width = visWidth - leftFlow - rightFlow - margin - marginWidth * 2;
      x = leftFlow + margin + marginWidth;
      if (w < ed_width)
      {
        if (alignment == 2) x += (ed_width - w) / 2;
        else if (alignment == 3) x += (ed_width - w);
      }

      Editor ed = firstLine;
      while (ed != e)
      {
        ed.move(x, newPos + depth - ed.getBaseLine());
        x += ed.size().width;
        ed = ed.getNext();
      }

      newPos += h;
      if (newPos > panelWidth) panelWidth = newPos;
    }

    // An interrupted pass publishes nothing, so the old size stays and flagFullLayout stays set.
    if (!start_flag && !stop_flag)
    {
      newPos = panelWidth + marginHeight;
      docNormalSize = new Dimension(docWidth, newPos);
      // A width-0 result is kept as docMinSize for doLayout's shortcut.
      if (visWidth == 0) docMinSize = new Dimension(docNormalSize);

      if (observer != null)
      {
        observer.finalDocumentDimension(true);
        observer.repaint();
      }

      flagFullLayout = false;
    } //if(!start_flag && !stop_flag)
  } // layoutEditors






  private Editor getNextEditor(Editor ed)
  {
    // Without an observer the chain end is final and null is returned at once.
    if (ed.getNext() == null)
    {
      if (observer == null) return null;

      // Blocks on this object's monitor until the chain grows, parsing is done or the pass is
      // cancelled; only notify on this object wakes it, as doLayout and stopThread do.
      while (ed.getNext() == null &&
             !observer.isParsingDone() && !start_flag && !stop_flag)
      {
        synchronized (this)
        {
          try { wait(); }
          catch (InterruptedException e) { }
        }
      } //while

      ed = ed.getNext();
    }
    else
    {
      ed = ed.getNext();
    }

    return ed;
  } //getNextEditor

  public void run()
  {
    while (!stop_flag)
    {
      synchronized (this)
      {
        // Waits until doLayout or stopThread sets a flag and notifies.
        while (!start_flag && !stop_flag)
        {
          try { wait(); }
          catch (InterruptedException e) { }
        }
      }


      firstEditor = newFirstEditor;
      visWidth = newVisWidth;
      startWidth = newStartWidth;

      // Cleared before layout, so a doLayout arriving during the pass sets it again, aborts that
      // pass, and the loop restarts with the newest values.
      start_flag = false;

      layoutEditors();
    }
  } //run


  void doLayout(Editor editor, int numEditors, int visWidth, int startWidth)
  {
    // Zero editors only tells the observer and lays out nothing.
    if (numEditors == 0)
    {
      if (observer != null)
      {
        observer.finalDocumentDimension(false);
        observer.repaint();
      }
      return;
    }
    else if (visWidth == this.visWidth &&
             numEditors == this.numEditors &&
             !flagFullLayout)
    {
      if (observer != null)
      {
        observer.finalDocumentDimension(false);
        observer.repaint();
      }
      return;
    }
    else if (visWidth == 0 &&
             numEditors == this.numEditors &&
             docMinSize != null &&
             !flagFullLayout)
    {
      // A width-0 request reuses the cached minimum size without laying out or notifying the
      // observer.
      this.visWidth = visWidth;
      docNormalSize = new Dimension(docMinSize);
      return;
    }

    newFirstEditor = editor;
    newVisWidth = visWidth;
    newStartWidth = startWidth;

    if (observer != null && layoutThread != null)
    {
      // Setting the flag before notify both wakes the idle thread and aborts a pass already
      // running.
      start_flag = true;
      observer.firstDocumentDimension();
      observer.repaint();

      synchronized (this)
      {
        notify();
      }
    }
    else
    {
      // Without a layout thread the layout runs synchronously on the calling thread.
      firstEditor = editor;
      this.visWidth = visWidth;
      this.startWidth = startWidth;
      layoutEditors();
    }
  } //doLayout


  void stopThread()
  {
    if (layoutThread != null)
    {
      // Both flags are set so the waits in run and getNextEditor end; join then blocks until the
      // thread finishes its current step.
      stop_flag = true;
      start_flag = true; // to execute loop again if paused
      synchronized (this) { notify(); }

      try { layoutThread.join(); }
      catch (Exception e) { }

      layoutThread=null;
    }
  } //stopThread


  VisDocument(DocumentFrame observer, int marginWidth, int marginHeight)
  {
    // The thread is started last, after margins and observer are set, since run reads them.
    this();

    this.marginWidth = marginWidth;
    this.marginHeight = marginHeight;
    this.observer = observer;

    layoutThread = new Thread(this, "visdoc");
    layoutThread.setPriority(Thread.NORM_PRIORITY);
    layoutThread.start();
  } //constructor


  /**
   * No observer and no thread, so doLayout lays out synchronously and getNextEditor never waits.
   */
  VisDocument()
  {
  } //constructor
} //class VisDocument

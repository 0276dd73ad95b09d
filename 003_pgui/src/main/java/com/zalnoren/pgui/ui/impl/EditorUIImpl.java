/*
 * Paints a text editor component in three layouts: a single centred line, plain multi-line text,
 * or word-wrapped text, each with selection highlighting and a caret. The one shared instance from
 * createUI installs colours, font, border and a mouse listener. update fills the background for
 * the editor's state, draws any background image, calls paint and then resets the clip. paint
 * shifts the graphics by the insets and any self-scroll offset, then draws everything while
 * holding the text lock. Selected lines are drawn by the selection painters, so the plain text
 * loops skip them. The width cache, char buffer, insets and clip rectangle are instance fields
 * reused by every editor this instance paints.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.text.Editor;
import com.zalnoren.pgui.text.EditorMouseListenerImpl;
import com.zalnoren.pgui.text.Text;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.EditorUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Implementation for UI part of light weight component
 */
public class EditorUIImpl extends ComponentUIImpl implements EditorUI {
  /** Editor mouse listener implementation */
  protected EditorMouseListenerImpl editorMouseListener;

  /**
   * Holds the insets returned on the previous paint and is passed back into getInsets on the next
   * one; it is null until the first paint.
   */
  private Insets insets = null;

  /**
   * Overwritten with g.getClipBounds() at the start of each paint; the empty rectangle is only a
   * starting value.
   */
  private Rectangle visRect = PGUIUtilities.getRectangle(0, 0, 0, 0);

  /** Additonal cache for widths of chars <256 */
  private int[] cacheWidths;
  /**
   * The metrics whose getWidths() array is held in cacheWidths. charWidth compares them by
   * identity, so any different FontMetrics object reloads the array, even one for the same font.
   */
  private FontMetrics fmCache = null;

  /**
   * The single delegate handed to every editor by createUI, so all instance fields of this class
   * are shared by those editors.
   */
  private static EditorUIImpl editorUI = new EditorUIImpl();

  /**
   * Scratch array filled by stringToChars. It starts at 40 chars, grows to fit longer strings and
   * never shrinks.
   */
  private char[] buffer = new char[40];


  /**
   * Looks up chars 0..255 in the 256-entry array from FontMetrics.getWidths(), refreshed whenever
   * fm changes, and asks fm directly for anything above 255. For example, 'A' (65) reads
   * cacheWidths[65].
   */
  private int charWidth(char c, FontMetrics fm) {
     if(fm != fmCache) {
         cacheWidths = fm.getWidths();
         fmCache = fm;
     }

     int[] widths = cacheWidths;
     if(c > 255) {
         return fm.charWidth(c);
     }
     else {
         return widths[c];
     }
  }

  /**
   * The component is ignored; every editor shares one delegate.
   */
  public static ComponentUI createUI(PComponent pc) {
    return editorUI;
  }
  /** Draws a string, expanding tabs to the given tab width */
  protected void drawText(String text, int x, int y, Graphics g, int tabWidth) {
    // tabbedWidth is the pen position including the run not yet drawn, while x stays at the start
    // of that run. Each tab adds a fixed tabWidth rather than moving to a tab stop. For example,
    // with "ab\tc", char width 7, tabWidth 28 and x 0, "ab" is drawn at 0, the tab moves the pen
    // to 14+28=42, and "c" is drawn at 42.
    FontMetrics fm = g.getFontMetrics();
    int charWidth, tabbedWidth = x;
    if (text == null || text.length() == 0) {
      return ;
    }

    int offs = 0, len = 0;
    // b is the shared buffer and may hold stale chars past the text, so the loop is bounded by
    // text.length(), not b.length.
    char[] b = stringToChars(text);
    int length = text.length();

    for (int i = 0; i < length; i++) {
      if (b[i] == '\t') {
        // draw intermediate chunk
        if (len > 0) {
          g.drawChars(b, offs, len, x, y);
          len = 0;
        }

        // advance past tab
        offs = i + 1;
        tabbedWidth += tabWidth;
        x = tabbedWidth;
      } else {
        len++;
        charWidth = charWidth(b[i], fm);
        tabbedWidth += charWidth;
      }
    } // end for

    // check remainder of string
    if (len > 0) {
      g.drawChars(b, offs, len, x, y);
    }
  }

  /** Draws a string, expanding tabs and skipping chars outside the range left..right */
  protected void drawText(String text, int x, int y, Graphics g, int tabWidth, int left, int right) {
    // Like the other drawText, but clipped to left..right. A char whose right edge is still below
    // left is dropped from the front of the run and x moves past it. The loop stops after the
    // first char whose right edge passes right; that char stays in the run and is drawn. For
    // example, with width 7 and left 20, 'a' (ends at 7) and 'b' (ends at 14) are dropped and 'c'
    // (ends at 21) is drawn from x 14.
    FontMetrics fm = g.getFontMetrics();
    int charWidth, tabbedWidth = x;
    if (text == null || text.length() == 0) {
      return ;
    }

    int offs = 0, len = 0;
    char[] b = stringToChars(text);
    int length = text.length();

    for (int i = 0; i < length; i++) {
      if (b[i] == '\t') {
        // draw intermediate chunk
        if (len > 0) {
          g.drawChars(b, offs, len, x, y);
          len = 0;
        }

        // advance past tab
        offs = i + 1;
        tabbedWidth += tabWidth;
        x = tabbedWidth;
      } else {
        len++;
        charWidth = charWidth(b[i], fm);

        tabbedWidth += charWidth;
        if (tabbedWidth < left) {
          offs++;
          len--;
          x += charWidth;
        }
        if (tabbedWidth > right) break;
      }
    } // end for

    // check remainder of string
    if (len > 0) {
      g.drawChars(b, offs, len, x, y);
    }
  }

  /**
   * Returns the specified component's maximum size appropriate for the look and feel.
   *
   * @param pc A single line editor.
   */
  public Dimension getMaximumSize(PComponent pc) {
    // Maximum, minimum and preferred size are all the component's own preferred size.
    return getPreferredSize(pc);
  }

  /**
   * Returns the specified component's minimum size appropriate for the look and feel.
   *
   * @param pc A single line editor.
   */
  public Dimension getMinimumSize(PComponent pc) {
    return getPreferredSize(pc);
  }

  /**
   * Returns the specified component's preferred size appropriate for the look and feel.
   *
   * @param pc A single line editor.
   */
  public Dimension getPreferredSize(PComponent pc) {
    // Uses the component's own preferred size; this delegate computes no size itself.
    return pc.getPreferredSize();
  }

  /**
   * Reads every colour, the font and the border from UIManager "Editor.*" keys. Only single-line
   * editors get a border; multi-line ones get null. Opaque is set so that update fills the
   * background.
   */
  protected void installDefaults(Editor editor) {
    editor.setSelection(UIManager.getColor("Editor.selectionBackground"));
    editor.setSelectionForeground(UIManager.getColor("Editor.selectionForeground"));
    editor.setCursorColor(UIManager.getColor("Editor.caretForeground"));
    editor.setFont(UIManager.getFont("Editor.font"));
    editor.setDisabledForeground(UIManager.getColor("Editor.disabledForeground"));// for disabled text
    editor.setNonEditableForeground(UIManager.getColor("Editor.nonEditableForeground"));
    editor.setEditableBackground(UIManager.getColor("Editor.background"));
    editor.setNonEditableBackground(UIManager.getColor("Editor.nonEditableBackground"));
    editor.setDisabledBackground(UIManager.getColor("Editor.disabledBackground"));// for disabled background
    editor.setEditableForeground(UIManager.getColor("Editor.foreground"));
    // Install default editor's border
    editor.setBorder(editor.isSingleLine() ? UIManager.getBorder("Editor.border") : null);

    editor.setOpaque(true);
  }

  /**
   * Installs nothing, although uninstallKeyboardActions removes all key bindings from the editor.
   */
  protected void installKeyboardActions(Editor editor) {
  }

  protected void installListeners(Editor editor) {
    // The listener is created once and then added to every editor installed through the shared
    // delegate.
    if (editorMouseListener == null) {
      // Create mouse listener implementation
      editorMouseListener = new EditorMouseListenerImpl();
    }

    editor.addMouseListener(editorMouseListener);
    editor.addMouseMotionListener(editorMouseListener);
  }

  public void installUI(PComponent pc) {
    // Defaults go first, then key bindings, then listeners; uninstallUI undoes them in the reverse
    // order.
    installDefaults((Editor)pc);
    installKeyboardActions((Editor)pc);
    installListeners((Editor)pc);
  }

  public void paint(Graphics g, PComponent pc) {
    Editor editor = (Editor)pc;

    // The text colour depends on state, checked in this order: disabled, then non-editable, then
    // editable.
    Color clr = null;
    if (!editor.isEnabled()) {
      clr = editor.getDisabledForeground();
    } else {
      clr = (!editor.isEditable()) ?
          editor.getNonEditableForeground() : editor.getEditableForeground();
    }

    // Drawing is shifted by the insets so 0,0 is the top-left of the content area; the final
    // translate undoes this.
    insets = editor.getInsets(insets);
    g.translate(insets.left, insets.top);

    int xOffset = 0, yOffset = 0;
    int startLine = 0, endLine = 0;
    int x = 0;
    int y = 0;
    FontMetrics fm = g.getFontMetrics();
    // The height is at least 1 so the divisions by editorHeight below cannot divide by zero.
    int editorHeight = Math.max(1, fm.getHeight());
    int ascent = fm.getAscent();
    int descent = fm.getDescent();
    int lineNumber;
    Text textList = editor.getTextList();
    // Text, selection and cursor are read under the text lock so they stay consistent for the
    // whole paint.
    synchronized (textList.getTextLock()) {
      int tabwidth = editor.tabWidth();
      boolean selecting = textList.isSelecting();

      visRect = g.getClipBounds();
      int left = visRect.x;
      int right = visRect.x + visRect.width;

      // If editor is not located inside a viewport
      if (!editor.isInViewport()) {
        xOffset = editor.getXOffset();
        if (editor.isWordwrap()) {
          yOffset = Math.min( - editor.getYOffset(), 0);
          g.translate(0, yOffset);
        } else {
          yOffset = Math.min( - editor.getYOffset(), 0);
          g.translate( -xOffset, yOffset);
        }
        startLine = Math.max(editor.getYOffset() / editorHeight, 0);
        endLine = startLine;
        left += xOffset;
        right += xOffset;
      }

      if (editor.isSingleLine()) {
        String text = textList.getLineString(0);
        g.setColor(clr);
        // Centres the line vertically in the content area. For example, height 25, insets 2+2 and
        // line height 15 give y=(25-19)/2=3, with the baseline at 3+ascent.
        y = (editor.getSize().height - (insets.top + insets.bottom + editorHeight)) / 2;
        // While selecting, paintSelection draws the whole line, both selected and plain parts, so
        // drawText is not called.
        if (selecting) {
          paintSelection(g, editor, 0, 0, editorHeight, ascent, descent, y,
              textList, left, right);
        } else {
          drawText(text, x, y + ascent, g, tabwidth);
        }
      } else {
        if (!editor.isWordwrap()) {
          int lines = textList.getNumberOfLines();

          // Visible lines come from the clip. For example, clip y 30, height 50 and line height 15
          // give start 2 and end 80/15+1=6. The end is capped at the line count.
          startLine += (visRect.y / editorHeight);
          endLine += ((visRect.height + visRect.y) / editorHeight + 1);
          if (endLine > lines) {
            endLine = lines;
          }

          if (selecting) {
            paintSelection(g, editor, startLine, endLine, editorHeight, ascent, descent, 0,
                textList, left, right);
          }

          g.setColor(clr);

          // The selection line bounds are put in order, with lineNumber borrowed as the swap
          // temporary.
          int start = editor.getSelectionStart();
          int end = editor.getSelectionEnd();
          if (start > end) {
            lineNumber = start;
            start = end;
            end = lineNumber;
          }

          for (lineNumber = startLine; lineNumber < endLine; lineNumber++) {
            // Lines inside the selection are skipped because paintSelection has already drawn
            // their text. Each baseline is the line's bottom minus descent.
            if (lineNumber >= start && lineNumber <= end && selecting) {
              continue;
            } else {
              drawText(textList.getLineString(lineNumber), x, (lineNumber + 1) * editorHeight - descent,
                  g, tabwidth, left, right);
            }
          }
        } else {
          paintWordwrap(g, editor, fm, visRect, textList);
        }
      }

      // The caret is drawn only when the editor is focused or its popup is showing, and it is
      // editable and enabled. In wordwrap mode paintWordwrap draws it instead.
      if ( (editor.hasFocus() || editor.isPopupVisible()) && editor.isEditable()
          && editor.isEnabled()) {
        if (!editor.isWordwrap()) {
          lineNumber = textList.getCurrentLineNumber();
          // A single-line editor reuses the centred y from above, and a multi-line editor puts the
          // caret at the top of its line.
          if ( (lineNumber >= startLine && lineNumber <= endLine) || editor.isSingleLine()) {
            x = editor.getCursorX();
            g.setColor(editor.getCursorColor());

            if (!editor.isSingleLine()) {
              y = lineNumber * editorHeight;
            }

            // Insert mode draws a one-pixel line the height of the row. Overwrite mode draws a
            // block as wide as the char under the cursor.
            if (!editor.getOverwrite()) {
              // StartX Y, EndX Y
              g.drawLine(x, y, x, y + editorHeight - 1);
            } else {
              int top;

              if (!editor.isSingleLine()) {
                top = lineNumber * editorHeight;
              } else {
                top = y;
              }

              // XOR against the editable background inverts the block. setPaintMode restores
              // normal drawing before the char is redrawn in the selection colour.
              g.setXORMode(editor.getEditableBackground());
              char c = editor.getCurrentLineCharAt(textList.getCursorOffset());

              g.fillRect(x, top, textList.charWidth(c, fm), editorHeight);
              g.setPaintMode();

              if (selecting) {
                g.setColor(editor.getSelectionForeground());
                g.drawChars(new char[] {
                    c}, 0, 1, x, top + editorHeight - descent);
              }
            }
          }
        }
      } // End drawing cursor
    }
    // Restore the translation
    if (!editor.isInViewport()) {
      // Undoes the self-scroll shift; x is restored only when it was shifted, which is outside
      // wordwrap.
      g.translate(editor.isWordwrap() ? 0 : xOffset, -yOffset);
    }
    // Undoes the inset shift last, in the reverse order of setup.
    g.translate(-insets.left, -insets.top);
  }

  /** Paints single wordwraped line */
  private int paintSWLine(String line, int x, int top, Graphics g, Editor editor, Text textList,
                          int start, int end, FontMetrics fm) {
    // Paints one wrapped segment with chars start..end highlighted. top is the bottom of the row,
    // the baseline is top minus descent, and the bottom of the next row is returned. For example,
    // "hello" with start 1 and end 3 draws "h" plainly at 0, "el" on a selection box at
    // width("h"), and "lo" after both.
    Color background = editor.getSelection();
    Color foreground = editor.getSelectionForeground();
    Color clr = null;
    if (!editor.isEnabled()) {
      clr = editor.getDisabledForeground();
    } else {
      clr = (!editor.isEditable()) ?
          editor.getNonEditableForeground() : editor.getEditableForeground();
    }
    int tabwidth = editor.tabWidth();
    int width = editor.getWidth();
    int fontHeight = fm.getHeight();
    int fontDescent = fm.getDescent();
    String text = null;
    int xs = 0;

    // An empty segment gets a 2-pixel selection-coloured marker so a selected empty line still
    // shows.
    if (line.equals("")) {
      g.setColor(background);
      g.fillRect(0, top - fontHeight, 2, fontHeight);
      return top + fontHeight;
    }
    if (start > 0) {
      text = line.substring(0, start);
      g.setColor(clr);
      drawText(text, 0, top - fontDescent, g, tabwidth);
      // xs is the tab-aware pixel width of the drawn prefix and becomes the left edge of the
      // highlighted part.
      xs = textList.getTabbedTextWidth(stringToChars(text), text.length());
    }
    if (start < line.length()) {
      if (start == 0 && end == line.length()) {
        text = line;
      } else {
        text = line.substring(start, end);
      }
      g.setColor(background);
      g.fillRect(xs, top - fontHeight, textList.getTabbedTextWidth(stringToChars(text), text.length()), fontHeight);
      g.setColor(foreground);
      drawText(text, xs, top - fontDescent, g, tabwidth);
      g.setColor(clr);
    }
    if(end < line.length()) {
      // Moves xs past the highlighted part so the rest of the line continues after it.
      xs += textList.getTabbedTextWidth(stringToChars(text), text.length());
      drawText(line.substring(end),xs, top - fontDescent, g, tabwidth);
    }

    return top + fontHeight;
  }

  /** Paint selection */
  private void paintSelection(Graphics g, Editor editor, int startLine, int endLine, int editorHeight, int ascent, int descent, int y,
                             Text textList, int left, int right) {
    // After the swap below, the first line uses selectionEndLineCharOffset as the char index where
    // highlighting begins and selectionStartLineOffset as its pixel x. The last line uses
    // selectionStartLineCharOffset as the char index where highlighting ends and
    // selectionEndLineOffset as its pixel x.
    int selectionStartLine = textList.getSelectionStart();
    int selectionStartLineOffset = textList.getSelectionStartOffset();
    int selectionEndLine = textList.getSelectionEnd();
    int selectionEndLineOffset = textList.getSelectionEndOffset();
    int selectionStartLineCharOffset = textList.getSelectionCharEndOffset();
    int selectionEndLineCharOffset = textList.getSelectionCharStartOffset();
    int tabwidth = editor.tabWidth();
    Color background = editor.getSelection();
    Color foreground = editor.getSelectionForeground();
    String line;
    Color clr = null;
    if (!editor.isEnabled()) {
      clr = editor.getDisabledForeground();
    } else {
      clr = (!editor.isEditable()) ?
          editor.getNonEditableForeground() : editor.getEditableForeground();
    }

    int tmp = 0;
    // Swap start and end
    if(selectionEndLine < selectionStartLine) {
      tmp = selectionStartLine;
      selectionStartLine = selectionEndLine;
      selectionEndLine = tmp;
      tmp = selectionStartLineOffset;
      selectionStartLineOffset = selectionEndLineOffset;
      selectionEndLineOffset = tmp;
      tmp = selectionStartLineCharOffset;
      selectionStartLineCharOffset = selectionEndLineCharOffset;
      selectionEndLineCharOffset = tmp;
    }
    // Paint selection
    g.setColor(background);
    if (selectionStartLine != selectionEndLine) {
      // Paint first line of selection
      if (selectionStartLine > startLine - 2 && selectionStartLine < endLine + 1) {
        if (!textList.isSelecting()) return;
        g.fillRect(selectionStartLineOffset, selectionStartLine * editorHeight,
                   textList.getLineLength(selectionStartLine) - selectionStartLineOffset,
                   editorHeight);

        line = textList.getLineString(selectionStartLine);
        if (line != null) {
          if (line.length() == 0) {
            g.fillRect(0, selectionStartLine * editorHeight, 2, editorHeight);
          } else {
            g.setColor(clr);
            // The unselected head of the first line is drawn in the normal colour. The selected
            // tail is drawn in the selection foreground starting at the selection's pixel x.
            drawText(line.substring(0, selectionEndLineCharOffset), 0,
                     (selectionStartLine + 1) * editorHeight - descent, g, tabwidth,
                     left, right);
            g.setColor(foreground);
            drawText(line.substring(selectionEndLineCharOffset),
                     selectionStartLineOffset,
                     (selectionStartLine + 1) * editorHeight - descent, g, tabwidth,
                     left, right);
            g.setColor(background);
          }
        }
      }
      // Paint middle lines of selection
      for (int i = selectionStartLine + 1; i < selectionEndLine; i++) {
        // Middle lines are fully selected, so each gets a box from x 0 and all its text in the
        // selection foreground.
        if (i > startLine - 2 && i < endLine + 1) {
          if (!textList.isSelecting()) return;
          g.fillRect(0, i * editorHeight, textList.getLineLength(i),
                     editorHeight);

          line = textList.getLineString(i);
          if (line == null || line.length() == 0) {
            g.fillRect(0, i * editorHeight, 2, editorHeight);
          }
          else {
            g.setColor(foreground);
            drawText(textList.getLineString(i), 0, (i + 1) * editorHeight - descent, g,
                     tabwidth, left, right);
            g.setColor(background);
          }
        }
      }
      // Paint last lene of selection
      if (selectionEndLine > startLine - 2 && selectionEndLine < endLine + 1) {
        if (!textList.isSelecting()) return;

        g.fillRect(0, selectionEndLine * editorHeight, selectionEndLineOffset,
                   editorHeight);

        line = textList.getLineString(selectionEndLine);
        if(line == null || line.length() == 0)  {
          g.fillRect(0, selectionEndLine * editorHeight, 2, editorHeight);
        } else {
          g.setColor(foreground);
          // On the last line the head up to the end index is selected, and the rest is drawn in
          // the normal colour from the end pixel x.
          drawText(line.substring(0, selectionStartLineCharOffset), 0,
                   (selectionEndLine + 1) * editorHeight - descent, g, tabwidth,
                   left, right);
          g.setColor(clr);
          drawText(line.substring(selectionStartLineCharOffset),
                   selectionEndLineOffset,
                   (selectionEndLine + 1) * editorHeight - descent, g, tabwidth,
                   left, right);
        }
        // The multi-line case is complete once the last line is painted.
        return;
      }
    } else {
      // Paint the selection at the only line it contains
      if (selectionStartLine > startLine - 2 && selectionStartLine < endLine + 1) {
        // Puts the lower char index in selectionEndLineCharOffset, swapping the pixel offsets with
        // it. Afterwards selectionStartLineOffset is the left pixel edge and
        // selectionEndLineOffset the right. For example, chars 1..4 of "abcdef" draw "a" and "ef"
        // plainly and "bcd" highlighted.
        if (selectionEndLineCharOffset > selectionStartLineCharOffset) {
          tmp = selectionStartLineOffset;
          selectionStartLineOffset = selectionEndLineOffset;
          selectionEndLineOffset = tmp;
          tmp = selectionEndLineCharOffset;
          selectionEndLineCharOffset = selectionStartLineCharOffset;
          selectionStartLineCharOffset = tmp;
        }

        boolean singleLine = editor.isSingleLine();
        // A single-line editor uses the centred y from paint and unclipped drawText; other editors
        // use the line's own row and clip to left..right.
        if (singleLine) {
          g.fillRect(selectionStartLineOffset, y,
                     selectionEndLineOffset - selectionStartLineOffset,
                     editorHeight);
        }
        else {
          g.fillRect(selectionStartLineOffset, selectionEndLine * editorHeight,
                     selectionEndLineOffset - selectionStartLineOffset,
                     editorHeight);
        }
        g.setColor(clr);
        int tempTop = ( (selectionEndLine + 1) * editorHeight - descent);
        line = textList.getLineString(selectionEndLine);
        if(singleLine) {
          drawText(line.substring(0, selectionEndLineCharOffset), 0, y + ascent, g, tabwidth);
          drawText(line.substring(selectionStartLineCharOffset),
              selectionEndLineOffset, y + ascent, g, tabwidth);
        } else {
          drawText(line.substring(0, selectionEndLineCharOffset), 0, tempTop, g,
              tabwidth, left, right);
          drawText(line.substring(selectionStartLineCharOffset),
                   selectionEndLineOffset, tempTop, g, tabwidth, left, right);
        }
        g.setColor(foreground);
        if(singleLine) {
          drawText(line.substring(selectionEndLineCharOffset, selectionStartLineCharOffset),
                   selectionStartLineOffset, y + ascent, g, tabwidth);
        }
        else {
          drawText(line.substring(selectionEndLineCharOffset, selectionStartLineCharOffset),
                 selectionStartLineOffset, tempTop, g, tabwidth, left, right);
        }
        g.setColor(background);
      }
    }
  }

  /**
   * Draw text in wordwrape editor
   * @param g Graphic object
   * @param editor Editor component
   * @param fm FontMetrics object
   * @param visRect Rectangle object
   * @param textList Text object
   */
  protected void paintWordwrap(Graphics g, Editor editor, FontMetrics fm, Rectangle visRect, Text textList) {
    int lines = textList.getNumberOfLines();
    int charStart = 0, charEnd = 0;
    int fontHeight = Math.max(1, fm.getHeight());
    int fontDescent = fm.getDescent();
    // i1 counts visual rows from 1 across all logical lines; row r has its baseline at
    // r*fontHeight-fontDescent.
    int x = 0, y = fontHeight;
    int tabwidth = editor.tabWidth();
    int i1 = 1, i;
    int startLine = 0, endLine = 0;
    String line = null;
    Color disabledColor = null;

    int start = textList.getSelectionStart();
    int end = textList.getSelectionEnd();
    boolean selecting = textList.isSelecting();

    if (!editor.isEnabled()) {
      disabledColor = editor.getDisabledForeground();
    } else {
      disabledColor = (!editor.isEditable()) ?
          editor.getNonEditableForeground() : editor.getEditableForeground();
    }

    // If editor is not located inside a viewport
    if (!editor.isInViewport()) {
      // Uses the same self-scroll starting row as paint.
      startLine = Math.max(editor.getYOffset() / fontHeight, 0);
      endLine = startLine;
    }

    // Calculate start and end of painting
    startLine += visRect.y / fontHeight;
    // The row range comes from the clip, with two extra rows at the bottom.
    endLine += ( (visRect.height + visRect.y) / fontHeight + 2);

    // Get the start and the end of the painting
    int visStartLine = textList.getRealLine(startLine);
    int visEndLine = textList.getRealLine(endLine);

    if (start > end) {
      int temp = start;
      start = end;
      end = temp;
    }

    // The selection is painted first, and the loop skips selected lines but still counts their
    // rows.
    if (selecting) {
      paintWordwrapedSelection(g, editor, startLine, endLine, fm, textList);
    }

    g.setColor(disabledColor);

    // Every logical line is visited so i1 stays correct. Lines outside the visible range only add
    // their split count. Visible lines are drawn one segment per row between consecutive wordwrap
    // indexes. For example, indexes {0,10,18} give two rows, [0,10) and [10,18). An empty line
    // still takes one row.
    for (int j = 0; j < lines; j++) {
      // Check wether the line lies in the visible rectangle
      if (j >= visStartLine && j <= visEndLine) {
        // Check if need paint selection
        if ( (j >= start && j <= end) && selecting) {
          i1 += textList.getWordwrapSplitAt(j);
          continue;
        } else {
          int[] indexes = textList.getWordwrapIndexesAt(j);
          line = textList.getLineString(j);

          if (line.length() > 0) {
            for (i = 0; i < indexes.length - 1; i++) {
              // Check wether the line lies in the visible rectangle
              if ( (i1 > startLine && i1 < endLine)) {
                drawText(line.substring(indexes[i], indexes[i + 1]), x, i1 * fontHeight -
                         fontDescent, g, tabwidth);
              }
              i1++;
            }
          } else {
            i1++;
          }
        }
      }
      // Not visible - add splits of the line
      else {
        i1 += textList.getWordwrapSplitAt(j);
      }
    }

    // Draw charet
    if ( (editor.hasFocus() || editor.isPopupVisible()) && editor.isEditable()
        && editor.isEnabled()) {
      int display = textList.getCurrentLineNumber();

      if ( display >= visStartLine && display <= visEndLine) {
        x = editor.getCursorX();
        charStart = textList.getCursorOffset();

        // charEnd starts at the 1-based row of the cursor line's first segment.
        charEnd = textList.getFakeLine(display) + 1;

        // Split modifies cursor height and y of charet in this display line
        int[] indexes = textList.getWordwrapIndexesAt(display);
        // Only lines split into two or more segments need this. The loop counts boundaries below
        // the cursor and then drops one unless the cursor is at the first index. For example,
        // indexes {0,10,18}, cursor 12 and first row 5 give charEnd 6, the second segment, with x
        // reduced by the width of chars 0..10. A cursor at exactly 10 stays on row 5, at the end
        // of the first segment.
        if((indexes != null) && (indexes.length > 2)) {
          int idx = 0;
          while (charStart > indexes[idx]) {
            charEnd++;
            idx++;
            if (idx >= indexes.length) {
              charEnd--;
              idx--;
              break;
            }
          }
          if (charStart != indexes[0]) {
            charEnd--;
          }
          idx = Math.max(0, idx - 1);

          line = textList.getCurrentLineString();

          int width = 0;
          String string = line.substring(0, indexes[idx]);
          width = textList.getTabbedTextWidth(stringToChars(string), string.length());
          x -= width;
        }

        // The row number is turned into the pixel top of that row.
        y = charEnd * fontHeight - fontHeight;

        g.setColor(editor.getCursorColor());

        // Insert mode draws a line and overwrite mode draws an XOR block, as in paint.
        if (!editor.getOverwrite()) {
          // StartX Y, EndX Y
          g.drawLine(x, y, x, y + fontHeight - 1);
        } else {
          g.setXORMode(editor.getEditableBackground());

          char ch = editor.getCurrentLineCharAt(textList.getCursorOffset());
          g.fillRect(x, y, textList.charWidth(ch, fm), fontHeight);
          g.setPaintMode();

          if (selecting) {
            g.setColor(editor.getSelectionForeground());
            g.drawChars(new char[] {
                ch}, 0, 1, x, y + fontHeight - fontDescent);
          }
        }
      }
    }
  }

  /** Paint selection in wordwraped editor */
  protected void paintWordwrapedSelection(Graphics g, Editor editor, int startLine, int endLine, FontMetrics fm,
                        Text textList) {
    // Only lines and char offsets are used here. After the swaps, selectionEndLineCharStart is
    // where highlighting begins on the first line and selectionStartLineCharEnd is where it ends
    // on the last line.
    int selectionStartLine = textList.getSelectionStart();
    int selectionEndLine = textList.getSelectionEnd();
    int selectionStartLineCharEnd = textList.getSelectionCharEndOffset();
    int selectionEndLineCharStart = textList.getSelectionCharStartOffset();
    int[] indexes;
    int tabwidth = editor.tabWidth();
    int fontDescent = fm.getDescent();
    int fontHeight = fm.getHeight();
    String text = null;
    String msg;
    Color selectionForeground = editor.getSelectionForeground();
    Color selection = editor.getSelection();
    Color clr = null;

    if (!editor.isEnabled()) {
      clr = editor.getDisabledForeground();
    } else {
      clr = (!editor.isEditable()) ?
          editor.getNonEditableForeground() : editor.getEditableForeground();
    }

    int tmp = 0;

    // Swap start and end
    if (selectionEndLine < selectionStartLine) {
      tmp = selectionStartLine;
      selectionStartLine = selectionEndLine;
      selectionEndLine = tmp;
      tmp = selectionStartLineCharEnd;
      selectionStartLineCharEnd = selectionEndLineCharStart;
      selectionEndLineCharStart = tmp;
    }

    // Selection is on one line
    if (selectionStartLine == selectionEndLine) {
      // Swap start and end of selection on one line
      if (selectionEndLineCharStart > selectionStartLineCharEnd) {
        tmp = selectionEndLineCharStart;
        selectionEndLineCharStart = selectionStartLineCharEnd;
        selectionStartLineCharEnd = tmp;
      }
    }

    // Start and end rectangle of painting
    int start = startLine * fontHeight;
    int end = endLine * fontHeight;

    // Paint only one line
    if (selectionStartLine == selectionEndLine) {
      int display = (textList.getFakeLine(selectionStartLine) + 1) * fontHeight;
      indexes = textList.getWordwrapIndexesAt(selectionStartLine);
      String line = textList.getLineString(selectionStartLine);

      int start1, end1;
      // Each segment [a,b) gets its own share of the selection [s,e): the whole segment, from s to
      // the end, from the start to e, or from s to e. A segment outside the selection gets
      // start1=end1=length and is drawn plainly. For example, segment [10,18) with selection
      // 12..25 gives start1 2 and end1 8.
      for (int i = 0; i < indexes.length - 1; i++) {
        // Check wether the line lies in the visible rectangle
        if (display >= start && display <= end) {
          text = line.substring(indexes[i], indexes[i + 1]);

          // Compute the selected part of this segment
          if (selectionEndLineCharStart < indexes[i + 1] &&
              selectionStartLineCharEnd > indexes[i]) {
            if (selectionEndLineCharStart <= indexes[i] &&
                selectionStartLineCharEnd >= indexes[i + 1]) {
              start1 = 0;
              end1 = text.length();
            } else if (selectionEndLineCharStart >= indexes[i] &&
                       selectionStartLineCharEnd >= indexes[i + 1]) {
              start1 = selectionEndLineCharStart - indexes[i];
              end1 = text.length();
            } else if (selectionEndLineCharStart < indexes[i] &&
                       selectionStartLineCharEnd <= indexes[i + 1]) {
              start1 = 0;
              end1 = selectionStartLineCharEnd - indexes[i];
            } else {
              start1 = selectionEndLineCharStart - indexes[i];
              end1 = selectionStartLineCharEnd - indexes[i];
            }
          } else {
            start1 = text.length();
            end1 = start1;
          }
          display = paintSWLine(text, 0, display, g, editor, textList, start1, end1, fm);

        } else {
          // A row that is not visible only moves display down a row, and painting stops once it is
          // past the visible bottom.
          display += fontHeight;
          if (display > end) {
            break;
          }
        }
      }
      return;
    }

    // Paint first line of selection
    int display = (textList.getFakeLine(selectionStartLine) + 1) * fontHeight;
    indexes = textList.getWordwrapIndexesAt(selectionStartLine);
    String line = textList.getLineString(selectionStartLine);
    int start1, end1;
    for (int i = 0; i < indexes.length - 1; i++) {
      // Check wether the line lies in the visible rectangle
      if (display >= start && display <= end) {
        msg = line.substring(indexes[i], indexes[i + 1]);

        // On the first line, segments wholly before the start are plain, segments after it are
        // fully selected, and the segment holding the start is selected from that offset.
        if (selectionEndLineCharStart >= indexes[i + 1]) {
          start1 = msg.length();
          end1 = start1;
        } else if (selectionEndLineCharStart < indexes[i]) {
          start1 = 0;
          end1 = msg.length();
        } else {
          start1 = selectionEndLineCharStart - indexes[i];
          end1 = msg.length();
        }
        display = paintSWLine(msg, 0, display, g, editor, textList, start1, end1, fm);

      } else {
        display += fontHeight;
        if (display > end) {
          return;
        }
      }
    }


    // Paint middle lines of selection
    for (int i = selectionStartLine + 1; i < selectionEndLine; i++) {
      indexes = textList.getWordwrapIndexesAt(i);
      line = textList.getLineString(i);
      for (int k = 0; k < indexes.length - 1; k++) {
        // Check wether the line lies in the visible rectangle
        if (display >= start && display <= end) {
          msg = line.substring(indexes[k], indexes[k + 1]);
          // Every segment of a middle line is fully selected.
          display = paintSWLine(msg, 0, display, g, editor, textList, 0, msg.length(), fm);

        } else {
          display += fontHeight;
          if (display > end) {
            return;
          }
        }
      }
    }

    // Paint last lene of selection
    indexes = textList.getWordwrapIndexesAt(selectionEndLine);
    line = textList.getLineString(selectionEndLine);
    for (int i = 0; i < indexes.length - 1; i++) {
      // Check wether the line lies in the visible rectangle
      if (display >= start && display <= end) {
        msg = line.substring(indexes[i], indexes[i + 1]);
        // On the last line, segments wholly before the end are fully selected, segments after it
        // are plain, and the segment holding the end is selected up to that offset.
        if (selectionStartLineCharEnd >= indexes[i + 1]) {
          start1 = 0;
          end1 = msg.length();
        } else if (selectionStartLineCharEnd < indexes[i]) {
          start1 = msg.length();
          end1 = start1;
        } else {
          start1 = 0;
          end1 = selectionStartLineCharEnd - indexes[i];
        }
        display = paintSWLine(msg, 0, display, g, editor, textList, start1, end1, fm);

      } else {
        display += fontHeight;
        if (display > end) {
          break;
        }
      }
    }
    return;
  }

  /**
   * Copies text into the shared buffer and returns the buffer itself. Only the first text.length()
   * chars are meaningful, and only until the next call, so callers pass the length explicitly. For
   * example, a 50-char string grows the buffer to 50.
   */
  private final char[] stringToChars(String text) {
    int length = text.length();
    if (length > buffer.length) {
      buffer = new char[length];
    }
    text.getChars(0, length, buffer, 0);

    return buffer;
  }

  /**
   * Leaves the installed colours, font and border on the editor.
   */
  protected void uninstallDefaults(Editor editor) {
  }

  protected void uninstallKeyboardActions(Editor editor) {
    editor.removeAllKeyBindings();
  }

  protected void uninstallListeners(Editor editor) {
    // If mouse listener is installed
    if (editorMouseListener != null) {
      editor.removeMouseListener(editorMouseListener);
      editor.removeMouseMotionListener(editorMouseListener);
    }
  }

  /**
   * Uninstalls borders, colors.
   * @param pc A single line editor.
   */
  public void uninstallUI(PComponent pc) {
    // Undoes installUI in the reverse order: key bindings, then listeners, then defaults.
    uninstallKeyboardActions((Editor)pc);
    uninstallListeners((Editor)pc);
    uninstallDefaults((Editor)pc);
  }

  /**
   * Repaints the editor's text.
   *
   * @param g A rendering context.
   * @param pc A single line editor.
   */
  public void update(Graphics g, PComponent pc) {
    // The clip is saved before painting so it can be set again afterwards.
    Rectangle clip = g.getClipBounds();

    int w = pc.getWidth();
    int h = pc.getHeight();

    // Only opaque editors get a background fill, in the colour for their state, checked as
    // disabled, then non-editable, then editable. A null clip fills the whole component.
    if (pc.isOpaque()) {
      Color clr = null;
      Editor e = (Editor)pc;
      if (!e.isEnabled()) {
        clr = e.getDisabledBackground();
      } else {
        clr = (!e.isEditable()) ?
            e.getNonEditableBackground() : e.getEditableBackground();
      }
      g.setColor(clr);

      if (clip == null) {
        clip = new Rectangle(0, 0, w, h);
      }
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }

    drawBackgroundImage(g, pc, pc.getBackgroundImage(),
            pc.getBackgroundImageDrawStyle(), 0, 0, w, h);
    paint(g, pc);
    // Resets the clip saved on entry. This is the full-size rectangle when an opaque editor had no
    // clip, and null when a non-opaque one had none.
    g.setClip(clip);
  }
}

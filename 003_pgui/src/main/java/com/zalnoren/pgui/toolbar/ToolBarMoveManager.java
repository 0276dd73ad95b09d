package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.Serializable;

/**
 * Drives toolbar drags inside one holder: along the current line, into a neighbouring line, or out
 * of the holder as a floating toolbar. Holder orientation 0 means lines are stacked along y, so
 * dragging within a line changes x.
 */
public class ToolBarMoveManager implements Serializable {

  // Whether the shift key is pressed while moving
  protected boolean shiftPressed = false;

  /**
   * Set by positionToolBar when the drop point lands over the body of a visible toolbar, and
   * cleared by positionToolBar2. While it is set, getAnnexedLine searches past the adjacent line
   * for a line with room.
   */
  boolean newLineNeeded = false;

  // The toolbar holder - needed to be able to repaint the toolbars when moving
  private PToolBarHolder toolBarHolder;

  // The line manager of the toolbar holder
  private ToolBarLineManager lineManager;


  /**
   * Constructor.
   * 
   * @param tbh
   *          The toolbar holder - needed to move the toolbars in it
   */
  public ToolBarMoveManager(PToolBarHolder tbh) {
    this.toolBarHolder = tbh;
    // The line manager is fetched once, so tbh must not be null.
    this.lineManager = tbh.getLineManager();
  }


  /**
   * Brings the toolbar to the given line - removes it from its old line and
   * adds it to the given line.
   * 
   * @param toolBar -
   *          The toolbar to be moved
   * @param line -
   *          The line to move at
   */
  protected void changeLine(PToolBar toolBar, ToolBarLine line) {
    // Set the auto alignment to false so that the toolbars do not revalidate
    // themselves and cause layout errors
    boolean aa = line.isAutoAlignment();
    // The caller's auto-alignment setting is restored at the end of the method, but not on the
    // rolled-up early return.
    line.setAutoAlignment(false);

    // Read before any removal, so it names the line the toolbar is leaving.
    ToolBarLine oldLine = lineManager.getLine(toolBar.getLine());

    // For a non-empty line, positionToolBar chooses the index. An empty line simply receives the
    // toolbar.
    if (line.numberOfToolBars() > 0) {
      positionToolBar(line, toolBar);
    } else {
      // Remove the toolbar from the old line and insert it in the new one
      if (line == lineManager.getRolledUpLine() || toolBar.isRolledUp()) {
        // Nothing is put into the rolled-up line here, and a rolled-up toolbar is not moved into
        // an empty line.
        return;
      }
      oldLine.removeToolBar(toolBar);
      line.addToolBar(toolBar);
      if (oldLine == lineManager.getRolledUpLine()) {
        toolBar.setRolledUp(false);
      }
    }

    // Move the toolBars - first in the old line and then in the new as the
    // line has new toolbars
    oldLine.moveLines();
    oldLine.resetPreferredSize();
    line.moveLines();

    // Correct the sizes of the toolbars
    if (!toolBar.isJustified()) {
      // Free toolbars take their preferred size. Justified ones share the line, so the whole line
      // is realigned.
      toolBar.setSize(toolBar.getPreferredSize());
    } else {
      line.alignJustifiedToolBars();
    }

    toolBar.revalidate();
    toolBar.repaint();

    // We need to repaint the whole area of the application frame
    Component p = PComponentUtils.getTopLevelAncestor(toolBar.getToolBarHolder());
    // There is no top-level ancestor while the holder is not in a window.
    if (p != null) {
      p.invalidate();
      p.validate();
      p.repaint();
    }
    line.setAutoAlignment(aa);
  }


  /**
   * Checks where the toolbar is and where it would stand if it belongs to the
   * given line - if it is in the half of a line below or before (depending on
   * the orientation) it returns true and false otherwise.
   * 
   * @param toolBar -
   *          The toolbar to be tested
   * @param to -
   *          The new position of the toolbar
   * 
   * @return Whether the toolbar is closer to the higher line if there is such
   *              and the lower line if there is such
   */
  private boolean checkIfGreaterThanHalf(PToolBar toolBar, Point to) {
    // Returns true once the drag point has crossed the midpoint of an adjacent line. Orientation 0
    // compares y and other orientations compare x. Example: a lower line at position 40 with
    // height 30 gives true for to.y > 55. A null point gives false.
    int oldLine = toolBar.getLine();
    ToolBarLine lower = lineManager.lineFurtherThan(oldLine);
    ToolBarLine higher = lineManager.lineHigherThan(oldLine);
    ToolBarLine current = lineManager.getLine(oldLine);
    int orientation = toolBar.getToolBarHolder().getOrientation();

    int position = 0;
    int highPosition = 0;
    int length = current.getPosition();
    int width = current.getWidth();
    int height = current.getHeight();
    int hWidth = 0;
    int hHeight = 0;
    int lWidth = 0;
    int lHeight = 0;
    boolean greaterThanHalf = false;
    if (lower != null) {
      position = lower.getPosition();
      lWidth = lower.getWidth();
      lHeight = lower.getHeight();
    }
    if (higher != null) {
      highPosition = higher.getPosition();
      hWidth = higher.getWidth();
      hHeight = higher.getHeight();
    }

    if (to != null) {
      if (orientation == 0) {
        if ((lower != null && to.y > position + lHeight / 2)
            || (higher != null && to.y + toolBar.getHeight() / 4 < highPosition + hHeight / 2)
            || (higher == null && to.y + toolBar.getHeight() < length + height / 2)
            || (lower == null && to.y > length + height / 2)) {

          greaterThanHalf = true;
        }
      } else if ((lower != null && to.x > position + lWidth / 2)
          || (higher != null && to.x < highPosition + hWidth / 2)
          || (higher == null && to.x + toolBar.getWidth() < length + width / 2)
          || (lower == null && to.x > length + width / 2)) {

        greaterThanHalf = true;
      }
    }
    return greaterThanHalf;
  }


  /**
   * Checks if the point is visible. If not, then it finds the first visible
   * point for the top left corner of the toolbar
   */
  private Point checkIfPointIsVisible(Point p, PToolBar toolbar) {
    // The move button is kept inside the holder. First the point is clamped to the top-left
    // insets, then its far edge is clamped to the holder size. Example: holder width 200 and
    // button width 10 turn p.x 195 into 190.
    Point point = new Point(p);
    // Keep the point inside the toolbar holder
    ToolBarLine l = lineManager.getLine(toolbar.getLine());
    int orientation = toolBarHolder.getOrientation();

    Dimension dim = toolBarHolder.getSize();
    Insets holderInsets = toolBarHolder.getInsets();

    // First check if the point is outside of the insets and correct it
    if (p.x < holderInsets.left || p.y < holderInsets.top) {

      if (p.x < holderInsets.left && p.y < holderInsets.top) {
        point.x = holderInsets.left;
        point.y = holderInsets.top;
      }
      // if only the x is less then the insets
      if (p.x < holderInsets.left) {
        point.x = holderInsets.left;
      }
      // if only the y is less than the insets
      if (p.y < holderInsets.top) {
        point.y = holderInsets.top;
      }
    }

    // Now check if the point is at the right/bottom
    int width = dim.width;
    int height = dim.height;
    int tbWidth = toolbar.getMoveButton().getWidth();
    int tbHeight = toolbar.getMoveButton().getHeight();

    // If the right/bottom side of the move button goes out of the visible area
    // then correct the point
    int tbZeroX = p.x + tbWidth;
    int tbZeroY = p.y + tbHeight;

    // The far-edge test uses the unclamped p, and it is applied after the inset clamp, so it wins
    // if both apply.
    if (tbZeroX > width || tbZeroY > height) {
      if (tbZeroX > width && tbZeroY > height) {
        point.x = width - tbWidth;
        point.y = height - tbHeight;
      }
      if (tbZeroX > width) {
        point.x = width - tbWidth;
      }
      if (tbZeroY > height) {
        point.y = height - tbHeight;
      }
    }
    return point;

  }


  /**
   * Returns the line to which the selected point of the toolbar is - to be used
   * to alter the line of the toolbar.
   * 
   * @param toolBar -
   *          The toolbar to be altered
   * @param from -
   *          The left upper corner point of the toolbar
   * @param to -
   *          The position where the selected point should be
   * 
   * @return The tool bar line into which the selected point is
   */
  private ToolBarLine getAnnexedLine(PToolBar toolBar, Point from, Point to) {
    int orientation = toolBarHolder.getOrientation();

    // Moving toward smaller coordinates selects the higher line; otherwise the further line is
    // selected.
    boolean isVertical = orientation == 0;

    boolean higher = false;
    int oldLine = toolBar.getLine();
    ToolBarLine theLine;
    // If the from point has a greater x/y value than the to point (depending
    // on the orientation) we are moving the toolbar into the higher line

    if (isVertical && from.y > to.y || !isVertical && from.x > to.x) {

      higher = true;
      // we have to take the higher line
      theLine = lineManager.lineHigherThan(oldLine);
    } else {
      higher = false;

      // we have to take the lower line
      theLine = lineManager.lineFurtherThan(oldLine);

    }
    // if the chosen line is full we look for a line with an empty place
    if (theLine != null && newLineNeeded) {
      int thisLine = theLine.getNumber();
      int lines = lineManager.getLastLine();
      ToolBarLine line = theLine;

      if (higher) {
        for (; thisLine >= 0; thisLine--) {
          line = lineManager.lineHigherThan(thisLine);
          if (isPlaceEmpty(line, to)) {
            break;
          }
        }
      } else {
        for (; thisLine < lines; thisLine++) {
          line = lineManager.lineFurtherThan(thisLine);
          if (isPlaceEmpty(line, to)) {
            break;
          }
        }
      }
      // If the walk ran off the end and found no line, the adjacent line is kept.
      theLine = line != null ? line : theLine;
    }

    // If there is no such line the toolbar stays in its own line
    if (theLine == null) {
      return lineManager.getLine(toolBar.getLine());
    } else {
      return theLine;
    }

  }


  /**
   * Checks if there is a place to add the toolbar &quot;behind&quot; the given
   * point. Returns true if there is and false otherwise.
   * 
   * @param line
   *          The line where we check for place
   * @param point
   *          The point where the move button will be if the toolbar goes in
   *          this place
   * @return Whether there is a place for the toolbar
   */
  private boolean isPlaceEmpty(ToolBarLine line, Point point) {
    // A null line or a line with no toolbars counts as having no room.
    if (line != null) {
      int numToolbars = line.numberOfToolBars();

      int orientation = toolBarHolder.getOrientation();
      boolean isVertical = orientation == 0;

      // Check if there is some free space in the line
      for (int i = 0; i < numToolbars; i++) {
        PToolBar t = line.getToolBar(i);

        if (isVertical) {
          // if the point is before the end of the move button of the toolbar
          if (point.x < t.getX() + t.getMoveButton().getWidth()
              ||
              /*
               * The following checks if we are checking the last toolbar of the
               * line (if true) and if the point is behind its boundaries - if
               * yes then the place is empty
               */
              (i == numToolbars - 1 && (!t.isVisible() || point.x > t.getX()
                  + t.getWidth()))) {
            // We have an empty place in the line
            return true;
          }
        } else {
          // if the point is before the end of the move button of the toolbar
          if (point.y < t.getY() + t.getMoveButton().getHeight()
              ||
              // or if there is some space at the end of the line
              (i == numToolbars - 1 && (!t.isVisible() || point.y > t.getY()
                  + t.getHeight()))) {
            // We have an empty place in the line
            return true;
          }
        }
      }
    }
    return false;
  }


  /**
   * Returns whether the shift key is pressed
   * 
   * @return Shift key pressed
   */
  public boolean isShiftPressed() {
    return shiftPressed;
  }


  /**
   * Check the place to place the toolbar and if there is none inside the toolbar
   * line, then go to other line which suits best.
   * 
   * @param toolBar -
   *          The toolbar to be moved
   * @param point -
   *          The position of the first drag
   * @param toPoint -
   *          The drag position
   * @param from -
   *          The point passed on when the toolbar becomes floating
   */
  public void moveToolBar(PToolBar toolBar, Point point, Point toPoint,
      Point from) {

    // The old line of the toolbar
    ToolBarLine oldLine = lineManager.getLine(toolBar.getLine());
    PToolBarHolder tbHolder = toolBar.getToolBarHolder();
    int orientation = tbHolder.getOrientation();
    boolean sameOrientation = orientation == 0;

    // The point to drag the toolbar to - along its line only
    Point myPoint = null;
    if (sameOrientation) {
      myPoint = new Point(toPoint.x, point.y);
    } else {
      myPoint = new Point(point.x, toPoint.y);
    }
    Component parent = toolBar.getParent();

    // if we have to make the toolbar float
    if (sameOrientation && (parent.getLocation().y + toPoint.y > tbHolder.getY()
        + tbHolder.getHeight() + toolBar.getHeight() / 2
        || toPoint.y < -100)
        || !sameOrientation
        && (parent.getLocation().x + toPoint.x > tbHolder.getX()
            + tbHolder.getWidth() + 2 * toolBar.getWidth() / 3
            || toPoint.x < -100)) {
      toolBar.setFloating(true, from, null);
    } else {
      /*
       * Here we check if the drag has crossed the middle of the higher or
       * lower line, so that the toolbar can move into that line.
       */

      if (point.y == toPoint.y && point.x == toPoint.x) {
        if (!toolBar.isRolledUp()) {
          if (oldLine.isAutoAlignment()) {
            oldLine.setDragging(true);
          }
          // Drag the toolbar
          oldLine.dragToolBar(toolBar,
                  oldLine.numberOfToolBars() > 1 ? myPoint : checkIfPointIsVisible(myPoint, toolBar));
        }
      } else {
        boolean goUp = checkIfGreaterThanHalf(toolBar, toPoint);

        if (!goUp) {
          if (!toolBar.isRolledUp()) {
            if (oldLine.isAutoAlignment()) {
              oldLine.setDragging(true);
            }
            // Drag the toolbar
            oldLine.dragToolBar(toolBar,
                    oldLine.numberOfToolBars() > 1 ? myPoint : checkIfPointIsVisible(myPoint, toolBar));
          }
        } else {
          // Get the end line
          ToolBarLine endLine = getAnnexedLine(toolBar, point, toPoint);
          // Process the moving of the toolbar and its drag into the other line
          if (endLine == oldLine) {
            if (!toolBar.isRolledUp()) {
              if (oldLine.isAutoAlignment()) {
                oldLine.setDragging(true);
              }

              // Drag the toolbar
              oldLine.dragToolBar(toolBar,
                      oldLine.numberOfToolBars() > 1 ? myPoint : checkIfPointIsVisible(myPoint, toolBar));
            }
          } else {
            // While shift is held the toolbar never changes line. The move is simply ignored.
            if(!isShiftPressed()) {
              // Move the toolbar into the annexed line
              boolean a = endLine.isAutoAlignment();
              endLine.setAutoAlignment(false);
            
            changeLine(toolBar, endLine);
            
            // Layout runs while the target line's auto alignment is off, and the line's own
            // setting is restored afterwards.
            toolBarHolder.doLayout();
            
            endLine.setAutoAlignment(a);
            }
          }

        }
      }
    }
  }


  /**
   * Inserts the toolbar into line at the index its location points to. If that location is over
   * the body of a visible toolbar, nothing moves and newLineNeeded is set instead.
   */
  public void positionToolBar(ToolBarLine line, PToolBar toolBar) {
    boolean positioned = false;

    // We can not place it in the rolledup line
    if (line == lineManager.getRolledUpLine()) {
      return;
    }

    PToolBarHolder tbHolder = toolBar.getToolBarHolder();
    int orientation = tbHolder.getOrientation();
    boolean sameOrientation = orientation == 0;

    int moveWidth = sameOrientation ? toolBar.getMoveButton().getWidth() : toolBar
        .getMoveButton().getHeight();
    // A toolbar coming from the rolled up line is only unrolled
    ToolBarLine oldLine = lineManager.getLine(toolBar.getLine());
    // A toolbar leaving the rolled-up line is only unrolled. It is not reinserted here.
    if (oldLine == lineManager.getRolledUpLine()) {
      toolBar.setRolledUp(false);
      return;
    } else {
      // if the toolBar is justified, we have to recalculate the
      // preferred size as the next positioning will be based on that
      if (toolBar.isJustified()) {
        toolBar.resetPreferredSize();
      }
    }

    Point p = toolBar.getLocation();

    boolean isVertical = toolBar.getToolBarHolder().getOrientation() == 0;
    for (int i = 0; i < line.numberOfToolBars(); i++) {
      PToolBar tb = line.getToolBar(i);
      int width = isVertical ? tb.getPreferredSize().width : tb
          .getPreferredSize().height; // The width of the other toolbar
      // Example: tb at x 100, move button 12 and preferred width 80. Then p.x < 112 inserts before
      // tb, p.x > 168 checks the next toolbar, and anything between lands on tb.
      if ((isVertical && p.x < tb.getX() + moveWidth) || (!isVertical && p.y
      < tb.getY() + moveWidth)) {

        // remove the toolbar from its list and place it between
        positionToolBar2(toolBar, i, line);
        positioned = true;
        break;
      } else if ((isVertical && p.x > tb.getX() + width - moveWidth)) {
        continue;
      } else if ((!isVertical && p.y > tb.getY() + width - moveWidth)) {
        continue;
      } else {
        if (!tb.isVisible()) {
          if (line.isAutoAlignment()) {
            PComponent last = line.getToolBar(line.numberOfToolBars() - 1);
            if (isVertical) {
              if (p.x <= last.getX() + last.getWidth()) {
                continue;
              }
            } else {
              if (p.y <= last.getY() + last.getHeight()) {
                continue;
              }
            }
            // The point is behind the last toolbar - add it to the end
            break;
          } else {
            if (isVertical) {
              if (p.x > tb.getX() && p.x < tb.getX() + width) {
                positionToolBar2(toolBar, i, line);
                positioned = true;
                break;
              } else {
                continue;
              }
            } else {
              if (p.y > tb.getY() && p.y < tb.getY() + width) {
                positionToolBar2(toolBar, i, line);
                positioned = true;
                break;
              } else {
                continue;
              }
            }
          }

        } else {
          // The return skips moveLines, because nothing was moved.
          newLineNeeded = true;
          return;
        }
      }
    }

    if (!positioned) {
      // There was no place to be positioned - place it on the line end
      positionToolBar2(toolBar, line.numberOfToolBars(), line);
    }
    line.moveLines();
  }


  /**
   * index counts positions in the target line. Any placement clears newLineNeeded, so the next
   * getAnnexedLine call does not search further lines.
   */
  private void positionToolBar2(PToolBar toolBar, int index, ToolBarLine line) {
    ToolBarLine oldLine = lineManager.getLine(toolBar.getLine());
    oldLine.removeToolBar(toolBar);
    line.insertToolBar(toolBar, index);
    if (toolBar.isRolledUp()) {
      toolBar.setRolledUp(false);
    }

    newLineNeeded = false;
  }


  /**
   * Sets whether the shift key is pressed
   * 
   * @param shift
   *          Shift key pressed
   */
  public void setShiftPressed(boolean shift) {
    // Read by moveToolBar to suppress line changes while shift is held.
    if (shift != shiftPressed) {
      shiftPressed = shift;
    }
  }

}

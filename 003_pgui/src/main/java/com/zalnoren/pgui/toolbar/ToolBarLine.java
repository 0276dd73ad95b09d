package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;
import com.zalnoren.pgui.UIManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/*
 * A line of ToolBars within a ToolBar holder
 */
public class ToolBarLine {
  
  /*
   * Creates a ToolBarLine object
   * @param orientation the ToolBarLine's orientation
   * @param number the ToolBarLine's number
   * @param bar the first PToolBar for line initiation
   */
  public ToolBarLine(int orientation, int number, PToolBar bar) {
    // The first line starts at the holder's current height, below what is already laid out; with
    // no holder it starts at 0.
    PComponent toolBarHolder = bar.getToolBarHolder();
    int position = 0;

    if (toolBarHolder != null) {
      position = toolBarHolder.getHeight();
    }
    
    initLine(orientation, number, position);
    // The bar is added directly, so its line number and location are not set here, unlike
    // insertToolBar.
    toolBarVector.addElement(bar);
  }

  /*
   * Creates a line to hold number of ToolBars
   * @param orientation the ToolBarLine orientation
   * @param number the ToolBarLine number
   * @param vector the ToolBars to be held
   */
  public ToolBarLine(int orientation, int number, Vector vector) {
    // The position stays 0 until setPosition is called.
    initLine(orientation, number, 0);

    // Elements are copied one by one, so the passed Vector itself is not kept.
    for (Enumeration elements = vector.elements(); elements.hasMoreElements();) {
      toolBarVector.addElement(elements.nextElement());
    }
  }
  
  /*
   * Inserts a ToolBar object to the end of THis ToolBarLine
   * @param bar the ToolBar to be added
   */
  public void addToolBar(PToolBar bar) {
    // A negative position makes insertToolBar append.
    insertToolBar(bar, -1);
  }
  
  /*
   * Inserts a ToolBar object to the end of the ToolBarLine
   * @param bar the ToolBar to be added
   * @param auto defines whether the new ToolBar should be auto-aligned
   */
  public void addToolBar(PToolBar bar, boolean auto) {
    // before inserting
    setDragging(true);
    
    // inserting
    insertToolBar(bar, -1);
    
    // after inserting
    inserted = true;
    // inserted makes the next moveLines call keep bar locations once, then it is cleared. dragging
    // stays true after this call.
    setAutoAlignment(auto);
  }
  
  /*
   * Adds a ToolBar object into the toolBarVector of ToolBars only,
   * but neither sets its line nor its location
   */
  public void addToolBarToVector(PToolBar bar) {
    // No line number, location, duplicate check or layout is done here.
    toolBarVector.addElement(bar);
  }
  
  /*
   * Aligns all the justified ToolBars in the ToolBar's line
   */
  public void alignJustifiedToolBars() {
    // An empty line has nothing to justify.
    if (numberOfToolBars() == 0) {
      resetToolBarSizes();

      return;
    }

    int prefSize = 0;
    int width = getWidth();
    int height = getHeight();
    boolean firstSet = false;
    // The last visible bar is the one stretched. If no bar is visible, nothing is resized.
    PToolBar justified = getLastVisible();

    if (justified == null) {
      return;
    }

    // prefSize starts at the first visible non-justified bar's coordinate and grows by each bar's
    // extent. A bar at x=4 with width 30, followed by one of width 20, gives 54.
    for (int i = 0, n = numberOfToolBars() - 1; i < n; i++) {
      PToolBar bar = getToolBar(i);

      if (! bar.isVisible()) {
        // Hidden bars are shrunk to 0x0 so they take no space in the line.
        bar.setSize(0, 0);
        continue;
      }

      // set prefSize to the initial location 
      if (bar != justified) {
        if (! firstSet) {
          prefSize = bar.getX();
          firstSet = true;
        }
        
        // set bar sizes
        Dimension size;
        // A resizable bar with real bounds that is not rolled up keeps its current size; the
        // others fall back to their preferred size.
        if ((! bar.getBounds().isEmpty()) && (! bar.isRolledUp()) && bar.isResizable()) {
          size = bar.getSize();
        } else {
          size = bar.getPreferredSize();
        }
        
        if (orientation == 0) {
          bar.setSize(size.width, height);
          prefSize += size.width;
        } else {
          bar.setSize(width, size.height);
          prefSize += size.height;
        }
      }
    }
    
    // set sizes of justified ToolBar
    if (! justified.isVisible()) {
      justified.setSize(0, 0);
    } else {
      Dimension size = justified.getSize();

      if (justified.isJustified()) {
        // set size
        PComponent parent = justified.getToolBarHolder();
        Insets insets = parent.getInsets();
        int xOffset = insets.left + insets.right;
        int yOffset = insets.top + insets.bottom;
        
        if (orientation == 0) {
          // The justified bar fills what remains of the holder. A holder width of 500, side insets
          // of 2 and 2, and prefSize 54 give 500 - 54 - 4 - 1 = 441.
          justified.setSize(parent.getWidth() - prefSize - xOffset - 1, height);
        } else {
          justified.setSize(width, parent.getHeight() - prefSize - yOffset);
        }
      } 
      else {
        // set size
        if (orientation == 0) {
          justified.setSize(size.width, height);
        } else {
          justified.setSize(width, size.height);
        }
      }
           
      // Validated so the stretched bar lays out its contents again at the new size.
      justified.validate();
    }
  }

  /*
   * Auto-aligns all ToolBars within a ToolBar's Container on that line
   * @param vector the Vector containing the ToolBars
   * @param insets the Insets of the ToolBar's Container
   * @param vertical shows whether the ToolBars are laid out along the X axis
   */
  private void calculateAutoalignedLocation(Vector vector, Insets insets, boolean vertical) {
    // get parent of ToolBars on this line and it's bounds
    PToolBarHolder parent = null;
    int count = numberOfToolBars();
    PToolBar bar;

    // set the initial parallel coordinate
    int paralCoord = (vertical) ? insets.left : insets.top;

    // locate each ToolBar next to its neighbour
    for (int i = 0; i < count; i++) {
      bar = getToolBar(i);
      
      if (parent == null) { 
        parent = bar.getToolBarHolder();
        
        if (parent != null) {
          parent.getLineManager();
          parent.getWidth();
        }
      }
      
      // vertical is true for orientation 0. Bars are packed edge to edge from the leading inset at
      // the line's position, ignoring their current coordinate along the line.
      if (vertical) {
        // set to the same Y but differantX
        bar.setLocation(paralCoord, position);

        // change X value by the Bar width
        paralCoord += bar.getWidth();
      } else {
        // keep X the same but set different Y
        bar.setLocation(position, paralCoord);

        // change Ycoordinate
        paralCoord += bar.getHeight();
      }
      
      bar.validate();
      bar.repaint();
    }
  }

  /*
   * Calculates the ToolBar's position
   * @param vector the ToolBarVector
   * @param insets the ToolBarHolder's insets
   * @param vertical defines whether the ToolBars are laid out along the X axis
   */
  private void calculateLocation(Vector vector, Insets insets, boolean vertical) {
    int count = numberOfToolBars();
    PToolBar bar;
    PComponent parent = null;

    for (int i = 0; i < count; i++) {
      bar = getToolBar(i);

      if (parent == null) {
        parent = bar.getToolBarHolder();

        if (parent != null) {
          parent.getWidth();
        }
      }

      // Unlike auto-alignment, each bar keeps its own coordinate along the line. It is moved only
      // if it would overlap the previous visible bar or the leading inset; the cross coordinate is
      // always forced to position.
      Point p = bar.getLocation();

      if (p == null) {
        p = new Point(0, 0);
      }
      
      // Only bars before i are searched, so hidden bars are skipped when finding the overlap
      // limit.
      PToolBar prevBar = getVisibleToolBar(i);
      // place the ToolBar after the previous visible one
      if (prevBar != null) {
        Dimension size = prevBar.getSize();
        Point prevLoc = prevBar.getLocation();
        
        if (vertical) {
          // Justified bars always snap against the previous visible bar. With a previous bar at
          // x=10 and width 40, a bar at 30 moves to 50, while one at 80 stays unless it is
          // justified.
          if (p.x < prevLoc.x + size.width || bar.isJustified()) {
            p.x = prevLoc.x + size.width;
          }
          
          p.y = position;
        } else {
          if (p.y < prevLoc.y + size.height || bar.isJustified()) {
            p.y = prevLoc.y + size.height;
          }
          
          p.x = position;
        }
      } else {
        if (vertical) {
          if (p.x < insets.left || bar.isJustified()) {
            p.x = insets.left;
          }
          
          p.y = position;
        } else {
          if (p.y < insets.top || bar.isJustified()) {
            p.y = insets.top;
          }
          
          p.x = position;
        }
      }

      bar.setLocation(p);
      
      bar.validate();
      bar.repaint();
    }
  }

  /*
   * Calculates & sets the ToolBars' sizes so that resizable ones don't overlap their next neighbour
   */
  public void calculateResizedToolBars() {
    int size = toolBarVector.size();
    boolean isHorizontal = (getOrientation() == 0);

    for (int i = 0; i < size; i++) {
      // get the positions
      PToolBar bar = getToolBar(i);
      PComponent otherTb;
      
      // The last bar has no next neighbour; -1 marks that and turns off trimming for it.
      if (i + 1 < size) {
        otherTb = getToolBar(i + 1);
      } else {
        otherTb = null;
      }
      
      if (isHorizontal) {
        int x = (otherTb != null) ? otherTb.getX() : -1;
        int w = bar.getPreferredSize().width;
        int barx = bar.getX();

        // A resizable bar whose preferred width reaches past the next bar's x is cut to end there.
        // A bar at x=10 with preferred width 60 and the next bar at 50 gets width 40.
        // Non-resizable bars keep their preferred width.
        if ((barx + w > x) && (x != -1) && bar.isResizable()) {
          w = x - barx;
        }
        
        shouldUseCurrentHeight = true;
        // The width comes from the preferred size, not the current size, and the height is the
        // line's height.
        bar.setSize(w, getHeight());
      } else {
        int y = (otherTb != null) ? otherTb.getY() : -1;
        int h = bar.getPreferredSize().height;
        int bary = bar.getY();

        if ((bary + h > y) && (y != -1) && (bar.isResizable())) {
          h = y - bary;
        }
        
        bar.setSize(getWidth(), h);
      }

      // adjust & repaint
      bar.validate();
      bar.repaint();
    }
  }
  
  /*
   * Checks if this line has any Justified ToolBars
   * @return boolean  true if there is justified ToolBar, false if not
   */
  private boolean checkForJustified() {
    for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
      PToolBar bar = (PToolBar) e.nextElement();
      
      // Hidden justified bars do not count.
      if (bar.isVisible() && bar.isJustified()) {
        return true;
      }
    }
    
    // no justified found within the line
    return false;
  }
  
  /*
   * Resizes and relocates the Line's ToolBars according to their justification
   */
  public void determineType() {
    // Determine if there are justified toolbars
    boolean hasJustified = false;
    boolean hasVJustified = false;
    
    for (int i = 0; i < numberOfToolBars(); i++) {
      PToolBar tb = getToolBar(i);
      
      if (tb.isVerticallyJustified()) {
        hasVJustified = true;
      }
      
      // A rolled-up justified bar does not trigger justification, while vertical justification is
      // counted even when rolled up.
      if (tb.isJustified() && ! tb.isRolledUp()) {
        hasJustified = true;
      }
    }
    
    if (hasJustified) {
      alignJustifiedToolBars();
    } else {
      resetToolBarSizes();
    }
    
    // Vertical justification applies only to lines of orientation 0.
    if (hasVJustified && (orientation == 0)) {
      setSizeOfVerticallyJustifiedToolBars();
    }
    
    // Locations are recomputed after sizes because calculateLocation places each bar from the
    // previous bar's size.
    moveLines();
  }
  
  /*
   * Drags a ToolBar to the new X and Y
   * @param bar the ToolBar to be moved
   * @param point the ToolBar's new location
   */
  public void dragToolBar(PToolBar bar, Point point) {
    // Bars after pos are checked for a drag to the right, bars before it for a drag to the left.
    int pos = toolBarVector.indexOf(bar);
    boolean resize = false;
    // While dragging is set, moveLines uses calculateLocation and keeps the positions set here. It
    // stays set until setDragging(false) or removeToolBar.
    dragging = true;
    Point p = null;
    PComponent parent = bar.getToolBarHolder();
    Insets insets = parent.getInsets();

    // get bar size
    int barW = bar.getWidth();
    int barH = bar.getHeight();

    // get bar handle size 
    int barHandleW = bar.getMoveButton().getWidth();
    int barHandleH = bar.getMoveButton().getHeight();

    // get parents size
    int parentW = parent.getWidth();
    int parentH = parent.getHeight();
    Dimension minSize = bar.getMinimumSize();
    
    // drag right
    for (int i = pos + 1; i < numberOfToolBars(); i++) {
      // get the ToRight ToolBar's position
      PToolBar tb = getToolBar(i);
      p = tb.getLocation();
      
      if (orientation == 0) {
        // the visible ToolBar is overlapped
        if (tb.isVisible()) {
          // Once the drag point reaches a visible right neighbour's origin, the two bars swap
          // order and the method returns, so at most one swap happens per call.
          if (point.x >= p.x) {
            if (p.x < insets.left) {
              p.x = insets.left;
            }
            
            // move the overlapped ToolBar back by the dragged ToolBar's width
            tb.setLocation(p.x - bar.getPreferredSize().width, p.y);
            
            // make sure this hides other ToolBars if it can't be resized
            if (! tb.isResizable()) {
              // The overlapped bar was just moved back by the dragged bar's preferred width, and
              // p.x still holds its old x. If it is not resizable and is wider than the dragged
              // bar, the dragged bar goes to its new end instead. For example, a neighbour at 100
              // with preferred width 60 and a dragged bar of 40 puts the neighbour at 60, ending
              // at 120, so diff is -20 and the dragged bar lands at 120.
              int diff = p.x - (tb.getX() + tb.getPreferredSize().width);
              
              if (diff < 0) {
                p.x = tb.getX() + tb.getPreferredSize().width;
              }
            }
            
            // place the dragged ToolBar after the overlapped one
            bar.setLocation(p.x, point.y);
            
            swapToolBars(bar, true);
            bar.revalidate();
            
            // repaint the same line
            moveLines();
            
           return;
          }
          
          // Short of the swap, the point is held back so the dragged bar ends before the
          // neighbour. A resizable bar keeps only its minimum width, so with a neighbour at 200
          // and a minimum width of 30, point.x is at most 170.
          if (bar.isResizable()) {
            resize = true;
            
            if (point.x + minSize.width > p.x) {
              point.x = p.x - minSize.width;
            }
          } else {
            if (point.x + barW > p.x) {
              point.x = p.x - barW;
            }
          }
        } else {
          // A hidden neighbour does not block; only the move handle is kept inside the holder.
          if (point.x + barHandleW > parentW) {
            point.x = parentW - barHandleW;
          }
        }
        
        // set left limit
        if (point.x < insets.left) {
          point.x = insets.left;
        }
      } else {
        // the visible ToolBar is overlapped
        if (tb.isVisible()) {
          if (point.y >= p.y) {
            // set top limit
            if (p.y < insets.top) {
              p.y = insets.top;
            }

            tb.setLocation(p.x, p.y - bar.getPreferredSize().height);

            // make sure this hides other ToolBars if it can't be resized
            if (! tb.isResizable()) {
              int diff = p.y - (tb.getY() + tb.getPreferredSize().height);
              
              if (diff < 0) {
                p.y = tb.getY() + tb.getPreferredSize().height;
              }
            }
            
            // place the dragged ToolBar after the overlapped one
            bar.setLocation(point.x, p.y);
            swapToolBars(bar, true);
            bar.revalidate();
            
            moveLines();
            
            return;
          }
          
          if (bar.isResizable()) {
            resize = true;
            
            if (point.y + minSize.height > p.y) {
              point.y = p.y - minSize.height;
            }
          } else {
            if (point.y + barH > p.y) {
              point.y = p.y - barH;
            }
          }
        } else {
          if (point.y + barHandleH > parentH) {
            point.y = parentH - barHandleH;
          }
        }
        
        // move left up to border
        if (point.y < insets.top) {
          point.y = insets.top;
        }
      }
    }
    
    // drag left
    for (int i = pos - 1; i >= 0; i--) {
      // get the ToLeft ToolBar's position
      PToolBar tb = getToolBar(i);
      p = tb.getLocation();
      Dimension tbSize = tb.getSize();
      
      if (orientation == 0) {
        if (tb.isVisible()) {
          // Passing a visible left neighbour's origin swaps the two, and the neighbour is placed
          // right after the dragged bar at the bar's new x plus its width.
          if (point.x <= p.x) {
            swapToolBars(bar, false);
            
            bar.setLocation(p.x, point.y);
            
            // the overlapped ToolBar goes right after the dragged one
            tb.setLocation(bar.getX() + barW, p.y);
            
            // refresh preferred size of the previous Toolbar
            tb.resetPreferredSize();
            tb.revalidate();
            
            // repaint the same line
            moveLines();
            
            return;
          }
          
          if (tb.isResizable()) {
            resize = true;
            
            // The point stays right of the neighbour's minimum extent if that neighbour can
            // shrink, otherwise right of its full current extent.
            if (point.x < p.x + tb.getMinimumSize().width) {
              point.x = p.x + tb.getMinimumSize().width;
            }
          } else {
            if (point.x < p.x + tbSize.width) {
              point.x = p.x + tbSize.width;
            }
          }
        }

        // border of previous
        if (point.x < insets.left) {
          point.x = insets.left;
        }
        
        if (point.x + barHandleW > parentW) {
          point.x = parentW - barHandleW;
        }
      } else {
        // same for vertical
        if (tb.isVisible()) {
          if (point.y <= p.y) {
            // oldY is taken before the swap.
            int oldY = p.y + barH;
            swapToolBars(bar, false);
            
            bar.setLocation(point.x, p.y);
            
            // the overlapped ToolBar goes right after the dragged one
            tb.setLocation(p.x, oldY);
            
            // repaint the same line
            moveLines();
            
            return;
          }
          
          if (tb.isResizable()) {
            resize = true;
            
            if (point.y < p.y + tb.getMinimumSize().height) {
              point.y = p.y + tb.getMinimumSize().height;
            }
          } else {
            if (point.y < p.y + tbSize.height) {
              point.y = p.y + tbSize.height;
            }
          }
        }
        
        if (point.y < insets.top) {
          point.y = insets.top;
        }
        
        if (point.y + barHandleH > parentH) {
          point.y = parentH - barHandleH;
        }
      }
    }

    // Justified bars never take the dragged point; their place comes from the alignment below.
    if (! bar.isJustified()) {
      bar.setLocation(point);
      
      // After a move, resizable bars are trimmed so none reaches past its next neighbour.
      calculateResizedToolBars();
    }

    if (checkForJustified()) {
      alignJustifiedToolBars();
    }
  }
  
  /**
   * Returns line's height
   * @return defines the height of Line's
   */
  public int getHeight() {
    int counter = 0;
    int size = toolBarVector.size();
    // Entries for hidden bars stay 0. For orientation 0 each entry is the preferred height;
    // otherwise it is y plus preferred height, the bar's bottom edge.
    int[] heights = new int[size];
    
    for (Enumeration e = toolBarVector.elements(); e.hasMoreElements(); counter++) {
      PToolBar bar = (PToolBar) e.nextElement();
      
      if (bar.isVisible()) {
        if (orientation == 0) {
          heights[counter] = bar.getPreferredSize().height;
        } else {
          heights[counter] = bar.getPreferredSize().height + bar.getY();
        }
      }
    }
    
    return ToolBarLineManager.getMax(heights);
  }
    
  /*
   * Returns the last visible ToolBar in the Line
   * @return PToolBar <-- the last visible ToolBar
   */
  private PToolBar getLastVisible() {
    PToolBar bar;
    int size = toolBarVector.size();
    
    for (int i = size - 1; i >= 0; i--) {
      bar = (PToolBar) toolBarVector.elementAt(i);
      
      if (bar.isVisible()) {
        return bar;
      }
    }
    
    return null;
  }
  
  /*
   * Returns the Line's number
   * @return int the Line number
   */
  public int getNumber() {
    return number;
  }
  
  /*
   * Returns the ToolBarLine's orientation
   * @return int the orientation
   */
  public int getOrientation() {
    return orientation;
  }
  
  /**
   * Returns the defined Line X or Y coordinate
   * @return int <- the defined X or Y coordinate for this Line
   */
  public int getPosition() {
    return position;
  }
  
  /*
   * Gets a ToolBar at a given index
   * @param index the ToolBar index
   * @return PToolBar
   */
  public PToolBar getToolBar(int index) {
    PToolBar ret = null;
    
    // An out-of-range index returns null instead of throwing.
    if (index >= 0 && index < toolBarVector.size()) {
      ret = (PToolBar) toolBarVector.elementAt(index);
    }
    
    return ret;
  }

  /*
   * Returns the given ToolBar's index
   * @param bar the given ToolBar
   * @return int -1 if not found, otherwise >= 0
   */
  public int getToolBarPosition(PToolBar bar) {
    return toolBarVector.indexOf(bar);
  }

  /*
   * Returns a list of the ToolBarsLine's ToolBars
   * @return Vector the ToolBars
   */
  public Vector getToolBars() {
    // Vector.clone is shallow: the returned list can change freely, but the bars are shared.
    return (Vector) toolBarVector.clone();
  }
  
  /*
   * Returns a visible ToolBar
   * @param pos the given ToolBar's position
   * @return PToolBar the visible ToolBar
   */
  private PToolBar getVisibleToolBar(int pos) {
    PToolBar visibleBar = null;
    
    // Only positions before pos are searched; null means no earlier bar is visible, always the
    // case for pos 0.
    for (int i = pos - 1; i >= 0; i--) {
      if (getToolBar(i).isVisible()) {
        visibleBar = getToolBar(i);
        
        break;
      }
    }
    
    return visibleBar;
  }
    
  /*
   * Returns tje Line's width
   * @return int the Line's width
   */
  public int getWidth() {
    int counter = 0;
    int size = toolBarVector.size();
    // For orientation 0 each entry is x plus preferred width, the bar's right edge; otherwise it
    // is the preferred width.
    int[] widths = new int[size];
    
    for (Enumeration e = toolBarVector.elements(); e.hasMoreElements(); counter++) {
      PToolBar bar = (PToolBar) e.nextElement();
      
      if (bar.isVisible()) {
        if (orientation == 0) {
          widths[counter] = bar.getX() + bar.getPreferredSize().width;
        } else {
          widths[counter] = bar.getPreferredSize().width;
        }
      }
    }
    
    return ToolBarLineManager.getMax(widths);
  }
  
  /*
   * Inits the ToolBarLine's fields
   * @param orientation the Line's orientation
   * @param number the Line's number
   * @param position the ToolBars position on the Line
   */
  private void initLine(int orientation, int number, int position) {
    this.position = position;
    this.number = number;
    this.orientation = orientation;
    
    toolBarVector = new Vector(0);

    // property is framework dependent and is true by default
    Boolean prop = (Boolean) UIManager.get("ToolBar.linesAutoAlignment");
    setAutoAlignment((prop == null) ? true : prop.booleanValue());
  }

  /*
   * Insert the ToolBar at the specified position
   * @param bar the ToolBar
   * @param pos the position where to be insereted
   */
  public void insertToolBar(PToolBar bar, int pos) {
    // make sure that there will be no copies from same toolbar
    removeCopies(bar);
    
    // set ToolBars line
    bar.setLine(getNumber());
    
    // keep the current Location
    Point p = bar.getLocation();
    
    // The coordinate pinned to the line's position is chosen by the bar's orientation, not the
    // line's.
    if (bar.getOrientation() == 0) {
      p.y = position;
    } else {
      p.x = position;
    }
    
    // setLocation 
    bar.setLocation(p);
    
    // insert where requested or add
    if (pos >= 0 && pos < toolBarVector.size()) {
      toolBarVector.insertElementAt(bar, pos);
    } else {
      toolBarVector.addElement(bar);
    }

    // Sizes are reset before layout because calculateLocation reads the sizes of earlier bars.
    resetToolBarSizes();

    moveLines();
  }

  /*
   * Checks whethet the Line should align the ToolBars automatically
   * @return boolean
   */
  public boolean isAutoAlignment() {
    return autoAlignment;
  }
  
  /*
   * Checks whther any ToolBar on the Line is being dragged
   * @return boolean
   */
  public boolean isDragging() {
    return dragging;
  }

  /*
   * Checks whether the ToolBar is visible and others are not
   */
  private boolean isSingleVisible(PToolBar bar) {
    int count = toolBarVector.size();

    for (int i = 0; i < count; i++) {
      PToolBar currBar = (PToolBar) toolBarVector.elementAt(i);

      if (currBar != bar && currBar.isVisible()) {
        return false;
      }
    }

    return true;
  }

  /*
   * Group'em to one row
   */
  public void moveLines() {
    Vector vector = new Vector();
    Insets insets = new Insets(0, 0, 0, 0);
    PToolBar bar = null;

    // Insets stay zero when the line is empty or the first bar has no holder.
    if (numberOfToolBars() > 0) {
      bar = getToolBar(0);
      
      // get parent container from the first toolbar in the line
      PComponent parent = (bar != null) ? bar.getToolBarHolder() : null;

      if (parent != null) {
        insets = parent.getInsets();
      }
    }
    
    boolean vertical = (orientation == 0);
    
    // layout the ToolBars on one line
    if (! inserted && isAutoAlignment() && (! dragging)) {
      calculateAutoalignedLocation(vector, insets, vertical);
    } else {
      calculateLocation(vector, insets, vertical);
      
      // there was inserting
      inserted = false;
    }
  }
  
  /*
   * Returns the number of ToolBars in the Line
   * @return the ToolBarVector's size
   */
  public int numberOfToolBars() {
    return toolBarVector.size();
  }

  /*
   * Removes all copies of a given ToolBar
   * @param bar the removed ToolBar
   */
  private void removeCopies(PToolBar bar) {
    int pos;

    // remove all copies
    while ((pos = toolBarVector.indexOf(bar)) != -1) {
      toolBarVector.removeElementAt(pos);
    }
  }

  /*
   * Removes a ToolBar from the Line
   * @param bar the ToolBar to be removed
   */
  public void removeToolBar(PToolBar bar) {
    // ToolBar is no more on the line
    bar.setLine(-1);
    
    // make sure there is no dupicate
    removeCopies(bar);
    
    // reset variables
    dragging = false;
    
    // With one bar left, its cross extent is reset to the line's height or width.
    if (toolBarVector.size() == 1) {
      resetPreferredSize();
    }
    
    moveLines();

    // check for justifield ToolBars
    if (checkForJustified()) {
      alignJustifiedToolBars();
    }
    
    // we have to redraw the holder
    Component tb = PComponentUtils.getTopLevelAncestor(bar.getToolBarHolder());

    // The top-level ancestor is null when the holder is not inside a window, and then no redraw
    // happens.
    if (tb != null) {
      tb.invalidate();
      tb.validate();
      tb.repaint();
    }
  }

  /*
   * Sets the whole ToolBar's width as 
   * a default parameter for the PrefferedSizes
   */
  public void resetPreferredSize() {
    // set ToolBar's sizes
    for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
      PToolBar bar = (PToolBar) e.nextElement();

      if (! bar.isVisible()) {
        bar.setSize(0, 0);
        continue;
      }

      // groupy'em all
      if (orientation == 0) {
        bar.setSize(bar.getPreferredSize().width, getHeight());
      } else {
        bar.setSize(getWidth(), bar.getPreferredSize().height);
      }
    }
  }
  
  /*
   * Resets all ToolBar sizes to their preferred sizes
   */
  public void resetToolBarSizes() {
    Dimension size;
     
    for (Enumeration e = toolBarVector.elements(); e.hasMoreElements();) {
      PToolBar bar = (PToolBar) e.nextElement();

      if (! bar.isVisible()) {
        bar.setSize(0, 0);
        continue;
      }

      // Clearing the preferred size lets it be computed again. Only rolled-up bars take it; others
      // keep their current extent along the line.
      bar.setPreferredSize(null);

      if (bar.isRolledUp()) {
        size = bar.getPreferredSize();
      } else {
        size = bar.getSize();
      }
      
      if (orientation == 0) {
        bar.setSize(size.width, getHeight());
      } else {
        bar.setSize(getWidth(), size.height);
      }
    }
  }

  /*
   * Change ToolBars position within the Line
   * @param auto defines whether to auto-align the Line's ToolBars
   */
  public void setAutoAlignment(boolean auto) {
    autoAlignment = auto;
  }
  
  /*
   * Defines whether any of the line ToolBars is being dragged
   * @param dragging boolean
   */
  public void setDragging(boolean dragging) {
    this.dragging = dragging;
  }
  
  /*
   * Sets the Line's number
   * @param number the new Line
   */
  public void setNumber(int number) {
    this.number = number;
  }
  
  /*
   * Set position coordinate
   * @param position to be set
   */
  public void setPosition(int position) {
    this.position = position;
  }
  
  /*
   * Sets the ToolBars that has Justification property
   * to the size of their Line Container
   */
  private void setSizeOfVerticallyJustifiedToolBars() {
    PToolBar[] bars = new PToolBar[numberOfToolBars()];
    PToolBarHolder parent;
    ToolBarLineManager lineManager;
    ToolBarLine bottomLine;
    int line = getNumber();
    int bottomLineNum = -1;
    
    //make a copy of toolbars because there might be dragging
    toolBarVector.copyInto(bars);
    
    if ((bars == null) || (bars.length == 0)) {
      return;
    }

    parent = bars[0].getToolBarHolder();
    
    if (parent == null) {
      return;
    }
    
    Insets insets = parent.getInsets();
    lineManager = parent.getLineManager();

    if (lineManager == null) {
      return;
    }
    
    // get the bottom line
    for (int i = lineManager.getLastLine() - 1; i >= 0; i--) {
      bottomLine = lineManager.getLine(i);

      if ((bottomLine.numberOfToolBars() != 0) && (bottomLine != lineManager.getRolledUpLine())) {
        bottomLineNum = i;

        break;
      }
    }
    
    if (line != bottomLineNum) {
      return;
    }

    // the length from this Line's position to the holder's bottom
    int length = parent.getHeight() - getPosition() - insets.bottom;
    
    // leave room for the rolled up Line at the bottom
    if (lineManager.getRolledUpLine() != null) {
      int rollHeight = lineManager.getRolledUpLine().getHeight();

      length -= rollHeight;
      lineManager.getRolledUpLine().setPosition(parent.getHeight() - rollHeight - insets.bottom);
    }
    
    int count = numberOfToolBars();

    // set sizes for each
    for (int i = 0; i < count; i++) {
      // adjust only vjustified
      if (! bars[i].isVerticallyJustified()) {
        continue;
      }

      int width = bars[i].getWidth();
      bars[i].setSize(width, length);
      
      bars[i].revalidate();
      bars[i].repaint();
    }
    
    if ((! updated) && equals(lineManager.getRolledUpLine())) {
      if (lineManager.getRolledUpLine().numberOfToolBars() > 0) {
        updateLineNumber(lineManager.getLastLine() - 1);
        
        updated = true;
      }
    }
  }
  
  /*
   * Sets the ToolBarLine's ToolBars
   */
  public void setToolBarVector(Vector v) {
    toolBarVector = v;
  }

  /*
   * Swaps the ToolBar within the same Line
   * @param bar the ToolBar to be moved
   * @param next defines whether the swapping should go RIGHT
   */
  public void swapToolBars(PToolBar bar, boolean next) {
    int pos = toolBarVector.indexOf(bar);

    if (pos != -1) {
      // Removing first shifts later elements down by one, so inserting at pos + 1 places the bar
      // after its former right neighbour.
      int newPos = (next) ? pos + 1 : pos - 1;

      // remove the ToolBar
      toolBarVector.removeElementAt(pos);

      // insert at new position
      toolBarVector.insertElementAt(bar, newPos);

      // Sizes are recomputed because each bar's next neighbour has changed.
      calculateResizedToolBars();
    }
  }
  
  /*
   * Sets a new line number for every ToolBar located on the Line
   * @param newNumber the new Line number
   */
  public void updateLineNumber(int newNumber) {
    // Keeps each bar's line in step with this number; setNumber changes only the line's own field.
    number = newNumber;

    for (int i = 0; i < toolBarVector.size(); i++) {
      ((PToolBar) toolBarVector.elementAt(i)).setLine(newNumber);
    }
  }
  
  // the orientation of this ToolBarLine
  protected int orientation;
  // defines the line of auto-aligned ToolBars
  protected int position;
  // holds the Line's number
  protected int number;
  // shows whether auto-alignment is allowed
  protected boolean autoAlignment;
  // defines whether there are any ToolBars inserted
  protected boolean inserted = false;
  // a vector holding the ToolBars
  protected Vector toolBarVector;
  // defines whether any of the ToolBars is being dragged
  private boolean dragging = false;
  // used to hold the flag when the last line is going to be justified
  private boolean updated = false;
  // set once resized ToolBars take the Line's current height
  boolean shouldUseCurrentHeight = false;
  
}

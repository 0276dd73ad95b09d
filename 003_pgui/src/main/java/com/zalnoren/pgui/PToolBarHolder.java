package com.zalnoren.pgui;

import com.zalnoren.pgui.toolbar.ToolBarLine;
import com.zalnoren.pgui.toolbar.ToolBarLineManager;
import com.zalnoren.pgui.toolbar.ToolBarMoveManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 *  The holder for the tool bars that is used to accommodate them.<br>
 *  In any one holder all the toolbars have the same orientation, which
 *  can be obtained by a call to the holder's getOrientation() method.
 *  The orientation determines in which direction the tool bar lines are
 *  laid out. Valid orientations are 0 and 1.
 */
public class PToolBarHolder extends PComponent implements LayoutManager, PropertyChangeListener {

  /** The name of the property for orientation. */
  public static final String ORIENTATION = "orientation";
    
  /** Local variable that is used to keep the holder's ToolBarLineManager. */
  protected ToolBarLineManager     lineManager;
  
  /** Local variable that is used to keep the holder's ToolMoveManager. */
  protected ToolBarMoveManager     moveManager;
    
  /** The orientation of this tool bar holder. */
  protected int orientation;

  /** 
   *  Constructs a tool bar holder with orientation 0 and empty name.
   * 
   */
  public PToolBarHolder() {
    this("", 0);
  }

  /** 
   *  Constructs a tool bar holder with specified orientation and empty name.
   * 
   *  @param orientation orientation to be set
   * @throws IllegalArgumentException if orientation is not valid
   */
  public PToolBarHolder(int orientation) {
    this("", orientation);      
  }

  /**
   * Constructs a PToolBarHolder with specified name and orientation
   * @param name - name of the holder
   * @param orientation - orientation to be set
   * @throws IllegalArgumentException if orientation is not valid
   */
  public PToolBarHolder(String name, int orientation) {
    super();
    // Only 0 and 1 are accepted. The check runs before any manager is created or the layout is
    // set.
    if(orientation != HORIZONTAL && orientation != VERTICAL) {
      throw new IllegalArgumentException("The specified orientation: " + orientation + " is not valid");
    }
    
    /* Create a toolbar line manager */
    lineManager = new ToolBarLineManager(this);
    
    /* Create a move manager */
    moveManager = new ToolBarMoveManager(this);
    
    /* Set this PToolBarHolder to be layout manager for this container */
    setLayout(this);
    this.orientation = orientation;
    setName(name);
  }

  /**
   * Adds an AWT Component to the Container. Tool bars are added through
   * addToolBar(), all other components through super.addImpl().
   *
   * @param comp the component that along with all of its subcomponents will be added
   * @param constraints an object expressing layout constraints for this component.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    // A PToolBar is routed to addToolBar so it gets a line. addToolBar adds it through
    // super.addImpl, so this override is not entered again.
    if(comp instanceof PToolBar) {
      addToolBar((PToolBar) comp);
    } else {
      super.addImpl(comp, constraints, index);
    }
    
  }

  /** @see java.awt.LayoutManager#addLayoutComponent(String, Component) */
  public void addLayoutComponent(String name, Component comp) {}

  /**
   *  Takes a <code>PToolBar</code> and adds it to the holder.
   *  A tool bar that is not rolled up is placed on a new tool bar line.
   *
   *  @param  toolBar  The <code>PToolBar</code> to be added.
   */
  public void addToolBar(PToolBar toolBar) {
      addToolBar(toolBar, -1, -1);
  }

  /**
   *  Takes a <code>PToolBar</code> and adds it to the holder
   *  at the specified line. If there is no such line, a new
   *  line is added for the tool bar.
   *
   *  @param  toolBar  The <code>PToolBar</code> to be added.
   *  @param lineIndex The required <code>ToolBarLine</code> index of the specified toolBar.
   */
  public void addToolBar(PToolBar toolBar, int lineIndex) {
    addToolBar(toolBar, lineIndex, -1);
  }

  /**
   *  Takes a <code>PToolBar</code> and adds it to the holder
   *  at the specified position in the defined tool bar line. If the
   *  position is out of range the tool bar is appended to the line;
   *  if there is no such line, a new line is added for the tool bar.
   *
   *  @param  toolBar  The <code>PToolBar</code> to be added.
   *  @param  lineIndex The required <code>ToolBarLine</code> index of the specified toolBar.
   *  @param  position The required <code>PToolBar</code> position to set in this toolBarLine.
   */
  public void addToolBar(PToolBar toolBar, int lineIndex, int position) {
    synchronized(getTreeLock()) {
      ToolBarLine aLine = null;
      // super.addImpl is called directly. Calling add() would come back through addImpl and
      // recurse into addToolBar.
      super.addImpl(toolBar, null, -1);
      // A tool bar that is already held, possibly by this holder, is first taken off its old line.
      // A line index of -1 means it sits on no line.
      if(toolBar.getToolBarHolder() != null) {
        if(toolBar.getLine() != -1) {
          ToolBarLine prevLine = toolBar.getToolBarHolder().getLineManager().getLine(toolBar.getLine());
          prevLine.removeToolBar(toolBar);
        }
      }

      // Removing the listener before adding it keeps at most one registration when a tool bar is
      // added again to the same holder.
      toolBar.removePropertyChangeListener(this);
      toolBar.addPropertyChangeListener(this);

      // Every tool bar takes the holder's orientation when it is added.
      toolBar.setOrientation(orientation);
     
      toolBar.setToolBarHolder(this);
      /* If the new toolbar is rolledUp, add it to the lineManager's rolledUp line */
      if(toolBar.isRolledUp()) {
        if(lineManager.getRolledUpLine() == null) {
          lineManager.addRolledUpLine();
        }
        aLine = lineManager.getRolledUpLine();
      }
      else {
        /* Get the last line of the holder */
        int ln = lineManager.getLastLine();
        /* If the requested line exists, add the tool bar to it */
        if(ln > lineIndex && lineIndex >= 0) {
          if(lineIndex >= 0 && lineIndex < ln) {
            aLine = lineManager.getLine(lineIndex);
          }
          /* Otherwise add a new line to the holder for the tool bar */
        } else {
          // addToolBarLine places the tool bar itself. aLine stays null, so the position step
          // below is skipped.
          lineManager.addToolBarLine(toolBar);
        }
      }

      // A position inside the line inserts the tool bar there. -1 or any position past the end
      // appends it.
      if(aLine != null) {
        if(toolBar.isJustified()) {
          // A justified tool bar is reset to its preferred size before it joins an existing line.
          toolBar.setSize(toolBar.getPreferredSize());
        }
        if(position >= 0 && position < aLine.numberOfToolBars()) {
          aLine.insertToolBar(toolBar, position);
        } else {
          aLine.addToolBar(toolBar);
        }
      }

      toolBar.revalidate();
      toolBar.repaint();
    }
  }

  /**
   *  Calculates the height of the holder according to the LayoutManager
   *  set for this container.
   *
   *  @param  par The holder that uses for the calculation.
   */
  protected int calculateHeight(Container par) {
    return lineManager.getTotalHeight();
  }

  /**
   *  Calculates the width of the holder according the LayoutManager
   *  set for this container.
   *
   *  @param par The holder that uses for the calculation.
   */
  protected int calculateWidth(Container par) {
    return lineManager.getTotalWidth();
  }

  /**
   * Get the ToolBarLineManager of the holder.
   *
   * @return The <code>ToolBarLineManager</code> of the holder.
   */
  public ToolBarLineManager getLineManager() {
    return lineManager;
  }

  /**
   * Get the ToolMoveManager of the holder.
   *
   * @return The <code>ToolMoveManager</code> of the holder.
   */
  public ToolBarMoveManager getMoveManager() {
    return moveManager;
  }

  /**
   * Get the orientation of the holder. It can be 0 or 1.
   *
   * @return orientation of the holder
   */
  public int getOrientation() {
    return orientation;
  }

  /**
   * Gets the toolbar from lineIndex-th line that has toolBarIndex index into that line
   *
   * @param lineIndex the index of line to take the toolbar from
   * @param toolBarIndex the index of toolbar to be returned
   *
   * @return The <code>PToolBar</code> from lineIndex-th line with toolBarIndex index.
   */
  public PToolBar getToolBar(int lineIndex, int toolBarIndex) {
    ToolBarLine line = lineManager.getLine(lineIndex);
    PToolBar toolBar = null;
    if(line != null) {
      toolBar = line.getToolBar(toolBarIndex);
    }
    return toolBar;
  }

  /**
   * Gets the line that the toolbar is located in.
   *
   * @param tb the tool bar that line shall be returned
   * @return The <code>ToolBarLine</code> that tb is placed on.
   */
  public ToolBarLine getToolBarLine(PToolBar tb) {
    return lineManager.getLine(tb.getLine());
  }

  /**
   * Gets the position of the toolbar inside the toolbar line that it is part of.
   *
   * @param tb the tool bar to get position of
   * @return The <code>tb</code> position in the lineManager line.
   */
  public int getToolBarPosition(PToolBar tb) {
    return lineManager.getLine(tb.getLine()).getToolBarPosition(tb);
  }

  /**
   * Prohibit the toolbar holder from getting focus.
   * @return false for not traversable
   */
  public boolean isFocusTraversable() {
    return false;
  }

  /**
   * Returning false lets revalidate() reach the ancestors, so the container resizes when lines
   * change.
   */
  public boolean isValidateRoot() {
    return false;
  }

  /** @see java.awt.LayoutManager#layoutContainer(java.awt.Container) */
  public void layoutContainer(Container container) {
    // The holder is its own LayoutManager, and laying out means repositioning the lines.
    synchronized(getTreeLock()) {
      repositionToolBars();
    }
  }

  /** @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container) */
  public Dimension minimumLayoutSize(Container container) {
    // The minimum and preferred sizes are both the line manager's totals. The insets are not added
    // here.
    return new Dimension(calculateWidth(container), calculateHeight(container));
  }

  /** @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container) */
  public Dimension preferredLayoutSize(Container container) {
    return minimumLayoutSize(container);
  }

  /** @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
  public void propertyChange(PropertyChangeEvent evt) {
    /* If property "rolledUp" changed */
    if(evt.getPropertyName().equals("rolledUp")) {
      /* Get the tool bar that changed its rolledUp state */
      PToolBar tb = (PToolBar) evt.getSource();
      synchronized(getTreeLock()) {
        // The rolled-up line is created on first use. The old line's tool bars are saved before tb
        // leaves it, so unrolling can find its neighbours.
        if(tb.isRolledUp()) {
          ToolBarLine rollLn = lineManager.getRolledUpLine();
          if(rollLn == null) {
            rollLn = lineManager.addRolledUpLine();
          }
          /* The rolledUp line is always aligned */
          rollLn.setAutoAlignment(true);
          int idx = tb.getLine();
          ToolBarLine ln = lineManager.getLine(idx);
          tb.setRolledVector(ln.getToolBars());
          /* Remove the tool bar from the line it was located at */
          ln.removeToolBar(tb);
          rollLn.addToolBar(tb);
        } else {
          Vector rolledVector = tb.getRolledVector();
          if(rolledVector != null) {
            int len = rolledVector.size();
            /* Find the index of the tool bar in this vector */
            int initPosition = rolledVector.indexOf(tb);
            /* Find the first present toolbar, that is not rolled up */
            PToolBar tempTb = null;
            int line = -1;
            int insPos = -1;
            boolean found = false;
            // The nearest earlier neighbour that is visible, not rolled up and still in this
            // holder puts tb just after it (offset 1). A later neighbour puts tb just before it
            // (offset 0). For a neighbour at position 2 that gives 3 or 2.
            for(int i = initPosition - 1; i >= 0; i--) {
              tempTb = (PToolBar) rolledVector.elementAt(i);
              if (tempTb != null && tempTb.isVisible() && !tempTb.isRolledUp() && tempTb.getToolBarHolder() == this) {
                found = true;
                insPos = 1;
                break;
              }
            }
            if(!found) {
              for(int i = initPosition + 1; i < len; i++) {
                tempTb = (PToolBar) rolledVector.elementAt(i);
                if(tempTb != null && tempTb.isVisible() && !tempTb.isRolledUp() && tempTb.getToolBarHolder() == this) {
                  found = true;
                  insPos = 0;
                  break;
                }
              }
            }
            // With no neighbour found, line and insPos stay -1, so addToolBar puts tb on a new
            // line.
            if(found) {
              line = tempTb.getLine();
              insPos += lineManager.getLine(line).getToolBarPosition(tempTb);
            }
            /* Remove the tool bar to be placed on the new position */
            lineManager.getRolledUpLine().removeToolBar(tb);
            // The location is reset before tb is placed again on a normal line.
            tb.setLocation(-1, -1);
            addToolBar(tb, line, insPos);
            tb.setRolledVector(null);
          } else {
            lineManager.getRolledUpLine().removeToolBar(tb);
            tb.setLocation(-1, -1);
            addToolBar(tb);
          }
        }
      }
    }
  }

  /** Re-assign the position of each toolbar line */
  public void reassignYToLines() {
    synchronized(getTreeLock()) {
      // Orientation 0 advances lines by their heights, starting at insets.top. Orientation 1
      // advances by widths, starting at insets.left. With insets.top 2 and heights 20 and 30, the
      // positions are 2 and 22.
      int horizontal = orientation != HORIZONTAL ? 0 : 1;
      Insets insets = getInsets();
      int r = horizontal > 0 ? insets.top : insets.left;
      for(int i = 0; i < lineManager.getLastLine(); i++) {
        ToolBarLine ln = lineManager.getLine(i);
        ln.setPosition(r);
        r += horizontal > 0? ln.getHeight() : ln.getWidth();
      }
    }
  }

  /* Removes the component; tool bars are also detached from their line */
  public void remove(Component comp) {
    // For a tool bar, removeToolBar also runs, and it calls super.remove again and detaches the
    // bar from its line.
    super.remove(comp);
    if(comp != null) {
      if(comp instanceof PToolBar) {
        removeToolBar((PToolBar) comp);
      }
    }
  }

  /**
   * Remove all the tool bars from all tool bar lines and fire appropriate notifications
   */
  public void removeAllToolBars() {
    synchronized(getTreeLock()) {
      ToolBarLine line = null;
      // Each removal drops the lines it empties, so the lines are walked from the last one down.
      int len = lineManager.getLastLine();
      for(int i = len - 1; i >= 0; i--) {
        line = lineManager.getLine(i);
        if(line != null) {
          int len1 = line.numberOfToolBars();
          PToolBar tb = null;
          // Walking backwards means a removal never shifts a tool bar that has not been visited
          // yet.
          for(int j = len1; j > 0; j--) {
            tb = line.getToolBar(j - 1);
            if(tb != null) {
              // remove(tb) goes through removeToolBar(PToolBar), which already takes tb off its
              // line.
              remove(tb);
              tb.removePropertyChangeListener(this);
              line.removeToolBar(tb);
              reassignYToLines();
              validate();
              repaint();
            }
          }
        }
      }
    }
    // Lines left empty are pruned only after every tool bar is gone and the tree lock is released.
    lineManager.removeEmptyLines();
  }

  /* Not needed to do anything */
  public void removeLayoutComponent(Component comp) {}

  /**
   * Remove specified tool bar from the specified line and fire appropriate notification(s)
   * @param index index of the tool bar to be removed
   * @param line the line that the tool bar has to be removed from
   */
  public void removeToolBar(int index, int line) {
    synchronized(getTreeLock()) {
      ToolBarLine ln = lineManager.getLine(line);
      if(ln != null) {
        PToolBar tb = ln.getToolBar(index);
        if(tb != null) {
          remove(tb);
          tb.removePropertyChangeListener(this);
          ln.removeToolBar(tb);
          reassignYToLines();
          validate();
          repaint();
          Component comp = PComponentUtils.getTopLevelAncestor(this);
          if(comp != null) {
            comp.invalidate();
            comp.validate();
            comp.repaint();
          }
        }
      }
    }
    lineManager.removeEmptyLines();
  }

  /**
   *  Removes from a <code>PToolBarHolder</code> the
   *  specified <code>PToolBar</code>.
   *
   *  @param  toolBar  The tool bar to be removed.
   */
  public void removeToolBar(PToolBar toolBar) {
    synchronized(getTreeLock()) {
      if(toolBar != null) {
        super.remove(toolBar);
        toolBar.removePropertyChangeListener(this);
        ToolBarLine aLine = lineManager.getLine(toolBar.getLine());
        if(aLine != null) {
          aLine.removeToolBar(toolBar);
          reassignYToLines();
          validate();
          repaint();
        }
      }
    }
    // The top-level window is revalidated even when the tool bar was null or was on no line.
    Component comp = PComponentUtils.getTopLevelAncestor(this);
    if(comp != null) {
      comp.invalidate();
      comp.validate();
      comp.repaint();
    }
    lineManager.removeEmptyLines();
  }

  /**
   * Relayout the tool bars in the toolbar holder
   */
  protected void repositionToolBars() {
    synchronized(getTreeLock()) {
      reassignYToLines();
      for(int i = 0; i < lineManager.getLastLine(); i++) {
        // Each line works out its type only after all line positions have been reassigned.
        lineManager.getLine(i).determineType();
      }
    }
  }

  /**
   *  Sets the specified orientation to the toolbar holder and the tool
   *  bars it holds, and fires a property change for it.
   *
   *  @param  orientation orientation to be set
   *  @throws IllegalArgumentException if the specified orientation is not valid
   */
  public void setOrientation(int orientation) {
    if(orientation != HORIZONTAL && orientation != VERTICAL) {
      throw new IllegalArgumentException("The specified " + orientation + " is not a valid orientation");
    }
    
    int old = this.orientation;
   
    this.orientation = orientation;
    // On a change the tool bars already held are taken off and added again through addToolBar, line
    // by line, so that they and their lines take the new orientation. New managers drop the emptied
    // rolled-up line, which keeps the orientation it was made with.
    if(old != orientation) {
      Vector[] lines = new Vector[lineManager.getLastLine()];
      for(int i = 0; i < lines.length; i++) {
        lines[i] = lineManager.getLine(i).getToolBars();
      }
      removeAllToolBars();
      lineManager = new ToolBarLineManager(this);
      moveManager = new ToolBarMoveManager(this);
      for(int i = 0; i < lines.length; i++) {
        for(int j = 0; j < lines[i].size(); j++) {
          PToolBar bar = (PToolBar) lines[i].elementAt(j);
          bar.setLocation(-1, -1);
          addToolBar(bar, j == 0 ? -1 : ((PToolBar) lines[i].elementAt(0)).getLine(), -1);
        }
      }
    }
    firePropertyChange(ORIENTATION, old, orientation);
  }


  /**
   *  Resets the UI delegate to the default UI delegate
   *  for the current look and feel.
   */
  public void updateUI() {
    super.updateUI();
    
    Image backgroundImage = (Image)UIManager.get("ToolBarHolder.backgroundImage"); 
    setBackgroundImage(backgroundImage); 
    // A null image is still passed on to clear the background. The draw style is read only when an
    // image is set.
    if(backgroundImage != null) {
      setBackgroundImageDrawStyle(getImageDrawingStyle((String)UIManager.get("ToolBarHolder.backgroundImageStyle"))); 
    }
  }

}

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
 * The <code>PToolBarHolder</code> class represents a container holding
 * <code>PToolBar</code>s for the purpose of easy manipulation
 * of their placement and behavior. In addition to this container will take
 * care of the PToolBar's minimumSizes and their orientation.
 * If any of the toolbars added to this container is vertical,
 * than this container should be vertical. At the moment having
 * vertical and horizontal <code>PToolBar</code>s at the same time
 * is not supported.
 *
 *  <p>Example of <code>PToolBarHolder</code> position and role in
 *  PGUI application:
 *
 *  <p ALIGN="center"><IMG SRC="doc-files/toolbar-demo.gif" alt="sample image">
 *
 *  <p>Each PToolBarHolder component could be replaced.
 *
 */
public class PToolBarHolder extends PComponent implements LayoutManager, PropertyChangeListener {
    /**
     * The <code>PToolBarHolder</code> orientation property changed event name.
     */
    public static final String ORIENTATION            = "orientation";

    // holds the ToolBarLines and the ToolBars in them
    protected ToolBarLineManager lineManager;
    
    protected ToolBarMoveManager moveManager;

    // The orientation of this PToolBarHolder
    protected int orientation;

    /**
     * Creates new <code>PToolBarHolder</code> with specified name and
     * orientation.
     * @param name the name of the new <code>PToolBarHolder</code> instance
     * @param orientation a new PToolBarHolder orientation
     * @see #SwingConstants.HORIZONTAL
     * @see #SwingConstants.VERTICAL
     */
    public PToolBarHolder(String name, int orientation) {
        super();
        // only horizontal (0) and vertical (1) are accepted
        if ( orientation != 0 &&
            orientation != 1 )
        {
            // Only 0 (horizontal) and 1 (vertical) are accepted. The check runs before any manager
            // is created.
            throw new IllegalArgumentException("The specified orientation: " +
                                               orientation + " is not valid");                                   
        }
        
        // create the manager for the tool bar lines
        lineManager = new ToolBarLineManager(this);
        moveManager = new ToolBarMoveManager(this);
        // The holder is its own layout manager. The managers are created first because the layout
        // methods read lineManager.
        setLayout(this);
        this.orientation = orientation;
        setName(name);
    }

    /**
     * Creates new <code>PToolBarHolder</code> with empty string for name and
     * orientation SwingConstants.HORIZONTAL.
     * @see #SwingConstants.HORIZONTAL
     */
    public PToolBarHolder() {
        this("", 0);
    }

    /**
     * Creates new <code>PToolBarHolder</code> with empty string for name and
     * the specified orientation.
     * @param orientation a new PToolBarHolder orientation
     * @see #SwingConstants.HORIZONTAL
     * @see #SwingConstants.VERTICAL
     */
    public PToolBarHolder(int orientation) {
        this("", orientation);
    }

    /**
     * Moves a toolbar to the rolled up line when it is rolled up and
     * returns it next to its former neighbour when it is rolled down.
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "rolledUp" changes are handled. This listener is attached in addToolBar.
        if ( evt.getPropertyName().equals("rolledUp") ) {
            PToolBar source = (PToolBar) evt.getSource();
            // Line contents change under the tree lock, so they cannot interleave with
            // layoutContainer.
            synchronized(getTreeLock()) {
                if ( source.isRolledUp() ) {
                    ToolBarLine rolledUpLine = lineManager.getRolledUpLine();
                    if ( rolledUpLine == null ) {
                        // If there is no line for rolled up ToolBars,
                        // create a new one.
                        rolledUpLine = lineManager.addRolledUpLine();
                    }
                    rolledUpLine.setAutoAlignment(true);
                    ToolBarLine line = lineManager.getLine(source.getLine());
                    // remember the toolbars of the old line
                    source.setRolledVector(line.getToolBars());
                    line.removeToolBar(source);
                    rolledUpLine.addToolBar(source);
                } else {
                    // A null vector means no former line was remembered. The toolbar then goes to
                    // a new line at the end.
                    Vector v = source.getRolledVector();
                    if (v != null) {
                        int size = v.size();
                        // If the source is absent, indexOf gives -1: the backward search does not
                        // run, and the forward search scans the whole vector from 0.
                        int rolledUpToolBarPos = v.indexOf(source);
                        PToolBar neighbourToolBar = null;
                        int neighbourLineNumber = -1;
                        int neighbourToolBarPosition = -1;
                        boolean neighbourBeforeRolledUpToolBar = false;
                        boolean neighbourFound = false;

                        // The nearest preceding toolbar is preferred. It must be visible, not
                        // rolled up, and still in this holder.
                        for (int i = rolledUpToolBarPos - 1; i >= 0; --i) {
                            neighbourToolBar = (PToolBar) v.elementAt(i);
                            if (neighbourToolBar != null && neighbourToolBar.isVisible() && !neighbourToolBar.isRolledUp() && neighbourToolBar.getToolBarHolder() == this) {
                                neighbourBeforeRolledUpToolBar = true;
                                neighbourFound = true;
                                break;
                            }
                        }

                        if (!neighbourFound) {
                            // Following toolbars are tried only when no preceding one qualifies.
                            for (int i = rolledUpToolBarPos + 1; i < size; ++i) {
                                neighbourToolBar = (PToolBar) v.elementAt(i);
                                if (neighbourToolBar != null && neighbourToolBar.isVisible() && !neighbourToolBar.isRolledUp() && neighbourToolBar.getToolBarHolder() == this) {
                                    neighbourBeforeRolledUpToolBar = false;
                                    neighbourFound = true;
                                    break;
                                }
                            }
                        }

                        // A preceding neighbour at position 2 gives insert position 3, right after
                        // it. A following neighbour's own position inserts the source before it.
                        if (neighbourFound) {
                            neighbourLineNumber = neighbourToolBar.getLine();
                            neighbourToolBarPosition = lineManager.getLine(neighbourLineNumber).getToolBarPosition(neighbourToolBar);
                            // place it right after a preceding neighbour
                            if (neighbourBeforeRolledUpToolBar) {
                                ++neighbourToolBarPosition;
                            }
                        }
                        // Without a neighbour, line and position stay -1, which addToolBar treats
                        // as "create a new line".
                        lineManager.getRolledUpLine().removeToolBar(source);
                        source.setLocation(-1, -1);
                        addToolBar(source, neighbourLineNumber, neighbourToolBarPosition);
                        // Cleared so that a later roll down without a new roll up takes the
                        // no-vector path.
                        source.setRolledVector(null);
                    } else {
                        lineManager.getRolledUpLine().removeToolBar(source);
                        source.setLocation(-1, -1);
                        addToolBar(source);
                    }
                }
            }
        }
    }

    /**
     * Does nothing. Since PToolBarHolder is layouted using this layout manager
     * it is not necessary to implement this methos.
     * @see #propertyChange(PropertyChangeEvent evt)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Adds the piece of tool bar in thw current
     * <code>PToolBarHolder</code>.
     * @param toolBar the new piece of tool bar
     */
    public void addToolBar(PToolBar toolBar) {
        // -1 for the line falls outside any existing line, so the toolbar gets a new line of its
        // own.
        addToolBar(toolBar, -1, -1);
    }

    /**
     * Adds the specified child to this container.
     * @param  comp      the component to be added
     * @param  constraints an object expressing
     *                   layout contraints for this component
     * @param  index     the position in the container's list at which to
     *                   insert the component, where <code>-1</code>
     *                   means insert at the end
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        // PToolBars added through Container.add are routed into the line structure. Other
        // components are added normally.
        if ( comp instanceof PToolBar ) {
            addToolBar((PToolBar) comp);
            return;
        }
        
        super.addImpl(comp, constraints, index);
    }

    /**
     * Adds a ToolBar on line with specified Z-order and with position in line
     * defaulted to be at end.
     * 
     * @param toolBar toolBar to be added
     * @param line Z-order of the line
     */
    public void addToolBar (PToolBar toolBar, int line) {
	    addToolBar(toolBar, line, -1);
    }

    /**
     * Adds a ToolBar to the PToolBarHolder with specified line Z-order
     * and position in line.
     * 
     * @param toolBar a ToolBar to be added
     * @param line Z-order of the line
     * @param indexInLine ToolBar's position relative to other ToolBars in the
     *                    line
     */
    public void addToolBar(PToolBar toolBar, int line, int indexInLine) {
        synchronized(getTreeLock()) {
            // super.addImpl is called directly, because this class's addImpl would route straight
            // back to addToolBar.
            super.addImpl( toolBar, null, -1 );
            // A toolbar already on a line of some holder, possibly this one, is first taken off
            // that line. A line of -1 means it is on none.
            if (toolBar.getToolBarHolder() != null && toolBar.getLine() != -1) {
                toolBar.getToolBarHolder().getLineManager()
                       .getLine(toolBar.getLine()).removeToolBar(toolBar);
            }
            // Removing before adding keeps exactly one registration when the same toolbar is added
            // again.
            toolBar.removePropertyChangeListener( this );
            toolBar.addPropertyChangeListener(this);
            
            // An added toolbar always takes the holder's current orientation.
            toolBar.setOrientation(orientation);
        
            toolBar.setToolBarHolder(this);
            ToolBarLine tbLine = null;
            // if the new toolbar is rolled up, set it to the rolled up line
            if (toolBar.isRolledUp()) {
                if( lineManager.getRolledUpLine() == null ) {    
                    lineManager.addRolledUpLine();
                }
                tbLine = lineManager.getRolledUpLine();
            } else {
                int lastLine = lineManager.getLastLine();
                
                // if the line is out of bounds - add toolbar to a different
                // line
                if ( lastLine <= line || line < 0) {
                    if (tbLine == null) {
                        lineManager.addToolBarLine(toolBar);
                    }
                } else if (line >= 0 && line < lastLine) {
                    tbLine = lineManager.getLine(line);
                }
            }
            
            //add toolbar to the line
            if(tbLine != null) {
                if (toolBar.isJustified()) {
                    // A justified toolbar is sized to its preferred size before it is placed.
                    toolBar.setSize(toolBar.getPreferredSize());
                }
                
                // An out-of-range index appends. On a line holding 2 toolbars, an index of 5 puts
                // the toolbar third.
                if (indexInLine < 0 || indexInLine >= tbLine.numberOfToolBars()) {
                    tbLine.addToolBar(toolBar);
                } else {
                    tbLine.insertToolBar(toolBar, indexInLine);
                }
            }
            
            toolBar.revalidate();
            toolBar.repaint();    
        }
    }


    /**
     * Calculates requested heigth of this container.
     * @param parent is the component container
     * @return calculated heigth
     */
    protected int calculateHeight(Container parent) {
        // The parent argument is ignored; the size comes from the lines alone.
        return lineManager.getTotalHeight();
    }

    /**
     * Calculates requested width of this container.
     * @param parent is the component container
     * @return calculated width
     */
    protected int calculateWidth(Container parent) {
        return lineManager.getTotalWidth();
    }

    public int getToolBarPosition(PToolBar toolBar) {
        return lineManager.getLine(toolBar.getLine()).getToolBarPosition(toolBar);
    }
    
    public ToolBarLine getToolBarLine(PToolBar toolBar) {
        return lineManager.getLine(toolBar.getLine());
    }
    
    public ToolBarLineManager getLineManager() {
        return lineManager;
    }
    
    public ToolBarMoveManager getMoveManager() {
        return moveManager;
    }

    /**
     * Returns the orientation of this <code>PToolBarHolder</code>.
     * @return one of following values:SwingConstants.VERTICAL or
     * SwingConstants.HORIZONTAL
     * @see #SwingConstants.HORIZONTAL
     * @see #SwingConstants.VERTICAL
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Layout is fully delegated to repositionToolBars, under the tree lock.
     */
    public void layoutContainer(Container parent) {
        synchronized(getTreeLock()) {
            repositionToolBars();
        }
    }

    /**
     * Returns the minimum dimensions needed to layout the components
     * contained in the specified target container.
     * @param target the container which needs to be laid out
     * @see Container
     * @see #preferredLayoutSize
     * @return the minimum dimensions needed to lay out the subcomponents
     * of the specified container
     */
    public Dimension minimumLayoutSize(Container container) {
        return new Dimension(calculateWidth(container), calculateHeight(container));
    }

    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     * @param target the component which needs to be laid out
     * @return the preferred dimensions to lay out the subcomponents of the
     * specified container
     */
    public Dimension preferredLayoutSize(Container container) {
        // Preferred size always equals minimum size.
        return minimumLayoutSize(container);
    }

    /**
     * Reassigns the vertical positions of the <code>ToolBarLine</code>s
     * of this <code>PToolBarHolder</code>.
     */
    public void reassignYToLines() {
        // Lines are placed end to end from an inset. With a 2-pixel inset and line heights of 20
        // and 24, the positions are 2 and 22. A vertical holder advances by line width instead.
        synchronized(getTreeLock()) {
	        int lastPosition;
	        
	        boolean horizontal = (orientation == 0);
	        Insets insets = getInsets();
	        if (horizontal) {
	    	    lastPosition = insets.top;
	        } else {
	            lastPosition = insets.left;
	        }
	        ToolBarLine currentLine;
	        // getLastLine() is used as the line count, so the indices run from 0 to getLastLine()
	        // - 1.
	        for (int i=0;i < lineManager.getLastLine(); i++) {
	    	    currentLine = lineManager.getLine(i);
	    	    currentLine.setPosition(lastPosition);
	    	    
	    	    if (horizontal) {
	    	        lastPosition+=currentLine.getHeight();
	    	    } else {
	    		    lastPosition+=currentLine.getWidth();
	    	    }
	        }
        }
    }

    /**
     * Does nothing. Since this container is layouted using <code>LayoutManager</code>
     * it is not necessary to implement this method.
     */
    public void removeLayoutComponent(Component comp) {
    }
  
    /**
     * Removes the specified <code>PToolBar</code> from this holder.
     * @param toolBar the <code>PToolBar</code> to be removed
     */
    public void removeToolBar(PToolBar toolBar) {
	    synchronized(getTreeLock()) {
		    if ( toolBar != null ) {
		        // Container.remove is called directly, because this class's remove(Component)
		        // calls removeToolBar back.
		        super.remove(toolBar);
		        toolBar.removePropertyChangeListener( this );
		        //remove toolbar from the line
		        ToolBarLine line = lineManager.getLine(toolBar.getLine());
		        // A null line means the toolbar sat on no line, so only the component itself is
		        // removed.
		        if (line != null) {
		            line.removeToolBar(toolBar);
			        reassignYToLines();
			        validate();
			        repaint();
        		}	    
	        }
        }
	    // The top-level ancestor is revalidated because the holder's size can change when a
	    // toolbar leaves.
	    Component ancestor = PComponentUtils.getTopLevelAncestor(this);
	    if (ancestor != null) {
            ancestor.invalidate();
            ancestor.validate();
            ancestor.repaint();
	    }
        
        // remove the line if it is empty
	    lineManager.removeEmptyLines();
    }

    /**
     * Removes the toolbar with the specified z-order index and line index.
     * @param indexInLine z-order index of the toolbar to be removed
     * @param line number of the line where the toolbar is placed
     */
    public void removeToolBar(int indexInLine, int line) {
        synchronized(getTreeLock()) {
            ToolBarLine toolbarLine = lineManager.getLine(line);
            if (toolbarLine != null) {
                PToolBar toolBar = toolbarLine.getToolBar(indexInLine);
                if (toolBar != null) {
                    // This goes through this class's remove(Component), which for a PToolBar also
                    // calls removeToolBar(PToolBar).
                    remove(toolBar);
                    toolBar.removePropertyChangeListener(this);
                    toolbarLine.removeToolBar(toolBar);
                    reassignYToLines();
                    validate();
                    repaint();
                            
                    Component ancestor = PComponentUtils.getTopLevelAncestor(this);
                    if (ancestor != null) {
                        ancestor.invalidate();
                        ancestor.validate();
                        ancestor.repaint();
                    }
                }
            }
        }
        // remove the line if it is empty
        lineManager.removeEmptyLines();
    }
    
    public void removeAllToolBars() {
        synchronized(getTreeLock()) {
        	// The line count is read before any toolbar is removed and again after each line,
        	// since emptied lines are dropped; lines are visited from the last one down.
        	int lastLine = lineManager.getLastLine();
        	PToolBar toolBar;
        	ToolBarLine line;
        	for (int i = lastLine - 1; i >= 0; i = Math.min(i, lineManager.getLastLine()) - 1) {
        		line = lineManager.getLine(i);
        		
        		if (line != null) {
	        		// Iterating from the last toolbar down keeps the indices still to be visited
	        		// unchanged as toolbars are removed.
	        		for (int j=line.numberOfToolBars(); j>0; j--) {
		        		toolBar = line.getToolBar(j-1);
		        		
		        		if (toolBar != null) {
		        			// Same path as removeToolBar(int, int): the overridden
		        			// remove(Component) also calls removeToolBar(PToolBar).
		        			remove(toolBar);
		        			toolBar.removePropertyChangeListener(this);
		        			line.removeToolBar(toolBar);
		        			reassignYToLines();
		        			validate();
		        			repaint();
		        		}
	        		}
        		}
        	}   
        }   
        // remove the line if it is empty
        lineManager.removeEmptyLines();
    }

    /**
     * This method is used repaint all toolbars of this container.
     * It reassigns the vertical(and horizontal in future)
     * positions of the <code>ToolBarLine</code>s of this holder.
     * After the reassignmet it reallocates horisontal (and vertical in future)
     * parts of all toolbars at all lines of this container.
     */
    protected void repositionToolBars() {
        synchronized(getTreeLock()) {
            // Line positions are assigned before each line determines its type.
            reassignYToLines();
        	ToolBarLine line;
        	for (int i=0;i<lineManager.getLastLine();i++) {
        		line = lineManager.getLine(i);
        		line.determineType();
        	}
        }
    }

    /**
     * Changes the orientation of this PToolBarHolder.
     * @param orientation a new PToolBarHolder orientation
     * @see #SwingConstants.HORIZONTAL
     * @see #SwingConstants.VERTICAL
     */
    public void setOrientation(int orientation) {
        // only horizontal (0) and vertical (1) are accepted
        if ( orientation != 0 &&
            orientation != 1 )
        {
            throw new IllegalArgumentException("The specified " + orientation +
                                                " is not a valid orientation");
        }
        
        int oldOrientation = this.orientation;
        this.orientation = orientation;

        // On a change the toolbars already held are taken off and added again through addToolBar,
        // line by line, so that they and their lines take the new orientation. New managers drop
        // the emptied rolled-up line, which keeps the orientation it was made with.
        if (oldOrientation != orientation) {
            Vector[] lines = new Vector[lineManager.getLastLine()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = lineManager.getLine(i).getToolBars();
            }
            removeAllToolBars();
            lineManager = new ToolBarLineManager(this);
            moveManager = new ToolBarMoveManager(this);
            for (int i = 0; i < lines.length; i++) {
                for (int j = 0; j < lines[i].size(); j++) {
                    PToolBar toolBar = (PToolBar) lines[i].elementAt(j);
                    toolBar.setLocation(-1, -1);
                    addToolBar(toolBar, j == 0 ? -1 : ((PToolBar) lines[i].elementAt(0)).getLine(), -1);
                }
            }
        }
        firePropertyChange(ORIENTATION, oldOrientation, orientation);
    }
    
    public boolean isValidateRoot() {
        return false;
    }
    
    public boolean isFocusTraversable() {
        return false;
    }
    
    public void updateUI() {
        super.updateUI();
        // The image comes from the look-and-feel defaults, and the draw style is read only when an
        // image exists.
        Image i = (Image)UIManager.get("ToolBarHolder.backgroundImage");
        setBackgroundImage(i);
        if (i != null) {
            setBackgroundImageDrawStyle(
                PComponent.getImageDrawingStyle(
                (String)UIManager.get("ToolBarHolder.backgroundImageStyle")));
        }
    }
    

    public void remove(Component comp) {
        super.remove(comp);
        // After the component is removed, a PToolBar is also taken off its line. removeToolBar
        // calls Container.remove again.
        if (comp != null && comp instanceof PToolBar) {
            removeToolBar((PToolBar)comp);
        }
    }
    
    /**
     * Returns null when the line does not exist.
     */
    public PToolBar getToolBar(int line, int position) {
        ToolBarLine atLine = lineManager.getLine(line);
        PToolBar toolbar = null;
        if (atLine != null) {
            toolbar = atLine.getToolBar(position);
        }
        
        return toolbar;
    }
}

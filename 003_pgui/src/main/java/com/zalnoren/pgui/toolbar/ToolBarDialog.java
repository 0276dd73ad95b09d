package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PGlassPane;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

/**
 * Extension of the PDialog class, this class is used as the holder for the
 * floated PToolBar
 */
public class ToolBarDialog extends PDialog implements WindowListener,
        ComponentListener {

    // the tool bar for this dialog
    protected PToolBar toolBar;

    // the owner of the dialog
    protected Container owner;

    // the previous holder for the tool bar
    protected PToolBarHolder toolBarHolder;
    
    /**
     * Set from outside while Shift is held. While true, moving the dialog never docks the tool
     * bar.
     */
    protected boolean pressed = false;


    /**
     * This class extends PDialog and it in fact used as holder for one and only
     * one tool bar. The ToolBarDialog contains a PToolBar object and may also
     * contain contain the docking list with available docking targets and may
     * be also assosciated with a given ToolBarHolder
     * 
     * @param toolBar
     *                The PToolBar, that will be associated with the
     *                ToolBarDialog
     * @param parent
     *                The Frame for this PDialog
     * @param owner
     *                Window instance that stands beyond the toolBar
     * @param title
     *                The title that will be used for the dialog
     */
    public ToolBarDialog(PToolBar toolBar, Frame parent, Window owner, String title) {
        super(parent, title, false);
        // The dialog listens to itself: moves trigger the docking checks, and closing docks the
        // tool bar back.
        this.addWindowListener(this);
        this.addComponentListener(this);
        this.toolBar = toolBar;
        this.owner = owner;
    }

    /**
     * Tries to dock the floating tool bar onto comp and hides the dialog when it does. Returns
     * true only when it docked. Null, any other component or a rejected target give false and
     * change nothing.
     */
    public boolean checkComponent(Component comp) {
        boolean added = false;
        // A glass pane is never a target itself. It is swapped for the component the move button
        // reports for it.
        if (comp != null) {
            // get the component in the docking list
            if (comp instanceof PGlassPane)
                    comp = toolBar.getMoveButton().getDockingComponent(comp);

            if (comp instanceof PToolBarHolder) {
                PToolBarHolder currentShadow = (PToolBarHolder) comp;
                if (!checkParentHolders(currentShadow))
                    return false;
                // check wether is Allowed or NotAllowed to dock in a horizontal or vertical PToolBarHolder
                int orientation = currentShadow.getOrientation();
                // Orientations other than HORIZONTAL and VERTICAL pass both checks.
                if (orientation == PGUIConstants.HORIZONTAL
                        && !toolBar.isHorizontalAllowed())
                    return false;
                if (orientation == PGUIConstants.VERTICAL
                        && !toolBar.isVerticalAllowed())
                    return false;
                // The location is converted to screen coordinates while the tool bar is still
                // inside the dialog, before it is removed from the content pane.
                Point loc = toolBar.getLocation();
                PGUIUtilities
                        .convertPointToScreen(loc, toolBar);
                getContentPane().remove(toolBar);
                toolBar.setFloating(false, loc, currentShadow);
                setVisible(false);
                added = true;
            } else if (comp instanceof PToolBar) {
                // Dropping onto another tool bar docks into that tool bar's holder. If it has
                // none, the orientation counts as horizontal and a null holder is passed on.
                // checkParentHolders accepts that only when this tool bar lists no parent holders.
                PToolBarHolder currentShadow = ((PToolBar) comp)
                        .getToolBarHolder();
                int orientation = currentShadow == null ? 0
                        : currentShadow.getOrientation();
                if (!checkParentHolders(currentShadow))
                    return false;
                // check whether is Allowed or NotAllowed to dock in a horizontal (0) or vertical (1) PToolBarHolder
                if (orientation == 0
                        && !toolBar.isHorizontalAllowed())
                    return false;
                if (orientation == 1
                        && !toolBar.isVerticalAllowed())
                    return false;
                Point loc = toolBar.getLocation();
                PGUIUtilities
                        .convertPointToScreen(loc, toolBar);
                getContentPane().remove(toolBar);
                toolBar.setFloating(false, loc, currentShadow);
                setVisible(false);
                added = true;
            } else
                added = false;
        }
        return added;
    }

    /**
     * With no parent holders any holder is accepted. Otherwise holder must be the very same
     * instance as one listed, compared with ==.
     */
    private boolean checkParentHolders(PToolBarHolder holder) {
        // if the tool bar has parent holders, only allow docking
        // to one of them
        boolean added = true;
        for (Enumeration en = toolBar.getParentHolders(); en.hasMoreElements();) {
            added = false;
            if (holder == (PToolBarHolder) en.nextElement()) {
                added = true;
                break;
            }
        }
        return added;
    }

    // ===================================================================================

    /**
     * ComponentListener interface method; nothing is done here.
     * 
     * @param e
     *                the component event, to which we react
     *  
     */
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * This method is called if the PDialog component is moved over prespecified
     * coordinated
     * 
     * @param e
     *                the component event, to which we react
     */
    public void componentMoved(ComponentEvent e) {
    	// the approximate location of the mouse
    	Point p = toolBar.getMoveButton().getMousePosition();
        // No docking while Shift is held, while the owner is hidden, or when no mouse position is
        // available.
        if (p != null && owner.isVisible() && !this.isShiftPressed()) {
            // The probes lie half the tool bar's height or width away from the mouse. The first
            // point that docks ends the search, so above wins over left, below and right.
            int halfWidth = toolBar.getWidth() / 2;
            int halfHeight = toolBar.getHeight() / 2;
            // convert the location of the moving ToolBar to component owner coordinates system - 
            // used this way, because the moveButton may be painted on any of the PToolBar custom components
        	PGUIUtilities.convertPointFromScreen(p, owner);
        	// Local constants
        	int x = p.x;
        	int y = p.y;

        	// check component in every position around the moving center - upper, left, down and right
    		if (checkComponent(PGUIUtilities.getDeepestComponentAt(
                        owner, x, y - halfHeight)))
        		return;
        	if (checkComponent(PGUIUtilities.getDeepestComponentAt(
                        owner, x - halfWidth, y)))
      			return;  
        	if (checkComponent(PGUIUtilities.getDeepestComponentAt(
                        owner, x, y + halfHeight)))
        		return;
        	if (checkComponent(PGUIUtilities.getDeepestComponentAt(
                        owner, x + halfWidth, y)))
        		return;
        }
    }

    /**
     * This method is called if the PDialog component is resized.
     * 
     * @param e
     *                the component event, to which we react
     */
    public void componentResized(ComponentEvent e) {
    }

    /**
     * ComponentListener interface method; nothing is done here.
     * 
     * @param e
     *                PComponentEvent, to which we react
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Returns the PDialog's owner.
     * 
     * @return PDialog's parent window
     */
    public Container getDialogParent() {
        return owner;
    }

    /**
     * Returns the ToolBarHolder associated with this ToolBarDialog.
     * 
     * @return The ToolBarHolder associated with this ToolBarDialog
     */
    public PToolBarHolder getToolBarHolder() {
        return this.toolBarHolder;
    }
    
    /**
     * Get the value of the shiftPressed variable,
     * which indicates that shift mask is pressed 
     * @return true if the shift is pressed
     */
    public boolean isShiftPressed() {
		return pressed;
	}
    
    /**
     * Set shiftPressed 
     * @param pressed
     */
	public void setShiftPressed(boolean pressed) {
		this.pressed = pressed;
	}

    /**
     * Sets a ToolBarHolder to this ToolBarDialog
     * @param toolBarHolder 
     */
    public void setToolBarHolder(PToolBarHolder toolBarHolder) {
        this.toolBarHolder = toolBarHolder;
    }
    
    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * WindowListener interface method. When the dialog closes, it is hidden
     * and the tool bar is docked back into its previous holder.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowClosing(WindowEvent e) {
        // toolBarHolder must be set through setToolBarHolder before the dialog is closed, since it
        // is revalidated here. The tool bar goes back to that holder with no location.
        setVisible(false);
        toolBar.setFloating(false, null, toolBarHolder);
        toolBarHolder.revalidate();
    }

    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowDeiconified(WindowEvent e) {

    }

    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * WindowListener interface method; nothing is done here.
     * 
     * @param e
     *                the window event, that is called with the window action
     */
    public void windowOpened(WindowEvent e) {
    }

}

/*
 * Builds the help browser's navigation tool bar and keeps its buttons in step with page state.
 * Each button carries a StandardActionManager command and sends its action events to the
 * environment's help action delegate. The two small arrow labels beside Back and Forward are
 * handled here on mouse press, and both open one shared popup listing the back or forward history.
 * The environment supplies the delegate, the history vectors and the component the popup is shown
 * on. Callers switch controls on and off through the enable methods, and hover borders are applied
 * to each button and its arrow as a pair.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.browser.TitledElement;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Help tool bar - contains back, forward, stop, reload, open, find, bookmark and print buttons
 *
 */
public class StandardToolBar extends PToolBar implements PopupMenuListener {

    private ActionListener delegate;
    private PButton prevBtn;
    /**
     * The arrow labels have no action command. mousePressed recognises them by identity and opens
     * the history popup itself.
     */
    private PLabel prevDnLb;
    private PButton nextBtn;
    private PLabel nextDnLb;
    private PButton stopBtn;
    private PButton reloadBtn;
    private PButton openBtn;
    private PButton findBtn;
    private PButton bookMarkBtn;
    private PButton printBtn;
    /**
     * Returned by getComponent for an index out of range while the bar is visible.
     */
    private PLabel spareLabel = new PLabel();
    private CHelpEnvironment environment = null;
    /**
     * One popup shared by both history arrows. previewDn and nextDn empty and refill it on each
     * press, and this bar listens to it to cap its height.
     */
    public PPopupMenu pMenu = new PPopupMenu();


    /**
     * Ctor - builds the buttons, wired to the help action delegate of the environment
     *
     * @param el title of the tool bar
     * @param environment help environment
     */
    public StandardToolBar(String el, CHelpEnvironment environment) {
    	super(el);
        this.environment = environment;
        // The environment field must be set before visualInit, which reads the delegate from it;
        // the history arrows read the environment again on every press.
        visualInit(this.environment.getHelpActionDelegate());
        setPageActivated(false);
    }


    /**
     * Adds the controls in display order: Back, its arrow, Forward, its arrow, Stop, Reload, Open,
     * Find, Bookmark and Print. Buttons report to listener l, while the arrows report to this bar
     * as their mouse listener.
     */
    private void visualInit(ActionListener l) {
        prevBtn = new PButton();
        prevBtn.setActionCommand(StandardActionManager.CMD_PREV);
        prevBtn.addActionListener(l);
        prevBtn.setToolTipText(HelpResourceManager.getResourceString("Prev_ToolTip", "Previous HTML"));
        prevBtn.setIcon(ImageHolder.back);
        prevBtn.setDisabledIcon(ImageHolder.back_disabled);
        prevBtn.setPressedIcon(ImageHolder.back_pressed);
        prevBtn.setRolloverIcon(ImageHolder.back_rollover);
        add(prevBtn);
        
        // drop-down arrow for the back history
        prevDnLb = new PLabel();
        prevDnLb.addMouseListener(this);
        prevDnLb.setToolTipText(HelpResourceManager.getResourceString("Prev_ToolTip", "Previous HTML"));
        prevDnLb.setIcon(ImageHolder.dnArrow);
        // Preferred, minimum and maximum sizes are all 12 by 16 pixels, so the layout can neither
        // stretch nor shrink the arrow.
        prevDnLb.setPreferredSize(new Dimension(12,16));
        prevDnLb.setMinimumSize(new Dimension(12,16));
        prevDnLb.setMaximumSize(new Dimension(12,16));
        add(prevDnLb);
        
        nextBtn = new PButton();
        nextBtn.setActionCommand(StandardActionManager.CMD_NEXT);
        nextBtn.addActionListener(l);
        nextBtn.setToolTipText(HelpResourceManager.getResourceString("Next_ToolTip", "Next HTML"));
        nextBtn.setIcon(ImageHolder.next);
        nextBtn.setDisabledIcon(ImageHolder.next_disabled);
        nextBtn.setPressedIcon(ImageHolder.next_pressed);
        nextBtn.setRolloverIcon(ImageHolder.next_rollover);
        add(nextBtn);
        
        // drop-down arrow for the forward history
        nextDnLb = new PLabel();
        nextDnLb.addMouseListener(this);
        nextDnLb.setToolTipText(HelpResourceManager.getResourceString("Next_ToolTip", "Next HTML"));
        nextDnLb.setIcon(ImageHolder.dnArrow);
        nextDnLb.setPreferredSize(new Dimension(12,16));
        nextDnLb.setMinimumSize(new Dimension(12,16));
        nextDnLb.setMaximumSize(new Dimension(12,16));
        add(nextDnLb);
        
        stopBtn = new PButton();
        stopBtn.setActionCommand(StandardActionManager.CMD_OPTIONS_STOP);
        stopBtn.addActionListener(l);
        stopBtn.setToolTipText(HelpResourceManager.getResourceString("Stop_ToolTip", "Stop"));
        stopBtn.setIcon(ImageHolder.stop);
        stopBtn.setDisabledIcon(ImageHolder.stop_disabled);
        stopBtn.setPressedIcon(ImageHolder.stop_pressed);
        stopBtn.setRolloverIcon(ImageHolder.stop_rollover);
        add(stopBtn);
        
        reloadBtn = new PButton();
        reloadBtn.setActionCommand(StandardActionManager.CMD_OPTIONS_RELOAD);
        reloadBtn.addActionListener(l);
        reloadBtn.setToolTipText(HelpResourceManager.getResourceString("Reload_ToolTip", "Reload"));
        reloadBtn.setIcon(ImageHolder.refresh);
        reloadBtn.setDisabledIcon(ImageHolder.refresh_disabled);
        reloadBtn.setPressedIcon(ImageHolder.refresh_pressed);
        reloadBtn.setRolloverIcon(ImageHolder.refresh_rollover);
        add(reloadBtn);
        
        // Open and Bookmark are enabled here and are not touched by setAllEnabled or
        // setPageActivated, so they stay usable with no page shown.
        openBtn = new PButton( ImageHolder.openIcon );
        openBtn.setActionCommand(StandardActionManager.CMD_FILE_OPEN);
        openBtn.addActionListener(l); 
        openBtn.setEnabled( true );
        openBtn.setToolTipText( HelpResourceManager.getResourceString( "Open_ToolTip", "Open URL") );
        add( openBtn );
        
        findBtn = new PButton( ImageHolder.findIcon );
        findBtn.setActionCommand(StandardActionManager.CMD_FIND);
        findBtn.addActionListener(l);
        findBtn.setToolTipText( HelpResourceManager.getResourceString( "Find_ToolTip", "Find in the HTML file" ));
        add( findBtn );
    
        bookMarkBtn = new PButton( ImageHolder.bookMarkBigIcon );
        bookMarkBtn.addActionListener(l);
        bookMarkBtn.setActionCommand(StandardActionManager.CMD_BOOKMARKS_BOOKMARK);
        bookMarkBtn.setEnabled( true );
        bookMarkBtn.setToolTipText( HelpResourceManager.getResourceString( "Bookmark_ToolTip", "Open Bookmark file" ));
        add( bookMarkBtn );

        printBtn = new PButton( ImageHolder.printBigIcon );
        printBtn.setActionCommand(StandardActionManager.CMD_FILE_PRINT);
        printBtn.addActionListener(l);
        printBtn.setToolTipText( HelpResourceManager.getResourceString( "Print_ToolTip", "Print" ));
        add( printBtn );
        
        pMenu.addPopupMenuListener(this);

        // set disabled
        setAllEnabled(false);
    }

    //----------------------------
    //    setPageActivated
    //----------------------------
    /**
     * Switches the Reload and Print buttons
     *
     * @param flag state
     */
    public void setPageActivated(boolean flag) {
            // Covers only Reload and Print; Stop, Find and the history controls have their own
            // enable methods.
            reloadBtn.setEnabled(flag);
            printBtn.setEnabled(flag); 
    }
    /**
     * Enables or disables the Stop button
     *
     *@param state
     */
    public void enableStopButton(boolean state) {
        stopBtn.setEnabled(state);
    }
    
    public void enableFindButton(boolean state) {
        findBtn.setEnabled(state);
    }
    
    /**
     * Enables or disables the Next button and its drop-down arrow
     *
     *@param state
     */

    public void enableNextButton(boolean state) {
        // Button and arrow are always switched together so the pair looks alike.
        nextBtn.setEnabled(state);
        nextDnLb.setEnabled(state);
    }
    
    /**
     * Enables or disables the Previous button and its drop-down arrow
     *
     *@param state
     */
    public void enablePrevButton(boolean state) {
        prevBtn.setEnabled(state);
        prevDnLb.setEnabled(state);
    }
    
    /**
     * Enables or disables all page dependent buttons
     *
     *@param state
     */
    public void setAllEnabled(boolean state) {
        // Leaves Open and Bookmark as they are.
        reloadBtn.setEnabled(state);
        printBtn.setEnabled(state);
        stopBtn.setEnabled(state);
        findBtn.setEnabled(state);
        enableNextButton(state);
        enablePrevButton(state);
    }

    /**
     * Custom overriding of super.getComponent():
     * for an index out of range returns this toolbar if it is not visible,
     * otherwise a substitute label
     *
     *@param num index
     */
    public Component getComponent(int num) {
        // Never throws for a bad index and never returns null. A hidden toolbar returns itself,
        // and a visible one returns the spare label.
        try
        {
            return super.getComponent(num);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            if(!isVisible()) return this;
                else return spareLabel;
        }
    }


    /**
     * Called after mouse is clicked.
     *
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
    }


    /**
     * Called after mouse is pressed.
     *
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        Object obj = e.getSource();
        // Pressing an arrow opens its history popup at once, on press rather than on click. Any
        // other source keeps the base tool bar handling.
        if (obj == prevDnLb) {
    		previewDn(); // invoke history prev menu
        } else if (obj == nextDnLb) {
    		nextDn();  // invoke history next menu
        } else {
        	super.mousePressed(e);
        }
    }


    /**
     * Called after mouse is released.
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
    	super.mouseReleased(e);
    }


    /**
     * Called after mouse enters component.
     *
     * @param e MouseEvent
     */
    public void mouseEntered(MouseEvent e) {
        Object obj = e.getSource();
        // Entering either the button or its arrow highlights both, so they read as one control.
        if (obj == prevBtn || obj == prevDnLb) {
            setBorderFromButtons( prevBtn, prevDnLb, getMouseEnteredBorder() );
        } else if (obj == nextBtn || obj == nextDnLb) {
            setBorderFromButtons( nextBtn, nextDnLb, getMouseEnteredBorder() );
        } else {
        	super.mouseEntered(e);
        }
    }

    /**
     * Does nothing unless the bar uses custom borders. Each part gets enabledBorder only while it
     * is enabled, and otherwise the exited border, so a disabled half never shows a hover border.
     * The button gets its unpressed border set rather than its plain border.
     */
    private void setBorderFromButtons( PButton btn, PComponent comp, Border enabledBorder ) {
        if (isCustomBorderUsed()) {
            btn.setUnpressedBorder(btn.isEnabled() ? enabledBorder : getMouseExitedBorder());
            comp.setBorder(comp.isEnabled() ? enabledBorder : getMouseExitedBorder());
            // update
            btn.repaint();
            comp.repaint();
        }
    }

    /**
     * Called after mouse exits component.
     *
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e) {
        Object obj = e.getSource();
        // Leaving either half resets both, mirroring mouseEntered.
        if (obj == prevBtn || obj == prevDnLb) {
            setBorderFromButtons( prevBtn, prevDnLb, getMouseExitedBorder() );
        } else if (obj == nextBtn || obj == nextDnLb) {
            setBorderFromButtons( nextBtn, nextDnLb, getMouseExitedBorder() );
        } else {
        	super.mouseExited(e);
        }
    }

    /**
     * Invoked when the back history arrow is pressed
     *
     */
    protected void previewDn( ) {
            // The menu is rebuilt from the environment on every press, so it always lists the
            // current back history.
            pMenu.removeAll();
            ActionListener l = environment.getHelpActionDelegate();
            Vector prevV = environment.getBackHistory();
            int prevSize = prevV.size();
            // Walks the vector from last element to first, so the last element is the top item and
            // gets step 0. With three entries, i=2 gives "cmd_his_prev0", i=1 gives
            // "cmd_his_prev1" and i=0 gives "cmd_his_prev2". StandardActionManager parses that
            // suffix and calls prevPerformed with it.
            for (int i = prevSize - 1; i >= 0; i--) {
                PMenuItem item = new PMenuItem();
                // Every history element must be a TitledElement, or this cast throws
                // ClassCastException.
                item.setText(((TitledElement)prevV.elementAt(i)).getTitle());
                item.setActionCommand(StandardActionManager.CMD_HIS_PREV + 
                		(new Integer(prevSize - i - 1)).toString());
                item.addActionListener(l);
                pMenu.add(item);
            }
            // With an empty history the menu is only cleared and is not shown.
            if (prevSize != 0) {
            // Shown at a fixed offset of 15, 25 on the environment's tool bar component, not on
            // the arrow label itself.
            pMenu.show(environment.getToolBar(), 15, 25);
            }
    }
    

    /**
     * Invoked when the forward history arrow is pressed
     *
     */
    protected void nextDn( ) {
        	// Same as previewDn but for the forward history. Items carry CMD_HIS_NEXT plus the
        	// step, and the last vector element again gets 0.
        	pMenu.removeAll();
            ActionListener l = environment.getHelpActionDelegate();
            Vector nextV = environment.getForwardHistory();
            int nextSize = nextV.size();
            for (int i = nextSize - 1; i >= 0; i--) {
                PMenuItem item = new PMenuItem();
                item.setText(((TitledElement)nextV.elementAt(i)).getTitle());
                     item.setActionCommand(StandardActionManager.CMD_HIS_NEXT + 
                     (new Integer(nextSize - i - 1)).toString());                             
                item.addActionListener(l);
                pMenu.add(item);
                
            }
            if (nextSize != 0) {
            pMenu.show(environment.getToolBar(), 15, 25);
            }
    }

    /**
     * Caps the shared history popup at 400 pixels high; the width stays at its natural size.
     */
    public void popupMenuWillShow(PopupMenuEvent e){
    	Object obj = e.getSource();
    	
    	if(obj == pMenu){
			// recompute the preferred size and cap the popup height at 400
			pMenu.setPreferredSize(null);
			Dimension ps = pMenu.getPreferredSize();
			if(ps.height > 400) {
				ps.height = 400;
				pMenu.setPreferredSize(ps);
			}
    	}
    }
	
	public void popupMenuWillHide(PopupMenuEvent e){
	}
	public void popupMenuCanceled(PopupMenuEvent e){
	}
}

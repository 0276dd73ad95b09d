package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PSeparator;
import com.zalnoren.pgui.PToolBar;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * ToolBarSeparator is used for separating PToolBar's components into groups.
 * Orientation of separator is opposite to toolBar orientation.
 * 
 * @see PToolBar
 * @see PSeparator
 */
public class ToolBarSeparator extends PSeparator {
	/**
	 * Default length, kept when a constructor passes a non-positive size.
	 */
	private int size = 2;
	
	private static final String uiKey = "ToolBarSeparatorUI";
	
	public String getUIKey(){
	    return uiKey;
	}
	
	protected PToolBar toolBar;
 
	public void setToolBar(PToolBar toolBar){
		this.toolBar = toolBar;
	}
	
	public PToolBar getToolBar(){
		return toolBar;
	}	

	public ToolBarSeparator(){
		this(0);
	}

	public ToolBarSeparator(int s){
		super(0);
		setSeparatorSize(s);
	}

	public static final String SEPARATOR_SIZE = "separatorSize";

	/**
	 * Sets length of the separator. Values that are not positive are ignored.
	 */
	public void setSeparatorSize(int s){
		// A non-positive size leaves the size unchanged and fires nothing, but layout is still
		// invalidated.
		if(s > 0){
			int oldSize = size;
			size = s;
			firePropertyChange(SEPARATOR_SIZE, oldSize, s);
		}
		invalidate();
	}

	/**
	 * Gets separator size.
	 */
	public int getSeparatorSize(){
		return size;
	}
	
	public int getOrientation(){
		// Perpendicular to the toolbar: orientation 0 gives 1. With no toolbar or any other
		// orientation, the result is 0.
		if(toolBar != null && toolBar.getOrientation() == 0){
			return 1;
		}
		return 0;
	}
        
    private void writeObject(ObjectOutputStream out) throws IOException {
		setDefaultSetNeeded(false);
		out.defaultWriteObject();
		// The UI is reinstalled after writing only if getUIKey still returns this class's key.
		if (ui != null && getUIKey().equals(uiKey)) {
			ui.installUI(this);
		}	
    }
}

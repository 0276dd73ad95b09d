/*
 * Shows a list whose items are CheckBoxData values drawn with check boxes. An item's check state
 * flips when Space is pressed on the selected item or when the mouse is released over the
 * check-box column.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.cblist.CheckBoxListRenderer;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListModel;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * CCheckBoxList is a list, which supports usage of the check boxes. 
 */
public class CCheckBoxList extends PList implements MouseListener {
	/**
	 * Kept so that mouse handling can read the width of the check column.
	 */
	private CheckBoxListRenderer renderer;
  
	public CCheckBoxList(Object[] obj) {
		super(obj);
		init();
	}
  
	public CCheckBoxList(Vector vect) {
		super(vect);
		init();
	}
  
	public CCheckBoxList() {
		init();
	}
  
	public CCheckBoxList(ListModel newModel) {
		super(newModel);
	    init();
	}  
	
	private void init() {
		addMouseListener(this);
		renderer = new CheckBoxListRenderer();
		setCellRenderer(renderer);
	}
    
	public void keyPressed(KeyEvent e) {
		// The base key handling runs first, so Space then acts on whatever item is selected after
		// it.
		super.keyPressed(e);
		
		CheckBoxData data = (CheckBoxData) getSelectedValue();
		
		if(data == null){
			return;
		}  
		
		int keyCode = e.getKeyCode();
      
		if(keyCode == KeyEvent.VK_SPACE) {
			// Consumed so that Space has no further effect after toggling.
			e.consume();			
			data.setSelected(!data.isSelected());
			repaint();
		} 
    }

	public void keyTyped(KeyEvent e){}
  
	public void keyReleased(KeyEvent e){}
  
	public void mouseEntered(MouseEvent e){}
  
	public void mouseExited(MouseEvent e){}
  
	public void mousePressed(MouseEvent e){}
 
	public void mouseClicked(MouseEvent e){}
  
	public void mouseReleased(MouseEvent e) {
		if(!isEnabled()) {
			return; 
		}  
    
		// Acts on the selected item, not on the row under the pointer; with nothing selected, the
		// release is ignored.
		CheckBoxData data = (CheckBoxData) getSelectedValue();
		if(data == null){
			return;	  
		}  
    
		// toggle only when the click falls on the check box area
		if((e.getX() > 0) && (e.getX() < renderer.getCheckWidth())) {
			data.setSelected(!data.isSelected());
			repaint();
		}  
	}  
}

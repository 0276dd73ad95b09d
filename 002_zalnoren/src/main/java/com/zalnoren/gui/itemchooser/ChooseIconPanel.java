/*
 * Shows icons as 32-pixel LargeIcon cells in a left-aligned flow and keeps one cell selected,
 * chosen by mouse or by the arrow, Home, End, Page Up and Page Down keys. setIcons replaces the
 * shown cells, reusing LargeIcon components from a stack pool, and selects the first one.
 * setSelectedIndex recolours the old and new cells and scrolls the viewport so the new cell is
 * visible. getPreferredSize and the key navigation both use getIconsPerRow, which is based on the
 * viewport width.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CItemChooserPanel;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.UIManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

public class ChooseIconPanel extends PPanel implements MouseListener, KeyListener{

	private PViewport parent;
	private int iconCount = 0;
	private ImageIcon[] icons = null;
	private Stack pool = new Stack();
	private int selectedIndex = -1;
	
	public ChooseIconPanel(PViewport parent){
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.parent = parent;
		addKeyListener(this);
		setBackground(UIManager.getColor("Editor.background"));
	}
	
	public void setIcon(ImageIcon icon){
		setIcons(new ImageIcon[] { icon });
	}
	
	public void setIcons(ImageIcon[] icons){
		this.icons = icons;
		
		// Removes from the last index down so the lower indices stay valid; each cell is unhooked
		// and pushed back to the pool.
		if (iconCount > 0){
			for(int i=iconCount-1; i>=0; i--){
				Component n = getComponent(i);
				n.removeMouseListener(this);
				n.removeKeyListener(this);
				toPool((LargeIcon)getComponent(i));
				remove(i);
			}
		}
			
		if (icons != null){
			iconCount = icons.length;
			selectedIndex = -1;
			
			if (iconCount > 0){
				for(int i=0; i<iconCount; i++){
					LargeIcon li = getFromPool();
					li.setIcon(icons[i]);
					li.addMouseListener(this);
					li.addKeyListener(this);
					li.setOpaque(true); // by default
					li.setBackground(UIManager.getColor("Editor.background"));
					li.requestFocus();
					add(li);
				}
			
				selectedIndex = -1;
				// selectedIndex is -1 here, so only cell 0 is highlighted and no old background is
				// restored.
				setSelectedIndex(0);
			}
		}else{
			iconCount = 0;
			selectedIndex = -1;
		}
		
		if (parent != null){
			parent.validate();
			parent.repaint();
		}
	}
	
	private int getIconsPerRow(){
		// Treats each cell as 32 pixels wide and returns at least 1, so callers never divide or
		// take a remainder by zero.
		return Math.max(1, parent.getSize().width/32);
	}
	
	public Dimension getPreferredSize(){
		Dimension ps = super.getPreferredSize();
		
		if (isVisible()){
			int iconsPerRow = getIconsPerRow();
			// Rounds up to whole rows. For example, with a 200-pixel viewport there are 6 icons
			// per row, so 14 icons give 2 + 1 = 3 rows and a height of 96.
			int rowCount = (iconCount / iconsPerRow);
			rowCount += ((iconCount % iconsPerRow > 0) ? 1 : 0);
		
			ps.width = parent.getSize().width;
			ps.height = rowCount * 32;
			// As a side effect, a viewport narrower than 460 pixels is widened to 460.
			if(ps.width < 460){
				parent.setSize(460,parent.getSize().height);
			}
		}
		
		return ps;
	}
	
	private int findComponentIndex(Component c){
		Component[] childs = getComponents();
		for (int i = 0; i < childs.length; i++){
			if (childs[i] == c){
				return i;
			}
		}
		
		return -1;
	}
	
	public int getSelectedIndex(){
		return (iconCount > 0) ? selectedIndex : -1;
	}
	
	public ImageIcon getSelectedIcon(){
		return (selectedIndex != -1) ? icons[selectedIndex] : null;
	}
	
	public void setSelectedIndex(int index){
		if (selectedIndex > -1){
			getComponent(selectedIndex).setBackground(UIManager.getColor("Editor.background"));
		}
			
		selectedIndex = index;
		Component c = getComponent(index);

		c.setBackground(CItemChooserPanel.BACKGROUND);
		c.requestFocus();
		
		Rectangle bounds  = c.getBounds();
		Point viewPoint = new Point(0, bounds.y);
		Rectangle viewRect = parent.getViewRect();
		
		// If the cell is above the view, its top row is shown. If it is below, the view is shifted
		// so its bottom lines up: a cell at y=128 in a view of y=0 and height 100 moves the view
		// to y=60.
		if (viewPoint.y < viewRect.y){
			parent.setViewPosition(viewPoint);
		}else if (viewPoint.y + 32 > viewRect.y + viewRect.height){
			viewPoint.y = viewPoint.y - viewRect.height + 32;
			parent.setViewPosition(viewPoint);
		}
	}
	
	public Dimension getMinimumSize(){
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize(){
		return getPreferredSize();
	}
	
	public boolean isFocusTraversable(){
		return true;
	}
	
	public void mouseReleased(MouseEvent e){
		
	}
	
	public void mouseClicked(MouseEvent e){
		
	}
	
	public void mouseEntered(MouseEvent e){
		
	}
	
	public void mousePressed(MouseEvent e){
		Component src = (Component)e.getSource();
		
		if (src instanceof LargeIcon){
			int k = findComponentIndex(src);
		
			setSelectedIndex(k);
		
			// A double-click also sends a synthetic Enter key press to this panel; keyPressed
			// leaves Enter unconsumed.
			if (e.getClickCount() == 2){
				dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER));
			}
		}
	}
	
	public void mouseExited(MouseEvent e){
		
	}
	
	public void keyReleased(KeyEvent e){
		
	}
	
	public void keyPressed(KeyEvent e){
		int code = e.getKeyCode();
		// Enter and Escape are not handled or consumed here, so they stay available to the
		// enclosing dialog.
		if (code != KeyEvent.VK_ENTER && code != KeyEvent.VK_ESCAPE){
			keyPressed(code);
			e.consume();
		}
	}
	
	public void keyTyped(KeyEvent e){
		
	}
	
	private void keyPressed(int code){
		if (selectedIndex < 0){
			return;
		}
		if (code == KeyEvent.VK_RIGHT){
			if (selectedIndex < iconCount-1){
				setSelectedIndex(selectedIndex + 1);
			}else{
				// At the edge, the same cell is reselected, which still scrolls it into view.
				setSelectedIndex(selectedIndex);
			} 
		}else if (code == KeyEvent.VK_LEFT){
			if (selectedIndex > 0){
				setSelectedIndex(selectedIndex - 1);
			}else{
				setSelectedIndex(selectedIndex);
			}
		}else if (code == KeyEvent.VK_UP){
			int ipr = getIconsPerRow();
			if (selectedIndex - ipr > -1){
				setSelectedIndex(selectedIndex - ipr);
			}else{
				setSelectedIndex(selectedIndex);
			}
		}else if (code == KeyEvent.VK_DOWN){
			int ipr = getIconsPerRow();
			if (selectedIndex + ipr < iconCount){
				setSelectedIndex(selectedIndex + ipr);
			}else{
				setSelectedIndex(selectedIndex);
			}
		}else if (code == KeyEvent.VK_HOME){
			// Jumps to the first cell of the current row: with 6 per row, index 8 goes to 6.
			setSelectedIndex(selectedIndex - selectedIndex % getIconsPerRow());
		}else if (code == KeyEvent.VK_END){
			int ipr = getIconsPerRow();
			// Jumps to the last cell of the row, but no further than the final icon: with index 8,
			// 6 per row and 14 icons, 8-1+6-2 = 11.
			setSelectedIndex(Math.min(selectedIndex - 1 + ipr - selectedIndex % ipr, iconCount - 1));
		}else if (code ==  KeyEvent.VK_PAGE_UP){
			// Jumps to the same column in the first row: 8 % 6 gives 2.
			setSelectedIndex(selectedIndex % getIconsPerRow());
		}else if(code == KeyEvent.VK_PAGE_DOWN){
			int ipr = getIconsPerRow();
			int cost = selectedIndex % ipr;
			int aost = (iconCount - 1) % ipr;
			int rowCount = (iconCount / ipr);
			rowCount += ((iconCount % ipr) != 0 ? 1 : 0);
			rowCount -= (rowCount > 0) ? 1: 0;
			
			// If the last row is too short to reach this column, the target moves up a row. With
			// 14 icons, 6 per row and column 2, the last icon is in column 1, so row 1 is used and
			// the result is 8.
			rowCount -= (cost > aost) ? 1 : 0;
			
			setSelectedIndex(cost + rowCount * ipr);
		}
	}
	
	private void toPool(LargeIcon ic){
		pool.push(ic);
	}
	
	
	private LargeIcon getFromPool(){
		// A new LargeIcon is created only when the pool is empty.
		return (pool.size() != 0) ? (LargeIcon)pool.pop() : new LargeIcon();
	}
}

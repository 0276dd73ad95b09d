package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.KeyStroke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * Moves the focus square of a color grid with the arrow keys and sends its color on space. Focus
 * changes repaint the panel so the focus frame appears or disappears.
 */
public class BoxListener implements FocusListener {


  /**
  * Represents the box which fires the focus change event.
  */
  private AbstractColors colorPanel;

  /**
  * Arrows which cause actions.
  */
  private KeyStroke upArrow, downArrow, leftArrow, rightArrow, space;

  /**
  * The current row
  */
  private int row;


  private int column;


  /**
  * These classes represent actions which are performed when pressing the arrows.
  */
  private class UpAction implements ActionListener{
    public void actionPerformed(ActionEvent e) {
      // row and column are shared by all actions and are refreshed from the panel's focus on each
      // key.
      row = colorPanel.focus.y;
      column = colorPanel.focus.x;
      // prevent the focus going out of the box
      if (row <= 0 || row >= colorPanel.rows){
        return;
      }
      if (column < 0 || column >= colorPanel.columns){
        return;
      }

      changeFocus(column, row - 1);
    }
  }

  private class DownAction implements ActionListener{
    public void actionPerformed(ActionEvent e) {
      row = colorPanel.focus.y;
      column = colorPanel.focus.x;
      // prevent the focus going out of the box
      if (row < 0 || row >= colorPanel.rows - 1){
        return;
      }
      if (column < 0 || column >= colorPanel.columns){
        return;
      }

      changeFocus(column, row + 1);
    }
  }


  private class LeftAction implements ActionListener{
    public void actionPerformed(ActionEvent e) {
      row = colorPanel.focus.y;
      column = colorPanel.focus.x;
      // prevent the focus going out of the box
      if (row < 0 || row >= colorPanel.rows){
        return;
      }
      // Left stops at column 0.
      if (column <= 0 || column >= colorPanel.columns){
        return;
      }

      changeFocus(column - 1, row);
    }
  }

  private class RightAction implements ActionListener{
    public void actionPerformed(ActionEvent e) {
      row = colorPanel.focus.y;
      column = colorPanel.focus.x;
      // prevent the focus going out of the box
      if (row < 0 || row >= colorPanel.rows){
        return;
      }
      // Right stops at the last column, columns - 1.
      if (column < 0 || column >= colorPanel.columns - 1){
        return;
      }

      changeFocus(column + 1, row);

    }
  }


  /**
  * The user pressed the space bar. The selected color must be shown in
  * in the sample panel.
  */
  private class SelectAction implements ActionListener{
    public void actionPerformed(ActionEvent e) {
      row = colorPanel.focus.y;
      column = colorPanel.focus.x;
      // get the manager for the values
      NumPanel num = NumPanel.getNumPanel();
      // get the color of the box with focus. Register an active source
      num.setRGB(colorPanel.getCellColor(column, row, colorPanel), 1);
    }
  }


  /**
	* Constructor of the listener.
	* 
  * @param cp
  *     The component which fires the event.
	*/
  public BoxListener(AbstractColors cp){
    colorPanel = cp;
    upArrow = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false);
    downArrow = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false);
    leftArrow = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false);
    rightArrow = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false);
    space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
    registerArrowActions();
  }


  /**
  * Register actions which are performed when pressing arrows
  */
  private void registerArrowActions(){
    colorPanel.registerKeyboardAction(new UpAction(), upArrow, 0);
    colorPanel.registerKeyboardAction(new DownAction(), downArrow, 0);
    colorPanel.registerKeyboardAction(new LeftAction(), leftArrow, 0);
    colorPanel.registerKeyboardAction(new RightAction(), rightArrow, 0);
    colorPanel.registerKeyboardAction(new SelectAction(), space, 0);
  }

  public void focusGained(FocusEvent e) {
    colorPanel.repaint();
  }

  public void focusLost(FocusEvent e) {
    colorPanel.repaint();  
  }

  /**
  * Changes the current focus with column and row to another location.
  *
  * @param c
  *     The inner x location of the box [0-15]
  * @param r
  *     The inner y location of the box [0-3]
  */
  protected void changeFocus(int c, int r){
    // No range check here; callers keep c and r inside the grid.
    colorPanel.focus.x = c;
    colorPanel.focus.y = r;
    if (!colorPanel.hasFocus()){
      colorPanel.requestFocus();
    }
    // Called directly because no focus event fires when the panel already had focus, and the new
    // position must still be repainted.
    focusGained(new FocusEvent(colorPanel, FocusEvent.FOCUS_GAINED));
  }
}

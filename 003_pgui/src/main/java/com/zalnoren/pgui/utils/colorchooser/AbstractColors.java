package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

/**
 * Base for panels showing colors as a grid of columns by rows squares; subclasses set columns and
 * rows.
 */
abstract class AbstractColors extends PPanel {

  /**
  * All squares have equal size. It si 15 pixels.
  */
  protected final int boxSize = 15;

  /**
  * The difference between two columns or rows.
  * There is a gap of 5 pixels between the squares.
  */
  protected final int boxGap = 2 * boxSize - (boxSize - 5);

  /**
  * Shows the square with current focus.
  */
  protected Point focus = new Point(0, 0);

  /**
  * The insets of the panel.
  */
  protected Insets insets;

  /**
  * The number of columns and rows
  */
  protected int columns,rows;

  public void paint(Graphics g) {
    super.paint(g);
  }


  protected void paintFocus(Graphics g){
    g.setColor(Color.black);
    // Squares repeat every boxSize + 5 = 20 pixels; starting one pixel early with width 17 puts
    // the frame just outside each square.
    g.drawRect(focus.x * (boxSize + 5) + insets.left - 1, focus.y * (boxSize + 5) + insets.top - 1, boxSize + 2, boxSize + 2);
  }


  /**
	* Draws borders for the colors.
  *
  * @param g
  *     The Graphics of the panel.
  * @param cp
  *     The object from AbstractColor class which holds the colors.
  */
  protected void drawBoxes(Graphics g, AbstractColors cp) {
    // Uses the insets cached by fillBoxes, so fillBoxes must run first in paint.
    g.setColor(getBackground());
    for (int i = 0; i < columns; i++) {
	    for (int j = 0; j < rows; j++) {
			  // Position of each square in the Default color panel depends on the insets and the nuber of row and column
        g.draw3DRect(i * (boxSize + 5) + insets.left, j * (boxSize + 5) + insets.top, boxSize, boxSize, false);
      }
	  }
	}


	/**
	* Draws colours with squares.
  *
  * @param g
  *     The Graphics of the panel.
  * @param cp
  *     The object from AbstractColor class which holds the colors.
	*/
  protected void fillBoxes(Graphics g, AbstractColors cp){
    insets = cp.getInsets();
    Color dColors[] = cp.getColors();
    for (int i = 0; i < columns; i++) {
	    for (int j = 0; j < rows; j++) {
        // The color array is column-major: with 2 rows, column 3, row 1 is index 7.
        int remainder = i * rows + j;
        // A null ends only the current column; later columns are still filled.
        if (dColors[remainder] == null){
          break;
        }
        g.setColor(dColors[remainder]);
        // Position of each square in the Default color panel depends on the insets and the nuber of row and column
        g.fillRect(i * (boxSize + 5) + insets.left, j * (boxSize + 5) + insets.top, boxSize, boxSize);
	    }
	  }
  }


  /**
	* Gets the color of the current square.
	*
  * @param c
	*     The inner x location of the box [0-15]
  * @param r
	*     The inner y location of the box [0-3]
  * @param records
  *     The Box from AbstractColor Class
	*
	* @return a color
	*/
  protected Color getCellColor(int c, int r, AbstractColors records){
    Color dColors[] = records.getColors();
    // Same column-major index as fillBoxes, with no range check.
    return dColors[c * rows + r];
  }


  /**
  * Gets the color at the mouse location.
  * @param x the x coordinate of the mouse location
  * @param y the y coordinate of the mouse location
  */
  protected abstract Color getColorByClick(int x, int y);


  protected abstract Color[] getColors();


  protected abstract int getID();
}

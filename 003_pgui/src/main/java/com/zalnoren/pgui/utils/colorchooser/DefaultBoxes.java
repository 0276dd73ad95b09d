package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Fixed 16 by 4 grid of 64 palette colors, ID 0.
 */
public class DefaultBoxes extends AbstractColors {

	/**
	* This is the array which holds the default colors. It has 16 columns and 4 rows.
	*/
	private Color dColors[] = new Color[64];


  /**
  * Holds the ID of the component.
  * This components ID is 0.
  */
  private int ID = 0;


  /**
  * Represents the listener for this component.
  */
  protected BoxListener listener;


	/**
	  * Creates the component which holds the default colors.
	  */
	public DefaultBoxes() {
    super();
    // 16 * 4 must equal the 64 entries of dColors.
    columns = 16;
    rows = 4;
    setBorder(new TitledBorder(new EtchedBorder(0), (PGUIResourceManager.getString("PColorChooser.defaultColorBorderTitle"))));
    initColors();
    // Add focus listener
    listener = new BoxListener(this);
    addFocusListener(listener);    
	}


  public void paint(Graphics g){
    super.paint(g);
    fillBoxes(g, this);
    drawBoxes(g, this);
        
    if (hasFocus()){
      paintFocus(g);
    }
  }


	public Dimension getPreferredSize() {
	  // 20 pixels per cell: 320 by 80 plus the insets.
	  insets = getInsets();
	  // Each box takes boxGap pixels, the box itself and the space after it.
	  return new Dimension(boxGap * columns + (insets.left + insets.right),
										     boxGap * rows + (insets.top + insets.bottom));
}


	public Dimension getMinimumSize() {
	  return getPreferredSize();
	}


  public boolean isFocusTraversable(){
    return true;
  }


  protected Color getColorByClick(int x, int y){
	  insets = getInsets();
	  // get the column and row from the insets and the x-y location
	  x = (x - insets.left + boxGap + 2) / boxGap - 1;
	  // Same cell mapping as CustomBoxes: column k covers offsets 20k - 2 to 20k + 17.
	  y = (y - insets.top + boxGap + 2) / boxGap - 1;

	  if (x < 0 || x >= columns || y < 0 || y >= rows) {
      // The point is outside the positive area
      return null;
	  } else {
      listener.changeFocus(x, y);
      return getCellColor(x, y, this);
	  }
   }


  /**
  * This function sets the default colors in the panel.
  * They are taken from the palete with 64 colors from 4 to the power of 3.
  */
  private void initColors() {
    // Four levels per channel, with pal[0] left at 0: 4 cubed gives 64 colors.
    int[] pal = new int[4];
    pal[1] = 64;
    pal[2] = 128;
    pal[3] = 255;

    int color = 0;
		int red, green, blue;
    for (red = 0; red < 4; red++) {
      for (green = 0; green < 4; green++) {
        for (blue = 0; blue < 4; blue++) {
          // Blue changes fastest, so index = red*16 + green*4 + blue, and with 4 rows each column
          // holds the four blue steps. Index 6 is (0, 64, 128) at column 1, row 2.
          dColors[color++] = new Color(pal[red], pal[green], pal[blue]);
        }
      }
    }
  }


  protected Color[] getColors(){
    return dColors; 
  }


  protected int getID(){
    return ID;
  }
}

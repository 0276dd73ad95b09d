package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * 200 by 200 hue/saturation image, ID 2; focus is a pixel position rather than a cell.
 */
public class HSPanel extends AbstractColors {

  /**
  * Here the HS image is stored.
  */
  private int[] pix;


	private Image img;


	private final int ID = 2;


	public HSPanel() {
		super();
    columns = 200;
    rows = 200;
		pix = new int[columns * rows];
    setBorder(new TitledBorder(new EtchedBorder(0), (PGUIResourceManager.getString("PColorChooser.hueSaturationBorderTitle"))));
		prepareImage();
	}


	public void paint(Graphics g){
	  super.paint(g);
	  drawHSImage(g);
	  // The cross is drawn whether or not the panel has focus.
	  paintFocus(g);
	}


	public void paintFocus(Graphics g){
	  // Uses the insets cached by getPreferredSize or getColorByClick.
	  int x = focus.x + insets.left;
	  int y = focus.y + insets.top;
	  // draw a cross around the focus point
	  g.setColor(Color.black);
	  g.drawLine(x - 2, y, x - 5, y);
	  g.drawLine(x + 2, y, x + 5, y);
	  g.drawLine(x, y - 2, x, y - 5);
    g.drawLine(x, y + 2, x, y + 5);
	}


	private void drawHSImage(Graphics g){
	  g.drawImage(img, insets.left, insets.top, this);
	}


	/**
	* Stores the HS image.
	*/
	private void prepareImage(){
	  int remainder = 0;

	  // the lightness used for the whole image
	  float val = 1;
	  float sat;
	  float hue;

	  for (int i=0; i < rows; i++) {
		  // Saturation runs from 1 in row 0 to exactly 0 in row 199; hue j / 200 stays below 1.
		  sat = 1 - i / (rows-1f);
      for (int j=0; j < columns; j++) {
        hue = j / (0f + columns);
        pix[remainder++] = NumPanel.HSLtoRGB(hue, sat, val);
			}
		}
    // Pixels are row-major with scan width columns, so (x, y) is pix[y * columns + x], unlike the
    // column-major grids.
    img = createImage(new MemoryImageSource(columns, rows, pix, 0, columns));
  }


	public Dimension getPreferredSize() {
	  insets = getInsets();
	  return new Dimension(columns + (insets.left + insets.right),
										     rows + (insets.top + insets.bottom));
	}


	public Dimension getMinimumSize() {
	  return getPreferredSize();
	}


  /**
  * Get the RGB color from the HS panel.
  *
	* @param x
	*     The x location where the user clicked or dragged the mouse.
	* @param y
	*     The y location where the user clicked or dragged the mouse.
	*/
  protected Color getColorByClick(int x, int y){
	  insets = getInsets();
	  x = x - insets.left;
	  y = y - insets.top;
	  // Clamped instead of rejected, so a drag outside the image picks the nearest edge.
	  if (y < 0){
      y = 0;
	  } else if (y >= rows){
      y = rows - 1;  
	  }
	  if (x < 0){
      x = 0;
	  } else if (x >= columns){
      x = columns - 1; 
	  }

	  // the color of the image which matches the location
	  changeFocus(x, y);
	  // Color(int) takes the low 24 bits as RGB and is opaque.
	  return new Color(pix[y * columns + x]);
	}


	/**
	* Sets the focus in the HS panel.
	*
  * @param x
  *     The x location
  * @param y
	*     The y location
	*/
	public void changeFocus(int x, int y){
    focus.x = x;
    focus.y = y;
    repaint();
	}


  /**
  * Places the focus in the HS panel in the correct spot. This operation is used if the user changes the RGB
  * values directly (In the NumPad) and the HS panel should point to the correct location.
  *
  * @param hsl
  *     The array with the values Hue, Saturation and Lightness
  */
  protected void fixColor(float[] hsl){
    //invert the panel for the saturation value
    int y = (int) (rows - hsl[1] * rows);
    // Saturation 0.25 gives y = 150 and hue 0.5 gives x = 100; saturation 0 gives 200, clamped to
    // 199. The early return compares the unclamped values.
    int x = (int) (hsl[0] * columns);
    if (focus.x == x && focus.y == y){
      return;
    }

    if (y < 0){
      y = 0;
   	} else if (y >= rows){
      y = rows - 1;
	  }
	  if (x < 0){
      x = 0;
	  } else if (x >= columns){
      x = columns - 1;
	  }
    changeFocus(x, y);
  }


  protected Color[] getColors(){
    return null; 
  }

  protected int getID(){
    return ID;
  }
}

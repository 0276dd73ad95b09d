package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * 16 by 2 grid of user colors, ID 1, starting white and refilled in a ring by addColor.
 */
public class CustomBoxes extends AbstractColors {
	
	/**
	* This is the array which holds the custom colors. It has columns x rows elements.
	*/
	private Color custom[];


  /**
  * The index of the last custom color added.
  */
  private int lastAdd = -1;


	private final int ID = 1;


  private BoxListener listener;


	/**
	  * Creates the component which holds the custom colors. Set the color to white.
	  */
	public CustomBoxes() {
    super();
    columns = 16;
    rows = 2;
    // Sized here, after columns and rows are set: 16 * 2 = 32 entries.
    custom = new Color[columns * rows];
    setBorder(new TitledBorder(new EtchedBorder(0), (PGUIResourceManager.getString("PColorChooser.customColorBorderTitle"))));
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


  /**
  * Fills the array with white colors.
  */
  private void initColors() {
    Color color = Color.white;
    for (int i = 0; i < custom.length; i++) {
			custom[i] = color;
		}
  }


  /**
  * Add a new color to the custom colors. This function is called when the user presses the "addColor" button.
  * if the custom colors are exausted the function starts changing them from the beginning.
  *
  * @param color
  *     The current color
  */
  protected void addColor(Color color){
    if (color == null){
      return;
    }
    // lastAdd starts at -1; after index 31 the next color goes to 0, replacing the oldest.
    if (lastAdd < custom.length - 1){
      lastAdd++;
    } else {
      lastAdd = 0;
    }
    custom[lastAdd] = color;
    repaint();
  }


	public Dimension getPreferredSize() {
	  // Each cell takes boxGap = 20 pixels: 320 by 40 plus the insets.
	  insets = getInsets();
	  // Each box takes boxGap pixels, the box itself and the space after it.
	  return new Dimension(boxGap * columns + (insets.left + insets.right),
										     boxGap * rows + (insets.top + insets.bottom));
    }


	public Dimension getMinimumSize() {
	  return getPreferredSize();
	}


  protected Color getColorByClick(int x, int y){
	  insets = getInsets();
	  // get the column and row from the insets and the x-y location
	  x = (x - insets.left + boxGap + 2) / boxGap - 1;
	  // With offset o = x - insets.left, column = (o + 22) / 20 - 1, so column 0 covers -2 to 17.
	  // Adding boxGap first keeps small negative offsets from truncating to column 0.
	  y = (y - insets.top + boxGap + 2) / boxGap - 1;

	  if (x < 0 || x >= columns || y < 0 || y >= rows) {
      // The point is outside the positive area
      return null;
	  } else {
      listener.changeFocus(x, y);
      return getCellColor(x, y, this);
	  }
   }


  public boolean isFocusTraversable(){
    return true;
  }


  /**
  * Gets a reference to the custom colors array.
  *
  * @return custom
  */
  protected Color[] getCustomColors(){
    return custom;
  }


  /**
  * Replaces the custom colors with the colors in custom which belong to the current configuration.
  * All other custom colors are set to white. If the length of custom is bigger the
  * remaining elements are discarded.
  *
  * @param custom
  */
  protected void setCustomColors(Color[] custom){
    if (custom == null){
      return;  
    }
    int length = custom.length < this.custom.length ? custom.length : this.custom.length;
    // Entries past the copied length stay white; null entries are copied as they are.
    initColors();
    System.arraycopy(custom, 0, this.custom, 0, length);
    // The next addColor writes after the copied colors, or at 0 for an empty array.
    lastAdd = length - 1;
  }


  protected Color[] getColors(){
    return custom; 
  }


  protected int getID(){
    return ID;
  }
}

package com.zalnoren.gui.browser;

import java.awt.Color;

/** 
 * Defines control text data 
 */
final class TextControl {

  /** text font number in font table*/
  private int font_idx;

  /** text color */
  private Color color;

  /** underline it or not  */
  private boolean underline;

  /** strikeout it or not  */
  private boolean strikeout;

  /**
   * Constructor
   * @param font the first font
   * @param color the first color
   * @param underline the first underline
   * @param strikeout the first strikeout
   */
  TextControl(int font, Color color, boolean underline, boolean strikeout) {
    this.font_idx = font;
    this.color = color;
    this.underline = underline;
    this.strikeout = strikeout;
  }

  /**
   * Constructor
   * @param text_parm text control to copy color, underline and strikeout from
   * @param font the font
   */
  TextControl(TextControl text_parm, int font) {
    
    // Same style as text_parm with only the font replaced; text_parm must not be null, and its
    // Color object is shared, not copied.
    this.font_idx = font;
    this.color = text_parm.getColor();
    this.underline = text_parm.getUnderline();
    this.strikeout = text_parm.getStrikeout();
  }

  /**
   * Returns the font table index, not a Font object.
   */
  int getFont() {
    return font_idx;
  }

  Color getColor() {
    return color;
  }

  boolean getUnderline() {
    return underline;
  }

  boolean getStrikeout() {
    return strikeout;
  }

}  //end of TextControl

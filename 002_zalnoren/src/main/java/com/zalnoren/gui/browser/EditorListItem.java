/*
 * Draws the marker in front of a list item: a small disk, circle or square for bullet lists, or a
 * number label for ordered lists. The constructor builds the label once, as letters, Roman
 * numerals or decimal digits followed by ". ", and layout sizes the item from the current font.
 * paint then draws the shape or label using that size and baseline.
 */
package com.zalnoren.gui.browser;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintGraphics;

class EditorListItem extends EditorLineBreak {
  static final int TYPE_ORDERED = 1;

  static final int TYPE_BLOB = 0;

  static final int SUBTYPE_SQUARE = 2;

  static final int SUBTYPE_CIRCLE = 1;

  static final int SUBTYPE_DISK = 0;

  private int base_line;

  private int sub_type;

  private int type;

  private String text;

  private Font font;

  /**
   * Spells one decimal digit 0..9 with the given one, five and ten symbols; 0 or any other value
   * gives an empty string.
   */
  private String digitToRoman(int n, String number1, String number5,
      String numberX) {
    String res;
    res = "";

    switch (n) {
    case 1:
      res = number1;
      break;
    case 2:
      res = number1 + number1;
      break;
    case 3:
      res = number1 + number1 + number1;
      break;
    case 4:
      res = number1 + number5;
      break;
    case 5:
      res = number5;
      break;
    case 6:
      res = number5 + number1;
      break;
    case 7:
      res = number5 + number1 + number1;
      break;
    case 8:
      res = number5 + number1 + number1 + number1;
      break;
    case 9:
      res = number1 + numberX;
      break;
    }

    return res;
  }

  /**
   * Converts place by place from the ones upward, prepending each result; e.g. 1994 gives IV, then
   * XC, then CM, then M, so MCMXCIV. Only four decimal places are read, and 0 yields an empty
   * string.
   */
  private String decToRoman(int n) {
    int digit;
    String res;

    digit = n % 10;
    res = digitToRoman(digit, "I", "V", "X");
    n = n / 10;

    digit = n % 10;
    res = digitToRoman(digit, "X", "L", "C") + res;
    n = n / 10;

    digit = n % 10;
    res = digitToRoman(digit, "C", "D", "M") + res;
    n = n / 10;

    digit = n % 10;
    res = digitToRoman(digit, "M", "H", " ") + res;
    n = n / 10;

    return res;
  }

  /**
   * Both parameters are ignored; width and height are set directly. A bullet takes a square box of
   * font height + 2 with its baseline at the bottom, while a label is as wide as its text.
   */
  void layout(int maxWidth, boolean direction) {
    font = doc.getFont(font_idx);
    FontMetrics fm = doc.getFontMetrics(font);
    height = fm.getHeight() + 2;

    if (type == TYPE_ORDERED) {
      base_line = fm.getHeight() - fm.getDescent();
      width = fm.stringWidth(text);
    } else {
      width = height;
      base_line = height;
    }
  }

  int getBaseLine() {
    return base_line;
  }

  void paint(Graphics g) {
    g.setColor(color);

    if (type == TYPE_BLOB) {
      int x, y;

      // Centers the roughly 8-pixel marker in the box, e.g. an 18-pixel box puts it at 5,5.
      x = width / 2 - 4;
      y = height / 2 - 4;

      if (sub_type == SUBTYPE_DISK)
        g.fillOval(x, y, 7, 7);

      else if (sub_type == SUBTYPE_CIRCLE)
        if (g instanceof PrintGraphics)
          g.fillRect(x, y, 8, 8);
        else
          g.drawOval(x, y, 8, 8);

      else
        g.fillRect(x, y, 8, 8);

    } else if (type == TYPE_ORDERED) {
      g.setFont(font);
      g.drawString(text, 0, base_line);
    }
  }

  EditorListItem(DocContainer doc, int fontIndex, int type, int subType,
      int orderNumber) {
    super(doc, 0, fontIndex);

    setAttrib(11);

    this.type = type;
    this.sub_type = subType;

    if (this.type == TYPE_ORDERED) {
      if (subType == 1 || subType == 2) {
        int radix, digit;
        String letter;

        radix = 26;

        // letters A..Z, then AA, AB, ... (bijective base 26)
        while (orderNumber > 0) {
          // Bijective base 26, e.g. 28: digit 1 gives B, and the remainder 1 gives A, so the text
          // is AB.
          digit = (orderNumber - 1) % radix;
          orderNumber = (orderNumber - 1) / radix;

          letter = String.valueOf((char) ('A' + digit));

          if (text != null)
            text = letter + text;
          else
            text = letter;
        }

      } else if (sub_type == 3 || sub_type == 4)
        text = decToRoman(orderNumber);

      else
        text = String.valueOf(orderNumber);

      if (subType == 2 || subType == 4)
        // transform to lower case
        text = text.toLowerCase();

      text = text + ". ";

    }
  }

}

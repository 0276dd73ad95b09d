package com.zalnoren.gui.browser;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * The fonts of a document. A font is named by an index that packs its type (0 proportional,
 * 1 fixed), its style (1 bold, 2 italic, 3 both) and its HTML size (0..6 for sizes 1..7, 2 being
 * the size of the base fonts).
 */
final class FontInfo {

  /** Factors of the base font size for the sizes 0..6. */
  private static final float SCALE[] = {0.6f, 0.8f, 1f, 1.2f, 1.5f, 2f, 3f};

  /** The component font metrics are taken from. */
  private static final Component metricsSource = new Component() {
  };

  private Font propFont;
  private Font fixFont;

  /** The derived fonts and their metrics by index, made on first use. */
  private Font fonts[] = new Font[64];
  private FontMetrics metrics[] = new FontMetrics[64];

  /**
   * Uses SansSerif and Monospaced, plain 12.
   */
  FontInfo() {
    this(new Font("SansSerif", Font.PLAIN, 12), new Font("Monospaced", Font.PLAIN, 12));
  }

  FontInfo(Font prop, Font fixed) {
    propFont = prop;
    fixFont = fixed;
  }

  static int makeFontIdx(int type, int style, int size) {
    return (type << 5) | (style << 3) | size;
  }

  static int getSize(int idx) {
    return idx & 7;
  }

  /**
   * @param size 0..6
   */
  static int setSize(int idx, int size) {
    return (idx & ~7) | size;
  }

  /**
   * Adds a style to the font: setting bold on an italic font gives bold italic.
   */
  static int setStyle(int idx, int style) {
    return idx | (style << 3);
  }

  static int setType(int idx, int type) {
    return (idx & 31) | (type << 5);
  }

  Font getPropFont() {
    return propFont;
  }

  Font getFixFont() {
    return fixFont;
  }

  synchronized Font getFont(int idx) {
    if (fonts[idx] == null) {
      Font base = (idx >> 5) == 1 ? fixFont : propFont;
      int style = (idx >> 3) & 3; // the bits of Font.BOLD and Font.ITALIC
      fonts[idx] = base.deriveFont(base.getStyle() | style,
                                   Math.round(base.getSize() * SCALE[getSize(idx)]));
    }
    return fonts[idx];
  }

  synchronized FontMetrics getFontMetrics(int idx) {
    if (metrics[idx] == null) {
      metrics[idx] = metricsSource.getFontMetrics(getFont(idx));
    }
    return metrics[idx];
  }
}

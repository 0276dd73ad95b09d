package com.zalnoren.gui.browser;

import java.awt.FontMetrics;

/**
 * Editor object representing &lt;BR&gt;. In fact, this is the superclass for
 * * all editors which alter the document layout.
 */
class EditorLineBreak extends Editor {
  protected int font_idx;

  private int para;

  /**
   * If the height is still unknown, it is set to the font height + 2 pixel.
   * 
   * @param width
   *          the width to resize this line break to
   * @param forceWidth
   *          unused
   */
  void layout(int width, boolean forceWidth) {
    // Only para 2 leaves the height unknown (-1). It is then set once to the font height plus 2
    // px. Other breaks keep height 0 and add no vertical space.
    if (height < 0) {
      doc.getFont(font_idx);
      FontMetrics fm = doc.getFontMetrics(font_idx);
      height = fm.getHeight() + 2;
    }
    // The break always takes the full width it is given.
    resize(width, height);
  }

  /**
   * Return paragraph(!) value of this line break.
   * 
   * @return this line breaks paragraph value
   */
  int getPara() {
    return para;
  }

  /**
   * The only constructor.
   * 
   * @param doc
   *          the document container
   * @param para
   *          para variable. If 2, then height = -1 (computed on layout),
   *          otherwise height = 0.
   * @param fontIdx
   *          index of the font used for the height
   */
  EditorLineBreak(DocContainer doc, int para, int fontIdx) {
    super(doc);
    this.para = para;
    this.font_idx = fontIdx;
    if (para == 2)
      height = -1;
    else
      height = 0;
  }
}

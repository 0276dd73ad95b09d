package com.zalnoren.gui.browser;

import java.awt.Graphics;

/**
 * Editor that draws nothing and keeps its size. The type and text arguments are ignored.
 */
class EditorMath extends Editor {
  /**
   * Paint math. Nothing is drawn.
   * 
   * @param g
   *          The graphics object to use to paint this
   */
  public void paint(Graphics g) {
  }

  public void layout(int width, boolean forceWidth) {
  }

  EditorMath(DocContainer doc, int type, String s) {
    super(doc);
  }
}

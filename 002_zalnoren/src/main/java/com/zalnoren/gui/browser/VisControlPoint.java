package com.zalnoren.gui.browser;

/**
 * Pairs an Editor with an index, both fixed at construction.
 */
class VisControlPoint {
  /** editor index */
  private int idx;             
  /** the editor */
  private Editor editor;         

  VisControlPoint(Editor e, int idx) {
    this.editor = e;
    this.idx = idx;
  }

  int getEditorIndex() {
    return idx;
  }

  Editor getEditor() {
    return editor;
  }

}  //end of VisControlPoint

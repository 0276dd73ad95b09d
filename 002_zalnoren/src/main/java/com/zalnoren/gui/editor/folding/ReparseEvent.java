package com.zalnoren.gui.editor.folding;

/**
 * Asks for the fold points to be parsed again after an edit. Lines are 1-based: text was
 * inserted from firstLine on and now reaches lastLine, or text was removed that ran from
 * firstLine to lastLine. The parser reads the whole document again, so the removed text is not
 * kept.
 */
public class ReparseEvent extends StructChangeEvent {
  private boolean removed;
  private int firstLine;
  private int lastLine;

  public ReparseEvent(FoldPoints source, boolean removed, String removedText, int firstLine, int lastLine) {
    super(source);
    this.removed = removed;
    this.firstLine = firstLine;
    this.lastLine = lastLine;
  }

  public boolean isRemoved() {
    return removed;
  }

  public int getFirstLine() {
    return firstLine;
  }

  public int getLastLine() {
    return lastLine;
  }
}

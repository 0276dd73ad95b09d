/*
 * Mutable record of one foldable region: its start and end lines, whether it is a comment, whether
 * it lies inside an enclosing block, and whether it is expanded. BlockParser stores 1-based lines
 * here and recycles instances through setData. COLLAPSED and EXPANDED are the values that
 * setPointState and isPointExpanded use.
 */
package com.zalnoren.gui.editor.folding;

public class FoldPoint {
  /**
   * Represents a collapsed fold point state.
   */
  public static final boolean COLLAPSED   = false;
  /**
   * Represents a expanded fold point state.
   */
  public static final boolean EXPANDED    = true;

  protected static final int LINE = 0;
  protected static final int POSITION = 1;

  private int startLine  = -1;
  private int endLine    = -1;
  private boolean isInBlock = false;
  private boolean isExpanded;
  private boolean isComment = false;

  public FoldPoint(int sLine, int eLine, boolean comment, boolean inBlock) {
    startLine  = sLine;
    endLine    = eLine;
    isInBlock  = inBlock;
    isExpanded = true;
    isComment  = comment;
  }

  /**
   * Resets isExpanded to true, so a point reused from BlockParser's pool never keeps its old
   * collapsed state.
   */
  public void setData(int sLine, int eLine, boolean comment, boolean inBlock) {
    startLine  = sLine;
    endLine    = eLine;
    isInBlock  = inBlock;
    isExpanded = true;
    isComment  = comment;
  }

  public boolean isComment() {
    return isComment;
  }

  public int getStartLine() {
    return startLine;
  }

  public int getEndLine() {
    return endLine;
  }

  public void setStartLine(int line) {
    startLine = line;
  }

  public void setEndLine(int line) {
    endLine = line;
  }

  public boolean isInBlock() {
    return isInBlock;
  }

  public void setPointState(boolean isExpanded) {
    this.isExpanded = isExpanded;
  }

  public boolean isPointExpanded() {
    return isExpanded;
  }

  /**
   * Returns true if there are lines between the start and end lines.
   */
  public boolean hasLines() {
    // For example, start 3 and end 4 give false, while start 3 and end 5 give true.
    if(startLine + 1 < endLine) return true;
    return false;
  }

  public String toString() {
    return "[Start Line:" + startLine + ", End Line:" + endLine + ", is Comment:" + isComment + ", In Block:" + isInBlock + ", Is Expanded:" + isExpanded + "]";
  }
}

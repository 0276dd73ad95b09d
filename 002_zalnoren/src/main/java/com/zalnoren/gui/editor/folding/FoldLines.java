/*
 * Holds line numbers that are hidden by folding and maps between visible and document lines by
 * skipping them. init fixes the capacity, addLine fills the slots, and sort puts them in ascending
 * order. The lookup methods stop early on larger values, so they depend on that order. pointer
 * lets isCurrentLineFolded scan forward across calls after resetPointer.
 */
package com.zalnoren.gui.editor.folding;

public class FoldLines {
  private int[] foldLines    = null;
  private int   lastLine;
  private int   pointer;

  protected void init(int lines) {
    clear();
    foldLines    = new int[lines];
  }

  protected void clear() {
    foldLines    = null;
    lastLine = 0;
    pointer  = 0;
  }

  public int size() {
    if(foldLines == null) return 0;
    return foldLines.length;
  }

  /**
   * Returns false when init has not run or the array is full.
   */
  public boolean addLine(int line) {
    if(foldLines != null && lastLine < foldLines.length) {
      foldLines[lastLine] = line;
      lastLine++;
      return true;
    }
    return false;
  }

  public int getNewDownLine(int line) {
    int newLine = line + 1;
    if(foldLines == null || foldLines.length < 1) return newLine;
    newLine++;
    for (int i = 0; i < foldLines.length; i++) {
      if(foldLines[i] > newLine) break;
      if(foldLines[i] != newLine) continue;
      newLine++;
    }
    newLine--;
    return newLine;
  }

  public int getNewUpLine(int line) {
    int newLine = line;
    if(foldLines == null || foldLines.length < 1) return newLine - 1;
    int index = -1;
    for(int i = 0; i < foldLines.length; i++) {
      if(foldLines[i] > newLine) return newLine - 1;
      if(foldLines[i] == newLine) {
        index = i;
        break;
      }
    }
    if(index < 0) return newLine - 1;
    for(int i = index; i >= 0; i--) {
      if(foldLines[i] != newLine) break;
      newLine--;
    }
    return newLine - 1;
  }

  /**
   * Moves len lines and widens len by one for each folded line it crosses. With {5, 6}, startLine
   * 3, len 2 and direction true, len grows to 4 and the result is 7.
   */
  public int getCorrectLine(int startLine, int len, boolean direction) {
    if(foldLines == null || foldLines.length < 1) {
      if(direction) return startLine + len;
      else return startLine - len;
    }

    startLine++;
    if(direction) {
      for(int i = 0; i < foldLines.length; i++) {
        if(foldLines[i] > startLine + len) break;
        if(foldLines[i] >= startLine) len++;
      }
      return startLine - 1 + len;
    }

    for(int i = foldLines.length - 1; i >= 0; i--) {
      if(foldLines[i] < startLine - len) break;
      if(foldLines[i] <= startLine) len++;
    }

    return startLine - 1 - len;
  }

  public int getFoldedLines(int line) {
    int count = 0;
    if(foldLines == null || foldLines.length < 1) return count;
    for(int i = 0; i < foldLines.length; i++) {
      if(foldLines[i] < line) count++;
      else
      if(foldLines[i] == line) {
        count++;
        line++;
      }
      else
      if(foldLines[i] > line) break;
    }

    return count;
  }

  public boolean isLineFolded(int line) {
    if(foldLines == null) return false;
    for(int i = 0; i < foldLines.length; i++) {
      if(foldLines[i] == line) return true;
    }
    return false;
  }

  public boolean resetPointer() {
    if(foldLines == null) return false;
    pointer = 0;
    return true;
  }

  /**
   * pointer only moves forward, so calls must use ascending lines after resetPointer. A match
   * moves the pointer past that entry.
   */
  public boolean isCurrentLineFolded(int line) {
    if(foldLines == null) return false;
    if(pointer >= foldLines.length) return false;
    int currentLine = foldLines[pointer];
    while(currentLine < line && (pointer + 1) < foldLines.length) {
      pointer++;
      currentLine = foldLines[pointer];
    }
    if(currentLine == line) {
      pointer++;
      return true;
    }
    return false;
  }

  /**
   * Exchange sort, ascending, O(n²); it must run after filling and before any lookup.
   */
  protected void sort() {
    if(foldLines == null) return;
    int temp;
    for(int i = 0; i < foldLines.length - 1; i++) {
      for(int j = i + 1; j < foldLines.length; j++) {
        if(foldLines[i] > foldLines[j]) {
          temp = foldLines[i];
          foldLines[i] = foldLines[j];
          foldLines[j] = temp;
        }
      }
    }
  }

  public int getNewLine(int line) {
    int currentLine   = line;
    int startLine     = line;
    int tempLinesCount= 1;
    int newLine       = 0;
    int linesCount    = 0;
    if(foldLines == null || foldLines.length == 0) return line;
    if(line < foldLines[0]) return line;
    int i = 0;
    while(i < foldLines.length) {
      // count a run of consecutive folded lines
      while((i + 1) < foldLines.length && foldLines[i] + 1 == foldLines[i + 1]) {
        tempLinesCount++;
        i++;
      }
      i++;
      linesCount += tempLinesCount;
      line = startLine + linesCount;
      if(i >= foldLines.length || (startLine + linesCount) < foldLines[i]) return line;
      tempLinesCount = 1;
    }
    return line;
  }

  public boolean isEmpty() {
    if(size() < 1) return true;
    return false;
  }

  /**
   * Writes one line per stored entry, including unfilled zero slots.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if(foldLines == null) return buf.toString();
    for(int i = 0; i < foldLines.length; i++) {
      char c = '\n';
      buf.append("hiden line: ").append(foldLines[i]).append(c);
    }
    return buf.toString();
  }
}

/*
 * Records editor edits and selection states as undo steps that replay themselves through the
 * Editor. SelectionUndoElement puts a saved selection and cursor back on undo. EditorUndoElement
 * reverses or repeats one insertion or deletion, holding either a single char or a text range.
 * Before each insert or delete call it moves the editor cursor to the recorded position. Through
 * addStep, a single-char insert step absorbs following letter or digit inserts that start where it
 * ends, so one undo removes a whole typed word.
 */
package com.zalnoren.pgui.text;

import com.zalnoren.pgui.undo.UndoStep;
import com.zalnoren.pgui.undo.UndoStepImpl;

public class EditorUndoKit {

  /**
   * Holds both selection ends as line, offset and char offset. Undo rewrites all six values on the
   * Text list, turns selecting on and moves the cursor. Redo only runs the base class step, so the
   * selection is not applied again.
   */
  public static class SelectionUndoElement
    extends UndoStepImpl {
  
    private int startLine, startOffset, startChOffset;
    private int endLine, endOffset, endChOffset;
    /**
     * True sends the cursor to the start end on undo; false sends it to the end.
     */
    private boolean cursorPos;
    private Editor editor;


    public SelectionUndoElement(Editor editor, 
                                int startLine, 
                                int startOffset, 
                                int startChOffset,
                                int endLine, 
                                int endOffset, 
                                int endChOffset,
                                boolean cursorPos) {
      this.editor = editor;
      this.startLine = startLine;
      this.startOffset = startOffset;
      this.startChOffset = startChOffset;
      
      this.endLine = endLine;
      this.endOffset = endOffset;
      this.endChOffset = endChOffset;
      this.cursorPos = cursorPos;
    }


    public void undo() {
      super.undo();
      Text textList = editor.getTextList();
      
      textList.setSelectionStart(startLine);
      textList.setSelectionStartOffset(startOffset);
      textList.setSelectionCharStartOffset(startChOffset);
      
      textList.setSelectionEnd(endLine);
      textList.setSelectionEndOffset(endOffset);
      textList.setSelectionCharEndOffset(endChOffset);
      
      textList.setSelecting(true);
      // The cursor is placed with the char offset (startChOffset or endChOffset), not with the
      // plain offset.
      editor.setCursorLine(cursorPos?startLine:endLine, cursorPos?startChOffset:endChOffset);
    }
    
    public void redo() {
      super.redo();
    }
  }

  public static class EditorUndoElement
    extends UndoStepImpl {

    private int startLine, startOffset, endLine, endOffset;
    private boolean isInsert;
    /**
     * Starts true only in the char constructor. addStep sets it false once it merges, and from
     * then on changedText holds the content and changedChar is no longer used.
     */
    private boolean isSingleCharOp;
    private String changedText;
    private char changedChar;
    /**
     * Set false only by the char constructor, for an inserted Java letter or digit. A step with
     * this flag false is one that another insert step may absorb.
     */
    protected boolean isImportant = true;

    private Editor editor;
    /**
     * Becomes true only for single-char inserts. addStep clears it the first time an offered
     * single-char insert cannot be chained, so no later merge happens.
     */
    private boolean canAbsorbSingleChar = false;

    /**
     * Scratch buffer that addStep creates lazily. Each merge rebuilds it from changedText, then
     * the combined string is copied back into changedText.
     */
    CharBuffer ch;
    
    
    public EditorUndoElement(Editor editor, 
                             int startLine, 
                             int startOffset, 
                             int endLine, 
                             int endOffset,  
                             boolean isInsert, 
                             String changedText) {
      
      this.startLine = startLine;
      this.startOffset = startOffset;
      this.endLine = endLine;
      this.endOffset = endOffset;
      this.isInsert = isInsert;
      this.changedText = changedText;
      this.isSingleCharOp = false;
      this.editor = editor;
    }
    
    
    /**
     * A letter or digit insert, such as 'a', '_' or '7', makes an unimportant step. A space or '.'
     * stays important and so is never absorbed.
     */
    public EditorUndoElement(Editor editor, 
                             int startLine, 
                             int startOffset, 
                             int endLine, 
                             int endOffset,  
                             boolean isInsert, 
                             char changedChar) {
      
      this.startLine = startLine;
      this.startOffset = startOffset;
      this.endLine = endLine;
      this.endOffset = endOffset;
      this.isInsert = isInsert;
      this.changedChar = changedChar;
      if(Character.isJavaLetterOrDigit(this.changedChar) && isInsert) {
        this.isImportant = false;
      }
      this.isSingleCharOp = true;
      if(isInsert) {
        this.canAbsorbSingleChar = true;
      }
      this.editor = editor;
    }
    
    
    public boolean isInsert() {
      return isInsert;
    }
    
    
    public boolean isSingleChar() {
      return isSingleCharOp;
    }
    
    
    public int getStartLine() {
      return startLine;
    }


    public int getStartOffset() {
      return startOffset;
    }
    

    public int getEndLine() {
      return endLine;
    }

    public int getEndOffset() {
      return endOffset;
    }
    
    
    public char getChar() {
      return changedChar;
    }


    /**
     * Undo of an insert deletes it. A single char is removed with delete(true) after the cursor is
     * moved to the start; a range is cleared with replaceRange("") and the cursor is then set to
     * its start. Undo of a delete puts the char or text back.
     */
    public void undo() {
      super.undo();
      if(isInsert) {
        if(isSingleCharOp) {
          if(editor.getCurrentLineNumber() != startLine) {
            editor.setCursorLine(startLine);
          }
          if(editor.getCursorOffset() != startOffset) {
            editor.setCursorOffset(startOffset);
          }
          editor.delete(true);
        } else {
          editor.replaceRange("", startLine, startOffset, endLine, endOffset);
          editor.setCursorLine(startLine, startOffset);
        }
      } else {
        if(isSingleCharOp) {
          if(editor.getCurrentLineNumber() != startLine) {
            editor.setCursorLine(startLine);
          }
          // The stored offsets may come in either order; the char goes back at the lower one.
          int offset = Math.min(startOffset, endOffset);
          if(editor.getCursorOffset() != offset) {
            editor.setCursorOffset(offset);
          }
          // Reinserts the char, then puts the cursor back on the recorded start.
          editor.insert(changedChar);
          editor.setCursorLine(startLine, startOffset);
        } else {
          // The cursor has to sit at the range start first, because insert(changedText, true)
          // places the text at the cursor.
          editor.setCursorLine(startLine, startOffset);
          editor.insert(changedText, true);
        }
      }
    }
    
    
    /**
     * Same cursor steps as undo, with the roles swapped: an insert is performed again and a delete
     * removes the same char or range again.
     */
    public void redo() {
      super.redo();
      if(isInsert) {
        if(isSingleCharOp) {
          if(editor.getCurrentLineNumber() != startLine) {
            editor.setCursorLine(startLine);
          }
          if(editor.getCursorOffset() != startOffset) {
            editor.setCursorOffset(startOffset);
          }
          editor.insert(changedChar);
        } else {
          editor.setCursorLine(startLine, startOffset);
          editor.insert(changedText, true);
        }
      } else {
        if(isSingleCharOp) {
          if(editor.getCurrentLineNumber() != startLine) {
            editor.setCursorLine(startLine);
          }
          int offset = Math.min(startOffset, endOffset);
          if(editor.getCursorOffset() != offset) {
            editor.setCursorOffset(offset);
          }
          editor.delete(true);
        } else {
          editor.replaceRange("", startLine, startOffset, endLine, endOffset);
          editor.setCursorLine(startLine, startOffset);
        }
      }
    }
    
    
    public boolean isImportant() {
      return isImportant;
    }

    /**
     * Returns true when the offered step was folded into this one. For example, this step inserts
     * 'a' from (3,4) to (3,5) and the offered step inserts 'b' from (3,5) to (3,6). The end moves
     * to (3,6), changedText becomes "ab" and the step turns into a text step. A following 'c' at
     * (3,6) makes it "abc".
     */
    public boolean addStep(UndoStep step) {
      if(step instanceof EditorUndoElement) {
        EditorUndoElement el = (EditorUndoElement)step;
        if(el.isSingleChar() && el.isInsert() && canAbsorbSingleChar) {
          if(endLine == el.getStartLine() && endOffset == el.getStartOffset()) {
            if(!el.isImportant()) {
              endLine = el.getEndLine();
              endOffset = el.getEndOffset();
              if(ch == null) {
                ch = new CharBuffer();
              } else if(isSingleCharOp) {
                ch.replace(0, ch.length(), "");
              }
              if(isSingleCharOp) {
                ch.append(changedChar);
              } else {
                ch.replace(0, ch.length(), changedText);
              }
              ch.append(el.getChar());
              changedText = ch.toString();
              isSingleCharOp = false;
              isImportant = true;
              el = null;
              return true;
            }
          }
          // The offered insert did not chain, because its position differs or its char is
          // important. Absorbing stops here for good.
          isImportant = true;
          canAbsorbSingleChar = false;
        }
      }
      return false;
    }
    
    
    /**
     * Output gives the coordinates on one line, the flags on a second, then either the stored text
     * or the stored char, depending on isSingleCharOp.
     */
    public String toString() {
      CharBuffer buff = new CharBuffer();
      buff.append(new StringBuffer("StartLine = ").append(startLine).toString());
      buff.append(new StringBuffer(" StartOffset = ").append(startOffset).toString());
      buff.append(new StringBuffer(" EndLine = ").append(endLine).toString());
      buff.append(new StringBuffer(" endOffset = ").append(endOffset).toString());
      buff.append('\n');
      buff.append(new StringBuffer("   IsInsert = ").append(isInsert).toString());
      buff.append(new StringBuffer(" IsSingleCharOperation = ").append(isSingleCharOp).toString());
      buff.append(new StringBuffer(" IsImportant = ").append(isImportant).toString());
      buff.append('\n');
      if(!isSingleCharOp) {
        buff.append(new StringBuffer("   StoredText >").append(changedText).append("<").toString());
      } else {
        buff.append(new StringBuffer("   StoredChar >").append(changedChar).append("<").toString());
      }
      return buff.toString();
    }
  }
}

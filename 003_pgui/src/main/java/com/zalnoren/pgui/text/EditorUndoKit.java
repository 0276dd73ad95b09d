package com.zalnoren.pgui.text;

import com.zalnoren.pgui.undo.UndoStep;
import com.zalnoren.pgui.undo.UndoStepImpl;

public class EditorUndoKit {
	/**
	 * Undo step that restores a selection given by line, offset and char offset at each end. The
	 * cursor goes to the start of the selection when cursorPos is true and to its end otherwise.
	 */
	public static class SelectionUndoElement extends UndoStepImpl {
		private int startLine;

		private int startOffset;

		private int startChOffset;

		private int endLine;

		private int endOffset;

		private int endChOffset;

		private boolean cursorPos;

		private Editor editor;

		public SelectionUndoElement(Editor editor, int startLine, int startOffset, int startCharOffset, int endLine, int endOffset, int endCharOffset, boolean cursor) {
			this.editor = editor;
			this.startLine = startLine;
			this.startOffset = startOffset;
			this.startChOffset = startCharOffset;
			this.endLine = endLine;
			this.endOffset = endOffset;
			this.endChOffset = endCharOffset;
			this.cursorPos = cursor;        
		}

		/* (non-Javadoc)
		 * @see com.zalnoren.pgui.undo.UndoStep#redo()
		 */
		public void redo() {
			super.redo();
		}

		/* (non-Javadoc)
		 * @see com.zalnoren.pgui.undo.UndoStep#undo()
		 */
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
			// cursorPos picks which end of the restored selection gets the cursor. The column
			// comes from the char offsets, not the plain offsets.
			editor.setCursorLine(cursorPos ? startLine : endLine, cursorPos ? startChOffset : endChOffset);
		}
	}

	/**
	 * This inner class defines one single operation of editing the text. With this object the
	 * state of the text before and after the single operation is stored, so that when undo()
	 * is called the text, which has been modified with this operation issued on, is put in the
	 * state as before. If redo() is called, the opertion oredered by this class is redone.
	 */
	public static class EditorUndoElement extends UndoStepImpl {
		// variables for text insertion or deletion.
		private int startLine;

		private int startOffset;

		private int endLine;

		private int endOffset;

		private boolean isInsert;

		private boolean isSingleCharOp;

		// Elements absorption capicity variables
		private String changedText;

		protected boolean isImportant;

		private char changedChar;

		private Editor editor;

		private boolean canAbsorbSingleChar;
		
		CharBuffer ch;

		/**
		 * The most simple constructor, this one is used when we have only insertion or deletion
		 * operation to remember and at the same time we have only one letter to remember.
		 * 
		 * @param startLine
		 *                obviously this one is the startLine, which this action has been applied on
		 * @param startOffset
		 *                obviously this one is the startOffset, which this action has been applied
		 *                on
		 * @param endLine
		 *                the line, where the selected text, which is being changed ends
		 * @param endOffset
		 *                the offset, where the selection, changed by this action ends
		 * @param isInsert
		 *                true if we are inserting text, false otherwise
		 * @param changedChar
		 *                the one char, which this undo element deletes from or inserts into the
		 *                document
		 * @param editor
		 *                the editor, where the changes occur
		 */
		public EditorUndoElement(Editor editor, int startLine, int startOffset, int endLine, int endOffset, boolean isInsert,
				char changedChar) {
			this.startLine = startLine;
			this.startOffset = startOffset;
			this.endLine = endLine;
			this.endOffset = endOffset;
			this.isInsert = isInsert;
			this.changedChar = changedChar;
			this.canAbsorbSingleChar = false;
			this.ch = null;
			// here we decide the importance of this undo event.
			if (java.lang.Character.isJavaLetterOrDigit(this.changedChar)
					&& this.isInsert) {
				// Only an inserted Java letter or digit is unimportant. addStep merges a new step
				// only when that step is unimportant, so typing "ab" can merge. A space,
				// punctuation or any single-char deletion always starts its own step.
				this.isImportant = false;
			} else {
				this.isImportant = true;
			}
			this.isSingleCharOp = true;
			// Only insertions may later absorb following characters; a single-char deletion never
			// grows.
			if (isInsert) {
				this.canAbsorbSingleChar = true;
			}
			this.editor = editor;
		}

		/**
		 * A constructor, which is used when we have a text selection.
		 * 
		 * @param startLine
		 *                the line at which the selection starts
		 * @param startOffset
		 *                the postition in this line, where the selection starts
		 * @param endLine
		 *                the line, where the selected text ends
		 * @param endOffset
		 *                the position in the ending line, where the selection ends
		 * @param isInsert
		 *                true if text is inserted, false otherwise
		 * @param changedText
		 *                stores the text which is deleted or inserted
		 */
		public EditorUndoElement(Editor editor, int startLine, int startOffset, int endLine, int endOffset, boolean isInsert,
				String changedText) {
			this.startLine = startLine;
			this.startOffset = startOffset;
			this.endLine = endLine;
			this.endOffset = endOffset;
			this.isInsert = isInsert;
			this.changedText = changedText;
			// A text step starts important and never absorbs, so characters typed after a
			// multi-char insert or deletion become separate steps.
			this.isImportant = true;
			this.isSingleCharOp = false;
			this.canAbsorbSingleChar = false;
			this.editor = editor;
		}

		/**
		 * This method absorbs the new <code>UndoStep</code>, when it represents an
		 * operation of inserting a single char right after the text of this
		 * undo element.
		 * 
		 * @param newCoherentOperation
		 *                the step that follows this one
		 * @return true if the two instances were merged, false otherwise
		 */
		public boolean addStep(UndoStep newCoherentOperation) {
			Object o = null;
			// if mergeable, this element absorbs the new one
			if (newCoherentOperation instanceof EditorUndoElement) {
				EditorUndoElement castedCoherentEvent = (EditorUndoElement) newCoherentOperation;
				// A merge needs all three: the new step is a single char, it is an insertion, and
				// this step may still absorb. Anything else leaves both steps unchanged and
				// returns false.
				if (castedCoherentEvent.isSingleChar()
						&& castedCoherentEvent.isInsert()
						&& canAbsorbSingleChar) {
					// identify wether the operation may be merged - it should be
					// done only for end to next line Undo
					if (this.endLine == castedCoherentEvent.getStartLine()
							&& this.endOffset == castedCoherentEvent
									.getStartOffset()
							&& !castedCoherentEvent.isImportant()) {
						// The new char starts exactly where this step ends. Example: this holds
						// 'a' at line 3, offsets 5..6; 'b' inserted at 3:6..3:7 turns this into
						// 3:5..3:7 with text "ab".
						this.endLine = castedCoherentEvent.getEndLine();
						this.endOffset = castedCoherentEvent.getEndOffset();
						// collect the merged text in the buffer
						if (this.ch == null) {
							this.ch = new CharBuffer();
						} else {
							// we have more than two elements.
							if (this.isSingleCharOp) {
								// clear ch buffer.
								this.ch.replace(0, this.ch.length(), "");
							}
						}
						// Seed the buffer from what this step already stores: the single char on
						// the first merge, changedText afterwards. That way it always matches the
						// stored text before the new char is appended. Example: "ab" plus 'c'
						// gives "abc".
						if (this.isSingleCharOp) {
							this.ch.append(this.changedChar);	
						} else {
							this.ch.replace(0, this.ch.length(), this.changedText);
						}
						this.ch.append(castedCoherentEvent.getChar());
						this.changedText = this.ch.toString();
						// From here on, undo and redo treat this step as a text range. They use
						// replaceRange to remove it and insert changedText to restore it.
						this.isSingleCharOp = false;
						this.isImportant = true; // the new text interval is
						// important
						return true;
					} else {
						// A non-adjacent or important char closes this step for good, and the
						// typed char stays a step of its own. canAbsorbSingleChar stays true after
						// a successful merge, so a run of letters keeps growing one step.
						this.isImportant = true;
						this.canAbsorbSingleChar = false;
					}
				}
			}

			return false;
		}

		/**
		 * @return Returns the changedChar.
		 */
		public char getChar() {
			return changedChar;
		}

		/**
		 * @return Returns the endLine.
		 */
		public int getEndLine() {
			return endLine;
		}

		/**
		 * @return Returns the endOffset.
		 */
		public int getEndOffset() {
			return endOffset;
		}

		/**
		 * @return Returns the startLine.
		 */
		public int getStartLine() {
			return startLine;
		}

		/**
		 * @return Returns the startOffset.
		 */
		public int getStartOffset() {
			return startOffset;
		}

		/**
		 * @return True if the op is important, and false otherwise.
		 */
		public boolean isImportant() {
			return isImportant;
		}

		/**
		 * @return True if the op is Insert, and false otherwise.
		 */
		public boolean isInsert() {
			return isInsert;
		}

		/**
		 * @return Returns True if the op is SingleChar and false otherwise.
		 */
		public boolean isSingleChar() {
			return isSingleCharOp;
		}

		public void redo() {
			super.redo();
			// if inserting, do reinsertion, else redeletion
			if (this.isInsert) {
				if (this.isSingleCharOp) {
					// set the Cursor to some special singleInsertline and
					// offset
					if (editor.getCurrentLineNumber() != startLine) {
						editor.setCursorLine(startLine);
					}
					if (editor.getCursorOffset() != startOffset) {
						editor.setCursorOffset(startOffset);
					}
					editor.insert(this.changedChar);
				} else {
					editor.setCursorLine(this.startLine, this.startOffset);
					editor.insert(this.changedText, true);
				}
			} else {
				if (this.isSingleCharOp) {
					// set the Cursor to some special singleInsertline and
					// offset
					if (editor.getCurrentLineNumber() != startLine) {
						editor.setCursorLine(startLine);
					}
					// when we set the offset to the cursor, we have to
					// remember that if we move backward, i.e. Backspace was
					// pressed, then we have the endOffset bigger than
					// startOffset.
					int desiredCursorPosition = Math.min(this.startOffset, this.endOffset);
					if (editor.getCursorOffset() != desiredCursorPosition) {
						editor.setCursorOffset(desiredCursorPosition);
					}
					editor.delete(true);
				} else {
					editor.replaceRange("", startLine, startOffset, this.endLine, this.endOffset);
					editor.setCursorLine(this.startLine, this.startOffset);
				}
			}
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			CharBuffer sb = new CharBuffer();
			sb.append("StartLine = " + startLine);
			sb.append(" StartOffset = " + startOffset);
			sb.append(" EndLine = " + endLine);
			sb.append(" endOffset = " + endOffset);
			sb.append('\n');
			sb.append("   IsInsert = " + this.isInsert);
			sb.append(" IsSingleCharOperation = " + this.isSingleCharOp);
			sb.append(" IsImportant = " + this.isImportant);
			sb.append('\n');
			if (!this.isSingleCharOp) {
				sb.append("   StoredText >" + this.changedText + "<");
			} else {
				sb.append("   StoredChar >" + this.changedChar + "<");
			}
			return sb.toString();
		}

		public void undo() {
			super.undo();
			// if inserting, do redeletion, else reinsertion
			if (this.isInsert) {
				if (this.isSingleCharOp) {
					// set the Cursor to some special singleInsertline and
					// offset
					if (editor.getCurrentLineNumber() != startLine) {
						editor.setCursorLine(startLine);
					}
					if (editor.getCursorOffset() != startOffset) {
						editor.setCursorOffset(startOffset);
					}
					editor.delete(true);
				} else {
					// Undoing a merged run removes the whole span at once. Example: 3:5..3:7
					// removes "ab".
					editor.replaceRange("", startLine, startOffset, this.endLine, this.endOffset);
					editor.setCursorLine(this.startLine, this.startOffset);
				}
			} else {
				if (this.isSingleCharOp) {
					// set the Cursor to some special singleInsertline and
					// offset
					if (editor.getCurrentLineNumber() != startLine) {
						editor.setCursorLine(startLine);
					}
					// As in redo, Backspace stores endOffset below startOffset; the char goes
					// back at the lower one.
					int desiredCursorPosition = Math.min(this.startOffset, this.endOffset);
					if (editor.getCursorOffset() != desiredCursorPosition) {
						editor.setCursorOffset(desiredCursorPosition);
					}
					editor.insert(this.changedChar);
					// The cursor is put back at startOffset after the insert. It ends where the
					// step recorded it, not wherever insert left it.
					editor.setCursorLine(this.startLine, this.startOffset);
				} else {
					// insert takes no position, so the cursor has to be placed at the start first.
					editor.setCursorLine(this.startLine, this.startOffset);
					editor.insert(this.changedText, true);
				}

			}
		}
	}
}

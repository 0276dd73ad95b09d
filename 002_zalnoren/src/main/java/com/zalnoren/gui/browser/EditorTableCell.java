package com.zalnoren.gui.browser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * A table cell holding a singly linked list of editors, laid out by its own VisDocument. Editor
 * positions include the cell origin.
 */
class EditorTableCell {
	
	Dimension size() {
		return new Dimension(width, height);
	}
	
	
	/*
	 * Table cells can be empty. That means, that the cell
	 * represents free area in the table. This area can be
	 * used for selection.
	 */
	boolean isEmpty() {
		// Also true for a single editor, since head and tail are then the same.
		if (editorListHead == editorListTail) {
			return true;
		}
		return false;
	}
	
	
	Editor getEditorListHead() {
		return editorListHead;
	}
	
	
	/*
	 * Finds anchor with given name in the VisDocument assigned to the cell.
	 * Returns Editor which contains desired anchor.
	 */
	Editor getAnchorEditor(String anchor) {
		Editor editor;
		Editor anchorEditor = null;
		for (editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			// The first editor in list order that contains the anchor wins.
			if ((anchorEditor = editor.getAnchorEditor(anchor)) != null) {
				return anchorEditor;
			}
		}
		return null;
	}
	
	
	void setSelected(boolean selected) {
		for (Editor editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			editor.setSelected(selected);
		}
	}
	
	
	void setDragStart(boolean start) {
		if (start == true) {
			// true marks the drag start at the first editor, false at the last.
			vis_doc.setDragStart(editorListHead);
		} else {
			vis_doc.setDragStart(editorListTail);
		}
	}
	
	
	void mouseDragged(int x, int y) {
		// Cell-relative coordinates are turned into document coordinates by adding the cell
		// origin.
		vis_doc.mouseDragged(x + cellOriginX, y + cellOriginY, cellOriginY);
	}
	
	
	/*
	 * Returns Editor if there is one located under given coordinates,
	 * returns null otherwise.
	 */
	Editor mouseMoved(int x, int y) {
		return vis_doc.mouseMoved(x + cellOriginX, y + cellOriginY, cellOriginY);
	}
	
	
	Editor mouseClicked(int x, int y) {
		return vis_doc.mouseClicked(x + cellOriginX, y + cellOriginY, cellOriginY);
	}
	
	
	void paint(Graphics g) {
		vis_doc.paint(g, cellOriginX, cellOriginY);
	}
	
	
	/*
	 * Translates cell so that specified coordinates 
	 * get to be the coordinates of the upper-left of the cell.
	 */
	void translate(int x, int y) {
		Point docOrigin;
		Editor editor;
		
		// Moves each editor by the change in origin. Example: origin (10,5), editor at (30,25),
		// translate(0,0) moves it to (20,20).
		for (editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			docOrigin = editor.location();
			editor.move(docOrigin.x - cellOriginX + x, docOrigin.y - cellOriginY + y);
		}
		cellOriginX = x;
		cellOriginY = y;
		
	}
	
	
	/*
	 * Inserts an Editor in the VisDocument object described by
	 * the cell. The Editor is appended to the list of all editors.
	 */
	void addEditor(Editor editor) {
		if (this.editorListHead == null) {
			this.editorListHead = editor;
			this.editorListTail = editor;
		} else {
			this.editorListTail.setNext(editor);
			this.editorListTail = editor;
		}
		this.editorListCount++;
	}
	

	void layout(int availWidth, int availHeight) {
		// Resets the origin to zero so layout works in cell-relative coordinates. Callers
		// translate the cell again afterwards.
		translate(0, 0);
		vis_doc.doLayout(editorListHead, editorListCount, availWidth, availHeight);
		width = vis_doc.docSize().width;
		height = vis_doc.docSize().height;
	}
	
	
	void minMaxLayout() {
		Dimension minMaxDim;
		minMaxDim = vis_doc.minMaxLayout(editorListHead);
		this.minWidth = minMaxDim.width;
		// The returned Dimension carries the minimum width in width and the maximum width in
		// height.
		this.maxWidth = minMaxDim.height;
	}

	
	/*
	 * Interrupts ActiveEditor's execution
	 */
	void activeInterrupt() {
		Editor editor = null;
		for (editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			// Only ActiveEditor instances are affected. Other editors are skipped.
			if (editor instanceof ActiveEditor) {
				((ActiveEditor)editor).activeInterrupt();
			}
		}
	}
	
	
	void activeHide() {
		Editor editor = null;
		for (editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			if (editor instanceof ActiveEditor) {
				((ActiveEditor)editor).activeHide();
			}
		}		
	}
	
	
	void activeShow() {
		Editor editor = null;
		for (editor = this.editorListHead; editor != null; editor = editor.getNext()) {
			if (editor instanceof ActiveEditor) {
				((ActiveEditor)editor).activeShow();
			}
		}		
	}


	void setImage(Image image) {
        cellImage = image;
    }


    public Image getImage() {
        return cellImage;
    }
	
	
	/*
	 * Cell variables
	 */
	int minWidth;
	int maxWidth;
	
	
	/*
	 * Private Cell variables.
	 */
	private int width;
	private int height;
	private int cellOriginX;
	private int cellOriginY;
	private Editor editorListHead;
	private Editor editorListTail;
	private int editorListCount;
	private VisDocument vis_doc = new VisDocument();
    private Image cellImage = null;

}

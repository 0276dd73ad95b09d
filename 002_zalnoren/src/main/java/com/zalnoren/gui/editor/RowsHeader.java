package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.folding.BlockParser;
import com.zalnoren.gui.editor.folding.FoldPoint;
import com.zalnoren.gui.editor.folding.FoldPoints;
import com.zalnoren.gui.editor.folding.FoldPopupMenu;
import com.zalnoren.gui.editor.folding.IntegerElement;
import com.zalnoren.gui.editor.folding.PointEvent;
import com.zalnoren.gui.editor.folding.PointsEventListener;
import com.zalnoren.gui.editor.folding.ReparseEvent;
import com.zalnoren.gui.editor.folding.StructChangeEvent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PViewport;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * The gutter left of the editor's text: line numbers, then the folding area with a box on each
 * line where a fold point starts, then a border. A click on a box collapses or expands the fold
 * point; the popup trigger opens the folding context menu; dragging the border sets the gutter
 * width. The header finds the fold points of Java-like documents with a BlockParser and parses
 * them again when the document asks.
 */
public class RowsHeader extends PPanel implements MouseListener, MouseMotionListener,
		FoldPoints.FoldPointsListener, FoldPoints.StructureChangeListener, PointsEventListener {
	/** Width of the folding area. */
	private static final int FOLD_WIDTH = 12;
	/** Size of a fold box. */
	private static final int BOX = 8;

	private ProTextEdit textArea;
	private FoldPopupMenu contextMenu;
	private FoldPoints points;
	private BlockParser parser = new BlockParser();

	private boolean foldLines;
	private boolean javaFile;
	private boolean typing;
	private boolean collapseAll;
	private boolean rememberFolding;
	private boolean foldTransparent;
	private Color foldBackground = Color.lightGray;

	private int gutterWidth = EditorOptionCFG2.GUTTER_WIDTH;
	private int borderWidth = 3;
	private Color borderColor = Color.gray;
	private Color highlightedForeground = Color.lightGray;
	private int lightLineInterval = 5;
	private boolean lineNumbering = true;
	private int lineNumberAlignment = PGUIConstants.RIGHT;
	// set while the border is dragged
	private boolean resizing;

	public RowsHeader(ProTextEdit textArea) {
		this.textArea = textArea;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setContextMenu(FoldPopupMenu menu) {
		contextMenu = menu;
	}

	/**
	 * Sets the fold points of the document shown and makes this header their parser and
	 * listener.
	 */
	public void setFoldPoints(FoldPoints points) {
		this.points = points;
		points.setParser(parser);
		points.setFoldPointsListener(this);
		points.setStructureChangeListener(this);
		points.setPointsListener(this);
	}

	/**
	 * Tells whether the folding area is shown.
	 */
	public boolean hasFoldLines() {
		return foldLines;
	}

	/**
	 * Turns folding on or off; the fold points of the document shown are parsed when it comes on.
	 */
	public void setFoldLines(boolean foldLines) {
		if (foldLines == this.foldLines) {
			return;
		}
		this.foldLines = foldLines;
		invalidate();
		if (foldLines && points != null && points == textArea.getDocument().getFoldPoints()) {
			parse();
		}
		repaint();
	}

	/**
	 * Only Java-like documents have fold points; the parser finds braces and block comments.
	 */
	public void setJavaFile(boolean javaFile) {
		this.javaFile = javaFile;
	}

	/**
	 * Finds the fold points of the whole document. They start expanded, or all collapsed with
	 * the collapse-all option; with the remember option, the points collapsed before a document
	 * was parsed again stay collapsed.
	 */
	public void parse() {
		if (!hasFoldLines() || !points.isParseNeeded()) {
			return;
		}
		boolean remember = rememberFolding && points.isFoldPointsLoaded();
		build(remember ? points.getCollapsedPoints() : new Vector());
		if (collapseAll && !remember) {
			points.collapseAll();
		}
		points.setFoldPointsLoaded(true);
		foldsChanged();
	}

	/**
	 * Parses the fold points again, keeping collapsed those that were.
	 */
	public void reparseLines() {
		if (hasFoldLines() && points.isParseNeeded()) {
			build(points.getCollapsedPoints());
			foldsChanged();
		}
	}

	/**
	 * Parses the fold points again after an edit, unless typing is set. The collapsed start
	 * lines below the edit move with the lines; those inside removed text are dropped.
	 */
	public void reparseFoldPoints(ReparseEvent ev) {
		if (typing || !hasFoldLines() || !points.isParseNeeded()) {
			return;
		}
		Vector collapsed = points.getCollapsedPoints();
		int first = ev.getFirstLine();
		int delta = ev.getLastLine() - first;
		for (int i = collapsed.size() - 1; i >= 0; i--) {
			IntegerElement line = (IntegerElement) collapsed.elementAt(i);
			if (line.value <= first) {
				continue;
			}
			if (!ev.isRemoved()) {
				line.value += delta;
			} else if (line.value > ev.getLastLine()) {
				line.value -= delta;
			} else {
				collapsed.removeElementAt(i);
			}
		}
		build(collapsed);
	}

	// parses the document and collapses the points starting on the given lines
	private void build(Vector collapsed) {
		parser.setText(textArea.getDocument());
		points.setPoints(javaFile ? parser.parse() : null, javaFile ? parser.getEndPoints() : null);
		points.refreshSortedList();
		points.setCollapsedPoints(collapsed);
		points.setCollapsedPoints();
	}

	public void foldStructureChanged(StructChangeEvent ev) {
		foldsChanged();
	}

	public void pointStateChanged(PointEvent e) {
		foldsChanged();
	}

	private void foldsChanged() {
		textArea.getEditorComponent().repaint();
		repaint();
	}

	/**
	 * While typing is set, edits do not parse the fold points again.
	 */
	public void setTyping(boolean typing) {
		this.typing = typing;
	}

	/**
	 * Moves the caret out of collapsed fold points, to the start line of the outermost one that
	 * hides it.
	 */
	public void setLine() {
		int line = textArea.getCaretLine() + 1;
		if (!hasFoldLines() || !points.getFoldLines().isLineFolded(line)) {
			return;
		}
		Vector hiding = points.getPointsFor(line);
		for (int i = 0; i < hiding.size(); i++) {
			line = Math.min(line, ((FoldPoint) hiding.elementAt(i)).getStartLine());
		}
		textArea.setCaretPosition(textArea.getBeginOfLine(line - 1));
	}

	public void setCollapseAllFolding(boolean collapseAll) {
		this.collapseAll = collapseAll;
	}

	public void setRememberFolding(boolean rememberFolding) {
		this.rememberFolding = rememberFolding;
	}

	/**
	 * A transparent folding area takes the gutter's background instead of its own colour.
	 */
	public void setFoldTransparency(boolean foldTransparent) {
		this.foldTransparent = foldTransparent;
		repaint();
	}

	public void setFoldBackground(Color foldBackground) {
		this.foldBackground = foldBackground;
		repaint();
	}

	/**
	 * Sets the width of the line number area; the folding area comes on top of it.
	 */
	public void setGutterWidth(int gutterWidth) {
		this.gutterWidth = gutterWidth;
		invalidate();
		if (getParent() != null) {
			getParent().validate();
		}
		repaint();
	}

	public int getGutterWidth() {
		return gutterWidth;
	}

	/**
	 * Sets the colour of the band behind the number of every light line; the number itself is
	 * drawn in the foreground, as all numbers are.
	 */
	public void setHighlightedForeground(Color highlightedForeground) {
		this.highlightedForeground = highlightedForeground;
		repaint();
	}

	/**
	 * Every interval-th line number is highlighted; 1 highlights none.
	 */
	public void setLightLineInterval(int interval) {
		lightLineInterval = interval;
		repaint();
	}

	public void setLineNumberingEnabled(boolean lineNumbering) {
		this.lineNumbering = lineNumbering;
		repaint();
	}

	/**
	 * @param alignment
	 *            PGUIConstants.LEFT, CENTER or RIGHT
	 */
	public void setLineNumberAlignment(int alignment) {
		lineNumberAlignment = alignment;
		repaint();
	}

	/**
	 * Sets the border drawn along the right edge.
	 */
	public void setBorder(int width, Color color) {
		borderWidth = width;
		borderColor = color;
		repaint();
	}

	public Dimension getPreferredSize() {
		return new Dimension(gutterWidth + (hasFoldLines() ? FOLD_WIDTH : 0), 0);
	}

	// y of the top of row 0 of the text, in this header: the view's place in the viewport
	private int getTextTop() {
		PViewport viewport = textArea.scrollPane.getViewport();
		return textArea.scrollPane.getY() + viewport.getY() - getY() - viewport.getViewPosition().y;
	}

	// the document line shown in the row; rows skip folded lines
	private int getLineOfRow(int row) {
		return hasFoldLines() ? points.getFoldLines().getNewLine(row + 1) - 1 : row;
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int foldX = w - borderWidth - (hasFoldLines() ? FOLD_WIDTH : 0);
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		if (hasFoldLines() && !foldTransparent) {
			g.setColor(foldBackground);
			g.fillRect(foldX, 0, FOLD_WIDTH, h);
		}
		g.setColor(borderColor);
		g.fillRect(w - borderWidth, 0, borderWidth, h);

		FontMetrics text = textArea.getEditorComponent().getFontMetrics();
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setFont(getFont());
		int height = text.getHeight();
		int top = getTextTop();
		// numbers only beside the viewport: this header reaches on beside the horizontal bar
		PViewport viewport = textArea.scrollPane.getViewport();
		g.clipRect(0, top + viewport.getViewPosition().y, w, viewport.getHeight());
		int lines = textArea.getNumberOfLines();
		for (int row = Math.max(0, -top / height); top + row * height < h; row++) {
			int line = getLineOfRow(row);
			if (line >= lines) {
				break;
			}
			int y = top + row * height;
			if (lineNumbering) {
				String number = String.valueOf(line + 1);
				int sw = fm.stringWidth(number);
				int x = lineNumberAlignment == PGUIConstants.LEFT ? 2 : lineNumberAlignment == PGUIConstants.CENTER ? (foldX - sw) / 2 : foldX - sw - 2;
				if (lightLineInterval > 1 && (line + 1) % lightLineInterval == 0) {
					g.setColor(highlightedForeground);
					g.fillRect(0, y, foldX, height);
				}
				g.setColor(getForeground());
				g.drawString(number, x, y + height - text.getMaxDescent());
			}
			FoldPoint point = hasFoldLines() ? points.getFirstPointAt(line + 1) : null;
			if (point != null) {
				int bx = foldX + (FOLD_WIDTH - BOX) / 2;
				int by = y + (height - BOX) / 2;
				g.setColor(getBackground());
				g.fillRect(bx, by, BOX, BOX);
				g.setColor(getForeground());
				g.drawRect(bx, by, BOX, BOX);
				g.drawLine(bx + 2, by + BOX / 2, bx + BOX - 2, by + BOX / 2);
				if (!point.isPointExpanded()) {
					g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 2);
				}
			}
		}
	}

	// the border, where a drag sets the width
	private boolean onBorder(MouseEvent e) {
		return e.getX() >= getWidth() - Math.max(borderWidth, 3);
	}

	public void mousePressed(MouseEvent e) {
		if (showMenu(e)) {
			return;
		}
		if (onBorder(e)) {
			resizing = true;
			return;
		}
		if (!hasFoldLines() || e.getX() < getWidth() - borderWidth - FOLD_WIDTH) {
			return;
		}
		int height = textArea.getEditorComponent().getFontMetrics().getHeight();
		int line = getLineOfRow((e.getY() - getTextTop()) / height);
		FoldPoint point = points.getFirstPointAt(line + 1);
		if (point == null) {
			return;
		}
		point.setPointState(!point.isPointExpanded());
		points.resetPoint(point);
		points.refreshFoldLines();
		setLine();
		textArea.validateScrolls();
		foldsChanged();
	}

	public void mouseReleased(MouseEvent e) {
		if (resizing) {
			resizing = false;
			if (textArea.isRegistered()) {
				EditorFactory.setGutterWidthToOptionsOnly(gutterWidth);
			}
		} else {
			showMenu(e);
		}
	}

	// shows the folding menu on the popup trigger
	private boolean showMenu(MouseEvent e) {
		if (!e.isPopupTrigger() || !hasFoldLines() || contextMenu == null) {
			return false;
		}
		contextMenu.setItemsEnabled(points.size() > 0, points.getCollapsedPointsSize() > 0);
		contextMenu.show(this, e.getX(), e.getY());
		return true;
	}

	public void mouseDragged(MouseEvent e) {
		if (resizing) {
			setGutterWidth(Math.max(2 * borderWidth + 4, e.getX() - (hasFoldLines() ? FOLD_WIDTH : 0)));
		}
	}

	public void mouseMoved(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(onBorder(e) ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
}

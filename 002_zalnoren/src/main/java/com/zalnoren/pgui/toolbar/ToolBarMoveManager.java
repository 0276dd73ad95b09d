/*
 * Handles each drag step of a toolbar inside a toolbar holder. It decides whether the bar floats,
 * slides along its current line, or moves to a neighbouring line. moveToolBar is the entry point:
 * it uses checkIfGreaterThanHalf and getAnnexedLine to choose a target line, then changeLine and
 * positionToolBar pick the insertion index, and positionToolBar2 does the move. The newLineNeeded
 * flag links these calls across drag steps: positionToolBar sets it when the bar lands over a
 * visible toolbar, getAnnexedLine then searches farther lines for a gap, and positionToolBar2
 * clears it. Orientation 0 is treated as horizontal throughout.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.Serializable;

/**
	 * Manager for ToolBar's motion. Extend it to override the behaviour of a
	 * ToolBar when it is dragged from a PToolBarHolder.
	 * 
	 * @see PToolBar
	 * @see ToolBarLineManager
	 */
	public class ToolBarMoveManager implements Serializable {
		private PToolBarHolder toolBarHolder;
		/**
		 * Taken from the holder once, in the constructor, and used for every line lookup
		 * afterwards.
		 */
		private ToolBarLineManager lineManager;
		
		/**
		 * When true, moveToolBar returns before any line change, so the bar can only slide along
		 * its current line.
		 */
		protected boolean shiftPressed = false;

		public ToolBarMoveManager(PToolBarHolder toolBarHolder) {
			this.toolBarHolder = toolBarHolder;
			lineManager = toolBarHolder.getLineManager();
		}
		
		/**
		 * Sets the value of a flag which indicates if the shift key is pressed while userr is dragging the
		 * toolbar. If the value of this flag is supposed to be true it means that toolbar should be moved
		 * on its current line. You should override the moveToolBar method to implement this function.
		 * @see #moveToolBar(PToolBar,Point,Point,Point)
		 */
		public void setShiftPressed(boolean shiftPressed){
			if(shiftPressed != this.shiftPressed){
				this.shiftPressed = shiftPressed;
			}
		}
		
		/**
		 * Returns true if the shift button is pressed during a drag operation.
		 */
		public boolean isShiftPressed(){
			return shiftPressed;
		}

		/**
		 * Auto alignment is switched off for the whole move and restored at the end. If the target
		 * line already holds toolbars, positionToolBar chooses the index from the bar's location.
		 * An empty target line simply gets the bar appended, unless it is the rolled-up line or
		 * the bar is rolled up; then the method returns with no relayout.
		 */
		protected void changeLine(PToolBar bar, ToolBarLine line) {
			boolean auto = line.isAutoAlignment();
			line.setAutoAlignment(false);
			// Looked up before the bar leaves it, so the old line can still be relaid out
			// afterwards.
			ToolBarLine oldLine = lineManager.getLine(bar.getLine());
			if (line.numberOfToolBars() > 0)
				positionToolBar(line, bar);
			else {
				if (line != lineManager.getRolledUpLine() && !bar.isRolledUp()) {
					oldLine.removeToolBar(bar);
					line.addToolBar(bar);
					if (oldLine == lineManager.getRolledUpLine()) {// toolBar was rolledUp on previous line
						bar.setRolledUp(false);
					}
				} else
					return;
			}
			// Both lines are repositioned, and the old line's preferred size is reset because it
			// may have lost a toolbar.
			oldLine.moveLines();
			oldLine.resetPreferredSize();
			line.moveLines();
			if (!bar.isJustified())
				bar.setSize(bar.getPreferredSize());
			else
				line.alignJustifiedToolBars();
			bar.revalidate();
			bar.repaint();
			// Revalidating the top-level ancestor lets a change in line sizes reach the layout of
			// the whole window.
			Component c = PComponentUtils.getTopLevelAncestor(bar.getToolBarHolder());
			if (c != null) {
				c.invalidate();
				c.validate();
				c.repaint();
			}
			line.setAutoAlignment(auto);
		}

		/**
		 * Returns true once p has crossed the midpoint of a neighbouring line, or of the bar's own
		 * line when there is no neighbour on that side; a null p gives false. The condition is
		 * four alternatives joined by ||, since && binds tighter. Example: the further line is at
		 * position 30 with height 30 and p.y is 50; 50 > 30 + 15, so the result is true.
		 */
		private boolean checkIfGreaterThanHalf(PToolBar bar, Point p) {
			int lineOfTB = bar.getLine();
			ToolBarLine upLine = lineManager.lineFurtherThan(lineOfTB);
			ToolBarLine bottomLine = lineManager.lineHigherThan(lineOfTB);
			ToolBarLine line = lineManager.getLine(lineOfTB);

			int position = 0;
			int bottomPosition = 0, bottomHeight = 0;
			int height = line.getHeight();
              int bottomWidth = 0;
              int width = line.getWidth();
              int upHeight = 0;
              int upWidth = 0;
            int upPosition = 0;
			boolean sizeGreaterThanHalf = false;
			int orientation = bar.getToolBarHolder().getOrientation();
			
			position = line.getPosition();
			if (upLine != null) {
				upPosition = upLine.getPosition();
				upHeight = upLine.getHeight();
                upWidth = upLine.getWidth();
			}
			if (bottomLine != null) {
				bottomPosition = bottomLine.getPosition();
				bottomHeight = bottomLine.getHeight();
                bottomWidth = bottomLine.getWidth();
			}

			if(p != null) {
				if(orientation == 0) {
					if(upLine != null && p.y > upPosition + upHeight / 2 || bottomLine != null && p.y + bar.getHeight() / 4 < bottomPosition + bottomHeight / 2 || bottomLine == null && p.y + bar.getHeight() < position + height / 2 || upLine == null && p.y > position + height / 2)
						sizeGreaterThanHalf = true;
				} else {
					if(upLine != null && p.x > upPosition + upWidth / 2 || bottomLine != null && p.x < bottomPosition + bottomWidth / 2 || bottomLine == null && p.x + bar.getWidth() < position + width / 2 || upLine == null && p.x > position + width / 2)
						sizeGreaterThanHalf = true;
				}
			}

			return sizeGreaterThanHalf;
		}

		/**
		 * Clamps a copy of the point so the bar's move button stays inside the holder: not left of
		 * or above the insets, and not past the size minus the button. The far-edge clamp is
		 * applied last, so it wins if both apply. Example: holder width 200, button width 10 and x
		 * 195 give 205 > 200, so x becomes 190.
		 */
		private Point checkIfPointIsVisible(Point point2, PToolBar bar) {
			Point point = new Point(point2);
			ToolBarLine line = lineManager.getLine(bar.getLine());
			int orientation = toolBarHolder.getOrientation();
			Dimension size = toolBarHolder.getSize();
			Insets insets = toolBarHolder.getInsets();

			if (point2.x < insets.left || point2.y < insets.top) {
				if (point2.x < insets.left && point2.y < insets.top) {
					point.x = insets.left;
					point.y = insets.top;
				}
				if (point2.x < insets.left)
					point.x = insets.left;
				if (point2.y < insets.top)
					point.y = insets.top;
			}

			int width = size.width;
			int height = size.height;

			int toolBarWidth = bar.getMoveButton().getWidth();
			int toolBarHeight = bar.getMoveButton().getHeight();

			int pointWidth = point2.x + toolBarWidth;
			int pointHeight = point2.y + toolBarHeight;

			if (pointWidth > width || pointHeight > height) {
				if (pointWidth > width && pointHeight > height) {
					point.x = width - toolBarWidth;
					point.y = height - toolBarHeight;
				}
				if (pointWidth > width)
					point.x = width - toolBarWidth;
				if (pointHeight > height)
					point.y = height - toolBarHeight;
			}
			return point;
		}

		/**
		 * Picks the neighbour in the direction of motion: lineHigherThan when the coordinate
		 * decreased, otherwise lineFurtherThan. With no neighbour it returns the bar's own line,
		 * which moveToolBar treats as a drag within that line.
		 */
		private ToolBarLine getAnnexedLine(PToolBar bar, Point oldPoint, Point point) {
			//If the old point is larger than the new one (on Y axis when horizontal, on X axis otherwise), the line is annexed from the higher line.
			boolean uplineTakesPlace = false;
			boolean horizontal = toolBarHolder.getOrientation() == 0;
			int barLine = bar.getLine();
			ToolBarLine annexedLine = null;
			if ((horizontal && oldPoint.y > point.y) || (!horizontal && oldPoint.x > point.x)) {
				annexedLine = lineManager.lineHigherThan(barLine);
				uplineTakesPlace = true;
			} else
				annexedLine = lineManager.lineFurtherThan(barLine);

			// When the last placement found an overlap, lines beyond the annexed one are scanned
			// until isPlaceEmpty finds room. If the scan ends on null, the annexed line itself is
			// returned.
			if (annexedLine != null && newLineNeeded) {
				int k = annexedLine.getNumber();
				int endLine = lineManager.getLastLine();
				ToolBarLine newLine = annexedLine;
				if (uplineTakesPlace) {
					for (; 0 <= k; k--) {
						newLine = lineManager.lineHigherThan(k);
						if (isPlaceEmpty(newLine, point))
							break;
					}
				} else {
					for (; k < endLine; k++) {
						newLine = lineManager.lineFurtherThan(k);
						if (isPlaceEmpty(newLine, point))
							break;
					}
				}
				if (newLine != null)
					return newLine;
			} else if (annexedLine == null)
				annexedLine = lineManager.getLine(bar.getLine());
			return annexedLine;
		}

		/**
		 * A null line or a line with no toolbars yields false. Otherwise it yields true when p
		 * lies before the end of some toolbar's move button along the line axis, or when the last
		 * toolbar is hidden or ends before p.
		 */
		private boolean isPlaceEmpty(ToolBarLine line2, Point p) {
			if (line2 != null) {
				int toolBarCount = line2.numberOfToolBars();
				boolean horizontal = (toolBarHolder.getOrientation() == 0);
				for (int i = 0; i < toolBarCount; i++) {
					PToolBar bar = line2.getToolBar(i);
					if (horizontal) {
						if (p.x < bar.getX() + bar.getMoveButton().getWidth() || (i == toolBarCount - 1 && (!bar.isVisible() || p.x > bar.getX() + bar.getWidth())))
							return true;
					} else {
						if (p.y < bar.getY() + bar.getMoveButton().getHeight() || (i == toolBarCount - 1 && (!bar.isVisible() || p.y > bar.getY() + bar.getHeight())))
							return true;
					}
				}
			} else
				return false;
			return false;
		}

		/**
		 * Each call handles one drag step from oldP to p; initialPoint is only passed on when the
		 * bar turns floating.
		 */
		public void moveToolBar(PToolBar b, Point oldP, Point p, Point initialPoint) {
			//initialPoint is needed for transformation of toolBar to floatingToolBar
			PToolBar bar = b;
			ToolBarLine line = lineManager.getLine(bar.getLine());
			PToolBarHolder colleagueToolBarHolder = bar.getToolBarHolder();
			boolean horizontal = (colleagueToolBarHolder.getOrientation() == 0);
			// The cross-axis coordinate comes from oldP, so a drag within a line moves the bar
			// only along that line.
			Point point = horizontal ? new Point(p.x, oldP.y) : new Point(oldP.x, p.y);

			Component lineParent = bar.getParent();
			// The bar floats when dragged past the holder's far edge by more than half its height
			// (horizontal) or two thirds of its width (vertical), or when the coordinate drops
			// below -100.
			if ((horizontal && (lineParent.getLocation().y + p.y > colleagueToolBarHolder.getY() + colleagueToolBarHolder.getHeight() + bar.getHeight() / 2 || p.y < -100)) || (!horizontal && (lineParent.getLocation().x + p.x > colleagueToolBarHolder.getX() + colleagueToolBarHolder.getWidth() + (2 * bar.getWidth()) / 3 || p.x < -100))) {
				bar.setFloating(true, initialPoint, null);
			} else if (oldP.y == p.y && oldP.x == p.x) {
				if (!bar.isRolledUp()) {
					if (line.isAutoAlignment())
						line.setDragging(true);
					// The point is clamped to the holder only when the bar is alone on its line.
					line.dragToolBar(bar, line.numberOfToolBars() > 1 ? point : checkIfPointIsVisible(point, bar));
				}
			} else if (!checkIfGreaterThanHalf(bar, p)) {
				if (!bar.isRolledUp()) {
					if (line.isAutoAlignment())
						line.setDragging(true);
					line.dragToolBar(bar, line.numberOfToolBars() > 1 ? point : checkIfPointIsVisible(point, bar));
				}
			} else {
				ToolBarLine annexedLine = getAnnexedLine(bar, oldP, p);
				if (annexedLine == line) {
					if (!bar.isRolledUp()) {
						if (line.isAutoAlignment())
							line.setDragging(true);
						line.dragToolBar(bar, line.numberOfToolBars() > 1 ? point : checkIfPointIsVisible(point, bar));
					}
				} else {
					if(isShiftPressed()){
						return;
					}
					// The target line's auto alignment is suspended across changeLine and the
					// holder layout, then restored.
					boolean auto = annexedLine.isAutoAlignment();
					annexedLine.setAutoAlignment(false);
					changeLine(bar, annexedLine);
					toolBarHolder.doLayout();
					annexedLine.setAutoAlignment(auto);
				}
			}
		}

		/**
		 * Moves the bar to index toolBarPosition of newLine and unrolls it. Clearing newLineNeeded
		 * ends any pending search for a free line.
		 */
		private void positionToolBar2(PToolBar bar, int toolBarPosition, ToolBarLine newLine) {
			ToolBarLine line = lineManager.getLine(bar.getLine());
			line.removeToolBar(bar);
			newLine.insertToolBar(bar, toolBarPosition);
			if (bar.isRolledUp())
				bar.setRolledUp(false);
			newLineNeeded = false;
		}

		/**
		 * Package-visible flag that persists between drag steps: set by positionToolBar, read by
		 * getAnnexedLine, cleared by positionToolBar2.
		 */
		boolean newLineNeeded = false;

		/**
		 * The method sets the toolbar on proper position, where the basis point
		 * is the current location of the toolBar.
		 * 
		 * @param newLine
		 *            - line, where the toolbar is dropped.
		 * @param bar
		 *            the moved toolbar
		 */
		public void positionToolBar(ToolBarLine newLine, PToolBar bar) {
			if (newLine == lineManager.getRolledUpLine())
				return;
			boolean positionSet = false;
			int dim, height, position;
			int toolBarSize;
			// The move button's extent along the line axis: its width when horizontal, its height
			// otherwise.
			int moveButtonDimension = bar.getToolBarHolder().getOrientation() == 0 ? bar.getMoveButton().getWidth() : bar.getMoveButton().getHeight();
			// A bar that still sits on the rolled-up line is only unrolled here, not inserted.
			if (lineManager.getLine(bar.getLine()) == lineManager.getRolledUpLine()) {
				bar.setRolledUp(false);
				return;
			}
			if (bar.isJustified())
				bar.resetPreferredSize();

			Point toolBarPosition = bar.getLocation();
			boolean horizontal = (bar.getToolBarHolder().getOrientation() == 0);

			// Scans toolbars in order for the first slot. Example, horizontal: bar x 100, button
			// 10, current toolbar x 95; 100 < 105, so the bar is inserted before it at index i.
			for (int i = 0; i < newLine.numberOfToolBars() && !positionSet; i++) {
				PToolBar currentToolBar = newLine.getToolBar(i);
				toolBarSize = horizontal ? currentToolBar.getPreferredSize().width : currentToolBar.getPreferredSize().height;

				if (horizontal) {
					dim = toolBarPosition.x;
					height = currentToolBar.getX();
					position = moveButtonDimension;
					if (dim < height + position) {
						positionToolBar2(bar, i, newLine);
						positionSet = true;
					} else if (toolBarPosition.x > currentToolBar.getX() + toolBarSize - moveButtonDimension) //if the dragging toolBar is past this toolBar
						continue;
					else {//if toolBar is over the AnotherToolBar
						if (currentToolBar.isVisible()) {
							newLineNeeded = true;
							return;
						}
						if (!newLine.isAutoAlignment()) {
							if ((toolBarPosition.x > currentToolBar.getX()) && (toolBarPosition.x < (currentToolBar.getX() + toolBarSize))) {
								positionToolBar2(bar, i, newLine);
								positionSet = true;
							}
						} else {
							PComponent comp = newLine.getToolBar(newLine.numberOfToolBars() - 1);
							if (!(toolBarPosition.x > comp.getX() + comp.getWidth())) //if toolBar is not beyond the last toolBar of the line
								continue;
							break;
						}
					}
				} else {
					// Same decisions as the horizontal branch, using y coordinates and heights.
					dim = toolBarPosition.y;
					height = currentToolBar.getY();
					position = moveButtonDimension;
					if (dim < height + position) {
						positionToolBar2(bar, i, newLine);
						positionSet = true;
					} else if (toolBarPosition.y > currentToolBar.getY() + toolBarSize - moveButtonDimension) //if the dragging toolBar is past this toolBar
						continue;
					else {
						if (currentToolBar.isVisible()) {
							newLineNeeded = true;
							return;
						}
						if (!newLine.isAutoAlignment()) {
							if ((toolBarPosition.y > currentToolBar.getY()) && (toolBarPosition.y < (currentToolBar.getY() + toolBarSize))) {
								positionToolBar2(bar, i, newLine);
								positionSet = true;
							}
						} else {
							PComponent comp = newLine.getToolBar(newLine.numberOfToolBars() - 1);
							if (!(toolBarPosition.y > comp.getY() + comp.getHeight())) //if toolBar is not beyond the last toolBar of the line
								continue;
							break;
						}
					}
				}
			}

			// No earlier slot matched, so the bar goes to the end of the line.
			if (!positionSet)
				positionToolBar2(bar, newLine.numberOfToolBars(), newLine);

			newLine.moveLines();
			return;
		}
	}

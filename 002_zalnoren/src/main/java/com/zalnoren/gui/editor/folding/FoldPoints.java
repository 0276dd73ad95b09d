package com.zalnoren.gui.editor.folding;

import com.zalnoren.util.sort.QuickSort;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The inner structure of the fold points. Points that start on one line are
 * grouped in a Vector keyed by the start line number; points that end on one
 * line are grouped in a Vector keyed by the end line number.
 * 
 */
public class FoldPoints {
	/**
	 * Pools shared by every FoldPoints instance, so a vector or key released by one instance may
	 * be handed to another. Push an object only once nothing still holds it: popKey resets the
	 * value of the key it pops, which would corrupt a map that still uses that key. The contains
	 * checks keep one object from being pooled twice and given to two owners.
	 */
	private static Stack vectorsStack = new Stack();
	private static Stack keysStack = new Stack();
	private static Stack blockStack = new Stack();

	/**
	 * Must be set before clear runs on held points, before addPoint(int, int, boolean, boolean)
	 * and before getCollapsedPointsData.
	 */
	private BlockParser parser = null;

	/** Used to sort the fold points vector */
	private QuickSort sorter = new QuickSort();

	/** Needed computation variable */
	private Vector tempCollapsedPoints;
	/**
	 * collapsedPoints holds sorted keys of start lines that have a collapsed point. These key
	 * objects belong to this vector, not to pointsHolder.
	 */
	private Vector newPoints = null, collapsedPoints = new Vector(1),
			sortedPoints = null, sortedEndPoints = null;
	private Hashtable pointsHolder = null, endPointsHolder = null;
	private int foldLinesCount = 0;
	private boolean isParseNeeded;
	private boolean isFoldPointsLoaded = false;
	private FoldLines foldLines;

	private PointsEventListener listener = null;
	private FoldPointsListener foldPointsListener;
	private StructureChangeListener structureChangeListener;

	public FoldPoints() {
		pointsHolder = new Hashtable(1);
		endPointsHolder = new Hashtable(1);
		sortedPoints = popVector();
		sortedEndPoints = popVector();
		foldLines = new FoldLines();
		foldLinesCount = 0;

		isParseNeeded = true;
	}

	public void clear() {
		if (pointsHolder.size() < 1) {
			return;
		}

		foldLines.clear();

		Object key;
		Object v;
		// Hashtable's key Enumeration does not check for concurrent modification, so removing the
		// key just returned does not throw.
		Enumeration keys = pointsHolder.keys();
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			// parser must be set whenever points are held. The vector it returns goes to the pool.
			v = parser.pushPoints((Vector) pointsHolder.remove(key));
			if (!vectorsStack.contains(v)) {
				vectorsStack.push(v);
			}

			pushKey(key);
		}

		keys = endPointsHolder.keys();
		while (keys.hasMoreElements()) {
			key = keys.nextElement();

			endPointsHolder.remove(key);

			pushKey(key);
		}

		sortedPoints.removeAllElements();
		sortedEndPoints.removeAllElements();
	}

	private Vector popVector() {
		Vector vector = vectorsStack.isEmpty() ? null
				: (Vector) vectorsStack.pop();
		if (vector == null) {
			vector = new Vector(1);
		} else {
			vector.removeAllElements();
		}

		return vector;
	}

	/**
	 * Returns a pooled key set to value, or a new one. Lookups pass such a fresh key instead of
	 * the stored one, so they rely on IntegerElement comparing by value. A key that goes into a
	 * map or vector is owned by it. A key used only for lookup must be pushed back.
	 */
	private IntegerElement popKey(int value) {
		IntegerElement key = keysStack.isEmpty() ? null
				: (IntegerElement) keysStack.pop();
		if (key == null) {
			key = new IntegerElement(value);
		} else {
			key.setValue(value);
		}

		return key;
	}

	private void pushKey(Object key) {
		if (!keysStack.contains(key)) {
			keysStack.addElement(key);
		}
	}

	public void pushKeys(Vector keys) {
		while (keys.size() > 0) {
			pushKey(keys.elementAt(0));
			keys.removeElementAt(0);
		}
	}

	public void setParser(BlockParser parser) {
		this.parser = parser;
	}

	public BlockParser getParser() {
		return parser;
	}

	public void setPoints(Vector list, Vector endList) {

		FoldPoint oldPoint = null, point = null;
		Vector points = null;

		clear();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				point = (FoldPoint) list.elementAt(i);

				// Points with the same start line must be adjacent in list, and each run becomes
				// one vector. For start lines 3, 3, 5 the map gets 3 -> [a, b] and 5 -> [c]. For
				// 3, 5, 3 line 3 is put twice, and the second vector replaces the first.
				if (oldPoint == null
						|| oldPoint.getStartLine() != point.getStartLine()) {
					if (points != null) {
						pointsHolder.put(popKey(oldPoint.getStartLine()),
								points);
					}

					points = popVector();
					points.addElement(point);

					oldPoint = point;
				} else {
					points.addElement(point);
				}
			}

			// Stores the last run; point still carries that run's start line here.
			if (points != null && points.size() > 0 && point != null) {
				pointsHolder.put(popKey(point.getStartLine()), points);
			}
		}

		points = null;
		oldPoint = null;

		if (endList != null) {

			for (int i = 0; i < endList.size(); i++) {
				point = (FoldPoint) endList.elementAt(i);

				// Same grouping rule by end line, so endList must have equal end lines adjacent.
				if (oldPoint == null
						|| oldPoint.getEndLine() != point.getEndLine()) {
					if (points != null) {
						endPointsHolder.put(popKey(oldPoint.getEndLine()),
								points);
					}

					points = popVector();
					points.addElement(point);

					oldPoint = point;
				} else {
					points.addElement(point);
				}
			}

			if (points != null && points.size() > 0 && point != null) {
				endPointsHolder.put(popKey(point.getEndLine()), points);
			}
		}

		refreshCollapsedPoints();
	}

	/**
	 * Counts hidden lines to size foldLines. It must walk the points exactly as refreshFoldLines
	 * does, or the size given to init will not match the lines added.
	 */
	private int getCalcFoldLinesCount() {
		int parentStartLine = -1, parentEndLine = -1, count = 0;

		for (int i = 0; i < sortedPoints.size(); i++) {

			Vector points = (Vector) pointsHolder.get(sortedPoints.elementAt(i));
			for (int j = points.size() - 1; j >= 0; j--) {
				FoldPoint point = (FoldPoint) points.elementAt(j);
				int startLine = 0, endLine = 0;

				// Only collapsed points set startLine and endLine; expanded ones keep 0 and 0 and
				// add nothing. A collapsed point inside the last counted collapsed range is
				// already hidden, so the rest of this line is skipped. Example: collapsed 10..15
				// adds 4 (lines 11 to 14), and a collapsed 12..14 after it adds nothing.
				if (!point.isPointExpanded()) {
					startLine = point.getStartLine();
					endLine = point.getEndLine();
					if (startLine >= parentStartLine && endLine <= parentEndLine) {
						break;
					}
					parentStartLine = startLine;
					parentEndLine = endLine;
				}
				if (endLine - 1 > startLine) {
					count += endLine - startLine - 1;
				}
			}
		}

		return count;
	}

	/**
	 * Refresh sorted list
	 */
	public void refreshSortedList() {
		Enumeration keys = pointsHolder.keys();

		if (sortedPoints == null) {
			sortedPoints = popVector();
		} else {
			sortedPoints.removeAllElements();
		}

		while (keys.hasMoreElements()) {
			sortedPoints.addElement(keys.nextElement());
		}

		// sort passes size - 1 as the upper bound, so empty vectors are not sorted.
		if (pointsHolder.size() > 0)
			sortedPoints = sort(sortedPoints);

		keys = endPointsHolder.keys();

		if (sortedEndPoints == null) {
			sortedEndPoints = popVector();
		} else {
			sortedEndPoints.removeAllElements();
		}

		while (keys.hasMoreElements()) {
			sortedEndPoints.addElement(keys.nextElement());
		}

		if (endPointsHolder.size() > 0)
			sortedEndPoints = sort(sortedEndPoints);
	}

	/**
	 * Adds a fold point into fold points data structure.
	 * 
	 * @param point
	 *            the point to add (not null).
	 */
	public void addPoint(FoldPoint point) {
		// For a new line this key becomes the map's key. Otherwise the existing key stays and this
		// one goes back to the pool.
		IntegerElement line = popKey(point.getStartLine());
		Vector points = (Vector) pointsHolder.get(line);

		if (points == null) {
			newPoints = popVector();
			newPoints.addElement(point);

			pointsHolder.put(line, newPoints);
		} else {
			pushKey(line);
			points.addElement(point);
		}
	}

	/**
	 * Adds a fold point into fold points data structure.
	 * 
	 * @param startLine
	 *            start line of the fold point.
	 * @param endLine
	 *            end line of the fold point.
	 * @param comment
	 *            whether the fold point is a comment.
	 * @param inBlock
	 *            indicates that this point could be in other fold points.
	 */
	public void addPoint(int startLine, int endLine, boolean comment,
			boolean inBlock) {
		addPoint(parser.popPoint(startLine, endLine, comment, inBlock));
	}

	/**
	 * Removes a fold point from fold points data structure.
	 * 
	 * @param point
	 *            the point to remove.
	 */
	public void removePoint(FoldPoint point) {
		IntegerElement line = popKey(point.getStartLine());
		Vector points = (Vector) pointsHolder.get(line);

		if (points == null) {
			pushKey(line);
			return;
		}

		points.removeElement(point);

		// An emptied line is dropped from the map and its vector pooled. sortedPoints and
		// collapsedPoints may still list the line until they are refreshed, and loops that look up
		// their keys would get null until then.
		if (points.size() <= 0) {
			vectorsStack.push(pointsHolder.remove(line));
		}

		pushKey(line);
	}

	/** Returns vector with points for specified line */
	public Vector getPointsAt(int line) {
		IntegerElement lineE = popKey(line);
		Vector result = (Vector) pointsHolder.get(lineE);

		pushKey(lineE);

		return result;
	}

	/** Returns vector with points for specified line */
	public Vector getPointsAt(IntegerElement line) {
		return (Vector) pointsHolder.get(line);
	}

	/**
	 * Returns the collapsed fold points that contain a specified line, not
	 * counting their start and end lines.
	 * 
	 * @param line
	 *            the line to look for.
	 * 
	 * @return the vector with the fold points containing the line.
	 */
	public Vector getPointsFor(int line) {
		// Strictly between start and end: a collapsed 10..15 contains lines 11 to 14. The result
		// comes from the pool.
		Vector result = popVector();
		Vector points;
		FoldPoint point;

		for (int i = 0; i < collapsedPoints.size(); i++) {
			// Each collapsed key must still be in pointsHolder, or points is null.
			points = getPointsAt((IntegerElement) collapsedPoints.elementAt(i));

			for (int j = 0; j < points.size(); j++) {
				point = (FoldPoint) points.elementAt(j);

				if (point.getStartLine() < line && point.getEndLine() > line) {
					result.addElement(point);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the collapsed fold points that contain a specified line,
	 * counting their start lines.
	 * 
	 * @param line
	 *            the line to look for.
	 * 
	 * @return the vector with the fold points containing the line.
	 */
	public Vector getPointsForWith(int line) {
		Vector result = popVector();
		Vector points;
		FoldPoint point;

		for (int i = 0; i < collapsedPoints.size(); i++) {
			points = getPointsAt((IntegerElement) collapsedPoints.elementAt(i));

			for (int j = 0; j < points.size(); j++) {
				point = (FoldPoint) points.elementAt(j);

				// Here the start line counts, so 10..15 matches lines 10 to 14.
				if (point.getStartLine() <= line && point.getEndLine() > line) {
					result.addElement(point);
				}
			}
		}

		return result;
	}

	/** Returns specified vector with points at index */
	public Vector getPointsAtIndex(int index) {
		// index counts distinct start lines in sortedPoints order, so it is meaningful only after
		// refreshSortedList.
		if (index > sortedPoints.size() - 1) {
			return null;
		}

		return (Vector) pointsHolder.get(sortedPoints.elementAt(index));
	}

	/** Returns first fold point for the line */
	public FoldPoint getFirstPointAt(int line) {
		IntegerElement lineE = popKey(line);
		Vector points = (Vector) pointsHolder.get(lineE);
		FoldPoint point;

		if (points == null || points.isEmpty()) {
			pushKey(lineE);
			return null;
		}

		for (int i = 0; i < points.size(); i++) {
			point = (FoldPoint) points.elementAt(i);

			// Only points with at least one inner line qualify: 10..12 does, 10..11 does not.
			if (point.getStartLine() + 1 < point.getEndLine()) {
				pushKey(lineE);

				return point;
			}
		}

		pushKey(lineE);
		return null;
	}

	public FoldPoint getFirstPointAt(Object line) {
		FoldPoint point;

		if (line == null) {
			return null;
		}

		Vector points = (Vector) pointsHolder.get(line);

		if (points == null || points.isEmpty()) {
			return null;
		}

		for (int i = 0; i < points.size(); i++) {
			point = (FoldPoint) points.elementAt(i);

			// Selection here uses hasLines rather than the line-span test of the int overload.
			if (point.hasLines()) {
				return point;
			}
		}

		return null;
	}

	/** Returns the current size fold point vector */
	public int size() {
		// Counts distinct start lines, not points: points at lines 3, 3 and 5 give 2.
		return pointsHolder.size();
	}

	/**
	 * Check if the fold points vector has no points in it.
	 * 
	 * @return true if the fold points vector is empty
	 */
	public boolean isEmpty() {
		return pointsHolder.isEmpty();
	}

	/**
	 * Check if the fold points vector has a collapsed fold point that starts
	 * at the specified line.
	 * 
	 * @param line
	 *            the line to check for fold point
	 * @return true if there are collapsed fold points at the line.
	 */
	public boolean isFoldPoint(int line) {
		if (sortedPoints.size() <= 0) {
			return false;
		}

		IntegerElement lineE = popKey(line);

		if (sortedPoints.contains(lineE)) {

			Vector points = getPointsAt(lineE);

			for (int i = 0; i < points.size(); i++) {
				if (!((FoldPoint) points.elementAt(i)).isPointExpanded()) {
					pushKey(lineE);
					return true;
				}
			}
		}

		pushKey(lineE);
		return false;
	}

	/** Returns start line of points for fold point at specified index */
	public int getStartLineAt(int line, int index) {
		Vector points = getPointsAt(line);
		if (points == null) {
			return -1;
		} else if (points.size() == 1) {
			return ((FoldPoint) points.elementAt(0)).getStartLine();
		}

		if (index >= points.size()) {
			return -1;
		}

		return ((FoldPoint) points.elementAt(index)).getStartLine();
	}

	/** Returns end line of points for fold point at specified index */
	public int getEndLineAt(int line, int index) {
		Vector points = getPointsAt(line);
		if (points == null) {
			return -1;
		} else if (points.size() == 1) {
			return ((FoldPoint) points.elementAt(0)).getEndLine();
		}

		if (index >= points.size()) {
			return -1;
		}

		return ((FoldPoint) points.elementAt(index)).getEndLine();
	}

	/**
	 * Sets fold point to be visible or hidden.
	 * 
	 * @param point
	 *            the fold point you wish to set as collapsed or expand.
	 */
	public void resetPoint(FoldPoint point) {
		IntegerElement pointNo = popKey(point.getStartLine());

		// Keeps one key per start line. Collapsing adds the key and re-sorts, and expanding
		// removes it.
		if (point.isPointExpanded() && collapsedPoints.contains(pointNo)) {
			collapsedPoints.removeElement(pointNo);

			pushKey(pointNo);
		} else if (!point.isPointExpanded()
				&& !collapsedPoints.contains(pointNo)) {
			collapsedPoints.addElement(pointNo);

			collapsedPoints = sort(collapsedPoints);
		}
	}

	/** Returns size of the collapsed fold points vector */
	public int getCollapsedPointsSize() {
		return collapsedPoints.size();
	}

	/** Returns the collapsed points */
	public Vector getCollapsedPoints() {
		Vector result = popVector();

		// Fresh pooled keys with the same values, so the caller's vector stays valid after
		// refreshCollapsedPoints recycles the keys of collapsedPoints.
		for (int i = 0; i < collapsedPoints.size(); i++) {
			IntegerElement key = popKey(((IntegerElement) collapsedPoints
					.elementAt(i)).value);

			result.addElement(key);
		}

		return result;
	}

	/**
	 * Returns copies of the first fold points at the given lines.
	 * 
	 * @param lines
	 *            the vector that contains collapsed points.
	 * 
	 * @return a vector with copies of the fold points or null if lines
	 *         parameter vector is empty.
	 */
	public Vector getCollapsedPointsData(Vector lines) {
		// An empty lines vector gives null rather than an empty vector. Copies are made through
		// parser, which must be set, and lines without a qualifying point are skipped.
		if (lines.size() <= 0) {
			return null;
		}

		FoldPoint point, newPoint;

		Vector result = popVector();

		for (int i = 0; i < lines.size(); i++) {
			point = getFirstPointAt(lines.elementAt(i));

			if (point != null) {
				newPoint = parser.popPoint(point.getStartLine(), point
						.getEndLine(), point.isComment(), point.isInBlock());

				newPoint.setPointState(point.isPointExpanded());

				result.addElement(newPoint);
			}
		}

		return result;
	}

	/**
	 * Set vector list with collapsed points
	 * 
	 * @param list
	 *            the collapsed points to set
	 */
	public void setCollapsedPoints(Vector list) {
		if (list == null) {
			return;
		}

		// Only the reference is kept, to be applied later by setCollapsedPoints(). A null list
		// leaves any earlier one in place.
		tempCollapsedPoints = list;
	}

	/**
	 * Applies the temporarily saved collapsed points.
	 * 
	 * @return true if temp collapsed points were set, false if there are no
	 *         collapsed points to be set after parsing.
	 */
	public boolean setCollapsedPoints() {
		// The saved list is not cleared after use, so each call applies it again.
		if (tempCollapsedPoints == null) {
			return false;
		}

		boolean isStructureChanged = false;
		for (int i = 0; i < tempCollapsedPoints.size(); i++) {
			// togglePointAtLine only collapses. False means no point with inner lines starts at
			// the saved line any more, so the structure differs from the saved one and listeners
			// are told.
			if (!togglePointAtLine(((IntegerElement) tempCollapsedPoints
					.elementAt(i)).value)) {
				isStructureChanged = true;
			}
		}

		refreshCollapsedPoints();
		refreshFoldLines();

		if (isStructureChanged) {
			foldStructureChanged(new StructChangeEvent(this));
		}

		return true;
	}

	public void setFoldPointsLoaded(boolean _isFoldPointsLoaded) {
		isFoldPointsLoaded = _isFoldPointsLoaded;
	}

	public boolean isFoldPointsLoaded() {
		return isFoldPointsLoaded;
	}

	/** Set collapsedPoints vector */
	public void refreshCollapsedPoints() {
		// pushKeys empties collapsedPoints and pools its keys before the rebuild. The rebuild
		// reads sortedPoints, so refreshSortedList must run first after keys change.
		if (collapsedPoints == null) {
			collapsedPoints = popVector();
		} else if (collapsedPoints.size() > 0) {
			pushKeys(collapsedPoints);
		}

		for (int i = 0; i < sortedPoints.size(); i++) {
			Vector points = (Vector) pointsHolder
					.get(sortedPoints.elementAt(i));

			for (int j = 0; j < points.size(); j++) {
				FoldPoint point = (FoldPoint) points.elementAt(j);

				if (!point.isPointExpanded()) {
					// Adds one key per line with at least one collapsed point. It is a copy, so
					// collapsedPoints owns its keys apart from pointsHolder.
					collapsedPoints.addElement(popKey(((IntegerElement) sortedPoints
							.elementAt(i)).value));
					break;
				}
			}
		}

		if (collapsedPoints.size() > 0) {
			collapsedPoints = sort(collapsedPoints);
		}
	}

	/** Change all fold points to be expanded */
	public void expandAll() {
		FoldPoint point;

		for (int i = 0; i < collapsedPoints.size(); i++) {
			// Expands only the first point with lines at each collapsed line, so each listed line
			// must still have such a point.
			point = getFirstPointAt(collapsedPoints.elementAt(i));

			point.setPointState(true);
		}

		pushKeys(collapsedPoints);

		refreshFoldLines();
		foldStructureChanged(new StructChangeEvent(this));
	}

	/** Change all fold points to be collapsed */
	public void collapseAll() {
		// Collapses the first point with inner lines at every start line.
		for (int i = 0; i < sortedPoints.size(); i++) {
			togglePointAtLine(((IntegerElement) sortedPoints.elementAt(i)).value);
		}

		refreshCollapsedPoints();

		refreshFoldLines();
		foldStructureChanged(new StructChangeEvent(this));
	}

	/**
	 * Sort specified vector in ascending order
	 * 
	 * @param v
	 *            vector to sort.
	 * 
	 * @return the sorted vector.
	 */
	private Vector sort(Vector v) {
		// Sorts in place and returns the same vector; callers skip empty vectors, for which the
		// upper bound would be -1.
		sorter.sortData(v, 0, v.size() - 1);

		return v;
	}

	/**
	 * Returns the first fold point of the fold points vector starting from the
	 * specified line. The searching will not exceed the end line.
	 * 
	 * @param firstLine
	 *            the line from which the searching starts.
	 * @param lastLine
	 *            the end line at which the search finishes.
	 * 
	 * @return the line number of the first point or -1 if no fold point is
	 *         found.
	 */
	public int getFirstPoint(int firstLine, int lastLine) {

		Vector points;

		for (int i = firstLine; i <= lastLine; i++) {
			// Scans every line in firstLine..lastLine inclusive, so the cost grows with the range,
			// not with the number of points.
			points = (Vector) pointsHolder.get(popKey(i));

			if (points != null) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Compare two fold points to be identical.
	 * 
	 * @param firstPoint
	 *            the first point to compare.
	 * @param secondPoint
	 *            the second point to compare.
	 * 
	 * @return true if points are identical
	 */
	private boolean compareData(FoldPoint firstPoint, FoldPoint secondPoint) {
		if (firstPoint.getStartLine() != secondPoint.getStartLine()) {
			return false;
		}

		if (firstPoint.getEndLine() != secondPoint.getEndLine()) {
			return false;
		}

		return true;
	}

	/**
	 * Find parent blocks of specified line
	 * 
	 * @param line
	 *            the line whose parent blocks are searching
	 * 
	 * @return a stack that contains parent blocks for specified line
	 */
	public Stack getParentBlock(int line) {
		// blockStack is static and shared, so the next call on any instance overwrites the
		// returned stack. Use it before calling again.
		blockStack.removeAllElements();

		FoldPoint point;
		Vector points;

		// On line 1, only points that start there can enclose it. Walking from the last point
		// down, expanded points with inner lines go to the bottom, and a collapsed point discards
		// what was gathered so far.
		if (line == 1) {
			points = (Vector) pointsHolder.get(popKey(line));

			if (points == null) {
				return null;
			}

			for (int i = points.size() - 1; i >= 0; i--) {
				point = (FoldPoint) points.elementAt(i);

				if (point.isPointExpanded()) {
					if (point.getStartLine() + 1 < point.getEndLine()) {
						blockStack.insertElementAt(point, 0);
					}
				} else {
					blockStack.removeAllElements();
					blockStack.insertElementAt(point, 0);
				}
			}

			return blockStack;
		}

		// Walks start lines from line back to 1. insertElementAt(0) puts outer blocks, which are
		// found later, at the bottom, so the innermost block is on top. Example: line 20 inside
		// 15..25 inside 5..30 gives 5..30 at the bottom and 15..25 on top.
		for (int i = line; i > 0; i--) {
			points = (Vector) pointsHolder.get(popKey(i));

			if (points != null) {
				for (int j = points.size() - 1; j >= 0; j--) {
					point = (FoldPoint) points.elementAt(j);

					// A point not in a block ends the search, whether it was added or not. If no
					// such point is reached, null is returned even when blocks were gathered.
					if (!point.isInBlock()) {
						if (point.getEndLine() >= line
								&& point.getStartLine() + 1 < point
										.getEndLine()) {
							blockStack.insertElementAt(point, 0);
						}

						return blockStack;
					} else {
						if (point.getEndLine() >= line
								&& point.getStartLine() + 1 < point
										.getEndLine()) {
							blockStack.insertElementAt(point, 0);
						}
						// A collapsed point hides the rest of this line's points.
						if (!point.isPointExpanded()) {
							break;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Adds points for specified line in stack.
	 * 
	 * @param stack
	 *            a stack in which points for specified line are added
	 * @param line
	 *            the line whose points are added in stack
	 * 
	 * @return true if points for specified line are added in stack
	 */
	public boolean addPointsInStackForLine(Stack stack, int line) {
		Vector points = getPointsAt(line);
		boolean isPointAdded = false;

		if (points == null) {
			return isPointAdded;
		}

		FoldPoint point;

		for (int i = 0; i < points.size(); i++) {
			point = (FoldPoint) points.elementAt(i);

			// Pushes points with inner lines in vector order, stopping after the first collapsed
			// point.
			if (point.isPointExpanded()) {
				if (point.getStartLine() < point.getEndLine() - 1) {
					stack.push(point);

					isPointAdded = true;
				}
			} else {
				if (point.getStartLine() < point.getEndLine() - 1) {
					stack.push(point);

					isPointAdded = true;
				}

				break;
			}
		}

		return isPointAdded;
	}

	/**
	 * Collapses the first fold point at specified line
	 * 
	 * @param line
	 *            the line whose point should be collapsed
	 * 
	 * @return true if the point at specified line exists and is collapsed
	 */
	public boolean togglePointAtLine(int line) {
		FoldPoint point = getFirstPointAt(line);

		if (point != null) {
			point.setPointState(false);

			return true;
		}

		return false;
	}

	public void refreshFoldLines() {
		int parentStartLine = -1, parentEndLine = -1;

		foldLinesCount = getCalcFoldLinesCount();
		foldLines.init(foldLinesCount);

		for (int i = 0; i < sortedPoints.size(); i++) {

			Vector points = (Vector) pointsHolder.get(sortedPoints.elementAt(i));
			for (int j = points.size() - 1; j >= 0; j--) {
				int startLine = 0, endLine = 0;
				FoldPoint point = (FoldPoint) points.elementAt(j);

				// Keep this walk in step with getCalcFoldLinesCount, which sized foldLines.
				if (!point.isPointExpanded()) {
					startLine = point.getStartLine();
					endLine = point.getEndLine();
					if (startLine >= parentStartLine && endLine <= parentEndLine) {
						break;
					}
					parentStartLine = startLine;
					parentEndLine = endLine;
				}
				if (endLine - 1 > startLine) {
					// Hides only the lines strictly between start and end; the start and end lines
					// stay visible.
					for (int k = startLine + 1; k < endLine; k++) {
						foldLines.addLine(k);
					}
				}
			}
		}

		foldLines.sort();
	}

	/** Add listener that listen for a fold point state changes */
	public void setPointsListener(PointsEventListener l) {
		listener = l;
	}

	/** Remove points listener */
	public void removePointsListener() {
		if (listener != null) {
			listener = null;
		}
	}

	/** Fire the state changes of the point */
	public void firePointStateChanged(FoldPoint point) {
		PointEvent e = new PointEvent(this, point);

		if (listener != null) {
			listener.pointStateChanged(e);
		}
	}

	public boolean hasFoldLines() {
		if (foldLines.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public FoldLines getFoldLines() {
		return foldLines;
	}

	public void setParseNeeded(boolean _isParseNeeded) {
		isParseNeeded = _isParseNeeded;
	}

	public boolean isParseNeeded() {
		return isParseNeeded;
	}

	/** Specify the listener to listen for fold point structure change */
	public void setStructureChangeListener(StructureChangeListener l) {
		structureChangeListener = l;
	}

	/**
	 * Specify the listener to listen and reparse a document for the fold points
	 */
	public void setFoldPointsListener(FoldPointsListener l) {
		foldPointsListener = l;
	}

	/** Reparse document when its structure is changed */
	public void reparseFoldPoints(ReparseEvent ev) {
		// The structure change is announced only when a reparse listener exists, and only after
		// the reparse.
		if (foldPointsListener != null) {
			foldPointsListener.reparseFoldPoints(ev);

			foldStructureChanged(ev);
		}
	}

	/** Fire the change of fold structure */
	public void foldStructureChanged(StructChangeEvent ev) {
		if (structureChangeListener != null) {
			structureChangeListener.foldStructureChanged(ev);
		}
	}

	/** Returns the real size of points */
	public int getRealSize() {
		// Counts only start lines where getFirstPointAt finds a point, unlike size(), which counts
		// every start line.
		int result = 0;
		FoldPoint point;

		for (int i = 0; i < sortedPoints.size(); i++) {
			point = getFirstPointAt(sortedPoints.elementAt(i));
			if (point != null) {
				result++;
			}
		}

		return result;
	}

	public interface FoldPointsListener {
		/** Fire document reparse */
		public void reparseFoldPoints(ReparseEvent ev);
	}

	public interface StructureChangeListener {
		/**
		 * Fire a structure change in the fold points vector when a fold point
		 * is hidden or visible.
		 * 
		 * @param ev
		 *            the event that containes information needed by the
		 *            listeners.
		 */
		public void foldStructureChanged(StructChangeEvent ev);
	}

	public void printPoints1() {
		Vector points;
		Enumeration keys = pointsHolder.keys();
		IntegerElement key;

		System.out.println("---pointsHolder.size()-->" + pointsHolder.size());
		while (keys.hasMoreElements()) {
			key = (IntegerElement) keys.nextElement();

			points = (Vector) pointsHolder.get(key);

			FoldPoint p;

			System.out.println("-------new points --------->" + key.value);

			for (int j = 0; j < points.size(); j++) {
				p = (FoldPoint) points.elementAt(j);

				System.out.println("" + j + "--point-->" + p.toString());
			}
		}
	}

	/**
	 * Follows sortedPoints, which may lag behind pointsHolder until refreshSortedList runs.
	 */
	public void printPoints() {
		if (sortedPoints == null) {
			return;
		}

		Vector points;

		System.out.println("---sortedPoints.size()-->" + sortedPoints.size());

		for (int i = 0; i < sortedPoints.size(); i++) {
			points = (Vector) pointsHolder.get(sortedPoints.elementAt(i));
			FoldPoint p;

			System.out.println(i + "-------new points ----->"
					+ sortedPoints.elementAt(i));

			for (int j = 0; j < points.size(); j++) {
				p = (FoldPoint) points.elementAt(j);

				System.out.println(j + "-----point-->" + p.toString());
			}
		}
	}

	public void printEndPoints() {
		if (sortedEndPoints == null) {
			return;
		}

		Vector points;

		System.out.println("---sortedEndPoints.size()-->"
				+ sortedEndPoints.size());

		for (int i = 0; i < sortedEndPoints.size(); i++) {
			points = (Vector) endPointsHolder.get(sortedEndPoints.elementAt(i));

			FoldPoint p;
			System.out.println(i + "-------new points ----->"
					+ ((IntegerElement) sortedEndPoints.elementAt(i)).value);

			for (int j = 0; j < points.size(); j++) {
				p = (FoldPoint) points.elementAt(j);

				System.out.println(j + "-----point-->" + p.toString());
			}
		}
	}

	public void printEndPoints1() {
		Vector points;
		Enumeration keys = endPointsHolder.keys();
		IntegerElement key;

		System.out.println("---endPointsHolder.size()-->"
				+ endPointsHolder.size());
		while (keys.hasMoreElements()) {
			key = (IntegerElement) keys.nextElement();

			points = (Vector) endPointsHolder.get(key);

			FoldPoint p;

			System.out.println("-------new points --------->" + key.value);

			for (int j = 0; j < points.size(); j++) {
				p = (FoldPoint) points.elementAt(j);

				System.out.println("" + j + "--point-->" + p.toString());
			}
		}
	}
}

/*
 * Keeps the ordered toolbar lines of one holder, with an optional rolled-up line always held last,
 * and derives the holder's total size from them. Adding a line or dropping empty lines renumbers
 * each line to its index in the list, so line numbers match the positions used by getLine,
 * lineFurtherThan and lineHigherThan. Height and width add the line sizes along one orientation
 * and take the largest line across the other, plus the holder's insets.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Insets;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class ToolBarLineManager implements Serializable
{

	protected Vector lineVector;
	/**
	 * Null until addRolledUpLine first runs; after that it stays in lineVector, last, even when it
	 * holds no toolbars.
	 */
	protected ToolBarLine rolledUpLine;
	private PToolBarHolder toolBarHolder;

	public ToolBarLineManager ( PToolBarHolder aToolBarHolder )
	{
		toolBarHolder = aToolBarHolder;
		lineVector = new Vector(0);
	}
 
	/**
	 * Creates the rolled-up line only once; later calls return the same instance without adding it
	 * again.
	 */
	public ToolBarLine addRolledUpLine ()
	{
		if( null == rolledUpLine )
		{
			rolledUpLine = new ToolBarLine(toolBarHolder.getOrientation(),-1,new Vector(0));
			lineVector.addElement(rolledUpLine);
			rolledUpLine.updateLineNumber(lineVector.indexOf(rolledUpLine));
		} // end if

		return rolledUpLine;
	}

	public void addToolBarLine ( PToolBar aPToolBar )
	{
		ToolBarLine tbl = new ToolBarLine(toolBarHolder.getOrientation(),-1,aPToolBar);
		boolean isAutoAlignment = tbl.isAutoAlignment();
		// The line's auto-alignment flag is read, cleared, and the read value is handed to
		// addToolBar instead.
		tbl.setAutoAlignment(false);
		tbl.addToolBar(aPToolBar,isAutoAlignment);
		aPToolBar.setSize(aPToolBar.getPreferredSize());
		addToolBarLine2(tbl);
		tbl.resetToolBarSizes();
	}

	public void addToolBarLine2 ( ToolBarLine aToolBarLine )
	{
		lineVector.addElement(aToolBarLine);

		// keep the rolled-up line last
		if( null != rolledUpLine )
		{
			lineVector.removeElement(rolledUpLine);
			lineVector.addElement(rolledUpLine);
			rolledUpLine.updateLineNumber(lineVector.indexOf(rolledUpLine));
		}

		// Read after the rolled-up line is moved, so adding B to [A, R] gives [A, B, R] with B
		// numbered 1 and R numbered 2.
		aToolBarLine.updateLineNumber(lineVector.indexOf(aToolBarLine));
	}

	/**
	 * This is the line count, one past the last valid index.
	 */
	public int getLastLine ()
	{
		return lineVector.size();
	}

	public ToolBarLine getLine ( int aLine )
	{
		if( aLine >= getLastLine() || aLine < 0 )
		{
			return null;
		} // end if

		return (ToolBarLine)lineVector.elementAt(aLine);
	}

	/**
	 * Starts at zero, so an empty array or all-negative values yield 0.
	 */
	public static int getMax ( int[] arr )
	{
		int max = 0;

		for( int i = 0; i < arr.length; i++ )
			max = (max > arr[ i ] ? max : arr[ i ]);

		return max;
	}

	public ToolBarLine getRolledUpLine ()
	{
		return rolledUpLine;
	}

	public int getTotalHeight ()
	{
		Insets insets = toolBarHolder.getInsets();
		int totalH = insets.top;
		int borders = insets.top + insets.bottom;
		int cnt = 0;
		int[] lineHeights = new int[ lineVector.size() ];
		// orientation 0: lines are stacked, so their heights add up
		boolean isHorizontalOrientation = (toolBarHolder.getOrientation() == PGUIConstants.HORIZONTAL) ? true : false;

		for( Enumeration en = lineVector.elements(); en.hasMoreElements(); )
		{
			ToolBarLine line = (ToolBarLine)en.nextElement();

			if( isHorizontalOrientation )
			{
				totalH += line.getHeight();
			} // end if
			else
			{
				lineHeights[ cnt++ ] = line.getHeight();
			} // end else
		} // end for

		totalH += insets.bottom;

		if( isHorizontalOrientation )
		{
			// With zero insets and zero-height lines the sum is 0, so a height of 2 is returned
			// instead.
			if( totalH == 0 )
			{
				totalH = (borders == 0 ? 2 : borders);
			} // end if
		} // end if
		else
		{
			// The holder is as tall as its tallest line plus both insets, e.g. heights 20 and 28
			// with insets 2 and 2 give 32.
			totalH = getMax(lineHeights) + borders;
		} // end else

		return totalH;
	}

	public int getTotalWidth ()
	{
		Insets insets = toolBarHolder.getInsets();
		// orientation 1: lines sit side by side, so their widths add up
		boolean isVerticalOrientation = (toolBarHolder.getOrientation() == PGUIConstants.VERTICAL) ? true : false;
		int totalW = insets.left;
		int borders = insets.left + insets.right;
		int cnt = 0;
		int[] lineWidths = new int[ lineVector.size() ];
		Enumeration allLines = lineVector.elements();

		while( allLines.hasMoreElements() )
		{
			ToolBarLine line = (ToolBarLine)allLines.nextElement();
			if( isVerticalOrientation )
			{
				totalW += line.getWidth();
			} // end if
			else
			{
				lineWidths[ cnt++ ] = line.getWidth();
			} // end else
		} // end while

		totalW += insets.right;

		if( isVerticalOrientation )
		{
			if( totalW == 0 )
			{
				// Same fallback to 2 as in getTotalHeight when nothing adds width.
				totalW = (borders == 0 ? 2 : borders);
			}
		} // end if
		else
		{
			totalW = getMax(lineWidths) + borders;
		} // end else

		return totalW;
	}

	public ToolBarLine lineFurtherThan ( int aFarLineNumber )
	{
		if( aFarLineNumber >= lineVector.size() - 1 )
		{
			return null;
		} // end if

		return (ToolBarLine)lineVector.elementAt(aFarLineNumber + 1);
	}

	public ToolBarLine lineHigherThan ( int aHeightLineNumber )
	{
		// Null at 0 or below; a number past the end makes elementAt throw.
		if( aHeightLineNumber <= 0 )
		{
			return null;
		} // end if

		return (ToolBarLine)lineVector.elementAt(aHeightLineNumber - 1);
	}

	public void removeEmptyLines ()
	{
		Vector tempVector = new Vector();
		int cnt = lineVector.size();

		// Walks from the end and inserts at the front, so surviving lines keep their order; the
		// rolled-up line is skipped here and appended afterwards so it stays last even when empty.
		while( cnt > 0 )
		{
			ToolBarLine line = getLine(cnt - 1);

			if( line.numberOfToolBars() > 0 )
			{
				if( line != rolledUpLine )
				{
					tempVector.insertElementAt(line,0);
				} // end if
			} // end if

			cnt--;
		} // end while

		if( null != rolledUpLine )
		{
			tempVector.addElement(rolledUpLine);
		} // end if

		lineVector.removeAllElements();

		for( int i = 0; i < tempVector.size(); i++ )
		{
			ToolBarLine newTBL = (ToolBarLine)tempVector.elementAt(i);
			lineVector.addElement(newTBL);
			// Renumbers every kept line to its new index.
			newTBL.updateLineNumber(i);
		} // end for
	} // end removeEmptyLines

} // end class

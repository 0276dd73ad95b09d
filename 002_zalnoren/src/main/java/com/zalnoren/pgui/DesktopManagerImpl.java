package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class provides the actual behavior for
 * managing the desktop and internal frames contained
 * within a desktop pane. This object is responsible
 * for making sure that user requests related to internal frames are
 * acted upon reasonably on the desktop pane. Typically, all activities
 * will act upon the currently <i>active</i> frame, which
 * is the frame pane that is currently selected.
 */
public class DesktopManagerImpl implements DesktopManager {
	private transient Rectangle currentBounds;
	private transient Graphics desktopGraphics;
	private transient Rectangle desktopBounds;
	private transient Rectangle[] topFrames = new Rectangle[0];
	transient PInternalFrame nextSelectedFrame;

	public DesktopManagerImpl() {}

	/**
	 * Marks the frame f as opened.
	 * @param f  the PInternalFrame object to be opened
	 *
	 */
	public void openFrame(PInternalFrame f) {
		f.setOpened(true);
	}

	/**
	 * Closes the frame f, removing it from the active
	 * desktop pane.
	 * @param f the frame to be closed
	 *
	 */
	public void closeFrame(PInternalFrame f) {
		Container parent = f.getParent();

		if (parent == null) {
			return;
		}

		boolean isSelected = f.isSelected();
		PInternalFrame nextFrame = null;

		if (isSelected) {
			// Get the next frame
			nextFrame = getNextFrameToActivate((PDesktopPane)parent, f);
			// The successor is published through getNextSelectedFrame only while the closing frame
			// is being deselected. It is reset to null right after, so it holds a value only
			// during that call.
			nextSelectedFrame = nextFrame;
			// Deactivate the frame that's being closed
			f.setSelected(false);
			nextSelectedFrame = null;
		}

		if (parent != null) {
			// The successor was chosen while f was still a child, and it is activated only after f
			// is removed and its area repainted.
			parent.remove(f);
			parent.repaint(f.getX(), f.getY(), f.getWidth(), f.getHeight());
		}

		if (isSelected) {
			if (nextFrame != null) {
				activateFrame(nextFrame);
			}
		}
	}

	/**
	 * Maximizes frame f.
	 * @param f  the frame to be maximized
	 *
	 */
	public void maximizeFrame(PInternalFrame f) {
		Component p = f.getParent();

		if (p == null) {
			return;
		}

		Rectangle pb = p.getBounds();

		// Fills the parent, in the parent's coordinates.
		setFrameBounds(f, 0, 0, pb.width, pb.height);
	}

	/**
	 * Minimizes frame f.
	 * @param f  the frame to be minimized
	 *
	 */
	public void minimizeFrame(PInternalFrame f) {
		Component p = f.getParent();

		if (p == null) {
			return;
		}

		PDesktopPane desktopPane = f.getDesktopPane();
		// Read before setMinimized, and the repaint below still uses the bounds from before the
		// frame was minimized.
		boolean isSelected = f.isSelected();

		f.setMinimized();

		p.repaint(f.getX(), f.getY(), f.getWidth(), f.getHeight());

		if (isSelected) {
			PInternalFrame nextFrame = getNextFrameToActivate((PDesktopPane)p, f);
			nextSelectedFrame = nextFrame;
			// Deactivate the frame that's being minimized
			f.setSelected(false);
			nextSelectedFrame = null;

			if (nextFrame != null) {
				activateFrame(nextFrame);
			}
		}

		Dimension dim = f.getMinimizedPreferredSize();
		Point pos;

		// A minimized frame the user has dragged is marked arranged in dragFrame, and it keeps its
		// own location instead of a computed one.
		if (f.isArranged()) {
			pos = f.getMinimizedLocation();
		}
		else {
			pos = getMinimizedLocation(f, desktopPane, dim);
		}

		setFrameBounds(f, pos.x, pos.y, dim.width, dim.height);
	}

	/**
	 * Returns a <code>java.awt.Point</code> that holds the coordinates of the minimized frame.
	 * The first minimized frame is placed in the lower-left corner of the desktop pane.
	 * The next frames are shifted to the right until there is an empty space.
	 * When a row has no free space, the search continues in the row above.
	 * @param pi The minimized frame.
	 * @param desktopPane The desktop area.
	 * @param dim The dimension of minimized frame.
	 * @return a point indicating the location of minimized frame.
	 */
	protected Point getMinimizedLocation(PInternalFrame pi, PDesktopPane desktopPane, Dimension dim) {
		int dpWidth = desktopPane.getWidth();
		int dpHeight = desktopPane.getHeight();

		int minWidth = dim.width;
		int minHeight = dim.height;

		boolean overlaps = false;
		PInternalFrame[] frames = desktopPane.getAllFrames();
		int len = frames.length;

		int max_x = dpWidth-minWidth;

		// If the desktop is narrower than an icon, the limit falls back to the desktop width so
		// the row is still scanned.
		if (max_x < 0) {
			max_x = dpWidth;
		}

		int max_y = dpHeight-minHeight;


		// Rows are scanned from the bottom edge upward, each row minHeight+1 above the last. With
		// a 300 high desktop and 20 high icons, rows are at y=280, 259, 238 and so on.
		for (int y=max_y; y>=0; y -= (minHeight+1)) {
			for (int x=0; x<=max_x; ) {
				for (int i=0; i<len; i++) {
					if (frames[i]==pi) {
						continue;
					}

					// Only other minimized frames are obstacles. Their bounds are copied so the
					// intersection written into r2 leaves them untouched.
					if (frames[i].isMinimized()) {
						Rectangle r2 = new Rectangle(frames[i].getBounds());
						PGUIUtilities.computeIntersection(x, y, minWidth, minHeight, r2);

						if (r2.width!=0 || r2.height!=0) {
							overlaps = true;
							// On overlap, the candidate x advances by the blocking frame's width
							// plus one pixel, and the row is tested again.
							x += frames[i].getBounds().width + 1;

							break;
						}
					}
				}

				if (!overlaps) {
					return new Point(x, y);
				}

				// Reset so the next candidate position starts without an overlap.
				overlaps = false;
			}
		}

		return new Point(dpWidth-minWidth,dpHeight-minHeight);
	}

	/**
	 * Restores frame f.
	 * @param f  the frame to be restored
	 *
	 */
	public void restoreFrame(PInternalFrame f) {
		if (f.getParent() == null) {
			return;
		}

		// Without recorded restored bounds, restoring does nothing.
		if (f.getRestoredBounds() != null) {
			f.setRestored();

			Rectangle r = f.getRestoredBounds();
			setFrameBounds(f, r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Returns the first forward mapping frame of the frame <code>f</code>
	 * which can be selected.
	 * @param desktop the desktop pane
	 * @param f an object under selection
	 * @return the first forward mapping frame
	 */
	PInternalFrame getNextFrameToActivate(PDesktopPane desktop, PInternalFrame f) {
		if (desktop == null) {
			return null;
		}

		PInternalFrame[] frames = desktop.getAllFrames();
		PInternalFrame frame;

		if (frames != null && frames.length > 0) {
			for (int i = 0; i < frames.length; i++) {
				frame = frames[i];

				// Picks the first frame in getAllFrames order that is open, not minimized and not
				// f. Returns null when there is none.
				if (frame != f && frame.isOpened() && !frame.isMinimized()) {
					return frame;
				}
			}

			return null;
		}

		return null; // no frames in the desktop
	}

	/**
	 * Sets the specified frame to be the selected frame in the desktop.
	 * @param f frame under selection
	 */
	void activateFrame(PInternalFrame f) {
		f.setSelected(true);
		f.toFront();
	}

	/**
	 * Sets the frame f to be selected.
	 * @param f  the frame to be selected
	 *
	 */
	public void selectFrame(PInternalFrame f) {
		PDesktopPane desktopPane = f.getDesktopPane();

		if (desktopPane == null) {
			// we aren't on the desktop, so don't attempt to select
			return;
		}

		PInternalFrame oldFrame = (desktopPane == null)?null:desktopPane.getSelectedFrame();

		if (oldFrame == null) {
			// There isn't a selected frame in the
			// desktoppane, so we set it to the frame
			// being activated.
			if (desktopPane != null) {
				desktopPane.setSelectedFrame(f);
			}
		}
		else {
			// There is an already selected frame in
			// the desktop pane...
			if (oldFrame != f) {
				// ...and that frame is not the same
				// as the frame being activated,
				nextSelectedFrame = f;
				oldFrame.setSelected(false);

				if (desktopPane != null) {
					desktopPane.setSelectedFrame(f);
				}

				nextSelectedFrame = null;
			}
		}

		// Raised even when f was already the selected frame.
		f.toFront();
	}

	/**
	 * Deselects the frame f.
	 * @param f  the frame to be deselected
	 *
	 */
	public void deselectFrame(PInternalFrame f) {
		PDesktopPane desktopPane = f.getDesktopPane();

		if (desktopPane == null) {
			return;
		}

		if (desktopPane.getSelectedFrame() == f) {
			desktopPane.setSelectedFrame(null);
		}
	}

	/**
	 * Prepares a dragging session for the frame f: paints the frame,
	 * collects the frames on top of it and caches the current bounds
	 * and the desktop graphics used by the dragFrame method.
	 * @param f  the frame being dragged
	 *
	 */
	public void beginDraggingFrame(PInternalFrame f) {
		if (f.getParent() == null) {
			return;
		}

		// Brings the frame's pixels up to date before dragFrame copies them with copyArea.
		f.paintImmediately(0, 0, f.getWidth(), f.getHeight());

		topFrames = getTopFrames(f);

		currentBounds = f.getBounds();
		desktopBounds = f.getParent().getBounds();
		// Made relative to the desktop itself, so the origin is 0,0.
		desktopBounds.x = 0;
		desktopBounds.y = 0;
		desktopGraphics = f.getDesktopPane().getGraphics();
	}

	/**
	 * Finishes the dragging session, releasing the cached
	 * bounds and desktop graphics.
	 * @param f  the frame being dragged
	 *
	 */
	public void endDraggingFrame(PInternalFrame f) {
		if (f.getParent() == null) {
			return;
		}

		currentBounds = null;

		if (desktopGraphics != null) {
			// Releases the graphics obtained in beginDraggingFrame.
			desktopGraphics.dispose();
			desktopGraphics = null;
		}

		desktopBounds = null;
	}

	/**
	 * Selects the frame f when resizing begins.
	 * @param f  the frame being resized
	 *
	 */
	public void beginResizingFrame(PInternalFrame f) {
		if (f.getParent() == null) {
			return;
		}

		f.setSelected(true);
	}

	/**
	 * Does nothing.
	 * @param f  the frame being resized
	 * @see #beginResizingFrame
	 *
	 */
	public void endResizingFrame(PInternalFrame f) {}

	/**
	 * Resizes the frame f to the specified bounds.
	 * @param f  the frame to be resized
	 * @param newX  the new x coordinate of the frame
	 * @param newY  the new y coordinate of the frame
	 * @param newWidth  the new width of the frame
	 * @param newHeight  the new height of the frame
	 */
	public void resizeFrame(PInternalFrame f,
									   int newX,
									   int newY,
									   int newWidth,
									   int newHeight) {
		setFrameBounds(f, newX, newY, newWidth, newHeight);
	}

	/**
	 * Sets the bounds for the frame, f, with the specified
	 * bounds x, y, width, height.
	 * @param f  the frame to be sized
	 * @param x  the new x coordinate to be used
	 * @param y  the new y coordinate to be used
	 * @param width the new width to be used
	 * @param height  the new height to be used
	 *
	 */
	public void setFrameBounds(PInternalFrame f, int x, int y, int width, int height) {
		if (f.getParent() == null) {
			return;
		}

		// Compared before setBounds; validate runs only when the size really changes.
		boolean sizeChanged = f.getWidth() != width || f.getHeight() != height;

		Rectangle bounds = f.getBounds();
		// One is subtracted because drawRect covers width+1 by height+1 pixels.
		animateFrameBounds(f,bounds.x,bounds.y,bounds.width-1,bounds.height-1,
		x,y,width-1,height-1);
		f.setBounds(x, y, width, height);

		if (sizeChanged) {
			// relayout after a size change
			f.validate();
		}
	}

	/**
	 * Animates bounds changing.
	 */
	protected void animateFrameBounds(
		PInternalFrame frame,
		int x0, int y0, int width0, int height0,
		int x1, int y1, int width1, int height1) {

		if (PComponent.isJDK14) {
			return;
		}

		float hstep = x1-x0;
		float vstep = y1-y0;
		float wstep = width1-width0;
		float hwstep = height1-height0;
		// The largest delta sets the number of steps, so each coordinate moves by its delta
		// divided by that count on every step.
		float step   = Math.max(Math.max(Math.abs(hstep), Math.abs(vstep)), Math.max(Math.abs(wstep), Math.abs(hwstep)));

		hstep  /= step;
		vstep  /= step;
		wstep  /= step;
		hwstep /= step;

		Component comp = frame.getDesktopPane();
		Graphics g = comp.getGraphics();

		if (g == null) {
			return;
		}

		Color backColor = comp.getBackground();
		Color xorColor;

		if (backColor != null) {
			xorColor = new Color(255-backColor.getRed(),
								 255-backColor.getGreen(),
								 255-backColor.getBlue());
		}
		else {
			xorColor = Color.white;
		}

		// In XOR mode, drawing the same rectangle twice restores the background. Each pass draws
		// the new outline and then erases the previous one. With a (200,200,200) background the
		// outline color is (55,55,55).
		g.setXORMode(xorColor);

		float x=x0, y=y0, width=width0, height=height0;
		float x_old, y_old, width_old, height_old;

		while (x!=x1 || y!=y1 || width!=width1 || height!=height1) {
			x_old      = x;
			y_old      = y;
			width_old  = width;
			height_old = height;

			g.drawRect((int)x, (int)y, (int)width, (int)height);

			x      += hstep;
			y      += vstep;
			width  += wstep;
			height += hwstep;

			// Clamping keeps every coordinate from overshooting its target.
			if (hstep > 0 && x>x1) {
				x = x1;
			}
			else if (hstep < 0 && x<x1) {
				x = x1;
			}

			if (vstep > 0 && y>y1) {
				y = y1;
			}
			else if (vstep < 0 && y<y1) {
				y = y1;
			}

			if (wstep > 0 && width>width1) {
				width = width1;
			}
			else if (wstep < 0 && width<width1) {
				width = width1;
			}

			if (hwstep > 0 && height>height1) {
				height = height1;
			}
			else if (hwstep < 0 && height<height1) {
				height = height1;
			}

			g.drawRect((int)x_old, (int)y_old, (int)width_old, (int)height_old);
		}

		// Restores normal painting and releases the desktop graphics.
		g.setPaintMode();
		g.dispose();
	}

	/**
	 * Moves the frame to the specified location, copying the
	 * visible frame area where possible and repainting the
	 * uncovered parts of the desktop.
	 * @param frame  the frame being dragged
	 * @param x  the new x coordinate for the frame
	 * @param y  the new y coordinate for the frame
	 *
	 */
    public void dragFrame(PInternalFrame frame, int x, int y) {
        if (frame.getParent() == null) {
            return;
        }

        // Once a minimized frame is actually moved, it is marked arranged so later minimizing
        // keeps the user's position.
        if (frame.isMinimized() && !frame.isArranged()) {
            if (currentBounds.x != x || currentBounds.y != y) {
                frame.setArranged(true);
            }
        }

        // Copy of the bounds before the move, because currentBounds is changed in place below.
        // This method relies on beginDraggingFrame having set currentBounds and desktopGraphics.
        Rectangle bbounds = PGUIUtilities.getRectangle(
            currentBounds.x, currentBounds.y,
                currentBounds.width, currentBounds.height);

        Rectangle vbounds = ((PDesktopPane)frame.getParent()).getVisibleRect();
        currentBounds.x   = x;
        currentBounds.y   = y;

        // Only the part of the old bounds that is visible on the desktop can be copied. The rest
        // has to be painted at the new position further down.
        Rectangle invalid = bbounds.intersection(vbounds);
        boolean dragged   = bbounds.intersects(currentBounds);
        boolean hasTop    = hasFramesOnTop(bbounds, currentBounds);

        frame.setBounds(currentBounds);

        PComponent desktopPane = frame.getDesktopPane();
        // old area was not visible
        if (invalid.isEmpty()) {
            Rectangle visible = currentBounds.intersection(vbounds);

            // perform drawing if visible area not empty
            if (!visible.isEmpty()) {
                desktopPane.paintImmediately(visible);
                return;
            }
        }

        // has frames on top move frame
        if (hasTop) {
            desktopPane.paintImmediately(currentBounds);
        } else {
            // perform optimize copy
            desktopGraphics.copyArea(
                invalid.x,  invalid.y, invalid.width, invalid.height,
                    x - bbounds.x, y - bbounds.y);
        }

        // repaint newly visible area
        RepaintManager manager = RepaintManager.manager;
        // The areas have just been painted directly, so pending repaints for the desktop and the
        // frame are dropped.
        manager.removeFromPaintQueue(desktopPane);
        manager.removeFromPaintQueue(frame);

        // When the old and new bounds overlap, only the strips of the old area not covered by the
        // new one need painting. Otherwise the whole old visible area does.
        if (dragged) {
            // paint difference
            Rectangle[] diff = PGUIUtilities.computeDifference(bbounds, currentBounds);

            for (int i=0; i < diff.length; i++) {
                desktopPane.paintImmediately(diff[i]);
            }
        } else {
            desktopPane.paintImmediately(invalid);
        }

        // repaint surface near a window
        if (!invalid.equals(bbounds)) {
            Rectangle[] b = PGUIUtilities.computeDifference(bbounds, invalid);
            int dx = bbounds.x; int dy = bbounds.y;

            for (int i=0; i<b.length; i++) {
                b[i].x += x - dx;
                b[i].y += y - dy;

                desktopPane.paintImmediately(b[i]);
            }
        }
    }

	/**
	 * Gets the bounds of the frames which are on top
	 * over the specified one.
	 */
	private Rectangle[] getTopFrames(PInternalFrame f) {
		// Frames before f in the parent's child order count as being on top. The result is a
		// snapshot taken when the drag starts and is not refreshed while dragging.
		Component[] frames = ((PDesktopPane)f.getParent()).getComponents();
		int i;

		for (i=0; (i<frames.length) && (frames[i] != f); i++) {
			// empty cycle
		}

		Rectangle[] res = new Rectangle[i];
		for (i=0; i<res.length; i++) {
			res[i] = frames[i].getBounds();
		}

		return res;
	}

	/**
	 * Checks if any of the specified
	 * rectangles intersects with the topFrames content
	 */
	private boolean hasFramesOnTop(Rectangle r1, Rectangle r2) {
		if (topFrames.length == 0) {
			return false;
		}

		for (int i=0; i<topFrames.length; i++) {
			if (r1.intersects(topFrames[i])) {
				return true;
			}

			if (r2.intersects(topFrames[i])) {
				return true;
			}
		}

		return false;
	}

	public PInternalFrame getNextSelectedFrame() {
		return nextSelectedFrame;
	}

}

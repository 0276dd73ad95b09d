package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>
 * DesktopManagerImpl takes over from PInternalFrame and PDesktopPane the
 * work of managing the frames: selecting, moving, resizing, minimizing,
 * maximizing, restoring and closing them.
 * </p>
 */
public class DesktopManagerImpl implements DesktopManager
{
    private transient Rectangle currentBounds = null;

    private transient Graphics desktopGraphics = null;

    private transient Rectangle desktopBounds = null;

    // bounds of the components lying above the dragged frame, used to decide
    // whether the frame's area can be copied from the screen while dragging
    private transient Rectangle[] topFrames = new Rectangle[0];

    /**
     * The frame that is about to be selected while the previously selected
     * frame is being deselected
     */
    transient PInternalFrame nextSelectedFrame;

    /**
     * Create a new DesktopManager to control desktop and PInternalFrames
     */
    public DesktopManagerImpl()
    {
    }

    void activateFrame(PInternalFrame f)
    {
    	f.setSelected(true);
        f.toFront();
    }

    /**
     * Animates the change of the frame's bounds by drawing XOR outlines on
     * the desktop pane, moving from the old bounds towards the new ones.
     */
    protected void animateFrameBounds(PInternalFrame f, int oldX, int oldY,
            int oldWidth, int oldHeight, int newX, int newY, int newWidth, int newHeight)
    {
        // On this path the bounds change without any outline animation.
        if(PComponent.isJDK14)
        {
            return;
        }

        float dx = newX - oldX;
        float dy = newY - oldY;
        float dw = newWidth - oldWidth;
        float dh = newHeight - oldHeight;
        // steps is the absolute value of the largest signed delta, e.g. dx=100, dy=40, dw=50,
        // dh=20 gives steps=100, incX=1, incY=0.4, incW=0.5. A steps of 0 means some delta is 0,
        // so the loop below never runs the divisions' NaN or infinite results.
        float steps = Math.abs(Math.max(Math.max(dx, dy), Math.max(dw, dh)));
        float incX = dx / steps;
        float incY = dy / steps;
        float incW = dw / steps;
        float incH = dh / steps;

        Component desktopParent = f.getDesktopPane();
        Graphics gr = desktopParent.getGraphics();
        if (gr == null) { return; }

        Color bg = desktopParent.getBackground();
        Color fg;
        if (bg != null)
        {
            // The XOR colour is the inverse of the background, so an outline stands out on the
            // background, and drawing the same rectangle twice restores the pixels.
            fg = new Color(255 - bg.getRed(), 255 - bg.getGreen(), 255 - bg
                    .getBlue());
        } else
        {
            fg = Color.white;
        }

        gr.setXORMode(fg);
        float x = oldX;
        float y = oldY;
        float w = oldWidth;
        float h = oldHeight;
        // The loop runs only while all four values differ from their targets, so it stops as soon
        // as any one of them reaches its target.
        while (x != newX && y != newY && w != newWidth && h != newHeight)
        {
            float prevX = x;
            float prevY = y;
            float prevW = w;
            float prevH = h;
            gr.drawRect((int) x, (int) y, (int) w, (int) h);
            x += incX;
            y += incY;
            w += incW;
            h += incH;
            // do not step past the target bounds
            if (incX > 0.0F && x > newX)
            {
                x = newX;
            } else if (incX < 0.0F && x < newX)
            {
                x = newX;
            }
            if (incY > 0.0F && y > newY)
            {
                y = newY;
            } else if (incY < 0.0F && y < newY)
            {
                y = newY;
            }
            if (incW > 0.0F && w > newWidth)
            {
                w = newWidth;
            } else if (incW < 0.0F && w < newWidth)
            {
                w = newWidth;
            }
            if (incH > 0.0F && h > newHeight)
            {
                h = newHeight;
            } else if (incH < 0.0F && h < newHeight)
            {
                h = newHeight;
            }
            // erase the outline drawn above
            gr.drawRect((int) prevX, (int) prevY, (int) prevW, (int) prevH);
        }
        // This restores normal painting on the graphics that is left in XOR mode by the loop.
        gr.setPaintMode();
        gr.dispose();
    }

    /**
     * Called when a drag begins
     */
    public void beginDraggingFrame(PInternalFrame f)
    {
        if (f.getParent() == null) { return; }
        // The frame is painted right away so the screen holds its current state, which dragFrame
        // later copies with copyArea instead of repainting.
        f.paintImmediately(0, 0, f.getWidth(), f.getHeight());
        // Components before f in the container are above it in AWT z-order. The list is taken once
        // per drag and is not refreshed while dragging.
        topFrames = getTopFrames(f);

        currentBounds = f.getBounds();
        // The desktop bounds are moved to the origin so they are in the pane's own coordinates.
        desktopBounds = f.getParent().getBounds();
        desktopBounds.x = 0;
        desktopBounds.y = 0;
        desktopGraphics = f.getDesktopPane().getGraphics();
    }

    /**
     * Called when a resize begins; selects the frame
     */
    public void beginResizingFrame(PInternalFrame f)
    {
        if (f.getParent() == null) { return; }
        f.setSelected(true);
    }

    /**
     * Removes the frame from its {@link PDesktopPane} and, if the frame was
     * selected, activates the next frame.
     */
    public void closeFrame(PInternalFrame f)
    {
        PInternalFrame nextFrame = null;
        Container parent = f.getParent();
        if (parent == null) { return; }
        boolean select = f.isSelected();
        if (select)
        {
            nextFrame = getNextFrameToActivate((PDesktopPane) parent, f);
            // nextSelectedFrame is set only for the duration of setSelected(false), so code
            // running during the deselection can read it through getNextSelectedFrame. It is
            // cleared right after.
            nextSelectedFrame = nextFrame;
            f.setSelected(false);
            nextSelectedFrame = null;
        }

        if (parent != null)
        {
            parent.remove(f);
            // The repaint uses the bounds f still has after removal, which is the area it used to
            // cover.
            parent.repaint(f.getX(), f.getY(), 
                    f.getWidth(), f.getHeight());
        }

        if (select && nextFrame != null)
        {
            // The next frame is activated only after f has left the pane, so it can come to front.
            activateFrame(nextFrame);
        }

    }

    public void deselectFrame(PInternalFrame f)
    {
        PDesktopPane pd = f.getDesktopPane();
        if (pd == null) { return; }
        // The pane's selection is cleared only when it still points at f.
        if (pd.getSelectedFrame() == f)
        {
            pd.setSelectedFrame(null);
        }
        return;
    }

    /**
     * Called when a drag occurs. Moves the frame to the new location and
     * repaints the affected areas of the desktop pane.
     *
     * @param f
     *            is the PInternalFrame that invoked the method
     * @param newX
     *            is new x value for the bounds of the frame
     * @param newY
     *            is new y value for the bounds of the frame
     */

    public void dragFrame(PInternalFrame f, int newX, int newY)
    {
        if (f.getParent() == null) { return; }

        // adjust rect for minimized frame, if not arranged
        if (f.isMinimized() && !f.isArranged())
        {
            // currentBounds still holds the position from the previous drag step here.
            if (currentBounds.x != newX || currentBounds.y != newY)
            {
                // minimized frame was moved by the user - keep its position
                f.setArranged(true);
            }
        }

        // calculate bounds
        Rectangle r = PGUIUtilities.getRectangle(currentBounds.x, currentBounds.y,
                currentBounds.width, currentBounds.height);
        PDesktopPane desktopPane = (PDesktopPane) f.getParent();
        Rectangle visRect = desktopPane.getVisibleRect();
        currentBounds.x = newX;
        currentBounds.y = newY;

        // intersections
        Rectangle vr = r.intersection(visRect);
        boolean commonAreas = r.intersects(currentBounds);
        boolean zOrderChanged = hasFramesOnTop(r, currentBounds);

        // move frame
        f.setBounds(currentBounds);

        Rectangle finalRect;
        PComponent pd = f.getDesktopPane();
        // finalRect is only assigned when vr is empty.
        if (vr.isEmpty()
                && !(finalRect = currentBounds.intersection(visRect)).isEmpty())
        {
            // frame was not visible before - paint its new visible part
            pd.paintImmediately(finalRect);
            return;

        }

        // copy visible part of frame in consistent state
        // that part of the frame is copied from screen, with graphics
        // if there is part of frame that is not visible
        // in its last consistent state, this part is ignored
        // and has to be painted, otherwise it will not be painted
        if (!zOrderChanged)
        {
            // Shifts the pixels of the old visible part by the drag delta. This is only valid when
            // no component above the frame overlaps the old or new area.
            desktopGraphics.copyArea(vr.x, vr.y, vr.width, vr.height, newX - r.x,
                    newY - r.y);
        } else
        {
            // other components overlap the frame,
            // so we have to paint instead of copying from the screen
            pd.paintImmediately(currentBounds);
        }

        // drop the repaints queued for the desktop pane and the frame
        RepaintManager rm = RepaintManager.manager;
        rm.removeFromPaintQueue(pd);
        rm.removeFromPaintQueue(f);

        // paint difference involved

        if (commonAreas)
        {
            // separate paint
            Rectangle[] diff;
            // The parts of the old bounds not covered by the new ones are the areas uncovered by
            // the move and must be repainted.
            diff = PGUIUtilities.computeDifference(r, currentBounds);
            // final paint
            for (int i = 0; i < diff.length; i++)
            {
                pd.paintImmediately(diff[i]);
            }
        } else
        {
            pd.paintImmediately(vr);
        }

        // paint frame parts not visible before move and should be repainted
        // now
        if (!vr.equals(r))
        {
            // Parts of the old bounds that were outside the visible rectangle were never on
            // screen, so copyArea did not carry them. They are shifted by the drag delta and
            // painted at the new place, e.g. r.x=10 and newX=40 moves a piece at x=10 to x=40.
            Rectangle[] ur = PGUIUtilities.computeDifference(r, vr);
            // move them on the new location
            int xsubstr = r.x;
            int ysubstr = r.y;
            int i = 0;
            for (; i < ur.length; i++)
            {
                ur[i].x += newX - xsubstr;
                ur[i].y += newY - ysubstr;
                pd.paintImmediately(ur[i]);
            }
        }

        return;

    }

    /**
     * Called when a drag ends
     */

    public void endDraggingFrame(PInternalFrame f)
    {
        if (f.getParent() == null) { return; }
        currentBounds = null;
        if (desktopGraphics != null)
        {
            // The graphics taken in beginDraggingFrame is released here, and only here.
            desktopGraphics.dispose();
            desktopGraphics = null;
        }
        desktopBounds = null;
    }

    /**
     * Called when a resizing ends
     */
    public void endResizingFrame(PInternalFrame f)
    {
    }
    
    /**
     * This method is used to compute initial location of minimized frame.
     * Initial minimized location is inside the desktop pane.
     * 
     * @param f is the PInternalFrame
     */
    protected Point getMinimizedLocation(PInternalFrame f, PDesktopPane desktopPane, 
                                            Dimension minimizedPreferredSize)
    {
        int frameWidth;
        int frameHeight;

        int dRectWidth = desktopPane.getWidth();
        int dRectHeight = desktopPane.getHeight();
        
        frameWidth = minimizedPreferredSize.width;
        frameHeight = minimizedPreferredSize.height;
        /**
         * search for empty space
         */
        int empty_x_location = 0;
        int empty_y_location = 0;
        boolean findLocation = false;
        boolean found = false;
        Rectangle rect;
        PInternalFrame fList[] = desktopPane.getAllFrames();
        int flistLength = fList.length;
        int farRight = dRectWidth - frameWidth;
        // When the icon is wider than the pane, farRight is set to the pane width so that at least
        // x=0 is tried.
        if (farRight < 0)
        {
            farRight = dRectWidth;
        }

        // The search starts at the bottom row and moves up by frameHeight + 1 per row. For
        // example, a 300 pixel high pane with 20 pixel icons tries y=280, then y=259. Rows above
        // the pane (negative y) are not tried.
        for (empty_y_location = dRectHeight - frameHeight; 
                                    empty_y_location >= 0;
                                           empty_y_location -= (frameHeight + 1))
        {
            empty_x_location = 0;

            while (empty_x_location <= farRight)
            {
                found = false;
                for (int i = 0; i < flistLength; i++)
                {
                    // Only minimized frames other than f can block a slot.
                    if (fList[i] != f)
                    { // if the frame is not this frame
                        if (fList[i].isMinimized())
                        {
                            // is the frame in the area of interest intersecting
                            rect = new Rectangle(fList[i].getBounds());
                            PGUIUtilities.computeIntersection(empty_x_location, 
                                    empty_y_location, frameWidth, frameHeight, rect);
                            // Overlap is ruled out only when both the width and the height of the
                            // clipped rectangle are zero.
                            if (rect.width == 0 && rect.height == 0)
                            {
                            } else
                            { // there is an intersection
                                found = true; // it was found
                                // On overlap, x jumps past the blocking icon plus one pixel and
                                // every frame is checked again at the new x.
                                empty_x_location += fList[i].getBounds().width + 1;
                                break;
                            }
                        }
                    }
                }
                // nothing was found
                if (!found)
                {
                    findLocation = true;
                    break;
                }

            }
            if (findLocation)
            {
                break;
            }
        }

        if (findLocation)
        {
            return new Point(empty_x_location, empty_y_location);
        } else
        {
            // there isn't free position
            // should overlap some frame
            return new Point(dRectWidth - frameWidth, dRectHeight - frameHeight);
        }
    }

    /**
     * Get the next frame to activate in the specified desktop pane from f.
     *
     */
    PInternalFrame getNextFrameToActivate(PDesktopPane pane, PInternalFrame f)
    {

        PInternalFrame[] framesInDp;
        PInternalFrame iframe;

        if (pane == null) { return null; }

        // find if there are other frames in the desktop pane
        framesInDp = pane.getAllFrames();
        if (framesInDp != null && framesInDp.length > 0)
        {
            for (int i = 0; i < framesInDp.length; i++)
            {
                // The first frame in getAllFrames order that is opened, not minimized and not f
                // wins. The result is null when no such frame exists.
                iframe = framesInDp[i];
                if (iframe != f && iframe.isOpened() && !iframe.isMinimized())
                { // if the frame is not
                    // this frame
                    return iframe;

                }
            }
        }
        return null;
    }

    public PInternalFrame getNextSelectedFrame()
    {
        return nextSelectedFrame;
    }

    private Rectangle[] getTopFrames(PInternalFrame f)
    {
        PDesktopPane dp = (PDesktopPane) f.getParent();
        Component[] c = dp.getComponents();
        int fIndex = 0;

        // If f is not found, fIndex ends at c.length and every component counts as lying above it.
        while (fIndex < c.length && c[fIndex] != f)
            fIndex++;
        Rectangle[] r = new Rectangle[fIndex];

        for (int i = 0; i < r.length; i++)
            r[i] = c[i].getBounds();

        return r;
    }

    private boolean hasFramesOnTop(Rectangle oldR, Rectangle newR)
    {
        if (topFrames.length == 0) { return false; }

        for (int i = 0; i < topFrames.length; i++)
        {
            if (oldR.intersects(topFrames[i])) { return true; }

            if (newR.intersects(topFrames[i])) { return true; }
        }
        return false;
    }

    /**
     * Maximizes the {@link PInternalFrame} to the size of its parent.
     *
     * @param f
     *            is the PInternalFrame to maximize
     */
    public void maximizeFrame(PInternalFrame f)
    {
        Container desktopPane = f.getParent();
        if (desktopPane == null) { return; }
        Rectangle backBounds = desktopPane.getBounds();
        // The frame fills the parent's full width and height starting at its origin.
        setFrameBounds(f, 0, 0, backBounds.width, backBounds.height);
    }

    /**
     * Minimizes the internal frame and activates the next frame if it was
     * selected.
     *
     * @param f
     *            is the PInternalFrame to minimize
     */
    public void minimizeFrame(PInternalFrame f)
    {
        Container desktopPane = f.getParent();
        Dimension d;
        Point newLocation;
        if (desktopPane == null) { return; }
        PDesktopPane dpane = f.getDesktopPane();
        boolean stateChanged = f.isSelected();
        // The state is changed before the next frame is chosen, because getNextFrameToActivate
        // skips minimized frames.
        f.setMinimized();
        f.getParent().repaint(f.getX(), f.getY(), f.getWidth(),
                f.getHeight());
        if (stateChanged)
        {
            PInternalFrame iframe = 
                getNextFrameToActivate((PDesktopPane) desktopPane, f);
            nextSelectedFrame = iframe;
            f.setSelected(false);
            nextSelectedFrame = null;
            if (iframe != null)
            {
                activateFrame(iframe);
            }
        }

        d = f.getMinimizedPreferredSize();

        // A minimized frame the user has moved keeps its stored spot instead of being placed
        // again.
        if (f.isArranged())
        { // user changed position after minimized
            newLocation = f.getMinimizedLocation();
        } else
        {
            newLocation = getMinimizedLocation(f, dpane, d);
        }

        setFrameBounds(f, newLocation.x, newLocation.y, d.width, d.height);

    }

    /**
     * Marks the internal frame as opened.
     *
     * @param f
     *            is the PInternalFrame to open
     */
    public void openFrame(PInternalFrame f)
    {
        f.setOpened(true);
    }

    /**
     * Resizes the internal frame, this is done as a drag proceeds.
     *
     * @param f
     *            is the PInternalFrame to resize
     * @param newX
     *            is the new x value of the bounds
     * @param newY
     *            is the new y value of the bounds
     * @param newWidth
     *            is the new width of the bounds
     * @param newHeight
     *            is the new height of the bounds
     */
    public void resizeFrame(PInternalFrame f, int newX, int newY, int newWidth,
            int newHeight)
    {
        setFrameBounds(f, newX, newY, newWidth, newHeight);
    }

    /**
     * Restores the size of the internal frame after a minimize/maximize state.
     *
     * @param f
     *            is the PInternalFrame to restore
     */
    public void restoreFrame(PInternalFrame f)
    {
        if (f.getParent() == null) { return; }
        if (f.getRestoredBounds() != null)
        {
            // setRestored is called before the restored bounds are read and applied. Nothing
            // happens when no restored bounds are stored.
            f.setRestored();
            Rectangle r = f.getRestoredBounds();
            setFrameBounds(f, r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Selects the internal frame
     *
     * @param f
     *            is the PInternalFrame to select
     *
     */

    public void selectFrame(PInternalFrame f)
    {
        PDesktopPane pd = f.getDesktopPane();
        if (pd == null) { return; }

        PInternalFrame currentlySelectedFrame;

        currentlySelectedFrame = pd == null ? null : pd.getSelectedFrame();

        if (currentlySelectedFrame == null)
        {
            if (pd != null)
            {
                pd.setSelectedFrame(f);
            }
        } else if (currentlySelectedFrame != f)
        {
            // The same rule as in closeFrame applies: the new frame is exposed only while the old
            // one is being deselected.
            nextSelectedFrame = f;
            currentlySelectedFrame.setSelected(false);
            if (pd != null)
            {
                pd.setSelectedFrame(f);
            }
            nextSelectedFrame = null;
        }
        // The frame is brought to front even when it was already selected.
        f.toFront();
        return;
    }

    /**
     * Sets the bounds of the internal frame
     *
     * @param f
     *            is the PInternalFrame to set the bounds for
     * @param x
     *            is the x value
     * @param y
     *            is the y value
     * @param width
     *            is the width
     * @param height
     *            is the height
     */
    public void setFrameBounds(PInternalFrame f, int x, int y, int width,
            int height)
    {
        boolean resize;
        Rectangle pBounds;

        if (f.getParent() == null) { return; }
        // This must be computed before setBounds changes the size.
        resize = !(f.getWidth() == width && f.getHeight() 
                == height);
        pBounds = f.getBounds();
        // One is taken off width and height because Graphics.drawRect covers width + 1 by height +
        // 1 pixels, so the outline matches the frame's real extent.
        animateFrameBounds(f, pBounds.x, pBounds.y, pBounds.width - 1,
                pBounds.height - 1, x, y, width - 1, height - 1);

        f.setBounds(x, y, width, height);

        // revalidate the frame when its size has changed
        if (resize)
        {
            // validate runs only on a size change, because a pure move does not change the layout.
            f.validate();
        }
    }

}

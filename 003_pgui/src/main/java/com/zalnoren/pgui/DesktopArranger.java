package com.zalnoren.pgui;

/**
 * Fits the internal frames of a desktop to its size after the desktop is
 * resized: maximized frames fill it again, and the others are moved back
 * inside it where they stick out.
 */
public class DesktopArranger {

    private static final DesktopArranger shared = new DesktopArranger();

    /**
     * Returns the arranger for the given desktop.
     *
     * @param desktop the desktop to arrange
     * @return the arranger, which all desktops share
     */
    public static DesktopArranger getSharedInstance(PDesktopPane desktop) {
        return shared;
    }

    /**
     * Arranges the frames of the desktop.
     *
     * @param desktop the desktop to arrange
     */
    public void arrange(PDesktopPane desktop) {
        PInternalFrame[] frames = desktop.getAllFrames();
        int width = desktop.getWidth();
        int height = desktop.getHeight();

        for (int i = 0; i < frames.length; i++) {
            PInternalFrame f = frames[i];

            if (f.isMaximized()) {
                if (f.getWidth() != width || f.getHeight() != height) {
                    f.setBounds(0, 0, width, height);
                    f.validate();
                }
            } else {
                // The right and bottom edges are pulled in first, so a frame larger than the
                // desktop keeps its top-left corner visible.
                int x = Math.max(Math.min(f.getX(), width - f.getWidth()), 0);
                int y = Math.max(Math.min(f.getY(), height - f.getHeight()), 0);

                f.setLocation(x, y);
            }
        }
    }
}

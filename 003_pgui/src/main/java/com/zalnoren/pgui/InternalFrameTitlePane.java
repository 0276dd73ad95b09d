package com.zalnoren.pgui;

/**
 * The title bar of a <code>PInternalFrame</code>. The frame installs it, lays it out across its
 * top and forwards the desktop menu bar to it. The title pane owns the frame's system menu.
 *
 * @see InternalFrameTitlePaneImpl
 */
public abstract class InternalFrameTitlePane extends PComponent {

    /** Returns the system menu of the frame. */
    public abstract PPopupMenu getSystemPopupMenu();

    /** Hides the system menu. */
    public abstract void hideSystemMenu();

    /** Attaches this title pane to the frame. */
    public abstract void installTitlePane(PInternalFrame frame);

    /** Tells the title pane the menu bar of the desktop, or null. */
    public abstract void setDesktopPMenuBar(PMenuBar menuBar);

    /** Shows the system menu below the frame icon. */
    public abstract void showSystemMenu();

    /** Detaches this title pane from the frame. */
    public abstract void uninstallTitlePane(PInternalFrame frame);
}

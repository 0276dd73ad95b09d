package com.zalnoren.pgui.utils.filechooser;

/**
 * A system drive or root listed at the "Computer" level of the <code>PFileChooser</code>.
 * Type 1 is a removable (floppy) drive, type 2 a fixed drive; the "Network" entry has type 2.
 */
public class DriveObject {

    protected String name;
    protected int    type;

    /**
     * Creates a drive.
     *
     * @param name the root path of the drive, e.g. "C:\" or "/".
     * @param type 1 for a removable drive, 2 otherwise.
     */
    public DriveObject(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * @return the root path of the drive.
     */
    public String getName() {
        return name;
    }

    /**
     * @return 1 for a removable drive, 2 otherwise.
     */
    public int getType() {
        return type;
    }

    /**
     * The views show a drive and find the "Network" entry by this name.
     *
     * @return the root path of the drive.
     */
    public String toString() {
        return name;
    }
}

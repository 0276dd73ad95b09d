package com.zalnoren.pgui.utils.filechooser;

/**
 * The data of one listed file, read once when a directory is listed, so that the views
 * and the <code>FileSorter</code> need not query the file again.
 */
public class FileInfo {

    /** The listed file. */
    public FileObject file;
    /** Its name. */
    public String     name;
    /** Its length in bytes. */
    public long       size;
    /** Whether it is a directory. */
    public boolean    isDirectory;
    /** The time of its last modification. */
    public long       lastModified;

    /**
     * Creates the record of one listed file.
     *
     * @param file the file.
     * @param name its name.
     * @param size its length in bytes.
     * @param isDirectory whether it is a directory.
     * @param lastModified the time of its last modification.
     */
    public FileInfo(FileObject file, String name, long size, boolean isDirectory, long lastModified) {
        this.file = file;
        this.name = name;
        this.size = size;
        this.isDirectory = isDirectory;
        this.lastModified = lastModified;
    }
}

package com.zalnoren.pgui.utils.filechooser;

/**
 * The file system the <code>PFileChooser</code> works on (<code>impl.FileSystemImpl</code>
 * for the local one). This class also anchors the chooser's button images
 * (<code>images/*.gif</code> in this package).
 */
public interface FileSystem {

    /**
     * Creates a directory and any missing parents.
     *
     * @param path the path of the directory.
     * @return true if the directory has been created.
     */
    boolean createDirectory(String path);

    /**
     * Deletes a file or an empty directory.
     *
     * @param path the path of the file.
     * @return true if the file has been deleted.
     */
    boolean deleteFile(String path);

    /**
     * @param path the path of a file.
     * @return the <code>FileObject</code> for the path, or null for a null path.
     */
    FileObject getFile(String path);

    /**
     * @return the separator of path names.
     */
    String getFileSeparator();

    /**
     * @return the home directory of the user.
     */
    String getHomeDirectory();

    /**
     * @return the drives or roots of the system.
     */
    DriveObject[] getSystemDrives();

    /**
     * @return the working directory.
     */
    String getUserDirectory();

    /**
     * Renames a file.
     *
     * @param oldname the path of the file.
     * @param newname its new path.
     * @return true if the file has been renamed.
     */
    boolean setFileName(String oldname, String newname);
}

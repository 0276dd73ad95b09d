package com.zalnoren.pgui.utils.filechooser;

/**
 * An abstract file or directory shown by the <code>PFileChooser</code>. The local
 * implementation is <code>impl.FileObjectImpl</code>, the network one
 * <code>netimpl.NetFileImpl</code>. This class also anchors the file chooser images
 * (<code>images/*.gif</code> in this package).
 */
public interface FileObject {

    /**
     * @return true if the application may write to this file.
     */
    boolean canWrite();

    /**
     * @return true if this file exists.
     */
    boolean exists();

    /**
     * @return the last name segment of this file.
     */
    String getName();

    /**
     * @return the path of the parent directory, or null if there is none.
     */
    String getParent();

    /**
     * @return the full path of this file.
     */
    String getPath();

    /**
     * @return true if this file is a directory.
     */
    boolean isDirectory();

    /**
     * @return true if this file is a normal file.
     */
    boolean isFile();

    /**
     * @return the time of the last modification in milliseconds since the epoch.
     */
    long lastModified();

    /**
     * @return the length of this file in bytes.
     */
    long length();

    /**
     * Lists all files and directories in this directory.
     *
     * @return the contained files.
     * @exception FileChooserException if this directory cannot be listed.
     */
    FileObject[] list() throws FileChooserException;

    /**
     * Lists the directories and the files accepted by the extension of the filter
     * ("*" accepts all, "!" directories only, else a comma-separated list of extensions).
     *
     * @param filter the filter to be used.
     * @return the contained files that pass the filter.
     * @exception FileChooserException if this directory cannot be listed.
     */
    FileObject[] list(FileFilter filter) throws FileChooserException;

    /**
     * Lists the subdirectories of this directory.
     *
     * @return the contained directories.
     * @exception FileChooserException if this directory cannot be listed.
     */
    FileObject[] listDirs() throws FileChooserException;
}

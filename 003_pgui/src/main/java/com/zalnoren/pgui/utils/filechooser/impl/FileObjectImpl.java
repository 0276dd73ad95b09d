package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.FileObject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * The <code>FileObjectImpl</code> class is an implementation of the
 * <code>FileObject</code> interface. 
 * </p> 
 *   
 * @see com.zalnoren.pgui.utils.filechooser.FileObject
 */
public class FileObjectImpl implements FileObject, FilenameFilter {

    /**
     * The file or directory this object wraps. Every query below reads it directly, so results
     * reflect the disk at the moment of the call.
     */
    protected File       file;
    /**
     * Set only by list(FileFilter). accept() reads it, so accept() must not run before a list()
     * call has assigned it.
     */
    protected FileFilter filter;

    /**
     * Creates a FileObject specified by the given pathname.
     *
     * @param pathname The system-dependent path string of the created file.
     */
    public FileObjectImpl(String pathname) {
        file = new File(pathname);
    } 
    
    /**
     * This method is a implementation of accept() method of <code>FilenameFilter</code>
     * interface. Safely gets the extension of the file. If the extension
     * member is "*" all files are accepted. If the extension member is "!" the
     * file is accepted if it is a directory. If the extension member is an
     * comma-separated sequence of extensions, the file is accepted when its
     * extension is matched with one element of the sequence.<br>
     * This method is called for eatch file in a directory. 
     *
     * @param dir  The directory in which the file was found.
     * @param name The name of the file.
     * @return     true if the file is accepted, false otherwise.
     */
    public boolean accept(File dir, String name) {
        // File.list(this) calls this method only after list(FileFilter) has stored the filter, so
        // the filter is non-null here.
        String extension = filter.getExtension();

        // Accept all files
        if (extension.equals("*")) {
            return true;
        }

        // Builds the full path so that isDirectory() tests the listed entry rather than a name
        // relative to the working directory.
        File file = new File(dir.getPath() + File.separator + name);

        // Always accept directories
        if (file.isDirectory()) {
            // Directories pass every filter, so subfolders stay visible and the user can still
            // navigate into them.
            return true;
        }

        // "!" accepts directories only
        if (extension.equals("!")) {
            return false;
        }

        // Uppercasing both sides makes the match case-insensitive. For example, "Photo.Jpg"
        // matches the filter ".jpg".
        name      = name.toUpperCase();
        extension = extension.toUpperCase();

        // Each comma-separated token is compared as a plain suffix. The token "TXT" also matches
        // "NOTTXT". An extension with no tokens (for example "") accepts only directories.
        for (StringTokenizer st = new StringTokenizer(extension, ","); st.hasMoreTokens(); ) {
            if (name.endsWith(st.nextToken())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the application can write to a file denoted by this abstract pathname.
     * 
     * @return  true if the application has write access to the specified file, 
     *          false otherwise.
     */
    public boolean canWrite() {
        return file.canWrite();
    }

    /**
     * Returns true if a file denoted by this abstract pathname already exists.
     * 
     * @return  true if the file already exists, false otherwise.
     */
    public boolean exists() {
        return file.exists();
    } 
    
    /**
     * Returns the name of file denoted by this abstract pathname.
     *
     * @return  The name of the file or directory denoted by this abstract pathname.
     */
    public String getName() {        
        return file.getName();
    } 
    
    /**
     * Returns the name of the parent of the <code>FileObject</code>.
     *
     * @return  The parent of the abstract pathname or null
     * if the file have no parent.
     */
    public String getParent() {        
        return file.getParent();
    }

    /**
     * Returns full path of file (canonical path).
     * 
     * @return The full canonical path of the file.
     */
    public String getPath() {
        try {
            // The canonical form resolves "." and ".." segments. If that resolution throws, the
            // path is returned exactly as it was given.
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getPath();
        }        
    }    
    
    /**
     * Checks whether the file denoted by this abstract pathname is a directory.
     *
     * @return true if exists directory with this name false otherwise.
     */
    public boolean isDirectory(){
        return file.isDirectory();
    }

    /**
     * Tests whether the file denoted by this abstract pathname is a normal file. A file is normal if it is not a directory and, in addition, satisfies other system-dependent criteria. Any non-directory file created by a Java application is guaranteed to be a normal file.
     * 
     * @return  true if and only if the file denoted by this abstract pathname exists and is a normal file; false otherwise
     */
    public boolean isFile() {
        return file.isFile();
    }

    /**
     * Returns the time that the file denoted by this abstract pathname was last modified.
     *
     * @return  A long value representing the time the file was last modified, measured in milliseconds since the epoch (00:00:00 GMT, January 1, 1970), or 0L if the file does not exist or if an I/O error occurs
     */
    public long lastModified() {
        return file.lastModified();
    }

    /**
     * If this abstract pathname denotes a file, returns the length of the file denoted by this abstract pathname. The return value is unspecified if this pathname denotes a directory.
     *
     * @return  The length, in bytes, of the file denoted by this abstract pathname, or 0L if the file does not exist
     */
    public long length() {
        return file.length();
    }

    /**
     * Lists the remain files and directories contained
     * into the one specified by this <code>FileObject</code>. 
     *
     * @return An array of <code>FileObject</code> files.
     * @exception FileChooserException if the file or 
     * one of the objects in its subtree is not accessible.
     */
    public FileObject[] list() throws FileChooserException {
        // A "*" filter makes accept() pass every entry, including directories.
        FileFilter filter = new FileFilter("", "*");

        return list(filter);
    }

    /**
     * Lists the files and directories in specified directory. If the extension
     * member of the filter is "*", this method returns all files and directories. If the
     * extension member os the filter is "!", this method returns only subdirectories
     * in specified directory. If the extension member of the filter is an
     * comma-separated sequence of extensions, this method returns only files
     * with matched extensions.
     *
     * @param filter The filter to be used.
     * @return       An array of <code>FileObject</code> files.
     * @exception FileChooserException if the file or 
     * one of the objects in its subtree is not accessible.
     */
    public FileObject[] list(FileFilter filter) throws FileChooserException {
        // accept() reads the filter through this field. Concurrent list() calls on the same object
        // would overwrite each other's filter.
        this.filter = filter;
        
        String[] names = null;
        
        try {
            // File.list returns null when the path is not a readable directory. Any Error raised
            // while listing also leaves names null, so both cases end in the same
            // FileChooserException.
            names = file.list(this);
        } catch (Error ex) {}
        
        if (names == null) {
            throw new FileChooserException("Unable to list directory: " + file);
        }

        // Children are built from this object's canonical path, so their paths do not depend on
        // how this object's path was written.
        String parent = this.getPath() + File.separator;

        FileObject[] files = new FileObject[names.length];

        for (int i = 0; i < files.length; i++) {
            // Each child starts with no filter. It gets one only when its own list() is called.
            files[i] = new FileObjectImpl(parent + names[i]);
        }

        return files;
    }

    /**
     * Lists subdirectories contained in specified directory.
     *
     * @return An array of <code>FileObject</code> subdirectories.
     * @exception FileChooserException if the file or 
     * one of the objects in its subtree is not accessible.
     */
    public FileObject[] listDirs() throws FileChooserException {
        // A "!" filter keeps only directories, because accept() rejects every non-directory entry.
        FileFilter filter = new FileFilter("", "!");

        return list(filter);
    }

    /**
     * Creates all subdirectories specified by the current pathname.
     *
     * @return true if directory has been made, false otherwise.
     */
    public boolean mkDirs() {
        // Returns false when the directory already exists, as well as when creation fails.
        return file.mkdirs();
    }

    /**
     * Gets name of current object as string representation.
     *
     * @return  The name of the file or directory denoted by this abstract pathname as string.
     */
    public String 
    toString() {
        // Only the last name segment is shown, not the full path.
        return getName();
    }
}

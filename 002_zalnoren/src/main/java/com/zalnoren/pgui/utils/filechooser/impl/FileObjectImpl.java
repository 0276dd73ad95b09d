/*
 * Wraps a single java.io.File for the file chooser, reporting its properties and listing a
 * directory's entries as new wrappers. list(filter) stores the filter in a field and then passes
 * this object to File.list as the FilenameFilter, so accept reads that field during the listing.
 * The filter must therefore be set before accept runs, and listings on the same instance share it.
 * Paths are reported in canonical form where that can be resolved.
 */
package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.FileObject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;

public class FileObjectImpl implements FileObject, FilenameFilter {
    protected File file;
    protected FileFilter filter;

    public FileObjectImpl(String path) {
        this.file = new File(path);
    }

    /**
     * Resolving the canonical path can fail with IOException, and in that case the plain abstract
     * path is returned instead.
     */
    public String getPath(){
      try{
        return file.getCanonicalPath();
      }catch(IOException e){
        return file.getPath();
      }
    }

    public String getName(){
      return file.getName();
    }

    public boolean exists(){
      return file.exists();
    }

    public boolean mkDirs(){
      return file.mkdirs();
    }

    /**
     * The extension "*" makes accept return true for every entry, so all children are listed.
     */
    public FileObject[] list() throws FileChooserException {
        return list(new FileFilter("", "*"));
    }

    public FileObject[] list(FileFilter filter) throws FileChooserException {
        // This must be assigned before file.list, because file.list calls back into accept, which
        // reads this field.
        this.filter = filter;
        String[] fileNames = null;
        try {
            fileNames = file.list(this);
        } catch (Error e) {
            // treated as an unlistable directory below
        }
        // File.list returns null when the path is not a listable directory, and fileNames also
        // stays null when an Error was caught above.
        if(fileNames == null) {
          throw new FileChooserException("Unable to list directory: " + file);
        }
        // Children are built from the canonical parent path plus a separator, so "docs" under
        // "/home/u" becomes "/home/u/docs".
        String path = getPath() + File.separator;
        FileObject[] files = new FileObject[fileNames.length];
        for (int i = 0; i < fileNames.length; i++)
            files[i] = new FileObjectImpl(path + fileNames[i]);
        return files;
    }

    /**
     * The extension "!" lists directories only, because accept returns true for a directory before
     * it reaches the "!" check.
     */
    public FileObject[] listDirs() throws FileChooserException {
        return list(new FileFilter("", "!"));
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    /**
     * The checks run in this order: "*" accepts everything, any directory is accepted, "!" rejects
     * everything that remains, and otherwise the name is matched against comma-separated suffixes.
     * For example, with "txt,log" the name "Notes.TXT" is uppercased to "NOTES.TXT", which ends
     * with "TXT", so it is accepted.
     */
    public boolean accept(File dir, String name) {
        String ll = filter.getExtension();
        if (ll.equals("*"))
            return true;

        File file = new File(dir.getPath() + File.separator + name);
        if (file.isDirectory())
            return true;

        if (ll.equals("!"))
            return false;

        boolean state = false;
        name = name.toUpperCase();
        ll = ll.toUpperCase();

        // The loop stops at the first suffix that matches, and it returns false when no token
        // matches.
        StringTokenizer st = new StringTokenizer(ll, ",");
        while (st.hasMoreTokens() && !state) {
            state = name.endsWith(st.nextToken());
        }
        return state;
    }

    public String getParent() {
        return file.getParent();
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    public String toString(){
        return getName();
    }

    public long length() {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

}

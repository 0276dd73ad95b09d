/*
 * Supplies the chooser's file-system operations on top of java.io.File: listing drives, wrapping
 * paths, reading system properties, and creating, renaming and deleting files. getSystemDrives
 * fetches the filesystem roots reflectively and then picks a drive builder by separator character
 * and os.name. Each builder turns the roots into DriveObjects when they were obtained, and falls
 * back to a fixed or probed list when they were not. Drive type 1 marks A: and B:, and type 2
 * marks every other drive.
 */
package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSystem;

import java.io.File;
import java.util.Vector;

public class FileSystemImpl implements FileSystem {

    public FileSystemImpl() {
    }

    public DriveObject[] getSystemDrives() {
        String osname;
        File[] file = null;
        try {
          // File.listRoots is called reflectively so that older runtimes without it still work
          Object rets = (fileClass != null ? fileClass : (fileClass = loadClass("java.io.File"))).getMethod("listRoots").invoke(fileClass != null ? fileClass : (fileClass = loadClass("java.io.File")));
          // On any Throwable, file stays null and the chosen builder uses its fallback.
          if(rets != null)
          file = (File[])rets;
        } catch (Throwable e) {
        }
        osname = PGUIUtilities.getSafeSystemProperty("os.name");
        // A '/' separator is checked before os.name, so any system using that separator takes the
        // Unix branch.
        if (File.separatorChar == '/') {
            return getUnixDrive(file);
        } else if (osname.toLowerCase().startsWith("windows")) {
            return getWindowsDrives(file);
        } else if (osname.toLowerCase().startsWith("netware")) {
            return getNetwareDrive(file);
        } else {
            return getDefaultDrive(file);
        }
    }

    protected DriveObject[] getUnixDrive(File[] files) {
        if(files != null) {
          DriveObject[] ret = new DriveObject[files.length];
          for(int i = 0; i < ret.length; i++)
            ret[i] = new DriveObject(files[i].getPath(), 2);
          return ret;
        }
        // Without roots, the single root "/" is reported.
        DriveObject drive = new DriveObject("/", 2);
        return new DriveObject[]{drive};
    }

    protected DriveObject[] getNetwareDrive(File[] files) {
        if(files != null) {
          DriveObject[] ret = new DriveObject[files.length];
          for(int i = 0; i < ret.length; i++)
            ret[i] = new DriveObject(files[i].getPath(), 2);
          return ret;
        }
        DriveObject drive = new DriveObject("Sys:\\", 2);
        return new DriveObject[]{drive};
    }

    protected DriveObject[] getWindowsDrives(File[] files) {
        String drive;
        int dt;
        DriveObject[] ret;

        if(files != null) {
          ret = new DriveObject[files.length];
          for(int i = 0; i < ret.length; i++) {
              drive = files[i].getPath();
            // A: and B: are treated as floppy drives (type 1), the rest as hard drives (type 2)
            if (drive.startsWith("A:\\") || drive.startsWith("B:\\")) {
                dt = 1;
            } else {
                dt = 2;
            }
            ret[i] = new DriveObject(drive, dt);
          }
          return ret;
        }
        char c;
        File file;
        Vector list = new Vector();
        // Without roots, C: through Z: are probed with exists(), while A: and B: are added without
        // probing. If only C: and D: exist, the result is A:\, B:\, C:\, D:\.
        for (c = 'C'; c <= 'Z'; c++) {
            char[] cd = {c, ':', '\\'};
            drive = new String(cd); // here we have drive like "C:\"
            file = new File(drive); // if we can open file, exist, then add to vector.
            if (file != null && file.exists()) {
                list.addElement(drive);
            }
        }

        // here we have drives in our list

        ret = new DriveObject[2 + list.size()];

        // add always A and B

        ret[0] = new DriveObject("A:\\", 1);
        ret[1] = new DriveObject("B:\\", 1);

        // Fill the Drive Object Array from our list

        for (int i = 2; i < ret.length; i++) {
            // The offset of 2 skips the two fixed slots for A: and B:.
            ret[i] = new DriveObject((String) list.elementAt(i - 2),
                    2);
        }
        return ret;
    }

    protected DriveObject[] getDefaultDrive(File[] files) {
        String home = PGUIUtilities.getSafeSystemProperty("user.home");
        int index = home.indexOf(File.separatorChar);
        String root;
        DriveObject drive;
        if (index >= 0)
          root = home.substring(0, index + 1);
        else
            root = home + File.separatorChar;
        drive = new DriveObject(root, 2);
        return new DriveObject[]{drive};
    }

    public FileObject getFile(String path){
      // A null path gives null instead of a wrapper.
      return path == null ? null : new FileObjectImpl(path);
    }

    public String getUserDirectory() {
        return PGUIUtilities.getSafeSystemProperty("user.dir");
    }

    public String getHomeDirectory() {
        return PGUIUtilities.getSafeSystemProperty("user.home");
    }

    public String getFileSeparator() {
        String fs = PGUIUtilities.getSafeSystemProperty("file.separator");
        // A null file.separator property falls back to a backslash.
        return fs == null ? "\\" : fs;
    }

    /**
     * Create directory
     */
    public boolean createDirectory(String path) {
      return new File(path).mkdirs();
    }

    /**
     * Set file name
     */
    public boolean setFileName(String fileName, String pathName) {
        // fileName is the current file and pathName is the target name, and the result of renameTo
        // is returned.
        File old = new File(fileName);
        File file = new File(pathName);
        return old.renameTo(file);
    }

    /**
     * Delete files
     */
    public boolean deleteFile(String[] files) {
        // Every path is attempted even after a failure, and the result is false if any single
        // delete failed.
        boolean noError = true;
        for (int i = 0; i < files.length; i++)
            if (!new File(files[i]).delete())
                noError = false;
        return noError;
    }

    public boolean deleteFile(String file) {
      return new File(file).delete();
    }

    static Class fileClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, which the Throwable handler in
     * getSystemDrives absorbs.
     */
    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      }catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}

package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSystem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Implementation of the <code>FileSystem</code> interface, which declares
 * operations with files and directories(folders). Provides information as string
 * names of drivers, get file separator, etc.
 */
public class FileSystemImpl implements FileSystem {
    /**
     * Creates the directory specified by the provided path,
     * including any missing parent directories.
     *
     * @param path The path of the directory to be created. 
     * @return true if directory has been created, false otherwise.
     */     
    public boolean createDirectory(String path) {
        File file = new File(path);

        // mkdirs may have created some parent directories even when it returns false.
        return file.mkdirs();
    }   
       
     /** 
     * Delete the file specified by the given path name.
     * @param path The path name of the file to be deleted.
     * @return true if and only if the file is successfully deleted;
     */
    public boolean deleteFile(String path) {
        File file = new File(path);

        // Returns false rather than throwing, for example when a directory is not empty or the
        // file is missing.
        return file.delete();
    }  
    
    /** 
     * Delete the files specified by the given path names.
     *
     * @param path The paths names of the files to be deleted.
     * @return true if and only if all the files are successfully deleted;
     */
    public boolean deleteFile(String[] path) {
        boolean result = true;

        // A failed delete does not stop the loop. The remaining paths are still tried. An empty
        // array returns true.
        for (int i = 0; i < path.length; i++) {
            File file = new File(path[i]);

            if (!file.delete()) {
                result = false;
            }
        }

        return result;
    }    

    /** 
     * Gets default system drive for platform.
     *
     * @return array of <code>DriveObject</code>s that represents 
     * system drivers for current platform. For platform where drivers
     * have no name exists only one driver return.
     */
    protected DriveObject[] getDefaultDrive(File[] listRoots) {
        DriveObject[] drives;

        String homeDir = PGUIUtilities.getSafeSystemProperty("user.home");
        int p = homeDir.indexOf(File.separatorChar);
        String driverName = "";
      
        if (p >= 0) {
            driverName = homeDir.substring(0, p + 1);
        } 
        else {
            // If the home path has no separator, the whole home path plus a separator becomes the
            // drive.
            driverName = homeDir + File.separatorChar;
        }

        drives = new DriveObject[1];
        drives[0] = new DriveObject(driverName, 2);

        return drives;
    } 
    
    /**
     * Creates a <code>FileObject</code> for the file specified by path.
     *  
     * @param path The path name of the file.
     * @return FileObject or null if the path is null.
     */
    public FileObject getFile(String path) {
        // A null path yields null instead of a FileObjectImpl.
        if (path == null) {
            return null;
        }

        return new FileObjectImpl(path);
    }    
    
    /**
     * This method gets default platform-dependent file separator, 
     * which is contained in system properties.
     * 
     * @return The file separator for the current platform.
     */
    public String getFileSeparator() {
        String separator = PGUIUtilities.getSafeSystemProperty("file.separator");

        // If the property is unavailable, "\\" is used.
        if (separator == null) {
            separator = "\\";
        }

        return separator;
    }    
    
    /**
     * Get home directory, which is contained 
     * into the system's properties.
     *
     * @return The home directory as string.
     */
    public String getHomeDirectory() {
        return PGUIUtilities.getSafeSystemProperty("user.home");
    }

    /** 
     * Gets system drives for the NetWare platform.
     *
     * @return Array of <code>DriveObject</code>s that represents 
     * system drivers for current platform. For platform where drivers
     * have no name exists only one driver return.
     */
    protected DriveObject[] getNetwareDrive(File[] listRoots) {
        int length;
        DriveObject[] drives;

        if (listRoots != null) {
            length = listRoots.length;
            drives = new DriveObject[length];

            for (int i = 0; i < length; i++) {
                drives[i] = new DriveObject(listRoots[i].getPath(), 2);
            }
        } 
        else {
            // Used only when File.listRoots could not be obtained.
            DriveObject driver = new DriveObject("Sys:\\", 2);
            drives = new DriveObject[1];
            drives[0] = driver;
        }

        return drives;
    }
    
    /**
     * This method tries to list root devices through <code>File.listRoots</code>
     * invoked by reflection. The result (or null if the call fails) is passed
     * to the drive lookup for the current operating system.
     *
     * @return list of all system drives
     */
    public DriveObject[] getSystemDrives() {
        File[] listRoots = null;
        Class fc = java.io.File.class;

        try {
            // File.listRoots is called by reflection. If the method is missing, or any other
            // Throwable occurs, listRoots stays null and each platform helper falls back to its
            // own default.
            Method method = fc.getMethod("listRoots");
            Object paramList = fc;
            // listRoots is static, so the receiver passed to invoke is ignored.
            Object res = method.invoke(paramList);

            if (res != null) {
                listRoots = (File[]) res;
            }
        } catch (Throwable exc) {
        }

        String OS = PGUIUtilities.getSafeSystemProperty("os.name");
        DriveObject[] driver;

        // The '/' separator is checked before os.name, so every platform using '/' takes the Unix
        // branch whatever its name. The name checks ignore case.
        if (File.separatorChar == '/') {
            driver = getUnixDrive(listRoots);
        } 
        else if (OS.toLowerCase().startsWith("windows")) {
            driver = getWindowsDrives(listRoots);
        } 
        else if (OS.toLowerCase().startsWith("netware")) {
            driver = getNetwareDrive(listRoots);
        } 
        else {
            driver = getDefaultDrive(listRoots);
        }

        return driver;
    }
    
     /** 
     * Gets system drives for Unix-like platforms.
     *
     * @return array of <code>DriveObject</code>s that represents 
     * system drivers for current platform. For platform where drivers
     * have no name exists only one driver return.
     */
    protected DriveObject[] getUnixDrive(File[] listRoots) {
        int length;
        DriveObject[] drives;

        if (listRoots != null) {
            length = listRoots.length;
            drives = new DriveObject[length];

            for (int i = 0; i < length; i++) {
                drives[i] = new DriveObject(listRoots[i].getPath(), 2);
            }
        } 
        else {
            // Used only when File.listRoots could not be obtained. In that case the single root
            // "/" is returned.
            DriveObject driver = new DriveObject("/", 2);
            drives = new DriveObject[1];
            drives[0] = driver;
        }

        return drives;
    }
    
    /**
     * Get working directory, which is contained 
     * into the system's properties.
     *
     * @return The working directory as string.
     */
    public String getUserDirectory(){
        return PGUIUtilities.getSafeSystemProperty("user.dir");
    }

    /** 
     * Gets system drives for Win32 platform. A: and B: are treated as floppy drives.
     *
     * @return Array of <code>DriveObject</code>s that represents 
     * system drivers for current platform.
     */
    protected DriveObject[] getWindowsDrives(File[] listRoots) {
        DriveObject[] drives;

        if (listRoots != null) {
            int length = listRoots.length;
            drives = new DriveObject[length];

            for (int i = 0; i < length; i++) {
                String path = listRoots[i].getPath();

                // A: and B: get type 1 and all other roots get type 2, matching the floppy rule in
                // the method's documentation.
                if ((path.startsWith("A:\\")) || (path.startsWith("B:\\"))) {
                    drives[i] = new DriveObject(path, 1);
                } 
                else {
                    drives[i] = new DriveObject(path, 2);
                }
            }
        } 
        else {
            Vector paths = new Vector();
            String pathA = "A:\\";
            String pathB = "B:\\";

            // Only C: through Z: are checked with exists(). A: and B: are added below without any
            // check.
            for (char Dname = 'C'; Dname <= 'Z'; Dname++) {
                char[] path = new char[3];
                path[0] = Dname;
                path[1] = ':';
                path[2] = '\\';

                String str = new String(path);
                File file = new File(str);

                if ((file != null) && (file.exists())) {
                    paths.addElement(str);
                }
            }

            // A: and B: take slots 0 and 1, followed by the existing drives in letter order. If
            // only C: and D: exist, the array has 4 entries.
            drives = new DriveObject[paths.size() + 2];
            drives[0] = new DriveObject(pathA, 1);
            drives[1] = new DriveObject(pathB, 1);

            for (int i = 2; i < drives.length; i++) {
                drives[i] = new DriveObject((String) paths.elementAt(i - 2),
                                            2);
            }
        }

        return drives;
    }
    
    /**
     * Rename the file of directory specified by path "oldname"
     * change it name to "newname".
     *
     * @param oldname Pathname represents a file to be renamed.
     * @param newname Pathname represents new name of the file. 
     * @return true if file has been renamed, false otherwise.
     */    
    public boolean setFileName(java.lang.String oldname,
                               java.lang.String newname) {
        File newFile = new File(newname);
        File oldFile = new File(oldname);

        // renameTo reports failure by returning false, not by throwing. Whether it works across
        // file systems depends on the platform.
        return oldFile.renameTo(newFile);
    }    
}

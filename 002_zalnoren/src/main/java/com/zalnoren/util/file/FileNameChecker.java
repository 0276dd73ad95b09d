/*
 * Answers whether paths can serve as directories or files by probing the disk: each check tries to
 * create a real directory or empty file there and then deletes it again. Directory checks create a
 * probe file named ~newTempFile plus a number inside existing directories, and create then remove
 * missing ones. The path variants first find the nearest existing ancestor, so that every
 * directory level they create can be removed afterwards. The file checks use the directory-path
 * check for files that already exist.
 */
package com.zalnoren.util.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileNameChecker {

    /**
     * Returns false, writing nothing, if anything already exists at f, a directory included;
     * otherwise creates f as an empty file and returns true. FileWriter throws when the parent
     * directory is missing or not writable.
     */
    public static boolean createNewFile(File f) throws Exception {
		if (f.exists())
			return false;
		FileWriter fw = new FileWriter (f);
		fw.write("");
		fw.flush();
		fw.close();
		return true;
    }

    /**
     * Wraps File.getParent, so a name with no parent part, such as a.txt, yields null while
     * dir/a.txt yields dir.
     */
    public static File getParentFile (File f) {
        String tmp = f.getParent();
        if (tmp == null) {
            return null;
        }
        return new File (tmp);
    }

    private static final String fileSep = File.separator;
    private static final char fileSepC = File.separatorChar;
    /**
     * Base directory for the OSInfo lookup: the aprj.home system property, or ide.home when that
     * is unset; read once when the class loads.
     */
    private static final String curDir = (System.getProperty("aprj.home") != null) ?
                                         System.getProperty("aprj.home") :
                                         System.getProperty("ide.home");

    /**
     * Checks a single directory level and rejects a path ending in a dot, such as dir/. or ..,
     * outright. An existing directory passes when a probe file can be created and deleted in it. A
     * missing one passes when mkdir succeeds, which needs its parent to exist.
     */
    public static boolean isCorrectDirectory(String p) {
        if (p.trim().endsWith(".")) {
			return false;
		}
        File file = new File(p);

        if (file.exists() && file.isDirectory()) {
            // Uses the first free name from ~newTempFile0 to ~newTempFile999; if all 1000 are
            // taken the loop ends and mkdir below fails on the existing directory, giving false.
            for (int i = 0; i < 1000; i++) {
                File f = new File(p + fileSep + "~newTempFile" + i);

                if (f.exists()) {
				    continue;
				}

				try {
					// Any failure to create or delete the probe ends the check with false; no
					// further names are tried.
					if (createNewFile(f)) {
						if (f.delete()) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}catch(Exception e) {
					return false;
				}
			}
		}

    	try {
    	    // Reached for missing paths and also for paths held by a regular file, where mkdir
    	    // returns false. The new directory is deleted at once so the check leaves nothing
    	    // behind.
    	    if (file.mkdir()) {
    	        file.delete();
    	    } else {
    	    	return false;
			}
		}catch(Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isCorrectDirectoryPath (String p) {
	 	 if (p.trim().endsWith(".")) {
			return false;
		}
        File file = new File(p);
		// Taken before mkdirs runs, so it names the deepest ancestor that existed beforehand,
		// which is where the cleanup must stop.
		String absP = getExistingPathForDir (p);

        if (file.exists() && file.isDirectory()) {
            for (int i = 0; i < 1000; i++) {
                File f = new File(p + fileSep + "~newTempFile" + i);

                if (f.exists()) {
				    continue;
				}

				try {
					if (createNewFile(f)) {
						if (f.delete()) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}catch(Exception e) {
					return false;
				}
			}
		}

    	try {
    	    // mkdirs creates every missing level. For example, with /tmp existing, /tmp/a/b/c
    	    // creates a, b and c, and deleteParentDirs then removes c, b and a.
    	    if (file.mkdirs()) {
    	        deleteParentDirs (p, absP);
    	    } else {
    	    	return false;
			}
		}catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * An existing file passes when its parent directory passes isCorrectDirectoryPath; otherwise
	 * the file is created empty and removed again, which needs its parent directory to exist.
	 */
	public static boolean isCorrectFile(String p) {
        File file = new File(p);

        if (file.exists() && file.isFile()) {
            try {
				// If the canonical path cannot be resolved, p keeps the caller's form.
				p = file.getCanonicalPath();
			}catch(IOException e) {
    		}

            if (isCorrectDirectoryPath(new File(p).getParent())) {
                return true;
            }
            return false;
        }

        try {
            // A false return means the path is taken by something that is no file, such as a
            // directory, which is left as it is. A probe this call created is deleted again.
            if (!createNewFile(file)) {
                return false;
            }
            if (file.isFile()) {
                file.delete();
            } else {
                file.delete();
                return false;
            }
        }catch(Exception e) {
            return false;
        }
        return true;
	}

    /**
     * Walks up from p until an existing path is found and returns it as File.getPath gives it.
     * Returns null when no part exists, e.g. for x/y when neither x/y nor x exists.
     */
    private static String getExistingPathForDir (String p) {
        File f = new File (p);
        while (f != null && !f.exists()) {
            f = getParentFile(f);
        }
        if (f == null) {
            return null;
        } else {
            return f.getPath();
        }
    }

    /**
     * Deletes p and then each parent in turn, stopping before absP, so only levels below the
     * ancestor that already existed are removed; nothing happens when p equals absP. With absP
     * null, as for x/y with no existing part, it deletes x/y, then x, and stops at the null
     * parent. File.delete removes only empty directories, and its result is ignored.
     */
    private static void deleteParentDirs (String p, String absP) {
        if (p.equals(absP)) {
            return;
        }
        File f = new File(p);
        String tmp = f.getParent();
        try {
            f.delete();
        } catch(Exception e){
        }
        if (tmp != null && !tmp.equals(absP)) {
            deleteParentDirs (tmp, absP);
        }
    }

    /**
     * Like isCorrectFile, but missing parent directories are created for the probe and removed
     * again afterwards.
     */
    public static boolean isCorrectFilePath (String p) {
        // The absolute form gives a bare relative name such as a.txt a non-null parent.
        File f = new File (p).getAbsoluteFile();

        if (f.exists() && f.isFile()) {
            if (isCorrectDirectoryPath(f.getParent())) {
                return true;
            }
            return false;
        }

        f = getParentFile(f);
        // Nearest existing ancestor of the parent, recorded before mkdirs; if the parent already
        // exists this is its own path, and the cleanup calls below return at once.
        String path = getExistingPathForDir(f.getPath());

        if (!f.exists()) {
            try {
                if (!f.mkdirs()) {
                    return false;
                }
            }catch(Exception e) {
                return false;
            }
        }

        File f2 = new File(p);
        try {
            // A false return means p names something that is no file, such as a directory,
            // which is left as it is.
            if (!createNewFile(f2)) {
                deleteParentDirs (f.getPath(), path);
                return false;
            }
            if (f2.isFile()) {
                f2.delete();
                deleteParentDirs (f.getPath(), path);
            } else {
                f2.delete();
                deleteParentDirs (f.getPath(), path);
                return false;
            }
        }catch(Exception e) {
            deleteParentDirs (f.getPath(), path);
            return false;
        }
        return true;
    }

    /**
     * loc is joined to p as is, so loc must end with a separator for p to name a file inside it. A
     * combined path longer than 120 characters is rejected before any disk probing.
     */
    public static boolean isCorrectShortcutFile(String loc, String p) {
        loc = loc.replace('/', File.separatorChar);
        p = loc + p;

        if (p.length() > 120) {
            return false;
        }

        if (isCorrectFilePath(p))
			return true;
		else
		    return false;
	}

    /**
     * Appends each child name of f to p with a separator, recursing into children that are
     * directories, and returns the longest string seen. On ties the earlier one is kept, and an
     * unlistable f yields the empty string.
     */
    private static String getMaxPathToRename (File f, String p) {
        String res = "";
        String[] toExtract = f.list();
        if (toExtract == null) {
            return res;
        }
        for (int i = 0; i < toExtract.length; i ++) {
            File file = new File (toExtract[i]);
            String tmpP = p + fileSep + file.getName();
            if (res.length() < tmpP.length()) {
                res = tmpP;
            }
            if (file.isDirectory()) {
                String tmp = getMaxPathToRename (file, tmpP);
                if (res.length() < tmp.length()) {
                    res = tmp;
                }
            }
        }

        return res;
    }

    /**
     * The length rule allows loc up to 145 characters. Because &= does not short-circuit, the
     * directory probe runs even when the length check has already failed.
     */
    public static boolean isCorrectDestinationDirectory(String loc) {
        boolean res = true;
		res &= (loc.length() + 5) <= 150;
        res &= FileNameChecker.isCorrectDirectoryPath(loc);
		return res;
	}

	public static boolean isCorrectFileExtension(String ext) {
	    if ( ext.equals("") || ext.equals("<none>") || (ext.indexOf(".") == 0 &&
                FileNameChecker.isCorrectFile("t" + ext)) ) {
            return true;
        }
        return false;
	}

	/**
	 * Class.forName also initializes the class, so its static initializers run here; only
	 * ClassNotFoundException is turned into false.
	 */
	public static boolean isCorrectOSClass (String name) {
	    try{
            Class.forName(name);
            return true;
        }catch (ClassNotFoundException e) {
	    }
        return false;
	}

	/**
	 * Checks or probes the file OSInfo/<loc>.os under the base directory above, e.g. loc linux
	 * gives OSInfo/linux.os there.
	 */
	public static boolean isCorrectOSName(String loc) {
        if (FileNameChecker.isCorrectFile(curDir +
                                          fileSep + "OSInfo" + fileSep + loc + ".os"))
			return true;
		else
		    return false;
	}
	
	public static void main (String[] args) {
	
	}
}

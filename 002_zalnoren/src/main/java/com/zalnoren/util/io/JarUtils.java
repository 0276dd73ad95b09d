/*
 * Builds updated jar or zip archives by streaming entries from one archive into a new
 * ZipOutputStream. The three-argument updateJar copies a source jar to a separate target, swapping
 * in the bytes of same-named files found under search directories. The two-argument updateJar
 * merges a newer archive into an old one through a temp file, then replaces the old file. Both
 * share static state: the search-directory list, set by the first and read by searchFor, and a
 * single buffer used by getCRC and copy.
 */
package com.zalnoren.util.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class JarUtils {
    /**
     * Search directories for the three-argument updateJar; replaced on each call and read by
     * searchFor.
     */
    private static Vector paths;
    /**
     * One 100 KB buffer shared by getCRC and copy across every call.
     */
    private static byte[] abyte = new byte[100 * 1024];

    public static void updateJar(String jar, String jarToUpdate, String[] searchDirs)
	throws IOException {
        // Writing over the archive that is being read is refused.
        if (jar.equals(jarToUpdate)) {
            throw new IllegalArgumentException("both jar file names are equal");
        }
        paths = new Vector();
        for (int i = 0; i < searchDirs.length; i++) {
            paths.addElement(searchDirs[i]);
        }

        ZipFile jf = null;
        ZipOutputStream jos = null;
        try {
            jf = new ZipFile(jar);
            jos = new ZipOutputStream(new FileOutputStream(jarToUpdate));

            Enumeration en = jf.entries();

            int available = -1;

            while (en.hasMoreElements()) {

                ZipEntry nextEntry = (ZipEntry) en.nextElement();
                // Directory entries are copied as empty entries that keep their metadata.
                if (nextEntry.isDirectory()) {
                    jos.putNextEntry(nextEntry);
                    jos.closeEntry();
                    continue;
                }
                if (nextEntry.getName().equals("")) {
                    continue;
                }
                // a file found in the search directories replaces the archived entry
                InputStream copyFrom = searchFor(nextEntry.getName());
                if (copyFrom == null) {
                    copyFrom = jf.getInputStream(nextEntry);                    
                } else {
                    // The replacement's size comes from available(), its compressed size is marked
                    // unknown, and its CRC is computed by reading the whole file. That read
                    // consumes the stream, so it is closed and searchFor opens the file again.
                    nextEntry.setSize(copyFrom.available());
                    nextEntry.setCompressedSize(-1);
                    nextEntry.setCrc(getCRC(copyFrom).getValue());
                    copyFrom.close();
                    copyFrom = searchFor(nextEntry.getName());
                }
                available = copyFrom.available();
                // putNextEntry, then copy, which writes the bytes and closes both the entry and
                // the input.
                jos.putNextEntry(nextEntry);

                copy(copyFrom, jos);

            }
            
            jf.close();
            jos.close();
        } catch (IOException ioe) {

            // On failure both archives are closed, ignoring close errors, and the original
            // exception is rethrown.
            if (jf != null) {
                try {
                    jf.close();
                } catch (IOException ignored) {
                }
            }
            if (jos != null) {
                try {
                    jos.close();
                } catch (IOException ignored) {
                }
            }
            throw ioe;
        }

    }

    public static void updateJar(String oldJar, String newJar) throws IOException {
        // Records names already taken from the newer archive so the second pass does not add them
        // twice.
        Properties updated = new Properties();
        
        if (oldJar.equals(newJar)) {
            throw new IllegalArgumentException("Both jar file names are equal");
        }

        File oldArchive = new File(oldJar);
        File newerArchive = new File(newJar);

        if (!oldArchive.exists())
            throw new IOException("Old archive file does not exists!");

        if (!newerArchive.exists())
            throw new IOException("The archive updater file does not exists!");

        String oldArchiveDir = oldArchive.getAbsoluteFile().getParent();
        // The temporary output sits next to the old archive and is named from the current time, so
        // the final rename stays within one directory.
        String tmp = oldArchiveDir + File.separator + "temp" + System.currentTimeMillis() + ".jar";
        File tmpFile = new File(tmp);

        ZipFile jarOld = new ZipFile(oldArchive);
        ZipFile jarNew;
        try {
            // If the newer archive fails to open, the old one is closed before the exception is
            // rethrown.
            jarNew = new ZipFile(newerArchive);
        } catch (IOException e) {
            jarOld.close();
            throw e;
        }

        ZipOutputStream jos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            fos = new FileOutputStream(tmp);
            bos = new BufferedOutputStream(fos);
            jos = new ZipOutputStream(bos);

            Enumeration entries = jarOld.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                // A same-named entry in the newer archive replaces the old one at the old entry's
                // position.
                ZipEntry newEntry = jarNew.getEntry(entry.getName());

                if (newEntry != null) {
                    updated.put(newEntry.getName(), "true");
                    addEntry(jarNew, newEntry, jos);
                } else {
                    addEntry(jarOld, entry, jos);
                }

            }

            // entries present only in the newer archive
            entries = jarNew.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (updated.getProperty(entry.getName()) != null) {
                } else {
                    addEntry(jarNew, entry, jos);
                }
            }

        } finally {
            if (jos != null) {
                jos.close();
            }
            jarOld.close();
            jarNew.close();
        }

        // The old file must be gone before the rename. If deletion fails, the temp file is removed
        // and the old archive is left as it was.
        if (!oldArchive.delete()) {
            tmpFile.delete();
            throw new IOException("Old archive could not be replaced");
        }
        // If the rename fails, the merged archive stays at the temp path, which the message
        // reports.
        if (!tmpFile.renameTo(oldArchive)) {
            throw new IOException("Updated archive left at " + tmp);
        }

    }

    /**
     * The source entry's stored metadata is reused for the output entry; copy then closes the
     * input stream and the entry.
     */
    private static void addEntry(ZipFile source,
                                 ZipEntry entry,
                                 ZipOutputStream jos) throws IOException {
        InputStream is = source.getInputStream(entry);
        jos.putNextEntry(entry);

        copy(is, jos);       
    }

    /**
     * Reads the stream to its end, so the caller cannot reuse it afterward.
     */
    public static CRC32 getCRC(InputStream is) throws IOException {
        CRC32 crc = new CRC32();
        int n;
        while ((n = is.read(abyte)) != -1) {
            crc.update(abyte, 0, n);
        }
        return crc;
    }
    
    /**
     * Closes the input and the current zip entry, so each entry is finished before the next
     * putNextEntry.
     */
    private static void copy(InputStream is, ZipOutputStream os) throws IOException {
        int n;
        while ((n = is.read(abyte)) != -1) {
            os.write(abyte, 0, n);
        }
        is.close();
        os.closeEntry();
    }

    /**
     * Tries the search directories in order and opens the first existing file at directory plus
     * name; the caller must close it.
     */
    private static InputStream searchFor(String name) throws IOException {
        for (int i = 0; i < paths.size(); i++) {
            File theFile = new File((String) paths.elementAt(i), name);
            if (theFile.exists()) {
                return new FileInputStream(theFile);
            }
        }
        return null;
    }

    public static void main(String[] args) {
        try {
            String[] paths = { "c:\\" };
            JarUtils
                    .updateJar(	"d:\\develop\\lib\\makejar.jar", 
								"d:\\develop\\lib\\makejar1.jar",
								paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

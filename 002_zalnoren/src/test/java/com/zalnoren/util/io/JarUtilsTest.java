/*
 * Tests both forms of JarUtils.updateJar on small archives built in a temporary folder. The
 * three-argument form writes a new jar in which files under the search directories replace entries
 * of the same path. The two-argument form merges a newer jar into the old jar on disk. The helpers
 * build an archive from name and content pairs, read one entry back as text, and list entry names
 * in archive order.
 */
package com.zalnoren.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Updating a jar from loose files and from a newer jar.
 */
public class JarUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Entries come as alternating name and content arguments, so their count must be even; they
     * use the default compressed method.
     */
    private File jar(String name, String... entries) throws IOException {
        File f = new File(tmp.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes());
        }
        out.close();
        return f;
    }

    /**
     * Returns null when the archive has no such entry.
     */
    private static String read(File jar, String entry) throws IOException {
        try (ZipFile zf = new ZipFile(jar)) {
            ZipEntry e = zf.getEntry(entry);
            return e == null ? null : new String(zf.getInputStream(e).readAllBytes());
        }
    }

    private static List<String> names(File jar) throws IOException {
        List<String> names = new ArrayList<String>();
        try (ZipFile zf = new ZipFile(jar)) {
            for (ZipEntry e : Collections.list(zf.entries()))
                names.add(e.getName());
        }
        return names;
    }

    /** A file found in a search directory replaces the entry of the same path; the rest is copied. */
    @Test
    public void filesInSearchDirectoriesReplaceEntries() throws IOException {
        File jar = jar("a.jar", "a.txt", "old a", "conf/b.ini", "old b");
        // Both directories hold conf/b.ini, so the result shows which directory is searched first.
        File first = tmp.newFolder("first"), second = tmp.newFolder("second");
        new File(first, "conf").mkdir();
        new File(second, "conf").mkdir();
        java.nio.file.Files.write(new File(first, "conf/b.ini").toPath(), "new b".getBytes());
        java.nio.file.Files.write(new File(second, "conf/b.ini").toPath(), "newer b".getBytes());
        File out = new File(tmp.getRoot(), "out.jar");
        JarUtils.updateJar(jar.getPath(), out.getPath(), new String[] {first.getPath(), second.getPath()});
        assertEquals("old a", read(out, "a.txt"));
        // The first directory in the array wins over the second.
        assertEquals("new b", read(out, "conf/b.ini"));
        try {
            // Using the same path for input and output is refused with IllegalArgumentException.
            JarUtils.updateJar(jar.getPath(), jar.getPath(), new String[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A stored entry is replaced by a file of another size. */
    @Test
    public void storedEntryTakesFileOfOtherSize() throws IOException {
        File jar = new File(tmp.getRoot(), "s.jar");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        ZipEntry e = new ZipEntry("s.txt");
        // A STORED entry needs its size and CRC before putNextEntry; the 14-byte replacement
        // cannot reuse the 3-byte size and CRC of the original.
        e.setMethod(ZipEntry.STORED);
        e.setSize(3);
        CRC32 crc = new CRC32();
        crc.update("old".getBytes());
        e.setCrc(crc.getValue());
        out.putNextEntry(e);
        out.write("old".getBytes());
        out.close();
        File dir = tmp.newFolder("dir");
        java.nio.file.Files.write(new File(dir, "s.txt").toPath(), "new and longer".getBytes());
        File updated = new File(tmp.getRoot(), "s2.jar");
        JarUtils.updateJar(jar.getPath(), updated.getPath(), new String[] {dir.getPath()});
        assertEquals("new and longer", read(updated, "s.txt"));
    }

    /** The newer jar's entries replace the old ones in place and its new entries are appended. */
    @Test
    public void newerJarUpdatesOldJarInPlace() throws IOException {
        File old = jar("old.jar", "a", "1", "b", "2", "c", "3");
        // The newer jar lists d before b.
        File newer = jar("new.jar", "d", "4", "b", "two");
        JarUtils.updateJar(old.getPath(), newer.getPath());
        // b keeps its place between a and c, and d, which the old jar lacks, is appended at the
        // end.
        assertEquals(List.of("a", "b", "c", "d"), names(old));
        assertEquals("two", read(old, "b"));
        assertEquals("4", read(old, "d"));
        // c, which the newer jar lacks, is kept unchanged.
        assertEquals("3", read(old, "c"));
        assertNull(read(old, "e"));
        try {
            // A missing old jar is reported as an IOException with this exact message.
            JarUtils.updateJar(new File(tmp.getRoot(), "none.jar").getPath(), newer.getPath());
            fail();
        } catch (IOException expected) {
            assertEquals("Old archive file does not exists!", expected.getMessage());
        }
    }
}

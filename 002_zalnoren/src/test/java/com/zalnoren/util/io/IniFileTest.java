/*
 * Tests the ini reader and writer through a helper that parses a string in memory. One test
 * parses, edits, saves to a temporary file and reads the result back. One merges a newer ini into
 * an older one with the updater. One checks that a failed write reaches the caller as an
 * IOException. getValue and the updater match section names in any case.
 */
package com.zalnoren.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading, writing and merging ini files.
 */
public class IniFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parses the text's bytes in the platform default charset, so no file is needed.
     */
    private static IniFile ini(String text) throws IOException {
        IniFile ini = new IniFile();
        ini.load(new ByteArrayInputStream(text.getBytes()));
        return ini;
    }

    /** What load keeps, split and drops comes back unchanged after save and load. */
    @Test
    public void savedFileReadsBackTheSame() throws IOException {
        // The input holds a key before any section, a padded key and value, a value containing
        // '=', two comment forms, a line without '=' and an empty "[]" header.
        IniFile ini = ini("dropped = 1\n[Main]\n  key = value \nurl=a=b\n## a comment\n//old = 2\nno equals\n"
                + "[]\n[Other]\nx=1\n");
        IniSection main = ini.getSection("main", true);
        // Only Main and Other count: the key before the first section and the "[]" header create
        // no section.
        assertEquals(2, ini.getSectionCount());
        assertEquals("value", main.getValue("key"));
        // The line is split at its first '=' only, so the value keeps "a=b".
        assertEquals("a=b", ini.getValue("MAIN", "url"));
        assertTrue(main.isComment(2));
        assertTrue(main.isCommentedKey("//old"));
        // The four entries are key, url and the two comment lines; "no equals" is not kept.
        assertEquals(4, main.getKeyCount());
        // With false the case must match, so "main" no longer finds Main.
        assertNull(ini.getSection("main", false));

        ini.setValue("Other", "x", "2");
        // A section that does not exist is created and saved after the others.
        ini.setValue("New", "y", "3");
        File f = tmp.newFile("a.ini");
        ini.save(f);
        // Pairs are written as "key = value" and each section ends with a blank line; the platform
        // line separator is mapped to \n so the comparison also holds on Windows.
        assertEquals("[Main]\nkey = value\nurl = a=b\n## a comment\n//old = 2\n\n[Other]\nx = 2\n\n[New]\ny = 3\n\n",
                new String(java.nio.file.Files.readAllBytes(f.toPath())).replace(System.lineSeparator(), "\n"));
        IniFile back = new IniFile();
        back.load(f);
        assertEquals(f, back.getLastLoadedFile());
        assertEquals("2", back.getValue("other", "x"));
        assertEquals("3", back.getValue("New", "y"));
        // The comment lines survive the round trip, so Main again has four entries.
        assertEquals(4, back.getSection("Main", false).getKeyCount());
    }

    /** The updater adds what is missing, keeps existing values, and overwrites only the listed keys. */
    @Test
    public void updaterMergesNewerFile() throws IOException {
        IniFile old = ini("[Editor]\ntab = 4\nfont = Mono\n");
        // "[editor]" merges into Editor: tab keeps 4, while wrap and the Build section are added.
        new IniFileUpdater().updateFile(old, ini("[editor]\ntab = 8\nwrap = true\n[Build]\njdk = 17\n"));
        assertEquals("4", old.getValue("Editor", "tab"));
        assertEquals("true", old.getValue("Editor", "wrap"));
        assertEquals("17", old.getValue("Build", "jdk"));

        new IniFileUpdater().updateFileAndKeys(old, ini("[EDITOR]\ntab = 2\nfont = Serif\nsize = 9\n"),
                new String[] {"tab", "size", "none"});
        assertEquals("2", old.getValue("Editor", "tab"));
        assertEquals("Mono", old.getValue("Editor", "font"));
        assertEquals("9", old.getValue("Editor", "size"));
        // "[EDITOR]" created no section, so only Editor and Build remain.
        assertEquals(2, old.getSectionCount());
    }

    /** A save that cannot be written, as to a full disk, is reported to the caller. */
    @Test
    public void saveToAFullDiskFails() throws IOException {
        File full = new File("/dev/full");
        // On /dev/full every write fails for lack of space; where that device does not exist, the
        // test is skipped.
        assumeTrue(full.exists());
        try {
            ini("[Main]\nkey = value\n").save(full);
            fail("the save reported no error");
        } catch (IOException e) {
            // expected
        }
    }
}

package com.zalnoren.util.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checking file names by probing the disk.
 */
public class FileNameCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A path that names an existing directory is no correct file, and the directory stays. */
    @Test
    public void isCorrectFileKeepsExistingDirectory() throws Exception {
        File dir = tmp.newFolder("dir");
        assertFalse(FileNameChecker.isCorrectFile(dir.getPath()));
        assertTrue(dir.isDirectory());
    }

    /** A path that names an existing directory is no correct file path, and the directory stays. */
    @Test
    public void isCorrectFilePathKeepsExistingDirectory() throws Exception {
        File dir = tmp.newFolder("dir");
        assertFalse(FileNameChecker.isCorrectFilePath(dir.getPath()));
        assertTrue(dir.isDirectory());
    }

    /** A bare file name is checked in the working directory, whether the file exists or not. */
    @Test
    public void isCorrectFilePathTakesBareName() throws Exception {
        File bare = new File("FileNameCheckerTest.tmp");
        try {
            assertTrue(FileNameChecker.isCorrectFilePath(bare.getName()));
            assertFalse(bare.exists());
            assertTrue(bare.createNewFile());
            assertTrue(FileNameChecker.isCorrectFilePath(bare.getName()));
            assertTrue(bare.isFile());
        } finally {
            bare.delete();
        }
    }
}

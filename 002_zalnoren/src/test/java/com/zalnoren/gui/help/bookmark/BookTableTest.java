/*
 * Checks that the Bookmarks window, hidden right after it is built, rewrites bookmarks.bb
 * unchanged in the folder named by the help.home system property. The <\n> marker in the
 * description line must survive as text rather than becoming a real line break.
 */
package com.zalnoren.gui.help.bookmark;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bookmarks file of the help home, which the Bookmarks window reads and saves when it closes.
 */
public class BookTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void closingTheWindowKeepsAMultiLineDescriptionOnOneLine() throws Exception {
        String text = "Guide\nfile:/help/a.html\nfirst<\\n>second\n";
        File book = new File(tmp.getRoot(), "bookmarks.bb");
        Files.write(book.toPath(), text.getBytes(StandardCharsets.UTF_8));
        String home = System.getProperty("help.home");
        // The property is changed only while the window is built and hidden, then restored, or
        // cleared if it was unset, so later tests see the original value.
        System.setProperty("help.home", tmp.getRoot().getPath());
        try {
            // Hiding the window is what saves the file.
            new BookMark(null).setVisible(false);
        } finally {
            if (home == null) {
                System.clearProperty("help.home");
            } else {
                System.setProperty("help.home", home);
            }
        }
        assertEquals(text, new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
    }
}

package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalnoren.pgui.io.IniFile;

/**
 * A look profile with a section of its own, loaded twice and saved.
 */
public class PGUIPrefsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aCustomSectionKeepsItsLatestValueWhenSaved() throws Exception {
        PGUIPrefs prefs = new PGUIPrefs();
        prefs.load(new ByteArrayInputStream("[My tool]\nwidth = 1\n".getBytes()));
        prefs.load(new ByteArrayInputStream("[My tool]\nwidth = 2\n".getBytes()));
        File saved = dir.newFile("pguilf.properties");
        prefs.save(saved.getPath());
        IniFile ini = new IniFile();
        ini.load(saved);
        assertEquals("2", ini.getSection("My tool", false).getValue("width"));
    }
}

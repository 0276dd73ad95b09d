/*
 * Loads look profiles into PGUIPrefs and saves them, reading the result back with IniFile, and
 * drives LFEditorPanel as its combo box and update action would. Custom sections registered
 * through the static addCustomSection live in static maps, and user.dir is a JVM-wide property, so
 * each test that changes either puts it back in a finally block.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.utils.lfeditor.LFEditorPanel;
import com.zalnoren.pgui.utils.lfeditor.PropertyIcon;

/**
 * Look profiles: one with a section of its own, loaded twice and saved, and the profile list and
 * icon paths that the look-and-feel editor stores.
 */
public class PGUIPrefsTest {
    /**
     * Gives each test its own folder, deleted after it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aCustomSectionKeepsItsLatestValueWhenSaved() throws Exception {
        PGUIPrefs prefs = new PGUIPrefs();
        prefs.load(new ByteArrayInputStream("[My tool]\nwidth = 1\n".getBytes()));
        // The second load of the same section must replace width 1 with 2, so the saved file holds
        // "2".
        prefs.load(new ByteArrayInputStream("[My tool]\nwidth = 2\n".getBytes()));
        File saved = dir.newFile("pguilf.properties");
        prefs.save(saved.getPath());
        IniFile ini = new IniFile();
        ini.load(saved);
        assertEquals("2", ini.getSection("My tool", false).getValue("width"));
    }

    @Test
    public void anIconOfACustomSectionIsReadAgainstTheProfileFolderAndSaved() throws Exception {
        // The array gives the section, the key and its ICON type; the object array holds the
        // default, "b.gif".
        PGUIPrefs.addCustomSection(new String[] {"Icon tool", "toolIcon", PGUIPrefs.ICON}, new Object[] {"b.gif"});
        try {
            // Canonical, so the expected path below has the same form as the one the loader
            // builds.
            File profile = new File(dir.newFolder("tool"), "mine.properties").getCanonicalFile();
            Files.write(profile.toPath(), "[Icon tool]\ntoolIcon = <.>a.gif\n".getBytes());
            PGUIPrefs prefs = new PGUIPrefs();
            prefs.load(profile);
            // The assertion shows the "<.>" prefix read as the profile's own folder, giving the
            // folder joined with a.gif.
            assertEquals(new File(profile.getParent(), "a.gif").getPath(), ((Object[]) PGUIPrefs.customOA.get("Icon tool"))[0]);
            // Saving the resolved icon must complete without an exception.
            prefs.save(dir.newFile("saved.properties").getPath());
        } finally {
            // Unregisters the section from both static maps so later tests start without it.
            PGUIPrefs.customSA.remove("Icon tool");
            PGUIPrefs.customOA.remove("Icon tool");
        }
    }

    @Test
    public void aProfileInASiblingOfTheWorkingFolderIsListedUnderItsOwnPath() throws Exception {
        File work = dir.newFolder("lf");
        File sibling = new File(dir.newFolder("lf2"), "mine.properties");
        new IniFile().save(sibling);
        String userDir = System.getProperty("user.dir");
        // The editor's working folder is the one it writes pguilf.properties into.
        System.setProperty("user.dir", work.getCanonicalPath());
        try {
            LFEditorPanel editor = new LFEditorPanel();
            editor.init();
            String path = sibling.getCanonicalPath();
            // Index 1 of the combo model, selected and then updated, stands for a profile the user
            // picked.
            editor.getProfilesCombo().getModel().insertElementAt(path, 1);
            editor.getProfilesCombo().setSelectedItemIndex(1);
            editor.performAction(LFEditorPanel.LFEDITOR_UPDATE);
            IniFile saved = new IniFile();
            saved.load(new File(work, "pguilf.properties"));
            // The sibling profile must be listed under its full canonical path.
            assertTrue(saved.getSection("Custom profiles", false).containsKey(path));
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    public void anIconInASiblingOfTheProfileFolderKeepsItsPath() throws Exception {
        File profile = new File(dir.newFolder("lf"), "mine.properties");
        new IniFile().save(profile);
        LFEditorPanel editor = new LFEditorPanel();
        editor.init();
        editor.getProfilesCombo().getModel().insertElementAt(profile.getPath(), 1);
        editor.getProfilesCombo().setSelectedItemIndex(1);
        PropertyIcon icon = new PropertyIcon();
        icon.setLFEditor(editor);
        // The icon sits in lf2, a sibling of the profile folder lf, and its path must come back
        // unchanged.
        String path = new File(dir.getRoot(), "lf2/a.gif").getPath();
        icon.setValue(path);
        assertEquals(path, icon.getValue());
    }
}

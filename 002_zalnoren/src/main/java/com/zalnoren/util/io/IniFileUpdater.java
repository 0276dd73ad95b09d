package com.zalnoren.util.io;

import java.io.File;
import java.io.IOException;

/**
 * Merges entries from a newer ini file into an existing one in place, never removing anything.
 */
public class IniFileUpdater {

    /**
     * Updates the keys and values in sections in the specified original ini file. The pair
     * key/value is pushed if and only if in the original file isn't such a key in the
     * same section. If the section doesn't exists in the original ini file, it is added.
     * 
     * @param oldFile the original file, that will be updated
     * @param newFile the updating file
     */
    public void updateFile(IniFile oldFile, IniFile newFile) {
        for (int i = 0; i < newFile.getSectionCount(); i++) {
            IniSection section = newFile.getSection(i);
            // Sections are matched case-insensitively; keys inside them are matched exactly
            // through containsKey.
            if (oldFile.getSection(section.getName(), true) != null) {
                updateSection(oldFile.getSection(section.getName(), true), section);
            } else {
                // The section object from the newer file is added itself, not a copy, so both
                // files then share it.
                oldFile.addSection(section);
            }
        }

    }

    /**
     * Updates the keys and values in sections in the specified original ini file. The pair
     * key/value is pushed if and only if in the original file isn't such a key in the
     * same section. If the section doesn't exists in the original ini file, it is added.
     * 
     * @param oldFile the original file, that will be updated
     * @param newFile the updating file
     * @param keysToUpdate the keys, whose values will overwrite the values of these keys
     *        in the original file even if such keys exists.
     */
    public void updateFileAndKeys(IniFile oldFile, IniFile newFile, String[] keysToUpdate) {
        for (int i = 0; i < newFile.getSectionCount(); i++) {
            IniSection section = newFile.getSection(i);
            if (oldFile.getSection(section.getName(), true) != null) {
                updateSection(oldFile.getSection(section.getName(), true), section, keysToUpdate);
            } else {
                oldFile.addSection(section);
            }
        }
    }

    /**
     * Copies the keys and values from a specified section to another. If the key exists
     * in the original section, it isn't pushed to the original section.
     * 
     * @param oldSection the original section
     * @param newSection the update section
     */
    public void updateSection(IniSection oldSection, IniSection newSection) {
        // Missing keys are appended in the order they appear in the newer section; existing values
        // are kept.
        for (int j = 0; j < newSection.getKeyCount(); j++) {
            String fileKey = newSection.getKey(j);
            if (oldSection.containsKey(fileKey) == false) {
                oldSection.addKey(fileKey, newSection.getValue(fileKey));
            }
        }
    }

    /**
     * Copies the keys and values from a specified section to another. If the key exists
     * in the original section, it isn't pushed to the original section.
     * 
     * @param oldSection the original section
     * @param newSection the update section
     * @param keysToUpdate the keys, whose values will overwrite the values of these keys
     *        in the original file even if such keys exists.
     */
    public void updateSection(IniSection oldSection, IniSection newSection, String[] keysToUpdate) {
        // Missing keys are added first, so a listed key that was absent is added and never
        // overwritten.
        for (int j = 0; j < newSection.getKeyCount(); j++) {
            String fileKey = newSection.getKey(j);
            if (oldSection.containsKey(fileKey) == false) {
                oldSection.addKey(fileKey, newSection.getValue(fileKey));
            }
        }
        for (int j = 0; j < keysToUpdate.length; j++) {
            // A listed key is overwritten only when it exists in both sections, matched
            // case-sensitively.
            if (oldSection.containsKey(keysToUpdate[j]) && newSection.containsKey(keysToUpdate[j])) {
                oldSection.setValue(keysToUpdate[j], newSection.getValue(keysToUpdate[j]));
            }
        }
    }

    private boolean keyExists(String keyToFind, String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equalsIgnoreCase(keyToFind)) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) {
        IniFileUpdater updater = new IniFileUpdater();
        try {
            IniFile oldIni = new IniFile();
            oldIni.load(new File("d:\\test\\ide.ini"));
            IniFile newIni = new IniFile();
            newIni.load(new File("d:\\testNew\\ide.ini"));
            String[] keysToUpdate = { "VersionInfo", "BuildInfo" };
            updater.updateFileAndKeys(oldIni, newIni, keysToUpdate);
            oldIni.save(new File("d:\\test\\ide.ini"));

        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

    }
}

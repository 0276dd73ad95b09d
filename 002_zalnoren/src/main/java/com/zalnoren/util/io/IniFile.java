/*
 * Holds INI-style configuration as an ordered list of IniSection objects, and reads it from or
 * writes it to files and streams. Each public load wraps its source in a BufferedReader and passes
 * it to the private parser. That parser clears the existing sections, opens a new section at every
 * bracketed header and feeds all other lines to the current section. Each save writes the sections
 * in list order through the private writer. Lookups by name take the first match, and getValue and
 * setValue ignore case. Read or write failures become IOException after the reader or writer pair
 * is closed, unless the caller asks to keep the stream open.
 */
package com.zalnoren.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

public class IniFile {
    /**
     * Sections in file order; save keeps this order, and lookups by name return the earliest
     * match.
     */
    protected Vector     sections = new Vector();
    /**
     * Set by load(File), cleared by load(InputStream) and left unchanged by load(InputStream,
     * boolean); save does not use it.
     */
    protected File       lastLoadedFile;

    /**
     * Fills this ini file with data from the specified File.
     */
    public void load(File file) throws IOException {
        this.lastLoadedFile = file;
        FileReader fileReader = new FileReader(file);
        BufferedReader buff = new BufferedReader(fileReader);
        try {
            load(buff);
        } catch (Throwable e) {
            closeReaders(buff, fileReader);
            throw new IOException("Error reading file: " + e);
        }
        closeReaders(buff, fileReader);
    }

    /**
     * Closes the buffered reader, then the wrapped one, and swallows a failure of each. This way
     * the second close still runs, and no close error replaces the caller's exception.
     */
    private void closeReaders(Reader buffer, Reader reader) {
        try {
            buffer.close();
        } catch (Throwable t) {
        }
        try {
            reader.close();
        } catch (Throwable t) {
        }
    }

    public void load(InputStream is) throws IOException {
        this.lastLoadedFile = null;
        InputStreamReader inputReader = new InputStreamReader(is);
        BufferedReader buff = new BufferedReader(inputReader);
        try {
            load(buff);
        } catch (Throwable e) {
            closeReaders(buff, inputReader);
            throw new IOException("Error reading file: " + e);
        }
        closeReaders(buff, inputReader);
    }

    private void load(BufferedReader buff) throws Throwable {
        // Clears earlier sections first, so loading replaces the content rather than merging into
        // it.
        sections.removeAllElements();
        String fileString;
        fileString = buff.readLine();
        IniSection lastSection = null;
        while (fileString != null) {
            // Trimming here lets indented headers count and hands IniSection text that is already
            // trimmed.
            fileString = fileString.trim();
            if (isSection(fileString)) {
                // Strips the brackets: "[main]" gives the section name "main".
                lastSection = new IniSection(fileString.substring(1, fileString.length()
											  - 1));
                addSection(lastSection);
            } else if (lastSection != null) {
                lastSection.addString(fileString);
            }
            fileString = buff.readLine();
        }
    }

    /**
     * @param section the section where the key is
     * @param key the key to search for
     * @return the value of the key if found.
     */
    public String getValue(String section, String key) {
        // Section names match case-insensitively here, so "Main" finds "[main]".
        IniSection sect = this.getSection(section, true);
        if (sect != null) {
            return sect.getValue(key);
        }
        return null;
    }

    /**
     * Writes into the first section whose name matches, ignoring case. If there is none, a new
     * section holding only this pair is appended.
     */
    public void setValue(String section, String key, String value) {
        IniSection sect = this.getSection(section, true);
        if (sect != null) {
            sect.setValue(key, value);
            return;
        }
        sect = new IniSection(section);
        sect.addKey(key, value);
        this.addSection(sect);
    }

    /**
     * Same parse as load(InputStream), but on false neither reader is closed, whether reading
     * succeeds or fails, so the caller keeps the stream.
     */
    public void load(InputStream is, boolean closeStreamAfterRead) throws IOException {
        InputStreamReader inputReader = new InputStreamReader(is);
        BufferedReader buff = new BufferedReader(inputReader);
        try {
            load(buff);
        } catch (Throwable e) {
            if (closeStreamAfterRead) {
                closeReaders(buff, inputReader);
            }
            throw new IOException("Error reading file: " + e);
        }
        if (closeStreamAfterRead) {
            closeReaders(buff, inputReader);
        }
    }

    /**
     * Requires more than two characters, so "[]" is not a header but "[a]" is.
     */
    private boolean isSection(String line) {
        if (line != null && line.length() > 2 && line.charAt(0) == '['
	    && line.charAt(line.length() - 1) == ']') {
            return true;
        }
        return false;
    }

    /**
     * Saves this file to the specified destination.
     */
    public void save(File file) throws IOException {
        FileWriter fileWriter = new FileWriter(file);
        BufferedWriter buff = new BufferedWriter(fileWriter);
        try {
            save(buff);
        } catch (Throwable t) {
            closeWriters(buff, fileWriter);
            throw new IOException("Error writing file: " + t);
        }
        closeWriters(buff, fileWriter);
    }

    public void save(OutputStream out) throws IOException {
        OutputStreamWriter outputWriter = new OutputStreamWriter(out);
        BufferedWriter buff = new BufferedWriter(outputWriter);
        try {
            save(buff);
        } catch (Throwable t) {
            closeWriters(buff, outputWriter);
            throw new IOException("Error writing file: " + t);
        }
        closeWriters(buff, outputWriter);
    }

    private void closeWriters(Writer buffer, Writer writer) {
        try {
            buffer.close();
        } catch (Throwable t) {
        }
        try {
            writer.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Each section becomes its header line, one line per entry from indexToString, and a blank
     * separator line. The flush pushes buffered text out before the wrappers are closed.
     */
    private void save(BufferedWriter buff) throws Throwable {
        for (int i = 0; i < getSectionCount(); i++) {
            buff.write("[" + getSection(i).getName() + "]");
            buff.newLine();
            for (int k = 0; k < getSection(i).getKeyCount(); k++) {
                buff.write(getSection(i).indexToString(k));
                buff.newLine();
            }
            buff.newLine();
        }
        buff.flush();
    }

    /**
     * Adds the specified IniSection to this file's section collection.
     */
    public void addSection(IniSection section) {
        if (section != null) {
            sections.addElement(section);
        }
    }

    /**
     * Returns true, if this file contains the specified IniSection.
     */
    public boolean containsSection(IniSection section) {
        if (getSectionIndex(section) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the specified section from this file's section collection
     */
    public void deleteSection(IniSection section) {
        // Vector.indexOf uses equals, which IniSection does not override, so only this same
        // instance is removed.
        int index = sections.indexOf(section);
        if (index != -1) {
            sections.removeElementAt(index);
        }
    }

    /**
     * Removes only the first section whose name matches; later sections with the same name stay.
     */
    public void deleteSection(String sectionName, boolean ignoreCase) {
        int index = -1;
        for (int i = 0; i < this.sections.size(); i++) {
            if (ignoreCase) {
                if (getSection(i).getName().equalsIgnoreCase(sectionName)) {
                    index = i;
                    break;
                }
            } else {
                if (getSection(i).getName().equals(sectionName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            this.sections.removeElementAt(index);
        }
    }

    /**
     * Returns the section of this file at the specified index
     */
    public IniSection getSection(int index) {
        // Returns null for -1 or an index past the end; any other negative index reaches
        // Vector.elementAt, which throws.
        if (index == -1 || index > getSectionCount() - 1) {
            return null;
        }
        return (IniSection) sections.elementAt(index);
    }

    /**
     * Stops at the first match, so when names repeat, later sections cannot be reached by name.
     */
    public IniSection getSection(String name, boolean ignoreCase) {
        int index = -1;
        for (int i = 0; i < this.sections.size(); i++) {
            if (ignoreCase) {
                if (getSection(i).getName().equalsIgnoreCase(name)) {
                    index = i;
                    break;
                }
            } else {
                if (getSection(i).getName().equals(name)) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            return (IniSection) this.sections.elementAt(index);
        }
        return null;
    }

    /**
     * Returns this file's section count
     */
    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Returns the index in this file's section collection of the specified IniSection.
     */
    public int getSectionIndex(IniSection section) {
        return sections.indexOf(section);
    }

    /**
     * Inserts the specified section into this file's section collection at the specified
     * index. Appends to the file if the index is larger than this file's section count.
     */
    public void insertSection(IniSection section, int index) {
        // An index equal to the size, or any negative index, appends instead. A null section is
        // inserted at a valid index but ignored when appended.
        if (index > -1 && index < sections.size()) {
            sections.insertElementAt(section, index);
        } else {
            this.addSection(section);
        }
    }

    /**
     * Sets the section in this file's section collection with the specified index to be
     * the specified section. Appends to the file if the index is larger.
     */
    public void setSection(IniSection section, int index) {
        // An out-of-range index appends the section rather than replacing one, so the count grows
        // by one.
        if (index > -1 && index < sections.size()) {
            sections.setElementAt(section, index);
        } else {
            this.addSection(section);
        }
    }

    /**
     * Creates a copy of this ini file.
     */
    public synchronized IniFile duplicate() {
        // Each section is copied through IniSection.duplicate, so the key and value lists are new
        // but their strings are shared; lastLoadedFile is not carried over.
        IniFile file = new IniFile();
        int l = sections.size();
        for (int i = 0; i < l; i++) {
            file.addSection(((IniSection) sections.elementAt(i)).duplicate());
        }
        return file;
    }

    /**
     * Returns the file from which this ini file was last loaded.
     */
    public File getLastLoadedFile() {
        return this.lastLoadedFile;
    }

}

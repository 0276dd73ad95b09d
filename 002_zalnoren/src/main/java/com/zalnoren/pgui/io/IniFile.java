package com.zalnoren.pgui.io;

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

/**
 * INI file utilities. Loads INI files from stream/file and divides them to 
 * contain IniSection object.
 */
public class IniFile {

	/**
	 * 	The sections of this file. Contains IniSection objects.
	 */
	protected Vector sections;

	/**
	 * The last loaded file.
	 */	
	protected File lastLoadedFile;

	/**
	 * Creates an instance of the class.
	 */
	public IniFile() {
		sections = new Vector();
	}

	/**
	 * Loads data from the file specified.
	 * 
	 * @param file - the INI file
	 * @throws IOException  if errors occur
	 */
	public void load(File file) throws IOException {
		// Set before opening, so it keeps the new file even when opening or reading fails.
		lastLoadedFile = file;
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		try {
			// Any Throwable, including runtime errors, is rethrown as IOException carrying only
			// its text. The readers are closed on both paths.
			load(br);
		} catch (Throwable e) {
			closeReaders(br, fr);
			throw new IOException("Error reading file: " + e);
		}
		closeReaders(br, fr);
	}

	/**
	 * Close all readers on specified input.
	 * 
	 * @param in 
	 * 			   first file reader 
	 * @param in1 
	 * 			   second file reader
	 */
	private void closeReaders(Reader in, Reader in1) {
		try {
			// Each close is tried separately, so a failure in the first does not skip the second.
			// Closing the BufferedReader already closes the reader it wraps.
			in.close();
		} catch (Throwable e) {

		}

		try {
			in1.close();
		} catch (Throwable e) {

		}
	}

	/**
	 * Loads data from the <code>inputStream</code>.
	 * 
	 * @param inputStream - input stream for reading an INI file
	 * @throws IOException if errors occur
	 */
	public void load(InputStream inputStream) throws IOException {
		// Loading from a stream clears lastLoadedFile. The stream is closed when done.
		lastLoadedFile = null;
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(isr);
		try {
			load(br);
		} catch (Throwable e) {
			closeReaders(br, isr);
			throw new IOException("Error reading file: " + e);
		}
		closeReaders(br, isr);
	}

	/**
	 * Load data from the reader.
	 * 
	 * @param br 
	 * 			   buffered input reader
	 * @throws Throwable
	 * 			   if errors occur
	 */
	private void load(BufferedReader br) throws Throwable {
		// Old sections are dropped first, so a failed load leaves only the sections read before
		// the failure.
		sections.removeAllElements();
		String sDataLine = br.readLine();
		IniSection currentSection = null;

		while (sDataLine != null) {
			// Lines are trimmed before any check, so indented headers still count and entries lose
			// surrounding blanks.
			sDataLine = sDataLine.trim();

			// "[General]" starts section "General". Lines before the first header belong to no
			// section and are dropped.
			if (isSection(sDataLine)) {
				// Only the brackets are stripped. "[ a ]" gives the name " a ".
				currentSection = new IniSection(sDataLine.substring(1,
						sDataLine.length() - 1));
				addSection(currentSection);

			} else if (currentSection != null) {
				currentSection.addString(sDataLine);
			}

			sDataLine = br.readLine();
		}
	}

	/**
	 * Returns <code>true</code> if <code>sDataLine</code> represents section
	 * name, else <code>false</code>.
	 * 
	 * @param sDataLine - String to be checked if represents section.
	 * 
	 * @return <code>true</code> if <code>sDataLine</code> represents section
	 * name, else <code>false</code>
	 */
	private boolean isSection(String sDataLine) {
		boolean isSection = false;

		// Requiring a length above 2 means "[]" is not a header. It goes to the current section as
		// an ordinary line.
		if (sDataLine != null && sDataLine.length() > 2
				&& sDataLine.charAt(0) == '['
				&& sDataLine.charAt(sDataLine.length() - 1) == ']') {
			isSection = true;
		}

		return isSection;
	}

	/**
	 * Saves the INI file to the <code>file</code> specified.
	 * 
	 * @param file - the destination file
	 * @throws IOException if errors occur
	 */
	public void save(File file) throws IOException {
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		try {
			save(bw);
		} catch (Throwable e) {
			closeWriters(bw, fw);
			throw new IOException("Error writing file: " + e);
		}

		closeWriters(bw, fw);
	}

	/**
	 * Saves the INI file to the <code>outputStream</code> specified.
	 * 
	 * @param outputStream 
	 * 			  - the destination output stream
	 * @throws IOException 
	 * 			  if errors occur
	 */
	public void save(OutputStream outputStream) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(outputStream);
		BufferedWriter bw = new BufferedWriter(osw);
		try {
			save(bw);
		} catch (Throwable e) {
			closeWriters(bw, osw);
			throw new IOException("Error writing file: " + e);
		}

		closeWriters(bw, osw);
	}

	/**
	 * Closes all writers on specified output.
	 * 
	 * @param out - first Writer.
	 * @param out1 - second Writer.
	 */
	private void closeWriters(Writer out, Writer out1) {
		try {
			out.close();
		} catch (Throwable e) {
		}

		try {
			out1.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * Save the INI file to <code>BufferedWriter</code>.
	 * 
	 * @param bw - buffered output writer
	 * @throws Throwable
	 * 			   if errors occur
	 */
	private void save(BufferedWriter bw) throws Throwable {
		// Output is each "[name]" header, one line per entry from indexToString, then a blank
		// line. Comments and commented keys are written as stored.
		for (int i = 0; i < getSectionCount(); i++) {
			bw.write("[" + getSection(i).getName() + "]");
			bw.newLine();

			for (int j = 0; j < getSection(i).getKeyCount(); j++) {
				bw.write(getSection(i).indexToString(j));
				bw.newLine();
			}
			bw.newLine();
		}
		bw.flush();
	}

	/**
	 * Adds the <code>section</code> to this iniFile.
	 * 
	 * @param section - the adding section
	 */
	public void addSection(IniSection section) {
		// A null section is ignored here.
		if (section != null) {
			sections.addElement(section);
		}
	}

	/**
	 * Returns true if the iniFile contains the <code>section</code>, otherwise
	 * false.
	 * 
	 * @param section - the certain section
	 * @return <code>true</code> if section exists else returns
	 * <code>false</code>
	 */
	public boolean containsSection(IniSection section) {
		if (getSectionIndex(section) == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Deletes the <code>section</code> from this INI file.
	 * 
	 * @param section - the deleting section
	 */
	public void deleteSection(IniSection section) {
		int index = sections.indexOf(section);

		if (index != -1) {
			sections.removeElementAt(index);
		}
	}

	/**
	 * Deletes the section with name <code>sectionName</code>, if it exists, from
	 * this INI file.
	 * 
	 * @param sectionName - name of the section to be deleted
	 * @param ignoreCase - <code>true</code> if case insensitive search is
	 * required, else <code>false</code>
	 */
	public void deleteSection(String sectionName, boolean ignoreCase) {
		int index = -1;

		// Only the first section with a matching name is removed; later duplicates stay.
		for (int i = 0; i < sections.size(); i++) {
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
			sections.removeElementAt(index);
		}
	}

	/**
	 * Returns the section at the <code>index</code> specified.
	 * 
	 * @param index - the index of the searching section
	 * @return the section at the <code>index</code> specified
	 * or <code>null</code>
	 */
	public IniSection getSection(int index) {
		// Only -1 and indexes past the end give null. Other negative values reach elementAt, which
		// throws.
		if (index != -1 && index <= getSectionCount() - 1) {
			return (IniSection) sections.elementAt(index);
		}

		return null;
	}

	/**
	 * Returns the section with name <code>sectionName</code>.
	 * 
	 * @param sectionName - name of the section to be searched
	 * @param ignoreCase - <code>true</code> if case insensitive search is
	 * required, else <code>false</code>
	 * @return the section if found, else <code>null</code>
	 */
	public IniSection getSection(String sectionName, boolean ignoreCase) {
		int index = -1;

		// The first match wins, so later sections with the same name cannot be reached by name.
		for (int i = 0; i < sections.size(); i++) {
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
			return (IniSection) sections.elementAt(index);
		}

		return null;
	}

	/**
	 * Returns the number of the sections.
	 * 
	 * @return the number of the sections
	 */
	public int getSectionCount() {
		return sections.size();
	}

	/**
	 * Returns the index of the certain <code>section</code>.
	 * 
	 * @param section - the searching section
	 * @return the index of the certain <code>section</code>
	 */
	public int getSectionIndex(IniSection section) {
		return sections.indexOf(section);
	}

	/**
	 * Inserts the <code>section</code> at the <code>index</code> specified.
	 * 
	 * @param section -  inserting section
	 * @param index - the index where to insert section  
	 */
	public void insertSection(IniSection section, int index) {
		// An index equal to or beyond the size, or below 0, appends instead of throwing.
		if (index > -1 && index < sections.size()) {
			sections.insertElementAt(section, index);

		} else {
			addSection(section);
		}
	}

	/**
	 * Sets the <code>section</code> at the <code>index</code> specified.
	 * 
	 * @param section - section to set
	 * @param index - index where the section to add, if not a valid index the
	 * section will be added
	 */
	public void setSection(IniSection section, int index) {
		// Replaces the section at a valid index; any other index appends.
		if (index > -1 && index < sections.size()) {
			sections.setElementAt(section, index);

		} else {
			addSection(section);
		}
	}

	/**
	 * Creates a copy of the class and returns the new object.
	 * 
	 * @return the IniFile object
	 */
	public synchronized IniFile duplicate() {
		// Each section is copied through IniSection.duplicate. lastLoadedFile is not copied, so
		// the copy reports null.
		IniFile out = new IniFile();
		int numSections = sections.size();

		for (int i = 0; i < numSections; i++) {
			out.addSection(((IniSection) sections.elementAt(i)).duplicate());
		}

		return out;
	}

	/**
	 * Returns the file that was last loaded.
	 * 
	 * @return the file that was last loaded, or <code>null</code>
	 */
	public File getLastLoadedFile() {
		return lastLoadedFile;
	}

}

/*
 * Keeps an ordered list of IniSection objects and converts it to and from INI-style text. Loading
 * clears the list and reads line by line: a trimmed line wrapped in square brackets opens a new
 * section, and each later line goes to that section's addString until the next header. Saving
 * walks the sections in list order, writing a bracketed header, one line per entry from
 * indexToString, then a blank line. The public load and save forms wrap any failure in an
 * IOException and close their readers or writers either way.
 */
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

public class IniFile {
  /**
   * Holds IniSection elements in file order; these positions are the indexes used by getSection,
   * insertSection and setSection.
   */
  protected Vector sections = new Vector();  
  
  /**
   * Set by load(File) and cleared to null by load(InputStream); neither save form changes it.
   */
  protected File lastLoadedFile;
    
  /** Constructor. */
  public IniFile() {}


  /**
   * Section names are not checked for duplicates, so two sections may share a name and name
   * lookups then find the first one.
   */
  public void addSection(IniSection section) {
    if(section==null) return;
    sections.addElement(section);
  }

  /**
   * Each close is tried on its own and any error is swallowed, so a failing first close still lets
   * the second run.
   */
  private void closeReaders(Reader a, Reader b){
    try{a.close();}catch(Throwable t){}
    try{b.close();}catch(Throwable t){}
  }

  private void closeWriters(Writer a, Writer b){
    try{a.close();}catch(Throwable t){}
    try{b.close();}catch(Throwable t){}
  }

  public boolean containsSection(IniSection section) {
    return getSectionIndex(section) != -1;
  }

  /** Deletes the given section from the instance.
   * @param section the section to be deleted */
  public void deleteSection(IniSection section) {
    int index = sections.indexOf(section);
    if(index != -1) sections.removeElementAt(index);
  }

  /** Removes a section from this <code>IniFile</code>.
   * @param name the name of the section
   * @param mcs if true, section names are compared ignoring case. */
  public void deleteSection(String name, boolean mcs) {
    // The scan stops at the first match, so only one section is removed even if later sections
    // share the name.
    int index = -1;
    for(int i =0; i<sections.size(); i++) {
      if(mcs) {
        if(getSection(i).getName().equalsIgnoreCase(name)) {
          index = i;
          break;
        }
      } else {
        if(getSection(i).getName().equals(name)) {
          index = i; 
          break;
        }
      }
    }
    if(index != -1) sections.removeElementAt(index);
  }

  /** Makes a deep copy of the current instance */
  public synchronized IniFile duplicate() {
    // The copy gets duplicated sections but not lastLoadedFile, which stays null in the new
    // instance.
    IniFile iniFile = new IniFile();
    int s = sections.size();
    
    for(int i = 0; i < s; i++) {
      IniSection section = (IniSection)sections.elementAt(i);
      iniFile.addSection(section.duplicate());
    }
    return iniFile;
  }


  public File getLastLoadedFile(){
    return lastLoadedFile;
  }
  
  public IniSection getSection(int index) {
    // Index -1 or any index past the end yields null, e.g. with 3 sections getSection(3) returns
    // null.
    if(index == -1 || index > (getSectionCount() - 1)) return null;
    return (IniSection)sections.elementAt(index);
  }

  /** Return the first IniSection with the given name.
   * @param name the name of the section
   * @param mcs if true, section names are compared ignoring case.
   * @return the IniSection found or null if nothing matched */
  public IniSection getSection(String name, boolean mcs) {
    int index = -1;
    for(int i =0; i<sections.size(); i++) {
      if(mcs) {
        if(getSection(i).getName().equalsIgnoreCase(name)) {
          index = i;
          break;
        }
      } else {
        if(getSection(i).getName().equals(name)) {
          index = i; 
          break;
        }
      }
    }
    return (index != -1 ? (com.zalnoren.pgui.io.IniSection)sections.elementAt(index) : null);
  }  
  
  public int getSectionCount() {
    return sections.size();
  }

  public int getSectionIndex(IniSection section) {
    return sections.indexOf(section);
  }
  
  /** Inserts section on the given index. */
  public void insertSection(IniSection section, int index) {
    // An index from 0 to size-1 inserts before the section at that position; any other index,
    // including size itself, appends, e.g. with 2 sections index 5 adds at position 2.
    if(index > -1 && index < sections.size()) 
        sections.insertElementAt(section, index);
    else 
        addSection(section);
  }  

  private boolean isSection(String s) {
    // Length must exceed 2, so "[]" is not a header while "[a]" is; the text between the brackets
    // becomes the name without trimming.
    if(s == null || s.length() <= 2) return false;
    if(s.charAt(0) == '[' && s.charAt(s.length()-1) == ']') return true;
    else return false;
  }

  private void load(BufferedReader reader)throws Throwable {
    // Clearing first makes a load replace the current sections rather than merge with them.
    sections.removeAllElements();

    // Stays null until the first header, so lines before it have no section and are skipped.
    IniSection section = null;

    String line = reader.readLine();
    while (line != null) {
      line = line.trim();
      if (isSection(line)) {
        String name = line.substring(1, line.length() - 1);
        section = new IniSection(name);
        addSection(section);
      } else if (section != null) {
          section.addString(line);
      }
      line = reader.readLine();
    }
  }

  public void load(File file) throws IOException {
    lastLoadedFile = file;
    FileReader reader = new FileReader(file);
    BufferedReader buffReader = new BufferedReader(reader);

    try {
      load(buffReader);
    } catch (Throwable t) {
      closeReaders(buffReader, reader);
      // Any Throwable, including runtime errors from the section parser, is rethrown as an
      // IOException whose message carries the original.
      throw new IOException("Error reading file: " + t);
    }
    closeReaders(buffReader, reader);
  }

  public void load(InputStream inputStream) throws IOException {
    lastLoadedFile = null;
    // Uses the platform default charset; closing the readers afterwards also closes the caller's
    // stream.
    InputStreamReader reader = new InputStreamReader(inputStream);
    BufferedReader buffReader = new BufferedReader(reader);

    try {
      load(buffReader);
    } catch (Throwable t) {
      closeReaders(buffReader, reader);
      throw new IOException("Error reading file: " + t);
    }
    closeReaders(buffReader, reader);
  }

  private void save(BufferedWriter bwriter) throws Throwable {
  
    for (int i = 0; i < getSectionCount(); ++i) {
      // Entries come from indexToString, so comments are written as their key alone and others as
      // "key = value", which addString splits on the first '=' when reloading.
      bwriter.write("[" + getSection(i).getName() + "]");
      bwriter.newLine();

      IniSection s = getSection(i);
      for (int j = 0; j < s.getKeyCount(); ++j) {
        String stringToRecord = s.indexToString(j);
        bwriter.write(stringToRecord);
        bwriter.newLine();
      }
      // This separator line holds no '=' and so is dropped by addString on the next load.
      bwriter.newLine();
    }
    bwriter.flush();
  }

  public void save(File file) throws IOException {
    FileWriter fileWriter = new FileWriter(file);
    BufferedWriter bwriter = new BufferedWriter(fileWriter);

    try {
      save(bwriter);
    } catch (Throwable t) {
      closeWriters(bwriter, fileWriter);
      throw new IOException("Error writing file: " + t);
    }
    closeWriters(bwriter, fileWriter);
  }

  public void save(OutputStream outputStream) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(outputStream);
    BufferedWriter bwriter = new BufferedWriter(writer);

    try {
      save(bwriter);
    } catch (Throwable t) {
      closeWriters(bwriter, writer);
      throw new IOException("Error writing file: " + t);
    }
    closeWriters(bwriter, writer);
  }


  /** Sets the given section on the given index. */
  public void setSection(IniSection section, int index) {
    // A valid index replaces the section there; any out-of-range index appends instead of failing.
    if(index > -1 && index < sections.size()) 
        sections.setElementAt(section, index);
    else 
        addSection(section);
  }
}

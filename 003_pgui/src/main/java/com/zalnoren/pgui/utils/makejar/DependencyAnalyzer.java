package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/** 
 *
 * This class analyzes and finds all dependencies for .class files
 */
public class DependencyAnalyzer {
  private Hashtable namValues = new Hashtable();

  public Hashtable uncheckedDependencies = new Hashtable();

  private char sepChar = File.separatorChar;

  /**
   * A trailing separator marks a class path entry as a directory; getPathTo treats entries without
   * one as archives.
   */
  private String sepStr = File.separator;

  /**
   * Prefixes in slash form, such as "java/", of class names that skipFiles excludes; null when no
   * options were given.
   */
  private String theOptions[];

  private boolean isJarExpand = false;

  private boolean hasError = false;

  private Vector theNotFound = new Vector();

  /**
   * Directory under user.dir, ending in a separator, into which archive entries are extracted;
   * getPathTo returns paths inside it for classes found in archives.
   */
  private String tempDir;

  /**
   * Search order built by getClassPathDirs; getPathTo moves each entry that produced a match to
   * the front.
   */
  Vector classPaths;

  private Vector classPacks = new Vector();

  private Vector listeners = new Vector();

  /**
   * Maps class names to the file each was found in; getPathTo reads it as a cache before
   * searching, and each findDependancies run clears it.
   */
  private Properties fileLocations = new Properties();

  private Vector unchecked = new Vector();

  /**
   * INI data from the classes.properties resource; sections named after a class, plus
   * "Implementations", "Icons" and "Defaults", supply extra names to include.
   */
  private IniFile implIni;

  private Frame parent;

  //-----------------------------------------------------------------------------

  public class ConstantPoolFields {
    /**
     * Tag name of a constant-pool entry, such as "Utf8", "Class", "Method" or "Empty"; value holds
     * the string, the boxed number or the first pool index, and index holds the second pool index
     * for entries that reference two others.
     */
    public String type;

    public Object value = new Object();

    public Integer index;

    public ConstantPoolFields(String type, Object value) {
      this.type = new String(type);
      this.value = value;
    }

    public ConstantPoolFields(String type, Object value, Integer index) {
      this.type = new String(type);
      this.value = value;
      this.index = index;
    }

    public String getType() {
      return type;
    }
  }

  //-----------------------------------------------------------------------------

  public DependencyAnalyzer(Frame parent) {
    this.parent = parent;
  }

  //-----------------------------------------------------------------------------

  private void addAdditionalFor(String file, Vector dep) {
    IniSection section = null;
    IniSection defaults = null;
    String string = null;
    // Appends every value of the INI section named after file, walking keys from last to first,
    // then the value keyed by file in "Implementations"; the caller treats these names as further
    // dependencies.
    if ((section = this.implIni.getSection(file, true)) != null) {
      for (int i = section.getKeyCount() - 1; i > -1; i--) {
        dep.addElement(section.getValue(i));
      }
    }
    if ((defaults = this.implIni.getSection("Implementations", true)) != null) {
      if ((string = defaults.getValue(file)) != null) {
        dep.addElement(string);
      }
    }
  }

  //-----------------------------------------------------------------------------

  public void addProgressListener(MProgressListener listener) {
    this.listeners.addElement(listener);
  }

  // -----------------------------------------------------------------------------

  private boolean analyzeClass(String classfile, Vector deps) {
    String file = null;
    // getPathTo returns null on cancel, which aborts the whole run, and an empty string when the
    // file was not found; that case was already reported to listeners, so the file is simply
    // skipped.
    if ((file = getPathTo(classfile)) == null) {
      return false;
    } else if (file.equals("")) {
      return true;
    } else if (file.endsWith("/")) {
      return searchDependenciesFor(file, deps);
    } else {
      classfile = classfile.substring(0, classfile.lastIndexOf(".class"));
      this.fileLocations.put(classfile, file);
      return searchDependenciesFor(file, deps);
    }
  }

  //-----------------------------------------------------------------------------

  private Vector decompile(String filename) {
    // Returns referenced class names in slash form, e.g. "java/lang/String"; a name not ending in
    // ".class" or an unreadable constant pool gives an empty list.
    Vector result = new Vector();
    int i, j;
    if (!filename.endsWith(".class"))
      return result;
    i = 1;
    DataInputStream dat = null;
    try {
      this.hasError = false;
      dat = new DataInputStream(new BufferedInputStream(new FileInputStream(
          filename)));
      int tagbyte;
      // The header values are read only to reach the pool; magic and versions are not checked.
      int magic = dat.readInt();
      int minor_v = dat.readUnsignedShort();
      int major_v = dat.readUnsignedShort();
      // The count is one more than the number of slots, so valid indices run from 1 to count-1,
      // which is why i starts at 1.
      int constant_pool_count = dat.readUnsignedShort();
      try {
        // The first tag is read before the loop; later tags are read at the end of each step only
        // while slots remain, so nothing past the pool is consumed.
        tagbyte = dat.readUnsignedByte();
        while (i < constant_pool_count) {
          switch (tagbyte) {
          // Constant Integer
          case 3:
            j = dat.readInt(); // Byte1...Byte4
            ConstantPoolFields tagInteger = new ConstantPoolFields("Integer",
                new Integer(j));
            this.namValues.put(new Integer(i), tagInteger);
            i++;
            break;
          // Constant Float
          case 4:
            float f = dat.readFloat(); // IEEE representation
            ConstantPoolFields tagFloat = new ConstantPoolFields("Float",
                new Float(f));
            this.namValues.put(new Integer(i), tagFloat);
            i++;
            break;
          // Constant Long
          case 5:
            long l = dat.readLong(); // High and Low part
            ConstantPoolFields tagLong = new ConstantPoolFields("Long", new Long(
                l));
            this.namValues.put(new Integer(i), tagLong);
            // a long takes two slots in the constant pool
            tagLong = new ConstantPoolFields("Empty", "Empty");
            // The placeholder keeps every index from 1 to count-1 present, which the resolving
            // loop below relies on when it calls getType.
            this.namValues.put(new Integer(i + 1), tagLong);
            i += 2;
            break;
          // Constant Double
          case 6:
            double d = dat.readDouble(); // IEEE representation
            ConstantPoolFields tagDouble = new ConstantPoolFields("Double",
                new Double(d));
            this.namValues.put(new Integer(i), tagDouble);
            // a double takes two slots in the constant pool
            tagDouble = new ConstantPoolFields("Empty", "Empty");
            this.namValues.put(new Integer(i + 1), tagDouble);
            i += 2;
            break;
          // Constant String
          case 8:
            j = dat.readUnsignedShort();
            ConstantPoolFields tagString = new ConstantPoolFields("String",
                new Integer(j));
            this.namValues.put(new Integer(i), tagString);
            i++;
            break;
          // Constant UTF8
          case 1:
            // Class file strings are stored as a two-byte length followed by modified UTF-8, the
            // format readUTF reads.
            String lase_value = dat.readUTF(); // UTF8 string, e.g. a name or
            // a descriptor
            ConstantPoolFields tagUTF8 = new ConstantPoolFields("Utf8",
                lase_value);
            this.namValues.put(new Integer(i), tagUTF8);
            i++;
            break;
          // Constant Name And Type
          case 12:
            int name_index = dat.readUnsignedShort(); // index of the UTF8 name
            int descriptor_index = dat.readUnsignedShort(); // index of the
            // UTF8 descriptor
            ConstantPoolFields tagMethod = new ConstantPoolFields("Name_type",
                new Integer(name_index), new Integer(descriptor_index));
            this.namValues.put(new Integer(i), tagMethod);
            i++;
            break;
          // Constant Methodref
          case 10:
            int class_index = dat.readUnsignedShort();
            int name_n_type = dat.readUnsignedShort(); // index of the
            // Name And Type entry
            ConstantPoolFields tagInterface = new ConstantPoolFields("Method",
                new Integer(class_index), new Integer(name_n_type));
            this.namValues.put(new Integer(i), tagInterface);
            i++;
            break;
          // Constant Fieldref
          case 9:
            class_index = dat.readUnsignedShort();
            name_n_type = dat.readUnsignedShort(); // index of the
            // Name And Type entry
            ConstantPoolFields tagField = new ConstantPoolFields("Field",
                new Integer(class_index), new Integer(name_n_type));
            this.namValues.put(new Integer(i), tagField);
            i++;
            break;
          // Constant InterfaceMethodref
          case 11:
            class_index = dat.readUnsignedShort();
            name_n_type = dat.readUnsignedShort(); // index of the
            // Name And Type entry
            ConstantPoolFields tagIntMethod = new ConstantPoolFields("Method",
                new Integer(class_index), new Integer(name_n_type));
            this.namValues.put(new Integer(i), tagIntMethod);
            i++;
            break;
          // Constant Class
          case 7:
            int classNameInd = dat.readUnsignedShort();
            ConstantPoolFields tagClass = new ConstantPoolFields("Class",
                new Integer(classNameInd));
            this.namValues.put(new Integer(i), tagClass);
            i++;
            break;
          // Constant MethodHandle (15), MethodType (16), Dynamic (17), InvokeDynamic (18),
          // Module (19) and Package (20) name no class of their own; they are skipped by size.
          case 15: case 16: case 17: case 18: case 19: case 20:
            // MethodHandle is a one-byte kind plus a two-byte index (3 bytes); Dynamic and
            // InvokeDynamic are two two-byte indices (4); the rest are one two-byte index (2).
            dat.skipBytes(tagbyte == 15 ? 3 : (tagbyte == 17 || tagbyte == 18) ? 4 : 2);
            this.namValues.put(new Integer(i), new ConstantPoolFields("Other", "Other"));
            i++;
          }
          if (i < constant_pool_count)
            tagbyte = dat.readUnsignedByte();
        }
      }
      catch (Exception e) {
        // Any failure while reading the pool, including an early end of file, shows an error
        // dialog and yields an empty list.
        POptionPane.showMessageDialog(this.parent, PGUIResourceManager
            .getString("DependencyAnalyzer.SHA_MD5_ZipError"),
            PGUIResourceManager.getString("DependencyAnalyzer.errorTitle"),
            JOptionPane.ERROR_MESSAGE);
        this.hasError = true;
        return result;
      }

      // Second pass: each Class entry adds the Utf8 name it points to, and each Utf8 string is
      // split on ';' to pick object types out of descriptors.
      for (j = 1; j < constant_pool_count; j++) {
        ConstantPoolFields element = (ConstantPoolFields) this.namValues
            .get(new Integer(j));
        String type = element.getType();
        if (type.equals("Class")) {
          Integer index = (Integer) element.value;
          element = (ConstantPoolFields) this.namValues.get(index);
          if (!result.contains((String) element.value))
            result.addElement((String) element.value);
        } else if (type.equals("Utf8")) {
          String buff = (String) element.value;
          StringTokenizer tokens = new StringTokenizer(buff, ";");
          String temp = null;
          int index;
          while (tokens.hasMoreTokens()) {
            temp = tokens.nextToken();
            // Example: "(Ljava/lang/String;I)V" gives the tokens "(Ljava/lang/String" and "I)V";
            // the first becomes "java.lang.String", and the second has no 'L', becomes empty and
            // is dropped by the dot check below.
            index = temp.indexOf("L");
            if (index >= 0)
              temp = temp.substring(index + 1);
            else
              temp = "";
            temp = temp.replace('/', '.');
            // Names with no dot after their first character, such as default-package names, are
            // skipped here.
            if (result.contains(temp) || temp.indexOf(".") <= 0)
              continue;
            // From descriptors, only types the analyzer's own class loader can load are added;
            // they are stored back in slash form.
            try {
              Class.forName(temp);
              temp = temp.replace('.', '/');
              result.addElement(temp);
            }
            catch (Throwable t) {}
          }
        } else
          continue;

      }

      // Third pass runs backwards so that removing element k does not shift the elements still to
      // be visited.
      for (int k = result.size() - 1; k > -1; k--) {
        String rawData = (String) result.elementAt(k);
        // readDescriptor strips array brackets and a leading 'L'; e.g. "[Ljava/lang/Object;"
        // becomes "java/lang/Object".
        String temp = readDescriptor(rawData);
        String string = new String(temp);
        if (temp.endsWith(";"))
          string = temp.substring(0, temp.length() - 1);
        // Drops empty names, single letters (primitive descriptors) and two-character array
        // descriptors such as "[B"; && binds before ||.
        if (string == "" || string.length() == 1 || string.startsWith("[")
            && (string.length() == 2))
          result.removeElementAt(k);
        else
          result.setElementAt(string, k);
        if (rawData.equals(""))
          result.removeElementAt(k);
        // Names starting with a skip prefix from the options are removed.
        if (skipFiles(rawData))
          result.removeElementAt(k);
      }
      dat.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      return result;
    }
    finally {
      try {
        if (dat != null)
          dat.close();
      }
      catch (IOException ex) {}
    }
    return result;
  }

  //-----------------------------------------------------------------------------

  public Vector findDependancies(Vector files, Vector options, boolean preAnaliz,
      boolean jarexpand, Vector unchechedJars) {
    // The files vector is extended in place with the Defaults entries by preAnalyzingProcess;
    // options are prefixes of names to leave out.
    this.unchecked = unchechedJars;
    Vector result = null;
    this.fileLocations.clear();
    try {
      String tempos = PGUIUtilities.getSafeSystemProperty("user.dir");

      if (tempos == null)
        tempos = "";
      // Example: with user.dir "/home/u" the temporary directory is "/home/u/Dep_An_13/"; the
      // trailing separator lets entry names be appended directly.
      this.tempDir = new StringBuffer(tempos).append(this.sepStr).append(
          "Dep_An_13").append(this.sepStr).toString();
      new File(this.tempDir).mkdir();
      this.isJarExpand = jarexpand;
      if (!options.isEmpty()) {
        this.theOptions = new String[options.size()];

        for (int i = 0; i < options.size(); i++) {
          // Options are made slash-separated to match class names, so "java\lang" on Windows
          // becomes "java/lang".
          this.theOptions[i] = ((String) options.elementAt(i)).replace(
              this.sepChar, '/');
        }
      } else
        this.theOptions = null;
      result = processAnalyzing(files, preAnaliz);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // A cancel, an aborted lookup or an exception all end in an empty list rather than null.
    return (result != null) ? result : new Vector();
  }

  //-----------------------------------------------------------------------------

  public void fireFileError(String filename) {
    // Called by scanJarForFile when an archive cannot be read; listeners are notified in the order
    // they were added.
    for (int i = 0; i < this.listeners.size(); i++) {
      MProgressListener listener = (MProgressListener) this.listeners
          .elementAt(i);
      listener.fileError(filename);
    }
  }

  //-----------------------------------------------------------------------------

  public void fireFileFinished(String filename) {
    // searchDependenciesFor calls this once per resolved dependency with a null name, so it works
    // as a progress tick.
    for (int i = 0; i < this.listeners.size(); i++) {
      MProgressListener listener = (MProgressListener) this.listeners
          .elementAt(i);
      listener.fileFinished(filename);
    }
  }

  //-----------------------------------------------------------------------------

  public void fireFileNotFound(String filename) {
    // getPathTo calls this with the name, ".class" included, that no directory or archive held.
    for (int i = 0; i < this.listeners.size(); i++) {
      MProgressListener listener = (MProgressListener) this.listeners
          .elementAt(i);
      listener.fileNotFound(filename);
    }
  }

  //-----------------------------------------------------------------------------

  public void fireProcessFinished() {
    // Sent once at the end of a run that was neither canceled nor aborted.
    for (int i = 0; i < this.listeners.size(); i++) {
      MProgressListener listener = (MProgressListener) this.listeners
          .elementAt(i);
      listener.processFinished();
    }
  }

  //-----------------------------------------------------------------------------

  private Vector getClassPathDirs() {
    // Directory entries end with the separator and archive entries do not; getPathTo relies on
    // this to choose between a file lookup and an archive scan.
    Vector cpdirs = new Vector();
    Vector cpfiles = new Vector();
    String cp = PGUIUtilities.getSafeSystemProperty("java.class.path");
    if (cp == null)
      cp = "";
    StringTokenizer tokens = new StringTokenizer(cp, File.pathSeparator);

    while (tokens.hasMoreTokens())
      cpdirs.addElement(tokens.nextToken());
    String path = PGUIUtilities.getSafeSystemProperty("user.dir");
    if (path == null)
      path = "";
    for (int i = 0; i < cpdirs.size(); i++) {
      String tempos = cpdirs.elementAt(i).toString();

      // "." stands for the working directory, e.g. "/home/u/".
      if (tempos.equals(".")) {
        cpdirs.setElementAt(new StringBuffer(String.valueOf(path)).append(
            this.sepStr).toString(), i);
        tempos = cpdirs.elementAt(i).toString();
      }
      // Example: "lib" becomes "lib/" and is treated as a directory, while "x.jar" and "y.zip"
      // stay unchanged.
      if (!tempos.endsWith(this.sepStr) && !tempos.endsWith(".jar")
          && !tempos.endsWith(".zip"))
        cpdirs.setElementAt(new StringBuffer(String.valueOf(tempos)).append(
            this.sepStr).toString(), i);
    }
    try {
      // The class path is opened as an archive only when it has a single entry. That entry is
      // resolved against user.dir when relative, and its manifest Class-Path is read for more
      // entries, which are relative to the archive's directory.
      if (cp.indexOf(File.pathSeparatorChar) == -1)
        cpfiles
            .addElement(new File(cp).isAbsolute() ? cp : new StringBuffer(String.valueOf(path)).append(
                this.sepStr).append(cp).toString());
      for (int i = 0; i < cpfiles.size(); i++) {
        String file = (String) cpfiles.elementAt(i);
        if (file.toLowerCase().endsWith("jar")) {
          ZipFile zip = new ZipFile(file);
          try {
            Enumeration en = zip.entries();
            ZipEntry current = null;
            while (en.hasMoreElements()) {
              current = zip.getEntry(en.nextElement().toString());
              // Every entry under META-INF/ is read, not only the manifest; entries without a
              // Class-Path line give null and add nothing.
              if (current.getName().toUpperCase().startsWith("META-INF/")) {
                String result = getPathFromManifest(zip.getInputStream(current));
                if (result != null) {
                  // Class-Path tokens are separated by spaces and resolved against the archive's
                  // directory, e.g. "lib/a.jar" beside "/app/main.jar" becomes "/app/lib/a.jar".
                  // They are added after the loop above, so a token gets no trailing separator
                  // unless it ends with '/'.
                  StringTokenizer entries = new StringTokenizer(result);
                  while (entries.hasMoreTokens())
                    cpdirs
                        .addElement(new StringBuffer(new File(file).getParent()).append(
                            this.sepStr).append(
                            entries.nextToken().replace('/', File.separatorChar)).toString());
                }
              }
            }
          }
          finally {
            zip.close();
          }
        }
      }
    }
    catch (Throwable t) {
      // A failure opening or reading the archive is printed, and the entries collected so far are
      // still returned.
      t.printStackTrace();
    }
    return cpdirs;
  }

  //-----------------------------------------------------------------------------

  public Properties getFileLocations() {
    // Returns a copy, so callers that change it do not alter the map getPathTo uses as a cache.
    return (Properties) this.fileLocations.clone();
  }

  //-----------------------------------------------------------------------------

  private String getPathFromManifest(InputStream stream) {
    // Returns the text after "Class-Path:", with its leading space and line break, or null when no
    // such line exists or reading fails.
    try {
      String line = "";

      ByteArrayOutputStream bout = new ByteArrayOutputStream();

      // The whole entry is buffered first; each byte is then mapped to one char.
      while (stream.available() > 0)
        bout.write(stream.read());

      byte alldata[] = bout.toByteArray();
      bout.close();
      stream.close();
      char buff[] = new char[alldata.length];
      for (int i = 0; i < alldata.length; i++) {
        buff[i] = (char) alldata[i];
        line = new StringBuffer(String.valueOf(line)).append(buff[i]).toString();
        if (buff[i] == '\n') {
          // A line break followed by a space continues the value on the next line.
          if ((i + 1 < alldata.length) && (alldata[i + 1] == ' ')) {
            // Example: "Class-Path: a.j\r\n ar b.jar\n" is joined into "Class-Path: a.jar
            // b.jar\n"; the line break is cut, i++ skips the leading space, and no separator is
            // inserted.
            line = line.substring(0, line.length() - (line.endsWith("\r\n") ? 2 : 1));
            i++;
            continue;
          }
          if (line.startsWith("Class-Path:"))
            return line.substring(11);
          line = "";
        }
      }
      // Handles a last line that has no line break.
      return line.startsWith("Class-Path:") ? line.substring(11) : null;
    }
    catch (IOException ex) {
    }
    return null;
  }

  //-----------------------------------------------------------------------------

  private String getPathTo(String classname) {
    // Returns null when canceled, an empty string when the class was not found (after notifying
    // listeners), and otherwise a file path; names already in fileLocations are answered from it
    // without searching.
    Object you;
    Object found = null;
    you = this.fileLocations.get(classname);
    if (you != null)
      return you.toString();
    boolean fileExists = false;
    int looper = 0;
    File f = null;
    if (classname.endsWith("/"))
      return classname;
    // A name without a dot gets ".class", e.g. "com/a/B" becomes "com/a/B.class"; a name that
    // already has an extension is kept as is.
    if (classname.lastIndexOf(".") == -1)
      classname = new StringBuffer(String.valueOf(classname)).append(".class")
          .toString();
    // First tried relative to the working directory; when it exists there, the class path is not
    // searched.
    f = new File(classname);
    if (f.exists()) {
      fileExists = true;
      try {
        found = f.getCanonicalPath();
      }
      catch (IOException ex) {
        found = f.getAbsolutePath();
      }
    }
    while (!fileExists && looper < this.classPaths.size()) {
      if (MProgressDialog.processCanceled)
        return null;
      you = this.classPaths.elementAt(looper);
      String str = you.toString();
      // Only directory entries are tried in this pass.
      if (str.endsWith(this.sepStr)) {
        f = new File(new StringBuffer(String.valueOf(you)).append(classname)
            .toString());
        if (f.exists()) {
          // The matching entry moves to the front so later lookups try it first.
          if (looper > 0) {
            you = this.classPaths.elementAt(looper);
            this.classPaths.removeElementAt(looper);
            this.classPaths.insertElementAt(you, 0);
          }
          fileExists = true;
          try {
            return f.getCanonicalPath();
          }
          catch (IOException ex) {
            return f.getAbsolutePath();
          }
        }
      }
      looper++;
    }
    if (!fileExists) {
      // Second pass over archives: scanJarForFile extracts a match into the temporary directory,
      // and the path returned is that extracted copy.
      for (int j = 0; j < this.classPaths.size(); j++) {
        if (MProgressDialog.processCanceled)
          return null;
        if (fileExists)
          continue;
        you = this.classPaths.elementAt(j);
        String str = you.toString();
        if (!str.endsWith(this.sepStr)) {
          if (scanJarForFile(str, new File(classname), null)) {
            if (j > 0) {
              this.classPaths.removeElementAt(j);
              this.classPaths.insertElementAt(str, 0);
            }
            str = new StringBuffer(String.valueOf(this.tempDir)).append(
                classname).toString();
            f = new File(str);
            try {
              found = f.getCanonicalPath();
              break;
            }
            catch (IOException ex) {
              found = f.getAbsolutePath();
              break;
            }
          }

        }

      }

    }
    if (found != null)
      return found.toString();
    fireFileNotFound(classname);
    return "";
  }

  //-----------------------------------------------------------------------------

  private void postAnalyzingProcess(Vector result) {
    IniSection icons = null;
    // Every Icons value is appended even if already present, Defaults values only when missing;
    // each has its location looked up and stored.
    icons = this.implIni.getSection("Icons", true);
    int restore = icons.getKeyCount();
    for (int l = 0; l < restore; l++) {
      String owner = icons.getValue(l);
      result.addElement(owner);
      this.fileLocations.put(owner, getPathTo(owner));
    }
    IniSection defaults = this.implIni.getSection("Defaults", true);
    restore = defaults.getKeyCount();
    for (int j = 0; j < restore; j++) {
      String str = defaults.getValue(j);
      if (!result.contains(str)) {
        result.addElement(str);
        this.fileLocations.put(str, getPathTo(str));
      }
    }
  }

  //-----------------------------------------------------------------------------

  private void preAnalyzingProcess(Vector files) {
    IniSection section = null;
    // Adds each Defaults value to the input as a class file: a bare name gets ".class", a ".class"
    // name is kept, and names with any other extension are left out.
    section = this.implIni.getSection("Defaults", true);

    String you = null;
    int restore = section.getKeyCount();
    for (int j = 0; j < restore; j++) {
      you = section.getValue(j);
      if (you.indexOf(".") == -1)
        files.addElement(new StringBuffer(String.valueOf(you))
            .append(".class").toString());
      else if (you.endsWith(".class"))
        files.addElement(you);
    }
  }

  //-----------------------------------------------------------------------------

  private Vector processAnalyzing(Vector files, boolean isPreAnaliz) {
    Vector result = new Vector();
    // The search path is rebuilt on every run from the current class path.
    this.classPaths = getClassPathDirs();
    this.implIni = new IniFile();
    try {
      // When loading fails with an IOException, an error dialog is shown and the run continues.
      this.implIni.load(getClass().getResourceAsStream("classes.properties"));
    }
    catch (IOException ex) {
      POptionPane.showMessageDialog(this.parent, new StringBuffer(
          String.valueOf(PGUIResourceManager
              .getString("DependencyAnalyzer.fileNotFound")))
          .append("classes.properties").toString(), PGUIResourceManager
          .getString("DependencyAnalyzer.errorTitle"),
          JOptionPane.ERROR_MESSAGE);
    }
    // Defaults entries are added before the loop so they are analyzed like the given files.
    preAnalyzingProcess(files);
    for (int i = 0; i < files.size(); i++) {
      if (MProgressDialog.processCanceled)
        return null;
      // False means a cancel was seen during a lookup, and the whole run then returns null.
      if (!analyzeClass(files.elementAt(i).toString(), result))
        return null;
    }
    postAnalyzingProcess(result);
    fireProcessFinished();
    return result;
  }

  //-----------------------------------------------------------------------------

  private String readDescriptor(String data) {
    // Strips descriptor syntax from one name: leading '[' characters, a leading 'L' and a trailing
    // ';'; results of length 0 or 1 become empty.
    String result = "";
    int looper = 0;

    if (data.length() <= 1 || data == null)
      return result;
    switch (data.charAt(looper)) {
    // 91 is '['. After the brackets an 'L' is dropped, so "[[Lcom/a/B;" gives "com/a/B", while
    // "[I" leaves "I", which the length check below turns into "".
    case 91:
      for (; data.charAt(looper) == '['; looper++);
      if (data.substring(looper).length() == 1)
        result = "";
      if (data.charAt(looper) == 'L') {
        looper++;
        result = data.substring(looper);
        break;
      }
      result = data.substring(looper);
      break;

    // 76 is 'L'. The letter is dropped only when the name contains '/', so "Ljava/lang/String"
    // gives "java/lang/String" while a slash-free name such as "Launcher" stays whole.
    case 76:
      boolean isTrue = true;
      for (int i = 0; i < data.length(); i++)
        if (data.charAt(i) == '/')
          isTrue = false;
      if (isTrue)
        result = data;
      else
        result = data.substring(++looper);
      break;

    default:
      result = data;
      break;
    }
    if (result.endsWith(";"))
      result = result.substring(0, result.length() - 1);
    if (result == "" || result.length() == 1)
      result = "";
    return result;
  }

  //-----------------------------------------------------------------------------

  public void removeAllProgerssListener() {
    if (!this.listeners.isEmpty())
      this.listeners.removeAllElements();
  }

  //-----------------------------------------------------------------------------

  public void removeProgerssListener(MProgressListener istener) {
    this.listeners.removeElement(istener);
  }

  //-----------------------------------------------------------------------------

  private boolean scanJarForFile(String fileName, File wantedFile,
      Vector classfixer) {
    File jar;
    // Looks up wantedFile's path, in '/' form, as an entry of the archive fileName and, if
    // present, copies it to the same relative path under tempDir. Returns true only after the copy
    // is written; a missing archive or entry gives false, and an IOException notifies listeners
    // and gives false.
    if ((jar = new File(fileName)).exists()) {
      ZipFile zip = null;
      ZipEntry found = null;
      InputStream jin = null;
      byte[] buffer = null;
      ByteArrayOutputStream baos = null;
      int element = 0;
      try {
        zip = new ZipFile(fileName);
        fileName = wantedFile.getPath();
        fileName = fileName.replace(this.sepChar, '/');
        if ((found = zip.getEntry(fileName)) != null) {
          jin = new BufferedInputStream(zip.getInputStream(found));
          try {
            baos = new ByteArrayOutputStream();
            // Bytes are copied one at a time so a cancel is noticed mid-entry, which returns
            // false.
            while ((element = jin.read()) != -1) {
              if (MProgressDialog.processCanceled)
                return false;
              else
                baos.write(element);
            }
            baos.flush();
            baos.close();
            jin.close();
            buffer = baos.toByteArray();
          }
          catch (EOFException einn) {
            // Fallback read of up to the size recorded for the entry.
            buffer = new byte[(int) found.getSize()];
            jin.read(buffer);
          }
          // extract the entry into the temporary directory
          fileName = new StringBuffer(String.valueOf(this.tempDir)).append(
              fileName).toString();
          // Creates the entry's parent directories under tempDir first, e.g. "com/a" for
          // "com/a/B.class".
          File temp = new File(fileName.substring(0, fileName.lastIndexOf("/")));

          if (!temp.exists())
            temp.mkdirs();
          temp = new File(fileName);
          FileOutputStream fos = new FileOutputStream(temp);
          try {
            fos.write(buffer);
            fos.flush();
          }
          finally {
            fos.close();
          }
          return true;
        } else
          return false;
      }
      catch (IOException ex) {
        fireFileError(wantedFile.toString());
        return false;
      }
      finally {
        try {
          if (jin != null)
            jin.close();
        }
        catch (IOException ex) {}
        try {
          if (zip != null)
            zip.close();
        }
        catch (IOException ex) {}
      }
    }
    return false;
  }

  //-----------------------------------------------------------------------------

  private boolean searchDependenciesFor(String classname, Vector toAdd) {
    // deps is a growing work list: each resolved name's own references are appended to it, so one
    // pass reaches the whole transitive closure, and at the end all of deps is appended to toAdd
    // in reverse order.
    Vector deps = null;
    String temp = null;
    int pooler = 0;

    // A directory contributes only its INI extras; a class file path is parsed for its references.
    if (classname.endsWith("/")) {
      deps = new Vector();
      addAdditionalFor(classname, deps);
    } else
      deps = decompile(classname);

    for (int i = 0; i < deps.size(); i++) {
      temp = null;
      classname = deps.elementAt(i).toString();
      // The i-- after a removal keeps the next element from being skipped, and indexOf(classname)
      // < i removes later duplicates of a name already listed.
      if (toAdd.contains(classname) || skipFiles(classname)
          || classname.equals("") || classname.startsWith("[")
          || deps.indexOf(classname) < i) {
        deps.removeElementAt(i--);
        continue;
      }
      // A null path means cancel and aborts; an empty path means not found, so the name stays in
      // the list and reaches toAdd without its references being followed.
      if ((temp = getPathTo(classname)) == null)
        return false;
      else if (temp.equals(""))
        continue;
      // INI extras for this class are appended before its references.
      addAdditionalFor(classname, deps);
      Vector newvect = decompile(temp);
      this.fileLocations.put(classname, temp);
      pooler = newvect.size();
      for (int j = (pooler - 1); j > -1; j--) {
        classname = newvect.elementAt(j).toString();
        if (deps.contains(classname) || toAdd.contains(classname)) {
          continue;
        }
        deps.addElement(classname);
      }
      fireFileFinished(null);
    }
    for (int i = deps.size() - 1; i > -1; i--)
      toAdd.addElement(deps.elementAt(i));
    return true;
  }

  //-----------------------------------------------------------------------------

  private boolean skipFiles(String element) {
    // True when element starts with one of the option prefixes, unless its dotted form starts with
    // a name in classPacks; e.g. with the option "java/" the name "java/lang/String" is skipped.
    boolean flag = false;
    if (this.theOptions != null) {
      for (int restore = 0; restore < this.theOptions.length; restore++) {
        if (element.startsWith(this.theOptions[restore])) {
          flag = true;
          for (int i = 0; i < this.classPacks.size(); i++) {
            if (element.replace('/', '.').startsWith(
                (String) this.classPacks.elementAt(i))) {
              flag = false;
              break;
            }
          }
          break;
        }
      }
    }
    return flag;
  }
}

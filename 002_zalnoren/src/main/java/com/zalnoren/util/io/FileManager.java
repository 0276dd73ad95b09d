/*
 * Provides static file utilities: writing text, copying single files and folder trees, deleting
 * trees, converting between relative and absolute paths, splitting file names, building file URLs,
 * and line-based scans of Java source that find the package name or check whether a file declares
 * an interface named like itself. Each scanner repeats the same comment stripping, carrying a flag
 * for block comments that span lines into the next line read. Package lookups feed getJavaFileOf
 * and copyJavaFile, which place a source file under folders that mirror its package. Every copy
 * ends in copyFile, which reads through one static buffer, and the case-sensitivity probe is
 * computed once and shared by copyFile and isRelativeDir.
 */
package com.zalnoren.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FileManager {

  /**
   * Keywords the source scanners match as plain substrings of a line once comments have been
   * stripped from it.
   */
  public static final String PACKAGE = "package"; //$NON-NLS-1$
  public static final String CLASS = "class"; //$NON-NLS-1$
  public static final String INTERFACE = "interface"; //$NON-NLS-1$
  public static final String IMPORT = "import"; //$NON-NLS-1$

  /**
   * Java charset alias for ISO-8859-1, which maps every byte to one char, so decoding a source
   * file of any content cannot fail on malformed input.
   */
  public static final String ENCODING = "8859_1"; //$NON-NLS-1$

  public static final String COMMENT_END = "*/"; //$NON-NLS-1$
  public static final String COMMENT_START = "/*"; //$NON-NLS-1$

  /**
   * One 5 KiB buffer that every copyFile call reads into and writes from.
   */
  private static byte[] copyBuffer = new byte[5 * 1024];
  static long total = 0;

  /**
   * Set once when the class loads, true when the os.name property starts with Linux, SunOS or
   * Solaris.
   */
  static boolean isUnixOS = false;
  static {
    String osName = System.getProperty("os.name"); //$NON-NLS-1$
    if (osName != null && osName.startsWith("Linux") || osName.startsWith("SunOS") //$NON-NLS-1$ //$NON-NLS-2$
        || osName.startsWith("Solaris")) { //$NON-NLS-1$
      isUnixOS = true;
    }
  }

  /**
   * Cached result of the probe in isCaseSensitiveOS; it is only meaningful once
   * checkedCaseSensitiveOS is true.
   */
  private static boolean isCaseSensitiveOS = false;

  private static boolean checkedCaseSensitiveOS = false;

  public static boolean isUnixOS() {
    return isUnixOS;
  }

  /**
   * Returns false without writing when the file exists but cannot be written; otherwise it
   * replaces the whole content, creating missing parent folders only when forceDirCreation is set.
   */
  public static boolean saveFile(File file, String content, boolean forceDirCreation) throws IOException {
    if (forceDirCreation) {
      File parentFile = getParentFile(file);
      if (!parentFile.exists()) {
        parentFile.mkdirs();
      }
    }
    if (file.exists() && !file.canWrite()) {
      return false;
    }

    // FileWriter encodes with the platform default charset, not with ENCODING.
    FileWriter fw = new FileWriter(file.getPath());
    try {
      fw.write(content, 0, content.length());
      fw.flush();
      fw.close();
    } catch (IOException exc) {
      throw exc;
    } finally {
      // This close covers the failure path; on success the stream is already closed and closing a
      // Writer a second time has no effect.
      try {
        fw.close();
      } catch (IOException exc) {
      }
      fw = null;
    }

    return true;
  }

  public static void saveFile(File file, String content) throws IOException {
    saveFile(file, content, false);
  }

  /**
   * Builds filePath relative to projPath by prefixing one "../" for each level climbed from
   * projPath until it contains filePath. For filePath "/a/b/c.txt" and projPath "/a/x/y" the climb
   * goes to "/a/x", then "/a", so counter is 2 and the result is "../.." followed by "/b/c.txt".
   */
  public static String findRelativePath(String filePath, String projPath) {
    File newf = new File(filePath);

    File srcDir = new File(projPath);

    String projectpath = projPath;
    String relative = filePath;
    int counter = 0;
    // Paths whose first characters differ, such as different drive letters, share no common folder
    // here, so filePath is returned unchanged.
    if (filePath.charAt(0) == projPath.charAt(0)) {
      // Climbs from projPath until it is filePath's folder or one above it; counter is the number
      // of "../" steps needed.
      while (!isRelativeDir(projectpath, filePath)) {
        counter++;
        projectpath = srcDir.getParent();
        srcDir = new File(projectpath);
      }
      // Everything in filePath after the common ancestor is kept, including the separator that
      // follows it.
      int i = projectpath.length();
      String prefix = ""; //$NON-NLS-1$
      for (int j = 1; j <= counter; j++) {
        prefix += "..".concat(File.separator); //$NON-NLS-1$
      }
      relative = prefix + filePath.substring(i);
      return relative;
    } else {
      return relative;
    }
  }

  /**
   * Resolves relPath against basicPath by dropping one parent folder from the base for each
   * leading "../"; with relPath "../lib/a.jar" and base "/p/q" the base becomes "/p" and the
   * result "/p/lib/a.jar".
   */
  public static String findAbsPath(String relPath, String basicPath) {
    // A path whose second and third characters are ":\" is taken as a drive-letter absolute path
    // and returned as is.
    if (relPath.length() >= 3 && relPath.substring(1, 3).equals(":\\")) { //$NON-NLS-1$
      return relPath;
    }

    File baseDir = new File(basicPath);

    String remaining = relPath;
    String base = basicPath;

    while (relPath.startsWith("..".concat(File.separator))) { //$NON-NLS-1$
      // Cuts three characters, the ".." plus a one-character separator.
      remaining = relPath.substring(3);
      relPath = remaining;
      base = baseDir.getParent();
      baseDir = new File(base);
    }
    // Leading separators left after the "../" steps are removed, which is how the output of
    // findRelativePath, whose remainder starts with a separator, joins the base without a doubled
    // separator.
    while (remaining.startsWith(File.separator)) {
      remaining = remaining.substring(1);
    }

    String result = base + File.separator + remaining;

    return result;
  }

  /**
   * Copies bytes from sourceFile to destFile, creating the destination's folders first and
   * overwriting any existing destination file.
   */
  public static void copyFile(String sourceFile, String destFile) throws IOException {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    int i;

    File newFile = new File(destFile);
    File sourceFileObj = new File(sourceFile);

    boolean filesEqual = false;
    // Comparison follows the file system's case rule, so "A.txt" and "a.txt" count as the same
    // file where case is ignored.
    if (isCaseSensitiveOS()) {
      filesEqual = sourceFileObj.getAbsolutePath().equals(newFile.getAbsolutePath());
    } else {
      filesEqual = sourceFileObj.getAbsolutePath().equalsIgnoreCase(newFile.getAbsolutePath());
    }
    if (filesEqual) {
      //if files are equal (ignore
      // case for windows)==>exception
      throw new IOException("Can't copy file! The destination file is the same like the source file."); //$NON-NLS-1$
    }
    File dir = getParentFile(newFile);

    if (!dir.exists()) {
      dir.mkdirs();
    }
    try {
      bis = new BufferedInputStream(new FileInputStream(sourceFile));
      bos = new BufferedOutputStream(new FileOutputStream(newFile));

      // read returns -1 only at end of stream; any other count, zero included, is written before
      // the next read.
      while (true) {
        i = bis.read(copyBuffer);
        if (i != -1)
          bos.write(copyBuffer, 0, i);
        if (i == -1)
          break;
      }
      bis.close();
      bos.close();
    } catch (IOException e) {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (IOException ex) {
      }
      try {
        if (bos != null) {
          bos.close();
        }
      } catch (IOException ex) {
      }
      throw e;
    }
  }

  /**
   * Places the source file under destDir in folders made from its declared package: package "a.b"
   * and file "Foo.java" with destDir "/out" give "/out/a/b/Foo.java". The source file is read to
   * find the package.
   */
  public static File getJavaFileOf(String sourceFile, String destDir) throws IOException {
    File sFile = new File(sourceFile);
    String pack = FileManager.getPackage(sFile);
    String fileName = sFile.getName();
    File javaFile;

    if (pack.equals("")) //$NON-NLS-1$
      javaFile = new File(destDir + File.separator + fileName);
    else
      javaFile = new File(destDir + File.separator + pack.replace('.', File.separatorChar) + File.separator + fileName);

    return javaFile;
  }

  /**
   * Same placement as the other overload, but the package is supplied by the caller, so no file is
   * read.
   */
  public static File getJavaFileOf(String sourceFile, String destDir, String pack) {
    File sFile = new File(sourceFile);
    String fileName = sFile.getName();
    File javaFile;

    if (pack.equals("")) //$NON-NLS-1$
      javaFile = new File(destDir + File.separator + fileName);
    else
      javaFile = new File(destDir + File.separator + pack.replace('.', File.separatorChar) + File.separator + fileName);

    return javaFile;
  }

  public static void copyJavaFile(String sourceFile, String destDir) throws IOException {
    copyFile(sourceFile, getJavaFileOf(sourceFile, destDir).getPath());
  }

  /**
   * The stream opened here is closed through the reader inside getPackage(InputStream) on both
   * success and read failure.
   */
  public static String getPackage(File file) throws IOException {
    return FileManager.getPackage(new FileInputStream(file));
  }

  /**
   * Scans lines until a package declaration, returning its name, or until a class, interface or
   * import keyword, returning the empty string. Comments are removed first so a commented-out
   * package line is skipped.
   */
  public static String getPackage(InputStream in) throws IOException {

    String pkg = ""; //$NON-NLS-1$

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(in, ENCODING), 1024);

      String line = reader.readLine();
      boolean comment = false;
      int classInd, intInd, impInd;

      while (line != null) {
        int comBeg, comEnd;
        line = line.trim();
        // Inside a block comment opened on an earlier line; the line is skipped until it holds the
        // closing marker, and only the text after it is kept.
        if (comment) {
          comEnd = line.indexOf(COMMENT_END);
          if (comEnd < 0) {
            line = reader.readLine();
            continue;
          }
          line = line.substring(comEnd + 2);
          comment = false;
        }
        int comInd = line.indexOf("//"); //$NON-NLS-1$
        // A "//" right after '*' is treated as the end of a block comment, not as a line comment.
        if (comInd >= 0 && (comInd <= 0 || line.charAt(comInd - 1) != '*')) {
          // When a block comment end follows the line comment, the text from that marker on is
          // kept.
          comEnd = line.indexOf(COMMENT_END, comInd);
          if (comEnd >= 0)
            line = line.substring(0, comInd) + line.substring(comEnd);
          else
            line = line.substring(0, comInd);
        }

        if (line.startsWith(PACKAGE)) {
          pkg = getPackageName(line);
          break;
        }

        // Removes each complete block comment on the line; an unclosed one sets the flag and moves
        // to the next line, where the check at the top of the loop looks for its end.
        for (comBeg = line.indexOf(COMMENT_START); comBeg >= 0; comBeg = line.indexOf(COMMENT_START)) {
          comEnd = line.indexOf(COMMENT_END, comBeg + 2);
          if (comEnd < 0) {
            comment = true;
            line = reader.readLine();
            break;
          }
          line = line.substring(0, comBeg) + line.substring(comEnd + 2);
        }
        if (comment)
          continue;

        line = line.trim();
        if (line.startsWith(PACKAGE)) {
          pkg = getPackageName(line);
          break;
        }

        // After the loop finishes normally comBeg is negative, so it becomes the line length and a
        // keyword anywhere on the remaining text ends the scan.
        if (comBeg < 0)
          comBeg = line.length();
        classInd = line.indexOf(CLASS);
        intInd = line.indexOf(INTERFACE);
        impInd = line.indexOf(IMPORT);
        if (classInd >= 0 && classInd < comBeg || intInd >= 0 && intInd < comBeg || impInd >= 0 && impInd < comBeg)
          break;

        line = reader.readLine();

      }
      reader.close();
    } catch (IOException ex) {
      if (reader != null) {
        reader.close();
      }
      throw ex;
    }

    return pkg.trim();
  }

  /**
   * Same scan over lines already in memory; a null element or the end of the array ends it, and
   * the array must have at least one element because the first is read without a check.
   */
  public static String getPackage(String[] source) {
    String pkg = ""; //$NON-NLS-1$
    int currentLine = 0;
    String line = source[currentLine++];
    boolean comment = false;
    int classInd, intInd, impInd;

    while (line != null) {
      int comBeg, comEnd;
      line = line.trim();
      if (comment) {
        comEnd = line.indexOf(COMMENT_END);
        if (comEnd < 0) {
          line = (currentLine == source.length) ? null : source[currentLine++];
          continue;
        }
        line = line.substring(comEnd + 2);
        comment = false;
      }
      int comInd = line.indexOf("//"); //$NON-NLS-1$
      if (comInd >= 0 && (comInd <= 0 || line.charAt(comInd - 1) != '*')) {
        comEnd = line.indexOf(COMMENT_END, comInd);
        if (comEnd >= 0)
          line = line.substring(0, comInd) + line.substring(comEnd);
        else
          line = line.substring(0, comInd);
      }

      if (line.startsWith(PACKAGE)) {
        pkg = getPackageName(line);
        break;
      }

      for (comBeg = line.indexOf(COMMENT_START); comBeg >= 0; comBeg = line.indexOf(COMMENT_START)) {
        comEnd = line.indexOf(COMMENT_END, comBeg + 2);
        if (comEnd < 0) {
          comment = true;
          line = (currentLine == source.length) ? null : source[currentLine++];
          break;
        }
        line = line.substring(0, comBeg) + line.substring(comEnd + 2);
      }
      if (comment)
        continue;

      line = line.trim();
      if (line.startsWith(PACKAGE)) {
        pkg = getPackageName(line);
        break;
      }

      if (comBeg < 0)
        comBeg = line.length();
      classInd = line.indexOf(CLASS);
      intInd = line.indexOf(INTERFACE);
      impInd = line.indexOf(IMPORT);
      if (classInd >= 0 && classInd < comBeg || intInd >= 0 && intInd < comBeg || impInd >= 0 && impInd < comBeg)
        break;

      line = (currentLine == source.length) ? null : source[currentLine++];

    }

    return pkg.trim();
  }

  /**
   * Extracts the name from a line starting with "package": the first eight characters, "package"
   * and one separating character, are skipped and the text runs to the first ';' or to the line
   * end. For "package a..b.;" the text is "a..b.", doubled dots are collapsed to "a.b." and the
   * trailing dot is dropped, giving "a.b".
   */
  static String getPackageName(String line) {
    // Shorter than nine characters means nothing can follow "package ", so no name exists.
    if (line.length() < 9)
      return ""; //$NON-NLS-1$

    int ind = line.indexOf(';');
    String pack = null;
    if (ind < 0) {
      pack = line.substring(8, line.length()).trim();
    } else {
      pack = line.substring(8, ind);
    }

    int i = 0;
    // i is not advanced after a removal, so runs of three or more dots are collapsed one dot at a
    // time until a single one remains.
    while ((i = pack.indexOf("..", i)) >= 0) { //$NON-NLS-1$
      pack = pack.substring(0, i) + pack.substring(i + 1);
    }
    if (pack.endsWith(".")) //$NON-NLS-1$
      pack = pack.substring(0, pack.length() - 1);

    return pack;
  }

  /**
   * Returns the text after the last platform separator, or the whole string when it has none.
   */
  public static String getFileName(String absName) {
    int inx = absName.lastIndexOf(File.separatorChar);
    if (inx >= 0)
      return absName.substring(inx + 1);
    return absName;
  }

  /**
   * Workaround to provide a realisation of
   * <code>File.getParent()</code> for a absolute file that is in root folder
   *
   * @param file file
   * @return parent file
   */
  public static File getParentFile(File file) {
    // getParent is null for a bare name such as "x.txt"; the absolute path, for example "/w/x.txt"
    // when the working folder is "/w", is then cut at its last separator to give "/w".
    String par = file.getParent();
    if (par == null) {
      String path = file.getAbsolutePath();
      return new File(path.substring(0, path.lastIndexOf(File.separatorChar)));
    }
    return new File(par);
  }

  /**
   * Get the extension od the file. If there is no extension return empty
   * string.
   *
   * @param fileName file name of the file
   * @return the extesion of the file
   */
  public static String getFileExtension(String fileName) {
    // The dot must follow the last separator: "c.txt" gives "txt", while "a.b/c" (with '/' as
    // separator) gives "" because its only dot lies in a folder name.
    int index = fileName.lastIndexOf('.');
    int fSeparator = fileName.lastIndexOf(File.separatorChar);
    if (index > fSeparator) {
      return fileName.substring(index + 1);
    }

    return ""; //$NON-NLS-1$
  }

  /**
   * Get the name of the file without extension
   *
   * @param fileName the absolute name of the file
   * @return the name of the file
   */
  public static String getFileNameWOExtension(String fileName) {
    // Only the last dot counts, so "a.tar.gz" gives "a.tar", and a name starting with a dot such
    // as ".profile" gives "".
    String name = getFileName(fileName);
    int index = name.lastIndexOf('.');
    if (index >= 0) {
      return name.substring(0, index);
    }

    return name;
  }

  /**
   * Removes a folder with all its contents.
   *
   * @param dir the folder to be deleted as File object
   */
  public static boolean deleteDir(File dir) {
    // Depth first: children are removed before the folder itself, their results are ignored, and
    // the return value is that of deleting dir, or false when it does not exist.
    if (dir.exists()) {
      if (dir.isFile()) {
        return dir.delete();
      }
      String[] list = dir.list();
      if (list != null) {
        for (int i = 0, len = list.length; i < len; i++) {
          deleteDir(new File(dir.getAbsolutePath() + File.separator + list[i]));
        }
      }
      return dir.delete();
    }
    return false;
  }

  /**
   * Copies a folder with all its contents, including subfolders.
   *
   * @param source the path to source folder
   * @param dest the path to destination folder
   */
  public static void copyDir(String source, String dest) throws IOException {
    //if source is equal to destination => exception
    if (source.equals(dest)) {
      throw new IOException("Can't move " + source + //$NON-NLS-1$
          ": The destination folder is the same as the source folder!"); //$NON-NLS-1$
    }

    //if destination is subfolder of source ==> exception
    if (dest.startsWith(source) && dest.substring(source.length()).startsWith(File.separator)) {
      throw new IOException("Can't move " + source + //$NON-NLS-1$
          ": The destination folder is a subfolder of the source folder!"); //$NON-NLS-1$
    }

    // dest is created before the parent check below, so it exists even when that check throws.
    File destF = new File(dest);
    if (!destF.exists()) {
      destF.mkdirs();
    }

    File sourceF = new File(source);

    //if source parent is destionation==>exception
    if (sourceF.getParent() != null && sourceF.getParent().equals(dest)) {
      throw new IOException("Can't move " + source + //$NON-NLS-1$
          ": The destination folder is the same as the source folder!"); //$NON-NLS-1$
    }
    // if source is existing
    if (sourceF.exists()) {
      if (!sourceF.isFile()) {
        File[] flist = listFiles(sourceF);
        if (flist == null) {
          return;
        }

        // A folder is recreated as dest/name and each child is copied into it recursively; a
        // regular file is copied directly to dest/name.
        File fff = new File(dest + File.separator + sourceF.getName());
        fff.mkdir();
        for (int i = 0; i < flist.length; i++) {
          copyDir(flist[i].getAbsolutePath(), dest + File.separator + sourceF.getName());
        }
        //copy the sourceFileTo the dest.
      } else {
        try {
          copyFile(source, dest + File.separator + sourceF.getName());
        } catch (IOException e) {
          throw e;
        }
      }
    }
  }

  /**
   * Copies a folder with all its contents, without copying the folder itself,
   * only the contents of the source folder.
   *
   * @param source the path to source folder
   * @param dest the path to destination folder
   */
  public static void copyDirContents(String source, String dest) throws IOException {
    //if destination is subfolder of source ==> exception
    if (dest.startsWith(source) && dest.substring(source.length()).startsWith(File.separator)) {
      throw new IOException("Can't move " + source + //$NON-NLS-1$
          ": The destination folder is a subfolder of the source folder!"); //$NON-NLS-1$
    }

    File destF = new File(dest);
    if (!destF.exists()) {
      destF.mkdirs();
    }

    File sourceF = new File(source);

    // if source is existing
    if (sourceF.exists()) {
      if (!sourceF.isFile()) {
        File[] flist = listFiles(sourceF);
        if (flist == null) {
          return;
        }

        for (int i = 0; i < flist.length; i++) {
          copyDir(flist[i].getAbsolutePath(), dest);
        }
        //copy the sourceFileTo the dest.
      } else {
        try {
          copyFile(source, dest + File.separator + sourceF.getName());
        } catch (IOException e) {
          throw e;
        }
      }
    }
  }

  /**
   * Constructs a File object into a URL object.
   *
   * @param file the file to convert
   * @return URL object
   * @exception MalformedURLException if problems on convertion
   */
  public static URL toURL(File file) throws MalformedURLException {
    // Converts separators to '/', adds a leading '/' to drive-letter paths ("C:\a" becomes
    // "/C:/a") and a trailing '/' for existing folders, then builds a file URL with an empty host.
    String path = file.getAbsolutePath();
    if (File.separatorChar != '/') {
      path = path.replace(File.separatorChar, '/');
    }
    if (!path.startsWith("/")) { //$NON-NLS-1$
      path = "/" + path; //$NON-NLS-1$
    }
    if (!path.endsWith("/") && file.isDirectory()) { //$NON-NLS-1$
      path = path + "/"; //$NON-NLS-1$
    }
    return new URL("file", "", path); //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Get an array of files in the folder, each built from the folder's path
   * and the listed name.
   *
   * @param dir the folder to explore
   */
  public static File[] listFiles(File dir) {
    // Returns null when dir.list does, that is when dir is not a folder or cannot be read;
    // otherwise each entry is joined to dir's path as given, relative paths included.
    String[] names = dir.list();
    if (names == null) {
      return null;
    }
    int n = names.length;
    File[] files = new File[n];
    for (int i = 0; i < n; ++i)
      files[i] = new File(dir.getPath(), names[i]);
    return files;
  }

  /**
   * Appending a separator to both sides makes the prefix test match whole folder names: "/a/b" is
   * under "/a/b" and "/a/b/c" but not under "/a/bc".
   */
  public static boolean isRelativeDir(String basic, String underBasic) {
    if (!isCaseSensitiveOS()) {
      basic = basic.toLowerCase();
      underBasic = underBasic.toLowerCase();
    }
    if (!basic.endsWith(File.separator))
      basic = basic + File.separator;
    if (!underBasic.endsWith(File.separator))
      underBasic = underBasic + File.separator;
    return underBasic.startsWith(basic);
  }

  /**
   * Probes once and caches the result: when the working folder also exists under its upper-cased
   * name, the file system is taken to ignore case. A working folder with no letters, such as "/",
   * gives the same name twice and so counts as case-insensitive.
   */
  public static boolean isCaseSensitiveOS() {
    if (!checkedCaseSensitiveOS) {
      String dir = System.getProperty("user.dir"); //$NON-NLS-1$
      File dirFile = new File(dir);
      File dirFileUpper = new File(dir.toUpperCase());
      isCaseSensitiveOS = !(dirFile.exists() && dirFileUpper.exists());
      checkedCaseSensitiveOS = true;
    }
    return isCaseSensitiveOS;
  }

  /**
   * Scans the file with the same comment stripping as getPackage, looking for the interface
   * keyword and the name after it. It returns true only when that name plus ".java" equals the
   * file name; other interface names found earlier do not stop the scan.
   */
  public static boolean isInterface(File file) throws IOException {
    String intName = ""; //$NON-NLS-1$

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING), 1024);

      String line = reader.readLine();
      boolean comment = false;

      while (line != null) {
        int comBeg, comEnd;
        line = line.trim();
        if (comment) {
          comEnd = line.indexOf(COMMENT_END);
          if (comEnd < 0) {
            line = reader.readLine();
            continue;
          }
          line = line.substring(comEnd + 2);
          comment = false;
        }
        int comInd = line.indexOf("//"); //$NON-NLS-1$
        if (comInd >= 0 && (comInd <= 0 || line.charAt(comInd - 1) != '*')) {
          comEnd = line.indexOf(COMMENT_END, comInd);
          if (comEnd >= 0)
            line = line.substring(0, comInd) + line.substring(comEnd);
          else
            line = line.substring(0, comInd);
        }

        for (comBeg = line.indexOf(COMMENT_START); comBeg >= 0; comBeg = line.indexOf(COMMENT_START)) {
          comEnd = line.indexOf(COMMENT_END, comBeg + 2);
          if (comEnd < 0) {
            comment = true;
            line = reader.readLine();
            break;
          }
          line = line.substring(0, comBeg) + line.substring(comEnd + 2);
        }
        if (comment)
          continue;

        // The leading space lets the keyword match at the start of the line, since matching
        // requires a space before it.
        line = " " + line.trim(); //$NON-NLS-1$

        int i = line.indexOf(" " + INTERFACE + " "); //$NON-NLS-1$ //$NON-NLS-2$
        if (i == -1) {
          i = line.indexOf(" " + INTERFACE + "\t"); //$NON-NLS-1$ //$NON-NLS-2$
          // Line ends with the keyword: i is set to -11 and the next line is read, so i + 11 is 0
          // and the name is taken from the start of that line.
          if (i == -1 && line.endsWith(" " + INTERFACE)) { //$NON-NLS-1$
            // name is on the next line: i + 11 then points to its start
            i = -11;
            line = reader.readLine();
          }
        }
        int j = line.indexOf('{');

        if (i != -1) {
          if (j == -1) {
            // Without '{' on this line, the name is taken from the rest of the line, else from the
            // lines that follow.
            intName = line.substring(i + 11).trim();
            if (intName.equals("")) { //$NON-NLS-1$
              intName = getInterfaceName(reader);
            }
          } else {
            // " interface " and " interface\t" are both 11 characters, so i + 11 is the first
            // character after the keyword; in " public interface Foo {" i is 7 and i + 11 is 18,
            // the 'F'.
            intName = line.substring(i + 11, j).trim();
          }
          // A name followed by more words, as in "Foo extends Bar", is cut at the first space.
          if (intName != null && intName.indexOf(' ') != -1) {
            //separate the name from potential extends/implements
            intName = intName.substring(0, intName.indexOf(' '));
          }
          // null comes from getInterfaceName when no name followed by '{' was found, which ends
          // the whole check as false.
          if (intName == null) {
            return false;
          } else if (file.getName().equals(intName + ".java")) { //$NON-NLS-1$
            break;
          }
        }

        if (comBeg < 0)
          comBeg = line.length();

        line = reader.readLine();

      }
      reader.close();
    } catch (IOException ex) {
      if (reader != null) {
        reader.close();
      }
      throw ex;
    }

    return file.getName().equals(intName + ".java"); //$NON-NLS-1$
  }

  /**
   * Reads on from the current reader position; blank lines are skipped and the first non-blank
   * line must hold a single word before '{'. Any other line, or end of input, gives null.
   */
  public static String getInterfaceName(BufferedReader reader) throws IOException {
    //return the name found before '{' on the following lines, skipping blank ones
    int ind = 0;
    String line = reader.readLine();
    String name = ""; //$NON-NLS-1$

    while (true) {
      if (line == null) {
        return null;
      } else if ((ind = line.indexOf('{')) != -1) {
        //the interface name must be followed by '{' after any of white
        // chars.

        name = line.substring(0, ind).trim();
        if ((name.indexOf(" ") == -1 && name.indexOf('\t') == -1 && name.indexOf('\n') == -1)) { //$NON-NLS-1$
          return name;
        } else {
          return null;
        }
      }
      if (!line.trim().equals("")) { //$NON-NLS-1$
        return null;
      }
      line = reader.readLine();
    }

  }
}

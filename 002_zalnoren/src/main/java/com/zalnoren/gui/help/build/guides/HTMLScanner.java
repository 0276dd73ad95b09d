/*
 * Builds a navigation tree for a help guide from a folder of HTML files and writes it with
 * GuideTreeIOManager as package.dml. The constructor walks the folder recursively. Each HTML file
 * is cut into tags, and its headings with anchors become HTMLHeading entries whose levels are made
 * contiguous. scanFolders then turns those entries into GuideTreeNode entries through one moving
 * pointerNode: beginsPackage adds a node and descends into it, addChild adds a leaf, and
 * endsPackage climbs back, so each begin must be matched by an end. The static startingPath set by
 * the constructor is what getShortPath strips to make relative links, and the static dirLevel
 * tracks recursion depth, so both are shared by all instances.
 */
package com.zalnoren.gui.help.build.guides;

import com.zalnoren.gui.help.DBPropertyHandler;
import com.zalnoren.gui.help.io.GuideTreeIOManager;
import com.zalnoren.gui.help.io.GuideTreeNode;
import com.zalnoren.util.io.FileManager;
import com.zalnoren.util.sort.QuickSort;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTMLScanner {


  /**
   * Current directory level
   */
  static int dirLevel = -1;

  /** The root folder:
   *  Guide Navigator has not to know which is the root folder
   * but for me it is necessary to compute correct the relative
   * path to the file ( file:directory/index_1.html)
   **/
  static String startingPath;

  /**
   * Flag first time
   **/
  static boolean firstTime = true;

  /**
   * Sorts the children of the pointer node
   */
  private QuickSort sortEngine;

  /**
   * The class instance variable represents root
   * folder.
   */
  GuideTreeNode rootNode;

  /**
   * The class instance variable represents the node
   * to which new entries are added
   */
  GuideTreeNode pointerNode;


  /**
   * Does all the work at construction: an existing folder is scanned and the tree is saved, while
   * a missing folder prints a message and ends the JVM with status 1. startingPath is static, so a
   * second scanner replaces it for every caller of getShortPath.
   */
  public HTMLScanner(String guideName, String startingPath){
    this.startingPath = startingPath;

    this.sortEngine = new QuickSort();
    //creates File object representing starting directory
    File startDir = new File(startingPath);

    //if directory doesn't exist
    if(!startDir.exists()){
      System.out.println("Directory "+startDir + " doesn't exists!");
      System.exit(1);
    }else{
      // The root starts as the pointer, so top-level packages and leaves are added directly under
      // it.
      rootNode = new GuideTreeNode((byte)-1, "root", "", 0, -1);
      pointerNode = rootNode;
      scanFolders(startDir);
      saveFile(guideName);
    }
  }

  /**
   * Saves into help.home, then the db.dir property or "db", then guideName, as package.dml. mkdir
   * creates only the guide folder, not missing parents. Any exception while saving prints a
   * message and ends the JVM with status 1.
   */
  private void saveFile(String guideName){
    try{
      String dbDirName = System.getProperty("db.dir");
      if(dbDirName == null)
        dbDirName = "db";
      File dbDir = new File(System.getProperty("help.home"), dbDirName);
      File guideDir = new File(dbDir, guideName);
      if(!guideDir.exists())
        guideDir.mkdir();
      File packageFile = new File(guideDir, "package.dml");
      GuideTreeIOManager.saveTree(rootNode, packageFile.getPath());
    }catch(Exception e){
      System.out.println("File cannot be saved " + "package.dml");
      System.exit(1);
    }
  }

  /**
   * Finds the first "<a name=" in any case and skips its 8 characters plus the opening quote. If
   * an "id=" appears later, the name ends two characters before it, at the quote and space.
   * Otherwise it ends one character before the first ">". Example: <a name="intro" id="3"> leaves
   * intro" id="3">, "id=" is at 7, so substring(0, 5) is intro. With no anchor the result is an
   * empty string.
   */
  public static String getTargetName(String text){

    int firstIndex = -1;
    int secondIndex = -1;
    int idIndex = -1;

    String targetString = new String("<a name=");
    String idString = new String("id=");
    String targetName = "";

    firstIndex = text.toLowerCase().indexOf(targetString);

    if(firstIndex != -1){
      int markerIndex = firstIndex;
      String rest = text.substring(firstIndex + 9);
      idIndex = rest.toLowerCase().indexOf(idString);
      if(idIndex != -1){
        targetName = rest.substring(0, idIndex - 2);
      }else{
        secondIndex = rest.toLowerCase().indexOf(">");
        if(secondIndex != -1){
          targetName = rest.substring(0, secondIndex - 1);
        }
      }
    }
    return targetName;
  }

  /**
   * Reads the value after the first "id=" that follows an "<a name=" anchor, skipping "id=" and
   * its quote and stopping one character before the next ">". For <a name="intro" id="3"> the
   * remainder is 3"> and the result is 3. No anchor, no id, or non-integer text gives -1, and a
   * parse failure is only printed.
   */
  public static int getTargetId(String text){

    int firstIndex = -1;
    int secondIndex = -1;
    int idIndex = -1;

    String targetString = new String("<a name=");
    String idString = new String("id=");
    String targetName = "";
    int id = -1;

    firstIndex = text.toLowerCase().indexOf(targetString);
    idIndex = text.toLowerCase().indexOf(idString);

    if(firstIndex != -1){
      int markerIndex = firstIndex;
      String rest = text.substring(firstIndex + 9);
      idIndex = rest.toLowerCase().indexOf(idString);
      if(idIndex != -1){
        rest = rest.substring(idIndex + 4);
        secondIndex = rest.toLowerCase().indexOf(">");
        if(secondIndex != -1){
          targetName = rest.substring(0, secondIndex - 1);
        }
      }
    }
    if(!targetName.equals("")){
      try{
        id = Integer.parseInt(targetName);
      }catch(NumberFormatException nfe){
        nfe.printStackTrace();
      }
    }
    return id;
  }

  /**
   * Strips tags from a heading by repeatedly cutting out the span from the first "<" to the first
   * ">". If a digit follows that "<" or that ">", the text up to and including the "<" is kept and
   * the rest is cleaned recursively. Example: <h2><a name="x">Intro</a></h2> loses its four tags
   * one by one and gives Intro. Text where no tag gets cut returns an empty string: this happens
   * with no "<", no ">", or a first ">" that comes before the first "<".
   */
  public static String getCaption(String text){

    int firstIndex = -1;
    int secondIndex = -1;
    String clearTextStr = "";
    boolean signSmallerFound = false;
    boolean signBiggerFound = false;

    firstIndex = text.toLowerCase().indexOf("<");
    secondIndex = text.toLowerCase().indexOf(">");
    if(isDigit(text, firstIndex + 1)){
      signSmallerFound = true;
    }
    if(isDigit(text, secondIndex + 1)){
      signBiggerFound = true;
    }
    // The loop runs only while a "<" precedes the first ">". Both indexes and both digit flags are
    // recomputed at the end of each pass because the text has changed.
    while((firstIndex != -1) && (secondIndex != -1) && (firstIndex < secondIndex)){

      if(!signSmallerFound && !signBiggerFound){
        String part1 = text.substring(0, firstIndex);
        String part2 = text.substring(secondIndex + 1);
        text = part1 + part2;
        clearTextStr = text;
      }
      if(signSmallerFound || signBiggerFound){
        int index = -1;
        if(firstIndex < secondIndex){
          index = firstIndex;
        }else{
          index = secondIndex;
        }
        String part1 = text.substring(0, index + 1);
        String part2 = getCaption(text.substring(index + 1));
        text = part1 + part2;
        clearTextStr = text;
      }
      firstIndex = text.toLowerCase().indexOf("<");
      secondIndex = text.toLowerCase().indexOf(">");
      if(isDigit(text, firstIndex + 1)){
        signSmallerFound = true;
      }else{
        signSmallerFound = false;
      }
      if(isDigit(text, secondIndex + 1)){
        signBiggerFound = true;
      }else{
        signBiggerFound = false;
      }
    }
    return clearTextStr;
  }

  /**
   * Bounds-checked digit test: an index at or past the end gives false. Callers can therefore pass
   * indexOf(...) + 1 even when nothing was found (-1 + 1 = 0) or when the match is the last
   * character.
   */
  public static boolean isDigit(String text, int index){
    if(index < text.length()){
      if(Character.isDigit(text.charAt(index))){
        return true;
      }
    }
    return false;
  }

  /**
   * Every "&nbsp;", in any case, is dropped without a space: "a&nbsp;b" becomes "ab".
   */
  public static String removeNBSP(String text){

    int index = -1;
    String removedStr = "";

    index = text.toLowerCase().indexOf("&nbsp;");
    while(index != -1){
      String part1 = text.substring(0, index);
      // 6 is the length of "&nbsp;"; the text before the match is kept and the search restarts in
      // the remainder.
      text = text.substring(index + 6);
      removedStr = removedStr + part1;
      index = text.toLowerCase().indexOf("&nbsp;");
    }
    removedStr = removedStr + text;
    return removedStr;
  }

  /**
   * True for text that starts with "<h" or "<H" followed by a digit, such as <h2> or <H1 class=x>;
   * <hr> and <head> fail the digit test. Text shorter than 3 characters is rejected before any
   * charAt.
   */
  public static boolean isBeginHeading(String text){

    if(text.length() < 3){
      return false;
    }
    if((text.charAt(0) == '<')&&
       ((text.charAt(1) == 'h') || (text.charAt(1) == 'H'))
       && (isDigit(text, 2))){
      return true;
    }
    return false;
  }

  /**
   * Same test for a closing tag: "</h" in either case followed by a digit, such as </h3>.
   */
  public static boolean isEndHeading(String text){

    if(text.length() < 3){
      return false;
    }
    if(
      (text.charAt(0)=='<') && (text.charAt(1)=='/') &&
      ((text.charAt(2)=='h') || (text.charAt(2)=='H')) &&
      (isDigit(text, 3))
    ){
      return true;
    }
    return false;
  }

  /**
   * Returns one file's headings in document order. The whole file is read into one buffer, decoded
   * with the platform default charset, and split at every "<". Once "<" is put back and the token
   * is trimmed, each token starts with one tag. Tokens from an opening heading tag up to its
   * closing tag are joined into headingString, which then yields the caption, anchor name, id and
   * level.
   */
  public static Vector processHTMLFile(File aFile){

    long           fileLength = 0;
    int            bytesCount = 0,
                   fileInt = 0,
                   count=0;
    int            previousHeadingLevel = 1,
                   previousModifiedHeadingLevel = 1,
                   difference = 0;

    RandomAccessFile  file  = null;
    StringTokenizer   strTokenizer;
    String            strToken;
    String            HTMLFileContent;
    String            completedStr = new String();
    String            headingString;
    boolean           headingFounded = false;
    boolean           headingMode = false;
    String            headingName = "";
    String            headingCaption = "";
    int               headingLevel = -1;
    int               headingId = -1;
    int               realHeadingLevel = -1;

    Vector            headings = new Vector();
    int               headingsCount = 0;

    headingString = "";

    try{
      // The file is opened read-only. A file that cannot be opened gives an empty
      // vector.
      file = new RandomAccessFile(aFile, "r");
      try {
        fileLength = file.length();
      }catch(Exception e){
        e.printStackTrace();
      }

      // The length is cast to int and the whole file is read at once. If the read fails,
      // bytesCount stays 0 and the content is empty.
      count = (int)fileLength;
      byte[] fileBuffer = new byte[count];
      try {
        bytesCount = file.read(fileBuffer, 0, count);
      }catch(Exception e){
        e.printStackTrace();
      }
      HTMLFileContent = new String(fileBuffer, 0, bytesCount);

      strTokenizer = new StringTokenizer(HTMLFileContent, "<");

      while(strTokenizer.hasMoreTokens()){
        strToken = strTokenizer.nextToken();
        // StringTokenizer drops the "<" delimiters, so one is put back; trim removes the
        // surrounding whitespace and line breaks.
        completedStr = "<" + strToken;
        completedStr = completedStr.trim();

        // Outside a heading, the collected text is discarded at each token.
        if(!headingMode){
          headingString = "";
        }

        //This is the begin of the HTML heading (for ex. "<h1>")
        if(isBeginHeading(completedStr)){
          if(headingMode){
            headingString = headingString + completedStr;
          }
          headingMode = true;
        }

        //This is the end of the HTML heading (for ex. "</h1>")
        if(isEndHeading(completedStr)){
          headingMode = false;
          // Only the first 5 characters of the closing token are kept, which is the tag itself
          // such as </h2>; any text after it in that token is dropped.
          headingString = headingString + completedStr.substring(0, 5);
          // Line breaks become spaces so the caption stays on one line.
          headingString = headingString.replace('\r', ' ').replace('\n', ' ');
          headingCaption = getCaption(removeNBSP(headingString));
          headingName = getTargetName(removeNBSP(headingString));
          headingId = getTargetId(removeNBSP(headingString));
          // headingString starts with the opening tag <hN, so character 2 is the digit;
          // subtracting 48, the code of '0', gives its value.
          headingLevel = headingString.charAt(2)-48;
          realHeadingLevel = headingLevel;
          // Levels are made contiguous relative to the previous heading. Going deeper by any
          // amount gives exactly one more than the previous normalized level. An equal raw level
          // keeps the previous normalized level, and a step up keeps the raw level. Trace h1, h3,
          // h3, h2: levels 1, 2, 2, 2. Both previous values start at 1, so a first h3 becomes 2.
          difference = headingLevel - previousHeadingLevel;
          if(difference >= 1){
            headingLevel = previousModifiedHeadingLevel + 1;
          }
          if(difference == 0){
            headingLevel = previousModifiedHeadingLevel;
          }
          if((headingCaption != null) && (headingName != null)){
            HTMLHeading  htmlHeading = new HTMLHeading(headingName,
                                                       headingCaption,
                                                       headingLevel,
                                                       headingId,
                                                    false);
            /*Marks the parent heading
            * in the vector of headings
            */
            if((headingsCount > 0) &&
               (headingLevel > previousModifiedHeadingLevel)){
              // The previous heading is marked as parent when this one is deeper, so a heading is
              // a parent only if the very next heading nests below it.
              HTMLHeading htmlHeading1 = (HTMLHeading)headings.elementAt(
                                                       headingsCount - 1);
              htmlHeading1.isParent = true;
              headings.setElementAt(htmlHeading1, headingsCount - 1);
            }
            headings.addElement(htmlHeading);
            headingsCount++;
            // The raw level is kept for the next difference, and the normalized one for the next
            // step deeper.
            previousHeadingLevel = realHeadingLevel;
            previousModifiedHeadingLevel = headingLevel;
          }
        }
        if(headingMode){
          headingString = headingString + completedStr;
        }
      }
      file.close();
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      if(file != null){
        try{
          file.close();
        }catch(Exception e){}
      }
    }
    return headings;
  }

  /**
   * True if any name ends with ".html" or ".htm"; the test is case-sensitive, so .HTML does not
   * count.
   */
  public static boolean hasHTMLFiles(File[] files){
    for(int i = 0; i < files.length; i++){
      if(files[i].getName().endsWith(".html")||
         files[i].getName().endsWith(".htm")){
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when the first character is an ASCII lowercase letter a to z; an empty word
   * throws on charAt(0).
   */
  public static boolean isUpperLetter(String word){
    char ch  = word.charAt(0);
    if((ch >= 'a') && (ch <= 'z')){
      return true;
    }
    return false;
  }

  /**
   * The same case-sensitive suffix test as hasHTMLFiles, applied to one file.
   */
  public static boolean isHTMLFile(File file){
    if(!file.getName().endsWith(".html") &&
       !file.getName().endsWith(".htm")     ){
      return false;
    }
    return true;
  }

  /**
   * Sorts the array in place by lowercase name, swapping each out-of-order pair as in a selection
   * sort; b.html and A.html come out as A.html, b.html.
   */
  public static void sortFiles(File[] filesArray){
    for(int i = 0; i < filesArray.length - 1; i++){
      for(int j = i + 1; j < filesArray.length; j++){
        String firstName = filesArray[i].getName().toLowerCase();
        String secondName = filesArray[j].getName().toLowerCase();
        if(firstName.compareTo(secondName) > 0){
          File tempFile = filesArray[i];
          filesArray[i] = filesArray[j];
          filesArray[j] = tempFile;
        }
      }
    }
  }

  /**
   * Returns two spaces per count; zero or a negative count gives an empty string.
   */
  public static String makeStringBuffer(int count){
    StringBuffer strBuffer = new StringBuffer("");
    for(int i = 0; i < count; i++){
      strBuffer.append("  ");
    }
    return strBuffer.toString();
  }

  /**
   * Turns an absolute path into a link relative to startingPath by dropping that prefix and the
   * separator after it, then using '/' as separator. Example: startingPath /docs and path
   * /docs/guide/a.html give guide/a.html. A path no longer than startingPath comes back whole,
   * with '/' separators.
   */
  public static String getShortPath(String path){
    String result = "";
    if(path.length() > startingPath.length()){
      result = path.substring(startingPath.length() + 1,
                             path.length());
    }
    if(!result.equals("")){
      return result.replace(File.separatorChar, '/');
    }
    return path.replace(File.separatorChar, '/');
  }

  /**
   * Returns the path of the first file, in array order, named introduction.html, introduction.htm,
   * index_1.html or index_1.htm in any case, or an empty string if none. scanFolders treats the
   * empty string as meaning the folder gets no package of its own.
   */
  public static String getIntroductionFile(File[] filesArray){

    for(int i = 0; i < filesArray.length; i++){
      if((filesArray[i].getName().toLowerCase().equals(
                                           "introduction.html")) ||
         (filesArray[i].getName().toLowerCase().equals(
                                           "introduction.htm" )) ||
         (filesArray[i].getName().toLowerCase().equals(
                                           "index_1.html"     )) ||
         (filesArray[i].getName().toLowerCase().equals(
                                           "index_1.htm"      ))){
        return filesArray[i].getPath();
      }
    }
    return "";
  }

  /**
   * Adds one folder to the tree at pointerNode and recurses into subfolders in sorted name order.
   * A folder with an introduction file first opens a package named after the folder and linked to
   * that file, so its headings and subfolders nest under it; that package is closed after all
   * entries. In each HTML file, parent headings open packages and other anchored headings become
   * leaves, and endsPackage calls keep the pointer in step with heading levels. A path that is not
   * a directory only changes dirLevel.
   */
  public void scanFolders(File startingFolder){
    Vector             headings = new Vector();
    // lastHeadingFound and lastHeadingNum are declared outside the file loop, so they carry over
    // from one file to the next.
    boolean            lastHeadingFound = false;
    int                headingNum = 1;
    int                realHeadingNum = 1;
    int                lastHeadingNum = 0;
    int                minHeadingLevel = 6;

    //Creates dir level
    dirLevel = dirLevel + 1;

    if(startingFolder.isDirectory()){
      File[] files = FileManager.listFiles(startingFolder);

      sortFiles(files);

      //Allways the file Overview should be
      //placed at first place
      for(int i = 0; i < files.length; i++){
        // The first entry whose absolute path ends with overview in any case is swapped to the
        // front so it is processed first; only that one entry is moved.
        if(files[i].getAbsolutePath().toLowerCase().endsWith("overview")){
          File tmp = files[0];
          files[0] = files[i];
          files[i] = tmp;
          break;
        }
      }

      //At first we call the function beginsPackage()
      if(!getIntroductionFile(files).equals("")){
        // The package id is -2 for a folder whose name starts with overview and -1 otherwise; the
        // introduction path is made relative with getShortPath.
        int id =
            startingFolder.getName().toLowerCase().startsWith("overview") ?
                -2 : -1;
      	beginsPackage(
      	  startingFolder.getName(),
          getShortPath(getIntroductionFile(files)),
          id);
      }

      //Process every file and subdirectory of the folder
      for(int i = 0; i < files.length; i++){

        if(isHTMLFile(files[i])){
          headings = processHTMLFile(files[i]);
          // minHeadingLevel starts at 6 for each file and falls to the smallest normalized level
          // seen in it.
          minHeadingLevel = 6;
          // introduction_1 files are parsed, but their headings are not added.
          if(!files[i].getName().toLowerCase().equals(
              "introduction_1.html") &&
             !files[i].getName().toLowerCase().equals(
              "introduction_1.htm")){


            try{
              for(int headingIndex = 0; headingIndex < headings.size();
                   headingIndex++){

                HTMLHeading heading =
                 (HTMLHeading)headings.elementAt(headingIndex);
                HTMLHeading  htmlHeading = new HTMLHeading(heading.name,
                                                           heading.caption,
                                                           heading.level,
                                                           heading.id,
                                                        heading.isParent);
                headingNum = htmlHeading.level;
                realHeadingNum = headingNum;
                if(headingNum < minHeadingLevel){
                  minHeadingLevel = headingNum;
                }

                // When a heading is shallower than the previous one, one package is closed per
                // level climbed; levels 3 then 1 give two endsPackage calls. This is skipped for
                // the first heading after another file's last heading, since that file already
                // closed back to its own shallowest level.
                if(headingNum < lastHeadingNum &&
                   !lastHeadingFound){
                  for(int step = 1; step <= lastHeadingNum - headingNum;
                      step++){
                    int offSet = dirLevel + 1 + lastHeadingNum - step;
                    endsPackage();
                  }
                }
                // A parent heading opens a package linked to file#anchor, and the pointer moves
                // into it so the following deeper headings become its children. A non-parent
                // heading with no anchor name is left out of the tree.
                if(htmlHeading.isParent){
                   beginsPackage(
                     htmlHeading.caption,
                     getShortPath(files[i].getPath()) + "#" +
                                htmlHeading.name,
                     heading.id);
                }else{
                  if(!htmlHeading.name.equals("")){
                    addChild(htmlHeading.caption,
                             getShortPath(files[i].getPath()) + "#" +
                             htmlHeading.name,
                             htmlHeading.id);
                  }
                }
                lastHeadingFound = false;
                // After the last heading of a file, the pointer is closed back to the shallowest
                // level seen in this file. For levels 1, 2, 3 this means two endsPackage calls.
                // minHeadingLevel is reset for each file.
                if(headingIndex == headings.size() - 1){
                  for(int depth = minHeadingLevel; depth < headingNum;
                      depth++){
                    endsPackage();
                  }
                  lastHeadingFound = true;
                }
                // This heading's normalized level is what the next heading, possibly in the next
                // file, compares against.
                lastHeadingNum = realHeadingNum;
              }//end of "for(int headingIndex = 0; headingIndex < headings.size();
               //headingIndex++)"
              sortEngine.setData(pointerNode.getChildren());
              sortEngine.sort();
            }catch(Exception e){
              e.printStackTrace();
              System.exit(1);
            }
          }//end of checking for "introduction_1.html"
        }//end of  if(isHTMLFile)

        // Subfolders are scanned where they appear in the sorted list, nested under the current
        // pointer. That pointer is the folder's own package if one was opened.
        if(files[i].isDirectory()){
          firstTime = false;
          scanFolders(new File(files[i].getPath()));
        }
      }
      /* Closes the package opened for the introduction file.
         */
      if(hasHTMLFiles(files)){
         if(!getIntroductionFile(files).equals("")){
          try{
            endsPackage();
          }catch(Exception e){}
         }
      }
    }
    //Decrease the dir level
    dirLevel = dirLevel - 1;
  }

  /**
   * Collapses each run of spaces to one space by deleting one space at a time and searching again
   * from the same index. For "a   b" this goes to "a  b" and then "a b". Tabs and other whitespace
   * are untouched.
   */
  private String removeSpaces(String text){
    int index = text.indexOf("  ");
    while(index != -1){
      text = text.substring(0, index) + text.substring(index + 1);
      index = text.indexOf("  ", index);
    }
    return text;
  }

  /**
   * Add a child to currently pointer node.
   *
   * @param name String
   * @param targetURL String
   */
  public void addChild(String name, String targetURL, int id){
      int childrenCount = pointerNode.getChildrenCount();
      pointerNode.setChildrenCount(childrenCount + 1);
      name = name.trim();
      name = removeSpaces(name);
      GuideTreeNode nextFileNode = new GuideTreeNode(
                                                (byte)(-4),
                                                name,
                                                targetURL,
                                                0,
                                                id);
      if(id != -1){
        int insertIndex = search(0, childrenCount - 1, nextFileNode);
        pointerNode.insert(nextFileNode, insertIndex);
      }else{
        pointerNode.add(nextFileNode);
      }
  }

  /**
   * Binary search over a copy of the pointer node's children for the insertion index of
   * nextElement. A negative compare result means the existing id is smaller, which moves the
   * search left, so larger ids end up first. Example: ids 5, 3 with new id 4: mid 0 (5) moves
   * right with mid 1, then 3 moves left, and 1 is returned, giving 5, 4, 3. An empty range returns
   * 0, and an exact match returns its own index.
   */
  private int search(int left, int rigth, GuideTreeNode nextElement){
    int mid = 0;
    GuideTreeNode node = null;

    Enumeration elements = pointerNode.children();
    Vector nodeChildren = new Vector();

    while(elements.hasMoreElements()){
      nodeChildren.addElement((GuideTreeNode)elements.nextElement());
    }

    while(left <= rigth){
      mid = (rigth - left)/2 + left;
      node = (GuideTreeNode)nodeChildren.elementAt(mid);

      //Compares the two ids.
      int comp = compare(node, nextElement);
      if(comp == 0){
        return mid;
      }else if(comp < 0){
        rigth = mid - 1;
      }else{
        left = mid + 1;
        // mid++ makes the result point past a node that sorts before the new one, in case the loop
        // ends here.
        mid++;
      }
    }
    return mid;
  }

  /**
   * Orders by target id first, then by lowercase name. The result is negative when the existing id
   * is smaller; for equal ids it is the new name compared with the existing one.
   */
  private int compare(GuideTreeNode exist, GuideTreeNode newNode){
    int comparableId = newNode.getTargetId();
    int existId = exist.getTargetId();
    if(existId < comparableId){
      return -1;
    }else if(existId > comparableId){
      return 1;
    }else{
      return newNode.getName().toLowerCase().compareTo(
        exist.getName().toLowerCase());
    }
  }

  /**
   * Add a parent to currently pointer node.
   *
   * @param name String
   * @param targetURL String
   */

  public void beginsPackage(String name, String targetURL, int id){
      // Appends a package node without sorted insertion and makes it the pointer, so later entries
      // go inside it until a matching endsPackage. Like addChild, it first bumps the parent's
      // stored children count.
      int childrenCount = pointerNode.getChildrenCount();
      pointerNode.setChildrenCount(childrenCount + 1);
      name = name.trim();
      name = removeSpaces(name);
      GuideTreeNode nextPackage = new GuideTreeNode(
                                              (byte)(-2),
                                              name,
                                              targetURL,
                                              0,
                                              id);
      pointerNode.add(nextPackage);
      pointerNode = nextPackage;
  }



  /**
   * Moves the pointer node to its parent.
   */
  public void endsPackage(){
    // Each call should pair with an earlier beginsPackage: scanFolders closes heading packages by
    // level and folder packages after their contents.
    pointerNode = (GuideTreeNode)pointerNode.getParent();
  }


  /**
   * Expects the guide name, then the starting folder; fewer than two arguments print a message and
   * return without scanning. The scanner scans and saves inside its constructor, before
   * DBPropertyHandler.writeDataBase is called with the same two arguments.
   */
  public static void main(String[] args){
    if(args == null){
      System.out.println("Incorrect Parameters....");
      System.out.println("Process exit...");
    }else{
      if(args.length < 2){
        System.out.println("Incorrect Parameters....");
        System.out.println("Process exit...");
      }else{
        HTMLScanner scanner = new HTMLScanner(args[0], args[1]);
        DBPropertyHandler.writeDataBase(false, args[0], args[1], true);
      }
    }
  }
}

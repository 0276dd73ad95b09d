/*
 * Mouse handler for a CIOTextArea. Popup triggers show the area's popup menu. A double left-click
 * parses the current line, either as a stack-trace frame or as a compiler message, and tells every
 * registered LineListener the class or file and line to go to. The popup is fetched once on first
 * use and cached along with its preferred size.
 */
package com.zalnoren.gui.iotextarea;

import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.pgui.PPopupMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class IOMouseAdapter extends MouseAdapter {

  public IOMouseAdapter(CIOTextArea area) {
    this.area = area;
  }


  private CIOTextArea area;
  private Vector lineListeners = new Vector();
  
  /**
   * Adding the same listener twice has no effect.
   */
  public void addLineListener (LineListener listener) {
  	if (lineListeners.contains(listener)) {
  	  return;
  	}
  	lineListeners.addElement(listener);
  }
  public void removeAllLineListeners () {
  	lineListeners = new Vector();
  }
  public void removeLineListener (LineListener listener) {
  	lineListeners.removeElement(listener);
  }
  private void notifyListenersOfClassSelection (String
      className, int line) {
  	for (int i = 0; i<lineListeners.size ();i++) {
  	  ((LineListener)lineListeners.elementAt(i)).
  	    setCaretLineInClass (line, className);
  	}
  }
  private void notifyListenersOfFileSelection (String
      fileName, int line) {
  	for (int i = 0; i<lineListeners.size ();i++) {
  	  ((LineListener)lineListeners.elementAt(i)).
  	    setCaretLineInFile (line, fileName);
  	}
  }


  /**
   * The popup trigger is checked on both press and release because platforms differ in which of
   * the two events carries it.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopup(e);
    }
  }


  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopup(e);
    }
  }


  private PPopupMenu popup;
  public int popupHeight;
  public int popupWidth;
  private void showPopup(MouseEvent e) {
    // The popup is taken from the area only once; later calls reuse it and the size stored here.
    if (popup == null) {
      popup = area.getPopup();
      Dimension popupSize = popup.getPreferredSize();
      popupHeight = popupSize.height;
      popupWidth = popupSize.width;
    }
    showPopup(area, e.getX(), e.getY());
  }
  public static Dimension getScreenSize() {
    return Toolkit.getDefaultToolkit ().getScreenSize ();
  }
  private void showPopup(Component comp, int xToComp, int yToComp) {
    popup.show(comp, xToComp, yToComp);
  }


  public void mouseClicked(MouseEvent e) {
    // A click that is neither a popup trigger nor a plain button-3 click only counts when it is a
    // double click with button 1; everything else opens the popup.
    if (!e.isPopupTrigger() && e.getModifiers() != MouseEvent.BUTTON3_MASK) {
      if (e.getClickCount() >= 2 &&
          (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
        doubleClickHarvest();
      }
      return;
    }
    showPopup(e);
  }


  private void doubleClickHarvest() {
    String line = area.getCurrentLineText();
    int indOfLine = line.indexOf (JAVA_FILE_LINE_INDEX);
    if (indOfLine != -1) {
      String forExc = line.trim ();
      // Only trimmed lines starting with "at " are treated as stack frames; other ".java" lines go
      // to the compiler-message parser.
      if (forExc.startsWith(EXCEPTION_START)) {
        extractFromException(forExc, forExc.lastIndexOf(JAVA_FILE_LINE_INDEX));
      } else {
        extractFromCompilationError (line);
      }
    } else {
      extractFromCompilationError (line);
    }
  }

  public static final String EXCEPTION_START = "at ";
  public static final String JAVA_FILE_LINE_INDEX = ".java";

  public static final int EXCEPTION_START_LENGTH =
                                       EXCEPTION_START.length();
  public static final int JAVA_FILE_LINE_INDEX_LENGTH =
                             JAVA_FILE_LINE_INDEX.length();

  private void extractFromException(String line, int index) {
    int firstOpenBracket = line.indexOf('(');
    if (firstOpenBracket == -1 || index < firstOpenBracket) {
      return;
    }
    String classNamePlusMethod = line.substring(
                     EXCEPTION_START_LENGTH, firstOpenBracket);
    int lastDot = classNamePlusMethod.lastIndexOf('.');
    if (lastDot == -1) {
      return;
    }
    String className = classNamePlusMethod.substring(0, lastDot);
    int indOfBadSymbol = className.indexOf('$');
    if (indOfBadSymbol != -1) {
      className = className.substring(0, indOfBadSymbol);
    }
    String sourceFile = line.substring (
               firstOpenBracket + 1, index);
    // A package prefix is kept and the source file name replaces the simple class name; with no
    // package the source file name alone is used.
    if (className.indexOf('.') > 0) {
      className = className.substring(0,
            className.lastIndexOf('.') + 1) + sourceFile;
    } else {
      className = sourceFile;
    }
    int lineNumber = getLineNumber(line, index);
    if (lineNumber < 0) {
      lineNumber = 0;
    }
    notifyListenersOfClassSelection (className, lineNumber);
  }

  /**
   * Expects ':' right after ".java" and reads the digits that follow: "Foo.java:42)" gives 42, a
   * missing ':' gives 0, and no digits gives -1 from the failed parse.
   */
  private static int getLineNumber(String line, int index) {
    int numStartInd = index + JAVA_FILE_LINE_INDEX_LENGTH;
    if (line.charAt(numStartInd) != ':') {
      return 0;
    }
    numStartInd ++;
    int temp = numStartInd;
    while (temp < line.length() &&
            Character.isDigit(line.charAt(temp))) {
      temp++;
    }
    int number;
    try {
      number = Integer.parseInt(
           line.substring(numStartInd, temp));
    } catch (Exception e) {
      number = -1;
    }
    return number;
  }

  //  компилационное состояние
  private final int DIGIT = 1;
  /**
   * Input codes for the table: ':' is 0 (DVE_TOCHKI), a digit 1 and any other character 2; the
   * states are IN 0, OUT 1 and FINAL -1.
   */
  private final int LETTER = 2;
  private final int DVE_TOCHKI = 0;
  private final int IN = 0;
  private final int OUT = 1;
  private final int FINAL = -1;
  /**
   * Rows are states and columns are inputs. From OUT a ':' leads to IN; in IN digits stay in IN, a
   * letter returns to OUT, and a ':' ends the scan. So the scan stops at the first ':' followed
   * only by digits and then another ':'.
   */
  private final int [][] sustoyania =  new int[][]{
     {FINAL, IN,  OUT},
     {IN,    OUT, OUT}};

  /**
   * Example: "[javac] Foo.java:12: error" reaches FINAL at the second ':'. Its number is "12", and
   * the file name "[javac] Foo.java" loses its bracketed prefix to become "Foo.java".
   */
  private void extractFromCompilationError(String line) {
    int type = OUT;
    int len = line.length ();
    int prevIndex = -1;
    int curIndex = -1;
    for (int index = 0; index < len && type != FINAL; index++) {
      int ch = line.charAt (index);
      if (ch == ':') {
        // The last two colons seen bracket the line number once the scan ends.
        prevIndex = curIndex;
        curIndex = index;
        ch = DVE_TOCHKI;
      } else if (ch >= '0' && ch <= '9') {
        ch = DIGIT;
      } else {
        ch = LETTER;
      }
      type = sustoyania [type][ch];
    }
    // A line that never completes the colon-digits-colon pattern is left alone.
    if (prevIndex < 0 || type != FINAL) {
      return ;// not a compilation error
    }
    int lineNumber = -1;
    try {
      lineNumber = Integer.parseInt (
          line.substring (prevIndex + 1, curIndex));
    } catch (Throwable  e) {
      lineNumber = -1;
    }
    if (lineNumber < 0) {
      return ;
    }
    String fileName = line.substring (0, prevIndex).trim ();
    // A leading bracketed tag before the file name is dropped.
    if (fileName.startsWith ("[") &&
        fileName.indexOf ("]") > 0) {
      fileName = fileName.substring (
           fileName.indexOf ("]") + 1).trim ();
    }
    notifyListenersOfFileSelection (fileName, lineNumber);

  }

}

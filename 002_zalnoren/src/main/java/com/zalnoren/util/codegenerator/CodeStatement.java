package com.zalnoren.util.codegenerator;

import java.io.Serializable;

/**
 * A class which represents a simple code statement.
 */
public class CodeStatement implements Serializable, Cloneable {
  /**
   * The code line which represents the statement.
   */
  protected String line;
  /**
   * An offset which is used for getting the code statement if it is used.
   */
  protected int iOffset = 0;
  /**
   * The tab symbol which is used to prepare an offset of the code.
   */
  protected static String aTabSymbol = "    ";

  /**
   * Creates an empty code statement.
   */
  public CodeStatement() {
    // An empty statement renders as the indent followed by two line breaks.
    line = "\n";
  }

  /**
   * Creates a code statement with a code line, which is to represented.
   * @param code line which stands for the code statement.
   */
  public CodeStatement(String code) {
    line = code;
  }

  /**
   * Sets the code statement source.
   * @param code line which represents the code statement.
   */
  public void setSourceCode(String code) {
    line = code;
  }

  /**
   * Returns the code statement source code line.
   * @return the code statement source code line.
   */
  public String getSourceCode() {
    return line;
  }

  /**
   * Returns the code statement as a source code.
   * @return the code statement as a source code.
   */
  public String toString() {
    String tabs = "";
    for (int i = 0; i < iOffset; i++) {
      tabs += aTabSymbol;
    }
    // Offset 1 with the default four-space tab gives four spaces, then the line, then one line
    // break.
    return (tabs + line + "\n");
  }

  /**
   * Makes a deep copy of the code statement.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    try {
      CodeStatement cd = (CodeStatement) super.clone();
      // A null line makes new String throw, so only statements that have a line can be cloned.
      cd.line = new String(line);
      return cd;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Sets the code statement offset from the beginning of the line.
   * @param offset the constructor offset from the beginning of the line.
   */
  public void setOffset(int offset) {
    iOffset = offset;
  }

  /**
   * Returns the code statement offset from the beginning of the line.
   * @return the offset of the code statement from the beginning of the line.
   */
  public int getOffset() {
    return iOffset;
  }

  /**
   * Sets the default tab symbol used by the code statements.
   * The method is declared static and its applying is global.
   * @param tab the new tab symbol for the code statements.
   */
  public static void setTabSymbol(String tab) {
    // Static, so this changes the indent of every code statement, subclasses included, even ones
    // already built. It is independent of the tab symbol of BasicDescriptor.
    aTabSymbol = tab;
  }

  /**
   * Returns the prefix used to shift a piece of code, which is the representation of this code statement.
   * The prefix is used to prepare a convenient output, because the output with
   * the shifted code according to a code routine or to another code.
   * The shift's symbol (fore example 0x32) is stored in static variable of this class.
   * @return the prefix (a string in practice) used for preparing
   * the output from the classes of the package.
   */
  public static String getTabSymbol() {
    return aTabSymbol;
  }
}

package com.zalnoren.util.codegenerator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class which represents a simple if-else code statement.
 * It's usefull when a part of the code statement
 * in else body is required to be changed often.
 */
public class IfElseCodeStatement extends BasicCodeStatement {
  /**
   * A Vector which stands for a code of the ELSE body of the statement.
   * This code will be used only if this code statement is of IF type.
   */
  protected Vector theElseBody;

  /**
   * Creates an empty if-else code statement.
   */
  public IfElseCodeStatement() {
    // The type is IF for every constructor, and setType refuses to change it afterwards.
    iType = IF_STATEMENT;
    theElseBody = new Vector();
  }

  /**
   * Creates the if-else code statement by a given header code.
   * The footer tab symbols will be computed by requests. The body is empty.
   * @param code line which stands for the header of the code statement.
   */
  public IfElseCodeStatement(String code) {
    super(IF_STATEMENT, code);
    theElseBody = new Vector();
  }

  /**
   * Creates an if-else code statement by a given header code line. The footer
   * symbols will be computed by requests. Creates for the body one line of
   * code, which is inserted as first.
   * @param header line which stands for the header of the code statement.
   * @param bodyLine line which stands for a body code line.
   */
  public IfElseCodeStatement(String header, String bodyLine) {
    super(IF_STATEMENT, header, bodyLine);
    theElseBody = new Vector();
  }

  /**
   * Returns the if-else code statement as a source code.
   * @return the if-else code statement as a source code.
   */
  public String toString() {
    String result = "";

    String tabs = "";
    for (int i = 0; i < iOffset; i++) {
      tabs += aTabSymbol;
    }

    result += getHeader(tabs);

    Enumeration lines = theBody.elements();
    while (lines.hasMoreElements()) {
      result += Toolkit.indentString(lines.nextElement().toString(),
                            tabs + aTabSymbol);
      result += "\n";
    }

    result += getFooter(tabs);
    return result;
  }

  /**
   * Builds the if-else code statement source code (the header).
   * The calculation of the offset is done outside this method.
   * @param tabs a prefix used for code indentation in the header.
   * @return the if-else code statement header source code.
   */
  protected String getHeader(String tabs) {
    // The type is not consulted; the header is always an if.
    return tabs + "if (" + line + "){\n";
  }

  /**
   * Builds the if-else code statement source code (the footer)
   * including the body of the else clause.
   * The calculation of the offset is done outside this method.
   * @param tabs a prefix used for the code indentation in the footer.
   * @return the if-else code statement footer source code.
   */
  protected String getFooter(String tabs) {
    String result = "";

    // The else branch is written even when the else body is empty.
    result += tabs + "} else {\n";
    Enumeration lines = theElseBody.elements();
    while (lines.hasMoreElements()) {
      // Else elements get the same prefix, one tab deeper than the header, as the if body.
      result += Toolkit.indentString(lines.nextElement().toString(),
                                    tabs + aTabSymbol);
      result += "\n";
    }
    result += tabs + "}\n";
    return result;
  }

  /**
   * Returns the code of the if-else code statement else body.
   * @return Vector of the if-else code statement else body.
   */
  public Vector getElseBody() {
    // The live vector is returned, so caller edits change the output.
    return theElseBody;
  }

  /**
   * Sets a code as if-else code statement else body.
   * @param body a Vector which stands for code statement body of this kind.
   */
  public void setElseBody(Vector body) {
    // The vector is kept without copying; a null else body makes toString fail.
    theElseBody = body;
  }

  /**
   * Returns the code statement type - IF_STATEMENT (0).
   * @return the code statement type - IF_STATEMENT.
   */
  public int getType() {
    return iType;
  }

  /**
   * Not applicable in this class.
   * @param type the code statement type.
   */
  public void setType(int type) {
    // Constructors assign the type field directly, so only later changes are refused and the type
    // stays IF.
    throw new IllegalArgumentException("The type can not be changed.");
  }

  /**
   * Makes a deep copy of the basic code statement.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    IfElseCodeStatement iecd = (IfElseCodeStatement) super.clone();
    // Only the else list is copied; its elements are shared with the original.
    iecd.theElseBody = (Vector) theElseBody.clone();
    return iecd;
  }
}

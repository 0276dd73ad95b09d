package com.zalnoren.util.codegenerator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple code statement which cannot have inner code statements.
 * All statements cannot be branched out (cannot have inner statements).
 */
public class BasicCodeStatement extends CodeStatement {
  /**
   * A type for an IF code statement.
   */
  public static final int IF_STATEMENT = 0;
  /**
   * A type for a CATCH(Exceptions) statement. It doesn't have inner statements.
   */
  public static final int CATCH_STATEMENT = 1;
  /**
   * A type for a CASE statement.
   */
  public static final int CASE_STATEMENT = 2;

  /**
   * A type for a FOR_CYCLE statement.
   */
  public static final int FOR_CYCLE_STATEMENT = 10;
  /**
   * A type for a WHILE_CYCLE statement.
   */
  public static final int WHILE_CYCLE_STATEMENT = 11;
  /**
   * A type for a DO WHILE_CYCLE statement.
   */
  public static final int DOWHILE_CYCLE_STATEMENT = 12;

  /**
   * The code statement type.
   */
  protected int iType;
  /**
   * The body of the "this" code.
   */
  protected Vector theBody;

  /**
   * Creates an empty for blank header code statement.
   */
  public BasicCodeStatement() {
    // The type defaults to IF, and the header line stays the single line break set by
    // CodeStatement().
    iType = IF_STATEMENT;
    theBody = new Vector();
  }

  /**
   * Creates a "this" code statement by a given header code. The footer tab
   * symbols will be computed by requests. The body is empty.
   * @param type for "this" code statement
   * @param code line which stands for the header of the code statement.
   */
  public BasicCodeStatement(final int type, final String code) {
    super(code);
    iType = type;
    theBody = new Vector();
  }

  /**
   * Creates a "this" code statement by a given header code line. The footer
   * symbols will be computed by requests. Creates for the body one line of
   * code.
   * @param type for "this" code statement
   * @param header line which stands for the header of the code statement.
   * @param bodyLine line which stands for a body code line.
   */
  public BasicCodeStatement(int type, String header, String bodyLine) {
    super(header);
    iType = type;
    theBody = new Vector();
    theBody.addElement(bodyLine);
  }

  /**
   * Returns the "this" code statement as a source code.
   */
  public String toString() {
    String result = "";

    String tabs = "";
    // This is the static tab symbol of CodeStatement, four spaces unless changed, so an offset of
    // 2 gives eight spaces. A zero or negative offset gives no indent.
    for (int i = 0; i < iOffset; i++) {
      tabs += aTabSymbol;
    }

    result += getHeader(tabs);

    // Each body element is rendered through its own toString, so the body may mix plain strings
    // and nested statements. Each element gets a prefix one tab deeper than the header.
    Enumeration lines = theBody.elements();
    while(lines.hasMoreElements()) {
      result += Toolkit.indentString(lines.nextElement().toString(), tabs +
          aTabSymbol);
      result += "\n";
    }

    result += getFooter(tabs);
    return result;
  }

  /**
   * Builds the code statement header source code lines, according to the
   * statement type. The calculation of the offset is done outside this method.
   * @param tabs a prefix used for code indentation in the header.
   * @return the code statement header source code.
   */
  protected String getHeader(String tabs) {
    String result = "";
    // Types outside the six constants are caught only here, at rendering time, because setType
    // accepts any int.
    switch (iType) {
      case IF_STATEMENT:
        result += tabs + "if (" + line + "){\n";
        break;
      case CATCH_STATEMENT:
        result += tabs + "catch (" + line + "){\n";
        break;
      case CASE_STATEMENT:
        result += tabs + "case " + line + ":\n";
        break;
      case FOR_CYCLE_STATEMENT:
        result += tabs + "for (" + line + "){\n";
        break;
      case WHILE_CYCLE_STATEMENT:
        result += tabs + "while (" + line + "){\n";
        break;
      case DOWHILE_CYCLE_STATEMENT:
        // The do-while header ignores the line; the condition is written in the footer instead.
        result += tabs + "do {\n";
        break;
      default:
        throw new IllegalStateException("Unknown type " + iType);
    }
    return result;
  }

  /**
   * Builds the code statement footer source code, according to the
   * statement type. The calculation of the offset is done outside this method.
   * @param tabs a prefix used for the code indentation in the footer.
   * @return the code statement footer source code.
   */
  protected String getFooter(String tabs) {
    String result = "";
    switch (iType) {
      case IF_STATEMENT:
        result += tabs + "}\n";
        break;
      case CATCH_STATEMENT:
        // Unlike the other footers, the catch footer ends without a line break.
        result += tabs + "}";
        break;
      case CASE_STATEMENT:
        // A case has no closing brace, and its break sits at body depth, one tab deeper than the
        // header.
        result += tabs + aTabSymbol + "break;\n";
        break;
      case FOR_CYCLE_STATEMENT:
        result += tabs + "}\n";
        break;
      case WHILE_CYCLE_STATEMENT:
        result += tabs + "}\n";
        break;
      case DOWHILE_CYCLE_STATEMENT:
        result += tabs + "} while (" + line + ");\n";
        break;
      default:
        throw new IllegalStateException("Unknown type " + iType);
    }
    return result;
  }

  /**
   * Returns the code of the "this" code statement body.
   * @return Vector of the "this" code statement body.
   */
  public Vector getBody() {
    // The live vector is returned, so changes made by the caller alter what toString produces.
    return theBody;
  }

  /**
   * Sets a code as "this" code statement body.
   * @param body a Vector which stands for code statement body of this kind.
   */
  public void setBody(Vector body) {
    // The vector is kept, not copied; a null body makes toString fail.
    theBody = body;
  }

  /**
   * Returns the code statement type.
   * @return the code statement type.
   */
  public int getType() {
    return iType;
  }

  /**
   * Sets the code statement type.
   * @param type the code statement type.
   */
  public void setType(int type) {
    iType = type;
  }

  /**
   * Makes a deep copy of the basic code statement.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    BasicCodeStatement bcd = (BasicCodeStatement) super.clone();
    bcd.iType = iType;
    // Vector.clone copies only the list, so the body elements are shared between the original and
    // the copy.
    bcd.theBody = (Vector) theBody.clone();
    return bcd;
  }
}

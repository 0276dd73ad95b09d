package com.zalnoren.util.codegenerator;

/**
 *  A simple code statement which represents a CASE statement.
 *  It specially handles the break clause and default case.
 */
public class CaseCodeStatement extends BasicCodeStatement {
  /**
   * Represents a state of the break after the case statement.
   */
  protected boolean isBreaked;
  /**
   * Represents a state of the default case statement.
   */
  protected boolean isDefaultCase;

  /**
   * Creates an empty for blank header case statement.
   */
  public CaseCodeStatement() {
    // The inherited type is IF, but getHeader and getFooter are overridden here and never read the
    // type.
    isBreaked = true;
    isDefaultCase = false;
  }

  /**
   * Creates a case statement with a given header and break statement.
   * The footer tab symbols will be computed by requests. The body is empty.
   * @param type for "this" code statement
   * @param code line which stands for the header of the code statement.
   */
  public CaseCodeStatement(int type, String code) {
    // The type is only stored; rendering depends on the break and default flags alone.
    super(type, code);
    isBreaked = true;
    isDefaultCase = false;
  }

  /**
   * Creates a case statement with a given header and break statement.
   * The footer tab symbols will be computed by requests. Creates for the body one line of code.
   * @param type for "this" code statement
   * @param header line which stands for the header of the code statement.
   * @param bodyLine line which stands for a body code line.
   */
  public CaseCodeStatement(int type, String header, String bodyLine) {
    super(type, header, bodyLine);
    isBreaked = true;
    isDefaultCase = false;
  }

  /**
   * Sets the break state after the case statement.
   * @param isBreaked the break state after the case statement.
   */
  public void setBreaked(boolean isBreaked) {
    this.isBreaked = isBreaked;
  }

  /**
   * Gets the break state after the case statement.
   * @return the break state after the case statement.
   */
  public boolean isBreaked() {
    return isBreaked;
  }

  /**
   * Sets the default case state of the case statement.
   * @param isDefaultCase the default case state of the case statement.
   */
  public void setDefaultCase(boolean isDefaultCase) {
    this.isDefaultCase = isDefaultCase;
  }

  /**
   * Gets the default case state of the case statement.
   * @return the default case state of the case statement.
   */
  public boolean isDefaultCase() {
    return isDefaultCase;
  }

  /**
   * Makes a deep copy of the case code statement.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    CaseCodeStatement ccd = (CaseCodeStatement) super.clone();
    // Both flags are primitives already copied by super.clone. The body vector is shared element
    // by element, as in BasicCodeStatement.
    ccd.isBreaked = isBreaked;
    ccd.isDefaultCase = isDefaultCase;
    return ccd;
  }

  /**
   * Builds the code statement header source code (the case title), according its
   * statement attributes. The default case can be set. The calculation of the offset is done outside.
   * @param tabs a prefix used for code indentation in the header.
   * @return the code statement header source code.
   */
  protected String getHeader(String tabs) {
    if(isDefaultCase) {
      // A default case ignores the line.
      return (tabs + "default:\n");
    }
    return (tabs + "case " + line + ":\n");
  }

  /**
   * Builds the code statement footer source code, according to the
   * break state of the statement. The calculation of the offset is done outside this method.
   * @param tabs a prefix used for the code indentation in the footer.
   * @return the code statement footer source code.
   */
  protected String getFooter(String tabs) {
    if(isBreaked) {
      // The break sits one tab deeper than the case label, at body depth. When breaking is off
      // nothing is written, so control falls through into the next case.
      return (tabs + aTabSymbol + "break;\n");
    }
    else {
      return "";
    }

  }
}

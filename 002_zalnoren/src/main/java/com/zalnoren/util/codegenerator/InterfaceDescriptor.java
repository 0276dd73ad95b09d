package com.zalnoren.util.codegenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a simple java interface. It is possible for this interface implement other
 * interfaces.
 */
public class InterfaceDescriptor extends BasicDescriptor {

  /**
   * A Vector which stands for imports.
   */
  protected Vector theImports;
  /**
   * A Vector which stands for interface/class parents.
   * This parents can have any legal string form.
   */
  protected Vector theParentInterfaces;
  /**
   * A Vector which stands for all interface class fields.
   * This fields can have any legal string form.
   */
  protected Vector theFields;
  /**
   * A Vector which stands for all interface class methods.
   * This methods can have any legal method form.
   */
  protected Vector theMethods;

  /**
   * The package name which stands before the class declaration, if needed.
   */
  protected String aPackage;
  /**
   * Holds a java doc comments for the interface/class.
   */
  protected String aJavaDoc;
  /**
   * The class comment.
   */
  protected String aJavaComment;

  /**
   * Creates an interface with a default name ("Int1"),
   * without a parent and package and access modifier.
   */
  public InterfaceDescriptor() {
    // The package starts empty, so toString writes no package line until one is set.
    super("", "interface", "Int1");
    theImports = new Vector();
    theParentInterfaces = new Vector();
    theFields = new Vector();
    theMethods = new Vector();
    aPackage = "";
    aJavaDoc = new String("");
    aJavaComment = new String("");
  }

  /**
   * Creates an interface with a given name,
   * without a parent, package and access modifier.
   * @param name the new interface name.
   */
  public InterfaceDescriptor(String name) {
    super("", "interface", name);
    theImports = new Vector();
    theParentInterfaces = new Vector();
    theFields = new Vector();
    theMethods = new Vector();
    aPackage = "";
    aJavaDoc = new String("");
    aJavaComment = new String("");
  }

  /**
   * Creates an interface creates with a given access modifier and
   * without a parent.
   * @param modifier the new interface access modifier.
   * @param name the new interface name.
   */
  public InterfaceDescriptor(String modifier, String name) {
    super(modifier, "interface", name);
    theImports = new Vector();
    theParentInterfaces = new Vector();
    theFields = new Vector();
    theMethods = new Vector();
    aPackage = "";
    aJavaDoc = new String("");
    aJavaComment = new String("");
  }

  /**
   * Creates an interface creates with a given access modifier and parent
   * @param modifier the new interface access modifier.
   * @param name the new interface name.
   * @param parent a string which represents an existing another interface
   * which should be extended.
   */
  public InterfaceDescriptor(String modifier, String name,
                               String parent) {
    super(modifier, "interface", name);
    theImports = new Vector();
    theParentInterfaces = new Vector();
    theFields = new Vector();
    theMethods = new Vector();
    // The parent is added even when it is null or empty, and every entry is rendered after
    // extends.
    theParentInterfaces.addElement(parent);
    aPackage = "";
    aJavaDoc = new String("");
    aJavaComment = new String("");
  }

  /**
   * Returns an extends string part, according to the interface parents service request.
   * @return extends string part used in interface head defining.
   */
  protected String extendsToString() {
    // Parents A and B give " extends A, B"; no parents give an empty string.
    String result = "";
    Enumeration parants = theParentInterfaces.elements();
    if (parants.hasMoreElements()) {
      result += " extends ";
    }
    while (parants.hasMoreElements()) {
      result += parants.nextElement();
      result += (parants.hasMoreElements() ? ", " : "");
    }
    return result;
  }

  /**
   * Returns an implements string part. This class is interface and its result is null.
   * @return null - interface cannot implements.
   */
  protected String implementsToString() {
    // Returns null, not an empty string. toString skips null parts, so interfaces never get an
    // implements clause.
    return null;
  }

  /**
   * Returns a class body.
   */
  protected String bodyToString() {
    String result = "";
    String blankLine = "";
    // blankLine is empty before the first member and a line break afterwards, so members are
    // separated by one blank line.
    Enumeration fields = theFields.elements();
    while (fields.hasMoreElements()) {
      result += blankLine;
      // Each field is followed by a line break, but methods get one only between each other.
      // Fields f1 and f2 and method m give "f1\n\nf2\n\nm" before indentation.
      result += Toolkit.indentString(fields.nextElement().toString(),
                                    aTabSymbol) + "\n";
      if (blankLine.length() == 0) {
        blankLine = "\n";
      }
    }

    Enumeration methods = theMethods.elements();
    while (methods.hasMoreElements()) {
      result += blankLine;
      result += Toolkit.indentString(methods.nextElement().toString(),
                                    aTabSymbol);
      if (methods.hasMoreElements()) {
        result += "\n";
      }
      if (blankLine.length() == 0) {
        blankLine = "\n";
      }
    }
    return result;
  }

  /**
   *  Returns an interface as a string.
   */
  public String toString() {
    String tabs = "";
    for (int i = 0; i < iOffset; i++) {
      tabs += aTabSymbol;
    }

    String result = "";
    
    // Output order is class comment, package, imports, JavaDoc, then the header. The blank line
    // before the imports appears only when there are imports.
    if (aJavaComment.length() > 0) {
    	result += aJavaComment;
    	result += "\n";
    }
    
    if (!aPackage.equals("")) {
      result += "package " + aPackage + ";\n";
    }

    Enumeration imports = theImports.elements();
    if (imports.hasMoreElements()) {
      result += "\n";
    }
    while (imports.hasMoreElements()) {
      result += "import "+imports.nextElement() +";\n";
    }

    // JavaDoc is written only when it is enabled globally and is not empty.
    if (useJavaDocs && aJavaDoc.length() > 0) {
    	result += "\n" + Toolkit.indentString(aJavaDoc, tabs);
    }
    result += "\n" + tabs + aModifier;
    result += " " + aType + " " + aName;
    
    String tmp = extendsToString();
    if (tmp != null) {
      result += tmp;
    }
    tmp = implementsToString();
    if (tmp != null) {
      result += tmp;
    }
    // A null body ends the header with a semicolon and no braces. This class always returns a
    // string, so that case arises only in overrides. An empty body gives an empty brace pair.
    String body = bodyToString();
    if (body != null) {
      result += " {\n";
      if (body.length() > 0) {
        result += tabs + body + "\n";
      }
      result += tabs + "}\n";
    }
    else {
      result += ";\n";
    }
    return result;
  }

  /**
   * Returns the  interface parents as a Vector. {@see #theParentInterfaces}
   * for other details about that vector.
   * @return the interface parents.
   */
  public Vector getParentInterfaces() {
    // Live vectors are returned; callers fill them in place to build the type.
    return theParentInterfaces;
  }

  /**
   * Returns the  interface fields as a Vector.
   * @return the interface fields.
   */
  public Vector getFields() {
    return theFields;
  }

  /**
   * Returns the  interface methods as a Vector.
   * @return the interface methods.
   */
  public Vector getMethods() {
    return theMethods;
  }

  /**
   * Returns the  interface imports.
   * @return Vector with the imports.
   */
  public Vector getImports() {
    return theImports;
  }

  /**
   * Returns the package of the class as a string.
   * The package is without end dot.
   * @return the package of the class.
   */
  public String getPackage() {
    return aPackage;
  }

  /**
   * Sets the interface package.
   * @param pack the new class package.
   */
  public void setPackage(String pack) {
    aPackage = pack;
  }

  /**
   * Returns the interface comment.
   */
  public String getClassComment() {
    return aJavaComment;
  }
  
  /**
   * Returns the java doc comments of the interface.
   */
  public String getJavaDocComment() {
	  return aJavaDoc;
  }

  /**
   * Sets the java doc comments of the interface.
   * @param comment the java doc comments.
   */
  public void setJavaDocComment(String comment) {
	  aJavaDoc = comment;
  }
  
  /**
   * Generate a java doc comments for the interface.
   */
  public void setJavaDocComment() {
	  // Sets an empty JavaDoc skeleton, which makes toString write the JavaDoc block.
	  aJavaDoc = "/**\n */";
  }  
  
  /**
   * Sets the interface comment.
   * @param classComment the new example comment for the class.
   */
  public void setClassComment(String classComment) {
    aJavaComment = classComment;
  }

  public synchronized Object clone() {
    // Member vectors are copied as lists only, so their elements are shared with the original. A
    // null package or a null comment makes new String throw.
    InterfaceDescriptor id = (InterfaceDescriptor) super.clone();
    id.aJavaComment = new String(aJavaComment);
    id.aJavaDoc = new String(aJavaDoc);
    id.aPackage = new String(aPackage);
    id.theImports = (Vector) theImports.clone();
    id.theFields = (Vector) theFields.clone();
    id.theMethods = (Vector) theMethods.clone();
    id.theParentInterfaces = (Vector) theParentInterfaces.clone();
    return id;
  }

  /**
   * Writes the source code into a file named after the descriptor, placed in
   * the package directory under the given destination directory.
   * @param destDir the root directory for the generated sources.
   * @throws IOException if the file cannot be written.
   */
  public void saveToFile(String destDir) throws IOException {
    // Package a.b with destination out gives out/a/b, and an empty package writes into the
    // destination itself.
    File dir = new File(destDir, aPackage.replace('.',File.separatorChar));
    // The mkdirs result is not checked; if the directory is still missing, FileWriter throws the
    // IOException.
    dir.mkdirs();

    // The file name comes from the descriptor name, so Foo gives Foo.java, and an existing file is
    // replaced.
    File srcFile = new File(dir, aName + ".java");

    PrintWriter pw = new PrintWriter(new FileWriter(srcFile));
    pw.print(toString());

    pw.flush();
    pw.close();
  }
}
